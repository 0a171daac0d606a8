/*
 * Names a target path for a finished action and records whether that path is reached by redirect.
 */
package com.valvario.frame.core;

public class ActionForward {

    private boolean redirect;

    private String path;

    /**
     * ActionForward 名称
     */
    private String name;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isRedirect() {
        return redirect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
        // A path ending in html or htm, such as index.html, turns redirect on and any other path
        // turns it off, so setRedirect must come after setPath to override it.
        if (path.endsWith("html") || path.endsWith("htm")) {
            redirect = true;
        } else {
            redirect = false;
        }
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

}
