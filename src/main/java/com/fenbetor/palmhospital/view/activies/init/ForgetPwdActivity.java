/*
 * Begins password recovery by phone. The get-code button first requests an SMS code, then looks up
 * the card linked to that phone. A successful lookup shows an ID-card section and starts a
 * countdown that locks the phone field and the button. The confirm button validates the phone, the
 * code and, while the ID section is visible, the ID number. check then sends these together with
 * the card type and short card number taken from the lookup. A non-null code returned by the
 * server opens ResetPasswordActivity with the phone and that code. mTimer is shared by the
 * countdown and onDestroy.
 */
package com.fenbetor.palmhospital.view.activies.init;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.CommonUtil;
import com.fenbetor.common.utils.IDentityUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.operator.UserPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 描述：忘记密码时手机验证
 */
public class ForgetPwdActivity extends BaseActivity {

    /**
     * Shown only after a successful card lookup. Its visibility decides whether confirm requires
     * an ID number.
     */
    @AFWInjectView(id = R.id.saft_detail_layout)
    private LinearLayout saftDetailLayout = null;
    @AFWInjectView(id = R.id.reset_phone_et)
    private EditText resetPhoneET = null;//手机号码
    @AFWInjectView(id = R.id.validate_num_et)
    private EditText validateNumET = null;//验证码
    @AFWInjectView(id = R.id.getValidate_btn)
    private Button getValidateBtn = null;//获取验证码按钮
    @AFWInjectView(id = R.id.fill_msg)
    private TextView fillMsg = null;//填写安全信息
    @AFWInjectView(id = R.id.idcard_num_et)
    private EditText idcardNumET = null;//身份证号码
    @AFWInjectView(id = R.id.confirm_btn)
    private Button confirmBtn = null;//确认按钮

    /**
     * Tail number of the card, filled by the lookup. It stays null until then and is passed to
     * check as it is.
     */
    private String shortCardNo;
    private String result = "";
    /**
     * Also the number displayed on the button during the countdown. It is reset to 99 whenever it
     * reaches 0.
     */
    private int validationNumCount = 99;//验证码有效期
    /**
     * Replaced by the lookup's cardtype value, which is compared with HEALTHCARD to choose the
     * card name in the prompt.
     */
    private String cardtype = CardManager.SSCARD;//健康卡0 社保卡1


    @Override
    protected void initView() {
        this.showBodyView(BodyView.CONTENT_VIEW);
        this.addHeader(new HeaderViewBar(context, "忘记密码",R.drawable.back,0,new CallBackInterface<android.view.View>() {
            @Override
            public void callBack(View args) {
                ForgetPwdActivity.this.onBackPressed();
            }
        }, null));

        //发送验证码
        ButtonUtil.btnEffect(getValidateBtn, new CallBackInterface<View>() {
            // Only the length is checked here, so any 11 characters pass. The mobile-format check
            // happens at confirm through isMobile.
            @Override
            public void callBack(View args) {
                final String phone=resetPhoneET.getText().toString().trim();
                if(phone.length()!=11){
                    ForgetPwdActivity.this.showToast("手机号格式不正确");
                    return;
                }
                // The button stays disabled from here on. The failure paths re-enable it; on
                // success the countdown keeps it disabled until the countdown ends.
                ButtonUtil.setEnable(getValidateBtn, false);
                UserPageOperator.getForgetPWDValidateCode(context, phone, new CallBackInterface<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if(aBoolean) {
                            // The card lookup is requested only after the code has been sent
                            // successfully.
                            UserPageOperator.getValidateIdCardLastNumber(context, phone, new CallBackInterface<JSONObject>() {
                                @Override
                                public void callBack(JSONObject jsonObject) {
                                    // Requires a non-null response that contains "entity".
                                    // Otherwise the user is asked to request a new code, the ID
                                    // section is hidden, and the phone field and button are
                                    // restored.
                                    if (jsonObject != null&&jsonObject.has("entity")) {
                                        JSONObject entity = jsonObject.optJSONObject("entity");
                                        shortCardNo = entity.optString("cardNoSort");
                                        cardtype = entity.optString("cardtype");
                                        // Both branches show the section, enable the ID field and
                                        // start the countdown; only the prompt differs. With a
                                        // short number, for example a health card ending in
                                        // "1234", the prompt names the health card and that tail.
                                        if (!CharacterUtil.isNullOrEmpty(shortCardNo)) {
                                            //如果短卡号不为空
                                            saftDetailLayout.setVisibility(View.VISIBLE);
                                            StringBuffer sb = new StringBuffer("为了您的信息安全，请填写");
                                            if (CardManager.HEALTHCARD.equals(cardtype)) {
                                                //健康卡
                                                sb.append("健康卡");
                                            } else {
                                                //社保卡
                                                sb.append("社保卡");
                                            }
                                            sb.append("尾号为" + shortCardNo).append(",");
                                            sb.append("其中之一持有人的身份证号码。");
                                            fillMsg.setText(sb.toString());
                                            idcardNumET.setEnabled(true);
                                            setValidationTimeOutTitle();
                                        } else {
                                            saftDetailLayout.setVisibility(View.VISIBLE);
                                            fillMsg.setText("请填写持有人的身份证号码");
                                            idcardNumET.setEnabled(true);
                                            setValidationTimeOutTitle();
                                        }
                                    }else {
                                        ForgetPwdActivity.this.showToast("请重新获取验证码");
                                        saftDetailLayout.setVisibility(View.GONE);
                                        resetPhoneET.setEnabled(true);
                                        ButtonUtil.setEnable(getValidateBtn, true);
                                    }
                                }
                            });
                        }else{
                            // If sending the code fails, the phone field and button are unlocked
                            // again.
                            resetPhoneET.setEnabled(true);
                            ButtonUtil.setEnable(getValidateBtn, true);
                        }
                    }
                });

            }
        });
        //确认按钮
        ButtonUtil.btnEffect(confirmBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View args) {
                final String idCard = idcardNumET.getText().toString().trim();
                final String phoneNum = resetPhoneET.getText().toString().trim();
                final String verificationCode = validateNumET.getText().toString().trim();
                // The checks run in order, and the first failure shows a toast and returns without
                // any request.
                if ("".equals(phoneNum)||phoneNum==null ) {
                    showToast("手机号码不能为空！");
                    return;
                }
                if ("".equals(verificationCode)) {
                    showToast("验证码不能为空！");
                    return;
                }else{
                    // isMobile receives the untrimmed text, unlike the trimmed phoneNum that is
                    // sent to check.
                    if (!CommonUtil.isMobile(resetPhoneET.getText().toString())) {
                        showToast("手机号码输入有误！");
                        return;
                    }
                    // An ID number is required only while the section is visible. IDCardValidate
                    // returns "" for an accepted number; any other text it returns is shown as the
                    // toast. When the section is hidden, check runs with whatever idCard holds,
                    // possibly "".
                    if(saftDetailLayout.getVisibility() == View.VISIBLE) {
                        if("".equals(idCard)||idCard==null ){
                            showToast("身份证不为空！");
                            return;
                        }else{
                            if(!"".equals(IDentityUtil.IDCardValidate(idCard))){
                                showToast(IDentityUtil.IDCardValidate(idCard));
                                return;
                            }else {
                                check (phoneNum,verificationCode,idCard);
                              }
                            }
                    }else{
                        check (phoneNum,verificationCode,idCard);
                    }

                    }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The analytics event fires on every resume, not just on the first display.
        MobclickAgent.onEvent(context, "ForgetPassword");
    }

    /**验证验证码**/
    public void check(final String phoneNum,final String verificationCode,final String idCard){
      // Confirm stays disabled until the reply arrives. A null vCode means failure and re-enables
      // it.
      ButtonUtil.setEnable(confirmBtn, false);
      UserPageOperator.CheckValidateCodeAndIdcard(context,phoneNum, cardtype, verificationCode, shortCardNo, idCard,new CallBackInterface<String>() {
             @Override
             public void callBack(String vCode) {
             if (vCode == null) {
                 ButtonUtil.setEnable(confirmBtn, true);
             } else {
                 //跳转
                 Map<String, Object> map = new HashMap<String, Object>();
                 // The phone and the server-issued vCode are passed in a map to
                 // ResetPasswordActivity through IntentUtil.startActivityWithFinish.
                 map.put("phone", phoneNum);
                 map.put("vCode", vCode);
                 IntentUtil.startActivityWithFinish(context, ResetPasswordActivity.class, map);
            }
         }
    });
    }


    /**
     * The countdown's timer, cancelled when the page goes.
     */
    private Timer mTimer;

    @Override
    protected void onDestroy() {
        // mTimer is null if the countdown never started, for example when no lookup succeeded.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 设置验证码有效期的title
     */
    private void setValidationTimeOutTitle() {
        //开始倒计时
        getValidateBtn.setEnabled(false);
        // The phone field and button stay locked until the countdown finishes.
        resetPhoneET.setEnabled(false);
        mTimer = new Timer();
        // This Handler uses the looper of the thread calling this method. The TimerTask runs on
        // the Timer's own thread and only posts messages, so all view updates happen in
        // handleMessage.
        final Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Post-decrement: the first tick shows "99秒" and leaves 98. The tick that
                    // shows "1秒" leaves 0, which ends the countdown. That makes 99 ticks, the
                    // first one immediate.
                    getValidateBtn.setText(validationNumCount-- + "秒");
                    if (validationNumCount == 0) {
                        mTimer.cancel();
                        // Resetting to 99 makes the next countdown start from the same value.
                        validationNumCount = 99;
                        ButtonUtil.setEnable(getValidateBtn, true);
                        resetPhoneET.setEnabled(true);
                        getValidateBtn.setText("获取验证码");
                    }
                }
            }
        };
        // The task is scheduled with a 0 ms delay and a 1000 ms period. Each run posts message
        // what = 1, which is the only value handleMessage acts on.
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // 开启定时器，0毫秒后执行，每隔1000毫秒执行一次
        mTimer.schedule(mTimerTask, 0L, 1000L);
    }


}
