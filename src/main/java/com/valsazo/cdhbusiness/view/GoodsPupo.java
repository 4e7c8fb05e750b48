/*
 * A full-screen popup for choosing a product variant and a quantity. It shows the unit price and
 * the total, then either adds the item to the cart (type 1), buys it at once (type 2) or changes
 * an existing cart line (type 3). The bean's nub, productNo and orderPrice are shared state: the
 * minus and plus buttons, the quantity text watcher and the variant grid all change them, and the
 * price texts and the bottom button are redrawn from them. In type 2, initType2 compares the order
 * total with the user's minimum delivery amount after each change and greys out the button while
 * the total is below it. The bottom button posts the bean's current values, together with the
 * user's credentials, to a cart endpoint.
 */
package com.valsazo.cdhbusiness.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.activity.ConfirmOrderActivity;
import com.valsazo.cdhbusiness.activity.LoginActiivty;
import com.valsazo.cdhbusiness.adapter.GoodsSubProAdapter;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.GoodsSubProBean;
import com.valsazo.cdhbusiness.bean.JoinCartBean;
import com.valsazo.cdhbusiness.bean.PupoGoodsBean;
import com.valsazo.cdhbusiness.bean.UserLogin;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.valsazo.cdhbusiness.intece.OnShopCartPopuFinishListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 商品选择弹窗
 */
public class GoodsPupo extends PopupWindow {

    /**
     * Formats money to two decimal places, so 3 × 5.5 = 16.5 is shown as "16.50"; DecimalFormat
     * rounds half-even by default.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    private Context context;
    /**
     * Inflated only while null, so a repeated initView call reuses the same content view instead
     * of inflating a new one.
     */
    private View joinpupoView;
    SimpleDraweeView popu_goods_img;
    ImageView pupo_deletimg;
    TextView pupo_pricetxt, pupo_titletxt, pupo_gridviewtoptxt, pupo_goodstotalnub_txt, pupo_bottom_txt;
    NoScrollGridView pupo_gridview;
    ImageView pupo_less_img, pupo_plus_img;
    EditText pupo_goodsnub_txt;
    TextView pupo_goodstotalprice_txt;
    /**
     * The popup changes this bean in place through setNub, setProductNo and setOrderPrice, so
     * whoever holds the same object sees the chosen quantity and variant.
     */
    private PupoGoodsBean pupoGoodsBean;
    /**
     * Taken from the bean once in the constructor; setPupoGoodsBean does not refresh this list or
     * the grid.
     */
    ArrayList<GoodsSubProBean> goodsSubProBeans;
    GoodsSubProAdapter<GoodsSubProBean> goodsSubProAdapter;
    private UserLogin userLogin;
    /**
     * Selects the mode: 1 adds to the cart, 2 buys now with the minimum-amount check, 3 edits a
     * cart line. Any other value keeps the layout's bottom text, and clicking the button does
     * nothing.
     */
    private int type;
    /**
     * Optional; it is called only after a successful changeCartItem request, which means only in
     * type 3.
     */
    private OnShopCartPopuFinishListener onShopCartPopuFinishListener;
    /**
     * 订单金额
     */
    private double all_price = 0;
    /**
     * 差价
     */
    private double diff_price = 0;
    /**
     * 起订费用
     */
    private Double limit_price = (double) 0;

    /**
     * pupoGoodsBean must be non-null because its sub-product list is read here. All fields are
     * assigned before initView runs because initView reads context, userLogin and type straight
     * away.
     */
    public GoodsPupo(Context context, PupoGoodsBean pupoGoodsBean, UserLogin userLogin, int type) {
        this.pupoGoodsBean = pupoGoodsBean;
        this.context = context;
        this.userLogin = userLogin;
        this.type = type;
        this.goodsSubProBeans = pupoGoodsBean.getGoodsSubProBeans();
        initView();
    }

    public PupoGoodsBean getPupoGoodsBean() {
        return pupoGoodsBean;
    }

    /**
     * Replaces only the reference; the views that initView already filled are not redrawn.
     */
    public void setPupoGoodsBean(PupoGoodsBean pupoGoodsBean) {
        this.pupoGoodsBean = pupoGoodsBean;
    }

    private void initView() {
        if (joinpupoView == null)
            joinpupoView = LayoutInflater.from(context).inflate(R.layout.shopcar_confirmgoods_popu, null);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Gives the full-screen window a translucent dark backdrop behind the popup content.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setContentView(joinpupoView);
        popu_goods_img = (SimpleDraweeView) joinpupoView.findViewById(R.id.popu_goods_img);
        pupo_deletimg = (ImageView) joinpupoView.findViewById(R.id.pupo_deletimg);
        pupo_pricetxt = (TextView) joinpupoView.findViewById(R.id.pupo_pricetxt);
        pupo_titletxt = (TextView) joinpupoView.findViewById(R.id.pupo_titletxt);
        pupo_gridview = (NoScrollGridView) joinpupoView.findViewById(R.id.pupo_gridview);
        pupo_less_img = (ImageView) joinpupoView.findViewById(R.id.pupo_less_img);
        pupo_goodsnub_txt = (EditText) joinpupoView.findViewById(R.id.pupo_goodsnub_txt);
        pupo_plus_img = (ImageView) joinpupoView.findViewById(R.id.pupo_plus_img);
        pupo_goodstotalprice_txt = (TextView) joinpupoView.findViewById(R.id.pupo_goodstotalprice_txt);
        pupo_gridviewtoptxt = (TextView) joinpupoView.findViewById(R.id.pupo_gridviewtoptxt);
        pupo_goodstotalnub_txt = (TextView) joinpupoView.findViewById(R.id.pupo_goodstotalnub_txt);
        pupo_bottom_txt = (TextView) joinpupoView.findViewById(R.id.pupo_bottom_txt);
        // Sets the first label and look of the bottom button; type 2 takes its text from the
        // minimum-amount check instead.
        switch (type) {
            case 1:
                pupo_bottom_txt.setText(context.getString(R.string.joincar));
                pupo_bottom_txt.setBackgroundResource(R.drawable.button_tran_green_gray);
                break;
            case 2:
                initType2();
                break;
            case 3:
                pupo_bottom_txt.setText(context.getString(R.string.ok));
                pupo_bottom_txt.setBackgroundResource(R.drawable.button_tran_green_gray);
                break;
        }
        // The watcher is attached before the quantity text is set below, so that first setText
        // already runs onTextChanged and stores the bean's quantity.
        pupo_goodsnub_txt.addTextChangedListener(nubTextWatcher);
        popu_goods_img.setImageURI(Uri.parse(pupoGoodsBean.getPic()));
        pupo_deletimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        pupo_pricetxt.setText(context.getString(R.string.rmb) + pupoGoodsBean.getOrderPrice());
        pupo_titletxt.setText(pupoGoodsBean.getTitle());
        pupo_less_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only decrements while nub is at least 1, so the minus button can bring it down
                // to 0 but not below. The setText that follows then fires the watcher, which
                // handles "0".
                if (pupoGoodsBean.getNub() >= 1) {
                    pupoGoodsBean.setNub(pupoGoodsBean.getNub() - 1);
                    // This setText re-enters nubTextWatcher, which reads the same number back from
                    // the field.
                    pupo_goodsnub_txt.setText("" + pupoGoodsBean.getNub());
                    pupo_goodstotalprice_txt.setText(context.getString(R.string.rmb) + df.format(pupoGoodsBean
                            .getNub() *
                            pupoGoodsBean
                            .getOrderPrice()));
                    pupo_goodstotalnub_txt.setText(context.getString(R.string.gong) + pupoGoodsBean.getNub() +
                            context
                                    .getString
                                            (R.string.jian));
                }
                // Runs on every minus click, even when nub was already 0, so the type 2 button
                // always reflects the current total.
                initType2();
            }
        });
        pupo_goodsnub_txt.setText("" + pupoGoodsBean.getNub());
        pupo_plus_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plus button has no upper limit; the new total is nub × orderPrice, for
                // example 4 × 5.50 = "22.00".
                pupoGoodsBean.setNub(pupoGoodsBean.getNub() + 1);
                pupo_goodsnub_txt.setText("" + pupoGoodsBean.getNub());
                pupo_goodstotalprice_txt.setText(context.getString(R.string.rmb) + df.format(pupoGoodsBean.getNub() *
                        pupoGoodsBean
                                .getOrderPrice()));
                pupo_goodstotalnub_txt.setText(context.getString(R.string.gong) + pupoGoodsBean.getNub() +
                        context
                                .getString
                                        (R.string.jian));
                initType2();
            }
        });
        pupo_goodstotalprice_txt.setText(context.getString(R.string.rmb) + df.format(pupoGoodsBean.getNub() *
                pupoGoodsBean.getOrderPrice()));
        // The quantity label is built as the "gong" string, the number, then the "jian" string.
        pupo_goodstotalnub_txt.setText(context.getString(R.string.gong) + pupoGoodsBean.getNub() + context
                .getString(R.string.jian));

        // Marks as selected the variant whose productNo equals the bean's productNo and clears all
        // the others. The bean's productNo must be non-null for equals.
        if (goodsSubProBeans != null && goodsSubProBeans.size() > 0) {
            pupo_gridviewtoptxt.setVisibility(View.VISIBLE);
            for (int i = 0; i < goodsSubProBeans.size(); i++) {
                if (pupoGoodsBean.getProductNo().equals(goodsSubProBeans.get(i).getProductNo())) {
                    goodsSubProBeans.get(i).setIsSelect(1);
                } else {
                    goodsSubProBeans.get(i).setIsSelect(0);
                }
            }
            goodsSubProAdapter = new GoodsSubProAdapter<GoodsSubProBean>(context, goodsSubProBeans);
            pupo_gridview.setAdapter(goodsSubProAdapter);
        } else {
            // With no variants the grid gets no adapter and shows no items, so its click listener
            // below is never triggered.
            pupo_gridviewtoptxt.setVisibility(View.GONE);
        }
        pupo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a variant switches the product number and the unit price but keeps the
                // quantity. For example, with nub 2 and a new price of 7.00, the total becomes
                // "14.00".
                pupoGoodsBean.setProductNo(goodsSubProBeans.get(i).getProductNo());
                for (int j = 0; j < goodsSubProBeans.size(); j++) {
                    if (j == i) {
                        goodsSubProBeans.get(j).setIsSelect(1);
                        pupoGoodsBean.setOrderPrice(goodsSubProBeans.get(j).getOrderPrice());
                        pupo_pricetxt.setText(context.getString(R.string.rmb) + pupoGoodsBean.getOrderPrice());
                        pupo_goodstotalprice_txt.setText(context.getString(R.string.rmb) + df.format(pupoGoodsBean
                                .getNub()
                                *
                                pupoGoodsBean
                                        .getOrderPrice()));
                    } else {
                        goodsSubProBeans.get(j).setIsSelect(0);
                    }
                    // Runs once for each list entry. Only the iteration for the clicked entry
                    // changes the price, so after the loop the check reflects the new price.
                    initType2();
                }

                // Redraws the grid so that the new isSelect flags show which variant is
                // highlighted.
                goodsSubProAdapter.notifyDataSetChanged();
            }
        });
        // Registering a click listener marks the view clickable, so initType2 is run again after
        // it to keep a below-minimum buy-now button unclickable.
        pupo_bottom_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 1 and 2 both create a new cart line through joinCrat; only type 3 changes
                // an existing line through modifyCrat.
                switch (type) {
                    case 1:
                    case 2:
                        joinCrat();
                        break;
                    case 3:
                        modifyCrat();
                        break;
                }
            }
        });
        initType2();
    }

    /**
     * 判断金额是否满足起订标准
     */
    private void initType2() {
        // Other types return at once; their button state is set in initView and in the quantity
        // watcher.
        if (type == 2) {
            // Only for type 2 (buy now). The delivery amount must hold a parsable number. Example:
            // minimum 20, 3 × 5.50 = 16.50, shortfall "3.50" shown and the button made unclickable;
            // at 4 × 5.50 = 22.00 it turns green and clickable.
            limit_price = Double.parseDouble(userLogin.getDeliveryAmount());
            // Reads the bean's current nub and orderPrice, so callers must update the bean before
            // calling this for the check to see the change.
            all_price = pupoGoodsBean.getNub() * pupoGoodsBean.getOrderPrice();
            diff_price = limit_price - all_price;
            if (diff_price > 0) {
                pupo_bottom_txt.setText(context.getString(R.string.haicha) + context.getString(R.string.rmb) +
                        df.format(diff_price) + context.getString(R.string.qiding));
                pupo_bottom_txt.setBackgroundResource(R.drawable.button_tran_gray_gray);
                pupo_bottom_txt.setClickable(false);
            } else {
                pupo_bottom_txt.setText(context.getString(R.string.buycurrent));
                pupo_bottom_txt.setBackgroundResource(R.drawable.button_tran_green_gray);
                pupo_bottom_txt.setClickable(true);
            }
        }
    }

    /**
     * Fires on every edit of the quantity field, including the programmatic setText calls made by
     * the minus and plus buttons and by initView.
     */
    TextWatcher nubTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Reads the field itself rather than charSequence; both hold the same text when
            // onTextChanged runs.
            String goods_nub_str = pupo_goodsnub_txt.getText().toString().trim();
            // An empty field, for example while the user clears it to type a new number, changes
            // neither nub nor the button.
            if (!StringUtils.isEmpty(goods_nub_str)) {
                initType2();
                if (Integer.parseInt(goods_nub_str) > 0) {
                    // Only positive values are stored, so typing 0 leaves the bean's nub at its
                    // previous value.
                    pupoGoodsBean.setNub(Integer.parseInt(goods_nub_str));
                    pupo_goodstotalprice_txt.setText(context.getString(R.string.rmb) + df.format(pupoGoodsBean
                            .getNub()
                            *
                            pupoGoodsBean
                                    .getOrderPrice()));
                    pupo_goodstotalnub_txt.setText(context.getString(R.string.gong) + pupoGoodsBean.getNub() +
                            context.getString(R.string.jian));
                    if (type != 2) {//数量恢复后按钮也恢复（类型2由initType2判断）
                        pupo_bottom_txt.setText(context.getString(type == 1 ? R.string.joincar : R.string.ok));
                        pupo_bottom_txt.setBackgroundResource(R.drawable.button_tran_green_gray);
                        pupo_bottom_txt.setClickable(true);
                    }
                    // Runs after nub has been updated, so the type 2 button now reflects the
                    // quantity just typed.
                    initType2();//重新判断是否满足起订标准
                } else {
                    // In every type, a quantity of 0 greys out and disables the button and shows
                    // the whole minimum as the shortfall. The Double is concatenated without the
                    // formatter, so a delivery amount of "20" appears as "20.0".
                    limit_price = Double.parseDouble(userLogin.getDeliveryAmount());
                    pupo_bottom_txt.setText(context.getString(R.string.haicha) + context.getString(R.string.rmb) +
                            limit_price + context.getString(R.string.qiding));
                    pupo_bottom_txt.setBackgroundResource(R.drawable.button_tran_gray_gray);
                    pupo_bottom_txt.setClickable(false);
                    Toast.makeText(context, "数量需大于0", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    //加入购物车
    private void joinCrat() {
        // isOpenNetWork shows its own toast when there is no active network, so nothing more is
        // reported here.
        if (isOpenNetWork()) {
            // A user without a customer id is sent to the login screen instead of sending the
            // request, and the popup stays open.
            if (StringUtils.isEmpty(userLogin.getCusId())) {
                Intent intent = new Intent(context, LoginActiivty.class);
                context.startActivity(intent);
            } else {
                // The body carries the bean's values at click time: the selected variant and the
                // quantity in the field.
                RequestParams params = new RequestParams();
                params.addBodyParameter("productNo", "" + pupoGoodsBean.getProductNo());
                params.addBodyParameter("quantity", "" + pupoGoodsBean.getNub());
                params.addBodyParameter("cusId", userLogin.getCusId());
                params.addBodyParameter("loginToken", userLogin.getLoginToken());
                params.addBodyParameter("userCode", userLogin.getUserCode());

                // Request timeout of 60000 ms, that is 60 seconds.
                HttpUtils http = new HttpUtils(60000);
                // The base address comes from a string resource; the path selects the add-to-cart
                // action.
                http.send(HttpRequest.HttpMethod.POST, context.getString(R.string.Url) + "/api/v1/customer/addIntoCart",
                        params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JoinCartBean joinCartBean = GsonTools.parseJoinCartBean(responseInfo.result);
                                // A response code of 1 means success; a missing or unparsable body
                                // falls through to the error toast.
                                if (joinCartBean != null && joinCartBean.getCode() == 1) {
                                    // Only types 1 and 2 reach this point, because the bottom
                                    // button sends type 3 to modifyCrat.
                                    switch (type) {
                                        case 1:
                                            dismiss();
                                            Toast.makeText(context, context.getString(R.string.addshopcart_success), Toast
                                                    .LENGTH_SHORT).show();
                                            break;
                                        case 2:
                                            dismiss();
                                            Intent intent = new Intent(context, ConfirmOrderActivity.class);
                                            ArrayList<String> itemids = new ArrayList<>();
                                            // The new cart line's id is passed as a one-element
                                            // list under "itemIds", the same shape the order
                                            // confirmation screen takes for a cart selection.
                                            itemids.add("" + joinCartBean.getCartId());
                                            intent.putExtra("itemIds", itemids);
                                            context.startActivity(intent);
                                            break;

                                    }
                                } else {
                                    // Shows the server's own message when the body could be
                                    // parsed, otherwise a generic data error.
                                    Toast.makeText(context, joinCartBean != null ? joinCartBean.getMsg() : "数据出错",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Network or HTTP failures only show a toast; the popup stays open
                                // so the user can try again.
                                Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    /**
     * 编辑 购物车商品
     */
    private void modifyCrat() {
        if (isOpenNetWork()) {
            if (StringUtils.isEmpty(userLogin.getCusId())) {
                Intent intent = new Intent(context, LoginActiivty.class);
                context.startActivity(intent);
            } else {
                RequestParams params = new RequestParams();
                // cartItemId names the existing line. productNo may differ from the one originally
                // in the cart if the user picked another variant in the grid.
                params.addBodyParameter("cartItemId", "" + pupoGoodsBean.getCartItemId());
                params.addBodyParameter("productNo", "" + pupoGoodsBean.getProductNo());
                params.addBodyParameter("quantity", "" + pupoGoodsBean.getNub());
                params.addBodyParameter("cusId", userLogin.getCusId());
                params.addBodyParameter("loginToken", userLogin.getLoginToken());
                params.addBodyParameter("userCode", userLogin.getUserCode());

                HttpUtils http = new HttpUtils(60000);
                http.send(HttpRequest.HttpMethod.POST, context.getString(R.string.Url) + "/api/v1/customer/changeCartItem"
                        , params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                BackMessageBean backMessageBean = GsonTools.parseMessage(responseInfo.result);
                                if (backMessageBean != null && backMessageBean.getCode() == 1) {
                                    // Dismisses first, then notifies the listener so the caller
                                    // can reload its cart after the line has changed.
                                    dismiss();
                                    if (onShopCartPopuFinishListener != null) {
                                        onShopCartPopuFinishListener.onShopCartPopuFinish();
                                    }
                                } else {
                                    Toast.makeText(context, backMessageBean != null ? backMessageBean.getMsg() : "数据出错",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }


    /**
     * Returns true only when an active network exists and reports itself available. The toast is
     * shown only when there is no active network at all.
     */
    public boolean isOpenNetWork() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Used only by type 3: it is called after a cart line has been changed successfully.
     */
    public void setShopCartPopuFinishListener(OnShopCartPopuFinishListener onShopCartPopuFinishListener) {
        this.onShopCartPopuFinishListener = onShopCartPopuFinishListener;
    }
}
