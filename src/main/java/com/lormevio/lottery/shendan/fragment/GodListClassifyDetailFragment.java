/*
 * Shows one ranked list of people in a lazily loaded fragment. The arguments pick the list kind
 * (classifyType) and its 7, 15 or 30 day position. updateQueryFlag turns these, plus the
 * all/ongoing toggle, into queryFalg, and loadGodPersonDatas sends a GodClassifyDetailRequest that
 * is given mHandler. The handler fills or clears the adapter, switches between the list and the
 * empty view, and reveals the toggle bar above the list, sliding it in once for the 7 day
 * position. isLoading is set when a request goes out and cleared when the handler runs, and
 * onClick refuses to flip the toggle in between.
 */
package com.lormevio.lottery.shendan.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.BaseLazyFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.activity.GodPersonDetailActivity;
import com.lormevio.lottery.shendan.adapter.GodListClassifyDetailAdapter;
import com.lormevio.lottery.shendan.data.GodPersonInfo;
import com.lormevio.lottery.shendan.godperson.GodClassifyDetailRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;

public class GodListClassifyDetailFragment extends BaseLazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private static final String TAG = "GodListClassifyDetailFragment";

    /**
     * Timing of the state bar slide-in in milliseconds: the animation waits 200 ms and then runs
     * 800 ms, so it ends 1000 ms after start is called.
     */
    private static final int ANIM_DURATION = 800;
    private static final int ANIM_DELAY = 200;

    /**
     * Argument keys written by newInstance and read back by dealIntent during onCreate.
     */
    public static final String TAG_INDEX = "tag_index";
    public static final String TAG_CLASSIFY = "tag_classify";

    /**
     * Values for queryPosition; only classifyType 2 and 3 use them to pick a different flag, while
     * the state bar logic checks them for every type.
     */
    public static final int TYPE_7 = 0;
    public static final int TYPE_15 = 1;
    public static final int TYPE_30 = 2;

    private LinearLayout llContainer;
    private LinearLayout llStateContainer;
    private TextView tvStateHint;
    private TextView tvStateAction;

    private EmptyView emptyView;
    private XListView mListView;
    private GodListClassifyDetailAdapter classifyDetailAdapter;

    /**
     * 对应 7日、15日、30日 回报榜， 命中榜
     */
    private int queryPosition = 0;
    /**
     * Request flag passed to GodClassifyDetailRequest, recomputed by updateQueryFlag before each
     * refresh; its starting value 1 matches classifyType 0 with queryAll true.
     */
    private int queryFalg = 1;

    /**
     * 实际查询的分类类型
     */
    private int classifyType;

    /**
     * isLoading blocks the toggle while a request is out; queryAll selects flags 1 to 10 when true
     * and 11 to 20 when false; isFirstLoadData limits the automatic load to the first time the
     * fragment becomes visible.
     */
    private boolean isLoading = false;
    private boolean queryAll = true;
    private boolean isFirstLoadData = true;

    /**
     * isFirst marks the first handler response, which is the only one that may hide the state bar;
     * hasAnim makes the slide-in play at most once per fragment instance.
     */
    private boolean isFirst = true;
    private boolean hasAnim = false;

    /**
     * Defaults queryPosition to TYPE_7.
     */
    public static GodListClassifyDetailFragment newInstance(int classifyFlag) {
        return newInstance(classifyFlag, 0);
    }

    /**
     * Both values go into the fragment arguments, which Android keeps with the fragment when it is
     * recreated; queryPosition is expected to be TYPE_7, TYPE_15 or TYPE_30.
     */
    public static GodListClassifyDetailFragment newInstance(int classifyFlag, int queryPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_INDEX, queryPosition);
        bundle.putInt(TAG_CLASSIFY, classifyFlag);
        GodListClassifyDetailFragment fragment = new GodListClassifyDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here makes classifyType and queryPosition available before any
        // view setup or request code runs.
        dealIntent(getArguments());
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_godlist_classifydetail;
    }

    @Override
    protected void initViews(View rootView) {

        llContainer = (LinearLayout) rootView.findViewById(R.id.classifydetail_container);
        llStateContainer = (LinearLayout) rootView.findViewById(R.id.classifydetail_state_container);
        tvStateHint = (TextView) rootView.findViewById(R.id.classifydetail_state_hint);
        // The state bar starts hidden; the handler shows it once a non-empty list has arrived.
        llStateContainer.setVisibility(View.GONE);
        tvStateAction = (TextView) rootView.findViewById(R.id.classifydetail_state_action);
        tvStateAction.setOnClickListener(this);

        mListView = (XListView) rootView.findViewById(R.id.classifydetail_listview);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListView.getHeaderView().setBackgroundColor(Color.WHITE);
        mListView.setLoadMoreBackground(R.drawable.selector_list_white);
        mListView.setDivider(getResources().getDrawable(R.drawable.divider_inner_item));
        mListView.setDividerHeight(1);

        emptyView = (EmptyView) rootView.findViewById(R.id.emptyview);
        // 设置文字
        emptyView.setAllHintText(R.string.empty_godperson_list_3, 0);
        // Retry from the empty view goes through startAutoRefresh, so the flag is recomputed
        // before reloading.
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                // 点击重新加载
                startAutoRefresh(true);
            }
        });
    }

    @Override
    protected void initOthers() {
        // Order matters: initAnimation reads stateContainerHeight, so the bar must be measured
        // first, and both steps need the views assigned in initViews.
        getStateContainerHeight();
        initAnimation();
    }

    private void dealIntent(Bundle bundle) {
        if (bundle != null) {
            queryPosition = bundle.getInt(TAG_INDEX, 0);
            classifyType = bundle.getInt(TAG_CLASSIFY, 0);
        }
    }

    /**
     * Measured height of the state bar, used as the starting upward offset of the slide-in.
     */
    private int stateContainerHeight;

    /**
     * 获取 llStateContainer 高度
     */
    private void getStateContainerHeight() {
        // Zero sizes with UNSPECIFIED let the bar measure to its natural size even though it is
        // GONE and has not been laid out.
        int width = 0;
        int height = 0;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);
        llStateContainer.measure(widthMeasureSpec, heightMeasureSpec);
        stateContainerHeight = llStateContainer.getMeasuredHeight();
    }

    private ObjectAnimator llAnimation;

    private void initAnimation() {
        // llContainer starts shifted up by the bar height and moves down to 0; for a 120 px bar it
        // starts at translationY -120. The bar itself becomes visible only when the animation
        // starts, after the 200 ms delay.
        llAnimation = ObjectAnimator.ofFloat(llContainer, View.TRANSLATION_Y, -stateContainerHeight, 0);
        llAnimation.setStartDelay(ANIM_DELAY);
        llAnimation.setDuration(ANIM_DURATION);
        llAnimation.setInterpolator(new AccelerateInterpolator());
        llAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                llStateContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Creates the adapter on the first call, fixing classifyType for this instance, and afterwards
     * only refreshes its data. Jumping to row 0 brings each new result back to the top.
     */
    private void updateGodPerson(List<GodPersonInfo> list) {
        if (classifyDetailAdapter == null) {
            classifyDetailAdapter = new GodListClassifyDetailAdapter(list, classifyType);
            mListView.setAdapter(classifyDetailAdapter);
        } else {
            classifyDetailAdapter.refresh(list);
        }

        if (!classifyDetailAdapter.isEmpty()) {
            mListView.setSelection(0);
        }
    }

    private void startAutoRefresh(boolean autoRefresh) {
        // Recomputed first so the request carries the current queryAll, classifyType and position.
        updateQueryFlag();

        mListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // true hands the refresh start to the list itself; false calls onRefresh directly, which
        // the first visible load uses together with its own loading progress.
        if (autoRefresh) {
            mListView.startAutoRefresh();
        } else {
            onRefresh();
        }
    }

    private void loadGodPersonDatas() {
        // Skipped once the fragment is no longer attached, since the request needs a context and
        // the handler.
        if (!isAdded() || isDetached()) {
            return;
        }

        // Offline, the refresh and load-more indicators are stopped and the empty view is put in
        // state 2. isLoading is left unchanged, so the toggle stays usable.
        if (!Utility.isNetworkAvailable(getContext())) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            hideLoadingProgress();
            DialogUtils.showNoNetworkDialog(getContext());
            emptyView.setEmptyState(2);
            updateEmptyViewVisibility();
            return;
        }
        // Set before sending so that onClick ignores taps until mHandler clears it.
        isLoading = true;
        String url = AppConfig.getInstance(getContext()).getShareUserDataUrl();
        GodClassifyDetailRequest request = new GodClassifyDetailRequest(getContext(), mHandler, url, queryFalg);
        request.register2();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            Logger2.log(TAG, "queryPosition：" + queryPosition);
            // Only the first visible change loads data; later visibility changes keep the current
            // list. Offline there is no adapter yet, so updateEmptyViewVisibility shows the empty
            // view.
            if (isFirstLoadData) {
                isFirstLoadData = false;
                if (!Utility.isNetworkAvailable(getContext())) {
                    mListView.stopRefresh();
                    updateEmptyViewVisibility();
                } else {
                    showLoadingProgress();
                    startAutoRefresh(false);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        loadGodPersonDatas();
    }

    @Override
    public void onLoadMore() {
        // Not used
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item gives a null user name, which is still passed to the detail intent.
        GodPersonInfo info = (GodPersonInfo) parent.getItemAtPosition(position);
        String userName = info == null ? null : info.getUserName();
        startActivity(GodPersonDetailActivity.getStartIntent(getActivity(), userName));
    }

    private void updateEmptyViewVisibility() {
        // A missing adapter counts as empty, so the empty view shows before any data has arrived.
        if (classifyDetailAdapter == null || classifyDetailAdapter.isEmpty()) {
            mListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classifydetail_state_action:
                // Ignored while a request is out, so the flag and the hint texts cannot change
                // under a pending response.
                if (isLoading) {
                    return;
                }
                // Flipping queryAll swaps the hint, action and empty texts to the other mode and
                // then reloads; for classifyType 4 the flag goes from 9 to 19.
                queryAll = !queryAll;
                if (!queryAll) {
                    tvStateHint.setText(R.string.query_all_hint);
                    tvStateAction.setText(R.string.query_all);
                    emptyView.setAllHintText(R.string.empty_godperson_list_4, 0);
                } else {
                    tvStateHint.setText(R.string.query_ongoing_hint);
                    tvStateAction.setText(R.string.query_ongoing);
                    emptyView.setAllHintText(R.string.empty_godperson_list_3, 0);
                }
                startAutoRefresh(true);
                break;
        }

    }

    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);

            // A message that arrives after the fragment has left its activity is dropped, and the
            // handler is cleared without touching any views.
            if (!isAdded() || isDetached()) {
                clear();
                return;
            }
            isLoading = false;
            hideLoadingProgress();
            switch (msg.what) {
                // 1 and 2 end the refresh without data. 1 sets empty state 1 and shows the list or
                // the empty view depending on the adapter. 2 hides the empty view and shows a
                // server error dialog with the code from arg1.
                case 1:
                case 2:
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    if (msg.what == 1) {
                        emptyView.setEmptyState(1);
                        updateEmptyViewVisibility();
                    } else {
                        emptyView.setVisibility(View.GONE);
                        DialogUtils.showServerErrorDialogWithCode(getContext(), msg.arg1, (View.OnClickListener) null);
                    }
                    break;
                // 167 carries an ArrayList in obj; 6 is shown as an empty list. Both set empty
                // state 0, so an empty result shows the plain empty text.
                case 6:
                case 167:
                    mListView.stopRefresh();

                    if (msg.what == 167) {
                        ArrayList<GodPersonInfo> list = (ArrayList<GodPersonInfo>) msg.obj;
                        updateGodPerson(list);
                    } else {
                        updateGodPerson(new ArrayList<GodPersonInfo>());
                    }
                    emptyView.setEmptyState(0);
                    updateEmptyViewVisibility();
                    break;
            }

            // The first response hides the bar when the list is empty, while later empty responses
            // leave it as it was. With data, the 15 and 30 day positions show the bar at once. The
            // 7 day position slides it in the first time and shows it directly afterwards.
            if (isFirst) {
                if (classifyDetailAdapter == null || classifyDetailAdapter.isEmpty()) {
                    llStateContainer.setVisibility(View.GONE);
                } else {
                    if (queryPosition == TYPE_15 || queryPosition == TYPE_30) {
                        llStateContainer.setVisibility(View.VISIBLE);
                    } else {
                        if (!hasAnim) {
                            hasAnim = true;
                            llAnimation.start();
                        } else {
                            llStateContainer.setVisibility(View.VISIBLE);
                        }

                    }
                }
                isFirst = false;
            } else {
                if (classifyDetailAdapter != null && !classifyDetailAdapter.isEmpty()) {
                    if (queryPosition == TYPE_15 || queryPosition == TYPE_30) {
                        llStateContainer.setVisibility(View.VISIBLE);
                    } else {
                        if (!hasAnim) {
                            hasAnim = true;
                            llAnimation.start();
                        } else {
                            llStateContainer.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // The handler is cleared before super.onDestroy, the same step the handler takes itself
        // when a message arrives after detaching.
        if (mHandler != null) {
            mHandler.clear();
        }
        super.onDestroy();
    }

    /**
     * Maps classifyType, and for types 2 and 3 also queryPosition, to queryFalg. queryAll gives 1
     * to 10, and the ongoing-only mode gives the same order plus 10. For example, classifyType 3
     * with TYPE_15 gives 7, or 17 when queryAll is false. A classifyType outside 0 to 5, or a
     * position outside 0 to 2 for types 2 and 3, leaves the previous flag in place.
     */
    private void updateQueryFlag() {
        if (queryAll) {
            switch (classifyType) {
                case 0:
                    queryFalg = 1;
                    Logger2.log(TAG, "奖金榜------->全部");
                    break;
                case 1:
                    queryFalg = 2;
                    Logger2.log(TAG, "人气榜------->全部");
                    break;
                case 2:
                    if (queryPosition == TYPE_7) {
                        queryFalg = 3;
                        Logger2.log(TAG, "7日回报榜------->全部");
                    } else if (queryPosition == TYPE_15) {
                        queryFalg = 4;
                        Logger2.log(TAG, "15日回报榜------->全部");
                    } else if (queryPosition == TYPE_30) {
                        queryFalg = 5;
                        Logger2.log(TAG, "30日回报榜------->全部");
                    }
                    break;
                case 3:
                    if (queryPosition == TYPE_7) {
                        queryFalg = 6;
                        Logger2.log(TAG, "7日命中榜------->全部");
                    } else if (queryPosition == TYPE_15) {
                        queryFalg = 7;
                        Logger2.log(TAG, "15日命中榜------->全部");
                    } else if (queryPosition == TYPE_30) {
                        queryFalg = 8;
                        Logger2.log(TAG, "30日命中榜------->全部");
                    }
                    break;
                case 4:
                    queryFalg = 9;
                    Logger2.log(TAG, "连红榜------->全部");
                    break;
                case 5:
                    queryFalg = 10;
                    Logger2.log(TAG, "新秀榜------->全部");
                    break;
            }
        } else {
            switch (classifyType) {
                case 0:
                    queryFalg = 11;
                    Logger2.log(TAG, "奖金榜------->仅显示有进行中方案");
                    break;
                case 1:
                    queryFalg = 12;
                    Logger2.log(TAG, "人气榜------->仅显示有进行中方案");
                    break;
                case 2:
                    if (queryPosition == TYPE_7) {
                        queryFalg = 13;
                        Logger2.log(TAG, "7日回报榜------->仅显示有进行中方案");
                    } else if (queryPosition == TYPE_15) {
                        queryFalg = 14;
                        Logger2.log(TAG, "15日回报榜------->仅显示有进行中方案");
                    } else if (queryPosition == TYPE_30) {
                        queryFalg = 15;
                        Logger2.log(TAG, "30日回报榜------->仅显示有进行中方案");
                    }
                    break;

                case 3:
                    if (queryPosition == TYPE_7) {
                        queryFalg = 16;
                        Logger2.log(TAG, "7日命中榜------->仅显示有进行中方案");
                    } else if (queryPosition == TYPE_15) {
                        queryFalg = 17;
                        Logger2.log(TAG, "15日命中榜------->仅显示有进行中方案");
                    } else if (queryPosition == TYPE_30) {
                        queryFalg = 18;
                        Logger2.log(TAG, "30日命中榜------->仅显示有进行中方案");
                    }
                    break;
                case 4:
                    queryFalg = 19;
                    Logger2.log(TAG, "连红榜------->仅显示有进行中方案");
                    break;
                case 5:
                    queryFalg = 20;
                    Logger2.log(TAG, "新秀榜------->仅显示有进行中方案");
                    break;
            }
        }
    }
}
