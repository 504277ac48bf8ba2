/*
 * Walks each account flow through its screens as a user would: log in, register with a texted
 * code, reset a forgotten password, change a password, and the password rules checked before
 * sending. Requests go to HospitalServer, whose lastCode supplies the code a phone would receive.
 * Tests wait for replies with idleUntil or nextPage before they assert. Several tests end with
 * newProcess and a fresh IndexActivity to check what a later start restores from stored
 * preferences. The tap, type and toast helpers are public static so other tests can reuse them.
 */
package com.fenbetor.palmhospital.view.activies.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.prescent.api.UserApi;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.activies.page.person.PersonCenterActivity;
import com.lyhmobile.util.YHMd5;

import hospitalserver.HospitalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Register, log in, forgotten and changed password, through their screens against the server stand-in. */
public class AccountTest extends AppTest {

    /** A tap a second after the last one, so that TouchFastUtil lets it through. */
    public static void tap(Activity page, int id) {
        // Advancing the main looper a full second before each click also runs any work already
        // posted, so a tap lands after the previous reply has updated the screen.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        page.findViewById(id).performClick();
    }

    public static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Returns only the latest toast, so after an action that shows none it reads an older one.
     */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private LoginActivity loginPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Every flow here starts from the login page with hospital 350101 chosen.
        chooseHospital(login, "350101");
        return login;
    }

    @Test
    public void logInShowsTheRefusalStoresTheAccountAndALaterStartLogsInAgain() throws Exception {
        LoginActivity login = loginPage();
        type(login, R.id.phonenumber, "18888888888");
        type(login, R.id.password, "654321");
        tap(login, R.id.login_btn);
        final View button = login.findViewById(R.id.login_btn);
        // The refusal toast is read only once the login button is enabled again after the request.
        idleUntil(() -> button.isEnabled());
        assertEquals("用户名或密码错误", toast());

        type(login, R.id.password, "123456");
        tap(login, R.id.login_btn);
        Activity home = nextPage();
        assertTrue(home instanceof HomeActivity);
        assertEquals("张三", ((TextView) home.findViewById(R.id.name_txt)).getText().toString());
        // A successful login leaves a token, the user's auth name, the hospital's function list
        // and config, and two cards with H350101000001 as the default.
        assertFalse(UserManager.getInstance().getToken().isEmpty());
        assertEquals("张三", UserManager.getInstance().getUserAuth().getName());
        assertFalse(HospitalManager.getInstance().getHospitalFunctionList().isEmpty());
        assertEquals("1", HospitalManager.getInstance().getConfigMap().get("SUPPORT_JKT"));
        assertEquals(2, CardManager.getInstance().getSsCardList().size() + CardManager.getInstance().getHealthCardList().size());
        assertEquals("H350101000001", CardManager.getInstance().getDefaultCard().getCardNo());

        // After newProcess the user is null. FIRST_USE_APP is set false before IndexActivity
        // starts, and the test then expects the stored account to reach home again with the same
        // default card.
        newProcess();
        SharedPreferencesUtil.add("FIRST_USE_APP", "false");
        assertNull(UserManager.getInstance().getUser());
        Robolectric.buildActivity(IndexActivity.class).setup();
        Activity later = nextPage();
        assertTrue(later instanceof HomeActivity);
        assertEquals("18888888888", UserManager.getInstance().getUser().getTelMobile());
        assertEquals("H350101000001", CardManager.getInstance().getDefaultCard().getCardNo());
        // a refused login is a failure also while the last session's default card is held
        assertFalse(logIn((HomeActivity) later, "18888888888", "654321"));
    }

    @Test
    public void registerWithTheTextedCodeLogsStraightIn() throws Exception {
        LoginActivity login = loginPage();
        tap(login, R.id.register_tv);
        final Activity register = nextPage();
        type(register, R.id.phoneNumReg, "13700000009");
        tap(register, R.id.layout1);
        tap(register, R.id.layout1);   // the password shown: still a text field
        // Masking with TYPE_MASK_CLASS compares only the class bits, so variation flags on the
        // field do not affect the check.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) register.findViewById(R.id.passwordReg)).getInputType() & InputType.TYPE_MASK_CLASS);
        tap(register, R.id.getValidationNum);
        // The confirm button becoming enabled is the sign that the code request has returned.
        idleUntil(() -> register.findViewById(R.id.regester_confirm_btn).isEnabled());
        // The code is read back from the server for this phone number, not typed from a fixed
        // value.
        type(register, R.id.validationNumEdt, HospitalServer.lastCode("13700000009"));
        type(register, R.id.passwordReg, "abc123");
        tap(register, R.id.regester_confirm_btn);
        assertTrue(nextPage() instanceof HomeActivity);
        assertEquals("13700000009", UserManager.getInstance().getUser().getTelMobile());
        // kept for the next start as the MD5 that the server takes, the password itself nowhere
        assertEquals(YHMd5.MD5("abc123").toLowerCase(), SharedPreferencesUtil.get("pass_word"));
        // getAll().toString() covers every key and value in the palmhospital preferences file, so
        // the check spans all of them at once.
        assertFalse(register.getSharedPreferences("palmhospital", Context.MODE_PRIVATE).getAll().toString().contains("abc123"));
    }

    @Test
    public void aForgottenPasswordIsResetAfterTheCodeAndTheHoldersIdCard() throws Exception {
        LoginActivity login = loginPage();
        tap(login, R.id.forgetpwd);
        final Activity forget = nextPage();
        type(forget, R.id.reset_phone_et, "18888888888");
        tap(forget, R.id.getValidate_btn);
        // The identity section becomes visible only after the code request returns; its message
        // names the tail of the account's health card.
        idleUntil(() -> forget.findViewById(R.id.saft_detail_layout).getVisibility() == View.VISIBLE);
        assertEquals("为了您的信息安全，请填写健康卡尾号为0001,其中之一持有人的身份证号码。",
                ((TextView) forget.findViewById(R.id.fill_msg)).getText().toString());
        type(forget, R.id.validate_num_et, HospitalServer.lastCode("18888888888"));
        type(forget, R.id.idcard_num_et, "350102198001011233");
        tap(forget, R.id.confirm_btn);

        Activity reset = nextPage();
        // A correct code and ID number open the reset page and finish the forgot-password page.
        assertTrue(reset instanceof ResetPasswordActivity);
        assertTrue(forget.isFinishing());
        type(reset, R.id.password_et, "abc123");
        type(reset, R.id.password_et_, "abc123");
        tap(reset, R.id.confirm_btn);
        // The login page built at the start is still live, so the new password is tried on it
        // directly.
        idleUntil(reset::isFinishing);

        type(login, R.id.phonenumber, "18888888888");
        type(login, R.id.password, "abc123");
        tap(login, R.id.login_btn);
        assertTrue(nextPage() instanceof HomeActivity);
    }

    @Test
    public void aChangedPasswordIsUsedByTheNextStartAndAnExpiredTokenIsRenewedOnTheWay() throws Exception {
        LoginActivity login = loginPage();
        assertTrue(logIn(login, "18888888888", "123456"));
        // An invalid token is planted before the change; the test then expects a different token,
        // renewed on the way.
        UserManager.getInstance().setToken("expired");
        Activity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.oldpassword_et, "123456");
        type(change, R.id.password_et, "abc123");
        type(change, R.id.password_et_, "abc123");
        tap(change, R.id.confirm_btn);
        idleUntil(change::isFinishing);
        assertEquals("成功修改密码", toast());
        assertNotEquals("expired", UserManager.getInstance().getToken());

        newProcess();
        SharedPreferencesUtil.add("FIRST_USE_APP", "false");
        Robolectric.buildActivity(IndexActivity.class).setup();
        assertTrue(nextPage() instanceof HomeActivity);
        // The next start logs in with the stored password, which is the lower-case MD5 of the new
        // one.
        assertEquals(YHMd5.MD5("abc123").toLowerCase(), UserManager.getInstance().getUser().getPassword());
    }

    @Test
    public void aTokenThatCannotBeRenewedLeadsBackToLogIn() throws Exception {
        LoginActivity login = loginPage();
        logIn(login, "18888888888", "123456");
        // another device resets the password, which ends this device's token
        Reply<JSONObject> code = new Reply<JSONObject>();
        // The calls follow the forgot-password flow: request a code, check it to get the entity's
        // vCode, then reset with that vCode. Each reply is awaited before the next call.
        UserApi.getForgetPWDValidateCode(login, "18888888888", code);
        code.await();
        Reply<JSONObject> check = new Reply<JSONObject>();
        UserApi.CheckValidateCodeAndIdcard(login, "18888888888", "0",
                HospitalServer.lastCode("18888888888"), "", "", check);
        String vCode = check.await().getJSONObject("entity").getString("vCode");
        Reply<JSONObject> reset = new Reply<JSONObject>();
        UserApi.resetPWD(login, "18888888888", vCode, "abc123", reset);
        reset.await();

        // Opening the person centre now leads to LoginActivity, and the stored password hash is
        // removed.
        Robolectric.buildActivity(PersonCenterActivity.class).setup();
        assertTrue(nextPage() instanceof LoginActivity);
        assertNull(SharedPreferencesUtil.get("pass_word"));
    }

    @Test
    public void passwordRulesOfChangeAndReset() throws Exception {
        Activity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // Each row holds old password, new, repeat and the toast expected. The rows show the order
        // of the checks: lengths, then agreement, then the letters-and-digits rule. "12345-"
        // passes the length check and fails on its '-'.
        String[][] changes = {
                {"", "abc123", "abc123", "旧密码长度至少要6位"},
                {"123456", "abc12", "abc12", "新密码长度至少要6位"},
                {"123456", "abc123", "abc12", "重复密码长度至少要6位"},
                {"123456", "abc123", "abc124", "新密码前后不一致"},
                {"12345-", "abc123", "abc123", "旧密码中不能包含字符或汉字"},
                {"123456", "abc-123", "abc-123", "新密码中不能包含字符或汉字"}};
        for (String[] c : changes) {
            type(change, R.id.oldpassword_et, c[0]);
            type(change, R.id.password_et, c[1]);
            type(change, R.id.password_et_, c[2]);
            tap(change, R.id.confirm_btn);
            assertEquals(c[3], toast());
        }
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        String[][] resets = {
                {"abc12", "abc12", "新密码长度至少要6位"},
                {"abc123", "abc12", "重复密码长度至少要6位"},
                {"abc123", "abc124", "新密码前后不一致"},
                {"abc-123", "abc-123", "新密码中不能包含字符或汉字"}};
        for (String[] r : resets) {
            type(reset, R.id.password_et, r[0]);
            type(reset, R.id.password_et_, r[1]);
            tap(reset, R.id.confirm_btn);
            assertEquals(r[2], toast());
        }
        // Refused input leaves both confirm buttons enabled for another try.
        assertTrue(reset.findViewById(R.id.confirm_btn).isEnabled());
        assertTrue(change.findViewById(R.id.confirm_btn).isEnabled());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phonenumber, "");
        // An empty phone number is refused with a toast before any request, so no reply is awaited
        // here.
        tap(login, R.id.login_btn);
        assertEquals("手机号码不能为空！", toast());
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tap(register, R.id.getValidationNum);
        assertEquals("手机号码不能为空！", toast());
        Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // The forgot-password page reports an empty number as a bad format rather than as empty.
        tap(forget, R.id.getValidate_btn);
        assertEquals("手机号格式不正确", toast());
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // With nothing typed, the first check the reset page fails is the new password's length.
        tap(reset, R.id.confirm_btn);
        assertEquals("新密码长度至少要6位", toast());
    }
}
