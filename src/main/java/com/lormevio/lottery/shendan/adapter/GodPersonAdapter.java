/*
 * Shows GodPersonInfo entries as fixed-width cards in a RecyclerView, each with an avatar, a badge
 * count, a name and a rank shown either as a medal icon or as text. onCreateViewHolder passes the
 * display metrics to the holder, which sizes the card to about three and a half per screen width
 * and caps the rank text width once. Binding switches ranks "1", "2" and "3" to the icon and
 * everything else to the text. Clicks go to the OnItemClickListener, and avatar requests are
 * cancelled when a card leaves the window.
 */
package com.lormevio.lottery.shendan.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.data.GodPersonInfo;
import com.lormevio.lottery.shendan.interfaces.OnItemClickListener;
import com.lormevio.lottery.shendan.widget.BadgeView;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class GodPersonAdapter extends RecyclerView.Adapter<GodPersonAdapter.GodPersonViewHolder> {

    /**
     * Kept by reference: refresh replaces it and addAll appends into it. Null counts as empty.
     */
    private List<GodPersonInfo> mList;
    private OnItemClickListener mListener;
    private ImageOptions defaultOptions;

    public GodPersonAdapter(List<GodPersonInfo> list) {
        mList = list;
        defaultOptions = ImageOptions.create(R.drawable.ic_default_header, R.drawable.ic_default_header);
    }

    public void refresh(List<GodPersonInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * The argument must be non-null. A missing internal list is replaced by a new ArrayList first.
     */
    public void addAll(List<GodPersonInfo> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mList == null || mList.isEmpty();
    }

    public GodPersonInfo getItem(int position) {
        // When a list is set, position must be within 0..getItemCount()-1, or List.get throws.
        return mList == null ? null : mList.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public GodPersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_item_godperson_simple, parent, false);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new GodPersonViewHolder(layout, dm);
    }

    @Override
    public void onBindViewHolder(GodPersonViewHolder holder, int position) {
        GodPersonInfo info = getItem(position);
        if (info != null) {
            ImageLoaderUtil.loadImage(holder.ivHeader, info.getHeaderUrl(), defaultOptions);
            // The badge gets the ongoing count on every bind, so a recycled card never keeps an
            // old count.
            holder.tvBadgeCount.setBadgeText(info.getOnGoingNum());
            holder.tvUserName.setText(info.getDisplayName());
            String rank = info.getRanking();
            // Only the exact strings "1", "2" and "3" get a medal icon. "01", " 1" or a null rank
            // fall to the text branch, where null shows no text.
            if ("1".equals(rank) || "2".equals(rank) || "3".equals(rank)) {
                // Both rank views are toggled on every bind so a recycled card never shows the
                // icon and the text at once.
                holder.tvRankIcon.setVisibility(View.VISIBLE);
                holder.tvRankText.setVisibility(View.GONE);
                if ("1".equals(rank)) {
                    holder.tvRankIcon.setImageResource(R.drawable.icon_ranking_first);
                } else if ("2".equals(rank)) {
                    holder.tvRankIcon.setImageResource(R.drawable.icon_ranking_second);
                } else if ("3".equals(rank)) {
                    holder.tvRankIcon.setImageResource(R.drawable.icon_ranking_third);
                }
            } else {
                holder.tvRankText.setVisibility(View.VISIBLE);
                holder.tvRankIcon.setVisibility(View.GONE);
                holder.tvRankText.setText(rank);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onViewDetachedFromWindow(GodPersonViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Drops any avatar request still tied to this view once the card leaves the window.
        ImageLoaderUtil.cancelRequests(holder.ivHeader);
    }

    class GodPersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView ivHeader;
        private final BadgeView tvBadgeCount;
        private final TextView tvUserName;
        private final TextView tvRankText;
        private final ImageView tvRankIcon;

        GodPersonViewHolder(View itemView, DisplayMetrics dm) {
            super(itemView);
            // Item width is the larger of its minimum width and 1/3.5 of the screen width
            int minWidth;
            // View.getMinimumWidth exists only from API 16, so older devices use a fixed 90dp,
            // rounded to the nearest pixel. At density 2.0 that is 180 px.
            if (Build.VERSION.SDK_INT >= 16) {
                minWidth = itemView.getMinimumWidth();
            } else {
                minWidth = (int) (90 * dm.density + 0.5f);
            }
            // Example: a 1080 px screen gives 1080 / 3.5 = 308 px, so with a 270 px minimum the
            // card is 308 px wide. On a 720 px screen, 205 px loses to the 270 px minimum.
            int width = (int) (dm.widthPixels / 3.5);
            width = Math.max(minWidth, width);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT));
            ivHeader = (ImageView) itemView.findViewById(R.id.godperson_header);
            tvBadgeCount = (BadgeView) itemView.findViewById(R.id.godperson_badgecount);
            tvUserName = (TextView) itemView.findViewById(R.id.godperson_username);
            tvRankText = (TextView) itemView.findViewById(R.id.godperson_ranktext);
            tvRankIcon = (ImageView) itemView.findViewById(R.id.godperson_rankicon);
            // Caps the rank text at the measured width of a six-character sample string, rounded
            // up, so a long rank cannot grow the text past it.
            float tvRankWidth = tvRankText.getPaint().measureText("用户名用户名");
            tvRankText.setMaxWidth((int) Math.ceil(tvRankWidth));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports this adapter, the clicked card and the holder's position. mListener is
                // read at click time, so it can be set after holders exist.
                mListener.onItemClick(GodPersonAdapter.this, v, getPosition());
            }
        }
    }
}
