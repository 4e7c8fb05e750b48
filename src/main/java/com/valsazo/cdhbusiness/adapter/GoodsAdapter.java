/*
 * Binds GoodsBean rows through CommonAdapter: picture, title, optional remark, order and regular
 * price, caption, quantity controls and a stock panel. Tapping the row opens GoodsDetailsActivity.
 * The specification button and the plus image open LoginActiivty when cusId is empty. With a
 * cusId, quantity changes go to OnGoodsNubChangeListener together with the row's image view. The
 * specification button hands the bean to OnGoodsWithSpecNubChangeListener. Both listeners must be
 * set through their setters before the user taps.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.activity.GoodsDetailsActivity;
import com.valsazo.cdhbusiness.activity.LoginActiivty;
import com.valsazo.cdhbusiness.bean.GoodsBean;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.valsazo.cdhbusiness.common.ViewHolder;
import com.valsazo.cdhbusiness.intece.OnGoodsNubChangeListener;
import com.valsazo.cdhbusiness.intece.OnGoodsWithSpecNubChangeListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GoodsAdapter<T> extends CommonAdapter<T> {

    private OnGoodsWithSpecNubChangeListener onGoodsWithSpecNubChangeListener;
    private OnGoodsNubChangeListener onGoodsNubChangeListener;
    /**
     * Customer id, fixed at construction; an empty value means not logged in.
     */
    private String cusId;

    public GoodsAdapter(Context context, List<T> datas,String cusId) {
        super(context, datas);
        this.cusId=cusId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
                parent, R.layout.goods_item, position);

        // Declared final so the minus and plus handlers can pass this row's image view to the
        // listener.
        final SimpleDraweeView goods_item_img= viewHolder.getView(R.id.goods_item_img);
        TextView nametxt=viewHolder.getView(R.id.goods_item_nametxt);
        TextView remarktxt=viewHolder.getView(R.id.goods_item_remarktxt);
        TextView pricetxt=viewHolder.getView(R.id.goods_item_pricetxt);
        TextView truepricetxt=viewHolder.getView(R.id.goods_item_truepricetxt);
        TextView nubtxt=viewHolder.getView(R.id.goods_item_nubtxt);
        TextView guigetxt=viewHolder.getView(R.id.goods_item_guigetxt);
        LinearLayout itemLine=viewHolder.getView(R.id.goods_item_liner);
        TextView captionTxt=viewHolder.getView(R.id.goods_item_captiontxt);
        ImageView lessimg=viewHolder.getView(R.id.goods_item_lessimg);
        ImageView addimg=viewHolder.getView(R.id.goods_item_addimg);
        // Each element is cast to GoodsBean, so the list must hold only that type.
        final GoodsBean goodsItemBean= (GoodsBean) mDatas.get(position);
        if(!StringUtils.isEmpty(goodsItemBean.getPic())){
            goods_item_img.setImageURI(Uri.parse(goodsItemBean.getPic()));
        }else{
            goods_item_img.setImageURI((Uri) null);
        }
        nametxt.setText(goodsItemBean.getTitle());
        // An empty remark clears remarktxt, so a recycled row keeps no other goods' remark.
        if(!StringUtils.isEmpty(goodsItemBean.getRemark())){
            remarktxt.setText("备注:"+goodsItemBean.getRemark());
        }else{
            remarktxt.setText("");
        }
        pricetxt.setText(mContext.getString(R.string.rmb)+goodsItemBean.getOrderPrice());
        truepricetxt.setText(mContext.getString(R.string.rmb)+goodsItemBean.getPrice());
        // Concatenation with "" turns the count into a string before it is shown.
        nubtxt.setText(""+goodsItemBean.getNub());
        captionTxt.setText(goodsItemBean.getCaption());

        itemLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, GoodsDetailsActivity.class);
                intent.putExtra("goodsId",goodsItemBean.getGoodsId());
                mContext.startActivity(intent);
            }
        });

        // Worked through: nub 3 without specification shows minus, count and plus, with the
        // specification button hidden. Nub 0 without specification shows only plus. Goods with
        // specification show the specification button, minus and count and hide plus, whatever the
        // nub. Each branch sets all four views, so a reused row is fully reset.
        if(goodsItemBean.getNub()>0) {
            if(goodsItemBean.getHasSpecification()==1){
                guigetxt.setVisibility(View.VISIBLE);
                addimg.setVisibility(View.GONE);
                lessimg.setVisibility(View.VISIBLE);
            }else{
                guigetxt.setVisibility(View.GONE);
                addimg.setVisibility(View.VISIBLE);
                lessimg.setVisibility(View.VISIBLE);
            }
            nubtxt.setVisibility(View.VISIBLE);
        }else{
            if(goodsItemBean.getHasSpecification()==1){
                guigetxt.setVisibility(View.VISIBLE);
                addimg.setVisibility(View.GONE);
                lessimg.setVisibility(View.VISIBLE);
                nubtxt.setVisibility(View.VISIBLE);
            }else{
                guigetxt.setVisibility(View.GONE);
                addimg.setVisibility(View.VISIBLE);
                lessimg.setVisibility(View.GONE);
                nubtxt.setVisibility(View.GONE);
            }
        }
        guigetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button is visible only for goods with specification. With a cusId, the
                // whole bean is handed to the specification listener.
                if(StringUtils.isEmpty(cusId)){
                    Intent intent=new Intent(mContext, LoginActiivty.class);
                    mContext.startActivity(intent);
                }else{
                    onGoodsWithSpecNubChangeListener.onGoodsWithSpecNubChangeListener(goodsItemBean);
                }
            }
        });
        lessimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For goods with specification, the minus tap only shows a toast. Otherwise 0 asks
                // the listener to decrease, passing the image view as well. No login check is made
                // on this path.
                if(goodsItemBean.getHasSpecification()==1){
                    Toast.makeText(mContext,"多种规格的商品须到购物车内增减数量",Toast.LENGTH_SHORT).show();
                }else{
                    onGoodsNubChangeListener.onGoodsNubChangeListener(goodsItemBean,0,goods_item_img);
                }
            }
        });
        addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked first; with a cusId, 1 asks the listener to increase.
                if(StringUtils.isEmpty(cusId)){
                    Intent intent=new Intent(mContext, LoginActiivty.class);
                    mContext.startActivity(intent);
                }else{
                    onGoodsNubChangeListener.onGoodsNubChangeListener(goodsItemBean,1,goods_item_img);
                }
            }
        });

        LinearLayout ll_0 = viewHolder.getView(R.id.ll_0);
        LinearLayout ll_1 = viewHolder.getView(R.id.ll_1);
        // Stock above zero shows ll_0; zero or less shows ll_1. Both panels are set on every bind,
        // so reused rows show the right one.
        if (goodsItemBean.getStock() > 0) {
            ll_0.setVisibility(View.VISIBLE);
            ll_1.setVisibility(View.GONE);
        } else {
            ll_0.setVisibility(View.GONE);
            ll_1.setVisibility(View.VISIBLE);
        }

        return viewHolder.getConvertView();
    }

    /**
     * Must be called before any specification tap, because that handler calls the field without a
     * null check.
     */
    public void setOnGoodsWithSpecNubChangeListener(OnGoodsWithSpecNubChangeListener onGoodsWithSpecNubChangeListener) {
        this.onGoodsWithSpecNubChangeListener = onGoodsWithSpecNubChangeListener;
    }

    public void setOnGoodsNubChangeListener(OnGoodsNubChangeListener onGoodsNubChangeListener) {
        this.onGoodsNubChangeListener = onGoodsNubChangeListener;
    }
}
