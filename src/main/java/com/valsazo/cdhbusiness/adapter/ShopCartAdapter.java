/*
 * Shows the shopping cart, one ShopCartItemBean per row. Each row has a select toggle, image,
 * title, specification, price and quantity, plus delete, minus and plus controls. Selection is
 * changed directly on the bean, then the list is refreshed and OnShopCartItemSelectListener is
 * told. Delete and quantity changes only go to their listeners with the row position or the bean,
 * so the owner updates the data. All three listeners must be set before the list can be used,
 * since the handlers call them with no null checks.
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
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.bean.ShopCartItemBean;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.valsazo.cdhbusiness.common.ViewHolder;
import com.valsazo.cdhbusiness.intece.OnShopCartDelectListener;
import com.valsazo.cdhbusiness.intece.OnShopCartItemSelectListener;
import com.valsazo.cdhbusiness.intece.OnShopCartNubChangeListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ShopCartAdapter<T> extends CommonAdapter<T> {
	/**
	 * Keeps a reference to this adapter so the anonymous click listener can call
	 * notifyDataSetChanged; it is always the same object as this.
	 */
	private	ShopCartAdapter<T> instence = this;
	private OnShopCartItemSelectListener onShopCartItemSelectListener;
	private OnShopCartDelectListener onShopCartDelectListener;
	private OnShopCartNubChangeListener onShopCartNubChangeListener;
	
	public ShopCartAdapter(Context context, List<T> listDatas) {
		super(context, listDatas);
	}
	
	@Override
	public View getView(final int pos, View view, ViewGroup container) {
		ViewHolder holder = ViewHolder.get(mContext, view, container,R.layout.shopcar_item, pos);
		LinearLayout itemLayout = (LinearLayout) holder.getView(R.id.shopcart_item_liner);
		final ImageView shopcart_item_selectimg = (ImageView) holder.getView(R.id.shopcart_item_selectimg);
		SimpleDraweeView image = (SimpleDraweeView)holder.getView(R.id.shopcart_item_img);
		TextView titleText = (TextView) holder.getView(R.id.shopcart_item_titletxt);
		TextView priceText = (TextView) holder.getView(R.id.shopcart_item_pricetxt);
		TextView numText = (TextView) holder.getView(R.id.shopcart_item_nubtxt);
		TextView standardText = (TextView) holder.getView(R.id.shopcart_item_standardtxt);
		TextView timeText = (TextView) holder.getView(R.id.shopcart_item_timetxt);
		TextView deleteText = (TextView) holder.getView(R.id.shopcart_item_delettxt);
		ImageView lessImg = (ImageView) holder.getView(R.id.shopcart_item_lessimg);
		ImageView plusImg = (ImageView) holder.getView(R.id.shopcart_item_plusimg);
		final ShopCartItemBean shopCartItemBean = (ShopCartItemBean) mDatas.get(pos);
		// The value 1 means selected. Any other value, including 0, shows the normal icon.
		if(shopCartItemBean.getIsselect() == 1) 
			shopcart_item_selectimg.setImageResource(R.drawable.btn_select_selected);
		else
			shopcart_item_selectimg.setImageResource(R.drawable.btn_select_normal);
		// When there is no picture the image is left as it was, so a reused row can keep an
		// earlier image.
		if(!StringUtils.isEmpty(shopCartItemBean.getPic())) {
			image.setImageURI(Uri.parse(shopCartItemBean.getPic()));
		}
		standardText.setText(shopCartItemBean.getSpecificationValues());//规格
		titleText.setText(shopCartItemBean.getTitle());
		priceText.setText(mContext.getString(R.string.rmb)+shopCartItemBean.getOrderPrice());
		numText.setText(shopCartItemBean.getQuantity()+"");
		// Only the row position is passed, so the listener has to find and remove the item in its
		// own list.
		deleteText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onShopCartDelectListener.onOnShopCartDelectListener(pos);
			}
		});
		// The click flips isselect between 1 and 0 and changes the icon right away, without
		// waiting for the refresh.
		shopcart_item_selectimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(shopCartItemBean.getIsselect() == 1) {
					shopCartItemBean.setIsselect(0);
					shopcart_item_selectimg.setImageResource(R.drawable.btn_select_normal);
				}else {
					shopCartItemBean.setIsselect(1);
					shopcart_item_selectimg.setImageResource(R.drawable.btn_select_selected);
				}
				// The list is refreshed before the listener runs, so the listener already sees the
				// new selection state on the bean.
				instence.notifyDataSetChanged();
				onShopCartItemSelectListener.onShopCartItemSelect();
			}
		});
		lessImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A quantity of exactly 1 blocks the decrease and shows a toast telling the user
				// to select the item and delete it. Any other value goes to the listener with 0,
				// meaning decrease.
				if(shopCartItemBean.getQuantity()==1){
					Toast.makeText(mContext, "数量为1,不能再减少,如需删除请选择后删除",Toast.LENGTH_SHORT).show();
				}else {
					onShopCartNubChangeListener.onShopCartNubChangeListener(shopCartItemBean,0);
				}
			}
		});
		plusImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Increases always go to the listener with 1, with no upper limit checked here.
				onShopCartNubChangeListener.onShopCartNubChangeListener(shopCartItemBean,1);
			}
		});
		return holder.getConvertView();
	}
	
	/**
	 * The three setters must all be called before the matching control is tapped, because each
	 * handler calls its listener directly.
	 */
	public void setOnShopCartItemSelectListener(OnShopCartItemSelectListener onShopCartItemSelectListener){ 
		this.onShopCartItemSelectListener = onShopCartItemSelectListener;
	}
	public void setOnShopCartDelectListener(OnShopCartDelectListener onShopCartDelectListener){ 
		this.onShopCartDelectListener = onShopCartDelectListener;
	}
	
	public void setOnShopCartNubChangeListener(OnShopCartNubChangeListener onShopCartNubChangeListener){ 
		this.onShopCartNubChangeListener = onShopCartNubChangeListener;
	}
}
