/*
 * Base class that keeps a cloud object's properties in one JSONObject and exposes typed getters
 * and setters over it. The public setters and remove first pass the key to checkKey, which asks
 * the subclass's isValidKey and throws IllegalArgumentException when it rejects the key. The
 * package-private setBooleanRaw and setStringRaw skip that check, so code in this package can
 * write keys a subclass reserves. Every JSONException from org.json is rethrown as the unchecked
 * OgscCloudIllegalBaseObjectFormatException. Getters without a default throw it for a missing or
 * unconvertible key, while getBoolean, getDouble and the OrDefault getters return the supplied
 * default.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.OgscCloudIllegalBaseObjectFormatException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Should not be created by developer directly.<br>
 */
public abstract class OgscCloudBaseObject {

    /**
     * Protected so subclasses can set it; OgscCloudObject's constructor assigns its own fresh
     * JSONObject.
     */
    protected JSONObject json;

    OgscCloudBaseObject() {
        json = new JSONObject();
    }

    /**
     * <p>内部のjson値にDouble型データを挿入する</p>
     *
     * @param key
     * @param value
     */
    private void putDouble(final String key, final double value) {
        // org.json throws JSONException for a NaN or infinite double or a null key, and that
        // exception surfaces here as OgscCloudIllegalBaseObjectFormatException.
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }

    }

    /**
     * <p>内部のjson値にInt型データを挿入する</p>
     *
     * @param key
     * @param value
     */
    private void putInt(final String key, final int value) {
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * <p>内部のjson値にLong型データを挿入する</p>
     *
     * @param key
     * @param value
     */
    private void putLong(final String key, final long value) {
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * <p>内部のjson値にBolean型データを挿入する</p>
     *
     * @param key
     * @param value
     */
    private void putBoolean(final String key, final Boolean value) {
        // A Boolean argument selects org.json's put(String, Object), and passing null there
        // removes the key instead of storing a value.
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * <p>内部のjson値にString型データを挿入する</p>
     *
     * @param key
     * @param value
     * @throws IllegalArgumentException if value is null.<br>
     */
    private void putString(final String key, final String value) {
        // Null is rejected here rather than passed on, because org.json would silently remove the
        // key.
        if (value == null) {
            throw new IllegalArgumentException("Value canot be null.");
        }

        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * <p>内部のjson値に任意のJson形式のデータを挿入する</p>
     *
     * @param key
     * @param value
     * @throws IllegalArgumentException if value is null.<br>
     */
    private void putJsonObject(final String key, final JSONObject value) {
        if (value == null) {
            throw new IllegalArgumentException("Value canot be null.");
        }

        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * <p>内部jsonのvalueにBoolean形式の値を入れる</p>
     *
     * @param key
     * @param addValue
     */
    void setBooleanRaw(String key, Boolean addValue) {
        // Skips checkKey, so reserved keys can be written from within the package.
        putBoolean(key, addValue);
    }

    /**
     * <p>内部jsonのvalueにString形式の値を入れる</p>
     *
     * @param key
     * @param addValue
     */
    void setStringRaw(String key, String addValue) {
        putString(key, addValue);
    }

    /**
     * Check if the key is valid and not reserved. If it is invalid, IllegalArgumentException is thrown.
     * @param key key for the property.
     */
    void checkKey(final String key) {
        // The rule comes from the subclass; for OgscCloudObject, empty keys and "_kiireserved_uri"
        // are rejected.
        if (!isValidKey(key)) {
            throw new IllegalArgumentException("Key is invalid :" + key);
        }
    }

    /**
     * Check if the key is valid.
     *
     * @param key key to be checked.
     *
     * @return true if valid. false otherwise.
     */
    abstract boolean isValidKey(String key);

    /**
     * <p>Boolean形式の値を取得する</p>
     *
     * @param key
     * @param defaultValue
     * @return Boolean
     */
    public Boolean getBoolean(final String key, final Boolean defaultValue) {
        // optBoolean also accepts the strings "true" and "false" in any case, and returns the
        // default for a missing key or any other value.
        return json.optBoolean(key, defaultValue);
    }

    /**
     * <p>double形式の値を取得する</p>
     *
     * @param key
     * @param defaultValue
     * @return double
     */
    public double getDouble(final String key, final double defaultValue) {
        return json.optDouble(key, defaultValue);
    }

    /**
     * <p>int形式の値を取得する</p>
     */
    public int getInt(final String key) {
        try {
            // getInt accepts numbers and numeric strings and truncates fractions, e.g. 3.9 gives
            // 3; a missing key or non-numeric value throws.
            return json.getInt(key);
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }
    /**
     * <p>int形式の値を取得する</p>
     */
    public int getIntOrDefault(final String key, final int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    /**
     * <p>json形式の値を取得する</p>
     */
    public JSONObject getJsonObject(final String key) {
        try {
            // Throws when the key is missing or the value is not a JSONObject. The nested object
            // is returned by reference, so changing it changes this object's data.
            return json.getJSONObject(key);
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * <p>long形式の値を取得する</p>
     */
    public long getLong(final String key) {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * <p>long形式の値を取得する</p>
     */
    public long getLongOrDefault(final String key, final long defaultValue) {
        return json.optLong(key, defaultValue);
    }

    public Object getValue(final String key) {
        try {
            // Returns the stored value unconverted and throws for a missing key, so the result is
            // never null.
            return json.get(key);
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * <p>String形式の値を取得する</p>
     */
    public String getString(final String key) {
        try {
            // Non-string values are converted to their string form, e.g. the number 5 gives "5".
            return json.getString(key);
        } catch (JSONException e) {
            throw new OgscCloudIllegalBaseObjectFormatException(e.getMessage());
        }
    }

    /**
     * <p>String形式の値を取得する</p>
     */
    public String getStringOrDefault(final String key, final String defaultValue) {
        return json.optString(key, defaultValue);
    }

    /**
     * <p>指定したkeyが存在するか否かチェックする</p>
     */
    public boolean has(final String key) {
        // Bypasses checkKey, so reserved keys can still be queried.
        return json.has(key);
    }

    /**
     * <p>指定したKeyの要素を削除する</p>
     */
    public void remove(final String key) {
        // Because checkKey runs first, reserved keys cannot be removed through this method.
        checkKey(key);
        this.json.remove(key);
    }

    /**
     * <p>任意のKeyに対してdouble型でデータを挿入する</p>
     */
    public void setDouble(final String key, final double value) {
        checkKey(key);
        putDouble(key, value);
    }

    /**
     * <p>任意のKeyに対してint値でデータを挿入する</p>
     */
    public void setInt(final String key, final int value) {
        checkKey(key);
        putInt(key, value);
    }

    /**
     * <p>任意のKeyに対してlong値でデータを挿入する</p>
     */
    public void setLong(final String key, final long value) {
        checkKey(key);
        putLong(key, value);
    }

    /**
     * <p>任意のKeyに対してBoolean値にデータを挿入する</p>
     */
    public void setBoolean(final String key, final Boolean value) {
        checkKey(key);
        putBoolean(key, value);
    }

    /**
     * <p>任意のKeyに対してString値にデータを挿入する</p>
     */
    public void setString(final String key, final String value) {
        checkKey(key);
        putString(key, value);
    }

    /**
     * <p>任意のKeyに対してJSON値にデータを挿入する</p>
     */
    public void setJsonObject(final String key, final JSONObject value) {
        // The key is checked before the null value, and the JSONObject is stored by reference, so
        // later changes to it appear in this object.
        checkKey(key);
        putJsonObject(key, value);
    }
}
