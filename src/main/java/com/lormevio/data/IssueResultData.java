/*
 * Holds one issue's result: pid, code, date and try code strings, plus an optional SaleInfoData
 * and a list of SafeTextBean detail rows. toString prints only the four strings and leaves the
 * sale detail and detail list out.
 */
package com.lormevio.data;

import java.util.ArrayList;

public class IssueResultData {

	private String pid;
	private String code;
	private String date;
	private String tryCode;

	private SaleInfoData saleDetail;

	/**
	 * Returns the list held, not a copy, so changes made through it show in this object.
	 */
	public ArrayList<SafeTextBean> getDetailItems() {
		return detailItems;
	}

	public void setDetailItems(ArrayList<SafeTextBean> detailItems) {
		this.detailItems = detailItems;
	}

	/**
	 * Stays null until setDetailItems is called.
	 */
	private ArrayList<SafeTextBean> detailItems;

	public SaleInfoData getSaleDetail() {
		return saleDetail;
	}

	public void setSaleDetail(SaleInfoData saleDetail) {
		this.saleDetail = saleDetail;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTryCode() {
		return tryCode;
	}

	public void setTryCode(String tryCode) {
		this.tryCode = tryCode;
	}

	@Override
	public String toString() {
		String pid = "pid:" + this.pid;
		String code = ",code:" + this.code;
		String date = ",date:" + this.date;
		String trycode = ",tryCode:" + this.tryCode;
		return pid + code + date + trycode;
	}
}
