/*
 * Wraps a native TBMPlayer behind the MediaPlayer interface: public calls become messages handled
 * on two private looper threads, and the native player's status callbacks become listener calls on
 * the main thread. Prepare, play and pause go to the media_control_1 thread through mHandler,
 * while stop, stop-keeping-last-frame and destroy go to media_control_2 through mStopHandler, so a
 * stop never waits in the queue behind pending prepare or play messages. The native player posts
 * (what, arg, arg, value) tuples to mUIStatusHandler, which turns them into error codes, listener
 * callbacks and log-report events. mStatus is the shared gate that public methods check and set
 * before queuing work, so calls must follow the order prepare, then play or pause, then stop or
 * reset. The static init must run first so the report context, auth control and access-key
 * callback exist.
 */
package com.alivc.videochat.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.alivc.videochat.player.logreport.BufferEvent;
import com.alivc.videochat.player.logreport.BufferResumeEvent;
import com.alivc.videochat.player.logreport.DelayEvent;
import com.alivc.videochat.player.logreport.ErrorEvent;
import com.alivc.videochat.player.logreport.PauseEvent;
import com.alivc.videochat.player.logreport.PauseResumeEvent;
import com.alivc.videochat.player.logreport.PlayEvent;
import com.alivc.videochat.player.logreport.PublicPraram;
import com.alivc.videochat.player.logreport.ReportEvent;
import com.alivc.videochat.player.logreport.SeekCompleteEvent;
import com.alivc.videochat.player.logreport.SeekEvent;
import com.alivc.videochat.player.logreport.StopEvent;
import com.alivc.videochat.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class AliVcMediaPlayer implements MediaPlayer {

    private final static String TAG = "aliplayer";

    /**
     * Passed unchanged to the native pause call in _pause; the shown code gives it no unit.
     */
    private final int PAUSE_BUFFERING_TIME = 30000;

    private String             mUrl          = null;                        // 视频URL
    private Handler            mUIStatusHandler;                            // UI状态处理回调
    /**
     * Starts at 3, the value that stop handling, reset and the stop thread also write. Both
     * prepare methods proceed only from 3 and set 1. play moves 1 or 4 to 2, pause moves 2 to 4,
     * and a successful prepare-and-start sets 2 from the media thread.
     */
    private int                mStatus       = 3;                           // 播放器当前状态
    private Surface            mSurface      = null;                        // 播放器Surface
    private SurfaceView        mSurfaceView  = null;                        // 播放器SurfaceView
    /**
     * Created lazily by getMPlayer and only once a Surface exists. Every accessor below checks it
     * for null and falls back to 0, false, an empty string or an empty list.
     */
    private TBMPlayer          mPlayer       = null;                        // 核心播放器
    private VideoAdjust        mVA;                                         // 音量控制
    /**
     * 0 means no error. It is set by the status handler, illegalStatus and errNoSurface, and it
     * goes back to 0 only through _reset.
     */
    private int                mErrorCode    = 0;                           //错误码
    /**
     * The lock and both conditions are used only in the constructor, to block until each looper
     * thread has created its Handler.
     */
    private ReentrantLock      mLock         = null;
    private Condition          mConditionInit = null;
    private Condition          mConditionStop = null;
    private Thread             mMediaThread   = null;
    private Thread             mStopThread    = null;
    private     Handler        mHandler       = null;
    private     Handler        mStopHandler   = null;
    private int                mSoundManagerId = -1;
    /**
     * Holds the wall-clock start of a blocking native stop and returns to -1 once the stop has
     * finished. While it is set, any status message that arrives more than 10000 ms later makes
     * the UI handler throw.
     */
    private long               mStopTimeStamp = -1;
    /**
     * Set just before the native release in destroy. Any status message that arrives more than
     * 1000 ms after that makes the UI handler throw.
     */
    private long               mReleaseTimeStamp = -1;
    /**
     * Static, so init sets these once for every player instance. Report events and the periodic
     * auth check use them.
     */
    private static Context sContext = null;
    private static AuthControl sAuthControl = null;
    private static AccessKeyCallback sAccessTokenCallback = null;
    /**
     * A gate shared by all instances. Prepare commands close it by installing a new false
     * AtomicBoolean, and _stop and _stopAndKeepLastFrame reopen it and reset the wait count.
     * CMD_PREPARE_AND_START polls it at most MAX_WAITE_COUNT times.
     */
    private static final int MAX_WAITE_COUNT    = 5;
    private static AtomicBoolean isCanStart = new AtomicBoolean(true);
    private static AtomicInteger WaiteForStartCount = new AtomicInteger(0);
    /**
     * Message codes for the two control handlers: 1, 2, 4 and 8 are handled by mHandler, and 3, 5
     * and 9 by mStopHandler. mHandler also handles 3, but stop() only ever sends it to
     * mStopHandler.
     */
    private static final int CMD_PREPARE        = 1;
    private static final int CMD_PLAY           = 2;
    private static final int CMD_STOP           = 3;
    private static final int CMD_PAUSE          = 4;
    private static final int CMD_DESTROY        = 5;
    private static final int CMD_RESET          = 6;
    private static final int CMD_AUTH           = 7;
    private static final int CMD_PREPARE_AND_START = 8;
    public static final int CMD_STOP_AND_KEEP_LASTFRAME = 9;

    /**
     * Heartbeat period of 30000 ms. The heartbeat report carries it divided by 1000, which gives
     * 30.
     */
    public static final int INFO_INTERVAL     = 1000 * 30;
    /**
     * init passes this value as the fixed-rate period together with TimeUnit.SECONDS.
     */
    public static final int AUTH_INTERVAL     = 1000 * 3;

    private String mKeyId;
    private String mKeySec;
    private int mDefaultDecoder = 1;
    /**
     * -1 means no seek is pending. seekTo stores a target here while mStatus is 3, and _prepare
     * applies it right after the native prepare and then clears it back to -1.
     */
    private int mSeekPosition = -1;

    /**
     * mUIStatusHandler calls these listeners on the main thread. The exception is errNoSurface,
     * which calls the error listener on whichever thread called prepareToPlay or prepareAndPlay.
     */
    private MediaPlayerPreparedListener   mPreparedListener;            // Listener
    private MediaPlayerCompletedListener  mCompleteListener;            // Listener
    private MediaPlayerInfoListener       mInfoListener;                // Listener
    private MediaPlayerErrorListener      mErrorListener;               // Listener
    private MediaPlayerVideoSizeChangeListener mVideoSizeChangeListener; // Listener
    private MediaPlayerSeekCompleteListener    mSeekCompleteListener;     // Listener
    private MediaPlayerStopedListener          mStopListener;
    private MediaPlayerStartedListener         mStartedListener;
    private MediaPlayerBufferingUpdateListener mBufferingUpdateListener;
    private MediaPlayerFrameInfoListener       mFrameInfoListener;

    private volatile int      mPrepared = 0;

    /**
     * Heartbeat executor. startReportHeart replaces it every time, and stopReportHeart shuts it
     * down and sets it to null.
     */
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * 构造函数
     * @param context 播放器的上下文
     * @param view SurfaceView播放器的显示容器，若为null则只有声音没有图像
     * @param soundManagerId
     */
    public AliVcMediaPlayer(final Context context, SurfaceView view, int soundManagerId) {
        // Bound to the main looper, so listener callbacks arrive on the main thread no matter
        // which thread posted the status message from the native callback.
        mUIStatusHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // msg.arg1 and msg.arg2 are named arg0 and arg1 here. They carry the second and
                // third values passed to onStatus in getMPlayer, and what carries the first.
                final int what = msg.what;
                final int arg0 = msg.arg1;
                final int arg1 = msg.arg2;
                // obj is the boxed fourth onStatus value. String concatenation turns it into its
                // decimal text, or into "null" if it is absent.
                String sTime = "" + msg.obj;
                LogUtil.d(TAG, "receive message : what = " + what + " , arg0 = " + arg0 + " , arg1 = " + arg1);
                final String extraTime = sTime;
                long currentTime = System.currentTimeMillis();
                // Watchdog: if a native stop has been running for more than 10 s when any status
                // message arrives, the exception is thrown out of the main looper's dispatch and
                // ends the main thread.
                if (mStopTimeStamp > 0 && (currentTime - mStopTimeStamp) > 10000) {
                    throw new RuntimeException("stop timeout. " + (mPlayer != null ? mPlayer.getPlayerId() : ""));
                }
                if (mReleaseTimeStamp > 0 && (currentTime - mReleaseTimeStamp) > 1000) {
                    throw new RuntimeException("release timeout. " + (mPlayer != null ? mPlayer.getPlayerId() : ""));
                }

                // Dispatches on the first onStatus value. Several branches record mErrorCode, send
                // an error report and then call a listener; the code handed to the listener is
                // often a different, negative value.
                switch (what) {
                    case 0:
                        // Maps arg1 to an error code. 1 gives 401 and onError(-1003). 2 or 3 gives
                        // 504 and onError(504). Anything else gives 505 and onError(-1002). For
                        // example, (0, 5, 2) ends in mErrorCode 504 and onError(504, 5, url).
                        if (arg0 == 5) {
                            if (arg1 == 1) {
                                mErrorCode = 401;
                                handleErrorReport();
                                if (mErrorListener != null) {
                                    mErrorListener.onError(-1003, arg0, mUrl);
                                }
                            } else if (arg1 == 2) {
                                mErrorCode = 504;
                                handleErrorReport();
                                if (mErrorListener != null) {
                                    mErrorListener.onError(504, arg0, mUrl);
                                }
                            } else if (arg1 == 3) {
                                mErrorCode = 504;
                                handleErrorReport();
                                if (mErrorListener != null) {
                                    mErrorListener.onError(504, arg0, mUrl);
                                }
                            } else {
                                mErrorCode = 505;
                                handleErrorReport();
                                if (mErrorListener != null) {
                                    mErrorListener.onError(-1002, arg0, mUrl);
                                }
                            }
                        }
                        break;
                    case 1:
                        if (arg0 == 21) {
                            // Buffering start: sends a BufferEvent with error_code "0" and the URL
                            // as message, then reports info 101.
                            BufferEvent.BufferEventArgs bufferEventArgs = new BufferEvent.BufferEventArgs();
                            bufferEventArgs.videoTimeStampMs = getVideoTime();
                            bufferEventArgs.error_code = "0";
                            bufferEventArgs.error_msg = mUrl;
                            BufferEvent.sendEvent(bufferEventArgs, sContext);
                            if (mInfoListener != null) {
                                mInfoListener.onInfo(101, 0, mUrl);
                            }
                        }

                        if (arg0 == 22) {
                            BufferResumeEvent.BufferResumeEventArgs bufferResumeEventArgs = new BufferResumeEvent.BufferResumeEventArgs();
                            bufferResumeEventArgs.videoTimeStampMs = getVideoTime();
                            // The cost is the current time minus BufferEvent.mLastBufferVideoTime,
                            // which is then cleared to -1 after this event.
                            bufferResumeEventArgs.costMs = System.currentTimeMillis() - BufferEvent.mLastBufferVideoTime;
                            BufferResumeEvent.sendEvent(bufferResumeEventArgs, sContext);
                            BufferEvent.mLastBufferVideoTime = -1;
                            if (mInfoListener != null) {
                                mInfoListener.onInfo(102, 0, mUrl);
                            }
                        }

                        if (arg0 == 23) {
                            // arg1 is passed through unchanged as the buffering value.
                            if (mBufferingUpdateListener != null) {
                                mBufferingUpdateListener.onBufferingUpdateListener(arg1, mUrl);
                            }
                        }
                        if (arg0 == 24) {
                            // Only the error code is recorded here and no error report is sent,
                            // unlike most other error branches.
                            mErrorCode = 511;
                            if (mErrorListener != null) {
                                mErrorListener.onError(-1003, 0, mUrl);
                            }
                        }
                        if (arg0 == 25) {
                            if (mInfoListener != null) {
                                mInfoListener.onInfo(104, 0, mUrl);
                            }
                        }
                        if (arg0 == 8) {
                            // The report goes out while the code is still 401. With arg1 2 the
                            // code is then overwritten with 510, so the report says 401 but
                            // getErrorCode later returns 510. Any arg1 other than 1, 2 or 10
                            // records 401 without calling the listener.
                            mErrorCode = 401;
                            handleErrorReport();
                            if (arg1 == 1) {
                                if (mErrorListener != null) {
                                    mErrorListener.onError(-1003, 2, mUrl);
                                }
                            } else if (arg1 == 2) {
                                mErrorCode = 510;
                                if (mErrorListener != null) {
                                    mErrorListener.onError(-1003, 5, mUrl);
                                }
                            } else if (arg1 == 10) {
                                if (mErrorListener != null) {
                                    mErrorListener.onError(-1003, 0, mUrl);
                                }
                            }
                        }
                        break;
                    case 2:
                        // Completion is reported only when arg1 is 1. arg0 values 17, 16 and 11
                        // map to the seek-complete, stopped and started listeners, and 19 with
                        // arg1 11 gives onError(512) with an empty URL.
                        if (arg0 == 18) {
                            if (arg1 == 1 && mCompleteListener != null) {
                                mCompleteListener.onCompleted(mUrl);
                            }
                        } else if (arg0 == 17) {
                            if (mSeekCompleteListener != null) {
                                mSeekCompleteListener.onSeekCompleted(mUrl);
                            }
                        } else if (arg0 == 16) {
                            if (mStopListener != null) {
                                mStopListener.onStopped(mUrl);
                            }
                        } else if (arg0 == 11) {
                            if (mStartedListener != null) {
                                mStartedListener.onStarted(mUrl);
                            }
                        } else if (arg0 == 19 && arg1 == 11) {
                            if (mErrorListener != null) {
                                mErrorListener.onError(512, 0, "");
                            }
                        }
                        break;
                    case 3:
                        // arg0 3 reports prepared. arg0 5 and arg0 2 are prepare-stage errors.
                        if (arg0 == 3) {
                            if (mPreparedListener != null) {
                                mPreparedListener.onPrepared(mUrl);
                            }
                        }

                        if (arg0 == 5) {
                            mErrorCode = 505;
                            handleErrorReport();
                            if (mErrorListener != null) {
                                mErrorListener.onError(-1002, 5, mUrl);
                            }
                        }

                        // Starts from 505 and refines it by arg1: 6 gives 502, 7 gives 506, and 2,
                        // 3 or 9 give 504. The listener gets the recorded code itself, so (3, 2,
                        // 7) gives onError(506, 2, url).
                        if (arg0 == 2) {
                            mErrorCode = 505;
                            if (arg1 == 6) {
                                mErrorCode = 502;
                            } else if (arg1 == 8) {
                                mErrorCode = 505;
                            } else if (arg1 == 7) {
                                mErrorCode = 506;
                            } else if (arg1 == 3 || arg1 == 2 || arg1 == 9) {
                                mErrorCode = 504;
                            }

                            handleErrorReport();
                            if (mErrorListener != null) {
                                mErrorListener.onError(mErrorCode, 2, mUrl);
                            }
                        }
                        break;
                    case 6:
                        // arg0 and arg1 are passed unchanged as the two size arguments.
                        if (mVideoSizeChangeListener != null) {
                            mVideoSizeChangeListener.onVideoSizeChange(arg0, arg1, mUrl);
                        }
                        break;
                    // InfoReport
                    case 7: {
                        // Packs the message into strings for onInfoReport: arg1 is the video time
                        // and arg0 the info type. The obj text is added as costTime for types 3, 5
                        // and 8, and as seekTime for type 2.
                        Map<String,String> infoMap = new HashMap<String, String>();
                        infoMap.put("videoTime", "" + arg1);
                        infoMap.put("infoType", "" + arg0);
                        if (arg0 == 5 || arg0 == 3 || arg0 == 8) {
                            infoMap.put("costTime",extraTime);
                        } else if (arg0 == 2) {
                            infoMap.put("seekTime",extraTime);
                        }
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                onInfoReport(infoMap);
                            }
                        })).start();
                        break;
                    }
                    case 8:
                        // Info 3 and the frame-info callback are delivered together for every what
                        // 8 message.
                        if (mInfoListener != null) {
                            mInfoListener.onInfo(3, 0, mUrl);
                        }
                        if (mFrameInfoListener != null) {
                            mFrameInfoListener.onFrameInfoListener(mUrl);
                        }
                        break;
                    // not authorized
                    case 9:
                        // prepareAndPlay also posts what 9 itself when checkAuth fails.
                        mErrorCode = 509;
                        handleErrorReport();
                        if (mErrorListener != null) {
                            mErrorListener.onError(509, 0, mUrl);
                        }
                        break;
                    default:
                        break;
                }


                LogUtil.d(TAG, "handle message over.");
            }

            // Sends an ErrorEvent only when the error code is nonzero and the auth control exists
            // and allows info reports. Known codes map to a name. Other codes, such as 510 to 512,
            // are reported with a null message. The timestamp comes from getCurrentPosition, not
            // getVideoTime.
            private void handleErrorReport() {
                if (getErrorCode() != 0) {
                    String error_msg = null;
                    if (sAuthControl != null && sAuthControl.isInfoReportAuthed()) {
                        switch (getErrorCode()) {
                            case 400:
                                error_msg = "ERR_ILLEGALSTATUS";
                                break;
                            case 401:
                                error_msg = "ERR_NO_NETWORK";
                                break;
                            case 402:
                                error_msg = "ERR_FUNCTION_DENIED";
                                break;
                            case 501:
                                error_msg = "ERR_UNKNOWN";
                                break;
                            case 502:
                                error_msg = "TRR_NO_INPUTFILE";
                                break;
                            case 503:
                                error_msg = "ERR_NO_VIEW";
                                break;
                            case 504:
                                error_msg = "ERR_INVALID_INPUTFILE";
                                break;
                            case 505:
                                error_msg = "ERR_NO_SUPPORT_CODEC";
                                break;
                            case 506:
                                error_msg = "ERR_NO_MEMORY";
                                break;
                            case 509:
                                error_msg = "ERR_NOTAUTH";
                                break;
                            default:
                                break;
                        }
                        ErrorEvent.ErrorEventArgs errorEventArgs = new ErrorEvent.ErrorEventArgs();
                        errorEventArgs.videoTimeStampMs = getCurrentPosition();
                        errorEventArgs.error_code = getErrorCode();
                        errorEventArgs.error_msg = error_msg;
                        ErrorEvent.sendEvent(errorEventArgs, sContext);
                    }
                }
            }
        }
        ;
        // setSurfaceView runs before the worker threads start. With a non-null view it already
        // creates the native player; with null, mPlayer stays null until a later setSurfaceView
        // with a view.
        mSoundManagerId = soundManagerId;
        mVA = new VideoAdjust(context);
        setSurfaceView(view);

        mLock = new ReentrantLock();
        mConditionInit = mLock.newCondition();
        mConditionStop = mLock.newCondition();
        // Control thread for prepare, play and pause. Its looper serializes these commands in the
        // order they were sent.
        mMediaThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // An interruption during the short sleep is only logged, and the thread
                    // carries on.
                    e.printStackTrace();
                }
                // Must come before the no-argument Handler constructor, which binds to the current
                // thread's looper and throws if the thread has none.
                Looper.prepare();
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        LogUtil.d(TAG, " message received. " + msg.what);
                        if (AliVcMediaPlayer.this.getErrorCode() != 0) {
                            LogUtil.d(TAG, "error code not succes. " + AliVcMediaPlayer.this.getErrorCode());
                        }
                        switch (msg.what) {
                            case CMD_PREPARE:
                                // Closes the shared start gate before preparing, so a
                                // prepare-and-start on another instance waits for this player to
                                // stop.
                                isCanStart = new AtomicBoolean(false);
                                AliVcMediaPlayer.this._prepare();
                                break;
                            case CMD_PLAY:
                                // The heartbeat starts before _play. Its first report runs at
                                // once, because the initial delay is 0.
                                AliVcMediaPlayer.this.startReportHeart();
                                AliVcMediaPlayer.this._play();
                                break;
                            case CMD_STOP:
                                // Status 3 is written before the blocking stop, so public calls
                                // made during the stop already see the stopped state.
                                AliVcMediaPlayer.this.mStatus = 3;
                                AliVcMediaPlayer.this._stop();
                                break;
                            case CMD_PAUSE:
                                AliVcMediaPlayer.this._pause();
                                AliVcMediaPlayer.this.stopReportHeart();
                                break;
                            case CMD_PREPARE_AND_START:
                                // Each prepare-and-start gets a new report request id before it
                                // waits or prepares.
                                PublicPraram.changeRequestId();
                                try {
                                    // Waits in 200 ms steps while another player holds the gate,
                                    // then proceeds anyway. Starting from a count of 0, that is at
                                    // most 5 steps, about 1 s. The count is shared and is reset
                                    // only by a stop, so once five waits have accumulated, later
                                    // calls skip waiting until some player stops.
                                    while (!isCanStart.get() && WaiteForStartCount.get() < MAX_WAITE_COUNT) {
                                        LogUtil.d(TAG, "sleep");
                                        Thread.sleep(200);
                                        WaiteForStartCount.incrementAndGet();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                LogUtil.d(TAG, "prepare");
                                isCanStart = new AtomicBoolean(false);
                                // _prepare returns -1 when there is no native player. Play, status
                                // 2 and the heartbeat follow only when the prepare returns 0;
                                // otherwise mStatus stays 1.
                                if (AliVcMediaPlayer.this._prepare() == 0) {
                                    LogUtil.d(TAG, "play");
                                    AliVcMediaPlayer.this._play();
                                    AliVcMediaPlayer.this.mStatus = 2;
                                    AliVcMediaPlayer.this.startReportHeart();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                // mHandler is assigned before the signal, which is sent under the lock. The
                // constructor checks mHandler under the same lock, so either it sees the handler
                // or it is already waiting and gets woken.
                mLock.lock();
                mConditionInit.signalAll();
                mLock.unlock();
                // Blocks until destroy quits this looper.
                Looper.loop();
            }
        });
        mMediaThread.setName("media_control_1");
        mMediaThread.start();
        // The constructor blocks until mHandler exists, so public methods can send to it right
        // away. If interrupted, the wait just logs and continues, and mHandler may still be null.
        mLock.lock();
        try {
            while (mHandler == null) {
                mConditionInit.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }

        // Second control thread for stop, stop-and-keep-last-frame and destroy. Stops therefore do
        // not queue behind work on the media thread.
        mStopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Looper.prepare();
                mStopHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        LogUtil.d(TAG, " message received. " + msg.what);
                        switch (msg.what) {
                            case CMD_STOP:
                                LogUtil.d(TAG, "handle stop message in stop thread.");
                                // Status changes only when this message is handled. Until then
                                // mStatus is not 3, so a repeated stop() queues another CMD_STOP.
                                AliVcMediaPlayer.this.mStatus = 3;
                                AliVcMediaPlayer.this._stop();
                                LogUtil.d(TAG, "handle stop message in stop thread over.");
                                AliVcMediaPlayer.this.stopReportHeart();
                                break;

                            case CMD_STOP_AND_KEEP_LASTFRAME:
                                AliVcMediaPlayer.this.mStatus = 3;
                                AliVcMediaPlayer.this._stopAndKeepLastFrame();
                                AliVcMediaPlayer.this.stopReportHeart();
                                break;

                            case CMD_DESTROY:
                                LogUtil.d(TAG, "handle destroy message.");
                                // Stops first only if the native player reports it is playing. The
                                // release timestamp arms the 1000 ms watchdog in the UI handler.
                                if (mPlayer != null) {
                                    if (mPlayer.isPlaying()) {
                                        LogUtil.d(TAG, "handle destroy message: stop.");
                                        AliVcMediaPlayer.this._stop();
                                        LogUtil.d(TAG, "handle destroy message: over.");
                                    }
                                    mReleaseTimeStamp = System.currentTimeMillis();
                                    mPlayer.release();
                                }
                                // Quits this thread's looper and then the media thread's looper.
                                // Looper.quit drops any messages still queued, so commands sent to
                                // either handler later are never run.
                                getLooper().quit();
                                mHandler.getLooper().quit();
                                AliVcMediaPlayer.this.stopReportHeart();
                                LogUtil.d(TAG, "handle destroy message over.");
                                break;
                        }
                    }
                };
                mLock.lock();
                mConditionStop.signalAll();
                mLock.unlock();
                Looper.loop();
                LogUtil.d(TAG, "stop thread exit.");
            }
        });
        mStopThread.setName("media_control_2");
        mStopThread.start();

        mLock.lock();
        try {
            while (mStopHandler == null) {
                mConditionStop.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Call once, before creating players. It stores the context and callback for all instances and
     * starts a scheduled task that fetches an access key and passes it to the auth control, first
     * at once and then at a fixed rate. If the callback is null, the task throws, and a fixed-rate
     * task stops repeating after it throws.
     */
    public static void init(Context context, String id, AccessKeyCallback callback) {
        sContext = context;
        sAccessTokenCallback = callback;
        sAuthControl = new AuthControl(context);
        PublicPraram.setBusinessId(id);
        // 每隔AUTH_INTERVAL进行一次播放器的配置更新
        ScheduledExecutorService r = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                return new Thread(r);
            }
        });
        r.scheduleAtFixedRate(new Runnable() {
            public void run() {
                AccessKey key = sAccessTokenCallback.getAccessToken();
                sAuthControl.checkTopValid(key);
            }
        }, 0, AUTH_INTERVAL, TimeUnit.SECONDS);


    }
    
    /**
     * Forwards the user id to the shared report parameters; all instances use it.
     */
    public static void setUserId(String userId) {
        PublicPraram.setUserId(userId);
    }

    /**
     * 格式化持续时间为Milli格式，以便于日志显示
     * @param durationMilli 持续时间（毫秒）
     * @return 易读格式：若<1秒则显示毫秒数，若>=1秒则显示秒数
     */
    private static String formatedDurationMilli(long durationMilli) {
        // Values from 1000 ms upward are shown in seconds with two decimals, smaller ones in
        // milliseconds. For example, 1500 gives "1.50 sec" and 999 gives "999 msec".
        if (durationMilli >= 1000) {
            return String.format(Locale.US, "%.2f sec", ((float) durationMilli) / 1000);
        } else {
            return String.format(Locale.US, "%d msec", durationMilli);
        }
    }

    /**
     * 格式化字节数以用于显示
     * @param sizeBytes 字节数
     * @return 易读格式：自动转换为B/KB/MB单位
     */
    private static String formatedSize(long sizeBytes) {
        // Uses decimal units. 2500000 gives "2.50 MB", 1234 gives "1.2 KB" and 99 gives "99 B".
        // Values from 100 up to 99999 are shown in KB, so 150 becomes a fraction of a KB.
        if (sizeBytes >= 100000) {
            return String.format(Locale.US, "%.2f MB", ((float) sizeBytes) / 1000 / 1000);
        } else if (sizeBytes >= 100) {
            return String.format(Locale.US, "%.1f KB", ((float) sizeBytes) / 1000);
        } else {
            return String.format(Locale.US, "%d B", sizeBytes);
        }
    }

    /**
     * Always shuts down any running heartbeat and creates a new executor, so each instance has at
     * most one heartbeat at a time. Because the field has just been set to null, the creation
     * branch is always taken.
     */
    private void startReportHeart(){

        if(null != executor)
        {
            executor.shutdown();
            executor = null;
        }
        if(null == executor || executor.isShutdown())
        {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        executor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                // Each tick sends a report with the 30 s interval and the video time, then a delay
                // event built from properties 20011 and 20017, each divided by 1000.
                ReportEvent.ReportEventArgs reportEventArgs = new ReportEvent.ReportEventArgs();
                reportEventArgs.interval = INFO_INTERVAL/1000;
                reportEventArgs.videoTimeStampMs = getVideoTime();
                ReportEvent.sendEvent(reportEventArgs, sContext);
                DelayEvent.DelayEventArgs delayEventArgs1 = new DelayEvent.DelayEventArgs();
                delayEventArgs1.videoDurationFromDownloadToRenderMs = getPropertyLong(20011,0l)/1000;
                delayEventArgs1.audioDurationFromDownloadToRenderMs = getPropertyLong(20017,0l)/1000;
                DelayEvent.sendEvent(delayEventArgs1, sContext);
            }
        }, 0, INFO_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdown lets a tick that is already running finish but cancels future ones. Setting the
     * field to null means the next start builds a new executor.
     */
    private void stopReportHeart(){

        if(null != executor && !executor.isShutdown())
        {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * 获取播放器对象实例，若对象实例还没创建则新建一个
     * @return 播放器对象实例
     */
    private TBMPlayer getMPlayer() {
        // Returns null without a surface, so no native player exists until a SurfaceView has been
        // set. Once created, the player keeps the surface it was built with.
        if (mSurface == null) {
            return null;
        }

        if (mPlayer == null) {
            mPlayer = new TBMPlayer(mSurface,  new IPlayingHandler() {
                @Override
                public int onStatus(int what, int arg0, int arg1, int arg2) {
                    LogUtil.d(TAG,"on status "+what+" "+arg0+" "+arg1);
                    // Reposts the callback to the main thread: what stays what, the next two
                    // values become arg1 and arg2, and the fourth is boxed into obj. The callback
                    // always returns 0.
                    Message msg = mUIStatusHandler.obtainMessage(what, arg0, arg1, arg2);
                    mUIStatusHandler.sendMessage(msg);
                    return 0;
                }
            }, mSoundManagerId) ;
        }
        return mPlayer;
    }

    /**
     * Only records 400. No listener is called, so a rejected call shows up only through
     * getErrorCode.
     */
    private void illegalStatus() {
        mErrorCode = 400;
        if (mErrorListener != null) {
        }
    }

    /**
     * Records 503 and calls the error listener right away on the caller's thread with -1001 and
     * 503.
     */
    private void errNoSurface() {
        mErrorCode = 503;
        if (mErrorListener != null) {
            mErrorListener.onError(-1001, mErrorCode, mUrl);
        }
    }

    @Override
    public void setSurfaceView(SurfaceView surface) {
        // Null clears only mSurface and leaves mSurfaceView and any existing player as they were.
        // A new view replaces both fields, but an already-created player is not given the new
        // surface; use setVideoSurface for that.
        if (surface == null) {
            mSurface = null;
        }
        if (surface != null) {
            LogUtil.d(TAG, "reset surface");
            mSurface = surface.getHolder().getSurface();
            mSurfaceView = surface;
        }
        getMPlayer();
    }

    /**
     * 开始播放：暂停状态下恢复播放，否则从头开始播放
     */
    private void _play() {
        // Runs on the media thread. A paused player resumes, otherwise it starts. The report URL
        // is set even when there is no native player.
        if (mPlayer != null) {
            if (mPlayer.paused()) {
                mPlayer.resume();
            } else {

                mPlayer.start();
            }

        }
        PublicPraram.setVideoUrl(mUrl);
    }

    @Override
    public void play() {
        // Accepted only after a prepare (1) or from pause (4); any other state is ignored without
        // an error code, unlike pause. Status 2 is written on the caller's thread before the media
        // thread runs the command.
        if (mStatus == 1 || mStatus == 4) {
            Message msg = new Message();
            msg.what = CMD_PLAY;
            mHandler.sendMessage(msg);
            mStatus = 2;
        }
    }

    /**
     * 停止播放，这里虽然是同步方法，
     * 但会修改播放器状态，引起播放器的一系列后续动作：idle等，
     */
    private void _stop() {
        // The timestamp frames only the blocking native stop, which is what the 10 s watchdog
        // measures. The stop event uses the video time read before stopping. Reopening the shared
        // gate and zeroing the wait count lets a waiting prepare-and-start on any instance
        // proceed.
        if (mPlayer != null) {
            mStopTimeStamp = System.currentTimeMillis();
            StopEvent.sendEvent(getVideoTime(), sContext);
            mPlayer.stop();
            mStopTimeStamp = -1;
            isCanStart = new AtomicBoolean(true);
            WaiteForStartCount = new AtomicInteger(0);
        }
        PublicPraram.setVideoUrl(null);
    }

    private void _stopAndKeepLastFrame(){

        // Same gate reset as _stop, but no watchdog timestamp is set around this native call.
        if (mPlayer != null) {
            StopEvent.sendEvent(getVideoTime(), sContext);
            mPlayer.stopAndKeepLastFrame();
            isCanStart = new AtomicBoolean(true);
            WaiteForStartCount = new AtomicInteger(0);
        }
        PublicPraram.setVideoUrl(null);
    }
    /**
     * Reads property 20014, clamps negative values to 0 and divides by 1000, so 12345678 gives
     * 12345. With no player the read returns 0, and so does this method.
     */
    private long getVideoTime(){
        long currentTime = getPropertyLong(20014, 0);
        if (currentTime < 0) {
            currentTime = 0;
        }
        currentTime /=  1000;
        return currentTime;
    }

    @Override
    public void stop() {
        // Skipped when already at 3. The status itself is updated later on the stop thread.
        if (mStatus != 3) {
            LogUtil.d(TAG, "send stop message in alivc player.");
            Message msg = new Message();
            msg.what = CMD_STOP;
            mStopHandler.sendMessage(msg);
            LogUtil.d(TAG, "send stop message in alivc player over.");
        }
    }

    @Override
    public void stopAndKeepLastFrame() {
        if (mStatus != 3) {
            Message msg = new Message();
            msg.what = CMD_STOP_AND_KEEP_LASTFRAME;
            mStopHandler.sendMessage(msg);
        }
    }

    @Override
    public void pause() {
        // Allowed only from status 2; otherwise it records 400. Status 4 is set right away, before
        // the media thread pauses.
        if (mStatus != 2) {
            illegalStatus();
        } else {
            Message msg = new Message();
            msg.what = CMD_PAUSE;
            mHandler.sendMessage(msg);
            mStatus = 4;
        }
    }

    private void _pause() {
        if (mPlayer != null) {
            mPlayer.pause(PAUSE_BUFFERING_TIME);
        }
    }

    /**
     * Prepares mUrl and returns the native result, or -1 without a player. A pending seek is
     * applied right after the prepare whatever it returned. For example, seekTo(5000) while
     * stopped leads to prepare, then seek_to(5000), then mSeekPosition is reset to -1.
     */
    public int _prepare() {
        int ret = -1;
        if (mPlayer != null) {
            ret = mPlayer.prepare(mUrl, 0, 1);
            if (mSeekPosition > -1) {
                mPlayer.seek_to(mSeekPosition);
                mSeekPosition = -1;
            }
        }
        return ret;
    }

    public void setDefaultDecoder(int defaultDecoderIn) {
        mDefaultDecoder = defaultDecoderIn;
    }

    @Override
    public void prepareToPlay(String urlIn) {

        Message msg = new Message();
        {
            // The URL is stored before the status check, so even a rejected call replaces the URL
            // that listeners receive for the current playback.
            mUrl = urlIn;
            if (mStatus != 3) {
                illegalStatus();
            } else {
                // Needs a SurfaceView that has been set at some point. A surface that was later
                // cleared by setSurfaceView(null) still passes this check.
                if (mSurfaceView == null) {
                    errNoSurface();
                } else if (!(mStatus == 1)) {
                    msg.what = CMD_PREPARE;
                    mHandler.sendMessage(msg);
                    mStatus = 1;
                }
            }
        }
    }

    @Override
    public void prepareAndPlay(String uriIn) {
        
        // On failure, posts what 9 to the UI handler, which records 509 and calls onError(509).
        boolean checkAuth = checkAuth();
        if (!checkAuth){
            mUIStatusHandler.sendEmptyMessage(9);
            return;
        }
        Message msg = new Message();
        {
            // Same gating as prepareToPlay, but it queues CMD_PREPARE_AND_START, so the media
            // thread waits on the shared gate, prepares and starts in a single step.
            mUrl = uriIn;
            if (mStatus != 3) {
                illegalStatus();
            } else {
                if (mSurfaceView == null) {
                    errNoSurface();
                } else if (!(mStatus == 1)) {
                    msg.what = CMD_PREPARE_AND_START;
                    mHandler.sendMessage(msg);
                    mStatus = 1;
                }
            }
        }
    }

    @Override
    public int getDuration() {
        // Like the position getters below, returns 0 when no native player exists.
        int ret = 0;
        if (mPlayer != null) {
            ret = mPlayer.getTotalDuration();
        }

        return ret;

    }

    @Override
    public int getCurrentPosition() {
        int ret = 0;
        if (mPlayer != null) {
            ret = mPlayer.getCurrentPosition();
        }
        return ret;
    }

    @Override
    public int getBufferPosition() {
        int ret = 0;
        if (mPlayer != null) {
            ret = mPlayer.getBufferPosition();
        }
        return ret;
    }

    @Override
    public void seekTo(int positionMs) {
        // With no player the request is dropped. While stopped, the target is kept for the next
        // _prepare; in any other state it seeks at once.
        if (mPlayer != null) {
            if (mStatus == 3) {
                mSeekPosition = positionMs;
            } else {
                mPlayer.seek_to(positionMs);
            }
        }
    }

    /**
     * Runs on the caller's thread. The native stop here blocks the caller instead of going through
     * the stop thread.
     */
    private void _reset() {
        mUrl = null;
        mErrorCode = 0;
        _stop();
        mStatus = 3;
    }

    @Override
    public void reset() {
        // Removes queued pause, play and prepare commands and queued stops before stopping
        // directly. Queued prepare-and-start, stop-and-keep-last-frame and destroy messages stay
        // queued.
        mHandler.removeMessages(CMD_PAUSE);
        mHandler.removeMessages(CMD_PLAY);
        mHandler.removeMessages(CMD_PREPARE);
        mStopHandler.removeMessages(CMD_STOP);
        _reset();
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getSDKVersion() {
        return "version tst";
    }

    @Override
    public int getVideoWidth() {
        int w = 0;
        if (mPlayer != null) {
            w = mPlayer.getVideoWidth();
        }
        return w;
    }

    @Override
    public int getVideoHeight() {
        int h = 0;
        if (mPlayer != null) {
            h = mPlayer.getVideoHeight();
        }
        return h;
    }

    @Override
    public boolean isPlaying() {
        boolean bPlaying = false;
        if (mPlayer != null) {
            bPlaying = mPlayer.isPlaying();
        }
        return bPlaying;
    }

    /**
     * 设置播放器音量大小，以便在代码中修改app的播放声音大小
     * @param volume 音量 （0-100）
     */
    @Override
    public void setVolume(int volume) {
        // Scales 0 to 100 into 0.0 to 1.0, so 50 becomes 0.5f. Values outside that range are
        // passed on without clamping.
        if (mVA != null) {
            float fVol = 1;
            fVol = (volume * 1.0f) / 100;
            mVA.SetVolumn(fVol);
        }
    }

    @Override
    public void setPreparedListener(MediaPlayerPreparedListener preparedListener) {
        // The UI handler reads each listener field when a message is delivered, so a listener can
        // be replaced or cleared at any time.
        mPreparedListener = preparedListener;
    }

    @Override
    public void setCompletedListener(MediaPlayerCompletedListener completedListener) {
        mCompleteListener = completedListener;
    }

    @Override
    public void setInfoListener(MediaPlayerInfoListener infoListener) {
        mInfoListener = infoListener;
    }

    @Override
    public void setErrorListener(MediaPlayerErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    @Override
    public void setStopedListener(MediaPlayerStopedListener stopedListener) {
        mStopListener = stopedListener;
    }

    @Override
    public void setStartedListener(MediaPlayerStartedListener startedListener) {
        mStartedListener = startedListener;
    }

    @Override
    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener seekCompleteListener) {
        mSeekCompleteListener = seekCompleteListener;
    }

    @Override
    public void setBufferingUpdateListener(MediaPlayerBufferingUpdateListener bufferingUpdateListener) {
        mBufferingUpdateListener = bufferingUpdateListener;
    }

    @Override
    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener videoSizeChangeListener) {
        mVideoSizeChangeListener = videoSizeChangeListener;
    }

    // 播放鉴权结果不影响播放，总是通过
    private boolean checkAuth(){
        if ( sAuthControl != null && sAuthControl.isPlayerAuthed()) {
        }
        return true;
    }

    @Override
    public void destroy() {
        LogUtil.d(TAG, "send destroy message in alivc player.");
        Message msg = new Message();
        msg.what = CMD_DESTROY;
        mStopHandler.sendMessage(msg);
        LogUtil.d(TAG, "send destroy message in alivc player over.");
    }

    @Override
    public double getPropertyDouble(int id, double defaultval) {
        // Without a player these getters return 0.0, 0 or an empty string, not the default value
        // passed in.
        double vr = 0.0;
        if (mPlayer != null) {
            vr = mPlayer.getPropertyDouble(id, defaultval);
        }
        return vr;
    }

    @Override
    public long getPropertyLong(int id, long defaultval) {
        long vr = 0;
        if (mPlayer != null) {
            vr = mPlayer.getPropertyLong(id, defaultval);
        }
        return vr;
    }

    @Override
    public String getPropertyString(int id, String defaultval) {
        String vr = "";
        if (mPlayer != null) {
            vr = mPlayer.getPropertyString(id, defaultval);
        }
        return vr;
    }

    public void onInfoReport( Map<String, String> infoMap) {

        // Reports are skipped only when the auth control has entries and denies info reports. With
        // no auth control or an empty auth map, reports go out.
        if (sAuthControl != null && sAuthControl.getAuthMap().size() > 0) {
            if (!sAuthControl.isInfoReportAuthed()) {
                return;
            }
        }

        // The values come from the string map built in the UI handler. A negative video time is
        // replaced by the current video time read from the player.
        int infoType = Integer.parseInt(infoMap.get("infoType"));
        int videoTime = Integer.parseInt(infoMap.get("videoTime"));
        if (videoTime < 0) {
            videoTime = (int) getVideoTime();
        }
        switch (infoType) {
            case 1: {
                PlayEvent.PlayEventArgs playEventArgs = new PlayEvent.PlayEventArgs();
                playEventArgs.mode = PlayEvent.DefinitionPlayMode.fixed;
                playEventArgs.videoTimeStempMs = videoTime;
                // Derives the timings from four double properties. For example, 100, 350, 200 and
                // 900 for properties 18001, 18002, 18003 and 18004 give connect 250, download 550
                // and ffprobe 150. The heartbeat is restarted afterwards.
                double openTime = getPropertyDouble(18001,0);
                double playerReadyTime = getPropertyDouble(18003, 0);
                double findStreamTime = getPropertyDouble(18002,0);
                double firstFrameTime = getPropertyDouble(18004, 0);
                Log.d("perf_trace", "first frame time = " + firstFrameTime + ", find stream time = " + findStreamTime);
                playEventArgs.connectTimeMs = (long)(findStreamTime-openTime);
                playEventArgs.donwloadTimeMs = (long)(firstFrameTime-findStreamTime);
                playEventArgs.ffprobeTimeMs = (long)(findStreamTime-playerReadyTime);
                PlayEvent.sendEvent(playEventArgs, sContext);
                startReportHeart();
            }
            break;
            case 2: {
                // The seek target is the obj text from the status message. The start is the video
                // time of the same message.
                int toTimeStampMs = Integer.parseInt(infoMap.get("seekTime"));
                SeekEvent.SeekEventArgs seekEventArgs = new SeekEvent.SeekEventArgs();
                seekEventArgs.fromTimeStampMs = videoTime;
                seekEventArgs.toTimeStampMs = toTimeStampMs;
                SeekEvent.sendEvent(seekEventArgs, sContext);

            }
            break;
            case 3: {
                SeekCompleteEvent.SeekCompleteEventArgs seekCompleteEventArgs = new SeekCompleteEvent.SeekCompleteEventArgs();
                seekCompleteEventArgs.videoTimeStampMs = videoTime;
                // The cost is measured from SeekEvent.mLastSeekVideoTime, which is then cleared to
                // -1.
                seekCompleteEventArgs.costMs = System.currentTimeMillis() - SeekEvent.mLastSeekVideoTime;
                SeekCompleteEvent.sendEvent(seekCompleteEventArgs, sContext);
                SeekEvent.mLastSeekVideoTime = -1;
            }
            break;
            case 4: {
                PauseEvent.sendEvent(videoTime,sContext);
            } break;
            case 5: {
                PauseResumeEvent.PauseResumeEventArgs pauseResumeEventArgs = new PauseResumeEvent.PauseResumeEventArgs();
                pauseResumeEventArgs.videoTimeStampMs = videoTime;
                // The cost is measured from PauseEvent.mLastPauseVideoTime, which is then cleared
                // to -1.
                pauseResumeEventArgs.costMs = System.currentTimeMillis() - PauseEvent.mLastPauseVideoTime;
                PauseResumeEvent.sendEvent(pauseResumeEventArgs, sContext);
                PauseEvent.mLastPauseVideoTime = -1;
            }

            break;
            case 6: {
                // The heartbeat is stopped before the stop event is sent.
                stopReportHeart();
                StopEvent.sendEvent(videoTime,sContext);
            }

            break;
            case 7: {
                // Unlike the buffering branch in the UI handler, this event carries empty error
                // fields instead of "0" and the URL.
                BufferEvent.BufferEventArgs bufferEventArgs = new BufferEvent.BufferEventArgs();
                bufferEventArgs.videoTimeStampMs = videoTime;
                bufferEventArgs.error_code = "";
                bufferEventArgs.error_msg = "";
                BufferEvent.sendEvent(bufferEventArgs, sContext);
            }
            break;

            case 8: {
                BufferResumeEvent.BufferResumeEventArgs bufferResumeEventArgs = new BufferResumeEvent.BufferResumeEventArgs();
                bufferResumeEventArgs.videoTimeStampMs = videoTime;
                bufferResumeEventArgs.costMs = System.currentTimeMillis() - BufferEvent.mLastBufferVideoTime;
                BufferResumeEvent.sendEvent(bufferResumeEventArgs, sContext);
                BufferEvent.mLastBufferVideoTime = -1;
            }
            break;

            default:
                break;
        }


    }

    @Override
    public void setSurfaceChanged() {
        if (mPlayer != null) {
            mPlayer.setSurfaceChanged();
        }
    }

    @Override
    public List<VideoNativeLog> getCurrNatvieLog() {
        // Always returns a new mutable list. It is empty when there is no player or the native log
        // array is null or empty.
        List<VideoNativeLog> infos = new ArrayList<>();
        if (mPlayer != null) {
            VideoNativeLog[] logInfos = mPlayer.getCurrNatvieLog();
            if(logInfos != null && logInfos.length > 0) {
                Collections.addAll(infos, logInfos);
            }
        }
        return infos;
    }

    @Override
    public void enableNativeLog() {
        // Like the other setters that forward to the native player, this does nothing without a
        // player, so settings made before a surface is set are lost.
        if (mPlayer != null) {
            mPlayer.enableNativeLog();
        }
    }

    @Override
    public void disableNativeLog() {
        if (mPlayer != null) {
            mPlayer.disableNativeLog();
        }
    }

    @Override
    public void setVideoSurface(Surface surface) {
        if (mPlayer != null) {
            mPlayer.setVideoSurface(surface);
        }
    }

    @Override
    public void releaseVideoSurface() {
        if (mPlayer != null) {
            mPlayer.releaseVideoSurface();
        }
    }

    @Override
    public void setTimeout(int timeout) {
        if (mPlayer != null) {
            mPlayer.setTimeout(timeout);
        }
    }

    @Override
    public void setMaxBufferDuration(int maxBufferDuration) {
        if (mPlayer != null) {
            // The maximum buffer duration is forwarded as the native drop-buffer duration.
            mPlayer.setDropBufferDuration(maxBufferDuration);
        }
    }

    @Override
    public void setMediaType(MediaType mediaType) {
        if (mPlayer != null) {
            // Live maps to 1 and every other media type to 0.
            mPlayer.setLivePlay(mediaType == MediaType.Live?1:0);
        }
    }

    /**
     * 设置视频缩放模式
     * @param mode 缩放模式
     */
    @Override
    public void setVideoScalingMode(VideoScalingMode mode) {
        if (mPlayer != null) {
            // Sends the enum ordinal, so the order of VideoScalingMode's constants must match what
            // the native player expects.
            mPlayer.setVideoScalingMode(mode.ordinal());
        }
    }

    @Override
    public Map<String, String> getAllDebugInfo() {
        // Queries ids 10001 to 10003 as doubles and 20001 to 20020 as longs. Ids without a
        // PlayerProperty entry map to a null key, and each one overwrites the one before, so the
        // map holds at most one null-keyed entry.
        Map<String, String> infoMap = new HashMap<String, String>();

        for(int i = 10001;i <= 10003;i++){
            infoMap = getPropertyInfo(i,infoMap);
        }

        for(int i = 20001;i <= 20020;i++){
            infoMap = getPropertyInfo(i,infoMap);
        }
        return infoMap;
    }

    private Map<String, String> getPropertyInfo(int pid,Map<String, String> infoMap){
        // Byte counts go through formatedSize and cache durations through formatedDurationMilli,
        // so the enum's "sec" suffix is not appended to them. Decoder value 1 shows as "AVCodec"
        // and 2 as "MediaCodec"; everything else is the raw number plus the suffix.
        if(pid <= 10003 && 10001 <= pid){
            double valueDouble = getPropertyDouble(pid, 0);
            infoMap.put(PlayerProperty.getName(pid),Double.toString(valueDouble).concat(PlayerProperty.getSuffixName(pid)));
        }
        if(pid <= 20020 && 20001 <= pid){
            long valueLong = getPropertyLong(pid, 0);
            if(pid == PlayerProperty.INT64_VIDEO_CACHE_BYTES.getIndex() || pid == PlayerProperty.INT64_AUDIO_CACHE_BYTES.getIndex()){
                infoMap.put(PlayerProperty.getName(pid),formatedSize(valueLong));
            }else if(pid == PlayerProperty.INT64_VIDEO_CACHE_DURATION.getIndex() || pid == PlayerProperty.INT64_AUDIO_CACHE_DURATION.getIndex()){
                infoMap.put(PlayerProperty.getName(pid),formatedDurationMilli(valueLong));
            }else if(pid == PlayerProperty.INT64_VIDEO_DECODER.getIndex()){
                if(valueLong == 1){
                    infoMap.put(PlayerProperty.getName(pid),"AVCodec");
                }else if(valueLong == 2){
                    infoMap.put(PlayerProperty.getName(pid),"MediaCodec");
                }else{
                    infoMap.put(PlayerProperty.getName(pid),Long.toString(valueLong).concat(PlayerProperty.getSuffixName(pid)));
                }
            }else{
                infoMap.put(PlayerProperty.getName(pid),Long.toString(valueLong).concat(PlayerProperty.getSuffixName(pid)));
            }
        }
        return infoMap;
    }

    @Override
    public void setMuteModeOn(boolean flag) {
        // Goes straight to NDKCallback, so it applies even when no native player exists.
        NDKCallback.setMuteModeOn(flag);
    }

    @Override
    public void setWorkMode(WorkMode workMode) {
        // Both the native player and NDKCallback are updated only when a player exists, and the
        // player receives the enum ordinal.
        if (mPlayer != null){
            mPlayer.setWorkMode(workMode.ordinal());
            NDKCallback.setWorkMode( workMode);
        }
    }

    /**
     * Maps native property ids to short display names and optional suffixes for getAllDebugInfo.
     * Ids from 20011 up have no entry here.
     */
    enum PlayerProperty{

        // doubles
        FLT_VIDEO_DECODE_FPS("dec-fps", 10001),
        FLT_VIDEO_OUTPUT_FSP("out-fps",10002),
        FLT_FFP_PLAYBACK_RATE("plybk-rate",10003),
        // long
        INT64_SELECT_VIDEO_STREAM("select-v", 20001),
        INT64_SELECT_AUDIO_STREAM("select_a",20002),
        INT64_VIDEO_DECODER("v-dec",20003),
        INT64_AUDIO_DECODER("a-dec",20004),
        INT64_VIDEO_CACHE_DURATION("vcache-dur", "sec", 20005),
        INT64_AUDIO_CACHE_DURATION("acache-dur", "sec", 20006),
        INT64_VIDEO_CACHE_BYTES("vcache-bytes", 20007),
        INT64_AUDIO_CACHE_BYTES("acache-bytes", 20008),
        INT64_VIDEO_CACHE_PACKETS("vcache-pkts",20009),
        INT64_AUDIO_CACHE_PACKETS("acache-pkts", 20010);

        private String mName;
        private int mIndex;
        private String mSuffix;

        /**
         * Without an explicit suffix, the suffix is an empty string, so appending it changes
         * nothing.
         */
        PlayerProperty(String name, int index){
            mName = name;
            mIndex = index;
            mSuffix = new String("");
        }

        PlayerProperty(String name, String suffix, int index){
            mName = name;
            mIndex = index;
            mSuffix = suffix;
        }

        /**
         * Linear scan over all constants. It returns null for an id with no entry, which becomes a
         * null map key in getPropertyInfo.
         */
        public static String getName(int index) {
            for (PlayerProperty playerProperty : PlayerProperty.values()) {
                if (playerProperty.getIndex() == index) {
                    return playerProperty.mName;
                }
            }
            return null;
        }

        public static String getSuffixName(int index) {
            for (PlayerProperty playerProperty : PlayerProperty.values()) {
                if (playerProperty.getIndex() == index) {
                    return playerProperty.mSuffix;
                }
            }
            // Unknown ids get an empty suffix, so the formatted value is the bare number.
            return new String("");
        }


        public int getIndex() {
            return mIndex;
        }
    }
}
