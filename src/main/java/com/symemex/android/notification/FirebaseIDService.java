/*
 * Class holding only a private log tag constant and no methods.
 */
package com.symemex.android.notification;

public class FirebaseIDService {
	private static final String TAG = "FirebaseInstanceId";
}
