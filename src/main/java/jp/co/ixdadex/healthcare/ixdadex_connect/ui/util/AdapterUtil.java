/*
 * Turns a view into a link to the equipment introduction web page. setEquipmentIntroListener
 * installs a click listener; on each click it briefly disables the clicked view and builds a URI
 * from DataUtil's base URI. The URI gets country, language and fixed campaign query parameters,
 * and an ACTION_VIEW intent for it is started through the given context. setupFooterView and
 * setupDataMissingView only forward to it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class AdapterUtil {
    private static final String logTag = DebugLog.describeClass(AdapterUtil.class);

    /**
     * クリック時に機器紹介ページを開くリスナーを設定する
     * @param context
     * @param view
     */
    public static void setEquipmentIntroListener(final Context context, final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logUser(logTag, "onClick() Start - device list footer clicked");
                // Runs before the URI is built and the activity is started, so the clicked view is
                // already disabled while the rest of the click is handled.
                Utility.disableViewTemporarily(v);

                // buildUpon gives a new builder seeded with the base URI, so the parameters
                // appended below do not change the URI that DataUtil returns.
                Uri.Builder urlBuilder = DataUtil.getCountryUri().buildUpon();

                urlBuilder.appendQueryParameter("country", Utility.getTrackCountryCode());
                urlBuilder.appendQueryParameter("language", Utility.getLang2());

                urlBuilder.appendQueryParameter("utm_source", "ogsc");
                urlBuilder.appendQueryParameter("utm_medium", "app");
                urlBuilder.appendQueryParameter("utm_campaign", "addproducts");

                Uri equipmentIntroUrl = urlBuilder.build();

                DebugLog.logVerboseLogcat(logTag, "equipmentIntroUrl:" + equipmentIntroUrl.toString());

                Intent intent = new Intent(Intent.ACTION_VIEW, equipmentIntroUrl);
                // The context passed to setEquipmentIntroListener is captured and used here at
                // click time, not at setup time. If no installed app handles ACTION_VIEW for the
                // URI, startActivity throws ActivityNotFoundException, which nothing here catches.
                context.startActivity(intent);

                DebugLog.logUser(logTag, "onClick() End - device list footer clicked" + " equipmentIntroUrl:" + equipmentIntroUrl.toString());
            }
        });
    }

    /** Callers' names for setEquipmentIntroListener (the device list footer and the rows without data). */
    public static void setupFooterView(Context context, View view) {
        setEquipmentIntroListener(context, view);
    }

    public static void setupDataMissingView(Context context, View view) {
        setEquipmentIntroListener(context, view);
    }
}
