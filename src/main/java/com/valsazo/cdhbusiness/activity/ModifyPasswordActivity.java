/*
 * Lets a logged-in user change their password. onCreate sets the layout, binds the title bar and
 * two input fields, then sends clicks to onClick. modify() checks that both fields are non-empty,
 * then posts the old and new passwords with the session identifiers held on
 * appaplication.userLogin. The reply is parsed into a BackMessageBean: code 1 means success and
 * closes the screen, and any other code shows the server's own message.
 */
package com.valsazo.cdhbusiness.activity;

import android.os.Bundle;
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

/**
 * 修改密码界面
 *
 */

public class ModifyPasswordActivity extends BaseActivity {

    /**
     * Holds the current password, which is sent as oldPassword.
     */
    private EditText modifypassword_old_edt;
    private EditText modifypassword_new_edt;
    private TextView modifypassword_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById call there looks up
        // views in it.
        setContentView(R.layout.modifypassword_activity);
        initView();
        // initEvent runs after initView because it attaches listeners to leftbutton and
        // modifypassword_txt, which stay null until initView assigns them.
        initEvent();
    }

    private void initEvent() {

        // Both listeners are the activity itself, so taps land in onClick below and are told apart
        // by view id.
        leftbutton.setOnClickListener(this);
        modifypassword_txt.setOnClickListener(this);
    }

    private void initView() {
        bartitle = (TextView) findViewById(R.id.titlecontent);
        bartitle.setText(getString(R.string.modify_password));
        leftbutton = (ImageView) findViewById(R.id.titleleft);
        leftbutton.setVisibility(View.VISIBLE);

        modifypassword_old_edt = (EditText) findViewById(R.id.modifypassword_old_edt);
        modifypassword_new_edt = (EditText) findViewById(R.id.modifypassword_new_edt);
        modifypassword_txt = (TextView) findViewById(R.id.modifypassword_txt);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.modifypassword_txt:
                modify();
                break;
        }
    }

    private void modify() {

        // Only emptiness is checked, so a single space counts as input. The first empty field
        // found gets the error and the method stops, so the new-password field is not checked
        // while the old one is empty.
        if (modifypassword_old_edt.getText().toString().length() == 0) {
            modifypassword_old_edt.setError("旧密码不能为空");
            return;
        }
        if (modifypassword_new_edt.getText().toString().length() == 0) {
            modifypassword_new_edt.setError("新密码不能为空");
            return;
        }
        // With no network the method ends here, with no request and no message to the user.
        if (appaplication.isOpenNetWork()) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("oldPassword", modifypassword_old_edt.getText().toString());
            requestParams.addBodyParameter("newPassword", modifypassword_new_edt.getText().toString());
            requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
            requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
            requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            // Gives this request a 60000 ms (60 second) timeout.
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/editCustomerPasswordCheck", requestParams, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A null bean means the body could not be parsed, and that case falls to the
                    // generic failure toast below.
                    BackMessageBean backMessageBean = GsonTools.parseMessage(responseInfo.result);
                    if (backMessageBean != null) {
                        if (backMessageBean.getCode() == 1) {
                            toastmess("修改密码成功");
                            // finish() runs only on code 1, so after a rejected change the user
                            // stays on the screen with the typed values and can retry.
                            finish();
                        } else {
                            toastmess(backMessageBean.getMsg());
                        }
                    } else {
                        toastmess("修改密码失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Transport errors such as a timeout show the same generic message as an
                    // unparseable body.
                    toastmess("修改密码失败");
                }
            });
        }
    }
}
