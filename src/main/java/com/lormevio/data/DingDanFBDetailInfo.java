/*
 * Holds one match's details as string fields for a serializable order record. Most setters pass
 * input through TextUtils.isEmpty and store "" for null or empty input, so those getters never
 * return null. spValue and mCurrentGoal are the exceptions: their setters assign the argument
 * directly. toString lists every field for logging.
 */
package com.lormevio.data;

import android.text.TextUtils;

import java.io.Serializable;

public class DingDanFBDetailInfo implements Serializable {

	private static final long serialVersionUID = 1140529562071049607L;
    /**
     * Every string field here starts as "", so a fresh instance returns "" rather than null from
     * its getters; spValue is the one field without an initializer.
     */
    private String mhs = "";       //主队得分
    private String mgs = "";       //客队得分
    private String mhn = "";       //主队名字
    private String mgn = "";       //客队名字
    private String mname = "";     //联赛名称
    private String mhhs =  "";    //半场 主队得分
    private String mhgs = "";    //半场客队得分
    private String  mCode = "";
    private String mlose = "";     // 让球
    private String mIsDan = ""; // 是否单关。
    private String mClose = "";
    private String mZclose = "";
    private String mId = "";    //编号
    private String mResult = ""; // 比赛结果。
    /**
     * No initializer, so this is null until setSpValue is called.
     */
    private String spValue;
    private String mCurrentGoal=""; // 实时的比分

   @Override
public String toString() {
	// Joins each field as name=value separated by spaces; a null spValue or mCurrentGoal prints as
	// the text null.
	return "mhs=" + mhs + " mgs=" + mgs + " mhn=" + mhn + " mgn=" + mgn + " mname=" + mname
			+ " mhhs=" + mhhs + " mhgs=" + mhgs + " mCode=" + mCode + " mlose=" + mlose
			+ " mIsDan=" + mIsDan + " mClose=" + mClose + " mZclose=" + mZclose + " mId=" + mId
			+ " mResult=" + mResult + " spValue=" + spValue + " mCurrentGoal=" + mCurrentGoal;
}

public void setMresult(String result){
       // TextUtils.isEmpty is true for both null and "", so either input stores "". For example,
       // setMresult(null) makes getMresult() return "".
       if(!TextUtils.isEmpty(result))
    	   this.mResult = result;
       else
    	   this.mResult = "";
   }
   public String getMresult(){
	   return this.mResult;
   }
   
    public void setMid(String id){
    	if(!TextUtils.isEmpty(id))
    		   this.mId = id;
        else
        	mId = "";
    }
    public String getMid(){
    	return this.mId;
    }
   
   public void setZclose(String close){
	   if(!TextUtils.isEmpty(close))
		   this.mZclose = close;
	   else
		   this.mZclose = "";
   } 
   
   public String getZclose(){
	   return this.mZclose;
   }
  public void  setClose(String close){
	  if(!TextUtils.isEmpty(close))
		  this.mClose = close;
	  else
		  this.mClose = "";
  }
   
   public String getClose(){
	   return this.mClose;
   }

	public void setLose(String lose) {
		if (!TextUtils.isEmpty(lose))
			this.mlose = lose;
		else
			this.mlose = "";
	}

	public String getLose() {
		return this.mlose;
	}

	public void setCode(String code){
		if(!TextUtils.isEmpty(code))
			this.mCode = code;
		else
			 this.mCode = "";
	}
	
	public String  getCode(){
		return mCode;
	}

	public String getMhs() {
		return mhs;
	}

	public void setMhs(String mhs) {
		if (!TextUtils.isEmpty(mhs))
			this.mhs = mhs;
		else
			this.mhs = "";
	}

	public String getMgs() {
		return mgs;
	}

	public void setMgs(String mgs) {
		if (!TextUtils.isEmpty(mgs))
			this.mgs = mgs;
		else
			this.mgs = "";
	}

	public String getMhn() {
		return mhn;
	}
	
	public void setMhn(String mhn) {
		if (!TextUtils.isEmpty(mhn))
			this.mhn = mhn;
		else
			this.mhn = "";
	}

	public String getMgn() {
		return mgn;
	}

	public void setMgn(String mgn) {
		if (!TextUtils.isEmpty(mgn))
			this.mgn = mgn;
		else
			this.mgn = "";
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		if (!TextUtils.isEmpty(mname))
			this.mname = mname;
		else
			this.mname = "";
	}

	public String getMhhs() {
		return mhhs;
	}

	public void setMhhs(String mhhs) {
		if (!TextUtils.isEmpty(mhhs))
			this.mhhs = mhhs;
		else
			this.mhhs = "";
	}

	public String getMhgs() {
		return mhgs;
	}

	public void setMhgs(String mhgs) {
		if (!TextUtils.isEmpty(mhgs))
			this.mhgs = mhgs;
		else
			this.mhgs = "";
	}

	/**
	 * 获取是否是单关
	 * @return
	 */
	public String getmIsDan() {
		return mIsDan;
	}

	public void setmIsDan(String mIsDan) {
		if (!TextUtils.isEmpty(mIsDan))
			this.mIsDan = mIsDan;
		else
			this.mIsDan = "";
	}

	public String getSpValue() {
		return spValue;
	}

	/**
	 * Stored as given with no empty-string normalization, so null can be stored and returned.
	 */
	public void setSpValue(String spValue) {
		this.spValue = spValue;
	}

	public String getCurrentGoal() {
		return mCurrentGoal;
	}

	/**
	 * Assigned directly like spValue, so unlike the setters above, passing null leaves this field
	 * null.
	 */
	public void setCurrentGoal(String currentGoal) {
		this.mCurrentGoal = currentGoal;
	}
   
   
}
