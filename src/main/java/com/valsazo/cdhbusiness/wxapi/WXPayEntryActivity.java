/*
 * Shows the payment result layout with its title set, and closes when the back text is tapped;
 * clicks go through BaseActivity's onClick first.
 */
package com.valsazo.cdhbusiness.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;

/**
 * 支付成功
 */
public class WXPayEntryActivity extends BaseActivity {
	private TextView pay_result_backtxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result_activity);
		// bartitle is not declared here, so it is a field inherited from BaseActivity.
		bartitle = (TextView) findViewById(R.id.titlecontent);
		bartitle.setText("支付结果");
		pay_result_backtxt = (TextView) findViewById(R.id.pay_result_backtxt);
		pay_result_backtxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The superclass handler runs before this screen's own id check.
		super.onClick(v);
		if (v.getId() == R.id.pay_result_backtxt) {
			finish();
		}
	}
}
