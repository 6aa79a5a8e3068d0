/*
 * Treats an equipment id as registered only when Utility finds info for it and its sort order is
 * 0; no info means false.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EquipmentUtil {

    public static boolean isEquipmentRegistered(int id) {
        EquipmentInfo info = Utility.getEquipmentInfoById(id);

        return (info != null && info.getSortOrder() == 0);
    }
}
