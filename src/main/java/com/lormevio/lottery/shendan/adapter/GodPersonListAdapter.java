/*
 * Shows a list of GodPersonInfo entries in a ListView, using one of two row layouts chosen by
 * ShendanUtils.isFollowValid. The short row has the avatar, the name and the ongoing-count badge.
 * The full row adds the rank, time frame, hit record, return rate and total winnings.
 * getItemViewType picks the layout, and getView inflates or reuses a row of that layout and fills
 * it through a per-layout view holder kept in the row's tag. The adapter holds the caller's list
 * by reference: refresh swaps that reference, addAll appends into the list, and both then redraw
 * the list.
 */
package com.lormevio.lottery.shendan.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.data.GodPersonInfo;
import com.lormevio.lottery.shendan.utils.ShendanUtils;
import com.lormevio.lottery.shendan.widget.BadgeView;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class GodPersonListAdapter extends BaseAdapter {

    private static final String TAG = "GodPersonListAdapter";

    /**
     * View type for entries that fail isFollowValid; it is 0 and TYPE_ONLIST is 1 because ListView
     * needs type values from 0 up to getViewTypeCount minus one.
     */
    private static final int TYPE_OUTLIST = 0;

    private static final int TYPE_ONLIST = 1;

    private List<GodPersonInfo> mList;

    /**
     * The default header drawable is passed as both image arguments of ImageOptions.create; this
     * one options object is built once and shared by every avatar load.
     */
    private ImageOptions defaultOptions;

    public GodPersonListAdapter(List<GodPersonInfo> mList) {
        this.mList = mList;
        defaultOptions = ImageOptions.create(R.drawable.ic_default_header, R.drawable.ic_default_header);
    }


    /**
     * Stores the given reference without copying it, so later changes the caller makes to that
     * list appear on the next redraw; passing null empties the adapter.
     */
    public void refresh(List<GodPersonInfo> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void addAll(List<GodPersonInfo> items) {
        // Creates a list when none is set, so addAll works after a null constructor argument or
        // refresh(null); otherwise the items go into the caller's own list.
        if (mList == null) mList = new ArrayList<>();
        mList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls to TYPE_ONLIST; only a non-null entry that fails isFollowValid gets
        // the short layout.
        GodPersonInfo god = getItem(position);

        if (god != null && !ShendanUtils.isFollowValid(god)) {
            return TYPE_OUTLIST;
        } else {
            return TYPE_ONLIST;
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public GodPersonInfo getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids do not stay with an entry across refresh or
        // addAll.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OutListViewHolder outHolder = null;
        OnListViewHolder onHolder = null;
        View view = convertView;

        // Because both the type and the type count are reported, ListView only passes back a
        // convertView inflated for the same type, and this is why the tag casts below match the
        // layout.
        int type = getItemViewType(position);

        if (view == null) {
            switch (type) {
                case TYPE_OUTLIST: {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_godperson_outlist, parent, false);
                    outHolder = new OutListViewHolder(view);
                    view.setTag(outHolder);
                    break;
                }
                case TYPE_ONLIST: {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_godperson_onlist, parent, false);
                    onHolder = new OnListViewHolder(view);
                    view.setTag(onHolder);
                    break;
                }
            }
        } else {
            switch (type) {
                case TYPE_OUTLIST: {
                    outHolder = (OutListViewHolder) view.getTag();
                    break;
                }
                case TYPE_ONLIST: {
                    onHolder = (OnListViewHolder) view.getTag();
                    break;
                }
            }
        }


        // For a null entry the row is returned without being filled, so a recycled row keeps its
        // previous content.
        GodPersonInfo god = getItem(position);

        if (god != null) {
            Logger2.debug(TAG, god.toString());

            String username = god.getUserName();

            switch (type) {
                case TYPE_OUTLIST: {
                    ImageLoaderUtil.loadImage(outHolder.header, god.getHeaderUrl(), defaultOptions);
                    outHolder.username.setText(username);
                    outHolder.badge.setBadgeText(god.getOnGoingNum());
                    break;
                }
                case TYPE_ONLIST: {
                    String rank = god.getRanking();

                    // Ranks "1" to "3" show a medal icon and hide the text. Any other value,
                    // including null or empty, shows the raw rank as text. Both views get their
                    // visibility set on every bind because the row may have been recycled from the
                    // other branch.
                    if ("1".equals(rank) || "2".equals(rank) || "3".equals(rank)) {
                        onHolder.rankIcon.setVisibility(View.VISIBLE);
                        onHolder.rankText.setVisibility(View.GONE);
                        if ("1".equals(rank)) {
                            onHolder.rankIcon.setImageResource(R.drawable.icon_ranking_first);
                        } else if ("2".equals(rank)) {
                            onHolder.rankIcon.setImageResource(R.drawable.icon_ranking_second);
                        } else if ("3".equals(rank)) {
                            onHolder.rankIcon.setImageResource(R.drawable.icon_ranking_third);
                        }
                    } else {
                        onHolder.rankText.setVisibility(View.VISIBLE);
                        onHolder.rankIcon.setVisibility(View.GONE);
                        onHolder.rankText.setText(rank);
                    }

                    ImageLoaderUtil.loadImage(onHolder.header, god.getHeaderUrl(), defaultOptions);
                    onHolder.username.setText(username);
                    onHolder.badge.setBadgeText(god.getOnGoingNum());

                    onHolder.timeFrame.setText(god.getTimeFrame() + "日");

                    String rightNum = god.getRightNum();
                    String lostNum = god.getLostNum();

                    // An empty count becomes "0" so that the sum below can be parsed. For example,
                    // right "7" and lost "3" put a total of 10 and "7" into the order_record
                    // template.
                    if (TextUtils.isEmpty(rightNum)) {
                        rightNum = "0";
                    }

                    if (TextUtils.isEmpty(lostNum)) {
                        lostNum = "0";
                    }

                    String record = onHolder.recordText.getResources().getString(R.string.order_record);
                    record = String.format(record, Integer.parseInt(rightNum) + Integer.parseInt(lostNum), rightNum);
                    onHolder.recordText.setText(record);

                    onHolder.returnRate.setText(god.getReturnRate());

                    // The formatted money amount is placed into the total_winning template before
                    // the span is applied.
                    String totalWinning = onHolder.returnRate.getResources().getString(R.string.total_winning);

                    totalWinning = String.format(totalWinning, ShendanUtils.formatMoney(god.getTotalWinning()));

                    SpannableString totalWinningSpanable = new SpannableString(totalWinning);
                    TextAppearanceSpan what = new TextAppearanceSpan(onHolder.totalWinning.getContext(), R.style.total_winning);
                    // The span runs from a fixed index of 4 to the end, so the total_winning
                    // template needs exactly four characters of leading text before the amount.
                    // Only the amount part takes the total_winning style.
                    totalWinningSpanable.setSpan(what, 4, totalWinningSpanable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    onHolder.totalWinning.setText(totalWinningSpanable);
                    break;
                }
            }
        }

        return view;
    }

    /**
     * Holds the nine child views of the full layout, so each one is looked up once per inflation
     * and not on every bind.
     */
    private static class OnListViewHolder {
        private ImageView header;
        private BadgeView badge;
        private TextView username;
        private TextView rankText;
        private ImageView rankIcon;
        private TextView timeFrame;
        private TextView recordText;
        private TextView returnRate;
        private TextView totalWinning;

        OnListViewHolder(View view) {
            header = (ImageView) view.findViewById(R.id.godperson_header);
            badge = (BadgeView) view.findViewById(R.id.godperson_badgecount);
            username = (TextView) view.findViewById(R.id.godperson_username);
            rankText = (TextView) view.findViewById(R.id.godperson_ranktext);
            rankIcon = (ImageView) view.findViewById(R.id.godperson_rankicon);
            timeFrame = (TextView) view.findViewById(R.id.godperson_timeframe);
            recordText = (TextView) view.findViewById(R.id.godperson_record);
            returnRate = (TextView) view.findViewById(R.id.godperson_returnrate);
            totalWinning = (TextView) view.findViewById(R.id.godperson_totalwinning);
        }
    }

    /**
     * Plays the same role for the short layout, with only the avatar, badge and name, and uses the
     * same view ids as OnListViewHolder for them.
     */
    private static class OutListViewHolder {
        private ImageView header;
        private BadgeView badge;
        private TextView username;

        OutListViewHolder(View view) {
            header = (ImageView) view.findViewById(R.id.godperson_header);
            badge = (BadgeView) view.findViewById(R.id.godperson_badgecount);
            username = (TextView) view.findViewById(R.id.godperson_username);
        }
    }
}
