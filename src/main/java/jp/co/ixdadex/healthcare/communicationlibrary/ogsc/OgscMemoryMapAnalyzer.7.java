package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.BaseBundle;
import android.os.Bundle;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.omronhealthcare.util.Utility;
import rf.Checksum;

public class OgscMemoryMapAnalyzer {
	/** SBCC mask data */
	private byte[] buffer = null;

	private int blockCount = 0;
	
	/** memory map bundles */
	private Bundle cacheBundle;
	private Bundle memoryMap2;
	private Bundle convertMap;
	private Bundle bundleCache;

	
	/**
	 * Reads "userID" from the entry of the dependent index, so a sub-index reports its parent's
	 * user. Returns -1 when there is no entry or no ID.
	 */
	protected int getUserId(int index) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, index);
		String key = String.format(Locale.US, "vitalDataIndex%d", getDependentId(index));
		BaseBundle vitalDataIndexConvertFormat = convertMap.getBundle(key);
		if (vitalDataIndexConvertFormat == null) {
			OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, -1);
			return -1;
		}
		final int result = vitalDataIndexConvertFormat.getInt("userID", -1);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, result);
		return result;
	}	
	
	protected ArrayList getIndexesByUserId(int userId) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, userId);
		ArrayList<Integer> indexs = new ArrayList<Integer>();
		int vitalDataIndex = 1;
		String key = String.format(Locale.US, "vitalDataIndex%d", (long) vitalDataIndex);
		// The scan starts at 1 and stops at the first missing key, so entries after a gap are
		// never reached. Keys with a null bundle are skipped but do not stop the scan.
		while (convertMap.containsKey(key)) {
			BaseBundle vitalDataIndexFormat = convertMap.getBundle(key);
			if (vitalDataIndexFormat != null) {
				int dicUserId = vitalDataIndexFormat.getInt("userID", -1);
				OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "dicUserId=", dicUserId);
				// A negative userId can never match, so the result is empty for it.
				if (dicUserId >= 0 && dicUserId == userId) {
					indexs.add(vitalDataIndex);
				}
			}
			vitalDataIndex++;
			key = String.format(Locale.US, "vitalDataIndex%d", (long) vitalDataIndex);
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return indexs;
	}	
	
	
	
	/**
	 * @param vitalDataIndex vitalDataIndex
	 * @return the vital data indexes whose dependent ID is vitalDataIndex
	 */
	protected ArrayList getSubVitalDataIndexIds(int vitalDataIndex) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, vitalDataIndex);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		int dependentId = 1;
		String key = String.format(Locale.US, "vitalDataIndex%d", (long) dependentId);
		while (convertMap.containsKey(key)) {
			BaseBundle vitalDataIndexConvertFormat = convertMap.getBundle(key);
			if (vitalDataIndexConvertFormat == null) {
				OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getSubVitalDataIndexIDs", DebugLog.eLogKind.M,
						"vitalDataIndexConvertFormat is null.");
				dependentId++;
				key = String.format(Locale.US, "vitalDataIndex%d", (long) dependentId);
				continue;
			}
			// 0 means no parent; only positive IDs equal to vitalDataIndex are collected, and the
			// scanned index is the value added.
			int dependentID = vitalDataIndexConvertFormat.getInt("dependentID", 0);
			if (dependentID > 0 && dependentID == vitalDataIndex) {
				ids.add(dependentId);
			}
			dependentId++;
			key = String.format(Locale.US, "vitalDataIndex%d", (long) dependentId);
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, ids);
		return ids;
	}	
	
	
	/**
	 * @param vitalDataIndex vitalDataIndex
	 * @return the number of sub block
	 */
	protected int getSubBlockNum(int vitalDataIndex){
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, vitalDataIndex);
		int subBlockNum = 1;
		String key = String.format(Locale.US, "vitalDataIndex%d", (long) vitalDataIndex);
		BaseBundle vitalDataIndexConvertFormat = convertMap.getBundle(key);
		if (vitalDataIndexConvertFormat == null) {
			// generally return 1
			OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, 1);
			return 1;
		}
		subBlockNum = vitalDataIndexConvertFormat.getInt("subBlockNum", 1);
		if(subBlockNum <= 0){
			subBlockNum = 1;
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, subBlockNum);
		return subBlockNum;
	}
	
	
	protected boolean isUserRegistered(int vitalDataIndex){
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		boolean result = false;
		String key = String.format(Locale.US, "vitalDataIndex%d", (long) vitalDataIndex);
		BaseBundle vitalDataIndexFormat = convertMap.getBundle(key);
		if (vitalDataIndexFormat == null) {
			OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "vitalDataIndex is null.");
			return result;
		}
		int userId= vitalDataIndexFormat.getInt("userID", - 1 );
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, userId);
		// Only an absent ID or exactly -1 counts as unregistered; other negative values return
		// true.
		result = (userId != -1) ? true : false;
		return result;
	}
	
	
	/**
	 * Extracts a bit field from the read data; the layout string's length over 8 gives the byte
	 * count (a 16-character layout reads 2 bytes). Returns -1 when the map, layout or offset is
	 * missing or the read fails.
	 */
	protected int getSequenceNumber(int vitalDataIndex, byte[] data) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getSequenceNumber", DebugLog.eLogKind.M, "memoryMap error.");
			return -1;
		}
		final String bitLayoutFormat = "index_%d_sequence_number_bit_layout";
		String bitLayoutName = String.format(Locale.US, bitLayoutFormat, vitalDataIndex);
		String sequenceNumLayout = memoryMap.getString(bitLayoutName, null);
		if (null == sequenceNumLayout || sequenceNumLayout.isEmpty()) {
			OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,"no sequence number bit layout");
			return -1;
		}
		int SequenceNumByteNum = sequenceNumLayout.length() / 8;
		String offSetName = "index_%d_sequence_number_byte_offset_in_read";
		int offSetNum = getIntSetting(memoryMap, 
		        String.format(Locale.US, offSetName, vitalDataIndex), -1);
		if( 0 > offSetNum ) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getSequenceNumber", DebugLog.eLogKind.M, "address error.");
			return -1;
		}
		int bitMask = createBitMask(sequenceNumLayout, (byte) 49);
		int sequenceNo = getDataPointerWithByteData(data, SequenceNumByteNum, offSetNum);
		if (sequenceNo == -1) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getSequenceNumber", DebugLog.eLogKind.M, "sequenceNo error.");
			return sequenceNo;
		}
		sequenceNo = sequenceNo & bitMask;
		// shift the masked value down to the lowest set bit of the mask
		for (int i = 0; i < sequenceNumLayout.length(); i++) {
			if (((bitMask >> i) & 1) == 1) {
				break;
			} else {
				sequenceNo = (sequenceNo >> 1) & 0x7fffffff;
			}
		}
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,"sequenceNo(", vitalDataIndex, ") = ", sequenceNo);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return sequenceNo;
	}	
	
	
	/**
	 * @param vitalDataIndex vitalDataIndex
	 * @return dataPointer full flag
	 */
	protected Boolean getRecordDataFullFlag(int vitalDataIndex,byte[] data) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getRecordDataFullFlag", DebugLog.eLogKind.M, "memoryMap error.");
			return false;
		}
		final String bitLayoutFormat = "index_%d_data_pointer_bit_layout";
		String bitLayoutName = String.format(Locale.US, bitLayoutFormat, vitalDataIndex);
		String dataPointerLayout = memoryMap.getString(bitLayoutName, null);
		// Only null is rejected here. An empty layout gives a byte count of 0.
		if (null == dataPointerLayout) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getRecordDataFullFlag", DebugLog.eLogKind.M, vitalDataIndex, "'s data pointer bit layout error.");	
			return false;
		}
		int dataPointerByteNum = dataPointerLayout.length() / 8;
		String offSetName = "index_%d_data_pointer_byte_offset_in_read";
		int offSetNum = getIntSetting(memoryMap, 
				String.format(Locale.US, offSetName, vitalDataIndex), -1);
		if( 0 > offSetNum ) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getRecordDataFullFlag", DebugLog.eLogKind.M, vitalDataIndex, "'s address error.");	
			return false;
		}	
		int bitMask =  createBitMask(dataPointerLayout, (byte) 70);
		int dataPointer = getDataPointerWithByteData(data, dataPointerByteNum, offSetNum);
		if(dataPointer < 0){
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getRecordDataFullFlag", DebugLog.eLogKind.M, vitalDataIndex, "'s dataPointer error.");	
			return false;
		}
		Boolean result = ((dataPointer & bitMask) != 0);
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,"recordDataFullFlag(", vitalDataIndex, ") = ", result);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return result;
	}	
	
	
	
	/**
	 * @param vitalDataIndex This is the index for the read command to obtain the section of unsent data 
	 * @return number of unsent data
	 */
	protected int getUnsentNum(int vitalDataIndex, byte[] data) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getUnsentNum", DebugLog.eLogKind.M, "memoryMap error.");
			return -1;
		}
		int dependentId = getDependentId(vitalDataIndex);
		// convert size
		int ratio = getVitalDataRatio(vitalDataIndex);
		if (ratio <= 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getUnsentNum", DebugLog.eLogKind.M, "ratio error.");
			return -1;
		}
		final String bitLayoutFormat = "index_%d_num_of_unsend_bit_layout";
		// The layout and offset keys use the dependent ID, not vitalDataIndex, so sub-indexes
		// share their parent's counter.
		String bitLayoutName = String.format(Locale.US, bitLayoutFormat, (long) dependentId);
		String dataPointerLayout = memoryMap.getString(bitLayoutName);
		if (null == dataPointerLayout) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getUnsentNum", DebugLog.eLogKind.M, "data pointer bit layout error.");
			return -1;
		}
		int dataPointerByteNum = dataPointerLayout.length() / 8;
		String offSetName = "index_%d_num_of_unsend_byte_offset_in_read";
		int offSetNum = getIntSetting(memoryMap, 
				String.format(Locale.US, offSetName, (long) dependentId), -1);
		if (0 > offSetNum) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getUnsentNum", DebugLog.eLogKind.M, "address error.");
			return -1;
		}
		int bitMask = createBitMask(dataPointerLayout, (byte) 49);
		int unsentNum = getDataPointerWithByteData(data, dataPointerByteNum, offSetNum);
		if (unsentNum < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getUnsentNum", DebugLog.eLogKind.M, "unsentNum error.");
			return unsentNum;
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,"unsentNum(", vitalDataIndex,
				") = (", unsentNum, " & ", bitMask, ") * ", ratio);
		// The masked count is not shifted down, so the mask must start at bit 0. For raw 0x0105,
		// mask 0x00FF and ratio 2, the result is 5 * 2 = 10.
		unsentNum = (unsentNum & bitMask) * ratio;
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,"unsentNum(", vitalDataIndex, ") = ", unsentNum);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return unsentNum;
	}

	
	/**
	 * @return integer array of update required blocks
	 */
	protected ArrayList getUpdateRequiredBlocks() {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		// Never returns null; when the key is absent a new empty list is returned and is not
		// stored in cacheBundle.
		ArrayList<Integer> updateRequiredBlocks = cacheBundle.getIntegerArrayList("updateRequiredBlocks");
		if (updateRequiredBlocks == null) {
			updateRequiredBlocks = new ArrayList<Integer>();
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, updateRequiredBlocks);
		return updateRequiredBlocks;
	}
	
	/**
	 * @return optional block numbers that need update
	 */
	protected ArrayList getUpdateOptionalBlocks(){
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		ArrayList<Integer> updateOptionalBlocks = cacheBundle.getIntegerArrayList("updateOptionalBlocks");
		if(updateOptionalBlocks == null){
			updateOptionalBlocks = new ArrayList<Integer>();
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, updateOptionalBlocks);
		return updateOptionalBlocks;
	}	
	
	/**
	 * @param fromFormatNewDataptr new date data
	 * @param fromFormatOldDataptr old date data (may be null)
	 * @param LimitTime_30sec seconds added to the old date before comparison
	 * @return flag for whether to update or not according to date comparison
	 */

	protected int canUpdateDateRule(Bundle fromFormatNewDataptr, Bundle fromFormatOldDataptr,long LimitTime_30sec){
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
        long dspTimeDifference = 0;
		
		if (fromFormatNewDataptr == null || LimitTime_30sec < 0 ){
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "canUpdateDateRule", DebugLog.eLogKind.M, "illegal argument");
			return 1;
		}
		int timeUpdateRule = bundleCache.getInt("timeUpdateRule", 0);
		
		long timeInterval = 0;
		switch(timeUpdateRule){
		case 0:
			OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, 0);
			return 0;
		case 1:
		case 2: timeInterval = 600;break;
		case 3: timeInterval = 60;break;
		case 4: timeInterval = 30;break;
		default:
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "canUpdateDateRule", DebugLog.eLogKind.M, 
				"timeUpdateRule error ",timeUpdateRule);
			return 1;
		}
		String tmpNewtime = fromFormatNewDataptr.getString("data");
		if (tmpNewtime == null){
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "canUpdateDateRule", DebugLog.eLogKind.M, "tmpNewtime is null.");
			return 1;
		}
		String tmpOldtime = "";
		if(fromFormatOldDataptr != null){
			// An old bundle without "data" falls back to the new time, so the difference becomes
			// the limit alone. With a limit of 30 and rule 4, that is 30 s, which is within the
			// window, so the result is 2.
			tmpOldtime = fromFormatOldDataptr.getString("data", tmpNewtime);
		}

		Date fromFormatNewDate = convertStringToDate(tmpNewtime);
		Date fromFormatOldDate = convertStringToDate(tmpOldtime);
		if (fromFormatNewDate == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "canUpdateDateRule", DebugLog.eLogKind.M, "fromFormatNewDate is null.");
			return 1;
		}
        // calculate time difference, with the old time shifted by the given limit
		if(fromFormatOldDate != null){
			// The limit is applied before the difference and before the calendar-day check, so it
			// can push the old time onto the next day.
			fromFormatOldDate = new Date(fromFormatOldDate.getTime() + LimitTime_30sec * 1000);
	        dspTimeDifference = Math.abs(fromFormatNewDate.getTime() - fromFormatOldDate.getTime());
		}
        
        // Integer division drops the milliseconds, so 30.9 s counts as 30 s.
        dspTimeDifference = dspTimeDifference / 1000;	// change milli seconds to seconds

        // time update
        int flag_status = 0;
        if(fromFormatOldDate != null){
        	
	        if (timeUpdateRule == 4){
	        	if (dspTimeDifference <= timeInterval) {
	        		flag_status = 2;
	        	}
	        	
	        } else {
	            // The days are compared in the default time zone. Beyond the window, 1 needs a
	            // different day and less than 86400 s apart; anything else gives 0.
	            SimpleDateFormat datePropertyOldFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
	            String dateEntityNewStringOldFormat = datePropertyOldFormat.format(fromFormatNewDate);
	            String dateEntityOldStringOldFormat = datePropertyOldFormat.format(fromFormatOldDate);
	            boolean isSameDate = dateEntityNewStringOldFormat.equals(dateEntityOldStringOldFormat);
        		
	            if (dspTimeDifference > timeInterval){
	            	if( ! isSameDate &&
        			    dspTimeDifference < 86400){
	            		flag_status = 1;
	            	}
	            	
	            }else{
	            	flag_status = 2;
	            }
		    }
        }else{
        	
        	// With no usable old date, only rule 1 returns 0; the other rules return 1.
        	if(timeUpdateRule == 1){
        		flag_status = 0;
        	}else{
        		flag_status = 1;	
        	}
        }
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, flag_status);
		return flag_status;
	}
	
	
	/**
	 * Data check of specified bytes
	 *
	 * @param data
	 *            Data to be checked
	 * @param blockCount
	 *            Number of sub blocks of data given as arguments
	 * @param checkFlg
	 *            Check method (255 when a check is not performed.)
	 * @return true: Normal Data, false: Abnormal data
	 */
	protected boolean checkData(byte[] data, int blockCount, int checkFlg) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, data, ",", blockCount, ",", checkFlg);
		if (data == null || data.length % blockCount != 0) {
			// illegal argument
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkData", DebugLog.eLogKind.M, "data error.");
			return false;
		}
		int subBlockSize = data.length / blockCount;
		if (subBlockSize <= 2) {
			// no data
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkData", DebugLog.eLogKind.M, "subBlockSize error.");
			return false;
		}
		// sub block data
		byte[] subBlockData = new byte[subBlockSize - 2];

		byte[] checksumbyte = new byte[2];
		boolean result = true;
		int checksum = 0, calculateChecksum = 0;
		// check each block
		for (int index = 0; index < blockCount; index++) {
			System.arraycopy(data, subBlockSize * index, subBlockData, 0, subBlockData.length);
			System.arraycopy(data, subBlockSize * index + subBlockSize - 2, checksumbyte,0,2);
			switch (checkFlg) {
			case 1:
				checksum = DataConvert.bytesToUnsignedShort(checksumbyte, DataConvert.DataConvertByteOrder.LITTLE_ENDIAN);
				calculateChecksum = Checksum.calculateChecksumA(subBlockData);
				break;
			case 2:
				/** big endian check sum */
				checksum = DataConvert.bytesToUnsignedShort(checksumbyte, DataConvert.DataConvertByteOrder.BIG_ENDIAN);
				calculateChecksum = Checksum.calculateChecksumA(subBlockData);
				break;
			case 3:
				checksum = DataConvert.bytesToUnsignedShort(checksumbyte, DataConvert.DataConvertByteOrder.LITTLE_ENDIAN);
				calculateChecksum = Checksum.calculateChecksumB(subBlockData);
				break;
			case 4:
				/** big endian check sum */
				checksum = DataConvert.bytesToUnsignedShort(checksumbyte, DataConvert.DataConvertByteOrder.BIG_ENDIAN);
				calculateChecksum = Checksum.calculateChecksumB(subBlockData);
				break;
			case 255:
				// No check is performed.
				checksum = 0;
				calculateChecksum = 0;
				break;
			default:
				// one byte sum
				checksum = (DataConvert.byteToSignedInt(checksumbyte[0])) & 0xFF;
				byte sum = 0;
				for (byte d : subBlockData) {
					sum += d & 0xFF;
				}
				calculateChecksum = DataConvert.byteToSignedInt(sum) & 0xFF;
				break;
			}

			// Stops at the first bad sub-block; later blocks are not checked.
			if (checksum != calculateChecksum) {
				result = false;
				OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkData", DebugLog.eLogKind.M, data, "/", blockCount, "/", checkFlg,
						" : checkData[", index, "] = ", checksum, " != ", calculateChecksum);
				break;
			}
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return result;
	}
	
	
	protected int getReverseSendData() {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		// Defaults to 0 when the key is absent.
		final int result = bundleCache.getInt("reverseSendData", 0);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, result);
		return result;
	}
	
	
	protected boolean checkSbccBlocks(byte[] data, int blockCount) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, data, ",", blockCount);
		// Without a mask every input passes, even null data or a zero blockCount.
		if (buffer == null) {
			OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, "no SBCC");
			return true;
		}
		// A zero blockCount that reaches this point throws ArithmeticException.
		if (data == null || data.length < 3 || data.length % blockCount != 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSBCC", DebugLog.eLogKind.M, "illegal argument");
			return false;
		}
		boolean isBlocksMatch = false;
		short[] sbccDataMask = new short[buffer.length];
		for (int i = 0; i < buffer.length; i++) {
			sbccDataMask[i] = (short) (buffer[i] & 0xFF);
		}
		int blockSize = data.length / blockCount;
		short[] sbccBlock = new short[blockSize];
		
		for (int i = 0; i < blockCount; i++) {	
			int Offset = i * blockSize;
			for (int j = 0; j < blockSize; j++) {
				sbccBlock[j] = (short) (data[Offset + j] & 0xFF); 
			}
			
			// Each block is checked on its own; the first mismatch ends the loop and the result is
			// false.
			isBlocksMatch = Utility.checkSBCC(sbccDataMask, sbccBlock, blockSize);
			if (isBlocksMatch == false) {
				OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, data, "/", blockCount,
						" : sbcc[", i, "] is not match");
				break;
			}
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return isBlocksMatch;
	}	
	
	
	protected boolean checkSbcc(byte[] data) {
		return checkSbccBlocks(data, 1);
	}	
	
	
	protected boolean hasAllBundles() {
	// True only when all four bundles hold at least one entry; a null field throws
	// NullPointerException.
	return memoryMap2.size() > 0 && cacheBundle.size() > 0 &&
	convertMap.size() > 0 && bundleCache.size() > 0;
	} 		
	
}
