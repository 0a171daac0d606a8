/*
 * Shows saved user-name records in a full-width popup, where the user can pick a name or delete
 * one. The constructor inflates the layout, applies window flags, finds the list and fills it from
 * UserNameRecordControl. Row clicks and the per-row clear button report to an
 * OnUserNameOperationListener. filterRecords searches the records field by prefix, and setRecords
 * swaps only what the adapter shows, such as a filtered result.
 */
package com.lormevio.lottery.user.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.lottery.R;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class UserNameSelectPopupwindow extends PopupWindow {

    private UserNameRecordControl recordControl;
    /**
     * Full list that filterRecords searches; the constructor and refreshRecords also hand this
     * list to the adapter.
     */
    private List<UserNameRecord> records;
    private ListView listView;
    private UserNameRecordAdapter adapter;
    private OnUserNameOperationListener listener;
    private Activity activity;

    /**
     * bindViews must run before initRecords, which sets the adapter on listView.
     */
    public UserNameSelectPopupwindow(Activity contect) {
        super(contect);
        this.activity = contect;
        View contentView = createContentView();
        applyWindowSettings(contentView);
        bindViews(contentView);
        initRecords();
    }

    private View createContentView() {
        return LayoutInflater.from(activity).inflate(R.layout.layout_username_popupwindow, null, false);
    }

    private void applyWindowSettings(View contentView) {
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup leaves focus with the window behind it. The outside-touch
        // flag and the background drawable let touches outside reach the popup.
        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setInputMethodMode(android.widget.PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void bindViews(View v) {
        listView = ((ListView) v.findViewById(R.id.username_list));
    }

    private void initRecords() {
        records = new ArrayList<UserNameRecord>();
        recordControl = UserNameRecordControl.getInstance(activity);
        // Copies the returned records into a fresh list that the adapter then holds by reference.
        records.addAll(recordControl.buildPushMsgRecordSql());
        adapter = new UserNameRecordAdapter(records);
        listView.setAdapter(adapter);
    }

    public boolean isListEmpty() {
        // True before the adapter exists or when it has no rows.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * Does nothing if the adapter was never created.
     */
    public void refreshRecords() {
        if (adapter != null) {
            // records and the adapter share the fresh list, so filterRecords searches the same
            // entries the popup shows.
            records = new ArrayList<UserNameRecord>();
            records.addAll(recordControl.buildPushMsgRecordSql());
            adapter.resetData(records);
        }
    }

    public void setOnUserNameOperationListener(OnUserNameOperationListener l) {
        listener = l;
    }

    /**
     * Case-sensitive String.startsWith against the list last loaded, not whatever setRecords put
     * on screen. An empty s matches every record.
     */
    public ArrayList<UserNameRecord> filterRecords(String s) {
        ArrayList<UserNameRecord> results = new ArrayList<>();
        for (UserNameRecord record : records) {
            if (record.getUserName().startsWith(s)) {
                results.add(record);
            }
        }
        return results;
    }

    /**
     * Leaves records untouched, so later filterRecords calls still search the full loaded list.
     */
    public void setRecords(List<UserNameRecord> records) {
        adapter.resetData(records);
    }

    /**
     * Inner class so its row handlers can reach recordControl, listener and the popup's dismiss.
     */
    class UserNameRecordAdapter extends BaseAdapter {
        private List<UserNameRecord> mDatas;

        public UserNameRecordAdapter(List<UserNameRecord> attentionDatas) {
            mDatas = attentionDatas;
        }

        /**
         * Keeps the caller's list rather than a copy; later removals in the clear handler change
         * that list.
         */
        public void resetData(List<UserNameRecord> attentionDatas) {
            this.mDatas = attentionDatas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public UserNameRecord getItem(int position) {
            return mDatas == null ? null : mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles rows through a ViewHolder stored in the view's tag, inflating only when no
            // view is passed in.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_usernamelist_layout, parent, false);

                holder.title = (TextView) convertView.findViewById(R.id.username);
                holder.clearButton = (ImageView) convertView.findViewById(R.id.clear);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserNameRecord record = mDatas.get(position);
            if (record != null) {
                holder.title.setText(record.getUserName());

                // Listeners are reassigned on every bind because a recycled row may last have
                // shown a different record.
                holder.clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is removed only if the database delete reports success. The
                        // empty check and onDelete still run either way.
                        if (recordControl.deleteRecord(record.getRowId())) {
                            mDatas.remove(record);
                            notifyDataSetChanged();
                        }
                        // Closes the popup once the last shown row is gone.
                        if (mDatas.size() == 0) dismiss();
                        if (listener != null) listener.onDelete(record);
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onSelect(record);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            ImageView clearButton;
        }
    }

    public interface OnUserNameOperationListener {

        void onSelect(UserNameRecord record);

        void onDelete(UserNameRecord record);
    }

    /**
     * No-op implementation, so callers can override just the callback they need.
     */
    public static class OnUserNameOperationAdapter implements OnUserNameOperationListener {

        @Override
        public void onSelect(UserNameRecord record) {

        }

        @Override
        public void onDelete(UserNameRecord record) {

        }
    }
}
