/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server (NanoHTTPD) that answers
 * the app's POST /api/request calls (form or multipart fields api_id, api_secret, api_request and
 * data, plus file parts), keeps uploads in memory and serves them at GET /uploads/<name>, and takes
 * the e-mail verification links at GET /api/verify. The rules of each action are in Backend.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

public class StubServer extends NanoHTTPD {

    /** One POST /api/request as the app sent it, in arrival order. */
    public static final class Received {
        /** The api_request value, e.g. "login". */
        public final String action;
        /** The data field parsed as JSON (empty when absent). */
        public final JsonObject data;
        /** Names of the file parts, e.g. post_image, photo1. */
        public final List<String> files;

        Received(String action, JsonObject data, List<String> files) {
            this.action = action;
            this.data = data;
            this.files = Collections.unmodifiableList(files);
        }

        @Override
        public String toString() {
            return action + " " + data + (files.isEmpty() ? "" : " files=" + files);
        }
    }

    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private static final Pattern ATTR = Pattern.compile("[;\\s](name|filename)=\"([^\"]*)\"");

    private final String apiId, apiSecret;
    private final Backend backend = new Backend(this);
    private final List<Received> received = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public StubServer(int port, String apiId, String apiSecret) {
        super("127.0.0.1", port);
        this.apiId = apiId;
        this.apiSecret = apiSecret;
    }

    /** Args: [port [api_id api_secret]]; defaults are the app's (8089, strings.xml). Blocks. */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = new StubServer(port, args.length > 2 ? args[1] : "payrewards-dev",
                args.length > 2 ? args[2] : "local-stub-secret");
        s.start();
        System.out.println("[stub server] listening on " + s.baseUrl() + "/api/");
        new CountDownLatch(1).await();
    }

    /** Every POST /api/request so far, oldest first. */
    public synchronized List<Received> requests() {
        return new ArrayList<>(received);
    }

    /** The latest verification link "sent" to this e-mail address, or null. */
    public synchronized String verificationLink(String email) {
        return backend.verificationLink(email);
    }

    String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** Keeps an uploaded file and gives its absolute URL. */
    String save(Upload u) {
        String name = (uploads.size() + 1) + "_" + u.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, u.bytes);
        return baseUrl() + "/uploads/" + name;
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (session.getMethod() == Method.GET && uri.startsWith("/uploads/")) {
                byte[] b = uploads.get(uri.substring("/uploads/".length()));
                return b == null ? text(Response.Status.NOT_FOUND, "No such upload.")
                        : newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri),
                        new ByteArrayInputStream(b), b.length);
            }
            if (session.getMethod() == Method.GET && uri.equals("/api/verify")) {
                Map<String, List<String>> q = session.getParameters();
                String msg = backend.verify(first(q.get("email")), first(q.get("token")));
                return msg == null ? text(Response.Status.BAD_REQUEST, "This verification link is invalid or outdated.")
                        : text(Response.Status.OK, msg);
            }
            if (session.getMethod() == Method.POST && uri.equals("/api/request")) {
                byte[] out = gson.toJson(request(session)).getBytes(StandardCharsets.UTF_8);
                return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8",
                        new ByteArrayInputStream(out), out.length);
            }
            return text(Response.Status.NOT_FOUND, "Not found.");
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return text(Response.Status.INTERNAL_ERROR, String.valueOf(e));
        }
    }

    private static String first(List<String> l) {
        return l == null || l.isEmpty() ? "" : l.get(0);
    }

    private static Response text(Response.IStatus status, String msg) {
        byte[] b = msg.getBytes(StandardCharsets.UTF_8);
        return newFixedLengthResponse(status, "text/plain; charset=UTF-8", new ByteArrayInputStream(b), b.length);
    }

    private JsonObject request(IHTTPSession session) throws IOException {
        String len = session.getHeaders().get("content-length");
        byte[] body = new byte[len == null ? 0 : Integer.parseInt(len.trim())];
        new DataInputStream(session.getInputStream()).readFully(body);
        String type = String.valueOf(session.getHeaders().get("content-type"));
        Map<String, String> fields = new HashMap<>();
        Map<String, Upload> files = new LinkedHashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.toLowerCase().startsWith("multipart/form-data") && b.find()) {
            multipart(body, b.group(1), fields, files);
        } else {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String action = fields.containsKey("api_request") ? fields.get("api_request") : "";
        JsonObject data = new JsonObject();
        if (fields.containsKey("data")) {
            JsonElement e = new JsonParser().parse(fields.get("data"));
            if (e.isJsonObject()) data = e.getAsJsonObject();
        }
        received.add(new Received(action, data.deepCopy(), new ArrayList<>(files.keySet())));
        if (!apiId.equals(fields.get("api_id")) || !apiSecret.equals(fields.get("api_secret")))
            return Backend.fail("Invalid api_id or api_secret.");
        return backend.handle(action, data, files);
    }

    /** Splits a multipart/form-data body: parts with a filename are files, the rest text fields. */
    private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = null, fileName = null;
            for (Matcher m = ATTR.matcher(head); m.find(); ) {
                if (m.group(1).equals("name")) name = m.group(2);
                else fileName = m.group(2);
            }
            int from = headEnd + blank.length, to = next - 2;
            if (name != null && fileName != null) files.put(name, new Upload(fileName, Arrays.copyOfRange(body, from, to)));
            else if (name != null) fields.put(name, new String(body, from, to - from, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
