package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

import java.io.IOException;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudBadRequestException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudConflictException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudForbiddenException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudNotFoundException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUnauthorizedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUndefinedException;

import org.json.JSONObject;

/**
 * Entry of cloud Server-Code
 */
public class OgscCloudServerCodeEntry {
    private final String name;

    OgscCloudServerCodeEntry(final String name) {
        this.name = name;
    }

    /**
     * Check if the input entry name is valid.
     * @param name you want to check.
     * @return true if valid, false otherwise.
     */
    static boolean isValidName(final String name) {
        // Pattern.matches must match the whole string, so the name starts with a letter followed
        // by letters, digits or '_'. "run_1" passes, while "_run" and "1run" fail. null throws.
        return Pattern.matches("[a-zA-Z][_a-zA-Z0-9]*$", name);
    }

    /**
     * Execute an entry on server.
     * @param entryArgument argument of entry.
     * @return execute result.
     * @throws IOException
     * @throws OgscCloudBadRequestException
     * @throws OgscCloudConflictException
     * @throws OgscCloudForbiddenException
     * @throws OgscCloudNotFoundException
     * @throws OgscCloudUnauthorizedException
     * @throws OgscCloudUndefinedException
     */
    public OgscCloudServerCodeExecResult execute(OgscCloudServerCodeEntryArgument entryArgument) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException {
        // Login is not required. Without a user the call is sent with a null access token.
        OgscCloud.checkInitialized();
        if (entryArgument == null) {
            // A null argument is sent as an empty JSON object.
            entryArgument = OgscCloudServerCodeEntryArgument.of(new JSONObject());
        }
        String accessToken = null;
        if (OgscCloud.getUser() != null) {
            // The token is refreshed before it is read, so the request carries the current one.
            OgscCloud.getUser().refreshTokenIfNeeded();
            accessToken = OgscCloud.getUser().getAccessToken();
        }


        OgscCloudServerCodeExecResult result =
                OgscCloudHttpClient.executeServerCode(accessToken,
                    name, entryArgument.getJson());
        return result;
    }
}
