/*
 * Shows the customer's shopping cart. It loads items from a server, lets the user select, re-count
 * and delete them, and totals the selected items against a minimum order amount before passing
 * their cart item ids to the order confirmation screen. Each resume checks the login token and
 * reloads the cart; the load response goes through the Handler, which refills the item list, marks
 * every item selected and updates the cart badge. Selection, quantity and delete actions all
 * change shopCartItemBeans, notify the adapter, then recompute the total, which initType2 compares
 * with the delivery minimum to enable or disable the submit button.
 */
package com.valsazo.cdhbusiness.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.MainActivity;
import com.valsazo.cdhbusiness.adapter.ShopCartAdapter;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.PersonalInfoBean;
import com.valsazo.cdhbusiness.bean.ShopCartItemBean;
import com.valsazo.cdhbusiness.bean.ShopCartListBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.valsazo.cdhbusiness.intece.OnShopCartDelectListener;
import com.valsazo.cdhbusiness.intece.OnShopCartItemSelectListener;
import com.valsazo.cdhbusiness.intece.OnShopCartNubChangeListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives item selection, delete and quantity callbacks from the list adapter, and view clicks
 * through onClick; rightbutton, appaplication and instance are not declared here and come from
 * BaseActivity.
 */
public class ShoppingCarActivity extends BaseActivity implements
		OnShopCartItemSelectListener,OnShopCartDelectListener,OnShopCartNubChangeListener {

	private ListView shoppingcar_list;
	private TextView shoppingcar_commitorder_txt, shoppingcar_allprice_txt,
			titlecontent;
	private ImageView shoppingcar_selectall_img;
	private FrameLayout shoppingcar_mainfram;
	/**
	 * Mirrors the select-all icon; onResume resets it to false so that the SelectAll call after
	 * each load flips it to true.
	 */
	private boolean isselectall;
	/**
	 * Minimum order amount minus the selected total, as last computed by initType2.
	 */
	private double diff_price;
	private Double limit_price;
	/**
	 * Formats every displayed amount with exactly two decimals, so 13.5 shows as "13.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * The cart rows; the same list object is handed to the adapter, and each change to it here is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<ShopCartItemBean> shopCartItemBeans = new ArrayList<ShopCartItemBean>();
	private ShopCartAdapter<ShopCartItemBean> shopCratAdapter;

	/**
	 * Set while a quantity change request is in flight, so a second tap is ignored until the first
	 * one succeeds or fails.
	 */
	boolean isgoodsnubchange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcar_activity);
		// Views must be looked up before initEvent attaches listeners and before the adapter is
		// set on shoppingcar_list.
		initView();
		initEvent();
		shopCratAdapter = new ShopCartAdapter<ShopCartItemBean>(instance,
				shopCartItemBeans);
		shopCratAdapter.setOnShopCartDelectListener(this);
		shopCratAdapter.setOnShopCartItemSelectListener(this);
		shopCratAdapter.setOnShopCartNubChangeListener(this);
		shoppingcar_list.setAdapter(shopCratAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The token check and the cart reload are two independent async requests, so their
		// responses can arrive in either order.
		checkToken();
		isselectall = false;
		getnetdata();
	}

	/**
	 * Posts the customer credentials to the cart endpoint with a 60,000 ms timeout; with no
	 * network nothing is sent and the list keeps its current rows.
	 */
	private void getnetdata() {

		if (appaplication.isOpenNetWork()) {

			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("cusId",
					appaplication.userLogin.getCusId());
			requestParams.addBodyParameter("loginToken",
					appaplication.userLogin.getLoginToken());

			requestParams.addBodyParameter("userCode",
					appaplication.userLogin.getUserCode());
			HttpUtils httputils = new HttpUtils(60 * 1000);
			httputils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)
					+ "/api/v1/customer/cart", requestParams,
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
							// The raw JSON string goes to the Handler with what = 1, the only code
							// handleMessage acts on.
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = responseInfo.result;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed load only shows a toast; the list and totals stay as they
							// were.
							toastmess("获取购物车信息失败");
						}
					});
		}
	}

	/**
	 * Toggles select-all: when turning on it marks every row selected and sums their subtotals,
	 * for example 12.00 + 8.50 = 20.50, then sets the total text and submit button; when turning
	 * off it clears every row and shows 0.00.
	 */
	private void SelectAll() {
		isselectall = !isselectall;
		if (isselectall) {
			shoppingcar_selectall_img
					.setImageResource(R.drawable.btn_select_selected);
			double allprice = 0.00;
			if (shopCartItemBeans != null && shopCartItemBeans.size() > 0) {
				for (int i = 0; i < shopCartItemBeans.size(); i++) {
					shopCartItemBeans.get(i).setIsselect(1);
					allprice += shopCartItemBeans.get(i).getSubTotal();
				}
				shopCratAdapter.notifyDataSetChanged();
				initType2(allprice);
				shoppingcar_allprice_txt.setText(getString(R.string.rmb)
						+ df.format(allprice));
			} else {
				// With an empty cart the icon falls back to unselected even though isselectall has
				// just become true.
				shoppingcar_selectall_img
						.setImageResource(R.drawable.btn_select_normal);
				initType2(0.00);
			}
		} else {
			shoppingcar_selectall_img
					.setImageResource(R.drawable.btn_select_normal);
			if (shopCartItemBeans != null && shopCartItemBeans.size() > 0) {
				for (int i = 0; i < shopCartItemBeans.size(); i++) {
					shopCartItemBeans.get(i).setIsselect(0);
				}
				shopCratAdapter.notifyDataSetChanged();
				shoppingcar_allprice_txt.setText(getString(R.string.rmb)
						+ df.format(0.00));
			}
			initType2(0.00);
		}
	}
 
	private void initEvent() {
		// The activity is passed as the click listener, so all three views are dispatched through
		// onClick by view id.
		shoppingcar_selectall_img.setOnClickListener(this);
		shoppingcar_commitorder_txt.setOnClickListener(this);
		rightbutton.setOnClickListener(this);
	}

	private void initView() {

		// The title bar's right button is reused here as a delete button.
		rightbutton = (ImageView) findViewById(R.id.titleright);
		rightbutton.setVisibility(View.VISIBLE);
		rightbutton.setImageResource(R.drawable.shopcart_delete);

		shoppingcar_mainfram = (FrameLayout) findViewById(R.id.shoppingcar_mainfram);
		titlecontent = (TextView) findViewById(R.id.titlecontent);
		titlecontent.setText(getString(R.string.shoppingcart));
		shoppingcar_list = (ListView) findViewById(R.id.shoppingcar_list);
		shoppingcar_selectall_img = (ImageView) findViewById(R.id.shoppingcar_selectall_img);
		shoppingcar_allprice_txt = (TextView) findViewById(R.id.shoppingcar_allprice_txt);
		shoppingcar_commitorder_txt = (TextView) findViewById(R.id.shoppingcar_commitorder_txt);
	}

	/**
	 * Parses the delivery minimum from the logged-in user on every call; Double.parseDouble throws
	 * if that value is null or not numeric. With a minimum of 30.00 and subtotal 22.50, diff_price
	 * is 7.50: if appaplication.isbuy is set the button still reads submit and is clickable,
	 * otherwise it shows the shortfall text with "7.50", turns gray and is not clickable. A
	 * subtotal of 30.00 gives 0, which is not above zero, so submit is enabled.
	 */
	private void initType2(double subtotal) {
	
		limit_price = Double.parseDouble(appaplication.userLogin
				.getDeliveryAmount());
		diff_price = limit_price - subtotal;
		if (diff_price > 0) {
			if(appaplication.isbuy){
				shoppingcar_commitorder_txt.setText("提交订单");
				shoppingcar_commitorder_txt
				.setBackground(getResources().getDrawable(
						R.drawable.button_tran_green_gray));
				shoppingcar_commitorder_txt.setClickable(true);
			}else{
				shoppingcar_commitorder_txt.setText(getString(R.string.haicha)
						+ getString(R.string.rmb) + df.format(diff_price)
						+ getString(R.string.qiding));
				shoppingcar_commitorder_txt
				.setBackground(getResources().getDrawable(
						R.drawable.button_tran_gray_gray));
				shoppingcar_commitorder_txt.setClickable(false);
			}			
		} else {
			shoppingcar_commitorder_txt.setText("提交订单");
			shoppingcar_commitorder_txt
					.setBackground(getResources().getDrawable(
							R.drawable.button_tran_green_gray));
			shoppingcar_commitorder_txt.setClickable(true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titleright://删除
			// Delete is only offered when at least one row has isselect == 1; otherwise a toast
			// asks the user to select items first.
			boolean isselectone = false;
			for(int i=0;i<shopCartItemBeans.size();i++){
				if(shopCartItemBeans.get(i).getIsselect()==1){
					isselectone=true;
				}
			}
			if(isselectone){
				showDelectDialog();
			}else{
				toastmess("请先选择要删除的商品");
			}
			break;
		case R.id.shoppingcar_selectall_img://全选

			// Repeats the SelectAll logic inline; here an empty cart leaves the icon in its new
			// state and skips the button update when turning on.
			isselectall = !isselectall;
			if (isselectall) {
				shoppingcar_selectall_img
						.setImageResource(R.drawable.btn_select_selected);
				double allprice = 0.00;
				if (shopCartItemBeans != null && shopCartItemBeans.size() > 0) {
					for (int i = 0; i < shopCartItemBeans.size(); i++) {
						shopCartItemBeans.get(i).setIsselect(1);
						allprice += shopCartItemBeans.get(i).getSubTotal();
					}
					shopCratAdapter.notifyDataSetChanged();
					initType2(allprice);
					shoppingcar_allprice_txt.setText("￥" + df.format(allprice));
				}
			} else {
				shoppingcar_selectall_img
						.setImageResource(R.drawable.btn_select_normal);
				if (shopCartItemBeans != null && shopCartItemBeans.size() > 0) {
					for (int i = 0; i < shopCartItemBeans.size(); i++) {
						shopCartItemBeans.get(i).setIsselect(0);
					}
					shopCratAdapter.notifyDataSetChanged();
					shoppingcar_allprice_txt.setText(getString(R.string.rmb) + df.format(0.00));
				}
				initType2(0.00);
			}
			break;
		case R.id.shoppingcar_commitorder_txt://提交订单
			//获取要提交的购物车集合
			ArrayList<String> lists=new ArrayList<String>();
			for(int i=0;i<shopCartItemBeans.size();i++){
				if(shopCartItemBeans.get(i).getIsselect()==1){
					lists.add(shopCartItemBeans.get(i).getCartItemId()+"");
				}
			}
			if(lists.size()==0){
				toastmess("还未选择任何商品");
			}else{
				Intent intent=new Intent(this, ConfirmOrderActivity.class);
				intent.putStringArrayListExtra("itemIds", lists);
				this.startActivity(intent);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onShopCartItemSelect() {
		double allprice = 0.00;
		int i=0;
		for(int xs=0;xs<shopCartItemBeans.size();xs++){
			if(shopCartItemBeans.get(xs).getIsselect()==1){
				i++;
				allprice += shopCartItemBeans.get(xs).getSubTotal();
			}else{
				shopCartItemBeans.get(xs).setIsselect(0);
			}
		}		
		if (i==shopCartItemBeans.size()) {
			shoppingcar_selectall_img
					.setImageResource(R.drawable.btn_select_selected);
			isselectall = true;
		}else{
			isselectall = false;
			shoppingcar_selectall_img.setImageResource(R.drawable.btn_select_normal);
		}
	
		shoppingcar_allprice_txt.setText("￥" + df.format(allprice));
		initType2(allprice);
	}
	
	/**
	 * Deletion runs only from the positive button; the negative button just dismisses the dialog.
	 */
	private void showDelectDialog() {
			AlertDialog.Builder builder= new  AlertDialog.Builder(instance);
			builder.setTitle("确定删除吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					delectItems();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
	}

	/**
	 * Sends the productNo of every selected row in one request, joined by commas with the trailing
	 * comma trimmed, so rows P1 and P2 give "P1,P2"; if nothing is selected it toasts and returns
	 * before any request.
	 */
	protected void delectItems() {
		if (appaplication.isOpenNetWork()) {
			final RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("cusId",
					appaplication.userLogin.getCusId());
			requestParams.addBodyParameter("loginToken",
					appaplication.userLogin.getLoginToken());

			requestParams.addBodyParameter("userCode",
					appaplication.userLogin.getUserCode());
			String productNoids = "";
			for (int i = 0; i < shopCartItemBeans.size(); i++) {
				if (shopCartItemBeans.get(i).getIsselect() == 1) {
					productNoids = productNoids
							+ shopCartItemBeans.get(i).getProductNo() + ",";
				}
			}
			if (productNoids.endsWith(",")) {
				productNoids = productNoids.substring(0,
						productNoids.length() - 1);
			}
			if (StringUtils.isEmpty(productNoids)) {
				toastmess("请先选择要删除的商品");
				return;
			}
			requestParams.addBodyParameter("productNo", "" + productNoids);

			HttpUtils httputils = new HttpUtils(60 * 1000);
			httputils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)
							+ "/api/v1/customer/delCartItem",
							requestParams, new RequestCallBack<String>() {

								@Override
								public void onStart() {

								}

								@Override
								public void onLoading(long total,
										long current, boolean isUploading) {

								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									BackMessageBean parseMessage = GsonTools
											.parseMessage(responseInfo.result);
									if (parseMessage != null
											&& parseMessage.getCode() == 1) {
										toastmess("删除成功");
										//刷新列表 
										List<ShopCartItemBean> lists=new ArrayList<ShopCartItemBean>();
										for(int i=0;i<shopCartItemBeans.size();i++){
											if(shopCartItemBeans.get(i).getIsselect()==1){
												lists.add(shopCartItemBeans.get(i));
											}
										}
										shopCartItemBeans.removeAll(lists);
										shopCratAdapter.notifyDataSetChanged();
										onShopCartItemSelect();
										changeMainCartNub();
									}else if (parseMessage != null) {
										// A non-success reply shows the server message; an
										// unparseable reply shows nothing.
										toastmess(parseMessage.getMsg());
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									toastmess("删除失败");
								}
							});
		}
	}
	
	/**
	 * pos is the list index at the time of the tap. On success, the entry that was at that index
	 * is removed, wherever it stands in the list by then.
	 */
	protected void delect(String productid, final int pos) {
		// The row object is captured before the request so the later removal matches by object,
		// not by index.
		if (appaplication.isOpenNetWork()) {
			final ShopCartItemBean item = shopCartItemBeans.get(pos);
			final RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("cusId",
					appaplication.userLogin.getCusId());
			requestParams.addBodyParameter("loginToken",
					appaplication.userLogin.getLoginToken());

			requestParams.addBodyParameter("userCode",
					appaplication.userLogin.getUserCode());
			requestParams.addBodyParameter("productNo", "" + productid);

			HttpUtils httputils = new HttpUtils(60 * 1000);
			httputils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)
							+ "/api/v1/customer/delCartItem",
							requestParams, new RequestCallBack<String>() {

								@Override
								public void onStart() {

								}

								@Override
								public void onLoading(long total,
										long current, boolean isUploading) {

								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									BackMessageBean parseMessage = GsonTools
											.parseMessage(responseInfo.result);
									if (parseMessage != null
											&& parseMessage.getCode() == 1) {
										toastmess("删除成功");
										// Removing the entry must come before onShopCartItemSelect
										// so that the totals exclude the deleted row.
										shopCartItemBeans.remove(item);
										shopCratAdapter.notifyDataSetChanged();
										onShopCartItemSelect();
										changeMainCartNub();
									}else if (parseMessage != null) {
										toastmess(parseMessage.getMsg());
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									toastmess("删除失败");
								}
							});
		}

	}
	
	/**
	 * 修改购物车里面的商品数量  
	 * @param shopCartItemBean
	 * @param type 0 减少, 1 增加
	 */
	private void modifyCrat( final ShopCartItemBean shopCartItemBean, final int type) {
		// The guard flag is cleared on every exit path: null bean, no network, success and
		// failure.
		if(!isgoodsnubchange){
			isgoodsnubchange=true;
			if (appaplication.isOpenNetWork()) {
				RequestParams requestParams = new RequestParams();
				if(shopCartItemBean!=null){
				}else{
					isgoodsnubchange=false;
					return;
				}
				// Type 0 sends quantity - 1 and type 1 sends quantity + 1; any other type sends no
				// quantity field.
				switch (type) {
				case 0://删减
					requestParams.addBodyParameter("quantity",""+(shopCartItemBean.getQuantity()-1));
					break;
				case 1://增加
					requestParams.addBodyParameter("quantity",""+(shopCartItemBean.getQuantity()+1));
					break;
				default:
					break;
				}
				requestParams.addBodyParameter("cartItemId",""+shopCartItemBean.getCartItemId());
				requestParams.addBodyParameter("productNo",""+shopCartItemBean.getProductNo());
				requestParams.addBodyParameter("cusId",appaplication.userLogin.getCusId());
				requestParams.addBodyParameter("loginToken",appaplication.userLogin.getLoginToken());
				requestParams.addBodyParameter("userCode",appaplication.userLogin.getUserCode());
				
				HttpUtils htp = new HttpUtils(60 * 1000);
				htp.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)+ "/api/v1/customer/changeCartItem", requestParams,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {// 开始
								
							}
							@Override
							public void onLoading(long total, long current,boolean isUploading) {  

							} 

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// 成功    	
								isgoodsnubchange=false;
								BackMessageBean backbean = GsonTools.parseMessage(responseInfo.result);
								if (backbean!=null&&backbean.getCode()==1) {
									switch (type) {
									case 0:
										shopCartItemBean.setQuantity(shopCartItemBean.getQuantity()-1);
										shopCartItemBean.setSubTotal(shopCartItemBean.getQuantity()*shopCartItemBean.getOrderPrice());
										break;
									case 1:
										shopCartItemBean.setQuantity(shopCartItemBean.getQuantity()+1);
										shopCartItemBean.setSubTotal(shopCartItemBean.getQuantity()*shopCartItemBean.getOrderPrice());
										break;
									}
									
								}else if (backbean!=null){
									toastmess(backbean.getMsg());
								}
								// Runs on every successful response, including rejected ones, so
								// the list, total and badge are refreshed either way.
								shopCratAdapter.notifyDataSetChanged();
								changePrice();//计算总价
								changeMainCartNub();
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								isgoodsnubchange=false;
							}
						});
			}else{
				isgoodsnubchange=false;
			}
		}
	
	}

	/**
	 * 选择之后修改总价
	 */
	protected void changePrice() {
		// Sums subtotals of selected rows only and refreshes the button and total text; with an
		// empty list nothing on screen changes.
		double allprice = 0.00;
		if (shopCartItemBeans != null && shopCartItemBeans.size() > 0) {
			for (int i = 0; i < shopCartItemBeans.size(); i++) {
				if(shopCartItemBeans.get(i).getIsselect()==1){
					allprice += shopCartItemBeans.get(i).getSubTotal();
				}
			}
			shopCratAdapter.notifyDataSetChanged();
			initType2(allprice);
			shoppingcar_allprice_txt.setText(getString(R.string.rmb) + df.format(allprice));
		} 
	}

	@Override
	public void onOnShopCartDelectListener(int pos) {//删除某个购物车
		// The product number is read at tap time and passed along with the position to delect.
		delect(shopCartItemBeans.get(pos).getProductNo(),pos);
	}

	@Override
	public void onShopCartNubChangeListener(ShopCartItemBean shopCartItemBea,int type) {
		//修改购物车里面的商品数量  
		modifyCrat(shopCartItemBea,type);
	}
	
	private void changeMainCartNub() {//修改角标
		// The badge shows total units, not rows: quantities 2 and 3 give 5.
		int allnun =0;
		for(int i=0;i<shopCartItemBeans.size();i++){
			allnun=allnun+shopCartItemBeans.get(i).getQuantity();
		}
		MainActivity.changeCartNub(allnun);
	}

	/**
	 * Handles only what == 1, the cart response posted by getnetdata.
	 */
	Handler handler = new Handler() {//刷新购物车列表

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if(shopCartItemBeans!=null){
					// The list is cleared before parsing, so an unparseable or failed reply leaves
					// the cart empty.
					shopCartItemBeans.clear();
				}
				ShopCartListBean praseShopCartListBean = GsonTools
						.praseShopCartListBean(msg.obj.toString());
				if (praseShopCartListBean!=null&&praseShopCartListBean.getCode()==1) {
					ArrayList<ShopCartItemBean> gagebeans = praseShopCartListBean
							.getShopCartItemBeans();
					if (gagebeans != null && gagebeans.size() > 0) {
						shopCartItemBeans.addAll(gagebeans);
					}
				}
				shopCratAdapter.notifyDataSetChanged();
				// errcode 1 sets appaplication.isbuy, which lets initType2 enable submit even
				// below the delivery minimum.
				if(praseShopCartListBean!=null&&praseShopCartListBean.getErrcode()==1){
					appaplication.isbuy=true;
				}else{
					appaplication.isbuy=false;
				}
				// Because onResume reset isselectall to false, this toggle selects every loaded
				// row and sets the total and button.
				SelectAll();
				changeMainCartNub();
			}
		}
	};
	/**
	 * Time of the last back press in milliseconds; starts at 0 so the first press always shows the
	 * toast.
	 */
	private long firstTime;// 定义全局变量,用于退出系统

	
	private void exitsystem() {
		long secondTime = System.currentTimeMillis();
		// A second press within 2000 ms exits the app; a later press shows the toast again and
		// restarts the window.
		if (secondTime - firstTime > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

			firstTime = secondTime;
		} else {
			appaplication.exit();
		}
	}

	@Override
	public void onBackPressed() {
		exitsystem(); // 执行退出系统方法
	}
	
	/**
	 * Requests customer info only to detect an invalid token; when the reply's msg equals one
	 * specific text the re-login dialog opens, and request failures are ignored.
	 */
	private void checkToken() {
		if (appaplication.isOpenNetWork()) {
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("cusId",
					appaplication.userLogin.getCusId());
			requestParams.addBodyParameter("loginToken",
					appaplication.userLogin.getLoginToken());
			requestParams.addBodyParameter("userCode",
					appaplication.userLogin.getUserCode());
			HttpUtils httpUtils = new HttpUtils(60 * 1000);
			httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)
					+ "/api/v1/customer/customerInfo", requestParams,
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

							PersonalInfoBean parsePersonalInfoBean = GsonTools
									.parsePersonalInfoBean(responseInfo.result);
							if (parsePersonalInfoBean != null
									&& parsePersonalInfoBean.getMsg() != null
									&& parsePersonalInfoBean.getMsg()
											.equals("token非法")) {
								showLoginAgainDialog();
							}		
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}
	}
	/**
	 * The custom layout is set on the window after show(), replacing the dialog's default content;
	 * cancelable false keeps the back key from closing it, so the confirm button is the only exit.
	 * Confirming finishes the app's activities and opens the login screen.
	 */
	private void showLoginAgainDialog() {
		FrameLayout loginagain = (FrameLayout) LayoutInflater.from(instance).inflate(
				R.layout.loginagain_dialog, null);
		final AlertDialog  alertDialog = new AlertDialog.Builder(instance).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(loginagain);
		alertDialog.setCancelable(false);
		TextView login_again_confirmtxt = (TextView) loginagain.findViewById(R.id.login_again_confirmtxt);//确定
		login_again_confirmtxt
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						appaplication.finishactivitys();
						Intent intent = new Intent(ShoppingCarActivity.this, LoginActiivty.class);
						startActivity(intent);
					}
				});
	}
}
