/*
 * Runs AppointTimeRecyclerAdapter inside a Robolectric activity, using a horizontal RecyclerView
 * over three dates with the first one preselected. A click on the third child must move the select
 * flag to that day alone and pass its position to the callback exactly once. After a relayout,
 * that child's background colour must differ from the other two. The layout helper forces measure
 * and layout at a fixed 1080x300, so the children exist and getChildAt works without a real
 * screen.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.bean.AppointDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppointTimeRecyclerAdapterTest {

    /**
     * The booking screen marks only the first day and books the time on whichever day is selected,
     * so a tapped day must become the only selected one, be drawn so, and have its times loaded.
     */
    @Test
    public void tappedDayBecomesTheOnlySelectedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AppointDate> dates = new ArrayList<AppointDate>();
        for (String day : new String[]{"20240102", "20240103", "20240104"}) {
            AppointDate date = new AppointDate();
            date.setAppointmentDate(day);
            // The week values "2", "3" and "4" come from the list size before each add.
            date.setWeek("" + (dates.size() + 2));
            dates.add(date);
        }
        dates.get(0).setSelect(true);
        // Collects every position passed to the callback; the later check expects exactly [2], so
        // a second call, or a call for the old day, fails the test.
        final List<Integer> loaded = new ArrayList<Integer>();
        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(new AppointTimeRecyclerAdapter(activity, dates, new CallBackInterface<Integer>() {
            @Override
            public void callBack(Integer position) {
                loaded.add(position);
            }
        }));
        activity.setContentView(strip);
        // Without this pass the RecyclerView has no children and getChildAt returns null.
        layout(strip);

        strip.getChildAt(2).performClick();
        // Lays the strip out again so the children are rebound with the new selection before their
        // backgrounds are read.
        layout(strip);

        assertEquals(Arrays.asList(2), loaded);
        assertFalse(dates.get(0).isSelect());
        assertFalse(dates.get(1).isSelect());
        assertTrue(dates.get(2).isSelect());
        // Colours are compared with each other, not with fixed values: days 0 and 1 must match,
        // and only day 2 may differ.
        int plain = background(strip.getChildAt(0));
        assertEquals(plain, background(strip.getChildAt(1)));
        assertNotEquals(plain, background(strip.getChildAt(2)));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 300);
    }

    private static int background(View view) {
        // The cast only works if each item's background is a ColorDrawable; any other drawable
        // makes it throw ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
