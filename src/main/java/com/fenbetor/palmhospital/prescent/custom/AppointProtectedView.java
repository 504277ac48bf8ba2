/*
 * Shows the hospital's appointment agreement in a scrollable dialog when the agreement text is
 * non-empty and the user has not yet agreed to it. Agreement is stored in SharedPreferences under
 * a key made of the current hospital id, the user's mobile number and a fixed suffix, so each
 * hospital and user pair is asked separately. The static isAgreeProtected and setAgreeProtected
 * read and write that key, letting other code check it without showing the dialog. The agree
 * button stores true and closes, while the close area closes without storing anything.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/**
 * 预约服务协议
 */
public class AppointProtectedView {

    private BaseActivity context;
    /**
     * Null when no dialog was shown or after close has run.
     */
    private Dialog dialog;

    public AppointProtectedView(BaseActivity context){
        this.context = context;

        //获取协议内容
        Object protectd = HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.APPOINTMENT_AGREEMENT);
        // The config value is turned into text with ""+, so an empty string counts the same as a
        // missing agreement.
        if(protectd==null||(""+protectd).length()<=0){  //如果协议内容为空，则直接关闭窗口
            dialogClose();
        } else {//打开协议界面
            //已同意过协议则不再显示协议界面
            if(isAgreeProtected()){
                dialogClose();
            }else{
                View view = LayoutInflater.from(context).inflate(R.layout.appoint_protected_view,null);
                dialog = new Dialog(context,R.style.TransparentMyDialog);
                dialog.setContentView(view);
                Button agreeBtn = (Button)view.findViewById(R.id.agree_btn);
                ButtonUtil.btnEffect(agreeBtn, new CallBackInterface<View>() {
                    @Override
                    public void callBack(View v) {
                        setAgreeProtected(true);
                        // Agreement is stored before closing, so a later isAgreeProtected call
                        // already returns true.
                        close();
                    }
                });
                LinearLayout closeLayout = (LinearLayout) view.findViewById(R.id.close_layout);
                // Closing here records nothing, so the agreement is shown again next time.
                closeLayout.setOnTouchListener(new OnTouchListenerImp(closeLayout, new CallBackInterface<View>() {
                    @Override
                    public void callBack(View v) {
                        close();
                    }
                }));
                TextView protect_txt = (TextView) view.findViewById(R.id.protect_txt);
                protect_txt.setText(""+protectd);
                // Lets long agreement text scroll inside the TextView instead of being cut off.
                protect_txt.setMovementMethod(ScrollingMovementMethod.getInstance());

                WindowManager.LayoutParams layoutParam = dialog.getWindow().getAttributes();
                // The dialog takes 90% of the width and 80% of the height; for a point of 1080 by
                // 1920 that gives 972 by 1536, with fractions truncated by the int cast.
                layoutParam.width = (int) (DensityUtil.getDisplayPoint(context).x * 0.9);
                layoutParam.height = (int) (DensityUtil.getDisplayPoint(context).y*0.8);
                dialog.getWindow().setAttributes(layoutParam);
                // Fires for every dismissal, whether by the buttons through close or by the back
                // key.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dialogClose();
                    }
                });
                dialog.show();
            }
        }
    }


    /**
     * Returns true when the agreement text is empty or the stored value is exactly "true". A
     * missing value or "false" returns false. For hospital "H1" and mobile "M1" the key is
     * "H1_M1_NEED_SHOW_PROTECTED".
     */
    public static boolean isAgreeProtected(){
        boolean agree = false;
        Object protectd = HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.APPOINTMENT_AGREEMENT);
        if(protectd!=null&&(""+protectd).length()>0) {   //如果协议为空就直接认为是同意协议的
            //获取是否需要显示同意协议界面状态
            String key = HospitalManager.getInstance().getCurrentHospital().getHospitalId()
                +"_"+ UserManager.getInstance().getUser().getTelMobile()
                +"_NEED_SHOW_PROTECTED";
            String temp = SharedPreferencesUtil.get(key);
            if("true".equals(temp)){
                agree = true;
            }
        }
        else{
            agree = true;
        }
        return agree;
    }

    /**
     * The key must match the one in isAgreeProtected. It is stored whether or not there is a
     * default card, so a user without a card can book through the no-card form.
     */
    public static void setAgreeProtected(boolean agree){
        // The current hospital and user are used without null checks. Storing false writes
        // "false", which isAgreeProtected treats the same as no record.
        Hospital hospital =HospitalManager.getInstance().getCurrentHospital();
        String key = hospital.getHospitalId()
                + "_" + UserManager.getInstance().getUser().getTelMobile()
                + "_NEED_SHOW_PROTECTED";
        //添加是否同意协议的本地状态
        SharedPreferencesUtil.add(key, agree+"");
    }

    public void dialogClose(){

    }


    /**
     * Clearing the field makes a second call do nothing. Dismissing also triggers the dismiss
     * listener set in the constructor.
     */
    public void close(){
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
    }

}
