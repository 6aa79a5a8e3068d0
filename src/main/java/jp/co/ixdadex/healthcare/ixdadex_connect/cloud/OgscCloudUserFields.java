package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of OGSC Cloud User.
 */
public class OgscCloudUserFields extends OgscCloudBaseObject {

    /**
     * Package private to check if a key is valid.
     * @param key the key to check.
     * @return {@code true} if the key is valid, {@code false} otherwise.
     */
    @Override
    boolean isValidKey(final String key) {
        // Validity is delegated to OgscCloudUser.isNotReservedKey, so changing that rule changes
        // which keys these fields accept.
        return OgscCloudUser.isNotReservedKey(key);
    }

    /**
     * Package private to check if the fields are empty.
     * @return {@code true} if the fields are empty, {@code false} otherwise.
     */
    boolean hasNoFields() {
        // Counts top-level keys only, so a key that holds an empty value still counts as a field.
        return (0 == json.length());
    }

    /**
     * Sets the locale of the user.
     */
    public void setLocale(final OgscCloudLocaleContainer localeContainer) {
        if (localeContainer == null) {
            throw new IllegalArgumentException("locale is null.");
        }

        // Stored under the key "locale" in the container's toString form.
        setStringRaw("locale", localeContainer.toString());
    }

    /**
     * Package private to get Fields object as a duplicated JSONObject for extending it.
     * @return duplicated JSONObject created from JSON object in this class.
     */
    JSONObject toJsonCopy() throws JSONException {
        // Round-trips through a string, so nested objects and arrays are new too, and editing the
        // copy leaves these fields untouched.
        return new JSONObject(json.toString());
    }
}
