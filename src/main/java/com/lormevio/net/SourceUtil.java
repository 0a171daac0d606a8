package com.lormevio.net;

import com.lormevio.lottery.LormeVio;
import com.lormevio.utils.AppConfig;

/**
 * Where a football match's odds file lies: /qtjsbf/jc/&lt;type&gt;data/&lt;itemId&gt;.&lt;ext&gt; for
 * jingcai matches, the same under /qtjsbf/bd/ for beidan ones.
 */
public class SourceUtil {

    public static String buildOddsUrl(String type, String itemId, String ext) {
        return build("jc", type, itemId, ext);
    }

    public static String buildAlternateOddsUrl(String type, String itemId, String ext) {
        return build("bd", type, itemId, ext);
    }

    private static String build(String lottery, String type, String itemId, String ext) {
        return AppConfig.getInstance(LormeVio.getInstance()).getNormalDomain()
                + "/qtjsbf/" + lottery + "/" + type + "data/" + itemId + "." + ext;
    }
}
