/*
 * Runs one test that walks through the app like a user and prints each screen's visible text. It
 * resolves the launcher activity from the package manager and accepts the agreement dialog. It
 * then answers the permission request as granted and follows started activities into the login
 * screen. After logging in, it taps MainActivity's five tab buttons. start builds each activity,
 * next waits for the following in-app intent, click and type find views by text or id name, and
 * print and collect dump the view tree.
 */
package com.valsazo.cdhbusiness;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (README: the start command): the stand-in shop server on this
 * machine, then the manifest's launcher activity, going the way a new user goes (agreement,
 * permissions, login with -Daccount/-Dpassword, then each of the five tabs) and printing what each
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun extends HostedTest {

    @Test
    public void run() throws Exception {
        // Limiting the query to this package finds only the app's own launcher; get(0) takes the
        // first match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity screen = start(new Intent(main).setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        // getLatestDialog returns the most recently shown dialog, which here must be the
        // launcher's agreement dialog.
        Dialog agreement = ShadowDialog.getLatestDialog();
        print("dialog", agreement.getWindow().getDecorView());
        click(agreement.getWindow().getDecorView(), "同意");
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        System.out.println(">> allow " + asked.requestedPermissions.length + " permissions");
        AppHost.grantPermissions();
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Advances the main looper clock by three seconds so that posts delayed within that window
        // run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // next skips intents aimed at other packages and waits for the next in-app one.
        screen = start(next(screen));
        // Defaults apply when -Daccount or -Dpassword is not given.
        type(screen, "username_edt", System.getProperty("account", "13800000000"));
        type(screen, "password_edt", System.getProperty("password", "123456"));
        print(screen);
        click(screen.getWindow().getDecorView(), "登录");
        MainActivity home = (MainActivity) start(next(screen));
        // the host knows the scan beep's media, as a device's media player does
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        for (String tab : new String[]{"main_tab1", "main_tab2", "main_tab3", "main_tab4", "main_tab5"}) {
            // Tab ids are resolved by name at runtime; an unknown name gives id 0 and a null view,
            // which throws here.
            home.findViewById(home.getResources().getIdentifier(tab, "id", home.getPackageName())).performClick();
            settle();
            Activity shown = AppHost.currentTab(home);
            print("MainActivity › " + shown.getClass().getSimpleName(), shown.getWindow().getDecorView());
        }
    }

    /** Lets the screen's server replies and pictures arrive. */
    private static void settle() throws Exception {
        // Runs 100 rounds, about one second, each draining the main looper and sleeping 10 ms so
        // background replies can post back.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static Activity start(Intent intent) throws Exception {
        // The class name comes from the intent's component; a class that is not an Activity makes
        // asSubclass throw ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        print(activity);
        return activity;
    }

    private static Intent next(Activity from) throws Exception {
        Intent intent = AppHost.waitForStart(from);
        // Skips intents with no component and intents for other packages; waitForStart fails after
        // ten seconds if no in-app start comes.
        while (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            intent = AppHost.waitForStart(from);
        }
        return intent;
    }

    private static void type(Activity screen, String id, String text) {
        int res = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
        ((EditText) screen.findViewById(res)).setText(text);
    }

    private static boolean click(View view, String text) {
        // Searches depth-first, and the first shown TextView whose text matches exactly wins;
        // buttons count because they extend TextView, and isShown also requires visible ancestors.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            System.out.println(">> tap \"" + text + "\"");
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // Returns false when no shown view carries the text.
        return false;
    }

    private static void print(Activity activity) {
        // Drains pending main-looper work first so the printout reflects the finished screen.
        AppHost.idle();
        print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    /** The texts of the visible views, one per line, as the user reads them. */
    static void print(String title, View root) {
        StringBuilder out = new StringBuilder("==== " + title + " ====\n");
        collect(root, out);
        System.out.print(out);
    }

    private static void collect(View view, StringBuilder out) {
        // Invisible or gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // An empty field prints its hint in brackets so a blank form still shows.
            out.append("[").append(edit.getText().length() > 0 ? edit.getText() : edit.getHint()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append("\n");
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            out.append("(").append(view.getContentDescription()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
