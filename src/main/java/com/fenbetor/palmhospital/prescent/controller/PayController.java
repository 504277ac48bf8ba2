/*
 * Starts a payment for one order form as soon as it is constructed, choosing the route from the
 * form's "payPlatform" text: Alipay, UnionPay, a hospital-specific web page, or one of two WeChat
 * flows. Alipay's blocking call runs on its own thread and posts the result string to mHandler,
 * and UnionPay passes its serial number through bankHandler. Both handlers hand the work back to
 * the thread that built this object. An Alipay "9000" result, or a later call to checkChargeState,
 * asks the server through PrePayPageOperator.checkOrderState and reports true or false to
 * completeCallBack. Unless onlyPay is set, it then opens a success or failure page.
 */
package com.fenbetor.palmhospital.prescent.controller;

import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.fenbetor.common.component.AppAlertDialog;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.common.utils.ToastUtil;
import com.fenbetor.palmhospital.bean.AliPayResult;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.PrePayPageOperator;
import com.fenbetor.palmhospital.view.activies.page.prepay.PrePayFailedActivity;
import com.fenbetor.palmhospital.view.activies.page.prepay.PrePaySuccessActivity;
import com.fenbetor.palmhospital.view.activies.web.WebContentActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayController {

    /**
     * The activity that hosts the dialogs, toasts and SDK calls, and that started pages are
     * launched from.
     */
    private BaseActivity context;
    /**
     * Raw order data; each platform branch reads its own keys from it, and checkChargeState
     * reloads it from SharedPreferences when it is null.
     */
    private JSONObject orderForm;
    private String payPlatform;
    private CallBackInterface<Boolean> completeCallBack;
    /**
     * Assigned only in the two WeChat branches; it stays null for the other platforms.
     */
    private IWXAPI api;

    /**
     * When true the result pages are not opened, but completeCallBack is still called with the
     * outcome.
     */
    private boolean onlyPay = false;

    public PayController(BaseActivity context, JSONObject orderForm, boolean onlyPay, CallBackInterface<Boolean> completeCallBack) {
        this.context = context;
        this.orderForm = orderForm;
        // optString returns an empty string when the key is absent, which matches no branch, so
        // the user sees the unknown-method toast.
        this.payPlatform = orderForm.optString("payPlatform");
        this.onlyPay = onlyPay;
        this.completeCallBack = completeCallBack;

        // Field initializers run before this body, so policy, mHandler and bankHandler already
        // exist here; permitAll lifts StrictMode checks such as network access for the calling
        // thread.
        StrictMode.setThreadPolicy(policy);

        // A JSONException from a missing required key stops the payment here, is only printed, and
        // completeCallBack is not called.
        try {
            executeThirdSDK();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 平台关联
     */
    public void executeThirdSDK() throws Exception {
        //阿里支付
        if ("AliPay".equals(payPlatform)) {
            // Read before the thread starts, so a missing "payParam" fails in the constructor and
            // not on the worker thread.
            final String payParam = orderForm.getString("payParam");
            Runnable payRunnable = new Runnable() {
                // 这里是耗时操作，还是需要开线程去完成
                @Override
                public void run() {
                    // PayTask.pay blocks until the Alipay flow returns, which is why it runs off
                    // the calling thread; the result string travels to mHandler in the message.
                    PayTask alipay = new PayTask(context);
                    String result = alipay.pay(payParam);
                    Message msg = new Message();
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        //银联云支付
        } else if ("Unionpay".equals(payPlatform)) {
            // The explicit null default makes a missing "serialNo" detectable; plain optString
            // would return an empty string instead.
            String tn = orderForm.optString("serialNo", null);
            if (tn == null) {
                AppAlertDialog dialog = new AppAlertDialog(context, "生成银行订单失败");
                dialog.oneButton("确定", new CallBackInterface<View>() {
                    @Override
                    public void callBack(View view) {
                        dialog.dismiss();
                    }
                });
            } else {
                // Posting through bankHandler starts the UnionPay plugin on the handler's thread
                // and not inside this call.
                Message msg = bankHandler.obtainMessage();
                msg.obj = tn;
                bankHandler.sendMessage(msg);
            }

            //兴业支付
        } else if ("SMXYSFZTC".equals(payPlatform)) {
            // Only this one hospital id gets the web page; for any other hospital this branch does
            // nothing and no callback fires.
            if ("350402".equals(HospitalManager.getInstance().getCurrentHospital().getHospitalId())) {
                Map<String,Object> param = new HashMap<>();
                param.put("title","兴业支付");
                param.put("data",orderForm.getString("userId"));
                param.put("getMainPage","true");
                IntentUtil.startActivity(context, WebContentActivity.class, param);
            }
        } else if ("CIBWeChatPay".equals(payPlatform)) {
            //微信云支付
            api = WXAPIFactory.createWXAPI(context, GloableConfig.WEI_XIN_APP_ID, false);

            // Registration with the app id must happen before the API is queried or used to send a
            // request.
            api.registerApp(GloableConfig.WEI_XIN_APP_ID);

            // The installed WeChat must report at least this API level; a lower value, including a
            // missing WeChat, shows the unsupported dialog.
            boolean paySupported = api.getWXAppSupportAPI()
                    >= 570425345;//是否支持微信支付
            if (paySupported == false) {
                AppAlertDialog dialog = new AppAlertDialog(context, "手机中微信不存在\n或者微信版本过低\n不支持支付");
                dialog.oneButton("确定", new CallBackInterface<View>() {
                    @Override
                    public void callBack(View view) {
                        dialog.dismiss();
                    }
                });
            } else {
                // The amount comes from "money" and the token from "serialNo"; getDouble or
                // getString throwing here ends in the constructor's catch.
                RequestMsg msg = new RequestMsg();
                msg.setMoney(orderForm.getDouble("money"));
                msg.setTokenId(orderForm.getString("serialNo"));
                msg.setTradeType(MainApplication.WX_APP_TYPE);
                msg.setAppId(GloableConfig.WEI_XIN_APP_ID);
                PayPlugin.unifiedAppPay(context, msg);
            }
            //微信支付
        } else if ("WeChatPay".equals(payPlatform)) {
            api = WXAPIFactory.createWXAPI(context, GloableConfig.WEI_XIN_APP_ID, false);
            api.registerApp(GloableConfig.WEI_XIN_APP_ID);

            boolean paySupported = api.getWXAppSupportAPI()
                    >= 570425345;//是否支持微信支付
            if (paySupported == false) {
                AppAlertDialog dialog = new AppAlertDialog(context, "手机中微信不存在\n或者微信版本过低\n不支持支付");
                dialog.oneButton("确定", new CallBackInterface<View>() {
                    @Override
                    public void callBack(View view) {
                        dialog.dismiss();
                    }
                });
            } else {
                try {
                    if (orderForm != null) {
                        PayReq req = new PayReq();
                        // Concatenating with "" turns each value into a String; "timestamp" is
                        // read with get so a numeric or text timestamp both work.
                        req.appId = "" + orderForm.getString("appid");
                        req.partnerId = "" + orderForm.getString("partnerid");
                        req.prepayId = "" + orderForm.getString("prepayid");
                        req.nonceStr = "" + orderForm.getString("noncestr");
                        req.timeStamp = "" + orderForm.get("timestamp");
                        req.packageValue = orderForm.getString("package");
                        req.sign = "" + orderForm.getString("sign");
                        req.extData = "app data";
                        // sendReq returns false when WeChat could not be launched; a true result
                        // only means the request was handed over.
                        boolean flag = api.sendReq(req);
                        if (!flag) {
                            AppAlertDialog dialog = new AppAlertDialog(context, "调启微信支付失败");
                            dialog.oneButton("确定", new CallBackInterface<View>() {
                                @Override
                                public void callBack(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        ToastUtil.showToast(context, "返回错误" + orderForm.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "异常：" + e.getMessage());
                }
            }
        } else {
            ToastUtil.showToast(context, "未知的支付方式");
        }
    }

    /**
     * 手机支付宝 Handler
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates this object, so
        // results from the Alipay thread are handled there.
        @Override
        public void handleMessage(Message msg) {
            // "9000" is checked with the server; "8000" and any other status (cancelled, failed)
            // call completeCallBack(false).
            AliPayResult payResult = new AliPayResult((String) msg.obj);
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            String resultInfo = payResult.getResult();
            // The status string decides the branch; the result text and signature are read but not
            // checked.
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
            if (TextUtils.equals(resultStatus, "9000")) {
                //向服务端确认订单状态后打开成功页面
                try {
                    // A client-side "9000" is not trusted alone; success is reported only after
                    // the server confirms the order state.
                    PrePayPageOperator.checkOrderState(context, orderForm, new CallBackInterface() {
                        @Override
                        public void callBack(Object object) {
                            if ((Boolean) object) {
                                // as in checkChargeState: the caller learns of the payment (a top-up
                                // for a settlement goes on with it) and LAST_ORDER is done with
                                completeCallBack.callBack(true);
                                SharedPreferencesUtil.delete(SPKey.LAST_ORDER);
                                if (!onlyPay) {
                                    //打开成功页面
                                    Gson gson = new Gson();
                                    // Gson turns the JSON into a plain Map for the intent extras;
                                    // numeric values come back as Double, so 12 becomes 12.0.
                                    Map orderFormMap = gson.fromJson(orderForm.toString(), Map.class);
                                    IntentUtil.startActivityWithFinish(context, PrePaySuccessActivity.class, orderFormMap);
                                }
                            } else {
                                completeCallBack.callBack(false);
                            }
                        }
                    });
                } catch (Exception e) {
                    // An exception from the server check is only printed and completeCallBack is
                    // never called.
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(resultStatus, "8000")) {
                // Unlike checkChargeState, no Alipay outcome opens the failure page; pending and
                // failed results only report false.
                ToastUtil.showToast(context, "支付结果确认中");
                completeCallBack.callBack(false);
            } else {
                completeCallBack.callBack(false);
            }
        }
    };

    /**
     * 银联 Handler
     */
    private Handler bankHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The serial number from executeThirdSDK; UPPay_MODE selects the UnionPay environment
            // the plugin connects to.
            final String tn = (String)msg.obj;
            //银联云支付
            UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null, tn, GloableConfig.UPPay_MODE);
        }
    };

    /**
     * Re-checks the order with the server and drives the same callback and result pages as the
     * Alipay success path, adding a failure page.
     */
    public void checkChargeState(){
        try {
            if(orderForm==null){
                // Falls back to the saved last order; if that text is not valid JSON, the
                // JSONException is printed and no callback fires.
                orderForm = new JSONObject(SharedPreferencesUtil.get(SPKey.LAST_ORDER));
            }
            PrePayPageOperator.checkOrderState(context,orderForm,new CallBackInterface(){
                @Override
                public void callBack(Object object) {
                    if((Boolean)object){
                        completeCallBack.callBack(true);
                        // The saved order is cleared only on success, so after a failed check it
                        // stays available for another check.
                        SharedPreferencesUtil.delete(SPKey.LAST_ORDER);
                        if(onlyPay==false) {
                            //打开成功页面
                            Gson gson = new Gson();
                            Map orderFormMap = gson.fromJson(orderForm.toString(), Map.class);
                            IntentUtil.startActivityWithFinish(context, PrePaySuccessActivity.class, orderFormMap);
                        }
                    }else{
                        completeCallBack.callBack(false);
                        if(onlyPay==false) {
                            //打开失败页面
                            IntentUtil.startActivity(context, PrePayFailedActivity.class,null);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built as a field so it exists before the constructor body applies it.
     */
    private StrictMode.ThreadPolicy policy =
            new StrictMode.ThreadPolicy.Builder().permitAll().build();

}
