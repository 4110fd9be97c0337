/*
 * Pairs a test's start time with its ordered list of questions; the list is kept and returned by
 * reference exactly as passed.
 */
package com.symemex.android.model;

import java.util.List;

public class QuestionModel {
	private long time;
	private List<Question> questionList;

	public long getTime() {
		return time;
	}

	public void setTime(final long time) {
		this.time = time;
	}

	public List<Question> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(final List<Question> questionList) {
		this.questionList = questionList;
	}
}
