/*
 * Builds a vertical stack of image blocks from a list of OperationBlock entries, with a grey
 * spacer between blocks. Each block's name picks a layout: a single image, a swiping banner, a
 * two-cell grid, a three-image layout or a two-by-two grid. Each block's height comes from the
 * screen width and two values on the block used as a width-to-height ratio. Tapping an image opens
 * the item's link and logs its analytics event if it has one; BannerClickListener and
 * OperationItemClickListener do this the same way. setOperationDatas rebuilds all children, and
 * setBannerAutoChange can then start or stop autoplay.
 */
package com.lormevio.lottery.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGAViewPager;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.OperationItem;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.home.model.OperationBlock;
import com.lormevio.lottery.shendan.interfaces.OnItemClickListener;
import com.lormevio.recycleview.RecyclerViewScrollListener;
import com.lormevio.utils.Utility;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class OperationBlockView extends LinearLayout {
    private static final String TAG = "OperationBlockView";

    private static final int SPACE_COLOR = Color.parseColor("#F5F4F9");
    /**
     * In dp. It is converted to pixels when the spacer is added.
     */
    private static final int SPACE_HEIGHT = 12;
    private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    private Context context;
    /**
     * Read once in init. It is the width of every block, and half of it is the width of each grid
     * cell.
     */
    private int screenWidth;
    /**
     * One options object shared by every image load in this view.
     */
    private ImageOptions defaultOptions;

    public OperationBlockView(Context context) {
        this(context, null);
    }

    public OperationBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationBlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.TOP);
        setOrientation(VERTICAL);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        this.context = context;
        screenWidth = dm.widthPixels;
        defaultOptions = ImageOptions.createDefault();
    }

    /**
     * 控制是否自动播放
     * @param autoPlay 是否自动播放
     */
    public void setBannerAutoChange(boolean autoPlay){
        // Only direct children are checked. A banner with a single item is always stopped, even
        // when autoPlay is true.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof BGABanner){
                BGABanner banner = (BGABanner) child;
                if (autoPlay && banner.getItemCount() > 1){
                    banner.startAutoPlay();
                } else {
                    banner.stopAutoPlay();
                }
            }
        }
    }

    public void setOperationDatas(List<OperationBlock> datas) {
        // Cleared first, so each call replaces the previous blocks. Null or empty input leaves the
        // view empty.
        removeAllViews();
        if (datas == null || datas.isEmpty()) {
            return;
        }

        int size = datas.size();
        for (int i = 0; i < size; i++) {
            OperationBlock info = datas.get(i);
            // Entries with no name or no items are skipped, as are null entries.
            if (info == null) continue;

            String type = info.getName();
            if (TextUtils.isEmpty(type)) continue;

            // These two values are used only as the width and height of the aspect ratio in the
            // create methods.
            float width = info.getMinOdds();
            float height = info.getMaxOdds();
            List<OperationItem> bonuses = info.getBonuses();
            if (bonuses == null || bonuses.isEmpty()) continue;

            View header;
            // The name acts as a type code. Any unknown code falls back to the single-image
            // layout.
            switch (type) {
                case "1":
                    // checkSize trims or pads the block's own list in place, so each layout gets
                    // exactly the number of items it binds.
                    checkSize(1, bonuses);
                    header = createBlockForTypeOne(width, height, bonuses);
                    break;
                case "2":
                    // No size check here: the banner takes any number of pages.
                    header = createBlockForTypeTwo(width, height, bonuses);
                    break;
                case "3":
                    checkSize(2, bonuses);
                    header = createBlockForTypeThree(width, height, bonuses);
                    break;
                case "4":
                    checkSize(3, bonuses);
                    header = createBlockForTypeFour(width, height, bonuses);
                    break;
                case "5":
                    checkSize(4, bonuses);
                    header = createBlockForTypeFive(width, height, bonuses);
                    break;
                default:
                    checkSize(1, bonuses);
                    header = createBlockForTypeOne(width, height, bonuses);
                    break;
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, WRAP_CONTENT);
            // Passing getChildCount as the index appends the view after the blocks already added.
            addView(header, getChildCount(), params);

            // A spacer follows each block except the one at the last index of datas.
            if ( i < size - 1) {
                View space = new View(context);
                space.setBackgroundColor(SPACE_COLOR);
                ViewGroup.LayoutParams space_params = new ViewGroup.LayoutParams(screenWidth, Utility.dip2px(context, SPACE_HEIGHT));
                addView(space, getChildCount(), space_params);
            }
        }
    }

    /**
     * Makes the list exactly size long. For example, with size 2, a list of 3 keeps its first 2
     * items, and a list of 1 gets one empty OperationItem appended. The caller's list is changed.
     */
    private void checkSize(int size, List<OperationItem> bonuses) {
        int bsize = bonuses.size();
        if (bsize > size){
            List<OperationItem> is = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                is.add(bonuses.get(i));
            }
            bonuses.clear();
            bonuses.addAll(is);
        } else {
            for (int i = bsize; i < size; i++) {
                bonuses.add(new OperationItem());
            }
        }
    }

    // 只有一张图片的情况，width:height=width:max_height
    private View createBlockForTypeOne(float width, float height, List<OperationItem> files) {
        // 以 wdith 为基准
        float maxHeight = screenWidth / 1.0f / width * height;
        // Full width, with height = screenWidth / width * height. For example, a screen 1080 px
        // wide with a ratio of 750 by 300 gives 432 px.
        View oneImageLayout = View.inflate(context, R.layout.layout_operationblock_first, null);
        oneImageLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) maxHeight));
        ImageView oneImageView = (ImageView) oneImageLayout.findViewById(R.id.imageview);
        oneImageView.setMaxHeight((int) maxHeight);

        // Only the first item is shown. checkSize has already cut the list to one item.
        OperationItem info = files.get(0);
        if (info != null) {
            oneImageView.setOnClickListener(new BannerClickListener(info));
            loadOperationBanner(info.getImageUrl(), oneImageView);
        }

        return oneImageLayout;
    }

    // 轮播图的情况，使用 BGABanner
    private View createBlockForTypeTwo(float width, float height, List<OperationItem> files) {
        // 以 wdith 为基准
        float maxHeight = screenWidth / 1.0f / width * height;
        View oneImageLayout = View.inflate(context, R.layout.layout_operationblock_second, null);
        BGABanner banner_content = (BGABanner) oneImageLayout.findViewById(R.id.banner_content);
        int size = files.size();
        // With a single item, the banner neither auto-plays nor lets the user swipe, and the
        // indicator is hidden because there is only one page.
        banner_content.setAutoPlayAble(size > 1);
        banner_content.setAllowUserScrollable(size > 1);
        banner_content.setAutoPlayInterval(TIME_INTERVAL_BANNER);
        banner_content.setIsNeedShowIndicatorOnOnlyOnePage(false);
        oneImageLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) maxHeight));
        // Each page binds its image and a click handler for its own item.
        banner_content.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                bindBanner(banner, (ImageView) itemView, (OperationItem) model, position);
            }

            public void bindBanner(BGABanner banner, ImageView view, OperationItem info, int position) {
                loadOperationBanner(info.getImageUrl(), view);
                view.setOnClickListener(new BannerClickListener(info));
            }
        });
        banner_content.setData(R.layout.layout_item_imageview, files, null);

        BGAViewPager viewPager = banner_content.getViewPager();
        // The cast requires the view pager's params to be RelativeLayout.LayoutParams. The pager
        // is then sized to the full width and the computed height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        if (params == null){
            params = new RelativeLayout.LayoutParams(screenWidth, (int) maxHeight);
        } else {
            params.width = screenWidth;
            params.height = (int) maxHeight;
        }
        viewPager.setLayoutParams(params);
        return oneImageLayout;
    }

    /**
     * Banner autoplay interval in milliseconds.
     */
    private static final int TIME_INTERVAL_BANNER = 8000;

    // 两张图片的情况，使用 RecycleView
    private View createBlockForTypeThree(float width, float height, List<OperationItem> files) {
        // 以 wdith 为基准
        float maxHeight = (screenWidth / 2.0f) / width * height;
        // Each cell is half the screen width, so the height uses screenWidth / 2. For example,
        // 1080 px with 750 by 300 gives 540 / 750 * 300 = 216 px for the single row.
        View oneImageLayout = View.inflate(context, R.layout.layout_operationblock_third, null);
        RecyclerView recyclerView = (RecyclerView) oneImageLayout.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerViewScrollListener());
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // Nested scrolling is disabled, so the grid does not take part in a scrolling parent's
        // nested scroll.
        recyclerView.setNestedScrollingEnabled(false);
        oneImageLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) maxHeight));
        ImageViewAdapter adapter = new ImageViewAdapter(maxHeight, files);
        adapter.setOnItemClickListener(new OperationItemClickListener());
        recyclerView.setAdapter(adapter);
        return oneImageLayout;
    }

    private class OperationItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(RecyclerView.Adapter mAdapter, View view, int position) {
            // The cast holds because this listener is only attached to ImageViewAdapter instances.
            ImageViewAdapter adapter = (ImageViewAdapter) mAdapter;
            OperationItem info = adapter.getItem(position);
            if (info != null) {
                Utility.openLink(context, info.getLinkType(), info.getLinkUrl());
                String event = info.getEvent();
                if (!TextUtils.isEmpty(event)){
                    AnalyticsHelper.onEvent(context,event);
                }
            }
        }
    }

    // 三张图片的情况
    private View createBlockForTypeFour(float width, float height, List<OperationItem> files) {

        // i is pre-incremented before each size check, so the three checks test for at least 1, 2
        // and 3 items. After checkSize(3), all three images are bound.
        int i = 0;
        // 以 wdith 为基准
        float maxHeight = screenWidth / 2.0f / width * height;
        View oneImageLayout = View.inflate(context, R.layout.layout_operationblock_four, null);

        LinearLayout mRightContainer = (LinearLayout) oneImageLayout.findViewById(R.id.right_container);
        ImageView mImage1 = (ImageView) oneImageLayout.findViewById(R.id.imageview_1);
        ImageView mImage2 = (ImageView) oneImageLayout.findViewById(R.id.imageview_2);
        ImageView mImage3 = (ImageView) oneImageLayout.findViewById(R.id.imageview_3);

        // The block and its right container both get the half-width-based height.
        oneImageLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) maxHeight));
        LinearLayout.LayoutParams mRightContainerParams = (LinearLayout.LayoutParams) mRightContainer.getLayoutParams();
        mRightContainerParams.height = (int) maxHeight;
        mRightContainer.setLayoutParams(mRightContainerParams);

        int size = files.size();
        if (size >= ++i) {
            OperationItem info = files.get(i - 1);
            loadOperationBanner(info.getImageUrl(), mImage1);
            mImage1.setOnClickListener(new BannerClickListener(info));
        }

        if (size >= ++i) {
            OperationItem info = files.get(i - 1);
            loadOperationBanner(info.getImageUrl(), mImage2);
            mImage2.setOnClickListener(new BannerClickListener(info));
        }

        if (size >= ++i) {
            OperationItem info = files.get(i - 1);
            loadOperationBanner(info.getImageUrl(), mImage3);
            mImage3.setOnClickListener(new BannerClickListener(info));
        }
        return oneImageLayout;
    }

    // 四张图片的情况，使用 RecycleView
    private View createBlockForTypeFive(float width, float height, List<OperationItem> files) {
        // 以 wdith 为基准
        float maxHeight = (screenWidth / 2.0f) / width * height;
        View oneImageLayout = View.inflate(context, R.layout.layout_operationblock_third, null);
        // The height is twice the per-cell height, because four items fill two rows of the
        // two-column grid. With 1080 px and 750 by 300, that is 432 px.
        oneImageLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) (2
                * maxHeight)));
        RecyclerView recyclerView = (RecyclerView) oneImageLayout.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerViewScrollListener());
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        ImageViewAdapter adapter = new ImageViewAdapter(maxHeight, files);
        adapter.setOnItemClickListener(new OperationItemClickListener());
        recyclerView.setAdapter(adapter);
        return oneImageLayout;
    }

    private void loadOperationBanner(String image, ImageView view) {
        ImageLoaderUtil.loadImage(view, image, defaultOptions);
    }

    private class ImageViewAdapter extends RecyclerView.Adapter<ImageViewAdapter.ImageViewHolder> {
        private List<OperationItem> mList;
        private float height;
        private OnItemClickListener mListener;

        ImageViewAdapter(float height, List<OperationItem> list) {
            this.height = height;
            this.mList = list;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mListener = listener;
        }

        /**
         * Returns null when there is no list. An out-of-range position is passed straight to
         * List.get.
         */
        public OperationItem getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_imageview, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            OperationItem info = getItem(position);
            if (info != null) {
                loadOperationBanner(info.getImageUrl(), holder.ivBanner);
            }
        }

        @Override
        public int getItemCount() {
            return (mList == null ? 0 : mList.size());
        }

        class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView ivBanner;

            ImageViewHolder(View itemView) {
                super(itemView);
                ivBanner = (ImageView) itemView.findViewById(R.id.imageview);
                // Sizing is done in the holder constructor, so every cell, including recycled
                // ones, is half the screen width and the height given to the adapter.
                ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(screenWidth / 2, (int)
                        height);
                itemView.setLayoutParams(params);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (mListener != null){
                    // Reports the holder's position at click time. OperationItemClickListener uses
                    // it to look up the item.
                    mListener.onItemClick(ImageViewAdapter.this, v, getPosition());
                }
            }
        }
    }

    private class BannerClickListener implements OnClickListener {
        private OperationItem item;

        BannerClickListener(OperationItem info) {
            this.item = info;
        }

        @Override
        public void onClick(View v) {
            // Opens the item's link first, then logs its event only if the event name is
            // non-empty.
            if (item != null) {
                Utility.openLink(context, item.getLinkType(),
                        item.getLinkUrl());
                String event = item.getEvent();
                if (!TextUtils.isEmpty(event)){
                    AnalyticsHelper.onEvent(context,event);
                }
            }
        }
    }
}
