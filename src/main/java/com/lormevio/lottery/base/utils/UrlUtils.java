package com.lormevio.lottery.base.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.lormevio.lottery.LormeVio;
import com.lormevio.utils.AppConfig;

/**
 * Builds the app's URLs from what the server and the user hand over: paths, bare domains, hosts.
 */
public class UrlUtils {

    /**
     * A path ("/x/y.html") is put under the app's domain, a bare host ("m.example/x") gets
     * "http://"; a URL with a scheme stays as it is.
     */
    public static String resolveDefaultUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://"))
            return url;
        if (url.startsWith("/"))
            return AppConfig.getInstance(LormeVio.getInstance()).getNormalDomain() + url;
        return "http://" + url;
    }

    /** A domain in the form the settings keep: with a scheme ("http://" when it has none), no trailing "/". */
    public static String normalizeUrl(String domain) {
        if (domain == null)
            return null;
        domain = domain.trim();
        if (!domain.contains("://"))
            domain = "http://" + domain;
        while (domain.endsWith("/"))
            domain = domain.substring(0, domain.length() - 1);
        return domain;
    }

    /** Scheme, host and port of the URL, e.g. "http://m.example:8080". */
    public static String extractRootDomain(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null)
            return url;
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
    }

    /** The URL moved to another domain, its path kept, and its query too when keepQuery. */
    public static String resolveUrl(String url, String domain, boolean keepQuery) {
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery();
        return normalizeUrl(domain) + path + (keepQuery && query != null ? "?" + query : "");
    }
}
