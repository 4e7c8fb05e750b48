/*
 * Application object that holds state shared by all screens: the logged-in user, a service phone
 * fetched once at start-up, a cart flag, and the list of open activities. Screens add themselves
 * through addActivity, and either finishactivitys or exit closes them all. It also provides a
 * network check that shows a toast on failure and a dp-to-px helper.
 */
package com.valsazo.cdhbusiness;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Process;
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.bean.ServicePhoneBean;
import com.valsazo.cdhbusiness.bean.UserLogin;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * @Decription: 应用：当前用户、打开的界面列表、客服电话
 */
public class MyAppaplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before that point.
     */
    private static MyAppaplication instance;
    // 当前登录用户，未登录时是空的 UserLogin
    public UserLogin userLogin = new UserLogin();
    // 客服电话
    public String servicePhone = "";
    // 购物车允许低于起订金额下单
    public boolean isbuy;
    /**
     * Holds the registered activities until removeActivity or finishactivitys drops them.
     */
    private ArrayList<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        getServicePhone();
    }

    public static MyAppaplication getInstance() {
        return instance;
    }

    private void getServicePhone() {
        // Uses a 60000 ms timeout. The reply arrives asynchronously, so servicePhone keeps its
        // initial value until the request succeeds.
        HttpUtils httpUtils = new HttpUtils(60000);
        httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/common/serviceTel", null,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ServicePhoneBean servicePhoneBean = GsonTools.parseServicePhoneBean(responseInfo.result);
                        // Only a code of 1 updates the phone; any other code, or a failure, leaves
                        // it unchanged.
                        if (servicePhoneBean.getCode() == 1) {
                            servicePhone = servicePhoneBean.getServiceTel();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有界面
     */
    public void finishactivitys() {
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped, so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared afterwards, so later registrations start from an empty list.
        activities.clear();
    }

    /**
     * 退出程序
     */
    public void exit() {
        finishactivitys();
        Process.killProcess(Process.myPid());
    }

    public boolean isOpenNetWork() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the toast is shown and false is returned. With an active
        // network, the result is whether it is available, and no toast is shown.
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * dp 转 px
     */
    public int dipToPx(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, which is 5 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
