/*
 * Plays a meeting session, either as recorded video with a seek bar or as a live pull stream;
 * loadSessionData picks the mode from whether the session has a video URL. The player is built
 * when the SurfaceView's surface is first created, and its listeners drive the UI: preparing
 * starts playback and, for recorded video, a one-second TimerTask that advances currentPosition
 * and the time labels. Click handlers, lifecycle callbacks, player callbacks and timer threads
 * share the flags pausedByUser, buffering, seeking and wasPaused, which decide when ticks advance
 * and when playback resumes. Control bars auto-hide through a shared Timer, and rotation resizes
 * the controls. The first reported frame sends a view report, repeated until one succeeds on a
 * given day, and onDestroy releases the player and leaves the chat room.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.videochat.player.AliVcMediaPlayer;
import com.alivc.videochat.player.MediaPlayer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Timer;
import java.util.TimerTask;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.DensityUtils;
import org.sydarel.util.OrientationUtils;
import org.sydarel.util.ActivityUtils;
import org.sydarel.util.NavigationBarUtil;
import org.sydarel.util.TimeFormatUtil;
import org.sydarel.util.time.TimeUtil;
import org.sydarel.util.log.Logger;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SessionData;
import org.sydarel.mvp.presenter.fragment.MeetingLiveChatFragment;
import org.sydarel.mvp.view.MeetingLiveDelegate;

/**
 * Activity presenter bound to MeetingLiveDelegate through getViewClass; every view here is looked
 * up through viewDelegate.findView.
 */
public class MeetingLiveActivity extends ActivityPresenter<MeetingLiveDelegate> {

    /**
     * Created in surfaceCreated rather than in onCreate, so the lifecycle methods check it for
     * null; it is set to null only in the seek-to-end path.
     */
    private AliVcMediaPlayer player;
    /**
     * Total length in milliseconds, read from the player in onPrepared for recorded video and left
     * at 0 in pull mode. It is the seek bar maximum and the base of the remaining-time label.
     */
    private int duration;
    /**
     * A non-null progressTask means the one-second ticker is running; most stop paths cancel it
     * and null both fields, so the null checks elsewhere can start a fresh one.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    private ProgressBar progressBar;
    /**
     * Set when the user pauses; onResume then does not restart playback, and info code 102 does
     * not clear buffering. Every progress tick that reaches the UI step clears it again.
     */
    private boolean pausedByUser = false;
    /**
     * Set only when a buffering update arrives while the ticker is running; while it is true,
     * ticks do not advance currentPosition and onResume does not restart playback.
     */
    private boolean buffering = false;
    /**
     * Becomes true on the first onPause and is never reset, so the onResume that directly follows
     * onCreate does nothing.
     */
    private boolean wasPaused = false;
    private TimerTask hideControlsTask;
    /**
     * Mode tags: loadSessionData sets playType to one of them, and every mode branch compares
     * playType against these two.
     */
    private int videoType = 1001;
    private int pullType = 1000;
    private int playType;
    private SurfaceView mSurfaceView;
    /**
     * Boxed Boolean read from timer threads: while it is true, progress ticks skip and the
     * auto-hide task leaves the bars shown. A user pause or a seek-bar touch sets it; a resume in
     * recorded mode or info code 102 clears it.
     */
    private Boolean seeking = false;
    /**
     * Single shared Timer for the auto-hide tasks; scheduleHideControls cancels the earlier task,
     * so only the latest one matters.
     */
    private Timer timer = new Timer();
    private SeekBar seekBar;
    /**
     * Displayed position in milliseconds. The ticker advances it by 1000 per tick instead of
     * reading it from the player, and a seek resets it to the drop point.
     */
    private int currentPosition = 0;
    private TextView bufferPercentText;
    private TextView beginMinuteText;
    private TextView remainMinuteText;
    private TextView centerText;
    /**
     * Filled from the login data in reportDailyView and sent with the report calls; both stay null
     * when no login data exists.
     */
    private String username = null;
    private String token = null;
    private SessionData sessionData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window setup runs before super.onCreate and only on devices without a navigation
        // bar; devices that have one keep the default window.
        if (!NavigationBarUtil.hasNavigationBar(getWindowManager())) {
            ActivityUtils.setupWindow(this);
        }
        super.onCreate(savedInstanceState);
        Logger.verbose("onCreate被触发");
        keepScreenOn();
        initViews();
    }

    /**
     * Exposes the session parsed from the intent; it is null until initViews has run inside
     * onCreate.
     */
    public SessionData getSessionData() {
        return sessionData;
    }

    private void initViews() {
        bufferPercentText = viewDelegate.findView(R.id.buffer_per);
        progressBar = viewDelegate.findView(R.id.live_progressBar);
        // The loading spinner stays up until onPrepared hides it, and it returns during buffering.
        progressBar.setVisibility(View.VISIBLE);
        // initPlayer also parses the session and sets playType, which the rest of the activity
        // branches on.
        initPlayer();
        bindClickListeners();
    }

    private void initDescription() {
        ((TextView) viewDelegate.findView(R.id.live_describe)).setText(sessionData.getName());
        // Runs after loadSessionData, which supplies the sessionData used for the title.
        centerText = viewDelegate.findView(R.id.live_center_text);
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void loadSessionData() {
        Intent intent = getIntent();
        // The session arrives as a Parcelable under the key sessionsData, inside a bundle extra
        // named session.
        Bundle bundle = intent.getBundleExtra("session");
        sessionData = bundle.getParcelable("sessionsData");
        if (sessionData != null) {
            // A non-empty video URL selects recorded playback with the seek-bar controls;
            // otherwise the pull URL is used with the live bar. Example: an empty videoUrl gives
            // playType 1000 and shows live_bottom_viewGroup_pull.
            if (!TextUtils.isEmpty(sessionData.getVideoUrl())) {
                playType = videoType;
                Logger.verbose(sessionData.getVideoUrl() + "视频录播链接***********************");
                viewDelegate.findView(R.id.live_bottom_viewGroup_video_portrait).setVisibility(View.VISIBLE);
            } else {
                playType = pullType;
                viewDelegate.findView(R.id.live_bottom_viewGroup_pull).setVisibility(View.VISIBLE);
            }
        }

    }


    private void bindClickListeners() {
        // One listener serves every control, and onClick dispatches on the view id.
        viewDelegate.setOnClickListeners(clickListener,
                R.id.live_back,
                R.id.startOrPause_live,
                R.id.mSurfaceView,
                R.id.startOrPause_video_portrait,
                R.id.live_top_viewGroup,
                R.id.live_bottom_viewGroup_pull,
                R.id.live_bottom_viewGroup_video_portrait,
                R.id.mSurfaceView,
                R.id.fullscreen,
                R.id.fullscreen_pull,
                R.id.meeting_live_reConnect_btn
        );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);//监听屏幕旋转一定要加
        // Orientations other than portrait and landscape leave the layout untouched.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//the device is currently in portrait orientation
            // The fragment container is shown in portrait and hidden in landscape.
            viewDelegate.findView(R.id.meetingLive_fragment).setVisibility(View.VISIBLE);
            applyOrientationLayout("ORIENTATION_PORTRAIT");
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//the device is currently in landscape orientation
            viewDelegate.findView(R.id.meetingLive_fragment).setVisibility(View.GONE);
            applyOrientationLayout("ORIENTATION_LANDSCAPE");
        }
    }

    /**
     * refresh video layout after change
     */
    private void applyOrientationLayout(String orientation) {

        // Portrait uses the smaller sizes, and each call passes -1 for any property it keeps. Only
        // the controls of the active playType are resized.
        if (orientation.equals("ORIENTATION_PORTRAIT")) {
            adjustViewLayout(R.id.back_img, 28, 3, -1, -1);
            adjustViewLayout(R.id.live_describe, -1, -1, 14, -1);
            if (playType == videoType) {
                adjustViewLayout(R.id.startOrPause_video_portrait, 20, -1, -1, -1);
                adjustViewLayout(R.id.begin_minute_portrait, -1, -1, 10, -1);
                adjustViewLayout(R.id.live_video_seekBar_portrait, -1, -1, -1, 190);
                adjustViewLayout(R.id.remain_minute_portrait, -1, -1, 10, -1);
                adjustViewLayout(R.id.fullscreen, 20, -1, -1, -1);
            } else if (playType == pullType) {
                adjustViewLayout(R.id.startOrPause_live, 20, -1, -1, -1);
                adjustViewLayout(R.id.fullscreen_pull, 20, -1, -1, -1);
            }
        } else if (orientation.equals("ORIENTATION_LANDSCAPE")) {
            adjustViewLayout(R.id.back_img, 40, -1, -1, -1);
            adjustViewLayout(R.id.live_describe, -1, -1, 17, -1);
            if (playType == videoType) {
                adjustViewLayout(R.id.startOrPause_video_portrait, 32, -1, -1, -1);
                adjustViewLayout(R.id.begin_minute_portrait, -1, -1, 14, -1);
                // The landscape seek bar is 400 dp wide without a navigation bar and 370 dp with
                // one.
                if (!NavigationBarUtil.hasNavigationBar(getWindowManager()))
                    adjustViewLayout(R.id.live_video_seekBar_portrait, -1, -1, -1, 400);
                else
                    adjustViewLayout(R.id.live_video_seekBar_portrait, -1, -1, -1, 370);
                adjustViewLayout(R.id.remain_minute_portrait, -1, -1, 14, -1);
                adjustViewLayout(R.id.fullscreen, 32, -1, -1, -1);
            } else if (playType == pullType) {
                adjustViewLayout(R.id.startOrPause_live, 32, -1, -1, -1);
                adjustViewLayout(R.id.fullscreen_pull, 32, -1, -1, -1);
            }

        }
    }


    /**
     * adjust view size
     */
    private void adjustViewLayout(int id, int size, int marginLeft, int textSize, int width) {
        // Each argument equal to -1 is skipped; the others are dp values converted with dip2px.
        // Example: (back_img, 28, 3, -1, -1) makes the view 28 dp square with a 3 dp left margin.
        // The view's parent must be a RelativeLayout for this cast to hold.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewDelegate.findView(id)
                .getLayoutParams();
        if (size != -1) {
            lp.width = DensityUtils.dip2px(size);
            lp.height = DensityUtils.dip2px(size);
        }
        if (marginLeft != -1)
            lp.leftMargin = DensityUtils.dip2px(marginLeft);
        // TextView.setTextSize(float) takes sp units, and this step requires the view to be a
        // TextView.
        if (textSize != -1)
            ((TextView) viewDelegate.findView(id)).setTextSize(textSize);//设置字体大小
        // width is applied after size, so when both are given, the width argument wins and the
        // height keeps the size value.
        if (width != -1)
            lp.width = DensityUtils.dip2px(width);
        // Setting the params back makes the view lay out again with the new values.
        viewDelegate.findView(id).setLayoutParams(lp);
    }


    /**
     * 播放/暂停
     */
    private void togglePlayPause() {
        // Pause branch: seeking stops ticks and auto-hide, and in recorded mode the ticker is also
        // cancelled outright.
        if (player.isPlaying()) {
            player.pause();
            seeking = true;
            pausedByUser = true;
            if (playType == videoType) {
                viewDelegate.findView(R.id.startOrPause_video_portrait).setBackgroundResource(R.drawable.video_btn_player_play);
                // Nulling both fields lets the resume branch below, or onResume, build a new
                // ticker.
                if (progressTask != null) {
                    progressTask.cancel();
                    progressTask = null;
                    progressTimer = null;
                }
            } else {
                viewDelegate.findView(R.id.startOrPause_live).setBackgroundResource(R.drawable.video_btn_player_play);
            }
            TextView textView = viewDelegate.findView(R.id.live_center_text);
            textView.setVisibility(View.VISIBLE);
            // The centre label shows the paused state until the resume branch hides it.
            textView.setText("暂停中");
        } else {

            // Resume branch: only recorded mode clears seeking and restarts the ticker; pull mode
            // just swaps the icon.
            if (playType == videoType) {
                seeking = false;
                viewDelegate.findView(R.id.startOrPause_video_portrait)
                        .setBackgroundResource(R.drawable.video_btn_player_pause);
                pausedByUser = false;
                if (progressTask == null) {
                    startProgressTimer();
                }
            } else if (playType == pullType) {
                viewDelegate.findView(R.id.startOrPause_live)
                        .setBackgroundResource(R.drawable.video_btn_player_pause);
                pausedByUser = false;
            }
            viewDelegate.findView(R.id.live_center_text).setVisibility(View.GONE);
            // buffering is cleared after play, so the next tick advances the clock even if a
            // buffering update had stopped it.
            player.play();
            buffering = false;
        }
    }

    /**
     * 点击视频切换控件管理栏显示隐藏
     */
    private void toggleControls(long delay) {
        // The bottom bar is picked by mode.
        RelativeLayout topLayout = viewDelegate.findView(R.id.live_top_viewGroup);
        RelativeLayout bottomLayout;
        if (playType == pullType)
            bottomLayout = viewDelegate.findView(R.id.live_bottom_viewGroup_pull);
        else
            bottomLayout = viewDelegate.findView(R.id.live_bottom_viewGroup_video_portrait);
        int topVisibility = topLayout.getVisibility();
        int bottomVisibility = bottomLayout.getVisibility();
        // If either bar is visible, both hide at once; only showing them arms the auto-hide.
        // Example: a tap with the bars visible hides both; the next tap shows both, and they hide
        // again after delay ms unless seeking is set.
        if (topVisibility == View.VISIBLE || bottomVisibility == View.VISIBLE) {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

        } else {

            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            scheduleHideControls(delay);
        }
    }

    /**
     * 初始化Portrait小屏的seekBar并启动进度计时
     */
    private synchronized void startProgressTimer() {
        // Looks the seek-bar views up on every call and sets the max to duration, so it has to run
        // after onPrepared has read duration.
        seekBar = viewDelegate.findView(R.id.live_video_seekBar_portrait);
        beginMinuteText = viewDelegate.findView(R.id.begin_minute_portrait);
        remainMinuteText = viewDelegate.findView(R.id.remain_minute_portrait);

        seekBar.setMax(duration);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        progressTimer = new Timer();
        // The task body runs on the timer's thread, so label updates are posted to the main thread
        // with runOnUiThread.
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // While seeking, a tick does nothing and currentPosition stays where it was.
                if (!seeking) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.verbose("视频进度" + currentPosition + "剩余" + (duration - currentPosition));
                            // The labels show the position before the step. Example with duration
                            // 60000: the first tick shows 0 elapsed and 60000 remaining, then
                            // currentPosition becomes 1000.
                            if (!pausedByUser && !buffering) {
                                beginMinuteText.setText(TimeFormatUtil.formatDuration(currentPosition));
                                remainMinuteText.setText(TimeFormatUtil.formatDuration(duration - currentPosition));
                                currentPosition = currentPosition + 1000;
                            }
                            // Clearing pausedByUser here means a user pause holds back only the
                            // next tick that reaches this point.
                            pausedByUser = false;
                            // Closes once less than one second remains, and clips of 5000 ms or
                            // less never close here; those rely on the completed listener.
                            // Example: duration 60000 after 60 advancing ticks gives 60000 - 60000
                            // = 0 < 1000, so the activity finishes.
                            if (duration - currentPosition < 1000 && duration > 5000) {
                                ToastHelper.showShort("播放完成");
                                finish();
                            }

                        }
                    });
                    // The seek bar follows currentPosition on every tick that runs while not
                    // seeking.
                    seekBar.setProgress(currentPosition);
                }
            }
        };
        //设置延迟及循环执行时间间隔1000毫秒
        progressTimer.schedule(progressTask, 0, 1000);
    }


    /**
     * init session data and register surface callback
     */
    private void initPlayer() {
        Logger.verbose("初始化播放器");
        loadSessionData();
        initDescription();
        // The player itself is built only once the surface exists, in
        // surfaceCallback.surfaceCreated.
        mSurfaceView = viewDelegate.findView(R.id.mSurfaceView);
        mSurfaceView.getHolder().addCallback(surfaceCallback);
    }


    /**
     * 设计隐藏控制bar
     */
    private void scheduleHideControls(long delay) {
        // Cancelling the previous task means only the latest call decides when the bars hide, so
        // each tap restarts the full delay.
        if (hideControlsTask != null) {
            hideControlsTask.cancel();
        }
        hideControlsTask = new TimerTask() {

            @Override
            public void run() {
                // If seeking is true when the delay ends, the bars stay visible and nothing is
                // rescheduled; the next tap or seek completion arms a new hide.
                if (seeking) {
                    Logger.verbose("自动隐藏的布尔值" + String.valueOf(seeking));
                } else {
                    // View changes are posted to the main thread because the task runs on the
                    // Timer's thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewDelegate.findView(R.id.live_top_viewGroup).setVisibility(View.GONE);
                            if (playType == videoType) {
                                viewDelegate.findView(R.id.live_bottom_viewGroup_video_portrait).setVisibility(View.GONE);
                            } else if (playType == pullType) {
                                viewDelegate.findView(R.id.live_bottom_viewGroup_pull).setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
        // delay is in milliseconds; callers pass 6000, or 4000 after a seek completes.
        timer.schedule(hideControlsTask, delay);
    }

    /**
     * hide progressBar
     */
    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * release player
     */
    private void releasePlayer() {
        // Stops before destroying; callers check player for null before calling this.
        player.stop();
        player.destroy();
        Logger.verbose("销毁播放器");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.verbose("onResume被触发");
        // The onResume right after onCreate is skipped because wasPaused is set only in onPause;
        // the first start comes from onPrepared.
        if (wasPaused) {
            if (playType == videoType) {
                if (player != null) {
                    Logger.verbose("resume" + player);
                    // A user pause or ongoing buffering is respected, so playback stays stopped.
                    if (!pausedByUser && !buffering)
                        player.play();
                    // onPause cancelled and nulled the ticker, so it is rebuilt here.
                    if (progressTask == null) {
                        startProgressTimer();
                    }
                }
            } else if (playType == pullType) {
                Logger.verbose("播放器重新初始化了");
                if (!pausedByUser && !buffering && player != null)
                    player.play();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.verbose("onPause触发");
        // Recorded mode also stops the ticker, so currentPosition does not run ahead while the
        // activity is in the background.
        if (playType == videoType) {
            if (player != null) player.pause();
            if (progressTask != null) {
                progressTask.cancel();
                progressTask = null;
                progressTimer = null;
            }
        } else if (playType == pullType) {
            if (player != null) player.pause();
        }
        wasPaused = true;
    }

    @Override
    protected void onDestroy() {
        Logger.verbose("onDestroy");
        // Timer tasks are cancelled first so no tick or hide runs during teardown; then the player
        // is released and the chat room is left, before super.onDestroy.
        if (hideControlsTask != null)
            hideControlsTask.cancel();
        if (progressTask != null)
            progressTask.cancel();
        if (player != null) {
            releasePlayer();
        }
        quitChatRoom();
        super.onDestroy();
    }

    //推流退出聊天室
    private void quitChatRoom() {
        // Leaves the chat room whose id is the session id as a string. On success, a message of
        // type 1 is sent through the chat fragment's shared instance; errors are ignored.
        RongIM.getInstance().quitChatRoom(String.valueOf(sessionData.id), new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Logger.warning("推流", "退出聊天室成功");
                MeetingLiveChatFragment.getInstance().sendMessage("退出了聊天室", 1);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    @Override
    public boolean shouldShowHomeAsUp() {
        // The action bar up arrow is not shown; the live_back view handles going back.
        return false;
    }

    @Override
    public Class<MeetingLiveDelegate> getViewClass() {
        return MeetingLiveDelegate.class;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A tap on the video toggles the bars; bars that get shown hide after 6000 ms.
                case R.id.mSurfaceView:
                    Logger.verbose("touch触发");
                    toggleControls(6000);
                    break;
                case R.id.live_back:
                    // In portrait, back closes the activity, but only once the player exists; in
                    // landscape, it returns to portrait instead of closing.
                    if (OrientationUtils.isPortrait(MeetingLiveActivity.this)) {
                        if (player != null) {
                            finish();
                        }
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                case R.id.startOrPause_live:
                // Both play buttons share one handler, and the hide timer restarts so the bars
                // stay up for 6000 ms after the tap.
                case R.id.startOrPause_video_portrait:
                    togglePlayPause();
                    scheduleHideControls(6000);
                    break;
                // Taps on the bars themselves only push the auto-hide back to 6000 ms from now.
                case R.id.live_top_viewGroup:
                    Logger.verbose("上面被点击");
                    scheduleHideControls(6000);
                    break;
                case R.id.live_bottom_viewGroup_pull:
                    Logger.verbose("下面被点击");
                    scheduleHideControls(6000);
                    break;
                case R.id.live_bottom_viewGroup_video_portrait:
                    Logger.verbose("下面被点击");
                    scheduleHideControls(6000);
                    break;
                case R.id.fullscreen:
                case R.id.fullscreen_pull:
                    // Fullscreen flips the requested orientation; onConfigurationChanged then
                    // resizes the controls for the new one.
                    if (OrientationUtils.isPortrait(MeetingLiveActivity.this)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 监听视频播放进度
    private SeekBar.OnSeekBarChangeListener seekBarListener =
            new SeekBar.OnSeekBarChangeListener() {
                // 当进度条进度改变时
                public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                    // Only user drags update the labels live, from the thumb position rather than
                    // from currentPosition; progress set by the ticker is ignored here.
                    if (fromUser) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                beginMinuteText.setText(TimeFormatUtil.formatDuration(seekBar.getProgress()));
                                remainMinuteText.setText(TimeFormatUtil.formatDuration(duration - seekBar.getProgress()));
                            }
                        });
                    }
                }

                // 当开始触摸进度条时
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Holding the thumb stops the ticker's updates and the auto-hide.
                    seeking = true;
                }

                // 当停止触摸进度条时
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Logger.verbose(seekBar.getProgress() + "progress" + duration + "duration");
                    // Dropping within 500 ms of the end releases the player and closes. Example:
                    // with duration 60000, a drop at 59600 reaches 59500 and closes, while a drop
                    // at 59000 seeks instead.
                    if (seekBar.getProgress() >= duration - 500) {
                        if (player != null) {
                            releasePlayer();
                            player = null;
                            ToastHelper.showShort("播放完成");
                            finish();
                        }
                    } else {
                        // The displayed clock jumps to the drop point; seeking stays true until
                        // the player reports info code 102.
                        player.seekTo(seekBar.getProgress());
                        currentPosition = seekBar.getProgress();
                        Logger.verbose(seekBar.getProgress() + "测试seekBar的进度条");
                        if (progressTask != null) {
                            progressTask.cancel();
                        }
                    }
                }
            };

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);//设置类型
            holder.setKeepScreenOn(true);// 不自动熄屏
            // Later surface creations reattach the existing player; only the first one builds and
            // prepares it.
            if (player != null)
                player.setVideoSurface(mSurfaceView.getHolder().getSurface());
            else {
                // All listeners are attached before prepareToPlay, and the URL passed to it is
                // chosen by playType.
                player = new AliVcMediaPlayer(MeetingLiveActivity.this, mSurfaceView, -1);
                player.setDefaultDecoder(0);
                player.setTimeout(20000);
                player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                player.setPreparedListener(preparedListener);
                player.setSeekCompleteListener(seekCompleteListener);
                player.setBufferingUpdateListener(bufferingUpdateListener);
                player.setCompletedListener(completedListener);
                player.setErrorListener(errorListener);
                player.setInfoListener(infoListener);
                if (playType == videoType) {
                    player.prepareToPlay(sessionData.getVideoUrl());
                } else if (playType == pullType) {
                    player.prepareToPlay(sessionData.getPullUrl());
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.verbose("surfaceChanged");
            if (player != null) {
                player.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.verbose("surfaceDestroyed");
            if (player != null) {
                // Only the surface is released here; the player object survives so surfaceCreated
                // can reattach it.
                player.releaseVideoSurface();
            }
        }
    };

    private MediaPlayer.MediaPlayerCompletedListener completedListener = new MediaPlayer.MediaPlayerCompletedListener() {
        @Override
        public void onCompleted(String url) {
            // Completion in either mode closes the activity after a toast.
            ToastHelper.showLong("播放完成");
            finish();
        }

    };
    private MediaPlayer.MediaPlayerBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.MediaPlayerBufferingUpdateListener() {
        @Override
        public void onBufferingUpdateListener(int percent, String url) {
            // The ticker stops and buffering is set only if the ticker was running, so in pull
            // mode buffering never becomes true.
            if (progressTask != null) {
                progressTask.cancel();
                progressTask = null;
                progressTimer = null;
                buffering = true;
            }
            // The spinner and percent text stay visible until info code 102 hides them.
            progressBar.setVisibility(View.VISIBLE);
            bufferPercentText.setVisibility(View.VISIBLE);
            bufferPercentText.setText(percent + "%");
        }
    };
    private MediaPlayer.MediaPlayerPreparedListener preparedListener = new MediaPlayer.MediaPlayerPreparedListener() {
        @Override
        public void onPrepared(String url) {
            Logger.verbose("视频准备好了");
            // Recorded mode reads duration here and then starts the ticker, which uses it as the
            // seek bar max; both modes arm the first auto-hide.
            if (playType == videoType) {
                scheduleHideControls(6000);
                duration = player.getDuration();
                Logger.verbose(duration + "视频长度");
                if (progressTask == null) {
                    startProgressTimer();
                }
            } else if (playType == pullType) {
                scheduleHideControls(6000);
            }
            // Playback starts as soon as preparation completes, with the spinner hidden.
            hideProgressBar();
            player.play();
        }
    };
    private MediaPlayer.MediaPlayerInfoListener infoListener = new MediaPlayer.MediaPlayerInfoListener() {
        @Override
        public void onInfo(int what, int extra, String url) {
            switch (what) {
                // Code 3 triggers the daily view report; codes other than 3 and 102 are ignored.
                case 3: {
                    Logger.verbose("获取第一帧成功******************************");
                    reportDailyView();
                    break;
                }
                case 102:
                    //隐藏缓冲进度并恢复进度计时
                    progressBar.setVisibility(View.GONE);
                    bufferPercentText.setVisibility(View.GONE);
                    // Clearing seeking lets ticks and auto-hide run again after a seek or pause;
                    // buffering is cleared only if the user did not pause.
                    seeking = false;
                    if (!pausedByUser) {
                        buffering = false;
                    }
                    // In recorded mode, the ticker restarts when a buffering update or a pause had
                    // nulled it.
                    if (progressTask == null) {
                        if (playType == videoType) {
                            startProgressTimer();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private MediaPlayer.MediaPlayerSeekCompleteListener seekCompleteListener = new MediaPlayer.MediaPlayerSeekCompleteListener() {
        @Override
        public void onSeekCompleted(String url) {
            // After a seek, the bars hide sooner, 4000 ms later.
            scheduleHideControls(4000);
        }
    };
    private MediaPlayer.MediaPlayerErrorListener errorListener = new MediaPlayer.MediaPlayerErrorListener() {

        @Override
        public void onError(int what, int extra, String url) {
            // Case -1003 falls through to default and is logged there too, after a toast in
            // recorded mode. Apart from that, only 401 and 504 reach the user, and only 504 closes
            // the activity.
            switch (what) {
                case -1003:
                    if (playType != pullType && playType == videoType) {
                        ToastHelper.showShort("您的网络不太好");
                    }
                    //继续记录错误日志
                default:
                    Logger.verbose(what + "errorListener+errorListener+errorListener");
                    break;
                case 400:
                    Logger.verbose("非法状态！");
                    break;
                case 401:
                    ToastHelper.showShort("视频资源或网络不可用");
                    break;
                case 501:
                    Logger.verbose("未知错误！");
                    break;
                case 504:
                    ToastHelper.showShort("直播未开始");
                    finish();
                    break;
                case 505:
                    Logger.verbose("无支持的解码器！");
                    break;
                case 509:
                    Logger.verbose("未鉴权！");
                    break;
                case 510:
                    Logger.verbose("资源访问失败！");
                    break;
            }
        }
    };

    private void reportDailyView() {
        // Credentials come from the login data; without it, the current field values, initially
        // null, are sent.
        final LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            username = loginData.username;
            token = loginData.token;
        }
        //判断是哪种直播形式,做出不同响应行为
        if (playType == videoType) {
            //记录一天内是否看过视频
            String lastVideotime = CloudApplication.getInstance().getSharedPreferences().getString("addVideoDay", null);
            // A report is sent when no date is stored under addVideoDay or the stored date differs
            // from today. Example: with yesterday stored, the call is made; a success stores
            // today, so later first frames today skip it. A failure stores nothing, so the next
            // first frame tries again.
            if (TextUtils.isEmpty(lastVideotime) || !TimeUtil.getTodayDate().equals(lastVideotime)) {      //加上视频没看累计数据
                ApiModel.getInstance().reportVideoCount(new ResultSubscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object t) {
                        RequestData requestData = (RequestData) t;
                        handleRequestData(requestData);
                    }

                    public void handleRequestData(RequestData data) {
                        super.onNext(data);
                        // Only a success message records the date and flags the meeting detail
                        // screen to refresh.
                        if (data.status.message.equals("success")) {
                            CloudApplication.getInstance().getSharedPreferences()
                                    .edit()
                                    .putString("addVideoDay", TimeUtil.getTodayDate())
                                    .apply(); //每天上报一次
                            MeetingDetailActivity.needsRefresh = true;
                        }
                    }
                }, sessionData.meetingId, username, token);
            }
        } else if (playType == pullType) {
            // Pull mode keeps its own date under addWatchDay, so recorded and live views on the
            // same day are each reported.
            String lastPulltime = CloudApplication.getInstance().getSharedPreferences().getString("addWatchDay", null);
            if (TextUtils.isEmpty(lastPulltime) || !TimeUtil.getTodayDate().equals(lastPulltime)) {
                ApiModel.getInstance().reportWatchCount(new ResultSubscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object t) {
                        RequestData requestData = (RequestData) t;
                        handleRequestData(requestData);
                    }

                    public void handleRequestData(RequestData data) {
                        super.onNext(data);
                        if (data.status.message.equals("success")) {
                            CloudApplication.getInstance().getSharedPreferences()
                                    .edit()
                                    .putString("addWatchDay", TimeUtil.getTodayDate())
                                    .apply();
                            MeetingDetailActivity.needsRefresh = true;
                        }
                    }
                }, sessionData.meetingId, username, token);
            }
        }
    }

}
