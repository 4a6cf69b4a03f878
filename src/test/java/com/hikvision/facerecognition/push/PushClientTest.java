/*
 * Runs the push client's NettyClient against a local PushServer on a loopback port. setUp puts
 * recording versions of the online-monitor and app-message callback services into
 * SpiServiceFactory's static service map, so login and heartbeat replies and pushed messages land
 * in two blocking queues that the tests poll with a timeout. A test logs in by sending a system
 * message whose sid picks the request (1 logs in, 3 heartbeats, 13 asks for held messages) and
 * whose token carries the key. It then checks the reply content, the server's login count and its
 * acknowledgements. Two tests need no network: one runs the inbound HTTP handler on an
 * EmbeddedChannel, the other runs a request-timeout callback with the timeout at zero.
 */
package com.hikvision.facerecognition.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.facerecognition.push.callback.IAppMsgCallbackService;
import com.hikvision.facerecognition.push.callback.IOnlineMonitorService;
import com.hikvision.facerecognition.push.commons.constant.BaseConstant;
import com.hikvision.facerecognition.push.commons.constant.CommType;
import com.hikvision.facerecognition.push.commons.constant.MsgType;
import com.hikvision.facerecognition.push.commons.rpc.callback.RpcReqCallback;
import com.hikvision.facerecognition.push.commons.rpc.client.handler.netty.HttpClientInboundHandler;
import com.hikvision.facerecognition.push.commons.rpc.client.transport.impl.NettyClient;
import com.hikvision.facerecognition.push.commons.rpc.message.AppCommBaseBody;
import com.hikvision.facerecognition.push.commons.rpc.message.CommContent;
import com.hikvision.facerecognition.push.commons.rpc.message.CommHeader;
import com.hikvision.facerecognition.push.commons.rpc.message.CommMessage;
import com.hikvision.facerecognition.push.commons.rpc.message.CommSystemBody;
import com.hikvision.facerecognition.push.commons.spi.SpiServiceFactory;
import com.hikvision.facerecognition.push.commons.utils.FastJsonTool;
import com.hikvision.facerecognition.push.commons.utils.NettyServiceCallBackUtil;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.mss.PushServer;

/** The push client framework (NettyClient, callbacks, codec) against the push server stand-in, over loopback. */
public class PushClientTest {

    private final PushServer server = new PushServer();
    /**
     * Filled by both monitor callbacks (login and heartbeat) and read by login() and the heartbeat
     * assertion, so each test must take replies in the order it asked for them.
     */
    private final BlockingQueue<CommSystemBody> replies = new LinkedBlockingQueue<>();
    /**
     * Filled by the app-message callback with each message the server pushes to the client.
     */
    private final BlockingQueue<AppCommBaseBody> pushed = new LinkedBlockingQueue<>();
    private NettyClient client;
    private int port;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // The recording services are put into the map after this call, so they replace any entry
        // this step may have placed under the same interface key.
        NettyServiceCallBackUtil.initCallBackServices();
        // the services the app's service.properties names need the app's Context; recording ones stand in here
        Field f = SpiServiceFactory.class.getDeclaredField("services");
        f.setAccessible(true);
        Map<Class<?>, Object> services = (Map<Class<?>, Object>) f.get(null);
        services.put(IOnlineMonitorService.class, new IOnlineMonitorService() {
            public void registerAndLoginCallback(CommSystemBody body) {
                replies.add(body);
            }

            public void heartBeatCallback(CommSystemBody body) {
                replies.add(body);
            }
        });
        // Records the body and hands it back unchanged as the callback's result.
        services.put(IAppMsgCallbackService.class, (IAppMsgCallbackService) (channel, body) -> {
            pushed.add(body);
            return body;
        });
        // Only keys built on this token log in: the tests expect "tok_7_uuid" to be accepted and
        // "other_7_uuid" to be refused.
        server.acceptToken("tok");
        client = new NettyClient();
        // Port 0 lets the server take a free port, which start returns; the client must connect to
        // it before any test runs.
        port = server.start(0);
        assertTrue(client.connect("127.0.0.1", port));
    }

    @After
    public void tearDown() {
        // The client stops before the server.
        client.stop();
        server.stop();
    }

    /**
     * Header struct type and body type are both the system type; the sid selects the request and
     * the token carries the login key.
     */
    private static CommMessage system(String sid, String key) {
        CommMessage message = new CommMessage();
        CommHeader header = new CommHeader();
        header.setSid(sid);
        header.setStructType(MsgType.system.getVal());
        message.setHeader(header);
        CommSystemBody body = new CommSystemBody();
        body.setType(MsgType.system.getVal());
        body.setToken(key);
        message.setBody(body);
        return message;
    }

    /**
     * Waits up to 5 s for the login callback; if none comes, poll returns null and getContent
     * throws, which fails the test. The content is "0" when the login is accepted and "1" when it
     * is refused.
     */
    private String login(String key) throws InterruptedException {
        client.send(system("1", key));
        return replies.poll(5, TimeUnit.SECONDS).getContent();
    }

    @Test
    public void loginAcceptedThenHeartbeatAnswered_otherTokenRefused() throws Exception {
        // A refused login answers "1" and leaves the server's login count at 0.
        assertEquals("1", login("other_7_uuid"));
        assertEquals(0, server.loggedInCount());
        assertEquals("0", login("tok_7_uuid"));
        assertEquals(1, server.loggedInCount());
        client.send(system("3", "tok_7_uuid"));
        // The heartbeat answer comes back through heartBeatCallback into the same queue.
        assertTrue(replies.poll(5, TimeUnit.SECONDS) != null);
    }

    @Test
    public void offlineAndLivePushesReachTheServiceAndAreAcked() throws Exception {
        // Pushed before any login, so the server has to hold it; push returns the message id that
        // the ack is checked against.
        String early = server.push(Collections.singletonMap("msgTitle", "布控告警"));
        assertEquals("0", login("tok_7_uuid"));
        // Sid 13 asks for held messages, which is how the early push reaches the client.
        client.send(system("13", "tok_7_uuid"));
        AppCommBaseBody got = pushed.poll(5, TimeUnit.SECONDS);
        assertEquals(early, got.getId());
        // The pushed map arrives as a JSON string in the body, with the Chinese text intact.
        JsonObject fields = JsonParser.parseString(got.getBody()).getAsJsonObject();
        assertEquals("布控告警", fields.get("msgTitle").getAsString());
        // awaitAck waits up to 5000 ms for the client to acknowledge this id.
        assertTrue(server.awaitAck(early, 5000));

        // After login a push is delivered without any request.
        String live = server.push(Collections.singletonMap("msgTitle", "second"));
        assertEquals(live, pushed.poll(5, TimeUnit.SECONDS).getId());
        assertTrue(server.awaitAck(live, 5000));
        // The server records each ack under the login key that sent it.
        assertTrue(server.acksOf(early).contains("tok_7_uuid"));
    }

    @Test
    public void sendAfterAFailedConnectReportsFailure() {
        // With the server stopped the reconnect fails, and send on the unconnected client must
        // return false rather than throw.
        server.stop();
        assertFalse(client.connect("127.0.0.1", port));
        assertFalse(client.send(system("3", "tok_7_uuid")));
    }

    /** A reply read by the client's handler has its buffer released. */
    @Test
    public void handlerReleasesReplies() {
        // EmbeddedChannel runs the handler on the calling thread, so refCnt can be checked as soon
        // as writeInbound returns.
        EmbeddedChannel channel = new EmbeddedChannel(new HttpClientInboundHandler());
        CommContent content = new CommContent();
        content.setHeader(system("3", "tok_7_uuid").getHeader());
        // Marking the header as a response makes this the kind of reply the handler reads.
        content.getHeader().setCommType(CommType.rsp.getVal());
        FullHttpResponse reply = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
                Unpooled.copiedBuffer(FastJsonTool.object2Json(content), StandardCharsets.UTF_8));
        channel.writeInbound(reply);
        // A count of 0 shows the handler released the buffer; left unreleased, it would still be
        // 1.
        assertEquals(0, reply.refCnt());
    }

    /** The offline request's reply (sid 14) and the timeout service (sid 30) are not registered. */
    @Test
    public void requestTimeoutWithoutRegisteredServiceEndsQuietly() {
        // The timeout is a mutable static shared by all tests, so it is saved here and restored in
        // finally even if run throws; the test passes if run returns without throwing.
        int timeout = BaseConstant.REQ_TIMEOUT;
        BaseConstant.REQ_TIMEOUT = 0;
        try {
            CommHeader header = new CommHeader();
            header.setSid("13");
            new RpcReqCallback(header).run();
        } finally {
            BaseConstant.REQ_TIMEOUT = timeout;
        }
    }
}
