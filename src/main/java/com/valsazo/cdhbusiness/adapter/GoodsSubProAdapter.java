/*
 * Renders each GoodsSubProBean into a goods_sub_pro_item label. It uses the same layout and the
 * same selected state as GoodsSpecAdapter, but unselected labels take nomal_txtcolor instead of
 * gray.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.bean.GoodsSubProBean;
import com.valsazo.cdhbusiness.common.ViewHolder;

import java.util.List;

public class GoodsSubProAdapter<T> extends CommonAdapter<T> {
    public GoodsSubProAdapter(Context context, List<T> mDatas) {
        super(context, mDatas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
                R.layout.goods_sub_pro_item, position);
        // Elements must be GoodsSubProBean, or the cast fails.
        GoodsSubProBean bean = (GoodsSubProBean) mDatas.get(position);
        TextView proTxt = holder.getView(R.id.goods_sub_pro_txt);
        proTxt.setText(bean.getSpecificationValues());
        // Only an isSelect of exactly 1 counts as selected; 0, 2 or any other value falls to the
        // normal style.
        if (bean.getIsSelect() == 1) {
            proTxt.setTextColor(mContext.getResources().getColor(R.color.white));
            proTxt.setBackgroundResource(R.drawable.guige_btn_select_bg);
        } else {
            proTxt.setTextColor(mContext.getResources().getColor(
                    R.color.nomal_txtcolor));
            proTxt.setBackgroundResource(R.drawable.guige_btn_normal_bg);

        }
        return holder.getConvertView();
    }
}
