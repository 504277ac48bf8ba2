/*
 * Shows the outpatient settlement result screen. initView sets up the header, the top icon and the
 * evaluation button, then reads three amount strings from the launching Intent into zje, qtzf and
 * yezf and calls setData. setData fills listview1 to listview3 straight away from those strings,
 * each formatted to two decimals. listview4 is filled later, inside the
 * CardPageOperator.getCardBaseInfo callback, from the default card and the current hospital.
 * ItemModel is the row type given to SettlementSuccessAdapter for all four lists. The extras must
 * be read before setData runs, because setData parses them.
 */
package com.fenbetor.palmhospital.view.activies.page.settlement;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.PatientBaseInfo;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.prescent.adapter.SettlementSuccessAdapter;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.view.activies.page.evaluation.EvaluationDoctorActivity;
import com.fenbetor.palmhospital.view.activies.page.evaluation.JiuZhenEvaluationActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门诊结算成功
 */
public class SettlementSuccessActivity extends BaseActivity {

    @AFWInjectView(id = R.id.top_icon)
    private ImageView topIcon;
    @AFWInjectView(id = R.id.listview1)
    private ListView listview1;
    @AFWInjectView(id = R.id.listview2)
    private ListView listview2;
    @AFWInjectView(id = R.id.listview3)
    private ListView listview3;
    @AFWInjectView(id = R.id.listview4)
    private ListView listview4;
    @AFWInjectView(id = R.id.evaluation_btn)
    private Button evaluationBtn;


    @Override
    protected void initView() {
        showBodyView(BodyView.CONTENT_VIEW);
        // The header's back callback calls onBackPressed, so leaving through the header acts like
        // the system back key.
        addHeader(new HeaderViewBar(context, "门诊结算", R.drawable.back, 0, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                onBackPressed();
            }
        }, null));

        ImageLoaderUtils.displayImage(topIcon, "drawable://2130838000", ImageLoaderUtils.getNormalOptions(R.drawable.settlement_success_icon, R.drawable.settlement_success_icon));


        ButtonUtil.btnEffect(evaluationBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                Map<String,Object> map = new HashMap<String, Object>();
                // Only a current hospital whose id equals the literal "450101" goes to doctor
                // evaluation; any other hospital gets the satisfaction survey. Both branches put
                // the title text under receiveTitle, and getCurrentHospital must not return null
                // here.
                if("450101".equals(HospitalManager.getInstance().getCurrentHospital().getHospitalId())){
                    map.put("receiveTitle", "评价医生");
                    IntentUtil.startActivityWithFinish(context, EvaluationDoctorActivity.class, map);
                }else{
                    map.put("receiveTitle", "满意度调查");
                    IntentUtil.startActivityWithFinish(context, JiuZhenEvaluationActivity.class, map);
                }
            }
        });

        // getStringExtra returns null for an absent extra, which replaces the "" defaults. setData
        // needs all three values to parse as numbers, since Double.parseDouble throws on null,
        // empty or non-numeric text.
        zje = getIntent().getStringExtra("zje");
        qtzf = getIntent().getStringExtra("qtzf");
        yezf = getIntent().getStringExtra("yezf");

        setData();
    }

    @Override
    protected void onResume() {
        // The analytics event below is sent on every onResume, so coming back to this screen
        // reports it again.
        super.onResume();
        //统计付款成功
        MobclickAgent.onEvent(context,"OutpatientPaymentSuccess");
    }

    /**
     * zje feeds both the 结算金额 row and the 总收费 row, yezf feeds the 账户余额支付 row and qtzf feeds the
     * 其他支付 row; initView overwrites these defaults before setData reads them.
     */
    private String zje = "";
    private String qtzf = "";
    private String yezf = "";

    private void setData() {

        List<ItemModel> data = new ArrayList<ItemModel>();
        String[] leftlabels ={"结算金额","医保"};
        // %.02f gives two decimals, e.g. zje "35.5" shows as "35.50"; the 医保 row always shows the
        // fixed text "0".
        String[] rightlabels ={String.format("%.02f", Double.parseDouble(zje)),"0"};
        for (int i= 0 ;i<leftlabels.length;i++){
            ItemModel model = new ItemModel(leftlabels[i],rightlabels[i]);
            data.add(model);
        }
        SettlementSuccessAdapter adapter = new SettlementSuccessAdapter(context, data);
        listview1.setFocusable(false);
        listview1.setAdapter(adapter);
        listview1.setFocusable(true);

        List<ItemModel> data1 = new ArrayList<ItemModel>();
        String[] leftlabels1 ={"账户余额支付","其他支付"};
        String[] rightlabels1 ={String.format("%.02f", Double.parseDouble(yezf)),String.format("%.02f", Double.parseDouble(qtzf))};

        for (int i= 0 ;i<leftlabels1.length;i++){
            ItemModel model = new ItemModel(leftlabels1[i],rightlabels1[i]);
            data1.add(model);
        }
        SettlementSuccessAdapter adapter1 = new SettlementSuccessAdapter(context, data1);
        listview2.setFocusable(false);
        listview2.setAdapter(adapter1);
        listview2.setFocusable(true);

        List<ItemModel> data2 = new ArrayList<ItemModel>();
        String[] leftlabels2 ={"总收费"};
        String[] rightlabels2 ={String.format("%.02f", Double.parseDouble(zje))};

        for (int i= 0 ;i<leftlabels2.length;i++){
            ItemModel model = new ItemModel(leftlabels2[i],rightlabels2[i]);
            data2.add(model);
        }
        SettlementSuccessAdapter adapter2 = new SettlementSuccessAdapter(context, data2);
        listview3.setFocusable(false);
        listview3.setAdapter(adapter2);
        listview3.setFocusable(true);

        // The default card is read once and kept final so the asynchronous callback can use its
        // name, number and type.
        final DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
        CardPageOperator.getCardBaseInfo(context,defaultCard.getCardNo(), defaultCard.getCardtype(), defaultCard.getName(), new CallBackInterface<PatientBaseInfo>() {
            @Override
            public void callBack(PatientBaseInfo patientBaseInfo) {
                // When the result is null, no adapter is set and listview4 stays empty.
                if(patientBaseInfo!=null){
                    float yu = 0;
                    try {
                        yu = Float.parseFloat(patientBaseInfo.getPrepay());
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        Hospital hospital = HospitalManager.getInstance().getCurrentHospital();
                        String[] leftlabels3 ={defaultCard.getName()+"",hospital.getHospitalName()+"","预交金","健康通"};
                        // characterReplace gets start index 3, length minus 5 and "*". For a
                        // 10-character card number the arguments are 3 and 5, and its result is
                        // shown in place of the raw number.
                        String temp = CharacterUtil.characterReplace(defaultCard.getCardNo(), 3, defaultCard.getCardNo().length() - 5, "*");
                        String tips = "";
                        // A HEALTHCARD type is tagged (院内); every other card type is tagged (医保).
                        if (defaultCard.getCardtype().equals(CardManager.HEALTHCARD)) {
                            tips = "(院内)";
                        } else {
                            tips = "(医保)";
                        }
                        // Values line up with leftlabels3: the masked card plus its tag, an empty
                        // value for the hospital row, the prepay amount (e.g. 12.5 shows as
                        // ￥12.50), and a fixed ￥0.00 for 健康通.
                        String[] rightlabels3 ={temp+tips,"","￥"+String.format("%.02f", yu),"￥0.00"};
                        List<ItemModel> data3 = new ArrayList<ItemModel>();
                        for (int i= 0 ;i<leftlabels3.length;i++){
                            ItemModel model = new ItemModel(leftlabels3[i],rightlabels3[i]);
                            // Only the first row, the card holder's name, is marked special, and
                            // every row in this list sets leftBlack; the other three lists keep
                            // both flags false.
                            model.special = i==0;
                            model.leftBlack = true;
                            data3.add(model);
                        }

                        SettlementSuccessAdapter adapter3 = new SettlementSuccessAdapter(context, data3);
                        listview4.setFocusable(false);
                        listview4.setAdapter(adapter3);
                        listview4.setFocusable(true);
                    }
                }
            }
        });

    }


    /**
     * Row model for SettlementSuccessAdapter: a left label, a right value and two display flags,
     * which only listview4 changes from their false defaults.
     */
    public class ItemModel{
        boolean special = false;
        boolean leftBlack = false;
        String leftLabel;
        String rightLabel;

        public ItemModel(String leftLabel,String rightLabel){
            this.leftLabel = leftLabel;
            this.rightLabel = rightLabel;
        }

        public boolean isSpecial() {
            return special;
        }

        public boolean isLeftBlack() {
            return leftBlack;
        }

        public String getLeftLabel() {
            return leftLabel;
        }

        public String getRightLabel() {
            return rightLabel;
        }
    }
}
