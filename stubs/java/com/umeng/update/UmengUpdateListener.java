package com.umeng.update;

/**
 * Stand-in for Umeng's update listener: status 0 means an update is offered, 1 means none.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
