/*
 * Runs as a long-lived started service that posts local reminder notifications and handles
 * incoming push messages. onCreate loads the saved repeating tasks into the static taskList,
 * registers a receiver for the per-minute time tick, installs the push message handler and starts
 * push registration. On each tick the receiver compares the current time strings with every task's
 * time and posts a notification for each match; once-only tasks are dropped after firing. The
 * static addTask and deleteTask let other code change both taskList and the TASK_LIST JSON array
 * saved in shared preferences. Failed registrations and token uploads are retried through
 * retryHandler, whose pending callbacks are cleared in onDestroy.
 */
package com.fenbetor.palmhospital.prescent.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.AFWAppManager;
import com.fenbetor.common.utils.AppContextTools;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.CommonUtil;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Task;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.prescent.api.OtherApi;
import com.fenbetor.palmhospital.prescent.api.UpdateApi;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.activies.page.alarm.MedicalAlarmActivity;
import com.fenbetor.palmhospital.view.activies.page.alarm.MessageAlarmActivity;
import com.fenbetor.palmhospital.view.activies.page.alarm.QueueUpTicketCallActivity;
import com.fenbetor.palmhospital.view.activies.page.tip.DialogStyleActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App全局后台服务
 */
public class AppBackgroundService extends Service {
    /**
     * Notification id used by umengSystemNotification, so each forwarded push notification
     * replaces the one posted before it.
     */
    public static final int NORMAL_ID = 0;
    public static final int APP_VERSION_UPDATE = -1;
    /**
     * Task type strings; pushNotification and getTaskList compare them with Task.getTaskType to
     * pick the target activity and the notification id.
     */
    public static final String TASK_MEDICAL = "TASK_MEDICAL";
    public static final String TASK_MESSAGE = "TASK_MESSAGE";
    public static final String TASK_EVALUACTION = "TASK_EVALUACTION";
    public static final String TASK_QUEUE_UP_TICKET_CALL = "TASK_QUEUE_UP_TICKET_CALL";
    /**
     * One notification id per task type, so a new medical reminder replaces only the previous
     * medical reminder and leaves the other types showing.
     */
    public static final int TASK_MEDICAL_ID = 1;
    public static final int TASK_MESSAGE_ID = 2;
    public static final int TASK_QUEUE_UP_TICKET_CALL_ID = 3;
    public static final int TASK_EVALUACTION_ID = 4;
    /**
     * Static and shared by the service instance and the static helpers. It holds repeating tasks,
     * which are also saved, and once-only tasks, which exist only in memory and are lost when
     * initTask rebuilds the list.
     */
    private static Vector<Task> taskList = new Vector<>();
    private BroadcastReceiver receiver;
    /**
     * Collects the once-only tasks matched during one tick, so they are removed after the loop
     * over taskList; removing them inside that for-each would throw
     * ConcurrentModificationException.
     */
    private List<Task> list = new ArrayList<>();
    /**
     * A failed push registration or token upload is tried again after this pause, not at once.
     */
    private static final long RETRY_DELAY = 60 * 1000;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the service, so the
     * retries run on that thread.
     */
    private final Handler retryHandler = new Handler();
    /**
     * A single Runnable instance, so every delayed registration retry re-enters
     * getUmengDeviceToken and is cleared by removeCallbacksAndMessages in onDestroy.
     */
    private final Runnable registration = new Runnable() {
        @Override
        public void run() {
            getUmengDeviceToken();
        }
    };

    /**
     * The service is only started, never bound, so it returns no binder.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before initTask, which reads TASK_LIST through SharedPreferencesUtil's static get.
        SharedPreferencesUtil.getInstance(getApplicationContext());
        // Tasks are loaded before the receiver is registered, so the first tick already sees the
        // saved tasks.
        initTask();
        initReceiver();
        initUmeng();
        getUmengDeviceToken();
    }

    public void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_TIME_TICK is sent once a minute and only reaches receivers registered at
                // runtime, which is why the receiver is registered in code here.
                if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    Date date = new Date();
                    // Two formats are matched: a task time stored as a full date-time matches
                    // datetime, and one stored as "HH:mm" matches time. A task time of "08:30"
                    // therefore fires at 08:30 every day until it is removed, unless it is a
                    // once-only task.
                    String datetime = DateUtil.getDateByFormat(date, "yyyy-MM-dd HH:mm:ss");
                    String time = DateUtil.getDateByFormat(date, "HH:mm");
                    String s = DateUtil.getDateByFormat(date, "ss");
                    NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    for (Task task : taskList
                            ) {
                        if (datetime.equals(task.getTaskTime())) {
                            // Only once-only tasks are queued for removal; repeating tasks stay in
                            // taskList and fire again at the next match.
                            if (task.isOnceTask()) {
                                list.add(task);
                            }
                            pushNotification(context, nManager, task);
                        }
                        if (time.equals(task.getTaskTime())) {
                            if (task.isOnceTask()) {
                                list.add(task);
                            }
                            pushNotification(context, nManager, task);
                        }
                    }
                    // Removal happens after the loop; list is then cleared so the next tick starts
                    // empty.
                    for (Task task : list
                            ) {
                        taskList.remove(task);
                    }
                    list.clear();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.setPriority(900);
        registerReceiver(receiver, filter);

    }

    /**
     * Repeating tasks are appended to the saved JSON array, serialized with Gson; once-only tasks
     * go into memory only. No duplicate check is made, so adding the same task twice saves and
     * schedules two entries. If the saved value does not parse, nothing is saved, but the task is
     * still added to taskList.
     */
    public static void addTask(Task task) {
        if (!task.isOnceTask()) {
            String temp = SharedPreferencesUtil.get(SPKey.TASK_LIST);
            Gson gson = new Gson();
            try {
                JSONArray array = null;
                // A missing TASK_LIST starts a new empty array instead.
                if (temp != null) {
                    array = new JSONArray(temp);
                } else {
                    array = new JSONArray();
                }
                array.put(new JSONObject(gson.toJson(task)));
                SharedPreferencesUtil.add(SPKey.TASK_LIST, array.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        taskList.add(task);
    }

    /**
     * The scheduled tasks of one type, in the order they were added.
     */
    public static List<Task> getTaskList(String taskType) {
        // Builds a new list, so callers can change it without touching taskList. The taskType
        // argument must not be null, since equals is called on it.
        List<Task> tasks = new ArrayList<>();
        for (Task task : taskList) {
            if (taskType.equals(task.getTaskType())) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * Removes the first saved entry with the task's uuid and every in-memory entry with that uuid.
     * Both removals run only when TASK_LIST parses; a missing TASK_LIST counts as empty.
     */
    public static void deleteTask(Task task) {
        String temp = SharedPreferencesUtil.get(SPKey.TASK_LIST);
        // Without this a once-only task could not be removed while no repeating task is saved.
        temp = temp == null ? "[]" : temp;
        Gson gson = new Gson();
        if (temp != null) {
            try {
                // Saved entries are turned back into Task objects so their uuids can be compared.
                JSONArray array = new JSONArray(temp);
                List<Task> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(gson.fromJson(array.getJSONObject(i).toString(), Task.class));
                }
                for (Task ta : list
                        ) {
                    // The break after the first match ends the for-each right after the removal,
                    // which avoids ConcurrentModificationException; later saved duplicates with
                    // the same uuid stay.
                    if (ta.getUuid().equals(task.getUuid())) {
                        list.remove(ta);
                        break;
                    }
                }
                // The saved array is rebuilt from the remaining tasks and written back in place of
                // the old value.
                JSONArray newArray = new JSONArray();
                for (Task ta : list
                        ) {
                    newArray.put(new JSONObject(gson.toJson(ta)));
                }
                SharedPreferencesUtil.add(SPKey.TASK_LIST, newArray.toString());
                // Matches are collected first and removed afterwards, for the same reason as the
                // list field in the tick receiver.
                List<Task> tempList = new ArrayList<>();
                for (Task t : taskList
                        ) {
                    if (t.getUuid().equals(task.getUuid())) {
                        tempList.add(t);
                    }
                }
                for (Task t : tempList
                        ) {
                    taskList.remove(t);
                }
                tempList.clear();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears taskList first so a reload does not duplicate entries. Only saved repeating tasks
     * come back. A malformed saved value leaves taskList empty or holding the entries read before
     * the error.
     */
    public void initTask() {
        taskList.clear();
        String temp = SharedPreferencesUtil.get(SPKey.TASK_LIST);
        Gson gson = new Gson();
        if (temp != null) {
            try {
                JSONArray array = new JSONArray(temp);
                for (int i = 0; i < array.length(); i++) {
                    taskList.add(gson.fromJson(array.getJSONObject(i).toString(), Task.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Configures the push agent with the app key, secret, channel and resource package name, then
     * installs a handler that decides how each incoming message is shown.
     */
    public void initUmeng() {
        //推送设置
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.setAppkeyAndSecret(GloableConfig.UMENG_APPKEY, GloableConfig.UMENG_MESSAGE_SECRET);
        mPushAgent.setMessageChannel(GloableConfig.UMENG_CHANNEL);
        mPushAgent.setResourcePackageName(getApplication().getPackageName());
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                LoggorUtil.v("通知", "收到通知");
                NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Three routes: a "type" extra (evaluate or versionUpdate), a "custom" extra
                // (queue call refresh), or any other message, which becomes a plain system
                // notification.
                if (msg.extra != null && msg.extra.containsKey("type")) {
                    String type = msg.extra.get("type");
                    if ("evaluate".equals(type)) {
                        // 评价通知
                        Activity activity = AFWAppManager.getAppManager().currentActivity();
                        // With no current activity or the app in the background, the user gets a
                        // notification that opens DialogStyleActivity; in the foreground that
                        // activity is opened directly.
                        if (activity == null || !AppContextTools.isAppOnForeground(activity)) {
                            // The once-only task is posted at once and is not added to taskList.
                            Task task = new Task(DateUtil.getDateByFormat(new Date(), "yyyy-MM-dd HH:mm:ss"),
                                    TASK_EVALUACTION, true, "易就医提醒", "易就医提醒", "您有一条就诊信息需要评价");
                            pushNotification(context, nManager, task);
                        } else {
                            IntentUtil.startActivity(AFWAppManager.getAppManager().currentActivity(),
                                    DialogStyleActivity.class, null);
                        }
                    } else if ("versionUpdate".equals(type)) {
                        // 版本更新提醒
                        // 更新的版本号
                        int lastVersionCode = Integer.parseInt(msg.extra.get("versionCode"));
                        // 相同版本是否提醒
                        String sameVersionUpdate = msg.extra.get("sameVersionNeedUpdate");
                        // 当前app版本号
                        int currentVersionCode = CommonUtil.getVersionCode(getApplicationContext());
                        // 需要更新版本号大于当前版本
                        // 或者， 需要更新的版本号等于当前版本号，并且需要提醒
                        if (lastVersionCode >= currentVersionCode && (lastVersionCode != currentVersionCode || !"false".equals(sameVersionUpdate))) {
                            // Reached when the pushed versionCode is higher than the installed
                            // one, or equal to it while sameVersionNeedUpdate is not "false".
                            // Example: pushed 12 and installed 11 goes ahead; 11 and 11 with
                            // "false" is skipped. versionCode must be a decimal integer, since
                            // Integer.parseInt throws otherwise. In the foreground with a
                            // BaseActivity on top the update check runs in that activity;
                            // otherwise the user gets a system notification.
                            if (AppContextTools.isAppOnForeground(context) && AFWAppManager.getAppManager().getStack().size() != 0
                                    && AFWAppManager.getAppManager().currentActivity() instanceof BaseActivity) {
                                // 前台提醒
                                UpdateApi.check((BaseActivity) AFWAppManager.getAppManager().currentActivity(),
                                        new CallBackInterface<Boolean>() {
                                    @Override
                                    public void callBack(Boolean aBoolean) {

                                    }
                                }, true, true);
                            } else {
                                // 后台提醒
                                SharedPreferencesUtil.delete(SPKey.LAST_UPDATE_TIME);
                                // Passes msg, so the ticker, title and text come from the push
                                // message itself.
                                umengSystemNotification(getApplicationContext(), nManager, msg, null);
                            }
                        }
                    }
                } else if (msg.extra != null && msg.extra.containsKey("custom")) {
                    // 自定义消息：排队叫号
                    Activity activity = AFWAppManager.getAppManager().currentActivity();
                    // Kept for QueueUpTicketCallActivity, also when it is opened from the notification.
                    SharedPreferencesUtil.add("QUEUE_UP_TICKET_CALL", msg.extra.get("custom"));
                    // The refresh is broadcast only when QueueUpTicketCallActivity is the current
                    // activity and the app is in the foreground; in every other case the user gets
                    // a notification that opens that activity.
                    if (activity == null || !AppContextTools.isAppOnForeground(activity) || !(activity instanceof QueueUpTicketCallActivity)) {
                        Task task = new Task(DateUtil.getDateByFormat(new Date(), "yyyy-MM-dd HH:mm:ss"),
                                TASK_QUEUE_UP_TICKET_CALL, true, "易就医提醒", "易就医提醒", "您的排队叫号刷新了");
                        pushNotification(getApplicationContext(), nManager, task);
                    } else {
                        // 排队叫号刷新，发广播
                        Intent intent = new Intent("com.fenbetor.palmhospital.login.success");
                        intent.putExtra("custom", msg.extra.get("custom"));
                        context.sendBroadcast(intent);
                    }
                } else {
                    // Messages with no extras, or with neither key, are forwarded as a system
                    // notification.
                    umengSystemNotification(getApplicationContext(), nManager, msg, null);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
    }

    /**
     * Text comes from msg when it is non-null, otherwise from jsonObject, so at least one of them
     * must be non-null. Tapping the notification starts the app's launch intent.
     */
    public static void umengSystemNotification(Context context, NotificationManager nManager, UMessage msg, JSONObject jsonObject) {
        Notification notification;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // On API 11 and above the Notification constructor is used, with sound, vibration and the
        // launcher icon set by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            notification = new Notification(
                    R.drawable.ic_launcher,
                    msg != null ? msg.ticker : jsonObject.optString("ticker"),
                    System.currentTimeMillis()
            );
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            notification.icon = R.drawable.ic_launcher;   /*图标*/
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(context)
                    .setAutoCancel(true)   /*当点击消息时自动从状态栏清除*/
                    .setTicker(msg != null ? msg.ticker : jsonObject.optString("ticker")) /*设置显示的提示文字*/
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)   /*设置声音*/
                    .setSmallIcon(R.drawable.ic_launcher)   /*设置状态栏的通知图标*/
                    .setWhen(System.currentTimeMillis())   /*设置通知的时间*/
                    .setOngoing(true).getNotification();  /*设置不可清除*/
        } else {
            notification = new Notification.Builder(context)
                    .setAutoCancel(true)   /*当点击消息时自动从状态栏清除*/
                    .setTicker(msg != null ? msg.ticker : jsonObject.optString("ticker")) /*设置显示的提示文字*/
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)   /*设置声音*/
                    .setSmallIcon(R.drawable.ic_launcher)   /*设置状态栏的通知图标*/
                    .setWhen(System.currentTimeMillis())   /*设置通知的时间*/
                    .setOngoing(true).build();  /*设置不可清除*/
        }
        StringBuffer sb = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Date.getHours is 0 to 23 and minutes have two digits, so 14:05 shows as "下午14:05".
        if (date.getHours() < 12) {
            sb.append("上午");
        } else {
            sb.append("下午");
        }
        sb.append(date.getHours()).append(":").append(String.format("%02d", date.getMinutes()));
        // The custom layout supplies the title, text and time label; a click on
        // notification_layout fires pIntent.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        contentView.setOnClickPendingIntent(R.id.notification_layout, pIntent);
        contentView.setTextViewText(R.id.title, msg != null ? msg.title : jsonObject.optString("title"));//标题
        contentView.setTextViewText(R.id.text, msg != null ? msg.text : jsonObject.optString("text"));//内容
        contentView.setTextViewText(R.id.time, sb.toString());
        notification.contentView = contentView;
        if (nManager != null) {
            // Posting with NORMAL_ID replaces any earlier forwarded push notification. When
            // nManager is null nothing is posted.
            nManager.notify(NORMAL_ID, notification);
            LoggorUtil.v("通知", "通知已经转发");
        }
    }

    /**
     * 发送通知
     *
     * @param context
     * @param nManager
     */
    public static void pushNotification(Context context, NotificationManager nManager, Task task) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity may be started from a service or
        // receiver context, which has no task of its own.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (TASK_MEDICAL.equals(task.getTaskType())) {
            intent.setClass(context, MedicalAlarmActivity.class);
        } else if (TASK_MESSAGE.equals(task.getTaskType())) {
            intent.setClass(context, MessageAlarmActivity.class);
        } else if (TASK_QUEUE_UP_TICKET_CALL.equals(task.getTaskType())) {
            intent.setClass(context, QueueUpTicketCallActivity.class);
        } else if (TASK_EVALUACTION.equals(task.getTaskType())) {
            intent.setClass(context, DialogStyleActivity.class);
        }
        // The opened activity receives the task's time as the "time" extra and "true" as the
        // "close" extra.
        intent.putExtra("close", "true");
        intent.putExtra("time", task.getTaskTime());
        // PendingIntent matching ignores extras but compares the target class, so each task type
        // gets its own PendingIntent. A later task of the same type reuses it, and
        // FLAG_UPDATE_CURRENT replaces its extras with the newest task time.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setAutoCancel(true)   /*当点击消息时自动从状态栏清除*/
                .setSmallIcon(R.drawable.ic_launcher)   /*设置状态栏的通知图标*/
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131165184")) /*设置声音*/
                .setContentText(task.getContentText())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)   /*设置声音和震动*/
                .build();
        // Builds the same morning/afternoon time label as umengSystemNotification.
        StringBuffer sb = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        if (date.getHours() < 12) {
            sb.append("上午");
        } else {
            sb.append("下午");
        }
        sb.append(date.getHours()).append(":").append(String.format("%02d", date.getMinutes()));
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        contentView.setOnClickPendingIntent(R.id.notification_layout, pIntent);
        contentView.setTextViewText(R.id.title, task.getContentTitle());//标题
        contentView.setTextViewText(R.id.text, task.getContentText());//内容
        contentView.setTextViewText(R.id.time, sb.toString());
        notification.contentView = contentView;
        if (nManager != null) {
            // Each type posts under its own id. Other types post nothing, and nothing is posted
            // when nManager is null.
            if (TASK_MEDICAL.equals(task.getTaskType())) {
                nManager.notify(TASK_MEDICAL_ID, notification);
            } else if (TASK_MESSAGE.equals(task.getTaskType())) {
                nManager.notify(TASK_MESSAGE_ID, notification);
            } else if (TASK_QUEUE_UP_TICKET_CALL.equals(task.getTaskType())) {
                nManager.notify(TASK_QUEUE_UP_TICKET_CALL_ID, notification);
            } else if (TASK_EVALUACTION.equals(task.getTaskType())) {
                nManager.notify(TASK_EVALUACTION_ID, notification);
            }
        }
    }

    /**
     * 获取友盟deviceToken
     */
    public void getUmengDeviceToken() {
        // A successful, non-empty token is stored. It is uploaded only if a user is logged in. An
        // empty token or a failure starts registration again a minute later.
        final PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        // The result arrives asynchronously in the callback below.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                LoggorUtil.v("deviceToken", deviceToken);
                if (!CharacterUtil.isNullOrEmpty(deviceToken)) {
                    // The token is kept in UserManager even when no user is logged in, so a later
                    // upload can use it.
                    UserManager.getInstance().setDeviceToken(deviceToken);
                    // 上传服务器
                    if (UserManager.getInstance().getUser() != null) {
                        uploadDeviceToken();
                    }
                } else {
                    // Reposts the shared registration Runnable, so at most this one callback
                    // object is queued for registration retries.
                    retryHandler.postDelayed(registration, RETRY_DELAY);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                retryHandler.postDelayed(registration, RETRY_DELAY);
            }
        });
    }

    /**
     * 上传deviceToken
     */
    public void uploadDeviceToken() {
        // Uploading needs a current activity that is a BaseActivity, and a logged-in user.
        // Otherwise nothing is sent. A null response triggers another upload a minute later.
        Activity activity = AFWAppManager.getAppManager().currentActivity();
        if (activity instanceof BaseActivity && UserManager.getInstance().getUser() != null) {
            OtherApi.uploadDeviceToken((BaseActivity) activity, new CallBackInterface<JSONObject>() {
                @Override
                public void callBack(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        LoggorUtil.v("deviceToken", "上传成功");
                    } else {
                        // Each failed upload queues a new Runnable, which is cleared by
                        // removeCallbacksAndMessages in onDestroy like the registration retries.
                        retryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                uploadDeviceToken();
                            }
                        }, RETRY_DELAY);
                        LoggorUtil.v("deviceToken", "上传失败");
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Drops every queued registration and upload retry so none runs after the service is
        // destroyed.
        retryHandler.removeCallbacksAndMessages(null);
        // receiver is null if onCreate did not reach initReceiver, and unregistering a receiver
        // that was never registered throws.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


}
