/*
 * Runs the screen shown while a live push is on. It binds the comment list, online count, close
 * and chat controls, then joins the session's chat room with retries. It also registers a receive
 * listener and reports the push to the API with type "MOBILE". Received messages and messages this
 * user sent successfully are styled by ChatRoomUtil and appended to the shared list on a UI
 * thread. The toggle methods show or hide the top, bottom and comment areas, and the bottom
 * container's margin follows the measured height of the chat bar. onDestroy clears the receive
 * listener.
 */
package org.sydarel.mvp.presenter.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.NormalData;
import org.sydarel.mvp.model.data.PushLiveListData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.adapter.ChatAdapter;
import org.sydarel.mvp.presenter.activity.ActivityPresenter;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.ChatRoomUtil;
import org.sydarel.util.DialogHelper;
import org.sydarel.util.log.Logger;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.util2.ContextHelper;

public class PushingLiveFragment extends Fragment {
    private RecyclerView commentRecycler;
    //在线人数
    private TextView userCountView;
    private ChatAdapter commentAdapter;
    //顶部关闭键
    private ImageView closeButton;
    private LoginData loginData;
    private PushLiveListData.MeetingsBean.SessionsBean sessionData;
    /**
     * Backing list handed to ChatAdapter, and it is changed only inside addMessage's UI-thread
     * runnable, so the adapter's positions match it.
     */
    private ArrayList<SpannableStringBuilder> messages = new ArrayList<>();
    //底部fragment容器
    private FrameLayout bottomContainer;
    private RelativeLayout bottomContainerLayout;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private EditText chatInput;
    private ImageView sendButton;
    private Fragment bottomFragment;
    /**
     * Natural height of bottomLayout in pixels, from measureBottomHeight; it becomes the bottom
     * margin when the chat bar opens.
     */
    private int height;
    private int sendFailCount = 0;
    private int joinFailCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fragment given to setBottomFragment before onCreate is added to the bottom
        // container; a later call just stores the field.
        if (bottomFragment != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.bottom_container, bottomFragment)
                    .commit();
        }
        //get data
        Bundle data = getArguments();
        if (data != null) {
            // The key differs from "pushLiveData" in the pre-push screen. joinChatRoom and
            // requestPushLive dereference sessionData, so the session must be stored under this
            // key.
            sessionData = data.getParcelable("pushingLiveData");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interaction, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // setupCommentList uses commentRecycler, so it must run after bindViews.
        setupCommentList();
    }

    private void bindViews(View view) {
        //评论列表
        commentRecycler = (RecyclerView) view.findViewById(R.id.pushing_live_comment_recycler);
        //在线人数
        userCountView = (TextView) view.findViewById(R.id.onLive_user_count);
        //顶部View
        closeButton = (ImageView) view.findViewById(R.id.close_pushing);
        closeButton.setOnClickListener(clickListener);
        //底部容器
        bottomContainer = (FrameLayout) view.findViewById(R.id.bottom_container);
        //topLayout
        topLayout = (RelativeLayout) view.findViewById(R.id.pushing_live_top_rl);
        //底部View
        bottomLayout = (RelativeLayout) view.findViewById(R.id.push_live_bottom_rl);
        //chat
        chatInput = (EditText) view.findViewById(R.id.push_live_bottom_chat_et);
        //底部容器rl
        bottomContainerLayout = (RelativeLayout) view.findViewById(R.id.bottom_container_rl);
        //底部view button
        sendButton = (ImageView) view.findViewById(R.id.push_live_bottom_chat_send);
        sendButton.setOnClickListener(clickListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //join the chat room
        joinChatRoom();
        //register message listener
        registerMessageListener();
        // Runs after onViewCreated has bound bottomLayout, and must finish before
        // toggleBottomPanel reads height.
        measureBottomHeight();
        requestPushLive("MOBILE");
    }

    public void requestPushLive(String pushType) {
        // The login is read again here, and this local shadows the field. With nobody logged in,
        // no push request is sent.
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            ApiModel.getInstance().startVideoPush(new ResultSubscriber<RequestData<NormalData>>() {
                @Override
                public void onNext(RequestData<NormalData> normalDataRequestData) {
                    super.onNext(normalDataRequestData);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            }, loginData.username, loginData.token, sessionData.meetingId, sessionData.id, pushType);
        }
    }

    private void measureBottomHeight() {
        // An UNSPECIFIED spec with size 0 puts no limit on the parent, so bottomLayout reports its
        // natural height. The measure call does not depend on the layout being visible.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        //measure bottom layout
        bottomLayout.measure(w, h);
        height = bottomLayout.getMeasuredHeight();
    }

    //初始化评论列表
    private void setupCommentList() {
        commentRecycler.setHasFixedSize(true);
        commentAdapter = new ChatAdapter(getActivity(), messages, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        commentRecycler.setLayoutManager(layoutManager);
        commentRecycler.setAdapter(commentAdapter);
    }

    public void toggleLiveUi() {
        // Before the views are bound, both fields are null and the call does nothing.
        if (bottomContainer != null && topLayout != null) {
            // Both areas are hidden only when both are visible. Any other mix shows both, but the
            // show branch leaves bottomLayout hidden until toggleBottomPanel opens it.
            if (bottomContainer.getVisibility() == View.VISIBLE
                    && topLayout.getVisibility() == View.VISIBLE) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomContainer.setVisibility(View.GONE);
                        topLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        // Bottom 0 skips the first margin update and resetMode 0 takes the reset
                        // branch, so the container's margins end up at zero.
                        setBottomMargin(0, 0);
                        ContextHelper.hideSoftKeyboard(getActivity());
                    }
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomContainer.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_pushing:
                    //结束推流弹出是否dialog
                    DialogHelper.showConfirmDialog(getActivity()
                            , getString(R.string.end_the_push)
                            , getString(R.string.confirm)
                            , getString(R.string.cancel)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        getActivity().finish();
                                    }
                                }
                            });
                    break;
                case R.id.push_live_bottom_chat_send:
                    //send chat content
                    String content = chatInput.getText().toString();
                    // Only spaces are stripped here. "   " is rejected, but tabs or newlines alone
                    // count as content.
                    if (TextUtils.isEmpty(content.replaceAll(" ", ""))) {
                        ToastHelper.showShort(getString(R.string.empty_chat_content));
                        return;
                    }
                    // The input is not cleared here. sendCallback.onSuccess clears it, so after a
                    // failed send the text stays for another try.
                    ChatRoomUtil.sendMessage(content, 2, sendCallback);
                    //hide keyboard
                    ContextHelper.hideSoftKeyboard(getActivity());
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // The listener is set through a static RongIM call and would keep calling into this
        // fragment, so it is cleared before the fragment is torn down.
        RongIM.setOnReceiveMessageListener(null);
        super.onDestroy();
    }

    public void toggleBottomPanel() {
        // Only bottomLayout's visibility is checked here, separately from toggleLiveUi's check of
        // the top and container areas.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setVisibility(View.GONE);
                    setBottomMargin(0, 0);
                    ContextHelper.hideSoftKeyboard(getActivity());
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setVisibility(View.VISIBLE);
                    ContextHelper.showSoftKeyboard(chatInput);
                    // A resetMode of -1 skips the reset branch, so with height 120 the container
                    // sits 120 px above the parent's bottom, above the opened chat bar.
                    setBottomMargin(height, -1);
                }
            });
        }
    }

    /**
     * The reset runs after the margin is set, so (120, 0) still gives 0 and (0, -1) leaves the
     * params as they were. setMargins also sets left, top and right to 0.
     */
    private void setBottomMargin(int bottom, int resetMode) {
        //准备布局参数
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomContainerLayout.getLayoutParams();
        //view设置margin
        if (bottom != 0) {
            params.setMargins(0, 0, 0, bottom);
        }
        //重置margin
        if (resetMode >= 0) {
            params.setMargins(0, 0, 0, 0);
        }
        bottomContainerLayout.setLayoutParams(params);
    }

    public void toggleComments() {
        if (commentRecycler.getVisibility() == View.VISIBLE) {
            commentRecycler.setVisibility(View.GONE);
        } else {
            commentRecycler.setVisibility(View.VISIBLE);
        }
    }

    public void setBottomFragment(Fragment fragment) {
        this.bottomFragment = fragment;
    }

    //加入聊天室
    private void joinChatRoom() {
        // Joins the room named by the session id. Both callbacks reuse sendCallback and
        // userCountView, so the views must already be bound.
        ChatRoomUtil.joinChatRoom(sessionData.id, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Logger.warning("rongyun", "已加入聊天室");
                //发送用户进入聊天室信息
                loginData = LoginManager.getInstance().getLoginData();
                if (loginData != null) {
                    ChatRoomUtil.sendMessage(getString(R.string.chatRoom_join)
                            , 0
                            , sendCallback);
                }
                //刷新在线人数
                ChatRoomUtil.refreshMemberCount(sessionData.id, userCountView);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Counting up from 0, each of the first five errors raises the count and retries,
                // reaching 5. The sixth error shows the toast and stops retrying. The count is
                // never reset, so a later join from the same fragment gets no retries.
                if (joinFailCount == 5) {
                    ToastHelper.showShort("加入聊天室失败，若提示此消息，请重启APP再试");
                } else {
                    joinFailCount++;
                    joinChatRoom();
                }
            }
        });
    }

    //注册融云消息监听
    private void registerMessageListener() {
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {
                // Received messages pass through the same ChatRoomUtil styling as sent ones and go
                // to the list through addMessage.
                ChatRoomUtil.displayMessage(message, userCountView, new ChatRoomUtil.StyledTextCallback() {
                    @Override
                    public void showStyledText(SpannableStringBuilder builder) {
                        addMessage(builder);
                    }
                });
                return false;
            }
        });
    }

    private void addMessage(final SpannableStringBuilder builder) {
        // If no current activity exists, the message is dropped. Otherwise the list and adapter
        // are only changed on that activity's UI thread.
        if (ActivityPresenter.currentActivity() != null) {
            ActivityPresenter.currentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messages.add(builder);
                    // The index is the one just appended. For example, the third message is at
                    // index 2, which the adapter is told about and the list scrolls to.
                    commentAdapter.notifyItemInserted(messages.size() - 1);
                    commentRecycler.smoothScrollToPosition(messages.size() - 1);
                }
            });
        }
    }

    //消息发送回调
    private IRongCallback.ISendMessageCallback sendCallback = new IRongCallback.ISendMessageCallback() {
        /**
         * 消息存储到本地数据库
         *
         * @param message 消息
         */
        @Override
        public void onAttached(Message message) {
            Logger.warning("rongyun", "消息本地数据库存储成功的回调");
        }

        /**
         * 消息发送成功
         *
         * @param message 消息
         */
        @Override
        public void onSuccess(final Message message) {
            //显示发送成功的消息
            chatInput.setText(null);
            // The sent message is added to the local comment list through the same styling path as
            // received ones.
            ChatRoomUtil.displayMessage(message, userCountView, new ChatRoomUtil.StyledTextCallback() {
                @Override
                public void showStyledText(SpannableStringBuilder builder) {
                    addMessage(builder);
                }
            });
        }

        /**
         * 消息发送失败
         *
         * @param message   消息
         * @param errorCode 消息发送失败原因
         */
        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            //首次失败提示重试，之后提示退出app
            if (sendFailCount >= 1) {
                ToastHelper.showShort("如果一直失败，请退出app再进入，抱歉");
            } else {
                ToastHelper.showShort("消息发送失败,请重试");
                sendFailCount++;
            }
            Logger.warning("rongyun", "消息发送失败的回调" + errorCode);
        }
    };
}
