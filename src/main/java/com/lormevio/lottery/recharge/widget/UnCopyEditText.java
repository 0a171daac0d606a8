/*
 * Edit text that, after setNullMenuEdit is called, blocks its context menu, menu actions,
 * suggestions and text selection, and otherwise behaves like AppCompatEditText.
 */
package com.lormevio.lottery.recharge.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.ContextMenu;

public class UnCopyEditText extends AppCompatEditText{

    private boolean isNullMenuEdit;

    public UnCopyEditText(Context context) {
        super(context);
    }

    public UnCopyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The change is one-way: nothing clears the flag, so the restrictions last for the view's
     * life.
     */
    public void setNullMenuEdit() {
        this.isNullMenuEdit = true;
        setCustomSelectionActionModeCallback(new NullActionModeCallback());
        setLongClickable(false);
        setTextIsSelectable(false);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        if (!this.isNullMenuEdit) {
            super.onCreateContextMenu(menu);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Reports any menu item id as handled without passing it to the superclass.
        if (isNullMenuEdit) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean isSuggestionsEnabled() {
        if (isNullMenuEdit) {
            return false;
        }
        return super.isSuggestionsEnabled();
    }

    /**
     * These package-private checks, like the five below, return the inverse of the flag.
     */
    boolean canPaste() {
        return !isNullMenuEdit;
    }

    boolean canCut() {
        return !isNullMenuEdit;
    }

    boolean canCopy() {
        return !isNullMenuEdit;
    }

    boolean canSelectAllText() {
        return !isNullMenuEdit;
    }

    boolean canSelectText() {
        return !isNullMenuEdit;
    }

    boolean textCanBeSelected() {
        return !isNullMenuEdit;
    }

}
