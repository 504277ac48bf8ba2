package com.fenbetor.palmhospital.bean;

/**
 * The result string of Alipay's PayTask.pay, "resultStatus={9000};memo={...};result={...}", split
 * into its parts. A value may itself hold ";" or braces: a part ends only where ";" is followed by
 * the next key.
 */
public class AliPayResult {

    //"9000" 支付成功，"8000" 处理中，"6001" 用户取消
    private String resultStatus;
    private String result;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";(?=(resultStatus|memo|result)=\\{)")) {
            int start = part.indexOf("={");
            int end = part.lastIndexOf("}");
            if (start < 0 || end < start + 2) {
                continue;
            }
            String key = part.substring(0, start);
            String value = part.substring(start + 2, end);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
