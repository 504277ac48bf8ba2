/*
 * Sends one POST to a URL through NoHttpRequestFactory's shared queue and passes the raw reply
 * text to the callback. On failure, that same callback method receives the error message instead.
 * The loading dialog is shown on start and hidden on finish, whichever way the request ends. The
 * shared queue must already exist, because this class never creates it.
 */
package com.fenbetor.palmhospital.interfaces.impl;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.view.base.BaseInterface;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class NoHttpStringRequestFactory{

	public static void request(final BaseInterface context,final String url,
							   final CallBackInterface<String> callBack) {
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
		request.setAccept("application/json");
		request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
		// Uses 15 s timeouts and one library retry, unlike the 45 s timeouts and zero retries of
		// the JSON factory.
		request.setConnectTimeout(15000);
		request.setReadTimeout(15000);
		// 对所有的请求统一设置重试机制
		request.setRetryCount(1);
		// 设置关联的锚
		request.setCancelSign(context.getPageTag());
		LoggorUtil.v("[开始]NoHttp" + context.getPageTag(), url);

		NoHttpRequestFactory.requestQueue.add(0,request,new OnResponseListener() {
			@Override
			public void onStart(int what) {
				context.showLoadDialog();
			}

			@Override
			public void onSucceed(int what, Response response) {
				LoggorUtil.v("[结束]NoHttp（" + response.getNetworkMillis()
						/ 1000 + "秒)" + context.getPageTag(), url + " ");
				LoggorUtil.i("-->NoHttp[结果]", response.get().toString());
				// Success passes the body text as it arrived; the caller parses it.
				callBack.callBack(response.get().toString());
			}

			@Override
			public void onFailed(int what, String url, Object tag,
								 Exception exception, int responseCode,
								 long networkMillis) {
				String message = "服务异常";
				if (exception != null
						&& exception.getLocalizedMessage() != null) {
					message = exception.getLocalizedMessage();
				}

				LoggorUtil.i("[结束]NoHttp（" + networkMillis / 1000
						+ "秒）请求错误 返回_" + context.getPageTag(), message);
				callBack.callBack(message);
			}

			@Override
			public void onFinish(int what) {
				// Runs after either outcome, so the dialog opened in onStart is always closed
				// here.
				context.hideLoadDialog();
			}
		});

		NoHttpRequestFactory.requestQueue.start();
	}

}
