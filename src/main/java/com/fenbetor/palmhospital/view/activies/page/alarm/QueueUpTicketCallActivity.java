/*
 * Shows one block of queue-call text. initView draws the value last stored under
 * "QUEUE_UP_TICKET_CALL". The registered receiver then replaces it with the "custom" extra of each
 * ACTION broadcast while the page lives.
 */
package com.fenbetor.palmhospital.view.activies.page.alarm;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/**
 * 排队取号：显示推送 "custom" 带来的排队叫号信息。在前台时由 AppBackgroundService 的广播刷新，
 * 否则显示最近一次推送所存的信息。
 */
public class QueueUpTicketCallActivity extends BaseActivity {
	/**
	 * Only intents with exactly this action change the text; the name is used as it stands.
	 */
	private static final String ACTION = "com.fenbetor.palmhospital.login.success";
	@AFWInjectView(id = R.id.queue_txt)
	private TextView queueTxt;

	@Override
	protected void initView() {
		addHeader(new HeaderViewBar(context, receiveTitle != null ? receiveTitle : "排队取号", R.drawable.back, 0,
				new CallBackInterface<View>() {
					@Override
					public void callBack(View view) {
						onBackPressed();
					}
				}, null));
		registerReceiver(new String[]{ACTION});
		showQueue(SharedPreferencesUtil.get("QUEUE_UP_TICKET_CALL"));
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		// super runs first for every intent; only ACTION intents change the text here.
		super.handleReceiver(context, intent);
		if (ACTION.equals(intent.getAction())) {
			showQueue(intent.getStringExtra("custom"));
		}
	}

	private void showQueue(String custom) {
		// Null or empty input, whether from storage or a broadcast, switches to the no-data view;
		// the earlier text stays in queueTxt underneath.
		if (CharacterUtil.isNullOrEmpty(custom)) {
			showBodyView(BodyView.NO_DATA_VIEW);
			showNOData(noDataResId, "暂无排队叫号信息");
		} else {
			queueTxt.setText(custom);
			showBodyView(BodyView.CONTENT_VIEW);
		}
	}
}
