/*
 * Creates a bottom banner that checks the default card as soon as it is built and then attaches
 * itself to the page body. The text and visibility are set once, from the card and hospital state
 * at construction; no method here updates them afterwards.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/**
 * 卡状态提示：页面底部的一条提示。构造时即判断默认卡能否用于本页查询：
 * 没有默认卡，或默认卡未在当前医院建档（isState 为 false）时显示原因（VISIBLE），
 * 页面据此不加载数据；默认卡可用时为 GONE，页面继续加载。
 */
public class CardStatusTipView extends TextView {

    public CardStatusTipView(BaseActivity context) {
        super(context);
        // 12 dp converted to pixels, used for all four sides.
        int pad = DensityUtil.dip2px(context, 12);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setTextColor(Color.parseColor("#C0600A"));
        setBackgroundColor(Color.parseColor("#FFF3DF"));

        DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
        // No default card: the tip asks the user to add one and choose it.
        if (defaultCard == null) {
            setText("您还没有默认就诊卡，请先添加并选择一张就诊卡");
            setVisibility(View.VISIBLE);
        } else if (!defaultCard.isState()) {
            Hospital hospital = HospitalManager.getInstance().getCurrentHospital();
            // A missing current hospital leaves the quotes empty instead of throwing.
            setText("该卡暂未在“" + (hospital == null ? "" : hospital.getHospitalName())
                    + "”建档，请到服务台或自助机完成建档。");
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

        // 放在页面主体的最上层、底部
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Bottom alignment takes effect only if the body view that addBodyView uses is a
        // RelativeLayout.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(params);
        // Added even when GONE, so the view is in the body in every case.
        context.addBodyView(this);
    }
}
