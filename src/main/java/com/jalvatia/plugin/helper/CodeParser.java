package com.jalvatia.plugin.helper;

/**
 * pageSize is 50 until setPageSize is called. No range check is applied to it.
 */
public abstract class CodeParser {
    private int pageSize;
    private String queryKey;
    private String queryValue;

    public CodeParser() {
        this.pageSize = 50;
    }

    public void setQueryKey(final String queryKey) {
        this.queryKey = queryKey;
    }

    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }

    public String getQueryValue() {
        return this.queryValue;
    }

    public void setQueryValue(final String queryValue) {
        this.queryValue = queryValue;
    }
}
