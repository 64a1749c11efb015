/*
 * Drives the personal screens end to end under Robolectric. Each test logs a role in through
 * TestServer.loginAs, builds an activity, and reads what is shown by walking the window's view
 * tree after letting the main looper run. Server-side effects are checked directly in
 * TestServer.get().state(), and purchases are completed by confirming payment through
 * MeetingRoutes on that same state. screen, collect and waitForText turn a window into
 * newline-separated text; find and clickRow locate and click list rows; toast and fragmentText
 * read the latest toast or a single tab's fragment.
 */
package org.sydarel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.OrderNumber;
import org.sydarel.mvp.presenter.activity.AboutUsActivity;
import org.sydarel.mvp.presenter.activity.FeedBackActivity;
import org.sydarel.mvp.presenter.activity.IncomeDetailActivity;
import org.sydarel.mvp.presenter.activity.InvoiceActivity;
import org.sydarel.mvp.presenter.activity.InvoiceDetailActivity;
import org.sydarel.mvp.presenter.activity.LiveListActivity;
import org.sydarel.mvp.presenter.activity.MainActivity;
import org.sydarel.mvp.presenter.activity.MeetingDetailActivity;
import org.sydarel.mvp.presenter.activity.MessageActivity;
import org.sydarel.mvp.presenter.activity.MyAccountActivity;
import org.sydarel.mvp.presenter.activity.MyIncomeActivity;
import org.sydarel.mvp.presenter.activity.MyServiceActivity;
import org.sydarel.mvp.presenter.activity.PushLiveActivity;
import org.sydarel.mvp.presenter.activity.TimeManagementActivity;
import org.sydarel.mvp.presenter.fragment.FinishedInvoiceFragment;
import org.sydarel.mvp.presenter.fragment.NotStartInvoiceFragment;
import org.sydarel.util.RongConnector;

import java.time.Duration;

import server.MeetingRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.sydarel.TestServer.next;

/** The personal screens (schedule, account, services, invoices, feedback, messages, pushing live) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * Usernames passed to TestServer.loginAs with the roles "USER" and "EXPERT"; the schedule,
     * account, service, invoice and live tests assert the data the server returns for these two
     * accounts.
     */
    private static final String BUYER = "13700000001";
    private static final String EXPERT = "13700000009";

    /**
     * Runs after every test, so activities a test leaves open are closed through TestServer before
     * the next test builds its own.
     */
    @After
    public void tearDown() {
        TestServer.closeScreens();
    }

    /** The visible texts of the activity's window, one a line, after frames have run. */
    private static String screen(Activity activity) {
        // Advancing the main looper by 200 ms first runs posted callbacks and short delayed work,
        // so text set by responses arriving in that window is included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StringBuilder out = new StringBuilder();
        // Starting at the decor view covers the whole window, toolbar titles included, not only
        // the content layout.
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Invisible and gone views are skipped together with their whole subtree, so a hidden
        // placeholder such as a no-data note does not appear in the text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button are TextViews too, so their text counts; every text ends with a
        // newline, which lets tests match a whole value such as "300\n".
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Polls until the text appears, then reads once more so the caller gets the full screen; each
     * screen call advances the clock another 200 ms.
     */
    private static String waitForText(Activity activity, String text) throws Exception {
        TestServer.waitFor(() -> screen(activity).contains(text));
        return screen(activity);
    }

    @Test
    public void scheduleShowsTheBoughtMeetingsByYear() throws Exception {
        TestServer.loginAs(BUYER, "USER");
        TimeManagementActivity activity = Robolectric.buildActivity(TimeManagementActivity.class).setup().get();
        // Waiting for the last meeting makes sure the list has loaded before the order is checked:
        // year header 2024, its meeting, header 2025, then its meeting.
        String shown = waitForText(activity, "Oncology Summit");
        assertTrue(shown.indexOf("2024") < shown.indexOf("Heart Failure Forum"));
        assertTrue(shown.indexOf("Heart Failure Forum") < shown.indexOf("2025"));
        assertTrue(shown.indexOf("2025") < shown.indexOf("Oncology Summit"));
    }

    @Test
    public void aSessionBoughtOnAMeetingsPageJoinsTheScheduleAndTheInvoiceGoods() throws Exception {
        TestServer.loginAs("13700000011", "USER");
        TestServer.ossReady();
        buyThePediatricsDaySession();

        // Both screens are built only after the payment is confirmed, so their first load already
        // includes the new purchase.
        waitForText(Robolectric.buildActivity(TimeManagementActivity.class).setup().get(), "Pediatrics Day");
        waitForText(Robolectric.buildActivity(InvoiceActivity.class).setup().get(), "Pediatrics Day");
    }

    @Test
    public void anEmptyScheduleRefreshedAfterAPurchaseShowsTheMeetingWithoutTheNoDataNote() throws Exception {
        TestServer.loginAs("13700000012", "USER");
        TestServer.ossReady();
        TimeManagementActivity schedule = Robolectric.buildActivity(TimeManagementActivity.class).setup().get();
        // The no-data text is read from resources, so the check follows whatever the string
        // resource holds.
        String noData = schedule.getString(R.string.label_no_data);
        waitForText(schedule, noData);
        buyThePediatricsDaySession();

        // An 800 px drag: down at y=100, fourteen moves every 60 px from 120 to 900, then up at
        // 900; the same gesture makes the swipe header enter its refreshing state in SubFormsTest.
        View swipe = schedule.findViewById(R.id.swipe_refresh);
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 900; y += 60) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 900, 0));
        // The note must be gone once the meeting shows, so a refresh that finds data replaces the
        // empty state instead of listing the meeting below the note.
        assertFalse(waitForText(schedule, "Pediatrics Day").contains(noData));
    }

    /** Picks meeting 903's priced session ("Pediatrics Day") on its page, buys it and has the payment confirmed. */
    private static void buyThePediatricsDaySession() throws Exception {
        // Extra "id" 903 selects the meeting; waiting for one of its texts ensures the page has
        // loaded before the session box is checked and purchase is clicked.
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, new Intent().putExtra("id", 903)).setup().get();
        waitForText(detail, "Vaccines today");
        detail.findViewById(R.id.session_check).performClick();
        detail.findViewById(R.id.meeting_detail_purchase_rl).performClick();
        // The purchase call is asynchronous; peek waits without consuming, and the started
        // activity's intent then carries the OrderNumber under "order".
        TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        OrderNumber order = shadowOf(detail).getNextStartedActivity().getParcelableExtra("order");
        // Marks that order paid directly on the server state, so the purchase counts as bought
        // without going through any payment screen.
        MeetingRoutes.of(TestServer.get().state()).confirmPayment(order.orderNumber);
    }

    /** Clicks the row (the nearest clickable ancestor) of the text view showing the text. */
    private static void clickRow(View root, String text) {
        // Climbs from the matched text view to the first ancestor with a click listener, since
        // list rows take clicks on their container rather than on the text.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals needs the whole text to match, not a substring; the search is depth-first
        // and the first match in child order wins, returning null when none matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String toast() {
        // Running queued main-looper tasks first lets a toast shown from posted work become the
        // latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns the text of the first attached fragment of the given class, so each invoice tab can
     * be read on its own; an AssertionError is thrown when none is attached.
     */
    private static String fragmentText(FragmentActivity activity, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                StringBuilder out = new StringBuilder();
                collect(fragment.getView(), out);
                return out.toString();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void accountShowsTheBalanceIncomeAndTransactionsTheServerHolds() throws Exception {
        TestServer.loginAs(EXPERT, "EXPERT");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // The balance, with its currency sign, must show on the account screen before the income
        // screen is opened from it.
        waitForText(account, "\uFFE5300");
        account.findViewById(R.id.my_accout).performClick();
        MyIncomeActivity income = next(account, MyIncomeActivity.class);
        String shown = waitForText(income, "\uFFE5320");
        // Matching "300\n" and the signed "30\n" as whole lines keeps them from matching inside
        // longer numbers such as 320 or 3000.
        assertTrue(shown, shown.contains("300\n") && shown.contains("\uFFE530\n"));
        income.findViewById(R.id.with_draw).performClick();
        // The withdraw button only shows this toast and starts nothing; the message pins its exact
        // text.
        assertEquals("withdrawal is never offered", "余额为0，不能提现", toast());

        // clickMenuItem goes through the activity's options-menu handler, as a toolbar tap would.
        shadowOf(income).clickMenuItem(R.id.menu_earning_datails);
        IncomeDetailActivity details = next(income, IncomeDetailActivity.class);
        shown = waitForText(details, "-50");
        // The details list must show the four amounts in this order: -50, +30, +200, then +120.
        assertTrue(shown, shown.indexOf("-50") < shown.indexOf("+30") && shown.indexOf("+30") < shown.indexOf("+200")
                && shown.indexOf("+200") < shown.indexOf("+120"));
    }

    @Test
    public void servicesListWhatTheUserBoughtAndWhatTheExpertGave() throws Exception {
        TestServer.loginAs(EXPERT, "EXPERT");
        MyServiceActivity activity = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
        waitForText(activity, "Reading an ECG");
        String shown = waitForText(activity, "Trial design");
        // Each service is checked as one block of consecutive lines: name, time, title, duration
        // as minutes'seconds", then price, so both the values and their field order are verified.
        assertTrue(shown, shown.contains("Dr. Zhao\n2025-03-05 10:00:00\nTrial design\n10'0\"\n\uFFE550.0\n"));
        assertTrue(shown, shown.contains("Lin\n2025-03-02 10:00:00\nReading an ECG\n2'5\"\n\uFFE530.0\n"));
    }

    /**
     * Fills every field except the title with fixed values and confirms through the menu; passing
     * an empty title exercises the payer check.
     */
    private static void fillInvoice(InvoiceDetailActivity detail, String title) {
        ((EditText) detail.findViewById(R.id.et_invoice_title)).setText(title);
        ((EditText) detail.findViewById(R.id.tv_invoice_people_name)).setText("Lin");
        ((EditText) detail.findViewById(R.id.et_invoice_phone)).setText("13700000001");
        ((EditText) detail.findViewById(R.id.et_invoice_address)).setText("1 Park Road");
        shadowOf(detail).clickMenuItem(R.id.menu_profile_confirm);
    }

    @Test
    public void anInvoiceRequestedForAPurchaseMovesItToTheFinishedTab() throws Exception {
        TestServer.loginAs(BUYER, "USER");
        // The controller is kept so the activity can later be paused and resumed, which makes the
        // tabs load again.
        ActivityController<InvoiceActivity> controller = Robolectric.buildActivity(InvoiceActivity.class).setup();
        InvoiceActivity invoices = controller.get();
        waitForText(invoices, "Reading an ECG");
        // The not-started tab is waited on separately, since its fragment may fill after the first
        // text appears in the window.
        TestServer.waitFor(() -> fragmentText(invoices, NotStartInvoiceFragment.class).contains("Heart Failure Forum"));
        assertFalse(fragmentText(invoices, FinishedInvoiceFragment.class).contains("Reading an ECG"));

        clickRow(invoices.getWindow().getDecorView(), "Reading an ECG");
        // Peeking leaves the intent queued for next() and keeps a copy, which is used later to
        // open the same purchase a second time.
        Intent opened = shadowOf(invoices).peekNextStartedActivity();
        InvoiceDetailActivity detail = next(invoices, InvoiceDetailActivity.class);
        assertTrue(screen(detail).contains("\uFFE530"));
        fillInvoice(detail, "");
        assertEquals(detail.getString(R.string.msg_null_payer), toast());
        // An empty title is refused on the form, so no invoice under "T1004" reaches the server.
        assertFalse(TestServer.get().state().invoices.containsKey("T1004"));

        fillInvoice(detail, "Clinic Ltd");
        // The detail finishes itself after a successful submit; waiting for that ensures the toast
        // read next is the success message.
        TestServer.waitFor(detail::isFinishing);
        assertEquals(detail.getString(R.string.msg_successfully_submit_request), toast());
        assertEquals("Clinic Ltd", TestServer.get().state().invoices.get("T1004").get("title").getAsString());

        // Built from the same intent, this second form asks for an invoice on the same purchase
        // again.
        InvoiceDetailActivity again = Robolectric.buildActivity(InvoiceDetailActivity.class, opened).setup().get();
        fillInvoice(again, "Clinic Ltd");
        // The server refuses the repeat, so the form shows the failure toast and stays open.
        TestServer.waitFor(() -> again.getString(R.string.msg_failed_submit_request).equals(toast()));
        assertFalse("a second request for the same purchase is refused", again.isFinishing());

        String notStarted = fragmentText(invoices, NotStartInvoiceFragment.class);
        // Splitting on the not-started label yields one part more than its occurrences, so 4 parts
        // mean 3 rows: the refused second request added no duplicate row.
        assertEquals("each purchase once", 3, notStarted.split(invoices.getString(R.string.not_start)).length - 1);
        // Pausing and resuming reloads the tabs, after which the purchase must sit only in the
        // finished tab while the other one stays not started.
        controller.pause().resume();
        TestServer.waitFor(() -> fragmentText(invoices, FinishedInvoiceFragment.class).contains("Reading an ECG")
                && !fragmentText(invoices, NotStartInvoiceFragment.class).contains("Reading an ECG")
                && fragmentText(invoices, NotStartInvoiceFragment.class).contains("Heart Failure Forum"));
        assertFalse(fragmentText(invoices, FinishedInvoiceFragment.class).contains(invoices.getString(R.string.label_no_data)));
    }

    @Test
    public void feedbackWithoutALoginAsksToLogIn() {
        // No login is made in this test, so sending is refused with the please-log-in toast.
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("Please add dark mode");
        activity.findViewById(R.id.bt_feedback).performClick();
        assertEquals(activity.getString(R.string.please_login_in), toast());
    }

    @Test
    public void feedbackReachesTheServerAndAboutShowsTheText() throws Exception {
        LoginData user = TestServer.loginAs("13700000002", "USER");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Clicking with the field still empty gives the not_null toast and sends nothing.
        activity.findViewById(R.id.bt_feedback).performClick();
        assertEquals(activity.getString(R.string.not_null), toast());
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("Please add dark mode");
        activity.findViewById(R.id.bt_feedback).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.sent), toast());
        // All stored feedback entries are scanned; the OR-assignment keeps the flag true once one
        // matches both this user and the text.
        boolean stored = false;
        for (JsonObject feedback : TestServer.get().state().feedbacks) {
            stored |= feedback.get("username").getAsString().equals(user.username)
                    && feedback.get("content").getAsString().equals("Please add dark mode");
        }
        assertTrue(stored);

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(screen(about).contains(about.getString(R.string.about_us)));
    }

    @Test
    public void anExpertPushesASessionLiveAndSeesAViewersMessage() throws Exception {
        // RongIMClient.reset runs before logging in and connecting; later sendAs delivers messages
        // as another user.
        RongIMClient.reset();
        LoginData expert = TestServer.loginAs(EXPERT, "EXPERT");
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        // Connects with the token returned by the login, so chat-room messages can reach the push
        // screen.
        RongConnector.connect(list, expert.rongyunToken);
        String shown = waitForText(list, "Opening talk");
        // The list must show this expert's sessions from both meetings but not the Pediatrics Day
        // session of meeting 903.
        assertTrue(shown, shown.contains("Oncology Summit") && shown.contains("Panel on trials") && !shown.contains("Pediatrics Day"));
        // Start times show as month-day and hour:minute.
        assertTrue(shown, shown.contains("04-12 09:00"));

        clickRow(list.getWindow().getDecorView(), "Opening talk");
        PushLiveActivity push = next(list, PushLiveActivity.class);
        push.findViewById(R.id.btn_start_live).performClick();
        // The start request is asynchronous; the first recorded start must name session 9021 of
        // meeting 902 with source "MOBILE".
        TestServer.waitFor(() -> !TestServer.get().state().pushStarts.isEmpty());
        JsonObject start = TestServer.get().state().pushStarts.get(0);
        assertEquals(9021, start.get("sessionId").getAsInt());
        assertEquals(902, start.get("meetingId").getAsInt());
        assertEquals("MOBILE", start.get("source").getAsString());

        TextMessage text = TextMessage.obtain("Great talk!");
        text.setUserInfo(new UserInfo("viewer-1", "Amy", null));
        // The chat room's target id is the session id as text, and the push screen shows the
        // sender's display name, a colon, then the message.
        RongIMClient.sendAs("viewer-1", Message.obtain("9021", Conversation.ConversationType.CHATROOM, text));
        waitForText(push, "Amy: Great talk!");
    }

    @Test
    public void theMessagesTabListsTheUsersConversations() throws Exception {
        RongIMClient.reset();
        LoginData user = TestServer.loginAs("13700000003", "USER");
        TextMessage text = TextMessage.obtain("See you at the summit");
        text.setUserInfo(new UserInfo("u-wang", "Dr. Wang", null));
        // Sent before MainActivity launches and addressed to the user's username, so the messages
        // tab finds this conversation on its first load.
        RongIMClient.sendAs("u-wang", Message.obtain(user.username, Conversation.ConversationType.PRIVATE, text));

        MainActivity main = TestServer.launch();
        main.findViewById(R.id.navigation_msg).performClick();
        waitForText(main, "Dr. Wang: See you at the summit");
        // This entry opens MessageActivity, checked only for its system-message label.
        main.findViewById(R.id.message_fragment_cl).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        assertTrue(screen(messages).contains(messages.getString(R.string.system_message)));
    }
}
