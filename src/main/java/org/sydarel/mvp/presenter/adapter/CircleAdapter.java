/*
 * Binds each entry of the delegate's shared circleList to a question card and turns taps on the
 * card's buttons into server calls. onCreateViewHolder attaches the answer and delete listeners
 * once per holder, and each click looks up the current item, so the handlers follow whatever
 * question the recycled view is showing. onBindViewHolder fills the card, filters its answers
 * through buildAnswers, and uses the question status to choose button look and visibility through
 * updateDeleteButton, updateAnswerButtonVisibility and setAnswerButton. Grab and delete replies
 * come back through ResultSubscriber callbacks, which show toasts, open a chat, or ask the
 * delegate to reload with loadCircles(0, 10).
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.AnswersData;
import org.sydarel.mvp.model.data.CircleAnswerData;
import org.sydarel.mvp.model.data.CircleContentData;
import org.sydarel.mvp.model.data.QuestionData;
import org.sydarel.mvp.model.data.QuestionOrderData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.RoleData;
import org.sydarel.mvp.presenter.activity.PrePayActivity;
import org.sydarel.mvp.presenter.callback.ExpandClickListener;
import org.sydarel.mvp.view.CircleDelegate;
import org.sydarel.mvp.view.MyCircleDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.ChatState;
import org.sydarel.util.DialogHelper;
import org.sydarel.util.LanguageUtils;
import org.sydarel.util.ResourceUtils;
import org.sydarel.device.DeviceUtils;
import org.sydarel.util.DensityUtils;
import org.sydarel.util.time.TimeUtil;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.ui.TextStyleUtils;
import org.sydarel.widget.ToggleLayout;

public class CircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies the activity, the circleList that every bind and click reads, the current username
     * and token, and the popupShowing flag that gates taps. In this adapter the list is only read,
     * through get and size.
     */
    private CircleDelegate circleDelegate;

    public CircleAdapter(CircleDelegate circleDelegate) {
        this.circleDelegate = circleDelegate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(circleDelegate.getActivity()).inflate(R.layout.item_circle_content, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // The listener is attached here, once per holder, rather than on every bind. It reads the
        // holder's layout position at click time, so it acts on the item the holder is showing
        // when tapped.
        viewHolder.answerBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the delegate reports that a popup is showing.
                if(!circleDelegate.popupShowing){
                    // A logged-out user is sent to login instead of acting on the question.
                    if (LoginManager.getInstance().getLoginData() == null) {
                        CloudApplication.redirectToLogin(false);
                    } else {
                        // Declared final so the server callback below can still reach this
                        // question after onClick has returned.
                        final CircleContentData circle = circleDelegate.circleList.get(viewHolder.getLayoutPosition());
                        // 0: pay for own question, 1: record an answer, 2: take the question and chat
                        int status = -1;
                        // Statuses other than these three leave status at -1, which matches no
                        // case below. A tap on a RESPONSING, CLOSED or SOLVED card therefore does
                        // nothing.
                        switch (circle.status) {
                            case "INACTIVE":
                                status = 0;
                                break;
                            case "ACTIVE":
                                status = 1;
                                break;
                            case "WAITING":
                                status = 2;
                                break;
                        }
                        switch (status) {
                            case 0:
                                // Payment opens only for the viewer's own question with a positive
                                // reward. For example, an own INACTIVE question with reward 0 does
                                // nothing on tap.
                                if(circle.userName.equals(circleDelegate.username) && circle.reward > 0){
                                    QuestionOrderData orderData = new QuestionOrderData();
                                    orderData.questionId = circle.id;
                                    orderData.totalPrice = circle.reward;
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("orderData", orderData);
                                    // PrePayActivity receives the question id, and the reward as
                                    // total price, in a parcelable stored under the key orderData.
                                    circleDelegate.startActivity(PrePayActivity.class, bundle);
                                }
                                break;
                            case 1:
                                // Stores this question's id on the delegate right after the
                                // permission request is issued. The adapter itself never reads it
                                // back.
                                circleDelegate.requestRecordAudioPermission();
                                circleDelegate.questionId = circle.id;
                                break;
                            case 2:
                                // Sends the question id with the current username and token to
                                // claim the question. handleResult then dispatches on the reply's
                                // status code.
                                ApiModel.getInstance().grabQuestion(new ResultSubscriber<RequestData<QuestionData>>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onNext(RequestData<QuestionData> result) {
                                        handleResult(result);
                                    }

                                    // super.onNext runs first, then the code picks an action. Code
                                    // 0 opens a private chat with the asker, codes 125 to 128 show
                                    // a toast, and 129 and 130 ask for confirmation before
                                    // chatting. Any other code does nothing more.
                                    public void handleResult(RequestData<QuestionData> result) {
                                        super.onNext(result);
                                        switch (result.status.code) {
                                            case 0:
                                                // ChatState's two static fields are written before
                                                // the chat starts; the confirm path of
                                                // showChatConfirmDialog writes the same pair.
                                                ChatState.questionContent = circle.content;
                                                ChatState.fromQuestion = true;
                                                RongIM.getInstance().startPrivateChat(circleDelegate.getActivity(), circle.userName, circle.nickName);
                                                break;
                                            case 125:
                                                ToastHelper.showShortRes(R.string.circle_question_already_answer);
                                                break;
                                            case 126:
                                                ToastHelper.showShortRes(R.string.circle_question_yourself);
                                                break;
                                            case 127:
                                                ToastHelper.showShortRes(R.string.circle_question_taken);
                                                break;
                                            case 128:
                                                ToastHelper.showShortRes(R.string.circle_question_out_of_date);
                                                // Unlike the other toast codes, an out-of-date reply
                                                // also asks the delegate to reload with
                                                // loadCircles(0, 10).
                                                circleDelegate.loadCircles(0, 10);
                                                break;
                                            case 129:
                                                showChatConfirmDialog(R.string.circle_question_in_service, circle);
                                                break;
                                            case 130:
                                                showChatConfirmDialog(R.string.circle_question_in_question,circle);
                                                break;
                                        }
                                    }
                                }, circle.id, circleDelegate.username, circleDelegate.token);
                                break;
                        }
                    }
                }
            }
        });
        // A delete request is sent only for INACTIVE, ACTIVE and WAITING questions. CLOSED and
        // SOLVED are explicit no-ops, and any other status, such as RESPONSING, matches no case.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!circleDelegate.popupShowing){
                    final CircleContentData circle = circleDelegate.circleList.get(viewHolder.getLayoutPosition());
                    switch(circle.status){
                        case "INACTIVE":
                        case "ACTIVE":
                        case "WAITING":
                            ApiModel.getInstance().deleteQuestion(new ResultSubscriber<RequestData>() {
                                @Override
                                public void onNext(RequestData result) {
                                    handleResult(result);
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }

                                // The reply's data is cast to Double and compared with the
                                // question id. Success needs code 0 and a matching id, for example
                                // data 42.0 for question 42. The two other outcomes show the same
                                // failure toast, and only success reloads the list.
                                public void handleResult(RequestData result){
                                    super.onNext(result);
                                    if(result.status.code == 0){
                                        if(((Double)result.data).doubleValue() == circle.id){
                                            ToastHelper.showShortRes(R.string.delete_successfully);
                                            circleDelegate.loadCircles(0, 10);
                                        }else{
                                            ToastHelper.showShortRes(R.string.delete_failed);
                                        }
                                    }else{
                                        ToastHelper.showShortRes(R.string.delete_failed);
                                    }
                                }
                            }, circle.id, circleDelegate.username, circleDelegate.token);
                            break;
                        case "CLOSED":
                        case "SOLVED":
                            break;
                    }
                }
            }
        });
        return viewHolder;
    }

    /**
     * Builds its message from the given status string followed by chatting_with_him. Only the
     * positive button sets ChatState and opens a private chat with the asker; any other button
     * just closes the dialog's choice with no action here.
     */
    private void showChatConfirmDialog(int content, final CircleContentData circle){
        DialogInterface.OnClickListener cListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE){
                    ChatState.questionContent = circle.content;
                    ChatState.fromQuestion = true;
                    RongIM.getInstance().startPrivateChat(circleDelegate.getActivity(), circle.userName, circle.nickName);
                }
            }
        };
        DialogHelper.showConfirmDialog(circleDelegate.getActivity(), ResourceUtils.getString(content) + ResourceUtils.getString(R.string.chatting_with_him),
                ResourceUtils.getString(R.string.confirm),
                ResourceUtils.getString(R.string.cancel), cListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to the inner ViewHolder holds.
        ViewHolder content = (ViewHolder)holder;
        CircleContentData circle = circleDelegate.circleList.get(position);
        circleDelegate.loadImage(circle.avatarBucket, circle.avatarName, content.userImgView, R.mipmap.default_portrait, true);
        // An ANONYMOUS publishType shows the circle_anonymous string in place of the nickname,
        // while the avatar is still loaded from the question's own bucket and name.
        TextStyleUtils.setBoldText(content.userNameView, ("ANONYMOUS".equals(circle.publishType)) ? circleDelegate.getActivity().getString(R.string.circle_anonymous) : circle.nickName);
        // The expert badge shows if any role is named EXPERT. The loop keeps scanning after a
        // match, which does not change the result.
        boolean isExpert = false;
        for(RoleData roleData:circle.roles){
            if(roleData.name.equals("EXPERT")){
                isExpert = true;
            }
        }
        if(isExpert){
            content.expertIconView.setVisibility(View.VISIBLE);
        }else{
            content.expertIconView.setVisibility(View.GONE);
        }

        // Subject names are joined in list order, with a separator added after every name except
        // the last. The Chinese locale uses subjectName and an escaped separator. Other locales
        // prefer subjectEnName, fall back to subjectName when it is empty, and join with a bare
        // comma. For example, English names Math and Art give "Math,Art". An empty subject list
        // clears the text.
        if(circle.subjects.size() > 0){
            StringBuilder sb = new StringBuilder();
            for(int i = 0;i < circle.subjects.size();i++){
                if(i == circle.subjects.size() - 1){
                    if(DeviceUtils.isChineseLocale()){
                        sb.append(circle.subjects.get(i).subjectName);
                    }else{
                        sb.append(TextUtils.isEmpty(circle.subjects.get(i).subjectEnName) ? circle.subjects.get(i).subjectName : circle.subjects.get(i).subjectEnName);
                    }
                }else{
                    if(DeviceUtils.isChineseLocale()){
                        sb.append(circle.subjects.get(i).subjectName + "\u3001");
                    }else{
                        sb.append(TextUtils.isEmpty(circle.subjects.get(i).subjectEnName) ? (circle.subjects.get(i).subjectName + ",") : (circle.subjects.get(i).subjectEnName + ","));
                    }
                }
            }
            content.subjectsView.setText(sb.toString());
        }else{
            content.subjectsView.setText("");
        }
        content.time.setText(TimeUtil.formatTime(circle.createTime));
        content.priceView.setText(String.valueOf(circle.reward));
        content.payView.setText(R.string.circle_pay_text);
        // YUN and CNY share one escaped symbol and USD gets another. Any other currency matches no
        // case and leaves the symbol view as the previous bind set it.
        switch(circle.currency){
            case "YUN":
            case "CNY":
                content.priceSymbolView.setText("\uffe5");
                break;
            case "USD":
                content.priceSymbolView.setText("\uff04");
                break;
        }
        content.content.setText(circle.content);
        // Only the Chinese locale shows the leading count label. Other locales blank it, so the
        // number starts the phrase.
        if(DeviceUtils.isChineseLocale()){
            content.answerCountFrontView.setText(circleDelegate.getActivity().getString(R.string.circle_answer_count_front) + " ");
        }else{
            content.answerCountFrontView.setText("");
        }
        // Only answers kept by buildAnswers are counted, so the number shown can be lower than
        // circle.answers.size().
        AnswersData answers = buildAnswers(circle);
        int answersNum = answers.answerDatas.size();
        content.answerCountView.setText(String.valueOf(answersNum));
        content.answerCountEndView.setText(" " + circleDelegate.getActivity().getString(R.string.circle_answer_count_end));
        // Each answer is sized at 81dp, plus 8dp once. Up to three answers get exactly that
        // height, for example 8 + 2*81 = 170dp for two answers. With more than three, the toggle
        // starts at 251dp, which is 8 + 3*81, so three rows show. The check-all control can then
        // expand it to maxHeight, for example 413dp for five answers.
        if (answersNum > 0) {
            content.answerToggleView.setVisibility(View.VISIBLE);
            if(answersNum > 3){
                content.checkAllLayout.setVisibility(View.VISIBLE);
                content.checkAllLayout.setOnClickListener(new ExpandClickListener(false, content.answerToggleView, content.answerToggleBtnView));
                content.answerToggleView.maxHeight = DensityUtils.dip2px(8 + 81 * answersNum);
                content.answerToggleView.minHeight = DensityUtils.dip2px(251);
                content.answerToggleView.setViewHeight(DensityUtils.dip2px(251));
            }else {
                content.checkAllLayout.setVisibility(View.GONE);
                content.answerToggleView.setViewHeight(DensityUtils.dip2px(8 + 81 * answersNum));
            }
        } else {
            content.answerToggleView.setVisibility(View.GONE);
        }
        // Language ZH_CN gets 14sp button text and every other language gets 9sp. The WAITING case
        // below raises it to 14 for all languages.
        if(LanguageUtils.getLanguage(circleDelegate.getActivity()).equals("ZH_CN")){
            content.answerBtnTextView.setTextSize(14);
        }else{
            content.answerBtnTextView.setTextSize(9);
        }

        // The status sets delete and answer-button state. INACTIVE shows a pay button to the asker
        // and hides it from others. ACTIVE and WAITING show enabled answer or take buttons,
        // subject to updateAnswerButtonVisibility. RESPONSING shows a disabled button, and CLOSED
        // and SOLVED hide both buttons. An unlisted status leaves these views as the previous bind
        // set them.
        switch (circle.status){
            case "INACTIVE":
                updateDeleteButton(content, circle.userName);
                if(circle.userName.equals(circleDelegate.username)){
                    // The asker's own unpaid question shows the button directly, because
                    // updateAnswerButtonVisibility would hide it for the author.
                    content.answerBtnLayout.setVisibility(View.VISIBLE);
                    setAnswerButton(content, true, R.drawable.bd_orange_corner_border, R.string.circle_make_payment);
                }else{
                    updateAnswerButtonVisibility(content, false, answers, circle.userName);
                }
                break;
            case "ACTIVE":
                updateDeleteButton(content, circle.userName);
                updateAnswerButtonVisibility(content, true, answers, circle.userName);
                setAnswerButton(content, true, R.drawable.bd_blue_corner_border, R.string.circle_answer_provide);
                break;
            case "WAITING":
                updateDeleteButton(content, circle.userName);
                updateAnswerButtonVisibility(content, true, answers, circle.userName);
                setAnswerButton(content, true, R.drawable.bd_green_corner_border, R.string.circle_answer_catch);
                content.answerBtnTextView.setTextSize(14);
                break;
            case "RESPONSING":
                // RESPONSING hides delete for everyone, including the author viewing it in a
                // MyCircleDelegate.
                content.deleteView.setVisibility(View.GONE);
                updateAnswerButtonVisibility(content, true, answers, circle.userName);
                setAnswerButton(content, false, R.drawable.bd_green_corner_border_n, R.string.circle_answer_in_solution);
                break;
            case "CLOSED":
            case "SOLVED":
                content.deleteView.setVisibility(View.GONE);
                updateAnswerButtonVisibility(content, false, answers, circle.userName);
                break;
        }

        // Fresh image and answer adapters are built on every bind. The image grid uses 3 columns.
        CircleImageAdapter circleImageAdapter = new CircleImageAdapter(circleDelegate, circle.images);
        circleDelegate.setupGridRecyclerView(content.imgGridView, circleImageAdapter, 3, true);
        // The answer list receives the filtered AnswersData, including its hasUser and showAdopt
        // flags.
        CircleAnswerAdapter circleAnswerAdapter = new CircleAnswerAdapter(circleDelegate, answers);
        circleDelegate.setupLinearRecyclerView(content.answerListView, circleAnswerAdapter, true);
    }

    /**
     * Delete is visible only on the viewer's own question, and only when the delegate is a
     * MyCircleDelegate.
     */
    private void updateDeleteButton(ViewHolder content, String userName) {
        if(userName.equals(circleDelegate.username) && circleDelegate instanceof MyCircleDelegate) {
            content.deleteView.setVisibility(View.VISIBLE);
        } else {
            content.deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * backgroundResId is the drawable resource for the button background. Context.getDrawable(int) requires API
     * level 21.
     */
    private void setAnswerButton(ViewHolder content, boolean isEnabled, int backgroundResId, int answerTextResId) {
        content.answerBtnView.setEnabled(isEnabled);
        content.answerBtnView.setBackground(circleDelegate.getActivity().getDrawable(backgroundResId));
        content.answerBtnTextView.setText(answerTextResId);
    }

    // Keeps only answers with a recorded voice and notes whether the current user answered
    private AnswersData buildAnswers(CircleContentData circle) {
        // An answer is kept only with a positive non-null duration and a non-empty voice bucket
        // and name. Acceptance is checked on every answer, kept or not. showAdopt is set only when
        // the viewer asked the question, it is ACTIVE, and no answer is accepted. So an accepted
        // answer without audio still keeps showAdopt false.
        AnswersData answers = new AnswersData();
        answers.questionId = circle.id;
        answers.answerDatas = new ArrayList<>();
        boolean isAccepted = false;
        for (CircleAnswerData answerData : circle.answers) {
            if (answerData.duration != null && answerData.duration.intValue() > 0 && !TextUtils.isEmpty(answerData.voiceBucket) && !TextUtils.isEmpty(answerData.voiceName)) {
                answers.answerDatas.add(answerData);
                if (answerData.userName.equals(circleDelegate.username)) {
                    answers.hasUser = true;
                }
            }
            if(answerData.accepted){
                isAccepted = true;
            }
        }
        if(circle.userName.equals(circleDelegate.username) && "ACTIVE".equals(circle.status) && !isAccepted){
            answers.showAdopt = true;
        }
        return answers;
    }

    /**
     * Hides the button when baseCondition is false, when the viewer has a kept answer, when the
     * viewer asked the question, or in a MyCircleDelegate of type "answered". Only otherwise is it
     * visible. hasUser counts only recorded answers, so a viewer whose answer has no audio still
     * sees the button.
     */
    private void updateAnswerButtonVisibility(ViewHolder content, boolean baseCondition, AnswersData answers, String userName) {
        if(!baseCondition || answers.hasUser || userName.equals(circleDelegate.username)) {
            content.answerBtnLayout.setVisibility(View.GONE);
        } else if(circleDelegate instanceof MyCircleDelegate && ((MyCircleDelegate)circleDelegate).type.equals("answered")) {
            content.answerBtnLayout.setVisibility(View.GONE);
        } else {
            content.answerBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return circleDelegate.circleList.size();
    }

    /**
     * Looks up every card view once per inflated layout, so each bind reuses the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView userImgView;
        ImageView expertIconView;
        ImageView answerToggleBtnView;
        TextView userNameView;
        TextView subjectsView;
        TextView time;
        TextView priceView;
        TextView priceSymbolView;
        TextView payView;
        TextView content;
        TextView answerCountFrontView;
        TextView answerCountView;
        TextView answerCountEndView;
        ImageView answerBtnView;
        TextView answerBtnTextView;
        TextView deleteView;
        RecyclerView imgGridView;
        RecyclerView answerListView;
        RelativeLayout answerBtnLayout;
        LinearLayout checkAllLayout;
        ToggleLayout answerToggleView;

        public ViewHolder(View view) {
            super(view);
            this.userImgView = (ImageView) view.findViewById(R.id.circle_user_img);
            this.expertIconView = (ImageView) view.findViewById(R.id.circle_expert);
            this.answerToggleBtnView = (ImageView) view.findViewById(R.id.circle_answer_tog_btn);
            this.userNameView = (TextView) view.findViewById(R.id.circle_user_name);
            this.subjectsView = (TextView) view.findViewById(R.id.circle_subjects);
            this.time = (TextView) view.findViewById(R.id.circle_time);
            this.priceView = (TextView) view.findViewById(R.id.circle_price);
            this.priceSymbolView = (TextView) view.findViewById(R.id.circle_price_symbol);
            this.payView = (TextView) view.findViewById(R.id.circle_pay);
            this.content = (TextView) view.findViewById(R.id.circle_content);
            this.answerCountFrontView = (TextView) view.findViewById(R.id.circle_answer_count_front);
            this.answerCountView = (TextView) view.findViewById(R.id.circle_answer_count);
            this.answerCountEndView = (TextView) view.findViewById(R.id.circle_answer_count_end);
            this.answerBtnView = (ImageView) view.findViewById(R.id.circle_answer_btn);
            this.answerBtnTextView = (TextView) view.findViewById(R.id.circle_answer_btn_text);
            this.deleteView = (TextView) view.findViewById(R.id.circle_delete);
            this.imgGridView = (RecyclerView) view.findViewById(R.id.circle_img_grid);
            this.answerListView = (RecyclerView) view.findViewById(R.id.circle_answer_list);
            this.answerBtnLayout = (RelativeLayout) view.findViewById(R.id.circle_answer_btn_rl);
            this.checkAllLayout = (LinearLayout) view.findViewById(R.id.circle_check_all_ll);
            this.answerToggleView = (ToggleLayout) view.findViewById(R.id.circle_answer_toggle);
        }
    }
}
