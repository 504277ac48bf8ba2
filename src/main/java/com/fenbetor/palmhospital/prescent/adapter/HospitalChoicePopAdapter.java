/*
 * Draws a list of strings as a grouped pop-up list: getView inflates listview_item_simple_text
 * only for a new view and keeps its TextView in the tag, then on every call picks the background
 * from the row's place in the list and from whether position equals selectedIndex.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.palmhospital.R;

import java.util.List;

/**
 * Pop-up list of texts, drawn like ReportChoiceAdapter: top, middle and bottom backgrounds, with the
 * row at selectedIndex in the selected ("_" suffixed) background and the theme colour. An index of
 * -1 marks no row.
 */
public class HospitalChoicePopAdapter extends ListAdapter<String> {

    /**
     * Set only in the constructor, so the marked row cannot change while this adapter lives.
     */
    private int selectedIndex;

    public HospitalChoicePopAdapter(Context context, List<String> mData, int selectedIndex) {
        super(context, mData);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_simple_text, parent, false);
            TextView text = (TextView) convertView.findViewById(R.id.text1);
            // Single line and end ellipsis are set once on inflation, as a recycled view keeps
            // them.
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            convertView.setTag(text);
        }
        TextView text = (TextView) convertView.getTag();
        boolean selected = position == selectedIndex;
        // Only the first row takes the top background, and only the rows after it up to the
        // second-to-last take the center one: two rows get top and bottom, and a single row gets
        // top.
        if (position == 0) {
            convertView.setBackgroundResource(selected ? R.drawable.item_top_ : R.drawable.item_top);
        } else if (position < getCount() - 1) {
            convertView.setBackgroundResource(selected ? R.drawable.item_center_ : R.drawable.item_center);
        } else {
            convertView.setBackgroundResource(selected ? R.drawable.item_bottom_ : R.drawable.item_bottom);
        }
        text.setText(getItem(position));
        text.setTextColor(selected ? context.getResources().getColor(R.color.theme_color) : Color.parseColor("#959595"));
        return convertView;
    }
}
