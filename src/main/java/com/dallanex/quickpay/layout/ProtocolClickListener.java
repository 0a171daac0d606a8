/*
 * Opens the service protocol screen. It uses the content cached on the activity when present and
 * fetches it through ProtocolLoader otherwise.
 */
package com.dallanex.quickpay.layout;

import android.text.TextUtils;
import android.view.View;

class ProtocolClickListener implements View.OnClickListener
{
	final UmpPayElementsInputView view;

	ProtocolClickListener(UmpPayElementsInputView view){
		this.view = view;
	}
	
	public void onClick(View v) {
		// An empty cached string counts as missing, so a reply without protocol text leads to a
		// new fetch on each click.
		if (!TextUtils.isEmpty(view.dallanexActivity.protocolContent)) { // 已缓存免费协议
			UmpBaseView umpHelpDetail = new UmpHelpDetail(view.dallanexActivity, 5, view.dallanexActivity.protocolContent).getView();
			try {
				// Exceptions from showView are only printed, and the click then shows nothing.
				view.dallanexActivity.getViewManager().showView(umpHelpDetail, new ProtocolShownCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { // 获取免费协议的
			ProtocolLoader loader = new ProtocolLoader(view.dallanexActivity);
			loader.loadProtocol();
		}
	}
}
