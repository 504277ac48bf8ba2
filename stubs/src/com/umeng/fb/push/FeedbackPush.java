/*
 * Stand-in for Umeng feedback's com.umeng.fb.push.FeedbackPush: no replies to feedback are pushed.
 */
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {

    private static final FeedbackPush instance = new FeedbackPush();

    public static FeedbackPush getInstance(Context context) {
        return instance;
    }

    public void init(boolean showNotification) {
    }
}
