package com.valvario.frame.taglib;

import com.valvario.frame.core.ActionErrors;
import com.valvario.frame.core.ActionMessage;
import com.valvario.frame.core.ActionMessages;
import com.valvario.frame.util.RequestUtils;
import com.valvario.frame.util.ResponseUtils;
import com.valvario.frame.util.resource.MessageResources;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Utility methods for Tag developers.
 */
public class TagUtils {

    /**
     * The singleton instance of this class.
     */
    private static TagUtils defaultInstance = new TagUtils();
    
  
    /**
     * Return the singleton instance of this class.
     */
    public static TagUtils getInstance() {
        // Returns whatever setInstance last installed. Several methods here call getInstance() or
        // defaultInstance internally, so an installed subclass also changes their own lookups.
        return defaultInstance;
    }


    /**
     * Set the singleton instance of this class. This must be called to
     * change to a subclass of TagUtils
     */
    public static void setInstance(TagUtils instance) {
        // Unsynchronized static write. Every later getInstance() call in the application sees the
        // new instance.
        defaultInstance = instance;
    }


    /**
     * The message resources for this package.
     */
    private static final MessageResources messageResources =
        MessageResources.getMessageResources
        ("org.apache.struts.taglib.LocalStrings");

    
    /**
     * A cache for scope lookups.
     */
    private static final Map scopeCodes = new HashMap();


    // Populate the cache
    static {
        // These codes equal PageContext.PAGE_SCOPE, REQUEST_SCOPE, SESSION_SCOPE and
        // APPLICATION_SCOPE (1 to 4), so getScope's result can go straight into getAttribute.
        scopeCodes.put("page", new Integer(1));
        scopeCodes.put("request", new Integer(2));
        scopeCodes.put("session", new Integer(3));
        scopeCodes.put("application", new Integer(4));
    }


    /**
     * Protected so that a subclass can be created and installed through setInstance.
     */
    protected TagUtils() {
    }


    // ------------------------------------------------------- Public Methods



    /**
     ** computeParameters()
     * 파라미터 생성
     * 
     * @param pageContext
     * @param paramId
     * @param paramName
     * @param paramProperty
     * @param paramScope
     * @param name
     * @param property
     * @param scope
     * @param redirect
     * @return
     * @throws JspException
     */
    public Map<String, Object> computeParameters(PageContext pageContext,
            String paramId, String paramName, String paramProperty, String paramScope,
            String name, String property, String scope, boolean redirect)
        throws JspException {

      
        // Short circuit processing for efficiency
        if ((paramId == null) && (name == null) && !redirect)
            return (null);

        // Add the specified parameter to our set (if any)
        HashMap map = null;
        Map beanMap = null;
        if (name != null) {
            try {
                // The bean (or its property) must be a Map. Any other type fails the cast with a
                // ClassCastException, which is not caught here.
                beanMap = (Map) getInstance().lookup(pageContext,
                        name, property, scope);
            } catch (JspException e) {
                saveException(pageContext, e);
                throw e;
            }
        }

        // The bean's map is copied, so adding paramId or the token never modifies the bean's own
        // Map.
        if (beanMap != null)
            map = new HashMap(beanMap);
        else
            map = new HashMap();
        // Both paramId and paramName are required. A paramId without a paramName adds nothing.
        if ((paramId != null) && (paramName != null)) {
            String value = null;

            // Resolve the proposed parameter value
            Object paramValue = null;
            try {
                paramValue = getInstance().lookup(
                        pageContext, paramName, paramProperty, paramScope);
            } catch (JspException e) {
                saveException(pageContext, e);
                throw e;
            }
            // A null value adds no entry. Non-String values are turned into text with toString().
            if (paramValue == null)
                ;
            else if (paramValue instanceof String)
                value = (String) paramValue;
            else
                value = paramValue.toString();

            if (value != null) {
                // A repeated id accumulates values instead of overwriting. Existing "a" plus "b"
                // gives {"a","b"}, and existing {"a","b"} plus "c" gives {"a","b","c"}.
                Object mapValue = map.get(paramId);
                if (mapValue == null) {
                    map.put(paramId, value);
                } else if (mapValue instanceof String[]) {
                    String oldValues[] = (String []) mapValue;
                    String newValues[] = new String[oldValues.length + 1];
                    System.arraycopy(oldValues, 0, newValues, 0,
                            oldValues.length);
                    newValues[newValues.length - 1] = value;
                    map.put(paramId, newValues);
                } else {
                    String[] newValues = new String[2];
                    newValues[0] = mapValue.toString();
                    newValues[1] = value;
                    map.put(paramId, newValues);
                }
            }
        }

        // 토큰 처리
        if (redirect) {
            // With no session, or no token in it, the map is returned without a token entry.
            HttpSession session = pageContext.getSession();
            String token = null;
            
            if (session != null)
                token = (String)session.getAttribute("com.valvario.frame.action.TOKEN");
                
            if (token != null) {
                map.put("com.valvario.frame.taglib.html.TOKEN", token);
            }
        }

        // Never null at this point, though it may be empty, for example on a redirect with no
        // token.
        return (map);
    }


    /**
     ** encodeURL() 
     * URL을 인코딩하여 반환한다
     * 
     * @param url
     * @return
     */
    public String encodeURL(String url) {
        // Uses UTF-8 as the character set.
        return (encodeURL(url, "UTF-8"));
    }


    /**
     ** encodeURL() 
     * URL을 인코딩하여 반환
     * 
     * @param url
     * @param charSet 
     * @return
     */
    public String encodeURL(String url, String charSet) {
        return ResponseUtils.encodeURL(url, charSet);
    }


    /**
     ** filter() 
     * string 을 필터한다.
     * 
     * @param value
     * @return
     */
    public String filter(String value) {
        return ResponseUtils.filter(value);
    }


    /**
     ** getActionMappingName() 
     * 액션매핑에 해당하는 이름을 반환한다.
     * 
     * @param value
     * @return
     */
    public String getActionMappingName(String value) {

        // Identify the portion of the URI for analysis
        int question = value.indexOf("?");
        // Query and anchor are cut first so that a dot inside them is not taken for an extension.
        // "/shop/list.do?x=1.5#top" becomes "/shop/list".
        if (question >= 0)
            value = value.substring(0, question);
        int pound = value.indexOf("#");
        if (pound >= 0)
            value = value.substring(0, pound);

        // Get rid of a leading pathname information is there is one
        int slash = value.lastIndexOf("/");
        // Only a dot after the last slash counts as an extension. "/v1.2/edit" is kept whole, and
        // "list.do" becomes "/list".
        int period = value.lastIndexOf(".");
        if ((period >= 0) && (period > slash))
            value = value.substring(0, period);

        // Make sure we guarantee a leading slash for URL testing
        return (value.startsWith("/") ? value : ("/" + value));

    }


    /**
     ** getActionMappingURL()
     * 액션매핑URL를 반환한다.
     * 
     * @param value
     * @param pageContext
     * @return
     */
    public String getActionMappingURL(String value, PageContext pageContext) {
        return (getActionMappingURL(value, null, pageContext, false));
    }


    /**
     ** getActionMappingURL()
     * 액션매핑 URL을 반환한다.
     * 
     * @param value
     * @param path
     * @param pageContext
     * @param encode
     * @return
     */
    public String getActionMappingURL(String value, String path,
            PageContext pageContext, boolean encode) {
        // Acquire the current context path
        String contextPath =
                ((HttpServletRequest) pageContext.getRequest()).getContextPath();

        // Construct the returned value appropriately
        StringBuffer url = new StringBuffer();
        // A root context path ("" or "/") is not prepended, which avoids a doubled leading slash.
        if (contextPath.length() > 1) {
            url.append(contextPath);
        }

        // When no servlet mapping is stored in application scope, value is used unchanged apart
        // from getting a leading slash.
        String mapping = (String) pageContext.getAttribute("com.valvario.frame.action.SERVLET_MAPPING", PageContext.APPLICATION_SCOPE);
        
        if (mapping != null) {
            // *.do 는 접미사가 되어야 함, /do/* 는 접두사가 되어야 함
            String query = null;
            // The query is taken from the raw value because getActionMappingName strips it.
            int question = value.indexOf("?");
            if (question >= 0) {
                query = value.substring(question);
            }

      
            String servletName = getActionMappingName(value);
            // Extension mapping: "*.do" with "/list?id=3" under context "/ctx" gives
            // "/ctx/list.do?id=3".
            if (mapping.startsWith("*.")) {
                url.append(servletName);
                url.append(mapping.substring(1));

            } else if(mapping.endsWith("/*")){
                url.append(mapping.substring(0, mapping.length() - 2));
                url.append(servletName);
            }else if(mapping.equals("/")){
                url.append(servletName);
            }

            if (query != null) {
                url.append(query);
            }     
            
        } else {

            if (!value.startsWith("/")) {
                url.append("/");
            }
            url.append(value);
        }

        return (url.toString());
    }


    /**
     ** getActionMessages()
     * 액션메세지 를 반환한다.
     * 
     * @param pageContext
     * @param key
     * @return
     * @throws JspException
     */
    public ActionMessages getActionMessages
        (PageContext pageContext, String key) throws JspException {

        // Never returns null. A missing attribute yields an empty collection.
        ActionMessages errors = new ActionMessages();
        Object value = pageContext.findAttribute(key);
        if (value == null)
            return (errors);

        try {

            // A plain String is used as a message key under the global message property.
            if (value instanceof String)
                errors.add("org.apache.struts.action.GLOBAL_MESSAGE",
                           new ActionMessage((String) value));

            else if (value instanceof String[]) {
                String messages[] = (String[]) value;
                for (int i = 0; i < messages.length; i++)
                    errors.add("org.apache.struts.action.GLOBAL_MESSAGE",
                               new ActionMessage(messages[i]));

            } else if (value instanceof ActionErrors) {
                // ActionErrors is merged into the new collection. Any other ActionMessages is
                // returned as the same object, so changes to the result affect the stored
                // attribute.
                errors.add((ActionMessages) value);

            } else if (value instanceof ActionMessages) {
                errors = (ActionMessages) value;

            } else {
                // Attribute types other than these raise a JspException naming the actual class.
                throw new JspException
                    (messageResources.getMessage("actionMessages.errors",
                                                 value.getClass().getName()));
            }

        } catch (JspException e) {
            throw e;

        } catch (Exception e) {
            ;
        }

        return (errors);
    }


    /**
     ** getScope()
     * 문자열을 스코프로 반환
     * 
     * @param name
     * @return
     * @throws JspException
     */
    public int getScope(String name) throws JspException {
        // Matching ignores case, so "Request" works. The name must not be null, and unknown names
        // raise a JspException.
        Integer scope = (Integer) scopeCodes.get(name.toLowerCase());
        if (scope == null) {
            throw new JspException
                (messageResources.getMessage("lookup.scope", name));
        }
        return (scope.intValue());
    }


    /**
     ** getUserLocale()
     * 사용자 로캘을 반환
     * 
     * @param pageContext
     * @param key
     * @return
     */
    public Locale getUserLocale(PageContext pageContext, String key) {
        return (RequestUtils.getUserLocale
                ((HttpServletRequest) pageContext.getRequest(), key));
    }


    /**
     ** isXhtml()
     * XHTML 템플릿인지 판단한다.
     * @param pageContext
     * @return
     */
    public boolean isXhtml(PageContext pageContext) {
        // Only page scope is checked. The attribute must be a String equal to "true" in any case;
        // when it is absent the result is false.
        return "true".equalsIgnoreCase((String) pageContext.getAttribute("com.valvario.frame.globals.XHTML", PageContext.PAGE_SCOPE));        
    }


    /**
     ** lookup() 
     * PageContext 에 메서드 사용하여 bean 을 반환
     * 
     * @param pageContext
     * @param name
     * @param scopeName
     * @return
     * @throws JspException
     */
    public Object lookup(PageContext pageContext, String name, String scopeName)
        throws JspException {

        // A null scope searches page, request, session and then application through findAttribute.
        // A named scope searches only that scope.
        Object bean = null;

        // Look up the requested bean, and return if requested
        if (scopeName == null)
            bean = pageContext.findAttribute(name);
        else {
            try {
                bean = pageContext.getAttribute(name,
                        defaultInstance.getScope(scopeName));
            } catch (JspException e) {
                // A bad scope name is recorded in request scope before the exception is passed on.
                saveException(pageContext, e);
                throw e;
            }
        }

        return bean;
    }


    /**
     ** lookup()
     * PageContext을 사용하여 속성을 반환
     * 
     * @param pageContext
     * @param name
     * @param property
     * @param scopeName
     * @return
     * @throws JspException
     */
    public Object lookup(PageContext pageContext, String name,
            String property, String scopeName) throws JspException {
        // Look up the requested bean, and return if requested
        Object bean = lookup(pageContext, name, scopeName);
        // A missing bean gives null rather than an exception. A null property returns the bean
        // itself.
        if (bean == null)
            return null;
        else if (property == null)
            return (bean);

        // Locate and return the specified property
        try {
            // PropertyUtils accepts nested and indexed expressions such as "a.b" or "list[0]".
            return (PropertyUtils.getProperty(bean, property));
        } catch (IllegalAccessException e) {
            saveException(pageContext, e);
            throw new JspException
                (messageResources.getMessage("lookup.access", property, name));
        } catch (IllegalArgumentException e) {
            saveException(pageContext, e);
            throw new JspException
                (messageResources.getMessage("lookup.argument", property, name));
        } catch (InvocationTargetException e) {
            // The exception thrown inside the getter is recorded rather than its wrapper, when one
            // is available.
            Throwable t = e.getTargetException();
            if (t == null)
                t = e;
            saveException(pageContext, t);
            throw new JspException
                (messageResources.getMessage("lookup.target", property, name));
        } catch (NoSuchMethodException e) {
            saveException(pageContext, e);
            // For the form bean key the message names the bean's class instead of the attribute
            // key.
            if("com.valvario.frame.taglib.html.BEAN".equals(name)){
                Object beanObj = pageContext.findAttribute("com.valvario.frame.taglib.html.BEAN");
                if(beanObj != null)
                    name = beanObj.getClass().getName();
            }
            throw new JspException
                (messageResources.getMessage("lookup.method", property, name));
        }
    }


    /**
     ** message()
     * 메세지를 반환한다.
     * 
     * @param pageContext
     * @param bundle
     * @param locale
     * @param key
     * @return
     * @throws JspException
     */
    public String message(PageContext pageContext, String bundle,
                          String locale, String key)
        throws JspException {

        return (message(pageContext, bundle, locale, key, null));
    }


    /**
     ** message()
     * 인수를 사용하여 로컬 메시지를 반환
     * 
     * @param pageContext
     * @param bundle
     * @param locale
     * @param key
     * @param args
     * @return
     * @throws JspException
     */
    public String message(PageContext pageContext, String bundle,
                          String locale, String key, Object args[])
        throws JspException {

        // Retrieve the required message bundle and locale
        MessageResources resources =
            retrieveMessageResources(pageContext, bundle, false);

        // The locale argument is passed to getUserLocale as a key. It is not parsed as a locale
        // code.
        Locale userLocale = getUserLocale(pageContext, locale);

        // Return the requested message
        return args == null ? resources.getMessage(userLocale, key)
            : resources.getMessage(userLocale, key, args);
    }


    /**
     ** present()
     * 메시지 존재여부 
     * 
     * @param pageContext
     * @param bundle
     * @param locale
     * @param key
     * @return
     * @throws JspException
     */
    public boolean present(PageContext pageContext, String bundle,
                          String locale, String key)
        throws JspException {

        // Retrieve the requested message bundle
        MessageResources resources =
            retrieveMessageResources(pageContext, bundle, true);

        // Return the requested message
        return resources.isPresent(getUserLocale(pageContext, locale), key);
    }


    /**
     ** retrieveMessageResources() 
     * 명명된 MessageResources 을 반환
     * 
     * @param pageContext
     * @param bundle
     * @param optional
     * @return
     * @throws JspException
     */
    public MessageResources retrieveMessageResources
        (PageContext pageContext, String bundle, boolean optional)
        throws JspException {

        // Identify the bundle we will extract messages from
        MessageResources resources = null;
        // A null bundle means the default message resources key.
        if (bundle == null)
            bundle = "com.valvario.frame.action.MESSAGE";
        // Page scope is searched only when optional is true. present() passes true and message()
        // passes false.
        if (optional) {        
            resources = (MessageResources)
                pageContext.getAttribute(bundle, PageContext.PAGE_SCOPE);
        }

        // Continue searching in the remaining scopes
        if (resources == null) {
            resources = (MessageResources)
                pageContext.getAttribute(bundle, PageContext.REQUEST_SCOPE);
        }
        if (resources == null) {
            resources = (MessageResources)
                pageContext.getAttribute(bundle, PageContext.APPLICATION_SCOPE);
        }
        if (resources == null) {
            resources = (MessageResources)
                pageContext.getAttribute(bundle, PageContext.APPLICATION_SCOPE);
        }
        if (resources == null) {
	        resources = (MessageResources)
	            pageContext.getServletContext().getAttribute(bundle);
	    }

        // Last fallback: the application resources key, whatever bundle was asked for.
        if (resources == null)
            resources = (MessageResources)
                pageContext.getServletContext().getAttribute("com.valvario.frame.action.RESOURCE_APP_KEY");
        // Return the requested message bundle
        if (resources == null) {
            // Not found anywhere: the failure is recorded in request scope and then thrown.
            JspException e = new JspException
                (messageResources.getMessage("message.bundle", bundle));
            saveException(pageContext, e);
            throw e;
        } else
            return (resources);
    }


    /**
     ** saveException()
     * 예외객체를 request 스코프에 저장
     * 
     * @param pageContext
     * @param exception
     */
    public void saveException(PageContext pageContext, Throwable exception) {

        // Request scope keeps the exception readable after the tag finishes. Each call overwrites
        // the one before.
        pageContext.setAttribute("com.valvario.frame.action.EXCEPTION", exception,
                                 PageContext.REQUEST_SCOPE);

    }


    /** 
     ** write()
     * PageContext JspWriter 를 호출함으로써 문자열을 출력
     * 
     * @param pageContext
     * @param text
     * @throws JspException
     */
    public void write(PageContext pageContext, String text)
        throws JspException {

        JspWriter writer = pageContext.getOut();
        try {
            writer.print(text);
        } catch (IOException e) {
            saveException(pageContext, e);
            throw new JspException
                (messageResources.getMessage("write.io", e.toString()));
        }

    }


    /**
     ** writePrevious()
     * 마지막 JSP 제어가 사용될 때까지 문자열 출력
     * 
     * @param pageContext
     * @param text
     * @throws JspException
     */
    public void writePrevious(PageContext pageContext, String text)
        throws JspException {

        JspWriter writer = pageContext.getOut();
        // Inside a body tag getOut() is the tag's buffer. Writing to the enclosing writer sends
        // the text one level out instead of into that buffer.
        if (writer instanceof BodyContent) {
            writer = ((BodyContent) writer).getEnclosingWriter();
        }
        try {
            writer.print(text);
        } catch (IOException e) {
            saveException(pageContext, e);
            throw new JspException
                (messageResources.getMessage("write.io", e.toString()));
        }
    }

}
