/*
 * Moves all three children together by one shared offset. Touch handling turns finger travel into
 * an offset, moveTo stores it and tells the listeners, and onLayout places the target shifted by
 * it, with the header just above and the footer just below. A drag is taken over only once it
 * passes the touch slop in a direction the target can no longer scroll. On release, the last
 * reported enable state decides between refreshing, loading more or sliding back. While refreshing
 * or loading more, touches are ignored until code ends that state.
 */
package org.sydarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Wraps one scrolling child (declared in the layout file) with a header above it and a footer
 * below it. Dragging down while the child is at its top pulls the header in; released once the
 * whole header shows, it starts a refresh. Dragging up at the child's end does the same with the
 * footer and a load-more. setRefreshing and setLoadMore start or end either state from code.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {
    /**
     * Finger travel is halved: a 100 px drag moves the header 50 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    /**
     * First child that is neither header nor footer, found lazily by getTarget and kept from then
     * on.
     */
    private View target;
    private View headerView;
    private View footerView;
    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean dragging;
    /**
     * Touch y of the last ACTION_DOWN; both handlers measure the drag from it.
     */
    private float downY;
    /** Positive: header pulled in by that many pixels; negative: footer pushed in. */
    private int offset;
    /** Last value reported to onPullEnable / onPushEnable during a drag; null before the first. */
    private Boolean pullEnabled;
    private Boolean pushEnabled;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            removeView(headerView);
        }
        // getTarget skips header and footer, so adding them in any order keeps the scrolling child
        // as target.
        headerView = view;
        addView(view);
    }

    public void setFooterView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        addView(view);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushLoadMoreListener = listener;
    }

    /**
     * true shows the whole header and calls onRefresh; false hides the header again.
     */
    public void setRefreshing(boolean refreshing) {
        // Repeating the current state does nothing, so onRefresh fires once per start. moveTo is
        // not told this came from code, so no distance or enable callbacks follow.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        moveTo(refreshing && headerView != null ? headerView.getMeasuredHeight() : 0, false);
        if (refreshing && pullRefreshListener != null) {
            pullRefreshListener.onRefresh();
        }
    }

    /**
     * true shows the whole footer and calls onLoadMore; false hides the footer again.
     */
    public void setLoadMore(boolean loadMore) {
        if (this.loadingMore == loadMore) {
            return;
        }
        this.loadingMore = loadMore;
        moveTo(loadMore && footerView != null ? -footerView.getMeasuredHeight() : 0, false);
        if (loadMore && pushLoadMoreListener != null) {
            pushLoadMoreListener.onLoadMore();
        }
    }

    private View getTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    private boolean canPull() {
        // canScrollVertically(-1) is false only when the target is at its top, the only time a
        // pull may start.
        return headerView != null && !getTarget().canScrollVertically(-1);
    }

    private boolean canPush() {
        return footerView != null && !getTarget().canScrollVertically(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The target fills the layout exactly. Header and footer get an unspecified height so they
        // take their natural height, which moveTo and setRefreshing compare the offset against.
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int freeHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (getTarget() != null) {
            target.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (headerView != null) {
            headerView.measure(exactWidth, freeHeight);
        }
        if (footerView != null) {
            footerView.measure(exactWidth, freeHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (getTarget() != null) {
            // Example: with a 120 px header and offset 60, the header spans -60..60 and the target
            // starts at 60, so half the header shows. Offset -80 lifts the target 80 px and shows
            // the footer's top 80 px.
            target.layout(0, offset, width, offset + height);
        }
        if (headerView != null) {
            headerView.layout(0, offset - headerView.getMeasuredHeight(), width, offset);
        }
        if (footerView != null) {
            footerView.layout(0, height + offset, width, height + offset + footerView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getTarget() == null || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start only; DOWN itself is never intercepted, so children still get
                // their taps.
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Recomputed on each move from the original DOWN; once true, the rest of the
                // gesture goes to onTouchEvent.
                dragging = (dy > touchSlop && canPull()) || (dy < -touchSlop && canPush());
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getTarget() == null || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the original DOWN with the slop included, so a 40 px pull gives
                // offset 20.
                int newOffset = (int) ((ev.getY() - downY) * DRAG_RATE);
                // Dragging back past the start into a direction that is not allowed pins the
                // offset at 0 instead of showing the other side.
                if ((newOffset > 0 && !canPull()) || (newOffset < 0 && !canPush())) {
                    newOffset = 0;
                }
                moveTo(newOffset, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                break;
        }
        // Consuming every event keeps the rest of the gesture here.
        return true;
    }

    /**
     * A released drag refreshes or loads more only when the last report said so; otherwise the
     * header or footer goes back out of sight.
     */
    private void release() {
        // pullEnabled is set only while a pull listener exists, so without one a release always
        // slides back.
        boolean refresh = offset > 0 && Boolean.TRUE.equals(pullEnabled);
        boolean loadMore = offset < 0 && Boolean.TRUE.equals(pushEnabled);
        // Cleared so the next drag's first move reports its enable state again.
        pullEnabled = null;
        pushEnabled = null;
        if (refresh) {
            setRefreshing(true);
        } else if (loadMore) {
            setLoadMore(true);
        } else {
            moveTo(0, false);
        }
    }

    private void moveTo(int newOffset, boolean fromDrag) {
        offset = newOffset;
        // Offset 0 passes both checks, so both listeners hear distance 0 when a drag returns to
        // the start.
        if (fromDrag && offset >= 0 && headerView != null && pullRefreshListener != null) {
            pullRefreshListener.onPullDistance(offset);
            // Example: with a 120 px header, offset 119 reports false and 120 reports true;
            // onPullEnable fires only when that answer changes.
            boolean enable = offset >= headerView.getMeasuredHeight();
            if (pullEnabled == null || pullEnabled != enable) {
                pullEnabled = enable;
                pullRefreshListener.onPullEnable(enable);
            }
        }
        if (fromDrag && offset <= 0 && footerView != null && pushLoadMoreListener != null) {
            pushLoadMoreListener.onPushDistance(-offset);
            boolean enable = -offset >= footerView.getMeasuredHeight();
            if (pushEnabled == null || pushEnabled != enable) {
                pushEnabled = enable;
                pushLoadMoreListener.onPushEnable(enable);
            }
        }
        requestLayout();
    }

    /**
     * onRefresh follows a released pull or setRefreshing(true); the other two run only during a
     * drag.
     */
    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        /**
         * @param enable true when releasing now would start a refresh
         */
        void onPullEnable(boolean enable);
    }

    /**
     * Same as the pull listener, with the distance given as a positive number.
     */
    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        /**
         * @param enable true when releasing now would start a load-more
         */
        void onPushEnable(boolean enable);
    }
}
