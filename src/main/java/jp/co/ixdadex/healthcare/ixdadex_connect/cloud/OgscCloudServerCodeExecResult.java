package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

import org.json.JSONObject;

/**
 * Class holds an execution result of OgscCloudServerCode.
 */
public class OgscCloudServerCodeExecResult {
    private JSONObject body = null;

    /**
     * Package private constructor.
     * @param body JSON Object holding the result.
     */
    OgscCloudServerCodeExecResult(final JSONObject body) {
        this.body = body;
    }

    /**
     * Returns the JSON body of the result.
     * @return the result body.
     */
    public JSONObject getBody() {
        return this.body;
    }
}
