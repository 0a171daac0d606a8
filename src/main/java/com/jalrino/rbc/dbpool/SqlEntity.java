/*
 * Mutable holder for one SQL statement and its settings: an id, SQL text, ordering clause, integer
 * type, timeout and separate input and output parameter lists.
 */
package com.jalrino.rbc.dbpool;

import java.util.ArrayList;

public class SqlEntity {
	private String id;
	private String sql;
	private String orderBy;
	private int type;
	/**
	 * Defaults to 10 until setTimeOut is called; nothing here checks for zero or negative values.
	 */
	private int timeOut=10;
	/**
	 * Both lists start empty, so their getters return a list rather than null unless a setter is
	 * given null; getters hand out the stored list itself, so callers' edits change this entity.
	 */
	private java.util.List<SqlParma> inParmas=new ArrayList<SqlParma>();
	private java.util.List<SqlParma> outParmas=new ArrayList<SqlParma>();
	public String getId() {
		return id;
	}
	public java.util.List<SqlParma> getInParmas() {
		return inParmas;
	}
	public String getOrderBy() {
		return orderBy;
	}
	public java.util.List<SqlParma> getOutParmas() {
		return outParmas;
	}
	public String getSql() {
		return sql;
	}
	public int getTimeOut() {
		return timeOut;
	}
	public int getType() {
		return type;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setInParmas(java.util.List<SqlParma> inParmas) {
		this.inParmas = inParmas;
	}
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
	public void setOutParmas(java.util.List<SqlParma> outParmas) {
		this.outParmas = outParmas;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
	public void setType(int type) {
		this.type = type;
	}
}
