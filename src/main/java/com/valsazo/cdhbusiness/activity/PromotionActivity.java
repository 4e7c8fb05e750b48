/*
 * Shows a paged goods list from the shop's goodsList endpoint, filtered by the type and barCode
 * extras, and marks each row with how many of that goods the customer already has in the cart.
 * Startup loads the cart first, and only a successful cart response shows the list and requests
 * goods page 1, so cart counts can be merged into the rows. Plus and minus taps from the adapter
 * post the target quantity to addIntoCart, then patch both the goods bean and the local cart list.
 * Goods with specs open a popup that is handed the same cart list, and a busy flag allows one cart
 * update request at a time.
 */
package com.valsazo.cdhbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.MainActivity;
import com.valsazo.cdhbusiness.adapter.GoodsAdapter;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.GoodsBean;
import com.valsazo.cdhbusiness.bean.GoodsListBean;
import com.valsazo.cdhbusiness.bean.ShopCartItemBean;
import com.valsazo.cdhbusiness.bean.ShopCartListBean;
import com.valsazo.cdhbusiness.common.CommonData;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.valsazo.cdhbusiness.intece.OnGoodsNubChangeListener;
import com.valsazo.cdhbusiness.intece.OnGoodsSpecPopuFinishListener;
import com.valsazo.cdhbusiness.intece.OnGoodsWithSpecNubChangeListener;
import com.valsazo.cdhbusiness.view.GoodsSpecPopu;
import com.valsazo.cdhbusiness.view.PullListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class PromotionActivity extends BaseActivity implements PullListView.IXListViewListener, OnGoodsNubChangeListener, OnGoodsWithSpecNubChangeListener, OnGoodsSpecPopuFinishListener {
	/**
	 * Rows behind the adapter; replaced when page 1 returns and appended to for later pages.
	 */
	private ArrayList<GoodsBean> goodsBeans = new ArrayList<GoodsBean>();
	/**
	 * Local cart lines, refilled on each cart load and patched after successful quantity changes;
	 * this same list object is passed to the spec popup.
	 */
	private ArrayList<ShopCartItemBean> shopCartItemBeans = new ArrayList<ShopCartItemBean>();
	/*
	 * 当前页
	 */
	private int currentpage = 1;

	private GoodsAdapter<GoodsBean> goodsAdapter;
	private TextView scan_again_btn;
	private String type;
	private String barCode;
	/**
	 * Display mode from the "flag" extra, default 0: 0 shows the promotion title without the scan
	 * button, 1 shows a query-result title with the scan-again button; any other value leaves both
	 * as the layout defines them.
	 */
	private int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_activity);
		Intent intent=getIntent();
		flag=intent.getIntExtra("flag", 0);
		type=intent.getStringExtra("type");
		barCode=intent.getStringExtra("barCode");
		initView();
		initEvent();
		// Only the cart is requested here; goods are fetched from its success callback through
		// onRefresh1, so a failed or rejected cart call leaves the list hidden and empty.
		initShopCart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the busy flag on every resume, so a cart request still pending when the screen
		// was left cannot block new taps.
		isgoodsnubchange=false;
	}
	private void initView() {
		bartitle = (TextView) findViewById(R.id.titlecontent);
		leftbutton = (ImageView) findViewById(R.id.titleleft);
		leftbutton.setVisibility(View.VISIBLE);
		scan_again_btn=(TextView) findViewById(R.id.scan_again_btn);
		switch (flag) {
		case 0:
			bartitle.setText(getString(R.string.promotion));
			scan_again_btn.setVisibility(View.GONE);
			break;
		case 1:
			bartitle.setText("查询结果");
			scan_again_btn.setVisibility(View.VISIBLE);
			break;
		}
		pullListView = (PullListView) findViewById(R.id.goodslist_listview);
		// Opens the pull header to 60dp and sets its state before the first load is sent.
		pullListView.mHeaderView.setVisiableHeight(appaplication.dipToPx(60));
		pullListView.mHeaderView.setState(2);
		pullListView.setXListViewListener(this);
		// Loading more stays off until a goods response reports further pages.
		pullListView.mFooterView.hide();
		pullListView.setPullLoadEnable(false);
		goodsAdapter = new GoodsAdapter<GoodsBean>(instance, goodsBeans,appaplication.userLogin.getCusId());
		pullListView.setAdapter(goodsAdapter);
	}

	private void initEvent() {
		leftbutton.setOnClickListener(this);
		scan_again_btn.setOnClickListener(this);
		goodsAdapter.setOnGoodsNubChangeListener(this);
		goodsAdapter.setOnGoodsWithSpecNubChangeListener(this);
	}

	 @Override
	 public void onClick(View paramView) {
		 super.onClick(paramView);
		 switch(paramView.getId()){
		 case R.id.scan_again_btn:
			 Intent i=new Intent(this, MainActivity.class);
			 // Returns to the main screen with the scan jump flag so another code can be scanned.
			 i.putExtra("flag", CommonData.SCANCODE_JUMP);
			 startActivity(i);
			 break;
		 case R.id.titleleft:
			 finish();
			 break;
		 }
	 }
	/**
	 * 获取购物车列表信息
	 */
	private void initShopCart() {
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
			params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
			params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
			// Timeout of 60000 ms for this client.
			HttpUtils httpUtils = new HttpUtils(60000);
			httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)+ "/api/v1/customer/cart", params, new RequestCallBack<String>() {
						@Override
						public void onStart() {}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Cleared before parsing, so a parse failure or a code other than 1
							// leaves the local cart empty.
							shopCartItemBeans.clear();
							ShopCartListBean shopCartListBean = GsonTools.praseShopCartListBean(responseInfo.result);
							if (shopCartListBean != null && shopCartListBean.getCode() == 1) {
								ArrayList<ShopCartItemBean> tempshopCartItemBeans = shopCartListBean.getShopCartItemBeans();
								if (tempshopCartItemBeans != null && tempshopCartItemBeans.size() > 0) {
									shopCartItemBeans.addAll(tempshopCartItemBeans);
								}
								pullListView.setVisibility(View.VISIBLE);
								onRefresh1();
							}else{
								pullListView.setVisibility(View.GONE);
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							toastmess("数据获取失败");
							pullListView.setVisibility(View.GONE);
						}
						@Override
						public void onLoading(long total, long current, boolean isUploading) {}
					});
		}
	}
	/**
	 * 获取商品列表信息
	 */
	private void getgoodsdata() {
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
			// type and barCode are sent only when non-empty; with both absent the query carries
			// only userCode and the page.
			if(!StringUtils.isEmpty(type)){
				params.addBodyParameter("type", type);
			}
			if(!StringUtils.isEmpty(barCode)){
				params.addBodyParameter("barCode", barCode);
			}
			// Page 1 after a refresh, 2 after the first load-more, and so on.
			params.addBodyParameter("curPage", "" + currentpage);
			HttpUtils httpUtils = new HttpUtils(60000);
			httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)+ "/api/v1/shop/goodsList", params, new RequestCallBack<String>() {
						@Override
						public void onStart() {}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// stop() runs first on both the success and failure paths.
							stop();
							// Page 1 replaces the rows; later pages append to them.
							if (currentpage == 1) {
								goodsBeans.clear();
							}
							GoodsListBean goodsListBean = GsonTools.praseGoodsListBean(responseInfo.result);
							if (goodsListBean != null && goodsListBean.getCode() == 1) {
								ArrayList<GoodsBean> tempgoodsBeans = goodsListBean.getGoodsBeans();
								if (tempgoodsBeans != null&& tempgoodsBeans.size() > 0) {
									goodsBeans.addAll(tempgoodsBeans);
								} else {
									Toast.makeText(instance, "未查询到相关商品信息", Toast.LENGTH_SHORT).show();
								}
								// Example: curPage 1 of totalPage 3 enables load-more and keeps
								// currentpage at 1; at 3 of 3 the footer is hidden and loading
								// more is switched off.
								if (goodsListBean.getCurPage()< goodsListBean.getTotalPage()) {
									pullListView.mFooterView.show();
									pullListView.setPullLoadEnable(true);
									currentpage = goodsListBean.getCurPage();
								} else {
									pullListView.setPullLoadEnable(false);
									pullListView.mFooterView.hide();
								}
							} else {
								Toast.makeText(instance, "未查询到相关商品信息", Toast.LENGTH_SHORT).show();
							}
							// Runs even on an error code, so the rows already shown are recounted
							// against the cart.
							refrushGoodsList();
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(instance, "获取商品查询信息失败", Toast.LENGTH_SHORT).show();
							// Undoes the increment from onLoadMore so the next load-more retries
							// the same page; page 1 is never decremented.
							if (currentpage > 1) {
								currentpage--;
							}
							stop();
						}
						@Override
						public void onLoading(long total, long current, boolean isUploading) {}
					});
		}
	}

	@Override
	public void onRefresh1() {
		currentpage = 1;
		getgoodsdata();
	}

	@Override
	public void onLoadMore() {
		currentpage++;
		getgoodsdata();
	}

	/**
	 * 根据购物车和商品信息刷新商品查询列表
	 */
	private void refrushGoodsList() {
		// Each row's count is reset, then summed over every cart line with the same goods id; two
		// matching lines with quantities 2 and 3 give a count of 5.
		for (GoodsBean goodsBean : goodsBeans) {
			goodsBean.setNub(0);
			for(ShopCartItemBean shopCartItemBean:shopCartItemBeans){
				if(goodsBean.getGoodsId()==shopCartItemBean.getGoodsId()){
					goodsBean.setNub(goodsBean.getNub()+shopCartItemBean.getQuantity());
				}
			}
		}
		goodsAdapter.notifyDataSetChanged();
	}
	/**
	 * True while an addIntoCart request is pending; taps arriving meanwhile are dropped, not
	 * queued.
	 */
	boolean isgoodsnubchange;
	/**
	 * Cart line matched to the goods in the latest successful response.
	 */
	ShopCartItemBean itemBean=null;
	@Override
	public void onGoodsNubChangeListener(final GoodsBean goodsItemBean,final int type) {
		if(!isgoodsnubchange){
			isgoodsnubchange=true;
			if (appaplication.isOpenNetWork()) {
				RequestParams params = new RequestParams();
				// The flag was already set above, so this early return must clear it again.
				if(goodsItemBean==null){
					isgoodsnubchange=false;
					return;
				}
				switch (type) {
				case 0:
					params.addBodyParameter("quantity", ""+(goodsItemBean.getNub()-1));
					break;
				case 1:
					params.addBodyParameter("quantity", ""+(goodsItemBean.getNub()+1));
					break;
				}
				params.addBodyParameter("productNo", goodsItemBean.getProductNo()+"");
				params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
				params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
				params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
				HttpUtils httpUtils = new HttpUtils(60000);
				httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)+ "/api/v1/customer/addIntoCart", params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BackMessageBean backMessageBean=GsonTools.parseMessage(responseInfo.result);
						if (backMessageBean != null && backMessageBean.getCode() == 1) {
							itemBean=null;
							// If several cart lines share the goods id, the last one found is
							// used.
							for(ShopCartItemBean shopCartItemBean:shopCartItemBeans){
								if (goodsItemBean.getGoodsId()==shopCartItemBean.getGoodsId()) {
									itemBean=shopCartItemBean;
								}
							}
							switch (type) {
							case 0:
								if(itemBean!=null){
									// The cart line is set from the count before it changes, so
									// both end at the same value, e.g. nub 3 gives 2 for each.
									itemBean.setQuantity(goodsItemBean.getNub()-1);
								}
								goodsItemBean.setNub(goodsItemBean.getNub()-1);
								// Once the count reaches zero the matched line is removed from the
								// local cart.
								if(goodsItemBean.getNub()==0){
									shopCartItemBeans.remove(itemBean);
								}
								break;
							case 1:
								if(itemBean!=null){
									itemBean.setQuantity(goodsItemBean.getNub()+1);
								}
								goodsItemBean.setNub(goodsItemBean.getNub()+1);
								// A count that has just become 1 had no matching cart line before,
								// so a new one is built from the goods fields with quantity 1.
								if(goodsItemBean.getNub()==1){
									ShopCartItemBean shopCartItemBeannew=new ShopCartItemBean();
									shopCartItemBeannew.setOrderPrice(goodsItemBean.getOrderPrice());
									shopCartItemBeannew.setGoodsId(goodsItemBean.getGoodsId());
									shopCartItemBeannew.setProductNo(goodsItemBean.getProductNo());
									shopCartItemBeannew.setTitle(goodsItemBean.getTitle());
									shopCartItemBeannew.setQuantity(1);
									shopCartItemBeans.add(shopCartItemBeannew);
								}
								break;
							}
							 goodsAdapter.notifyDataSetChanged();
						 } else if (backMessageBean != null) {
							 toastmess(backMessageBean.getMsg());
						 }
						 // Reached on every success path, so the flag is always cleared when the
						 // server answers.
						 isgoodsnubchange=false;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						isgoodsnubchange=false;
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
				});
			}else{
				isgoodsnubchange=false;
			}
		}
	}

	@Override
	public void onGoodsNubChangeListener(GoodsBean goodsItemBean,
			int type, SimpleDraweeView goodsimage) {
		// The image view is ignored; the change follows the same path as the two-argument version.
		onGoodsNubChangeListener(goodsItemBean, type);
	}

	@Override
	public void onGoodsNubChangeListener2(GoodsBean goodsItemBean,
			int type, SimpleDraweeView goodsimage) {
	}
	GoodsSpecPopu goodsSpecPopu;
	@Override
	public void onGoodsWithSpecNubChangeListener(GoodsBean goodsItemBean) {
		// A new popup is built for each tap with the shared cart list and the login credentials;
		// its finish listener is set after it is shown.
		goodsSpecPopu = new GoodsSpecPopu(instance,goodsItemBean, shopCartItemBeans, appaplication.userLogin.getCusId(), appaplication.userLogin.getLoginToken(), appaplication.userLogin.getUserCode());
		goodsSpecPopu.showAtLocation(pullListView, Gravity.CENTER, 0, 0);
		goodsSpecPopu.setOnGoodsSpecPopuFinishListener(this);
	}

	@Override
	public void onGoodsSpecPopuFinishListener() {
		// Only notifies the adapter; refrushGoodsList is not run, so row counts are not recomputed
		// from the cart here.
		goodsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGoodsWithSpecNubChangeListener2(GoodsBean goodsItemBean) {
	
	}


}
