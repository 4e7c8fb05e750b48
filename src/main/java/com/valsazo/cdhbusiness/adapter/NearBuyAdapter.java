/*
 * Shows one row per product in a nearby-buy list. The row has an image, name, price, specification
 * and quantity, plus minus and plus buttons. getView fills the row from a NearBuyItemBean at the
 * given position. Button taps do not change the quantity here: they go to the
 * OnNearbuyNubChangeListener registered through the setter, with 0 for minus and 1 for plus. The
 * listener must be set before a button is tapped, because the click handlers call it with no null
 * check.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.bean.NearBuyItemBean;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.valsazo.cdhbusiness.common.ViewHolder;
import com.valsazo.cdhbusiness.intece.OnNearbuyNubChangeListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Although the class is generic, getView casts every element of mDatas to NearBuyItemBean, so the
 * list passed in must hold only that type.
 */
public class NearBuyAdapter<T> extends CommonAdapter<T> {
	/**
	 * Receives every quantity change request from the row buttons; set through
	 * setOnNearbuyNubChangeListener.
	 */
	private OnNearbuyNubChangeListener onNearbuyNubChangeListener;
	
	public NearBuyAdapter(Context context, List<T> listDatas) {
		super(context, listDatas);
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup container) {
		ViewHolder holder = ViewHolder.get(mContext, view, container,R.layout.goodsincome_item, pos);
		SimpleDraweeView image = (SimpleDraweeView)holder.getView(R.id.nearbuy_item_img);
		TextView titleText = (TextView) holder.getView(R.id.nearbuy_item_titletxt);
		TextView priceText = (TextView) holder.getView(R.id.nearbuy_item_pricetxt);
		TextView numText = (TextView) holder.getView(R.id.nearbuy_item_nubtxt);
		TextView standardText = (TextView) holder.getView(R.id.nearbuy_item_standardtxt);
	
		ImageView lessImg = (ImageView) holder.getView(R.id.nearbuy_item_lessimg);
		ImageView plusImg = (ImageView) holder.getView(R.id.nearbuy_item_plusimg);
		// The bean is final so the anonymous click listeners below can use it and report the exact
		// item that was tapped.
		final NearBuyItemBean nearBuyItemBean = (NearBuyItemBean) mDatas.get(pos);
		// The image is reset to a null URI when there is no picture, so a reused row view does not
		// keep showing another item's image.
		if(!StringUtils.isEmpty(nearBuyItemBean.getPic())) {
			image.setImageURI(Uri.parse(nearBuyItemBean.getPic()));
		} else {
			image.setImageURI((Uri) null);
		}
		titleText.setText(nearBuyItemBean.getName());
		priceText.setText(mContext.getString(R.string.rmb)+nearBuyItemBean.getOrderPrice());
		numText.setText(nearBuyItemBean.getQuantity()+"");
		standardText.setText(nearBuyItemBean.getSpecification());
		// With a quantity of 0 or less, the minus button and the count are hidden and only plus
		// stays visible, so the user cannot go below zero from this row.
		if(nearBuyItemBean.getQuantity() < 1) {
			lessImg.setVisibility(View.GONE);
			numText.setVisibility(View.GONE);
		} else {
			lessImg.setVisibility(View.VISIBLE);
			numText.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every getView call, so a reused row always reports the
		// bean it currently shows.
		lessImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onNearbuyNubChangeListener.onNearbuyNubChangeListener(nearBuyItemBean,0);
			}
		});
		plusImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onNearbuyNubChangeListener.onNearbuyNubChangeListener(nearBuyItemBean,1);
			}
		});
		LinearLayout ll_0=(LinearLayout) holder.getView(R.id.ll_0);
		LinearLayout ll_1=(LinearLayout) holder.getView(R.id.ll_1);
		// A positive stock shows ll_0 and hides ll_1, and zero or negative stock does the reverse;
		// exactly one of the two is visible.
		if(nearBuyItemBean.getStock()>0){
			ll_0.setVisibility(View.VISIBLE);
			ll_1.setVisibility(View.GONE);
		}else{
			ll_0.setVisibility(View.GONE);
			ll_1.setVisibility(View.VISIBLE);
		}
		return holder.getConvertView();
	}
	
	/**
	 * Call this before the list can be tapped, or the button handlers will use a null listener.
	 */
	public void setOnNearbuyNubChangeListener(OnNearbuyNubChangeListener onNearbuyNubChangeListener){ 
		this.onNearbuyNubChangeListener = onNearbuyNubChangeListener;
	}
}
