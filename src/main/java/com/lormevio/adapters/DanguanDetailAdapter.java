/*
 * Renders one row per match of a betting order, turning each entry's compact play code and scores
 * into labels for a FBTouzhuDetailView. resetData loads the entries and sets a basketball flag
 * that the other methods read: it swaps the home and guest fields, hides the live button, drops
 * the half-time score and picks which handicap value is parsed. For each row, getView builds the
 * team names and a score line, then asks getTouzhuContentList to split the code into per-play
 * groups. Each group is named by getPlayName, judged against the final score by getResult and
 * filled with picks from getTouzhuList. Parsing errors are caught and swallowed, so malformed data
 * yields placeholders or shorter lists instead of an exception.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.RankItem;
import com.lormevio.data.RankList;
import com.lormevio.lottery.R;
import com.lormevio.lottery.ScoreRecordActivity;
import com.lormevio.ui.FBTouzhuDetailView;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class DanguanDetailAdapter extends BaseAdapter {
    private static final boolean DEBUG = false;
    private Context mContext;
    /**
     * Rows are read from this list only; resetData clears it and adds the new entries, so the
     * caller's list object is not kept.
     */
    private ArrayList<DingDanFBDetailInfo> mListData;
    private final static String TAG = DanguanDetailAdapter.class.getSimpleName();
    /**
     * Starts true; resetData overwrites it from the lottery type, and the names, the score text,
     * the live button and result judging all branch on it.
     */
    private boolean mIsBK = true;
    /**
     * Lottery type set by resetData and forwarded as the SOURCE_GID extra when the live button
     * opens the score screen.
     */
    private String mLotteryType;


    public DanguanDetailAdapter(Context context) {
        super();
        mContext = context;
        mListData = new ArrayList<DingDanFBDetailInfo>();
        mLotteryType = "";
        mIsBK = true;
    }

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    class DetailViewHolder {
        FBTouzhuDetailView touzhuDetailView;
        TextView scoreView;
        TextView zhiboView;
        View mainView;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DetailViewHolder viewHolder;
        // A null convertView means a fresh row, so it is inflated and its holder stored as the
        // tag; otherwise the holder saved on the recycled view is reused.
        if (convertView == null) {
            viewHolder = new DetailViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.danguan_detail_item, null);
            viewHolder.touzhuDetailView = (FBTouzhuDetailView) convertView.findViewById(R.id
                    .danguan_detail_item_content);
            viewHolder.scoreView = (TextView) convertView.findViewById(R.id.danguan_detail_item_btm_score);
            viewHolder.zhiboView = (TextView) convertView.findViewById(R.id.danguan_detail_item_btm_zhibo);
            viewHolder.mainView = convertView.findViewById(R.id.danguan_detail_item_btm_main);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailViewHolder) convertView.getTag();
        }

        viewHolder.touzhuDetailView.setBackgroundResource(com.lormevio.match.R.color.white);

        String homeScore = "";
        String guestScore = "";
        String scoreStr = "";
        // The full score is built only when both sides are present. Basketball puts the guest
        // score first, so mhs 2 and mgs 1 show as 1:2, while football shows 2:1.
        if (!TextUtils.isEmpty(mListData.get(position).getMhs())
                && !TextUtils.isEmpty(mListData.get(position).getMgs())) {
            if (mIsBK) {
                homeScore = mListData.get(position).getMgs();
                guestScore = mListData.get(position).getMhs();
                scoreStr = homeScore + ":" + guestScore;
            } else {
                homeScore = mListData.get(position).getMhs();
                guestScore = mListData.get(position).getMgs();
                scoreStr = homeScore + ":" + guestScore;
            }
        }

        String halfScoreStr = "";

        // The half-time score is football-only and needs both halves. If only the full score
        // exists, the text below becomes 比分:(半)/2:1(全) with an empty half part.
        if (!TextUtils.isEmpty(mListData.get(position).getMhhs())
                && !TextUtils.isEmpty(mListData.get(position).getMhgs()) && !mIsBK) {
            String homeHScore = mListData.get(position).getMhhs();
            String guestHScore = mListData.get(position).getMhgs();
            halfScoreStr = homeHScore + ":" + guestHScore;
        }

        String homeName = "";
        String guestName = "";
        // Basketball lists the guest name first, matching the score order above, while football
        // appends the home (主) and away (客) markers.
        if (mIsBK) {
            homeName = mListData.get(position).getMgn();
            guestName = mListData.get(position).getMhn();
        } else {
            homeName = mListData.get(position).getMhn() + "(主)";
            guestName = mListData.get(position).getMgn() + "(客)";
        }

        viewHolder.touzhuDetailView.setIsBasketball(mIsBK);
        // getPlayName here reads only the type before the first '|' of the whole code, while
        // getTouzhuContentList builds one group per '+'-separated segment of that code.
        viewHolder.touzhuDetailView.resetData(mListData.get(position).getMname(),
                homeName,
                guestName,
                getTouzhuContentList(
                        getPlayName(
                                mListData.get(position).getCode(),
                                mListData.get(position).getLose(),
                                mListData.get(position).getClose(),
                                mListData.get(position).getZclose()), mListData.get(position)));
        // The live button is shown for football only.
        if (mIsBK) {
            viewHolder.zhiboView.setVisibility(View.GONE);
        } else {
            viewHolder.zhiboView.setVisibility(View.VISIBLE);
        }
        // The colour is reset on every bind because the current-goal branch below switches it, and
        // a recycled row would otherwise keep the highlight.
        viewHolder.scoreView.setTextColor(mContext.getResources().getColor(R.color.jczq_detail_content));
        // No final score and no current goal gives dash placeholders. No final score but a current
        // goal shows that text in the highlight colour. A final score is shown as is, and football
        // adds the half-time part.
        if (TextUtils.isEmpty(scoreStr)) {
            if (TextUtils.isEmpty(mListData.get(position).getCurrentGoal())) {
                if (mIsBK) {
                    viewHolder.scoreView.setText("比分:-:-");
                } else {
                    viewHolder.scoreView.setText("比分:-:-(半)/-:-(全)");
                }
            } else {
                viewHolder.scoreView.setTextColor(mContext.getResources().getColor(R.color.jczq_detail_current));
                viewHolder.scoreView.setText(mListData.get(position).getCurrentGoal());
            }
        } else {
            if (mIsBK) {
                viewHolder.scoreView.setText("比分:" + scoreStr);
            } else {
                viewHolder.scoreView.setText("比分:" + halfScoreStr + "(半)" + "/" + scoreStr + "(全)");
            }
        }

        //直播button
        viewHolder.zhiboView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, so a recycled row opens the score screen
                // for the match id at its current position. NEW_TASK is needed when mContext is
                // not an Activity.
                Intent intent = new Intent(mContext, ScoreRecordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SOURCE_FROM_RECORD", true);
                intent.putExtra("SOURCE_FROM_RECORD_PIDS", mListData.get(position).getMid());
                intent.putExtra("SOURCE_GID", mLotteryType);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Splits the entry's code on '+' into segments shaped TYPE|pick,pick. Each segment becomes a
     * RankList holding the play name, the result judged by getResult and the picks from
     * getTouzhuList. An exception, such as a null code, stops the loop and returns only the groups
     * built so far.
     */
    private ArrayList<RankList> getTouzhuContentList(String playName, DingDanFBDetailInfo detailInfo) {
        ArrayList<RankList> list = new ArrayList<RankList>();
        try {
            String[] contentStrs = detailInfo.getCode().split("\\+");
            for (String contentStr : contentStrs) {
                RankList item = new RankList();
                item.setName(getPlayName(contentStr, detailInfo.getLose(),
                        detailInfo.getClose(), detailInfo.getZclose()));
                item.setCode(getResult(contentStr, detailInfo));
                item.setItems(getTouzhuList(contentStr));
                list.add(item);
            }
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * Maps the type before the first '|' to a display name and appends the matching handicap: lose
     * for RQSPF, close for RFSF and zclose for DXF. Empty input and unknown types leave '-'. A
     * segment without '|' also leaves '-', because indexOf returns -1 and the substring call
     * throws into the catch.
     */
    private String getPlayName(String contentStr, String lose, String close, String zclose) {
        String playName = "-";
        boolean isContentStrNull = TextUtils.isEmpty(contentStr);
        try {
            if (!isContentStrNull) {
                String curType = contentStr.substring(
                        0, contentStr.indexOf("|"));
                if ("SPF".equals(curType)) {
                    playName = "胜平负";
                } else if ("RQSPF".equals(curType)) {
                    playName = "让球(" + lose + ")";
                } else if ("CBF".equals(curType)) {
                    playName = "比分";
                } else if ("BQC".equals(curType)) {
                    playName = "半全场";
                } else if ("JQS".equals(curType)) {
                    playName = "总进球";
                } else if ("RFSF".equals(curType)) {
                    playName = "让分(" + close + ")";
                } else if ("SF".equals(curType)) {
                    playName = "胜负";
                } else if ("DXF".equals(curType)) {
                    playName = "大小分(" + zclose + ")";
                } else if ("SFC".equals(curType)) {
                    playName = "胜分差";
                }
            }
        } catch (Exception e) {
        }
        return playName;
    }

    /**
     * Turns each comma-separated pick after the '|' into a RankItem. The first '_' field becomes
     * the label, the second is stored as points, and the third is halved with integer division and
     * suffixed with 倍. For SPF, the pick 3_1.85_4 gives label 胜, points 1.85 and rank 2倍, and a
     * third field of 3 would give 1倍.
     */
    private ArrayList<RankItem> getTouzhuList(String contentStr) {
        ArrayList<RankItem> list = new ArrayList<RankItem>();

        boolean isContentStrNull = TextUtils.isEmpty(contentStr);
        try {
            if (!isContentStrNull) {
                String curType = contentStr.substring(
                        0, contentStr.indexOf("|"));
                String[] curContentArr = contentStr.substring(
                        contentStr.indexOf("|") + 1,
                        contentStr.length()).split(",");
                for (String cell : curContentArr) {
                    RankItem item = new RankItem();
                    // A pick with fewer than three fields, or with a non-numeric third field,
                    // throws. The catch below then ends the loop, so only the earlier picks are
                    // returned.
                    String[] itemArray = cell.split("_");
                    if ("SPF".equals(curType)) {
                        // Each digit is replaced on its own. None of the replacement texts contain
                        // digits, so the order of the chained calls does not change the result.
                        item.setTeamName(itemArray[0].replaceAll("1", "平")
                                .replaceAll("3", "胜").replaceAll("0", "负"));
                        item.setPoints(itemArray[1]);
                        item.setRank(String.valueOf(Integer
                                .valueOf(itemArray[2]) / 2)
                                + "倍");
                    } else if ("RQSPF".equals(curType)) {
                        item.setTeamName(itemArray[0].replaceAll("1", "让平")
                                .replaceAll("3", "让胜").replaceAll("0", "让负"));
                        item.setPoints(itemArray[1]);
                        item.setRank(String.valueOf(Integer
                                .valueOf(itemArray[2]) / 2)
                                + "倍");
                    } else if ("CBF".equals(curType)) {
                        // Score picks such as 4:3 pass through isBFRight, which folds scores
                        // outside the listed grid into the 'other' buckets.
                        item.setTeamName(isBFRight(itemArray[0]));
                        item.setPoints(itemArray[1]);
                        item.setRank(String.valueOf(Integer
                                .valueOf(itemArray[2]) / 2)
                                + "倍");
                    } else if ("BQC".equals(curType)) {
                        item.setTeamName(itemArray[0].replaceAll("1", "平")
                                .replaceAll("3", "胜").replaceAll("0", "负"));
                        item.setPoints(itemArray[1]);
                        item.setRank(String.valueOf(Integer
                                .valueOf(itemArray[2]) / 2)
                                + "倍");
                    } else if ("JQS".equals(curType)) {
                        // Only the digit 7 gets a plus, which matches the 7+ bucket that getResult
                        // produces for totals of seven or more.
                        item.setTeamName(itemArray[0].replaceAll("7", "7+"));
                        item.setPoints(itemArray[1]);
                        item.setRank(String.valueOf(Integer
                                .valueOf(itemArray[2]) / 2)
                                + "倍");
                    } else if ("RFSF".equals(curType)) {
                        item.setTeamName(itemArray[0].replaceAll("0", "让分主负")
                                .replaceAll("3", "让分主胜"));
                        item.setPoints(itemArray[1]);
                        item.setRank(String.valueOf(Integer
                                .valueOf(itemArray[2]) / 2)
                                + "倍");
                    } else if ("SF".equals(curType)) {
                        item.setTeamName(itemArray[0].replaceAll("0", "主负")
                                .replaceAll("3", "主胜"));
                        item.setPoints(itemArray[1]);
                        item.setRank(String.valueOf(Integer
                                .valueOf(itemArray[2]) / 2)
                                + "倍");
                    } else if ("DXF".equals(curType)) {
                        item.setTeamName(itemArray[0].replaceAll("0", "小分")
                                .replaceAll("3", "大分"));
                        item.setPoints(itemArray[1]);
                        item.setRank(String.valueOf(Integer
                                .valueOf(itemArray[2]) / 2)
                                + "倍");
                    } else if ("SFC".equals(curType)) {
                        // The first character picks the side, with 0 giving 主胜 and 1 giving 主负,
                        // and the second character picks the margin band, so 03 becomes 主胜11-15. A
                        // band digit outside 1 to 6 leaves only the side text.
                        String res = itemArray[0].substring(0, 1);
                        res = res.replace("0", "主胜").replace("1", "主负");
                        String abc = "";
                        if (itemArray[0].substring(1, 2).equals("1")) {
                            abc = "1-5";
                        } else if (itemArray[0].substring(1, 2).equals("2")) {
                            abc = "6-10";
                        } else if (itemArray[0].substring(1, 2).equals("3")) {
                            abc = "11-15";
                        } else if (itemArray[0].substring(1, 2).equals("4")) {
                            abc = "16-20";
                        } else if (itemArray[0].substring(1, 2).equals("5")) {
                            abc = "21-25";
                        } else if (itemArray[0].substring(1, 2).equals("6")) {
                            abc = "26+";
                        }

                        item.setTeamName(res + abc);
                        item.setPoints(itemArray[1]);
                        item.setRank(String.valueOf(Integer
                                .valueOf(itemArray[2]) / 2)
                                + "倍");
                    }
                    // The item is added even when the type matched no branch, in which case none
                    // of its fields are set.
                    list.add(item);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Judges one play segment against the final score and returns '-' until both final scores
     * exist. Scores and handicaps are parsed as floats, and a parse failure or a segment without
     * '|' leaves '-'. For basketball only close and zclose are read, and for football only lose,
     * so the unread handicaps stay 0.
     */
    private String getResult(String contentStr, DingDanFBDetailInfo detailInfo) {

        String result = "-";
        if (TextUtils.isEmpty(detailInfo.getMhs()) ||
                TextUtils.isEmpty(detailInfo.getMgs())) {
            result = "-";
        } else {
            try {
                String curType = contentStr.substring(
                        0, contentStr.indexOf("|"));

                float homeHScore = 0;
                float guestHScore = 0;
                // Missing half-time scores stay at 0 and 0, so BQC then reports the half as 平.
                if (!TextUtils.isEmpty(detailInfo.getMhhs()) && !TextUtils.isEmpty(detailInfo.getMhgs())) {
                    homeHScore = Float.valueOf(detailInfo.getMhhs()) ;
                    guestHScore = Float.valueOf(detailInfo.getMhgs());
                }

                float homeScore = Float.valueOf(detailInfo.getMhs());
                float guestScore = Float.valueOf(detailInfo.getMgs());
                float fclose = 0;
                float fzclose = 0;
                float flose = 0;
                if (mIsBK) {
                    if (!TextUtils.isEmpty(detailInfo.getClose())) {
                        fclose = Float.valueOf(detailInfo.getClose());
                    }
                    if (!TextUtils.isEmpty(detailInfo.getZclose())) {
                        fzclose = Float.valueOf(detailInfo.getZclose());
                    }
                } else {
                    if (!TextUtils.isEmpty(detailInfo.getLose())) {
                        flose = Float.valueOf(detailInfo.getLose());
                    }
                }

                if ("SPF".equals(curType)) {
                    result = homeScore > guestScore ? "胜"
                            : (homeScore == guestScore ? "平" : "负");
                } else if ("RQSPF".equals(curType)) {
                    // The handicap is added to the home score. Home 1, guest 1 and lose -1 give 0
                    // < 1, so the result is 让负.
                    result = (homeScore + flose) > guestScore ? "让胜"
                            : ((homeScore + flose) == guestScore ? "让平" : "让负");
                } else if ("CBF".equals(curType)) {
                    // The scores are truncated to ints so the text matches the score-pick labels,
                    // for example 2:1 and not 2.0:1.0.
                    result = isBFRight((int) homeScore + "", (int) guestScore + "");
                } else if ("BQC".equals(curType)) {
                    result = (homeHScore > guestHScore ? "胜"
                            : (homeHScore == guestHScore ? "平" : "负"))
                            + "-"
                            + (homeScore > guestScore ? "胜"
                            : (homeScore == guestScore ? "平" : "负"));
                } else if ("JQS".equals(curType)) {

                    // Totals of 7 or more share one bucket, so 3 + 4 gives 7+.
                    int totalGoals = (int) homeScore + (int) guestScore;
                    result = totalGoals >= 7 ? "7+" : totalGoals + "";

                } else if ("RFSF".equals(curType)) {
                    // There is no draw case. Home 100, guest 102 and close 2.5 give 102.5 > 102,
                    // so the result is 让分主胜; a tie after the handicap counts as 让分主负.
                    result = homeScore + fclose > guestScore ? "让分主胜"
                            : "让分主负";
                } else if ("SF".equals(curType)) {
                    result = homeScore > guestScore ? "主胜" : "主负";
                } else if ("DXF".equals(curType)) {
                    // A total exactly equal to zclose falls to 小分.
                    result = (homeScore + guestScore) > fzclose ? "大分" : "小分";
                } else if ("SFC".equals(curType)) {
                    String type = "";
                    // Bands use the absolute margin, so 98 to 90 gives 8 and the result 主胜6-10. A
                    // level score gives 主负 with no band, because a range of 0 matches no branch.
                    float range = Math.abs(homeScore
                            - guestScore);
                    String winner = "";
                    if (homeScore > guestScore) {
                        winner = "主胜";
                    } else {
                        winner = "主负";
                    }
                    if (range > 25) {
                        type = "26+";
                    } else if (range > 20) {
                        type = "21-25";
                    } else if (range > 15) {
                        type = "16-20";
                    } else if (range > 10) {
                        type = "11-15";
                    } else if (range > 5) {
                        type = "6-10";
                    } else if (range > 0) {
                        type = "1-5";
                    }
                    result = winner + type;
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Maps an exact score to the correct-score label and folds scores outside the listed grid into
     * win-other, draw-other or loss-other. 4:3, 5:3 and 6:0 give 胜其它, 4:4 gives 平其它 and 3:4 gives
     * 负其它, while 2:1 or 5:2 return the inputs joined by ':'. Empty inputs count as 0, but the
     * returned text still uses the original strings.
     */
    private String isBFRight(String homeScore, String guestScore) {
        int hscore = 0, gscore = 0;
        if (!TextUtils.isEmpty(homeScore)) {
            hscore = Integer.parseInt(homeScore);
        }
        if (!TextUtils.isEmpty(guestScore)) {
            gscore = Integer.parseInt(guestScore);
        }
        if ((hscore == 5 && hscore > gscore && gscore > 2) || (hscore > 5 && hscore > gscore)
                || (hscore == 4 && gscore == 3)) {
            return "胜其它";
        } else if ((hscore >= 4 && hscore == gscore)) {
            return "平其它";
        } else if ((gscore == 5 && hscore < gscore && hscore > 2) || (gscore > 5 && hscore < gscore)
                || (gscore == 4 && hscore == 3)) {
            return "负其它";
        }

        return homeScore + ":" + guestScore;
    }

    /**
     * Splits a pick label such as 4:3 on ':'. Empty input returns null, and a label without ':'
     * throws when it reads scores[1].
     */
    private String isBFRight(String score) {
        if (TextUtils.isEmpty(score)) {
            return null;
        }
        String[] scores = score.split(":");
        return isBFRight(scores[0], scores[1]);
    }

    /**
     * Replaces all rows and sets the basketball flag from the lottery type, and
     * Utility.isBasketball decides which branch applies.
     */
    public void resetData(ArrayList<DingDanFBDetailInfo> list, String lotteryType) {
        mListData.clear();
        mListData.addAll(list);
        mLotteryType = lotteryType;
        if (Utility.isBasketball(mLotteryType)) {
            mIsBK = true;
        } else {
            mIsBK = false;
        }
    }
}
