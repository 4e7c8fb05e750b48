/*
 * Fills a mycollection_item row for each MyCollectionItem with image, title, two prices and
 * caption. Tapping the row opens GoodsDetailsActivity with the goods id. Tapping delete passes the
 * row position to the listener stored by setonCollectionListener, which must be set before any
 * delete tap. The adapter never removes the item itself; that is left to the listener.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.activity.GoodsDetailsActivity;
import com.valsazo.cdhbusiness.bean.MyCollectionItem;
import com.valsazo.cdhbusiness.common.ViewHolder;
import com.valsazo.cdhbusiness.intece.OnCollectionDelectListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 我的收藏适配器
 * 
 * @param <T>
 */
public class MyCollectionAdapter<T> extends CommonAdapter<T> {
	/**
	 * Gets delete taps by position; null until setonCollectionListener runs.
	 */
	private OnCollectionDelectListener onCollectionDelectListener;

	public MyCollectionAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
				R.layout.mycollection_item, position);
		// Elements must be MyCollectionItem; final so the click handlers keep this row's item.
		final MyCollectionItem myCollectionItem = (MyCollectionItem) mDatas.get(position);
		LinearLayout listiner = holder.getView(R.id.my_collection_item_liner);
		SimpleDraweeView img = holder.getView(R.id.mycollection_item_img);
		TextView titlieTxt = holder.getView(R.id.mycollection_item_titletxt);
		TextView pricetxt = holder.getView(R.id.mycollection_item_pricetxt);
		TextView truepricetxt = holder
				.getView(R.id.mycollection_item_truepricetxt);
		TextView guigetxt = holder.getView(R.id.mycollection_item_guigetxt);
		TextView delecttxt = holder.getView(R.id.mycollection_item_delettxt);
		// Order price and plain price each get the rmb string prefix.
		pricetxt.setText(mContext.getString(R.string.rmb)+myCollectionItem.getOrderPrice());
		truepricetxt.setText(mContext.getString(R.string.rmb)+myCollectionItem.getPrice());
		// Unlike the goods adapters, pic is parsed with no empty check.
		img.setImageURI(Uri.parse(myCollectionItem.getPic()));
		titlieTxt.setText(myCollectionItem.getTitle());
		guigetxt.setText(myCollectionItem.getCaption());

		// Each bind replaces the listener, so a reused row opens the goods it now shows.
		listiner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
				intent.putExtra("goodsId", myCollectionItem.getGoodsId());
				mContext.startActivity(intent);
			}
		});
		delecttxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the position captured when this row was bound; the listener maps it back
				// to the list.
				onCollectionDelectListener.onCollectionDelectListener(position);
			}
		});
		return holder.getConvertView();
	}

	public void setonCollectionListener(
			OnCollectionDelectListener onCollectionDelectListener2) {
		this.onCollectionDelectListener = onCollectionDelectListener2;
	}
}
