/*
 * Drives the app's update check from the IndexActivity start and from the SettingActivity list,
 * with the server offering a version through publishVersion. Before each test the first-use flag
 * is stored as "false" and external storage is mounted, so both the start path and the download
 * can run. updateDialog idles the main looper until an UpdateVersionMessageDialog is the latest
 * dialog and is showing, then returns it; updateDialogsShown counts every such dialog shown during
 * the test. The tests cover ignoring an offer and its time window, the up-to-date message, a
 * download that ends without an install, and a forced update that hides the ignore button and
 * stops the start when it fails.
 */
package com.fenbetor.palmhospital.prescent.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.common.component.AppAlertDialog;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.prescent.custom.UpdateVersionMessageDialog;
import com.fenbetor.palmhospital.view.activies.init.IndexActivity;
import com.fenbetor.palmhospital.view.activies.page.other.FAQActivity;
import com.fenbetor.palmhospital.view.activies.page.person.SettingActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import hospitalserver.HospitalServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** App update: the check at start, from the settings and its dialog, ignoring, downloading, a forced update. */
public class UpdateTest extends AppTest {

    @Before
    public void laterRunWithStorage() {
        SharedPreferencesUtil.add("FIRST_USE_APP", "false");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static UpdateVersionMessageDialog updateDialog() throws Exception {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionMessageDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (UpdateVersionMessageDialog) ShadowDialog.getLatestDialog();
    }

    private static int updateDialogsShown() {
        // Counts over every dialog shown in the test, including ones already dismissed, so the
        // dialog from the first start is counted too.
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            n += dialog instanceof UpdateVersionMessageDialog ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startOffersTheNewVersionAndIgnoringItSkipsTheCheckForTwoHours() throws Exception {
        BaseActivity page = Robolectric.buildActivity(FAQActivity.class).setup().get();
        chooseHospital(page, "350101");
        assertTrue(logIn(page, "18888888888", "123456"));
        // Version code 334, named "3.3.4", not forced.
        HospitalServer.publishVersion(334, "3.3.4", false);
        Robolectric.buildActivity(IndexActivity.class).setup();
        UpdateVersionMessageDialog dialog = updateDialog();
        assertEquals("发现新版本 V3.3.4", ((TextView) dialog.findViewById(R.id.version_title)).getText().toString());
        dialog.findViewById(R.id.ignore_btn).performClick();
        assertFalse(dialog.isShowing());
        // LAST_UPDATE_TIME is parsed as yyyy-MM-dd HH:mm:ss and must be later than 119 minutes
        // ago; e.g. a run at 10:00 needs a stored time after 08:01.
        Date next = DateUtil.dateFormat(SharedPreferencesUtil.get("LAST_UPDATE_TIME"), "yyyy-MM-dd HH:mm:ss");
        assertTrue(next.after(DateUtil.dateBeforeNumberMinute(new Date(), 119)));
        nextPage();

        // After a new process the index starts again; one update dialog across both starts means
        // the second start, still inside the ignore window, did not offer the update.
        newProcess();
        Robolectric.buildActivity(IndexActivity.class).setup();
        nextPage();
        assertEquals(1, updateDialogsShown());
    }

    @Test
    public void settingsCheckSaysUpToDateElseDownloadsTheUpdateForTheSignatureCheck() throws Exception {
        Activity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.listview);
        // Position 2 in the settings list is the version check.
        list.getAdapter().getView(2, null, list).performClick();
        // With no newer version published, the check ends in this toast.
        idleUntil(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));

        HospitalServer.publishVersion(334, "3.3.4", false);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        list.getAdapter().getView(2, null, list).performClick();
        updateDialog().findViewById(R.id.update_btn).performClick();
        // Pressing update replaces the offer with a download ProgressDialog, which is now the
        // latest dialog.
        final ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        idleUntil(() -> !download.isShowing());
        // The progress reaches 100 before the dialog closes, so the whole file was fetched.
        assertEquals(100, download.getProgress());
        // the stand-in's package is not signed as the app is: deleted, not installed
        File apk = new File(new File(Environment.getExternalStorageDirectory(), GloableConfig.DOWNLOAD_FILE_DIR),
                page.getPackageName() + ".apk");
        assertFalse(apk.exists());
        // No activity is started afterwards, such as an installer for the package.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateCannotBeIgnoredAndAFailedOneStopsTheStart() throws Exception {
        HospitalServer.publishVersion(334, "3.3.4", true);
        // Stores a fresh ignore time; a forced update must be offered anyway and must clear that
        // value, as checked below.
        SharedPreferencesUtil.add("ignoreUpdate", DateUtil.formatData(new Date()));
        Robolectric.buildActivity(IndexActivity.class).setup();
        UpdateVersionMessageDialog dialog = updateDialog();
        // The ignore button is removed from the layout, not only disabled.
        assertEquals(View.GONE, dialog.findViewById(R.id.ignore_btn).getVisibility());
        assertNull(SharedPreferencesUtil.get("ignoreUpdate"));
        dialog.findViewById(R.id.update_btn).performClick();
        // A failed forced update ends in an AppAlertDialog, and no next activity is started, so
        // the app does not get past the start.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
