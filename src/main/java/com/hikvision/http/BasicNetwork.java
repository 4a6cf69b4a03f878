/*
 * Sends a request through the HttpStack and turns the reply into a NetworkResponse or a
 * VolleyError. Cache headers from the request's cache entry go out first; a 304 reply is answered
 * from that entry, other replies have their body read with progress reports. Non-2xx statuses are
 * raised as IOException and mapped in the catch to server, auth or connection errors. Timeouts and
 * 401/403 ask the request's RetryPolicy and loop again while it lets them.
 */
package com.hikvision.http;

import com.hikvision.http.base.AuthFailureError;
import com.hikvision.http.base.Cache;
import com.hikvision.http.base.Network;
import com.hikvision.http.base.NetworkResponse;
import com.hikvision.http.base.NoConnectionError;
import com.hikvision.http.base.Request;
import com.hikvision.http.base.RetryPolicy;
import com.hikvision.http.base.ServerError;
import com.hikvision.http.base.TimeoutError;
import com.hikvision.http.base.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * A {@link Network} over an {@link HttpStack}: no response (refused, unreachable, timed out)
 * gives an error with code 0, an HTTP error status gives an error with that status.
 */
public class BasicNetwork implements Network {

    /**
     * The stack used for every attempt; the class holds no other state.
     */
    private final HttpStack httpStack;

    public BasicNetwork(HttpStack httpStack) {
        this.httpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Each pass is one attempt; the loop ends only by returning a response or by an error
        // thrown from the body or from the retry policy.
        while (true) {
            HttpResponse httpResponse = null;
            byte[] responseContents = null;
            // Case-insensitive keys let later lookups such as "Content-Type" match whatever casing
            // the server sent.
            Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            try {
                Map<String, String> headers = new HashMap<String, String>();
                // Conditional headers from the cached entry let the server answer 304 instead of
                // sending the body again.
                addCacheHeaders(headers, request.getCacheEntry());
                httpResponse = httpStack.performRequest(request, headers);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                for (Header header : httpResponse.getAllHeaders()) {
                    responseHeaders.put(header.getName(), header.getValue());
                }
                if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
                    Cache.Entry entry = request.getCacheEntry();
                    if (entry == null) {
                        // A 304 without a cached entry still yields a response marked not
                        // modified, but with null data.
                        return new NetworkResponse(statusCode, null, responseHeaders, true);
                    }
                    // the cached headers, updated by the ones of the 304 reply
                    Map<String, String> merged = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                    // Cached headers go in first so that the 304 reply's values replace them where
                    // both name the same header.
                    merged.putAll(entry.responseHeaders);
                    merged.putAll(responseHeaders);
                    return new NetworkResponse(statusCode, entry.data, merged, true);
                }
                responseContents = entityToBytes(request, httpResponse.getEntity());
                if (statusCode < 200 || statusCode > 299) {
                    // The body is read before this check so the error built in the catch below
                    // carries it.
                    throw new IOException("HTTP " + statusCode);
                }
                return new NetworkResponse(statusCode, responseContents, responseHeaders, false);
            } catch (SocketTimeoutException e) {
                // When the retry policy does not throw, the loop sends the request again.
                attemptRetryOnException(request, new TimeoutError());
            } catch (MalformedURLException e) {
                // MalformedURLException and SocketTimeoutException are subclasses of IOException,
                // so they must be caught before the general IOException clause.
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                if (httpResponse == null) {
                    // No response at all means the failure came before any status, e.g. a refused
                    // or unreachable connection.
                    throw new NoConnectionError(e);
                }
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                NetworkResponse networkResponse = new NetworkResponse(statusCode,
                        responseContents, responseHeaders, false);
                // 401 and 403 may be retried as auth failures; any other status, such as 404 or
                // 500, ends the request with a ServerError holding the status and body.
                if (statusCode == HttpStatus.SC_UNAUTHORIZED || statusCode == HttpStatus.SC_FORBIDDEN) {
                    attemptRetryOnException(request, new AuthFailureError(networkResponse));
                } else {
                    throw new ServerError(networkResponse);
                }
            }
        }
    }

    /**
     * Returning normally means another attempt; the policy ends the loop by throwing.
     */
    private static void attemptRetryOnException(Request<?> request, VolleyError exception)
            throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        retryPolicy.retry(exception);
    }

    private static void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        if (entry == null) {
            return;
        }
        if (entry.etag != null) {
            // The stored ETag lets the server compare versions and reply 304.
            headers.put("If-None-Match", entry.etag);
        }
        if (entry.serverDate > 0) {
            // The US locale keeps day and month names in English, and the GMT zone matches the
            // HTTP date form, e.g. "Mon, 02 Mar 2015 08:00:00 GMT".
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            headers.put("If-Modified-Since", format.format(new Date(entry.serverDate)));
        }
    }

    /**
     * Reads the whole entity and reports the download progress to the request.
     */
    private static byte[] entityToBytes(Request<?> request, HttpEntity entity) throws IOException {
        if (entity == null) {
            // A reply without an entity counts as an empty body.
            return new byte[0];
        }
        // The length is negative when the server did not state it; it is passed on to onLoading as
        // it is.
        long total = entity.getContentLength();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = entity.getContent();
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
                // Progress is reported after every chunk with the running byte count; false marks
                // a download, while HurlStack passes true for uploads.
                request.onLoading(total, bytes.size(), false);
            }
        } finally {
            // Closing in finally releases the stream even when reading fails halfway.
            in.close();
        }
        return bytes.toByteArray();
    }
}
