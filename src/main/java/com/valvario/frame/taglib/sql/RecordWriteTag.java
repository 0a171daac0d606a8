/*
 * Writes one column of a JdbcRecordSet to the JSP output, optionally translating it through an
 * application-wide code dictionary and formatting it by a numbered format type and pattern.
 * doStartTag does all the work and always returns SKIP_BODY. It reads the set's current row, so
 * when nested in a RecordSetTag, name can be that tag's id, whose page attribute holds the set
 * already moved to the row.
 */
package com.valvario.frame.taglib.sql;

import com.jalrino.rbc.dbpool.JdbcRecordSet;
import com.jalrino.rbc.util.CommonUtil;
import com.jalrino.rbc.util.DateUtil;
import com.valvario.frame.taglib.TagUtils;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 输出字符串
 */
public class RecordWriteTag extends TagSupport {
	private static final long serialVersionUID = -2758253383586191983L;
	/**
	 * 是否将参数中包含的字符进行转换，使其可以在HTML页面中正确地显示
	 */
	protected boolean filter = true;
	/**
	 * 如果存在输出标识为 true<br>
	 */
	protected boolean ignore = false;

	/**
	 * 数据字典名称
	 */
	protected String dictName = null;

	/**
	 * 要取值的lookup bean的名称
	 */
	protected String name = null;

	/**
	 * 要取值的属性名称
	 */
	protected String property = null;

	/**
	 * 将在context中查找指定的name bean的名称
	 */
	protected String scope = null;

	/**
	 * 取值的类型
	 */
	protected String formatType = null;

	/**
	 * 取值的格式内容
	 */
	protected String formatKey = null;

	/**
	 * 区域
	 */
	protected String localeKey = null;
	/**
	 * Message Resources information.
	 */
	protected String bundle = null;

	/**
	 * 处理标签开始
	 */
	public int doStartTag() throws JspException {
		// With ignore set, a missing bean ends the tag silently. Otherwise the same lookup runs
		// again below.
		if (ignore) {
			boolean desired = TagUtils.getInstance().lookup(pageContext, name,
					scope) != null;
			if (!desired) {
				return (SKIP_BODY);
			}
		}
		JdbcRecordSet recordSet = null;
		// recordSet is always null at this point, so the lookup always runs: first TagUtils by
		// name and scope, then the request attribute of that name. If both miss, nothing is
		// written.
		if (recordSet == null) {
			recordSet = (JdbcRecordSet) TagUtils.getInstance().lookup(
					pageContext, name, scope);
			if (recordSet == null) {
				recordSet = (JdbcRecordSet) pageContext.getRequest()
						.getAttribute(name);
			}
		}
		if (recordSet != null) {
			String value = null;
			// The servlet context map "com.valvario.frame.action.dictionary" maps dictName to a code
			// map. A code with no entry prints the raw value; a missing dictionary or code map
			// prints an empty string.
			if (dictName != null && dictName.length() > 0) {
				Map dictionary = (Map) pageContext.getServletContext()
						.getAttribute("com.valvario.frame.action.dictionary");
				if (dictionary != null) {
					Map dictContext = (Map) dictionary.get(dictName);
					if (dictContext != null) {
						// The key is the raw column value. For example, a column holding "1" with
						// a code map {"1" → "Yes"} prints Yes, and a code "9" with no entry prints
						// "9".
						value = (String) dictContext.get(recordSet
								.get(property));
						if (value == null) {
							value = recordSet.get(property);
						}
					} else {
						value = "";
					}
				} else {
					value = "";
				}

			} else {
				value = recordSet.get(property);
			}
			try {
				Locale userLocale = TagUtils.getInstance().getUserLocale(
						pageContext, localeKey);
				// Formatting happens only when formatKey is non-empty; formatType then picks the
				// kind. A null formatType throws inside this try, and the value is written
				// unformatted.
				if (this.formatKey != null && formatKey.length() > 0) {
					// 仅格式化非空值
					if (value.length() > 0) {
						// Type 0 applies the pattern only when the value has a dot after its first
						// character. For example, "1234.5" with "#,##0.00" under an English locale
						// gives "1,234.50", while "1234" passes through unchanged.
						if (this.getFormatType().equalsIgnoreCase("0")) {
							int index = value.indexOf(".");
							Format formatter = NumberFormat
									.getNumberInstance(userLocale);
							if (index > 0) {
								DecimalFormat fo = (DecimalFormat) formatter;
								fo.applyPattern(this.getFormatKey());
								value = formatter.format(Double
										.valueOf(value));
							}
						} else if (this.getFormatType().equalsIgnoreCase("1")) {
							// Type 1 parses the text with DateUtil.parserDate and prints it again
							// with formatKey as a SimpleDateFormat pattern in the user's locale.
							Format formatter = new SimpleDateFormat(
									this.getFormatKey(), userLocale);
							value = formatter
									.format(DateUtil.parserDate(value));
						} else if (this.getFormatType().equalsIgnoreCase("2")) {
							// Types 2 to 4 pass the text to CommonUtil; any other type leaves it
							// unchanged.
							value = CommonUtil.delimMoney(value);
						} else if (this.getFormatType().equalsIgnoreCase("3")) {
							value = CommonUtil.convertMoneyToLarge(value);
						} else if (this.getFormatType().equalsIgnoreCase("4")) {
							value = CommonUtil.convertNumToLarge(value);
						}
					}
				}
			} catch (Exception ex) {
				// When formatting fails, the value keeps what it held before the failing step.
				ex.printStackTrace();
			}
			if (this.filter) {
				TagUtils.getInstance().write(pageContext,
						TagUtils.getInstance().filter(value));
			} else {
				TagUtils.getInstance().write(pageContext, value);
			}
			// The dictionary and format attributes are blanked after each write, so a reused
			// handler does not apply them to a later use that leaves them unset. release() resets
			// the other attributes but not dictName.
			this.dictName = "";
			this.formatKey = "";
			this.formatType = "";
		}
		return (SKIP_BODY);
	}

	/**
	 * 获得资源绑定
	 * 
	 * @return 资源绑定属性
	 */
	public String getBundle() {
		return (this.bundle);
	}

	/**
	 * 取得数据字典名称
	 * 
	 * @return 数据字典名称
	 */
	public String getDictName() {
		return (this.dictName);
	}

	/**
	 * 获得将要输出的字符串在输出之前是否要转换
	 * 
	 * @return 获得将要输出的字符串在输出之前是否要转换
	 */
	public boolean getFilter() {
		return (this.filter);
	}

	/**
	 * 取得格式化名称
	 * 
	 * @return 取得格式化名称
	 */
	public String getFormatKey() {
		return (this.formatKey);
	}

	/**
	 * 取得格式化类型
	 * 
	 * @return 取得格式化类型
	 */
	public String getFormatType() {
		return (this.formatType);
	}

	/**
	 * 获得存在输出标识
	 * 
	 * @return 存在输出标识
	 */
	public boolean getIgnore() {
		return (this.ignore);
	}

	/**
	 * 获得区域值
	 * 
	 * @return 区域值
	 */
	public String getLocale() {
		return (this.localeKey);
	}

	/**
	 * 获得name参数
	 * 
	 * @return name参数
	 */
	public String getName() {
		return (this.name);
	}

	/**
	 * 获得property参数
	 * 
	 * @return property参数
	 */
	public String getProperty() {
		return (this.property);
	}

	/**
	 * 获得范畴
	 * 
	 * @return 范畴
	 */
	public String getScope() {
		return (this.scope);
	}

	public void release() {
		super.release();
		this.filter = true;
		this.ignore = false;
		this.name = null;
		this.property = null;
		this.scope = null;
		this.formatType = null;
		this.formatKey = null;
		this.localeKey = null;
		this.bundle = null;
	}

	/**
	 * 设置资源绑定
	 * 
	 */
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	/**
	 * 设置数据字典名称属性
	 * 
	 */
	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	/**
	 * 设置将要输出的字符串在输出之前是否要转换
	 * 
	 * @param filter
	 *            将要输出的字符串在输出之前是否要转换
	 */
	public void setFilter(boolean filter) {
		this.filter = filter;
	}

	/**
	 * 设置格式化类型
	 * 
	 * @param format
	 *            格式化类型
	 */
	public void setFormat(String format) {
		// The tag attribute is format, but it is stored as formatType and read back through
		// getFormatType.
		this.formatType = format;
	}

	/**
	 * 设置格式化名称
	 * 
	 * @param format
	 *            格式化名称
	 */
	public void setFormatKey(String format) {
		this.formatKey = format;
	}

	/**
	 * 设置存在输出标识
	 * 
	 * @param ignore
	 *            存在输出标识
	 */
	public void setIgnore(boolean ignore) {
		this.ignore = ignore;
	}

	/**
	 * 设置本地化属性
	 * 
	 * @param locale
	 *            本地化属性
	 */
	public void setLocale(String locale) {
		// This stores a key that getUserLocale resolves, not a locale itself.
		this.localeKey = locale;
	}

	/**
	 * 设置name参数
	 * 
	 * @param name
	 *            name参数
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置property参数
	 * 
	 * @param prop
	 *            参数
	 */
	public void setProperty(String prop) {
		this.property = prop;
	}

	/**
	 * 设置范畴
	 * 
	 * @param scope
	 *            范畴
	 */
	public void setScope(String scope) {
		this.scope = scope;
	}
}
