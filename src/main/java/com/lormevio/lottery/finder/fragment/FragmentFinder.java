/*
 * Shows the Discover tab as an always-expanded grouped list, first from the local database cache
 * and then from a network refresh. onCreateView reads the cache through FinderControl, then builds
 * the adapter, which reads the shared mFinderData and isEmpty fields. loadData starts a
 * FinderDataRequest, and its result comes back through mHandler, which replaces mFinderData,
 * stores the success time in shared preferences and makes the adapter reload. Tab selection,
 * network reconnection and returning from the message-center page all go through loadData, which
 * skips non-forced calls within 3 seconds of the last success and while a request is still
 * running.
 */
package com.lormevio.lottery.finder.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.interfaces.BottomTabOnclickListener;
import com.lormevio.lottery.BaseFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.finder.data.FinderData2;
import com.lormevio.lottery.finder.data.FinderItemData;
import com.lormevio.lottery.finder.database.FinderControl;
import com.lormevio.lottery.finder.network.FinderDataRequest;
import com.lormevio.listener.MultiClickListener;
import com.lormevio.lottery.user.activity.DebugActivity;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FragmentFinder extends BaseFragment implements BottomTabOnclickListener {
    private static final String TAG = "FragmentFinder";
    private ExpandableListView finderExpandlv;
    private ExpandableAdapter adapter;
    private FinderData2 mFinderData;
    private FinderDataRequest runnable;
    /**
     * Set by onTabClick; decides whether error dialogs are shown and whether onResume may reload.
     */
    private boolean isVisible = false;
    /**
     * Set when a message-center item (type "4") is opened, so onResume reloads once the user comes
     * back.
     */
    private boolean isNeedToRefresh = false;
    /**
     * Mirrors FinderData2.isEmpty(mFinderData); the adapter relies on it to avoid touching null
     * data.
     */
    private boolean isEmpty;
    private EmptyView mEmptyView;
    private SharedPreferences fcsp;

    private static final String TYPE_LOTTERY_RESULT = "1";// 开奖公告
    private static final String TYPE_MESAGE_INFO = "4";// 信息页面
    private static final String TYPE_OPENWEB = "5";//打开网页

    public static FragmentFinder newInstance() {
        FragmentFinder fragment = new FragmentFinder();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_finder, container, false);

        // initData must run before initView because the adapter constructor reads mFinderData and
        // isEmpty.
        initData();

        initView(view);

        return view;
    }

    /**
     * 初始化视图
     */
    private void initView(View v) {
        TextView labelCenter = (TextView) v.findViewById(R.id.label_center);
        labelCenter.setText("发现");
        labelCenter.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        TextView labelRight = (TextView) v.findViewById(R.id.label_right);
        // Blank text on a transparent background leaves an invisible but clickable area in the
        // title bar.
        labelRight.setText("       ");
        labelRight.setVisibility(View.VISIBLE);
        labelRight.setBackgroundColor(Color.TRANSPARENT);
        labelRight.setOnClickListener(new MultiClickListener(8, 500L, 1600L) {
            @Override
            protected void onClickProgress(int leftTimes, int endTimes) {

            }

            @Override
            protected void onMultiClick(View v) {
                Intent it = new Intent(getActivity(), DebugActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            }
        });
        finderExpandlv = (ExpandableListView) v.findViewById(R.id.expand_lv_finder);
        mEmptyView = (EmptyView) v.findViewById(R.id.emptyview);
        mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                // Retrying from the empty view forces a load, bypassing the 3-second throttle.
                mEmptyView.setEmptyState(3);
                loadData(true);
            }
        });

        adapter = new ExpandableAdapter();

        finderExpandlv.setDividerHeight(0);// 去除分割线
        finderExpandlv.setAdapter(adapter);
        finderExpandlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes group clicks, so groups can never be collapsed by the
                // user.
                return true;
            }
        });
        // At this point adapter is already assigned, which resetData needs because it reads the
        // adapter field for the group count.
        adapter.resetData();
        // 默认展开所有项
        if (!isEmpty) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                finderExpandlv.expandGroup(i);
            }
        } else {
            // With an empty cache and a state other than 1, updateEmptyView hides both the list
            // and the empty view until a response arrives.
            updateEmptyView(3);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 加载数据库数据
        mFinderData = FinderControl.getInstance(getActivity()).buildLotteryDescSql();
        isEmpty = FinderData2.isEmpty(mFinderData);
        //是否需要刷新数据的标志。
        fcsp = getActivity().getSharedPreferences("finderconfig", Context.MODE_PRIVATE);
        // Resetting the success time to 0 makes the first non-forced loadData pass the throttle
        // check, since now minus 0 is far above 3000 ms.
        fcsp.edit().putLong("FINDERDATA_SUCCESS_TIME", 0).apply();
    }

    /**
     * Only state 1 makes the empty view visible, and only when there is no data. With data, the
     * list is shown whatever the state.
     */
    private void updateEmptyView(int state) {
        if (isEmpty) {
            if (state == 1) {
                mEmptyView.setEmptyState(state);
                mEmptyView.setVisibility(View.VISIBLE);
                finderExpandlv.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                finderExpandlv.setVisibility(View.GONE);
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
            finderExpandlv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Data is read from the enclosing fragment's mFinderData. While isEmpty is true, keyList and
     * hashMap stay null or keep their previous values.
     */
    class ExpandableAdapter extends BaseExpandableListAdapter {
        private ArrayList<String> keyList;
        private LinkedHashMap<String, ArrayList<FinderItemData>> hashMap;
        private ImageOptions defaultOptions;

        public ExpandableAdapter() {
            if (!isEmpty) {
                keyList = mFinderData.getKeyList();
                hashMap = mFinderData.getData();
            }
            defaultOptions = ImageOptions.create(R.drawable.finder_default_logo, R.drawable.finder_default_logo);
        }

        /**
         * Re-reads the keys and map after new data arrives, then expands every group, because
         * groups added by notifyDataSetChanged would otherwise appear collapsed.
         */
        public void resetData() {
            if (!isEmpty) {
                keyList = mFinderData.getKeyList();
                hashMap = mFinderData.getData();
                notifyDataSetChanged();
            }
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                if (!finderExpandlv.isGroupExpanded(i)) {
                    finderExpandlv.expandGroup(i);
                }
            }
        }

        @Override
        public int getGroupCount() {
            // A null map, as when the adapter is built with no cache, yields zero groups, so no
            // child methods are called.
            return hashMap != null ? hashMap.size() : 0;
        }

        /**
         * 分组下面的子项
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return isEmpty ? 0 : getGroup(groupPosition).size();
        }

        @Override
        public ArrayList<FinderItemData> getGroup(int groupPosition) {
            // Group positions index keyList, while the items come from the map, so both must come
            // from the same FinderData2.
            if (hashMap == null || keyList == null || keyList.get(groupPosition) == null) {
                Logger2.error(TAG, "getGroup: 数据为空");
                return null;
            }
            return hashMap.get(keyList.get(groupPosition));
        }

        @Override
        public FinderItemData getChild(int groupPosition, int childPosition) {
            return isEmpty ? null : getGroup(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // The ids are plain positions, so they stay stable only as long as the data is not
            // reordered.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_expand_group_view, parent, false);
            }
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            // Group headers act as spacers: the first is collapsed to zero height, and each later
            // one gives a 15dp gap between groups.
            if (groupPosition == 0) {
                params.height = 0;
                convertView.setLayoutParams(params);
            } else {
                params.height = Utility.dip2px(getActivity(), 15);
                convertView.setLayoutParams(params);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View view;
            final FinderItemData item = getChild(groupPosition, childPosition);
            // A divider is drawn under every child except the last one in its group.
            boolean isDivider = !isLastChild;
            if (item != null) {
                final String type = item.getType();
                // Type "1" items use the lottery-result layout, and every other type uses the
                // standard row.
                boolean ll = (!TextUtils.isEmpty(type) && TYPE_LOTTERY_RESULT.equals(type)) ? true : false;
                if (ll) {//开奖公告
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.finder_item_kaijiang_layout, parent, false);
                    dealLotteryResultView(view, item);
                } else {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.finder_item_layout, parent, false);
                    // A fresh view is inflated on each call and convertView is not reused, so the
                    // holder is only a local shortcut to the looked-up views.
                    view.setTag(new ItemHolder(view));

                    ItemHolder holder = (ItemHolder) view.getTag();
                    // The has-message marker is shown only when the flag is exactly "1".
                    boolean hasmsg = TextUtils.isEmpty(item.getFlag()) ? false : ("1".equals(item.getFlag()) ? true : false);
                    holder.hasMsg.setVisibility(hasmsg ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(item.getSubtitle())) {
                        holder.subtitle.setText(item.getSubtitle());
                        holder.subtitle.setVisibility(View.VISIBLE);
                    } else {
                        holder.subtitle.setVisibility(View.GONE);
                    }
                    holder.title.setText(item.getTitle());
                    holder.divider.setVisibility(isDivider ? View.VISIBLE : View.GONE);
                    ImageLoaderUtil.loadImage(holder.logo, item.getLogoUrl(), defaultOptions);
                }
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An item with a non-empty evid is logged as an analytics event under that
                        // id before it is opened.
                        if (!TextUtils.isEmpty(item.getEvid())) {
                            AnalyticsHelper.onEvent(getActivity(), item.getEvid());
                        }
                        if (TYPE_OPENWEB.equals(type)) {//打开网页，无链接时打开客服页面
                            String openlink;
                            if (TextUtils.isEmpty(item.getLink())) {
                                // Type "5" items with no link fall back to the customer service
                                // URL from AppConfig.
                                openlink = AppConfig.getInstance(getActivity()).getKefuUrl();
                            } else {
                                openlink = item.getLink();
                            }
                            Utility.openWebPage(getActivity(), openlink);
                        } else {
                            // Opening the message center marks the page for a forced reload in
                            // onResume.
                            if (TYPE_MESAGE_INFO.equals(type)) {//进入信息中心
                                isNeedToRefresh = true;
                            }
                            Utility.openLink(getActivity(),item.getLink(),item.getTitle());
                        }
                    }
                });
            } else {
                Logger2.error(TAG, "发现页面获取数据错误。");
                view = null;
            }
            return view;
        }

        /**
         * Fills a lottery-result row: logo, title and subtitle, plus seven number balls parsed
         * from content.
         */
        private void dealLotteryResultView(View v, FinderItemData item) {
            ImageView logo = (ImageView) v.findViewById(R.id.finder_logo_img);
            TextView title = (TextView) v.findViewById(R.id.finder_lottery_result_title);
            TextView subtitle = (TextView) v.findViewById(R.id.finder_lottery_result_subtitle);
            TextView ball1 = (TextView) v.findViewById(R.id.lottery_result_ball1);
            TextView ball2 = (TextView) v.findViewById(R.id.lottery_result_ball2);
            TextView ball3 = (TextView) v.findViewById(R.id.lottery_result_ball3);
            TextView ball4 = (TextView) v.findViewById(R.id.lottery_result_ball4);
            TextView ball5 = (TextView) v.findViewById(R.id.lottery_result_ball5);
            TextView ball6 = (TextView) v.findViewById(R.id.lottery_result_ball6);
            TextView ball7 = (TextView) v.findViewById(R.id.lottery_result_ball7);

            // On small screens the balls shrink to 21dp squares and the logo to 62dp wide. All
            // seven balls share one LayoutParams object, so they always get the same size.
            if (isSmallscreen()) {
                ViewGroup.LayoutParams balls = ball1.getLayoutParams();
                balls.height = Utility.dip2px(getActivity(), 21);
                balls.width = Utility.dip2px(getActivity(), 21);
                ball1.setLayoutParams(balls);
                ball2.setLayoutParams(balls);
                ball3.setLayoutParams(balls);
                ball4.setLayoutParams(balls);
                ball5.setLayoutParams(balls);
                ball6.setLayoutParams(balls);
                ball7.setLayoutParams(balls);

                ViewGroup.LayoutParams logoparams = logo.getLayoutParams();
                logoparams.width = Utility.dip2px(getActivity(), 62);
                logo.setLayoutParams(logoparams);
            }
            ImageLoaderUtil.loadImage(logo, item.getLogoUrl(), defaultOptions);
            title.setText(item.getTitle());
            subtitle.setText(item.getSubtitle());
            String content = item.getContent();
            boolean ssqflag = false;
            if (!TextUtils.isEmpty(content)) {
                content = content.trim();
                int last2 = content.lastIndexOf("|");
                // A last "|" after index 14 selects the first format: in "01,02,03,04,05,06|07" it
                // sits at 17, giving true, while in "01,02,03,04,05|06,07" it sits at 14, giving
                // false.
                if (last2 > 14) {//最后一个|的位置大于14时，认为是双色球的格式。
                    ssqflag = true;
                }
            }
            if (ssqflag) {//双色球，篮球显示不同的颜色。
                // Only in that format does ball6 get the red circle background; otherwise it keeps
                // the layout's default.
                ball6.setBackgroundResource(R.drawable.lottery_red_text_circle);
            }
            // Treating "|" as another separator makes both formats split into seven numbers, for
            // example "01,02,03,04,05,06|07" becomes 01 through 07.
            content = content == null ? "" : content.replace("|", ",");
            String[] blues = content.split(",");
            // Any other count is only logged, and the balls keep their layout text; null content
            // becomes "", which splits into a single element.
            if (blues != null && blues.length == 7) {
                ball1.setText(blues[0]);
                ball2.setText(blues[1]);
                ball3.setText(blues[2]);
                ball4.setText(blues[3]);
                ball5.setText(blues[4]);
                ball6.setText(blues[5]);
                ball7.setText(blues[6]);
            } else {
                Logger2.error(TAG, "双色球大乐透开奖号码错误。");
            }
        }

        class ItemHolder {
            ImageView logo;
            View hasMsg;
            TextView subtitle;
            TextView title;
            View divider;

            public ItemHolder(View v) {
                logo = (ImageView) v.findViewById(R.id.finder_logo_img);
                hasMsg = v.findViewById(R.id.finder_has_msg);
                subtitle = (TextView) v.findViewById(R.id.finder_subtitle);
                title = (TextView) v.findViewById(R.id.finder_title);
                hasMsg = v.findViewById(R.id.finder_has_msg);
                divider = v.findViewById(R.id.finder_item_divider);
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    @Override
    public void onTabClick(boolean selected) {
        // Selecting the tab while the fragment is attached marks it visible and tries a
        // non-forced, throttled load, and any other case marks it hidden.
        if (isAdded() && !isDetached() && selected) {
            isVisible = true;
            loadData(false);
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onNetChange(boolean connected) {
        if (isAdded() && !isDetached() && connected) {
            // Regaining connectivity forces a reload regardless of the last success time.
            loadData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible && isNeedToRefresh) {
            loadData(true);
            // The flag is cleared after one reload, so later resumes do not reload again.
            isNeedToRefresh = false;
        }
    }

    /**
     * 加载发现数据
     *
     * @param isForceRefresh true强制去刷新数据，不论距离上次多长时间。
     */
    public void loadData(boolean isForceRefresh) {
        // Without a network connection nothing happens and no callback reaches mHandler.
        if (Utility.isNetworkAvailable(getActivity())) {
            if (!isForceRefresh) {
                long currentTime = System.currentTimeMillis();
                long lastSuccess = fcsp.getLong("FINDERDATA_SUCCESS_TIME", 0);
                long l = currentTime - lastSuccess;
                // A non-forced call within 3000 ms of the last stored success returns early; for
                // example, a success at 10,000 and a call at 12,500 gives 2,500, so it is skipped.
                if (l <= 3000) {
                    Logger2.debug(TAG, "未到3秒不刷新数据。");
                    return;
                }
            } else {
                Logger2.debug(TAG, "强制刷新发现数据。");
            }
            // Only one request runs at a time; a call made while one is running is dropped, not
            // queued.
            if (runnable != null && runnable.isRunning()) {
                Logger2.debug(TAG, "GetNewFinderDataRunnable is running");
            } else {
                String url = AppConfig.getInstance(getActivity()).getNewDiscoverUrl();
                runnable = new FinderDataRequest(getActivity(), mHandler,
                        url, isEmpty ? "" : mFinderData.getTime());
                runnable.register2();
            }
        }
    }

    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Messages that arrive after the fragment has left its activity clear the handler and
            // are otherwise ignored, so no views are touched.
            if (!(isAdded() && !isDetached())) {
                clear();
                return;
            }
            hideLoadingProgress();
            if (isAdded() && !isDetached()) {
                switch (msg.what) {
                    case 172:// 发现-获取数据成功
                        // Any non-null FinderData2 replaces the current data, even if it is empty.
                        if (msg.obj != null && msg.obj instanceof FinderData2) {
                            mFinderData = (FinderData2) msg.obj;
                            // Recording the success time here is what the 3-second throttle in
                            // loadData compares against.
                            fcsp.edit().putLong("FINDERDATA_SUCCESS_TIME", System.currentTimeMillis()).apply();
                            isEmpty = FinderData2.isEmpty(mFinderData);
                            if (adapter != null) {
                                Logger2.debug(TAG, "获取发现数据成功！");
                                // Runs before resetData, so visibility follows the newly computed
                                // isEmpty.
                                updateEmptyView(0);
                                adapter.resetData();
                            }
                        }
                        break;
                    case 173:// 发现-获取数据失败
                        updateEmptyView(0);
                        Logger2.debug(TAG, "获取发现数据失败");
                        if (msg.obj != null && msg.obj instanceof String) {
                            showToast(msg.obj.toString());
                        }
                        break;

                    // This case always calls updateEmptyView with 1, so an empty page shows the
                    // empty view; the bad-network dialog appears only while the tab is visible.
                    case 1:
                        if (isVisible) {
                            DialogUtils.showBadNetworkDialog(getActivity());
                        }
                        Logger2.debug(TAG, "发现页面 网络不好");
                        updateEmptyView(1);
                        break;
                    case 2:
                        Logger2.debug(TAG, "发现页面 请求数据出错");
                        if (isVisible) {
                            // The server error dialog gets msg.arg1 as its code and is shown only
                            // while the tab is visible.
                            DialogUtils.showServerErrorDialogWithCode(getActivity(), msg.arg1, (View.OnClickListener) null);
                        }
                        updateEmptyView(0);
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Clearing the handler before super.onDestroy lets responses arriving afterwards be
            // dropped instead of handled.
            mHandler.clear();
        }
        super.onDestroy();
    }

    /**
     * 判断是否为小屏手机
     */
    public boolean isSmallscreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        float widthpx = dm.widthPixels;
        Logger2.debug(TAG, "屏幕宽度：widthpx = " + widthpx + "， density = " + density);
        // Both limits must hold: a 480-pixel-wide screen at density 1.5 counts as small, while 720
        // pixels at density 2.0 does not.
        if (widthpx <= 480 && density <= 1.5) {
            return true;
        } else {
            return false;
        }
    }
}
