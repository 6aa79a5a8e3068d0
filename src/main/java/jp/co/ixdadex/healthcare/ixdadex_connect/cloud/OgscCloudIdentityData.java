package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

import android.text.TextUtils;

/**
 * User identity login data.
 */
public class OgscCloudIdentityData {
    /**
     * Holds at least one of userName, email or phone. Instances are created only through Builder.
     */
    private final String userName;
    private final String email;
    private final String phone;

    /**
     * Builder for {@linkplain OgscCloudIdentityData}.
     */
    public static class Builder {
        private String userName;
        private String email;
        private String phone;

        /**
         * Start building IdentityData with username.
         *
         * @param username user's username.
         * @return {@linkplain Builder} instance.
         */
        public static Builder forUserName(String username) {
            return new Builder().setUserName(username);
        }

        /**
         * Start building IdentityData with phone.
         *
         * @param phone user's phone number.
         * @return {@linkplain Builder} instance.
         */
        public static Builder forPhone(String phone) {
            return new Builder().setPhone(phone);
        }

        /**
         * Build IdentityData instance with current entries.
         *
         * @return IdentityData instance.
         */
        public OgscCloudIdentityData build() {
            return new OgscCloudIdentityData(userName, email, phone);
        }

        /**
         * Set username.
         *
         * @param userName username.
         * @return Builder instance.
         * @throws IllegalArgumentException if userName is invalid.
         */
        public Builder setUserName(String userName) {
            // Invalid usernames are rejected at once, before build().
            if (!OgscCloudUser.isValidUsername(userName)) {
                throw new IllegalArgumentException("userName is invalid.");
            }
            this.userName = userName;
            return this;
        }

        /**
         * Set phone.
         *
         * @param phone phone.
         * @return Builder instance.
         * @throws IllegalArgumentException if phone is invalid.
         */
        public Builder setPhone(String phone) {
            // A phone is accepted if it is phone-like or purely numeric.
            if (OgscCloudUser.isPhoneLike(phone) || OgscCloudUser.isNumeric(phone)) {
                this.phone = phone;
                return this;
            }
            throw new IllegalArgumentException("phone is invalid.");
        }

    }

    private OgscCloudIdentityData(String userName, String email, String phone) {
        // The Builder has no email setter, so build() throws here unless userName or phone was
        // set.
        if (userName == null && email == null && phone == null) {
            throw new RuntimeException("Programming error: All fields are null.");
        }

        this.userName = userName;
        this.email = email;
        // Dashes and dots are stripped, e.g. "12-34.56" becomes "123456".
        this.phone = (phone != null) ? phone.replaceAll("[-.]", "") : null;
    }

    String getEmail() {

        // An empty value is treated as absent and returned as null.
        return TextUtils.isEmpty(email) ? null : email;
    }

    String getPhone() {

        return TextUtils.isEmpty(phone) ? null : phone;
    }

    String getUserName() {

        return TextUtils.isEmpty(userName) ? null : userName;
    }

}
