/*
 * A GridView that measures itself tall enough for every row, rather than scrolling inside a
 * bounded height.
 */
package com.valsazo.cdhbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public NoScrollGridView(Context context){
		super(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the largest MeasureSpec size with AT_MOST, so the grid's height covers all its
		// rows; the width spec passes through unchanged.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
