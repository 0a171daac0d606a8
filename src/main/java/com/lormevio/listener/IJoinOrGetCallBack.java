/*
 * Passes AllotMoneyData and an allmoney flag to the implementer.
 */
package com.lormevio.listener;

import com.lormevio.data.AllotMoneyData;

/**
 *访问中奖信息结果成功后回调接口
 */
public interface IJoinOrGetCallBack {
	public void onJoinOrGet(AllotMoneyData lotmoneydata, boolean allmoney);
}
