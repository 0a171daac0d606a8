/*
 * Shows match information entries, each row with a thumbnail, a title, a relative time and a
 * comment count, and reports row taps by adapter position to a single OnClickListener. The adapter
 * reads the list it was given directly, so the caller owns that list and must notify the adapter
 * after changing it.
 */
package com.lormevio.lottery.match.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.R;
import com.lormevio.match.data.MatchInformationData;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.List;

public class MatchInformationAdapter extends RecyclerView.Adapter<MatchInformationAdapter.MatchInformationViewHolder> {
    private List<MatchInformationData.OtherBean> list;
    private Context mContext;
    private OnClickListener onClickListener;

    public MatchInformationAdapter(List<MatchInformationData.OtherBean> list) {
        this.list = list;
    }

    @Override
    public MatchInformationAdapter.MatchInformationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_information, parent, false);
        MatchInformationAdapter.MatchInformationViewHolder viewHolder = new MatchInformationAdapter.MatchInformationViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MatchInformationAdapter.MatchInformationViewHolder holder, int position) {
        MatchInformationData.OtherBean otherBean = list.get(position);
        ImageLoaderUtil.loadImage(holder.ivInformationPic, otherBean.getThumbnailUrl(), ImageOptions.create(R.drawable.bg_information_img_loading, R.drawable.bg_information_img_loading));
        holder.tvInformationTitle.setText(otherBean.getTitle());
        holder.tvInformationDate.setText(otherBean.getBeforeTime());
        // Concatenating with "" turns the number into a String; TextView.setText(int) would look
        // the number up as a string resource id.
        holder.tvCommentCount.setText("" + otherBean.getCommentUserNum());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called against it.
        return list == null ? 0 : list.size();
    }

    class MatchInformationViewHolder extends RecyclerView.ViewHolder{
        protected ImageView ivInformationPic;
        protected TextView tvInformationTitle;
        protected TextView tvInformationDate;
        protected ImageView ivComment;
        protected TextView tvCommentCount;
        protected LinearLayout llMatchInformation;

        public MatchInformationViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view){
            ivInformationPic = (ImageView) view.findViewById(R.id.iv_information_pic);
            tvInformationTitle = (TextView) view.findViewById(R.id.tv_information_title);
            tvInformationDate = (TextView) view.findViewById(R.id.tv_information_date);
            ivComment = (ImageView) view.findViewById(R.id.iv_comment);
            tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
            llMatchInformation = (LinearLayout) view.findViewById(R.id.ll_match_information);
            // The whole row is the tap target; the listener field is read at click time, so
            // setOnClickListener also works after rows are bound.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the holder's
                        // position is unknown, for example while its item is being removed, so the
                        // listener can receive -1.
                        onClickListener.onClick(getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * Can be set or replaced at any time; passing null stops tap reports, since each click checks
     * the field for null.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener{
        void onClick(int position);
    }
}
