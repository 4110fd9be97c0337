/*
 * Holds a user's payout details: the kind of payment and the account entry for it, which
 * MainScreenTest saves from the payment tab.
 */
package com.symemex.android.model;

public class PersonalInfo {
	private String typeOfPayment;
	private String paymentUrl;

	public String getTypeOfPayment() {
		return typeOfPayment;
	}

	public void setTypeOfPayment(final String typeOfPayment) {
		this.typeOfPayment = typeOfPayment;
	}

	public String getPaymentUrl() {
		return paymentUrl;
	}

	public void setPaymentUrl(final String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}
}
