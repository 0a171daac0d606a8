/*
 * Base list adapter for matches of a caller-chosen type. It gives subclasses an ordered match
 * list, a match map keyed by string and a string-to-string selection map, all created empty in the
 * constructor so subclasses can add to them without null checks. Subclasses supply the selection
 * queries, the dan settings and the Float lists returned by getMaxSps, getMinSps and their dan
 * variants.
 */
package com.lormevio.adapters;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractBeiDanTouzhuAdapter<Type> extends BaseAdapter {
    protected ArrayList<Type> mMatches;
    protected HashMap<String, Type> mTidMatchMap;
    protected HashMap<String, String> mSelects;

    public AbstractBeiDanTouzhuAdapter() {
        this.mMatches = new ArrayList<Type>();
        this.mTidMatchMap = new HashMap<String, Type>();
        this.mSelects = new HashMap<String, String>();
    }

    public abstract HashMap<String, String> getSelectedIds();

    public abstract ArrayList<Type> getSelectMes();

    public abstract ArrayList<Float> getMaxSps();

    public abstract ArrayList<Float> getMinSps();

    public abstract ArrayList<Float> getMinSpsWithOutDan();

    public abstract int getSelectedMatches();

    public abstract String getMinWinValue();

    public abstract void setDanSize(final String p0);

    public abstract ArrayList<String> getDanData();

    public abstract ArrayList<Float> getDanMaxSps();

    public abstract ArrayList<Float> getDanMinSps();
}
