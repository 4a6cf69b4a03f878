/*
 * Builds a fixed-layout binary request from a feature block and a plain string, sends it over TCP
 * to a host and port read from the face-recognition properties, and takes a 32-byte value from the
 * reply. test assembles the frame with getSocketOutputBytes and hands it to sendSocket, which does
 * the network work on a new thread. The extracted bytes are stored on the MyApplication instance
 * before the callback, if any, receives them; I/O errors go to handleError instead.
 */
package org.zendeza;

import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.utils.PropertiesUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketUtil {
	
	private Callback callback = null;
	
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	/**
	 * Both methods are invoked on the background thread started by sendSocket, not on the caller's
	 * thread.
	 */
	public interface Callback {
		void handleResponse(byte[] plain,byte[] cipher);
		
		void handleError(Exception e);
	}

	/**
	 * Returns at once; input is written as-is, while plain is never sent and is only passed back
	 * to the callback alongside the reply's 32 bytes.
	 */
	public void sendSocket(final byte[] plain, final byte[] input) {
		new Thread() {
            Socket socket = null;
            InputStream in = null;
            DataInputStream din = null;
            OutputStream out = null;

            public void run() {
                try {
                    PropertiesUtil properties = new PropertiesUtil(MyApplication.getInstance());
                    InetAddress addr = InetAddress.getByName(properties.getFaceRecognitionProperity("licenceIp"));
                    socket = new Socket();
                    // Waits at most 6000 ms for the connection; a timeout surfaces as an
                    // IOException and reaches handleError.
                    socket.connect(new InetSocketAddress(addr,
                            Integer.parseInt(properties.getFaceRecognitionProperity("licencePort"))), 6000);

                    out = socket.getOutputStream();
                    out.write(input);
                    out.flush();


                    in = socket.getInputStream();

                    din = new DataInputStream(socket.getInputStream());

                    // A single read of up to 1024 bytes is taken as the whole reply.
                    byte[] b = new byte[1024];
                    int length = 0;

                    // A server that closes without an answer ends here with an IOException.
                    length = din.read(b);
                    if (length == -1) {
                        throw new EOFException("licence server closed without an answer");
                    }

                    new String(b, 16, length, "utf-8");
                    // The value is bytes 40 to 71 of the buffer; if the reply is shorter, the
                    // unread bytes stay zero from the new array.
                    byte[] content = new byte[32];
                    System.arraycopy(b, 40, content, 0, 32);
                    // Stored before the callback runs, so the application holds the value even
                    // when no callback is set.
                    MyApplication.getInstance().setCipher(content);

				if (callback != null)
					callback.handleResponse(plain,content);


                    if (out != null) {
                        out.close();
                    }
                    if (din != null) {
                        din.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }

                } catch (IOException e) {
                    if (callback != null)
                    	callback.handleError(e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (din != null) {
                            din.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.start();
	}


	
    private static byte[] getSocketOutputBytes(String plain, byte[] data) {
        // Size is 48 fixed bytes plus the data, the plain string's default-charset bytes and 4
        // more; for 32-byte data and a 32-byte string that is 116, and this total is written into
        // the header.
        byte[] soc = new byte[48 + data.length + plain.getBytes().length + 4];

        int index = 0;
        byte[] head = new byte[]{(byte)0x48, (byte)0x56, (byte)0x43, (byte)0x41};//魔数
        System.arraycopy(head,0,soc,index,head.length);
        index += head.length;
        byte[] length = ByteConvert.intToBytes(soc.length);
        System.arraycopy(length,0,soc,index,length.length);
        index += length.length;
        soc[index++] = 0x01;//参数个数
        soc[index++] = 0x01;//参数类型 为外观
        byte[] appearance = "hik12345".getBytes();//人脸库显示名称 8个字节
        System.arraycopy(appearance,0,soc,index,appearance.length);
        index += 18;//跳过名称字段的18个字节
        byte[] person_id = ByteConvert.intToBytes(268435457);
        System.arraycopy(person_id,0,soc,index,person_id.length);
        index += person_id.length;//person_id
        soc[index++] = 0x00;
        soc[index++] = 0x00;
        byte[] mac = new byte[]{0x00, 0x22, 0x46, 0x2a, 0x73, 0x2a};
        for(int i = 0; i < mac.length; i++)
            soc[index++] = mac[i];
        byte[] error = ByteConvert.intToBytes(0);//错误码
        System.arraycopy(error,0,soc,index,error.length);
        index += error.length;
        byte[] feature_len = ByteConvert.intToBytes(32);//特征长度
        System.arraycopy(feature_len,0,soc,index,feature_len.length);
        index += feature_len.length;
        soc[index++] = 0x00;//特征类型
        index += 3;//对齐
        // Exactly 32 bytes are copied from data and from plain, so each must supply at least 32 or
        // arraycopy throws IndexOutOfBoundsException; extra bytes are skipped but still enlarge
        // the array.
        System.arraycopy(data,0,soc,index,32);
        index += 32;
        System.arraycopy(plain.getBytes(),0,soc,index,32);
        return soc;
    }

    /**
     * Takes the plain text from MyApplication twice: as a String for the frame and as bytes for
     * the callback.
     */
    public void test(byte[] data) {
        String plain = MyApplication.getInstance().getPlain();
        byte[] tmp = getSocketOutputBytes(plain,data);
        sendSocket(MyApplication.getInstance().getPlainBytes(),tmp);

    }

}
