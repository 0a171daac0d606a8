/*
 * Groups a TextView's digits into blocks of four separated by spaces and keeps the cursor in
 * place. beforeTextChanged records the old length and space count and clears the buffer.
 * onTextChanged copies the new text into the buffer and decides whether to format.
 * afterTextChanged rebuilds the text, caps the digits at the max_cardnum resource and sets it
 * back.
 */
package com.lormevio.lottery.recharge.widget;

import android.content.res.Resources;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

public class CardNumberWatcher implements TextWatcher {

    private TextView textView;
    int oldLength = 0;
    int newLength = 0;
    boolean needsFormat = false;
    int cursorPos = 0;
    private char[] chars;
    private StringBuffer buffer = new StringBuffer();
    private final Resources resources;

    public CardNumberWatcher(TextView t) {
        textView = t;
        resources = textView.getResources();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        newLength = charSequence.length();
        buffer.append(charSequence.toString());
        // If needsFormat is already true here, this call comes from the watcher's own setText, so
        // the flag is cleared and the nested afterTextChanged does nothing.
        if ((newLength != oldLength) && (newLength > 3) && (!needsFormat)) {
            needsFormat = true;
        } else {
            needsFormat = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                  int after) {
        oldLength = charSequence.length();
        if (buffer.length() > 0) {
            buffer.delete(0, buffer.length());
        }

        // Spaces in the old text, later compared with the spaces inserted so the cursor can skip
        // the new ones.
        spaceCount = 0;
        for (int j = 0; j < charSequence.length(); j++) {
            if (charSequence.charAt(j) == ' ') {
                spaceCount++;
            }
        }

    }

    int spaceCount = 0;

    @Override
    public void afterTextChanged(Editable editable) {
        if (needsFormat) {
            cursorPos = textView.getSelectionEnd();
            for (int i = 0; i < buffer.length(); ) {
                if (buffer.charAt(i) == ' ')
                    buffer.deleteCharAt(i);
                else
                    i++;
            }

            // Insert a space before every fifth position to group digits by four
            int count = 0;
            for (int i = 0; i < buffer.length(); i++) {
                int j = i + 1;
                // Inserting at each index i where i+1 is a multiple of five puts spaces at 4, 9,
                // 14, so 123456789 becomes 1234 5678 9.
                if (j % 5 == 0) {
                    buffer.insert(i, ' ');
                    count++;
                }
            }

            // Typing a fifth digit after 1234 leaves the cursor at 5 with one new space, so it
            // moves to 6, just after 1234 5.
            if (count > spaceCount) {
                cursorPos = cursorPos + (count - spaceCount);
            }

            chars = new char[buffer.length()];
            buffer.getChars(0, buffer.length(), chars, 0);

            String formatted = buffer.toString();
            int maxCardNum = resources.getInteger(R.integer.max_cardnum);
            if (formatted.replace(" ", "").length() > maxCardNum) {
                // Keeps the first max_cardnum digits with their grouping spaces.
                formatted = Utility.cutToDigits(formatted, maxCardNum);
            }

            // The cursor is clamped because truncation can leave the text shorter than the shifted
            // position.
            if (cursorPos > formatted.length()) {
                cursorPos = formatted.length();
            } else if (cursorPos < 0) {
                cursorPos = 0;
            }

            textView.setText(formatted);
            // Only an editable view has a selection to restore.
            if (textView instanceof EditText) {
                Selection.setSelection((Editable) textView.getText(), cursorPos);
            }
            needsFormat = false;
        }
    }
}
