/*
 * Binds the detail lines of a test report: project name, result, normal-value flag, unit and
 * reference range. setData colors the name, result and flag from the flag value, then shows or
 * hides the optional fields together with their labels. Each color and visibility is set in both
 * branches on every bind, since getView reuses row views whose earlier state would otherwise
 * remain.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.ReportTestDetail;

import java.util.List;

public class ReportTestExamineAdapter extends ListAdapter<ReportTestDetail> {

    public ReportTestExamineAdapter(Context context, List<ReportTestDetail> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.examine_test_listview_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position));

        return convertView;
    }

    class Holder {
        @AFWInjectView(id = R.id.project_name_txt)
        TextView projectNameTxt;
        @AFWInjectView(id = R.id.inspection_result_txt)
        TextView inspectionResultTxt;
        @AFWInjectView(id = R.id.normal_value_txt)
        TextView normalValueTxt;
        /**
         * inspectionUnitTxt and referenceText receive no text here; they are only shown or hidden
         * together with the value views inspectionUnitTextTxt and referenceRange.
         */
        @AFWInjectView(id = R.id.inspection_unit_txt)
        TextView inspectionUnitTxt;
        @AFWInjectView(id = R.id.inspection_unit_text_txt)
        TextView inspectionUnitTextTxt;
        @AFWInjectView(id = R.id.reference_range_txt)
        TextView referenceRange;
        @AFWInjectView(id = R.id.reference_txt)
        TextView referenceText;


        public Holder(View view) {
            AFWInjector.getInstance().injectView(this, view);
        }

        public void setData(ReportTestDetail reportTestDetail) {
            referenceRange.setText(reportTestDetail.getReferenceRange());
            inspectionUnitTextTxt.setText(reportTestDetail.getInspectionUnit());
            normalValueTxt.setText(reportTestDetail.getNormalValue());
            inspectionResultTxt.setText(reportTestDetail.getInspectionResult());
            projectNameTxt.setText(reportTestDetail.getProjectName());
            // Three color cases: a flag of ↓ gives all three texts one shared color and ↑ gives
            // them another. Any other non-empty flag uses the same defaults as an empty one: black
            // for name and result and a separate fixed color for the flag.
            if (!CharacterUtil.isNullOrEmpty(reportTestDetail.getNormalValue())) {
                if ("↓".equals(reportTestDetail.getNormalValue())) {
                    projectNameTxt.setTextColor(Color.parseColor("#252CEC"));
                    inspectionResultTxt.setTextColor(Color.parseColor("#252CEC"));
                    normalValueTxt.setTextColor(Color.parseColor("#252CEC"));
                } else if ("↑".equals(reportTestDetail.getNormalValue())) {
                    projectNameTxt.setTextColor(Color.rgb(234, 96, 74));
                    inspectionResultTxt.setTextColor(Color.rgb(234, 96, 74));
                    normalValueTxt.setTextColor(Color.rgb(234, 96, 74));
                } else {
                    projectNameTxt.setTextColor(Color.rgb(0, 0, 0));
                    inspectionResultTxt.setTextColor(Color.rgb(0, 0, 0));
                    normalValueTxt.setTextColor(Color.parseColor("#959595"));
                }


            } else {
                projectNameTxt.setTextColor(Color.rgb(0, 0, 0));
                inspectionResultTxt.setTextColor(Color.rgb(0, 0, 0));
                normalValueTxt.setTextColor(Color.parseColor("#959595"));
            }

            // The unit label and value appear or disappear as a pair based on the unit alone; an
            // empty unit hides both while the result stays visible.
            if (CharacterUtil.isNullOrEmpty(reportTestDetail.getInspectionUnit())) {
                inspectionUnitTxt.setVisibility(View.GONE);
                inspectionUnitTextTxt.setVisibility(View.GONE);
            } else {
                inspectionUnitTxt.setVisibility(View.VISIBLE);
                inspectionUnitTextTxt.setVisibility(View.VISIBLE);
            }

            // The reference range and its label likewise hide together when the range is empty.
            if (CharacterUtil.isNullOrEmpty(reportTestDetail.getReferenceRange())) {
                referenceRange.setVisibility(View.GONE);
                referenceText.setVisibility(View.GONE);
            } else {
                referenceRange.setVisibility(View.VISIBLE);
                referenceText.setVisibility(View.VISIBLE);
            }
            // The flag text itself is hidden when empty; the branch above has already given it its
            // default color for when it shows again.
            if (CharacterUtil.isNullOrEmpty(reportTestDetail.getNormalValue())) {
                normalValueTxt.setVisibility(View.GONE);
            } else {
                normalValueTxt.setVisibility(View.VISIBLE);
            }
        }
    }
}
