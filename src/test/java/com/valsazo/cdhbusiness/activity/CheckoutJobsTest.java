/*
 * Walks the shopping flow end to end: goods details, adding to the cart, the Cart tab inside
 * MainActivity, order confirmation with coupons, cash payment and the coupon lists, checking
 * views, toasts and started intents after each tap. Before every test, AppHost registers and logs
 * in a new shop and keeps its MainActivity in main, so cartTab can switch to the Cart tab and read
 * the embedded activity. Cart lines are put in by calling the server directly through addToCart.
 * Each screen reached by intent is built from the intent the previous screen started. Server
 * replies are asynchronous, so checks that depend on them wait through AppHost.
 */
package com.valsazo.cdhbusiness.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.AppHost;
import com.valsazo.cdhbusiness.HostedTest;
import com.valsazo.cdhbusiness.MainActivity;
import com.valsazo.cdhbusiness.MyAppaplication;
import com.valsazo.cdhbusiness.bean.ConfirmOrderSubItembean;
import com.valsazo.cdhbusiness.bean.DiscountCardItemBean;
import com.valsazo.cdhbusiness.bean.GoodsSubProBean;
import com.valsazo.cdhbusiness.bean.OrderItemBean;
import com.valsazo.cdhbusiness.bean.ShopCartItemBean;
import com.valsazo.cdhbusiness.view.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.URLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Goods details, the Cart tab, order confirmation with coupons, cash payment and My coupons, from the
 * login screen against the stand-in shop server. Each test uses a newly registered shop (minimum order
 * 100.00, coupons 全场抵扣券 5 / 满100减20 unused and 新客抵扣券 expired), so the carts and orders of other
 * tests never meet.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest extends HostedTest {

    /**
     * The hosting activity of the logged-in shop. Tests read its cart badge from it, and cartTab
     * and the token test switch its tabs.
     */
    private MainActivity main;

    @Before
    public void host() throws Exception {
        // A new account per test. The token test reuses the same password to log that account in
        // from elsewhere.
        main = AppHost.login(AppHost.newAccount("123456"), "123456");
    }

    // ---- jobs ----

    @Test
    public void detailsShowTheGoodsCollectAndSendAnExpectedPrice() throws Exception {
        // Goods 117 shows its sale price, list price and stock. Its pager holds two images, and
        // the wait confirms the first one has been downloaded and set.
        GoodsDetailsActivity d = details(117);
        assertEquals("云柔抽纸 3层120抽", text(d, R.id.goodsdetails_titletxt));
        assertEquals("¥55.0", text(d, R.id.goodsdetails_pricetxt));
        assertEquals("¥68.0", text(d, R.id.goodsdetails_truepricetxt));
        assertEquals("库存120件", text(d, R.id.goodsdetails_salenubtxt));
        final ViewPager pager = (ViewPager) d.findViewById(R.id.goodsdetailstop_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        AppHost.waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);

        // collecting needs a login
        String cusId = app().userLogin.getCusId();
        // A blank customer id makes the screen treat the user as logged out, so collecting starts
        // the login screen instead. The id is restored right after.
        app().userLogin.setCusId("");
        d.findViewById(R.id.goodsdetails_collectionimg).performClick();
        assertEquals(LoginActiivty.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        app().userLogin.setCusId(cusId);
        ImageView collect = (ImageView) d.findViewById(R.id.goodsdetails_collectionimg);
        collect.performClick();
        assertEquals("收藏成功", toast());
        // A successful collect swaps the icon to the pressed collection drawable, which is read
        // back through its resource id.
        assertEquals(R.drawable.btn_collection_pull_press, shadowOf(collect.getDrawable()).getCreatedFromResId());

        d.findViewById(R.id.goodsdetails_guiletxt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        // The expected-price dialog refuses an empty entry without calling the server, so that
        // toast is read without waiting.
        dialog.findViewById(R.id.gldw_dialog_btn).performClick();
        assertEquals("请先填写期望价格", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.gldw_dialog_edt)).setText("50元一提");
        ShadowToast.reset();
        dialog.findViewById(R.id.gldw_dialog_btn).performClick();
        assertEquals("提交成功", toast());
        // Once the server accepts the entry, the dialog is dismissed.
        assertFalse(dialog.isShowing());

        // Goods 108 is out of stock: its add-to-cart button shows the out-of-stock label and takes
        // no taps.
        GoodsDetailsActivity soldOut = details(108);
        assertEquals("缺货", text(soldOut, R.id.goodsdetails_joincarttxt));
        assertFalse(soldOut.findViewById(R.id.goodsdetails_joincarttxt).isClickable());
    }

    @Test
    public void detailsPageLoadsAndItsPhoneLinksOpenTheDialer() throws Exception {
        GoodsDetailsActivity d = details(117);
        // The details link starts the web screen, which is built from that intent so it loads the
        // page for goods 117.
        d.findViewById(R.id.goodsdetails_detailstxt).performClick();
        Intent intent = shadowOf(d).getNextStartedActivity();
        GoodsDetailsWebActivity web = Robolectric.buildActivity(GoodsDetailsWebActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.gonggao_details_webview);
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(base() + "/goods/117", url);
        // The loaded URL is fetched over a real connection to check that the server serves this
        // goods page.
        assertTrue(get(new URL(url).openConnection()).contains("<h3>云柔抽纸 3层120抽</h3>"));

        // The WebViewClient claims tel: links by returning true, and starts an ACTION_VIEW intent
        // with the same URI instead of loading the link.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:400-000-0000"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void addToCartWithASpecAndAQuantity() throws Exception {
        // Goods 110 has two specs. The spec popup is the latest PopupWindow the shadow application
        // recorded.
        GoodsDetailsActivity d = details(110);
        d.findViewById(R.id.goodsdetails_joincarttxt).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View p = popup.getContentView();
        GridView specs = (GridView) p.findViewById(R.id.pupo_gridview);
        assertEquals(2, specs.getAdapter().getCount());
        // The first spec starts out selected. Tapping the second switches the unit price to 64.0.
        assertEquals(1, ((GoodsSubProBean) specs.getAdapter().getItem(0)).getIsSelect());
        specs.performItemClick(null, 1, 1);
        assertEquals("¥64.0", text(p, R.id.pupo_pricetxt));
        // Plus from 1 makes 2, so the total is 2 × 64.00 = 128.00.
        p.findViewById(R.id.pupo_plus_img).performClick();
        assertEquals("¥128.00", text(p, R.id.pupo_goodstotalprice_txt));
        assertEquals("共2件", text(p, R.id.pupo_goodstotalnub_txt));

        // − stops at 0, and 0 is refused
        p.findViewById(R.id.pupo_less_img).performClick();
        // Three minus taps starting from 2 go to 1, then 0, and the third tap is held at 0.
        p.findViewById(R.id.pupo_less_img).performClick();
        p.findViewById(R.id.pupo_less_img).performClick();
        assertEquals("0", text(p, R.id.pupo_goodsnub_txt));
        // At 0 the toast appears and the add button stops taking taps.
        assertEquals("数量需大于0", ShadowToast.getTextOfLatestToast());
        assertFalse(p.findViewById(R.id.pupo_bottom_txt).isClickable());
        ShadowToast.reset();
        ((EditText) p.findViewById(R.id.pupo_goodsnub_txt)).setText("3");
        // Typing a quantity also recalculates the total: 3 × 64.00 = 192.00.
        assertEquals("¥192.00", text(p, R.id.pupo_goodstotalprice_txt));
        ((EditText) p.findViewById(R.id.pupo_goodsnub_txt)).setText("0");
        assertEquals("数量需大于0", ShadowToast.getTextOfLatestToast());
        // Plus from 0 gives 1, and the button returns to its add-to-cart label.
        p.findViewById(R.id.pupo_plus_img).performClick();
        assertEquals("加入购物车", text(p, R.id.pupo_bottom_txt));
        // more than the spec's stock (35) is refused by the server
        ((EditText) p.findViewById(R.id.pupo_goodsnub_txt)).setText("36");
        ShadowToast.reset();
        // tap checks that the button takes taps again after the 0 state before clicking it.
        tap(p.findViewById(R.id.pupo_bottom_txt));
        assertEquals("库存不足", toast());
        // A refused add leaves the popup open for another quantity. The accepted add of 4 below
        // closes it.
        assertTrue(popup.isShowing());
        ((EditText) p.findViewById(R.id.pupo_goodsnub_txt)).setText("4");
        tap(p.findViewById(R.id.pupo_bottom_txt));
        assertEquals("加入购物车成功", toast());
        assertFalse(popup.isShowing());

        // The cart then holds exactly one line, with the chosen spec and quantity.
        ShoppingCarActivity cart = cartTab(1);
        View row = row(cart, 0);
        assertEquals("麦香园夹心饼干", text(row, R.id.shopcart_item_titletxt));
        assertEquals("巧克力味 200g*20袋", text(row, R.id.shopcart_item_standardtxt));
        assertEquals("4", text(row, R.id.shopcart_item_nubtxt));
    }

    @Test
    public void buyNowBelowTheMinimumShowsTheShortfallAndAboveItOpensConfirmOrder() throws Exception {
        // Goods 105 with quantity 1 against the 100.00 minimum: the shortfall of 71.20 puts the
        // unit price at 28.80, and buying is blocked.
        GoodsDetailsActivity d = details(105);
        d.findViewById(R.id.goodsdetails_buynowtxt).performClick();
        View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView buy = (TextView) p.findViewById(R.id.pupo_bottom_txt);
        assertEquals("还差¥71.20起订", buy.getText().toString());
        assertFalse(buy.isClickable());
        p.findViewById(R.id.pupo_plus_img).performClick();
        p.findViewById(R.id.pupo_plus_img).performClick();
        // Two more taps make 3 × 28.80 = 86.40, which leaves 100.00 − 86.40 = 13.60 short.
        assertEquals("还差¥13.60起订", buy.getText().toString());
        assertFalse(buy.isClickable());
        // A fourth unit gives 4 × 28.80 = 115.20, past the minimum, so the button switches to buy
        // now.
        p.findViewById(R.id.pupo_plus_img).performClick();
        assertEquals("立即购买", buy.getText().toString());
        tap(buy);

        // Buy now goes straight to order confirmation without the cart. The confirm screen is
        // built from that intent.
        Intent intent = AppHost.waitForStart(d);
        assertEquals(ConfirmOrderActivity.class.getName(), intent.getComponent().getClassName());
        final ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // The total is filled from the server reply, so the wait is for it to become non-empty.
        AppHost.waitFor(() -> !text(confirm, R.id.all_pricetxt).isEmpty());
        ConfirmOrderSubItembean line = (ConfirmOrderSubItembean) ((ListView) confirm.findViewById(R.id.confirm_order_list)).getAdapter().getItem(0);
        assertEquals("清泉山饮用天然水", line.getTitle());
        assertEquals(4, line.getQuantity());
        assertEquals("¥115.2", text(confirm, R.id.all_pricetxt));
    }

    @Test
    public void cartListsTheLinesSelectsThemAndChangesQuantities() throws Exception {
        // The server gets two units of P106 and one of P109 for this shop, and cartTab(2) waits
        // until both lines are listed.
        addToCart("P106", 2);
        addToCart("P109", 1);
        final ShoppingCarActivity cart = cartTab(2);
        final View first = row(cart, 0);
        assertEquals("清泉山矿泉水 380ml", text(first, R.id.shopcart_item_titletxt));
        assertEquals("380ml*24瓶", text(first, R.id.shopcart_item_standardtxt));
        assertEquals("¥24.0", text(first, R.id.shopcart_item_pricetxt));
        assertEquals("2", text(first, R.id.shopcart_item_nubtxt));
        AppHost.waitFor(() -> ((ImageView) first.findViewById(R.id.shopcart_item_img)).getDrawable() != null);
        // All lines start selected: 2 × 24.00 + 79.20 = 127.20. The badge counts units, 2 + 1 = 3.
        assertEquals("¥127.20", total(cart));
        assertEquals("提交订单", text(cart, R.id.shoppingcar_commitorder_txt));
        assertEquals("3", text(main, R.id.main_cartnub_txt));

        // one line, then all
        first.findViewById(R.id.shopcart_item_selectimg).performClick();
        // Deselecting the water leaves 79.20, which is 100.00 − 79.20 = 20.80 short of the
        // minimum, so submitting is blocked.
        assertEquals("¥79.20", total(cart));
        assertEquals("还差¥20.80起订", text(cart, R.id.shoppingcar_commitorder_txt));
        assertFalse(cart.findViewById(R.id.shoppingcar_commitorder_txt).isClickable());
        // Select-all toggles: from a partial selection it selects every line, the next tap selects
        // none, and the third selects all again for the quantity checks.
        cart.findViewById(R.id.shoppingcar_selectall_img).performClick();
        assertEquals("¥127.20", total(cart));
        cart.findViewById(R.id.shoppingcar_selectall_img).performClick();
        assertEquals("¥0.00", total(cart));
        cart.findViewById(R.id.shoppingcar_selectall_img).performClick();

        // − stops at 1; + and − go to the server, the total and the badge follow
        ShadowToast.reset();
        // Minus at quantity 1 is refused locally with a toast, and nothing is sent.
        row(cart, 1).findViewById(R.id.shopcart_item_lessimg).performClick();
        assertEquals("数量为1,不能再减少,如需删除请选择后删除", ShadowToast.getTextOfLatestToast());
        // Plus goes to the server. The biscuit line becomes 2 × 79.20 = 158.40, so the wait is for
        // 48.00 + 158.40 = 206.40, and the badge reads 4.
        row(cart, 1).findViewById(R.id.shopcart_item_plusimg).performClick();
        AppHost.waitFor(() -> "¥206.40".equals(total(cart)));
        assertEquals("4", text(main, R.id.main_cartnub_txt));
        row(cart, 1).findViewById(R.id.shopcart_item_lessimg).performClick();
        AppHost.waitFor(() -> "¥127.20".equals(total(cart)));
        assertEquals("3", text(main, R.id.main_cartnub_txt));
    }

    @Test
    public void cartDeletesLinesAndSubmitsTheSelectedOnes() throws Exception {
        // Four lines are added. The cart ids of the first two are kept to check the ids sent to
        // confirmation.
        int water = addToCart("P106", 2);
        int biscuits = addToCart("P109", 1);
        addToCart("P111", 1);
        addToCart("P118", 1);
        final ShoppingCarActivity cart = cartTab(4);
        // Rows 2 and 3 are the last two lines. Waiting for two remaining lines shows that both
        // deletes went through.
        row(cart, 2).findViewById(R.id.shopcart_item_delettxt).performClick();
        row(cart, 3).findViewById(R.id.shopcart_item_delettxt).performClick(); // before the first reply
        AppHost.waitFor(() -> lines(cart).size() == 2);
        // The water and the biscuits remain: 127.20 and a badge of 3.
        assertEquals("¥127.20", total(cart));
        assertEquals("3", text(main, R.id.main_cartnub_txt));

        tap(cart.findViewById(R.id.shoppingcar_commitorder_txt));
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), intent.getComponent().getClassName());
        // Submitting passes the selected cart ids as strings under itemIds, in list order.
        assertEquals(Arrays.asList("" + water, "" + biscuits), intent.getStringArrayListExtra("itemIds"));

        // the selected lines go after the confirm dialog
        row(cart, 1).findViewById(R.id.shopcart_item_selectimg).performClick();
        // All lines start selected, so the tap above deselected the biscuits, and delete removes
        // only the water.
        cart.findViewById(R.id.titleright).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除吗？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only P109 stays, and the badge follows to 1.
        AppHost.waitFor(() -> lines(cart).size() == 1);
        assertEquals("P109", lines(cart).get(0).getProductNo());
        assertEquals("1", text(main, R.id.main_cartnub_txt));
        ShadowToast.reset();
        // The remaining line is unselected, so delete refuses with a toast and shows no dialog.
        cart.findViewById(R.id.titleright).performClick();
        assertEquals("请先选择要删除的商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmOrderWithACouponAndARemarkPaysCashAndTheOrderShowsInMyOrders() throws Exception {
        // The order is three units of P111 from the cart. The confirm screen is built from the
        // intent that submit started.
        addToCart("P111", 3);
        ShoppingCarActivity cart = cartTab(1);
        tap(cart.findViewById(R.id.shoppingcar_commitorder_txt));
        final ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        AppHost.waitFor(() -> !text(confirm, R.id.all_pricetxt).isEmpty());
        assertEquals("王五", text(confirm, R.id.confirm_order_addressname));
        assertEquals("广东省深圳市南山区科技园2号", text(confirm, R.id.confirm_order_addresscontent));
        // 3 × 35.00 = 105.00 is over the minimum. Delivery here is 0.0, against 5.0 for the 72.00
        // order in the coupon rule test.
        assertEquals("¥0.0", text(confirm, R.id.confirm_order_deliverytxt));
        assertEquals("¥105.0", text(confirm, R.id.all_pricetxt));
        assertEquals("共3件", text(confirm, R.id.all_nubtxt));

        pickCoupon(confirm, "满100减20");
        // Applying the threshold coupon gives 105.00 − 20.00 = 85.00.
        assertEquals("¥85.00", text(confirm, R.id.all_pricetxt));
        assertEquals("满100减20", text(confirm, R.id.confirm_order_discounttxt));
        ((EditText) confirm.findViewById(R.id.confirm_order_remarkedt)).setText("下午送货");
        // Payment is cash. On the server's reply, the confirm screen starts the success screen and
        // finishes.
        confirm.findViewById(R.id.confirm_order_bottom_btn).performClick();
        Intent success = AppHost.waitForStart(confirm);
        assertEquals(OrderSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(confirm.isFinishing());

        OrderSuccessActivity done = Robolectric.buildActivity(OrderSuccessActivity.class, success).setup().get();
        done.findViewById(R.id.order_success_lookordertxt).performClick();
        final MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.myorder_list);
        // Waits until the list has a row beyond its header and footer views, then reads the first
        // order after the header.
        AppHost.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        OrderItemBean order = (OrderItemBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        // The stored order keeps the discounted total of 85.0, and status 2 for this cash order.
        assertEquals(85.0, order.getTotalAmount(), 0.001);
        assertEquals(2, order.getStatus());
        assertEquals(3, order.getItems().get(0).getQuantity());
    }

    @Test
    public void myCouponsShowUnusedUsedAndExpired() throws Exception {
        // recreate() rebuilds the activity. The frame holding exactly one child shows the coupon
        // list was not added twice.
        MyDiscountCardActivity coupons = Robolectric.buildActivity(MyDiscountCardActivity.class).setup().recreate().get(); // the phone turned
        assertEquals(1, ((ViewGroup) coupons.findViewById(R.id.my_discountcad_contentfram)).getChildCount());
        // The unused tab comes first and holds two coupons.
        ListView list = couponList(coupons, 2);
        list.performItemClick(null, 0, 0); // the refresh header row picks nothing
        assertFalse(coupons.isFinishing());
        // Row header + 1 is the second unused coupon: 20 off, with a 100 threshold.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("满100减20", text(row, R.id.dicount_item_nametxt));
        assertEquals("20", text(row, R.id.dicount_item_pricetxt));
        assertEquals("满100元可用", text(row, R.id.dicount_item_typetxt));
        // A new shop has no used coupons; the expired tab holds its one expired coupon.
        coupons.findViewById(R.id.my_discountcad_top_ysytxt).performClick();
        couponList(coupons, 0);
        coupons.findViewById(R.id.my_discountcad_top_ygqtxt).performClick();
        assertEquals("新客抵扣券", coupon(couponList(coupons, 1), 0).getName());
    }

    @Test
    public void cartTabAsksToLogInAgainWhenTheTokenIsRefused() throws Exception {
        // the same account logs in elsewhere, so this device's token is no longer valid
        AppHost.post("/api/v1/common/customerLoginCheck", "account", app().userLogin.getAccount(), "password", "123456");
        // Opening the Cart tab sends a request with the old token. The refusal brings up the
        // login-again dialog, which the wait finds by its button.
        main.findViewById(R.id.main_tab4).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.login_again_confirmtxt) != null);
        // The confirm button starts login from the cart tab and also finishes the hosting
        // MainActivity.
        Activity cart = AppHost.currentTab(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.login_again_confirmtxt).performClick();
        assertEquals(LoginActiivty.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceOnTheCartTabClosesTheApp() throws Exception {
        // An empty cart, so cartTab waits for 0 lines.
        ShoppingCarActivity cart = cartTab(0);
        ShadowToast.reset();
        // The first back press only warns. The second finishes MainActivity and kills the process,
        // which is read through ShadowProcess.
        cart.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        cart.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void aCouponWhoseThresholdIsNotMetIsRefusedAndAFlatOneGoesWithTheOrder() throws Exception {
        // a line below the minimum order, opened on the confirm screen as the cart would open it
        ArrayList<String> ids = new ArrayList<String>();
        // Three units of P106 make 72.00, below the minimum, so the cart would block submitting.
        // The confirm screen is therefore built directly with the itemIds extra.
        ids.add("" + addToCart("P106", 3));
        final ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent(app(), ConfirmOrderActivity.class).putStringArrayListExtra("itemIds", ids)).setup().get();
        AppHost.waitFor(() -> !text(confirm, R.id.all_pricetxt).isEmpty());
        // This 72.00 order is charged 5.0 delivery, while the 105.00 order was charged none: 72.00
        // + 5.00 = 77.00.
        assertEquals("¥5.0", text(confirm, R.id.confirm_order_deliverytxt));
        assertEquals("¥77.0", text(confirm, R.id.all_pricetxt));

        ShadowToast.reset();
        // The order misses the coupon's 100 threshold, so the coupon is refused with a toast and
        // the total stays the same.
        pickCoupon(confirm, "满100减20");
        assertEquals("金额未满，不能使用", ShadowToast.getTextOfLatestToast());
        assertEquals("¥77.0", text(confirm, R.id.all_pricetxt));
        pickCoupon(confirm, "全场抵扣券");
        // The flat coupon takes 5.00 off: 77.00 − 5.00 = 72.00.
        assertEquals("¥72.00", text(confirm, R.id.all_pricetxt));
        confirm.findViewById(R.id.confirm_order_bottom_btn).performClick();
        // Paying marks the flat coupon as used. The threshold coupon stays unused, as the two tabs
        // then show.
        AppHost.waitForStart(confirm);

        MyDiscountCardActivity coupons = Robolectric.buildActivity(MyDiscountCardActivity.class).setup().get();
        assertEquals("满100减20", coupon(couponList(coupons, 1), 0).getName());
        coupons.findViewById(R.id.my_discountcad_top_ysytxt).performClick();
        assertEquals("全场抵扣券", coupon(couponList(coupons, 1), 0).getName());
    }

    // ---- helpers ----

    private static MyAppaplication app() {
        return (MyAppaplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The server base URL comes from the app's Url string resource; the goods web page URL is
     * built on it.
     */
    private static String base() {
        return RuntimeEnvironment.getApplication().getString(R.string.Url);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The cart total; some paths write it with the full-width "￥", read as "¥". */
    private static String total(ShoppingCarActivity cart) {
        return text(cart, R.id.shoppingcar_allprice_txt).replace('￥', '¥');
    }

    /** A user's tap: only on a view that takes taps. */
    private static void tap(View v) {
        assertTrue(v.isClickable() && v.isEnabled());
        v.performClick();
    }

    /**
     * Waits for the next toast and then clears the buffer, so a later call cannot return the same
     * toast.
     */
    private static String toast() throws Exception {
        String text = AppHost.waitForToast();
        ShadowToast.reset();
        return text;
    }

    /**
     * Opens the details screen for a goods id and waits for the title from the server. Toasts
     * raised while loading are cleared so later checks see only their own.
     */
    private static GoodsDetailsActivity details(int goodsId) throws Exception {
        final GoodsDetailsActivity d = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent(app(), GoodsDetailsActivity.class).putExtra("goodsId", goodsId)).setup().get();
        AppHost.waitFor(() -> !text(d, R.id.goodsdetails_titletxt).isEmpty());
        ShadowToast.reset();
        return d;
    }

    /** Taps the Cart tab and waits for its lines. */
    private ShoppingCarActivity cartTab(final int lines) throws Exception {
        main.findViewById(R.id.main_tab4).performClick();
        // The tab's content is an embedded activity, reached through AppHost.currentTab.
        final ShoppingCarActivity cart = (ShoppingCarActivity) AppHost.currentTab(main);
        // The total is written only after the reply, so a non-empty total tells an empty cart
        // apart from one that has not loaded yet.
        AppHost.waitFor(() -> lines(cart).size() == lines && total(cart).length() > 0);
        return cart;
    }

    /**
     * Copies the adapter's items in list order, reflecting only what the cart screen has received
     * so far.
     */
    private static List<ShopCartItemBean> lines(ShoppingCarActivity cart) {
        List<ShopCartItemBean> lines = new ArrayList<ShopCartItemBean>();
        Adapter a = ((ListView) cart.findViewById(R.id.shoppingcar_list)).getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            lines.add((ShopCartItemBean) a.getItem(i));
        }
        return lines;
    }

    /** The row the list shows for line i. */
    private static View row(ShoppingCarActivity cart, int i) {
        ListView list = (ListView) cart.findViewById(R.id.shoppingcar_list);
        // getView with no convertView inflates a new row bound to the current data. Callers
        // therefore fetch a row again after each change instead of keeping one.
        return list.getAdapter().getView(i, null, list);
    }

    private static ListView couponList(MyDiscountCardActivity coupons, final int count) throws Exception {
        AppHost.idle();
        final PullListView list = (PullListView) coupons.findViewById(R.id.order_frament_list);
        // the header says "正在刷新..." until the reply came
        final TextView header = (TextView) ((ViewGroup) list.mHeaderView.getChildAt(0)).getChildAt(0);
        // The header goes back to its pull-to-refresh text once the reply is shown, which marks
        // the list as loaded.
        AppHost.waitFor(() -> "下拉刷新".equals(header.getText().toString()));
        // Counts only data rows, leaving out the header and footer views.
        assertEquals(count, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        return list;
    }

    /**
     * Index i counts from the first data row, past the header views.
     */
    private static DiscountCardItemBean coupon(ListView list, int i) {
        return (DiscountCardItemBean) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
    }

    /** The coupon row of the confirm screen: the unused coupons open for a result, the named one is tapped. */
    private static void pickCoupon(ConfirmOrderActivity confirm, String name) throws Exception {
        // The coupon row starts the coupon screen for a result. The same start is also queued as a
        // plain start, so it is taken off that queue too, leaving later getNextStartedActivity and
        // waitForStart calls to see only their own starts.
        confirm.findViewById(R.id.confirm_order_discountliner).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(confirm).getNextStartedActivityForResult();
        shadowOf(confirm).getNextStartedActivity();
        assertEquals(MyDiscountCardActivity.class.getName(), asked.intent.getComponent().getClassName());
        MyDiscountCardActivity coupons = Robolectric.buildActivity(MyDiscountCardActivity.class, asked.intent).setup().get();
        ListView list = couponList(coupons, 2);
        // With two unused coupons, the named one is at index 0 or, failing that, at index 1.
        int i = name.equals(coupon(list, 0).getName()) ? 0 : 1;
        list.performItemClick(null, list.getHeaderViewsCount() + i, 0);
        assertTrue(coupons.isFinishing());
        // The picked coupon's result is handed back to the confirm screen, where the total and the
        // discount text change.
        shadowOf(confirm).receiveResult(asked.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    /** Puts a line into the current user's cart (the server's addIntoCart) and returns its id. */
    private static int addToCart(String productNo, int quantity) throws Exception {
        // Searches the reply text for "cartId": followed by digits. If none is found, the assert
        // shows the whole reply.
        String reply = AppHost.customer("addIntoCart", "productNo", productNo, "quantity", "" + quantity).toString();
        Matcher m = Pattern.compile("\"cartId\":(\\d+)").matcher(reply);
        assertTrue(reply, m.find());
        return Integer.parseInt(m.group(1));
    }

    private static String get(URLConnection c) throws Exception {
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // body as one token.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
