/*
 * Fills a grid of brand images from BrandItemBean rows. Tapping an image opens GoodsSearchActivity
 * with that brand's braId and cateId as extras.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.activity.GoodsSearchActivity;
import com.valsazo.cdhbusiness.bean.BrandItemBean;
import com.valsazo.cdhbusiness.common.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BrandGridAdapter<T> extends CommonAdapter<T> {

    public BrandGridAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
                parent, R.layout.brandgrid_item, position);

        // The list is typed T, but each item is cast to BrandItemBean, so the list must hold only
        // that type; any other element type throws ClassCastException here.
        final BrandItemBean brandItemBean= (BrandItemBean) mDatas.get(position);
        SimpleDraweeView brandImg = viewHolder.getView(R.id.brand_grid_img);
        brandImg.setImageURI(Uri.parse(brandItemBean.getPic()));
        // Each bind attaches a new listener that captures this row's bean, so a reused image opens
        // the brand it now shows.
        brandImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, GoodsSearchActivity.class);
                intent.putExtra("braId",brandItemBean.getBraId());
                intent.putExtra("cateId",brandItemBean.getCateId());
                mContext.startActivity(intent);
            }
        });
        return viewHolder.getConvertView();
    }
}
