/*
 * A compound input row: a left label, an edit field, and a delete icon and an info icon beside it.
 * The constructor first reads the styled XML attributes into fields. It then inflates the row
 * layout and applies those fields to the child views. Icon clicks go only to the listeners set
 * through setDelListener and setInfoListener. Focus changes on the edit field switch which icon
 * shows and hide the keyboard when focus leaves.
 */
package com.lormevio.lottery.recharge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

public class HintAndEditTextView extends LinearLayout {

    private Context context;
    private View rootView;
    private InputMethodManager inputMethodManager;
    private UnCopyEditText etInput;
    private ImageView ivDelete;
    private ImageView ivInfo;
    private TextView tvLeftView;

    /**
     * Holds the raw styleable enum value until init maps it to an InputType constant. inputAction
     * works the same way for EditorInfo IME actions.
     */
    private int inputType;
    private int inputAction;
    private String leftText;
    private String hintText;
    private Drawable deleteDw;
    private Drawable infoDw;
    private HintAndEditTextView.DelOnclicklistener delOnclicklistener;
    private HintAndEditTextView.InfoOnclicklistener infoOnclicklistener;

    public HintAndEditTextView(Context context) {
        this(context, null);
    }

    public HintAndEditTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintAndEditTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // init must run before initView, because initView applies leftText, hintText, the
        // drawables and the input type and action that init stores.
        init(context, attrs);
        // Inflating with this as the parent attaches the layout's children directly to this
        // LinearLayout. The returned view is this layout itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.hint_edit_view_item, this);
        initView(rootView);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // The attributes are read by position in the styleable array, so these indexes must match
        // the order of the attribute declarations.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HintAndEditTextView);
        leftText = typedArray.getString(0);
        hintText = typedArray.getString(1);
        deleteDw = typedArray.getDrawable(5);
        infoDw = typedArray.getDrawable(4);
        // A missing attribute defaults to 1, which the switch below maps to TYPE_CLASS_NUMBER for
        // input and IME_ACTION_DONE for the action. Any value outside 0 to 2 (or 0 to 1 for the
        // action) passes through the default branch unchanged.
        inputType = typedArray.getInt(2, 1);
        inputAction = typedArray.getInt(3, 1);
        // map the styleable enum values to the platform input type / IME action
        switch (inputType) {
            case 0:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case 1:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case 2:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            default:
                break;
        }
        switch (inputAction) {
            case 0:
                inputAction = EditorInfo.IME_ACTION_NEXT;
                break;
            case 1:
                inputAction = EditorInfo.IME_ACTION_DONE;
                break;
            default:
                break;
        }

        // The TypedArray must not be read after recycle, so every attribute is copied into a field
        // first.
        typedArray.recycle();
    }

    private void initView(View rootView) {

        etInput = (UnCopyEditText) rootView.findViewById(R.id.charge_phone);
        tvLeftView = (TextView) rootView.findViewById(R.id.charge_left);
        tvLeftView.setText(leftText);
        ivDelete = (ImageView) rootView.findViewById(R.id.charge_clear);
        ivInfo = (ImageView) rootView.findViewById(R.id.charge_info);
        etInput.setInputType(inputType);
        etInput.setImeOptions(inputAction);
        etInput.setHint(hintText);

        ivDelete.setBackgroundDrawable(deleteDw);
        ivInfo.setBackgroundDrawable(infoDw);

        ivInfo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivDelete.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Clicks are ignored until a listener is set. The icon itself never clears the text.
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != delOnclicklistener) {
                    delOnclicklistener.click();
                }
            }
        });

        ivInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != infoOnclicklistener) {
                    infoOnclicklistener.click();
                }
            }
        });

        // Each touch makes the cursor visible, takes focus and moves the cursor to the end of the
        // text. Returning false lets the EditText still handle the touch itself.
        etInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utility.setCursorVisible(etInput, true);
                etInput.requestFocus();
                etInput.setSelection(etInput.length());
                return false;
            }
        });

        etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss the keyboard is hidden and the delete icon is removed, but the
                // info icon keeps its current visibility.
                if (!hasFocus) {
                    hideSoftInputFromWindow();
                    Utility.setCursorVisible(etInput, false);
                    setDelVisiable(View.GONE);
                } else {
                    // Gaining focus shows exactly one icon. With the text "12", delete shows and
                    // info hides; with empty text, info shows and delete hides.
                    if (etInput.getText().length() > 0) {
                        setDelVisiable(View.VISIBLE);
                        setInfoVisiable(View.GONE);
                    } else {
                        setDelVisiable(View.GONE);
                        setInfoVisiable(View.VISIBLE);
                    }

                    etInput.setSelection(etInput.length());
                }
            }
        });
    }

    /**
     * Only the inner edit field loses focus; the LinearLayout's own clearFocus is not called. The
     * null check covers calls made before initView assigns etInput.
     */
    @Override
    public void clearFocus() {
        if (null != etInput) {
            etInput.clearFocus();
        }
    }

    private void hideSoftInputFromWindow() {

        // The InputMethodManager is fetched lazily on first use and then cached. The keyboard is
        // hidden only when the IME is active for this field.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager.isActive(etInput)) {
            inputMethodManager.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
        }
    }

    public void setTextWatcher(TextWatcher watcher) {
        if (null != watcher) {
            // Watchers are added, not replaced, so each call stacks another watcher. A null
            // watcher is ignored.
            etInput.addTextChangedListener(watcher);
        }
    }

    public void setDelVisiable(int visiable) {
        // Any value other than VISIBLE, including INVISIBLE, becomes GONE. setInfoVisiable below
        // follows the same rule.
        if (visiable == View.VISIBLE) {
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivDelete.setVisibility(View.GONE);
        }
    }

    public void setInfoVisiable(int visiable) {
        if (visiable == View.VISIBLE) {
            ivInfo.setVisibility(View.VISIBLE);
        } else {
            ivInfo.setVisibility(View.GONE);
        }
    }

    public UnCopyEditText getEditText() {
        return etInput;
    }

    public ImageView getInfoView() {
        return ivInfo;
    }

    public ImageView getDelView() {
        return ivDelete;
    }

    public String getEditContent() {

        // Returns null only when etInput was never assigned; otherwise it returns the current
        // text, possibly empty.
        return ((null != etInput) ? etInput.getText().toString() : null);
    }

    public void setDelListener(HintAndEditTextView.DelOnclicklistener delOnclicklistener) {
        this.delOnclicklistener = delOnclicklistener;
    }

    public void setInfoListener(HintAndEditTextView.InfoOnclicklistener infoOnclicklistener) {
        this.infoOnclicklistener = infoOnclicklistener;
    }


    public interface DelOnclicklistener {
        void click();
    }

    public interface InfoOnclicklistener {
        void click();
    }

}
