/*
 * Runs a one-to-one chat screen with an expert. On creation it asks the server whether the
 * conversation has an open service that can be finished, and stores the answer in shared ChatState
 * fields and in this activity's canFinishData, chatActive and isKnowledgeMode. The options menu is
 * visible only while chatActive is true, and updateMenuVisibility reapplies that whenever the flag
 * or the menu changes. Choosing the end-service item opens one of two dialogs: an end confirmation
 * for knowledge sessions and answerers, or an "are you satisfied" question for the user who asked.
 * Outcomes are told to the other side as RongIM information notices, and successful outcomes close
 * the screen.
 */
package org.sydarel.mvp.presenter.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Binder;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.lang.reflect.Method;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.AcceptAnswerData;
import org.sydarel.mvp.model.data.CanFinishData;
import org.sydarel.mvp.model.data.EndServiceData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.view.ChattingWithExpertDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.network.NetworkUtils;
import org.sydarel.util.ChatState;
import org.sydarel.util.LoadingDialog;
import org.sydarel.util.log.Logger;
import org.sydarel.util.toast.ToastHelper;

public class ChattingWithExpertActivity extends ActivityPresenter<ChattingWithExpertDelegate> {
    /**
     * Held per instance, so each screen's sends go to the targetId that screen was opened with.
     */
    private String targetId;
    /**
     * Set true once the server reports a finishable question session or an expert knowledge
     * session, and false when there is no relation; it decides whether the menu items are shown.
     */
    private boolean chatActive;
    /**
     * Null until onPrepareOptionsMenu runs, so an earlier updateMenuVisibility call does nothing;
     * the next menu preparation applies the current flag.
     */
    private Menu optionsMenu;
    /**
     * Last server answer from checkCanFinish. The dialogs read questionUsername, questionId,
     * responseId and knowledgeNumber from it. It stays null until that request succeeds.
     */
    private CanFinishData canFinishData;
    /**
     * Boxed and null until checkCanFinish sets it: true only for an expert in a knowledge session,
     * false for a question session.
     */
    private Boolean isKnowledgeMode;

    @Override
    public Class<ChattingWithExpertDelegate> getViewClass() {
        return ChattingWithExpertDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty title, or the literal text "null", falls back to the anonymous string resource.
        String title = getIntent().getData().getQueryParameter("title");
        viewDelegate.getToolbarTitleView().setText(TextUtils.isEmpty(title) || "null".equals(title) ?
                getString(R.string.circle_anonymous):
                title);
        // Read before checkCanFinish, because the request and any notices it sends use this id.
        targetId = getIntent().getData().getQueryParameter("targetId");
        checkCanFinish();

        // Only warns the user; the chat screen still opens if the check fails.
        if (!isAppOpsAllowed(this)) {
            ToastHelper.showLongRes(R.string.appOps_not_open);
        }
    }

    // Reflectively checks app op 24 (system alert window) for this package
    public boolean isAppOpsAllowed(Context context) {
        boolean allow = false;
        try {
            Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) return allow;
            Class appOpsClass = appOpsManager.getClass();
            // Builds the parameter list for checkOp(int, int, String) so the method can be looked
            // up by signature.
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = appOpsClass.getMethod("checkOp", paramTypes);
            if (method != null) {
                Object[] args = new Object[3];
                args[0] = Integer.valueOf(24);
                // Outside an incoming binder call, Binder.getCallingUid returns this process's own
                // uid.
                args[1] = Integer.valueOf(Binder.getCallingUid());
                args[2] = context.getPackageName();
                int mode = (Integer) method.invoke(appOpsManager, args);
                // Any mode other than MODE_ALLOWED, or any exception during lookup or invoke,
                // leaves the result false.
                allow = (mode == AppOpsManager.MODE_ALLOWED);
            }
        } catch (Exception e) {
        }
        return allow;
    }

    /**
     * Sends the text as an information notice with null push content and push data. The callbacks
     * only log, except onSuccess, which clears ChatState.notifyQuestionPending.
     */
    private void sendNotificationMessage(String message) {
        InformationNotificationMessage textMessage = new InformationNotificationMessage(message);

        // Always sent into the private conversation with this screen's targetId.
        Message myMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, textMessage);

        RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                Logger.warning("rongyun", "消息本地数据库存储成功的回调");
            }

            @Override
            public void onSuccess(Message message) {
                Logger.warning("rongyun", "发送成功的回调");
                ChatState.notifyQuestionPending = false;
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Logger.warning("rongyun", "消息发送失败的回调");
            }
        });
    }


    /**
     * Without login data it returns without a request, so chatActive stays false and the menu
     * stays hidden. A negative network type is treated as offline and closes the screen.
     */
    private void checkCanFinish() {
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (null == loginData){
            return;
        }
        if (NetworkUtils.getNetworkType() < 0) {
            finish();
        }else {
            ApiModel.getInstance().checkCanFinish(new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    // Unchecked cast. handleResult is a plain method of this anonymous subscriber,
                    // not an override.
                    handleResult((RequestData<CanFinishData>) o);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A failed check shows a retry toast and closes the screen.
                    super.onError(e);
                    ToastHelper.showShort("发生未知错误，请重试");
                    finish();
                }

                public void handleResult(RequestData<CanFinishData> data) {
                    // Passes the response to the base subscriber first, then applies it here.
                    super.onNext(data);
                    // Stored before branching, so the dialogs can read it whichever branch runs.
                    canFinishData = data.data;
                    // A knowledge session activates only for the EXPERT role; other roles leave
                    // the chat mode unchanged. A result with neither knowledgeNumber nor questionId
                    // changes nothing.
                    if (data.data.canFinish) {
                        if (data.data.knowledgeNumber != null) {
                            ChatState.currentState = ChatState.STATE_IN_SERVICE;
                            String role = LoginManager.getInstance().getRole();
                            if (role.equals("EXPERT")) {
                                ChatState.chatMode = ChatState.modeExpertService;
                                chatActive = true;
                                updateMenuVisibility();
                                isKnowledgeMode = true;
                            }
                        } else if (data.data.questionId != null) {
                            // The "being answered" notice needs both the flag and the question
                            // text. pendingQuestion is cleared at once, while the flag is cleared
                            // only when the send succeeds.
                            if(ChatState.notifyQuestionPending && ChatState.pendingQuestion != null) {
                                sendNotificationMessage("问题：" + ChatState.pendingQuestion + " 正在及时解答中");
                                ChatState.pendingQuestion = null;
                            }
                            ChatState.chatMode = ChatState.modeQuestion;
                            ChatState.currentState = ChatState.STATE_IN_SERVICE;
                            isKnowledgeMode = false;
                            chatActive = true;
                            updateMenuVisibility();
                        }
                    } else {
                        // The trade reminder flag is cleared as soon as the send is queued,
                        // whether or not the send succeeds.
                        if (ChatState.showTradeReminder){
                            sendNotificationMessage("示例平台提醒您：为了资金安全和避免不必要的争端，请不要在平台外进行知识服务交易。");
                            ChatState.showTradeReminder = false;
                        }

                        ChatState.currentState = ChatState.STATE_NO_RELATION;
                        // Chooses the idle mode by role. Any role other than "EXPERT" gets the
                        // user idle mode.
                        String role = LoginManager.getInstance().getRole();
                        if (role.equals("EXPERT")) {
                            ChatState.chatMode = ChatState.modeExpertIdle;
                        } else {
                            ChatState.chatMode = ChatState.modeUserIdle;
                        }
                        chatActive = false;
                        updateMenuVisibility();
                    }
                }

            }, loginData.username, loginData.token, targetId);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is handled here and still passed to the superclass.
        if (item.getItemId() == R.id.menu_expert_end_service) {
            showFinishDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks the dialog in this order: knowledge mode, then whether the logged-in user asked the
     * question. Example: in a question session whose questionUsername equals the login username,
     * the asker sees the satisfaction dialog, and the answerer in the same session sees the end
     * confirmation.
     */
    public void showFinishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isKnowledgeMode) {
            showEndServiceConfirmDialog(builder);
        } else if (canFinishData.questionUsername.equals(LoginManager.getInstance().getLoginData().username)) {
            showAnswerFeedbackDialog(builder);
        } else {
            showEndServiceConfirmDialog(builder);
        }
        // Shown only after one of the helpers has filled in the message and buttons.
        builder.show();
    }

    /**
     * Positive means accept the answer and pay the reward. Negative means put the question back up
     * for answers. Each button sends its choice to the server, then dismisses the dialog.
     */
    private void showAnswerFeedbackDialog(AlertDialog.Builder builder) {
        builder.setMessage("是否满意回答？");
        builder.setPositiveButton("是（付悬赏）", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitAcceptAnswer(true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否（重新抢答）", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitAcceptAnswer(false);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the choice with questionId and responseId from canFinishData. On success the notice
     * and toast match the choice, then the screen closes. Errors leave the screen open. The
     * parameter is final so the subscriber can read it.
     */
    private void submitAcceptAnswer(final Boolean accepted) {
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (null == loginData){
            return;
        }
        ApiModel.getInstance().acceptResponse(new ResultSubscriber() {
                                                @Override
                                                public void onNext(Object o) {
                                                    handleResult((RequestData<AcceptAnswerData>) o);
                                                }

                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                }

                                                public void handleResult(RequestData<AcceptAnswerData> response) {
                                                    super.onNext(response);
                                                    // true: tells the answerer the reward is theirs.
                                                    // false: tells them the question goes back up for
                                                    // answers.
                                                    if (accepted) {
                                                        sendNotificationMessage("提问方已确认解决，奖励归回答方。");
                                                        ToastHelper.showShort("采纳成功");
                                                    } else {
                                                        sendNotificationMessage("提问方认为没有解决，问题将重新悬赏。");
                                                        ToastHelper.showShort("问题已重新进入抢答");
                                                    }
                                                    finish();
                                                }


                                            }
                , canFinishData.questionId, canFinishData.responseId, accepted, loginData.username, loginData.token);
    }

    private void showEndServiceConfirmDialog(AlertDialog.Builder builder) {
        builder.setMessage(R.string.msg_end_service_sure);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a knowledge session calls the server. An answerer in a question session
                // just notifies the asker to confirm with the top-right button, then closes the
                // screen.
                if (isKnowledgeMode) {
                    endService();
                } else {
                    sendNotificationMessage("抢答者已结束服务，提问方可以点击右上角的按钮进行最终确认。");
                    ToastHelper.showShort("已结束服务");
                    finish();
                    // Runs after finish(), so the menu is hidden while the activity is closing.
                    chatActive = false;
                    updateMenuVisibility();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Needs login data and a knowledgeNumber; without either it returns with nothing sent. The
     * loading dialog is shown before the request starts.
     */
    private void endService() {
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData == null || canFinishData.knowledgeNumber == null) {
            return;
        }
        LoadingDialog.getInstance().showLoading();
        ApiModel.getInstance().endService(new ResultSubscriber() {
                                              @Override
                                              public void onNext(Object o) {
                                                  handleResult((RequestData<EndServiceData>) o);
                                              }

                                              @Override
                                              public void onCompleted() {

                                              }

                                              @Override
                                              public void onError(Throwable e) {
                                                  super.onError(e);
                                              }

                                              public void handleResult(RequestData<EndServiceData> data) {
                                                  // On success the flag and menu are reset before the
                                                  // screen closes.
                                                  super.onNext(data);
                                                  ToastHelper.showShort("已结束服务");
                                                  chatActive = false;
                                                  updateMenuVisibility();
                                                  finish();
                                              }
                                          }
                , loginData.username, loginData.token, targetId, canFinishData.knowledgeNumber);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the menu so asynchronous results can update its items later.
        this.optionsMenu = menu;
        updateMenuVisibility();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the end-service menu. Its items start as the resource defines them until
        // onPrepareOptionsMenu applies chatActive.
        this.getMenuInflater().inflate(R.menu.menu_expert_finish_service, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void updateMenuVisibility() {
        if (null == optionsMenu) return;

        // Applies the flag to every item in the menu, setting visibility and enabled state
        // together.
        if (chatActive) {
            for (int i = 0; i < optionsMenu.size(); i++) {
                optionsMenu.getItem(i).setVisible(true);
                optionsMenu.getItem(i).setEnabled(true);
            }
        } else {
            for (int i = 0; i < optionsMenu.size(); i++) {
                optionsMenu.getItem(i).setVisible(false);
                optionsMenu.getItem(i).setEnabled(false);
            }
        }

    }
}
