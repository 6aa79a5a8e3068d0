/*
 * Counts the saved dashboard panels by a key built from each panel's first device display info,
 * then lists every key counted more than once in an alert dialog. All the work runs once, inside
 * the constructor, on the panel setting SettingManager returns for the activity, and nothing is
 * kept after the dialog is shown.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;

/**
 * Test tool of the help menu: shows the dashboard panels that are held more than once, each with
 * how often its key (the key of its first device display info) occurs.
 */
public class PanelCheckDialog {

    public PanelCheckDialog(Activity activity) {
        // LinkedHashMap keeps keys in first-seen order, so duplicates are listed in the order
        // their panels first appear.
        Map<String, Integer> counts = new LinkedHashMap<>();
        ArrayList<PanelInfo> panels = SettingManager.getInstance().getPanelSetting(activity).getPanelInfoList();
        if (panels != null) {
            for (PanelInfo panel : panels) {
                ArrayList displayInfos = panel.getDisplayInfoList();
                // A panel without display info yields no key and is left out of the count.
                if (displayInfos == null || displayInfos.isEmpty()) {
                    continue;
                }
                // Only the first display info forms the key; for keys A, B, A the map ends as A=2,
                // B=1 and the dialog shows "A x2".
                String key = DashboardPanelDataHolder.displayInfoToString((DeviceDisplayInfo) displayInfos.get(0));
                Integer count = counts.get(key);
                counts.put(key, count == null ? 1 : count + 1);
            }
        }
        StringBuilder message = new StringBuilder();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > 1) {
                message.append(entry.getKey()).append(" x").append(entry.getValue()).append('\n');
            }
        }
        // No count above 1, including a null or empty panel list, leaves the builder empty, so
        // this placeholder text is shown.
        if (message.length() == 0) {
            message.append("No duplicate panels");
        }
        new AlertDialog.Builder(activity)
                .setTitle("Panel check")
                .setMessage(message.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
