/*
 * Builds web addresses for the app's help, rule and payment pages by appending fixed paths to the
 * normal domain held by the AppConfig of the LormeVio instance. The constant fields append their
 * path once, at class load. The methods call getBaseUrl() on every call and insert their argument
 * through String.format or plain concatenation. The recharge and callback addresses do not use
 * that domain.
 */
package com.lormevio.utils;

import com.lormevio.lottery.LormeVio;

/**
 * These constants are built once, when the class loads, from the domain returned at that moment. A
 * later change of the normal domain reaches only the methods below, which call getBaseUrl() on
 * every call. LormeVio.getInstance() must be ready before this class is first touched.
 */
public class UrlConfig {

    /**
     * Each lottery rule page lives under /mbhtml/lotteryrules/. Every path in this class starts
     * with a slash, so a domain that ends in one yields a doubled slash.
     */
    public final static String fucai3dRuleUrl = getBaseUrl() + "/mbhtml/lotteryrules/fucai3d_rule.html";

    public final static String jczqRulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/jczq_rules.html";

    public final static String jclqRulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/jclq_rules.html";

    public final static String ssqRulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/ssq.html";

    public final static String dltRulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/dlt.html";

    public final static String r9RulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/r9.html";

    public final static String sfcRulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/sfc.html";

    public final static String p3RulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/p3_rule.html";

    public final static String p5RulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/p5.html";

    public final static String qlcRulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/qlc.html";

    public final static String qxcRulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/qxc.html";

    public final static String sscRulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/ssc.html";

    public final static String jxsscRulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/jxssc.html";

    public final static String bjdcRulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/bjdc_rules.html";

    public final static String rules11x5Url = getBaseUrl() + "/mbhtml/lotteryrules/11x5.html";

    public final static String rules11ydjUrl = getBaseUrl() + "/mbhtml/lotteryrules/11ydj.html";

    public final static String sh11x5RulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/sh11x5.html";

    public final static String gd11x5RulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/gd11x5.html";

    public final static String xin11x5RulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/xin11x5.html";

    public final static String ahk3RulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/ahk3.html";

    public final static String xink3RulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/xink3.html";

    public final static String jsk3RulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/jsk3.html";

    public final static String nmk3RulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/nmk3.html";

    public final static String sfggRulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/sfgg.html";

    public final static String pk3RulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/pk3.html";

    public final static String yczsRulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/yczs.html";

    public final static String hmgzRulesUrl = getBaseUrl() + "/mbhtml/lotteryrules/hmgz.html";

    public final static String userAgreementUrl = getBaseUrl() + "/app/doc/register_helper/yhysxy.html";

    public final static String registerHelperHlUrl = getBaseUrl() + "/app/doc/register_helper/register_helper_hl.html";
    public final static String registerHelperDfwUrl = getBaseUrl() + "/app/doc/register_helper/register_helper_dfw.html";

    public final static String lhwUserAgreementUrl = getBaseUrl() + "/app/doc/register_helper/lhw_yhxy.html";
    public final static String hbHelpUrl = getBaseUrl() + "/app/doc/hb_help.html";

    public final static String jifenHelperUrl = getBaseUrl() + "/app/doc/jifen_helper.html";
    public final static String kbGuideUrl = getBaseUrl() + "/app/android/kb/gz.html";
    public final static String bankUrl = getBaseUrl() + "/bank/bank.html";

    public final static String tkRuleUrl = getBaseUrl() + "/app/doc/tk_rule.html";

    public final static String llzfUrl = getBaseUrl() + "/mbhtml/huodong/instration/llzf.html";

    public final static String zfbTransferHelpUrl = getBaseUrl() + "/app/doc/zfb_zhuanzhang_help.html";

    public final static String czxyUrl = getBaseUrl() + "/app/doc/czxy.html";
    public final static String weixinQrcodeUrl = getBaseUrl() + "/app/doc/weixin_qrcode/index.html";

    public final static String zqzlkUrl = getBaseUrl() + "/zqzlk/index.html";

    /**
     * Builds the same string as bankUrl. Both are fixed at class load.
     */
    public final static String SUPPORT_BANK_URL = getBaseUrl() + "/bank/bank.html";

    public final static String ALLOT_MONEY_RULE_URL = getBaseUrl() + "/app/doc/ttfq/rule.html";

    /**
     * Not final and not derived from the domain; getSourceUrl reads whatever value it holds at
     * call time.
     */
    public static String rechargeBaseUrl = "http://mobile.recharge.com";

    public static String getBaseUrl() {
        // AppConfig.getInstance is looked up on every call, so the result follows whatever normal
        // domain that config holds at that moment.
        AppConfig baseAc = AppConfig.getInstance(LormeVio.getInstance());
        return (baseAc.getNormalDomain());
    }

    public static String getPathConfigUrl(String uid) {
        // The domain and Math.random() are joined into the format string before formatting, so a
        // '%' in the domain would be read as a format specifier. For uid "42", the result ends in
        // "/pathConfig_42.xml?rn=" followed by a random double such as 0.318…, which differs on
        // each call.
        return String
                .format(getBaseUrl() + "/app/updateContent/pathConfig/pathConfig_%s.xml?rn=" + Math.random(),
                        uid);
    }

    public static String getKbUrl(String arg) {
        // The argument follows '#', so it lands in the URL fragment, which is not sent in the HTTP
        // request. It is inserted without encoding.
        return String
                .format(getBaseUrl() + "/app/android/kb/kb.html#%s", arg);
    }

    public static String getViewPathUrl(String hid) {
        // Everything after "/#" is fragment, so hid ends up inside the fragment text
        // "type=url&p=user/viewpath.html?hid=…" rather than in a real query string.
        return String.format(getBaseUrl() + "/#type=url&p=user/viewpath.html?hid=%s", hid);
    }

    public static String getSdjcDetailsUrl(String lotteryCode) {
        return String.format(getBaseUrl() + "/sdjc/details.html?loc=%s", lotteryCode);
    }

    public static String getSdjcBuyUrl(String lotteryCode) {
        // The argument becomes the hid query value without encoding; for example, "123" gives
        // "/sdjc/buy.html?hid=123".
        return String.format(getBaseUrl() + "/sdjc/buy.html?hid=%s", lotteryCode);
    }

    public static String getSourceUrl(String source) {
        // Plain concatenation appends source unencoded after "?source=", so "app" yields the
        // recharge base followed by "?source=app".
        return rechargeBaseUrl + "?source=" + source;
    }

    public static String getCallbackUrl() {
        // A fixed absolute address, independent of both the normal domain and rechargeBaseUrl.
        return "https://mcashier.95516.com/mobile/callback.action";
    }

}
