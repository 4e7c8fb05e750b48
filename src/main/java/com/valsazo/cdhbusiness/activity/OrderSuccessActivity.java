/*
 * Confirmation screen with two actions. The title-bar back button closes it. The view-orders text
 * opens MyOrderActivity and then closes this screen, so pressing back from the order list does not
 * return here.
 */
package com.valsazo.cdhbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;

/**
 * 下单成功（货到付款）
 */
public class OrderSuccessActivity extends BaseActivity {
	private TextView order_success_lookordertxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success_activity);
		bartitle = (TextView) findViewById(R.id.titlecontent);
		bartitle.setText("下单成功");
		leftbutton = (ImageView) findViewById(R.id.titleleft);
		leftbutton.setVisibility(View.VISIBLE);
		order_success_lookordertxt = (TextView) findViewById(R.id.order_success_lookordertxt);
		// Both clicks arrive at this activity's onClick, which tells them apart by view id.
		leftbutton.setOnClickListener(this);
		order_success_lookordertxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.order_success_lookordertxt:
			startActivity(new Intent(this, MyOrderActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
