/*
 * Abstracts an HTTP response read either as a raw stream or as one string.
 */
package com.util.http;

import java.io.InputStream;

public interface IHttp {
    InputStream getInputStream() throws Exception;

    String getResponseString() throws Exception;
}
