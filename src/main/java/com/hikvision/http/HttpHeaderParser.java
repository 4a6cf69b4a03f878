package com.hikvision.http;

import com.hikvision.http.base.Cache;
import com.hikvision.http.base.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the charset and the cache headers of an HTTP response.
 */
public class HttpHeaderParser {

    /** Default charset of HTTP text content when the response names none. */
    private static final String DEFAULT_CONTENT_CHARSET = "ISO-8859-1";

    /**
     * Builds a cache entry from Date, Cache-Control, Expires and ETag. A response that names no
     * freshness expires at once (it is kept only for revalidation); no-cache/no-store gives null.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = parseDateAsEpoch(headers.get("Date"));
        long serverExpires = parseDateAsEpoch(headers.get("Expires"));
        long maxAge = 0;
        boolean hasCacheControl = false;

        String headerValue = headers.get("Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            for (String token : headerValue.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    maxAge = 0;
                }
            }
        }

        long softExpire = 0;
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.softTtl = softExpire;
        entry.ttl = softExpire;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        return entry;
    }

    /**
     * Parses an RFC 1123 date to epoch milliseconds, 0 when absent or unreadable.
     */
    private static long parseDateAsEpoch(String dateStr) {
        if (dateStr == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The charset parameter of Content-Type, or ISO-8859-1 when there is none.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return DEFAULT_CONTENT_CHARSET;
    }
}
