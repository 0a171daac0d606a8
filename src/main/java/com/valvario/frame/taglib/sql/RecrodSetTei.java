/*
 * Declares the scripting variables a tag exposes: id, typed by the type attribute or Object when
 * that is absent, and indexId as Integer. Both are NESTED, so they are visible only inside the tag
 * body.
 */
package com.valvario.frame.taglib.sql;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class RecrodSetTei extends TagExtraInfo {
	/**
	 * 返回标签暴露的脚本变量信息
	 * 
	 * @param data
	 *            标签属性
	 * @return 脚本变量信息
	 */
	public VariableInfo[] getVariableInfo(TagData data) {

		// The array is sized for the two possible variables; n counts those actually declared.
		VariableInfo[] vinfo = new VariableInfo[2];
		int n = 0;

		String id = data.getAttributeString("id");
		String type = data.getAttributeString("type");
		if (id != null) {
			if (type == null) {
				type = "java.lang.Object";
			}
			vinfo[n++] = new VariableInfo(data.getAttributeString("id"), type,
					true, VariableInfo.NESTED);
		}
		String indexId = data.getAttributeString("indexId");
		if (indexId != null) {
			vinfo[n++] = new VariableInfo(indexId, "java.lang.Integer", true,
					VariableInfo.NESTED);
		}

		// Return exposed variable information
		if (n > 0) {
			// The result is trimmed to n entries, so a tag with neither attribute declares no
			// variables.
			VariableInfo[] nvinfo = new VariableInfo[n];
			System.arraycopy(vinfo, 0, nvinfo, 0, n);
			vinfo = nvinfo;
		} else {
			vinfo = new VariableInfo[0];
		}
		return (vinfo);
	}
}
