/*
 * Shows a patient's visits in two tabs, pending and already rated, and rates a pending visit
 * through a dialog. Both tabs share one ListView. showList stores the chosen tab in evaluated,
 * swaps in that tab's list and adapter, and reloads it from OtherApi.getEvaluationList each time.
 * Tapping a pending row opens evaluate, whose submit button sends three whole-star scores and the
 * comment. A non-null reply closes the dialog and switches to the rated tab, which reloads from
 * the server.
 */
package com.fenbetor.palmhospital.view.activies.page.evaluation;

import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Evaluation;
import com.fenbetor.palmhospital.bean.EvaluationDoctorHave;
import com.fenbetor.palmhospital.bean.EvaluationDoctorNeed;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.prescent.adapter.EvaluationDoctorHaveAdapter;
import com.fenbetor.palmhospital.prescent.adapter.EvaluationDoctorNeedAdapter;
import com.fenbetor.palmhospital.prescent.api.ApiCallBack;
import com.fenbetor.palmhospital.prescent.api.OtherApi;
import com.fenbetor.palmhospital.prescent.custom.ExceptionView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 评价医生：待评价与已评价的就诊。点一条待评价的就诊，为服务态度、效率、效果打 1-5 分并可写评价，提交后它移到已评价。
 */
public class EvaluationDoctorActivity extends BaseActivity {

	@AFWInjectView(id = R.id.need_tab)
	private TextView needTab;
	@AFWInjectView(id = R.id.have_tab)
	private TextView haveTab;
	@AFWInjectView(id = R.id.listview)
	private ListView listView;
	@AFWInjectView(id = R.id.no_record_layout)
	private LinearLayout noRecordLayout;

	/**
	 * Placed in no_record_layout to show the empty, no-data or content state. Its callback reloads
	 * whichever tab the evaluated field names.
	 */
	private ExceptionView noRecordView;
	private List<Evaluation> needList = new ArrayList<>();
	private List<Evaluation> haveList = new ArrayList<>();
	private EvaluationDoctorNeedAdapter needAdapter;
	private EvaluationDoctorHaveAdapter haveAdapter;
	// 当前显示的是否已评价列表
	private boolean evaluated = false;
	/**
	 * Kept in a field so the submit callback can dismiss it. Each evaluate call replaces it with a
	 * new dialog.
	 */
	private Dialog evaluateDialog;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, receiveTitle != null ? receiveTitle : "评价医生", R.drawable.back, 0,
				new CallBackInterface<View>() {
					@Override
					public void callBack(View view) {
						onBackPressed();
					}
				}, null));
		needAdapter = new EvaluationDoctorNeedAdapter(context, needList);
		haveAdapter = new EvaluationDoctorHaveAdapter(context, haveList);
		noRecordView = new ExceptionView(noRecordLayout, new CallBackInterface<View>() {
			@Override
			public void callBack(View view) {
				showList(evaluated);
			}
		});
		needTab.setOnTouchListener(new OnTouchListenerImp(needTab, new CallBackInterface<View>() {
			@Override
			public void callBack(View view) {
				showList(false);
			}
		}));
		haveTab.setOnTouchListener(new OnTouchListenerImp(haveTab, new CallBackInterface<View>() {
			@Override
			public void callBack(View view) {
				showList(true);
			}
		}));
		// 已评价的一项由 EvaluationDoctorHaveAdapter 自己展开评价内容
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows on the pending tab open the dialog, and a fast second tap is ignored.
				// The cast relies on needList receiving only EvaluationDoctorNeed items, which is
				// what showList(false) parses.
				if (!evaluated && !TouchFastUtil.isFastDoubleClick()) {
					evaluate((EvaluationDoctorNeed) needList.get(position));
				}
			}
		});
		showList(false);
	}

	/**
	 * 显示并加载待评价（false）或已评价（true）的就诊
	 */
	private void showList(final boolean evaluated) {
		// Set before anything else so the row click and the noRecordView callback see the new tab
		// before the reply arrives.
		this.evaluated = evaluated;
		int themeColor = getResources().getColor(R.color.theme_color);
		needTab.setTextColor(evaluated ? Color.parseColor("#666666") : themeColor);
		haveTab.setTextColor(evaluated ? themeColor : Color.parseColor("#666666"));
		// The list and adapter are captured here. A late reply for one tab therefore fills that
		// tab's list, even if the user has switched tabs since.
		final List<Evaluation> list = evaluated ? haveList : needList;
		final BaseAdapter adapter = evaluated ? haveAdapter : needAdapter;
		listView.setAdapter(adapter);
		// The empty state covers the list until the reply decides between the no-data and content
		// views.
		noRecordView.showEmpty();
		OtherApi.getEvaluationList(context, evaluated, new CallBackInterface<JSONObject>() {
			@Override
			public void callBack(JSONObject json) {
				list.clear();
				// Items are parsed as the subtype of the tab being loaded.
				Class<? extends Evaluation> type = evaluated ? EvaluationDoctorHave.class : EvaluationDoctorNeed.class;
				list.addAll(ApiCallBack.entityList(json, type));
				adapter.notifyDataSetChanged();
				if (list.isEmpty()) {
					noRecordView.showNoData(R.drawable.no_data, evaluated ? "暂无已评价的就诊" : "暂无待评价的就诊");
				} else {
					noRecordView.showContent();
				}
			}
		});
	}

	/**
	 * 评价一次就诊：三项打分和评价内容，提交成功后显示已评价列表
	 */
	private void evaluate(final EvaluationDoctorNeed need) {
		View view = LayoutInflater.from(context).inflate(R.layout.evaluation_doctor_dialog, null);
		((TextView) view.findViewById(R.id.doctor_name)).setText(need.getOutpatientOfficeName() + "  " + need.getDoctorName());
		final RatingBar attitude = (RatingBar) view.findViewById(R.id.attitude_bar);
		final RatingBar efficiency = (RatingBar) view.findViewById(R.id.efficiency_bar);
		final RatingBar effect = (RatingBar) view.findViewById(R.id.effect_bar);
		final EditText comments = (EditText) view.findViewById(R.id.comments_edit);
		Button submitBtn = (Button) view.findViewById(R.id.submit_btn);
		ButtonUtil.btnEffect(submitBtn, new CallBackInterface<View>() {
			@Override
			public void callBack(View v) {
				// A quick second tap is ignored, so one visit is not submitted twice.
				if (!TouchFastUtil.isFastDoubleClick()) {
					OtherApi.submitEvaluation(context, need.getId(), score(attitude), score(efficiency), score(effect),
							comments.getText().toString(), new CallBackInterface<JSONObject>() {
								@Override
								public void callBack(JSONObject json) {
									// 失败时 ApiCallBack 已提示服务端的原因，对话框留着可再提交
									if (json != null) {
										evaluateDialog.dismiss();
										showToast("评价成功");
										showList(true);
									}
								}
							});
				}
			}
		});
		evaluateDialog = new Dialog(context, R.style.TransparentMyDialog);
		evaluateDialog.setContentView(view);
		evaluateDialog.setCanceledOnTouchOutside(true);
		evaluateDialog.show();
	}

	/**
	 * Drops any fraction of the rating; for example, 3.5 stars sends "3" and 0 stars sends "0".
	 */
	private static String score(RatingBar bar) {
		return String.valueOf((int) bar.getRating());
	}
}
