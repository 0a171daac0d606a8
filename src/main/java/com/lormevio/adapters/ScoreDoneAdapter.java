/*
 * Feeds an expandable list of past football match results, where each group is a titled section
 * and its children are ScoreData rows. Callers fill it through setTitles or setDoneData, which
 * replace the title list and the position-keyed data map and then refresh the list. resetGid
 * empties both when the game id changes. getChildView binds one match per row, draws a placeholder
 * row when a section has no matches, and on tap opens FootballDetailActivity with ids built from
 * that row and the current game id.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.MatchStatus;
import com.lormevio.data.ScoreData;
import com.lormevio.interfaces.LoadHistoryDataListener;
import com.lormevio.interfaces.ScoreValidate;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.match.activity.FootballDetailActivity;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 足彩赛果列表Adapter
 */
public class ScoreDoneAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ScoreValidate mSv;
    private LoadHistoryDataListener mLoadListener;
    /**
     * Group titles; a title's index is its group position and also the key into mDataMap for that
     * group's matches.
     */
    private List<String> mTitles = new ArrayList<>();
    /**
     * Matches per group position; a position with no entry is drawn as a loading row, or as the
     * empty-results row for group 0.
     */
    private HashMap<Integer, ArrayList<ScoreData>> mDataMap = new HashMap<>();
    /**
     * Game id kept as a string; it is parsed on each row click to choose how the detail page's
     * match id is built.
     */
    private String mGid;
    private boolean mTodayStageEmpty = false;
    private static final boolean DEBUG = false;
    private static final String TAG = "ScoreDoneAdapter";
    /**
     * Logo loading options that use the default football team logo for both images passed to
     * ImageOptions.create.
     */
    private ImageOptions defaultOptions;
    private String mServerTime;

    public ScoreDoneAdapter(Context context, ScoreValidate sv, LoadHistoryDataListener mlistener, String gid) {
        mContext = context;
        mGid = gid;
        mSv = sv;
        mLoadListener = mlistener;
        defaultOptions = ImageOptions.create(R.drawable.default_team_logo_zq, R.drawable.default_team_logo_zq);

    }

    /**
     * Switches to another game id and drops all groups and rows, so the list stays blank until
     * titles or data are set again.
     */
    public void resetGid(String gid){
        mGid = gid;
        mDataMap.clear();
        mTitles.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置分组标题
     */
    public void setTitles(String[] titles) {

        // Replaces only the titles; mDataMap is left as it is, so group i keeps whatever matches
        // were stored for position i.
        mTitles.clear();
        for (String title : titles) {
            mTitles.add(title);
        }
        notifyDataSetChanged();
    }

    /**
     * 为ListView提供历史赛果数据
     */
    public void setDoneData(HashMap<String, ArrayList<ScoreData>> map) {
        // A null or empty map leaves the current titles and data untouched, although the list is
        // still told to refresh.
        if (map != null && map.size() > 0) {
            mTitles.clear();
            mDataMap.clear();
            // Groups are numbered in the map's iteration order, which for a HashMap is not sorted
            // by key; title i and data i always come from the same entry.
            int position = 0;
            for (Map.Entry<String, ArrayList<ScoreData>> entry : map.entrySet()) {
                mTitles.add(entry.getKey());
                mDataMap.put(position, entry.getValue());
                Logger2.debug(TAG, entry.getKey() + " , possition" + position + entry.getValue().size());
                position++;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 更新服务器时间
     */
    public void setServerTime(String serverTime) {
        mServerTime = serverTime;
    }

    @Override
    public int getGroupCount() {
        return mTitles.size();
    }

    /**
     * At least one child is reported when a group has no list or an empty list, so getChildView
     * can draw a placeholder row; a group with 3 matches reports 3, while one with 0 reports 1.
     */
    @Override
    public int getChildrenCount(int i) {
        ArrayList<ScoreData> child = mDataMap.get(i);
        int result = 1;

        if (child != null && child.size() > 0) {
            result = child.size();

        }
        return result;
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * Ids are plain positions and hasStableIds is false, so the list does not rely on them across
     * data changes.
     */
    @Override
    public long getChildId(int groupPos, int childPos) {
        return childPos;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Inflates or reuses a header row and shows its top divider only for group 0; visibility is
     * set in both branches because header views are recycled.
     */
    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {

        GroupViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_basket_or_score_group, viewGroup, false);
            holder = new GroupViewHolder();
            holder.title = (TextView) view.findViewById(com.lormevio.match.R.id.title);
            holder.titleDivider = view.findViewById(R.id.title_head_divider);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        String title = mTitles.get(i);

        holder.title.setText(title);

        if(i == 0){
            holder.titleDivider.setVisibility(View.VISIBLE);
        }else{
            holder.titleDivider.setVisibility(View.GONE);
        }

        // Setting even a null listener marks the header clickable, so taps land on the header view
        // itself rather than the list.
        view.setOnClickListener(null);

        return view;
    }

    @Override
    public View getChildView(int groupPos, int childPos, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        ArrayList<ScoreData> scoreList = mDataMap.get(groupPos);
        final ScoreData data;

        // A recycled row carries its holder in the view tag, so the view lookups run only when the
        // row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_score_child, null);
            holder = new ChildViewHolder();
            holder.parent = (LinearLayout) view.findViewById(com.lormevio.match.R.id.parent);
            holder.matchTitle = (TextView) view.findViewById(R.id.id);
            holder.league = (TextView) view.findViewById(R.id.league);
            holder.host = (TextView) view.findViewById(R.id.host);
            holder.hostLogo = (ImageView) view.findViewById(R.id.hostlogo);
            holder.guest = (TextView) view.findViewById(R.id.guest);
            holder.guestLogo = (ImageView) view.findViewById(R.id.guestlogo);
            holder.liveImage = (ImageView) view.findViewById(R.id.liveimage);
            holder.liveList = (TextView) view.findViewById(R.id.livelist);
            holder.viewCount = (TextView) view.findViewById(R.id.viewcount);
            holder.matchTime = (TextView) view.findViewById(R.id.matchtime);
            holder.matchScore = (TextView) view.findViewById(R.id.matchscore);
            holder.matchAbnormal = (ImageView) view.findViewById(R.id.matchabnormal);
            holder.ongoingStatus = (LinearLayout) view.findViewById(R.id.ongoingstatus);
            holder.ongoingIndicator = (ImageView) view.findViewById(R.id.ongoingindicator);
            holder.ongoingScore = (TextView) view.findViewById(R.id.ongoingscore);
            holder.ongoingTime = (TextView) view.findViewById(R.id.ongoingtime);
            holder.focus = (ImageView) view.findViewById(R.id.focus);
            holder.focusArea = view.findViewById(R.id.focusarea);
            holder.emptyText = (TextView) view.findViewById(R.id.emptytext);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }

        // Without a list for this group, group 0 shows the empty-results text and later groups
        // show the loading text; both hide the match layout and leave data null.
        if (scoreList == null) {
            if (groupPos == 0) {
                holder.emptyText.setVisibility(View.VISIBLE);
                holder.emptyText.setText(mContext.getResources().getString(R.string.score_done_empty));
                holder.parent.setVisibility(View.GONE);
                data = null;
            }else {
                holder.emptyText.setVisibility(View.VISIBLE);
                holder.emptyText.setText("加载中请稍侯");
                holder.parent.setVisibility(View.GONE);
                data = null;
            }

        } else {
            // An empty list means the group arrived with no matches, so its single placeholder row
            // shows the empty-results text.
            if (scoreList.size() == 0) {
                holder.emptyText.setVisibility(View.VISIBLE);
                holder.emptyText.setText(mContext.getResources().getString(R.string.score_done_empty));
                holder.parent.setVisibility(View.GONE);
                data = null;
            } else {
                holder.emptyText.setVisibility(View.GONE);
                holder.parent.setVisibility(View.VISIBLE);
                // childPos stays in range here because getChildrenCount reported this list's own
                // size.
                data = scoreList.get(childPos);

            }
        }

        if (data != null) {
            // Live, ongoing, focus and time views are hidden for every match row this adapter
            // binds.
            holder.liveImage.setVisibility(View.GONE);
            holder.liveList.setVisibility(View.GONE);
            holder.ongoingStatus.setVisibility(View.GONE);
            holder.focus.setVisibility(View.GONE);
            holder.matchTime.setVisibility(View.GONE);

            String hostName = data.getHn();
            String guestName = data.getGn();
            // Team names pass through Utility.truncate with a limit of 5 before they are shown.
            holder.host.setText(Utility.truncate(hostName, 5));
            holder.guest.setText(Utility.truncate(guestName, 5));

            String hostLogo = data.getHostLogo();
            String guestLogo = data.getGuestLogo();
            Logger2.debug(TAG, "logourl: " + hostLogo + guestLogo);
            displayImage(holder.hostLogo, hostLogo);
            displayImage(holder.guestLogo, guestLogo);

            // The row title falls back to the sort value when the jn field is empty.
            String title = data.getJn();
            if (TextUtils.isEmpty(title)) {
                title = data.getSort();
            }
            holder.matchTitle.setText(title);

            String league = data.getLn();
            holder.league.setText(league);

            String viewCount = data.getViewcount();
            // A missing view count is shown as "--" in front of the watching suffix.
            if (viewCount == null) {
                viewCount = "--";
            }

            holder.viewCount.setText(viewCount + "人在看");

            updateScore(holder, data);

            final ScoreData sd = data;
            // The listener captures this row's ScoreData, so a tap opens the details of exactly
            // the match bound here.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sd != null) {

                        AnalyticsHelper.onEvent(mContext, "10041");

                        Intent intent = new Intent(mContext, FootballDetailActivity.class);
                        intent.putExtra("from_touzhu", getNextPagePos(sd)); // 跳入详情时标志上一页的类型
                        // A game id that is not a number leaves gid at -1 after the parse error is
                        // logged.
                        int gid = -1;
                        try {
                            gid = Integer.valueOf(mGid);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, e.toString());
                        }
                        // For a non-empty game id other than 70, 72 and 90 to 93, the match id is
                        // qihao and sort joined by an underscore, so qihao "24001" and sort "3"
                        // give "24001_3"; otherwise, including an empty mGid, the round item id is
                        // sent.
                        if (!TextUtils.isEmpty(mGid) && gid != 70 && gid != 72 && !(gid >= 90 && gid <= 93)) {
                            intent.putExtra("KEY_MATCH_ID", sd.getQihao() + "_" + sd.getSort());
                        } else {
                            intent.putExtra("KEY_MATCH_ID", sd.getRoundItemId());
                        }
                        intent.putExtra("key_comment_tab", sd.getDefaulttab());
                        intent.putExtra("KEY_RID", sd.getRid());
                        intent.putExtra("qihao", sd.getQihao());

                        intent.putExtra("KEY_GID", mGid);
                        intent.putExtra("KEY_SID", sd.getSid());

                        intent.putExtra("KEY_SID", sd.getSid());

                        mContext.startActivity(intent);
                    }

                }
            });


        } else {
            // Placeholder rows drop any listener left from a recycled match row, so tapping them
            // opens nothing.
            view.setOnClickListener(null);
        }
        return view;
    }

    private int getNextPagePos(ScoreData sd) {
        // Returns 1 for every match regardless of its data.
        return 1;
    }

    private void displayImage(ImageView imageView, String url){
        ImageLoaderUtil.loadImage(imageView, url, defaultOptions);
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        return false;
    }


    // 根据赛事状态更新比分信息
    private void updateScore(ChildViewHolder holder, ScoreData data) {
        // The type text is parsed as an integer and mapped to a MatchStatus. 已完赛 and any status
        // not listed show "home - away", so scores 2 and 1 read "2 - 1", while 待定, 腰斩, 中断 and 延期
        // hide the score and show the abnormal icon. With an empty type both views keep the state
        // from the row's last binding.
        if (!TextUtils.isEmpty(data.getType())) {
            int type = Integer.valueOf(data.getType());
            MatchStatus status = MatchStatus.getMatchStatus(type);
            switch (status) {

                case 已完赛:
                    holder.matchAbnormal.setVisibility(View.GONE);

                    holder.matchScore.setVisibility(View.VISIBLE);
                    holder.matchScore.setText(data.getHsc() + " - " + data.getAsc());
                    break;
                case 待定:
                case 腰斩:
                case 中断:
                case 延期:
                    holder.matchScore.setVisibility(View.GONE);
                    holder.matchAbnormal.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.matchAbnormal.setVisibility(View.GONE);
                    holder.matchScore.setVisibility(View.VISIBLE);
                    holder.matchScore.setText(data.getHsc() + " - " + data.getAsc());
                    break;
            }

        }

    }

    /**
     * Holder for a group header's title and top divider, stored as the header view's tag.
     */
    private class GroupViewHolder {
        TextView title;
        View titleDivider;
    }

    /**
     * Holder caching every child-row view lookup, stored as the row view's tag; several of these
     * views are only ever hidden by this adapter.
     */
    private class ChildViewHolder {
        LinearLayout parent;
        TextView matchTitle; // 场次ID
        TextView league; // 联赛名
        TextView host; // 主队名
        TextView liveList; // 直播平台列表
        TextView viewCount; // 在看人数
        TextView matchTime; // 赛事时间
        TextView matchScore; // 比分信息
        TextView ongoingScore;
        TextView ongoingTime;
        TextView guest;
        TextView emptyText;
        ImageView hostLogo;
        ImageView guestLogo;
        ImageView liveImage;
        ImageView focus;
        ImageView matchAbnormal;
        ImageView ongoingIndicator;
        LinearLayout ongoingStatus;
        View focusArea;
    }
}
