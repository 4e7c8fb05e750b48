/*
 * Renders a category list from ClassifyLeftItemBean rows. Each row shows its name, and only the
 * selected row shows a marker. Top-level entries (parent 0) get larger, darker text and a dot
 * image.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.bean.ClassifyLeftItemBean;
import com.valsazo.cdhbusiness.common.ViewHolder;

import java.util.List;

public class ClassifyLeftAdapter<T> extends CommonAdapter<T> {

    /**
     * Index of the highlighted row, starting at the first row. setSelectItem only stores the
     * value, so the caller must refresh the list to see the change.
     */
    private int selectItem = 0;

    public ClassifyLeftAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
                parent, R.layout.classify_left_item, position);

        View tipView = viewHolder.getView(R.id.classify_leftitem_tip);
        TextView itemTxt = viewHolder.getView(R.id.classify_leftitem_txt);
        ImageView pointImg = viewHolder.getView(R.id.classify_leftitem_point);

        ClassifyLeftItemBean itemBean= (ClassifyLeftItemBean) mDatas.get(position);
        itemTxt.setText(itemBean.getName());

        // Both branches set the marker's visibility, so a reused row never keeps the marker from
        // an earlier position.
        if (position == selectItem) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }

        // Example: parent 0 gives 20sp #333333 text with the dot shown; any other parent gives
        // 14sp #4D4D4D text with the dot hidden. Every field is set in both branches, so reused
        // rows are fully restyled.
        if(itemBean.getParent()==0){
            itemTxt.setTextColor(Color.parseColor("#333333"));
            itemTxt.setTextSize(20);
            pointImg.setVisibility(View.VISIBLE);
        }else{
            itemTxt.setTextColor(Color.parseColor("#4D4D4D"));
            itemTxt.setTextSize(14);
            pointImg.setVisibility(View.GONE);
        }

        return viewHolder.getConvertView();
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
