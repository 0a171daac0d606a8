/*
 * Records a page switch in analytics: it closes the page timing for the view currently shown by
 * the owner's view manager, skipped when none is shown, then opens timing for the passed view
 * under its class tag.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.ViewActionListener;

class ViewFocusLogger implements ViewActionListener
{
  final UmpPayElementsInputView owner;

  ViewFocusLogger(UmpPayElementsInputView inputView)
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
