// Stand-in for Alipay's demo helper AuthResult (not served): reads an authorisation result
// string. getResultStatus() is the status, getResult() the result part, getResultCode() its
// result_code and getAuthCode() its auth_code.
package com.alipay.android.utils;

import java.util.HashMap;
import java.util.Map;

public class AuthResult {

    private final String resultStatus;
    private final String result;
    private final Map<String, String> resultFields = new HashMap<>();

    public AuthResult(String rawResult) {
        Map<String, String> fields = PayResult.fields(rawResult);
        resultStatus = fields.get("resultStatus");
        result = fields.get("result");
        if (result != null) {
            for (String pair : result.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    resultFields.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultFields.get("result_code");
    }

    public String getAuthCode() {
        return resultFields.get("auth_code");
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }
}
