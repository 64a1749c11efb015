/*
 * Builds the form for adding or editing one session and hands the session back to the launching
 * screen. initSessionViews reads the launch extras and must run first, since it sets position and
 * creates the views and the topic adapter that fillFormFromSession and onSubmit use. Time picks
 * write straight into sessionData. Topics arrive as TopicReleaseActivity results under request
 * code 6. onSubmit validates the inputs, copies the text fields into sessionData and returns it
 * under "session".
 */
package org.sydarel.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.mvp.model.data.SessionData;
import org.sydarel.mvp.model.data.TopicData;
import org.sydarel.mvp.presenter.activity.TopicReleaseActivity;
import org.sydarel.mvp.presenter.adapter.SessionTopicAdapter;

public class SessionReleaseDelegate extends SubmitDelegate {

    private EditText priceEdit;
    private EditText descriptionEdit;
    private RecyclerView topicList;
    private SessionTopicAdapter topicAdapter;
    /**
     * Picked times and returned topics are written here as they happen. The text fields are copied
     * in only on a successful submit.
     */
    public SessionData sessionData = new SessionData();

    /**
     * Stays -1 for a new session; any other value means an existing session is being edited.
     */
    private int position = -1;

    public void initSessionViews() {
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            startTime = bundle.getString("startTime");
            endTime = bundle.getString("endTime");
            if (bundle.containsKey("session")) {
                // When editing, the passed session replaces the empty default. Bundle.getInt
                // returns 0 for a missing key, so a "session" extra without "position" is treated
                // as editing index 0.
                sessionData = bundle.getParcelable("session");
                position = bundle.getInt("position");
            }
        }
        setupToolbar(R.string.meeting_release_add_session, R.string.confirm, true);
        initItems(R.string.session_release_session_name, R.string.session_release_starting, R.string.session_release_end, R.string.invalid_session_time);
        priceEdit = (EditText) setItemText(R.id.session_release_price, R.string.session_release_price, true).findViewById(R.id.item_edit_et);
        // A digit-only keyboard keeps the text parseable by Float.parseFloat in onSubmit, so "150"
        // becomes 150.0f.
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        descriptionEdit = findView(R.id.session_release_description);
        topicList = findView(R.id.session_release_topic_list);
        topicAdapter = new SessionTopicAdapter(this);
        setupLinearRecyclerView(topicList, topicAdapter, true);
        // These caps of 500, 5 and 1500 are the same maximums that onSubmit validates against.
        addLengthWatcher(nameEdit, R.string.session_release_session_name, 500);
        addLengthWatcher(priceEdit, R.string.session_release_price, 5);
        addLengthWatcher(descriptionEdit, R.string.session_release_introduction, 1500);
        ((LinearLayout)findView(R.id.session_release_add_topic)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the session's own picked times, which stay null until a time is chosen or
                // an edited session supplies them.
                bundle.putString("startTime", sessionData.startTime);
                bundle.putString("endTime", sessionData.endTime);
                // request code 6: add or edit a topic
                startActivityForResultWithBundle(TopicReleaseActivity.class, 6, bundle);
            }
        });
    }

    public void fillFormFromSession() {
        if (position != -1) {
            setEditTextIfNotEmpty(sessionData.name, nameEdit);
            showTextOrHint(sessionData.startTime, startTimeView);
            showTextOrHint(sessionData.endTime, endTimeView);
            // A price of 0 is passed as null so the field stays empty; 12.5 would show as "12.5".
            setEditTextIfNotEmpty(sessionData.purchasePrice == 0 ? null : String.valueOf(sessionData.purchasePrice), priceEdit);
            setEditTextIfNotEmpty(sessionData.description, descriptionEdit);
            topicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void handleActivityResult(int requestCode, Intent data) {
        super.handleActivityResult(requestCode, data);
        switch (requestCode) {
            case 6:
                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    TopicData topic = bundle.getParcelable("topic");
                    // A "position" extra marks an edited topic, which replaces the entry at that
                    // index; the index must lie inside topics. Without the extra, the topic is
                    // appended.
                    if (bundle.containsKey("position")) {
                        sessionData.topics.set(bundle.getInt("position"), topic);
                    } else {
                        sessionData.topics.add(topic);
                    }
                    topicAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onTimeSelected(TextView textView, String time) {
        if (textView.equals(startTimeView)){
            sessionData.startTime = time;
        }
        if (textView.equals(endTimeView)) {
            sessionData.endTime = time;
        }
    }

    @Override
    protected void onSubmit() {
        // The checks run left to right and stop at the first false one. The times are checked from
        // sessionData, not from their text views.
        if(validateTextView(nameEdit, R.string.session_release_session_name, 4, 500, true) &&
                validateTextView(priceEdit, R.string.session_release_price, 0, 5, true) &&
                validateTextView(descriptionEdit, R.string.session_release_introduction, 0, 1500, true) &&
                validateText(sessionData.startTime, R.string.session_release_starting, 0, 0, false) &&
                validateText(sessionData.endTime, R.string.session_release_end, 0, 0, false)){
            Bundle bundle = new Bundle();
            // Position is sent only when editing, the same convention this class applies to topic
            // results, so the caller can replace instead of append.
            if (position !=-1) bundle.putInt("position", position);
            sessionData.name = nameEdit.getText().toString();
            sessionData.purchasePrice = Float.parseFloat(priceEdit.getText().toString());
            sessionData.description = descriptionEdit.getText().toString();
            bundle.putParcelable("session", sessionData);
            super.finishWithResult(bundle);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_session_release;
    }

}
