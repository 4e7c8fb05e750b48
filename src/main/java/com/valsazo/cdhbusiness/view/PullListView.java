/*
 * Extends ListView with an elastic header row for pull-to-refresh and a footer row for loading
 * more. While the list is at its top, onTouchEvent grows the header by half the finger travel. On
 * release it either locks the header at the refresh height and calls onRefresh1, or collapses it.
 * Releasing at the last row, or tapping the footer, goes through startLoadMore. mPullRefreshing
 * and mPullLoading stop each callback from firing again until stopRefresh or stopLoadMore clears
 * them, so the listener must call those when its work ends.
 */
package com.valsazo.cdhbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * @Decription: 下拉刷新、上拉加载的列表。第 0 行是刷新头，最后一行是加载尾。
 */
public class PullListView extends ListView {

    public HeaderView mHeaderView;
    public FooterView mFooterView;
    /**
     * Set while a refresh runs; it freezes the header drag and blocks a second onRefresh1. Within
     * this class only stopRefresh clears it.
     */
    public boolean mPullRefreshing;
    /**
     * Guards startLoadMore against overlapping loads; stopLoadMore clears it.
     */
    private boolean mPullLoading;
    /**
     * False until setPullLoadEnable(true); while false, neither a footer tap nor reaching the
     * bottom starts a load.
     */
    private boolean mEnablePullLoad;
    private IXListViewListener mListViewListener;
    /**
     * Raw Y of the last touch event; -1 means no drag is in progress, and it is reset after every
     * action other than down or move.
     */
    private float mLastY = -1;
    private final int mRefreshHeight;

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 60 dp threshold is converted to pixels with rounding, e.g. 60 × 2.0 + 0.5 gives 120
        // px at density 2.
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        mHeaderView = new HeaderView(context);
        // The header becomes list position 0, which the touch code checks through
        // getFirstVisiblePosition() == 0.
        addHeaderView(mHeaderView);
        mFooterView = new FooterView(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView);
        // The footer row stays attached to the list, but its text is gone, so it shows nothing
        // until setPullLoadEnable(true).
        mFooterView.hide();
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * Turns loading on or off and shows or hides the footer text to match; the footer row itself
     * is never removed.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mFooterView.show();
        } else {
            mFooterView.hide();
        }
    }

    /**
     * Acts only while a refresh runs: it resets the header label and collapses the header to zero
     * height. When idle it does nothing.
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(0);
            mHeaderView.setVisiableHeight(0);
        }
    }

    /**
     * Clears the load guard and restores the footer label; does nothing if no load is running.
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.text.setText("查看更多");
        }
    }

    /**
     * Shared by the footer tap and by a release at the bottom; the guard makes repeated triggers
     * during one load call onLoadMore only once.
     */
    private void startLoadMore() {
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            mFooterView.text.setText("正在加载...");
            if (mListViewListener != null) {
                mListViewListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the delta unaffected by the list moving under the
                // finger.
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header drags only while its row is visible and no refresh runs. Once the
                // header is open (height > 0), upward moves also count, so it can shrink back.
                if (getFirstVisiblePosition() == 0 && !mPullRefreshing
                        && (mHeaderView.height > 0 || deltaY > 0)) {
                    // Half the finger travel gives a sense of resistance: a 40 px pull grows the
                    // header by 20 px. setVisiableHeight clamps the result at 0.
                    mHeaderView.setVisiableHeight(mHeaderView.height + (int) (deltaY / 2));
                    // Shows state 1 (release to refresh) once the height passes mRefreshHeight,
                    // otherwise state 0.
                    mHeaderView.setState(mHeaderView.height > mRefreshHeight ? 1 : 0);
                    // Consuming the move stops the list from scrolling while the header is being
                    // dragged.
                    return true;
                }
                break;
            // Any action other than down or move, including up and cancel, is treated as a
            // release.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
                    // Example with mRefreshHeight 120: a header dragged to 130 locks at 120 and
                    // refreshes, while one at 100 snaps back to 0.
                    if (mHeaderView.height > mRefreshHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setState(2);
                        mHeaderView.setVisiableHeight(mRefreshHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh1();
                        }
                    } else {
                        mHeaderView.setVisiableHeight(0);
                    }
                }
                // A release while the last row (the footer) is visible also asks for a load,
                // subject to startLoadMore's checks.
                if (getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                break;
        }
        // Events not consumed above still reach ListView for normal scrolling and clicks.
        return super.onTouchEvent(ev);
    }

    /**
     * 刷新头：0 下拉刷新，1 松开刷新，2 正在刷新
     */
    public static class HeaderView extends LinearLayout {
        private final LinearLayout container;
        private final TextView text;
        /**
         * Current visible height in pixels, read by PullListView's touch code; never negative.
         */
        private int height;

        HeaderView(Context context) {
            super(context);
            container = new LinearLayout(context);
            container.setGravity(Gravity.CENTER);
            text = new TextView(context);
            text.setText("下拉刷新");
            container.addView(text);
            // The header starts at height 0; only the inner container's height changes, and the
            // outer layout wraps it.
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }

        public void setVisiableHeight(int h) {
            // Negative requests, which come from upward drags past closed, are clamped to 0.
            height = Math.max(h, 0);
            container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }

        public void setState(int state) {
            // Any state other than 1 or 2 shows the pull prompt.
            text.setText(state == 2 ? "正在刷新..." : state == 1 ? "松开刷新" : "下拉刷新");
        }
    }

    /**
     * 加载尾：点击或上拉到底加载下一页
     */
    public static class FooterView extends LinearLayout {
        private final TextView text;

        FooterView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            text = new TextView(context);
            text.setText("查看更多");
            text.setPadding(0, 30, 0, 30);
            addView(text);
        }

        /**
         * Only the text's visibility changes; the footer view and its click listener stay
         * attached.
         */
        public void show() {
            text.setVisibility(View.VISIBLE);
        }

        public void hide() {
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Called from touch handling on the UI thread; implementers end each call with stopRefresh or
     * stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh1();

        void onLoadMore();
    }
}
