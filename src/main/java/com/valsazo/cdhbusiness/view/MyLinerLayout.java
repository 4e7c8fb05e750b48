/*
 * Stops its parent from intercepting a touch gesture while the finger stays within 10 px
 * horizontally of where it went down. Once the finger moves further, or the gesture ends or is
 * cancelled, the parent may intercept again.
 */
package com.valsazo.cdhbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class MyLinerLayout extends LinearLayout{
    private float x,y;
    public   MyLinerLayout(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    public MyLinerLayout(Context context){
        super(context);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent vp=getParent();
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                x=ev.getX();
                y=ev.getY();
                vp.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance from the down point is checked. For example, down at x
                // 100 and a move to 108 gives dx 8 and keeps the block; a move to 112 gives dx 12
                // and releases it.
                float dx=Math.abs(ev.getX()-x);
                if(dx<10.0f){
                    vp.requestDisallowInterceptTouchEvent(true);
                }else{
                    vp.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                vp.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                vp.requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The event always continues to normal dispatch, so children still receive it.
        return super.dispatchTouchEvent(ev);
    }
}
