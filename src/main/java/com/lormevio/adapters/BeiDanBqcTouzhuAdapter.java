/*
 * Shows one row per Beidan match for the half-time/full-time bet, where each row keeps a set of
 * the nine outcomes in TOUZHU_ITEMS and an optional dan mark. Picks are stored in mSelects under
 * the trimmed match id as comma-separated indexes into TOUZHU_ITEMS, and each is edited in a popup
 * grid that shows the match's odds. Dan marks live in mDanMap and are capped by mDanSize, which
 * setDanSize derives from the chosen bet type. The Sps methods read the same index strings against
 * each match's comma-separated odds and return the highest or lowest chosen odds per match, sorted
 * ascending. Count and dan changes are reported through the callback.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.data.BeiDanMatchData;
import com.lormevio.lottery.R;
import com.lormevio.ui.InnerGridView;
import android.widget.PopupWindow;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Description:
 * 北单+半全场
 */

public class BeiDanBqcTouzhuAdapter extends AbstractBeiDanTouzhuAdapter<BeiDanMatchData>{

    private static final String TAG = "BeiDanBqcTouzhuAdapter";
    private static final boolean DEBUG = false;
    /**
     * Outcome labels; a stored index picks one, so "4" shows as the fifth label and reads the
     * fifth value of the match's odds list.
     */
    private static final String[] TOUZHU_ITEMS = { "胜胜", "胜平", "胜负", "平胜", "平平", "平负", "负胜","负平","负负"};
    private static final int NUMBER_OF_COLUMNS = 3;

    /**
     * Dan text colours: pressedColor for a marked dan, originColor for a match that can still be
     * marked.
     */
    final int pressedColor, originColor;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ArrayList<BeiDanMatchData> mMatches = new ArrayList<>();
    /**
     * Looks up a match by trimmed item id; the Sps methods use it to find the odds for each
     * selected id.
     */
    private HashMap<String, BeiDanMatchData> mTidMatchMap = new HashMap<>();
    /**
     * Item ids marked as dan, in the order they were marked; setDanSize removes from the front, so
     * the oldest marks go first.
     */
    private ArrayList<String> mDanMap = new ArrayList<>();
    /**
     * Most dan marks allowed; 0 means refreshDan refuses every new mark.
     */
    private int mDanSize;
    /**
     * Selection count last passed to the callback, sent as the previous count on the next change.
     */
    private int lastsize = 0;
    private PopupWindow mPopTouzhu = null;
    private View vBg, vContent;

    private TextView mPopZhuView;
    private TextView mPopKeView;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private InnerGridView mTouzhuView;
    private BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack mCb;

    private  FBTouzhuPopAdapter mPopAdapter;

    /**
     * Copies the match set into a list, indexes the matches by id, starts lastsize at the preset
     * selection count, and sorts the rows by numeric id. A HashSet has no fixed order, so the sort
     * is what fixes row order.
     */
    public BeiDanBqcTouzhuAdapter(LayoutInflater inflater, HashSet<BeiDanMatchData> matches, HashMap<String, String> selectes, BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack callBack) {
        mLayoutInflater = inflater;
        if (matches != null) {
            mMatches.addAll(matches);
        }
        if (selectes != null) {
            mSelects.putAll(selectes);
        }
        mContext = inflater.getContext();

        for (int i = 0; i < mMatches.size(); i++) {
            mTidMatchMap.put(mMatches.get(i).getItemId().trim(), mMatches.get(i));
        }

        pressedColor = mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white);
        originColor = mLayoutInflater.getContext().getResources().getColor(R.color.lottery_title_color);

        mCb = callBack;
        lastsize = mSelects.size();
        Collections.sort(mMatches, new Comparator() {
            @Override
            public int compare(Object o, Object o2) {
                return compareByMatchId((BeiDanMatchData) o, (BeiDanMatchData) o2);
            }
            // Compares ids as integers, so "10" sorts after "9". If a parse throws, every id not
            // yet parsed stays -1; when the first fails, both are -1 and the pair compares equal.
            public int compareByMatchId(BeiDanMatchData o1, BeiDanMatchData o2) {
                int itemId1 = -1;
                int itemId2 = -1;
                try {
                    itemId1 = Integer.parseInt(o1.getItemId().trim());
                    itemId2 = Integer.parseInt(o2.getItemId().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return (itemId1 - itemId2);
            }
        });

        // A single popup adapter is reused; showMenu reloads its data each time a popup opens.
        mPopAdapter = new FBTouzhuPopAdapter(mContext, null, "");
    }
    /**
     * Derives the dan cap from the first character and, without a comma, the third. "3串1" with 4
     * matches selected gives 3 - 1 = 2, and with 3 selected gives 0. "3串4" gives 2 whatever the
     * count. A comma-separated bet gives the first digit minus 1, and "单关" gives 0. Any parse
     * error is swallowed and leaves whatever value was last assigned, 0 if none. Marks above the
     * new cap are removed from the front of mDanMap before the list redraws.
     */
    @Override
    public void setDanSize(String bet) {
        int danSize = 0;
        try {
            if (bet.equals("单关")) {
                danSize = 0;
            } else if (bet.indexOf(",") != -1) {
                danSize = Integer.parseInt(bet.charAt(0) + "") - 1;
            } else {
                String minWin = bet.charAt(2)+"";
                int minCount = Integer.parseInt(bet.charAt(0)+"");
                int matchCountSize = mSelects.size();

                if(minWin.equals("1")){//1串小
                    if (matchCountSize>minCount) {
                        danSize = minCount - 1;
                    } else {
                        danSize = 0;
                    }
                } else {
                    danSize = Integer.parseInt(bet.charAt(0) + "") - 1;
                }
            }
        } catch (Exception e) {
        }

        if (mDanMap.size() >= danSize) {
            while (mDanMap.size() > danSize && mDanMap.size() > 0) {
                mDanMap.remove(0);
            }
        }
        mDanSize = danSize;

        notifyDataSetChanged();
    }
    @Override
    public ArrayList<String> getDanData() {
        return mDanMap;
    }
    @Override
    public HashMap<String, String> getSelectedIds() {
        return mSelects;
    }
    @Override
    public int getSelectedMatches() {
        return mSelects == null ? 0 : mSelects.size();
    }

    @Override
    public ArrayList<BeiDanMatchData> getSelectMes() {
        return mMatches;
    }

    @Override
    public int getCount() {
        return mMatches == null ? 0 : mMatches.size();
    }

    /**
     * Returns the row's selection string, not the match; it is null when nothing is picked.
     */
    @Override
    public Object getItem(int position) {
        return mSelects.get(mMatches.get(position).getItemId().trim());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row: the chosen outcome labels or a prompt, the team names, and three click
     * targets. Any exception while binding is swallowed, so the row is returned partly bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.beidan_bifen_touzhu_item, null);
            viewHolder = new ViewHolder();
            viewHolder.touzhuLayout = (RelativeLayout) convertView.findViewById(R.id.touzhu);
            viewHolder.touzhuText = (TextView) convertView.findViewById(R.id.basket_touzhu);
            viewHolder.zhuText = (TextView) convertView.findViewById(R.id.match_zhu);
            viewHolder.keText = (TextView) convertView.findViewById(R.id.match_ke);
            viewHolder.clearView = (ImageView) convertView.findViewById(R.id.match_clear);
            viewHolder.danText = (TextView) convertView.findViewById(R.id.match_dan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BeiDanMatchData match = mMatches.get(position);
        try{
        if (match != null) {
            String select = mSelects.get(match.getItemId().trim());
            if (!TextUtils.isEmpty(select)) {
                StringBuilder touzhuText = new StringBuilder();
                // A stored "0,4" becomes the first and fifth labels joined by a space. An index
                // that fails to parse or falls outside TOUZHU_ITEMS is logged and skipped.
                String[] selects = select.split(",");
                for (int i = 0; i < selects.length; i++) {
					try{
                        int sel = Integer.valueOf(selects[i]);
                        touzhuText.append(TOUZHU_ITEMS[sel]).append(" ");
					}catch (Exception e){
					 Log.e(TAG,e.toString());
					}
                }

                viewHolder.touzhuText.setText(touzhuText.toString().trim());
            } else {
                viewHolder.touzhuText.setText(mLayoutInflater.getContext().getString(R.string.touzhu_now));
            }
            viewHolder.zhuText.setText(match.getHomeName().trim());
            viewHolder.keText.setText(match.getGuestName().trim());

            viewHolder.touzhuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(v, match);
                }
            });

            viewHolder.clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing drops both the picks and any dan mark for this match, then reports
                    // the new count.
                    mSelects.remove(match.getItemId().trim());
                    mDanMap.remove(match.getItemId().trim());
                    refreshSelectedSize();
                }
            });
            // An unmarked match gets the active colour only when it has picks and the cap is not
            // yet reached; otherwise it gets the disabled colour. A marked match is highlighted
            // only while it still has picks.
            if (!mDanMap.contains(match.getItemId().trim())) {
                viewHolder.danText.setBackgroundResource(R.drawable.fb_item_shape);
                if (mDanMap.size() < mDanSize && mSelects.containsKey(match.getItemId().trim())) {
                    viewHolder.danText.setTextColor(originColor);
                } else {
                    viewHolder.danText.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.football_disable_click));
                }
            } else {
                if (mSelects.containsKey(match.getItemId().trim())) {
                    viewHolder.danText.setTextColor(pressedColor);
                    viewHolder.danText.setBackgroundResource(R.color.result_game_score_default_bg);
                } else {
                    viewHolder.danText.setBackgroundResource(R.drawable.fb_item_shape);
                    viewHolder.danText.setTextColor(originColor);
                }

            }

            final ViewHolder finalHolder = viewHolder;
            viewHolder.danText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the dan button do nothing for a match with no picks.
                    if (mSelects.containsKey(match.getItemId().trim()))
                        refreshDan(finalHolder, match.getItemId().trim());

                }
            });
        }
        }catch (Exception e){
        }
        return convertView;
    }

    /**
     * Toggles the dan mark. Adding is refused once mDanMap holds mDanSize ids, and in that case no
     * redraw or onDanSet follows.
     */
    private void refreshDan(ViewHolder holder, String tId) {
        if (mDanMap.contains(tId)) {
            mDanMap.remove(tId);
        } else {
            if (mDanMap.size() >= mDanSize) return;
            mDanMap.add(tId.trim());
        }
        notifyDataSetChanged();
        mCb.onDanSet();
    }
    /**
     * 最小返奖，无选择时返回 "0"
     * @return
     */
    @Override
    public String getMinWinValue() {
        if (mSelects == null || mSelects.size() == 0) {
            return "0";
        } else {
            // Any non-empty selection gives an empty string here.
            return "";
        }
    }
    /**
     * Sends the new and previous counts, then stores the new one as the next previous count.
     */
    private void refreshSelectedSize() {
        mCb.matchCountChange(mSelects.size(), lastsize);
        lastsize = mSelects.size();
    }
    /**
     * Builds a fresh full-screen popup on each call, filled with the nine labels, this match's
     * odds and its current picks. Tapping outside the content dismisses it, and Cancel dismisses
     * it without saving.
     */
    public void showMenu(final View view, final BeiDanMatchData bMatchData) {
        String [] spfInfo = bMatchData.getJqsResult().split(",");

        mPopAdapter.resetListData(Arrays.asList(TOUZHU_ITEMS),Arrays.asList(spfInfo),mSelects.get(bMatchData.getItemId().trim()),-1,false);
        mPopAdapter.notifyDataSetChanged();

        final View popview = LayoutInflater.from(mContext).inflate(R.layout.fb_touzhu_popwindow, null);
        popview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopTouzhu != null && mPopTouzhu.isShowing()) {
                    mPopTouzhu.dismiss();
                }
            }
        });

        vBg = popview.findViewById(R.id.v_pw_bg);
        vContent = popview.findViewById(R.id.v_pw_content);

        // The last argument makes the popup focusable, and the transparent background is set so
        // outside touches can dismiss it.
        mPopTouzhu = new PopupWindow(popview,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT, true);
        mPopTouzhu.setFocusable(true);
        mPopTouzhu.setOutsideTouchable(true);

        mPopTouzhu.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopTouzhu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        mPopZhuView = (TextView) popview.findViewById(R.id.fb_zhu_name);
        mPopKeView = (TextView) popview.findViewById(R.id.fb_ke_name);

        TextView tvPlayname = (TextView) popview.findViewById(R.id.fb_pop_playname);
        tvPlayname.setText("半\n全\n场");
        mCancelBtn = (TextView) popview.findViewById(R.id.fb_pop_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopTouzhu.dismiss();
            }
        });

        mConfirmBtn = (TextView) popview.findViewById(R.id.fb_pop_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty result removes the match's entry, so a match without picks never keeps
                // an empty string. Otherwise the new string replaces the old one. The row redraws
                // and the new count is reported after the popup closes.
                String selectItemsString = mPopAdapter.getSelectItems();
                if (selectItemsString.equals("")){
                    if (mSelects.containsKey(bMatchData.getItemId().trim())){
                        mSelects.remove(bMatchData.getItemId().trim());
                    }
                }else{
                    mSelects.put(bMatchData.getItemId().trim(),selectItemsString);
                }
                notifyDataSetChanged();
                mPopTouzhu.dismiss();
                refreshSelectedSize();
            }
        });
        mTouzhuView = (InnerGridView) popview.findViewById(R.id.fb_pop_itemgroup);
        mTouzhuView.setAdapter(mPopAdapter);
        // Three columns lay the nine outcomes out as a 3×3 grid.
        mTouzhuView.setNumColumns(3);
        mTouzhuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Move events are consumed, so dragging across the grid does nothing.
                if (MotionEvent.ACTION_MOVE == motionEvent.getAction()){
                    return true;
                }
                return false;
            }
        });

        mPopZhuView.setText(bMatchData.getHomeName());
        mPopKeView.setText(bMatchData.getGuestName());

        Utility.showPopup(view, mPopTouzhu, vBg, vContent);

    }


    /**
     * For each selected match that is not a dan, takes the highest odds among its picks. With
     * picks "0,4" and odds whose first and fifth values are 2.1 and 5.2, it adds 5.2. Every
     * selected id must be in mTidMatchMap, and every index must fall inside that match's odds
     * list.
     */
    @Override
    public ArrayList<Float> getMaxSps() {
        ArrayList<Float> vlist = new ArrayList<Float>();
        for (Map.Entry<String, String> item : mSelects.entrySet()) {
            String tId = item.getKey();
            String score = item.getValue();
            if (mDanMap.contains(tId)) continue;

            BeiDanMatchData beidanOdds = mTidMatchMap.get(tId);

            String []spInfo = beidanOdds.getJqsResult().split(",");
            // Float.MIN_VALUE is the smallest positive float, so any positive odds replace it.
            Float maxv = Float.MIN_VALUE;
            String [] apptendSelects = score.split(",");
            for (String apptendSelect : apptendSelects) {
                int getIndex = Integer.parseInt(apptendSelect);
                Float temp = Float.parseFloat(spInfo[getIndex]);
                maxv = temp > maxv ? temp : maxv;
            }

            vlist.add(maxv);
        }
        Collections.sort(vlist);
        return vlist;
    }
    /**
     * Same maximum as getMaxSps, but only for dan matches, skipping a dan whose picks have been
     * removed.
     */
    @Override
    public ArrayList<Float> getDanMaxSps() {
        ArrayList<Float> vlist = new ArrayList<Float>();
        for (String tId : mDanMap) {
            BeiDanMatchData beidanOdds = mTidMatchMap.get(tId);
            String score = mSelects.get(tId);
            if (score != null){
                String [] spInfo = beidanOdds.getJqsResult().split(",");

                Float maxv = Float.MIN_VALUE;
                String [] apptendSelects = score.split(",");
                for (String apptendSelect : apptendSelects) {
                    int getIndex = Integer.parseInt(apptendSelect);
                    Float temp = Float.parseFloat(spInfo[getIndex]);
                    maxv = temp > maxv ? temp : maxv;
                }
                vlist.add(maxv);
            }

        }
        Collections.sort(vlist);
        return vlist;
    }
    /**
     * Lowest chosen odds for each dan match that still has picks; with "0,4" over 2.1 and 5.2 it
     * adds 2.1.
     */
    @Override
    public ArrayList<Float> getDanMinSps() {
        ArrayList<Float> vlist = new ArrayList<Float>();
        for (String tId : mDanMap) {
            BeiDanMatchData beidanOdds = mTidMatchMap.get(tId);
            String score = mSelects.get(tId);
            if (score != null) {
                String [] spInfo = beidanOdds.getJqsResult().split(",");

                Float maxv = Float.MAX_VALUE;
                String [] apptendSelects = score.split(",");
                for (String apptendSelect : apptendSelects) {
                    int getIndex = Integer.parseInt(apptendSelect);
                    Float temp = Float.parseFloat(spInfo[getIndex]);
                    maxv = temp < maxv ? temp : maxv;
                }
                vlist.add(maxv);
            }
        }
        Collections.sort(vlist);
        return vlist;
    }
    /**
     * Lowest chosen odds for each selected match that is not a dan.
     */
    @Override
    public ArrayList<Float> getMinSpsWithOutDan() {
        ArrayList<Float> vlist = new ArrayList<Float>();
        for (Map.Entry<String, String> item : mSelects.entrySet()) {
            String tId = item.getKey();
            String score = item.getValue();
            if (!mDanMap.contains(tId)) {
                BeiDanMatchData beidanOdds = mTidMatchMap.get(tId);
                String [] spInfo = beidanOdds.getJqsResult().split(",");
                Float maxv = Float.MAX_VALUE;
                String [] apptendSelects = score.split(",");
                for (String apptendSelect : apptendSelects) {
                    int getIndex = Integer.parseInt(apptendSelect);
                    Float temp = Float.parseFloat(spInfo[getIndex]);
                    maxv = temp < maxv ? temp : maxv;
                }

                vlist.add(maxv);
            }
        }
        Collections.sort(vlist);
        return vlist;
    }

    /**
     * Lowest chosen odds for every selected match, dan or not.
     */
    @Override
    public ArrayList<Float> getMinSps() {
        ArrayList<Float> vlist = new ArrayList<Float>();
        for (Map.Entry<String, String> item : mSelects.entrySet()) {
            String tId = item.getKey();
            String score = item.getValue();
            BeiDanMatchData beidanOdds = mTidMatchMap.get(tId);
            String [] spInfo = beidanOdds.getJqsResult().split(",");

            String [] apptendSelects = score.split(",");
            Float maxv = Float.MAX_VALUE;
            for (String apptendSelect : apptendSelects) {
                int getIndex = Integer.parseInt(apptendSelect);
                Float temp = Float.parseFloat(spInfo[getIndex]);
                maxv = temp < maxv ? temp : maxv;
            }
            vlist.add(maxv);
        }
        Collections.sort(vlist);
        return vlist;
    }

    private class ViewHolder {
        RelativeLayout touzhuLayout;
        TextView touzhuText;
        TextView zhuText;
        TextView keText;
        ImageView clearView;
        TextView danText;
    }
}
