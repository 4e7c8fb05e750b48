/*
 * Shows a paged list of flash-sale goods whose counts come from the user's cart, and lets the user
 * raise or lower those counts. On creation the cart is fetched first, and only when that succeeds
 * does the first goods page load, so the cart is in place when refrushGoodsList copies its
 * quantities onto the goods. Pull-to-refresh and load-more both go through getnetdata, sharing the
 * currentpage field. The adapter calls back into onNearbuyNubChangeListener, which posts the new
 * quantity and then patches both local lists in place instead of refetching. Every request sends
 * the logged-in user's cusId, loginToken and userCode as POST body parameters.
 */
package com.valsazo.cdhbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.MainActivity;
import com.valsazo.cdhbusiness.adapter.NearBuyAdapter;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.NearBuyItemBean;
import com.valsazo.cdhbusiness.bean.NearBuyListBean;
import com.valsazo.cdhbusiness.bean.ShopCartItemBean;
import com.valsazo.cdhbusiness.bean.ShopCartListBean;
import com.valsazo.cdhbusiness.common.CommonData;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.intece.OnNearbuyNubChangeListener;
import com.valsazo.cdhbusiness.view.PullListView;
import com.valsazo.cdhbusiness.view.PullListView.IXListViewListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

public class GoodsIncomeActivity extends BaseActivity implements
		IXListViewListener, OnNearbuyNubChangeListener {

	private LinearLayout nearbuy_liner;
	/**
	 * Backing list of the adapter; the same instance is handed over in initView, so it is only
	 * changed in place with clear and addAll, never replaced.
	 */
	private ArrayList<NearBuyItemBean> nearBuyItemBeans = new ArrayList<NearBuyItemBean>();
	/**
	 * Local copy of the cart, filled by initShopCart and kept in step by
	 * onNearbuyNubChangeListener; it is used only to work out the goods' quantities.
	 */
	private ArrayList<ShopCartItemBean> shopCartItemBeans = new ArrayList<ShopCartItemBean>();

	private NearBuyAdapter<NearBuyItemBean> nearBuyAdapter; // 附近抢购的商品适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.goodsincome_activity);
		initView();
		initEvent();
		initShopCart();

	}

	private void initShopCart() {

		// Without network nothing is requested, so neither the cart nor the goods list gets
		// loaded.
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
			params.addBodyParameter("loginToken",
					appaplication.userLogin.getLoginToken());
			params.addBodyParameter("userCode",
					appaplication.userLogin.getUserCode());

			HttpUtils httpUtils = new HttpUtils(60000);
			httpUtils.send(HttpMethod.POST,
					getString(R.string.Url) + "/api/v1/customer/cart", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {

							// Cleared before parsing, so an unusable response still leaves an
							// empty cart.
							shopCartItemBeans.clear();
							ShopCartListBean shopCartListBean = GsonTools
									.praseShopCartListBean(arg0.result);
							if (shopCartListBean != null
									&& shopCartListBean.getCode() == 1) {
								ArrayList<ShopCartItemBean> shopCartItemBeans2 = shopCartListBean
										.getShopCartItemBeans();
								if (shopCartItemBeans2 != null
										&& shopCartItemBeans2.size() > 0) {
									shopCartItemBeans.addAll(shopCartItemBeans2);
								}
								pullListView.setVisibility(View.VISIBLE);
								// Starting the goods load here, after the cart has arrived, is
								// what lets the first sync see real cart quantities.
								onRefresh1();
							} else {
								pullListView.setVisibility(View.GONE);
							}

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {

							toastmess("数据获取失败");
							stop();
							pullListView.setVisibility(View.GONE);
						}
					});
		}
	}

	/**
	 * Page last asked for; 1 marks a refresh, which replaces the list instead of appending to it.
	 */
	private int currentpage = 1;

	private void getnetdata() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
		params.addBodyParameter("loginToken",
				appaplication.userLogin.getLoginToken());
		params.addBodyParameter("userCode", appaplication.userLogin
				.getUserCode());
		params.addBodyParameter("curPage", "" + currentpage);
		HttpUtils httpUtils = new HttpUtils(60000);
		httpUtils.send(HttpMethod.POST, getString(R.string.Url)
				+ "/api/v1/customer/nearBuy", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						stop();
						// Only a first-page response empties the list; later pages are appended
						// after the rows already shown.
						if (currentpage == 1) {
							nearBuyItemBeans.clear();
						}

						NearBuyListBean bListBean = GsonTools
								.praseNearBuyListBean(arg0.result);
						if (bListBean != null && bListBean.getCode() == 1) {
							ArrayList<NearBuyItemBean> nearBuyItemBeans2 = bListBean
									.getNearBuyItemBeans();
							if (nearBuyItemBeans2 != null
									&& nearBuyItemBeans2.size() > 0) {
								nearBuyItemBeans.addAll(nearBuyItemBeans2);
							}
							// Example: the server reports curPage 2 of totalPage 5, so load-more
							// is enabled and currentpage becomes 2; the next onLoadMore then asks
							// for page 3. On the last page load-more is switched off and the
							// footer hidden.
							if (bListBean.getCurPage() < bListBean
									.getTotalPage()) {
								pullListView.mFooterView.show();
								pullListView.setPullLoadEnable(true);
								currentpage = bListBean.getCurPage();
							} else {
								pullListView.setPullLoadEnable(false);
								pullListView.mFooterView.hide();
							}

						}
						// Runs even when the response code is not 1, so the rows already present
						// are re-synced and redrawn.
						refrushGoodsList();

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(instance, "获取信息失败", Toast.LENGTH_SHORT)
								.show();
						stop();
						// A failed load-more asks for the same page again next time.
						if (currentpage > 1) {
							currentpage--;
						}
					}
				});

	}

	// Sync each listed item's quantity with the matching shopping cart entries
	private void refrushGoodsList() {
		// Runs over every loaded item, including earlier pages, so a later page or cart change
		// never leaves stale counts behind.
		for (NearBuyItemBean nearBuyItemBean : nearBuyItemBeans) {
			// Reset first so that repeated syncs do not pile up; two cart entries for the same
			// productNo with 2 and 3 give the item a count of 5.
			nearBuyItemBean.setQuantity(0);
			for (ShopCartItemBean shopCartItemBean : shopCartItemBeans) {
				if (nearBuyItemBean.getProductNo().equals(
						shopCartItemBean.getProductNo())) {
					nearBuyItemBean.setQuantity(nearBuyItemBean.getQuantity()
							+ shopCartItemBean.getQuantity());
				}
			}
		}
		nearBuyAdapter.notifyDataSetChanged();
	}

	private void initView() {

		bartitle = (TextView) findViewById(R.id.titlecontent);
		bartitle.setText(getString(R.string.panicbuying));
		leftbutton = (ImageView) findViewById(R.id.titleleft);
		leftbutton.setVisibility(View.VISIBLE);
		rightbutton = (ImageView) findViewById(R.id.titleright);
		rightbutton.setImageResource(R.drawable.shoppingcart);
		rightbutton.setVisibility(View.VISIBLE);

		pullListView = (PullListView) findViewById(R.id.goodsincom_list);
		// The header is opened 60dp tall up front, before any pull by the user.
		pullListView.mHeaderView.setVisiableHeight((appaplication.dipToPx(60)));
		pullListView.mHeaderView.setState(2);
		pullListView.setXListViewListener(this);
		pullListView.mFooterView.hide();
		// Load-more stays off until a goods response reports more pages than the current one.
		pullListView.setPullLoadEnable(false);
		nearBuyAdapter = new NearBuyAdapter<NearBuyItemBean>(instance,
				nearBuyItemBeans);
		pullListView.setAdapter(nearBuyAdapter);
		nearBuyAdapter.setOnNearbuyNubChangeListener(this);
	}

	private void initEvent() {
		leftbutton.setOnClickListener(this);
		rightbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("flag", CommonData.SHOPCART_JUMP);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onRefresh1() {
		currentpage = 1;
		getnetdata();

	}

	@Override
	public void onLoadMore() {
		currentpage++;

		getnetdata();
	}

	/**
	 * Set while a quantity change is in flight; taps that arrive meanwhile are dropped, and every
	 * exit path clears it so that later taps work again.
	 */
	boolean isgoodsnubchange;
	/**
	 * Cart entry found for the latest successful change; it is reset before each search.
	 */
	ShopCartItemBean itemBean = null;

	// doType: 1 adds one to the cart quantity, 0 removes one
	@Override
	public void onNearbuyNubChangeListener(
			final NearBuyItemBean nearBuyItemBean, final int doType) {
		if (!isgoodsnubchange) {
			isgoodsnubchange = true;
			if (appaplication.isOpenNetWork()) {

				RequestParams params = new RequestParams();
				// Leaving early must also clear the guard, or no further change would ever be
				// sent.
				if (nearBuyItemBean == null) {
					isgoodsnubchange = false;
					return;
				}
				switch (doType) {
				case 1:
					// The server receives the new absolute quantity, not a step: an item at 2
					// tapped to add sends 3, and tapped to remove sends 1.
					params.addBodyParameter("quantity", ""
							+ (nearBuyItemBean.getQuantity() + 1));
					break;
				case 0:
					params.addBodyParameter("quantity", ""
							+ (nearBuyItemBean.getQuantity() - 1));
					break;

				}
				// With a doType other than 1 or 0, no quantity is added and only the product and
				// user fields are posted.
				params.addBodyParameter("productNo", ""
						+ nearBuyItemBean.getProductNo());

				params.addBodyParameter("cusId", appaplication.userLogin
						.getCusId());
				params.addBodyParameter("loginToken",
						appaplication.userLogin.getLoginToken());
				params.addBodyParameter("userCode",
						appaplication.userLogin.getUserCode());
				HttpUtils httpUtils = new HttpUtils(60000);
				httpUtils.send(HttpMethod.POST, getString(R.string.Url)
						+ "/api/v1/customer/addIntoCart", params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {

							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {

								BackMessageBean backMessageBean = GsonTools
										.parseMessage(arg0.result);
								if (backMessageBean != null
										&& backMessageBean.getCode() == 1) {
									// The loop does not stop at the first hit, so with duplicate
									// entries for one productNo the last one is the entry that
									// gets changed.
									itemBean = null;
									for (ShopCartItemBean shopCartItemBean : shopCartItemBeans) {
										if (shopCartItemBean.getProductNo()
												.equals(nearBuyItemBean
														.getProductNo())) {
											itemBean = shopCartItemBean;
										}
									}
									switch (doType) {
									case 1:
										if (itemBean != null) {
											// Steps the entry by one, so the cart entries still
											// sum to the item's quantity.
											itemBean.setQuantity(itemBean
													.getQuantity() + 1);
										}

										nearBuyItemBean
												.setQuantity(nearBuyItemBean
														.getQuantity() + 1);
										// A count that has just gone from 0 to 1 gets a fresh cart
										// entry built from the item's price, number and name, so
										// later syncs and taps can find it.
										if (nearBuyItemBean.getQuantity() == 1) {
											ShopCartItemBean shopCartItemBean = new ShopCartItemBean();
											shopCartItemBean
													.setOrderPrice(nearBuyItemBean
															.getOrderPrice());
											shopCartItemBean
													.setProductNo(nearBuyItemBean
															.getProductNo());
											shopCartItemBean
													.setTitle(nearBuyItemBean
															.getName());
											shopCartItemBean.setQuantity(1);
											shopCartItemBeans
													.add(shopCartItemBean);

										}
										break;
									case 0:
										if (itemBean != null) {
											itemBean.setQuantity(itemBean
													.getQuantity() - 1);
										}

										nearBuyItemBean
												.setQuantity(nearBuyItemBean
														.getQuantity() - 1);
										// At zero the matched entry is removed from the cart; if
										// none matched, remove(null) finds nothing to drop.
										if (nearBuyItemBean.getQuantity() == 0) {
											shopCartItemBeans.remove(itemBean);
										}
										break;

									}
									nearBuyAdapter.notifyDataSetChanged();
								} else if (backMessageBean != null) {
									// A reply whose code is not 1 shows the server's message,
									// while a reply that cannot be parsed shows nothing and
									// changes no counts.
									toastmess(backMessageBean.getMsg());
								}
								isgoodsnubchange = false;
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {

							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// On failure both lists stay untouched and only the guard is
								// released.
								isgoodsnubchange = false;
							}
						});

			} else {
				isgoodsnubchange = false;
			}
		}
	}
}
