/*
 * Shows the order confirmation screen for the cart item ids passed in the launching intent, then
 * places and pays for the order. getnetdata loads the receiver address, delivery fee, points,
 * discount lines and items into confirmOrderBean. refrushView, onActivityResult and createOrder
 * all read that bean afterwards, so they rely on the first request having succeeded. The bottom
 * button posts createOrders, keeps the returned orderNo and asks ordersPayInfo for payment data.
 * The pay method then sends the response to Alipay's PayTask on a worker thread, to the WeChat
 * API, or reads it as a plain cash result. Alipay results return to the UI thread through
 * mHandler.
 */
package com.valsazo.cdhbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.adapter.ConfirmSubAdapter;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.ConfirmOrderBean;
import com.valsazo.cdhbusiness.bean.ConfirmOrderDikouItem;
import com.valsazo.cdhbusiness.bean.ConfirmOrderSubItembean;
import com.valsazo.cdhbusiness.bean.CreatOrderBean;
import com.valsazo.cdhbusiness.bean.PayBackBean;
import com.valsazo.cdhbusiness.bean.PayResult;
import com.valsazo.cdhbusiness.bean.WeixinBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.valsazo.cdhbusiness.view.BasePop;
import com.valsazo.cdhbusiness.view.Mylistview;
import com.valsazo.cdhbusiness.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity{
	private LinearLayout confirmorder_root;
	private FrameLayout confirm_fram_root;
	private LinearLayout confirm_order_addressroot,confirm_order_addressliner,confirm_order_discountliner;
	private TextView  confirm_order_addressname,confirm_order_addresstel,confirm_order_addressdefult,confirm_order_addresscontent;
	private Mylistview confirm_order_list;
	private TextView confirm_order_discounttxt;
	private TextView all_pricetxt,all_nubtxt;
	private TextView confirm_order_bottom_btn;
	private EditText confirm_order_remarkedt;
	private TextView confirm_order_deliverytxt,confirm_order_jfmoneyttxt,confirm_order_manjiantxt;
	private ConfirmOrderBean confirmOrderBean;
	/**
	 * Replaced in onCreate by the intent's "itemIds" extra, which is null when the extra is
	 * absent; getnetdata checks for that.
	 */
	private ArrayList<String> itemIds=new ArrayList<String>();
	private ArrayList<ConfirmOrderSubItembean> confirmOrderSubItembeans;
	private ConfirmSubAdapter<ConfirmOrderSubItembean> confirmSubAdapter;
	/**
	 * Always formats with two decimals, e.g. 42.5 becomes "42.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Set only after createOrders succeeds; once non-empty, later taps of the bottom button skip
	 * order creation and go straight to payment.
	 */
	private String orderNo;//创建订单成功的订单号
	private BasePop payTypepupo;
	private View payTypepupo_rootView;
	ImageView select_paytype_dismissimg;
	LinearLayout select_paytype_alipayliner,select_paytype_weixinliner,select_paytype_hdfkliner;
	ImageView select_paytype_alipayimg,select_paytype_weixinimg;
     TextView select_paytype_confirmbtn,select_paytype_needpaytxt;
     /**
      * Set only when onActivityResult accepts a coupon, and sent to createOrders as cusCouId.
      */
     private String couId;//优惠券编号
     /**
      * Filled from the discount lines in refrushView and left at 0 when no line of that type
      * exists; both are subtracted when a coupon price is computed.
      */
     private double manjian_money,jifendikou_money;
     private IWXAPI api;
     /**
      * Written by alipay() on the UI thread and read by payRunnable on its worker thread; it is
      * only updated when the pay-info response has code 1.
      */
     private String orderInfo;//支付宝 返回的表单信息
     /**
      * The index matches whichpayType: 0 and 1 come from the popup rows, and 2 is used directly
      * for cash. The string is sent as payMethod and compared again in payOrder to route the
      * response.
      */
     private	String[] payMesords = new String[]{ "alipay", "wxpay","cash"};
     private int whichpayType=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmorder_activity);
        itemIds=getIntent().getStringArrayListExtra("itemIds");
        // Views must be found before initEvent attaches listeners and before the network response
        // reaches refrushView.
        initView();
        initEvent();
        getnetdata();
    }

    /**
     * Does nothing when there is no network. On code 1 it fills the screen; on any other code it
     * shows the server's message. When parsing returns null, nothing is shown.
     */
    private void getnetdata() {
        if(appaplication.isOpenNetWork()){
            RequestParams params=new RequestParams();
            params.addBodyParameter("cusId",appaplication.userLogin.getCusId());
            params.addBodyParameter("loginToken",appaplication.userLogin.getLoginToken());
            params.addBodyParameter("userCode",""+appaplication.userLogin.getUserCode());
            if(itemIds!=null&&itemIds.size()>0){
                for (int i = 0; i <itemIds.size(); i++) {
                    // Every id goes under the same key "itemId", so the server receives one
                    // repeated parameter with one value per selected item.
                    params.addBodyParameter("itemId",itemIds.get(i));
                }
            }
            // Uses a 60-second timeout, the same as every request in this class.
            HttpUtils httpUtils=new HttpUtils(60*1000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)+"/api/v1/customer/confirmOrders",params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    confirmOrderBean= GsonTools.praseConfirmOrderBean(responseInfo.result);
                    if(confirmOrderBean!=null&&confirmOrderBean.getCode()==1){
                        refrushView();
                    }else if(confirmOrderBean!=null){
                        toastmess2(confirmOrderBean.getMsg());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                   toastmess("获取订单信息失败,请返回重新选择商品");
                }
            });
        }
    }
    /**
     * Fills the address, delivery fee and points from the loaded bean, records the discount
     * amounts, then binds the item list.
     */
    private void refrushView() {
        confirm_fram_root.setVisibility(View.VISIBLE);
        confirm_order_addressname.setText(confirmOrderBean.getRecName());
        confirm_order_addresstel.setText(confirmOrderBean.getRecTel());
        confirm_order_addresscontent.setText(confirmOrderBean.getRecAddress());
        confirm_order_deliverytxt.setText(getString(R.string.rmb)+confirmOrderBean.getDelivery());
        confirm_order_jfmoneyttxt.setText(""+confirmOrderBean.getPoints());
        //折扣
        ArrayList<ConfirmOrderDikouItem> confirmOrderDikouItems=confirmOrderBean.getConfirmOrderDikouItems();
        if(confirmOrderDikouItems!=null&&confirmOrderDikouItems.size()>0){
            for (ConfirmOrderDikouItem item:confirmOrderDikouItems) {
                // A "manjian" line sets both the stored amount and its minus-sign label, while a
                // "pointsdikou" line is only stored. If several lines share a type, the later one
                // overwrites the earlier.
                if(item.getActType().equals("manjian")){
                    manjian_money=item.getActDikou();
                    confirm_order_manjiantxt.setText(getString(R.string.minus)+item.getActDikou());
                }
                if(item.getActType().equals("pointsdikou")){
                    jifendikou_money=item.getActDikou();
                }
            }
        }
        confirmOrderSubItembeans=confirmOrderBean.getItems();
        // The list, total and count are only set when the server returned items; otherwise those
        // views keep whatever the layout shows.
        if (confirmOrderSubItembeans!=null&&confirmOrderSubItembeans.size()>0){
            confirmSubAdapter=new ConfirmSubAdapter<ConfirmOrderSubItembean>(instance,confirmOrderBean.getItems());
            confirm_order_list.setAdapter(confirmSubAdapter);
            double all_price=0;
            for (int i = 0; i < confirmOrderSubItembeans.size(); i++) {
                all_price+=confirmOrderSubItembeans.get(i).getSubTotal();
            }
            // The displayed total is the server's totalAmount, shown after the currency symbol,
            // not a sum computed here.
            all_pricetxt.setText(getString(R.string.rmb)+confirmOrderBean.getTotalAmount());
            all_nubtxt.setText(getString(R.string.gong)+confirmOrderBean.getProductQuantity()+getString(R.string.jian));
        }
    }

    /**
     * The activity itself is the listener. The address row is registered, but onClick has no case
     * for it, so tapping it only reaches BaseActivity.onClick.
     */
    private void initEvent() {
        leftbutton.setOnClickListener(this);
        confirm_order_bottom_btn.setOnClickListener(this);
        confirm_order_discountliner.setOnClickListener(this);
        confirm_order_addressroot.setOnClickListener(this);
    }

    private void initView() {
        bartitle= (TextView) findViewById(R.id.titlecontent);
        bartitle.setText(getString(R.string.confirm_order));
        leftbutton= (ImageView) findViewById(R.id.titleleft);
        leftbutton.setVisibility(View.VISIBLE);
        confirmorder_root= (LinearLayout) findViewById(R.id.confirmorder_root);
        confirm_fram_root= (FrameLayout) findViewById(R.id.confirm_fram_root);
        confirm_order_addressroot= (LinearLayout) findViewById(R.id.confirm_order_addressroot);
        confirm_order_addressliner= (LinearLayout) findViewById(R.id.confirm_order_addressliner);
        confirm_order_addressname= (TextView) findViewById(R.id.confirm_order_addressname);
        confirm_order_addresstel= (TextView) findViewById(R.id.confirm_order_addresstel);
        confirm_order_addressdefult= (TextView) findViewById(R.id.confirm_order_addressdefult);
        confirm_order_addresscontent= (TextView) findViewById(R.id.confirm_order_addresscontent);
        confirm_order_list= (Mylistview) findViewById(R.id.confirm_order_list);
        confirm_order_discountliner= (LinearLayout) findViewById(R.id.confirm_order_discountliner);
        confirm_order_discounttxt= (TextView) findViewById(R.id.confirm_order_discounttxt);
        all_pricetxt= (TextView) findViewById(R.id.all_pricetxt);
        all_nubtxt= (TextView) findViewById(R.id.all_nubtxt);
        confirm_order_bottom_btn= (TextView) findViewById(R.id.confirm_order_bottom_btn);
        confirm_order_remarkedt= (EditText) findViewById(R.id.confirm_order_remarkedt);
        confirm_order_deliverytxt= (TextView) findViewById(R.id.confirm_order_deliverytxt);
        confirm_order_jfmoneyttxt= (TextView) findViewById(R.id.confirm_order_jfmoneyttxt);
        confirm_order_manjiantxt= (TextView) findViewById(R.id.confirm_order_manjiantxt);
    }

    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.titleleft:
                finish();
                break;
            case R.id.confirm_order_bottom_btn://创建订单
               createOrder();
                break;
            case R.id.confirm_order_discountliner:
                // Request code 20 is not checked on return; onActivityResult keys only on
                // resultCode 200.
                startActivityForResult(new Intent(this,MyDiscountCardActivity.class),20);
                break;
        }
    }

    /**
     * Applies a coupon chosen in MyDiscountCardActivity. It sums item subtotals and recomputes the
     * shown total as sum + delivery − coupon − points deduction − full-reduction amount. Example:
     * subtotals 30 and 20, delivery 5, a "dikou" rule "10", points 0 and manjian 3 give 50 + 5 −
     * 10 − 0 − 3 = "42.00". A rejected coupon leaves couId, the total and the coupon label
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==200){
            String name=data.getStringExtra("name");
            String rule=data.getStringExtra("rule");
            String type=data.getStringExtra("type");
            String couId_=data.getStringExtra("couId");
            //只判断优惠券
            double all_price=0;
            for (int i = 0; i < confirmOrderSubItembeans.size(); i++) {
                all_price+=confirmOrderSubItembeans.get(i).getSubTotal();
            }
            // For a "dikou" coupon, the rule is a plain amount.
            if(type.equals("dikou")){
                // The goods sum must strictly exceed the coupon amount: a sum of 10 with rule "10"
                // is rejected with a toast.
                if(all_price-Double.parseDouble(rule)>0){
                    all_pricetxt.setText(getString(R.string.rmb)+df.format(all_price+confirmOrderBean.getDelivery()-Double.parseDouble(rule)-jifendikou_money-manjian_money));
                    confirm_order_discounttxt.setText(name);
                    couId=couId_;
                }else {
                    toastmess("商品金额须大于优惠券金额，否则无法使用");
                }
            }
            if(type.equals("manjian")){
               // For a "manjian" coupon, the rule has the form "threshold:amount". The threshold
               // is inclusive: a sum of 40 with "40:8" is accepted and 8 is subtracted.
               String[] ss=rule.split(":");
                if(all_price>=Double.parseDouble(ss[0])){
                    all_pricetxt.setText(getString(R.string.rmb)+df.format(all_price+confirmOrderBean.getDelivery()-Double.parseDouble(ss[1])-jifendikou_money-manjian_money));
                    confirm_order_discounttxt.setText(name);
                    couId=couId_;
                }else{
                    toastmess("金额未满，不能使用");
                }
            }
        }
    }

    /**
     * Without network nothing happens. The first tap posts createOrders with one cartItemId per
     * item, recId and expressType, plus the remark and coupon only when they are non-empty. On
     * success it stores orderNo and immediately pays by cash.
     */
    private void createOrder() {
        if (appaplication.isOpenNetWork()){
            if(!StringUtils.isEmpty(orderNo)){//当创建一次之后，再点击时
                // Because orderNo persists, a repeat tap retries cash payment on the same order
                // instead of posting createOrders again.
                payOrder(orderNo,"cash");
                return;
            }
                RequestParams params=new RequestParams();
                params.addBodyParameter("cusId",appaplication.userLogin.getCusId());
                params.addBodyParameter("loginToken",appaplication.userLogin.getLoginToken());
                params.addBodyParameter("userCode",appaplication.userLogin.getUserCode());
                if(confirmOrderBean.getItems()!=null&&confirmOrderBean.getItems().size()>0){
                    for (int i = 0; i < confirmOrderBean.getItems().size(); i++) {
                        // Like itemId in getnetdata, cartItemId is repeated once per item under
                        // one key.
                        params.addBodyParameter("cartItemId",""+confirmOrderBean.getItems().get(i).getCartItemId());
                    }
                }
                if(!StringUtils.isEmpty(confirm_order_remarkedt.getText().toString()))
                params.addBodyParameter("mark",confirm_order_remarkedt.getText().toString());
                params.addBodyParameter("recId",confirmOrderBean.getRecId());
                if(!StringUtils.isEmpty(couId))
                params.addBodyParameter("cusCouId",couId);
                params.addBodyParameter("expressType",confirmOrderBean.getExpressType());
                HttpUtils httpUtils=new HttpUtils(60*1000);
                httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)+"/api/v1/customer/createOrders",params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        CreatOrderBean creatOrderBean=GsonTools.parseCreatOrderBean(responseInfo.result);
                        if(creatOrderBean!=null&&creatOrderBean.getCode()==1){//创建订单成功，以现金方式支付
                             orderNo=creatOrderBean.getOrderNo();
                            payOrder(orderNo,"cash");
                        }else if(creatOrderBean!=null){
                            toastmess(creatOrderBean.getMsg());
                        }
                    }

                    // A network failure here is shown and leaves orderNo unset, so the next tap
                    // tries to create the order again.
                    @Override
                    public void onFailure(HttpException e, String s) {
                        toastmess("创建订单失败");
                    }
                });
        }
    }

    /**
     * Resets the choice to Alipay each time. It inflates the root view only once and reuses it,
     * but it looks up the children, attaches listeners and builds a new BasePop on every call.
     * Only the Alipay and WeChat rows change whichpayType, so confirming pays with index 0 or 1.
     */
    private void showPayTypePopu(View v,final String orderNo) {
        whichpayType=0;//每次都默认打开支付宝
        if(payTypepupo_rootView==null){
            payTypepupo_rootView=inflater.inflate(R.layout.select_paytype_pupo,null);
        }
        select_paytype_dismissimg= (ImageView) payTypepupo_rootView.findViewById(R.id.select_paytype_dismissimg);
        select_paytype_alipayliner= (LinearLayout) payTypepupo_rootView.findViewById(R.id.select_paytype_alipayliner);
        select_paytype_weixinliner= (LinearLayout) payTypepupo_rootView.findViewById(R.id.select_paytype_weixinliner);
        select_paytype_hdfkliner= (LinearLayout) payTypepupo_rootView.findViewById(R.id.select_paytype_hdfkliner);
        select_paytype_alipayimg= (ImageView) payTypepupo_rootView.findViewById(R.id.select_paytype_alipayimg);
        select_paytype_weixinimg= (ImageView) payTypepupo_rootView.findViewById(R.id.select_paytype_weixinimg);
        select_paytype_confirmbtn= (TextView) payTypepupo_rootView.findViewById(R.id.select_paytype_confirmbtn);
        select_paytype_needpaytxt= (TextView) payTypepupo_rootView.findViewById(R.id.select_paytype_needpaytxt);
        // Copies the current total text, so a coupon-adjusted total from onActivityResult is what
        // the popup shows.
        if(!StringUtils.isEmpty(all_pricetxt.getText().toString())) {
            select_paytype_needpaytxt.setText(all_pricetxt.getText().toString());
        }
        showwhichPaytypemark(whichpayType);
        select_paytype_dismissimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payTypepupo.dismiss();
            }
        });
        select_paytype_alipayliner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whichpayType=0;
                showwhichPaytypemark(whichpayType);
            }
        });
        select_paytype_weixinliner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whichpayType=1;
                showwhichPaytypemark(whichpayType);
            }
        });
        select_paytype_confirmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payTypepupo.dismiss();
                // Uses the orderNo parameter captured by the listener, not the field.
                payOrder(orderNo,payMesords[whichpayType]);
            }
        });
        payTypepupo=new BasePop(this,payTypepupo_rootView);
        payTypepupo.showAtLocation(v, Gravity.BOTTOM,0,0);
    }


    /**
     * Without network nothing happens. Otherwise it posts the order number, method and session
     * fields. The three method strings differ, so exactly one branch handles the response. Only
     * the cash branch checks the response code itself; Alipay and WeChat responses are parsed in
     * their own methods.
     */
    private void payOrder(String orderNo,final String paymed) {
        if(appaplication.isOpenNetWork()){
            RequestParams params=new RequestParams();
            params.addBodyParameter("orderNo",orderNo);
            params.addBodyParameter("payMethod",paymed);
            params.addBodyParameter("cusId",appaplication.userLogin.getCusId());
            params.addBodyParameter("loginToken",appaplication.userLogin.getLoginToken());
            params.addBodyParameter("userCode",appaplication.userLogin.getUserCode());
            HttpUtils httpUtils=new HttpUtils(60*1000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)+"/api/v1/customer/ordersPayInfo",params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if(paymed.equals(payMesords[0])){//单独处理 支付宝
                        alipay(responseInfo.result);
                    }
                    if(paymed.equals(payMesords[1])){//单独处理 微信
                        weixinpay(responseInfo.result);
                    }
                    if(paymed.equals(payMesords[2])){//现金支付
                        BackMessageBean backMessageBean=GsonTools.parseMessage(responseInfo.result);
                        if(backMessageBean!=null&&backMessageBean.getCode()==1){
                            // Finishing first means back from OrderSuccessActivity does not return
                            // to this confirmation screen.
                            finish();
                            Intent intent=new Intent(ConfirmOrderActivity.this,OrderSuccessActivity.class);
                            startActivity(intent);
                        }else{
                            toastmess("购买失败");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    toastmess("购买失败");
                }
            });
        }
    }

    /**
     * An empty response sends nothing. Otherwise each field of the parsed WeixinBean is copied
     * into the WeChat PayReq, which is sent through api.
     */
    private void weixinpay(String result) {
       WeixinBean weixinBean = null;
        if(!StringUtils.isEmpty(result)){
            weixinBean=GsonTools.parseWeixinBean(result);
        }
        if(weixinBean!=null){
            PayReq request = new PayReq();
            request.appId = weixinBean.getAppid();
            request.partnerId = weixinBean.getPartnerid();
            request.prepayId= weixinBean.getPrepayid();
            request.nonceStr= weixinBean.getNoncestr();
            request.timeStamp= weixinBean.getTimestamp();
            request.packageValue= weixinBean.getPackageValue();
            request.sign= weixinBean.getSign();
           api.sendReq(request);
        }
    }
    /**
     * Stores the order string only on code 1 but always starts the thread; payRunnable returns
     * early when orderInfo is empty, so a failed response shows nothing.
     */
    private void alipay(String result) {
        PayBackBean payBackBean=null;
        payBackBean=GsonTools.parsePayBackBean(result);
        if(payBackBean!=null&&payBackBean.getCode()==1){
            orderInfo=payBackBean.getOrderString();
        }
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread rather than the UI
        // thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Tags the Alipay result message so mHandler can tell it apart from any other message.
     */
    private static final int SDK_PAY_FLAG = 1;
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(ConfirmOrderActivity.this);
            // 调用支付接口，获取支付结果
            if (StringUtils.isEmpty(orderInfo)){
                return;
            }
            Map<String, String> result = alipay.payV2(orderInfo, true);
            // The result map is handed to mHandler because the toasts and activity starts that
            // follow must run on the UI thread where the handler was created.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Wraps the result map in PayResult. Status "9000" opens WXPayEntryActivity before closing;
     * any other status only shows a failure toast. Both branches finish this activity.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(ConfirmOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(ConfirmOrderActivity.this,WXPayEntryActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(ConfirmOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Index 0 marks Alipay and 1 marks WeChat; 2 clears both marks; any other value leaves the
     * images unchanged.
     */
    private void showwhichPaytypemark(int whichpayType) {
        switch (whichpayType){
            case 0:
                select_paytype_alipayimg.setImageResource(R.drawable.btn_select_selected);
                select_paytype_weixinimg.setImageResource(R.drawable.btn_select_normal);
                break;
            case 1:
                select_paytype_alipayimg.setImageResource(R.drawable.btn_select_normal);
                select_paytype_weixinimg.setImageResource(R.drawable.btn_select_selected);
                break;
            case 2:
                select_paytype_alipayimg.setImageResource(R.drawable.btn_select_normal);
                select_paytype_weixinimg.setImageResource(R.drawable.btn_select_normal);
                break;
            default:
                break;
        }
    }

}
