// Stand-in for the cloud server (outside server; not reachable from these machines) that the app's
// cloud client (jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudHttpClient) talks to:
// the oauth2/token endpoint (password and refresh-token grants), users/me, the server-code entries
// the app runs (signup, updateProfile, securityQuestion, withdrawUser, synchronizeMeasureData,
// measureData, getIncrementalMeasureData, synchronizeDeviceConfData, synchronizeLoggingData),
// SMS/mail verification and password-reset requests, the ECG body-status list and object bodies.
// It keeps accounts and data in memory, checks passwords and tokens, and returns what was stored.
// HTTPS on a loopback port; the certificate is made once by the JDK's keytool, and
// clientSocketFactory() trusts only that certificate. Codes "sent" by SMS or mail land in outbox().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every route and test control runs under this object's lock, so the plain maps and counters below
 * are read and written one call at a time.
 */
public final class CloudServerStandIn {

    /**
     * The same password guards both the PKCS12 file and its key entry; keytool writes it and
     * keyStore() reads it.
     */
    private static final char[] STORE_PASSWORD = "standin".toCharArray();

    /** One account as the server keeps it. */
    static final class Account {
        /**
         * A random UUID given at signup; it is also the key in accounts and the owner named in
         * tokens.
         */
        String userId;
        /**
         * Kept as sent and compared exactly at login; completePasswordReset replaces it.
         */
        String password;
        /**
         * Holds the signup fields (without password and clientApp), the two verified flags, and
         * addresses waiting for verification under _emailAddressPending and _phoneNumberPending.
         */
        JSONObject profile = new JSONObject();
        /**
         * The six-digit code last sent by SMS, for verification or for reset alike. It is cleared
         * once used.
         */
        String phoneCode;
        String emailCode;
        /** deviceCategory -> deviceModel -> "serial#user" -> measures. */
        Map<String, Map<String, Map<String, List<JSONObject>>>> measures = new LinkedHashMap<>();
        /** The log entries sent (each logData with its logCategory, logType and the time stored, _stored), oldest first. */
        List<JSONObject> logs = new ArrayList<>();
        /**
         * Holds only deviceCategoryList: the last settings sent, reordered by settingsAsAnswered.
         * Each send replaces all of them.
         */
        JSONObject deviceConf = new JSONObject();
        /**
         * Keyed both by upload object name and by each inner uuid, so one PUT can add several
         * bodies.
         */
        Map<String, byte[]> objectBodies = new LinkedHashMap<>();
        /** objectID -> uuids whose ECG bodies wait to be fetched; mobileDeviceID -> uuids already taken. */
        Map<Long, List<String>> bodyStatus = new LinkedHashMap<>();
        Map<String, List<String>> takenByDevice = new LinkedHashMap<>();
    }

    /**
     * expiresAt is in server-clock milliseconds, that is, now() including clockOffsetMs.
     */
    private static final class Token {
        final String userId;
        final long expiresAt;

        Token(String userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    private final String appId;
    private final String appKey;
    /**
     * Kept in signup order, so find returns the earliest matching account.
     */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Token> accessTokens = new LinkedHashMap<>();
    private final Map<String, Token> refreshTokens = new LinkedHashMap<>();
    private final List<String> outbox = new ArrayList<>();
    private final Random random = new SecureRandom();
    private long clockOffsetMs;
    /** The last objectId given to a synchronizeMeasureData call's measures. */
    private long lastObjectId;
    /**
     * One hour for access tokens; the refresh lifetime below is 30 days, 2,592,000 seconds.
     */
    private long accessLifetimeSec = 3600;
    private long refreshLifetimeSec = 30L * 24 * 3600;
    private int busyRequests;
    private HttpsServer server;

    public CloudServerStandIn(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Starts on a free loopback port (0) or the given one; returns the base URL the app is pointed at. */
    public synchronized String start(int port) throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // keyStore() creates the certificate on first use and reuses it on later runs, from the
        // system temp directory.
        kmf.init(keyStore(), STORE_PASSWORD);
        // Only key managers are set: the server presents its certificate and asks nothing of the
        // client.
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Every path under /api/ goes to handle; route strips the prefix.
        server.createContext("/api/", this::handle);
        // No executor is set, so the HTTP server runs each handler on its own dispatcher thread,
        // one exchange at a time.
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        // Not under this object's lock: stopping waits for a request in progress, which takes it.
        HttpsServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            // A delay of 0 stops the server without waiting for open exchanges to finish.
            running.stop(0);
        }
    }

    /** Socket factory that trusts the stand-in's certificate (for HttpsURLConnection in tests and the start command). */
    public static SSLSocketFactory clientSocketFactory() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        return ssl.getSocketFactory();
    }

    /**
     * The lock keeps threads of one JVM from creating the file twice. The rename below covers
     * several JVMs.
     */
    private static synchronized KeyStore keyStore() throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "cloud-standin-127.0.0.1.p12");
        if (!file.exists()) {
            // made under a name of this process's, then moved in whole: test JVMs side by side may make it at once
            File made = new File(file.getPath() + "." + ProcessHandle.current().pid());
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                    "-storetype", "PKCS12", "-keystore", made.getPath(), "-storepass", new String(STORE_PASSWORD),
                    "-keypass", new String(STORE_PASSWORD)).redirectErrorStream(true).start();
            // Reading keytool's merged output stops it from blocking on a full pipe before it can
            // exit.
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            // ATOMIC_MOVE means the final name only ever holds a finished keystore.
            // REPLACE_EXISTING lets a late process overwrite a file another process moved in
            // first.
            java.nio.file.Files.move(made.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                    java.nio.file.StandardCopyOption.ATOMIC_MOVE);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, STORE_PASSWORD);
        }
        return ks;
    }

    // ----- controls a test may use, standing for the world outside the app -----

    /** Moves the server clock forward: access and refresh tokens past their lifetime stop working. */
    public synchronized void advanceClock(long ms) {
        // Only the server's sense of time moves: token expiry, the _stored stamps, lastSyncDate
        // and new objectIds all read now(), which adds this offset to the system clock.
        clockOffsetMs += ms;
    }

    /**
     * The new lifetimes only apply to tokens issued after this call. Tokens already issued keep
     * the expiresAt they were given.
     */
    public synchronized void setTokenLifetimes(long accessSeconds, long refreshSeconds) {
        accessLifetimeSec = accessSeconds;
        refreshLifetimeSec = refreshSeconds;
    }

    /** The server is busy for the next requests: each of them is answered 503. */
    public synchronized void busyFor(int requests) {
        // This replaces any count left from an earlier call rather than adding to it. route counts
        // requests down before it checks the app headers, so every request uses up one busy reply.
        busyRequests = requests;
    }

    /** SMS and mail the server has "sent", oldest first: "SMS:<phone>:<code>", "MAIL:<address>:<kind>:<code>". */
    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /** An account made elsewhere (on another device), as the signup entry makes it from the same fields. */
    public synchronized void signUp(JSONObject fields) throws JSONException {
        // signup's reply is discarded, so a failure here, such as a name that is already used,
        // creates no account and raises nothing.
        signup(fields);
    }

    /** The user follows the link of a verification mail. */
    public synchronized boolean clickEmailLink(String code) throws JSONException {
        // A reset request also writes emailCode, so a reset code sent by mail is accepted here
        // too. A pending address from updateProfile becomes the account's emailAddress only at
        // this point.
        for (Account a : accounts.values()) {
            if (code.equals(a.emailCode)) {
                String pending = a.profile.optString("_emailAddressPending", null);
                if (pending != null) {
                    a.profile.put("emailAddress", pending);
                    a.profile.remove("_emailAddressPending");
                }
                a.profile.put("emailAddressVerified", true);
                a.emailCode = null;
                return true;
            }
        }
        return false;
    }

    /** The user finishes a password reset from the reset mail or SMS. */
    public synchronized boolean completePasswordReset(String code, String newPassword) {
        // One code serves both channels, and both codes are cleared whichever one matched.
        // Revoking the user's tokens means the app has to log in again with the new password; its
        // old refresh token fails too.
        for (Account a : accounts.values()) {
            if (code.equals(a.emailCode) || code.equals(a.phoneCode)) {
                a.password = newPassword;
                a.emailCode = null;
                a.phoneCode = null;
                revokeTokens(a.userId);
                return true;
            }
        }
        return false;
    }

    /** The measures the account holds: deviceCategory -> deviceModelList, as measureData answers for every device. */
    public synchronized JSONObject storedMeasures(String identity) throws JSONException {
        // No filters are applied: the date window is the full long range and since is
        // Long.MIN_VALUE, so every stored measure comes back, with its internal _stored stamp
        // removed.
        Account a = find(identity);
        JSONObject out = new JSONObject();
        for (Map.Entry<String, Map<String, Map<String, List<JSONObject>>>> c : a.measures.entrySet()) {
            out.put(c.getKey(), modelList(c.getValue(), null, null, Long.MIN_VALUE, Long.MAX_VALUE, Long.MIN_VALUE));
        }
        return out;
    }

    /** The log entries the account holds, oldest first: logCategory, logType, logDate, logIdentifier, itemList, _stored. */
    public synchronized List<JSONObject> storedLogs(String identity) {
        return new ArrayList<>(find(identity).logs);
    }

    public synchronized JSONObject storedProfile(String identity) {
        Account a = find(identity);
        // This hands back the account's own profile object, not a copy, so anything the caller
        // changes in it changes what the server holds.
        return a == null ? null : a.profile;
    }

    // ----- HTTP -----

    private long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    /**
     * All account and token state is read and written under this object's lock, one request at a
     * time. A JSONException from route, which covers malformed or incomplete JSON, becomes a 400
     * INVALID_INPUT_DATA. An IOException passes up to the HTTP server.
     */
    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = route(ex);
            }
        } catch (JSONException e) {
            reply = error(400, "INVALID_INPUT_DATA", e.getMessage());
        }
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        if (reply.type != null) {
            ex.getResponseHeaders().set("Content-Type", reply.type);
        }
        // In the HttpExchange contract a length of -1 means no body, while 0 would mean a chunked
        // body of unknown length; so an empty reply must send -1.
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(int status, JSONObject o) {
        return new Reply(status, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String code, String message) {
        try {
            JSONObject o = new JSONObject().put("errorCode", code).put("message", message == null ? code : message);
            return json(status, o);
        } catch (JSONException e) {
            return new Reply(status, null, null);
        }
    }

    /**
     * The checks run in a fixed order. First the busy count, then the app id and key headers, then
     * the token endpoint (which needs no bearer). Next come the apps/<appId>/ prefix, then server
     * code (bearer optional) and the password-reset request (no bearer). Everything after that
     * requires a bearer. The request body is read before the busy check, so a busy reply still
     * consumes the body.
     */
    private Reply route(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        String query = ex.getRequestURI().getRawQuery();
        String method = ex.getRequestMethod();
        byte[] raw = ex.getRequestBody().readAllBytes();
        String text = new String(raw, StandardCharsets.UTF_8);
        if (busyRequests > 0) {
            busyRequests--;
            return error(503, "SERVICE_UNAVAILABLE", "The server is busy");
        }

        // Both headers must match the values given to the constructor. A missing header gives
        // null, which equals neither, so the request gets 401.
        if (!appId.equals(ex.getRequestHeaders().getFirst("X-Kii-AppID"))
                || !appKey.equals(ex.getRequestHeaders().getFirst("X-Kii-AppKey"))) {
            return error(401, "WRONG_APP", "The application id or key is wrong");
        }
        // The token endpoint sits outside the apps/<appId>/ prefix, so it is matched before the
        // prefix check.
        if (path.equals("oauth2/token") && method.equals("POST")) {
            return token(new JSONObject(text));
        }
        String prefix = "apps/" + appId + "/";
        if (!path.startsWith(prefix)) {
            return error(404, "APP_NOT_FOUND", "No such application");
        }
        path = path.substring(prefix.length());

        // An invalid or expired bearer is answered in server code's own error form: HTTP 200 with
        // a returnedValue array. It is not an HTTP error. Without a bearer, caller stays null, and
        // serverCode lets only signup and securityQuestion through.
        if (path.startsWith("server-code/versions/current/") && method.equals("POST")) {
            String name = path.substring("server-code/versions/current/".length());
            Account caller = null;
            String bearer = bearer(ex);
            if (bearer != null) {
                caller = tokenOwner(bearer);
                if (caller == null) {
                    return returned(new JSONArray().put(new JSONObject().put("errorCode", "WRONG_TOKEN")
                            .put("message", "The provided token is not valid")));
                }
            }
            return serverCode(name, caller, text.isEmpty() ? new JSONObject() : new JSONObject(text));
        }
        if (path.matches("users/(EMAIL|PHONE):[^/]+/password/request-reset") && method.equals("POST")) {
            String identity = path.substring("users/".length(), path.indexOf("/password"));
            Account a = find(identity.substring(identity.indexOf(':') + 1));
            if (a == null) {
                return error(404, "USER_NOT_FOUND", "User " + identity + " was not found");
            }
            String code = code();
            if (identity.startsWith("EMAIL:")) {
                a.emailCode = code;
                outbox.add("MAIL:" + a.profile.optString("emailAddress") + ":reset:" + code);
            } else {
                a.phoneCode = code;
                outbox.add("SMS:" + a.profile.optString("phoneNumber") + ":" + code);
            }
            return new Reply(204, null, null);
        }

        // Everything below needs a valid access token.
        String bearer = bearer(ex);
        Account user = bearer == null ? null : tokenOwner(bearer);
        if (user == null) {
            return error(403, "WRONG_TOKEN", "The provided token is not valid");
        }
        if (path.equals("users/me") && method.equals("GET")) {
            return json(200, userJson(user));
        }
        // The code must match the last SMS code. Only on a match does a pending number from
        // updateProfile become phoneNumber and get marked verified.
        if (path.equals("users/me/phone-number/verify") && method.equals("POST")) {
            String code = new JSONObject(text).optString("verificationCode");
            if (user.phoneCode == null || !user.phoneCode.equals(code)) {
                return error(403, "INVALID_VERIFICATION_CODE", "The verification code is not valid");
            }
            String pending = user.profile.optString("_phoneNumberPending", null);
            if (pending != null) {
                user.profile.put("phoneNumber", pending);
                user.profile.remove("_phoneNumberPending");
            }
            user.profile.put("phoneNumberVerified", true);
            user.phoneCode = null;
            return new Reply(204, null, null);
        }
        if (path.equals("users/me/phone-number/resend-verification") && method.equals("POST")) {
            // A pending number is preferred over the current one, so the resent code goes where
            // the unconfirmed change points.
            String phone = user.profile.optString("_phoneNumberPending", user.profile.optString("phoneNumber", null));
            if (phone == null) {
                return error(400, "INVALID_INPUT_DATA", "phoneNumber is not set");
            }
            user.phoneCode = code();
            outbox.add("SMS:" + phone + ":" + user.phoneCode);
            return new Reply(204, null, null);
        }
        if (path.equals("users/me/email-address/resend-verification") && method.equals("POST")) {
            String mail = user.profile.optString("_emailAddressPending", user.profile.optString("emailAddress", null));
            if (mail == null) {
                return error(400, "INVALID_INPUT_DATA", "emailAddress is not set");
            }
            user.emailCode = code();
            outbox.add("MAIL:" + mail + ":verify:" + user.emailCode);
            return new Reply(204, null, null);
        }
        // The user id in the path is taken as written; bodyStatus checks it against the caller's
        // own id.
        if (path.matches("users/[^/]+/body/status")) {
            return bodyStatus(user, path.substring("users/".length(), path.indexOf("/body")), method, query, text);
        }
        if (path.matches("users/me/buckets/[^/]+/objects/[^/]+/body")) {
            // Bodies are kept by object name. The app sends an ECG upload as a zip of <uuid>.zip files into its sync
            // bucket under the upload's key (CloudServerApi.uploadEcgWave2) and reads each one back from the ECG
            // bucket under its uuid (syncCloudFiles, EcgUtil.unZipAndMoveFile): each inner zip is kept under its uuid.
            String key = path.substring(path.indexOf("/objects/") + "/objects/".length(), path.length() - "/body".length());
            // Example: the object key k1 with entries a.zip and b.zip stores three bodies, k1, a
            // and b. It then adds status entry 1 listing [a, b]. Entries not ending in .zip are
            // skipped. With no inner zip, the key itself is listed. Any method other than PUT
            // reads a body back.
            if (method.equals("PUT")) {
                user.objectBodies.put(key, raw);
                List<String> uuids = new ArrayList<>();
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(raw))) {
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                        if (entry.getName().endsWith(".zip")) {
                            uuids.add(entry.getName().substring(0, entry.getName().length() - ".zip".length()));
                            user.objectBodies.put(uuids.get(uuids.size() - 1), zip.readAllBytes());
                        }
                    }
                }
                // A newly stored body waits in the body-status list until a device reports it taken.
                user.bodyStatus.put((long) user.bodyStatus.size() + 1, uuids.isEmpty() ? new ArrayList<>(List.of(key)) : uuids);
                return new Reply(200, null, null);
            }
            byte[] stored = user.objectBodies.get(key);
            if (stored == null) {
                return error(404, "OBJECT_BODY_NOT_FOUND", "No body for " + key);
            }
            return new Reply(200, "application/octet-stream", stored);
        }
        // Anything unmatched with a valid token ends here, including known paths reached with the
        // wrong method.
        return error(404, "NOT_FOUND", "No such resource: " + method + " " + path);
    }

    private static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        return auth.substring("Bearer ".length());
    }

    /**
     * A token stops working at the exact millisecond of expiresAt, by the server clock. A token
     * whose account was withdrawn also yields null.
     */
    private Account tokenOwner(String accessToken) {
        Token t = accessTokens.get(accessToken);
        if (t == null || now() >= t.expiresAt) {
            return null;
        }
        return accounts.get(t.userId);
    }

    /**
     * The code is always six digits, zero-padded: 42 becomes 000042.
     */
    private String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /**
     * One identity is tried against four fields. loginName and userId must match exactly.
     * emailAddress is compared ignoring case. phoneNumber is compared after hyphens and dots are
     * removed from the identity only: 090-1234.5678 becomes 09012345678, while the stored number
     * is compared as it is. Accounts are checked in signup order, and the first match wins.
     */
    private Account find(String identity) {
        if (identity == null) {
            return null;
        }
        String phone = identity.replaceAll("[-.]", "");
        for (Account a : accounts.values()) {
            if (identity.equals(a.profile.optString("loginName", null))
                    || identity.equalsIgnoreCase(a.profile.optString("emailAddress", ""))
                    || phone.equals(a.profile.optString("phoneNumber", null))
                    || identity.equals(a.userId)) {
                return a;
            }
        }
        return null;
    }

    /**
     * removeIf on the values view removes the map entries themselves, so every access and refresh
     * token of the user goes.
     */
    private void revokeTokens(String userId) {
        accessTokens.values().removeIf(t -> t.userId.equals(userId));
        refreshTokens.values().removeIf(t -> t.userId.equals(userId));
    }

    /**
     * Both grants end by issuing a fresh access and refresh pair, with expiries measured from
     * now() in milliseconds; expires_in is in seconds. A refresh leaves the older access token
     * valid until it expires.
     */
    private Reply token(JSONObject req) throws JSONException {
        Account a;
        if ("refresh_token".equals(req.optString("grant_type"))) {
            // The refresh token is removed before it is checked, so each one works at most once,
            // and a failed attempt also uses it up.
            Token t = refreshTokens.remove(req.optString("refresh_token"));
            if (t == null || now() >= t.expiresAt || (a = accounts.get(t.userId)) == null) {
                return json(400, new JSONObject().put("errorCode", "invalid_grant")
                        .put("error_description", "The refresh token is invalid or revoked"));
            }
        } else {
            // username goes through find, so a login name, an email address, a phone number or a
            // user id all log in.
            a = find(req.optString("username", null));
            if (a == null || !a.password.equals(req.optString("password", null))) {
                return json(400, new JSONObject().put("errorCode", "invalid_grant")
                        .put("error_description", "The user was not found or a wrong password was provided"));
            }
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(a.userId, now() + accessLifetimeSec * 1000));
        refreshTokens.put(refresh, new Token(a.userId, now() + refreshLifetimeSec * 1000));
        return json(200, new JSONObject().put("id", a.userId).put("access_token", access)
                .put("refresh_token", refresh).put("expires_in", accessLifetimeSec).put("token_type", "Bearer"));
    }

    /**
     * The profile is copied through its JSON text, so setting fields here does not touch the
     * stored profile. Pending _… keys from updateProfile are included in the copy. internalUserID
     * masks the sign bit of the id's hashCode, so it is never negative.
     */
    private JSONObject userJson(Account a) throws JSONException {
        JSONObject o = new JSONObject(a.profile.toString());
        o.put("userID", a.userId);
        o.put("internalUserID", a.userId.hashCode() & 0x7fffffff);
        if (!o.has("emailAddressVerified")) {
            o.put("emailAddressVerified", false);
        }
        if (!o.has("phoneNumberVerified")) {
            o.put("phoneNumberVerified", false);
        }
        return o;
    }

    private static Reply returned(Object value) throws JSONException {
        return json(200, new JSONObject().put("returnedValue", value));
    }

    /**
     * A server-code failure is still HTTP 200: its returnedValue is an array holding one error
     * object.
     */
    private static Reply failure(String errorCode, String message) throws JSONException {
        return returned(new JSONArray().put(new JSONObject().put("errorCode", errorCode).put("message", message)));
    }

    /**
     * Only signup and securityQuestion run without a token. Every other entry, including an
     * unknown name, first needs a caller.
     */
    private Reply serverCode(String name, Account caller, JSONObject arg) throws JSONException {
        switch (name) {
            case "signup":
                return signup(arg);
            case "securityQuestion":
                return securityQuestion(arg);
            default:
                break;
        }
        if (caller == null) {
            return failure("WRONG_TOKEN", "A user token is required");
        }
        switch (name) {
            case "updateProfile":
                return updateProfile(caller, arg);
            case "withdrawUser":
                // The account and everything it stored are removed, along with its tokens.
                accounts.remove(caller.userId);
                revokeTokens(caller.userId);
                return returned(new JSONObject().put("result", true));
            case "synchronizeMeasureData": {
                // countOnlyFlag asks only how many stored measures are newer than lastSyncDate.
                long since = arg.optLong("lastSyncDate", 0);
                // The reply list is built before storeMeasures runs, so it never echoes the
                // measures this call sends.
                JSONArray down = incremental(caller, since).getJSONArray("deviceCategoryList");
                if (arg.optInt("countOnlyFlag") == 1) {
                    return returned(new JSONObject().put("countSyncData", countMeasures(down)));
                }
                // The reply carries what other devices stored since lastSyncDate, not what this call sent.
                // objectId names the measures this call stored (each stored measure carries it) and the object the app
                // uploads their waves under, so it has the 2 to 100 characters an object id takes (the time, or more).
                lastObjectId = Math.max(now(), lastObjectId + 1);
                storeMeasures(caller, arg.optJSONArray("deviceCategoryList"), lastObjectId);
                // Measures stored by this call carry a _stored stamp no later than this
                // lastSyncDate. Because later filters compare with a strict greater-than, passing
                // it back next time leaves them out.
                return returned(new JSONObject().put("lastSyncDate", now()).put("objectId", lastObjectId)
                        .put("syncList", new JSONArray().put(new JSONObject().put("deviceCategoryList", down))));
            }
            case "measureData":
                return returned(measureData(caller, arg));
            case "getIncrementalMeasureData":
                // Its readers take measureData's deviceModelList (stored since lastRetrievalDate) and the date to ask from next.
                return returned(measureData(caller, arg).put("lastRetrievalDate", now()));
            case "synchronizeDeviceConfData": {
                // countSyncData counts stored categories, not individual settings.
                JSONArray stored = caller.deviceConf.optJSONArray("deviceCategoryList");
                if (arg.optInt("countOnlyFlag") == 1) {
                    return returned(new JSONObject().put("countSyncData", stored == null ? 0 : stored.length()));
                }
                JSONArray sent = arg.optJSONArray("deviceCategoryList");
                // A sent list replaces all stored settings. Without one, the call only reads back
                // what is stored.
                if (sent != null) {
                    stored = settingsAsAnswered(sent);
                    caller.deviceConf.put("deviceCategoryList", stored);
                }
                return returned(new JSONObject().put("lastSyncDate", now()).put("syncList", new JSONArray()
                        .put(new JSONObject().put("deviceCategoryList", stored == null ? new JSONArray() : stored))));
            }
            case "synchronizeLoggingData": {
                // Like synchronizeMeasureData: the reply carries the logs stored since lastSyncDate, not what this call sent.
                long since = arg.optLong("lastSyncDate", 0);
                JSONArray down = logCategoryList(caller, since);
                if (arg.optInt("countOnlyFlag") == 1) {
                    // The count covers only logs stored after lastSyncDate. With countOnlyFlag
                    // set, nothing sent in this call is stored.
                    return returned(new JSONObject().put("countSyncData", caller.logs.stream().filter(l -> l.optLong("_stored") > since).count()));
                }
                JSONArray categories = arg.optJSONArray("logCategoryList");
                // A missing logCategoryList stores nothing. Each entry is copied and tagged with
                // its category, its type and the time it was stored.
                for (int c = 0; categories != null && c < categories.length(); c++) {
                    JSONObject category = categories.getJSONObject(c);
                    JSONArray types = category.getJSONArray("logList");
                    for (int t = 0; t < types.length(); t++) {
                        JSONArray entries = types.getJSONObject(t).getJSONArray("logDataList");
                        for (int e = 0; e < entries.length(); e++) {
                            caller.logs.add(new JSONObject(entries.getJSONObject(e).toString())
                                    .put("logCategory", category.getString("logCategory"))
                                    .put("logType", types.getJSONObject(t).getString("logType")).put("_stored", now()));
                        }
                    }
                }
                return returned(new JSONObject().put("lastSyncDate", now()).put("syncList", new JSONArray()
                        .put(new JSONObject().put("logCategoryList", down))));
            }
            default:
                return failure("SERVER_CODE_NOT_FOUND", "No entry " + name);
        }
    }

    /**
     * The device settings sent, each itemList entry [value, unit, update date], kept in the form the sync answers
     * them: [value, update date, unit].
     */
    private static JSONArray settingsAsAnswered(JSONArray sent) throws JSONException {
        // The sent array is copied through its text, so the caller's JSON is left unchanged.
        // Example: [21, "C", 1700] becomes [21, 1700, "C"]. An item with fewer than three elements
        // throws JSONException, which the client receives as a 400.
        JSONArray categories = new JSONArray(sent.toString());
        for (int c = 0; c < categories.length(); c++) {
            JSONArray models = categories.getJSONObject(c).getJSONArray("deviceModelList");
            for (int m = 0; m < models.length(); m++) {
                JSONArray serials = models.getJSONObject(m).getJSONArray("deviceSerialIDList");
                for (int i = 0; i < serials.length(); i++) {
                    JSONObject items = serials.getJSONObject(i).getJSONObject("itemList");
                    // keysOf returns its own list, so replacing values inside this loop does not
                    // disturb the iteration.
                    for (String key : keysOf(items)) {
                        JSONArray item = items.getJSONArray(key);
                        items.put(key, new JSONArray().put(item.get(0)).put(item.get(2)).put(item.get(1)));
                    }
                }
            }
        }
        return categories;
    }

    /**
     * The password must be non-empty, and the uniqueness checks come before the check that an
     * identity is present. Because the check goes through find, a loginName equal to another
     * account's email address also counts as already used. Verification codes go out for whichever
     * of email address and phone number are present.
     */
    private Reply signup(JSONObject arg) throws JSONException {
        String password = arg.optString("password", "");
        if (password.isEmpty()) {
            return failure("REQUIRED_PARAMETER", "password is required");
        }
        for (String key : new String[] {"loginName", "emailAddress", "phoneNumber"}) {
            String v = arg.optString(key, null);
            if (v != null && find(v) != null) {
                return failure("USER_ALREADY_EXISTS", key + " is already used");
            }
        }
        if (!arg.has("loginName") && !arg.has("emailAddress") && !arg.has("phoneNumber")) {
            return failure("REQUIRED_PARAMETER", "loginName, emailAddress or phoneNumber is required");
        }
        Account a = new Account();
        a.userId = UUID.randomUUID().toString();
        a.password = password;
        Iterator<String> keys = arg.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            // password and clientApp never enter the profile; every other field sent is kept as it
            // was sent.
            if (!k.equals("password") && !k.equals("clientApp")) {
                a.profile.put(k, arg.get(k));
            }
        }
        a.profile.put("emailAddressVerified", false);
        a.profile.put("phoneNumberVerified", false);
        if (a.profile.has("emailAddress")) {
            a.emailCode = code();
            outbox.add("MAIL:" + a.profile.getString("emailAddress") + ":verify:" + a.emailCode);
        }
        if (a.profile.has("phoneNumber")) {
            a.phoneCode = code();
            outbox.add("SMS:" + a.profile.getString("phoneNumber") + ":" + a.phoneCode);
        }
        accounts.put(a.userId, a);
        return returned(new JSONObject().put("userID", a.userId));
    }

    /**
     * A loginName may only repeat the caller's own. A changed email address or phone number stays
     * pending and gets a fresh code until it is verified; sending the current value does nothing.
     * Any other key overwrites the profile field directly.
     */
    private Reply updateProfile(Account a, JSONObject arg) throws JSONException {
        String loginName = arg.optString("loginName", null);
        if (loginName != null) {
            Account other = find(loginName);
            if (other != null && other != a) {
                return failure("USER_ALREADY_EXISTS", "loginName is already used");
            }
        }
        Iterator<String> keys = arg.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            Object v = arg.get(k);
            if (k.equals("clientApp")) {
                continue;
            } else if (k.equals("emailAddress")) {
                if (!v.equals(a.profile.opt("emailAddress"))) {
                    a.profile.put("_emailAddressPending", v);
                    a.emailCode = code();
                    outbox.add("MAIL:" + v + ":verify:" + a.emailCode);
                }
            } else if (k.equals("phoneNumber")) {
                if (!v.equals(a.profile.opt("phoneNumber"))) {
                    a.profile.put("_phoneNumberPending", v);
                    a.phoneCode = code();
                    outbox.add("SMS:" + v + ":" + a.phoneCode);
                }
            } else {
                a.profile.put(k, v);
            }
        }
        return returned(new JSONObject());
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
                b.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                b.append(s.charAt(i));
            }
        }
        return b.toString();
    }

    /** Answers are checked against the security questions the account stored at sign-up. */
    private Reply securityQuestion(JSONObject arg) throws JSONException {
        // The account is looked up by phoneNumber if given, otherwise by emailAddress.
        Account a = find(arg.optString("phoneNumber", arg.optString("emailAddress", null)));
        if (a == null) {
            return failure("USER_NOT_FOUND", "The user was not found");
        }
        JSONObject stored = a.profile.optJSONObject("securityQuestions");
        List<String> values = new ArrayList<>();
        if (stored != null) {
            Iterator<String> keys = stored.keys();
            while (keys.hasNext()) {
                values.add(unescape(String.valueOf(stored.get(keys.next()))));
            }
        }
        // This fails when no questions were stored. Otherwise each of the four sent strings only
        // has to appear somewhere among the stored values; the code does not check which question
        // pairs with which answer.
        boolean ok = stored != null;
        for (String k : new String[] {"question1", "answer1", "question2", "answer2"}) {
            ok &= values.contains(unescape(arg.optString(k)));
        }
        return returned(new JSONObject().put("result", ok));
    }

    /**
     * userNumberInDevice defaults to 1, so serial ABC sent without it is kept under ABC#1.
     */
    private static String deviceKey(JSONObject serial) {
        return serial.optString("deviceSerialID") + "#" + serial.optInt("userNumberInDevice", 1);
    }

    /**
     * The category, model and device maps are created on first use. Each measure is copied and
     * stamped with _stored and the objectId as a string. An old measure is replaced only if it has
     * the same from and to dates and the same set of bodyIndexList keys. Measures without
     * bodyIndexList are always appended.
     */
    private void storeMeasures(Account a, JSONArray categories, long objectId) throws JSONException {
        if (categories == null) {
            return;
        }
        for (int c = 0; c < categories.length(); c++) {
            JSONObject cat = categories.getJSONObject(c);
            Map<String, Map<String, List<JSONObject>>> models =
                    a.measures.computeIfAbsent(cat.getString("deviceCategory"), k -> new LinkedHashMap<>());
            JSONArray modelList = cat.getJSONArray("deviceModelList");
            for (int m = 0; m < modelList.length(); m++) {
                JSONObject model = modelList.getJSONObject(m);
                Map<String, List<JSONObject>> serials =
                        models.computeIfAbsent(model.getString("deviceModel"), k -> new LinkedHashMap<>());
                JSONArray serialList = model.getJSONArray("deviceSerialIDList");
                for (int s = 0; s < serialList.length(); s++) {
                    JSONObject serial = serialList.getJSONObject(s);
                    List<JSONObject> list = serials.computeIfAbsent(deviceKey(serial), k -> new ArrayList<>());
                    JSONArray measureList = serial.optJSONArray("measureList");
                    for (int i = 0; measureList != null && i < measureList.length(); i++) {
                        JSONObject measure = new JSONObject(measureList.getJSONObject(i).toString());
                        measure.put("_stored", now()).put("objectId", String.valueOf(objectId));
                        // A measure sent again for the same device time replaces the stored one.
                        list.removeIf(old -> old.optString("measureDeviceDateFrom").equals(measure.optString("measureDeviceDateFrom"))
                                && old.optString("measureDeviceDateTo").equals(measure.optString("measureDeviceDateTo"))
                                && old.optJSONObject("bodyIndexList") != null && measure.optJSONObject("bodyIndexList") != null
                                && keysOf(old.optJSONObject("bodyIndexList")).equals(keysOf(measure.optJSONObject("bodyIndexList"))));
                        list.add(measure);
                    }
                }
            }
        }
    }

    /**
     * Every serial entry must carry measureList. The lists built by modelList always do, because
     * serials with no measures are left out.
     */
    private static int countMeasures(JSONArray categories) throws JSONException {
        int n = 0;
        for (int c = 0; c < categories.length(); c++) {
            JSONArray models = categories.getJSONObject(c).getJSONArray("deviceModelList");
            for (int m = 0; m < models.length(); m++) {
                JSONArray serials = models.getJSONObject(m).getJSONArray("deviceSerialIDList");
                for (int i = 0; i < serials.length(); i++) {
                    n += serials.getJSONObject(i).getJSONArray("measureList").length();
                }
            }
        }
        return n;
    }

    /**
     * The keys are sorted so that two objects with the same keys in a different order compare
     * equal in storeMeasures.
     */
    private static List<String> keysOf(JSONObject o) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = o.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        keys.sort(null);
        return keys;
    }

    /**
     * The date window tests transferDate, or _stored when there is none, with both bounds
     * inclusive. since tests _stored strictly. onlySerial is matched against the whole serial#user
     * key, which is then split back into deviceSerialID and userNumberInDevice. Devices and models
     * left with no measures are omitted.
     */
    private JSONArray modelList(Map<String, Map<String, List<JSONObject>>> models, String onlyModel, String onlySerial,
                                long from, long to, long since) throws JSONException {
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Map<String, List<JSONObject>>> model : models.entrySet()) {
            if (onlyModel != null && !onlyModel.equals(model.getKey())) {
                continue;
            }
            JSONArray serials = new JSONArray();
            for (Map.Entry<String, List<JSONObject>> serial : model.getValue().entrySet()) {
                String[] parts = serial.getKey().split("#");
                if (onlySerial != null && !onlySerial.equals(serial.getKey())) {
                    continue;
                }
                JSONArray measures = new JSONArray();
                for (JSONObject m : serial.getValue()) {
                    long stamp = m.optLong("transferDate", m.optLong("_stored"));
                    if (stamp >= from && stamp <= to && m.optLong("_stored") > since) {
                        JSONObject copy = new JSONObject(m.toString());
                        copy.remove("_stored");
                        measures.put(copy);
                    }
                }
                if (measures.length() > 0) {
                    serials.put(new JSONObject().put("deviceSerialID", parts[0])
                            .put("userNumberInDevice", Integer.parseInt(parts[1])).put("measureList", measures));
                }
            }
            if (serials.length() > 0) {
                out.put(new JSONObject().put("deviceModel", model.getKey()).put("deviceSerialIDList", serials));
            }
        }
        return out;
    }

    /** The "0000000000000000" serial asks for every device of the category. */
    private JSONObject measureData(Account a, JSONObject arg) throws JSONException {
        JSONArray models = new JSONArray();
        Object category = arg.opt("deviceCategory");
        List<String> categories = new ArrayList<>();
        if (category instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) category).length(); i++) {
                categories.add(((JSONArray) category).getString(i));
            }
        } else if (category != null) {
            categories.add(String.valueOf(category));
        }
        String serial = arg.optString("deviceSerialID", null);
        String onlySerial = serial == null || serial.equals("0000000000000000") ? null
                : serial + "#" + arg.optInt("userNumberInDevice", 1);
        String onlyModel = onlySerial == null ? null : arg.optString("deviceModel", null);
        for (String c : categories) {
            Map<String, Map<String, List<JSONObject>>> stored = a.measures.get(c);
            if (stored != null) {
                JSONArray part = modelList(stored, onlyModel, onlySerial,
                        arg.optLong("searchDateFrom", 0), arg.optLong("searchDateTo", Long.MAX_VALUE), arg.optLong("lastRetrievalDate", 0));
                for (int i = 0; i < part.length(); i++) {
                    models.put(part.get(i));
                }
            }
        }
        return new JSONObject().put("deviceModelList", models);
    }

    /**
     * For each model, a one-model map holding only measures stored after since is built, and
     * modelList then formats it with no further filters. Categories with nothing newer are left
     * out. paginationDate is always the current server time.
     */
    private JSONObject incremental(Account a, long since) throws JSONException {
        JSONArray categories = new JSONArray();
        for (Map.Entry<String, Map<String, Map<String, List<JSONObject>>>> c : a.measures.entrySet()) {
            JSONArray models = new JSONArray();
            for (Map.Entry<String, Map<String, List<JSONObject>>> model : c.getValue().entrySet()) {
                Map<String, Map<String, List<JSONObject>>> one = new LinkedHashMap<>();
                Map<String, List<JSONObject>> newer = new LinkedHashMap<>();
                for (Map.Entry<String, List<JSONObject>> serial : model.getValue().entrySet()) {
                    List<JSONObject> list = new ArrayList<>();
                    for (JSONObject m : serial.getValue()) {
                        if (m.optLong("_stored") > since) {
                            list.add(m);
                        }
                    }
                    newer.put(serial.getKey(), list);
                }
                one.put(model.getKey(), newer);
                JSONArray part = modelList(one, null, null, Long.MIN_VALUE, Long.MAX_VALUE, Long.MIN_VALUE);
                for (int i = 0; i < part.length(); i++) {
                    models.put(part.get(i));
                }
            }
            if (models.length() > 0) {
                categories.put(new JSONObject().put("deviceCategory", c.getKey()).put("deviceModelList", models));
            }
        }
        return new JSONObject().put("deviceCategoryList", categories).put("paginationDate", now());
    }

    /** The logs stored after since, as synchronizeLoggingData sends them: logCategory -> logType -> logDataList. */
    private static JSONArray logCategoryList(Account a, long since) throws JSONException {
        Map<String, Map<String, JSONArray>> grouped = new LinkedHashMap<>();
        for (JSONObject log : a.logs) {
            if (log.optLong("_stored") > since) {
                JSONObject entry = new JSONObject(log.toString());
                entry.remove("logCategory");
                entry.remove("logType");
                entry.remove("_stored");
                grouped.computeIfAbsent(log.getString("logCategory"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(log.getString("logType"), k -> new JSONArray()).put(entry);
            }
        }
        JSONArray categories = new JSONArray();
        for (Map.Entry<String, Map<String, JSONArray>> c : grouped.entrySet()) {
            JSONArray types = new JSONArray();
            for (Map.Entry<String, JSONArray> t : c.getValue().entrySet()) {
                types.put(new JSONObject().put("logType", t.getKey()).put("logDataList", t.getValue()));
            }
            categories.put(new JSONObject().put("logCategory", c.getKey()).put("logList", types));
        }
        return categories;
    }

    /**
     * The path must carry the caller's own user id. A PUT records, for the mobileDeviceID in the
     * body, the uuids that device has taken. A GET reads mobileDeviceID from the raw, undecoded
     * query string and lists, per objectID, the uuids that device has not taken; objects it has
     * fully taken are dropped. Each device is tracked separately: once device A takes u1, device B
     * still sees u1.
     */
    private Reply bodyStatus(Account a, String userId, String method, String query, String text) throws JSONException {
        if (!userId.equals(a.userId)) {
            return error(403, "ACCESS_DENIED", "Not this user's status");
        }
        String device = "";
        if (query != null) {
            for (String p : query.split("&")) {
                if (p.startsWith("mobileDeviceID=")) {
                    device = p.substring("mobileDeviceID=".length());
                }
            }
        }
        if (method.equals("PUT")) {
            JSONObject req = new JSONObject(text);
            List<String> taken = a.takenByDevice.computeIfAbsent(req.optString("mobileDeviceID", ""), k -> new ArrayList<>());
            JSONArray uuids = req.getJSONArray("uuid");
            for (int i = 0; i < uuids.length(); i++) {
                taken.add(uuids.getString(i));
            }
            return new Reply(204, null, null);
        }
        List<String> taken = a.takenByDevice.getOrDefault(device, new ArrayList<>());
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, List<String>> e : a.bodyStatus.entrySet()) {
            JSONArray uuids = new JSONArray();
            for (String u : e.getValue()) {
                if (!taken.contains(u)) {
                    uuids.put(u);
                }
            }
            if (uuids.length() > 0) {
                list.put(new JSONObject().put("objectID", e.getKey()).put("uuid", uuids));
            }
        }
        return json(200, new JSONObject().put("uuidList", list));
    }

    /** Start command: java standin.CloudServerStandIn <appId> <appKey> [port]. */
    public static void main(String[] args) throws Exception {
        CloudServerStandIn s = new CloudServerStandIn(args[0], args[1]);
        System.out.println(s.start(args.length > 2 ? Integer.parseInt(args[2]) : 0));
    }
}
