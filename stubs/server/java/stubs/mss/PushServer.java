// Stands in for the push server (MSS at the login reply's mssIP/mssPort): HTTP/1.1 over one TCP connection, JSON CommContent bodies.
package stubs.mss;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hikvision.facerecognition.push.commons.constant.CommType;
import com.hikvision.facerecognition.push.commons.rpc.codec.http.HttpJsonResponse;
import com.hikvision.facerecognition.push.commons.rpc.codec.http.HttpJsonResponseEncoder;
import com.hikvision.facerecognition.push.commons.rpc.message.CommContent;
import com.hikvision.facerecognition.push.commons.rpc.message.CommHeader;
import com.hikvision.facerecognition.push.commons.utils.FastJsonTool;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers login (sid 1: "content" "0" for an accepted token, "1" otherwise), heartbeat (sid 3, logged-in clients only)
 * and the offline request (sid 13: answered, then every message the client has not acknowledged is pushed). push()
 * sends a message as sid 11 to every logged-in client and records their acknowledgements. The client's login key is
 * "token_userId_uuid": a key is accepted when it is an accepted token or starts with one followed by "_".
 * Accepted tokens, messages and acknowledgements outlive stop() and start().
 */
public class PushServer {

    private static final AttributeKey<String> LOGIN = AttributeKey.valueOf("mss.login");
    private static final Gson gson = new Gson();

    private final Set<String> acceptedTokens = ConcurrentHashMap.newKeySet();
    private final Set<Channel> clients = ConcurrentHashMap.newKeySet();
    /** msgId -> AppCommBaseBody JSON, in push order */
    private final Map<String, String> messages = new LinkedHashMap<>();
    /** msgId -> login keys that acknowledged it */
    private final Map<String, Set<String>> acks = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong();
    private EventLoopGroup group;
    private Channel server;

    /** Listens on 127.0.0.1:port (0 = a free port) and returns the bound port. */
    public synchronized int start(int port) throws InterruptedException {
        group = new NioEventLoopGroup(2);
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
                                new HttpJsonResponseEncoder(), new Handler());
                    }
                }).bind("127.0.0.1", port).sync().channel();
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    /** Closes the listener and every client connection. */
    public synchronized void stop() {
        if (group != null) {
            group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
            group = null;
            server = null;
            clients.clear();
        }
    }

    public void acceptToken(String token) {
        acceptedTokens.add(token);
    }

    /** Number of connections with an accepted login. */
    public int loggedInCount() {
        return clients.size();
    }

    /**
     * Pushes a message (the FacePushMessage fields: msgTitle, msgInfo, snapshotAddr, ...) to the logged-in clients;
     * returns its id.
     */
    public String push(Map<String, String> fields) {
        String id = "msg" + seq.incrementAndGet();
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        body.addProperty("serverTimeStamp", String.valueOf(System.currentTimeMillis()));
        body.addProperty("body", gson.toJson(fields));
        String json = body.toString();
        synchronized (messages) {
            messages.put(id, json);
        }
        acks.put(id, ConcurrentHashMap.newKeySet());
        for (Channel ch : clients) {
            send(ch, json);
        }
        return id;
    }

    /** Login keys that acknowledged the message so far. */
    public Set<String> acksOf(String msgId) {
        return acks.get(msgId);
    }

    /** Waits up to millis for a first acknowledgement of the message. */
    public boolean awaitAck(String msgId, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Set<String> by = acks.get(msgId);
            if (by != null && !by.isEmpty()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private void send(Channel ch, String bodyJson) {
        CommHeader header = new CommHeader();
        header.setSid("11");
        header.setIdx("mss" + seq.incrementAndGet());
        header.setCommType(CommType.req.getVal());
        write(ch, header, bodyJson);
    }

    private static void write(Channel ch, CommHeader header, String bodyJson) {
        CommContent content = new CommContent();
        content.setHeader(header);
        content.setBodyContent(bodyJson);
        ch.writeAndFlush(new HttpJsonResponse(null, content));
    }

    private boolean accepted(String key) {
        if (key == null) {
            return false;
        }
        for (String token : acceptedTokens) {
            if (key.equals(token) || key.startsWith(token + "_")) {
                return true;
            }
        }
        return false;
    }

    private class Handler extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
            CommContent in = FastJsonTool.json2Object(request.content().toString(StandardCharsets.UTF_8), CommContent.class);
            if (in == null || in.getHeader() == null || in.getHeader().getSid() == null) {
                return;
            }
            CommHeader h = in.getHeader();
            JsonObject body = in.getBodyContent() == null ? new JsonObject()
                    : gson.fromJson(in.getBodyContent(), JsonObject.class);
            Channel ch = ctx.channel();
            String login = ch.attr(LOGIN).get();
            if (h.getCommType() == CommType.rsp.getVal()) {
                if ("11".equals(h.getSid()) && login != null && body.has("id")) {
                    Set<String> by = acks.get(body.get("id").getAsString());
                    if (by != null) {
                        by.add(login);
                    }
                }
                return;
            }
            if ("1".equals(h.getSid())) {
                String key = body.has("token") ? body.get("token").getAsString() : null;
                boolean ok = accepted(key);
                if (ok) {
                    ch.attr(LOGIN).set(key);
                    clients.add(ch);
                    ch.closeFuture().addListener(f -> clients.remove(ch));
                }
                reply(ch, h, ok ? "0" : "1");
            } else if ("3".equals(h.getSid()) && login != null) {
                reply(ch, h, "0");
            } else if ("13".equals(h.getSid()) && login != null) {
                reply(ch, h, "0");
                List<Map.Entry<String, String>> all;
                synchronized (messages) {
                    all = new ArrayList<>(messages.entrySet());
                }
                for (Map.Entry<String, String> m : all) {
                    if (!acks.get(m.getKey()).contains(login)) {
                        send(ch, m.getValue());
                    }
                }
            }
        }

        private void reply(Channel ch, CommHeader request, String content) {
            CommHeader header = new CommHeader();
            header.setSid(request.getSid());
            header.setIdx(request.getIdx());
            header.setCommType(CommType.rsp.getVal());
            header.setStructType(request.getStructType());
            JsonObject body = new JsonObject();
            body.addProperty("content", content);
            write(ch, header, body.toString());
        }
    }
}
