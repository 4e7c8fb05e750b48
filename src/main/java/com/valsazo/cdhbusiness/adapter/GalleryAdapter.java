/*
 * Binds GoodsBean cards in a RecyclerView: picture, two prices, title, caption, a quantity stepper
 * and an in-stock or out-of-stock panel. onCreateViewHolder looks up each child view once and
 * stores it in the holder; onBindViewHolder fills those fields and attaches click handlers.
 * Tapping the card opens GoodsDetailsActivity. The plus and minus images either open
 * LoginActiivty, show a toast, or forward the bean to the listener set through
 * setOnGoodsNubChangeListener2. The list is held by reference, so getItemCount reads its current
 * size.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.valsazo.cdhbusiness.intece.OnGoodsNubChangeListener;
import com.valsazo.cdhbusiness.intece.OnGoodsWithSpecNubChangeListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private OnGoodsWithSpecNubChangeListener onGoodsWithSpecNubChangeListener;
    private OnGoodsNubChangeListener onGoodsNubChangeListener;
    private ArrayList<GoodsBean> mDatas;
    /**
     * Customer id. An empty value counts as not logged in, so plus taps go to the login screen
     * instead of the listener.
     */
    private String cusId;

    public GalleryAdapter(Context context, ArrayList<GoodsBean> datas, String cusId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        this.cusId=cusId;
    }

    /**
     * Holds direct references to the card's child views, assigned in onCreateViewHolder, so
     * binding needs no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView homepage_grid_img;
        TextView homepage_grid_pricetxt;
        TextView homepage_grid_truepricetxt;
        TextView homepage_grid_nametxt;
        TextView homepage_grid_guigetxt;
        LinearLayout homepage_grid_liner;
        TextView goods_item_guigetxt;

        TextView goods_item_nubtxt;
        ImageView goods_item_lessimg;
        ImageView goods_item_addimg;
        LinearLayout ll_0, ll_1;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Captured as final so the minus and plus handlers act on this exact item.
        final GoodsBean goodsBean=mDatas.get(position);
        // An empty pic clears the image, so a recycled holder keeps no other goods' picture.
        if (!StringUtils.isEmpty(mDatas.get(position).getPic())) {
            viewHolder.homepage_grid_img.setImageURI(Uri.parse(mDatas.get(position).getPic()));
        } else {
            viewHolder.homepage_grid_img.setImageURI((Uri) null);
        }

        viewHolder.homepage_grid_pricetxt.setText(mContext.getString(R.string.rmb) + mDatas.get(position).getOrderPrice());
        viewHolder.homepage_grid_truepricetxt.setText(mContext.getString(R.string.rmb) + mDatas.get(position).getPrice());
        viewHolder.homepage_grid_nametxt.setText(mDatas.get(position).getTitle());
        viewHolder.homepage_grid_guigetxt.setText(mDatas.get(position).getCaption());

        // When tapped, the goods id is read from mDatas at the position captured at bind time.
        viewHolder.homepage_grid_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                intent.putExtra("goodsId", mDatas.get(position).getGoodsId());
                mContext.startActivity(intent);
            }
        });

        // Worked through: nub 2 without specification shows minus, count and plus. Nub 0 without
        // specification shows only plus. Goods with specification hide plus and show minus and
        // count for any nub. Every branch sets all three views, so a reused holder keeps no state
        // from its previous item.
        viewHolder.goods_item_nubtxt.setText("" + goodsBean.getNub() );
        if(goodsBean.getNub()>0) {
            if(goodsBean.getHasSpecification()==1){
                viewHolder.goods_item_addimg.setVisibility(View.GONE);
                viewHolder.goods_item_lessimg.setVisibility(View.VISIBLE);
            }else{
                viewHolder.goods_item_addimg.setVisibility(View.VISIBLE);
                viewHolder.goods_item_lessimg.setVisibility(View.VISIBLE);
            }

            viewHolder.goods_item_nubtxt.setVisibility(View.VISIBLE);
        }else{
            if(goodsBean.getHasSpecification()==1){
                viewHolder.goods_item_addimg.setVisibility(View.GONE);
                viewHolder.goods_item_lessimg.setVisibility(View.VISIBLE);
                viewHolder.goods_item_nubtxt.setVisibility(View.VISIBLE);
            }else{
                viewHolder.goods_item_addimg.setVisibility(View.VISIBLE);
                viewHolder.goods_item_lessimg.setVisibility(View.GONE);
                viewHolder.goods_item_nubtxt.setVisibility(View.GONE);
            }
        }
        viewHolder.goods_item_lessimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For goods with specification, a short toast is shown and the listener is not
                // called. Otherwise 0 tells the listener to decrease. This path does not check
                // cusId.
                if(goodsBean.getHasSpecification()==1){
                    Toast.makeText(mContext,"多种规格的商品须到购物车内增减数量",Toast.LENGTH_SHORT).show();
                }else{
                    onGoodsNubChangeListener.onGoodsNubChangeListener(goodsBean,0);
                }
            }
        });
        viewHolder.goods_item_addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty cusId opens LoginActiivty; otherwise 1 tells the listener to increase.
                // The listener must be set with setOnGoodsNubChangeListener2 before the first tap,
                // because it is called without a null check.
                if(StringUtils.isEmpty(cusId)){
                    Intent intent=new Intent(mContext, LoginActiivty.class);
                    mContext.startActivity(intent);
                }else{
                    onGoodsNubChangeListener.onGoodsNubChangeListener(goodsBean,1);
                }
            }
        });

        // Stock above zero shows ll_0 and hides ll_1; zero or negative stock reverses that. Both
        // panels are set on every bind, so reused holders show the right one.
        if (goodsBean.getStock() > 0) {
            viewHolder.ll_0.setVisibility(View.VISIBLE);
            viewHolder.ll_1.setVisibility(View.GONE);
        } else {
            viewHolder.ll_0.setVisibility(View.GONE);
            viewHolder.ll_1.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the view itself while the
        // parent still supplies layout params.
        View view = mInflater.inflate(R.layout.homepage_newgoods_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.homepage_grid_img = (SimpleDraweeView) view.findViewById(R.id.homepage_grid_img);
        viewHolder.homepage_grid_pricetxt = (TextView) view.findViewById(R.id.homepage_grid_pricetxt);
        viewHolder.homepage_grid_truepricetxt = (TextView) view.findViewById(R.id.homepage_grid_truepricetxt);
        viewHolder.homepage_grid_nametxt = (TextView) view.findViewById(R.id.homepage_grid_nametxt);
        viewHolder.homepage_grid_guigetxt = (TextView) view.findViewById(R.id.homepage_grid_guigetxt);
        viewHolder.homepage_grid_liner = (LinearLayout) view.findViewById(R.id.homepage_grid_liner);
        viewHolder.homepage_grid_guigetxt = (TextView) view.findViewById(R.id.homepage_grid_guigetxt);
        viewHolder.goods_item_nubtxt=(TextView)view.findViewById(R.id.goods_item_nubtxt);
        viewHolder.goods_item_lessimg=(ImageView)view.findViewById(R.id.goods_item_lessimg);
        viewHolder.goods_item_addimg=(ImageView)view.findViewById(R.id.goods_item_addimg);

        viewHolder.ll_0 = (LinearLayout) view.findViewById(R.id.ll_0);
        viewHolder.ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        return viewHolder;
    }

    public void setOnGoodsWithSpecNubChangeListener2(OnGoodsWithSpecNubChangeListener onGoodsWithSpecNubChangeListener) {
        this.onGoodsWithSpecNubChangeListener = onGoodsWithSpecNubChangeListener;
    }

    public void setOnGoodsNubChangeListener2(OnGoodsNubChangeListener onGoodsNubChangeListener) {
        this.onGoodsNubChangeListener = onGoodsNubChangeListener;
    }

}
