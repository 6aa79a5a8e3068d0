/*
 * Plans memory-area read commands for vital data kept in a device's ring-buffered records, and
 * turns the responses back into per-record byte blocks. resumeMeasurementInfo must run first: for
 * each resume entry it builds a UserIndexGroup of VitalDataIndexInfo objects, which work out which
 * ring slots are unsent. It also sets the main and sub totals and the opportunity flag.
 * getMeasurementCommands then asks an info to plan reads, and each command is queued with its info
 * in measurementCommands; getMeasurementBlocks accepts responses only in that queue order, appends
 * their bytes to the info and cuts out complete main blocks with their sub blocks.
 * updateUnsentVitalDataNum passes the remaining unsent count, with a caller's data array, to the
 * analyzer's write and checksum methods.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.BaseBundle;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqWlCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import result.ResultFactory;

/**
 * Instances hold per-session read state: the queue of sent but unanswered commands, the per-user
 * index groups, and the main and sub totals. No method here clears the groups or the queue, so
 * state from earlier calls carries into later ones.
 */
public class OgscWlpMeasurement {

    private final static String LOG_TAG     = "OGSCWlpMeasurement";

    /**
     * Shared by every UserIndexGroup and VitalDataIndexInfo this object creates; it is assigned
     * once, in the constructor.
     */
    private MeasurementContext deviceContext;
    /**
     * FIFO of commands handed out but not yet answered, each paired with the info whose buffer
     * receives its response. Every access to it goes through a synchronized block on the list
     * itself.
     */
    private final ArrayList<PendingCommand> measurementCommands = new ArrayList<PendingCommand>();
    /**
     * Groups built by resumeMeasurementInfo, searched in insertion order by
     * findVitalDataIndexInfo. Only the main infos of each group can be reached through it.
     */
    private final ArrayList<UserIndexGroup> vitalDataIndexInfos = new ArrayList<>();
    /**
     * Both stay null until resumeMeasurementInfo runs. That method sets them to -1 first and to
     * the summed group totals only after every group has built.
     */
    private Integer mainCount;
    private Integer subCount;
    /**
     * Taken from bit 0x1000 of the resume parameter. When set, makeMeasurementCommands also
     * gathers sub-index commands after the main ones, and makeSubMeasurementCommands may return
     * sub reads ahead of the main index.
     */
    private boolean opportunity = false;

    /**
     * Every argument is required, and MeasurementContext repeats the same null check. The
     * analyzer, bundles, raw data and map controller are only stored here; no reads are planned
     * until resumeMeasurementInfo and getMeasurementCommands are called.
     */
    protected OgscWlpMeasurement(OgscMemoryMapAnalyzer device, Bundle configBundle, Bundle layoutBundle, Bundle commandBundle, byte[] rawData, OhqDevice mapController) {

        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S);

        if ((device == null) || (configBundle == null) || (layoutBundle == null) || (commandBundle == null) || (rawData == null) || (mapController == null)) {
            // Constructor Illegal Arguments.Error
            throw new IllegalArgumentException("argument is illegal.");
        }

        // A failure from MeasurementContext is logged and rethrown, so the caller never receives
        // an instance without a context.
        try {
            deviceContext = new MeasurementContext(device, configBundle, layoutBundle, commandBundle, rawData, mapController);
        } catch (IllegalArgumentException e) {
            deviceContext = null;
            OgscLog.logWarningWithMethod(LOG_TAG, "constructor",DebugLog.eLogKind.M, "fail new OGSCWlpMapController");
            throw e;
        }
        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E);
    }

    /**
     * Returns a copy of a response payload, byte-swapped per 16-bit word when the analyzer's
     * getReverseSendData() returns 1; for example {0x12,0x34,0x56,0x78} becomes
     * {0x34,0x12,0x78,0x56}. Null, empty or odd-length input gives null, which
     * dequeueMeasurementInfo treats as a failed response.
     */
    private byte[] convertIndexData(byte[] data) {
        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S, "data:", data);

        if (data == null) {
            OgscLog.logWarningWithMethod(LOG_TAG, "convertIndexData", DebugLog.eLogKind.M,"data is null.");
            return null;
        }

        int dataLength = data.length;
        if ((dataLength % 2 != 0) || (dataLength == 0)) {
            OgscLog.logWarningWithMethod(LOG_TAG, "convertIndexData", DebugLog.eLogKind.M, "data length error.");
            return null;
        }

        // The caller's array is left as it is. Inside the swap loop each byte is read from data
        // rather than from the copy, so the loop never reads a half-swapped value.
        byte[] convertByte = new byte[dataLength];
        System.arraycopy(data, 0, convertByte, 0, dataLength);

        if (deviceContext.device.getReverseSendData() == 1) {
            for (int loop = 0; loop < dataLength; loop+=2) {
                convertByte[loop]   = data[loop + 1];
                convertByte[loop + 1] = data[loop];
            }
        }
        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E, "convertByte:", convertByte);
        return convertByte;
    }

    /**
     * Scans the groups in the order resumeMeasurementInfo added them and returns the first main
     * info with this index, or null. Sub-index infos are not in any group's list, so a sub index
     * number is never found here.
     */
    private VitalDataIndexInfo findVitalDataIndexInfo(Integer vitalDataIndex){
        VitalDataIndexInfo vitalDataIndexInfo = null;
        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S);

        for (UserIndexGroup userIndexGroup : vitalDataIndexInfos) {
            vitalDataIndexInfo = userIndexGroup.findInfoByIndex(vitalDataIndex);
            if (vitalDataIndexInfo != null){
                break;
            }
        }

        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E);

        return vitalDataIndexInfo;
    }

    /**
     * Plans reads for a main info and falls back to its sub infos when the main has nothing to
     * send. Each non-null batch is queued through registerMeasurementCommands before it is
     * returned, so its responses can be routed back. Returns null if any makeCommands call fails;
     * batches queued before the failure stay queued.
     */
    private ArrayList makeMeasurementCommands(VitalDataIndexInfo vitalDataIndexInfo) {
        ArrayList<OhqWlCommand> commands = null;
        ArrayList<OhqWlCommand> allCommands;

        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S, "vitalDataIndex:", vitalDataIndexInfo.vitalDataIndex);
        commands = vitalDataIndexInfo.makeCommands();

        if (commands != null) {
            registerMeasurementCommands(commands, vitalDataIndexInfo);
            allCommands = new ArrayList<>(commands);
            // Outside opportunity mode a non-empty main batch is returned on its own, and the sub
            // indexes are left for a later call.
            if ((allCommands.size() > 0) && !opportunity) {
                OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M,
                                                    "vitalDataIndex:",
                                                    vitalDataIndexInfo.vitalDataIndex,
                                                    ", allCommands:",
                                                    allCommands.toString());
                return allCommands;
            }

            // No main commands to send (or opportunity mode): collect commands of the sub indexes
            OgscLog.logWithTag(LOG_TAG,
                               DebugLog.eLogKind.M,
                               "no unsent data in VitalDataIndex:",
                               vitalDataIndexInfo.vitalDataIndex,",Opportunity:",
                               opportunity);
            // In normal mode allCommands is empty when this point is reached, so the loop stops at
            // the first sub info that yields commands. In opportunity mode it keeps going and
            // returns the main batch followed by the batch of every sub.
            if (vitalDataIndexInfo.subInfos.size() != 0) {
                Iterator vitalIt = vitalDataIndexInfo.subInfos.iterator();
                while (vitalIt.hasNext()) {
                    VitalDataIndexInfo subVitalDataIndexInfo = (VitalDataIndexInfo) vitalIt.next();
                    commands = subVitalDataIndexInfo.makeCommands();
                    if (commands == null) {
                        OgscLog.logWarningWithMethod(LOG_TAG,
                                                       "makeMeasurementCommands",
                                                       DebugLog.eLogKind.M,
                                                       "error of makeMeasurementCommandsForIndex(SubVitalDataIndex:",
                                                       subVitalDataIndexInfo.vitalDataIndex,
                                                       ").");
                        return null;
                    } else{
                        registerMeasurementCommands(commands, subVitalDataIndexInfo);
                        allCommands.addAll(commands);
                        if(allCommands.size() > 0 && !opportunity){
                            break;
                        }
                    }
                }
            }
            OgscLog.logStateWithTag(LOG_TAG,
                                      DebugLog.eLogKind.E,
                                      "vitalDataIndex:",
                                      vitalDataIndexInfo.vitalDataIndex,
                                      ", allCommands:",allCommands);
            return allCommands;
        } else{
            OgscLog.logWarningWithMethod(LOG_TAG,
                                           "makeMeasurementCommands",
                                           DebugLog.eLogKind.M,
                                           "error of makeMeasurementCommandsForIndex(VitalDataIndex:",
                                           vitalDataIndexInfo.vitalDataIndex,
                                           ").");
            return null;
        }
    }

    /**
     * Catch-up path for sub indexes, active only in opportunity mode; otherwise it returns an
     * empty list. A sub info is read when it has more pending slots than its ratio times the
     * main's pending slots: with 2 main slots and ratio 3, a sub needs at least 7. Returns null at
     * the first failed makeCommands.
     */
    private ArrayList makeSubMeasurementCommands(VitalDataIndexInfo vitalDataIndexInfo) {
        ArrayList<OhqWlCommand> commands;
        ArrayList<OhqWlCommand> allCommands = new ArrayList<>();

        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S, "vitalDataIndex:", vitalDataIndexInfo.vitalDataIndex);

        if(opportunity) {
            Iterator it = vitalDataIndexInfo.subInfos.iterator();
            while ( it.hasNext() ) {
                // This local takes the class name as its variable name; through it the fields
                // belong to the sub info, while the lower-case vitalDataIndexInfo is the main one.
                VitalDataIndexInfo VitalDataIndexInfo = (VitalDataIndexInfo) it.next();
                OgscLog.logWithTag(LOG_TAG,DebugLog.eLogKind.M,
                                               "UnsentData Main:",
                                               vitalDataIndexInfo.unsentPointers.size(),
                                               " Sub:",
                                               VitalDataIndexInfo.unsentPointers.size());
                if ((VitalDataIndexInfo.unsentPointers.size() > 0)
                        && (VitalDataIndexInfo.unsentPointers.size() > (vitalDataIndexInfo.unsentPointers.size() * VitalDataIndexInfo.ratio))) {
                    commands = VitalDataIndexInfo.makeCommands();
                    if (commands != null) {
                        allCommands.addAll(commands);
                        registerMeasurementCommands(commands, VitalDataIndexInfo);
                    } else{
                        OgscLog.logWarningWithMethod(LOG_TAG,
                                                       "makeSubMeasurementCommands",
                                                       DebugLog.eLogKind.M,
                                                       "error of makeMeasurementCommandsForIndex(SubVitalDataIndex:",
                                                       VitalDataIndexInfo.vitalDataIndex,
                                                       ").");
                        return null;
                    }
                }
            }
        }

        OgscLog.logStateWithTag(LOG_TAG,
                                  DebugLog.eLogKind.E,
                                  "vitalDataIndex:",
                                  vitalDataIndexInfo.vitalDataIndex,
                                  ", allCommands:",
                                  allCommands);

        return allCommands;
    }

    /**
     * Appends each command in list order, together with the info that must receive its response. A
     * null or empty list adds nothing. Order matters because dequeueMeasurementInfo only ever
     * matches the head of the queue.
     */
    private void registerMeasurementCommands(ArrayList commands, VitalDataIndexInfo vitalDataIndexInfo){
        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S);

        if((commands == null) || commands.isEmpty()) {
            // commands Argument is empty
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E, "registration commands are empty.");
            return;
        }

        synchronized(measurementCommands) {
            Iterator it = commands.iterator();
            while ( it.hasNext() ) {
                OhqWlCommand command = (OhqWlCommand) it.next();
                PendingCommand pendingCommand = new PendingCommand();
                pendingCommand.infoRef = vitalDataIndexInfo;
                pendingCommand.command = command;
                measurementCommands.add(pendingCommand);
            }
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E, "mMeasurementCommands:",measurementCommands.toString());
        }
    }

    /**
     * Accepts a response only for the command at the head of the queue, matched by reference
     * rather than by content. On a match, the converted bytes are appended to that entry's info
     * and the entry is removed. On a mismatch, an empty queue or a failed conversion it returns
     * null and leaves the queue unchanged.
     */
    private VitalDataIndexInfo dequeueMeasurementInfo(OhqWlCommand wlCommand) {
        OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.S);

        if (wlCommand == null) {
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M, "wlCommand is null.");
            return null;
        }

        VitalDataIndexInfo vitalDataIndexInfo;

        synchronized(measurementCommands) {

            if (measurementCommands.isEmpty()) {
                OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M, "mMeasurementCommands is empty");
                return null;
            }

            PendingCommand firstPendingCommand = measurementCommands.get(0);
            // A response for any other command is refused, even if that command is queued further
            // back.
            if ((firstPendingCommand == null) || (firstPendingCommand.command != wlCommand)) {
                return null;
            }

            // Conversion happens before removal, so a malformed payload leaves the head entry in
            // place.
            byte[] convertByte = convertIndexData(wlCommand.getData());
            if (convertByte == null) {
                OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M, "fail revert measurement binary.");
                return null;
            }
            // infoRef may be a sub info; getMeasurementBlocks moves up to the parent before it
            // checks completeness.
            vitalDataIndexInfo = firstPendingCommand.infoRef;
            vitalDataIndexInfo.appendBinary(convertByte);

            measurementCommands.remove(firstPendingCommand);
            OgscLog.logStateWithTag(LOG_TAG,
                                       DebugLog.eLogKind.M,
                                       "mMeasurementCommands delete(",
                                       wlCommand,
                                       "):",
                                       firstPendingCommand.command);
        }
        OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.E);

        return vitalDataIndexInfo;
    }

    /**
     * Feeds one response into its info and returns every block set that is now complete. Returns
     * null when the response does not match the queue head, and an empty list while the buffered
     * data is still short of a full set.
     */
    public ArrayList getMeasurementBlocks(OhqWlCommand resCommand) {
        OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.S, "resCommand:", resCommand);

        VitalDataIndexInfo vitalDataIndexInfo = this.dequeueMeasurementInfo(resCommand);
        if(vitalDataIndexInfo == null){
            OgscLog.logWithMethod(LOG_TAG, "getMeasurementBlocks", DebugLog.eLogKind.M,
                    "vitalDataIndexInfo is null.");
            return null;
        }
        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M,
                          "binary[", vitalDataIndexInfo.vitalDataIndex,"]=", vitalDataIndexInfo.binary);

        // Completeness is judged on the main info, because a set needs one main block plus ratio
        // blocks from every sub info.
        if (vitalDataIndexInfo.parentInfo != null) {
            vitalDataIndexInfo = vitalDataIndexInfo.parentInfo;
        }
        ArrayList<BlockData> blocks = new ArrayList<>();
        // Each pass consumes one main block and ratio blocks from each sub. Example: with word
        // size 2, a main blockSize of 10 words and one sub with blockSize 4 and ratio 2, a set
        // needs 20 and 16 bytes. A 40-byte main buffer and a 32-byte sub buffer then give two
        // passes.
        while(vitalDataIndexInfo.isBinaryComplete()) {
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M,
                    "getting MainVitalDataIndex[", vitalDataIndexInfo.vitalDataIndex,"]");

            byte[]       mainVitalDataBinary = vitalDataIndexInfo.cutBinaryBlock();
            ArrayList<BlockData> subBlocks = new ArrayList<>();
            for (VitalDataIndexInfo subInfo : vitalDataIndexInfo.subInfos) {
                OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M, "getting SubVitalDataIndex.", subInfo.vitalDataIndex);

                // isBinaryComplete has already checked that ratio blocks are buffered for this
                // sub, so these cuts never return the empty array.
                for (int loop = 0; loop < subInfo.ratio; loop++) {
                    byte[]  subVitalDataBinary = subInfo.cutBinaryBlock();
                    OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M,
                            "making blockData of SubVitalDataIndex:", subInfo.vitalDataIndex,
                            "(", subInfo.blockCount ,")");
                    BlockData subBlockData = new BlockData(subInfo, null, subVitalDataBinary);
                    subBlocks.add(subBlockData);
                }
            }
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M,
                    "making blockData of MainVitalDataIndex:", vitalDataIndexInfo.vitalDataIndex,
                    "(", vitalDataIndexInfo.blockCount ,")");

            // The main BlockData carries its sub blocks, while sub BlockData objects get no sub
            // list.
            blocks.add(new BlockData(vitalDataIndexInfo, subBlocks, mainVitalDataBinary));
        }
        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M, "end of making blocks.");

        OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.E, "blocks:", blocks.toString());
        return blocks;
    }

    /**
     * Looks up the main info and, when it has sub infos, tries the sub catch-up path first;
     * otherwise it plans the main index through makeMeasurementCommands. Null means the index is
     * unknown or planning failed, and an empty list means nothing is pending.
     */
    public ArrayList getMeasurementCommands(Integer vitalDataIndex) {
        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S, "vitalDataIndex:", vitalDataIndex);

        ArrayList<OhqWlCommand> commands;
        VitalDataIndexInfo vitalDataIndexInfo = findVitalDataIndexInfo(vitalDataIndex);
        if (vitalDataIndexInfo == null) {
            OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.E, "fail get VitalDataIndexInfo.");
            return null;
        }

        if (vitalDataIndexInfo.subInfos.size() > 0) {
            commands = makeSubMeasurementCommands(vitalDataIndexInfo);
            // A null from the catch-up path is an error and is passed straight through. Only an
            // empty list falls through to the main path, and outside opportunity mode the list is
            // always empty.
            if ((commands == null) || (commands.size() != 0)) {
                OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E, "sub rest data. ", commands);
                return commands;
            }
        }

        commands = makeMeasurementCommands(vitalDataIndexInfo);
        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E, "commands:", commands);

        return commands;
    }

    /**
     * Unboxes subCount, which holds a total only after resumeMeasurementInfo has completed.
     */
    public int getSubCount(){
        return subCount;
    }

    /**
     * Unboxes mainCount, which holds a total only after resumeMeasurementInfo has completed.
     */
    public int getMainCount(){
        return mainCount;
    }

    public boolean isOpportunity(){
        return opportunity;
    }

    /**
     * Builds a UserIndexGroup for every OgscResumeInfo in resumeInfos and returns the main index
     * numbers that have unsent data, in group order. parameter carries the read-mode bits that
     * each VitalDataIndexInfo decodes. A null resumeInfos yields an empty list and zero totals. A
     * group that fails to build makes the whole call return null, with the counts left at -1.
     */
    public ArrayList resumeMeasurementInfo(ArrayList resumeInfos, int parameter) {

        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S,
                "resumeInfos:", resumeInfos, ", parameter:", parameter);

        // This local list of Integer index numbers shares its name with the field, which holds
        // groups; the field is reached through this.
        ArrayList<Integer> vitalDataIndexInfos = new ArrayList<>();
        Integer mainNewCount = 0;
        Integer subNewCount = 0;

        opportunity = ((parameter & 0x1000) == 0x1000);

        mainCount = -1;
        subCount = -1;

        if(resumeInfos != null) {
            for (Object o : resumeInfos) {
                OgscResumeInfo resumeInfo = (OgscResumeInfo) o;

                UserIndexGroup userIndexGroup = new UserIndexGroup(resumeInfo.getUserId(), deviceContext);
                ArrayList mainIndexesInUserGroup = userIndexGroup.buildInfos(resumeInfo, parameter);
                if (mainIndexesInUserGroup == null) {
                    OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M, "mainIndexesInUser is null");
                    return null;
                }

                // Main/Sub Function set
                vitalDataIndexInfos.addAll(mainIndexesInUserGroup);
                // Groups are appended to the field without removing earlier ones, so after
                // repeated calls findVitalDataIndexInfo still returns the earliest group's info
                // for an index.
                this.vitalDataIndexInfos.add(userIndexGroup);
                mainNewCount += userIndexGroup.mainTotal;
                subNewCount += userIndexGroup.subTotal;
            }
        }
        mainCount = mainNewCount;
        subCount = subNewCount;

        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E, "mainIndexes:", vitalDataIndexInfos);

        return vitalDataIndexInfos;
    }

    /**
     * Works out how many records of a main index are still unsent, counting its sub infos in
     * main-record units. It hands that number, with data, to the analyzer's
     * writeUnsentIndexForMainIndex and then to applyIndexCheckSums. The early returns use separate
     * statuses: ResultFactory.create(1) when the index is unknown, create(16) when
     * needsUnsentUpdate says no, or the first non-zero status from the analyzer.
     */
    public StatusInfo updateUnsentVitalDataNum(Integer vitalDataIndex, byte[] data) {
        VitalDataIndexInfo vitalDataIndexInfo = null;
        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S, "vitalDataIndex:", vitalDataIndex);
        StatusInfo errorInfo = ResultFactory.create(1);

        vitalDataIndexInfo = findVitalDataIndexInfo(vitalDataIndex);
        if(vitalDataIndexInfo == null) {
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E, "fail get VitalDataIndexInfo.");
            errorInfo.setMessage("GetVitalDataIndexInfoFailed OGSCWlpDevice.updateUnsentVitalDataNum");
            return errorInfo;
        }

        if(!vitalDataIndexInfo.needsUnsentUpdate(data)){
            errorInfo = ResultFactory.create(16);
            errorInfo.setMessage("NoNeedToUpdate OGSCWlpDevice.updateUnsentVitalDataNum");
            OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.M,"errorInfo:",errorInfo);
            return errorInfo;
        }

        Integer unSentNum = 0;
        if(vitalDataIndexInfo.unsentPointers.size() > 0) {
            // Inclusive ring distance from the first unsent slot to the latest one. With
            // dataPointerNum 100, latest 5 and first unsent 98 it is (5 - 98 + 100) % 100 + 1 = 8,
            // covering slots 98, 99 and 0 to 5.
            unSentNum = ((vitalDataIndexInfo.latestPointer - vitalDataIndexInfo.unsentPointers.get(0) + vitalDataIndexInfo.dataPointerNum) % vitalDataIndexInfo.dataPointerNum) + 1;
        }

        // Starting from the main count means the sub result never falls below it.
        Integer subUnSentNum = unSentNum;
        Iterator it = vitalDataIndexInfo.subInfos.iterator();
        while ( it.hasNext() ) {
            VitalDataIndexInfo subInfo = (VitalDataIndexInfo) it.next();
            if(subInfo.unsentPointers.size() > 0) {
                int remainder = ((subInfo.latestPointer - subInfo.unsentPointers.get(0) + subInfo.dataPointerNum) % subInfo.dataPointerNum) + 1;
                // Rounds the sub count up to whole main records: 7 slots at ratio 3 become (7 + 3)
                // / 3 = 3, while 6 slots stay at 6 / 3 = 2.
                if (remainder % subInfo.ratio != 0){
                    remainder += subInfo.ratio;
                }
                remainder = remainder / subInfo.ratio;

                subUnSentNum = Math.max(subUnSentNum, remainder);
            }
        }
        int maxUnSentNum = Math.max(unSentNum, subUnSentNum);
        OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M,
                                  "vitalDataIndex:", vitalDataIndex,
                                  ", unSentNum:",  maxUnSentNum,
                                  ", main:",unSentNum,
                                  ", sub:",subUnSentNum);
        // the larger of main and sub is written; zero is written as null
        if(maxUnSentNum == 0){
            unSentNum = null;
        } else {
            unSentNum = maxUnSentNum;
        }
        OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M, "update unSentNum:", unSentNum);

        errorInfo = deviceContext.device.writeUnsentIndexForMainIndex(vitalDataIndex, data, unSentNum);
        if (!errorInfo.isZeroCode()) {
            OgscLog.logWarningWithMethod(LOG_TAG, "updateUnsentVitalDataNum",DebugLog.eLogKind.M,"fail update unsentNum.");
            return errorInfo;
        }
        // Checksums are reapplied only after the unsent count was written successfully, and on
        // success the caller receives the checksum status.
        errorInfo = deviceContext.device.applyIndexCheckSums(data);
        if(!errorInfo.isZeroCode()){
            OgscLog.logWarningWithMethod(LOG_TAG, "updateUnsentVitalDataNum",DebugLog.eLogKind.M,"fail set checkSum.", " errorInfo:",errorInfo);
            return errorInfo;
        }

        OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.E,"errorInfo:",errorInfo);
        return errorInfo;
    }


    /**
     * Holds the outer constructor's six inputs for the inner classes. All fields are final and
     * assigned once, after the null check.
     */
    protected class MeasurementContext {
        private final OgscMemoryMapAnalyzer device;
        private final Bundle configBundle;
        private final Bundle layoutBundle;
        private final Bundle commandBundle;
        private final byte[] rawData;
        private final OhqDevice mapController;

        protected MeasurementContext(OgscMemoryMapAnalyzer device, Bundle configBundle, Bundle layoutBundle, Bundle commandBundle, byte[] rawData, OhqDevice mapController ) {
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S);

            if ((device == null) || (configBundle == null) || (layoutBundle == null) || (commandBundle == null) || (rawData == null) || (mapController == null)) {
                throw new IllegalArgumentException("argument is illegal.");
            }

            this.device = device;
            this.configBundle = configBundle;
            this.layoutBundle = layoutBundle;
            this.commandBundle = commandBundle;
            this.rawData = rawData;
            this.mapController = mapController;

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E);
        }
    }

    /**
     * Main infos for one user id. mainTotal and subTotal are -1 until buildInfos finishes, and
     * resumeMeasurementInfo sums them into the instance counts.
     */
    protected class UserIndexGroup {
        private final Integer userId;
        private final ArrayList<VitalDataIndexInfo> infos;
        private Integer mainTotal;
        private Integer subTotal;
        private final MeasurementContext context;

        protected UserIndexGroup(Integer userId, MeasurementContext context) {
            this.infos = new ArrayList<>();
            this.mainTotal = -1;
            this.subTotal = -1;
            this.userId = userId;
            this.context = context;
        }

        /**
         * tmpInfo.vitalDataIndex is an Integer and the parameter is an int, so == unboxes the
         * field and compares values.
         */
        private VitalDataIndexInfo findInfoByIndex(int vitalDataIndex) {
            VitalDataIndexInfo vitalDataIndexInfo = null;
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S);

            Iterator it = infos.iterator();
            while (it.hasNext()) {

                VitalDataIndexInfo tmpInfo = (VitalDataIndexInfo) it.next();
                if(tmpInfo.vitalDataIndex == vitalDataIndex)
                {
                    vitalDataIndexInfo = tmpInfo;
                    break;
                }
            }

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E);

            return vitalDataIndexInfo;
        }

        /**
         * Creates an info for each index the analyzer lists for userId and keeps only those with
         * unsent slots. Each kept info gets sub infos for the analyzer's sub index ids, linked in
         * both directions. Any info that fails to initialise aborts with null, leaving mainTotal
         * and subTotal at -1 and infos partly filled. Returns the kept main index numbers.
         */
        private ArrayList buildInfos(OgscResumeInfo resumeInfo, int parameter) {
            VitalDataIndexInfo info;
            ArrayList<Integer> mainIndexes = new ArrayList<>();
            Integer newMain = 0;
            Integer newSub = 0;

            OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.S,
                                                    "resumeInfo:", resumeInfo,
                                                    ", parameter:", parameter);

            ArrayList<Integer> vitalDataIndexes = context.device.getIndexesByUserId(userId);

            mainTotal = -1;
            subTotal = -1;
            newMain = 0;
            newSub = 0;

            for (Integer vitalDataIndex : vitalDataIndexes) {
                int VitalDataIndex = vitalDataIndex;

                try {
                    info = new VitalDataIndexInfo(this, vitalDataIndex, resumeInfo, parameter, context);
                } catch (java.lang.IllegalStateException e) {
                    info = null;
                }

                if (info == null) {
                    return null;
                }

                // An index with nothing pending is dropped before its sub indexes are looked up,
                // so its subs are never built.
                if (info.unsentPointers.size() == 0) {
                    continue;
                }

                mainIndexes.add(vitalDataIndex);
                newMain = newMain + info.unsentNum;
                // subTotal adds unsentNum times blockSize for the main info and for every sub
                // info, whereas mainTotal adds only unsentNum of the main infos.
                newSub = newSub + (info.unsentNum * info.blockSize);
                ArrayList<Integer> subVitalDataIndexes = context.device.getSubVitalDataIndexIds(vitalDataIndex);
                for (Integer subVitalDataIndex : subVitalDataIndexes) {
                    int SubVitalDataIndex = subVitalDataIndex;
                    VitalDataIndexInfo subInfo;

                    try {
                        subInfo = new VitalDataIndexInfo(this, subVitalDataIndex, resumeInfo, parameter, context);
                    } catch (java.lang.IllegalStateException e) {
                        subInfo = null;
                    }

                    if (subInfo == null) {
                        return null;
                    }
                    // Sub infos are built even when they have no unsent slots. parentInfo marks
                    // them as subs for getMeasurementBlocks and needsUnsentUpdate.
                    subInfo.parentInfo = info;
                    newSub = newSub + (subInfo.unsentNum * subInfo.blockSize);
                    info.subInfos.add(subInfo);
                }
                infos.add(info);
            }

            mainTotal = newMain;
            subTotal = newSub;

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E, "mVitalDataIndexInfos:", infos.toString());

            return mainIndexes;
        }
    }

    /**
     * Read state for one index's ring of records: layout geometry from the layout bundle, the list
     * of unsent ring slots, the next read start address, and a buffer of response bytes waiting to
     * be cut into blocks. Sizes are kept in words (layout byte sizes divided by
     * word_size_in_bytes) and addresses move in the same unit; only read commands multiply sizes
     * back to bytes.
     */
    protected class VitalDataIndexInfo {

        private final MeasurementContext context;
        private final UserIndexGroup owner;

        private final Integer vitalDataIndex;
        private final Integer target;
        private final boolean readFromTail;
        private final boolean wrapAround;
        private boolean extraEnabled = false;

        /**
         * Ring slot of the newest record, read from rawData by the analyzer.
         */
        private Integer latestPointer = 0;
        private Integer maxSequenceNo = 0;
        private Integer startAddress = 0;
        private Integer endAddress = 0;
        private Integer addressStep = 0;
        private Integer blockSize = 0;
        /**
         * dataPointerMax is the highest slot number, and dataPointerNum, one more, is the ring
         * size used in every modulo.
         */
        private Integer dataPointerMax = 0;
        private Integer dataPointerNum = 0;
        /**
         * Largest read in words: the extended command size when the layout defines one, otherwise
         * the frame size from calcFrameReadSize.
         */
        private Integer maxReadSize = 0;
        /**
         * Where the next read starts. updateNextPointer sets it, and makeCommands writes it back
         * only when it returns.
         */
        private Integer nextReadStartAddress = 0;
        /**
         * Number of this index's records per main record. For main infos it also scales the
         * stopping size in makeCommands.
         */
        private Integer ratio = 1;
        /**
         * Pending ring slots, oldest first. makeCommands removes a slot once its block lies
         * entirely inside a planned read.
         */
        private final ArrayList<Integer> unsentPointers = new ArrayList<>();
        private VitalDataIndexInfo parentInfo = null;
        private final ArrayList<VitalDataIndexInfo> subInfos = new ArrayList<>();
        /**
         * Response bytes not yet cut into blocks, kept in ascending address order.
         */
        private byte[]  binary = null;
        /**
         * Blocks cut so far; BlockData copies it as subBlockCount.
         */
        private Integer blockCount = 0;
        private Integer unsentNum = 0;
        /**
         * Stays -1 unless the layout defines an extended command size; any positive value switches
         * reads to 4-byte-address commands.
         */
        private Integer extendedCommandSize = -1;
        /**
         * Set by calcFrameReadSize when one record is larger than a frame, and it stops
         * makeCommands from merging consecutive records.
         */
        private boolean splitEnabled = false;

        /**
         * Decodes the mode bits of parameter: target keeps bits 0x300, readFromTail is bit 0x1,
         * wrapAround is bit 0x10 and extraEnabled is bit 0x2000. A failed initInfo becomes an
         * IllegalStateException, which buildInfos turns into a null result.
         */
        protected VitalDataIndexInfo(UserIndexGroup owner, Integer vitalDataIndex, OgscResumeInfo resumeInfo, Integer parameter, MeasurementContext context){

            this.owner = owner;
            this.context = context;
            this.vitalDataIndex = vitalDataIndex;
            this.target = (parameter & 0x300);
            this.readFromTail = ((parameter & 0x1) == 0x1);
            this.wrapAround = ((parameter & 0x10) == 0x10);
            this.extraEnabled = ((parameter & 0x2000) == 0x2000);

            boolean isOK = initInfo(vitalDataIndex, resumeInfo);

            if(!isOK) {
                throw new IllegalStateException();
            }
        }

        /**
         * Loads the geometry, asks calcUnsentNum how many records to fetch, and lists their ring
         * slots. It also writes into resumeInfo: the max sequence number here, and the next
         * sequence number and window size inside calcUnsentNum. Returns false when the ratio is
         * negative, or when the pointer or read size is invalid.
         */
        private boolean initInfo(Integer vitalDataIndex, OgscResumeInfo resumeInfo) {
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S,
                                   "vitalDataIndex:", vitalDataIndex, ", resumeInfo:", resumeInfo);

            ratio = context.device.getVitalDataRatio(vitalDataIndex);
            if (ratio < 0) {
                OgscLog.logWarningWithMethod(LOG_TAG, "makeInfo", DebugLog.eLogKind.E,"ratio error.");
                return false;
            }

            Bundle layoutBundle = context.layoutBundle;
            int wordSizeInBytes = layoutBundle.getInt("word_size_in_bytes");
            startAddress = layoutBundle.getInt(String.format(Locale.US, "data_%d_address", vitalDataIndex));
            addressStep = layoutBundle.getInt(String.format(Locale.US, "data_%d_address_step", vitalDataIndex));
            blockSize = layoutBundle.getInt(String.format(Locale.US, "data_%d_size", vitalDataIndex)) / wordSizeInBytes;

            String extendedCommandSizeKey = String.format(Locale.US,
                    "data_%d_extended_command_size", vitalDataIndex);
            if (layoutBundle.containsKey(extendedCommandSizeKey)) {
                extendedCommandSize = layoutBundle.getInt(extendedCommandSizeKey) / wordSizeInBytes;
            }
            // A configured extended size replaces the frame size entirely; calcFrameReadSize is
            // then not called, so splitEnabled stays false.
            if (extendedCommandSize > 0) {
                maxReadSize = extendedCommandSize;
            } else {
                maxReadSize = calcFrameReadSize(vitalDataIndex) / wordSizeInBytes;
            }

            int dependentId = context.device.getDependentId(vitalDataIndex);
            int tempSequenceNo = context.device.getSequenceNumber(dependentId, context.rawData);
            int tempMaxSequenceNo = context.device.getMaxSequenceNumber(dependentId);

            int tempDataPointerMax = layoutBundle.getInt(String.format(Locale.US,"index_%d_data_pointer_max", vitalDataIndex));
            int tempDataPointerNum = tempDataPointerMax + 1;
            int tempDataPointerMin = layoutBundle.getInt(String.format(Locale.US,"index_%d_data_pointer_min", vitalDataIndex));
            resumeInfo.setMaxSequenceNo(vitalDataIndex, tempMaxSequenceNo);
            maxSequenceNo = tempMaxSequenceNo;
            dataPointerMax = tempDataPointerMax;
            dataPointerNum = tempDataPointerNum;
            // One step past the last slot. With start 0x1000, step 8 and 50 slots, endAddress is
            // 0x1000 + 400.
            endAddress = startAddress + (addressStep * tempDataPointerNum);

            latestPointer = context.device.getDataPointer(vitalDataIndex, context.rawData);

            OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M,
                                         "startAddress:", startAddress,
                                         ", addressStep:", addressStep,
                                         ", blockSize:", blockSize,
                                         ", skipSize:", addressStep - blockSize,
                                         ", maxReadSize:", maxReadSize,
                                         ", maxSequenceNumber:", maxSequenceNo,
                                         ", mDataPointerMax:", dataPointerMax,
                                         ", mDataPointerNum:", dataPointerNum,
                                         ", mEndAddress:", endAddress,
                                         ", mLatestPointer:", latestPointer);

            int tempUnsentNum = calcUnsentNum(resumeInfo, tempSequenceNo);
            ArrayList sentSequenceNos = (ArrayList)resumeInfo.getVitalDataValue(vitalDataIndex, "sentSequenceNo");

            if (sentSequenceNos != null) {
                // unsentNum leaves out sequence numbers already recorded as sent. The slot loop
                // below still walks all tempUnsentNum slots and leaves out those whose sequence
                // number is in the sent list.
                unsentNum = tempUnsentNum - sentSequenceNos.size();
            } else {
                unsentNum = tempUnsentNum;
            }
            OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M, "unSentNum:", tempUnsentNum);

            int nextSequenceNo;
            Integer tempNextSequenceNo = (Integer)resumeInfo.getVitalDataValue(vitalDataIndex, "nextSequenceNo");
            if (tempNextSequenceNo != null) {
                nextSequenceNo = (int)tempNextSequenceNo;
            } else {
                nextSequenceNo = 0;
            }

            ArrayList sentSequenceList = (ArrayList)resumeInfo.getVitalDataValue(vitalDataIndex, "sentSequenceNo");

            Integer tempPointer = latestPointer;
            Integer unSendPointer = tempPointer;
            if (tempUnsentNum  > 0) {
                // Oldest unsent slot, counting back from the latest with wrap. With latest 2, 5
                // unsent and 10 slots: (2 - 4 + 10) % 10 = 8, giving slots 8, 9, 0, 1 and 2.
                unSendPointer = ((tempPointer - (tempUnsentNum - 1) + tempDataPointerNum) % tempDataPointerNum);
            }
            OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M,
                                         "dataPointer:", latestPointer,
                                         ", unSendPointer", unSendPointer,
                                         ", dataPointerMax:", tempDataPointerMax,
                                         ", dataPointerMin:", tempDataPointerMin,
                                         ", latestSequenceNo:", tempSequenceNo);

            // A negative pointer only counts as an error when there is something to read.
            if ((((tempUnsentNum > 0) && (latestPointer < 0))) || (maxReadSize < 0)) {
                OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M,
                                              "data pointer error. latestPointer:", latestPointer,
                                              ", maxReadSize:", maxReadSize);
                return false;
            }
            boolean isExtraValue = layoutBundle.getBoolean(String.format(Locale.US,"data_%d_extra", vitalDataIndex), false);
            // For users other than 0, an index whose layout extra flag differs from the extra mode
            // bit gets no pending slots. unsentNum has already been set above and is not changed.
            if (owner.userId != 0) {
                if ((extraEnabled && !isExtraValue) || (!extraEnabled && isExtraValue)) {
                    tempUnsentNum = 0;
                    OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M,
                            "Not transfer VitalDataIndex,", "userID:",owner.userId,
                            ",VitalDataIndex:",vitalDataIndex, ",isExtraIndex:",
                            isExtraValue, ",ExtraEnable", extraEnabled);
                }
            }
            // Make unsentPointerArray
            if (tempUnsentNum > 0) {
                for (int i = 0; i < tempUnsentNum; i++) {
                    // Without a valid sequence number every slot is queued; otherwise a slot is
                    // queued only if its sequence number is absent from the sent list.
                    if (tempSequenceNo < 0) {
                        unsentPointers.add(unSendPointer);
                    } else {
                        if ((sentSequenceList == null) || !sentSequenceList.contains(nextSequenceNo)) {
                            unsentPointers.add(unSendPointer);
                        }

                        // ratio unsentdata
                        if ((i % ratio) == 0) {
                            // The sequence number advances once per ratio slots, at i = 0, ratio,
                            // 2 * ratio and so on, wrapping from the max sequence number back to
                            // 1.
                            if (!((Integer)nextSequenceNo).equals(tempMaxSequenceNo)) {
                                nextSequenceNo++;
                            } else {
                                nextSequenceNo = 1;
                            }
                        }
                    }

                    // Slots wrap from dataPointerMax to the layout's minimum pointer.
                    if (unSendPointer.equals(dataPointerMax)) {
                        unSendPointer = tempDataPointerMin;
                    } else {
                            unSendPointer = unSendPointer + 1;
                    }
                }

                // Sets the first read start from the slots just queued.
                updateNextPointer();
            }

            OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.M,"mUnsentPointerList:", unsentPointers.toString());
            OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.E, "Instance:" + this);

            return true;
        }

        /**
         * Plans read commands for the pending slots. It stops when a run of consecutive slots
         * breaks, when all slots are covered, or when enough words for ratio blocks have been
         * read. The next start address is saved in the field only on return, so the following call
         * resumes there. Returns an empty list when nothing is pending, and null if a command
         * cannot be built.
         */
        private ArrayList<OhqWlCommand> makeCommands() {
            ArrayList<OhqWlCommand> commands = new ArrayList<OhqWlCommand>();
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S, vitalDataIndex);

            if (unsentPointers.size() == 0){
                OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M, "no unsent data");
                return commands;
            }

            Bundle layoutBundle = context.layoutBundle;
            int wordSizeInBytes = layoutBundle.getInt("word_size_in_bytes");
            // skipSize is the gap between one record's data and the next step. likeEndEdge is
            // where the last slot's data ends, and it serves as the ring's wrap point.
            int skipSize = addressStep - blockSize;

            int likeEndEdge = endAddress - skipSize;
            int nextReadStartAddress = this.nextReadStartAddress;
            int readPointerMax = dataPointerMax;
            Integer readSizeMax = maxReadSize;
            int mainBlockNum = ratio;
            boolean splitVitalBlockFlg = splitEnabled;
            Integer readPointer;

            // Tail reads start from the newest pending slot and move down. Wrap-around mode does
            // the same, but only when the newest pending slot is the latest record. Otherwise
            // reads start at the oldest slot and move up, matching the choice in
            // updateNextPointer.
            if (readFromTail) {
                readPointer = unsentPointers.get(unsentPointers.size() - 1);
            } else if (wrapAround && unsentPointers.get(unsentPointers.size() - 1).equals(latestPointer)) {
                readPointer = unsentPointers.get(unsentPointers.size() - 1);
            } else {
                readPointer = unsentPointers.get(0);
            }

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M, "start making commands. ",
                                    "nextReadStartAddress:", nextReadStartAddress,
                                    ", startAddress:", startAddress,
                                    ", readPointer:", readPointer,
                                    ", nextReadPointer:", readPointer);

            int readStartAddress = nextReadStartAddress;
            Integer tentativePointer = readPointer;
            Integer prevReadPointer = tentativePointer;
            boolean isEnd = false;

            // one read command per pass; adjacent pointers are merged into one read while they fit
            while (true) {
                Integer currentReadSize = 0;
                int nextAddress;
                Integer nextReadPointer;

                if (readFromTail) {
                    while (true) {
                        int readSize;
                        // Reading downwards, readStartAddress may sit at a record's data end; its
                        // offset within the step is then the number of words below it in that
                        // record. When skipSize is 0 the end falls on a step boundary, the offset
                        // is 0, and a whole blockSize is added instead.
                        if ((readStartAddress - startAddress) % addressStep != 0) {
                            readSize = currentReadSize + (readStartAddress - startAddress) % addressStep;
                        } else {
                            readSize = currentReadSize + blockSize;
                        }
                        currentReadSize = readSize;

                        // Too large for one read: take exactly readSizeMax words ending at the
                        // previous start, keep the slot pending, and continue below it on the next
                        // pass.
                        if (readSize > readSizeMax) {
                            readStartAddress = nextReadStartAddress - readSizeMax;
                            nextAddress = clampAddress(readStartAddress, startAddress, likeEndEdge);
                            // Without gaps the data is contiguous, so the call may end once the
                            // words read cover blockSize times ratio.
                            if ((skipSize == 0) && ((commands.size() + 1) * readSizeMax >= (blockSize * mainBlockNum))) {
                                isEnd = true;
                            }
                            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M, "finish maxReadSize.");
                            nextReadPointer = readPointer;
                            currentReadSize = readSizeMax;
                            break;
                        }

                        readStartAddress = nextReadStartAddress - readSize;
                        // This slot's block now lies entirely inside the planned read.
                        unsentPointers.remove(tentativePointer);
                        if (unsentPointers.isEmpty()) {
                            nextAddress = clampAddress(readStartAddress, startAddress, likeEndEdge);
                            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M, "finish create of all unsentPointer.");
                            nextReadPointer = readPointer;
                            isEnd = true;
                            break;
                        }

                        tentativePointer = unsentPointers.get(unsentPointers.size() - 1);
                        int blockEndAddress = startAddress + (tentativePointer * addressStep) + blockSize;
                        // The run ends at the ring start, or when the next pending slot is not the
                        // one directly below, where slot 0 is followed by readPointerMax. The next
                        // read then ends at that slot's data end.
                        if ((readStartAddress <= startAddress)
                                || (((readPointer == 0) ? readPointerMax : readPointer - 1) != tentativePointer)) {
                            nextAddress = blockEndAddress;
                            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M, "finish create of 1 block data.");
                            nextReadPointer = tentativePointer;
                            prevReadPointer = readPointer;
                            isEnd = true;
                            break;
                        }

                        // Merging is allowed only for gapless records that are not split; it
                        // extends the same read over the next slot.
                        if ((currentReadSize != readSizeMax) && (skipSize == 0) && !splitVitalBlockFlg) {
                            prevReadPointer = readPointer;
                            readPointer = tentativePointer;
                            continue;
                        }

                        nextAddress = blockEndAddress;
                        // Consecutive slot but no merge: finish this command, and end the call
                        // once all commands so far cover ratio blocks.
                        if (((commands.size() * readSizeMax) + readSize) >= (blockSize * mainBlockNum)) {
                            isEnd = true;
                        }
                        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M, "readSize is include over 1 block data.");
                        nextReadPointer = tentativePointer;
                        prevReadPointer = readPointer;
                        break;
                    }

                } else {

                    nextAddress = nextReadStartAddress;
                    while (true) {
                        // Reading upwards, the first block may already be partly read, so this
                        // adds only the words left in it. From a record start the offset is 0 and
                        // the full blockSize is added.
                        int readSize = currentReadSize + (blockSize - ((nextAddress - startAddress) % addressStep));
                        currentReadSize = readSize;

                        if (readSize > readSizeMax) {
                            // Too large: read readSizeMax words from the start, keep the slot
                            // pending, and resume mid-record on the next pass, wrapping through
                            // clampAddress.
                            nextAddress = clampAddress(nextReadStartAddress + readSizeMax, startAddress, likeEndEdge);
                            if ((skipSize == 0) && (((commands.size() + 1) * readSizeMax) >= (blockSize * mainBlockNum))) {
                                isEnd = true;
                            }
                            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M, "finish maxReadSize.");
                            readStartAddress = nextReadStartAddress;
                            currentReadSize = readSizeMax;
                            nextReadPointer = readPointer;
                            break;
                        }

                        // The next start skips the gap that follows this record.
                        nextAddress = nextReadStartAddress + readSize + skipSize;
                        unsentPointers.remove(tentativePointer);
                        if (unsentPointers.isEmpty()) {
                            nextAddress = clampAddress(nextAddress, startAddress, likeEndEdge);
                            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M, "finish create of all unsentPointer.");
                            readStartAddress = nextReadStartAddress;
                            nextReadPointer = readPointer;
                            isEnd = true;
                            break;
                        }

                        int readPointerIndex = 0;
                        tentativePointer = unsentPointers.get(0);
                        if (nextAddress < likeEndEdge) {
                            // readPointerIndex is the slot after readPointer, wrapping to 0 after
                            // readPointerMax. It is only compared while the next start is still
                            // before likeEndEdge.
                            if (!Objects.equals(readPointer, readPointerMax)) {
                                readPointerIndex = readPointer + 1;
                            }
                            if (readPointerIndex == tentativePointer) {
                                if ((currentReadSize != readSizeMax) && (skipSize == 0) && !splitVitalBlockFlg) {
                                    prevReadPointer = readPointer;
                                    readPointer = tentativePointer;
                                    continue;
                                }
                                if (((commands.size() * readSizeMax) + readSize) >= (blockSize * mainBlockNum)) {
                                    isEnd = true;
                                }
                                OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M, "readSize is include over 1 block data.");
                                readStartAddress = nextReadStartAddress;
                                prevReadPointer = readPointer;
                                nextReadPointer = tentativePointer;
                                break;
                            }
                        }

                        // The run is broken, so the next read starts at the record of the next
                        // pending slot.
                        nextAddress = startAddress + (tentativePointer * addressStep);
                        OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M, "finish create of 1 block data.");
                        readStartAddress = nextReadStartAddress;
                        prevReadPointer = readPointer;
                        isEnd = true;
                        nextReadPointer = tentativePointer;
                        break;
                    }
                }

                OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M,
                        "readStartAddress:", readStartAddress,
                        ", readSize:", currentReadSize,
                        ", nextReadStartAddress:", nextAddress,
                        ", readPointer:", prevReadPointer,
                        ", nextReadPointer:", nextReadPointer);
                nextReadStartAddress = nextAddress;

                OhqWlCommand command;
                // Sizes become bytes here. Extended commands take a 4-byte address; the others
                // take a 3-byte address with a one-byte length, both checked in createReadCommand.
                if (extendedCommandSize > 0) {
                    command = createExtendedReadCommand(readStartAddress, currentReadSize * wordSizeInBytes);
                } else {
                    command = createReadCommand(readStartAddress, currentReadSize * wordSizeInBytes);
                }
                if (command == null) {
                    OgscLog.logWarningWithMethod(LOG_TAG, "makeMeasurementCommandsForIndex", DebugLog.eLogKind.E, "fail create command.");
                    return null;
                }

                commands.add(command);
                // For 3-byte reads the next start must stay within 0xFFFFF, the same address limit
                // that createReadCommand enforces.
                if (extendedCommandSize == -1) {
                    if (nextReadStartAddress > 1048575) {
                        OgscLog.logWarningWithMethod(LOG_TAG, "makeMeasurementCommandsForIndex", DebugLog.eLogKind.E, "address data error.");
                        return null;
                    }
                }

                if (isEnd) {
                    this.nextReadStartAddress = nextReadStartAddress;
                    OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.M, "end of create commands.");
                    OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.M,"mUnsentPointerList:",unsentPointers.toString());
                    OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E);
                    return commands;
                }

                // Without an end, the next pass starts from the slot where this pass stopped.
                readPointer = nextReadPointer;
            }
        }
        /**
         * Sets the first read start. In tail mode it is the data end of the newest pending slot;
         * otherwise it is the start of the slot makeCommands reads first. Example: start 0x1000,
         * step 10, blockSize 8 and slot 3 give 0x1000 + 40 - 2 = 0x1000 + 38 in tail mode, and
         * 0x1000 + 30 forward. Does nothing when no slot is pending.
         */
        private void updateNextPointer() {
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S);

            if (unsentPointers.size() > 0) {
                if (readFromTail) {
                    nextReadStartAddress = startAddress + (addressStep * (unsentPointers.get(unsentPointers.size() - 1) + 1))
                                                       - (addressStep - blockSize);

                } else {
                    if (wrapAround && unsentPointers.get(unsentPointers.size() - 1).equals(latestPointer)) {
                        nextReadStartAddress = startAddress + (addressStep * (unsentPointers.get(unsentPointers.size() - 1)));
                    } else {
                        nextReadStartAddress = startAddress + (addressStep * unsentPointers.get(0));
                    }
                }
            }
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E);
        }

        /**
         * Removes one record of blockSize words from binary and counts it in blockCount. Tail mode
         * cuts from the end, where appendBinary's prepending leaves the first-read record; forward
         * mode cuts from the front. If fewer bytes are buffered it returns an empty array and
         * changes nothing.
         */
        private byte[] cutBinaryBlock() {
            byte[] vitalDataBinary;

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S, vitalDataIndex);
            Bundle layoutBundle = context.layoutBundle;
            int wordSizeInBytes = layoutBundle.getInt("word_size_in_bytes");

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M,
                           "mBinary length:", (binary != null) ? binary.length : 0,
                                                ", mBlockSize:", blockSize,
                                                ", wordSizeInBytes:", wordSizeInBytes);

            int cutBlockSize = blockSize * wordSizeInBytes;

            vitalDataBinary = new byte[0];

            // binary is left as it is unless a whole record is present, so partial responses wait
            // for the next append.
            if ((binary != null) && (binary.length >= cutBlockSize)) {
                vitalDataBinary = new byte[cutBlockSize];
                byte[] tmp = new byte[binary.length - cutBlockSize];
                if (readFromTail) {
                    System.arraycopy(binary, binary.length - cutBlockSize, vitalDataBinary, 0, cutBlockSize);
                    System.arraycopy(binary, 0, tmp, 0, binary.length - cutBlockSize);
                } else {
                    System.arraycopy(binary, 0, vitalDataBinary, 0, cutBlockSize);
                    System.arraycopy(binary, cutBlockSize, tmp, 0, binary.length - cutBlockSize);
                }
                blockCount += 1;
                binary = tmp;
            }

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.M,
                                                "after mBinary length:",(binary != null) ? binary.length : 0);
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E, "vitalDataBinary:", vitalDataBinary);
            return vitalDataBinary;
        }

        /**
         * Tail mode prepends each response, since later reads cover lower addresses; this keeps
         * binary in ascending address order. Forward mode appends. newBinary must be non-null, and
         * dequeueMeasurementInfo passes only converted data.
         */
        private void appendBinary(byte[] newBinary) {
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S);
            if (binary == null) {
                binary = new byte[0];
            }
            byte[] concatBinary = new byte[newBinary.length + binary.length];

            if (readFromTail) {
                System.arraycopy(newBinary, 0, concatBinary, 0, newBinary.length);
                System.arraycopy(binary, 0, concatBinary, newBinary.length, binary.length);
            } else {
                System.arraycopy(binary, 0, concatBinary, 0, binary.length);
                System.arraycopy(newBinary, 0, concatBinary, binary.length, newBinary.length);
            }

            binary = concatBinary;

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E, "mBinary length = ", concatBinary.length);
        }

        /**
         * Wraps an address onto the ring: at or below startEdge it becomes endEdge, and at or
         * beyond endEdge it becomes startEdge. With edges 0x100 and 0x200, 0x100 gives 0x200,
         * 0x200 gives 0x100, and 0x150 is unchanged.
         */
        private int clampAddress(int address, int startEdge, int endEdge) {
            int clampAddress = address;

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S);

            if (address <= startEdge) {
                clampAddress = endEdge;
            } else if (endEdge <= address) {
                clampAddress = startEdge;
            }
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E);

            return clampAddress;
        }

        /**
         * Decides how many records to fetch for this index according to target, and updates the
         * next expected sequence number in resumeInfo. It starts from the analyzer's unsent count
         * and the number of stored records; each target case then overrides or keeps that count. A
         * negative latest sequence number removes the index from resumeInfo instead of saving.
         */
        private int calcUnsentNum(OgscResumeInfo resumeInfo, int latestSequenceNo) {

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S);

            int tempUnSentNum = context.device.getUnsentNum(vitalDataIndex, context.rawData);
            Integer nextSequenceNo = (Integer)resumeInfo.getVitalDataValue(vitalDataIndex, "nextSequenceNo");
            int tempMaxSequenceNo = maxSequenceNo;
            int tempDataPointerMax = dataPointerMax;
            boolean recordDataFullFlag = context.device.getRecordDataFullFlag(vitalDataIndex, context.rawData);

            // Records stored: latestPointer + 1 until the ring fills, then the whole ring. It
            // drops to latestPointer when the correction and clear values mark slot 0 as empty. It
            // drops to 0 when the analyzer reports no unsent data and the clear value is 1.
            int storedDataNum = (!recordDataFullFlag) ? latestPointer + 1 : dataPointerMax + 1;
            if (storedDataNum > 0) {
                Integer latestPosCorrection = context.device.getLatestPosCorrection(vitalDataIndex);
                int unSentClearValue = getUnsentClearValue(vitalDataIndex);
                if (!recordDataFullFlag && (latestPosCorrection != null) &&
                    (latestPosCorrection == 0) && (unSentClearValue == 0)) {
                    OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M, "data at pointer ZERO of vitalDataIndex(" + vitalDataIndex + ") is empty or invalid.");
                    storedDataNum = latestPointer;
                } else if ((tempUnSentNum == 0) && (unSentClearValue == 1)) {
                    OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M, "data at unsent num = ZERO and unsent clear value = 1 of vitalDataIndex(" + vitalDataIndex + ") is empty.");
                    storedDataNum = 0;
                }
            }

            OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M,
                               "vitalDataIndex:",vitalDataIndex,
                               ", unSentNum:",tempUnSentNum,
                               ", nextSequenceNo:",nextSequenceNo,
                               ", maxSequenceNo:",tempMaxSequenceNo,
                               ", dataPointerMax:",tempDataPointerMax,
                               ", recordDataFullFlag:", recordDataFullFlag,
                               ", storedDataNum:",storedDataNum,
                               ", mTarget:",target);

            switch (target) {
                // Everything stored is fetched, starting from the oldest record's sequence number.
                // With max 100, latest 5 and 10 stored: (100 + 5 - 9) % 100 = 96, so records 96 to
                // 100 and then 1 to 5.
                case 0x300:
                {
                    if (latestSequenceNo > 0) {
                        nextSequenceNo = ((tempMaxSequenceNo + latestSequenceNo) - (storedDataNum - 1)) % tempMaxSequenceNo;
                        if (nextSequenceNo == 0) {
                            nextSequenceNo = tempMaxSequenceNo;
                        }
                        // Sent-list entries are dropped because the whole stored range is fetched
                        // again.
                        resumeInfo.clearSentSequenceNos(vitalDataIndex);
                    }
                    tempUnSentNum = storedDataNum;
                    break;
                }
                // Only the newest ratio records are fetched, and only when at least ratio records
                // are stored. Next becomes the latest sequence number when that is positive.
                case 0x100:
                {
                    if ((storedDataNum / ratio) <= 0) {
                        break;
                    }

                    tempUnSentNum = ratio;
                    if (latestSequenceNo > 0) {
                        nextSequenceNo = latestSequenceNo;
                        resumeInfo.clearSentSequenceNos(vitalDataIndex);
                    }
                    break;
                }
                // Incremental mode: continue from the saved next sequence number, bounded below by
                // the oldest stored one. This applies only when the latest sequence number is
                // positive; otherwise the analyzer's count is kept.
                case 0:
                {
                    if ((latestSequenceNo > 0)) {
                        Integer tempSequenceNo = (Integer)resumeInfo.getVitalDataValue(vitalDataIndex, "nextSequenceNo");
                        if (tempSequenceNo == null) {
                            tempSequenceNo = -1;
                        }

                        // Max 100, latest 20, 50 stored, ratio 1 and saved 15 give max(101 + 20 -
                        // 50, 15 + 101) % 101 = 15. A saved -1 takes the else branch: max(71, -1)
                        // % 101 = 71.
                        if ((tempSequenceNo > 0) && (tempSequenceNo <= (latestSequenceNo + 1))) {
                            nextSequenceNo =
                                    Math.max(((tempMaxSequenceNo + 1) + latestSequenceNo) - ((storedDataNum / ratio)), tempSequenceNo + (tempMaxSequenceNo + 1))
                                            % (tempMaxSequenceNo + 1);
                        } else {
                            nextSequenceNo =  Math.max(((tempMaxSequenceNo + 1) + latestSequenceNo) - (storedDataNum / ratio), tempSequenceNo)
                                    % (tempMaxSequenceNo + 1);
                        }
                        if (nextSequenceNo == 0) {
                            nextSequenceNo = 1;
                        }
                        // The sent list is filtered against the new window, from next to latest.
                        resumeInfo.filterSentSequenceNos(vitalDataIndex, nextSequenceNo, latestSequenceNo);

                        int start = (nextSequenceNo == 1) ? tempMaxSequenceNo : nextSequenceNo - 1;
                        // Counts from next to latest inclusive: next 15 gives start 14 and (100 +
                        // 20 - 14) % 100 = 6; next 71 gives 50.
                        int diff = ((tempMaxSequenceNo + latestSequenceNo) - start) % tempMaxSequenceNo;
                        tempUnSentNum = diff;
                        // Zero means nothing new, as when saved is 21, one past latest. The layout
                        // clear value then decides, with -1 read as 0, and a positive value moves
                        // next back by that many.
                        if (tempUnSentNum == 0) {
                            // check unsent clear value
                            tempUnSentNum = getUnsentClearValue(vitalDataIndex);
                            if (tempUnSentNum == -1) {
                                tempUnSentNum = 0;
                            }
                            if (tempUnSentNum > 0) {
                                // update next sequence number if latest data is not clear
                                nextSequenceNo = ((nextSequenceNo + tempMaxSequenceNo) - tempUnSentNum) % tempMaxSequenceNo;
                                if (nextSequenceNo == 0) {
                                    nextSequenceNo = tempMaxSequenceNo;
                                }
                            }
                        } else if ((tempUnSentNum <= 0) || (tempUnSentNum > storedDataNum)) {
                            // Capped at the stored count.
                            tempUnSentNum = storedDataNum;
                        }
                    }
                    break;
                }
                // Other targets fetch nothing and move next past the latest: latest 100 with max
                // 100 gives 1.
                default:
                {
                    if (latestSequenceNo > 0) {
                        nextSequenceNo = (latestSequenceNo % tempMaxSequenceNo) + 1;
                        resumeInfo.clearSentSequenceNos(vitalDataIndex);
                    }
                    tempUnSentNum = 0;
                    break;
                }
            }

            OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M, "nextSequenceNo:",nextSequenceNo,
                                                                     ", latestSequenceNo:",latestSequenceNo,
                                                                     ", unSentNum:",tempUnSentNum);
            // setWindowSize records the count chosen above, next to the saved next sequence
            // number.
            if (latestSequenceNo < 0) {
                resumeInfo.removeVitalData(vitalDataIndex);
            } else {
                resumeInfo.setResumeInfo(vitalDataIndex, "nextSequenceNo", nextSequenceNo);
                resumeInfo.setWindowSize(vitalDataIndex, tempUnSentNum);
            }

            OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.E);

            return tempUnSentNum;
        }

        /**
         * Builds a read with a 4-byte address and a 4-byte size, both big-endian, so 0x00012345
         * becomes 00 01 23 45. Sizes outside 0 to 0x7FFFFFF0 give null. The timeout comes from the
         * command bundle with a default of 5, and the retry count from the config bundle.
         */
        private OhqWlCommand createExtendedReadCommand(int address, int size) {

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S);

            if ((0 > size) || (size > 0x7FFFFFF0)) {
                OgscLog.logWarningWithMethod(LOG_TAG, "createSingleAccessExReadCommand",
                                             DebugLog.eLogKind.M,
                                             "illegal argument.",
                                             " address:", address,
                                             " ,size:", size);
                return null;
            }
            byte[] addressArray = new byte[4];
            byte[] sizeArray = new byte[4];

            for (int index = 0; index < addressArray.length; index++) {
                addressArray[index] = (byte) ((address >> (8 * (addressArray.length - index - 1))) & 0xFF);
            }
            sizeArray[0] = (byte) ((size >> 24) & 0xFF);
            sizeArray[1] = (byte) ((size >> 16) & 0xFF);
            sizeArray[2] = (byte) ((size >> 8) & 0xFF);
            sizeArray[3] = (byte) ((size >> 0) & 0xFF);

            OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M, "address:", addressArray, " ,size:", sizeArray);

            int timeout = getWaitTimeSeconds("func_READMEMORYAREA_command", 5);
            int retryCount = context.configBundle.getInt("ogscWlCommandSendRetryCount");
            OhqWlCommand command = new OhqWlCommand(timeout, retryCount);
            command.setRequest(OhqWlCommand.createSingleAccessEx(addressArray, sizeArray));

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E);

            return command;
        }

        /**
         * Packs the address, 0 to 0xFFFFF, into three big-endian bytes (0x012345 becomes 01 23 45)
         * and the size, 0 to 255 bytes, into one; any other value gives null. Timeout and retries
         * come from the same bundles as the extended read.
         */
        private OhqWlCommand createReadCommand(int address, int size) {

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S);

            if ((0 > address) || (0 > size) || (address > 0xFFFFF) || (size > 0xFF)) {
                OgscLog.logWarningWithMethod(LOG_TAG,"createSingleAccessReadCommand",
                                             DebugLog.eLogKind.M, "illegal argument.",
                                             " address:", address, " ,size:", size);
                return null;
            }
            byte[] addressArray = new byte[3];
            byte dataSize;

            for (int index = 0; index < addressArray.length; index++) {
                addressArray[index] = (byte) ((address >> (8 * (addressArray.length - index - 1))) & 0xFF);
            }
            dataSize = (byte) (size & 0xFF);

            OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M, "address:", addressArray, " ,size:", dataSize);

            int timeout = getWaitTimeSeconds("func_READMEMORYAREA_command", 5);
            int retryCount = context.configBundle.getInt("ogscWlCommandSendRetryCount");
            OhqWlCommand command = new OhqWlCommand(timeout, retryCount);
            command.setRequest(OhqWlCommand.createSingleAccess(addressArray, null, dataSize, true));

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E);

            return command;
        }

        /**
         * Returns the layout's clear value for the unsent counter, masked by its bit layout, or -1
         * when either string is missing. Only the '0' and '1' characters of the layout form the
         * mask, most significant first, and any other character is ignored. Layout "11-01" gives
         * mask 0b1101, so clear value "FF" yields 13. A clear value that is not hex leaves the
         * result at 0.
         */
        private int getUnsentClearValue(int vitalDataIndex) {

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S);

            Bundle layoutBundle = context.layoutBundle;

            String bitLayout = layoutBundle.getString(String.format(Locale.US, "index_%d_num_of_unsend_bit_layout", vitalDataIndex));
            if (bitLayout == null) {
                OgscLog.logWarningWithMethod(LOG_TAG, "getUnsentClearValue", DebugLog.eLogKind.M, "bitLayout error.");
                return -1;
            }

            String clearValue = layoutBundle.getString(String.format(Locale.US, "index_%d_num_of_unsend_clear_value", vitalDataIndex));
            if (clearValue == null) {
                OgscLog.logErrorWithMethod(LOG_TAG, "getUnsentClearValue", DebugLog.eLogKind.M, "clearValue is null.");
                return -1;
            }
            OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M, "clearValue = ", clearValue);
            long clearValueLayout = 0;
            for (int loop = 0; loop < bitLayout.length(); loop++) {
                String layoutParam = bitLayout.substring(loop, loop + 1);
                if (layoutParam.equals("0") || layoutParam.equals("1")) {
                    clearValueLayout = clearValueLayout << 1;
                    clearValueLayout += Integer.parseInt(layoutParam);
                }
            }
            long unsentClearValue = 0;
            try {
                unsentClearValue = Long.parseLong(clearValue, 16) & clearValueLayout;
            } catch (NumberFormatException exception) {
                OgscLog.logWarningWithMethod(LOG_TAG, "getUnsentClearValue", DebugLog.eLogKind.M, "convert Hex error clearValueLayout.");
            }

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E, unsentClearValue);

            return (int)unsentClearValue;
        }
        /**
         * Frame payload in bytes: the smaller of mapController.getTimeout() and
         * single_access_read_frame_length, minus the header and check sizes, rounded down to even.
         * Example: 64 with header 4 and check 2 gives 58. A record size of zero or less gives -1.
         */
        private int calcFrameReadSize(int vitalDataIndex) {

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S);
            Bundle layoutBundle = context.layoutBundle;
            int readSize = Math.min(context.mapController.getTimeout(), context.configBundle.getInt("single_access_read_frame_length")) -
                    (layoutBundle.getInt("data_response_header_size") +
                     layoutBundle.getInt("data_response_check_size"));

            if ((readSize % 2) != 0) {
                readSize = readSize - (readSize % 2);
            }

            splitEnabled = false;
            // Without split support the size is rounded down to whole records, so 58 bytes with
            // 12-byte records become 48; if one record does not fit, splitEnabled is set instead.
            // With split support the frame size is kept and splitEnabled stays false.
            if (!context.configBundle.getBoolean("split_vital_block_support")) {

                int dataSize = layoutBundle.getInt(String.format(Locale.US, "data_%d_size", vitalDataIndex));
                if (dataSize <= 0) {
                    return -1;
                }
                if (dataSize <= readSize) {
                    readSize = readSize - (readSize % dataSize);
                } else {
                    splitEnabled = true;
                }
            }

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E, readSize);

            return readSize;
        }

        /**
         * Reads the first comma-separated attr entry matching "wait:" plus a digit in the named
         * command bundle, and converts its number from milliseconds to whole seconds: "wait:3000"
         * gives 3 and "wait:500" gives 0. A missing bundle or attr, or a non-numeric value, keeps
         * defaultTimeout.
         */
        private int getWaitTimeSeconds(String commandName, int defaultTimeout) {
            String functionRegex = "wait:[0-9]";
            int outTime = defaultTimeout;
            BaseBundle target;

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S, commandName);

            if (context.commandBundle == null) {
                return outTime;
            }
            if (context.commandBundle.containsKey(commandName)) {
                target = context.commandBundle.getBundle(commandName);
            } else {
                target = null;
            }

            if (target == null) {
                OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M, "not define wait time.");
                return outTime;
            }

            String attribute = target.getString("attr");
            if (attribute == null) {
                OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M, "not define attribute");
                return outTime;
            }

            String[] attributeArray = attribute.split(",");

            for (String functionName : attributeArray) {
                Pattern pattern = Pattern.compile(functionRegex);
                Matcher matcher = pattern.matcher(functionName);
                boolean isMatch = matcher.find();
                OgscLog.logWithTag(LOG_TAG, DebugLog.eLogKind.M, "is match : ", isMatch);
                if (isMatch) {
                    String timeoutStr = functionName.replace("wait:", "");
                    if (isNumeric(timeoutStr)) {
                        outTime = Integer.parseInt(timeoutStr) / 1000;
                    }
                    break;
                }
            }

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E);

            return outTime;
        }

        /**
         * Accepts an optional minus sign and digits with at most one decimal point, which must be
         * followed by at least one digit, such as "-1.5" or "3000". Null and empty strings give
         * false.
         */
        private boolean isNumeric(String s) {
            boolean ret;

            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.S);

            if ((s == null) || (s.length() == 0)) {
                return false;
            }

            Pattern pattern = Pattern.compile("^\\-?[0-9]*\\.?[0-9]+$");
            Matcher matcher = pattern.matcher(s);
            ret = matcher.find();
            OgscLog.logStateWithTag(LOG_TAG, DebugLog.eLogKind.E, ret);

            return ret;
        }
        /**
         * True when the main buffer holds one record and every sub buffer holds ratio records,
         * which is exactly what one pass of getMeasurementBlocks cuts.
         */
        private boolean isBinaryComplete() {

            int wordSizeInBytes = context.layoutBundle.getInt("word_size_in_bytes");
            if ((binary == null) || (binary.length < (blockSize * wordSizeInBytes))) {
                OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.SE, "insufficient MainIndex binary data.");
                return false;
            }

            Iterator it = subInfos.iterator();
            while (it.hasNext()) {
                VitalDataIndexInfo vitalDataIndexInfo = (VitalDataIndexInfo)it.next();
                if ((vitalDataIndexInfo.binary == null) || (vitalDataIndexInfo.binary.length < (vitalDataIndexInfo.blockSize * vitalDataIndexInfo.ratio * wordSizeInBytes))) {
                    OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.SE,"insufficient SubIndex binary data.");
                    return false;
                }
            }

            OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.SE,"1 block of Indexes data exists.");

            return true;
        }

        /**
         * Sub infos never update, since their counts are folded into the parent's. A main info
         * updates when target is neither 0 nor 0x300, when nothing is pending, or, when reading
         * forward, when the counter in data exceeds the ring distance from the first pending slot
         * to the latest. The pending check comes before get(0), so the list is non-empty there.
         */
        private boolean needsUnsentUpdate(byte[] data) {
            OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.S);

            if (parentInfo != null) {
                return false;
            }

            boolean isOK = false;
            if (((target != 0) && (target != 0x300))
                    || (unsentPointers.size() == 0)
                    || (!readFromTail
                        && (context.device.getUnsentNum(vitalDataIndex, data)
                            > ((latestPointer - unsentPointers.get(0)) + dataPointerNum) % dataPointerNum + 1))) {
                isOK = true;
            }
            OgscLog.logStateWithTag(LOG_TAG,DebugLog.eLogKind.E,isOK);
            return isOK;
        }

    }

    /**
     * Result of getMeasurementBlocks. blockCount holds the info's unsentNum, and subBlockCount
     * holds its running blockCount, which already includes this block because the cut happens
     * before construction.
     */
    public class BlockData {

        public int vitalDataIndex = 0;
        public int blockCount = 0;
        public int subBlockCount = 0;
        public ArrayList   subBlocks = null;
        public byte[] data;

        protected BlockData(VitalDataIndexInfo vitalDataIndexInfo, ArrayList subBlockData, byte[] data) {
            this.data = data;
            this.vitalDataIndex = vitalDataIndexInfo.vitalDataIndex;
            this.blockCount = vitalDataIndexInfo.unsentNum;
            this.subBlockCount = vitalDataIndexInfo.blockCount;
            this.subBlocks = subBlockData;
        }
    }

    /**
     * Queue entry that pairs a sent command with the info that receives its response.
     */
    private class PendingCommand {
        private OhqWlCommand command;
        private VitalDataIndexInfo infoRef;

        private PendingCommand() {
            command = null;
            infoRef = null;
        }
    }

}
