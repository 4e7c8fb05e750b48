/*
 * Lists the user's saved collection entries and lets them delete one. getnetdata posts the session
 * identifiers to the collection endpoint from onCreate and hands the raw body to handler as
 * message 1. The handler parses it and, on code 1 with a non-empty list, builds a
 * MyCollectionAdapter and registers this activity as its delete listener. A delete from the
 * adapter arrives in onCollectionDelectListener, which looks up the colId at that position and
 * calls delect. On a successful reply the item is removed from myCollectionItems and the adapter
 * is notified.
 */
package com.valsazo.cdhbusiness.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.adapter.MyCollectionAdapter;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.MyCollectionItem;
import com.valsazo.cdhbusiness.bean.MyCollectionListBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.intece.OnCollectionDelectListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 我的收藏
 *
 */
public class MyCollectionActivity extends BaseActivity implements OnCollectionDelectListener {

    private ListView my_collection_list;
    /**
     * Backing list for the screen. It is replaced by the parsed list on a successful load and
     * shrunk in place by delect.
     */
    private ArrayList<MyCollectionItem> myCollectionItems = new ArrayList<>();

    /**
     * Created only when a load returns a non-empty list; until then it is null and no delete
     * listener is registered.
     */
    private MyCollectionAdapter<MyCollectionItem> myCollectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collection_activity);
        initeView();
        initEvent();
        getnetdata();
    }

    private void getnetdata() {
        if (appaplication.isOpenNetWork()) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
            requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
            requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/collection", requestParams, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The raw body is passed through handler rather than parsed here, and what = 1
                    // selects the parsing branch.
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = responseInfo.result;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    toastmess("获取收藏信息失败");
                }
            });
        }

    }

    private void initEvent() {
        leftbutton.setOnClickListener(this);
    }

    /**
     * A Handler built with no Looper argument binds to the thread that creates it, here the main
     * thread during activity construction, so handleMessage can update the ListView.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MyCollectionListBean myCollectionListBean = GsonTools.praseMyCollectionListBean(msg.obj.toString());
                    if (myCollectionListBean != null) {
                        if (myCollectionListBean.getCode() == 1) {
                            // The field now points to the server's list. A null or empty list
                            // leaves the ListView without a new adapter.
                            myCollectionItems = myCollectionListBean.getMyCollectionItems();
                            if (myCollectionItems != null && myCollectionItems.size() > 0) {
                                myCollectionAdapter = new MyCollectionAdapter<>(instance, myCollectionItems);
                                my_collection_list.setAdapter(myCollectionAdapter);
                                // Registered after setAdapter; the adapter calls back
                                // onCollectionDelectListener with a row position.
                                myCollectionAdapter.setonCollectionListener(MyCollectionActivity.this);
                            }
                        }
                    }
                    break;
                case 2:
                    getnetdata();
                    break;
            }
        }
    };

    /**
     * Deletes on the server by colId, and removes the item that was at position at the tap locally
     * only after code 1, wherever it stands in myCollectionItems when the response arrives.
     */
    protected void delect(int colId, final int position) {

        if (appaplication.isOpenNetWork()) {
            // position comes from the adapter's row and must be a valid index into
            // myCollectionItems at the moment of the tap.
            final MyCollectionItem item = myCollectionItems.get(position);
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("cusId", appaplication.userLogin.getCusId());
            requestParams.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
            requestParams.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            // colId is appended to an empty string so it is sent as text.
            requestParams.addBodyParameter("colId", colId + "");
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/delCollectionCheck", requestParams, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BackMessageBean backMessageBean = GsonTools.parseMessage(responseInfo.result);
                    if (backMessageBean != null) {
                        if (backMessageBean.getCode() == 1) {
                            toastmess("删除成功");
                            // remove(Object) deletes the first element that equals the captured
                            // item, not the element at an index.
                            myCollectionItems.remove(item);
                            // Runs after the removal so the rows are refreshed from the changed
                            // data.
                            myCollectionAdapter.notifyDataSetChanged();
                        } else {
                            toastmess(backMessageBean.getMsg());
                        }
                    } else {
                        toastmess("删除收藏失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    toastmess("删除收藏失败");
                }
            });

        }
    }

    private void initeView() {
        bartitle = (TextView) findViewById(R.id.titlecontent);
        bartitle.setText(getString(R.string.my_collection));
        leftbutton = (ImageView) findViewById(R.id.titleleft);
        leftbutton.setVisibility(View.VISIBLE);
        my_collection_list = (ListView) findViewById(R.id.my_collection_list);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.titleleft:
                finish();
                break;
        }
    }

    @Override
    public void onCollectionDelectListener(int position) {
        // Turns the adapter's row position into the server-side colId, reading the entry from
        // myCollectionItems at that position.
        delect(myCollectionItems.get(position).getColId(), position);
    }
}
