/*
 * Renders HTML option elements for an enclosing select tag from a JdbcRecordSet stored in a scoped
 * attribute under the tag's id. Each row yields one option: the column named by property gives the
 * value, the column named by labelProperty gives the label, and the enclosing SelectTag decides
 * which option is selected. Nothing is produced in doStartTag; the rows are read and written in
 * doEndTag.
 */
package com.valvario.frame.taglib.sql;

import com.jalrino.rbc.dbpool.JdbcRecordSet;
import com.valvario.frame.taglib.TagUtils;
import com.valvario.frame.taglib.html.SelectTag;
import com.valvario.frame.util.resource.MessageResources;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class OptionsRecordSetTag extends TagSupport {

   private static final long serialVersionUID = 6489928182433114150L;

   protected static MessageResources messages = MessageResources.getMessageResources("com.valvario.frame.taglib.html.LocalStrings");

   protected String id;
   /**
    * Controls only the escaping of label text, since values are always filtered; release()
    * restores it to true.
    */
   protected boolean filter = true;

   /**
    * Keys passed to rs.get for each row: labelProperty gives the visible text and property gives
    * the submitted value.
    */
   protected String labelProperty = null;
   protected String property = null;

   private String style = null;
   private String styleClass = null;

   /**
    * Builds one option with attributes in the order value, selected, style, class. A null style or
    * styleClass leaves that attribute out; otherwise the text is copied unchanged.
    */
   protected void addOption(StringBuffer results, String value, String label,
         boolean matched) {
      results.append("<option value=\"");
      results.append(TagUtils.getInstance().filter(value));
      results.append("\"");
      if (matched) {
         results.append(" selected=\"selected\"");
      }
      if (style != null) {
         results.append(" style=\"");
         results.append(style);
         results.append("\"");
      }
      if (styleClass != null) {
         results.append(" class=\"");
         results.append(styleClass);
         results.append("\"");
      }
      results.append(">");
      if (filter)
         results.append(TagUtils.getInstance().filter(label));
      else
         results.append(label);
      results.append("</option>\r\n");
   }

   public int doEndTag() throws JspException {
      // Look up the SelectTag instance we are nested within
      SelectTag selectTag = (SelectTag) pageContext
            .getAttribute("com.valvario.frame.taglib.html.SELECT");
      if (selectTag == null) {
         throw new JspException(messages.getMessage("optionsTag.select"));
      }

      StringBuffer results = new StringBuffer();
      // findAttribute searches every scope first, and the explicit request and session lookups run
      // only if it returns null. When no record set is found, no options are emitted, but an empty
      // string is still written.
      JdbcRecordSet rs = (JdbcRecordSet) pageContext.findAttribute(id);
      if (rs == null) {
         rs = (JdbcRecordSet) pageContext.getRequest().getAttribute(id);
      }
      if (rs == null) {
         rs = (JdbcRecordSet) pageContext.getSession().getAttribute(id);
      }
      if (rs != null) {
         // Each row is visited once through next(); clear() runs only when a record set was found.
         while (rs.next()) {
            String value = rs.get(property);
            String label = rs.get(labelProperty);
            addOption(results, value, label, selectTag.isMatched(value));
         }
         rs.clear();
      }

      // Render this element to our writer
      TagUtils.getInstance().write(pageContext, results.toString());

      return EVAL_PAGE;
   }

   public int doStartTag() throws JspException {
      return (SKIP_BODY);
   }

   public boolean getFilter() {
      return filter;
   }

   public String getId() {
      return this.id;
   }

   public String getLabelProperty() {
      return this.labelProperty;
   }

   public String getProperty() {
      return this.property;
   }

   public String getStyle() {
      return style;
   }

   public String getStyleClass() {
      return styleClass;
   }

   /**
    * Release all allocated resources.
    */
   @Override
   public void release() {
      super.release();
      this.filter = true;
      this.labelProperty = null;
      this.property = null;
      style = null;
      styleClass = null;
   }

   public void setFilter(boolean filter) {
      this.filter = filter;
   }

   public void setId(String id) {
      this.id = id;
   }

   public void setLabelProperty(String labelProperty) {
      this.labelProperty = labelProperty;
   }

   public void setProperty(String property) {
      this.property = property;
   }

   public void setStyle(String style) {
      this.style = style;
   }

   public void setStyleClass(String styleClass) {
      this.styleClass = styleClass;
   }
}
