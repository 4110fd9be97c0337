/*
 * Pairs one ExamResult with an int rank, set together by the constructor or one at a time by the
 * setters; both fields are package-visible.
 */
package com.symemex.android.model;

public class ProfileRank {
	ExamResult examResult;

	public ProfileRank(ExamResult examResult, int rank) {
		this.examResult = examResult;
		this.rank = rank;
	}

	int rank;

	public ExamResult getExamResult() {
		return examResult;
	}

	public void setExamResult(ExamResult examResult) {
		this.examResult = examResult;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
