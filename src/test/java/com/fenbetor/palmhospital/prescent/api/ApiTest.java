/*
 * Calls the app's page operators for each API area against HospitalServer, then checks both the
 * reply and the singletons the operators fill: HospitalManager, UserManager and CardManager. Each
 * test gets a fresh FAQActivity as the page the operators run on. Most tests first choose a
 * hospital and log in through the AppTest helpers, because later calls depend on the stored token
 * and default card. Each result arrives in a Reply and is read with await after the call. Some
 * operators return a request instead, which must be queued with addRequest and run with
 * dequeAllRequest before the reply is read.
 */
package com.fenbetor.palmhospital.prescent.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.bean.AppointDate;
import com.fenbetor.palmhospital.bean.AppointTime;
import com.fenbetor.palmhospital.bean.DailyListing;
import com.fenbetor.palmhospital.bean.DailyListingMenZhen;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.HospitalNew;
import com.fenbetor.palmhospital.bean.InSureInfo;
import com.fenbetor.palmhospital.bean.PatientBaseInfo;
import com.fenbetor.palmhospital.bean.PrePayRecord;
import com.fenbetor.palmhospital.bean.Report;
import com.fenbetor.palmhospital.bean.ReportTestDetail;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.prescent.operator.AppointPageOperator;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.prescent.operator.DailyListingPageOperator;
import com.fenbetor.palmhospital.prescent.operator.IndexPageOperator;
import com.fenbetor.palmhospital.prescent.operator.OtherPageOperator;
import com.fenbetor.palmhospital.prescent.operator.PrePayPageOperator;
import com.fenbetor.palmhospital.prescent.operator.ReportPageOperator;
import com.fenbetor.palmhospital.view.activies.page.other.FAQActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import hospitalserver.HospitalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each API area through the app's operators against the hospital-server stand-in. */
public class ApiTest extends AppTest {

    /**
     * The activity every operator call is bound to; it is rebuilt before each test.
     */
    private BaseActivity page;

    @Before
    public void openPage() {
        page = Robolectric.buildActivity(FAQActivity.class).setup().get();
    }

    /**
     * Uses the default time zone of the machine running the test, so the date fixtures move with
     * the run date; e.g. offset -10 on a run dated 20240115 gives "20240105".
     */
    private static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
    }

    @Test
    public void hospitalFunctionsAdsAndConfigLoadBeforeLogin() throws Exception {
        Reply<Boolean> loaded = new Reply<Boolean>();
        // No login comes before this call, so the hospital functions, ads and config for "330101"
        // load without a token.
        IndexPageOperator.getFunction(page, "330101", false, loaded);
        assertTrue(loaded.await());
        assertFalse(HospitalManager.getInstance().getHospitalFunctionList().isEmpty());
        assertTrue(HospitalManager.getInstance().getAdList().get(0).getUrl().endsWith("images/ad_health.png"));
        // The config map is keyed by business config codes; the appointment flow type for this
        // hospital is expected to be "4".
        assertEquals("4", HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.APPOINTMENT_FLOWTYPE));

        Reply<Hospital> hospital = new Reply<Hospital>();
        // Looks up a hospital by id on its own, apart from the one whose functions were just
        // loaded.
        IndexPageOperator.getHospitalById(page, "350402", hospital);
        assertEquals("三明沙溪示范医院", hospital.await().getHospitalName());
    }

    @Test
    public void loginGetsATokenAndARefusedTokenIsRenewed() throws Exception {
        chooseHospital(page, "350101");
        // A wrong password must fail and leave UserManager without a user.
        assertFalse(logIn(page, "18888888888", "654321"));
        assertNull(UserManager.getInstance().getUser());

        assertTrue(logIn(page, "18888888888", "123456"));
        assertFalse(UserManager.getInstance().getToken().isEmpty());
        // A successful login also fills CardManager with a default card.
        assertEquals("H350101000001", CardManager.getInstance().getDefaultCard().getCardNo());

        // errorCode 102: the request is sent again with the password, which brings a new token
        UserManager.getInstance().setToken("expired");
        Reply<PatientBaseInfo> info = new Reply<PatientBaseInfo>();
        // This call goes out with the replaced token; the expected prepay shows it still
        // succeeded, and the next check shows the stored token was renewed.
        CardPageOperator.getCardBaseInfo(page, "H350101000001", "0", "张三", info);
        assertEquals("200.00", info.await().getPrepay());
        assertNotEquals("expired", UserManager.getInstance().getToken());
    }

    @Test
    public void cardsDefaultCardBalancesAndAnUnknownCard() throws Exception {
        chooseHospital(page, "350101");
        logIn(page, "18888888888", "123456");

        Reply<Boolean> set = new Reply<Boolean>();
        // Setting the default card must update CardManager as well as the server; isState is
        // expected to be true afterwards.
        CardPageOperator.setDefaultCard(page, "350101", "1", "SS350100000001", set);
        assertTrue(set.await());
        assertEquals("SS350100000001", CardManager.getInstance().getDefaultCard().getCardNo());
        assertTrue(CardManager.getInstance().getDefaultCard().isState());

        Reply<InSureInfo> insured = new Reply<InSureInfo>();
        CardPageOperator.getSscardInSuredInfo(page, "SS350100000001", "350100", "张三", insured);
        assertEquals("1268.50", insured.await().getPersonAccount());
        Reply<String> jkt = new Reply<String>();
        // getJKTInfo replies with a plain amount string for the same card.
        CardPageOperator.getJKTInfo(page, "SS350100000001", jkt);
        assertEquals("88.00", jkt.await());

        Reply<PatientBaseInfo> unknown = new Reply<PatientBaseInfo>();
        // A card number the server does not know gives a null reply, not an error.
        CardPageOperator.getCardBaseInfo(page, "H350101000003", "0", "王五", unknown);
        assertNull(unknown.await());
    }

    @Test
    public void anOrderStaysUnpaidUntilThePaymentIsReported() throws Exception {
        chooseHospital(page, "350101");
        logIn(page, "18888888888", "123456");

        Reply<JSONObject> order = new Reply<JSONObject>();
        PrePayPageOperator.addPayOrder(page, "50", "1", "AliPay", order);
        // The order form sits under "entity" in the JSON reply and is passed back unchanged to
        // each checkOrderState call.
        JSONObject orderForm = order.await().getJSONObject("entity");
        Reply<Boolean> unpaid = new Reply<Boolean>();
        PrePayPageOperator.checkOrderState(page, orderForm, unpaid);
        // Until the server is told of the payment, the check reports false.
        assertFalse(unpaid.await());

        // Marks the order paid on the server by its orderFormNo, so the same check now reports
        // true.
        HospitalServer.notifyPaid(orderForm.getString("orderFormNo"));
        Reply<Boolean> paid = new Reply<Boolean>();
        PrePayPageOperator.checkOrderState(page, orderForm, paid);
        assertTrue(paid.await());
        Reply<List<PrePayRecord>> records = new Reply<List<PrePayRecord>>();
        // Asks for today's records only, for the default card; the single record expected is the
        // order just paid.
        PrePayPageOperator.getPrePayRecordList(page, CardManager.getInstance().getDefaultCard(), day(0), day(0), records);
        // The value is joined with "" so it is compared as text whatever type getMoney returns;
        // "50" was sent and "50.00" is expected back.
        assertEquals("50.00", records.await().get(0).getMoney() + "");
        assertEquals(1, records.await().size());
    }

    @Test
    public void reportListsFollowTheDateRangeAndDetailsFollowTheReport() throws Exception {
        chooseHospital(page, "350101");
        logIn(page, "18888888888", "123456");

        Reply<List<Report>> recent = new Reply<List<Report>>();
        // The last ten days give two reports; the first one is the report whose details are
        // fetched below.
        ReportPageOperator.getTestReportList(page, day(-10), day(0), true, recent);
        assertEquals(2, recent.await().size());
        Report report = recent.await().get(0);
        assertEquals("血常规", report.getProjectName());
        Reply<List<Report>> older = new Reply<List<Report>>();
        // A range thirty to forty days back gives a different project, so the list follows the
        // dates it is asked for.
        ReportPageOperator.getTestReportList(page, day(-40), day(-30), true, older);
        assertEquals("肝功能", older.await().get(0).getProjectName());

        Reply<List<ReportTestDetail>> rows = new Reply<List<ReportTestDetail>>();
        ReportPageOperator.getTestDetail(page, report, rows);
        assertEquals(3, rows.await().size());
        Reply<Map<String, Object>> months = new Reply<Map<String, Object>>();
        // Keys are yyyyMM months, the first six characters of a yyyyMMdd day; the month of five
        // days ago must map to "1".
        ReportPageOperator.getMedicalLastReport(page, months);
        assertEquals("1", months.await().get(day(-5).substring(0, 6)));
    }

    @Test
    public void dailyListDetailsRunFromThePageQueue() throws Exception {
        chooseHospital(page, "350101");
        logIn(page, "18888888888", "123456");

        Reply<Map<String, DailyListing>> days = new Reply<Map<String, DailyListing>>();
        DailyListingPageOperator.getHalfYearRecord(page, "outpatient", days);
        // The reply map is keyed by visit dates in yyyy.MM.dd form, so the yyyyMMdd day of three
        // days ago is reformatted before the lookup.
        String lastVisit = new SimpleDateFormat("yyyy.MM.dd").format(new SimpleDateFormat("yyyyMMdd").parse(day(-3)));
        DailyListing.DailyListingHead head = days.await().get(lastVisit).getDaylist().get(0);

        Reply<List<DailyListingMenZhen>> rows = new Reply<List<DailyListingMenZhen>>();
        // The request from getMenZhenRecord goes onto the page queue, and the reply is read only
        // after dequeAllRequest has run it.
        page.addRequest(DailyListingPageOperator.getMenZhenRecord(page, head, rows));
        page.dequeAllRequest(true);
        assertEquals(2, rows.await().size());
        assertEquals("阿托伐他汀钙片", rows.await().get(0).getItemName());
    }

    @Test
    public void hospitalNewsAndParkingArePublic() throws Exception {
        // No login here: news and the parking image load with only a hospital chosen.
        chooseHospital(page, "350101");
        Reply<List<HospitalNew>> news = new Reply<List<HospitalNew>>();
        page.addRequest(OtherPageOperator.getHospitalNews(page, news));
        page.dequeAllRequest(true);
        assertEquals(3, news.await().size());
        Reply<String> park = new Reply<String>();
        OtherPageOperator.queryParkImage(page, park);
        assertTrue(park.await().endsWith("images/park_350101.png"));

        // Hospital 330101 has no parking image, so its reply is null.
        chooseHospital(page, "330101");
        Reply<String> none = new Reply<String>();
        OtherPageOperator.queryParkImage(page, none);
        assertNull(none.await());
    }

    @Test
    public void aSlotIsBookedOnceForADoctorAndDay() throws Exception {
        chooseHospital(page, "350101");
        logIn(page, "13900000001", "654321");

        // The date query names hospital, flow type, office and doctor; the chosen date is later
        // added to the same object for the time query.
        JSONObject param = new JSONObject().put("hospitalId", "350101").put("flowType", "2").put("officeCode", "01").put("doctorNo", "D002");
        List<String> dateData = new ArrayList<String>();
        Reply<List<AppointDate>> dates = new Reply<List<AppointDate>>();
        // Alongside the reply list, getDate fills dateData with one JSON string per date, as the
        // size check shows.
        AppointPageOperator.getDate(page, param, dateData, dates);
        assertEquals(dates.await().size(), dateData.size());
        param.put("appointmentDate", new JSONObject(dateData.get(0)).getString("appointmentDate"));
        Reply<List<AppointTime>> times = new Reply<List<AppointTime>>();
        AppointPageOperator.getTimeData(page, param, times);
        // The slot id is read from the JSON each AppointTime keeps in getOriginJson.
        String timeId = new JSONObject(times.await().get(0).getOriginJson()).getString("timeId");

        Map<String, Object> lastStep = new HashMap<String, Object>();
        lastStep.put("timeId", timeId);
        Reply<Boolean> booked = new Reply<Boolean>();
        // The last-step map carries only the timeId; the phone number is passed as its own
        // argument.
        AppointPageOperator.appoint(page, lastStep, "13900000001", booked);
        assertTrue(booked.await());
        Reply<Boolean> again = new Reply<Boolean>();
        // Booking the same slot for the same doctor and day a second time is refused.
        AppointPageOperator.appoint(page, lastStep, "13900000001", again);
        assertFalse(again.await());
    }
}
