/*
 * Shows a paged list of goods matching keyword, brand and category filters and lets the user
 * change how many of each goods sit in the server-side cart. onCreate reads the filters and wires
 * the list and adapter. initShopCart then loads the cart and, only after that succeeds, onRefresh1
 * fetches page 1 of the goods, so every page can be merged with cart quantities in
 * refrushGoodsList. Quantity taps from the adapter post either a delete or an absolute-quantity
 * update. Each success updates both the goods bean and the local cart list shopCartItemBeans, and
 * an increase also flies a marker toward MainActivity's cart icon. The isgoodsnubchange flag lets
 * only one quantity request run at a time.
 */
package com.valsazo.cdhbusiness.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * Acts as the pull-list listener, as the receiver of both adapter quantity callbacks and as the
 * spec popup's finish listener, so all list, cart and popup events come back to this one instance.
 */
public class GoodsSearchActivity extends BaseActivity implements PullListView.IXListViewListener,
        OnGoodsNubChangeListener, OnGoodsWithSpecNubChangeListener, OnGoodsSpecPopuFinishListener {
    /**
     * Filters for the goods request; any that is empty is left out of the request, and keywords is
     * replaced by the search box text when a search is submitted.
     */
    private String braId, cateId, keywords;
    private ImageView titleleft;
    /**
     * Backing list handed to goodsAdapter itself, so changing it and calling notifyDataSetChanged
     * redraws the rows; page 1 replaces its contents and later pages append.
     */
    private ArrayList<GoodsBean> goodsBeans = new ArrayList<GoodsBean>();
    /**
     * Local mirror of the cart, filled by initShopCart and kept in step after every successful
     * quantity change; the same list object is passed to GoodsSpecPopu.
     */
    private ArrayList<ShopCartItemBean> shopCartItemBeans = new ArrayList<ShopCartItemBean>();
    private GoodsAdapter<GoodsBean> goodsAdapter;
    /**
     * One-based page number sent as curPage: onRefresh1 resets it to 1, onLoadMore adds 1, a
     * successful response overwrites it with the server's page and a failed load-more steps it
     * back.
     */
    private int currentpage = 1;
    /**
     * Busy flag for quantity changes: set when a change starts and cleared on every callback path,
     * so taps arriving while it is true are ignored.
     */
    boolean isgoodsnubchange;
    private EditText goods_search_edt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_search_activity);
        keywords = this.getIntent().getStringExtra("keywords");
        braId = this.getIntent().getStringExtra("braId");
        cateId = this.getIntent().getStringExtra("cateId");
        this.initView();
        this.initEvent();
        this.initShopCart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here means quantity taps are accepted again whenever the activity
        // comes back to the foreground, even if a flag was left set.
        isgoodsnubchange = false;
    }

    private void initView() {
        titleleft = (ImageView) this.findViewById(R.id.titleleft);
        goods_search_edt = (EditText) this.findViewById(R.id.goods_search_edt);
        pullListView = (PullListView) this.findViewById(R.id.goodslist_listview);
        pullListView.setXListViewListener(this);
        // Load-more stays off until a response reports more pages than the current one.
        pullListView.mFooterView.hide();
        pullListView.setPullLoadEnable(false);
        // The adapter also receives the customer id from the logged-in user.
        goodsAdapter = new GoodsAdapter<GoodsBean>(instance, goodsBeans, appaplication.userLogin.getCusId());
        pullListView.setAdapter(goodsAdapter);
    }

    private void initEvent() {
        titleleft.setOnClickListener(this);
        goods_search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false means the action
                // is not marked as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) goods_search_edt.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The soft keyboard is hidden before the search starts so the refreshed list
                    // is visible.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // An empty box keeps the previous keywords and sends no request.
                    if (!StringUtils.isEmpty(goods_search_edt.getText().toString())) {
                        keywords = goods_search_edt.getText().toString();
                        if (appaplication.isOpenNetWork()) {

                            // Opens the pull header to 60 dp and sets its state to 2, because this
                            // refresh starts from the keyboard rather than from a pull gesture.
                            pullListView.mHeaderView.setVisiableHeight(appaplication.dipToPx(60));
                            pullListView.mHeaderView.setState(2);
                            onRefresh1();
                        }
                    }
                    // 点击确认按键来进行事件处理
                }
                return false;
            }
        });
        goodsAdapter.setOnGoodsNubChangeListener(this);
        goodsAdapter.setOnGoodsWithSpecNubChangeListener(this);
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.titleleft:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Loads the cart first. On code 1 the list is shown and the first goods page is requested; on
     * any other code, an unparsable body or a network failure, the list is hidden and no goods are
     * fetched. Without a network connection nothing happens at all.
     */
    private void initShopCart() {
        if (appaplication.isOpenNetWork()) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
            requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
            requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            // Sixty-second timeout (1000 * 60 ms).
            HttpUtils httpUtils = new HttpUtils(1000 * 60);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    getString(R.string.Url) + "/api/v1/customer/cart", requestParams,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Cleared before parsing, so calling this again never duplicates cart
                            // entries.
                            shopCartItemBeans.clear();
                            ShopCartListBean shopCartListBean = GsonTools.praseShopCartListBean(responseInfo.result);
                            if (shopCartListBean != null && shopCartListBean.getCode() == 1) {
                                // This local list shadows the field, hence the qualified
                                // GoodsSearchActivity.this below.
                                ArrayList<ShopCartItemBean> shopCartItemBeans = shopCartListBean
                                        .getShopCartItemBeans();
                                if (shopCartItemBeans != null && shopCartItemBeans.size() > 0) {
                                    GoodsSearchActivity.this.shopCartItemBeans.addAll(shopCartItemBeans);
                                }
                                pullListView.setVisibility(View.VISIBLE);
                                onRefresh1();

                            } else {
                                pullListView.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            toastmess("数据获取失败");
                            pullListView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Posts one page of the goods search. The filters are added only when set, and the page number
     * comes from currentpage, so callers set currentpage before calling. Nothing is sent without a
     * network connection.
     */
    private void getgoodsdata() {
        if (appaplication.isOpenNetWork()) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            if (!StringUtils.isEmpty(braId)) {
                requestParams.addBodyParameter("braId", braId);
            }
            if (!StringUtils.isEmpty(cateId)) {
                requestParams.addBodyParameter("cateId", cateId);
            }
            if (!StringUtils.isEmpty(keywords)) {
                requestParams.addBodyParameter("keywords", keywords);
            }

            requestParams.addBodyParameter("curPage", "" + currentpage);
            HttpUtils httpUtils = new HttpUtils(1000 * 60);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/shop/goodsList",
                    requestParams, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // stop is called on both success and failure, before the list is
                            // touched.
                            stop();
                            // A first-page response replaces the list: a refresh sets currentpage
                            // to 1 and clears, while load-more with page 2 appends.
                            if (currentpage == 1) {
                                goodsBeans.clear();
                            }
                            GoodsListBean goodsListBean = GsonTools.praseGoodsListBean(responseInfo.result);
                            if (goodsListBean != null) {
                                if (goodsListBean.getCode() == 1) {
                                    ArrayList<GoodsBean> goodsBean = goodsListBean.getGoodsBeans();
                                    if (goodsBean != null && goodsBean.size() > 0) {
                                        goodsBeans.addAll(goodsBean);

                                    }
                                    // Example: curPage 2 of totalPage 5 shows the footer, enables
                                    // load-more and keeps currentpage at 2; curPage 5 of 5 turns
                                    // load-more off.
                                    if (goodsListBean.getCurPage() < goodsListBean.getTotalPage()) {
                                        pullListView.mFooterView.show();
                                        pullListView.setPullLoadEnable(true);
                                        currentpage = goodsListBean.getCurPage();
                                    } else {
                                        pullListView.setPullLoadEnable(false);
                                        pullListView.mFooterView.hide();
                                    }
                                }
                            }
                            // Runs even when the code is not 1 or parsing failed, so the counts
                            // are merged again and the adapter is always notified.
                            refrushGoodsList();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Toast.makeText(instance, "获取商品信息失败", Toast.LENGTH_SHORT).show();
                            stop();
                            // A failed load-more asks for the same page again next time.
                            if (currentpage > 1) {
                                currentpage--;
                            }
                        }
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
        // The increment is undone in getgoodsdata's failure path, so a failed page is requested
        // again.
        currentpage += 1;
        getgoodsdata();
    }

    /**
     * Recomputes each goods' displayed count from the cart. It resets nub to 0, then adds the
     * quantity of every cart entry with the same goodsId, so two entries with quantities 2 and 3
     * show 5. Each goods is compared with each cart entry.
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
     * Holds the cart entry that matches the goods being changed; the success callbacks reset it to
     * null and search for it again each time.
     */
    ShopCartItemBean itemBean = null;

    /**
     * type 0 lowers the count by one and type 1 raises it; goods_item_img is the row image where
     * the add animation starts. Local state changes only after the server answers with code 1.
     */
    @Override
    public void onGoodsNubChangeListener(final GoodsBean goodsItemBean, final int type,
                                         final SimpleDraweeView goods_item_img) {
        if (!isgoodsnubchange) {
            isgoodsnubchange = true;
            if (appaplication.isOpenNetWork()) {
                // Going from 1 to 0 deletes the cart item; every other change posts the new
                // absolute quantity. Example: nub 1 with type 0 deletes, nub 3 with type 0 sends
                // 2, nub 3 with type 1 sends 4.
                if (goodsItemBean.getNub() - 1 == 0 && type == 0) {
                    // 调用删除操作

                    RequestParams requestParams = new RequestParams();
                    if (goodsItemBean == null) {
                        isgoodsnubchange = false;
                        return;
                    }
                    requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
                    requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
                    requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
                    // The cart item is identified by the goods' product number.
                    requestParams.addBodyParameter("productNo", "" + goodsItemBean.getProductNo());
                    HttpUtils httpUtils = new HttpUtils(1000 * 60);
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            getString(R.string.Url) + "/api/v1/customer/delCartItem", requestParams,
                            new RequestCallBack<String>() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {

                                    BackMessageBean backMessageBean = GsonTools.parseMessage(responseInfo.result);
                                    if (backMessageBean != null) {
                                        if (backMessageBean.getCode() == 1) {
                                            // success
                                            itemBean = null;
                                            // If several cart entries share the goodsId, the last
                                            // one found is used.
                                            for (ShopCartItemBean shopCartItemBean : shopCartItemBeans) {
                                                if (shopCartItemBean.getGoodsId() == goodsItemBean.getGoodsId()) {
                                                    itemBean = shopCartItemBean;
                                                }
                                            }
                                            if (itemBean != null) {
                                                // The cart entry gets nub - 1 before nub itself is
                                                // lowered, so both end at the same value.
                                                itemBean.setQuantity(goodsItemBean.getNub() - 1);
                                            }

                                            goodsItemBean.setNub(goodsItemBean.getNub() - 1);
                                            if (goodsItemBean.getNub() == 0) {
                                                // When no entry matched, itemBean is null and remove
                                                // finds nothing to remove.
                                                shopCartItemBeans.remove(itemBean);
                                            }
                                            goodsAdapter.notifyDataSetChanged();
                                        } else {
                                            toastmess(backMessageBean.getMsg());
                                        }
                                    }
                                    // Released whether or not the server reported success.
                                    isgoodsnubchange = false;
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {

                                    // On a network failure the counts stay as they were.
                                    toastmess("删除失败");
                                    isgoodsnubchange = false;
                                }
                            });

                } else {// 0,商品数量减少，更新购物车中的数量
                    // 1增加商品数量

                    RequestParams requestParams = new RequestParams();
                    if (goodsItemBean == null) {
                        isgoodsnubchange = false;
                        return;
                    }
                    if (type == 0) {
                        // The value sent is the target quantity, not a change.
                        requestParams.addBodyParameter("quantity", "" + (goodsItemBean.getNub() - 1));
                    } else if (type == 1) {
                        requestParams.addBodyParameter("quantity", "" + (goodsItemBean.getNub() + 1));
                    }
                    requestParams.addBodyParameter("productNo", "" + goodsItemBean.getProductNo());
                    requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
                    requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
                    requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
                    // Unlike the other requests, this one sets no explicit timeout, so the library
                    // default applies.
                    HttpUtils httpUtils = new HttpUtils();
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            getString(R.string.Url) + "/api/v1/customer/addIntoCart", requestParams,
                            new RequestCallBack<String>() {

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {

                                    BackMessageBean backMessageBean = GsonTools.parseMessage(responseInfo.result);
                                    if (backMessageBean != null) {
                                        if (backMessageBean.getCode() == 1) {
                                            // success
                                            itemBean = null;
                                            for (ShopCartItemBean shopCartItemBean : shopCartItemBeans) {
                                                if (shopCartItemBean.getGoodsId() == goodsItemBean.getGoodsId()) {
                                                    itemBean = shopCartItemBean;
                                                }
                                            }
                                            if (type == 0) {
                                                if (itemBean != null) {
                                                    // Mirrors the delete branch: the cart entry and the
                                                    // goods count both drop by one, and the entry leaves
                                                    // the cart list when the count reaches 0.
                                                    itemBean.setQuantity(goodsItemBean.getNub() - 1);
                                                }
                                                goodsItemBean.setNub(goodsItemBean.getNub() - 1);
                                                if (goodsItemBean.getNub() == 0) {
                                                    shopCartItemBeans.remove(itemBean);
                                                }
                                            } else if (type == 1) {
                                                if (itemBean != null) {
                                                    itemBean.setQuantity(goodsItemBean.getNub() + 1);
                                                }
                                                goodsItemBean.setNub(goodsItemBean.getNub() + 1);
                                                // Only increases play the flying-marker animation.
                                                addCart(goods_item_img);
                                                // A count of 1 after an increase means the goods
                                                // just entered the cart, so a local entry is built
                                                // from the goods fields with quantity 1.
                                                if (goodsItemBean.getNub() == 1) {
                                                    ShopCartItemBean shopCartItemBean1 = new ShopCartItemBean();
                                                    shopCartItemBean1.setOrderPrice(goodsItemBean.getOrderPrice());
                                                    shopCartItemBean1.setGoodsId(goodsItemBean.getGoodsId());
                                                    shopCartItemBean1.setProductNo(goodsItemBean.getProductNo());
                                                    shopCartItemBean1.setTitle(goodsItemBean.getTitle());
                                                    shopCartItemBean1.setQuantity(1);
                                                    shopCartItemBeans.add(shopCartItemBean1);
                                                }
                                            }
                                            goodsAdapter.notifyDataSetChanged();
                                        } else {
                                            toastmess(backMessageBean.getMsg());
                                        }

                                    }
                                    isgoodsnubchange = false;
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    // Failure here shows no message and leaves all counts
                                    // unchanged.
                                    isgoodsnubchange = false;
                                }
                            });
                }
            } else {
                // Without a network the flag is released at once, so the next tap is accepted.
                isgoodsnubchange = false;
            }
        }
    }

    /**
     * Empty: this interface callback has no effect on this screen.
     */
    @Override
    public void onGoodsNubChangeListener2(GoodsBean goodsBean, int i, SimpleDraweeView goods_item_img) {

    }

    @Override
    public void onGoodsNubChangeListener(GoodsBean goodsBean, int i) {

    }

    private GoodsSpecPopu goodsSpecPopu;

    @Override
    public void onGoodsWithSpecNubChangeListener(GoodsBean goodsBean) {
        goodsSpecPopu = new GoodsSpecPopu(instance, goodsBean, shopCartItemBeans, appaplication.userLogin.getCusId(),
                appaplication.userLogin.getLoginToken(), appaplication.userLogin.getUserCode());
        goodsSpecPopu.showAtLocation(pullListView, Gravity.CENTER, 0, 0);
        goodsSpecPopu.setOnGoodsSpecPopuFinishListener(this);
    }

    @Override
    public void onGoodsWithSpecNubChangeListener2(GoodsBean goodsBean) {

    }

    @Override
    public void onGoodsSpecPopuFinishListener() {
        // Only redraws the rows; it does not rerun refrushGoodsList, so counts are not recomputed
        // from the cart list here.
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Shared buffer for the current point of the marker path, written by getPosTan and read right
     * after it in the same update callback.
     */
    private float mCurrentPosition[] = new float[2];

    /**
     * Adds a 35-by-35 marker to rl_goodscar and moves it by translation along a quadratic curve.
     * The curve starts at the centre of the tapped goods image and ends near MainActivity's cart
     * icon, and the marker is removed when the animation ends. All coordinates are window
     * positions minus the marker's own start position.
     */
    private void addCart(SimpleDraweeView simpleDraweeView) {
        final RelativeLayout mContentLayout = (RelativeLayout) findViewById(R.id.rl_goodscar);
        final ImageView goods = new ImageView(GoodsSearchActivity.this);
        Drawable drawable = getResources().getDrawable(R.drawable.btn_select_selected);
        goods.setImageDrawable(drawable);
        // LayoutParams sizes are raw pixels, not dp.
        mContentLayout.addView(goods, new RelativeLayout.LayoutParams(35, 35));
        int[] mStartLocation = new int[2];// 存储动画图片的X、Y坐标
        // Translations are offsets from this point, so every other location below is made relative
        // to it.
        goods.getLocationInWindow(mStartLocation);// 获取动画图片在窗口中的X、Y坐标

        int imglocation[] = new int[2];
        simpleDraweeView.getLocationInWindow(imglocation);

        int[] mEndLocation = new int[2];// 存储购物车的坐标
        MainActivity.m_fourImageView.getLocationInWindow(mEndLocation);

        // 计算位移
        float endX = mEndLocation[0] - mStartLocation[0] + MainActivity.m_fourImageView.getWidth() / 5; // 动画位移的X坐标
        float endY = mEndLocation[1] - mStartLocation[1];// 动画位移的y坐标
        // Example: image at (100, 400) of size 80 by 80, with the marker at (0, 200), gives a
        // start of (140, 240), the image centre.
        float startx = imglocation[0] - mStartLocation[0] + simpleDraweeView.getWidth() / 2;
        float starty = imglocation[1] - mStartLocation[1] + simpleDraweeView.getHeight() / 2;
        Path path = new Path();
        path.moveTo(startx, starty);
        // The control point sits halfway across at the start height, so the marker leaves sideways
        // before curving to the end point.
        path.quadTo((startx + endX) / 2, starty, endX, endY);
        // Each marker keeps its own path, also while an earlier one is still flying.
        final PathMeasure mPathMeasure = new PathMeasure(path, false);
        // Animates the distance along the path from 0 to its full length over 1000 ms; the linear
        // interpolator keeps the speed constant.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // 获取当前点坐标封装到mCurrentPosition
                float value = (Float) valueAnimator.getAnimatedValue();
                // Turns the distance travelled into an x, y point on the path; the tangent is not
                // needed, hence null.
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                // 移动的商品图片（动画图片）的坐标设置为该中点坐标
                goods.setTranslationX(mCurrentPosition[0]);
                goods.setTranslationY(mCurrentPosition[1]);

            }
        });
        valueAnimator.start();
        // 5. 动画结束后的处理
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            //5.1 当动画结束后：
            @Override
            public void onAnimationEnd(Animator animator) {
                // 清除掉动画
                mContentLayout.removeView(goods);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }
}
