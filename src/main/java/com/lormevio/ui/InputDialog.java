/*
 * Builds a dialog where the user types a whole number clamped between 1 and a maximum, with
 * optional confirm and cancel buttons. The Builder collects texts and listeners, and create()
 * inflates the layout and wires them to a TwoButtonDialog. The typed value is kept in the builder,
 * so callers read it through getInputValue() rather than from the dialog.
 */
package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.lottery.R;

public class InputDialog extends Dialog {

	public InputDialog(Context context, int theme) {
		super(context, theme);
	}

	public InputDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;
		private View contentView;

		private String positiveButtonText;
		private String negativeButtonText;
		private String message;
		private String title;
		/**
		 * Upper clamp for typed input; it is 500 unless setMaxValue is called.
		 */
		private int maxValue = 500;

		private OnClickListener positiveButtonClickListener, negativeButtonClickListener;

		/**
		 * Latest accepted number, updated on each edit. It stays 0 if setDefaultValue is never
		 * called, because the input field then gets no watcher.
		 */
		private int inputValue;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * This also enables the number field: create() wires the text watcher only when message is
		 * non-null, and this is the only method that sets message.
		 */
		public Builder setDefaultValue(int value) {
			this.message = String.valueOf(value);
			inputValue = value;
			return this;
		}

		public int getInputValue() {
			return inputValue;
		}

		public Builder setMaxValue(int max) {
			this.maxValue = max;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Each button is hidden when its text is unset. A text without a listener shows the button
		 * but gives it no click handler. Clicks only forward to the listener with the dialog and
		 * its button constant, so dismissing the dialog is up to the listener.
		 */
		public TwoButtonDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// instantiate the dialog with the custom Theme
			final TwoButtonDialog dialog = new TwoButtonDialog(context, R.style.InputDialog);
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.input_dialog, null);

			TextView titleView = (TextView) layout.findViewById(R.id.two_btn_title);
			titleView.setText(title);

			// set the confirm button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.confirm_btn)).setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.confirm_btn))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.cancle_btn)).setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.cancle_btn))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.cancle_btn).setVisibility(View.GONE);
				// The divider line between the buttons is hidden together with the cancel button.
				layout.findViewById(R.id.button_devide_line).setVisibility(View.GONE);
			}

			if (message != null) {
				final EditText editText = (EditText) layout.findViewById(R.id.two_btn_input);
				editText.requestFocus();
				editText.setText(message);
				// Places the cursor after the default text.
				editText.setSelection(message.length());
				editText.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
						// Clamps each edit into 1..maxValue. With maxValue 500, typing 750 sets
						// inputValue to 500 and rewrites the field to 500; that rewrite re-enters
						// this method once and then passes unchanged. Typing 0 becomes 1. Clearing
						// the field sets inputValue to 1 and shows 1 as a hint without rewriting
						// the text.
						String value = s.toString();
						if (TextUtils.isEmpty(value)) {
							inputValue = 1;
							editText.setHint("1");
						} else {

							int temNum;
							try {
								temNum = Integer.valueOf(value);
							} catch (NumberFormatException e) {
								// A digit string too long for an int is treated as
								// Integer.MAX_VALUE, so it is clamped to maxValue below.
								if (!TextUtils.isDigitsOnly(value)) {
									throw e;
								}
								temNum = Integer.MAX_VALUE;
							}

							/* 小于1取1；大于最大值取最大值 */
							if (temNum > maxValue) {
								inputValue = maxValue;
								editText.setText(String.valueOf(maxValue));
							} else if (temNum < 1) {
								inputValue = 1;
								editText.setText("1");
							} else {
								inputValue = temNum;
							}
						}
					}
				});
			}
            dialog.setContentView(layout);
			return dialog;
		}
	}
}
