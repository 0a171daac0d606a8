/*
 * Holds one configured step of an action: the target class and method, a group number that picks
 * local or remote invocation in the servlet, and an optional session key that must exist before a
 * remote call.
 */
package com.valvario.frame.core;

public class ActionExecute {

    private String actionClass;

    private int groupID;

    /**
     * 要执行的方法名
     */
    private String methodName;

    /**
     * 方法执行时的 sessionName; 即 session key
     */
    private String sessionName;

    private String methodKey;

    public ActionExecute() {

        // A groupID of -1 marks a local step; the servlet calls a method on an action bean for any
        // negative value and makes a remote group call for any other.
        this.groupID = -1;
        this.sessionName = "";
        methodKey = null;

    }

    public String getActionClass() {
        return actionClass;
    }

    public int getGroupID() {
        return groupID;
    }

    /**
     * Built on first call and then cached, e.g. class userImpl and method save give userImpl.save;
     * setter calls made afterwards do not rebuild it.
     */
    public String getMethodKey() {
        if (methodKey == null) {
            methodKey = actionClass + "." + methodName;
        }
        return methodKey;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setActionClass(String actionClass) {
        this.actionClass = actionClass;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

}
