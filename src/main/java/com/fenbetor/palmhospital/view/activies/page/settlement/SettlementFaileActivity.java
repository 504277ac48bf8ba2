/*
 * Shows the screen reached after an outpatient payment fails: a summary built from the amounts in
 * the starting intent, the default card and the current hospital, plus a button that retries the
 * same settlement. The patient's prepaid balance is fetched asynchronously and fills its two
 * labels when it arrives. The rest of the summary is filled at once. On a successful retry the
 * three amounts are handed on to SettlementSuccessActivity. On failure the page stays and the
 * button is re-enabled.
 */
package com.fenbetor.palmhospital.view.activies.page.settlement;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.PatientBaseInfo;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.prescent.operator.SettlementPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：门诊缴费失败界面
 */
public class SettlementFaileActivity extends BaseActivity {
    /**
     * These empty defaults are overwritten in initView by the intent extras, which are null if the
     * starter omitted them.
     */
    private String zje ="";
    private String qtzf ="";
    private String yezf ="";

    @AFWInjectView(id = R.id.prepay_label)
    private TextView prepayLabel;
    @AFWInjectView(id = R.id.name_label)
    private TextView nameLabel;
    @AFWInjectView(id = R.id.card_label)
    private TextView cardLabel;
    @AFWInjectView(id = R.id.has_money_label)
    private TextView hasMoneyLabel;
    @AFWInjectView(id = R.id.jkt_label)
    private TextView jktLabel;
    @AFWInjectView(id = R.id.jkt_layout)
    private LinearLayout jktLayout;
    @AFWInjectView(id = R.id.hospital_label)
    private TextView hospitalabel;
    @AFWInjectView(id = R.id.time_label)
    private TextView timeLabel;
    @AFWInjectView(id = R.id.money_label)
    private TextView moneyLabel;
    @AFWInjectView(id = R.id.question_label)
    private TextView questionLabel;
    @AFWInjectView(id = R.id.pay_btn)
    private Button payBtn;
    @Override
    protected void initView() {
        showBodyView(BodyView.CONTENT_VIEW);
        addHeader(new HeaderViewBar(context,"门诊结算",R.drawable.back,0,new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                onBackPressed();
            }
        },null));
        // zje must be a numeric string: it is parsed for the amount label and again for the
        // settlement call, and a null or non-numeric value throws.
        zje = getIntent().getStringExtra("zje");
        qtzf = getIntent().getStringExtra("qtzf");
        yezf = getIntent().getStringExtra("yezf");
        questionLabel.setOnTouchListener(new OnTouchListenerImp(questionLabel, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                String phoneNum = HospitalManager.getInstance().getCurrentHospital().getTel();
                // Only a non-empty hospital phone number is used. ACTION_DIAL opens the dialer
                // with the number filled in rather than placing the call.
                if (phoneNum != null && !"".equals(phoneNum)){
                    //实例化Intent
                    Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
                    // NEW_TASK lets the dialer start as its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }));

        //点击支付按钮事件
        ButtonUtil.btnEffect(payBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                executeSettlement();
            }
        });

        //获取默认就诊卡
        DefaultCard card = CardManager.getInstance().getDefaultCard();
        // A default card must exist, since its number, type and name are read here and for the
        // labels below. The name and card labels are set right away, before this balance request
        // answers.
        CardPageOperator.getCardBaseInfo(context, card.getCardNo(), card.getCardtype(), card.getName(), new CallBackInterface<PatientBaseInfo>() {
            @Override
            public void callBack(PatientBaseInfo patientBaseInfo) {
                if (patientBaseInfo != null) {
                    // The labels fall back to 0.00 when prepay cannot be parsed. The finally block
                    // always writes them, so "12.5" shows as "12.50" and a bad value shows "0.00".
                    // If patientBaseInfo is null, both labels keep their layout text.
                    float prepayMoney = 0.0f;
                    try {
                        prepayMoney = Float.parseFloat(patientBaseInfo.getPrepay());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        prepayLabel.setText(String.format("%.02f", prepayMoney));
                        hasMoneyLabel.setText(String.format("%.02f", prepayMoney));
                    }
                }
            }
        });
        // Filled synchronously from the default card, while the prepay labels wait for the
        // callback above.
        nameLabel.setText(card.getName());
        cardLabel.setText(card.getCardNo());
        if(!YesOrNo.YES.equals("" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_JKT))) {
            jktLayout.setVisibility(View.VISIBLE);
        } else {
            jktLayout.setVisibility(View.GONE);
        }

        // The payment-card amount is always shown as a fixed ￥0.00 rather than a computed value.
        jktLabel.setText("￥0.00");
        // Shows the device's current time when the page is built, formatted to the second.
        timeLabel.setText(DateUtil.getDateByFormat(new Date(),"yyyy-MM-dd HH:mm:ss"));
        hospitalabel.setText(HospitalManager.getInstance().getCurrentHospital().getHospitalName());
        // Formats the total to two decimals; for example "35.5" becomes "35.50".
        moneyLabel.setText(String.format("%.02f",Double.parseDouble(zje)));
        // This second check is the one whose result stays on screen. The config value is joined
        // with "" before comparing, so a missing entry becomes "null", which does not equal YES.
        if(!YesOrNo.YES.equals("" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_JKT))) {
            jktLayout.setVisibility(View.GONE);
        } else {
            jktLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports an analytics event each time the page comes to the foreground, not only the
        // first time.
        MobclickAgent.onEvent(context, "OutpatientPaymentFail");
    }
    /*执行支付*/
    public void executeSettlement() {
        // The button is disabled before the request so repeated taps cannot start a second
        // settlement. It is re-enabled only in the failure branch below.
        ButtonUtil.setEnable(payBtn, false);
        SettlementPageOperator.settlement(context, CardManager.getInstance().getDefaultCard(), Float.parseFloat(zje),new CallBackInterface<Boolean>() {
            @Override
            public void callBack(Boolean success) {
                // Carries the same three amounts forward so the success page can show the
                // breakdown of the settled payment.
                Map<String,Object> detailMap = new HashMap<String, Object>();
                detailMap.put("zje",zje);
                detailMap.put("qtzf",qtzf);
                detailMap.put("yezf",yezf);
                if(success){
                    // On success the map is handed to IntentUtil.startActivityWithFinish together
                    // with SettlementSuccessActivity.
                    IntentUtil.startActivityWithFinish(context,SettlementSuccessActivity.class,detailMap);
                }else {
                    showToast("结算失败");
                    ButtonUtil.setEnable(payBtn, true);
                }
            }
        });
    }
}
