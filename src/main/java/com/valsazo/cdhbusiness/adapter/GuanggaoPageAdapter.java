/*
 * Pages through a fixed list of prebuilt views, and each view serves as its own page key.
 */
package com.valsazo.cdhbusiness.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class GuanggaoPageAdapter extends PagerAdapter {
	ArrayList<View> views = new ArrayList<View>();

	public GuanggaoPageAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added for this position.
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		container.addView(views.get(position));
		// Returning the view itself is what lets isViewFromObject match by identity.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
