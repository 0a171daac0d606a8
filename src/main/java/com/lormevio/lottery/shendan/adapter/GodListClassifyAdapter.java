/*
 * Shows ranking categories as icon-and-title cells and reports taps to a single
 * OnItemClickListener. It passes itself as the adapter argument so the listener can tell it apart
 * from other adapters. The list is held by reference and never changed here.
 */
package com.lormevio.lottery.shendan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.data.GodListClassify;
import com.lormevio.lottery.shendan.interfaces.OnItemClickListener;

import java.util.List;

public class GodListClassifyAdapter extends RecyclerView.Adapter<GodListClassifyAdapter.ClassifyViewHolder>{
    private List<GodListClassify> mList;
    private OnItemClickListener mListener;
    private Context context;

    public GodListClassifyAdapter(List<GodListClassify> list){
        this.mList = list;
    }

    public GodListClassify getItem(int position){
        // A null list returns null instead of throwing, but an out-of-range position still throws
        // from List.get.
        return mList == null ? null : mList.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    @Override
    public ClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_layout_godlist_classify,parent,false);
        return new ClassifyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ClassifyViewHolder holder, int position) {
        GodListClassify classify = getItem(position);
        // A null entry leaves a recycled cell showing its previous icon and title.
        if (classify != null){
            holder.ivIcon.setImageResource(classify.getIconResId());
            holder.tvTitle.setText(classify.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ClassifyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final ImageView ivIcon;
        private final TextView tvTitle;

        ClassifyViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.godlistclassify_icon);
            tvTitle = itemView.findViewById(R.id.godlistclassify_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap reports the holder's current position. With no listener set, taps are ignored.
            if (mListener != null){
                mListener.onItemClick(GodListClassifyAdapter.this,v,getPosition());
            }
        }
    }
}
