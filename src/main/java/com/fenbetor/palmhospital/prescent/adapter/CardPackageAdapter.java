/*
 * Shows the user's social security cards and hospital health cards as swipeable rows of the
 * card_msg layout, whose root must be a HorizontalSlideScrollView. Swiping a row reveals a
 * right-hand panel. The holder, acting as the scroll view's listener, then marks that card open
 * and all others closed and refreshes the list, so setData scrolls every closed row back. The
 * detail, delete and choose actions each close the row's panel first, then call lookCard,
 * deleteCard or choiceCard with the bound card; all three have empty bodies in this class. The row
 * matching CardManager's default card gets a badge.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.IDentityUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.HealthCard;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.Sscard;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.custom.HorizontalSlideScrollView;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;

import java.util.List;

/**
 * 卡包的Adapter
 *
 */
public class CardPackageAdapter extends ListAdapter<Card>{

	public CardPackageAdapter(Context context, List<Card> cards) {
		super(context, cards);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.card_msg, parent,false);
			Holder holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		holder.setData(getItem(position), position);
		return convertView;
	}

	/**
	 * There is one holder per inflated row. It tracks the bound card and position because its
	 * listeners are attached only once while the view is reused.
	 */
	class Holder implements HorizontalSlideScrollView.OnScrollOpen{
		
		@AFWInjectView(id = R.id.name_tv)
		private TextView nameTV = null;
		@AFWInjectView( id = R.id.card_tv)
		private TextView cardTV = null;
		@AFWInjectView( id = R.id.des_tv)
		private TextView desTV = null;
		@AFWInjectView( id = R.id.card_flag)
		private TextView cardFlag = null;
		@AFWInjectView( id = R.id.detail_layout)
		private RelativeLayout detailLayout = null;
		@AFWInjectView( id = R.id.iv_present)
		private ImageView iv_present = null;
		@AFWInjectView( id = R.id.iv_detail)
		private ImageView iv_detail=null;
		@AFWInjectView( id = R.id.iv_delete)
		private ImageView iv_delete=null;
		@AFWInjectView( id = R.id.iv_head)
		private ImageView iv_head=null;
		@AFWInjectView(id = R.id.iv_click)
		private ImageView iv_click;
		@AFWInjectView(id=R.id.llyt_right)
		private LinearLayout llyt_right = null;
		
		private HorizontalSlideScrollView tempScrollView;
		private int position=0;
		private int hideWidth;
		private Card card;
		private LinearLayout.LayoutParams layoutParams;
		
		public Holder(View itemView) {
			// Casts the row root, so card_msg must have a HorizontalSlideScrollView at its root or
			// construction fails.
			tempScrollView=(HorizontalSlideScrollView)itemView;
			AFWInjector.getInstance().injectView(this, itemView);
			tempScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// Measures the right-hand panel with unspecified specs to get its natural width, which
			// is how far the row can slide. That width and this holder are then handed to the
			// scroll view.
			if (hideWidth == 0) {
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				llyt_right.measure(w, h);
				hideWidth = llyt_right.getMeasuredWidth();
			}
			tempScrollView.setOnScrollStopListner(hideWidth,
					this);
			/*修改卡包的宽度*/
			int screenWidth=DensityUtil.getDisplayPoint(context).x;
			// The card face is sized to the screen width minus 30dp. For example, a screen 1080
			// pixels wide at density 3 gives 1080 - 90 = 990 pixels.
			layoutParams=new LinearLayout.LayoutParams(screenWidth-DensityUtil.dip2px(context,30),LinearLayout.LayoutParams.MATCH_PARENT);
			detailLayout.setLayoutParams(layoutParams);
			iv_detail.setOnTouchListener(new OnTouchListenerImp(iv_detail, new CallBackInterface<View>() {
				@Override
				public void callBack(View view) {

					// Each action ignores rapid repeat taps, scrolls the row shut, then passes on
					// the card last bound to this holder.
					if (!TouchFastUtil.isFastDoubleClick()) {
						resetScrollView();
						lookCard(card);

					}
				}
			}));
			iv_delete.setOnTouchListener(new OnTouchListenerImp(iv_delete, new CallBackInterface<View>() {
				@Override
				public void callBack(View view) {

					if (!TouchFastUtil.isFastDoubleClick()) {
						resetScrollView();
						deleteCard(card);

					}
				}
			}));

			iv_click.setOnTouchListener(new OnTouchListenerImp(iv_click, new CallBackInterface<View>() {
				@Override
				public void callBack(View view) {

					if (!TouchFastUtil.isFastDoubleClick()) {
						resetScrollView();
						choiceCard(card);
					}
				}
			}));

		}

		public void setData(Card card, int position) {
			this.position=position;
			
			this.card=card;
			// Splits the card number into blocks of four, each followed by two spaces, e.g.
			// 1234567890 becomes "1234  5678  90". A trailing group shorter than four is left as
			// is.
			String regex = "(.{4})";
			DefaultCard defaultCard=CardManager.getInstance().getDefaultCard();
			if (card instanceof Sscard) {
				final Sscard sscard = (Sscard) card;
				nameTV.setText(sscard.getName());
				String text=sscard.getSscardNo().replaceAll(regex, "$1  ");
				cardTV.setText(text);
				sscard.getSiid();
				// The ID number is blanked when the config entry equals YesOrNo.NO. A missing
				// entry is compared as "null", so the number is shown.
				if(YesOrNo.NO.equals(""+HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_SHOW_IDCARD))){
					desTV.setText("");
				}else {
					desTV.setText(sscard.getIdCard());
				}
				cardFlag.setText("社保");
				// Any sex result other than female gets the male avatar.
				if(IDentityUtil.getSexFromIDcard(sscard.getIdCard()).equals("女")){
					iv_head.setBackgroundResource(R.drawable.women);
				}else {
					iv_head.setBackgroundResource(R.drawable.man);
				}
				// The default-card badge needs a default that is a social security card with the
				// same number. INVISIBLE keeps the badge's space in the layout.
				if(defaultCard!=null&&defaultCard.getCardtype().equals(CardManager.SSCARD)&&defaultCard.getSscardNo().equals(sscard.getSscardNo())){
					iv_present.setVisibility(View.VISIBLE);
				}else {
					iv_present.setVisibility(View.INVISIBLE);
				}

				detailLayout.setBackgroundResource(R.drawable.card_manage_bg_sscard);

			} else {
				// Any card that is not an Sscard is cast to HealthCard, so the list may hold only
				// these two kinds.
				final HealthCard healthCard = (HealthCard) card;
				nameTV.setText(healthCard.getName());
				String text=healthCard.getCardNo().replaceAll(regex, "$1  ");
				cardTV.setText(text);
				Hospital hospital=HospitalManager.getInstance().findHospitalByHospitalId(healthCard.getHospitalId());
				// The flag shows the name of the hospital that issued the card, or stays empty if
				// that hospital id is not found.
				cardFlag.setText(hospital!=null?hospital.getHospitalName():"");
				if(YesOrNo.NO.equals(""+HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_SHOW_IDCARD))){
					desTV.setText("");
				}else {
					desTV.setText(healthCard.getIdCard());
				}
				if(IDentityUtil.getSexFromIDcard(healthCard.getIdCard()).equals("女")){
					iv_head.setBackgroundResource(R.drawable.women);
				}else {
					iv_head.setBackgroundResource(R.drawable.man);
				}
				// A health card counts as the default only when the type, card number and hospital
				// id all match and its hospital is known.
				if(defaultCard!=null&&defaultCard.getCardtype().equals(CardManager.HEALTHCARD)&&defaultCard.getCardNo().equals(healthCard.getCardNo())&&hospital!=null&&healthCard.getHospitalId().equals(hospital.getHospitalId())){
					iv_present.setVisibility(View.VISIBLE);
				}else {
					iv_present.setVisibility(View.INVISIBLE);
				}

				detailLayout.setBackgroundResource(R.drawable.card_manage_bg);

			}
			// Closed cards scroll back to the start; this is how the refresh in handle collapses
			// every other row.
			if (!card.isOpen()) {
				resetScrollView();
			}

		}
		
		public void resetScrollView() {
			// Scrolls only when the row is actually offset.
			if (tempScrollView != null && tempScrollView.getScrollX() != 0) {
				tempScrollView.smoothScrollTo(0, 0);
			}
		}
		
		@Override
		public void handle(HorizontalSlideScrollView scrollView) {
			
			// Called by the scroll view when this row opens. For example, with four cards and row
			// 2 opened, rows 0, 1 and 3 become closed and the refresh collapses them.
			for(int i=0;i<getCount();i++){
				if(i==position){
					getItem(i).setOpen(true);
				}else{
					getItem(i).setOpen(false);
				}
			}
			notifyDataSetChanged();
		}
		
		@Override
		public void resetAll() {
			
			// Marks every card closed and refreshes, so all rows scroll back.
			for(int i=0;i<getCount();i++){
				getItem(i).setOpen(false);
			}
			notifyDataSetChanged();
		}

	}

	/**
	 *查看卡包中的卡详单，并不是查看卡包详情
	 */
	public void lookCard(Card card){

	}

	/**
	 *删除卡包中的卡
	 */
	public void deleteCard(Card card){

	}

	/**
	 * 设置默认就诊卡
	 * */
	public void choiceCard(Card card){

	}
}
