/*
 * Limits a text to a number of lines by trimming it itself instead of through the platform's
 * ellipsize, appending "..." plus a postfix string, and puts tags with coloured rounded
 * backgrounds before the text. setOriginalText resets the flags and adds the tag prefix. onMeasure
 * then trims and measures again until the layout fits or the text is one character or shorter, and
 * finally applies the tag and link spans once. The last five characters of a trimmed text become a
 * blue clickable area that calls the OnMoreClickListener. Tags and colours must be set before
 * setOriginalText for the prefix to appear.
 */
package com.lormevio.lottery.match.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.lottery.R;

public class CustomEllipsizeTextView extends AppCompatTextView {
    private static final String TAG = "CustomEllipsizeTextView";
    private static final int MAX_LINE = 5;

    private static final String ELLIPSIZE_STRING = "...";

    private CharSequence originalText;

    /**
     * postfix follows the "..." on a trimmed text; colors holds one colour string per tag, parsed
     * with Color.parseColor.
     */
    private String postfix, colors[];
    private int maxLines;

    private OnMoreClickListener onMoreClickListener;

    private String[]tags;
    /**
     * Set once the spans are applied so later measure passes do not redo them; setOriginalText
     * clears it.
     */
    private boolean postfixAdded;

    /**
     * isFixed marks that onMeasure trimmed the text, which enables the clickable tail; when
     * isNeedFixed is false, no trimming takes place.
     */
    private boolean isFixed;
    private boolean isNeedFixed;

    public CustomEllipsizeTextView(Context context) {
        this(context, null);
    }

    public CustomEllipsizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxLines = MAX_LINE;
        isNeedFixed = true;
        isFixed = false;
        // Turns off the platform's ellipsis so that onMeasure sees the full layout's line count
        // for its own trimming.
        setEllipsize(null);

        // Use a TypedArray to get your custom attributes
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, // The attribute set
                R.styleable.CustomEllipsizeTextView,// Your declared styleable tag
                0, 0 // Your custom defStyle values
        );
        try {
            // Without the postfix attribute (index 1) the postfix is empty.
            int postfixId = typedArray.getResourceId(1, 0);
            postfix = postfixId != 0 ? context.getString(postfixId) : "";
            // Attribute index 0 overrides the line limit, which defaults to MAX_LINE (5).
            maxLines = typedArray.getInt(0, MAX_LINE);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type){
        super.setText(text,type);
    }


    public void setOriginalText(CharSequence text) {
        postfixAdded = false;
        isFixed = false;
        // Each tag becomes " tag " plus a space; with no tags, the text is set unchanged.
        // setCustomText assumes this same layout when it places the tag spans.
        setText(!buildText().equals("") ? buildText() + text : text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (TextUtils.isEmpty(getText())) {
            return;
        }

        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        final int linesCount = layout.getLineCount();
        // Trimming happens only while the layout has more lines than allowed; each pass sets the
        // shorter text and calls measure, which re-enters this method until the text fits.
        if (linesCount > maxLines && isNeedFixed) {
            isFixed = true;
            String postfix = ELLIPSIZE_STRING + this.postfix;
            originalText = getText();
            if (TextUtils.isEmpty(originalText) || originalText.length() <= 1) {
                return;
            }

            // For up to 5 extra lines, the square of the overflow plus the suffix length is cut: 3
            // extra lines with a 2-character postfix remove 9 + 5 = 14 characters. Beyond 5, the
            // fraction overLines / linesCount is kept, minus the suffix: 12 lines, a limit of 5
            // and 600 characters keep 7 * 600 / 12 - 5 = 345.
            int overLines = linesCount - maxLines;
            if (overLines > 5) {
                originalText = originalText.subSequence(0, overLines * originalText.length() / linesCount - postfix.length());
            } else {
                int pow = (int) Math.pow(overLines, 2);
                originalText = originalText.subSequence(0, originalText.length() - pow - postfix.length());
            }
            setText(originalText + postfix);
            measure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Reached once the text fits or trimming is off; the spans are rebuilt from the plain
        // string form of the text.
        if(!postfixAdded){
            postfixAdded = true;
            setText(setCustomText(getText() + ""));
        }
    }

    private String buildText(){
        StringBuilder stringBuilder = new StringBuilder();
        if(tags == null){
            return "";
        }
        for(String tag : tags){
            stringBuilder.append( " " + tag + " ");
            stringBuilder.append( " ");
        }
        return stringBuilder.toString();
    }

    //标签背景
    private SpannableStringBuilder setCustomText(String text){
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        SpannableStringBuilder tmp = new SpannableStringBuilder() ;
        if(tags != null) {
            // tmp mirrors the tag prefix, so each span covers " tag " at the offset
            // setOriginalText produced; colors[i] must exist for every tag.
            for (int i = 0; i < tags.length; i++) {
                String tag = " "+ tags[i] + " ";
                tmp.append(tag);
                spannableString.setSpan(new RoundBackgroundSpan(Color.parseColor(colors[i]), Color.parseColor("#ffffff"), getContext()), tmp.length() - tag.length(), tmp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tmp.append(" ");
            }
        }
        // 文本被截断时，末尾 5 个字符可点击并高亮
        if((text.length() > 6) && isFixed){
            spannableString.setSpan(new ClickableSpan(){
                @Override
                public void onClick(View widget) {
                    if(onMoreClickListener != null){
                        onMoreClickListener.onClick();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds){
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, text.length() - 5, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            setMovementMethod(LinkMovementMethod.getInstance());
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#329DFF")), text.length() - 5, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public void setOnMoreClickListener(OnMoreClickListener callback){
        onMoreClickListener = callback;
    }

    public void setTags(String[] tags){
        this.tags = tags;
    }

    public void setColors(String[] colors){
        this.colors = colors;
    }

    public void setNeedFixed(boolean isNeed){
        isNeedFixed = isNeed;
    }

    public boolean isNeedFixed(){
        return isNeedFixed;
    }
    public interface OnMoreClickListener{
        void onClick();
    }

}
