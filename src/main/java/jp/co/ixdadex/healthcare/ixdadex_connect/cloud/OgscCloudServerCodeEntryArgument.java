package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

import org.json.JSONObject;

/**
 * OgscCloudServerCodeEntryArgument Class.
 */
public class OgscCloudServerCodeEntryArgument {
    private JSONObject json;

    /**
     * The caller's JSONObject is kept as given without a copy, so later changes to it are sent
     * too.
     */
    private OgscCloudServerCodeEntryArgument(final JSONObject json) {
        this.json = json;
    }

    /**
     * Create instance of argument with input json.
     * @param argments the json of the argument.
     * @return OgscCloudServerCodeEntryArgument instance.
     * @throws IllegalArgumentException if argments is null.
     */
    public static OgscCloudServerCodeEntryArgument of(JSONObject argments) {
        // Null is rejected here; execute() substitutes an empty object for a null argument itself.
        if (argments == null) {
            throw new IllegalArgumentException("argument is null");
        }
        return new OgscCloudServerCodeEntryArgument(argments);
    }

    JSONObject getJson() {
        return json;
    }
}
