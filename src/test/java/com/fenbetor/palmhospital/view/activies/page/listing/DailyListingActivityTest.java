/*
 * Drives the daily charge list pages through test sessions and checks their text. The list helper
 * opens a page with the title "日清单" and a category tag, then waits for an expected item. The
 * chooseDay helper clicks a row of the calendar pop-up's list by position. Each test calls
 * loggedIn first, because the pages that list opens read the card of the logged-in account. The
 * summary variant adds a header action that swaps the day's inpatient rows for the stay so far.
 */
package com.fenbetor.palmhospital.view.activies.page.listing;

import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.view.activies.page.PaymentPages;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The daily charge lists of the default card: outpatient and inpatient, and the summary variant of hospital 350402. */
public class DailyListingActivityTest extends PaymentPages {

    /**
     * Idles until the loaded text is present and "获取中" is no longer shown, so callers never assert
     * on a page still showing its loading text.
     */
    private static Activity list(Class<? extends Activity> page, String categoryTag, final String loaded) throws Exception {
        final Activity list = open(page, "日清单", categoryTag).get();
        idleUntil(() -> shown(list).contains(loaded) && !shown(list).contains("获取中"));
        return list;
    }

    /** Chooses the day in the calendar pop-up, days listed newest first. */
    private static void chooseDay(Activity list, int newestFirst) {
        tap(list.findViewById(R.id.rili));
        // The pop-up is read as the application's latest popup window, so the tap on R.id.rili
        // must come first or this lookup would not find the calendar.
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView days = (ListView) calendar.getContentView().findViewById(R.id.date_pop_list);
        // The position and the id are both set to the index, so 0 picks the newest day and 1 the
        // day before it in the list.
        days.performItemClick(null, newestFirst, newestFirst);
    }

    @Test
    public void outpatientListShowsTheLatestDayAndADayChosenInTheCalendar() throws Exception {
        loggedIn("350101", "18888888888", "123456");
        Activity list = list(DailyListingActivity.class, "outpatient", "阿托伐他汀钙片");
        String day = shown(list);
        // Each expected fragment is a run of consecutive texts joined by "|", so the order of the
        // texts on the page matters as well as the texts themselves.
        assertTrue(day.contains("预交金余额|￥200.00|医保个人账户|暂无数据|"));
        assertTrue(day.contains("门诊|总金额：|￥156.80|医生：|王建国|科室|：|心血管内科|结算时间：|09:20|"));
        assertTrue(day.contains("|￥71.20|") && day.contains("心脏彩超") && day.contains("|￥85.60|"));

        chooseDay(list, 1);   // 35 days ago
        idleUntil(() -> shown(list).contains("硝苯地平控释片"));
        // Checking that the earlier doctor is gone as well as the new total present makes sure the
        // rows were replaced, not appended.
        assertTrue(shown(list).contains("总金额：|￥48.00|医生：|陈丽|") && !shown(list).contains("王建国"));
    }

    @Test
    public void inpatientListShowsTheDaysChargeTypesAndTheRowsOfTheChosenType() throws Exception {
        loggedIn("350101", "18888888888", "123456");
        final Activity list = list(DailyListingActivity.class, "hospital", "床位费");
        assertTrue(shown(list).contains("住院|总金额：|￥71.50|") && !shown(list).contains("头孢克洛"));
        ViewGroup types = (ViewGroup) list.findViewById(R.id.type_layout);
        // Exactly two charge types are expected for this day; index 1 is the second type, whose
        // rows must replace those of the first.
        assertTrue(types.getChildCount() == 2);
        tap(types.getChildAt(1));   // 西药费
        idleUntil(() -> shown(list).contains("出院带药 头孢克洛胶囊") && !shown(list).contains("三人间"));
    }

    @Test
    public void summaryVariantListsEachVisitOfTheDayAndAnInpatientStaySoFar() throws Exception {
        loggedIn("350402", "13900000001", "654321");
        Activity outpatient = list(DailyListingSMActivity.class, "outpatient", "尿常规");
        assertTrue(shown(outpatient).contains("门诊|总金额：|￥66.00|") && shown(outpatient).contains("布地奈德混悬液"));
        // A second outpatient total of the same day shows that the summary variant lists each
        // visit separately.
        assertTrue(shown(outpatient).contains("门诊|总金额：|￥12.00|"));

        final Activity inpatient = list(DailyListingSMActivity.class, "hospital", "双人间");
        assertTrue(shown(inpatient).contains("合计：|￥280.00|"));
        View header = inpatient.getWindow().getDecorView().findViewById(R.id.head_layout);
        // The tap goes to the parent of the HeaderViewBar's first right view, the container around
        // it rather than the inner view.
        tap((View) ((HeaderViewBar) ((ViewGroup) header).getChildAt(0)).getRightView(0).getParent());   // 汇总: the stay up to its last day
        idleUntil(() -> shown(inpatient).contains("总金额：|￥382.80|"));
        // Once the stay summary is shown, the date-choice label is expected to be gone.
        assertFalse(shown(inpatient).contains("选择日期"));
    }
}
