/*
 * Shows the product lines of a single order's details. Each row has the image, name, unit price
 * and quantity. The list must hold OrderDetailsSubItem objects, because getView casts each element
 * to that type. The adapter only displays data and handles no clicks.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.bean.OrderDetailsSubItem;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.valsazo.cdhbusiness.common.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OrderDetailsSubAdapter<T> extends CommonAdapter<T> {
	
	public OrderDetailsSubAdapter(Context context, List<T> listDatas) {
		super(context, listDatas);
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup container) {
		ViewHolder holder = ViewHolder.get(mContext, view, container,R.layout.order_details_item, pos);
		SimpleDraweeView image = (SimpleDraweeView)holder.getView(R.id.order_details_itemimg);
		TextView titleText = (TextView) holder.getView(R.id.order_details_itemtitle);
		TextView priceText = (TextView) holder.getView(R.id.order_details_itemprice);
		TextView numText = (TextView) holder.getView(R.id.order_details_itemnub);
		OrderDetailsSubItem orderDetailsSubItem = (OrderDetailsSubItem) mDatas.get(pos);
		// An empty or missing picture sets a null URI, which clears any image left over when a row
		// view is reused.
		if(!StringUtils.isEmpty(orderDetailsSubItem.getPic())) {
			image.setImageURI(Uri.parse(orderDetailsSubItem.getPic()));
		} else {
			image.setImageURI((Uri) null);
		}
		titleText.setText(orderDetailsSubItem.getName());
		priceText.setText(mContext.getString(R.string.rmb)+orderDetailsSubItem.getPrice());
		// The quantity is prefixed with "X", so 3 shows as "X3". Unlike the price, it is not
		// combined with the currency resource.
		numText.setText("X"+orderDetailsSubItem.getQuantity());
		return holder.getConvertView();
	}
}
