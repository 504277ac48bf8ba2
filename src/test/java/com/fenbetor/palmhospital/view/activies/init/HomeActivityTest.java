/*
 * Checks hospital choice and the home screen through the UI. This covers which hospital, card
 * line, banner and functions home shows, how the outpatient and inpatient tabs split the grid, how
 * functions ask for a login or a card, and how the hospital list filters and switches. Most tests
 * enter through home, which writes the start preferences and runs IndexActivity, so each screen is
 * the one a later start would show. Taps wait over a second first, and started polls for the next
 * activity start without building it, so tests inspect intents and extras rather than the opened
 * screens. Tests that log in call home again to see the screen rebuilt with the session.
 */
package com.fenbetor.palmhospital.view.activies.init;

import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.find;
import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.activies.page.ad.MstpayActivity;
import com.fenbetor.palmhospital.view.activies.page.alarm.MedicalAlarmActivity;
import com.fenbetor.palmhospital.view.activies.page.alarm.QueueUpTicketCallActivity;
import com.fenbetor.palmhospital.view.activies.page.appoint.AppointLiteActivity;
import com.fenbetor.palmhospital.view.activies.page.appoint.AppointmentActivity;
import com.fenbetor.palmhospital.view.activies.page.appoint.CheckAppointActivity;
import com.fenbetor.palmhospital.view.activies.page.card.CardCenterActivity;
import com.fenbetor.palmhospital.view.activies.page.card.RelativeCardActivity;
import com.fenbetor.palmhospital.view.activies.page.doctor.DoctorScheduleActivity;
import com.fenbetor.palmhospital.view.activies.page.doctor.ProfessorIntroActivity;
import com.fenbetor.palmhospital.view.activies.page.evaluation.EvaluationDoctorActivity;
import com.fenbetor.palmhospital.view.activies.page.evaluation.JiuZhenEvaluationActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.AnnouncementsActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.AttendanceGuideActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.BedQueryActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.DepartmentIntroActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.FloorGuideActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.HospitalIntroActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.HospitalNavigationActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.NewsNoticeActivity;
import com.fenbetor.palmhospital.view.activies.page.listing.DailyListingActivity;
import com.fenbetor.palmhospital.view.activies.page.listing.DailyListingSMActivity;
import com.fenbetor.palmhospital.view.activies.page.other.DirectorBoxActivity;
import com.fenbetor.palmhospital.view.activies.page.other.FreeWifiActivity;
import com.fenbetor.palmhospital.view.activies.page.other.OrderMealActivity;
import com.fenbetor.palmhospital.view.activies.page.other.ParkingQueryActivity;
import com.fenbetor.palmhospital.view.activies.page.other.PriceQueryActivity;
import com.fenbetor.palmhospital.view.activies.page.prepay.PrePaymentActivity;
import com.fenbetor.palmhospital.view.activies.page.report.HealthExaminationReportActivity;
import com.fenbetor.palmhospital.view.activies.page.report.MedicalImageActivity;
import com.fenbetor.palmhospital.view.activies.page.report.TestreportActivity;
import com.fenbetor.palmhospital.view.activies.page.settlement.SettlementActivity;
import com.fenbetor.palmhospital.view.activies.web.WebContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Choosing and switching the hospital, and the home screen: its card line, banner, tabs, gates and function grid. */
public class HomeActivityTest extends AppTest {

    /** The home screen as a later run of the app opens it at hospitalId (logged in again if a login was saved). */
    public static HomeActivity home(String hospitalId) throws Exception {
        // commit writes synchronously, so IndexActivity below reads FIRST_USE_APP as false along
        // with the chosen hospital id.
        RuntimeEnvironment.getApplication().getSharedPreferences("palmhospital", Context.MODE_PRIVATE).edit()
                .putString("FIRST_USE_APP", "false").putString("SELECT_HOSPITAL_ID", hospitalId).commit();
        Robolectric.buildActivity(IndexActivity.class).setup();
        // The cast fails with ClassCastException if the start page leads anywhere other than home.
        return (HomeActivity) nextPage();
    }

    /** Taps the item of the list that shows text (its item's toString, or a hospital's name), as tap does. */
    public static void tapItem(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Hospitals match on their name; any other item matches on "" + item, which turns a
            // null item into "null".
            if (text.equals(item instanceof Hospital ? ((Hospital) item).getHospitalName() : "" + item)) {
                // Idles 1.1 s before the click, just over a second, then 100 ms after it, so work
                // the click posts has run before the caller looks.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        // Reaching here means no item showed the text; the error names it.
        throw new AssertionError("no " + text);
    }

    /** The next page the app starts, not created. */
    public static Intent started() throws Exception {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-slot array lets the lambda store the intent it found, since a lambda cannot assign
        // to a local variable of its enclosing method.
        final Intent[] intent = new Intent[1];
        // Polls until an activity start is recorded; one expression both fetches the intent and
        // tests it.
        idleUntil(() -> (intent[0] = app.getNextStartedActivity()) != null);
        return intent[0];
    }

    private static View screen(Activity page) {
        return page.getWindow().getDecorView();
    }

    /**
     * The list inside the latest popup window, used for the sort and level menus.
     */
    private static AdapterView<?> popupList() {
        return (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeShowsTheHospitalTheCardLineTheAdsAndTheOutpatientFunctions() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();   // also before any hospital is chosen
        HomeActivity home = home("350101");
        assertNotNull(find(screen(home), "榕城示范医院"));
        // Nobody is logged in yet, so the card line shows the not-logged-in text.
        assertEquals("未登录", ((TextView) home.findViewById(R.id.name_txt)).getText().toString());
        // The banner has two indicator dots and at least one page.
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.indicators)).getChildCount());
        assertTrue(((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount() > 0);
        assertNotNull(find(home.findViewById(R.id.function_layout), "预约挂号"));
        // The outpatient tab is the default, so inpatient functions are absent from the grid.
        assertNull(find(home.findViewById(R.id.function_layout), "住院预交金"));

        assertTrue(logIn(home, "18888888888", "123456"));
        home = home("350101");
        assertEquals("张三", ((TextView) home.findViewById(R.id.name_txt)).getText().toString());
        // The card line shows the default card number with a suffix for its kind. Tapping the name
        // opens the card centre, passing that card as an extra.
        assertEquals("H350101000001(诊)", ((TextView) home.findViewById(R.id.cardNo_txt)).getText().toString());
        tap(home.findViewById(R.id.card_msg_layout), "张三");
        Intent cardCenter = started();
        assertEquals(CardCenterActivity.class.getName(), cardCenter.getComponent().getClassName());
        assertEquals("H350101000001", ((Card) cardCenter.getSerializableExtra("card")).getCardNo());
    }

    @Test
    public void tabsSplitTheGridOnlyWhereTheConfigSaysSoAndTheChosenTabStays() throws Exception {
        HomeActivity home = home("350101");
        View category = home.findViewById(R.id.category_layout);
        assertEquals(View.VISIBLE, category.getVisibility());
        // 350101's config shows the tabs, and the inpatient tab swaps the grid to inpatient
        // functions only.
        home.findViewById(R.id.zy_txt).performClick();
        View grid = home.findViewById(R.id.function_layout);
        assertNotNull(find(grid, "住院预交金"));
        assertNotNull(find(grid, "申请出院"));
        assertNull(find(grid, "预约挂号"));
        // A fresh home at 350101 still shows inpatient functions, so the chosen tab is kept across
        // starts.
        assertNotNull(find(screen(home("350101")).findViewById(R.id.function_layout), "床位查询"));

        home = home("330101");
        // 330101 has no tab bar; its grid shows outpatient functions only.
        assertEquals(View.GONE, home.findViewById(R.id.category_layout).getVisibility());
        assertNotNull(find(home.findViewById(R.id.function_layout), "预约挂号"));
        assertNull(find(home.findViewById(R.id.function_layout), "住院预交金"));
    }

    @Test
    public void functionsAskForALoginThenForACard() throws Exception {
        HomeActivity home = home("350101");
        tap(home.findViewById(R.id.function_layout), "检验报告");
        // Without a login a function opens the login page with needBack set to "true".
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("true", login.getStringExtra("needBack"));

        // a new user without cards is offered the card types the hospital supports
        assertTrue(registerAndLogIn(home, "13700000009", "abc123"));
        home = home("350101");
        tap(home.findViewById(R.id.function_layout), "检验报告");
        // The card-type list fills after a request, so the test polls until the social-security
        // option appears.
        View cardTypes = dialog().findViewById(R.id.pull_refresh_list);
        idleUntil(() -> find(cardTypes, "添加已建档社保卡") != null);
        tap(cardTypes, "添加该院就诊卡");
        Intent relate = started();
        assertEquals(RelativeCardActivity.class.getName(), relate.getComponent().getClassName());
        // Choosing the health-card option passes healthCard as the supported type to the card
        // page.
        assertEquals("healthCard", relate.getStringExtra("supportCardType"));
        HospitalManager.getInstance().getConfigMap().remove("SUPPORT_SSCARD");   // not set: the health card alone
        tap(home.findViewById(R.id.function_layout), "检验报告");
        tap(dialog().findViewById(R.id.pull_refresh_list), "添加该院就诊卡");
        assertEquals("healthCard", started().getStringExtra("supportCardType"));

        // a user with cards but none chosen at this hospital picks one
        assertTrue(logIn(home, "18888888888", "123456"));
        home = home("330101");
        tap(home.findViewById(R.id.function_layout), "检验报告");
        // At a hospital where this user has no card chosen, a picking menu is shown and no page
        // starts.
        assertNotNull(dialog().findViewById(R.id.id_menulayout));
        assertTrue(dialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void eachFunctionOpensTheScreenItsActivityNameEndsWith() throws Exception {
        HomeActivity home = home("350101");
        assertTrue(logIn(home, "18888888888", "123456"));
        home = home("350101");
        Object[][] outpatient = {
                {"预约挂号", AppointmentActivity.class}, {"就诊人预约", AppointLiteActivity.class},
                {"门诊缴费", SettlementActivity.class}, {"门诊充值", PrePaymentActivity.class},
                {"检验报告", TestreportActivity.class}, {"影像报告", MedicalImageActivity.class},
                {"门诊日清单", DailyListingActivity.class}, {"体检报告", HealthExaminationReportActivity.class},
                {"检查预约", CheckAppointActivity.class}, {"排队叫号", QueueUpTicketCallActivity.class},
                {"就诊提醒", MedicalAlarmActivity.class}, {"医生排班", DoctorScheduleActivity.class},
                {"名医荟萃", ProfessorIntroActivity.class}, {"评价医生", EvaluationDoctorActivity.class},
                {"就诊评价", JiuZhenEvaluationActivity.class}, {"医院介绍", HospitalIntroActivity.class},
                {"医院导航", HospitalNavigationActivity.class}, {"科室介绍", DepartmentIntroActivity.class},
                {"楼层导引", FloorGuideActivity.class}, {"就诊指南", AttendanceGuideActivity.class},
                {"医讯快报", AnnouncementsActivity.class}, {"新闻通知", NewsNoticeActivity.class},
                {"停车查询", ParkingQueryActivity.class}, {"院长信箱", DirectorBoxActivity.class},
                {"免费WIFI", FreeWifiActivity.class}, {"移动支付", MstpayActivity.class}};
        for (Object[] function : outpatient) {
            tap(home.findViewById(R.id.function_layout), (String) function[0]);
            Intent intent = started();
            // The function name is the assertion message, so a failure says which function opened
            // the wrong screen.
            assertEquals((String) function[0], ((Class<?>) function[1]).getName(), intent.getComponent().getClassName());
            // The appointment screen is the one function not checked for receiveTitle and
            // categoryTag.
            if (function[1] != AppointmentActivity.class) {
                assertEquals(function[0], intent.getStringExtra("receiveTitle"));
                assertEquals(HomeActivity.CATEGORY_MZ, intent.getStringExtra("categoryTag"));
            }
        }

        // a function with a page address opens it in the web page
        tap(home.findViewById(R.id.function_layout), "医院公告");
        Intent web = started();
        assertEquals(WebContentActivity.class.getName(), web.getComponent().getClassName());
        // Only the end of the url is checked, so the server's base address does not affect the
        // test.
        assertTrue(web.getStringExtra("url").endsWith("rest/news/view.json?id=N1002"));
        assertEquals("医院公告", web.getStringExtra("title"));

        // a function with children shows them, each opening its own screen
        tap(home.findViewById(R.id.function_layout), "更多服务");
        ViewPager pages = (ViewPager) dialog().findViewById(R.id.viewPager);
        // The child list fills in after a request; the test waits until one known child appears
        // before tapping another.
        idleUntil(() -> find(pages, "兴业银行缴费") != null);
        tap(pages, "价格查询");
        Intent child = started();
        assertEquals(PriceQueryActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("价格查询", child.getStringExtra("receiveTitle"));
        // Opening a child also dismisses the dialog.
        assertFalse(dialog().isShowing());

        home.findViewById(R.id.zy_txt).performClick();
        // After the tab switch, inpatient functions open their screens with CATEGORY_ZY. Two of
        // them open the same screen classes as outpatient functions, and this tag is how those
        // screens are told the category.
        Object[][] inpatient = {{"住院预交金", PrePaymentActivity.class}, {"住院日清单", DailyListingActivity.class},
                {"住院点餐", OrderMealActivity.class}, {"床位查询", BedQueryActivity.class}};
        for (Object[] function : inpatient) {
            tap(home.findViewById(R.id.function_layout), (String) function[0]);
            Intent intent = started();
            assertEquals(((Class<?>) function[1]).getName(), intent.getComponent().getClassName());
            assertEquals(HomeActivity.CATEGORY_ZY, intent.getStringExtra("categoryTag"));
        }
    }

    @Test
    public void theHospitalListFiltersByAreaLevelAndDistanceAndItsChoiceReturnsHome() throws Exception {
        HomeActivity home = home("350101");
        tap(screen(home), "榕城示范医院");
        Activity choice = nextPage();
        AdapterView<?> hospitals = (AdapterView<?>) choice.findViewById(R.id.listview);
        // Three hospitals are listed with no filter; choosing the current one only toasts.
        assertEquals(3, hospitals.getAdapter().getCount());
        tapItem(hospitals, "榕城示范医院");
        assertEquals("您当前已经是榕城示范医院", ShadowToast.getTextOfLatestToast());

        // nearest first, from where the phone is (杭州)
        ShadowLocationManager gps = shadowOf((LocationManager) choice.getSystemService(Context.LOCATION_SERVICE));
        // Permission, an enabled provider and a last known fix are all set before the nearest sort
        // is asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(120.13);
        here.setLatitude(30.28);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        tap(choice.findViewById(R.id.sort_layout));
        tapItem(popupList(), "离我最近");
        // The sort result is polled for; with the phone at the given coordinates that city's
        // hospital comes first and 350101 second.
        idleUntil(() -> "西湖示范医院".equals(((Hospital) hospitals.getAdapter().getItem(0)).getHospitalName()));
        assertEquals("榕城示范医院", ((Hospital) hospitals.getAdapter().getItem(1)).getHospitalName());

        tap(screen(choice), "全国");
        // Province Fujian with city "all" narrows the list to two hospitals, and the header then
        // shows the province.
        tapItem((AdapterView<?>) dialog().findViewById(R.id.province_list), "福建省");
        tapItem((AdapterView<?>) dialog().findViewById(R.id.city_list), "全部");
        assertNotNull(find(screen(choice), "福建省"));
        assertEquals(2, hospitals.getAdapter().getCount());

        tap(choice.findViewById(R.id.level_layout));
        // Adding the level filter leaves one hospital.
        tapItem(popupList(), "三级乙等");
        assertEquals(1, hospitals.getAdapter().getCount());

        tapItem(hospitals, "三明沙溪示范医院");
        // Choosing a different hospital finishes the list page and makes that hospital current.
        idleUntil(() -> choice.isFinishing());
        assertEquals("350402", HospitalManager.getInstance().getCurrentHospital().getHospitalId());
        // onResume is called by hand, as returning to home would call it, so the header picks up
        // the new hospital.
        home.onResume();
        assertNotNull(find(screen(home), "三明沙溪示范医院"));
    }

    @Test
    public void aLoggedInUserSwitchesAmongHisHospitalsFromTheHomeHeader() throws Exception {
        HomeActivity home = home("350101");
        // This user's cards span two hospitals, so the header opens a gallery of just those two
        // rather than the full list.
        assertTrue(logIn(home, "13900000001", "654321"));
        home = home("350101");
        assertEquals("H350101000002(诊)", ((TextView) home.findViewById(R.id.cardNo_txt)).getText().toString());
        tap(screen(home), "榕城示范医院");
        AdapterView<?> gallery = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.hospital_gallery);
        assertEquals(2, gallery.getAdapter().getCount());
        tapItem(gallery, "三明沙溪示范医院");
        final HomeActivity switched = home;
        idleUntil(() -> find(screen(switched), "三明沙溪示范医院") != null);
        // Switching updates the card line to the user's card at 350402 and stores the id under
        // SELECT_HOSPITAL_ID.
        assertEquals("H350402000001(诊)", ((TextView) home.findViewById(R.id.cardNo_txt)).getText().toString());
        assertEquals("350402", RuntimeEnvironment.getApplication().getSharedPreferences("palmhospital", Context.MODE_PRIVATE)
                .getString("SELECT_HOSPITAL_ID", null));

        // the summary daily list is this hospital's own
        tap(home.findViewById(R.id.function_layout), "门诊日清单");
        // At 350402 the outpatient daily list opens the summary screen, whereas at 350101 it
        // opened DailyListingActivity.
        assertEquals(DailyListingSMActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void backTwiceInASecondLeavesTheApp() throws Exception {
        HomeActivity home = home("350101");
        // More than a second passes before the first press, so it starts a fresh pair.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        home.onBackPressed();
        // The first press only toasts and keeps the page open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // A second press within the second finishes home and sets NEDD_RELOAD_HOSPITAL_LIST to
        // "true".
        assertTrue(home.isFinishing());
        assertEquals("true", RuntimeEnvironment.getApplication().getSharedPreferences("palmhospital", Context.MODE_PRIVATE)
                .getString("NEDD_RELOAD_HOSPITAL_LIST", null));
    }
}
