// Stand-in for Alipay's demo helper AuthResult (not served): reads an authorisation result
// string. a() is the status, b() the result part, c() its result_code and d() its auth_code.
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

    public String a() {
        return resultStatus;
    }

    public String b() {
        return result;
    }

    public String c() {
        return resultFields.get("result_code");
    }

    public String d() {
        return resultFields.get("auth_code");
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }
}
