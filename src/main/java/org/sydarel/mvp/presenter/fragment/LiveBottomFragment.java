/*
 * Bottom control bar for a live stream. It inflates a layout with camera, barrage and image
 * buttons and forwards each click to the LiveBottomListener set by the host. The barrage button
 * also keeps its own open or closed state and swaps its icon on each click before notifying the
 * listener. Clicks that arrive while no listener is set do nothing, and that includes the barrage
 * toggle.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.sydarel.R;

public class LiveBottomFragment extends Fragment implements View.OnClickListener {
    /**
     * Starts true, so the first handled barrage click shows the closed icon and sets this to
     * false.
     */
    private Boolean barrageOpen = true;

    private ImageView cameraButton;
    private ImageView barrageButton;
    private ImageView chatImage;

    private LiveBottomListener listener;

    /**
     * The host implements this to react to the three buttons and registers it through setListener.
     */
    public interface LiveBottomListener{
        void onCameraClick();
        void onBarrageClick();
        void onImageClick();
    }

    public static LiveBottomFragment newInstance() {
        return new LiveBottomFragment();
    }

    public void setListener(LiveBottomListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the view is returned unattached and the fragment manager adds
        // it to container.
        View view = inflater.inflate(R.layout.fragment_pushing_live_bottom, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cameraButton = (ImageView)view.findViewById(R.id.pushing_live_chat_camera);
        barrageButton = (ImageView)view.findViewById(R.id.pushing_live_barrage);
        chatImage = (ImageView)view.findViewById(R.id.pushing_live_chat_img);

        // All three buttons share this fragment as their listener, and onClick dispatches on the
        // view id.
        cameraButton.setOnClickListener(this);
        chatImage.setOnClickListener(this);
        barrageButton.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pushing_live_barrage:

                if (listener != null){
                    // Each handled click flips the state: open becomes closed with the close icon,
                    // closed becomes open with the open icon.
                    if (barrageOpen){
                        barrageButton.setImageResource(R.mipmap.pushing_live_barrage_close);
                        barrageOpen = false;
                    }else {
                        barrageButton.setImageResource(R.mipmap.pushing_live_barrage_open);
                        barrageOpen = true;
                    }
                    // The listener runs after the flip, when the icon already shows the new state.
                    listener.onBarrageClick();
                }
                break;
            case R.id.pushing_live_chat_camera:
                if (listener != null){
                    listener.onCameraClick();
                }
                break;
            case R.id.pushing_live_chat_img:
                if (listener != null){
                    listener.onImageClick();
                }
                break;
        }
    }

}
