package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.ErrorDetail;

/**
 * notification Interface for data transfer processing.
 */
public interface DataTransferServiceListener
{
    /**
     * Parameter order differs across these callbacks. Here equipmentId comes before serialId.
     */
    void completeBackgroundDataTransfer(final ResultInfo result, final int equipmentId, final String serialId);

    /**
     * serialId comes before equipmentId here, the reverse of completeBackgroundDataTransfer(). The int values are passed
     * positionally, so swapped arguments still compile.
     */
    void notifyDataTransferEvent(final int message,
                   final String serialId,
                   final int equipmentId,
                   final int userId,
                   final ErrorDetail detail,
                   final int equipmentKind,
                   final int equipmentModel,
                   final boolean isBlAddrOnly,
                   final boolean isBpWakeUp);

    void resumeBackgroundTransfer();

    void completeEquipmentDataTransfer(final ResultInfo result,
                           final int equipmentId,
                           final String serialId,
                           final DataTransferManageData manageData);

    /**
     * The order here is serialId, userId, then equipmentId. duppedHasValued is a boxed Boolean, so
     * implementations must allow for null before unboxing it.
     */
    void notifyEquipmentScanResult(final ResultInfo result,
                        final String serialId,
                        final int userId,
                        final int equipmentId,
                        final Boolean duppedHasValued,
                        final int equipmentModel,
                        final boolean isDataFound);

    /**
     * dataType comes before serialId and equipmentId.
     */
    void completeEquipmentRegistration(final ResultInfo result,
                                       final int dataType,
                                       final String serialId,
                                       final int equipmentId);

    /**
     * The raw ArrayList gives the element type no check. Implementations must cast the names
     * themselves.
     */
    void notifyEquipmentUserSelection(final int equipmentId,
                                      final String serialId,
                                      final ArrayList nameArray,
                                      final Bundle extras);

    /**
     * Equipment setting information update complete notification
     *
     * @param result Processing result
     * @param equipmentId        Equipment ID
     * @param serialId    Serial ID
     * @param userId       User ID
     */
    void completeEquipmentSettingUpdate(final ResultInfo result,
                                        final int equipmentId,
                                        final String serialId,
                                        final int userId);

    /**
     * Completion notification to remove local device items
     *
     * @param result Processing result
     * @param equipmentId        Equipment ID
     * @param serialId    Serial ID
     * @param userId      User ID
     */
    void completeEquipmentRemove(final ResultInfo result,
                                 final int equipmentId,
                                 final String serialId,
                                 final int userId);

    /**
     * Local equipment setting update complete notification
     *
     * @param result Processing result
     * @param equipmentId Equipment ID
     * @param serialId    Serial ID
     * @param userId      User ID
     */
    void completeLocalEquipmentSettingUpdate(final ResultInfo result,
                                             final int equipmentId,
                                             final String serialId,
                                             final int userId);


}
