/*
 * Login page. It pre-fills the last saved phone number and checks the phone and password input in
 * a fixed order. Only when every check passes does it call LoginPageOperator.login with the
 * current hospital's id, then it leaves for the previous page or HomeActivity. initView builds the
 * header and the login button, then calls listener(), which wires the clear icons, the password
 * filtering and the register and forgot-password links. The login button is disabled just before a
 * request is prepared and comes back only when the password check or the login callback fails. The
 * header button and the system back key both lead to HomeActivity.
 */
package com.fenbetor.palmhospital.view.activies.init;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.CommonUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.common.utils.ToastUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.LoginPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {

    @AFWInjectView(id = R.id.zanzhu_txt)
    private TextView zanzhuTxt;
    @AFWInjectView(id = R.id.login_btn)
    private Button loginBtn = null;
    @AFWInjectView(id = R.id.register_tv)
    private TextView registerTV = null;

    //添加手机号和密码输入框以及忘记密码按钮功能
    @AFWInjectView(id = R.id.phonenumber)
    private EditText phoneNumEdt = null;
    @AFWInjectView(id = R.id.password)
    private EditText passwordEdt = null;
    @AFWInjectView(id = R.id.forgetpwd)
    private TextView forgetpwdTV = null;

    //添加输入框删除按钮
    @AFWInjectView(id = R.id.phonenumber_delete)
    private ImageView phonenumberDelete = null;
    @AFWInjectView(id = R.id.password_delete)
    private ImageView passwordDelete = null;

    @Override
    protected void initView() {

        // The flag is written as the string "true" each time this page is built, before any login
        // attempt.
        SharedPreferencesUtil.add(SPKey.NEDD_RELOAD_HOSPITAL_LIST,"true");

        showBodyView(BodyView.CONTENT_VIEW);
        HeaderViewBar header = new HeaderViewBar(context);
        addHeader(header);
        // This calls the overridden onBackPressed below, so the text button opens HomeActivity
        // rather than only closing this page.
        header.addLeftView(HeaderViewBar.ViewType.txt, 0, "返回", new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                onBackPressed();
            }
        });

        //自动带出上次保存的电话号码
        String userName = SharedPreferencesUtil.get(SPKey.USER_NAME);
        // This setText runs before listener() registers the watchers, so a pre-filled number does
        // not show the clear icon; the icon appears once the field gains focus or is edited.
        phoneNumEdt.setText(CharacterUtil.isNullOrEmpty(userName) ? "" : userName);

        zanzhuTxt.setText(GloableConfig.SUPPORT_AD);

        ButtonUtil.btnEffect(loginBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View object) {

                // Repeated taps in quick succession, as judged by TouchFastUtil, are dropped
                // before any check runs.
                if (TouchFastUtil.isFastDoubleClick()) {
                    return;
                }
                // The phone number is checked exactly as typed, while the password is trimmed
                // before its checks and sent so.
                String username = phoneNumEdt.getText().toString();//手机号
                String password = passwordEdt.getText().toString().trim();//密码

                // The checks stop at the first failure, each with its own toast, in this order:
                // empty phone, fewer than 11 characters, not a mobile number per
                // CommonUtil.isMobile, empty password, password under 6 characters. For example
                // "1380013800" (10 digits) stops at the length check, and password "abc12" stops
                // at the 6-character check.
                if (username == null || "".equals(username)) {
                    ToastUtil.showToast(context, "手机号码不能为空！");
                } else if (username.length() < 11) {
                    ToastUtil.showToast(context, "手机号码格式不正确！");
                } else if (!CommonUtil.isMobile(username)) {
                    ToastUtil.showToast(context, "手机号码输入有误！");
                } else if ("".equals(password) || password == null) {
                    ToastUtil.showToast(context, "密码不能为空！");
                } else if (password.length() < 6) {
                    ToastUtil.showToast(context, "密码长度至少要6位！");
                } else {
                    // The button is disabled before the character check, and each failing path
                    // below turns it back on, so it stays off only while a request runs or after a
                    // successful login.
                    loginBtn.setEnabled(false);
                    //判断password 是否包含特殊字符及汉字
                    String regex = "[0-9a-zA-Z]*";//只允许数字和字母的正则表达式
                    Pattern p = Pattern.compile(regex);//编译正则表达式
                    Matcher m = p.matcher(password);
                    if (!m.matches()) {
                        ToastUtil.showToast(context, "密码中不能包含字符或汉字");
                        loginBtn.setEnabled(true);
                        passwordEdt.setFocusable(true);
                        passwordEdt.requestFocus();
                    } else {
                        // The loading dialog opened here is closed first thing in the login
                        // callback, whether the login succeeds or fails.
                        showLoadDialog();
                        // The phone text is read from the field again instead of reusing username,
                        // and the password sent is the trimmed one; the fifth argument is false
                        // here.
                        LoginPageOperator.login(context, phoneNumEdt.getText().toString(), password, HospitalManager.getInstance().getCurrentHospital().getHospitalId(), false, new CallBackInterface<Boolean>() {
                            @Override
                            public void callBack(Boolean aBoolean) {
                                hideLoadDialog();
                                // On failure only the button is re-enabled; the typed phone and
                                // password stay in place for another attempt.
                                if (!aBoolean) {
                                    loginBtn.setEnabled(true);
                                }else{
                                    // needBack is read with getStringExtra and parsed with
                                    // Boolean.parseBoolean, so only the text "true" (in any letter
                                    // case) takes the back branch. Any other text, or an extra
                                    // stored as a non-string, which makes getStringExtra return
                                    // null, parses as false. Because onBackPressed is overridden
                                    // below, the back branch also ends in HomeActivity.
                                    if(getIntent().hasExtra("needBack")){
                                        String needBack=getIntent().getStringExtra("needBack");
                                        if(Boolean.parseBoolean(needBack)){
                                            onBackPressed();
                                        }else{
                                            IntentUtil.startActivityWithFinishAndTop(context, HomeActivity.class, null);
                                        }
                                    }else{
                                        IntentUtil.startActivityWithFinishAndTop(context, HomeActivity.class, null);
                                    }

                                }
                            }
                        });
                    }
                }
            }
        });
        listener();
    }

    /**
     * Wires the input fields, their clear icons and the register and forgot-password links. Call
     * it once, because each call adds another TextWatcher to the same fields.
     */
    private void listener() {
        /**
         *为用户名输入框添加输入监听
         * */
        phoneNumEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //当用户名编辑框中没有内容时，右侧的删除按钮不可见，反之可见
                if (!"".equals(s.toString())) {
                    phonenumberDelete.setVisibility(View.VISIBLE);
                } else {
                    phonenumberDelete.setVisibility(View.GONE);
                }
            }
        });

        /**
         * 为用户名输入框添加焦点改变的监听
         * */
        phoneNumEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //当用户名编辑框有焦点并且有输入内容时，右侧的删除按钮可见，反之不可见
                if (hasFocus) {
                    if (!"".equals(phoneNumEdt.getText().toString())) {
                        phonenumberDelete.setVisibility(View.VISIBLE);
                    }
                } else {
                    phonenumberDelete.setVisibility(View.GONE);
                }
            }
        });

        /**
         * 用户名右侧删除按钮的点击监听
         * */
        phonenumberDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空输入框与自己变为不可见
                phoneNumEdt.setText("");
            }
        });

        /**
         * 为密码输入框添加焦点改变监听
         * */
        passwordEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //当焦点在密码输入框上并且输入框有内容时，密码输入框右侧的删除按钮可见，反之不可见~
                if (hasFocus) {
                    if (!"".equals(passwordEdt.getText().toString())) {
                        passwordDelete.setVisibility(View.VISIBLE);
                    }
                } else {
                    passwordDelete.setVisibility(View.GONE);
                }
            }
        });
        /**
         * 为密码输入框添加输入监听
         * */
        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //最后输入的字符不是数字或字母时将其删除
                String content = s.toString();
                // Only the last character of the whole text is checked, not the one just typed.
                // Typing "#" between "a" and "b" gives "a#b", whose last character 'b' passes, so
                // the "#" stays until the letters-and-digits check at login. Only ASCII 0-9, a-z
                // and A-Z count as valid.
                if (!"".equals(content)) {
                    char theLastChar = content.charAt(content.length() - 1);
                    if((theLastChar<'0'||theLastChar>'9')&&(theLastChar<'a'||theLastChar>'z')&&(theLastChar<'A'||theLastChar>'Z')){
                        showToast("密码不支持符号或汉字");
                        // setText runs this watcher again on the shortened text. A pasted "ab##"
                        // is therefore stripped one character per pass down to "ab", with a toast
                        // on each pass.
                        passwordEdt.setText(content.substring(0,content.length() -1));
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // As with the phone field, the icon tracks whether there is text, regardless of
                // focus.
                if (!"".equals(s.toString())) {
                    passwordDelete.setVisibility(View.VISIBLE);
                } else {
                    passwordDelete.setVisibility(View.GONE);
                }
            }
        });
        /**
         * 为密码输入框右侧的删除按钮添加点击监听
         * */
        passwordDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空密码输入框与自己变为不可见
                passwordEdt.setText("");

            }
        });

        //注册、忘记密码监听
        registerTV.setOnTouchListener(new OnTouchListenerImp(registerTV, new CallBackInterface<View>() {
            @Override
            public void callBack(View object) {

                if (TouchFastUtil.isFastDoubleClick()) {
                    return;
                }
                IntentUtil.startActivity(context, RegisterActivity.class, null);
            }
        }));
        forgetpwdTV.setOnTouchListener(new OnTouchListenerImp(forgetpwdTV, new CallBackInterface<View>() {
            @Override
            public void callBack(View object) {

                if (TouchFastUtil.isFastDoubleClick()) {
                    return;
                }
                IntentUtil.startActivity(context, ForgetPwdActivity.class, null);

            }
        }));
    }

    /**
     * Replaces the default back behaviour: the system back key, the header button and the needBack
     * branch of login all open HomeActivity through IntentUtil.startActivityWithFinishAndTop.
     */
    @Override
    public void onBackPressed() {
        IntentUtil.startActivityWithFinishAndTop(context, HomeActivity.class, null);
    }
}
