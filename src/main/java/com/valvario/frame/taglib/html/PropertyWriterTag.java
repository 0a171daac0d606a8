/*
 * Writes one bean property as text, optionally reformatted. doStartTag finds the bean by name and
 * scope, or falls back to the request attribute under the BEAN key. It then reads the property
 * with BeanUtils, applies the format chosen by formatType when formatKey is non-empty, and writes
 * the result through TagUtils, filtered unless filter is false.
 */
package com.valvario.frame.taglib.html;

import com.jalrino.rbc.util.CommonUtil;
import com.jalrino.rbc.util.DateUtil;
import com.valvario.frame.taglib.TagUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 输出bean的属性值，formatType 决定如何按
 * formatKey 格式化：
 * 0:数字
 * 1:日期
 * 2:金额分隔
 * 3:大写金额
 * 4:大写数字
 */
public class PropertyWriterTag extends BodyTagSupport
{
	private static final long serialVersionUID = 1554730830345392508L;

	protected boolean filter = true;
	
	protected boolean ignore = false;	
	
	protected String dictName = null;
	
	protected String name = null;	
	
	protected String property = null;
	
	protected String scope = null;
	
	protected String formatType = "0";
	
	protected String formatKey = null;
	
	/**
	 * Set through the locale attribute, since setLocale and getLocale store and return this field.
	 */
	protected String localeKey = null;
	
	protected String bundle = null;	
	
	public int doStartTag()
		throws JspException
	{
		String prop_value = null;
		Object bean = null;
		
		if(name!=null)
		{
			bean = TagUtils.getInstance().lookup(pageContext, name, scope);
		}
		// Covers both a missing name and a name that the lookup does not resolve.
		if(bean==null)
		{
			bean = pageContext.getRequest().getAttribute("com.valvario.frame.taglib.html.BEAN");
		}
		if(bean!=null)
		{
			try
			{
				// Any failure, such as a missing property, leaves prop_value null, so nothing is
				// written and the format fields keep their values.
				prop_value = BeanUtils.getProperty(bean, property);				
			}
			catch(Exception e)
			{
				prop_value = null;
			}				
		}
		if(prop_value!=null)
		{
			prop_value = prop_value.toString();
			
			if(dictName!=null&&dictName.length()>0)
			{
			}
			
			try
			{
				Locale loc = TagUtils.getInstance().getUserLocale(pageContext, localeKey);
				// Every format type, including 2 to 4 which never read formatKey, runs only when
				// formatKey is non-empty; an empty value is written unformatted.
				if(formatKey!=null&&formatKey.length()>0)
				{
					if(prop_value.length()>0)
					{
						if(formatType.equalsIgnoreCase("0"))
						{
							// Only values with a '.' after the first character use the pattern.
							// For example "1234.5" with "#,##0.00" gives "1,234.50" under an
							// English locale, while "1234" and ".5" are written as they are.
							int dian = prop_value.indexOf(".");
							if(dian>0)
							{
								DecimalFormat nf = (DecimalFormat)NumberFormat.getNumberInstance(loc);
								nf.applyPattern(formatKey);
								prop_value = nf.format(Double.valueOf(prop_value));
							}
							else
							{
								prop_value = prop_value.toString();
							}
							
						}
						else if(formatType.equalsIgnoreCase("1"))
						{
							SimpleDateFormat df = new SimpleDateFormat(formatKey, loc);
							prop_value = df.format(DateUtil.parserDate(prop_value));
							
						}
						else if(formatType.equalsIgnoreCase("2"))
						{
							prop_value = CommonUtil.delimMoney(prop_value);
							
						}
						else if(formatType.equalsIgnoreCase("3"))
						{
							prop_value = CommonUtil.convertMoneyToLarge(prop_value);
							
						}
						else if(formatType.equalsIgnoreCase("4"))
						{
							prop_value = CommonUtil.convertNumToLarge(prop_value);
							
						}
						else
						{
							prop_value = prop_value.toString();
						}
							
					}
				}
				else
				{
					prop_value = prop_value.toString();
				}				
				
			}
			catch(Exception e)
			{
				// A parse or cast failure in any branch keeps the value from before the failed
				// step, so the raw property text is still written.
				e.printStackTrace();
				prop_value = prop_value.toString();
			}
			
			if(filter)
			{
				TagUtils.getInstance().write(pageContext, TagUtils.getInstance().filter(prop_value));
			}
			else
			{
				TagUtils.getInstance().write(pageContext, prop_value);		
			}		
			
			// Clears the format settings after each write, so a reused instance prints raw text
			// unless these attributes are set again.
			dictName = "";
			formatKey = "";
			formatType = "";
		}
		
		return SKIP_BODY;
	}
	public String getBundle()
	{
		return bundle;
	}
	public String getDictName()
	{
		return dictName;
	}
	public boolean getFilter()
	{
		return filter;
	}
	public String getFormatKey()
	{
		return formatKey;
	}
	public String getFormatType()
	{
		return formatType;
	}
	public boolean getIgnore()
	{
		return ignore;
	}
	public String getLocale()
	{
		return localeKey;
	}
	public String getName()
	{
		return name;
	}
	public String getProperty()
	{
		return property;
	}
	public String getScope()
	{
		return scope;
	}
	/**
	 * Restores the default filter and ignore values and nulls the other attributes; dictName is
	 * not cleared here.
	 */
	public void release()
	{
		super.release();
		
		filter = true;
		ignore = false;
		name = null;
		property = null;
		scope = null;
		formatType = null;
		formatKey = null;
		localeKey = null;
		bundle = null;
	}
	public void setBundle(String bundle)
	{
		this.bundle = bundle;
	}
	public void setDictName(String dictName)
	{
		this.dictName = dictName;
	}
	public void setFilter(boolean filter)
	{
		this.filter = filter;
	}
	public void setFormatKey(String formatKey)
	{
		this.formatKey = formatKey;
	}
	public void setFormatType(String formatType)
	{
		this.formatType = formatType;
	}
	public void setIgnore(boolean ignore)
	{
		this.ignore = ignore;
	}
	public void setLocale(String localeKey)
	{
		this.localeKey = localeKey;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setProperty(String property)
	{
		this.property = property;
	}
	public void setScope(String scope)
	{
		this.scope = scope;
	}
}
