/*
 * Collects a top-up card's carrier type, an amount from a fixed list, a card number and a
 * password, then passes them to ChongzhiBeSureActivity. init wires up the views. changeType and
 * MJineAdapter keep the selection state in mChongZhiType and the adapter's selectedItem, and
 * onClick reads both when the confirm button is tapped. Two text watchers regroup both input
 * fields into blocks of four separated by spaces as the user types. A broadcast receiver is
 * registered in init and unregistered in onDestroy, so other screens can close this one.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.ui.InnerGridView;
import com.lormevio.utils.Logger2;

public class MobileChongZhiKaActivity extends BaseActivity implements View.OnClickListener {

    private static final boolean DEBUG = false;
    private static final String TAG = "MobileChongZhiKaActivity";
    /**
     * Amounts offered in the grid, displayed with the "元" suffix. The adapter's selected position
     * indexes this array, and onClick sends the chosen value as a string.
     */
    private final int[] mChongzhiJine = {10, 20, 30, 50, 100, 300, 500};
    private TextView mYidong, mLiantong;
    /**
     * Stays -1 until a carrier view is tapped; onClick refuses to continue unless it is 0 or 1.
     */
    private int mChongZhiType = -1; // 充值卡类型 0:移动卡 1:联通卡
    private MJineAdapter mJineAdapter;
    private String mChargeTitle;
    private RechargeWay rechargeWay;
    EditText mNum, mMima;

    /**
     * Created with the activity so onDestroy unregisters the same instance that init registered.
     */
    private CloseReceiver mCloaseReceiver = new CloseReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
        setContentView(R.layout.activity_mobilechongzhi);

        // Keeps the keyboard hidden on entry and resizes the layout, rather than covering it, when
        // the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        init();
    }

    /**
     * Styles both carrier views from one index, so selecting one always unstyles the other. Any
     * index other than 0 or 1 leaves both unselected.
     */
    private void changeType(int typeIndex) {
        mChongZhiType = typeIndex;
        int color = getResources().getColor(R.color.fb_color_text_item);

        boolean selectedMobile = typeIndex == 0;
        boolean selectedUnicom = typeIndex == 1;

        if (selectedMobile) {
            mYidong.setTextColor(Color.WHITE);
            mYidong.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
            mYidong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yidong_pre, 0, 0, 0);
        } else {
            mYidong.setTextColor(color);
            mYidong.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
            mYidong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yidong_nor, 0, 0, 0);
        }
        if (selectedUnicom) {
            mLiantong.setTextColor(Color.WHITE);
            mLiantong.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
            mLiantong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liantong_pre, 0, 0, 0);
        } else {
            mLiantong.setTextColor(color);
            mLiantong.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
            mLiantong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liantong_nor, 0, 0, 0);
        }
    }

    private void init() {
        TextView title = (TextView) findViewById(R.id.label_center);
        mChargeTitle = getIntent().getStringExtra("?froms=app&pkg=");
        rechargeWay = (RechargeWay) getIntent().getParcelableExtra("recharge_way_info");
        // An absent or empty extra falls back to the default title.
        if (TextUtils.isEmpty(mChargeTitle)) {
            title.setText("手机卡充值");
        } else {
            title.setText(mChargeTitle);
        }
        // Tapping the title closes the screen; see onClick.
        title.setOnClickListener(this);

        mNum = (EditText) findViewById(R.id.kahao);
        mMima = (EditText) findViewById(R.id.mima);
        mYidong = (TextView) findViewById(R.id.chongzhi_type_yidong);
        mLiantong = (TextView) findViewById(R.id.chongzhi_type_liantong);

        mYidong.setOnClickListener(this);
        mLiantong.setOnClickListener(this);

        final View kahaoDivider = findViewById(R.id.phone_num_input_divider_kahao);
        final View mimaDivider = findViewById(R.id.phone_num_input_divider_mima);
        // Starts with neither carrier styled as selected, matching mChongZhiType's initial -1.
        changeType(-1);

        InnerGridView jineGrid = (InnerGridView) findViewById(R.id.chongzhika_jine);
        mJineAdapter = new MJineAdapter();
        jineGrid.setAdapter(mJineAdapter);
        jineGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stores the position and redraws the grid so only that cell is
                // highlighted.
                mJineAdapter.setSelectedItem(position);
            }
        });

        Button queding = (Button) findViewById(R.id.queding);
        queding.setOnClickListener(this);

        final View kahaoClear = findViewById(R.id.kahao_clear);
        final View mimaClear = findViewById(R.id.mima_clear);

        kahaoClear.setOnClickListener(this);
        mimaClear.setOnClickListener(this);

        mNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int id = hasFocus ?
                        R.drawable.edit_bottom_line_focus :
                        R.drawable.edit_bottom_line_normal;
                kahaoDivider.setBackgroundResource(id);
            }
        });

        // Groups the card number into blocks of four as the user types. beforeTextChanged records
        // the old length and space count, onTextChanged copies the whole new text, and
        // afterTextChanged rebuilds the text and writes it back.
        mNum.addTextChangedListener(new TextWatcher() {

            int previousLength = 0;
            int currentLength = 0;
            // Toggled rather than simply set. The setText inside afterTextChanged fires these
            // callbacks again, which flips the flag back to false, so the nested pass does not
            // reformat.
            boolean needsFormat = false;
            int cursorPos = 0;
            private StringBuffer text = new StringBuffer();
            private char chars[];
            int spaceCount = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
                // text was emptied in beforeTextChanged, so after this append it holds exactly the
                // new full text.
                text.append(s.toString());
                // Formatting is only requested when the length changed and exceeds 3; shorter text
                // never needs a separator.
                if (currentLength != previousLength && currentLength > 3) {
                    if (!needsFormat) {
                        needsFormat = true;
                    } else {
                        needsFormat = false;
                    }
                } else {
                    needsFormat = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
                if (text.length() > 0)
                    text.delete(0, text.length());
                // Spaces in the old text, later compared with the spaces re-inserted to decide how
                // far the cursor moves.
                spaceCount = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' '){
                        spaceCount++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (needsFormat) {
                    cursorPos = mNum.getSelectionEnd();
                    // Strips every space first, so separators are always recomputed from the raw
                    // characters, whatever was inserted or deleted.
                    for (int i = 0; i < text.length(); ) {
                        if (text.charAt(i) == ' ')
                            text.deleteCharAt(i);
                        else
                            i++;
                    }
                    int insertCount = 0;
                    // Each insert lengthens the buffer, so indexes 4, 9, 14, 19 and 24 fall right
                    // after every group of four already placed, giving at most five separators;
                    // the loop rereads the length on each pass. Example: "12345" becomes "1234 5"
                    // with insertCount 1.
                    for (int i = 0; i < text.length(); i++) {
                        if ( i == 4 || i == 9 || i == 14 || i == 19|| i == 24 ) {
                            text.insert(i, ' ');
                            insertCount++;
                        }
                    }

                    // Moves the cursor past newly added separators. Typing a fifth character after
                    // "1234" gives spaceCount 0 and insertCount 1, so cursor 5 becomes 6 in "1234
                    // 5".
                    if( insertCount > spaceCount ){
                        cursorPos += insertCount - spaceCount;
                    }

                    chars = new char[text.length()];
                    text.getChars(0, text.length(), chars, 0);
                    String txt = text.toString();
                    // Clamps the cursor to the rebuilt text. Deleting the last character of "1234
                    // 5" leaves "1234 " with the cursor at 5. Stripping gives "1234", no space is
                    // re-inserted, and the cursor is clamped to 4.
                    if (cursorPos > txt.length()) {
                        cursorPos = txt.length();
                    } else if (cursorPos < 0) {
                        cursorPos = 0;
                    }
                    // Re-enters this watcher synchronously; needsFormat's toggle stops that nested
                    // pass from formatting again.
                    mNum.setText(txt);
                    Selection.setSelection(mNum.getText(), cursorPos);

                    needsFormat = false;
                }

                // The clear button is shown only while the field has content.
                if( s.length() == 0 ){
                    kahaoClear.setVisibility(View.GONE);
                }else{
                    kahaoClear.setVisibility(View.VISIBLE);
                }
            }
        });

        mMima.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int id = hasFocus ?
                        R.drawable.edit_bottom_line_focus :
                        R.drawable.edit_bottom_line_normal;
                mimaDivider.setBackgroundResource(id);
            }
        });

        // Same grouping and cursor logic as the card-number watcher, applied to the password field
        // and its own clear button.
        mMima.addTextChangedListener(new TextWatcher() {

            int previousLength = 0;
            int currentLength = 0;
            boolean needsFormat = false;
            int cursorPos = 0;
            private StringBuffer text = new StringBuffer();
            private char chars[];
            int spaceCount = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
                text.append(s.toString());
                if (currentLength != previousLength && currentLength > 3) {
                    if (!needsFormat) {
                        needsFormat = true;
                    } else {
                        needsFormat = false;
                    }
                } else {
                    needsFormat = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
                if (text.length() > 0)
                    text.delete(0, text.length());
                spaceCount = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' '){
                        spaceCount++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (needsFormat) {
                    cursorPos = mMima.getSelectionEnd();
                    for (int i = 0; i < text.length(); ) {
                        if (text.charAt(i) == ' ')
                            text.deleteCharAt(i);
                        else
                            i++;
                    }
                    int insertCount = 0;
                    for (int i = 0; i < text.length(); i++) {
                        if ( i == 4 || i == 9 || i == 14 || i == 19 || i == 24 ) {
                            text.insert(i, ' ');
                            insertCount++;
                        }
                    }

                    if( insertCount > spaceCount ){
                        cursorPos += insertCount - spaceCount;
                    }

                    chars = new char[text.length()];
                    text.getChars(0, text.length(), chars, 0);
                    String txt = text.toString();
                    if (cursorPos > txt.length()) {
                        cursorPos = txt.length();
                    } else if (cursorPos < 0) {
                        cursorPos = 0;
                    }
                    mMima.setText(txt);
                    Selection.setSelection(mMima.getText(), cursorPos);

                    needsFormat = false;
                }

                if( s.length() == 0 ){
                    mimaClear.setVisibility(View.GONE);
                }else{
                    mimaClear.setVisibility(View.VISIBLE);
                }
            }
        });

        //注册关闭自己的广播
        IntentFilter filter = new IntentFilter();
        // Another screen can finish this one by broadcasting this action.
        filter.addAction("com.lormevio.lottery.closeactivity");
        registerReceiver(mCloaseReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws; the exception is logged instead
        // of breaking teardown.
        try {
            if (mCloaseReceiver != null)
                unregisterReceiver(mCloaseReceiver);
        } catch (Exception e) {
            Logger2.debug(TAG, e.toString());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.chongzhi_type_yidong:
                changeType(0);
                break;
            case R.id.chongzhi_type_liantong:
                changeType(1);
                break;
            case R.id.kahao_clear:
                mNum.setText("");
                break;
            case R.id.mima_clear:
                mMima.setText("");
                break;
            case R.id.queding: {
                // Both values include the spaces the watchers inserted.
                String kahao = mNum.getText().toString();
                String mima = mMima.getText().toString();
                int selectedItem = mJineAdapter.getSelectedItem();
                // Checks run in this order and only the first failing one is shown as a toast.
                if (mChongZhiType != 0 && mChongZhiType != 1) {
                    showToast("请选择充值卡类型！");
                } else if (selectedItem == -1) {
                    showToast("请选择充值金额！");
                } else if (TextUtils.isEmpty(kahao)) {
                    showToast("请输入卡号！");
                } else if (TextUtils.isEmpty(mima)) {
                    showToast("请输入密码！");
                } else {
                    Intent intent = new Intent(this, ChongzhiBeSureActivity.class);
                    // Maps type 0 and type 1 to the two code strings the next screen receives
                    // under "Type".
                    intent.putExtra("Type", mChongZhiType == 0 ? "CMJFK" : "LTJFK");
                    // selectedItem is known not to be -1 here, so it indexes an amount; for
                    // example, position 3 sends "50".
                    intent.putExtra("money", String.valueOf(mChongzhiJine[selectedItem]));
                    intent.putExtra("kahao", kahao);
                    intent.putExtra("mima", mima);
                    intent.putExtra("recharge_way_info", rechargeWay);
                    startActivity(intent);
                }
            }
            break;
        }
    }

    /**
     * Backs the amount grid with one cell per entry of mChongzhiJine and remembers a single
     * selected position, which is -1 until the first tap.
     */
    private class MJineAdapter extends BaseAdapter {

        private int selectedItem = -1;

        public int getSelectedItem() {
            return selectedItem;
        }

        /**
         * Clamps the position from below at 0 and from above at the array length, then notifies
         * the grid so getView redraws the highlight.
         */
        public void setSelectedItem(int selectedItem) {
            selectedItem = Math.max(0, selectedItem);
            selectedItem = Math.min(mChongzhiJine.length, selectedItem);
            this.selectedItem = selectedItem;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mChongzhiJine.length;
        }

        @Override
        public Object getItem(int position) {
            return mChongzhiJine[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item;
            // Reuses a recycled cell when the grid supplies one; otherwise inflates a new TextView
            // from the item layout.
            if (convertView == null) {
                item = (TextView) getLayoutInflater().inflate(R.layout.shouji_chongzhika_item, parent, false);
            } else {
                item = (TextView) convertView;
            }

            // Both branches set the style because a recycled cell may still carry a previous
            // highlight.
            if (position == selectedItem) {
                item.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
                item.setTextColor(Color.WHITE);
            } else {
                item.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
                item.setTextColor(getResources().getColor(R.color.bind_card_tip_color));
            }

            // For example, position 4 shows "100元".
            item.setText(mChongzhiJine[position] + "元");
            return item;
        }
    }

    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes the enclosing activity only for the close action registered in init.
            if (intent != null && intent.getAction().equals("com.lormevio.lottery.closeactivity")) {
                MobileChongZhiKaActivity.this.finish();
            }
        }
    }

}
