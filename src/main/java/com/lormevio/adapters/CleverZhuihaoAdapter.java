/*
 * Shows an editable schedule of follow-up rounds in a RecyclerView, with one row per entry in two
 * parallel lists: a label string and an integer multiple. Each row shows the running total cost up
 * to that row, plus either a profit or a profit-rate figure. These figures are derived from the
 * CleverFollowInfo set through setTouzhuInfo, which must be set before any row binds. The
 * minus/plus buttons and typed input all pass through ItemTextWatcher, which clamps the value to
 * the info's multiple limits and writes it back into the multiple list. About 200 ms later it
 * refreshes every row and invokes the registered AdapterCallBack, and PositionFocusListener
 * remembers the last focused row so binding can give it focus back after that refresh.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.CleverFollowInfo;
import com.lormevio.lottery.R;
import com.lormevio.ui.MyEditText;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;

public class CleverZhuihaoAdapter extends RecyclerView.Adapter<CleverZhuihaoAdapter.Holder> {

    private static final String TAG = "CleverZhuihaoAdapter";
    /**
     * Indexed by adapter position; getItemCount returns its size, so this list sets the row count
     * and every bound position must be below its size.
     */
    private ArrayList<Integer> mBeishuList = new ArrayList<>();
    /**
     * Row labels; if this list is shorter than the multiple list, the affected rows keep whatever
     * label text their recycled view already had.
     */
    private ArrayList<String> mQishuList = new ArrayList<>();
    /**
     * The application context is kept so the adapter holds no Activity; it is used for colors and
     * toasts.
     */
    private Context mContext;
    /**
     * Shared, mutable settings (limits, price, bonuses, display flag); setIsShowLiLv writes
     * showYieldRate straight into this object.
     */
    private CleverFollowInfo mInfo;
    private final int bgColor_one;
    private final int bgColor_other;

    public CleverZhuihaoAdapter(Context context){
        mContext = context.getApplicationContext();
        bgColor_one = mContext.getResources().getColor(R.color.clever_zhuihao_item_bg);
        bgColor_other = mContext.getResources().getColor(R.color.clever_zhuihao_item_bg_other);
    }

    /**
     * 注意，这里的viewHolder对应的是Item的View，而不是整个ListView的View
     */
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clever_zhuihao_item,parent,false);
        Holder holder = new Holder(view);
        return holder;
    }

    /**
     * 具体 item 关联数据
     */
    @Override
    public void onBindViewHolder(final Holder holder, int position) {

        // Backgrounds alternate: position 0 and even positions use bgColor_other, odd positions
        // use bgColor_one, so positions 0, 1, 2 give other, one, other.
        if (position == 0){
            holder.mView.setBackgroundColor(bgColor_other);
        }else {
            if (position%2==1){
                holder.mView.setBackgroundColor(bgColor_one);
            } else {
                holder.mView.setBackgroundColor(bgColor_other);
            }
        }
        if (mQishuList.size()>position) {
            holder.qishu.setText(mQishuList.get(position));
        }
        double liShiTouRu = getLiShiTouRu(position);
        // The running cost is shown rounded to a whole number.
        holder.touru.setText(String.valueOf(Math.round(liShiTouRu)));
        // The watcher from this holder's previous bind is still attached at this point; its
        // afterTextChanged acts only when its stored position equals the holder's current adapter
        // position.
        holder.item_input.setText(String.valueOf(mBeishuList.get(position)),true);

        // Button state follows the stored multiple: strictly between the limits both buttons are
        // enabled, at or below the minimum only plus is enabled, and at or above the maximum only
        // minus is enabled. For example, with min 1 and max 99, a value of 1 disables minus.
        if (mBeishuList.get(position) < mInfo.maxMultiple && mBeishuList.get(position) > mInfo.minMultiple){
            holder.item_add.setEnabled(true);
            holder.item_dec.setEnabled(true);
        } else if (mBeishuList.get(position)<=mInfo.minMultiple){
            holder.item_add.setEnabled(true);
            holder.item_dec.setEnabled(false);
        }else if (mBeishuList.get(position)>= mInfo.maxMultiple){
            holder.item_add.setEnabled(false);
            holder.item_dec.setEnabled(true);
        }
        // The tags hold the position at bind time, so a click on a holder that has since moved or
        // been rebound can be detected.
        holder.item_dec.setTag(position);
        holder.item_add.setTag(position);
        holder.item_dec.setOnClickListener(new View.OnClickListener() {//点击事件监听
            @Override
            public void onClick(View view) {
                // Acts only if the holder still sits at its bound position. The new text goes
                // through ItemTextWatcher, which clamps and stores it, so stepping below the
                // minimum is corrected there.
                if ((int)holder.item_dec.getTag() == holder.getAdapterPosition()) {
                    // An empty input makes the click do nothing.
                    if (!TextUtils.isEmpty(holder.item_input.getText().toString())){
                        Integer integer = Integer.valueOf(holder.item_input.getText().toString().trim());
                        holder.item_input.setText(String.valueOf(integer -1), false);
                    }
                    Logger2.debug(TAG, "onClick : " + tempPostion);
                }
            }
        });

        holder.item_add.setOnClickListener(new View.OnClickListener() {//点击事件监听
            @Override
            public void onClick(View view) {
                if ((int)holder.item_add.getTag() == holder.getAdapterPosition()) {
                    if (!TextUtils.isEmpty(holder.item_input.getText().toString())){
                        Integer integer = Integer.valueOf(holder.item_input.getText().toString().trim());
                        holder.item_input.setText(String.valueOf(integer + 1),false);
                    }
                    Logger2.debug(TAG, "onClick : " + tempPostion);
                }
            }
        });
        holder.item_input.setOnFocusChangeListener(new PositionFocusListener(position));
        // After the delayed full refresh rebinds every row, the row that last had focus requests
        // it again and moves the cursor to the end of its text.
        if (tempPostion == position) {
            holder.item_input.requestFocus();
            Logger2.debug(TAG, "onBindViewHolder : " + tempPostion);
            holder.item_input.setSelection(holder.item_input.length());
        }

        //设置文本变化监听，手动修改倍数的同时，直接触发update数据和刷新UI
        if (holder.item_input.getTag() != null) {
            TextWatcher oldTextWatcher = (TextWatcher) holder.item_input.getTag();
            holder.item_input.removeTextChangedListener(oldTextWatcher);
        }
        ItemTextWatcher textWatcher = new ItemTextWatcher(holder,position);
        holder.item_input.addTextChangedListener(textWatcher);
        holder.item_input.setTag(textWatcher);

        if (mInfo.showYieldRate) {
            holder.yinglilv.setText(getYingLiLv(position));
            holder.yinglilv.setVisibility(View.VISIBLE);
            holder.yingli.setVisibility(View.GONE);
        } else {
            holder.yingli.setVisibility(View.VISIBLE);
            holder.yingli.setText(getYingLi(position));
            holder.yinglilv.setVisibility(View.GONE);
        }


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Returns zero rows unless both lists are non-empty; otherwise the count follows the
        // multiple list alone.
        if (mBeishuList.size()  > 0 && mQishuList.size() > 0 ) {
            return mBeishuList.size();
        } else {
            return 0;
        }
    }

    @NonNull
    private String getYingLiLv(int position) {
        double liShiTouRu = getLiShiTouRu(position);
        // Rate = (this row's multiple × bonus − running cost) × 100 / running cost. With multiples
        // [1,2,4], price 2 and min bonus 10, position 2 has cost 14, giving (40−14)×100/14 ≈
        // 185.7, shown as "186%".
        double yinglilv = ((double) mBeishuList.get(position) * mInfo.minBonus - liShiTouRu) * 100 / liShiTouRu;
        double yinglilv_max = ((double) mBeishuList.get(position) * mInfo.maxBonus - liShiTouRu) * 100 / liShiTouRu;
        // Equal bonuses give a single figure; otherwise the result is a range "a%~b%" built from
        // min and max bonus.
        return mInfo.minBonus == mInfo.maxBonus ?
                String.valueOf(Math.round(yinglilv)) + "%" :
                String.valueOf(Math.round(yinglilv)) + "%~" + String.valueOf(Math.round(yinglilv_max)) + "%";
    }

    @NonNull
    private String getYingLi(int position) {
        double liShiTouRu = getLiShiTouRu(position);
        // With cost 14, multiple 4 and a bonus range of 10 to 12, this gives 26 and 34, shown as
        // "26~34".
        double yingli = (double) mBeishuList.get(position) * mInfo.minBonus - liShiTouRu;
        double yingli_max = (double) mBeishuList.get(position) * mInfo.maxBonus - liShiTouRu;
        return mInfo.minBonus == mInfo.maxBonus ?
                String.valueOf(Math.round(yingli))
                :String.valueOf(Math.round(yingli)) + "~" + String.valueOf(Math.round(yingli_max))
                ;
    }

    /**
     * Both lists are replaced only when both arguments are non-null; otherwise the old data stays,
     * but the full refresh still runs.
     */
    public void resetData(ArrayList<Integer> mBeishuList_gen,ArrayList<String> gen_qishu) {
        if (mBeishuList_gen != null && gen_qishu != null) {
            mBeishuList.clear();
            mQishuList.clear();
            mBeishuList.addAll(mBeishuList_gen);
            mQishuList.addAll(gen_qishu);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取拼接完成的倍数（用符号","分隔）
     */
    public String getBeishuList() {
        // ArrayList.toString gives "[1, 2, 4]"; stripping the brackets and spaces yields "1,2,4",
        // and an empty list yields an empty string.
        String s = mBeishuList.toString();
        return s.substring(1,s.length() - 1).toString().replaceAll(" ","");
    }

    /**
     * 返回总共多倍
     */
    public int getTotalBeishu() {
        int mZongBeishu = 0;

        if (mBeishuList != null && mBeishuList.size() > 0) {
            for (int i = 0;i < mBeishuList.size(); i++) {
                mZongBeishu += mBeishuList.get(i);
            }
        }

        Logger2.info(TAG,"总倍数：" + mZongBeishu);
        return mZongBeishu;
    }

    public void setTouzhuInfo(CleverFollowInfo info) {
        this.mInfo = info;
    }

    /**
     * Running cost through this row: the sum of multiples from index 0 to position inclusive,
     * times singleMultiplePrice. For example, multiples [1,2,4], price 2 and position 1 give
     * (1+2)×2 = 6. Returns 0 when the list is empty, the info is unset or the price is 0.
     */
    public double getLiShiTouRu(int position) {
        double liShiTouru =  0;
        if (mBeishuList != null &&
                mBeishuList.size() > 0 &&
                mInfo != null &&
                mInfo.singleMultiplePrice != 0) {
            for (int i = 0; i <= position; i++) {
                liShiTouru += mBeishuList.get(i) * mInfo.singleMultiplePrice;
            }
        }
        return liShiTouru;
    }

    /**
     * Null or empty input is ignored; the refresh happens only if multiples are already present.
     */
    public void resetQishu(ArrayList<String> gen_qishu) {
        if (gen_qishu != null && gen_qishu.size() > 0) {
            mQishuList.clear();
            mQishuList.addAll(gen_qishu);
            if (mBeishuList != null&& mBeishuList.size() > 0 && mQishuList.size() > 0 ) {
                notifyDataSetChanged();
            }
        }
    }
    /**
     * If the new count differs from the label count, the list is replaced but no refresh is
     * issued.
     */
    public void resetBeishu(ArrayList<Integer> integerArrayList) {
        if (integerArrayList != null&& integerArrayList.size() > 0) {
            mBeishuList.clear();
            mBeishuList.addAll(integerArrayList);
            if (mQishuList != null && mQishuList.size() > 0 && mBeishuList.size() == mQishuList.size()) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Null or empty text shows nothing; the toast uses the application context.
     */
    public void showToast(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        }
    }


    class Holder extends RecyclerView.ViewHolder{
        View mView;
        boolean isfrompost;
        TextView qishu;
        ImageView item_dec,item_add;
        MyEditText item_input;
        TextView touru;
        TextView yingli,yinglilv;

        public Holder(View view) {
            super(view);
            mView = view;
            qishu = (TextView) mView.findViewById(R.id.zhuihao_item_qi);
            item_dec = (ImageView) mView.findViewById(R.id.zhuihao_item_dec);
            item_add = (ImageView) mView.findViewById(R.id.zhuihao_item_add);
            item_input = (MyEditText) mView.findViewById(R.id.zhuihao_item_input);
            touru = (TextView) mView.findViewById(R.id.zhuihao_item_touru);
            yingli = (TextView) mView.findViewById(R.id.zhuihao_item_yingli);
            yinglilv = (TextView) mView.findViewById(R.id.zhuihao_item_lilv);
            isfrompost = false;
        }

    }

    /**
     * Switches between the profit and profit-rate displays in the shared info and rebinds every
     * row; passing the current value does nothing. setTouzhuInfo must have been called first.
     */
    public void setIsShowLiLv(boolean isShowLiLv) {
        if (mInfo.showYieldRate != isShowLiLv) {
            mInfo.showYieldRate = isShowLiLv;
            Logger2.debug(TAG,mBeishuList.toString());
            notifyItemRangeChanged(0,getItemCount());
        }
    }

    /**
     * -1 means no row has gained focus yet; PositionFocusListener sets it, and binding reads it to
     * restore focus.
     */
    private int tempPostion = -1;

    class PositionFocusListener implements View.OnFocusChangeListener {

        private int position;

        public PositionFocusListener(int position) {
            this.position = position;
        }
        @Override
        public void onFocusChange(View view, boolean b) {
            // Only gaining focus updates the remembered row; losing focus leaves it unchanged.
            if(b) {
                tempPostion = position;
                Logger2.debug(TAG, "onFocusChange:" + tempPostion);
            }
        }
    }

    class ItemTextWatcher implements TextWatcher {

        public final Holder holder;
        public final int position;

        public ItemTextWatcher(Holder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //输入为0的情况
            if (!TextUtils.isEmpty(s) && s.toString().equals("0")) {
                //清空 设置为最小值
                holder.item_input.setText(String.valueOf(mInfo.minMultiple));
                showToast("不能为0!");
            }
            //输入为00的情况，去掉第一个0
            if (!TextUtils.isEmpty(s) && s.toString().startsWith("0") && s.length() > 1) {
                CharSequence sequence = s.toString().subSequence(1,s.toString().length());
                holder.item_input.setText(sequence);//会导致此方法被调两次
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Edits are ignored once the holder has been rebound to another position since this
            // watcher was created.
            if (holder.getAdapterPosition() == position) {
                // -1 marks empty or unparsable text; in that case both buttons are disabled and
                // nothing is stored.
                int i = -1;
                try {
                    i = Integer.valueOf(s.toString().trim());
                } catch (NumberFormatException e) {
                    Logger2.info(TAG,e.toString());
                }

                if (i == -1) {
                    holder.item_dec.setEnabled(false);
                    holder.item_add.setEnabled(false);
                } else if ("0".equals(s.toString().trim())) {  //输入为0
                    holder.item_input.setText(String.valueOf(mInfo.minMultiple));
                    i = mInfo.minMultiple;  //设置为最小值
                } else if (i <= mInfo.minMultiple) { //小于最低倍数
                    if (i != mInfo.minMultiple) {
                        holder.item_input.setText(String.valueOf(mInfo.minMultiple));  //设置为最小值
                    }
                    holder.item_dec.setEnabled(false);
                    holder.item_add.setEnabled(true);
                }
                else if (i >= mInfo.maxMultiple) {  //大于最大倍数
                    if (i != mInfo.maxMultiple) {
                        holder.item_input.setText(String.valueOf(mInfo.maxMultiple));  //设置为最大值
                    }
                    holder.item_dec.setEnabled(true);
                    holder.item_add.setEnabled(false);
                } else {  //正确值
                    holder.item_dec.setEnabled(true);
                    holder.item_add.setEnabled(true);
                }

                // When MyEditText reports the change as from the user, the flag is cleared and
                // nothing is stored. Otherwise the current, possibly clamped, text is written into
                // mBeishuList and a full refresh is posted 200 ms later, since every later row's
                // cost and profit depend on earlier multiples; the callback then runs.
                if (!holder.item_input.isFromUser()) {
                    if (i != -1 && !TextUtils.isEmpty(holder.item_input.getText().toString())){
                        mBeishuList.set(holder.getAdapterPosition(), Integer.valueOf(holder.item_input.getText().toString()));
                        holder.mView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.debug(TAG,"afterTextChanged postion = " + holder.getAdapterPosition());
                                notifyItemRangeChanged(0,getItemCount());
                                if (mcb != null) {
                                    mcb.CallBackCal();
                                }
                            }
                        },200);
                    }
                } else {
                    holder.item_input.setFromUser(false);
                }

            }
        }

    }

    private AdapterCallBack mcb;
    public void setCallBack(AdapterCallBack callback) {
        // A null argument is ignored, so any callback already set stays in place.
        if (callback != null) {
            this.mcb = callback;
        }
    }

    /**
     * Notified after a changed multiple has been stored and all rows have been refreshed.
     */
    public interface AdapterCallBack {
        void CallBackCal();
    }

}
