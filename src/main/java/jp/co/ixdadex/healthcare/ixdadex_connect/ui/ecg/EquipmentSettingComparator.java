package jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg;

import java.util.Comparator;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;

/**
 *
 * Class to compare the update dates of devices
 *
 */
class EquipmentSettingComparator implements Comparator {
    /**
     * Sorts by update date in ascending order. Equal dates yield 0.
     */
    public int compareOrder(EquipmentSettingData item1,EquipmentSettingData item2){
        int ret = 0;
        // update date
        if (item1.getUpdateDateUtc() < item2.getUpdateDateUtc()){
            ret = -1;
        } else if (item1.getUpdateDateUtc() > item2.getUpdateDateUtc()){
            ret = 1;
        }
        return ret;
    }
    @Override
    public int compare(Object arg0, Object arg1) {
        return compareOrder((EquipmentSettingData) arg0, (EquipmentSettingData) arg1);
    }
}
