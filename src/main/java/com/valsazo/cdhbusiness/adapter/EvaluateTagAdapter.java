/*
 * Shows selectable review tags from EvaluateTagBean rows. Tapping a tag flips the bean's isselect
 * flag between 1 and 0 and redraws the list. The selection is therefore kept in the beans of the
 * list passed in.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.bean.EvaluateTagBean;
import com.valsazo.cdhbusiness.common.ViewHolder;

import java.util.List;

public class EvaluateTagAdapter<T> extends CommonAdapter<T> {


    public EvaluateTagAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
                parent, R.layout.evaluate_tag_item, position);

        TextView itemTxt = viewHolder.getView(R.id.evaluate_tag_txt);

        final EvaluateTagBean evaluateTagBean= (EvaluateTagBean)mDatas.get(position);
        itemTxt.setText(evaluateTagBean.getTag());
        // Only a value of exactly 1 counts as selected; any other value gets the plain color and
        // background.
        if(evaluateTagBean.getIsselect()==1){
            itemTxt.setTextColor(mContext.getResources().getColor(R.color.maingreen));
            itemTxt.setBackgroundResource(R.drawable.evaluate_tag_selectbg);
        }else{
            itemTxt.setTextColor(mContext.getResources().getColor(R.color.nomal_txtcolor));
            itemTxt.setBackgroundResource(R.drawable.evaluate_tag_bg);
        }

        itemTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is final and captured, so the tap changes this row's item. Any value
                // other than 1 becomes 1. notifyDataSetChanged then rebinds every row so the new
                // style appears.
                if(evaluateTagBean.getIsselect()==1){
                    evaluateTagBean.setIsselect(0);
                }else{
                    evaluateTagBean.setIsselect(1);
                }
                notifyDataSetChanged();
            }
        });

        return viewHolder.getConvertView();
    }
}
