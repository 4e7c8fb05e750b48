/*
 * Shows the "new" goods from the shop API in a paged grid, with pull-to-refresh and load-more, and
 * keeps each item's count in step with the user's cart. getgriddata fills goodsBeans, which the
 * grid adapter shares, and initShopCart1 fills shopCartItemBeans; whichever reply arrives later
 * runs refrushGoodsList, so counts come out right in either order. Plus and minus taps on an item
 * go to onGoodsNubChangeListener, which updates the server cart and then patches both lists
 * locally. Items opened through the spec path go to a GoodsSpecPopu, which gets the same cart
 * list. The isgoodsnubchange flag allows one cart change request at a time.
 */
package com.valsazo.cdhbusiness.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import com.valsazo.cdhbusiness.view.NoScrollGridView;
import com.valsazo.cdhbusiness.view.PullToRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 首页新品
 */
public class NewGoodsActivity extends BaseActivity implements OnGoodsNubChangeListener, OnGoodsWithSpecNubChangeListener, OnGoodsSpecPopuFinishListener {
    private NoScrollGridView newgoods_gridview;
    private HomepageGridAdapter<GoodsBean> homepageGridAdapter;
    /**
     * Page number sent as curPage. It starts at 1, is reset on refresh and raised on load-more.
     * The request callbacks lower it again after an empty or failed load-more.
     */
    private int currentpage = 1;
    /**
     * The same list object is given to the adapter in initView, so adding or clearing here shows
     * in the grid after notifyDataSetChanged.
     */
    private ArrayList<GoodsBean> goodsBeans = new ArrayList<>();
    /**
     * Local copy of the server cart. initShopCart1 fills it, successful quantity changes edit it,
     * and the same object is handed to each spec popup.
     */
    private ArrayList<ShopCartItemBean> shopCartItemBeans = new ArrayList<>();
    PullToRefreshLayout refresh_view;
    /**
     * A new popup is built for every spec tap, and this field keeps only the latest one.
     */
    private GoodsSpecPopu goodsSpecPopu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newgoods_activity);
        // initView must run before initEvent, because initEvent uses refresh_view and
        // homepageGridAdapter, which are still null until initView sets them.
        initView();
        initEvent();
        // Fetches page 1. The cart is fetched separately in onResume, which also runs on first
        // start.
        getgriddata();
    }

    private void initEvent() {
        leftbutton.setOnClickListener(this);
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to 1 makes onSuccess clear the old list, so a refresh replaces the
                // goods instead of appending to them.
                currentpage = 1;
                getgriddata();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is raised before the request is sent. The callbacks roll it back if
                // that page brings nothing or fails.
                currentpage++;
                getgriddata();
            }
        });
        homepageGridAdapter.setOnGoodsNubChangeListener(this);
        homepageGridAdapter.setOnGoodsWithSpecNubChangeListener(this);
    }

    private void initView() {
        bartitle = (TextView) findViewById(R.id.titlecontent);
        bartitle.setText(getString(R.string.new_goods));
        leftbutton = (ImageView) findViewById(R.id.titleleft);
        leftbutton.setVisibility(View.VISIBLE);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        newgoods_gridview = (NoScrollGridView) findViewById(R.id.newgoods_gridview);
        // The adapter gets the shared goods list and the customer id of the logged-in user.
        homepageGridAdapter = new HomepageGridAdapter<GoodsBean>(instance, goodsBeans, appaplication.userLogin.getCusId());
        newgoods_gridview.setAdapter(homepageGridAdapter);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; this screen then only acts on the back arrow in
        // the title bar.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.titleleft:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Posts type "new", the current page and the user code to goodsList, with a 60-second timeout
     * in xUtils. Nothing is sent when appaplication.isOpenNetWork() is false.
     */
    private void getgriddata() {
        if (appaplication.isOpenNetWork()) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("type", "new");
            params.addBodyParameter("curPage", currentpage + "");
            params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/shop/goodsList", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Page 1 clears before parsing. For example, after a refresh of a 40-item
                    // list, the 20 new results become the whole list rather than items 41 to 60.
                    if (currentpage == 1) {
                        goodsBeans.clear();
                    }
                    GoodsListBean goodsListBean = GsonTools.praseGoodsListBean(responseInfo.result);
                    // A code of 1 marks success. Any other code shows the server's message
                    // instead.
                    if (goodsListBean != null && goodsListBean.getCode() == 1) {
                        ArrayList<GoodsBean> goodsBeanArrayList = goodsListBean.getGoodsBeans();
                        if (goodsBeanArrayList != null && goodsBeanArrayList.size() > 0) {
                            goodsBeans.addAll(goodsBeanArrayList);
                        } else if (currentpage > 1) {
                            // Past the last page: the next load-more asks for this page again.
                            currentpage--;
                        }
                    } else {
                        toastmess(goodsListBean.getMsg());
                    }
                    // Counts come from the cart, also for goods of a page loaded after it.
                    refrushGoodsList();
                    // Both finish calls are made, because the same request serves a pull-down and
                    // a pull-up and only one of them is active.
                    refresh_view.refreshFinish(0);
                    refresh_view.loadmoreFinish(0);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    toastmess("数据获取失败");
                    refresh_view.refreshFinish(0);
                    refresh_view.loadmoreFinish(0);
                    // A failed load-more asks for the same page again next time.
                    if (currentpage > 1) {
                        currentpage--;
                    }
                }
            });
        }
    }

    @Override
    public void onGoodsWithSpecNubChangeListener(GoodsBean goodsBean) {
        // The popup receives the goods item, the shared cart list and the login credentials so
        // that it can change the cart itself.
        goodsSpecPopu = new GoodsSpecPopu(instance, goodsBean, shopCartItemBeans, appaplication.userLogin.getCusId(), appaplication.userLogin.getLoginToken(), appaplication.userLogin.getUserCode());
        goodsSpecPopu.showAtLocation(pullListView, Gravity.CENTER, 0, 0);
        // The finish listener is set after showing, and it leads back to
        // onGoodsSpecPopuFinishListener below.
        goodsSpecPopu.setOnGoodsSpecPopuFinishListener(this);
    }

    @Override
    public void onGoodsSpecPopuFinishListener() {
        // Only redraws the grid. It neither refetches the cart nor recomputes counts with
        // refrushGoodsList.
        homepageGridAdapter.notifyDataSetChanged();
    }

    /**
     * Required by the spec listener interface; this screen does nothing on this callback.
     */
    @Override
    public void onGoodsWithSpecNubChangeListener2(GoodsBean goodsBean) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the one-at-a-time guard so taps work again, then rereads the server cart each
        // time the activity comes to the front.
        isgoodsnubchange = false;
        initShopCart1();
    }

    /**
     * Set while a quantity change request is pending. Every return path and callback below sets it
     * back to false.
     */
    boolean isgoodsnubchange;
    /**
     * Cart entry matched by goodsId during the last successful change. It is reset to null before
     * each search.
     */
    ShopCartItemBean itemBean = null;

    @Override
    public void onGoodsNubChangeListener(final GoodsBean goodsItemBean, int type) {
        if (isgoodsnubchange) {
            return;
        }
        // Set before the network check so that a second tap during the request is dropped at the
        // return above.
        isgoodsnubchange = true;

        if (appaplication.isOpenNetWork()) {
            // Only the step from 1 to 0 removes the entry from the server cart.
            if (goodsItemBean.getNub() - 1 == 0 && type == 0) {

                RequestParams params = new RequestParams();
                if (goodsItemBean == null) {
                    isgoodsnubchange = false;
                    return;
                }
                params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
                params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
                params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
                params.addBodyParameter("productNo", "" + goodsItemBean.getProductNo());
                HttpUtils httpUtils = new HttpUtils(60000);
                httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/delCartItem", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BackMessageBean backMessageBean = GsonTools.parseMessage(responseInfo.result);
                        if (backMessageBean != null && backMessageBean.getCode() == 1) {
                            itemBean = null;
                            // Scans the whole list. If several entries share the goodsId, the last
                            // one found is the one updated.
                            for (ShopCartItemBean shopCartItemBean : shopCartItemBeans) {
                                if (shopCartItemBean.getGoodsId() == goodsItemBean.getGoodsId()) {
                                    itemBean = shopCartItemBean;
                                }
                            }
                            if (itemBean != null) {
                                itemBean.setQuantity(goodsItemBean.getNub() - 1);
                            }
                            // The local count changes only after the server confirms, so a failed
                            // request leaves the grid as it was.
                            goodsItemBean.setNub(goodsItemBean.getNub() - 1);
                            if (goodsItemBean.getNub() == 0) {
                                // The entry is dropped at zero so that refrushGoodsList will not
                                // count it again.
                                shopCartItemBeans.remove(itemBean);
                            }

                            homepageGridAdapter.notifyDataSetChanged();
                        } else {
                            toastmess(backMessageBean.getMsg());
                        }
                        isgoodsnubchange = false;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        toastmess("删除失败");
                        isgoodsnubchange = false;
                    }
                });
            } else {
                RequestParams params = new RequestParams();
                if (goodsItemBean == null) {
                    isgoodsnubchange = false;
                    return;
                } else {
                    if (type == 0) {
                        // The quantity is the target total, not a step. The server is told the
                        // count after the change.
                        params.addBodyParameter("quantity", (goodsItemBean.getNub() - 1) + "");
                    } else if (type == 1) {
                        params.addBodyParameter("quantity", (goodsItemBean.getNub() + 1) + "");
                    }
                }
                params.addBodyParameter("productNo", goodsItemBean.getProductNo() + "");
                params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
                params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
                params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/addIntoCart", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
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
                            // Applies the same change the server just accepted to the cart entry
                            // and the grid item, so no cart refetch is needed.
                            if (type == 0) {//减号
                                if (itemBean != null) {
                                    itemBean.setQuantity(goodsItemBean.getNub() - 1);
                                }
                                goodsItemBean.setNub(goodsItemBean.getNub() - 1);
                                if (goodsItemBean.getNub() == 0) {
                                    shopCartItemBeans.remove(itemBean);
                                }
                            } else if (type == 1) {//加号
                                if (itemBean != null) {
                                    itemBean.setQuantity(goodsItemBean.getNub() + 1);
                                }
                                goodsItemBean.setNub(goodsItemBean.getNub() + 1);

                                // A count that just went from 0 to 1 had no cart entry, so one is
                                // built from the goods fields with quantity 1. Later
                                // refrushGoodsList calls, such as after load-more, then keep the 1
                                // instead of resetting it to 0.
                                if (goodsItemBean.getNub() == 1) {
                                    toastmess(getResources().getString(R.string.addshopcart_success));
                                    ShopCartItemBean shopCartItemBean1 = new ShopCartItemBean();
                                    shopCartItemBean1.setOrderPrice(goodsItemBean.getOrderPrice());
                                    shopCartItemBean1.setGoodsId(goodsItemBean.getGoodsId());
                                    shopCartItemBean1.setProductNo(goodsItemBean.getProductNo());
                                    shopCartItemBean1.setTitle(goodsItemBean.getTitle());
                                    shopCartItemBean1.setQuantity(1);
                                    shopCartItemBeans.add(shopCartItemBean1);
                                }
                            }
                            homepageGridAdapter.notifyDataSetChanged();
                        } else {
                            toastmess(backMessageBean.getMsg());
                        }
                        isgoodsnubchange = false;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // No toast here, and the local counts stay untouched because only
                        // onSuccess edits them.
                        isgoodsnubchange = false;
                    }
                });
            }
        } else {
            // Without a network nothing is sent, so the guard is released at once.
            isgoodsnubchange = false;
        }
    }

    /**
     * 获取购物车商品的列表
     */
    private void initShopCart1() {
        // Posts the login credentials to the cart endpoint with a 60-second timeout.
        if (appaplication.isOpenNetWork()) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
            params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
            params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/cart", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Cleared before parsing. If the reply is not code 1 the local cart stays
                    // empty, and goods counts are not recomputed in that case.
                    shopCartItemBeans.clear();
                    ShopCartListBean shopCartListBean = GsonTools.praseShopCartListBean(responseInfo.result);
                    if (shopCartListBean != null && shopCartListBean.getCode() == 1) {
                        ArrayList<ShopCartItemBean> shopCartItemBeanArrayList = shopCartListBean.getShopCartItemBeans();
                        if (shopCartItemBeanArrayList != null && shopCartItemBeanArrayList.size() > 0) {
                            shopCartItemBeans.addAll(shopCartItemBeanArrayList);
                        }
                        // Recomputes counts for goods already loaded. If the goods page arrives
                        // later, its own onSuccess does the same.
                        refrushGoodsList();
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                }
            });
        }
    }

    /**
     * Sets each goods count to the sum of the quantities of all cart entries with the same
     * goodsId. For example, two entries for one goods with quantities 2 and 3 give a count of 5,
     * and no match gives 0. It costs goods × cart comparisons.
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
        homepageGridAdapter.notifyDataSetChanged();
    }

    /**
     * Required by OnGoodsNubChangeListener; the image variant is not used on this screen.
     */
    @Override
    public void onGoodsNubChangeListener(GoodsBean goodsItemBean, int type, SimpleDraweeView image) {

    }

    /**
     * Also required by the interface, and left without a body here.
     */
    @Override
    public void onGoodsNubChangeListener2(GoodsBean goodsItemBean, int type, SimpleDraweeView image) {

    }
}
