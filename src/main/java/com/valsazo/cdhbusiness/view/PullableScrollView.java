/*
 * Adds nothing to ScrollView; the layout finds its edges through the standard canScrollVertically.
 */
package com.valsazo.cdhbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * PullToRefreshLayout 里可下拉刷新、上拉加载的 ScrollView
 */
public class PullableScrollView extends ScrollView {

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
