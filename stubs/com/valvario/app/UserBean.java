package com.valvario.app;

import com.jalrino.rbc.util.xml.JXmlUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stand-in for an application module (none is in the tree) that runs on the framework: the bean
 * of the /user/*.do actions (config/module/user.xml) and of the greet processor (proxy.xml). Its
 * methods are in UserBeanImpl. toString is the XML written when no page is forwarded to.
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private Integer status;
	private String forward;
	private int count;
	private String errCode = "";
	private String errDesc = "";
	private int pageNo;
	private int recordCount;
	private int totalPage;
	/** The listed users, "id_name_status" each. */
	private ArrayList<String> rows = new ArrayList<String>();

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getStatus() { return status; }
	public void setStatus(Integer status) { this.status = status; }
	public String getForward() { return forward; }
	public void setForward(String forward) { this.forward = forward; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
	public String getErrCode() { return errCode; }
	public void setErrCode(String errCode) { this.errCode = errCode; }
	public String getErrDesc() { return errDesc; }
	public void setErrDesc(String errDesc) { this.errDesc = errDesc; }
	public int getPageNo() { return pageNo; }
	public void setPageNo(int pageNo) { this.pageNo = pageNo; }
	public int getRecordCount() { return recordCount; }
	public void setRecordCount(int recordCount) { this.recordCount = recordCount; }
	public int getTotalPage() { return totalPage; }
	public void setTotalPage(int totalPage) { this.totalPage = totalPage; }
	public ArrayList<String> getRows() { return rows; }
	public void setRows(ArrayList<String> rows) { this.rows = rows; }

	public String toString() {
		StringBuffer sb = new StringBuffer("<User ");
		sb.append(JXmlUtil.createAttrXml("name", name));
		sb.append(JXmlUtil.createAttrXml("status", status == null ? "" : status.toString()));
		sb.append(JXmlUtil.createAttrXml("count", "" + count));
		sb.append(JXmlUtil.createAttrXml("desc", errDesc));
		sb.append(">");
		for (String row : rows) {
			sb.append("<row ").append(JXmlUtil.createAttrXml("value", row)).append("/>");
		}
		return sb.append("</User>").toString();
	}
}
