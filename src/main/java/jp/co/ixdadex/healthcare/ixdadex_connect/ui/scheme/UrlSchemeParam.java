package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

/**
 * Parameters of the URL scheme request being handled. UrlSchemeActivity sets them from the request
 * URI and clears them when the request ends; the screens of the flow read them.
 */
public class UrlSchemeParam {

    /** Host of the request (startup, transfer, deviceregist, ...); null when none is handled. */
    public static String host = null;
    /** URL the result is returned to. */
    public static String returnUrl = null;
    /** Name of the calling application, shown as the screen title. */
    public static String appName = null;
    /** Bundle id (package) of the cooperating application. */
    public static String bundleId = null;
    /** "on" when the request asks for cooperation with the calling application. */
    public static String cooperateFlag = null;
    /** The request's "req" parameter, handed on to the web contents. */
    public static String requestParameter = null;

    /** True while a request launched through the URL scheme is handled. */
    public static boolean isUrlSchemeLaunch() {
        return host != null && !host.isEmpty();
    }
}
