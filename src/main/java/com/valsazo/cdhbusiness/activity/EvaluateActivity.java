/*
 * Collects a customer's rating of one order and posts it to the server. onCreate reads the order
 * number from the launching intent, then initView fills the tag grid and initEvent wires the
 * listeners. The three ScoreLiner listeners write each score into the shared evaluateBean as the
 * user taps. sendComment later reads that bean together with the selection flags in
 * evaluateTagBeans and the remark text. Both the submit button and the back arrow are routed
 * through onClick.
 */
package com.valsazo.cdhbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.adapter.EvaluateTagAdapter;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.EvaluateBean;
import com.valsazo.cdhbusiness.bean.EvaluateTagBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.valsazo.cdhbusiness.intece.OnScoreLinerClickListener;
import com.valsazo.cdhbusiness.view.NoScrollGridView;
import com.valsazo.cdhbusiness.view.ScoreLiner;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class EvaluateActivity extends BaseActivity {
    private ScoreLiner evaluate_mydliner, evaluate_pssdliner, evaluate_psrytdliner;
    private NoScrollGridView evaluate_tgsgrid;
    private EditText evaluate_remarkedit;
    private TextView evaluate_commentbtn;
    private EvaluateTagAdapter<EvaluateTagBean> evaluateTagAdapter;
    /**
     * Fixed labels for the tag grid; initView turns each one into an EvaluateTagBean, so the grid
     * shows them in this array order.
     */
    private String[] tagStrings = {"价格偏高", "包装破损", "库存不足", "有效期不准", "送错货物"};
    /**
     * Shared between the score listeners, which set the three scores, and sendComment, which reads
     * them and rebuilds the tags field. It is created once per activity, so scores stay set across
     * repeated submits.
     */
    private EvaluateBean evaluateBean = new EvaluateBean();
    /**
     * Backing list of the tag grid. The adapter is handed this same list, so the selection flags
     * (isselect 1) set through the grid are what sendComment reads.
     */
    private ArrayList<EvaluateTagBean> evaluateTagBeans = new ArrayList<EvaluateTagBean>();
    /**
     * Order number from the "orderNo" intent extra; getStringExtra yields null when the extra is
     * absent, and the value is posted as it is.
     */
    private String orderNo;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.evaluate_activity);
        // Read before the views and listeners are set up, so orderNo is already set before any
        // submit can be clicked.
        orderNo = getIntent().getStringExtra("orderNo");
        initView();
        initEvent();
    }

    private void initView() {
        bartitle = (TextView) findViewById(R.id.titlecontent);
        bartitle.setText(R.string.nm_evaluate);
        leftbutton = (ImageView) findViewById(R.id.titleleft);
        leftbutton.setVisibility(View.VISIBLE);
        evaluate_mydliner = (ScoreLiner) findViewById(R.id.evaluate_mydliner);
        evaluate_pssdliner = (ScoreLiner) findViewById(R.id.evaluate_pssdliner);
        evaluate_psrytdliner = (ScoreLiner) findViewById(R.id.evaluate_psrytdliner);
        evaluate_tgsgrid = (NoScrollGridView) findViewById(R.id.evaluate_tgsgrid);
        evaluate_remarkedit = (EditText) findViewById(R.id.evaluate_remarkedit);
        evaluate_commentbtn = (TextView) findViewById(R.id.evaluate_commentbtn);
        // Every tag starts unselected (isselect 0), so a submit without any taps on the grid posts
        // no tags parameter.
        for (int i = 0; i < tagStrings.length; i++) {
            EvaluateTagBean evaluateTagBean = new EvaluateTagBean();
            evaluateTagBean.setIsselect(0);
            evaluateTagBean.setTag(tagStrings[i]);
            evaluateTagBeans.add(evaluateTagBean);
        }
        evaluateTagAdapter = new EvaluateTagAdapter<EvaluateTagBean>(instance, evaluateTagBeans);
        evaluate_tgsgrid.setAdapter(evaluateTagAdapter);
    }

    private void initEvent() {
        // The activity itself is the listener; clicks arrive in onClick, which dispatches by view
        // id.
        leftbutton.setOnClickListener(this);
        evaluate_commentbtn.setOnClickListener(this);
        // Each score bar updates only its own field of evaluateBean. A bar that is never touched
        // leaves its field at whatever value EvaluateBean starts with.
        evaluate_mydliner.setOnScoreChangeListener(new OnScoreLinerClickListener() {

            @Override
            public void onScoreChange(int score) {
                evaluateBean.setProductSatisfaction(score);
            }
        });
        evaluate_pssdliner.setOnScoreChangeListener(new OnScoreLinerClickListener() {

            @Override
            public void onScoreChange(int score) {
                evaluateBean.setDeliverySpeed(score);
            }
        });
        evaluate_psrytdliner.setOnScoreChangeListener(new OnScoreLinerClickListener() {

            @Override
            public void onScoreChange(int score) {
                evaluateBean.setServiceAttitudes(score);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick still runs before the id switch here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.evaluate_commentbtn:
                sendComment();
                break;
            default:
                break;
        }
    }

    /**
     * 提交评价
     */
    private void sendComment() {
        // Nothing is sent and no message is shown unless appaplication.isOpenNetWork() returns
        // true.
        if (appaplication.isOpenNetWork()) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
            params.addBodyParameter("loginToken", appaplication.userLogin.getLoginToken());
            params.addBodyParameter("userCode", appaplication.userLogin.getUserCode());
            // Scores are sent as decimal strings through + "", so a score of 4 is posted as "4".
            params.addBodyParameter("productSatisfaction", evaluateBean.getProductSatisfaction() + "");
            params.addBodyParameter("deliverySpeed", evaluateBean.getDeliverySpeed() + "");
            params.addBodyParameter("serviceAttitudes", evaluateBean.getServiceAttitudes() + "");
            // The selected tags, joined with ",", built anew on every send.
            evaluateBean.setTags("");
            for (int i = 0; i < evaluateTagBeans.size(); i++) {
                if (evaluateTagBeans.get(i).getIsselect() == 1) {
                    // A comma is added only when tags already has text. If the second and fourth
                    // tags are selected, the first append sees length 0 and adds no comma, and the
                    // second append sees a non-empty string. The result is the second label, then
                    // a comma, then the fourth label.
                    evaluateBean.setTags(evaluateBean.getTags() + (evaluateBean.getTags().length() > 0 ? "," : "") + evaluateTagBeans.get(i).getTag());
                }
            }
            // Tags and remark are optional: each is added only when non-empty. The scores,
            // credentials and orderNo are always added.
            if (!StringUtils.isEmpty(evaluateBean.getTags())) {
                params.addBodyParameter("tags", evaluateBean.getTags());
            }
            if (!StringUtils.isEmpty(evaluate_remarkedit.getText().toString())) {
                params.addBodyParameter("remark", evaluate_remarkedit.getText().toString());
            }
            params.addBodyParameter("orderNo", orderNo);

            // Creates a new HttpUtils with a 60000 ms timeout for each submit.
            HttpUtils httpUtils = new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url) + "/api/v1/customer/ordersCommentCheck", params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    // A null parse result shows no message. For code 1 a success toast is followed
                    // by the server's msg toast. The activity stays open in every case.
                    BackMessageBean messageBean = GsonTools.parseMessage(arg0.result);
                    if (messageBean != null) {
                        if (messageBean.getCode() == 1) {
                            toastmess("评价成功");
                        }
                        toastmess(messageBean.getMsg());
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
                    // Network or HTTP errors show a single fixed failure toast, and the server's
                    // message is not shown.
                    toastmess("提交评价失败");
                }
            });
        }
    }
}
