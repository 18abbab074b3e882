package com.umeng.update;

/**
 * Stand-in for Umeng's update dialog listener: 5 is "update", 7 is "ignore this version".
 */
public interface UmengDialogButtonListener {
	void onClick(int status);
}
