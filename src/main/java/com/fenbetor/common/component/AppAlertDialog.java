/*
 * Builds a modal message dialog entirely in code: a white card with rounded corners holding the
 * centered message, a one-pixel divider and a full-width button row. The constructor only lays the
 * dialog out. oneButton gives the button its text and click callback and then shows the dialog.
 * The back key and taps outside the card do not close it.
 */
package com.fenbetor.common.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.DensityUtil;

/**
 * 提示框：一段文字和一个按钮。oneButton 设置按钮并显示对话框；按钮只回调，关闭由回调方 dismiss。
 * 不能用返回键或点外部取消。
 */
public class AppAlertDialog extends Dialog {
    private final TextView button;

    public AppAlertDialog(Context context, String message) {
        super(context);
        // Must run before setContentView, or the framework rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        int pad = DensityUtil.dip2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DensityUtil.dip2px(context, 8));
        layout.setBackgroundDrawable(bg);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(16);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(pad, pad, pad, pad);
        layout.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#dddddd"));
        layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        button = new TextView(context);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor("#0192dd"));
        button.setGravity(Gravity.CENTER);
        layout.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 48)));

        // Content width is four fifths of the screen width in pixels, e.g. a 1080 px wide screen
        // gives 864 px; the height follows the content.
        setContentView(layout, new ViewGroup.LayoutParams(
                DensityUtil.getDisplayPoint(context).x * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A transparent window background lets only the rounded card show, without the default
        // dialog frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 设置唯一的按钮并显示
     */
    public void oneButton(String buttonText, final CallBackInterface<View> onClick) {
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick must be non-null, and the dialog stays open until the callback dismisses
                // it.
                onClick.callBack(v);
            }
        });
        show();
    }
}
