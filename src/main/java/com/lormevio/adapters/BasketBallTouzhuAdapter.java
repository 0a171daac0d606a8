/*
 * Backs a list of match rows, sorted by numeric item id, in which each row lets the user pick the
 * zhu side, the ke side or both, mark the match as a dan, or clear it. Picks are kept in mSelects
 * as a string of codes per item id: "3" for the zhu side and "0" for the ke side. Dan ids are kept
 * in mDanMap, capped by a limit that setDanSize derives. Every change is reported through the
 * TouzhuBallCallBack. The odds getters read the odds string chosen by the static BBFragment.POS
 * and turn the current picks into sorted lists of per-match odds.
 */
package com.lormevio.adapters;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.BBFragment;
import com.lormevio.match.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class BasketBallTouzhuAdapter extends AbstractTouzhuAdapter {

    private static final String TAG = "BasketBallTouzhuAdapter";
    /**
     * Cap on how many distinct matches may hold a pick; refreshLimit blocks new matches once
     * mSelects reaches this size.
     */
    private static final int MAX_JC_SIZE = 15;
    private static final boolean DEBUG = false;
    private LayoutInflater mLayoutInflater;
    private ArrayList<LotteryFootBall> mMatches = new ArrayList<LotteryFootBall>();
    /**
     * Lookup from trimmed item id to its match, built once from every match given to the
     * constructor; the odds getters use it to resolve the keys of mSelects and mDanMap.
     */
    private HashMap<String, LotteryFootBall> mTidMatchMap = new HashMap<String, LotteryFootBall>();
    HashMap<String, String> mSelects = new HashMap<String, String>(); // tid-->select 2010123-->0
    private FootBallTouzhuAdapter.TouzhuBallCallBack mCb;
    /**
     * Upper bound on mDanMap.size(), set only by setDanSize; refreshDan refuses to add a dan once
     * this is reached.
     */
    private int mDanSize;
    /**
     * Trimmed item ids marked as dan, in the order they were added; setDanSize drops from the
     * front, so the oldest dans go first when the limit shrinks.
     */
    private ArrayList<String> mDanMap = new ArrayList<String>();
    final int pressedColor;
    final int originColor;
    /**
     * Selection count last reported through matchCountChange; it starts at the preselected count
     * so the constructor fires no change.
     */
    private int lastsize = 0;

    /**
     * @param js     选中比赛
     * @param select
     * @param cb
     */
    public BasketBallTouzhuAdapter(LayoutInflater li, HashSet<LotteryFootBall> js, HashMap<String, String> select, FootBallTouzhuAdapter.TouzhuBallCallBack cb) {
        this.mLayoutInflater = li;
        // Both inputs may be null, which leaves the adapter empty; the passed collections are
        // copied, not kept.
        if (js != null) {
            mMatches.addAll(js);
        }
        if (select != null) {
            mSelects.putAll(select);
        }
        for (int i = 0; i < mMatches.size(); i++) {
            mTidMatchMap.put(mMatches.get(i).getItemid().trim(), mMatches.get(i));
        }

        pressedColor = mLayoutInflater.getContext().getResources().getColor(R.color.white);
        originColor = mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.lottery_title_color);
        mCb = cb;
        lastsize = mSelects.size();
        // Sorts rows ascending by the numeric value of the trimmed item id, e.g. ids "1003" and
        // "1001" end up as 1001 then 1003. An id that fails to parse leaves its side of the
        // comparison at -1.
        Collections.sort(mMatches, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItemIdDesc((LotteryFootBall) o1, (LotteryFootBall) o2);
            }

            public int compareItemIdDesc(LotteryFootBall one, LotteryFootBall another) {
                int oneTemp = -1;
                int anotherTemp = -1;
                try {
                    oneTemp = Integer.parseInt(one.getItemid().trim());
                    anotherTemp = Integer.parseInt(another.getItemid().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return oneTemp - anotherTemp;
            }
        });

    }

    @Override
    public void setDanSize(String value) {
        int size = 0;
        try {
            // 最大单数只能是支数减1
            if (value.indexOf(",") != -1) {
                size = Integer.parseInt(value.charAt(0) + "") - 1;
            } else {
                String type = value.charAt(2) + "";
                int danNum = Integer.parseInt(value.charAt(0) + "");
                int realMatchNum = mSelects.size();
                if (type.equals("1")) {
                    if (realMatchNum > danNum) {
                        // 最多N-1个
                        size = danNum - 1;
                    } else {
                        // 不能投资，不能设单
                        size = 0;
                    }
                } else {
                    // 最大单数只能是支数减1
                    size = Integer.parseInt(value.charAt(0) + "") - 1;
                }
            }

        } catch (Exception e) {
        }

        // Drops dans from the front until the list fits; for example, with three dans and a new
        // limit of 1, the first two added are removed.
        if (mDanMap.size() >= size) {
            while (mDanMap.size() > size && mDanMap.size() > 0) {
                mDanMap.remove(0);
            }
        }

        mDanSize = size;
        // Redraws all rows because each dan button's enabled colour depends on the new limit.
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
    public ArrayList<LotteryFootBall> getSelectMes() {
        // Returns every match given to the constructor, in sorted order, not only those with a
        // current pick.
        return mMatches;
    }

    @Override
    public int getCount() {
        return mMatches == null ? 0 : mMatches.size();
    }

    @Override
    public Object getItem(int position) {
        return mMatches.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Uses the row position itself as the id.
        return (arg0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // Views are looked up once per inflated row and cached in the tag; recycled rows reuse the
        // cache, so every bind below must reset each view state it touches.
        ViewCache cache;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(com.lormevio.lottery.R.layout.basket_ball_touzhu_item, arg2, false);
            cache = new ViewCache();
            cache.zhuLayout = (LinearLayout) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu_layout);
            cache.keLayout = (LinearLayout) convertView.findViewById(com.lormevio.lottery.R.id.match_ke_layout);
            cache.zhuName = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu);
            cache.zhuSpf = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu_spf);
            cache.keName = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke);
            cache.keSpf = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke_spf);
            cache.danView = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_dan);
            cache.clearView = (ImageView) convertView.findViewById(com.lormevio.lottery.R.id.match_clear);
            cache.qihaoView = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_qihao);
            cache.zhuSheng = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhusheng);
            cache.keSheng = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_kesheng);
            convertView.setTag(cache);
        } else {
            cache = (ViewCache) convertView.getTag();

        }

        final LotteryFootBall ball = mMatches.get(position);
        // mSelects is looked up with the raw item id, while mTidMatchMap and mDanMap hold trimmed
        // ids.
        String select = mSelects.get(ball.getItemid());
        if (select == null) {
            select = "";
        }

        if (!TextUtils.isEmpty(ball.getName())) {
            cache.qihaoView.setText(ball.getName());
        }

        // Each side is drawn from whether the pick string contains its code, so a value of "30"
        // highlights both sides.
        setTouzhuItem(cache, ball, true, select.contains("3"));
        setTouzhuItem(cache, ball, false, select.contains("0"));

        final ViewCache holderCopy = cache;
        // The listeners are replaced on every bind so that they capture the match now shown in
        // this recycled row.
        cache.keLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean select = false;
                // Toggles the "0" code for a match that already has a pick. Removing the last code
                // deletes the entry, reports the new count and clears any dan; otherwise the code
                // is removed or appended. Both paths then call onContentChange.
                if (mSelects.containsKey(ball.getItemid())) {
                    String value = mSelects.get(ball.getItemid());
                    if (value.contains("0")) {
                        value = value.replace("0", "");
                        value = value.trim();
                        if (TextUtils.isEmpty(value)) {
                            // 空了，删除
                            mSelects.remove(ball.getItemid());
                            refreshSelectedSize();
                            removeDan(ball.getItemid(), holderCopy);
                        } else {
                            mSelects.put(ball.getItemid(), value);
                        }
                        select = false;
                    } else {
                        value = value + "0";
                        mSelects.remove(ball.getItemid());
                        mSelects.put(ball.getItemid(), value);
                        select = true;
                    }
                    mCb.onContentChange();

                } else {
                    // A match with no pick yet is added only while fewer than MAX_JC_SIZE matches
                    // are selected; this path reports the count change instead of calling
                    // onContentChange.
                    boolean cango = refreshLimit();
                    if (!cango) {
                        return;
                    }
                    mSelects.put(ball.getItemid(), "0");
                    select = true;
                    refreshSelectedSize();
                }
                // Only this row's side view is restyled here, not the whole list.
                setTouzhuItem(holderCopy, ball, false, select);
            }
        });

        cache.zhuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean select = false;
                // Same toggle as the ke side, applied to the "3" code.
                if (mSelects.containsKey(ball.getItemid())) {
                    String value = mSelects.get(ball.getItemid());
                    if (value.contains("3")) {
                        value = value.replace("3", "");
                        value = value.trim();
                        if (TextUtils.isEmpty(value)) {
                            // 空了，删除
                            mSelects.remove(ball.getItemid());
                            refreshSelectedSize();
                            removeDan(ball.getItemid(), holderCopy);
                        } else {
                            mSelects.put(ball.getItemid(), value);
                        }
                        select = false;
                    } else {
                        value = value + "3";
                        mSelects.remove(ball.getItemid());
                        mSelects.put(ball.getItemid(), value);
                        select = true;
                    }
                    mCb.onContentChange();

                } else {
                    boolean cango = refreshLimit();
                    if (!cango) {
                        return;
                    }
                    mSelects.put(ball.getItemid(), "3");
                    select = true;
                    refreshSelectedSize();
                }
                // Restyles only the zhu side of this row.
                setTouzhuItem(holderCopy, ball, true, select);

            }
        });

        cache.clearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops both the pick and the dan for this match, then reports the count change;
                // this listener restyles no view itself.
                mSelects.remove(ball.getItemid());
                mDanMap.remove(ball.getItemid().trim());
                refreshSelectedSize();
            }
        });


        // Dan button styling. A match that is not a dan looks enabled only while the dan limit has
        // room and the match has a pick. A dan shows the pressed look only while its match is
        // still selected.
        if (!mDanMap.contains(ball.getItemid().trim())) {
            cache.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
            if (mDanMap.size() < mDanSize && mSelects.containsKey(ball.getItemid())) {
                cache.danView.setTextColor(originColor);
            } else {
                cache.danView.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
            }
        } else {
            if (!mSelects.containsKey(ball.getItemid())) {
                cache.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                cache.danView.setTextColor(originColor);
            } else {
                cache.danView.setTextColor(pressedColor);
                cache.danView.setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
            }

        }

        cache.danView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Matches without any pick cannot be marked as dan.
                if (!mSelects.containsKey(ball.getItemid())) {
                    return;
                }
                refreshDan(holderCopy, ball.getItemid().trim());
            }
        });

        return convertView;
    }

    /**
     * Restyles the dan button after a match's last pick is removed, and removes its id from
     * mDanMap if present. The lookup uses the id as passed, while mDanMap holds trimmed ids.
     */
    private void removeDan(String itemid, ViewCache cache) {
        if (mDanMap.contains(itemid)) {
            mDanMap.remove(itemid);
            cache.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.football_touzhu_item_bg);
            cache.danView
                    .setTextColor(mLayoutInflater.getContext().getResources()
                            .getColor(com.lormevio.lottery.R.color.football_disable_click));
        } else {
            if (!mSelects.containsKey(itemid)) {
                cache.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.football_touzhu_item_bg);
                cache.danView
                        .setTextColor(mLayoutInflater.getContext().getResources()
                                .getColor(com.lormevio.lottery.R.color.football_disable_click));
            }
        }
    }

    /**
     * Shows the touzhu_limit toast and returns false once MAX_JC_SIZE matches already hold a pick.
     */
    private boolean refreshLimit() {
        boolean cango = false;
        if (mSelects.size() < MAX_JC_SIZE) {
            cango = true;
        } else {
            Toast.makeText(mLayoutInflater.getContext(),
                    mLayoutInflater.getContext().getString(com.lormevio.lottery.R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
        }
        return cango;
    }

    /**
     * Toggles the dan mark. Adding is silently ignored once mDanSize dans exist; any change
     * redraws every row so other dan buttons can switch between enabled and disabled, then calls
     * onDanSet.
     */
    private void refreshDan(ViewCache cache, String itemid) {
        if (mDanMap.contains(itemid)) {
            mDanMap.remove(itemid);
        } else {
            if (mDanMap.size() >= mDanSize) {
                return;
            } else {
                mDanMap.add(itemid.trim());
            }
        }
        notifyDataSetChanged();
        mCb.onDanSet();
    }

    @Override
    public String getMinWinValue() {
        // Returns "0" only when no match is selected, and an empty string otherwise.
        boolean mayZero = (mSelects == null || mSelects.size() == 0);
        if (mayZero) {
            return "0";
        } else {
            return "";
        }

    }

    private void refreshSelectedSize() {
        // Fires matchCountChange(new, previous) only when the count actually changed, so toggling
        // a second code on an already selected match reports nothing.
        if (mSelects.size() != lastsize) {
            mCb.matchCountChange(mSelects.size(), lastsize);
            lastsize = mSelects.size();
        }
    }

    /**
     * 得到最大赔率集合
     *
     * @return
     */
    @Override
    public ArrayList<Float> getMaxSps() {
        // For each selected match that is not a dan, picks the highest odds among its chosen
        // codes. Code "0" reads index 0 and code "3" reads index 1 of the comma-split odds string
        // chosen by BBFragment.POS (0 uses getSpf, 1 getRqspf, 2 getHm). For example, odds
        // "1.50,2.40" with pick "30" adds 2.40. The result is sorted ascending.
        ArrayList<Float> maxSp = new ArrayList<>();
        for (Map.Entry<String, String> e : mSelects.entrySet()) {
            String value = e.getValue();
            String key = e.getKey();

            if (mDanMap.contains(key.trim())) {
                continue;
            }

            LotteryFootBall ball = mTidMatchMap.get(e.getKey().trim());

            String[] sps = null;
            switch (BBFragment.POS) {
                case 0:
                    sps = ball.getSpf().split(",");
                    break;
                case 1:
                    sps = ball.getRqspf().split(",");
                    break;
                case 2:
                    sps = ball.getHm().split(",");
                    break;

            }

            if (sps != null && value.length() > 1) {
                // Float.MIN_VALUE is the smallest positive float, so any real odds value replaces
                // it.
                float max = Float.MIN_VALUE;
                for (int i = 0; i < value.length(); i++) {
                    int val = Integer.parseInt(value.charAt(i) + "");
                    switch (val) {
                        case 0:
                            float spSpf = Float.parseFloat(sps[0]);
                            if (max < spSpf) {
                                max = spSpf;
                            }

                            break;
                        case 3:
                            spSpf = Float.parseFloat(sps[1]);
                            if (max < spSpf) {
                                max = spSpf;
                            }

                            break;
                    }
                }
                maxSp.add(max);
            } else {
                // 单选
                int val = Integer.parseInt(value.trim());
                switch (val) {
                    case 0:
                        float spSpf = Float.parseFloat(sps[0]);
                        maxSp.add(spSpf);
                        break;
                    case 3:
                        spSpf = Float.parseFloat(sps[1]);
                        maxSp.add(spSpf);
                }
            }
        }
        // Sorted ascending, so callers can read the lowest at index 0 and the highest at the end.
        Collections.sort(maxSp);
        return maxSp;
    }

    /**
     * 主客投注
     *
     * @param cache
     * @param ball
     * @param main
     * @param isSelect
     * @return 返回赔率是否有值
     */
    public boolean setTouzhuItem(ViewCache cache, LotteryFootBall ball, boolean main, boolean isSelect) {
        // Styles one side of a row, sets its truncated team name and shows its odds. It returns
        // false when no usable odds exist, after setting the odds text to "--".
        Resources res = mLayoutInflater.getContext().getResources();
        LinearLayout view = main ? cache.zhuLayout : cache.keLayout;
        if (isSelect) {
            view.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_selected);
        } else {
            view.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
        }

        // The label colour follows the selection: white when picked, otherwise the match-name
        // colour.
        TextView sheng = main ? cache.zhuSheng : cache.keSheng;
        if (isSelect) {
            sheng.setTextColor(Color.WHITE);
        } else {
            sheng.setTextColor(res.getColor(com.lormevio.lottery.R.color.fb_color_text_matchname));
        }

        if (main) {
            String hn = ball.getHn();
            // Team names longer than five characters are cut to their first five; only the zhu
            // name then goes through Utility.fitText.
            if (hn.length() > 5) {
                hn = ball.getHn().substring(0, 5);
            }
            cache.zhuName.setText(Utility.fitText(mLayoutInflater.getContext(), cache.zhuName, hn));
        } else {
            String gn = ball.getGn();
            if (gn.length() > 5) {
                gn = ball.getGn().substring(0, 5);
            }
            cache.keName.setText(gn);
        }

        TextView tv = main ? cache.zhuSpf : cache.keSpf;
        String spf = null;
        // The shown odds come from getRqspf when BBFragment.POS is 1 and from getSpf for every
        // other value, including 2.
        if(BBFragment.POS == 1){
            spf = ball.getRqspf();
        }else{
            spf = ball.getSpf();
        }
        // An empty odds string or a lone comma means no odds are posted yet.
        if (TextUtils.isEmpty(spf) || ",".equals(spf)) {
            tv.setText("--");
            return false;
        }

        String sps[] = spf.split(",");
        if (sps.length != 2) {
            tv.setText("--");// 还没开赔
            return false;
        }
        // The zhu side shows index 1 and the ke side index 0, matching how the "3" and "0" codes
        // read odds in the getters.
        String sp = main ? sps[1] : sps[0];

        if (isSelect) {
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setTextColor(res.getColor(com.lormevio.lottery.R.color.fb_color_text_sp));
        }

        // For the zhu side when POS is 1, the odds are prefixed with getClose() in brackets. For
        // example, close "-3.5" and odds "1.80" show "(-3.5)1.80". When the side is not selected,
        // the bracketed part is coloured by the sign of the value: big colour above zero, small
        // colour at zero or below.
        if (main && BBFragment.POS == 1) {
            float close = Float.parseFloat(ball.getClose());
            String close1 = "(" + ball.getClose() + ")";
            if (isSelect) {
                tv.setText(close1 + sps[1]);
            } else {

                SpannableString spStr = new SpannableString(close1 + sps[1]);
                int colorClose = 0;
                if (close > 0) {
                    colorClose = res.getColor(com.lormevio.lottery.R.color.football_big_color);
                } else {
                    colorClose = res.getColor(com.lormevio.lottery.R.color.football_small_color);
                }
                spStr.setSpan(new ForegroundColorSpan(colorClose),
                        0, close1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(spStr);
            }
        } else {
            tv.setText(sp + "");
        }

        return true;
    }

    /**
     * 得到最小赔率集合
     *
     * @return
     */
    @Override
    public ArrayList<Float> getMinSps() {
        // Like getMaxSps but keeps the lowest odds among each match's chosen codes, and it
        // includes dan matches. For example, odds "1.50,2.40" with pick "30" adds 1.50.
        ArrayList<Float> minSp = new ArrayList<Float>();
        for (Map.Entry<String, String> e : mSelects.entrySet()) {
            String value = e.getValue();
            String key = e.getKey().trim();
            LotteryFootBall ball = mTidMatchMap.get(key);
            String[] sps = null;
            switch (BBFragment.POS) {
                case 0:
                    sps = ball.getSpf().split(",");
                    break;
                case 1:
                    sps = ball.getRqspf().split(",");
                    break;
                case 2:
                    sps = ball.getHm().split(",");
                    break;

            }

            if (sps != null && value.length() > 1) {
                // Float.MAX_VALUE starts the search so that the first real odds value always
                // replaces it.
                float min = Float.MAX_VALUE;
                for (int i = 0; i < value.length(); i++) {
                    int val = Integer.parseInt(value.charAt(i) + "");
                    switch (val) {
                        case 0:
                            float spSpf = Float.parseFloat(sps[0]);
                            if (min > spSpf) {
                                min = spSpf;
                            }

                            break;
                        case 3:
                            spSpf = Float.parseFloat(sps[1]);
                            if (min > spSpf) {
                                min = spSpf;
                            }
                            break;
                    }
                }
                minSp.add(min);
            } else {
                // 单选
                int val = Integer.parseInt(value.trim());
                switch (val) {
                    case 0:
                        float spSpf = Float.parseFloat(sps[0]);
                        minSp.add(spSpf);
                        break;
                    case 3:
                        spSpf = Float.parseFloat(sps[1]);
                        minSp.add(spSpf);
                }
            }
        }
        // Ascending order, so index 0 holds the smallest minimum across the selected matches.
        Collections.sort(minSp);
        return minSp;
    }

    /**
     * 得到没有胆的最小赔率集合
     *
     * @return
     */
    @Override
    public ArrayList<Float> getMinSpsWithOutDan() {
        // Same as getMinSps, except that matches in mDanMap are skipped, so dan and non-dan odds
        // can be combined separately.
        ArrayList<Float> minSp = new ArrayList<Float>();
        for (Map.Entry<String, String> e : mSelects.entrySet()) {
            String value = e.getValue();
            String key = e.getKey().trim();

            // Dan ids are stored trimmed, and the key was trimmed above, so this check matches
            // them.
            if (mDanMap.contains(key.trim())) {
                continue;
            }

            LotteryFootBall ball = mTidMatchMap.get(key);
            String[] sps = null;
            switch (BBFragment.POS) {
                case 0:
                    sps = ball.getSpf().split(",");
                    break;
                case 1:
                    sps = ball.getRqspf().split(",");
                    break;
                case 2:
                    sps = ball.getHm().split(",");
                    break;

            }

            if (sps != null && value.length() > 1) {
                // For example, odds "1.20,3.10" with pick "03" adds 1.20.
                float min = Float.MAX_VALUE;
                for (int i = 0; i < value.length(); i++) {
                    int val = Integer.parseInt(value.charAt(i) + "");
                    switch (val) {
                        case 0:
                            float spSpf = Float.parseFloat(sps[0]);
                            if (min > spSpf) {
                                min = spSpf;
                            }

                            break;
                        case 3:
                            spSpf = Float.parseFloat(sps[1]);
                            if (min > spSpf) {
                                min = spSpf;
                            }

                            break;
                    }
                }
                minSp.add(min);
            } else {
                // 单选
                int val = Integer.parseInt(value.trim());
                switch (val) {
                    case 0:
                        float spSpf = Float.parseFloat(sps[0]);
                        minSp.add(spSpf);
                        break;
                    case 3:
                        spSpf = Float.parseFloat(sps[1]);
                        minSp.add(spSpf);
                }
            }
        }
        // Returned ascending, like the other odds getters.
        Collections.sort(minSp);
        return minSp;
    }

    /**
     * 得到胆最大赔率集合
     *
     * @return
     */
    @Override
    public ArrayList<Float> getDanMaxSps() {
        // Walks the dans in their stored order and adds one value per dan: the odds of its single
        // code, or for a two-code pick the larger of both odds. For example, "1.50,2.40" adds
        // 2.40. Only POS 0 and 1 choose an odds string; for any other POS every dan is skipped.
        ArrayList<Float> maxSp = new ArrayList<Float>();
        for (int i = 0; i < mDanMap.size(); i++) {
            LotteryFootBall ball = mTidMatchMap.get(mDanMap.get(i));
            String value = mSelects.get(mDanMap.get(i));
            String[] sps = null;
            switch (BBFragment.POS) {
                case 0:
                    sps = ball.getSpf().split(",");
                    break;
                case 1:
                    sps = ball.getRqspf().split(",");
                    break;

            }

            if (sps == null) {
                continue;
            }

            // A pick's length tells the cases apart: one code or both codes. Since only "0" and
            // "3" are ever appended, length 2 means both sides were picked.
            switch (value.length()) {
                case 1:// 单胆
                    int val = Integer.parseInt(value.trim());
                    switch (val) {
                        case 0:
                            float spSpf = Float.parseFloat(sps[0]);
                            maxSp.add(spSpf);
                            break;
                        case 3:
                            spSpf = Float.parseFloat(sps[1]);
                            maxSp.add(spSpf);
                    }
                    break;
                case 2:// 双胆
                    float a = Float.parseFloat(sps[0]);
                    float b = Float.parseFloat(sps[1]);
                    if (a > b) {
                        // 取较大者
                        maxSp.add(a);
                    } else {
                        maxSp.add(b);
                    }
                    break;
            }
        }
        // Sorted ascending, so the dan's highest odds sits last.
        Collections.sort(maxSp);
        return maxSp;
    }

    /**
     * 得到胆最小赔率集合
     *
     * @return
     */
    @Override
    public ArrayList<Float> getDanMinSps() {
        // Mirror of getDanMaxSps that takes the smaller odds for a two-code pick, for example 1.50
        // from "1.50,2.40". It also skips dans whose pick string is empty.
        ArrayList<Float> minSp = new ArrayList<Float>();
        for (int i = 0; i < mDanMap.size(); i++) {
            LotteryFootBall ball = mTidMatchMap.get(mDanMap.get(i));
            String value = mSelects.get(mDanMap.get(i));
            String[] sps = null;
            switch (BBFragment.POS) {
                case 0:
                    sps = ball.getSpf().split(",");
                    break;
                case 1:
                    sps = ball.getRqspf().split(",");
                    break;

            }

            if (sps == null) {
                continue;
            }

            // Skips a dan id that has no pick string in mSelects.
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            switch (value.length()) {
                case 1:// 单注
                    int val = Integer.parseInt(value.trim());
                    switch (val) {
                        case 0:
                            float spSpf = Float.parseFloat(sps[0]);
                            minSp.add(spSpf);
                            break;
                        case 3:
                            spSpf = Float.parseFloat(sps[1]);
                            minSp.add(spSpf);
                    }
                    break;
                case 2:// 双注
                    float a = Float.parseFloat(sps[0]);
                    float b = Float.parseFloat(sps[1]);
                    if (a < b) {
                        // 取较小者
                        minSp.add(a);
                    } else {
                        minSp.add(b);
                    }
                    break;
            }
        }
        // Ascending order, as in the other getters.
        Collections.sort(minSp);
        return minSp;
    }

    /**
     * Holds the views of one inflated row so that recycled rows skip repeated findViewById calls;
     * it is stored in the row's tag by getView.
     */
    private class ViewCache {
        LinearLayout zhuLayout;
        LinearLayout keLayout;
        TextView zhuName;
        TextView zhuSpf;
        TextView keName;
        TextView keSpf;
        TextView danView;
        ImageView clearView;
        TextView qihaoView;

        TextView zhuSheng;
        TextView keSheng;
    }

    @Override
    public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
        // Returns the id-to-match map of every match given to the constructor, not only the
        // selected ones.
        return mTidMatchMap;
    }

    @Override
    public ArrayList<Float[]> getMaxArray() {
        return null;
    }
}
