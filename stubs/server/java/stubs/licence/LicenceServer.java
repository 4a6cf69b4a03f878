// Stand-in for the licence server that face login's activation key goes to (org.zendeza.SocketUtil): TCP on
// the port of the licencePort setting. It always refuses: it reads the request (the 52-byte "HVCA" header, the
// key and the plain text) and answers with that header, error code 1 and no feature (52 bytes), then closes.
package stubs.licence;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class LicenceServer {

    static final int HEADER = 52;
    static final int ERROR_OFFSET = 40;
    static final int NOT_LICENSED = 1;

    /** How many activation requests were refused. */
    public final AtomicInteger refused = new AtomicInteger();
    private ServerSocket server;

    public LicenceServer start(int port) throws IOException {
        server = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    refuse(socket);
                } catch (IOException e) {
                    // closed by stop(), or a client that went away
                }
            }
        }, "licence-stand-in");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    private void refuse(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] header = new byte[HEADER];
        in.readFully(header);
        ByteBuffer fields = ByteBuffer.wrap(header);
        if (fields.getInt(0) != 0x48564341) {
            return;
        }
        in.readFully(new byte[Math.max(0, Math.min(fields.getInt(4), 4096) - HEADER)]);
        fields.putInt(4, HEADER);
        fields.putInt(ERROR_OFFSET, NOT_LICENSED);
        fields.putInt(ERROR_OFFSET + 4, 0);
        OutputStream out = socket.getOutputStream();
        out.write(header);
        out.flush();
        refused.incrementAndGet();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
