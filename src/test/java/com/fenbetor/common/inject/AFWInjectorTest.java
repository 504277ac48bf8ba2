/*
 * Opens AppointResultActivity with the intent that IntentUtil actually starts and checks the
 * success text and the record row. It then taps the home row and expects HomeActivity to be
 * started and the result page to finish.
 */
package com.fenbetor.common.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.activies.page.appoint.AppointResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AFWInjectorTest {

    /**
     * The result page loads its default layout by its class name, its annotated views are
     * filled, and it reads the Boolean outcome that IntentUtil passed as text.
     */
    @Test
    public void resultPageShowsTheOutcomeInItsInjectedViews() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<String, Object>();
        // This Boolean reaches the page as a string extra, as IntentUtilTest shows.
        params.put("success", true);
        IntentUtil.startActivity(from, AppointResultActivity.class, params);
        // The page is built from the intent the helper started rather than a hand-made one, so its
        // extras are exactly what real navigation sends.
        Intent intent = shadowOf(from).getNextStartedActivity();

        AppointResultActivity page = Robolectric.buildActivity(AppointResultActivity.class, intent).setup().get();
        assertEquals("恭喜您，预约成功！", ((TextView) page.findViewById(R.id.tv_result)).getText().toString());
        // The record row is visible on success.
        assertEquals(View.VISIBLE, page.findViewById(R.id.llyt_record).getVisibility());

        page.findViewById(R.id.llyt_home).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Going home also finishes the result page, so it does not stay on the back stack.
        assertTrue(page.isFinishing());
    }
}
