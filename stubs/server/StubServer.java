// Stand-in for the app's backend server: answers every ProtocolKey path on 127.0.0.1, with its
// state in memory and its catalogue read from stubs/server/data.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The HTTP core: parses the urlencoded form that HttpManager.post sends and the multipart that
 * HttpManager.upload sends, keeps the cookie session, refuses ".user" paths without one (code
 * 10012) and wraps each handler's data in {code, desc, success, data}. The handlers live in one
 * file per area (AccountApi, HomeApi, StageApi, SeekApi, MineApi); the state in Db.
 */
public class StubServer {
    public static final String DATA_FILE = "stubs/server/data.json";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String COOKIE = "SESSIONID";

    private static StubServer sServer;

    final Db db;
    final String host;
    private final Map<String, Api> mRoutes = new HashMap<String, Api>();
    private final Map<String, Long> mSessions = new HashMap<String, Long>();

    /** One path's handler: returns the reply's data (null for none) or throws Fail. */
    interface Api {
        Object call(Req r) throws Exception;
    }

    /** A refused request: the reply carries this code and desc with success false. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(String desc) {
            this(1, desc);
        }

        Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** One request: its form fields, uploaded files and session user. */
    static class Req {
        final Map<String, String> params = new HashMap<String, String>();
        final List<String> fileNames = new ArrayList<String>();
        final List<byte[]> files = new ArrayList<byte[]>();
        Long uid;
        String session;
        String setCookie;
        String desc = "成功";

        String str(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        long lng(String name) {
            String v = str(name);
            try {
                return v == null ? 0 : (long) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail("参数错误: " + name);
            }
        }

        int num(String name) {
            return (int) lng(name);
        }

        /** The logged-in user's id; refuses with 10012 when there is no session. */
        long user() {
            if (uid == null) {
                throw new Fail(10012, "请先登录");
            }
            return uid;
        }

        int pageNum() {
            return Math.max(1, num("pageNum"));
        }

        int pageSize() {
            int size = num("pageSize");
            return size > 0 ? size : 10;
        }
    }

    private StubServer(int port) throws IOException {
        host = "http://127.0.0.1:" + port;
        db = new Db(host);
        db.load(DATA_FILE);
        AccountApi.register(this);
        HomeApi.register(this);
        StageApi.register(this);
        SeekApi.register(this);
        MineApi.register(this);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> serve(ex, false));
        http.createContext("/pic/", ex -> serve(ex, true));
        http.createContext("/page/", ex -> serve(ex, true));
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.out.println("[stub server] listening on " + host + "/");
    }

    void route(String path, Api api) {
        mRoutes.put(path, api);
    }

    /** Starts the server once per JVM, on the port of the selnovik.baseUrl setting (default 18089). */
    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        String base = System.getProperty("selnovik.baseUrl");
        int port = 18089;
        try {
            if (base != null && new URL(base).getPort() > 0) {
                port = new URL(base).getPort();
            }
            sServer = new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start on port " + port, e);
        }
    }

    /** Starts the server if needed and gives it fresh state: the data file reloaded, no sessions. */
    public static synchronized void reset() {
        start();
        synchronized (sServer.db) {
            sServer.db.load(DATA_FILE);
            sServer.mSessions.clear();
        }
    }

    /** The SMS code last "sent" to the phone, as a user would read it on the phone; null if none. */
    public static String smsCode(String phone) {
        start();
        synchronized (sServer.db) {
            String[] sms = sServer.db.sms.get(phone);
            return sms == null ? null : sms[1];
        }
    }

    /** The payment gateway's notice that an order was paid (a test's own call); false if it can't be. */
    public static boolean payOrder(String orderId) {
        start();
        synchronized (sServer.db) {
            JsonObject order = sServer.db.first("orders", "orderId", orderId);
            return order != null && MineApi.pay(sServer.db, order);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex, boolean isStatic) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (isStatic) {
                byte[] body;
                String type;
                if (path.startsWith("/pic/")) {
                    synchronized (db) {
                        body = db.uploads.get(path.substring(path.lastIndexOf('/') + 1));
                    }
                    type = body == null ? "image/png" : URLConnection.guessContentTypeFromName(path);
                    type = type == null ? "application/octet-stream" : type;
                    body = body == null ? png(path) : body;
                } else {
                    body = db.page(path.substring("/page/".length())).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                }
                send(ex, 200, type, body);
                return;
            }
            Api api = mRoutes.get(path.startsWith("/") ? path.substring(1) : path);
            if (api == null) {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = read(ex);
            JsonObject reply = new JsonObject();
            synchronized (db) {
                r.uid = r.session == null ? null : mSessions.get(r.session);
                try {
                    if (path.endsWith(".user")) {
                        r.user();
                    }
                    Object data = api.call(r);
                    if (r.setCookie != null) {
                        String[] kv = r.setCookie.split("=", 2);
                        if (kv[1].isEmpty()) {
                            mSessions.remove(r.session);
                        } else {
                            mSessions.put(kv[1], r.uid);
                        }
                    }
                    reply.addProperty("code", 0);
                    reply.addProperty("desc", r.desc);
                    reply.addProperty("success", true);
                    if (data != null) {
                        JsonElement tree = GSON.toJsonTree(data).deepCopy();
                        db.fillCdn(tree);
                        reply.add("data", tree);
                    }
                } catch (Fail f) {
                    r.setCookie = null;
                    reply.addProperty("code", f.code);
                    reply.addProperty("desc", f.getMessage());
                    reply.addProperty("success", false);
                }
            }
            if (r.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", r.setCookie
                        + (r.setCookie.endsWith("=") ? "; Max-Age=0" : "") + "; Path=/");
            }
            send(ex, 200, "application/json; charset=utf-8",
                    GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Opens a session for the user: the reply sets its cookie. */
    static void login(Req r, long uid) {
        r.uid = uid;
        r.setCookie = COOKIE + "=" + UUID.randomUUID().toString().replace("-", "");
    }

    static void logout(Req r) {
        r.setCookie = COOKIE + "=";
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) {
                    r.session = kv[1];
                }
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** Reads each part: parts with a filename are files, whatever their field name; the rest fields. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int start = pos + mark.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, mark, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (file != null) {
                r.fileNames.add(file);
                r.files.add(content);
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The picture for any catalogue /pic/... path: a small solid PNG, its colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
