/*
 * Builds a two-button confirm dialog from the alert_dialog_msg layout, with a title and a message,
 * sized to 80% of the display width. Touching either button dismisses the dialog and then calls
 * confirmListener or cancleListener. Both hooks do nothing here, so a caller overrides the one it
 * needs; showing the dialog is left to the caller.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;

/**
 * 确认对话框：标题、内容、取消和确定。由调用方 show()；任一按钮先关闭对话框再回调。
 */
public class AlertDialogMsg extends Dialog {

    public AlertDialogMsg(Context ctx, String title, String message) {
        // The TransparentMyDialog style supplies the dialog's look; the view is inflated with no
        // parent because setContentView attaches it.
        super(ctx, R.style.TransparentMyDialog);
        View view = LayoutInflater.from(ctx).inflate(R.layout.alert_dialog_msg, null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.alert_title)).setText(title);
        ((TextView) view.findViewById(R.id.alert_msg)).setText(message);

        View cancelBtn = view.findViewById(R.id.alert_cancel);
        cancelBtn.setOnTouchListener(new OnTouchListenerImp(cancelBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                // Dismissed before the hook runs, so an override sees the dialog already closed.
                dismiss();
                cancleListener(v);
            }
        }));
        View confirmBtn = view.findViewById(R.id.alert_confirm);
        confirmBtn.setOnTouchListener(new OnTouchListenerImp(confirmBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                dismiss();
                confirmListener(v);
            }
        }));

        WindowManager.LayoutParams layoutParam = getWindow().getAttributes();
        // Width is 0.8 of the display's x size, cast down: on a display 1080 pixels wide it is
        // 864.
        layoutParam.width = (int) (DensityUtil.getDisplayPoint(ctx).x * 0.8);
        getWindow().setAttributes(layoutParam);
    }

    //确定
    public void confirmListener(View view) {
    }

    //取消
    public void cancleListener(View view) {
    }
}
