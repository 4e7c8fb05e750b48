/*
 * Reuses inflated row layouts and their child lookups for list and grid adapters. An adapter's
 * getView passes its recycled view to get. A null view inflates the layout and stores the new
 * holder in its tag; otherwise the holder is read back from that tag. getView then looks up each
 * child id once and caches it for later rows bound to the same holder.
 */
package com.valsazo.cdhbusiness.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * GridView ListView 适配器使用的通用 ViewHolder
 *
 */
public class ViewHolder {
    private final SparseArray<View> mViews;//子View的集合
    private View mConvertView;//可复用的View
    private ViewHolder(Context context, ViewGroup parent, int layoutId,
            int position) {
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        /* 设置TAG */
        mConvertView.setTag(this);

    }

    /**
     * 拿到一个ViewHolder对象
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static ViewHolder get(Context context, View convertView,
            ViewGroup parent, int layoutId, int position) {

        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Assumes convertView was built by this class; a view with any other tag makes this cast
        // fail.
        return (ViewHolder) convertView.getTag();
    }

    /**
     * 通过viewId获取控件
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

}
