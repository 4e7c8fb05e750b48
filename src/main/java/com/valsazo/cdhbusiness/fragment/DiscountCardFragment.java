/*
 * Shows a paged, pull-to-refresh list of the user's discount cards of one status and, for status
 * 1, lets the user pick one for the calling activity. onCreateView builds the list once and loads
 * page 1. onRefresh1 and onLoadMore set currentpage and call getnetdata, which posts that page
 * with the login fields. The callback appends the page to the shared list, enables load-more while
 * pages remain, and redraws; a failed load steps the page back.
 */
package com.valsazo.cdhbusiness.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.Basefragment;
import com.valsazo.cdhbusiness.activity.ConfirmOrderActivity;
import com.valsazo.cdhbusiness.adapter.DiscountCardAdapter;
import com.valsazo.cdhbusiness.bean.DiscountCardItemBean;
import com.valsazo.cdhbusiness.bean.DiscountCardListBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.view.PullListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 优惠卡Fragment
 * 
 */
public class DiscountCardFragment extends Basefragment implements
		PullListView.IXListViewListener {

	private int status = 1;// 优惠卡类型
	private View rootView;
	private PullListView pullListView;
	private DiscountCardAdapter<DiscountCardItemBean> discountCardAdapter;// Adapter
	private ArrayList<DiscountCardItemBean> discountCardItemBeans = new ArrayList<>();// 优惠卡列表
	private int currentpage = 1;// 分页查询的页码
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments Bundle must hold an Integer under "status"; a missing bundle or key throws
		// here.
		status = (int) getArguments().get("status");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so a recreated view keeps its list and page 1 is
		// not requested again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.order_fragment, null);
			pullListView = (PullListView) rootView
					.findViewById(R.id.order_frament_list);// 可以上下拉的listView
			// The header starts open at 60 dp in state 2 before the first page arrives.
			pullListView.mHeaderView
					.setVisiableHeight(appaplication.dipToPx(60));
			pullListView.mHeaderView.setState(2);
			pullListView.setXListViewListener(this);

			pullListView.mFooterView.hide();
			pullListView.setPullLoadEnable(false);

			discountCardAdapter = new DiscountCardAdapter<>(instance,
					discountCardItemBeans, status);
			pullListView.setAdapter(discountCardAdapter);
			getnetdata();

		}
		// A cached view may still be attached to its old container, and Android throws when a view
		// that has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();

		if (parent != null) {

			parent.removeView(rootView);

		}
		pullListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only cards of status 1 can be picked. Picking one returns its fields to
						// the caller with result code 200 and closes the activity. The header and
						// footer rows are no card.
						if (status == 1 && position > 0 && position <= discountCardItemBeans.size()) {
							Intent intent = new Intent(instance,
									ConfirmOrderActivity.class);
							intent.putExtra("name",
									discountCardItemBeans.get(position - 1)
											.getName());
							intent.putExtra("rule",
									discountCardItemBeans.get(position - 1)
											.getRule());
							intent.putExtra("type",
									discountCardItemBeans.get(position - 1)
											.getType());
							intent.putExtra("couId",
									discountCardItemBeans.get(position - 1)
											.getCouId() + "");
							instance.setResult(200, intent);
							instance.finish();
						}
					}
				});
		return rootView;
	}

	/**
	 * 获取网络请求
	 */
	private void getnetdata() {
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			// currentpage is already set by onRefresh1, onLoadMore or its initial value of 1
			// before this call.
			params.addBodyParameter("status", status + "");
			params.addBodyParameter("curPage", currentpage + "");
			params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
			params.addBodyParameter("loginToken",
					appaplication.userLogin.getLoginToken());
			params.addBodyParameter("userCode",
					appaplication.userLogin.getUserCode());
			// Timeout of 60,000 ms, that is 60 seconds.
			HttpUtils httpUtils = new HttpUtils(60 * 1000);
			httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)
					+ "/api/v1/customer/mycoupon", params,
					new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Clearing happens before parsing, so a page-1 response that fails to
							// parse or has a code other than 1 leaves the list empty.
							stop();
							if (currentpage == 1) {
								discountCardItemBeans.clear();
							}
							DiscountCardListBean discountCardListBean = GsonTools
									.praseDiscountCardListBeann(arg0.result);
							if (discountCardListBean != null
									&& discountCardListBean.getCode() == 1) {// 成功
								ArrayList<DiscountCardItemBean> discountCardItemBeans = discountCardListBean
										.getDiscountCardItemBeans();
								if (discountCardItemBeans != null
										&& discountCardItemBeans.size() > 0) {
									// Qualified because the local list of the same name shadows
									// the field.
									DiscountCardFragment.this.discountCardItemBeans
											.addAll(discountCardItemBeans);
								}
								if (discountCardListBean.getCurPage() < discountCardListBean
										.getTotalPage()) {
									pullListView.mFooterView.show();
									pullListView.setPullLoadEnable(true);
									// E.g. server page 1 of 3: load-more is enabled and
									// currentpage stays 1, so the next onLoadMore asks for page 2;
									// at page 3 of 3 load-more is turned off.
									currentpage = discountCardListBean
											.getCurPage();
								} else {
									pullListView.setPullLoadEnable(false);
									pullListView.mFooterView.hide();
								}
							}
							discountCardAdapter.notifyDataSetChanged();
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(context, "获取订单信息失败",
									Toast.LENGTH_SHORT).show();
							stop();
							// E.g. onLoadMore raised the page from 2 to 3 and the request failed:
							// it drops back to 2, so the next pull asks for 3 again. Page 1 is
							// never lowered.
							if (currentpage > 1) {// 加载失败的页下次重新加载
								currentpage--;
							}

						}
					});
		}
	}

	@Override
	public void onRefresh1() {
		// Resetting to 1 makes onSuccess clear the list first, so the result replaces the cards
		// instead of being appended.
		currentpage = 1;
		getnetdata();
	}

	@Override
	public void onLoadMore() {
		currentpage += 1;
		getnetdata();

	}

	/**
	 * Runs on both success and failure, so the list's refresh and load-more indicators end
	 * whatever the outcome.
	 */
	private void stop() {
		if (pullListView != null) {
			pullListView.mPullRefreshing = true;
			pullListView.stopRefresh();
			pullListView.stopLoadMore();
		}
	}

}
