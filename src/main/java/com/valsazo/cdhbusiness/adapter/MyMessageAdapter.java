/*
 * Fills a mymessage_item row for each MyMessageItemBean with its time, title and subject. The logo
 * image appears only when the logo string is not empty. The details panel and its divider appear
 * together only when hasDetails is 1.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.bean.MyMessageItemBean;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.valsazo.cdhbusiness.common.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 我的消息适配器
 * 
 * @param <T>
 */
public class MyMessageAdapter<T> extends CommonAdapter<T> {
	public MyMessageAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows may be recycled, so each visibility below is set in both branches.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
				R.layout.mymessage_item, position);
		TextView mymessage_item_time = holder
				.getView(R.id.mymessage_item_time);
		TextView mymessage_item_title = holder
				.getView(R.id.mymessage_item_title);
		SimpleDraweeView mymessage_item_img = holder
				.getView(R.id.mymessage_item_img);
		TextView mymessage_item_subject_txt = holder
				.getView(R.id.mymessage_item_subject_txt);
		LinearLayout mymessage_item_detailsliner = holder
				.getView(R.id.mymessage_item_detailsliner);
		View mymessage_item_divder = holder
				.getView(R.id.mymessage_item_divder);
		// Elements must be MyMessageItemBean or the cast throws.
		final MyMessageItemBean myMessageItemBean = (MyMessageItemBean) mDatas.get(position);
		mymessage_item_time.setText(myMessageItemBean.getCreateTime());
		mymessage_item_title.setText(myMessageItemBean.getTitle());
		mymessage_item_subject_txt.setText(myMessageItemBean.getSubject());
		// An empty logo hides the image entirely instead of loading a null Uri.
		if (StringUtils.isEmpty(myMessageItemBean.getLogo())) {
			mymessage_item_img.setVisibility(View.GONE);
		} else {
			mymessage_item_img.setVisibility(View.VISIBLE);
			// The image is made visible before loading, since a reused row may have hidden it.
			mymessage_item_img.setImageURI(Uri.parse(myMessageItemBean
					.getLogo()));
		}
		// Only a value of exactly 1 shows the panel; both views switch together so the divider
		// never appears without it.
		if (myMessageItemBean.getHasDetails() == 1) {
			mymessage_item_detailsliner.setVisibility(View.VISIBLE);
			mymessage_item_divder.setVisibility(View.VISIBLE);
		} else {
			mymessage_item_detailsliner.setVisibility(View.GONE);
			mymessage_item_divder.setVisibility(View.GONE);
		}
		mymessage_item_detailsliner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		return holder.getConvertView();
	}
}
