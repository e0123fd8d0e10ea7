// Stand-in for the Google Drive v3 upload endpoint as google-api-services-drive calls it with its
// root URL set to baseUrl(): files().create(metadata, media) as POST upload/drive/v3/files with
// uploadType=multipart (direct upload: JSON metadata part, then the media part) or uploadType=resumable
// (metadata POST -> Location with an upload_id, then PUT of the bytes, in Content-Range chunks);
// uploadType=media (bytes only, named "Untitled") is taken as well.
// Needs "Authorization: Bearer <token>"; stores the file in the given folder under its metadata name
// and answers the file resource {"kind":"drive#file","id","name","mimeType"}.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriveServer extends StubServer<DriveServer> {

    static final String PATH = "/upload/drive/v3/files";
    private static final Pattern RANGE = Pattern.compile("bytes (?:\\*|(\\d+)-(\\d+))/(\\*|\\d+)");

    private final File folder;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger fileCount = new AtomicInteger();
    private final AtomicInteger uploadCount = new AtomicInteger();

    /** A resumable upload in progress. */
    private static final class Session {
        String name;
        String mimeType;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    }

    public DriveServer(File folder) {
        this.folder = folder;
    }

    public File folder() {
        return folder;
    }

    /** The files stored so far. */
    public List<File> files() {
        File[] files = folder.listFiles(File::isFile);
        return files == null ? List.of() : Arrays.asList(files);
    }

    @Override
    protected void handle(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getRawQuery() == null ? "" : "&" + ex.getRequestURI().getRawQuery();
        String type = query.contains("&uploadType=multipart") ? "multipart"
                : query.contains("&uploadType=resumable") ? "resumable"
                : query.contains("&uploadType=media") ? "media" : "";
        String method = ex.getRequestMethod();
        if (!PATH.equals(path) || type.isEmpty() || !(method.equals("POST") || method.equals("PUT"))) {
            notFound(ex);
            return;
        }
        Matcher id = Pattern.compile("&upload_id=(\\w+)").matcher(query);
        if (method.equals("PUT")) {
            Session session = type.equals("resumable") && id.find() ? sessions.get(id.group(1)) : null;
            if (session == null) notFound(ex);
            else upload(ex, id.group(1), session);
            return;
        }
        byte[] body = body(ex);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7) || auth.substring(7).isBlank()) {
            send(ex, 401, "application/json; charset=UTF-8",
                    "{\"error\":{\"code\":401,\"message\":\"Login Required.\",\"errors\":[{\"domain\":\"global\","
                            + "\"reason\":\"required\",\"message\":\"Login Required.\",\"locationType\":\"header\","
                            + "\"location\":\"Authorization\"}]}}");
            return;
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Session session = new Session();
        if (type.equals("media")) {
            session.mimeType = contentType;
            session.bytes.write(body);
            sendFile(ex, store(session));
        } else if (type.equals("multipart")) {
            String boundary = Multipart.boundary(contentType);
            List<Multipart.Part> parts = boundary == null ? List.of() : Multipart.parse(body, boundary);
            if (parts.size() != 2) {
                send(ex, 400, "application/json", "{\"error\":{\"code\":400,\"message\":\"Expected metadata and media parts\"}}");
                return;
            }
            metadata(session, parts.get(0).text());
            if (session.mimeType == null) session.mimeType = parts.get(1).headers.get("content-type");
            session.bytes.write(parts.get(1).data);
            sendFile(ex, store(session));
        } else {
            metadata(session, new String(body, StandardCharsets.UTF_8));
            if (session.mimeType == null) session.mimeType = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
            String uploadId = String.valueOf(uploadCount.incrementAndGet());
            sessions.put(uploadId, session);
            ex.getResponseHeaders().set("Location", baseUrl() + PATH.substring(1) + "?uploadType=resumable&upload_id=" + uploadId);
            send(ex, 200, null, new byte[0]);
        }
    }

    /** One PUT of a resumable upload: appends its bytes; 308 until all announced bytes are in. */
    private void upload(HttpExchange ex, String uploadId, Session session) throws IOException {
        byte[] data = body(ex);
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && !m.matches()) {
            send(ex, 400, "text/plain", "Bad Content-Range: " + range);
            return;
        }
        int received = session.bytes.size();
        // no Content-Range: the whole file; "bytes */N": a status query; a chunk not at the end is dropped
        long start = m == null ? received : m.group(1) == null ? -1 : Long.parseLong(m.group(1));
        if (start == received) {
            session.bytes.write(data);
            received = session.bytes.size();
        }
        if (m == null || !m.group(3).equals("*") && Long.parseLong(m.group(3)) == received) {
            sessions.remove(uploadId);
            sendFile(ex, store(session));
            return;
        }
        if (received > 0) ex.getResponseHeaders().set("Range", "bytes=0-" + (received - 1));
        ex.sendResponseHeaders(308, -1);
    }

    private static void metadata(Session session, String json) {
        JsonElement parsed = json.isBlank() ? null : JsonParser.parseString(json);
        if (parsed != null && parsed.isJsonObject()) {
            JsonObject meta = parsed.getAsJsonObject();
            if (meta.has("name")) session.name = meta.get("name").getAsString();
            if (meta.has("mimeType")) session.mimeType = meta.get("mimeType").getAsString();
        }
    }

    /** Writes the file under its (path-stripped) name and returns its resource JSON. */
    private String store(Session session) throws IOException {
        String id = "drive-file-" + fileCount.incrementAndGet();
        String name = session.name == null || session.name.isBlank() ? "Untitled" : session.name;
        String mimeType = session.mimeType == null ? "application/octet-stream" : session.mimeType;
        folder.mkdirs();
        String fileName = new File(name).getName();
        Files.write(new File(folder, fileName.isEmpty() ? id : fileName).toPath(), session.bytes.toByteArray());
        return "{\"kind\":\"drive#file\",\"id\":" + q(id) + ",\"name\":" + q(name) + ",\"mimeType\":" + q(mimeType) + "}";
    }

    private static void sendFile(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", json);
    }
}
