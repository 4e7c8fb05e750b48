/*
 * Draws a horizontal row of dot images, one per page, and highlights one of them as the current
 * page. The count constructor builds the dots only when totalnub is positive and then selects dot
 * 0. The XML constructor builds no dots and leaves totalnub at 0, so setcurrentselect then changes
 * nothing.
 */
package com.valsazo.cdhbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bld.bianlida.R;

public class IndicaterView extends LinearLayout {

	public int totalnub;
	public int currentselect;

	public IndicaterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndicaterView(Context context, int totalnub) {
		super(context);
		this.totalnub = totalnub;
		if(totalnub>0){
			init(context);
		}
	}
	private void init(Context context)
	{
		// These RelativeLayout params pin the row to the bottom centre of a RelativeLayout parent,
		// 8 px above its edge, with 5 px margins on each side of every dot.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		params.bottomMargin = 8;
		setLayoutParams(params);
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < totalnub; i++) {
			ImageView iamgeView = new ImageView(context);
			iamgeView.setImageResource(R.drawable.dot_normal);
			LayoutParams params2 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params2.setMargins(5, 0, 5, 0);
			addView(iamgeView, params2);
		}
		setcurrentselect(0);
	}

	public void setcurrentselect(int index) {

		// Every dot is reset on each call. An index outside 0 to totalnub - 1 leaves all dots
		// normal; with 3 dots, index 3 highlights none.
		for (int i = 0; i < totalnub; i++) {
			if (index == i) {
				((ImageView) getChildAt(i))
						.setImageResource(R.drawable.dot_down);
			} else
				((ImageView) getChildAt(i))
						.setImageResource(R.drawable.dot_normal);
		}
	}
}
