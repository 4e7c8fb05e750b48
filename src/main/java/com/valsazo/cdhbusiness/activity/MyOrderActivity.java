/*
 * Lists the user's orders with paged pull-to-refresh loading from the myorders endpoint, and lets
 * a row put one order's items back into the cart. The "isplaceorder" extra chooses the title and
 * is handed to OrderAdapter. The adapter reports a row position to onOnAgainOrderListener, which
 * posts that order's orderNo to addIntoCartFromSampleOrder and shows a toast with the outcome.
 * currentpage is shared by refresh, load-more and the response handlers. The refresh path sets it
 * to 1, onLoadMore raises it before sending, a successful response with more pages sets it to the
 * server's page, and a failure or missing network lowers it again.
 */
package com.valsazo.cdhbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.adapter.OrderAdapter;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.OrderItemBean;
import com.valsazo.cdhbusiness.bean.OrderItemListBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.intece.OnAgainOrderListener;
import com.valsazo.cdhbusiness.view.PullListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements PullListView.IXListViewListener,OnAgainOrderListener {
	/**
	 * The adapter holds the order rows and reports repeat-order taps back to this activity.
	 */
	private OrderAdapter<OrderItemBean> orderAdapter;
	/**
	 * Page number sent as curPage; starts at 1.
	 */
	private int currentpage = 1;
	private ArrayList<OrderItemBean> orderItemBeans = new ArrayList<OrderItemBean>();
	// 是否是再次下单功能
	private boolean isplaceorder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_activity);
		// Read before initView, which uses it for the title and the adapter; it defaults to false
		// when the extra is absent.
		isplaceorder = getIntent().getBooleanExtra("isplaceorder", false);
		initView();
		initEvent();
	}

	private void initView() {
		bartitle = (TextView) findViewById(R.id.titlecontent);
		if (isplaceorder) {
			bartitle.setText("再次购买");
		}else {
			bartitle.setText(R.string.myorder);
		}
		leftbutton = (ImageView) findViewById(R.id.titleleft);
		leftbutton.setVisibility(View.VISIBLE);
		pullListView = (PullListView) findViewById(R.id.myorder_list);
		pullListView.mHeaderView.setVisiableHeight(appaplication.dipToPx(60));
		// 2: header shown in refreshing state
		pullListView.mHeaderView.setState(2);
		pullListView.setXListViewListener(this);
		pullListView.mFooterView.hide();
		// Load-more stays off until a response reports that more pages exist.
		pullListView.setPullLoadEnable(false);
		orderAdapter = new OrderAdapter<OrderItemBean>(instance, orderItemBeans,isplaceorder);
		pullListView.setAdapter(orderAdapter);
		// Without this registration the adapter's repeat-order action would not reach
		// onOnAgainOrderListener.
		orderAdapter.setOnAgainOrderListener(this);
	}

	private void initEvent() {
		leftbutton.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 each time the screen returns to the front, so orders changed
		// elsewhere show up.
		onRefresh1();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.titleleft) {
			finish();
		}
	}

	private void getnetdata() {
		// Without a network no request is sent; the header and footer are stopped and a load-more
		// page is stepped back.
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("cusId",
					appaplication.userLogin.getCusId());
			params.addBodyParameter("loginToken",
					appaplication.userLogin.getLoginToken());
			params.addBodyParameter("userCode",
					appaplication.userLogin.getUserCode());
			params.addBodyParameter("curPage", currentpage + "");// 当前页码

			// 60000 is the timeout in milliseconds passed to the HttpUtils constructor.
			HttpUtils httpUtils = new HttpUtils(60000);
			httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)
					+ "/api/v1/customer/myorders", params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// stop() runs before parsing, so the header and footer are reset
							// whatever the response holds.
							stop();
							OrderItemListBean orderItemListBean = GsonTools
									.praseOrderItemListBean(responseInfo.result);
							if (orderItemListBean != null) {
								if (orderItemListBean.getCode() == 1) {
									// Page 1 replaces the list and other pages append to it. A
									// response that fails to parse or has a code other than 1
									// keeps the list as it was.
									if (currentpage == 1) {
										orderItemBeans.clear();
									}
									ArrayList<OrderItemBean> beans = orderItemListBean
											.getOrderItemBeans();
									if (beans != null && beans.size() > 0) {
										orderItemBeans.addAll(beans);
									}
									// Example: curPage 1 with totalPage 3 shows the footer,
									// enables load-more and keeps currentpage at 1, while curPage
									// 3 of 3 turns load-more off and hides the footer.
									if (orderItemListBean.getCurPage() < orderItemListBean
											.getTotalPage()) {
										pullListView.mFooterView.show();
										pullListView.setPullLoadEnable(true);
										// Taking the server's page means the next onLoadMore asks
										// for that page plus one.
										currentpage = orderItemListBean
												.getCurPage();
									} else {
										pullListView.setPullLoadEnable(false);
										pullListView.mFooterView.hide();
									}
								}
							}
							// Runs on every success, including a parse failure.
							orderAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							toastmess("获取订单信息失败");
							stop();
							if (currentpage > 1) {// 加载失败的页下次重新加载
								currentpage--;
							}
						}
					});
		} else {
			stop();
			if (currentpage > 1) {
				currentpage--;
			}
		}
	}

	@Override
	public void onRefresh1() {
		// Resetting to 1 makes the next successful response clear the list before adding rows.
		currentpage = 1;
		getnetdata();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request is sent, and stepped back if the request fails or
		// cannot be sent.
		currentpage++;
		getnetdata();
	}

	@Override
	public void onOnAgainOrderListener(int position) {
		// Without a network this does nothing at all: no request is sent and no message is shown.
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("cusId",
					appaplication.userLogin.getCusId());
			params.addBodyParameter("loginToken",
					appaplication.userLogin.getLoginToken());
			params.addBodyParameter("userCode",
					appaplication.userLogin.getUserCode());
			// position indexes orderItemBeans as it is at the moment of the tap; an index outside
			// the list makes get throw IndexOutOfBoundsException.
			params.addBodyParameter("orderNo", orderItemBeans.get(position).getOrderNo());

			HttpUtils httpUtils = new HttpUtils(60000);
			httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)
					+ "/api/v1/customer/addIntoCartFromSampleOrder", params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The result only decides the toast; the order list and the paging
							// state are left untouched.
							BackMessageBean bean = GsonTools
									.parseMessage(responseInfo.result);
							// There are three outcomes: code 1 shows the success text, any other
							// parsed code shows the server's msg, and a response that fails to
							// parse shows the generic failure text.
							if (bean != null && bean.getCode() == 1) {
								toastmess("再次购买成功，商品已加入购物车");
							}else if (bean != null) {
								toastmess(bean.getMsg());
							}else {
								toastmess("再次购买失败");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A request failure gets the same text as a response that failed to
							// parse.
							toastmess("再次购买失败");
						}
					});
		}
	}

}
