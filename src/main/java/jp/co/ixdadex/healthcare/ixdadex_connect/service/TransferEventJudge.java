package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Transit table generate for data refresh determination
 */
abstract class TransferEventJudge {
    private static final String logTag = DebugLog.describeClass(TransferEventJudge.class);

    /** Transit table.<br>
    * Rows are indexed by the after event ID, columns by the before event ID.<br>
    */
    private static final int[][] judgeTable = {

        {1,0,0,0,0},
        {1,2,1,1,1},
        {3,3,3,3,3},
        {1,1,1,1,1},
        {3,3,3,3,3},
        {2,2,2,2,2},
        {3,3,3,3,3},
        {0,0,0,0,1}
    };


    /**
     * Convert the event before to the table column ID.<br>
     * @param before DataTransferManageData event before.
     * @return column ID, -1 if the event is invalid.
     */
    private static int convertEventBeforeId2(DataTransferManageData before) {
        int beforeEventId = -1;     // -1 is error status.
        switch(before.getEventId()) {
            case 1:
                beforeEventId = 0;
                break;

            case 5:
                beforeEventId = 2;
                break;

            case 13:
                beforeEventId = 4;
                break;

            case 7:
                beforeEventId = 1;
                break;

            case 8:
                beforeEventId = 3;
                break;

            // Othe else is error.
            default:
                DebugLog.logErrorMessage(logTag, "convertEventBeforeId() invalid event");
                break;
        }
        return beforeEventId;
    }

    /**
     * Convert data acquisition event ID.(Operation screen to ID that used in table.)<br>
     * Confirm serial difference, UserId difference.<br>
     * @param before DataTransferManageData event before.
     * @param after DataTransferManageData event after.
     */
    private static int convertEventAfterId2(DataTransferManageData before, DataTransferManageData after) {
        int afterEventId = -1;     // -1 is error status.
        switch(after.getEventId()) {
            case 1:
                afterEventId = 0;
                break;

            case 5:
                // calculateDifference returns only 0 or 1, so rows stay within 0 to 7.
                afterEventId = 3 + calculateDifference(before, after);
                break;

            case 13:
                afterEventId = 7;
                break;

            case 7:
                afterEventId = 1 + calculateDifference(before, after);
                break;

            case 8:
                afterEventId = 5 + calculateDifference(before, after);
                break;
            // Othe else is error.
            default:
                DebugLog.logErrorMessage(logTag, "convertEventAfterId() invalid event");
                break;
        }
        return afterEventId;
    }

    /**
     * judge method<br>
     * @param before DataTransferManageData event before.
     * @param after DataTransferManageData event after.
     * @return value from the transit table,<br>
     *       -1 = The process was not executed.
     */
    static int judge2(DataTransferManageData before, DataTransferManageData after) {
        int beforeEventId = convertEventBeforeId2(before);
        int afterEventId = convertEventAfterId2(before, after);
        // Both IDs must be valid.
        if(-1 != beforeEventId && -1 != afterEventId) {
            // Both IDs passed the -1 check, so the indexes are inside the 8 by 5 table.
            int ret = judgeTable[afterEventId][beforeEventId];
            DebugLog.logDebugLogcat(logTag, "judge() end. beforeId = " + beforeEventId + ", afterId = " + afterEventId + ", ret = " + ret );
            return ret;
        }
        DebugLog.logErrorMessage(logTag, "judge() invalid parameter. return = -1");
        return -1;
    }

    /**
     * Function to calculate the difference, if there is a difference from, return 1.<br>
     * Criteria for comparing differences to the equipment, user ID.<br>
     *
     * @param before DataTransferManageData event before.
     * @param after DataTransferManageData event after.
     * @return difference true = return 1<br>
     * difference false= return 0
     */
    private static int calculateDifference(DataTransferManageData before, DataTransferManageData after) {
        // When either event is 1 or 13, only the equipment ID is compared and the user ID is
        // ignored.
        if(1 == before.getEventId() ||
                1 == after.getEventId() ||
                13 == before.getEventId() ||
                13 == after.getEventId()) {
            // Proceed only when the equipment is different.
            if( before.getEquipmentId() != after.getEquipmentId() ) {
                return 1;
            } else {
                return 0;
            }
        }
        // If there is a difference of ID or the equipment you are using.return 1, otherwise return 0.
        int diff = 0;
        if(before.getEquipmentId() != after.getEquipmentId()) { diff = 1; }
        // A before user ID of -1 (no value) always counts as a difference, even when the after user
        // ID is -1 too.
        if(before.getUserId() == -1 || before.getUserId() != after.getUserId()) { diff = 1; }
        return diff;
    }
}
