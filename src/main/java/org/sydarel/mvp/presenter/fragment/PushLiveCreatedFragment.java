/*
 * Drives the screen shown before a live push starts. onActivityCreated takes the host activity and
 * reads the session from the arguments. Back, camera-switch and start clicks all go to onClick.
 * Start disables its button and, if the session has a live URL, asks the activity's video chat
 * host to publish to it, then switches the activity to the pushing screen. onStop cancels the
 * tracked Retrofit calls, and a static field keeps the instance whose onCreate ran last.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.PushLiveListData;
import org.sydarel.mvp.presenter.activity.PushLiveActivity;

import retrofit2.Call;

public class PushLiveCreatedFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to the same fragment.
     */
    private static PushLiveCreatedFragment instance;
    private PushLiveListData.MeetingsBean.SessionsBean sessionData;
    //推流按钮
    private Button startLiveButton;
    //退出键
    private ImageView backView;
    //切换摄像头键
    private ImageView switchCameraView;
    //宿主activity
    private PushLiveActivity activity;
    //请求对象
    private Call pendingCall;
    private List<Call> pendingCalls = new ArrayList<>();

    public static PushLiveCreatedFragment getInstance() {
        // This returns the fragment whose onCreate ran last, until its onDestroy runs. A new
        // fragment is not stored until its own onCreate runs.
        return instance != null ? instance : new PushLiveCreatedFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prepush_live, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startLiveButton = (Button) view.findViewById(R.id.btn_start_live);
        startLiveButton.setOnClickListener(this);
        backView = (ImageView) view.findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        switchCameraView = (ImageView) view.findViewById(R.id.switch_camera);
        switchCameraView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException unless the host is a PushLiveActivity, which onClick
        // and startLive depend on.
        activity = (PushLiveActivity) getActivity();
        //get data
        Bundle data = getArguments();
        if (data != null) {
            // Without arguments, or without this key, sessionData stays null, and startLive reads
            // sessionData.liveUrl.
            sessionData = data.getParcelable("pushLiveData");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a call that has been executed and not yet cancelled is cancelled and dropped; any
        // other call stays referenced.
        if (pendingCall != null && isCallActive(pendingCall)) {
            pendingCall.cancel();
            pendingCall = null;
        }
        // Every listed call is cancelled, then the list is emptied so the next onStop does not
        // cancel them again.
        if (pendingCalls.size() > 0) {
            for (Call call : pendingCalls) {
                call.cancel();
            }
            pendingCalls.clear();
        }
    }

    public static final boolean isCallActive(Call call) {
        // True only for a non-null call that has started executing and has not been cancelled.
        return call != null && call.isExecuted() && !call.isCanceled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer fragment may already have replaced the static reference in its own onCreate, so
        // only this fragment's own entry is cleared.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.switch_camera:
                activity.getVideoChatHost().switchCamera();
                break;
            case R.id.btn_start_live:
                // Disabled before the URL check, and nothing in this class enables it again, so an
                // empty URL leaves the button off.
                startLiveButton.setEnabled(false);
                startLive();
                break;
        }
    }

    public void startLive() {
        // TextUtils.isEmpty treats null and "" alike, so neither one starts publishing or switches
        // fragments.
        if (!TextUtils.isEmpty(sessionData.liveUrl)) {
            activity.getVideoChatHost().startToPublish(sessionData.liveUrl);
            activity.showPushingFragment();
        }
    }
}
