/*
 * Keeps the bottom chat bar of the push live screen above the soft keyboard. Each measure pass
 * reads the visible window frame of the current activity. It takes the gap between screen height
 * and that frame's bottom as the keyboard height, and treats a gap over one third of the screen as
 * an open keyboard. When the keyboard is open, push_live_bottom_rl is animated up by the gap and
 * the chat field shows its cursor. Otherwise the bar returns to zero offset and the cursor is
 * hidden.
 */
package org.sydarel.mvp.view.customView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.sydarel.R;
import org.sydarel.mvp.presenter.activity.ActivityPresenter;
import org.sydarel.mvp.presenter.activity.PushLiveActivity;
import org.sydarel.util.NavigationBarUtil;

/**
 * Push live chat relative layout
 */
public class PushLiveChatRelativeLayout extends RelativeLayout {

    public PushLiveChatRelativeLayout(Context context) {
        super(context);
    }

    public PushLiveChatRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The cast requires the current activity to be a PushLiveActivity.
        PushLiveActivity activity = (PushLiveActivity) ActivityPresenter.currentActivity();

        EditText editText = (EditText) findViewById(R.id.push_live_bottom_chat_et);
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int softKeyboardHeight = screenHeight - r.bottom;

        // Example: screen 2340 with the visible frame ending at 1500 gives 840, over 780, so the
        // keyboard counts as open.
        Boolean visible = softKeyboardHeight > (wm.getDefaultDisplay().getHeight() / 3);
        if (visible) {
            // The translation happens only when NavigationBarUtil reports no navigation bar. The
            // cursor change below applies either way.
            if (!NavigationBarUtil.hasNavigationBar(activity.getWindowManager())) {
                findViewById(R.id.push_live_bottom_rl).animate()
                        .translationY(-softKeyboardHeight)
                        .setDuration(50)
                        .start();
            }
            editText.setCursorVisible(true);
        } else {
            if (!NavigationBarUtil.hasNavigationBar(activity.getWindowManager())) {
                findViewById(R.id.push_live_bottom_rl)
                        .animate()
                        .translationY(0)
                        .setDuration(50)
                        .start();
            }
            editText.setCursorVisible(false);
        }
    }
}
