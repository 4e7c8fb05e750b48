/*
 * Runs a shop's home screen. It shows a rotating banner carousel, a paged grid of hot goods, a
 * horizontal strip of new goods, a brand entry, shortcut tiles and a daily sign-in, plus a search
 * pane that replaces the home pane. Each section is filled by an xUtils POST whose callback
 * refills a list and notifies its adapter. Goods counts come from a server cart list:
 * shopCartItemBeans for the home pane and shopCartItemBeans2 for search. viewtype picks the
 * visible pane and which cart onResume reloads, and a Timer posts to a main-thread Handler to
 * advance the banners.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.MainActivity;
import com.valsazo.cdhbusiness.adapter.GalleryAdapter;
import com.valsazo.cdhbusiness.adapter.GoodsAdapter2;
import com.valsazo.cdhbusiness.adapter.GuanggaoPageAdapter;
import com.valsazo.cdhbusiness.adapter.HomepageGridAdapter;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.BrandItemBean;
import com.valsazo.cdhbusiness.bean.BrandListBean;
import com.valsazo.cdhbusiness.bean.GoodsBean;
import com.valsazo.cdhbusiness.bean.GoodsListBean;
import com.valsazo.cdhbusiness.bean.HomepageAnnouncementBean;
import com.valsazo.cdhbusiness.bean.HomepageListBean;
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
import com.valsazo.cdhbusiness.view.ChildViewPager;
import com.valsazo.cdhbusiness.view.GoodsSpecPopu;
import com.valsazo.cdhbusiness.view.IndicaterView;
import com.valsazo.cdhbusiness.view.NoScrollGridView;
import com.valsazo.cdhbusiness.view.PullListView;
import com.valsazo.cdhbusiness.view.PullToRefreshLayout;
import com.valsazo.cdhbusiness.view.PullableScrollView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for the search list's pull and load-more events, for count changes from all three goods
 * adapters, and for the spec popup closing. Each pane's adapters report to their own set of
 * methods: the home ones without the 2 suffix, the search ones with it.
 */
public class HomePageActivity extends BaseActivity implements PullListView.IXListViewListener,
        OnGoodsNubChangeListener, OnGoodsWithSpecNubChangeListener, OnGoodsSpecPopuFinishListener {
    /**
     * ll_0 holds the home pane and ll_1 the search pane, and showView keeps exactly one of them
     * visible. Inside the search pane, ll_his shows while the user types and ll_list once a search
     * runs.
     */
    private LinearLayout ll_list, ll_0, ll_1, ll_his;
    private TextView tv_clear_record;
    PullToRefreshLayout refresh_view;
    PullableScrollView scrollow_view;
    private ImageView titleleft2;
    /**
     * Used both as the SharedPreferences file name and as the key of the single comma-joined
     * string stored in it.
     */
    public static final String SEARCHHISTORY = "search_history";
    /**
     * Message code the banner timer posts. handleMessage ignores any other code.
     */
    private static final int TimerHandler = 2;
    private RelativeLayout homepage_top;
    private ChildViewPager homepage_viewpager;
    private LinearLayout promotion_liner, homapage_newgoods_liner, panicbuying_liner, welfare_liner, sign_liner;
    private NoScrollGridView homepage_bottomgridview;
    /**
     * Backing list of homepageGridAdapter, passed to it by reference in initView. getgriddata
     * clears it on page 1 and appends later pages, and refrushGoodsList rewrites each item's nub
     * from the home cart.
     */
    private ArrayList<GoodsBean> goodsBeans = new ArrayList<>();
    private HomepageGridAdapter<GoodsBean> homepageGridAdapter;

    private EditText homepage_sch_edt, goods_search_edt2;
    private LinearLayout homapage_brand_liner;
    private TextView homapage_brand_nametxt, homapage_brand_contenttxt;
    private ImageView homapage_brand_arrowimg;
    /**
     * One drawee view per banner, in server order. Its size is the page count handleMessage uses
     * to decide when to wrap back to the first page.
     */
    private ArrayList<View> guanggaoViews = new ArrayList<>();
    private GuanggaoPageAdapter guanggaoPageAdapter;
    /**
     * Hot-grid page last asked for. Pull-to-refresh resets it to 1, load-more raises it by one,
     * and a failed load-more lowers it again.
     */
    private int currentpage = 1;
    /**
     * Home pane's copy of the cart. initShopCart1 refills it, and successful quantity changes edit
     * it in place. Both the goods counts and the total passed to MainActivity are summed from it.
     */
    private ArrayList<ShopCartItemBean> shopCartItemBeans = new ArrayList<>();
    /**
     * Search results, cleared when page 1 arrives and appended for later pages. It backs
     * goodsAdapter2, which initSearch creates.
     */
    private ArrayList<GoodsBean> goodsBeans2 = new ArrayList<>();
    private GoodsAdapter2<GoodsBean> goodsAdapter2;
    /**
     * Search pane's own copy of the cart, filled by initShopCart2. It is kept apart from
     * shopCartItemBeans, which is why leaving search reloads the home cart.
     */
    private ArrayList<ShopCartItemBean> shopCartItemBeans2 = new ArrayList<>();
    /**
     * Search page last asked for. getgoodsdata2 may overwrite it with the page number the server
     * reports.
     */
    private int currentpage2 = 1;
    /**
     * Filters for the search request. getgoodsdata2 sends each one only when it is not empty, so a
     * null or empty value drops that filter.
     */
    private String keywords2, braId2, cateId2;
    /**
     * "0 代表不显示搜索界面  1 代表显示搜索界面"
     */
    private int viewtype = 0;// 0 代表不显示搜索界面 1 代表显示搜索界面
    /**
     * Time in milliseconds of the back press that showed the exit hint. It starts at 0, so the
     * first press always shows the hint.
     */
    private long firstTime;
    /**
     * Makes the first window-focus scroll to the top happen once only.
     */
    private boolean first = true;
    /**
     * Backing list of the horizontal new-goods strip. getnewgoods always replaces it with page 1.
     */
    private ArrayList<GoodsBean> newGoodsBeans = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private GalleryAdapter newgoodsAdapter;
    private IndicaterView indicaterView;
    private ListView mAutoListView;
    protected PullListView pullListView2;
    private SearchAutoAdapter mSearchAutoAdapter;

    /**
     * stopTimer nulls both fields because a cancelled Timer or TimerTask cannot be scheduled
     * again. startTimer then builds fresh ones.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Created as a field on the main thread, so messages sent from the timer thread are handled on
     * the UI thread, where the pager may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TimerHandler:
                    // Does nothing until banners are in the pager. Otherwise it moves one page on,
                    // or goes back to page 0 from the last page. With three banners the pages run
                    // 0, 1, 2, 0.
                    if (homepage_viewpager.getChildCount() > 0) {
                        if (homepage_viewpager.getCurrentItem() < guanggaoViews.size() - 1) {
                            if (indicaterView != null) {
                                indicaterView.setcurrentselect(homepage_viewpager.getCurrentItem() + 1);
                            }
                            homepage_viewpager
                                    .setCurrentItem(homepage_viewpager.getCurrentItem() + 1);
                        } else {
                            homepage_viewpager.setCurrentItem(0);
                            indicaterView.setcurrentselect(0);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Keeps the indicator in step when the user swipes banners by hand, not only when the timer
     * moves them.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            if (indicaterView != null) {
                indicaterView.setcurrentselect(arg0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent, because initEvent wires listeners onto views and
        // adapters that initView creates. The four loads come last so every adapter exists before
        // any callback fills its list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_activity);
        initView();
        initEvent();
        getgriddata();
        getbardata();
        getnewgoods();
        getBrandList();
    }

    /**
     * Counts resumes. onResume uses it to skip starting the timer on the first resume, when
     * getbardata starts it once banners arrive.
     */
    int timerrun = 0;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Tiles open their screens. The welfare tile opens the order list with isplaceorder set to
        // true.
        switch (view.getId()) {
            case R.id.homapage_newgoods_liner:
                Intent intent = new Intent(this, NewGoodsActivity.class);
                startActivity(intent);
                break;
            case R.id.promotion_liner:

                Intent intent1 = new Intent(this, GoodsPromotionActivity.class);
                startActivity(intent1);
                break;
            case R.id.panicbuying_liner:

                Intent intent2 = new Intent(this, GoodsIncomeActivity.class);
                startActivity(intent2);

                break;
            case R.id.welfare_liner:

                Intent intent3 = new Intent(this, MyOrderActivity.class);
                intent3.putExtra("isplaceorder", true);
                startActivity(intent3);
                break;
            case R.id.sign_liner:
                sign();

                break;
            case R.id.homapage_brand_liner:
                Intent intent4 = new Intent(this, BrandActivity.class);
                startActivity(intent4);
                break;
            case R.id.tv_clear_record:
                mSearchAutoAdapter.ClearSearchHistory();
                mSearchAutoAdapter.performFiltering("");
                break;
            // The search icon switches to the search pane with whatever the home field holds, even
            // empty text. The keyboard search action only does this for non-empty text.
            case R.id.titleright:
                viewtype = 1;
                keywords2 = homepage_sch_edt.getText().toString();
                initSearch();
                break;
            // Leaving search clears the home guard and refetches the home cart, since changes made
            // in the search pane only touched shopCartItemBeans2.
            case R.id.titleleft2:
                viewtype = 0;
                isgoodsnubchange = false;
                initShopCart1();
                showView();
                break;
            default:
                break;
        }
    }

    private void sign() {
        // Posts the daily check with the user's cusId, loginToken and userCode. A result code of 1
        // means success, any other code shows the server's message, and an unparsable reply or a
        // network failure shows a failure toast. Nothing is sent without a network.
        if (appaplication.isOpenNetWork()) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
            requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
            requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    getString(R.string.Url) + "/api/v1/customer/dailyCheck",
                    requestParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            BackMessageBean backMessageBean = GsonTools.parseMessage(responseInfo.result);
                            if (backMessageBean != null) {
                                if (backMessageBean.getCode() == 1) {
                                    toastmess("签到成功");
                                } else {
                                    toastmess(backMessageBean.getMsg());
                                }
                            } else {
                                toastmess("签到失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            toastmess("签到失败");
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
        }
    }

    private void getbardata() {
        // Fresco is initialised before any SimpleDraweeView is inflated below. This runs again on
        // each pull-to-refresh, because refresh calls this method too.
        Fresco.initialize(this);
        if (appaplication.isOpenNetWork()) {
            RequestParams requestParams = new RequestParams();
            // Asks the advertisement endpoint for the banner slot named appIndexBanner, using
            // xUtils with a 60000 ms timeout.
            requestParams.addBodyParameter("code", "appIndexBanner");
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    getString(R.string.Url) + "/api/v1/shop/advertisement",
                    requestParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            HomepageListBean homepageListBean = GsonTools.praseHomepageListBean(responseInfo.result);
                            if (homepageListBean != null && homepageListBean.getCode() == 1) {
                                // Old banner views are dropped. If homepage_top has a second
                                // child, the indicator added by an earlier load, it is removed so
                                // a refresh does not stack indicators.
                                guanggaoViews.clear();
                                if (homepage_top.getChildCount() == 2) {
                                    homepage_top.removeViewAt(1);
                                }
                                final ArrayList<HomepageAnnouncementBean> homepageAnnouncementBeans = homepageListBean.getHomepageAnnouncementBeans();
                                if (homepageAnnouncementBeans != null && homepageAnnouncementBeans.size() > 0) {
                                    for (int i = 0; i < homepageAnnouncementBeans.size(); i++) {
                                        // Each banner is its own inflated view. Its click opens
                                        // the detail screen with the banner's url, except when the
                                        // url is exactly "#", which marks a banner with no target.
                                        final SimpleDraweeView iv = (SimpleDraweeView) inflater.inflate(R.layout.homepage_top_guangao, null);
                                        final HomepageAnnouncementBean hindexfocusBean = homepageAnnouncementBeans.get(i);
                                        iv.setImageURI(Uri.parse(hindexfocusBean.getPic()));
                                        guanggaoViews.add(iv);
                                        iv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!hindexfocusBean.getUrl().equals("#")) {
                                                    Intent intent = new Intent(HomePageActivity.this, GongGaoDetailsActivity.class);
                                                    intent.putExtra("url", hindexfocusBean.getUrl());
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                    }
                                    // A new adapter and a new indicator sized to the banner count
                                    // replace the old ones. The timer is then started, so the
                                    // first automatic move comes 5000 ms after the banners load.
                                    guanggaoPageAdapter = new GuanggaoPageAdapter(guanggaoViews);
                                    homepage_viewpager.setAdapter(guanggaoPageAdapter);
                                    homepage_viewpager.setCurrentItem(0);
                                    indicaterView = new IndicaterView(instance, guanggaoViews.size());
                                    homepage_top.addView(indicaterView);
                                    homepage_viewpager.setOnPageChangeListener(onPageChangeListener);
                                    startTimer();
                                }
                            } else {
                                toastmess(homepageListBean.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            toastmess("数据获取失败");
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
        }
    }

    private void scroll() {
        // Both the refresh layout and the inner scroll view are reset, so the page shows from its
        // top after content above the fold changes size.
        refresh_view.scrollTo(0, 0);
        scrollow_view.scrollTo(0, 0);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first time the window gains focus the page is scrolled to the top once. getBrandList
        // repeats this after its reply arrives.
        if (hasFocus && first) {
            first = false;
            scroll();
        }
    }

    private void initView() {
        ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
        // Focus is moved to the logo so that neither search field holds focus when the screen
        // opens.
        img_logo.setFocusable(true);
        img_logo.setFocusableInTouchMode(true);
        img_logo.requestFocus();
        ll_his = (LinearLayout) findViewById(R.id.ll_his);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        ll_0 = (LinearLayout) findViewById(R.id.ll_0);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        tv_clear_record = (TextView) findViewById(R.id.tv_clear_record);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        scrollow_view = (PullableScrollView) findViewById(R.id.scrollow_view);

        bartitle = (TextView) findViewById(R.id.titlecontent);
        bartitle.setText("便利达");
        rightbutton = (ImageView) findViewById(R.id.titleright);
        rightbutton.setVisibility(View.VISIBLE);
        rightbutton.setImageResource(R.drawable.homepage_search);
        homepage_top = (RelativeLayout) findViewById(R.id.homepage_top);
        rightbutton = (ImageView) findViewById(R.id.titleright);
        homepage_viewpager = (ChildViewPager) findViewById(R.id.homepage_viewpager);
        promotion_liner = (LinearLayout) findViewById(R.id.promotion_liner);
        homapage_newgoods_liner = (LinearLayout) findViewById(R.id.homapage_newgoods_liner);
        panicbuying_liner = (LinearLayout) findViewById(R.id.panicbuying_liner);
        welfare_liner = (LinearLayout) findViewById(R.id.welfare_liner);
        sign_liner = (LinearLayout) findViewById(R.id.sign_liner);
        homepage_bottomgridview = (NoScrollGridView) findViewById(R.id.homepage_bottomgridview);
        homapage_brand_liner = (LinearLayout) findViewById(R.id.homapage_brand_liner);
        homapage_brand_nametxt = (TextView) findViewById(R.id.homapage_brand_nametxt);
        homapage_brand_contenttxt = (TextView) findViewById(R.id.homapage_brand_contenttxt);
        homapage_brand_arrowimg = (ImageView) findViewById(R.id.homapage_brand_arrowimg);
        // The adapter gets goodsBeans itself, so later edits to that list show after
        // notifyDataSetChanged without setting a new adapter.
        homepageGridAdapter = new HomepageGridAdapter<>(instance,
                goodsBeans, appaplication.userLogin.getCusId());
        homepage_bottomgridview.setAdapter(homepageGridAdapter);
        homepage_sch_edt = (EditText) findViewById(R.id.homepage_sch_edt);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        // A horizontal LinearLayoutManager turns the RecyclerView into a sideways strip of new
        // goods.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        newgoodsAdapter = new GalleryAdapter(this, newGoodsBeans, appaplication.userLogin.getCusId());
        mRecyclerView.setAdapter(newgoodsAdapter);
    }

    boolean isgoodsnubchange;
    boolean isgoodsnubchange2;

    private void initEvent() {
        // The click listeners are set before setClickable(false) below. setOnClickListener makes a
        // view clickable, so the brand row stays inert until getBrandList finds brands.
        tv_clear_record.setOnClickListener(this);
        rightbutton.setOnClickListener(this);
        promotion_liner.setOnClickListener(this);
        panicbuying_liner.setOnClickListener(this);
        welfare_liner.setOnClickListener(this);
        sign_liner.setOnClickListener(this);
        homapage_brand_liner.setOnClickListener(this);
        homapage_newgoods_liner.setOnClickListener(this);
        homapage_brand_liner.setClickable(false);
        refresh_view
                .setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(PullToRefreshLayout view) {
                        // A pull reloads page 1 of hot goods, the banners and the new goods, but
                        // not the brand row. Load-more only fetches the next hot page.
                        currentpage = 1;
                        getgriddata();
                        getbardata();
                        getnewgoods();
                    }

                    @Override
                    public void onLoadMore(PullToRefreshLayout view) {
                        currentpage++;
                        getgriddata();
                    }

                });
        homepage_sch_edt
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // On the keyboard's search action the keyboard is hidden. Non-empty text
                        // switches to the search pane with that text as keywords2. Returning false
                        // in both branches leaves the key event to default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            InputMethodManager imm = (InputMethodManager) homepage_sch_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            if (!StringUtils.isEmpty(homepage_sch_edt.getText().toString())) {
                                viewtype = 1;
                                keywords2 = homepage_sch_edt.getText().toString();
                                initSearch();
                            }
                            return false;
                        }
                        return false;
                    }
                });
        // The home grid and the new-goods strip both report count changes and spec taps to this
        // activity. The strip uses its own 2-named setters, but the callbacks it reaches are the
        // home ones, which act on shopCartItemBeans.
        homepageGridAdapter.setOnGoodsNubChangeListener(this);
        homepageGridAdapter.setOnGoodsWithSpecNubChangeListener(this);
        newgoodsAdapter.setOnGoodsNubChangeListener2(this);
        newgoodsAdapter.setOnGoodsWithSpecNubChangeListener2(this);
    }

    private void getnewgoods() {
        // Fetches page 1 of new goods. A successful reply clears the list before parsing, so even
        // an empty or error reply empties the strip. A network failure keeps the old items. Counts
        // are then refreshed from the current home cart.
        if (appaplication.isOpenNetWork()) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("type", "new");
            requestParams.addBodyParameter("curPage", "1");
            requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    getString(R.string.Url) + "/api/v1/shop/goodsList",
                    requestParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            newGoodsBeans.clear();
                            GoodsListBean goodsListBean = GsonTools.praseGoodsListBean(responseInfo.result);
                            if (goodsListBean != null && goodsListBean.getCode() == 1) {
                                ArrayList<GoodsBean> goodsBeans_tem = goodsListBean.getGoodsBeans();
                                if (goodsBeans_tem != null && goodsBeans_tem.size() > 0) {
                                    newGoodsBeans.addAll(goodsBeans_tem);
                                }
                            } else {
                                toastmess(goodsListBean.getMsg());
                            }
                            refrushGoodsList();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            toastmess("新品信息获取失败");
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
        }
    }

    private void getBrandList() {
        // Posts to the brand list with no body. If at least one brand comes back, the row shows
        // its brand title, description and arrow and becomes tappable. Otherwise it shows the
        // hot-goods title and stays inert.
        if (appaplication.isOpenNetWork()) {
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    getString(R.string.Url) + "/api/v1/shop/brandList",
                    null,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            BrandListBean brandListBean = GsonTools.praseBrandListBean(responseInfo.result);
                            if (brandListBean != null && brandListBean.getCode() == 1) {
                                final ArrayList<BrandItemBean> brandItemBeans = brandListBean.getBrandItemBeans();
                                if (brandItemBeans != null && brandItemBeans.size() > 0) {
                                    homapage_brand_nametxt.setText(getString(R.string.ppj));
                                    homapage_brand_contenttxt.setVisibility(View.VISIBLE);
                                    homapage_brand_arrowimg.setVisibility(View.VISIBLE);
                                    homapage_brand_liner.setClickable(true);
                                } else {
                                    homapage_brand_nametxt.setText(getString(R.string.hot_goods));
                                    homapage_brand_contenttxt.setVisibility(View.GONE);
                                    homapage_brand_arrowimg.setVisibility(View.GONE);
                                    homapage_brand_liner.setClickable(false);
                                }
                            } else {
                                homapage_brand_nametxt.setText(getString(R.string.hot_goods));
                                homapage_brand_contenttxt.setVisibility(View.GONE);
                                homapage_brand_arrowimg.setVisibility(View.GONE);
                                homapage_brand_liner.setClickable(false);
                            }
                            // The brand reply can change the height of the row above the grid, so
                            // the page is scrolled back to the top.
                            scroll();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            toastmess("商品集获取失败");
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
        }
    }

    private void getgriddata() {
        // Requests hot goods for currentpage with the user's code. Both the refresh and the
        // load-more indicators are ended on success and on failure, whichever of the two started
        // the request.
        if (appaplication.isOpenNetWork()) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("type", "hot");
            requestParams.addBodyParameter("curPage", "" + currentpage);
            requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    getString(R.string.Url) + "/api/v1/shop/goodsList",
                    requestParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Page 1 replaces the list, and any other page appends to it. For
                            // example, after two pages the list holds both pages' items until the
                            // next refresh.
                            if (currentpage == 1) {
                                goodsBeans.clear();
                            }
                            GoodsListBean goodsListBean = GsonTools.praseGoodsListBean(responseInfo.result);
                            if (goodsListBean != null && goodsListBean.getCode() == 1) {
                                ArrayList<GoodsBean> goodsBeans_tem = goodsListBean.getGoodsBeans();
                                if (goodsBeans_tem != null && goodsBeans_tem.size() > 0) {
                                    goodsBeans.addAll(goodsBeans_tem);
                                    goodsListBean.getCurPage();
                                    goodsListBean.getTotalPage();
                                }
                            } else {
                                toastmess(goodsListBean.getMsg());
                            }
                            // Counts come from the home cart, also for goods of a page loaded after it.
                            refrushGoodsList();
                            refresh_view.refreshFinish(0);
                            refresh_view.loadmoreFinish(0);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            toastmess("数据获取失败");
                            refresh_view.refreshFinish(0);
                            refresh_view.loadmoreFinish(0);
                            // A failed load-more asks for the same page again next time.
                            if (currentpage > 1) {
                                currentpage--;
                            }
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
        }
    }

    private void checkToken() {
        // Checks the session on each resume by asking for customer info. Only a reply whose
        // message equals one exact string opens the login-again dialog. Network failures and other
        // replies are ignored.
        if (appaplication.isOpenNetWork()) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
            requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
            requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    getString(R.string.Url) + "/api/v1/customer/customerInfo",
                    requestParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            PersonalInfoBean personalInfoBean = GsonTools.parsePersonalInfoBean(responseInfo.result);
                            if (personalInfoBean != null && personalInfoBean.getMsg() != null && personalInfoBean.getMsg().equals("token非法")) {
                                showLoginAgainDialog();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
        }
    }

    private void startTimer() {
        // The task only posts a TimerHandler message. The pager is moved by handler on the main
        // thread, not on the timer thread.
        try {
            if (mTimer == null) {
                mTimer = new Timer();
            }

            if (mTimerTask == null) {
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = TimerHandler;
                        handler.sendMessage(message);
                    }
                };
            }

            // The first tick comes after 5000 ms, then one every 5000 ms. Scheduling a task that
            // is already scheduled makes Timer throw IllegalStateException, which the catch
            // absorbs, so a second call while running keeps the existing schedule.
            if (mTimer != null && mTimerTask != null)
                mTimer.schedule(mTimerTask, 5000, 5000);
        } catch (Exception e) {

        }
    }

    private void stopTimer() {
        // Cancels and nulls both objects so the next startTimer builds new ones. Calling it when
        // nothing runs does nothing.
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen: it checks the token, restarts the carousel after the
        // first resume, clears both change guards, reloads the cart of the visible pane and
        // reapplies the pane visibility.
        super.onResume();
        checkToken();
        if (timerrun != 0) {
            startTimer();
        }
        timerrun++;
        // Both guards are cleared here, so a change request left unanswered while the screen was
        // away no longer blocks new taps.
        isgoodsnubchange = false;
        isgoodsnubchange2 = false;

        if (viewtype == 0) {
            initShopCart1();
        } else {
            initShopCart2();
        }

        showView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The carousel only runs while the activity is in the foreground.
        stopTimer();
    }

    private void exitsystem() {
        long secondTime = System.currentTimeMillis();
        // The app exits when the second press comes within 2000 ms of the press that showed the
        // hint. For example, a hint at 10000 ms followed by a press at 11500 ms exits, while a
        // press at 12500 ms shows the hint again and resets firstTime.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
        } else {
            appaplication.exit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the search pane returns to the home pane and reloads the home cart, in the
        // same way as the back icon. Only on the home pane does back start the exit check.
        if (ll_1.getVisibility() == View.VISIBLE) {
            viewtype = 0;
            isgoodsnubchange = false;
            initShopCart1();
            showView();
        } else {
            exitsystem();
        }
    }

    private void showLoginAgainDialog() {

        FrameLayout dialog_layout = (FrameLayout) LayoutInflater.from(
                instance).inflate(R.layout.loginagain_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(instance).create();
        dialog.show();
        // The custom layout replaces the window content after show(), because AlertDialog builds
        // its own content when it is first shown. setCancelable(false) leaves the confirm text as
        // the only way out.
        dialog.getWindow().setContentView(dialog_layout);
        dialog.setCancelable(false);
        TextView loginagainconfirm = (TextView) dialog_layout.findViewById(R.id.login_again_confirmtxt);
        loginagainconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog, lets the application finish its activities, and
                // opens the login screen.
                dialog.dismiss();
                appaplication.finishactivitys();
                Intent intent = new Intent(HomePageActivity.this, LoginActiivty.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 显示多规格popu
     */
    private GoodsSpecPopu goodsSpecPopu;

    @Override
    public void onGoodsWithSpecNubChangeListener(GoodsBean goodsBean) {
        // Opens the spec popup for a goods item from the home pane, handing it this pane's cart
        // list and the user's credentials. This activity is registered to hear when the popup
        // finishes.
        goodsSpecPopu = new GoodsSpecPopu(instance,
                goodsBean,
                shopCartItemBeans,
                appaplication.userLogin.getCusId(),
                appaplication.userLogin.getLoginToken(),
                appaplication.userLogin.getUserCode());
        goodsSpecPopu.showAtLocation(pullListView, Gravity.CENTER, 0, 0);
        goodsSpecPopu.setOnGoodsSpecPopuFinishListener(this);
    }

    @Override
    public void onGoodsSpecPopuFinishListener() {
        // Each pane redraws from its own cart copy: the search pane's popup works on shopCartItemBeans2.
        if (viewtype == 0) {
            homepageGridAdapter.notifyDataSetChanged();
            newgoodsAdapter.notifyDataSetChanged();
            changeMainCartNub();
        } else {
            goodsAdapter2.notifyDataSetChanged();
            changeMainCartNub2();
        }
    }

    /**
     * Handles a minus (type 0) or plus (type 1) tap from the home pane. Decreasing from a count of
     * 1 deletes the cart row through delCartItem. Every other change posts the new absolute
     * quantity to addIntoCart. Local counts change only after the server replies with code 1.
     */
    @Override
    public void onGoodsNubChangeListener(final GoodsBean goodsItemBean, final int type) {
        // isgoodsnubchange lets only one change request be in flight. Taps that arrive meanwhile
        // are dropped, and every reply, failure and offline path clears the flag again.
        if (!isgoodsnubchange) {
            isgoodsnubchange = true;
            if (appaplication.isOpenNetWork()) {
                // Example: with nub 1 and type 0 the row is deleted, while with nub 3 and type 1
                // addIntoCart receives quantity "4".
                if (goodsItemBean.getNub() - 1 == 0 && type == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (goodsItemBean == null) {
                        isgoodsnubchange = false;
                        return;
                    }
                    requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
                    requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
                    requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
                    requestParams.addBodyParameter("productNo", "" + goodsItemBean.getProductNo());
                    HttpUtils httpUtils = new HttpUtils(60000);
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            getString(R.string.Url) + "/api/v1/customer/delCartItem",
                            requestParams,
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    BackMessageBean backMessageBean = GsonTools.parseMessage(responseInfo.result);
                                    if (backMessageBean != null && backMessageBean.getCode() == 1) {
                                        // Finds the cart row for this goods id. If several rows
                                        // match, the last one wins. The row is held in the
                                        // itemBean field.
                                        itemBean = null;
                                        for (ShopCartItemBean shopCartItemBean : shopCartItemBeans) {
                                            if (shopCartItemBean.getGoodsId() == goodsItemBean.getGoodsId()) {
                                                itemBean = shopCartItemBean;
                                            }
                                        }
                                        if (itemBean != null) {
                                            // The cart row is set from the old nub before nub
                                            // itself is lowered, so both end at the same value.
                                            // For example, 1 becomes 0 and the row is then removed
                                            // from the cart list.
                                            itemBean.setQuantity(goodsItemBean.getNub() - 1);
                                        }
                                        goodsItemBean.setNub(goodsItemBean.getNub() - 1);
                                        if (goodsItemBean.getNub() == 0) {
                                            shopCartItemBeans.remove(itemBean);
                                        }
                                        homepageGridAdapter.notifyDataSetChanged();
                                        newgoodsAdapter.notifyDataSetChanged();
                                    } else {
                                        toastmess(backMessageBean.getMsg());
                                    }
                                    isgoodsnubchange = false;
                                    changeMainCartNub();
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    toastmess("删除失败");
                                    isgoodsnubchange = false;
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                }

                                @Override
                                public void onStart() {

                                }
                            });
                } else {
                    RequestParams requestParams = new RequestParams();
                    if (goodsItemBean == null) {
                        isgoodsnubchange = false;
                        return;
                    }
                    // addIntoCart takes the full new quantity, not a delta. A type other than 0 or
                    // 1 sends no quantity at all.
                    if (type == 0) {
                        requestParams.addBodyParameter("quantity", "" + (goodsItemBean.getNub() - 1));
                    } else if (type == 1) {
                        requestParams.addBodyParameter("quantity", "" + (goodsItemBean.getNub() + 1));
                    }
                    requestParams.addBodyParameter("productNo", "" + goodsItemBean.getProductNo());
                    requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
                    requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
                    requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
                    HttpUtils httpUtils = new HttpUtils();
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            getString(R.string.Url) + "/api/v1/customer/addIntoCart",
                            requestParams,
                            new RequestCallBack<String>() {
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
                                        if (type == 0) {// 删减购物车
                                            if (itemBean != null) {
                                                itemBean.setQuantity(goodsItemBean.getNub() - 1);
                                            }
                                            goodsItemBean.setNub(goodsItemBean.getNub() - 1);
                                            if (goodsItemBean.getNub() == 0) {
                                                shopCartItemBeans.remove(itemBean);
                                            }
                                        } else if (type == 1) {// 增加购物车
                                            if (itemBean != null) {
                                                itemBean.setQuantity(goodsItemBean.getNub() + 1);
                                            }
                                            goodsItemBean.setNub(goodsItemBean.getNub() + 1);
                                            // When the count goes from 0 to 1, a new cart row is
                                            // built from the goods fields with quantity 1, so the
                                            // badge total and later recounts include it.
                                            if (goodsItemBean.getNub() == 1) {
                                                ShopCartItemBean shopCartItemBean = new ShopCartItemBean();
                                                shopCartItemBean.setOrderPrice(goodsItemBean.getOrderPrice());
                                                shopCartItemBean.setGoodsId(goodsItemBean.getGoodsId());
                                                shopCartItemBean.setProductNo(goodsItemBean.getProductNo());
                                                shopCartItemBean.setTitle(goodsItemBean.getTitle());
                                                shopCartItemBean.setQuantity(1);
                                                shopCartItemBeans.add(shopCartItemBean);
                                            }
                                        }
                                        // Both home adapters are refreshed, because the same goods
                                        // id may appear in the grid and in the new-goods strip.
                                        homepageGridAdapter.notifyDataSetChanged();
                                        newgoodsAdapter.notifyDataSetChanged();
                                    } else {
                                        toastmess(backMessageBean.getMsg());
                                    }
                                    isgoodsnubchange = false;
                                    changeMainCartNub();
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    isgoodsnubchange = false;
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                }

                                @Override
                                public void onStart() {

                                }
                            });
                }
            } else {
                isgoodsnubchange = false;
            }
        }
    }

    @Override
    public void onGoodsNubChangeListener(GoodsBean goodsBean, int type, SimpleDraweeView goodsItemImg) {

    }

    /**
     * 改变main购物车数量
     */
    private void changeMainCartNub() {
        // Sums the quantity of every row in the home cart and passes the total to
        // MainActivity.changeCartNub. For example, rows of 2 and 3 give 5, and an empty cart gives
        // 0.
        int totalshopcartnum = 0;
        for (int i = 0; i < shopCartItemBeans.size(); i++) {
            totalshopcartnum += shopCartItemBeans.get(i).getQuantity();
        }
        MainActivity.changeCartNub(totalshopcartnum);
    }

    /**
     * Scratch slot for the cart row matched in the home change callbacks. It is reset to null
     * before each search.
     */
    ShopCartItemBean itemBean = null;

    /**
     * 初始化购物车
     */
    private void initShopCart1() {
        // Fetches the server cart into shopCartItemBeans. The list is cleared as soon as any reply
        // arrives, but goods counts are only recomputed when the reply's code is 1. Failures leave
        // both unchanged.
        if (appaplication.isOpenNetWork()) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
            requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
            requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    getString(R.string.Url) + "/api/v1/customer/cart",
                    requestParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            shopCartItemBeans.clear();
                            ShopCartListBean shopCartListBean = GsonTools.praseShopCartListBean(responseInfo.result);
                            if (shopCartListBean != null && shopCartListBean.getCode() == 1) {
                                ArrayList<ShopCartItemBean> shopCartItemBeans_tem = shopCartListBean.getShopCartItemBeans();
                                if (shopCartItemBeans_tem != null && shopCartItemBeans_tem.size() > 0) {
                                    shopCartItemBeans.addAll(shopCartItemBeans_tem);
                                }
                                refrushGoodsList();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
        }
    }

    /**
     * Rebuilds every home goods count from the cart. Each nub is reset to 0, then the quantities
     * of all cart rows with the same goods id are added. For example, rows of 1 and 2 for one id
     * give nub 3, and an id not in the cart gives 0.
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
        for (GoodsBean goodsBean : newGoodsBeans) {
            goodsBean.setNub(0);
            for (ShopCartItemBean shopCartItemBean : shopCartItemBeans) {
                if (goodsBean.getGoodsId() == shopCartItemBean.getGoodsId()) {
                    goodsBean.setNub(goodsBean.getNub() + shopCartItemBean.getQuantity());
                }
            }
        }
        // Both the grid and the new-goods strip show counts, so both are notified.
        homepageGridAdapter.notifyDataSetChanged();
        newgoodsAdapter.notifyDataSetChanged();
    }

    private void initSearch() {
        // Each call builds a new suggestion adapter and rebinds the search views. Search results
        // come only after initShopCart2 succeeds, which is the step that calls onRefresh1.
        mSearchAutoAdapter = new SearchAutoAdapter(this, -1, this);
        mAutoListView = (ListView) findViewById(R.id.auto_listview);
        mAutoListView.setAdapter(mSearchAutoAdapter);
        // Picking a suggestion puts it in the field, switches to the results view and, when
        // online, shows the list header as refreshing before loading page 1 with that text.
        mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchAutoData searchData = (SearchAutoData) mSearchAutoAdapter.getItem(position);
                goods_search_edt2.setText(searchData.getContent());
                ll_his.setVisibility(View.GONE);
                ll_list.setVisibility(View.VISIBLE);
                keywords2 = goods_search_edt2.getText().toString();
                if (appaplication.isOpenNetWork()) {
                    pullListView2.mHeaderView.setVisiableHeight(appaplication.dipToPx(60));
                    pullListView2.mHeaderView.setState(2);
                    onRefresh1();
                }
            }
        });
        titleleft2 = (ImageView) findViewById(R.id.titleleft2);
        goods_search_edt2 = (EditText) findViewById(R.id.goods_search_edt2);
        goods_search_edt2.setText(keywords2);
        pullListView2 = (PullListView) findViewById(R.id.goodslist_listview2);
        // The header is opened to 60 dp and set to state 2 by hand, so a refresh shows even though
        // no pull started it. Load-more stays off until a reply reports more pages.
        pullListView2.mHeaderView.setVisiableHeight(appaplication.dipToPx(60));
        pullListView2.mHeaderView.setState(2);
        pullListView2.setXListViewListener(this);
        pullListView2.mFooterView.hide();
        pullListView2.setPullLoadEnable(false);
        goodsAdapter2 = new GoodsAdapter2<>(instance, goodsBeans2, appaplication.userLogin.getCusId());
        pullListView2.setAdapter(goodsAdapter2);
        titleleft2.setOnClickListener(this);
        // Any edit in the search field brings back the suggestion view and filters the suggestions
        // by the current text.
        goods_search_edt2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ll_his.setVisibility(View.VISIBLE);
                ll_list.setVisibility(View.GONE);
                mSearchAutoAdapter.performFiltering(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        goods_search_edt2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A non-empty search from the keyboard records the text in history, reloads the
                // suggestions from storage and fetches page 1. Empty text only hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) goods_search_edt2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (!StringUtils.isEmpty(goods_search_edt2.getText().toString())) {
                        ll_his.setVisibility(View.GONE);
                        ll_list.setVisibility(View.VISIBLE);
                        keywords2 = goods_search_edt2.getText().toString();
                        if (appaplication.isOpenNetWork()) {
                            pullListView2.mHeaderView.setVisiableHeight(appaplication.dipToPx(60));
                            pullListView2.mHeaderView.setState(2);
                            saveSearchHistory();
                            mSearchAutoAdapter.initSearchHistory();
                            onRefresh1();
                        }
                    }
                    return false;
                }
                return false;
            }
        });
        goodsAdapter2.setOnGoodsNubChangeListener2(this);
        goodsAdapter2.setOnGoodsWithSpecNubChangeListener2(this);
        // Opening the pane shows results at once. It stores the current keywords in history, then
        // fetches the search cart, which in turn loads page 1 of results.
        ll_his.setVisibility(View.GONE);
        ll_list.setVisibility(View.VISIBLE);
        saveSearchHistory();
        mSearchAutoAdapter.initSearchHistory();
        initShopCart2();
        showView();
    }

    private void saveSearchHistory() {
        // Keeps search history as one comma-joined string with the newest entry first. Trimmed
        // text that is blank is not stored.
        String text = goods_search_edt2.getText().toString().trim();
        if (text.length() < 1)
            return;
        SharedPreferences sharedata = getSharedPreferences(SEARCHHISTORY, MODE_PRIVATE);
        String longhistory = sharedata.getString(SEARCHHISTORY, "");
        // Trailing empty strings are dropped by split. For example, stored "tea,milk," becomes
        // [tea, milk], and saving "milk" removes the old entry and puts it first, which is stored
        // as "milk,tea,".
        String[] tmpHistory = longhistory.split(",");
        ArrayList<String> history = new ArrayList<String>(
                Arrays.asList(tmpHistory));
        if (history.size() > 0) {
            int i = 0;
            for (; i < history.size(); i++) {
                if (text.equals(history.get(i))) {
                    history.remove(i);
                    break;
                }
            }
            history.add(0, text);
        }
        if (history.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < history.size(); i++) {
                stringBuilder.append(history.get(i) + ",");
            }
            sharedata.edit().putString(SEARCHHISTORY, stringBuilder.toString()).commit();
        } else {
            sharedata.edit().putString(SEARCHHISTORY, text + ",").commit();
        }
    }

    /**
     * 设置显示哪个view
     */
    private void showView() {
        // viewtype 0 shows only ll_0, and any other value shows only ll_1.
        if (viewtype == 0) {
            ll_0.setVisibility(View.VISIBLE);
            ll_1.setVisibility(View.GONE);
        } else {
            ll_0.setVisibility(View.GONE);
            ll_1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scratch slot for the matched cart row in the search change callbacks.
     */
    ShopCartItemBean itemBean2 = null;

    @Override
    public void onGoodsNubChangeListener2(final GoodsBean goodsItemBean, final int type, final SimpleDraweeView goods_item_img) {
        if (!isgoodsnubchange2) {
            isgoodsnubchange2 = true;
            if (appaplication.isOpenNetWork()) {
                if (goodsItemBean.getNub() - 1 == 0 && type == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (goodsItemBean == null) {
                        isgoodsnubchange2 = false;
                        return;
                    }
                    requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
                    requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
                    requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
                    requestParams.addBodyParameter("productNo", "" + goodsItemBean.getProductNo());
                    HttpUtils httpUtils = new HttpUtils(60000);
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            getString(R.string.Url) + "/api/v1/customer/delCartItem",
                            requestParams,
                            new RequestCallBack<String>() {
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
                                        if (itemBean2 != null) {
                                            // Same ordering as in the home version: the cart row
                                            // takes the old nub minus one, then nub is lowered,
                                            // and a count that reaches 0 removes the row.
                                            itemBean2.setQuantity(goodsItemBean.getNub() - 1);
                                        }
                                        goodsItemBean.setNub(goodsItemBean.getNub() - 1);
                                        if (goodsItemBean.getNub() == 0) {
                                            shopCartItemBeans2.remove(itemBean2);
                                        }
                                        goodsAdapter2.notifyDataSetChanged();
                                        changeMainCartNub2();
                                    } else {
                                        toastmess(backMessageBean.getMsg());
                                    }
                                    isgoodsnubchange2 = false;
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    toastmess("删除失败");
                                    isgoodsnubchange2 = false;
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                }

                                @Override
                                public void onStart() {

                                }
                            });
                } else {
                    RequestParams requestParams = new RequestParams();
                    if (goodsItemBean == null) {
                        isgoodsnubchange2 = false;
                        return;
                    }
                    if (type == 0) {
                        requestParams.addBodyParameter("quantity", "" + (goodsItemBean.getNub() - 1));
                    } else if (type == 1) {
                        requestParams.addBodyParameter("quantity", "" + (goodsItemBean.getNub() + 1));
                    }
                    requestParams.addBodyParameter("productNo", "" + goodsItemBean.getProductNo());
                    requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
                    requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
                    requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
                    HttpUtils httpUtils = new HttpUtils();
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            getString(R.string.Url) + "/api/v1/customer/addIntoCart",
                            requestParams,
                            new RequestCallBack<String>() {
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
                                        if (type == 0) {
                                            if (itemBean2 != null) {
                                                itemBean2.setQuantity(goodsItemBean.getNub() - 1);
                                            }
                                            goodsItemBean.setNub(goodsItemBean.getNub() - 1);
                                            if (goodsItemBean.getNub() == 0) {
                                                shopCartItemBeans2.remove(itemBean2);
                                            }
                                        } else if (type == 1) {
                                            if (itemBean2 != null) {
                                                itemBean2.setQuantity(goodsItemBean.getNub() + 1);
                                            }
                                            goodsItemBean.setNub(goodsItemBean.getNub() + 1);
                                            if (goodsItemBean.getNub() == 1) {
                                                ShopCartItemBean shopCartItemBean = new ShopCartItemBean();
                                                shopCartItemBean.setOrderPrice(goodsItemBean.getOrderPrice());
                                                shopCartItemBean.setGoodsId(goodsItemBean.getGoodsId());
                                                shopCartItemBean.setProductNo(goodsItemBean.getProductNo());
                                                shopCartItemBean.setTitle(goodsItemBean.getTitle());
                                                shopCartItemBean.setQuantity(1);
                                                shopCartItemBeans2.add(shopCartItemBean);
                                            }
                                        }
                                        goodsAdapter2.notifyDataSetChanged();
                                    } else {
                                        toastmess(backMessageBean.getMsg());
                                    }
                                    isgoodsnubchange2 = false;
                                    // After any reply to addIntoCart, including an error code, a
                                    // plus tap still runs addCart2 and a minus tap recounts the
                                    // badge from shopCartItemBeans2.
                                    if (type == 0) {
                                        changeMainCartNub2();
                                    } else if (type == 1) {
                                        addCart2(goods_item_img);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    isgoodsnubchange2 = false;
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                }

                                @Override
                                public void onStart() {

                                }
                            });
                }
            } else {
                isgoodsnubchange2 = false;
            }
        }
    }

    /**
     * 显示多规格popu
     */
    private GoodsSpecPopu goodsSpecPopu2;

    @Override
    public void onGoodsWithSpecNubChangeListener2(GoodsBean goodsBean) {
        // Opens the spec popup over the search list with the search cart list. On finish,
        // onGoodsSpecPopuFinishListener refreshes this pane because viewtype is 1.
        goodsSpecPopu2 = new GoodsSpecPopu(instance,
                goodsBean,
                shopCartItemBeans2,
                appaplication.userLogin.getCusId(),
                appaplication.userLogin.getLoginToken(),
                appaplication.userLogin.getUserCode());
        goodsSpecPopu2.showAtLocation(pullListView2, Gravity.CENTER, 0, 0);
        goodsSpecPopu2.setOnGoodsSpecPopuFinishListener(this);
    }

    /**
     * 购物车动画效果相关
     */
    private float mCurrentPosition2[] = new float[2];

    private void addCart2(SimpleDraweeView goods_item_img) {
        // Flies a 35 by 35 pixel marker inside rl_goodscar from the tapped item's image to
        // MainActivity.m_fourImageView, then removes it and recounts the search cart.
        final RelativeLayout buyLayout = (RelativeLayout) findViewById(R.id.rl_goodscar);
        final ImageView goods = new ImageView(this);
        Drawable drawable = getResources().getDrawable(R.drawable.btn_select_selected);
        goods.setImageDrawable(drawable);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(35, 35);
        buyLayout.addView(goods, params);
        int[] parentLocation = new int[2];
        // All points are measured in window coordinates and then taken relative to the marker's
        // own start, so the translations below move it from where it was added.
        goods.getLocationInWindow(parentLocation);
        int startLoc[] = new int[2];
        goods_item_img.getLocationInWindow(startLoc);
        int endLoc[] = new int[2];
        MainActivity.m_fourImageView.getLocationInWindow(endLoc);
        // The start is the centre of the item image. The end is one fifth of the way across the
        // target image, at its top edge.
        float startX = startLoc[0] - parentLocation[0] + goods_item_img.getWidth() / 2;
        float startY = startLoc[1] - parentLocation[1] + goods_item_img.getHeight() / 2;
        float toX = endLoc[0] - parentLocation[0] + MainActivity.m_fourImageView.getWidth() / 5;
        float toY = endLoc[1] - parentLocation[1];
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits at the horizontal midpoint and the start height, so the marker
        // sets off sideways and then curves down. For example, a start at (100, 400) and an end at
        // (300, 900) give a control point at (200, 400).
        path.quadTo((startX + toX) / 2, startY, toX, toY);
        // Each marker keeps its own path, also while an earlier one is still flying.
        final PathMeasure mPathMeasure2 = new PathMeasure(path, false);
        // Animates the distance along the path from 0 to its full length over 1000 ms at a
        // constant speed.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure2.getLength());
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Each frame turns the distance into a point on the path and moves the marker
                // there.
                mPathMeasure2.getPosTan(value, mCurrentPosition2, null);
                goods.setTranslationX(mCurrentPosition2[0]);
                goods.setTranslationY(mCurrentPosition2[1]);
            }
        });
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The marker is removed and the badge updated only when the flight ends.
                buyLayout.removeView(goods);
                changeMainCartNub2();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 改变main购物车数量
     */
    private void changeMainCartNub2() {
        // Same as changeMainCartNub, but sums the search pane's cart list.
        int totalshopcartnum = 0;
        for (int i = 0; i < shopCartItemBeans2.size(); i++) {
            totalshopcartnum += shopCartItemBeans2.get(i).getQuantity();
        }
        MainActivity.changeCartNub(totalshopcartnum);
    }

    /**
     * 初始化购物车
     */
    private void initShopCart2() {
        // Loads the cart into shopCartItemBeans2 before any search results. The list is shown and
        // page 1 requested only when the reply's code is 1, so the counts of the first page come
        // from this cart. Any other reply, or a network failure, hides the list.
        if (appaplication.isOpenNetWork()) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
            requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
            requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    getString(R.string.Url) + "/api/v1/customer/cart",
                    requestParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            shopCartItemBeans2.clear();
                            ShopCartListBean shopCartListBean = GsonTools.praseShopCartListBean(responseInfo.result);
                            if (shopCartListBean != null && shopCartListBean.getCode() == 1) {
                                ArrayList<ShopCartItemBean> shopCartItemBeans_tem = shopCartListBean.getShopCartItemBeans();
                                if (shopCartItemBeans_tem != null && shopCartItemBeans_tem.size() > 0) {
                                    shopCartItemBeans2.addAll(shopCartItemBeans_tem);
                                }
                                pullListView2.setVisibility(View.VISIBLE);
                                onRefresh1();
                            } else {
                                pullListView2.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            toastmess("数据获取失败");
                            pullListView2.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
        }
    }

    @Override
    public void onRefresh1() {
        // Restarts the search at page 1, which replaces the results when they arrive.
        currentpage2 = 1;
        getgoodsdata2();
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page. Load-more is only enabled while the last reply reported more
        // pages.
        currentpage2 += 1;
        getgoodsdata2();
    }

    private void getgoodsdata2() {
        // Sends userCode, the page number and each non-empty filter. The header and footer are
        // stopped on success and on failure alike.
        if (appaplication.isOpenNetWork()) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            if (!StringUtils.isEmpty(braId2)) {
                requestParams.addBodyParameter("braId", braId2);
            }
            if (!StringUtils.isEmpty(cateId2)) {
                requestParams.addBodyParameter("cateId", cateId2);
            }
            if (!StringUtils.isEmpty(keywords2)) {
                requestParams.addBodyParameter("keywords", keywords2);
            }
            requestParams.addBodyParameter("curPage", "" + currentpage2);
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    getString(R.string.Url) + "/api/v1/shop/goodsList",
                    requestParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            stop();
                            if (currentpage2 == 1) {
                                goodsBeans2.clear();
                            }
                            GoodsListBean goodsListBean = GsonTools.praseGoodsListBean(responseInfo.result);
                            if (goodsListBean != null && goodsListBean.getCode() == 1) {
                                ArrayList<GoodsBean> goodsBeans_tem = goodsListBean.getGoodsBeans();
                                if (goodsBeans_tem != null && goodsBeans_tem.size() > 0) {
                                    goodsBeans2.addAll(goodsBeans_tem);
                                }
                                int curpage = goodsListBean.getCurPage();
                                int totalpages = goodsListBean.getTotalPage();
                                // For example, a reply with curPage 1 and totalPage 3 shows the
                                // footer and enables load-more. A reply with curPage 3 and
                                // totalPage 3 hides it. currentpage2 then follows the page the
                                // server reports.
                                if (curpage < totalpages) {
                                    pullListView2.mFooterView.show();
                                    pullListView2.setPullLoadEnable(true);
                                    currentpage2 = goodsListBean.getCurPage();
                                } else {
                                    pullListView2.setPullLoadEnable(false);
                                    pullListView2.mFooterView.hide();
                                }
                            }
                            // Counts on the results are recomputed from shopCartItemBeans2,
                            // including those of goods added by a later page.
                            refrushGoodsList2();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Toast.makeText(instance, "获取商品信息失败", Toast.LENGTH_SHORT).show();
                            stop();
                            // A failed load-more asks for the same page again next time.
                            if (currentpage2 > 1) {
                                currentpage2--;
                            }
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
        }
    }

    private void refrushGoodsList2() {
        // Resets each result's nub to 0 and adds the quantities of all search-cart rows with the
        // same goods id.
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

    // 停止刷新与加载更多
    @Override
    protected void stop() {
        // Ends the header and footer indicators of the search list. It does nothing before
        // initSearch has found the list. mPullRefreshing is set to true just before stopRefresh is
        // called.
        if (pullListView2 != null) {
            pullListView2.mPullRefreshing = true;
            pullListView2.stopRefresh();
            pullListView2.stopLoadMore();
        }
    }
}
