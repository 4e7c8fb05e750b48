/*
 * Drives the welcome, login, register and forgotten-password screens as a user would: each test
 * builds an activity with Robolectric, types into its fields, clicks its buttons and then checks
 * the toast, the next started intent or the application state. Replies from the shop server arrive
 * asynchronously, so any check that depends on one goes through AppHost.waitFor, waitForToast or
 * waitForStart instead of reading at once. Within a test the screens share the application object,
 * its SharedPreferences and its database, so one step can prepare the next, such as a login that a
 * later welcome screen picks up. Fresh random phone numbers keep new registrations from colliding
 * with the seeded account.
 */
package com.valsazo.cdhbusiness.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.AppHost;
import com.valsazo.cdhbusiness.HostedTest;
import com.valsazo.cdhbusiness.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start-up and account jobs, from the launcher, against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends HostedTest {

    /**
     * Blocks every test until the application has filled servicePhone from the server, so start-up
     * requests are finished before any screen is built.
     */
    @Before
    public void host() throws Exception {
        // the service phone the app fetched at start
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"".equals(app().servicePhone);
            }
        });
    }

    /**
     * Casts the Robolectric application to the app's own class, which gives access to its public
     * fields servicePhone and userLogin.
     */
    private static com.valsazo.cdhbusiness.MyAppaplication app() {
        return (com.valsazo.cdhbusiness.MyAppaplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Stores the same content value that the agree button writes, as the first test checks, so a
     * welcome screen built afterwards finds the agreement already accepted. commit() writes
     * synchronously, so the value is in place before the next activity is built.
     */
    private static void agreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("xieyi", Context.MODE_PRIVATE).edit().putString("content", "同意").commit();
    }

    /**
     * Returns the class name of an explicit intent's target. An intent with no component, such as
     * the dial intent, would throw here, so those intents are checked by action and data instead.
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Sets the field's text directly, with no key events or focus changes.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh login screen, fills both fields and taps login. The screen is returned so
     * that callers can wait on its toast or on its next started activity.
     */
    private static LoginActiivty login(String account, String password) {
        LoginActiivty login = Robolectric.buildActivity(LoginActiivty.class).setup().get();
        type(login, R.id.username_edt, account);
        type(login, R.id.password_edt, password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void firstStartShowsAgreementAndAgreeGoesOnToLogin() throws Exception {
        // Permissions are granted first, so this start does not stop at a permission request the
        // way the permission test below does.
        AppHost.grantPermissions();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // getNextStartedActivity pops starts in the order they were made, so after each link click
        // the check sees only the agreement screen that this click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.xieyi_confirmtxt).performClick();
        assertEquals(XieyiActivity.class.getName(), started(shadowOf(welcome).getNextStartedActivity()));
        dialog.findViewById(R.id.xieyi2_confirmtxt).performClick();
        assertEquals(Xieyi2Activity.class.getName(), started(shadowOf(welcome).getNextStartedActivity()));

        // One tap both stores the consent value and starts the login screen.
        dialog.findViewById(R.id.login_again_confirmtxt).performClick();
        assertEquals("同意", RuntimeEnvironment.getApplication().getSharedPreferences("xieyi", Context.MODE_PRIVATE).getString("content", ""));
        assertEquals(LoginActiivty.class.getName(), started(shadowOf(welcome).getNextStartedActivity()));
    }

    @Test
    public void disagreeClosesTheApp() {
        // No consent stored and no permissions granted. The disagree button finishes the welcome
        // screen without starting anything.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_again_confirmtxt2).performClick();
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aStartThatAsksForPermissionsGoesOnOnceGranted() throws Exception {
        agreed();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With consent already stored, the welcome screen asks for permissions at once under
        // request code 111. The manual result call below has to repeat that code.
        assertEquals(111, shadowOf(welcome).getLastRequestedPermission().requestCode);
        shadowOf(welcome).getNextStartedActivity(); // the system's permission screen
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the splash animation ends
        // While permissions are still missing, the end of the splash starts nothing.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // The shadow grant makes later permission checks pass. The callback is then fed an
        // all-granted array whose length matches AppHost.PERMISSIONS.
        AppHost.grantPermissions();
        int[] granted = new int[AppHost.PERMISSIONS.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        welcome.onRequestPermissionsResult(111, AppHost.PERMISSIONS, granted);
        assertEquals(LoginActiivty.class.getName(), started(shadowOf(welcome).getNextStartedActivity()));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenOpensMain() throws Exception {
        // loginToast waits for a toast in every case, so the same helper covers both the local
        // empty-field checks and the server's refusal of a wrong password.
        assertEquals("账号不能为空", loginToast("", "123456"));
        assertEquals("密码不能为空", loginToast("13800000000", ""));
        assertEquals("账号或密码错误", loginToast("13800000000", "wrong"));

        LoginActiivty login = Robolectric.buildActivity(LoginActiivty.class).setup().get();
        // This click turns remember password on before the successful login below, and that login
        // is what saves both fields for the next visit.
        login.findViewById(R.id.rember_password_selectimg).performClick();
        type(login, R.id.username_edt, "13800000000");
        type(login, R.id.password_edt, "123456");
        login.findViewById(R.id.login_btn).performClick();
        // 10001 is the customer id the server returns for the seeded account.
        assertEquals(MainActivity.class.getName(), started(AppHost.waitForStart(login)));
        assertEquals("10001", app().userLogin.getCusId());

        // "remember password" fills the fields on the next visit
        app().userLogin = new com.valsazo.cdhbusiness.bean.UserLogin();
        // A blank customer id is how the app marks a logged-out user (the collect check in the
        // checkout tests relies on the same thing), so this visit starts logged out.
        app().userLogin.setCusId("");
        LoginActiivty again = Robolectric.buildActivity(LoginActiivty.class).setup().get();
        assertEquals("13800000000", ((EditText) again.findViewById(R.id.username_edt)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.password_edt)).getText().toString());

        // with "remember password" turned off the next visit fills the account only
        again.findViewById(R.id.rember_password_selectimg).performClick();
        // The click on the previous screen turned the option off, and this new screen already
        // reads that setting.
        LoginActiivty third = Robolectric.buildActivity(LoginActiivty.class).setup().get();
        assertEquals("13800000000", ((EditText) third.findViewById(R.id.username_edt)).getText().toString());
        assertEquals("", ((EditText) third.findViewById(R.id.password_edt)).getText().toString());
    }

    /**
     * Clears earlier toasts first, so waitForToast returns the toast raised by this attempt and
     * not one left over from the previous attempt.
     */
    private String loginToast(String account, String password) throws Exception {
        ShadowToast.reset();
        login(account, password);
        return AppHost.waitForToast();
    }

    @Test
    public void theNextStartLogsTheStoredUserInOrWithoutNetworkOpensLogin() throws Exception {
        // A real login stores the user. The row is written asynchronously, hence the wait for the
        // current_user table to reach exactly one row.
        AppHost.waitForStart(login("13800000000", "123456"));
        final com.valsazo.cdhbusiness.data.DatabaseHelper db = new com.valsazo.cdhbusiness.data.DatabaseHelper(RuntimeEnvironment.getApplication());
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return android.database.DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "current_user") == 1;
            }
        });
        // The helper is closed and the in-memory user is replaced, so the MainActivity start at
        // the end can only come from the stored row.
        db.close();
        app().userLogin = new com.valsazo.cdhbusiness.bean.UserLogin();

        // Consent and permissions are set so that each welcome screen goes straight from the
        // splash to the stored-user check.
        agreed();
        AppHost.grantPermissions();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the online runs.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the welcome screen shows a network toast and opens login without
        // calling the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity offline = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActiivty.class.getName(), started(shadowOf(offline).getNextStartedActivity()));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Online, but with the server stopped inside withoutServer: the failed request also falls
        // back to login. The failure comes from a background request, so the start is awaited.
        AppHost.withoutServer(() -> {
            WelcomeActivity unreachable = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertEquals(LoginActiivty.class.getName(), started(AppHost.waitForStart(unreachable)));
        });
        // With the server back up, the stored user is logged in, MainActivity opens and userLogin
        // again holds the stored customer id.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), started(AppHost.waitForStart(welcome)));
        assertEquals("10001", app().userLogin.getCusId());
    }

    @Test
    public void registerWithSmsCodeAndRegionThenLogIn() throws Exception {
        // nextInt(89999999) yields 0 to 89999998, so the suffix runs from 10000000 to 99999998. It
        // is always eight digits, giving an eleven-digit number that is new on almost every run.
        String tel = "139" + (10000000 + new java.util.Random().nextInt(89999999));
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.register_phoneedt, tel);
        // requestCode waits for the countdown to start. While the countdown runs, the button takes
        // no clicks.
        TextView codeBtn = requestCode(reg, R.id.register_yanzhengcodetxt);
        assertFalse(codeBtn.isClickable());

        // region: open the picker, pick the second province on its wheel, confirm
        reg.findViewById(R.id.register_shopaddresstxt).performClick();
        // The province wheel fills asynchronously. Finding a known province at index 4 confirms
        // the list has loaded before index 5 is tapped.
        LinearLayout province = (LinearLayout) reg.findViewById(R.id.id_province);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return province.getChildCount() > 0 && "广东省".equals(((TextView) province.getChildAt(4)).getText().toString());
            }
        });
        province.getChildAt(5).performClick();
        reg.findViewById(R.id.set_address_selectcity_confirm).performClick();
        // Confirming writes province, city and district as one string into the address field.
        assertEquals("浙江省杭州市上城区", ((TextView) reg.findViewById(R.id.register_shopaddresstxt)).getText().toString());

        type(reg, R.id.register_passwordedt, "pw1234");
        type(reg, R.id.register_shopnameedt, "新店");
        type(reg, R.id.register_nameedt, "李四");
        type(reg, R.id.register_shopphoneedt, tel);
        type(reg, R.id.register_shopfulladdressedt, "文三路1号");
        // With every field filled except the code, the empty-code check fires without a server
        // call, so the toast is read without waiting.
        ShadowToast.reset();
        reg.findViewById(R.id.register_btn).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Picks a code that is sure to differ from the one the server sent (000000, or 111111 when
        // the sent code is 000000), so the server refuses the registration.
        type(reg, R.id.register_yanzhengedt, "000000".equals(ShopServer.lastCode(tel)) ? "111111" : "000000");
        reg.findViewById(R.id.register_btn).performClick();
        assertEquals("注册失败", AppHost.waitForToast());

        ShadowToast.reset();
        // The code from ShopServer.lastCode registers the shop, and the screen finishes.
        type(reg, R.id.register_yanzhengedt, ShopServer.lastCode(tel));
        reg.findViewById(R.id.register_btn).performClick();
        assertEquals("注册成功", AppHost.waitForToast());
        assertTrue(reg.isFinishing());

        // The new account can log in straight away with the password just set.
        assertEquals(MainActivity.class.getName(), started(AppHost.waitForStart(login(tel, "pw1234"))));
    }

    @Test
    public void forgotPasswordDialsServiceOrResetsWithSmsCode() throws Exception {
        LoginActiivty login = Robolectric.buildActivity(LoginActiivty.class).setup().get();
        login.findViewById(R.id.forgetpassword_txt).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the forgotten-password dialog dials the service number. A dial intent has no
        // component, so it is checked by action and data.
        shadowOf(dialog).clickOnItem(0);
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getData().toString());

        // Each tap on the link reopens the dialog; item 1 opens the find-back screen.
        login.findViewById(R.id.forgetpassword_txt).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(FindbackPasswordActivity.class.getName(), started(shadowOf(login).getNextStartedActivity()));

        // a fresh account, so the seeded one keeps its password
        String tel = "137" + (10000000 + new java.util.Random().nextInt(89999999));
        // The account is registered through the register screen, so the reset below has a known
        // old password to replace.
        register(tel, "old123");

        FindbackPasswordActivity find = Robolectric.buildActivity(FindbackPasswordActivity.class).setup().get();
        type(find, R.id.regist_phone_edt, tel);
        requestCode(find, R.id.regist_yanzhengma_txt);
        type(find, R.id.regist_yanzhengma_edt, ShopServer.lastCode(tel));
        type(find, R.id.regist_password_edt, "new456");
        find.findViewById(R.id.regist_txt).performClick();
        // The find-back screen finishes once the server accepts the new password, so the
        // asynchronous reply is awaited through isFinishing.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find.isFinishing();
            }
        });

        // The old password is now refused and the new one logs in, which shows the reset reached
        // the server.
        assertEquals("账号或密码错误", loginToast(tel, "old123"));
        assertEquals(MainActivity.class.getName(), started(AppHost.waitForStart(login(tel, "new456"))));
    }

    /** Taps the get-code button and waits for its 60 s countdown. */
    private static TextView requestCode(Activity a, int button) throws Exception {
        final TextView codeBtn = (TextView) a.findViewById(button);
        codeBtn.performClick();
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // While the 60 seconds run, the button text ends with the countdown suffix, so the
                // wait returns as soon as the first tick is shown.
                return codeBtn.getText().toString().endsWith("S后重发");
            }
        });
        return codeBtn;
    }

    /** Registers an account through the register screen, the region typed as the picker writes it. */
    private static void register(String tel, String password) throws Exception {
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.register_phoneedt, tel);
        reg.findViewById(R.id.register_yanzhengcodetxt).performClick();
        // The toast buffer is cleared after the click but before the reply arrives, so
        // waitForToast returns the send-success toast for this request.
        ShadowToast.reset();
        assertEquals("验证码发送成功", AppHost.waitForToast());
        type(reg, R.id.register_yanzhengedt, ShopServer.lastCode(tel));
        type(reg, R.id.register_passwordedt, password);
        type(reg, R.id.register_shopnameedt, "新店");
        type(reg, R.id.register_nameedt, "李四");
        type(reg, R.id.register_shopphoneedt, tel);
        ((TextView) reg.findViewById(R.id.register_shopaddresstxt)).setText("北京市北京市朝阳区");
        type(reg, R.id.register_shopfulladdressedt, "建国路1号");
        reg.findViewById(R.id.register_btn).performClick();
        // Registration is complete once the screen finishes, which the server's success reply
        // brings about.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reg.isFinishing();
            }
        });
    }
}
