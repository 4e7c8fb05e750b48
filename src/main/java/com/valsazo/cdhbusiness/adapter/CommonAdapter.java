/*
 * Base list adapter that holds a context and a list by reference; the count, item and id methods
 * all read that list, and subclasses supply getView.
 */
package com.valsazo.cdhbusiness.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：保存 Context 和数据，子类自己实现 getView
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;

    public CommonAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // mDatas must not be null, because size() is called on it directly; later changes to the
        // list appear after notifyDataSetChanged.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay with an item when the list is
        // reordered.
        return position;
    }
}
