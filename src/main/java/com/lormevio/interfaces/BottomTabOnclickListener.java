package com.lormevio.interfaces;

/**
 * 底部导航接口
 *
 */
public interface BottomTabOnclickListener {
	/**
	 * 底部导航点击
	 */
	void onTabClick(boolean isTabClick);

	/**
	 * 网络变化
	 *
	 * @param isNetworkAvailable 有网无网
	 */
	void onNetChange(boolean isNetworkAvailable);
}
