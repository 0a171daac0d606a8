/*
 * Holds a game's sale details: node, pool, sale and game info strings, an on-sale flag and an int
 * status. status can be set but has no getter, and toString prints only the four strings on
 * separate lines, leaving out onSale and status.
 */
package com.lormevio.data;

public class SaleInfoData {

	private String nodeInfo;
	private String poolInfo;
	private String saleInfo;
	private String gameInfo;
	private boolean onSale;
	private int status;

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isOnSale() {
		return onSale;
	}

	public void setOnSale(boolean onSale) {
		this.onSale = onSale;
	}

	public String getSaleInfo() {
		return saleInfo;
	}

	public void setSaleInfo(String saleInfo) {
		this.saleInfo = saleInfo;
	}

	public String getPoolInfo() {
		return poolInfo;
	}

	public void setPoolInfo(String poolInfo) {
		this.poolInfo = poolInfo;
	}

	public String getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(String gameInfo) {
		this.gameInfo = gameInfo;
	}

	public String getNodeInfo() {
		return nodeInfo;
	}

	public void setNodeInfo(String nodeInfo) {
		this.nodeInfo = nodeInfo;
	}

	@Override
	public String toString() {
		return "gsale:" + saleInfo + "\ngpool" + poolInfo + "\nginfo"
				+ gameInfo + "\nninfo" + nodeInfo;
	}
}
