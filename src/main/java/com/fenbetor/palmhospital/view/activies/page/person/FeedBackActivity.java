/*
 * Sends a feedback text through the feedback library. The trimmed text is added as a user reply to
 * the default Conversation of a new FeedbackAgent, and the conversation is then synced. Before the
 * sync the submit button is disabled and the loading dialog is shown. Only onSendUserReply hides
 * the dialog, thanks the user and closes the page.
 */
package com.fenbetor.palmhospital.view.activies.page.person;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.List;

/**
 * 意见反馈：写下的意见加入友盟反馈的默认会话并同步发出，发出后关闭。
 */
public class FeedBackActivity extends BaseActivity {

	@AFWInjectView(id = R.id.content_et)
	private EditText contentEt;
	@AFWInjectView(id = R.id.submit_btn)
	private Button submitBtn;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, "意见反馈", R.drawable.back, 0, new CallBackInterface<View>() {
			@Override
			public void callBack(View arg) {
				onBackPressed();
			}
		}, null));

		ButtonUtil.btnEffect(submitBtn, new CallBackInterface<View>() {
			@Override
			public void callBack(View arg) {
				String content = contentEt.getText().toString().trim();
				// Whitespace-only input counts as empty because the text was trimmed first.
				if ("".equals(content)) {
					showToast("反馈内容不能为空！");
					return;
				}
				// The button is disabled before syncing so that a second tap cannot add the same
				// reply again.
				ButtonUtil.setEnable(submitBtn, false);
				showLoadDialog();
				Conversation conversation = new FeedbackAgent(context).getDefaultConversation();
				conversation.addUserReply(content);
				conversation.sync(new SyncListener() {
					@Override
					public void onReceiveDevReply(List<Reply> replies) {
					}

					@Override
					public void onSendUserReply(List<Reply> replies) {
						hideLoadDialog();
						showToast("感谢您的反馈");
						finish();
					}
				});
			}
		});
	}
}
