/*
 * Decides whether a lottery play is on sale by testing single bits of a sale-status code given as
 * a decimal string. isSaleMatch maps a play position to one bit, with separate bit tables for
 * football and basketball and for single-match and non-single-match, and some positions combine
 * others through recursive calls. isSelectionValid and isSpecialValid parse a bet's selection or
 * special text to find which plays it uses, and then require each of those plays to pass
 * isSaleMatch.
 */
package com.lormevio.utils;

import android.text.TextUtils;

/**
 * 彩种是否在售判断工具类
 */
public class LotterySaleUtil {

    /**
     * 根据Position判断彩种是否在售
     * @param isale 在售状态码
     * @param position 玩法位置
     * @param islanqiu 是否是篮球
     * @param isdanchang 是否是单场
     */
    public static boolean isSaleMatch(String isale, int position, boolean islanqiu, boolean isdanchang) {
        boolean saleMatch = false;
        // An empty or null code is never on sale. Any other string must be a decimal integer,
        // because Integer.valueOf throws NumberFormatException otherwise.
        if (TextUtils.isEmpty(isale)) {
            return false;
        }
        if (!islanqiu){
            if (!isdanchang){
                switch (position) {
                    //胜平负
                    case 0:
                        // Each case tests one bit. For example, isale "18" is 0x12: 0x12 & 0x10 is
                        // non-zero, so position 0 is on sale, while 0x12 & 0x01 is zero, so
                        // position 1 is not.
                        saleMatch = (Integer.valueOf(isale) & 0x10) > 0;
                        break;
                    //胜负
                    case 1:
                        saleMatch = (Integer.valueOf(isale) & 0x01) > 0;
                        break;
                    //让胜平负
                    case 2:
                        saleMatch = (Integer.valueOf(isale) & 2) > 0;
                        break;
                    //比分
                    case 3:
                        saleMatch = (Integer.valueOf(isale) & 0x8) > 0;
                        break;
                    //半全场
                    case 4:
                        saleMatch = (Integer.valueOf(isale) & 4) > 0;
                        break;
                    //上下盘，两种玩法都会被判断
                    case 5:
                        // The non-short-circuit | runs both recursive checks, so both of them log.
                        // The result is true when either play 0 or play 1 is on sale, which for
                        // "18" gives true.
                        saleMatch = isSaleMatch(isale, 0, false, false)|isSaleMatch(isale, 1, false, false);
                        break;
                    //不限玩法
                    default:
                        // A position outside 0 to 5 passes when any of the low ten bits is set, so
                        // both "0" and "1024" (0x400) fail.
                        saleMatch = (Integer.valueOf(isale) & 0X03ff) > 0;
                        break;
                }
                Logger2.debug("SaleUtil","position :"+position+"\n islanqiu : "+islanqiu+"\n isdanchang : "+isdanchang+ "\n结果：" + saleMatch+"\n isale :"+isale);
            }else {
                // Single-match football uses its own bits, from 0x20 up to 0x200, so one code can
                // be on sale for one kind of match and not for the other.
                switch (position) {
                    //胜平负
                    case 0:
                        saleMatch = (Integer.valueOf(isale) & 0x200) > 0;
                        break;
                    //胜负
                    case 1:
                        saleMatch = (Integer.valueOf(isale) & 0x20) > 0;
                        break;
                    //让胜平负
                    case 2:
                        saleMatch = (Integer.valueOf(isale) & 0x40) > 0;
                        break;
                    //比分
                    case 3:
                        saleMatch = (Integer.valueOf(isale) & 0x100) > 0;
                        break;
                    //总进球数
                    case 4:
                        saleMatch = (Integer.valueOf(isale) & 0x80) > 0;
                        break;
                    //上下盘，两种玩法都会被判断
                    case 5:
                        saleMatch = isSaleMatch(isale, 1, false, true)|isSaleMatch(isale, 0, false, true);
                        break;
                    //不限玩法
                    default:
                        saleMatch = (Integer.valueOf(isale) & 0X03ff) > 0;
                        break;
                }
                Logger2.debug("SaleUtil","position :"+position+"\n islanqiu : "+islanqiu+"\n isdanchang : "+isdanchang+ "\n结果：" + saleMatch+"\n isale :"+isale);
            }
        }else {
            if (isdanchang){
                switch (position) {
                    //胜负
                    case 0:
                        saleMatch = (Integer.valueOf(isale) & 0x10) > 0;
                        break;
                    //让分胜负
                    case 1:
                        saleMatch = (Integer.valueOf(isale) & 0x20) > 0;
                        break;
                    //大小分
                    case 2:
                        saleMatch = (Integer.valueOf(isale) & 0x80) > 0;
                        break;
                    //胜分差
                    case 3:
                        saleMatch = (Integer.valueOf(isale) & 0x40) > 0;
                        break;
                    case 4:
                        Logger2.error("SaleUtil", "出错！ 没有这种玩法");
                        // Basketball single-match has no play at position 4. The call is logged as
                        // an error and answered as position 5 of the non-single basketball table,
                        // which then checks single-match positions 0 and 1.
                        saleMatch = isSaleMatch(isale, 5, true, false);
                        break;
                    //上下盘，两种玩法都会被判断
                    case 5:
                        saleMatch = isSaleMatch(isale, 0, true, true)|isSaleMatch(isale, 1, true, true);
                        break;
                    //不限玩法
                    default:
                        saleMatch = (Integer.valueOf(isale) & 0X03ff) > 0;
                        break;
                }
                Logger2.debug("SaleUtil","position :"+position+"\n islanqiu : "+islanqiu+"\n isdanchang : "+isdanchang+ "\n结果：" + saleMatch+"\n isale :"+isale);
            }else{
                switch (position) {
                    //胜分差
                    case 0:
                        saleMatch = (Integer.valueOf(isale) & 0x01) > 0;
                        break;
                    //胜负
                    case 1:
                        saleMatch = (Integer.valueOf(isale) & 0x02) > 0;
                        break;
                    //让胜负
                    case 2:
                        saleMatch = (Integer.valueOf(isale) & 0x8) > 0;
                        break;
                    //大小分
                    case 3:
                        saleMatch = (Integer.valueOf(isale) & 0x4) > 0;
                        break;
                    case 4:
                        // Here position 4 combines the non-single bits 0x01 and 0x02, while
                        // position 5 below checks the single-match bits 0x10 and 0x20 instead.
                        saleMatch = isSaleMatch(isale, 0, true, false)|isSaleMatch(isale, 1, true, false);
                        break;
                    //上下盘，两种玩法都会被判断
                    case 5:
                        saleMatch = isSaleMatch(isale, 0, true, true)|isSaleMatch(isale, 1, true, true);
                        break;
                    //不限玩法
                    default:
                        saleMatch = (Integer.valueOf(isale) & 0X03ff) > 0;
                        break;
                }
                Logger2.debug("SaleUtil","position :"+position+"\n islanqiu : "+islanqiu+"\n isdanchang : "+isdanchang+ "\n结果：" + saleMatch+"\n isale :"+isale);
            }
        }
        return saleMatch;
    }

    /**
     * 判断投注方案是否在售
     * @param isale 在售状态码
     * @param selection 投注方案的selection字段
     */

    public static boolean isSelectionValid(String isale,String selection){
        if (!TextUtils.isEmpty(selection)){
            Logger2.debug("SaleUtil","选择号码是："+selection);
            // The ';' segments map to plays. Segment 0 holds plays 0 and 1 separated by '|',
            // segments 1 to 3 mark plays 2, 3 and 4, and any further segments are ignored.
            String[] split = selection.split(";");
            boolean shengpingfu = false,shengfu = false,ratshengpingfu= false,bifen= false,banquanchang = false;
            // A selection made only of separators, such as ";;;", splits to an empty array, so
            // every flag stays false and the method returns true.
            if (split.length>0){
                for (int i=0;i<split.length;i++){
                    if (i==0){
                        String selection1 = split[i];
                        // split drops trailing empty strings, so "3|" gives one part and marks
                        // only play 0, while "|1" gives two parts and marks only play 1.
                        String[] split1 = selection1.split("\\|");
                        if (split1.length>0){
                            if (!TextUtils.isEmpty(split1[0])){
                                shengpingfu = true;
                            }
                            if (split1.length==2){
                                if (!TextUtils.isEmpty(split1[1])){
                                    shengfu = true;
                                }
                            }
                        }
                    }else if (i==1){
                        //让胜平负
                        if (!TextUtils.isEmpty(split[i])){
                            ratshengpingfu = true;
                        }
                    }else if (i==2){
                        //比分
                        if (!TextUtils.isEmpty(split[i])){
                            bifen = true;
                        }
                    }else if (i==3){
                        if (!TextUtils.isEmpty(split[i])){
                            banquanchang = true;
                        }
                    }
                }
            }else {
                shengpingfu = false;
                shengfu = false;
                ratshengpingfu= false;
                bifen= false;
                banquanchang = false;
            }
            // Every marked play must be on sale in the single-match football table, and unmarked
            // plays pass. For example, "3|1;;0" marks plays 0, 1 and 3, so bits 0x200, 0x20 and
            // 0x100 must all be set; with an empty isale this fails.
            return ((!shengpingfu)||isSaleMatch(isale, 0, false, true))
                    &&((!shengfu)||isSaleMatch(isale, 1, false, true))
                    &&((!ratshengpingfu)||isSaleMatch(isale, 2, false, true))
                    &&((!bifen)||isSaleMatch(isale, 3, false, true))
                    &&((!banquanchang)||isSaleMatch(isale, 4, false, true));

        }
        // An empty selection counts as not on sale, whereas isSpecialValid lets empty input pass.
        return false;
    }

    public static boolean isSpecialValid(String isale,String special){
        // Plays are found from code text. An "SF" prefix that is not "SFC" marks position 0, and
        // "RFSF", "DXF" or "SFC" anywhere in the text mark positions 1, 2 and 3 of the
        // single-match basketball table.
        if (!TextUtils.isEmpty(isale)&&!TextUtils.isEmpty(special)){
            //胜负
            boolean shengfu = special.startsWith("SF")&&(!special.startsWith("SFC"));
            //让分胜负
            boolean ratshengpingfu = special.contains("RFSF");
            //大小分
            boolean dafen = special.contains("DXF");
            //胜分差
            boolean zhusheng = special.contains("SFC");
            // Each play found must pass. For example, "SF+DXF" needs bits 0x10 and 0x80, while
            // text with none of the codes passes whatever isale holds.
            return ((!shengfu)||isSaleMatch(isale, 0, true, true))
                     &&((!ratshengpingfu)||isSaleMatch(isale, 1, true, true))
                    &&((!dafen)||isSaleMatch(isale, 2, true, true))
                    &&((!zhusheng)||isSaleMatch(isale, 3, true, true));
        }
        // 没有需要校验的玩法
        return true;
    }

}
