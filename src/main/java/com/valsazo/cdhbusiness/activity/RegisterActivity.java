/*
 * Shows a shop registration form. The user requests a verification code for a phone number, fills
 * in account, shop and contact fields, picks a province, city and district from three linked
 * wheels, and posts everything to the server. The area data is read from an asset file on a
 * background thread and passed to the main thread through a Handler. The Handler fills the
 * province wheel and cascades to the city and district wheels. Wheel changes go through onChanged,
 * which rebuilds the lower wheels and keeps the three current-selection fields in step, and the
 * confirm button copies those into the address text. After a successful code request, a countdown
 * timer locks the code button for sixty seconds, and onDestroy cancels it.
 */
package com.valsazo.cdhbusiness.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.CityModel;
import com.valsazo.cdhbusiness.bean.DistrictModel;
import com.valsazo.cdhbusiness.bean.ProvinceModel;
import com.valsazo.cdhbusiness.common.FileUtils;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * All three wheels report to this activity's onChanged, and every button click is dispatched by
 * view id in onClick.
 */
public class RegisterActivity extends BaseActivity implements
        OnWheelChangedListener {
    // 获取验证码按钮
    private TextView register_yanzhengcodetxt;
    // 手机号码
    private EditText register_phoneedt;
    // 验证码
    private EditText register_yanzhengedt;
    // 注册
    private TextView register_btn;
    // 密码
    private EditText register_passwordedt;
    // 姓名
    private EditText register_nameedt;
    // 电话
    private EditText register_shopphoneedt;
    // 地址
    private TextView register_shopaddresstxt;
    // 店铺名称
    private EditText register_shopnameedt;
    // 地址选择
    private LinearLayout set_address_selectareliner;
    // 省列表
    private ArrayList<ProvinceModel> provinceModels;
    // 市列表
    private ArrayList<CityModel> cityModels;
    // 地区列表
    private ArrayList<DistrictModel> districtModels;
    // 省控件
    private WheelView mProvince;
    // 市控件
    private WheelView mCity;
    // 地区控件
    private WheelView mArea;


    // 取消按钮
    private TextView set_address_selectcity_cancle;
    // 确定按钮
    private TextView set_address_selectcity_confirm;
    // 当前选择的省级对象
    private ProvinceModel currentProvinceModel;
    // 当前选择的市级对象
    private CityModel currentCityModel;
    // 当前选择的地区级对象
    private DistrictModel currentDistrictModel;
    // 计时器
    private MyCount mc;
    // 详细地址
    private EditText register_shopfulladdressedt;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mc stays null until a code request has succeeded. Cancelling it stops later onTick and
        // onFinish calls from writing to the code button after the screen is gone.
        if (mc != null) {
            mc.cancel();
        }
    }

    /**
     * Looks up the form and picker views, sets the title bar, and starts the area load that later
     * gives the wheels their adapters.
     */
    private void initView() {
        leftbutton = (ImageView) findViewById(R.id.titleleft);
        leftbutton.setVisibility(View.VISIBLE);
        bartitle = (TextView) findViewById(R.id.titlecontent);
        bartitle.setText("注册");
        register_phoneedt = (EditText) findViewById(R.id.register_phoneedt);
        register_yanzhengedt = (EditText) findViewById(R.id.register_yanzhengedt);
        register_yanzhengcodetxt = (TextView) findViewById(R.id.register_yanzhengcodetxt);
        register_passwordedt = (EditText) findViewById(R.id.register_passwordedt);
        register_shopnameedt = (EditText) findViewById(R.id.register_shopnameedt);
        register_nameedt = (EditText) findViewById(R.id.register_nameedt);
        register_shopphoneedt = (EditText) findViewById(R.id.register_shopphoneedt);
        register_shopaddresstxt = (TextView) findViewById(R.id.register_shopaddresstxt);
        register_shopfulladdressedt = (EditText) findViewById(R.id.register_shopfulladdressedt);
        register_btn = (TextView) findViewById(R.id.register_btn);
        set_address_selectareliner = (LinearLayout) findViewById(R.id.set_address_selectareliner);
        set_address_selectcity_confirm = (TextView) findViewById(R.id.set_address_selectcity_confirm);
        set_address_selectcity_cancle = (TextView) findViewById(R.id.set_address_selectcity_cancle);

        mProvince = (WheelView) findViewById(R.id.id_province);
        mCity = (WheelView) findViewById(R.id.id_city);
        mArea = (WheelView) findViewById(R.id.id_area);
        mProvince.setWheelBackground(R.color.white);
        // This only starts the background read, so the wheels have no adapters until the handler
        // receives message 100 and parses the data.
        initArea();
        mProvince.addChangingListener(this);
        mCity.addChangingListener(this);
        mArea.addChangingListener(this);
        // Each wheel shows nine rows at once.
        mProvince.setVisibleItems(9);
        mCity.setVisibleItems(9);
        mArea.setVisibleItems(9);

    }

    private void initEvent() {
        // The activity itself is the click listener for the back arrow, address field, submit,
        // code button and both picker buttons.
        leftbutton.setOnClickListener(this);
        register_shopaddresstxt.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        register_yanzhengcodetxt.setOnClickListener(this);
        set_address_selectcity_confirm.setOnClickListener(this);
        set_address_selectcity_cancle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the id switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.register_shopaddresstxt:// 选择地址
                // Opening the picker panel also asks the keyboard to hide for each edit field, so
                // it does not cover the wheels.
                set_address_selectareliner.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(register_phoneedt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(register_yanzhengedt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(register_passwordedt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(register_shopnameedt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(register_shopphoneedt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(register_shopfulladdressedt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(register_nameedt.getWindowToken(), 0);
                break;
            case R.id.register_btn:// 注册
                register();
                break;
            case R.id.register_yanzhengcodetxt:// 获取验证码
                getyanzhengma();
                break;
            case R.id.set_address_selectcity_cancle:// 选择地址取消
                set_address_selectareliner.setVisibility(View.GONE);
                break;
            case R.id.set_address_selectcity_confirm:// 选择地址確認
                // Does nothing until updateAreas has run, because it sets all three current models.
                // A district with an empty name, such as the placeholder used for a city with no
                // districts, gives only province plus city.
                if (currentDistrictModel == null) {
                    break;
                }
                if (!StringUtils.isEmpty(currentDistrictModel.getName())) {
                    register_shopaddresstxt.setText(currentProvinceModel.getName() + currentCityModel.getName() + currentDistrictModel.getName());
                } else {
                    register_shopaddresstxt.setText(currentProvinceModel.getName() + currentCityModel.getName());
                }
                // The panel closes only after the address text has been written.
                set_address_selectareliner.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    //获取验证码
    private void getyanzhengma() {
        // Nothing is sent when the network check fails. An empty phone field shows an inline error
        // on that field and stops before any request.
        if (appaplication.isOpenNetWork()) {
            if (register_phoneedt.getText().toString().length() == 0) {
                register_phoneedt.setError("手机号码不能为空");
                return;
            }
            RequestParams params = new RequestParams();
            // Only the phone number is posted, as "tel", to the base address from the Url string
            // resource plus the code endpoint.
            params.addBodyParameter("tel", register_phoneedt.getText().toString());
            HttpUtils http = new HttpUtils(60000);
            http.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/common/sendRegCustomerVaildCode",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Code 1 means the server accepted the request, and any other code
                            // shows the server's own message. An unparsable body and a transport
                            // failure both show the fixed failure toast.
                            BackMessageBean backmessage = GsonTools.parseMessage(responseInfo.result);
                            if (backmessage != null) {
                                if (backmessage.getCode() == 1) {
                                    // The button is made unclickable, and a 60000 ms timer ticking
                                    // every 1000 ms takes over its label until onFinish restores
                                    // it.
                                    register_yanzhengcodetxt.setClickable(false);
                                    //开始计时
                                    mc = new MyCount(60000, 1000);
                                    mc.start();
                                    toastmess("验证码发送成功");
                                } else {
                                    toastmess(backmessage.getMsg());
                                }
                            } else {
                                toastmess("验证码发送失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            toastmess("验证码发送失败");
                        }
                    });
        }
    }

    // 注册
    private void register() {
        // Fields are checked in form order, and the first empty one stops with its own toast, so
        // only one message shows per tap.
        if (appaplication.isOpenNetWork()) {
            RequestParams params = new RequestParams();
            if (StringUtils.isEmpty(register_phoneedt.getText().toString())) {
                toastmess("用户名不能为空");
                return;
            }
            if (StringUtils.isEmpty(register_yanzhengedt.getText().toString())) {
                toastmess("验证码不能为空");
                return;
            }
            if (StringUtils.isEmpty(register_passwordedt.getText().toString())) {
                toastmess("密码不能为空");
                return;
            }
            if (StringUtils.isEmpty(register_shopnameedt.getText().toString())) {
                toastmess("店铺名称不能为空");
                return;
            }
            if (StringUtils.isEmpty(register_nameedt.getText().toString())) {
                toastmess("联系人姓名不能为空");
                return;
            }
            if (StringUtils.isEmpty(register_shopphoneedt.getText().toString())) {
                toastmess("联系电话不能为空");
                return;
            }
            // The area text is written by the picker's confirm step, not typed.
            if (StringUtils.isEmpty(register_shopaddresstxt.getText().toString())) {
                toastmess("所在区域不能为空");
                return;
            }
            if (StringUtils.isEmpty(register_shopfulladdressedt.getText().toString())) {
                toastmess("详细地址不能为空");
                return;
            }
            // The phone goes as account, the shop name as nickName, the contact name as recName,
            // the contact phone as recTel, the picked area as recAddress and the detail field as
            // fullAddress.
            params.addBodyParameter("account", register_phoneedt.getText().toString());
            params.addBodyParameter("password", register_passwordedt.getText().toString());
            params.addBodyParameter("vaildCode", register_yanzhengedt.getText().toString());
            params.addBodyParameter("nickName", register_shopnameedt.getText().toString());
            params.addBodyParameter("recName", register_nameedt.getText().toString());
            params.addBodyParameter("recTel", register_shopphoneedt.getText().toString());
            params.addBodyParameter("recAddress", register_shopaddresstxt.getText().toString());
            params.addBodyParameter("fullAddress", register_shopfulladdressedt.getText().toString());


            HttpUtils http = new HttpUtils(60000);
            http.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/common/regCustomerCheck",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            BackMessageBean backmessage = GsonTools.parseMessage(responseInfo.result);
                            if (backmessage != null) {
                                // Only code 1 counts as success and closes the screen. Any other
                                // code, an unparsable body or a network failure all show the same
                                // fixed failure toast, not the server's message.
                                if (backmessage.getCode() == 1) {
                                    finish();
                                    toastmess("注册成功");
                                } else {
                                    toastmess("注册失败");
                                }

                            } else {
                                toastmess("注册失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            toastmess("注册失败");
                        }
                    });
        }
    }

    //初始化地区
    private void initArea() {
        // The asset file is read off the main thread, and the raw text is posted with what = 100.
        // Parsing and all wheel changes then run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = FileUtils.getFromAssets(instance, "provinceandcityandqu.txt");
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = 100;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created on the main thread with no looper argument, so it delivers to the main looper. Only
     * message 100 is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                String result = (String) msg.obj;
                // provinceModels must be set before updateCities, which indexes into it.
                // updateCities fills the cities for the current province, index 0 on first load,
                // and ends by calling updateAreas.
                provinceModels = GsonTools.paraseProvinceModels(result);
                mProvince.setViewAdapter(new ArrayWheelAdapter<ProvinceModel>(instance, provinceModels));
                updateCities();
                updateAreas();
            }
        }
    };

    /**
     * Updates the city wheel
     */
    private void updateCities() {
        // Reads the province at the wheel's current index, so provinceModels must already be
        // loaded.
        int pCurrent = mProvince.getCurrentItem();
        cityModels = provinceModels.get(pCurrent).getCityList();
        // A province with no or an empty city list gets a list holding one placeholder city with
        // an empty name, so updateAreas has a city at index 0 and confirm gives the province alone.
        if (cityModels == null || cityModels.size() == 0) {
            cityModels = new ArrayList<CityModel>();
            cityModels.add(new CityModel());
            cityModels.get(0).setName("");
        }
        // The current province is recorded here so the confirm handler can use it for the address
        // text.
        currentProvinceModel = provinceModels.get(pCurrent);
        mCity.setViewAdapter(new ArrayWheelAdapter<CityModel>(this,
                cityModels));
        // The city wheel is reset to 0 before updateAreas reads its index. An index left over from
        // a longer city list could otherwise run past the new list, for example index 5 against
        // three cities.
        mCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * Updates the area wheel
     */
    private void updateAreas() {
        // Reads the city at the wheel's current index, which updateCities has reset to 0 on a
        // province change.
        int pCurrent = mCity.getCurrentItem();
        districtModels = cityModels.get(pCurrent).getDistrictList();
        // A null district list becomes an empty one, so the adapter and the size checks below
        // work.
        if (districtModels == null) {
            districtModels = new ArrayList<DistrictModel>();
        }
        currentCityModel = cityModels.get(pCurrent);
        mArea.setViewAdapter(new ArrayWheelAdapter<DistrictModel>(this,
                districtModels));
        // When districts exist, the first one becomes current, matching setCurrentItem(0) below.
        // Without districts, a fresh DistrictModel keeps currentDistrictModel non-null for the
        // confirm handler.
        if (districtModels.size() > 0) {
            currentDistrictModel = districtModels.get(0);// 初始化
        } else {
            currentDistrictModel = new DistrictModel();// 初始化
        }
        mArea.setCurrentItem(0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change cascades through updateCities to updateAreas, and a city change
        // rebuilds only the districts. A district change just records the entry at newValue, for
        // example 2 selects districtModels.get(2).
        if (wheel == mProvince) {
            updateCities();
        } else if (wheel == mCity) {
            updateAreas();
        } else if (wheel == mArea) {
            if (districtModels.size() > 0) {
                currentDistrictModel = districtModels.get(newValue);
            } else {
                currentDistrictModel = new DistrictModel();// 初始化
            }
        }
    }


    /**
     * Drives the code button label during the lockout. The interval set by the caller decides how
     * often onTick rewrites it.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Once the time runs out, the button is clickable again and gets its original label
            // back.
            register_yanzhengcodetxt.setClickable(true);
            register_yanzhengcodetxt.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left, for example 45600 ms gives 45.
            register_yanzhengcodetxt.setText((millisUntilFinished) / 1000
                    + "S后重发");
        }
    }
}
