/*
 * Robolectric tests of the exam flow. A joined test's countdown opens ExamActivity from the home
 * screen, and the chosen options are scored and written under Data/ExamData at the test's time.
 * ExamResultActivity then ranks the results and awards points, and TestHistoryActivity lists past
 * attempts. Tests seed the server, or put a QuestionModel into LocalManager, then advance the
 * looper by tens of seconds so countdowns and exam timers run out. Helpers find pages by their POS
 * argument and pick options by the number shown, so no check depends on where an answer sits.
 */
package com.symemex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.symemex.android.AppTestSupport;
import com.symemex.android.MainActivity;
import com.symemex.android.R;
import com.symemex.android.model.ExamResult;
import com.symemex.android.model.UserAttemptedTest;
import com.symemex.android.util.LocalManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Map;

public class ExamTest extends AppTestSupport {

    /**
     * Finds the page whose fragment argument POS equals pos; every fragment in the manager must
     * carry arguments, or getInt is called on null.
     */
    private static View page(ExamActivity exam, int pos) {
        for (Fragment fragment : exam.getSupportFragmentManager().getFragments())
            if (fragment.getArguments().getInt("POS") == pos)
                return fragment.getView();
        throw new AssertionError("no page " + pos);
    }

    /** Picks the option that shows the given number. */
    private static void pick(View page, int answer) {
        // Checks the four options in order and clicks the first whose text is the answer.
        for (int id : new int[]{R.id.option1, R.id.option2, R.id.option3, R.id.option4}) {
            if (text(page, id).equals(Integer.toString(answer))) {
                click(page, id);
                return;
            }
        }
        throw new AssertionError("no option " + answer);
    }

    private static Map<?, ?> onlyResult(long time) {
        // Results sit under generated keys, so the single entry is taken without knowing its key;
        // size 1 also proves there was exactly one submission.
        Map<?, ?> results = (Map<?, ?>) stored("Data/ExamData/" + time).getValue();
        assertEquals(1, results.size());
        return (Map<?, ?>) results.values().iterator().next();
    }

    /** J6: a joined test's countdown ends, the exam opens, and the answers go to the server. */
    @Test
    public void joinedTestOpensTheExamAndSubmitsTheResult() throws Exception {
        String uid = signIn();
        // The test starts 20 seconds ahead, and the 21 seconds of looper time below carry the home
        // countdown past it.
        long time = now() + 20000;
        store("Data/QuestionList/a", test(time, question(2, 3, "ADD"), question(9, 4, "SUB")));
        store("Data/Attendingmember/" + uid + time, registration(uid, time));
        MainActivity main = start(MainActivity.class);
        idle(21000);

        ExamActivity exam = (ExamActivity) follow(main);
        View first = page(exam, 0);
        assertEquals("2", text(first, R.id.firstNumber));
        assertEquals("+", text(first, R.id.operator));
        // 2 ADD 3 is 5 and 9 SUB 4 is 5, so both picks are right and the expected score is 2.
        pick(first, 5);
        click(exam.getWindow().getDecorView(), R.id.nextLL);
        // After the first next, the last page shows and the button reads Submit.
        assertEquals("Submit", text(exam, R.id.nextTv));
        pick(page(exam, 1), 5);
        click(exam.getWindow().getDecorView(), R.id.nextLL);
        // After submit, a blocking overlay shows; the 30 seconds of idle below let the result be
        // sent and the result screen be started.
        assertEquals(View.VISIBLE, exam.findViewById(R.id.blockingRL).getVisibility());

        idle(30000);
        Map<?, ?> result = onlyResult(time);
        assertEquals(2L, result.get("scores"));
        assertEquals(uid, result.get("uid"));
        assertEquals("play", result.get("name"));
        Intent next = shadowOf(exam).getNextStartedActivity();
        assertEquals(ExamResultActivity.class.getName(), next.getComponent().getClassName());
        // The result screen learns which test to show from its time, passed as the TIME_EXTRA
        // long.
        assertEquals(time, next.getLongExtra("TIME_EXTRA", 0));
    }

    /** Back from another screen, a joined test opens one exam; once Home is gone, none. */
    @Test
    public void joinedTestOpensOneExamWhileHomeLives() {
        String uid = signIn();
        // Two joined tests, 20 and 40 seconds ahead.
        long first = now() + 20000, second = now() + 40000;
        for (long time : new long[]{first, second}) {
            store("Data/QuestionList/" + time, test(time, question(2, 3, "ADD")));
            store("Data/Attendingmember/" + uid + time, registration(uid, time));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // A pause and resume before the countdown ends must still lead to only one exam start for
        // the first test.
        controller.pause().resume();
        idle(21000);
        assertEquals(ExamActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Once Home is destroyed, the second test's time passes and no exam is started.
        controller.pause().stop().destroy();
        idle(20000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /** Each operator's sign and right answer; a division shows the product as its first number. */
    @Test
    public void eachOperatorHasItsRightAnswer() {
        signIn();
        long time = now() + 60000;
        // The model goes straight into LocalManager, so ExamActivity starts with no home screen
        // and no countdown.
        LocalManager.getInstance().setModel(test(time, question(7, 3, "ADD"), question(7, 3, "SUB"),
                question(7, 3, "MUL"), question(7, 3, "DIV")));
        ExamActivity exam = start(ExamActivity.class);
        String[] signs = {"+", "-", "*", "/"};
        // 7+3=10, 7-3=4, 7*3=21, and for DIV the answer is 7.
        int[] answers = {10, 4, 21, 7};
        for (int pos = 0; pos < 4; pos++) {
            View page = page(exam, pos);
            assertEquals(signs[pos], text(page, R.id.operator));
            // A right pick changed to a wrong one on the second page does not count.
            if (pos == 1)
                pick(page, answers[pos]);
            // On page 1 the right 4 is picked first, then 5 replaces it; only the last pick
            // counts, so three of the four are right.
            pick(page, pos == 1 ? answers[pos] + 1 : answers[pos]);
            click(exam.getWindow().getDecorView(), R.id.nextLL);
        }
        // DIV with 7 and 3 shows as 21 / 3, the product over the second number, so the answer 7
        // comes out whole.
        assertEquals("21", text(page(exam, 3), R.id.firstNumber));
        assertEquals("3", text(page(exam, 3), R.id.number2));

        idle(30000);
        assertEquals(3L, onlyResult(time).get("scores"));
    }

    private static ExamResult result(String name, String uid, int scores, long time) {
        ExamResult result = new ExamResult();
        result.setName(name);
        result.setUid(uid);
        result.setScores(scores);
        result.setTime(time);
        return result;
    }

    private static ExamResultActivity results(long time) {
        Intent intent = new Intent().putExtra("TIME_EXTRA", time);
        ExamResultActivity activity = start(ExamResultActivity.class, intent);
        // 5 seconds of looper time let the results load and the reward dialog appear.
        idle(5000);
        return activity;
    }

    /** J7: best score first, rank by position, times in seconds or minutes; rank 1 wins 10 points. */
    @Test
    public void resultsRankTheTestAndRewardTheWinner() {
        String uid = signIn();
        long time = now() - 30000;
        store("Data/ExamData/" + time + "/k1", result("Ann", "u1", 3, 20000));
        // The user's score of 5 is best, so it ranks first despite the longest time; 125000 ms
        // shows as 2 Min : 5 Sec and 20000 as 20 Sec.
        store("Data/ExamData/" + time + "/k2", result("play", uid, 5, 125000));
        store("Data/ExamData/" + time + "/k3", result("Bob", "u3", 1, 60000));
        // Starting the points at 30 makes the award visible on the server as 30 plus 10, which is
        // 40.
        LocalManager.getInstance().setPoints(30L);
        ExamResultActivity activity = results(time);

        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        RecyclerView list = activity.findViewById(R.id.resultRecycler);
        String[][] rows = {{"1", "play", "5", "2 Min : 5 Sec"}, {"2", "Ann", "3", "20 Sec"}, {"3", "Bob", "1", "60 Sec"}};
        int[] ids = {R.id.rank, R.id.name, R.id.score, R.id.timeTaken};
        for (int i = 0; i < rows.length; i++)
            for (int j = 0; j < ids.length; j++)
                assertEquals(rows[i][j], text(row(list, i), ids[j]));
        // The user's own row is tinted ownresult; the other rows stay white.
        assertEquals(activity.getColor(R.color.ownresult),
                ((ColorDrawable) row(list, 0).findViewById(R.id.parentLL).getBackground()).getColor());
        assertEquals(activity.getColor(R.color.white),
                ((ColorDrawable) row(list, 1).findViewById(R.id.parentLL).getBackground()).getColor());

        assertEquals("You have won 10 Points", text(dialog().getWindow().getDecorView(), R.id.headtext));
        click(dialog(), R.id.ok);
        assertEquals(40L, stored("Data/UserPoint/" + uid).getValue());
        UserAttemptedTest attempt = stored("Data/ExamHistory/" + uid + "/" + time).getValue(UserAttemptedTest.class);
        // Position is zero-based, so rank 1 is stored as 0.
        assertEquals(0, attempt.getPosition());
        assertEquals(3, attempt.getTotalNoParticipant());
        assertEquals(10, attempt.getPointsEarned());
        assertEquals(125000, attempt.getExamResult().getTime());
    }

    /** Ranks 2 to 4 win 4 points, later ranks none. */
    @Test
    public void ranksTwoToFourWinFourThenNone() {
        String uid = signIn();
        long time = now() - 30000;
        for (int i = 1; i <= 3; i++)
            store("Data/ExamData/" + time + "/k" + i, result("p" + i, "u" + i, 10 - i, 30000));
        store("Data/ExamData/" + time + "/k4", result("play", uid, 6, 30000));
        results(time);
        assertEquals("You have won 4 Points", text(dialog().getWindow().getDecorView(), R.id.headtext));
        assertEquals(4, stored("Data/ExamHistory/" + uid + "/" + time).getValue(UserAttemptedTest.class).getPointsEarned());

        // A later score of 10 pushes the user to rank 5, and the stored attempt is rewritten with
        // position 4 and 0 points, so the results screen has to react to new results while it is
        // open.
        store("Data/ExamData/" + time + "/k5", result("p5", "u5", 10, 30000));
        idle();
        UserAttemptedTest attempt = stored("Data/ExamHistory/" + uid + "/" + time).getValue(UserAttemptedTest.class);
        assertEquals(4, attempt.getPosition());
        assertEquals(0, attempt.getPointsEarned());
    }

    /** J12: each attempt with its rank, date, score and time in seconds. */
    @Test
    public void historyListsTheAttempts() {
        String uid = signIn();
        // A fixed time keeps both the stored key and the expected date text stable.
        long time = 1700000000000L;
        UserAttemptedTest attempt = new UserAttemptedTest();
        attempt.setExamResult(result("play", uid, 4, 12345));
        attempt.setPosition(1);
        attempt.setExamAppearedTime(time);
        store("Data/ExamHistory/" + uid + "/" + time, attempt);
        Activity history = start(TestHistoryActivity.class);

        View row = row((RecyclerView) history.findViewById(R.id.testhistoryREecycler), 0);
        // Stored position 1 shows as rank 2.
        assertEquals("2", text(row, R.id.itmrank));
        // Both sides format with the default time zone, so the check holds wherever the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time), text(row, R.id.itmDate));
        assertEquals("4", text(row, R.id.itmScore));
        // 12345 ms shows as 12.345 sec, seconds with three decimals.
        assertEquals("12.345 sec", text(row, R.id.itmTimeTaken));
    }
}
