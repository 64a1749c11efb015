/*
 * Runs the expert and chat screens against the shared test server and the test build's
 * RongIMClient, driving the real activities and fragments. It checks both what the screens show
 * and what the server's ExpertStore records. Each test starts logged out with the IM client reset
 * and closes the screens it opened afterwards. A test that needs an account logs in with its own
 * mobile number, so follows, complaints and services left by one test do not affect another. Lists
 * are read by forcing a full layout and flattening each row's text, and TestServer.waitFor is used
 * wherever a result arrives after a request.
 */
package org.sydarel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.QuestionData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.activity.ChattingWithExpertActivity;
import org.sydarel.mvp.presenter.activity.ComplainsActivity;
import org.sydarel.mvp.presenter.activity.ExpertDetailActivity;
import org.sydarel.mvp.presenter.activity.ExpertSearchMoreActivity;
import org.sydarel.mvp.presenter.activity.LoginActivity;
import org.sydarel.mvp.presenter.fragment.ExpertDetailFirstFragment;
import org.sydarel.mvp.presenter.fragment.ExpertDetailSecondFragment;
import org.sydarel.mvp.presenter.fragment.ExpertFragment;
import org.sydarel.rongyunclass.MyServiceMessage;
import org.sydarel.util.ChatState;
import org.sydarel.util.RongConnector;
import org.sydarel.widget.SuperSwipeRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import server.ExpertStore;
import server.Questions;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.sydarel.TestServer.next;
import static org.sydarel.TestServer.open;

/** Experts and chat: the expert tab, search, profile, follow, complaints and private chat. */
@RunWith(RobolectricTestRunner.class)
public class ExpertTest {
    @Before
    public void setUp() {
        LoginManager.getInstance().clearLogin();
        // Clears the client's connection and messages left by an earlier test.
        RongIMClient.reset();
    }

    @After
    public void tearDown() {
        TestServer.closeScreens();
    }

    /** The expert tab of the main screen, the app launched with a saved login of a user with this number. */
    private static ExpertFragment expertTab(String mobile) throws Exception {
        TestServer.loginAs(mobile, "USER");
        // The navigation click shows the expert tab, and ExpertFragment.getInstance then returns
        // that shown fragment.
        TestServer.launch().findViewById(R.id.navigation_expert).performClick();
        return ExpertFragment.getInstance();
    }

    /**
     * Index 0 is the recommended list and index 1 the followed list, as the tests use them.
     */
    private static Fragment page(ExpertFragment tab, int index) {
        ViewPager pager = tab.getView().findViewById(R.id.viewPager_expert);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The texts of a list's rows as laid out on screen, one string per row. */
    private static List<String> rows(ViewGroup list) {
        // Idling first lets posted adapter updates reach the list. The exact 1080 by 20000 measure
        // then makes a recycling list create a child for every row rather than only a screen's
        // worth.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * Reads a view depth-first: a TextView gives its text, a group joins its children's non-empty
     * texts, and any other view gives "". A row holding TextView "A", an ImageView and TextView
     * "B" reads "A B".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                // A space goes in only when text is already collected and the new piece is not
                // empty, so image-only children add no extra spaces.
                all.append(all.length() > 0 && !text.isEmpty() ? " " : "").append(text);
            }
        }
        return all.toString();
    }

    private ExpertDetailActivity openExpert(int id) throws Exception {
        final ExpertDetailActivity detail = open(ExpertDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExpertDetailActivity.class).putExtra("expertId", id));
        // The real-name field stays empty until the profile request has answered, so its text
        // marks the screen as loaded.
        TestServer.waitFor(() -> ((TextView) detail.findViewById(R.id.expert_realName)).getText().length() > 0);
        return detail;
    }

    /**
     * Opens the detail screen's overflow popup, clicks one item and waits until it either shows a
     * toast or starts a screen. It returns the toast text, or null when only a screen was started.
     */
    private static String moreMenu(ExpertDetailActivity detail, int item) throws Exception {
        ShadowToast.reset();
        detail.findViewById(R.id.expert_detail_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(detail).peekNextStartedActivity() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    private static ExpertStore store() {
        return ExpertStore.of(TestServer.get().state());
    }

    private static Intent conversationWith(String username) {
        // The chat screen is reached through this deep link, with the other user's username as
        // both target and title.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("rong://org.sydarel/conversation/private?targetId=" + username + "&title=" + username));
    }

    /** What the chat's call button (2: voice, 3: video) says when tapped. */
    private static String call(ChattingWithExpertActivity screen, int button) {
        ShadowToast.reset();
        // In the conversation view, child 0 is the message list, child 1 the plugin bar and child
        // 2 the input row; idle() lets the click's toast be posted before it is read.
        ViewGroup conversation = (ViewGroup) screen.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        ((ViewGroup) conversation.getChildAt(1)).getChildAt(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pageThroughRecommendedExpertsAndOpenOne() throws Exception {
        ExpertFragment tab = expertTab("13600000012");
        final RecyclerView list = page(tab, 0).getView().findViewById(R.id.suggest_expert_recycler);
        TestServer.waitFor(() -> list.getAdapter() != null);
        List<String> shown = rows(list);
        // the three best rated sit in the header; the list goes on with the fourth
        assertEquals(8, shown.size());
        assertTrue(shown.get(1), shown.get(1).startsWith("张建国"));
        ((SuperSwipeRefreshLayout) page(tab, 0).getView().findViewById(R.id.swipe_refresh)).setLoadMore(true);
        // Loading more appends the next page; 11 rows means the header plus the added experts,
        // with the newest at index 10.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);
        List<String> more = rows(list);
        assertTrue(more.get(10), more.get(10).startsWith("林晨"));

        list.getChildAt(10).performClick();
        final ExpertDetailActivity detail = next(tab.getActivity(), ExpertDetailActivity.class);
        // The row's expert id travels to the detail screen as the expertId extra.
        assertEquals(13, detail.getIntent().getIntExtra("expertId", -1));
        TestServer.waitFor(() -> "林晨".contentEquals(((TextView) detail.findViewById(R.id.expert_realName)).getText()));
        // Laying out the pager is what creates its page fragments' views, so the profile fragment
        // can be read below.
        rows(detail.findViewById(R.id.expert_detail_viewPager));
        View profile = ExpertDetailFirstFragment.getInstance().getView();
        assertEquals("Pediatrics", ((TextView) profile.findViewById(R.id.expert_detail_major_areas_content)).getText().toString());
        assertEquals("150", ((TextView) profile.findViewById(R.id.expert_detail_major_areas_price)).getText().toString());
        // Each further area reads as its name followed by its price.
        assertTrue(texts(profile.findViewById(R.id.expert_detail_recyclerView)).startsWith("Psychology 150"));

        ((TabLayout) detail.findViewById(R.id.expert_detail_tab)).getTabAt(1).select();
        ViewGroup certificates = ExpertDetailSecondFragment.getInstance().getView().findViewById(R.id.expert_detail_qualification_recycler);
        rows(certificates);
        // Clicking a certificate opens a dialog with the enlarged image, which must have a
        // drawable.
        certificates.getChildAt(0).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull("the certificate zoomed", ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.display_big_picture)).getDrawable());
    }

    @Test
    public void searchExpertsByAHotWord() throws Exception {
        ExpertFragment tab = expertTab("13600000013");
        TextView box = tab.getView().findViewById(R.id.expert_search_et);
        box.setText("机器学习");
        // Enter in the search box starts the search and opens the results screen with the typed
        // word.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        final ExpertSearchMoreActivity search = next(tab.getActivity(), ExpertSearchMoreActivity.class);
        final RecyclerView results = search.findViewById(R.id.expert_search_recycler);
        final RecyclerView words = search.findViewById(R.id.expert_search_hotWords_recycler);
        TestServer.waitFor(() -> results.getAdapter() != null && words.getAdapter() != null);
        // rows is called again below rather than kept, which lays the list out a second time.
        assertEquals(1, rows(results).size());
        assertTrue(rows(results).get(0).startsWith("陈思远"));
        List<String> hot = rows(words);
        assertEquals("人工智能", hot.get(0));

        // Tapping a hot word puts it in the results screen's own box and runs the search again in
        // place.
        words.getChildAt(hot.indexOf("临床医学")).performClick();
        TestServer.waitFor(() -> results.getAdapter().getItemCount() == 2);
        assertEquals("临床医学", ((TextView) search.findViewById(R.id.expert_search_list_et)).getText().toString());
        List<String> found = rows(results);
        assertTrue(found.toString(), found.get(0).startsWith("王立群") && found.get(1).startsWith("郑国华"));
        // each search counts its word: the typed one has become a hot word
        assertTrue(store().hotWords(0, 10).contains("机器学习"));
    }

    @Test
    public void loadingMoreSearchResultsPastTheLastPageRepeatsNoRows() throws Exception {
        ExpertSearchMoreActivity search = open(ExpertSearchMoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExpertSearchMoreActivity.class).putExtra("searchExpert", "儿科"));
        final RecyclerView results = search.findViewById(R.id.expert_search_recycler);
        TestServer.waitFor(() -> results.getAdapter() != null);
        // Each round asks for the next page and waits for either a toast or a change in the result
        // count. With only two results every extra page must add nothing, so the count stays 2.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            ((SuperSwipeRefreshLayout) search.findViewById(R.id.swipe_refresh)).setLoadMore(true);
            TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || results.getAdapter().getItemCount() != 2);
        }
        assertEquals(2, results.getAdapter().getItemCount());
    }

    @Test
    public void followAndUnfollowAnExpertChangesTheFollowedTab() throws Exception {
        // A user with no follows, so the followed tab starts out showing its empty view.
        ExpertFragment tab = expertTab("13600000001");
        final View followedTab = page(tab, 1).getView();
        final RecyclerView list = followedTab.findViewById(R.id.suggest_expert_recycler);
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, followedTab.findViewById(R.id.expert_no_data).getVisibility());

        ExpertDetailActivity detail = openExpert(2);
        TextView follow = detail.findViewById(R.id.expert_detail_following_tv);
        assertEquals(text(R.string.expert_detail_following), follow.getText().toString());
        follow.performClick();
        // Following updates the followed tab open behind the detail screen; the wait ends once it
        // shows the one expert.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list).get(0).startsWith("陈思远"));
        assertEquals(View.GONE, followedTab.findViewById(R.id.expert_no_data).getVisibility());
        assertEquals(text(R.string.expert_detail_cancel_following), follow.getText().toString());
        // the expert's followers list gives this follower, who has no avatar, the default one, and the store serves it
        JsonObject fan = store().followers("e1002", 0, 10).getAsJsonArray("content").get(0).getAsJsonObject().getAsJsonObject("user");
        assertEquals("users/default.jpg", fan.get("avatarName").getAsString());
        // The avatar named in the followers entry must exist in the test object store under the
        // given bucket and name.
        assertNotNull(TestServer.get().objectStore().get(fan.get("avatarBucket").getAsString(), fan.get("avatarName").getAsString()));

        // A second click unfollows: the list empties, the empty view returns and the label
        // switches back.
        follow.performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, followedTab.findViewById(R.id.expert_no_data).getVisibility());
        assertEquals(text(R.string.expert_detail_following), follow.getText().toString());
    }

    @Test
    public void aVisitorSharesButLogsInToFollowOrComplain() throws Exception {
        TestServer.ossReady();
        // Still a visitor here, since setUp cleared the login.
        ExpertDetailActivity detail = openExpert(1);
        assertEquals("无法连接到分享平台", moreMenu(detail, R.id.expert_detail_share));

        detail.findViewById(R.id.expert_detail_following_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The screen records which screen asked for the login before starting LoginActivity.
        assertEquals("EXPERT_DETAIL", ChatState.loginSource);
        // The complaint item, like follow, sends a visitor to LoginActivity instead of the
        // complaint form.
        moreMenu(detail, R.id.expert_detail_complaint);
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProfileThatFailedToLoadIgnoresFollowAndMessage() throws Exception {
        TestServer.loginAs("13600000014", "USER");
        ExpertDetailActivity detail = open(ExpertDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExpertDetailActivity.class).putExtra("expertId", 999));
        // Expert 999 has no profile, so loading fails with a toast. The follow and message buttons
        // then start no screen.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        detail.findViewById(R.id.expert_detail_following_tv).performClick();
        detail.findViewById(R.id.expert_detail_message_tv).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void complaintsAreCheckedByTheScreenAndByTheServer() throws Exception {
        LoginData user = TestServer.loginAs("13600000002", "USER");
        // An open knowledge service with the expert behind id 3 is what allows complaining to that
        // expert; expert 4 has none and is refused at the end.
        store().openKnowledge("e1003", user.username, 30, 200);
        ExpertDetailActivity detail = openExpert(3);
        moreMenu(detail, R.id.expert_detail_complaint);
        final ComplainsActivity screen = next(detail, ComplainsActivity.class);
        screen.findViewById(R.id.layout_reason).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reason picker is a fragment added with an empty tag; its bad button gives the
        // service-attitude reason, which the server stores as POOR_MANNER.
        screen.getSupportFragmentManager().findFragmentByTag("").getView().findViewById(R.id.bad).performClick();
        assertEquals(text(R.string.msg_sevice_attitude), ((TextView) screen.findViewById(R.id.reason)).getText().toString());

        TextView content = screen.findViewById(R.id.et_complain);
        content.setText("态度太差了");
        // A text this short is refused by the screen itself with the limit toast, and nothing
        // reaches the server.
        screen.findViewById(R.id.btn_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.msg_complaint_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(store().complaints().isEmpty());
        content.setText("约好的时间没有出现，回答也很敷衍。");
        screen.findViewById(R.id.btn_commit).performClick();
        // A longer text passes the screen's check; the screen finishes once the server has
        // accepted the complaint.
        TestServer.waitFor(screen::isFinishing);
        assertEquals(text(R.string.msg_complaint_success), ShadowToast.getTextOfLatestToast());
        assertEquals("POOR_MANNER", store().complaints().get(0).get("type").getAsString());

        // A second complaint to the same expert is refused.
        assertEquals(text(R.string.msg_cannot_complaint_twice), moreMenu(detail, R.id.expert_detail_complaint));
        TestServer.close(detail);
        assertEquals(text(R.string.msg_cannot_complaint_service), moreMenu(openExpert(4), R.id.expert_detail_complaint));
    }

    @Test
    public void aPrivateChatReachesTheOtherUser() throws Exception {
        LoginData user = TestServer.loginAs("13600000003", "USER");
        ExpertDetailActivity detail = openExpert(1);
        // Connects to the IM client with the token issued at login, which sending below requires.
        RongConnector.connect(detail, user.rongyunToken);
        detail.findViewById(R.id.expert_detail_message_tv).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        // The message button starts an implicit intent; resolving it shows it lands on
        // ChattingWithExpertActivity.
        assertEquals(ChattingWithExpertActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        ChattingWithExpertActivity screen = open(ChattingWithExpertActivity.class, chat);
        assertEquals("王立群", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        View conversation = screen.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        // the plugins CloudApplication registers in place of the kit's default ones
        assertTrue(texts(conversation), texts(conversation).endsWith("图片 文件 语音通话 视频通话 发送"));

        ((TextView) ((ViewGroup) ((ViewGroup) conversation).getChildAt(2)).getChildAt(0)).setText("您好，想咨询高血压用药");
        ((ViewGroup) ((ViewGroup) conversation).getChildAt(2)).getChildAt(1).performClick();
        // Only the first TextMessage e1001 received is checked, and it must carry the sent text.
        TestServer.waitFor(() -> {
            for (Message message : RongIMClient.getReceivedMessages("e1001")) {
                if (message.getContent() instanceof TextMessage) {
                    return "您好，想咨询高血压用药".equals(((TextMessage) message.getContent()).getContent());
                }
            }
            return false;
        });

        // sendAs delivers messages as if e1001 had sent them: a plain text and a MyServiceMessage,
        // which is drawn with its own layout.
        RongIMClient.sendAs("e1001", Message.obtain(user.username, Conversation.ConversationType.PRIVATE, TextMessage.obtain("请说一下血压数值")));
        RongIMClient.sendAs("e1001", Message.obtain(user.username, Conversation.ConversationType.PRIVATE, new MyServiceMessage("服务已开始")));
        final ListView messages = (ListView) ((ViewGroup) conversation).getChildAt(0);
        // At least the sent message, the reply and the service message must be in the list.
        TestServer.waitFor(() -> messages.getAdapter().getCount() >= 3);
        List<String> shown = rows(messages);
        assertTrue(shown.toString(), shown.contains("您好，想咨询高血压用药") && shown.contains("请说一下血压数值"));
        View service = messages.getChildAt(messages.getChildCount() - 1);
        assertEquals("服务已开始", ((TextView) service.findViewById(R.id.rongyun_tv)).getText().toString());
        // no service nor answered question between the two: no call
        TestServer.waitFor(() -> "没有抢答或服务关系，请先创建".equals(call(screen, 2)));
    }

    @Test
    public void anExpertEndsAKnowledgeService() throws Exception {
        // The client exists only on the server, while this device is logged in as the expert.
        State.User client = TestServer.get().state().addUser("86", "13600000005", "secret1");
        LoginData expert = TestServer.loginAs("13600000004", "EXPERT");
        ExpertStore.Knowledge service = store().openKnowledge(expert.username, client.username, 30, 200);
        final ChattingWithExpertActivity screen = open(ChattingWithExpertActivity.class, conversationWith(client.username));
        final MenuItem end = shadowOf(screen).getOptionsMenu().findItem(R.id.menu_expert_end_service);
        TestServer.waitFor(end::isVisible);
        // With the service open the voice button gives a different toast from the no-relationship
        // one, showing the screen found the service.
        assertEquals("无法发起语音通话", call(screen, 2));
        shadowOf(screen).clickMenuItem(R.id.menu_expert_end_service);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.msg_end_service_sure), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog ends the service on the server, after which the screen finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(screen::isFinishing);
        assertEquals("已结束服务", ShadowToast.getTextOfLatestToast());
        assertTrue(store().knowledge(service.knowledgeNumber).finished);
    }

    @Test
    public void anExpertBackFromAnotherChatEndsTheServiceOfThisOne() throws Exception {
        State.User client = TestServer.get().state().addUser("86", "13600000016", "secret1");
        LoginData expert = TestServer.loginAs("13600000015", "EXPERT");
        ExpertStore.Knowledge service = store().openKnowledge(expert.username, client.username, 30, 200);
        final ChattingWithExpertActivity screen = open(ChattingWithExpertActivity.class, conversationWith(client.username));
        TestServer.waitFor(shadowOf(screen).getOptionsMenu().findItem(R.id.menu_expert_end_service)::isVisible);
        // A chat with a third user is opened and closed first, so ending the service on the first
        // screen must still act on this client's service.
        TestServer.close(open(ChattingWithExpertActivity.class, conversationWith(TestServer.get().state().addUser("86", "13600000017", "secret1").username)));
        shadowOf(screen).clickMenuItem(R.id.menu_expert_end_service);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(screen::isFinishing);
        assertTrue(store().knowledge(service.knowledgeNumber).finished);
    }

    @Test
    public void theAskerJudgesAGrabbedQuestionFromTheChat() throws Exception {
        State state = TestServer.get().state();
        LoginData asker = TestServer.loginAs("13600000007", "USER");
        // A WAITING question for the asker, which each pass of the loop lets another responder
        // grab.
        Questions.Question question = state.questions.add(state.userByName(asker.username), "Is my ECG normal?", 40, "WAITING");
        // a taker (on another phone) takes it: the first one's answer is rejected, the second one's accepted
        for (boolean solved : new boolean[]{false, true}) {
            State.User responder = state.addUser("86", solved ? "13600000008" : "13600000006", "secret1");
            AccountApiTest.Result<RequestData<QuestionData>> grab = new AccountApiTest.Result<>();
            // The grab is made through ApiModel with the responder's own token, as from that
            // responder's phone, and must return code 0.
            ApiModel.getInstance().grabQuestion(grab, question.id, responder.username, state.newToken(responder));
            assertEquals(0, grab.await().code());
            final ChattingWithExpertActivity screen = open(ChattingWithExpertActivity.class, conversationWith(responder.username));
            final MenuItem end = shadowOf(screen).getOptionsMenu().findItem(R.id.menu_expert_end_service);
            TestServer.waitFor(end::isVisible);
            assertEquals("无法发起视频通话", call(screen, 3));
            shadowOf(screen).clickMenuItem(R.id.menu_expert_end_service);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("是否满意回答？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The negative button rejects the answer and sends the question back to WAITING for
            // the next responder; the positive one accepts it and closes it.
            dialog.getButton(solved ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            TestServer.waitFor(screen::isFinishing);
            assertEquals(solved ? "采纳成功" : "问题已重新进入抢答", ShadowToast.getTextOfLatestToast());
            // question is the server's own object, so its status shows the server's state
            // directly.
            assertEquals(solved ? "CLOSED" : "WAITING", question.status);
        }
    }
}
