/*
 * Sends a request over HttpURLConnection and wraps the reply as an Apache HttpResponse for
 * BasicNetwork. Headers from the request and the extra cache headers are merged and set, a POST
 * writes its body in chunks with upload progress, and the status, body stream and headers are
 * copied into a BasicHttpResponse. The body is not read here; the returned entity holds the open
 * stream.
 */
package com.hikvision.http;

import com.hikvision.http.base.AuthFailureError;
import com.hikvision.http.base.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * An {@link HttpStack} on {@link HttpURLConnection}.
 */
public class HurlStack implements HttpStack {

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Extra headers are put after the request's own, so they replace entries with exactly the
        // same name; HashMap keys are case-sensitive.
        HashMap<String, String> map = new HashMap<String, String>();
        map.putAll(request.getHeaders());
        map.putAll(additionalHeaders);
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        int timeoutMs = request.getTimeoutMs();
        // The same request timeout bounds both connecting and each read.
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        // Keeps HttpURLConnection's own response cache out of these requests.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (Map.Entry<String, String> header : map.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        // only POST carries a body; a GET request's body is not sent
        if (request.getMethod() == Request.Method.POST) {
            connection.setRequestMethod("POST");
            addBodyIfExists(connection, request);
        } else {
            connection.setRequestMethod("GET");
        }

        // This call sends the request and reads the status; -1 means the reply was not valid HTTP.
        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        // The protocol version is always reported as HTTP/1.1, whatever the server used.
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), responseCode, connection.getResponseMessage()));
        // The entity is attached unread; BasicNetwork reads and closes its stream later.
        response.setEntity(entityFromConnection(connection));
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The null key holds the status line rather than a header; only the first value of a
            // repeated header is kept.
            if (header.getKey() != null) {
                response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
            }
        }
        return response;
    }

    private static BasicHttpEntity entityFromConnection(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream;
        try {
            // getInputStream throws for error statuses, so the error stream is used to keep the
            // error body readable.
            inputStream = connection.getInputStream();
        } catch (IOException ioe) {
            inputStream = connection.getErrorStream();
        }
        // An error status without a body gives a null error stream, replaced by an empty one so
        // readers need no null check.
        if (inputStream == null) {
            // an error status without a body
            inputStream = new ByteArrayInputStream(new byte[0]);
        }
        entity.setContent(inputStream);
        // Unknown lengths arrive as -1 and are passed through to the progress reports.
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }

    /**
     * Writes the body in chunks and reports the upload progress to the request.
     */
    private static void addBodyIfExists(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        // A POST whose request has no body is sent with none and without Content-Type.
        byte[] body = request.getBody();
        if (body != null) {
            connection.setDoOutput(true);
            // Fixed-length streaming sends Content-Length and writes the body as it goes instead
            // of buffering it in the connection.
            connection.setFixedLengthStreamingMode(body.length);
            connection.addRequestProperty(HEADER_CONTENT_TYPE, request.getBodyContentType());
            OutputStream out = connection.getOutputStream();
            try {
                // Progress is reported after every 4096-byte chunk: a 10,000-byte body reports
                // 4096, 8192 and 10000, with true marking an upload.
                for (int offset = 0; offset < body.length; offset += 4096) {
                    int count = Math.min(4096, body.length - offset);
                    out.write(body, offset, count);
                    request.onLoading(body.length, offset + count, true);
                }
            } finally {
                // Closing in finally ends the body even when a write fails.
                out.close();
            }
        }
    }
}
