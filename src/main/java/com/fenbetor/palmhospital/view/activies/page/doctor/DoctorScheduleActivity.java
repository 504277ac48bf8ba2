/*
 * Lists doctors' schedules for one day picked from a strip of dates, with office and doctor
 * pickers that narrow the list. mDataOrigin holds the day's full result from OtherPageOperator,
 * and mData is the filtered list the adapter shows. filter rebuilds mData from mDataOrigin using
 * selectOfficeName and selectDoctorName. initView must build the date strip before loadData reads
 * showDatelist.get(0). The chosen office and doctor persist across date changes and are applied
 * again each time a day's data arrives.
 */
package com.fenbetor.palmhospital.view.activies.page.doctor;

import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenbetor.common.component.GalleyScrollView;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DateGrid;
import com.fenbetor.palmhospital.bean.DoctorSchedule;
import com.fenbetor.palmhospital.prescent.adapter.DoctorScheduleAdapter;
import com.fenbetor.palmhospital.prescent.custom.DoctorScheduleSearchDialog;
import com.fenbetor.palmhospital.prescent.custom.ExceptionView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.operator.OtherPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoctorScheduleActivity extends BaseActivity {

	private ExceptionView noScheduleView;
	@AFWInjectView(id = R.id.listview)
	private ListView listview;
	@AFWInjectView(id = R.id.no_schedule_layout)
	private LinearLayout noScheduleLayout = null;
	/**
	 * Holds one DateGrid per day, in the same order as dayGalleryData, so one index addresses both
	 * lists.
	 */
	private List<DateGrid> showDatelist = new ArrayList<DateGrid>();
	@AFWInjectView(id = R.id.day_gallery)
	private GalleyScrollView dayGallery = null;
	private List<View> dayGalleryData = new ArrayList<View>();
	private DoctorScheduleAdapter mAdapter;

	@AFWInjectView(id = R.id.layout_doctor)
	private LinearLayout layoutDoctor;
	@AFWInjectView(id = R.id.layout_office)
	private LinearLayout layoutOffice;

	@AFWInjectView(id = R.id.office_tv)
	private TextView officeTv;
	@AFWInjectView(id = R.id.doctor_tv)
	private TextView doctorTv;

	/**
	 * Holds the unfiltered result for the loaded day. Only loadData's callback replaces it.
	 */
	private List<DoctorSchedule> mDataOrigin = new ArrayList<DoctorSchedule>();
	/**
	 * mData is only ever cleared and refilled, never reassigned, and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<DoctorSchedule> mData = new ArrayList<DoctorSchedule>();

	private List<String> officeNameList = new ArrayList<String>();
	private List<String> doctorNameList = new ArrayList<String>();
	/**
	 * These two values are the "no filter" labels. filter compares against these exact strings,
	 * and each picker lists its label first.
	 */
	private String selectOfficeName = "全部科室";
	private String selectDoctorName = "全部医生";

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		// 头部初始化
		HeaderViewBar headerViewBar = new HeaderViewBar(context, "医生排班",R.drawable.back, 0,
				new CallBackInterface<View>() {
					@Override
					public void callBack(View data) {
						onBackPressed();
					}
				}, null);
		addHeader(headerViewBar);

		mAdapter = new DoctorScheduleAdapter(context, mData);
		listview.setAdapter(mAdapter);
		noScheduleView = new ExceptionView(noScheduleLayout,new CallBackInterface<View>() {
			@Override
			public void callBack(View data) {
				dequeAllRequest();
			}
		});
		createDateView();
		// Loads the first day, the one createDateView labels "今". This needs a non-empty date
		// list, or get(0) throws.
		loadData(showDatelist.get(0));
		listener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(context, "EnterDoctorSchedule");
	}

	private void listener() {
		layoutOffice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The layout is disabled only while the dialog object is built. It is re-enabled
				// in the same click, before any item is chosen.
				layoutOffice.setEnabled(false);
				// officeNameList is rebuilt only when a day's data loads, and it comes from that
				// day's full list.
				new DoctorScheduleSearchDialog(context, "选择科室", "请输入科室名称",
						officeNameList) {
					@Override
					public void itemClick(String item) {
						super.itemClick(item);
						selectOfficeName = item;
						filter();
					}
				};
				layoutOffice.setEnabled(true);
			}
		});

		layoutDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Doctor names come from mData, the currently filtered list, so once an office is
				// picked only that office's doctors are offered. Repeated names are skipped.
				doctorNameList.clear();
				doctorNameList.add("全部医生");
				for (DoctorSchedule doctorSchedule : mData) {
					if (!doctorNameList.contains(doctorSchedule.getDoctorName())) {
						doctorNameList.add(doctorSchedule.getDoctorName());
					}
				}
				layoutDoctor.setEnabled(false);
				new DoctorScheduleSearchDialog(context, "选择医生", "请输入医生姓名",
						doctorNameList) {
					@Override
					public void itemClick(String item) {
						super.itemClick(item);
						selectDoctorName = item;
						filter();
					}
				};
				layoutDoctor.setEnabled(true);
			}
		});

	}

	/**
	 * 过滤
	 */
	private void filter() {
		mData.clear();
		if ("全部科室".equals(selectOfficeName)) {
			mData.clear();
			mData.addAll(mDataOrigin);
		} else {
			// Offices are matched with exact equals. The contains check relies on DoctorSchedule's
			// equals to skip a schedule already taken.
			for (DoctorSchedule doctorSchedule : mDataOrigin) {
				if (doctorSchedule.getOutCallOfficeName().equals(selectOfficeName)
						&& !mData.contains(doctorSchedule)) {
					mData.add(doctorSchedule);
				}
			}
		}

		if (!"全部医生".equals(selectDoctorName)) {
			List<DoctorSchedule> doctorSchedules = new ArrayList<DoctorSchedule>();
			for (DoctorSchedule doctorSchedule : mData) {
				// Doctors are matched by substring, so picking "Li" also keeps "Li Ming".
				// Filtering runs on mData, which already holds only the chosen office.
				if (doctorSchedule.getDoctorName().contains(selectDoctorName)
						&& !doctorSchedules.contains(doctorSchedule)) {
					doctorSchedules.add(doctorSchedule);
				}
			}
			mData.clear();
			mData.addAll(doctorSchedules);
		}

		// The labels show the current picks, including the "all" labels.
		officeTv.setText(selectOfficeName);
		doctorTv.setText(selectDoctorName);
		mAdapter.notifyDataSetChanged();
	}

	private void createDateView() {
		showDatelist.clear();
		// Fourteen days are requested, and the loops below use however many dates DateUtil
		// returns.
		List<Date> dateList = DateUtil.getDateFromThisToNumberDay(14);
		// This eight-digit year-month-day string is what loadData sends as the query date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdfD = new SimpleDateFormat("dd");
		SimpleDateFormat sdfY = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdfM = new SimpleDateFormat("MM");
		for (int i = 0; i < dateList.size(); i++) {
			Date date = dateList.get(i);
			DateGrid dg = new DateGrid();
			dg.setYear(sdfY.format(date));
			dg.setMonth(sdfM.format(date));
			dg.setDay(sdfD.format(date));
			dg.setDate(sdf.format(date));
			showDatelist.add(dg);
		}
		Point point = DensityUtil.getDisplayPoint(context);
		// Each cell is one eighth of the screen width, so about eight days fit across and the rest
		// scroll. For example, 1080 px gives 135 px cells, 45 dp tall.
		int width = point.x / 8;
		int selectedPosition = 0;
		for (int i = 0; i < showDatelist.size(); i++) {
			View inflate = LayoutInflater.from(this).inflate(
					R.layout.doctor_schedule_date_item, null);
			LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(width, DensityUtil.dip2px(
					context, 45));
			RelativeLayout re_layout = (RelativeLayout) inflate
					.findViewById(R.id.re_layout);
			re_layout.setLayoutParams(glp);
			ImageView iv = (ImageView) inflate.findViewById(R.id.iv);
			TextView tv = (TextView) inflate.findViewById(R.id.tv);
			// Only index 0 gets the marker and the "今" text, and it keeps the layout's text
			// colour. Every other cell shows its day number in grey.
			if (i == selectedPosition) {
				iv.setVisibility(View.VISIBLE);
				tv.setText("今");
			} else {
				iv.setVisibility(View.INVISIBLE);
				tv.setTextColor(Color.parseColor("#959595"));
				tv.setText(showDatelist.get(i).getDay());
			}
			dayGalleryData.add(inflate);
		}
		dayGallery.setAutoLoc(false);
		dayGallery.addViewToScrollView(dayGalleryData);
		dayGallery.setDefaultItem(0, false);
		dayGallery.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is read as an Integer index into both dayGalleryData and showDatelist.
				int position = (Integer) v.getTag();
				for (int i = 0; i < dayGalleryData.size(); i++) {
					View inflate = dayGalleryData.get(i);
					ImageView iv = (ImageView) inflate.findViewById(R.id.iv);
					TextView tv = (TextView) inflate.findViewById(R.id.tv);
					// Only the marker and text colour change, so the first cell still reads "今"
					// when another day is picked.
					if (i == position) {
						iv.setVisibility(View.VISIBLE);
						tv.setTextColor(Color.WHITE);
					} else {
						iv.setVisibility(View.INVISIBLE);
						tv.setTextColor(Color.parseColor("#959595"));
					}
				}
				DateGrid dateGrid = showDatelist.get(position);
				loadData(dateGrid);
			}
		});
	}

	private void loadData(DateGrid dateGrid) {
		cancleAllCancle();
		// The list is emptied at once, so the previous day's rows disappear while the request
		// runs.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		String startDate = dateGrid.getDate();
		// The same date is passed as both start and end, which asks for a single day.
		OtherPageOperator.getDoctorScheduleList(context, startDate, startDate,
				new CallBackInterface<List<DoctorSchedule>>() {
					@Override
					public void callBack(List<DoctorSchedule> data) {
						mData.clear();
						mDataOrigin.clear();
						// The new day replaces both lists. The placeholder is decided from this
						// unfiltered data, and filter() then applies the saved picks.
						mDataOrigin.addAll(data);
						mData.addAll(data);
						officeNameList.clear();
						// With no schedules, officeNameList stays empty, so the office picker then
						// offers no entries at all.
						if (mData.isEmpty()) {
							noScheduleView.showNoData(R.drawable.no_doctor,
									"暂无排班信息");
						} else {
							noScheduleView.showContent();
							officeNameList.clear();
							officeNameList.add("全部科室");
							for (DoctorSchedule doctorSchedule : mData) {
								if (!officeNameList
										.contains(doctorSchedule
												.getOutCallOfficeName())) {
									officeNameList.add(doctorSchedule
											.getOutCallOfficeName());
								}
							}
						}
						filter();
						mAdapter.notifyDataSetChanged();
					}
				});
	}
}
