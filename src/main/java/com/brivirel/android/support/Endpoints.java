package com.brivirel.android.support;

/**
 * The one place that decides where the app's web endpoints are. Each caller keeps its default URL;
 * when the system property {@link #PROPERTY} names a base URL (a server on this machine, e.g.
 * "http://127.0.0.1:8080"), every endpoint is sent there instead, with its original host as the
 * first path segment, so one server can tell the services apart.
 */
public final class Endpoints {

    public static final String PROPERTY = "brivirel.endpoints";

    private Endpoints() {
    }

    /**
     * The URL to call for url: url itself, or its place on the server that the setting names.
     */
    public static String resolve(String url) {
        String base = System.getProperty(PROPERTY);
        int schemeEnd = url.indexOf("://");
        if (base == null || base.isEmpty() || schemeEnd < 0) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + url.substring(schemeEnd + 3);
    }
}
