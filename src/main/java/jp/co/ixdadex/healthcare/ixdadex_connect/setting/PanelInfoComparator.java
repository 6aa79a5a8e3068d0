package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator for PanelInfo.
 *
 */
public class PanelInfoComparator implements Comparator<PanelInfo>, Serializable {

    /**
     * Comparison Panel Info Position.
     * @param obj1 Panel Info1.
     * @param obj2 Panel Info2.
     */
    @Override
    public int compare(final PanelInfo obj1, final PanelInfo obj2) {
        int cmp = 0;

        // Null sorts before any panel, and two nulls compare as 0.
        if ((null == obj1) && (null == obj2)) {
            return cmp;
        }
        if (null == obj1) {
            return -1;
        }
        if (obj2 == null) {
            return 1;
        }
        int oid1 = obj1.getPosition();
        int oid2 = obj2.getPosition();
        if (oid1 < oid2) {
            cmp = -1;
        } else if (oid1 == oid2) {
            cmp = 0;
        } else {
            cmp = 1;
        }

        // Sub comparison by sub type.
        if ( cmp == 0 ) {
            // Panels that share a position are ordered by subType, smaller first.
            oid1 = obj1.getSubType();
            oid2 = obj2.getSubType();
            if (oid1 < oid2) {
                cmp = -1;
            } else if (oid1 == oid2) {
                cmp = 0;
            } else {
                cmp = 1;
            }
        }
        return cmp;
    }

}
