/*
 * Uses a vertical LinearLayout whose first child is pulled down at half the finger travel once it
 * is scrolled to its top. A release past mRefreshDist holds the child there and calls
 * onHeaderRefresh, until onHeaderRefreshComplete. onFinishInflate makes the first child fill the
 * leftover height and appends a hidden "load more" TextView. Tapping that TextView disables it and
 * calls onFooterRefresh, until onFooterRefreshComplete. Only downward pulls are handled; loading
 * more happens by tap alone.
 */
package com.valsazo.cdhbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bld.bianlida.R;

/**
 * 包一个可滚动子 View 的竖直布局：在顶部下拉超过 60dp 刷新；底部的"查看更多"点一下加载下一页。
 * 子 View 占满剩下的高度，"查看更多"由 showfooter/hidfooter 显示和隐藏。
 */
public class PullToRefreshView extends LinearLayout {
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;
    private TextView mFooterView;
    private final int mTouchSlop;
    private final int mRefreshDist;
    private float mDownY;
    /**
     * Set during a header refresh; it blocks interception and dragging until
     * onHeaderRefreshComplete.
     */
    private boolean mHeaderRefreshing;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDist = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Height 0 with weight 1 lets the first child take whatever space the footer leaves; the
        // cast needs LinearLayout params, which children inflated inside this view have.
        LayoutParams params = (LayoutParams) getChildAt(0).getLayoutParams();
        params.height = 0;
        params.weight = 1;
        mFooterView = new TextView(getContext());
        mFooterView.setText("查看更多");
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, 24, 0, 24);
        mFooterView.setTextColor(getResources().getColor(R.color.gray));
        // Hidden until showfooter is called.
        mFooterView.setVisibility(GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a footer listener, a tap does nothing and the label stays unchanged.
                if (mOnFooterRefreshListener != null) {
                    mFooterView.setText("加载中...");
                    // The footer stays unclickable until onFooterRefreshComplete, so repeated taps
                    // cannot start overlapping loads.
                    mFooterView.setClickable(false);
                    mOnFooterRefreshListener.onFooterRefresh(PullToRefreshView.this);
                }
            }
        });
        // Added last, so it sits below the content and index 0 remains the content child used
        // everywhere else.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Start point for the drag; down is never intercepted.
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mHeaderRefreshing) {
            // 到顶还往下拉
            return ev.getY() - mDownY > mTouchSlop && !getChildAt(0).canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Clamped at 0, so upward moves never translate the content: a 100 px upward drag gives 0,
        // and a 300 px downward drag gives 150.
        float dy = Math.max(0, (ev.getY() - mDownY) / 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking down lets this view receive the rest of a gesture that no child consumed.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mHeaderRefreshing) {
                    getChildAt(0).setTranslationY(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mHeaderRefreshing) {
                    // With mRefreshDist 120, dy must exceed 120, which means more than 240 px of
                    // finger travel.
                    if (dy > mRefreshDist && mOnHeaderRefreshListener != null) {
                        mHeaderRefreshing = true;
                        getChildAt(0).setTranslationY(mRefreshDist);
                        mOnHeaderRefreshListener.onHeaderRefresh(this);
                    } else {
                        getChildAt(0).setTranslationY(0);
                    }
                }
                // Up and cancel are consumed even during a refresh, when they change nothing.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Must be called after onHeaderRefresh, or interception stays off and the content stays
     * shifted.
     */
    public void onHeaderRefreshComplete() {
        mHeaderRefreshing = false;
        getChildAt(0).setTranslationY(0);
    }

    /**
     * Restores the label and clickability after a footer load; the footer's visibility is left as
     * it is.
     */
    public void onFooterRefreshComplete() {
        mFooterView.setText("查看更多");
        mFooterView.setClickable(true);
    }

    public void showfooter() {
        mFooterView.setVisibility(VISIBLE);
    }

    public void hidfooter() {
        mFooterView.setVisibility(GONE);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
