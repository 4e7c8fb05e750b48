/*
 * A full-screen dimmed popup lets the user pick one spec of a goods item and a quantity, then
 * posts them to the add-to-cart endpoint. initView binds the layout, preselects the first spec and
 * wires the grid, counter and close controls. Those handlers keep specNo, price, specname and nub
 * current, and joinChart reads them when the join-cart text is tapped. On a server success, the
 * caller's cart list and the goods item's count are updated in place before the finish listener
 * fires. The popup dismisses after any server response or request failure.
 */
package com.valsazo.cdhbusiness.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.adapter.GoodsSpecAdapter;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.GoodsBean;
import com.valsazo.cdhbusiness.bean.GoodsSubProBean;
import com.valsazo.cdhbusiness.bean.ShopCartItemBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.intece.OnGoodsSpecPopuFinishListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class GoodsSpecPopu extends PopupWindow {
    private      Context                     context;
    private      FrameLayout                 goods_spec_rootfram;
    private      View                        joinpupoView;
    private      LinearLayout                goods_spec_liner;
    private      TextView                    goods_spec_titletxt;
    private      NoScrollGridView            goods_spec_pupo_gridview;
    private      TextView                    goods_spec_hasselecttxt;
    private      TextView                    goods_spec_pricetxt;
    private      FrameLayout                 pupo_deletfram;
    private      TextView                    goods_spec_joincart_txt;
    private      GoodsBean                   goodsItemBean;
    private      ArrayList<GoodsSubProBean>  goodsSpecBeans    =            new ArrayList<GoodsSubProBean>();
    private      GoodsSpecAdapter<GoodsSubProBean> goodsSpecAdapter;
    /**
     * The currently chosen spec's product number, set by the preselection in initView and by grid
     * clicks, and sent by joinChart.
     */
    private      String                      specNo;
    private      double                      price;
    private      String                      specname;
    /**
     * Quantity to add; starts at 1, and the minus button never takes it below 1.
     */
    private      int                         nub               =          1;
    private      TextView                    goods_spec_popu_nubtxt;
    private      ImageView                   goods_spec_popu_lessimg;
    private      ImageView                   goods_spec_popu_plusimg;
    /**
     * The caller's cart list, held by reference; a successful add either changes an entry's
     * quantity or appends a new entry to it.
     */
    private      ArrayList<ShopCartItemBean> shopCartItemBeans;
    /**
     * Cart entry whose product number matches specNo, looked up by joinChart; null means the spec
     * is not yet in the cart.
     */
    private      ShopCartItemBean            itemBean          =            null;
    private      String                      userCode;
    private      String                      cusId;
    private      String                      loginToken;
    private      OnGoodsSpecPopuFinishListener   onGoodsSpecPopuFinishListener;



    /**
     * initView runs immediately and reads goodsItemBean's spec list and title, so goodsItemBean
     * must not be null here.
     */
    public     GoodsSpecPopu(Context context,GoodsBean goodsItemBean,ArrayList<ShopCartItemBean> shopCartItemBeans,String cusId,String loginToken,String userCode){
        this.context=context;
        this.goodsItemBean=goodsItemBean;
        this.shopCartItemBeans= shopCartItemBeans;
        this.cusId=cusId;
        this.loginToken=loginToken;
        this.userCode=userCode;
        initView();
    }


    private void initView()  {
        // Inflates the layout only if no content view exists yet, so a repeated initView reuses
        // the same view.
        if(joinpupoView==null){
            joinpupoView= LayoutInflater.from(context).inflate(R.layout.goods_spec_popu,null);
        }
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(false);//popu不获取焦点
        // 0xb0000000 is an ARGB colour: partly transparent black that dims the screen behind the
        // panel.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setContentView(joinpupoView);
        goods_spec_titletxt=(TextView)joinpupoView.findViewById(R.id.goods_spec_titletxt);
        goods_spec_pupo_gridview=(NoScrollGridView)joinpupoView.findViewById(R.id.goods_spec_pupo_gridview);
        goods_spec_hasselecttxt=(TextView) joinpupoView.findViewById(R.id.goods_spec_hasselecttxt);
        goods_spec_pricetxt=(TextView) joinpupoView.findViewById(R.id.goods_spec_pricetxt);
        goods_spec_joincart_txt=(TextView)joinpupoView.findViewById(R.id.goods_spec_joincart_txt);
        pupo_deletfram=(FrameLayout)joinpupoView.findViewById(R.id.pupo_deletfram);
        goods_spec_liner=(LinearLayout) joinpupoView.findViewById(R.id.goods_spec_liner);
        goods_spec_rootfram=(FrameLayout) joinpupoView.findViewById(R.id.goods_spec_rootfram);
        // A touch outside goods_spec_liner's bounds on the screen closes the popup. Returning true
        // consumes every touch on the root frame.
        goods_spec_rootfram.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Both the panel position and the touch use raw screen coordinates, so they
                // compare in the same frame. For example, with the panel at left 40 and width 400,
                // a touch at x 30 or x 450 dismisses and x 200 does not, provided y is inside the
                // panel.
                int locations[]=new int[2];
                int left=0;
                int top=0;
                goods_spec_liner.getLocationOnScreen(locations);
                left=locations[0];
                top=locations[1];
                if(motionEvent.getRawX()<left|| motionEvent.getRawX()>left+goods_spec_liner.getWidth()||motionEvent.getRawY()<top||motionEvent.getRawY()>top+goods_spec_liner.getHeight()){
                    dismiss();
                }
                return true;
            }
        });

        // Uses the goods item's own spec list, so the isSelect flags set here stay on those shared
        // spec objects. On an empty list nothing is selected, specNo and specname stay null and
        // price stays 0.0.
        goodsSpecBeans=goodsItemBean.getGoodsSubProBeans();
        for(int i=0;i<goodsSpecBeans.size();i++){
            // Preselects the first spec and clears the flag on every other spec, so a non-empty
            // list starts with exactly one selection.
            if(i==0){
                goodsSpecBeans.get(i).setIsSelect(1);
                specNo=  goodsSpecBeans.get(i).getProductNo();
                price= goodsSpecBeans.get(i).getOrderPrice();
               specname=goodsSpecBeans.get(i).getSpecificationValues();
            }else{
                goodsSpecBeans.get(i).setIsSelect(0);
            }
        }
        goodsSpecAdapter=new GoodsSpecAdapter<GoodsSubProBean>(context,goodsSpecBeans);
        goods_spec_pupo_gridview.setAdapter(goodsSpecAdapter);
        goods_spec_pupo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Flags only the clicked position, copies its product number, price and spec text
                // into the fields and labels, and clears all other flags. notifyDataSetChanged
                // then redraws the grid with the new selection.
                for(int i=0;i<goodsSpecBeans.size();i++){
                    if(i==position){
                        goodsSpecBeans.get(i).setIsSelect(1);
                        specNo=goodsSpecBeans.get(i).getProductNo();
                        price=goodsSpecBeans.get(i).getOrderPrice();
                        specname=goodsSpecBeans.get(i).getSpecificationValues();
                        goods_spec_hasselecttxt.setText(specname);
                        goods_spec_pricetxt.setText(context.getString(R.string.rmb)+price);
                    }else{
                        goodsSpecBeans.get(i).setIsSelect(0);
                    }

                }
                goodsSpecAdapter.notifyDataSetChanged();
            }
        });
        // Shows the title and the preselected spec's text and price. The price label is the rmb
        // string followed by the double's default text, e.g. 12.5 appears as 12.5 after the
        // prefix.
        goods_spec_titletxt.setText(goodsItemBean.getTitle());
        goods_spec_hasselecttxt.setText(specname);
        goods_spec_pricetxt.setText(context.getString(R.string.rmb)+price);

        goods_spec_joincart_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinChart();
            }
        });

        goods_spec_popu_nubtxt=(TextView)joinpupoView.findViewById(R.id.goods_spec_popu_nubtxt);
        goods_spec_popu_lessimg=(ImageView)joinpupoView.findViewById(R.id.goods_spec_popu_lessimg);
        goods_spec_popu_plusimg=(ImageView)joinpupoView.findViewById(R.id.goods_spec_popu_plusimg);
        goods_spec_popu_nubtxt.setText(""+nub);
        goods_spec_popu_lessimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrements only above 1. The plus button below has no upper bound.
                if(nub>1){
                    nub--;
                    goods_spec_popu_nubtxt.setText(""+nub);
                }
            }
        });
        goods_spec_popu_plusimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nub++;
                goods_spec_popu_nubtxt.setText(""+nub);
            }
        });
        pupo_deletfram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    //加入购物车功能实现 需要购物车列表数据和用户标志及token,购物车购买总数也要传回确保正确
    private  void   joinChart(){
        // TextUtils.equals compares the strings and tolerates nulls. There is no break, so if
        // several entries match, the last one wins.
        for (ShopCartItemBean bean : shopCartItemBeans) {
            if (TextUtils.equals(bean.getProductNo(), specNo)) {
                itemBean = bean;
            }
        }
        // Sends nothing when there is no usable network; isOpenNetWork may already have shown a
        // toast.
        if(isOpenNetWork()){
            RequestParams params=new RequestParams();
            if(goodsItemBean==null)return;
            params.addBodyParameter("quantity",""+nub);
            params.addBodyParameter("productNo",""+specNo);
            params.addBodyParameter("cusId",cusId);
            params.addBodyParameter("loginToken",loginToken);
            params.addBodyParameter("userCode",userCode);
            // 60000 is passed as the HttpUtils timeout in milliseconds. The server URL is the Url
            // string resource followed by the add-to-cart path.
            HttpUtils httpUtils=new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, context.getString(R.string.Url) + "/api/v1/customer/addIntoCart", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BackMessageBean backMessageBean = GsonTools.parseMessage(responseInfo.result);
                    // A response code of 1 counts as success. An unparsable body gives a null bean
                    // and takes the error branch with the generic message.
                    if (backMessageBean != null && backMessageBean.getCode() == 1) {
                        if (itemBean != null) {
                            // Replaces the old cart quantity with nub in the goods count. Example:
                            // goods count 5, existing entry quantity 2, nub 3 gives 5 - 2 + 3 = 6,
                            // and the entry's quantity becomes 3.
                            goodsItemBean.setNub(goodsItemBean.getNub() - itemBean.getQuantity() + nub);
                            itemBean.setQuantity(nub);
                        }
                        if (itemBean == null) {
                            // A new cart entry built from the selected spec. Example: goods count
                            // 5 and nub 3 make the count 8.
                            ShopCartItemBean shopCartItemBean = new ShopCartItemBean();
                            shopCartItemBean.setOrderPrice(price);
                            shopCartItemBean.setProductNo(specNo);
                            shopCartItemBean.setGoodsId(goodsItemBean.getGoodsId());
                            shopCartItemBean.setTitle(goodsItemBean.getTitle());
                            shopCartItemBean.setQuantity(nub);
                            shopCartItemBeans.add(shopCartItemBean);
                            goodsItemBean.setNub(goodsItemBean.getNub() + nub);
                        }
                        if(onGoodsSpecPopuFinishListener!=null){
                            onGoodsSpecPopuFinishListener.onGoodsSpecPopuFinishListener();
                        }
                        Toast.makeText(context, context.getString(R.string.addshopcart_success), Toast.LENGTH_SHORT).show();
                    } else {
                        // Shows the server's own message when the body parsed, otherwise the
                        // generic add-to-cart error text.
                        Toast.makeText(context, backMessageBean != null ? backMessageBean.getMsg() : context.getString(R.string.addshopcart_error), Toast.LENGTH_SHORT).show();
                    }
                    dismiss();

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Toast.makeText(context, context.getString(R.string.addshopcart_error), Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            });
        }
    }
    /**
     * Returns true only when an active network exists and reports itself available. The toast
     * appears only when there is no active network at all; an active but unavailable network
     * returns false silently.
     */
    public boolean isOpenNetWork() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null)
            return connManager.getActiveNetworkInfo().isAvailable();
        Toast.makeText(context,"网络异常",Toast.LENGTH_SHORT).show();
        return false;
    }
    //加入购物车完成回调接口
    public void setOnGoodsSpecPopuFinishListener(OnGoodsSpecPopuFinishListener onGoodsSpecPopuFinishListener){
        this.onGoodsSpecPopuFinishListener=onGoodsSpecPopuFinishListener;
    }
}
