/*
 * Robolectric tests that drive the splash and sign-in screens against the in-memory FirebaseAuth,
 * which checks credentials from an accounts file. Each sign-in goes through signInWith, which
 * fills the fields, triggers the login and idles the main looper so the delayed auth result
 * arrives. The tests then check the next started activity, the latest toast, the current user and
 * the saved login flag.
 */
package com.symemex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.symemex.android.AppTestSupport;
import com.symemex.android.MainActivity;
import com.symemex.android.R;
import com.symemex.android.util.UiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartAndSignInTest extends AppTestSupport {

    /** J1: the logo drops in, then sign-in opens; once signed in, the main screen opens instead. */
    @Test
    public void splashOpensSignInOrTheMainScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling lets the splash's delayed hand-off run; without it no next activity would have
        // been started yet.
        idle(3000);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With the login flag saved, a second splash should skip sign-in and open the main screen.
        UiUtil.addLoginToSharedPref(splash, true);
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3000);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static LoginActivity signInWith(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.eEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // The view argument is passed as null, as a click handler would receive its button.
        login.loginWithCred(null);
        // The auth stub completes its task only after a 100 ms delay posted to the main looper, so
        // the result exists only after idling.
        idle();
        return login;
    }

    /** J2: a known account opens the main screen and saves the login flag. */
    @Test
    public void knownAccountSignsIn() {
        LoginActivity login = signInWith(EMAIL, PASSWORD);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UiUtil.isLoggedin(login));
        assertEquals(EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongOrShortPasswordIsRefused() {
        LoginActivity login = signInWith(EMAIL, "wrongpass");
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(UiUtil.isLoggedin(login));

        // An unknown email gets the same toast as a wrong password, since the accounts file has no
        // entry for it.
        signInWith("nobody@symemex.com", PASSWORD);
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());

        // Five characters are rejected before any sign-in attempt.
        signInWith(EMAIL, "12345");
        assertEquals("Please enter 6 digit password", ShadowToast.getTextOfLatestToast());

        // An empty password must be caught by the screen, because the auth stub throws on empty
        // input.
        signInWith(EMAIL, "");
        assertEquals("Please enter email and password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesSignIn() {
        LoginActivity login = start(LoginActivity.class);
        login.goBack(null);
        assertTrue(login.isFinishing());
    }
}
