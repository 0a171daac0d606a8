/*
 * Contract for a football match list adapter. Selections are kept as a string-to-string map that
 * can be read, cleared or restored from history. Matches are exposed as a string set and a count.
 * resetData loads LotteryFootBall lists keyed by string, plus an array of all match dates, and
 * setDanguan switches single-match betting on or off.
 */
package com.lormevio.interfaces;

import com.lormevio.data.LotteryFootBall;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public interface IFootballAdapter {
    /**
     * 获取所有比赛选中项.
     *
     * @return
     */
    public Map<String, String> getSelectedMatchs();

    /**
     * 获取所有比赛.
     *
     * @return
     */
    public HashSet<String> getMatches();

    /**
     * 清空所有比赛选中数据.
     */
    public void clearSlections();

    /**
     * 获取当前选中的比赛日期.
     *
     * @return
     */
    public String[] getCurrentSelectMatchDates();

    /**
     * 获取数据条数.
     *
     * @return
     */
    public int getMatchesSize();

    /**
     * 根据历史投注选中比赛信息.
     *
     * @param selectedMatches
     */
    public void setSelectedMatches(Map<String, String> selectedMatches);

    /**
     * 初始化列表数据.
     *
     * @param matches
     * @param allMatchDates
     */
    public void resetData(Map<String, ArrayList<LotteryFootBall>> matches, String[] allMatchDates);

    /**
     * 设置是否单关投注
     */
	public void setDanguan(boolean selectDanguan);

}
