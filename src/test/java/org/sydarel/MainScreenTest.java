package org.sydarel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.presenter.activity.CircleAddTagActivity;
import org.sydarel.mvp.presenter.activity.LaunchActivity;
import org.sydarel.mvp.presenter.activity.MainActivity;
import org.sydarel.mvp.presenter.activity.MeetingDetailActivity;
import org.sydarel.mvp.presenter.activity.MoreMeetingsActivity;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and what hangs on it (issue 10), from the launcher with a saved login. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static long phone = 13600000100L;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private LoginData me;

    @Before
    public void setUp() {
        LoginManager.getInstance().clearLogin();
        RongIMClient.reset();
    }

    /** The app's singleton tabs must leave their screens before the next test reuses them. */
    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    private void destroy(Activity screen) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == screen) {
                controller.pause().stop().destroy();
                opened.remove(controller);
                return;
            }
        }
    }

    /** Opens the screen the given one started, as the system would. */
    private <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** A saved login of a new server user with the role, then the app from its launcher to the loaded main screen. */
    private MainActivity launch(String role) throws Exception {
        me = TestServer.loginAs(String.valueOf(phone++), role);
        ActivityController<LaunchActivity> launcher = Robolectric.buildActivity(LaunchActivity.class);
        opened.add(launcher);
        MainActivity main = next(launcher.setup().get(), MainActivity.class);
        TestServer.waitFor(() -> CloudApplication.getInstance().getOssClient() != null
                && !text(main, R.id.conf_top_rated_content, R.id.meeting_item_title_txt).isEmpty());
        return main;
    }

    private static void layout(View view) {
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
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        Activity tags = next(form, CircleAddTagActivity.class);
        for (String name : names) {
            chip(tags, name).performClick();
        }
        tags.findViewById(R.id.submit_tag).performClick();
        shadowOf(form).receiveResult(request, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
    }

    /** A sub-form the form opened for a result: filled by the caller, confirmed, its result handed back. */
    private void subForm(Activity form, Class<? extends Activity> screen, Filler filler) throws Exception {
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        Activity sub = next(form, screen);
        filler.fill(sub);
        sub.findViewById(R.id.toolbar_right_rl).performClick();
        TestServer.waitFor(sub::isFinishing);
        shadowOf(form).receiveResult(request, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    interface Filler {
        void fill(Activity screen) throws Exception;
    }

    /** The open picker dialog's gallery choice, the picked photo and its crop. */
    private static void photoFromTheGallery(Activity screen) throws Exception {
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
        grid.getChildAt(0).findViewById(R.id.submit_img_image).performClick();
        photoFromTheGallery(screen);
    }

    private MainActivity me(MainActivity main) {
        main.findViewById(R.id.navigation_me).performClick();
        layout(main.getWindow().getDecorView());
        return main;
    }

    @Test
    public void aSavedLoginLandsOnTheMainScreenWithFiveTabsShowingTheServersContent() throws Exception {
        MainActivity main = launch("USER");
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
        assertEquals("Contrast allergy before a CT angiogram: what premedication?",
                rows(main, R.id.circle_list, R.id.circle_content).get(0));
        // the three best-rated experts head the list as pictures, the rows follow
        assertEquals("张建国", rows(main, R.id.suggest_expert_recycler, R.id.tv_follower_user_name).get(0));
        assertEquals(string(R.string.fragment_message), text(main, R.id.toolbar, R.id.toolbar_title));
        me(main);
        assertEquals(me.nickname, ((TextView) main.findViewById(R.id.name)).getText().toString());
        TestServer.waitFor(() -> string(R.string.my_link_application).equals(((TextView) main.findViewById(R.id.authentication)).getText().toString()));
    }

    @Test
    public void theHomeFeedShowsItsBannersAndRowsAndARowOpensItsMeeting() throws Exception {
        MainActivity main = launch("USER");
        ViewPager banners = main.findViewById(R.id.conf_meeting_vp);
        assertEquals(1, banners.getAdapter().getCount());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.conf_meeting_dot)).getChildCount());
        // no followed subjects yet: the interest row asks for some
        assertEquals(View.VISIBLE, main.findViewById(R.id.conf_add_fields_rl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.conf_interest_content).getVisibility());
        assertEquals("Open Lecture 1", text(main, R.id.conf_free_content, R.id.meeting_item_title_txt));
        layout(main.getWindow().getDecorView());
        banners.getChildAt(0).performClick();
        assertEquals("beststared", next(main, MoreMeetingsActivity.class).getIntent().getStringExtra("type"));
        main.findViewById(R.id.conf_item_top_rated_0).performClick();
        assertEquals(10001, next(main, MeetingDetailActivity.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void followedSubjectsFillTheInterestRow() throws Exception {
        MainActivity main = launch("USER");
        main.findViewById(R.id.conf_add_fields_btn).performClick();
        assertTrue("the home screen closes for the tag screen", main.isFinishing());
        Activity tags = next(main, CircleAddTagActivity.class);
        destroy(main);
        chip(tags, "Arrhythmia").performClick();
        chip(tags, "Glaucoma").performClick();
        tags.findViewById(R.id.submit_tag).performClick();
        TestServer.waitFor(tags::isFinishing);
        MainActivity again = next(tags, MainActivity.class);
        TestServer.waitFor(() -> again.findViewById(R.id.conf_interest_content).getVisibility() == View.VISIBLE);
        assertEquals("Cardiology Summit 2027", text(again, R.id.conf_item_interest_0, R.id.meeting_item_title_txt));
        assertEquals("Glaucoma Workshop", text(again, R.id.conf_item_interest_1, R.id.meeting_item_title_txt));
        assertEquals(View.GONE, again.findViewById(R.id.conf_item_interest_2).getVisibility());
    }
}
