/*
 * Dialog that offers four complaint reasons and hands the chosen one to its host activity. The
 * host must implement ReasonListener, because onAttach casts the activity to that interface. Each
 * button passes a fixed reason code to the listener and then dismisses the dialog.
 */
package org.sydarel.mvp.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.sydarel.R;

public class ComplainDialogFragment extends DialogFragment {
    private TextView diffButton;
    private TextView badButton;
    private TextView disButton;
    private TextView otherButton;
    private ReasonListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with the MyShareDialog theme sets how the dialog window looks.
        setStyle(STYLE_NORMAL, R.style.MyShareDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complain_dialog, container, false);
        diffButton = (TextView) view.findViewById(R.id.diff);
        badButton = (TextView) view.findViewById(R.id.bad);
        disButton = (TextView) view.findViewById(R.id.dis);
        otherButton = (TextView) view.findViewById(R.id.other);
        diffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reason codes go to the host unchanged: INCONSISTENT_CONTENT, POOR_MANNER,
                // OBSCENITY_REACTION or OTHER.
                listener.onReasonSelected("INCONSISTENT_CONTENT");
                // The listener runs before dismiss, so the host gets the reason while the dialog
                // is still showing.
                dismiss();
            }
        });
        badButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReasonSelected("POOR_MANNER");
                dismiss();
            }
        });
        disButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReasonSelected("OBSCENITY_REACTION");
                dismiss();
            }
        });
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReasonSelected("OTHER");
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host activity does not implement ReasonListener, this cast throws
        // ClassCastException as soon as the dialog is attached.
        listener = (ReasonListener) getActivity();
    }

    /**
     * Implemented by the host activity to receive the selected reason code.
     */
    public interface ReasonListener {
        void onReasonSelected(String reason);
    }
}
