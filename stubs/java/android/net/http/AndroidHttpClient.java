// Stand-in for android.net.http.AndroidHttpClient (gone from the SDK): a blocking HTTP/1.1 client on httpcore, used by HttpClientStack.
package android.net.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.DefaultBHttpClientConnection;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpCoreContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;
import org.apache.http.protocol.ImmutableHttpProcessor;
import org.apache.http.protocol.RequestConnControl;
import org.apache.http.protocol.RequestContent;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.protocol.RequestUserAgent;

public final class AndroidHttpClient {

    private final HttpProcessor processor;

    private AndroidHttpClient(String userAgent) {
        processor = new ImmutableHttpProcessor(new RequestContent(), new RequestTargetHost(),
                new RequestConnControl(), new RequestUserAgent(userAgent));
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    /**
     * Sends the request on a new connection (timeouts from the request's params) and returns the
     * response with its entity read into memory.
     */
    @SuppressWarnings("deprecation")
    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
        HttpParams params = request.getParams();
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(target.getHostName(), target.getPort() < 0 ? 80 : target.getPort()),
                HttpConnectionParams.getConnectionTimeout(params));
        socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        DefaultBHttpClientConnection connection = new DefaultBHttpClientConnection(8 * 1024);
        try {
            connection.bind(socket);
            HttpCoreContext context = HttpCoreContext.create();
            context.setTargetHost(target);
            HttpRequestExecutor executor = new HttpRequestExecutor();
            executor.preProcess(request, processor, context);
            HttpResponse response = executor.execute(request, connection, context);
            executor.postProcess(response, processor, context);
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } catch (HttpException e) {
            throw new IOException(e);
        } finally {
            connection.close();
        }
    }
}
