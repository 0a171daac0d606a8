/*
 * Holds one process-wide set of match-list query settings (game, issue, dates, sort, keyword,
 * status, source, paging), named match lists and selected league filters, so different screens
 * read and write the same values. Every setter stores the given reference and every getter returns
 * it, with no copying, checks or locking. Fields never set are null, false or 0.
 */
package com.lormevio.lottery.base.utils;

import com.lormevio.lottery.match.model.LeagueFilterItem;
import com.lormevio.lottery.match.model.MatchDetail;

import java.util.List;

public final class MatchDataStore {

	private int pageSize;

	private int pageNumber;

	private boolean loading;

	private String gameId;

	private String issueNo;

	private String startDate;

	private String endDate;

	private String sortField;

	private String sortOrder;

	private String keyword;

	private String status;

	private String source;

	/**
	 * Match lists kept under separate names; a caller's list is stored as is, so later edits to it
	 * show through the getter.
	 */
	private List<MatchDetail> spfList;

	private List<MatchDetail> rqspfList;

	private List<MatchDetail> jqsList;

	private List<MatchDetail> bqcList;

	private List<MatchDetail> bfList;

	/**
	 * Four mixed lists declared together, each with its own getter and setter.
	 */
	private List<MatchDetail> mixList1, mixList2, mixList3, mixList4;

	/**
	 * League filter selections, one list per name; nothing here links them to the match lists.
	 */
	private List<LeagueFilterItem> spfSelected;

	private List<LeagueFilterItem> rqspfSelected;

	private List<LeagueFilterItem> jqsSelected;

	private List<LeagueFilterItem> bqcSelected;

	private List<LeagueFilterItem> bfSelected;

	private List<LeagueFilterItem> selectedMixed;

	/**
	 * Private, so the only instance is the one in InstanceHolder.
	 */
	private MatchDataStore() {}

	/**
	 * The holder class is initialized, and so builds the instance, on the first getInstance call;
	 * class initialization runs exactly once even with concurrent callers.
	 */
	private static final class InstanceHolder {
		private static final MatchDataStore INSTANCE = new MatchDataStore();
	}

	/**
	 * Every call returns the same object, so values set on one screen remain until overwritten.
	 */
	public static MatchDataStore getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public String getGameId() {
		return gameId;
	}

	/**
	 * Query fields are plain strings; null is accepted and returned as is.
	 */
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getIssueNo() {
		return issueNo;
	}

	public void setIssueNo(String issueNo) {
		this.issueNo = issueNo;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getSortField() {
		return sortField;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public List<MatchDetail> getSpfList() {
		return spfList;
	}

	/**
	 * Stores the reference, null included; passing null clears the list for every reader.
	 */
	public void setSpfList(List<MatchDetail> spfList) {
		this.spfList = spfList;
	}

	public List<MatchDetail> getRqspfList() {
		return rqspfList;
	}

	public void setRqspfList(List<MatchDetail> rqspfList) {
		this.rqspfList = rqspfList;
	}

	public List<MatchDetail> getJqsList() {
		return jqsList;
	}

	public void setJqsList(List<MatchDetail> jqsList) {
		this.jqsList = jqsList;
	}

	public List<MatchDetail> getBqcList() {
		return bqcList;
	}

	public void setBqcList(List<MatchDetail> bqcList) {
		this.bqcList = bqcList;
	}

	public List<MatchDetail> getBfList() {
		return bfList;
	}

	public void setBfList(List<MatchDetail> bfList) {
		this.bfList = bfList;
	}

	public List<MatchDetail> getMixList1() {
		return mixList1;
	}

	/**
	 * The mix lists are set independently; setting one leaves the other three unchanged.
	 */
	public void setMixList1(List<MatchDetail> mixList1) {
		this.mixList1 = mixList1;
	}

	public List<MatchDetail> getMixList2() {
		return mixList2;
	}

	public void setMixList2(List<MatchDetail> mixList2) {
		this.mixList2 = mixList2;
	}

	public List<MatchDetail> getMixList3() {
		return mixList3;
	}

	public void setMixList3(List<MatchDetail> mixList3) {
		this.mixList3 = mixList3;
	}

	public List<MatchDetail> getMixList4() {
		return mixList4;
	}

	public void setMixList4(List<MatchDetail> mixList4) {
		this.mixList4 = mixList4;
	}

	public List<LeagueFilterItem> getSpfSelected() {
		return spfSelected;
	}

	/**
	 * The stored selection is the caller's list itself, as with the match lists.
	 */
	public void setSpfSelected(List<LeagueFilterItem> spfSelected) {
		this.spfSelected = spfSelected;
	}

	public List<LeagueFilterItem> getRqspfSelected() {
		return rqspfSelected;
	}

	public void setRqspfSelected(List<LeagueFilterItem> rqspfSelected) {
		this.rqspfSelected = rqspfSelected;
	}

	public List<LeagueFilterItem> getJqsSelected() {
		return jqsSelected;
	}

	public void setJqsSelected(List<LeagueFilterItem> jqsSelected) {
		this.jqsSelected = jqsSelected;
	}

	public List<LeagueFilterItem> getBqcSelected() {
		return bqcSelected;
	}

	public void setBqcSelected(List<LeagueFilterItem> bqcSelected) {
		this.bqcSelected = bqcSelected;
	}

	public List<LeagueFilterItem> getBfSelected() {
		return bfSelected;
	}

	public void setBfSelected(List<LeagueFilterItem> bfSelected) {
		this.bfSelected = bfSelected;
	}

	public List<LeagueFilterItem> getSelectedMixed() {
		return selectedMixed;
	}

	/**
	 * Replaces the mixed selection; the previous list is simply dropped from the store.
	 */
	public void setSelectedMixed(List<LeagueFilterItem> selectedMixed) {
		this.selectedMixed = selectedMixed;
	}
}
