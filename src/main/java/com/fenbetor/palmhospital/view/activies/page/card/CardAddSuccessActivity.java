/*
 * Shows the result screen after a card is added, driven by the default card held in CardManager
 * rather than by intent data. With no default card it leaves at once; otherwise it titles the
 * header by card type and shows the content. When the card's state flag is false, it also shows a
 * notice naming the current hospital. Both the header back button and the system back key go to
 * HomeActivity through onBackPressed.
 */
package com.fenbetor.palmhospital.view.activies.page.card;

import android.view.View;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

public class CardAddSuccessActivity extends BaseActivity {


    @AFWInjectView(id = R.id.msg_textview)
    private TextView msgTextView;

    @Override
    protected void initView() {


        // The card shown is always the manager's current default card, so that card must be set
        // before this screen opens.
        DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
        if(defaultCard!=null){
            //设置标题
            addHeader(new HeaderViewBar(context,CardManager.SSCARD.equals(defaultCard.getCardtype())?"社保卡":"就诊卡", R.drawable.back, 0,
                    new CallBackInterface<View> (){

                        @Override
                        public void callBack(View view) {
                            onBackPressed();
                        }
                    },null));
            // The message view is only overwritten when the card is not registered at the
            // hospital; otherwise the layout's own text stays.
            if (!defaultCard.isState()){
                StringBuffer buffer = new StringBuffer();
                buffer.append("该卡暂未在“");
                buffer.append(HospitalManager.getInstance().getCurrentHospital().getHospitalName());
                buffer.append("”建档，");
                buffer.append("请到服务台或自助机完成建档。");
                msgTextView.setText(buffer.toString());
            }
            showBodyView(BodyView.CONTENT_VIEW);
        }else{
            onBackPressed();
        }
    }



    /**
     * Back does not return to the previous screen: it starts HomeActivity through IntentUtil's
     * finish-and-top helper, so the add-card pages are not revisited.
     */
    @Override
    public void onBackPressed() {
        IntentUtil.startActivityWithFinishAndTop(context, HomeActivity.class, null);
    }
}
