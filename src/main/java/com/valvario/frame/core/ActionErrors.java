package com.valvario.frame.core;

import java.io.Serializable;

public class ActionErrors extends ActionMessages implements Serializable {

    private static final long serialVersionUID = 6306949405748982626L;

    /**
     * Construct an empty instance of this object.
     */
    public ActionErrors() {
        super();
    }

    /**
     * Copy constructor.
     * 
     * @param messages The messages to duplicate.
     */
    public ActionErrors(ActionErrors messages) {
        super(messages);
    }

}
