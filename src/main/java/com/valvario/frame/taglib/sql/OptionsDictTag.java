/*
 * Renders HTML option elements inside an enclosing select tag from a lookup table kept in
 * application scope. The application attribute holds a Dictionary of Dictionaries: name picks the
 * inner one, whose keys become option values and whose entries become labels. The enclosing
 * SelectTag decides which options are marked selected. The body is skipped, and all output is
 * built and written in doEndTag.
 */
package com.valvario.frame.taglib.sql;

import com.valvario.frame.taglib.TagUtils;
import com.valvario.frame.taglib.html.SelectTag;
import com.valvario.frame.util.resource.MessageResources;

import java.util.Dictionary;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class OptionsDictTag extends TagSupport {

   private static final long serialVersionUID = -1212957964548032429L;

   /**
    * Message bundle shared with the html tags; it supplies the error text used when no enclosing
    * select tag is found.
    */
   protected static MessageResources messages = MessageResources.getMessageResources("com.valvario.frame.taglib.html.LocalStrings");

   protected String name = null;
   /**
    * Controls only the escaping of label text; release() restores it to true.
    */
   protected boolean filter = true;

   private String style = null;
   private String styleClass = null;

   /**
    * Appends one option with attributes in the order value, selected, style, class, then the
    * label, ending with CRLF. An attribute is left out when its field is null; otherwise style and
    * styleClass are copied exactly as set.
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

   /**
    * Fails with a JspException unless a SelectTag is stored in page scope under the select key. A
    * missing outer Dictionary, or a name with no entry, produces no options, but an empty string
    * is still written.
    */
   public int doEndTag() throws JspException {
      // Look up the SelectTag instance we are nested within
      SelectTag selectTag = (SelectTag) pageContext
            .getAttribute("com.valvario.frame.taglib.html.SELECT");
      if (selectTag == null) {
         throw new JspException(messages.getMessage("optionsTag.select"));
      }

      StringBuffer results = new StringBuffer();
      ServletContext sc = pageContext.getServletContext();
      Dictionary dictionaries = (Dictionary) sc
            .getAttribute("com.valvario.frame.action.dictionary");

      if (dictionaries != null) {
         Dictionary dict = (Dictionary) dictionaries.get(name);
         if (dict != null) {
            // Keys and entries are cast to String, so both must be strings; options appear in
            // whatever order keys() returns them.
            for (Enumeration ke = dict.keys(); ke.hasMoreElements();) {
               String value = (String) ke.nextElement();
               String label = (String) dict.get(value);
               addOption(results, value, label, selectTag.isMatched(value));
            }
         }
      }

      // Render this element to our writer
      TagUtils.getInstance().write(pageContext, results.toString());

      return EVAL_PAGE;
   }

   public int doStartTag() throws JspException {
      return (SKIP_BODY);
   }

   public boolean getFilter() {
      return (this.filter);
   }

   public String getName() {
      return (this.name);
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
      this.name = null;
      style = null;
      styleClass = null;

   }

   public void setFilter(boolean filter) {
      this.filter = filter;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setStyle(String style) {
      this.style = style;
   }

   public void setStyleClass(String styleClass) {
      this.styleClass = styleClass;
   }
}
