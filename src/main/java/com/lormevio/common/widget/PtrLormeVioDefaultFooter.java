/*
 * Footer view for a pull-to-refresh frame: it inflates its own layout and, through the
 * PtrUIHandler callbacks, switches a progress bar and a hint text between the reset, prepare,
 * loading and complete states. While the user is dragging, onUIPositionChange swaps the hint
 * whenever the position crosses the frame's refresh offset.
 */
package com.lormevio.common.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.common.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrLormeVioDefaultFooter extends LinearLayout implements PtrUIHandler {

  private Context mContext;
  private TextView mHintView;

  private View mContentView;
  private View mProgressBar;


  public PtrLormeVioDefaultFooter(@NonNull Context context) {
    this(context, null);
  }

  public PtrLormeVioDefaultFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PtrLormeVioDefaultFooter(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    initViews();
  }

  /**
   * init views
   */
  private void initViews() {
    // With attachToRoot the inflater returns this footer itself, so the cast holds and the layout
    // params below apply to the footer.
    LinearLayout mRootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_lormevio_default_footer,
        this);
    mRootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    mContentView = mRootView.findViewById(R.id.xlistview_footer_content);
    mProgressBar = mRootView.findViewById(R.id.xlistview_footer_progressbar);
    mHintView = (TextView) mRootView.findViewById(R.id.xlistview_footer_hint_textview);
  }

  @Override
  public void onUIReset(PtrFrameLayout frame) {
    mProgressBar.setVisibility(GONE);
    mHintView.setVisibility(VISIBLE);
    mHintView.setText(R.string.pull_to_refresh_footer_hint_normal);
  }

  @Override
  public void onUIRefreshPrepare(PtrFrameLayout frame) {
    mProgressBar.setVisibility(GONE);
    mHintView.setVisibility(VISIBLE);
    mHintView.setText(R.string.pull_to_refresh_footer_hint_pull);
  }

  @Override
  public void onUIRefreshBegin(PtrFrameLayout frame) {
    mProgressBar.setVisibility(VISIBLE);
    mHintView.setVisibility(VISIBLE);
    mHintView.setText(R.string.pull_to_refresh_header_hint_loading);
  }

  @Override
  public void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader) {
    mProgressBar.setVisibility(GONE);
    mHintView.setVisibility(VISIBLE);
    mHintView.setText(R.string.pull_to_refresh_header_hint_load_complete);
  }

  @Override
  public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator mPtrIndicator) {
    int mOffsetToRefresh = frame.getOffsetToRefresh();
    int currentPos = mPtrIndicator.getCurrentPosY();
    int lastPos = mPtrIndicator.getLastPosY();

    if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
      if (isUnderTouch && status == 2) {
        crossRotateLineFromBottomUnderTouch(frame);
      }
    } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
      if (isUnderTouch && status == 2) {
        crossRotateLineFromTopUnderTouch(frame);
      }
    }
  }

  private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
    // When the frame reports pull-to-refresh mode the hint is left unchanged.
    if (frame.isPullToRefresh()) {
      return;
    }
    mProgressBar.setVisibility(GONE);
    mHintView.setVisibility(VISIBLE);
    mHintView.setText(R.string.pull_to_refresh_footer_hint_ready);
  }

  private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
    mProgressBar.setVisibility(GONE);
    mHintView.setVisibility(VISIBLE);
    mHintView.setText(R.string.pull_to_refresh_footer_hint_pull);
  }
}
