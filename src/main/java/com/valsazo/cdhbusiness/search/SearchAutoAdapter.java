/*
 * Shows saved search terms in a list and narrows them as the user types. The whole history is
 * parsed from one comma-joined preference string into mOriginalValues. performFiltering copies
 * matching entries into mObjects, which is the only list getCount, getItem and getView read. After
 * initSearchHistory or ClearSearchHistory, performFiltering must run before the list shows the
 * change.
 */
package com.valsazo.cdhbusiness.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bld.bianlida.R;

import java.util.ArrayList;

/**
 * 搜索历史列表：历史存在 SharedPreferences "search_history" 的 "search_history" 里，逗号拼接，最新的在前
 */
public class SearchAutoAdapter extends BaseAdapter {
    private static final String SEARCHHISTORY = "search_history";
    private Context mContext;
    // 最多显示几条，-1 不限
    private int mMaxMatch;
    /**
     * Full history in stored order. mObjects below is the filtered subset that is actually
     * displayed.
     */
    private ArrayList<SearchAutoData> mOriginalValues = new ArrayList<SearchAutoData>();
    private ArrayList<SearchAutoData> mObjects = new ArrayList<SearchAutoData>();

    /**
     * onClickListener 是调用界面本身；历史行的点击由列表的 OnItemClickListener 处理
     */
    public SearchAutoAdapter(Context context, int maxMatch, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mMaxMatch = maxMatch;
        initSearchHistory();
        // At first the full history is shown with no cap applied, until performFiltering runs.
        mObjects.addAll(mOriginalValues);
    }

    /**
     * 重新读取搜索历史
     */
    public void initSearchHistory() {
        SharedPreferences sp = mContext.getSharedPreferences(SEARCHHISTORY, Context.MODE_PRIVATE);
        String longhistory = sp.getString(SEARCHHISTORY, "");
        mOriginalValues.clear();
        // Empty pieces are skipped, so a stored "a,,b" yields two rows. A term that itself
        // contains a comma comes back as separate entries.
        for (String history : longhistory.split(",")) {
            if (history.length() > 0) {
                SearchAutoData data = new SearchAutoData();
                data.setContent(history);
                mOriginalValues.add(data);
            }
        }
    }

    /**
     * 清除搜索历史
     */
    public void ClearSearchHistory() {
        mContext.getSharedPreferences(SEARCHHISTORY, Context.MODE_PRIVATE).edit().putString(SEARCHHISTORY, "").commit();
        mOriginalValues.clear();
    }

    /**
     * 显示包含 prefix 的历史，prefix 为空时显示全部
     */
    public void performFiltering(CharSequence prefix) {
        String text = prefix == null ? "" : prefix.toString();
        mObjects.clear();
        for (SearchAutoData data : mOriginalValues) {
            // Only an mMaxMatch above 0 caps the list, so 0 also means no limit. The cap is
            // checked before each test: with 3, five matches show only the first three, which are
            // the newest.
            if (mMaxMatch > 0 && mObjects.size() >= mMaxMatch) {
                break;
            }
            // Case-sensitive substring match anywhere in the term, not only at its start.
            if (data.getContent().contains(text)) {
                mObjects.add(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change whenever filtering changes the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused, and only the text is reset for each position.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_auto_item, parent, false);
        }
        TextView contentTxt = (TextView) convertView.findViewById(R.id.search_auto_contenttxt);
        contentTxt.setText(mObjects.get(position).getContent());
        return convertView;
    }
}
