/*
 * Stand-in for Umeng push's com.umeng.message.entity.UMessage: a pushed message, with the fields the
 * app reads.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    public String ticker;
    public String title;
    public String text;
    /** The message's own key-value pairs, or null. */
    public Map<String, String> extra;
}
