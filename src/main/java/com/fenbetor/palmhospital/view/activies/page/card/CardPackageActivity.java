/*
 * Shows the user's cards as one list, where each row can be opened, made the default or deleted.
 * initView wires the header's add button and an anonymous CardPackageAdapter whose three hooks
 * call out to other pages or to the server. flushCards is the one place that refills the shared
 * mData list from CardManager. It runs on every onResume and after a successful default change or
 * delete, so a card added on RelativeCardActivity shows up when the user comes back.
 */
package com.fenbetor.palmhospital.view.activies.page.card;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.prescent.adapter.CardPackageAdapter;
import com.fenbetor.palmhospital.prescent.api.CardApi;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的卡包：用户的社保卡和就诊卡。左滑一行可查看（卡片信息）或删除，点卡片设为默认卡；右上角添加卡片。
 * 每次回到本页都按 CardManager 重新显示。
 */
public class CardPackageActivity extends BaseActivity {

	@AFWInjectView(id = R.id.listview)
	private ListView listView = null;

	/**
	 * Backs the adapter and is filled only by flushCards, with social security cards first and
	 * health cards after them.
	 */
	private List<Card> mData = new ArrayList<Card>();
	private CardPackageAdapter mAdapter;

	@Override
	protected void initView() {
		HeaderViewBar headerViewBar = new HeaderViewBar(context, "我的卡包", R.drawable.back, 0, new CallBackInterface<View>() {
			@Override
			public void callBack(View arg) {
				onBackPressed();
			}
		}, null);
		headerViewBar.addRightView(HeaderViewBar.ViewType.txt, 0, "添加", new CallBackInterface<View>() {
			@Override
			public void callBack(View arg) {
				IntentUtil.startActivity(context, RelativeCardActivity.class, null);
			}
		});
		addHeader(headerViewBar);

		mAdapter = new CardPackageAdapter(context, mData) {
			@Override
			public void lookCard(Card card) {
				Intent intent = new Intent();
				intent.putExtra("card", card);
				intent.setClass(CardPackageActivity.this, CardCenterActivity.class);
				IntentUtil.startActivity(CardPackageActivity.this, intent, null);
			}

			@Override
			public void choiceCard(Card card) {
				// Sends the current hospital's id with the card's type and number. On failure the
				// screen is left unchanged; on success the list is reread from CardManager.
				CardPageOperator.setDefaultCard(CardPackageActivity.this, HospitalManager.getInstance().getCurrentHospital().getHospitalId(),
						card.getCardtype(), card.getCardNo(), new CallBackInterface<Boolean>() {
							@Override
							public void callBack(Boolean success) {
								if (success) {
									showToast("更换默认卡成功");
									flushCards();
								}
							}
						});
			}

			@Override
			public void deleteCard(final Card card) {
				CardApi.deleteCard(CardPackageActivity.this, card, new CallBackInterface<JSONObject>() {
					@Override
					public void callBack(JSONObject json) {
						// A null reply leaves local state alone. Otherwise the card is removed
						// from CardManager's frequent cards and CardManager.backUp runs, both
						// before the list is reread, so the row disappears.
						if (json != null) {
							CardManager.getInstance().deleteFrequentCard(card);
							CardManager.getInstance().backUp();
							flushCards();
						}
					}
				});
			}
		};
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		flushCards();
	}

	/**
	 * Rebuilds mData in place rather than replacing it, because the adapter holds this same list
	 * object. The no-data view is shown only when both card lists are empty.
	 */
	private void flushCards() {
		mData.clear();
		mData.addAll(CardManager.getInstance().getSsCardList());
		mData.addAll(CardManager.getInstance().getHealthCardList());
		mAdapter.notifyDataSetChanged();
		if (mData.isEmpty()) {
			showNOData(noDataResId, "您还没有添加卡片");
		} else {
			showBodyView(BodyView.CONTENT_VIEW);
		}
	}
}
