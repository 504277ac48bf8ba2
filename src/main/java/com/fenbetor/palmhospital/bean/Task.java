package com.fenbetor.palmhospital.bean;

import java.io.Serializable;
import java.util.UUID;

/**
 * A reminder that AppBackgroundService shows as a notification when the clock reaches taskTime.
 * Repeating tasks are kept as JSON under TASK_LIST; uuid tells them apart when one is deleted.
 */
public class Task implements Serializable {

    //"yyyy-MM-dd HH:mm:ss" 只提醒一次，"HH:mm" 每天提醒
    private String taskTime;
    //AppBackgroundService.TASK_MEDICAL、TASK_MESSAGE、TASK_QUEUE_UP_TICKET_CALL、TASK_EVALUACTION
    private String taskType;
    //只提醒一次
    private boolean onceTask;
    //状态栏提示文字
    private String tickerText;
    private String contentTitle;
    private String contentText;
    private String uuid;

    public Task(String taskTime, String taskType, boolean onceTask, String tickerText, String contentTitle, String contentText) {
        this.taskTime = taskTime;
        this.taskType = taskType;
        this.onceTask = onceTask;
        this.tickerText = tickerText;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
        this.uuid = UUID.randomUUID().toString();
    }

    public String getTaskTime() {
        return taskTime;
    }

    public String getTaskType() {
        return taskType;
    }

    public boolean isOnceTask() {
        return onceTask;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentText() {
        return contentText;
    }

    public String getUuid() {
        return uuid;
    }
}
