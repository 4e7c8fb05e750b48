package com.valsazo.cdhbusiness;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.activity.LoginActiivty;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric as the app's host: the stand-in shop server at the address R.string.Url names, the
 * host setting that lets MainActivity embed its tab screens, and waiting for server replies.
 */
public class AppHost {

    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET,
            Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    /** Starts the stand-in shop server on the port of the app's Url setting (once per JVM). */
    public static void startServer() throws Exception {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), "UTF-8");
        Matcher m = Pattern.compile("name=\"Url\">http://127\\.0\\.0\\.1:(\\d+)<").matcher(strings);
        if (!m.find()) {
            throw new IllegalStateException("R.string.Url does not name a port on this machine");
        }
        ShopServer.start(Integer.parseInt(m.group(1)));
    }

    /**
     * Robolectric's ActivityThread has no system context or package manager for the SDK-sandbox
     * check that launching an embedded activity makes; with that platform flag off, MainActivity's
     * LocalActivityManager starts its tab screens as on a device.
     */
    public static void allowEmbeddedActivities() throws Exception {
        Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
        Class<?> fake = Class.forName("com.android.sdksandbox.flags.FakeFeatureFlagsImpl");
        Object fakeFlags = fake.getConstructor().newInstance();
        fake.getMethod("resetAll").invoke(fakeFlags);
        fake.getMethod("setFlag", String.class, boolean.class).invoke(fakeFlags, flags.getField("FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT").get(null), false);
        Field field = flags.getDeclaredField("FEATURE_FLAGS");
        field.setAccessible(true);
        field.set(null, fakeFlags);
    }

    /** The user grants what WelcomeActivity asks for. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Runs the main looper until the condition holds (server replies arrive from other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent waitForStart(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    public static MainActivity login(String account, String password) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActiivty.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edt)).setText(account);
        ((EditText) login.findViewById(R.id.password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return Robolectric.buildActivity(MainActivity.class, waitForStart(login)).setup().get();
    }

    /** The tab screen MainActivity shows now. */
    public static Activity currentTab(MainActivity main) {
        return main.getLocalActivityManager().getCurrentActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
