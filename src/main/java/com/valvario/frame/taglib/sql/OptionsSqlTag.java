/*
 * Renders HTML option elements for an enclosing select tag by running the tag's sql on a pooled
 * connection and turning each result row into one option. The pool manager comes from an
 * application-scope attribute. A connection is taken for the named data source, the query is
 * executed, and the connection is unlocked before any rows are read. The column named by property
 * supplies each value, labelProperty supplies each label, and the enclosing SelectTag marks
 * matches as selected.
 */
package com.valvario.frame.taglib.sql;

import com.jalrino.rbc.dbpool.JdbcConnect;
import com.jalrino.rbc.dbpool.JdbcPoolManager;
import com.jalrino.rbc.dbpool.JdbcRecordSet;
import com.valvario.frame.taglib.TagUtils;
import com.valvario.frame.taglib.html.SelectTag;
import com.valvario.frame.util.resource.MessageResources;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class OptionsSqlTag extends TagSupport {

   private static final long serialVersionUID = -6738593484206087198L;

   protected static MessageResources messages = MessageResources.getMessageResources("com.valvario.frame.taglib.html.LocalStrings");

   /**
    * Pool name. Null or empty means the pool called default, and doEndTag stores that default back
    * into this field, so getDataSource returns it until release() or a setter changes it.
    */
   private String dataSource;
   /**
    * Passed unchanged to executeQuery; no parameters are bound.
    */
   protected String sql = null;
   protected boolean filter = true;

   protected String labelProperty = null;
   protected String property = null;

   private String style = null;
   private String styleClass = null;

   /**
    * Attribute order is value, selected, style, class. Only the value, and the label when filter
    * is true, go through TagUtils.filter.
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

      if (this.dataSource == null || this.dataSource.length() == 0) {
         this.dataSource = "default";
      }
      ServletContext sc = pageContext.getServletContext();
      JdbcPoolManager jdbc = (JdbcPoolManager) sc
            .getAttribute("com.valvario.dbpool.JdbcPoolManager");
      // unlock() is called right after executeQuery and before the loop, so the loop reads only
      // from the returned rs and never from connect.
      JdbcConnect connect = jdbc.getJdbcConnect(this.dataSource);
      JdbcRecordSet rs = connect.executeQuery(this.sql);
      connect.unlock();
      // A null result from executeQuery yields no options, and the write below still happens with
      // an empty string.
      if (rs != null) {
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

   public String getDataSource() {
      return dataSource;
   }

   public boolean getFilter() {
      return filter;
   }

   public String getLabelProperty() {
      return this.labelProperty;
   }

   public String getProperty() {
      return this.property;
   }

   public String getSql() {
      return this.sql;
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
      // Restores every attribute to its default, so a reused instance does not carry the previous
      // data source or query into its next use.
      super.release();
      this.dataSource = null;
      this.filter = true;
      this.labelProperty = null;
      this.sql = null;
      this.property = null;
      style = null;
      styleClass = null;
   }

   public void setDataSource(String dataSource) {
      this.dataSource = dataSource;
   }

   public void setFilter(boolean filter) {
      this.filter = filter;
   }

   public void setLabelProperty(String labelProperty) {
      this.labelProperty = labelProperty;
   }

   public void setProperty(String property) {
      this.property = property;
   }

   public void setSql(String sql) {
      this.sql = sql;
   }

   public void setStyle(String style) {
      this.style = style;
   }

   public void setStyleClass(String styleClass) {
      this.styleClass = styleClass;
   }
}
