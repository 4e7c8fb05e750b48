/*
 * Shows a single order. onCreate reads orderNo and status from the intent, initView fills the
 * header straight away, and getnetdata posts the order number, together with the user's
 * credentials, to the order details endpoint. On a code of 1, refrushView fills in the number, the
 * time, the item list, the dikou list and the three amounts; otherwise the server message, or a
 * failure text, is shown as a toast. The status comes only from the intent and is never read from
 * the reply.
 */
package com.valsazo.cdhbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.adapter.OrderDetailsDikouAdapter;
import com.valsazo.cdhbusiness.adapter.OrderDetailsSubAdapter;
import com.valsazo.cdhbusiness.bean.OrderDetailsBean;
import com.valsazo.cdhbusiness.bean.OrderDetailsDikouItem;
import com.valsazo.cdhbusiness.bean.OrderDetailsSubItem;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.view.Mylistview;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {
	private TextView order_details_no, order_details_status, order_details_time;
	private Mylistview order_details_list, order_details_dikoulist;
	private TextView order_details_delivery, order_details_dikouamount, order_details_totalamount;
	private String orderNo;
	private int status;
	/**
	 * Formats every amount with two fixed decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_activity);
		orderNo = getIntent().getStringExtra("orderNo");
		// Defaults to -1 when the caller passes no status, and getStatusText turns that into blank
		// text.
		status = getIntent().getIntExtra("status", -1);
		initView();
		initEvent();
		getnetdata();
	}

	private void initView() {
		bartitle = (TextView) findViewById(R.id.titlecontent);
		bartitle.setText("订单详情");
		leftbutton = (ImageView) findViewById(R.id.titleleft);
		leftbutton.setVisibility(View.VISIBLE);
		order_details_no = (TextView) findViewById(R.id.order_details_no);
		order_details_status = (TextView) findViewById(R.id.order_details_status);
		order_details_time = (TextView) findViewById(R.id.order_details_time);
		order_details_list = (Mylistview) findViewById(R.id.order_details_list);
		order_details_dikoulist = (Mylistview) findViewById(R.id.order_details_dikoulist);
		order_details_delivery = (TextView) findViewById(R.id.order_details_delivery);
		order_details_dikouamount = (TextView) findViewById(R.id.order_details_dikouamount);
		order_details_totalamount = (TextView) findViewById(R.id.order_details_totalamount);
		order_details_no.setText(orderNo);
		// Set before the request returns, so the header is filled even if the request fails.
		order_details_status.setText(getStatusText(status));
	}

	private void initEvent() {
		leftbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.titleleft) {
			finish();
		}
	}

	/**
	 * 与订单列表相同的状态文字
	 */
	private String getStatusText(int status) {
		// Codes 1 and 6 have no case here, so they, like any other unlisted value, produce an
		// empty string.
		switch (status) {
		case 0:
			return "已作废";
		case 2:
			return "待发货";
		case 3:
			return "待收货";
		case 4:
			return "待评论";
		case 5:
			return "已完成";
		case 7:
			return "待订单审核";
		case 8:
			return "待财务审核";
		case 9:
			return "待出库";
		default:
			return "";
		}
	}

	private void getnetdata() {
		// isOpenNetWork already shows a toast when offline; in that case no request is sent and
		// nothing else is shown.
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			// The user fields are read from the shared userLogin at the moment the request is
			// built.
			params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
			params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
			params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
			params.addBodyParameter("orderNo", orderNo);
			HttpUtils httpUtils = new HttpUtils(60000);
			httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)
					+ "/api/v1/customer/ordersDetails", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							OrderDetailsBean orderDetailsBean = GsonTools
									.praseOrderDetailsBean(responseInfo.result);
							// 1 is the success code; any other code shows the server's msg as a
							// toast.
							if (orderDetailsBean.getCode() == 1) {
								refrushView(orderDetailsBean);
							} else {
								toastmess(orderDetailsBean.getMsg());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							toastmess("获取订单详情失败");
						}
					});
		}
	}

	private void refrushView(OrderDetailsBean orderDetailsBean) {
		// Replaces the order number taken from the intent with the one in the reply.
		order_details_no.setText(orderDetailsBean.getOrderNo());
		order_details_time.setText(orderDetailsBean.getCreateTime());
		// If the product list is null, the list is left without an adapter.
		if (orderDetailsBean.getOrderDetailsSubItems() != null) {
			order_details_list.setAdapter(new OrderDetailsSubAdapter<OrderDetailsSubItem>(
					instance, orderDetailsBean.getOrderDetailsSubItems()));
		}
		order_details_dikoulist.setAdapter(new OrderDetailsDikouAdapter<OrderDetailsDikouItem>(
				instance, orderDetailsBean.getOrderDetailsDikouItems()));
		order_details_delivery.setText(getString(R.string.rmb) + df.format(orderDetailsBean.getDelivery()));
		// The dikou amount gets a leading minus sign: a value of 5 shows as "-", then the rmb
		// string, then "5.00".
		order_details_dikouamount.setText("-" + getString(R.string.rmb) + df.format(orderDetailsBean.getDikouAmount()));
		order_details_totalamount.setText(getString(R.string.rmb) + df.format(orderDetailsBean.getTotalAmount()));
	}
}
