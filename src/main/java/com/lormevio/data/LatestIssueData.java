/*
 * Holds the latest issue's id, end time, full end time, award time and sale amount, set through
 * the five-argument constructor; only issue id and end time can be read back, and the rest appear
 * only in toString.
 */
package com.lormevio.data;

public class LatestIssueData extends EmptyData{

	private String issueId; //期次
	private String endTime; //截止时间
	private String fullEndTime; //完整截止时间
	private String awardTime; //开奖时间
	private String saleAmount; //销售金额
    
	public LatestIssueData(String issueId,String endTime,String fullEndTime,String awardTime,String saleAmount) {
		this.saleAmount = saleAmount;
		this.issueId = issueId;
		this.endTime = endTime;
		this.fullEndTime = fullEndTime;
		this.awardTime = awardTime;
	}

    /**
     * The no-argument form leaves every field null, and since the fields are private with no
     * setters they stay null.
     */
    public LatestIssueData() {
    }

    public String getIssueId() {
		return issueId;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	@Override
	public String toString() {
		return "LatestQiShuData{" +
				"pid='" + issueId + '\'' +
				", et='" + endTime + '\'' +
				", fet='" + fullEndTime + '\'' +
				", at='" + awardTime + '\'' +
				", sale='" + saleAmount + '\'' +
				'}';
	}
}
