/*
 * Exercises the main screen and the screens reached from it under Robolectric, against the
 * in-process test server. Each test saves a login for a new user and drives the app from its
 * launcher, then clicks through tabs, forms and sub-forms and checks the server's state, its
 * object store and what the screens show. Robolectric does not hand results back from screens
 * opened for a result, so subForm and pickSubjects read the request, drive the child screen and
 * deliver its result code and intent to the parent with receiveResult. setUp clears the saved
 * login and the chat client before each test, and tearDown closes the screens after it.
 */
package org.sydarel;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.ExpertAreaData;
import org.sydarel.mvp.model.data.ExpertAuthData;
import org.sydarel.mvp.model.data.ExpertCertData;
import org.sydarel.mvp.model.data.ImageData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.MeetingDetailData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SessionData;
import org.sydarel.mvp.model.data.SimpleSubjectData;
import org.sydarel.mvp.presenter.activity.AddSpeakerActivity;
import org.sydarel.mvp.presenter.activity.CircleAddTagActivity;
import org.sydarel.mvp.presenter.activity.ExpertSubjectActivity;
import org.sydarel.mvp.presenter.activity.InviteExpertSmsActivity;
import org.sydarel.mvp.presenter.activity.LaunchActivity;
import org.sydarel.mvp.presenter.activity.MainActivity;
import org.sydarel.mvp.presenter.activity.MeetingDetailActivity;
import org.sydarel.mvp.presenter.activity.MeetingReleaseActivity;
import org.sydarel.mvp.presenter.activity.MeetingReleaseImgActivity;
import org.sydarel.mvp.presenter.activity.MeetingReleaseIntroActivity;
import org.sydarel.mvp.presenter.activity.MoreMeetingsActivity;
import org.sydarel.mvp.presenter.activity.MyEventActivity;
import org.sydarel.mvp.presenter.activity.MySpecialtyActivity;
import org.sydarel.mvp.presenter.activity.LoginActivity;
import org.sydarel.mvp.presenter.activity.PersonalCVActivity;
import org.sydarel.mvp.presenter.activity.PersonalDataActivity;
import org.sydarel.mvp.presenter.activity.PersonalSettingActivity;
import org.sydarel.mvp.presenter.activity.PostQuestionActivity;
import org.sydarel.mvp.presenter.activity.SelectCountryActivity;
import org.sydarel.mvp.presenter.activity.SessionReleaseActivity;
import org.sydarel.mvp.presenter.activity.SpeakerListActivity;
import org.sydarel.mvp.presenter.activity.SubmitAuthActivity;
import org.sydarel.mvp.presenter.activity.SubmitCertActivity;
import org.sydarel.mvp.presenter.fragment.ConferenceFragment;
import org.sydarel.mvp.presenter.fragment.PersonalCenterFragment;
import org.sydarel.util.CacheUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.rong.imlib.RongIMClient;
import retrofit2.HttpException;
import server.ExpertStore;
import server.MeetingRoutes;
import server.Questions;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.sydarel.TestServer.next;
import static org.sydarel.TestServer.open;
import static org.sydarel.TestServer.parcelled;

/** The main screen and what hangs on it, from the launcher with a saved login. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Shared counter behind every new user's phone number and every stored photo's key; each use
     * takes the current value and then adds one, so no two are equal in a run.
     */
    private static long phone = 13600000100L;
    /**
     * Set by launch and a few tests; later assertions read its username, token, nickname and
     * mobile.
     */
    private LoginData me;

    @Before
    public void setUp() {
        LoginManager.getInstance().clearLogin();
        RongIMClient.reset();
    }

    @After
    public void tearDown() {
        TestServer.closeScreens();
    }

    /** My meetings on the published tab, opened once the purchased tab's answer is in (a later one would overwrite the list). */
    private Activity publishedMeetings(MainActivity main) throws Exception {
        main.findViewById(R.id.mMeeting).performClick();
        Activity events = next(main, MyEventActivity.class);
        TestServer.waitFor(() -> events.findViewById(R.id.my_event_progressBar).getVisibility() != View.VISIBLE);
        events.findViewById(R.id.release_meetings_ctv).performClick();
        return events;
    }

    /** A saved login of a new server user with the role, then the app from its launcher to the loaded main screen. */
    private MainActivity launch(String role) throws Exception {
        // Each call makes a new user, so one test's changes never show in another's profile or
        // lists.
        me = TestServer.loginAs(String.valueOf(phone++), role);
        return TestServer.launch();
    }

    /** The question form, opened from the circle tab's popup, with its text typed. */
    private static Activity questionForm(MainActivity main, String content) {
        main.findViewById(R.id.navigation_circle).performClick();
        // Idling lets the tab switch finish and its popup appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().performClick();
        Activity post = next(main, PostQuestionActivity.class);
        ((EditText) post.findViewById(R.id.question_content)).setText(content);
        return post;
    }

    private static void layout(View view) {
        // Views are measured and laid out at a fixed 1080 × 1920, so list views create the child
        // rows that getChildAt reads. Without it a list has no children.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The text shown under textId inside the view rootId, the first match. */
    private static String text(Activity activity, int rootId, int textId) {
        return ((TextView) activity.findViewById(rootId).findViewById(textId)).getText().toString();
    }

    /** The texts of a list's rows under textId, after laying the screen out. */
    private static List<String> rows(Activity activity, int listId, int textId) {
        layout(activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Only rows laid out on screen are read. Children without a view under textId are skipped,
        // so the result can be shorter than the child count.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** The chip of a subject on the tag screen, as laid out. */
    private static CheckBox chip(Activity tags, String name) throws Exception {
        RecyclerView chips = tags.findViewById(R.id.tag_recycler);
        // Chips exist only once the adapter is set and the list laid out. Their text is trimmed
        // before comparing.
        TestServer.waitFor(() -> chips.getAdapter() != null);
        layout(chips);
        for (int i = 0; i < chips.getChildCount(); i++) {
            CheckBox chip = chips.getChildAt(i).findViewById(R.id.checkbox_tag);
            if (chip != null && chip.getText().toString().trim().equals(name)) {
                return chip;
            }
        }
        throw new AssertionError("no chip " + name);
    }

    /** Picks the subjects on the tag screen the form opened and hands the result back to the form. */
    private void pickSubjects(Activity form, String... names) throws Exception {
        // The request is only peeked, so it stays queued for next to open the tag screen. Its
        // intent is kept to address the result afterwards.
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        Activity tags = next(form, CircleAddTagActivity.class);
        for (String name : names) {
            // Each click toggles a chip, so a name given twice leaves that subject unpicked again.
            chip(tags, name).performClick();
        }
        tags.findViewById(R.id.submit_tag).performClick();
        // The result code and intent the tag screen set are delivered to the form, which
        // Robolectric does not do on its own.
        shadowOf(form).receiveResult(request, shadowOf(tags).getResultCode(), parcelled(shadowOf(tags).getResultIntent()));
    }

    /** A sub-form the form opened for a result: filled by the caller, confirmed, its result handed back. */
    private void subForm(Activity form, Class<? extends Activity> screen, Filler filler) throws Exception {
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        Activity sub = next(form, screen);
        filler.fill(sub);
        sub.findViewById(R.id.toolbar_right_rl).performClick();
        // The sub-screen must have finished before its result code and intent are read.
        TestServer.waitFor(sub::isFinishing);
        shadowOf(form).receiveResult(request, shadowOf(sub).getResultCode(), parcelled(shadowOf(sub).getResultIntent()));
    }

    interface Filler {
        void fill(Activity screen) throws Exception;
    }

    /** The open picker dialog's gallery choice, the picked photo and its crop. */
    private static void photoFromTheGallery(Activity screen) throws Exception {
        // The picker dialog must already be showing. The gallery intent is checked to be
        // ACTION_PICK, answered with the test image's file URI, and the crop step that follows is
        // driven too.
        ShadowDialog.getLatestDialog().findViewById(R.id.fromPhoto).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(SubFormsTest.imageFile())));
        SubFormsTest.crop(screen);
    }

    /** Taps the first cell of a photo grid (its add cell) and adds a photo from the gallery. */
    private static void addGridPhoto(Activity screen, int gridId) throws Exception {
        RecyclerView grid = screen.findViewById(gridId);
        layout(grid);
        // The first cell of an empty grid is its add cell, so the grid is laid out first and that
        // cell tapped.
        grid.getChildAt(0).findViewById(R.id.submit_img_image).performClick();
        photoFromTheGallery(screen);
    }

    private static String names(List<JsonObject> subjects) {
        List<String> names = new ArrayList<>();
        for (JsonObject subject : subjects) {
            // Names come out in the order the server lists the subjects, printed in list form such
            // as [Hypertension, Glaucoma].
            names.add(subject.get("subjectEnName").getAsString());
        }
        return names.toString();
    }

    /** A photo already in the object store (the app's uploads are driven in the tests above). */
    private static String stored(String name) {
        // Three bytes are put in the store under a key made unique by the counter. Applications
        // and meetings can then point at photos without uploading through the app.
        String key = "stored/" + (phone++) + "-" + name;
        TestServer.get().objectStore().put("umobmeeting", key, new byte[]{1, 2, 3}, "image/jpeg");
        return key;
    }

    /** An expert application of the user's, filed through the app's API. */
    private static AccountApiTest.Result<RequestData> apply(LoginData user) throws Exception {
        // A complete application: identity, one certificate photo and one primary area on subject
        // 11, each photo a stored object. It is sent with the user's username and token, and await
        // blocks until the call answers.
        ExpertAuthData form = new ExpertAuthData();
        form.realName = "Zhang Wei";
        form.identityType = "ID";
        form.identityNumber = "110101199001011234";
        form.experience = "Twenty years in cardiology";
        form.avatarBucket = form.identityFrontBucket = form.identityBackBucket = "umobmeeting";
        form.avatarName = stored("avatar.jpg");
        form.identityFrontName = stored("front.jpg");
        form.identityBackName = stored("back.jpg");
        ExpertCertData certificate = new ExpertCertData();
        certificate.imageBucket = "umobmeeting";
        certificate.imageName = stored("certificate.jpg");
        form.certificates = Collections.singletonList(certificate);
        ExpertAreaData area = new ExpertAreaData();
        area.subjectId = 11;
        area.primary = true;
        area.description = "Rhythm disorders and pacing";
        form.areas = Collections.singletonList(area);
        AccountApiTest.Result<RequestData> result = new AccountApiTest.Result<>();
        ApiModel.getInstance().submitExpertAuth(result, form, user.username, user.token);
        return result.await();
    }

    /** A meeting of the user's, published through the app's API. */
    private static AccountApiTest.Result<RequestData> publish(LoginData user) throws Exception {
        // A public meeting with one venue image, subject 11 and one session inside the meeting's
        // hours, sent with the user's credentials.
        MeetingDetailData meeting = new MeetingDetailData();
        meeting.name = "Pacing Workshop";
        meeting.startTime = "2030-06-01 09:00:00";
        meeting.endTime = "2030-06-01 17:00:00";
        meeting.location = "Room One";
        meeting.description = "Hands on pacing";
        meeting.privacyType = "PUBLIC";
        ImageData image = new ImageData();
        image.bucket = "umobmeeting";
        image.name = stored("venue.jpg");
        meeting.images.add(image);
        SimpleSubjectData subject = new SimpleSubjectData();
        subject.id = 11;
        meeting.subjects.add(subject);
        SessionData session = new SessionData();
        session.name = "Morning practice";
        session.startTime = "2030-06-01 09:00:00";
        session.endTime = "2030-06-01 12:00:00";
        meeting.sessions.add(session);
        AccountApiTest.Result<RequestData> result = new AccountApiTest.Result<>();
        ApiModel.getInstance().createMeeting(result, meeting, user.username, user.token);
        return result.await();
    }

    private static int status(AccountApiTest.Result<?> result) {
        // 200 when the call ended without error, otherwise the HTTP code. Any error that is not an
        // HttpException throws ClassCastException here.
        return result.error == null ? 200 : ((HttpException) result.error).code();
    }

    private MainActivity me(MainActivity main) {
        // The personal tab is laid out right away so its views have sizes and their texts can be
        // read.
        main.findViewById(R.id.navigation_me).performClick();
        layout(main.getWindow().getDecorView());
        return main;
    }

    @Test
    public void aSavedLoginLandsOnTheMainScreenWithFiveTabsShowingTheServersContent() throws Exception {
        MainActivity main = launch("USER");
        // The bottom navigation's first child holds the item views. The selected item shows its
        // large label and the others their small ones, so the label read depends on isSelected.
        ViewGroup items = (ViewGroup) ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            TextView label = item.findViewById(item.isSelected() ? R.id.largeLabel : R.id.smallLabel);
            assertEquals("every tab shows its label", View.VISIBLE, label.getVisibility());
            labels.add(label.getText().toString());
        }
        assertEquals("[Conference, Circle, Experts, Messages, Me]", labels.toString());
        assertEquals("Cardiology Summit 2027", text(main, R.id.conf_top_rated_content, R.id.meeting_item_title_txt));
        TestServer.waitFor(() -> ((RecyclerView) main.findViewById(R.id.circle_list)).getAdapter().getItemCount() > 0);
        Questions.Question newest = null;
        for (Questions.Question question : TestServer.get().state().questions.newestFirst()) {
            // newest keeps its first value once set, so it ends as the first question in
            // newest-first order that is not INACTIVE. An INACTIVE question at the top is passed
            // over.
            newest = newest != null || "INACTIVE".equals(question.status) ? newest : question;
        }
        assertEquals("the newest paid-up question first", newest.content, rows(main, R.id.circle_list, R.id.circle_content).get(0));
        // the three best-rated experts head the list as pictures, the rows follow
        TestServer.waitFor(() -> !rows(main, R.id.suggest_expert_recycler, R.id.tv_follower_user_name).isEmpty());
        assertEquals("张建国", rows(main, R.id.suggest_expert_recycler, R.id.tv_follower_user_name).get(0));
        // The toolbar title here comes from the messages screen's string.
        assertEquals(string(R.string.fragment_message), text(main, R.id.toolbar, R.id.toolbar_title));
        me(main);
        assertEquals(me.nickname, ((TextView) main.findViewById(R.id.name)).getText().toString());
        TestServer.waitFor(() -> string(R.string.my_link_application).equals(((TextView) main.findViewById(R.id.authentication)).getText().toString()));
    }

    @Test
    public void theHomeFeedShowsItsBannersAndRowsAndARowOpensItsMeeting() throws Exception {
        MainActivity main = launch("USER");
        ViewPager banners = main.findViewById(R.id.conf_meeting_vp);
        // One banner, and one dot for it under the pager.
        assertEquals(1, banners.getAdapter().getCount());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.conf_meeting_dot)).getChildCount());
        // no followed subjects yet: the interest row asks for some
        assertEquals(View.VISIBLE, main.findViewById(R.id.conf_add_fields_rl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.conf_interest_content).getVisibility());
        TestServer.waitFor(() -> "Open Lecture 1".equals(text(main, R.id.conf_free_content, R.id.meeting_item_title_txt)));
        // the link the banner's view loads serves its picture
        String[] links = ReflectionHelpers.getField(ReflectionHelpers.getField(ConferenceFragment.getInstance(), "viewDelegate"), "bannerUrls");
        try (InputStream picture = new URL(links[0]).openStream()) {
            assertNotNull(BitmapFactory.decodeStream(picture));
        }
        layout(main.getWindow().getDecorView());
        banners.getChildAt(0).performClick();
        // A banner opens the more-meetings list with the type shown, and the first top-rated item
        // opens its meeting's detail with id 10001.
        assertEquals("beststared", next(main, MoreMeetingsActivity.class).getIntent().getStringExtra("type"));
        main.findViewById(R.id.conf_item_top_rated_0).performClick();
        assertEquals(10001, next(main, MeetingDetailActivity.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void followedSubjectsFillTheInterestRow() throws Exception {
        MainActivity main = launch("USER");
        main.findViewById(R.id.conf_add_fields_btn).performClick();
        // The main screen finishes when the tag screen opens and is closed here, so the main
        // screen the tag screen starts is a new one.
        assertTrue("the home screen closes for the tag screen", main.isFinishing());
        Activity tags = next(main, CircleAddTagActivity.class);
        TestServer.close(main);
        chip(tags, "Arrhythmia").performClick();
        chip(tags, "Glaucoma").performClick();
        tags.findViewById(R.id.submit_tag).performClick();
        TestServer.waitFor(tags::isFinishing);
        MainActivity again = next(tags, MainActivity.class);
        TestServer.waitFor(() -> again.findViewById(R.id.conf_interest_content).getVisibility() == View.VISIBLE);
        // Two followed subjects fill two interest slots, and the third slot stays hidden.
        assertEquals("Cardiology Summit 2027", text(again, R.id.conf_item_interest_0, R.id.meeting_item_title_txt));
        assertEquals("Glaucoma Workshop", text(again, R.id.conf_item_interest_1, R.id.meeting_item_title_txt));
        assertEquals(View.GONE, again.findViewById(R.id.conf_item_interest_2).getVisibility());
    }
    @Test
    public void publishAMeetingWithAVenuePhotoASpeakerAndASessionAndFindItUnderMyPublishedMeetings() throws Exception {
        MainActivity main = me(launch("EXPERT"));
        main.findViewById(R.id.mRelease).performClick();
        Activity release = next(main, MeetingReleaseActivity.class);
        SubFormsTest.type(release, R.id.release_name, "Heart Rhythm Day");
        SubFormsTest.pickTime(release, R.id.release_starting, 2030, 5, 1, 9, 0);
        SubFormsTest.pickTime(release, R.id.release_end, 2030, 5, 1, 17, 0);
        SubFormsTest.type(release, R.id.meeting_release_venue, "Harbour Hall");
        SubFormsTest.type(release, R.id.meeting_release_price, "120");
        release.findViewById(R.id.meeting_release_venue_photo).performClick();
        // Sub-forms are opened and answered in the order the form expects. The speaker list's own
        // sub-form runs inside its filler, so the speaker reaches the list before the list's
        // result goes back to the form.
        subForm(release, MeetingReleaseImgActivity.class, photos -> addGridPhoto(photos, R.id.meeting_release_img_grid));
        release.findViewById(R.id.meeting_release_type).performClick();
        pickSubjects(release, "Arrhythmia");
        release.findViewById(R.id.meeting_release_introduction).performClick();
        subForm(release, MeetingReleaseIntroActivity.class, intro -> ((EditText) intro.findViewById(R.id.des_edit)).setText("A day on the rhythm of the heart"));
        release.findViewById(R.id.meeting_release_guests).performClick();
        subForm(release, SpeakerListActivity.class, speakers -> {
            speakers.findViewById(R.id.speaker_list_add).performClick();
            subForm(speakers, AddSpeakerActivity.class, speaker -> {
                SubFormsTest.type(speaker, R.id.add_speaker_name, "Lin Wei");
                SubFormsTest.type(speaker, R.id.add_speaker_company_name, "City Hospital");
                SubFormsTest.type(speaker, R.id.add_speaker_post, "Professor");
                SubFormsTest.type(speaker, R.id.add_speaker_intro, "Arrhythmia research");
                speaker.findViewById(R.id.add_photo).performClick();
                photoFromTheGallery(speaker);
            });
        });
        release.findViewById(R.id.meeting_release_add_session).performClick();
        subForm(release, SessionReleaseActivity.class, session -> {
            SubFormsTest.type(session, R.id.release_name, "Morning cases");
            SubFormsTest.type(session, R.id.session_release_price, "60");
            ((EditText) session.findViewById(R.id.session_release_description)).setText("Case reviews");
            SubFormsTest.pickTime(session, R.id.release_starting, 2030, 5, 1, 9, 0);
            SubFormsTest.pickTime(session, R.id.release_end, 2030, 5, 1, 12, 0);
        });

        // The confirm button asks about a password, and the negative button leaves the meeting
        // public.
        release.findViewById(R.id.toolbar_right_rl).performClick();
        // no password: a public meeting
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.waitFor(release::isFinishing);
        JsonObject published = MeetingRoutes.of(TestServer.get().state()).publishedBy(me.username).get(0);
        // A new meeting waits in AUDITING. Its venue image and speaker photo must both exist in
        // the object store under the bucket and name the server recorded.
        assertEquals("AUDITING", published.get("auditStatus").getAsString());
        JsonObject venue = published.getAsJsonArray("images").get(0).getAsJsonObject();
        JsonObject speaker = published.getAsJsonArray("guests").get(0).getAsJsonObject();
        assertEquals("Lin Wei", speaker.get("name").getAsString());
        assertEquals("Morning cases", published.getAsJsonArray("sessions").get(0).getAsJsonObject().get("name").getAsString());
        assertNotNull(TestServer.get().objectStore().get(venue.get("bucket").getAsString(), venue.get("name").getAsString()));
        assertNotNull(TestServer.get().objectStore().get(speaker.get("imageBucket").getAsString(), speaker.get("imageName").getAsString()));

        Activity events = publishedMeetings(main);
        TestServer.waitFor(() -> ((RecyclerView) events.findViewById(R.id.meeting_content_recyclerView)).getAdapter().getItemCount() > 0);
        // The published tab must list only this meeting, marked as being examined.
        assertEquals("[Heart Rhythm Day]", rows(events, R.id.meeting_content_recyclerView, R.id.my_event_title).toString());
        assertEquals("[" + string(R.string.myEvent_status_in_examine) + "]", rows(events, R.id.meeting_content_recyclerView, R.id.meeting_status).toString());
    }
    @Test
    public void postAQuestionWithAPictureAndTwoSubjects() throws Exception {
        MainActivity main = launch("USER");
        Activity post = questionForm(main, "Which blood pressure target after a stroke?");
        RecyclerView pictures = post.findViewById(R.id.question_picture_recycler);
        layout(pictures);
        // The first cell of the picture list is its add cell. The storage permission is granted
        // after the tap and before the gallery is chosen.
        pictures.getChildAt(0).findViewById(R.id.question_image).performClick();
        shadowOf(post.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.fromPhoto).performClick();
        Intent gallery = shadowOf(post).getNextStartedActivity();
        shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(SubFormsTest.imageFile())));
        post.findViewById(R.id.layout_question_areas).performClick();
        pickSubjects(post, "Hypertension", "Glaucoma");
        // the picture counts once its upload has finished
        TestServer.waitFor(() -> !((List<?>) ReflectionHelpers.getField(post, "images")).isEmpty());
        // No reward was typed, and the posted question is ACTIVE at once with the subjects in the
        // order picked.
        shadowOf(post).clickMenuItem(R.id.menu_question_post);
        TestServer.waitFor(post::isFinishing);

        Questions.Question question = TestServer.get().state().questions.newestFirst().get(0);
        assertEquals("Which blood pressure target after a stroke?", question.content);
        assertEquals("ACTIVE", question.status);
        assertEquals("[Hypertension, Glaucoma]", names(question.subjects));
        JsonObject picture = question.images.get(0);
        assertNotNull(TestServer.get().objectStore().get(picture.get("bucket").getAsString(), picture.get("name").getAsString()));
        // The new question must then head the circle list of the still open main screen.
        TestServer.waitFor(() -> rows(main, R.id.circle_list, R.id.circle_content).get(0).equals(question.content));
    }
    @Test
    public void aPictureWhoseUploadFailedIsDeletedAndAPostRetriedAfterAFailure() throws Exception {
        Activity post = questionForm(launch("USER"), "Which rash is this?");
        shadowOf(post.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pictures = post.findViewById(R.id.question_picture_recycler);
        // the object store is down for the first picture only
        TestServer.get().objectStore().stop();
        // Two pictures are picked. Only the first meets a stopped store and waits for the failure
        // toast, after which the store is started again.
        for (int picture = 0; picture < 2; picture++) {
            layout(pictures);
            pictures.getChildAt(picture).findViewById(R.id.question_image).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.fromPhoto).performClick();
            Intent gallery = shadowOf(post).getNextStartedActivity();
            shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(SubFormsTest.imageFile())));
            if (picture == 0) {
                TestServer.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
                TestServer.get().objectStore().start(0);
            }
        }
        // imageName holds the name of the last upload, the picture that did reach the store.
        String uploaded = ReflectionHelpers.getField(post, "imageName");
        List<?> images = ReflectionHelpers.getField(post, "images");
        TestServer.waitFor(() -> images.size() == 1);
        layout(pictures);
        // Cell 0 holds the picture whose upload failed, and it is deleted so only the uploaded one
        // is posted.
        pictures.getChildAt(0).findViewById(R.id.picture_delete).performClick();

        // the post fails while the server is down: its menu item works again
        int port = URI.create(System.getProperty("sydarel.baseUrl")).getPort();
        MenuItem send = shadowOf(post).getOptionsMenu().findItem(R.id.menu_question_post);
        // The post is sent while the server is stopped, and the send item must be enabled again
        // after the failure. finally restarts the server at its own port even if an assertion
        // fails.
        TestServer.get().stop();
        try {
            post.onOptionsItemSelected(send);
            TestServer.waitFor(() -> string(R.string.connect_fail).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(send.isEnabled());
        } finally {
            TestServer.get().start(port);
        }
        post.onOptionsItemSelected(send);
        TestServer.waitFor(post::isFinishing);
        Questions.Question question = TestServer.get().state().questions.newestFirst().get(0);
        assertEquals(1, question.images.size());
        // The retried post carries one picture, and it is the uploaded one.
        assertEquals(uploaded, question.images.get(0).get("name").getAsString());
    }
    @Test
    public void applyForExpertCertificationWithItsPhotosAndSeeItVerifying() throws Exception {
        MainActivity main = me(launch("USER"));
        TextView status = main.findViewById(R.id.authentication);
        TestServer.waitFor(() -> string(R.string.my_link_application).equals(status.getText().toString()));
        status.performClick();
        Activity form = next(main, SubmitAuthActivity.class);
        SubFormsTest.type(form, R.id.auth_name, "Zhang Wei");
        SubFormsTest.type(form, R.id.auth_number, "110101199001011234");
        form.findViewById(R.id.auth_type).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Avatar, ID front and ID back are each picked from the gallery and cropped in turn.
        for (int photo : new int[]{R.id.auth_photo, R.id.front_input_photo, R.id.back_input_photo}) {
            form.findViewById(photo).performClick();
            photoFromTheGallery(form);
        }
        form.findViewById(R.id.auth_certification).findViewById(R.id.item_choose_content).performClick();
        // The certificate sub-form adds a photo to its grid, and the CV sub-form takes a text.
        // Both results return to the form before the major area's subject and description are set.
        subForm(form, SubmitCertActivity.class, certificates -> addGridPhoto(certificates, R.id.submit_cert_grid));
        form.findViewById(R.id.auth_personal_cv).findViewById(R.id.item_choose_content).performClick();
        subForm(form, PersonalCVActivity.class, cv -> ((EditText) cv.findViewById(R.id.des_edit)).setText("Twenty years in cardiology"));
        View major = form.findViewById(R.id.auth_major_areas);
        major.findViewById(R.id.item_area_top).performClick();
        pickSubjects(form, "Arrhythmia");
        ((EditText) major.findViewById(R.id.item_area_des_et)).setText("Rhythm disorders and pacing");
        form.findViewById(R.id.toolbar_right_rl).performClick();
        TestServer.waitFor(form::isFinishing);

        JsonObject application = ExpertStore.of(TestServer.get().state()).current(me.username);
        assertEquals("Zhang Wei", application.get("realName").getAsString());
        assertEquals("Arrhythmia", application.getAsJsonArray("areas").get(0).getAsJsonObject().get("englishName").getAsString());
        JsonObject certificate = application.getAsJsonArray("certificates").get(0).getAsJsonObject();
        for (String[] photo : new String[][]{{"avatarBucket", "avatarName"}, {"identityFrontBucket", "identityFrontName"},
                {"identityBackBucket", "identityBackName"}}) {
            // Each photo field pair on the stored application must name an object present in the
            // store.
            assertNotNull(TestServer.get().objectStore().get(application.get(photo[0]).getAsString(), application.get(photo[1]).getAsString()));
        }
        assertNotNull(TestServer.get().objectStore().get(certificate.get("imageBucket").getAsString(), certificate.get("imageName").getAsString()));
        // back on the personal page the application shows as being verified
        main.findViewById(R.id.navigation_home).performClick();
        me(main);
        TestServer.waitFor(() -> string(R.string.personal_center_auth_processing).equals(status.getText().toString()));
    }
    @Test
    public void aSubjectPickedAndDroppedAgainLeavesTheMajorAreaUnchosen() throws Exception {
        TestServer.loginAs(String.valueOf(phone++), "USER");
        Activity form = open(SubmitAuthActivity.class, null);
        View major = form.findViewById(R.id.auth_major_areas);
        String unchosen = ((TextView) major.findViewById(R.id.item_area_name)).getText().toString();
        major.findViewById(R.id.item_area_top).performClick();
        // Picking the same chip twice toggles it off, so the area's name must stay the text it
        // showed before.
        pickSubjects(form, "Arrhythmia", "Arrhythmia");
        assertEquals(unchosen, ((TextView) major.findViewById(R.id.item_area_name)).getText().toString());
    }
    @Test
    public void editTheProfileAndUploadAnAvatar() throws Exception {
        MainActivity main = me(launch("USER"));
        main.findViewById(R.id.mPersonalData).performClick();
        Activity profile = next(main, PersonalDataActivity.class);
        ((EditText) profile.findViewById(R.id.nickname).findViewById(R.id.right_et)).setText("Lin");
        ((EditText) profile.findViewById(R.id.email).findViewById(R.id.right_et)).setText("lin@example.org");
        profile.findViewById(R.id.mPersonalIcon).performClick();
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photoFromTheGallery(profile);
        shadowOf(profile).clickMenuItem(R.id.menu_profile_save);
        TestServer.waitFor(profile::isFinishing);

        State.User user = TestServer.get().state().userByName(me.username);
        assertEquals("Lin", user.nickname);
        assertEquals("lin@example.org", user.email);
        assertNotNull("the avatar reached the object store", TestServer.get().objectStore().get(user.avatarBucket, user.avatarName));
        // The personal tab shows the new nickname without reopening.
        assertEquals("Lin", ((TextView) main.findViewById(R.id.name)).getText().toString());
        // a later save, the e-mail now held (past the save button's two-second guard)
        Thread.sleep(2000);
        main.findViewById(R.id.mPersonalData).performClick();
        Activity again = next(main, PersonalDataActivity.class);
        ((EditText) again.findViewById(R.id.nickname).findViewById(R.id.right_et)).setText("Lina");
        shadowOf(again).clickMenuItem(R.id.menu_profile_save);
        TestServer.waitFor(again::isFinishing);
        // The second save changes only the nickname, and the stored e-mail must remain.
        assertEquals("Lina", user.nickname);
        assertEquals("lin@example.org", user.email);
    }

    @Test
    public void aPhotoTakenWhileTheProfileScreenIsRecreatedGoesOnToTheCrop() throws Exception {
        me = TestServer.loginAs(String.valueOf(phone++), "USER");
        ActivityController<PersonalDataActivity> controller = Robolectric.buildActivity(PersonalDataActivity.class).setup();
        controller.get().findViewById(R.id.mPersonalIcon).performClick();
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowDialog.getLatestDialog().findViewById(R.id.fromCamera).performClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        // The test image is copied to the path the camera intent asked for. The screen is then
        // recreated before the result arrives, so the new instance must still know that path and
        // go on to the crop.
        Files.copy(SubFormsTest.imageFile().toPath(), new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        controller.recreate();
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        SubFormsTest.crop(controller.get());
        // This screen was built by its own controller, and the test tears it down itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void clearTheCacheThenLogOutAndLandOnTheLogin() throws Exception {
        MainActivity main = me(launch("USER"));
        File cached = new File(main.getCacheDir(), "pictures/banner.jpg");
        cached.getParentFile().mkdirs();
        // A 4096-byte file in the cache makes the shown size differ from what remains after
        // clearing.
        Files.write(cached.toPath(), new byte[4096]);
        PersonalCenterFragment.getInstance().getView().findViewById(R.id.toolbar_right_rl).performClick();
        Activity settings = next(main, PersonalSettingActivity.class);
        TextView size = settings.findViewById(R.id.remove_cache).findViewById(R.id.rightText);
        String before = size.getText().toString();
        // The size shown must equal what CacheUtil computes, both before clearing and after.
        assertEquals(CacheUtil.getTotalCacheSize(main), before);
        settings.findViewById(R.id.remove_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertFalse(before.equals(size.getText().toString()));
        assertEquals(CacheUtil.getTotalCacheSize(main), size.getText().toString());

        main.findViewById(R.id.ctv_logoff).performClick();
        TestServer.waitFor(main::isFinishing);
        // Logging off ends the session on the server, leaves the app in the VISITOR role, and goes
        // through the launcher to the login screen.
        assertNull("the server ended the session", TestServer.get().state().authenticate(me.username, me.token));
        assertEquals("VISITOR", LoginManager.getInstance().getRole());
        next(next(main, LaunchActivity.class), LoginActivity.class);
    }
    @Test
    public void aRejectedApplicationIsLoadedCorrectedAndSentAgain() throws Exception {
        MainActivity main = me(launch("USER"));
        assertEquals(200, status(apply(me)));
        // A second application while one is pending gets 409 from the server.
        assertEquals("one application at a time", 409, status(apply(me)));
        ExpertStore.of(TestServer.get().state()).review(me.username, false, "The ID photo is unreadable");
        main.findViewById(R.id.navigation_home).performClick();
        me(main);
        TextView status = main.findViewById(R.id.authentication);
        TestServer.waitFor(() -> string(R.string.personal_center_auth_failed).equals(status.getText().toString()));
        status.performClick();
        Activity form = next(main, SubmitAuthActivity.class);
        EditText number = form.findViewById(R.id.auth_number).findViewById(R.id.item_edit_et);
        // The form loads the rejected application, so the wait ends once the stored identity
        // number has filled its field.
        TestServer.waitFor(() -> number.getText().length() > 0);
        assertEquals("Zhang Wei", ((EditText) form.findViewById(R.id.auth_name).findViewById(R.id.item_edit_et)).getText().toString());
        number.setText("110101199001015678");
        form.findViewById(R.id.toolbar_right_rl).performClick();
        TestServer.waitFor(form::isFinishing);
        JsonObject application = ExpertStore.of(TestServer.get().state()).current(me.username);
        assertEquals("VERIFYING", application.get("status").getAsString());
        assertEquals("110101199001015678", application.get("identityNumber").getAsString());
        // After resending, the application is VERIFYING with the new number, and its stored
        // certificate is kept.
        assertEquals("the stored photos are kept", 1, application.getAsJsonArray("certificates").size());
    }

    /** A new user applies, is approved, and opens the specialty screen from the personal tab. */
    private Activity specialtyOfAnApprovedExpert() throws Exception {
        MainActivity main = me(launch("USER"));
        // The application names subject 11 as its primary area and is approved on the server at
        // once.
        apply(me);
        ExpertStore.of(TestServer.get().state()).review(me.username, true, null);
        // the next login carries the new role
        me.role = new ArrayList<>(Collections.singletonList("EXPERT"));
        // The login is saved again with the EXPERT role, using the mobile and the password the
        // test users share.
        LoginManager.getInstance().saveLogin(me, "PHONE", "86", me.mobile, "secret1");
        main.findViewById(R.id.mField).performClick();
        return next(main, MySpecialtyActivity.class);
    }

    @Test
    public void anApprovedExpertChangesThePriceOfAnArea() throws Exception {
        Activity specialty = specialtyOfAnApprovedExpert();
        specialty.findViewById(R.id.my_good_field).performClick();
        Activity areas = next(specialty, ExpertSubjectActivity.class);
        EditText price = areas.findViewById(R.id.et_price1);
        // The price field fills once the expert's areas load. The first area's subject shows as
        // Arrhythmia.
        TestServer.waitFor(() -> price.getText().length() > 0);
        assertEquals("Arrhythmia", ((TextView) areas.findViewById(R.id.tv_subject1)).getText().toString());
        price.setText("300");
        shadowOf(areas).clickMenuItem(R.id.menu_profile_confirm);
        TestServer.waitFor(areas::isFinishing);
        JsonObject area = ExpertStore.of(TestServer.get().state()).current(me.username).getAsJsonArray("areas").get(0).getAsJsonObject();
        // The stored area must carry the new price of 300 and keep its subject.
        assertEquals(300, area.get("price").getAsInt());
        assertEquals("Arrhythmia", area.get("englishName").getAsString());
    }

    @Test
    public void anExpertAddsTwoAreasThenDeletesTheSecondAfterPickingItsSubjectAnew() throws Exception {
        Activity specialty = specialtyOfAnApprovedExpert();
        specialty.findViewById(R.id.my_good_field).performClick();
        Activity areas = next(specialty, ExpertSubjectActivity.class);
        TestServer.waitFor(() -> ((EditText) areas.findViewById(R.id.et_price1)).length() > 0);
        // Each add button opens the next slot, so two clicks show slots two and three.
        areas.findViewById(R.id.add_arear1).performClick();
        areas.findViewById(R.id.add_arear2).performClick();
        assertEquals("the third slot opens", View.VISIBLE, areas.findViewById(R.id.third).getVisibility());
        int[][] slots = {{R.id.layout_areas2, R.id.tv_desciption2, R.id.et_price2}, {R.id.layout_areas3, R.id.tv_desciption3, R.id.et_price3}};
        String[] subjects = {"Hypertension", "Glaucoma"};
        // Slots two and three each get a subject, a description and a price of 100.
        for (int i = 0; i < 2; i++) {
            areas.findViewById(slots[i][0]).performClick();
            pickSubjects(areas, subjects[i]);
            ((EditText) areas.findViewById(slots[i][1])).setText("Clinic for " + subjects[i]);
            ((EditText) areas.findViewById(slots[i][2])).setText("100");
        }
        shadowOf(areas).clickMenuItem(R.id.menu_profile_confirm);
        TestServer.waitFor(areas::isFinishing);

        specialty.findViewById(R.id.my_good_field).performClick();
        Activity again = next(specialty, ExpertSubjectActivity.class);
        // The third slot's price fills once all three areas load.
        TestServer.waitFor(() -> ((EditText) again.findViewById(R.id.et_price3)).length() > 0);
        again.findViewById(R.id.layout_areas2).performClick();
        // Slot two's subject is changed before slot two is deleted. The save must then hold two
        // areas, the second being the former third.
        pickSubjects(again, "Lecture");
        again.findViewById(R.id.layout_areas2).performLongClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(again).clickMenuItem(R.id.menu_profile_confirm);
        TestServer.waitFor(again::isFinishing);
        JsonArray stored = ExpertStore.of(TestServer.get().state()).current(me.username).getAsJsonArray("areas");
        assertEquals(2, stored.size());
        assertEquals("the third area moved up, not the subject picked for the deleted one",
                "Glaucoma", stored.get(1).getAsJsonObject().get("englishName").getAsString());
    }

    @Test
    public void aRejectedMeetingIsEditedFromMyMeetingsAndWaitsForReviewAgain() throws Exception {
        // A plain user's publish is refused with 403.
        assertEquals("only experts and organizers publish", 403, status(publish(TestServer.loginAs(String.valueOf(phone++), "USER"))));
        MainActivity main = me(launch("EXPERT"));
        assertEquals(200, status(publish(me)));
        MeetingRoutes meetings = MeetingRoutes.of(TestServer.get().state());
        int id = meetings.publishedBy(me.username).get(0).get("id").getAsInt();
        // An edit is refused with 409 while the meeting is under review. It is then rejected with
        // a message, which the edit screen shows when it opens.
        assertEquals("a meeting under review is not edited", 409, status(edit(id)));
        meetings.review(id, false, "Name the venue in full");
        Activity events = publishedMeetings(main);
        RecyclerView list = events.findViewById(R.id.meeting_content_recyclerView);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        list.getChildAt(0).performClick();
        Activity release = next(events, MeetingReleaseActivity.class);
        TextView message = release.findViewById(R.id.meeting_release_audit_message);
        TestServer.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Name the venue in full", message.getText().toString());
        // the type screen opens with the meeting's subject chosen and gives it back
        release.findViewById(R.id.meeting_release_type).performClick();
        // Passing no names confirms the tag screen without changing what it preselected.
        pickSubjects(release);
        SubFormsTest.type(release, R.id.meeting_release_venue, "Room One of the Heart Centre");
        release.findViewById(R.id.toolbar_right_rl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.waitFor(release::isFinishing);
        JsonObject edited = meetings.publishedBy(me.username).get(0);
        assertEquals("Room One of the Heart Centre", edited.get("location").getAsString());
        assertEquals("AUDITING", edited.get("auditStatus").getAsString());
        assertEquals("Pacing Workshop", edited.get("name").getAsString());
        // The edit keeps the name and subject, updates the venue, and sends the meeting back to
        // AUDITING.
        assertEquals("[11]", edited.get("subjects").toString());
    }

    private AccountApiTest.Result<RequestData> edit(int id) throws Exception {
        // An empty meeting body, used only to see the server refuse an edit.
        MeetingDetailData meeting = new MeetingDetailData();
        AccountApiTest.Result<RequestData> result = new AccountApiTest.Result<>();
        ApiModel.getInstance().updateMeeting(result, id, meeting, me.username, me.token);
        return result.await();
    }

    @Test
    public void inviteAnExpertBySmsUnlessTheNumberIsAUserAlready() throws Exception {
        launch("USER");
        Activity invite = open(InviteExpertSmsActivity.class, null);
        invite.findViewById(R.id.region).performClick();
        Intent request = shadowOf(invite).peekNextStartedActivityForResult().intent;
        Activity countries = next(invite, SelectCountryActivity.class);
        RecyclerView list = countries.findViewById(R.id.select_recyclerView);
        TestServer.waitFor(() -> list.getAdapter() != null);
        layout(list);
        // The first country in the list gives the area code checked at the end. Its result is
        // delivered as the country screen set it.
        list.getChildAt(0).performClick();
        shadowOf(invite).receiveResult(request, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        ((EditText) invite.findViewById(R.id.invite_name)).setText("Zhao Min");
        ((EditText) invite.findViewById(R.id.invite_phone)).setText(me.mobile);
        invite.findViewById(R.id.btn_invite).performClick();
        // The user's own number is already registered, so the invitation is refused with a toast
        // and the screen stays open.
        TestServer.waitFor(() -> "被邀请手机号已经注册".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) invite.findViewById(R.id.invite_phone)).setText("13611110000");
        invite.findViewById(R.id.btn_invite).performClick();
        TestServer.waitFor(invite::isFinishing);
        JsonObject invitation = ExpertStore.of(TestServer.get().state()).invitations().get(0);
        assertEquals("Zhao Min", invitation.get("realName").getAsString());
        // A new number is accepted, and the invitation stores the name and the area code with its
        // plus sign.
        assertEquals("+86", invitation.get("mobileAreaCode").getAsString());
    }
    @Test
    public void aLoginAskedForOnAnOpenMeetingReturnsToItAndNotToTheMainScreen() throws Exception {
        String mobile = String.valueOf(phone++);
        // The user exists on the server, but no login is saved, so the app acts as a visitor.
        TestServer.get().state().addUser("86", mobile, "secret1");
        TestServer.ossReady();
        // a shared link opens the meeting without the launcher; a visitor taps play on a free session
        MeetingDetailActivity detail = open(MeetingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class).putExtra("id", 10001));
        RecyclerView sessions = detail.findViewById(R.id.meeting_sessions_recycle);
        TestServer.waitFor(() -> sessions.getAdapter() != null && sessions.getAdapter().getItemCount() > 0);
        layout(detail.getWindow().getDecorView());
        View play = sessions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.session_play);
        // the first tap only says a login is needed, one more (not in the same 2.5 s) asks for it
        for (int tap = 0; tap < 2; tap++) {
            // Each tap waits until more than 2.6 s of real time have passed, so neither falls
            // within 2.5 s of the one before.
            long later = System.currentTimeMillis() + 2600;
            TestServer.waitFor(() -> System.currentTimeMillis() > later);
            play.performClick();
        }
        LoginActivity login = next(detail, LoginActivity.class);
        SubFormsTest.type(login, R.id.et_login_num, mobile);
        SubFormsTest.type(login, R.id.et_login_pwd, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        TestServer.waitFor(login::isFinishing);
        // Once the login screen finishes it starts no other screen, so the meeting detail is what
        // remains.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
