/*
 * Drives the appointment pages through Robolectric, logging in at hospital 350101 and walking the
 * office, doctor and time pages to the register, result and record pages. Before reading rows, the
 * helpers wait with idleUntil until the list's adapter holds them, take each newly opened page
 * with nextPage, and find dialog content through ShadowDialog's latest dialog. Several tests
 * change the step order by putting APPOINTMENT_FLOWTYPE into HospitalManager's config map before
 * calling AppointController.goToNexStep. The step counters such as "1/4" or "3/5" then show which
 * page each flow puts where. The accounts, cards, doctors and slot limits the tests expect come
 * from HospitalServer's data.
 */
package com.fenbetor.palmhospital.view.activies.page.appoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.find;
import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.tap;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.controller.AppointController;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.activies.page.doctor.DoctorIntroActivity;
import com.fenbetor.palmhospital.view.activies.page.other.FAQActivity;
import com.fenbetor.palmhospital.view.activies.page.prepay.PrePaymentActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import hospitalserver.HospitalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;

/** Booking through AppointController's flow types and its checks, the no-card form, records, and the other appointment pages. */
public class AppointTest extends AppTest {

    /** Logs in at 350101 and opens the home page. */
    public static BaseActivity home(String phone, String password) throws Exception {
        // An FAQ page is built only to have an activity to hand to chooseHospital and logIn. The
        // home page is built after the login has succeeded, so it is created with the chosen
        // hospital and the logged-in user already set.
        BaseActivity page = Robolectric.buildActivity(FAQActivity.class).setup().get();
        chooseHospital(page, "350101");
        assertTrue(logIn(page, phone, password));
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    public static View screen(Activity page) {
        // The decor view spans the whole window, so searches from it cover the title bar as well
        // as the content.
        return page.getWindow().getDecorView();
    }

    /** What the latest dialog shows under text. */
    public static View inDialog(String text) {
        // Tests treat a null result as the text not being shown (yet), for example inside
        // idleUntil.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** A row of the page's list, as its adapter makes it, once the list has it. */
    public static View row(Activity page, final int position) throws Exception {
        final ListView list = (ListView) page.findViewById(R.id.listview);
        // The wait needs more than position items, so position 0 needs a count of at least 1.
        // getView with no view to reuse makes a fresh row from the adapter, so its texts and child
        // views can be read and tapped even if the ListView has not laid that row out.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    /** Picks a row of the page's list (the list's item click). */
    static void pick(Activity page, int position) throws Exception {
        // row is called only for its wait, so the click is never sent before the adapter holds
        // that position. With a null view, performItemClick still fires the list's item-click
        // listener with the position as both position and id.
        row(page, position);
        ((ListView) page.findViewById(R.id.listview)).performItemClick(null, position, position);
    }

    /** Picks the office at this row and, once its sub-offices are listed (the first one named first), the sub-office at that row. */
    static void pickSubOffice(Activity offices, int office, String first, int subOffice) throws Exception {
        pick(offices, office);
        // The same ListView shows the sub-offices after an office is picked. Waiting until row 0
        // reads first tells that the sub-offices have replaced the offices; without it the second
        // pick could land on an office row.
        idleUntil(() -> first.equals(((TextView) row(offices, 0)).getText().toString()));
        pick(offices, subOffice);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Each day of the time page's date strip (MM-dd, from today on) shows its own weekday. */
    private static void assertWeekdays(Activity times) throws Exception {
        final RecyclerView days = (RecyclerView) times.findViewById(R.id.recyclerview);
        // At least two cells must be bound before the strip is read; fewer would leave the loop
        // with nothing to compare across days.
        idleUntil(() -> days.getChildCount() > 1);
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < days.getChildCount(); i++) {
            String date = ((TextView) days.getChildAt(i).findViewById(R.id.date_txt)).getText().toString();
            // Cloning today keeps today's year and time of day, so a cell for today is not before
            // today and keeps this year.
            Calendar day = (Calendar) today.clone();
            // Each cell reads "MM-dd": characters 0–1 are the month (Calendar months start at 0,
            // hence -1) and characters from index 3 are the day.
            day.set(Calendar.MONTH, Integer.parseInt(date.substring(0, 2)) - 1);
            day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(3)));
            // A date earlier than today belongs to the next year. For example, on 12-30 a cell
            // "01-02" would otherwise land in January of this year and get the wrong weekday.
            if (day.before(today)) {
                day.add(Calendar.YEAR, 1);
            }
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
            // seven characters starting at 日. A Wednesday gives 4 - 1 = 3, which is 三, so the cell
            // must show "周三"; the cell's date is the failure message.
            assertEquals(date, "周" + "日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1),
                    ((TextView) days.getChildAt(i).findViewById(R.id.tv_day)).getText().toString());
        }
    }

    /** From the doctor page of flow 2: the doctor at this row, the first time of the first day; the register page. */
    private static Activity doctorThenTime(Activity doctors, int doctor) throws Exception {
        pick(doctors, doctor);
        Activity times = nextPage();
        // The first row of the time list is the first day's times, and its text3 view is the time
        // the booking uses, as in the other tests.
        tap(row(times, 0).findViewById(R.id.text3));
        return nextPage();
    }

    @Test
    public void theTestAccountBooksOfficeDoctorTimeFromHomeAndRegistersThroughItsAssetsReply() throws Exception {
        Activity home = home("18888888888", "123456");
        tap(find(screen(home), "预约挂号"));
        Activity offices = nextPage();
        assertTrue(offices instanceof AppointmentActivity);
        // In the default flow the office page is step 1 of 4.
        assertNotNull(find(screen(offices), "1/4"));
        // The agreement dialog shown on entering the flow is accepted before the office list is
        // used.
        tap(inDialog("我已阅读并同意"));
        assertEquals("内科", ((TextView) row(offices, 0)).getText().toString());
        // Picks 内科 at row 0, then its first sub-office, 心血管内科.
        pickSubOffice(offices, 0, "心血管内科", 0);

        Activity doctors = nextPage();
        assertTrue(doctors instanceof AppointDoctorActivity);
        assertNotNull(find(screen(doctors), "2/4"));
        assertNotNull(find(row(doctors, 0), "王建国"));
        pick(doctors, 0);

        Activity times = nextPage();
        assertTrue(times instanceof AppointTimeActivity);
        assertNotNull(find(screen(times), "3/4"));
        // The doctor's info area opens the intro page, but the test keeps tapping on the time page
        // afterwards; the next page taken after that tap is the register page.
        tap(times.findViewById(R.id.doctor_msg_layout));
        Activity intro = nextPage();
        assertTrue(intro instanceof DoctorIntroActivity);
        assertEquals("王建国", text(intro, R.id.tv_docname));
        assertTrue(text(intro, R.id.tv_office).startsWith("内科"));
        tap(row(times, 0).findViewById(R.id.text3));

        Activity register = nextPage();
        assertTrue(register instanceof AppointRegisterActivity);
        assertEquals("内科-心血管内科", text(register, R.id.office_name));
        assertEquals("王建国", text(register, R.id.doctor_name));
        // 张三 is the holder of this account's default card, filled in without any input.
        assertEquals("张三", text(register, R.id.card_name));
        tap(register.findViewById(R.id.confirm_btn));
        Activity result = nextPage();
        assertTrue(result instanceof AppointResultActivity);
        assertEquals("恭喜您，预约成功！", text(result, R.id.tv_result));

        // the reply came from the app's assets: the server booked nothing for the card
        tap(result.findViewById(R.id.llyt_record));
        Activity records = nextPage();
        assertTrue(records instanceof AppointRecordActivity);
        // The records page asks the server for this card's bookings; idleUntil waits until that
        // reply has made the page show its empty text.
        idleUntil(() -> find(screen(records), "暂无预约记录") != null);
    }

    @Test
    public void flowTypesOneAndThreeOrderTheirStepsAndTheDateStripShowsWeekdays() throws Exception {
        BaseActivity home = home("13900000001", "654321");
        // The config map belongs to the HospitalManager singleton, so the value stays for later
        // calls in this test. Flow 1 puts the time page first.
        HospitalManager.getInstance().getConfigMap().put(BusinessConfigCode.APPOINTMENT_FLOWTYPE, "1");
        // An empty Intent starts the configured flow at its first step.
        AppointController.goToNexStep(home, new Intent());
        Activity times = nextPage();
        assertTrue(times instanceof AppointTimeActivity);
        assertNotNull(find(screen(times), "1/4"));
        tap(inDialog("我已阅读并同意"));
        assertWeekdays(times);
        tap(row(times, 0).findViewById(R.id.text3));
        Activity offices = nextPage();
        assertTrue(offices instanceof AppointmentActivity);
        assertNotNull(find(screen(offices), "2/4"));
        pickSubOffice(offices, 0, "心血管内科", 0);   // the office of the chosen time, 陈丽's
        Activity doctors = nextPage();
        assertTrue(doctors instanceof AppointDoctorActivity);
        assertNotNull(find(screen(doctors), "3/4"));
        // only the doctor of the chosen time is offered
        row(doctors, 0);
        // The count is read only after row 0 exists; a count of 1 shows the doctors were filtered
        // to the chosen time's doctor, 陈丽.
        assertEquals(1, ((ListView) doctors.findViewById(R.id.listview)).getAdapter().getCount());
        pick(doctors, 0);
        assertTrue(nextPage() instanceof AppointRegisterActivity);

        // The flow is switched within the same test; flow 3 orders the steps as office, time,
        // doctor.
        HospitalManager.getInstance().getConfigMap().put(BusinessConfigCode.APPOINTMENT_FLOWTYPE, "3");
        AppointController.goToNexStep(home, new Intent());
        offices = nextPage();
        assertNotNull(find(screen(offices), "1/4"));
        // Row 2 is 儿科, which goes straight to the time page with no sub-office list. The register
        // page therefore shows only "儿科", without a "-sub-office" part.
        pick(offices, 2);
        times = nextPage();
        assertTrue(times instanceof AppointTimeActivity);
        assertNotNull(find(screen(times), "2/4"));
        tap(row(times, 0).findViewById(R.id.text3));
        doctors = nextPage();
        assertTrue(doctors instanceof AppointDoctorActivity);
        assertNotNull(find(screen(doctors), "3/4"));
        pick(doctors, 0);
        Activity register = nextPage();
        assertTrue(register instanceof AppointRegisterActivity);
        assertEquals("儿科", text(register, R.id.office_name));
        assertEquals("刘芳", text(register, R.id.doctor_name));
    }

    @Test
    public void flowFourBooksAtTheSubOfficeWithTheCardAndTheRecordCancelledLeavesTheList() throws Exception {
        BaseActivity home = home("13900000001", "654321");
        HospitalManager.getInstance().getConfigMap().put(BusinessConfigCode.APPOINTMENT_FLOWTYPE, "4");
        AppointController.goToNexStep(home, new Intent());
        Activity offices = nextPage();
        // Flow 4 has five steps, so the counters read "n/5".
        assertNotNull(find(screen(offices), "1/5"));
        tap(inDialog("我已阅读并同意"));
        // Office row 1 is 外科, whose first sub-office is 普通外科; sub-office row 1 is 骨科, as the
        // register page later shows.
        pickSubOffice(offices, 1, "普通外科", 1);
        Activity doctors = nextPage();
        assertNotNull(find(screen(doctors), "3/5"));
        // asked by the sub-office's code: only the doctor of 骨科
        assertNotNull(find(row(doctors, 0), "黄强"));
        assertEquals(1, ((ListView) doctors.findViewById(R.id.listview)).getAdapter().getCount());
        pick(doctors, 0);
        Activity times = nextPage();
        assertNotNull(find(screen(times), "4/5"));
        // The time page's header starts with "office-sub-office", so the sub-office chosen in step
        // one is carried into the time step.
        assertTrue(text(times, R.id.doctor_level_txt).startsWith("外科-骨科"));
        tap(row(times, 0).findViewById(R.id.text3));
        Activity register = nextPage();
        assertEquals("外科-骨科", text(register, R.id.office_name));
        assertEquals("黄强", text(register, R.id.doctor_name));
        tap(register.findViewById(R.id.confirm_btn));
        Activity result = nextPage();
        assertEquals("恭喜您，预约成功！", text(result, R.id.tv_result));

        tap(result.findViewById(R.id.llyt_record));
        Activity records = nextPage();
        View record = row(records, 0);
        assertEquals("黄强", ((TextView) record.findViewById(R.id.doctor_name_txt)).getText().toString());
        assertEquals("骨科", ((TextView) record.findViewById(R.id.record_office_txt)).getText().toString());
        // Cancelling is sent to the server; the list then reloads empty, and the toast confirms
        // the cancellation.
        tap(record.findViewById(R.id.cancle_btn));
        idleUntil(() -> find(screen(records), "暂无预约记录") != null);
        assertEquals("预约已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNoCardFormNeedsANameAndItsBookingTakesTheLastNumberSoTheCardBookingOfTheFullSlotFails() throws Exception {
        BaseActivity home = home("13900000001", "654321");
        AppointController.goToNexStep(home, new Intent());
        Activity offices = nextPage();
        tap(inDialog("我已阅读并同意"));
        // 黄强 of 骨科 takes one patient an hour
        pickSubOffice(offices, 1, "普通外科", 1);
        // The doctor at row 0 here is 黄强; the register page returned is for his first time.
        Activity register = doctorThenTime(nextPage(), 0);
        tap(find(screen(register), "没有卡？无卡预约"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.no_card_phone)).setText("13700000003");
        tap(inDialog("确定"));
        // Confirming with only a phone number is refused with a toast asking for the patient's
        // name, and the dialog stays open.
        assertEquals("请输入就诊人姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.no_card_name)).setText("王五");
        tap(inDialog("确定"));
        // Once a name is given, confirming closes the dialog and puts that name on the register
        // page in place of the card holder.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("王五", text(register, R.id.card_name));
        tap(register.findViewById(R.id.confirm_btn));
        Activity result = nextPage();
        assertEquals("恭喜您，预约成功！", text(result, R.id.tv_result));
        // A booking without a card hides the link to the records.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.llyt_record).getVisibility());

        // the same slot, booked with the default card from a register page opened before
        Activity again = Robolectric.buildActivity(AppointRegisterActivity.class, register.getIntent()).setup().get();
        // The register page built again from the earlier intent takes the default card, whose
        // holder is 李四.
        assertEquals("李四", text(again, R.id.card_name));
        tap(again.findViewById(R.id.confirm_btn));
        result = nextPage();
        // The no-card booking has taken the slot's one number, so the server answers that the slot
        // is full and the result page shows failure.
        assertEquals("对不起，预约失败！", text(result, R.id.tv_result));
        assertEquals("该时段号源已满", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWithoutACardAgreesOnceAndBooksThroughTheNoCardForm() throws Exception {
        BaseActivity page = Robolectric.buildActivity(FAQActivity.class).setup().get();
        chooseHospital(page, "350101");
        // A newly registered account has no card on file, so the default card is null and only the
        // no-card form can book.
        assertTrue(registerAndLogIn(page, "13700000008", "abc123"));
        assertNull(CardManager.getInstance().getDefaultCard());
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(find(screen(home), "预约挂号"));
        Activity offices = nextPage();
        tap(inDialog("我已阅读并同意"));
        pick(offices, 2);   // 儿科, 刘芳
        Activity register = doctorThenTime(nextPage(), 0);
        tap(find(screen(register), "没有卡？无卡预约"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.no_card_name)).setText("赵六");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.no_card_phone)).setText("13700000008");
        tap(inDialog("确定"));
        tap(register.findViewById(R.id.confirm_btn));
        Activity result = nextPage();
        assertEquals("恭喜您，预约成功！", text(result, R.id.tv_result));
        // The server's stored appointments are read back as text. The test checks that they hold
        // the booked doctor and the no-card name, and prints them as the failure message.
        String booked = HospitalServer.rows("appointments");
        assertTrue(booked, booked.contains("\"doctorName\":\"刘芳\"") && booked.contains("\"name\":\"赵六\""));
    }

    @Test
    public void anInvalidDefaultCardFailsAndABalanceBelowTheFeeOffersTopUp() throws Exception {
        BaseActivity home = home("13900000001", "654321");
        // a social security card not on file at 350101
        Reply<Boolean> set = new Reply<Boolean>();
        CardPageOperator.setDefaultCard(home, "350101", "1", "SS330100000002", set);
        assertTrue(set.await());
        // isState is false for a card the hospital does not have on file.
        assertFalse(CardManager.getInstance().getDefaultCard().isState());
        // The register page reads the doctor from the lastPageParam map as JSON. KFJE "20.00" is
        // the fee that appears in the later deduction question as "20.00元".
        Intent intent = new Intent().putExtra("lastPageParam", (Serializable) Collections.singletonMap("doctor", "{\"doctorName\":\"王建国\",\"KFJE\":\"20.00\"}"));
        Activity register = Robolectric.buildActivity(AppointRegisterActivity.class, intent).setup().get();
        tap(register.findViewById(R.id.protect_agree_layout));
        tap(register.findViewById(R.id.confirm_btn));
        Activity result = nextPage();
        assertEquals("对不起，预约失败！", text(result, R.id.tv_result));

        // the health card, on file with a balance of 0.00, and a hospital that takes the fee from the balance
        set = new Reply<Boolean>();
        CardPageOperator.setDefaultCard(home, "350101", "0", "H350101000002", set);
        assertTrue(set.await());
        // With YES, confirming first asks whether the fee may be taken from the prepayment
        // balance.
        HospitalManager.getInstance().getConfigMap().put(BusinessConfigCode.APPOINTMENT_NEEDPRECHAGREBACK, YesOrNo.YES);
        register = Robolectric.buildActivity(AppointRegisterActivity.class, intent).setup().get();
        tap(register.findViewById(R.id.confirm_btn));
        assertNotNull(inDialog("该院预约将扣除预交金账户20.00元(以实际扣费为准)，是否继续？"));
        tap(inDialog("确定"));
        // The balance of 0.00 is below the 20.00 fee, so after the user agrees a top-up question
        // follows; accepting it opens the prepayment page.
        idleUntil(() -> inDialog("您的预交金余额不足,是否充值?") != null);
        tap(inDialog("确定"));
        assertTrue(nextPage() instanceof PrePaymentActivity);
    }

    @Test
    public void appointmentWaysAndExaminationAppointmentsShowWhatTheServerHas() throws Exception {
        Activity home = home("18888888888", "123456");
        tap(find(screen(home), "就诊人预约"));
        Activity lite = nextPage();
        assertTrue(lite instanceof AppointLiteActivity);
        assertNotNull(find(screen(lite), "就诊人预约"));
        assertNotNull(find(row(lite, 0), "手机预约"));
        // The server offers three appointment ways, and the first row is 手机预约.
        assertEquals(3, ((ListView) lite.findViewById(R.id.listview)).getAdapter().getCount());

        tap(find(screen(home), "检查预约"));
        Activity check = nextPage();
        assertTrue(check instanceof CheckAppointActivity);
        View item = row(check, 0);
        assertNotNull(find(item, "腹部彩超"));
        // The second text of an examination row starts with the patient's name followed by a
        // space.
        assertTrue(((TextView) item.findViewById(android.R.id.text2)).getText().toString().startsWith("张三 "));
        assertEquals(1, ((ListView) check.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
