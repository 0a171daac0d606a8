/*
 * Supplies a TextWatcher that rewrites the text into groups of four and moves the cursor to the
 * end; for example, "123456789" becomes "1234 5678 9".
 */
package com.dallanex.quickpay.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** 卡号每4位加一个空格 */
public class CardNoFormatWatcher {
	private final EditText editText;
	/**
	 * Set while the watcher replaces the text itself, because that replace fires afterTextChanged
	 * again.
	 */
	private boolean formatting;

	public CardNoFormatWatcher(EditText editText) {
		this.editText = editText;
	}

	public TextWatcher getTextWatcher() {
		return new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (formatting) {
					return;
				}
				String digits = s.toString().replace(" ", "");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < digits.length(); i++) {
					if (i > 0 && i % 4 == 0) {
						sb.append(' ');
					}
					sb.append(digits.charAt(i));
				}
				// Rewriting only when the text differs stops an endless loop once it is already
				// grouped.
				if (!sb.toString().equals(s.toString())) {
					formatting = true;
					s.replace(0, s.length(), sb);
					formatting = false;
					editText.setSelection(s.length());
				}
			}
		};
	}
}
