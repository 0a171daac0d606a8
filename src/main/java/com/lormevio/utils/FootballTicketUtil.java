/*
 * Builds one ticket text from the match selections held by an AbstractTouzhuAdapter, picking the
 * format from gpIndex and from either pos or the static BBFragment.POS. buildTicketString writes a
 * play-type prefix ending in "|", then one entry per dan id from getDanData, a "$" when any dan
 * exists, and then the entries for the other matches from getSelectMes, all joined by commas. Each
 * entry is a trimmed match id followed by "=" or ">" and the decoded selection. The private
 * formatters turn index lists into text through the score and half/full tables, and
 * sortDigitsDescending orders digit pairs. The static idx counter is shared class state:
 * buildTicketString resets it, then compares it with singleSize to place commas.
 */
package com.lormevio.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lormevio.adapters.AbstractTouzhuAdapter;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.BBFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * All members are static, and idx is the only field whose value changes; the arrays are fixed
 * lookup tables read by index.
 */
public final class FootballTicketUtil {

    /**
     * Lookup table for the first "|" section of a score selection: the stored comma list "0,2" is
     * written as "1:0/2:0". It has 13 entries, so valid indexes are 0..12; a larger index throws
     * ArrayIndexOutOfBoundsException, which no score path in this class catches.
     */
    public static final String[] winScores = {"1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0",
            "4:1", "4:2", "5:0", "5:1", "5:2", "9:0"};
    /**
     * Table for the second "|" section of a score selection, with 5 entries at indexes 0..4; index
     * 1 is written as "1:1". Reordering this array changes which score every stored index stands
     * for.
     */
    public static final String[] drawScores = {"0:0", "1:1", "2:2", "3:3", "9:9"};
    /**
     * Table for the third "|" section of a score selection, with 13 entries at indexes 0..12; the
     * list "0,2" is written as "0:1/1:2". As with the other two tables, the order must match the
     * indexes kept in the selected ids.
     */
    public static final String[] loseScores = {"0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4",
            "1:4", "2:4", "0:5", "1:5", "2:5", "0:9"};

    /**
     * Nine codes for the pos 4 play and for the BQC part of a mixed value, at indexes 0..8: "0,4"
     * is written as "3-3/1-1". Unlike the score tables, a bad index here is caught, logged and
     * skipped by each caller.
     */
    private final static String[] halfFullTimeCodes = {"3-3", "3-1", "3-0", "1-3", "1-1", "1-0",
            "0-3", "0-1", "0-0"};

    /**
     * Counts the non-dan entries written so far in the current build and is compared with
     * singleSize to decide whether a comma follows. Being static, it keeps its value between
     * calls, which is why buildTicketString sets it to 0 before either loop runs.
     */
    private static int idx = 0;

    /**
     * Output shape, traced for pos 0 with dan "A" holding "3" and non-dan "B" and "C" holding "10"
     * and "0": the prefix gives "SPF|", the dan loop gives "A=3", then "$", and the selection loop
     * gives "B=1/0,C=0", so the result is "SPF|A=3$B=1/0,C=0". touzhuAdapter must expose
     * getDanData, getSelectedIds keyed by trimmed id, and getSelectMes; the selection strings
     * stored there drive every branch below.
     */
    public static String buildTicketString(int gpIndex, int pos, AbstractTouzhuAdapter touzhuAdapter) {
        System.currentTimeMillis();
        StringBuilder cBuilder = new StringBuilder();
        //拼接彩种
        switch (gpIndex) {
            case 0:
                switch (pos) {
                    case 0:
                        cBuilder.append("SPF|");
                        break;
                    case 1:
                        cBuilder.append("RQSPF|");
                        break;
                    case 2:
                        cBuilder.append("CBF|");
                        break;
                    case 3:
                        cBuilder.append("JQS|");
                        break;
                    case 4:
                        cBuilder.append("BQC|");
                        break;
                    case 5:
                    case 6:
                        cBuilder.append("HH|");
                        break;
                }
                break;

            // gpIndex 1 ignores the pos argument and reads the static BBFragment.POS, so that
            // field has to hold the current play type before this call; the two loops below read
            // it again.
            case 1:
                switch (BBFragment.POS) {
                    case 0:
                        cBuilder.append("SF|");
                        break;
                    case 1:
                        cBuilder.append("RFSF|");
                        break;
                    case 2:
                        cBuilder.append("DXF|");
                        break;
                    case 3:
                        cBuilder.append("SFC|");
                        break;
                    case 4:
                    case 5:
                        cBuilder.append("HH|");
                        break;
                }
                break;


            // gpIndex 2 gets only this prefix: neither loop has a case for it, so the result is
            // "GJ|" alone or "GJ|$" when dan ids exist.
            case 2:
                cBuilder.append("GJ|");

                break;
            default:
                break;
        }

        // Reset before the dan loop so a count left by an earlier call does not shift where commas
        // fall among this call's selections.
        idx = 0;
        //拼接胆码
        ArrayList<String> danData = touzhuAdapter.getDanData();
        // danSize places the separators: in most branches a comma follows every dan except the
        // last even when that dan wrote nothing, because the comma is appended outside the
        // non-empty check.
        int danSize = danData.size();
        for (int i = 0; i < danData.size(); i++) {

            // value is whatever getSelectedIds holds for this trimmed id and may be null or empty
            // when nothing was chosen; every branch except gpIndex 1 with POS 4 or 5 tests for
            // that before writing the id.
            String value = touzhuAdapter.getSelectedIds().get(danData.get(i).trim());
            switch (gpIndex) {
                case 0:
                    switch (pos) {
                        // For pos 0 and 1 the value is a run of digits, one per chosen outcome.
                        // One digit is copied; two are reordered by sortDigitsDescending and
                        // joined with "/", so a sorted "03" becomes "3/0"; any three digits print
                        // as "3/1/0". Any other length writes "id=" with nothing after it.
                        case 0:
                        case 1:
                            if (!TextUtils.isEmpty(value)) {
                                cBuilder.append(danData.get(i).trim());
                                cBuilder.append("=");
                                switch (value.length()) {
                                    case 1:
                                        cBuilder.append(value);
                                        break;
                                    case 2:
                                        // Reordering keeps the larger digit first whatever order
                                        // the two were stored in, so "03" and "30" produce the
                                        // same text.
                                        String letter = sortDigitsDescending(value);
                                        cBuilder.append(letter.charAt(0));
                                        cBuilder.append("/");
                                        cBuilder.append(letter.charAt(1));
                                        break;
                                    case 3:
                                        cBuilder.append("3/1/0");
                                        break;
                                }
                            }

                            //判断是否存在多个当前未打印出来的胆
                            if (i < danSize - 1)
                                cBuilder.append(",");
                            break;

                        // For pos 2 the value has up to three "|" sections of comma-separated
                        // indexes into winScores, drawScores and loseScores. String.split drops
                        // trailing empty sections, so vals.length is the position of the last
                        // non-empty section: "0,2" has length 1 and gives "1:0/2:0", while "|1"
                        // has length 2 with an empty first section and gives "1:1".
                        case 2:
                            if (!TextUtils.isEmpty(value)) {
                                cBuilder.append(danData.get(i).trim());
                                cBuilder.append("=");
                                String[] vals = value.split("\\|");
                                switch (vals.length) {
                                    case 1:
                                        if (!TextUtils.isEmpty(vals[0])) {
                                            ArrayList<String> wins = new ArrayList<>(Arrays.asList(vals[0].split(",")));
                                            for (int z = 0; z < wins.size(); z++) {
                                                // Integer.valueOf throws NumberFormatException for a
                                                // non-numeric entry, and an index past the table
                                                // throws as well; neither is caught, so bad input
                                                // ends the whole build with an exception.
                                                int positionWin = Integer.valueOf(wins.get(z));
                                                cBuilder.append(winScores[positionWin]);
                                                if (z < wins.size() - 1)
                                                    cBuilder.append("/");
                                            }
                                        }

                                        break;
                                    // Two sections: when wins exist each win is followed by "/"
                                    // because the draw list always comes next, so "0|1" gives
                                    // "1:0/1:1"; with an empty first section only the draws are
                                    // written.
                                    case 2:
                                        if (!TextUtils.isEmpty(vals[0])) {
                                            ArrayList<String> wins = new ArrayList<>(Arrays.asList(vals[0].split(",")));
                                            for (int z = 0; z < wins.size(); z++) {
                                                int positionWin = Integer.valueOf(wins.get(z));
                                                cBuilder.append(winScores[positionWin]);
                                                cBuilder.append("/");
                                            }

                                            ArrayList<String> draws = new ArrayList<>(Arrays.asList(vals[1].split(",")));
                                            for (int z = 0; z < draws.size(); z++) {
                                                int positionDraw = Integer.valueOf(draws.get(z));
                                                cBuilder.append(drawScores[positionDraw]);
                                                if (z < draws.size() - 1)
                                                    cBuilder.append("/");
                                            }
                                        } else {
                                            ArrayList<String> draws = new ArrayList<>(Arrays.asList(vals[1].split(",")));
                                            for (int z = 0; z < draws.size(); z++) {
                                                int positionDraw = Integer.valueOf(draws.get(z));
                                                cBuilder.append(drawScores[positionDraw]);
                                                if (z < draws.size() - 1)
                                                    cBuilder.append("/");
                                            }
                                        }
                                        break;
                                    // Three sections. With wins, every win and every draw gets a
                                    // trailing "/" because the loss list is written last: "0|1|2"
                                    // gives "1:0/1:1/1:2", and an empty middle as in "0||2" gives
                                    // "1:0/1:2".
                                    case 3:
                                        if (!TextUtils.isEmpty(vals[0])) {
                                            ArrayList<String> wins = new ArrayList<>(Arrays.asList(vals[0].split(",")));
                                            for (int z = 0; z < wins.size(); z++) {
                                                int positionWin = Integer.valueOf(wins.get(z));
                                                cBuilder.append(winScores[positionWin]);
                                                cBuilder.append("/");
                                            }
                                            if (!TextUtils.isEmpty(vals[1])) {
                                                ArrayList<String> draws = new ArrayList<>(Arrays.asList(vals[1].split(",")));
                                                for (int z = 0; z < draws.size(); z++) {
                                                    int positionDraw = Integer.valueOf(draws.get(z));
                                                    cBuilder.append(drawScores[positionDraw]);
                                                    // This test holds for every z, so each draw ends
                                                    // with the "/" that separates it from the loss
                                                    // scores appended right after.
                                                    if (z < draws.size())
                                                        cBuilder.append("/");
                                                }
                                            }

                                            ArrayList<String> Lost = new ArrayList<>(Arrays.asList(vals[2].split(",")));
                                            for (int z = 0; z < Lost.size(); z++) {
                                                int positionLost = Integer.valueOf(Lost.get(z));
                                                cBuilder.append(loseScores[positionLost]);
                                                if (z < Lost.size() - 1)
                                                    cBuilder.append("/");
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(vals[1])) {
                                                ArrayList<String> draws = new ArrayList<>(Arrays.asList(vals[1].split(",")));
                                                for (int z = 0; z < draws.size(); z++) {
                                                    int positionDraw = Integer.valueOf(draws.get(z));
                                                    cBuilder.append(drawScores[positionDraw]);
                                                    if (z < draws.size())
                                                        cBuilder.append("/");
                                                }

                                                ArrayList<String> Lost = new ArrayList<>(Arrays.asList(vals[2].split(",")));
                                                for (int z = 0; z < Lost.size(); z++) {
                                                    int positionLost = Integer.valueOf(Lost.get(z));
                                                    cBuilder.append(loseScores[positionLost]);
                                                    if (z < Lost.size() - 1)
                                                        cBuilder.append("/");
                                                }
                                            } else {
                                                ArrayList<String> Lost = new ArrayList<>(Arrays.asList(vals[2].split(",")));
                                                for (int z = 0; z < Lost.size(); z++) {
                                                    int positionLost = Integer.valueOf(Lost.get(z));
                                                    cBuilder.append(loseScores[positionLost]);
                                                    if (z < Lost.size() - 1)
                                                        cBuilder.append("/");
                                                }
                                            }
                                        }

                                        break;
                                }
                            }

                            //判断是否存在多个当前未打印出来的胆
                            if (i < danSize - 1)
                                cBuilder.append(",");
                            break;
                        // For pos 3 the stored comma list is copied with each comma turned into
                        // "/", so "0,3,7" is written as "id=0/3/7".
                        case 3:
                            if (!TextUtils.isEmpty(value)) {
                                cBuilder.append(danData.get(i).trim());
                                cBuilder.append("=");
                                cBuilder.append(value.replace(",", "/"));
                            }

                            //判断是否存在多个当前未打印出来的胆
                            if (i < danSize - 1)
                                cBuilder.append(",");

                            break;
                        // For pos 4 each comma-separated index is looked up in halfFullTimeCodes,
                        // "0,4" giving "3-3/1-1". An entry that fails to parse or falls outside
                        // 0..8 is logged with Log.e and skipped rather than aborting the build,
                        // unlike the score lookups above.
                        case 4:
                            if (!TextUtils.isEmpty(value)) {
                                cBuilder.append(danData.get(i).trim());
                                cBuilder.append("=");
                                StringBuilder builder = new StringBuilder();
                                String[] vals = value.split(",");
                                for (int z = 0; z < vals.length; z++) {
                                    try {
                                        int temp = Integer.valueOf(vals[z]);
                                        builder.append(halfFullTimeCodes[temp]);
                                        if ((vals.length - 1) != z)
                                            builder.append("/");
                                    } catch (Exception e) {
                                        Log.e("FootballHtUtil", e.toString());
                                    }
                                }

                                cBuilder.append(builder.toString());
                            }

                            //判断是否存在多个当前未打印出来的胆
                            if (i < danSize - 1)
                                cBuilder.append(",");
                            break;
                        // Mixed value for pos 5 and 6: ";" separates an SPF|RQSPF part, a score
                        // part in the pos 2 format, a comma list for JQS and an index list for
                        // BQC, in that order. Trailing empty parts are dropped by split, so
                        // mixVal.length is the position of the last non-empty part. The first
                        // sub-play written for an id starts with "id>", and later ones are joined
                        // with "+".
                        case 5:
                        case 6:
                            if (!TextUtils.isEmpty(value)) {
                                String[] mixVal = value.split(";");
                                // An empty first part still splits into one empty string, so a
                                // leading ";" gives spfRqspf of length 1 whose element is empty,
                                // and nothing is written for SPF.
                                String[] spfRqspf = mixVal[0].split("\\|");

                                // With more than one part the SPF/RQSPF text is written first and
                                // the later parts are appended to it; with a single part the else
                                // branch writes only SPF/RQSPF.
                                if (mixVal.length > 1) {
                                    switch (spfRqspf.length) {
                                        // Only SPF was chosen: "id>SPF=" followed by the digit run
                                        // in the same format as the plain pos 0 branch, so a first
                                        // part "3" gives "id>SPF=3".
                                        case 1:
                                            if (!TextUtils.isEmpty(spfRqspf[0])) {
                                                cBuilder.append(danData.get(i).trim());
                                                cBuilder.append(">SPF=");
                                                switch (spfRqspf[0].length()) {
                                                    case 1:
                                                        cBuilder.append(spfRqspf[0]);
                                                        break;
                                                    case 2:
                                                        spfRqspf[0] = sortDigitsDescending(spfRqspf[0]);
                                                        cBuilder.append(spfRqspf[0].charAt(0));
                                                        cBuilder.append("/");
                                                        cBuilder.append(spfRqspf[0].charAt(1));
                                                        break;
                                                    case 3:
                                                        cBuilder.append("3/1/0");
                                                        break;
                                                }
                                            }
                                            break;
                                        // Both SPF and RQSPF sections exist. Because split removes
                                        // trailing empties, spfRqspf[1] is non-empty here, so the
                                        // RQSPF text is written in every path of this case.
                                        case 2:
                                            if (!TextUtils.isEmpty(spfRqspf[0])) {
                                                cBuilder.append(danData.get(i).trim());
                                                cBuilder.append(">SPF=");
                                                switch (spfRqspf[0].length()) {
                                                    case 1:
                                                        cBuilder.append(spfRqspf[0]);
                                                        break;
                                                    case 2:
                                                        spfRqspf[0] = sortDigitsDescending(spfRqspf[0]);
                                                        cBuilder.append(spfRqspf[0].charAt(0));
                                                        cBuilder.append("/");
                                                        cBuilder.append(spfRqspf[0].charAt(1));
                                                        break;
                                                    case 3:
                                                        cBuilder.append("3/1/0");
                                                        break;
                                                }

                                                // RQSPF follows SPF with "+", so "30|1" is written
                                                // as "id>SPF=3/0+RQSPF=1".
                                                if (!TextUtils.isEmpty(spfRqspf[1])) {
                                                    cBuilder.append("+RQSPF=");
                                                    switch (spfRqspf[1].length()) {
                                                        case 1:
                                                            cBuilder.append(spfRqspf[1]);
                                                            break;
                                                        case 2:
                                                            spfRqspf[1] = sortDigitsDescending(spfRqspf[1]);
                                                            cBuilder.append(spfRqspf[1].charAt(0));
                                                            cBuilder.append("/");
                                                            cBuilder.append(spfRqspf[1].charAt(1));
                                                            break;
                                                        case 3:
                                                            cBuilder.append("3/1/0");
                                                            break;
                                                    }
                                                }
                                            } else {
                                                // An empty SPF section, as in "|10", means RQSPF
                                                // opens the entry: "id>RQSPF=1/0".
                                                cBuilder.append(danData.get(i).trim());
                                                if (!TextUtils.isEmpty(spfRqspf[1])) {
                                                    cBuilder.append(">RQSPF=");
                                                    switch (spfRqspf[1].length()) {
                                                        case 1:
                                                            cBuilder.append(spfRqspf[1]);
                                                            break;
                                                        case 2:
                                                            spfRqspf[1] = sortDigitsDescending(spfRqspf[1]);
                                                            cBuilder.append(spfRqspf[1].charAt(0));
                                                            cBuilder.append("/");
                                                            cBuilder.append(spfRqspf[1].charAt(1));
                                                            break;
                                                        case 3:
                                                            cBuilder.append("3/1/0");
                                                            break;
                                                    }
                                                }
                                            }

                                            break;
                                    }

                                    // The later parts decide what follows. The SPF/RQSPF text
                                    // opens the entry only when mixVal[0] is non-empty, so each
                                    // later part tests whether all earlier parts were empty to
                                    // choose between "id>X=" and "+X=".
                                    switch (mixVal.length) {
                                        // Two parts: "3;0,1" is written as "id>SPF=3+CBF=1:0/2:0",
                                        // while ";0" has an empty first part and is written as
                                        // "id>CBF=1:0". No comma trimming runs in this case.
                                        case 2:
                                            if (TextUtils.isEmpty(mixVal[0])) {
                                                String cbf = formatScoreSelection(mixVal[1], danData, i);
                                                if (!TextUtils.isEmpty(cbf)) {
                                                    cBuilder.append(danData.get(i).trim());
                                                    cBuilder.append(">CBF=" + cbf);
                                                }
                                            } else {
                                                String cbf = formatScoreSelection(mixVal[1], danData, i);
                                                if (!TextUtils.isEmpty(cbf)) {
                                                    cBuilder.append("+CBF=" + cbf);
                                                }
                                            }
                                            break;
                                        // JQS is the last part. When both earlier parts are empty
                                        // the entry is "id>JQS=" plus the list, so ";;1,2" gives
                                        // "id>JQS=1/2"; otherwise CBF is handled as in the
                                        // two-part case and the JQS text follows with "+".
                                        case 3:
                                            String hh = cBuilder.toString();
                                            if (TextUtils.isEmpty(mixVal[0]) && TextUtils.isEmpty(mixVal[1])) {
                                                cBuilder.append(danData.get(i).trim());
                                                cBuilder.append(">JQS=" + formatSeparatedSelection(mixVal[2], i, danData));
                                            } else {
                                                if (TextUtils.isEmpty(mixVal[0])) {
                                                    String cbf = formatScoreSelection(mixVal[1], danData, i);
                                                    if (!TextUtils.isEmpty(cbf)) {
                                                        cBuilder.append(danData.get(i).trim());
                                                        cBuilder.append(">CBF=" + cbf);
                                                    }
                                                } else {
                                                    String cbf = formatScoreSelection(mixVal[1], danData, i);
                                                    if (!TextUtils.isEmpty(cbf)) {
                                                        cBuilder.append("+CBF=" + cbf);
                                                    }
                                                }

                                                String hh1 = cBuilder.toString();
                                                String jqs = formatSeparatedSelection(mixVal[2], i, danData);
                                                if (!TextUtils.isEmpty(jqs)) {
                                                    cBuilder.append("+JQS=" + jqs);
                                                }
                                            }

                                            // lastIndexOf(",") equals length - 1 only when the
                                            // builder's last character is a comma, and then
                                            // exactly that one character is removed. This test
                                            // runs after the three- and four-part cases only.
                                            hh = cBuilder.toString();
                                            if (!TextUtils.isEmpty(hh)) {
                                                if (hh.lastIndexOf(",") == cBuilder.length() - 1)
                                                    cBuilder.delete(cBuilder.length() - 1, cBuilder.length());//删除最后一个因子末尾的多余“，”
                                            }
                                            break;
                                        // BQC is the last part and is formatted by
                                        // formatHalfFullCodes. When the first three parts are all
                                        // empty the entry is "id>BQC=...", so ";;;0" gives
                                        // "id>BQC=3-3"; otherwise CBF and JQS are added as in the
                                        // three-part case and BQC follows with "+".
                                        case 4:
                                            if (TextUtils.isEmpty(mixVal[0]) && TextUtils.isEmpty(mixVal[1]) && TextUtils.isEmpty(mixVal[2])) {
                                                cBuilder.append(danData.get(i).trim());
                                                cBuilder.append(">BQC=" + formatHalfFullCodes(mixVal[3], i, danData));
                                            } else {

                                                if (TextUtils.isEmpty(mixVal[0])) {
                                                    String cbf = formatScoreSelection(mixVal[1], danData, i);

                                                    if (!TextUtils.isEmpty(cbf)) {
                                                        cBuilder.append(danData.get(i).trim());
                                                        cBuilder.append(">CBF=" + cbf);
                                                    }
                                                } else {
                                                    String cbf = formatScoreSelection(mixVal[1], danData, i);
                                                    if (!TextUtils.isEmpty(cbf)) {
                                                        cBuilder.append("+CBF=" + cbf);
                                                    }
                                                }

                                                // When SPF/RQSPF and CBF are both empty, the id has
                                                // not been written yet, so it is appended here ahead
                                                // of the JQS text.
                                                if (TextUtils.isEmpty(mixVal[0]) && TextUtils.isEmpty(mixVal[1])) {
                                                    cBuilder.append(danData.get(i).trim());
                                                    String hh1 = formatSeparatedSelection(mixVal[2], i, danData);
                                                    if (!TextUtils.isEmpty(hh1)) {
                                                        cBuilder.append(">JQS=" + hh1);
                                                    }
                                                } else {
                                                    String hh1 = formatSeparatedSelection(mixVal[2], i, danData);
                                                    if (!TextUtils.isEmpty(hh1)) {
                                                        cBuilder.append("+JQS=" + hh1);
                                                    }
                                                }
                                                // The BQC text is joined with "+" because in this
                                                // branch at least one earlier part was non-empty.
                                                String hh1 = formatHalfFullCodes(mixVal[3], i, danData);
                                                if (!TextUtils.isEmpty(hh1)) {
                                                    cBuilder.append("+BQC=" + hh1);
                                                }
                                            }


                                            hh = cBuilder.toString();
                                            if (!TextUtils.isEmpty(hh)) {
                                                if (hh.lastIndexOf(",") == cBuilder.length() - 1)
                                                    cBuilder.delete(cBuilder.length() - 1, cBuilder.length());//删除最后一个因子末尾的多余“，”
                                            }
                                            break;
                                    }
                                } else {
                                    // Single part: only SPF/RQSPF exists, formatted exactly as in
                                    // the multi-part cases above, with nothing appended after it.
                                    switch (spfRqspf.length) {
                                        case 1:
                                            if (!TextUtils.isEmpty(spfRqspf[0])) {
                                                cBuilder.append(danData.get(i).trim());
                                                cBuilder.append(">SPF=");
                                                switch (spfRqspf[0].length()) {
                                                    case 1:
                                                        cBuilder.append(spfRqspf[0]);
                                                        break;
                                                    case 2:
                                                        spfRqspf[0] = sortDigitsDescending(spfRqspf[0]);
                                                        cBuilder.append(spfRqspf[0].charAt(0));
                                                        cBuilder.append("/");
                                                        cBuilder.append(spfRqspf[0].charAt(1));
                                                        break;
                                                    case 3:
                                                        cBuilder.append("3/1/0");
                                                        break;
                                                }
                                            }
                                            break;
                                        case 2:
                                            if (!TextUtils.isEmpty(spfRqspf[0])) {
                                                cBuilder.append(danData.get(i).trim());
                                                cBuilder.append(">SPF=");
                                                switch (spfRqspf[0].length()) {
                                                    case 1:
                                                        cBuilder.append(spfRqspf[0]);
                                                        break;
                                                    case 2:
                                                        spfRqspf[0] = sortDigitsDescending(spfRqspf[0]);
                                                        cBuilder.append(spfRqspf[0].charAt(0));
                                                        cBuilder.append("/");
                                                        cBuilder.append(spfRqspf[0].charAt(1));
                                                        break;
                                                    case 3:
                                                        cBuilder.append("3/1/0");
                                                        break;
                                                }

                                                if (!TextUtils.isEmpty(spfRqspf[1])) {
                                                    cBuilder.append("+RQSPF=");
                                                    switch (spfRqspf[1].length()) {
                                                        case 1:
                                                            cBuilder.append(spfRqspf[1]);
                                                            break;
                                                        case 2:
                                                            spfRqspf[1] = sortDigitsDescending(spfRqspf[1]);
                                                            cBuilder.append(spfRqspf[1].charAt(0));
                                                            cBuilder.append("/");
                                                            cBuilder.append(spfRqspf[1].charAt(1));
                                                            break;
                                                        case 3:
                                                            cBuilder.append("3/1/0");
                                                            break;
                                                    }
                                                }
                                            } else {
                                                cBuilder.append(danData.get(i).trim());
                                                if (!TextUtils.isEmpty(spfRqspf[1])) {
                                                    cBuilder.append(">RQSPF=");
                                                    switch (spfRqspf[1].length()) {
                                                        case 1:
                                                            cBuilder.append(spfRqspf[1]);
                                                            break;
                                                        case 2:
                                                            spfRqspf[1] = sortDigitsDescending(spfRqspf[1]);
                                                            cBuilder.append(spfRqspf[1].charAt(0));
                                                            cBuilder.append("/");
                                                            cBuilder.append(spfRqspf[1].charAt(1));
                                                            break;
                                                        case 3:
                                                            cBuilder.append("3/1/0");
                                                            break;
                                                    }
                                                }
                                            }
                                            break;
                                    }

                                }


                            }

                            //判断是否存在多个当前未打印出来的胆
                            if (i < danSize - 1)
                                cBuilder.append(",");
                            break;
                    }
                    break;

                // For gpIndex 1 with POS 0..2 the value holds one or two digits; two are reordered
                // by sortDigitsDescending and joined with "/". There is no three-digit case here,
                // so a value of another length writes "id=" with nothing after it.
                case 1:
                    switch (BBFragment.POS) {
                        case 0:
                        case 1:
                        case 2:
                            if (!TextUtils.isEmpty(value)) {
                                cBuilder.append(danData.get(i).trim());
                                cBuilder.append("=");
                                switch (value.length()) {
                                    case 1:
                                        cBuilder.append(value);
                                        break;
                                    case 2:
                                        String letter = sortDigitsDescending(value);
                                        cBuilder.append(letter.charAt(0));
                                        cBuilder.append("/");
                                        cBuilder.append(letter.charAt(1));
                                        break;
                                }
                            }
                            //判断是否存在多个当前未打印出来的胆
                            if (i < danSize - 1)
                                cBuilder.append(",");
                            break;
                        // POS 3 copies the value with commas turned into "/". Here the separator
                        // comma sits inside the non-empty check, so a dan with no value adds
                        // neither an entry nor a comma.
                        case 3:
                            if (!TextUtils.isEmpty(value)) {
                                cBuilder.append(danData.get(i).trim());
                                cBuilder.append("=");
                                cBuilder.append(value.replace(',', '/'));

                                //判断是否存在多个当前未打印出来的胆
                                if (i < danSize - 1)
                                    cBuilder.append(",");
                            }
                            break;
                        // POS 4 and 5 write the stored value after "id>" exactly as held, with no
                        // empty check and no reformatting; the comma still follows every dan but
                        // the last.
                        case 4:
                        case 5:
                            cBuilder.append(danData.get(i).trim());
                            cBuilder.append(">");
                            cBuilder.append(value);

                            //判断是否存在多个当前未打印出来的胆
                            if (i < danSize - 1)
                                cBuilder.append(",");
                            break;
                    }
                    break;
            }
        }

        // "$" separates the dan entries from the rest and is written only when at least one dan id
        // exists, so a ticket without dans runs straight from the prefix into the selections.
        if (danSize > 0) {
            cBuilder.append("$");
        }

        //拼接选码
        int allSize = touzhuAdapter.getSelectedIds().size() - danData.size();
        // A comma follows each of the first singleSize entries written and not the last. Example:
        // 4 selected ids with 1 dan give allSize 3 and singleSize 2, so the entries written at idx
        // 0 and 1 get commas and the third does not.
        int singleSize = allSize - 1;//场次个数-1
        // Walks the matches in getSelectMes order. Dan ids met here are filtered out by the
        // danData.contains tests or by the formatBall helpers, since their entries were written in
        // the dan loop.
        for (LotteryFootBall selectFb : touzhuAdapter.getSelectMes()) {
            String value = touzhuAdapter.getSelectedIds().get(selectFb.getItemid().trim());
            switch (gpIndex) {
                case 0:
                    switch (pos) {
                        case 0:
                        case 1:
                            // Same digit-run formatting as the pos 0 and 1 dan branch, applied
                            // only to non-dan matches that have a value.
                            if (!TextUtils.isEmpty(value) && !danData.contains(selectFb.getItemid().trim())) {
                                cBuilder.append(selectFb.getItemid().trim());
                                cBuilder.append("=");
                                switch (value.length()) {
                                    case 1:
                                        cBuilder.append(value);
                                        break;
                                    case 2:
                                        String letter = sortDigitsDescending(value);
                                        cBuilder.append(letter.charAt(0));
                                        cBuilder.append("/");
                                        cBuilder.append(letter.charAt(1));
                                        break;
                                    case 3:
                                        cBuilder.append("3/1/0");
                                        break;
                                }
                                // idx moves only when an entry is written, so a match skipped for
                                // an empty value or dan membership does not use up a comma slot.
                                if (idx < singleSize) {
                                    cBuilder.append(",");
                                    idx++;
                                } else
                                    idx++;
                            }

                            break;
                        case 2:
                            // formatBallScoreSelection returns "" for an empty value or a dan id,
                            // so only non-dan matches with a score selection reach the write
                            // below; "0,2" is written as "id=1:0/2:0".
                            String scoreValue = formatBallScoreSelection(value, selectFb, danData, singleSize);
                            if (!TextUtils.isEmpty(scoreValue)) {
                                if (!danData.contains(selectFb.getItemid().trim())) {
                                    cBuilder.append(selectFb.getItemid().trim());
                                    cBuilder.append("=");
                                }
                                cBuilder.append(scoreValue);
                                if (idx < singleSize) {
                                    cBuilder.append(",");
                                    idx++;
                                } else
                                    idx++;
                            }
                            break;

                        case 3:
                            // Same pattern through formatBallSeparatedSelection: a stored "0,1" is
                            // written as "id=0/1", and a dan id or empty value writes nothing and
                            // leaves idx unchanged.
                            String zhushu = formatBallSeparatedSelection(value, selectFb, danData, singleSize);
                            if (!TextUtils.isEmpty(zhushu)) {
                                if (!danData.contains(selectFb.getItemid().trim())) {
                                    cBuilder.append(selectFb.getItemid().trim());
                                    cBuilder.append("=");
                                }
                                cBuilder.append(zhushu);
                                if (idx < singleSize) {
                                    cBuilder.append(",");
                                    idx++;
                                } else
                                    idx++;
                            }

                            break;
                        case 4:
                            // Same pattern through formatBallHalfFullSelection: "1,8" is written
                            // as "id=3-1/0-0", with bad indexes dropped inside the helper.
                            String bqc = formatBallHalfFullSelection(value, selectFb, danData, singleSize);
                            if (!TextUtils.isEmpty(bqc)) {
                                if (!danData.contains(selectFb.getItemid().trim())) {
                                    cBuilder.append(selectFb.getItemid().trim());
                                    cBuilder.append("=");
                                }
                                cBuilder.append(bqc);
                                if (idx < singleSize) {
                                    cBuilder.append(",");
                                    idx++;
                                } else
                                    idx++;
                            }
                            break;
                        // Same mixed-value layout as the dan branch, but dan ids and empty values
                        // are excluded up front and the formatBall helpers are used for the later
                        // parts.
                        case 5:
                        case 6:
                            if (!TextUtils.isEmpty(value) && !danData.contains(selectFb.getItemid().trim())) {
                                String[] fbMixVal = value.split(";");
                                String[]__spfRqspf = fbMixVal[0].split("\\|");

                                if (fbMixVal.length > 1) {
                                    switch (__spfRqspf.length) {
                                        case 1:
                                            if (!TextUtils.isEmpty(__spfRqspf[0])) {
                                                if (!danData.contains(selectFb.getItemid().trim())) {
                                                    cBuilder.append(selectFb.getItemid().trim());
                                                    cBuilder.append(">SPF=");
                                                    switch (__spfRqspf[0].length()) {
                                                        case 1:
                                                            cBuilder.append(__spfRqspf[0]);
                                                            break;
                                                        case 2:
                                                            __spfRqspf[0] = sortDigitsDescending(__spfRqspf[0]);
                                                            cBuilder.append(__spfRqspf[0].charAt(0));
                                                            cBuilder.append("/");
                                                            cBuilder.append(__spfRqspf[0].charAt(1));
                                                            break;
                                                        case 3:
                                                            cBuilder.append("3/1/0");
                                                            break;
                                                    }
                                                }
                                            }
                                            break;
                                        // __spfRqspf[1] is non-empty here because split removes
                                        // trailing empties, which is why RQSPF is written without
                                        // an empty check; "30|1" gives "id>SPF=3/0+RQSPF=1" and
                                        // "|1" gives "id>RQSPF=1".
                                        case 2:
                                            if (!danData.contains(selectFb.getItemid().trim())) {
                                                cBuilder.append(selectFb.getItemid().trim());
                                                if (!TextUtils.isEmpty(__spfRqspf[0])) {
                                                    cBuilder.append(">SPF=");
                                                    switch (__spfRqspf[0].length()) {
                                                        case 1:
                                                            cBuilder.append(__spfRqspf[0]);
                                                            break;
                                                        case 2:
                                                            __spfRqspf[0] = sortDigitsDescending(__spfRqspf[0]);
                                                            cBuilder.append(__spfRqspf[0].charAt(0));
                                                            cBuilder.append("/");
                                                            cBuilder.append(__spfRqspf[0].charAt(1));
                                                            break;
                                                        case 3:
                                                            cBuilder.append("3/1/0");
                                                            break;
                                                    }

                                                    cBuilder.append("+RQSPF=");
                                                    switch (__spfRqspf[1].length()) {
                                                        case 1:
                                                            cBuilder.append(__spfRqspf[1]);
                                                            break;
                                                        case 2:
                                                            __spfRqspf[1] = sortDigitsDescending(__spfRqspf[1]);
                                                            cBuilder.append(__spfRqspf[1].charAt(0));
                                                            cBuilder.append("/");
                                                            cBuilder.append(__spfRqspf[1].charAt(1));
                                                            break;
                                                        case 3:
                                                            cBuilder.append("3/1/0");
                                                            break;
                                                    }
                                                } else {
                                                    cBuilder.append(">RQSPF=");
                                                    switch (__spfRqspf[1].length()) {
                                                        case 1:
                                                            cBuilder.append(__spfRqspf[1]);
                                                            break;
                                                        case 2:
                                                            __spfRqspf[1] = sortDigitsDescending(__spfRqspf[1]);
                                                            cBuilder.append(__spfRqspf[1].charAt(0));
                                                            cBuilder.append("/");
                                                            cBuilder.append(__spfRqspf[1].charAt(1));
                                                            break;
                                                        case 3:
                                                            cBuilder.append("3/1/0");
                                                            break;
                                                    }
                                                }
                                            }
                                            break;
                                    }

                                    // After the later parts are added, a comma is appended only
                                    // when idx is below singleSize and the builder does not
                                    // already end in one; idx then advances for this match even
                                    // when nothing was written for it.
                                    switch (fbMixVal.length) {
                                        case 2:

                                            // Two parts: ";0" writes "id>CBF=1:0", and "3;0"
                                            // writes "id>SPF=3+CBF=1:0".
                                            if (TextUtils.isEmpty(fbMixVal[0])) {
                                                String cbf = formatBallScoreSelection(fbMixVal[1], selectFb, danData, singleSize);
                                                if (!TextUtils.isEmpty(cbf)) {
                                                    cBuilder.append(selectFb.getItemid().trim());
                                                    cBuilder.append(">CBF=" + cbf);
                                                }
                                            } else {
                                                String cbf = formatBallScoreSelection(fbMixVal[1], selectFb, danData, singleSize);
                                                if (!TextUtils.isEmpty(cbf)) {
                                                    cBuilder.append("+CBF=" + cbf);
                                                }
                                            }

                                            // The builder holds at least the "HH|" prefix in this
                                            // branch, so the comma decision rests on idx and on
                                            // whether the last character is already a comma.
                                            String hh = cBuilder.toString();
                                            if (!TextUtils.isEmpty(hh)) {
                                                if (idx < singleSize) {
                                                    if (hh.lastIndexOf(",") != cBuilder.length() - 1)
                                                        cBuilder.append(",");
                                                }
                                            }
                                            idx++;
                                            break;
                                        // Three parts: ";;2,3" writes "id>JQS=2/3"; otherwise CBF
                                        // is added as in the two-part case and the JQS text
                                        // follows with "+".
                                        case 3:
                                            String hh1 = cBuilder.toString();
                                            if (TextUtils.isEmpty(fbMixVal[0]) && TextUtils.isEmpty(fbMixVal[1])) {
                                                cBuilder.append(selectFb.getItemid().trim());
                                                cBuilder.append(">JQS=" + formatBallSeparatedSelection(fbMixVal[2], selectFb, danData, singleSize));
                                            } else {
                                                if (TextUtils.isEmpty(fbMixVal[0])) {
                                                    String cbf = formatBallScoreSelection(fbMixVal[1], selectFb, danData, singleSize);
                                                    if (!TextUtils.isEmpty(cbf)) {
                                                        cBuilder.append(selectFb.getItemid().trim());
                                                        cBuilder.append(">CBF=" + cbf);
                                                    }
                                                } else {
                                                    String cbf = formatBallScoreSelection(fbMixVal[1], selectFb, danData, singleSize);
                                                    if (!TextUtils.isEmpty(cbf)) {
                                                        cBuilder.append("+CBF=" + cbf);
                                                    }
                                                }
                                                String hh2 = formatBallSeparatedSelection(fbMixVal[2], selectFb, danData, singleSize);
                                                if (!TextUtils.isEmpty(hh2)) {
                                                    cBuilder.append("+JQS=" + hh2);
                                                }
                                            }


                                            hh1 = cBuilder.toString();
                                            if (!TextUtils.isEmpty(hh1)) {
                                                if (idx < singleSize) {
                                                    if (hh1.lastIndexOf(",") != cBuilder.length() - 1)
                                                        cBuilder.append(",");
                                                }
                                            }
                                            idx++;
                                            break;
                                        // Four parts: ";;;0,4" writes "id>BQC=3-3/1-1"; otherwise
                                        // CBF, JQS and BQC are added in that order, each joined
                                        // with "+" once the entry has started.
                                        case 4:
                                            String hh2 = cBuilder.toString();
                                            if (TextUtils.isEmpty(fbMixVal[0]) && TextUtils.isEmpty(fbMixVal[1]) && TextUtils.isEmpty(fbMixVal[2])) {
                                                cBuilder.append(selectFb.getItemid().trim());
                                                cBuilder.append(">BQC=" + formatBallHalfFullSelection(fbMixVal[3], selectFb, danData, singleSize));
                                            } else {
                                                if (TextUtils.isEmpty(fbMixVal[0])) {
                                                    String cbf = formatBallScoreSelection(fbMixVal[1], selectFb, danData, singleSize);
                                                    if (!TextUtils.isEmpty(cbf)) {
                                                        cBuilder.append(selectFb.getItemid().trim());
                                                        cBuilder.append(">CBF=" + cbf);
                                                    }
                                                } else {
                                                    String cbf = formatBallScoreSelection(fbMixVal[1], selectFb, danData, singleSize);
                                                    if (!TextUtils.isEmpty(cbf)) {
                                                        cBuilder.append("+CBF=" + cbf);
                                                    }
                                                }

                                                // When both SPF/RQSPF and CBF are empty the id has
                                                // not been written yet, so it is appended here
                                                // before the JQS text.
                                                if (TextUtils.isEmpty(fbMixVal[0]) && TextUtils.isEmpty(fbMixVal[1])) {
                                                    cBuilder.append(selectFb.getItemid().trim());
                                                    String hh3 = formatBallSeparatedSelection(fbMixVal[2], selectFb, danData, singleSize);
                                                    if (!TextUtils.isEmpty(hh3)) {
                                                        cBuilder.append(">JQS=" + hh3);
                                                    }
                                                } else {
                                                    String hh3 = formatBallSeparatedSelection(fbMixVal[2], selectFb, danData, singleSize);
                                                    if (!TextUtils.isEmpty(hh3)) {
                                                        cBuilder.append("+JQS=" + hh3);
                                                    }
                                                }

                                                String hh3 = formatBallHalfFullSelection(fbMixVal[3], selectFb, danData, singleSize);
                                                if (!TextUtils.isEmpty(hh3)) {
                                                    cBuilder.append("+BQC=" + hh3);
                                                }
                                            }


                                            hh2 = cBuilder.toString();
                                            if (!TextUtils.isEmpty(hh2)) {
                                                if (idx < singleSize) {
                                                    if (hh2.lastIndexOf(",") != cBuilder.length() - 1)
                                                        cBuilder.append(",");
                                                }
                                            }
                                            idx++;
                                            break;
                                    }
                                } else {
                                    // Single part: here fbMixVal[0] is the whole non-empty value,
                                    // so a one-part split cannot be empty and SPF is written
                                    // without a check. Commas use the plain idx test, and idx
                                    // moves only when the entry is written.
                                    switch (__spfRqspf.length) {
                                        case 1:
                                            if (!danData.contains(selectFb.getItemid().trim())) {
                                                cBuilder.append(selectFb.getItemid().trim());
                                                cBuilder.append(">SPF=");
                                                switch (__spfRqspf[0].length()) {
                                                    case 1:
                                                        cBuilder.append(__spfRqspf[0]);
                                                        break;
                                                    case 2:
                                                        __spfRqspf[0] = sortDigitsDescending(__spfRqspf[0]);
                                                        cBuilder.append(__spfRqspf[0].charAt(0));
                                                        cBuilder.append("/");
                                                        cBuilder.append(__spfRqspf[0].charAt(1));
                                                        break;
                                                    case 3:
                                                        cBuilder.append("3/1/0");
                                                        break;
                                                }

                                                if (idx < singleSize) {
                                                    cBuilder.append(",");
                                                    idx++;
                                                } else
                                                    idx++;
                                            }
                                            break;
                                        case 2:
                                            // Two sections: "30|1" writes "id>SPF=3/0+RQSPF=1",
                                            // and an empty first section as in "|1" writes
                                            // "id>RQSPF=1".
                                            if (!danData.contains(selectFb.getItemid().trim())) {
                                                cBuilder.append(selectFb.getItemid().trim());
                                                if (!TextUtils.isEmpty(__spfRqspf[0])) {
                                                    cBuilder.append(">SPF=");
                                                    switch (__spfRqspf[0].length()) {
                                                        case 1:
                                                            cBuilder.append(__spfRqspf[0]);
                                                            break;
                                                        case 2:
                                                            __spfRqspf[0] = sortDigitsDescending(__spfRqspf[0]);
                                                            cBuilder.append(__spfRqspf[0].charAt(0));
                                                            cBuilder.append("/");
                                                            cBuilder.append(__spfRqspf[0].charAt(1));
                                                            break;
                                                        case 3:
                                                            cBuilder.append("3/1/0");
                                                            break;
                                                    }

                                                    cBuilder.append("+RQSPF=");
                                                    switch (__spfRqspf[1].length()) {
                                                        case 1:
                                                            cBuilder.append(__spfRqspf[1]);
                                                            break;
                                                        case 2:
                                                            __spfRqspf[1] = sortDigitsDescending(__spfRqspf[1]);
                                                            cBuilder.append(__spfRqspf[1].charAt(0));
                                                            cBuilder.append("/");
                                                            cBuilder.append(__spfRqspf[1].charAt(1));
                                                            break;
                                                        case 3:
                                                            cBuilder.append("3/1/0");
                                                            break;
                                                    }
                                                } else {
                                                    cBuilder.append(">RQSPF=");
                                                    switch (__spfRqspf[1].length()) {
                                                        case 1:
                                                            cBuilder.append(__spfRqspf[1]);
                                                            break;
                                                        case 2:
                                                            __spfRqspf[1] = sortDigitsDescending(__spfRqspf[1]);
                                                            cBuilder.append(__spfRqspf[1].charAt(0));
                                                            cBuilder.append("/");
                                                            cBuilder.append(__spfRqspf[1].charAt(1));
                                                            break;
                                                        case 3:
                                                            cBuilder.append("3/1/0");
                                                            break;
                                                    }
                                                }

                                                if (idx < singleSize) {
                                                    cBuilder.append(",");
                                                    idx++;
                                                } else
                                                    idx++;
                                            }
                                            break;
                                    }
                                }
                            }
                            break;
                    }
                    break;

                // gpIndex 1 with POS 0..2 mirrors the dan branch for non-dan matches: one digit is
                // copied, two are sorted and joined with "/", and other lengths leave "id=" alone.
                case 1:
                    switch (BBFragment.POS) {
                        case 0:
                        case 1:
                        case 2:
                            if (!TextUtils.isEmpty(value) && !danData.contains(selectFb.getItemid().trim())) {
                                cBuilder.append(selectFb.getItemid().trim());
                                cBuilder.append("=");
                                switch (value.length()) {
                                    case 1:
                                        cBuilder.append(value);
                                        break;
                                    case 2:
                                        String letter = sortDigitsDescending(value);
                                        cBuilder.append(letter.charAt(0));
                                        cBuilder.append("/");
                                        cBuilder.append(letter.charAt(1));
                                        break;
                                }

                                if (idx < singleSize) {
                                    cBuilder.append(",");
                                    idx++;
                                } else
                                    idx++;
                            }

                            break;
                        // POS 3 writes "id=" and the value with commas turned into "/", so "1,4"
                        // gives "id=1/4".
                        case 3:
                            if (!TextUtils.isEmpty(value) && !danData.contains(selectFb.getItemid().trim())) {
                                cBuilder.append(selectFb.getItemid().trim() + "=" + value.replace(',', '/'));

                                if (idx < singleSize) {
                                    cBuilder.append(",");
                                    idx++;
                                } else
                                    idx++;
                            }

                            break;
                        // POS 4 and 5 write "id>" and the value as held; unlike the dan branch, an
                        // empty value is skipped here and does not advance idx.
                        case 4:
                        case 5:
                            if (!TextUtils.isEmpty(value) && !danData.contains(selectFb.getItemid().trim())) {
                                cBuilder.append(selectFb.getItemid().trim() + ">" + value);

                                if (idx < singleSize) {
                                    cBuilder.append(",");
                                    idx++;
                                } else
                                    idx++;
                            }

                            break;
                    }
                    break;
            }

        }

        // The result is never null; when gpIndex has no case and there are no dans it is the empty
        // string.
        return cBuilder.toString();
    }

    /**
     * 格式化足彩复式比分
     */
    private static String formatScoreSelection(String tzscore, ArrayList<String> danData, int i) {
        // Decodes one score value into slash-joined scores using the same section rules as the pos
        // 2 dan branch, with no dan filter, which is why the dan loop's mixed branch uses it. It
        // returns "" for a null or empty value and for a value whose split yields no sections or
        // more than three.
        String res;
        if (TextUtils.isEmpty(tzscore))
            res = "";
        else {
            StringBuilder sBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(tzscore)) {
                String[] vals = tzscore.split("\\|");
                // vals.length is the position of the last non-empty section, since split drops
                // trailing empties: "0" is one section, "|0" two and "||0" three.
                switch (vals.length) {
                    case 1:
                        if (!TextUtils.isEmpty(vals[0])) {
                            ArrayList<String> wins = new ArrayList<>(Arrays.asList(vals[0].split(",")));
                            for (int z = 0; z < wins.size(); z++) {
                                int positionWin = Integer.valueOf(wins.get(z));
                                sBuilder.append(winScores[positionWin]);
                                if (z < wins.size() - 1) {
                                    sBuilder.append("/");
                                }
                            }
                        }

                        break;
                    // Two sections: "0|1" gives "1:0/1:1", and "|1" gives "1:1".
                    case 2:
                        if (!TextUtils.isEmpty(vals[0])) {
                            ArrayList<String> wins = new ArrayList<>(Arrays.asList(vals[0].split(",")));
                            for (int z = 0; z < wins.size(); z++) {
                                int positionWin = Integer.valueOf(wins.get(z));
                                sBuilder.append(winScores[positionWin]);
                                sBuilder.append("/");
                            }

                            ArrayList<String> draws = new ArrayList<>(Arrays.asList(vals[1].split(",")));
                            for (int z = 0; z < draws.size(); z++) {
                                int positionDraw = Integer.valueOf(draws.get(z));
                                sBuilder.append(drawScores[positionDraw]);
                                if (z < draws.size() - 1)
                                    sBuilder.append("/");
                            }
                        } else {
                            ArrayList<String> draws = new ArrayList<>(Arrays.asList(vals[1].split(",")));
                            for (int z = 0; z < draws.size(); z++) {
                                int positionDraw = Integer.valueOf(draws.get(z));
                                sBuilder.append(drawScores[positionDraw]);
                                if (z < draws.size() - 1)
                                    sBuilder.append("/");
                            }
                        }
                        break;
                    // Three sections: "0|1|2" gives "1:0/1:1/1:2", "0||2" gives "1:0/1:2" and
                    // "|1|2" gives "1:1/1:2".
                    case 3:
                        if (!TextUtils.isEmpty(vals[0])) {
                            ArrayList<String> wins = new ArrayList<>(Arrays.asList(vals[0].split(",")));
                            for (int z = 0; z < wins.size(); z++) {
                                int positionWin = Integer.valueOf(wins.get(z));
                                sBuilder.append(winScores[positionWin]);
                                sBuilder.append("/");
                            }
                            if (!TextUtils.isEmpty(vals[1])) {
                                ArrayList<String> draws = new ArrayList<>(Arrays.asList(vals[1].split(",")));
                                for (int z = 0; z < draws.size(); z++) {
                                    int positionDraw = Integer.valueOf(draws.get(z));
                                    sBuilder.append(drawScores[positionDraw]);
                                    // Every draw gets a trailing "/" here, because the loss list
                                    // is always appended next.
                                    if (z < draws.size())
                                        sBuilder.append("/");
                                }
                            }

                            ArrayList<String> Lost = new ArrayList<>(Arrays.asList(vals[2].split(",")));
                            for (int z = 0; z < Lost.size(); z++) {
                                int positionLost = Integer.valueOf(Lost.get(z));
                                sBuilder.append(loseScores[positionLost]);
                                if (z < Lost.size() - 1)
                                    sBuilder.append("/");
                            }
                        } else {
                            if (!TextUtils.isEmpty(vals[1])) {
                                ArrayList<String> draws = new ArrayList<>(Arrays.asList(vals[1].split(",")));
                                for (int z = 0; z < draws.size(); z++) {
                                    int positionDraw = Integer.valueOf(draws.get(z));
                                    sBuilder.append(drawScores[positionDraw]);
                                    if (z < draws.size())
                                        sBuilder.append("/");
                                }

                                ArrayList<String> Lost = new ArrayList<>(Arrays.asList(vals[2].split(",")));
                                for (int z = 0; z < Lost.size(); z++) {
                                    int positionLost = Integer.valueOf(Lost.get(z));
                                    sBuilder.append(loseScores[positionLost]);
                                    if (z < Lost.size() - 1)
                                        sBuilder.append("/");
                                }
                            } else {
                                ArrayList<String> Lost = new ArrayList<>(Arrays.asList(vals[2].split(",")));
                                for (int z = 0; z < Lost.size(); z++) {
                                    int positionLost = Integer.valueOf(Lost.get(z));
                                    sBuilder.append(loseScores[positionLost]);
                                    if (z < Lost.size() - 1)
                                        sBuilder.append("/");
                                }
                            }
                        }

                        break;
                }
            }

            res = sBuilder.toString();
        }

        return res;
    }

    /**
     * Same decoding as formatScoreSelection, but it returns "" when the match id is a dan id, so
     * the non-dan loop does not write a dan's score again. Example: a non-dan match with "1,3|0"
     * gives "2:0/3:0/0:0".
     */
    private static String formatBallScoreSelection(String tzscore, LotteryFootBall selectFb, ArrayList<String> danData, int singleSize) {
        String res;
        if (TextUtils.isEmpty(tzscore))
            res = "";
        else {
            StringBuilder sBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(tzscore) && !danData.contains(selectFb.getItemid().trim())) {
                String[] vals = tzscore.split("\\|");
                // Section count follows the same trailing-empty rule as the other score decoders.
                switch (vals.length) {
                    case 1:
                        if (!TextUtils.isEmpty(vals[0])) {
                            ArrayList<String> wins = new ArrayList<>(Arrays.asList(vals[0].split(",")));
                            for (int z = 0; z < wins.size(); z++) {
                                int positionWin = Integer.valueOf(wins.get(z));
                                sBuilder.append(winScores[positionWin]);
                                if (z < wins.size() - 1)
                                    sBuilder.append("/");
                            }
                        }

                        break;
                    case 2:
                        if (!TextUtils.isEmpty(vals[0])) {
                            ArrayList<String> wins = new ArrayList<>(Arrays.asList(vals[0].split(",")));
                            for (int z = 0; z < wins.size(); z++) {
                                int positionWin = Integer.valueOf(wins.get(z));
                                sBuilder.append(winScores[positionWin]);
                                sBuilder.append("/");
                            }

                            ArrayList<String> draws = new ArrayList<>(Arrays.asList(vals[1].split(",")));
                            for (int z = 0; z < draws.size(); z++) {
                                int positionDraw = Integer.valueOf(draws.get(z));
                                sBuilder.append(drawScores[positionDraw]);
                                if (z < draws.size() - 1)
                                    sBuilder.append("/");
                            }
                        } else {
                            ArrayList<String> draws = new ArrayList<>(Arrays.asList(vals[1].split(",")));
                            for (int z = 0; z < draws.size(); z++) {
                                int positionDraw = Integer.valueOf(draws.get(z));
                                sBuilder.append(drawScores[positionDraw]);
                                if (z < draws.size() - 1)
                                    sBuilder.append("/");
                            }
                        }
                        break;
                    // Three sections with wins: each win and each draw ends in "/" so the losses
                    // can follow, giving "1:0/1:1/1:2" for "0|1|2".
                    case 3:
                        if (!TextUtils.isEmpty(vals[0])) {
                            ArrayList<String> wins = new ArrayList<>(Arrays.asList(vals[0].split(",")));
                            for (int z = 0; z < wins.size(); z++) {
                                int positionWin = Integer.valueOf(wins.get(z));
                                sBuilder.append(winScores[positionWin]);
                                sBuilder.append("/");
                            }
                            // draws is split before the empty test; when vals[1] is empty the list
                            // is built but not read.
                            ArrayList<String> draws = new ArrayList<>(Arrays.asList(vals[1].split(",")));
                            if (!TextUtils.isEmpty(vals[1])) {
                                for (int z = 0; z < draws.size(); z++) {
                                    int positionDraw = Integer.valueOf(draws.get(z));
                                    sBuilder.append(drawScores[positionDraw]);
                                    if (z < draws.size())
                                        sBuilder.append("/");
                                }
                            }

                            ArrayList<String> Lost = new ArrayList<>(Arrays.asList(vals[2].split(",")));
                            for (int z = 0; z < Lost.size(); z++) {
                                int positionLost = Integer.valueOf(Lost.get(z));
                                sBuilder.append(loseScores[positionLost]);
                                if (z < Lost.size() - 1)
                                    sBuilder.append("/");
                            }
                        } else {
                            // No wins: "|1|2" gives "1:1/1:2" and "||2" gives "1:2".
                            if (!TextUtils.isEmpty(vals[1])) {
                                ArrayList<String> draws = new ArrayList<>(Arrays.asList(vals[1].split(",")));
                                for (int z = 0; z < draws.size(); z++) {
                                    int positionDraw = Integer.valueOf(draws.get(z));
                                    sBuilder.append(drawScores[positionDraw]);
                                    if (z < draws.size())
                                        sBuilder.append("/");
                                }
                            }


                            ArrayList<String> Lost = new ArrayList<>(Arrays.asList(vals[2].split(",")));
                            for (int z = 0; z < Lost.size(); z++) {
                                int positionLost = Integer.valueOf(Lost.get(z));
                                sBuilder.append(loseScores[positionLost]);
                                if (z < Lost.size() - 1)
                                    sBuilder.append("/");
                            }
                        }

                        break;
                }
            }

            res = sBuilder.toString();
        }

        return res;
    }

    /**
     * Returns the value with commas turned into "/", or "" for an empty value or a dan match;
     * "0,2,5" gives "0/2/5".
     */
    private static String formatBallSeparatedSelection(String value, LotteryFootBall selectFb, ArrayList<String> danData, int singleSize) {
        StringBuilder sBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(value) && !danData.contains(selectFb.getItemid().trim())) {
            sBuilder.append(value.replace(",", "/"));
        }

        return sBuilder.toString();
    }

    /**
     * Maps each comma-separated index through halfFullTimeCodes and returns "" for an empty value
     * or a dan match. Example "2,6" gives "3-0/0-3".
     */
    private static String formatBallHalfFullSelection(String value, LotteryFootBall selectFb, ArrayList<String> danData, int singleSize) {
        StringBuilder sBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(value) && !danData.contains(selectFb.getItemid().trim())) {
            StringBuilder builder = new StringBuilder();
            String[] vals = value.split(",");
            for (int z = 0; z < vals.length; z++) {
                // An entry that fails to parse or falls outside 0..8 is logged with Log.v and
                // skipped, so the remaining entries are still written.
                try {
                    int temp = Integer.valueOf(vals[z]);
                    builder.append(halfFullTimeCodes[temp]);
                    if ((vals.length - 1) != z)
                        builder.append("/");
                } catch (Exception e) {
                    Log.v("FootballHtUtil", e.toString());
                }
            }

            sBuilder.append(builder.toString());
        }

        return sBuilder.toString();
    }

    /**
     * 格式化半全场格式
     */
    private static String formatHalfFullCodes(String tzscore, int i, ArrayList<String> danData) {
        // Dan-side counterpart of formatBallHalfFullSelection: there is no dan check, and failures
        // are logged with Log.e instead of Log.v. Example "0,8" gives "3-3/0-0"; an empty or null
        // value gives "".
        StringBuilder sBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(tzscore)) {
            StringBuilder builder = new StringBuilder();
            String[] vals = tzscore.split(",");
            for (int z = 0; z < vals.length; z++) {
                try {
                    int temp = Integer.valueOf(vals[z]);
                    builder.append(halfFullTimeCodes[temp]);
                    if ((vals.length - 1) != z)
                        builder.append("/");
                } catch (Exception e) {
                    Log.e("FootballHtUtil", e.toString());
                }
            }

            sBuilder.append(builder.toString());
        }

        return sBuilder.toString();
    }

    /**
     * 格式化总进球格式
     */
    private static String formatSeparatedSelection(String value, int i, ArrayList<String> danData) {
        // Dan-side counterpart of formatBallSeparatedSelection: commas become "/", and an empty or
        // null value gives "".
        StringBuilder sBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(value)) {
            sBuilder.append(value.replace(",", "/"));
        }

        return sBuilder.toString();
    }

    /**
     * Sorts the characters of value by char code and reads them backwards, so "013" becomes "310"
     * and "03" becomes "30". The input is returned as is when it is null, empty or does not match
     * Patterns.SELECTION_CODE, so callers that read charAt(0) and charAt(1) then get the two
     * characters in their stored order.
     */
    public static String sortDigitsDescending(String value) {
        String result = value;

        if (!TextUtils.isEmpty(value) && Patterns.SELECTION_CODE.matcher(value).matches()) {
            char[] temp = value.toCharArray();
            // Arrays.sort orders chars by UTF-16 code, which for the digits '0' to '9' is numeric
            // order.
            Arrays.sort(temp);
            StringBuilder builder = new StringBuilder();
            // Walking the ascending array from its end gives descending order without a second
            // sort.
            for (int i = temp.length - 1; i >= 0; i--) {
                builder.append(temp[i]);
            }
            result = builder.toString();
        }

        return result;
    }
}
