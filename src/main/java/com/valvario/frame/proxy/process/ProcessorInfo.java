/*
 * Carries one processor entry from the config: the bean class name and loaded class, call group
 * and method, parameter specs with their resolved types, and the allowed caller IPs.
 */
package com.valvario.frame.proxy.process;

import java.util.List;

public class ProcessorInfo {
	private String defClass = null;
	private String groupID = null;
	private String id = null;
	private String methodName = "";
	private List<String[]> params = null;
	private Class<?>[] paramTypes = null;

	private Class<?> relClass = null;
	private String accessIps = null;

	public boolean canAccess(final String ip) {
		if (accessIps == null || accessIps.length() == 0) {
			return true;
		}
		int p = accessIps.indexOf(("," + ip + ","));
		if (p >= 0) {
			return true;
		}
		return false;
	}

	public String getAccessIps() {
		return accessIps;
	}

	public String getDefClass() {
		return defClass;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getId() {
		return id;
	}

	public String getMethodName() {
		return methodName;
	}

	public Class<?>[] getParamType() {
		return paramTypes;
	}

	public List<String[]> getParams() {
		return params;
	}

	public Class<?> getRelClass() {
		return relClass;
	}

	public void setAccessIps(String accessIps) {
		this.accessIps = accessIps;
	}

	public void setDefClass(String defClass) {
		this.defClass = defClass;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setParamType(Class<?>[] paramTypes) {
		this.paramTypes = paramTypes;
	}

	public void setParams(List<String[]> params) {
		this.params = params;
	}

	public void setRelClass(Class<?> relClass) {
		this.relClass = relClass;
	}

}
