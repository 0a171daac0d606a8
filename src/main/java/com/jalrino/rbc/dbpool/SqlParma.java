/*
 * Plain bean of four String fields describing one parameter, each null until its setter runs.
 */
package com.jalrino.rbc.dbpool;

public class SqlParma {
	private String parmName;
	private String parmField;
	/**
	 * Held as free text; nothing here checks it against a fixed set of type names.
	 */
	private String parmType;
	private String parmSql;
	public String getParmField() {
		return parmField;
	}
	public String getParmName() {
		return parmName;
	}
	public String getParmSql() {
		return parmSql;
	}
	public String getParmType() {
		return parmType;
	}
	public void setParmField(String parmField) {
		this.parmField = parmField;
	}
	public void setParmName(String parmName) {
		this.parmName = parmName;
	}
	public void setParmSql(String parmSql) {
		this.parmSql = parmSql;
	}
	public void setParmType(String parmType) {
		this.parmType = parmType;
	}
}
