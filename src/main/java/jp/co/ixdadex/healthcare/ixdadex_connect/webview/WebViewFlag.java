package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

/**
 * Holds one process-wide boolean shared through static state. It starts as false in every new
 * process.
 */
public class WebViewFlag {
    private static boolean flag = false;

    /**
     * Method to get State
     *
     * @param : None
     * @return : boolean
     */
    public static boolean getFlagState() {
        return flag;
    }

    /**
     * Method to set State
     *
     * @param value : boolean
     * @return : None
     */
    public static void setFlagState(boolean value) {
        flag = value;
    }
}
