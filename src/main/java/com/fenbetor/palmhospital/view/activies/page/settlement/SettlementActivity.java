/*
 * Settles a card's outstanding outpatient charges against its prepaid balance, and first creates a
 * top-up order when the balance falls short. Each resume clears the three amounts to -1 and starts
 * three independent requests: pay platforms, card balance and the settlement list. Each reply
 * updates the shared fields and calls setData, which recomputes the shortfall and enables the pay
 * button only once both the amount due and the balance are known. Pressing pay settles at once
 * when the balance covers the charges. Otherwise it creates a top-up order on the selected
 * platform and hands it to PayController, then settles once the charge is reported as changed. The
 * settlement reply opens a success or failure screen with the amounts.
 */
package com.fenbetor.palmhospital.view.activies.page.settlement;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenbetor.common.component.AppAlertDialog;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.common.utils.ToastUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.PatientBaseInfo;
import com.fenbetor.palmhospital.bean.PayType;
import com.fenbetor.palmhospital.bean.SettlementDetail;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.adapter.PayTypeAdapter;
import com.fenbetor.palmhospital.prescent.adapter.SettlementInnerAdapter;
import com.fenbetor.palmhospital.prescent.controller.PayController;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.prescent.operator.PrePayPageOperator;
import com.fenbetor.palmhospital.prescent.operator.SettlementPageOperator;
import com.fenbetor.palmhospital.view.activies.page.tip.BuildingActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 结算-补交款
 *
 */
public class SettlementActivity extends BaseActivity {
    /**
     * Header row that toggles the grouped breakdown in settleListview; listener() shows it for one
     * hospital id only.
     */
    @AFWInjectView(id = R.id.settlement_detail_layout)
    private RelativeLayout settlementDetailLayout;
    @AFWInjectView(id = R.id.settlement_detail_status)
    private ImageView settlementDetailStatus;
    @AFWInjectView(id = R.id.hospital_name_label)
    private TextView hospitalNameLabel;
    @AFWInjectView(id = R.id.has_money_label)
    private TextView hasMoneyLabel;
    @AFWInjectView(id = R.id.settle_money_label)
    private TextView settleMoneyLabel;
    @AFWInjectView(id = R.id.need_money_label)
    private TextView needMoneyLabel;
    /**
     * Despite its name, this list shows the pay platforms from loadConfig, not the settlement
     * details.
     */
    @AFWInjectView(id = R.id.listview)
    private ListView listview;
    @AFWInjectView(id = R.id.real_pay_label)
    private TextView realPayLabel;
    @AFWInjectView(id = R.id.pay_btn)
    private Button payBtn;
    @AFWInjectView(id = R.id.settle_listview)
    private ListView settleListview;
    @AFWInjectView(id = R.id.pay_type_tip)
    private TextView payTypeTip;

    /**
     * -1 in these three fields means "not loaded yet"; onResume resets them, and setData and the
     * pay button check for it before using any amount.
     */
    private double allNeedPayMoney = -1;// 需要支付
    private double prePayMoney = -1;// 预交金
    private double needPayMoney = -1;// 需缴的费用

    private List<SettlementDetail> detailList = new ArrayList<>();
    private SettlementInnerAdapter detailAdapter;
    private PayController payController;
    private JSONObject orderForm;
    /**
     * Pay platforms; the item clicker and loadConfig keep exactly one selected when the list is
     * non-empty, and submitPrePay reads that flag.
     */
    private List<PayType> mData = new ArrayList<>();
    private PayTypeAdapter mAdapter = null;

    @Override
    protected void initView() {
        // Concatenating with "" yields a String even when the map has no entry for the key, so
        // only a value equal to YesOrNo.NO sends the user to BuildingActivity.
        String outpatientSuportSettlement = "" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_MZJS);
        if (YesOrNo.NO.equals(outpatientSuportSettlement)) {
            IntentUtil.startActivity(context, BuildingActivity.class, null);
            finish();
            return;
        }
        addHeader(new HeaderViewBar(context, receiveTitle, R.drawable.back, 0, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                SettlementActivity.this.onBackPressed();
            }
        }, null));
        mAdapter = new PayTypeAdapter(context, mData);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: the tapped row is marked and every other row is cleared.
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setSelected(position == i);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        detailAdapter = new SettlementInnerAdapter(context, detailList);
        settleListview.setAdapter(detailAdapter);
        // The breakdown stays hidden until the detail header is tapped.
        settleListview.setVisibility(View.GONE);
        // All amounts are still -1 here, so setData only fills the hospital name and leaves the
        // pay button disabled.
        setData();
        listener();
    }

    /**
     * 把数据处理一下
     */
    public void dataChanage() {

        // Rebuilds detailList as groups keyed by outpatient office, each with a header row
        // followed by that office's numbered items.
        Map<String, List<SettlementDetail>> officeMap = new HashMap<>();
        for (SettlementDetail phistory : detailList) {
            if (!officeMap.containsKey(phistory.getOutpatientOffice())) {
                officeMap.put(phistory.getOutpatientOffice(), new ArrayList<SettlementDetail>());
            }
            officeMap.get(phistory.getOutpatientOffice()).add(phistory);
        }
        List<SettlementDetail> officeList = new ArrayList<>();
        Set<String> keys = officeMap.keySet();
        // HashMap gives no fixed key order, so the groups may come out in an order different from
        // the server list.
        for (String k : keys) {
            List<SettlementDetail> list = officeMap.get(k);
            if (list != null && !list.isEmpty()) {
                // The synthetic header row takes the group's totals from its first item.
                SettlementDetail rec = new SettlementDetail();
                rec.setPrescriptionName(k);
                rec.setPayTotalMoney(list.get(0).getPayTotalMoney());
                rec.setPrescriptionPrice(list.get(0).getOutpatientTotalMoney());
                officeList.add(rec);
                for (int i = 0; i < list.size(); i++) {
                    // Items are renamed in place; for example, "X-ray" as the second item of its
                    // office becomes " 2.X-ray".
                    list.get(i).setPrescriptionName(" " + (i + 1) + "." + list.get(i).getPrescriptionName());
                    officeList.add(list.get(i));
                }
            }
        }
        // detailList is cleared and refilled rather than reassigned, so it stays the same list
        // object.
        detailList.clear();
        detailList.addAll(officeList);
    }

    /**
     * 监听器
     */
    private void listener() {
        ButtonUtil.btnEffect(payBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View t) {
                MobclickAgent.onEvent(context, "OutpatientPaymentButton");
                // Nothing happens until the amount due is positive and the balance has loaded. For
                // example, a due of 120.5 and a balance of 100 give a shortfall of 20.5, which
                // leads to a top-up. A balance of 150 gives 0, which settles directly.
                if (allNeedPayMoney > 0 && prePayMoney >= 0) {
                    needPayMoney = (prePayMoney - allNeedPayMoney) > 0 ? 0 : (allNeedPayMoney - prePayMoney);
                    BigDecimal b = new BigDecimal(needPayMoney);
                    // The rounded value passes through float, so for example 20.31 becomes
                    // 20.309999465942383. submitPrePay rounds it to two places again before
                    // sending it.
                    needPayMoney = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    if (needPayMoney <= 0) {
                        executeSettlement();
                    } else {
                        String supportTopUp = "" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_YJJCZ);
                        // Only an explicit NO for top-up support blocks the order; any other value
                        // goes on to submitPrePay.
                        if (YesOrNo.NO.equals(supportTopUp)) {
                            ToastUtil.showLongToast(context, "余额不足，请前往医院相关地点充值");
                        } else {
                            submitPrePay();
                        }
                    }
                }
            }
        });
        // Kept disabled until setData sees both amounts loaded.
        ButtonUtil.setEnable(payBtn, false);
        if (!"450101".equals(HospitalManager.getInstance().getCurrentHospital().getHospitalId())) {
            settlementDetailLayout.setVisibility(View.GONE);
        } else {
            settlementDetailLayout.setVisibility(View.VISIBLE);
        }
        settlementDetailLayout.setOnTouchListener(new OnTouchListenerImp(settlementDetailLayout, new CallBackInterface<View>() {
            @Override
            public void callBack(View t) {
                // Taps that come too fast after the previous one are ignored, so a double tap
                // doesn't open and close the list at once.
                if (!TouchFastUtil.isFastDoubleClick()) {
                    if (settleListview.getVisibility() == View.VISIBLE) {
                        settleListview.setVisibility(View.GONE);
                    } else {
                        settleListview.setVisibility(View.VISIBLE);
                    }
                    // The arrow follows the list's new visibility: up when open, down when closed.
                    if (settleListview.getVisibility() == View.VISIBLE) {
                        settlementDetailStatus.setImageResource(R.drawable.v_up_arraw);
                    } else {
                        settlementDetailStatus.setImageResource(R.drawable.v_down_arraw);
                    }
                }
            }
        }));
    }

    /**
     * 赋值方法
     */
    public void setData() {
        Hospital hos = HospitalManager.getInstance().getCurrentHospital();
        hospitalNameLabel.setText(hos.getHospitalName());
        // Rounds the amount due to two places before showing it, which trims float noise from the
        // parse in onResume.
        if (allNeedPayMoney != -1) {// 需要支付
            BigDecimal b = new BigDecimal(allNeedPayMoney);
            allNeedPayMoney = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            settleMoneyLabel.setText(String.format("￥%.02f", allNeedPayMoney));
        }
        if (prePayMoney != -1) {// 预交金
            // A balance that exceeds the amount due leaves nothing to pay.
            if (prePayMoney > allNeedPayMoney) {
                needPayMoney = 0;
            } else {
                // 需缴的费用
                BigDecimal n1 = new BigDecimal(Double.toString(allNeedPayMoney));
                // Going through Double.toString subtracts the decimal strings exactly; for
                // example, 0.3 minus 0.1 gives 0.2 instead of the 0.19999999999999998 that double
                // subtraction gives.
                BigDecimal n2 = new BigDecimal(Double.toString(prePayMoney));
                needPayMoney = n1.subtract(n2).doubleValue();
                BigDecimal b = new BigDecimal(needPayMoney);
                needPayMoney = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        } else {// 预交金未获取
            // With no balance yet, the whole amount due counts as the shortfall.
            needPayMoney = allNeedPayMoney;
        }
        if (needPayMoney != -1) {
            needMoneyLabel.setText(String.format("￥%.02f", needPayMoney));
            realPayLabel.setText(String.format("￥%.02f", allNeedPayMoney));
        }
        if (allNeedPayMoney == 0) {// 无需结算：其他回复晚于明细时也不盖掉提示
            showNOData(R.drawable.no_settlement, "暂无需结算项");
        }
        // The button can be enabled only when both replies have arrived; until then, or when the
        // card is a social security card, it stays disabled.
        if (allNeedPayMoney != -1 && prePayMoney != -1) {
            // With the social security card type, settlement is refused whatever the amounts, and
            // the button text says so.
            if (CardManager.SSCARD.equals(CardManager.getInstance().getDefaultCard().getCardtype())) {
                ButtonUtil.setEnable(payBtn, false);
                payBtn.setText("不支持社保卡结算");
            } else {
                ButtonUtil.setEnable(payBtn, true);
            }
            // The pay platform list and its tip appear only when a top-up will be needed.
            if (needPayMoney > 0) {
                payTypeTip.setVisibility(View.VISIBLE);
                listview.setVisibility(View.VISIBLE);
            } else {// 现金支付列表不可见
                payTypeTip.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
            }
        } else {
            if (CardManager.SSCARD.equals(CardManager.getInstance().getDefaultCard().getCardtype())) {
                ButtonUtil.setEnable(payBtn, false);
                payBtn.setText("不支持社保卡结算");
            } else {
                ButtonUtil.setEnable(payBtn, false);
            }
        }
    }

    /**
     * 加载配置信息()
     */
    private void loadConfig() {
        // The two requests run independently and either may answer first; each calls setData so
        // the screen is consistent whichever reply comes last.
        PrePayPageOperator.loadPayPlatform(context, HospitalManager.getInstance().getCurrentHospital().getHospitalId(), new CallBackInterface<List<PayType>>() {

            @Override
            public void callBack(List<PayType> payTypes) {
                mData.clear();
                mData.addAll(payTypes);
                if (!mData.isEmpty()) {
                    // The first platform starts out selected, so submitPrePay always has a
                    // platform to use.
                    mData.get(0).setSelected(true);
                }
                mAdapter.notifyDataSetChanged();
                setData();
            }
        });
        DefaultCard defCard = CardManager.getInstance().getDefaultCard();
        CardPageOperator.getCardBaseInfo(context, defCard.getCardNo(), defCard.getCardtype(), defCard.getName(), new CallBackInterface<PatientBaseInfo>() {
            @Override
            public void callBack(PatientBaseInfo patientBaseInfo) {
                if (patientBaseInfo != null) {
                    try {
                        // If parsing throws, prePayMoney keeps the -1 set in onResume, and the
                        // label below reports the failure.
                        BigDecimal b = new BigDecimal(patientBaseInfo.getPrepay());
                        prePayMoney = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This runs even when parsing fails; the label then says so.
                        hasMoneyLabel.setText(prePayMoney != -1 ? String.format("￥%.02f", prePayMoney) : "获取失败");
                    }
                } else {
                    hasMoneyLabel.setText("获取失败");
                }
                setData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, "OutpatientPayment");
        // The amount due and the balance are reset and loaded again on every resume (a top-up may
        // have been paid meanwhile), so the pay button stays disabled until both are back.
        allNeedPayMoney = -1;
        needPayMoney = -1;
        prePayMoney = -1;
        loadConfig();
        // The empty view stays up until the settlement list arrives and picks content or the
        // no-data view.
        showBodyView(BodyView.EMPTY_VIEW);
        SettlementPageOperator.getSettlementList(context, CardManager.getInstance().getDefaultCard(), new CallBackInterface<List<SettlementDetail>>() {
            @Override
            public void callBack(List<SettlementDetail> list) {
                detailList.clear();
                detailList.addAll(list);
                dataChanage();
                detailAdapter.notifyDataSetChanged();
                // The amount due is the first positive payTotalMoney in the grouped list, not a
                // sum. Header rows come first and copy their group's first item, so for example a
                // header carrying "80.00" gives 80.
                float money = 0;
                for (SettlementDetail d : detailList) {
                    try {
                        // A value that fails to parse leaves money at the previously parsed value.
                        money = Float.parseFloat(d.getPayTotalMoney());
                    } catch (Exception e) {
                    }
                    if (money > 0) {
                        break;
                    }
                }
                allNeedPayMoney = money;
                // If no row is positive, money keeps the last parsed value and the no-data view is
                // shown.
                if (money > 0) {
                    showBodyView(BodyView.CONTENT_VIEW);
                } else {
                    showNOData(R.drawable.no_settlement, "暂无需结算项");
                }
                setData();
            }
        });
    }

    /**
     * 生成充值订单
     */
    private void submitPrePay() {
        // 充值金额
        double rechargeMoney = new BigDecimal(needPayMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // The string comes from the double's own text, for example 20.5 gives "20.5".
        String rechargeMoneyString = "" + rechargeMoney;
        // Rejects amounts below one cent, including a shortfall that rounds to zero.
        if (rechargeMoney < 0.01f) {
            showToast("充值金额要大于0.01");
        } else {
            // 选择的支付方式
            if (!mData.isEmpty()) {
                // Falls back to the first platform if no row is marked selected.
                int selectedPosition = 0;
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).isSelected()) {
                        selectedPosition = i;
                        break;
                    }
                }
                final String payPlatform = mData.get(selectedPosition).getPayPlatform();
                PrePayPageOperator.addPayOrder(context, rechargeMoneyString, "1", payPlatform, new CallBackInterface<JSONObject>() {
                    @Override
                    public void callBack(JSONObject response) {
                        if (response != null) {
                            if (response.has("entity")) {
                                try {
                                    orderForm = response.getJSONObject("entity");
                                    // 支付方式
                                    orderForm.put("payPlatform", payPlatform);
                                    // The order, with the chosen platform added, is saved under
                                    // LAST_ORDER before payment starts.
                                    SharedPreferencesUtil.add(SPKey.LAST_ORDER, orderForm.toString());
                                    // PayController's callback enables the button again and
                                    // settles only when it reports that the charge changed.
                                    payController = new PayController(context, orderForm, true, new CallBackInterface<Boolean>() {
                                        @Override
                                        public void callBack(Boolean ischanged) {
                                            ButtonUtil.setEnable(payBtn, true);
                                            if (ischanged) {
                                                executeSettlement();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // A JSON error here shows no dialog and leaves the button
                                    // state unchanged.
                                    e.printStackTrace();
                                }
                            } else {
                                // A reply without an "entity" object is treated like no reply at
                                // all: the button is enabled and a failure dialog is shown.
                                ButtonUtil.setEnable(payBtn, true);
                                final AppAlertDialog dialog = new AppAlertDialog(context, "生成充值订单失败");
                                dialog.oneButton("确定", new CallBackInterface<View>() {
                                    @Override
                                    public void callBack(View t) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } else {
                            ButtonUtil.setEnable(payBtn, true);
                            final AppAlertDialog dialog = new AppAlertDialog(context, "生成充值订单失败");
                            dialog.oneButton("确定", new CallBackInterface<View>() {
                                @Override
                                public void callBack(View t) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
            } else {
                showToast("未获取到该医院支持的支付方式，\n请退出重进!");
            }
        }
    }

    /**
     * 结算方法
     *
     */
    public void executeSettlement() {
        // Disabled for the whole request so that a second tap can't start another settlement.
        ButtonUtil.setEnable(payBtn, false);
        SettlementPageOperator.settlement(context, CardManager.getInstance().getDefaultCard(), allNeedPayMoney, new CallBackInterface<Boolean>() {
            @Override
            public void callBack(Boolean success) {
                ButtonUtil.setEnable(payBtn, true);
                Map<String, Object> extra = new HashMap<>();
                // Example: a due of 120.5 and a balance of 100 give a total of 120.5, other
                // payment of 20.5 and balance payment of 100. With a balance of 150, other payment
                // is 0 and balance payment is the full 120.5.
                extra.put("zje", new BigDecimal(allNeedPayMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()); // 总额
                extra.put("qtzf", new BigDecimal(needPayMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()); // 其他支付
                extra.put("yezf", needPayMoney > 0 ? prePayMoney : allNeedPayMoney); // 预交金
                if (success) {
                    // Success closes this screen behind the result; failure keeps it on the back
                    // stack so the user can return and retry.
                    IntentUtil.startActivityWithFinish(context, SettlementSuccessActivity.class, extra);
                } else {
                    IntentUtil.startActivity(context, SettlementFaileActivity.class, extra);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the payment screen's result: "cancel" only enables the button again, and any
        // other value asks PayController to check the charge, which then settles through its
        // callback.
        if (data != null) {
            String payResult = data.getExtras().getString("pay_result");
            if (payResult.equalsIgnoreCase("cancel")) {
                payBtn.setEnabled(true);
            } else {
                if (payController != null) {
                    payController.checkChargeState();
                }
            }
        }
    }

}
