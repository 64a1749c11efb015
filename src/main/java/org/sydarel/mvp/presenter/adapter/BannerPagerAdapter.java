/*
 * Shows a fixed list of ImageViews as ViewPager banner pages. A tap on a page, when the adapter is
 * clickable, reads the banner entry at the same position in CloudApplication.cfgData.banners and
 * opens either one meeting or a meeting list. A touch on a page also clears and re-arms the
 * caller's Handler. The page list and the banner config are both indexed by page position, so they
 * must line up in order, and the config must be at least as long as the page list.
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.sydarel.app.CloudApplication;
import org.sydarel.mvp.presenter.activity.MeetingDetailActivity;
import org.sydarel.mvp.presenter.activity.MoreMeetingsActivity;

public class BannerPagerAdapter extends PagerAdapter {
    private final Handler handler;
    private final List<ImageView> imageViews;
    private final Context context;
    /**
     * When false, taps on a page are ignored. Touches still pause and resume the handler.
     */
    private boolean clickable = false;

    public BannerPagerAdapter(Context context, Handler handler, List<ImageView> imageViews, boolean clickable) {
        this.context = context;
        this.handler = handler;
        this.imageViews = imageViews;
        this.clickable = clickable;
    }

    @Override
    public int getCount() {
        // The page count comes from the view list, not from the banner config.
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position rather than taken from object; both refer to the same
        // ImageView instance.
        container.removeView(imageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = imageViews.get(position);
        // The same ImageView instance is reused each time its page is created. removeView first
        // avoids the IllegalStateException that addView throws for a view that already has a
        // parent, and it does nothing if the view is not a child.
        container.removeView(view);
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    // A MEETING banner carries a numeric meeting id in destination; a non-numeric
                    // value makes parseInt throw NumberFormatException. The id is passed as the
                    // "id" extra.
                    if (CloudApplication.cfgData.banners.get(position).jumpType.equals("MEETING")) {
                        int meetingId = Integer.parseInt(
                                CloudApplication.cfgData.banners.get(position).destination);
                        Intent intent = new Intent(context, MeetingDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", meetingId);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                    // A LIST banner's destination has its underscores removed and is lowercased
                    // before it is passed as "type"; for example "HOT_MEETINGS" becomes
                    // "hotmeetings". Any other jumpType matches neither branch, and the tap does
                    // nothing.
                    if (CloudApplication.cfgData.banners.get(position).jumpType.equals("LIST")) {
                        Intent intent = new Intent(context, MoreMeetingsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", CloudApplication.cfgData.banners.
                                get(position).destination.replaceAll("_", "").toLowerCase());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            }
        });
        // Pause the auto-scroll while the banner is touched and resume it afterwards.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Passing null removes every pending callback and message on the handler,
                        // not only message 0.
                        handler.removeCallbacksAndMessages(null);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The handler is re-armed with message 0 after 3000 ms, but only when an
                        // OSS client exists.
                        if (CloudApplication.getInstance().getOssClient() != null) {
                            handler.sendEmptyMessageDelayed(0, 3000);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // receives the tap.
                return false;
            }
        });
        return view;
    }
}
