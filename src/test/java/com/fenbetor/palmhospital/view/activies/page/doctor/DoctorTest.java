/*
 * Walks the doctor pages from the home screen, using AppointTest's home, screen and row helpers
 * and CardTest's find and tap. It covers the schedule filtered by office, the famous-doctor list,
 * the doctor introduction and the message form. Each tap opens a page that the test takes with
 * nextPage, and text reads a TextView's string by id from either a row view or an activity's
 * window.
 */
package com.fenbetor.palmhospital.view.activies.page.doctor;

import static com.fenbetor.palmhospital.view.activies.page.appoint.AppointTest.home;
import static com.fenbetor.palmhospital.view.activies.page.appoint.AppointTest.row;
import static com.fenbetor.palmhospital.view.activies.page.appoint.AppointTest.screen;
import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.find;
import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The doctor schedule with its filters, famous doctors, the doctor introduction and messages to a doctor. */
public class DoctorTest extends AppTest {

    /**
     * The cast is unchecked, so id must name a TextView under view; a missing id fails with a
     * NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Starts from the decor view, so an id anywhere in the window is found.
     */
    private static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    @Test
    public void todaysScheduleFiltersByOfficeAndOpensTheDoctorsIntroduction() throws Exception {
        Activity home = home("18888888888", "123456");
        tap(find(screen(home), "医生排班"));
        Activity schedule = nextPage();
        assertTrue(schedule instanceof DoctorScheduleActivity);
        row(schedule, 0);
        tap(schedule.findViewById(R.id.layout_office));
        ListView offices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.search_list);
        assertEquals("全部科室", offices.getAdapter().getItem(0));
        // Item 0 is the all-offices entry, so the search starts at 1. If the office is absent, the
        // loop runs past the end of the adapter and fails.
        int office = 1;
        while (!"儿科".equals(offices.getAdapter().getItem(office))) {
            office++;
        }
        // No row view is passed; the position is given as both position and id.
        offices.performItemClick(null, office, office);
        assertEquals("儿科", text(schedule, R.id.office_tv));
        ListView list = (ListView) schedule.findViewById(R.id.listview);
        // Every filtered row must name the chosen office. An empty list would pass this loop, but
        // the tap on row 0 that follows would then fail.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("儿科", text(row(schedule, i), R.id.tv_office));
        }

        tap(row(schedule, 0));
        Activity intro = nextPage();
        assertTrue(intro instanceof DoctorIntroActivity);
        assertEquals("刘芳", text(intro, R.id.tv_docname));
        assertEquals("小儿呼吸道疾病", text(intro, R.id.tv_spec_detail));
    }

    @Test
    public void famousDoctorsOpenTheirIntroductionAndTakeAMessage() throws Exception {
        Activity home = home("18888888888", "123456");
        tap(find(screen(home), "名医荟萃"));
        Activity doctors = nextPage();
        assertTrue(doctors instanceof ProfessorIntroActivity);
        assertNotNull(find(screen(doctors), "名医荟萃"));
        View first = row(doctors, 0);
        assertEquals("王建国", text(first, R.id.doctor_name_txt));
        assertEquals("心血管内科", text(first, R.id.tv_office));
        tap(first);
        Activity intro = nextPage();
        assertTrue(intro instanceof DoctorIntroActivity);
        assertEquals("王建国", text(intro, R.id.tv_docname));

        // The message entry is tapped on the row kept in first, which still belongs to the doctors
        // page after the introduction page opened.
        tap(first.findViewById(R.id.zxliuyan_layout));
        Activity message = nextPage();
        assertTrue(message instanceof OnlineLeaveMessageActivity);
        assertTrue(text(message, R.id.doctor_name_txt).startsWith("王建国"));
        // An empty message is refused with a toast, and the page stays open.
        tap(message.findViewById(R.id.confirm_btn));
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
        ((EditText) message.findViewById(R.id.message_edit)).setText("请问复诊需要空腹吗？");
        tap(message.findViewById(R.id.confirm_btn));
        // The page finishes when sending succeeds, so finishing is the signal to read the toast.
        idleUntil(message::isFinishing);
        assertEquals("留言已发送", ShadowToast.getTextOfLatestToast());
    }
}
