/*
 * Lists the discount lines of an order detail screen. Each row shows the activity name and the
 * deducted amount as a negative currency value with two decimal places. Elements of the list must
 * be OrderDetailsDikouItem.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.bean.OrderDetailsDikouItem;
import com.valsazo.cdhbusiness.common.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailsDikouAdapter<T> extends CommonAdapter<T> {
	/**
	 * Always prints two decimals: 3.5 becomes "3.50" and 12 becomes "12.00".
	 */
	DecimalFormat df   = new DecimalFormat("0.00");
	public OrderDetailsDikouAdapter(Context context, List<T> listDatas) {
		super(context, listDatas);
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup container) {
		ViewHolder holder = ViewHolder.get(mContext, view, container,R.layout.order_details_dikouitem, pos);
		TextView dikouname = (TextView) holder.getView(R.id.order_details_dikouname);
		TextView dikouprice = (TextView) holder.getView(R.id.order_details_dikouprice);
		OrderDetailsDikouItem orderDetailsDikouItem = (OrderDetailsDikouItem) mDatas.get(pos);
				
		dikouname.setText(orderDetailsDikouItem.getActName());
		// The text is a minus sign, then the rmb string resource, then the formatted amount. For
		// example, an amount of 3.5 displays as "-", the rmb text, and "3.50".
		dikouprice.setText("-"+mContext.getString(R.string.rmb)+df.format(orderDetailsDikouItem.getActDikou()));
		return holder.getConvertView();
	}
}
