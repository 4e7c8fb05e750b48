/*
 * Binds each GoodsBean in the list to a goods_item row, filling the image, title, remark, two
 * prices, quantity and caption, and then wiring the taps. Tapping the row opens
 * GoodsDetailsActivity with the goods id. The add and guige controls first send a user with an
 * empty cusId to LoginActiivty. Otherwise they forward the item to one of two listeners stored
 * through the setters. The quantity and the specification flag decide which controls show, and
 * stock picks between the ll_0 and ll_1 panels. The listeners are read when a tap happens, so the
 * setters must be called before the user taps a control.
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
 * T is nominal here: getView casts every element to GoodsBean.
 */
public class GoodsAdapter2<T> extends CommonAdapter<T> {
    /**
     * Handles add and less taps for items without a specification; it stays null until
     * setOnGoodsNubChangeListener2 is called.
     */
    private OnGoodsNubChangeListener onGoodsNubChangeListener;
    /**
     * Handles guige taps from a user whose cusId is not empty.
     */
    private OnGoodsWithSpecNubChangeListener onGoodsWithSpecNubChangeListener;

    /**
     * Customer id fixed at construction; when StringUtils.isEmpty reports it empty, add and guige
     * taps open the login screen instead.
     */
    private String cusId;

    public GoodsAdapter2(Context context, List<T> mDatas, String cusId) {
        super(context, mDatas);
        this.cusId = cusId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The list can hand back a previously used row, so every field and visibility below is set
        // on both branches to keep nothing from the earlier item.
        final ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
                R.layout.goods_item, position);
        final SimpleDraweeView goods_item_img = holder
                .getView(R.id.goods_item_img);
        TextView goods_item_nametxt = holder.getView(R.id.goods_item_nametxt);
        TextView goods_item_remarktxt = holder
                .getView(R.id.goods_item_remarktxt);
        TextView goods_item_pricetxt = holder.getView(R.id.goods_item_pricetxt);
        TextView goods_item_truepricetxt = holder
                .getView(R.id.goods_item_truepricetxt);
        final TextView goods_item_nubtxt = holder
                .getView(R.id.goods_item_nubtxt);

        TextView goods_item_guige_txt = holder
                .getView(R.id.goods_item_guigetxt);

        LinearLayout goods_item_liner = holder.getView(R.id.goods_item_liner);
        TextView goods_item_captiontxt = holder
                .getView(R.id.goods_item_captiontxt);
        ImageView goods_item_lessimg = holder.getView(R.id.goods_item_lessimg);
        ImageView goods_item_addimg = holder.getView(R.id.goods_item_addimg);
        // The element at position must be a GoodsBean, or this cast throws; it is final so the
        // click handlers keep this row's item.
        final GoodsBean goodsItemBean = (GoodsBean) mDatas.get(position);
        // An empty pic clears the image with a null Uri instead of leaving the picture from a
        // reused row.
        if (!StringUtils.isEmpty(goodsItemBean.getPic())) {
            goods_item_img.setImageURI(Uri.parse(goodsItemBean.getPic()));
        } else {
            goods_item_img.setImageURI((Uri) null);
        }
        goods_item_nametxt.setText(goodsItemBean.getTitle());
        // Remarks get the "备注:" label; an empty remark writes "" so old text is cleared.
        if (!StringUtils.isEmpty(goodsItemBean.getRemark())) {
            goods_item_remarktxt.setText("备注:" + goodsItemBean.getRemark());
        } else {
            goods_item_remarktxt.setText("");
        }

        // The order price and the plain price each get the rmb string resource as prefix.
        goods_item_pricetxt.setText(mContext.getString(R.string.rmb)
                + goodsItemBean.getOrderPrice());
        goods_item_truepricetxt.setText(mContext.getString(R.string.rmb)
                + goodsItemBean.getPrice());
        // Appending "" passes text, since setText with an int is read as a resource id.
        goods_item_nubtxt.setText(goodsItemBean.getNub() + "");

        goods_item_captiontxt.setText(goodsItemBean.getCaption());

        // Each bind replaces the row's click listener, so a reused row opens the details for its
        // current goods id.
        goods_item_liner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                intent.putExtra("goodsId", goodsItemBean.getGoodsId());
                mContext.startActivity(intent);
            }
        });
        // A specification flag of 1 gives the same state whatever the quantity: guige, less and
        // count shown, add hidden. Without it, a quantity of 3 shows add, less and the count, and
        // a quantity of 0 shows only add.
        if (goodsItemBean.getNub() > 0) {
            if (goodsItemBean.getHasSpecification() == 1) {
                goods_item_guige_txt.setVisibility(View.VISIBLE);
                goods_item_addimg.setVisibility(View.GONE);
                goods_item_lessimg.setVisibility(View.VISIBLE);
            } else {
                goods_item_guige_txt.setVisibility(View.GONE);
                goods_item_addimg.setVisibility(View.VISIBLE);
                goods_item_lessimg.setVisibility(View.VISIBLE);
            }
            goods_item_nubtxt.setVisibility(View.VISIBLE);
        } else {
            if (goodsItemBean.getHasSpecification() == 1) {
                goods_item_guige_txt.setVisibility(View.VISIBLE);
                goods_item_addimg.setVisibility(View.GONE);
                goods_item_lessimg.setVisibility(View.VISIBLE);
                goods_item_nubtxt.setVisibility(View.VISIBLE);
            } else {
                goods_item_guige_txt.setVisibility(View.GONE);
                goods_item_addimg.setVisibility(View.VISIBLE);
                goods_item_lessimg.setVisibility(View.GONE);
                goods_item_nubtxt.setVisibility(View.GONE);
            }
        }
        // Logged-in users pass the whole item to the specification listener; others go to login.
        goods_item_guige_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(cusId)) {
                    Intent intent = new Intent(mContext, LoginActiivty.class);
                    mContext.startActivity(intent);
                } else {
                    onGoodsWithSpecNubChangeListener
                            .onGoodsWithSpecNubChangeListener2(goodsItemBean);
                }
            }
        });
        // There is no login check here. Items with a specification only get a toast saying their
        // quantity must be changed in the cart. Other items reach the listener with 0 and the
        // row's image view.
        goods_item_lessimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (goodsItemBean.getHasSpecification() == 1) {
                    Toast.makeText(mContext, "多种规格的商品须到购物车内增减数量",
                            Toast.LENGTH_SHORT).show();
                } else {
                    onGoodsNubChangeListener.onGoodsNubChangeListener2(
                            goodsItemBean, 0, goods_item_img);
                }

            }
        });
        // Same login gate as guige; on success the listener gets 1 with the item and the image
        // view.
        goods_item_addimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(cusId)) {
                    Intent intent = new Intent(mContext, LoginActiivty.class);
                    mContext.startActivity(intent);
                } else {
                    onGoodsNubChangeListener.onGoodsNubChangeListener2(
                            goodsItemBean, 1, goods_item_img);
                }
            }
        });

        LinearLayout buyLiner = holder.getView(R.id.ll_0);
        LinearLayout noBuyLiner = holder.getView(R.id.ll_1);
        // Stock of 0 or below hides ll_0 and shows ll_1 instead.
        if (goodsItemBean.getStock() > 0) {
            buyLiner.setVisibility(View.VISIBLE);
            noBuyLiner.setVisibility(View.GONE);
        } else {
            buyLiner.setVisibility(View.GONE);
            noBuyLiner.setVisibility(View.VISIBLE);
        }

        return holder.getConvertView();
    }

    public void setOnGoodsWithSpecNubChangeListener2(
            OnGoodsWithSpecNubChangeListener onGoodsWithSpecNubChangeListener2) {
        this.onGoodsWithSpecNubChangeListener = onGoodsWithSpecNubChangeListener2;
    }

    /**
     * 商品数量改变
     */
    public void setOnGoodsNubChangeListener2(
            OnGoodsNubChangeListener onGoodsNubChangeListener2) {
        this.onGoodsNubChangeListener = onGoodsNubChangeListener2;
    }
}
