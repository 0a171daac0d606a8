/*
 * Holds one saved login: user name, password, a 0/1 save-password flag, display name, row id and
 * login time.
 */
package com.lormevio.data;

public class UserNameRecord {

	private String userName;// 用户名
	private String userPwd;// 密码
	private int autoSavePwd;// 是否保存密码，0，1
	private String displayName;
	private int rowId;
	/**
	 * loginTime is a long with no unit enforced here, and it defaults to 0.
	 */
	private long loginTime;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getAutoSavePwd() {
		return autoSavePwd;
	}

	public void setAutoSavePwd(int autoSavePwd) {
		this.autoSavePwd = autoSavePwd;
	}

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	/**
	 * Masks the password as **** and omits displayName; rowId prints under the label _id.
	 */
	@Override
	public String toString() {
		return "UserNameRecord [userName=" + userName + ", userPwd=****"
				+ ", autoSavePwd=" + autoSavePwd + ", _id=" + rowId
				+ ", loginTime=" + loginTime + "]";
	}

}
