/*
 * Runs a goods screen with two views: a category browser and a keyword search. Each view has its
 * own goods list, local cart copy, page counter, busy flag and pull list, and viewtype (0 or 1)
 * picks which one refresh, load-more, stop, resume and popup-finish act on. On first start the
 * cart is fetched, then the categories, then page 1 of the first category's goods, and
 * refrushGoodsList writes cart quantities into the goods rows. A plus or minus tap sends the new
 * absolute quantity (or a delete) to the server, and only on success are the local goods and cart
 * lists changed. The cart badge in MainActivity is then recounted from the local cart, for a plus
 * after a marker has flown to the cart tab.
 */
package com.valsazo.cdhbusiness.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.MainActivity;
import com.valsazo.cdhbusiness.MyAppaplication;
import com.valsazo.cdhbusiness.adapter.ClassifyLeftAdapter;
import com.valsazo.cdhbusiness.adapter.GoodsAdapter;
import com.valsazo.cdhbusiness.adapter.GoodsAdapter2;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.ClassifyLeftItemBean;
import com.valsazo.cdhbusiness.bean.ClassifyLeftListBean;
import com.valsazo.cdhbusiness.bean.GoodsBean;
import com.valsazo.cdhbusiness.bean.GoodsListBean;
import com.valsazo.cdhbusiness.bean.PersonalInfoBean;
import com.valsazo.cdhbusiness.bean.ShopCartItemBean;
import com.valsazo.cdhbusiness.bean.ShopCartListBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.valsazo.cdhbusiness.intece.OnGoodsNubChangeListener;
import com.valsazo.cdhbusiness.intece.OnGoodsSpecPopuFinishListener;
import com.valsazo.cdhbusiness.intece.OnGoodsWithSpecNubChangeListener;
import com.valsazo.cdhbusiness.search.SearchAutoAdapter;
import com.valsazo.cdhbusiness.search.SearchAutoData;
import com.valsazo.cdhbusiness.view.GoodsSpecPopu;
import com.valsazo.cdhbusiness.view.PullListView;
import com.valsazo.cdhbusiness.view.PullListView.IXListViewListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分类类
 */
public class ClassifyActivity extends BaseActivity implements IXListViewListener,OnGoodsNubChangeListener,OnGoodsWithSpecNubChangeListener,OnGoodsSpecPopuFinishListener {

	/**
	 * Search box on the category view; the keyboard's search action or the search icon copies its
	 * text into keywords2 and opens the search view.
	 */
	private EditText classify_sch_edt;
	private LinearLayout classify_liner;
	private ListView classify_left_listview;
	private TextView classify_right_nametxt;
	/**
	 * Recreated whenever getnetdataleft gets a new category list, because that method replaces the
	 * list reference instead of filling it in place.
	 */
	private ClassifyLeftAdapter<ClassifyLeftItemBean> classifyLeftAdapter;
	private ArrayList<ClassifyLeftItemBean> classifyLeftItemBeans = new ArrayList<ClassifyLeftItemBean>();
	/**
	 * Id of the selected category as a string, sent as cateId with every getgoodsdata request; set
	 * from the first category on load and from each left-list click.
	 */
	private String cateId;
	private GoodsAdapter<GoodsBean> goodsAdapter;
	private GoodsSpecPopu goodsSpecPopu;
	/**
	 * The category view's goods list; GoodsAdapter holds this instance, so it is only cleared and
	 * appended to, never reassigned.
	 */
	private ArrayList<GoodsBean> goodsBeans = new ArrayList<GoodsBean>();
	/**
	 * Local copy of the server cart for the category view; each goods row's nub is derived from it
	 * and it is edited after every successful cart change.
	 */
	private ArrayList<ShopCartItemBean> shopCartItemBeans = new ArrayList<ShopCartItemBean>();
	/**
	 * Page number for the next category request; page 1 replaces goodsBeans and higher pages
	 * append to it.
	 */
	private int currentpage = 1;
	/**
	 * Used both as the SharedPreferences file name and as the key inside it; the value is one
	 * comma-separated string of past searches, newest first.
	 */
	public static final String SEARCHHISTORY = "search_history";
	
	/**
	 * ll_0 holds the category view and ll_1 the search view; inside the search view ll_his shows
	 * the history list and ll_list the results.
	 */
	private LinearLayout ll_his,ll_list,ll_0,ll_1;
	private TextView tv_clear_record;

	/**
	 * Search-view counterparts of the category fields above, kept fully separate so the two views
	 * never share a goods list, cart copy or page count.
	 */
	private GoodsAdapter2<GoodsBean> goodsAdapter2;
	private GoodsSpecPopu goodsSpecPopu2;
	private ArrayList<GoodsBean> goodsBeans2 = new ArrayList<GoodsBean>();
	private ArrayList<ShopCartItemBean> shopCartItemBeans2 = new ArrayList<ShopCartItemBean>();
	private int currentpage2 = 1;
	private SearchAutoAdapter mSearchAutoAdapter;
	private ListView mAutoListView;
	private ImageView titleleft2;
	private EditText goods_search_edt2;
	/**
	 * Kept so initSearch can remove the watcher it attached last time before attaching a new one.
	 */
	private TextWatcher searchWatcher;
	protected PullListView pullListView2;
	/**
	 * Search filters; getgoodsdata2 adds each one to the request only when it is not empty.
	 */
	private String braId2, keywords2, cateId2;

	/**
	 * Time in milliseconds of the back press that last showed the exit hint.
	 */
	private long firstTime;
	/**
	 * 0 means the category view is shown and 1 the search view.
	 */
	private int viewtype = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// initView and initEvent must run before initShopCart, because its callbacks touch
		// classify_liner, the left list and goodsAdapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify_activity);
		initView();
		initEvent();
		// The cart is loaded before any category or goods, so quantities are known when the first
		// goods page arrives.
		initShopCart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		checkToken();
		// Clearing both busy flags lets the plus and minus buttons work again even if a cart
		// request was still pending when the screen was left.
		isgoodsnubchange = false;
		isgoodsnubchange2 = false;
		// Reloads the cart of whichever view is showing, so goods counts and the badge match the
		// server after returning to this screen.
		if(viewtype == 0)
		{
			initShopCart1();
		}else {
			initShopCart2();
		}
		showView();
	}

	private void showView() {
		if(viewtype == 0)
		{
			ll_0.setVisibility(View.VISIBLE);
			ll_1.setVisibility(View.GONE);
		}else {
			ll_0.setVisibility(View.GONE);
			ll_1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up the views, sets the title, and binds the category pull list to goodsAdapter. The
	 * list header is opened to 60 dp in state 2 before any data arrives, and stop() later closes
	 * it. Load-more stays off until a goods response reports more pages.
	 */
	private void initView() {
		ll_his=(LinearLayout) findViewById(R.id.ll_his);
		ll_list=(LinearLayout) findViewById(R.id.ll_list);
		ll_0=(LinearLayout) findViewById(R.id.ll_0);
		ll_1=(LinearLayout) findViewById(R.id.ll_1);
		tv_clear_record=(TextView) findViewById(R.id.tv_clear_record);

		bartitle = (TextView) findViewById(R.id.titlecontent);
		bartitle.setText(getString(R.string.classify));

		rightbutton = (ImageView) findViewById(R.id.img_search);

		classify_sch_edt = (EditText) findViewById(R.id.classify_sch_edt);
		classify_liner = (LinearLayout) findViewById(R.id.classify_liner);
		classify_left_listview = (ListView) findViewById(R.id.classify_left_listview);
		pullListView = (PullListView) findViewById(R.id.classify_right_listview);
		pullListView.mHeaderView.setVisiableHeight(appaplication.dipToPx(60));
		pullListView.mHeaderView.setState(2);
		pullListView.setXListViewListener(this);
		pullListView.mFooterView.hide();
		pullListView.setPullLoadEnable(false);
		classify_right_nametxt = (TextView) findViewById(R.id.classify_right_nametxt);
		// The adapter is given the customer id from the current login when it is built.
		goodsAdapter = new GoodsAdapter<GoodsBean>(instance, goodsBeans,appaplication.userLogin.getCusId());
		pullListView.setAdapter(goodsAdapter);
	}

	private void initEvent() {
		tv_clear_record.setOnClickListener(this);
		rightbutton.setOnClickListener(this);
		// Marks the tapped category, shows its name, stores its id in cateId and reloads page 1.
		// This list is only in the category view, so onRefresh1 takes the viewtype 0 branch.
		classify_left_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				classifyLeftAdapter.setSelectItem(position);
				classifyLeftAdapter.notifyDataSetInvalidated();
				cateId = classifyLeftItemBeans.get(position).getCateId() + "";
				classify_right_nametxt.setText(classifyLeftItemBeans.get(position).getName());
				onRefresh1();
			}
		});
		goodsAdapter.setOnGoodsNubChangeListener(this);
		goodsAdapter.setOnGoodsWithSpecNubChangeListener(this);
		// On the keyboard's search action the keyboard is hidden. Non-empty text switches to the
		// search view with that text as keywords2. Returning false leaves the event to default
		// handling.
		classify_sch_edt.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						InputMethodManager imm = (InputMethodManager) classify_sch_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						if (!StringUtils.isEmpty(classify_sch_edt.getText().toString())) {
							viewtype = 1;
							keywords2 = classify_sch_edt.getText().toString();
							initSearch();
						}
						break;
					default:
						break;
				}
				return false;
			}
		});
	}

	/**
	 * The search icon opens the search view even when the box is empty; keywords2 is then "" and
	 * no keywords parameter is sent. The back arrow of the search view returns to the category
	 * view and reloads its cart. Clear-record empties the stored history and refilters the history
	 * list with an empty string.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_search:
			viewtype = 1;
			keywords2 = "";
			if (classify_sch_edt.getText() != null) {
				keywords2 = classify_sch_edt.getText().toString();
			}
			initSearch();
			break;
		case R.id.titleleft2:
			viewtype = 0;
			isgoodsnubchange = false;
			initShopCart1();
			showView();
			break;
		case R.id.tv_clear_record:
			mSearchAutoAdapter.ClearSearchHistory();
			mSearchAutoAdapter.performFiltering("");
			break;
		default:
			break;
		}
	}

	/**
	 * First cart load, run once from onCreate. A network failure or an unparsable response hides
	 * classify_liner. A response with a code other than 1 only shows the server message.
	 */
	private void initShopCart() {
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
			params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
			params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
			HttpUtils httpUtils = new HttpUtils(60 * 1000);
			httpUtils.send(HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/cart", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					toastmess("数据获取失败");
					classify_liner.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// The local cart is emptied before parsing, so on any reply the old contents
					// are dropped even if nothing new is added.
					shopCartItemBeans.clear();
					ShopCartListBean shopCartListBean = GsonTools.praseShopCartListBean(arg0.result);
					if (shopCartListBean != null) {
						if (shopCartListBean.getCode() == 1) {
							ArrayList<ShopCartItemBean> shopCartItemBeans2 = shopCartListBean.getShopCartItemBeans();
							if (shopCartItemBeans2 != null && shopCartItemBeans2.size() > 0) {
								shopCartItemBeans.addAll(shopCartItemBeans2);
							}
							classify_liner.setVisibility(View.VISIBLE);
							// Categories are requested only after the cart is in, which starts the
							// chain categories, then first goods page, then the count update.
							getnetdataleft();
						} else {
							toastmess(shopCartListBean.getMsg());
						}
					} else {
						classify_liner.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Same cart request as initShopCart, but on success it only reapplies counts to the goods
	 * already loaded and requests no categories or goods; any failure just hides classify_liner
	 * without a message.
	 */
	private void initShopCart1() {
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
			params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
			params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
			HttpUtils httpUtils = new HttpUtils(60 * 1000);
			httpUtils.send(HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/cart", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					classify_liner.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					shopCartItemBeans.clear();
					ShopCartListBean shopCartListBean = GsonTools.praseShopCartListBean(arg0.result);
					if (shopCartListBean != null) {
						if (shopCartListBean.getCode() == 1) {
							ArrayList<ShopCartItemBean> shopCartItemBeans2 = shopCartListBean.getShopCartItemBeans();
							if (shopCartItemBeans2 != null && shopCartItemBeans2.size() > 0) {
								shopCartItemBeans.addAll(shopCartItemBeans2);
							}
							classify_liner.setVisibility(View.VISIBLE);
							refrushGoodsList();
						} else {
							classify_liner.setVisibility(View.GONE);
						}
					} else {
						classify_liner.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Fetches level-2 categories. On success it selects the first one, shows its name and loads
	 * its goods. An empty or missing list leaves the left list and goods unchanged.
	 */
	private void getnetdataleft() {
		if (appaplication.isOpenNetWork()) {
			classifyLeftItemBeans.clear();
			HttpUtils httpUtils = new HttpUtils(60 * 1000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("level", "2");
			httpUtils.send(HttpMethod.POST, getString(R.string.Url) + "/api/v1/shop/categoryList", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					toastmess("数据获取失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					ClassifyLeftListBean classifyLeftListBean = GsonTools.praseClassifyLeftListBean(arg0.result);
					if (classifyLeftListBean != null && classifyLeftListBean.getCode() == 1) {
						// The parsed list replaces the field, so the old adapter no longer points
						// at it; that is why a new ClassifyLeftAdapter is built below.
						classifyLeftItemBeans = classifyLeftListBean.getClassifyLeftItemBeans();
						if (classifyLeftItemBeans != null && classifyLeftItemBeans.size() > 0) {
							classifyLeftAdapter = new ClassifyLeftAdapter<ClassifyLeftItemBean>(instance, classifyLeftItemBeans);
							classify_left_listview.setAdapter(classifyLeftAdapter);
							classify_right_nametxt.setText(classifyLeftItemBeans.get(0).getName());
							cateId = classifyLeftItemBeans.get(0).getCateId() + "";
							getgoodsdata();
						}
					} else {
						toastmess(classifyLeftListBean.getMsg());
					}
				}
			});
		}
	}

	/**
	 * Requests one page of goods for cateId. On failure the page counter steps back by one (never
	 * below 1) so a retry asks for the same page. On success page 1 replaces the list and later
	 * pages append. The load-more footer is shown only while the server reports pages left.
	 */
	private void getgoodsdata() {
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("cateId", cateId);
			params.addBodyParameter("curPage", currentpage + "");
			params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
			HttpUtils httpUtils = new HttpUtils(60 * 1000);
			httpUtils.send(HttpMethod.POST, getString(R.string.Url) + "/api/v1/shop/goodsList", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(instance, "获取商品信息失败", Toast.LENGTH_SHORT).show();
					if (currentpage > 1) {
						currentpage--;
					}
					stop();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The pull header and footer are closed first, whatever the response holds.
					stop();
					if (currentpage == 1) {
						goodsBeans.clear();
					}
					GoodsListBean goodsListBean = GsonTools.praseGoodsListBean(responseInfo.result);
					if (goodsListBean != null && goodsListBean.getCode() == 1) {
						ArrayList<GoodsBean> goodsBeans2 = goodsListBean.getGoodsBeans();
						if (goodsBeans2 != null && goodsBeans2.size() > 0) {
							goodsBeans.addAll(goodsBeans2);
						}
						int currentPage = goodsListBean.getCurPage();
						int totalPage = goodsListBean.getTotalPage();
						// Example: curPage 2 of totalPage 3 turns load-more on and keeps
						// currentpage at 2, so the next pull asks for 3; a reply of curPage 3 of 3
						// turns it off and hides the footer.
						if (currentPage < totalPage) {
							pullListView.mFooterView.show();
							pullListView.setPullLoadEnable(true);
							currentpage = goodsListBean.getCurPage();
						} else {
							pullListView.setPullLoadEnable(false);
							pullListView.mFooterView.hide();
						}
					}
					// Runs even when the response code is not 1, so counts are reapplied to
					// whatever list is left.
					refrushGoodsList();
				}
			});
		}
	}

	/**
	 * Pull-to-refresh for the view that is showing: resets that view's page counter to 1 and
	 * reloads it.
	 */
	@Override
	public void onRefresh1() {
		if(viewtype == 0)
		{
			currentpage = 1;
			getgoodsdata();
		}else {
			currentpage2 = 1;
			getgoodsdata2();
		}
	}

	/**
	 * The page is raised before the request, and a response with more pages left overwrites it
	 * with the server's curPage. A failed request steps it back, so the next pull asks again.
	 */
	@Override
	public void onLoadMore() {
		if(viewtype == 0)
		{
			currentpage++;
			getgoodsdata();
		}else {
			currentpage2++;
			getgoodsdata2();
		}
	}

	/**
	 * Each goods row's nub is reset to 0 and then set to the sum of the quantities of all cart
	 * rows with the same goodsId. For example, cart rows of quantity 2 and 3 for one goods give
	 * nub 5. The work grows as goods count times cart rows.
	 */
	private void refrushGoodsList() {
		for (GoodsBean goodsBean : goodsBeans) {
			goodsBean.setNub(0);
			for (ShopCartItemBean shopCartItemBean : shopCartItemBeans) {
				if (goodsBean.getGoodsId() == shopCartItemBean.getGoodsId()) {
					goodsBean.setNub(goodsBean.getNub() + shopCartItemBean.getQuantity());
				}
			}
		}
		goodsAdapter.notifyDataSetChanged();
	}
	/**
	 * Busy flag for the category view; while true, further plus or minus taps are ignored, so only
	 * one cart change is in flight. Every callback and the no-network branch clear it.
	 */
	boolean isgoodsnubchange = false;
	/**
	 * Cart row matched by goodsId in the last success callback; if several rows match, the last
	 * one wins.
	 */
	ShopCartItemBean itemBean = null;
	
	@Override
	public void onGoodsNubChangeListener(final GoodsBean goodsItemBean, final int type,SimpleDraweeView goods_item_img) {
		if(!isgoodsnubchange)
		{
			isgoodsnubchange = true;
			if (appaplication.isOpenNetWork()) {
				// A minus that would bring the count to 0 removes the cart item instead of setting
				// its quantity to 0.
				if (goodsItemBean.getNub() - 1 == 0 && type == 0) {
					RequestParams params = new RequestParams();
					if (goodsItemBean == null) {
						isgoodsnubchange = false;
						return;
					}
					params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
					params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
					params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
					params.addBodyParameter("productNo", goodsItemBean.getProductNo() + "");
					HttpUtils httpUtils = new HttpUtils(60 * 1000);
					httpUtils.send(HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/delCartItem", params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							toastmess("删除失败");
							isgoodsnubchange = false;
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							BackMessageBean backMessageBean = GsonTools.parseMessage(arg0.result);
							if (backMessageBean != null && backMessageBean.getCode() == 1) {
								itemBean = null;
								for (ShopCartItemBean shopCartItemBean : shopCartItemBeans) {
									if (shopCartItemBean.getGoodsId() == goodsItemBean.getGoodsId()) {
										itemBean = shopCartItemBean;
									}
								}
								if(itemBean!=null)
								{
									// The matched row takes the new quantity, and when the goods
									// count reaches 0 that row is dropped from the local cart.
									itemBean.setQuantity(goodsItemBean.getNub() - 1);
								}
								goodsItemBean.setNub(goodsItemBean.getNub() - 1);
								if (goodsItemBean.getNub() == 0) {
									shopCartItemBeans.remove(itemBean);
								}
								goodsAdapter.notifyDataSetChanged();
							} else {
								toastmess(backMessageBean.getMsg());
							}
							isgoodsnubchange = false;
							// Runs after success and after a server refusal, so the badge is
							// recounted from the local cart either way.
							changeMainCartNub();
						}
					});
				} else {
					RequestParams params = new RequestParams();
					if (goodsItemBean == null) {
						isgoodsnubchange = false;
						return;
					}
					switch (type) {
						case 0:
							// The quantity sent is the target total, not a step: with nub 3, minus
							// sends 2 and plus sends 4.
							params.addBodyParameter("quantity", (goodsItemBean.getNub() - 1) + "");
							break;
						case 1:
							params.addBodyParameter("quantity", (goodsItemBean.getNub() + 1) + "");
							break;
					}
					params.addBodyParameter("productNo", goodsItemBean.getProductNo());
					params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
					params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
					params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
					// Built with HttpUtils' default timeout, unlike the 60-second timeout used by
					// the other requests here.
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/addIntoCart", params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							isgoodsnubchange = false;
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BackMessageBean backMessageBean = GsonTools.parseMessage(responseInfo.result);
							
							
							if (backMessageBean != null && backMessageBean.getCode() == 1) {
								itemBean = null;
								for (ShopCartItemBean shopCartItemBean : shopCartItemBeans) {
									if (shopCartItemBean.getGoodsId() == goodsItemBean.getGoodsId()) {
										itemBean = shopCartItemBean;
									}
								}
								switch (type) {
									case 0:
										if(itemBean!=null)
										{
											itemBean.setQuantity(goodsItemBean.getNub() - 1);
										}
										goodsItemBean.setNub(goodsItemBean.getNub() - 1);
										if (goodsItemBean.getNub() == 0) {
											shopCartItemBeans.remove(itemBean);
										}
										break;
									case 1:
										if(itemBean!=null)
										{
											itemBean.setQuantity(goodsItemBean.getNub() + 1);
										}
										goodsItemBean.setNub(goodsItemBean.getNub() + 1);
										// A nub that has just become 1 means the goods was not in
										// the local cart, so a new row with quantity 1 is added;
										// later recounts and the badge then include it.
										if(goodsItemBean.getNub() == 1)
										{
											ShopCartItemBean shopCartItemBean2 = new ShopCartItemBean();
											shopCartItemBean2.setOrderPrice(goodsItemBean.getOrderPrice());
											shopCartItemBean2.setGoodsId(goodsItemBean.getGoodsId());
											shopCartItemBean2.setProductNo(goodsItemBean.getProductNo());
											shopCartItemBean2.setTitle(goodsItemBean.getTitle());
											shopCartItemBean2.setQuantity(1);
											shopCartItemBeans.add(shopCartItemBean2);
										}
										break;
								}
								goodsAdapter.notifyDataSetChanged();
							} else {
								// On a server refusal only the message is shown; the flag is
								// cleared and the local counts stay as they were.
								toastmess(backMessageBean.getMsg());
								isgoodsnubchange = false;
								return;
							}
							isgoodsnubchange = false;
							// Minus updates the badge at once. Plus first flies a marker to the
							// cart tab, and that animation's end updates the badge.
							switch (type) {
								case 0:
									changeMainCartNub();
									break;
								case 1:
									addCart(goods_item_img);
									break;
							}
						}
					});
				}
			}else {
				isgoodsnubchange = false;
			}
		}
	}

	/**
	 * Sums the quantity of every row in the category cart and pushes the total to MainActivity's
	 * badge; rows of 2, 1 and 4 give 7.
	 */
	private void changeMainCartNub() {
		int nub = 0;
		for (int i = 0; i < shopCartItemBeans.size(); i++) {
			nub += shopCartItemBeans.get(i).getQuantity();
		}
		MainActivity.changeCartNub(nub);
	}

	@Override
	public void onGoodsWithSpecNubChangeListener(GoodsBean goodsBean) {
		goodsSpecPopu = new GoodsSpecPopu(instance, goodsBean, shopCartItemBeans, appaplication.userLogin.getCusId(), appaplication.userLogin.getLoginToken(), appaplication.userLogin.getUserCode());
		goodsSpecPopu.showAtLocation(classify_liner, Gravity.CENTER, 0, 0);
		goodsSpecPopu.setOnGoodsSpecPopuFinishListener(this);
	}

	@Override
	public void onGoodsSpecPopuFinishListener() {
		if(viewtype == 0)
		{
			goodsAdapter.notifyDataSetChanged();
			changeMainCartNub();
		}else {
			goodsAdapter2.notifyDataSetChanged();
			changeMainCartNub2();
		}
	}

	/**
	 * Two back presses within 2000 ms exit the app. For example, a press at t shows the hint and a
	 * second at t+1500 exits; a second at t+2500 shows the hint again and restarts the window.
	 */
	private void exitsystem() {
		long newtime = System.currentTimeMillis();
		if (newtime - firstTime > 2000) {
			Toast.makeText(ClassifyActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			firstTime = newtime;
		} else {
			((MyAppaplication)getApplication()).exit();
		}
	}
	
	@Override
	public void onBackPressed() {
		if(ll_1.getVisibility()==View.VISIBLE)
		{
			viewtype = 0;
			isgoodsnubchange = false;
			initShopCart1();
			showView();
		}else {
			exitsystem();
		}
	}
	
	/**
	 * Asks the server for customer info only to check the session; the re-login dialog appears
	 * only when the returned message equals one fixed text. Failures are ignored.
	 */
	private void checkToken() {
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
			params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
			params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
			HttpUtils httpUtils = new HttpUtils(60 * 1000);
			httpUtils.send(HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/customerInfo", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					PersonalInfoBean personalInfoBean = GsonTools.parsePersonalInfoBean(arg0.result);
					if(personalInfoBean!=null && personalInfoBean.getMsg()!=null && (personalInfoBean.getMsg()).equals("token非法"))
					{
						showLoginAgainDialog();
					}
				}
			});
		}
	}

	/**
	 * The layout is set after show(), because an AlertDialog's window content is replaced only
	 * once the dialog is showing. The dialog cannot be cancelled, so the confirm text is the only
	 * way out: it closes the app's activities through finishactivitys and opens LoginActiivty.
	 */
	private void showLoginAgainDialog() {
		FrameLayout layout = (FrameLayout) LayoutInflater.from(instance).inflate(R.layout.loginagain_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(instance).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCancelable(false);
		TextView login_again_confirmtxt = (TextView) layout.findViewById(R.id.login_again_confirmtxt);
		login_again_confirmtxt.setOnClickListener(new android.view.View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    dialog.dismiss();
		    appaplication.finishactivitys();
		    Intent intent = new Intent(ClassifyActivity.this, LoginActiivty.class);
		    startActivity(intent);
		    }
		});
	}
	/**
	 * Scratch buffer filled by getPosTan on every animation frame of addCart and read right away
	 * for the marker's translation.
	 */
	private float[] mCurrentPosition = new float[2];
	/**
	 * Adds a 35 by 35 marker to rl_goodscar and animates it from the centre of the tapped goods
	 * image to the cart tab icon, then removes it and updates the badge. All points are taken
	 * relative to the marker's own window position, so they can be used directly as its
	 * translation.
	 */
	private void addCart(final SimpleDraweeView startView) {
		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_goodscar);
		final ImageView goods = new ImageView(this);
		Drawable image = this.getResources().getDrawable(R.drawable.btn_select_selected);
		goods.setImageDrawable(image);
		rl.addView(goods,35, 35);
		int[] start_location = new int[2];
		goods.getLocationInWindow(start_location);

		int[] parentLocation = new int[2];
		startView.getLocationInWindow(parentLocation);

		int[] endLocation = new int[2];
		MainActivity.m_fourImageView.getLocationInWindow(endLocation);

		// The start point is the centre of the goods image; half its width and height are added to
		// its top-left corner.
		float startX = parentLocation[0] - start_location[0] + startView.getWidth() / 2;
		float startY = parentLocation[1] - start_location[1]+ startView.getHeight() / 2;

		// The end point is a fifth of the way across the tab icon, at its top edge.
		float toX = endLocation[0] - start_location[0] + MainActivity.m_fourImageView.getWidth()/5;
		float toY = endLocation[1] - start_location[1];
		Path path = new Path();
		path.moveTo(startX, startY);
		// The control point sits halfway in x at the start height, so the path bends into an arc.
		// With start (100, 400) and end (300, 900), the control point is (200, 400).
		path.quadTo((startX + toX) / 2, startY,toX, toY);
		// Each marker keeps its own path, also while an earlier one is still flying.
		final PathMeasure mPathMeasure = new PathMeasure(path, false);
		// Animates the distance along the path from 0 to its full length over 1000 ms with a
		// linear interpolator, so the marker moves at constant speed.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,mPathMeasure.getLength());
		valueAnimator.setDuration(1000);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (Float) animation.getAnimatedValue();

						mPathMeasure.getPosTan(value, mCurrentPosition,null);

						goods.setTranslationX(mCurrentPosition[0]);
						goods.setTranslationY(mCurrentPosition[1]);
					}

				});
		valueAnimator.start();
		// The listener is added after start() but still receives the end, which comes a second
		// later. Removing the marker there keeps finished markers from piling up in rl_goodscar.
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				rl.removeView(goods);   
				changeMainCartNub();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}
	/**
	 * Builds the search view each time it is opened: a new history adapter, a new goodsAdapter2
	 * bound to goodsBeans2, and the listeners. It then saves the current box text to history,
	 * shows the results pane and fetches the search cart, whose success loads page 1 of results.
	 */
	private void initSearch() {
		mSearchAutoAdapter = new SearchAutoAdapter(this, -1,this);
		mAutoListView = (ListView) findViewById(R.id.auto_listview);
		mAutoListView.setAdapter(mSearchAutoAdapter);
		mAutoListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Filling the box fires the text watcher, which switches to the history pane. The
				// visibilities are therefore set after setText to bring the results pane back
				// before reloading.
				SearchAutoData sad = (SearchAutoData) mSearchAutoAdapter.getItem(position);
				goods_search_edt2.setText(sad.getContent());

				ll_his.setVisibility(View.GONE);
				ll_list.setVisibility(View.VISIBLE);

				keywords2 = goods_search_edt2.getText().toString();
				if (appaplication.isOpenNetWork()) {
					pullListView2.mHeaderView.setVisiableHeight(appaplication.dipToPx(60));
					pullListView2.mHeaderView.setState(2);
					// viewtype is 1 here, so onRefresh1 resets currentpage2 and calls
					// getgoodsdata2.
					onRefresh1();
				}
			}
		});
		titleleft2 = (ImageView) findViewById(R.id.titleleft2);
		goods_search_edt2 = (EditText) findViewById(R.id.goods_search_edt2);
		goods_search_edt2.removeTextChangedListener(searchWatcher);
		goods_search_edt2.setText(keywords2);
		pullListView2 = (PullListView) findViewById(R.id.goodslist_listview2);
		pullListView2.mHeaderView.setVisiableHeight(appaplication.dipToPx(60));
		pullListView2.mHeaderView.setState(2);
		pullListView2.setXListViewListener(this);
		pullListView2.mFooterView.hide();
		pullListView2.setPullLoadEnable(false);
		
		goodsAdapter2 = new GoodsAdapter2<GoodsBean>(instance, goodsBeans2,appaplication.userLogin.getCusId());
		pullListView2.setAdapter(goodsAdapter2);
		
		titleleft2.setOnClickListener(this);

		// Any edit to the box switches from results back to the history list and filters it. The
		// last search's listener is removed before the setText above and this one is attached
		// after it, so pre-filling the box does not trigger one and they don't pile up.
		goods_search_edt2.addTextChangedListener(searchWatcher = new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int paramInt1, int paramInt2, int paramInt3)
			{
				ll_his.setVisibility(View.VISIBLE);
				ll_list.setVisibility(View.GONE);
				mSearchAutoAdapter.performFiltering(s);
			}

			public void beforeTextChanged(CharSequence s, int paramInt1, int paramInt2, int paramInt3)
			{

			}

			public void afterTextChanged(Editable s)
			{

			}
		});

		// On the keyboard's search action with non-empty text, the view switches to results and
		// keywords2 is updated. With a network, the term is also saved, the history list reloaded
		// and page 1 requested; without one, only the pane switch and keywords2 update happen.
		goods_search_edt2.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				switch (actionId)
				{
					case EditorInfo.IME_ACTION_SEARCH:

						InputMethodManager imm = (InputMethodManager) goods_search_edt2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

						if (!StringUtils.isEmpty(goods_search_edt2.getText().toString()))
						{
							ll_his.setVisibility(View.GONE);
							ll_list.setVisibility(View.VISIBLE);

							keywords2 = goods_search_edt2.getText().toString();
							if (appaplication.isOpenNetWork())
							{
								pullListView2.mHeaderView.setVisiableHeight(appaplication.dipToPx(60));
								pullListView2.mHeaderView.setState(2);
								saveSearchHistory();
								mSearchAutoAdapter.initSearchHistory();
								onRefresh1();
							}
						}
						break;
					default:
						break;
				}
				return false;
			}
		});
		// The search adapter reports taps to the "2" callbacks, which work on the search-view
		// lists and flag.
		goodsAdapter2.setOnGoodsNubChangeListener2(this);
		goodsAdapter2.setOnGoodsWithSpecNubChangeListener2(this);

		ll_his.setVisibility(View.GONE);
		ll_list.setVisibility(View.VISIBLE);
		// Opening the search view records the term right away. An empty box is skipped by
		// saveSearchHistory.
		saveSearchHistory();
		mSearchAutoAdapter.initSearchHistory();
		initShopCart2();
		showView();
	}

	/**
	 * Moves the trimmed box text to the front of the stored history, removing an earlier equal
	 * entry, and writes the list back as comma-joined text with a trailing comma. For example,
	 * stored "tea,milk," and text "milk" split into tea and milk (split drops the trailing empty
	 * part), become milk and tea, and are written as "milk,tea,". commit() writes synchronously.
	 */
	private void saveSearchHistory()
	{
		String text = goods_search_edt2.getText().toString().trim();
		/**
		 * 判断输入框中有无内容
		 */
		if (text.length() < 1)
		{
			return;
		}
		SharedPreferences sp = getSharedPreferences(SEARCHHISTORY, MODE_PRIVATE);
		String longhistory = sp.getString(SEARCHHISTORY, "");
		String[] tmpHistory = longhistory.split(",");
		List<String> list = new ArrayList<String>(Arrays.asList(tmpHistory));
		if (list.size() > 0)
		{
			/** 判断数组中是否已经存在该项 */
			for (int i = 0; i < list.size(); i++)
			{
				if (text.equals(list.get(i)))
				{
					list.remove(i);
					break;
				}
			}
			/** 添加到第一行 */
			list.add(0, text);

		}
		StringBuilder stringBuilder = new StringBuilder();
		if(list.size()>0)
		{
			for (int i = 0; i < list.size(); i++)
			{
				stringBuilder.append(list.get(i) + ",");
			}
			sp.edit().putString(SEARCHHISTORY, stringBuilder.toString()).commit();
		}else {
			sp.edit().putString(SEARCHHISTORY, text+",").commit();
		}
	}
	
	/**
	 * Requests one page of search results. braId2, cateId2 and keywords2 are added only when not
	 * empty, so an empty search sends just userCode and curPage. Page handling and footer rules
	 * match getgoodsdata, but use currentpage2 and pullListView2.
	 */
	private void getgoodsdata2() {
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
			if (!StringUtils.isEmpty(braId2)) {
				params.addBodyParameter("braId", braId2);
			}
			if (!StringUtils.isEmpty(cateId2)) {
				params.addBodyParameter("cateId", cateId2);
			}
			if (!StringUtils.isEmpty(keywords2)) {
				params.addBodyParameter("keywords", keywords2);
			}
			params.addBodyParameter("curPage", currentpage2 + "");
			HttpUtils httpUtils = new HttpUtils(60 * 1000);
			httpUtils.send(HttpMethod.POST, getString(R.string.Url) + "/api/v1/shop/goodsList", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(instance, "获取商品信息失败", Toast.LENGTH_SHORT).show();
					if (currentpage2 > 1) {
						currentpage2--;
					}
					stop();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					stop();
					if (currentpage2 == 1) {
						goodsBeans2.clear();
					}
					GoodsListBean goodsListBean = GsonTools.praseGoodsListBean(responseInfo.result);
					if (goodsListBean != null && goodsListBean.getCode() == 1) {
						ArrayList<GoodsBean> goodsBeans = goodsListBean.getGoodsBeans();
						if (goodsBeans != null && goodsBeans.size() > 0) {
							goodsBeans2.addAll(goodsBeans);
						}
						int currentPage = goodsListBean.getCurPage();
						int totalPage = goodsListBean.getTotalPage();
						if (currentPage < totalPage) {
							pullListView2.mFooterView.show();
							pullListView2.setPullLoadEnable(true);
							currentpage2 = goodsListBean.getCurPage();
						} else {
							pullListView2.setPullLoadEnable(false);
							pullListView2.mFooterView.hide();
						}
					}
					refrushGoodsList2();
				}
			});
		}
	}

	/**
	 * Same count rule as refrushGoodsList, applied to the search results and the search cart.
	 */
	private void refrushGoodsList2() {
		for (GoodsBean goodsBean : goodsBeans2) {
			goodsBean.setNub(0);
			for (ShopCartItemBean shopCartItemBean : shopCartItemBeans2) {
				if (goodsBean.getGoodsId() == shopCartItemBean.getGoodsId()) {
					goodsBean.setNub(goodsBean.getNub() + shopCartItemBean.getQuantity());
				}
			}
		}
		goodsAdapter2.notifyDataSetChanged();
	}
	/**
	 * Busy flag and last matched cart row for the search view, used the same way as
	 * isgoodsnubchange and itemBean.
	 */
	boolean isgoodsnubchange2 = false;
	ShopCartItemBean itemBean2 = null;
	
	@Override
	public void onGoodsNubChangeListener2(final GoodsBean goodsItemBean, final int type,SimpleDraweeView goods_item_img) {
		if(!isgoodsnubchange2)
		{
			isgoodsnubchange2 = true;
			if (appaplication.isOpenNetWork()) {
				if (goodsItemBean.getNub() - 1 == 0 && type == 0) {
					RequestParams params = new RequestParams();
					if (goodsItemBean == null) {
						isgoodsnubchange2 = false;
						return;
					}
					params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
					params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
					params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
					params.addBodyParameter("productNo", goodsItemBean.getProductNo() + "");
					HttpUtils httpUtils = new HttpUtils(60 * 1000);
					httpUtils.send(HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/delCartItem", params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							toastmess("删除失败");
							isgoodsnubchange2 = false;
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							BackMessageBean backMessageBean = GsonTools.parseMessage(arg0.result);
							if (backMessageBean != null && backMessageBean.getCode() == 1) {
								itemBean2 = null;
								for (ShopCartItemBean shopCartItemBean : shopCartItemBeans2) {
									if (shopCartItemBean.getGoodsId() == goodsItemBean.getGoodsId()) {
										itemBean2 = shopCartItemBean;
									}
								}
								if(itemBean2!=null)
								{
									itemBean2.setQuantity(goodsItemBean.getNub() - 1);
								}
								goodsItemBean.setNub(goodsItemBean.getNub() - 1);
								if (goodsItemBean.getNub() == 0) {
									shopCartItemBeans2.remove(itemBean2);
								}
								goodsAdapter2.notifyDataSetChanged();
							} else {
								toastmess(backMessageBean.getMsg());
							}
							isgoodsnubchange2 = false;
							changeMainCartNub2();
						}
					});
				} else {
					RequestParams params = new RequestParams();
					if (goodsItemBean == null) {
						isgoodsnubchange2 = false;
						return;
					}
					switch (type) {
						case 0:
							params.addBodyParameter("quantity", (goodsItemBean.getNub() - 1) + "");
							break;
						case 1:
							params.addBodyParameter("quantity", (goodsItemBean.getNub() + 1) + "");
							break;
					}
					// The product number is concatenated with "" before being sent, which the
					// category-view version does not do.
					params.addBodyParameter("productNo", goodsItemBean.getProductNo()+"");
					params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
					params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
					params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/addIntoCart", params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							isgoodsnubchange2 = false;
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BackMessageBean backMessageBean = GsonTools.parseMessage(responseInfo.result);
							if (backMessageBean != null && backMessageBean.getCode() == 1) {
								itemBean2 = null;
								for (ShopCartItemBean shopCartItemBean : shopCartItemBeans2) {
									if (shopCartItemBean.getGoodsId() == goodsItemBean.getGoodsId()) {
										itemBean2 = shopCartItemBean;
									}
								}
								switch (type) {
									case 0:
										if(itemBean2!=null)
										{
											itemBean2.setQuantity(goodsItemBean.getNub() - 1);
										}
										goodsItemBean.setNub(goodsItemBean.getNub() - 1);
										if (goodsItemBean.getNub() == 0) {
											shopCartItemBeans2.remove(itemBean2);
										}
										break;
									case 1:
										if(itemBean2!=null)
										{
											itemBean2.setQuantity(goodsItemBean.getNub() + 1);
										}
										goodsItemBean.setNub(goodsItemBean.getNub() + 1);
										if(goodsItemBean.getNub() == 1)
										{
											ShopCartItemBean shopCartItemBean2 = new ShopCartItemBean();
											shopCartItemBean2.setOrderPrice(goodsItemBean.getOrderPrice());
											shopCartItemBean2.setGoodsId(goodsItemBean.getGoodsId());
											shopCartItemBean2.setProductNo(goodsItemBean.getProductNo());
											shopCartItemBean2.setTitle(goodsItemBean.getTitle());
											shopCartItemBean2.setQuantity(1);
											shopCartItemBeans2.add(shopCartItemBean2);
										}
										break;
								}
								goodsAdapter2.notifyDataSetChanged();
							} else {
								toastmess(backMessageBean.getMsg());
								isgoodsnubchange2 = false;
								return;
							}
							isgoodsnubchange2 = false;
							switch (type) {
								case 0:
									changeMainCartNub2();
									break;
								case 1:
									addCart2(goods_item_img);
									break;
							}
						}
					});
				}
			}else {
				isgoodsnubchange2 = false;
			}
		}
	}
	
	@Override
	public void onGoodsWithSpecNubChangeListener2(GoodsBean goodsBean) {
		goodsSpecPopu2 = new GoodsSpecPopu(instance, goodsBean, shopCartItemBeans2, appaplication.userLogin.getCusId(), appaplication.userLogin.getLoginToken(), appaplication.userLogin.getUserCode());
		goodsSpecPopu2.showAtLocation(pullListView2, Gravity.CENTER, 0, 0);
		goodsSpecPopu2.setOnGoodsSpecPopuFinishListener(this);
	}

	/**
	 * Same marker flight as addCart, using its own position buffer mCurrentPosition2; at the end
	 * the badge is recounted from the search cart.
	 */
	private void addCart2(final SimpleDraweeView startView) {
		final RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.rl_goodscar);
		final ImageView goods2 = new ImageView(this);
		Drawable image = this.getResources().getDrawable(R.drawable.btn_select_selected);
		goods2.setImageDrawable(image);
		rl2.addView(goods2,35, 35);
		int[] start_location = new int[2];
		goods2.getLocationInWindow(start_location);

		int[] parentLocation = new int[2];
		startView.getLocationInWindow(parentLocation);

		int[] endLocation = new int[2];
		MainActivity.m_fourImageView.getLocationInWindow(endLocation);

		float startX = parentLocation[0] - start_location[0] + startView.getWidth() / 2;
		float startY = parentLocation[1] - start_location[1]+ startView.getHeight() / 2;

		float toX = endLocation[0] - start_location[0] + MainActivity.m_fourImageView.getWidth()/5;
		float toY = endLocation[1] - start_location[1];
		Path path = new Path();
		path.moveTo(startX, startY);
		path.quadTo((startX + toX) / 2, startY,toX, toY);
		// Each marker keeps its own path, also while an earlier one is still flying.
		final PathMeasure mPathMeasure2 = new PathMeasure(path, false);
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,mPathMeasure2.getLength());
		valueAnimator.setDuration(1000);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (Float) animation.getAnimatedValue();

						mPathMeasure2.getPosTan(value, mCurrentPosition2,null);

						goods2.setTranslationX(mCurrentPosition2[0]);
						goods2.setTranslationY(mCurrentPosition2[1]);
					}

				});
		valueAnimator.start();
		valueAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				rl2.removeView(goods2);
				changeMainCartNub2();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}
	/**
	 * Scratch buffer for addCart2's frames; a field may be declared after the method that uses it.
	 */
	private float[] mCurrentPosition2 = new float[2];
	
	/**
	 * Sums the search cart's quantities and pushes the total to MainActivity's badge.
	 */
	private void changeMainCartNub2() {
		int nub = 0;
		for (int i = 0; i < shopCartItemBeans2.size(); i++) {
			nub += shopCartItemBeans2.get(i).getQuantity();
		}
		MainActivity.changeCartNub(nub);
	}
	
	/**
	 * Fetches the cart into shopCartItemBeans2. On success it shows the search list and calls
	 * onRefresh1; callers have set viewtype to 1 by then, so page 1 of results is loaded. A
	 * failure or refusal hides the search list.
	 */
	private void initShopCart2() {
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
			params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
			params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
			HttpUtils httpUtils = new HttpUtils(60 * 1000);
			httpUtils.send(HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/cart", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					toastmess("数据获取失败");
					pullListView2.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					shopCartItemBeans2.clear();
					ShopCartListBean shopCartListBean = GsonTools.praseShopCartListBean(arg0.result);
					if (shopCartListBean != null && shopCartListBean.getCode() == 1) {
						ArrayList<ShopCartItemBean> shopCartItemBeans = shopCartListBean.getShopCartItemBeans();
						if (shopCartItemBeans != null && shopCartItemBeans.size() > 0) {
							shopCartItemBeans2.addAll(shopCartItemBeans);
						}
						pullListView2.setVisibility(View.VISIBLE);
						onRefresh1();
					} else {
						pullListView2.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	@Override
	protected void stop() {
		if(viewtype == 0)
		{
			if (pullListView != null) {
				pullListView.mPullRefreshing = true;
				pullListView.stopRefresh();
				pullListView.stopLoadMore();
			}
		}else {
			if (pullListView2 != null) {
				pullListView2.mPullRefreshing = true;
				pullListView2.stopRefresh();
				pullListView2.stopLoadMore();
			}
		}
	}

	@Override
	public void onGoodsNubChangeListener(GoodsBean goodsBean, int type) {
	}
	
}
