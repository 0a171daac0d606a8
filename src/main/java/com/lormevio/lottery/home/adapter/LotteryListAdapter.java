/*
 * Feeds a home-screen RecyclerView that lays out lottery entries two per row, with one nested list
 * under each row for an entry's sub-items. Each adapter position p maps to list indices 2p and
 * 2p+1. onBindViewHolder fills both columns through shared helpers for logo, title, description,
 * flags and clicks, and LotteryChildListAdapter reuses the same logo, title and description
 * helpers for sub-items. Expansion state lives in each LotteryItem's visible flag, which is read
 * at bind time and toggled by clicks; the row's single child list and its divider lines follow
 * whichever column is expanded. The context field is captured in onCreateViewHolder and is used
 * later by click handling and the child adapter.
 */
package com.lormevio.lottery.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.database.LotteryDescControl;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.base.utils.NumberParser;
import com.lormevio.lottery.home.a.LotteryItem;
import com.lormevio.lottery.home.cache.LotteryEntries;
import com.lormevio.recycleview.DividerListItemDecoration;
import com.lormevio.recycleview.RecyclerViewScrollListener;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

import java.util.List;

/**
 * 首页彩种列表
 */
public class LotteryListAdapter extends RecyclerView.Adapter<LotteryListAdapter.LotteryViewHolder> {

    /**
     * Parsed once and used as the colour of the highlight span that setLotteryDesc puts over the
     * number in a description.
     */
    private final static int FOREGROUND_COLOR = Color.parseColor("#FF4848");
    /**
     * Flat list of entries, assigned directly by the constructor and refresh. It may be null,
     * which the helpers below treat as empty. Changes made to it elsewhere appear only after
     * refresh or another notify call.
     */
    private List<LotteryItem> mList;
    /**
     * Null until the first onCreateViewHolder call. Click listeners, the child adapter and the
     * child list setup all read it, so none of them can run before a row view has been created.
     */
    private Context context;
    /**
     * Built once with the default lottery icon for both arguments and passed to every logo load,
     * so no options object is created per bind.
     */
    private ImageOptions imageOptions;//设置图像加载选项

    public LotteryListAdapter(List<LotteryItem> entrances) {
        this.mList = entrances;
        imageOptions = ImageOptions.create(R.drawable.icon_lottery_default, R.drawable.icon_lottery_default);
    }

    /**
     * 更新数据
     */
    public void refresh(List<LotteryItem> entrances) {
        // A full notifyDataSetChanged rebinds every row. That re-reads each item's visible flag,
        // so the expanded child lists are rebuilt from the new data.
        this.mList = entrances;
        notifyDataSetChanged();
    }

    private int getLotterySize() {
        return mList == null ? 0 : mList.size();
    }

    private boolean isDataNull() {
        return mList == null || mList.size() == 0;
    }

    /**
     * Row p takes index 2p on the left; for example, with 5 entries row 2 reads index 4. Returns
     * null past the end, which onBindViewHolder treats as an empty column.
     */
    private LotteryItem getLeftItem(int position) {
        return (position * 2 < getLotterySize() && !isDataNull()) ? mList.get(position * 2) : null;
    }

    /**
     * Reads index 2p+1. With 5 entries, row 2 asks for index 5, which is not below 5, so the right
     * column of the last row is null.
     */
    private LotteryItem getRightItem(int position) {
        return (position * 2 + 1 < getLotterySize() && !isDataNull()) ? mList.get(position * 2 + 1) : null;
    }

    @Override
    public int getItemCount() {
        if (isDataNull()) {
            return 0;
        } else {
            int size = mList.size();
            // Rounds half the size up so an odd count gets a final row with only a left entry: 5
            // entries give 2 + 1 = 3 rows, while 4 entries give 2.
            return size % 2 == 0 ? size / 2 : size / 2 + 1;
        }
    }

    @Override
    public LotteryViewHolder onCreateViewHolder(ViewGroup parent, int view_type) {
        // Must be assigned before the holder is built, because the holder's constructor sets up
        // the child list's layout manager and divider with this context.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_lottery, parent, false);
        return new LotteryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LotteryViewHolder holder, int position) {
        // Every view property is set explicitly in both branches because RecyclerView reuses
        // holders; any value not reset here would carry over from an earlier row.
        LotteryItem leftItem = getLeftItem(position);
        if (leftItem != null) {
            holder.leftLotteryContainer.setClickable(true);
            holder.leftLotteryContainer.setVisibility(View.VISIBLE);
            setLotteryLogo(leftItem, holder.leftLotteryLogo);
            setLotteryName(leftItem, holder.leftLotteryName);
            setLotteryDesc(leftItem, holder.leftLotteryDesc);
            setLotteryFlag(leftItem, holder, true);
            setLotteryClickEvent(position, holder, true);
            // The left column's child-list state is applied unconditionally, and the right column
            // may then overwrite the shared child list below.
            setChildLotteryListState(leftItem, holder, true);
        } else {
            // INVISIBLE rather than GONE keeps the empty column's space in the layout.
            // Clickability is dropped as well, so the blank cell does not react to taps.
            holder.leftLotteryContainer.setClickable(false);
            holder.leftLotteryContainer.setVisibility(View.INVISIBLE);
        }

        LotteryItem rightItem = getRightItem(position);
        if (rightItem != null) {
            holder.rightLotteryContainer.setClickable(true);
            holder.rightLotteryContainer.setVisibility(View.VISIBLE);
            setLotteryLogo(rightItem, holder.rightLotteryLogo);
            setLotteryName(rightItem, holder.rightLotteryName);
            setLotteryDesc(rightItem, holder.rightLotteryDesc);
            setLotteryFlag(rightItem, holder, false);
            setLotteryClickEvent(position, holder, false);
            // The row shares one child list, so an expanded left entry is not hidden by a
            // collapsed right entry.
            if (rightItem.isVisible() || leftItem == null || !leftItem.isVisible()) {
                setChildLotteryListState(rightItem, holder, false);
            }
        } else {
            holder.rightLotteryContainer.setClickable(false);
            holder.rightLotteryContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载彩种LOGO
     */
    private void setLotteryLogo(LotteryItem item, ImageView lotteryLogo) {
        // Prefers a remote url. Otherwise getPosition is used as a drawable resource id, and a
        // zero id hands a null url to the loader with the same default-icon options.
        String lotteryLogoUrl = item.getUrl();
        if (!TextUtils.isEmpty(lotteryLogoUrl)) {
            loadLotteryLogo(lotteryLogoUrl, lotteryLogo);
        } else {
            int resId = item.getPosition();
            if (resId != 0) {
                lotteryLogo.setImageResource(resId);
            } else {
                loadLotteryLogo(null, lotteryLogo);
            }
        }
    }

    /**
     * 设置彩种名称
     */
    private void setLotteryName(LotteryItem item, TextView lotteryName) {
        String name = item.getName();
        String title = item.getTitle();
        //将全角括号替换为半角括号
        if ("85".equals(name) && !TextUtils.isEmpty(title)) {
            // Example: for name "85", the title "（abc）" becomes "(abc)". Any other name keeps its
            // title unchanged, and a null title is still passed to setText.
            if (title.contains("（")) {
                title = title.replace("（", "(");
            }
            if (title.contains("）")) {
                title = title.replace("）", ")");
            }
        }
        lotteryName.setText(title);
    }

    /**
     * 设置彩种描述
     */
    private void setLotteryDesc(LotteryItem item, TextView lotteryDesc) {
        // Resolution order: channel "3" hides the text. Otherwise a non-empty icon string is shown
        // as is. Next comes the first meaningful value among category, remark and end time, then a
        // description looked up by name. If none applies, the view is hidden.
        String channel = item.getChannel();
        if ("3".equals(channel)) {
            //频道为3时不显示描述
            lotteryDesc.setVisibility(View.GONE);
        } else {
            String lotteryDescStr = item.getIcon();
            if (!TextUtils.isEmpty(lotteryDescStr)) {
                lotteryDesc.setVisibility(View.VISIBLE);
                lotteryDesc.setText(lotteryDescStr);
                return;
            }

            String name = item.getName();
            String category = item.getCategory();
            String remark = item.getRemark();
            // The value comes from getEndTime, a different getter from the getStartTime that
            // setLotteryFlag reads. Here it is only the third fallback.
            String startTime = item.getEndTime();
            // isMeaningfulText rejects empty text, "0" and "null", so placeholder values fall
            // through to the next source.
            if (isMeaningfulText(category) || isMeaningfulText(remark) || isMeaningfulText(startTime)) {
                //如果彩种辅助信息不为空，高亮其中的数字部分

                ForegroundColorSpan foreColor = new ForegroundColorSpan(FOREGROUND_COLOR);
                lotteryDesc.setVisibility(View.VISIBLE);
                if (isMeaningfulText(category)) {
                    // The text is shown plain if no number is returned or the number does not
                    // occur in it. Otherwise the span starts at the first occurrence of that
                    // number.
                    String number = NumberParser.extractFirstNumber(category);
                    if (TextUtils.isEmpty(number)) {
                        lotteryDesc.setText(category);
                    } else {
                        int index = category.indexOf(number);
                        if (index == -1) {
                            lotteryDesc.setText(category);
                        } else {
                            SpannableString foreSpan = new SpannableString(category);
                            // For category and remark, the colour runs from the number to the end
                            // of the text. If "12" is found in "Up to 12x" at index 6, characters
                            // 6 to 9 are coloured.
                            foreSpan.setSpan(foreColor, index, category.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            lotteryDesc.setText(foreSpan);
                        }
                    }
                } else if (isMeaningfulText(remark)) {
                    String number = NumberParser.extractFirstNumber(remark);
                    if (TextUtils.isEmpty(number)) {
                        lotteryDesc.setText(remark);
                    } else {
                        int index = remark.indexOf(number);
                        if (index == -1) {
                            lotteryDesc.setText(remark);
                        } else {
                            SpannableString foreSpan = new SpannableString(remark);
                            foreSpan.setSpan(foreColor, index, remark.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            lotteryDesc.setText(foreSpan);
                        }
                    }
                } else if (isMeaningfulText(startTime)) {
                    String number = NumberParser.extractFirstNumber(startTime);
                    if (TextUtils.isEmpty(number)) {
                        lotteryDesc.setText(startTime);
                    } else {
                        int index = startTime.indexOf(number);
                        if (index == -1) {
                            lotteryDesc.setText(startTime);
                        } else {
                            SpannableString foreSpan = new SpannableString(startTime);
                            // For the end time, only the number itself is coloured: "12" at index
                            // 6 gives a span from 6 to 8.
                            foreSpan.setSpan(foreColor, index, index + number.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            lotteryDesc.setText(foreSpan);
                        }
                    }
                }
                return;
            }

            //否则如果彩种辅助信息为空，从LotteryDescControl获取描述文本
            String descTxt = LotteryDescControl.getDescription(name);
            // Reached only when none of the fields above was meaningful; the name is the lookup
            // key.
            if (!TextUtils.isEmpty(descTxt)) {
                lotteryDesc.setVisibility(View.VISIBLE);
                lotteryDesc.setText(descTxt);
            } else {
                //否则不显示彩种描述
                lotteryDesc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置彩种标记：
     * status为"0"时显示停售标记，否则按startTime和type是否为"1"显示开奖与加奖标记
     */
    private void setLotteryFlag(LotteryItem item, LotteryViewHolder holder, boolean isLeft) {
        // Picks the left or right flag views so that one method serves both columns.
        final ImageView lotterySale, lotteryAddAwards;
        final TextView lotteryKaiJiang;
        if (isLeft) {
            lotterySale = holder.leftLotterySale;
            lotteryKaiJiang = holder.leftLotteryKaiJiang;
            lotteryAddAwards = holder.leftLotteryAddAwards;
        } else {
            lotterySale = holder.rightLotterySale;
            lotteryKaiJiang = holder.rightLotteryKaiJiang;
            lotteryAddAwards = holder.rightLotteryAddAwards;
        }

        String status = item.getStatus();
        String startTime = item.getStartTime();
        String type = item.getType();
        // All three visibilities are written on every path because holders are reused. A status of
        // "0" hides the other two flags whatever their values, and each of those two shows only
        // for an exact "1".
        if ("0".equals(status)) {
            lotterySale.setVisibility(View.VISIBLE);
            lotteryKaiJiang.setVisibility(View.GONE);
            lotteryAddAwards.setVisibility(View.GONE);
        } else {
            lotterySale.setVisibility(View.GONE);
            if ("1".equals(startTime)) {
                lotteryKaiJiang.setVisibility(View.VISIBLE);
            } else {
                lotteryKaiJiang.setVisibility(View.GONE);
            }
            if ("1".equals(type)) {
                lotteryAddAwards.setVisibility(View.VISIBLE);
            } else {
                lotteryAddAwards.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置子彩种列表显示状态
     */
    private void setChildLotteryListState(LotteryItem item, LotteryViewHolder holder, boolean isLeft) {
        // The child list belongs to the whole row, so whichever column calls this last decides
        // what the row shows.
        RecyclerView childListView = holder.childListView;
        List<LotteryItem> subItems = item.getSubItems();
        // If the entry is collapsed or has nothing to show, the list hides and this side's divider
        // lines hide with it.
        if (!item.isVisible() || subItems == null || subItems.isEmpty()) {
            updateLineVisibility(holder, isLeft, false);
            childListView.setVisibility(View.GONE);
        } else {
            childListView.setVisibility(View.VISIBLE);
            updateLineVisibility(holder, isLeft, true);
            // A fresh child adapter is attached on each bind of an expanded entry, so the list
            // always reflects the entry's current sub-items.
            initChildLotteryList(childListView, subItems);
        }
    }

    /**
     * 设置彩种点击事件
     */
    private void setLotteryClickEvent(int position, LotteryViewHolder holder, boolean isLeft) {
        // Both items are captured at bind time. Because onBindViewHolder sets this listener again
        // on every bind, a recycled holder never keeps the items of its previous row.
        final LotteryItem leftItem = getLeftItem(position);
        final LotteryItem rightItem = getRightItem(position);
        final View view = isLeft ? holder.leftLotteryContainer : holder.rightLotteryContainer;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLeft) {
                    handleLotteryClickListener(leftItem, rightItem, holder, true);
                } else {
                    handleLotteryClickListener(rightItem, leftItem, holder, false);
                }
            }
        });
    }

    /**
     * 处理彩种点击事件
     * item : 当前点击的彩种
     * otherItem ：此行另一个彩种引用
     * holder    : ViewHolder
     * isLeft    : 是否是点击左边的彩种列
     */
    private void handleLotteryClickListener(LotteryItem item, LotteryItem otherItem, LotteryViewHolder holder, boolean isLeft) {
        // Null means the column has no entry, so the click does nothing.
        if (item == null) {
            return;
        }
        RecyclerView childListView = holder.childListView;
        String name = item.getName();
        List<LotteryItem> subItems = item.getSubItems();
        // An entry without sub-items is a leaf. The click opens a link with getDesc as the target
        // and getTitle as the title, records an analytics event named by getColor when it is set,
        // and saves the name as a user preference.
        if (subItems == null || subItems.isEmpty()) {
            Utility.openLink(context, item.getDesc(), item.getTitle());
            //点击统计
            String color = item.getColor();
            if (!TextUtils.isEmpty(color)) {
                AnalyticsHelper.onEvent(context, color);
            }
            // Group ids are left out of the saved preferences.
            if (!LotteryEntries.isLotteryGroupId(name)) {
                LotteryDescControl.getInstance(context)
                        .saveUserPreference(name, context);
            }
        } else {
            // An entry with sub-items toggles instead of navigating. Collapsing hides the shared
            // list and its lines, with no analytics and no preference saving.
            if (item.isVisible()) {
                item.setVisible(false);
                childListView.setVisibility(View.GONE);
                updateLineVisibility(holder, isLeft, false);
            } else {
                item.setVisible(true);
                childListView.setVisibility(View.VISIBLE);
                initChildLotteryList(childListView, subItems);
                updateLineVisibility(holder, isLeft, true);
                // Only one entry per row may be expanded because both share childListView. The
                // other entry's flag is cleared here, and its lines were already hidden by
                // updateLineVisibility, so a later rebind does not reopen it.
                if (otherItem != null && otherItem.isVisible()) {
                    otherItem.setVisible(false);
                }
                //点击统计
                String color = item.getColor();
                if (!TextUtils.isEmpty(color)) {
                    AnalyticsHelper.onEvent(context, color);
                }
                if (!LotteryEntries.isLotteryGroupId(name)) {
                    LotteryDescControl.getInstance(context)
                            .saveUserPreference(name, context);
                }
            }
        }
    }

    //初始化子彩列表
    private void initChildLotteryList(RecyclerView recyclerView, List<LotteryItem> list) {
        // Creates a new adapter on each call rather than swapping data, so nothing from a
        // previously shown list remains.
        recyclerView.setAdapter(new LotteryChildListAdapter(list));
    }

    //更新分隔线的显示
    private void updateLineVisibility(LotteryViewHolder holder, boolean isLeft, boolean show) {
        // The opposite side's lines are always hidden first, and then this side's set follows
        // show. Each set includes the other side's second horizontal line; for example, expanding
        // the left entry shows leftHorizontalLine, leftVerticalLine and rightHorizontalLine2.
        if (isLeft) {
            holder.rightHorizontalLine.setVisibility(View.GONE);
            holder.rightVerticalLine.setVisibility(View.GONE);
            holder.leftHorizontalLine2.setVisibility(View.GONE);
            if (show) {
                holder.leftHorizontalLine.setVisibility(View.VISIBLE);
                holder.leftVerticalLine.setVisibility(View.VISIBLE);
                holder.rightHorizontalLine2.setVisibility(View.VISIBLE);
            } else {
                holder.leftHorizontalLine.setVisibility(View.GONE);
                holder.leftVerticalLine.setVisibility(View.GONE);
                holder.rightHorizontalLine2.setVisibility(View.GONE);
            }
        } else {
            holder.leftHorizontalLine.setVisibility(View.GONE);
            holder.leftVerticalLine.setVisibility(View.GONE);
            holder.rightHorizontalLine2.setVisibility(View.GONE);
            if (show) {
                holder.rightHorizontalLine.setVisibility(View.VISIBLE);
                holder.rightVerticalLine.setVisibility(View.VISIBLE);
                holder.leftHorizontalLine2.setVisibility(View.VISIBLE);
            } else {
                holder.rightHorizontalLine.setVisibility(View.GONE);
                holder.rightVerticalLine.setVisibility(View.GONE);
                holder.leftHorizontalLine2.setVisibility(View.GONE);
            }
        }
    }

    //加载彩种LOGO
    private void loadLotteryLogo(String url, ImageView lotteryIcon) {
        // Shared by the url case and the null case of setLotteryLogo, so every load uses the same
        // options.
        ImageLoaderUtil.loadImage(lotteryIcon, url, imageOptions);
    }

    private boolean isMeaningfulText(CharSequence charSequence) {
        // Returns false for null, empty text, "0" and "null" in any casing. For example, "NULL" is
        // rejected while "00" passes.
        return !TextUtils.isEmpty(charSequence) && !"0".equals(charSequence) && !"null".equalsIgnoreCase(charSequence.toString());
    }

    /**
     * The return type is inferred from the field being assigned, so the holders need no casts.
     */
    private <ViewType extends View> ViewType findView(View view, @IdRes int id) {
        return view.findViewById(id);
    }

    /**
     * Holds both columns' views plus the one nested child list shared by the row. Child list setup
     * runs once here rather than in bind.
     */
    class LotteryViewHolder extends RecyclerView.ViewHolder {
        /**
         * The second horizontal line of each side is the one that updateLineVisibility shows when
         * the opposite column expands.
         */
        private final ImageView leftLotteryLogo, leftLotterySale, leftVerticalLine, leftHorizontalLine, leftHorizontalLine2, leftLotteryAddAwards;
        private final TextView leftLotteryName, leftLotteryDesc, leftLotteryKaiJiang;
        private final RelativeLayout leftLotteryContainer;
        private final ImageView rightLotteryLogo, rightLotterySale, rightVerticalLine, rightHorizontalLine, rightHorizontalLine2, rightLotteryAddAwards;
        private final TextView rightLotteryName, rightLotteryDesc, rightLotteryKaiJiang;
        private final RelativeLayout rightLotteryContainer;
        private final RecyclerView childListView;

        LotteryViewHolder(View itemView) {
            super(itemView);
            leftLotteryContainer = findView(itemView, R.id.lottery_left);
            leftHorizontalLine = findView(itemView, R.id.lottery_horizontal_line_left);
            leftHorizontalLine2 = findView(itemView, R.id.lottery_horizontal_line_left2);
            leftVerticalLine = findView(itemView, R.id.lottery_vertical_line_left);
            leftLotteryLogo = findView(itemView, R.id.lottery_logo_left);
            leftLotterySale = findView(itemView, R.id.lottery_stopselliing_left);
            leftLotteryName = findView(itemView, R.id.lottery_name_left);
            leftLotteryDesc = findView(itemView, R.id.lottery_desc_left);
            leftLotteryKaiJiang = findView(itemView, R.id.lottery_kaijiang_left);
            leftLotteryAddAwards = findView(itemView, R.id.lottery_addaward_left);

            rightLotteryContainer = findView(itemView, R.id.lottery_right);
            rightHorizontalLine = findView(itemView, R.id.lottery_horizontal_line_right);
            rightHorizontalLine2 = findView(itemView, R.id.lottery_horizontal_line_right2);
            rightVerticalLine = findView(itemView, R.id.lottery_vertical_line_right);
            rightLotteryLogo = findView(itemView, R.id.lottery_logo_right);
            rightLotterySale = findView(itemView, R.id.lottery_stopselliing_right);
            rightLotteryName = findView(itemView, R.id.lottery_name_right);
            rightLotteryDesc = findView(itemView, R.id.lottery_desc_right);
            rightLotteryKaiJiang = findView(itemView, R.id.lottery_kaijiang_right);
            rightLotteryAddAwards = findView(itemView, R.id.lottery_addaward_right);

            // Must be looked up before initChildRecyclerView runs, since that method configures
            // it.
            childListView = findView(itemView, R.id.childlist);
            //初始化子彩列表
            initChildRecyclerView();
        }

        //初始化子彩列表
        private void initChildRecyclerView() {
            //避免RecyclerView重复布局
            childListView.setHasFixedSize(true);
            //避免内嵌的RecyclerView滑动冲突
            childListView.setNestedScrollingEnabled(false);
            //添加滚动事件监听
            childListView.addOnScrollListener(new RecyclerViewScrollListener());
            //初始化布局管理器，并设置为垂直滑动
            childListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            //初始化分隔线
            DividerListItemDecoration divider = new DividerListItemDecoration(context, 1, R.drawable.divider_recycleview_bg);
            // This runs only from the constructor, so each child list gets one divider and one
            // scroll listener. Each add call appends another, so repeating these calls per bind
            // would stack them.
            childListView.addItemDecoration(divider);
        }
    }

    @Override
    public void onViewDetachedFromWindow(LotteryViewHolder holder) {
        // Cancels pending logo loads for both columns when the row leaves the window, so a late
        // image does not land in a detached view.
        super.onViewDetachedFromWindow(holder);
        //取消图片的加载
        ImageLoaderUtil.cancelRequests(holder.leftLotteryLogo);
        ImageLoaderUtil.cancelRequests(holder.rightLotteryLogo);
    }

    /**
     * An inner, non-static class, so it can call the outer setLotteryLogo, setLotteryName and
     * setLotteryDesc and read the outer context. Its flag and click helpers are its own: a click
     * only opens the link and logs analytics, with no expansion and no preference saving.
     */
    private class LotteryChildListAdapter extends RecyclerView.Adapter<LotteryChildListAdapter.LotteryChildViewHolder> {

        /**
         * The parent entry's sub-item list, assigned directly; null yields zero rows.
         */
        private List<LotteryItem> mList;

        LotteryChildListAdapter(List<LotteryItem> items) {
            this.mList = items;
        }

        public LotteryItem getItem(int position) {
            // Returns null only for a null list. Positions come from getItemCount, so they stay in
            // range.
            return mList == null ? null : mList.get(position);
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public LotteryChildViewHolder onCreateViewHolder(ViewGroup parent, int view_type) {
            // Uses the outer context, which is already set because a parent row must be created
            // before any child list is shown.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_lottery_child, parent, false);
            return new LotteryChildViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LotteryChildViewHolder holder, int position) {
            // Same reuse rule as the outer bind: each property is set on every call.
            LotteryItem childItem = getItem(position);
            if (childItem != null) {
                holder.itemView.setClickable(true);
                holder.itemView.setVisibility(View.VISIBLE);
                setLotteryLogo(childItem, holder.childLotteryLogo);
                setLotteryName(childItem, holder.childLotteryName);
                setLotteryDesc(childItem, holder.childLotteryDesc);
                setLotteryFlag(childItem, holder.childLotterySale, holder.childLotteryKaiJiang, holder.childLotteryAddAwards);
                setLotteryEvent(childItem, holder.itemView);
            } else {
                // A null entry inside the list collapses its row with GONE instead of leaving a
                // gap.
                holder.itemView.setClickable(false);
                holder.itemView.setVisibility(View.GONE);
            }
        }

        //设置彩种标记：停售、开奖、加奖
        private void setLotteryFlag(LotteryItem item, View salesStopFlag, View status_2, View status_3) {
            // Applies the same rules as the outer setLotteryFlag, but takes the three flag views
            // directly because a child row has a single column.
            String status = item.getStatus();
            String startTime = item.getStartTime();
            String type = item.getType();
            if ("0".equals(status)) {
                salesStopFlag.setVisibility(View.VISIBLE);
                status_2.setVisibility(View.GONE);
                status_3.setVisibility(View.GONE);
            } else {
                salesStopFlag.setVisibility(View.GONE);
                if ("1".equals(startTime)) {
                    status_2.setVisibility(View.VISIBLE);
                } else {
                    status_2.setVisibility(View.GONE);
                }
                if ("1".equals(type)) {
                    status_3.setVisibility(View.VISIBLE);
                } else {
                    status_3.setVisibility(View.GONE);
                }
            }
        }

        //设置彩种点击事件
        private void setLotteryEvent(final LotteryItem item, View view) {
            // The item is captured at bind time; rebinding sets a new listener that replaces the
            // old one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.openLink(context, item.getDesc(), item.getTitle());
                    //点击统计
                    String color = item.getColor();
                    if (!TextUtils.isEmpty(color)) {
                        AnalyticsHelper.onEvent(context, color);
                    }
                }
            });
        }

        /**
         * Holds one sub-entry's views. The lookups happen once, when the row is inflated.
         */
        class LotteryChildViewHolder extends RecyclerView.ViewHolder {
            private final ImageView childLotteryLogo, childLotterySale, childLotteryAddAwards;
            private final TextView childLotteryName, childLotteryDesc, childLotteryKaiJiang;

            LotteryChildViewHolder(View itemView) {
                super(itemView);
                childLotteryLogo = findView(itemView, R.id.lottery_logo_child);
                childLotterySale = findView(itemView, R.id.lottery_stopselliing_child);
                childLotteryName = findView(itemView, R.id.lottery_name_child);
                childLotteryDesc = findView(itemView, R.id.lottery_desc_child);
                childLotteryKaiJiang = findView(itemView, R.id.lottery_kaijiang_child);
                childLotteryAddAwards = findView(itemView, R.id.lottery_addaward_child);
            }
        }
    }
}
