/*
 * Shows a bottom-anchored popup for choosing a parlay style from two option grids: a multi-select
 * "free" grid and a single-select "multi" grid, with only one grid's choice kept at a time.
 * Selections live in the static mFreePositions and mMultiPosition, so every instance shares them.
 * show() seeds them, the adapters report taps back through callback(), and confirm hands the last
 * pick to the GuoguanStyleChange listener. The host window is dimmed while the popup is open and
 * brightened on dismiss by animating its alpha. The context must be an Activity, because show()
 * and setWindowAlpha() cast it.
 */
package com.lormevio.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormevio.adapters.GuoguanGridAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.R;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 过关Window
 *
 */

public class GuoguanStylePopuWindow extends PopupWindow implements OnClickListener, GuoguanGridAdapter.ChoiceCallBack {

	private static final String TAG = "GuoguanStylePopuWindow";

	private Context mContent;

	private TextView mFreeitem;
	private TextView mDuoitem;
	private TextView multiguoguan;

	private InnerGridView mFreeGridView;
	private InnerGridView mDuoGridView;

	private GuoguanGridAdapter mFreeAdapter;
	private GuoguanGridAdapter mDuoAdapter;

	private TextView mCancel;
	private TextView mConfirm;

	/**
	 * Receives the final choice on confirm and a notice on cancel; it must be non-null because
	 * onClick calls it without checking.
	 */
	private GuoguanStyleChange gsc;
	/**
	 * The last pick reported by an adapter through callback(). show() resets all three to empty,
	 * so confirming without a new pick just closes the popup.
	 */
	private String temValue = "";
	private int temParentPos = -1;
	private int temPostion = -1;

	private String[] mMenusFree;

	private String[] mMenusMulti;

	/**
	 * Free-grid positions chosen. The list is static, so it outlives and is shared across windows;
	 * it is cleared when a multi item is picked or on cancel.
	 */
	public static ArrayList<Integer> mFreePositions = new ArrayList<>();
	/**
	 * Chosen multi-grid position, or -1 for none.
	 */
	public static int mMultiPosition = -1;


	/**
	 * Order matters here: the view must be inflated and set as content before initContentView
	 * looks up its children, and the adapters built there read the menus and the static
	 * selections.
	 */
	public GuoguanStylePopuWindow(Context context, String[] menusFree, String[] menusMulti, GuoguanStyleChange gsc) {

		super(context);

		this.gsc = gsc;

		mContent = context;
		mMenusFree = menusFree;
		mMenusMulti = menusMulti;

		View view = inflaterContentView();

		initPopWindow(view);

		initContentView(view);
	}

	public interface GuoguanStyleChange {

		void doConfirm(int parentPos, int position, String stringId);

		void doCancel();
	}

	private View inflaterContentView() {

		LayoutInflater inflater = LayoutInflater.from(mContent);

		return inflater.inflate(R.layout.guoguan_style_layout, null, false);
	}

	private void initPopWindow(View view) {

		setContentView(view);

		// Full width, with height wrapped to content; the RadioGroup constants are the inherited
		// ViewGroup values.
		setWidth(RadioGroup.LayoutParams.MATCH_PARENT);
		setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.BottomUpStyle);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(null);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}

	private void initContentView(View view) {

		mFreeitem = (TextView) view.findViewById(R.id.free_item);
		mFreeitem.setOnClickListener(this);

		mDuoitem = (TextView) view.findViewById(R.id.duochuan_item);
		mDuoitem.setOnClickListener(this);

		mFreeGridView = (InnerGridView) view.findViewById(R.id.free_view);
		mDuoGridView = (InnerGridView) view.findViewById(R.id.duochuan_view);

		multiguoguan = (TextView) view.findViewById(R.id.multiguoguan);

		mCancel = (TextView) view.findViewById(R.id.cancel);
		mCancel.setOnClickListener(this);

		mConfirm = (TextView) view.findViewById(R.id.confirm);
		mConfirm.setOnClickListener(this);

		// The third argument tags each adapter's grid, 0 for free and 1 for multi; these are the
		// same parentPos values callback() switches on.
		mFreeAdapter = new GuoguanGridAdapter(mMenusFree, mContent, 0, this);
		mDuoAdapter = new GuoguanGridAdapter(mMenusMulti, mContent, 1, this);

		mFreeGridView.setAdapter(mFreeAdapter);
		mDuoGridView.setAdapter(mDuoAdapter);

		// Restores selections left in the static fields by an earlier window or an earlier show().
		mFreeAdapter.setSelectedItems(mFreePositions);
		mDuoAdapter.setSelectedItem(mMultiPosition);

	}

    /**
     * Swaps in new menus and copies the given selections into the static fields, then drops any
     * free position or multi position that no longer fits the new arrays. For example, with 3 free
     * items and freeSelected [0, 4], position 4 is removed and [0] stays; multiSelected 5 with 4
     * multi items becomes -1.
     */
    public void resetData(String[] mMenusFree,String[] mMenusMulti,ArrayList<Integer> freeSelected,int multiSelected){
        this.mMenusFree = mMenusFree;
        this.mMenusMulti = mMenusMulti;
        int freeLen = mMenusFree.length;
        int multiLen = mMenusMulti.length;
        mFreePositions.clear();
        mFreePositions.addAll(freeSelected);
        mMultiPosition = multiSelected;
        // An Iterator is used so entries can be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<Integer> iterator = mFreePositions.iterator();
        while (iterator.hasNext()){
            int pos = iterator.next();
            if (pos >= freeLen){
                iterator.remove();
            }
        }
        if (mMultiPosition >= multiLen){
            mMultiPosition = -1;
        }
        mFreeAdapter.resetData(0,-1,this.mMenusFree);
        mDuoAdapter.resetData(1,-1,this.mMenusMulti);
    }

	/*
	 * 点击事件的处理
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.free_item:// 自由方式item
			mFreeitem.setBackgroundColor(mContent.getResources().getColor(com.lormevio.match.R.color.white));
			mFreeitem.setTextColor(mContent.getResources().getColor(R.color.gg_style_sel_color));
			mDuoitem.setBackgroundColor(mContent.getResources().getColor(R.color.lighter_gray));
			mDuoitem.setTextColor(mContent.getResources().getColor(R.color.gg_style_nol_color));
			mFreeGridView.setVisibility(View.VISIBLE);
			mDuoGridView.setVisibility(View.GONE);
			multiguoguan.setVisibility(View.INVISIBLE);
			break;

		case R.id.duochuan_item:// 多串过关方式item
			mDuoitem.setBackgroundColor(mContent.getResources().getColor(com.lormevio.match.R.color.white));
			mDuoitem.setTextColor(mContent.getResources().getColor(R.color.gg_style_sel_color));
			mFreeitem.setBackgroundColor(mContent.getResources().getColor(R.color.lighter_gray));
			mFreeitem.setTextColor(mContent.getResources().getColor(R.color.gg_style_nol_color));
			mFreeGridView.setVisibility(View.GONE);
			mDuoGridView.setVisibility(View.VISIBLE);
            // The range check guards both -1 (nothing chosen) and a stale index past the end of
            // the current multi menu.
            if (mMultiPosition < mMenusMulti.length && mMultiPosition >= 0){
				String multi = mMenusMulti[mMultiPosition];
				// Shows the combination formula looked up for the chosen multi label.
				multiguoguan.setText(LotteryLookup.getComboFormula(multi));
				multiguoguan.setVisibility(View.VISIBLE);
			}else {
				multiguoguan.setVisibility(View.INVISIBLE);
			}

			break;
		case R.id.cancel:// 取消按钮
			// Cancel discards every selection held in the shared static state, not only this
			// session's pick.
			mFreePositions.clear();
			mMultiPosition = -1;
			gsc.doCancel();
			dismiss();
			break;
		case R.id.confirm:// 确认按钮
			// 未选择任何项时直接关闭
			if (temParentPos == -1 && temPostion == -1 && TextUtils.isEmpty(temValue)) {
				dismiss();
			} else {
				gsc.doConfirm(temParentPos, temPostion, temValue);
				dismiss();
			}
		default:
			break;
		}

	}

	/**
	 * Called by either adapter when an item is tapped. It clears the other grid's selection so
	 * free and multi choices stay exclusive, refreshes both adapters and the formula label, then
	 * stores the pick for confirm.
	 */
	@Override
	public void callback(int parentPos, int postion, String value) {
		/*
		 * parentPos = 0 表示选择的是自由过关；
		 * parentPos = 1 表示选择的是多串过关；
		 */
		switch (parentPos) {
		case 0:
            mMultiPosition = -1;
            if (mDuoAdapter != null){
                mDuoAdapter.setSelectedItem(mMultiPosition);
            }
            if (mFreeAdapter != null){
                // Re-applies the shared free list; the multi pick was already reset to -1 above.
                mFreeAdapter.setSelectedItems(mFreePositions);
            }
            multiguoguan.setVisibility(View.INVISIBLE);
            multiguoguan.setText("");
			break;
		case 1:
            mFreePositions.clear();
            if (mFreeAdapter != null){
                mFreeAdapter.setSelectedItems(mFreePositions);
            }
            if (mDuoAdapter != null){
                mDuoAdapter.setSelectedItem(mMultiPosition);
            }
            // An empty value hides the formula; otherwise the formula is shown only when the
            // lookup returns text.
            if (TextUtils.isEmpty(value)) {
                multiguoguan.setVisibility(View.INVISIBLE);
                break;
            }
            if (!TextUtils.isEmpty(LotteryLookup.getComboFormula(value))) {
                multiguoguan.setText(LotteryLookup.getComboFormula(value));
                multiguoguan.setVisibility(View.VISIBLE);
                break;
            }
            multiguoguan.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}

		// Stored for every parentPos, including values that fall through to default.
		temParentPos = parentPos;
		temPostion = postion;
		temValue = value;

		Logger2.log(TAG, "过关方式pos = " + temParentPos);
		Logger2.log(TAG, "选项pos = " + temPostion);
		Logger2.log(TAG, "选项value = " + temValue);
	}

	/**
	 * Seeds the static selection from the caller and switches to the tab that holds it. A
	 * non-empty free list wins; otherwise a non-negative multi index selects the multi tab; with
	 * neither, the tabs keep their current look. The pending pick is then cleared. The popup is
	 * shown only when the free grid has more than one item; with 0 or 1 items the method returns
	 * without showing or dimming, though the selection has still been updated.
	 */
	public void show(ArrayList<Integer> selectedFree, int selected) {
        if (mFreeAdapter != null && mDuoAdapter != null){
            mFreePositions.clear();
            mFreePositions.addAll(selectedFree);
            mMultiPosition = selected;
            mFreeAdapter.setSelectedItems(mFreePositions);
            mDuoAdapter.setSelectedItem(mMultiPosition);
            if (selectedFree.size() > 0 ){

                mFreeitem.setBackgroundColor(mContent.getResources().getColor(com.lormevio.match.R.color.white));
                mFreeitem.setTextColor(mContent.getResources().getColor(R.color.red));
                mDuoitem.setBackgroundColor(mContent.getResources().getColor(R.color.lighter_gray));
                mDuoitem.setTextColor(mContent.getResources().getColor(R.color.lottery_desc_color));
                mFreeGridView.setVisibility(View.VISIBLE);
                mDuoGridView.setVisibility(View.GONE);
                multiguoguan.setVisibility(View.INVISIBLE);
            }else if(selectedFree.size() <= 0 && selected >= 0){
                mDuoitem.setBackgroundColor(mContent.getResources().getColor(com.lormevio.match.R.color.white));
                mDuoitem.setTextColor(mContent.getResources().getColor(R.color.red));
                mFreeitem.setBackgroundColor(mContent.getResources().getColor(R.color.lighter_gray));
                mFreeitem.setTextColor(mContent.getResources().getColor(R.color.lottery_desc_color));
                mFreeGridView.setVisibility(View.GONE);
                mDuoGridView.setVisibility(View.VISIBLE);
                // Only the upper bound is checked because this branch already requires selected >=
                // 0.
                if (selected < mMenusMulti.length){
                    String multi = mMenusMulti[selected];
                    multiguoguan.setText(LotteryLookup.getComboFormula(multi));
                    multiguoguan.setVisibility(View.VISIBLE);
                }else {
                    multiguoguan.setVisibility(View.INVISIBLE);
                }
            }
        }
		temParentPos = -1;
		temPostion = -1;
		temValue = "";

        if (mFreeAdapter == null || mFreeAdapter.getCount() <= 1){
            return;
        }
		// Dimming starts before showAtLocation; dismiss() animates it back from 0.7 to 1.0.
		updateWindowAlpha(1.0f, 0.7f);

		// Anchored to the activity's decor view at the bottom edge, matching the bottom-up
		// animation style.
		showAtLocation(((Activity) mContent).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

    public void notifyDataSetChanged(){
        if (mFreeAdapter != null){
            mFreeAdapter.notifyDataSetChanged();
        }
        if (mDuoAdapter != null){
            mDuoAdapter.notifyDataSetChanged();
        }
    }

	public void release() {
	}

	@Override
	public void dismiss() {

		updateWindowAlpha(0.7f, 1.0f);

		super.dismiss();
	}

	// 弹窗显示和消失时屏幕变暗变亮的动画
	private void updateWindowAlpha(float alphaFrom, float alphaTo) {
		// Animates from alphaFrom to alphaTo over 350 ms, writing each frame's value to the
		// activity window.
		final ValueAnimator animator = ValueAnimator.ofFloat(alphaFrom, alphaTo);
		animator.setDuration(350);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = (Float) animator.getAnimatedValue();
				setWindowAlpha(alpha);
			}
		});
		animator.start();
	}

	private void setWindowAlpha(float alpha) {
		Window window = ((Activity) mContent).getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = alpha;
		// The fade comes from params.alpha, which changes the opacity of the whole activity
		// window; the dim flag is re-added on every frame.
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(params);
	}

}
