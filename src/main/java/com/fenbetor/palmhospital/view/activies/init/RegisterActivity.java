/*
 * Registration page. The user first requests a verification code for a phone number; on success a
 * countdown starts on the code button and the register button is enabled. Registering checks the
 * phone, code and password, calls UserPageOperator.register and, on success, logs in automatically
 * through LoginPageOperator.login. The register button starts disabled and is turned on only by a
 * successful code request or by a failed registration or login. One Timer drives the countdown and
 * is cancelled in onDestroy, and a tag on the password row records whether the password field is
 * masked.
 */
package com.fenbetor.palmhospital.view.activies.init;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.CommonUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.LoginPageOperator;
import com.fenbetor.palmhospital.prescent.operator.UserPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

    @AFWInjectView(id = R.id.getValidationNum)
    private Button validationNumBtn = null;
    @AFWInjectView(id = R.id.regester_confirm_btn)
    private Button registerBtn = null;
    @AFWInjectView(id = R.id.phoneNumReg)
    private EditText phoneNumRegEdt = null;
    @AFWInjectView(id = R.id.passwordReg)
    private EditText passwordRegEdt = null;
    @AFWInjectView(id = R.id.validationNumEdt)
    private EditText validationNumEdt = null;

    @AFWInjectView(id = R.id.image1)
    private ImageView passwordImageView = null;

    @AFWInjectView(id = R.id.layout1)
    private LinearLayout passLayout = null;

    /**
     * The next number the countdown shows; it is post-decremented on each tick and reset to 99
     * when it reaches 0.
     */
    private int validationNumCount = 99;

    @Override
    protected void initView() {

        showBodyView(BodyView.CONTENT_VIEW);

        HeaderViewBar headerViewBar = new HeaderViewBar(context, "注册", R.drawable.back, 0, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                onBackPressed();
            }
        }, null);
        addHeader(headerViewBar);

        // The tag starts as the string "false", while the click handler later stores Boolean
        // values; "" + tag turns either form into "true" or "false" for parseBoolean.
        passLayout.setTag("false");
        listener();
    }

    private void listener() {

        passLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isMasked = Boolean.parseBoolean("" + view.getTag());
                // A false tag, as at the start, leads to the masked password type and the "nosee"
                // icon, and the tag becomes true. The next tap shows the text with the "see" icon.
                // Whether the field starts masked depends on the layout.
                if (!isMasked) {
                    view.setTag(true);
                    passwordRegEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordImageView.setBackgroundResource(R.drawable.nosee);
                } else {
                    view.setTag(false);
                    passwordRegEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordImageView.setBackgroundResource(R.drawable.see);
                }
            }
        });
        ButtonUtil.btnEffect(validationNumBtn,new CallBackInterface<View>() {
            @Override
            public void callBack(View object) {

                if (TouchFastUtil.isFastDoubleClick()) {
                    return;
                }
                // Only emptiness is checked here; the mobile-number format is checked when
                // registering.
                final String phone = phoneNumRegEdt.getText().toString();
                if(CharacterUtil.isNullOrEmpty(phone)){
                    showToast("手机号码不能为空！");
                }else{
                    // The code button stays disabled during the request and, on success, through
                    // the whole countdown, so only one countdown timer runs at a time.
                    ButtonUtil.setEnable(RegisterActivity.this.validationNumBtn, false);
                    //获取验证码
                    UserPageOperator.getRegisterValidateCode(RegisterActivity.this.context, phone, new CallBackInterface<Boolean>() {
                        @Override
                        public void callBack(Boolean isSuccess) {
                            if (isSuccess) {
                                //倒计时，重新点击获取验证码
                                setValidationTimeOutTitle();
                                ButtonUtil.setEnable(registerBtn, true);
                            } else {
                                ButtonUtil.setEnable(RegisterActivity.this.validationNumBtn, true);
                                ButtonUtil.setEnable(registerBtn, false);
                            }
                        }
                    });
                }
            }
        });


        ButtonUtil.btnEffect(registerBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View object) {

                // The phone is read again at register time, so it may differ from the number the
                // code was requested for.
                final String username = phoneNumRegEdt.getText().toString();
                final String password = passwordRegEdt.getText().toString().trim();
                String validateCode = validationNumEdt.getText().toString();

                // The checks stop at the first failure in this order: empty phone,
                // CommonUtil.isMobile, empty code, empty trimmed password, under 6 characters,
                // then ASCII letters and digits only. For example "abc 123" is long enough but
                // fails on its space. Unlike the code button, this button has no quick-repeat
                // guard.
                if (CharacterUtil.isNullOrEmpty(username)) {
                    showToast("手机号码不能为空！");
                } else if (!CommonUtil.isMobile(username)) {
                    showToast("手机号码输入有误！");
                } else if (CharacterUtil.isNullOrEmpty(validateCode)) {
                    showToast("验证码不能为空！");
                } else if (CharacterUtil.isNullOrEmpty(password)) {
                    showToast("密码不能为空！");
                } else if (password.length() < 6) {
                    showToast("密码长度至少要6位！");
                } else {
                    //判断password 是否包含特殊字符及汉字
                    String regex = "[0-9a-zA-Z]*";//只允许数字和字母的正则表达式
                    Pattern p = Pattern.compile(regex);//编译正则表达式
                    Matcher m = p.matcher(password);
                    if (!m.matches()) {
                        showToast("密码中不能包含字符或汉字");
                        passwordRegEdt.setFocusable(true);
                        passwordRegEdt.requestFocus();
                    } else {
                        // Off while the request runs, so a second tap sends no second request.
                        ButtonUtil.setEnable(registerBtn, false);
                        //注册
                        UserPageOperator.register(RegisterActivity.this.context, username, password, validateCode, new CallBackInterface<Boolean>() {
                            @Override
                            public void callBack(Boolean isSuccess) {

                                if (isSuccess) {
                                    showToast("注册成功");
                                    //直接登录
                                    LoginPageOperator.login(RegisterActivity.this.context, username, password, HospitalManager.getInstance().getCurrentHospital().getHospitalId(), true, new CallBackInterface<Boolean>() {
                                        @Override
                                        public void callBack(Boolean aBoolean) {
                                            RegisterActivity.this.hideLoadDialog();
                                            if(!aBoolean){
                                                // On login failure the button is re-enabled and the
                                                // page is left through onBackPressed, which this
                                                // class does not override, so the inherited
                                                // behaviour applies.
                                                ButtonUtil.setEnable(registerBtn, true);
                                                //登录失败，直接返回
                                                onBackPressed();
                                            }else{
                                                //登录成功，跳转
                                                IntentUtil.startActivityWithFinishAndTop(context, HomeActivity.class, null);
                                            }
                                        }
                                    });
                                } else {
                                    // On registration failure only the register button comes back;
                                    // the code button keeps its countdown or its current state.
                                    ButtonUtil.setEnable(registerBtn, true);
                                }
                            }
                        });
                    }
                }
            }
        });
        // This runs once during wiring, so registering is impossible until a code request has
        // succeeded.
        ButtonUtil.setEnable(registerBtn, false);
    }

    /**
     * The countdown's timer, cancelled when the page goes.
     */
    private Timer mTimer;

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer thread from posting ticks after the page is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Starts the countdown on the code button. Call it only after a successful code request, while
     * the button is disabled, because it replaces mTimer without cancelling an earlier timer.
     */
    private void setValidationTimeOutTitle() {
        mTimer = new Timer();
        //在主线程中更新倒计时显示
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Each tick shows the value before decrementing it. The tick at 0 s shows
                    // "99秒" and the one at 98 s shows "1秒" and brings the count to 0. That same
                    // call resets the count to 99, re-enables the button and restores "获取验证码"
                    // about 98 s after the request.
                    validationNumBtn.setText(validationNumCount-- + "秒");
                    if (validationNumCount == 0) {
                        mTimer.cancel();
                        validationNumCount = 99;
                        ButtonUtil.setEnable(RegisterActivity.this.validationNumBtn, true);
                        validationNumBtn.setText("获取验证码");
                    }
                }
            }
        };

        // A delay of 0 fires the first tick at once, then one every 1000 ms until the timer is
        // cancelled above or in onDestroy.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 0, 1000);
    }
}
