package com.umeng.update;

/**
 * Stand-in for Umeng's update answer: the offered version and what it changes.
 */
public class UpdateResponse {

	public final String version;
	public final String updateLog;

	public UpdateResponse(String version, String updateLog) {
		this.version = version;
		this.updateLog = updateLog;
	}
}
