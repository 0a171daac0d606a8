/*
 * Writes a pager bar made of first, previous, next and last controls plus a page and record count,
 * reading pageNo, recordCount and totalPage from a bean in a scoped attribute. Each link calls a
 * client-side jump_page function with the target page number and cancels the default navigation.
 * When imagePath is set, each control is a gif under that path and is shown without a link when it
 * cannot be used; otherwise only the usable controls appear, as text links. All work happens in
 * doStartTag.
 */
package com.valvario.frame.taglib.sql;

import com.jalrino.rbc.util.MathUtil;
import com.valvario.frame.taglib.TagUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.beanutils.BeanUtils;

public class PageBarTag extends TagSupport {

  private static final long serialVersionUID = -7513158900478010474L;

  /**
   * Directory prefix for the gif buttons; null or empty switches to text links.
   */
  private String imagePath;
  private String name;

  public int doEndTag() throws JspException {
    return EVAL_PAGE;
  }

  public int doStartTag() throws JspException {

    try {
      // findAttribute searches every scope; request and session are tried directly only if it
      // returns null.
      Object bean = null;
      bean = pageContext.findAttribute("com.valvario.frame.taglib.html.BEAN");
      if (bean == null) {
        bean = pageContext.getAttribute("com.valvario.frame.taglib.html.BEAN", PageContext.REQUEST_SCOPE);
        if (bean == null)
          bean = pageContext.getAttribute("com.valvario.frame.taglib.html.BEAN", PageContext.SESSION_SCOPE);
      }

      // The buffer ends with a status line showing the current page over total pages and the
      // record count, placed after the navigation controls.
      StringBuffer results = new StringBuffer();
      // Values are read as bean properties through BeanUtils. A missing bean or property throws,
      // and the catch below ends rendering with nothing written.
      int pageNo = MathUtil.toInt(BeanUtils.getProperty(bean, "pageNo"));
      int recordCount = MathUtil.toInt(BeanUtils.getProperty(bean, "recordCount"));
      int totalPage = MathUtil.toInt(BeanUtils.getProperty(bean, "totalPage"));
      // With no pages, the current page is forced to 0. This disables first and previous, and
      // makes pageNo equal totalPage, so next and last are disabled too.
      if (totalPage == 0) {
        pageNo = 0;
      }

      // 1、显示前翻页和首页功能
      results.append("&nbsp;");
      if (imagePath != null && imagePath.length() != 0) {
        // Example: pageNo 3 of 5 gives jump_page(1) and jump_page(2); pageNo 1 or 0 shows plain
        // images instead.
        if (pageNo != 1 && pageNo != 0) {
          results.append("<a href=\"#\" title=\"第一页\" onclick='jump_page(1);return false;'>");
          results.append("<img border=0 valign=bottom src=\"");
          results.append(imagePath);
          results.append("/bt_firstpage.gif\" alt=\"第一页\"></a>&nbsp;");

          results.append("<a href=\"#\" title=\"上一页\" onclick='jump_page(");
          results.append(pageNo - 1);
          results.append(");return false;'>");
          results.append("<img border=0 valign=bottom src=\"");
          results.append(imagePath);
          results.append("/bt_prvepage.gif\" alt=\"上一页\"></a>&nbsp;");
        } else {
          results.append("<img border=0 valign=bottom src=\"");
          results.append(imagePath);
          results.append("/bt_firstpage.gif\" alt=\"第一页\">&nbsp;");
          results.append("<img border=0 valign=bottom src=\"");
          results.append(imagePath);
          results.append("/bt_prvepage.gif\" alt=\"上一页\">&nbsp;");
        }
      } else {
        // Without images, unusable first and previous controls are left out rather than shown
        // disabled.
        if (pageNo != 1 && pageNo != 0) {
          results.append("<a href=\"#\" title=\"第一页\" onclick='jump_page(1);return false;'>");
          results.append("第一页</a>&nbsp;");

          results.append("<a href=\"#\" title=\"上一页\" onclick='jump_page(");
          results.append(pageNo - 1);
          results.append(");return false;'>");
          results.append("上一页</a>&nbsp;");
        }
      }

      // 2、显示后翻页和末页功能
      if (imagePath != null && imagePath.length() != 0) {
        // Here only equality with totalPage disables next and last; pageNo 3 of 5 gives
        // jump_page(4) and jump_page(5).
        if (pageNo == totalPage) {
          results.append("<img border=0 valign=bottom src=\"");
          results.append(imagePath);
          results.append("/bt_nextpage.gif\" alt=\"下一页\">&nbsp;");
          results.append("<img border=0 valign=bottom src=\"");
          results.append(imagePath);
          results.append("/bt_lastpage.gif\" alt=\"最后页\">&nbsp;");
        } else {
          results.append("<a href=\"#\" title=\"下一页\" onclick='jump_page(");
          results.append(pageNo + 1);
          results.append(");return false;'>");
          results.append("<img border=0 valign=bottom src=\"");
          results.append(imagePath);
          results.append("/bt_nextpage.gif\" alt=\"下一页\"></a>&nbsp;");
          results.append("<a href=\"#\" title=\"最后页\" onclick='jump_page(");
          results.append(totalPage);
          results.append(");return false;'>");
          results.append("<img border=0 valign=bottom src=\"");
          results.append(imagePath);
          results.append("/bt_lastpage.gif\" alt=\"最后页\"></a>&nbsp;");
        }
      } else {
        // The text branch also checks totalPage, so no next or last link appears when there are no
        // pages.
        if (pageNo != totalPage && totalPage != 0) {
          results.append("<a href=\"#\" title=\"下一页\" onclick='jump_page(");
          results.append(pageNo + 1);
          results.append(");return false;'>");
          results.append("下一页</a>&nbsp;");
          results.append("<a href=\"#\" title=\"最后页\" onclick='jump_page(");
          results.append(totalPage);
          results.append(");return false;'>");
          results.append("最后页</a>&nbsp;");
        }
      }

      // 3、显示当前页数和总页数
      results.append("（第").append("<font color=red>").append(pageNo).append("</font>").append("/").append(
          "<font color=blue>").append(totalPage).append("</font>").append("页&nbsp;").append("共").append("<font color=red>").append(
          recordCount).append("</font>").append("条）&nbsp;");

      // Render this element to our writer
      TagUtils.getInstance().write(pageContext, results.toString());

    } catch (Exception e) {
    }

    // SKIP_BODY is returned whether or not the bar was written.
    return SKIP_BODY;
  }

  public String getImagePath() {
    return imagePath;
  }

  public String getName() {
    return this.name;
  }

  /**
   * Clears name before the instance is reused.
   */
  @Override
  public void release() {
    super.release();
    this.name = null;
  }

  public void setImagePath(String imagePath) {
    this.imagePath = imagePath;
  }

  public void setName(String name) {
    this.name = name;
  }
}
