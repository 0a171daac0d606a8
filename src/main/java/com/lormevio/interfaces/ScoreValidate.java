/*
 * Three callbacks for a score list: two forms of focus change, the newer carrying gid and
 * EmptyData, and a score change at a list position.
 */
package com.lormevio.interfaces;

import com.lormevio.data.ScoreData;
import com.lormevio.data.EmptyData;

/**
 * @ClassName: ScoreValidate
 * @Description: 实时得分列表的数据赋值
 */
public interface ScoreValidate {
    public void onFocusChanged(int inputType, String id);

    public void onNewFocusChange(String gid, String inputType, boolean hasFocus, EmptyData emptyData);

    void onScoreChange(int position, ScoreData s);
}
