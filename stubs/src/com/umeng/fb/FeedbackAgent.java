/*
 * Stand-in for Umeng feedback's com.umeng.fb.FeedbackAgent. No feedback service is reached: the app's
 * one conversation is kept in memory for this app run.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    private static final Conversation conversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return conversation;
    }
}
