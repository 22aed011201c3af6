package com.cs090.agent.alipay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，解析 PayTask.pay() 返回的 "resultStatus={9000};result={...};memo={...}"
 */
public class PayResult {

    /** key={value}，value 一直取到后面紧跟 ";key={" 或字符串末尾的 "}"（value 里可能含 ; 和 }） */
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        Matcher matcher = FIELD.matcher(rawResult);
        while (matcher.find()) {
            String key = matcher.group(1);
            if ("resultStatus".equals(key)) {
                resultStatus = matcher.group(2);
            } else if ("result".equals(key)) {
                result = matcher.group(2);
            }
        }
    }

    /** 状态码："9000" 成功，"8000" 处理中，其它为失败；无法解析时为 null */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
