/*
 * Shows a paged list of circle posts and lets the user record, replay and submit a voice answer to
 * one question from a popup. loadCircles replaces the list with the first page and loadMoreCircles
 * appends the next, both through the subclass's requestCircles, sharing pageIndex and size.
 * startRecording opens the popup, where a long press starts recording, release stops it, taps
 * toggle playback, and a per-second Handler tick counts duration. Confirm uploads the file to OSS
 * and then posts the answer with the stored question id and login credentials; closing the popup
 * stops the recorder and, unless cancelRecord is set, deletes the local file.
 */
package org.sydarel.mvp.view;

import android.Manifest;
import android.app.Service;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.error.ApiErrors;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.AnswerData;
import org.sydarel.mvp.model.data.CircleContentData;
import org.sydarel.mvp.model.data.CircleData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.adapter.CircleAdapter;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.audio.AudioPlayer;
import org.sydarel.audio.AudioRecorder;
import org.sydarel.util.DensityUtils;
import org.sydarel.file.StorageUtil;
import org.sydarel.util.time.TimeUtil;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.util.window.WindowUtil;

public abstract class CircleDelegate extends SwipeDelegate {
    /**
     * Copied from the login data in initView and sent with each answer submission; they stay null
     * when no one is logged in.
     */
    public String username = null;
    public String token = null;
    /**
     * Created for each replay of the recording and cleared by stopPlayer; it stays set after
     * playback completes until the next stopPlayer call.
     */
    public AudioPlayer player;

    /**
     * List the circle pages are collected into; replaceCircles and appendCircles change it and
     * then notify the adapter.
     */
    public List<CircleContentData> circleList = new ArrayList<>();
    /**
     * Sent with the answer in submitAnswer.
     */
    public int questionId;

    /**
     * True from startRecording until the popup's dismiss listener runs.
     */
    public boolean popupShowing = false;
    /**
     * Next page to request: loadCircles stores the requested page, and every page that arrives
     * with content raises it by one.
     */
    protected int pageIndex = 0;
    protected int size;
    protected PopupWindow recordPopup;

    private RecyclerView recyclerView;
    private CircleAdapter adapter;
    private LinearLayout noDataLayout;

    private RelativeLayout bottomLayout;
    private TextView timeText;

    private ImageView stateImage;
    private AudioRecorder recorder;
    private TextView tipsText;
    private TextView reanswerText;

    /**
     * Popup state machine: READY, then RECORDING on long press, RECORDED on release, PLAYING and
     * back to RECORDED on taps or playback end; reanswer and resetRecordState return to READY.
     */
    private int recordState = READY;
    private static final int READY = 0;
    private static final int RECORDING = 1;
    private static final int RECORDED = 2;
    private static final int PLAYING = 3;

    /**
     * Posts the one-second duration ticks; setRecordingState(false), reanswer and the popup's
     * dismiss listener remove the pending tick.
     */
    private Handler handler = new Handler();

    protected void initView() {
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            username = loginData.username;
            token = loginData.token;
        }

        noDataLayout = findView(R.id.no_data);
        recyclerView = findView(R.id.circle_list);
        adapter = new CircleAdapter(this);
        setupLinearRecyclerView(recyclerView, adapter, true);
    }

    public void refresh() {
        // Reloads the first page with ten items per page.
        loadCircles(0, 10);
    }

    public void onResume() {
        // Consumes the application-wide purchased flag: toast once, reload the first page, then
        // clear it so a later resume does nothing.
        if (CloudApplication.purchased) {
            ToastHelper.showShortRes(R.string.circle_post_successful);
            loadCircles(0, 10);
            CloudApplication.purchased = false;
        }
    }

    private void showRecordPopup() {
        // Any playback and earlier recording are stopped and the old file deleted before a fresh
        // popup is built.
        stopPlayer();
        resetRecordState();
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_circle_record, null);

        initPopupViews(contentView);
        recordPopup = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
        recordPopup.setOutsideTouchable(true);

        recordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupShowing = false;
                // Undoes the 0.5 dimming applied in startRecording and stops the duration tick.
                WindowUtil.setWindowAlpha(getActivity(), 1f);
                handler.removeCallbacks(runnable);
                // With cancelRecord set, the recorder is stopped and the path dropped without
                // deleting the file, and the flag is cleared for the next popup; otherwise
                // resetRecordState stops the recorder and deletes the file.
                if (cancelRecord) {
                    cancelRecord = false;
                    recordState = READY;
                    stopRecorder();
                    recordPath = null;
                }
                else {
                    resetRecordState();
                }
                // Cleared only after dismissal; submitAnswer's handler dismisses through this
                // field, so it must still be set when the server answers.
                recordPopup = null;
            }
        });

       /*
        * loads the touching feedback sound.
        */
        try {
            // Up to five streams on the music stream; soundLoaded flips only when loading
            // finishes, and beginRecording plays the click only after that, so an early long press
            // is silent. Failures are printed and leave recording usable without the sound.
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

            AssetFileDescriptor afd = getActivity().getAssets().openFd("touch.ogg");
            soundId = soundPool.load(afd, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool sound, int sampleId, int status) {
                    soundLoaded = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadCircles(int pageIndex, int size) {
        // Stored so loadMoreCircles requests with the same size; replaceCircles advances pageIndex
        // to 1 after a non-empty first page.
        this.pageIndex = pageIndex;
        this.size = size;
        requestCircles(new ResultSubscriber() {
                          @Override
                          public void onNext(Object result) {
                              handleCircles((RequestData) result);
                          }

                          @Override
                          public void onCompleted() {

                          }

                          @Override
                          public void onError(Throwable e) {
                              // The header spinner is stopped before base error handling, on both
                              // the success and the error path.
                              onRefreshFinished();
                              super.onError(e);
                          }

                          public void handleCircles(RequestData<CircleData> result) {
                              onRefreshFinished();
                              super.onNext(result);
                              CircleData data = result.data;
                              // An empty first page shows only the no-data view and leaves
                              // pageIndex unchanged.
                              if (data != null && data.content.size() != 0) {
                                  // Replaces rather than appends, so a refresh drops any pages
                                  // loaded earlier.
                                  replaceCircles(data);
                                  noDataLayout.setVisibility(View.GONE);
                              }
                              else {
                                  circleList.clear();
                                  adapter.notifyDataSetChanged();
                                  noDataLayout.setVisibility(View.VISIBLE);
                              }
                          }
                      }
                , pageIndex, size);

    }

    /**
     * Subclasses choose the endpoint; they must deliver a RequestData<CircleData> to the
     * subscriber, as onNext casts the result to it.
     */
    abstract protected void requestCircles(ResultSubscriber resultSubscriber, int pageIndex, int size);

    protected void replaceCircles(CircleData data) {
        circleList.clear();
        circleList.addAll(data.content);
        adapter.notifyDataSetChanged();
        // After a first page (pageIndex 0) this leaves pageIndex 1, the page loadMoreCircles asks
        // for next.
        pageIndex++;
    }

    protected void loadMoreCircles() {
        // Requests pageIndex with the stored size; an empty or missing page only stops the footer
        // and leaves pageIndex unchanged, so the next pull asks for the same page again.
        requestCircles(new ResultSubscriber() {
                          @Override
                          public void onNext(Object result) {
                              handleCircles((RequestData) result);
                          }

                          @Override
                          public void onCompleted() {

                          }

                          @Override
                          public void onError(Throwable e) {
                              onLoadMoreFinished();
                              super.onError(e);
                          }

                          public void handleCircles(RequestData<CircleData> result) {
                              onLoadMoreFinished();
                              super.onNext(result);
                              CircleData data = result.data;
                              if (data != null && data.content!=null && data.content.size() > 0) {
                                  appendCircles(data);
                              }
                          }
                      }
                , pageIndex, size);
    }

    private void appendCircles(CircleData data) {
        circleList.addAll(data.content);
        adapter.notifyDataSetChanged();
        // Scrolls a few rows into the new page: with pageIndex 1 and size 10 the appended items
        // sit at 10 to 19 and the target is 13.
        recyclerView.smoothScrollToPosition(pageIndex * size + 3);
        pageIndex++;
    }

    /**
     * When true, the next dismissal keeps the recorded file instead of deleting it; the dismiss
     * listener resets it to false.
     */
    public boolean cancelRecord = false;

    private void initPopupViews(View rootView) {
        timeText = (TextView) rootView.findViewById(R.id.record_time_txt);
        stateImage = (ImageView) rootView.findViewById(R.id.record_state_img);
        tipsText = (TextView) rootView.findViewById(R.id.record_tips);
        reanswerText = (TextView) rootView.findViewById(R.id.record_reanswer_txt);
        RelativeLayout reanswerLayout = (RelativeLayout) rootView.findViewById(R.id.record_reanswer_rl);
        RelativeLayout confirmLayout = (RelativeLayout) rootView.findViewById(R.id.record_confirm_rl);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.record_bottom_rl);

        // Long press starts recording only from READY; returning false leaves the event
        // unconsumed.
        stateImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (recordState == READY) {
                    beginRecording();
                }
                return false;
            }
        });

        stateImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release while RECORDING is consumed: it freezes the elapsed seconds
                // into a new AnswerData, stops the tick and the recorder, and re-enables the
                // re-answer text color. Returning true keeps this release from reaching the view's
                // own click handling.
                if (recordState == RECORDING) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            answerData = new AnswerData();
                            answerData.duration = duration;
                            setRecordingState(false);
                            stopRecorder();
                            reanswerText.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));
                            return true;
                    }
                }
                return false;
            }
        });

        stateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap in RECORDED replays the file and a tap in PLAYING stops it; taps in READY
                // or RECORDING do nothing here.
                switch (recordState) {
                    case RECORDED:
                        setRecordingState(true);

                        if (recordPath != null) {
                            // Playback end returns to RECORDED through the same method a stop tap
                            // uses.
                            player = new AudioPlayer(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    setRecordingState(false);
                                }
                            });
                            player.loadSource(recordPath);
                        }
                        break;
                    case PLAYING:
                        setRecordingState(false);
                        break;

                }
            }
        });

        reanswerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reanswer();
            }
        });

        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a release to have created answerData and at least one timer tick, about
                // one second of recording; a 0-second take only shows a toast.
                if (answerData == null || answerData.duration < 1) {
                    ToastHelper.showShortRes(R.string.circle_answer_too_short);
                }
                else {
                    // The bucket is passed in as a constant; the object name is made inside
                    // uploadRecord.
                    uploadRecord(recordPath, "umobmeeting");
                }
            }
        });

    }

    /**
     * Null-tolerant, so it can be called any number of times; setRecordingState calls it before
     * every state switch.
     */
    public void stopPlayer() {
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    /**
     * Path returned by AudioRecorder.startRecording; shared by playback, upload and the cleanup in
     * resetRecordState.
     */
    private String recordPath = null;

    private void uploadRecord(final String recordPath, String voiceBucket) {
        OSS oss = CloudApplication.getInstance().getOssClient();

        // With no recording or no OSS client, the confirm tap does nothing: no dialog, no toast.
        if (recordPath != null && oss != null) {
            showProgressDialog(getActivity().getString(R.string.circle_submit_record));

            // Timestamped in milliseconds so uploads made at different moments get distinct object
            // names in the bucket.
            final String voiceName = "Voices" + System.currentTimeMillis() + ".amr";
            // 创建文件类型的上传请求
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType("audio/amr");
            PutObjectRequest put = new PutObjectRequest(voiceBucket, voiceName, recordPath);
            // 异步上传时可以设置进度回调
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                }
            });
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // Only after the audio is stored is the answer posted, carrying the bucket and
                    // name that locate it.
                    submitAnswer(voiceBucket, voiceName);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException
                        clientExcepion, ServiceException serviceException) {
                    // Failure closes the dialog but not the popup, so confirm can be tapped again
                    // with the same file.
                    showToastAndDismiss(R.string.fail_to_upload_record);
                }
            });
        }
    }

    private void beginRecording() {
        // Visual cues first: pressed icon, hidden tip, grey re-answer text and shown bottom bar;
        // then a 100 ms vibration and the click sound if loaded.
        recordState = RECORDING;
        stateImage.setImageResource(R.mipmap.help_btn_voice_s);
        tipsText.setVisibility(View.INVISIBLE);

        reanswerText.setTextColor(getActivity().getResources().getColor(R.color.color_999999));
        bottomLayout.setVisibility(View.VISIBLE);

        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        if (soundLoaded) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }

        // A new recorder per take; duration restarts at 0 and the first tick follows one second
        // later.
        recorder = new AudioRecorder();
        recordPath = recorder.startRecording();
        duration = 0;
        handler.postDelayed(runnable, 1000);
    }

    /**
     * true enters PLAYING and restarts the counter from 0 to time the replay; false enters
     * RECORDED and stops the counter. Neither changes answerData.duration, which was fixed at
     * release.
     */
    private void setRecordingState(boolean isRecording) {
        stopPlayer();
        if (isRecording) {
            recordState = PLAYING;
            stateImage.setImageResource(R.mipmap.help_btn_voice_stop);
            tipsText.setVisibility(View.INVISIBLE);
            duration = 0;
            timeText.setText(R.string.circle_answer_time_zero);
            handler.postDelayed(runnable, 1000);
        }
        else {
            recordState = RECORDED;
            stateImage.setImageResource(R.mipmap.help_btn_voice_play);
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(R.string.circle_answer_play);
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Clears the timer text and icons and hides the bottom bar, then resetRecordState deletes the
     * take so the next long press starts over.
     */
    private void reanswer() {
        stopPlayer();
        handler.removeCallbacks(runnable);
        timeText.setText(R.string.circle_answer_time_zero);
        stateImage.setImageResource(R.mipmap.help_btn_voice_n);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.circle_answer_record);
        bottomLayout.setVisibility(View.INVISIBLE);
        resetRecordState();
    }

    private void resetRecordState() {
        recordState = READY;
        stopRecorder();
        if (recordPath != null) {
            StorageUtil.deleteFile(recordPath);
            recordPath = null;
        }
    }

    public void stopRecorder() {
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    private int duration = 0;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tickTimer();
        }
    };

    /**
     * Reposts itself each second until removeCallbacks; for example, after 65 ticks the label
     * shows TimeUtil's format of 65 seconds.
     */
    private void tickTimer() {
        duration++;
        timeText.setText(TimeUtil.formatDuration(duration));
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Created on release of a recording; its duration gates confirm, and submitAnswer adds the
     * bucket and object name before posting.
     */
    private AnswerData answerData;

    /**
     * The local file is deleted only when the popup closes after the server has answered the
     * submission, so a failed submission can be retried.
     */
    private void submitAnswer(String voiceBucket, String voiceName) {
        answerData.voiceBucket = voiceBucket;
        answerData.voiceName = voiceName;
        ApiModel.getInstance().submitAnswer(new ResultSubscriber() {
            @Override
            public void onNext(Object result) {
                handleSubmitResult((RequestData) result);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Unauthorized errors go to the base subscriber; others show the upload failure
                // toast and keep the popup open.
                if (ApiErrors.isUnauthorized(e)) {
                    super.onError(e);
                }
                else {
                    showToastAndDismiss(R.string.fail_to_upload_record);
                }
            }

            public void handleSubmitResult(RequestData result) {
                super.onNext(result);
                // Status 0 is success and reloads the first page; two other codes show their own
                // toasts, and any other code only closes the dialog. The popup is dismissed in all
                // these cases.
                switch (result.status.code) {
                    case 0:
                        showToastAndDismiss(R.string.circle_answer_success);
                        loadCircles(0, 10);
                        break;
                    case 125:
                        showToastAndDismiss(R.string.circle_answer_already_answer);
                        break;
                    case 126:
                        showToastAndDismiss(R.string.circle_answer_yourself);
                        break;
                    default:
                        dismissProgressDialog();
                        break;
                }
                recordPopup.dismiss();
            }

        }, questionId, answerData, username, token);
    }

    private void showToastAndDismiss(int resId) {
        ToastHelper.showShortRes(resId);
        dismissProgressDialog();
    }

    private SoundPool soundPool;
    private int soundId;
    private boolean soundLoaded = false;

    @Override
    protected void startRecording() {
        showRecordPopup();
        // Shown over rootView shifted 250 dp upward, with the window dimmed to half until
        // dismissal; the bottom bar stays hidden until recording begins.
        recordPopup.showAsDropDown(rootView, 0, -DensityUtils.dip2px(250), Gravity.BOTTOM);
        popupShowing = true;
        WindowUtil.setWindowAlpha(getActivity(), 0.5f);
        bottomLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void handlePermissionDenied(int requestCode, String permission) {
        // Only a denied RECORD_AUDIO for request code 1002 shows a toast; other denials are
        // ignored.
        switch (permission) {
            case Manifest.permission.RECORD_AUDIO:
                switch (requestCode) {
                    case 1002:
                        ToastHelper.showShortRes(R.string.fail_to_get_audio_perm);
                        break;
                }
                break;
        }
    }

    @Override
    public void onRefreshRequested() {
        // Pull-to-refresh reloads page 0 with 10 items, replacing the list.
        super.startHeaderRefresh();
        loadCircles(0, 10);
    }

    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // Shows the footer loader; loadMoreCircles' callbacks call onLoadMoreFinished to hide it.
        super.startFooterLoading();
        loadMoreCircles();
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();
    }
}
