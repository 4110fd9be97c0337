/*
 * Stand-in for Firebase Realtime Database's DatabaseError (not served here): the error type that the
 * callbacks name. The in-memory database never fails, so it never makes one.
 */
package com.google.firebase.database;

public class DatabaseError {
}
