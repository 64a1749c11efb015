/*
 * Exercises the speaker, session and topic forms by building each activity from the intent its
 * parent started, filling fields, and handing the child's result back with receiveResult as a real
 * return would. Photos come from the camera or the gallery and always pass through a crop step
 * that returns a bitmap; uploads go to the object store readied in setUp and are read back through
 * a presigned link. Shared helpers type text, pick dates and times through the platform dialogs,
 * answer the crop, write a small JPEG and force RecyclerView layout so rows can be read.
 */
package org.sydarel;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.sydarel.app.CloudApplication;
import org.sydarel.mvp.model.data.GuestData;
import org.sydarel.mvp.model.data.SessionData;
import org.sydarel.mvp.model.data.TopicData;
import org.sydarel.mvp.presenter.activity.AddSpeakerActivity;
import org.sydarel.mvp.presenter.activity.MessageActivity;
import org.sydarel.mvp.presenter.activity.SessionReleaseActivity;
import org.sydarel.mvp.presenter.activity.SpeakerListActivity;
import org.sydarel.mvp.presenter.activity.TopicReleaseActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The publishing sub-forms (speakers, sessions, topics), their photo path and uploads, and the list base. */
@RunWith(RobolectricTestRunner.class)
public class SubFormsTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts with the object store ready, since the topic tests upload their photo
        // to it.
        TestServer.ossReady();
    }

    @Test
    public void addASpeakerWithAPhotoFromTheCamera() throws Exception {
        Activity list = Robolectric.buildActivity(SpeakerListActivity.class).setup().get();
        list.findViewById(R.id.speaker_list_add).performClick();
        Intent toAdd = shadowOf(list).getNextStartedActivity();
        // Building the form from the list's own intent lets its result be delivered back to that
        // same request below.
        Activity add = Robolectric.buildActivity(AddSpeakerActivity.class, toAdd).setup().get();
        type(add, R.id.add_speaker_name, "Ada Lovelace");
        type(add, R.id.add_speaker_company_name, "Analytical Engines");
        type(add, R.id.add_speaker_post, "Chief Programmer");
        type(add, R.id.add_speaker_intro, "Wrote the first program");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted and the camera permission granted, the camera choice launches the
        // capture intent; without the grant it asks for the permission instead.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.findViewById(R.id.add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fromCamera).performClick();
        Intent camera = shadowOf(add).getNextStartedActivity();
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes its photo where the Uri points: <external cache>/pic/<name>
        Files.copy(imageFile().toPath(), new File(add.getExternalCacheDir(), "pic/" + photo.getLastPathSegment()).toPath());
        // No result data is sent because the photo is read from the EXTRA_OUTPUT Uri; the form
        // then starts the crop step.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        crop(add);

        add.findViewById(R.id.toolbar_right_rl).performClick();
        assertTrue(add.isFinishing());
        // Forwards the form's result code and intent to the list, as if the form had returned.
        shadowOf(list).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        RecyclerView grid = list.findViewById(R.id.speaker_grid);
        // A RecyclerView creates no row views until measured and laid out, so getChildAt(0) needs
        // this first.
        layout(grid);
        assertEquals("Ada Lovelace", ((TextView) grid.getChildAt(0).findViewById(R.id.guest_item_name)).getText().toString());

        list.findViewById(R.id.toolbar_right_rl).performClick();
        // Confirming the list returns the speakers as a parcelable list under "guests".
        ArrayList<GuestData> guests = shadowOf(list).getResultIntent().getParcelableArrayListExtra("guests");
        assertEquals(1, guests.size());
        assertEquals("Chief Programmer", guests.get(0).title);
        assertTrue("the cropped photo is kept for the upload", new File(guests.get(0).imgPath).length() > 0);
    }

    @Test
    public void anInterruptedCameraPermissionRequestLeavesTheFormOpen() {
        Activity add = Robolectric.buildActivity(AddSpeakerActivity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        add.findViewById(R.id.add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fromCamera).performClick();
        // an interrupted request is answered with no permissions and no results
        add.onRequestPermissionsResult(shadowOf(add).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // The form must neither finish nor fail when the permission answer carries empty arrays.
        assertFalse(add.isFinishing());
    }

    @Test
    public void addASessionWithTwoTopicsAndPickedTimes() throws Exception {
        Activity session = Robolectric.buildActivity(SessionReleaseActivity.class).setup().get();
        type(session, R.id.release_name, "Morning keynotes");
        type(session, R.id.session_release_price, "30");
        ((EditText) session.findViewById(R.id.session_release_description)).setText("Talks about engines");
        // Months are passed 1-based; 2030, 5, 1, 9, 0 appears as "2030-05-01 09:00:00".
        pickTime(session, R.id.release_starting, 2030, 5, 1, 9, 0);
        pickTime(session, R.id.release_end, 2030, 5, 1, 12, 0);
        for (String name : new String[]{"Difference engine", "Analytical engine"}) {
            session.findViewById(R.id.session_release_add_topic).performClick();
            Intent toTopic = shadowOf(session).getNextStartedActivity();
            // The session's start time is handed to each topic form as "startTime" in that same
            // format.
            assertEquals("2030-05-01 09:00:00", toTopic.getStringExtra("startTime"));
            Activity topic = Robolectric.buildActivity(TopicReleaseActivity.class, toTopic).setup().get();
            fillTopic(topic, name);
            topic.findViewById(R.id.toolbar_right_rl).performClick();
            // Each topic's result is returned before the next is added, so topics keep their order
            // and index 1 is the second one.
            shadowOf(session).receiveResult(toTopic, shadowOf(topic).getResultCode(), shadowOf(topic).getResultIntent());
        }
        RecyclerView topics = session.findViewById(R.id.session_release_topic_list);
        layout(topics);
        assertEquals(2, topics.getChildCount());
        assertEquals("Analytical engine", ((TextView) topics.getChildAt(1).findViewById(R.id.item_session_name)).getText().toString());

        session.findViewById(R.id.toolbar_right_rl).performClick();
        SessionData result = shadowOf(session).getResultIntent().getParcelableExtra("session");
        assertEquals("2030-05-01 12:00:00", result.endTime);
        // A delta of 0 demands exactly 30 from the typed "30".
        assertEquals(30f, result.purchasePrice, 0);
        assertEquals(2, result.topics.size());
        assertEquals("Difference engine", result.topics.get(0).name);
    }

    @Test
    public void aTimeLeftEmptyIsRefusedByTheForm() {
        Activity session = Robolectric.buildActivity(SessionReleaseActivity.class).setup().get();
        type(session, R.id.release_name, "Morning keynotes");
        type(session, R.id.session_release_price, "30");
        ((EditText) session.findViewById(R.id.session_release_description)).setText("Talks about engines");
        // No times were picked, so confirming must show the start-time toast and keep the form
        // open; idling lets the toast show.
        session.findViewById(R.id.toolbar_right_rl).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Start time cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(session.isFinishing());
    }

    @Test
    public void aTopicPhotoIsUploadedAndReadBackThroughItsPresignedLink() throws Exception {
        Activity topic = topicWithAPhotoFromTheGallery();
        topic.findViewById(R.id.toolbar_right_rl).performClick();
        TestServer.waitFor(topic::isFinishing);
        TopicData result = shadowOf(topic).getResultIntent().getParcelableExtra("topic");
        // The bucket name the upload records for the photo, as the test server's store reports it.
        assertEquals("example-bucket", result.hostImageBucket);
        // The presigned link must return exactly the bytes of the cropped file kept at imgPath.
        String link = CloudApplication.presignUrl(result.hostImageBucket, result.hostImageName);
        OkHttpClient http = new OkHttpClient();
        try (Response response = http.newCall(new Request.Builder().url(link).build()).execute()) {
            assertEquals(200, response.code());
            assertArrayEquals(Files.readAllBytes(new File(result.imgPath).toPath()), response.body().bytes());
        }
        // Inserting "x" after "Signature=" changes the signature, so the store must answer 403.
        try (Response forged = http.newCall(new Request.Builder().url(link.replace("Signature=", "Signature=x")).build()).execute()) {
            assertEquals("a link the keys did not sign is refused", 403, forged.code());
        }
    }

    @Test
    public void anUploadWithKeysTheStoreNoLongerHonoursFailsOnTheForm() throws Exception {
        Activity topic = topicWithAPhotoFromTheGallery();
        // Clearing the server's credentials makes the store reject the upload's keys; resetting
        // toasts first lets the wait below see only a new one.
        TestServer.get().state().ossCredentials.clear();
        ShadowToast.reset();
        topic.findViewById(R.id.toolbar_right_rl).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to upload the photo", ShadowToast.getTextOfLatestToast());
        assertFalse(topic.isFinishing());
    }

    @Test
    public void pullingTheListDownAsksItsDelegateToReload() {
        Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View swipe = messages.findViewById(R.id.swipe_refresh);
        TextView header = messages.findViewById(R.id.swipe_header_text);
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The same 800 px drag used in PersonalTest: fourteen moves every 60 px up to y=900.
        for (int y = 120; y <= 900; y += 60) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Checked while the finger is still down, before ACTION_UP releases the drag.
        assertEquals("releasing now refreshes", "松开刷新", header.getText().toString());
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 900, 0));
        // Once released, the header shows its refreshing text and the progress bar is visible.
        assertEquals("正在刷新...", header.getText().toString());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.swipe_header_pb).getVisibility());
        // Two seconds of looper time let the reload finish, after which the progress bar is
        // hidden.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("the reload ends", View.GONE, messages.findViewById(R.id.swipe_header_pb).getVisibility());
    }

    static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        // Some ids name an EditText directly and others a row layout holding item_edit_et;
        // anything else fails the cast.
        EditText edit = view instanceof EditText ? (EditText) view : (EditText) view.findViewById(R.id.item_edit_et);
        edit.setText(text);
    }

    private static void fillTopic(Activity topic, String name) {
        type(topic, R.id.release_name, name);
        type(topic, R.id.topic_release_cooperator, "Royal Society");
        type(topic, R.id.topic_release_description, "How it computes");
        type(topic, R.id.topic_release_keynote_name, "Charles Babbage");
        type(topic, R.id.topic_release_keynote_intro, "Inventor");
        pickTime(topic, R.id.release_starting, 2030, 5, 1, 9, 30);
        pickTime(topic, R.id.release_end, 2030, 5, 1, 10, 30);
    }

    /** A filled topic form of a session from 09:00 to 12:00, with a photo picked in the gallery and cropped. */
    private static Activity topicWithAPhotoFromTheGallery() throws Exception {
        // The session bounds 09:00 to 12:00; fillTopic then picks 09:30 to 10:30 inside them.
        Intent intent = new Intent().putExtra("startTime", "2030-05-01 09:00:00").putExtra("endTime", "2030-05-01 12:00:00");
        Activity topic = Robolectric.buildActivity(TopicReleaseActivity.class, intent).setup().get();
        fillTopic(topic, "Difference engine");
        topic.findViewById(R.id.add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fromPhoto).performClick();
        Intent gallery = shadowOf(topic).getNextStartedActivity();
        // The gallery choice starts ACTION_PICK, answered with a file Uri of a real JPEG.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(topic).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imageFile())));
        crop(topic);
        return topic;
    }

    /** Opens the row's date-time picker and sets the date, then the time, as a user does. */
    static void pickTime(Activity activity, int rowId, int year, int month, int day, int hour, int minute) {
        activity.findViewById(rowId).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so May, passed as 5, is set as 4.
        date.updateDate(year, month - 1, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the date dialog's callback open the time dialog before
        // getLatestDialog reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets the row show the chosen date and time before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The crop step answers with the cropped bitmap in extra "data". */
    static void crop(Activity activity) {
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The crop request must carry a source Uri; the reply is a 200×200 ARGB bitmap under
        // "data".
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertNotNull(crop.getData());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    static File imageFile() throws Exception {
        // The temp file is removed when the JVM exits; it holds a 16×16 JPEG with one pixel set
        // apart from the rest.
        File file = File.createTempFile("picked", ".jpg");
        file.deleteOnExit();
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xff8800);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private static void layout(View view) {
        // EXACTLY specs fix the size at 1080×1920 whatever the view's layout params say; laying
        // out at the origin then creates the visible rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
