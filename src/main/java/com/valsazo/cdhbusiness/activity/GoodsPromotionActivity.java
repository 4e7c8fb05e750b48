/*
 * Shows a paged grid of promotion goods and lets the user change each good's cart quantity from
 * the grid. onCreate builds the views, wires this activity in as every listener and posts for page
 * 1. Header pulls restart at page 1 and footer pulls fetch the next page. Each onResume reloads
 * the server cart into shopCartItemBeans, and refrushGoodsList copies those quantities onto the
 * grid goods. Quantity taps run one request at a time behind isgoodsnubchange and change local
 * counts only after the server confirms; goods with specs open a popup that shares the same cart
 * list.
 */
package com.valsazo.cdhbusiness.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.adapter.HomepageGridAdapter;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.GoodsBean;
import com.valsazo.cdhbusiness.bean.GoodsListBean;
import com.valsazo.cdhbusiness.bean.ShopCartItemBean;
import com.valsazo.cdhbusiness.bean.ShopCartListBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.intece.OnGoodsNubChangeListener;
import com.valsazo.cdhbusiness.intece.OnGoodsSpecPopuFinishListener;
import com.valsazo.cdhbusiness.intece.OnGoodsWithSpecNubChangeListener;
import com.valsazo.cdhbusiness.view.GoodsSpecPopu;
import com.valsazo.cdhbusiness.view.PullToRefreshView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * The activity is its own handler for pull-to-refresh, for the grid's count and spec buttons, and
 * for the spec popup closing.
 */
public class GoodsPromotionActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		OnGoodsNubChangeListener,
		OnGoodsWithSpecNubChangeListener,
		OnGoodsSpecPopuFinishListener{
	
	private PullToRefreshView mPullToRefreshView;
	private GridView goods_promotiongridview;
	private HomepageGridAdapter<GoodsBean> homepageGridAdapter;
	/**
	 * Goods shown in the grid; it is handed to the adapter in initView and is only changed in
	 * place (clear, addAll, setNub), never reassigned.
	 */
	private ArrayList<GoodsBean> goodsBeans=new ArrayList<>();
	/**
	 * One-based page number sent as curPage.
	 */
	private int currentpage=1;
	/**********商品数量更新接口******/
	private GoodsSpecPopu goodsSpecPopu;
	/**
	 * Local copy of the server cart: replaced on each cart fetch, edited after confirmed quantity
	 * changes, and passed to the spec popup.
	 */
	private ArrayList<ShopCartItemBean> shopCartItemBeans=new ArrayList<>();
	/**
	 * Busy flag for quantity changes. A tap while it is set is dropped; every path out of
	 * onGoodsNubChangeListener clears it, and so does onResume.
	 */
	boolean isgoodsnubchange;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_promotion_activity);
		initView();
		initEvent();
		// Runs after initView and initEvent because its callbacks use mPullToRefreshView and the
		// adapter.
		getgriddata();
	}

	private void initView() {
		bartitle=(TextView) findViewById(R.id.titlecontent);
		bartitle.setText(getString(R.string.promotion));
		leftbutton=(ImageView) findViewById(R.id.titleleft);
		leftbutton.setVisibility(View.VISIBLE);
		
		mPullToRefreshView=(PullToRefreshView) findViewById(R.id.goods_promotion_pullview);
		
		goods_promotiongridview=(GridView) findViewById(R.id.goods_promotiongridview);
		homepageGridAdapter=new HomepageGridAdapter<GoodsBean>(instance, goodsBeans,appaplication.userLogin.getCusId());
		goods_promotiongridview.setAdapter(homepageGridAdapter);
		
	}
	
	private void initEvent(){
		leftbutton.setOnClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		homepageGridAdapter.setOnGoodsNubChangeListener(this);
		homepageGridAdapter.setOnGoodsWithSpecNubChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void getgriddata(){
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("type", "promotion");
			params.addBodyParameter("curPage", ""+currentpage);
			params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
			// The 60000 passed here is the request timeout in milliseconds.
			HttpUtils utils = new HttpUtils(60000);
			utils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)+ "/api/v1/shop/goodsList", params,new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							toastmess("数据获取失败");
							mPullToRefreshView.onHeaderRefreshComplete();
							mPullToRefreshView.onFooterRefreshComplete();
							// A failed load-more asks for the same page again next time.
							if (currentpage>1) {
								currentpage--;
							}
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,boolean isUploading) {
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> arg0) {
							// The old page-1 list stays on screen until the reply arrives; it is
							// cleared even when parsing then fails, which leaves the grid empty.
							if(currentpage==1)
								goodsBeans.clear();
							GoodsListBean resultBean = GsonTools.praseGoodsListBean(arg0.result);
							if (resultBean!=null&&resultBean.getCode()==1) {
								
								ArrayList<GoodsBean> beans=resultBean.getGoodsBeans();
								if (beans!=null&&beans.size()>0) {
									goodsBeans.addAll(beans);
									// The footer shows only while pages remain, e.g. curPage 2 of
									// totalPage 3 shows it and 3 of 3 hides it; an empty page
									// leaves it as it was.
									if (resultBean.getCurPage()<resultBean.getTotalPage())
										mPullToRefreshView.showfooter();
									else {
										mPullToRefreshView.hidfooter();
									}
								}
							}
							else if (resultBean!=null) {
								toastmess(resultBean.getMsg());
							}
							// Counts come from the cart, also for goods of a page loaded after it.
							refrushGoodsList();
							mPullToRefreshView.onHeaderRefreshComplete();
							mPullToRefreshView.onFooterRefreshComplete();
						}
					});
		}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number is advanced before the request is sent; a failed request steps it back.
		currentpage++;
		getgriddata();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		currentpage=1;
		getgriddata();
	}
	/************商品数量更新以及规格都接口******/
	@Override
	public void onGoodsNubChangeListener(GoodsBean goodsItemBean, int type,
			SimpleDraweeView addimage) {

	}

	@Override
	public void onGoodsWithSpecNubChangeListener(GoodsBean goodsItemBean) {
		// The popup gets the shared cart list and the login fields, so its changes land in the
		// same shopCartItemBeans.
		goodsSpecPopu= new GoodsSpecPopu(instance,goodsItemBean,shopCartItemBeans, appaplication.userLogin.getCusId(), appaplication.userLogin.getLoginToken(),appaplication.userLogin.getUserCode());
		goodsSpecPopu.showAtLocation(pullListView, Gravity.CENTER, 0, 0);
		goodsSpecPopu.setOnGoodsSpecPopuFinishListener(this);
	}

	@Override
	public void onGoodsWithSpecNubChangeListener2(GoodsBean goodsItemBean) {

	}

	@Override
	public void onGoodsSpecPopuFinishListener() {
		// Redraws so the counts reflect changes made inside the popup.
		homepageGridAdapter.notifyDataSetChanged();
	}
	/*******************商品数量加减接口*******************/
	@Override
	protected void onResume() {
		super.onResume();
		// Clears any busy state left over, then reloads the cart so the counts match what the
		// server cart now holds.
		isgoodsnubchange=false;
		initShopCart1();
	}

	ShopCartItemBean itemBean = null;
	@Override
	public void onGoodsNubChangeListener2(final GoodsBean goodsItemBean, int type,SimpleDraweeView addimage) {

	}

	@Override
	public void onGoodsNubChangeListener(final GoodsBean goodsItemBean, final int type) {
		// Only one quantity request may be in flight; a second tap returns at once.
		if (isgoodsnubchange) {
			return;
		}
		else {
			isgoodsnubchange=true;
		}
		if (appaplication.isOpenNetWork()) {
			// Decrementing a good whose count is 1 (nub 1, type 0) deletes the cart item through
			// delCartItem instead of sending quantity 0.
			if (goodsItemBean.getNub()-1==0&&type==0) {
				// 清空产品到购物车
				RequestParams requestParams = new RequestParams();
				if (goodsItemBean==null) {
					isgoodsnubchange=false;
					return;
				}
				requestParams.addBodyParameter("cusId",appaplication.userLogin.getCusId());
				requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
				requestParams.addBodyParameter("userCode",appaplication.userLogin.getUserCode());
				String productNos="";
				{
					productNos=productNos+goodsItemBean.getProductNo();
				}
				requestParams.addBodyParameter("productNo",productNos+"");
				HttpUtils utils=new HttpUtils(60000);
				utils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)+ "/api/v1/customer/delCartItem", requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0,String arg1) {
								toastmess("删除失败");
								isgoodsnubchange=false;
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onLoading(long total, long current,boolean isUploading) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								BackMessageBean resultBean = GsonTools.parseMessage(arg0.result);
								if (resultBean!=null&&resultBean.getCode()==1) {
									itemBean=null;
									// The loop keeps the last cart entry whose goodsId matches, or
									// null if none does.
									for (ShopCartItemBean cartItemBean :shopCartItemBeans) {
										if (cartItemBean.getGoodsId()==goodsItemBean.getGoodsId()) {
											itemBean=cartItemBean;
										}
									}
									if (itemBean!=null)
										itemBean.setQuantity(goodsItemBean.getNub()-1);
									goodsItemBean.setNub(goodsItemBean.getNub()-1);
									if (goodsItemBean.getNub()==0) {
										// When no entry matched, itemBean is null and the remove
										// does nothing.
										shopCartItemBeans.remove(itemBean);
									}
									homepageGridAdapter.notifyDataSetChanged();
								} else if (resultBean!=null) {
									toastmess(resultBean.getMsg());
								}
								isgoodsnubchange=false;
							}

							
						});
			}
			else {
				RequestParams requestParams = new RequestParams();
				if (goodsItemBean==null) {
					isgoodsnubchange=false;
					return;
				}
				// Type 0 decrements and type 1 increments; the new absolute quantity is sent, e.g.
				// nub 3 with type 1 sends "4". Other types send no quantity.
				switch (type) {
				case 0:
					requestParams.addBodyParameter("quantity", ""+(goodsItemBean.getNub()-1));
					break;
				case 1:
					requestParams.addBodyParameter("quantity", "" + (goodsItemBean.getNub()+1));
					break;
				default:
					break;
				}
				requestParams.addBodyParameter("productNo","" + goodsItemBean.getProductNo());
				requestParams.addBodyParameter("cusId",appaplication.userLogin.getCusId());
				requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
				requestParams.addBodyParameter("userCode",appaplication.userLogin.getUserCode());
				HttpUtils utils = new HttpUtils();
				utils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)+ "/api/v1/customer/addIntoCart", requestParams,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								isgoodsnubchange=false;
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onLoading(long total, long current,boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> arg0) {
								BackMessageBean resultBean = GsonTools.parseMessage(arg0.result);
								if (resultBean!=null&&resultBean.getCode()==1) {
									itemBean=null;
									for (ShopCartItemBean cartItemBean :shopCartItemBeans) {
										if (cartItemBean.getGoodsId()==goodsItemBean.getGoodsId()) {
											itemBean=cartItemBean;
										}
									}
									// Local counts move only here, after the server answers with
									// code 1, so a failed request leaves the display unchanged.
									switch (type) {
									case 0:
										if (itemBean!=null)
											itemBean.setQuantity(goodsItemBean.getNub()-1);
										goodsItemBean.setNub(goodsItemBean.getNub()-1);
										if (goodsItemBean.getNub()==0) {
											shopCartItemBeans.remove(itemBean);
										}
										break;
									case 1:

										if (itemBean!=null)
											itemBean.setQuantity(goodsItemBean.getNub()+1);
										goodsItemBean.setNub(goodsItemBean.getNub()+1);
										// The first unit added (count going from 0 to 1) also
										// shows a toast and adds a new local cart entry with
										// quantity 1, copied from the good.
										if (goodsItemBean.getNub()==1) {
											toastmess(getResources().getString(R.string.addshopcart_success));

											ShopCartItemBean tbean=new ShopCartItemBean();
											tbean.setOrderPrice(goodsItemBean.getOrderPrice());
											tbean.setGoodsId(goodsItemBean.getGoodsId());
											tbean.setProductNo(goodsItemBean.getProductNo());
											tbean.setTitle(goodsItemBean.getTitle());
											tbean.setQuantity(1);
											shopCartItemBeans.add(tbean);
										}


										break;
									}
									homepageGridAdapter.notifyDataSetChanged();
								} else if (resultBean!=null) {
									toastmess(resultBean.getMsg());
								}
								isgoodsnubchange=false;
							}

						});
			}
		} else {
			isgoodsnubchange=false;
		}
	}
	
	/**
	 * Fetches the whole server cart and replaces shopCartItemBeans with it; failures are ignored
	 * and leave the old list in place.
	 */
	private void initShopCart1() {
		if (appaplication.isOpenNetWork()) {
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("cusId",appaplication.userLogin.getCusId());
			requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
			requestParams.addBodyParameter("userCode",appaplication.userLogin.getUserCode());
			HttpUtils utils=new HttpUtils(60000);
			utils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)+ "/api/v1/customer/cart", requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0,String arg1) {
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// The list is cleared before parsing, so an unreadable reply leaves
							// the local cart empty, and the goods are recounted only on code 1.
							shopCartItemBeans.clear();
							ShopCartListBean resultBean = GsonTools.praseShopCartListBean(arg0.result);
							if (resultBean!=null&&resultBean.getCode()==1) {
								ArrayList<ShopCartItemBean> tshopCartItemBeans=resultBean.getShopCartItemBeans();
								if (tshopCartItemBeans!=null&&tshopCartItemBeans.size()>0) {
									shopCartItemBeans.addAll(tshopCartItemBeans);
								}
								refrushGoodsList();
							}
						}
					});
		}
	}
	
	/**
	 * Resets each good's count to 0, then adds the quantities of all cart entries with the same
	 * goodsId. For example, entries of good 7 with quantities 2 and 1 give nub 3, and a good with
	 * no entry stays at 0.
	 */
	private void refrushGoodsList() {
		for (GoodsBean goodsBean : goodsBeans) {
			goodsBean.setNub(0);
			for (ShopCartItemBean shopCartItemBean : shopCartItemBeans) {
				if (goodsBean.getGoodsId()==shopCartItemBean.getGoodsId()) {
					goodsBean.setNub(goodsBean.getNub()+shopCartItemBean.getQuantity());
				}
			}
		}
		homepageGridAdapter.notifyDataSetChanged();
	}

}
