/*
 * A ListView that does two things. After each child layout it checks whether the second-to-last
 * visible row leaves room below it for another row of the same height, and calls the registered
 * callback if it does not. Before the input method sees a Back key while the input method is
 * active, it clears focus from the EditText with id multiple in each visible child. The
 * constructors store the Context so the key handler can reach the input method service.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.lormevio.lottery.R;

/**
 * 倒数第二行放不下时回调，返回键时清除输入框焦点的 ListView
 *
 */
public class FbYouHuaListView extends ListView {

	public interface OnHeightExceedCallBack {
		public void onHeightExceedCallBack();
	}

	private static final String TAG = "FbYouHuaListView";
	private static final boolean DEBUG = false;
	private OnHeightExceedCallBack mCb;

	/**
	 * The callback must be set before a layout that triggers the height check, because
	 * layoutChildren calls it without a null check.
	 */
	public void setOnHeightExceedCallBack(OnHeightExceedCallBack callback) {
		mCb = callback;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		int height = getHeight();
		int tcc = getChildCount();
		if (tcc != 0) {
			// getChildAt returns null for index -1, so a list with one visible child skips the
			// check.
			final View lastChild = getChildAt(tcc - 2);
			if (lastChild != null) {
				// Example: height 1000, that child's bottom 900 and its height 120 give 100 < 120,
				// so the callback fires.
				if (height - lastChild.getBottom() < lastChild.getHeight()) {
					mCb.onHeightExceedCallBack();
				}
			}

		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public FbYouHuaListView(Context context) {
		super(context);
		this.context = context;
	}

	public FbYouHuaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Holds the constructor's Context for the getSystemService lookup in dispatchKeyEventPreIme.
	 */
	private Context context;

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (context != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						if (child == null) {
							break;
						} else {
							// Each visible child must contain a view with id multiple, since the
							// result is cast and used without a null check.
							EditText et = (EditText) child.findViewById(R.id.multiple);
							et.clearFocus();
						}
					}
				}
			}
		}

		// The event always continues to the normal pre-IME dispatch, so Back still reaches the
		// input method after focus is cleared.
		return super.dispatchKeyEventPreIme(event);
	}

}
