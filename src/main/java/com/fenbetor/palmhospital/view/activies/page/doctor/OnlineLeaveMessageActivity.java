/*
 * Sends a text message to the one doctor passed in the intent's "professor" extra. initView shows
 * the doctor's name, department and level. The confirm button checks that the trimmed text is not
 * empty, then calls OtherPageOperator.sendOnlineMessage with the doctor's number. The page closes
 * only when the callback reports the message as sent.
 */
package com.fenbetor.palmhospital.view.activies.page.doctor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Professor;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.operator.OtherPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/**
 * 在线留言：给 "professor" 这位医生写留言并发送。
 */
public class OnlineLeaveMessageActivity extends BaseActivity {
	@AFWInjectView(id = R.id.doctor_name_txt)
	private TextView doctorNameTxt;
	@AFWInjectView(id = R.id.message_edit)
	private EditText messageEdit;
	@AFWInjectView(id = R.id.confirm_btn)
	private Button confirmBtn;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, "在线留言", R.drawable.back, 0, new CallBackInterface<View>() {
			@Override
			public void callBack(View view) {
				onBackPressed();
			}
		}, null));
		// The extra is read without a null check, so callers must always supply a Professor under
		// "professor".
		final Professor professor = (Professor) getIntent().getSerializableExtra("professor");
		doctorNameTxt.setText(professor.getName() + " " + professor.getDepartmentName() + " " + professor.getLevelName());
		ButtonUtil.btnEffect(confirmBtn, new CallBackInterface<View>() {
			@Override
			public void callBack(View view) {
				String content = messageEdit.getText().toString().trim();
				if (CharacterUtil.isNullOrEmpty(content)) {
					showToast("请输入留言内容");
					return;
				}
				OtherPageOperator.sendOnlineMessage(context, professor.getDoctorNo(), content, new CallBackInterface<Boolean>() {
					@Override
					public void callBack(Boolean sent) {
						// When sending fails, the page stays open with the typed text kept, so it
						// can be sent again.
						if (sent) {
							showToast("留言已发送");
							finish();
						}
					}
				});
			}
		});
	}
}
