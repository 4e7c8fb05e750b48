/*
 * Shows one product's details. onCreate reads the product id from the launching Intent, wires
 * views and clicks, then posts a details request. A successful reply is kept in goodsDetailsBean
 * and passed through the Handler to refrushView, which fills the text, the image pager and the
 * stock-dependent cart button. The buy-now and add-to-cart clicks copy fields from that kept bean
 * into a PupoGoodsBean and open a GoodsPupo at the bottom of the screen. The collect icon and the
 * expected-price dialog each post their own request with the user's login fields and report the
 * outcome by toast. All click handlers except collect and back read goodsDetailsBean, so they rely
 * on the details reply having been stored.
 */
package com.valsazo.cdhbusiness.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.adapter.GuanggaoPageAdapter;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.GoodsDetailsBean;
import com.valsazo.cdhbusiness.bean.PupoGoodsBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.valsazo.cdhbusiness.view.BasePop;
import com.valsazo.cdhbusiness.view.ChildViewPager;
import com.valsazo.cdhbusiness.view.GoodsPupo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class GoodsDetailsActivity extends BaseActivity{
	private TextView goodsdetails_titletxt,goodsdetails_pricetxt,goodsdetails_truepricetxt,goodsdetails_guiletxt,
	goodsdetails_titlefubiaotxt,goodsdetails_salenubtxt,goodsdetails_joincarttxt,goodsdetails_buynowtxt,goodsdetails_detailstxt;
	/**
	 * Collect state: 0 shows the plain icon and lets a click send a collect request, 1 shows the
	 * pressed icon and a click does nothing. Only handler message 2, after a successful collect,
	 * sets it to 1.
	 */
	private int iscollect;
	private ChildViewPager goodsdetailstop_viewpager;
	private ImageView goodsdetails_collectionimg;
	private FrameLayout goodsdetails_rootframe;
	private LinearLayout goodsdetails_rootliner;
	/**
	 * Pages for the top image pager, one SimpleDraweeView per picture URL, built in refrushView.
	 */
	private ArrayList<View> guanggaoViews=new ArrayList<View>();
	private GoodsDetailsBean goodsDetailsBean;
	private PupoGoodsBean pupoGoodsBean;
	private GuanggaoPageAdapter guanggaoPageAdapter;
	/**
	 * Product id from the "goodsId" Intent extra, 0 when the extra is absent; it is sent with both
	 * the details request and the collect request.
	 */
	private int goodsId;
	/**
	 * Held as a field so that the success callback in commitSuggestion can dismiss the
	 * expected-price dialog.
	 */
	Dialog dialog;
	private GoodsPupo goodsPupo;
	private BasePop popView;
	/**
	 * Quantity that joinCrat sends as "quantity"; it starts at 1 and nothing in this class changes
	 * it.
	 */
	int goodsnub=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details_activity);
		goodsId=getIntent().getIntExtra("goodsId", 0);
		initView();
		initEvent();
		// Views and listeners must exist before this call, because the reply callback makes
		// goodsdetails_rootframe visible and refrushView writes into the looked-up fields.
		getnetdata();
	}
	
	/**
	 * Posts goodsId, cusId and userCode with a 60000 ms timeout, and only when the network is
	 * reported open; otherwise no request is made. A parsed reply with code 1 shows the root frame
	 * and posts message 1. Any other code toasts the server's msg. An unparsable reply or a
	 * transport failure toasts a fixed failure text.
	 */
	private void getnetdata() {
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("goodsId", goodsId+"");
			params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
			params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
			HttpUtils httpUtils = new HttpUtils(60000);
			httpUtils.send(HttpRequest.HttpMethod.POST,getString(R.string.Url)+"/api/v1/shop/goodsDetails",params,new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					goodsDetailsBean = GsonTools.praseGoodsDetailsBean(responseInfo.result);
					if (goodsDetailsBean != null&&goodsDetailsBean.getCode()==1) {
						// The frame becomes visible here, and its contents are filled a moment
						// later when the handler processes message 1.
						goodsdetails_rootframe.setVisibility(View.VISIBLE);
						handler.sendEmptyMessage(1);
					}else if (goodsDetailsBean != null) {
						toastmess(goodsDetailsBean.getMsg());
					}else {
						toastmess("获取商品信息失败");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					toastmess("获取商品信息失败");
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}
			});
		}
	}
	
	/**
	 * Message 1 fills the page from goodsDetailsBean. Message 2 records a successful collect: it
	 * makes the icon clickable again, shows the pressed image and sets iscollect to 1, matching
	 * what refrushView would draw for state 1.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refrushView();
				break;
			case 2:
				goodsdetails_collectionimg.setClickable(true);
				goodsdetails_collectionimg.setImageResource(R.drawable.btn_collection_pull_press);
				iscollect=1;
			default:
				break;
			}
		}
	};

	/**
	 * The collect icon is set from iscollect first, then the texts are copied from
	 * goodsDetailsBean. A null or empty picture list leaves the pager without an adapter. Stock
	 * decides the cart button: above 0 it shows join_cart and is clickable, and at 0 or below it
	 * shows quehuo and ignores taps.
	 */
	private void refrushView() {
		switch (iscollect) {
		case 0:
			goodsdetails_collectionimg.setImageResource(R.drawable.btn_collection_pull);
			break;
		case 1:
			goodsdetails_collectionimg.setImageResource(R.drawable.btn_collection_pull_press);
			break;

		default:
			break;
		}
		goodsdetails_titletxt.setText(goodsDetailsBean.getTitle());
		// orderPrice goes to the first price view and price to truepricetxt, each prefixed with
		// the rmb string.
		goodsdetails_pricetxt.setText(getString(R.string.rmb)+goodsDetailsBean.getOrderPrice());
		goodsdetails_truepricetxt.setText(getString(R.string.rmb)+goodsDetailsBean.getPrice());
		goodsdetails_titlefubiaotxt.setText(goodsDetailsBean.getCaption());
		ArrayList<String> pics=goodsDetailsBean.getPics();
		if (pics!=null&&pics.size()>0) {
			for (int i = 0; i < pics.size(); i++) {
				SimpleDraweeView view=(SimpleDraweeView) inflater.inflate(R.layout.homepage_top_guangao,null);
				view.setImageURI(Uri.parse(pics.get(i)));
				// guanggaoViews is not cleared here, so each call appends its pages to those
				// already held.
				guanggaoViews.add(view);
			}
			guanggaoPageAdapter=new GuanggaoPageAdapter(guanggaoViews);
			goodsdetailstop_viewpager.setAdapter(guanggaoPageAdapter);
			goodsdetailstop_viewpager.setCurrentItem(0);
		}
		// For example, a stock of 5 shows "库存5" followed by the jian string.
		goodsdetails_salenubtxt.setText("库存"+goodsDetailsBean.getStock()+getString(R.string.jian));
		if (goodsdetails_joincarttxt!=null) {
			if (goodsDetailsBean.getStock()>0) {//有库存
				goodsdetails_joincarttxt.setText(getString(R.string.join_cart));
				goodsdetails_joincarttxt.setClickable(true);
			}else {//没库存了
				goodsdetails_joincarttxt.setText(getString(R.string.quehuo));
				goodsdetails_joincarttxt.setClickable(false);
			}
		}
	}

	/**
	 * The back button, collect icon and both purchase buttons register instance, and the details
	 * and expected-price texts register this; all of these clicks land in onClick below.
	 */
	private void initEvent() {
		leftbutton.setOnClickListener(instance);
		goodsdetails_collectionimg.setOnClickListener(instance);
		goodsdetails_joincarttxt.setOnClickListener(instance);
		goodsdetails_buynowtxt.setOnClickListener(instance);
		goodsdetails_detailstxt.setOnClickListener(this);
		goodsdetails_guiletxt.setOnClickListener(this);
	}

	/**
	 * Sets the title bar and shows the back button, then looks up every view this class writes to.
	 */
	private void initView() {
		bartitle=(TextView) findViewById(R.id.titlecontent);
		bartitle.setText(getString(R.string.goodsdetails));
		leftbutton=(ImageView) findViewById(R.id.titleleft);
		leftbutton.setVisibility(View.VISIBLE);
		
		goodsdetails_rootframe=(FrameLayout) findViewById(R.id.goodsdetails_rootframe);
		goodsdetails_rootliner=(LinearLayout) findViewById(R.id.goodsdetails_rootliner);
		
		goodsdetails_titlefubiaotxt=(TextView) findViewById(R.id.goodsdetails_titlefubiaotxt);
		goodsdetails_titletxt=(TextView) findViewById(R.id.goodsdetails_titletxt);
		goodsdetails_guiletxt=(TextView) findViewById(R.id.goodsdetails_guiletxt);
		goodsdetails_pricetxt=(TextView) findViewById(R.id.goodsdetails_pricetxt);
		goodsdetails_truepricetxt=(TextView) findViewById(R.id.goodsdetails_truepricetxt);
		goodsdetails_collectionimg=(ImageView) findViewById(R.id.goodsdetails_collectionimg);
		goodsdetails_joincarttxt=(TextView) findViewById(R.id.goodsdetails_joincarttxt);
		goodsdetails_buynowtxt=(TextView) findViewById(R.id.goodsdetails_buynowtxt);
		goodsdetails_detailstxt=(TextView) findViewById(R.id.goodsdetails_detailstxt);
		goodsdetailstop_viewpager=(ChildViewPager) findViewById(R.id.goodsdetailstop_viewpager);
		// The pager gets pwidth for both width and height, so it is shown as a square.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pwidth,pwidth);
		goodsdetailstop_viewpager.setLayoutParams(params);
		goodsdetails_salenubtxt=(TextView) findViewById(R.id.goodsdetails_salenubtxt);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goodsdetails_collectionimg:
			switch (iscollect) {
			case 0://未收藏，请求服务器收藏
				collect();
				break;
			case 1://已收藏
				
				break;
			default:
				break;
			}
			
			break;
		case R.id.goodsdetails_buynowtxt://立即购买
			// The popup opens when stock is nonzero or a sub-product list exists. For example,
			// stock 0 with a null list does nothing, and stock 0 with a list still opens it.
			if (goodsDetailsBean.getStock()!=0||goodsDetailsBean.getGoodsSubProBeans()!=null) {
				pupoGoodsBean=new PupoGoodsBean();
				pupoGoodsBean.setGoodsSubProBeans(goodsDetailsBean.getGoodsSubProBeans());
				pupoGoodsBean.setPic(goodsDetailsBean.getPic());
				pupoGoodsBean.setOrderPrice(goodsDetailsBean.getOrderPrice());
				pupoGoodsBean.setProductNo(goodsDetailsBean.getProductNo());
				pupoGoodsBean.setTitle(goodsDetailsBean.getTitle());
				// Buy-now and add-to-cart build the same PupoGoodsBean and differ only in this
				// last argument: 2 here and 1 for the cart.
				goodsPupo=new GoodsPupo(instance,pupoGoodsBean,appaplication.userLogin,2);
				goodsPupo.showAtLocation(goodsdetails_rootliner,Gravity.BOTTOM,0,0);
				
			}
			break;
		case R.id.goodsdetails_joincarttxt://加入购物车按钮
			if (goodsDetailsBean.getStock()!=0||goodsDetailsBean.getGoodsSubProBeans()!=null) {
				pupoGoodsBean=new PupoGoodsBean();
				pupoGoodsBean.setGoodsSubProBeans(goodsDetailsBean.getGoodsSubProBeans());
				pupoGoodsBean.setPic(goodsDetailsBean.getPic());
				pupoGoodsBean.setOrderPrice(goodsDetailsBean.getOrderPrice());
				pupoGoodsBean.setProductNo(goodsDetailsBean.getProductNo());
				pupoGoodsBean.setTitle(goodsDetailsBean.getTitle());
				goodsPupo=new GoodsPupo(instance,pupoGoodsBean,appaplication.userLogin,1);
				goodsPupo.showAtLocation(goodsdetails_rootliner,Gravity.BOTTOM,0,0);
			}
			break;
		case R.id.titleleft:
			finish();
			break;
		case R.id.goodsdetails_detailstxt:
			//跳转网页
			Intent intent = new Intent(GoodsDetailsActivity.this,GoodsDetailsWebActivity.class);
			// The "url" key is the one GoodsDetailsWebActivity reads in its onCreate.
			intent.putExtra("url", goodsDetailsBean.getDetailsUrl());
			startActivity(intent);
			break;
		case R.id.goodsdetails_guiletxt://期望价格弹出对话框
			showGldwDialog();
			
			break;
		default:
			break;
		}
	}

	/**
	 * Posts productNo, goodsnub and the login fields to addIntoCart when the network is open. A
	 * reply with code 1 dismisses popView, and the server's msg is toasted in every parsed case.
	 */
	private void joinCrat() {
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("productNo", goodsDetailsBean.getProductNo()+"");
			params.addBodyParameter("quantity", goodsnub+"");
			params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
			params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
			params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
			HttpUtils utils = new HttpUtils(60000);
			utils.send(HttpRequest.HttpMethod.POST,getString(R.string.Url)+"/api/v1/customer/addIntoCart",params,new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BackMessageBean backMessageBean = GsonTools.parseMessage(responseInfo.result);
					if (backMessageBean!=null&&backMessageBean.getCode()==1) {
						popView.dismiss();
					}
					toastmess(backMessageBean.getMsg());
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					toastmess("加入购物车失败");
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
			});
			
		}
		
	}

	/**
	 * 收藏商品请求服务器
	 */
	private void collect() {
		if (appaplication.isOpenNetWork()) {
			// An empty cusId means no logged-in user, so the login screen opens and no request is
			// sent.
			if (StringUtils.isEmpty(appaplication.userLogin.getCusId())){//未登录
				Intent intent = new Intent(GoodsDetailsActivity.this,LoginActiivty.class);
				startActivity(intent);
			}else {
				// The icon stays unclickable while the request is in flight, so repeated taps
				// cannot send duplicates. Both the success and failure callbacks make it clickable
				// again.
				goodsdetails_collectionimg.setClickable(false);
				RequestParams params = new RequestParams();
				params.addBodyParameter("goodsId", goodsId+"");
				params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
				params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
				params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
				HttpUtils httpUtils = new HttpUtils(60000);
				httpUtils.send(HttpRequest.HttpMethod.POST,getString(R.string.Url)+"/api/v1/customer/addCollectionCheck",params,new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						goodsdetails_collectionimg.setClickable(true);
						BackMessageBean backMessageBean = GsonTools.parseMessage(responseInfo.result);
						if (backMessageBean!=null&&backMessageBean.getCode()==1) {
							// On success the icon is updated through handler message 2, and the
							// toast follows.
							handler.sendEmptyMessage(2);
							toastmess("收藏成功");
						}else if (backMessageBean!=null) {
							toastmess(backMessageBean.getMsg());
						}else {
							toastmess("收藏失败");
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						goodsdetails_collectionimg.setClickable(true);
						toastmess("收藏失败");
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}
				});
			}
			
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// This check runs on every resume, including a return from the login screen. An empty
		// cusId starts WelcomeActivity, and this activity is not finished.
		if(StringUtils.isEmpty(appaplication.userLogin.getCusId())){
			startActivity(new Intent(this,WelcomeActivity.class));
		}
	}
	
	/**
	 * 显示期望价格dialog
	 */
	private void showGldwDialog() {
		// show() is called before the window's setContentView so that the inflated layout replaces
		// the dialog's built-in content. Because the dialog is not cancelable, only the delete
		// frame or a successful submit closes it.
		FrameLayout dialogView = (FrameLayout) LayoutInflater.from(instance).inflate(R.layout.goods_det_gldw_dialog,null);
		dialog = new AlertDialog.Builder(instance).create();
		dialog.show();
		dialog.getWindow().setContentView(dialogView);
		dialog.setCancelable(false);
		final EditText gldw_dialog_edt = (EditText) dialogView.findViewById(R.id.gldw_dialog_edt);
		FrameLayout gldw_dialog_deletfram = (FrameLayout) dialogView.findViewById(R.id.gldw_dialog_deletfram);
		gldw_dialog_deletfram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		TextView gldw_dialog_btn = (TextView) dialogView.findViewById(R.id.gldw_dialog_btn);
		gldw_dialog_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {//点击确定按钮
				// Empty input only toasts a prompt, and the dialog stays open.
				if (!StringUtils.isEmpty(gldw_dialog_edt.getText().toString())) {
					commitSuggestion(gldw_dialog_edt.getText().toString());
				}else {
					toastmess("请先填写期望价格");
				}
				
			}
		});
	}
	
	/**
	 * Posts the typed text as "content" along with the login fields to feedBackCheck. Code 1
	 * toasts success and dismisses the dialog. Any other outcome toasts a message and leaves the
	 * dialog open, so the user can edit and send again.
	 */
	private void commitSuggestion(String content) {
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
			params.addBodyParameter("loginToken",appaplication.userLogin.getLoginToken() );
			params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
			params.addBodyParameter("content", content);
			HttpUtils utils = new HttpUtils(60000);
			utils.send(HttpRequest.HttpMethod.POST,getString(R.string.Url)+"/api/v1/customer/feedBackCheck",params,new RequestCallBack<String>() {

				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BackMessageBean backMessageBean = GsonTools.parseMessage(responseInfo.result);
					if (backMessageBean!=null) {
						if (backMessageBean.getCode()==1) {
							toastmess("提交成功");
							if (dialog!=null) {
								dialog.dismiss();
							}
						}else {
							toastmess(backMessageBean.getMsg());
						}
					}else {
						toastmess("提交失败");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					toastmess("提交失败");
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
			});
		}
	}

}
