/*
 * Orders panels ascending by position, breaking ties by sub type; a null panel sorts before any
 * non-null one and two nulls compare as equal.
 */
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
     * @param panel1 Panel Info1.
     * @param panel2 Panel Info2.
     */
    @Override
    public int compare(final PanelInfo panel1, final PanelInfo panel2) {
        int cmp = 0;

        if ((null == panel1) && (null == panel2)) {
            return cmp;
        }
        if (null == panel1) {
            return -1;
        }
        if (panel2 == null) {
            return 1;
        }
        int oid1 = panel1.getPosition();
        int oid2 = panel2.getPosition();
        // Explicit comparisons rather than subtraction keep the sign right even for extreme int
        // values.
        if (oid1 < oid2) {
            cmp = -1;
        } else if (oid1 == oid2) {
            cmp = 0;
        } else {
            cmp = 1;
        }

        // Sub comparison by sub type.
        if ( cmp == 0 ) {
            // Reached only on equal positions; for example, both at position 3 with sub types 1
            // and 0 gives 1, so the second panel sorts first.
            oid1 = panel1.getSubType();
            oid2 = panel2.getSubType();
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
