/*
 * Steps a TextSwitcher through a supplied array of texts, one entry per changeText call, wrapping
 * back to the start.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

public class LotteryTextSwitcher extends TextSwitcher{
    
    /**
     * Must be set before changeText is called, or the first call falls into the reset path.
     */
    private CharSequence[] contents;
    private int index = 0;

    public LotteryTextSwitcher(Context context) {
        super(context);
    }

    public LotteryTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharSequence[] getContents() {
        return contents;
    }

    public void setContents(CharSequence[] contents) {
        this.contents = contents;
    }
    
    public void changeText(){
        try{
            // With three entries, successive calls show entries 0, 1, 2, 0 and so on. A null or
            // empty array, or an index that has wrapped past Integer.MAX_VALUE to a negative
            // value, lands in the catch block. That block resets the index and replaces a missing
            // or empty array with one holding a single null entry.
            setText(contents[(index++) % contents.length]);
        }catch(Exception e){
            index = 0;
            if(contents == null || contents.length == 0){
                contents = new CharSequence[1];
            }
        }
    }
    
    /**
     * Sets the child on screen directly with no in or out animation; the other child keeps its old
     * text.
     */
    public void setTextWithountAnim(CharSequence text){
        View view = getCurrentView();
        if(view instanceof TextView){
            ((TextView)view).setText(text);
        }
    }
}
