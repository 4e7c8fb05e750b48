/*
 * Renders each GoodsSubProBean as a goods_sub_pro_item label showing its specification values. An
 * isSelect of 1 gives white text on the selected background, and any other value gives gray text
 * on the normal background.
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

public class GoodsSpecAdapter<T> extends CommonAdapter<T> {
    public GoodsSpecAdapter(Context context, List<T> mDatas) {
        super(context, mDatas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
                R.layout.goods_sub_pro_item, position);
        // Elements must be GoodsSubProBean; the cast throws otherwise.
        GoodsSubProBean bean = (GoodsSubProBean) mDatas.get(position);
        TextView proTxt = holder.getView(R.id.goods_sub_pro_txt);
        proTxt.setText(bean.getSpecificationValues());
        // Both branches set color and background, so a reused label never keeps the other state.
        if (bean.getIsSelect() == 1) {
            proTxt.setTextColor(mContext.getResources().getColor(R.color.white));
            proTxt.setBackgroundResource(R.drawable.guige_btn_select_bg);
        } else {
            proTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
            proTxt.setBackgroundResource(R.drawable.guige_btn_normal_bg);

        }
        return holder.getConvertView();
    }
}
