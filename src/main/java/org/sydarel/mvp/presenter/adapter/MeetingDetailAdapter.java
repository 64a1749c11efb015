/*
 * Shows the sessions of one meeting as RecyclerView rows, each with a checkbox, a status area
 * (play button, purchased or booked label, or price), a collapsible body and a nested topic grid.
 * Row state is read from delegate.meetingDetail. Ticking a checkbox writes positions into the
 * delegate's selectedSessions and selectableSessions and then calls delegate.refreshSelection.
 * Tapping play runs a chain of steps: a network check; for a meeting with a non-empty password, a
 * saved or typed password checked by decrypting that field; login and phone-state permission
 * checks; and finally a session URL request whose result opens MeetingLiveActivity. Saved
 * passwords live in the application's SharedPreferences under "meeting_password_" plus the meeting
 * id.
 */
package org.sydarel.mvp.presenter.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.MeetingDetailData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SessionUrlData;
import org.sydarel.mvp.presenter.activity.ActivityPresenter;
import org.sydarel.mvp.presenter.activity.LoginActivity;
import org.sydarel.mvp.presenter.activity.MeetingLiveActivity;
import org.sydarel.mvp.presenter.callback.NestedToggleClickListener;
import org.sydarel.mvp.view.MeetingDetailDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.ChatState;
import org.sydarel.util.crypto.AesDecryptor;
import org.sydarel.util.validate.InputValidator;
import org.sydarel.util.log.Logger;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.util2.ContextHelper;
import org.sydarel.network.NetworkUtils;
import org.sydarel.ui.TextStyleUtils;
import org.sydarel.widget.listener.DialogClickListener;
import org.sydarel.widget.ToggleLayout;
import org.sydarel.widget.dialog.AlertConfig;

public class MeetingDetailAdapter extends RecyclerView.Adapter {

    private MeetingDetailDelegate delegate;
    /**
     * Maps each position to the holder most recently bound at it. A recycled holder also stays
     * under the positions it had before, and the loop run when the last row is bound walks every
     * entry.
     */
    public final Map<Integer, SessionHolder> holders = new HashMap<>();
    private Context context;
    /**
     * Captured once from the delegate. Changes made to sessions through this reference, such as
     * the URLs stored by requestSessionUrl, are shared with the delegate, but a new object later
     * assigned to delegate.meetingDetail is not seen here.
     */
    private MeetingDetailData meetingDetail;
    private ToggleLayout superToggle;
    /**
     * True until a visitor's first tap on play. That tap only shows a toast and clears the flag,
     * and nothing here sets it back, so later visitor taps go straight to the login page.
     */
    private Boolean loginPromptPending = true; // 首次需要登录的提示


    public MeetingDetailAdapter( MeetingDetailDelegate delegate,ToggleLayout superToggle) {
        super();
        this.context = delegate.getActivity();
        this.delegate = delegate;
        this.meetingDetail = delegate.meetingDetail;
        this.superToggle=superToggle;
    }

    /**
     * Looks up the row's views once per inflation. toggleLayout is the collapsible body, and its
     * Boolean tag records whether it is expanded.
     */
    public class SessionHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        ImageView playView;
        public ImageView checkView;
        TextView typeView;
        TextView priceView;
        ImageView toggleButton;
        ToggleLayout toggleLayout;
        RelativeLayout toggleRow;
        RecyclerView topicsView;
        TextView description;


        public SessionHolder(View itemView) {
            super(itemView);
            checkView = (ImageView) itemView.findViewById(R.id.session_check);
            titleView = (TextView)itemView.findViewById(R.id.session_title);
            playView = (ImageView) itemView.findViewById(R.id.session_play);
            typeView = (TextView) itemView.findViewById(R.id.session_type);
            priceView = (TextView) itemView.findViewById(R.id.session_price);
            toggleButton = (ImageView) itemView.findViewById(R.id.session_btn);
            toggleRow = (RelativeLayout) itemView.findViewById(R.id.session_rl);
            toggleLayout = (ToggleLayout) itemView.findViewById(R.id.session_toggle);
            topicsView = (RecyclerView) itemView.findViewById(R.id.topics_recycle);
            description=(TextView) itemView.findViewById(R.id.session_description);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SessionHolder sessionHolder = (SessionHolder)holder;
        bindSession(sessionHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SessionHolder sessionHolder = createSessionHolder(parent, viewType);
        return sessionHolder;
    }



    /**
     * Inflates without attaching (attachToRoot false) because RecyclerView adds the row itself.
     * viewType is ignored, so every row has the same layout.
     */
    public SessionHolder createSessionHolder(ViewGroup parent, int viewType) {
        //初始化
        View sessionView = LayoutInflater.from(context).inflate(R.layout.item_meeting_session, parent, false);
        return new SessionHolder(sessionView);
    }

    /**
     * Each call rebuilds the row from meetingDetail.sessions.get(position): the status area, the
     * checkbox and the nested topic adapter. The play listener is replaced so that it captures the
     * current position.
     */
    public void bindSession(final SessionHolder holder, final int position) {
        holders.put(position, holder);
        TextStyleUtils.setBoldText(holder.titleView,meetingDetail.sessions.get(position).name);
        holder.description.setText(meetingDetail.sessions.get(position).description);
        final String sessionStatus = meetingDetail.sessions.get(position).status;
        final float price = meetingDetail.sessions.get(position).purchasePrice;

        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ContextHelper.isRapidClick(2500) reports as rapid are dropped, so a
                // burst of taps does not start several URL requests.
                if(!ContextHelper.isRapidClick(2500)){
                    onSessionClicked(position);
                }

            }
        });
        // Choice of status area: a purchased session shows play once it is ONGOING or FINISHED,
        // and the purchased label otherwise. An unpurchased session shows play only when it is
        // ONGOING or FINISHED and free. For example, booked, FINISHED and price 0 shows play,
        // while not booked, ONGOING and price 5.0 shows the price.
        if(meetingDetail.sessions.get(position).purchased){
            holder.checkView.setImageResource(R.mipmap.takeaway_btn_checkbox_d);
            if(sessionStatus.equals("ONGOING") || sessionStatus.equals("FINISHED")){
                showPlayState(holder);
            }else{
                showTypeState(holder, R.string.purchased);
            }
        }else{
            if(meetingDetail.sessions.get(position).booked){
                if((sessionStatus.equals("ONGOING") || sessionStatus.equals("FINISHED")) && price == 0){
                    showPlayState(holder);
                }else{
                    showTypeState(holder, R.string.booked);
                }
            }else{
                if((sessionStatus.equals("ONGOING") || sessionStatus.equals("FINISHED")) && price == 0){
                    showPlayState(holder);
                }else{
                    showPriceState(holder, position);
                }
            }

            // Free sessions get the same checkbox image as purchased ones and no click listener in
            // this bind, so they cannot be added to the selection from here.
            if(price == 0){
                holder.checkView.setImageResource(R.mipmap.takeaway_btn_checkbox_d);
            }else{
                // The checkbox tag mirrors whether this position is in delegate.selectedSessions.
                // It must be set before the listener can run, because the listener branches on it.
                holder.checkView.setTag(delegate.selectedSessions.contains(position));
                holder.checkView.setImageResource( (boolean)holder.checkView.getTag() ?  R.mipmap.takeaway_btn_checkbox_s : R.mipmap.takeaway_btn_checkbox_n);
                holder.checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the tag at tap time rather than the value at bind time, because
                        // select and deselect flip it. refreshSelection runs after the collections
                        // have changed.
                        if((boolean)holder.checkView.getTag()){
                            deselect(position, holder);
                        }else{
                            select(position, holder);
                        }

                        delegate.refreshSelection();
                    }
                });
            }
        }



        holder.toggleLayout.setSuperToggle(superToggle);

        // 初始化展开收起状态。
        if(holder.toggleLayout.getTag() == null){
            // The tag is null only on a holder's first bind. Only then is the expand state set
            // (position 0 expanded, others collapsed to 0) and the toggle listener installed, so a
            // recycled holder keeps the state and listener from its first position.
            holder.toggleLayout.setTag(position == 0 ? true : false);
            holder.toggleButton.setImageResource((boolean)holder.toggleLayout.getTag() ? R.drawable.btn_uptip : R.drawable.btn_downtip);

            // The listener receives the initial expanded value at the moment it is installed.
            holder.toggleRow.setOnClickListener(new NestedToggleClickListener((Boolean)holder.toggleLayout.getTag() ,holder.toggleLayout, holder.toggleButton));
            if(position != 0){
                holder.toggleLayout.collapseTo(0);
            }
        }else{
            /*
             * 绑定最后一项时，按各项的展开状态刷新箭头图标。
             */
            if(position == meetingDetail.sessions.size()-1) {
                // Runs only when the last session is bound onto an already-used holder. Each
                // recorded holder gets its arrow redrawn from its toggleLayout tag and any running
                // arrow animation cleared. Every tag is a Boolean by then, because each holder
                // passed through the initialisation above before being read here.
                for (Map.Entry<Integer, SessionHolder> entry : holders.entrySet()) {
                    boolean expandStatu = (boolean) entry.getValue().toggleLayout.getTag();
                    entry.getValue().toggleButton.setImageResource(expandStatu ? R.drawable.btn_uptip : R.drawable.btn_downtip);
                    entry.getValue().toggleButton.clearAnimation();
                }
            }
        }



        /*
         * 分会场话题
         */
        TopicAdapter topicAdapter = new TopicAdapter(delegate, meetingDetail.sessions.get(position).topics);
        // A new TopicAdapter is built on every bind, so a recycled row never keeps another
        // session's topics.
        delegate.setupGridRecyclerView(holder.topicsView, topicAdapter, 1, false);

    }



    public void select(int position, SessionHolder holder){
        // A position also counts as selectable only when its session is not booked and the meeting
        // status is "BOOKING". Because of this, deselect has to clear both collections.
        delegate.selectedSessions.add(position);
        // 未预约且大会处于预约阶段时，记入可预约列表
        if(!meetingDetail.sessions.get(position).booked && meetingDetail.status.equals("BOOKING")){
            delegate.selectableSessions.add(position);
        }

        holder.checkView.setTag(true);
        holder.checkView.setImageResource(R.mipmap.takeaway_btn_checkbox_s);
    }

    public void deselect(int position, SessionHolder holder){

        // Removes by value through the iterator. Every entry equal to position goes, duplicates
        // included, without a ConcurrentModificationException.
        for(Iterator<Integer> it = delegate.selectedSessions.iterator();  it.hasNext(); ){
            int value = it.next();
            if(position == value){
                it.remove();
            }
        }

        for(Iterator<Integer> it = delegate.selectableSessions.iterator();  it.hasNext(); ){
            int value = it.next();
            if(position == value){
                it.remove();
            }
        }

        // Resetting the tag makes the next tap on this checkbox select again.
        holder.checkView.setTag(false);
        holder.checkView.setImageResource(R.mipmap.takeaway_btn_checkbox_n);
    }

    /**
     * Each of these three helpers leaves exactly one of priceView, typeView and playView visible.
     * Every branch of bindSession calls one of them, which clears whatever a recycled row showed
     * before.
     */
    private void showPlayState(SessionHolder holder){
        holder.priceView.setVisibility(View.GONE);
        holder.typeView.setVisibility(View.GONE);
        holder.playView.setVisibility(View.VISIBLE);
    }

    private void showTypeState(SessionHolder holder, int resid){
        holder.priceView.setVisibility(View.GONE);
        holder.typeView.setText(resid);
        holder.typeView.setVisibility(View.VISIBLE);
        holder.playView.setVisibility(View.GONE);
    }

    private void showPriceState(SessionHolder holder, int position){
        // String.valueOf prints the float as is, for example 5.0f as "5.0", with no rounding or
        // currency added.
        holder.priceView.setText(String.valueOf(meetingDetail.sessions.get(position).purchasePrice));
        holder.priceView.setVisibility(View.VISIBLE);
        holder.typeView.setVisibility(View.GONE);
        holder.playView.setVisibility(View.GONE);
    }

    private void onSessionClicked(int position){
        // A negative network type counts as no connection: a toast is shown and nothing else runs.
        long nt = NetworkUtils.getNetworkType();
        if(nt < 0){
            ToastHelper.showShortRes(R.string.invalid_net);
            return;
        }

        // 私密的，需输入密码
        if(!TextUtils.isEmpty(meetingDetail.password)){
            checkSavedPassword(position);
        }else{
            // Meetings without a password enter with a null password, which is passed on to the
            // session URL request.
            checkLoginAndEnter(position, null);
        }
    }

    /*
     * 进入会场
     * 访客首次点击只提示登录，再次点击跳转登录页
     */
    private void checkLoginAndEnter(int position, String password){
        // Only one of the two blocks below runs per call, because the flag is cleared inside the
        // second block after the first has been tested. Non-visitors enter the session whatever
        // the flag holds. A visitor gets the one-time toast while the flag is set, and
        // LoginActivity (with ChatState.returnPage set to "MEETING_DETAIL") once it is cleared.
        Logger.verbose(meetingDetail.sessions.get(position)+"");
        if (!loginPromptPending){
            ChatState.returnPage = "MEETING_DETAIL";
            boolean isVisitor = LoginManager.getInstance().getRole().equals("VISITOR");
            if(isVisitor){
                Intent intent = new Intent(delegate.getActivity(), LoginActivity.class);
                delegate.getActivity().startActivity(intent, null);
                return;
            }else{
                enterSession(position, password);
            }

        }
        if(loginPromptPending) {
            boolean isVisitor = LoginManager.getInstance().getRole().equals("VISITOR");
            if (isVisitor) {
                ToastHelper.showLong("需登录，再点一次跳转登录");
                loginPromptPending = false;
            }else {
                enterSession(position, password);
            }
        }
    }

    /*
     * 进入会场。
     */
    private void enterSession(int position, String password){
        // 需要读取手机状态权限，未授权时先请求
        if(ContextCompat.checkSelfPermission(ActivityPresenter.currentActivity(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED){
            // Requests READ_PHONE_STATE with request code 1 and returns without entering. Entering
            // needs a tap made after the permission has been granted.
            ActivityCompat.requestPermissions(ActivityPresenter.currentActivity(),new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            return;
        }


        String username = null;
        String token = null;
        // The URL is requested only when both username and token are non-null. A missing login
        // record, or either field missing, sends the user to LoginActivity with returnPage set.
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if(loginData != null){
            username = loginData.username;
            token = loginData.token;
        }

        if(username != null && token != null){
            requestSessionUrl(position, password, username, token);
        }else{
            Intent intent = new Intent(delegate.getActivity(), LoginActivity.class);
            ChatState.returnPage = "MEETING_DETAIL";
            delegate.getActivity().startActivity(intent);
        }
    }

    /*
     * 请求分会场访问地址。
     *
     */
    private void requestSessionUrl(final int position, String password, String username, String token){
        // The returned pullUrl and videoUrl are written onto the shared session object before they
        // are checked, so they stay there even when both are empty and only the toast is shown.
        // Otherwise the whole session is parcelled as "sessionsData" into a Bundle, which is
        // stored in the Intent under "session".
        ApiModel.getInstance().getSessionUrl(  new ResultSubscriber<RequestData<SessionUrlData>>() {
            @Override
            public void onNext(RequestData<SessionUrlData> requestData) {
                super.onNext(requestData);
                SessionUrlData sessionUrlData = requestData.data;
                meetingDetail.sessions.get(position).pullUrl = sessionUrlData.pullUrl;
                meetingDetail.sessions.get(position).videoUrl = sessionUrlData.videoUrl;
                if(TextUtils.isEmpty(meetingDetail.sessions.get(position).videoUrl)
                        && TextUtils.isEmpty(meetingDetail.sessions.get(position).pullUrl)){
                    ToastHelper.showShortRes(R.string.empty_link);
                    return;
                }
                Intent intent = new Intent(delegate.getActivity(), MeetingLiveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("sessionsData", meetingDetail.sessions.get(position));
                intent.putExtra("session",bundle);

                delegate.getActivity().startActivity(intent);

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors are left to ResultSubscriber's own handling; no activity is started.
                super.onError(e);
            }
        }, password, meetingDetail.id, meetingDetail.sessions.get(position).id, username, token);
    }

    /*
     * 查看是否保存过密码。
     */
    private void checkSavedPassword(int position){
        // A stored empty value is removed and the dialog shown. A non-empty one is verified with
        // autoDisplayDialog true, so a saved password that no longer matches leads back to the
        // dialog instead of a toast.
        String password;
        SharedPreferences sharedPreferences = CloudApplication.getInstance().getSharedPreferences();
        if(sharedPreferences.contains("meeting_password_" + meetingDetail.id)){
            password = sharedPreferences.getString("meeting_password_" + meetingDetail.id, null);
            if(TextUtils.isEmpty(password)) {
                clearSavedPassword();
                showPasswordDialog(position);
                return;
            }
            verifyPassword(password, position, true);
        }else{
            showPasswordDialog(position);
        }
    }

    /*
     * 清理保存的密码。
     */
    private void clearSavedPassword(){
        // The contains check avoids an edit when nothing is stored for this meeting.
        SharedPreferences sharedPreferences = CloudApplication.getInstance().getSharedPreferences();
        if(sharedPreferences.contains("meeting_password_" + meetingDetail.id)){
            sharedPreferences.edit().remove("meeting_password_" + meetingDetail.id).apply();
        }

    }

    /*
     * 保存密码。
     */
    private void savePassword(String password){
        SharedPreferences sharedPreferences = CloudApplication.getInstance().getSharedPreferences();
        // Stores the raw entry, keyed by meeting id, and is only called after verifyPassword has
        // matched it. apply writes asynchronously.
        sharedPreferences.edit().putString("meeting_password_" + meetingDetail.id, password).apply();
    }

    /*
     * 显示密码输入对话框。
     */
    private void showPasswordDialog(final int position){
        // The dialog's content is a fresh EditText, and the listener casts the view it receives
        // back to EditText, so that view must be this one. Confirm verifies with autoDisplayDialog
        // false, so a wrong entry gives a toast rather than a new dialog. Cancel asks the delegate
        // to dismiss the dialog.
        AlertConfig alertConfig = new AlertConfig();
        alertConfig.msg = delegate.getActivity().getString(R.string.enter_pwd);
        alertConfig.iconId = android.R.drawable.ic_dialog_info;
        alertConfig.view = new EditText(delegate.getActivity());
        alertConfig.positiveText = delegate.getActivity().getString(R.string.confirm);
        alertConfig.negativeText = delegate.getActivity().getString(R.string.cancel);
        alertConfig.listener = new DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, View view, boolean isOk) {
                if(isOk){
                    String password = ((EditText)view).getText().toString();
                    verifyPassword(password, position, false);

                }else{
                    delegate.dismissAlertDialog();
                }
            }
        };
        delegate.showAlertDialog(alertConfig);
    }

    /*
     * 校验密码。
     */
    private void verifyPassword(String rawPassword, int position, boolean autoDisplayDialog){
        // Empty input only shows a toast. The stored password is kept and the dialog is not
        // reopened.
        if(TextUtils.isEmpty(rawPassword)){
            ToastHelper.showShortRes(R.string.empty_pwd);
            return;
        }

        // Input that InputValidator rejects clears any saved password. The dialog reappears only
        // on the saved-password path.
        if(!InputValidator.isValidPassword(rawPassword)){
            clearSavedPassword();
            ToastHelper.showShortRes(R.string.error_pwd);

            if(autoDisplayDialog){
                showPasswordDialog(position);
            }
            return;
        }

        String password;
        // Forces the key text to exactly 16 characters: shorter input is padded with '1' and
        // longer input is cut. For example, "abc" becomes "abc" followed by thirteen '1'
        // characters, and a 20-character entry keeps only its first 16.
        if(rawPassword.length() < 16){
            int length = rawPassword.length();
            password = rawPassword;
            for(int i = 0; i < 16-length; i++){
                password += "1";
            }
        }else{
            password = rawPassword.substring(0, 16);
        }

        // The same bytes serve as both the AES key and the IV. meetingDetail.password is the
        // ciphertext being decrypted.
        byte[] code = password.getBytes();
        byte[] iv = password.getBytes();
        String decryptText = null;
        try {
            // Any exception during decryption leaves decryptText null, which is handled below like
            // a mismatch.
            decryptText = AesDecryptor.decryptAes(meetingDetail.password, code, iv);
        } catch (Exception ignored) {

        }

        // Accepted only when the decrypted text equals the raw entry, not the padded key. The raw
        // value is saved and also sent with the session URL request.
        if(decryptText != null && (decryptText.equals(rawPassword))){
            //进入会议
            savePassword(rawPassword);
            checkLoginAndEnter(position, rawPassword);
        }else {
            // On a mismatch the saved value is dropped. The saved path reopens the dialog without
            // a toast, while a typed entry gets the error toast.
            clearSavedPassword();
            if(autoDisplayDialog){
                showPasswordDialog(position);
            }else{
                ToastHelper.showShortRes(R.string.error_pwd);
            }
        }
    }

    /**
     * One row per session. The same list backs every position used in binding and clicks.
     */
    @Override
    public int getItemCount() {
        return meetingDetail.sessions.size();
    }
}
