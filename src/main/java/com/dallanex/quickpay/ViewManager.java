/*
 * Keeps a stack of pages with the newest at the head, and shows only the head in body, switching
 * the header to text mode for BankListView pages. Back pops the head; when the stack becomes
 * empty, the activity finishes through finishPay.
 */
package com.dallanex.quickpay;

import android.view.View;
import android.widget.LinearLayout;

import com.dallanex.quickpay.layout.UmpMainLayout;
import com.dallanex.quickpay.widget.BankListView;

import java.util.LinkedList;

/** 在主布局的内容区切换页面, 并记下可返回的页面 */
public class ViewManager {
	private final DallanexActivity activity;
	private final LinearLayout body;
	private final UmpMainLayout mainLayout;
	private final LinkedList<View> history = new LinkedList<View>();

	public ViewManager(DallanexActivity activity, LinearLayout body, UmpMainLayout mainLayout) {
		this.activity = activity;
		this.body = body;
		this.mainLayout = mainLayout;
	}

	/** @param keepHistory false: 新页面成为第一页, 返回时离开收银台 */
	public void showView(View view, boolean keepHistory) {
		if (!keepHistory) {
			// For example, show A with false, then B and C with true: back shows B, then A, then
			// calls finishPay.
			history.clear();
		}
		history.push(view);
		show(view);
	}

	/** listener 在切换前收到新页面, 此时 getCurrentView 仍是当前页 */
	public void showView(View view, ViewActionListener listener) {
		listener.doSomething(view);
		history.push(view);
		show(view);
	}

	public View getCurrentView() {
		return history.peek();
	}

	public void goBack() {
		history.poll();
		if (history.isEmpty()) {
			activity.finishPay();
		} else {
			show(history.peek());
		}
	}

	private void show(View view) {
		if (view instanceof BankListView) {
			mainLayout.changeHearderToText();
		} else {
			mainLayout.changeHeaderToNormal();
		}
		// Clearing body first detaches the old page, so a page from history can be added again
		// without already having a parent.
		body.removeAllViews();
		body.addView(view);
	}
}
