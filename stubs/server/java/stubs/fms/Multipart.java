// Part of the face-management server stand-in: reads one part of a multipart/form-data request body.
package stubs.fms;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class Multipart {

    /** The bytes of the named part, or null when there is none. */
    static byte[] part(byte[] body, String contentType, String name) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String marker = new String(boundary, StandardCharsets.ISO_8859_1);
        int at = 0;
        while ((at = text.indexOf(marker, at)) >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            if (headersEnd < 0) {
                return null;
            }
            String headers = text.substring(at, headersEnd);
            int next = text.indexOf("\r\n" + marker, headersEnd);
            if (next < 0) {
                return null;
            }
            if (headers.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            at = next + 2;
        }
        return null;
    }
}
