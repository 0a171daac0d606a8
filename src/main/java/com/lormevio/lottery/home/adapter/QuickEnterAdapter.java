/*
 * Binds LotteryConfig entries to quick-entry tiles, each with a title, a rounded description label
 * and a logo, and forwards tile taps to an optional OnItemClickListener with the adapter and
 * position. Several config getters feed styling: getHint, getIconUrl and getLinkUrl carry color
 * strings for the title text, description text and description background, getActionName carries
 * the logo URL and getSortIndex a drawable resource id. Each holder records the layout's default
 * colors and background when created, so a recycled tile is restored when its new entry sets no
 * color. onCreateViewHolder takes the context from the parent, and onBindViewHolder later uses it.
 */
package com.lormevio.lottery.home.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.R;
import com.lormevio.lottery.home.a.LotteryConfig;
import com.lormevio.lottery.home.widget.RoundTextView;
import com.lormevio.lottery.shendan.interfaces.OnItemClickListener;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.util.List;

public class QuickEnterAdapter extends RecyclerView.Adapter<QuickEnterAdapter.QuickEnterViewHolder> {

    private List<LotteryConfig> mList;

    /**
     * Set from the parent view in onCreateViewHolder; null until the first holder is created.
     */
    private Context context;

    private OnItemClickListener mListener;

    private static final String TAG = "QuickEnterAdapter";

    private ImageOptions imageOptions;

    public QuickEnterAdapter(List<LotteryConfig> list) {
        mList = list;
        // Loader options built from the buycenter_quick_cache1 drawable, used for every logo
        // loaded through loadOperationBanner.
        imageOptions = ImageOptions.create(R.drawable.buycenter_quick_cache1, R.drawable.buycenter_quick_cache1);
    }

    /**
     * Stores the given list reference and redraws all tiles.
     */
    public void refresh(List<LotteryConfig> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public LotteryConfig getItem(int index) {
        // Returns null only when the list is null; an out-of-range index throws.
        return mList == null ? null : mList.get(index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public QuickEnterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_home_quickenter, parent, false);
        return new QuickEnterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuickEnterViewHolder holder, int position) {
        LotteryConfig data = getItem(position);
        if (data != null) {
            holder.tvTitle.setText(data.getKey());
            holder.tvDesc.setText(data.getLabel());
            String titleColor = data.getHint();
            if (!TextUtils.isEmpty(titleColor)) {
                try {
                    // Color.parseColor throws on an unrecognized string; the catch logs a warning
                    // and leaves whatever color the recycled view last had.
                    holder.tvTitle.setTextColor(Color.parseColor(titleColor));
                } catch (Exception e) {
                    Logger2.warn(TAG, "标题字体颜色值不正确");
                }
            } else {
                // Restores the layout's original colors so a previous entry's custom color does
                // not carry over.
                holder.tvTitle.setTextColor(holder.defaultTitleColors);
            }

            String descColor = data.getIconUrl();
            if (!TextUtils.isEmpty(descColor)) {
                try {
                    holder.tvDesc.setTextColor(Color.parseColor(descColor));
                } catch (Exception e) {
                    Logger2.warn(TAG, "描述字体颜色值不正确");
                }
            } else {
                holder.tvDesc.setTextColor(holder.defaultDescColors);
            }

            String descBgColor = data.getLinkUrl();
            if (!TextUtils.isEmpty(descBgColor)) {
                try {
                    // Redraws the label with 6 dp corners and the parsed fill color.
                    holder.tvDesc.radius(Utility.dip2px(context, 6)).solidColor(Color.parseColor(descBgColor)).update();
                } catch (Exception e) {
                    Logger2.warn(TAG, "描述背景颜色值不正确");
                }
            } else {
                // With no background color, the label gets back the drawable it had when the
                // holder was created.
                holder.tvDesc.setBackgroundDrawable(holder.defaultDescBackground);
            }

            String iconUrl = data.getActionName();
            // Logo priority: the URL from getActionName, else a nonzero resource id from
            // getSortIndex, else a loader call with a null URL and this adapter's image options.
            if (!TextUtils.isEmpty(iconUrl)) {
                loadOperationBanner(iconUrl, holder.ivLogo);
            } else {
                int resId = data.getSortIndex();
                if (resId != 0) {
                    holder.ivLogo.setImageResource(resId);
                } else {
                    loadOperationBanner(null, holder.ivLogo);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class QuickEnterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvTitle;

        private RoundTextView tvDesc;

        private ImageView ivLogo;

        private ColorStateList defaultTitleColors;

        private ColorStateList defaultDescColors;

        private Drawable defaultDescBackground;

        public QuickEnterViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.quickenter_title);
            tvDesc = (RoundTextView) itemView.findViewById(R.id.quickenter_desc);
            ivLogo = (ImageView) itemView.findViewById(R.id.quickenter_logo);
            // Captured before any bind changes them, these defaults let onBindViewHolder reset
            // recycled tiles.
            defaultTitleColors = tvTitle.getTextColors();
            defaultDescColors = tvDesc.getTextColors();
            defaultDescBackground = tvDesc.getBackground();
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getPosition gives the holder's position in the list, which the listener can pass
                // to getItem.
                mListener.onItemClick(QuickEnterAdapter.this, v, getPosition());
            }
        }
    }

    private void loadOperationBanner(String url, ImageView iv) {
        ImageLoaderUtil.loadImage(iv, url, imageOptions);
    }
}
