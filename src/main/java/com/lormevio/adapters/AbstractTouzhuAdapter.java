/*
 * Same layout as AbstractBeiDanTouzhuAdapter but fixed to LotteryFootBall. It holds a match list,
 * a LotteryFootBall map keyed by string and a string-to-string selection map, all created empty in
 * the constructor. Besides the same abstract queries, subclasses must also return the selected
 * matches as a map through getSelectedMatchMap and a list of Float arrays through getMaxArray.
 */
package com.lormevio.adapters;

import android.widget.BaseAdapter;

import com.lormevio.data.LotteryFootBall;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractTouzhuAdapter extends BaseAdapter {
    protected ArrayList<LotteryFootBall> mMatches;
    protected HashMap<String, LotteryFootBall> mTidMatchMap;
    protected HashMap<String, String> mSelects;

    public AbstractTouzhuAdapter() {
        this.mMatches = new ArrayList<LotteryFootBall>();
        this.mTidMatchMap = new HashMap<String, LotteryFootBall>();
        this.mSelects = new HashMap<String, String>();
    }

    public abstract HashMap<String, String> getSelectedIds();

    public abstract ArrayList<LotteryFootBall> getSelectMes();

    public abstract ArrayList<Float> getMaxSps();

    public abstract ArrayList<Float> getMinSps();

    public abstract ArrayList<Float> getMinSpsWithOutDan();

    public abstract HashMap<String, LotteryFootBall> getSelectedMatchMap();

    public abstract ArrayList<Float[]> getMaxArray();

    public abstract int getSelectedMatches();

    public abstract String getMinWinValue();

    public abstract void setDanSize(final String p0);

    public abstract ArrayList<String> getDanData();

    public abstract ArrayList<Float> getDanMaxSps();

    public abstract ArrayList<Float> getDanMinSps();
}
