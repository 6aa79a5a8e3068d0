/*
 * Represents the signed-in cloud user and wraps the HTTP calls for login, sign-up, session
 * restore, profile updates and related account requests. Profile values live in the inherited json
 * object, while the access token, refresh token, expiry and user id are kept in fields. The static
 * entry points login and restoreSession build an instance and register it through
 * OgscCloud.setUser. After that, instance methods call refreshTokenIfNeeded before each request,
 * so the access token is renewed once it is within refreshMarginMs of expiry. Server-code
 * responses pass through checkResponse, which turns error codes into typed exceptions, and the
 * static validators check identifiers, passwords and profile values before anything is sent.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

import android.text.TextUtils;
import android.util.Patterns;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.OgscCloudIllegalBaseObjectFormatException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.OgscCloudUserCredentialsNotFoundException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudBadRequestException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudConflictException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudForbiddenException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudNotFoundException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUnauthorizedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUndefinedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud user class for the OGSC cloud SDK.
 *
 */
public class OgscCloudUser extends OgscCloudBaseObject implements OgscCloudScope {

    private static final String TAG = OgscCloudUser.class.getName();
    /**
     * The margin in milliseconds before expiry at which the access token is refreshed.
     */
    public static long refreshMarginMs = 5 * 60 * 1000;
    /**
     * Filled by the static initializer at the end of the class. isNotReservedKey, and through it
     * isValidKey, reports every key in this set as invalid. It is a raw HashSet holding Strings.
     */
    private static HashSet reservedKeys = new HashSet();
    /**
     * Sent to OgscCloudHttpClient.refreshToken when the access token is due. It stays null if
     * neither login nor the stored session supplied one, and refreshTokenIfNeeded then throws
     * IllegalStateException.
     */
    private String refreshToken;
    private String accessToken;
    /**
     * Epoch milliseconds at which the access token expires. It stays 0 until set, and 0 makes the
     * first refreshTokenIfNeeded call refresh at once. It becomes Long.MAX_VALUE when the expiry
     * computation overflows.
     */
    private long expiresAt;

    /**
     * Set directly by loginWith and the session constructor. When it is null, getUserId falls back
     * to the "userID" profile value and caches it here.
     */
    private String userId;

    /**
     * Used by login and Builder.build. The instance starts with no tokens and no user id until
     * loginWith fills them in.
     */
    private OgscCloudUser() {
    }

    /**
     * Rebuilds a user from a stored session without any network call. Only non-empty strings are
     * copied, so missing values stay absent instead of becoming empty strings, while both verified
     * flags are always written.
     */
    private OgscCloudUser(CloudSession credentials) {
        userId = credentials.getUserId();

        if (!TextUtils.isEmpty(credentials.getUsername())) {
            setStringRaw("loginName", credentials.getUsername());
        }
        if (!TextUtils.isEmpty(credentials.getPhone())) {
            setStringRaw("phoneNumber", credentials.getPhone());
        }
        setBooleanRaw("phoneNumberVerified", credentials.isPhoneNumberVerified());
        if (!TextUtils.isEmpty(credentials.getPendingPhoneNumber())) {
            setStringRaw("_phoneNumberPending", credentials.getPendingPhoneNumber());
        }
        if (!TextUtils.isEmpty(credentials.getCountry())) {
            setStringRaw("country", credentials.getCountry());
        }
        if (!TextUtils.isEmpty(credentials.getMail())) {
            setStringRaw("emailAddress", credentials.getMail());
        }
        setBooleanRaw("emailAddressVerified", credentials.isEmailAddressVerified());
        if (!TextUtils.isEmpty(credentials.getPendingEmailAddress())) {
            setStringRaw("_emailAddressPending", credentials.getPendingEmailAddress());
        }
        if (!TextUtils.isEmpty(credentials.getDisplayName())) {
            // Goes through the validating setter, so a stored display name longer than 50
            // characters makes this constructor throw IllegalArgumentException.
            setDisplayName(credentials.getDisplayName());
        }

        // The expiry is copied even if it is 0, but the tokens are copied only when non-empty and
        // otherwise stay null.
        setExpiresAt(credentials.getExpiresAt());

        if (!TextUtils.isEmpty(credentials.getRefreshToken())) {
            setRefreshToken(credentials.getRefreshToken());
        }
        if (!TextUtils.isEmpty(credentials.getAccessToken())) {
            setAccessToken(credentials.getAccessToken());
        }
    }

    /**
     * Creates a user builder with the given user name.
     *
     * @param userName The user name to set on the builder.
     * @return the builder with the user name set
     */
    public static Builder builderWithUserName(String userName) {
        // withUserName validates the name, so an invalid name throws IllegalArgumentException
        // before any builder is returned.
        Builder builder = new Builder();
        return builder.withUserName(userName);
    }

    /**
     * Precondition for deleteAccount, deleteUserData and refreshTokenIfNeeded. Because it goes
     * through isLoggedIn, it also runs OgscCloud.checkInitialized.
     */
    static void requireLogin() {
        if (!isLoggedIn()) {
            throw new IllegalStateException("No login user, please login first!");
        }
    }

    /**
     * Returns whatever OgscCloud holds. Other methods in this class check this value for null
     * before using it.
     */
    public static OgscCloudUser getCurrentUser() {
        return OgscCloud.getUser();
    }

    /**
     * Fetch the uuid List of PaginatedQuery from the server.
     *
     * @param paginationKey the pagination key.
     * @param uuidList      the output uuid list of each object_id.
     * @return the pagination key of the next page, an empty string if there is none, or null on an error response.
     */
    public static String fetchUuidList(String paginationKey, LinkedHashMap uuidList) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        // With no registered user, the token and user id stay null and the request is still sent
        // with those nulls.
        String accessToken = null;
        String userId = null;
        if (OgscCloud.getUser() != null) {
            // The refresh must come before the token is read, so that the token sent is the
            // renewed one.
            OgscCloud.getUser().refreshTokenIfNeeded();
            accessToken = OgscCloud.getUser().getAccessToken();
            userId = OgscCloud.getUser().userId;
        }
        final HttpResponse response = OgscCloudHttpClient.getBodyStatus(accessToken, Utility.getOrCreateInstallId(), userId, paginationKey);
        // Any status other than 200 returns null, which callers can tell apart from the "" that
        // means there are no more pages.
        if (response.getStatusCode() != 200) {
            DebugLog.logErrorMessage(TAG, "getEcgFileResendList() ResponseCode : " + response.getStatusCode());
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(response.getBody());
            // Both uuidList and each entry's uuid are read as strings and then parsed as JSON
            // arrays. Each objectID becomes a Long key, so a repeated objectID replaces the
            // earlier array but keeps its first insertion position in the LinkedHashMap.
            if (jsonObject.has("uuidList")) {
                JSONArray uuid_list = new JSONArray(jsonObject.getString("uuidList"));
                for (int i = 0; i < uuid_list.length(); i++) {
                    JSONObject uuid_list_obj = uuid_list.getJSONObject(i);
                    long obj_id = uuid_list_obj.getLong("objectID");
                    JSONArray uuid = new JSONArray(uuid_list_obj.getString("uuid"));
                    uuidList.put(obj_id, uuid);
                }

                // A response without nextPaginationKey, or without uuidList at all, falls through
                // and returns "". OgscCloudIllegalBaseObjectFormatException is not declared in the
                // throws clause, so it must be an unchecked exception.
                if (jsonObject.has("nextPaginationKey")) {
                    return jsonObject.getString("nextPaginationKey");
                }
            }
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
        return "";
    }

    /**
     * Picks the identifier used to log in after sign-up: loginName first, then the phone number if
     * it is verified, otherwise the email if it is verified. If none applies it returns null,
     * which loginWith rejects with IllegalArgumentException.
     */
    private String resolveUsername() {
        String username = getLoginName();
        if (TextUtils.isEmpty(username)) {
            if (isPhoneVerified()) {
                username = getPhoneNumber();
            } else if (isEmailVerified()) {
                username = getEmail();
            }
        }
        return username;
    }

    /**
     * Success means returnedValue is a JSON object, which is returned. An error means
     * returnedValue is an array of error objects. The first JSONException is swallowed on purpose
     * so that control falls through to the error parsing.
     */
    private JSONObject checkResponse(OgscCloudServerCodeExecResult result) throws OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudUndefinedException {
        JSONObject responseBody = result.getBody();
        try {
            return responseBody.getJSONObject("returnedValue");
        } catch (JSONException exception) {
            //There is no safe way, to check json element type. (returnedValue or error response)
        }

        //error data check.
        JSONArray errorList;
        try {
            // If returnedValue is missing or is neither an object nor an array, the whole body is
            // reported as an undefined error with status 400.
            errorList = responseBody.getJSONArray("returnedValue");
        } catch (JSONException exception) {
            throw new OgscCloudUndefinedException(HttpURLConnection.HTTP_BAD_REQUEST, responseBody.toString());
        }
        if (0 == errorList.length()) {
            throw new OgscCloudUndefinedException(HttpURLConnection.HTTP_BAD_REQUEST, responseBody.toString());
        }
        JSONObject error;
        String message;
        String errorCode;
        try {
            // Only the first error in the list is looked at. The exception message is that whole
            // error object written as JSON text.
            error = errorList.getJSONObject(0);
            message = error.toString();
            errorCode = error.getString("errorCode");
        } catch (JSONException exception) {
            throw new OgscCloudUndefinedException(HttpURLConnection.HTTP_BAD_REQUEST, responseBody.toString());
        }

        // USER_ALREADY_EXISTS maps to a conflict, and the three parameter or input codes map to
        // bad requests. INTERNAL_SERVER_ERROR maps to an undefined error with 500, and any other
        // code to an undefined error with 400.
        if (errorCode.equals("USER_ALREADY_EXISTS")) {
            throw new OgscCloudConflictException(errorCode, message);
        } else if (errorCode.equals("WRONG_TOKEN")) {
            // The session is cleared before the throw, so the caller that catches
            // OgscCloudForbiddenException already sees a logged-out state.
            TrackingUtility.sendWrongTokenError(2, getCurrentUser());
            OgscCloudUser.clearSession();
            throw new OgscCloudForbiddenException(message);
        } else if (errorCode.equals("REQUIRED_PARAMETER")) {
            throw new OgscCloudBadRequestException(errorCode, message);
        } else if (errorCode.equals("INVALID_PARAMETER")) {
            throw new OgscCloudBadRequestException(errorCode, message);
        } else if (errorCode.equals("INVALID_INPUT_DATA")) {
            throw new OgscCloudBadRequestException(errorCode, message);
        } else if (errorCode.equals("INTERNAL_SERVER_ERROR")) {
            throw new OgscCloudUndefinedException(HttpURLConnection.HTTP_INTERNAL_ERROR, message);
        }
        throw new OgscCloudUndefinedException(HttpURLConnection.HTTP_BAD_REQUEST, message);
    }

    /**
     * Runs OgscCloud.checkInitialized before asking OgscCloud whether a user is registered.
     */
    public static boolean isLoggedIn() {
        OgscCloud.checkInitialized();
        return OgscCloud.hasUser();
    }

    public static boolean isCountryCode(String country) {
        // Pattern.matches needs the whole string to match, so "JP" passes while "jp" and "JPN"
        // fail.
        return !TextUtils.isEmpty(country) && Pattern.matches("^[A-Z]{2}$", country);
    }

    /**
     * The length of display name should be less than or equal to 50 characters.
     *
     * @param displayName the display name to check
     * @return true if the display name is 1 to 50 characters long
     */
    public static boolean isDisplayNameValid(String displayName) {
        // TextUtils.isEmpty covers both null and "". The length is counted in UTF-16 code units,
        // so a character outside the Basic Multilingual Plane counts as two.
        if (TextUtils.isEmpty(displayName)) {
            return false;
        }
        int length = displayName.length();
        return (length >= 1 && length <= 50);
    }

    public static boolean isEmailValid(String email) {
        // Uses the Android framework's built-in email address pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPhoneValid(String phone) {
        // The number must start with "+" followed by one or more digits, dots or hyphens. For
        // example "+81-90.1234" passes, while "0901234" fails.
        return !TextUtils.isEmpty(phone) && Pattern.matches("^[\\+][0-9.-]+", phone);
    }

    public static boolean isNumeric(String token) {
        return !TextUtils.isEmpty(token) && Pattern.matches("^[0-9]+$", token);
    }

    public static boolean isPasswordValid(String password) {
        // The password must be 4 to 50 characters, each a printable ASCII character from space
        // through tilde. Any non-ASCII character makes it fail.
        return !TextUtils.isEmpty(password) && Pattern.matches("^[\\u0020-\\u007E]{4,50}$", password);
    }

    public static boolean isPhoneLike(String phone) {
        // Like isPhoneValid but the leading "+" is optional, so "090-1234" passes here but not in
        // isPhoneValid.
        return !TextUtils.isEmpty(phone) && Pattern.matches("[\\+]?[0-9.-]+", phone);
    }

    /**
     * A null or empty key is never valid. If the reserved set is null or empty, every non-empty
     * key passes.
     */
    static boolean isNotReservedKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return (null == reservedKeys || reservedKeys.size() <= 0) || (!reservedKeys.contains(key));
    }

    private static boolean isValidIdentifier(String userIdentifier) {
        // Accepts any of the three identifier forms that loginWith supports.
        return isValidUsername(userIdentifier) || isPhoneValid(userIdentifier) || isEmailValid(userIdentifier);
    }

    public static boolean isValidUsername(String userName) {
        // The whole string must be 3 to 64 characters from the listed class.
        return !TextUtils.isEmpty(userName) && Pattern.matches("[a-zA-Z0-9-_\\.]{3,64}$", userName);
    }

    /**
     * Logs in with a user name, phone number or email address and a password.
     *
     * @param identity the user name, phone number or email address
     * @param password the password
     */
    public static OgscCloudUser login(String identity, String password) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        // The new user is returned only after loginWith has filled in its tokens, registered it
        // with OgscCloud and loaded its profile.
        OgscCloudUser user = new OgscCloudUser();
        loginWith(user, identity, password);
        return user;
    }

    public static void clearSession() {
        // Delegates to OgscCloud.logout after the initialization check.
        OgscCloud.checkInitialized();
        OgscCloud.logout();
    }

    private static void loginWith(OgscCloudUser user, String userIdentifier, String password) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        // An existing session is cleared before the arguments are validated, so even a rejected
        // identifier or password leaves nobody logged in.
        OgscCloud.checkInitialized();
        if (null != OgscCloud.getUser()) {
            clearSession();
        }
        if (!isValidIdentifier(userIdentifier)) {
            throw new IllegalArgumentException("User identifier is invalid.");
        }
        if (!isPasswordValid(password)) {
            throw new IllegalArgumentException("Invalid password format.");
        }
        JSONObject responseBody;
        // Only phone identifiers lose their hyphens and dots, so "+81-90.1234" is sent as "+8190
        // 1234" without the separators, that is "+81901234". Emails never match isPhoneValid
        // because they lack the leading "+", so their dots are kept.
        if (isPhoneValid(userIdentifier)) {
            userIdentifier = userIdentifier.replaceAll("[-.]", "");
        }
        responseBody = OgscCloudHttpClient.loginWithPassword(userIdentifier, password);

        try {
            // access_token, id and expires_in are required, and getString or getLong throw when
            // they are missing. refresh_token is optional: optString returns "" and that empty
            // value is not stored.
            String accessToken = responseBody.getString("access_token");
            String refreshToken = responseBody.optString("refresh_token");
            String userId = responseBody.getString("id");

            long expiresIn = responseBody.getLong("expires_in");
            // expires_in is in seconds. For example, 3600 at current time T gives an expiry of T +
            // 3,600,000 ms.
            long expiresAt = expiryFromSeconds(expiresIn, System.currentTimeMillis());

            user.userId = userId;
            user.setAccessToken(accessToken);
            user.setExpiresAt(expiresAt);

            if (!TextUtils.isEmpty(refreshToken)) {
                user.setRefreshToken(refreshToken);
            }
            // The user must be registered before refreshUserInfo runs. That method reaches
            // refreshTokenIfNeeded, which needs a logged-in user matching this one, and it saves
            // credentials only for the current user.
            OgscCloud.setUser(user);
            user.refreshUserInfo();
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * Each failure case reports its own tracking number and throws
     * OgscCloudUserCredentialsNotFoundException. Incomplete stored credentials are cleared, and so
     * are credentials saved for a different server URL or app id. When nothing is stored, nothing
     * is cleared.
     */
    public static OgscCloudUser restoreSession() throws OgscCloudUserCredentialsNotFoundException {
        OgscCloud.checkInitialized();
        CloudSession credentials = OgscCloud.loadCredentials();
        if (credentials == null) {
            TrackingUtility.sendSignOutCredentialsError(1);
            throw new OgscCloudUserCredentialsNotFoundException("User credentials has not stored.");
        } else if (!credentials.isComplete()) {
            TrackingUtility.sendSignOutCredentialsError(2);
            OgscCloud.clearCredentials();
            throw new OgscCloudUserCredentialsNotFoundException("Stored UserCredentials is broken.");
        } else if (!OgscCloud.getServerUrl().equals(credentials.getBaseUrl()) || !OgscCloud.getAppId().equals(credentials.getAppId())) {
            TrackingUtility.sendSignOutCredentialsError(3);
            OgscCloud.clearCredentials();
            throw new OgscCloudUserCredentialsNotFoundException("User credentials has not stored.");
        } else {
            // No request is made and the tokens are not checked here. The first later request
            // refreshes the access token if it is due.
            OgscCloudUser user = new OgscCloudUser(credentials);
            OgscCloud.setUser(user);
            return user;
        }
    }

    public static void sendUserList(ArrayList userListParam) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        // Follows the same pattern as fetchUuidList: nulls are sent when no user is registered,
        // and the response is not examined here.
        String access_token = null;
        String userId = null;
        if (OgscCloud.getUser() != null) {
            OgscCloud.getUser().refreshTokenIfNeeded();
            access_token = OgscCloud.getUser().getAccessToken();
            userId = OgscCloud.getUser().userId;
        }
        OgscCloudHttpClient.updateBodyStatus(access_token, Utility.getOrCreateInstallId(), userId, userListParam);
    }

    public static void deleteAccount() throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        // requireLogin throws IllegalStateException before any request when nobody is logged in.
        // The token is refreshed before it is read.
        requireLogin();
        String access_token = null;
        if (OgscCloud.getUser() != null) {
            OgscCloud.getUser().refreshTokenIfNeeded();
            access_token = OgscCloud.getUser().getAccessToken();
        }
        OgscCloudHttpClient.resendEmailVerification(access_token);
    }

    public static void deleteUserData() throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        // Same order as deleteAccount: login check, token refresh, then the request with the
        // current access token.
        requireLogin();
        String access_token = null;
        if (OgscCloud.getUser() != null) {
            OgscCloud.getUser().refreshTokenIfNeeded();
            access_token = OgscCloud.getUser().getAccessToken();
        }
        OgscCloudHttpClient.resendPhoneVerification(access_token);
    }

    /**
     * No login is needed here. Beyond being non-empty, the destination is not validated. EMAIL
     * uses the email reset request, while SMS and SMS_PIN both use the phone reset request and
     * differ only in the detail they pass.
     */
    public static void sendNotification(String destination, NotificationMethod notificationMethod) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        OgscCloud.checkInitialized();
        if (TextUtils.isEmpty(destination)) {
            throw new IllegalArgumentException("Identifier is null or empty.");
        }
        if (notificationMethod == null) {
            throw new IllegalArgumentException("notificationMethod is null.");
        }
        if (notificationMethod == NotificationMethod.EMAIL) {
            OgscCloudHttpClient.requestEmailPasswordReset(destination);
        } else {
            OgscCloudHttpClient.requestPhonePasswordReset(destination, NotificationMethod.getDetail(notificationMethod));
        }
    }

    /**
     * Checks before adding. For a positive right, the sum overflows when left > MAX - right;
     * otherwise it underflows when left < MIN - right. For example, left = Long.MAX_VALUE - 5 with
     * right = 10 throws.
     */
    private final static long safeAdd(long left, long right) {
        if (right > 0 ? left > Long.MAX_VALUE - right
                : left < Long.MIN_VALUE - right) {
            throw new ArithmeticException("Addition of " + left + " and "
                    + right + " result in long overflow");
        }
        return left + right;
    }

    /**
     * A negative expires_in gives an expiry in the past, so the next refreshTokenIfNeeded call
     * refreshes at once.
     */
    private final static long expiryFromSeconds(long expiresInSeconds, long currentTimeMillis) {
        try {
            return safeAdd(currentTimeMillis, safeMultiply(expiresInSeconds, 1000));
        } catch (ArithmeticException ae) {
            // If unable to compute the correct expiry, then simply use the
            // maximal possible value
            return Long.MAX_VALUE;
        }
    }

    /**
     * When right is positive, both bounds are checked by division. When right is below -1,
     * dividing by a negative flips the bounds. When right is -1, only Long.MIN_VALUE overflows,
     * and 0 never does. With the 1000 used here, seconds above Long.MAX_VALUE / 1000 overflow.
     */
    private final static long safeMultiply(long left, long right) {
        if (right > 0 ? left > Long.MAX_VALUE / right
                || left < Long.MIN_VALUE / right
                : right < -1 ? left > Long.MIN_VALUE / right
                || left < Long.MAX_VALUE / right
                : right == -1 && left == Long.MIN_VALUE) {
            throw new ArithmeticException("Multiplication of " + left + " and "
                    + right + " result in long overflow");
        }
        return left * right;
    }

    /**
     * The container's string form is stored, and getLocale parses it back by splitting on hyphens
     * or underscores.
     */
    public void setLocale(OgscCloudLocaleContainer localeContainer) {
        if (localeContainer != null) {
            setStringRaw("locale", localeContainer.toString());
        } else {
            throw new IllegalArgumentException("Value cannot be null.");
        }
    }

    /**
     * Changes only the local json and sends nothing to the server.
     */
    public void setPendingEmail(String pendingEmail) {
        try {
            json.put("_emailAddressPending", pendingEmail);
        } catch (JSONException error) {
            throw new OgscCloudIllegalBaseObjectFormatException(error.getMessage());
        }
    }

    public OgscCloudBucket openBucket(String bucketName) {
        // Each call creates a new bucket object bound to this user.
        return new OgscCloudBucket(this, bucketName);
    }

    /**
     * The steps run in this order: refresh the token and validate the arguments, then reload the
     * server profile. Next the request is built and stale measurement fields are dropped. The
     * request is sent through the "updateProfile" server code, and only after checkResponse passes
     * are the sent values merged into the local json.
     */
    public void updateProfile(OgscCloudIdentityData identityData, OgscCloudUserFields userFields) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        refreshTokenIfNeeded();
        // Throws only when identityData is null and userFields is null or empty, so either one
        // alone is enough. The token refresh above runs even for calls that are rejected here.
        if (identityData == null && (userFields == null || userFields.hasNoFields())) {
            throw new IllegalArgumentException("Both of identityData and userFields must not be null.");
        }
        // Reloading the profile first means the update-time comparisons below use the server's
        // latest timestamps.
        refreshUserInfo();
        JSONObject requestObject;
        try {
            requestObject = new JSONObject();
            if (identityData != null) {
                // putOpt skips null values, so only the identity parts that were supplied are
                // sent.
                requestObject.putOpt("loginName", identityData.getUserName());
                requestObject.putOpt("emailAddress", identityData.getEmail());
                requestObject.putOpt("phoneNumber", identityData.getPhone());
            }
            if (userFields != null && !userFields.hasNoFields()) {
                // For each of the five measurements, if both the request and the reloaded profile
                // carry an update time and the request's is not newer, the measurement and its
                // timestamp are removed from the caller's userFields. For height, stride and
                // weight the saved unit is removed too. For example, request 100 against stored
                // 100 is removed, while 101 is kept. If the profile has no timestamp, the value is
                // always sent.
                if (userFields.has("key_user_s_gender_update_time") && (this.has("key_user_s_gender_update_time"))) {
                    long updateTimeInRequestObj = userFields.getLong("key_user_s_gender_update_time");
                    long updateTimeInUserObj = this.getLong("key_user_s_gender_update_time");
                    if (updateTimeInRequestObj <= updateTimeInUserObj) {
                        userFields.remove("key_user_s_gender");
                        userFields.remove("key_user_s_gender_update_time");
                    }
                }
                if (userFields.has("key_user_s_birthday_update_time") && (this.has("key_user_s_birthday_update_time"))) {
                    long updateTimeInRequestObj = userFields.getLong("key_user_s_birthday_update_time");
                    long updateTimeInUserObj = this.getLong("key_user_s_birthday_update_time");
                    if (updateTimeInRequestObj <= updateTimeInUserObj) {
                        userFields.remove("key_user_s_birthday");
                        userFields.remove("key_user_s_birthday_update_time");
                    }
                }
                if (userFields.has("key_user_s_height_update_time") && (this.has("key_user_s_height_update_time"))) {
                    long updateTimeInRequestObj = userFields.getLong("key_user_s_height_update_time");
                    long updateTimeInUserObj = this.getLong("key_user_s_height_update_time");
                    if (updateTimeInRequestObj <= updateTimeInUserObj) {
                        userFields.remove("key_user_s_height");
                        userFields.remove("key_user_s_height_saved_unit");
                        userFields.remove("key_user_s_height_update_time");
                    }
                }
                if (userFields.has("key_user_s_stride_update_time") && (this.has("key_user_s_stride_update_time"))) {
                    long updateTimeInRequestObj = userFields.getLong("key_user_s_stride_update_time");
                    long updateTimeInUserObj = this.getLong("key_user_s_stride_update_time");
                    if (updateTimeInRequestObj <= updateTimeInUserObj) {
                        userFields.remove("key_user_s_stride");
                        userFields.remove("key_user_s_stride_saved_unit");
                        userFields.remove("key_user_s_stride_update_time");
                    }
                }
                if (userFields.has("key_user_s_weight_update_time") && (this.has("key_user_s_weight_update_time"))) {
                    long updateTimeInRequestObj = userFields.getLong("key_user_s_weight_update_time");
                    long updateTimeInUserObj = this.getLong("key_user_s_weight_update_time");
                    if (updateTimeInRequestObj <= updateTimeInUserObj) {
                        userFields.remove("key_user_s_weight");
                        userFields.remove("key_user_s_weight_saved_unit");
                        userFields.remove("key_user_s_weight_update_time");
                    }
                }
                // Every field left after the removals is copied into the request as is.
                Iterator<String> keys = userFields.toJsonCopy().keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    requestObject.put(key, userFields.getValue(key));
                }
            }
        } catch (JSONException exception) {
            throw new OgscCloudIllegalBaseObjectFormatException("Unexpected request.", exception);
        }
        // Checked again because refreshUserInfo made a network round trip in between.
        refreshTokenIfNeeded();
        try {
            requestObject.put("clientApp", "OMRONconnectApp");
        } catch (JSONException e) {
        }
        OgscCloudServerCodeExecResult execResponse = OgscCloudHttpClient.executeServerCode(
                getAccessToken(), "updateProfile", requestObject);
        // checkResponse throws on any server error, so on failure the local json is left
        // unchanged. Its returned object is not used.
        checkResponse(execResponse);
        try {
            // Reads userFields after the removals, so stale measurements dropped from the request
            // are not written locally either.
            if (identityData != null) {
                json.putOpt("loginName", identityData.getUserName());
                json.putOpt("emailAddress", identityData.getEmail());
                json.putOpt("phoneNumber", identityData.getPhone());
            }
            if (userFields != null) {
                Iterator<String> keys = userFields.json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    json.put(key, userFields.json.get(key));
                }
            }
        } catch (JSONException exception) {
            throw new OgscCloudIllegalBaseObjectFormatException("Unexpected response.", exception);
        }
    }

    public void updateUserFields(OgscCloudUserFields userFields) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        // The token is refreshed before the argument checks, so even calls rejected for null or
        // empty fields can make a refresh request.
        refreshTokenIfNeeded();
        if (userFields == null) {
            throw new IllegalArgumentException("userFields must not be null.");
        } else if (userFields.hasNoFields()) {
            throw new IllegalArgumentException("userFields is empty.");
        }
        updateProfile(null, userFields);
    }

    void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Clears both tokens but leaves expiresAt unchanged.
     */
    void clearTokens() {
        this.accessToken = null;
        this.refreshToken = null;
    }

    void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    long getExpiresAt() {
        return expiresAt;
    }

    /**
     * Only emptiness is checked. The local flag is set only after the server call returns without
     * throwing.
     */
    public void verifyPhoneNumber(String verificationCode) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        if (TextUtils.isEmpty(verificationCode)) {
            throw new IllegalArgumentException("Username or email or phone cannot be empty");
        }
        refreshTokenIfNeeded();
        OgscCloudHttpClient.verifyPhoneNumber(getAccessToken(), verificationCode);
        try {
            json.put("phoneNumberVerified", true);
        } catch (JSONException error) {
            throw new OgscCloudIllegalBaseObjectFormatException(error.getMessage());
        }
    }

    public String getCountry() {
        return getStringOrDefault("country", null);
    }

    public String getDisplayName() {
        return getStringOrDefault("displayName", null);
    }

    public String getEmail() {
        return getStringOrDefault("emailAddress", null);
    }

    public String getTelNumber() {
        return getStringOrDefault("phoneNumber", null);
    }

    public boolean isMailVerified() {
        // Reads the same key as isEmailVerified, with a default of false.
        return getBoolean("emailAddressVerified", false);
    }

    public boolean isTelVerified() {
        // Reads the same key as isPhoneVerified, with a default of false.
        return getBoolean("phoneNumberVerified", false);
    }

    public String getUserId() {
        // Falls back to the "userID" profile value and caches it once it is non-null.
        if (userId == null) {
            userId = getStringOrDefault("userID", null);
        }

        return userId;
    }

    public OgscCloudLocaleContainer getLocale() {
        String locale = getStringOrDefault("locale", null);
        if (locale != null) {
            // Splits on hyphens or underscores. "ja-JP" becomes language ja with country JP,
            // "en_US_POSIX" uses three parts, "fr" gives a language only, and any parts after the
            // third are ignored.
            String[] temp = locale.split("-|_");
            Locale locale_instance;
            if (temp.length > 2) {
                locale_instance = new Locale(temp[0], temp[1], temp[2]);
            } else if (temp.length > 1) {
                locale_instance = new Locale(temp[0], temp[1]);
            } else {
                locale_instance = new Locale(locale);
            }
            return new OgscCloudLocaleContainer(locale_instance);
        }
        return null;
    }

    public String getPendingEmail() {
        return getStringOrDefault("_emailAddressPending", null);
    }

    public String getPendingPhone() {
        return getStringOrDefault("_phoneNumberPending", null);
    }

    public String getPhoneNumber() {
        return getStringOrDefault("phoneNumber", null);
    }

    String getRefreshToken() {
        return refreshToken;
    }

    CloudSession toCredentials() {
        // Produces the snapshot that OgscCloud.saveCredentials stores and that the session
        // constructor reads back.
        return CloudSession.fromUser(this);
    }

    public String getLoginName() {
        return getStringOrDefault("loginName", null);
    }

    public boolean isEmailVerified() {
        return getBoolean("emailAddressVerified", Boolean.FALSE);
    }

    public boolean isPhoneVerified() {
        return getBoolean("phoneNumberVerified", Boolean.FALSE);
    }

    @Override
    boolean isValidKey(String key) {
        // Base-class key validation uses this, so the reserved profile keys are reported as
        // invalid.
        return isNotReservedKey(key);
    }

    public void refreshUserInfo() throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        // Captured before the profile json is replaced, then compared with the current user before
        // credentials are saved.
        final String currentUserId = getUserId();

        if (TextUtils.isEmpty(getUserId())) {
            throw new IllegalStateException("User does not exist in the cloud.");
        }
        refreshTokenIfNeeded();
        JSONObject response;
        response = OgscCloudHttpClient.getCurrentUser(getAccessToken());

        // The whole local json is replaced by the server response, which discards any local
        // changes that were not sent.
        json = response;
        // Credentials are saved only when this instance is the registered current user.
        if (OgscCloud.hasUser() && currentUserId.equals(OgscCloud.getUser().getUserId())) {
            OgscCloud.saveCredentials(toCredentials());
        }
    }

    void refreshTokenIfNeeded() throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        // Refreshing starts at expiresAt minus the margin. For example, an expiry of 10:00 with
        // the default five-minute margin refreshes from 9:55 on. Only the registered current user
        // may refresh, and without a refresh token it throws IllegalStateException.
        OgscCloud.checkInitialized();
        requireLogin();
        long currentTimeMs = System.currentTimeMillis();
        long expiryTimeMs = expiresAt - refreshMarginMs;
        if (currentTimeMs >= expiryTimeMs) {
            if (OgscCloud.getUser().getUserId().equals(getUserId())) {
                String refreshToken = this.refreshToken;
                if (refreshToken == null) {
                    throw new IllegalStateException("User doesn't have the refresh token.");
                }
                try {
                    JSONObject responseBody = OgscCloudHttpClient.refreshToken(refreshToken);

                    String accessToken = responseBody.getString("access_token");
                    // Unlike login, where refresh_token is optional, a refresh response must
                    // include a new refresh_token or a format exception is thrown.
                    String refreshTokenNew = responseBody.getString("refresh_token");

                    long expiresIn = responseBody.getLong("expires_in");
                    long expiresAt = expiryFromSeconds(expiresIn, System.currentTimeMillis());
                    // All three values are updated before the credentials are saved, so the stored
                    // session matches the new token.
                    setExpiresAt(expiresAt);
                    setRefreshToken(refreshTokenNew);
                    setAccessToken(accessToken);
                    OgscCloud.saveCredentials(toCredentials());
                    TrackingUtility.saveLatestAccessToken(IxdadexConnectApplication.getContext());
                } catch (JSONException e) {
                    throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
                }
            } else {
                throw new IllegalStateException("This instance isn't current user.");
            }
        }
    }

    /**
     * The request is a copy of the whole local profile json plus a client app tag and the
     * password. It is sent with the current access token, which is null for a user fresh from
     * Builder. After checkResponse passes, the user logs in through loginWith.
     */
    public void signUp(String password) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        OgscCloud.checkInitialized();
        if (!isPasswordValid(password)) {
            throw new IllegalArgumentException("Invalid password format");
        }

        JSONObject requestObject = null;
        try {
            requestObject = new JSONObject(json.toString());
            requestObject.put("clientApp", "OMRONconnectApp");
            requestObject.put("password", password);
        } catch (JSONException exception) {
        }
        OgscCloudServerCodeExecResult execResponse = OgscCloudHttpClient.executeServerCode(
                getAccessToken(), "signup", requestObject);
        checkResponse(execResponse);
        // resolveUsername uses loginName, or a verified phone or email, so the login step needs
        // one of these to be set.
        OgscCloudUser.loginWith(this, resolveUsername(), password);
    }

    public void setCountry(String country) {
        // Only an exact two-letter uppercase code is accepted.
        if (!isCountryCode(country)) {
            throw new IllegalArgumentException("Invalid country format:" + country);
        }
        setStringRaw("country", country);
    }

    public void setDisplayName(String displayName) {
        // A null, empty or over-50-character name throws IllegalArgumentException before anything
        // is stored.
        if (!isDisplayNameValid(displayName)) {
            throw new IllegalArgumentException("Invalid displayName format.");
        }
        setStringRaw("displayName", displayName);
    }

    /**
     * Collects identity values, each validated when it is set, and puts them on a new user that is
     * ready for signUp.
     */
    public static final class Builder {
        private String phone = null;
        private String email = null;
        private String userName = null;
        private String country = null;

        Builder() {
            super();
        }

        /**
         * Builds a valid user based on the properties specified to the builder.
         */
        public OgscCloudUser build() {
            // At least one identity value is needed, otherwise IllegalStateException is thrown.
            if (userName == null && email == null && phone == null) {
                throw new IllegalStateException("At least one of userName, phone, or email must be specified.");
            }
            OgscCloudUser instance = new OgscCloudUser();
            if (userName != null) {
                instance.setStringRaw("loginName", userName);
            }
            if (email != null) {
                instance.setStringRaw("emailAddress", email);
            }
            if (phone != null) {
                // Hyphens and dots are stripped here, the same way loginWith strips them from
                // phone identifiers.
                instance.setStringRaw("phoneNumber", phone.replaceAll("[-.]", ""));
            }
            if (country != null) {
                instance.setStringRaw("country", country);
            }
            return instance;
        }

        public Builder withEmail(String email) {
            if (!isEmailValid(email)) {
                throw new IllegalArgumentException("Invalid Email format.");
            }
            this.email = email;
            return this;
        }

        public Builder withPhone(String phone) {
            if (!isPhoneValid(phone)) {
                throw new IllegalArgumentException("Invalid Phone format.");
            }
            this.phone = phone;
            // Setting a phone resets country to null.
            this.country = null;
            return this;
        }

        public Builder withUserName(String userName) {
            if (!isValidUsername(userName)) {
                throw new IllegalArgumentException("Invalid username format.");
            }
            this.userName = userName;
            return this;
        }
    }

    /**
     * The channel and detail pair for each notification method. Only detail is read here: null for
     * EMAIL, and "URL" or "PIN" for the two SMS variants.
     */
    public enum NotificationMethod {
        EMAIL("EMAIL", null), SMS("SMS", "URL"), SMS_PIN("SMS", "PIN");

        private final String channel;
        private final String detail;

        NotificationMethod(String channel, String detail) {
            this.channel = channel;
            this.detail = detail;
        }

        static String getDetail(NotificationMethod notificationMethod) {
            return notificationMethod.detail;
        }
    }

    static {
        // These are the identity, verification, pending-change, country and locale keys. Within
        // this class they are written through setStringRaw, setBooleanRaw or the json object
        // directly.
        OgscCloudUser.reservedKeys.add("userID");
        OgscCloudUser.reservedKeys.add("internalUserID");
        OgscCloudUser.reservedKeys.add("loginName");
        OgscCloudUser.reservedKeys.add("displayName");
        OgscCloudUser.reservedKeys.add("emailAddress");
        OgscCloudUser.reservedKeys.add("emailAddressVerified");
        OgscCloudUser.reservedKeys.add("phoneNumber");
        OgscCloudUser.reservedKeys.add("phoneNumberVerified");
        OgscCloudUser.reservedKeys.add("_emailAddressPending");
        OgscCloudUser.reservedKeys.add("_phoneNumberPending");
        OgscCloudUser.reservedKeys.add("country");
        OgscCloudUser.reservedKeys.add("locale");
    }
}
