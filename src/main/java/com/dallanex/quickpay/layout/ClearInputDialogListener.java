/*
 * Dialog click handler that empties whichever of the owner's SMS-code and CVV2 fields exist and
 * shows each cleared field's tip again, whatever button was pressed.
 */
package com.dallanex.quickpay.layout;

import android.content.DialogInterface;
import android.view.View;

class ClearInputDialogListener implements DialogInterface.OnClickListener
{
  final UmpPayElementsInputView owner;

  ClearInputDialogListener(UmpPayElementsInputView inputView)
  {
    this.owner = inputView; }

  /**
   * Each field is checked on its own, so a form with only one of the two inputs is cleared without
   * error.
   */
  public void onClick(DialogInterface dialog, int which) { if (this.owner.sms_message_edit != null) {
      this.owner.sms_message_edit.setText("");
      this.owner.smsTip.setVisibility(View.VISIBLE);
    }
    if (this.owner.input_cvv2_edit != null) {
      this.owner.input_cvv2_edit.setText("");
      this.owner.cvv2Tip.setVisibility(View.VISIBLE);
    }
  }
}
