/*
 * Shows a grid of brands loaded from the server. onCreate inflates the layout, binds the grid to
 * an adapter over the shared brandItemBeans list, wires the back button, and then posts to the
 * brandList endpoint. On success the parsed items are appended to that list and the adapter is
 * refreshed. A non-1 result code shows the server message as a toast, and a request failure shows
 * a fixed toast.
 */
package com.valsazo.cdhbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.adapter.BrandGridAdapter;
import com.valsazo.cdhbusiness.bean.BrandItemBean;
import com.valsazo.cdhbusiness.bean.BrandListBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 品牌集
 *
 */
public class BrandActivity extends BaseActivity {
    private GridView ppj_gridview;
    private BrandGridAdapter<BrandItemBean> brandGridAdapter;
    /**
     * The same list object is handed to the adapter in initView, so the fetch callback fills it in
     * place rather than building a new adapter.
     */
    private ArrayList<BrandItemBean> brandItemBeans = new ArrayList<BrandItemBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.band_activity);
        // initView must run first, because inieEvent uses leftbutton and the fetch callback uses
        // brandGridAdapter.
        initView();
        inieEvent();
        getnetdata();
    }

    private void getnetdata() {
        // Without network no request is sent and no message is shown, so the grid stays empty.
        if (appaplication.isOpenNetWork()) {
            // Uses a 60-second timeout.
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/shop/brandList", null, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BrandListBean brandListBean = GsonTools.praseBrandListBean(responseInfo.result);
                    // A code of 1 marks success; a null parse result skips both branches.
                    if (brandListBean != null && brandListBean.getCode() == 1) {
                        ArrayList<BrandItemBean> brandItemBeans = brandListBean.getBrandItemBeans();
                        if (brandItemBeans != null && brandItemBeans.size() > 0) {
                            // The local list shadows the field, so the field is qualified with
                            // BrandActivity.this. Items are appended, so a repeated fetch would
                            // accumulate.
                            BrandActivity.this.brandItemBeans.addAll(brandItemBeans);
                        }
                    } else if (brandListBean != null) {
                        toastmess(brandListBean.getMsg());
                    }
                    // The grid is refreshed even when nothing was added.
                    brandGridAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    toastmess("商品集获取失败");
                }
            });
        }
    }

    private void initView() {
        bartitle = (TextView) this.findViewById(R.id.titlecontent);
        bartitle.setText(R.string.ppj);
        leftbutton = (ImageView) this.findViewById(R.id.titleleft);
        leftbutton.setVisibility(View.VISIBLE);
        ppj_gridview = (GridView) findViewById(R.id.ppj_gridview);
        brandGridAdapter = new BrandGridAdapter<BrandItemBean>(instance, brandItemBeans);
        ppj_gridview.setAdapter(brandGridAdapter);

    }

    private void inieEvent() {
        // The activity itself receives the click and routes it in onClick.
        leftbutton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the back button closes the screen.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.titleleft:
                finish();
                break;
        }
    }
}
