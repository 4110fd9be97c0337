/*
 * Base class for the Robolectric app tests. Before each test it clears the static instance field
 * of the database, auth and points holders and the shared progress dialog, so no state carries
 * over from one test to the next. Its helpers run on the paused main looper. Writes, reads, clicks
 * and screen starts each idle it afterwards, so listener callbacks have run before the caller
 * checks anything. Builders shape questions, registrations and tests the way the app stores them,
 * and the view helpers find dialogs, list rows and texts.
 */
package com.symemex.android;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.symemex.android.model.Attendingmember;
import com.symemex.android.model.Question;
import com.symemex.android.model.QuestionModel;
import com.symemex.android.util.LocalManager;
import com.symemex.android.util.UiUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** What the app's tests share: a fresh app and server for each test, and the user's means. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Credentials that signIn uses; MainScreenTest compares the settings email with EMAIL.
     */
    protected static final String EMAIL = "player@symemex.com";
    protected static final String PASSWORD = "secret123";

    /** The app's singletons and the stand-in server live for the run: each test starts anew. */
    @Before
    public void freshApp() throws Exception {
        // Reflection sets each class's static field named instance to null, so
        // LocalManager.getInstance, which creates on null, builds a fresh holder with points at 0.
        // If a class has no field of that exact name, getDeclaredField throws
        // NoSuchFieldException.
        for (Class<?> single : Arrays.asList(FirebaseDatabase.class, FirebaseAuth.class, LocalManager.class)) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The progress dialog is a UiUtil static as well, so it is cleared together with the
        // singletons.
        UiUtil.pDialogue = null;
    }

    /** Runs the main looper on for the given time: the server's answers, timers, animations. */
    protected static void idle(long millis) {
        // idleFor moves the paused looper's clock forward and runs every task falling due, so
        // countdowns and timers run in test time, not wall time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Long enough for the server's answers. */
    protected static void idle() {
        // 300 ms is the wait that store, stored, start, signIn and click use after each action.
        idle(300);
    }

    protected static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    protected static String signIn() {
        // The sign-in call returns before it completes, so the idle must come before the current
        // user is read; otherwise getUid could be called on null.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(EMAIL, PASSWORD);
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    protected static DatabaseReference node(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** Writes as the server would hold it. */
    protected static void store(String path, Object value) {
        // A null completion listener writes with no callback; the idle lets the write land before
        // the next step reads it.
        node(path).setValue(value, null);
        idle();
    }

    protected static DataSnapshot stored(String path) {
        // The one-slot array lets the anonymous listener hand the snapshot out. It stays null if
        // onCancelled fires or no answer arrives within the idle.
        final DataSnapshot[] read = new DataSnapshot[1];
        node(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return read[0];
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume; the idle after it lets the
        // screen's first server reads arrive.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    /** Starts the activity that the given one asked for, as Android would. */
    protected static Activity follow(Activity from) throws ClassNotFoundException {
        // Each call takes one intent off the shadow's queue of started activities; if none was
        // started, next is null and this line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** The last dialog shown, progress dialogs aside. */
    protected static Dialog dialog() {
        // Walks from the newest dialog back, so a progress spinner shown over a prompt does not
        // hide it; null when only progress dialogs, or none, were shown.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (!(shown.get(i) instanceof ProgressDialog))
                return shown.get(i);
        return null;
    }

    protected static void click(Dialog dialog, int id) {
        // The idle after the click runs posted work and server answers triggered by it before the
        // caller checks the result.
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Searches only the activity's own window, so views inside dialogs are not found here.
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static View home(MainActivity main) {
        return main.homeFragment.getView();
    }

    protected static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, so callers scroll
        // first when a row may be off screen, as GamesTest's tap does.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static Question question(int firstNum, int secondNum, String operator) {
        Question question = new Question();
        question.setFirstNum(firstNum);
        question.setSecondNum(secondNum);
        question.setOperator(operator);
        return question;
    }

    protected static Attendingmember registration(String usrId, long time) {
        Attendingmember member = new Attendingmember();
        member.setUsrId(usrId);
        member.setTimeOfEvent(time);
        // The exam id is the time as decimal text, so a time of 60000 gives the id "60000".
        member.setExamId(Long.toString(time));
        return member;
    }

    protected static QuestionModel test(long time, Question... questions) {
        QuestionModel model = new QuestionModel();
        model.setTime(time);
        // Arrays.asList keeps argument order, so the app's pages follow the order the questions
        // are given in.
        model.setQuestionList(Arrays.asList(questions));
        return model;
    }
}
