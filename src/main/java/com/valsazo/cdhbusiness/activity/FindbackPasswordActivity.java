/*
 * Resets a forgotten password in two steps over HTTP. Tapping the code button posts the phone
 * number to request a verification code. When the server replies with code 1, the button is
 * disabled and the MyCount timer, stored in mc, counts down 60 seconds on its text before enabling
 * it again. Tapping submit checks that phone, code and new password are non-empty, then posts all
 * three and closes the screen on code 1. onDestroy cancels mc so the countdown stops with the
 * activity.
 */
package com.valsazo.cdhbusiness.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class FindbackPasswordActivity extends BaseActivity {
    /**
     * Phone, verification-code and new-password inputs; both requests read their values from these
     * fields when they are sent.
     */
    private EditText regist_phone_edt,  regist_yanzhengma_edt, regist_password_edt;
    private TextView regist_yanzhengma_txt, regist_txt;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.findbackpassword_activity);
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mc stays null until a code request has succeeded, so the null check is needed before
        // cancel.
        if (mc != null) {
            mc.cancel();
        }
    }

    private void initView() {
        bartitle = (TextView) findViewById(R.id.titlecontent);
        bartitle.setText(getString(R.string.findback_password));
        leftbutton = (ImageView) findViewById(R.id.titleleft);
        leftbutton.setVisibility(View.VISIBLE);
        regist_phone_edt = (EditText) findViewById(R.id.regist_phone_edt);
        regist_yanzhengma_edt = (EditText) findViewById(R.id.regist_yanzhengma_edt);
        regist_yanzhengma_txt = (TextView) findViewById(R.id.regist_yanzhengma_txt);
        regist_password_edt = (EditText) findViewById(R.id.regist_password_edt);
        regist_txt = (TextView) findViewById(R.id.regist_txt);
    }
    private void initEvent() {
        leftbutton.setOnClickListener(this);
        regist_yanzhengma_txt.setOnClickListener(this);
        regist_txt.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.regist_yanzhengma_txt:
                getyanzhengma();
                break;
            case R.id.regist_txt:
                regibutton();
                break;
            default:
                break;
        }
    }
    /**
     * Holds the countdown started by the most recent successful code request; it is shared with
     * onDestroy.
     */
    private MyCount mc;

    /**
     * Drives the resend button: onTick writes the seconds left and onFinish restores the label and
     * makes the button clickable again.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            regist_yanzhengma_txt.setClickable(true);
            regist_yanzhengma_txt.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so with 59500 ms left the text shows 59 followed by the
            // resend suffix. With the 1000 ms interval the number drops about once per second.
            regist_yanzhengma_txt.setText(millisUntilFinished / 1000 + "S后重发");
        }

    }
    private void getyanzhengma() {
        // The network check comes before the empty-phone check, so when offline nothing happens,
        // not even the field error.
        if (appaplication.isOpenNetWork()) {
            if (regist_phone_edt.getText().toString().length() == 0) {
                regist_phone_edt.setError("手机号码不能为空");
                return;
            }
            RequestParams params = new RequestParams();
            params.addBodyParameter("tel", regist_phone_edt.getText().toString());
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/common/findPasswordVaildCode", params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    BackMessageBean messageBean = GsonTools.parseMessage(arg0.result);
                    if (messageBean != null) {
                        if (messageBean.getCode() == 1) {
                            // The button is disabled before the timer starts (1000 * 60 ms,
                            // ticking every 1000 ms), so no new code can be requested until
                            // onFinish enables it again.
                            regist_yanzhengma_txt.setClickable(false);
                            mc = new MyCount(1000 * 60, 1000);
                            mc.start();
                        } else {
                            // A reply with any code other than 1 shows the server's msg and leaves
                            // the button enabled, so the user can try again at once.
                            toastmess(messageBean.getMsg());
                        }
                    } else {
                        // An unparseable reply and a request failure (below) both show the same
                        // fixed failure toast.
                        toastmess("验证码发送失败");
                    }

                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    toastmess("验证码发送失败");
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }
            });
        }

    }
    private void regibutton() {
        // Fields are checked in order (phone, code, password), and only the first empty one gets
        // an error. All of this happens before the network check.
        if (regist_phone_edt.getText().toString().length() == 0) {
            regist_phone_edt.setError("手机号码不能为空");
            return;
        }
        if (regist_yanzhengma_edt.getText().toString().length() == 0) {
            regist_yanzhengma_edt.setError("验证码不能为空");
            return;
        }
        if (regist_password_edt.getText().toString().length() == 0) {
            regist_password_edt.setError("新密码不能为空");
            return;
        }

        if (appaplication.isOpenNetWork()) {
            RequestParams params = new RequestParams();
            // The phone number is sent as "account" and the code as "vaildCode"; all three values
            // are taken exactly as typed, without trimming.
            params.addBodyParameter("account", regist_phone_edt.getText().toString());
            params.addBodyParameter("password", regist_password_edt.getText().toString());
            params.addBodyParameter("vaildCode", regist_yanzhengma_edt.getText().toString());
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/common/findPasswordVaildCode", params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    BackMessageBean messageBean = GsonTools.parseMessage(arg0.result);
                    if (messageBean != null) {
                       if (messageBean.getCode() == 1) {
                            // Code 1 closes the screen without a toast; any other code shows the
                            // server's msg and keeps the form filled.
                            finish();
                        } else {
                            toastmess(messageBean.getMsg());
                        }
                    } else {
                        toastmess("找回密码失败");
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // A request failure shows the same fixed text as an unparseable reply.
                    toastmess("找回密码失败");
                }
            });
        }
    }

}
