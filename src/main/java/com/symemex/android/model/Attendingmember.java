/*
 * Plain data holder for one user's attendance record: a user id, an exam id and the event time as
 * a nullable Long, each with a getter and setter.
 */
package com.symemex.android.model;

public class Attendingmember {
	private String usrId;
	private Long timeOfEvent;
	private String examId;

	public String getUsrId() {
		return usrId;
	}

	public void setUsrId(final String usrId) {
		this.usrId = usrId;
	}

	public Long getTimeOfEvent() {
		return timeOfEvent;
	}

	public void setTimeOfEvent(final Long timeOfEvent) {
		this.timeOfEvent = timeOfEvent;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(final String examId) {
		this.examId = examId;
	}
}
