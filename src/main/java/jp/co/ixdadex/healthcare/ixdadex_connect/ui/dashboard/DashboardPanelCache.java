/*
 * Keeps up to 50 DashboardPanel views keyed by data id in one process-wide LruCache, so panels
 * survive across dashboard refreshes. Adding a 51st key evicts the least recently used panel. Keys
 * that are null, empty or "none" are refused by both addPanel and getPanel.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.util.LruCache;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class DashboardPanelCache {

    /** Log tag. */
    private static final String logTag = DebugLog.describeClass(DashboardPanelCache.class);
    private static DashboardPanelCache instance;
    private LruCache lruCache;

    /**
     * Lazily creates the single instance; synchronized so two threads cannot each create one.
     */
    public static synchronized DashboardPanelCache getInstance() {
        if (null == DashboardPanelCache.instance) {
            DashboardPanelCache.instance = new DashboardPanelCache();
        }
        return DashboardPanelCache.instance;
    }

    private DashboardPanelCache() {
        createCache();
    }

    private void createCache() {
        lruCache = new LruCache<String, DashboardPanel>(50);
    }

    public void addPanel(String panelId, DashboardPanel panel) {
        String methodName = "addDashboardpanel";
        DebugLog.logDebugLogcat(logTag, methodName + " : key = " + panelId);
        // An invalid key is only logged, so the panel is not stored and a later getPanel for it
        // returns null.
        if (panelId == null || panelId.length() == 0 || panelId.equals("none")) {
            DebugLog.logErrorMessage(logTag, methodName + " - key is invalid.");
            return;
        }
        lruCache.put(panelId, panel);
    }

    /**
     * Empties the cache, so the next refresh rebuilds every active panel.
     */
    public void clear() {
        String methodNameClearCache = "clearCache()\u3000Start";
        DebugLog.logDebugLogcat(logTag, methodNameClearCache);

        if (lruCache != null) {
            methodNameClearCache = "clearCache()\u3000clear cache";
            DebugLog.logDebugLogcat(logTag, methodNameClearCache);
            lruCache.evictAll();
        }
        methodNameClearCache = "clearCache()\u3000End";
        DebugLog.logDebugLogcat(logTag, methodNameClearCache);
    }

    public DashboardPanel getPanel(String panelId) {
        String methodName = "getDashboardpanel";
        DebugLog.logDebugLogcat(logTag, methodName + " : key = " + panelId);
        if (panelId == null || panelId.length() == 0 || panelId.equals("none")) {
            DebugLog.logErrorMessage(logTag, methodName + " - key is invalid.");
            return null;
        }
        // A miss returns null, which DashboardDataCreator takes as the cue to build a new panel.
        return (DashboardPanel) lruCache.get(panelId);
    }
}
