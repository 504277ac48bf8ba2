/*
 * Fills the cells of a month strip from DateGrid items. getView inflates gallery_amount_item only
 * when no recycled view is offered, keeps a Holder in the view's tag, and on every call hands the
 * item at position to Holder.setData.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DateGrid;

import java.util.List;

/**
 * The months of a record Gallery, each with its year, month and number of records, in the cell the
 * report screens build for their month strip.
 */
public class GalleryMonthAdapter extends ListAdapter<DateGrid> {

    public GalleryMonthAdapter(Context context, List<DateGrid> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already holds its Holder, so injection runs once per inflated cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gallery_amount_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position));
        return convertView;
    }

    class Holder {
        @AFWInjectView(id = R.id.year)
        TextView yearTxt;
        @AFWInjectView(id = R.id.month)
        TextView monthTxt;
        @AFWInjectView(id = R.id.amount)
        TextView amountTxt;
        @AFWInjectView(id = R.id.type_txt)
        TextView typeTxt;

        public Holder(View view) {
            // AFWInjector fills the four annotated TextViews from view by their ids; setData needs
            // them filled.
            AFWInjector.getInstance().injectView(this, view);
        }

        public void setData(DateGrid dateGrid) {
            // All four texts are rewritten on each bind, so a recycled cell keeps nothing of its
            // former month; a count of 3 shows as 3份.
            yearTxt.setText(dateGrid.getYear() + "年");
            monthTxt.setText(dateGrid.getMonth());
            amountTxt.setText(dateGrid.getAmount() + "份");
            typeTxt.setText("记录");
        }
    }
}
