/*
 * Package-private, so only classes in the layout package can implement it.
 */
package com.dallanex.quickpay.layout;

/** 卡bin校验的结果: 卡号与所选银行、卡类型一致, 或不一致(附提示) */
interface CardBinNetListener {
	void onCardBinNetRightDo();

	void onCardBinNetWrongDo(String errorMessage);
}
