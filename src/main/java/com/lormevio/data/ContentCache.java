/*
 * Holds cached content with the validator header stored alongside it, keyed by a string. It also
 * has static helpers that map a cache policy to its HTTP response header name, and map that name
 * to the request header used for conditional requests. For example, Last-Modified becomes
 * If-Modified-Since and ETag becomes If-None-Match. Instances have no setters, so the four fields
 * are fixed at construction; the no-argument constructor leaves all of them null.
 */
package com.lormevio.data;

public class ContentCache {

	private String key;
	private String headerName;
	private String headerValue;
	private String content;
	
	public enum CachePolicy{
		Last_Modified,
		ETag;
	}
	
	/**
	 * A null policy throws NullPointerException at the switch.
	 */
	public static String headerNameOf(CachePolicy fromType){
		String retVal = null;
		switch (fromType) {
		case Last_Modified:
			retVal = "Last-Modified";
			break;
		case ETag:
			retVal = "ETag";
			break;
		}
		return retVal;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "etag", any other name or null returns null.
	 */
	public static String conditionalHeaderOf(String lastHeaderName){
		String retVal = null;
		if ("Last-Modified".equals(lastHeaderName)) {
			retVal = "If-Modified-Since";
		}else if ("ETag".equals(lastHeaderName)) {
			retVal = "If-None-Match";
		}
		return retVal;
	}
	
	public ContentCache() {
		super();
	}
	
	public ContentCache(String key, String headerName, String headerValue,
			String content) {
		super();
		this.key = key;
		this.headerName = headerName;
		this.headerValue = headerValue;
		this.content = content;
	}

	public String getKey() {
		return key;
	}

	public String getHeaderName() {
		return headerName;
	}

	public String getHeaderValue() {
		return headerValue;
	}

	public String getContent() {
		return content;
	}
	
	@Override
	public String toString() {
		return "ContentCache [key=" + key + ", headerName=" + headerName
				+ ", headerValue=" + headerValue + ", content=" + content + "]";
	}

}
