/*
 * Helpers for the app's web views. They send a cloud-sync-finished event to the JavaScript
 * callback a web app registered, classify a link by how it relates to the current page, turn a
 * link into an Android Intent by its scheme, and check app schemes and URLs against allow lists.
 * notifyCloudSyncFinished goes from the web view's tag to the content's app info, then to its
 * registered callback id and the activity's JS handler, stopping with false at the first missing
 * piece. The URL check accepts regex matches first and same-host prefixes second.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppRunningSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JSInterfaceHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUtil {
    public static enum TYPE_LINK {
        ANCHOR_INSIDE,  //!< 内部リンクの単一ページアンカー（同じURLでアンカーだけ違う場合）
        UNDER_URL,      //!< 指定URLの配下のファイルなどへのリンク
        /**
         * Returned for a different scheme or host, for a path outside the current page's
         * directory, and for a null argument.
         */
        OTHER,
        SAME,           //!< 同じURL（アンカーなし）
    }

    private static final String logTag = DebugLog.describeClass(WebViewUtil.class);

    /**
     * Returns true only after the event has been handed to the JS handler; every earlier check
     * that fails returns false without notifying.
     */
    public static boolean notifyCloudSyncFinished(Activity activity, WebView callbackWv, String category, int result) {
        boolean	ret = false;

        Object	obj;
        int		contentsType;

        /*  WebViewを特定 */
        obj = callbackWv.getTag();
        // The web view's tag holds the content type as an Integer, and an untagged view or a
        // negative type has no content app to notify.
        if (null == obj) {
            ret = false;
            return ret;
        }

        contentsType = ((Integer) obj).intValue();
        if (0 > contentsType) {
            ret = false;
            return ret;
        }

        ContentsAppInfo contentsAppInfo = Utility.findContentsAppInfo(contentsType);
        if (null == contentsAppInfo) {
            ret = false;
            return ret;
        }
        // The subtitle is the key for the callback lookup, so content without one cannot have
        // registered a callback.
        if (null == contentsAppInfo.getSubtitle()) {
            ret = false;
            return ret;
        }

        int	resultCode = 0;
        // Maps the sync result to the code the web app receives: 0 stays 0, 200 becomes -1 and 203
        // becomes -2, and any other value sends nothing and returns false.
        switch (result) {
            case 0:
                resultCode = 0;
                break;
            case 200:
                resultCode = -1;
                break;
            case 203:
                resultCode = -2;
                break;
            default:
                ret = false;
                return ret;
        }

        // Looks up the callback id the web app registered under its subtitle for the
        // "CloudSync_UploadFinished" event; with none registered there is no one to notify.
        String callbackId = AppRunningSetting.getInstance().webAppCallbacks.getValue(contentsAppInfo.getSubtitle(), "CloudSync_UploadFinished");
        if (TextUtils.isEmpty(callbackId)) {
            ret = false;
            return ret;
        }

        // Only IxdadexWebViewBaseActivity can supply the JS handler bound to callbackWv.
        if (false == (activity instanceof IxdadexWebViewBaseActivity)) {
            ret = false;
            return ret;
        }

        IxdadexWebViewBaseActivity wvActivity = (IxdadexWebViewBaseActivity) activity;
        JSInterfaceHandler jsInterfaceHandler = wvActivity.getJsInterfaceWithWebView(callbackWv);
        if (null == jsInterfaceHandler) {
            ret = false;
            return ret;
        }

        // The event object holds eventType "CloudSync_UploadFinished" and an eventParam object
        // with resultCode and, unless null, category; category arrives as JSON object text and is
        // parsed into a nested object.
        JSONObject eventJSON = new JSONObject();
        try {
            eventJSON.put("eventType", "CloudSync_UploadFinished");

            JSONObject paramJSON;
            paramJSON = new JSONObject();
            /* カテゴリーがnullの場合はJSONを作らない */
            if (null != category) {
                /* カテゴリーJSON文字列をJSONに変換 */
                paramJSON.put("category", new JSONObject(category));
            }
            paramJSON.put("resultCode", resultCode);

            eventJSON.put("eventParam", paramJSON);
        } catch (JSONException e) {
        }
        jsInterfaceHandler.outputDataNative(eventJSON, callbackId);

        ret = true;
        return ret;
    }

    /**
     * Scheme and host of the target must equal those of the current page before paths are compared
     * at all.
     */
    public static TYPE_LINK checkLinkType(Uri url, Uri currentUrl) {
        if (null == url || null == currentUrl) {
            DebugLog.logErrorMessage(logTag, "checkLink() parameter error");
            return TYPE_LINK.OTHER;
        }

        if (url.getScheme().equals(currentUrl.getScheme()) && url.getHost().equals(currentUrl.getHost())) {
            // Equal path segments mean the same page. A fragment on the target, as with p.html#top
            // against p.html, gives ANCHOR_INSIDE, and no fragment gives SAME; only the target's
            // fragment is checked.
            if (url.getPathSegments().equals(currentUrl.getPathSegments())) {
                if (null != url.getFragment()) {
                    return TYPE_LINK.ANCHOR_INSIDE;
                } else {
                    return TYPE_LINK.SAME;
                }
            } else {
                // The last segment is dropped from each path before directories are compared.
                // The element at the last position is removed, so for /a/b/a it removes the trailing "a".
                List<String> currentPathSegments = new ArrayList<>(currentUrl.getPathSegments());
                if (!currentPathSegments.isEmpty()) currentPathSegments.remove(currentPathSegments.size() - 1);
                List<String> pathSegments = new ArrayList<>(url.getPathSegments());
                if (!pathSegments.isEmpty()) pathSegments.remove(pathSegments.size() - 1);
                // The current directories must form the leading part of the target directories in
                // order. With current /a/b/p.html and target /a/b/c/q.html, [a, b, c] starts with
                // [a, b], giving UNDER_URL, while /b/a/q.html does not. A current page at the root
                // has every same-host path under it.
                if (pathSegments.size() >= currentPathSegments.size()
                        && pathSegments.subList(0, currentPathSegments.size()).equals(currentPathSegments)) {
                    // A sibling file also counts: current /a/p.html and target /a/q.html both
                    // reduce to [a], so the result is UNDER_URL.
                    return TYPE_LINK.UNDER_URL;
                }
            }
        }

        return TYPE_LINK.OTHER;
    }

    /**
     * Creates an intent that opens the link.
     *
     * @param endUrl
     * @return null if failed.
     */
    public static Intent createIntentForLink(final Uri endUrl, final Uri launchUrl) {
        // Both URIs must be non-null, but the intent is built from endUrl alone by
        // createIntentForLink2.
        if (null == endUrl || null == launchUrl) {
            DebugLog.logErrorMessage(logTag, "createIntentForLink() end parameter error");
            return null;
        }

        return createIntentForLink2( endUrl);
    }

    public static Intent createIntentForLink2( final Uri endUrl) {
        if (null == endUrl) {
            DebugLog.logErrorMessage(logTag, "createIntentForLink() end parameter error");
            return null;
        }

        Intent serviceintent;
        // Web and market links, and one app-specific scheme, open with ACTION_VIEW; tel links use
        // ACTION_DIAL, which opens the dialer without placing the call, and mailto links use
        // ACTION_SENDTO. Scheme names are compared case-sensitively.
        if (endUrl.getScheme().equals("http") || endUrl.getScheme().equals("https")) {
            serviceintent    = new Intent(Intent.ACTION_VIEW, endUrl);
        } else if (endUrl.getScheme().equals("tel")) {
            serviceintent    = new Intent(Intent.ACTION_DIAL, endUrl);
        } else if (endUrl.getScheme().equals("mailto")) {
            serviceintent    = new Intent(Intent.ACTION_SENDTO,endUrl);
        } else if (endUrl.getScheme().equals("market")) {
            serviceintent    = new Intent(Intent.ACTION_VIEW, endUrl);
        } else if (endUrl.getScheme().equals("omronconnectscreen")) {
            serviceintent    = new Intent(Intent.ACTION_VIEW, endUrl);
        } else {
            // Any other scheme gets no intent, so the caller receives null just as for null input.
            serviceintent    = null;
        }

        return serviceintent;
    }



    public static boolean isInWhiteListUrlScheme2( final String url) {
        DebugLog.logInfo(logTag, "isInWhiteListUrlScheme() start. scheme = " + url);

        // Schemes from the app's resource array are always allowed, and the optional-app list from
        // the cooperate-app configuration is added to them.
        String	array[] = IxdadexConnectApplication.getContext().getResources().getStringArray(R.array.whitelist_url_schemes);

        List<String>	whitelist = new ArrayList<>(Arrays.asList(array));
        List<String> commonWhiteList = ConfigManager.getInstance().getCooperateAppConfig().getOptionalApps();
        // When the configured list is empty, a built-in list of app schemes is used in its place.
        if (commonWhiteList.size() == 0) {
            commonWhiteList.addAll(Arrays.asList(new String[]{"asus"
                    , "healthplus"
                    , "Health2Sync"
                    , "joiiup"
                    , "iGogohome"
                    , "mykarte"
                    , "healthplayer"
                    , "cocuron"
                    , "bismhub"
                    , "bismbridge"
                    , "pepup"
                    , "ippoippo"
                    , "pocketdoctor"
                    , "jp.ft.calomeal"
                    , "smartbody"
                    , "carada-app"
                    , "hacarus"
                    , "stamap"
                    , "amorRunner2"
                    , "watashimove"
                    , "com.daccable.asfit"
                    , "trexai-app"
                    , "techtronmovital"
                    , "MiPHS"
                    , "smarthealthup"
                    , "warmupnup"
                    , "smartathlete"
                    , "dksapp"
                    , "ansn-psnl"
                    , "iappsrewards"
                    , "iparent"
                    , "omrontmhtc"
                    , "eketsuatsu"
                    , "hospitallink"
                    , "wcproofofconcept"
                    , "sevengodsmxq"
                    , "jp.co.arkray.e-SMBG"
                    , "nsdcarena"
                    , "bpbsapp"
                    , "cvitals"
                    , "umotif"
                    , "dcmhokenshidou"
                    , "ome"
                    , "mykarteDebug"
                    , "phable"
                    , "goqiiapp"
                    , "jpconttcomhealth"
                    , "jpcoomronhealthcaresgapp"
                    , "genkimiru.jp"
                    , "biwateku"
                    , "com.iapps.ixdadex.heartvoice.user"
                    , "com.sukoyakadaruma.liferecord"
                    , "balancemobile"
                    , "arukuhoken"
                    , "caredataconnect"
                    , "care360"
                    , "vitalgain.jp"
                    , "medcheck"
                    , "net.allm.mysos"
                    , "net.allm.mysos.forme.scheme"
                    , "alife"
                    , "cwjp"
                    , "joiicoach"
                    , "fitclient"
                    , "iatros"
                    , "heartvoice"
                    , "iswitch+app"
                    , "okeejworkout"
                    , "jp.co.mcat.dips"
                    , "kabucom.healthcare"
                    , "tavenal"
                    , "micin-follow-up"
                    , "healthplus"
                    , "jp.mufg.tr.wagayanote"
                    , "myhealthcare"
                    , "maxmyhealthplus"
                    , "herbmobile"
                    , "fns"
                    , "healthupfamily"
                    , "bk2oapp"
                    , "jp.co.integrityhealthcare.smartonehealth"
                    , "com.lavidatec.wacare"
                    , "ch.medgate.mig"
                    , "ch.medgate.sanitas.mig"
                    , "ch.medgate.atupri.mig"
                    , "medbrdg"
                    , "ixdadex.a1caregiver.tomatox"
                    , "cofit"
                    , "medbrdg.colon"
                    , "cureappht"
                    , "com.kmc500.kmcapp"
                    , "sakrapatientapp"
                    , "paraspatientapp"
                    , "medbrdg.lung"
                    , "medbrdg.gastric"
                    , "com.calomeal.calomeal"
                    , "bp-e-medical"
            }
            ));
        }
        whitelist.addAll(commonWhiteList);

        // Both sides are lowercased, so the comparison ignores case.
        List<String> lowerCaseUrlList = new ArrayList<>();
        for (String strUrl : whitelist) {
            lowerCaseUrlList.add(strUrl.toLowerCase());
        }
        String strUrl = url.toLowerCase();

        DebugLog.logInfo(logTag, "isInWhiteListUrlScheme() end.");
        return lowerCaseUrlList.contains(strUrl);
    }

    public static boolean isWhiteListUrl2( final String url) {
        // Null or empty input is refused before any list is read.
        if (TextUtils.isEmpty(url)) {
            DebugLog.logErrorMessage(logTag, "isWhiteListUrl() url is null");
            return false;
        }

        // matches...
        boolean	validWhite = false;
        // Each allowed entry is used as a regular expression, and String.matches needs the pattern
        // to cover the entire URL, so an entry matching only the host does not accept a full URL
        // in this pass.
        ArrayList<String> allowedUrlList = ConfigManager.getInstance().getRegionCommonConfig().getAllowedUrlList();
        for (final String validUrl : allowedUrlList) {
            try {
                if (url.matches(validUrl)) {
                    validWhite = true;
                    break;
                }
            } catch (PatternSyntaxException ex) {
                // An entry that is not a valid regex is logged and skipped here, but it is still
                // tried as a prefix in the second pass.
                DebugLog.logErrorMessage(logTag, "isWhiteListUrl() matches: " + ex.getMessage());
            }
        }

        // startsWith...
        if (false == validWhite) {
            // Only when no regex matched is each entry retried as a literal prefix of a URL on the
            // entry's own host. So entry "a.c" accepts "abc" by regex and "a.cd" by prefix, but
            // rejects "abcd" both ways, and "https://a.c" rejects "https://a.cd/".
            for (String valStr : allowedUrlList) {
                if (url.startsWith(valStr) && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(valStr).getHost())) {
                    validWhite = true;
                    break;
                }
            }
        }
        // An empty allowed list gives false.
        return validWhite;
    }
}
