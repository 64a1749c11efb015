/*
 * Keeps a speaker list in a three-column grid, seeded from the "guests" launch extra. It grows or
 * edits the list from AddSpeakerActivity results under request code 8 and returns the whole list
 * under "guests" on submit. initView must run before any result arrives, because it creates the
 * adapter that handleActivityResult notifies.
 */
package org.sydarel.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import org.sydarel.R;
import org.sydarel.mvp.model.data.GuestData;
import org.sydarel.mvp.presenter.activity.AddSpeakerActivity;
import org.sydarel.mvp.presenter.adapter.GuestAdapter;

public class SpeakerListDelegate extends SubmitDelegate {

    private GuestAdapter speakerAdapter;
    /**
     * Replaced by the launch list, if there is one, before the adapter is built, so the grid
     * starts from the received speakers.
     */
    private ArrayList<GuestData> guests = new ArrayList<>();

    public void initView() {
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("guests")) {
                guests = bundle.getParcelableArrayList("guests");
            }
        }
        setupToolbar(R.string.meeting_release_speakers, R.string.complete, true);
        findView(R.id.speaker_list_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // request code 8: add or edit a speaker
                startActivityForResultWithBundle(AddSpeakerActivity.class, 8, null);
            }
        });
        RecyclerView gridView = findView(R.id.speaker_grid);
        speakerAdapter = new GuestAdapter(this, guests);
        setupGridRecyclerView(gridView, speakerAdapter, 3, true);
    }

    @Override
    protected void handleActivityResult(int requestCode, Intent data) {
        super.handleActivityResult(requestCode, data);
        switch (requestCode) {
            case 8:
                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    GuestData guest = bundle.getParcelable("guestData");
                    if (bundle.containsKey("position")) {
                        // The index must lie inside guests; without "position" the speaker is
                        // appended.
                        guests.set(bundle.getInt("position"), guest);
                    } else {
                        guests.add(guest);
                    }
                    speakerAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onSubmit() {
        // There is no validation, so an empty list is returned as is.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("guests", guests);
        super.finishWithResult(bundle);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_speaker_list;
    }

}
