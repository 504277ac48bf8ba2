/*
 * Stand-in for Umeng feedback's com.umeng.fb.SyncListener: told what a sync sent and received.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {

    void onReceiveDevReply(List<Reply> replies);

    void onSendUserReply(List<Reply> replies);
}
