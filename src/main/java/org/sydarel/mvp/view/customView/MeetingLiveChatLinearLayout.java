/*
 * Moves the chat area of the meeting screen above the soft keyboard. On every measure pass it
 * estimates the keyboard height as screen height minus the bottom of the current activity's
 * visible window frame. When that height exceeds a third of the screen, meeting_live_rl is shifted
 * up by it and the chat field shows its cursor. Otherwise the area returns to zero offset and the
 * cursor is hidden. The shift is skipped on devices that report a navigation bar.
 */
package org.sydarel.mvp.view.customView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.sydarel.R;
import org.sydarel.mvp.presenter.activity.ActivityPresenter;
import org.sydarel.mvp.presenter.activity.MeetingLiveActivity;
import org.sydarel.util.NavigationBarUtil;

/**
 * Meeting live chat layout, moves the chat area above the soft keyboard
 */
public class MeetingLiveChatLinearLayout extends LinearLayout {

    public MeetingLiveChatLinearLayout(Context context) {
        super(context);
    }

    public MeetingLiveChatLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The cast requires the current activity to be a MeetingLiveActivity.
        MeetingLiveActivity activity = (MeetingLiveActivity) ActivityPresenter.currentActivity();

        EditText editText = (EditText) findViewById(R.id.meeting_live_chat_et);
        Rect r = new Rect();

        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();

        //calculate softkeyboard height
        int softKeyboardHeight = screenHeight - r.bottom;

        // Example: screen 1920 and visible bottom 1100 give 820, which is above 640, so the area
        // slides up 820 px over 50 ms.
        Boolean visible = softKeyboardHeight > (wm.getDefaultDisplay().getHeight() / 3);
        if (visible) {
            if (!NavigationBarUtil.hasNavigationBar(activity.getWindowManager())) {
                findViewById(R.id.meeting_live_rl).animate()
                        .translationY(-softKeyboardHeight).setDuration(50)
                        .start();
            }

            editText.setCursorVisible(true);
        } else {
            if (!NavigationBarUtil.hasNavigationBar(activity.getWindowManager())) {
                findViewById(R.id.meeting_live_rl).animate().translationY(0)
                        .setDuration(50).start();
            }

            editText.setCursorVisible(false);
        }
    }
}
