package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.net.Uri;

public class UriSchemeUtil {

    /**
     * Returns the still encoded value of the first query parameter with the given key,
     * "" if the key has no value, or null if the key is not found.
     */
    public static String getQueryParameter(Uri uri, String key) {

        if (key == null) {
            throw new NullPointerException("key");
        }

        String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }

        String encodedKey;
        // Keys are compared in encoded form, exactly and case-sensitively. Uri.encode writes a
        // space as %20, so a '+' in the query does not match it.
        encodedKey = Uri.encode(key, /* allow */ null);
        int queryLength = query.length();
        int index = 0;
        while (true) {
            int nextAmpersandIndex = query.indexOf('&', index);
            int end = nextAmpersandIndex != -1 ? nextAmpersandIndex : queryLength;

            int equalsIndex = query.indexOf('=', index);
            // An '=' after the next '&' belongs to a later pair, so a bare key such as a in a&b=1
            // ends at the '&'.
            if (equalsIndex > end || equalsIndex == -1) {
                equalsIndex = end;
            }

            int keyLength = equalsIndex - index;

            if (keyLength == encodedKey.length()
                    && query.regionMatches(index, encodedKey, 0, keyLength)) {
                if (equalsIndex == end) {
                    return "";
                } else {
                    // The value is returned still percent-encoded; only the first matching key
                    // counts.
                    return query.substring(equalsIndex + 1, end);
                }
            }

            if (nextAmpersandIndex == -1) {
                return null;
            }

            index = nextAmpersandIndex + 1;
        }

    }
}
