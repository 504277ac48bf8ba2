/*
 * Reads phone and vCode from the launching intent once, then validates the two password fields on
 * each confirm tap before calling UserPageOperator.resetPWD. The checks run in a fixed order and
 * stop at the first failure, which shows a toast and focuses the field at fault. While a request
 * is in flight the confirm button is disabled. It is re-enabled only on failure, and success
 * closes the page.
 */
package com.fenbetor.palmhospital.view.activies.init;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.ToastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.operator.UserPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.regex.Pattern;

/**
 * 重置密码：忘记密码验证通过后（phone、vCode），输入两次新密码，规则同修改密码。成功后关闭，回到登录页。
 */
public class ResetPasswordActivity extends BaseActivity {

    @AFWInjectView(id = R.id.password_et)
    private EditText passwordET = null;
    @AFWInjectView(id = R.id.password_et_)
    private EditText passwordET_ = null;
    @AFWInjectView(id = R.id.confirm_btn)
    private Button confirmBtn = null;

    @Override
    protected void initView() {
        this.showBodyView(BodyView.CONTENT_VIEW);
        this.addHeader(new HeaderViewBar(context, "重置密码", R.drawable.back, 0, new CallBackInterface<View>() {
            @Override
            public void callBack(View args) {
                ResetPasswordActivity.this.onBackPressed();
            }
        }, null));
        // Captured as final so the click callback can use them; either is null if its extra is
        // absent.
        final String phone = getIntent().getStringExtra("phone");
        final String vCode = getIntent().getStringExtra("vCode");
        ButtonUtil.btnEffect(confirmBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View args) {
                // Both fields are trimmed, so leading or trailing spaces neither count toward the
                // length nor reach the server.
                final String password = passwordET.getText().toString().trim();
                String password_ = passwordET_.getText().toString().trim();
                // Example: "abc12" (5 chars) stops here, while "abc123" with a repeat of "abc124"
                // passes both length checks and fails the equality check.
                if (password.length() < 6) {
                    ToastUtil.showToast(context, "新密码长度至少要6位");
                    passwordET.requestFocus();
                } else if (password_.length() < 6) {
                    ToastUtil.showToast(context, "重复密码长度至少要6位");
                    passwordET_.requestFocus();
                } else if (!password.equals(password_)) {
                    ToastUtil.showToast(context, "新密码前后不一致");
                    passwordET_.requestFocus();
                } else if (!Pattern.matches("[0-9a-zA-Z]*", password)) {
                    ToastUtil.showToast(context, "新密码中不能包含字符或汉字");
                    passwordET.requestFocus();
                } else {
                    // Disabled before the call so a second tap cannot send a duplicate reset.
                    ButtonUtil.setEnable(confirmBtn, false);
                    UserPageOperator.resetPWD(context, phone, vCode, password, new CallBackInterface<Boolean>() {
                        @Override
                        public void callBack(Boolean aBoolean) {
                            if (aBoolean) {
                                ToastUtil.showToast(context, "密码重置成功，请重新登录");
                                finish();
                            } else {
                                ButtonUtil.setEnable(confirmBtn, true);
                            }
                        }
                    });
                }
            }
        });
    }
}
