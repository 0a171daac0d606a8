/*
 * Shows a full-width bottom sheet over an activity, with an optional title, a list of text actions
 * or a custom view, and a cancel button. Setters return this so they can be chained before show().
 * show() dims the activity by animating its window alpha from 1.0 to 0.7 over 350 ms, and
 * dismiss() animates it back. Tapping an action dismisses the sheet first and then tells the
 * listener the action text and its position.
 */
package com.lormevio.lottery.user.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.Arrays;
import java.util.List;

public class CustomBottomPopupWindow extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "CustomBottomPopupWindow";
    /**
     * Supplies the inflater context, the window that gets dimmed and the decor view the popup is
     * anchored to.
     */
    private Activity activity;

    private TextView tvTitle;
    private View vDivider;
    private LinearLayout llContainer;
    private ListView mList;

    /**
     * The order matters: the view is inflated before the window is configured, and views are
     * looked up before any setter can touch them.
     */
    public CustomBottomPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        View contentView = inflaterContentView();
        initPopWindow(contentView);
        initContentView(contentView);
    }

    private View inflaterContentView() {
        // With no parent, the root's layout params are ignored; the window size set in
        // initPopWindow decides width and height.
        return LayoutInflater.from(activity).inflate(R.layout.layout_bottom_popupwindow, null, false);
    }

    private void initPopWindow(View contentView) {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.BottomUpStyle);
        //设置弹出窗体可点击
        setFocusable(true);
        setTouchable(true);
        // Focus plus outside touch lets the back key and taps outside close the popup, and those
        // paths go through the overridden dismiss().
        setOutsideTouchable(true);
        //设置背景
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Lets the popup resize for the soft keyboard rather than be covered by it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initContentView(View contentView) {
        tvTitle = (TextView) contentView.findViewById(R.id.bottom_pop_title);
        vDivider = contentView.findViewById(R.id.bottom_pop_title_divider);
        llContainer = (LinearLayout) contentView.findViewById(R.id.bottom_pop_container);
        mList = (ListView) contentView.findViewById(R.id.bottom_pop_list);
        Button btnCancle = (Button) contentView.findViewById(R.id.bottom_pop_cancle);
        btnCancle.setOnClickListener(this);
    }

    public CustomBottomPopupWindow setTitle(CharSequence title) {
        // A null or empty title leaves the title and divider as they are; this method never hides
        // a title that is already shown.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
            vDivider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomBottomPopupWindow setTitleColor(@ColorInt int color) {
        // Zero is treated as "no colour", so fully transparent black cannot be set through this
        // method.
        if (color != 0) {
            tvTitle.setTextColor(color);
        }
        return this;
    }

    public CustomBottomPopupWindow setListAction(@Nullable final OnActionItemClickListener listener, final CharSequence... actions) {
        // Null or empty varargs are ignored; otherwise they are wrapped as a list and passed to
        // the list overload.
        if (actions != null && actions.length > 0) {
            setListAction(listener, Arrays.asList(actions));
        }
        return this;
    }

    public CustomBottomPopupWindow setListAction(@Nullable final OnActionItemClickListener listener, final List<CharSequence> actionList) {
        // Calling again replaces both the adapter and the click handler; an empty or null list
        // leaves the current ones in place.
        if (actionList != null && actionList.size() > 0) {
            mList.setVisibility(View.VISIBLE);
            ActionAdapter adapter = new ActionAdapter(actionList);
            mList.setAdapter(adapter);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The sheet closes before the listener runs, so the listener can open another
                    // popup without this one still showing.
                    dismiss();
                    if (listener != null) {
                        listener.onActionItemClickListener(actionList.get(position), position);
                    }
                }
            });
        }
        return this;
    }

    public CustomBottomPopupWindow setCustomView(View customView) {
        if (customView != null) {
            // Only one custom view is kept; a new one replaces the previous one.
            llContainer.removeAllViews();
            llContainer.addView(customView);
        }
        return this;
    }

    public void show() {
        updateWindowAlpha(1.0f, 0.7f);
        // Needs the activity's decor view to be attached to a window, so it works only once the
        // activity window exists.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        updateWindowAlpha(0.7f, 1.0f);
        super.dismiss();
    }

    /**
     * Each call starts a fresh animator. If show and dismiss are called in quick succession, two
     * animators run at once and each frame takes the last value written.
     */
    private void updateWindowAlpha(float from, float to) {
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(from, to);
        alphaAnim.setDuration(350);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setWindowAlpha(alpha);
            }
        });
        alphaAnim.start();
    }

    private void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The alpha applies to the whole activity window. FLAG_DIM_BEHIND is added on every frame
        // and is not cleared here.
        params.alpha = alpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button registers this listener.
        switch (view.getId()) {
            case R.id.bottom_pop_cancle:
                dismiss();
                break;
        }
    }

    /**
     * Renders each action as one TextView row, reusing recycled rows through a tag-held holder.
     */
    static class ActionAdapter extends BaseAdapter {
        private List<CharSequence> list;

        public ActionAdapter(List<CharSequence> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list yields no rows instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already has its holder in the tag, so inflation and the view lookup
            // happen only for new rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_bottom_pop, parent, false);
                holder.actionText = (TextView) convertView.findViewById(R.id.bottom_pop_item_action);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CharSequence title = list.get(position);
            holder.actionText.setText(title);
            return convertView;
        }

        static class ViewHolder {
            TextView actionText;
        }
    }

    /**
     * Receives the tapped action's text and its index in the list given to setListAction.
     */
    public interface OnActionItemClickListener {
        void onActionItemClickListener(CharSequence action, int position);
    }
}
