/*
 * Shows coupons in three tabs, each backed by a DiscountCardFragment whose "status" argument comes
 * from the status array. onCreate reads the starting tab index from the "position" extra, finds
 * the views, wires listeners and builds the fragments, then highlights that tab and attaches its
 * fragment. toptxtArrayList and fragments are filled in the same order, so index i of one pairs
 * with index i of the other. onClick relies on that pairing to recolour the tabs and swap the
 * fragment in the content frame.
 */
package com.valsazo.cdhbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.fragment.DiscountCardFragment;

import java.util.ArrayList;

/**
 * 我的折价券
 */
public class MyDiscountCardActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView bartitle;
	private ImageView leftbutton;
	private FrameLayout my_discountcad_contentfram;
	private TextView my_discountcad_top_wsytxt;
	private TextView my_discountcad_top_ysytxt;
	private TextView my_discountcad_top_ygqtxt;
	/**
	 * Holds one fragment per status value, at the same index as its tab in toptxtArrayList.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	ArrayList<TextView> toptxtArrayList = new ArrayList<TextView>();
	/**
	 * Index into both lists, defaulting to 0 when the extra is absent; a value outside 0..2
	 * matches no tab, so no tab turns green and no fragment is added.
	 */
	private int position;

	// 1未使用 2已使用 3过期
	private int[] status = new int[] { 1, 2, 3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_discountcard_activity);
		Intent intent = getIntent();
		position = intent.getIntExtra("position", 0);
		// initView must run before initEvent and the loop below, because both iterate
		// toptxtArrayList, which initView fills.
		initView();
		initEvent();
		// Must run before the loop, which reads fragments.get(position).
		inifragments();
		// The first fragment is attached with add because the frame is still empty. Later switches
		// in onClick use replace. A recreated screen gets its fragment back from the saved state.
		for (int i = 0; i < toptxtArrayList.size(); i++) {
			if (position == i) {
				toptxtArrayList.get(i).setTextColor(
						getResources().getColor(R.color.maingreen));
				if (savedInstanceState == null) {
					getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.my_discountcad_contentfram,
									fragments.get(position)).commit();
				}
			} else {
				toptxtArrayList.get(i).setTextColor(
						getResources().getColor(R.color.nomal_txtcolor));
			}
		}
	}

	private void inifragments() {
		// For example, index 1 gets a fragment with status 2, matching the second tab.
		for (int i = 0; i < status.length; i++) {
			Fragment fragment = new DiscountCardFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("status", status[i]);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
	}

	private void initEvent() {
		leftbutton.setOnClickListener(this);

		// All tabs share this activity as their listener, and onClick tells them apart by view id.
		for (int i = 0; i < toptxtArrayList.size(); i++) {
			toptxtArrayList.get(i).setOnClickListener(this);
		}
	}

	private void initView() {
		bartitle = (TextView) findViewById(R.id.titlecontent);
		bartitle.setText(getString(R.string.discount_coupon));
		leftbutton = (ImageView) findViewById(R.id.titleleft);
		leftbutton.setVisibility(View.VISIBLE);
		my_discountcad_contentfram = (FrameLayout) findViewById(R.id.my_discountcad_contentfram);
		my_discountcad_top_wsytxt = (TextView) findViewById(R.id.my_discountcad_top_wsytxt);
		my_discountcad_top_ysytxt = (TextView) findViewById(R.id.my_discountcad_top_ysytxt);
		my_discountcad_top_ygqtxt = (TextView) findViewById(R.id.my_discountcad_top_ygqtxt);
		// The add order fixes the tab indexes 0, 1 and 2, which must follow the order of the
		// status array.
		toptxtArrayList.add(my_discountcad_top_wsytxt);
		toptxtArrayList.add(my_discountcad_top_ysytxt);
		toptxtArrayList.add(my_discountcad_top_ygqtxt);
	}

	@Override
	public void onClick(View v) {
		// A click on the back button matches no tab id, so every tab is set to the normal colour
		// before finish runs.
		for (int i = 0; i < toptxtArrayList.size(); i++) {
			if (v.getId() == toptxtArrayList.get(i).getId()) {
				toptxtArrayList.get(i).setTextColor(
						getResources().getColor(R.color.maingreen));
				// Replaces the frame's fragment on every tab click, even when that tab is already
				// showing.
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.my_discountcad_contentfram,
								fragments.get(i)).commit();
			} else {
				toptxtArrayList.get(i).setTextColor(
						getResources().getColor(R.color.nomal_txtcolor));
			}
		}
		if (v.getId() == R.id.titleleft) {
			finish();
		}
	}
}
