// Stand-in for Alipay's demo helper PayResult (not served): reads the resultStatus, memo and
// result fields out of a "key={value};key={value}" result string. a() is the status.
package com.alipay.android.utils;

import java.util.HashMap;
import java.util.Map;

public class PayResult {

    private final String resultStatus;

    public PayResult(String rawResult) {
        resultStatus = fields(rawResult).get("resultStatus");
    }

    static Map<String, String> fields(String rawResult) {
        Map<String, String> fields = new HashMap<>();
        if (rawResult != null) {
            for (String part : rawResult.split(";")) {
                int open = part.indexOf("={");
                if (open > 0 && part.endsWith("}")) {
                    fields.put(part.substring(0, open), part.substring(open + 2, part.length() - 1));
                }
            }
        }
        return fields;
    }

    public String a() {
        return resultStatus;
    }
}
