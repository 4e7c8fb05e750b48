/*
 * Runs at launch and decides where the user goes next. On first run, when nothing is stored under
 * content in the xieyi preferences, a non-cancellable dialog must be accepted first. After that,
 * initview starts the splash animation, loads the last saved account from the current_user table
 * and asks for runtime permissions. Two flags, isfinish for the animation and isAll for
 * permissions, act as a meeting point: whichever finishes second moves on, either calling login
 * with the stored account or opening LoginActiivty. A successful login replaces the current_user
 * row and opens MainActivity.
 */
package com.valsazo.cdhbusiness.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.MainActivity;
import com.valsazo.cdhbusiness.bean.UserLogin;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.data.DatabaseHelper;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * @ClassName: WelcomeActivity
 * @Description:欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

    private ImageView welcome_activity_img;
    private Animation animation;
    /**
     * Filled only by initdata.
     */
    private String account, password;
    /**
     * Set once every permission from getPermission is held, whether found at check time or granted
     * in onRequestPermissionsResult.
     */
    private boolean isAll = false;
    /**
     * Set when the splash is done: in onAnimationEnd on the normal path, or at once in
     * initview(2), which attaches no animation listener.
     */
    private boolean isfinish = false;
    /**
     * Last row of current_user, or null when the table is empty or unreadable; null sends the user
     * to LoginActiivty instead of login.
     */
    private UserLogin userLog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        // Any non-empty stored value counts as accepted; argument 1 is the normal path that waits
        // for the animation, and 2 comes from the dialog.
        if (duqu().equals("")) {
            showxieyidialog();
        } else {
            initview(1);
        }
    }

    /**
     * commit writes synchronously, so the acceptance is on disk before initview(2) runs and a
     * later launch skips the dialog.
     */
    private void baocun(String name) {
        SharedPreferences sp = getSharedPreferences("xieyi", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("content", name);
        editor.commit();
    }

    private String duqu() {
        SharedPreferences sp = getSharedPreferences("xieyi", MODE_PRIVATE);
        String name = sp.getString("content", "").toString();
        return name;
    }

    private void showxieyidialog() {
        // setContentView is called on the window after show, so the custom layout replaces what
        // AlertDialog installs when it is first shown.
        FrameLayout xieyi_wrap = (FrameLayout) View.inflate(instance, R.layout.xieyi_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(instance).create();
        dialog.show();
        dialog.getWindow().setContentView(xieyi_wrap);

        // Back presses and outside taps are ignored, so the only ways out are the accept and
        // decline buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView confirm = (TextView) xieyi_wrap.findViewById(R.id.login_again_confirmtxt);
        TextView confirm1 = (TextView) xieyi_wrap.findViewById(R.id.login_again_confirmtxt2);
        TextView xieyi = (TextView) xieyi_wrap.findViewById(R.id.xieyi_confirmtxt);
        // Both links open their screens on top while the dialog stays up, since neither listener
        // dismisses it.
        xieyi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, XieyiActivity.class));
            }
        });
        TextView xieyi2 = (TextView) xieyi_wrap.findViewById(R.id.xieyi2_confirmtxt);
        xieyi2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, Xieyi2Activity.class));
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The marker is saved before initview(2), so the acceptance holds even if startup
                // goes no further.
                baocun("同意");
                initview(2);
            }
        });
        confirm1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Nothing is stored on decline, so the dialog returns on the next launch.
                appaplication.finishactivitys();
            }
        });

    }

    private void initview(int i) {
        // setAnimation only attaches the animation; it plays when the image is drawn, which cannot
        // happen before this main-thread call returns, so the listener added below is in place
        // before onAnimationEnd can fire.
        animation = AnimationUtils.loadAnimation(instance, R.anim.welcom_anim);
        welcome_activity_img = (ImageView) findViewById(R.id.welcome_activity_img);
        welcome_activity_img.setAnimation(animation);
        // Any failure while reading is swallowed and leaves userLog null. With rows A then B, B is
        // used.
        try {
            ArrayList<UserLogin> list = getCurrentUsers();
            if (list.size() > 0) {
                userLog = list.get(list.size() - 1);
            }
        } catch (Exception e) {
        }
        // isfinish must be set before verifyStoragePermissions, because when permissions are
        // already held that call navigates at once only if isfinish is true.
        if (i == 2) {
            isfinish = true;
        }
        verifyStoragePermissions(this);
        if (i == 1) {
            // If permissions are still pending when the animation ends, nothing happens here, and
            // onRequestPermissionsResult does the navigation later.
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isfinish = true;//加载动画完毕
                    if (isAll) {//检查完毕权限获取
                        if (userLog != null) {
                            login();
                        } else {
                            finish();
                            Intent intent = new Intent(WelcomeActivity.this, LoginActiivty.class);
                            startActivity(intent);
                        }
                    }

                }
            });
        }

    }

    /**
     * * 权限判断
     */
    public void verifyStoragePermissions(Activity activity) {
        // lacksPermissions is true as soon as any one listed permission is denied, and then the
        // whole set is requested again under code 111.
        PermissionsChecker mPermissionsChecker = new PermissionsChecker(this); // 权限检测器
        String[] permis = getPermission();
        // 缺少权限时, 进入权限配置页面
        if (mPermissionsChecker.lacksPermissions(permis)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permis, 111);
            } else {
                ActivityCompat.requestPermissions(activity, permis, 111);
            }
        } else {//有权限
            // Permissions already held: navigation happens here only if the animation has ended;
            // otherwise onAnimationEnd does it.
            isAll = true;
            if (isfinish) {//加载动画完毕
                if (userLog != null) {
                    login();
                } else {
                    finish();
                    startActivity(new Intent(WelcomeActivity.this, LoginActiivty.class));
                }
            }
        }
    }

    /**
     * Keeps the application context, not the activity, and reports whether any permission in a set
     * is denied.
     */
    public class PermissionsChecker {
        private final Context mContext;
        public PermissionsChecker(Context context) {
            mContext = context.getApplicationContext();
        }
        // 判断权限集合
        public boolean lacksPermissions(String... permissions) {
            for (String permission : permissions) {
                if (lacksPermission(permission))
                    return true;
            }
            return false;
        }
        // 判断是否缺少权限
        private boolean lacksPermission(String permission) {
            return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not examined, and only the first result is tested, which in
        // getPermission's order is WRITE_EXTERNAL_STORAGE; an empty array takes the dialog branch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            isAll = true;
            if (isfinish) {//加载动画完毕
                if (userLog != null) {
                    login();
                } else {
                    finish();
                    startActivity(new Intent(WelcomeActivity.this, LoginActiivty.class));
                }
            }
        } else {
            // Cancel leaves the welcome screen open with nothing further; the positive button runs
            // verifyStoragePermissions again, requesting the missing permissions once more.
            new AlertDialog.Builder(this).setTitle("需要开启权限后才能使用").setNegativeButton("取消", null).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    verifyStoragePermissions(WelcomeActivity.this);
                }
            }).show();
        }
    }


    /**
     * Maps every current_user row to a UserLogin in table order; on an error the rows read so far
     * are returned. Cursor, database and helper are all closed in finally.
     */
    private ArrayList<UserLogin> getCurrentUsers() {
        ArrayList<UserLogin> list = new ArrayList<UserLogin>();
        DatabaseHelper dh = new DatabaseHelper(instance);
        SQLiteDatabase db = dh.getReadableDatabase();
        Cursor cursor = null;
        try {
            String querySQL = "select * from current_user;";
            cursor = db.rawQuery(querySQL, null);
            while (cursor.moveToNext()) {
                UserLogin userlogin = new UserLogin();
                userlogin.setCusId(cursor.getString(cursor.getColumnIndex("cusId")));
                userlogin.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                userlogin.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                userlogin.setLoginToken(cursor.getString(cursor.getColumnIndex("loginToken")));
                userlogin.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));
                list.add(userlogin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            if (db != null) {
                db.close();
            }
            if (dh != null) {
                dh.close();
            }
        }
        return list;
    }


    /**
     * Same mapping as getCurrentUsers, but over the userlogin table.
     */
    private ArrayList<UserLogin> getUserlogins() {
        ArrayList<UserLogin> list = new ArrayList<UserLogin>();
        DatabaseHelper dh = new DatabaseHelper(instance);
        SQLiteDatabase db = dh.getReadableDatabase();
        Cursor cursor = null;
        try {
            String querySQL = "select * from userlogin;";
            cursor = db.rawQuery(querySQL, null);
            while (cursor.moveToNext()) {
                UserLogin userlogin = new UserLogin();
                userlogin.setCusId(cursor.getString(cursor.getColumnIndex("cusId")));
                userlogin.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                userlogin.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                userlogin.setLoginToken(cursor.getString(cursor.getColumnIndex("loginToken")));
                userlogin.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));
                list.add(userlogin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            if (db != null) {
                db.close();
            }
            if (dh != null) {
                dh.close();
            }
        }
        return list;
    }

    /**
     * 初始化变量
     */
    private void initdata() {
        // Copies the credentials out of appaplication.userLogin.
        account = appaplication.userLogin.getAccount();
        password = appaplication.userLogin.getPassword();
    }


    /**
     * 用户登录
     */
    private void login() {
        // Without network the stored account is not tried, and LoginActiivty opens directly.
        if (appaplication.isOpenNetWork()) {
            RequestParams params = new RequestParams();
            // The saved account and password are posted as form fields, with loginType fixed to
            // android and a 60000 ms timeout.
            params.addBodyParameter("account", userLog.getAccount());
            params.addBodyParameter("password", userLog.getPassword());
            params.addBodyParameter("loginType", "android");
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/common/customerLoginCheck", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissProgressPupo();
                            String result = responseInfo.result;
                            UserLogin userlogin = GsonTools.praseUserlogin(result);
                            if (userlogin.getCode() == 1) {
                                // The sent account and password are set on the response object, so
                                // the row saved next holds the credentials that just succeeded.
                                userlogin.setAccount(userLog.getAccount());
                                userlogin.setPassword(userLog.getPassword());
                                // clearData runs on this thread before saveCurrentData starts its
                                // own, so the delete lands first and current_user ends with the
                                // one row that initview reads next launch.
                                clearData();
                                saveCurrentData(userlogin);
                                appaplication.userLogin = userlogin;
                                // The welcome screen finishes before MainActivity starts, so going
                                // back from the main screen does not return here.
                                finish();
                                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                            } else {
                                toastmess(userlogin.getMsg());
                                // On a rejected login the shared userLogin is reset to an empty
                                // UserLogin before LoginActiivty opens.
                                appaplication.userLogin = new UserLogin();
                                startActivity(new Intent(WelcomeActivity.this, LoginActiivty.class));
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            dismissProgressPupo();
                            // Network errors do the same reset and show the message xUtils passes
                            // in.
                            appaplication.userLogin = new UserLogin();
                            Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(WelcomeActivity.this, LoginActiivty.class));
                        }
                    });
        } else {
            startActivity(new Intent(WelcomeActivity.this, LoginActiivty.class));
        }
    }

    private void clearData() {
        DatabaseHelper dh = new DatabaseHelper(this);
        SQLiteDatabase db = dh.getWritableDatabase();
        try {
            // A null where clause deletes every row of current_user.
            db.delete("current_user", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (dh != null) {
                dh.close();
            }
        }
    }

    /**
     * The insert runs on a new thread with the application context, since this activity finishes
     * right after the call; unlike saveData, the row includes userCode.
     */
    private void saveCurrentData(final UserLogin userlogin) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                DatabaseHelper dh = new DatabaseHelper(getApplicationContext());
                SQLiteDatabase db = dh.getReadableDatabase();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("cusId", userlogin.getCusId());
                    cv.put("password", userlogin.getPassword());
                    cv.put("account", userlogin.getAccount());
                    cv.put("loginToken", userlogin.getLoginToken());
                    cv.put("userCode", userlogin.getUserCode());
                    db.insert("current_user", null, cv);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.close();
                    }
                    if (dh != null) {
                        dh.close();
                    }
                }
            }
        }).start();

    }

    /**
     * Deletes userlogin rows whose uid column equals the argument.
     */
    private void deletData(String userlagin) {
        DatabaseHelper dh = new DatabaseHelper(this);
        SQLiteDatabase db = dh.getWritableDatabase();
        try {
            db.delete("userlogin", "uid=?", new String[]{userlagin});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (dh != null) {
                dh.close();
            }
        }
    }

    /**
     * Like saveCurrentData but writes to userlogin and leaves out userCode.
     */
    private void saveData(final UserLogin userlogin) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                DatabaseHelper dh = new DatabaseHelper(getApplicationContext());
                SQLiteDatabase db = dh.getWritableDatabase();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("cusId", userlogin.getCusId());
                    cv.put("password", userlogin.getPassword());
                    cv.put("account", userlogin.getAccount());
                    cv.put("loginToken", userlogin.getLoginToken());
                    db.insert("userlogin", null, cv);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.close();
                    }
                    if (dh != null) {
                        dh.close();
                    }
                }
            }
        }).start();

    }

    private String getJsonObject() {
        String info = "";

        Gson gson = new Gson();
        info = gson.toJson(info);
        return info;
    }

    /**
     * @return 本地软件版本号名
     */
    private String getVersionName() {
        // Falls back to an empty string when the package lookup fails.
        String verName = "";
        try {
            verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verName;
    }

    private String[] getPermission() {
        // All ten are checked and requested together; onRequestPermissionsResult reads only the
        // result for the first entry.
        String[] P = {  Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,  Manifest.permission.INTERNET,   Manifest.permission.CALL_PHONE,  Manifest.permission.ACCESS_NETWORK_STATE   ,
                Manifest.permission.ACCESS_WIFI_STATE,   Manifest.permission.READ_PHONE_STATE,   Manifest.permission.CAMERA};
        return P;
    }

}
