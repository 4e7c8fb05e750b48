/*
 * Shows the settings screen. It totals and displays the size of the app's file, cache and external
 * cache directories. Rows open a rules, agreement or password screen, clear cached files, or log
 * out. Clearing walks several directories and deletes whatever was last modified before the call,
 * then resets the label to 0KB. Logging out replaces the in-memory login with an empty UserLogin,
 * deletes every current_user row, calls the application's finishactivitys and opens the login
 * screen.
 */
package com.valsazo.cdhbusiness.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.bean.UserLogin;
import com.valsazo.cdhbusiness.common.CommonUtils;
import com.valsazo.cdhbusiness.common.FileUtils;
import com.valsazo.cdhbusiness.common.MethodsCompat;
import com.valsazo.cdhbusiness.data.DatabaseHelper;

import java.io.File;

public class SettingActivity extends BaseActivity {
    // 修改密码
    private TextView setting_modifypasswordtxt;
    // 退换货规则
    private TextView setting_sendbacktxt;
    // 用户协议
    private TextView setting_xieyitxt;
    // 用户协议2
    private TextView setting_xieyi2txt;
    // 清理缓存
    private LinearLayout setting_clear_chceliner;
    private TextView setting_chectxt;
    // 版本号
    private TextView setting_version;
    // 退出登录
    private TextView setting_userouttxt;
    /**
     * Accumulates byte counts in initView only. Clearing resets the label text, not this value.
     */
    private long fileSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        initView();
        initEvent();
    }

    private void initView() {
        bartitle = (TextView) findViewById(R.id.titlecontent);
        bartitle.setText(R.string.setting);
        leftbutton = (ImageView) findViewById(R.id.titleleft);
        leftbutton.setVisibility(View.VISIBLE);
        setting_sendbacktxt = (TextView) findViewById(R.id.setting_sendbacktxt);
        setting_xieyitxt = (TextView) findViewById(R.id.setting_xieyitxt);
        setting_xieyi2txt = (TextView) findViewById(R.id.setting_xieyi2txt);
        setting_modifypasswordtxt = (TextView) findViewById(R.id.setting_modifypasswordtxt);
        setting_chectxt = (TextView) findViewById(R.id.setting_chectxt);
        setting_clear_chceliner = (LinearLayout) findViewById(R.id.setting_clear_chceliner);
        setting_version = (TextView) findViewById(R.id.setting_version);
        setting_userouttxt = (TextView) findViewById(R.id.setting_userouttxt);
        // Any exception while sizing or formatting skips the label update and leaves the layout's
        // own text.
        try {
            File filesDir = getFilesDir();
            File cacheDir = getCacheDir();
            fileSize += FileUtils.getDirSize(filesDir);
            fileSize += FileUtils.getDirSize(cacheDir);
            // API 8 起才有外部缓存目录
            if (isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
                // The external cache directory is counted only when the running SDK is at least
                // FROYO.
                File externalCacheDir = MethodsCompat.getExternalCacheDir(this);
                fileSize += FileUtils.getDirSize(externalCacheDir);
            }
            // A zero total shows 0KB directly, and any positive total, such as 2048 bytes, goes
            // through formatFileSize.
            String fileSizes = "0KB";
            if (fileSize > 0)
                fileSizes = FileUtils.formatFileSize(fileSize);

            setting_chectxt.setText(fileSizes);
        } catch (Exception e) {
        }
        // The version label is "v" followed by the name from CommonUtils.
        setting_version.setText("v" + CommonUtils.getVersionName(instance));
    }

    /**
     * Returns true when the running SDK level is at least versionCode, for example SDK 21 against
     * FROYO (8) gives true.
     */
    public boolean isMethodsCompat(int versionCode) {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        return currentVersion >= versionCode;
    }

    private void initEvent() {
        leftbutton.setOnClickListener(this);
        setting_clear_chceliner.setOnClickListener(this);
        setting_sendbacktxt.setOnClickListener(this);
        setting_xieyitxt.setOnClickListener(this);
        setting_xieyi2txt.setOnClickListener(this);
        setting_modifypasswordtxt.setOnClickListener(this);
        setting_userouttxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setting_clear_chceliner: // 清理缓存
                clearcache();
                break;
            case R.id.setting_sendbacktxt:// 退换货规则
                Intent intent = new Intent(this, GongGaoDetailsActivity.class);
                // The rules screen receives its content through the "url" and "title" extras.
                intent.putExtra("url", "");
                intent.putExtra("title", "退换货规则");
                startActivity(intent);
                break;
            case R.id.setting_xieyitxt: // 用户协议
                Intent intent2 = new Intent(this, XieyiActivity.class);
                startActivity(intent2);
                break;
            case R.id.setting_xieyi2txt:// 用户协议2
                Intent intent3 = new Intent(this, Xieyi2Activity.class);
                startActivity(intent3);
                break;
            case R.id.setting_modifypasswordtxt: // 修改密码
                Intent intent4 = new Intent(this, ModifyPasswordActivity.class);
                startActivity(intent4);
                break;
            case R.id.setting_userouttxt: // 退出登录
                // The in-memory login is emptied first, so later reads of userLogin find no user.
                // The stored row is then deleted, the tracked activities are finished, and the
                // login screen is started last.
                appaplication.userLogin = new UserLogin();
                clearData();
                appaplication.finishactivitys();
                Intent intent5 = new Intent(this, LoginActiivty.class);
                startActivity(intent5);
                break;
            case R.id.titleleft:
                finish();
                break;
            default:
                break;
        }
    }

    private void clearData() {
        // Deletes every row of current_user, since a null where clause matches all rows. An
        // exception is printed, and the database and helper are closed in finally either way.
        DatabaseHelper dbhelper = new DatabaseHelper(this);
        SQLiteDatabase database = dbhelper.getWritableDatabase();
        try {
            database.delete("current_user", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
            dbhelper.close();
        }

    }

    private void clearcache() {
        // 清理缓存
        clearCacheFolder(this.getFilesDir(), System.currentTimeMillis());
        clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());
        clearCacheFolder(MethodsCompat.getExternalCacheDir(this), System.currentTimeMillis());
        clearCacheFolder(
                new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/xiangsudian"),
                System.currentTimeMillis());
        toastmess("缓存清理完成");
        // The label is reset to 0KB directly, without recounting the directories.
        setting_chectxt.setText("0KB");
    }

    /**
     * 清除缓存目录
     *
     * @param dir     目录
     * @param curTime 删除修改时间早于此时间的文件
     * @return 删除的文件数
     */
    private int clearCacheFolder(File dir, long curTime) {
        int deletedFiles = 0;
        // A null path or a path that is not a directory deletes nothing and returns 0.
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        // Subdirectories are emptied first by recursion, so the delete below can
                        // remove them once they are empty. Their counts add to this level's total.
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    // Only entries older than curTime are removed, and a failed delete is not
                    // counted.
                    if (child.lastModified() < curTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                // A null listing from an unreadable directory, or any other error, ends this
                // level's walk and keeps the count reached so far.
                e.printStackTrace();
            }
        }

        return deletedFiles;
    }
}
