/*
 * Orders VitalData by seqNum when sortField is 0 and by updateDate otherwise, in the direction
 * sortDirection picks, with nulls handled. Both default to 1 and nothing here changes them, so
 * flag is -1: a smaller updateDate sorts first, and a null sorts before any reading.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import java.io.Serializable;
import java.util.Comparator;

//VitalData比較クラス
public class VitalDataComparator implements Comparator<VitalData>, Serializable {

    /** 0: 日時の新しい順, 1: 日時の古い順 */
    private int sortDirection = 1;
    /** 0: シーケンス番号順, 1: 更新日時順 */
    private int sortField = 1;

    @Override
    public int compare(final VitalData o1, final VitalData o2) {
        int flag = (0 == sortDirection) ?
                +1 : -1;

        // 日時順フラグに応じて表示順を変更するため、符号反転
        if ( (null == o1) && (null == o2) ) {
            return 0;
        }
        if ( null == o1 ) {
            return (+1) * flag;
        }
        if ( null == o2 ) {
            return (-1) * flag;
        }
        long value1;
        long value2;
        if (sortField == 0) {
            value1 = o1.getSeqNum();
            value2 = o2.getSeqNum();
        } else {
            value1 = o1.getUpdateDate();
            value2 = o2.getUpdateDate();
        }

        return ( ( value1 < value2 ) ? +1 : (value1 == value2) ? 0 : -1 ) * flag;
    }
}
