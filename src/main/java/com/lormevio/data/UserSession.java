/*
 * Holds one signed-in session: session id, user id, phone, email and nick name. userId and phone
 * have setters only, and every value starts null.
 */
package com.lormevio.data;

public class UserSession {
	private String sessionId;
	private String userId;
	private String phone;

	private String email;
	private String nickName;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
