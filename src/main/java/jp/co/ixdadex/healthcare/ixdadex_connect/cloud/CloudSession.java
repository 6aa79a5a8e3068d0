/*
 * Holds one signed-in user's cloud session (app id, server URL, account profile, verification
 * flags, access and refresh tokens and their expiry) and converts it to and from a JSON string.
 * toJson stores user id, login name, mail, pending mail, phone, pending phone and both tokens as
 * Base64 AES/CBC ciphertext, and fromJson passes the same fields back through decrypt, so both
 * directions must read the same key and IV resources. fromUser builds a session from an
 * OgscCloudUser, taking the tokens of OgscCloud's current user instead when that user has the same
 * id and a later expiry. isComplete checks that app id, user id, base URL and access token are all
 * set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from fromJson or fromUser, because the constructor is private; fields are
 * never changed after the factory fills them.
 */
class CloudSession {


    private String appId;
    private String baseUrl;
    private String userId;
    private String username;
    private String mail;
    private boolean emailAddressVerified;
    private String pendingEmailAddress;
    private String phone;
    private boolean phoneNumberVerified;
    private String pendingPhoneNumber;
    private String country;
    private String displayName;
    private String accessToken;
    private String refreshToken;
    private long expiresAt;

    private CloudSession() {

    }

    static CloudSession fromJson(String jsonString) {

        // Null or "" input yields null rather than an empty session, so callers must handle a null
        // result.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(jsonString);
            CloudSession cloudSession = new CloudSession();
            // The null fallback makes any absent key null; toJson leaves out keys whose values are
            // empty, so those fields read back as null, not "".
            cloudSession.appId = object.optString("app_id", null);
            cloudSession.baseUrl = object.optString("base_url", null);
            // decrypt returns null for null or empty input and for any cipher failure, so a value
            // encrypted with a different key becomes null here instead of throwing.
            cloudSession.userId = decrypt(object.optString("user_id", null));
            cloudSession.username = decrypt(object.optString("username", null));
            cloudSession.mail = decrypt(object.optString("mail", null));
            cloudSession.emailAddressVerified =
                    object.optBoolean("emailAddressVerified", false);
            cloudSession.pendingEmailAddress = object.optString("pendingEmailAddress", null);
            cloudSession.pendingEmailAddress = decrypt(cloudSession.pendingEmailAddress);
            cloudSession.phone = decrypt(object.optString("phone", null));
            cloudSession.phoneNumberVerified =
                    object.optBoolean("phoneNumberVerified", false);
            cloudSession.pendingPhoneNumber = object.optString("pendingPhoneNumber", null);
            cloudSession.pendingPhoneNumber = decrypt(cloudSession.pendingPhoneNumber);
            // Country, display name, app id and base URL are read as plain text without decrypt,
            // matching toJson, which writes them unencrypted.
            cloudSession.country = object.optString("country", null);
            cloudSession.displayName = object.optString("display_name", null);
            cloudSession.accessToken = object.optString("access_token", null);
            cloudSession.accessToken = decrypt(cloudSession.accessToken);
            cloudSession.refreshToken = object.optString("refresh_token", null);
            cloudSession.refreshToken = decrypt(cloudSession.refreshToken);
            // optLong without a fallback gives 0 when expires_at is missing or not a number.
            cloudSession.expiresAt = object.optLong("expires_at");
            return cloudSession;
        } catch (JSONException e) {
            // Malformed JSON gives the same null result as empty input.
            return null;
        }
    }

    /**
     * user must not be null, because its getters are called directly.
     */
    static CloudSession fromUser(final OgscCloudUser user) {
        // Parse from OgscCloudUser.
        CloudSession cloudSession = new CloudSession();
        cloudSession.appId = OgscCloud.getAppId();
        cloudSession.baseUrl = OgscCloud.getServerUrl();
        cloudSession.userId = user.getUserId();
        cloudSession.username = user.getLoginName();
        cloudSession.mail = user.getEmail();
        cloudSession.emailAddressVerified = user.isEmailVerified();
        cloudSession.pendingEmailAddress = user.getPendingEmail();
        cloudSession.phone = user.getPhoneNumber();
        cloudSession.phoneNumberVerified = user.isPhoneVerified();
        cloudSession.pendingPhoneNumber = user.getPendingPhone();
        cloudSession.country = user.getCountry();
        cloudSession.displayName = user.getDisplayName();

        // Access Token, Refresh Token and Expire time are taken from the current user of
        // OgscCloud instead when it is the same user with a later expire time; the given
        // user is then updated with them.
        OgscCloudUser currentUser = OgscCloud.getUser();
        if (currentUser != null) {
            // The reference check skips the merge when the current user is the same object, and a
            // null current id never matches; ids are compared with equals.
            if (currentUser != user && currentUser.getUserId() != null &&
                    currentUser.getUserId().equals(user.getUserId())) {

                // Example: user expires at 1000 and current user at 2000, so the session gets the
                // current user's tokens and 2000. If the values are equal or the current one is
                // earlier, the user's own tokens are used below.
                if (currentUser.getExpiresAt() > user.getExpiresAt()) {

                    String accessToken = currentUser.getAccessToken();
                    String refreshToken = currentUser.getRefreshToken();
                    long expire = currentUser.getExpiresAt();

                    cloudSession.accessToken = accessToken;
                    cloudSession.refreshToken = refreshToken;
                    cloudSession.expiresAt = expire;

                    // This is a side effect on the argument: the passed user also ends up with the
                    // newer tokens, so it agrees with the returned session.
                    user.setAccessToken(accessToken);
                    user.setRefreshToken(refreshToken);
                    user.setExpiresAt(expire);

                    return cloudSession;
                }
            }
        }

        // This is reached when there is no current user, the ids differ or are null, or the
        // current user's expiry is not later.
        cloudSession.accessToken = user.getAccessToken();
        cloudSession.refreshToken = user.getRefreshToken();
        cloudSession.expiresAt = user.getExpiresAt();

        return cloudSession;
    }

    /**
     * <p>This method returns decrypted string value of encrypted one. </p>
     *
     * @param encrypted encrypted string.
     * @return decrypted string.
     */
    private static String decrypt(final String encrypted) {

        // The key and IV are read from string resources on every call, and their bytes in the
        // default charset become the AES key and IV. A key length AES rejects or an IV that is not
        // 16 bytes makes init throw, which ends in a null return.
        String encKey = IxdadexConnectApplication.getInstance().getResources().getString(R.string.encode_dvc_inf_key);
        String encIV = IxdadexConnectApplication.getInstance().getResources().getString(R.string.encode_dvc_inf_iv);

        if(encrypted == null || TextUtils.isEmpty(encrypted)) {
            return null;
        }

        SecretKeySpec key = new SecretKeySpec(
                encKey.getBytes(Charset.defaultCharset()), "AES");
        IvParameterSpec initialVector = new IvParameterSpec(
                encIV.getBytes(Charset.defaultCharset()));

        // Base64.decode runs before the try, so input that is not valid Base64 raises
        // IllegalArgumentException out of decrypt and fromJson instead of giving null.
        byte[] decode = Base64.decode(encrypted, Base64.DEFAULT);

        try{
            // Any failure, such as a padding error from the wrong key or truncated ciphertext, is
            // caught below and turned into null.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, initialVector);
            byte[] decodedBytes = cipher.doFinal(decode);
            // The default charset is used here and in encrypt, so both must run with the same
            // charset for a value to round-trip.
            return new String(decodedBytes, Charset.defaultCharset());

        } catch (Exception e){
            return null;
        }
    }

    /**
     * <p>This method returns encrypted string value of decrypted one. </p>
     *
     * @param decrypted plain string.
     * @return Base64 encrypted string.
     */
    private static String encrypt(final String decrypted) {

        String encKey = IxdadexConnectApplication.getInstance().getResources().getString(R.string.encode_dvc_inf_key);
        String encIV = IxdadexConnectApplication.getInstance().getResources().getString(R.string.encode_dvc_inf_iv);

        // toJson only calls this with non-empty values, so this null return is reached only by
        // other callers.
        if (decrypted == null || TextUtils.isEmpty(decrypted)) {
            return null;
        }

        SecretKeySpec key = new SecretKeySpec(
                encKey.getBytes(Charset.defaultCharset()), "AES");
        IvParameterSpec initialVector = new IvParameterSpec(
                encIV.getBytes(Charset.defaultCharset()));

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, initialVector);

            byte[] encodeBytes = cipher.doFinal(
                    decrypted.getBytes(Charset.defaultCharset()));
            // Flag 0 is Base64.DEFAULT, which wraps long output with line breaks; decrypt decodes
            // with the same flag, which accepts them.
            return Base64.encodeToString(encodeBytes, 0);

        } catch (Exception e) {
            // On failure the null result is passed to JSONObject.put, which on Android removes the
            // key, so the field is missing from the stored JSON.
            return null;
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCountry() {
        return country;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMail() {
        return mail;
    }

    public boolean isEmailAddressVerified() {
        return emailAddressVerified;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getPendingEmailAddress() {
        return pendingEmailAddress;
    }

    public String getPendingPhoneNumber() {
        return pendingPhoneNumber;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isPhoneNumberVerified() {
        return phoneNumberVerified;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    boolean isComplete() {
        // Refresh token and expiry are not checked, so a session with an expiry of 0 still counts
        // as complete.
        return (appId != null && userId != null && baseUrl != null && accessToken != null);
    }

    String toJson() {

        // Strings that are null or empty are left out, while the two verification flags and
        // expires_at are always written, which keeps the output readable by fromJson.
        JSONObject cloudSessionObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(appId)) {
                cloudSessionObject.put("app_id", appId);
            }

            if (!TextUtils.isEmpty(baseUrl)) {
                cloudSessionObject.put("base_url", baseUrl);
            }

            if (!TextUtils.isEmpty(userId)) {
                cloudSessionObject.put("user_id", encrypt(userId));
            }

            if (!TextUtils.isEmpty(username)) {
                cloudSessionObject.put("username", encrypt(username));
            }

            if (!TextUtils.isEmpty(mail)) {
                cloudSessionObject.put("mail", encrypt(mail));
            }

            cloudSessionObject.put("emailAddressVerified", emailAddressVerified);

            if (!TextUtils.isEmpty(pendingEmailAddress)) {
                cloudSessionObject.put("pendingEmailAddress", encrypt(pendingEmailAddress));
            }

            if (!TextUtils.isEmpty(phone)) {
                cloudSessionObject.put("phone", encrypt(phone));
            }

            cloudSessionObject.put("phoneNumberVerified", phoneNumberVerified);

            if (!TextUtils.isEmpty(pendingPhoneNumber)) {
                cloudSessionObject.put("pendingPhoneNumber", encrypt(pendingPhoneNumber));
            }

            if(!TextUtils.isEmpty(country)) {
                cloudSessionObject.put("country", country);
            }

            if(!TextUtils.isEmpty(displayName)) {
                cloudSessionObject.put("display_name", displayName);
            }

            if (!TextUtils.isEmpty(accessToken)) {
                cloudSessionObject.put("access_token", encrypt(accessToken));
            }

            if (!TextUtils.isEmpty(refreshToken)) {
                cloudSessionObject.put("refresh_token", encrypt(refreshToken));
            }

            cloudSessionObject.put("expires_at", expiresAt);

        } catch (JSONException e) {
            // Nothing we can do.
        }

        // Every put here uses a fixed non-null key, so the catch is not expected to run; if it
        // did, the fields already added would still be returned.
        return cloudSessionObject.toString();
    }
}
