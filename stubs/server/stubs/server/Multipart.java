// Multipart body parser (multipart/form-data and multipart/related) shared by the MailServer and
// DriveServer stand-ins; works on bytes so file parts stay binary-exact.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    /** One part: its headers (lower-case names), form name and filename (null when absent), bytes. */
    static final class Part {
        final Map<String, String> headers = new HashMap<>();
        String name;
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private Multipart() {
    }

    /** The boundary parameter of a multipart Content-Type, or null. */
    static String boundary(String contentType) {
        return contentType == null ? null : param(contentType, "boundary");
    }

    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + key + "=\\s*(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    static List<Part> parse(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf = {'\r', '\n'};
        int pos = indexOf(body, dash, 0);
        while (pos >= 0) {
            pos += dash.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break; // closing delimiter
            int lineEnd = indexOf(body, crlf, pos);
            if (lineEnd < 0) break;
            int headStart = lineEnd + 2;
            int headEnd = startsWith(body, crlf, headStart) ? headStart
                    : indexOf(body, new byte[]{'\r', '\n', '\r', '\n'}, headStart);
            if (headEnd < 0) break;
            int dataStart = headEnd == headStart ? headStart + 2 : headEnd + 4;
            int next = indexOf(body, delim, dataStart);
            if (next < 0) break;
            Part part = new Part();
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            for (String line : head.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    part.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            String disposition = part.headers.get("content-disposition");
            if (disposition != null) {
                part.name = param(disposition, "name");
                part.filename = param(disposition, "filename");
            }
            part.data = Arrays.copyOfRange(body, dataStart, next);
            parts.add(part);
            pos = next + 2;
        }
        return parts;
    }

    private static boolean startsWith(byte[] a, byte[] b, int from) {
        if (from + b.length > a.length) return false;
        for (int j = 0; j < b.length; j++) {
            if (a[from + j] != b[j]) return false;
        }
        return true;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            if (startsWith(a, b, i)) return i;
        }
        return -1;
    }
}
