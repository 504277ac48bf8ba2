/*
 * Stand-in for Umeng feedback's com.umeng.fb.model.Reply: one message of a feedback conversation.
 */
package com.umeng.fb.model;

public class Reply {

    public final String content;
    boolean sent;

    Reply(String content) {
        this.content = content;
    }
}
