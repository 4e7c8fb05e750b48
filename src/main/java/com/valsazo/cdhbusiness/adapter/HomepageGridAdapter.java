/*
 * Binds each GoodsBean to a homepage grid cell with an image, prices, title, caption and a
 * quantity counter. Add and less taps go to a listener set through setOnGoodsNubChangeListener; an
 * empty cusId sends add taps to LoginActiivty instead. Tapping the image opens
 * GoodsDetailsActivity with the goods id and stock. Stock picks between the ll_0 and ll_1 panels.
 * The listener is read when a tap happens, so it must be set before the user taps.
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

/**
 * 首页grid适配器
 * 
 * @param <T>
 */
public class HomepageGridAdapter<T> extends CommonAdapter<T> {
    /**
     * Receives add and less taps; it stays null until setOnGoodsNubChangeListener runs.
     */
    private OnGoodsNubChangeListener onGoodsNubChangeListener;
    private OnGoodsWithSpecNubChangeListener onGoodsWithSpecNubChangeListener;

    /**
     * Customer id from the constructor; empty means add taps open login.
     */
    private String cusId;

    public HomepageGridAdapter(Context context, List<T> mDatas, String cusId) {
        super(context, mDatas);
        this.cusId = cusId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows may be reused, so each visibility below is set in both branches.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
                R.layout.homepage_bottominfo_griditem, position);
        // Elements must be GoodsBean; final so the listeners below bind to this cell's item.
        final GoodsBean goodsBean = (GoodsBean) mDatas.get(position);
        SimpleDraweeView grid_img = holder.getView(R.id.homepage_grid_img);
        TextView grid_pricetxt = holder.getView(R.id.homepage_grid_pricetxt);
        TextView grid_truepricetxt = holder
                .getView(R.id.homepage_grid_truepricetxt);
        TextView grid_nametxt = holder.getView(R.id.homepage_grid_nametxt);
        final TextView grid_guigetxt = holder
                .getView(R.id.homepage_grid_guigetxt);
        final TextView nubtxt = holder.getView(R.id.goods_item_nubtxt);

        ImageView lessImg = holder.getView(R.id.goods_item_lessimg);
        ImageView addImg = holder.getView(R.id.goods_item_addimg);
        // The "" turns the count into text rather than a resource id.
        nubtxt.setText(goodsBean.getNub() + "");
        // With a specification flag of 1, add is hidden while less and the count stay visible at
        // any quantity. Otherwise a quantity of 2 shows both buttons and the count, and 0 shows
        // only add.
        if (goodsBean.getNub() > 0) {
            if (goodsBean.getHasSpecification() == 1) {
                addImg.setVisibility(View.GONE);
                lessImg.setVisibility(View.VISIBLE);
            } else {
                addImg.setVisibility(View.VISIBLE);
                lessImg.setVisibility(View.VISIBLE);
            }
            nubtxt.setVisibility(View.VISIBLE);

        } else {
            if (goodsBean.getHasSpecification() == 1) {
                addImg.setVisibility(View.GONE);
                lessImg.setVisibility(View.VISIBLE);
                nubtxt.setVisibility(View.VISIBLE);
            } else {
                addImg.setVisibility(View.VISIBLE);
                lessImg.setVisibility(View.GONE);
                nubtxt.setVisibility(View.GONE);
            }
        }

        // No login check here. Specification items only get a toast saying the quantity must be
        // changed in the cart. Others pass 0 to the listener.
        lessImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (goodsBean.getHasSpecification() == 1) {
                    Toast.makeText(mContext, "多种规格的商品须到购物车内增减数量",
                            Toast.LENGTH_SHORT).show();
                } else {
                    onGoodsNubChangeListener.onGoodsNubChangeListener(goodsBean,
                            0);
                }
            }
        });
        // A logged-in user sends 1; an empty cusId opens LoginActiivty.
        addImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(cusId)) {
                    Intent intent = new Intent(mContext, LoginActiivty.class);
                    mContext.startActivity(intent);
                } else {
                    onGoodsNubChangeListener.onGoodsNubChangeListener(goodsBean,
                            1);
                }
            }
        });
        // An empty pic clears the image with a null Uri.
        if (!StringUtils.isEmpty(goodsBean.getPic())) {
            grid_img.setImageURI(Uri.parse(goodsBean.getPic()));
        } else {
            grid_img.setImageURI((Uri) null);
        }
        grid_nametxt.setText(goodsBean.getTitle());
        // The caption goes in the guigetxt view.
        grid_guigetxt.setText(goodsBean.getCaption());
        grid_pricetxt.setText(mContext.getString(R.string.rmb)
                + goodsBean.getOrderPrice());
        grid_truepricetxt.setText(mContext.getString(R.string.rmb)
                + goodsBean.getPrice());
        // Unlike the other taps, this passes stock along with the goods id.
        grid_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                intent.putExtra("goodsId", goodsBean.getGoodsId());
                intent.putExtra("stock", goodsBean.getStock());
                mContext.startActivity(intent);
            }
        });
        LinearLayout buyLiner = holder.getView(R.id.ll_0);
        LinearLayout noBuyLiner = holder.getView(R.id.ll_1);
        // Stock of 0 or less shows ll_1 and hides ll_0.
        if (goodsBean.getStock() > 0) {
            buyLiner.setVisibility(View.VISIBLE);
            noBuyLiner.setVisibility(View.GONE);
        } else {
            buyLiner.setVisibility(View.GONE);
            noBuyLiner.setVisibility(View.VISIBLE);
        }

        return holder.getConvertView();
    }

    public void setOnGoodsWithSpecNubChangeListener(
            OnGoodsWithSpecNubChangeListener onGoodsWithSpecNubChangeListener) {
        this.onGoodsWithSpecNubChangeListener = onGoodsWithSpecNubChangeListener;
    }

    /**
     * 商品数量改变
     */
    public void setOnGoodsNubChangeListener(
            OnGoodsNubChangeListener onGoodsNubChangeListener) {
        this.onGoodsNubChangeListener = onGoodsNubChangeListener;
    }
}
