/*
 * Renders the home page's operation blocks. A list of LotteryPrize rows becomes a vertical
 * RecyclerView in which each row's getName string, "1" to "5", picks one of five layouts, and a
 * thin spacer row sits between consecutive rows. Each row supplies getMinOdds and getMaxOdds as a
 * width-to-height ratio and getBonuses as the BannerInfo images it shows. onBindViewHolder trims
 * or pads that image list to the count the layout needs, then hands all three values to the
 * holder's setUpView, which sizes the row from the screen width. A tapped image opens its
 * BannerInfo URL as a web page and sends its event id to analytics when one is set, and
 * setBannerAutoChange lets the host start or stop carousel autoplay.
 */
package com.lormevio.lottery.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGAViewPager;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.BannerInfo;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.home.a.LotteryPrize;
import com.lormevio.lottery.home.cache.HomeBanners;
import com.lormevio.lottery.shendan.interfaces.OnItemClickListener;
import com.lormevio.recycleview.RecyclerViewScrollListener;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class OperationBlockAdapter extends RecyclerView.Adapter {

    /**
     * Delay passed to setAutoPlayInterval for every TYPE_TWO carousel.
     */
    private static final int TIME_INTERVAL_BANNER = 8000;

    /**
     * Rows with spacers already interleaved by handleOperationBlockData; RecyclerView positions
     * index this list directly, so every odd position is a spacer.
     */
    private List<LotteryPrize> mList;

    private Context context;

    /**
     * Display width in pixels, read once in the constructor; every row width, grid cell width and
     * computed height is derived from it.
     */
    private int screenWidth;

    private static final int TYPE_ONE = 1;// 一行一个
    private static final int SPACE_HEIGHT = 12;// 分隔线高度
    private static final int SPACE_COLOR = Color.parseColor("#F5F4F9");// 分隔线颜色
    private static final int TYPE_TWO = 2;// 一行一个
    private static final int TYPE_THREE = 3;// 一行两个
    /**
     * Three-image row; onBindViewHolder pads or trims its images to exactly three.
     */
    private static final int TYPE_FOUR = 4;
    private static final int TYPE_FIVE = 5;// row为4张图片(一行2个)
    private static final int TYPE_SPACE = -1;// 分隔线
    /**
     * Default loader options shared by every image this adapter and its nested grids load.
     */
    private ImageOptions imageOptions;

    public OperationBlockAdapter(Context context, List<LotteryPrize> list) {
        this.context = context;
        this.mList = handleOperationBlockData(list);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        imageOptions = ImageOptions.createDefault();
    }

    /**
     * Rebuilds the spacer-interleaved list from the new data and redraws everything; a null or
     * empty list is kept as is, so getItemCount then returns 0.
     */
    public void refresh(List<LotteryPrize> list) {
        mList = handleOperationBlockData(list);
        notifyDataSetChanged();
    }

    /**
     * Only a non-empty mList is cleared, and a non-empty mList is always the adapter's own list
     * built by handleOperationBlockData, so the caller's list is never emptied here.
     */
    public void clear() {
        if (mList != null && !mList.isEmpty())
            mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Walks only the RecyclerView's currently attached direct children, so rows scrolled out of
     * view or banners nested deeper are not touched; carousels holding a single item are skipped,
     * matching TypeTwoViewHolder turning autoplay off for them.
     */
    public void setBannerAutoChange(RecyclerView recyclerView, boolean canAutoChange) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            if (childAt instanceof BGABanner) {
                BGABanner banner = (BGABanner) childAt;
                if (banner.getItemCount() > 1) {
                    if (canAutoChange) {
                        banner.startAutoPlay();
                    } else {
                        banner.stopAutoPlay();
                    }
                }
            }
        }
    }

    // 在每两个条目之间插入一个分隔条目
    private List<LotteryPrize> handleOperationBlockData(List<LotteryPrize> list) {
        List<LotteryPrize> handleLotteryList = list;
        if (handleLotteryList != null && !handleLotteryList.isEmpty()) {
            // n rows need n - 1 spacers, giving 2n - 1 entries; for 3 rows that is 5, laid out as
            // row0, spacer, row1, spacer, row2.
            int spaceNumber = handleLotteryList.size() * 2 - 1;
            handleLotteryList = new ArrayList<>(spaceNumber);
            for (int i = 0; i < spaceNumber; i++) {
                if (i % 2 == 0) {
                    // An even index i maps back to source row i / 2, e.g. i = 4 gives row 2.
                    handleLotteryList.add(list.get(i / 2));
                } else {
                    LotteryPrize space = new LotteryPrize();
                    // getItemViewType turns the name "-1" into TYPE_SPACE; a source row named "-1"
                    // would also render as a spacer.
                    space.setName("-1");
                    handleLotteryList.add(space);
                }
            }
        }
        // Null or empty input is returned unchanged rather than copied.
        return handleLotteryList;
    }

    public LotteryPrize getItem(int position) {
        // Returns null only when mList is null; a position outside the list throws.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        LotteryPrize lotteryPrize = getItem(position);
        if (lotteryPrize != null) {
            String typeName = lotteryPrize.getName();
            if ("-1".equals(typeName)) {
                return TYPE_SPACE;
            } else if ("1".equals(typeName)) {
                return TYPE_ONE;
            } else if ("2".equals(typeName)) {
                return TYPE_TWO;
            } else if ("3".equals(typeName)) {
                return TYPE_THREE;
            } else if ("4".equals(typeName)) {
                return TYPE_FOUR;
            } else if ("5".equals(typeName)) {
                return TYPE_FIVE;
            }
        }
        // Any other name falls to RecyclerView's default type 0, which onCreateViewHolder builds
        // as a single-image row.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_SPACE) {
            // Spacers need no layout file; TypeSpaceViewHolder gives this bare View its height and
            // color at bind time.
            View view = new View(context);
            viewHolder = new TypeSpaceViewHolder(view);
        } else if (viewType == TYPE_ONE) {
            View view = inflater.inflate(R.layout.layout_operationblock_first, parent, false);
            viewHolder = new TypeOneViewHolder(view);
        } else if (viewType == TYPE_TWO) {
            View view = inflater.inflate(R.layout.layout_operationblock_second, parent, false);
            viewHolder = new TypeTwoViewHolder(view);
        } else if (viewType == TYPE_THREE) {
            View view = inflater.inflate(R.layout.layout_operationblock_third, parent, false);
            viewHolder = new TypeThreeViewHolder(view);
        } else if (viewType == TYPE_FOUR) {
            View view = inflater.inflate(R.layout.layout_operationblock_four, parent, false);
            viewHolder = new TypeFourViewHolder(view);
        } else if (viewType == TYPE_FIVE) {
            // TYPE_FIVE reuses the third layout, which holds the nested grid; only the holder's
            // sizing differs.
            View view = inflater.inflate(R.layout.layout_operationblock_third, parent, false);
            viewHolder = new TypeFiveViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.layout_operationblock_first, parent, false);
            viewHolder = new TypeOneViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LotteryPrize data = getItem(position);
        if (data != null) {
            // For every type but the spacer, height = screenWidth / row * xForRow, with the grid
            // types halving the width first; e.g. a 1080 px screen with row 750 and xForRow 300
            // gives a 432 px single-image row.
            float row = data.getMinOdds();
            float xForRow = data.getMaxOdds();
            List<BannerInfo> list = data.getBonuses();
            if (holder instanceof TypeSpaceViewHolder) {
                TypeSpaceViewHolder oneViewHolder = (TypeSpaceViewHolder) holder;
                // The spacer ignores the three values and uses a fixed height.
                oneViewHolder.setUpView(row, xForRow, list);
            } else if (holder instanceof TypeOneViewHolder) {
                // Padding to one entry lets TypeOneViewHolder's list.get(0) find an element.
                checkSize(1, list);
                TypeOneViewHolder oneViewHolder = (TypeOneViewHolder) holder;
                oneViewHolder.setUpView(row, xForRow, list);
            } else if (holder instanceof TypeTwoViewHolder) {
                // The carousel is bound with the image list at whatever length it has; nothing is
                // trimmed or padded.
                TypeTwoViewHolder twoViewHolder = (TypeTwoViewHolder) holder;
                twoViewHolder.setUpView(row, xForRow, list);
            } else if (holder instanceof TypeThreeViewHolder) {
                checkSize(2, list);
                TypeThreeViewHolder threeViewHolder = (TypeThreeViewHolder) holder;
                threeViewHolder.setUpView(row, xForRow, list);
            } else if (holder instanceof TypeFourViewHolder) {
                // Exactly three entries match TypeFourViewHolder's three image views.
                checkSize(3, list);
                TypeFourViewHolder fourViewHolder = (TypeFourViewHolder) holder;
                fourViewHolder.setUpView(row, xForRow, list);
            } else if (holder instanceof TypeFiveViewHolder) {
                // Four entries fill the two-by-two grid.
                checkSize(4, list);
                TypeFiveViewHolder fiveViewHolder = (TypeFiveViewHolder) holder;
                fiveViewHolder.setUpView(row, xForRow, list);
            }
        }
    }

    // 截断或补齐列表，使其正好有 maxNum 个元素
    private void checkSize(int maxNum, List<BannerInfo> list) {
        // Changes the list passed in: with maxNum 2, a list of 5 keeps only its first two entries,
        // and an empty list gets two new BannerInfo objects appended.
        int size = list.size();
        if (size > maxNum) {
            // Copies the first maxNum entries before clearing, since clear would otherwise discard
            // them.
            List<BannerInfo> tempList = new ArrayList<>(maxNum);
            for (int i = 0; i < maxNum; i++) {
                tempList.add(list.get(i));
            }
            list.clear();
            list.addAll(tempList);
        } else {
            while (size < maxNum) {
                list.add(new BannerInfo());
                size++;
            }
        }
    }

    /**
     * Click handler for cells of the nested grids; it looks the banner up by adapter position,
     * then acts like BlockClickListener.
     */
    private class ImageItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
            // Only ImageViewAdapter instances register this listener, so the cast holds.
            ImageViewAdapter imageViewAdapter = (ImageViewAdapter) adapter;
            BannerInfo banner = imageViewAdapter.getItem(position);
            if (banner != null) {
                Utility.openWebPage(context, banner.getBannerUrl(), banner.getTitle());
                String evid = banner.getEvid();
                if (!TextUtils.isEmpty(evid)) {
                    AnalyticsHelper.onEvent(context, evid);
                }
            }
        }
    }

    private class TypeSpaceViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder {

        TypeSpaceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setUpView(float row, float xForRow, List<BannerInfo> list) {
            // Spacer height is 12 dp converted to pixels for the current density, at full screen
            // width.
            int height = Utility.dip2px(context, SPACE_HEIGHT);
            itemView.setBackgroundColor(SPACE_COLOR);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(screenWidth, height);
            itemView.setLayoutParams(layoutParams);
        }
    }

    private class TypeOneViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder {

        private final ImageView imageView;

        TypeOneViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
        }

        @Override
        public void setUpView(float row, float xForRow, List<BannerInfo> list) {
            // The single image spans the full width and keeps the row:xForRow ratio, truncated to
            // int; e.g. row 2 and xForRow 1 on a 1080 px screen gives 540 px.
            float height = screenWidth / row * xForRow;
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(screenWidth, (int) height);
            itemView.setLayoutParams(layoutParams);
            // Caps the image at the row height as well.
            imageView.setMaxHeight((int) height);

            // onBindViewHolder padded the list to at least one entry, so index 0 exists.
            BannerInfo data = list.get(0);
            if (data != null) {
                imageView.setOnClickListener(new BlockClickListener(data));
                loadOperationBanner(data.getImageUrl(), imageView);
            }
        }
    }

    private class TypeTwoViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder {

        private final BGABanner blockBanner;

        /**
         * Last list bound to this holder, used to skip rebuilding the carousel when the same list
         * is bound again.
         */
        private List<BannerInfo> mList;

        TypeTwoViewHolder(View itemView) {
            super(itemView);
            blockBanner = (BGABanner) itemView.findViewById(R.id.banner_content);
        }

        @Override
        public void setUpView(float row, float xForRow, List<BannerInfo> list) {
            // Sameness is decided by HomeBanners.isSameBannerList; an unchanged multi-page
            // carousel is only sent back to its first page.
            boolean same = HomeBanners.isSameBannerList(mList, list);
            if (same) {
                if (list.size() > 1)
                    blockBanner.setCurrentItem(0);
            } else {
                mList = list;
                int size = mList.size();
                // Autoplay and swiping are on only with at least two images, and the indicator is
                // hidden for a single page.
                blockBanner.setAutoPlayAble(size > 1);
                blockBanner.setAllowUserScrollable(size > 1);
                blockBanner.setAutoPlayInterval(TIME_INTERVAL_BANNER);
                blockBanner.setIsNeedShowIndicatorOnOnlyOnePage(false);
                // Same full-width height formula as TypeOneViewHolder.
                float height = screenWidth / (float) 1.0 / row * xForRow;
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(screenWidth, (int) height);
                itemView.setLayoutParams(layoutParams);
                blockBanner.setAdapter(new BGABanner.Adapter() {
                    @Override
                    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                        bindItem(banner, (ImageView) itemView, (BannerInfo) model, position);
                    }

                    // Each page loads its image and gets its own BlockClickListener.
                    public void bindItem(BGABanner banner, ImageView itemView, BannerInfo model, int position) {
                        loadOperationBanner(model.getImageUrl(), itemView);
                        itemView.setOnClickListener(new BlockClickListener(model));
                    }
                });
                blockBanner.setData(R.layout.layout_item_imageview, mList, null);

                // The inner view pager is resized to the row's width and height, with new
                // RelativeLayout params created if it has none.
                BGAViewPager viewPager = blockBanner.getViewPager();
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                if (rlp == null) {
                    rlp = new RelativeLayout.LayoutParams(screenWidth, (int) height);
                } else {
                    rlp.width = screenWidth;
                    rlp.height = (int) height;
                }
                viewPager.setLayoutParams(rlp);
            }
        }
    }

    private class TypeThreeViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder {

        private final RecyclerView recyclerView;

        TypeThreeViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
        }

        @Override
        public void setUpView(float row, float xForRow, List<BannerInfo> list) {
            // Each bind replaces the layout manager and adapter; clearing scroll listeners first
            // keeps a recycled holder from collecting one RecyclerViewScrollListener per bind.
            recyclerView.setHasFixedSize(true);
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerViewScrollListener());
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setNestedScrollingEnabled(false);
            // Each of the two columns is half the screen wide, so the cell height is half the
            // single-image height for the same ratio: 1080 / 2 / 750 * 300 = 216 px.
            float height = screenWidth / (float) 2.0 / row * xForRow;
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(screenWidth, (int) height);
            itemView.setLayoutParams(layoutParams);
            // The grid adapter sizes every cell to screenWidth / 2 by this height.
            ImageViewAdapter adapter = new ImageViewAdapter(height, list);
            adapter.setOnItemClickListener(new ImageItemClickListener());
            recyclerView.setAdapter(adapter);
        }
    }

    private class TypeFourViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder {

        private final LinearLayout llRight;
        private final ImageView imageView1;
        private final ImageView imageView2;
        private final ImageView imageView3;

        TypeFourViewHolder(View itemView) {
            super(itemView);
            llRight = (LinearLayout) itemView.findViewById(R.id.right_container);
            imageView1 = (ImageView) itemView.findViewById(R.id.imageview_1);
            imageView2 = (ImageView) itemView.findViewById(R.id.imageview_2);
            imageView3 = (ImageView) itemView.findViewById(R.id.imageview_3);
        }

        @Override
        public void setUpView(float row, float xForRow, List<BannerInfo> list) {
            // Half-width ratio as in the grid rows; both the row and the right-hand container take
            // this height.
            float height = screenWidth / (float) 2.0 / row * xForRow;

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(screenWidth, (int) height);
            itemView.setLayoutParams(layoutParams);

            // The cast requires the container's parent to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llRight.getLayoutParams();
            lp.height = (int) height;
            llRight.setLayoutParams(lp);

            // onBindViewHolder already fixed the list at three entries, so all three branches run.
            int bannerSize = list.size();

            if (bannerSize >= 1) {
                BannerInfo banner = list.get(0);
                loadOperationBanner(banner.getImageUrl(), imageView1);
                imageView1.setOnClickListener(new BlockClickListener(banner));
            }

            if (bannerSize >= 2) {
                BannerInfo banner = list.get(1);
                loadOperationBanner(banner.getImageUrl(), imageView2);
                imageView2.setOnClickListener(new BlockClickListener(banner));
            }

            if (bannerSize >= 3) {
                BannerInfo banner = list.get(2);
                loadOperationBanner(banner.getImageUrl(), imageView3);
                imageView3.setOnClickListener(new BlockClickListener(banner));
            }
        }
    }

    private class TypeFiveViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder {

        private final RecyclerView recyclerView;

        TypeFiveViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
        }

        @Override
        public void setUpView(float row, float xForRow, List<BannerInfo> list) {
            // Cell height uses the half-width ratio; the row is twice that because four images
            // fill two grid rows of two.
            float height = screenWidth / (float) 2.0 / row * xForRow;
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(screenWidth, (int) (2 * height));
            itemView.setLayoutParams(layoutParams);
            recyclerView.setHasFixedSize(true);
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerViewScrollListener());
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setNestedScrollingEnabled(false);
            ImageViewAdapter adapter = new ImageViewAdapter(height, list);
            adapter.setOnItemClickListener(new ImageItemClickListener());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Adapter of the nested two-column grids; it uses the outer adapter's context, screenWidth and
     * image options and reports taps through an OnItemClickListener.
     */
    private class ImageViewAdapter extends RecyclerView.Adapter<ImageViewAdapter.ImageViewHolder> {
        /**
         * Cell height computed by the owning holder, applied when each cell holder is created.
         */
        private float height;

        private List<BannerInfo> mList;

        private OnItemClickListener mListener;

        ImageViewAdapter(float height, List<BannerInfo> list) {
            this.height = height;
            this.mList = list;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mListener = listener;
        }

        public BannerInfo getItem(int index) {
            return mList == null ? null : mList.get(index);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_imageview, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ImageViewHolder holder, int position) {
            BannerInfo data = getItem(position);
            if (data != null) {
                loadOperationBanner(data.getImageUrl(), holder.ivBanner);
            }
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView ivBanner;

            ImageViewHolder(View itemView) {
                super(itemView);
                ivBanner = (ImageView) itemView.findViewById(R.id.imageview);
                // Each cell is half the screen wide and as tall as the height given to this
                // adapter.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(screenWidth / 2, (int) height);
                itemView.setLayoutParams(layoutParams);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes this adapter so ImageItemClickListener can look up the tapped
                    // BannerInfo.
                    mListener.onItemClick(ImageViewAdapter.this, v, getPosition());
                }
            }
        }
    }

    /**
     * Common bind entry point; onBindViewHolder calls it on every holder with the row ratio and
     * the image list.
     */
    private interface BaseViewHolder {

        void setUpView(float row, float xForRow, List<BannerInfo> list);
    }

    /**
     * Handles taps on images outside the nested grids, using the BannerInfo captured at bind time.
     */
    private class BlockClickListener implements View.OnClickListener {

        private BannerInfo banner;

        BlockClickListener(BannerInfo banner) {
            this.banner = banner;
        }

        @Override
        public void onClick(View v) {
            if (banner != null) {
                // Opens the banner's URL with its title, then sends the event id to analytics only
                // when one is set.
                Utility.openWebPage(context, banner.getBannerUrl(), banner.getTitle());
                String evid = banner.getEvid();
                if (!TextUtils.isEmpty(evid)) {
                    AnalyticsHelper.onEvent(context, evid);
                }
            }
        }
    }

    /**
     * Every image this adapter shows, including those in nested grids, is loaded here with the
     * default options.
     */
    private void loadOperationBanner(String url, ImageView iv) {
        ImageLoaderUtil.loadImage(iv, url, imageOptions);
    }
}
