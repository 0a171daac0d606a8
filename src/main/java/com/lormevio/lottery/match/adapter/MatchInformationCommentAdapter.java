/*
 * Shows a list of comments as RecyclerView rows, each with avatar, user name, time, praise count,
 * text and a star icon. When the list is null or empty, it shows one placeholder row instead. Taps
 * on the star and long presses on a row pass the row's adapter position to listeners set through
 * the two setters. Those listeners are read when the click happens, so they can be set before or
 * after rows are created.
 */
package com.lormevio.lottery.match.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.widget.RoundImageView;
import com.lormevio.match.data.MatchComment;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.List;

/**
 * <p>
 * 资讯详情评论 adapter
 * <p>
 */

public class MatchInformationCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: getItemViewType gives every position the same type, chosen only by whether the
     * list has any comments.
     */
    private static final int CONTENT = 1;
    private static final int NOT_DATA = 0;

    private Context mContext;
    private List<MatchComment> list;
    private OnNiceClickListener onNiceClickListener;
    private OnReportClickListener onReportClickListener;


    /**
     * The list is kept as given, not copied, and may be null; later changes to it show only after
     * the caller notifies the adapter.
     */
    public MatchInformationCommentAdapter(List<MatchComment> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        mContext = parent.getContext();
        if (viewType == CONTENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_information_comment, parent, false);
            holder = new MatchInformationCommentViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_comment_empty, parent, false);
            holder = new MatchReplyCommentEmptyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only content rows are bound; the placeholder row has no data. A content holder exists
        // only when the list is non-empty, so list.get(position) stays in range.
        if (holder instanceof MatchInformationCommentViewHolder) {
            final MatchComment comment = list.get(position);
            if (comment != null) {
                ImageLoaderUtil.loadImage(((MatchInformationCommentViewHolder) holder).ivCommentHead,
                        comment.getUserImg(),
                        ImageOptions.create(R.drawable.ic_default_header, R.drawable.ic_default_header));
                ((MatchInformationCommentViewHolder) holder).tvUserName.setText(comment.getUsername());
                ((MatchInformationCommentViewHolder) holder).tvPostDate.setText(comment.getCommentTime());
                ((MatchInformationCommentViewHolder) holder).tvStarCount.setText(comment.getPraise() + "");
                ((MatchInformationCommentViewHolder) holder).tvCommentContent.setText(comment.getComment());
                // Only the exact value "Y" lights the star; null or any other value shows the
                // plain icon.
                if ("Y".equals(comment.getIspraise())) {
                    ((MatchInformationCommentViewHolder) holder).ivCommentStar.setImageResource(R.drawable.ic_match_light_nice_small);
                } else {
                    ((MatchInformationCommentViewHolder) holder).ivCommentStar.setImageResource(R.drawable.ic_nice_small);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row so the placeholder can appear; for example 0
        // comments gives 1 row and 3 comments give 3 rows.
        return (list != null && list.size() != 0) ? list.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (list != null && list.size() != 0) ? CONTENT : NOT_DATA;
    }

    class MatchInformationCommentViewHolder extends RecyclerView.ViewHolder {
        protected RoundImageView ivCommentHead;
        protected TextView tvUserName;
        protected TextView tvPostDate;
        protected TextView tvStarCount;
        protected ImageView ivCommentStar;
        protected TextView tvCommentContent;

        public MatchInformationCommentViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            ivCommentHead = (RoundImageView) view.findViewById(R.id.iv_comment_head);
            tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            tvPostDate = (TextView) view.findViewById(R.id.tv_post_date);
            tvStarCount = (TextView) view.findViewById(R.id.tv_star_count);
            ivCommentStar = (ImageView) view.findViewById(R.id.iv_comment_star);
            tvCommentContent = (TextView) view.findViewById(R.id.tv_comment_content);

            // getAdapterPosition is read when the tap happens, not when the row was bound, so the
            // position matches the row's current place; it can be RecyclerView.NO_POSITION while a
            // layout change is pending.
            ivCommentStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNiceClickListener != null) {
                        onNiceClickListener.onClick(getAdapterPosition());
                    }
                }
            });

            // Returning true consumes the long press even when no listener is set, so no normal
            // click follows it.
            view.setLongClickable(true);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onReportClickListener != null) {
                        onReportClickListener.onClick(getAdapterPosition());
                    }
                    return true;
                }
            });
        }
    }

    class MatchReplyCommentEmptyViewHolder extends RecyclerView.ViewHolder {
        public MatchReplyCommentEmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Receives the adapter position of the tapped row, the same value the report listener gets for
     * a long press.
     */
    public interface OnNiceClickListener {
        void onClick(int position);
    }

    public void setOnNiceClickListener(OnNiceClickListener onNiceClickListener) {
        this.onNiceClickListener = onNiceClickListener;
    }

    public interface OnReportClickListener {
        void onClick(int position);
    }

    public void setOnReportClickListener(OnReportClickListener onReportClickListener) {
        this.onReportClickListener = onReportClickListener;
    }

}
