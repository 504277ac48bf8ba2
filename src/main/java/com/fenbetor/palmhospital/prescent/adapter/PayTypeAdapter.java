package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.inject.ResourceHelper;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.PayType;

import java.util.List;

/**
 * The pay platforms to choose from: icon, name and a mark on the selected one. The caller's item
 * listener changes the selection.
 */
public class PayTypeAdapter extends ListAdapter<PayType> {

    public PayTypeAdapter(Context context, List<PayType> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_type_listview_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position));
        return convertView;
    }

    class Holder {
        @AFWInjectView(id = R.id.payplatform_icon)
        ImageView payplatformIcon;
        @AFWInjectView(id = R.id.payPlatform_label)
        TextView payPlatformLabel;
        @AFWInjectView(id = R.id.pay_type_check)
        RadioButton payTypeCheck;
        ResourceHelper resHelper = ResourceHelper.getInstance();

        public Holder(View view) {
            AFWInjector.getInstance().injectView(this, view);
        }

        public void setData(PayType payType) {
            // The platforms come from the server with only payPlatform set; init() derives the
            // name and the icon name from it.
            payType.init();
            payPlatformLabel.setText(payType.getPayPlatformName());
            payplatformIcon.setImageResource(resHelper.getResourceId(ResourceHelper.mDrawable, payType.getIcon()));
            payTypeCheck.setChecked(payType.isSelected());
        }
    }
}
