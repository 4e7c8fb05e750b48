/*
 * Static helpers for Robolectric tests that drive the real app against a local ShopServer.
 * startServer and allowEmbeddedActivities prepare the JVM before any screen starts. post and
 * customer send form requests to the URL in R.string.Url, and newAccount and loginController use
 * them to create a shop and log in through LoginActiivty. waitFor, waitForStart and waitForToast
 * pump the main looper until results from background threads show up. withoutServer replaces the
 * default ProxySelector while some steps run.
 */
package com.valsazo.cdhbusiness;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bld.bianlida.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsazo.cdhbusiness.activity.LoginActiivty;
import com.valsazo.cdhbusiness.bean.UserLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric as the app's host: the stand-in shop server at the address R.string.Url names, the
 * host setting that lets MainActivity embed its tab screens, calls to that server, logging in, and
 * waiting for server replies and toasts.
 */
public class AppHost {

    /**
     * Every permission that grantPermissions marks as granted for the test application.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET,
            Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    /** Starts the stand-in shop server on the port of the app's Url setting (once per JVM). */
    public static void startServer() throws Exception {
        // Reads strings.xml relative to the working directory, so tests must run with the module
        // root as the current directory.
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
        // Both classes are found by name through reflection; if the runtime lacks them,
        // ClassNotFoundException is thrown.
        Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
        Class<?> fake = Class.forName("com.android.sdksandbox.flags.FakeFeatureFlagsImpl");
        Object fakeFlags = fake.getConstructor().newInstance();
        // resetAll clears the fake first; then only the sandbox-context flag is set to false.
        fake.getMethod("resetAll").invoke(fakeFlags);
        fake.getMethod("setFlag", String.class, boolean.class).invoke(fakeFlags, flags.getField("FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT").get(null), false);
        // Replaces the static FEATURE_FLAGS field for the whole JVM; nothing here restores it, so
        // later tests in the same JVM also see the flag off.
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
        // Ten-second budget. Each round drains queued main-looper work, tests the condition, then
        // sleeps 10 ms so background threads can post more.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // fail throws AssertionError, so callers never continue past a timeout.
        fail("timed out waiting");
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent waitForStart(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each later call sees
                // the next one.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // The array cell carries the result out of the anonymous class, which can capture only
        // effectively final locals.
        return started[0];
    }

    /** Waits for a toast and returns its text. */
    public static String waitForToast() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any toast already shown, even one from before this call, ends the wait at once.
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the user does, and waits for, while the connection to the shop server fails. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while every connection fails: requests go to a proxy that is not there. */
    public static void withoutServer(Steps steps) throws Exception {
        // Keeps the current selector so it can be put back afterwards.
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Returns a single HTTP proxy for every URI, so no request goes to the server
                // directly.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            // Left empty, so a failed connection shows up only as the exception at the code making
            // the request.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            steps.run();
        } finally {
            // finally restores the previous selector even when the steps throw, so later code
            // reaches the server again.
            ProxySelector.setDefault(network);
        }
    }

    /** A form POST to the shop server, as the app sends them (path like "/api/v1/common/..."); the reply. */
    public static JsonObject post(String path, String... nameValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // nameValues alternates name and value; an odd count throws ArrayIndexOutOfBoundsException
        // at the last name. Only values are URL-encoded; names go in as given, e.g. "tel", "1 3"
        // becomes tel=1+3.
        for (int i = 0; i < nameValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        // The base URL comes from the same string resource the app reads, so requests reach the
        // server startServer opened.
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.Url) + path).openConnection();
        // With doOutput set, HttpURLConnection sends a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // getInputStream throws IOException on HTTP error statuses, and getAsJsonObject throws if
        // the reply is not a JSON object.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
    }

    /** A customer call with the logged-in user's cusId, loginToken and userCode. */
    public static JsonObject customer(String name, String... nameValues) throws Exception {
        UserLogin u = ((MyAppaplication) RuntimeEnvironment.getApplication()).userLogin;
        // Reads the credentials stored on the application by an earlier login; they come first,
        // followed by the caller's pairs.
        List<String> form = new ArrayList<String>(Arrays.asList("cusId", u.getCusId(), "loginToken", u.getLoginToken(), "userCode", u.getUserCode()));
        form.addAll(Arrays.asList(nameValues));
        return post("/api/v1/customer/" + name, form.toArray(new String[0]));
    }

    /** Registers a new shop with the server, as the register screen does, and returns its account. */
    public static String newAccount(String password) throws Exception {
        // Builds an 11-digit number starting with 13 from nine zero-padded random digits, e.g. 42
        // becomes 13000000042.
        String tel = "13" + String.format("%09d", new Random().nextInt(1000000000));
        post("/api/v1/common/sendRegCustomerVaildCode", "tel", tel);
        // ShopServer.lastCode supplies the verification code the previous request produced for
        // this number.
        JsonObject reply = post("/api/v1/common/regCustomerCheck", "account", tel, "vaildCode", ShopServer.lastCode(tel), "password", password,
                "nickName", "我的小店", "recName", "王五", "recTel", tel, "recAddress", "广东省深圳市南山区", "fullAddress", "科技园2号");
        // Code 1 means success; if it is not 1, the whole reply becomes the failure message.
        assertEquals(reply.toString(), 1, reply.get("code").getAsInt());
        return tel;
    }

    /** Logs in through the login screen and returns the main screen it opens, as a controller. */
    public static ActivityController<MainActivity> loginController(String account, String password) throws Exception {
        // setup runs the activity through create, start and resume, so its views exist before they
        // are filled in.
        Activity login = Robolectric.buildActivity(LoginActiivty.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edt)).setText(account);
        ((EditText) login.findViewById(R.id.password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // Builds MainActivity from the intent that LoginActiivty starts after logging in; if no
        // screen is started, waitForStart times out.
        return Robolectric.buildActivity(MainActivity.class, waitForStart(login)).setup();
    }

    public static MainActivity login(String account, String password) throws Exception {
        return loginController(account, password).get();
    }

    /** The tab screen MainActivity shows now. */
    public static Activity currentTab(MainActivity main) {
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Runs only the work already queued on the main looper, without waiting for background threads
     * as waitFor does.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
