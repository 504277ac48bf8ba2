/*
 * Lists the medical-insurance transfer records of the card passed in the "card" extra, newest
 * first. initView reads that extra, which must be present because its name and number are shown
 * immediately. It then sets up the list and the empty-state view and loads the last six months.
 * Once that load returns, a "more records" control appears. Tapping it reloads the list over
 * twelve months, replacing the records rather than appending to them, and hides the control again.
 */
package com.fenbetor.palmhospital.view.activies.page.person;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.YbIncome;
import com.fenbetor.palmhospital.prescent.adapter.YbIncomeAdapter;
import com.fenbetor.palmhospital.prescent.custom.ExceptionView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.operator.OtherPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YbIncomeActivity extends BaseActivity {

	@AFWInjectView(id = R.id.more_record_txt)
	private TextView moreRecordTxt;

	@AFWInjectView(id = R.id.listview)
	private ListView listView;

	@AFWInjectView(id = R.id.name_txt)
	private TextView nameTxt;

	@AFWInjectView(id = R.id.card_no_txt)
	private TextView cardNoTxt;

	@AFWInjectView(id = R.id.no_record_layout)
	private LinearLayout noRecordLayout;

	private Card card;

	private YbIncomeAdapter mAdapter;
	/**
	 * Shared by the adapter and by load's callback; each response replaces its contents entirely.
	 */
	private List<YbIncome> mData = new ArrayList<YbIncome>();
	
	private ExceptionView exceptionView;

	@Override
	protected void initView() {
		card = (Card) getIntent().getSerializableExtra("card");

		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, "医保划拨",R.drawable.back, 0, new  CallBackInterface<View>(){
			@Override
			public void callBack(View arg) {
				onBackPressed();
			}
		},null));

		nameTxt.setText("" + card.getName());
		cardNoTxt.setText("" + card.getCardNo());

		mAdapter = new YbIncomeAdapter(context, mData);
		listView.setAdapter(mAdapter);
		
		moreRecordTxt.setOnTouchListener(new OnTouchListenerImp(moreRecordTxt, new  CallBackInterface<View>(){
			@Override
			public void callBack(View arg) {
				if (!TouchFastUtil.isFastDoubleClick()) {
					load(true);
				}
			}
		}));
		
		// The empty-state view switches between the list and a no-data message, and its retry
		// action calls dequeAllRequest.
		exceptionView = new ExceptionView(noRecordLayout, new CallBackInterface<View>() {
			@Override
			public void callBack(View v) {
				dequeAllRequest();
			}
		});

		// Hidden until the first query answers, so the user cannot ask for more records before the
		// six-month result is in.
		moreRecordTxt.setVisibility(View.GONE);
		load(false);
	}

	public void load(final boolean isMore) {
		Calendar calendar = Calendar.getInstance();
		// Both bounds are month-level yyyyMM strings. The start is 6 or 12 months back from the
		// current month and crosses into the previous year when needed: March minus 6 months gives
		// September of the year before.
		String endDate = DateUtil.getDateByFormat(calendar.getTime(), "yyyyMM");
		String startDate;
		// look back 12 months for "more records", otherwise 6 months
		if (isMore) {
			// add rolls back into the previous year and keeps the day inside the month, so
			// August 31st minus 6 months is February 28th (or 29th), not March.
			calendar.add(Calendar.MONTH, -12);
			startDate = DateUtil.getDateByFormat(calendar.getTime(), "yyyyMM");
		} else {
			calendar.add(Calendar.MONTH, -6);
			startDate = DateUtil.getDateByFormat(calendar.getTime(), "yyyyMM");
		}

		OtherPageOperator.queryYbIncome(context,card,startDate,endDate,new CallBackInterface<List<YbIncome>>(){
			@Override
			public void callBack(List<YbIncome> list) {
				mData.clear();
				mData.addAll(list);

				Collections.sort(mData, new Comparator<YbIncome>() {
					@Override
					public int compare(YbIncome lhs, YbIncome rhs) {
						// Comparing rhs with lhs makes the order descending. Transfer dates are
						// compared as strings, which sorts by time when they all share one
						// fixed-width numeric format.
						return rhs.getTransferDate().compareTo(lhs.getTransferDate());
					}
				});

				mAdapter.notifyDataSetChanged();

				// After the twelve-month load there is nothing further to fetch, so the control is
				// hidden; after the six-month load it is offered.
				if (isMore) {
					moreRecordTxt.setVisibility(View.GONE);
				} else {
					moreRecordTxt.setVisibility(View.VISIBLE);
				}
				
				// An empty result shows the no-data message in place of the list.
				if (mData.isEmpty()) {
					exceptionView.showNoData(R.drawable.pre_pay_failed, "暂无医保缴费记录");
				}else{
					exceptionView.showContent();
				}
			}

		});

	}
}
