/*
 * Callback contract for JSON requests, split into server success, server-side failure and network
 * error, plus a final completion call.
 */
package com.fenbetor.common.interfaces;

import org.json.JSONObject;

/**
 * JSON 请求的回调。success：服务端答 success=true；failed：服务端答失败或数据无法解析；
 * error：网络或服务异常。每个请求最后都调用 complementRequest，参数为是否成功。
 */
public interface HttpJsonCallBackInterface {
    void success(JSONObject response);

    void error(String msg);

    void failed(String msg);

    void complementRequest(boolean finish);
}
