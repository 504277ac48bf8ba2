/*
 * Resolves one card, loads its appointment records into mData, and lets the adapter cancel an
 * entry. A cancel that reports true shows a toast and calls loadRecord again, so the list comes
 * from a fresh request instead of a local removal. With no card at all, no request is made and the
 * no-data view shows.
 */
package com.fenbetor.palmhospital.view.activies.page.appoint;

import android.view.View;
import android.widget.ListView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.AppointRecord;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.prescent.adapter.AppointRecordAdapter;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.operator.AppointPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约记录：传入的 "card"（没有时用默认卡）前后 30 天的预约，可逐条取消。
 */
public class AppointRecordActivity extends BaseActivity {
	@AFWInjectView(id = R.id.listview)
	private ListView listView;

	private Card card;
	private List<AppointRecord> mData = new ArrayList<AppointRecord>();
	private AppointRecordAdapter mAdapter;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, "预约记录", R.drawable.back, 0, new CallBackInterface<View>() {
			@Override
			public void callBack(View view) {
				onBackPressed();
			}
		}, null));

		// The anonymous adapter reads the card field only when a cancel is tapped, and by then the
		// field holds the resolved card.
		mAdapter = new AppointRecordAdapter(context, mData) {
			@Override
			public void cancleItemRecord(AppointRecord appointRecord, int position) {
				AppointPageOperator.cancel(AppointRecordActivity.this, card, appointRecord, new CallBackInterface<Boolean>() {
					@Override
					public void callBack(Boolean cancelled) {
						// A false result leaves the list untouched.
						if (cancelled) {
							showToast("预约已取消");
							loadRecord();
						}
					}
				});
			}
		};
		listView.setAdapter(mAdapter);

		// The intent's card wins; the default card from CardManager is only a fallback.
		card = (Card) getIntent().getSerializableExtra("card");
		if (card == null) {
			card = CardManager.getInstance().getDefaultCard();
		}
		if (card == null) {
			showNOData(R.drawable.no_appoint, "暂无预约记录");
		} else {
			loadRecord();
		}
	}

	private void loadRecord() {
		AppointPageOperator.getRecord(context, card, new CallBackInterface<List<AppointRecord>>() {
			@Override
			public void callBack(List<AppointRecord> data) {
				// Cleared and refilled in place because the adapter holds mData.
				mData.clear();
				mData.addAll(data);
				mAdapter.notifyDataSetChanged();
				if (data.isEmpty()) {
					showNOData(R.drawable.no_appoint, "暂无预约记录");
				}
			}
		});
	}
}
