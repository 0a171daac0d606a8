package com.valvario.frame.core;

import java.io.Serializable;

public class ActionMessage implements Serializable {

    private static final long serialVersionUID = 6125704940348447932L;

    /**
     * The message key to use for this message.
     */
    protected String key = null;

    /**
     * The message values for the message.
     */
    protected Object[] values = null;

    /**
     * Is this a resource bundle key?
     */
    protected boolean resource = true;

    /**
     * Construct an message with the given message key.
     * 
     * @param key The message key
     */
    public ActionMessage(String key) {
        this(key, (Object[]) null);
    }

    /**
     * Construct an message with the given message key and replacement value.
     * 
     * @param key The message key
     * @param value0 First replacement value
     */
    public ActionMessage(String key, Object value0) {
        this(key, new Object[] { value0 });
    }

    /**
     * Construct an message with the given message key and replacement values.
     * 
     * @param key The message key
     * @param value0 First replacement value
     * @param value1 Second replacement value
     */
    public ActionMessage(String key, Object value0, Object value1) {
        this(key, new Object[] { value0, value1 });
    }

    /**
     * Construct an message with the given message key and replacement values.
     * 
     * @param key The message key
     * @param value0 First replacement value
     * @param value1 Second replacement value
     * @param value2 Third replacement value
     */
    public ActionMessage(String key, Object value0, Object value1, Object value2) {
        this(key, new Object[] { value0, value1, value2 });
    }

    /**
     * Construct an message with the given message key and replacement values.
     * 
     * @param key The message key
     * @param value0 First replacement value
     * @param value1 Second replacement value
     * @param value2 Third replacement value
     * @param value3 Fourth replacement value
     */
    public ActionMessage(String key, Object value0, Object value1, Object value2, Object value3) {
        this(key, new Object[] { value0, value1, value2, value3 });
    }

    /**
     * Construct an message with the given message key and the resource flag.
     * 
     * @param key The message key
     * @param resource Is this key for a message in our resources?
     */
    public ActionMessage(String key, boolean resource) {
        this.key = key;
        this.resource = resource;
    }

    /**
     * Construct an message with the given message key and array of replacement objects.
     * 
     * @param key The message key
     * @param values The replacement values
     */
    public ActionMessage(String key, Object[] values) {
        this.key = key;
        this.values = values;
        this.resource = true;
    }

    /**
     * Return the message key.
     */
    public String getKey() {
        return (this.key);
    }

    /**
     * Return the message replacement values.
     */
    public Object[] getValues() {
        return (this.values);
    }

    /**
     * Is the message key a resource key?
     */
    public boolean isResource() {
        return (this.resource);
    }

    /**
     * Render a String representation of this object.
     */
    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append(key);
        sb.append("[");
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                sb.append(values[i]);
                if (i < (values.length - 1)) {
                    sb.append(", ");
                }
            }
        }
        sb.append("]");

        return sb.toString();

    }
}
