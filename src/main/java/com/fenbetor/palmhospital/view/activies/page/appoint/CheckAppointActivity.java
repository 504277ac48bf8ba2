/*
 * Reuses the AppointLiteActivity list page and changes only two things: its default title, and the
 * source of its rows, which come from AppointPageOperator.getCheck.
 */
package com.fenbetor.palmhospital.view.activies.page.appoint;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.prescent.operator.AppointPageOperator;

import java.util.List;
import java.util.Map;

/**
 * 检查预约：就诊人各卡在本院的检查预约，与 AppointLiteActivity 同样列出。
 */
public class CheckAppointActivity extends AppointLiteActivity {

	@Override
	protected String getDefaultTitle() {
		return "检查预约";
	}

	@Override
	protected void load(CallBackInterface<List<Map<String, String>>> callBack) {
		AppointPageOperator.getCheck(context, callBack);
	}
}
