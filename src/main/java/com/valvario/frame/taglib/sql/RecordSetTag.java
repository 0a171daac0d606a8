package com.valvario.frame.taglib.sql;

import com.jalrino.rbc.dbpool.JdbcRecordSet;
import com.valvario.frame.taglib.TagUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Body tag that walks a JdbcRecordSet row by row, exposing the same record set object under id
 * after moving it to the current row.
 */
public class RecordSetTag extends BodyTagSupport {
	private static final long serialVersionUID = -7425800357508820419L;
	private JdbcRecordSet recordSet = null;
	private int rowIndex = 0;
	/**
	 * The name of the variable to be created.
	 */
	protected String id = null;
	/**
	 * The name of the variable to be exposed as a loop counter
	 */
	protected String indexId = null;

	/**
	 * The name of the bean that contains the data we will be iterating over
	 */
	protected String name = null;

	/**
	 * The name of the property to be used to retrieve the data
	 */
	protected String property = null;

	/**
	 * The name of the scope within which our bean should be looked up. If not
	 * specified, the default rules for the <code>lookup()</code> method are
	 * used.
	 */
	protected String scope = null;

	public int doAfterBody() throws JspException {
		// Deal with the specified tag body (if any)
		if (bodyContent != null) {
			// Render the output from this iteration
			TagUtils.getInstance().writePrevious(pageContext,
					bodyContent.getString());
			bodyContent.clearBody();
		}

		int doRepeat = SKIP_BODY;
		if (recordSet.size() > rowIndex) {
			// rowIndex is bumped after the move, so the row moved to counts from 0 and the exposed
			// index counts from 1: the first pass moves to row 0 and sets indexId to 1.
			recordSet.move(rowIndex++);
			pageContext.setAttribute(id, recordSet);
			if (indexId != null) {
				pageContext.setAttribute(indexId, new Integer(rowIndex));
			}
			doRepeat = EVAL_BODY_AGAIN;
		}
		return (doRepeat);
	}

	public int doEndTag() throws JspException {
		// Resetting here lets a reused tag instance start again from the first row and look the
		// record set up afresh.
		recordSet = null;
		rowIndex = 0;
		return (EVAL_PAGE);
	}

	public int doStartTag() throws JspException {
		try {
			// Lookup order is TagUtils lookup by name and scope, then the request attribute name,
			// then the property called name on the request bean "com.valvario.frame.taglib.html.BEAN".
			if (recordSet == null) {
				recordSet = (JdbcRecordSet) TagUtils.getInstance().lookup(
						pageContext, name, scope);
				if (recordSet == null) {
					recordSet = (JdbcRecordSet) pageContext.getRequest()
							.getAttribute(name);
				}
				if (recordSet == null) {
					Object ob = pageContext.getRequest().getAttribute(
							"com.valvario.frame.taglib.html.BEAN");
					if (ob != null) {
						recordSet = (JdbcRecordSet) PropertyUtils.getProperty(
								ob, name);
					}
				}
			}
			if (recordSet == null) {
				System.out.println("没有找到结果集 name=" + name + " scope=" + scope);
				return (SKIP_BODY);
			}
			if (recordSet.size() > rowIndex) {
				recordSet.move(rowIndex++);
				pageContext.setAttribute(id, recordSet);
				if (indexId != null) {
					pageContext.setAttribute(indexId, new Integer(rowIndex));
				}
				return (EVAL_BODY_AGAIN);
			} else {
				return (SKIP_BODY);
			}
		} catch (Exception e) {
			// Any lookup, cast or property failure is printed and raised to the page.
			e.printStackTrace();
			throw new JspException(e);
		}
	}

	public String getId() {
		return (this.id);
	}

	public String getIndexId() {
		return (this.indexId);
	}

	public String getName() {
		return (this.name);
	}

	public String getProperty() {
		return (this.property);
	}

	public String getScope() {
		return (this.scope);
	}

	public void release() {
		if (recordSet != null) {
			recordSet.clear();
		}
		super.release();
		id = null;
		name = null;
		property = null;
		scope = null;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

}
