/*
 * Routes the patient through the multi-step appointment pages and submits the appointment.
 * goToNexStep reads a flow type from the hospital config map and picks the next page from the type
 * of the current activity, tagging the intent with a step label. appointRegister may first ask the
 * user to accept a prepaid-balance deduction and check the balance, then adds optional birthday
 * and sex fields before appoint submits the request and opens the result page. checkDefaultCard
 * gates the register page on a usable default card. The methods keep no state of their own; each
 * call reads the config map and card manager again.
 */
package com.fenbetor.palmhospital.prescent.controller;

import android.content.Intent;
import android.view.View;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.ToastUtil;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.PatientBaseInfo;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.custom.AlertDialogMsg;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.AppointPageOperator;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.activies.page.appoint.AppointDoctorActivity;
import com.fenbetor.palmhospital.view.activies.page.appoint.AppointRegisterActivity;
import com.fenbetor.palmhospital.view.activies.page.appoint.AppointResultActivity;
import com.fenbetor.palmhospital.view.activies.page.appoint.AppointTimeActivity;
import com.fenbetor.palmhospital.view.activies.page.appoint.AppointmentActivity;
import com.fenbetor.palmhospital.view.activies.page.card.CardPackageActivity;
import com.fenbetor.palmhospital.view.activies.page.card.RelativeCardActivity;
import com.fenbetor.palmhospital.view.activies.page.prepay.PrePaymentActivity;
import com.fenbetor.palmhospital.view.activies.page.tip.BuildingActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppointController {

    /**
     *  预约流程  获取流程类型（1、2、3、4），未配置时默认为 2
     * @return
     */
    public static String getFlowType(){
        // A missing config entry becomes "2". A non-null value of any type is turned into text by
        // the concatenation below, so a stored Integer 3 yields "3".
        Object typeCode = HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.APPOINTMENT_FLOWTYPE);
        if(typeCode==null)
            typeCode="2";
        return ""+typeCode;
    }


    /**
     *  预约流程 根据流程类型 进入下一步
     * @param currentActivity
     */
    public static void goToNexStep(BaseActivity currentActivity, Intent intent){
        Object supportAppointment = HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_APPOINTMENT_FUNCTION);
        // Concatenation turns a missing key into the text "null", so only a stored value whose
        // text equals YesOrNo.NO opens BuildingActivity; the caller's intent is not used in that
        // case.
        if(YesOrNo.NO.equals(""+supportAppointment)){
            IntentUtil.startActivity(currentActivity, BuildingActivity.class, null);
        } else if("3".equals(getFlowType())){
            // The next page depends only on which activity class is calling. The same intent
            // object is modified and started, so extras the caller already put on it travel
            // forward.
            if(currentActivity instanceof AppointmentActivity){
                intent.putExtra("stepIndex", "2/4");
                intent.setClass(currentActivity, AppointTimeActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }else if(currentActivity instanceof AppointTimeActivity){
                intent.putExtra("stepIndex", "3/4");
                intent.setClass(currentActivity, AppointDoctorActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }else if(currentActivity instanceof AppointDoctorActivity){
                intent.setClass(currentActivity, AppointRegisterActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }else{
                // Any caller that is not one of the flow pages, such as the home screen, enters at
                // step 1 with showProtected set.
                intent.putExtra("stepIndex", "1/4");
                intent.putExtra("showProtected", "true");
                intent.setClass(currentActivity, AppointmentActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }
        }else if("1".equals(getFlowType())){
            if(currentActivity instanceof AppointTimeActivity) {
                intent.putExtra("stepIndex", "2/4");
                intent.setClass(currentActivity, AppointmentActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }else if(currentActivity instanceof AppointmentActivity){
                intent.putExtra("stepIndex", "3/4");
                intent.setClass(currentActivity, AppointDoctorActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }else if(currentActivity instanceof AppointDoctorActivity) {
                intent.setClass(currentActivity, AppointRegisterActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }else{
                intent.putExtra("stepIndex", "1/4");
                intent.putExtra("showProtected", "true");
                intent.setClass(currentActivity, AppointTimeActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }
        }else if("4".equals(getFlowType())){

            // Flow 4 uses the AppointmentActivity, AppointDoctorActivity, AppointTimeActivity
            // order, but counts out of 5. Leaving AppointmentActivity jumps from 1/5 to 3/5,
            // because no branch here sets 2/5.
            if(currentActivity instanceof AppointmentActivity) {
                intent.putExtra("stepIndex", "3/5");
                intent.setClass(currentActivity, AppointDoctorActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }else if(currentActivity instanceof AppointDoctorActivity){
                intent.putExtra("stepIndex", "4/5");
                intent.setClass(currentActivity, AppointTimeActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }else if(currentActivity instanceof AppointTimeActivity){
                intent.setClass(currentActivity, AppointRegisterActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }else{
                intent.putExtra("stepIndex", "1/5");
                intent.putExtra("showProtected", "true");
                intent.setClass(currentActivity, AppointmentActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }
        }else{  //默认流程 2
            // Covers "2" and any unrecognized value, for example "7". The page order matches flow
            // 4, but labels count out of 4.
            if(currentActivity instanceof AppointmentActivity){
                intent.putExtra("stepIndex", "2/4");
                intent.setClass(currentActivity, AppointDoctorActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }else if(currentActivity instanceof AppointDoctorActivity){
                intent.putExtra("stepIndex", "3/4");
                intent.setClass(currentActivity, AppointTimeActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }else if(currentActivity instanceof AppointTimeActivity){
                intent.setClass(currentActivity, AppointRegisterActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }else{
                intent.putExtra("stepIndex", "1/4");
                intent.putExtra("showProtected", "true");
                intent.setClass(currentActivity, AppointmentActivity.class);
                IntentUtil.startActivity(currentActivity, intent, null);
            }
        }
    }


    /**
     * 预约登记
     * @param activity
     */
    public static void appointRegister(final BaseActivity activity, String phoneNumber, final Map<String, Object> requestParamMap){
        Object needPreChargeBack = HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.APPOINTMENT_NEEDPRECHAGREBACK);
        if(YesOrNo.YES.equals(""+needPreChargeBack)){  //需要扣除预交金
            // KFJE holds the amount to deduct; null or empty text falls back to "0", which the
            // dialog then shows as 0 yuan.
            Object prepay = requestParamMap.get("KFJE");
            if(prepay == null || ("" + prepay).length() <= 0){
                prepay = "0";
            }
            // The anonymous listener can only capture an effectively final variable, so the
            // possibly replaced value is copied here.
            final Object finalPrepay = prepay;
            // Cancelling the dialog does nothing, so no appointment is submitted. Confirming
            // fetches the patient's card info and checks the balance.
            new AlertDialogMsg(activity,"温馨提示","该院预约将扣除预交金账户"+prepay+"元(以实际扣费为准)，是否继续？"){
                @Override
                public void confirmListener(View v) {
                    // The default card is dereferenced without a null check, so this path relies
                    // on a default card already existing.
                    DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
                    CardPageOperator.getCardBaseInfo(activity, defaultCard.getCardNo(), defaultCard.getCardtype(), defaultCard.getName(), new CallBackInterface<PatientBaseInfo>() {
                        @Override
                        public void callBack(PatientBaseInfo patientBaseInfo) {
                            // In this branch, null patient info ends the flow with no message and
                            // no submission.
                            if(patientBaseInfo != null) {
                                // This local hides the outer prepay and holds the balance. If
                                // parsing fails, it stays 0, and the finally block still compares.
                                // For example, a balance of "abc" against KFJE "15" gives 0 < 15,
                                // so the insufficient-balance path runs.
                                float prepay = 0.0F;
                                try{
                                    prepay = Float.parseFloat(patientBaseInfo.getPrepay());
                                    // Birthday and sex are added only when their config flags
                                    // equal YES. They sit after the balance parse, so a parse
                                    // failure skips them.
                                    if(YesOrNo.YES.equals(""+HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.APPOINTMENT_NEEDINPUTBIRTHDAY))){
                                        requestParamMap.put("birthday",""+patientBaseInfo.getBirthday());
                                    }
                                    if(YesOrNo.YES.equals(""+HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.APPOINTMENT_NEEDINPUTSEX))){
                                        requestParamMap.put("sexCode",""+patientBaseInfo.getSexCode());
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }finally{
                                    // Worked case: balance "50.5" and KFJE "20" give 50.5 >= 20,
                                    // so the appointment is submitted. A balance of "10" instead
                                    // gives 10 < 20 and leads to the recharge handling.
                                    if(prepay < Float.parseFloat(""+finalPrepay)){
                                        // A missing SUPPORT_YJJCZ entry reads as "null", not NO,
                                        // so the recharge dialog is shown instead of the toast.
                                        if(YesOrNo.NO.equals(""+HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_YJJCZ))){
                                            ToastUtil.showLongToast(activity,"余额不足，请前往医院相关地点充值");
                                        }else{
                                            // Confirming opens the prepayment page for the
                                            // outpatient category. The appointment is not
                                            // submitted afterwards, so the user has to start
                                            // registration again.
                                            new AlertDialogMsg(activity,"温馨提示","您的预交金余额不足,是否充值?"){
                                                @Override
                                                public void confirmListener(View v) {
                                                    //充值页
                                                    IntentUtil.startActivity(activity,PrePaymentActivity.class,Collections.singletonMap("categoryTag", HomeActivity.CATEGORY_MZ));
                                                }

                                                @Override
                                                public void cancleListener(View v) {
                                                }
                                            }.show();
                                        }
                                    }else{
                                        //验证通过 提交预约登记
                                        appoint(activity,phoneNumber,requestParamMap);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void cancleListener(View v) {
                }
            }.show();
        }else{
            // Without a deduction, the appointment is submitted even when patient info comes back
            // null; only birthday and sex are left out.
            DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
            CardPageOperator.getCardBaseInfo(activity, defaultCard.getCardNo(), defaultCard.getCardtype(), defaultCard.getName(), new CallBackInterface<PatientBaseInfo>() {
                @Override
                public void callBack(PatientBaseInfo patientBaseInfo) {
                    if(patientBaseInfo != null) {
                        if(YesOrNo.YES.equals(""+HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.APPOINTMENT_NEEDINPUTBIRTHDAY))){
                            requestParamMap.put("birthday",""+patientBaseInfo.getBirthday());
                        }
                        if(YesOrNo.YES.equals(""+HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.APPOINTMENT_NEEDINPUTSEX))){
                            requestParamMap.put("sexCode",""+patientBaseInfo.getSexCode());
                        }
                    }
                    //提交预约登记
                    appoint(activity,phoneNumber,requestParamMap);
                }
            });
        }
    }

    /**
     * The result page opens whatever the outcome. The Boolean from the operator is passed on as
     * "success", so AppointResultActivity shows both success and failure.
     */
    private static void appoint(final BaseActivity activity, String phoneNumber,Map<String, Object> requestParamMap){
        // 提交预约登记 附带用户手机号
        AppointPageOperator.appoint(activity, requestParamMap, phoneNumber, new CallBackInterface<Boolean>() {
            @Override
            public void callBack(Boolean aBoolean) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("success", aBoolean);
                IntentUtil.startActivity(activity, AppointResultActivity.class, map);
            }
        });
    }

    /**
     * 预约挂号时检查默认卡
     * @param context
     */
    public static void checkDefaultCard(final AppointRegisterActivity context, final CallBackInterface<Boolean> callBackInterface) {
        // The callback fires only on the path where the default card exists and is usable. Every
        // other path starts a different page and never calls back.
        DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
        if(defaultCard == null){
            // Cards of either kind count. For example, 0 health cards and 1 social-security card
            // add up to 1, which opens the card package to choose a default instead of adding a
            // card.
            if(CardManager.getInstance().getHealthCardList().size() + CardManager.getInstance().getSsCardList().size() > 0){//已有卡,跳转卡包
                IntentUtil.startActivity(context, CardPackageActivity.class,null);
            }else {  //无卡 -> 新增关联卡
                IntentUtil.startActivity(context, RelativeCardActivity.class, null);
            }
        }else{
            boolean cardState = defaultCard.isState();
            // An unusable default card goes straight to the failure result page, and the
            // appointment is never submitted.
            if(!cardState) {// 默认卡状态不可用 进入预约结果页（失败）
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("success", false);
                IntentUtil.startActivity(context, AppointResultActivity.class, map);
            }else{
                callBackInterface.callBack(true);
            }
        }
    }
}
