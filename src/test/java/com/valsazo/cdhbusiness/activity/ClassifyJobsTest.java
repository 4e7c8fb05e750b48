/*
 * Drives the Classify tab of a logged-in MainActivity under Robolectric and checks what it shows
 * against the shop server reached through AppHost. Each test starts with host(), which makes and
 * logs in a fresh account, and usually calls openTab() to reach the ClassifyActivity and wait for
 * the first category's goods. Helpers find a goods row by its id, tap + or -, read a row's count
 * and the cart badge, imitate pull-to-refresh and load-more, and type searches. Waits go through
 * AppHost.waitFor with a Callable condition, and ShadowLooper idling runs queued UI work before
 * views are read. Some tests rebuild main to show that the cart is kept on the server.
 */
package com.valsazo.cdhbusiness.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.AppHost;
import com.valsazo.cdhbusiness.HostedTest;
import com.valsazo.cdhbusiness.MainActivity;
import com.valsazo.cdhbusiness.bean.GoodsBean;
import com.valsazo.cdhbusiness.view.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Classify tab's jobs (categories, goods +/-, spec popup, search, re-login, exit) against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyJobsTest extends HostedTest {

    /**
     * The logged-in main screen. Some tests replace it with a freshly built MainActivity, and
     * openTab must then run again so that classify points at the new screen's tab.
     */
    private MainActivity main;
    /**
     * Set by openTab (or directly in the token test). It is null until then, so every helper that
     * reads views through it needs openTab first.
     */
    private ClassifyActivity classify;
    /**
     * The account's number, kept so a test can log the same account in a second time with
     * AppHost.post.
     */
    private String tel;

    /** Each test logs in with an account of its own, so its cart starts empty. */
    @Before
    public void host() throws Exception {
        // The same password is used for creating and for logging in, so the two must stay equal.
        tel = AppHost.newAccount("123456");
        main = AppHost.login(tel, "123456");
    }

    /** Taps the Classify tab and waits for the goods of the first category. */
    private void openTab() throws Exception {
        main.findViewById(R.id.main_tab2).performClick();
        // The Classify tab's activity is only reachable after the tab click, so the lookup must
        // come after performClick.
        classify = (ClassifyActivity) AppHost.currentTab(main);
        // The first category is expected to have exactly 8 goods. If the server data changes, this
        // wait has to change with it.
        waitForGoods(goodsList(), 8);
    }

    /** The category pane (0) or the search pane (1); rows have views of the same ids. */
    private View pane(int index) {
        // Relies on the layout order: the content root's first child holds the category pane at
        // index 0 and the search pane at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) classify.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(index);
    }

    private PullListView goodsList() {
        return (PullListView) classify.findViewById(R.id.classify_right_listview);
    }

    private PullListView searchList() {
        return (PullListView) classify.findViewById(R.id.goodslist_listview2);
    }

    /** Goods rows in the list (without the pull header and the load-more footer). */
    private static int goodsCount(ListView list) {
        // The adapter counts the pull header and the load-more footer as items, so 2 is taken off:
        // an adapter of 10 means 8 goods. With no adapter yet this gives -1, which never equals a
        // wanted count.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 2;
    }

    private static void waitForGoods(final ListView list, final int count) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for equality, not for at least the count, so a wanted count of 20 does not
                // pass while the list still holds its first page of 10.
                return goodsCount(list) == count;
            }
        });
        // Idling after the wait lays out the new rows before callers read child views.
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls the list to the goods, as the user does, and returns its row. */
    private static View row(ListView list, int goodsId) {
        // Walks every adapter position, including the header and footer; the instanceof check
        // skips those non-goods items.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof GoodsBean && ((GoodsBean) item).getGoodsId() == goodsId) {
                // A ListView only has child views for visible rows, so the row is scrolled into
                // view first and the looper is idled to lay it out.
                list.setSelection(i);
                ShadowLooper.idleMainLooper();
                // The child index is the adapter position minus the first visible position. For
                // example, position 12 with 9 as the first visible row is child 3.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // Fails the test when the goods is not in the adapter at all.
        throw new AssertionError("no row for goods " + goodsId);
    }

    private String text(int id) {
        // Searches the whole window so that ids in either pane are found.
        return text(classify.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // Assumes that the view exists and is a TextView; otherwise the test fails with an
        // exception rather than an assertion.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The count a row shows ("" when hidden). */
    private static String count(ListView list, int goodsId) {
        View nub = row(list, goodsId).findViewById(R.id.goods_item_nubtxt);
        // A hidden count reads as "", which is why tap() waits for "" when a row goes back to
        // zero.
        return nub.getVisibility() == View.VISIBLE ? ((TextView) nub).getText().toString() : "";
    }

    /** The cart badge on the main screen ("" when hidden). */
    private String badge() {
        TextView badge = (TextView) main.findViewById(R.id.main_cartnub_txt);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Taps + or - on the goods' row and waits until the row shows the count. */
    private void tap(final ListView list, final int goodsId, int button, final String count) throws Exception {
        // Each poll below calls row() again, which scrolls the list, so a row that is re-bound
        // after the server reply is still found.
        row(list, goodsId).findViewById(button).performClick();
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.equals(count(list, goodsId));
            }
        });
    }

    /** Records the fly-to-cart markers put on (+) and taken off (-) the screen's top layer. */
    private List<String> markers() {
        // Collects events only from the time this is called, so tests install it right before the
        // tap they check. Setting the listener replaces any other hierarchy listener on that
        // layer.
        final List<String> markers = new ArrayList<String>();
        ((ViewGroup) classify.findViewById(R.id.rl_goodscar)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // A marker view is added when the flying image starts.
                markers.add("+");
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // The marker is removed when the flight ends, so one finished flight reads as "[+,
                // -]".
                markers.add("-");
            }
        });
        return markers;
    }

    /** The user drags the list down from its top and lets go. */
    private static void pullDown(ListView list) {
        // The list only starts a pull when it is scrolled to its top.
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        // All events share one timestamp. The finger goes down at y=20 and moves in steps of 40 up
        // to 400, which is ten moves and a drag of 380 pixels before release.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 40; y <= 400; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /** The user scrolls to the end of the list and taps "查看更多". */
    private static void loadMore(PullListView list) {
        // The last adapter position is the load-more footer.
        list.setSelection(list.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        // A visible footer content means more pages remain. After the last page it is hidden,
        // which searchIconWithAnEmptyBoxPagesThroughAllGoods checks.
        assertEquals(View.VISIBLE, list.mFooterView.getChildAt(0).getVisibility());
        list.mFooterView.performClick();
    }

    /** Types in the box and presses the keyboard's search key (the box has the focus). */
    private void searchFrom(int box, String words) {
        EditText edt = (EditText) classify.findViewById(box);
        edt.requestFocus();
        // Sets the focus on the shadow as well, so the activity reports this box as its current
        // focus.
        shadowOf(classify).setCurrentFocus(edt);
        edt.setText(words);
        // Imitates the keyboard's search key for this box.
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void categoriesShowParentsAndSubsAndATapLoadsThatCategory() throws Exception {
        openTab();
        ListView left = (ListView) classify.findViewById(R.id.classify_left_listview);
        // The left list shows parents and subs together as 9 rows. Row 0 is a parent with its
        // point marker and row 1 is its first sub without one.
        assertEquals(9, left.getAdapter().getCount());
        View parent = left.getChildAt(0), sub = left.getChildAt(1);
        assertEquals("饮料", text(parent, R.id.classify_leftitem_txt));
        assertEquals(View.VISIBLE, parent.findViewById(R.id.classify_leftitem_point).getVisibility());
        assertEquals("碳酸饮料", text(sub, R.id.classify_leftitem_txt));
        assertEquals(View.GONE, sub.findViewById(R.id.classify_leftitem_point).getVisibility());
        // Parent names are drawn in a larger text than sub names.
        assertTrue(((TextView) parent.findViewById(R.id.classify_leftitem_txt)).getTextSize() > ((TextView) sub.findViewById(R.id.classify_leftitem_txt)).getTextSize());
        // The tip marks the selected category, which starts out as the first parent, and the
        // heading on the right names it.
        assertEquals(View.VISIBLE, parent.findViewById(R.id.classify_leftitem_tip).getVisibility());
        assertEquals("饮料", text(R.id.classify_right_nametxt));

        // 饮用水 (sub-category 12): highlighted, named above the goods, its four goods
        left.performItemClick(left.getChildAt(2), 2, 2);
        // Position 2 is passed as both position and id. Selecting the sub moves the tip from row 0
        // to row 2 and loads its 4 goods.
        waitForGoods(goodsList(), 4);
        assertEquals(View.GONE, left.getChildAt(0).findViewById(R.id.classify_leftitem_tip).getVisibility());
        assertEquals(View.VISIBLE, left.getChildAt(2).findViewById(R.id.classify_leftitem_tip).getVisibility());
        assertEquals("饮用水", text(R.id.classify_right_nametxt));
        assertEquals("清泉山饮用天然水", text(row(goodsList(), 105), R.id.goods_item_nametxt));

        // pulled down, the list loads page 1 again from the server
        final Object first = goodsList().getAdapter().getItem(1);
        // Keeps the first goods object (adapter position 1, just after the header). The refresh
        // counts as done when that slot holds a different object and mPullRefreshing is false, so
        // reloaded goods are told apart by identity even when their ids are the same.
        pullDown(goodsList());
        // Read right after release, before the server answers, while the header shows its
        // refreshing state.
        assertEquals("正在刷新...", ((TextView) ((ViewGroup) goodsList().mHeaderView.getChildAt(0)).getChildAt(0)).getText().toString());
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goodsList().getAdapter().getItem(1) != first && !goodsList().mPullRefreshing;
            }
        });
        // Still 4 after the reload: page 1 replaces the rows instead of adding to them.
        assertEquals(4, goodsCount(goodsList()));
    }

    @Test
    public void plusAndMinusChangeTheServerCartAndTheBadgeAndPlusFliesToTheCart() throws Exception {
        openTab();
        List<String> markers = markers();
        // The minus button stays hidden while a goods' count is zero.
        assertEquals(View.GONE, row(goodsList(), 101).findViewById(R.id.goods_item_lessimg).getVisibility());
        tap(goodsList(), 101, R.id.goods_item_addimg, "1");
        // Idling one second lets the fly-to-cart animation end, so its marker is both added and
        // removed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[+, -]", markers.toString());
        assertEquals("1", badge());
        tap(goodsList(), 101, R.id.goods_item_addimg, "2");
        tap(goodsList(), 102, R.id.goods_item_addimg, "1");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The badge sums the counts of all goods: 2 of 101 plus 1 of 102 gives 3.
        assertEquals("3", badge());

        // the server keeps the cart: a new main screen shows the same counts
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTab();
        assertEquals("2", count(goodsList(), 101));
        assertEquals("1", count(goodsList(), 102));

        // Each minus lowers the badge by one: 3 becomes 2 and then 1. At zero the row count hides
        // and the minus button hides again.
        tap(goodsList(), 101, R.id.goods_item_lessimg, "1");
        assertEquals("2", badge());
        tap(goodsList(), 101, R.id.goods_item_lessimg, "");
        assertEquals("1", badge());
        assertEquals(View.GONE, row(goodsList(), 101).findViewById(R.id.goods_item_lessimg).getVisibility());
        // A second rebuild shows that the decrements also reached the server: 101 is gone and 102
        // is unchanged.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTab();
        assertEquals("", count(goodsList(), 101));
        assertEquals("1", count(goodsList(), 102));
    }

    @Test
    public void rowsShowSpecAndStockAndOpenTheGoodsDetails() throws Exception {
        openTab();
        View multi = row(goodsList(), 103);
        // Goods 103 has several specs, so its row shows the spec label instead of +. Its - only
        // raises a toast and changes nothing.
        assertEquals(View.GONE, multi.findViewById(R.id.goods_item_addimg).getVisibility());
        assertEquals(View.VISIBLE, multi.findViewById(R.id.goods_item_guigetxt).getVisibility());
        ShadowToast.reset();
        multi.findViewById(R.id.goods_item_lessimg).performClick();
        assertEquals("多种规格的商品须到购物车内增减数量", ShadowToast.getTextOfLatestToast());

        View soldOut = row(goodsList(), 108);
        // A sold-out goods (108) swaps block ll_0 for ll_1, while goods 107 in stock keeps ll_0.
        assertEquals(View.GONE, soldOut.findViewById(R.id.ll_0).getVisibility());
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.ll_1).getVisibility());
        assertEquals(View.VISIBLE, row(goodsList(), 107).findViewById(R.id.ll_0).getVisibility());

        row(goodsList(), 106).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so a missing extra fails the assertion.
        assertEquals(106, details.getIntExtra("goodsId", 0));
    }

    @Test
    public void specLabelOpensThePopupToChooseSpecAndQuantity() throws Exception {
        openTab();
        row(goodsList(), 103).findViewById(R.id.goods_item_guigetxt).performClick();
        // The spec popup is looked up as the application's latest PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View panel = popup.getContentView();
        assertEquals("乐滋橙味汽水", text(panel, R.id.goods_spec_titletxt));
        assertEquals("330ml*24罐", text(panel, R.id.goods_spec_hasselecttxt));
        GridView specs = (GridView) panel.findViewById(R.id.goods_spec_pupo_gridview);
        // Passes no view; choosing position 1 selects the second spec and updates both the chosen
        // label and the price.
        specs.performItemClick(null, 1, 1);
        assertEquals("600ml*12瓶", text(panel, R.id.goods_spec_hasselecttxt));
        assertEquals("¥36.0", text(panel, R.id.goods_spec_pricetxt));
        panel.findViewById(R.id.goods_spec_popu_plusimg).performClick();
        panel.findViewById(R.id.goods_spec_popu_plusimg).performClick();
        panel.findViewById(R.id.goods_spec_popu_lessimg).performClick();
        // Two plus taps and one minus tap end at 2, so the quantity starts at 1: 1+1+1-1=2.
        assertEquals("2", text(panel, R.id.goods_spec_popu_nubtxt));
        ShadowToast.reset();
        panel.findViewById(R.id.goods_spec_joincart_txt).performClick();
        // A successful add closes the popup and puts 2 of goods 103 on the row and the badge.
        assertEquals("加入购物车成功", AppHost.waitForToast());
        assertFalse(popup.isShowing());
        assertEquals("2", count(goodsList(), 103));
        assertEquals("2", badge());

        // The rebuilt screen still shows 2, so the spec add was saved on the server.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTab();
        assertEquals("2", count(goodsList(), 103));
    }

    @Test
    public void keyboardSearchShowsResultsWithPlusMinusAndBackReturnsToCategories() throws Exception {
        openTab();
        searchFrom(R.id.classify_sch_edt, "乐滋");
        // A keyword search swaps the panes and copies the words into the search pane's own box.
        waitForGoods(searchList(), 4);
        assertEquals(View.VISIBLE, pane(1).getVisibility());
        assertEquals(View.GONE, pane(0).getVisibility());
        assertEquals("乐滋", text(R.id.goods_search_edt2));

        tap(searchList(), 102, R.id.goods_item_addimg, "1");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1", badge());
        // Taking 102 back to zero empties the badge, because nothing else is in the cart.
        tap(searchList(), 102, R.id.goods_item_lessimg, "");
        assertEquals("", badge());
        tap(searchList(), 101, R.id.goods_item_addimg, "1");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // After going back to the categories, the category list catches up with the add made in
        // the search pane, which is why this is awaited rather than read at once.
        classify.findViewById(R.id.titleleft2).performClick();
        assertEquals(View.VISIBLE, pane(0).getVisibility());
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(count(goodsList(), 101));
            }
        });

        // Back on the search pane also returns to the categories
        searchFrom(R.id.classify_sch_edt, "饼干");
        waitForGoods(searchList(), 2);
        // While the search pane is open, the system back key returns to the categories instead of
        // starting the exit hint, so main keeps running.
        main.onBackPressed();
        assertEquals(View.VISIBLE, pane(0).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void searchIconWithAnEmptyBoxPagesThroughAllGoods() throws Exception {
        openTab();
        // the keyboard's search key does nothing on an empty box, the search icon does
        searchFrom(R.id.classify_sch_edt, "");
        assertEquals(View.VISIBLE, pane(0).getVisibility());
        classify.findViewById(R.id.img_search).performClick();
        // All goods come in pages of 10: 10, then 20, then 24. The last, short page of 4 hides the
        // load-more footer.
        waitForGoods(searchList(), 10);
        loadMore(searchList());
        waitForGoods(searchList(), 20);
        loadMore(searchList());
        waitForGoods(searchList(), 24);
        assertEquals(View.GONE, searchList().mFooterView.getChildAt(0).getVisibility());

        // Pulling down goes back to page 1, so the list drops to 10 rows.
        pullDown(searchList());
        waitForGoods(searchList(), 10);
    }

    @Test
    public void aLoadMoreThatFailsOnTheNetworkLoadsThatPageOnTheNextTap() throws Exception {
        openTab();
        classify.findViewById(R.id.img_search).performClick();
        waitForGoods(searchList(), 10);
        // With the server unreachable, load-more only shows the failure toast.
        AppHost.withoutServer(() -> {
            ShadowToast.reset();
            loadMore(searchList());
            assertEquals("获取商品信息失败", AppHost.waitForToast());
        });
        // The next tap loads page 2 (20 rows), so the failed attempt did not move the page counter
        // on.
        loadMore(searchList());
        waitForGoods(searchList(), 20);
    }

    @Test
    public void historyIsFilteredTappedAndCleared() throws Exception {
        openTab();
        searchFrom(R.id.classify_sch_edt, "乐滋");
        // Three searches, two from the search pane's box, put three entries in the history.
        waitForGoods(searchList(), 4);
        searchFrom(R.id.goods_search_edt2, "饼干");
        waitForGoods(searchList(), 2);
        searchFrom(R.id.goods_search_edt2, "清泉山");
        waitForGoods(searchList(), 3);

        // typing shows the history, newest first, filtered by the text
        ListView history = (ListView) classify.findViewById(R.id.auto_listview);
        ((EditText) classify.findViewById(R.id.goods_search_edt2)).setText("");
        // Emptying the box shows the history and hides the result list, with the newest entry
        // first.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, classify.findViewById(R.id.ll_his).getVisibility());
        assertEquals(View.GONE, classify.findViewById(R.id.ll_list).getVisibility());
        assertEquals(3, history.getAdapter().getCount());
        assertEquals("清泉山", text(history.getChildAt(0), R.id.search_auto_contenttxt));
        ((EditText) classify.findViewById(R.id.goods_search_edt2)).setText("乐");
        ShadowLooper.idleMainLooper();
        // With "乐" typed, only one of the three entries contains that text.
        assertEquals(1, history.getAdapter().getCount());

        // a tap searches for that entry
        history.performItemClick(history.getChildAt(0), 0, 0);
        // Tapping an entry searches for it at once: the result list returns and the box takes the
        // entry's text.
        assertEquals(View.VISIBLE, classify.findViewById(R.id.ll_list).getVisibility());
        waitForGoods(searchList(), 4);
        assertEquals("乐滋", text(R.id.goods_search_edt2));

        ((EditText) classify.findViewById(R.id.goods_search_edt2)).setText("");
        classify.findViewById(R.id.tv_clear_record).performClick();
        assertEquals(0, history.getAdapter().getCount());
        // Clearing empties both the shown list and the "search_history" key in the
        // "search_history" preferences.
        assertEquals("", classify.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("search_history", ""));
    }

    @Test
    public void aTokenTakenOverElsewhereAsksToLogInAgain() throws Exception {
        // the same account logs in on another phone: this app's token is no longer valid
        AppHost.post("/api/v1/common/customerLoginCheck", "account", tel, "password", "123456");
        // The second login for tel above makes this app's token invalid before the tab first
        // loads.
        ShadowToast.reset();
        main.findViewById(R.id.main_tab2).performClick();
        classify = (ClassifyActivity) AppHost.currentTab(main);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // While the re-login dialog is shown, the tab's content stays hidden.
        assertEquals(View.GONE, classify.findViewById(R.id.classify_liner).getVisibility());
        dialog.onBackPressed();
        // The dialog ignores back, so the user can only confirm.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.login_again_confirmtxt).performClick();
        assertFalse(dialog.isShowing());
        // Confirming closes the dialog, finishes main and opens LoginActiivty.
        assertTrue(main.isFinishing());
        assertEquals(LoginActiivty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheApp() throws Exception {
        openTab();
        ShadowToast.reset();
        main.onBackPressed();
        // The first back press only shows the exit hint.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // too late for the second press: it only shows the hint again
        Thread.sleep(2100);
        // A real sleep just over two seconds, so the press below falls outside the window and only
        // counts as a first press again.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        ShadowToast.reset();
        // This press comes within two seconds of the last one: no toast is shown, both activities
        // finish and the process is killed.
        main.onBackPressed();
        assertNull(ShadowToast.getLatestToast());
        assertTrue(main.isFinishing());
        assertTrue(classify.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void anAddTheServerRefusesChangesNothingInEitherPane() throws Exception {
        openTab();
        // 清新薄荷牙膏 (124, 日用百货) has 20 in stock
        ListView left = (ListView) classify.findViewById(R.id.classify_left_listview);
        // Row 6 of the left list is the category with goods 124, and its page is ready when goods
        // 117 is first.
        left.performItemClick(left.getChildAt(6), 6, 6);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((GoodsBean) goodsList().getAdapter().getItem(1)).getGoodsId() == 117;
            }
        });
        // Twenty adds, one at a time, reach the stock of 20. Each waits for its own count, so the
        // taps never overlap.
        for (int i = 1; i <= 20; i++) {
            tap(goodsList(), 124, R.id.goods_item_addimg, "" + i);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("20", badge());
        // Installed after the twenty adds, so only the refused add below could record a marker.
        List<String> markers = markers();
        ShadowToast.reset();
        row(goodsList(), 124).findViewById(R.id.goods_item_addimg).performClick();
        assertEquals("库存不足", AppHost.waitForToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("20", count(goodsList(), 124));
        // The refused add shows the stock toast, keeps the row at 20 and starts no flight.
        assertTrue(markers.isEmpty());

        searchFrom(R.id.classify_sch_edt, "牙膏");
        waitForGoods(searchList(), 1);
        // The search pane shows the same count of 20, refuses the 21st add the same way, and the
        // badge stays at 20.
        assertEquals("20", count(searchList(), 124));
        ShadowToast.reset();
        row(searchList(), 124).findViewById(R.id.goods_item_addimg).performClick();
        assertEquals("库存不足", AppHost.waitForToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("20", count(searchList(), 124));
        assertTrue(markers.isEmpty());
        assertEquals("20", badge());
    }
}
