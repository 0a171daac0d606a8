/*
 * Turns the bet lines a user has saved for one lottery game into the query URL that places the
 * order. Most builders fetch the saved LotteryRecord rows for a game id from LotteryRecordControl,
 * encode each row's numbers plus a play code from LotteryLookup, and join the rows with ";" into
 * the codes value. They then add money, the channel source from AppConfig and either single-issue
 * fields (multiple, joint-buy data, red packet) or chase fields (mulitys, zflag, ischase), chosen
 * by how many consecutive issues are bought. The remaining builders take codes the caller has
 * already formatted and only lay out the parameters. Nothing is kept between calls, so each
 * builder depends only on its arguments, the stored records and AppConfig.
 */
package com.lormevio.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.lottery.ConstantlyActivity;
import com.lormevio.lottery.DcBuyFragment;
import com.lormevio.lottery.ElevenFiveActivity;
import com.lormevio.lottery.HappyPoker3Activity;
import com.lormevio.lottery.KuaiThreeActivity;
import com.lormevio.lottery.ThreeDActivity;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static builders and a log tag, so there is no instance state and calls can be made in
 * any order.
 */
public final class BetUrlBuilder {

    /**
     * Log tag used only by the fast-three builder, for its debug traces and its error log.
     */
    private static final String TAG = "TouzhuUtils";

    /**
     * Builds the order URL for game "01" from every record stored under that id. num is the count
     * of consecutive issues: 1 or less gives a single-issue order with muli and the joint-buy
     * fields, and more than 1 gives a chase order with mulitys and zflag. isHemai is a boxed
     * Boolean, so passing null throws when it is unboxed in the single-issue branch.
     */
    public static String buildDcBetUrl(Context context, LotteryRecordControl manager, String startPid, int num, boolean zFlag,
                                       String muli, int money, Boolean isHemai, String name, String desc, int tnum,
                                       int bnum, int pnum, int oflag, int wrate, RedPacketInfo redPacketInfo) {
        // gid does two jobs: it selects which stored records are read, and it is appended right
        // after the base URL with no key of its own.
        String gid = "01";
        Boolean addpid = false;
        Boolean addcode = false;
        StringBuilder url = new StringBuilder();
        // Becomes 1 once any record is a spinmatrix play, and then &xzflag=1 is added after the
        // codes; it is never reset inside the loop.
        int flag = 0;
        // Two or more issues go to the zcast base and anything smaller, including 0, goes to
        // pcast; the same test decides the chase or single-issue tail further down.
        if (num > 1) {
            url.append(AppConfig.getInstance(context).getZcastUrl());
        } else {
            url.append(AppConfig.getInstance(context).getPcastUrl());
        }
        url.append(gid);
        url.append("&pid=");
        // Issue ids count up from startPid, for example startPid "1000" with num 3 gives
        // "1000,1001,1002". startPid must parse as an int or Integer.valueOf throws
        // NumberFormatException; num 0 leaves pid empty.
        for (int i = 0; i < num; i++) {
            if (addpid) {
                url.append(",");
            }
            url.append(String.valueOf(Integer.valueOf(startPid) + i));
            addpid = true;
        }
        url.append("&codes=");
        // Each record becomes one code and codes are separated by ";", using addcode so no
        // separator comes before the first; an empty list leaves codes empty.
        List<LotteryRecord> lotteryRecordList = manager.getRecords(gid);
        for (LotteryRecord lotteryRecord : lotteryRecordList) {
            if (addcode) {
                url.append(";");
            }
            // Banker-drag lines join red1 and red2 with "$" and then blue1 after "|": red1 "01
            // 02", red2 "03 04 05", blue1 "07" gives "01,02$03,04,05|07" followed by the dcdantuo
            // play code.
            if (lotteryRecord.getPlayType().equals("dantuo")) {
                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                url.append("$");
                url.append(lotteryRecord.getRed2().trim().replaceAll(" ", ","));
                url.append("|");
                url.append(lotteryRecord.getBlue1().trim().replaceAll(" ", ","));
                url.append(LotteryLookup.getPlayCode("dcdantuo"));
            } else {
                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                url.append("|");
                url.append(lotteryRecord.getBlue1().trim().replaceAll(" ", ","));
                // A spinmatrix line does not get a LotteryLookup code; instead it gets "-", red2
                // exactly as stored (not trimmed or comma-joined) and the literal ":1:1".
                if (lotteryRecord.getPlayType().equals(DcBuyFragment.DCPLAYTYPE.spinmatrix.name())) {
                    url.append("-" + lotteryRecord.getRed2() + ":1:1");
                    flag = 1;
                } else {
                    url.append(LotteryLookup.getPlayCode("dcputong"));
                }
            }
            addcode = true;
        }
        // Added once for the whole order, not per code, and only if at least one spinmatrix line
        // was seen.
        if (flag != 0) {
            url.append("&xzflag=1");
        }
        // money is sent exactly as passed; no total is worked out from the records here.
        url.append("&money=" + money);
        url.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        url.append("&upay=0");
        // Single-issue tail: the multiple goes in muli, and type is 1 for a joint buy or 0
        // otherwise.
        if (num < 2) {
            url.append("&play=1");
            url.append("&muli=");
            url.append(muli);
            url.append("&fflag=0");
            url.append("&type=");
            if (isHemai) {
                url.append("1");
            } else {
                url.append("0");
            }
            url.append("&name=" + name);
            url.append("&desc=" + desc);
            // Only a joint buy sends the caller's tnum, bnum, pnum, oflag and wrate; a personal
            // order sends the fixed values 1, 1, 0, 0, 0.
            if (isHemai) {
                url.append("&tnum=" + tnum);
                url.append("&bnum=" + bnum);
                url.append("&pnum=" + pnum);
                url.append("&oflag=" + oflag);
                url.append("&wrate=" + wrate);
            } else {
                url.append("&tnum=1");
                url.append("&bnum=1");
                url.append("&pnum=0");
                url.append("&oflag=0");
                url.append("&wrate=0");
            }
            // Red-packet id and amount are sent only when a packet is given, and only on
            // single-issue orders; chase orders never carry them.
            if (redPacketInfo != null) {
                url.append("&cupacketid=");
                url.append(redPacketInfo.getPacketId());
                url.append("&redpacket_money=");
                url.append(redPacketInfo.getPacketMoney());
            }
            // comeFrom and endTime are always sent empty.
            url.append("&comeFrom=&endTime=");
        } else {
            // Chase tail: the multiple goes in mulitys instead of muli, zflag mirrors the zFlag
            // argument as 1 or 0, and ischase is fixed at 1.
            url.append("&mulitys=" + muli);
            if (zFlag) {
                url.append("&zflag=1");
            } else {
                url.append("&zflag=0");
            }
            url.append("&ischase=1");
        }
        return url.toString();
    }

    /**
     * Builds the order URL for game "50" in the same layout as buildDcBetUrl. The differences are
     * how banker-drag blue numbers are written and that zhuijia picks between the plain and the
     * add-on play codes. zhuijia and isHemai are boxed, so null for either throws when unboxed.
     */
    public static String buildDltBetUrl(Context context, LotteryRecordControl manager, String startPid, int num, boolean zFlag,
                                        String muli, int money, Boolean isHemai, String name, String desc, int tnum, int bnum,
                                        int pnum, int oflag, int wrate, Boolean zhuijia, RedPacketInfo redPacketInfo) {
        // Reads the records stored under "50" and is written straight after the base URL.
        String gid = "50";
        Boolean addpid = false;
        Boolean addcode = false;
        StringBuilder url = new StringBuilder();
        // Two or more issues go to zcast and otherwise pcast, matching the tail chosen by num < 2.
        if (num > 1) {
            url.append(AppConfig.getInstance(context).getZcastUrl());
        } else {
            url.append(AppConfig.getInstance(context).getPcastUrl());
        }
        url.append(gid);
        url.append("&pid=");
        // Same consecutive pid list as the other builders; startPid must fit an int.
        for (int i = 0; i < num; i++) {
            if (addpid) {
                url.append(",");
            }
            url.append(String.valueOf(Integer.valueOf(startPid) + i));
            addpid = true;
        }
        url.append("&codes=");
        List<LotteryRecord> lotteryRecordList = manager.getRecords(gid);
        for (LotteryRecord lotteryRecord : lotteryRecordList) {
            if (addcode) {
                url.append(";");
            }
            // Banker-drag lines write red1 "$" red2, then the blue part after "|".
            if (lotteryRecord.getPlayType().equals("dantuo")) {
                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                url.append("$");
                url.append(lotteryRecord.getRed2().trim().replaceAll(" ", ","));
                url.append("|");
                // With no blue banker (TextUtils.isEmpty is also true for null), only blue2
                // follows "|": red1 "01", red2 "02 03 04 05", blue1 "", blue2 "06 07" gives
                // "01$02,03,04,05|06,07". With a blue banker it becomes blue1 "$" blue2.
                if (TextUtils.isEmpty(lotteryRecord.getBlue1())) {
                    url.append(lotteryRecord.getBlue2().trim().replaceAll(" ", ","));
                } else {
                    url.append(lotteryRecord.getBlue1().trim().replaceAll(" ", ","));
                    url.append("$");
                    url.append(lotteryRecord.getBlue2().trim().replaceAll(" ", ","));
                }
                // zhuijia selects the add-on variant of the banker-drag code, and the same flag is
                // checked again for plain lines below.
                if (zhuijia) {
                    url.append(LotteryLookup.getPlayCode("bldantuozhuijia"));
                } else {
                    url.append(LotteryLookup.getPlayCode("bldantuo"));
                }
            } else {
                // Plain lines are red1 "|" blue1 with spaces turned into commas; red2 and blue2
                // are ignored.
                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                url.append("|");
                url.append(lotteryRecord.getBlue1().trim().replaceAll(" ", ","));
                if (zhuijia) {
                    url.append(LotteryLookup.getPlayCode("blputongzhuijia"));
                } else {
                    url.append(LotteryLookup.getPlayCode("blputong"));
                }
            }
            addcode = true;
        }
        // From here on the tail matches buildDcBetUrl, but there is no xzflag.
        url.append("&money=" + money);
        url.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        url.append("&upay=0");
        // Single issue: muli and the joint-buy or default fields, as in the other fixed-game
        // builders.
        if (num < 2) {
            url.append("&play=1");
            url.append("&muli=");
            url.append(muli);
            url.append("&fflag=0");
            url.append("&type=");
            if (isHemai) {
                url.append("1");
            } else {
                url.append("0");
            }
            url.append("&name=" + name);
            url.append("&desc=" + desc);
            if (isHemai) {
                url.append("&tnum=" + tnum);
                url.append("&bnum=" + bnum);
                url.append("&pnum=" + pnum);
                url.append("&oflag=" + oflag);
                url.append("&wrate=" + wrate);
            } else {
                url.append("&tnum=1");
                url.append("&bnum=1");
                url.append("&pnum=0");
                url.append("&oflag=0");
                url.append("&wrate=0");
            }
            // Red-packet fields go only on single-issue orders.
            if (redPacketInfo != null) {
                url.append("&cupacketid=");
                url.append(redPacketInfo.getPacketId());
                url.append("&redpacket_money=");
                url.append(redPacketInfo.getPacketMoney());
            }
            url.append("&comeFrom=&endTime=");
        } else {
            // Chase orders send mulitys, zflag and ischase=1 and leave out muli, name, desc and
            // the red packet.
            url.append("&mulitys=" + muli);
            if (zFlag) {
                url.append("&zflag=1");
            } else {
                url.append("&zflag=0");
            }
            url.append("&ischase=1");
        }
        return url.toString();
    }

    /**
     * Builds the order URL for the game id passed as playType, which also selects the stored
     * records. Each record's play type picks an encoding, and a playType of exactly "20" switches
     * every case to the "new"-prefixed LotteryLookup codes. There is no joint-buy option, so type
     * is fixed at 0 and name and desc are empty.
     */
    public static String buildSscBetUrl(Context context, String playType, LotteryRecordControl manager, String startPid, int num, boolean zFlag,
                                        String muli, int money, RedPacketInfo redPacketInfo) {
        String gid = playType;
        Boolean addpid = false;
        Boolean addcode = false;
        StringBuilder url = new StringBuilder();
        // Two or more issues go to zcast and fewer go to pcast.
        if (num > 1) {
            url.append(AppConfig.getInstance(context).getZcastUrl());
        } else {
            url.append(AppConfig.getInstance(context).getPcastUrl());
        }
        url.append(gid);
        url.append("&pid=");
        // startPid plus 0..num-1, joined with commas; startPid must fit an int.
        for (int i = 0; i < num; i++) {
            if (addpid) {
                url.append(",");
            }
            url.append(String.valueOf(Integer.valueOf(startPid) + i));
            addpid = true;
        }
        // play=1 is placed before codes here, and the single-issue branch adds play=1 a second
        // time later on.
        url.append("&play=1");
        url.append("&codes=");
        ConstantlyActivity.CSPlayType playTypeEnum;
        List<LotteryRecord> lotteryRecordList = manager.getRecords(gid);
        for (LotteryRecord lotteryRecord : lotteryRecordList) {
            if (addcode) {
                url.append(";");
            }
            // Enum.valueOf throws IllegalArgumentException for a play-type string that has no
            // constant, and nothing in this method catches it.
            playTypeEnum = ConstantlyActivity.CSPlayType.valueOf(lotteryRecord.getPlayType());
            // Any constant not listed falls to default: nothing is written for that record, but
            // the ";" separator is still added before the next one.
            switch (playTypeEnum) {
                case star3zhixuan:
                    // Every "-" is removed before trimming and before spaces become commas, so a
                    // red1 of "- 5 6" is sent as "5,6".
                    url.append(lotteryRecord.getRed1().replaceAll("-", "").trim().replaceAll(" ", ","));
                    if (playType.equals("20")) {
                        // More than one bet (zhushu) uses the duo code and one or zero uses the
                        // dan code; the "20" check sits outside this, giving four possible codes.
                        if (lotteryRecord.getZhushu() > 1) {
                            url.append(LotteryLookup.getPlayCode("newstar3zhixuanduo"));
                        } else {
                            url.append(LotteryLookup.getPlayCode("newstar3zhixuandan"));
                        }
                    } else {
                        if (lotteryRecord.getZhushu() > 1) {
                            url.append(LotteryLookup.getPlayCode("star3zhixuanduo"));
                        } else {
                            url.append(LotteryLookup.getPlayCode("star3zhixuandan"));
                        }
                    }
                    break;
                case star3zu3:
                    // Zu3 picks have no "-" to strip, so only trimming and space-to-comma are
                    // applied.
                    url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                    if (playType.equals("20")) {
                        if (lotteryRecord.getZhushu() > 1) {
                            url.append(LotteryLookup.getPlayCode("newstar3zu3duo"));
                        } else {
                            url.append(LotteryLookup.getPlayCode("newstar3zu3dan"));
                        }
                    } else {
                        if (lotteryRecord.getZhushu() > 1) {
                            url.append(LotteryLookup.getPlayCode("star3zu3duo"));
                        } else {
                            url.append(LotteryLookup.getPlayCode("star3zu3dan"));
                        }
                    }
                    break;
                case star3zu6:
                    // Same shape as star3zu3: the game id chooses between new and old codes, then
                    // zhushu chooses multi or single.
                    url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                    if (playType.equals("20")) {
                        if (lotteryRecord.getZhushu() > 1) {
                            url.append(LotteryLookup.getPlayCode("newstar3zu6duo"));
                        } else {
                            url.append(LotteryLookup.getPlayCode("newstar3zu6dan"));
                        }
                    } else {
                        if (lotteryRecord.getZhushu() > 1) {
                            url.append(LotteryLookup.getPlayCode("star3zu6duo"));
                        } else {
                            url.append(LotteryLookup.getPlayCode("star3zu6dan"));
                        }
                    }
                    break;
                case star1zhixuan:
                    // Dashes are removed but spaces are not turned into commas, so a one-star line
                    // keeps any inner spaces.
                    url.append(lotteryRecord.getRed1().replaceAll("-", "").trim());
                    if (playType.equals("20")) {
                        if (lotteryRecord.getZhushu() > 1) {
                            url.append(LotteryLookup.getPlayCode("newstar1zhixuanduo"));
                        } else {
                            url.append(LotteryLookup.getPlayCode("newstar1zhixuandan"));
                        }
                    } else {
                        // Outside game "20" one-star uses a single code whatever the bet count.
                        url.append(LotteryLookup.getPlayCode("star1zhixuan"));
                    }
                    break;
                case star2zhixuan:
                    // Two-star direct picks keep their position groups once "-" is removed, with
                    // spaces written as commas.
                    url.append(lotteryRecord.getRed1().replaceAll("-", "").trim().replaceAll(" ", ","));
                    if (playType.equals("20")) {
                        if (lotteryRecord.getZhushu() > 1) {
                            url.append(LotteryLookup.getPlayCode("newstar2zhixuanduo"));
                        } else {
                            url.append(LotteryLookup.getPlayCode("newstar2zhixuandan"));
                        }
                    } else {
                        // Game ids other than "20" have one star2zhixuan code and do not look at
                        // zhushu.
                        url.append(LotteryLookup.getPlayCode("star2zhixuan"));
                    }
                    break;
                case star2zuxuan:
                    url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                    // Only game "20" splits two-star group picks into multi and single codes.
                    if (playType.equals("20")) {
                        if (lotteryRecord.getZhushu() > 1) {
                            url.append(LotteryLookup.getPlayCode("newstar2zuxuanduo"));
                        } else {
                            url.append(LotteryLookup.getPlayCode("newstar2zuxuandan"));
                        }
                    } else {
                        url.append(LotteryLookup.getPlayCode("star2zuxuan"));
                    }
                    break;
                case star2zuxuanhezhi:
                    // Sum picks have no multi/single split in either game; only the game id
                    // changes the code.
                    url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                    if (playType.equals("20")) {
                        url.append(LotteryLookup.getPlayCode("newstar2zuxuanhezhi"));
                    } else {
                        url.append(LotteryLookup.getPlayCode("star2zuxuanhezhi"));
                    }
                    break;
                case star5zhixuan:
                    url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                    // Five-star direct follows the same pattern: new codes split by zhushu for
                    // "20", one code otherwise.
                    if (playType.equals("20")) {
                        if (lotteryRecord.getZhushu() > 1) {
                            url.append(LotteryLookup.getPlayCode("newstar5zhixuanduo"));
                        } else {
                            url.append(LotteryLookup.getPlayCode("newstar5zhixuandan"));
                        }
                    } else {
                        url.append(LotteryLookup.getPlayCode("star5zhixuan"));
                    }
                    break;
                case star5tongxuan:
                    // Five-star all-pick has a single code per game id.
                    url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                    if (playType.equals("20")) {
                        url.append(LotteryLookup.getPlayCode("newstar5tongxuan"));
                    } else {
                        url.append(LotteryLookup.getPlayCode("star5tongxuan"));
                    }
                    break;
                case daxiaodanshuang:
                    // The four Chinese characters are turned into digits (大→2, 小→1, 单→5, 双→4)
                    // after spaces become commas, so "大 单" is sent as "2,5".
                    url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ",")
                            .replace("大", "2")
                            .replace("小", "1")
                            .replace("单", "5")
                            .replace("双", "4"));
                    if (playType.equals("20")) {
                        url.append(LotteryLookup.getPlayCode("newdaxiaodanshuang"));
                    } else {
                        url.append(LotteryLookup.getPlayCode("daxiaodanshuang"));
                    }
                    break;
                default:
                    break;
            }
            // Set after every record, even one that wrote nothing, so the next record is still
            // preceded by ";".
            addcode = true;
        }
        url.append("&money=" + money);
        url.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        url.append("&upay=0");
        // Single-issue tail with type fixed at 0, empty name and desc, and default joint-buy
        // values; here the red packet is appended after comeFrom and endTime.
        if (num < 2) {
            url.append("&play=1");
            url.append("&muli=");
            url.append(muli);
            url.append("&fflag=0");
            url.append("&type=");
            url.append("0");
            url.append("&name=");
            url.append("&desc=");
            url.append("&tnum=1");
            url.append("&bnum=1");
            url.append("&pnum=0");
            url.append("&oflag=0");
            url.append("&wrate=0");

            url.append("&comeFrom=&endTime=");
            if (redPacketInfo != null) {
                url.append("&cupacketid=");
                url.append(redPacketInfo.getPacketId());
                url.append("&redpacket_money=");
                url.append(redPacketInfo.getPacketMoney());
            }
        } else {
            // Chase tail: mulitys, zflag from zFlag, ischase=1.
            url.append("&mulitys=" + muli);
            if (zFlag) {
                url.append("&zflag=1");
            } else {
                url.append("&zflag=0");
            }
            url.append("&ischase=1");
        }
        return url.toString();
    }

    /**
     * Builds the order URL for fast-three games. playType is the game id used for the records and
     * the URL, and myGid separately switches number formats for "09" and "10". Unlike the other
     * record-based builders, an exception while encoding is caught, so the caller still gets a
     * URL, possibly with only part of the codes.
     */
    public static String buildKuaiThreeBetUrl(Context context, String playType, LotteryRecordControl manager, String startPid, int num, boolean zFlag,
                                              String muli, int money, RedPacketInfo redPacketInfo, String myGid, boolean isZhuiCheckin) {

        String gid = playType;
        Boolean addpid = false;
        Boolean addcode = false;
        StringBuilder url = new StringBuilder();

        if (num > 1) {
            // With more than one issue, the jcast URL is used when isZhuiCheckin is set and
            // the zcast URL otherwise. A single issue always uses pcast.
            if (isZhuiCheckin) {
                url.append(AppConfig.getInstance(context).getJcastUrl());
            } else {
                url.append(AppConfig.getInstance(context).getZcastUrl());
            }
        } else {
            url.append(AppConfig.getInstance(context).getPcastUrl());
        }
        url.append(gid);
        url.append("&pid=");
        for (int i = 0; i < num; i++) {
            if (addpid) {
                url.append(",");
            }
            // Long.valueOf is used here, so startPid may go past int range, for example
            // "20240000001"-style long ids; it must still be numeric or a NumberFormatException
            // escapes, because this line is outside the try.
            url.append(String.valueOf(Long.valueOf(startPid) + i));
            addpid = true;
        }
        // play=1 is written before codes and again in the single-issue branch.
        url.append("&play=1");
        url.append("&codes=");
        List<LotteryRecord> lotteryRecordList = manager.getRecords(gid);
        // The try covers the whole record loop: once one record throws, that record and the rest
        // are dropped, and the URL is finished with the codes written so far.
        try {
            for (LotteryRecord lotteryRecord : lotteryRecordList) {
                if (addcode) {
                    url.append(";");
                }

                // An unknown play-type string throws from valueOf here and lands in the catch
                // below.
                KuaiThreeActivity.KtPlayTypeDetail playTypeDetail = KuaiThreeActivity.KtPlayTypeDetail.valueOf(lotteryRecord.getPlayType());
                switch (playTypeDetail) {
                    case hezhi:
                        // Sum picks: "4 5 6" becomes "4,5,6" followed by the hezhi code.
                        url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                        url.append(LotteryLookup.getPlayCode("hezhi"));
                        break;
                    case santonghaodanxuan:
                        // Each triple becomes its comma form and each space becomes that play's
                        // code plus ";", so each triple ends up as its own coded bet: "111 222"
                        // gives "1,1,1" + code + ";2,2,2", and the line after adds the last code.
                        url.append(lotteryRecord.getRed1().trim().replaceAll("111", "1,1,1").replaceAll("222", "2,2,2").replaceAll("333", "3,3,3").replaceAll("444", "4,4,4").replaceAll("555", "5,5,5").replaceAll("666", "6,6,6")
                                .replaceAll(" ", LotteryLookup.getPlayCode("santonghaodanxuan") + ";"));
                        url.append(LotteryLookup.getPlayCode("santonghaodanxuan"));
                        break;
                    case sanbutonghao:
                        // Three-different picks are comma-joined with a single code.
                        url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                        url.append(LotteryLookup.getPlayCode("sanbutonghao"));
                        break;
                    case ertonghaodanxuan:
                        // Becomes true once the banker/pair expansion below writes its own per-bet
                        // suffixes, which stops the generic play code from being added at the end.
                        boolean isTonghaodanxuanContainSpace = false;
                        if (!"09".equals(myGid) && !"10".equals(myGid)) {
                            // Outside games 09 and 10, each doubled digit is shortened to one
                            // digit and spaces become commas: "11 22|3" gives "1,2|3".
                            url.append(lotteryRecord.getRed1().trim().replaceAll("11", "1").replaceAll("22", "2").replaceAll("33", "3").replaceAll("44", "4").replaceAll("55", "5").replaceAll("66", "6").replaceAll("\\|", "|").replaceAll(" ", ","));
                        } else {
                            // For games 09 and 10, red1 must contain "|": without it indexOf
                            // returns -1, substring(0, -1) throws, and the catch logs the error.
                            String tonghaoS = lotteryRecord.getRed1().substring(lotteryRecord.getRed1().indexOf("|") + 1);
                            String dantuo_SD = lotteryRecord.getRed1().substring(0, lotteryRecord.getRed1().indexOf("|")).trim();

                            Logger2.debug(TAG, "tonghaoTail=" + tonghaoS);
                            Logger2.debug(TAG, "tonghaoCode=" + dantuo_SD);
                            StringBuilder tonghaoStr = new StringBuilder();
                            // With several pairs or several single digits, one bet is made for
                            // each pair and single: pairs "11 22" with singles "3 4" give
                            // "11|3:7:1;22|3:7:1;11|4:7:1;22|4:7:1", looping over the singles on
                            // the outside.
                            if (dantuo_SD.contains(" ") || tonghaoS.contains(" ")) {
                                String[] dantuo_SDStr = dantuo_SD.split(" ");
                                String[] tonghaos = tonghaoS.split(" ");
                                for (int l = 0; l < tonghaos.length; l++) {
                                    for (int k = 0; k < dantuo_SDStr.length; k++) {
                                        tonghaoStr.append((dantuo_SDStr[k] + "|" + tonghaos[l]));
                                        tonghaoStr.append(":7:1");
                                        // each expanded bet already carries its own play code
                                        isTonghaodanxuanContainSpace = true;
                                        // ";" goes between bets inside one single-digit group, and
                                        // the check at 500 adds it between groups, so no separator
                                        // is left trailing.
                                        if (dantuo_SDStr.length - 1 != k) {
                                            tonghaoStr.append(";");
                                        }
                                    }
                                    if (tonghaos.length - 1 != l) {
                                        tonghaoStr.append(";");
                                    }
                                }
                            } else {
                                // With one pair and one single, red1 is used whole, so "11|3"
                                // turns into "1,1,3" after the rewrite below and gets the generic
                                // code.
                                tonghaoStr.append(lotteryRecord.getRed1());
                            }

                            // Each doubled digit is expanded to "d,d" and every "|" and space
                            // becomes a comma, so "11|3:7:1" is sent as "1,1,3:7:1".
                            url.append(tonghaoStr.toString().trim().replaceAll("11", "1,1").replaceAll("22", "2,2").replaceAll("33", "3,3").replaceAll("44", "4,4").replaceAll("55", "5,5").replaceAll("66", "6,6")
                                    .replaceAll("\\|", ",").replaceAll(" ", ","));
                        }
                        // The generic code is added only when no expansion happened; expanded bets
                        // end with their own suffix already.
                        if (!isTonghaodanxuanContainSpace) {
                            url.append(LotteryLookup.getPlayCode("ertonghaodanxuan"));
                        }
                        break;
                    case erbutonghao:
                        url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                        url.append(LotteryLookup.getPlayCode("erbutonghao"));
                        break;
                    case ertonghaofuxuan:
                        // Pair multi picks drop the doubling and the "*" marks: "11* 22*" becomes
                        // "1* 2*", then "1 2", then "1,2", and the code is added after.
                        url.append(lotteryRecord.getRed1().trim().replaceAll("11", "1").replaceAll("22", "2").replaceAll("33", "3").replaceAll("44", "4").replaceAll("55", "5").replaceAll("66", "6").replaceAll("\\*", "").replaceAll(" ", ","));
                        url.append(LotteryLookup.getPlayCode("ertonghaofuxuan"));
                        break;
                    case santonghaotongxuan:
                        // Triple all-pick has no user numbers; game "09" sends the literal "aaa"
                        // and other games send "0,0,0".
                        if ("09".equals(myGid)) {
                            url.append("aaa");
                        } else {
                            url.append("0,0,0");
                        }
                        url.append(LotteryLookup.getPlayCode("santonghaotongxuan"));
                        break;
                    case sanlianhaotongxuan:
                        // Straight all-pick works the same way: "abc" for game "09", "0,0,0" for
                        // other games, then the play code.
                        if ("09".equals(myGid)) {
                            url.append("abc");
                        } else {
                            url.append("0,0,0");
                        }
                        url.append(LotteryLookup.getPlayCode("sanlianhaotongxuan"));
                        break;
                    default:
                        break;
                }
                // Set after every record, including unknown ones that write nothing, so the next
                // record still gets ";".
                addcode = true;
            }
        } catch (Exception e) {
            // Both the exception text and the game id with the full record list are logged; the
            // method then goes on to the money and tail fields.
            Logger2.error(TAG, e.toString());
            Logger2.error(TAG, "拼接快三系列投注号码错误" + " + gid=" + gid + "\t\n, touzhuList = " + lotteryRecordList.toString());
        }

        // The tail from here on matches the SSC builder: a single-issue block with fixed defaults
        // or a chase block.
        url.append("&money=" + money);
        url.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        url.append("&upay=0");
        if (num < 2) {
            url.append("&play=1");
            url.append("&muli=");
            url.append(muli);
            url.append("&fflag=0");
            url.append("&type=");
            url.append("0");
            url.append("&name=");
            url.append("&desc=");
            url.append("&tnum=1");
            url.append("&bnum=1");
            url.append("&pnum=0");
            url.append("&oflag=0");
            url.append("&wrate=0");

            url.append("&comeFrom=&endTime=");
            if (redPacketInfo != null) {
                url.append("&cupacketid=");
                url.append(redPacketInfo.getPacketId());
                url.append("&redpacket_money=");
                url.append(redPacketInfo.getPacketMoney());
            }
        } else {
            // Chase orders send mulitys, zflag and ischase=1 and no red packet.
            url.append("&mulitys=" + muli);
            if (zFlag) {
                url.append("&zflag=1");
            } else {
                url.append("&zflag=0");
            }
            url.append("&ischase=1");
        }
        return url.toString();
    }

    /**
     * Builds the order URL for 11-choose-5 games under the game id playType. Position plays remove
     * placeholder groups, and group and any-N plays handle banker-drag lines, which use a fixed
     * suffix when the banker and drag counts do not add up to the plain play size. As elsewhere,
     * num decides the base URL and the tail.
     */
    public static String buildElevenFiveBetUrl(Context context, String playType, LotteryRecordControl manager, String startPid, int num, boolean zFlag, String muli, int money, RedPacketInfo redPacketInfo, boolean isZhuiCheckin) {
        String gid = playType;
        Boolean addpid = false;
        Boolean addcode = false;
        StringBuilder url = new StringBuilder();

        if (num > 1) {
            // With several issues, isZhuiCheckin selects jcast over zcast; one issue or fewer
            // always uses pcast.
            if (isZhuiCheckin) {
                url.append(AppConfig.getInstance(context).getJcastUrl());
            } else {
                url.append(AppConfig.getInstance(context).getZcastUrl());
            }
        } else {
            url.append(AppConfig.getInstance(context).getPcastUrl());
        }
        url.append(gid);
        url.append("&pid=");
        for (int i = 0; i < num; i++) {
            if (addpid) {
                url.append(",");
            }
            // startPid must fit an int here, unlike the fast-three builder, which parses it as a
            // long.
            url.append(String.valueOf(Integer.valueOf(startPid) + i));
            addpid = true;
        }
        url.append("&codes=");
        ElevenFiveActivity.PlayType playTypeDetail;
        List<LotteryRecord> lotteryRecordList = manager.getRecords(gid);
        for (LotteryRecord lotteryRecord : lotteryRecordList) {
            if (addcode) {
                url.append(";");
            }
            // An unknown play-type string throws from valueOf, and nothing here catches it.
            playTypeDetail = ElevenFiveActivity.PlayType.valueOf(lotteryRecord.getPlayType());
            switch (playTypeDetail) {
                case qian1:
                    // Every "| -" is removed first, so "01 02 | - | -" becomes "01 02", then
                    // "01,02", followed by the qian1 code.
                    url.append(lotteryRecord.getRed1().replaceAll(("\\| -"), "").trim().replaceAll(" ", ","));
                    url.append(LotteryLookup.getPlayCode("qian1"));
                    break;
                case qian2:
                    // After removing "| -", " | " is tightened to "|" to keep the position groups:
                    // "01 02 | 03 04 | -" gives "01,02|03,04".
                    url.append(lotteryRecord.getRed1().replaceAll(("\\| -"), "").replaceAll(" \\| ", "|").trim().replaceAll(" ", ","));
                    url.append(LotteryLookup.getPlayCode("qian2"));
                    break;
                case qian3:
                    // Same rewrite as qian2; with all three groups filled, "01 | 02 | 03" gives
                    // "01|02|03".
                    url.append(lotteryRecord.getRed1().replaceAll(("\\| -"), "").replaceAll(" \\| ", "|").trim().replaceAll(" ", ","));
                    url.append(LotteryLookup.getPlayCode("qian3"));
                    break;
                case qian2zuxuan:
                    // A "$" marks a banker-drag line. Its two halves are split on single spaces
                    // and the numbers counted, so "01$02" counts 1+1 = 2 and is written as "01,02"
                    // with the plain code.
                    if (lotteryRecord.getRed1().contains("$")) {
                        String[] str = lotteryRecord.getRed1().split("\\$");
                        // When the split does not give exactly two parts (for example "01$" splits
                        // to one part), nothing is written for this record, but the separator
                        // logic still treats it as written.
                        if (str.length == 2) {
                            String[] selectNum = str[0].split(" ");
                            String[] dragnum = str[1].split(" ");
                            if (selectNum.length + dragnum.length == 2) {
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ",").replaceAll("\\$", ","));
                                url.append(LotteryLookup.getPlayCode("qian2zuxuan"));
                            } else {
                                // When the counts are not 2, the "$" is kept in the code and the
                                // literal suffix ":11:05" replaces the LotteryLookup code: "01$02
                                // 03" gives "01$02,03:11:05".
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                                url.append(":11:05");
                            }
                        }
                    } else {
                        // Lines without "$" are plain multi picks: spaces become commas and the
                        // plain code is added.
                        url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                        url.append(LotteryLookup.getPlayCode("qian2zuxuan"));
                    }
                    break;
                case qian3zuxuan:
                    // Same banker-drag handling as qian2zuxuan, but the plain form needs the two
                    // halves to count exactly 3.
                    if (lotteryRecord.getRed1().contains("$")) {
                        String[] str = lotteryRecord.getRed1().split("\\$");
                        if (str.length == 2) {
                            String[] selectNum = str[0].split(" ");
                            String[] dragnum = str[1].split(" ");
                            if (selectNum.length + dragnum.length == 3) {
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ",").replaceAll("\\$", ","));
                                url.append(LotteryLookup.getPlayCode("qian3zuxuan"));
                            } else {
                                // Count other than 3: the "$" is kept and ":12:05" is added
                                // instead of the lookup code.
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                                url.append(":12:05");
                            }
                        }
                    } else {
                        url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                        url.append(LotteryLookup.getPlayCode("qian3zuxuan"));
                    }
                    break;
                case renxuan2:
                    // Any-two: a banker-drag line totalling 2 numbers is sent as a plain pair, for
                    // example "03$07" becomes "03,07".
                    if (lotteryRecord.getRed1().contains("$")) {
                        String[] str = lotteryRecord.getRed1().split("\\$");
                        if (str.length == 2) {
                            String[] selectNum = str[0].split(" ");
                            String[] dragnum = str[1].split(" ");
                            if (selectNum.length + dragnum.length == 2) {
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ",").replaceAll("\\$", ","));
                                url.append(LotteryLookup.getPlayCode("renxuan2"));
                            } else {
                                // Otherwise the "$" form keeps ":02:05"; with "03$07 09" (1+2 = 3)
                                // this gives "03$07,09:02:05".
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                                url.append(":02:05");
                            }
                        }
                    } else {
                        url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                        url.append(LotteryLookup.getPlayCode("renxuan2"));
                    }
                    break;
                case renxuan3:
                    // Any-three: a total of exactly 3 flattens the "$" into commas; any other
                    // total keeps it and uses ":03:05".
                    if (lotteryRecord.getRed1().contains("$")) {
                        String[] str = lotteryRecord.getRed1().split("\\$");
                        if (str.length == 2) {
                            String[] selectNum = str[0].split(" ");
                            String[] dragnum = str[1].split(" ");
                            if (selectNum.length + dragnum.length == 3) {
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ",").replaceAll("\\$", ","));
                                url.append(LotteryLookup.getPlayCode("renxuan3"));
                            } else {
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                                url.append(":03:05");
                            }
                        }
                    } else {
                        url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                        url.append(LotteryLookup.getPlayCode("renxuan3"));
                    }
                    break;
                case renxuan4:
                    // Any-four: a banker-drag line with exactly 4 numbers in total is flattened
                    // and sent with the plain code.
                    if (lotteryRecord.getRed1().contains("$")) {
                        String[] str = lotteryRecord.getRed1().split("\\$");
                        if (str.length == 2) {
                            String[] selectNum = str[0].split(" ");
                            String[] dragnum = str[1].split(" ");
                            if (selectNum.length + dragnum.length == 4) {
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ",").replaceAll("\\$", ","));
                                url.append(LotteryLookup.getPlayCode("renxuan4"));
                            } else {
                                // Totals other than 4 keep the "$" and end with ":04:05".
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                                url.append(":04:05");
                            }
                        }
                    } else {
                        url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                        url.append(LotteryLookup.getPlayCode("renxuan4"));
                    }
                    break;
                case renxuan5:
                    // Any-five: a total of 5 is flattened; other totals keep "$" and use ":05:05".
                    if (lotteryRecord.getRed1().contains("$")) {
                        String[] str = lotteryRecord.getRed1().split("\\$");
                        if (str.length == 2) {
                            String[] selectNum = str[0].split(" ");
                            String[] dragnum = str[1].split(" ");
                            if (selectNum.length + dragnum.length == 5) {
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ",").replaceAll("\\$", ","));
                                url.append(LotteryLookup.getPlayCode("renxuan5"));
                            } else {
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                                url.append(":05:05");
                            }
                        }
                    } else {
                        url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                        url.append(LotteryLookup.getPlayCode("renxuan5"));
                    }
                    break;
                case renxuan6:
                    // Any-six: a total of 6 is flattened; other totals keep "$" and use ":06:05".
                    if (lotteryRecord.getRed1().contains("$")) {
                        String[] str = lotteryRecord.getRed1().split("\\$");
                        if (str.length == 2) {
                            String[] selectNum = str[0].split(" ");
                            String[] dragnum = str[1].split(" ");
                            if (selectNum.length + dragnum.length == 6) {
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ",").replaceAll("\\$", ","));
                                url.append(LotteryLookup.getPlayCode("renxuan6"));
                            } else {
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                                url.append(":06:05");
                            }
                        }
                    } else {
                        url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                        url.append(LotteryLookup.getPlayCode("renxuan6"));
                    }
                    break;
                case renxuan7:
                    // Any-seven: a total of 7 is flattened; other totals keep "$" and use
                    // ":07:05".
                    if (lotteryRecord.getRed1().contains("$")) {
                        String[] str = lotteryRecord.getRed1().split("\\$");
                        if (str.length == 2) {
                            String[] selectNum = str[0].split(" ");
                            String[] dragnum = str[1].split(" ");
                            if (selectNum.length + dragnum.length == 7) {
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ",").replaceAll("\\$", ","));
                                url.append(LotteryLookup.getPlayCode("renxuan7"));
                            } else {
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                                url.append(":07:05");
                            }
                        }
                    } else {
                        url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                        url.append(LotteryLookup.getPlayCode("renxuan7"));
                    }
                    break;
                case renxuan8:
                    // Any-eight: a total of 8 is flattened; other totals keep "$" and use
                    // ":08:05".
                    if (lotteryRecord.getRed1().contains("$")) {
                        String[] str = lotteryRecord.getRed1().split("\\$");
                        if (str.length == 2) {
                            String[] selectNum = str[0].split(" ");
                            String[] dragnum = str[1].split(" ");
                            if (selectNum.length + dragnum.length == 8) {
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ",").replaceAll("\\$", ","));
                                url.append(LotteryLookup.getPlayCode("renxuan8"));
                            } else {
                                url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                                url.append(":08:05");
                            }
                        }
                    } else {
                        url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                        url.append(LotteryLookup.getPlayCode("renxuan8"));
                    }
                    break;
                default:
                    break;
            }
            // Set for every record, even ones skipped by default or by a bad "$" split.
            addcode = true;
        }
        url.append("&money=" + money);
        url.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        url.append("&upay=0");
        // Single-issue tail with fixed personal-order defaults, and the red packet after comeFrom
        // and endTime.
        if (num < 2) {
            url.append("&play=1");
            url.append("&muli=");
            url.append(muli);
            url.append("&fflag=0");
            url.append("&type=");
            url.append("0");
            url.append("&name=");
            url.append("&desc=");
            url.append("&tnum=1");
            url.append("&bnum=1");
            url.append("&pnum=0");
            url.append("&oflag=0");
            url.append("&wrate=0");

            url.append("&comeFrom=&endTime=");
            if (redPacketInfo != null) {
                url.append("&cupacketid=");
                url.append(redPacketInfo.getPacketId());
                url.append("&redpacket_money=");
                url.append(redPacketInfo.getPacketMoney());
            }
        } else {
            // Chase tail with mulitys, zflag and ischase=1.
            url.append("&mulitys=" + muli);
            if (zFlag) {
                url.append("&zflag=1");
            } else {
                url.append("&zflag=0");
            }
            url.append("&ischase=1");
        }
        return url.toString();
    }

    /**
     * Builds a joint-buy or personal order URL from codes the caller has already formatted, on the
     * yczs base; no records are read. The first key is written without a leading "&", straight
     * after the base. When isHemai is false, the joint-buy-only values are sent as 0 whatever the
     * caller passed.
     */
    public static String buildHemaiBetUrl(Context context, String beishu, String codes, int allNum, boolean isHemai,
                                          String content, int buyNum, int baodiNum, int isShow, int tcbili,
                                          RedPacketInfo redPacketInfo, String iMoneyRange, String iMinRange) {
        StringBuilder url = new StringBuilder(AppConfig.getInstance(context).getYczsCastUrl());
        url.append("buynum=" + buyNum);
        url.append("&allnum=" + allNum);
        // totalmoney carries the same allNum value as allnum; the money is not worked out
        // separately here.
        url.append("&totalmoney=" + allNum);
        // baodinum, isshow and tcbili fall back to 0 and ishm to 0 when isHemai is false, so a
        // personal order cannot carry a guarantee or a commission rate.
        url.append("&baodinum=" + (isHemai ? baodiNum : 0));
        url.append("&beishu=" + beishu);
        url.append("&codes=" + codes);
        url.append("&comeFrom=");
        url.append("&content=" + content);
        url.append("&isshow=" + (isHemai ? isShow : 0));
        url.append("&title=");
        url.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        url.append("&ishm=" + (isHemai ? 1 : 0));
        url.append("&tcbili=" + (isHemai ? tcbili : 0));
        // Red-packet fields are added on any call that passes a packet; there is no issue-count
        // condition here.
        if (redPacketInfo != null) {
            url.append("&cupacketid=");
            url.append(redPacketInfo.getPacketId());
            url.append("&redpacket_money=");
            url.append(redPacketInfo.getPacketMoney());
        }
        // The range parameters are left out entirely when null or empty, rather than sent as empty
        // values.
        if (!TextUtils.isEmpty(iMoneyRange)) {
            url.append("&imoneyrange=" + iMoneyRange);
        }
        if (!TextUtils.isEmpty(iMinRange)) {
            url.append("&iminrange=" + iMinRange);
        }
        return url.toString();
    }

    /**
     * Builds the order URL for game "52". Every record is treated the same way, with no play-type
     * switch: red1 is comma-joined and gets the pailie5 code. The tail matches buildDcBetUrl,
     * including the joint-buy fields.
     */
    public static String buildPailie5BetUrl(Context context, LotteryRecordControl manager,
                                            String startPid, int num, boolean zFlag,
                                            String muli, int money, Boolean isHemai, String name,
                                            String desc, int tnum,
                                            int bnum, int pnum, int oflag,
                                            int wrate, RedPacketInfo redPacketInfo) {
        String gid = "52";
        Boolean addpid = false;
        Boolean addcode = false;
        StringBuilder url = new StringBuilder();

        // Two or more issues use zcast; fewer use pcast.
        if (num > 1) {
            url.append(AppConfig.getInstance(context).getZcastUrl());
        } else {
            url.append(AppConfig.getInstance(context).getPcastUrl());
        }
        url.append(gid);
        url.append("&pid=");
        for (int i = 0; i < num; i++) {
            if (addpid) {
                url.append(",");
            }
            // startPid must fit an int; num 3 from "500" gives "500,501,502".
            url.append(String.valueOf(Integer.valueOf(startPid) + i));
            addpid = true;
        }
        url.append("&codes=");
        List<LotteryRecord> lotteryRecordList = manager.getRecords(gid);
        for (LotteryRecord lotteryRecord : lotteryRecordList) {
            if (addcode) {
                url.append(";");
            }
            // For example red1 "1 2 3 4 5" is sent as "1,2,3,4,5" followed by the pailie5 code;
            // other record fields are not used.
            url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
            url.append(LotteryLookup.getPlayCode("pailie5"));
            addcode = true;
        }
        url.append("&money=" + money);
        url.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        url.append("&upay=0");
        // Single issue: isHemai decides type and whether the caller's joint-buy numbers or the
        // defaults 1/1/0/0/0 are sent.
        if (num < 2) {
            url.append("&play=1");
            url.append("&muli=");
            url.append(muli);
            url.append("&fflag=0");
            url.append("&type=");
            if (isHemai) {
                url.append("1");
            } else {
                url.append("0");
            }
            url.append("&name=" + name);
            url.append("&desc=" + desc);
            if (isHemai) {
                url.append("&tnum=" + tnum);
                url.append("&bnum=" + bnum);
                url.append("&pnum=" + pnum);
                url.append("&oflag=" + oflag);
                url.append("&wrate=" + wrate);
            } else {
                url.append("&tnum=1");
                url.append("&bnum=1");
                url.append("&pnum=0");
                url.append("&oflag=0");
                url.append("&wrate=0");
            }
            if (redPacketInfo != null) {
                url.append("&cupacketid=");
                url.append(redPacketInfo.getPacketId());
                url.append("&redpacket_money=");
                url.append(redPacketInfo.getPacketMoney());
            }
            url.append("&comeFrom=&endTime=");
        } else {
            // Chase orders send mulitys, zflag and ischase=1.
            url.append("&mulitys=" + muli);
            if (zFlag) {
                url.append("&zflag=1");
            } else {
                url.append("&zflag=0");
            }
            url.append("&ischase=1");
        }
        return url.toString();
    }

    /**
     * Builds the order URL for game "51" in the same way as buildPailie5BetUrl, using the
     * qixingcai play code for each record.
     */
    public static final String buildQixingcaiBetUrl(Context context, LotteryRecordControl manager,
                                                    String startPid, int num, boolean zFlag,
                                                    String muli, int money, Boolean isHemai, String name,
                                                    String desc, int tnum,
                                                    int bnum, int pnum, int oflag,
                                                    int wrate, RedPacketInfo redPacketInfo) {
        String gid = "51";
        Boolean addpid = false;
        Boolean addcode = false;
        StringBuilder url = new StringBuilder();

        // Two or more issues use zcast, otherwise pcast.
        if (num > 1) {
            url.append(AppConfig.getInstance(context).getZcastUrl());
        } else {
            url.append(AppConfig.getInstance(context).getPcastUrl());
        }
        url.append(gid);
        url.append("&pid=");
        for (int i = 0; i < num; i++) {
            if (addpid) {
                url.append(",");
            }
            url.append(String.valueOf(Integer.valueOf(startPid) + i));
            addpid = true;
        }
        url.append("&codes=");
        List<LotteryRecord> lotteryRecordList = manager.getRecords(gid);
        for (LotteryRecord lotteryRecord : lotteryRecordList) {
            if (addcode) {
                url.append(";");
            }
            // Only red1 is used: spaces become commas, then the qixingcai code is added.
            url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
            url.append(LotteryLookup.getPlayCode("qixingcai"));
            addcode = true;
        }
        url.append("&money=" + money);
        url.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        url.append("&upay=0");
        // Single-issue block with joint-buy support, as in the other fixed-game builders.
        if (num < 2) {
            url.append("&play=1");
            url.append("&muli=");
            url.append(muli);
            url.append("&fflag=0");
            url.append("&type=");
            if (isHemai) {
                url.append("1");
            } else {
                url.append("0");
            }
            url.append("&name=" + name);
            url.append("&desc=" + desc);
            if (isHemai) {
                url.append("&tnum=" + tnum);
                url.append("&bnum=" + bnum);
                url.append("&pnum=" + pnum);
                url.append("&oflag=" + oflag);
                url.append("&wrate=" + wrate);
            } else {
                url.append("&tnum=1");
                url.append("&bnum=1");
                url.append("&pnum=0");
                url.append("&oflag=0");
                url.append("&wrate=0");
            }
            if (redPacketInfo != null) {
                url.append("&cupacketid=");
                url.append(redPacketInfo.getPacketId());
                url.append("&redpacket_money=");
                url.append(redPacketInfo.getPacketMoney());
            }
            url.append("&comeFrom=&endTime=");
        } else {
            // Chase tail: mulitys, zflag from zFlag, ischase=1.
            url.append("&mulitys=" + muli);
            if (zFlag) {
                url.append("&zflag=1");
            } else {
                url.append("&zflag=0");
            }
            url.append("&ischase=1");
        }
        return url.toString();
    }

    /**
     * Builds the order URL for game "07"; each record is red1 comma-joined with the qilecai code,
     * and the rest of the layout matches buildPailie5BetUrl.
     */
    public static final String buildQilecaiBetUrl(Context context, LotteryRecordControl manager,
                                                  String startPid, int num, boolean zFlag,
                                                  String muli, int money, Boolean isHemai, String name,
                                                  String desc, int tnum,
                                                  int bnum, int pnum, int oflag,
                                                  int wrate, RedPacketInfo redPacketInfo) {
        String gid = "07";
        Boolean addpid = false;
        Boolean addcode = false;
        StringBuilder url = new StringBuilder();

        // Two or more issues use zcast, otherwise pcast.
        if (num > 1) {
            url.append(AppConfig.getInstance(context).getZcastUrl());
        } else {
            url.append(AppConfig.getInstance(context).getPcastUrl());
        }
        url.append(gid);
        url.append("&pid=");
        for (int i = 0; i < num; i++) {
            if (addpid) {
                url.append(",");
            }
            url.append(String.valueOf(Integer.valueOf(startPid) + i));
            addpid = true;
        }
        url.append("&codes=");
        List<LotteryRecord> lotteryRecordList = manager.getRecords(gid);
        for (LotteryRecord lotteryRecord : lotteryRecordList) {
            if (addcode) {
                url.append(";");
            }
            // Only red1 is read; the play type is not looked at.
            url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
            url.append(LotteryLookup.getPlayCode("qilecai"));
            addcode = true;
        }
        url.append("&money=" + money);
        url.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        url.append("&upay=0");
        // Single-issue block with joint-buy support; isHemai is boxed, so null throws when
        // unboxed.
        if (num < 2) {
            url.append("&play=1");
            url.append("&muli=");
            url.append(muli);
            url.append("&fflag=0");
            url.append("&type=");
            if (isHemai) {
                url.append("1");
            } else {
                url.append("0");
            }
            url.append("&name=" + name);
            url.append("&desc=" + desc);
            if (isHemai) {
                url.append("&tnum=" + tnum);
                url.append("&bnum=" + bnum);
                url.append("&pnum=" + pnum);
                url.append("&oflag=" + oflag);
                url.append("&wrate=" + wrate);
            } else {
                url.append("&tnum=1");
                url.append("&bnum=1");
                url.append("&pnum=0");
                url.append("&oflag=0");
                url.append("&wrate=0");
            }
            if (redPacketInfo != null) {
                url.append("&cupacketid=");
                url.append(redPacketInfo.getPacketId());
                url.append("&redpacket_money=");
                url.append(redPacketInfo.getPacketMoney());
            }
            url.append("&comeFrom=&endTime=");
        } else {
            // Chase tail: mulitys, zflag and ischase=1.
            url.append("&mulitys=" + muli);
            if (zFlag) {
                url.append("&zflag=1");
            } else {
                url.append("&zflag=0");
            }
            url.append("&ischase=1");
        }
        return url.toString();
    }

    /**
     * Builds the order URL for 3D-type games, with the game id passed in by the caller. Each
     * record's play type decides how red1 is written and which code name is used. The code itself
     * is appended after the switch so that one group-six case can be overridden.
     */
    public static final String build3dBetUrl(Context context, LotteryRecordControl manager, String gid,
                                             String startPid, int num, boolean zFlag,
                                             String muli, int money, Boolean isHemai, String name,
                                             String desc, int tnum,
                                             int bnum, int pnum, int oflag,
                                             int wrate, RedPacketInfo redPacketInfo) {
        Boolean addpid = false;
        Boolean addcode = false;
        StringBuilder url = new StringBuilder();

        // Two or more issues use zcast, otherwise pcast.
        if (num > 1) {
            url.append(AppConfig.getInstance(context).getZcastUrl());
        } else {
            url.append(AppConfig.getInstance(context).getPcastUrl());
        }
        url.append(gid);
        url.append("&pid=");
        for (int i = 0; i < num; i++) {
            if (addpid) {
                url.append(",");
            }
            url.append(String.valueOf(Integer.valueOf(startPid) + i));
            addpid = true;
        }
        url.append("&codes=");
        List<LotteryRecord> lotteryRecordList = manager.getRecords(gid);
        for (LotteryRecord lotteryRecord : lotteryRecordList) {
            if (addcode) {
                url.append(";");
            }
            // Stays "" for a play type that reaches default; that empty name is still passed to
            // LotteryLookup.getPlayCode after the switch.
            String typeCode = "";
            // An unknown play-type string makes valueOf throw, and this is not caught.
            ThreeDActivity.TDPlayType playType = ThreeDActivity.TDPlayType.valueOf(lotteryRecord.getPlayType());
            switch (playType) {
                case zhixuan:
                    url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                    typeCode = "zhixuan";
                    break;
                case zhixuanhezhi:
                    url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                    typeCode = "zhixuanhezhi";
                    break;
                case zu3danshi:
                    url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                    typeCode = "zu3danshi";
                    break;
                case zu3fushi:
                    url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                    typeCode = "zu3fushi";
                    break;
                case zu6:
                    // A group-six line with more than one bet is split into one bet per
                    // combination by expandThreeCombos: "12 34 5" gives 1,3,5;1,4,5;2,3,5;2,4,5.
                    if (lotteryRecord.getZhushu() > 1) {
                        ArrayList<String> list = expandThreeCombos(lotteryRecord.getRed1().trim());
                        // If red1 does not have exactly three groups, the list is null and nothing
                        // is written before the trailing code.
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (i > 0) {
                                    url.append(";");
                                }
                                url.append(list.get(i));
                                // The zu6danzhu code goes after every combination except the last;
                                // the last one gets its code from the step after the switch, so
                                // each combination ends up with exactly one.
                                if (i < list.size() - 1) {
                                    url.append(LotteryLookup.getPlayCode("zu6danzhu"));
                                }
                            }
                        }
                        typeCode = "zu6danzhu";
                    } else {
                        // With one bet or fewer, red1 is sent comma-joined, using the same
                        // single-bet code name.
                        url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                        typeCode = "zu6danzhu";
                    }
                    break;
                case zu6fushi:
                    url.append(lotteryRecord.getRed1().trim().replaceAll(" ", ","));
                    // The multi-pick group-six play maps to the zu6duozhu code name, not to its
                    // own enum name.
                    typeCode = "zu6duozhu";
                    break;
                default:
                    break;
            }
            // Counts the tokens of the untrimmed red1 split on single spaces, so a leading or
            // double space adds an empty token to the count.
            int usualNum = 0;
            for (String s : lotteryRecord.getRed1().split(" ")) {
                usualNum += 1;
            }

            // A play type whose getPos() is 5, with exactly three tokens and exactly one bet, is
            // forced to the zu6danzhu code; every other record uses typeCode.
            if (5 == ThreeDActivity.TDPlayType.valueOf(lotteryRecord.getPlayType()).getPos()
                    && usualNum == 3 && lotteryRecord.getZhushu() == 1) {
                url.append(LotteryLookup.getPlayCode("zu6danzhu"));
            } else {
                url.append(LotteryLookup.getPlayCode(typeCode));
            }
            addcode = true;
        }
        url.append("&money=" + money);
        url.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        url.append("&upay=0");
        // Single-issue block with the joint-buy choice, and red packet before comeFrom and
        // endTime.
        if (num < 2) {
            url.append("&play=1");
            url.append("&muli=");
            url.append(muli);
            url.append("&fflag=0");
            url.append("&type=");
            if (isHemai) {
                url.append("1");
            } else {
                url.append("0");
            }
            url.append("&name=" + name);
            url.append("&desc=" + desc);
            if (isHemai) {
                url.append("&tnum=" + tnum);
                url.append("&bnum=" + bnum);
                url.append("&pnum=" + pnum);
                url.append("&oflag=" + oflag);
                url.append("&wrate=" + wrate);
            } else {
                url.append("&tnum=1");
                url.append("&bnum=1");
                url.append("&pnum=0");
                url.append("&oflag=0");
                url.append("&wrate=0");
            }
            if (redPacketInfo != null) {
                url.append("&cupacketid=");
                url.append(redPacketInfo.getPacketId());
                url.append("&redpacket_money=");
                url.append(redPacketInfo.getPacketMoney());
            }
            url.append("&comeFrom=&endTime=");
        } else {
            // Chase tail: mulitys, zflag and ischase=1.
            url.append("&mulitys=" + muli);
            if (zFlag) {
                url.append("&zflag=1");
            } else {
                url.append("&zflag=0");
            }
            url.append("&ischase=1");
        }
        return url.toString();
    }

    /**
     * Expands three space-separated digit groups into every "x,y,z" combination;
     * returns null unless there are exactly three groups.
     */
    private static ArrayList<String> expandThreeCombos(String code) {
        // Splits on single spaces, so the three groups must be separated by exactly one space
        // each.
        String[] str = code.split(" ");
        ArrayList<String> result = null;
        if (str.length != 3) return null;
        result = new ArrayList<>();
        // Each group is read as separate characters, so every character counts as one digit; a
        // two-digit number such as "10" would become two picks.
        char[][] chslist = new char[3][];
        chslist[0] = str[0].toCharArray();
        chslist[1] = str[1].toCharArray();
        chslist[2] = str[2].toCharArray();
        // The first group varies slowest: "12 3 45" gives 1,3,4 then 1,3,5 then 2,3,4 then 2,3,5,
        // and repeated characters give repeated combinations.
        for (char c1 : chslist[0]) {
            for (char c2 : chslist[1]) {
                for (char c3 : chslist[2]) {
                    result.add(c1 + "," + c2 + "," + c3);
                }
            }
        }
        return result;
    }


    /**
     * Builds the order URL for the poker-style game under the given gid. Card tokens from red1 are
     * turned into two-digit numbers, and each play type adds a fixed suffix. Shape plays also
     * accept the token "包选", which adds a separate fixed bet after the chosen cards. The tail
     * matches the SSC builder, with no joint-buy option.
     */
    public static final String buildPokerBetUrl(Context context, String gid,
                                                LotteryRecordControl manager, String startPid, int num, boolean zFlag, String muli,
                                                int money, RedPacketInfo info) {
        Boolean addpid = false;
        Boolean addcode = false;
        StringBuilder url = new StringBuilder();

        // Two or more issues use zcast, otherwise pcast.
        if (num > 1) {
            url.append(AppConfig.getInstance(context).getZcastUrl());
        } else {
            url.append(AppConfig.getInstance(context).getPcastUrl());
        }
        url.append(gid);
        url.append("&pid=");
        for (int i = 0; i < num; i++) {
            if (addpid) {
                url.append(",");
            }
            // startPid must fit an int.
            url.append(String.valueOf(Integer.valueOf(startPid) + i));
            addpid = true;
        }
        url.append("&codes=");
        List<LotteryRecord> lotteryRecordList = manager.getRecords(gid);
        for (LotteryRecord lotteryRecord : lotteryRecordList) {
            if (addcode) {
                url.append(";");
            }
            // red1 is trimmed and split on single spaces; each token is one card or shape choice.
            String[] red1 = lotteryRecord.getRed1().trim().split(" ");
            boolean baoxuan = false;
            boolean containCard = false;
            String contains = "";
            HappyPoker3Activity.PK3PlayType playType = HappyPoker3Activity.PK3PlayType.valueOf(lotteryRecord.getPlayType());
            // Picks the suffix for the chosen cards by play type; it is written only after the
            // cards and, for shape plays, only when at least one card token was present.
            switch (playType) {
                case renxuan1:
                    contains = ":01:01";
                    break;
                case renxuan2:
                    contains = ":02:01";
                    break;
                case renxuan3:
                    contains = ":03:01";
                    break;
                case renxuan4:
                    contains = ":04:01";
                    break;
                case renxuan5:
                    contains = ":05:01";
                    break;
                case renxuan6:
                    contains = ":06:01";
                    break;
                case tonghuashun:
                    contains = ":08:01";
                    break;
                case tonghua:
                    contains = ":07:01";
                    break;
                case shunzi:
                    contains = ":09:01";
                    break;
                case baozi:
                    contains = ":10:01";
                    break;
                case duizi:
                    contains = ":11:01";
            }
            switch (playType) {
                case duizi:
                    // A comma goes before every card token after the first, but never before a
                    // "包选" token, so the all-pick marker does not leave a stray comma in the card
                    // list.
                    boolean frist = true;
                    for (String s : red1) {
                        if (frist) {
                            frist = false;
                        } else {
                            if (!"包选".equals(s)) {
                                url.append(",");
                            }
                        }

                        if ("包选".equals(s)) {
                            baoxuan = true;
                        } else {
                            containCard = true;
                            // Only the first character of a pair token is used: "AA" becomes 01,
                            // "JJ" 11, "QQ" 12, "KK" 13, a token starting with "1" (such as
                            // "1010") becomes 10, and "55" becomes 05.
                            if ("A".equals(s.subSequence(0, 1))) {
                                url.append("01");
                            } else if ("J".equals(s.subSequence(0, 1))) {
                                url.append("11");
                            } else if ("Q".equals(s.subSequence(0, 1))) {
                                url.append("12");
                            } else if ("K".equals(s.subSequence(0, 1))) {
                                url.append("13");
                            } else if ("1".equals(s.subSequence(0, 1))) {
                                url.append("10");
                            } else {
                                url.append("0" + s.subSequence(0, 1));
                            }
                        }
                    }
                    // For example "AA 55 包选" gives "01,05" + ":11:01" + ";" + "11:16:01"; with
                    // only "包选" the fixed bet is written with no ";" before it.
                    if (containCard)
                        url.append(contains);
                    if (baoxuan) {
                        if (containCard)
                            url.append(";");
                        url.append("11:16:01");
                    }
                    break;
                case baozi:
                    // Triples use the same first-character card mapping and all-pick handling as
                    // pairs, with their own fixed all-pick bet.
                    frist = true;
                    for (String s : red1) {
                        if (frist) {
                            frist = false;
                        } else {
                            if (!"包选".equals(s)) {
                                url.append(",");
                            }
                        }

                        if ("包选".equals(s)) {
                            baoxuan = true;
                        } else {
                            containCard = true;
                            if ("A".equals(s.subSequence(0, 1))) {
                                url.append("01");
                            } else if ("J".equals(s.subSequence(0, 1))) {
                                url.append("11");
                            } else if ("Q".equals(s.subSequence(0, 1))) {
                                url.append("12");
                            } else if ("K".equals(s.subSequence(0, 1))) {
                                url.append("13");
                            } else if ("1".equals(s.subSequence(0, 1))) {
                                url.append("10");
                            } else {
                                url.append("0" + s.subSequence(0, 1));
                            }
                        }
                    }
                    if (containCard)
                        url.append(contains);
                    // When there are also cards, the all-pick bet is separated from the card bet
                    // by ";".
                    if (baoxuan) {
                        if (containCard)
                            url.append(";");
                        url.append("10:15:01");
                    }
                    break;
                case shunzi:
                    // Straights use the same first-character mapping, so only the leading
                    // character of each straight token is sent.
                    frist = true;
                    for (String s : red1) {
                        if (frist) {
                            frist = false;
                        } else {
                            if (!"包选".equals(s)) {
                                url.append(",");
                            }
                        }

                        if ("包选".equals(s)) {
                            baoxuan = true;
                        } else {
                            containCard = true;
                            if ("A".equals(s.subSequence(0, 1))) {
                                url.append("01");
                            } else if ("J".equals(s.subSequence(0, 1))) {
                                url.append("11");
                            } else if ("Q".equals(s.subSequence(0, 1))) {
                                url.append("12");
                            } else if ("K".equals(s.subSequence(0, 1))) {
                                url.append("13");
                            } else if ("1".equals(s.subSequence(0, 1))) {
                                url.append("10");
                            } else {
                                url.append("0" + s.subSequence(0, 1));
                            }
                        }
                    }
                    if (containCard)
                        url.append(contains);
                    // The fixed all-pick straight bet is added after any card bet.
                    if (baoxuan) {
                        if (containCard)
                            url.append(";");
                        url.append("09:14:01");
                    }
                    break;
                case tonghua:
                    frist = true;
                    for (String s : red1) {
                        if (frist) {
                            frist = false;
                        } else {
                            if (!"包选".equals(s)) {
                                url.append(",");
                            }
                        }

                        if ("包选".equals(s)) {
                            baoxuan = true;
                        } else {
                            containCard = true;
                            // Suits are matched on the whole token: the three suit names checked
                            // map to 01, 02 and 03, and any other non-"包选" token becomes 04.
                            if ("黑桃".equals(s)) {
                                url.append("01");
                            } else if ("红桃".equals(s)) {
                                url.append("02");
                            } else if ("梅花".equals(s)) {
                                url.append("03");
                            } else {
                                url.append("04");
                            }
                        }
                    }

                    if (containCard)
                        url.append(contains);

                    // The fixed all-pick suit bet follows the card bet, with ";" only if cards
                    // were written.
                    if (baoxuan) {
                        if (containCard)
                            url.append(";");
                        url.append("07:12:01");
                    }
                    break;
                case tonghuashun:
                    frist = true;
                    for (String s : red1) {
                        if (frist) {
                            frist = false;
                        } else {
                            if (!"包选".equals(s)) {
                                url.append(",");
                            }
                        }

                        if ("包选".equals(s)) {
                            baoxuan = true;
                        } else {
                            containCard = true;
                            // Straight-flush tokens are matched whole in the same way: three names
                            // map to 01–03 and anything else to 04.
                            if ("黑桃顺子".equals(s)) {
                                url.append("01");
                            } else if ("红桃顺子".equals(s)) {
                                url.append("02");
                            } else if ("梅花顺子".equals(s)) {
                                url.append("03");
                            } else {
                                url.append("04");
                            }
                        }
                    }
                    if (containCard)
                        url.append(contains);
                    if (baoxuan) {
                        if (containCard)
                            url.append(";");
                        url.append("08:13:01");
                    }
                    break;

                case renxuan1:
                case renxuan2:
                case renxuan3:
                case renxuan4:
                case renxuan5:
                case renxuan6:
                    // Any-N plays match the whole token and do not handle "包选": "A 10 3" gives
                    // "01,10,03", then the suffix set above, such as ":03:01" for renxuan3.
                    boolean frist1 = true;
                    for (String s : red1) {
                        if (frist1) {
                            frist1 = false;
                        } else {
                            url.append(",");
                        }
                        if ("A".equals(s)) {
                            url.append("01");
                        } else if ("J".equals(s)) {
                            url.append("11");
                        } else if ("Q".equals(s)) {
                            url.append("12");
                        } else if ("K".equals(s)) {
                            url.append("13");
                        } else if ("10".equals(s)) {
                            url.append(s);
                        } else {
                            url.append("0" + s);
                        }
                    }
                    url.append(contains);
                    break;

            }
            // Set after each record so the next one is preceded by ";".
            addcode = true;
        }
        url.append("&money=" + money);
        url.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        url.append("&upay=0");
        // Single-issue tail with fixed defaults; the red packet is read from info.
        if (num < 2) {
            url.append("&play=1");
            url.append("&muli=");
            url.append(muli);
            url.append("&fflag=0");
            url.append("&type=");
            url.append("0");
            url.append("&name=");
            url.append("&desc=");
            url.append("&tnum=1");
            url.append("&bnum=1");
            url.append("&pnum=0");
            url.append("&oflag=0");
            url.append("&wrate=0");

            url.append("&comeFrom=&endTime=");
            if (info != null) {
                url.append("&cupacketid=");
                url.append(info.getPacketId());
                url.append("&redpacket_money=");
                url.append(info.getPacketMoney());
            }
        } else {
            // Chase tail: mulitys, zflag and ischase=1.
            url.append("&mulitys=" + muli);
            if (zFlag) {
                url.append("&zflag=1");
            } else {
                url.append("&zflag=0");
            }
            url.append("&ischase=1");
        }
        return url.toString();
    }

    /**
     * Builds a single-issue order URL from codes the caller has already built. playId is sent as
     * pid and playTypeName as codes, and no records are read, so there is no issue count and no
     * chase branch. The joint-buy fields, red packet, extendtype 8 and the two ranges are added as
     * requested.
     */
    public static String buildStandardBetUrl(Context context, String lotteryId, String playId, String muli, String playTypeName,
                                             int money, Boolean isHemai, String name, String desc, int tnum,
                                             int bnum, int pnum, int oflag, int wrate, RedPacketInfo redPacketInfo, boolean extendType8,
                                             String iMoneyRange, String iMinRange) {
        String gid = lotteryId;
        StringBuilder url = new StringBuilder();

        // Game ids "80" and "81" use the pcast base; every other id uses the alternate pcast base.
        if (!lotteryId.equals("80") && !lotteryId.equals("81")) {
            url.append(AppConfig.getInstance(context).getPcastAltUrl());
        } else {
            url.append(AppConfig.getInstance(context).getPcastUrl());
        }
        url.append(gid);
        // Games "71" and "96" get zflag=1 placed before pid, the same rule buildZhushuBetUrl
        // applies.
        if (lotteryId.equals("71") || lotteryId.equals("96")) {
            url.append("&zflag=").append("1");
        }
        url.append("&pid=");
        url.append(playId);
        url.append("&codes=");
        url.append(playTypeName);
        url.append("&money=" + money);
        url.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        url.append("&upay=0");
        url.append("&play=1");
        url.append("&muli=");
        url.append(muli);
        url.append("&fflag=0");
        url.append("&type=");
        // isHemai is boxed, so null throws here; true sends type=1 and the caller's joint-buy
        // numbers.
        if (isHemai) {
            url.append("1");
        } else {
            url.append("0");
        }
        url.append("&name=" + name);
        url.append("&desc=" + desc);
        if (isHemai) {
            url.append("&tnum=" + tnum);
            url.append("&bnum=" + bnum);
            url.append("&pnum=" + pnum);
            url.append("&oflag=" + oflag);
            url.append("&wrate=" + wrate);
        } else {
            url.append("&tnum=1");
            url.append("&bnum=1");
            url.append("&pnum=0");
            url.append("&oflag=0");
            url.append("&wrate=0");
        }

        url.append("&comeFrom=&endTime=");
        if (redPacketInfo != null) {
            url.append("&cupacketid=");
            url.append(redPacketInfo.getPacketId());
            url.append("&redpacket_money=");
            url.append(redPacketInfo.getPacketMoney());
        }
        // extendtype is left out entirely unless extendType8 is set.
        if (extendType8) {
            url.append("&extendtype=8");
        }
        // Each range is sent only when non-empty.
        if (!TextUtils.isEmpty(iMoneyRange)) {
            url.append("&imoneyrange=" + iMoneyRange);
        }
        if (!TextUtils.isEmpty(iMinRange)) {
            url.append("&iminrange=" + iMinRange);
        }
        return url.toString();
    }

    /**
     * Builds a sports-style joint-buy or personal order URL from caller-formatted data. The
     * arguments are reused across keys: muli is sent as codes, playId as beishu (joint buy only),
     * playTypeName as items and lotteryId as lotid. newcodes is rewritten from codesFromX. Most
     * keys are appended in alphabetical order, starting with allnum straight after the base.
     */
    public static String buildCodesBetUrl(Context context, String lotteryId, String lotteryId1, String playId, String muli, String
            playTypeName, String codesFromX, int money, boolean isHemai, String title, String mContent, int allNum, int buyNum, int baodiNum, int isShow, int tcbili, RedPacketInfo redPacketInfo, boolean extendType14, String iMoneyRange, String minRangeS) {
        StringBuilder s = new StringBuilder();
        // Ids "94" to "97" and "71" use the jclq base, and all other ids use the jczq base.
        if ("94".equals(lotteryId) || "95".equals(lotteryId) || "96".equals(lotteryId) || "97".equals(lotteryId) || "71".equals(lotteryId)) {
            s.append(AppConfig.getInstance(context).getJclqDgpUrl());
        } else {
            s.append(AppConfig.getInstance(context).getJczqDgpUrl());
        }
        // A personal order forces allnum=1 and, below, baodinum 0, beishu 1 and buynum 1, whatever
        // the caller passed.
        if (isHemai) {
            s.append("allnum=" + allNum);
        } else {
            s.append("allnum=1");
        }
        s.append("&amoney=");
        s.append(money);
        // A null playId becomes "1", but that value is only sent as beishu when isHemai is true.
        if (playId == null) {
            playId = "1";
        }
        if (isHemai) {
            s.append("&baodinum=" + baodiNum);
            s.append("&beishu=" + playId);
            s.append("&buynum=" + buyNum);
        } else {
            s.append("&baodinum=0");
            s.append("&beishu=1");
            s.append("&buynum=1");
        }
        s.append("&codes=");

        s.append(muli);

        s.append("&comeFrom=");
        s.append("&content=" + mContent);
        if (redPacketInfo != null) {
            s.append("&cupacketid=");
            s.append(redPacketInfo.getPacketId());
        }
        s.append("&endTime=&expect=&initems=1");
        if (isHemai) {
            s.append("&ishm=1");
        } else {
            s.append("&ishm=0");
        }
        if (isHemai) {
            s.append("&isshow=" + isShow);
        } else {
            s.append("&isshow=0");
        }
        s.append("&items=");
        s.append(playTypeName);
        s.append("&lotid=");
        s.append(lotteryId);
        s.append("&newcodes=");
        // For "70" and "71" everything from the last "|" onward is cut and ";0" is added: "A|B|C"
        // becomes "A|B;0". A codesFromX with no "|" makes substring(0, -1) throw.
        if ("70".equals(lotteryId) || "71".equals(lotteryId)) {
            s.append(codesFromX.substring(0, codesFromX.lastIndexOf("|")) + ";0");
        } else {
            // Other ids need at least three "|"-separated parts, or newcodes stays empty. The
            // middle part is split on commas, and each "id=a/b" item becomes "id[a,b]" joined with
            // "/": "SPF|1001=3/1,1002=0|2*1" gives "1001[3,1]/1002[0]".
            String[] codeSplit = codesFromX.split("\\|");
            if (codeSplit != null && codeSplit.length > 2) {
                String[] allCode = codeSplit[1].split(",");
                if (allCode != null) {
                    String codes = "";
                    int i = 0;
                    while (i < allCode.length) {
                        codes += (allCode[i].replace("=", "[") + "]").replaceAll("/", ",") + "/";
                        i++;
                    }
                    // Drops the trailing "/" added after the last item.
                    s.append(codes.substring(0, codes.lastIndexOf("/")));
                }
            }
        }
        s.append("&play=1&rand=");
        // The red-packet amount is added here, after newcodes and play, while its id was added
        // earlier after content.
        if (redPacketInfo != null) {
            s.append("&redpacket_money=");
            s.append(redPacketInfo.getPacketMoney());
        }
        s.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        // extendtype is 14 when extendType14 is set and 6 otherwise.
        if (extendType14) {
            s.append("&extendtype=14");
        } else {
            s.append("&extendtype=6");
        }
        if (isHemai) {
            s.append("&tcbili=" + tcbili);
        } else {
            s.append("&tcbili=0");
        }
        s.append("&title=" + title);

        // Range values go after title and are left out when null or empty.
        if (!TextUtils.isEmpty(iMoneyRange)) {
            s.append("&imoneyrange=" + iMoneyRange);
        }

        if (!TextUtils.isEmpty(minRangeS)) {
            s.append("&iminrange=" + minRangeS);
        }

        return s.toString();
    }

    /**
     * Same layout and newcodes rewrite as buildCodesBetUrl, with three differences: the jczq base
     * is used for every id, the fallback extendtype is 15, and yhfs=0 is added at the end, with
     * title placed after the ranges.
     */
    public static String buildYhfsBetUrl(Context context, String lotteryId, String lotteryId1, String playId, String muli, String
            playTypeName, String codesFromX, int money, boolean isHemai, String title, String mContent, int allNum, int buyNum, int baodiNum, int isShow, int tcbili, RedPacketInfo redPacketInfo, boolean extendType14, String iMoneyRange, String minRangeS) {
        StringBuilder s = new StringBuilder();
        // No id-based choice of base here; ids such as "71" still go to the jczq base.
        s.append(AppConfig.getInstance(context).getJczqDgpUrl());
        if (isHemai) {
            s.append("allnum=" + allNum);
        } else {
            s.append("allnum=1");
        }
        s.append("&amoney=");
        s.append(money);
        if (playId == null) {
            playId = "1";
        }
        // Joint-buy values are sent only when isHemai is true; otherwise they are fixed at 0, 1
        // and 1.
        if (isHemai) {
            s.append("&baodinum=" + baodiNum);
            s.append("&beishu=" + playId);
            s.append("&buynum=" + buyNum);
        } else {
            s.append("&baodinum=0");
            s.append("&beishu=1");
            s.append("&buynum=1");
        }
        s.append("&codes=");

        s.append(muli);

        s.append("&comeFrom=");
        s.append("&content=" + mContent);
        if (redPacketInfo != null) {
            s.append("&cupacketid=");
            s.append(redPacketInfo.getPacketId());
        }
        s.append("&endTime=&expect=&initems=1");
        if (isHemai) {
            s.append("&ishm=1");
        } else {
            s.append("&ishm=0");
        }
        if (isHemai) {
            s.append("&isshow=" + isShow);
        } else {
            s.append("&isshow=0");
        }
        s.append("&items=");
        s.append(playTypeName);
        s.append("&lotid=");
        s.append(lotteryId);
        s.append("&newcodes=");
        // "70"/"71" keep codesFromX up to its last "|" plus ";0"; other ids go through the bracket
        // rewrite shown in buildCodesBetUrl.
        if ("70".equals(lotteryId) || "71".equals(lotteryId)) {
            s.append(codesFromX.substring(0, codesFromX.lastIndexOf("|")) + ";0");
        } else {
            String[] codeSplit = codesFromX.split("\\|");
            if (codeSplit != null && codeSplit.length > 2) {
                String[] allCode = codeSplit[1].split(",");
                if (allCode != null) {
                    String codes = "";
                    int i = 0;
                    while (i < allCode.length) {
                        codes += (allCode[i].replace("=", "[") + "]").replaceAll("/", ",") + "/";
                        i++;
                    }
                    s.append(codes.substring(0, codes.lastIndexOf("/")));
                }
            }
        }
        s.append("&play=1&rand=");
        if (redPacketInfo != null) {
            s.append("&redpacket_money=");
            s.append(redPacketInfo.getPacketMoney());
        }
        s.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        if (extendType14) {
            s.append("&extendtype=14");
        } else {
            // Without extendType14 this builder sends extendtype 15, not the 6 used by
            // buildCodesBetUrl.
            s.append("&extendtype=15");
        }
        if (isHemai) {
            s.append("&tcbili=" + tcbili);
        } else {
            s.append("&tcbili=0");
        }
        if (!TextUtils.isEmpty(iMoneyRange)) {
            s.append("&imoneyrange=" + iMoneyRange);
        }

        if (!TextUtils.isEmpty(minRangeS)) {
            s.append("&iminrange=" + minRangeS);
        }
        // title and the fixed yhfs=0 are the last two keys.
        s.append("&title=" + title);
        s.append("&yhfs=0");

        return s.toString();
    }


    /**
     * Builds a count-based order URL on the new zcast base from caller-formatted data: lotteryId
     * is sent as gid, lotteryId1 as pid and muli as codes, while the muli key itself is fixed at
     * 1. extendtype is fixed at 13, and the bet count is derived from money.
     */
    public static String buildZhushuBetUrl(Context context, String lotteryId, String lotteryId1, String playId, String muli, String
            playTypeName, String codesFromX, int money, boolean isHemai, String title, String mContent, int tnum, int bnum, int pnum, int oflag, int wrate, RedPacketInfo redPacketInfo, int getZhushu, String iMoneyRange, String minRangeS) {
        StringBuilder s = new StringBuilder();
        // Unlike the other cast URLs, the gid key is written out explicitly after this base.
        s.append(AppConfig.getInstance(context).getZcastNewUrl());
        s.append("gid=" + lotteryId);
        // Games "71" and "96" get zflag=1 before pid.
        if (lotteryId.equals("71") || lotteryId.equals("96")) {
            s.append("&zflag=").append("1");
        }
        s.append("&pid=");
        s.append(lotteryId1);
        s.append("&codes=");
        // The codes value comes from the muli argument; the multiple sent further down is always
        // 1.
        s.append(muli);
        s.append("&money=" + money);
        s.append("&source=" + AppConfig.getInstance(context).getChannelSource());
        s.append("&upay=0");
        s.append("&play=1");
        s.append("&muli=1");
        s.append("&fflag=0");
        s.append("&type=");
        // type is 1 for a joint buy, and name and desc take title and mContent.
        if (isHemai) {
            s.append("1");
        } else {
            s.append("0");
        }
        s.append("&name=" + title);

        s.append("&desc=" + mContent);
        // A joint buy sends the caller's tnum, bnum, pnum, oflag and wrate; otherwise the defaults
        // 1, 1, 0, 0, 0 are sent.
        if (isHemai) {
            s.append("&tnum=" + tnum);
            s.append("&bnum=" + bnum);
            s.append("&pnum=" + pnum);
            s.append("&oflag=" + oflag);
            s.append("&wrate=" + wrate);
        } else {
            s.append("&tnum=1");
            s.append("&bnum=1");
            s.append("&pnum=0");
            s.append("&oflag=0");
            s.append("&wrate=0");
        }

        s.append("&comeFrom=");
        s.append("&endTime=");
        // The red packet is added whenever one is given; there is no issue-count condition in this
        // builder.
        if (redPacketInfo != null) {
            s.append("&cupacketid=");
            s.append(redPacketInfo.getPacketId());
            s.append("&redpacket_money=");
            s.append(redPacketInfo.getPacketMoney());
        }
        s.append("&extendtype=13");
        // zhushu is money divided by 2 with integer division, so money 10 gives 5 and money 7
        // gives 3.
        s.append("&zhushu=" + money / 2);

        // Range values are added only when non-empty, after zhushu.
        if (!TextUtils.isEmpty(iMoneyRange)) {
            s.append("&imoneyrange=" + iMoneyRange);
        }

        if (!TextUtils.isEmpty(minRangeS)) {
            s.append("&iminrange=" + minRangeS);
        }
        return s.toString();
    }
}
