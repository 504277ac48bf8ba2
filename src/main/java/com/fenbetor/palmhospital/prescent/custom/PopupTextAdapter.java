/*
 * Adapter that shows strings as text rows and highlights one chosen row with green text on a pale
 * green background.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.palmhospital.R;

import java.util.List;

/**
 * 选择框里的文字列表（日期、科室医生、省市），选中项用主题色。行不消费点击，由 ListView 的
 * OnItemClickListener 处理。
 */
class PopupTextAdapter extends ListAdapter<String> {
    /**
     * -1 matches no position, so nothing is highlighted until setSelectIndex is called.
     */
    private int selectIndex = -1;

    PopupTextAdapter(Context context, List<String> mData) {
        super(context, mData);
    }

    void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // Redraws the visible rows so the old highlight is removed and the new one is shown.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_text_item, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(getItem(position));
        // Both colors are set for every row because recycled views may still carry the previous
        // highlight.
        textView.setTextColor(position == selectIndex ? Color.parseColor("#62C082") : Color.parseColor("#333333"));
        textView.setBackgroundColor(position == selectIndex ? Color.parseColor("#E3F5EA") : Color.WHITE);
        return convertView;
    }
}
