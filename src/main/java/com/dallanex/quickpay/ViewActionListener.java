package com.dallanex.quickpay;

import android.view.View;

/** Called by ViewManager with the view about to be shown, before it replaces the current one. */
public interface ViewActionListener {
	void doSomething(View v);
}
