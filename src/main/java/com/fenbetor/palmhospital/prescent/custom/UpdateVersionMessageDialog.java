/*
 * Dialog announcing a new app version, sized to 80% of the screen width. The constructor builds it
 * but does not show it, so the caller calls show. Either button dismisses the dialog first and
 * then calls ignoreClick or updateClick. Both are empty here, so callers react by overriding them.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.AppVersion;

/**
 * 版本更新提示：新版本号与更新说明，"暂不更新"与"立即更新"。按钮先关闭对话框再回调；
 * 强制更新时调用方用 closeIgnoreBtn(true) 去掉"暂不更新"。
 */
public class UpdateVersionMessageDialog extends Dialog {
    private TextView ignoreBtn;

    public UpdateVersionMessageDialog(Activity activity, final AppVersion version) {
        super(activity, R.style.TransparentMyDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.update_version_message_dialog, null);
        setContentView(view);

        ((TextView) view.findViewById(R.id.version_title)).setText("发现新版本"
                + (CharacterUtil.isNullOrEmpty(version.getVersionName()) ? "" : " V" + version.getVersionName()));
        TextView descTxt = (TextView) view.findViewById(R.id.version_desc);
        descTxt.setText(CharacterUtil.isNullOrEmpty(version.getDescription()) ? "是否更新到最新版本？" : version.getDescription());
        // Scrolling movement lets a description taller than the view be scrolled inside it.
        descTxt.setMovementMethod(ScrollingMovementMethod.getInstance());

        ignoreBtn = (TextView) view.findViewById(R.id.ignore_btn);
        ignoreBtn.setOnTouchListener(new OnTouchListenerImp(ignoreBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                // Dismissing before the callback means the hook runs with this dialog already
                // gone, so it can show something else without this dialog on top.
                dismiss();
                ignoreClick(version);
            }
        }));
        View updateBtn = view.findViewById(R.id.update_btn);
        updateBtn.setOnTouchListener(new OnTouchListenerImp(updateBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                dismiss();
                updateClick(version);
            }
        }));

        WindowManager.LayoutParams layoutParam = getWindow().getAttributes();
        layoutParam.width = (int) (DensityUtil.getDisplayPoint(activity).x * 0.8);
        getWindow().setAttributes(layoutParam);
    }

    /**
     * @param hide 为 true 时隐藏"暂不更新"，只能更新
     */
    public void closeIgnoreBtn(boolean hide) {
        // Passing false shows the button again, so the call can be reversed.
        ignoreBtn.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    //忽略本次更新
    public void ignoreClick(AppVersion version) {
    }

    //更新
    public void updateClick(AppVersion version) {
    }
}
