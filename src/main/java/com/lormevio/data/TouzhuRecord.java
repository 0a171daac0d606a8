/*
 * Holds one betting record: game and issue ids, amounts, cancel, award and settlement flags,
 * purchase date, state strings and a buy id. Values are stored as given, with money as strings and
 * flags as ints, and nothing is parsed or checked.
 */
package com.lormevio.data;

public class TouzhuRecord {
	private String gid;// 游戏编号
	private String pid;// 期次编号（主表横线前的数前值）
	private String projid;// 复式编号（主表横线后面的数值）
	private String money;// 购买金额
	/**
	 * Per the note only 0 or 1 is expected, but the setter accepts any int.
	 */
	private int cancel;// 0,1
	private int award;// 是否中奖
	private int returnValue;// 返奖
	/**
	 * rmoney, buydate and ty are kept as raw strings; no format is applied here.
	 */
	private String rmoney;
	private String buydate;
	private String ty;
	/**
	 * toString prints this field under the label jiesuan.
	 */
	private int settlement;// 是否已结算
	private String istate;// 是否已传票
	private String cast;
	private String status;
	private String buyId;

	/**
	 * toString prints code, desc, tradeRule and tradePlay under the labels code, desc, tr and tp.
	 */
	private String code;
	private String desc;
	private String tradeRule;
	private String tradePlay;
	private String note;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProjid() {
		return projid;
	}

	public void setProjid(String projid) {
		this.projid = projid;
	}

	public String getMoney() {
		return money;
	}

	/**
	 * Money is text, so sums need parsing; the value is null until set.
	 */
	public void setMoney(String money) {
		this.money = money;
	}

	public int getCancel() {
		return cancel;
	}

	public void setCancel(int cancel) {
		this.cancel = cancel;
	}

	public int getAward() {
		return award;
	}

	public void setAward(int award) {
		this.award = award;
	}

	public void setReturnValue(int returnValue) {
		this.returnValue = returnValue;
	}

	public void setRmoney(String rmoney) {
		this.rmoney = rmoney;
	}

	public String getRmoney() {
		return rmoney;
	}

	public void setBuydate(String buydate) {
		this.buydate = buydate;
	}

	public String getBuydate() {
		return buydate;
	}

	public void setTy(String ty) {
		this.ty = ty;
	}

	public String getTy() {
		return ty;
	}

	public void setIstate(String istate) {
		this.istate = istate;
	}

	public String getIstate() {
		return istate;
	}

	public void setCast(String cast) {
		this.cast = cast;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Labels differ from the field names in places (tr, tp, returnvalue, jiesuan), which matters
	 * when searching log output.
	 */
	@Override
	public String toString() {
		return "TouzhuRecord [code=" + code + ", desc=" + desc + ", tr="
				+ tradeRule + ", tp=" + tradePlay + ", gid=" + gid
				+ ", pid=" + pid + ", projid=" + projid + ", money=" + money
				+ ", cancel=" + cancel + ", award=" + award + ", returnvalue="
				+ returnValue + ", rmoney=" + rmoney + ", buydate=" + buydate
				+ ", ty=" + ty + ", jiesuan=" + settlement + ", istate="
				+ istate + ", cast=" + cast + ", status=" + status + ", buyId="
				+ buyId + "]";
	}

	public String getBuyId() {
		return buyId;
	}

	public void setBuyId(String buyId) {
		this.buyId = buyId;
	}

}
