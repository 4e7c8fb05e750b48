/*
 * Intercepts vertical drags once the first child can scroll no further in that direction, then
 * moves that child with translationY at half the finger travel. A release past mRefreshDist parks
 * the child at ±mRefreshDist, sets mLoading and calls onRefresh or onLoadMore; any shorter release
 * springs it back. While mLoading is set, drags are ignored until refreshFinish or loadmoreFinish
 * clears it and resets the translation.
 */
package com.valsazo.cdhbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 包一个可滚动子 View 的刷新布局：在顶部下拉超过 60dp 刷新，在底部上拉超过 60dp 加载更多。
 * 刷新或加载时内容停在拉开的位置，refreshFinish/loadmoreFinish 后收回。
 */
public class PullToRefreshLayout extends RelativeLayout {
    private OnRefreshListener mListener;
    /**
     * Minimum travel before a move counts as a drag, taken from the platform's scaled touch slop.
     */
    private final int mTouchSlop;
    private final int mRefreshDist;
    private float mDownY;
    /**
     * True from a triggered refresh or load until a finish call; it blocks interception and
     * further translation.
     */
    private boolean mLoading;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDist = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    private View content() {
        // Only the first child is tested and moved, so it must exist before any touch or finish
        // call.
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Down only records the start Y and is never intercepted, so the child still gets taps
            // and its own scrolling.
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mLoading) {
            // canScrollVertically(-1) being false means the child is at its top;
            // canScrollVertically(1) being false means it is at its bottom.
            float dy = ev.getY() - mDownY;
            // 到顶还往下拉，或到底还往上拉
            return dy > mTouchSlop && !content().canScrollVertically(-1)
                    || dy < -mTouchSlop && !content().canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Half the travel since the down point, positive when pulling down; e.g. a 300 px pull
        // gives a 150 px translation.
        float dy = (ev.getY() - mDownY) / 2;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture when a down reaches this view directly, so the following
                // moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mLoading) {
                    content().setTranslationY(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mLoading) {
                    return true;
                }
                // With mRefreshDist 120, a 260 px pull gives dy 130 and refreshes, while 200 px
                // gives 100 and springs back. Without a listener, a release always springs back.
                if (dy > mRefreshDist && mListener != null) {
                    mLoading = true;
                    content().setTranslationY(mRefreshDist);
                    mListener.onRefresh(this);
                } else if (dy < -mRefreshDist && mListener != null) {
                    mLoading = true;
                    content().setTranslationY(-mRefreshDist);
                    mListener.onLoadMore(this);
                } else {
                    content().setTranslationY(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 刷新结束，refreshResult 0 成功、1 失败
     */
    public void refreshFinish(int refreshResult) {
        // Clears mLoading and returns the content to rest; it must follow onRefresh, or drags stay
        // blocked.
        mLoading = false;
        content().setTranslationY(0);
    }

    /**
     * 加载结束，refreshResult 0 成功、1 失败
     */
    public void loadmoreFinish(int refreshResult) {
        // Same reset as refreshFinish; it must follow onLoadMore, or drags stay blocked.
        mLoading = false;
        content().setTranslationY(0);
    }

    /**
     * Each callback receives this layout so the handler can call the matching finish method.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
