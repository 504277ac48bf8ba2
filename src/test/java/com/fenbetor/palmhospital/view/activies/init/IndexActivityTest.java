/*
 * Checks the app's start from the launcher page. On a first run the launcher leads to the welcome
 * page, then back to the launcher, then to the hospital choice, and picking a list row opens the
 * home page with hospital 350402 current. After newProcess, a fresh launch goes straight home, and
 * that hospital's name is still current.
 */
package com.fenbetor.palmhospital.view.activies.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start from the launcher page against the hospital-server stand-in. */
public class IndexActivityTest extends AppTest {

    @Test
    public void firstRunGoesThroughWelcomeAndHospitalChoiceToHomeAndALaterRunStraightHome() throws Exception {
        Robolectric.buildActivity(IndexActivity.class).setup();
        assertTrue(nextPage() instanceof WelcomeActivity);
        assertTrue(nextPage() instanceof IndexActivity);
        Activity choice = nextPage();
        assertTrue(choice instanceof HospitalChoiceActivity);
        ListView hospitals = (ListView) choice.findViewById(R.id.listview);
        // Position 1 is the list's second row; a null-safe child view and id 1 are passed so that
        // the list's item-click listener picks that hospital.
        hospitals.performItemClick(hospitals.getChildAt(1), 1, 1);
        Activity home = nextPage();
        assertTrue(home instanceof HomeActivity);
        assertEquals("350402", HospitalManager.getInstance().getCurrentHospital().getHospitalId());

        // The choice must outlive the process, since the second launch skips the welcome and
        // choice pages and reads the hospital name from HospitalManager.
        newProcess();
        Robolectric.buildActivity(IndexActivity.class).setup();
        home = nextPage();
        assertTrue(home instanceof HomeActivity);
        assertEquals("三明沙溪示范医院", HospitalManager.getInstance().getCurrentHospital().getHospitalName());
    }
}
