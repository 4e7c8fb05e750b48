/*
 * Shows discount cards from DiscountCardItemBean rows. The value and usage text depend on the card
 * type, followed by the card name and its validity range. The row background is chosen from the
 * status given at construction, so every row of one adapter shares that choice.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.bean.DiscountCardItemBean;
import com.valsazo.cdhbusiness.common.ViewHolder;

import java.util.List;

public class DiscountCardAdapter<T> extends CommonAdapter<T> {
    /**
     * Fixed for the adapter's lifetime, since there is no setter; showing a different status needs
     * a new adapter.
     */
    private int status;
    public DiscountCardAdapter(Context context, List<T> datas,int status) {
        super(context, datas);
        this.status=status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
                parent, R.layout.my_discountitem, position);

        DiscountCardItemBean discountCardItemBean= (DiscountCardItemBean) mDatas.get(position);
        LinearLayout dicountItemLiner = viewHolder.getView(R.id.dicount_item_liner);
        TextView dicountNametxt = viewHolder.getView(R.id.dicount_item_nametxt);
        TextView dicountPricetxt = viewHolder.getView(R.id.dicount_item_pricetxt);
        TextView dicountTimetxt = viewHolder.getView(R.id.dicount_item_timetxt);
        TextView manjianTxt= viewHolder.getView(R.id.dicount_item_typetxt);
        // A "dikou" card shows its rule text unchanged as the value. A type matching neither
        // "dikou" nor "manjian" leaves both texts as the layout or a reused row left them.
        // getType() must be non-null, or equals throws.
        if(discountCardItemBean.getType().equals("dikou")){
            dicountPricetxt.setText(discountCardItemBean.getRule());
            manjianTxt.setText("全场通用");
        }
        if(discountCardItemBean.getType().equals("manjian")){
            // rule is "threshold:amount"
            String[] splitArray=discountCardItemBean.getRule().split(":");
            // Example: a rule of "50:10" shows 10 as the value and 50 inside the threshold label.
            // A rule without a colon has no element 1 and throws ArrayIndexOutOfBoundsException.
            dicountPricetxt.setText(splitArray[1]);
            manjianTxt.setText("满"+splitArray[0]+"元可用");
        }

        dicountNametxt.setText(discountCardItemBean.getName());
        // Start and end times are joined with a hyphen exactly as the bean returns them.
        dicountTimetxt.setText("有效期:" + discountCardItemBean.getVaildStartTime()
                + "-" + discountCardItemBean.getVaildEndTime());

        // A status other than 1, 2 or 3 leaves the background as the layout or a reused row set
        // it.
        switch (status){
            case 1:
                dicountItemLiner.setBackgroundResource(R.drawable.red_background);
                break;
            case 2:
                dicountItemLiner.setBackgroundResource(R.drawable.red_background);
                break;
            case 3:
                dicountItemLiner.setBackgroundResource(R.drawable.red_background);
                break;
        }

        return viewHolder.getConvertView();
    }
}
