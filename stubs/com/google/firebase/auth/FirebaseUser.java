/*
 * Stand-in for Firebase Authentication's FirebaseUser (not served here): an email account, whose
 * uid is made from its email, so it is the same at every sign-in.
 */
package com.google.firebase.auth;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getUid() {
        return UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public String getEmail() {
        return email;
    }

    /** An email account has no display name. */
    public String getDisplayName() {
        return null;
    }

    /** An email account has no photo. */
    public Uri getPhotoUrl() {
        return null;
    }
}
