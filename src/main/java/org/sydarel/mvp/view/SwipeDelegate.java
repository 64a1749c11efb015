/*
 * Adds a pull-down refresh header and a push-up load-more footer around the screens that extend
 * it, on top of ViewDelegate's view handling. When the root view is inflated it finds the swipe
 * layout, builds both indicator views and routes the layout's callbacks to four abstract methods
 * that subclasses implement. Subclasses call the start and stop helpers to switch each indicator
 * between its arrow and its progress spinner. When no network is detected, a delayed task ends the
 * refresh or load after two seconds, so the spinner does not keep running.
 */
package org.sydarel.mvp.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.network.NetworkUtils;
import org.sydarel.widget.SuperSwipeRefreshLayout;

public abstract class SwipeDelegate extends ViewDelegate {

    private SuperSwipeRefreshLayout refreshLayout;
    private TextView headerText;
    private ImageView headerImage;
    private ProgressBar headerProgress;
    private TextView footerText;
    private ImageView footerImage;
    private ProgressBar footerProgress;

    /**
     * The refresh layout is set up only after the superclass has inflated the root view, so
     * findView can locate it.
     */
    @Override
    public void inflateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.inflateRootView(inflater, container, savedInstanceState);
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.swipe_refresh);
        // The header and footer are built before any listener is registered, because the listener
        // callbacks write to the text and image fields these builders assign.
        refreshLayout.setHeaderView(createHeaderView());
        refreshLayout.setFooterView(createFooterView());

        // true:释放刷新，false:下拉刷新
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                SwipeDelegate.this.onRefreshRequested();
            }

            @Override
            public void onPullDistance(int y) {}

            @Override
            public void onPullEnable(boolean isPull) {
                // When true, releasing the finger will refresh. The prompt changes to release
                // wording and the arrow turns 180 degrees to point up. When false, it shows the
                // pull prompt with the arrow pointing down.
                headerText.setText(isPull ? "松开刷新" : "下拉刷新");
                headerImage.setVisibility(View.VISIBLE);
                headerImage.setRotation(isPull ? 180 : 0);
            }
        });

        // true:释放加载更多，false:上拉加载更多
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                SwipeDelegate.this.onLoadMoreRequested();
            }

            @Override
            public void onPushDistance(int y) {}

            @Override
            public void onPushEnable(boolean isPull) {
                footerText.setText(isPull ? "松开加载" : "上拉加载");
                footerImage.setVisibility(View.VISIBLE);
                // The footer uses the same down-arrow image as the header, so its rotations are
                // reversed: 180 (pointing up) while pushing, 0 once release will load.
                footerImage.setRotation(isPull ? 0 : 180);
            }
        });
    }

    private View createHeaderView() {
        // Inflated with no parent, so the layout's own root parameters are not applied. The
        // refresh layout receives the view through setHeaderView.
        LayoutInflater inflater = LayoutInflater.from(refreshLayout.getContext());
        View headerView = inflater.inflate(R.layout.swipe_header, null);
        headerText = (TextView) headerView.findViewById(R.id.swipe_header_text);
        headerText = (TextView) headerView.findViewById(R.id.swipe_header_text);
        headerImage = (ImageView) headerView.findViewById(R.id.swipe_header_image);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.swipe_header_pb);
        headerText.setText("下拉刷新");
        headerImage.setImageResource(R.mipmap.down_arrow);
        headerImage.setVisibility(View.VISIBLE);
        headerProgress.setVisibility(View.GONE);
        return headerView;
    }

    private View createFooterView() {
        LayoutInflater inflater = LayoutInflater.from(refreshLayout.getContext());
        View footerView = inflater.inflate(R.layout.swipe_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.swipe_footer_text);
        footerImage = (ImageView) footerView.findViewById(R.id.swipe_footer_image);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.swipe_footer_pb);
        footerText.setText("上拉加载");
        footerImage.setImageResource(R.mipmap.down_arrow);
        footerImage.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        return footerView;
    }

    /**
     * Replaces the arrow with the progress spinner. A negative network type counts as no
     * connection.
     */
    protected void startHeaderRefresh() {
        headerText.setText("正在刷新...");
        headerImage.setVisibility(View.GONE);
        headerProgress.setVisibility(View.VISIBLE);
        // 检测网络状态，如未开启显示2秒后结束刷新
        if (NetworkUtils.getNetworkType() < 0) {
            // The no-argument Handler posts to the looper of the calling thread, so this must run
            // on a thread that has one, such as the UI thread. After 2000 ms the subclass's
            // onRefreshFinished runs even though no response has arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefreshFinished();
                }
            }, 2000);
        }
    }

    /**
     * Undoes startHeaderRefresh and tells the swipe layout to end its refresh state. The prompt
     * text is set again by onPullEnable on the next pull.
     */
    protected void stopHeaderRefresh() {
        headerImage.setVisibility(View.VISIBLE);
        headerProgress.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    protected void startFooterLoading() {
        footerText.setText("正在加载...");
        footerImage.setVisibility(View.GONE);
        footerProgress.setVisibility(View.VISIBLE);
        // Same two-second fallback as the header, ending with onLoadMoreFinished.
        if (NetworkUtils.getNetworkType() < 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMoreFinished();
                }
            }, 2000);
        }
    }

    protected void stopFooterLoading() {
        footerImage.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        refreshLayout.setLoadMore(false);
    }

    /**
     * 下拉刷新
     */
    public abstract void onRefreshRequested();

    /**
     * 下拉刷新结束
     */
    public abstract void onRefreshFinished();

    /**
     * 上拉加载
     */
    public abstract void onLoadMoreRequested();

    /**
     * 上拉加载结束
     */
    public abstract void onLoadMoreFinished();

}
