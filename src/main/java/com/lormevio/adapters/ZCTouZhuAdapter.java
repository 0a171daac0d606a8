/*
 * Binds a list of football matches, sorted by numeric item id, where each row lets the user toggle
 * three outcome cells and optionally mark the match as dan. Outcome choices are stored in
 * mSelectedMatches as a string of codes per item id: "3" for the zhu cell, "1" for ping and "0"
 * for ke. Dan marks are stored in mDanMap. Every click edits this state and then calls
 * notifyDataSetChanged, which rebinds all rows from the state and, through its override, reports
 * the selected-match count to NotifyCallback. Dan marking is offered only while at least ten
 * matches are selected and fewer than mDanSize are marked, and TouzhuJiSuan hears each accepted
 * dan change.
 */
package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.LotteryZCActivity;
import com.lormevio.match.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ZCTouZhuAdapter extends BaseAdapter {

    private static final String TAG = "ZCTouZhuAdapter";

    private LayoutInflater mLayoutInflater;

    private ArrayList<LotteryFootBall> mDatas = new ArrayList<LotteryFootBall>();

    /**
     * Maps item id to its selected codes; for example, "31" means the zhu and ping cells are
     * chosen. A key exists only while at least one code is chosen, and an empty value found during
     * binding is removed.
     */
    private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();

    private NotifyCallback mCallBack;

    /**
     * Upper limit on dan marks. The dan click handler also compares against a literal 8, so both
     * must change together.
     */
    private int mDanSize = 8;

    /**
     * Dan-marked item ids, stored trimmed. The list is public and getDanMap returns it, so outside
     * code sees and can change this same list.
     */
    public ArrayList<String> mDanMap = new ArrayList<String>();

    final private static boolean DEBUG = false;
    
    private TouzhuJiSuan mDanJS;

    /**
     * Copies the match list and the selection map into the adapter's own containers, so later
     * changes to the caller's collections do not show here. Colours and backgrounds are resolved
     * once, because getView uses them for every row.
     */
    public ZCTouZhuAdapter(LayoutInflater layoutInflater, ArrayList<LotteryFootBall> matchs,
            HashMap<String, String> seletMatchs, NotifyCallback callback, TouzhuJiSuan danJS) {
        this.mLayoutInflater = layoutInflater;
        this.mCallBack = callback;
        this.mDanJS = danJS;
        this.mDatas.addAll(matchs);
        this.mSelectedMatches.putAll(seletMatchs);
        pressedColor = mLayoutInflater.getContext().getResources()
                .getColor(R.color.white);
        originColor = mLayoutInflater.getContext().getResources()
                .getColor(com.lormevio.lottery.R.color.lottery_title_color);
        // Sorts ascending by item id parsed as an integer. For example, "3" comes before "12" (3 -
        // 12 = -9), which a string sort would not do.
        Collections.sort(mDatas, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItemIds((LotteryFootBall)lhs, (LotteryFootBall)rhs);
            }
            
            public int compareItemIds(LotteryFootBall lhs, LotteryFootBall rhs) {
                int id1 = -1, id2 = -1;
                // If lhs fails to parse, both ids stay -1 and the pair compares equal. If only rhs
                // fails, it counts as -1, so it sorts before any non-negative id.
                try {
                    id1 = Integer.parseInt(lhs.getItemid().trim());
                    id2 = Integer.parseInt(rhs.getItemid().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return (id1 - id2);
            }
        });
        selectedBg = com.lormevio.lottery.R.drawable.fb_item_selected;
        defaultBg = com.lormevio.lottery.R.drawable.fb_item_shape;
    }
    

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    class MatchHolder {

        TextView bianhaoView;

        LinearLayout zhuLayout;

        TextView zhuView;

        LinearLayout pingLayout;

        TextView pingView;

        LinearLayout keLayout;

        TextView keView;

        TextView danView;
    }

    /**
     * Background drawables for chosen and unchosen outcome cells. pressedColor and originColor
     * below also style the dan cell.
     */
    private int selectedBg;

    private int defaultBg;

    final int pressedColor;

    final int originColor;
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LotteryFootBall ball = mDatas.get(position);
        final MatchHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater
                    .inflate(com.lormevio.lottery.R.layout.shengfucai_item, null);
            holder = new MatchHolder();
            holder.bianhaoView = (TextView) convertView
                    .findViewById(com.lormevio.lottery.R.id.match_bianhao);
            holder.zhuLayout = (LinearLayout) convertView
                    .findViewById(com.lormevio.lottery.R.id.match_zhu_layout);
            holder.zhuView = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu);
            holder.pingLayout = (LinearLayout) convertView
                    .findViewById(com.lormevio.lottery.R.id.match_ping_layout);
            holder.pingView = (TextView) convertView
                    .findViewById(com.lormevio.lottery.R.id.match_ping);
            holder.keLayout = (LinearLayout) convertView
                    .findViewById(com.lormevio.lottery.R.id.match_ke_layout);
            holder.keView = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke);
            holder.danView = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_dan);
            // Dan visibility is decided only when a row is inflated, from the activity's static
            // pot flag. Recycled rows keep the visibility they were created with.
            if(LotteryZCActivity.pot==0){
                holder.danView.setVisibility(View.INVISIBLE);
            }else {
                holder.danView.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (MatchHolder) convertView.getTag();
        }
        // Any exception during binding is caught, and the view is returned as bound up to that
        // point.
        try {
            holder.zhuView.setText(ball.getHn());
            holder.zhuView.setTextColor(mLayoutInflater.getContext().getResources()
                    .getColor(com.lormevio.lottery.R.color.black));
            holder.keView.setText(ball.getGn());
            holder.bianhaoView.setText(ball.getItemid());
            // Paints the three outcome cells from the stored codes. Each code present highlights
            // its cell and each absent code resets it, so a recycled row shows this match's state.
            if (mSelectedMatches.containsKey(ball.getItemid())) {
                String selects = mSelectedMatches.get(ball.getItemid());
                // An empty code string counts as no selection: the key is dropped, the cells are
                // reset and the new count is reported.
                if (TextUtils.isEmpty(selects)) {
                    mSelectedMatches.remove(ball.getItemid());
                    refreshBg(holder);
                    mCallBack.onSelected(getSelectedMatches());
                } else {
                    if (selects.contains("3")) {
                        holder.zhuLayout.setBackgroundResource(selectedBg);
                        holder.zhuView.setTextColor(mLayoutInflater.getContext().getResources()
                                .getColor(R.color.white));
                    } else {
                        holder.zhuLayout.setBackgroundResource(defaultBg);
                        holder.zhuView.setTextColor(mLayoutInflater.getContext().getResources()
                                .getColor(com.lormevio.lottery.R.color.lottery_title_color));
                    }
                    if (selects.contains("1")) {
                        holder.pingLayout.setBackgroundResource(selectedBg);
                        holder.pingView.setTextColor(mLayoutInflater.getContext().getResources()
                                .getColor(R.color.white));
                    } else {
                        holder.pingLayout.setBackgroundResource(defaultBg);
                        holder.pingView.setTextColor(mLayoutInflater.getContext().getResources()
                                .getColor(com.lormevio.lottery.R.color.lottery_title_color));
                    }
                    if (selects.contains("0")) {
                        holder.keLayout.setBackgroundResource(selectedBg);
                        holder.keView.setTextColor(mLayoutInflater.getContext().getResources()
                                .getColor(R.color.white));
                    } else {
                        holder.keLayout.setBackgroundResource(defaultBg);
                        holder.keView.setTextColor(mLayoutInflater.getContext().getResources()
                                .getColor(com.lormevio.lottery.R.color.lottery_title_color));
                    }
                }
                
            } else {
                refreshBg(holder);
            }

            // Listeners are reattached on every bind, so a recycled row acts on the match it now
            // shows through the captured ball and holder.
            holder.keLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles code "0". An existing entry gains or loses the code, and a missing
                    // entry becomes "0". For example, "30" becomes "3" and stays, while "0"
                    // becomes empty and takes the deselect path.
                    if (mSelectedMatches.containsKey(ball.getItemid())) {
                        String selects = mSelectedMatches.get(ball.getItemid());
                        if (selects.contains("0")) {
                            selects = selects.replace("0", "").trim();
                            // Removing the last code deselects the match: its dan mark goes, the
                            // cells reset and the count is reported. setDanColor then clears all
                            // dans if nine or fewer matches remain selected. The early return
                            // skips the refresh below, because setDanColor already performs one.
                            if (TextUtils.isEmpty(selects)) {
                                mSelectedMatches.remove(ball.getItemid());
                                removeDan(ball.getItemid(), holder);
                                refreshBg(holder);
                                mCallBack.onSelected(getSelectedMatches());
                                setDanColor(holder.danView, ball);
                                return;
                            }
                            mSelectedMatches.remove(ball.getItemid());
                            mSelectedMatches.put(ball.getItemid(), selects);
                        } else {
                            selects = selects + "0";
                            mSelectedMatches.remove(ball.getItemid());
                            mSelectedMatches.put(ball.getItemid(), selects);
                        }
                    } else {
                        mSelectedMatches.put(ball.getItemid(), "0");
                    }
                    // Rebinds all rows, not just this one, because crossing ten selections changes
                    // dan availability on every row.
                    notifyDataSetChanged();
                }
            });
            // Same toggle as the ke cell, applied to code "1" and the ping cell.
            holder.pingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedMatches.containsKey(ball.getItemid())) {
                        String selects = mSelectedMatches.get(ball.getItemid());
                        if (selects.contains("1")) {
                            selects = selects.replace("1", "").trim();
                            if (TextUtils.isEmpty(selects)) {
                                mSelectedMatches.remove(ball.getItemid());
                                removeDan(ball.getItemid(), holder);
                                refreshBg(holder);
                                mCallBack.onSelected(getSelectedMatches());
                                setDanColor(holder.danView, ball);
                                return;
                            }
                            mSelectedMatches.remove(ball.getItemid());
                            mSelectedMatches.put(ball.getItemid(), selects);
                        } else {
                            selects = selects + "1";
                            mSelectedMatches.remove(ball.getItemid());
                            mSelectedMatches.put(ball.getItemid(), selects);
                        }
                    } else {
                        mSelectedMatches.put(ball.getItemid(), "1");
                    }
                    notifyDataSetChanged();
                }
            });
            // Same toggle applied to code "3" and the zhu cell.
            holder.zhuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedMatches.containsKey(ball.getItemid())) {
                        String selects = mSelectedMatches.get(ball.getItemid());
                        if (selects.contains("3")) {
                            selects = selects.replace("3", "").trim();
                            if (TextUtils.isEmpty(selects)) {
                                mSelectedMatches.remove(ball.getItemid());
                                removeDan(ball.getItemid(), holder);
                                refreshBg(holder);
                                mCallBack.onSelected(getSelectedMatches());
                                setDanColor(holder.danView, ball);
                                return;
                            }
                            mSelectedMatches.remove(ball.getItemid());
                            mSelectedMatches.put(ball.getItemid(), selects);
                        } else {
                            selects = selects + "3";
                            mSelectedMatches.remove(ball.getItemid());
                            mSelectedMatches.put(ball.getItemid(), selects);
                        }
                    } else {
                        mSelectedMatches.put(ball.getItemid(), "3");
                    }
                    notifyDataSetChanged();
                }
            });

            // Styles the dan cell. An unmarked cell is enabled only when this match is selected,
            // at least ten matches are selected and fewer than mDanSize are marked; otherwise it
            // is shown disabled. A marked, selected match gets the pressed style.
            if (!mDanMap.contains(ball.getItemid().trim())) {
                holder.danView
                        .setBackgroundResource(com.lormevio.lottery.R.drawable.football_touzhu_item_bg);
                if (mDanMap.size() < mDanSize && mSelectedMatches.size() >= 10
                        && mSelectedMatches.containsKey(ball.getItemid())) {
                    holder.danView.setTextColor(originColor);
                } else {
                    holder.danView.setTextColor(mLayoutInflater.getContext().getResources()
                            .getColor(com.lormevio.lottery.R.color.football_disable_click));
                }
            } else if (mSelectedMatches.containsKey(ball.getItemid())) {
                holder.danView.setTextColor(pressedColor);
                holder.danView
                        .setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
            } else {
                holder.danView
                        .setBackgroundResource(com.lormevio.lottery.R.drawable.football_touzhu_item_bg);
                holder.danView.setTextColor(originColor);
            }
            holder.danView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A dan change is attempted only for a selected match. With eight marks,
                    // refreshDan can still unmark this one; otherwise more than nine selections
                    // are needed.
                    if (mSelectedMatches.containsKey(ball.getItemid())) {
                        if (mSelectedMatches.containsKey(ball.getItemid()) && mDanMap.size() == 8) {
                            refreshDan(holder, ball.getItemid().trim());
                        } else if(mSelectedMatches.size()>9){
                            refreshDan(holder, ball.getItemid().trim());
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Clears only the outcome choices; dan marks in mDanMap are left as they are.
     */
    public void clearSlections() {
        this.mSelectedMatches.clear();
        notifyDataSetChanged();
    }

    /**
     * Runs when a match is deselected. It drops the match's dan mark if present and shows the dan
     * cell disabled. Unlike refreshDan, it does not call onDanSet.
     */
    private void removeDan(String itemId, MatchHolder holder) {
        if (mDanMap.contains(itemId)) {
            mDanMap.remove(itemId);
            holder.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.football_touzhu_item_bg);
            holder.danView.setTextColor(mLayoutInflater.getContext().getResources()
                    .getColor(com.lormevio.lottery.R.color.football_disable_click));
        } else if (!mSelectedMatches.containsKey(itemId)) {
            holder.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.football_touzhu_item_bg);
            holder.danView.setTextColor(mLayoutInflater.getContext().getResources()
                    .getColor(com.lormevio.lottery.R.color.football_disable_click));
        }
    }

    /**
     * Toggles the dan mark for item_id. Adding is refused when mDanSize marks already exist or
     * nine or fewer matches are selected; the cell is then shown disabled, with no refresh and no
     * onDanSet. For example, with 10 selected and 8 marked, tapping an unmarked row changes
     * nothing, while tapping a marked row unmarks it and notifies.
     */
    private void refreshDan(MatchHolder holder, String item_id) {
        if (mDanMap.contains(item_id)) {
            mDanMap.remove(item_id);
            holder.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.football_touzhu_item_bg);
            holder.danView.setTextColor(originColor);
        } else {
            if (mDanMap.size() == mDanSize || mSelectedMatches.size() <= 9) {
                holder.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.football_touzhu_item_bg);
                holder.danView.setTextColor(mLayoutInflater.getContext().getResources()
                        .getColor(com.lormevio.lottery.R.color.football_disable_click));
                return ;
            } else {
                mDanMap.add(item_id.trim());
                holder.danView
                        .setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
                holder.danView.setTextColor(pressedColor);
            }
        }
        notifyDataSetChanged();
        mDanJS.onDanSet();
    }

    private int getSelectedMatches() {
        return mSelectedMatches.size();
    }

    /**
     * 设置选中的赛程
     */
    public void setSelectedMatches(HashMap<String, String> mTempSelectedMatchs) {
        // Replaces the selection map wholesale. Dan marks are not checked against the new
        // selection here.
        this.mSelectedMatches.clear();
        this.mSelectedMatches.putAll(mTempSelectedMatchs);
        notifyDataSetChanged();
    }

    /**
     * 刷新数据
     */
    public void resetData(ArrayList<LotteryFootBall> datas) {
        // A null list is ignored and the current rows stay. A new list is shown in the given
        // order, without the id sort done in the constructor.
        if (datas != null) {
            this.mDatas.clear();
            this.mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Resets all three outcome cells to the unselected background and text colour.
     */
    private void refreshBg(MatchHolder holder) {
        holder.zhuLayout.setBackgroundResource(defaultBg);
        holder.zhuView.setTextColor(mLayoutInflater.getContext().getResources()
                .getColor(com.lormevio.lottery.R.color.lottery_title_color));
        holder.pingLayout.setBackgroundResource(defaultBg);
        holder.pingView.setTextColor(mLayoutInflater.getContext().getResources()
                .getColor(com.lormevio.lottery.R.color.lottery_title_color));
        holder.keLayout.setBackgroundResource(defaultBg);
        holder.keView.setTextColor(mLayoutInflater.getContext().getResources()
                .getColor(com.lormevio.lottery.R.color.lottery_title_color));
    }

    /**
     * Receives the number of selected matches after every refresh and on each deselect.
     */
    public interface NotifyCallback {
        public void onSelected(int num);
    }

    /**
     * Called after refreshDan accepts a dan addition or removal.
     */
    public interface TouzhuJiSuan {
        public void onDanSet();
    }

    /**
     * Every refresh also reports the selection count, so any code path that refreshes keeps the
     * listener in step. mCallBack must therefore be non-null.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mCallBack.onSelected(getSelectedMatches());
    }

    /**
     * Returns the live map, not a copy. Changes made by the caller affect what the rows show on
     * the next refresh.
     */
    public HashMap<String, String> getSelectedMatchs() {
        return mSelectedMatches;
    }

    public ArrayList<LotteryFootBall> getMatchData() {
        return this.mDatas;
    }
    
    public ArrayList<String> getDanMap() {
        return this.mDanMap;
    }
    
    /**
     * First applies the ten-selection rule: with nine or fewer selected matches and at least one
     * mark, all dan marks are dropped. It then styles danView by the same rules as getView and
     * refreshes again.
     */
    public void setDanColor(TextView danView, LotteryFootBall ball){
        if(mSelectedMatches.size()<=9&&mDanMap.size()>0){
            mDanMap.clear();
            notifyDataSetChanged();
        }
        if (!mDanMap.contains(ball.getItemid().trim())) {
            danView.setBackgroundResource(com.lormevio.lottery.R.drawable.football_touzhu_item_bg);
            if (mDanMap.size() < mDanSize && mSelectedMatches.size() >= 10
                    && mSelectedMatches.containsKey(ball.getItemid())) {
                danView.setTextColor(originColor);
            } else {
                danView.setTextColor(mLayoutInflater.getContext().getResources()
                        .getColor(com.lormevio.lottery.R.color.football_disable_click));
            }
        } else if (mSelectedMatches.containsKey(ball.getItemid())) {
            danView.setTextColor(pressedColor);
            danView
                    .setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
        } else {
            danView
                    .setBackgroundResource(com.lormevio.lottery.R.drawable.football_touzhu_item_bg);
            danView.setTextColor(originColor);
        }
        notifyDataSetChanged();
    }
}
