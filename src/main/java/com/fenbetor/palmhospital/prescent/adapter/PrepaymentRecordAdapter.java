/*
 * Binds prepayment records to list rows showing creation time, amount, hospital and balance, plus
 * the payment platform's name and icon when the hospital configuration allows it. getView reuses
 * the recycled view's Holder from its tag and calls setData for each position. setData reformats
 * the creation time, formats money values to two decimals and decides platform visibility from
 * HospitalManager's configuration map on every bind.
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
import com.fenbetor.common.inject.ResourceHelper;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.PayType;
import com.fenbetor.palmhospital.bean.PrePayRecord;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PrepaymentRecordAdapter extends ListAdapter<PrePayRecord> {

    public PrepaymentRecordAdapter(Context context, List<PrePayRecord> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.prepay_record_listview_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position));

        return convertView;
    }

    class Holder {
        @AFWInjectView(id = R.id.prepay_money)
        TextView prepayMoney;
        @AFWInjectView(id = R.id.record_time_label)
        TextView recordTimeLabel;
        @AFWInjectView(id = R.id.money_label)
        TextView moneyLabel;
        @AFWInjectView(id = R.id.hospital_label)
        TextView hospitalLabel;
        @AFWInjectView(id = R.id.payPlatform_label)
        TextView payPlatformLabel;
        @AFWInjectView(id = R.id.payplatform_icon)
        ImageView payplatformIcon;
        /**
         * Shared ResourceHelper instance, used to turn the platform's icon name into a drawable
         * resource id.
         */
        ResourceHelper resHelper = ResourceHelper.getInstance();

        public Holder(View view) {
            AFWInjector.getInstance().injectView(this, view);
        }

        public void setData(PrePayRecord prePayRecord) {
            String prepaydate = "";
            // The creation time goes through DateUtil.dateNoFormat and must then match
            // yyyyMMddHHmmss; it is shown without the year, so month 03, day 15 and time 14:30:05
            // appear as 03-15 14:30:05, and on a ParseException the stack trace is printed and the
            // time label is set to an empty string.
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                Date recordDate = format.parse(DateUtil.dateNoFormat(prePayRecord.getCreateTime()));
                prepaydate = DateUtil.getDateByFormat(recordDate, "MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Always two decimals; for example a money value of 12.5 is shown as 12.50.
            moneyLabel.setText(String.format("%.02f", Float.valueOf(prePayRecord.getMoney())));
            hospitalLabel.setText(prePayRecord.getHospitalName() + "");
            recordTimeLabel.setText(prepaydate);
            // The platform views appear only when the configuration entry equals YesOrNo.YES; any
            // other value, including null, hides them.
            if (YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_PAYORDER_PLATFORM))) {
                // PayType is filled from the record's platform, and init() then supplies the
                // display name and the icon's resource name that are read below.
                PayType payType = new PayType();
                payType.setPayPlatform(prePayRecord.getPayPlatform());
                payType.init();
                payPlatformLabel.setVisibility(View.VISIBLE);
                payplatformIcon.setVisibility(View.VISIBLE);
                payPlatformLabel.setText(payType.getPayPlatformName());
                payplatformIcon.setImageResource(resHelper.getResourceId(ResourceHelper.mDrawable, payType.getIcon()));
            } else {
                // INVISIBLE rather than GONE keeps the space of both views so every row keeps the
                // same layout; the reset is needed because a recycled row may have shown a
                // platform before.
                payPlatformLabel.setVisibility(View.INVISIBLE);
                payplatformIcon.setVisibility(View.INVISIBLE);
            }

            // A non-empty balance has to parse as a double and is shown with two decimals; when
            // CharacterUtil.isNullOrEmpty reports it empty, 0.00 is written so the previous
            // record's balance is not left on a recycled row.
            if (!CharacterUtil.isNullOrEmpty(prePayRecord.getBalance())) {
                prepayMoney.setText(String.format("%.02f", Double.parseDouble(prePayRecord.getBalance() + "")));
            } else {
                prepayMoney.setText("0.00");
            }
        }
    }
}
