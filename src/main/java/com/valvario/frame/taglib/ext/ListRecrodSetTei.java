/*
 * Declares the scripting variables for a list tag: the id attribute as a variable of the type
 * attribute's class, or java.lang.Object when no type is given, and indexId as a
 * java.lang.Integer, both visible only inside the tag body.
 */
package com.valvario.frame.taglib.ext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * 
 *    <br/><b>  클래스 설명  </b><br>
 *    리스트 데이터화에 따른 데이터 태그 처리 클래스
 *     
 */


public class ListRecrodSetTei extends TagExtraInfo{
	public VariableInfo[] getVariableInfo(TagData data){
        VariableInfo[] vi = new VariableInfo[2];

        int variableCount = 0;

		String currentId = data.getAttributeString("id");
		String currentType = data.getAttributeString("type");

        if(currentId != null){
			String type = currentType == null ? "java.lang.Object" : currentType;
            vi[variableCount++] = new VariableInfo(data.getAttributeString("id"), type, true, VariableInfo.NESTED);
        }

        String currentIndexId = data.getAttributeString("indexId");

        if(currentIndexId != null)
            vi[variableCount++] = new VariableInfo(currentIndexId, "java.lang.Integer", true, VariableInfo.NESTED);

		VariableInfo[] rvi = null;

        // Trims the two-slot array to the variables actually declared; with neither attribute an
        // empty array is returned.
        if(variableCount > 0){
            rvi = new VariableInfo[variableCount];
            System.arraycopy(vi, 0, rvi, 0, variableCount);
        } else
            rvi = new VariableInfo[0];

        return rvi;		
	}	
}
