/*
 * Lists the goods of an order being confirmed, one row per ConfirmOrderSubItembean. Each row shows
 * the item's picture, title, order price and quantity.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.bean.ConfirmOrderSubItembean;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.valsazo.cdhbusiness.common.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ConfirmSubAdapter<T> extends CommonAdapter<T> {

    public ConfirmSubAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
                parent, R.layout.confirm_order_item, position);

        // Each element is cast to ConfirmOrderSubItembean, so the list passed in must hold only
        // that type.
        ConfirmOrderSubItembean itembean= (ConfirmOrderSubItembean) mDatas.get(position);

        SimpleDraweeView orderImg=viewHolder.getView(R.id.confirm_orderitem_img);
        TextView nameTxt=viewHolder.getView(R.id.confirm_orderitem_name);
        TextView priceTxt=viewHolder.getView(R.id.confirm_orderitem_price);
        TextView nubTxt=viewHolder.getView(R.id.confirm_orderitem_nub);
        if(!StringUtils.isEmpty(itembean.getPic())){
            orderImg.setImageURI(Uri.parse(itembean.getPic()));
        }
        nameTxt.setText(itembean.getTitle());
        // The text is the rmb string resource followed directly by the order price as the bean
        // returns it, with no number formatting.
        priceTxt.setText(mContext.getString(R.string.rmb)+itembean.getOrderPrice());
        // The quantity sits between the gong and jian string resources with no spaces added. For
        // example, a quantity of 3 renders as gong, then "3", then jian.
        nubTxt.setText(mContext.getString(R.string.gong)+itembean.getQuantity()+mContext.getString(R.string.jian));
        return viewHolder.getConvertView();
    }
}
