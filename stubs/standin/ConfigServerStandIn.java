// Stand-in for the config ("manage") server (outside server; not reachable from these machines) that
// the app's ManageServerApi / communication.http.Connection downloads the regional config files from:
// plain HTTP on a loopback port, HTTP Digest authentication (RFC 2617, MD5, qop=auth) with the
// account the app sends, and files served from a directory tree (the update-info file, the config
// files it names, the notices; and, without the account, the terms, privacy and help pages). It answers 401 with a challenge, checks the digest response against
// the account's password, and serves the file at the request path, or 404.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ConfigServerStandIn {

    private static final String REALM = "config";

    private final File root;
    private final String user;
    private final String password;
    private final List<String> nonces = new ArrayList<>();
    private final List<String> served = new ArrayList<>();
    private HttpServer server;

    /** root: the directory whose files are served; user/password: the digest account. */
    public ConfigServerStandIn(File root, String user, String password) {
        this.root = root;
        this.user = user;
        this.password = password;
    }

    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        // Not under this object's lock: stopping waits for a request in progress, which takes it.
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** Paths served with 200, oldest first. */
    public synchronized List<String> served() {
        return new ArrayList<>(served);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String header) {
        Map<String, String> m = new HashMap<>();
        for (String part : header.substring("Digest".length()).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                m.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
            }
        }
        return m;
    }

    private synchronized boolean authorized(String header, String method) {
        if (header == null || !header.startsWith("Digest")) {
            return false;
        }
        Map<String, String> p = parse(header);
        if (!user.equals(p.get("username")) || !REALM.equals(p.get("realm")) || !nonces.contains(p.get("nonce"))) {
            return false;
        }
        String ha1 = md5(user + ":" + REALM + ":" + password);
        String ha2 = md5(method + ":" + p.get("uri"));
        String expected = md5(ha1 + ":" + p.get("nonce") + ":" + p.get("nc") + ":" + p.get("cnonce") + ":" + p.get("qop") + ":" + ha2);
        return expected.equals(p.get("response"));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // The terms and privacy pages and the web apps are web pages the app's web view opens: served without the account.
        boolean page = path.startsWith("/terms/") || path.startsWith("/privacy/") || path.startsWith("/help/") || path.startsWith("/webapp/");
        if (!page && !authorized(ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestMethod())) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            synchronized (this) {
                nonces.add(nonce);
            }
            ex.getResponseHeaders().set("WWW-Authenticate",
                    "Digest realm=\"" + REALM + "\", nonce=\"" + nonce + "\", qop=\"auth\", algorithm=MD5");
            ex.sendResponseHeaders(401, -1);
            ex.close();
            return;
        }
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        synchronized (this) {
            served.add(path);
        }
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** Start command: java standin.ConfigServerStandIn <dir> <user> <password> [port]. */
    public static void main(String[] args) throws Exception {
        ConfigServerStandIn s = new ConfigServerStandIn(new File(args[0]), args[1], args[2]);
        System.out.println(s.start(args.length > 3 ? Integer.parseInt(args[3]) : 0));
    }
}
