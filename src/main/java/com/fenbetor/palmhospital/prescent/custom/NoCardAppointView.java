/*
 * Shows a dialog at 85% of the screen width for entering the patient's name and phone, prefilled
 * from an earlier entry when one is given. The dialog appears as soon as the object is
 * constructed. Cancel only closes it. Confirm trims both fields and checks them; on success it
 * closes the dialog and then passes a new NoCardAppoint to updateMsg. updateMsg is empty here, so
 * a caller receives the result by overriding it, e.g. in an anonymous subclass.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.NoCardAppoint;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/**
 * 无卡预约：填写就诊人姓名和手机号，构造时即显示。确定时校验通过后回调 updateMsg 并关闭。
 */
public class NoCardAppointView {
    private BaseActivity activity;
    /**
     * Set in the constructor and cleared by close, so a second close does nothing.
     */
    private Dialog dialog;

    /**
     * @param noCardAppoint 上次填写的信息，可为 null
     */
    public NoCardAppointView(BaseActivity activity, NoCardAppoint noCardAppoint) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.no_card_appoint_view, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.no_card_name);
        final EditText phoneEdit = (EditText) view.findViewById(R.id.no_card_phone);
        if (noCardAppoint != null) {
            nameEdit.setText(noCardAppoint.getName());
            phoneEdit.setText(noCardAppoint.getPhone());
        }

        View cancelBtn = view.findViewById(R.id.no_card_cancel);
        cancelBtn.setOnTouchListener(new OnTouchListenerImp(cancelBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                close();
            }
        }));
        View confirmBtn = view.findViewById(R.id.no_card_confirm);
        confirmBtn.setOnTouchListener(new OnTouchListenerImp(confirmBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                String name = nameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                // A failed check shows a toast and leaves the dialog open. The phone is checked
                // only for length: exactly 11 characters after trimming.
                if (CharacterUtil.isNullOrEmpty(name)) {
                    activity.showToast("请输入就诊人姓名");
                } else if (phone.length() != 11) {
                    activity.showToast("手机号格式有误");
                } else {
                    NoCardAppoint appoint = new NoCardAppoint();
                    appoint.setName(name);
                    appoint.setPhone(phone);
                    // The dialog is dismissed and its reference cleared before the result is
                    // handed over.
                    close();
                    updateMsg(appoint);
                }
            }
        }));

        dialog = new Dialog(activity, R.style.TransparentMyDialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParam = dialog.getWindow().getAttributes();
        // Width is 85% of the display width, e.g. a 1080 px display gives 918.
        layoutParam.width = (int) (DensityUtil.getDisplayPoint(activity).x * 0.85);
        dialog.getWindow().setAttributes(layoutParam);
        dialog.show();
    }

    //填写完成
    public void updateMsg(NoCardAppoint noCardAppoint) {
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
