/*
 * Renders the bottom strip of a match as one of three states: a live-score text, a waiting
 * placeholder, or a grid of results and odds. Each public setter first clears all children and
 * then adds a lazily inflated, cached child, so only one state is shown at a time. setMatchResult
 * splits comma-separated results and odds, fills blanks with placeholders and hands both lists to
 * MatchResultAdapter. The adapter is laid out in a grid whose column count comes from lotteryKind.
 * When both strings split into that many parts, the first grid row holds results and the second
 * holds odds. Touch dispatch always returns false, so neither the strip nor its children receive
 * touches.
 */
package com.lormevio.lottery.match.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.recycleview.DividerGridItemDecoration;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MatchBottomView extends FrameLayout {
    private Context mContext;
    private LayoutInflater inflater;
    private RecyclerView mRecyclerView;
    private TextView tvMatchLive,tvMatchWaiting;

    public MatchBottomView(@NonNull Context context) {
        this(context, null);
    }

    public MatchBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchBottomView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false reports every touch as unhandled without dispatching to children, so
        // nothing inside the strip reacts and the event is left to the parent.
        return false;
    }

    /**
     * 设置比分直播
     */
    public void setMatchLive(String matchLive) {
        // Clearing first keeps calls from stacking children; re-adding a cached view that still
        // had a parent would also throw on addView.
        removeAllViews();
        // An empty live string leaves the strip blank rather than showing the waiting view.
        if (!TextUtils.isEmpty(matchLive)) {
            showMatchLive();
            tvMatchLive.setText(matchLive);
        }
    }

    /**
     * 设置待开
     */
    public void setMatchWaiting() {
        removeAllViews();
        showMatchWaiting();
    }

    /**
     * 设置赛果
     *
     * @param matchResultStr 赛果
     * @param sp             赔率
     * @param rqs            让球数
     * @param lotteryKind    彩种
     * @param isSingle       是否是北单
     */
    public void setMatchResult(String matchResultStr, String sp, String rqs, int lotteryKind, boolean isSingle) {
        removeAllViews();
        // Both strings need at least one comma to be treated as a list; otherwise the waiting view
        // is shown.
        if (TextUtils.isEmpty(matchResultStr) || TextUtils.isEmpty(sp)
                || !matchResultStr.contains(",") || !sp.contains(",")) {
            showMatchWaiting();
        } else {
            int resultCount = getMatchResultCount(lotteryKind);
            // The split limit caps the parts at resultCount and keeps trailing empty parts. For
            // example, "1,,,," with limit 5 gives five parts, four of them empty, while "1,2"
            // gives only two.
            String[] matchResults = matchResultStr.split(",", resultCount);
            String[] matchOdds = sp.split(",", resultCount);
            boolean allMatchResultEmpty = true; //赛果全为空
            boolean allSpEmpty = true; //sp全为空
            // Blank results become "--", and the flag stays true only if every part was blank.
            for (int i = 0, len = matchResults.length; i < len; i++) {
                if (!TextUtils.isEmpty(matchResults[i])) {
                    allMatchResultEmpty = false;
                } else {
                    matchResults[i] = "--";
                }
            }
            for (int i = 0, len = matchOdds.length; i < len; i++) {
                if (!TextUtils.isEmpty(matchOdds[i])) {
                    allSpEmpty = false;
                } else {
                    matchOdds[i] = "未开";
                }
            }
            // Waiting is shown only when both results and odds are entirely blank; one non-blank
            // value in either list is enough to show the grid.
            if (allMatchResultEmpty && allSpEmpty) {
                showMatchWaiting();
            } else {
                showMatchResult();
                // Results are added before odds because the adapter treats the first half of the
                // list as results and the second half as odds.
                List<String> data = new ArrayList<>(resultCount * 2);
                data.addAll(Arrays.asList(matchResults));
                data.addAll(Arrays.asList(matchOdds));
                MatchResultAdapter adapter = new MatchResultAdapter(data, rqs, lotteryKind, isSingle);
                // With resultCount 5 and ten items, the grid lays out two rows of five columns.
                mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, resultCount));
                mRecyclerView.setAdapter(adapter);
            }
        }
    }

    private void showMatchLive() {
        if (tvMatchLive == null) {
            tvMatchLive = (TextView) inflater.inflate(R.layout.layout_match_league_live, this, false);
        }
        // Only the live text gets centered wrap-content params; the other views keep the params
        // from their XML, since they were inflated against this parent.
        addView(tvMatchLive, generateLayoutParams());
    }

    private void showMatchWaiting(){
        if (tvMatchWaiting == null) {
            tvMatchWaiting = (TextView) inflater.inflate(R.layout.layout_match_league_waiting, this, false);
        }
        addView(tvMatchWaiting);
    }

    private void showMatchResult() {
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) inflater.inflate(R.layout.layout_match_league_result, this, false);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setNestedScrollingEnabled(false);
            // The divider decoration is added only inside the null check, so repeated calls do not
            // stack dividers on the cached list.
            mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mContext, R.drawable.divider_match_result));
        }
        addView(mRecyclerView);
    }

    private FrameLayout.LayoutParams generateLayoutParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    /**
     * Kind 1 gives 5 columns, kind 3 gives 4, and any other value falls back to 5.
     */
    private int getMatchResultCount(int lotteryKind) {
        if (lotteryKind == 1) {
            return 5;
        } else if (lotteryKind == 3) {
            return 4;
        }
        return 5;
    }

    /**
     * 赛果的列表
     */
    private static final class MatchResultAdapter extends RecyclerView.Adapter<MatchResultAdapter.MatchResultViewHolder> {
        private Context mContext;
        private List<String> mList;
        private String rangScore;
        private int lotteryKind;
        private boolean isBJDC;
        private static final int TEXT_COLOR_MATCH_RESULT = Color.parseColor("#737373");
        private static final int TEXT_COLOR_MATCH_ODDS = Color.parseColor("#999999");
        /**
         * The positive and negative colors tint the handicap prefix in getFormatResult, chosen by
         * its leading minus sign.
         */
        private static final int TEXT_COLOR_MATCH_POSITIVE = Color.parseColor("#DD4A4A");
        private static final int TEXT_COLOR_MATCH_NEGATIVE = Color.parseColor("#02B171");

        MatchResultAdapter(List<String> resultList, String rangScore, int lotteryKind, boolean isBJDC) {
            this.mList = resultList == null ? new ArrayList<String>() : resultList;
            this.rangScore = rangScore;
            this.lotteryKind = lotteryKind;
            this.isBJDC = isBJDC;
            //让分以0结尾且有两位以上小数时只保留一位小数
            if (lotteryKind == 3 && !TextUtils.isEmpty(rangScore)
                    && rangScore.contains(".") && rangScore.endsWith("0")) {
                int dotIndex = rangScore.indexOf(".");
                if (rangScore.substring(dotIndex + 1, rangScore.length()).length() >= 2) {
                    this.rangScore = rangScore.substring(0, rangScore.indexOf(".") + 2);
                }
            }
        }

        private boolean isMatchResult(int position) {
            // With ten items, positions 0–4 count as results. With an odd size such as 7, only
            // positions 0–2 count, because of integer division.
            return position < getItemCount() / 2;
        }

        private String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public MatchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context is taken from the first parent seen, since the constructor receives
            // none.
            if (mContext == null) {
                mContext = parent.getContext();
            }
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_match_result, parent, false);
            return new MatchResultViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(MatchResultViewHolder holder, int position) {
            if (isMatchResult(position)) {
                holder.tvResult.setTextColor(TEXT_COLOR_MATCH_RESULT);
            } else {
                holder.tvResult.setTextColor(TEXT_COLOR_MATCH_ODDS);
            }
            String item = getItem(position);
            if (position < getItemCount() / 2) {
                // Without a handicap, every result cell shows its raw text.
                if (TextUtils.isEmpty(rangScore)) {
                    holder.tvResult.setText(item);
                } else {
                    if (isNeedFormatResult(position)) {
                        // A handicap of exactly "0" is shown in parentheses without colour, giving
                        // "(0)" followed by the result.
                        if ("0".equals(rangScore)) {
                            holder.tvResult.setText(String.format("(%s)%s", rangScore, item));
                        } else {
                            holder.tvResult.setText(getFormatResult(item));
                        }
                    } else {
                        holder.tvResult.setText(item);
                    }
                }
            } else {
                String result = getFormatOdds(item);
                holder.tvResult.setText(result);
            }
        }

        //该位置的赛果前是否需要展示让分
        private boolean isNeedFormatResult(int position) {
            // Only one cell gets the handicap prefix. For kind 1 it is position 0 when isBJDC is
            // true and position 1 otherwise; for kind 3 it is position 1 only when isBJDC is
            // false; for any other combination no cell gets it.
            return (lotteryKind == 1 && isBJDC && position == 0)
                    || (lotteryKind == 1 && !isBJDC && position == 1)
                    || (lotteryKind == 3 && !isBJDC && position == 1);
        }

        private SpannableString getFormatResult(String result) {
            SpannableString sp = new SpannableString(String.format("%s%s", rangScore, result));
            int scoreTextColor = rangScore.startsWith("-") ? TEXT_COLOR_MATCH_NEGATIVE : TEXT_COLOR_MATCH_POSITIVE;
            // Only the handicap characters are coloured. For "-1" followed by a result, the first
            // two characters get the negative colour.
            sp.setSpan(new ForegroundColorSpan(scoreTextColor), 0, rangScore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sp;
        }

        //赔率显示两位小数
        private String getFormatOdds(String rawOdds) {
            try {
                Double oddsVal = Double.parseDouble(rawOdds);
                // FLOOR rounding to two decimals turns "1.456" into "1.45" and "2" into "2.00".
                // Text that does not parse, such as the odds placeholder, throws
                // NumberFormatException and is returned unchanged.
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                rawOdds = String.valueOf(decimalFormat.format(oddsVal));
            } catch (NumberFormatException ignore) {
            }
            return rawOdds;
        }

        class MatchResultViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvResult;

            MatchResultViewHolder(View itemView) {
                super(itemView);
                tvResult = (TextView) itemView.findViewById(R.id.match_league_result);
            }
        }
    }
}
