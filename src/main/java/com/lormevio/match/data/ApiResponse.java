package com.lormevio.match.data;

/**
 * The JSON envelope of the match APIs: a code ("0" or "005" on success), a message and the result.
 */
public class ApiResponse<T> {

    private String code;
    private String msg;
    private T result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
