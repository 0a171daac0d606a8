/*
 * Fetches one order's detail by posting its hid, then turns the XML reply into two results for the
 * handler: a GodDetailBundle (order, author and summary data plus a full flag) as message 168, and
 * a ShendanDetailInfo (title, match rows, progress) as 170. A retcode other than "0" sends 107
 * with retdesc instead. During parsing, match rows, odds rows and the pass type are collected for
 * buildMatchList, which posts the matches and their option strings as a FootballData event. The
 * fields averageMoney, discountMoney and source are filled inside parseBody and read after its
 * loop and in buildMatchList.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.common.eventbus.EventBusHelper;
import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.data.OptionData;
import com.lormevio.data.OrderTitleInfo;
import com.lormevio.data.StateProgressData;
import com.lormevio.lottery.football.FootballData;
import com.lormevio.lottery.shendan.data.GodDetailBundle;
import com.lormevio.lottery.shendan.data.GodOrderDetailPersonInfo;
import com.lormevio.lottery.shendan.data.GodOrderSummary;
import com.lormevio.lottery.shendan.data.GodPersonInfo;
import com.lormevio.lottery.shendan.data.ShendanDetailInfo;
import com.lormevio.lottery.shendan.data.SpValueData;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.LotteryOptionUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderDetailRunnable extends BaseErrorRunnable {
    /**
     * Order id sent as the "hid" form field; set once by the constructor.
     */
    private String hid;
    /**
     * From itemdetail's averageMoney; compared with discountMoney when the full flag is set.
     */
    private String averageMoney;
    /**
     * From itemdetail's yhMoney; used for the full flag and passed on in the FootballData event.
     */
    private String discountMoney;
    /**
     * From the rows tag's source; only "6", "7" and "14" can lead to a full flag of true.
     */
    private String source;

    /**
     * The single params string is taken as the order id.
     */
    public OrderDetailRunnable(Context context, Handler handler, String servicePath, String params) {
        super(context, handler, servicePath);
        hid = params;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        ArrayList<BasicNameValuePair> params = getParams();
        params.add(new BasicNameValuePair("hid", hid));
        Logger2.debug("GodOrderDetailRunnable", params.toString());
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser xmlParse, String retcode, String retdesc)
            throws XmlPullParserException, IOException {
        // The base parse runs first, and the loop below starts from whatever event the parser is
        // at afterwards.
        super.parseBody(xmlParse, retcode, retdesc);
        int eventType = xmlParse.getEventType();
        // Any retcode other than exactly "0", null included, sends 107 and skips all parsing.
        if (!"0".equals(retcode)) {
            Message msg = Message.obtain();
            msg.what = 107;
            msg.obj = retdesc;
            getHandler().sendMessage(msg);
        } else {
            boolean isStart = false;//判断是否开始解析<matchs>
            boolean isEnd = false;//遇到<detail>之前为true，之后的row为落选项
            // Set from godDetail's isOwner; only a case-insensitive "true" makes it true, and true
            // skips buildMatchList and forces the full flag to false.
            boolean isOwner = false;
            // Raw gg from the detail tag, e.g. "2*1,3*1"; handed unchanged to buildMatchList,
            // which reads the number before each "*".
            String gratage = "";
            // Display form of gratage, used as the description of each option collected after
            // detail.
            String matchGG = "";
            // From itemdetail's gameid; picks the option-string layout in buildMatchList.
            String gameId = "";


            /**
             * 整个数据解析成以下几个大类 进行加载
             */
            GodDetailBundle bundle = new GodDetailBundle();
            GodOrderSummary summary = new GodOrderSummary();
            // Stays null until a spvalue tag arrives; while null, buildMatchList posts nothing.
            ArrayList<SpValueData> data = null;
            ShendanDetailInfo detail = new ShendanDetailInfo();
            GodOrderDetailPersonInfo detailPersonInfo = new GodOrderDetailPersonInfo();
            GodPersonInfo personInfo = new GodPersonInfo();
            OrderTitleInfo titleInfo = new OrderTitleInfo();
            // Index 0 always holds the header row built below, so real match rows start at 1.
            ArrayList<DingDanFBDetailInfo> details = new ArrayList<DingDanFBDetailInfo>();
            DingDanFBDetailInfo title = new DingDanFBDetailInfo();
            ArrayList<OptionData> options = new ArrayList<OptionData>();

            title.setMname("编号");
            title.setCode("主队vs客队/投注");
            title.setMgn("赛事情况");
            details.add(0, title);
            detail.setFbDetailInfos(details);
            // Holds the rows tag's showCode; stays null without a rows tag, which
            // Boolean.parseBoolean reads as false.
            String showRedWonder = null;
            // 1 is XmlPullParser.END_DOCUMENT, so the loop walks every remaining event; only
            // START_TAG events are acted on, and all others just advance.
            while (1 != eventType) {
                String tag = xmlParse.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        // averageMoney and yhMoney are also stored in fields so the full flag can
                        // be decided after the loop.
                        if ("itemdetail".equals(tag)) {
                            gameId = xmlParse.getAttributeValue(null, "gameid");

                            detailPersonInfo.setGid(gameId);
                            detailPersonInfo.setHid(xmlParse.getAttributeValue(null, "projid"));
                            detailPersonInfo.setWrate(xmlParse.getAttributeValue(null, "wrate"));
                            detailPersonInfo.setEndtime(xmlParse.getAttributeValue(null, "endtime"));
                            detailPersonInfo.setTmoney(xmlParse.getAttributeValue(null, "tmoney"));
                            averageMoney = xmlParse.getAttributeValue(null, "averageMoney");
                            detailPersonInfo.setAverageMoney(averageMoney);
                            discountMoney = xmlParse.getAttributeValue(null, "yhMoney");
                            detailPersonInfo.setRemark(discountMoney);
                            detailPersonInfo.setUserNum(xmlParse.getAttributeValue(null, "userNum"));
                            detailPersonInfo.setProjState(xmlParse.getAttributeValue(null, "projState"));
                            detailPersonInfo.setLastBuyTime(xmlParse.getAttributeValue(null, "limitMoney"));
                            detailPersonInfo.setWinRate(xmlParse.getAttributeValue(null, "progress"));
                            detailPersonInfo.setBonusMoney(xmlParse.getAttributeValue(null, "finish"));
                            bundle.setOrderPersonInfo(detailPersonInfo);
                        } else if ("godDetail".equals(tag)) {
                            // All profile and statistics values are kept as the raw attribute
                            // strings.
                            personInfo.setHeaderUrl(xmlParse.getAttributeValue(null, "newimgUrl"));
                            personInfo.setUserName(xmlParse.getAttributeValue(null, "realUid"));
                            personInfo.setDisplayName(xmlParse.getAttributeValue(null, "nickid"));
                            personInfo.setTimeFrame(xmlParse.getAttributeValue(null, "uptype"));
                            personInfo.setRanking(xmlParse.getAttributeValue(null, "rank"));
                            personInfo.setShareNum(xmlParse.getAttributeValue(null, "allnum"));
                            personInfo.setHitNum(xmlParse.getAttributeValue(null, "rednum"));
                            personInfo.setHitRate(xmlParse.getAttributeValue(null, "shootrate"));
                            personInfo.setReturnRate(xmlParse.getAttributeValue(null, "returnrate"));
                            personInfo.setTotalBetting(xmlParse.getAttributeValue(null, "buymoney"));
                            personInfo.setTotalWinning(xmlParse.getAttributeValue(null, "winmoney"));
                            personInfo.setRankPercent(xmlParse.getAttributeValue(null, "winrate"));
                            personInfo.setIsGod(xmlParse.getAttributeValue(null, "isGod"));
                            // Kept both as the raw string on personInfo and as the boolean that
                            // gates buildMatchList and the full flag.
                            String owner = xmlParse.getAttributeValue(null, "isOwner");
                            isOwner = Boolean.parseBoolean(owner);
                            personInfo.setIsOwner(owner);
                            personInfo.setWinMoney30(xmlParse.getAttributeValue(null, "winmoney30"));
                            personInfo.setFollowNum(xmlParse.getAttributeValue(null, "follownum30"));
                            personInfo.setFollowMoney(xmlParse.getAttributeValue(null, "followmoney30"));
                            // 连红：combo
                            personInfo.setSerialRed(xmlParse.getAttributeValue(null, "combo"));
                            // 最近七天命中率：shootrate7
                            personInfo.setHitRate7(xmlParse.getAttributeValue(null, "shootrate7"));
                            // 最近15天命中率：shootrate15
                            personInfo.setHitRate15(xmlParse.getAttributeValue(null, "shootrate15"));
                            // 最近30天命中率：shootrate30
                            personInfo.setHitRate30(xmlParse.getAttributeValue(null, "shootrate30"));
                            // 最近7天回报率：returnrate7
                            personInfo.setReturnRate7(xmlParse.getAttributeValue(null, "returnrate7"));
                            // 最近15天回报率：returnrate15
                            personInfo.setReturnRate15(xmlParse.getAttributeValue(null, "returnrate15"));
                            // 最近30天回报率：returnrate30
                            personInfo.setReturnRate30(xmlParse.getAttributeValue(null, "returnrate30"));
                            personInfo.setShowData(xmlParse.getAttributeValue(null, "showData"));

                            bundle.setPersonInfo(personInfo);
                        } else if ("result".equals(tag)) {
                            // flag, bonus, followBonus and reward each feed two summary setters.
                            summary.setOrderId(xmlParse.getAttributeValue(null, "flag"));
                            summary.setUserId(xmlParse.getAttributeValue(null, "bonus"));
                            summary.setAmount(xmlParse.getAttributeValue(null, "followBonus"));
                            summary.setStatus(xmlParse.getAttributeValue(null, "reward"));
                            summary.setWinState(xmlParse.getAttributeValue(null, "flag"));
                            summary.setGodBonus(xmlParse.getAttributeValue(null, "bonus"));
                            summary.setFollowBonus(xmlParse.getAttributeValue(null, "followBonus"));
                            summary.setRewardMoney(xmlParse.getAttributeValue(null, "reward"));
                            bundle.setOrderSummary(summary);
                        } else if ("rows".equals(tag)) {
                            // showCode also gates buildMatchList and the full flag after the loop;
                            // only "true" in any case blocks them.
                            showRedWonder = xmlParse.getAttributeValue(null, "showCode");
                            titleInfo.setShowCode(showRedWonder);
                            titleInfo.setCast(xmlParse.getAttributeValue(null, "cast"));
                            titleInfo.setState(xmlParse.getAttributeValue(null, "istate"));

                            titleInfo.setTotalBei(xmlParse.getAttributeValue(null, "mulity"));

                            titleInfo.setTotalMoney(xmlParse.getAttributeValue(null, "tmoney"));

                            titleInfo.setRMoney(xmlParse.getAttributeValue(null, "rmoney"));
                            titleInfo.setTax(xmlParse.getAttributeValue(null, "tax"));
                            titleInfo.setAward(xmlParse.getAttributeValue(null, "award"));
                            // 使用红包多少钱
                            titleInfo.setHongbaoMoney(xmlParse.getAttributeValue(null, "rpmoney"));
                            titleInfo.setBuyDate(xmlParse.getAttributeValue(null, "btime"));
                            titleInfo.setMoneyRange(xmlParse.getAttributeValue(null, "imoneyrange"));
                            source = xmlParse.getAttributeValue(null, "source");
                            titleInfo.setSource(source);
                            titleInfo.setGg(xmlParse.getAttributeValue(null, "gg"));
                            titleInfo.setMinRatio(xmlParse.getAttributeValue(null, "minRatio"));
                            titleInfo.setIpay(xmlParse.getAttributeValue(null, "ipay"));
                            titleInfo.setUpay(xmlParse.getAttributeValue(null, "upay"));
                            titleInfo.setShareGod(xmlParse.getAttributeValue(null, "shareGod"));
                            titleInfo.setSharedNickId(xmlParse.getAttributeValue(null, "sharedNickid"));
                            titleInfo.setHideSharedNickId(xmlParse.getAttributeValue(null, "hideSharedNickid"));
                            titleInfo.setVisiable(xmlParse.getAttributeValue(null, "visible"));
                            // Repeated rows tags refill the same titleInfo object, so the last
                            // values win.
                            detail.setDingdanTitleInfo(titleInfo);
                        } else if ("matchs".equals(xmlParse.getName())) {
                            // From here until the first detail tag, rows are bet rows; isStart
                            // stays true for the rest of the document.
                            isStart = true;
                            isEnd = true;
                        } else if ("row".equals(tag)) {
                            if (isStart) {
                                if (isEnd) {//直接获取对阵  落选不获取
                                    DingDanFBDetailInfo fbdetail = new DingDanFBDetailInfo();
                                    String encryptKey = xmlParse.getAttributeValue(null, "isEncrypt");
                                    String code = xmlParse.getAttributeValue(null, "ccodes");
                                    // isEncrypt "1" means ccodes is passed through
                                    // AccountMasker.mask. Otherwise "HH|" is prefixed and only
                                    // the first "_" becomes "=": "SPF_3,RQSPF_1" gives
                                    // "HH|SPF=3,RQSPF_1".
                                    if (!TextUtils.isEmpty(encryptKey) && "1".equals(encryptKey)) {
                                        Logger2.verbose("GodOrderDetailRunnable", "解码后字符串: " + AccountMasker.mask(code));
                                        fbdetail.setCode(AccountMasker.mask(code));  //解码
                                    } else {
                                        Logger2.info("GodOrderDetailRunnable", "无加密 :  " + code);
                                        fbdetail.setCode("HH|" + xmlParse.getAttributeValue(null, "ccodes").replaceFirst("_", "="));
                                    }
                                    // Within matchs, the home value comes from hvs and both lose
                                    // and close are read from close.
                                    fbdetail.setMhgs(xmlParse.getAttributeValue(null, "hvs"));
                                    fbdetail.setMhhs(xmlParse.getAttributeValue(null, "hhs"));
                                    fbdetail.setMgs(xmlParse.getAttributeValue(null, "gs"));
                                    fbdetail.setMhs(xmlParse.getAttributeValue(null, "hs"));
                                    fbdetail.setMgn(xmlParse.getAttributeValue(null, "gn"));
                                    fbdetail.setMhn(xmlParse.getAttributeValue(null, "hn"));
                                    fbdetail.setMname(xmlParse.getAttributeValue(null, "name"));
                                    fbdetail.setLose(xmlParse.getAttributeValue(null, "close"));
                                    fbdetail.setmIsDan(xmlParse.getAttributeValue(null, "isdan"));
                                    fbdetail.setClose(xmlParse.getAttributeValue(null, "close"));
                                    fbdetail.setZclose(xmlParse.getAttributeValue(null, "zclose"));
                                    fbdetail.setMid(xmlParse.getAttributeValue(null, "id"));
                                    fbdetail.setSpValue(xmlParse.getAttributeValue(null, "spvalue"));
                                    fbdetail.setCurrentGoal(xmlParse.getAttributeValue(null, "jsbf"));
                                    // Bet rows are appended after the header row at index 0.
                                    details.add(fbdetail);
                                } else {//落选的detail
                                    // After detail, a row becomes an option whose description is
                                    // the pass-type text current at that moment.
                                    OptionData od = new OptionData();
                                    od.setName(xmlParse.getAttributeValue(null, "str"));
                                    od.setDesc(matchGG);
                                    od.setState(xmlParse.getAttributeValue(null, "bs"));
                                    options.add(od);
                                }
                            } else {
                                // Rows outside matchs keep ccodes raw with no prefix, read hgs and
                                // take lose from the lose attribute.
                                DingDanFBDetailInfo fbdetail = new DingDanFBDetailInfo();
                                fbdetail.setCode(xmlParse.getAttributeValue(null, "ccodes"));
                                fbdetail.setMhgs(xmlParse.getAttributeValue(null, "hgs"));
                                fbdetail.setMhhs(xmlParse.getAttributeValue(null, "hhs"));
                                fbdetail.setMgs(xmlParse.getAttributeValue(null, "gs"));
                                fbdetail.setMhs(xmlParse.getAttributeValue(null, "hs"));
                                fbdetail.setMgn(xmlParse.getAttributeValue(null, "gn"));
                                fbdetail.setMhn(xmlParse.getAttributeValue(null, "hn"));
                                fbdetail.setMname(xmlParse.getAttributeValue(null, "name"));
                                fbdetail.setLose(xmlParse.getAttributeValue(null, "lose"));
                                fbdetail.setmIsDan(xmlParse.getAttributeValue(null, "isdan"));
                                fbdetail.setClose(xmlParse.getAttributeValue(null, "close"));
                                fbdetail.setZclose(xmlParse.getAttributeValue(null, "zclose"));
                                fbdetail.setMid(xmlParse.getAttributeValue(null, "id"));
                                fbdetail.setSpValue(xmlParse.getAttributeValue(null, "spvalue"));
                                fbdetail.setCurrentGoal(xmlParse.getAttributeValue(null, "jsbf"));
                                details.add(fbdetail);
                            }
                        } else if ("detail".equals(xmlParse.getName())) {
                            // Clearing isEnd makes later rows inside matchs become options instead
                            // of bet rows.
                            if (isEnd) {
                                isEnd = false;
                            }
                            gratage = xmlParse.getAttributeValue(null, "gg");
                            String streak = xmlParse.getAttributeValue(null, "missmatch");
                            // titleInfo is never null here, so the else branch runs only when gg
                            // is missing. Example: "2*1,1*1" becomes "2串1,单关", and the title gg
                            // becomes "2串1,单关,奖金优化", replacing any gg set from rows.
                            if (gratage != null && titleInfo != null) {
                                matchGG = gratage.replace("*", "串").replace("1串1", "单关");
                                titleInfo.setGg(matchGG + ",奖金优化");
                                titleInfo.setZeroCombination(streak);
                            } else {
                                matchGG = gratage;
                            }
                        } else if ("jindu".equals(xmlParse.getName())) {
                            // Each jindu tag replaces the previous progress state, so only the
                            // last is kept.
                            StateProgressData data2 = new StateProgressData();
                            data2.setStatePoint(xmlParse.getAttributeValue(null, "node"));
                            data2.setStatePercent(xmlParse.getAttributeValue(null, "percent"));
                            data2.setStateDes(xmlParse.getAttributeValue(null, "paint"));
                            data2.setKaijiangTime(xmlParse.getAttributeValue(null, "kjtime"));
                            detail.setState(data2);
                        } else if ("spvalue".equals(xmlParse.getName())) {
                            // Each spvalue tag starts a new list, dropping sprow entries gathered
                            // under an earlier one.
                            data = new ArrayList<SpValueData>();
                        } else if ("sprow".equals(xmlParse.getName())) {
                            // Each sprow id is later matched against a bet row's id to find that
                            // match's odds.
                            SpValueData spData = new SpValueData();
                            spData.setId(xmlParse.getAttributeValue(null, "id"));
                            spData.setCodes(xmlParse.getAttributeValue(null, "value"));
                            data.add(spData);
                        }
                    }
                }
                eventType = xmlParse.next();

            }
            // Match-list building runs only when showCode is not "true" and the viewer is not the
            // owner.
            if (!Boolean.parseBoolean(showRedWonder)) {
                if (!isOwner) {
                    buildMatchList(details, data, gameId, gratage);
                }
            }

            // full is true only when all of these hold: yhMoney and source present, source 6, 7 or
            // 14, showCode not "true", averageMoney present, viewer not owner, yhMoney below
            // averageMoney, and averageMoney above 100. Example: yhMoney 50 with averageMoney 200
            // gives true; with averageMoney 80 it gives false.
            if (!TextUtils.isEmpty(discountMoney) && !TextUtils.isEmpty(source)) {
                if ("6".equals(source) || "7".equals(source) || "14".equals(source)) {
                    if (!Boolean.parseBoolean(showRedWonder)) {
                        if (TextUtils.isEmpty(averageMoney)) {
                            bundle.getOrderPersonInfo().setFull(false);
                        } else if (!isOwner) {
                            // Both strings are parsed as whole integers, so a value such as "12.5"
                            // throws NumberFormatException out of parseBody.
                            if (Integer.valueOf(discountMoney) < Integer.valueOf(averageMoney)) {
                                if (Integer.valueOf(averageMoney) > 100) {
                                    bundle.getOrderPersonInfo().setFull(true);
                                } else {
                                    bundle.getOrderPersonInfo().setFull(false);
                                }
                            } else {
                                bundle.getOrderPersonInfo().setFull(false);
                            }
                        } else {
                            bundle.getOrderPersonInfo().setFull(false);
                        }
                    } else {
                        bundle.getOrderPersonInfo().setFull(false);
                    }
                }else {
                    bundle.getOrderPersonInfo().setFull(false);
                }
            }else {
                bundle.getOrderPersonInfo().setFull(false);
            }

            // The bundle goes out before the detail as two separate messages, whether or not
            // buildMatchList posted anything.
            Message msg = Message.obtain();
            msg.what = 168;
            msg.obj = bundle;
            getHandler().sendMessage(msg);

            Message msg2 = Message.obtain();
            msg2.what = 170;
            msg2.obj = detail;
            getHandler().sendMessage(msg2);

        }
    }

    /**
     * For each bet row, builds a LotteryFootBall carrying odds from the matching sprow, plus an
     * option string keyed by the row's mid. It then posts all of them with gameId, pass counts and
     * discountMoney as one FootballData event. details always holds the header row, so only a null
     * data list stops it.
     */
    private void buildMatchList(ArrayList<DingDanFBDetailInfo> details, ArrayList<SpValueData> data, String gameId, String matchesGg) {
        if (data != null) {
            if (details.size() != 0) {
                // range keeps the number before "*" in each comma-separated pass type: "2*1,3*1"
                // gives [2, 3].
                String[] gg = matchesGg.split(",");
                int[] range = new int[gg.length];
                for (int i = 0; i < gg.length; i++) {
                    String[] temp = gg[i].split("\\*");
                    range[i] = Integer.valueOf(temp[0]);
                }
                ArrayList<LotteryFootBall> matches = new ArrayList<LotteryFootBall>();
                HashMap<String, String> lotteryOption = new HashMap<>();
                // Starts at 1 to skip the header row.
                for (int i = 1; i < details.size(); i++) {
                    LotteryFootBall lotteryFootBall = new LotteryFootBall();
                    DingDanFBDetailInfo details1 = details.get(i);
                    String mid = details1.getMid();
                    SpValueData spValue = null;
                    // The first sprow whose id equals mid supplies this match's odds.
                    for (int j = 0; j < data.size(); j++) {
                        if (mid.equals(data.get(j).getId())) {
                            spValue = data.get(j);
                            break;
                        }
                    }
                    lotteryFootBall.setItemid(mid);
                    // close falls back to lose when close is empty.
                    lotteryFootBall.setClose(TextUtils.isEmpty(details1.getClose()) ? details1.getLose() : details1.getClose());
                    lotteryFootBall.setHn(details1.getMhn());
                    lotteryFootBall.setGn(details1.getMgn());
                    lotteryFootBall.setMname(details1.getMname());
                    lotteryFootBall.setSpf(spValue.getValue5());
                    lotteryFootBall.setRqspf(spValue.getValue1());
                    lotteryFootBall.setBqc(spValue.getValue3());
                    lotteryFootBall.setCbf(spValue.getValue2());
                    lotteryFootBall.setJqs(spValue.getValue4());
                    matches.add(lotteryFootBall);

                    // Each comma-separated code is PLAY_OPTION; the part before "_" picks the
                    // bucket, and getPlayIndex turns play and option into a numeric index.
                    String[] ccodes = details1.getCode().split(",");
                    StringBuilder cbf = new StringBuilder("");
                    StringBuilder cbf2 = new StringBuilder("");
                    StringBuilder cbf3 = new StringBuilder("");

                    StringBuilder sb = new StringBuilder("");
                    StringBuilder spf = new StringBuilder("");
                    StringBuilder rspf = new StringBuilder("");
                    StringBuilder jqs = new StringBuilder("");
                    StringBuilder bqc = new StringBuilder("");
                    StringBuilder bf = new StringBuilder("");
                    for (int j = 0; j < ccodes.length; j++) {
                        String[] split = ccodes[j].split("_");
                        int betPoint = LotteryOptionUtil.getPlayIndex(split[0], split[1]);
                        switch (split[0]) {
                            // SPF and RQSPF options are appended raw with no separator, so options
                            // 3 and 1 give "31".
                            case "SPF":
                                if (TextUtils.isEmpty(spf.toString())) {
                                    spf.append(split[1]);
                                } else {
                                    spf.append(split[1]);
                                }
                                break;
                            case "RSPF":
                            case "RQSPF":
                                if (TextUtils.isEmpty(rspf.toString())) {
                                    rspf.append(split[1]);
                                } else {
                                    rspf.append(split[1]);
                                }
                                break;
                            case "ZJQ":
                            case "JQS":
                                // Total-goal and half/full indexes are comma-joined: indexes 2 and
                                // 3 give "2,3".
                                if (TextUtils.isEmpty(jqs.toString())) {
                                    jqs.append(String.valueOf(betPoint));
                                } else {
                                    jqs.append(",").append(String.valueOf(betPoint));
                                }
                                break;
                            case "BQC":
                                if (TextUtils.isEmpty(bqc.toString())) {
                                    bqc.append(String.valueOf(betPoint));
                                } else {
                                    bqc.append(",").append(String.valueOf(betPoint));
                                }
                                break;
                            case "BF":
                            case "CBF":
                                // Score indexes fall into three groups, 0–12, 13–17 and 18 up,
                                // with the last two rebased to start at 0. Example: index 15 goes
                                // to cbf2 as 2, and index 20 goes to cbf3 as 2.
                                if (betPoint <= 12) {
                                    if (TextUtils.isEmpty(cbf.toString())) {
                                        cbf.append(betPoint);
                                    } else {
                                        cbf.append(",").append(betPoint);
                                    }
                                } else if (12 < betPoint && betPoint <= 17) {
                                    betPoint = betPoint - 13;
                                    if (TextUtils.isEmpty(cbf2.toString())) {
                                        cbf2.append(betPoint);
                                    } else {
                                        cbf2.append(",").append(betPoint);
                                    }
                                } else if (17 < betPoint) {
                                    betPoint = betPoint - 18;
                                    if (TextUtils.isEmpty(cbf3.toString())) {
                                        cbf3.append(betPoint);
                                    } else {
                                        cbf3.append(",").append(betPoint);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // count says how many score groups are non-empty, so bf can hold each group's
                    // position with "|": only group 3 "4" gives "||4", groups 1 and 3 give "a||c",
                    // groups 2 and 3 give "|b|c", and all three give "a|b|c".
                    int count = 0;
                    if (!TextUtils.isEmpty(cbf.toString()))
                        count++;
                    if (!TextUtils.isEmpty(cbf2.toString()))
                        count++;
                    if (!TextUtils.isEmpty(cbf3.toString()))
                        count++;
                    switch (count) {
                        case 1:
                            if (!TextUtils.isEmpty(cbf.toString())) {
                                bf.append(cbf.toString());
                            } else if (!TextUtils.isEmpty(cbf2.toString())) {
                                bf.append("|" + cbf2.toString());
                            } else if (!TextUtils.isEmpty(cbf3.toString())) {
                                bf.append("||" + cbf3.toString());
                            }
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(cbf.toString())) {
                                bf.append(cbf.toString() + "|");
                                if (!TextUtils.isEmpty(cbf2.toString())) {
                                    bf.append(cbf2.toString());
                                } else {
                                    bf.append("|").append(cbf3.toString());
                                }
                            } else {
                                bf.append("|").append(cbf2.toString())
                                        .append("|").append(cbf3.toString());
                            }
                            break;
                        case 3:
                            bf.append(cbf.toString()).append("|")
                                    .append(cbf2.toString()).append("|")
                                    .append(cbf3.toString());
                            break;
                        default:
                            break;
                    }
                    // gameId 70 joins every play as spf[|rqspf];score;goals;halffull, adding empty
                    // slots so each part keeps its position. Example: spf "3" and goals "2" with
                    // no score or half/full give "3;;2"; adding half/full "4" gives "3;;2;4".
                    if ("70".equals(gameId)) {
                        if (!TextUtils.isEmpty(rspf.toString())) {
                            sb.append(spf.toString()).append("|").append(rspf.toString());
                        } else {
                            sb.append(spf.toString());
                        }
                        if (!TextUtils.isEmpty(bf.toString())) {
                            sb.append(";").append(bf.toString());
                        }

                        if (!TextUtils.isEmpty(jqs.toString())) {
                            if (!TextUtils.isEmpty(bf.toString())) {
                                sb.append(";").append(jqs.toString());
                            } else {
                                sb.append(";;").append(jqs.toString());
                            }
                        }

                        if (!TextUtils.isEmpty(bqc.toString())) {
                            if (!TextUtils.isEmpty(jqs.toString())) {
                                sb.append(";").append(bqc.toString());
                            } else if (!TextUtils.isEmpty(bf.toString())) {
                                sb.append(";;").append(bqc.toString());
                            } else {
                                sb.append(";;;").append(bqc.toString());
                            }
                        }
                    } else if ("91".equals(gameId)) {
                        // Each remaining gameId takes a single play; any other gameId stores an
                        // empty string for the match.
                        sb.append(bf.toString());
                    } else if ("93".equals(gameId)) {
                        sb.append(jqs.toString());
                    } else if ("92".equals(gameId)) {
                        sb.append(bqc.toString());
                    } else if ("72".equals(gameId)) {
                        sb.append(spf.toString());
                    } else if ("90".equals(gameId)) {
                        sb.append(rspf.toString());
                    }
                    // A repeated mid overwrites the earlier option string, though its
                    // LotteryFootBall is still added again.
                    lotteryOption.put(mid, sb.toString());
                }
                // discountMoney is the field filled from yhMoney during parsing.
                EventBusHelper.post(new FootballData(matches, lotteryOption, gameId, range,discountMoney));
            }
        }
    }
}
