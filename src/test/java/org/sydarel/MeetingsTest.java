/*
 * Drives the app's meeting screens end to end under Robolectric. Each test opens an activity with
 * an intent and waits for the server replacement's answers to appear in views. It then taps, types
 * or drags as a user would, and follows the intent the screen starts next. Helpers lay the window
 * out at a fixed 1080 by 1920 pixels, so RecyclerView rows exist before they are read, and they
 * also read texts and adapter counts and imitate the pull-up gesture that asks for more. Purchase,
 * password and playback tests log in through TestServer first and share its state, including
 * payment confirmation through MeetingRoutes. The last test calls ApiModel directly to check which
 * streams and orders the server allows.
 */
package org.sydarel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alivc.videochat.player.TBMPlayer;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.sydarel.app.CloudApplication;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.OrderNumber;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SessionUrlData;
import org.sydarel.mvp.model.data.WebOrder;
import org.sydarel.mvp.presenter.activity.ConferenceSearchActivity;
import org.sydarel.mvp.presenter.activity.MeetingDetailActivity;
import org.sydarel.mvp.presenter.activity.MeetingLiveActivity;
import org.sydarel.mvp.presenter.activity.MoreMeetingsActivity;
import org.sydarel.mvp.presenter.activity.OrganizersActivity;
import org.sydarel.mvp.presenter.activity.OrganizersDetailActivity;
import org.sydarel.mvp.presenter.activity.PrePayActivity;
import org.sydarel.mvp.presenter.activity.SearchOrganizersActivity;
import org.sydarel.mvp.presenter.activity.SubjectActivity;
import org.sydarel.mvp.presenter.activity.SubjectMeetingsActivity;
import org.sydarel.mvp.presenter.adapter.OrganizersAdapter;
import org.sydarel.util.RongConnector;
import org.sydarel.widget.SuperSwipeRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import server.MeetingRoutes;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meetings driven through the app's screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

    /**
     * Builds the screen and runs it through create, start and resume with setup. setClass changes
     * and returns the same intent object, so the caller's intent now also targets screen.
     */
    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /** The texts shown under textId in the list's rows, after laying the list out. */
    private static List<String> rows(Activity activity, int listId, int textId) {
        // The layout call comes first because RecyclerView creates child views only during a
        // layout pass; without it a fresh window has no children. Only attached children are read,
        // so at most the rows that fit the window height appear, not every adapter item.
        RecyclerView list = layout(activity).findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must hold a TextView under textId. If the view is missing the call throws
            // a NullPointerException, and if it has another type it throws a ClassCastException.
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static Activity layout(Activity activity) {
        // Measures and lays out the whole decor view at an exact phone-sized 1080 by 1920, because
        // nothing in these tests runs a layout pass otherwise.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Returns -1 rather than 0 when no adapter is set yet. A wait for a count therefore cannot
        // be met by a list that has not loaded.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Scrolls the list to its end and drags the screen up, as a user asks for more. */
    private static void pushUp(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Unlike count, this does not check for a missing adapter, so the list must already be
        // filled. The layout that follows puts the last row on screen before the drag starts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(activity);
        SuperSwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        // All four events use this one instant as both down time and event time.
        long t = SystemClock.uptimeMillis();
        // Each step is an action and a y coordinate, with x fixed at 300. The finger goes down at
        // 900, moves to 800 and then to 100, and lifts at 100: an 800 pixel drag upward. Actions
        // are stored as floats in this array and cast back to int below.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 900}, {MotionEvent.ACTION_MOVE, 800},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) step[0], 300, step[1], 0));
        }
    }

    @Test
    public void pageThroughFreeMeetingsAndOpenOneOrASharedLink() throws Exception {
        // a shared link as the app's first screen: it fetches the storage keys itself
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.meeting-share.example/app/#/sharedMeetings/10001"));
        // Resolving the link through the package manager checks that the manifest routes this
        // shared-meeting link to the detail screen.
        assertEquals(MeetingDetailActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Built from the raw link rather than with open, so the screen receives the ACTION_VIEW
        // data and no id extra.
        MeetingDetailActivity shared = Robolectric.buildActivity(MeetingDetailActivity.class, link).setup().get();
        TestServer.waitFor(() -> "Cardiology Summit 2027".equals(text(shared, R.id.meeting_detail_title)));

        MoreMeetingsActivity more = open(MoreMeetingsActivity.class, new Intent().putExtra("type", "free"));
        // The first page holds 10 free meetings. After the pull-up, a count of 12 shows that a
        // second page of 2 was added to the same adapter: 10 + 2.
        TestServer.waitFor(() -> count(more, R.id.meeting_recycle) == 10);
        assertEquals("Open Lecture 1", rows(more, R.id.meeting_recycle, R.id.meeting_item_title_txt).get(0));
        pushUp(more, R.id.meeting_recycle);
        TestServer.waitFor(() -> count(more, R.id.meeting_recycle) == 12);

        RecyclerView list = more.findViewById(R.id.meeting_recycle);
        // Scrolling back to the top and laying out again makes child 0 the first row, "Open
        // Lecture 1", before it is clicked.
        list.scrollToPosition(0);
        layout(more);
        list.getChildAt(0).performClick();
        // getNextStartedActivity takes the oldest queued intent off the shadow's list. The row's
        // intent carries the meeting id, here 10003, and open retargets that intent at the detail
        // screen.
        Intent detail = shadowOf(more).getNextStartedActivity();
        assertEquals(10003, detail.getIntExtra("id", 0));
        MeetingDetailActivity meeting = open(MeetingDetailActivity.class, detail);
        TestServer.waitFor(() -> "Open Lecture 1".equals(text(meeting, R.id.meeting_detail_title)));
    }

    @Test
    public void searchMeetingsAndOrganizersByAWord() throws Exception {
        TestServer.ossReady();
        // The "input" extra makes the screen search as soon as it opens, and exactly one meeting
        // matches this word.
        ConferenceSearchActivity search = open(ConferenceSearchActivity.class, new Intent().putExtra("input", "cardiology"));
        TestServer.waitFor(() -> count(search, R.id.meeting_recycle) == 1);
        assertEquals(asList("Cardiology Summit 2027"), rows(search, R.id.meeting_recycle, R.id.meeting_item_title_txt));
        // The organization tab swaps the adapter of the same RecyclerView. The wait therefore
        // checks the adapter type, since a count of 1 would already hold for the meeting results.
        search.findViewById(R.id.conf_search_organization).performClick();
        TestServer.waitFor(() -> ((RecyclerView) search.findViewById(R.id.meeting_recycle)).getAdapter() instanceof OrganizersAdapter);
        assertEquals(asList("Cardiology Society"), rows(search, R.id.meeting_recycle, R.id.organizers_name));

        EditText box = search.findViewById(R.id.conf_search_et);
        box.setText("dentistry");
        // Only the Enter key's ACTION_DOWN is dispatched, and that alone starts the new search.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // An empty result shows the no_data view. rows then returns an empty list because the
        // RecyclerView has no children.
        TestServer.waitFor(() -> search.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(asList(), rows(search, R.id.meeting_recycle, R.id.organizers_name));

        // more results go on with the last search, not with a word typed since
        ConferenceSearchActivity lectures = open(ConferenceSearchActivity.class, new Intent().putExtra("input", "lecture"));
        // The lecture search has 12 results and returns them 10 at a time.
        TestServer.waitFor(() -> count(lectures, R.id.meeting_recycle) == 10);
        ((EditText) lectures.findViewById(R.id.conf_search_et)).setText("cardiology");
        pushUp(lectures, R.id.meeting_recycle);
        // 12 means the 2 remaining lecture results were added to the first 10.
        TestServer.waitFor(() -> count(lectures, R.id.meeting_recycle) == 12);
    }

    @Test
    public void openTheMeetingsOfASubject() throws Exception {
        TestServer.ossReady();
        SubjectActivity catalogue = open(SubjectActivity.class, new Intent());
        // the screen asks for the first tab's catalogue on opening and shows whichever answer lands
        // last, so the test lets that answer arrive before it picks the second tab
        long settled = System.currentTimeMillis() + 1000;
        // The condition here is only the clock. It becomes true 1000 ms of wall time after the
        // screen opened, so waitFor serves as a delay.
        TestServer.waitFor(() -> System.currentTimeMillis() > settled);
        ((TabLayout) catalogue.findViewById(R.id.subject_tab)).getTabAt(1).select();
        // The second tab's catalogue arrives grouped by first letter, giving two rows.
        TestServer.waitFor(() -> count(catalogue, R.id.subject_recycle) == 2);
        assertEquals(asList("C", "O"), rows(catalogue, R.id.subject_recycle, R.id.subject_charactor_name));
        // Child 0 of the outer list is the "C" group. Its nested list holds that letter's
        // subjects, and its first row is clicked.
        RecyclerView cardiology = ((RecyclerView) catalogue.findViewById(R.id.subject_recycle)).getChildAt(0)
                .findViewById(R.id.subject_char_recycle);
        cardiology.getChildAt(0).performClick();
        // Clicking a subject fills the second-level list on this screen without starting an
        // activity. rows lays the window out so the new rows exist.
        assertEquals(asList("Arrhythmia", "Hypertension"), rows(catalogue, R.id.second_subject_recycle, R.id.second_subject_name));
        ((RecyclerView) catalogue.findViewById(R.id.second_subject_recycle)).getChildAt(1).performClick();

        // Clicking the second-level row at index 1 started the subject's meeting screen, which
        // open then shows.
        Intent next = shadowOf(catalogue).getNextStartedActivity();
        SubjectMeetingsActivity meetings = open(SubjectMeetingsActivity.class, next);
        // The toolbar shows the subject's own name, which differs from the label read from the
        // list row.
        assertEquals("高血压", text(meetings, R.id.toolbar_title));
        TestServer.waitFor(() -> count(meetings, R.id.meeting_recycle) == 10);
        // The live filter narrows the subject's 10 listed meetings to the single one that matches.
        meetings.findViewById(R.id.meeting_live).performClick();
        TestServer.waitFor(() -> count(meetings, R.id.meeting_recycle) == 1);
        assertEquals(asList("Cardiology Summit 2027"), rows(meetings, R.id.meeting_recycle, R.id.meeting_item_title_txt));
    }

    @Test
    public void openAnOrganizerAndItsMeetingsAndSearchOrganizers() throws Exception {
        TestServer.ossReady();
        OrganizersActivity organizers = open(OrganizersActivity.class, new Intent());
        // The organizer list loads all three organizers in one answer.
        TestServer.waitFor(() -> count(organizers, R.id.organizers_recyclerview) == 3);
        assertEquals(asList("Cardiology Society", "Open Health Lectures", "Eye Care Academy"),
                rows(organizers, R.id.organizers_recyclerview, R.id.organizers_name));
        ((RecyclerView) organizers.findViewById(R.id.organizers_recyclerview)).getChildAt(1).performClick();

        OrganizersDetailActivity detail = open(OrganizersDetailActivity.class, shadowOf(organizers).getNextStartedActivity());
        // The name and meeting count are read without waiting, so they are already set when setup
        // returns. The list below still loads from the server.
        assertEquals("Open Health Lectures", text(detail, R.id.organizers_name));
        assertEquals("12", text(detail, R.id.num_meetings));
        // The organizer has 12 meetings, but only the first page of 10 is shown.
        TestServer.waitFor(() -> count(detail, R.id.meeting_recycle) == 10);
        assertEquals("Open Lecture 1", rows(detail, R.id.meeting_recycle, R.id.meeting_item_title_txt).get(0));

        // Searching from the organizers screen does not filter in place. It starts the search
        // screen, which the next started intent opens.
        EditText box = organizers.findViewById(R.id.conf_search_et);
        box.setText("eye");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        SearchOrganizersActivity found = open(SearchOrganizersActivity.class, shadowOf(organizers).getNextStartedActivity());
        TestServer.waitFor(() -> count(found, R.id.organizers_recyclerview) == 1);
        assertEquals(asList("Eye Care Academy"), rows(found, R.id.organizers_recyclerview, R.id.organizers_name));
        // On the search screen a new word searches in place, and no match shows
        // organizers_no_data.
        EditText again = found.findViewById(R.id.conf_search_et);
        again.setText("dentistry");
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestServer.waitFor(() -> found.findViewById(R.id.organizers_no_data).getVisibility() == View.VISIBLE);
        assertEquals(asList(), rows(found, R.id.organizers_recyclerview, R.id.organizers_name));
    }

    @Test
    public void theKeyboardsSearchKeyAfterASearchSearchesAgain() throws Exception {
        OrganizersActivity organizers = open(OrganizersActivity.class, new Intent());
        EditText box = organizers.findViewById(R.id.conf_search_et);
        box.setText("eye");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The search word travels to the next screen as the "name" extra.
        assertEquals("eye", shadowOf(organizers).getNextStartedActivity().getStringExtra("name"));
        box.setText("cardiology");
        // the soft keyboard's search key: an editor action without a key event, then the Enter key
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both the editor action and the Enter key reach the box. getNextStartedActivity returns
        // the oldest unread intent, so this checks that the first search started after the change
        // carries the new word.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("cardiology", shadowOf(organizers).getNextStartedActivity().getStringExtra("name"));
    }

    /** The meeting's session rows, laid out. */
    private static RecyclerView sessions(Activity detail) {
        // Lays the window out first so view holders exist for the positions on screen.
        return layout(detail).findViewById(R.id.meeting_sessions_recycle);
    }

    private static View session(Activity detail, int index, int viewId) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // would throw a NullPointerException here. Callers use indexes 0 to 3, which all fit the
        // window.
        return sessions(detail).findViewHolderForAdapterPosition(index).itemView.findViewById(viewId);
    }

    private static MeetingDetailActivity detail(ActivityController<MeetingDetailActivity> controller, String title) throws Exception {
        // setup runs create, start and resume. The wait on the expected title means the meeting's
        // detail answer has been shown before the screen is returned.
        MeetingDetailActivity detail = controller.setup().get();
        TestServer.waitFor(() -> title.equals(text(detail, R.id.meeting_detail_title)));
        return detail;
    }

    /**
     * Only builds the screen without starting it. Callers keep the controller to pause and resume
     * the detail around the screens it opens.
     */
    private static ActivityController<MeetingDetailActivity> meeting(int id) {
        return Robolectric.buildActivity(MeetingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class).putExtra("id", id));
    }

    private static String toast() throws Exception {
        // Any toast ends the wait, so callers reset ShadowToast first; otherwise an earlier toast
        // would be returned.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String string(int resId) {
        // Expected texts come from the app's resources, so assertions follow those strings rather
        // than copies of them.
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Types the password into the app's password dialog and confirms. */
    private static void enterPassword(String password) {
        // The latest dialog must be the password dialog, and its custom view must be an EditText,
        // or the cast fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aPrivateMeetingTakesOnlyItsPassword() throws Exception {
        TestServer.loginAs("13900000601", "USER");
        TestServer.ossReady();
        MeetingDetailActivity detail = detail(meeting(10002), "Glaucoma Workshop");
        // Picks session 0, the only session this private-meeting test buys.
        session(detail, 0, R.id.session_check).performClick();
        // For this meeting the purchase tap opens the password dialog and does not start an order.
        detail.findViewById(R.id.meeting_detail_purchase_rl).performClick();
        // Reset just before the wrong password, so toast() waits for that answer and not an older
        // one.
        ShadowToast.reset();
        enterPassword("wrong123");
        assertEquals(string(R.string.error_pwd), toast());
        // A wrong password must start no activity, so the queue of started intents is still empty.
        assertNull(shadowOf(detail).getNextStartedActivity());

        // The purchase tap is repeated to get a fresh dialog for the right password.
        detail.findViewById(R.id.meeting_detail_purchase_rl).performClick();
        enterPassword("eye2027");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // read it.
        TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        OrderNumber order = shadowOf(detail).getNextStartedActivity().getParcelableExtra("order");
        // The order totals 60 for the one picked session, compared with a tolerance of 0.
        assertEquals(60f, order.totalPrice, 0);
    }

    @Test
    public void buyTwoSessionsUnpaidThenPaid() throws Exception {
        TestServer.loginAs("13900000602", "USER");
        TestServer.ossReady();
        // Makes the package manager report a package under that name as installed before the
        // purchase starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay());
        ActivityController<MeetingDetailActivity> controller = meeting(10001);
        MeetingDetailActivity detail = detail(controller, "Cardiology Summit 2027");
        // Sessions 1 and 2 are picked, for a total of 180.0.
        session(detail, 1, R.id.session_check).performClick();
        session(detail, 2, R.id.session_check).performClick();
        for (boolean paid : new boolean[]{false, true}) {
            // The unpaid first round leaves the selection and price unchanged, so both rounds
            // check the same 180.0.
            assertEquals("180.0", text(detail, R.id.meeting_detail_purchase_txt));
            detail.findViewById(R.id.meeting_detail_purchase_rl).performClick();
            TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
            // Pauses the detail as Android would when the prepay screen covers it. It is resumed
            // at the end of each round.
            controller.pause();
            PrePayActivity prepay = open(PrePayActivity.class, shadowOf(detail).getNextStartedActivity());
            String orderNumber = text(prepay, R.id.prepay_order_number);
            assertEquals("￥180.0", text(prepay, R.id.prepay_transaction_cost));
            // Sets whether the payment answer is paid for this round. It is set back to false
            // straight after the payment, so later payments answer unpaid.
            PayTask.setAnswerPaidForTests(paid);
            ShadowToast.reset();
            prepay.findViewById(R.id.prepay_alipay_select).performClick();
            prepay.findViewById(R.id.prepay_btn).performClick();
            // The prepay screen finishes itself once the payment answer is handled.
            TestServer.waitFor(prepay::isFinishing);
            PayTask.setAnswerPaidForTests(false);
            assertEquals(string(paid ? R.string.purchase_success : R.string.purchase_fail), toast());
            // CloudApplication.purchased mirrors the outcome of the last payment.
            assertEquals(paid, CloudApplication.purchased);
            if (paid) {
                // what Alipay's notice to the server does
                MeetingRoutes.of(TestServer.get().state()).confirmPayment(orderNumber);
            }
            controller.resume();
            // Advances the main looper by 1.3 s of fake time, so work the detail posted with a
            // delay on resume runs before the next round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        }
        // After the paid round, sessions 1 and 2 show play buttons, while the unbought session 3
        // still shows its price.
        TestServer.waitFor(() -> session(detail, 1, R.id.session_play).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, session(detail, 2, R.id.session_play).getVisibility());
        assertEquals(View.VISIBLE, session(detail, 3, R.id.session_price).getVisibility());
        // The latest dialog's message is the purchase-success text.
        assertEquals(string(R.string.purchased_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static PackageInfo alipay() {
        // Only the package name is set; nothing else in this PackageInfo is filled in.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.eg.android.AlipayGphone";
        return info;
    }

    /** Host fix: Robolectric's surface holder has no surface; a device's display gives one. */
    @Implements(SurfaceView.class)
    public static class DisplaySurface extends ShadowSurfaceView {
        /**
         * Created once per shadow, so every getHolder call returns the same holder and the same
         * Surface. Callbacks added through it stay there for the test to fire.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            // Wrapping a SurfaceTexture gives a real, non-null Surface. The false argument makes
            // the texture not single-buffered.
            private final Surface surface = new Surface(new SurfaceTexture(false));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * Plays a free recorded session from the meeting's detail and chats in its room:
     * one test, since the detail ignores a second tap on play within 2.5 s of the first.
     */
    @Test
    @Config(shadows = DisplaySurface.class)
    public void playAFreeSessionAndChatInItsRoom() throws Exception {
        // Clears the chat client's static state so messages and receivers left by other tests
        // don't change the counts below.
        RongIMClient.reset();
        LoginData me = TestServer.loginAs("13900000603", "USER");
        TestServer.ossReady();
        ActivityController<MeetingDetailActivity> detailController = meeting(10001);
        MeetingDetailActivity detail = detail(detailController, "Cardiology Summit 2027");
        // Connects the chat client with the token from this login before the live screen joins a
        // room.
        RongConnector.connect(detail, me.rongyunToken);
        // Kept for the end, when the watched text must have changed after playback.
        String watched = text(detail, R.id.meeting_detail_watched);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Gives the player a length of 60000 ms for session 1001's video.
        TBMPlayer.setMediaDuration("https://video.sydarel.example/sessions/1001.mp4", 60000);
        session(detail, 1, R.id.session_check).performClick();
        // Picks session 1 first and then plays session 0. The end of the test checks that the pick
        // survived the trip to the live screen.
        session(detail, 0, R.id.session_play).performClick();
        TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // Pauses the detail as the live screen covers it. It is resumed after the live screen is
        // destroyed.
        detailController.pause();
        ActivityController<MeetingLiveActivity> controller =
                Robolectric.buildActivity(MeetingLiveActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        MeetingLiveActivity live = controller.get();
        SurfaceView surface = live.findViewById(R.id.mSurfaceView);
        // The callbacks are copied before being called, so a callback that changes the holder's
        // list during surfaceCreated does not break the loop. The test fires surfaceCreated itself
        // because the fake holder never does.
        for (SurfaceHolder.Callback callback : new ArrayList<>(((FakeSurfaceHolder) surface.getHolder()).getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertEquals("Welcome", text(live, R.id.live_describe));
        // A hidden progress bar shows that playback has started.
        TestServer.waitFor(() -> live.findViewById(R.id.live_progressBar).getVisibility() == View.GONE);
        // Playing sets the detail's static needsRefresh flag, which the detail acts on when
        // resumed.
        TestServer.waitFor(() -> MeetingDetailActivity.needsRefresh);

        // The first chat row is this user's own join notice.
        TestServer.waitFor(() -> count(live, R.id.meeting_live_chat_recyclerView) == 1);
        TextMessage greeting = TextMessage.obtain("welcome");
        greeting.setUserInfo(new UserInfo("other", "Bo", null));
        // Another user's text arrives in chat room 1001, which is the room the live screen joined.
        RongIMClient.sendAs("other", Message.obtain("1001", Conversation.ConversationType.CHATROOM, greeting));
        ((EditText) live.findViewById(R.id.meeting_live_chat_et)).setText("hello all");
        live.findViewById(R.id.meeting_live_chat_send).performClick();
        // Three rows: the join notice, the other user's message, and this user's own message.
        TestServer.waitFor(() -> count(live, R.id.meeting_live_chat_recyclerView) == 3);
        assertEquals(asList(me.nickname + "joined the chat room", "Bo: welcome", me.nickname + ": hello all"), chat(live));

        // Tearing the live screen down sends a leave notice to the room.
        controller.pause().stop().destroy();
        // The other user receives exactly two messages: this user's text and the leave notice.
        TestServer.waitFor(() -> RongIMClient.getReceivedMessages("other").size() == 2);
        List<Message> got = RongIMClient.getReceivedMessages("other");
        assertEquals("hello all", ((TextMessage) got.get(0).getContent()).getContent());
        // The leave notice is an information notification whose extra is "1".
        assertEquals("the leave notice", "1", ((InformationNotificationMessage) got.get(1).getContent()).getExtra());
        // A private message to this user arrives while the detail is paused. The idle call lets it
        // be delivered.
        RongIMClient.sendAs("other", Message.obtain(me.username, Conversation.ConversationType.PRIVATE, greeting));
        shadowOf(Looper.getMainLooper()).idle();
        detailController.resume();
        // Resuming the detail refreshes it, and the watched text changes to show the new count of
        // 121.
        TestServer.waitFor(() -> !watched.equals(text(detail, R.id.meeting_detail_watched)));
        assertTrue(text(detail, R.id.meeting_detail_watched).contains("121"));
        // The checkbox must still show the checked image for session 1.
        assertEquals("the session picked before stays picked", R.mipmap.takeaway_btn_checkbox_s,
                shadowOf(((ImageView) session(detail, 1, R.id.session_check)).getDrawable()).getCreatedFromResId());
    }

    private static List<String> chat(Activity live) {
        return rows(live, R.id.meeting_live_chat_recyclerView, R.id.meeting_live_chat_tv);
    }

    private static AccountApiTest.Result<RequestData<SessionUrlData>> stream(LoginData me, String password, int session) throws Exception {
        AccountApiTest.Result<RequestData<SessionUrlData>> result = new AccountApiTest.Result<>();
        // Integer division picks the meeting from the session id. Ids 1000 to 1999 give 10001, for
        // example 1002 / 1000 = 1, and every other id gives 10002, for example 2001 / 1000 = 2.
        ApiModel.getInstance().getSessionUrl(result, password, session / 1000 == 1 ? 10001 : 10002, session, me.username, me.token);
        return result.await();
    }

    private static AccountApiTest.Result<RequestData<OrderNumber>> order(LoginData me, String range, Integer... sessions) throws Exception {
        // Every order is for meeting 10001 with purchase type PURCHASED. Only the range and
        // session ids vary, and calling with no sessions sends an empty list.
        WebOrder order = new WebOrder();
        order.meetingId = "10001";
        order.purchaseType = "PURCHASED";
        order.purchaseRange = range;
        order.sessionIds = asList(sessions);
        AccountApiTest.Result<RequestData<OrderNumber>> result = new AccountApiTest.Result<>();
        ApiModel.getInstance().createOrder(result, order, me.username, me.token);
        return result.await();
    }

    private static int status(AccountApiTest.Result<?> result) {
        // Reads the HTTP status of a call that failed with an HTTP error.
        return ((HttpException) result.error).code();
    }

    @Test
    public void streamsOnlyForBoughtOrFreeSessionsAndOrdersOnlyForWhatIsLeft() throws Exception {
        LoginData me = TestServer.loginAs("13900000605", "USER");
        // Before anything is bought, the paid session's stream is refused with 403.
        assertEquals(403, status(stream(me, null, 1002)));
        // A FULL order needs no session ids; it covers the whole meeting.
        OrderNumber all = order(me, "FULL").value.data;
        assertEquals("the full price caps the sum of the sessions", 250f, all.totalPrice, 0);
        // Confirms payment directly on the server state, so the stream checks that follow see the
        // meeting as bought.
        MeetingRoutes.of(TestServer.get().state()).confirmPayment(all.orderNumber);
        // A recorded session answers with a video URL, and a running live session answers with a
        // pull URL.
        assertEquals("https://video.sydarel.example/sessions/1002.mp4", stream(me, null, 1002).value.data.videoUrl);
        assertEquals("rtmp://live.sydarel.example/live/1003", stream(me, null, 1003).value.data.pullUrl);
        assertEquals("not started yet", 403, status(stream(me, null, 1004)));
        // Re-ordering an already bought session is refused with 400.
        assertEquals("bought sessions are not sold again", 400, status(order(me, "PARTIAL", 1002)));
    }
}
