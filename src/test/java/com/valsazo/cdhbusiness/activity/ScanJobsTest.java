/*
 * Drives the Scan tab end to end under Robolectric after a real login through AppHost, checking
 * camera scanning, manual code entry, the results list, cart plus and minus, spec popups, token
 * expiry and double-back exit. Scans are faked by rendering a Code 128 barcode to a PNG and
 * publishing its path in the scan.picture system property, then firing the preview surface
 * callbacks by hand. Results screens load from the server asynchronously, so helpers poll with
 * AppHost.waitFor instead of asserting at once. The server cart persists between screens and
 * tests, so cart tests first set a known quantity and reset it in finally blocks.
 */
package com.valsazo.cdhbusiness.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Process;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.valsazo.cdhbusiness.AppHost;
import com.valsazo.cdhbusiness.HostedTest;
import com.valsazo.cdhbusiness.MainActivity;
import com.valsazo.cdhbusiness.MyAppaplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Scan tab jobs: scan or enter a barcode, the goods found, from login against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanJobsTest extends HostedTest {

    /**
     * Holds the generated barcode PNGs and deletes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Gives every data source empty media info; without it ShadowMediaPlayer cannot prepare or
     * start the scan beep and the player would fail.
     */
    @Before
    public void host() throws Exception {
        // the host knows the beep's media, as a device's media player does
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void noPicture() {
        // Keeps a later test from decoding the previous test's picture, whose file the temporary
        // folder has already deleted.
        System.clearProperty("scan.picture");
    }

    private static MyAppaplication app() {
        return (MyAppaplication) RuntimeEnvironment.getApplication();
    }

    private static ActivityController<MainActivity> login() throws Exception {
        return AppHost.loginController("13800000000", "123456");
    }

    /**
     * Switches tabs by clicking the tab button, then casts whatever AppHost reports as the current
     * tab, so a wrong tab fails here with a ClassCastException.
     */
    private static MipcaActivityCapture scanTab(MainActivity main) {
        main.findViewById(R.id.main_tab3).performClick();
        return (MipcaActivityCapture) AppHost.currentTab(main);
    }

    /** The camera's frame: a picture of the code, drawn with zxing core. */
    private void pointCameraAt(String code) throws Exception {
        // Code128Writer treats 400 as a minimum width, so the matrix may come out wider; the image
        // below is sized from the matrix, not from these numbers.
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 400, 160);
        BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                // A set module becomes a black pixel and an unset one white, giving dark bars on a
                // light background for the decoder.
                image.setRGB(x, y, bars.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        // Must be set before surfaceCreated runs, since the scan that follows picks up whatever
        // picture the property names at that moment.
        System.setProperty("scan.picture", file.getPath());
    }

    /** The system creates the preview's surface. */
    private static void surfaceCreated(MipcaActivityCapture scan) {
        // Robolectric's fake surface holder never creates a surface by itself, so each registered
        // callback is invoked directly; this is what lets the capture screen begin scanning.
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    private static PromotionActivity results(Intent intent, String title) throws Exception {
        // setup() runs create, start, resume and visible, but the goods arrive from the server
        // later, so the wait below polls until the named row is drawn.
        PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        AppHost.waitFor(() -> row(promotion, title) != null);
        return promotion;
    }

    /**
     * Looks only at the list's drawn children, not the adapter, and returns null when no child has
     * a name view holding exactly that title, as with header rows.
     */
    private static View row(Activity promotion, String title) {
        ListView list = (ListView) promotion.findViewById(R.id.goodslist_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.goods_item_nametxt);
            if (name != null && title.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static int goods(Activity promotion) {
        ListView list = (ListView) promotion.findViewById(R.id.goodslist_listview);
        // The list carries header or footer views, so its adapter is a HeaderViewListAdapter;
        // unwrapping it counts goods only, e.g. 1 for a single match and 0 for an unknown code.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void waitForNub(Activity promotion, String title, String nub) throws Exception {
        // The row is looked up again on every poll, because a refresh after a cart change can
        // rebuild the list's child views.
        AppHost.waitFor(() -> row(promotion, title) != null
                && nub.equals(((TextView) row(promotion, title).findViewById(R.id.goods_item_nubtxt)).getText().toString()));
    }

    private static Intent codeEntered(String code) {
        // Carries the same extras a camera scan produces, barCode and flag 1, so cart tests can
        // open results without going through the camera.
        return new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class).putExtra("barCode", code).putExtra("flag", 1);
    }

    /** Sets the logged-in customer's cart line straight on the server (0 removes it), to start from a known cart. */
    private static void cart(String productNo, int quantity) throws Exception {
        // The quantity goes as a string, so 20 is sent as "20".
        AppHost.customer("addIntoCart", "productNo", productNo, "quantity", "" + quantity);
    }

    @Test
    public void scanningAGoodsBarcodeBeepsAndListsThatGoods() throws Exception {
        // A one-element array lets the lambda record the player the capture screen creates for its
        // beep.
        MediaPlayer[] beep = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beep[0] = player);
        MipcaActivityCapture scan = scanTab(login().get());
        assertEquals("扫码进货", ((TextView) scan.findViewById(R.id.titlecontent)).getText().toString());

        pointCameraAt("6901234560011");
        surfaceCreated(scan);
        Intent found = AppHost.waitForStart(scan);
        assertEquals(PromotionActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("6901234560011", found.getStringExtra("barCode"));
        assertEquals(1, found.getIntExtra("flag", 0));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep[0]).getState());
        // The vibrator shadow reports the length of the last vibration, 200 ms here.
        assertEquals(200, shadowOf((Vibrator) scan.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());

        PromotionActivity promotion = results(found, "乐滋可乐 330ml");
        assertEquals("查询结果", ((TextView) promotion.findViewById(R.id.titlecontent)).getText().toString());
        assertTrue(promotion.findViewById(R.id.scan_again_btn).isShown());
        assertEquals(1, goods(promotion));

        row(promotion, "乐滋可乐 330ml").performClick();
        Intent details = shadowOf(promotion).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Clicking the row opens details for goods id 101, the server's id for this barcode.
        assertEquals(101, details.getIntExtra("goodsId", 0));
    }

    @Test
    public void scanAgainReturnsToTheScanTabWhereAnUnknownCodeListsNothing() throws Exception {
        ActivityController<MainActivity> main = login();
        MipcaActivityCapture scan = scanTab(main.get());
        pointCameraAt("6901234560011");
        surfaceCreated(scan);
        Intent found = AppHost.waitForStart(scan);
        // Pausing and stopping the main screen before results open mirrors the real lifecycle, so
        // the later restart is a valid transition.
        main.pause().stop(); // the results cover the main screen
        PromotionActivity promotion = results(found, "乐滋可乐 330ml");

        promotion.findViewById(R.id.scan_again_btn).performClick();
        Intent back = shadowOf(promotion).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Set before the main screen resumes, so the scan restarted on resume decodes this unknown
        // code rather than the first one.
        pointCameraAt("6900000000009");
        // Restarting and delivering the intent to the existing activity, instead of building a new
        // one, matches singleTask; the assertSame below proves the tab activity was reused.
        main.restart().newIntent(back).resume(); // singleTask: the main screen gets the intent
        assertSame(scan, AppHost.currentTab(main.get()));
        assertTrue(main.get().findViewById(R.id.main_tab3).isSelected());

        Intent unknown = AppHost.waitForStart(scan);
        assertEquals("6900000000009", unknown.getStringExtra("barCode"));
        // Cleared first so the toast checked below must come from this results screen.
        ShadowToast.reset();
        PromotionActivity none = Robolectric.buildActivity(PromotionActivity.class, unknown).setup().get();
        assertEquals("未查询到相关商品信息", AppHost.waitForToast());
        assertEquals(0, goods(none));
    }

    @Test
    public void theFlashIconTogglesBetweenItsTwoStates() throws Exception {
        MipcaActivityCapture scan = scanTab(login().get());
        ImageView flash = (ImageView) scan.findViewById(R.id.flash_light);
        flash.performClick();
        // The shadow records which drawable resource each image came from, so the two clicks can
        // be told apart without comparing bitmaps.
        assertEquals(R.drawable.flash_pressed, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(R.drawable.flash_nomal, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void enterCodeRefusesAnEmptyCodeAndOpensTheResultsForACode() throws Exception {
        MipcaActivityCapture scan = scanTab(login().get());
        scan.findViewById(R.id.enter_codeimg).performClick();
        Intent open = shadowOf(scan).getNextStartedActivity();
        assertEquals(EnterCodeActivity.class.getName(), open.getComponent().getClassName());
        EnterCodeActivity enter = Robolectric.buildActivity(EnterCodeActivity.class, open).setup().get();

        ShadowToast.reset();
        enter.findViewById(R.id.enter_code_searchtxt).performClick();
        assertEquals("条形码不能为空", ShadowToast.getTextOfLatestToast());
        // An empty code must show only the toast and start nothing, so the queue of started
        // activities stays empty.
        assertNull(shadowOf(enter).getNextStartedActivity());

        ((EditText) enter.findViewById(R.id.enter_code_edt)).setText("6901234560011");
        enter.findViewById(R.id.enter_code_searchtxt).performClick();
        Intent found = shadowOf(enter).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("6901234560011", found.getStringExtra("barCode"));
        assertEquals(1, found.getIntExtra("flag", 0));
        results(found, "乐滋可乐 330ml");
    }

    @Test
    public void plusAndMinusChangeTheGoodsInTheCart() throws Exception {
        login();
        // The server keeps the cart between tests, so the line is cleared first to start the
        // counts from 0.
        cart("P101", 0);
        PromotionActivity promotion = results(codeEntered("6901234560011"), "乐滋可乐 330ml");
        row(promotion, "乐滋可乐 330ml").findViewById(R.id.goods_item_addimg).performClick();
        waitForNub(promotion, "乐滋可乐 330ml", "1");
        row(promotion, "乐滋可乐 330ml").findViewById(R.id.goods_item_addimg).performClick();
        waitForNub(promotion, "乐滋可乐 330ml", "2");
        // the cart the server keeps: a new results screen starts from it
        PromotionActivity again = results(codeEntered("6901234560011"), "乐滋可乐 330ml");
        waitForNub(again, "乐滋可乐 330ml", "2");

        row(again, "乐滋可乐 330ml").findViewById(R.id.goods_item_lessimg).performClick();
        waitForNub(again, "乐滋可乐 330ml", "1");
        row(again, "乐滋可乐 330ml").findViewById(R.id.goods_item_lessimg).performClick();
        waitForNub(again, "乐滋可乐 330ml", "0");
        // Once the count reaches 0 the minus button is hidden, and a fresh results screen then
        // also shows 0.
        assertFalse(row(again, "乐滋可乐 330ml").findViewById(R.id.goods_item_lessimg).isShown());
        waitForNub(results(codeEntered("6901234560011"), "乐滋可乐 330ml"), "乐滋可乐 330ml", "0");
    }

    @Test
    public void aPlusTheServerRefusesKeepsTheCountAndFreesTheButtons() throws Exception {
        login();
        // Fills the cart to the full stock of this goods item, so one more plus must be refused;
        // finally returns it to 0 for the other tests.
        cart("P124", 20); // all of its stock
        try {
            PromotionActivity promotion = results(codeEntered("6901234560241"), "清新薄荷牙膏");
            waitForNub(promotion, "清新薄荷牙膏", "20");
            ShadowToast.reset();
            row(promotion, "清新薄荷牙膏").findViewById(R.id.goods_item_addimg).performClick();
            assertEquals("库存不足", AppHost.waitForToast());
            // Checked directly, without waiting, because the refusal must leave the count at 20 at
            // once.
            assertEquals("20", ((TextView) row(promotion, "清新薄荷牙膏").findViewById(R.id.goods_item_nubtxt)).getText().toString());
            row(promotion, "清新薄荷牙膏").findViewById(R.id.goods_item_lessimg).performClick();
            // A working minus after the refusal shows the buttons were released and not left
            // disabled.
            waitForNub(promotion, "清新薄荷牙膏", "19");
        } finally {
            cart("P124", 0);
        }
    }

    @Test
    public void theSpecLabelOpensThePopupThatPutsTheChosenSpecInTheCart() throws Exception {
        login();
        cart("P103-2", 0);
        try {
            PromotionActivity promotion = results(codeEntered("6901234560032"), "乐滋橙味汽水");
            waitForNub(promotion, "乐滋橙味汽水", "0");
            row(promotion, "乐滋橙味汽水").findViewById(R.id.goods_item_guigetxt).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            View pane = popup.getContentView();
            GridView specs = (GridView) pane.findViewById(R.id.goods_spec_pupo_gridview);
            assertEquals(3, specs.getAdapter().getCount());
            // Selects the second of the three specs; the position and id are both 1 because the
            // grid's rows are indexed by position.
            specs.performItemClick(specs.getAdapter().getView(1, null, specs), 1, 1);
            assertEquals("600ml*12瓶", ((TextView) pane.findViewById(R.id.goods_spec_hasselecttxt)).getText().toString());
            ShadowToast.reset();
            pane.findViewById(R.id.goods_spec_joincart_txt).performClick();
            assertEquals("加入购物车成功", AppHost.waitForToast());
            // A successful add closes the popup and raises the row's count from 0 to 1.
            assertFalse(popup.isShowing());
            waitForNub(promotion, "乐滋橙味汽水", "1");

            // the spec out of stock is refused and the count stays
            row(promotion, "乐滋橙味汽水").findViewById(R.id.goods_item_guigetxt).performClick();
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            specs = (GridView) popup.getContentView().findViewById(R.id.goods_spec_pupo_gridview);
            // Picks the third spec, the one with no stock, so joining the cart must fail and leave
            // the count at 1.
            specs.performItemClick(specs.getAdapter().getView(2, null, specs), 2, 2);
            ShadowToast.reset();
            popup.getContentView().findViewById(R.id.goods_spec_joincart_txt).performClick();
            assertEquals("库存不足", AppHost.waitForToast());
            waitForNub(promotion, "乐滋橙味汽水", "1");
        } finally {
            cart("P103-2", 0);
        }
    }

    @Test
    public void anIllegalTokenOnTheScanTabAsksToLogInAgain() throws Exception {
        MainActivity main = login().get();
        // Replacing the token before the tab opens makes the tab's first server request fail,
        // which brings up the log-in-again dialog.
        app().userLogin.setLoginToken("stale");
        MipcaActivityCapture scan = scanTab(main);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.login_again_confirmtxt).performClick();
        assertFalse(dialog.isShowing());
        // Confirming the dialog finishes the main screen, and the scan tab starts the login
        // screen.
        assertTrue(main.isFinishing());
        assertEquals(LoginActiivty.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceOnTheScanTabClosesTheApp() throws Exception {
        MainActivity main = login().get();
        MipcaActivityCapture scan = scanTab(main);
        ShadowToast.reset();
        // The first back press only warns with a toast; the main screen stays open until the
        // second press.
        scan.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        scan.onBackPressed();
        assertTrue(main.isFinishing());
        // The second press also kills the app's own process, which ShadowProcess records rather
        // than performing.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
