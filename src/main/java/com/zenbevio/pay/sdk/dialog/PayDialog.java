/*
 * Builds a dialog from one layout inflated in the constructor, with title, body and footer areas.
 * Buttons from createButton are only collected until arrangeButtons places them in the footer
 * between equal-weight spacers. setMessage adds a message view to the body, and onCreate attaches
 * the root view as the content.
 */
package com.zenbevio.pay.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.w500.paysdk.R;

import java.util.ArrayList;
import java.util.List;

public class PayDialog extends Dialog {

    private FrameLayout bodyLayout;
    private LinearLayout footerLayout;
    private View rootView;
    private TextView titleText;

    /**
     * Holds raw Button objects in creation order, which is also their order in the footer.
     */
    private final List buttons = new ArrayList();
    private final Context context;

    /**
     * 设置button params
     * 
     * @param width
     * @param height
     */
    public static LinearLayout.LayoutParams createLayoutParams(int width, int height) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                height);
        return params;
    }

    public PayDialog(Context context) {

        super(context, R.style.LLSDKDialog);
        this.context = context;
        initViews();

    }

    private void initViews() {

        // The layout is inflated with no parent, so the root's own layout params are dropped;
        // onCreate supplies a full-width, wrap-content size instead.
        rootView = LayoutInflater.from(context).inflate(
                R.layout.ll_pay_dialog, null);
        titleText = (TextView) rootView
                .findViewById(R.id.ll_pay_dialog_title_text);
        footerLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_pay_dialog_foot);
        bodyLayout = (FrameLayout) rootView.findViewById(R.id.ll_pay_dialog_body);

    }

    public Button createButton(View.OnClickListener l, int labelId, int resource,
    		LinearLayout.LayoutParams params) {

        Button b = new Button(context);
        b.setText(labelId);
        b.setOnClickListener(l);
        b.setBackgroundResource(resource);

        if (params != null) {
            b.setLayoutParams(params);
        }

        // The button is only recorded here; it does not appear until arrangeButtons adds it to the
        // footer.
        buttons.add(b);
        return b;
    }

    public PayDialog arrangeButtons() {

        // Call this once, after all buttons exist. A second call would add buttons that already
        // have a parent, which ViewGroup rejects with an exception.
        if (buttons != null && buttons.size() > 0) {
            footerLayout.setVisibility(View.VISIBLE);
            // 按钮之间及两端以等权重的空白隔开
            for (int cnt = 0; cnt < buttons.size(); cnt++) {
                if (cnt == 0) {
                    // For example, two buttons give spacer, button, spacer, button, spacer: three
                    // zero-size, weight-1 spacers share the free space equally.
                    addSpacer(footerLayout);
                }

                Button button = (Button) buttons.get(cnt);
                addButton(footerLayout, button);
                addSpacer(footerLayout);
            }

        }
        return this;
    }

    private void addButton(LinearLayout footer, Button button) {

        // A button created with null params gets wrap-content size here; otherwise it keeps its
        // own params.
        if (button.getLayoutParams() == null) {
            footer.addView(button, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            footer.addView(button);
        }
    }
    
    private void addSpacer(LinearLayout footer) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
		params.weight = 1.0f;
		footer.addView(new View(context), params);
    }

    public void setMessage(CharSequence message) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against bodyLayout without attaching gives the view layout params from the
        // body; each call adds another message view.
        View ll = inflater.inflate(R.layout.ll_pay_dialog_message, bodyLayout, false);
        TextView tv = (TextView) ll.findViewById(R.id.message);
        tv.setText(message);
        bodyLayout.addView(ll);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
