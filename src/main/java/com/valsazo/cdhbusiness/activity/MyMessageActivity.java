/*
 * Shows the user's messages in a pull-to-refresh list, fetched page by page from the notifyList
 * endpoint. onResume starts a refresh, and pulling up calls onLoadMore; both paths go through
 * getnetdata. getnetdata posts the login fields and page number, then merges the parsed page into
 * messageItemBeans and notifies the adapter. currentpage is shared across these paths: the refresh
 * path sets it to 1, load-more raises it, a successful response with more pages sets it to the
 * server's page, and a failure lowers it again.
 */
package com.valsazo.cdhbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.adapter.MyMessageAdapter;
import com.valsazo.cdhbusiness.bean.MyMessageItemBean;
import com.valsazo.cdhbusiness.bean.MyMessageListBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.view.PullListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class MyMessageActivity extends BaseActivity implements PullListView.IXListViewListener {
	private MyMessageAdapter<MyMessageItemBean> messageAdapter;
	/**
	 * Page number sent as curPage; starts at 1.
	 */
	private int currentpage = 1;
	/**
	 * Rows shown by messageAdapter; entries are cleared or appended here and the adapter is then
	 * notified.
	 */
	private ArrayList<MyMessageItemBean> messageItemBeans = new ArrayList<MyMessageItemBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_activity);
		initView();
		initEvent();
	}

	private void initView() {
		bartitle = (TextView) findViewById(R.id.titlecontent);
		bartitle.setText(getString(R.string.mynews));
		leftbutton = (ImageView) findViewById(R.id.titleleft);
		leftbutton.setVisibility(View.VISIBLE);

		pullListView = (PullListView) findViewById(R.id.mymessage_list);
		pullListView.mHeaderView.setVisiableHeight(appaplication.dipToPx(60));
		// 2: header shown in refreshing state
		pullListView.mHeaderView.setState(2);
		pullListView.setXListViewListener(this);
		pullListView.mFooterView.hide();
		// Load-more stays off until a response reports that more pages exist.
		pullListView.setPullLoadEnable(false);
		messageAdapter = new MyMessageAdapter<MyMessageItemBean>(instance, messageItemBeans);
		pullListView.setAdapter(messageAdapter);

	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 each time the screen returns to the front, so the list is rebuilt
		// rather than kept.
		onRefresh1();
	}
	private void initEvent() {
		// The click reaches onClick, which calls the base class handler before checking for the
		// back button.
		leftbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.titleleft) {
			finish();
		}
	}

	private void getnetdata() {
        // Without a network no request is sent; the header and footer are stopped and a load-more
        // page is stepped back.
        if (appaplication.isOpenNetWork()) {
            RequestParams params = new RequestParams();
            // The credentials come from appaplication.userLogin, which is read here without a null
            // check.
            params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
            params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
            params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            params.addBodyParameter("curPage", currentpage + "");//当前页码
            // 60000 is the timeout in milliseconds passed to the HttpUtils constructor.
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/notifyList", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                	// stop() runs before parsing, so the header and footer are reset whatever the
                	// response holds.
                	stop();
                    MyMessageListBean myMessageListBean=GsonTools.praseMyMessageListBean(responseInfo.result);
                    if (myMessageListBean!=null) {
                    	if (myMessageListBean.getCode()==1) {
    						// Page 1 replaces the list and other pages append to it. A response that
    						// fails to parse or has a code other than 1 keeps the list as it was.
    						if (currentpage == 1) {
    							messageItemBeans.clear();
    						}
                    		ArrayList<MyMessageItemBean> beans=myMessageListBean.getMessageItemBeans() ;
    						if (beans!=null&&beans.size()>0) {
								messageItemBeans.addAll(beans);
							}
    						// Example: curPage 2 with totalPage 5 shows the footer, enables
    						// load-more and sets currentpage to 2, while curPage 5 of 5 turns
    						// load-more off and hides the footer.
    						if (myMessageListBean.getCurPage()<myMessageListBean.getTotalPage()) {
    							pullListView.mFooterView.show();
    							pullListView.setPullLoadEnable(true);
    							// Taking the server's page means the next onLoadMore asks for that
    							// page plus one.
    							currentpage=myMessageListBean.getCurPage();
    						}else {
    							pullListView.setPullLoadEnable(false);
    							pullListView.mFooterView.hide();
    						}
						}
					}
                    // Runs on every success, including a parse failure.
                    messageAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    toastmess("获取信息失败");
                    stop();
                    if (currentpage > 1) {// 加载失败的页下次重新加载
                        currentpage--;
                    }
                }
            });
        } else {
            stop();
            if (currentpage > 1) {
                currentpage--;
            }
        }
    }
	@Override
	public void onRefresh1() {
		// Resetting to 1 makes the next successful response clear the list before adding rows.
		currentpage = 1;
		getnetdata();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request is sent, and stepped back if the request fails or
		// cannot be sent.
		currentpage++;
		getnetdata();
	}
	
}
