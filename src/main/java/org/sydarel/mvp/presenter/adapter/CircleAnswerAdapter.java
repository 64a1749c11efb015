/*
 * Renders each answer of a question from AnswersData (avatar, voice duration, name, expert badge,
 * best-answer badge and adopt button) and sends user actions through the shared CircleDelegate.
 * The voice button signs an OSS URL for the answer's audio and plays it with a new AudioPlayer,
 * which it stores in the delegate's player field. The adopt button calls ApiModel.acceptAnswer
 * and, on success, has the delegate reload its circles. Both buttons do nothing while the delegate
 * reports a popup as showing.
 */
package org.sydarel.mvp.presenter.adapter;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.audio.AudioPlayer;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.AnswersData;
import org.sydarel.mvp.model.data.CircleAnswerData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.RoleData;
import org.sydarel.mvp.view.CircleDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.time.TimeUtil;
import org.sydarel.util.toast.ToastHelper;

/**
 * Lists the answers of one circle question. Both click listeners are attached once per holder and
 * look up their answer from holder.getLayoutPosition() at click time.
 */
public class CircleAnswerAdapter extends RecyclerView.Adapter {
    /**
     * Supplies the activity for inflation, the image loader, the player slot, the popup flag and
     * the credentials used for adopting.
     */
    private CircleDelegate circleDelegate;
    /**
     * Holds both the answer rows and per-question values: questionId, and showAdopt, which applies
     * to every row.
     */
    private AnswersData answers;

    public CircleAnswerAdapter(CircleDelegate circleDelegate, AnswersData answers) {
        this.circleDelegate = circleDelegate;
        this.answers = answers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAnswer((AnswerHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Only answerDatas is counted; no header or footer rows are added.
        return answers.answerDatas.size();
    }

    public AnswerHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(circleDelegate.getActivity())
                .inflate(R.layout.item_circle_answers, parent, false);
        final AnswerHolder holder = new AnswerHolder(view);
        holder.voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!circleDelegate.popupShowing) {
                    // The current player is stopped before the delegate's player field can be
                    // replaced, so two answers do not play at once.
                    circleDelegate.stopPlayer();
                    CircleAnswerData answerData = answers.answerDatas.get(holder.getLayoutPosition());
                    OSS oss = CloudApplication.getInstance().getOssClient();
                    String signUrl = null;
                    // A URL is requested only when a client exists and both the bucket and the
                    // object name are non-empty; otherwise signUrl stays null and nothing plays.
                    if (oss != null && !TextUtils.isEmpty(answerData.voiceBucket) && !TextUtils.isEmpty(answerData.voiceName)) {
                        try {
                            // The signed URL expires after 60 * 60 = 3600 seconds.
                            signUrl = oss.presignConstrainedObjectURL(answerData.voiceBucket, answerData.voiceName, 60 * 60);
                        } catch (ClientException exc) {
                            // If signing fails, the exception is only printed, signUrl stays null,
                            // and the tap has no effect.
                            exc.printStackTrace();
                        }
                    }
                    if (signUrl != null) {
                        circleDelegate.player = new AudioPlayer(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                            }
                        });
                        // The new player is stored on the delegate before it loads the URL, so a
                        // later tap can stop it through stopPlayer.
                        circleDelegate.player.loadSource(signUrl);
                    }
                }
            }
        });
        holder.adoptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!circleDelegate.popupShowing) {
                    // This is the answer to adopt; its id goes to acceptAnswer together with the
                    // question id and the delegate's username and token.
                    CircleAnswerData data = answers.answerDatas.get(holder.getLayoutPosition());
                    ApiModel.getInstance().acceptAnswer(new ResultSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleAdoptResult((RequestData) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        public void handleAdoptResult(RequestData requestData) {
                            // The result is first handed to the base ResultSubscriber's onNext,
                            // and only then checked here.
                            super.onNext(requestData);
                            if (requestData.status.code == 0) {
                                // Success needs status code 0 and a returned value equal to
                                // questionId. The value is cast to Double, so a payload of any
                                // other type throws ClassCastException here.
                                if (((Double) requestData.data).doubleValue() == answers.questionId) {
                                    ToastHelper.showShortRes(R.string.circle_adopt_success);
                                    // On success, the delegate's loadCircles(0, 10) is called so
                                    // the list reflects the adopted answer.
                                    circleDelegate.loadCircles(0, 10);
                                } else {
                                    ToastHelper.showShortRes(R.string.circle_adopt_failed);
                                }
                            } else {
                                ToastHelper.showShortRes(R.string.circle_adopt_failed);
                            }
                        }
                    }, answers.questionId, data.id, circleDelegate.username, circleDelegate.token);
                }
            }
        });
        return holder;
    }

    public void bindAnswer(AnswerHolder holder, int position) {
        CircleAnswerData data = answers.answerDatas.get(position);
        circleDelegate.loadImage(data.avatarBucket, data.avatarName,
                holder.photo, R.mipmap.default_portrait, true);
        // The duration is formatted only when present, and TimeUtil.formatDuration receives it as
        // whole int units.
        if (data.duration != null) {
            holder.duration.setText(TimeUtil.formatDuration(data.duration.intValue()));
        }
        holder.name.setText(data.nickName);

        boolean expert = false;
        // The row counts as expert if any of its roles is named exactly "EXPERT". The loop still
        // visits every role after a match.
        for (RoleData roleData : data.roles) {
            if (roleData.name.equals("EXPERT")) {
                expert = true;
            }
        }
        if (expert) {
            holder.expertIcon.setVisibility(View.VISIBLE);
        } else {
            holder.expertIcon.setVisibility(View.GONE);
        }

        // Visibility is set in both branches because holders are recycled and may still show a
        // badge from an earlier row.
        if (data.accepted) {
            holder.bestIcon.setVisibility(View.VISIBLE);
        } else {
            holder.bestIcon.setVisibility(View.GONE);
        }

        if (answers.showAdopt) {
            holder.adoptButton.setVisibility(View.VISIBLE);
        } else {
            holder.adoptButton.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's child views, looked up once per inflated item_circle_answers layout.
     */
    public class AnswerHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        ImageView expertIcon;
        ImageView voiceButton;
        TextView duration;
        TextView name;
        ImageView bestIcon;
        RelativeLayout adoptButton;

        public AnswerHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.answer_photo);
            expertIcon = itemView.findViewById(R.id.answer_expert);
            voiceButton = itemView.findViewById(R.id.answer_voice);
            duration = itemView.findViewById(R.id.answer_duration);
            name = itemView.findViewById(R.id.answer_name);
            bestIcon = itemView.findViewById(R.id.circle_answer_best);
            adoptButton = itemView.findViewById(R.id.answer_adopt);
        }
    }
}
