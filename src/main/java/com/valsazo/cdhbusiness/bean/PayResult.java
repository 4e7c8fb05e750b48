package com.valsazo.cdhbusiness.bean;

import java.util.Map;

/**
 * @Decription: 支付宝支付结果
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Copies the three values out of the map once. A key missing from the map leaves its field
     * null, and memo is kept but has no getter.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
