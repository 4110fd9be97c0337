/*
 * Holds one arithmetic question as two integer operands and an operator string; nothing here
 * checks the operator, so any string the caller passes is kept as given.
 */
package com.symemex.android.model;

public class Question {
	private int firstNum;
	private int secondNum;
	private String operator;

	public int getFirstNum() {
		return firstNum;
	}

	public void setFirstNum(final int firstNum) {
		this.firstNum = firstNum;
	}

	public int getSecondNum() {
		return secondNum;
	}

	public void setSecondNum(final int secondNum) {
		this.secondNum = secondNum;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(final String operator) {
		this.operator = operator;
	}
}
