/*
 * Builds a dialog of twelve buttons, three per row, whose presses edit a private buffer. Each
 * press except 完成 records the buffer in values and shows one * per character in the field.
 */
package com.dallanex.quickpay.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 安全键盘: 数字不经系统输入法, 输入框只显示 *, 每次变化后的真实内容追加到 values (最后一项为当前值)。
 */
public class KeyboardHelper {
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "完成" };

	public void show(Context context, final EditText editText, final int maxLength, final List<String> values, String type) {
		final StringBuilder current = new StringBuilder();
		// Reopening continues from the last recorded value only when the field still shows
		// something; an empty field starts fresh.
		if (editText.length() > 0 && !values.isEmpty()) {
			current.append(values.get(values.size() - 1));
		}
		LinearLayout pad = new LinearLayout(context);
		pad.setOrientation(LinearLayout.VERTICAL);
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("cvn2".equals(type) ? "请输入安全码" : "请输入密码").setView(pad).create();
		LinearLayout row = null;
		for (int i = 0; i < KEYS.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				pad.addView(row);
			}
			final String key = KEYS[i];
			Button button = new Button(context);
			button.setText(key);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if ("完成".equals(key)) {
						dialog.dismiss();
						return;
					}
					if ("删除".equals(key)) {
						if (current.length() > 0) {
							current.deleteCharAt(current.length() - 1);
						}
					} else if (current.length() < maxLength) {
						current.append(key);
					}
					values.add(current.toString());
					editText.setText(current.toString().replaceAll(".", "*"));
				}
			});
			// Width 0 with weight 1 splits each row into equal thirds.
			row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		dialog.show();
	}
}
