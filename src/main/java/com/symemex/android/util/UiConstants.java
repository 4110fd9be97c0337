/*
 * String keys: the SharedPreferences file and login flag used by UiUtil, and the payment type
 * values saved with PersonalInfo.
 */
package com.symemex.android.util;

public class UiConstants {
    //Shared preference constants
    public static final String PREF_NAME = "com.symemex.android";
    public static final String IS_LOGGEDIN = "is_loggedin";

    public static final String PAYPAL = "paypal";
    public static final String PAYTM = "paytm";
    public static final String UPI_PAYMENT = "uripayment";

}
