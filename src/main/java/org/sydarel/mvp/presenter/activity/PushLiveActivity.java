/*
 * Runs the host side of a live push: it builds an AlivcVideoChatHost with bitrate and
 * beauty-filter parameters, reads the session from the launching intent and shows a setup
 * fragment, which showPushingFragment later replaces with the pushing fragment and its bottom bar.
 * Touches on the full-screen event view feed a tap detector that focuses the camera at the touched
 * point and a scale detector that zooms it, while a plain click toggles the pushing UI. The host
 * is resumed, paused and released with the activity. Error callbacks retry the chat connection
 * while a shared counter stays under ten, and info code 150 resets that counter.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alivc.videochat.AlivcVideoChatHost;
import com.alivc.videochat.IVideoChatHost;
import com.alivc.videochat.VideoScalingMode;

import java.util.HashMap;
import java.util.Map;

import org.sydarel.R;
import org.sydarel.util.ActivityUtils;
import org.sydarel.util.ChatRoomUtil;
import org.sydarel.util.NavigationBarUtil;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.mvp.model.data.PushLiveListData;
import org.sydarel.mvp.presenter.fragment.LiveBottomFragment;
import org.sydarel.mvp.presenter.fragment.PushLiveCreatedFragment;
import org.sydarel.mvp.presenter.fragment.PushingLiveFragment;
import org.sydarel.mvp.view.PushLiveDelegate;

public class PushLiveActivity extends ActivityPresenter<PushLiveDelegate> {
    

    
    /**
     * Full-screen view that receives touches; set in initView and detached from its touch listener
     * in onDestroy.
     */
    public     FrameLayout       fullEventView;
    
    /**
     * Null until showPushingFragment runs, so the click and destroy paths check it before use.
     */
    private    PushingLiveFragment pushingFragment;
    private    PushLiveCreatedFragment  createdFragment;
    /**
     * Created in initVideoChat before super.onCreate, so every lifecycle callback after that can
     * call it without a null check.
     */
    private    AlivcVideoChatHost videoChatHost;
    /**
     * Session read from the intent; when null, no setup fragment is added and the chat room is not
     * left on destroy.
     */
    private    PushLiveListData.MeetingsBean.SessionsBean session;
    
    private    LiveBottomFragment liveBottomFragment;
    
    /**
     * Tap detector whose listener focuses the camera; fed by touchListener.
     */
    private    GestureDetector mDetector;
    private    ScaleGestureDetector scaleDetector;

    /**
     * Last known width and height of fullEventView in pixels, used to turn tap coordinates into
     * fractions.
     */
    public     int           viewWidth     = 0;
    public     int           viewHeight     = 0;
    
    /**
     * Reconnect attempts in the current run of errors; each retryable error increments it and info
     * code 150 sets it back to 0.
     */
    public int mReconnectCount = 0;
    /**
     * Bitrate settings filled in initVideoChat and handed to the delegate's setupSurface together
     * with filterParams.
     */
    private Map<String, String> mMediaParam = new HashMap<>();
    
    
    
    /**
     * Order matters here: the host and mMediaParam are built first, the session is loaded before
     * showCreatedFragment because that method only acts on a non-null session, and the setup
     * fragment is added last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 请求保持常开状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // adjustWindow is applied only on devices where NavigationBarUtil reports no navigation
        // bar.
        if (!NavigationBarUtil.hasNavigationBar(getWindowManager()))
            ActivityUtils.adjustWindow(PushLiveActivity.this);
        
        // Runs before super.onCreate so videoChatHost, mMediaParam and filterParams are ready
        // before any view or fragment work.
        initVideoChat(this, errorListener, mInfoListener);
        
        super.onCreate(savedInstanceState);
        
        loadSessionFromIntent();
        initView();
        // Gives the delegate a reference back to this activity before the setup fragment and
        // surface are set up.
        viewDelegate.setActivity(this);
        showCreatedFragment();// 创建 连麦
    }
    
    
    @Override
    public boolean shouldShowHomeAsUp() {
        return false;
    }
    
    
    /**
     * Finds the event view, builds both gesture detectors and attaches the touch and click
     * listeners to it.
     */
    private void initView() {
        fullEventView = viewDelegate.findView(R.id.full_event_view);
        
        // These sizes are read here and again on each touch. onSingleTapUp skips focusing while either of them is 0.
        viewHeight = fullEventView.getHeight();
        
        viewWidth = fullEventView.getWidth();
        
        mDetector = new GestureDetector(PushLiveActivity.this, gestureListener);
        
        //创建ScaleGestureDetector
        scaleDetector = new ScaleGestureDetector(PushLiveActivity.this, scaleListener);
        
        // The touch listener only observes events and returns false, so the click listener on the
        // same view still fires.
        fullEventView.setOnTouchListener(touchListener);
        
        // A tap therefore both focuses the camera through the gesture detector and toggles the
        // live UI through this click.
        fullEventView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换聊天界面UI
                if (pushingFragment != null) {
                    pushingFragment.toggleLiveUi();
                }
            }
        });
        
    }
    
    
    /**
     * The host is resumed before the framework's onResume and paused before its onPause.
     */
    @Override
    protected void onResume() {
        videoChatHost.resume();
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        videoChatHost.pause();
        super.onPause();
    }
    
    /**
     * Notifies the pushing fragment, leaves the chat room for a session with a nonzero id,
     * releases the host and finally detaches the touch listener.
     */
    @Override
    protected void onDestroy() {
        if (pushingFragment != null) {
            // Only reached once showPushingFragment has run.
            pushingFragment.requestPushLive("PC");
        }
        //离开聊天室
        if (session != null && session.id != 0) { ChatRoomUtil.quitChatRoom(session.id);
        }
        videoChatHost.release();
        fullEventView.setOnTouchListener(null);
        super.onDestroy();
    }
    
    /**
     * Adds the setup fragment with the session under "pushLiveData" and sets up the delegate's
     * surface; with no session neither happens.
     */
    private void showCreatedFragment() {
        createdFragment = PushLiveCreatedFragment.getInstance();
        Bundle args = new Bundle();
        if (session != null) { args.putParcelable("pushLiveData", session);
            createdFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.root_container, createdFragment)
                                     .commit();
            viewDelegate.setupSurface(mMediaParam, filterParams);
        }
        
    }
    
    /**
     * Returns the host built in initVideoChat; it stays non-null after onCreate.
     */
    public AlivcVideoChatHost getVideoChatHost() {
        return videoChatHost != null ? videoChatHost : null;
    }
    
    
    /**
     * Bottom-bar actions: camera switch goes to the host, comments and bottom panel toggles go to
     * the pushing fragment, which exists because this listener is only attached in
     * showPushingFragment.
     */
    private LiveBottomFragment.LiveBottomListener bottomListener = new LiveBottomFragment.LiveBottomListener() {
        @Override
        public void onCameraClick() {
            if (videoChatHost != null) {
                videoChatHost.switchCamera();
            }
            
        }
        
        @Override
        public void onBarrageClick() {
            
            pushingFragment.toggleComments();
        }
        
        @Override
        public void onImageClick() {
            pushingFragment.toggleBottomPanel();
        }
    };
    
    
    /**
     * Builds the pushing fragment with the session under "pushingLiveData", gives it a bottom
     * fragment wired to bottomListener, and replaces whatever is in root_container, which removes
     * the setup fragment.
     */
    public void showPushingFragment() {
        pushingFragment = new PushingLiveFragment();
        Bundle args = new Bundle();
        args.putParcelable("pushingLiveData", session);
        pushingFragment.setArguments(args);
        
        liveBottomFragment = LiveBottomFragment.newInstance();
        liveBottomFragment.setListener(bottomListener);
        pushingFragment.setBottomFragment(liveBottomFragment);
        
        // replace rather than add, so only one fragment sits in the container after the switch.
        getSupportFragmentManager().beginTransaction().replace(R.id.root_container, pushingFragment)
                                 .commit();
        
    }
    
    
    /**
     * Only single taps are used; the other callbacks return false or do nothing.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        
        
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }
        
        @Override
        public void onShowPress(MotionEvent motionEvent) {
        
        }
        
        // Returns true whether or not focusing happened, so the tap counts as handled by the
        // detector.
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            //设置摄像头聚焦位置
            if (viewWidth > 0 && viewHeight > 0) {
                // Coordinates become fractions of the view size; a tap at x = 540 on a
                // 1080-pixel-wide view gives 0.5.
                float x = motionEvent.getX() / viewWidth;
                float y = motionEvent.getY() / viewHeight;
                videoChatHost.focusCameraAtAdjustedPoint(x, y);
            }
            return true;
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }
        
        @Override
        public void onLongPress(MotionEvent motionEvent) {
        
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }
    };
    
    
    /**
     * Refreshes the stored view size on every touch, then passes the event to both detectors.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            viewWidth = v.getWidth();
            viewHeight = v.getHeight();
            mDetector.onTouchEvent(event);
            scaleDetector.onTouchEvent(event);
            // Returning false leaves the event to the view itself, which keeps the click listener
            // working.
            return false;
        }
    };
    
    /**
     * Pinch gestures zoom the camera by the detector's scale factor.
     */
    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        
        // Returning true consumes the factor, so the next factor is measured from this event;
        // fingers moving from 200 to 220 pixels apart give 1.1.
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            //根据缩放手势调整镜头缩放
            videoChatHost.zoomCamera(detector.getScaleFactor());
            return true;
        }
        
        // Returning true lets the detector go on to report onScale for this gesture.
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }
        
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        
        }
    };
    
    
    /**
     * 初始化推流视图
     */
    public void initVideoChat(Context context, final IVideoChatHost.OnErrorListener errorListener,
                              IVideoChatHost.OnInfoListener infoListener) {


        // Start bitrate 800000 with bounds 600000 and 1000000, stored as strings in mMediaParam
        // for setupSurface.
        mMediaParam.put("InitBitrate", "800000");
        mMediaParam.put("MinBitrate", "600000");
        mMediaParam.put("MaxBitrate", "1000000");
        videoChatHost = new AlivcVideoChatHost();
        videoChatHost.init(context);
        // Scales the video to fill the view and crops the overflow.
        videoChatHost.setScalingMode(VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        videoChatHost.setErrorListener(errorListener);
        videoChatHost.setInfoListener(infoListener);
        //美颜
        filterParams.put("alivc_filter_param_beauty_on", Boolean.toString(true));
        // filterParams already holds the beauty switch set to "true" when passed to the host.
        videoChatHost.setFilterParam(filterParams);
    }
    
    
    @Override
    public Class<PushLiveDelegate> getViewClass() {
        return PushLiveDelegate.class;
    }
    
    
    //存储美颜参数
    private Map filterParams = new HashMap<String, String>();
    
    /**
     * Handles nonzero host error codes; some of them retry the chat connection with the failing
     * URL, and each handled code shows a toast.
     */
    IVideoChatHost.OnErrorListener errorListener = new IVideoChatHost.OnErrorListener() {
        @Override
        public boolean onError(IVideoChatHost host, int errorCode, String videoUrl) {
            if (errorCode != 0) {
                Bundle info = new Bundle();
                info.putInt("publisher_error_code", errorCode);
                switch (errorCode) {
                    case 401:
                        // Post-increment: the check uses the old value, so counts 0 to 9 allow a
                        // reconnect and the eleventh error in a run only shows the toast; the
                        // counter keeps rising until code 150 resets it.
                        if (mReconnectCount++ < 10) {
                            videoChatHost.reconnectChat(videoUrl);
                        }
                        ToastHelper.showShort(getString(R.string.error_player_no_network));
                        break;
                    // 504： 无效的播放URL
                    case 504:
                        if (mReconnectCount++ < 10) {
                            videoChatHost.reconnectChat(videoUrl);
                        }
                        ToastHelper.showShort(getString(R.string.error_player_invalid_inputfile));
                        break;
                    case 511:
                        if (mReconnectCount++ < 10) {
                            videoChatHost.reconnectChat(videoUrl);
                        }
                        ToastHelper.showShort(getString(R.string.error_player_read_packet_timeout));
                        break;
                    case -1003:
                        if (mReconnectCount++ < 10) {
                            videoChatHost.reconnectChat(videoUrl);
                        }
                        ToastHelper.showShort(getString(R.string.error_player_timeout));
                        break;
                    // These three codes only show the no-network toast and never reconnect or
                    // touch the counter.
                    case 503:
                    case 506:
                    case 505:
                        ToastHelper
                                .showShort(PushLiveActivity.this.getString(R.string.error_player_no_network));
                        break;
                    case 400:
                        if (mReconnectCount++ < 10) {
                            videoChatHost.reconnectChat(videoUrl);
                        }
                        ToastHelper.showShort(
                                getString(R.string.error_player_open_failed));
                        break;
                    // Unlisted codes, and code 0, are ignored.
                    default:
                        break;
                }
            }
            // Always returns false, whatever the code.
            return false;
        }
    };
    
    
    /**
     * Reacts to host info codes with toasts or debug logs; only code 150 changes state.
     */
    IVideoChatHost.OnInfoListener mInfoListener = new IVideoChatHost.OnInfoListener() {
        @Override
        public boolean onInfo(IVideoChatHost mChatHost, int infoCode, String videoUrl) {
            switch (infoCode) {
                case 104:
                    // 网络差
                    ToastHelper.showShort("网络差，可能造成延时");
                    break;
                case -500:
                    ToastHelper.showShort(getString(R.string.good_network));
                    break;
                // Resets the reconnect counter so a later run of errors gets its full ten retries.
                case 150:
                    mReconnectCount = 0;
                    break;
                case -503:
                    // 重连失败
                    ToastHelper.showShortRes(R.string.network_reconnect_failure);
                    break;
                
                case -2001:
                    Log.e("pushdebug", "结束发起连麦...");
                    break;
                case -2002:
                    Log.e("pushdebug", "结束退出连麦...");
                    break;
                
                case -2005:
                    Log.e("pushdebug", "结束ADD连麦...");
                    break;
                case -2006:
                    Log.e("pushdebug", "结束Remove连麦...");
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    
    
    //从intent中初始化session对象
    private void loadSessionFromIntent() {
        // The session comes from the "SessionsBean" parcelable extra; a missing extra leaves
        // session null.
        session = getIntent().getExtras()
                             .getParcelable("SessionsBean");
    }
  
}
