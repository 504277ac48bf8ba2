/*
 * Lets a signed-in user change their password with three password fields (old, new, repeat) and a
 * confirm button. Each field has a clickable layout that switches the field's input type and eye
 * icon, keeping its on/off state in the layout's view tag; initView sets those tags before the
 * listeners read them. The confirm callback checks the inputs locally and only then calls
 * UserPageOperator.changePWD. On success the cached user, its backup and the shared preference all
 * receive the lowercase MD5 of the new password, and the page closes.
 */
package com.fenbetor.palmhospital.view.activies.init;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.lyhmobile.util.YHMd5;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.common.utils.ToastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.prescent.operator.UserPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePwdActivity extends BaseActivity {

    /**
     * Each field is bound by AFWInjectView to the view with the given id. initView uses them
     * without null checks, so they must be bound before it runs.
     */
    @AFWInjectView(id = R.id.oldpassword_et)
    private EditText oldPasswordET = null;
    @AFWInjectView(id = R.id.password_et)
    private EditText passwordET = null;
    @AFWInjectView(id = R.id.password_et_)
    private EditText passwordET_ = null;
    @AFWInjectView(id = R.id.confirm_btn)
    private Button confirmBtn = null;
    @AFWInjectView(id = R.id.image1)
    private ImageView oldPasswordImageView = null;
    @AFWInjectView(id = R.id.layout1)
    private LinearLayout oldPassLayout = null;
    @AFWInjectView(id = R.id.image2)
    private ImageView passwordImageView = null;
    @AFWInjectView(id = R.id.layout2)
    private LinearLayout passLayout = null;
    @AFWInjectView(id = R.id.image3)
    private ImageView passwordImageView_ = null;
    @AFWInjectView(id = R.id.layout3)
    private LinearLayout passLayout_ = null;


    @Override
    protected void initView() {
        // Shows the content body. The header's back icon calls onBackPressed, the same exit taken
        // after a successful change.
        this.showBodyView(BodyView.CONTENT_VIEW);
        this.addHeader(new HeaderViewBar(context, "修改密码",R.drawable.back,0,new CallBackInterface<android.view.View>() {
            @Override
            public void callBack(View args) {
                ChangePwdActivity.this.onBackPressed();
            }
        },null));
        // Tags start as the string "false", while the listeners later store Boolean values.
        // Because the listeners append "" before parseBoolean, both forms read the same way, and
        // the first click on any layout reads false.
        passLayout_.setTag("false");
        passLayout.setTag("false");
        oldPassLayout.setTag("false");
        // Clicking the old-password layout flips its tag. The state read as false applies the
        // masked text-password type and the nosee icon; the state read as true applies
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD on its own and the see icon, so clicks alternate
        // between the two.
        oldPassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: tag "false" gives parseBoolean("false") = false, so the first branch
                // runs and stores Boolean.TRUE. The next click reads "true" and takes the else
                // branch.
                boolean tag = Boolean.parseBoolean(view.getTag()+"");
                if (!tag) {
                    view.setTag(true);
                    oldPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    oldPasswordImageView.setBackgroundResource(R.drawable.nosee);
                } else {
                    view.setTag(false);
                    oldPasswordET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    oldPasswordImageView.setBackgroundResource(R.drawable.see);
                }
            }
        });
        // Same toggle as the old-password layout, applied to the new-password field and its icon.
        passLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean tag = Boolean.parseBoolean(view.getTag()+"");
                if (!tag) {
                    view.setTag(true);
                    passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordImageView.setBackgroundResource(R.drawable.nosee);
                } else {
                    view.setTag(false);
                    passwordET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordImageView.setBackgroundResource(R.drawable.see);
                }
            }
        });
        // Same toggle again, for the repeat field.
        passLayout_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean tag = Boolean.parseBoolean(view.getTag()+"");
                if (!tag) {
                    view.setTag(true);
                    passwordET_.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordImageView_.setBackgroundResource(R.drawable.nosee);
                } else {
                    view.setTag(false);
                    passwordET_.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordImageView_.setBackgroundResource(R.drawable.see);
                }
            }
        });
        //设置按钮效果
        ButtonUtil.btnEffect(confirmBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View args) {
                // Values are trimmed, so surrounding spaces do not count toward the length. For
                // example, "  abc12 " has length 5 and fails the next check.
                final String oldPassword = oldPasswordET.getText().toString().trim();
                final String password = passwordET.getText().toString().trim();
                String password_ = passwordET_.getText().toString().trim();
                // The length test alone already rejects "". The checks run in a fixed order: old,
                // new, repeat, then match, then characters. The first failure shows a toast,
                // focuses its field and returns, so each tap shows at most one message.
                if (oldPassword.equals("") || oldPassword.length() < 6) {
                    ToastUtil.showToast(context, "旧密码长度至少要6位");
                    oldPasswordET.setFocusable(true);
                    oldPasswordET.requestFocus();
                    return;
                }
                if (password.equals("") || password.length() < 6) {
                    ToastUtil.showToast(context, "新密码长度至少要6位");
                    passwordET.setFocusable(true);
                    passwordET.requestFocus();
                    return;
                }
                if (password_.equals("") || password_.length() < 6) {
                    ToastUtil.showToast(context, "重复密码长度至少要6位");
                    passwordET_.setFocusable(true);
                    passwordET_.requestFocus();
                    return;
                }
                // The repeat is compared exactly with the trimmed new password. Once they match,
                // the character check below on the new password covers the repeat as well.
                if (!password.equals(password_)) {
                    ToastUtil.showToast(context, "新密码前后不一致");
                    passwordET_.setFocusable(true);
                    passwordET_.requestFocus();
                    return;
                }
                // matches() needs the whole string to consist of ASCII letters and digits.
                // "abc123" passes and "abc12!" fails. The pattern also accepts "", but every value
                // has already passed the 6-character minimum by this point.
                Pattern p = Pattern.compile("[0-9a-zA-Z]*");
                Matcher m = p.matcher(oldPassword);
                if (!m.matches()) {
                    ToastUtil.showToast(context, "旧密码中不能包含字符或汉字");
                    oldPasswordET.setFocusable(true);
                    oldPasswordET.requestFocus();
                    return;
                }
                m = p.matcher(password);
                if (!m.matches()) {
                    ToastUtil.showToast(context, "新密码中不能包含字符或汉字");
                    passwordET.setFocusable(true);
                    passwordET.requestFocus();
                    return;
                }

                // The button stays disabled while the request runs, so extra taps do not send it
                // again. Only the failure branch re-enables it, because success leaves the page.
                ButtonUtil.setEnable(confirmBtn, false);
                // Argument order is new password first, then old password.
                UserPageOperator.changePWD(context, password, oldPassword, new CallBackInterface<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if (aBoolean) {
                            // The analytics event is recorded only when the server reports
                            // success.
                            MobclickAgent.onEvent(context, "EditPassword");
                            ToastUtil.showToast(context, "成功修改密码");
                            // The cached user gets the new password's md5 and is saved with
                            // backUp() before leaving.
                            UserManager.getInstance().getUser().setPassword(YHMd5.MD5(password).toLowerCase());
                            UserManager.getInstance().backUp();
                            // The preference stores the value read back from the user object, so
                            // the user, its backup and the preference hold the same hash.
                            SharedPreferencesUtil.add(SPKey.USER_PWD, UserManager.getInstance().getUser().getPassword());
                            ChangePwdActivity.this.onBackPressed();
                        } else {
                            // On failure the field contents are kept and the button becomes usable
                            // again for a retry.
                            ButtonUtil.setEnable(confirmBtn, true);
                        }
                    }
                });
            }
        });
    }

}
