/*
 * Stand-in for Firebase Authentication's FirebaseAuth (not served here; not the real service): email
 * sign-in against the accounts in stubs/accounts.txt, one email=password a line. The signed-in user
 * is kept in memory for the run. The sign-in task completes on the main thread after a short delay
 * that stands for the server's round trip. An empty email or password throws at once, as the
 * library does.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseAuth {
    private static final String ACCOUNTS = "/accounts.txt";
    private static final long ROUND_TRIP_MS = 100;
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    /** Null until a sign-in succeeds, and again after signOut. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(final String email, final String password) {
        if (email.isEmpty() || password.isEmpty())
            throw new IllegalArgumentException("Given String is empty or null");
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        final boolean known = password.equals(accounts().getProperty(email));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (known) {
                    currentUser = new FirebaseUser(email);
                    source.setResult(new AuthResult() {
                    });
                } else {
                    source.setException(new IllegalArgumentException("The email or the password is wrong"));
                }
            }
        }, ROUND_TRIP_MS);
        return source.getTask();
    }

    private static Properties accounts() {
        Properties accounts = new Properties();
        try (InputStream in = FirebaseAuth.class.getResourceAsStream(ACCOUNTS)) {
            if (in != null)
                accounts.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + ACCOUNTS, e);
        }
        return accounts;
    }
}
