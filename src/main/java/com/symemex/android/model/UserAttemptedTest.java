/*
 * Record of one user's attempt at an exam: the ExamResult, the user's position among the
 * participants, the participant count, the exam's time value and the points awarded.
 * ExamResultActivity.setDataInDb fills it and writes it to the database under the user's exam
 * history.
 */
package com.symemex.android.model;

public class UserAttemptedTest {

	private ExamResult examResult;
	private int totalNoParticipant;
	private int position;
	private long examAppearedTime;
	private int pointsEarned;
	public ExamResult getExamResult() {
		return examResult;
	}

	public void setExamResult(final ExamResult examResult) {
		this.examResult = examResult;
	}

	public int getTotalNoParticipant() {
		return totalNoParticipant;
	}

	public void setTotalNoParticipant(final int totalNoParticipant) {
		this.totalNoParticipant = totalNoParticipant;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(final int position) {
		this.position = position;
	}

	public long getExamAppearedTime() {
		return examAppearedTime;
	}

	public void setExamAppearedTime(final long examAppearedTime) {
		this.examAppearedTime = examAppearedTime;
	}

	public int getPointsEarned() {
		return pointsEarned;
	}

	public void setPointsEarned(final int pointsEarned) {
		this.pointsEarned = pointsEarned;
	}
}
