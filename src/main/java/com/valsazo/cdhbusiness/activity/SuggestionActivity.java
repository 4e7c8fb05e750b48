/*
 * Lets a signed-in user send feedback: the screen collects a contact phone and a message, and the
 * confirm text posts them, together with the cusId, loginToken and userCode held in
 * appaplication.userLogin, to the feedBackCheck endpoint. onClick sends taps either to finish or
 * to commitSuggestion, and the server reply decides whether the screen closes or stays open for
 * another try.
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
import com.valsazo.cdhbusiness.common.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Description:反馈
 */
public class SuggestionActivity extends BaseActivity {

    /**
     * Tapping this text is the only way to submit; initEvent wires it to onClick.
     */
    private TextView appeal_confirmtxt;
    private EditText appeal_phone_edt, appeal_content_edt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there searches it,
        // and initEvent in turn needs the views that initView found.
        setContentView(R.layout.suggesstion_activity);
        initView();
        initEvent();
    }

    private void initView() {
        // bartitle and leftbutton are inherited fields, filled here so the shared title bar shows
        // the opinion string and a visible back arrow.
        bartitle = (TextView) findViewById(R.id.titlecontent);
        bartitle.setText(R.string.opinion);
        leftbutton = (ImageView) findViewById(R.id.titleleft);
        leftbutton.setVisibility(View.VISIBLE);
        appeal_phone_edt = (EditText) findViewById(R.id.appeal_phone_edt);
        appeal_content_edt = (EditText) findViewById(R.id.appeal_content_edt);
        appeal_confirmtxt = (TextView) findViewById(R.id.appeal_confirmtxt);
    }

    private void initEvent() {
        leftbutton.setOnClickListener(this);
        appeal_confirmtxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.appeal_confirmtxt://提交反馈
                commitSuggestion();
                break;
        }
    }


    private void commitSuggestion() {
        // With no network the method returns with no message and no request.
        if (appaplication.isOpenNetWork()) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
            params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
            params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            // The phone is checked before the content, so when both are empty only the phone toast
            // appears; each early return keeps the typed text in place.
            if (!StringUtils.isEmpty(appeal_phone_edt.getText().toString())) {
                params.addBodyParameter("tel", appeal_phone_edt.getText().toString());
            } else {
                toastmess("请填写联系电话");
                return;
            }
            if (!StringUtils.isEmpty(appeal_content_edt.getText().toString())) {
                params.addBodyParameter("content", appeal_content_edt.getText().toString());
            } else {
                toastmess("请填写反馈内容");
                return;
            }
            // The 60000 passed to xUtils HttpUtils is a timeout in milliseconds, one minute.
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/feedBackCheck", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A bean with code 1 shows success and closes the screen, any other code shows
                    // the server's msg, and a null bean shows the generic failure toast.
                    BackMessageBean bean = GsonTools.parseMessage(responseInfo.result);
                    if (bean != null) {
                        if (bean.getCode() == 1) {
                            toastmess("反馈成功");
                            finish();
                        } else {
                            toastmess(bean.getMsg());
                        }
                    } else {
                        toastmess("反馈失败");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Transport errors and timeouts only toast and leave the form filled.
                    toastmess("反馈失败");
                }
            });
        }
    }

}
