/*
 * Shows one doctor's photo, name, department line, speciality and introduction, all read from a
 * string map passed in the launching Intent under "lastPageParam". Three keys, "doctor",
 * "doctorSchedule" and "professor", each hold a JSON string that Gson turns into a different bean.
 * Every key that is present fills the same views in turn, so when several are present a later
 * block overwrites the earlier block's text. The department line is built as HTML with an inline
 * img tag whose src is a drawable resource id, which an ImageGetter renders. Sections with no text
 * are hidden, and an ExceptionView over the no-doctor layout shows a placeholder when nothing is
 * left.
 */
package com.fenbetor.palmhospital.view.activies.page.doctor;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.AppointDoctor;
import com.fenbetor.palmhospital.bean.AppointOffice;
import com.fenbetor.palmhospital.bean.DoctorSchedule;
import com.fenbetor.palmhospital.bean.Professor;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.prescent.custom.ExceptionView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DoctorIntroActivity extends BaseActivity {

	@AFWInjectView(id = R.id.iv_doc)
	private ImageView iv_doc = null;// 医生头像
	@AFWInjectView(id = R.id.tv_docname)
	private TextView tv_docname = null;// 姓名
	@AFWInjectView(id = R.id.tv_office)
	private TextView tv_office = null;// 科别
	@AFWInjectView(id = R.id.tv_spec)
	private TextView tv_spec = null;// 专长
	@AFWInjectView(id = R.id.tv_spec_detail)
	private TextView tv_spec_detail = null;// 专长详情
	@AFWInjectView(id = R.id.tv_intro)
	private TextView tv_intro = null;// 简介
	@AFWInjectView(id = R.id.tv_intro_detail)
	private TextView tv_intro_detail = null;// 简介详情
	@AFWInjectView(id = R.id.iv_line)
	private ImageView iv_line = null;
	@AFWInjectView(id = R.id.home_current_hospital_name)
	private TextView tv_title = null;
	@AFWInjectView(id = R.id.no_doctor_layout)
	private LinearLayout noDoctorLayout = null;
	/**
	 * Starts as an empty map, so the containsKey checks below need no null check when the Intent
	 * carries no such extra.
	 */
	private Map<String, String> lastPageParam = new HashMap<String, String>();
	/**
	 * Wraps noDoctorLayout. Each section below switches it between the placeholder and the
	 * content.
	 */
	private ExceptionView noDataException;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is assigned before super.onCreate, so the value is already set while the base
		// class's onCreate runs.
		belowStatusBar = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);

		HeaderViewBar headerViewBar = new HeaderViewBar(context, "医生介绍",
				R.drawable.back, R.drawable.home_f,
				new CallBackInterface<View>() {

					@Override
					public void callBack(View data) {
						onBackPressed();
					}
				}, new CallBackInterface<View>() {

					@Override
					public void callBack(View data) {
						IntentUtil.startActivityWithFinishAndTop(context,
								HomeActivity.class, null);
					}
				});
		addHeader(headerViewBar);
		// The header is transparent, so the body shows through behind it.
		headerViewBar.setBackgroundColor(Color.TRANSPARENT);
		setBodyBelowOnTitleBar(false);
		setHeadBelowStatusBar(true);
		// 取出传递的参数
		Serializable serializable = getIntent().getSerializableExtra(
				"lastPageParam");
		if (serializable != null) {
			// Only the Map type is checked at run time. A value that is not a String would fail
			// later, at the point where it is used as one.
			lastPageParam = (Map<String, String>) serializable;
		}
		// The callback passed here does nothing, so this view only switches between placeholder
		// and content.
		noDataException = new ExceptionView(noDoctorLayout,
				new CallBackInterface<View>() {
					@Override
					public void callBack(View data) {
					}
				});
		// Only the "doctor" section reads office, and only for the department name (none
		// without it).
		AppointOffice office = null;
		if (lastPageParam.containsKey("office")) {
			// The office stays null when the key is absent. The doctor block below falls back to
			// an empty department name in that case.
			office = new Gson().fromJson(
					lastPageParam.get("office"),
					AppointOffice.class);
		}
		if (lastPageParam.containsKey("doctor")) {
			AppointDoctor doctor = new Gson().fromJson(
					lastPageParam.get("doctor"),
					AppointDoctor.class);
			ImageLoaderUtils.displayImage(iv_doc, doctor.getPhotourl(),
					ImageLoaderUtils.getNormalOptions(R.drawable.doctor,
							R.drawable.doctor));
			// The leading "" + turns a null name into the text "null" instead of passing null to
			// setText.
			tv_docname.setText("" + doctor.getDoctorName());
			// For example, office "Cardiology" with level "Chief" gives "Cardiology <img .../>
			// Chief". With no level the line is "Cardiology ", and with no office it starts with
			// the space.
			String officeHtml = (office != null ? office.getOutpatientOfficeName() : "")
					+ " "
					+ (CharacterUtil.isNullOrEmpty(doctor.getLevelname()) ? ""
							: "<img src=\"2130837694\" /> " + doctor.getLevelname());
			// Html.fromHtml calls this for each img tag. The src must parse as an int resource id,
			// or parseInt throws NumberFormatException. Bounds are set to the intrinsic size
			// because a Drawable with no bounds draws nothing in its span.
			Html.ImageGetter imgGetter = new Html.ImageGetter() {
				public Drawable getDrawable(String source) {
					int id = Integer.parseInt(source);

					Drawable d = getResources().getDrawable(id);
					d.setBounds(0, 0, d.getIntrinsicWidth(),
							d.getIntrinsicHeight());
					return d;
				}
			};
			tv_office.setText(Html.fromHtml(officeHtml, imgGetter, null));
			if (!CharacterUtil.isNullOrEmpty(doctor.getSpeciality())) {
				// Speciality entries are separated by "##". This plain-text view turns each
				// separator into a line break, so "A##B" shows as two lines.
				tv_spec_detail.setText("" + doctor.getSpeciality().replace("##",	"\n"));
			} else {
				tv_spec_detail.setVisibility(View.GONE);
				// The shared divider is hidden whenever either the speciality or the intro section
				// is empty.
				iv_line.setVisibility(View.GONE);
				tv_spec.setVisibility(View.GONE);
			}
			if (!CharacterUtil.isNullOrEmpty(doctor.getIntro())) {
				// The intro is rendered as HTML, so "##" becomes <br>. A plain newline would
				// collapse to a space in fromHtml.
				tv_intro_detail.setText(Html.fromHtml("" + doctor.getIntro().replace("##", "<br>")));
			} else {
				tv_intro.setVisibility(View.GONE);
				iv_line.setVisibility(View.GONE);
				tv_intro_detail.setVisibility(View.GONE);
			}
			// The placeholder appears only when both texts are empty; either one is enough to show
			// the content.
			if (CharacterUtil.isNullOrEmpty(doctor.getSpeciality())
					&& CharacterUtil.isNullOrEmpty(doctor.getIntro())) {
				noDataException.showNoData(R.drawable.no_doctor_intro,"暂无医师介绍");
			}else{
				noDataException.showContent();
			}
		}
		if (lastPageParam.containsKey("doctorSchedule")) {
			DoctorSchedule doctorSchedule = new Gson().fromJson(
					lastPageParam.get("doctorSchedule"), DoctorSchedule.class);
			ImageLoaderUtils.displayImage(iv_doc, doctorSchedule.getPhotourl(),
					ImageLoaderUtils.getNormalOptions(R.drawable.doctor,
							R.drawable.doctor));
			tv_docname.setText("" + doctorSchedule.getDoctorName());
			// Unlike the doctor block, this block always adds the doc_intro_line image and does no
			// null check on the office name. replaceAll strips every "号" from the registration
			// type, so "专家号" becomes "专家".
			String officeHtml = doctorSchedule.getOutCallOfficeName()
					+ " "
					+ ("<img src=\"" + R.drawable.doc_intro_line	+ "\" />") + " "
					+ (doctorSchedule.getRegistrationType() != null ? doctorSchedule.getRegistrationType().replaceAll("号", "") : "");
			Html.ImageGetter imgGetter = new Html.ImageGetter() {
				public Drawable getDrawable(String source) {
					int id = Integer.parseInt(source);

					Drawable d = getResources().getDrawable(id);
					d.setBounds(0, 0, d.getIntrinsicWidth(),
							d.getIntrinsicHeight());
					return d;
				}
			};
			tv_office.setText(Html.fromHtml(officeHtml, imgGetter, null));
			if (!CharacterUtil.isNullOrEmpty(doctorSchedule.getSpeciality())) {
				tv_spec_detail.setText("" + doctorSchedule.getSpeciality().replace("##", "\n"));
			} else {
				tv_spec_detail.setVisibility(View.GONE);
				iv_line.setVisibility(View.GONE);
				tv_spec.setVisibility(View.GONE);
			}
			if (!CharacterUtil.isNullOrEmpty(doctorSchedule.getIntro())) {
				tv_intro_detail.setText(Html.fromHtml("" + doctorSchedule.getIntro().replace("##", "<br>")));
			} else {
				tv_intro.setVisibility(View.GONE);
				iv_line.setVisibility(View.GONE);
				tv_intro_detail.setVisibility(View.GONE);
			}
			if (CharacterUtil.isNullOrEmpty(doctorSchedule.getSpeciality())
					&& CharacterUtil.isNullOrEmpty(doctorSchedule.getIntro())) {
				noDataException.showNoData(R.drawable.no_doctor_intro, "暂无医师介绍");
			}else{
				noDataException.showContent();
			}
		}
		if (lastPageParam.containsKey("professor")) {
			Professor professor = new Gson().fromJson(lastPageParam.get("professor"), Professor.class);
			ImageLoaderUtils.displayImage(iv_doc, professor.getPhotoUrl(),
					ImageLoaderUtils.getNormalOptions(R.drawable.doctor,R.drawable.doctor));
			tv_docname.setText("" + professor.getName());
			// The level image and name are always added here, so a null level name shows as the
			// text "null".
			String officeHtml = professor.getDepartmentName()+ " " +"<img src=\"2130837694\" /> "
			+ professor.getLevelName();
			Html.ImageGetter imgGetter = new Html.ImageGetter() {
				public Drawable getDrawable(String source) {
					int id = Integer.parseInt(source);
					Drawable d = getResources().getDrawable(id);
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					return d;
				}
			};
			tv_office.setText(Html.fromHtml(officeHtml, imgGetter, null));
			if (!CharacterUtil.isNullOrEmpty(professor.getSpeciality())) {
				tv_spec_detail.setText("" + professor.getSpeciality().replace("##", "\n"));
			} else {
				tv_spec_detail.setVisibility(View.GONE);
				iv_line.setVisibility(View.GONE);
				tv_spec.setVisibility(View.GONE);
			}
			// This block reads no intro, so the intro section and divider are always hidden for a
			// professor.
			tv_intro.setVisibility(View.GONE);
			iv_line.setVisibility(View.GONE);
			tv_intro_detail.setVisibility(View.GONE);
			// Only the speciality decides between the placeholder and the content.
			if (CharacterUtil.isNullOrEmpty(professor.getSpeciality())) {
				noDataException.showNoData(R.drawable.no_doctor_intro, "暂无医师介绍");
			}else{
				noDataException.showContent();
			}
		}
	}
}
