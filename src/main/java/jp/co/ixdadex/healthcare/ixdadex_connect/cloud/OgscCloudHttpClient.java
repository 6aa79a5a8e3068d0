/*
 * Static helpers that turn cloud operations into HTTPS calls: token login and refresh,
 * current-user lookup, verification and password-reset requests, server code runs, body status
 * reads and updates, and object body upload or download. Each operation method builds a header map
 * and a relative path, then passes them to sendRequest, downloadToFile or uploadFile. All three
 * open their connection through openConnection2, which reads the server URL, app id, app key and
 * app version from OgscCloud. Any status outside 200–299 goes to throwForResponse, which always
 * throws a typed exception, so the success code after it runs only for 2xx. The methods that
 * return a JSONObject parse the response body and turn parse failures into
 * OgscCloudIllegalBaseObjectFormatException.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.OgscCloudIllegalBaseObjectFormatException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.OgscCloudRedirectionException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudBadRequestException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudConflictException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudForbiddenException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudNotFoundException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUnauthorizedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUndefinedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class OgscCloudHttpClient {

    /**
     * Tag passed to DebugLog for the response code and response message logged by the three
     * request methods.
     */
    private static final String LOG_TAG = "jp.co.ixdadex.healthcare.ixdadex_connect.cloud.b";


    private static String joinPath(Object... paths) {
        String joined = "";
        boolean isFirst = true;

        for (Object path : paths) {
            // Nested arrays are flattened first by recursion, so joinPath(a, new Object[]{b, c})
            // gives the same result as joinPath(a, b, c).
            if (path instanceof Object[]) {
                path = joinPath((Object[])path);
            }

            // Empty segments are skipped entirely, so joinPath("x", "", "y") gives "x/y" rather
            // than "x//y".
            if (TextUtils.isEmpty(path.toString())) {
                continue;
            }

            if (isFirst) {
                isFirst = false;
                joined = path.toString();
                continue;
            }

            // A slash is only ever added, never removed: "a" + "b" gives "a/b", "a/" + "b" gives
            // "a/b", but "a/" + "/b" keeps both slashes and gives "a//b".
            if (!joined.endsWith("/") && !path.toString().startsWith("/")) {
                joined += "/";
            }
            joined += path.toString();
        }

        return joined;
    }

    /**
     * Streams an object's body into destFile with a GET request; errors from the server arrive as
     * the typed exceptions thrown by throwForResponse.
     */
    static void downloadObjectBody(final String accessToken, final OgscCloudScope target, final String bucketId, final String objectId, final File destFile) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        // This is a reference comparison, so only the exact scope instance returned by
        // OgscCloud.getUser() is accepted; an equal but distinct scope object is rejected.
        if (target != OgscCloud.getUser()) {
            throw new IllegalArgumentException("scope is not current user.");
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + accessToken);
        headers.put("Content-Type", "application/json");

        String path = "users/me/buckets/" + bucketId + "/objects/" + objectId + "/body";
        downloadToFile(path, headers, destFile);
    }

    /**
     * Queries body status for the user segment given by bucketName, optionally filtered by device
     * and continued from a pagination key, and returns the raw response without parsing it.
     */
    static HttpResponse getBodyStatus(final String accessToken, final String deviceId, final String bucketName, final String nextPaginationKey) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + accessToken);

        String path = "users/" + bucketName + "/body/status";
        if (!TextUtils.isEmpty(deviceId)) {
            path += "?mobileDeviceID=" + deviceId;
        }
        if (!TextUtils.isEmpty(nextPaginationKey)) {
            // The separator depends on whether a query string already exists; with an empty
            // deviceId and key "K", the path becomes ".../body/status?paginationKey=K", and with
            // deviceId "D" it becomes "...?mobileDeviceID=D&paginationKey=K".
            path += (path.contains("?") ? "&" : "?") + "paginationKey=" + nextPaginationKey;
        }
        return sendRequest(path, "GET", headers, null);
    }

    /**
     * Builds the full URL and a configured but not yet connected HTTPS connection; callers decide
     * whether to send output before asking for the response.
     */
    private static HttpsURLConnection openConnection2(final String path, final String method, @SuppressWarnings("rawtypes") final HashMap headers) throws IOException {
        String uriPath;
        // Only the token endpoint is addressed directly under the server URL; every other path is
        // placed under "apps/<appId>/", so "users/me" becomes "<server>/apps/<appId>/users/me".
        if (path.equals("oauth2/token")) {
            uriPath = joinPath(OgscCloud.getServerUrl(), path);
        } else {
            uriPath = joinPath(OgscCloud.getServerUrl(), "apps", OgscCloud.getAppId(), path);
        }

        URL url = new URL(uriPath);
        HttpsURLConnection con = (HttpsURLConnection)url.openConnection();

        // Redirects are not followed, so a 3xx status reaches throwForResponse and becomes
        // OgscCloudRedirectionException instead of being silently replayed.
        con.setInstanceFollowRedirects(false);
        con.setRequestMethod(method);
        con.setRequestProperty("X-Kii-AppID", OgscCloud.getAppId());
        con.setRequestProperty("X-Kii-AppKey", OgscCloud.getAppKey());
        con.setRequestProperty("X-OGSC-App-Version", OgscCloud.getAppVersion());
        con.setRequestProperty("X-OGSC-SDK-Version", "000.005");

        // Caller headers are applied after the fixed app headers, and setRequestProperty replaces
        // a value already set under the same name.
        @SuppressWarnings("unchecked")
        Set<String> keys = (Set<String>)headers.keySet();
        for (String name : keys) {
            con.setRequestProperty(name, (String)headers.get(name));
        }

        con.setDoInput(true);

        return con;
    }

    /**
     * Reads the whole stream as UTF-8 and joins the lines without line separators, so a body of
     * "a\nb" comes back as "ab"; the reader is closed, which also closes the given stream.
     */
    private static String readStream(final InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
        String line = null;
        String resultString = "";
        while ((line = reader.readLine()) != null) {
            resultString += line;
        }
        reader.close();

        return resultString;
    }

    /**
     * Sends one request with an optional JSON body and returns the status, content type and body
     * text, but only for 2xx statuses.
     */
    private static HttpResponse sendRequest(final String path, final String method, final HashMap headers, final String jsonContent) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        HttpsURLConnection con = openConnection2(path, method, headers);

        // A null or empty jsonContent sends no body at all, which the GET requests and the
        // body-less POST requests rely on.
        if (TextUtils.isEmpty(jsonContent)) {
            con.setDoOutput(false);
        } else {
            con.setDoOutput(true);
            OutputStream out = con.getOutputStream();
            PrintStream ps = new PrintStream(out);
            ps.print(jsonContent);
            // Closing the PrintStream also closes the connection's output stream, so the body is
            // complete before getResponseCode waits for the reply.
            ps.close();
        }

        int responseCode = con.getResponseCode();
        String mediaType = con.getContentType();

        DebugLog.logErrorMessage(LOG_TAG,"httpResponseCode = " + responseCode);
        String responseBody;
        if (responseCode < 200 || responseCode >= 300) {
            DebugLog.logCloud(LOG_TAG, con.getResponseMessage());
            // The error stream can be null when the server sends no error body, in which case an
            // empty string is handed on.
            InputStream is = con.getErrorStream();
            responseBody = (is != null) ? readStream(is) : "";
            // throwForResponse throws on every path, so the input stream below is read only after
            // a 2xx status.
            throwForResponse(responseCode, mediaType, responseBody);
        }

        InputStream is = con.getInputStream();
        responseBody = readStream(is);
        return new HttpResponse(responseCode, mediaType, responseBody);
    }


    /**
     * Downloads the response body straight into destFile instead of into memory, so large bodies
     * are not held as a String.
     */
    private static HttpResponse downloadToFile(final String path, @SuppressWarnings("rawtypes") final HashMap headers, final File destFile) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        HttpsURLConnection con = openConnection2(path, "GET", headers);

        con.setDoOutput(false);

        int responseCode = con.getResponseCode();
        String mediaType = con.getContentType();

        DebugLog.logErrorMessage(LOG_TAG,"httpResponseCode = " + responseCode);
        // The status is checked before destFile is opened, so a failed request never creates or
        // truncates the destination file.
        if (responseCode < 200 || responseCode >= 300) {
            DebugLog.logCloud(LOG_TAG, con.getResponseMessage());
            InputStream is = con.getErrorStream();
            String responseBody = (is != null) ? readStream(is) : "";
            throwForResponse(responseCode, mediaType, responseBody);
        }

        InputStream is = con.getInputStream();
        byte[]      bytes = new byte[4096];
        try {
            // FileOutputStream truncates any existing file, so a successful download replaces the
            // old contents rather than appending to them.
            FileOutputStream dos = new FileOutputStream(destFile);
            try {
                // Copies in chunks of up to 4096 bytes, writing only the count each read returns,
                // until read returns -1 at end of stream.
                for (int written = is.read(bytes); -1 != written; written = is.read(bytes)) {
                    dos.write(bytes, 0, written);
                }
            } finally {
                // The inner finally closes the file even when a write fails, and the outer finally
                // then closes the network stream.
                dos.close();
            }
        } finally {
            is.close();
        }

        // The body has already gone to the file, so no media type or body text is returned.
        return new HttpResponse(responseCode, null, null);
    }

    /**
     * PUTs a file's bytes as the request body and returns only the status code.
     */
    private static HttpResponse uploadFile(final String path, @SuppressWarnings("rawtypes") final HashMap headers, final File srcFile) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        // The whole file is read into memory before any connection is opened, so a file error is
        // raised before any network traffic.
        int fileSize = (int)srcFile.length();
        byte[] buffer = new byte[fileSize];
        BufferedInputStream is = new BufferedInputStream(new FileInputStream(srcFile));
        is.read(buffer, 0, fileSize);
        is.close();


        HttpsURLConnection con = openConnection2(path, "PUT", headers);

        con.setDoOutput(true);
        OutputStream out = con.getOutputStream();
        PrintStream ps = new PrintStream(out);
        ps.write(buffer, 0, fileSize);
        ps.close();


        int responseCode = con.getResponseCode();
        String mediaType = con.getContentType();

        DebugLog.logErrorMessage(LOG_TAG,"httpResponseCode = " + responseCode);
        if (responseCode < 200 || responseCode >= 300) {
            DebugLog.logCloud(LOG_TAG, con.getResponseMessage());
            InputStream errStream = con.getErrorStream();
            String responseBody = (errStream != null) ? readStream(errStream) : "";
            throwForResponse(responseCode, mediaType, responseBody);
        }

        return new HttpResponse(responseCode, null, null);
    }

    /**
     * PUTs the object ids and device id; for ids ["u1","u2"] and device "D" the body is
     * {"uuid":["u1","u2"],"mobileDeviceID":"D"}.
     */
    static void updateBodyStatus(final String accessToken, final String deviceId, final String bucketId, final ArrayList<String> objectIdList) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + accessToken);
        headers.put("Content-Type", "application/json");

        String path = "users/" + bucketId + "/body/status";
        JSONObject requestJson = new JSONObject();

        try {
            JSONArray uuidArray = new JSONArray();

            for (String row : objectIdList) {
                uuidArray.put(row);
            }

            requestJson.put("uuid", uuidArray);
            requestJson.put("mobileDeviceID", deviceId);
        } catch (JSONException e) {
            throw new IllegalArgumentException("The current user data has problem");
        }

        sendRequest(path, "PUT", headers, requestJson.toString());
    }

    /**
     * Exchanges a refresh token at the token endpoint for a new token response, returned as parsed
     * JSON.
     */
    static JSONObject refreshToken(final String refreshToken) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-type", "application/json");

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("grant_type", "refresh_token");
            requestJson.put("refresh_token", refreshToken);
        } catch (JSONException e) {
            // Ignored; the request is sent with what has been put so far.
        }

        // Because the path is exactly "oauth2/token", openConnection2 sends this request to the
        // server root without the apps segment.
        HttpResponse response = sendRequest("oauth2/token", "POST", headers, requestJson.toString());

        try {
            return new JSONObject(response.getBody());
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * POST with no body; success has no return value and any failure surfaces as a typed
     * exception.
     */
    static void resendPhoneVerification(final String accessToken) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + accessToken);

        String path = "users/me/phone-number/resend-verification";
        sendRequest(path, "POST", headers, null);
    }

    static void resendEmailVerification(final String accessToken) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + accessToken);

        String path = "users/me/email-address/resend-verification";
        sendRequest(path, "POST", headers, null);
    }

    /**
     * Sends no Authorization header, since the user is named in the path as "EMAIL:<address>", and
     * the JSON body picks EMAIL as the notification method.
     */
    static void requestEmailPasswordReset(final String emailAddress) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-type", "application/vnd.kii.ResetPasswordRequest+json");

        JSONObject json = new JSONObject();
        try {
            json.put("notificationMethod", "EMAIL");
        } catch (JSONException e) {
            throw new RuntimeException("Unexpected error.", e);
        }

        String path = "users/EMAIL:" + emailAddress + "/password/request-reset";
        sendRequest(path, "POST", headers, json.toString());
    }

    /**
     * Mirrors the email variant, but the user is named in the path as "PHONE:<number>" and the
     * notification method is SMS.
     */
    static void requestPhonePasswordReset(final String phoneNumber, final String dummyForOverrideHack) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-type", "application/vnd.kii.ResetPasswordRequest+json");

        JSONObject json = new JSONObject();
        try {
            json.put("notificationMethod", "SMS");
        } catch (JSONException e) {
            throw new RuntimeException("Unexpected error.", e);
        }

        String path = "users/PHONE:" + phoneNumber + "/password/request-reset";
        sendRequest(path, "POST", headers, json.toString());
    }

    /**
     * Fetches the signed-in user's record from "users/me" and returns it parsed as JSON.
     */
    static JSONObject getCurrentUser(final String accessToken) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + accessToken);

        String path = "users/me";
        HttpResponse response = sendRequest(path, "GET", headers, null);

        try {
            return new JSONObject(response.getBody());
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * Runs the current version of a named server code entry with params as the JSON body, and
     * wraps the parsed reply in a result object.
     */
    static OgscCloudServerCodeExecResult executeServerCode(final String accessToken, final String serverCodeName, final JSONObject params) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        if (TextUtils.isEmpty(serverCodeName)) {
            throw new IllegalArgumentException("entryName is null or empty.");
        }
        if (!OgscCloudServerCodeEntry.isValidName(serverCodeName)) {
            throw new IllegalArgumentException("entryName is invalid.");
        }

        HashMap<String,String> headers= new HashMap<String, String>();
        // The access token is optional here; when it is empty, the call goes out with only the app
        // headers and no Authorization header.
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("Authorization", "Bearer " + accessToken);
        }

        headers.put("Content-type", "application/json");

        String contents = params.toString();

        HttpResponse res = sendRequest("server-code/versions/current/" + serverCodeName, "POST", headers, contents);

        try {
            return new OgscCloudServerCodeExecResult(new JSONObject(res.getBody()));
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * Posts username and password to the token endpoint, which is served from the server root, and
     * returns the token response parsed as JSON.
     */
    static JSONObject loginWithPassword(final String username, final String password) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {

        HashMap<String,String> headers = new HashMap<String, String>();
        headers.put("Content-type", "application/json");

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("username", username);
            requestJson.put("password", password);
        } catch (JSONException e) {
            throw new IllegalArgumentException("The current user data has problem");
        }

        HttpResponse response = sendRequest("oauth2/token", "POST", headers, requestJson.toString());

        try {
            return new JSONObject(response.getBody());
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * Maps a non-2xx status to an exception and always throws; nothing is returned, so callers can
     * treat the call as terminal.
     */
    private static void throwForResponse(final int code, final String mediaType, String responseBody) throws OgscCloudRedirectionException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {

        // Redirects are checked first, so 3xx codes never depend on the body or its media type.
        if (300 <= code && code < 400) {
            throw new OgscCloudRedirectionException("Redirected by network.");
        }

        String errorCode = null;
        // && binds tighter than ||, so the body is parsed when the type starts with
        // "application/json", or when it starts with "application/vnd." and contains
        // "xception+json".
        if (mediaType != null && (mediaType.startsWith("application/json") || mediaType.startsWith("application/vnd.") && mediaType.contains("xception+json"))) {
            try {
                JSONObject json = new JSONObject(responseBody);
                // optString returns "" when the key is absent, so a JSON error body without
                // errorCode gives an empty string, not null.
                errorCode = json.optString("errorCode");
            } catch (JSONException e) {
                // A body labelled JSON but not parseable is reported as undefined, whatever the
                // status code.
                throw new OgscCloudUndefinedException(code, responseBody);
            }
        } else {
            // Neither the error code nor the body is passed on when the response is not JSON
            responseBody = null;
            errorCode = null;
        }

        switch (code) {
            case 400:
                throw new OgscCloudBadRequestException(errorCode, responseBody);
            case 401:
                throw new OgscCloudUnauthorizedException(responseBody);
            case 403:
                // On a 403 whose errorCode is "WRONG_TOKEN", the error is reported with the
                // current user, read before the session is cleared, and the forbidden exception is
                // still thrown afterwards.
                if (errorCode != null && errorCode.equals("WRONG_TOKEN")) {
                    TrackingUtility.sendWrongTokenError(1, OgscCloudUser.getCurrentUser());
                    OgscCloudUser.clearSession();
                }
                throw new OgscCloudForbiddenException(responseBody);
            case 404:
                throw new OgscCloudNotFoundException(errorCode, responseBody);
            case 409:
                throw new OgscCloudConflictException(errorCode, responseBody);
            // Any status without a dedicated case, such as 500 or 429, carries its numeric code in
            // OgscCloudUndefinedException.
            default:
                throw new OgscCloudUndefinedException(code, responseBody);
        }
    }

    /**
     * Uploads srcFile as the object's body with the caller's content type; as with the download,
     * only the current user's scope instance is accepted.
     */
    static void uploadObjectBody(final String accessToken, final OgscCloudScope target, final String bucketId, final String objectId, final String contentType, final File srcFile) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {

        if (target != OgscCloud.getUser()) {
            throw new IllegalArgumentException("scope is not current user.");
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + accessToken);
        headers.put("Content-Type", contentType);

        String path = "users/me/buckets/" + bucketId + "/objects/" + objectId + "/body";
        uploadFile(path, headers, srcFile);
    }

    /**
     * Submits a verification code for the user's phone number with a dedicated
     * verification-request media type.
     */
    static void verifyPhoneNumber(final String accessToken, final String verificationCode) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + accessToken);
        headers.put("Content-type", "application/vnd.kii.AddressVerificationRequest+json");

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("verificationCode", verificationCode);
        } catch (JSONException e) {
            throw new IllegalArgumentException("The current user data has problem");
        }

        String path = "users/me/phone-number/verify";
        sendRequest(path, "POST", headers, requestJson.toString());
    }
}
