/*
 * Analytics hook that, when handed the view being switched to, ends page tracking for the view
 * manager's current view, if there is one, and then starts tracking for the new view, each tagged
 * by its class.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.ViewActionListener;

class ViewChangeLogger
  implements ViewActionListener
{
  final UmpPayElementsInputView owner;

  ViewChangeLogger(UmpPayElementsInputView inputView)
  {
    this.owner = inputView;
  }

  public void doSomething(View view) {
    View toView = this.owner.context.getViewManager().getCurrentView();
    if (toView != null){
      Analytics.onPageEnd(this.owner.context, 
        ClassTagUtil.getTag(toView.getClass()));
    }
    Analytics.onPageStart(this.owner.context, 
      ClassTagUtil.getTag(view.getClass()));
  }
}
