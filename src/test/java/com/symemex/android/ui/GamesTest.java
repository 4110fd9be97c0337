/*
 * Robolectric tests of the side games reached from home: the number sequence game in both
 * directions, the scratch card and the keypad test. Buying a game spends one ticket when the
 * dialog is confirmed. The sequence game counts only taps on the next expected number, and once 61
 * seconds of looper time pass, the tests expect an award dialog and points written to
 * Data/UserPoint. Helpers tap cells by the number they show, using the activity's numList, and
 * draw strokes across a ScratchView.
 */
package com.symemex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.skydoves.progressview.ProgressView;
import com.symemex.android.AppTestSupport;
import com.symemex.android.MainActivity;
import com.symemex.android.R;
import com.symemex.android.util.LocalManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class GamesTest extends AppTestSupport {

    private static NormalSequenceActivity numberGame(boolean reverse) {
        // IS_REVERSE picks the direction: false counts up from 1, true counts down from 60.
        return start(NormalSequenceActivity.class, new Intent().putExtra("IS_REVERSE", reverse));
    }

    /** Taps the cell that shows the number; returns that cell. */
    private static View tap(NormalSequenceActivity game, int number) {
        RecyclerView grid = game.findViewById(R.id.normalSeqRecycler);
        // numList gives each number's adapter position, so a cell is found by its value wherever
        // it sits in the grid.
        int position = game.numList.indexOf(number);
        // The grid scrolls first because row finds a view holder only for a laid-out row.
        grid.scrollToPosition(position);
        idle();
        click(row(grid, position), R.id.number);
        // The cell is fetched again after the click so its background shows the colour set by that
        // tap.
        return row(grid, position).findViewById(R.id.parentLL);
    }

    private static int colour(View cell) {
        // The cast holds only while the background is a plain ColorDrawable.
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    /** J8: from Home, a ticket buys the game; 1 to 60 in time wins 10 points. */
    @Test
    public void numberGameFromHomeWinsTenPoints() throws Exception {
        String uid = signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = controller.get();
        click(home(main), R.id.playOtherGame);
        // Confirming the buy dialog spends one ticket, 20 down to 19, and closes the dialog.
        click(dialog(), R.id.ok);
        assertEquals(19L, stored("Data/Ticket/" + uid).getValue());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        NormalSequenceActivity game = (NormalSequenceActivity) follow(main);
        assertEquals(60, ((RecyclerView) game.findViewById(R.id.normalSeqRecycler)).getAdapter().getItemCount());
        // Tapping all 60 numbers in order gives a score of 60.
        for (int number = 1; number <= 60; number++)
            tap(game, number);
        assertEquals("60", text(game, R.id.score));
        // 61 seconds run the game's timer out; the 10-point award on top of the 50 a new user
        // starts with gives 60 on the server.
        idle(61000);
        assertEquals("You have earned 10 points", text(dialog().getWindow().getDecorView(), R.id.headtext));
        assertEquals(60L, stored("Data/UserPoint/" + uid).getValue());
        click(dialog(), R.id.ok);
        assertTrue(game.isFinishing());
        // Resuming Home shows the new total, since points are read again on each resume.
        controller.pause().resume();
        idle();
        assertEquals("60", text(home(main), R.id.pointEarnedTv));

        // The reverse game costs another ticket and carries IS_REVERSE true.
        click(home(main), R.id.reverseGame);
        click(dialog(), R.id.ok);
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("IS_REVERSE", false));
        assertEquals(18L, stored("Data/Ticket/" + uid).getValue());
    }

    /** Right taps go green and count, wrong ones red, counting up or, reversed, down. */
    @Test
    public void tapsCountOnlyTheNextNumberInEitherDirection() {
        signIn();
        NormalSequenceActivity game = numberGame(false);
        int green = game.getColor(android.R.color.holo_green_dark), red = game.getColor(android.R.color.holo_red_light);
        // Tapping 2 before 1 turns the cell red and leaves the score at 0; a later right tap on 2
        // still counts.
        assertEquals(red, colour(tap(game, 2)));
        assertEquals("0", text(game, R.id.score));
        assertEquals(green, colour(tap(game, 1)));
        assertEquals(green, colour(tap(game, 2)));
        assertEquals("2", text(game, R.id.score));

        NormalSequenceActivity reverse = numberGame(true);
        // In reverse, 1 first is wrong, then 60 and 59 are right.
        assertEquals(red, colour(tap(reverse, 1)));
        assertEquals(green, colour(tap(reverse, 60)));
        assertEquals(green, colour(tap(reverse, 59)));
        assertEquals("2", text(reverse, R.id.score));
    }

    /** 30 right win 5 points, 29 none; Back pauses the game until Resume. */
    @Test
    public void halfwayWinsFiveAndBackPauses() {
        String uid = signIn();
        // Points start at 50, so the 5-point award shows as 55 on the server.
        LocalManager.getInstance().setPoints(50L);
        NormalSequenceActivity game = numberGame(false);
        for (int number = 1; number <= 29; number++)
            tap(game, number);
        // After Back, the timer text stays the same over 5 seconds and the grid hides until the
        // dialog's cancel resumes the game.
        game.onBackPressed();
        String paused = text(game, R.id.timerTime);
        idle(5000);
        assertEquals(paused, text(game, R.id.timerTime));
        assertEquals(View.GONE, game.findViewById(R.id.normalSeqRecycler).getVisibility());
        click(dialog(), R.id.cancel);
        assertEquals(View.VISIBLE, game.findViewById(R.id.normalSeqRecycler).getVisibility());
        // The 30th right tap reaches the count that wins 5 points.
        tap(game, 30);
        idle(61000);
        assertEquals("You have earned 5 points", text(dialog().getWindow().getDecorView(), R.id.headtext));
        assertEquals(55L, stored("Data/UserPoint/" + uid).getValue());

        // Writing null deletes the user's points, so the test can see that a 0-point end writes
        // nothing.
        store("Data/UserPoint/" + uid, null);
        NormalSequenceActivity short29 = numberGame(true);
        // Counting 60 down to 32 is 29 right taps, one short of 30, so no points are awarded and
        // the node stays empty.
        for (int number = 60; number > 31; number--)
            tap(short29, number);
        idle(61000);
        assertEquals("You have earned 0 points", text(dialog().getWindow().getDecorView(), R.id.headtext));
        assertNull(stored("Data/UserPoint/" + uid).getValue());
    }

    /** J13: the menu's buttons open the number game forwards and in reverse. */
    @Test
    public void numberGameMenuOpensBothDirections() {
        AllNumberGameActivity menu = start(AllNumberGameActivity.class);
        click(menu.getWindow().getDecorView(), R.id.noraml);
        Intent normal = shadowOf(menu).getNextStartedActivity();
        assertEquals(NormalSequenceActivity.class.getName(), normal.getComponent().getClassName());
        // The default of true makes the check fail if the extra is absent.
        assertFalse(normal.getBooleanExtra("IS_REVERSE", true));
        click(menu.getWindow().getDecorView(), R.id.reverse);
        assertTrue(shadowOf(menu).getNextStartedActivity().getBooleanExtra("IS_REVERSE", false));
    }

    private static void scratch(ScratchView card) {
        // One touch sequence: a down at the top-left, nine moves zigzagging between the right and
        // left edges from top to bottom in eighths of the height, then an up at the bottom-left.
        long down = SystemClock.uptimeMillis();
        int width = card.getWidth(), height = card.getHeight();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int stroke = 0; stroke <= 8; stroke++)
            card.dispatchTouchEvent(MotionEvent.obtain(down, down + stroke, MotionEvent.ACTION_MOVE,
                    stroke % 2 == 0 ? width : 0, height * stroke / 8f, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(down, down + 9, MotionEvent.ACTION_UP, 0, height, 0));
        idle();
    }

    /** J9: scratching the card reveals its points, which are added; none: better luck next time. */
    @Test
    public void scratchCardRevealsTheReward() throws Exception {
        String uid = signIn();
        MainActivity main = start(MainActivity.class);
        click(home(main), R.id.scratchCard);
        ScratchCardActivity card = (ScratchCardActivity) follow(main);
        // reward is set straight after the card starts, which fixes the outcome; 3 points on the
        // default 50 give 53.
        card.reward = 3;
        scratch(card.findViewById(R.id.scratch_view));
        SweetAlertDialog alert = (SweetAlertDialog) dialog();
        assertEquals("Good job!", alert.getTitleText());
        assertEquals(53L, stored("Data/UserPoint/" + uid).getValue());

        // With the points cleared and reward set to 0, the card shows the no-win text and writes
        // nothing.
        store("Data/UserPoint/" + uid, null);
        ScratchCardActivity empty = start(ScratchCardActivity.class);
        empty.reward = 0;
        scratch(empty.findViewById(R.id.scratch_view));
        assertEquals("Better luck next time", ((SweetAlertDialog) dialog()).getContentText());
        assertNull(stored("Data/UserPoint/" + uid).getValue());
    }

    /** J14: the keypad answers each question, enter scores it and moves on; the timer counts down. */
    @Test
    public void keypadTestScoresAnswersAndCountsDown() {
        // Operators here are the sign characters themselves, not the codes the exam tests use.
        LocalManager.getInstance().setModel(test(now(), question(3, 4, "+"), question(9, 5, "-"),
                question(6, 7, "*"), question(8, 2, "/"), question(5, 0, "/")));
        TestActivity keypad = start(TestActivity.class);
        View screen = keypad.getWindow().getDecorView();
        assertEquals("+", text(keypad, R.id.operator));
        // Answers typed: 7 for 3+4; 4, 3 then delete, leaving 4 for 9-5; 42 for 6*7; 5 for 8/2; 0
        // for 5/0. With the expected scores 1, 2, 3, 3, 4, only the fourth answer does not count.
        int[][] typed = {{R.id.button_7}, {R.id.button_4, R.id.button_3, R.id.button_delete},
                {R.id.button_4, R.id.button_2}, {R.id.button_5}, {R.id.button_0}};
        String[] scores = {"1", "2", "3", "3", "4"};
        for (int i = 0; i < typed.length; i++) {
            for (int button : typed[i])
                click(screen, button);
            click(screen, R.id.button_enter);
            assertEquals(scores[i], text(keypad, R.id.score));
            if (i == 0) {
                assertEquals("-", text(keypad, R.id.operator));
                // After enter, the entry clears and the progress label reads 1/5.
                assertEquals("", text(keypad, R.id.result));
                assertEquals("1/5", ((ProgressView) keypad.findViewById(R.id.progressView1)).getLabelText().toString());
            }
        }

        // Enter after the last question leaves the score at 4.
        click(screen, R.id.button_enter);
        assertEquals("4", text(keypad, R.id.score));

        // The circular timer shows whole seconds left; 5 seconds of looper time must lower it by
        // at least 5.
        int before = Integer.parseInt(text(keypad, R.id.progress_circular));
        idle(5000);
        assertTrue(Integer.parseInt(text(keypad, R.id.progress_circular)) <= before - 5);
    }
}
