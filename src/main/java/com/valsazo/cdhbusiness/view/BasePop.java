/*
 * Presets a PopupWindow for bottom sheets: it spans the full width, takes its height from the
 * content view, and closes on outside taps.
 */
package com.valsazo.cdhbusiness.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹窗：全宽、高度随内容，半透明背景，点外面关闭
 */
public class BasePop extends PopupWindow {

    public BasePop(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background drawable is needed for outside touches to dismiss the popup on
        // older Android versions.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setOutsideTouchable(true);
    }
}
