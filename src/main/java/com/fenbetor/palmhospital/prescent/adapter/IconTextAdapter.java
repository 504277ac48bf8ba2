/*
 * Binds each CommonBean to a recycled row: getView inflates icon_text_listview_item only for a new
 * view, keeps a Holder in its tag, and passes the item at position to Holder.setData on every
 * call.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.CommonBean;

import java.util.List;

/**
 * One row per CommonBean with its icon and name. Rows leave taps to the list's item listener.
 */
public class IconTextAdapter extends ListAdapter<CommonBean> {

    public IconTextAdapter(Context context, List<CommonBean> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.icon_text_listview_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position));
        return convertView;
    }

    class Holder {
        @AFWInjectView(id = R.id.icon_img)
        ImageView iconImg;
        @AFWInjectView(id = R.id.name_txt)
        TextView nameTxt;

        public Holder(View view) {
            // AFWInjector fills iconImg and nameTxt from view by their ids; setData relies on this
            // having run.
            AFWInjector.getInstance().injectView(this, view);
        }

        public void setData(CommonBean bean) {
            // getIcon must give a drawable resource id, since it goes straight to
            // setImageResource. Both views are rewritten on every bind, so a recycled row keeps
            // nothing of its former item.
            iconImg.setImageResource(bean.getIcon());
            nameTxt.setText(bean.getName());
        }
    }
}
