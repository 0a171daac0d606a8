/*
 * Adapter that lists basketball matches as rows, where each row lets the user pick outcome codes
 * through a shared SfcView popup, mark the match as dan, or clear it. Picks live in the inherited
 * mSelects map (item id to a string of outcome digits), and dan marks live in mDanMap, capped by
 * mDanSize, which setDanSize derives from a pass-type string. Each pick or clear updates these
 * collections, and refreshSelectedSize then reports count changes to the callback. The Sps methods
 * read those same collections together with the comma-separated htn values on each match, and
 * return per-match odds lists.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.match.R;
import com.lormevio.ui.SfcView;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class BasketBallSFCTouzhuAdapter extends AbstractTouzhuAdapter {
    private static final String TAG = BasketBallSFCTouzhuAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Created lazily on the first showMenu call and then reused for every row, so only one popup
     * instance exists.
     */
    private SfcView mPopTouzhu;

    private Context ctx;
    private LayoutInflater mLayoutInfalter;
    private FootBallTouzhuAdapter.TouzhuBallCallBack mCb;
    private ArrayList<LotteryFootBall> mResults = new ArrayList<LotteryFootBall>();
    /**
     * Upper bound on mDanMap.size(); it stays 0 until setDanSize runs, so no row can be marked dan
     * before that.
     */
    private int mDanSize;

    /**
     * Ordered list of trimmed item ids marked dan; setDanSize drops entries from the front when
     * the cap shrinks.
     */
    private ArrayList<String> mDanMap = new ArrayList<String>();
    /**
     * Selection count last reported to mCb, so matchCountChange fires only on a real change.
     */
    private int lastsize = 0;
    String lastGuoguan;
    final int pressedColor;
    final int originColor;
    final int danDisableColor;

    public BasketBallSFCTouzhuAdapter(LayoutInflater layoutInflater, HashSet<LotteryFootBall> set,
                                      HashMap<String, String> selItems, FootBallTouzhuAdapter.TouzhuBallCallBack callBack) {
        super();
        // The constructor dereferences layoutInflater at once, so it must be non-null.
        ctx = layoutInflater.getContext();
        this.mLayoutInfalter = layoutInflater;
        if (set != null) {
            mResults.addAll(set);
            for (LotteryFootBall mInfo : set) {
                // Keys are trimmed here, and the dan and Sps lookups below trim the ids they look
                // up to match.
                mTidMatchMap.put(mInfo.getItemid().trim(), mInfo);
            }
        }
        if (selItems != null)
            mSelects.putAll(selItems);
        mCb = callBack;

        // String ordering of item ids, so "10" sorts before "9"; rows appear in this order because
        // getView indexes mResults directly.
        Collections.sort(mResults, new Comparator() {
            public int compare(Object o1, Object o2) {

                return compareByItemId((LotteryFootBall) o1,
                        (LotteryFootBall) o2);
            }

            public int compareByItemId(LotteryFootBall match0,
                                       LotteryFootBall match1) {
                return match0.getItemid().compareTo(match1.getItemid());
            }

        });

        // Colors are resolved once here and reused by getView and the click handlers.
        pressedColor = ctx.getResources().getColor(R.color.white);
        originColor = ctx.getResources().getColor(com.lormevio.lottery.R.color.lottery_title_color);
        danDisableColor = ctx.getResources().getColor(com.lormevio.lottery.R.color.football_disable_click);
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are reached through mResults in getView, not through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard holder pattern: views are looked up once per inflated row and cached in its
        // tag.
        if (convertView == null) {
            convertView = mLayoutInfalter
                    .inflate(com.lormevio.lottery.R.layout.basket_ball_sfc_touzhu_item, parent, false);
            holder = new ViewHolder();
            holder.zhuName = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu_name);
            holder.keName = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke_name);
            holder.qihao = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_qihao);
            holder.touzhuText = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_touzhu);
            holder.danButton = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_dan);
            holder.clearButton = (ImageView) convertView.findViewById(com.lormevio.lottery.R.id.match_clear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LotteryFootBall mInfo = mResults.get(position);
        final String hn = mInfo.getHn();
        final String gn = mInfo.getGn();

        // Names longer than five characters are cut to their first five, e.g. a seven-letter hn
        // shows only its first five letters.
        final String strHomeTeam = hn.length() > 5 ? hn.substring(0, 5) : hn;
        holder.zhuName.setText(Utility.fitText(mLayoutInfalter.getContext(), holder.zhuName, strHomeTeam));
        holder.keName.setText(gn.length() > 5 ? gn.substring(0, 5) : gn);

        // The row name is set only when it is non-empty.
        if(!TextUtils.isEmpty(mInfo.getName()))
            holder.qihao.setText(mInfo.getName());

        // A match with no pick gives an empty description, which setTouzhuText shows as the
        // placeholder prompt.
        setTouzhuText(holder.touzhuText, SfcView.getSelDes(mSelects.get(mInfo.getItemid())));

        final ViewHolder viewHolder = holder;
        holder.touzhuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(mInfo, viewHolder.touzhuText);
            }
        });
        // Dan button state: when not dan, the normal text color means it can still be marked (room
        // under the cap and the match is picked), and the disabled color means it cannot; when
        // dan, it is highlighted only while a pick still exists.
        if (!mDanMap.contains(mInfo.getItemid().trim())) {
            holder.danButton
                    .setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
            if (mDanMap.size() < mDanSize && mSelects.containsKey(mInfo.getItemid()))
                holder.danButton.setTextColor(originColor);
            else
                holder.danButton.setTextColor(mLayoutInfalter
                        .getContext().getResources()
                        .getColor(com.lormevio.lottery.R.color.football_disable_click));
        } else {
            if(mSelects.containsKey(mInfo.getItemid()))
            {
                holder.danButton.setTextColor(pressedColor);
                holder.danButton
                        .setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
            }else
            {
                holder.danButton.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                holder.danButton.setTextColor(originColor);
            }
        }
        holder.danButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String key = mInfo.getItemid().trim();

                // Only picked matches can be toggled as dan; taps on unpicked rows do nothing.
                if (!mSelects.containsKey(key)) {
                    return;
                }

                if (mDanMap.contains(key)) {
                    mDanMap.remove(key);
                    viewHolder.danButton
                            .setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                    viewHolder.danButton.setTextColor(originColor);
                } else {
                    // When the cap is reached, the tap returns early, so neither
                    // notifyDataSetChanged nor onDanSet runs.
                    if (mDanMap.size() < mDanSize) {
                        mDanMap.add(key.trim());
                        viewHolder.danButton.setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
                        viewHolder.danButton.setTextColor(pressedColor);
                    }
                    else
                        return;
                }
                // Redraws every row so other dan buttons can switch between enabled and disabled
                // colors as the dan count changes.
                notifyDataSetChanged();
                mCb.onDanSet();
            }
        });
        holder.clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String key = mInfo.getItemid();
                // Clearing a dan match frees one dan slot, so the button color is chosen again
                // against the cap.
                if (mDanMap.contains(key)) {
                    mDanMap.remove(key);
                    viewHolder.danButton
                            .setBackgroundResource(com.lormevio.lottery.R.drawable.football_touzhu_item_bg);
                    if (mDanMap.size() < mDanSize)
                        viewHolder.danButton.setTextColor(originColor);
                    else
                        viewHolder.danButton.setTextColor(danDisableColor);
                }
                // The pick is removed even when the match was not dan, and the count change is
                // then reported.
                mSelects.remove(key);
                refreshSelectedSize();
            }
        });

        return convertView;
    }

    private void showMenu(final LotteryFootBall info, final TextView anchor) {
        if (mPopTouzhu == null)
            mPopTouzhu = new SfcView(anchor.getContext());

        // The popup receives the current pick string for this match, and its callback writes the
        // result back into mSelects.
        mPopTouzhu.updateData(info, mSelects.get(info.getItemid()),
                new SfcView.ITouzhuSelected() {

                    @Override
                    public void onSelected(LotteryFootBall info,
                                           String ballSelected, String des) {
                        setTouzhuText(anchor, des);
                        // An empty result means the user deselected everything, so the match also
                        // loses its dan mark.
                        if (TextUtils.isEmpty(ballSelected)) {
                            mSelects.remove(info.getItemid());
                            mDanMap.remove(info.getItemid());
                        } else {
                            mSelects.put(info.getItemid(), ballSelected);
                        }
                        refreshSelectedSize();
                        mCb.onContentChange();
                    }
                });
        mPopTouzhu.show(anchor);
    }

    private void setTouzhuText(final TextView text, final String des) {
        // Empty description shows the prompt "点击选择比分" in the item-top color; otherwise the
        // description is shown in the time color.
        if (TextUtils.isEmpty(des)) {
            text.setTextColor(text.getContext().getResources()
                    .getColor(com.lormevio.lottery.R.color.fb_color_text_itemtop));
            text.setText("点击选择比分");
        } else {
            text.setTextColor(text.getContext().getResources()
                    .getColor(com.lormevio.lottery.R.color.ent_time_color));
            text.setText(des);
        }
    }

    private void refreshSelectedSize() {
        // Passes (new, old) counts, e.g. going from 2 picks to 3 calls matchCountChange(3, 2).
        if (mSelects.size() != lastsize) {
            mCb.matchCountChange(mSelects.size(), lastsize);
            lastsize = mSelects.size();
        }
    }

    @Override
    public int getSelectedMatches() {
        return mSelects.size();
    }

    /**
     * Derives the dan cap from the pass-type string mf. "单关" gives 0. A string containing a comma
     * gives its first digit minus one. Otherwise, when the third character is "1", the cap is the
     * first digit minus one only if more matches are picked than that digit, else 0: "3串1" with 5
     * picks gives 2, with 3 picks gives 0. Any other third character gives the first digit minus
     * one. Any parse or index failure, including a null mf, gives 0.
     */
    @Override
    public void setDanSize(String mf) {
        int s = 0;
        lastGuoguan = mf;
        if (!"单关".equals(mf)) {
            try {
                if (mf.indexOf(",") != -1) {
                    // 多串过关
                    s = Integer.parseInt("" + mf.charAt(0)) - 1;
                } else {
                    // x串1
                    String twoCharB = "" + mf.charAt(2);
                    int oneCharA = Integer.parseInt("" + mf.charAt(0));
                    int ops = mSelects.size();
                    if (twoCharB.equals("1")) {
                        if (ops > oneCharA)// 2串1的时候,选择大于2场才拖胆
                            s = oneCharA - 1;
                        else
                            s = 0;
                    } else
                        s = Integer.parseInt("" + mf.charAt(0)) - 1;
                }
            } catch (Exception e) {
                s = 0;
            }

        }
        // Trims the oldest dan entries until the list fits the new cap, e.g. 3 dan entries with
        // cap 1 removes the first two.
        if (mDanMap.size() >= s) {
            while (mDanMap.size() > s && mDanMap.size() > 0) {
                mDanMap.remove(0);
            }
        }
        mDanSize = s;
        // Rows are redrawn so dan buttons reflect the new cap.
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<String> getDanData() {
        // Returns the live list, so changes made by callers alter the adapter's dan state.
        return mDanMap;
    }

    @Override
    public HashMap<String, String> getSelectedIds() {
        // Returns the live map itself, not a copy.
        return mSelects;
    }

    @Override
    public ArrayList<LotteryFootBall> getSelectMes() {
        return mResults;
    }

    private class ViewHolder {
        TextView zhuName, keName, qihao;
        TextView touzhuText;
        TextView danButton;
        ImageView clearButton;
    }

    @Override
    public String getMinWinValue() {
        // Yields "0" with no picks and an empty string otherwise.
        return mSelects == null || mSelects.size() == 0 ? "0" : "";
    }

    @Override
    public ArrayList<Float> getMaxSps() {
        ArrayList<Float> wins = new ArrayList<Float>();
        for (Map.Entry<String, String> entry : mSelects.entrySet()) {
            String s = entry.getValue();
            String k = entry.getKey();
            if (!mDanMap.contains(k.trim())) {
                String[] svs = mTidMatchMap.get(entry.getKey().trim()).getHtn()
                        .split(",");
                if (svs == null || s.length() <= 1) {

                    int pos = Integer.parseInt(s.trim());
                    switch (pos) {
                        case 3:
                            wins.add(Float.parseFloat(svs[0]));
                            break;
                        case 0:
                            wins.add(Float.parseFloat(svs[1]));
                            break;
                    }
                } else {
                    // Float.MIN_VALUE is the smallest positive float, so a multi-digit pick that
                    // contains neither 3 nor 0 adds that tiny value.
                    float mt = Float.MIN_VALUE;
                    for (int i = 0; i < s.length(); i++) {
                        int pos = Integer.parseInt("" + s.charAt(i));
                        switch (pos) {
                            case 3:
                                float win3 = Float.parseFloat(svs[0]);
                                if (mt < win3)
                                    mt = win3;
                                break;
                            case 0:
                                float win0 = Float.parseFloat(svs[1]);
                                if (mt < win0)
                                    mt = win0;
                                break;
                        }
                    }
                    wins.add(mt);
                }

            }

        }
        Collections.sort(wins);
        return wins;
    }

    @Override
    public ArrayList<Float> getDanMaxSps() {
        // Dan matches are visited in mDanMap order and the list is not sorted. A one-digit pick
        // maps through htn as above; a two-digit pick adds the larger of its two digit characters
        // read as numbers, e.g. "30" adds 3.0.
        ArrayList<Float> wins = new ArrayList<Float>();
        for (int i = 0; i < mDanMap.size(); i++) {
            LotteryFootBall item = mTidMatchMap.get(mDanMap.get(i));
            String p = mSelects.get(mDanMap.get(i));
            // Lookup by the stored dan id; mTidMatchMap must hold every dan id, or getHtn is
            // called on null.
            String[] svs = item.getHtn().split(",");
            if (TextUtils.isEmpty(p))
                continue;
            if (svs == null)
                continue;
            switch (p.length()) {
                case 1:
                    int pos = Integer.parseInt(p.trim());
                    switch (pos) {
                        case 3:
                            wins.add(Float.parseFloat(svs[0]));
                            break;
                        case 0:
                            wins.add(Float.parseFloat(svs[1]));
                            break;
                    }
                    break;
                case 2:
                    float f = Float.parseFloat("" + p.charAt(0));
                    float f1 = Float.parseFloat("" + p.charAt(1));
                    if (f > f1)
                        wins.add(f);
                    else
                        wins.add(f1);
                    break;

            }

        }
        return wins;
    }

    @Override
    public ArrayList<Float> getDanMinSps() {
        ArrayList<Float> wins = new ArrayList<Float>();
        for (int i = 0; i < mDanMap.size(); i++) {
            LotteryFootBall item = mTidMatchMap.get(mDanMap.get(i));
            String p = mSelects.get(mDanMap.get(i));
            String[] svs = item.getHtn().split(",");
            if (TextUtils.isEmpty(p))
                continue;
            if (svs == null)
                continue;
            switch (p.length()) {
                case 1:
                    int pos = Integer.parseInt(p.trim());
                    switch (pos) {
                        case 3:
                            wins.add(Float.parseFloat(svs[0]));
                            break;
                        case 0:
                            wins.add(Float.parseFloat(svs[1]));
                            break;
                    }
                    break;
                case 2:
                    float f = Float.parseFloat("" + p.charAt(0));
                    float f1 = Float.parseFloat("" + p.charAt(1));
                    if (f < f1)
                        wins.add(f);
                    else
                        wins.add(f1);
                    break;

            }
        }
        return wins;
    }

    @Override
    public ArrayList<Float> getMinSpsWithOutDan() {
        // Lowest mapped value per picked non-dan match, sorted ascending, e.g. pick "30" with htn
        // "1.5,2.4" adds 1.5.
        ArrayList<Float> wins = new ArrayList<Float>();
        for (Map.Entry<String, String> entry : mSelects.entrySet()) {
            String s = entry.getValue();
            String k = entry.getKey().trim();
            if (!mDanMap.contains(k.trim())) {
                String[] svs = mTidMatchMap.get(k.trim()).getHtn().split(",");
                if (svs == null || s.length() <= 1) {

                    int pos = Integer.parseInt(s.trim());
                    switch (pos) {
                        case 3:
                            wins.add(Float.parseFloat(svs[0]));
                            break;
                        case 0:
                            wins.add(Float.parseFloat(svs[1]));
                            break;
                    }
                } else {
                    // Starts at Float.MAX_VALUE, so a multi-digit pick with neither 3 nor 0 adds
                    // MAX_VALUE.
                    float mt = Float.MAX_VALUE;
                    for (int i = 0; i < s.length(); i++) {
                        int pos = Integer.parseInt("" + s.charAt(i));
                        switch (pos) {
                            case 3:
                                float win3 = Float.parseFloat(svs[0]);
                                if (mt > win3)
                                    mt = win3;
                                break;
                            case 0:
                                float win0 = Float.parseFloat(svs[1]);
                                if (mt > win0)
                                    mt = win0;
                                break;
                        }
                    }
                    wins.add(mt);
                }
            }
        }
        Collections.sort(wins);
        return wins;
    }

    @Override
    public ArrayList<Float> getMinSps() {
        ArrayList<Float> wins = new ArrayList<Float>();
        for (Map.Entry<String, String> entry : mSelects.entrySet()) {
            String s = entry.getValue();
            String k = entry.getKey().trim();
            // Every key in mSelects must exist in mTidMatchMap, or getHtn is called on null.
            String[] svs = mTidMatchMap.get(k.trim()).getHtn().split(",");
            if (svs == null || s.length() <= 1) {

                int pos = Integer.parseInt(s.trim());
                switch (pos) {
                    case 3:
                        wins.add(Float.parseFloat(svs[0]));
                        break;
                    case 0:
                        wins.add(Float.parseFloat(svs[1]));
                        break;
                }
            } else {
                float mt = Float.MAX_VALUE;
                for (int i = 0; i < s.length(); i++) {
                    int pos = Integer.parseInt("" + s.charAt(i));
                    switch (pos) {
                        case 3:
                            float win3 = Float.parseFloat(svs[0]);
                            if (mt > win3)
                                mt = win3;
                            break;
                        case 0:
                            float win0 = Float.parseFloat(svs[1]);
                            if (mt > win0)
                                mt = win0;
                            break;
                    }
                }
                wins.add(mt);
            }

        }
        Collections.sort(wins);
        return wins;
    }

    @Override
    public ArrayList<Float[]> getMaxArray() {
        // No per-match array form is built for this adapter.
        return null;
    }

    @Override
    public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
        // Returns the live id-to-match map built in the constructor.
        return mTidMatchMap;
    }

}
