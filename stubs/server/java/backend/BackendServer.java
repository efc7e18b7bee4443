/*
 * Stand-in for the app's backend (the placeholder hosts api.*.example:808 over TLS, www.ad-config-host.example,
 * www.adconfig.example, dsp.videoshare.example) and the video sites' hosts (VideoSites, TLS on 443): a
 * plain com.sun.net.httpserver server on the loopback address, ports 808, 80 and 443, answering every path
 * the web/request classes and the ad utilities call in the JSON their response classes parse. Lists come from the JSON files in stubs/server/data;
 * users, codes, orders, coins, tasks and uploads are kept in memory while it runs. The request
 * "sign" is not checked (its key is not here). Start: java -cp ... backend.BackendServer
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Holds the handler list and the servers it started. Each exchange is parsed into a Req, offered
 * to the handlers in registration order under this object's lock, and the type of the answer
 * decides the response.
 */
public class BackendServer {

    /** One parsed request: query, form and multipart fields in params, uploaded files in files. */
    public static class Req {
        /**
         * Taken from URI.getPath, so it is percent-decoded and carries no query.
         */
        public String path;
        /** the Host header without its port */
        public String host = "";
        /**
         * Query fields are added first and body fields after, so a body field overwrites a query
         * field with the same name.
         */
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        /**
         * The client's file name for each file field, under the same key as in files.
         */
        public final Map<String, String> fileNames = new HashMap<>();

        public String get(String key) {
            // Absent keys give "", never null, so handlers call isEmpty or matches on the result
            // directly.
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key, int def) {
            try {
                // Trims first, so " 2 " gives 2; "", "abc" or a value beyond int range gives def.
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A path group: answers the paths it knows (by full path), null for the others. */
    interface Handler {
        /**
         * Null passes the request on; any non-null answer ends the search.
         */
        Object handle(String path, Req req) throws IOException;
    }

    /**
     * Plain HTTP ports only; 808 and 443 are opened by tls() in start, not through this array.
     */
    public static final int[] PORTS = {80};

    /**
     * The one started instance: start returns it again, and stop clears it.
     */
    private static BackendServer running;

    final File dataDir;
    final File uploadDir;
    final Catalog catalog;
    final Accounts accounts;
    final Tasks tasks;
    final Works works;
    final Ads ads;
    final VideoSites videoSites;
    private final List<Handler> handlers = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();

    BackendServer(File dataDir, File uploadDir) throws IOException {
        this.dataDir = dataDir;
        this.uploadDir = uploadDir;
        // An existing directory is fine; mkdirs just returns false.
        uploadDir.mkdirs();
        catalog = new Catalog(this);
        accounts = new Accounts(this);
        tasks = new Tasks(this);
        works = new Works(this);
        ads = new Ads(this);
        videoSites = new VideoSites(this);
        // Order matters because serve stops at the first non-null answer; Baidu is asked last.
        handlers.add(catalog);
        handlers.add(accounts);
        handlers.add(tasks);
        handlers.add(works);
        handlers.add(ads);
        handlers.add(videoSites);
        handlers.add(new Baidu(this));
    }

    /** Starts the server once per JVM (data from -Dbackend.data or stubs/server/data). */
    public static synchronized BackendServer start() throws IOException {
        // Later calls return the same server, and the data and upload properties are read only on
        // the first call.
        if (running != null) return running;
        File data = new File(System.getProperty("backend.data", "stubs/server/data"));
        File uploads = new File(System.getProperty("backend.uploads",
                new File(System.getProperty("java.io.tmpdir"), "backend-uploads").getPath()));
        // banners.json is the marker that the data folder is right; without it no port is opened.
        if (!new File(data, "banners.json").isFile()) {
            throw new IOException("no data files in " + data.getAbsolutePath() + " (set -Dbackend.data)");
        }
        BackendServer server = new BackendServer(data, uploads);
        try {
            for (int port : PORTS) {
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
                http.createContext("/", server::serve);
                http.setExecutor(Executors.newCachedThreadPool());
                http.start();
                server.servers.add(http);
            }
            // By default sites.p12 in the data folder's parent: data "stubs/server/data" gives
            // "stubs/server/sites.p12"; -Dbackend.tls overrides it.
            File keyStore = new File(System.getProperty("backend.tls", new File(data.getParentFile(), "sites.p12").getPath()));
            server.servers.add(tls(server, keyStore, 808));
            server.servers.add(tls(server, keyStore, 443));
        } catch (IOException e) {
            // A failure on any port stops the ports already opened, and running stays null, so a
            // later start can try again.
            server.stop();
            throw e;
        }
        log("listening on ports 808, 80 and 443, data " + data.getAbsolutePath());
        running = server;
        return server;
    }

    /** Ports 808 (the app's backend) and 443 (the video sites' hosts): TLS with the stand-in's own key (sites.p12, password "standin"). */
    private static HttpServer tls(BackendServer server, File keyStore, int port) throws IOException {
        try (InputStream in = new FileInputStream(keyStore)) {
            // The same password opens the store and its key entry; kmf.init needs the key's
            // password.
            char[] password = "standin".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Null trust managers and randomness make SSLContext use the JDK defaults; only the
            // server's own key is presented.
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", server::serve);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            return https;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public synchronized void stop() {
        // A delay of 0 closes each server without waiting for open exchanges.
        for (HttpServer http : servers) http.stop(0);
        servers.clear();
        // running is cleared only when it is this instance.
        if (running == this) running = null;
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    static void log(String msg) {
        System.out.println("[backend] " + msg);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = parse(ex);
            // Files are served before the lock and the handlers, so downloads don't wait behind
            // other requests.
            if (req.path.startsWith("/files/")) {
                serveFile(ex, req.path.substring("/files/".length()));
                return;
            }
            Object answer = null;
            synchronized (this) { // one request at a time: the in-memory state has no other lock
                for (Handler h : handlers) {
                    answer = h.handle(req.path, req);
                    if (answer != null) break;
                }
            }
            if (answer == null) {
                send(ex, 404, "text/plain", ("no such path: " + req.path).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof URI) {
                ex.getResponseHeaders().set("Location", answer.toString());
                send(ex, 302, "text/plain", new byte[0]);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                // DisableCircularReferenceDetect writes an object that appears twice in one answer
                // out in full both times, instead of as a fastjson "$ref" reference.
                byte[] body = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", body);
            }
        } catch (Exception e) {
            // Any exception in parsing or in a handler becomes a 500 carrying the exception's
            // text; finally closes the exchange on every path.
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Data files under data/files, uploads under /files/uploads/. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        // "uploads/x.png" reads uploadDir/x.png; any other name reads dataDir/files/name.
        File base = name.startsWith("uploads/") ? uploadDir : new File(dataDir, "files");
        if (name.startsWith("uploads/")) name = name.substring("uploads/".length());
        File f = new File(base, name);
        // A name containing ".." or not naming a regular file gets 404.
        if (name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // In com.sun.net.httpserver, -1 means no body, while 0 would mean a chunked body of
        // unknown length.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        // Drops a trailing port: "host:808" becomes "host".
        if (host != null) req.host = host.replaceFirst(":\\d+$", "");
        // The raw query is decoded pair by pair in parseForm, so an encoded & or = inside a value
        // doesn't split it.
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // Without a Content-Type or a body, only the query fields are kept.
        if (type == null || body.length == 0) return req;
        if (type.startsWith("multipart/form-data")) {
            // The boundary is the text after "boundary=" (9 characters) with quotes removed:
            // boundary="abc" gives abc.
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (type.startsWith("application/json")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                // Top-level fields go through String.valueOf: 7 becomes "7", nested objects and
                // arrays become their JSON text, and null becomes "null".
                req.params.put(e.getKey(), String.valueOf(e.getValue()));
            }
        } else {
            // Any other content type is read as a URL-encoded form.
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without "=" gets "": "a&b=1" gives a="" and b="1"; a later duplicate key
            // overwrites an earlier one.
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // URLDecoder turns "+" into a space and %XX sequences into UTF-8 characters.
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: fields go to params, parts with a filename to files. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        // ISO-8859-1 maps each character to one byte, so the delimiter can be matched against the
        // raw body bytes.
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // "--" right after a delimiter marks the closing delimiter.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            // Skips the CRLF that ends the delimiter line.
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            // A part with no blank line before the next delimiter ends parsing, so later parts are
            // dropped.
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            // The content runs from after the blank line to two bytes before the next delimiter,
            // leaving out the CRLF that precedes it.
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            // Parts without a name are skipped.
            if (name != null) {
                if (fileName != null) {
                    req.files.put(name, content);
                    req.fileNames.put(name, fileName);
                } else {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            // The next part begins at this delimiter.
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        // The key is searched with a leading space or semicolon, so "name" does not match inside
        // filename=: in form-data; name="a"; filename="b.png" name gives a and filename gives
        // b.png; an absent key gives null.
        for (String sep : new String[]{" ", ";"}) {
            String k = sep + key + "=\"";
            int i = head.indexOf(k);
            if (i >= 0) return head.substring(i + k.length(), head.indexOf('"', i + k.length()));
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        // Reads until read returns no bytes, so the whole body is held in memory.
        return out.toByteArray();
    }

    // ---- answers shared by the handlers ----

    static JSONObject ok() {
        return answer(200, "success");
    }

    static JSONObject answer(int code, String msg) {
        // LinkedHashMap keeps "code" before "msg" in the written JSON.
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    static JSONObject notLoggedIn() {
        // The 401 answer every handler returns when the token names no user.
        return answer(401, "请先登录");
    }

    File data(String name) {
        // Only builds the path; existence is not checked.
        return new File(dataDir, name);
    }
}
