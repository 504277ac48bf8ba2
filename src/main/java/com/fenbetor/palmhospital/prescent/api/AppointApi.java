/*
 * Static helpers that send appointment requests through HttpJsonFactory and pass the JSON reply to
 * a CallBackInterface. Each method builds its parameters, most of them adding the current
 * hospital's id, code and area code from HospitalManager and some card or user fields, then runs
 * the request with executeRequest(false). Every handler behaves alike: success switches the
 * activity to its content view and passes the reply on, error switches to the busy view without
 * calling back, and failed shows the message and calls back with null. Callers must therefore
 * accept null and cannot count on getting a callback at all. In the methods wrapped in try, an
 * exception while building parameters is caught and printed, and then no request is sent.
 */
package com.fenbetor.palmhospital.prescent.api;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.HttpJsonCallBackInterface;
import com.fenbetor.common.utils.JsonObjectUtil;
import com.fenbetor.common.utils.ToastUtil;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.NoCardAppoint;
import com.fenbetor.palmhospital.bean.User;
import com.fenbetor.palmhospital.common.HttpJsonFactory;
import com.fenbetor.palmhospital.config.Urls;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预约相关网络请求接口，
 *
 */
public class AppointApi {
    /**
     * Every method is static, and the private constructor stops instances from being made.
     */
    private AppointApi(){}

    /**
     * 根据 type 不同
     * 加载不同的科室列表数据
     * @param context
     * @param param
     */
    public static void getAppointOffice(final BaseActivity context,JSONObject param,String type,String dutyHosId, final CallBackInterface<JSONObject> callBack){
        // When dutyHosId is not null it must be a JSON object string; each of its keys is copied
        // into the caller's param, replacing any same-named key, e.g. {"a":1} adds a=1. A string
        // that is not valid JSON throws, is caught below, and no request or callback follows.
        try {
            if (dutyHosId!=null) {
                JSONObject temp = new JSONObject(dutyHosId);
                Iterator<String> iterator = temp.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    param.put(key, temp.get(key));
                }
            }
            // KSTYPE is put after the copied keys, so the type argument wins even if dutyHosId
            // also carried KSTYPE.
            param.put("KSTYPE",type);
            HttpJsonFactory.getRequestFactory(context, Urls.APPOINTMENT_OFFICE_POST_URL, param,false,true,true,new HttpJsonCallBackInterface() {

                @Override
                public void success(JSONObject json) {
                    context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
                    callBack.callBack(json);
                }
                @Override
                public void error(String errorMessage) {
                    context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
                }
                @Override
                public void failed(String errorMessage) {
                    context.showToast(errorMessage);
                    callBack.callBack(null);
                }

                @Override
                public void complementRequest(boolean finish) {
                }
            }).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 预约第一步 选择专家界面 专家列表
     * @param context
     * @param param 参数
     */
    public static void getAppointDoctor(final BaseActivity context,JSONObject param, final CallBackInterface<JSONObject> callBack){
		// param is sent exactly as given; with no try block here, anything the factory throws
		// reaches the caller.
		HttpJsonFactory.getRequestFactory(context, Urls.APPOINTMENT_EXPERTS_POST_URL, param,false,true,true,new HttpJsonCallBackInterface() {

			@Override
			public void success(JSONObject json) {
			    context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
			    callBack.callBack(json);

			}
			@Override
			public void error(String errorMessage) {
				context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
			}
			@Override
			public void failed(String errorMessage) {
				context.showToast(errorMessage);
                callBack.callBack(null);
			}
			
			@Override
			public void complementRequest(boolean finish) {
				
			}
		}).executeRequest(false);
    }
    
    
    /**
     * 预约 日期列表
     * @param context
     * @param param 参数
     */
    public static void getAppointDate(final BaseActivity context,JSONObject param,final CallBackInterface<JSONObject> callBack){
		// The date and time requests pass false as the fifth argument, where every other request
		// here passes true.
		HttpJsonFactory.getRequestFactory(context, Urls.APPOINTMENT_DATE_POST_URL, param,false,false,true,new HttpJsonCallBackInterface() {

			@Override
			public void success(JSONObject json) {
			    context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
                callBack.callBack(json);
			}
			@Override
			public void error(String errorMessage) {
				context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
			}
			@Override
			public void failed(String errorMessage) {
				// This failure path toasts through ToastUtil rather than context.showToast, as
				// getTimeData, noCardAppoint and appoint also do.
				ToastUtil.showToast(context, errorMessage);
                callBack.callBack(null);
			}
			
			@Override
			public void complementRequest(boolean finish) {
				
			}
		}).executeRequest(false);
    }
    
    
    /**
     * 预约
     * 时间选择
     * @param context
     * @param param 参数
     */
    public static void getTimeData(final BaseActivity context,JSONObject param,final CallBackInterface<JSONObject> callBack){
        HttpJsonFactory.getRequestFactory(context, Urls.APPOINTMENT_TIME_POST_URL, param,false,false,true,new HttpJsonCallBackInterface() {

			@Override
			public void success(JSONObject json) {
			    context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
                callBack.callBack(json);
			}
			@Override
			public void error(String errorMessage) {
				context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
			}
			@Override
			public void failed(String errorMessage) {
				ToastUtil.showToast(context, errorMessage);
                callBack.callBack(null);
			}
			
			@Override
			public void complementRequest(boolean finish) {
				
			}
		}).executeRequest(false);
    }

	/**
	 * 无卡就诊
	 * @param context
	 * @param noCardAppoint
	 * @param lastStepParam
	 * @param callBack
	 */
	public static void noCardAppoint(final BaseActivity context,NoCardAppoint noCardAppoint, Map<String,Object> lastStepParam,final CallBackInterface<JSONObject> callBack) {
        JSONObject param = new JSONObject();
        try {
			// The hospital keys are put after the fields of noCardAppoint and the earlier step's
			// map, so they replace any same-named keys those two steps added.
			JsonObjectUtil.putObject2Json(noCardAppoint,param);
			JsonObjectUtil.putMap2Json(lastStepParam,param);
			// A null current hospital would throw here inside the try, so nothing is sent and
			// callBack is never called.
			Hospital hospital = HospitalManager.getInstance().getCurrentHospital();
			param.put("hospitalId",hospital.getHospitalId());
			param.put("hospitalCode",hospital.getHospitalCode());
			param.put("areaCode",hospital.getAreaCode());
			HttpJsonFactory.getRequestFactory(context, Urls.APPOINTMENT_WITHOUT_CARD, param,false,true,true,new HttpJsonCallBackInterface() {
				@Override
				public void success(JSONObject json) {
					context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
					callBack.callBack(json);
				}

				@Override
				public void error(String errorMessage) {
					context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
				}

				@Override
				public void failed(String errorMessage) {
					ToastUtil.showToast(context, errorMessage);
					callBack.callBack(null);
				}

				@Override
				public void complementRequest(boolean finish) {

				}
			}).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 普通就诊
	 * @param context
	 * @param lastStepParam
	 * @param phone
	 * @param callBack
	 */
	public static void appoint(final BaseActivity context, Map<String,Object> lastStepParam,String phone, final CallBackInterface<JSONObject> callBack) {
		JSONObject param = new JSONObject();
		try {
			JsonObjectUtil.putMap2Json(lastStepParam,param);
			// The card fields and phone are put after lastStepParam, so they replace any
			// same-named entries from the earlier steps. The card is always the default one from
			// CardManager, not one chosen by the caller.
			DefaultCard card = CardManager.getInstance().getDefaultCard();
			param.put("cardtype",card.getCardtype());
			param.put("name",card.getName());
			param.put("cardNo",card.getCardNo());
			param.put("phone",phone);
			param.put("idCard",card.getIdCard());
			Hospital hospital = HospitalManager.getInstance().getCurrentHospital();
			param.put("hospitalId",hospital.getHospitalId());
			param.put("hospitalCode",hospital.getHospitalCode());
			param.put("areaCode",hospital.getAreaCode());

			// 特定手机号的登录用户走另一个预约接口
			String url = "18888888888".equals(UserManager.getInstance().getUser().getTelMobile())?Urls.APPOINTMENT_TIME_REGISTER_POST_URL_LOC:Urls.APPOINTMENT_TIME_REGISTER_POST_URL;
			HttpJsonFactory.getRequestFactory(context, url, param,false,true,true,new HttpJsonCallBackInterface() {
				@Override
				public void success(JSONObject json) {
					context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
					callBack.callBack(json);
				}

				@Override
				public void error(String errorMessage) {
					context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
				}

				@Override
				public void failed(String errorMessage) {
					ToastUtil.showToast(context, errorMessage);
					callBack.callBack(null);
				}

				@Override
				public void complementRequest(boolean finish) {

				}
			}).executeRequest(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries the appointment records of the given card for a fixed window around the current day.
	 * The callback gets the reply, or null on failure, as with the other requests.
	 */
	public static void getAppointRecord(final BaseActivity context, String cardNo,String cardType,String IDCard,final CallBackInterface<JSONObject> callBack) {
		JSONObject param = new JSONObject();
		try {
			User user = UserManager.getInstance().getUser();
			Hospital hospital = HospitalManager.getInstance().getCurrentHospital();

			// cardtype and cardNo come from the arguments, while the phone is always the logged-in
			// user's mobile.
			param.put("cardtype",cardType);
			param.put("cardNo",cardNo);
			// The query window runs from 30 days before to 30 days after the current day. Both
			// ends are sent as yyyyMMdd in the device's default time zone.
			Calendar enddate = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");// 设置日期格式
			enddate.add(Calendar.DATE, 30);
			param.put("endDate", df.format(enddate.getTime()));
			param.put("phone",user.getTelMobile());
			Calendar startdate = Calendar.getInstance();
			startdate.add(Calendar.DATE, -30);
			param.put("startDate", df.format(startdate.getTime()));
			param.put("searchDateType","1");
			param.put("queryType","2");
			param.put("hospitalCode",hospital.getHospitalCode());
			// This request uses the key IDCard, while appoint sends idCard.
			param.put("IDCard",IDCard);
			param.put("areaCode", hospital.getAreaCode());
			param.put("hospitalId",hospital.getHospitalId());
			HttpJsonFactory.getRequestFactory(context, Urls.APPOINTMENT_RECORD_POST_URL, param,false,true,true,new HttpJsonCallBackInterface() {
				@Override
				public void success(JSONObject json) {
					context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
					callBack.callBack(json);
				}

				@Override
				public void error(String errorMessage) {
					context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
				}

				@Override
				public void failed(String errorMessage) {
					context.showToast(errorMessage);
					callBack.callBack(null);
				}

				@Override
				public void complementRequest(boolean finish) {

				}
			}).executeRequest(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消预约
	 * @param context
	 * @param card
	 * @param jsonObject
	 * @param callBack
	 */
	public static void cancleAppoint(final BaseActivity context, Card card, JSONObject jsonObject, final CallBackInterface<JSONObject> callBack) {
		// A null card, user or hospital throws inside the try; the exception is printed and no
		// cancel request goes out.
		try {
			User user = UserManager.getInstance().getUser();
			Hospital hospital = HospitalManager.getInstance().getCurrentHospital();
			// The caller's jsonObject is modified in place: card, user id and hospital keys are
			// added to it, replacing same-named entries, and that same object is sent.
			jsonObject.put("cardtype",card.getCardtype());
			jsonObject.put("cardNo",card.getCardNo());
			jsonObject.put("userId",user.getWebUserId());
			jsonObject.put("hospitalCode",hospital.getHospitalCode());
			jsonObject.put("areaCode", hospital.getAreaCode());
			jsonObject.put("hospitalId",hospital.getHospitalId());
            HttpJsonFactory.getRequestFactory(context, Urls.APPOINTMENT_CANCLE_POST_URL, jsonObject,false,true,true,new HttpJsonCallBackInterface() {
				@Override
				public void success(JSONObject json) {
					context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
					callBack.callBack(json);
				}

				@Override
				public void error(String errorMessage) {
					context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
				}

				@Override
				public void failed(String errorMessage) {
					context.showToast(errorMessage);
					callBack.callBack(null);
				}

				@Override
				public void complementRequest(boolean finish) {

				}
			}).executeRequest(false);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 就诊人预约挂号
	 * @param context
	 * @param callBack
	 */
	public static void getAppApoint(final BaseActivity context, final CallBackInterface<JSONObject> callBack) {
		JSONObject param = new JSONObject();
		try {
			Hospital hospital = HospitalManager.getInstance().getCurrentHospital();
			param.put("hospitalCode",hospital.getHospitalCode());
			param.put("areaCode", hospital.getAreaCode());
			param.put("hospitalId",hospital.getHospitalId());
			// This is the only request here whose fourth argument is true.
			HttpJsonFactory.getRequestFactory(context, Urls.APPOINTMENT_APPROACH_URL, param,true,true,true,new HttpJsonCallBackInterface() {
				@Override
				public void success(JSONObject json) {
					context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
					callBack.callBack(json);
				}

				@Override
				public void error(String errorMessage) {
					context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
				}

				@Override
				public void failed(String errorMessage) {
					context.showToast(errorMessage);
					callBack.callBack(null);
				}

				@Override
				public void complementRequest(boolean finish) {

				}
			}).executeRequest(false);
		} catch (Exception e){
			e.printStackTrace();
		}


	}

	/**
	 * 检查预约
	 * @param context
	 * @param callBack
	 */
	public static void getCheckApoint(final BaseActivity context, final CallBackInterface<JSONObject> callBack) {
		JSONObject param = new JSONObject();
		try {
		// Only the hospital's code, area code and id are sent, the same three keys that
		// getAppApoint sends.
		Hospital hospital = HospitalManager.getInstance().getCurrentHospital();
			param.put("hospitalCode",hospital.getHospitalCode());
			param.put("areaCode", hospital.getAreaCode());
			param.put("hospitalId",hospital.getHospitalId());
			HttpJsonFactory.getRequestFactory(context, Urls.GET_CHECK_APPOINT, param,false,true,true,new HttpJsonCallBackInterface() {
				@Override
				public void success(JSONObject json) {
					context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
					callBack.callBack(json);
				}
				@Override
				public void error(String errorMessage) {
					context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
				}
				@Override
				public void failed(String errorMessage) {
					context.showToast(errorMessage);
					callBack.callBack(null);
				}
				@Override
				public void complementRequest(boolean finish) {

				}
			}).executeRequest(false);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

}
