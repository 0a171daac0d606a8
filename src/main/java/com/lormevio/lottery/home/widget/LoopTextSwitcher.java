/*
 * Shows one string at a time from an array of texts, with animated switching and wrap-around when
 * stepping forward or backward. The constructor reads styled attributes and uses them to build the
 * TextViews that the factory supplies, then sets the in and out animations. currentPos is shared
 * by the stepping methods, updateDisplay and the click listener on each TextView, so a click
 * reports the index of the array text last shown. next and previous can be driven by hand or on a
 * timer by Switcher.
 */
package com.lormevio.lottery.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.lormevio.lottery.R;

public class LoopTextSwitcher extends TextSwitcher {

    private static final String TAG = "LoopTextSwitcher";
    /**
     * Empty by default, so next, previous and updateDisplay do nothing until setTextArray supplies
     * a non-empty array.
     */
    private String[] mTexts = {};
    /**
     * Index into mTexts of the shown text. next, previous and setCurrentPosition keep it within 0
     * to length minus 1.
     */
    private int currentPos;
    private Context mContext;
    private OnItemClickListener mItemClickListener;

    public LoopTextSwitcher(Context context) {
        this(context, null);
    }

    public LoopTextSwitcher(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Positions in ATTRS fix the indices read below: 0 singleLine, 1 textColor, 2 textSize, 3
        // gravity, 4 inAnimation, 5 outAnimation.
        final TypedArray type = context.obtainStyledAttributes(attrs,
                ATTRS);
        final boolean singleLine = type.getBoolean(0, false);
        final int textColor = type.getColor(1, Color.BLACK);
        // Read in pixels with a 20 px default, and later applied with COMPLEX_UNIT_PX, so the
        // value is not scaled a second time.
        final float textSize = type.getDimensionPixelSize(2, 20);
        final int gravity = type.getInt(3, 0);

        // Without these attributes, the upward translate animations are used.
        final int inAnim = type.getResourceId(4, R.anim.translate_up_in);
        final int outAnim = type.getResourceId(5, R.anim.translate_up_out);

        // gravity 属性：1 居中，2 靠右，其余靠左
        boolean left = (gravity & 0) == 0;
        // Center is tested first, so any value with bit 0 set is centred. A value of 2 gives 2 & 3
        // == 2 and is aligned right.
        boolean center = (gravity & 1) == 1;
        boolean right = (gravity & 3) == 2;

        int textGravity = 0;
        if (center)textGravity = Gravity.CENTER;
        else if (right)textGravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        else if (left)textGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        // Every attribute value has been read before this, because the TypedArray may not be used
        // after recycle.
        type.recycle();

        // Copied into a final local so the anonymous factory below can capture it.
        final int gravity1 = textGravity;
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                return getTextView(gravity1,textSize,textColor,singleLine);
            }
        });
        setAnim(inAnim, outAnim);
    }

    @Override
    public void setFactory(ViewFactory factory) {
        // Makes and adds two views, because a TextSwitcher alternates between two children: one
        // animates out while the other animates in. super.setFactory is not called.
        obtainView(factory);
        obtainView(factory);
    }

    private View obtainView(ViewFactory mFactory) {
        final View in = mFactory.makeView();
        // Keeps any layout params the factory set; otherwise the view fills the switcher.
        LayoutParams parms = (LayoutParams) in.getLayoutParams();
        if (parms == null) {
            parms = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }
        super.addView(in, parms);
        return in;
    }

    @NonNull
    private TextView getTextView(final int gravity1, final float textSize, final int textColor, boolean singleLine) {
        TextView tv = new TextView(mContext);
        tv.setGravity(gravity1);
        tv.setSingleLine(singleLine);
        if (singleLine)tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setTextColor(textColor);
        // Both views share this behaviour. They read currentPos at click time, so overrideText
        // does not change the index that is reported.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(currentPos);
                }
            }
        });
        return tv;
    }

    /**
     * Order must match the indices used with getBoolean, getColor, getDimensionPixelSize, getInt
     * and getResourceId in the constructor.
     */
    private static final int[] ATTRS = new int[]{
            R.attr.textSwitcher_singleLine,
            R.attr.textSwitcher_textColor, R.attr.textSwitcher_textSize,
            R.attr.textSwitcher_gravity, android.R.attr.inAnimation,
            android.R.attr.outAnimation};

    public void setAnim(int inAnimId, int outAnimId) {
        setAnim(AnimationUtils.loadAnimation(mContext, inAnimId),
                AnimationUtils.loadAnimation(mContext, outAnimId));
    }

    public void setAnim(Animation in, Animation out) {
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextArray(String[] texts) {
        // An empty array is ignored: the old texts and position stay, and the current text is set
        // again. A non-empty array restarts at index 0.
        if (texts.length > 0) {
            this.mTexts = texts;
            currentPos = 0;
        }
        updateDisplay();
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions are ignored without changing the display.
        if (position < 0 || position >= mTexts.length){
            return;
        }
        currentPos = position;
        updateDisplay();
    }

    public void overrideText(String text) {
        // Shows arbitrary text without touching mTexts or currentPos, so the next step resumes
        // from the stored index.
        setText(text);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void next() {
        if (mTexts.length > 0) {
            // Wraps forward. For example, with 3 texts, position 2 goes to 0.
            if (currentPos < mTexts.length - 1) {
                currentPos++;
            } else {
                currentPos = 0;
            }
            updateDisplay();
        }
    }

    public void previous(){
        if (mTexts.length > 0) {
            if (currentPos > 0) {
                currentPos --;
            } else {
                // Wraps backward. For example, with 3 texts, position 0 goes to 2.
                currentPos = mTexts.length - 1;
            }
            updateDisplay();
        }
    }

    /**
     * @return The numbers of the texts to switch
     */
    public int getSwitcherCount() {
        return mTexts.length;
    }

    private void updateDisplay() {
        if (mTexts.length == 0) {
            return;
        }
        // setText puts the string on the hidden child and swaps it in, running the in and out
        // animations.
        setText(mTexts[currentPos]);
    }
}
