/*
 * Shows a login form, fills it from the session on the application object, the current_user table
 * or saved preferences, and posts the typed account and password to the login endpoint. When the
 * reply's code is 1, it replaces the current_user row, stores the credentials in preferences if
 * remember is on, sets the application's userLogin and opens MainActivity. Any other reply, or a
 * network failure, resets userLogin to a fresh object. The isrember flag is read from preferences
 * in onCreate and decides the checkbox image and whether passwords are filled in or saved.
 * onCreate must call initView before initEvent and initdata, because both use the view fields.
 */
package com.valsazo.cdhbusiness.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.MainActivity;
import com.valsazo.cdhbusiness.bean.UserLogin;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.common.PreferenceHelper;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.valsazo.cdhbusiness.data.DatabaseHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class LoginActiivty extends BaseActivity {

    private EditText username_edt;
    private EditText password_edt;
    private TextView forgetpassword_txt;
    private TextView login_btn;
    private TextView login_register_nowtxt;

    /**
     * Remember-password flag, mirrored in the preference key isrember. Filling and saving compare
     * it with 1, while the checkbox image compares it with 0.
     */
    private int isrember;
    private ImageView rember_password_selectimg;
    /**
     * Last row read from current_user, used only when the application holds no session.
     */
    private UserLogin userLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Read before initView, which picks the checkbox image from it.
        isrember = PreferenceHelper.getint(instance, "isrember");
        requestPermission();
        initView();
        initEvent();
        initdata();
    }

    /**
     * Fills the fields in layers, each able to overwrite the one before. First comes the in-memory
     * session when userLogin is non-null and its cusId is not the empty string (a null cusId still
     * passes); otherwise the last row of current_user. Then, when isrember is 1, any non-empty
     * username and password saved in preferences. Example: session account a with remember on and
     * a saved username b leaves b in the field.
     */
    private void initdata() {
        if (appaplication.userLogin != null && !"".equals(appaplication.userLogin.getCusId())) {
            username_edt.setText(appaplication.userLogin.getAccount());
            password_edt.setText(isrember == 1 ? appaplication.userLogin.getPassword() : "");
        } else {
            // Any exception while reading the table is swallowed, so the fields stay empty before
            // the preference step.
            try {
                ArrayList<UserLogin> list = getCurrentUsers();
                if (list.size() > 0) {
                    // Takes the last row in query order. Because clearData runs before
                    // saveCurrentData, a login normally leaves a single row.
                    userLogin = list.get(list.size() - 1);
                    if (userLogin != null) {
                        username_edt.setText(userLogin.getAccount());
                        password_edt.setText(isrember == 1 ? userLogin.getPassword() : "");
                    }
                }
            } catch (Exception ex) {
            }
        }
        if (isrember == 1) {
            String username = PreferenceHelper.getString(instance, "username");
            String password = PreferenceHelper.getString(instance, "password");
            if (!StringUtils.isEmpty(username)) {
                username_edt.setText(username);
            }
            if (!StringUtils.isEmpty(password)) {
                password_edt.setText(password);
            }
        }
    }

    /**
     * Reads every current_user row into a UserLogin, copying cusId, account, password, loginToken
     * and userCode by column name. It returns an empty list when the table has no rows or when the
     * read throws, after logging the error. The cursor, database and helper are closed in the
     * finally block.
     */
    private ArrayList<UserLogin> getCurrentUsers() {
        ArrayList<UserLogin> list = new ArrayList<UserLogin>();
        DatabaseHelper databaseHelper = new DatabaseHelper(instance);
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select * from current_user;";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                UserLogin userLogin = new UserLogin();
                userLogin.setCusId(cursor.getString(cursor.getColumnIndex("cusId")));
                userLogin.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                userLogin.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                userLogin.setLoginToken(cursor.getString(cursor.getColumnIndex("loginToken")));
                userLogin.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));
                list.add(userLogin);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
            database.close();
            databaseHelper.close();
        }
        return list;
    }

    /**
     * The activity itself is the click listener; onClick dispatches by view id.
     */
    private void initEvent() {
        forgetpassword_txt.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        rember_password_selectimg.setOnClickListener(this);
        login_register_nowtxt.setOnClickListener(this);
    }

    private void initView() {
        username_edt = (EditText) findViewById(R.id.username_edt);
        password_edt = (EditText) findViewById(R.id.password_edt);
        forgetpassword_txt = (TextView) findViewById(R.id.forgetpassword_txt);
        login_btn = (TextView) findViewById(R.id.login_btn);
        login_register_nowtxt = (TextView) findViewById(R.id.login_register_nowtxt);
        rember_password_selectimg = (ImageView) findViewById(R.id.rember_password_selectimg);
        // Only 0 shows the unchecked image; any other stored value shows the checked one.
        if (isrember == 0) {
            rember_password_selectimg.setImageResource(R.drawable.btn_select_normal);
        } else {
            rember_password_selectimg.setImageResource(R.drawable.selected_blue);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.forgetpassword_txt:
                showForgetPasswordDialog();
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.login_register_nowtxt:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            // Toggles the flag and persists it at once. Turning it off also blanks the saved
            // password but keeps the saved username, so initdata fills the account from
            // preferences again once the flag is back on.
            case R.id.rember_password_selectimg:
                if (isrember == 1) {
                    isrember = 0;
                    PreferenceHelper.setint(instance, 0, "isrember");
                    PreferenceHelper.setString(instance, "", "password");
                    rember_password_selectimg.setImageResource(R.drawable.btn_select_normal);
                } else {
                    // Turning it on saves no credentials yet; they are written only after the next
                    // successful login.
                    isrember = 1;
                    PreferenceHelper.setint(instance, 1, "isrember");
                    rember_password_selectimg.setImageResource(R.drawable.selected_blue);
                }
                break;
        }
    }

    /**
     * The switch below maps the three items by position (0 dial the service number, 1 open
     * FindbackPasswordActivity, 2 cancel), so the order of the items array must stay in step with
     * it.
     */
    private void showForgetPasswordDialog() {
        String[] items = {"客服电话:" + appaplication.servicePhone,
                getString(R.string.login_notice_two), "取消"};
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("忘记密码请联系客服")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent i = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + appaplication.servicePhone));
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                break;
                            case 1:
                                startActivity(new Intent(LoginActiivty.this, FindbackPasswordActivity.class));
                                break;
                            case 2:
                                dialog.dismiss();
                                break;
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Returns with a toast if either field is empty, and returns silently when the application
     * reports no open network. Otherwise it shows the progress popup and posts account, password
     * and loginType to the v1 customerLoginCheck endpoint. The callbacks run later and read the
     * fields again at that point, not the values that were sent.
     */
    private void login() {
        if (StringUtils.isEmpty(username_edt.getText().toString())) {
            toastmess("账号不能为空");
            return;
        }
        if (StringUtils.isEmpty(password_edt.getText().toString())) {
            toastmess("密码不能为空");
            return;
        }
        if (appaplication.isOpenNetWork()) {
            showProgressPupo();
            RequestParams params = new RequestParams();
            params.addBodyParameter("account", username_edt.getText().toString());
            params.addBodyParameter("password", password_edt.getText().toString());
            params.addBodyParameter("loginType", "android");
            // Timeout in milliseconds: 1000 * 60 = 60000, one minute.
            HttpUtils httpUtils = new HttpUtils(1000 * 60);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    getString(R.string.Url) + "/api/v1/common/customerLoginCheck",
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissProgressPupo();
                            // Code 1 means success; any other code comes with a message that is
                            // shown to the user.
                            UserLogin userLogin = GsonTools.praseUserlogin(responseInfo.result);
                            if (userLogin.getCode() == 1) {
                                // Account and password are taken from the fields, not the reply,
                                // so the stored row holds what the user typed.
                                userLogin.setAccount(username_edt.getText().toString());
                                userLogin.setPassword(password_edt.getText().toString());
                                // clearData deletes on this thread before saveCurrentData starts
                                // its insert thread, so the delete always finishes first and the
                                // table is left with one row.
                                clearData();
                                saveCurrentData(userLogin);
                                // With remember off, preferences are left as they were, apart from
                                // the password the toggle blanked.
                                if (isrember == 1) {
                                    PreferenceHelper.setString(instance,username_edt.getText().toString(), "username");
                                    PreferenceHelper.setString(instance,password_edt.getText().toString(), "password");
                                }
                                // Publishes the session in memory for other screens, then finishes
                                // this screen and opens MainActivity.
                                appaplication.userLogin = userLogin;
                                finish();
                                startActivity(new Intent(LoginActiivty.this, MainActivity.class));
                            } else {
                                toastmess(userLogin.getMsg());
                                appaplication.userLogin = new UserLogin();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dismissProgressPupo();
                            appaplication.userLogin = new UserLogin();
                            // Shows the failure text supplied by the HTTP library.
                            Toast.makeText(instance, s, Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    /**
     * Same flow as login, but it posts to the customerLoginCheck path without v1 and writes no
     * username or password to preferences on success.
     */
    private void login1() {
        if (StringUtils.isEmpty(username_edt.getText().toString())) {
            toastmess("账号不能为空");
            return;
        }
        if (StringUtils.isEmpty(password_edt.getText().toString())) {
            toastmess("密码不能为空");
            return;
        }
        if (appaplication.isOpenNetWork()) {
            showProgressPupo();
            RequestParams params = new RequestParams();
            params.addBodyParameter("account", username_edt.getText().toString());
            params.addBodyParameter("password", password_edt.getText().toString());
            params.addBodyParameter("loginType", "android");
            HttpUtils httpUtils = new HttpUtils(1000 * 60);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    getString(R.string.Url) + "/api/common/customerLoginCheck",
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissProgressPupo();
                            UserLogin userLogin = GsonTools.praseUserlogin(responseInfo.result);
                            if (userLogin.getCode() == 1) {
                                userLogin.setAccount(username_edt.getText().toString());
                                userLogin.setPassword(password_edt.getText().toString());
                                clearData();
                                saveCurrentData(userLogin);
                                appaplication.userLogin = userLogin;
                                finish();
                                startActivity(new Intent(LoginActiivty.this, MainActivity.class));
                            } else {
                                toastmess(userLogin.getMsg());
                                appaplication.userLogin = new UserLogin();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dismissProgressPupo();
                            appaplication.userLogin = new UserLogin();
                            Toast.makeText(instance, s, Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    /**
     * Removes every current_user row on the calling thread. Errors are logged, and the database
     * and helper are closed either way.
     */
    private void clearData() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        try {
            database.delete("current_user", null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            database.close();
            databaseHelper.close();
        }
    }

    /**
     * Inserts one current_user row built from the given UserLogin on a new thread, opening the
     * database with the application context. login finishes this activity right after starting it.
     * Insert errors are only logged and nothing is reported to the UI.
     */
    private void saveCurrentData(final UserLogin userLogin) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
                SQLiteDatabase database = databaseHelper.getWritableDatabase();
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("cusId", userLogin.getCusId());
                    contentValues.put("password", userLogin.getPassword());
                    contentValues.put("account", userLogin.getAccount());
                    contentValues.put("loginToken", userLogin.getLoginToken());
                    contentValues.put("userCode", userLogin.getUserCode());
                    database.insert("current_user", null, contentValues);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    database.close();
                    databaseHelper.close();
                }
            }
        }).start();
    }

    private void requestPermission() {
    }
}
