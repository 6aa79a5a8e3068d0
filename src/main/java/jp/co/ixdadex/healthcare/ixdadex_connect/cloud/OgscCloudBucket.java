package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * OgscCloudBucket Class.
 */
public class OgscCloudBucket {
    /**
     * A bucket is a named container of objects within one scope.
     */
    private OgscCloudScope scope;
    private String name;

    OgscCloudBucket(OgscCloudScope scope, String name) {
        if (!isValidName(name)) {
            throw new IllegalArgumentException("Invalid bucketName : " + name);
        }
        this.scope = scope;
        this.name = name;
    }

    /**
     * get bucket name
     */
    public String getName() {
        return this.name;
    }

    /**
     * verify name
     * length 2 ~ 64
     * can contains alpha numbers, dash '-' and underscore '_'
     *
     * @param name name
     * @return true/false
     */
    boolean isValidName(String name) {
        // Allows 2 to 64 letters, digits, '-' or '_'. The '-' after the 0-9 range is a literal.
        // For example, "ab" passes, while "a" and "a.b" fail.
        return !TextUtils.isEmpty(name) && Pattern.matches("^[a-zA-Z0-9-_]{2,64}$", name);
    }

    /**
     * create OgscCloudObject instance in this bucket.
     *
     * @param objectID desired object id.
     * @return OgscCloudObject instance
     */
    public OgscCloudObject createObject(String objectID) {
        // Null is checked first, because the pattern matcher would throw on null.
        if (objectID == null) {
            throw new IllegalArgumentException("Specified objectID is null");
        }

        if (!OgscCloudObject.isValidObjectId(objectID)) {
            throw new IllegalArgumentException("Specified objectID is invalid");
        }

        // The bucket name becomes the object's entity type.
        OgscCloudObject obj = new OgscCloudObject(this.scope, this.getName(),
                objectID);
        return obj;
    }

}
