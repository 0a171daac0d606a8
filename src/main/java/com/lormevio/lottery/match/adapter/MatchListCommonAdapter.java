/*
 * Shows a list of matches under sticky section headers, one header per group key, with an optional
 * footer row after the last match. Besides the match list, the adapter keeps side data set through
 * the update methods: followed database ids, live odds keyed by database id, scores keyed by match
 * id, and a server time. Each update refreshes the whole list. During binding, the odds, scores
 * and server time are written into the bound MatchDetail itself before the row is drawn, so those
 * values stay on the item even after a map is replaced. lotteryKind 1 binds rows through
 * FootballMatchStatus; 3 binds them through BasketballMatchStatus and puts the guest team on the
 * left. Follow taps and row taps go to the OnMatchActionCallback.
 */
package com.lormevio.lottery.match.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.interfaces.OnMatchActionCallback;
import com.lormevio.lottery.match.model.MatchDetail;
import com.lormevio.lottery.match.model.MatchLiveInfo;
import com.lormevio.lottery.match.model.MatchScore;
import com.lormevio.lottery.match.widget.MatchBottomView;
import com.lormevio.lottery.match.widget.MatchStateView;
import com.lormevio.lottery.user.utils.ObjectUtils;
import com.lormevio.match.data.BasketballMatchStatus;
import com.lormevio.match.data.FootballMatchStatus;
import com.lormevio.utils.ImageLoaderUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MatchListCommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<MatchListCommonAdapter.HeaderViewHolder> {
    /**
     * Positions below mList.size() are matches and the single position after them is the footer.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_MATCH = 2;

    private List<MatchDetail> mList;
    private OnMatchActionCallback callback;
    /**
     * Only 1 and 3 fill a row's texts. With any other value the row binds with null texts, hidden
     * odds and rankings, and is treated as not finished.
     */
    private int lotteryKind;

    /**
     * Database ids the user follows, checked in onBindViewHolder; null until the first add, remove
     * or update call.
     */
    private List<String> followList;

    /**
     * One placeholder and error image is used for both team logos.
     */
    private final ImageOptions imageOptions;
    /**
     * context and inflater are filled from the first parent seen by either create method, and then
     * reused.
     */
    private Context context;
    private LayoutInflater inflater;

    /**
     * Adds one trailing row to getItemCount; the setter does not notify, so the caller must
     * refresh the list.
     */
    private boolean showFooter;

    /**
     * Live odds and live text keyed by a match's database id.
     */
    private LinkedHashMap<String, MatchLiveInfo> matchOddsMap;
    /**
     * Live scores and states keyed by match id, not database id.
     */
    private LinkedHashMap<String, MatchScore> matchScoreMap;

    private boolean isBJDC;
    /**
     * When non-empty, copied into every item as it is bound.
     */
    private String mServerTime;

    public MatchListCommonAdapter(List<MatchDetail> matchList, int lotteryKind) {
        // A null list is replaced by an empty one, so getItemCount and getItem can call
        // mList.size() without a null check.
        if (matchList == null) {
            matchList = new ArrayList<>();
        }

        this.lotteryKind = lotteryKind;
        mList = matchList;
        imageOptions = ImageOptions.create(R.drawable.icon_match_default_logo, R.drawable.icon_match_default_logo);
        // Stable ids make RecyclerView rely on getItemId, which must keep giving the same id for
        // the same match.
        setHasStableIds(true);
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setBJDC(boolean bjdc) {
        isBJDC = bjdc;
    }

    public void setOnMatchActionCallback(OnMatchActionCallback callback) {
        this.callback = callback;
    }

    public boolean isEmpty() {
        return mList == null || mList.isEmpty();
    }

    /**
     * Does not refresh rows. An ArrayList add always returns true, so the same id can be added
     * twice.
     */
    public boolean addFollowMatch(String matchId) {
        if (followList == null) {
            followList = new ArrayList<>();
        }

        return followList.add(matchId);
    }

    /**
     * Removes only the first matching id and returns false when it is absent; rows are not
     * refreshed.
     */
    public boolean removeFollowMatch(String matchId) {
        if (followList == null) {
            followList = new ArrayList<>();
        }

        return followList.remove(matchId);
    }

    public void updateMatchFollowList(List<String> list) {
        // The given list is stored, not copied, so later add and remove calls change the caller's
        // list as well.
        followList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void updateMatchOddsMap(LinkedHashMap<String, MatchLiveInfo> oddsMap) {
        if (oddsMap == null) {
            oddsMap = new LinkedHashMap<>();
        }

        matchOddsMap = oddsMap;
        notifyDataSetChanged();
    }

    public void updateMatchScoreMap(LinkedHashMap<String, MatchScore> scoreMap) {
        if (scoreMap == null) {
            scoreMap = new LinkedHashMap<>();
        }
        matchScoreMap = scoreMap;
        notifyDataSetChanged();
    }

    public void setServerTime(String serverTime) {
        mServerTime = serverTime;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list; changes made through it are not shown until the adapter is
     * notified.
     */
    public List<MatchDetail> getMatchDataList() {
        return mList;
    }

    public void updateMatchDataList(List<MatchDetail> list) {
        this.mList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /**
     * position must be a match index within mList. After the removal, the rows from position
     * onward are rebound so the adapterPosition captured by their click listeners is refreshed.
     * For example, with 5 matches and no footer, removing index 2 leaves 4 rows and rebinds from
     * 2; removing index 4 makes position equal the new count, so no rebind is made.
     */
    public void removeMatchData(int position) {
        if (mList != null && !mList.isEmpty()) {
            mList.remove(position);
            notifyItemRemoved(position);
            if (position != getItemCount())
                notifyItemRangeChanged(position, getItemCount());
        }
    }

    public MatchDetail getItem(int position) {
        // The footer position gives null; callers rely on this to tell the footer from a match.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // For example, 10 matches with the footer shown give 11 rows, and the footer sits at index
        // 10.
        return showFooter ? mList.size() + 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < mList.size() ? TYPE_MATCH : TYPE_FOOTER;
    }

    @Override
    public long getItemId(int position) {
        // Match rows use an id taken from the match, and the footer uses an id outside int range.
        MatchDetail item = getItem(position);
        if (item == null) {
            return Long.MAX_VALUE;
        }
        String matchId = item.getMatchId();
        // The String hash is widened to long. Items without a match id fall back to their identity
        // hash, which stays fixed for that object.
        return matchId != null ? matchId.hashCode() : System.identityHashCode(item);
    }

    /**
     * Items with equal non-empty group keys get equal ids, so neighbouring items with the same key
     * share one sticky header. The footer and items without a key get -1.
     */
    @Override
    public long getHeaderId(int position) {
        MatchDetail item = getItem(position);
        long headerId = -1;
        if (item != null) {
            String groupKey = item.getGroupKey();
            if (!TextUtils.isEmpty(groupKey)) {
                headerId = Math.abs(groupKey.hashCode());
            }
        }
        return headerId;
    }

    @Override
    public MatchListCommonAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Same lazy setup as in onCreateViewHolder, because a header may be created before any
        // row.
        if (context == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
        }
        View itemView = inflater.inflate(R.layout.layout_item_match_header, parent, false);
        return new HeaderViewHolder(itemView);
    }

    @Override
    public void onBindHeaderViewHolder(MatchListCommonAdapter.HeaderViewHolder holder, int position) {
        MatchDetail item = getItem(position);
        if (item != null) {
            // The header shows the raw group key, the same string its id is derived from.
            holder.tvHeaderTitle.setText(item.getGroupKey());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
        }
        // Stays null only for a view type other than the two returned by getItemViewType.
        RecyclerView.ViewHolder hoder = null;
        if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.layout_match_list_footer, parent, false);
            hoder = new FooterHolder(view);
        } else if (viewType == TYPE_MATCH) {
            View item = inflater.inflate(R.layout.layout_item_match_common, parent, false);
            hoder = new MatchViewHolder(item);
        }
        return hoder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            // The footer has nothing to bind.
            FooterHolder footerHolder = (FooterHolder) holder;
        } else if (holder instanceof MatchViewHolder) {
            // The position is captured now for the click callbacks below, which is why
            // removeMatchData rebinds the shifted rows.
            final int adapterPosition = holder.getAdapterPosition();
            MatchViewHolder matchHolder = (MatchViewHolder) holder;
            final MatchDetail item = getItem(position);
            String matchId;
            String leagueNum = null;
            String leagueName = null;
            String matchOdds = null;
            String matchChange = null;
            String matchLive = null;
            String matchResult = null;
            String leftName = null;
            String leftRanking = null;
            String leftLogo = null;
            String rightName = null;
            String rightRanking = null;
            String rightLogo = null;
            String isAudit = null;
            boolean isFinished = false;
            if (item != null) {
                String databaseId = item.getDatabaseId();
                // The item passed to the state view below then carries the latest server time.
                if (!TextUtils.isEmpty(mServerTime)) {
                    item.setServerTime(mServerTime);
                }
                String followFlag = item.getFollow();
                if (lotteryKind == 1) {
                    leagueNum = item.getLeagueNumber();
                    // An empty league number falls back to the sort value.
                    leagueNum = TextUtils.isEmpty(leagueNum) ? item.getSort() : leagueNum;
                    leagueName = item.getLeagueName();
                    // Only non-empty odds and live text overwrite the item. For example, a map
                    // entry with empty odds keeps the odds the item already had.
                    if (matchOddsMap != null && !matchOddsMap.isEmpty() && matchOddsMap.containsKey(databaseId)) {
                        MatchLiveInfo infoBean = matchOddsMap.get(databaseId);
                        if (!TextUtils.isEmpty(infoBean.getMatchOdds())) {
                            item.setMatchOdds(infoBean.getMatchOdds());
                        }
                        if (!TextUtils.isEmpty(infoBean.getMatchLive())) {
                            item.setMatchLive(infoBean.getMatchLive());
                        }
                    }
                    matchOdds = item.getMatchOdds();
                    matchResult = item.getMatchResults();
                    matchChange = item.getRangScore();
                    leftName = item.getHostName();
                    rightName = item.getGuestName();
                    leftRanking = item.getHostRanking();
                    rightRanking = item.getGuestRanking();
                    leftLogo = item.getHostLogo();
                    rightLogo = item.getGuestLogo();
                    matchId = item.getMatchId();
                    if (matchScoreMap != null && !matchScoreMap.isEmpty() && matchScoreMap.containsKey(matchId)) {
                        MatchScore scoreBean = matchScoreMap.get(matchId);
                        if (!TextUtils.isEmpty(scoreBean.getHostScore())) {
                            item.setHostScore(scoreBean.getHostScore());
                        }
                        if (!TextUtils.isEmpty(scoreBean.getGuestScore())) {
                            item.setGuestScore(scoreBean.getGuestScore());
                        }
                        if (!TextUtils.isEmpty(scoreBean.getMatchTime())) {
                            item.setRealTime(scoreBean.getMatchTime());
                        }
                        if (!TextUtils.isEmpty(scoreBean.getMatchState())) {
                            item.setMatchState(scoreBean.getMatchState());
                        }
                    }
                    // A null or non-numeric state parses to 0, since Integer.parseInt throws
                    // NumberFormatException for both.
                    int matchStatusArr;
                    try {
                        matchStatusArr = Integer.parseInt(item.getMatchState());
                    } catch (NumberFormatException e) {
                        matchStatusArr = 0;
                    }
                    isFinished = FootballMatchStatus.isFinishMatch(matchStatusArr);
                    FootballMatchStatus footballMatchStatus = FootballMatchStatus.getMatchStatus(matchStatusArr);
                    matchHolder.matchStateView.setFootballMatchStatus(footballMatchStatus, item);
                    matchLive = item.getMatchLive();
                    isAudit = item.getIsAudit();
                } else if (lotteryKind == 3) {
                    leagueNum = item.getLeagueNumber();
                    leagueName = item.getLeagueName();
                    matchOdds = item.getMatchOdds();
                    matchChange = item.getRangScore();
                    matchResult = item.getMatchResults();
                    // In this branch the guest is shown on the left and the host on the right, the
                    // reverse of kind 1.
                    leftName = item.getGuestName();
                    rightName = item.getHostName();
                    leftRanking = item.getGuestRanking();
                    rightRanking = item.getHostRanking();
                    leftLogo = item.getGuestLogo();
                    rightLogo = item.getHostLogo();
                    matchId = item.getMatchId();
                    if (matchScoreMap != null && !matchScoreMap.isEmpty() && matchScoreMap.containsKey(matchId)) {
                        MatchScore scoreBean = matchScoreMap.get(matchId);
                        if (!TextUtils.isEmpty(scoreBean.getHostScore())) {
                            item.setHostScore(scoreBean.getHostScore());
                        }
                        if (!TextUtils.isEmpty(scoreBean.getGuestScore())) {
                            item.setGuestScore(scoreBean.getGuestScore());
                        }
                        if (!TextUtils.isEmpty(scoreBean.getMatchState())) {
                            item.setMatchState(scoreBean.getMatchState());
                        }
                        // The follow check below uses the databaseId read at the top of this
                        // method, before this update.
                        if (!TextUtils.isEmpty(scoreBean.getDatabaseId())) {
                            item.setDatabaseId(scoreBean.getDatabaseId());
                        }
                        // The countdown is copied even when it is empty, unlike the guarded fields
                        // above.
                        item.setCountDown(scoreBean.getCountDown());
                    }
                    int matchStatusArr;
                    try {
                        matchStatusArr = Integer.parseInt(item.getMatchState());
                    } catch (NumberFormatException e) {
                        matchStatusArr = 0;
                    }
                    isFinished = BasketballMatchStatus.isFinishMatch(matchStatusArr);
                    BasketballMatchStatus statusEnum = BasketballMatchStatus.getMatchStatus(matchStatusArr);
                    matchHolder.matchStateView.setBasketballMatchStatus(statusEnum, item);
                    matchLive = item.getMatchLive();
                    isAudit = item.getIsAudit();
                }
                // A database id found in followList counts as followed; otherwise only a follow
                // flag of "1" on the item does. For example, followList ["42"] with databaseId
                // "42" gives true whatever the flag is.
                boolean isFollow = "1".equals(followList != null && !followList.isEmpty() && followList.contains(databaseId)
                        ? "1" : followFlag);
                setMatchFollowState(matchHolder, isFollow);
                setLeagueNumberAndName(matchHolder, leagueNum, leagueName);
                setMatchTeamName(matchHolder, leftName, rightName);
                setMatchTeamLogo(matchHolder, leftLogo, rightLogo);
                // Holders are recycled, so the bottom view is emptied before it is filled again.
                matchHolder.matchBottomView.removeAllViews();
                // A finished match shows its result only when isAudit is "1", and otherwise a
                // waiting state; an unfinished match shows its live text.
                if (isFinished) {
                    if ("1".equals(isAudit)) {
                        matchHolder.matchBottomView.setMatchResult(matchResult, matchOdds, matchChange, lotteryKind, isBJDC);
                    } else {
                        matchHolder.matchBottomView.setMatchWaiting();
                    }
                } else {
                    setMatchLive(matchHolder, matchLive);
                }

                // Odds appear only for unfinished kind 1 matches outside BJDC mode that have odds
                // text.
                if (isFinished || lotteryKind == 3 || isBJDC || TextUtils.isEmpty(matchOdds)) {
                    matchHolder.tvLeagueOdds.setText("");
                    matchHolder.tvLeagueOdds.setVisibility(View.INVISIBLE);
                } else {
                    setMatchOdds(matchHolder, matchOdds);
                }

                // Rankings are hidden for finished matches and for matches whose friendly flag is
                // "1".
                if (isFinished || "1".equals(item.getIsFriendly())) {
                    matchHolder.tvLeftRanking.setText("");
                    matchHolder.tvLeftRanking.setVisibility(View.INVISIBLE);
                    matchHolder.tvRightRanking.setText("");
                    matchHolder.tvRightRanking.setVisibility(View.INVISIBLE);
                } else {
                    setMatchTeamRanking(matchHolder, leftRanking, rightRanking);
                }

                // The follow state shown at bind time is what the callback receives, so it
                // reflects the state before the tap; new listeners are set on every bind.
                final boolean finalIsFollow = isFollow;
                matchHolder.ivLeagueFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onFollowStateChanged(adapterPosition, item, finalIsFollow);
                        }
                    }
                });

                matchHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onMatchItemCilck(adapterPosition, item);
                        }
                    }
                });
            }
        }
    }

    private void setLeagueNumberAndName(MatchViewHolder holder, String leagueNum, String leagueName) {
        holder.tvLeagueNumber.setText(leagueNum);
        holder.tvLeagueName.setText(leagueName);
    }

    private void setMatchFollowState(MatchViewHolder holder, boolean isFollow) {
        if (isFollow) {
            holder.ivLeagueFollow.setImageResource(R.drawable.ic_match_follow_light);
        } else {
            holder.ivLeagueFollow.setImageResource(R.drawable.ic_match_follow_normal);
        }
    }

    private void setMatchOdds(MatchViewHolder holder, String odds) {
        StringBuilder matchOddsBuilder = new StringBuilder();
        // The limit of 5 keeps at most five parts, and the fifth keeps any further commas. Empty
        // parts become "-" and parts are joined with "/". For example, "1.5,,2.1" shows
        // "1.5/-/2.1", while ",," gives three empty parts and hides the field.
        String[] split = odds.split(",", 5);
        int len = split.length;
        boolean isEmpty = true;
        for (int i = 0; i < len; i++) {
            if (TextUtils.isEmpty(split[i])) {
                split[i] = "-";
            } else {
                isEmpty = false;
            }
            matchOddsBuilder.append(split[i]);
            if (i < len - 1) {
                matchOddsBuilder.append("/");
            }
        }
        if (isEmpty) {
            holder.tvLeagueOdds.setText("");
            holder.tvLeagueOdds.setVisibility(View.INVISIBLE);
        } else {
            holder.tvLeagueOdds.setVisibility(View.VISIBLE);
            holder.tvLeagueOdds.setText(matchOddsBuilder.toString());
        }
    }

    private void setMatchTeamName(MatchViewHolder holder, String leftName, String rightName) {
        holder.tvLeftName.setText(leftName);
        holder.tvRightName.setText(rightName);
    }

    private void setMatchTeamRanking(MatchViewHolder holder, String leftRanking, String rightRanking) {
        String leftIndex = null;
        String leftTxt = null;
        String rightIndex = null;
        String rightTxt = null;
        if (!TextUtils.isEmpty(leftRanking)) {
            // The greedy pattern removes everything up to and including the last non-digit,
            // leaving the trailing digits. For example, "League12" gives index "12" and text
            // "League", and "12" alone gives index "12" and empty text.
            leftIndex = leftRanking.replaceAll(".*[^\\d]+", "");
            leftTxt = leftRanking.replace(leftIndex, "");
        }

        if (!TextUtils.isEmpty(rightRanking)) {
            rightIndex = rightRanking.replaceAll(".*[^\\d]+", "");
            rightTxt = rightRanking.replace(rightIndex, "");
        }

        // When both sides have the same label, only the numbers are shown in brackets. For
        // example, "League3" and "League7" show "[3]" and "[7]"; different labels keep the full
        // strings.
        if (ObjectUtils.isEqual(leftTxt, rightTxt)) {
            if (!TextUtils.isEmpty(leftIndex)) {
                leftRanking = "[" + leftIndex + "]";
            }
            if (!TextUtils.isEmpty(rightIndex)) {
                rightRanking = "[" + rightIndex + "]";
            }
        }

        // An empty ranking hides the view but keeps its space, since INVISIBLE does not collapse
        // the layout.
        if (TextUtils.isEmpty(leftRanking)) {
            holder.tvLeftRanking.setVisibility(View.INVISIBLE);
        } else {
            holder.tvLeftRanking.setVisibility(View.VISIBLE);
            holder.tvLeftRanking.setText(leftRanking);
        }

        if (TextUtils.isEmpty(rightRanking)) {
            holder.tvRightRanking.setVisibility(View.INVISIBLE);
        } else {
            holder.tvRightRanking.setVisibility(View.VISIBLE);
            holder.tvRightRanking.setText(rightRanking);
        }
    }

    private void setMatchTeamLogo(MatchViewHolder holder, String leftLogo, String rightLogo) {
        ImageLoaderUtil.loadImage(holder.ivLeftLogo, leftLogo, imageOptions);
        ImageLoaderUtil.loadImage(holder.ivRightLogo, rightLogo, imageOptions);
    }

    private void setMatchLive(MatchViewHolder holder, String liveMessage) {
        // Text without a comma is passed on unchanged. Otherwise the first three parts are joined
        // with "|"; for example, "a,b,c,d" shows "a|b|c".
        if (!TextUtils.isEmpty(liveMessage) && liveMessage.contains(",")) {
            StringBuilder matchLiveBuilder = new StringBuilder();
            String[] split = liveMessage.split(",");
            int len = split.length;
            len = len <= 3 ? len : 3;
            for (int i = 0; i < len; i++) {
                matchLiveBuilder.append(split[i]);
                if (i < len - 1) {
                    matchLiveBuilder.append("|");
                }
            }
            liveMessage = matchLiveBuilder.toString();
        }
        holder.matchBottomView.setMatchLive(liveMessage);
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up every row view once, so binding needs no findViewById calls.
     */
    private class MatchViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvLeagueNumber;
        private final TextView tvLeagueName;
        private final ImageView ivLeagueFollow;
        private final TextView tvLeagueOdds;
        private final MatchStateView matchStateView;
        private final TextView tvLeftName;
        private final TextView tvLeftRanking;
        private final ImageView ivLeftLogo;
        private final ImageView ivRightLogo;
        private final TextView tvRightName;
        private final TextView tvRightRanking;
        private final MatchBottomView matchBottomView;

        MatchViewHolder(View itemView) {
            super(itemView);
            tvLeagueNumber = (TextView) itemView.findViewById(R.id.match_league_number);
            tvLeagueName = (TextView) itemView.findViewById(R.id.match_league_name);
            ivLeagueFollow = (ImageView) itemView.findViewById(R.id.match_league_follow);
            tvLeagueOdds = (TextView) itemView.findViewById(R.id.match_league_odds);
            matchStateView = (MatchStateView) itemView.findViewById(R.id.match_league_state);
            ivLeftLogo = (ImageView) itemView.findViewById(R.id.match_left_logo);
            ivRightLogo = (ImageView) itemView.findViewById(R.id.match_right_logo);
            tvLeftName = (TextView) itemView.findViewById(R.id.match_left_name);
            tvRightName = (TextView) itemView.findViewById(R.id.match_right_name);
            tvLeftRanking = (TextView) itemView.findViewById(R.id.match_left_ranking);
            tvRightRanking = (TextView) itemView.findViewById(R.id.match_right_ranking);
            matchBottomView = (MatchBottomView) itemView.findViewById(R.id.match_league_bottom);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvHeaderTitle;

        HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeaderTitle = (TextView) itemView.findViewById(R.id.match_header_title);
        }
    }
}
