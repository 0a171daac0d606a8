/*
 * Requests the draw history for one lottery code and turns the XML reply into Handler messages.
 * buildEntity sends that code as the gid form field. parseBody then walks the reply once. It sends
 * a message for each rows, rowc and rowjj tag, and for some rowp, row and zst tags, while it
 * gathers period entries into a list and fills shared red and blue state arrays. Which branch
 * handles a tag, and the layout of each array it sends, depend on the code given to the
 * constructor. After the walk, the list goes out as message 176 and, when redBallCount is
 * positive, the state arrays go out as message 8.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.KuaiThreeBetInfo;
import com.lormevio.data.LotteryFlagData;
import com.lormevio.data.PidData;
import com.lormevio.data.PidKpData;
import com.lormevio.data.PlayData;
import com.lormevio.data.PlayTypeHolder;
import com.lormevio.lottery.R;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each instance serves one lottery code with fixed ball counts. The counts size the state arrays
 * created at the start of parseBody, so a negative count throws NegativeArraySizeException before
 * any tag is read.
 */
public class DoGetLotteryHistoryTask extends ApiRequest {

    /**
     * Compared with equals in the rowp, row and rowjj branches, so it must not be null once
     * parsing reaches one of those tags. It is also the value sent as the gid form field.
     */
    private String lotteryCode; // 表示彩种id

    /**
     * Length of the red state array in parseBody. At most this many items of a red curyl list, or
     * of m0 for code 07, are kept. A value of 0 suppresses message 8 entirely.
     */
    private int redBallCount; // 红球数量
    /**
     * Length of the blue state array. Only blue rows for codes 01 and 50 write into it, so for
     * every other code message 8 carries it with all slots null.
     */
    private int blueBallCount; // 蓝球数量

    /**
     * Stores the code and counts for the later calls. Context, handler and action go to
     * ApiRequest, which supplies the getHandler and getContext2 used while parsing.
     */
    public DoGetLotteryHistoryTask(Context context, Handler handler, String action, String lotteryCode, int redBallCount, int blueBallCount) {
        super(context, handler, action);
        this.lotteryCode = lotteryCode;
        this.redBallCount = redBallCount;
        this.blueBallCount = blueBallCount;
    }

    /**
     * Takes the parameter list from getParams, appends the lottery code as gid, and encodes the
     * whole list as a UTF-8 form body. Example: for code 51 the body ends with gid=51 after
     * whatever getParams already holds.
     */
    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {

        List<NameValuePair> params = getParams();
        // Appended last, so gid follows the parameters the base class put in the list.
        params.add(new BasicNameValuePair("gid", lotteryCode));
        Logger2.info("DoGetLotteryHistoryRunnable", "参数：" + params.toString());
        // UTF-8 percent-encodes any non-ASCII parameter value.
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    /**
     * Runs the inherited body parsing first, then handles only START_TAG events up to
     * END_DOCUMENT; text and end tags pass through the loop untouched. A NumberFormatException
     * from Integer.valueOf on a non-numeric item, or a write past the end of an array, leaves the
     * method early. In that case the 176 list and message 8 are not sent, though messages already
     * sent stay queued.
     */
    @Override
    protected void parseBody(XmlPullParser xpp, String ns, String name) throws XmlPullParserException,
            IOException {
        // The inherited parse runs before the loop, and the loop resumes from wherever it leaves
        // the parser.
        super.parseBody(xpp, ns, name);

        // Set only from a zst tag for codes 04 and 20 and sent at once. Nothing after the loop
        // reads it.
        String trendUrl = null;//走势图地址

        // Collects period entries in document order. They come from rowp tags for codes outside
        // the three array groups and from row tags for the eleven period-list codes. The list is
        // sent as message 176 even when it is empty.
        List<LotteryFlagData> list = new ArrayList<LotteryFlagData>();
        // Pair of red and blue arrays that message 8 carries after the loop.
        Integer[][] stateArray = new Integer[2][];
        // Shared by every row tag of one reply. A later row overwrites a slot, and slots that no
        // row writes stay null.
        Integer[] redstate = new Integer[redBallCount];
        Integer[] bluestate = new Integer[blueBallCount];

        // The walk starts from the current event rather than calling next() first, so a START_TAG
        // the parser already sits on is handled too. Each continue below still moves forward,
        // because next() is the loop's update step.
        for (int event = xpp.getEventType(); event != xpp.END_DOCUMENT; event = xpp.next()) {
            // Null for events that are not tags. Only START_TAG events are compared below, so a
            // null tag is never used.
            String tag = xpp.getName();
            // rows是开奖信息节点
            if (event == xpp.START_TAG) {
                if ("rows".equals(tag)) {
                    // Each rows tag yields one PidData built from atime, gpool, pid, tn and
                    // periods, and it is sent as message 23 at once. Several rows tags give
                    // several messages.
                    PidData pidData = new PidData();
                    String endtime = xpp.getAttributeValue(null, "atime");
                    String pool = xpp.getAttributeValue(null, "gpool");
                    String pid = xpp.getAttributeValue(null, "pid");
                    String state = xpp.getAttributeValue(null, "tn");
                    String extra = xpp.getAttributeValue(null, "periods");

                    pidData.setEndTime(endtime);
                    pidData.setPid(pid);
                    pidData.setPool(pool);
                    pidData.setState(state);
                    pidData.setExtra(extra);
                    // 将 pidData 对象封装到消息对象 msg中，并发送给 Handler对象
                    Message msg = Message.obtain();
                    // Message 23 carries either a PidData from here or a PidKpData from rowc, so
                    // its obj has two possible types.
                    msg.what = 23;
                    msg.obj = pidData;
                    getHandler().sendMessage(msg);
                } else if ("rowc".equals(tag)) {
                    // The draw time goes into setEndTime and the drawn number into setKjTime, so
                    // the field names on PidKpData do not match the attribute meanings one for
                    // one.
                    PidKpData prize = new PidKpData();
                    String drawTime = xpp.getAttributeValue(null, "t");// 开奖时间
                    String drawCode = xpp.getAttributeValue(null, "a");// 开奖号码
                    String state = xpp.getAttributeValue(null, "tn");// 中奖状态（已开奖还是未开奖）
                    String pid = xpp.getAttributeValue(null, "p");// 期号
                    String periods = xpp.getAttributeValue(null, "periods");// 开奖期数
                    prize.setPid(pid);
                    prize.setEndTime(drawTime);
                    prize.setKjTime(drawCode);
                    prize.setState(state);
                    // Read as each rowc tag is handled, so the value is whatever getServerTime
                    // returns at that point in the parse.
                    prize.setServerTime(getServerTime());
                    prize.setExtra(periods);

                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = prize;
                    getHandler().sendMessage(msg);
                } else if ("rowp".equals(tag)) {
                    // These five codes share one layout: six arrays of 11 slots, filled only when
                    // m0 to m5 are all present. If any is missing, message 61 is still sent, with
                    // six arrays whose slots are all null.
                    if (lotteryCode.equals("56") || lotteryCode.equals("54") || lotteryCode.equals("57")
                            || lotteryCode.equals("55") || lotteryCode.equals("59")) {
                        // Inside this block, lotteryCode names the local array and hides the
                        // field. The field is only read in the branch test before this line.
                        Integer[][] lotteryCode = new Integer[6][];
                        Integer[] zoushi = new Integer[11];
                        Integer[] zoushi1 = new Integer[11];
                        Integer[] zoushi2 = new Integer[11];
                        Integer[] zoushi3 = new Integer[11];
                        Integer[] zoushi4 = new Integer[11];
                        Integer[] zoushi5 = new Integer[11];
                        // A null namespace matches each attribute by name alone. Every attribute
                        // is read twice, once in this test and once below.
                        if (xpp.getAttributeValue(null, "m0") != null && xpp.getAttributeValue(null, "m1") != null
                                && xpp.getAttributeValue(null, "m2") != null && xpp.getAttributeValue(null, "m3") != null
                                && xpp.getAttributeValue(null, "m4") != null && xpp.getAttributeValue(null, "m5") != null) {
                            String _m0 = xpp.getAttributeValue(null, "m0");
                            // String.split drops trailing empty items, and an empty middle item
                            // leaves its slot null. Example: '2,,5,' splits into 2, an empty item
                            // and 5, so slots 0 and 2 are set and the rest stay null. This loop
                            // has no cap of its own, so m0 may hold at most 11 items.
                            String[] strings0 = _m0.split(",");
                            for (int i = 0; i < strings0.length; i++) {
                                if (!TextUtils.isEmpty(strings0[i])) {
                                    // Items are decimal strings, so '07' gives 7. A space or a
                                    // letter throws NumberFormatException out of parseBody.
                                    zoushi[i] = Integer.valueOf(strings0[i]);
                                }
                            }
                            String _m1 = xpp.getAttributeValue(null, "m1");
                            String[] strings1 = _m1.split(",");
                            // The bound here and in the next four loops is the item count of m0,
                            // capped by that of the attribute being read.
                            for (int i = 0; i < strings0.length && i < strings1.length; i++) {
                                if (!TextUtils.isEmpty(strings1[i])) {
                                    zoushi1[i] = Integer.valueOf(strings1[i]);
                                }
                            }
                            String _m4 = xpp.getAttributeValue(null, "m4");
                            String[] strings4 = _m4.split(",");
                            for (int i = 0; i < strings0.length && i < strings4.length; i++) {
                                if (!TextUtils.isEmpty(strings4[i])) {
                                    zoushi2[i] = Integer.valueOf(strings4[i]);
                                }
                            }
                            String _m5 = xpp.getAttributeValue(null, "m5");
                            String[] strings5 = _m5.split(",");
                            for (int i = 0; i < strings0.length && i < strings5.length; i++) {
                                if (!TextUtils.isEmpty(strings5[i])) {
                                    zoushi3[i] = Integer.valueOf(strings5[i]);
                                }
                            }
                            String _m2 = xpp.getAttributeValue(null, "m2");
                            String[] strings2 = _m2.split(",");
                            for (int i = 0; i < strings0.length && i < strings2.length; i++) {
                                if (!TextUtils.isEmpty(strings2[i])) {
                                    zoushi4[i] = Integer.valueOf(strings2[i]);
                                }
                            }
                            String _m3 = xpp.getAttributeValue(null, "m3");
                            String[] strings3 = _m3.split(",");
                            for (int i = 0; i < strings0.length && i < strings3.length; i++) {
                                if (!TextUtils.isEmpty(strings3[i])) {
                                    zoushi5[i] = Integer.valueOf(strings3[i]);
                                }
                            }
                        }
                        // Slots 2 and 3 hold m4 and m5, while m2 and m3 land in slots 4 and 5, so
                        // slot order differs from attribute order.
                        lotteryCode[0] = zoushi;
                        lotteryCode[1] = zoushi1;
                        lotteryCode[2] = zoushi2;
                        lotteryCode[3] = zoushi3;
                        lotteryCode[4] = zoushi4;
                        lotteryCode[5] = zoushi5;
                        Message msg8 = Message.obtain();
                        msg8.what = 61;
                        msg8.obj = lotteryCode;
                        getHandler().sendMessage(msg8);
                    } else if (lotteryCode.equals("06") || lotteryCode.equals("08") || lotteryCode.equals("09")
                            || lotteryCode.equals("10")) {
                        // These four codes use a first array of 16 slots and five arrays of 6, all
                        // taken from m4 to m9; m0 to m3 are not read in this branch. Here too, the
                        // local array hides the lotteryCode field.
                        Integer[][] lotteryCode = new Integer[6][];
                        Integer[] zoushi = new Integer[16];
                        Integer[] zoushi1 = new Integer[6];
                        Integer[] zoushi2 = new Integer[6];
                        Integer[] zoushi3 = new Integer[6];
                        Integer[] zoushi4 = new Integer[6];
                        Integer[] zoushi5 = new Integer[6];
                        if (xpp.getAttributeValue(null, "m4") == null || xpp.getAttributeValue(null, "m5") == null
                                || xpp.getAttributeValue(null, "m6") == null || xpp.getAttributeValue(null, "m7") == null
                                || xpp.getAttributeValue(null, "m8") == null || xpp.getAttributeValue(null, "m9") == null) {
                            // If any of m4 to m9 is missing, this row is skipped and no 61 is sent
                            // for it. The remaining rows are still read, and the 176 history list
                            // and the 8 state message are sent as usual.
                            continue;
                        }
                        // Attributes map to slots as follows: m4 to 0, m6 to 1, m5 to 2, m9 to 3,
                        // m7 to 4 and m8 to 5. Each attribute goes to its own array, so the
                        // reading order does not matter.
                        String _m1 = xpp.getAttributeValue(null, "m8");
                        String[] _arr1 = _m1.split(",");

                        // This loop and the ones after it are capped only by the item count. Each
                        // six-slot attribute may hold at most 6 items, and m4 at most 16.
                        for (int i = 0; i < _arr1.length; i++) {
                            if (!TextUtils.isEmpty(_arr1[i])) {
                                zoushi5[i] = Integer.valueOf(_arr1[i]);
                            }
                        }

                        String _m0 = xpp.getAttributeValue(null, "m4");
                        String[] stringsnew = _m0.split(",");
                        for (int i = 0; i < stringsnew.length; i++) {
                            if (!TextUtils.isEmpty(stringsnew[i])) {
                                zoushi[i] = Integer.valueOf(stringsnew[i]);
                            }
                        }
                        String _m6 = xpp.getAttributeValue(null, "m5");
                        String[] stringsnew2 = _m6.split(",");
                        for (int i = 0; i < stringsnew2.length; i++) {
                            if (!TextUtils.isEmpty(stringsnew2[i])) {
                                zoushi2[i] = Integer.valueOf(stringsnew2[i]);
                            }
                        }

                        String _m2 = xpp.getAttributeValue(null, "m6");
                        String[] stringsnew3 = _m2.split(",");
                        for (int i = 0; i < stringsnew3.length; i++) {
                            if (!TextUtils.isEmpty(stringsnew3[i])) {
                                zoushi1[i] = Integer.valueOf(stringsnew3[i]);
                            }
                        }

                        String _m3 = xpp.getAttributeValue(null, "m7");
                        String[] stringsnew4 = _m3.split(",");
                        for (int i = 0; i < stringsnew4.length; i++) {
                            if (!TextUtils.isEmpty(stringsnew4[i])) {
                                zoushi4[i] = Integer.valueOf(stringsnew4[i]);
                            }
                        }

                        String _m4 = xpp.getAttributeValue(null, "m9");
                        String[] stringsnew5 = _m4.split(",");
                        for (int i = 0; i < stringsnew5.length; i++) {
                            if (!TextUtils.isEmpty(stringsnew5[i])) {
                                zoushi3[i] = Integer.valueOf(stringsnew5[i]);
                            }
                        }
                        lotteryCode[0] = zoushi;
                        lotteryCode[1] = zoushi1;
                        lotteryCode[2] = zoushi2;
                        lotteryCode[3] = zoushi3;
                        lotteryCode[4] = zoushi4;
                        lotteryCode[5] = zoushi5;
                        Message msg8 = Message.obtain();
                        msg8.what = 61;
                        msg8.obj = lotteryCode;
                        getHandler().sendMessage(msg8);

                    } else if (lotteryCode.equals("04") || lotteryCode.equals("20")) {
                        // Codes 04 and 20 build 16 arrays from ten attributes, and some attributes
                        // are copied into more than one slot. The receiver therefore sees the same
                        // numbers under several indexes.
                        Integer[][] lotteryCode = new Integer[16][];
                        Integer[] zoushi = new Integer[10];
                        Integer[] zoushi1 = new Integer[10];
                        Integer[] zoushi2 = new Integer[10];
                        Integer[] zoushi3 = new Integer[10];
                        Integer[] zoushi4 = new Integer[10];
                        Integer[] zoushi5 = new Integer[10];
                        Integer[] zoushi6 = new Integer[10];
                        Integer[] zoushi7 = new Integer[10];
                        Integer[] zoushi8 = new Integer[10];
                        Integer[] zoushi9 = new Integer[10];
                        Integer[] zoushi10 = new Integer[10];
                        Integer[] zoushi11 = new Integer[10];
                        Integer[] zoushi12 = new Integer[10];
                        // The last three arrays differ in size: 4, 4 and 19 slots, filled from m7,
                        // m8 and m9. Every other array takes at most 10 items.
                        Integer[] zoushi13 = new Integer[4];
                        Integer[] zoushi14 = new Integer[4];
                        Integer[] zoushi15 = new Integer[19];
                        if (xpp.getAttributeValue(null, "m0") == null || xpp.getAttributeValue(null, "m1") == null
                                || xpp.getAttributeValue(null, "m2") == null || xpp.getAttributeValue(null, "m3") == null
                                || xpp.getAttributeValue(null, "m4") == null || xpp.getAttributeValue(null, "m5") == null
                                || xpp.getAttributeValue(null, "m6") == null || xpp.getAttributeValue(null, "m7") == null
                                || xpp.getAttributeValue(null, "m8") == null || xpp.getAttributeValue(null, "m9") == null) {
                            // This is the same skip as the other branches. Any missing attribute
                            // from m0 to m9 skips this row, and the 176 list and the 8 state
                            // message are still sent.
                            continue;
                        }
                        String _m0 = xpp.getAttributeValue(null, "m0");
                        String[] strings0 = _m0.split(",");
                        for (int i = 0; i < strings0.length; i++) {
                            if (!TextUtils.isEmpty(strings0[i])) {
                                zoushi[i] = Integer.valueOf(strings0[i]);
                            }
                        }
                        String _m1 = xpp.getAttributeValue(null, "m1");
                        String[] strings1 = _m1.split(",");
                        for (int i = 0; i < strings1.length; i++) {
                            if (!TextUtils.isEmpty(strings1[i])) {
                                zoushi1[i] = Integer.valueOf(strings1[i]);
                            }
                        }
                        String _m2 = xpp.getAttributeValue(null, "m2");
                        String[] strings2 = _m2.split(",");
                        // m2 fills slots 2 and 5 with equal values. They are two separate arrays,
                        // so writing to one later does not change the other.
                        for (int i = 0; i < strings2.length; i++) {
                            if (!TextUtils.isEmpty(strings2[i])) {
                                zoushi2[i] = Integer.valueOf(strings2[i]);
                                zoushi5[i] = Integer.valueOf(strings2[i]);
                            }
                        }
                        String _m3 = xpp.getAttributeValue(null, "m3");
                        String[] strings3 = _m3.split(",");
                        // m3 fills slots 3, 6 and 8.
                        for (int i = 0; i < strings3.length; i++) {
                            if (!TextUtils.isEmpty(strings3[i])) {
                                zoushi3[i] = Integer.valueOf(strings3[i]);
                                zoushi6[i] = Integer.valueOf(strings3[i]);
                                zoushi8[i] = Integer.valueOf(strings3[i]);
                            }
                        }
                        String _m4 = xpp.getAttributeValue(null, "m4");
                        String[] strings4 = _m4.split(",");
                        // m4 fills slots 4, 7, 9 and 10. m5 and m6 then go to slots 11 and 12.
                        for (int i = 0; i < strings4.length; i++) {
                            if (!TextUtils.isEmpty(strings4[i])) {
                                zoushi4[i] = Integer.valueOf(strings4[i]);
                                zoushi7[i] = Integer.valueOf(strings4[i]);
                                zoushi9[i] = Integer.valueOf(strings4[i]);
                                zoushi10[i] = Integer.valueOf(strings4[i]);
                            }
                        }
                        String _m5 = xpp.getAttributeValue(null, "m5");
                        String[] strings5 = _m5.split(",");
                        for (int i = 0; i < strings5.length; i++) {
                            if (!TextUtils.isEmpty(strings5[i])) {
                                zoushi11[i] = Integer.valueOf(strings5[i]);
                            }
                        }
                        String _m6 = xpp.getAttributeValue(null, "m6");
                        String[] strings6 = _m6.split(",");
                        for (int i = 0; i < strings6.length; i++) {
                            if (!TextUtils.isEmpty(strings6[i])) {
                                zoushi12[i] = Integer.valueOf(strings6[i]);
                            }
                        }
                        String _m7 = xpp.getAttributeValue(null, "m7");
                        String[] strings7 = _m7.split(",");
                        for (int i = 0; i < strings7.length; i++) {
                            if (!TextUtils.isEmpty(strings7[i])) {
                                zoushi13[i] = Integer.valueOf(strings7[i]);
                            }
                        }
                        String _m8 = xpp.getAttributeValue(null, "m8");
                        String[] strings8 = _m8.split(",");
                        for (int i = 0; i < strings8.length; i++) {
                            if (!TextUtils.isEmpty(strings8[i])) {
                                zoushi14[i] = Integer.valueOf(strings8[i]);
                            }
                        }
                        String _m9 = xpp.getAttributeValue(null, "m9");
                        String[] strings9 = _m9.split(",");
                        for (int i = 0; i < strings9.length; i++) {
                            if (!TextUtils.isEmpty(strings9[i])) {
                                zoushi15[i] = Integer.valueOf(strings9[i]);
                            }
                        }

                        lotteryCode[0] = zoushi;
                        lotteryCode[1] = zoushi1;
                        lotteryCode[2] = zoushi2;
                        lotteryCode[3] = zoushi3;
                        lotteryCode[4] = zoushi4;
                        lotteryCode[5] = zoushi5;
                        lotteryCode[6] = zoushi6;
                        lotteryCode[7] = zoushi7;
                        lotteryCode[8] = zoushi8;
                        lotteryCode[9] = zoushi9;
                        lotteryCode[10] = zoushi10;
                        lotteryCode[11] = zoushi11;
                        lotteryCode[12] = zoushi12;
                        lotteryCode[13] = zoushi13;
                        lotteryCode[14] = zoushi14;
                        lotteryCode[15] = zoushi15;
                        Message msg8 = Message.obtain();
                        msg8.what = 61;
                        msg8.obj = lotteryCode;
                        getHandler().sendMessage(msg8);

                    } else {
                        // 开奖历史条目，期号取后三位
                        LotteryFlagData flagData = new LotteryFlagData();
                        // Codes outside the three groups above, such as 07, 51 or 01, treat rowp
                        // as one history entry built from pid, atime, acode, tn and flag. Example:
                        // pid '1234567' has length 7 and start 4, giving '567期'. A pid of '12'
                        // makes start -1, which is clamped to 0, so the whole '12期' is kept.
                        int length = xpp.getAttributeValue(null, "pid").length();
                        int start = length - 3;
                        if (start < 0) {
                            start = 0;
                        }
                        flagData.setPid(xpp.getAttributeValue(null, "pid").substring(start, length) + "期");
                        flagData.setAtime(xpp.getAttributeValue(null, "atime"));
                        flagData.setCode(xpp.getAttributeValue(null, "acode"));
                        // In this branch no local array hides the field, so extraB receives the
                        // lottery code. extraC keeps the full pid, while the display pid is
                        // shortened.
                        flagData.setExtraB(lotteryCode);
                        flagData.setExtraA(xpp.getAttributeValue(null, "tn"));
                        flagData.setExtraC(xpp.getAttributeValue(null, "pid"));
                        // Here flag '1' means true, and any other value, including a missing one,
                        // means false. The row branch below reads flag the other way round.
                        if ("1".equals(xpp.getAttributeValue(null, "flag"))) {
                            flagData.setFlag(true);
                        } else {
                            flagData.setFlag(false);
                        }
                        list.add(flagData);
                        Logger2.debug("DoGetLotteryHistoryRunnable", flagData.toString());
                        Logger2.debug("DoGetLotteryHistoryRunnable",
                                "zhongjiangstate:" + xpp.getAttributeValue(null, "tn"));
                    }

                } else if ("row".equals(tag)) {
                    // Branches are tried in the order 07, 51, 52, 53/03, the period list, then
                    // 01/50, and other codes ignore this row. Code 07 writes into the shared
                    // redstate, which message 8 sends after the loop. The loop runs to
                    // redBallCount or the item count of m0, whichever is smaller.
                    if (lotteryCode.equals("07")) {
                        // An empty m0 splits to a single empty item, so redstate keeps its earlier
                        // values. Items beyond redBallCount are ignored.
                        String _m = xpp.getAttributeValue(null, "m0");
                        String[] strings = _m.split(",");
                        for (int i = 0; i < redstate.length && i < strings.length; i++) {
                            if (!TextUtils.isEmpty(strings[i])) {
                                redstate[i] = Integer.valueOf(strings[i]);
                            }
                        }
                    } else if (lotteryCode.equals("51")) {
                        // Seven arrays of 10 slots, filled from m0 to m6 in that order. Unlike the
                        // 52 branch, message 61 goes out only when all seven attributes exist.
                        Integer[] zoushi = new Integer[10];
                        Integer[] zoushi1 = new Integer[10];
                        Integer[] zoushi2 = new Integer[10];
                        Integer[] zoushi3 = new Integer[10];
                        Integer[] zoushi4 = new Integer[10];
                        Integer[] zoushi5 = new Integer[10];
                        Integer[] zoushi6 = new Integer[10];
                        Integer[][] recentButTotals = new Integer[7][];
                        if (xpp.getAttributeValue(null, "m0") != null && xpp.getAttributeValue(null, "m1") != null
                                && xpp.getAttributeValue(null, "m2") != null && xpp.getAttributeValue(null, "m3") != null
                                && xpp.getAttributeValue(null, "m4") != null && xpp.getAttributeValue(null, "m5") != null
                                && xpp.getAttributeValue(null, "m6") != null) {
                            // 百位走势属性值
                            String _m0 = xpp.getAttributeValue(null, "m0");
                            String[] strings0 = _m0.split(",");
                            // Each list may hold at most 10 items, because the loop is capped only
                            // by the item count.
                            for (int i = 0; i < strings0.length; i++) {
                                if (!TextUtils.isEmpty(strings0[i])) {
                                    zoushi[i] = Integer.valueOf(strings0[i]);
                                }
                            }
                            // 十位走势属性值
                            String _m1 = xpp.getAttributeValue(null, "m1");
                            String[] strings1 = _m1.split(",");
                            for (int i = 0; i < strings1.length; i++) {
                                if (!TextUtils.isEmpty(strings1[i])) {
                                    zoushi1[i] = Integer.valueOf(strings1[i]);
                                }
                            }
                            // 个位走势属性值
                            String _m2 = xpp.getAttributeValue(null, "m2");
                            String[] strings2 = _m2.split(",");
                            for (int i = 0; i < strings2.length; i++) {
                                if (!TextUtils.isEmpty(strings2[i])) {
                                    zoushi2[i] = Integer.valueOf(strings2[i]);
                                }
                            }
                            // 直选和值走势属性值
                            String _m3 = xpp.getAttributeValue(null, "m3");
                            String[] strings3 = _m3.split(",");
                            for (int i = 0; i < strings3.length; i++) {
                                if (!TextUtils.isEmpty(strings3[i])) {
                                    zoushi3[i] = Integer.valueOf(strings3[i]);
                                }
                            }
                            // 百个和走势属性值
                            String _m4 = xpp.getAttributeValue(null, "m4");
                            String[] strings4 = _m4.split(",");
                            for (int i = 0; i < strings4.length; i++) {
                                if (!TextUtils.isEmpty(strings4[i])) {
                                    zoushi4[i] = Integer.valueOf(strings4[i]);
                                }
                            }
                            // 十个和走势属性值
                            String _m5 = xpp.getAttributeValue(null, "m5");
                            String[] strings5 = _m5.split(",");
                            for (int i = 0; i < strings5.length; i++) {
                                if (!TextUtils.isEmpty(strings5[i])) {
                                    zoushi5[i] = Integer.valueOf(strings5[i]);
                                }
                            }
                            // 百十和走势属性值
                            String _m6 = xpp.getAttributeValue(null, "m6");
                            String[] strings6 = _m6.split(",");
                            for (int i = 0; i < strings6.length; i++) {
                                if (!TextUtils.isEmpty(strings6[i])) {
                                    zoushi6[i] = Integer.valueOf(strings6[i]);
                                }
                            }

                            recentButTotals[0] = zoushi;
                            recentButTotals[1] = zoushi1;
                            recentButTotals[2] = zoushi2;
                            recentButTotals[3] = zoushi3;
                            recentButTotals[4] = zoushi4;
                            recentButTotals[5] = zoushi5;
                            recentButTotals[6] = zoushi6;
                            Message msg8 = Message.obtain();
                            msg8.what = 61;
                            msg8.obj = recentButTotals;
                            getHandler().sendMessage(msg8);
                        }
                    } else if (lotteryCode.equals("52")) {
                        // Five arrays of 10 slots, filled from m0 to m4. Message 61 is sent even
                        // when an attribute is missing, and in that case every slot is null.
                        Integer[][] recentButTotals = new Integer[5][];
                        Integer[] zoushi = new Integer[10];
                        Integer[] zoushi1 = new Integer[10];
                        Integer[] zoushi2 = new Integer[10];
                        Integer[] zoushi3 = new Integer[10];
                        Integer[] zoushi4 = new Integer[10];
                        if (xpp.getAttributeValue(null, "m0") != null && xpp.getAttributeValue(null, "m1") != null
                                && xpp.getAttributeValue(null, "m2") != null && xpp.getAttributeValue(null, "m3") != null
                                && xpp.getAttributeValue(null, "m4") != null) {
                            // 百位走势属性值
                            String _m0 = xpp.getAttributeValue(null, "m0");
                            String[] strings0 = _m0.split(",");
                            for (int i = 0; i < strings0.length; i++) {
                                if (!TextUtils.isEmpty(strings0[i])) {
                                    zoushi[i] = Integer.valueOf(strings0[i]);
                                }
                            }
                            // 十位走势属性值
                            String _m1 = xpp.getAttributeValue(null, "m1");
                            String[] strings1 = _m1.split(",");
                            for (int i = 0; i < strings1.length; i++) {
                                if (!TextUtils.isEmpty(strings1[i])) {
                                    zoushi1[i] = Integer.valueOf(strings1[i]);
                                }
                            }
                            // 个位走势属性值
                            String _m2 = xpp.getAttributeValue(null, "m2");
                            String[] strings2 = _m2.split(",");
                            for (int i = 0; i < strings2.length; i++) {
                                if (!TextUtils.isEmpty(strings2[i])) {
                                    zoushi2[i] = Integer.valueOf(strings2[i]);
                                }
                            }
                            // 百个和走势属性值
                            String _m3 = xpp.getAttributeValue(null, "m3");
                            String[] strings3 = _m3.split(",");
                            for (int i = 0; i < strings3.length; i++) {
                                if (!TextUtils.isEmpty(strings3[i])) {
                                    zoushi3[i] = Integer.valueOf(strings3[i]);
                                }
                            }
                            // 十个和走势属性值
                            String _m4 = xpp.getAttributeValue(null, "m4");
                            String[] strings4 = _m4.split(",");
                            for (int i = 0; i < strings4.length; i++) {
                                if (!TextUtils.isEmpty(strings4[i])) {
                                    zoushi4[i] = Integer.valueOf(strings4[i]);
                                }
                            }
                        }
                        recentButTotals[0] = zoushi;
                        recentButTotals[1] = zoushi1;
                        recentButTotals[2] = zoushi2;
                        recentButTotals[3] = zoushi3;
                        recentButTotals[4] = zoushi4;
                        Message msg8 = Message.obtain();
                        msg8.what = 61;
                        msg8.obj = recentButTotals;
                        getHandler().sendMessage(msg8);
                    } else if (lotteryCode.equals("53") || lotteryCode.equals("03")) {
                        // Slot 3 has 28 entries and the other slots have 10, so m3 uses a wider
                        // range than m4.
                        Integer[][] recentButTotals = new Integer[5][];
                        Integer[] zoushi = new Integer[10];
                        Integer[] zoushi1 = new Integer[10];
                        Integer[] zoushi2 = new Integer[10];
                        Integer[] zoushi3 = new Integer[28];
                        Integer[] zoushi4 = new Integer[10];

                        if (xpp.getAttributeValue(null, "m0") == null || xpp.getAttributeValue(null, "m1") == null
                                || xpp.getAttributeValue(null, "m2") == null) {
                            // A missing m0, m1 or m2 skips this row without a 61. Later rows are
                            // still read, and messages 176 and 8 are still sent.
                            continue;
                        }
                        // 第一位走势属性值
                        String _m0 = xpp.getAttributeValue(null, "m0");
                        String[] strings0 = _m0.split(",");
                        for (int i = 0; i < strings0.length; i++) {
                            if (!TextUtils.isEmpty(strings0[i])) {
                                zoushi[i] = Integer.valueOf(strings0[i]);
                            }
                        }
                        // 第二位走势属性值
                        String _m1 = xpp.getAttributeValue(null, "m1");
                        String[] strings1 = _m1.split(",");
                        // m1 and m2 are walked using the item count of m0, capped by their own.
                        for (int i = 0; i < strings0.length && i < strings1.length; i++) {
                            if (!TextUtils.isEmpty(strings1[i])) {
                                zoushi1[i] = Integer.valueOf(strings1[i]);
                            }
                        }
                        // 第三位走势属性值
                        String _m2 = xpp.getAttributeValue(null, "m2");
                        String[] strings2 = _m2.split(",");
                        for (int i = 0; i < strings0.length && i < strings2.length; i++) {
                            if (!TextUtils.isEmpty(strings2[i])) {
                                zoushi2[i] = Integer.valueOf(strings2[i]);
                            }
                        }
                        // 前两位和值走势属性值
                        String _m3 = xpp.getAttributeValue(null, "m3");
                        // m3 is optional and is used only when it splits into exactly 28 items;
                        // any other count leaves slot 3 all null. Since split drops trailing empty
                        // items, a list ending in empty items fails this check even if it has 28
                        // commas-separated positions.
                        if (!TextUtils.isEmpty(_m3)) {
                            String[] strings3 = _m3.split(",");
                            if (strings3.length == 28) {
                                for (int i = 0; i < strings3.length; i++) {
                                    if (!TextUtils.isEmpty(strings3[i])) {
                                        zoushi3[i] = Integer.valueOf(strings3[i]);
                                    }
                                }
                            }
                        }
                        // 后两位和值走势属性值
                        String _m4 = xpp.getAttributeValue(null, "m4");
                        // m4 follows the same rule with exactly 10 items. It fills array 4, while
                        // slot 3 belongs to m3.
                        if (!TextUtils.isEmpty(_m4)) {
                            String[] strings5 = _m4.split(",");
                            if (strings5.length == 10) {
                                for (int i = 0; i < strings5.length; i++) {
                                    if (!TextUtils.isEmpty(strings5[i])) {
                                        zoushi4[i] = Integer.valueOf(strings5[i]);
                                    }
                                }
                            }
                        }

                        // When the checks above fail, slots 3 and 4 stay all null, while slots 0
                        // to 2 are set from m0 to m2.
                        recentButTotals[0] = zoushi;
                        recentButTotals[1] = zoushi1;
                        recentButTotals[2] = zoushi2;
                        recentButTotals[3] = zoushi3;
                        recentButTotals[4] = zoushi4;

                        Message msg8 = Message.obtain();
                        msg8.what = 61;
                        msg8.obj = recentButTotals;
                        getHandler().sendMessage(msg8);
                    } else if (lotteryCode.equals("56") || lotteryCode.equals("54") || lotteryCode.equals("57")
                            || lotteryCode.equals("55") || lotteryCode.equals("59")
                            || lotteryCode.equals("06") || lotteryCode.equals("10") || lotteryCode.equals("08")
                            || lotteryCode.equals("09") || lotteryCode.equals("04") || lotteryCode.equals("20")) {
                        // 期号在此节点，截取后几位作为显示的期数
                        LotteryFlagData flagData = new LotteryFlagData();
                        // These eleven codes take their period list from row tags rather than
                        // rowp, reading p, c, t, tn and flag. Each matching row adds one entry to
                        // the 176 list.
                        int length = xpp.getAttributeValue(null, "p").length();
                        int start = length - 3;
                        // Five codes show the last two characters of p, and the others the last
                        // three. Example: p '12345678' gives '78' for code 56 and '678' for code
                        // 04. The kept text is then placed into the ef_qi_num format string.
                        if (lotteryCode.equals("56") || lotteryCode.equals("54") || lotteryCode.equals("55")
                                || lotteryCode.equals("57") || lotteryCode.equals("59")) {
                            start = length - 2;
                        }
                        if (start < 0) {
                            start = 0;
                        }
                        flagData.setPid(String.format(getContext2().getResources().getString(R.string.ef_qi_num),
                                xpp.getAttributeValue(null, "p").substring(start, length)));
                        // An empty c marks a draw with no number yet, so the ef_kaijiang_now text
                        // is shown in its place.
                        if (xpp.getAttributeValue(null, "c").equals("")) {
                            flagData.setCode(getContext2().getResources().getString(R.string.ef_kaijiang_now));
                        } else {
                            flagData.setCode(xpp.getAttributeValue(null, "c"));
                        }
                        String flag = xpp.getAttributeValue(null, "flag");
                        // flag '0' gives true and '1' gives false. For any other value setFlag is
                        // not called, so the entry keeps whatever LotteryFlagData starts with.
                        if ("0".equals(flag)) {
                            flagData.setFlag(true);
                        } else if ("1".equals(flag)) {
                            flagData.setFlag(false);
                        }
                        flagData.setAtime(xpp.getAttributeValue(null, "t"));
                        flagData.setExtraA(xpp.getAttributeValue(null, "tn"));
                        flagData.setExtraC(xpp.getAttributeValue(null, "p"));
                        // No local array is in scope here, so this is the field value.
                        flagData.setExtraB(lotteryCode);
                        list.add(flagData);
                    } else if (lotteryCode.equals("01") || lotteryCode.equals("50")) {
                        // 预测走势
                        if (xpp.getAttributeValue(null, "color").equals("red")) {
                            // Red and blue rows fill redstate and bluestate, which message 8 reads
                            // later. A later row of the same colour overwrites earlier values,
                            // while an empty item, or one past the end of curyl, keeps the value
                            // from an earlier row.
                            String _m = xpp.getAttributeValue(null, "curyl");
                            String[] strings = _m.split(",");
                            // Example with redBallCount 3 and curyl '4,,9,2': slots 0 and 2 become
                            // 4 and 9, slot 1 keeps its earlier value, and the fourth item is cut
                            // off by the array length.
                            for (int i = 0; i < redstate.length && i < strings.length; i++) {
                                if (!TextUtils.isEmpty(strings[i])) {
                                    redstate[i] = Integer.valueOf(strings[i]);
                                }
                            }
                        } else if (xpp.getAttributeValue(null, "color").equals("blue")) {
                            // Blue rows follow the same rules, bounded by blueBallCount. A color
                            // other than red or blue, matched case-sensitively, leaves both arrays
                            // untouched.
                            String _m = xpp.getAttributeValue(null, "curyl");
                            String[] strings = _m.split(",");
                            for (int i = 0; i < bluestate.length && i < strings.length; i++) {
                                if (!TextUtils.isEmpty(strings[i])) {
                                    bluestate[i] = Integer.valueOf(strings[i]);
                                }
                            }
                        }
                    }
                } else if ("rowjj".equals(tag)) {
                    // Each rowjj tag sends one message 62. For codes outside the three groups
                    // below, obj stays null, since a freshly obtained Message has no obj.
                    Message msg6 = Message.obtain();
                    if (lotteryCode.equals("56") || lotteryCode.equals("54")
                            || lotteryCode.equals("57") || lotteryCode.equals("55")
                            || lotteryCode.equals("59")) {
                        // PlayData slots 0 to 11 take rx2 to rx8, then q1, q2zhix, q3zhix, q2zux
                        // and q3zux in that order. A missing attribute stores null.
                        PlayData playData = new PlayData();
                        playData.setPlay0(xpp.getAttributeValue(null, "rx2"));
                        playData.setPlay1(xpp.getAttributeValue(null, "rx3"));
                        playData.setPlay2(xpp.getAttributeValue(null, "rx4"));
                        playData.setPlay3(xpp.getAttributeValue(null, "rx5"));
                        playData.setPlay4(xpp.getAttributeValue(null, "rx6"));
                        playData.setPlay5(xpp.getAttributeValue(null, "rx7"));
                        playData.setPlay6(xpp.getAttributeValue(null, "rx8"));
                        playData.setPlay7(xpp.getAttributeValue(null, "q1"));
                        playData.setPlay8(xpp.getAttributeValue(null, "q2zhix"));
                        playData.setPlay9(xpp.getAttributeValue(null, "q3zhix"));
                        playData.setPlay10(xpp.getAttributeValue(null, "q2zux"));
                        playData.setPlay11(xpp.getAttributeValue(null, "q3zux"));

                        msg6.obj = playData;
                    } else if (lotteryCode.equals("08") || lotteryCode.equals("06")
                            || lotteryCode.equals("09") || lotteryCode.equals("10")) {
                        // 玩法指标
                        KuaiThreeBetInfo playInfo = new KuaiThreeBetInfo();
                        // The eight attributes hz, sthtx, sthdx, sbth, slhtx, ethfx, ethdx and
                        // ebth are tied to these setters only by the lines here. Keep both sides
                        // in step when changing either one.
                        playInfo.setThreeOfAKind(xpp.getAttributeValue(null, "hz"));
                        playInfo.setOddEvenType(xpp.getAttributeValue(null, "sthtx"));
                        playInfo.setSumNumber(xpp.getAttributeValue(null, "sthdx"));
                        playInfo.setPairNumber(xpp.getAttributeValue(null, "sbth"));
                        playInfo.setBigSmallType(xpp.getAttributeValue(null, "slhtx"));
                        playInfo.setTwoOfAKind(xpp.getAttributeValue(null, "ethfx"));
                        playInfo.setStraightNumbers(xpp.getAttributeValue(null, "ethdx"));
                        playInfo.setSumRange(xpp.getAttributeValue(null, "ebth"));
                        msg6.obj = playInfo;
                    } else if (lotteryCode.equals("04") || lotteryCode.equals("20")) {
                        // PlayTypeHolder takes ten attributes, from exzux to dxds, as PlayOne to
                        // PlayTen.
                        PlayTypeHolder playTypeHolder = new PlayTypeHolder();

                        playTypeHolder.setPlayOne(xpp.getAttributeValue(null, "exzux"));
                        playTypeHolder.setPlayTwo(xpp.getAttributeValue(null, "sxzs"));
                        playTypeHolder.setPlayThree(xpp.getAttributeValue(null, "sxzl"));
                        playTypeHolder.setPlayFour(xpp.getAttributeValue(null, "yxzx"));
                        playTypeHolder.setPlayFive(xpp.getAttributeValue(null, "exzhix"));
                        playTypeHolder.setPlaySix(xpp.getAttributeValue(null, "sxzx"));
                        playTypeHolder.setPlaySeven(xpp.getAttributeValue(null, "wxzx"));
                        playTypeHolder.setPlayEight(xpp.getAttributeValue(null, "wxtx"));
                        playTypeHolder.setPlayNine(xpp.getAttributeValue(null, "exzxhz"));
                        playTypeHolder.setPlayTen(xpp.getAttributeValue(null, "dxds"));

                        msg6.obj = playTypeHolder;
                    }
                    msg6.what = 62;
                    getHandler().sendMessage(msg6);
                } else if ("zst".equals(tag)) {
                    // The constant is on the left, so a null code does not throw here. Other codes
                    // ignore the zst tag.
                    if("04".equals(lotteryCode) || "20".equals(lotteryCode)){
                        // 走势图地址
                        trendUrl = xpp.getAttributeValue(null, "url");
                        Message trendUrlmsg = Message.obtain();
                        trendUrlmsg.obj = trendUrl;
                        // Message 186 carries the url text, which is null if the tag has no url
                        // attribute.
                        trendUrlmsg.what = 186;
                        getHandler().sendMessage(trendUrlmsg);
                    }
                }
            }
        }
        // 发送信息至数据处理
        Message msgSuc = Message.obtain();
        // Queued after the whole document is read, so it follows every 23, 61, 62 and 186 message
        // from this reply.
        msgSuc.what = 176;
        msgSuc.obj = list;
        getHandler().sendMessage(msgSuc);

		/* 更新走势图 */
        if (redstate != null && redstate.length > 0) {
            // redstate is created before the loop and is never null, so this condition only tests
            // redBallCount > 0. Example: with redBallCount 0, message 8 is skipped even for code
            // 01. Both arrays go out together, and slots that no row filled are null.
            stateArray[0] = redstate;
            stateArray[1] = bluestate;
            Message msg8 = Message.obtain();
            msg8.what = 8;
            msg8.obj = stateArray;
            getHandler().sendMessage(msg8);
        }
    }

}
