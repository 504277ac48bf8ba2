/*
 * Gives buttons a shared look. btnEffect fixes the height, text size and colour and can add a
 * touch listener, then setEnable draws a rounded, bordered background whose colours come from
 * string resources and depend on the enabled state.
 */
package com.fenbetor.palmhospital.common;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.GradientDrawableUtil;
import com.fenbetor.palmhospital.R;

public class ButtonUtil {

    public static void btnEffect(final Button btn, CallBackInterface<View> backInterface){
        boolean isEnable = btn.isEnabled();
        // The button must already have layout params, since the height is written straight into
        // them.
        ViewGroup.LayoutParams vl = btn.getLayoutParams();
        vl.height = DensityUtil.dip2px(btn.getContext(), 45);
        btn.setLayoutParams(vl);
        btn.setTextSize(18);
        btn.setTextColor(Color.WHITE);
        if(backInterface!=null){
            btn.setOnTouchListener(new OnTouchListenerImp(btn,backInterface));
        }
        // The enabled state read before restyling is applied again, so the background matches it.
        setEnable(btn, isEnable);
    }

    public static void setEnable(Button btn, boolean isEnable){
        btn.setEnabled(isEnable);
        if(isEnable){
            String color = btn.getContext().getResources().getString(R.string.btn_enable_color);
            String borderColor = btn.getContext().getResources().getString(R.string.btn_border_color);
            btn.setBackgroundDrawable(GradientDrawableUtil.getBorderGradientDrawable(color, borderColor, DensityUtil.dip2px(btn.getContext(), 1), 12));
        } else {
            String color = btn.getContext().getResources().getString(R.string.btn_unenable_color);
            btn.getContext().getResources().getString(R.string.btn_unactive_color);
            // Disabled buttons use one colour for both fill and border, so no separate outline
            // shows.
            btn.setBackgroundDrawable(GradientDrawableUtil.getBorderGradientDrawable(color, color, DensityUtil.dip2px(btn.getContext(), 1), 12));
        }
    }
}
