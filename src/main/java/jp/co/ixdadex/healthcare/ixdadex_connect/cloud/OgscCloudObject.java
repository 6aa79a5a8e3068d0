package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudBadRequestException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudConflictException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudForbiddenException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudNotFoundException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUnauthorizedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUndefinedException;

import org.json.JSONObject;

/**
 * OgscCloudObject Class to upload or download the body of a cloud object.<br>
 */
public final class OgscCloudObject extends OgscCloudBaseObject {

    /**
     * An object's body is addressed by scope, entity type (the bucket name) and object id.
     */
    private String entityType;
    private String objectId;
    private OgscCloudScope scope;

    /**
     * Keys that isValidKey rejects, so public setters and remove() cannot touch them, while the
     * raw setters still can.
     */
    private static HashSet reservedKeys = new HashSet<String>();

    static {
        reservedKeys.add("_kiireserved_uri");
    }

    OgscCloudObject(final OgscCloudScope cloudScope, final String type, final String objectId) {
        // This replaces the empty object that the superclass constructor already made.
        this.json = new JSONObject();
        this.entityType = type;
        this.scope = cloudScope;
        this.objectId = objectId;
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz", "a." gives "", and no dot or an
     * empty name gives null.
     */
    private String getFileExtension(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf(".");
            if (index >= 0) {
                return fileName.substring(index + 1);
            }
        }
        return null;
    }

    static boolean isValidObjectId(String objectId) {
        // Allows 2 to 100 letters, digits, '-', '_' or '.'. Null input throws, so callers check
        // for null first.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9-_\\.]{2,100}$");
        return pattern.matcher(objectId).matches();
    }

    /**
     * download body of data to a file.
     *
     * @param destFile destination file.
     * @throws IOException if error occurs.
     * @throws OgscCloudBadRequestException error from server.
     * @throws OgscCloudConflictException error from server.
     * @throws OgscCloudForbiddenException error from server.
     * @throws OgscCloudNotFoundException error from server.
     * @throws OgscCloudUnauthorizedException error from server.
     * @throws OgscCloudUndefinedException error from server.
     */
    public void download(File destFile) throws IOException,
            OgscCloudBadRequestException, OgscCloudConflictException,
            OgscCloudForbiddenException, OgscCloudNotFoundException,
            OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        // The initialization and login checks run before argument checks, so those failures
        // surface first.
        OgscCloud.checkInitialized();
        OgscCloudUser.requireLogin();

        if (destFile == null) {
            throw new IllegalArgumentException("Destination file is null");
        }

        // Only a directory is rejected; the file does not need to exist yet.
        if (destFile.isDirectory()) {
            throw new IllegalArgumentException("File path is directory.");
        }

        String objectID = this.getObjectId();
        if (TextUtils.isEmpty(objectID)) {
            throw new IllegalStateException("Missing unique identifier");
        }

        if (TextUtils.isEmpty(this.getEntityType())) {
            throw new IllegalStateException("Missing entity type");
        }

        OgscCloudUser user = OgscCloud.getUser();
        OgscCloudHttpClient.downloadObjectBody(user.getAccessToken(), this.getScope(), this.getEntityType(),
                objectID, destFile);


    }

    /**
     * Get entity type.
     *
     * @return entity type of this object.
     */
    String getEntityType() {
        return this.entityType;
    }

    /**
     * Get object id.
     *
     * @return object id.
     */
    String getObjectId() {
        return this.objectId;
    }


    /**
     * Get scope.
     *
     * @return scope of this object.
     */
    OgscCloudScope getScope() {
        return this.scope;
    }

    /**
     * Upload of update body of this object.
     *
     * @param srcFile  source file.
     * @param mimeType mime type of file, can be null.
     * @throws IOException if error occurs.
     * @throws OgscCloudBadRequestException error from server.
     * @throws OgscCloudConflictException error from server.
     * @throws OgscCloudForbiddenException error from server.
     * @throws OgscCloudNotFoundException error from server.
     * @throws OgscCloudUnauthorizedException error from server.
     * @throws OgscCloudUndefinedException error from server.
     */
    public void upload(File srcFile, String mimeType) throws IOException,
            OgscCloudBadRequestException, OgscCloudConflictException,
            OgscCloudForbiddenException, OgscCloudNotFoundException,
            OgscCloudUnauthorizedException, OgscCloudUndefinedException {

        OgscCloud.checkInitialized();
        OgscCloudUser.requireLogin();

        if (srcFile == null) {
            throw new IllegalArgumentException(
                    "Upload or update file is null");
        }
        if (!srcFile.exists()) {
            throw new IllegalArgumentException("File does not exist.");
        }
        if (srcFile.isDirectory()) {
            throw new IllegalArgumentException("File path is directory.");
        }
        if (TextUtils.isEmpty(this.getEntityType())) {
            throw new IllegalStateException("Missing entity type");
        }

        String objectID = this.getObjectId();
        if (TextUtils.isEmpty(objectID)) {
            throw new IllegalStateException("Missing unique identifier");
        }

        // The MIME type is guessed from the file extension only when none is given. If no guess is
        // possible, it falls back to application/octet-stream.
        if (TextUtils.isEmpty(mimeType)) {
            // guess mime type if mime type is null or empty.
            String ext = this.getFileExtension(srcFile.getName());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            // if the mime type can not be guessed, set the default mime type.
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "application/octet-stream";
            }
        }

        OgscCloudUser user = OgscCloud.getUser();

        OgscCloudHttpClient.uploadObjectBody(user.getAccessToken(), this.getScope(),
                this.getEntityType(), objectID, mimeType, srcFile);


    }

    @Override
    boolean isValidKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Empty and reserved keys are invalid; any other non-empty key is accepted.
        if (reservedKeys != null && reservedKeys.size() > 0 && reservedKeys.contains(key)) {
            return false;
        }
        return true;
    }
}
