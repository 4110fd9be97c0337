/*
 * Holds one participant's exam outcome as a name, a user id, a score count and a time value;
 * ExamTest stores the time as milliseconds taken, for example 125000 for two minutes five seconds.
 */
package com.symemex.android.model;

public class ExamResult {
	private String name;
	private String uid;
	private int scores;
	private long time;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(final String uid) {
		this.uid = uid;
	}

	public int getScores() {
		return scores;
	}

	public void setScores(final int scores) {
		this.scores = scores;
	}

	public long getTime() {
		return time;
	}

	public void setTime(final long time) {
		this.time = time;
	}
}
