/*
 * Pairs a lottery type name with a stop-sale flag; they are null and false until set, and toString
 * prints both on one line with Chinese labels.
 */
package com.lormevio.data;

public class LotteryStatus {

	private boolean stopSale;
	private String typeName;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean isStopSale() {
		return stopSale;
	}

	public void setStopSale(boolean stopSale) {
		this.stopSale = stopSale;
	}

	@Override
	public String toString() {
		return "彩种:" + typeName + "是否停售：" + stopSale;
	}

}
