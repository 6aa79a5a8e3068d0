package jp.co.ixdadex.healthcare.ixdadex_connect.service;

/**
 * The type DataTransferAlarmKey.
 */
public class DataTransferAlarmKey {
    /**
     * Identifies one pending alarm. Keys are equal when alarm id, action, equipment id and serial
     * id all match, which lets DataTransferAlarmManager find and remove them in its list.
     */
    private int mAlarmId;
    private String mAction;
    private int mEquipmentId;
    private String mSerialId;

    /**
     * Instantiates a new Data transfer alarm key.
     * @param alarmId is sync kind. 0:ACTION_ALARM_WAIT_SCAN, 1:ACTION_ALARM_PENDING_CONNECT,
     *                2:ACTION_ALARM_RETRY_FAIL_BG, other:ACTION_ALARM_SYNC_BG
     * @param equipmentId is equipment ID
     * @param serialId is SerialId
     */
    public DataTransferAlarmKey(int alarmId, int equipmentId, String serialId) {
        // The action comes from the id alone, so ids 3, 4 and -1 all get ACTION_ALARM_SYNC_BG.
        // They stay different keys because the id is compared too.
        mAlarmId = alarmId;
        if (0 == mAlarmId) {
            mAction = "ACTION_ALARM_WAIT_SCAN";
        } else if (1 == mAlarmId) {
            mAction = "ACTION_ALARM_PENDING_CONNECT";
        }else if (2 == mAlarmId) {
            mAction = "ACTION_ALARM_RETRY_FAIL_BG";
        } else {
            mAction = "ACTION_ALARM_SYNC_BG";
        }
        mEquipmentId = equipmentId;
        mSerialId = serialId;
    }

    /**
     * Instantiates a new Data transfer alarm key.
     * @param alarmId is sync kind. 0:ACTION_ALARM_WAIT_SCAN
     * @param equipmentId is equipment ID
     */
    public DataTransferAlarmKey(int alarmId, int equipmentId) {
        // Keys made this way have a null serial id and are equal only to other keys with a null
        // serial id.
        this(alarmId, equipmentId,null);
    }

    /**
     * Gets action.
     *
     * @return Action action.
     */
    public String getAction() {
        return mAction;
    }

    /**
     * Gets alarm id.
     *
     * @return Alarm id.
     */
    public int getAlarmId() {
        return mAlarmId;
    }

    /**
     * Gets equipment id.
     *
     * @return mEquipmentId
     */
    public int getEquipmentId() {
        return mEquipmentId;
    }

    /**
     * Gets serial id.
     *
     * @return mSerialId
     */
    public String getSerialId() {
        return mSerialId;
    }

/*
 * (non-Javadoc)
 * @see java.lang.Object#equals(java.lang.Object)
 */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DataTransferAlarmKey other = (DataTransferAlarmKey) obj;
        // Two null actions count as equal.
        if (null == mAction) {
            if (null != other.mAction) {
                return false;
            }
        } else if (!mAction.equals(other.mAction)) {
            return false;
        }
        if (mAlarmId != other.mAlarmId) {
            return false;
        }
        if (mEquipmentId != other.mEquipmentId) {
            return false;
        }
        if (null == mSerialId) {
            if (null != other.mSerialId) {
                return false;
            }
        } else if (!mSerialId.equals(other.mSerialId)) {
            return false;
        }
        return true;
    }

/*
 * (non-Javadoc)
 * @see java.lang.Object#hashCode()
 */
    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal keys hash alike. Null fields contribute 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((null == mAction) ? 0 : mAction.hashCode());
        result = prime * result + mAlarmId;
        result = prime * result + mEquipmentId;
        result = prime * result + ((null == mSerialId) ? 0 : mSerialId.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder tag;
        tag = new StringBuilder();
        tag.append("DataTransferAlarmKey");
        tag.append(":mAlarmId = ");
        tag.append(mAlarmId);
        tag.append(", mAction = ");
        tag.append(mAction);
        tag.append(", mEquipmentId = ");
        tag.append(mEquipmentId);
        tag.append(", mSerialId = ");
        tag.append(mSerialId);
        return tag.toString();
    }
}
