/*
 * Base adapter that reads items straight from the caller's list and treats a null list as empty;
 * subclasses supply getView.
 */
package com.fenbetor.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：直接持有调用方的 list（不复制），改动 list 后 notifyDataSetChanged 即可刷新。
 * 子类只需实现 getView。
 */
public abstract class ListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> mData;

    public ListAdapter(Context context, List<T> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        // Expects a non-null list and a position below getCount.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever the list changes.
        return position;
    }
}
