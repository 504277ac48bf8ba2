/*
 * Drives the test, image and examination report pages through the real activities, waiting on the
 * main looper with idleUntil until server replies reach the views. Each test logs in with logInAt,
 * opens a home-screen function with openFunction, and follows the pages it opens with nextPage, so
 * taps must come in the order the pages start. The month and day helpers compute which scroller
 * cell or calendar cell to use from today's date. monthCell, dayCell and openDay therefore take
 * the same day offsets as the seeded reports. Private page state is read by reflection only where
 * no view shows it.
 */
package com.fenbetor.palmhospital.view.activies.page.report;

import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.find;
import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DateGrid;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.prescent.custom.AlertDialogMsg;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.custom.PhotoBrowerDialog;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import uk.co.senab.photoview.PhotoView;

/**
 * Test reports, image reports with their photos, and health examinations, opened from the home screen's functions
 * against the server stand-in (seed: card H350101000001 has test reports two days ago (血常规, 血糖) and 33 days ago
 * (肝功能), and an image report five days ago with two photos).
 */
public class ReportsTest extends AppTest {

    /** Loads the hospitals and logs in from a page that asks nothing when it opens (the examinations page). */
    private BaseActivity logInAt(String hospitalId, String phone, String password) throws Exception {
        // The page is returned so a test can start operators from it, as the default-card test
        // does with setDefaultCard.
        BaseActivity page = Robolectric.buildActivity(HealthExaminationReportActivity.class).setup().get();
        chooseHospital(page, hospitalId);
        // logIn reports whether the login succeeded; a failure stops the test here, before any
        // report page is opened.
        assertTrue(logIn(page, phone, password));
        return page;
    }

    /** Logs in as 18888888888 at the hospital and opens the home screen's function of that name. */
    private BaseActivity open(String hospitalId, String function) throws Exception {
        // Only the logged-in state matters here; the login page itself is not used again.
        logInAt(hospitalId, "18888888888", "123456");
        return openFunction(function);
    }

    /** Taps the home screen's function of that name and returns the page it opens. */
    private static BaseActivity openFunction(String name) throws Exception {
        // A new home screen is built and set up on each call; the tap starts the function's
        // activity, which nextPage then picks up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.getWindow().getDecorView(), name);
        return (BaseActivity) nextPage();
    }

    private static void tapHeaderRight(BaseActivity page) {
        // The header bar must be the first child of head_layout; its first right-hand view opens
        // the period list on a report page and the popup of the day's other reports on a show
        // page.
        HeaderViewBar header = (HeaderViewBar) ((ViewGroup) page.getRootView().findViewById(R.id.head_layout)).getChildAt(0);
        tap(header.getRightView(0));
    }

    private static String text(View parent, int id) {
        // A missing id or a view that is not a TextView throws here, which fails the calling test.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    private static void waitForText(Activity page, int id, String text) throws Exception {
        waitForText(page.getWindow().getDecorView(), id, text);
    }

    private static void waitForText(final View parent, final int id, final String text) throws Exception {
        // Polling is needed because the text is set only after an asynchronous reply, not when the
        // view is created.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(parent, id));
            }
        });
    }

    private static void waitForCount(final AdapterView<?> list, final int count) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This counts adapter items rather than laid-out rows, so it works before the list
                // has been measured.
                return list.getAdapter().getCount() == count;
            }
        });
    }

    /** Whether the report page has its month counts (only then does a month ask for its reports). */
    private static boolean counted(BaseActivity page) throws Exception {
        // getDeclaredField looks only at the concrete class, so hasLoadOver must be declared on
        // the page's own activity, not on a superclass.
        Field counts = page.getClass().getDeclaredField("hasLoadOver");
        counts.setAccessible(true);
        return counts.getBoolean(page);
    }

    private static int monthsBack(int days) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DAY_OF_MONTH, days);
        // Counts calendar months between today and the shifted day, ignoring the day of the month.
        // Example: today 3 January and days -33 gives 1 December of the previous year, so (1 × 12)
        // + 0 − 11 = 1. With the negative offsets used here the result is never below 0.
        return (now.get(Calendar.YEAR) - then.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - then.get(Calendar.MONTH);
    }

    /** The month scroller's cell of the day `days` from today (the last cell is this month). */
    private static View monthCell(BaseActivity page, int days) {
        // The scroller holds one container whose children are month cells, oldest first. Stepping
        // back monthsBack cells from the last one reaches the wanted month; with six cells and
        // monthsBack 1 it picks index 4.
        ViewGroup months = (ViewGroup) ((ViewGroup) page.findViewById(R.id.monthGallery)).getChildAt(0);
        return months.getChildAt(months.getChildCount() - 1 - monthsBack(days));
    }

    private static String day(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // The yyyyMMdd form must match DateGrid.getDate() exactly, because dayCell compares the
        // two strings.
        return new SimpleDateFormat("yyyyMMdd").format(day.getTime());
    }

    /** Waits until the calendar shows the day `days` from today with that many reports; returns its cell. */
    private static int dayCell(final AdapterView<?> calendar, int days, final int reports) throws Exception {
        final String date = day(days);
        // A one-element array lets the anonymous Callable hand the found index back, since
        // captured locals must be final.
        final int[] at = {-1};
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
                    DateGrid<?> cell = (DateGrid<?>) calendar.getAdapter().getItem(i);
                    // Matching the report count as well as the date keeps the wait going until the
                    // day's reports have arrived, not just until the cell exists.
                    if (date.equals(cell.getDate()) && cell.getData().size() == reports) {
                        at[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return at[0];
    }

    /**
     * Waits for the month counts and for this month to open by itself, opens the month of the day `days` back, and
     * taps that day once it holds its reports.
     */
    private static void openDay(BaseActivity page, int days, String monthCount, int reports) throws Exception {
        // Waiting for the month's count first makes sure the counts have loaded before any month
        // is tapped.
        waitForText(monthCell(page, days), R.id.amount, monthCount + "份");
        AdapterView<?> calendar = (AdapterView<?>) page.findViewById(R.id.dateGridView);
        // Today's cell with no reports shows that the current month has loaded on its own; the
        // index is not needed.
        dayCell(calendar, 0, 0);
        // The current month is already open, so a tap is needed only when the day lies in an
        // earlier month.
        if (monthsBack(days) > 0) {
            tap(monthCell(page, days));
        }
        int at = dayCell(calendar, days, reports);
        // The click goes through the AdapterView with a null view, so the item listener works from
        // the position alone.
        calendar.performItemClick(null, at, at);
    }

    /** Opens the half year's list from the report page's header and the first report of a group; returns its name. */
    private static String openFromPeriodList(BaseActivity page, int groups, int group) throws Exception {
        tapHeaderRight(page);
        BaseActivity list = (BaseActivity) nextPage();
        assertTrue(list instanceof ReportListActivity);
        ListView days = (ListView) list.findViewById(R.id.listview);
        // Waiting for the group count makes sure the list's reply has arrived before a row is
        // built.
        waitForCount(days, groups);
        ((ListView) days.getAdapter().getView(group, null, days).findViewById(R.id.listview)).performItemClick(null, 0, 0);
        return text(nextPage(), R.id.report_name);
    }

    @Test
    public void testReportsByMonthAndDayWithDetailsQrTheDaysOtherReportAndThePeriodList() throws Exception {
        // Two days ago and 33 days ago always fall in different calendar months, because 33 − 2 is
        // more than 31. So the two months show separate counts of 2 and 1.
        BaseActivity page = open("350101", "检验报告");
        assertTrue(page instanceof TestreportActivity);
        // two reports that day: the chooser, then the second one
        openDay(page, -2, "2", 2);
        assertEquals("1份", text(monthCell(page, -33), R.id.amount));
        // A day with two reports opens a chooser dialog instead of the show page; position 1 is
        // the second report.
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pull_refresh_list);
        tap(choices.getAdapter().getView(1, null, choices));
        BaseActivity show = (BaseActivity) nextPage();
        assertTrue(show instanceof ReportShowActivity);
        assertEquals("血糖", text(show, R.id.report_name));
        // The detail rows and the QR text come from later replies, so both are waited for.
        waitForCount((ListView) show.findViewById(R.id.report_list), 1);
        waitForText(show, R.id.qr_txt, "RPT-R0006");
        assertEquals(View.VISIBLE, show.findViewById(R.id.qr_layout).getVisibility());

        // the header's list of the day's reports switches to the other one
        tapHeaderRight(show);
        // On the show page the header button opens a popup window. It is read from the
        // application's shadow, not from the activity.
        ListView others = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        // Choosing position 0 swaps the content of the same show page; no new page is opened.
        others.performItemClick(null, 0, 0);
        assertEquals("血常规", text(show, R.id.report_name));
        waitForCount((ListView) show.findViewById(R.id.report_list), 3);

        // the half year's list: one group per billing, newest first
        assertEquals("肝功能", openFromPeriodList(page, 3, 2));
    }

    @Test
    public void aMonthWithNoReportsShowsNoneWithoutAskingAndSoDoesAnEmptyPeriodList() throws Exception {
        BaseActivity page = open("350402", "检验报告");
        // Waiting for the counts means the month tap below happens after the page has decided
        // which months have reports.
        idleUntil(() -> counted(page));
        View noReports = page.findViewById(R.id.no_medical_layout);
        ViewGroup months = (ViewGroup) ((ViewGroup) page.findViewById(R.id.monthGallery)).getChildAt(0);
        // Child 0 is the oldest month in the scroller, which has no reports for this account.
        tap(months.getChildAt(0));
        // The empty layer is checked straight after the tap, with no idle in between, so no
        // request was needed to show it.
        assertEquals(View.VISIBLE, noReports.getVisibility());
        assertEquals("暂无检验报告", text(noReports, R.id.exception_msg));

        tapHeaderRight(page);
        BaseActivity list = (BaseActivity) nextPage();
        // The adapter is read at once; an empty period list is already empty when the page opens.
        assertEquals(0, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("暂无检验报告", text(list.getBodyLayout(), R.id.exception_msg));
    }

    @Test
    public void imageReportWithFindingsQrAndItsPhotosShownLarge() throws Exception {
        BaseActivity page = open("350101", "影像报告");
        assertTrue(page instanceof MedicalImageActivity);
        // This day holds one report, so the tap opens the show page directly instead of a chooser.
        openDay(page, -5, "1", 1);
        BaseActivity show = (BaseActivity) nextPage();
        assertEquals("胸部X线", text(show, R.id.report_name));
        waitForText(show, R.id.check_conclusion, "心肺未见明显异常");
        waitForText(show, R.id.qr_txt, "IMG-R0003");

        // The button opens the photo grid, whose items arrive from a reply; hence the wait for
        // two.
        tap(show.findViewById(R.id.look_image_btn));
        BaseActivity photos = (BaseActivity) nextPage();
        assertTrue(photos instanceof MedicalImagePhotoActivity);
        AdapterView<?> grid = (AdapterView<?>) photos.findViewById(R.id.grid_view);
        waitForCount(grid, 2);
        // Clicking position 1 opens the browser dialog on the second photo, so its index reads 2/2
        // and the pager is at item 1.
        grid.performItemClick(null, 1, 1);
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser instanceof PhotoBrowerDialog && browser.isShowing());
        assertEquals("2/2", text(browser.getWindow().getDecorView(), R.id.index_txt));
        final ViewPager pager = (ViewPager) browser.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // both pages are photo views that show the photo fetched from the server (240 x 160), not the placeholder
                for (int i = 0; i < pager.getChildCount(); i++) {
                    // Any page whose image is not 240 wide keeps the wait going.
                    if (((PhotoView) pager.getChildAt(i)).getDrawable().getIntrinsicWidth() != 240) {
                        return false;
                    }
                }
                // With no children the loop passes at once, so the final count keeps the wait
                // going until both pages exist.
                return pager.getChildCount() == 2;
            }
        });

        // the same report from the half year's list
        assertEquals("胸部X线", openFromPeriodList(page, 1, 0));
    }

    @Test
    public void healthExaminationsByNameAndOwnPhoneWithADetailAndTheNameKept() throws Exception {
        BaseActivity page = open("350101", "体检报告");
        assertTrue(page instanceof HealthExaminationReportActivity);
        // The phone field is filled in from the logged-in account when the page is created.
        assertEquals("18888888888", text(page, R.id.phone_edit));
        ((EditText) page.findViewById(R.id.name_edit)).setText("张三");
        tap(page.findViewById(R.id.query_btn));
        ListView reports = (ListView) page.findViewById(R.id.listview);
        waitForCount(reports, 1);
        // The row text starts with more than the examination's name, so only its ending is
        // checked.
        assertTrue(text(reports.getAdapter().getView(0, null, reports), R.id.text1).endsWith("职工年度体检"));

        tap(reports.getAdapter().getView(0, null, reports));
        // The detail dialog appears only after the detail reply, so its type is polled rather than
        // checked at once.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialogMsg;
            }
        });
        String detail = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_msg);
        assertTrue(detail.startsWith("总检结论：血脂偏高"));
        assertTrue(detail.contains("总胆固醇：6.2 mmol/L（2.8-5.7）"));

        // A second page built from scratch shows the name from the successful query, so the name
        // must have been stored and read back on creation.
        BaseActivity again = Robolectric.buildActivity(HealthExaminationReportActivity.class).setup().get();
        assertEquals("张三", text(again, R.id.name_edit));
    }

    @Test
    public void aNameLeftEmptyAsksForItAndANameWithNoExaminationsShowsNone() throws Exception {
        logInAt("350101", "18888888888", "123456");
        // The page is built directly with a receiveTitle extra instead of through the home screen.
        BaseActivity page = Robolectric.buildActivity(HealthExaminationReportActivity.class,
                new Intent().putExtra("receiveTitle", "体检报告")).setup().get();
        tap(page.findViewById(R.id.query_btn));
        // An empty name stops the query with a toast and stores nothing under REPORT_NAME.
        assertEquals("请输入体检人姓名", ShadowToast.getTextOfLatestToast());
        assertNull(SharedPreferencesUtil.get(SPKey.REPORT_NAME));

        ((EditText) page.findViewById(R.id.name_edit)).setText("李四");
        tap(page.findViewById(R.id.query_btn));
        View none = page.findViewById(R.id.no_data_layout);
        // A name with no examinations is answered asynchronously, so the empty message is polled
        // for.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "暂无体检报告".equals(text(none, R.id.exception_msg));
            }
        });
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    @Test
    public void aDefaultCardNotFiledAtTheHospitalKeepsTheReportPageFromAskingForReports() throws Exception {
        // This account logs in and then gets a default card with a different number, set through
        // the operator as the card page would set it.
        BaseActivity page = logInAt("350101", "13900000001", "654321");
        Reply<Boolean> set = new Reply<Boolean>();
        CardPageOperator.setDefaultCard(page, "350101", "1", "SS330100000002", set);
        // setDefaultCard answers through the callback; await blocks until it has replied, and the
        // result must be true.
        assertTrue(set.await());

        BaseActivity images = openFunction("影像报告");
        assertTrue(find(images.getBodyLayout(), "该卡暂未在“榕城示范医院”建档，请到服务台或自助机完成建档。").isShown());
        // shown at once, with no month counts asked for
        assertEquals(View.VISIBLE, images.getBodyLayout().getChildAt(0).getVisibility());
        // The real-time sleep gives any background request time to start, and the looper then runs
        // a second of posted work. Only after both does the unloaded count show that no counts
        // were asked for.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(counted(images));
    }
}
