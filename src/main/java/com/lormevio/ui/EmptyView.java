/*
 * Placeholder view for an empty list that inflates one layout and switches its icon, hint text,
 * retry button and progress bar among the State values. Callers set resource overrides and flags,
 * then call setEmptyState. updateEmptyState reads those fields on every change, so a later
 * override shows only at the next state change. Each change moves currentState into previousState,
 * and onWindowVisibilityChanged reads that pair to choose no-data, bad-network or no-network when
 * the window becomes visible with auto-judge on. The retry button's handler checks connectivity
 * before switching to LOADING and calling the caller's listener.
 */
package com.lormevio.ui;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.common.R;
import com.lormevio.common.app.NetworkUtil;

/**
 * desc : 列表为空时显示的一片天
 */

public class EmptyView extends RelativeLayout {

    /**
     * Sentinels for the hint and icon fields: DEFAULR selects the built-in resource and NULL hides
     * that view. DEFAULR also equals State.NO_DATA, so comparing a state with it tests for the
     * no-data state.
     */
    public static final int DEFAULR = 0;
    public static final int NULL = -1;

    private static final int DEFAULT_NO_DATA_DESC = R.string.empty_no_data;
    private static final int DEFAULT_BAD_NETWORK_DESC = R.string.empty_bad_network;
    private static final int DEFAULT_NO_NETWORK_DESC = R.string.empty_no_network;
    private static final int DEFAULT_NO_DATA_ICON = R.drawable.empty_nodata;
    private static final int DEFAULT_BAD_NETWORK_ICON = R.drawable.empty_bad_network;
    private static final int DEFAULT_NO_NETWORK_ICON = R.drawable.empty_no_network;

    private Context context;
    private LinearLayout stateContainer;
    private ImageView stateIcon;
    private TextView stateDesc;
    private Space stateSpace;
    private Button stateAction;
    private ProgressBar stateLoading;

    /**
     * Both start at DEFAULR, which is the no-data state, before any state has been set.
     */
    private int previousState = DEFAULR;
    private int currentState = DEFAULR;
    private boolean mIsAutoJudge = true;
    private boolean mIsShowIcon = true;
    /**
     * Each override holds a resource id, DEFAULR for the built-in resource, or NULL to hide the
     * matching view in that state.
     */
    private int mNoDateHintRes = DEFAULR;
    private int mNoNetworkHintRes = DEFAULR;
    private int mBadNetworkHintRes = DEFAULR;
    private int mNoDateIconRes = DEFAULR;
    private int mBadNetworkIconRes = DEFAULR;
    private int mNoNetworkIconRes = DEFAULR;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Inflating with this as root attaches the layout to this view and returns this, so the
        // lookups below search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.emptyview_layout, this);
        stateContainer = view.findViewById(R.id.emptyview_state_container);
        stateIcon = view.findViewById(R.id.emptyview_state_icon);
        stateDesc = view.findViewById(R.id.emptyview_state_desc);
        stateSpace = view.findViewById(R.id.emptyview_state_space);
        stateAction = view.findViewById(R.id.emptyview_state_action);
        stateLoading = view.findViewById(R.id.emptyview_state_loading);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // With a connection, a previousState equal to DEFAULR (the no-data state) shows no-data
        // again, and any other previous state shows bad-network. Without one, no-network is shown.
        // Example: after setEmptyState(BAD_NETWORK) and then setEmptyState(LOADING), previousState
        // is BAD_NETWORK, so reappearing online shows bad-network.
        if (visibility == View.VISIBLE) {
            if (mIsAutoJudge) {
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    if (previousState == DEFAULR) {
                        setEmptyState(previousState);
                    } else {
                        setEmptyState(State.BAD_NETWORK);
                    }
                } else {
                    setEmptyState(State.NO_NETWORK);
                }
            }
        }
    }

    /**
     * 开启/关闭自动判断状态
     * <p>
     * 自动判断状态会在窗口变为可见时判断当前的网络情况，并适配于 {@link State#BAD_NETWORK}
     * 和 {@link State#NO_NETWORK} 。
     */
    public void setAutoJudgeEnabled(boolean isAutoJudge) {
        this.mIsAutoJudge = isAutoJudge;
    }

    /**
     * 是否显示图标
     */
    public void setShowIcon(boolean isShowIcon) {
        this.mIsShowIcon = isShowIcon;
    }

    /**
     * 设置所有状态下布局描述
     *
     * @param noData    数据为空时的提示文案
     * @param noNetwork 无网络时的提示文案
     */
    public void setAllHintText(@StringRes int noData, @StringRes int noNetwork) {
        // Only the no-data and no-network hints are stored here. Pass DEFAULR for the built-in
        // text or NULL to hide the text in that state.
        this.mNoDateHintRes = noData;
        this.mNoNetworkHintRes = noNetwork;
    }

    /**
     * 设置所有状态下布局图标
     *
     * @param noData    数据为空时的图标
     * @param noNetwork 无网络时的图标
     */
    public void setAllIconRes(@DrawableRes int noData, @DrawableRes int noNetwork) {
        this.mNoDateIconRes = noData;
        this.mNoNetworkIconRes = noNetwork;
    }

    /**
     * 设置按钮点击事件
     *
     * @param actionListener 点击监听
     */
    public void setOnActionClickListener(final OnActionClickListener actionListener) {
        // Replaces any earlier click handler. Without a connection a click does nothing. With one,
        // the view switches to LOADING first and then calls the listener; if the listener is null,
        // only the loading state is shown.
        stateAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    setEmptyState(State.LOADING);
                    if (actionListener != null) {
                        actionListener.onActionClick();
                    }
                }
            }
        });
    }

    /**
     * 设置当前的状态
     */
    public void setEmptyState(int state) {
        updateEmptyState(state);
    }

    /**
     * 更新当前状态，主要用以区分不同情况下的图标、描述、按钮视图展示
     */
    private void updateEmptyState(int state) {
        // 缓存当前已展示状态
        this.previousState = this.currentState;
        // 更新当前将要展示的状态
        this.currentState = state;

        switch (state) {
            case State.NO_DATA:
                // The icon shows only when its override is not NULL and icons are enabled, and
                // DEFAULR picks the built-in drawable.
                if (mNoDateIconRes != NULL && mIsShowIcon) {
                    stateIcon.setVisibility(VISIBLE);
                    if (mNoDateIconRes == DEFAULR) {
                        stateIcon.setImageResource(DEFAULT_NO_DATA_ICON);
                    } else {
                        stateIcon.setImageResource(mNoDateIconRes);
                    }
                } else {
                    stateIcon.setVisibility(GONE);
                }
                // The hint follows the same rule: NULL hides it and DEFAULR uses the built-in
                // string.
                if (mNoDateHintRes == NULL) {
                    stateDesc.setVisibility(GONE);
                } else {
                    stateDesc.setVisibility(VISIBLE);
                    if (mNoDateHintRes == DEFAULR) {
                        stateDesc.setText(DEFAULT_NO_DATA_DESC);
                    } else {
                        stateDesc.setText(mNoDateHintRes);
                    }
                }
                // No-data has no retry button, so the spacer, the button and the progress bar are
                // hidden.
                stateContainer.setVisibility(VISIBLE);
                stateSpace.setVisibility(GONE);
                stateAction.setVisibility(GONE);
                stateLoading.setVisibility(GONE);
                break;
            case State.BAD_NETWORK:
                if (mBadNetworkIconRes != NULL && mIsShowIcon) {
                    stateIcon.setVisibility(VISIBLE);
                    if (mBadNetworkIconRes == DEFAULR) {
                        stateIcon.setImageResource(DEFAULT_BAD_NETWORK_ICON);
                    } else {
                        stateIcon.setImageResource(mBadNetworkIconRes);
                    }
                } else {
                    stateIcon.setVisibility(GONE);
                }
                if (mBadNetworkHintRes == NULL) {
                    stateDesc.setVisibility(GONE);
                } else {
                    stateDesc.setVisibility(VISIBLE);
                    if (mBadNetworkHintRes == DEFAULR) {
                        stateDesc.setText(DEFAULT_BAD_NETWORK_DESC);
                    } else {
                        stateDesc.setText(mBadNetworkHintRes);
                    }
                }
                // Only bad-network shows the retry button. The spacer follows the show-icon flag,
                // not whether the icon resource is NULL.
                stateContainer.setVisibility(VISIBLE);
                if (mIsShowIcon) {
                    stateSpace.setVisibility(VISIBLE);
                } else {
                    stateSpace.setVisibility(GONE);
                }
                stateAction.setVisibility(VISIBLE);
                stateLoading.setVisibility(GONE);
                break;
            case State.NO_NETWORK:
                if (mNoNetworkIconRes != NULL && mIsShowIcon) {
                    stateIcon.setVisibility(VISIBLE);
                    if (mNoNetworkIconRes == DEFAULR) {
                        stateIcon.setImageResource(DEFAULT_NO_NETWORK_ICON);
                    } else {
                        stateIcon.setImageResource(mNoNetworkIconRes);
                    }
                } else {
                    stateIcon.setVisibility(GONE);
                }
                if (mNoNetworkHintRes == NULL) {
                    stateDesc.setVisibility(GONE);
                } else {
                    stateDesc.setVisibility(VISIBLE);
                    if (mNoNetworkHintRes == DEFAULR) {
                        stateDesc.setText(DEFAULT_NO_NETWORK_DESC);
                    } else {
                        stateDesc.setText(mNoNetworkHintRes);
                    }
                }
                // Same layout as no-data, with icon and text only.
                stateContainer.setVisibility(VISIBLE);
                stateSpace.setVisibility(GONE);
                stateAction.setVisibility(GONE);
                stateLoading.setVisibility(GONE);
                break;
            case State.LOADING:
                // Loading hides the whole container and leaves the icon, text and button as they
                // were, so the next state change rewrites them.
                stateContainer.setVisibility(GONE);
                stateLoading.setVisibility(VISIBLE);
                break;
            // Unknown states are still recorded in currentState and previousState but leave every
            // view unchanged.
            default:
                break;
        }
    }

    /**
     * Values for setEmptyState. NO_DATA shares the value 0 with DEFAULR.
     */
    public static class State {

        public static final int NO_DATA = 0;
        public static final int BAD_NETWORK = 1;
        public static final int NO_NETWORK = 2;
        public static final int LOADING = 3;

    }

    /**
     * Called from the retry click handler after the switch to LOADING, and only while a connection
     * is available.
     */
    public interface OnActionClickListener {

        void onActionClick();

    }

}
