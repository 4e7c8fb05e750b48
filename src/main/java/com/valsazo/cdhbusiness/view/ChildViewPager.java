/*
 * Shares touch ownership with a scrolling ancestor. On press it claims the gesture at once. On
 * each move it keeps or gives up that claim, depending on whether horizontal or vertical travel
 * since the press is larger. On lift or cancel it always releases the claim.
 */
package com.valsazo.cdhbusiness.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在可滚动父布局里的 ViewPager：横向拖动时不让父布局拦截触摸
 */
public class ChildViewPager extends ViewPager {
    /**
     * Press position, used as the origin when horizontal and vertical travel are compared during
     * the gesture.
     */
    private float x, y;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = ev.getX();
                y = ev.getY();
                // Claims the gesture immediately so the parent cannot take the first moves before
                // a direction shows.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向为主时自己处理，纵向为主时交给父布局滚动
                getParent().requestDisallowInterceptTouchEvent(Math.abs(ev.getX() - x) >= Math.abs(ev.getY() - y));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the claim so that the next gesture starts unclaimed.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // This method only changes the parent's interception and never consumes events itself.
        return super.dispatchTouchEvent(ev);
    }
}
