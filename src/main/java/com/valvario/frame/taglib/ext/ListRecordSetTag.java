package com.valvario.frame.taglib.ext;

import com.jalrino.rbc.util.StringUtil;
import com.valvario.frame.taglib.TagUtils;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 
 *    <br/><b>  클래스 설명  </b><br>
 *    리스트 데이터를 지정한 구분자로 분할하여 값을 반환한다.
 *     
 */
public class ListRecordSetTag extends BodyTagSupport {

	private static final long serialVersionUID = -7437710008361465605L;

	/** Collection to be traversed through */ 
    private List<?> items              = null; 

	/** Current position through the collection */ 
    private int position               = 0;

	/** Seperator for string split */ 
    protected String seperator         = "_";

	/** the name of the exported scripting variable */ 
    protected String id                = null;

	/** the name of the exported scripting variable */ 
    protected String indexId           = null;

	/** the name of the bean defined in Frame Form */
    protected String name              = null;

	/** the name of the exported property defined in Frame Form */
    protected String property          = null;

	/** the scope of the defined bean in Frame Form */
    protected String scope             = null;

    /** 
     **
     * 클래스 설명 :
     * doAfterBody 
     * 
     * @return
     * @throws JspException
     * @see javax.servlet.jsp.tagext.BodyTagSupport#doAfterBody()
     */
    public int doAfterBody() throws JspException {

    	// Sends the previous pass's body to the outer writer and clears the buffer, so each pass
    	// is emitted once and not accumulated.
    	if (this.bodyContent != null) {
    		TagUtils.getInstance().writePrevious(this.pageContext, bodyContent.getString());
    		bodyContent.clearBody();
    	}

        // position is the zero-based index of the next item. It is incremented on read, so indexId
        // is 1-based: the first item exports 1.
        if(this.items.size() > this.position) {
			// Each item must be a String. Its parts after splitting on seperator are exported
			// under id.
			String[] args = StringUtil.splitter(((String) items.get(this.position++)), seperator);
            this.pageContext.setAttribute(this.id, args);

            if (this.indexId != null)
                this.pageContext.setAttribute(this.indexId, new Integer(this.position));

            return BodyTagSupport.EVAL_BODY_AGAIN; 
        } else 
            return BodyTagSupport.SKIP_BODY;
    }

    /** 
     **
     * 클래스 설명 :
     * doEndTag 
     * 
     * @return
     * @throws JspException
     * @see javax.servlet.jsp.tagext.BodyTagSupport#doEndTag()
     */
    public int doEndTag() throws JspException {

		// Reset because doStartTag looks items up only when they are null. Without this, a reused
		// instance would replay the old list.
		this.items 		= null;
		this.position 	= 0;

		return BodyTagSupport.EVAL_PAGE;
    }

    /** 
     **
     * 클래스 설명 :
     * doStartTag 
     * 
     * @return
     * @throws JspException
     * @see javax.servlet.jsp.tagext.BodyTagSupport#doStartTag()
     */
    public int doStartTag() throws JspException {
        try {    
			if (items == null) {
				// The named bean is tried first. Otherwise the property is read from the request's
				// form bean, and a failure there leaves items null.
				items = (List<?>) TagUtils.getInstance().lookup(this.pageContext, this.name, this.scope);

				if (items == null) {
					Object data = this.pageContext.getRequest().getAttribute("com.valvario.frame.taglib.html.BEAN");

					if (data != null)
						try{
							items = (List<?>) PropertyUtils.getProperty(data, this.property);
						}catch(Exception e){
							
						}
				}
			}

			// A null or empty list skips the body. Any other exception is raised to the page.
			if (items == null || items.size() <= this.position) return BodyTagSupport.SKIP_BODY;
			// The first item is exposed before the first pass, as doAfterBody does for the others.
			this.pageContext.setAttribute(this.id, StringUtil.splitter(((String) items.get(this.position++)), seperator));
			if (this.indexId != null)
				this.pageContext.setAttribute(this.indexId, new Integer(this.position));
			return BodyTagSupport.EVAL_BODY_BUFFERED;
        } catch (Exception e) {
			throw new JspException(e);
        }

    }

    public String getId() {
        return this.id;
    }

    public String getIndexId() {
        return this.indexId;
    }

    public String getName() {
        return this.name;
    }

    public String getProperty() {
        return this.property;
    }

    public String getScope() {
        return this.scope;
    }

	public String getSeperator(){
		return this.seperator;
	}

    public void release() {

		if (this.items != null)
			this.items.clear();

		super.release();

		this.id 		= null;
		this.name 		= null;
		this.property 	= null;
		this.scope 		= null;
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

	public void setSeperator(String seperator){
		this.seperator = seperator;
	}
}
