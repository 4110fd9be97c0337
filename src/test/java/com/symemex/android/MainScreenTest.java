/*
 * Robolectric tests of the main screen's three tabs against the test server. The home tab shows
 * points, tickets and upcoming tests, and joining a test spends a ticket and writes a
 * registration. The payment tab saves payout details, and the settings tab shows the user and
 * handles history, support and log out. Each test signs in, seeds nodes under Data, starts
 * MainActivity, then checks both the views and what the server holds afterwards. Every check
 * relies on AppTestSupport idling after each write and click.
 */
package com.symemex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.symemex.android.ui.LoginActivity;
import com.symemex.android.ui.TestHistoryActivity;
import com.symemex.android.util.LocalManager;
import com.symemex.android.util.UiConstants;
import com.symemex.android.util.UiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MainScreenTest extends AppTestSupport {

    /**
     * The upcoming-test list inside the home tab's view, found again on each call so a rebound
     * list is read fresh.
     */
    private static RecyclerView homeList(MainActivity main) {
        return main.homeFragment.getView().findViewById(R.id.itemRecycler);
    }

    /** J3: three icon tabs; each resume reads the user's points (none: 50) into both labels. */
    @Test
    public void mainScreenShowsTabsAndPoints() {
        String uid = signIn();
        // The controller is kept, not just the activity, so the same screen can later be paused,
        // resumed and recreated.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++)
            assertNotNull(tabs.getTabAt(i).getIcon());
        assertEquals(50L, (long) LocalManager.getInstance().getPoints());
        assertEquals("50", text(main.homeFragment.getView(), R.id.pointEarnedTv));

        // Changing the stored points and then cycling pause and resume shows the total is read
        // again on each resume, not only at creation.
        store("Data/UserPoint/" + uid, 120L);
        controller.pause().resume();
        idle();
        assertEquals(120L, (long) LocalManager.getInstance().getPoints());
        assertEquals("120", text(main.homeFragment.getView(), R.id.pointEarnedTv));
        assertEquals("120", text(main.paymentFragment.getView(), R.id.pointEarnedTv));

        // Turned, the screen is made anew over the fragments that Android keeps.
        store("Data/UserPoint/" + uid, 150L);
        // recreate destroys and rebuilds the activity, so controller.get below must be called
        // again to reach the new instance.
        controller.recreate();
        idle();
        main = controller.get();
        assertEquals("150", text(main.homeFragment.getView(), R.id.pointEarnedTv));
        assertEquals("150", text(main.paymentFragment.getView(), R.id.pointEarnedTv));
    }

    /** J4: upcoming tests only, each with its number, countdown and participants; the tickets. */
    @Test
    public void homeListsUpcomingTests() {
        String uid = signIn();
        // One test a minute ahead and one a second past; only the future one should be listed.
        long time = now() + 60000;
        store("Data/QuestionList/a", test(time));
        store("Data/QuestionList/b", test(now() - 1000));
        // The registration key is the user id followed by the time. This one belongs to another
        // user, so it counts as one participant while Join stays visible for the signed-in user.
        store("Data/Attendingmember/other" + time, registration("other", time));
        store("Data/Ticket/" + uid, 7L);
        MainActivity main = start(MainActivity.class);

        RecyclerView list = homeList(main);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        // The test number is QC followed by the test time in milliseconds.
        assertEquals("QC" + time, text(row, R.id.testNo));
        assertEquals("1", text(row, R.id.upcomingTestParticipant));
        // Only the pattern of digits followed by s is checked, because the exact countdown depends
        // on the clock.
        assertTrue(text(row, R.id.upcomingTestTime).matches("\\d+s"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.join).getVisibility());
        assertEquals("7", text(main.homeFragment.getView(), R.id.ticketLeftTv));
    }

    /** J5: Join, confirmed, takes a ticket (none stored: 20) and registers the user for the test. */
    @Test
    public void joiningTakesATicketAndRegisters() {
        String uid = signIn();
        long time = now() + 60000;
        store("Data/QuestionList/a", test(time));
        MainActivity main = start(MainActivity.class);
        assertEquals("20", text(main.homeFragment.getView(), R.id.ticketLeftTv));

        // Join opens a confirm dialog; the ticket is spent and the registration written only after
        // its ok.
        click(row(homeList(main), 0), R.id.join);
        click(dialog(), R.id.ok);
        // 20 minus the one ticket spent gives 19, both on the server and on screen.
        assertEquals(19L, stored("Data/Ticket/" + uid).getValue());
        assertEquals("19", text(main.homeFragment.getView(), R.id.ticketLeftTv));
        // The registration is read back as a map of field names, stored under the user id plus the
        // time.
        Map<?, ?> member = (Map<?, ?>) stored("Data/Attendingmember/" + uid + time).getValue();
        assertEquals(uid, member.get("usrId"));
        assertEquals(time, member.get("timeOfEvent"));
        // The row is fetched anew after the join, since the list may have rebound it; Join hides
        // for a joined test and the count now includes the user.
        View row = row(homeList(main), 0);
        assertEquals(View.GONE, row.findViewById(R.id.join).getVisibility());
        assertEquals("1", text(row, R.id.upcomingTestParticipant));
    }

    @Test
    public void joiningWithNoTicketLeftIsRefused() {
        String uid = signIn();
        long time = now() + 60000;
        store("Data/QuestionList/a", test(time));
        // Zero is stored rather than left absent, so the refusal path is taken instead of the
        // default of 20.
        store("Data/Ticket/" + uid, 0L);
        MainActivity main = start(MainActivity.class);

        click(row(homeList(main), 0), R.id.join);
        Dialog noTicket = dialog();
        assertEquals("No ticket left", text(noTicket.getWindow().getDecorView(), R.id.head));
        // The refusal dialog hides ok and leaves only cancel.
        assertEquals(View.GONE, noTicket.findViewById(R.id.ok).getVisibility());
        click(noTicket, R.id.cancel);
        assertFalse(noTicket.isShowing());
        // Nothing was written: there are no registrations and the ticket count is still 0.
        assertNull(stored("Data/Attendingmember").getValue());
        assertEquals(0L, stored("Data/Ticket/" + uid).getValue());
    }

    /** J10: no payout details: the form; an empty account is refused; saved: the redeem part. */
    @Test
    public void paymentDetailsAreSavedThenRedeemShows() {
        String uid = signIn();
        MainActivity main = start(MainActivity.class);
        View payment = main.paymentFragment.getView();
        assertEquals(View.VISIBLE, payment.findViewById(R.id.noPaymentLL).getVisibility());
        assertEquals(View.GONE, payment.findViewById(R.id.redeemLL).getVisibility());

        // Submitting with no account typed shows a toast and writes nothing.
        click(payment, R.id.submit);
        assertEquals("Please enter your account details", ShadowToast.getTextOfLatestToast());
        assertNull(stored("Data/PersonalInfo/" + uid).getValue());

        // Choosing PayPal changes the field's hint; the typed account is then saved as the payment
        // type plus the entry.
        click(payment, R.id.paypal);
        EditText account = payment.findViewById(R.id.accontEdttv);
        assertEquals("Please enter your paypal account email", account.getHint().toString());
        account.setText("pay@symemex.com");
        click(payment, R.id.submit);
        Map<?, ?> info = (Map<?, ?>) stored("Data/PersonalInfo/" + uid).getValue();
        assertEquals(UiConstants.PAYPAL, info.get("typeOfPayment"));
        assertEquals("pay@symemex.com", info.get("paymentUrl"));
        assertEquals(View.GONE, payment.findViewById(R.id.noPaymentLL).getVisibility());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.redeemLL).getVisibility());

        // Only the toast naming 5000 points is checked for redeem.
        click(payment, R.id.redeemPoint);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("5000 points"));

        // A second MainActivity reads the saved details back from the server, so the redeem part
        // shows without the form.
        View again = start(MainActivity.class).paymentFragment.getView();
        assertEquals(View.GONE, again.findViewById(R.id.noPaymentLL).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.redeemLL).getVisibility());
    }

    /** J11: the user's email and the rows Test History, LogOut and Support. */
    @Test
    public void settingsShowTheUserAndTheirRows() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        View settings = main.settingsFragment.getView();
        assertEquals(EMAIL, text(settings, R.id.email));
        RecyclerView rows = settings.findViewById(R.id.settingRecycler);
        assertEquals("Test History", text(row(rows, 0), R.id.itmName));
        assertEquals("Support", text(row(rows, 2), R.id.itmName));

        // A row opens when its settingLL is tapped; for the first row, TestHistoryActivity is the
        // next activity started.
        click(row(rows, 0), R.id.settingLL);
        assertEquals(TestHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(row(rows, 2), R.id.settingLL);
        Dialog support = dialog();
        // Submitting the support dialog closes it.
        click(support, R.id.submit);
        assertFalse(support.isShowing());

        // The stored login flag is set first, so the log-out path can be seen clearing it.
        UiUtil.addLoginToSharedPref(main, true);
        click(row(rows, 1), R.id.settingLL);
        // Confirming log out signs the user out of Firebase, clears the flag, starts LoginActivity
        // and finishes the main screen.
        click(dialog(), R.id.ok);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(UiUtil.isLoggedin(main));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
