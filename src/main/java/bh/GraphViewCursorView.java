package bh;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Advertising id lookup used by MailUtil for the inquiry mail body; hands on to Google Play
 * services' AdvertisingIdClient.
 */
public final class GraphViewCursorView {
    private GraphViewCursorView() {
    }

    /**
     * @param context context
     * @return the advertising id, or null when Play services cannot give one
     */
    public static String getAdvertisingId(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            return null;
        }
    }
}
