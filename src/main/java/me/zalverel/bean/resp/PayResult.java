/*
 * Wraps the key-value map returned by a synchronous Alipay payment call and keeps only the
 * "resultStatus" and "result" entries as read-only strings.
 */
package me.zalverel.bean.resp;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付的同步返回结果
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * Scans every key and copies only the two known ones; other keys are ignored and a missing key
     * leaves its field null, so an empty map yields two nulls. The map itself must not be null,
     * because keySet() is called on it at once.
     */
    public PayResult(Map<String, String> rawResult) {
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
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
