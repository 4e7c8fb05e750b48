/*
 * Lists the user's purchase orders, showing order number, creation time, total amount and a status
 * label. Each row also has an action button whose role depends on the mode passed to the
 * constructor. In normal mode, the button appears only for status 4 and opens EvaluateActivity for
 * that order. In place-order mode, every row shows a buy-again button that hands the row position
 * to OnAgainOrderListener. Tapping anywhere else on the row opens OrderDetailsActivity with the
 * order's status and number.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.activity.EvaluateActivity;
import com.valsazo.cdhbusiness.activity.OrderDetailsActivity;
import com.valsazo.cdhbusiness.bean.OrderItemBean;
import com.valsazo.cdhbusiness.common.ViewHolder;
import com.valsazo.cdhbusiness.intece.OnAgainOrderListener;

import java.util.List;

/**
 * 我的采购订单列表
 */
public class OrderAdapter<T> extends CommonAdapter<T> {
	/**
	 * Fixed at construction; when true, every row's button becomes the buy-again action,
	 * overriding the status-based setup below.
	 */
	private boolean isplaceorder;
	private OnAgainOrderListener onAgainOrderListener;
	public OrderAdapter(Context context, List<T> listDatas,boolean isplaceorder) {
		super(context, listDatas);
		this.isplaceorder = isplaceorder;
	}
	
	@Override
	public View getView(final int pos, View view, ViewGroup container) {
		ViewHolder holder = ViewHolder.get(mContext, view, container,R.layout.myorder_item, pos);
		LinearLayout itemLayout = (LinearLayout) holder.getView(R.id.myorder_item_liner);
		TextView noText = (TextView) holder.getView(R.id.order_item_no);
		TextView statusText = (TextView) holder.getView(R.id.order_item_status);
		TextView priceText = (TextView) holder.getView(R.id.order_item_price);
		TextView timeText = (TextView) holder.getView(R.id.order_item_time);
		final TextView btnText = (TextView) holder.getView(R.id.order_item_btn);
		
		final OrderItemBean orderItemBean = (OrderItemBean) mDatas.get(pos);
		noText.setText(orderItemBean.getOrderNo());
		timeText.setText(orderItemBean.getCreateTime());
		priceText.setText(mContext.getString(R.string.rmb)+orderItemBean.getTotalAmount());
		// Maps the numeric status to a label and button visibility. Only status 4, which the code
		// treats as signed for and waiting for a review, shows the button, with the evaluate text.
		switch (orderItemBean.getStatus()) {
		case 0:
			btnText.setVisibility(View.GONE);
			statusText.setText("已作废");
			break;
		case 2:
			btnText.setVisibility(View.GONE);
			statusText.setText("待发货");
			break;
		case 3:
			btnText.setVisibility(View.GONE);
			statusText.setText("待收货");
			break;
		case 4:
			//已签收-->待评论
			btnText.setVisibility(View.VISIBLE);
			statusText.setText("待评论");
			btnText.setText("评价订单");
			break;
		case 5:
			//评论-->已完成
			btnText.setVisibility(View.GONE);
			statusText.setText("已完成");
			break;
		case 7://待核单
			btnText.setVisibility(View.GONE);
			statusText.setText("待订单审核");
			break;
		case 8://待核单
			btnText.setVisibility(View.GONE);
			statusText.setText("待财务审核");
			break;
		case 9:
			btnText.setVisibility(View.GONE);
			statusText.setText("待出库");
			break;
		// Other status values leave the label and button as the reused view last had them.
		default:
			break;
		}
		// Runs after the switch so it wins: for example, a status 2 order in place-order mode
		// still shows the button, with the buy-again text.
		if(isplaceorder) {
			btnText.setVisibility(View.VISIBLE);
			btnText.setText("再次购买");
		}
		// The click branches on isplaceorder in the same way the label setup does. In normal mode,
		// only status 4 starts an activity, so a tap on any other status does nothing.
		btnText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isplaceorder) {
					onAgainOrderListener.onOnAgainOrderListener(pos);
				} else {
					if(orderItemBean.getStatus() == 4) {
						Intent intent = new Intent(mContext, EvaluateActivity.class);
						intent.putExtra("orderNo", orderItemBean.getOrderNo());
						mContext.startActivity(intent);
					}
				}
			}
		});
		// Both the status and the order number are passed as extras, so the details screen does
		// not have to look them up again.
		itemLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, OrderDetailsActivity.class);
				intent.putExtra("status", orderItemBean.getStatus());
				intent.putExtra("orderNo", orderItemBean.getOrderNo());
				mContext.startActivity(intent);
			}
		});
		return holder.getConvertView();
	}
	
	/**
	 * Needed only in place-order mode. There, a button tap calls this listener with no null check,
	 * so it must be set first.
	 */
	public void setOnAgainOrderListener(OnAgainOrderListener onAgainOrderListener){ 
		this.onAgainOrderListener = onAgainOrderListener;
	}
}
