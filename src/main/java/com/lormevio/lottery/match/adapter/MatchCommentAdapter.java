/*
 * Renders a flat comment list in which every entry reports one of three view types, title, content
 * or footer, and is bound by the matching holder. getItemViewType reads the type from the entry,
 * onCreateViewHolder inflates the layout for it, and onBindViewHolder casts the entry to the data
 * class that belongs to that holder. Taps on rows, the more text, the comment icon and the
 * content's more link all go to the "more" listener with the row's adapter position, while only
 * the star icon goes to the "nice" listener. The fixed-text flag from IsNeedFixedCallback is read
 * when a content holder is built, so the callback has to be set before rows are created.
 */
package com.lormevio.lottery.match.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.model.CommentDetailData;
import com.lormevio.lottery.match.model.CommentFootData;
import com.lormevio.lottery.match.model.CommentTitleData;
import com.lormevio.lottery.match.model.CommentUserType;
import com.lormevio.lottery.match.widget.CustomEllipsizeTextView;
import com.lormevio.lottery.user.widget.RoundImageView;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes matched against CommentUserType.getType; each entry's type must agree with
     * its data class, because binding casts the entry by holder kind.
     */
    public static final int TITLE = 0;
    public static final int CONTENT = 1;
    public static final int FOOTER = 2; 
    /**
     * Held by reference, not copied, so the caller's changes show up only after the caller
     * notifies the adapter.
     */
    private List<CommentUserType> list;
    private OnClickMoreListener onClickMoreListener;
    private OnClickNiceListener onClickNiceListener;
    private IsNeedFixedCallback isNeedFixedCallback;

    public MatchCommentAdapter(List<CommentUserType> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TITLE) {
            View view = inflater.inflate(R.layout.item_match_comment_title, parent, false);
            viewHolder = new CommentTitleItem(view); 
        }else if (viewType == CONTENT) {
            View view = inflater.inflate(R.layout.item_match_comment_content, parent, false);
            viewHolder = new CommentDetailItem(view);
        }else if (viewType == FOOTER) {
            View view = inflater.inflate(R.layout.item_match_comment_footer, parent, false);
            viewHolder = new CommentFootItem(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder kind decides the cast: a footer holder expects CommentFootData at that
        // position, a title holder CommentTitleData and a content holder CommentDetailData; a
        // mismatch throws ClassCastException.
        if (holder instanceof CommentFootItem) {
            CommentFootData commentFootData = (CommentFootData) list.get(position);
            // Only "Y" shows the lit star; any other value, or null, shows the plain one.
            if ("Y".equals(commentFootData.getIsPraise())) {
                ((CommentFootItem) holder).ivStar.setImageResource(R.drawable.ic_match_light_nice_small);
            }else{
                ((CommentFootItem) holder).ivStar.setImageResource(R.drawable.ic_nice_small);
            }
            ((CommentFootItem) holder).tvStarCount.setText("" + commentFootData.getPraiseNum());
            ((CommentFootItem) holder).tvCommentCount.setText("" + commentFootData.getCommentNum());
            // INVISIBLE rather than GONE keeps the space of the more text, so the rest of the
            // footer keeps its place whether or not more comments exist.
            if (commentFootData.isHasMoreComment()) {
                ((CommentFootItem) holder).tvMore.setVisibility(View.VISIBLE);
            }else{
                ((CommentFootItem) holder).tvMore.setVisibility(View.INVISIBLE);
            }
        }else if (holder instanceof CommentTitleItem) {
            CommentTitleData commentTitleData = (CommentTitleData) list.get(position);
            ImageLoaderUtil.loadImage(((CommentTitleItem) holder).ivCommentHead, commentTitleData.getHeadUrl(), ImageOptions.create(R.drawable.ic_default_header, R.drawable.ic_default_header));
            ((CommentTitleItem) holder).tvCommentName.setText(commentTitleData.getName());
        }else if (holder instanceof CommentDetailItem) {
            CommentDetailData commentData = (CommentDetailData) list.get(position);
            ((CommentDetailItem) holder).tvBeforeTime.setText(commentData.getBeforeTime());
            ((CommentDetailItem) holder).tvCommentContent.setTags(commentData.getTags());
            ((CommentDetailItem) holder).tvCommentContent.setColors(commentData.getColors());
            String originalText = commentData.getComment();
            // Whitespace is stripped only when text is present and the view was marked as needing
            // fixing, which is decided once when the holder is created from IsNeedFixedCallback.
            if (originalText != null && ((CommentDetailItem) holder).tvCommentContent.isNeedFixed()) {
                // The pattern matches every whitespace character, so "a b\nc" becomes "abc"; the
                // empty matches that \s* also produces are replaced by nothing and change no text.
                Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                Matcher m = p.matcher(originalText);
                originalText = m.replaceAll("");
                ((CommentDetailItem) holder).tvCommentContent.setOriginalText(originalText);
            }else{
                ((CommentDetailItem) holder).tvCommentContent.setOriginalText(originalText);
            }
            ((CommentDetailItem) holder).tvCommentContent.requestLayout();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType is never called on it.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own type is returned, and RecyclerView passes that same value to
        // onCreateViewHolder.
        return list.get(position).getType();
    }

    class CommentTitleItem extends RecyclerView.ViewHolder{
        protected RoundImageView ivCommentHead;
        protected TextView tvCommentName;

        public CommentTitleItem(View itemView) {
            super(itemView);
            initView(itemView);
        }
        
        private void initView(View view){
            ivCommentHead = (RoundImageView) view.findViewById(R.id.iv_comment_head);
            tvCommentName = (TextView) view.findViewById(R.id.tv_comment_name);
            // Tapping anywhere on the title row reports its position to the more listener; the
            // listener field is read at click time, so it may be set after holders exist.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickMoreListener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the
                        // holder's position is not known, for example while its entry is being
                        // removed, so listeners can receive -1.
                        onClickMoreListener.onClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    class CommentDetailItem extends RecyclerView.ViewHolder{
        protected CustomEllipsizeTextView tvCommentContent;
        protected TextView tvBeforeTime;
        
        public CommentDetailItem(View itemView) {
            super(itemView);
            initView(itemView);
        }
        
        private void initView(View view){
            tvCommentContent = (CustomEllipsizeTextView) view.findViewById(R.id.tv_comment_content);
            tvCommentContent.setOnMoreClickListener(new CustomEllipsizeTextView.OnMoreClickListener() {
                @Override
                public void onClick() {
                    if (onClickMoreListener != null) {
                        onClickMoreListener.onClick(getAdapterPosition());
                    }
                }
            });
            tvBeforeTime = (TextView) view.findViewById(R.id.tv_before_time);
            // Read once per holder: changing the callback later does not affect content holders
            // already created and being recycled.
            if (isNeedFixedCallback != null) {
                tvCommentContent.setNeedFixed(isNeedFixedCallback.isNeed());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickMoreListener != null) {
                        onClickMoreListener.onClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    class CommentFootItem extends RecyclerView.ViewHolder{
        protected TextView tvMore;
        protected TextView tvCommentCount;
        protected ImageView ivComment;
        protected TextView tvStarCount;
        protected ImageView ivStar;

        public CommentFootItem(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view){
            tvMore = (TextView) view.findViewById(R.id.tv_more);
            tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
            ivComment = (ImageView) view.findViewById(R.id.iv_comment);
            tvStarCount = (TextView) view.findViewById(R.id.tv_star_count);
            ivStar = (ImageView) view.findViewById(R.id.iv_star);
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickMoreListener != null) {
                        onClickMoreListener.onClick(getAdapterPosition());
                    }
                }
            });
            ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickMoreListener != null) {
                        onClickMoreListener.onClick(getAdapterPosition());
                    }
                }
            });
            ivStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The star is the only control routed to the nice listener; the row, the more
                    // text and the comment icon all use the more listener.
                    if (onClickNiceListener != null) {
                        onClickNiceListener.onClick(getAdapterPosition());
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickMoreListener != null) {
                        onClickMoreListener.onClick(getAdapterPosition());
                    }
                }
            });
        }
    }
    
    public interface OnClickMoreListener{
        void onClick(int position);
    }

    public interface OnClickNiceListener{
        void onClick(int position);
    }

    public void setOnClickMoreListener(OnClickMoreListener onClickMoreListener){
        this.onClickMoreListener = onClickMoreListener;
    }

    public void setOnClickNiceListener(OnClickNiceListener onClickNiceListener){
        this.onClickNiceListener = onClickNiceListener;
    }

    public void setIsNeedFixedCallback(IsNeedFixedCallback isNeedFixedCallback){
        this.isNeedFixedCallback = isNeedFixedCallback;
    }
    
    public interface IsNeedFixedCallback{
        boolean isNeed();
    }
}
