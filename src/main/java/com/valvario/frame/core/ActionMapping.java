/*
 * Builds one action's configuration from an XML node: the bean it fills, the scope it is kept in,
 * its named forwards and the ordered list of steps to run. initMapping must run before the servlet
 * reads the mapping. Afterwards findForward resolves the value of the bean's forward property to a
 * forward, falling back to the entry made from the forward attribute.
 */
package com.valvario.frame.core;

import com.jalrino.rbc.util.MathUtil;
import com.jalrino.rbc.util.xml.JXmlWapper;

import java.util.HashMap;

public class ActionMapping {

    private String name;

    /**
     * action bean 名
     */
    private String beanName;

    private String scope;

    /**
     * 默认的ActionForwward
     */
    private String forward;

    /**
     * 要执行的方法列表
     */
    private ActionExecute[] executeList;

    /**
     * 动态选择forward的属性
     */
    private String forwardProperty;

    /**
     * 属性Forward Map
     */
    private HashMap<String, ActionForward> forwardMap;

    /**
     * Empty strings rather than null let initMapping's length checks and the servlet's scope
     * comparisons run without null tests; executeList stays null until initMapping runs.
     */
    public ActionMapping() {
        name = "";
        beanName = "";
        scope = "";
        forward = "";
        forwardMap = new HashMap<String, ActionForward>();
    }

    public void destory() {
        executeList = null;
    }

    /**
     * An unknown or empty name falls back to the default-forward entry; null comes back only when
     * there is neither a match nor a forward attribute, and the servlet then writes the bean
     * itself as the response.
     */
    public ActionForward findForward(String action_name) {
        ActionForward rtn = forwardMap.get(action_name);
        if (rtn == null) {
            rtn = forwardMap.get("com.valvario.frame.action.DEFAULT_FORWARD");
        }
        return rtn;
    }

    /**
     * The bean name doubles as the session or request attribute key under which the servlet stores
     * the bean.
     */
    public String getBeanKey() {
        return beanName;
    }

    public String getBeanName() {
        return beanName;
    }

    public ActionExecute[] getExecuteList() {
        return executeList;
    }

    public String getForward() {
        return forward;
    }

    public HashMap<String, ActionForward> getForwardMap() {
        return forwardMap;
    }

    public String getForwardProperty() {
        return forwardProperty;
    }

    public String getName() {
        return name;
    }

    public String getScope() {
        return scope;
    }

    public void initMapping(JXmlWapper wapper) {
        name = wapper.getStringValue("@name");
        // Scope defaults to request; the servlet treats only the value session differently.
        scope = wapper.getStringValue("@scope", "request");
        forward = wapper.getStringValue("@forward", "");
        beanName = wapper.getStringValue("@bean");
        // init action forwards
        if (forward.length() > 0) {
            ActionForward af = new ActionForward();
            af.setName("com.valvario.frame.action.DEFAULT_FORWARD");
            af.setPath(forward);
            // Overrides the flag setPath derived from the suffix, so the default forward is marked
            // as non-redirect even for an html path.
            af.setRedirect(false);
            forwardMap.put(af.getName(), af);
        }
        // init forwards
        forwardProperty = wapper.getStringValue("forwards.@property", "");
        // Named forwards are read only when a forwards property is given. A later element with the
        // same name replaces an earlier one, and one named with the default key replaces the
        // default.
        if (forwardProperty.length() > 0) {
            int n = wapper.countXmlNodes("forwards.forward");
            for (int i = 0; i < n; i++) {
                ActionForward af = new ActionForward();
                af.setName(wapper.getStringValue("forwards.forward[" + i + "].@name"));
                af.setPath(wapper.getStringValue("forwards.forward[" + i + "].@path"));
                forwardMap.put(af.getName(), af);
            }
        }
        // init actions
        int n = wapper.countXmlNodes("execute");
        executeList = new ActionExecute[n];
        for (int i = 0; i < n; i++) {
            ActionExecute execute = new ActionExecute();
            String mname = wapper.getStringValue("execute[" + i + "].@method", "");
            // A dotted value splits at its last dot, e.g. a.b.Svc.save gives class a.b.Svc and
            // method save; a value with no dot, or only a leading one, uses the bean name plus
            // Impl, e.g. bean user and method save give userImpl.save.
            if (mname.indexOf(".") > 0) {
                int j = mname.lastIndexOf(".");
                execute.setMethodName(mname.substring(j + 1));
                execute.setActionClass(mname.substring(0, j));
            } else {
                execute.setMethodName(mname);
                execute.setActionClass(beanName + "Impl");
            }
            // group id
            mname = wapper.getStringValue("execute[" + i + "].@group", "");
            // Only a non-empty group attribute changes the id from -1; the converted number then
            // decides between a remote (non-negative) and a local step.
            if (mname.length() != 0) {
                execute.setGroupID(MathUtil.toInt(mname));
            }
            mname = wapper.getStringValue("execute[" + i + "].@sname", "");
            if (mname != null && mname.length() > 0) {
                execute.setSessionName(mname);
            }
            // Steps keep document order, which is the order the servlet runs them in.
            executeList[i] = execute;
        }
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public void setForwardMap(HashMap<String, ActionForward> forwardMap) {
        this.forwardMap = forwardMap;
    }

}
