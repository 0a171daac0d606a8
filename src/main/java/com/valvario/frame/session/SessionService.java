package com.valvario.frame.session;

public interface SessionService {

	void createNewSession(String id, String remoteAddr);

	Object getAttribute(String sessionID, String attributeKey, String groupKey);

	/**
	 * @return the domainName
	 */
	String getDomainName();

	int getHashIndex();

	/**
	 * @param hashIndex
	 *            the hashIndex to set
	 */
	void setHashIndex(int hashIndex);
	
	void invalidate(String sessionID,String groupKey);

	void removeAttribute(String sessionID, String attributeKey, String groupKey);

	void setAttribute(String sessionID, String attributeKey, Object attributeValue, String groupKey);

	/**
	 * @param domainName
	 *            the domainName to set
	 */
	void setDomainName(String domainName);

	void setMaxInactiveInterval(String sessionID, int maxInterval, String groupKey);

}
