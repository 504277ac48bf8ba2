/*
 * Checks how IntentUtil turns a parameter map into extras on the started activity and how its
 * finishing variants close the caller. It uses Robolectric's record of started activities.
 */
package com.fenbetor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentUtilTest {

    /** Every value arrives as text (the settlement pages parse "zje" back), nulls are left out. */
    @Test
    public void paramsArriveAsStringExtras() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<String, Object>();
        // The double 5d arrives as "5.0", its toString form, so a page reading it must parse a
        // decimal.
        params.put("zje", 5d);
        params.put("success", true);
        params.put("title", "充值");
        // This null entry is expected to produce no extra at all.
        params.put("url", null);
        IntentUtil.startActivityWithFinish(from, Activity.class, params);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("5.0", started.getStringExtra("zje"));
        assertEquals("true", started.getStringExtra("success"));
        assertEquals("充值", started.getStringExtra("title"));
        assertFalse(started.hasExtra("url"));
        assertTrue(from.isFinishing());
    }

    /** Finish-and-top clears the screens above an existing target and closes the current one. */
    @Test
    public void finishAndTopClearsAboveTheTarget() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A null parameter map is accepted here.
        IntentUtil.startActivityWithFinishAndTop(from, Activity.class, null);

        Intent started = shadowOf(from).getNextStartedActivity();
        // Only the CLEAR_TOP bit is checked, so other flags may be set as well.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(from.isFinishing());
    }
}
