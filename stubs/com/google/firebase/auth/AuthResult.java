/*
 * Stand-in for Firebase Authentication's AuthResult (not served here): the result type of a sign-in.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
