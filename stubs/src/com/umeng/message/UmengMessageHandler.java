/*
 * Stand-in for Umeng push's com.umeng.message.UmengMessageHandler: handles a pushed message; the app
 * overrides dealWithNotificationMessage. Here no notification of its own is shown.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
