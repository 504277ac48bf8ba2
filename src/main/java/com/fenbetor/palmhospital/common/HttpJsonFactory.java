/*
 * Thin static front over NoHttpRequestFactory. Callers receive a RequestFactory and run it through
 * executeRequest, and they can cancel every request tagged with a given page. Because the concrete
 * class is named only here, screens depend on the RequestFactory interface alone.
 */
package com.fenbetor.palmhospital.common;

import com.fenbetor.common.interfaces.HttpJsonCallBackInterface;
import com.fenbetor.palmhospital.interfaces.RequestFactory;
import com.fenbetor.palmhospital.interfaces.impl.NoHttpRequestFactory;
import com.fenbetor.palmhospital.view.base.BaseInterface;

import org.json.JSONObject;

/**
 * 创建与取消 JSON 请求
 */
public class HttpJsonFactory {

    /**
     * 创建（未执行的）POST JSON 请求，参数同 NoHttpRequestFactory 的构造
     */
    public static RequestFactory getRequestFactory(BaseInterface context, String url, JSONObject param,
            boolean isNormal, boolean showDialog, boolean relativeLife, HttpJsonCallBackInterface callBack) {
        return new NoHttpRequestFactory(context, url, param, isNormal, showDialog, relativeLife, callBack);
    }

    /**
     * 取消该页面发出的全部请求
     */
    public static void cancleRequest(BaseInterface context) {
        NoHttpRequestFactory.cancleByTag(context);
    }
}
