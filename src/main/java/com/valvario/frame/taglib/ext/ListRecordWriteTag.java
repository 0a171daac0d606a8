/*
 * Writes one column of a String[] row, found under name in the page context, to the page,
 * optionally formatted and HTML-filtered. The column is chosen by matching property, ignoring
 * case, against a Vector of field names kept in the page context under "fieldName". Parallel
 * Vectors under "dictName", "formatType" and "formatKey" supply per-column defaults for attributes
 * left blank. After writing, those three fields are reset to empty strings, so the next use of the
 * same tag instance takes its defaults from the Vectors again.
 */
package com.valvario.frame.taglib.ext;

import com.jalrino.rbc.util.CommonUtil;
import com.jalrino.rbc.util.DateUtil;
import com.valvario.frame.taglib.TagUtils;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 
 *    <br/><b>  클래스 설명  </b><br>
 *    List 처리를 위한 태그로서 출력을 위한 기능 
 *     
 */


public class ListRecordWriteTag extends TagSupport {

	private static final long serialVersionUID = -9206406859421332942L;

	/** Whether the <i>filter</i> attribute is set **/
    protected boolean filter 			= true;

    protected boolean ignore 			= false;

    protected String dictName 			= null;

    protected String name 				= null;

    protected String property 			= null;

    protected String scope 				= null;

	/**
	 * Selects a conversion in doStartTag: "0" applies a number pattern, "1" a date pattern, and
	 * "2" to "4" call CommonUtil conversions; any other value leaves the text as it is.
	 */
	protected String formatType 		= null;

	protected String formatKey 			= null;

	protected String localeKey          = null;

	protected String bundle             = null;

    /**
     * Process the start tag.
     *
     * @exception JspException if a JSP exception has occurred
     */
    public int doStartTag() throws JspException {
        
        String value = null;

        if(this.ignore && (TagUtils.getInstance().lookup(pageContext, name, scope) == null)) return SKIP_BODY;
		    
		String[] row = (String[]) TagUtils.getInstance().lookup(pageContext, name, scope);
		if(row == null) return SKIP_BODY;

		// Parallel Vectors indexed by column position, read from the same scope as the row; a null
		// field Vector throws inside the next try block, which leaves value as the empty string.
		Vector field 	= (Vector) TagUtils.getInstance().lookup(pageContext, "fieldName", scope);
		Vector dict  	= (Vector) TagUtils.getInstance().lookup(pageContext, "dictName", scope);
		Vector ftype 	= (Vector) TagUtils.getInstance().lookup(pageContext, "formatType", scope);
		Vector fkey  	= (Vector) TagUtils.getInstance().lookup(pageContext, "formatKey", scope);

		value = "";

		int index = 0;
		try{
			// Linear search for property, ignoring case; only this if/else is the loop body, so
			// the checks below run once after it. Example: fields [ID, NAME] with property "name"
			// stop at index 1, while no match ends with index equal to field.size(), which the
			// next line turns into -1 so value stays empty.
			while(index < field.size())
	            if(((String)field.elementAt(index)).equalsIgnoreCase(this.property)) break;
	            else index++;

                if(index < 0 || index >= field.size()) index = -1;
                if(index >= 0 && index < row.length) value = row[index];
                // Vector defaults apply only when the attribute is null or empty, so an explicitly
                // set attribute takes precedence.
                if(index >= 0 && index < dict.size() && (this.dictName == null || this.dictName.length() == 0)) this.dictName = (String) dict.elementAt(index);
                if(index >= 0 && index < ftype.size() && (this.formatType == null || this.formatType.length() == 0)) this.formatType = (String) ftype.elementAt(index);
                if(index >= 0 && index < fkey.size() && (this.formatKey == null || this.formatKey.length() == 0)) this.formatKey = (String) fkey.elementAt(index);
		}catch(Exception e){

		}

		if(this.dictName != null && this.dictName.length() > 0){

		}

		try{
			Locale userLocale = TagUtils.getInstance().getUserLocale(pageContext, localeKey);
			// Formatting runs only with a non-empty pattern key and value; any exception here,
			// including one from a null formatType, is printed and the unformatted value is kept.
			if(this.formatKey != null && this.formatKey.length() > 0 && value.length() > 0){
				if(this.formatType.equalsIgnoreCase("0")){
					int point = value.indexOf(".");
					Format formatter = NumberFormat.getNumberInstance(userLocale);
					// The pattern is applied only when a '.' appears after the first character;
					// e.g. "1234.5" with "#,##0.00" and an English locale gives "1,234.50", while
					// "1234" is written unchanged.
					if(point > 0){
				        ((DecimalFormat) formatter).applyPattern(this.formatKey);
				        value = formatter.format(Double.valueOf(value));
					}
				}else if(this.formatType.equalsIgnoreCase("1")){
					Format formatter = new SimpleDateFormat(this.formatKey, userLocale);
					value  = formatter.format(DateUtil.parserDate(value));
				}else if(this.formatType.equalsIgnoreCase("2")){
					value = CommonUtil.delimMoney(value);
				}else if(this.formatType.equalsIgnoreCase("3")){
					value = CommonUtil.convertMoneyToLarge(value);
				}else if(this.formatType.equalsIgnoreCase("4")){
					value = CommonUtil.convertNumToLarge(value);					
				}
			}
		}catch(Exception e){
            e.printStackTrace();
		}

		// Print this property value to our output writer, suitably filtered
        if (filter)
            TagUtils.getInstance().write(pageContext, TagUtils.getInstance().filter(value));
        else
            TagUtils.getInstance().write(pageContext, value);

        // Continue processing this page
        dictName = "";
        formatKey = "";
        formatType = "";
        
        return (SKIP_BODY);
    }

	public String getBundle(){
		return this.bundle;
	}

	public String getDictName() {
        return (this.dictName);
    }

	public boolean getFilter() {
        return (this.filter);
    }

	public String getFormatKey(){
		return this.formatKey;
	}

	public String getFormatType(){
		return this.formatType;
	}

	public boolean getIgnore(){
		return this.ignore;
	}

	public String getLocale(){
		return this.localeKey;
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

	public void setBundle(String bundle){
		this.bundle = bundle;
	}

	public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

	/**
	 * The tag attribute named format sets formatType.
	 */
	public void setFormat(String formatType){
		this.formatType = formatType;
	}

	public void setFormatKey(String formatKey){
		this.formatKey = formatKey;
	}

	public void setIgnore(boolean ignore){
		this.ignore = ignore;
	}

	/**
	 * Stores the key that doStartTag passes to TagUtils.getUserLocale.
	 */
	public void setLocale(String localeKey){
		this.localeKey = localeKey;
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
