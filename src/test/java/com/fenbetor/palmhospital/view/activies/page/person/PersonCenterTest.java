/*
 * Exercises the personal centre, the real-name editor, the settings page and the feedback page
 * after a login made through a throwaway FAQActivity page. Lists are read through their adapters:
 * entries collects the CommonBean names, and tapRow builds a row view from the adapter and clicks
 * it after a one-second idle. The tests cover the centre's entries per hospital, a saved real-name
 * form appearing in the centre after a resume, and the update, about and disclaimer rows. They
 * also cover sending feedback, logging out, and refusal of empty fields before any request.
 */
package com.fenbetor.palmhospital.view.activies.page.person;

import static com.fenbetor.palmhospital.view.activies.init.AccountTest.tap;
import static com.fenbetor.palmhospital.view.activies.init.AccountTest.toast;
import static com.fenbetor.palmhospital.view.activies.init.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.CommonBean;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.activies.init.LoginActivity;
import com.fenbetor.palmhospital.view.activies.page.alarm.MessageAlarmActivity;
import com.fenbetor.palmhospital.view.activies.page.card.CardPackageActivity;
import com.fenbetor.palmhospital.view.activies.page.other.FAQActivity;
import com.fenbetor.palmhospital.view.activies.web.WebContentActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The personal centre, the real-name form and the settings with their pages, against the server stand-in. */
public class PersonCenterTest extends AppTest {

    /**
     * Selects the hospital, logs in, asserts the login succeeded and returns the page used.
     * Calling it again switches hospital and account within one test.
     */
    private BaseActivity loggedIn(String hospitalId, String phone, String password) throws Exception {
        BaseActivity page = Robolectric.buildActivity(FAQActivity.class).setup().get();
        chooseHospital(page, hospitalId);
        assertTrue(logIn(page, phone, password));
        return page;
    }

    /**
     * Names come from the adapter's items, not from drawn rows, so rows that are off screen count
     * too. Each item must be a CommonBean or the cast throws.
     */
    private static List<String> entries(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((CommonBean) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Taps a row of a SettingAdapter list, a second after the last tap. */
    private static void tapRow(Activity page, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ListView list = (ListView) page.findViewById(R.id.listview);
        // The row is built fresh with no convert view and is not attached to the list, so only a
        // click listener set on the row view itself reacts.
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void theCentreOffersTheEntriesOfTheHospitalsConfigAndOpensEach() throws Exception {
        loggedIn("330101", "13900000001", "654321");
        Activity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // At 330101 the centre has four entries; at 350402 the JKT and health record entries are
        // added, for six in all.
        assertEquals("[我的卡包, 我的消息, 常见问题, 设置]", entries((ListView) person.findViewById(R.id.listview)).toString());

        loggedIn("350402", "13900000001", "654321");
        person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        assertEquals("[健康通, 我的卡包, 我的消息, 居民健康档案, 常见问题, 设置]",
                entries((ListView) person.findViewById(R.id.listview)).toString());
        // The name field reads "未认证" while the account has no real-name record.
        assertEquals("未认证", ((TextView) person.findViewById(R.id.name_no)).getText().toString());
        // Positions follow the six-entry 350402 list above. Position 0, "健康通", opens the real-name
        // editor here while the account is unverified.
        tapRow(person, 0);
        assertTrue(nextPage() instanceof EditorPersonMsgActivity);
        tapRow(person, 1);
        assertTrue(nextPage() instanceof CardPackageActivity);
        // Position 4 is "常见问题" and position 5 is "设置"; positions 2 and 3 are not tapped.
        tapRow(person, 4);
        assertTrue(nextPage() instanceof FAQActivity);
        tapRow(person, 5);
        assertTrue(nextPage() instanceof SettingActivity);
    }

    @Test
    public void theRealNameFormIsSavedAndShownInTheCentre() throws Exception {
        loggedIn("330101", "13900000001", "654321");
        ActivityController<PersonCenterActivity> centre = Robolectric.buildActivity(PersonCenterActivity.class).setup();
        tap(centre.get(), R.id.card_layout);
        final Activity editor = nextPage();
        type(editor, R.id.name_et, "李四");
        type(editor, R.id.idcard_et, "350402198506152345");
        tap(editor, R.id.area_txt);
        Dialog areas = ShadowDialog.getLatestDialog();
        ListView provinces = (ListView) areas.findViewById(R.id.province_list);
        // Position 1 is chosen in both lists, the second province and then the second city of that
        // province, giving the area text asserted next.
        provinces.performItemClick(null, 1, 1);
        ListView cities = (ListView) areas.findViewById(R.id.city_list);
        cities.performItemClick(null, 1, 1);
        assertEquals("福建省-福州市", ((TextView) editor.findViewById(R.id.area_txt)).getText().toString());
        type(editor, R.id.card_no_et, "SS330100000002");
        tap(editor, R.id.confirm_btn);
        // Confirming sends the form, and the editor finishes only after that request completes.
        idleUntil(editor::isFinishing);
        assertEquals("福建省-福州市", UserManager.getInstance().getUserAuth().getArea());

        // After a pause and resume, the centre shows the saved name, and its area field holds only
        // the province part of "福建省-福州市".
        centre.pause().resume();
        final PersonCenterActivity person = centre.get();
        assertEquals("李四", ((TextView) person.findViewById(R.id.name_no)).getText().toString());
        assertEquals("福建省", ((TextView) person.findViewById(R.id.area_txt)).getText().toString());
        // The insurance balance arrives later, so the test waits until the text is no longer empty
        // before comparing it.
        idleUntil(() -> !"".equals(((TextView) person.findViewById(R.id.yb_money)).getText().toString()));
        assertEquals("￥856.20", ((TextView) person.findViewById(R.id.yb_money)).getText().toString());
        // In the four-entry 330101 list, position 1 is "我的消息".
        tapRow(person, 1);
        assertTrue(nextPage() instanceof MessageAlarmActivity);
    }

    @Test
    public void settingsCheckForUpdateShowTheDisclaimerAndAboutPage() throws Exception {
        loggedIn("350101", "18888888888", "123456");
        SettingActivity setting = settings();
        // The account is shown masked: the first three digits, four asterisks, then the last four
        // digits.
        assertEquals("当前账号:188****8888", ((TextView) setting.findViewById(R.id.current_account)).getText().toString());
        // Settings rows used here: 2 checks for an update and answers with a toast, 3 opens the
        // about page, and 4 opens the disclaimer in WebContentActivity. Row 1, feedback, is used
        // in the next test.
        tapRow(setting, 2);
        idleUntil(() -> "已经是最新版本了".equals(toast()));
        tapRow(setting, 3);
        Activity about = nextPage();
        assertEquals("版本 3.3.3", ((TextView) about.findViewById(R.id.version_txt)).getText().toString());
        tapRow(setting, 4);
        Activity disclaimer = nextPage();
        assertTrue(disclaimer instanceof WebContentActivity);
        assertEquals("免责声明", disclaimer.getIntent().getStringExtra("title"));
    }

    @Test
    public void feedbackIsSentThroughTheFeedbackService() throws Exception {
        loggedIn("350101", "18888888888", "123456");
        tapRow(settings(), 1);
        final Activity feedback = nextPage();
        type(feedback, R.id.content_et, "希望挂号页显示医生照片");
        tap(feedback, R.id.submit_btn);
        idleUntil(feedback::isFinishing);
        assertEquals("感谢您的反馈", toast());
        // The reply is read back through a new FeedbackAgent's default conversation, taking the
        // last entry of the list as the one just sent.
        List<com.umeng.fb.model.Reply> sent = new FeedbackAgent(feedback).getDefaultConversation().getReplyList();
        assertEquals("希望挂号页显示医生照片", sent.get(sent.size() - 1).content);
    }

    @Test
    public void logOutClearsTheAccountAndOpensLogIn() throws Exception {
        loggedIn("350101", "18888888888", "123456");
        tap(settings(), R.id.exit_btn);
        // Logging out asks for confirmation first; the confirm button lives in the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
        Activity login = nextPage();
        assertTrue(login instanceof LoginActivity);
        // Logging out drops the current user and the stored password but leaves the phone number
        // filled in on the login page.
        assertNull(UserManager.getInstance().getUser());
        assertNull(SharedPreferencesUtil.get("pass_word"));
        assertEquals("18888888888", ((TextView) login.findViewById(R.id.phonenumber)).getText().toString());
        // the centre, back without a user, at a hospital without card support
        HospitalManager.getInstance().getConfigMap().put("SUPPORT_SSCARD", "0");
        Activity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        assertEquals("", ((TextView) person.findViewById(R.id.phone_txt)).getText().toString());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        loggedIn("330101", "13900000001", "654321");
        Activity editor = Robolectric.buildActivity(EditorPersonMsgActivity.class).setup().get();
        type(editor, R.id.idcard_et, "350402198506152345");
        tap(editor, R.id.confirm_btn);
        assertEquals("姓名不能为空！", toast());
        // The refusal comes before any request, so no real-name record was stored.
        assertNull(UserManager.getInstance().getUserAuth());
        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        tap(feedback, R.id.submit_btn);
        assertEquals("反馈内容不能为空！", toast());
    }
}
