/*
 * Drives the paid-question circle through its real screens under Robolectric. Users and questions
 * are seeded straight into the test server's state, and each test then checks what the lists,
 * toasts, dialogs and started intents show and what the server holds afterwards. Each test logs in
 * a new user with login and opens either the personal circle screen with open or the main screen's
 * circle tab with circleTab. Rows are found by matching their content text against the server's
 * copy of the question. Three shadow classes replace the microphone, player and sound pool so
 * voice answers can be recorded and played without hardware.
 */
package org.sydarel;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.QuestionOrderData;
import org.sydarel.mvp.presenter.activity.MainActivity;
import org.sydarel.mvp.presenter.activity.MyCircleActivity;
import org.sydarel.mvp.presenter.activity.PostQuestionActivity;
import org.sydarel.mvp.presenter.activity.PrePayActivity;
import org.sydarel.mvp.presenter.fragment.CircleFragment;
import org.sydarel.util.ChatState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import server.Questions;
import server.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle (paid questions) through its screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so screens one test opened are
        // closed before the next test builds its own.
        TestServer.closeScreens();
    }

    /**
     * Shared counter for the phone numbers of new users. login and otherUser each take the current
     * value and then add one, so every user created in a run has a distinct number and no test
     * logs in as another test's user.
     */
    private static long phone = 13700000100L;

    /**
     * Tests seed and change questions on this state directly, and the app's later requests see
     * those changes. Several tests rely on that by editing a question's status between two clicks.
     */
    private static State server() {
        return TestServer.get().state();
    }

    /**
     * The username comes from the login the app saved, so the record returned is the very user the
     * app is now acting as.
     */
    private static State.User login(String role) {
        LoginData login = TestServer.loginAs(String.valueOf(phone++), role);
        return server().userByName(login.username);
    }

    /** A user of the server who is not the one logged in on the app. */
    private static State.User otherUser() {
        // This user is never logged in on the app, which lets a question or answer belong to
        // someone other than the app's user.
        return server().addUser("86", String.valueOf(phone++), "secret1");
    }

    /**
     * Every voice answer goes to the bucket the voice test checks later. name is the object's key,
     * and seconds becomes the duration the rows print; for example, 4 shows as 00:04.
     */
    private static Questions.AnswerFields voice(String name, int seconds) {
        Questions.AnswerFields voice = new Questions.AnswerFields();
        voice.voiceBucket = "umobmeeting";
        voice.voiceName = name;
        voice.duration = seconds;
        return voice;
    }

    /**
     * The object store is made ready before the screen opens. The wait ends on either rows or a
     * visible no-data view, so a screen with nothing to list still returns.
     */
    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        TestServer.ossReady();
        T activity = TestServer.open(screen, null);
        TestServer.waitFor(() -> list(activity).getAdapter().getItemCount() > 0
                || activity.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The main screen (launched with the saved login) on its circle tab, the tab's first page loaded. */
    private static MainActivity circleTab() throws Exception {
        // Unlike open, this waits only for rows, so the server must already hold a question the
        // tab lists before it is called.
        MainActivity main = TestServer.launch();
        main.findViewById(R.id.navigation_circle).performClick();
        TestServer.waitFor(() -> list(main).getAdapter().getItemCount() > 0);
        return main;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.circle_list);
    }

    /** The row of a question as the list shows it (scrolled into view). */
    private static View row(Activity activity, int questionId) {
        // Rows are created only for positions in view, so each position is scrolled to and the
        // main looper idled before its holder is asked for. A row matches when its content text
        // equals the server's content for the question, so of two questions with the same text the
        // first listed is returned. If nothing matches, the test fails with an AssertionError
        // instead of getting a null.
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (text(holder.itemView, R.id.circle_content).equals(server().questions.find(questionId).content)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("question " + questionId + " is not listed");
    }

    /** The index-th answer shown under a question. */
    private static View answerRow(Activity activity, int questionId, int index) {
        // The nested answer list binds only after the outer row is shown, hence the extra idle.
        // index counts from 0 in the answer adapter's order.
        RecyclerView answers = row(activity, questionId).findViewById(R.id.circle_answer_list);
        shadowOf(Looper.getMainLooper()).idle();
        return answers.findViewHolderForAdapterPosition(index).itemView;
    }

    /** The text under textId of each question the list holds, bound as the list binds its rows. */
    private static List<String> shown(Activity activity, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A fresh holder of view type 0 is created and bound for every position instead of
            // reusing laid-out rows. Items off screen are therefore read too, in adapter order.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            texts.add(text(holder.itemView, textId));
        }
        return texts;
    }

    private static List<String> shownContents(Activity activity) {
        return shown(activity, R.id.circle_content);
    }

    /** Whether the rewards the rows show run down (direction 1) or up (-1). */
    private static boolean rewardsRun(Activity activity, int direction) {
        List<String> rewards = shown(activity, R.id.circle_price);
        // For direction 1 a pair fails when the earlier reward compares lower than the next; for
        // -1 it fails when it compares higher, and equal neighbours pass both ways. Example:
        // rewards 30, 20, 20 give compare values 1 and 0, so direction 1 holds while -1 fails on
        // the first pair, since -1 × 1 < 0. An empty or one-row list passes both ways, and a
        // reward that is not a whole number throws NumberFormatException.
        for (int i = 1; i < rewards.size(); i++) {
            if (direction * Integer.compare(Integer.parseInt(rewards.get(i - 1)), Integer.parseInt(rewards.get(i))) < 0) {
                return false;
            }
        }
        return true;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    private static String toastAfter(Runnable action) throws Exception {
        // Resetting first keeps a toast from earlier in the test from satisfying the wait. The
        // text returned is the latest toast once any has appeared.
        ShadowToast.reset();
        action.run();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Pushes the list up past its end, as a finger does to load the next page. */
    private static void pushUp(Activity activity) {
        // The gesture goes to the list's parent view. The list is first scrolled to its last item
        // and the looper idled, so the push starts at the end. The finger goes down at y 700,
        // moves up in twelve steps from 650 to 100 and lifts at 100, all events carrying the same
        // time.
        View swipe = (View) list(activity).getParent();
        list(activity).scrollToPosition(list(activity).getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 700, 0));
        for (int y = 650; y >= 100; y -= 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void myAskedListPagesOnAndTheAnsweredTabShowsWhatIAnswered() throws Exception {
        // The other user's question is seeded before the app's user exists. The app's user answers
        // it further down, so it belongs on the answered tab and not among the user's own
        // questions.
        Questions.Question answered = server().questions.add(otherUser(), "Which vaccine first?", 20, "ACTIVE");
        State.User me = login("USER");
        // Rewards are 1 to 12 in creation order. Questions 3, 6, 9 and 12 are INACTIVE and the
        // rest ACTIVE.
        for (int i = 1; i <= 12; i++) {
            server().questions.add(me, "My question " + i, i, i % 3 == 0 ? "INACTIVE" : "ACTIVE");
        }
        server().questions.addAnswer(answered, me, voice("Voices1.amr", 5));

        MyCircleActivity screen = open(MyCircleActivity.class);
        assertEquals(string(R.string.circle_my_questions), text(screen.findViewById(R.id.toolbar), R.id.toolbar_title));
        List<String> expected = new ArrayList<>();
        // Questions 12 down to 3 are the ten newest; 2 and 1 arrive only with the next page.
        for (int i = 12; i >= 3; i--) {
            expected.add("My question " + i);
        }
        assertEquals("newest first, unpaid ones too, ten a page", expected, shownContents(screen));

        pushUp(screen);
        TestServer.waitFor(() -> list(screen).getAdapter().getItemCount() == 12);
        // After the second page the list holds all twelve, so the oldest question sits at index
        // 11.
        assertEquals("My question 1", shownContents(screen).get(11));

        screen.findViewById(R.id.my_circle_answered).performClick();
        TestServer.waitFor(() -> list(screen).getAdapter().getItemCount() == 1);
        View row = row(screen, answered.id);
        // The only answer is the one the app's user gave, and a user who has answered gets no
        // answer button on the row.
        assertEquals("1", text(row, R.id.circle_answer_count));
        assertEquals("no second answer from me", View.GONE, row.findViewById(R.id.circle_answer_btn_rl).getVisibility());
    }

    @Test
    public void deleteMyQuestion() throws Exception {
        State.User me = login("USER");
        Questions.Question keep = server().questions.add(me, "Keep this one", 5, "ACTIVE");
        // The question to delete is WAITING, and its row must offer the delete button. After the
        // toast the server must no longer find it, and the list must shrink to the one kept.
        Questions.Question drop = server().questions.add(me, "Delete this one", 5, "WAITING");
        MyCircleActivity screen = open(MyCircleActivity.class);

        View delete = row(screen, drop.id).findViewById(R.id.circle_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(string(R.string.delete_successfully), toastAfter(delete::performClick));
        assertNull(server().questions.find(drop.id));
        TestServer.waitFor(() -> list(screen).getAdapter().getItemCount() == 1);
        assertEquals(keep.content, shownContents(screen).get(0));
    }

    @Test
    public void anUnpaidRewardOpensThePaymentScreen() throws Exception {
        State.User me = login("USER");
        // An INACTIVE question shows a payment prompt on its answer button. The prompt opens the
        // payment screen with an order carrying the question's id and its reward of 88 as the
        // total.
        Questions.Question unpaid = server().questions.add(me, "Paid advice wanted", 88, "INACTIVE");
        MyCircleActivity screen = open(MyCircleActivity.class);

        View row = row(screen, unpaid.id);
        assertEquals(string(R.string.circle_make_payment), text(row, R.id.circle_answer_btn_text));
        row.findViewById(R.id.circle_answer_btn).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrePayActivity.class.getName(), started.getComponent().getClassName());
        QuestionOrderData order = started.getParcelableExtra("orderData");
        assertEquals(unpaid.id, order.questionId);
        assertEquals(88, order.totalPrice);
    }

    @Test
    public void aPaidRewardOpensTheQuestionAndTakingItOpensTheChatWithTheAsker() throws Exception {
        State.User asker = login("USER");
        MainActivity main = circleTab();
        // The circle tab's popup opens the question form. Posting it with a reward leaves the
        // question INACTIVE, and the payment screen follows.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().performClick();
        Activity post = TestServer.next(main, PostQuestionActivity.class);
        ((EditText) post.findViewById(R.id.question_content)).setText("Who can explain my ECG?");
        ((EditText) post.findViewById(R.id.paid_money)).setText("40");
        shadowOf(post).clickMenuItem(R.id.menu_question_post);
        TestServer.waitFor(post::isFinishing);
        Questions.Question waiting = server().questions.newestFirst().get(0);
        assertEquals("INACTIVE", waiting.status);
        Activity prepay = TestServer.next(post, PrePayActivity.class);
        // A package with the payment app's name is installed so the app finds it, and the pay
        // task's test switch makes it report a paid result. The switch is turned off again as soon
        // as the payment screen closes, so later tests see the default.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        PayTask.setAnswerPaidForTests(true);
        prepay.findViewById(R.id.prepay_alipay_select).performClick();
        ImageView alipayRadio = prepay.findViewById(R.id.prepay_alipay_select);
        assertEquals("the chosen way shows the selected art", R.mipmap.pay_btn_radio_s,
                shadowOf(alipayRadio.getDrawable()).getCreatedFromResId());
        prepay.findViewById(R.id.prepay_btn).performClick();
        TestServer.waitFor(prepay::isFinishing);
        PayTask.setAnswerPaidForTests(false);
        // what Alipay's notice to the server does
        server().questions.confirmPayment(waiting.orderNumber);
        // The asker's screens are all closed before an expert logs in on the same app.
        TestServer.closeScreens();

        State.User expert = login("EXPERT");
        MainActivity screen = circleTab();

        View row = row(screen, waiting.id);
        assertEquals(string(R.string.circle_answer_catch), text(row, R.id.circle_answer_btn_text));
        row.findViewById(R.id.circle_answer_btn).performClick();
        // The chat is started asynchronously, so the test waits until a started intent is queued
        // before taking it.
        TestServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        // The chat opens through a view intent whose target and title are the asker's username and
        // nickname. The chat state marks it as coming from this question, and the server records
        // the expert as responder with status RESPONSING.
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("rong", chat.getData().getScheme());
        assertEquals(asker.username, chat.getData().getQueryParameter("targetId"));
        assertEquals(asker.nickname, chat.getData().getQueryParameter("title"));
        assertTrue(ChatState.fromQuestion);
        assertEquals(waiting.content, ChatState.questionContent);
        assertEquals("RESPONSING", waiting.status);
        assertEquals(expert.username, waiting.responder);
    }

    /** The host's microphone: a recording it is asked for holds these bytes. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * The bytes written into every recording file; the voice test compares what the answer's
         * link serves with these.
         */
        static final byte[] SOUND = "#!AMR\n voice of the answer".getBytes(StandardCharsets.US_ASCII);

        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                // Written after super.start() to the output path the app set, so the recording
                // file exists with known content when the app uploads it. An IOException fails the
                // test as an IllegalStateException.
                Files.write(Paths.get(getOutputPath()), SOUND);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The host's speaker: plays any source for three seconds and keeps the last one asked for. */
    @Implements(MediaPlayer.class)
    public static class Speaker extends ShadowMediaPlayer {
        static String source;
        static Speaker last;

        @Implementation
        @Override
        protected void setDataSource(String path) throws IOException {
            // ShadowMediaPlayer refuses a data source it has no media info for. Info with a 3000
            // ms duration and no preparation delay is therefore registered before
            // super.setDataSource. source and last keep the URL and player the test later opens
            // and inspects.
            source = path;
            last = this;
            addMediaInfo(DataSource.toDataSource(path), new MediaInfo(3000, 0));
            super.setDataSource(path);
        }
    }

    /** The host's sound pool: keeps a sound given as an asset's descriptor and gives it an id. */
    @Implements(SoundPool.class)
    public static class Clicker extends ShadowSoundPool {
        static AssetFileDescriptor loaded;

        @Implementation
        protected int load(AssetFileDescriptor sound, int priority) {
            // The descriptor is kept so the test can check its length. The string overload is then
            // called with a fixed name so the shadow hands out an id for it.
            loaded = sound;
            return load("touch.ogg", priority);
        }
    }

    @Test
    @Config(shadows = {Microphone.class, Speaker.class, Clicker.class})
    public void answerByVoiceThenPlayTheAnswerFromItsLink() throws Exception {
        Questions.Question question = server().questions.add(otherUser(), "How to read a sleep study?", 60, "ACTIVE");
        State.User me = login("EXPERT");
        // The microphone permission must be granted before the record button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity screen = circleTab();
        View row = row(screen, question.id);
        assertEquals(string(R.string.circle_answer_provide), text(row, R.id.circle_answer_btn_text));

        row.findViewById(R.id.circle_answer_btn).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A positive length shows the click sound was loaded from a real packaged asset.
        assertTrue("the popup loads the record button's click from the assets", Clicker.loaded.getLength() > 0);
        View record = popup.findViewById(R.id.record_state_img);
        // A long press released at once gives a recording of almost no length. Confirming it
        // brings the too-short toast, and the re-answer button clears it for another try.
        record.performLongClick();
        release(record);
        assertEquals(string(R.string.circle_answer_too_short),
                toastAfter(() -> popup.findViewById(R.id.record_confirm_rl).performClick()));
        popup.findViewById(R.id.record_reanswer_rl).performClick();
        record.performLongClick();
        // 3.5 s of main-looper time pass while the button is held, and the timer shows whole
        // seconds, 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("00:03", text(popup, R.id.record_time_txt));
        release(record);
        assertEquals(string(R.string.circle_answer_success),
                toastAfter(() -> popup.findViewById(R.id.record_confirm_rl).performClick()));

        Questions.Answer answer = question.answers.get(0);
        assertEquals(me.username, answer.userName);
        // The 3.5 s recording reaches the server as a duration of 3 seconds, the same as the
        // timer.
        assertEquals(Integer.valueOf(3), answer.duration);
        assertEquals("umobmeeting", answer.voiceBucket);
        TestServer.waitFor(() -> text(row(screen, question.id), R.id.circle_answer_count).equals("1"));
        View shown = answerRow(screen, question.id, 0);
        assertEquals("00:03", text(shown, R.id.answer_duration));
        assertEquals(me.nickname, text(shown, R.id.answer_name));
        assertEquals("one answer each", View.GONE, row(screen, question.id).findViewById(R.id.circle_answer_btn_rl).getVisibility());

        // Tapping the answer plays it through the speaker shadow. The URL the player was given is
        // then fetched and must return the microphone's bytes, so the recording was uploaded and
        // its link resolves.
        shown.findViewById(R.id.answer_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, Speaker.last.getState());
        try (InputStream link = new URL(Speaker.source).openStream()) {
            assertArrayEquals("the link serves the recording", Microphone.SOUND, readAll(link));
        }
    }

    @Test
    @Config(shadows = {Microphone.class, Speaker.class, Clicker.class})
    public void aRecordingPlayedBackCanBeSentAndAQuestionClosedMeanwhileLeavesNoSpinner() throws Exception {
        Questions.Question question = server().questions.add(otherUser(), "Is a short nap enough?", 10, "ACTIVE");
        login("EXPERT");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity screen = circleTab();
        row(screen, question.id).findViewById(R.id.circle_answer_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View record = popup.getContentView().findViewById(R.id.record_state_img);
        // A 2.5 s recording is made, then the record image gets two plain taps before sending.
        record.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        release(record);
        record.performClick();
        record.performClick();
        // The question is closed on the server after recording but before confirming, so the send
        // is refused. The popup must still close, and the last dialog shown must not be left
        // showing.
        question.status = "CLOSED";
        popup.getContentView().findViewById(R.id.record_confirm_rl).performClick();
        TestServer.waitFor(() -> !popup.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * An up event at (10, 10) ends the long press that performLongClick began, since
     * performLongClick alone sends no up.
     */
    private static void release(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4 KB chunks until read returns 0 or -1, appending the first n bytes of each
        // chunk.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void acceptAnAnswerToMyQuestion() throws Exception {
        State.User me = login("USER");
        Questions.Question mine = server().questions.add(me, "Best knee brace?", 30, "ACTIVE");
        // Two answers from two different users, 4 and 7 seconds long. The first, at index 0, is
        // the one adopted.
        Questions.Answer chosen = server().questions.addAnswer(mine, otherUser(), voice("Voices2.amr", 4));
        server().questions.addAnswer(mine, otherUser(), voice("Voices3.amr", 7));
        MyCircleActivity screen = open(MyCircleActivity.class);

        View answer = answerRow(screen, mine.id, 0);
        assertEquals("00:04", text(answer, R.id.answer_duration));
        assertEquals(View.GONE, answer.findViewById(R.id.circle_answer_best).getVisibility());
        View adopt = answer.findViewById(R.id.answer_adopt);
        assertEquals(View.VISIBLE, adopt.getVisibility());
        assertEquals(string(R.string.circle_adopt_success), toastAfter(adopt::performClick));
        assertTrue(chosen.accepted);
        // Adopting closes the question. Afterwards the best badge shows on the adopted answer, the
        // other answer loses its adopt button, and the closed question offers no delete.
        assertEquals("CLOSED", mine.status);
        TestServer.waitFor(() -> answerRow(screen, mine.id, 0).findViewById(R.id.circle_answer_best).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, answerRow(screen, mine.id, 1).findViewById(R.id.answer_adopt).getVisibility());
        assertEquals(View.GONE, row(screen, mine.id).findViewById(R.id.circle_delete).getVisibility());
    }

    @Test
    public void aQuestionInAChatKeepsItsAnswersWhenItsRowIsBoundAgain() throws Exception {
        login("USER");
        // A RESPONSING question with one answer. Its count must still read 1 after
        // notifyDataSetChanged rebinds every row.
        Questions.Question taken = server().questions.add(otherUser(), "Taken with an answer", 10, "RESPONSING");
        server().questions.addAnswer(taken, otherUser(), voice("Voices4.amr", 6));
        MainActivity screen = circleTab();
        assertEquals("1", text(row(screen, taken.id), R.id.circle_answer_count));
        list(screen).getAdapter().notifyDataSetChanged();
        assertEquals("1", text(row(screen, taken.id), R.id.circle_answer_count));
    }

    @Test
    public void grabRefusalsSayWhyAndAnotherQuestionOfTheSameAskerAsksFirst() throws Exception {
        State.User asker = login("USER");
        // Four WAITING questions from one asker. takenRow and deletedRow are captured while all
        // four are listed, because the deleted one's row disappears later.
        Questions.Question first = server().questions.add(asker, "First ECG question", 10, "WAITING");
        Questions.Question second = server().questions.add(asker, "Second ECG question", 10, "WAITING");
        Questions.Question takenMeanwhile = server().questions.add(asker, "Taken meanwhile", 10, "WAITING");
        Questions.Question deletedMeanwhile = server().questions.add(asker, "Deleted meanwhile", 10, "WAITING");
        login("EXPERT");
        MainActivity screen = circleTab();
        View takenRow = row(screen, takenMeanwhile.id);
        View deletedRow = row(screen, deletedMeanwhile.id);

        row(screen, first.id).findViewById(R.id.circle_answer_btn).performClick();
        // Taking the first question opens the chat. getNextStartedActivity consumes that intent,
        // so the null check at the end sees only later starts.
        TestServer.waitFor(() -> shadowOf(screen).getNextStartedActivity() != null);
        // The asker already has a question in a chat with this expert, so taking the second brings
        // a confirm dialog. Its positive button opens the chat with the asker without taking the
        // second question.
        row(screen, second.id).findViewById(R.id.circle_answer_btn).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.circle_question_in_question) + string(R.string.chatting_with_him),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asker.username, shadowOf(screen).getNextStartedActivity().getData().getQueryParameter("targetId"));
        assertEquals("the asker's other question is not taken", "WAITING", second.status);

        // Each refusal is set up on the server just before its click. First a question someone
        // else has taken. Then the first question, put back to WAITING with no responder, which
        // still refuses this expert. Last, a removed question.
        takenMeanwhile.status = "RESPONSING";
        assertEquals(string(R.string.circle_question_taken),
                toastAfter(() -> takenRow.findViewById(R.id.circle_answer_btn).performClick()));
        first.status = "WAITING";
        first.responder = null;
        assertEquals("a taker the asker turned down may not take it again", string(R.string.circle_question_already_answer),
                toastAfter(() -> row(screen, first.id).findViewById(R.id.circle_answer_btn).performClick()));
        server().questions.remove(deletedMeanwhile);
        assertEquals(string(R.string.circle_question_out_of_date),
                toastAfter(() -> deletedRow.findViewById(R.id.circle_answer_btn).performClick()));
        TestServer.waitFor(() -> !shownContents(screen).contains(deletedMeanwhile.content));
        // None of the refused takes starts another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theTabSortsOpenQuestionsByRewardBothWaysPagesOnAndSearchesAWord() throws Exception {
        login("USER");
        // a closed question above every reward heads the list once the sort's answer is in, and the unsolved filter drops it
        Questions.Question top = server().questions.add(otherUser(), "Closed with the top reward", 1000000, "CLOSED");
        // The newest open question has a reward of 1, so sorting by reward moves it away from the
        // top.
        server().questions.add(otherUser(), "The newest open question", 1, "ACTIVE");
        MainActivity tab = circleTab();
        tab.findViewById(R.id.circle_search_money).performClick();
        TestServer.waitFor(() -> shownContents(tab).get(0).equals(top.content));
        tab.findViewById(R.id.circle_search_complete).performClick();
        TestServer.waitFor(() -> !shownContents(tab).contains(top.content));
        // With the unsolved filter on, the first page holds ten rows. A push up loads more, and
        // then rewards must not rise, no question may appear twice, and each listed question must
        // be ACTIVE, WAITING or RESPONSING.
        assertEquals(10, list(tab).getAdapter().getItemCount());
        pushUp(tab);
        TestServer.waitFor(() -> list(tab).getAdapter().getItemCount() > 10);
        assertTrue(rewardsRun(tab, 1));
        List<String> contents = shownContents(tab);
        assertEquals("no question twice", contents.size(), new HashSet<>(contents).size());
        for (Questions.Question question : server().questions.newestFirst()) {
            // The status is the assertion's message, so a failure names the status that should
            // have been filtered out.
            assertTrue(question.status, !contents.contains(question.content) || Arrays.asList("ACTIVE", "WAITING", "RESPONSING").contains(question.status));
        }

        // A second tap reverses the order to low-to-high and reloads a first page of ten.
        tab.findViewById(R.id.circle_search_money).performClick();
        TestServer.waitFor(() -> list(tab).getAdapter().getItemCount() == 10 && rewardsRun(tab, -1));
        EditText search = CircleFragment.getInstance().getView().findViewById(R.id.expert_search_et);
        // The word is typed in lower case while the questions write it in capitals, so the search
        // ignores case, and the two rows come back in this order. A word no question holds leaves
        // the list empty with the no-data view shown.
        search.setText("mri");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestServer.waitFor(() -> shownContents(tab).equals(Arrays.asList(
                "Which MRI sequence shows an early stroke best?", "Can a pacemaker patient have an MRI scan?")));
        search.setText("zebra");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestServer.waitFor(() -> CircleFragment.getInstance().getView().findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(), shownContents(tab));
    }
}
