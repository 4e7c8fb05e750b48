package com.valsazo.cdhbusiness.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsazo.cdhbusiness.AppHost;
import com.valsazo.cdhbusiness.HostedTest;
import com.valsazo.cdhbusiness.MainActivity;
import com.valsazo.cdhbusiness.MyAppaplication;
import com.valsazo.cdhbusiness.bean.GoodsBean;
import com.valsazo.cdhbusiness.bean.NearBuyItemBean;
import com.valsazo.cdhbusiness.view.IndicaterView;
import com.valsazo.cdhbusiness.view.PullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab's jobs and the screens it opens, from the login, against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends HostedTest {

    // ---- the server: a customer of each test's own (carts and check-ins don't meet), its cart, an earlier order ----

    private static MainActivity newCustomer() throws Exception {
        return AppHost.login(AppHost.newAccount("123456"), "123456");
    }

    private static MyAppaplication app() {
        return (MyAppaplication) RuntimeEnvironment.getApplication();
    }

    /** productNo → quantity of the logged-in customer's cart on the server. */
    private static Map<String, Integer> serverCart() throws Exception {
        Map<String, Integer> cart = new HashMap<String, Integer>();
        for (JsonElement e : AppHost.customer("cart").getAsJsonArray("data")) {
            cart.put(e.getAsJsonObject().get("productNo").getAsString(), e.getAsJsonObject().get("quantity").getAsInt());
        }
        return cart;
    }

    private static int stock(String type, int goodsId) throws Exception {
        for (JsonElement e : AppHost.post("/api/v1/shop/goodsList", "type", type).getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("goodsId").getAsInt() == goodsId) {
                return e.getAsJsonObject().get("stock").getAsInt();
            }
        }
        throw new AssertionError("no goods " + goodsId);
    }

    // ---- the screens ----

    /** Runs the main looper, frames and animations included, until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        AppHost.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    private static HomePageActivity home(MainActivity main) {
        return (HomePageActivity) AppHost.currentTab(main);
    }

    /** The user taps the field, types and presses the keyboard's search key. */
    private static void search(Activity a, int id, String text) {
        EditText e = (EditText) a.findViewById(id);
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e);
        e.setText(text);
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The row or cell an adapter view shows for the item (waits for it). */
    private static View row(AdapterView<?> list, Object match) throws Exception {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                if (item instanceof GoodsBean && match.equals(((GoodsBean) item).getGoodsId())
                        || item instanceof NearBuyItemBean && match.equals(((NearBuyItemBean) item).getProductNo())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static int items(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits until the row shows the count ("0": the count is hidden). */
    private static void waitForNub(AdapterView<?> list, Object match, int nubId, String nub) throws Exception {
        waitFor(() -> {
            View r = row(list, match);
            return nub.equals(text(r, nubId)) && r.findViewById(nubId).isShown() == !"0".equals(nub);
        });
    }

    private static void waitForNub(AdapterView<?> list, int goodsId, String nub) throws Exception {
        waitForNub(list, goodsId, R.id.goods_item_nubtxt, nub);
    }

    /** Waits for the cart badge on the main screen (null: hidden). */
    private static void waitForBadge(MainActivity main, String nub) throws Exception {
        TextView badge = (TextView) main.findViewById(R.id.main_cartnub_txt);
        waitFor(() -> nub == null ? !badge.isShown() : badge.isShown() && nub.equals(badge.getText().toString()));
    }

    private static Map<String, Integer> cart(String productNo, int quantity) {
        return Collections.singletonMap(productNo, quantity);
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The popup window a screen shows now. */
    private static View popup(Activity a) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        View last = views.get(views.size() - 1);
        assertTrue(last.getClass().getName().startsWith(PopupWindow.class.getName()));
        return last;
    }

    /** A finger drag on the view from one height to another. */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Taps the list's "查看更多" footer. */
    private static void more(ListView list) {
        ((PullListView) list).mFooterView.performClick();
    }

    /** The user loads more while the connection to the server fails; the screen shows its toast. */
    private static void failingLoad(Runnable loadMore, String toast) throws Exception {
        AppHost.withoutServer(() -> {
            ShadowToast.reset();
            loadMore.run();
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    private static int selectedDot(IndicaterView dots) {
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.dot_down) {
                selected = i;
            }
        }
        return selected;
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The banner page the pager shows now. */
    private static View shownPage(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    // ---- the jobs ----

    @Test
    public void bannerShowsTheServersBannersMovesOnWrapsAndOpensItsPage() throws Exception {
        HomePageActivity home = home(newCustomer());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.homepage_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        IndicaterView dots = (IndicaterView) ((ViewGroup) home.findViewById(R.id.homepage_top)).getChildAt(1);
        assertEquals(4, dots.getChildCount());
        assertEquals(0, selectedDot(dots));

        // the timer's ticks, without waiting 5 s each: one page on each, the fourth banner too, then back to the first
        TimerTask tick = (TimerTask) field(home, "mTimerTask");
        ((Timer) field(home, "mTimer")).cancel();
        for (int page : new int[]{1, 2, 3, 0}) {
            tick.run();
            waitFor(() -> pager.getCurrentItem() == page);
            assertEquals(page, selectedDot(dots));
        }

        waitFor(() -> shownPage(pager).getLeft() == 0);
        shownPage(pager).performClick();
        Intent page = AppHost.waitForStart(home);
        assertEquals(GongGaoDetailsActivity.class.getName(), started(page));
        assertTrue(page.getStringExtra("url").endsWith("/page/notice1"));
        Activity notice = Robolectric.buildActivity(GongGaoDetailsActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) notice.findViewById(R.id.gonggao_details_webview)).getLastLoadedUrl());

        // the third banner's url is "#": no page
        pager.setCurrentItem(2, false);
        waitFor(() -> shownPage(pager).getLeft() == 2 * pager.getWidth());
        shownPage(pager).performClick();
        AppHost.idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void entriesOpenTheirScreensAndCheckInOnce() throws Exception {
        HomePageActivity home = home(newCustomer());
        int[] entries = {R.id.promotion_liner, R.id.homapage_newgoods_liner, R.id.panicbuying_liner, R.id.welfare_liner};
        Class<?>[] screens = {GoodsPromotionActivity.class, NewGoodsActivity.class, GoodsIncomeActivity.class, MyOrderActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            Intent intent = AppHost.waitForStart(home);
            assertEquals(screens[i].getName(), started(intent));
            if (screens[i] == MyOrderActivity.class) {
                assertTrue(intent.getBooleanExtra("isplaceorder", false));
            }
        }

        ShadowToast.reset();
        home.findViewById(R.id.sign_liner).performClick();
        assertEquals("签到成功", AppHost.waitForToast());
        ShadowToast.reset();
        home.findViewById(R.id.sign_liner).performClick();
        assertEquals("今日已签到", AppHost.waitForToast());
    }

    @Test
    public void brandEntryListsBrandsWhoseGoodsScreenSearchesPagesAndChangesTheCart() throws Exception {
        HomePageActivity home = home(newCustomer());
        waitFor(() -> home.findViewById(R.id.homapage_brand_liner).isClickable());
        assertEquals("品牌集", text(home.getWindow().getDecorView(), R.id.homapage_brand_nametxt));
        home.findViewById(R.id.homapage_brand_liner).performClick();
        Intent intent = AppHost.waitForStart(home);
        assertEquals(BrandActivity.class.getName(), started(intent));

        Activity brands = Robolectric.buildActivity(BrandActivity.class, intent).setup().get();
        AdapterView<?> grid = (AdapterView<?>) brands.findViewById(R.id.ppj_gridview);
        waitFor(() -> grid.getChildCount() == 4);
        grid.getChildAt(0).findViewById(R.id.brand_grid_img).performClick(); // 清泉山
        Intent goods = AppHost.waitForStart(brands);
        assertEquals(GoodsSearchActivity.class.getName(), started(goods));
        assertEquals("1", goods.getStringExtra("braId"));
        assertEquals("12", goods.getStringExtra("cateId"));

        Activity search = Robolectric.buildActivity(GoodsSearchActivity.class, goods).setup().get();
        ListView list = (ListView) search.findViewById(R.id.goodslist_listview);
        waitFor(() -> items(list) == 3);
        row(list, 105);
        search(search, R.id.goods_search_edt, "桶装");
        waitFor(() -> items(list) == 1);
        row(list, 107).findViewById(R.id.goods_item_addimg).performClick();
        waitForNub(list, 107, "1");
        assertEquals(cart("P107", 1), serverCart());
        row(list, 107).findViewById(R.id.goods_item_lessimg).performClick();
        waitForNub(list, 107, "0");
        assertEquals(Collections.emptyMap(), serverCart());

        // opened without a brand: every goods, a page at a time
        ListView all = (ListView) Robolectric.buildActivity(GoodsSearchActivity.class).setup().get().findViewById(R.id.goodslist_listview);
        waitFor(() -> items(all) == 10);
        more(all);
        waitFor(() -> items(all) == 20);
    }

    @Test
    public void hotAndNewGoodsPlusMinusChangeTheServerCartAndTheBadge() throws Exception {
        MainActivity main = newCustomer();
        HomePageActivity home = home(main);
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.homepage_bottomgridview);
        row(grid, 101).findViewById(R.id.goods_item_addimg).performClick();
        waitForNub(grid, 101, "1");
        waitForBadge(main, "1");
        assertEquals(cart("P101", 1), serverCart());
        row(grid, 101).findViewById(R.id.goods_item_lessimg).performClick(); // the last one: the line goes
        waitForNub(grid, 101, "0");
        waitForBadge(main, null);
        assertEquals(Collections.emptyMap(), serverCart());

        // the new goods strip
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.id_recyclerview_horizontal);
        View[] item = new View[1];
        waitFor(() -> {
            for (int i = 0; i < strip.getChildCount(); i++) {
                if ("抑菌洗手液".equals(text(strip.getChildAt(i), R.id.homepage_grid_nametxt))) {
                    item[0] = strip.getChildAt(i);
                }
            }
            return item[0] != null;
        });
        item[0].findViewById(R.id.goods_item_addimg).performClick();
        waitForBadge(main, "1");
        assertEquals(cart("P123", 1), serverCart());
        waitFor(() -> "1".equals(text(item[0], R.id.goods_item_nubtxt)) && item[0].findViewById(R.id.goods_item_lessimg).isShown());

        // goods with several specs: no +, and − only says where to change them
        View multi = row(grid, 105);
        assertFalse(multi.findViewById(R.id.goods_item_addimg).isShown());
        ShadowToast.reset();
        multi.findViewById(R.id.goods_item_lessimg).performClick();
        assertEquals("多种规格的商品须到购物车内增减数量", ShadowToast.getTextOfLatestToast());
        assertEquals(cart("P123", 1), serverCart());
    }

    @Test
    public void hotGoodsPullUpAddsTheNextPageWithCartCountsAndPullDownReloads() throws Exception {
        String tel = AppHost.newAccount("123456");
        ActivityController<MainActivity> c = AppHost.loginController(tel, "123456");
        AppHost.customer("addIntoCart", "productNo", "P111", "quantity", "3");
        c.pause().resume(); // the cart is read again on resume
        HomePageActivity home = home(c.get());
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.homepage_bottomgridview);
        waitFor(() -> grid.getCount() == 10);
        ScrollView scroll = (ScrollView) home.findViewById(R.id.scrollow_view);
        View pull = home.findViewById(R.id.refresh_view);

        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        waitFor(() -> !scroll.canScrollVertically(1));
        failingLoad(() -> drag(pull, pull.getHeight() - 10, 10), "数据获取失败");
        drag(pull, pull.getHeight() - 10, 10);
        waitFor(() -> grid.getCount() == 20);
        // sold out goods show no buy controls; goods in the cart show their count on whichever page
        View soldOut = row(grid, 108);
        assertFalse(soldOut.findViewById(R.id.ll_0).isShown());
        assertTrue(soldOut.findViewById(R.id.ll_1).isShown());
        waitForNub(grid, 111, "3");
        row(grid, 111).findViewById(R.id.goods_item_addimg).performClick();
        waitForNub(grid, 111, "4");
        assertEquals(cart("P111", 4), serverCart());

        scroll.scrollTo(0, 0);
        waitFor(() -> !scroll.canScrollVertically(-1));
        drag(pull, 10, pull.getHeight() - 10);
        waitFor(() -> grid.getCount() == 10);
    }

    @Test
    public void searchPaneShowsResultsPagesKeepsHistoryAndBackReturnsHome() throws Exception {
        MainActivity main = newCustomer();
        HomePageActivity home = home(main);
        ListView results = (ListView) home.findViewById(R.id.goodslist_listview2);
        search(home, R.id.homepage_sch_edt, "乐滋");
        // the search pane (ll_1) in place of the home pane (ll_0)
        assertTrue(results.isShown());
        assertFalse(home.findViewById(R.id.ll_0).isShown());
        waitFor(() -> items(results) == 4);

        // + and − on a result change the cart and the badge
        row(results, 101).findViewById(R.id.goods_item_addimg).performClick();
        waitForNub(results, 101, "1");
        waitForBadge(main, "1");
        assertEquals(cart("P101", 1), serverCart());
        row(results, 101).findViewById(R.id.goods_item_lessimg).performClick();
        waitForNub(results, 101, "0");
        waitForBadge(main, null);
        assertEquals(Collections.emptyMap(), serverCart());

        search(home, R.id.goods_search_edt2, "清泉山");
        waitFor(() -> items(results) == 3 && results.isShown());

        // typing shows the earlier words that hold the text; a tap searches one again
        ListView history = (ListView) home.findViewById(R.id.auto_listview);
        ((EditText) home.findViewById(R.id.goods_search_edt2)).setText("");
        waitFor(() -> history.isShown() && history.getChildCount() == 2);
        assertEquals("清泉山", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("乐滋", ((TextView) history.getChildAt(1)).getText().toString());
        ((EditText) home.findViewById(R.id.goods_search_edt2)).setText("乐");
        waitFor(() -> history.getChildCount() == 1);
        history.performItemClick(history.getChildAt(0), 0, 0);
        waitFor(() -> results.isShown() && items(results) == 4);
        ((EditText) home.findViewById(R.id.goods_search_edt2)).setText("");
        home.findViewById(R.id.tv_clear_record).performClick();
        waitFor(() -> history.getCount() == 0);

        back(main);
        assertTrue(home.findViewById(R.id.ll_0).isShown());
        assertFalse(results.isShown());

        // the title's search icon searches even an empty word: every goods, a page at a time
        ((EditText) home.findViewById(R.id.homepage_sch_edt)).setText("");
        home.findViewById(R.id.titleright).performClick();
        waitFor(() -> items(results) == 10);
        more(results);
        waitFor(() -> items(results) == 20);
        more(results);
        waitFor(() -> items(results) == 24);
        assertFalse(((PullListView) results).mFooterView.getChildAt(0).isShown());
    }

    @Test
    public void aLoadMoreThatFailsLoadsTheSamePageNextTime() throws Exception {
        // the goods screen and the home search pane: 24 goods, ten a page
        HomePageActivity home = home(newCustomer());
        ListView all = (ListView) Robolectric.buildActivity(GoodsSearchActivity.class).setup().get().findViewById(R.id.goodslist_listview);
        waitFor(() -> items(all) == 10);
        failingLoad(() -> more(all), "获取商品信息失败");
        more(all);
        waitFor(() -> items(all) == 20);

        ListView results = (ListView) home.findViewById(R.id.goodslist_listview2);
        home.findViewById(R.id.titleright).performClick();
        waitFor(() -> items(results) == 10);
        failingLoad(() -> more(results), "获取商品信息失败");
        more(results);
        waitFor(() -> items(results) == 20);
    }

    @Test
    public void specPopupOnTheSearchPaneAddsToCartAndRedrawsTheResults() throws Exception {
        MainActivity main = newCustomer();
        HomePageActivity home = home(main);
        ListView results = (ListView) home.findViewById(R.id.goodslist_listview2);
        search(home, R.id.homepage_sch_edt, "乐滋橙味");
        row(results, 103).findViewById(R.id.goods_item_guigetxt).performClick();
        View popup = popup(home);
        assertEquals("乐滋橙味汽水", text(popup, R.id.goods_spec_titletxt));
        popup.findViewById(R.id.goods_spec_popu_plusimg).performClick();
        popup.findViewById(R.id.goods_spec_joincart_txt).performClick();
        waitForNub(results, 103, "2");
        waitForBadge(main, "2");
        assertEquals(cart("P103-1", 2), serverCart());
    }

    @Test
    public void newGoodsAndPromotionGridsShowCartCountsAndChangeTheCart() throws Exception {
        newCustomer();
        int stock = stock("new", 116);
        AppHost.customer("addIntoCart", "productNo", "P116", "quantity", "" + stock);
        AppHost.customer("addIntoCart", "productNo", "P123", "quantity", "2");
        Activity newGoods = Robolectric.buildActivity(NewGoodsActivity.class).setup().get();
        AdapterView<?> grid = (AdapterView<?>) newGoods.findViewById(R.id.newgoods_gridview);
        waitFor(() -> grid.getCount() == 6);
        waitForNub(grid, 123, "2");
        row(grid, 123).findViewById(R.id.goods_item_addimg).performClick();
        waitForNub(grid, 123, "3");
        row(grid, 123).findViewById(R.id.goods_item_lessimg).performClick();
        waitForNub(grid, 123, "2");
        assertEquals(2, (int) serverCart().get("P123"));
        // the server refuses more than the stock: the count stays
        waitForNub(grid, 116, "" + stock);
        ShadowToast.reset();
        row(grid, 116).findViewById(R.id.goods_item_addimg).performClick();
        assertEquals("库存不足", AppHost.waitForToast());
        waitForNub(grid, 116, "" + stock);
        assertEquals(stock, (int) serverCart().get("P116"));
        row(grid, 123).findViewById(R.id.homepage_grid_img).performClick();
        Intent details = AppHost.waitForStart(newGoods);
        assertEquals(GoodsDetailsActivity.class.getName(), started(details));
        assertEquals(123, details.getIntExtra("goodsId", 0));

        Activity promotion = Robolectric.buildActivity(GoodsPromotionActivity.class).setup().get();
        AdapterView<?> promoted = (AdapterView<?>) promotion.findViewById(R.id.goods_promotiongridview);
        waitFor(() -> promoted.getCount() == 6);
        ShadowToast.reset();
        row(promoted, 101).findViewById(R.id.goods_item_addimg).performClick();
        assertEquals("加入购物车成功", AppHost.waitForToast());
        waitForNub(promoted, 101, "1");
        assertEquals(1, (int) serverCart().get("P101"));
    }

    @Test
    public void nearBuyListsEarlierBoughtGoodsInStockAndItsCartIconOpensTheCartTab() throws Exception {
        newCustomer();
        AppHost.customer("addIntoCart", "productNo", "P118", "quantity", "1");
        JsonObject line = AppHost.customer("cart").getAsJsonArray("data").get(0).getAsJsonObject();
        String orderNo = AppHost.customer("createOrders", "cartItemId", line.get("cartItemId").getAsString(), "recId", app().userLogin.getCusId(),
                "expressType", "1").getAsJsonArray("data").get(0).getAsJsonObject().get("orderNo").getAsString();
        AppHost.customer("ordersPayInfo", "orderNo", orderNo, "payMethod", "cash");

        Activity nearBuy = Robolectric.buildActivity(GoodsIncomeActivity.class).setup().get();
        ListView list = (ListView) nearBuy.findViewById(R.id.goodsincom_list);
        waitFor(() -> items(list) == 1);
        View r = row(list, "P118");
        assertTrue(r.findViewById(R.id.ll_0).isShown()); // in stock: not shown as sold out
        r.findViewById(R.id.nearbuy_item_plusimg).performClick();
        waitForNub(list, "P118", R.id.nearbuy_item_nubtxt, "1");
        assertEquals(cart("P118", 1), serverCart());
        row(list, "P118").findViewById(R.id.nearbuy_item_lessimg).performClick();
        waitForNub(list, "P118", R.id.nearbuy_item_nubtxt, "0");
        assertEquals(Collections.emptyMap(), serverCart());

        nearBuy.findViewById(R.id.titleright).performClick();
        Intent cartTab = AppHost.waitForStart(nearBuy);
        assertEquals(MainActivity.class.getName(), started(cartTab));
        assertEquals(4, cartTab.getIntExtra("flag", 0));
    }

    @Test
    public void aRejectedTokenOnResumeLeadsBackToLogin() throws Exception {
        String tel = AppHost.newAccount("123456");
        ActivityController<MainActivity> c = AppHost.loginController(tel, "123456");
        AppHost.post("/api/v1/common/customerLoginCheck", "account", tel, "password", "123456"); // logged in elsewhere
        c.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.login_again_confirmtxt) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.login_again_confirmtxt).performClick();
        assertEquals(LoginActiivty.class.getName(), started(AppHost.waitForStart(home(c.get()))));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheApp() throws Exception {
        MainActivity main = newCustomer();
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
    }
}
