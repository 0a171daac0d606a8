/*
 * Shows MatchCommentItem entries as rows with an avatar and a user name, or a single empty-state
 * row when the list is null or empty. getItemCount and getItemViewType apply the same
 * null-or-empty test, so position 0 gets the NOT_DATA type exactly when the count is the
 * placeholder 1. onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills
 * only content holders.
 */
package com.lormevio.lottery.match.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.model.MatchCommentItem;
import com.lormevio.lottery.user.widget.RoundImageView;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.List;

public class MatchNiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Held by reference, not copied, and may be null, which counts as empty.
     */
    private List<MatchCommentItem> list;

    public MatchNiceAdapter(List<MatchCommentItem> list) {
        this.list = list;
    }

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder; any type other than
     * CONTENT falls to the empty layout.
     */
    private static final int NOT_DATA = 0;
    private static final int CONTENT = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only until the else branch assigns it, because the content branch returns
        // early.
        RecyclerView.ViewHolder holder = null;
        if (viewType == CONTENT) {//数据类
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_nice, parent, false);

            return new MatchNiceItem(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_comment_empty, parent, false);
            holder = new MatchReplyCommentEmptyViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MatchNiceItem) {
            // position lies within list.size(), since content holders are created only when the
            // list is non-empty.
            MatchCommentItem matchCommentItem = list.get(position);

            ImageLoaderUtil.loadImage(((MatchNiceItem) holder).ivCommentHead, matchCommentItem.getUserImg(),
                    ImageOptions.create(R.drawable.ic_default_header, R.drawable.ic_default_header));

            ((MatchNiceItem) holder).tvUserName.setText(matchCommentItem.getUsername());
        }
    }


    @Override
    public int getItemCount() {
        // Always at least one row: a null or empty list gives 1 for the placeholder, and three
        // comments give 3.
        return list != null && list.size() != 0 ? list.size() : 1;
    }

    class MatchReplyCommentEmptyViewHolder extends RecyclerView.ViewHolder {

        public MatchReplyCommentEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Must use the same test as getItemCount; if they disagreed, the placeholder row could be
        // bound as content and list.get would throw on an empty list.
        return (list != null && list.size() != 0) ? CONTENT : NOT_DATA;
    }


    class MatchNiceItem extends RecyclerView.ViewHolder {
        protected RoundImageView ivCommentHead;

        protected TextView tvUserName;

        public MatchNiceItem(View itemView) {
            super(itemView);
            initView(itemView);
        }

        /**
         * Looks up the avatar and name views once per holder, so binding does not repeat
         * findViewById.
         */
        private void initView(View view) {
            ivCommentHead = (RoundImageView) view.findViewById(R.id.iv_comment_head);  //头像

            tvUserName = (TextView) view.findViewById(R.id.tv_user_name);  //用户名
        }
    }
}
