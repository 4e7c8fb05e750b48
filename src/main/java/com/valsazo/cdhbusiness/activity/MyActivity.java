/*
 * The personal "my" screen. On every resume it posts the session identifiers twice to the
 * customer-info endpoint: once in checkToken to detect an invalid token, and once in getnetdata to
 * fill the avatar, nickname and the coupon, collection and points counters. The rows bound in
 * initView all route to onClick, which opens the matching screen, dials the service phone or opens
 * a share panel. Share outcomes reach umShareListener, and platform results are forwarded in
 * onActivityResult. Back presses go through a two-press exit check, and an invalid token leads to
 * a non-cancelable dialog that returns the user to the login screen.
 */
package com.valsazo.cdhbusiness.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.MyAppaplication;
import com.valsazo.cdhbusiness.bean.PersonalInfoBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 我的
 *
 */
public class MyActivity extends BaseActivity {
    /**
     * Row for the coupon count; a tap opens MyDiscountCardActivity.
     */
    private LinearLayout my_discountcard_liner;
    private LinearLayout my_collection_liner;
    private LinearLayout my_signfen_liner;
    /**
     * Avatar view, loaded by refrushview from the picture URI in the latest personal-info
     * response.
     */
    private SimpleDraweeView myactivity_faceimg;
    private TextView myactivity_nametxt;

    private LinearLayout myactivity_orderliner, myactivity_newsliner, myactivity_opinionsliner,
            myactivity_qrcodeliner, myactivity_setupliner, myactivity_customer_serviceliner,
            myactivity_topliner,myactivity_friendsliner;

    /**
     * Last parsed customer-info response. It is written in getnetdata's success callback and read
     * by refrushview, so it is null until the first response arrives.
     */
    private PersonalInfoBean personalInfoBean;

    /**
     * Shows appaplication.servicePhone when that is non-empty; otherwise the layout's own text
     * stays.
     */
    private TextView myactivity_servicephone;

    private TextView my_discountcard_txt, my_collection_txt, my_signfen_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity);
        initView();
        initEvent();
    }

    private void initView() {
        bartitle = (TextView) findViewById(R.id.titlecontent);
        bartitle.setText(getString(R.string.personal));
        myactivity_topliner= (LinearLayout) findViewById(R.id.myactivity_topliner);
        my_discountcard_liner = (LinearLayout) findViewById(R.id.my_discountcard_liner);
        my_collection_liner = (LinearLayout) findViewById(R.id.my_collection_liner);
        my_signfen_liner = (LinearLayout) findViewById(R.id.my_signfen_liner);
        myactivity_faceimg = (SimpleDraweeView) findViewById(R.id.myactivity_faceimg);
        myactivity_nametxt = (TextView) findViewById(R.id.myactivity_nametxt);
        myactivity_orderliner = (LinearLayout) findViewById(R.id.myactivity_orderliner);
        myactivity_newsliner = (LinearLayout) findViewById(R.id.myactivity_newsliner);
        myactivity_opinionsliner = (LinearLayout) findViewById(R.id.myactivity_opinionsliner);
        myactivity_qrcodeliner = (LinearLayout) findViewById(R.id.myactivity_qrcodeliner);
        myactivity_setupliner = (LinearLayout) findViewById(R.id.myactivity_setupliner);
        myactivity_customer_serviceliner = (LinearLayout) findViewById(R.id.myactivity_customer_serviceliner);
        myactivity_servicephone = (TextView) findViewById(R.id.myactivity_servicephone);
        myactivity_friendsliner= (LinearLayout) findViewById(R.id.myactivity_friendsliner);
        my_discountcard_txt = (TextView) findViewById(R.id.my_discountcard_txt);
        my_collection_txt = (TextView) findViewById(R.id.my_collection_txt);
        my_signfen_txt = (TextView) findViewById(R.id.my_signfen_txt);
        // The phone number is read only here, during onCreate, so this text is set once per
        // activity instance.
        if (!StringUtils.isEmpty(appaplication.servicePhone)) {
            myactivity_servicephone.setText(appaplication.servicePhone);
        }

    }

    private void initEvent() {
        myactivity_topliner.setOnClickListener(this);
        my_discountcard_liner.setOnClickListener(this);
        my_collection_liner.setOnClickListener(this);
        my_signfen_liner.setOnClickListener(this);
        myactivity_orderliner.setOnClickListener(this);
        myactivity_newsliner.setOnClickListener(this);
        myactivity_opinionsliner.setOnClickListener(this);
        myactivity_qrcodeliner.setOnClickListener(this);
        myactivity_setupliner.setOnClickListener(this);
        myactivity_customer_serviceliner.setOnClickListener(this);
        myactivity_friendsliner.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, not only on creation, so the token check and the
        // counters refresh after visits to the screens opened from onClick. Both calls fire
        // independent requests to the same endpoint, and their replies may arrive in either order.
        checkToken();
        getnetdata();
    }

    private void getnetdata() {
        // Without network nothing is requested, and the previously shown values remain.
        if (appaplication.isOpenNetWork()) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
            requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
            requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/customerInfo", requestParams, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The reply is stored in the field before the code check so refrushview can
                    // read it. A reply with a code other than 1 still replaces the field but
                    // leaves the views unchanged.
                    personalInfoBean = GsonTools.parsePersonalInfoBean(responseInfo.result);
                    if (personalInfoBean != null) {
                        if (personalInfoBean.getCode() == 1) {
                            refrushview();
                        } else {
                            toastmess(personalInfoBean.getMsg());
                        }
                    } else {
                        toastmess("个人信息获取失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    toastmess("个人信息获取失败");
                }
            });

        }
    }

    private void refrushview() {
        // Runs only from the success callback on code 1, reading the bean that was just stored.
        myactivity_faceimg.setImageURI(Uri.parse(personalInfoBean.getPic()));
        myactivity_nametxt.setText(personalInfoBean.getNickName());
        my_discountcard_txt.setText(personalInfoBean.getCouponCount());
        my_collection_txt.setText(personalInfoBean.getCollectionCount());
        my_signfen_txt.setText(personalInfoBean.getPoints());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.my_collection_liner:
                startActivity(new Intent(this, MyCollectionActivity.class));
                break;
            case R.id.my_discountcard_liner:
                startActivity(new Intent(this, MyDiscountCardActivity.class));
                break;
            case R.id.myactivity_orderliner:
                Intent maintance = new Intent(this, MyOrderActivity.class);
                maintance.putExtra("isplaceorder",false);
                startActivity(maintance);
                break;
            case R.id.myactivity_newsliner:
                startActivity(new Intent(this, MyMessageActivity.class));
                break;
            case R.id.myactivity_opinionsliner:
                startActivity(new Intent(this, SuggestionActivity.class));
                break;
            case R.id.myactivity_qrcodeliner:
                startActivity(new Intent(this, ShopTwoDimActivity.class));
                break;
            case R.id.myactivity_setupliner:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.myactivity_customer_serviceliner:
                // With an empty service phone the tap does nothing. The DIAL action only opens the
                // dialer with the number filled in, so the user still starts the call, and no call
                // permission is used here.
                if (!StringUtils.isEmpty(appaplication.servicePhone)) {
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + appaplication.servicePhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.myactivity_topliner:
                startActivity(new Intent(this,PersonalInfoActivity.class));
                break;
            case R.id.myactivity_friendsliner:

                // The panel lists five platforms, and whatever outcome the share library reports
                // comes back through umShareListener.
                new ShareAction(this).withText(getString(R.string.app_name))//分享内容
                        .withTargetUrl("http://www.baidu.com/")//跳转链接
                        .withTitle(getString(R.string.app_name))//分享标题
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)//回调监听器
                        .open();
                break;
        }
    }

    /**
     * Callbacks from the share panel. Each shows a short toast, and onError also logs the
     * throwable's message when one is given.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA media) {

            Log.d("plat", "platform" + media);
            Toast.makeText(MyActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable throwable) {
            Toast.makeText(MyActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (throwable != null) {
                Log.d("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            Toast.makeText(MyActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share library so it receives the results of activities it
        // starts for platform logins and shares.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Time in ms of the last back press that showed the exit hint. It starts at 0, so the first
     * press always shows the hint.
     */
    private long firstTime;

    private void exitsystem() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a press at t=10000 shows the hint and stores 10000. A second press at 11500
        // gives 1500, which is not over 2000, so the app exits. A second press at 12500 gives 2500
        // instead, so the hint shows again and the window restarts.
        if (currentTimeMillis - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = currentTimeMillis;
        } else {
            ((MyAppaplication) getApplication()).exit();
        }
    }

    @Override

    public void onBackPressed() {
        // Replaces the default back handling, so back on this screen never just finishes the
        // activity; it either shows the hint or calls exit() on the application.
        exitsystem();

    }

    /**
     * Only the message text of the reply is inspected. The code and other fields are ignored, and
     * network failures are dropped silently.
     */
    private void checkToken() {//用于检查token是否过期
        if (appaplication.isOpenNetWork()) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
            requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
            requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/customerInfo", requestParams, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    PersonalInfoBean personalInfoBean1 = GsonTools.parsePersonalInfoBean(responseInfo.result);
                    if (personalInfoBean1 != null) {
                        // The message must equal "token非法" exactly. The null check comes first
                        // because a reply without msg would otherwise throw on equals.
                        if (personalInfoBean1.getMsg() != null && personalInfoBean1.getMsg().equals("token非法")) {
                            showLoginAgainDialog();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    private void showLoginAgainDialog() {
        FrameLayout outView = (FrameLayout) LayoutInflater.from(
                instance).inflate(R.layout.loginagain_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(instance).create();
        // show() comes before setContentView on the window because AlertDialog installs its own
        // content when first shown, which would replace a view set earlier.
        dialog.show();
        dialog.getWindow().setContentView(outView);
        // Not cancelable, so back and outside taps cannot close it; the confirm button is the only
        // way out.
        dialog.setCancelable(false);
        outView.findViewById(R.id.login_again_confirmtxt).setOnClickListener(new View.OnClickListener() {//点击确定后重新打开登录Activity
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed first, then appaplication.finishactivitys() is called,
                // then the login screen is started.
                appaplication.finishactivitys();
                Intent intent = new Intent(MyActivity.this, LoginActiivty.class);
                startActivity(intent);
            }
        });
    }
}
