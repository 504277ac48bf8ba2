/*
 * Sends JSON POST requests through a shared NoHttp queue, or answers paths starting with "/assets"
 * from bundled files, and passes each reply to a HttpJsonCallBackInterface. executeRequest is the
 * entry point: for network URLs it creates the static queue if needed and calls init, which fills
 * the headers, builds the request and attaches a listener. The listener treats a reply as
 * successful when its responseSuccess value, taken as text, equals responseSuccessCode. When
 * isNormal is false, credentials go in the headers, and an errorCode of "102" starts a token
 * refresh. That refresh drops the token, sets requestToken, resends with username and password,
 * stores the returned token, and then repeats the original request. The page's loading dialog is
 * shown and hidden according to relativeLife, showDialog, isRetry and requestToken.
 */
package com.fenbetor.palmhospital.interfaces.impl;

import android.app.Activity;
import android.os.Handler;

import com.fenbetor.common.interfaces.HttpJsonCallBackInterface;
import com.fenbetor.common.utils.AFWAppManager;
import com.fenbetor.common.utils.AssetsFileUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.config.Urls;
import com.fenbetor.palmhospital.interfaces.RequestFactory;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.activies.init.LoginActivity;
import com.fenbetor.palmhospital.view.base.BaseInterface;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoHttpRequestFactory implements RequestFactory {

	/**
	 * Shared by every instance and by NoHttpStringRequestFactory; it stays null until initNoHttp
	 * runs, either directly or from the first network executeRequest.
	 */
	public static RequestQueue requestQueue = null;

	/**
	 * The constructor sets the version and platform entries once; initPrivateHeader rewrites the
	 * credential entries before every send, and init copies the whole map onto the request.
	 */
	private Map<String, String> header = new HashMap<String, String>();

	private BaseInterface context;

	private String url;
	private JSONObject param;
	private Request<JSONObject> request;
	private HttpJsonCallBackInterface callBack;
	private boolean showDialog = false;

	/**
	 * When true, no credentials are sent and every failure reply goes straight to the callback;
	 * when false, the token flow in the listener applies.
	 */
	private boolean isNormal = true;
	/**
	 * When true, the request is tagged with the page tag so cancleByTag can drop it, and the
	 * loading dialog may be shown and hidden.
	 */
	public boolean relativeLife = true;

	/**
	 * The reply key and its expected value that mark success; network replies turn the value into
	 * a boolean and then into the text "true" or "false" before comparing, so {"success":true}
	 * matches "true".
	 */
	private String responseSuccess = "success";
	private String responseSuccessCode = "true";

	/**
	 * While true, the next send carries username and password instead of the token, no dialog is
	 * shown, and a successful reply stores the token and resends.
	 */
	public boolean requestToken = false;

	public NoHttpRequestFactory(BaseInterface context, String url,
			JSONObject param, boolean isNormal, boolean showDialog,
			final boolean relativeLife, HttpJsonCallBackInterface callBack) {
		this.context = context;
		this.url = url;
		this.param = param;
		this.showDialog = showDialog;
		this.callBack = callBack;
		this.relativeLife = relativeLife;
		this.isNormal = isNormal;

		header.put("versionName", GloableConfig.AppVersionName);
		header.put("versionCode", GloableConfig.AppVersionCode + "");
		header.put("packageInfo", GloableConfig.AppPackageName);
		header.put("platform", "Android");
	}

	/**
	 * Replaces the shared queue; executeRequest calls this only when the queue is still null.
	 */
	public static void initNoHttp() {
		requestQueue = NoHttp.newRequestQueue(40);
	}

	/**
	 * Old credential entries are removed first so a previous pass cannot leak into this one; for
	 * example, after a refresh the password would otherwise be sent alongside the new token. With
	 * no stored token, or while requestToken is set, it sends username and password; otherwise it
	 * sends username and token.
	 */
	private void initPrivateHeader() {
		if (!isNormal) {
			header.remove("username");
			header.remove("token");
			header.remove("password");
			if (UserManager.getInstance().getToken() == null || requestToken) {
				// 请求 token
				header.put("username", UserManager.getInstance().getUser()
						.getTelMobile());
				header.put("password",
						UserManager.getInstance().getUser().getPassword());

			} else {
				header.put("username", UserManager.getInstance().getUser()
						.getTelMobile());
				header.put("token", UserManager.getInstance().getToken());
			}
		}
	}

	/**
	 * 日志用的请求头副本，去掉 token 和 password
	 */
	private Map<String, String> headerForLog() {
		// Copies the map so that removing the secret entries for logging leaves the headers
		// actually sent untouched.
		Map<String, String> logHeader = new HashMap<String, String>(header);
		logHeader.remove("token");
		logHeader.remove("password");
		return logHeader;
	}

	/**
	 * Builds one request from the current fields and queues it; every call makes a fresh Request,
	 * so resending after a token refresh picks up the new headers.
	 */
	private void init(final boolean isRetry) {
		initPrivateHeader();

		request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
		request.setAccept("application/json");
		// Clears the library's header entries so that the request carries exactly the entries of
		// the map.
		request.removeAllHeader();
		for (String key : header.keySet()) {
			request.addHeader(key, header.get(key));
		}

		/**
		 * 版本号为340时，除以下地址外，请求参数中的hospitalId统一替换
		 * */
		List<String> noChangeUrlList = new ArrayList<String>();
		noChangeUrlList.add(Urls.QUERY_HOSPITAL_POST_URL);
		noChangeUrlList.add(Urls.GET_HOSPITAL_IMAGELIST_URL);

		noChangeUrlList.add(Urls.DEPARTMENT_INTRO_INIT_PAGE);
		noChangeUrlList.add(Urls.GET_DEPARTMENT_INTRO);

		noChangeUrlList.add(Urls.FLOOR_GUIDE_INIT_PAGE);
		noChangeUrlList.add(Urls.FLOOR_GUIDE_FLOOR);
		noChangeUrlList.add(Urls.FLOOR_GUIDE_SEARCH);

		noChangeUrlList.add(Urls.ATTENDANCE_GUIDE_URL);

		noChangeUrlList.add(Urls.ANNOUNCEMENTS_LIST_URL);
		noChangeUrlList.add(Urls.ANNOUNCEMENTS_DETAIL_URL);
		noChangeUrlList.add(Urls.DOCTOR_LIST_URL);

		// When the version code equals 340 and the URL is not in the list above, an existing
		// hospitalId is overwritten with a fixed value; params without that key are not changed.
		// param is modified in place, so the caller's object keeps the new value.
		if(GloableConfig.AppVersionCode==340 && !noChangeUrlList.contains(url) && param.has("hospitalId")){
			try {
				param.put("hospitalId","350101");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		request.setDefineRequestBodyForJson(param);
		request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
		request.setConnectTimeout(45000);
		request.setReadTimeout(45000);
		// 对所有的请求统一设置重试机制
		request.setRetryCount(0);
		// 设置关联的锚
		if (relativeLife) {
			request.setCancelSign(context.getPageTag());
		}
		LoggorUtil.v("[开始]NoHttp" + context.getPageTag(), url + " "
				+ param.toString() + headerForLog());

		// Each request gets its own listener, so the what value of 0 never has to tell requests
		// apart.
		requestQueue.add(0, request,
				new OnResponseListener<JSONObject>() {
					@Override
					public void onStart(int what) {
						// Token-fetch passes show no dialog; the original request that follows
						// shows its own.
						if (relativeLife && showDialog && !requestToken) {
							context.showLoadDialog();
						}
					}

					@Override
					public void onSucceed(int what,
							Response<JSONObject> result) {
						// 响应的结果对象 ，请求成功拿到的数据
						JSONObject response = result.get();
						LoggorUtil.v("[结束]NoHttp（" + result.getNetworkMillis()
								/ 1000 + "秒)" + context.getPageTag(), url + " "
								+ param.toString() + headerForLog() + "");
						LoggorUtil.i("-->NoHttp[结果]", result.get().toString());
						try {
							// 成功返回值
							if (response.has(responseSuccess)
									&& responseSuccessCode.equals(""
											+ response
													.getBoolean(responseSuccess))) {

								// A successful token-fetch pass stores the token and reruns with
								// the same isRetry; because requestToken is now false,
								// initPrivateHeader sends the token.
								if (requestToken) {
									requestToken = false;
									// 获取token;
									String token = response.getString("token");
									UserManager.getInstance().setToken(token);

									// 重新执行请求
									executeRequest(isRetry);

								} else {
									if (callBack != null) {
										callBack.success(response);
										callBack.complementRequest(true);
									}
									// A retried request reduces the page's outstanding retry count
									// once it finishes.
									if (isRetry) {
										context.dequeRequestCount();
									}
									if (relativeLife && showDialog && !isRetry
											&& !requestToken) {
										context.hideLoadDialog();
									}
								}

							}
							// 失败返回值
							else {

								// Normal requests report the server message, or a default text,
								// and hand this factory to the page through addRequest so that it
								// can be sent again.
								if (isNormal) {
									if (callBack != null) {
										context.addRequest(NoHttpRequestFactory.this);
										callBack.failed(response
												.has("message") ? response
												.getString("message") : "数据异常");
										callBack.complementRequest(false);
										if (isRetry) {
											context.dequeRequestCount();
										}
										if (relativeLife && showDialog
												&& !isRetry && !requestToken) {
											context.hideLoadDialog();
										}
									}
								} else {
									// 获取token失败
									if (requestToken) {
										// A failed token fetch deletes the saved password and
										// returns to the login page unless it is already showing;
										// the callback is not told.
										SharedPreferencesUtil
												.delete(SPKey.USER_PWD);
										// 登录信息失效，隐藏加载框
										context.hideLoadDialog();
										// 当前已是登录页面则不跳转
										if (!(AFWAppManager
												.getAppManager()
												.currentActivity() instanceof LoginActivity)) {
											// 回到登录页面
											cancleByTag(context);
											IntentUtil
													.startActivityWithFinishAndTop(
															(Activity) context,
															LoginActivity.class,
															null);
										}
									}
									// 直接请求token,删除token，并且设置状态
									else {
										if (response.has("errorCode")) {
											{
												String errorCode = response
														.get("errorCode")
														.toString();
												// Error "102" drops the token and resends in
												// token-fetch mode; if that succeeds, this same
												// request then runs a third time with the new token.
												if ("102".equals(errorCode)) {
													UserManager
															.getInstance()
															.backToken(null);
													requestToken = true;
													// 再次执行该请求
													executeRequest(isRetry);
												}
												// 其他错误，直接把错误信息提示给用户
												else {
													context.addRequest(NoHttpRequestFactory.this);
													callBack.failed(response
															.has("message") ? response
															.getString("message")
															: "数据异常");
													callBack.complementRequest(false);
													if (isRetry) {
														context.dequeRequestCount();
													}
													if (relativeLife
															&& showDialog
															&& !isRetry
															&& !requestToken) {
														context.hideLoadDialog();
													}
												}
											}
										} else {
											context.addRequest(NoHttpRequestFactory.this);
											callBack.failed(response
													.has("message") ? response
													.getString("message") : "数据异常");
											callBack.complementRequest(false);
											if (isRetry) {
												context.dequeRequestCount();
											}
											if (relativeLife && showDialog
													&& !isRetry
													&& !requestToken) {
												context.hideLoadDialog();
											}
										}
									}
								}
							}
						} catch (Exception e) {
							// Any exception while reading the reply, including one thrown from the
							// callback, is reported as a data-format failure.
							e.printStackTrace();
							if (callBack != null) {
								context.addRequest(NoHttpRequestFactory.this);
								callBack.failed("数据格式异常");
								callBack.complementRequest(false);
							}
							if (relativeLife && showDialog && !isRetry
									&& !requestToken) {
								context.hideLoadDialog();
							}

						}

					}

					/**
					 * 请求失败。
					 * 
					 * @param what
					 *            当多个请求共用同一个{@link OnResponseListener}时，用来区别请求。
					 * @param url
					 *            请求失败的url。
					 * @param tag
					 *            和请求绑定的标签。
					 * @param exception
					 *            异常对象。
					 * @param responseCode
					 *            服务器响应码，如果没有将为0。
					 * @param networkMillis
					 *            请求总共花费的时间，单位：毫秒。
					 */
					@Override
					public void onFailed(int what, String url, Object tag,
							Exception exception, int responseCode,
							long networkMillis) {

						// The exception's localized message is used when there is one; otherwise a
						// fixed service-error text is used.
						String message = "服务异常";
						if (exception != null
								&& exception.getLocalizedMessage() != null) {
							message = exception.getLocalizedMessage();
						}

						LoggorUtil.i("[结束]NoHttp（" + networkMillis / 1000
								+ "秒）请求错误 返回_" + context.getPageTag(), message);

						if (isRetry) {
							context.dequeRequestCount();
						}
						if (exception != null) {
							if (callBack != null) {
								context.addRequest(NoHttpRequestFactory.this);
								callBack.error(message);
								callBack.complementRequest(false);
							}
						} else {
							if (callBack != null) {
								context.addRequest(NoHttpRequestFactory.this);
								callBack.error("服务异常");
								callBack.complementRequest(false);
							}
						}
						if (relativeLife && showDialog && !isRetry
								&& !requestToken) {
							context.hideLoadDialog();
						}
					}

					@Override
					public void onFinish(int what) {
					}
				});
		requestQueue.start();
	}

	@Override
	public void executeRequest(final boolean isRetry) {
		// Asset paths never reach the network: after 750 ms, the file named by the URL is read and
		// judged with the same success key and code. `new Handler()` binds to the calling thread's
		// Looper, so this must be called from a Looper thread.
		if (url.startsWith("/assets")) {
			LoggorUtil.i("NoHttp请求" + context.getPageTag(), url + param + headerForLog());
			if (relativeLife && showDialog) {
				context.showLoadDialog();
			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					String content = AssetsFileUtil.readAssetFileContent(
							context.getContext(), url);
					// A missing or unreadable file gives null and is reported through error rather
					// than failed.
					if (content != null) {
						JSONObject response;
						try {
							response = new JSONObject(content);

							if (response.has(responseSuccess)
									&& responseSuccessCode
											.equals(response
													.getString(responseSuccess))) {
								if (callBack != null) {
									callBack.success(response);
									callBack.complementRequest(true);
								}
							} else {
								if (callBack != null) {
									context.addRequest(NoHttpRequestFactory.this);
									callBack.failed(response.has("message") ? response
											.getString("message") : "数据异常");
									callBack.complementRequest(false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.failed("数据格式有问题");
							callBack.complementRequest(false);
						}

					} else {
						callBack.error("找不到数据");
						callBack.complementRequest(false);
					}
					if (relativeLife && showDialog) {
						context.hideLoadDialog();
					}
				}
			}, 750);
		} else {
			// Creates the shared queue on first use, so callers do not need to call initNoHttp
			// themselves.
			if (requestQueue == null) {
				initNoHttp();
			}
			init(isRetry);
		}

	}

	/**
	 * Cancels every queued request tagged with this page's tag; does nothing if the queue was
	 * never created.
	 */
	public static void cancleByTag(BaseInterface context) {
		if (requestQueue != null) {
			requestQueue.cancelBySign(context.getPageTag());
		}
	}

	@Override
	public void setRelativeLife(boolean relativeLife) {
		this.relativeLife = relativeLife;

	}

	public String getResponseSuccess() {
		return responseSuccess;
	}

	/**
	 * Changes which reply key is checked for success, for replies handled after the call.
	 */
	@Override
	public void setResponseSuccess(String responseSuccess) {
		this.responseSuccess = responseSuccess;
	}

	public String getResponseSuccessCode() {
		return responseSuccessCode;
	}

	/**
	 * Changes the text the success value must equal.
	 */
	@Override
	public void setResponseSuccessCode(String responseSuccessCode) {
		this.responseSuccessCode = responseSuccessCode;
	}

}
