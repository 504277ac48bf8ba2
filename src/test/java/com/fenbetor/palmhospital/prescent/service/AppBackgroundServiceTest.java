/*
 * Drives the app's background service inside Robolectric and checks what a user sees from it:
 * pushed messages become notifications or in-app pages, reminder tasks fire on the clock tick, and
 * the reminder screens add and remove those tasks. Each test first calls startService, which takes
 * the service start the application recorded and runs it through create and startCommand. push
 * then feeds messages to the handler the push agent holds, and tick sends the minute broadcast;
 * both idle the main looper afterwards, so work the service posts has run before the assertions.
 * Notifications are read back by inflating their remote views, and tap clicks them to learn which
 * page they open. A test builds a page before a push when it expects the app in front (a page
 * opens) rather than in the background (a notification).
 */
package com.fenbetor.palmhospital.prescent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Task;
import com.fenbetor.palmhospital.prescent.custom.UpdateVersionMessageDialog;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.activies.page.alarm.MedicalAlarmActivity;
import com.fenbetor.palmhospital.view.activies.page.alarm.MessageAlarmActivity;
import com.fenbetor.palmhospital.view.activies.page.alarm.QueueUpTicketCallActivity;
import com.fenbetor.palmhospital.view.activies.page.evaluation.EvaluationDoctorActivity;
import com.fenbetor.palmhospital.view.activies.page.person.FeedBackActivity;
import com.fenbetor.palmhospital.view.activies.page.tip.DialogStyleActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import hospitalserver.HospitalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/** The background service: push token and messages, reminders on the clock tick, and the reminder screens. */
public class AppBackgroundServiceTest extends AppTest {

    /**
     * The Robolectric application, shared by every helper for intents, system services and
     * shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept after startService so the daily-task test can destroy this instance and build a new
     * one, as a later process would.
     */
    private ServiceController<AppBackgroundService> service;

    /** Creates the service that BaseApplication started, as the host does. */
    private void startService() {
        // Takes the first service start the application queued; if that start is not this service,
        // the class-name check fails before anything is built.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppBackgroundService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, as the first start a host would
        // deliver.
        service = Robolectric.buildService(AppBackgroundService.class, started).create().startCommand(0, 1);
    }

    /** Delivers a pushed message (extras as key, value, …; none: no extras) to the kept handler. */
    private void push(String... extra) throws Exception {
        UMessage msg = new UMessage();
        msg.ticker = "新消息";
        msg.title = "医院通知";
        msg.text = "明日门诊照常";
        // With no arguments msg.extra keeps its UMessage default, which is how a push without
        // extras is sent; arguments are read as pairs, so push("type", "evaluate") gives
        // {type=evaluate}, and an odd count fails on extra[i + 1].
        if (extra.length > 0) {
            msg.extra = new HashMap<String, String>();
            for (int i = 0; i < extra.length; i += 2) {
                msg.extra.put(extra[i], extra[i + 1]);
            }
        }
        // Reaches the service only through the handler the push agent holds, so this works only
        // after startService has run.
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, msg);
        // Runs the main-looper work the handler posted, so notifications and page starts exist
        // when push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The notification's view as the status bar shows it. */
    private View shown(int id) {
        // Checks first with the id in the message, so a missing notification fails here rather
        // than as a NullPointerException below.
        assertNotNull("notification " + id, notifications().getNotification(id));
        // Inflates the RemoteViews into a throwaway FrameLayout parent so the ids inside the
        // layout can be found and clicked.
        return notifications().getNotification(id).contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the notification; returns the start of the page it opens. */
    private Intent tap(int id) {
        shown(id).findViewById(R.id.notification_layout).performClick();
        // Returns the next recorded activity start, or null when the click started none.
        return shadowOf(app).getNextStartedActivity();
    }

    private void tick() throws Exception {
        // This is the broadcast the system sends each minute; reminders are checked only when it
        // is delivered here.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until early in a wall-clock second well before the minute's end, so the ticks that follow share it. */
    private static Date freshSecond() throws InterruptedException {
        // Loops while the millisecond part is above 200 or the second of the minute is above 50.
        // At 10:15:07.150 it returns at once; at 10:15:52.100 it sleeps until about 10:16:00.000.
        // Either way the test has at least nine seconds before the minute turns over.
        while (new Date().getTime() % 1000 > 200 || new Date().getTime() / 1000 % 60 > 50) {
            Thread.sleep(10);
        }
        return new Date();
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    @Test
    public void deviceTokenIsKeptAndUploadedForTheLoggedInUser() throws Exception {
        // Any page serves as a host for choosing hospital 350101 and logging in. The service is
        // started only after the login.
        BaseActivity page = Robolectric.buildActivity(MessageAlarmActivity.class).setup().get();
        chooseHospital(page, "350101");
        assertTrue(logIn(page, "18888888888", "123456"));
        startService();
        // Polls until the server records a token for this phone, then the copy UserManager keeps
        // must equal it.
        idleUntil(() -> HospitalServer.deviceToken("18888888888") != null);
        assertEquals(HospitalServer.deviceToken("18888888888"), UserManager.getInstance().getDeviceToken());
    }

    @Test
    public void evaluatePushOpensTheEvaluationDialogInFrontElseNotifies() throws Exception {
        // No activity is built yet, so the app counts as in the background and each push becomes a
        // notification.
        startService();
        push("custom", "您的号 A012，当前叫号 A009");
        push("type", "evaluate");
        // Tapping the evaluate notification opens the dialog-style page, not the evaluation screen
        // itself.
        assertEquals(DialogStyleActivity.class.getName(), tap(AppBackgroundService.TASK_EVALUACTION_ID).getComponent().getClassName());
        assertEquals("您的排队叫号刷新了", text(shown(AppBackgroundService.TASK_QUEUE_UP_TICKET_CALL_ID), R.id.text));   // kept beside it

        // From here a page is in front, so the same push opens the dialog page directly instead of
        // notifying.
        Robolectric.buildActivity(MessageAlarmActivity.class).setup();
        push("type", "evaluate");
        Activity dialog = nextPage();
        dialog.findViewById(R.id.commit_btn).performClick();
        Intent evaluate = shadowOf(app).getNextStartedActivity();
        assertEquals(EvaluationDoctorActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals("评价医生", evaluate.getStringExtra("receiveTitle"));
        // The commit button both starts the evaluation screen with its receiveTitle and finishes
        // the dialog page.
        assertTrue(dialog.isFinishing());

        push("type", "evaluate");
        // The dialog's other button leads to the feedback screen.
        nextPage().findViewById(R.id.next_btn).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionUpdatePushChecksInFrontElseNotifies() throws Exception {
        startService();
        // A far-future last-update time is planted to see whether each push keeps or clears it.
        SharedPreferencesUtil.add("LAST_UPDATE_TIME", "2099-01-01 00:00:00");
        push("type", "versionUpdate", "versionCode", "333", "sameVersionNeedUpdate", "false");
        // With versionCode 333 and sameVersionNeedUpdate false the push is dropped: there is no
        // notification and the stored time survives.
        assertEquals(0, notifications().size());
        assertNotNull(SharedPreferencesUtil.get("LAST_UPDATE_TIME"));

        // Version 334 clears the stored time and, with no page in front, shows a normal
        // notification carrying the push's own title and text.
        push("type", "versionUpdate", "versionCode", "334");
        assertNull(SharedPreferencesUtil.get("LAST_UPDATE_TIME"));
        View shown = shown(AppBackgroundService.NORMAL_ID);
        assertEquals("医院通知", text(shown, R.id.title));
        assertEquals("明日门诊照常", text(shown, R.id.text));

        // The server must publish 334 and external storage must be mounted before the in-front
        // check can end in the update dialog.
        HospitalServer.publishVersion(334, "3.3.4", false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MessageAlarmActivity.class).setup();
        push("type", "versionUpdate", "versionCode", "334");
        // The check goes through the server, so the test polls until the latest dialog is the
        // update dialog, whose title names the published version name.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionMessageDialog);
        assertEquals("发现新版本 V3.3.4", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.version_title));
    }

    @Test
    public void queueCallPushRefreshesTheQueuePageInFrontElseNotifies() throws Exception {
        startService();
        push("custom", "您的号 A012，当前叫号 A009");
        // In the background a queue push gives a notification whose tap opens the queue page. Its
        // text is a fixed refresh line, not the pushed text.
        assertEquals(QueueUpTicketCallActivity.class.getName(), tap(AppBackgroundService.TASK_QUEUE_UP_TICKET_CALL_ID).getComponent().getClassName());
        assertEquals("您的排队叫号刷新了", text(shown(AppBackgroundService.TASK_QUEUE_UP_TICKET_CALL_ID), R.id.text));
        // A queue page built after the push shows the pushed custom text.
        Activity queue = Robolectric.buildActivity(QueueUpTicketCallActivity.class).setup().get();
        assertEquals("您的号 A012，当前叫号 A009", ((TextView) queue.findViewById(R.id.queue_txt)).getText().toString());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With the queue page in front, a new queue push rewrites its text in place and posts no
        // notification.
        push("custom", "您的号 A012，当前叫号 A011");
        assertEquals("您的号 A012，当前叫号 A011", ((TextView) queue.findViewById(R.id.queue_txt)).getText().toString());
        assertEquals(0, notifications().size());
    }

    @Test
    public void otherPushesAndOnesWithoutExtrasAreForwardedAsNotifications() throws Exception {
        startService();
        push();
        assertEquals("明日门诊照常", text(shown(AppBackgroundService.NORMAL_ID), R.id.text));
        // A push without extras opens the app's launcher activity when its notification is tapped.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                tap(AppBackgroundService.NORMAL_ID).getComponent());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A push whose only extra is url is still forwarded under NORMAL_ID.
        push("url", "http://127.0.0.1/news");
        assertNotNull(notifications().getNotification(AppBackgroundService.NORMAL_ID));
    }

    @Test
    public void clockTickNotifiesDueTasksOpeningTheirPages() throws Exception {
        startService();
        // All three tasks use the current minute in HH:mm, the daily form, so the next tick finds
        // each of them due.
        Date now = freshSecond();
        AppBackgroundService.addTask(new Task(format(now, "HH:mm"), AppBackgroundService.TASK_MEDICAL, false, "就诊提醒", "就诊提醒", "复诊"));
        AppBackgroundService.addTask(new Task(format(now, "HH:mm"), AppBackgroundService.TASK_MESSAGE, false, "消息", "消息", "新消息"));
        AppBackgroundService.addTask(new Task(format(now, "HH:mm"), AppBackgroundService.TASK_QUEUE_UP_TICKET_CALL, false, "叫号", "叫号", "到号"));
        // Each task kind has its own notification id, so all three are shown side by side.
        tick();
        assertEquals("复诊", text(shown(AppBackgroundService.TASK_MEDICAL_ID), R.id.text));
        assertNotNull(notifications().getNotification(AppBackgroundService.TASK_MEDICAL_ID).getSmallIcon());   // else notify refuses it
        Intent medical = tap(AppBackgroundService.TASK_MEDICAL_ID);
        assertEquals(MedicalAlarmActivity.class.getName(), medical.getComponent().getClassName());
        // The medical reminder's page is opened with close set to "true" and with the task's time.
        assertEquals("true", medical.getStringExtra("close"));
        assertEquals(format(now, "HH:mm"), medical.getStringExtra("time"));
        assertEquals(MessageAlarmActivity.class.getName(), tap(AppBackgroundService.TASK_MESSAGE_ID).getComponent().getClassName());
        assertEquals(QueueUpTicketCallActivity.class.getName(), tap(AppBackgroundService.TASK_QUEUE_UP_TICKET_CALL_ID).getComponent().getClassName());
    }

    @Test
    public void dailyTaskRingsAndStaysOnceTaskRingsAtItsSecondAndGoes() throws Exception {
        startService();
        Date now = freshSecond();
        // The tasks are a daily task in HH:mm, a once task at this exact second, and a once task
        // one minute ahead that must not fire yet.
        AppBackgroundService.addTask(new Task(format(now, "HH:mm"), AppBackgroundService.TASK_MEDICAL, false, "", "", "每天"));
        AppBackgroundService.addTask(new Task(format(now, "yyyy-MM-dd HH:mm:ss"), AppBackgroundService.TASK_MESSAGE, true, "", "", "单次"));
        AppBackgroundService.addTask(new Task(format(new Date(now.getTime() + 60000), "yyyy-MM-dd HH:mm:ss"),
                AppBackgroundService.TASK_QUEUE_UP_TICKET_CALL, true, "", "", "下一分钟"));
        tick();
        // The two notifications are the daily medical task and the once message task; the
        // next-minute task is not due yet.
        assertEquals(2, notifications().size());
        assertNotNull(notifications().getNotification(AppBackgroundService.TASK_MESSAGE_ID));
        // A fired once task is removed from its list.
        assertTrue(AppBackgroundService.getTaskList(AppBackgroundService.TASK_MESSAGE).isEmpty());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        tick();
        // A second tick in the same minute fires the daily task again and nothing else, since the
        // once task is gone.
        assertEquals(1, notifications().size());
        assertNotNull(notifications().getNotification(AppBackgroundService.TASK_MEDICAL_ID));

        // the next process keeps the daily task alone
        service.destroy();
        // A fresh create reloads the tasks. Only the daily one is expected back; the unfired
        // next-minute once task is not.
        Robolectric.buildService(AppBackgroundService.class).create();
        assertEquals("每天", AppBackgroundService.getTaskList(AppBackgroundService.TASK_MEDICAL).get(0).getContentText());
        assertTrue(AppBackgroundService.getTaskList(AppBackgroundService.TASK_QUEUE_UP_TICKET_CALL).isEmpty());
    }

    @Test
    public void medicalAlarmAddsListsAndDeletesReminders() throws Exception {
        startService();
        Intent start = new Intent(app, MedicalAlarmActivity.class).putExtra("receiveTitle", "就诊提醒");
        MedicalAlarmActivity page = Robolectric.buildActivity(MedicalAlarmActivity.class, start).setup().get();
        EditText time = (EditText) page.findViewById(R.id.time_edit);
        EditText text = (EditText) page.findViewById(R.id.text_edit);
        time.setText("明天");
        text.setText("复诊");
        page.findViewById(R.id.add_btn).performClick();
        // An unparsable time is refused with a toast giving the accepted forms, and nothing is
        // added.
        assertEquals("请输入提醒时间，如 08:30 或 2016-05-03 08:30", ShadowToast.getTextOfLatestToast());

        time.setText("2030-05-03 14:00");
        text.setText("体检空腹");
        page.findViewById(R.id.add_btn).performClick();
        ListView list = (ListView) page.findViewById(R.id.listview);
        Task once = AppBackgroundService.getTaskList(AppBackgroundService.TASK_MEDICAL).get(0);
        // A date-and-time entry is stored with ":00" seconds appended and is marked as a once
        // task.
        assertEquals("2030-05-03 14:00:00", once.getTaskTime());
        assertTrue(once.isOnceTask());
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the item asks for confirmation; the confirm button removes it.
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
        assertEquals(0, list.getAdapter().getCount());

        time.setText("8:30");
        text.setText("复诊");
        page.findViewById(R.id.add_btn).performClick();
        Task daily = AppBackgroundService.getTaskList(AppBackgroundService.TASK_MEDICAL).get(0);
        // "8:30" is padded to "08:30" and, having no date, becomes a daily task.
        assertEquals("08:30", daily.getTaskTime());
        assertFalse(daily.isOnceTask());
        // Tasks are persisted under TASK_LIST, found here by uuid; deleting the last one leaves an
        // empty JSON array there.
        assertTrue(SharedPreferencesUtil.get("TASK_LIST").contains(daily.getUuid()));
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("[]", SharedPreferencesUtil.get("TASK_LIST"));
    }

    @Test
    public void medicalAlarmMenuOpensMessagesWhichListMessageTasks() throws Exception {
        startService();
        MedicalAlarmActivity page = Robolectric.buildActivity(MedicalAlarmActivity.class).setup().get();
        // The task is added after the page is built, so the message page's count below shows the
        // task list as it stands when that page opens.
        AppBackgroundService.addTask(new Task("09:00", AppBackgroundService.TASK_MESSAGE, false, "", "", "缴费提醒"));
        ((ViewGroup) page.getRootView().findViewById(R.id.right_layout)).getChildAt(0).performClick();
        // The first child of the header's right area opens a popup menu, whose list is found
        // through the latest popup window.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        menu.performItemClick(null, 0, 0);
        // Picking the first menu item dismisses the popup and opens the message reminder page.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        Activity messages = nextPage();
        assertTrue(messages instanceof MessageAlarmActivity);
        assertEquals(1, ((ListView) messages.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
