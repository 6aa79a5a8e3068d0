package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;
import app.midafen.OCLJsonParser;
import app.midafen.UnitConverter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import result.ResultFactory;

/**
 * The Class OgscMemoryMapAnalyzer.
 */
//It analyze the result of memory map
public class OgscMemoryMapAnalyzer {

	/** The buffer. */
	private byte[] buffer = null;

	/** The block count. */
	private int blockCount = 0;

	/** The memory map. */
	private Bundle memoryMap;
	/** second layer of memory map. */
	private Bundle memoryMap2;

	/** The equipment name. */
	private String equipmentName = "";

	private Bundle cacheBundle;
	private Bundle convertMap;
	private Bundle bundleCache;
	private int formatVersion;

	/**
	 * Check setting read index.
	 * @param byteData first read byte[]
	 * @return StatusInfo result.
	 */
	protected StatusInfo checkSettingReadIndex(byte[] byteData) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, Arrays.toString(byteData));
		StatusInfo res = ResultFactory.create(0);

		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "memory map is null.");
			return ResultFactory.createWithMessage(12, "MemoryMapIsNULL OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}
		// the entire byte size of read index data
		int indexSize;
		/*
		index_setting_info_num_of_blocks
		Number of block which has index table.
		*/
		int blockNum;
		// blockNum is the block count and also the number of the last block. That block's size and
		// offset set the expected total length below.
		blockNum = getIntSetting(memoryMap, "index_setting_info_num_of_blocks", -1);
		if (blockNum < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "block num error.");
			return ResultFactory.createWithMessage(12, "ByteSizeError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "blockNum = ", blockNum);

		/*
		index_setting_pointer_unsend_size
		Unsent size information.
		*/
		int unsendSize;
		unsendSize = getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1);
		if (unsendSize < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "pointer unsent size error.");
			return ResultFactory.createWithMessage(12, "UnsendSizeError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}

		/*
		word_size_in_bytes
		included in a memory map information
		word size is how many bytes make one word.
		*/
		int wordSize;
		// A missing setting means 2 bytes per word.
		wordSize = getIntSetting(memoryMap, "word_size_in_bytes", 2);
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,"word_size_in_bytes = ", wordSize);
		/*
		index_setting_info_block_<n>_size
		Each block size.
		*/
		int blockSize;
		blockSize = getIntSetting(memoryMap, String.format(
				Locale.US, "index_setting_info_block_%d_size", blockNum), -1);
		if (blockSize < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "block size error.");
			return ResultFactory.createWithMessage(12, "WordSizeInByteSizeError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "blockSize = ", blockSize);

		//Address offset.
		int addressOffset;
		addressOffset = getIntSetting(memoryMap, String.format(
				Locale.US, "index_setting_info_block_%d_address_offset", blockNum), -1);
		if (addressOffset < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "address offset error.");
			return ResultFactory.createWithMessage(12, "AddressOffsetSizeError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "addressOffset = ", addressOffset);

		//Expected size = unsent size + block size + address offset in bytes
		indexSize = unsendSize + (blockSize + addressOffset * wordSize);
		// The block size is in bytes but the address offset is in words, so only the offset is
		// scaled. For example, unsent size 4, block size 16 and an offset of 10 words of 2 bytes
		// give 4 + 16 + 20 = 40 bytes.
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "indexSize = ", indexSize);
		//Loaded index? Byte size check
		if (indexSize != byteData.length) {
			// The read must match the expected size exactly. A length mismatch returns status 9,
			// while bad settings return status 12.
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M,
					"read index size error: indexSize", " != ", byteData.length);
			return ResultFactory.createWithMessage(9, "ReadIndexSizeError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}

		//Unsent size used as the start of the blocks
		int unsentSize;
		unsentSize = getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1);
		if (unsentSize < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "unsentSize error.");
			return ResultFactory.createWithMessage(12, "UnsendSizeError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "unsentSize = ", unsentSize);

		//copy of byteData
		byte[] indexData = new byte[byteData.length];
		// Block slices are taken from this copy, and the parity check gets its own clone.
		System.arraycopy(byteData, 0, indexData, 0, byteData.length);


		// bundleCache is filled only by the setConvertFormat methods, so one of them must run
		// first. A missing list means no block is exempt from the checksum.
		ArrayList<Integer> ignoreCheckSumBlocks = bundleCache.getIntegerArrayList("ignoreCheckSumBlocks");
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "ignoreCheckSumBlocks = " , ignoreCheckSumBlocks);
		//Checking read index data pointer parity
		checkParityInReadIndex(byteData.clone());


		//confirm the check sum
		boolean isCheckSBCCError = false;
		//check all blocks
		for (int blockCnt = 1; blockCnt < blockNum; blockCnt++) {
			//get offset from start of data.
			int addressOffsetInByte;
			// The loop covers blocks 1 up to blockNum - 1. Each offset is in words, counted from
			// the end of the unsent area.
			addressOffsetInByte = getIntSetting(memoryMap, String.format(
					Locale.US, "index_setting_info_block_%d_address_offset", blockCnt), -1);
			if (addressOffsetInByte < 0) {
				OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "addressOffset error.");
				return ResultFactory.createWithMessage(12, "AddressOffSetErrorForCheckSum OGSCMemoryMapAnalyzer.checkSettingReadIndex");
			}
			//Convert the word address to a byte offset
			addressOffsetInByte = addressOffsetInByte  * wordSize;
			// For example, unsent size 4 and an offset of 3 words of 2 bytes start the block at
			// byte 10.
			int offset = unsentSize + addressOffsetInByte;
			//The size of this block
			int targetIndexBlockSize;
			targetIndexBlockSize = getIntSetting(memoryMap, String.format(
					Locale.US, "index_setting_info_block_%d_size", blockCnt), -1);
			if (targetIndexBlockSize < 0) {
					OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "size error.");
					return ResultFactory.createWithMessage(12, "IndexSettiingInfoBloackSizeError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
			}
			//Gets a byte array for this block.
			byte[] targetIndexBlockData = new byte[targetIndexBlockSize];
			//starting from "offset" to copy designated byte size "targetIndexBlockSize" into "targetIndexBlockData"
			System.arraycopy(indexData, offset, targetIndexBlockData, 0, targetIndexBlockSize);
			// System.arraycopy above throws ArrayIndexOutOfBoundsException when offset plus block
			// size passes the end of the read data.
			boolean ignore = ignoreCheckSumBlocks != null
					&& ignoreCheckSumBlocks.contains(blockCnt);
			// A block is exempt only when it is listed and starts with 0xFF 0xFF, so listed blocks
			// with other content are still checked. The test reads two bytes, so an exempt block
			// needs at least two bytes.
			OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "ignore=" , ignore, ",byteData=", targetIndexBlockData);
			//an ignored block that starts with 0xFF 0xFF is not checked
			if (ignore && (targetIndexBlockData[0] & 0xFF) == 0xFF && (targetIndexBlockData[1] & 0xFF) == 0xFF) {
				OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "ignore skipped blockNo = ", blockCnt);
				continue;
			}
			//check the check sum
			if (!isCheckSumValid(targetIndexBlockData)) {
					// The first checksum failure ends the check with status 10, and later blocks
					// are not examined.
					OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "check sum error.");
					return ResultFactory.createWithMessage(10, "CheckSumError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
			}
			/*
			check SBCC value
			 */
			if (!checkSbcc(targetIndexBlockData)) {//Occurred an error, record the state.
				// An SBCC failure does not stop the loop. Status 17 is reported only when every
				// block has passed its checksum.
				isCheckSBCCError = true;
			}
		}
		//Occurred an error?
		if (isCheckSBCCError) {
				res = ResultFactory.createWithMessage(17, "CheckSBCCError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, res);
		return res;
	}

	/**
	 * Checks if is check sum valid.
	 * @param data the data
	 * @return true, if is check sum valid
	 */
	protected boolean isCheckSumValid(final byte[] data) {
		return checkData(data, 1, 0);
	}

	/**
	 * Reset current index.
	 */
	//Reset current index to 0
	protected void resetCurrentIndex() {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.SE);
		blockCount = 0;
	}

	/**
	 * Clear equipment name.
	 */
	//clear equipment name.
	protected void clearEquipmentName() {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.SE);
		equipmentName = "";
	}

	/**
	 * Parses the indexes data.
	 * @param memoryMap the memory map
	 * @param byteData the byte data
	 * @param deceModel the decemodel
	 * @param prevData the previous data
	 * @return the bundle - parsed local store data
	 */
	Bundle parseIndexesData(final Bundle memoryMap, byte[] byteData, final String deceModel, final Bundle prevData) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		if (memoryMap == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseIndexesData", DebugLog.eLogKind.M, "indexesMap is null.");
			return null;
		}
		Bundle parsedData;
		if (prevData != null) {
			// The clone leaves prevData's own key set unchanged when entries are replaced below.
			// Nested bundles are shared, not copied.
			parsedData = (Bundle) prevData.clone();
		} else {
			parsedData = new Bundle();
		}
		Bundle prevIndexMap;
		// This is all or nothing: a null sub-bundle or a failed parse returns null and drops
		// everything gathered so far. Keys are stored and looked up lowercased, so keys differing
		// only in case overwrite each other.
		for (final String key : memoryMap.keySet()) {
			Bundle bundle = memoryMap.getBundle(key);
			if (bundle == null) {
				OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseIndexesData", DebugLog.eLogKind.M, "indexesMap(", key + ") is null.");
				return null;
			}
			if (prevData != null) {
				prevIndexMap = prevData.getBundle(key.toLowerCase());
			} else {
				prevIndexMap = null;
			}
			Bundle indexData = parseIndexData(bundle, byteData, deceModel, prevIndexMap);
			if (indexData == null) {
				OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseIndexesData", DebugLog.eLogKind.M, "indexData is null.");
				return null;
			}
			parsedData.putBundle(key.toLowerCase(), indexData);
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return parsedData;
	}

	/**
	 * Scales value. scaling integer value
	 * @param value source value
	 * @param base current scaling value
	 * @param factorValue exponential function of scaling factor to convert new scaled value.
	 * @param bottomBase bottom base
	 * @param base_type base type
	 * @return the value of scaled integer
	 */
	protected Long scaleValue(final Long value, final int base, final int factorValue, final int bottomBase,final int base_type) {
		int diff = base - factorValue;
		Long tmpValue;
		// A positive diff scales up before conversion. For example, base 3 and factorValue 1 turn
		// 5 into 500.
		if (diff > 0) {
			// Scale value up
			tmpValue = value * ((long) Math.pow(10.0, diff));
		} else {
			tmpValue = value;
		}
		// A null from UnitConverter is returned as is.
		Long convertedValue = UnitConverter.convert(tmpValue, bottomBase, base_type);
		if(convertedValue == null) {
			return convertedValue;
		}
		// A negative diff scales down after conversion, and the cast truncates toward zero. For
		// example, base 1 and factorValue 3 turn 12345 into 123.
		if (diff < 0) {
			// Scale value down
			convertedValue = (long) (convertedValue * Math.pow(10.0, diff));
		}
		return convertedValue;
	}

	/**
	* Gets the byte order.
	*/
	protected int getByteOrder(){
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		Bundle jsonMerge = bundleCache;
		// A missing byteOrder means 0.
		int byteOrder = jsonMerge.getInt("byteOrder",0);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, byteOrder);
		return byteOrder;
	}

	/**
	* parse setting info index
	* param byteData the byteData.
	*/
	protected Bundle parseSettingInfoIndex(byte[] byteData){
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, Arrays.toString(byteData));
		//setting index
		Bundle settingMap = new Bundle();
		// Null or empty input gives an empty bundle, never null.
		if (byteData == null || byteData.length == 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseSettingInfoIndex", DebugLog.eLogKind.M, "byteData is null.");
			return settingMap;
		}

		int userCnt = 0;
		Bundle userValue;
		Bundle userMap;
		// Users are read as user0, user1, and so on until the first missing entry, so a gap ends
		// the scan. A null result is skipped but still advances the count, so the keys may skip
		// numbers. memoryMap2 must already be set.
		while (true) {
			String userName = String.format(Locale.US, "user%s", String.valueOf(userCnt));
			userMap = memoryMap2.getBundle(userName);
			if (userMap == null) {
				OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "userMap is null.");
				break;
			}
			userValue = getSettingInfo(userMap, byteData);
			if (userValue != null) {
				settingMap.putBundle(String.valueOf(userCnt), userValue);
			}
			userCnt++;
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return settingMap;
	}

	/**
	* get Data Pointer
	* param index the index.
	* param byteData the byteData.
	*/
	protected int getDataPointer(final int index, final byte[] byteData){
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "memoryMap error.");
			return -1;
		}
		// The dependent id selects the layout, offset and limits, while the ratio comes from the
		// index itself.
		int dependentID = getDependentId(index);
		int ratioOfVitalDataNum = getVitalDataRatio(index);
		// The ratio multiplies the final result, so zero or a negative value is rejected.
		if (ratioOfVitalDataNum <= 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "getRatioOfVitalDataNum error: ",index);
			return -1;
		}
		String key;
		key = String.format(
				Locale.US, "index_%d_data_pointer_bit_layout", dependentID);
		// The layout has one character per bit, and its length divided by 8 gives the pointer
		// width in bytes. For example, 16 characters give a 2-byte pointer.
		String layout = memoryMap.getString(key);
		if (layout == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "data pointer bit layout error: ", key);
			return -1;
		}
		//Size of of data pointer
		int dataPointerSize = layout.length() / 8;
		//Offset of of data pointer
		key = String.format(
				Locale.US, "index_%d_data_pointer_byte_offset_in_read", dependentID);
		int address = getIntSetting(memoryMap, key, -1);
		if (address < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "address error: ", key);
			return -1;
		}
		int mask;
		//Mask for data pointer, built from the '1' characters of the layout
		mask = createBitMask(layout, (byte) 49);
		//Get the data pointer
		int dataPointer;
		// A negative result is passed back to the caller unchanged.
		dataPointer = getDataPointerWithByteData(byteData, dataPointerSize, address);
		if (dataPointer < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "dataPointer error: ", address);
			return dataPointer;
		}
		dataPointer = dataPointer & mask;

		//Correct the data pointer to the latest record position
		Integer latestPosCorrection = getLatestPosCorrection(dependentID);
		// getLatestPosCorrection applies getDependentId again, this time to dependentID. A missing
		// correction fails the whole lookup.
		if (latestPosCorrection == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "latestPosCorrection error");
			return -1;
		}
		dataPointer += latestPosCorrection;
		// A negative pointer is kept only when all records are full, and it is then wrapped into
		// range below.
		if (dataPointer < 0) {
			//Determine whether all records are filled
			if (!getRecordDataFullFlag(index, byteData)) {
				return -1;
			}
		}
		key = String.format(
				Locale.US, "index_%d_data_pointer_max", dependentID);
		int dataPointerMax = getIntSetting(memoryMap, key, -1);
		if (dataPointerMax < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "data pointer max error: ", key);
			return -1;
		}
		key = String.format(
				Locale.US, "index_%d_data_pointer_min", dependentID);
		int dataPointerMin = getIntSetting(memoryMap, key, -1);
		if (dataPointerMin < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "data pointer min error: ", key);
			return -1;
		}
		//Pointer adjustment.
		final int dataPointerCount = dataPointerMax - dataPointerMin + 1;
		// The pointer wraps into [min, max] by whole ranges and relies on max not being below min.
		// For example, with min 0 and max 99 the count is 100, so -1 becomes 99 and 102 becomes 2.
		while (!(dataPointer >= dataPointerMin && dataPointer <= dataPointerMax)) {
			if (dataPointer < dataPointerMin) {
				dataPointer += dataPointerCount;
			} else if (dataPointer > dataPointerMax) {
				dataPointer -= dataPointerCount;
			}
		}
		// This makes the pointer 1-based before scaling.
		dataPointer++;

		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, dataPointer * ratioOfVitalDataNum - 1);

		// For example, pointer 99 becomes 100, and with a ratio of 2 this returns 199.
		return dataPointer * ratioOfVitalDataNum - 1;
	}

	/**
	* parse Vital Data
	* param index the index.
	* param byteData the byteData.
	*/
	protected Bundle parseVitalData(final int index, final byte[] byteData, final Bundle prevData, final int totalNo, final int ordinalNo){
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null || byteData == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData", DebugLog.eLogKind.M, "binaryData or memoryMap is null.");
			return null;
		}

		Bundle parsedData;
		if (prevData != null) {
			parsedData = (Bundle) prevData.clone();
		} else {
			parsedData = new Bundle();
		}
		int userIdWk;
		final String indexKey = String.format(Locale.US, "vitalDataIndex%d", index);
		Bundle vitalDataIndexConvertFormat = convertMap.getBundle(indexKey);
		if (vitalDataIndexConvertFormat == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData", DebugLog.eLogKind.M, "vitalDataIndexConvertFormat is null.");
			return null;
		}
		// With no dependent, the user id comes from this index's own format and no previous user
		// data is used. With a dependent, the user id comes from the dependent's format and
		// previous user data comes from prevData.
		int dependentID = vitalDataIndexConvertFormat.getInt("dependentID", -1);
		Bundle dependentVitalDataIndexConvertFormat;
		if (dependentID < 0) {
			userIdWk = vitalDataIndexConvertFormat.getInt("userID", -1);
			dependentVitalDataIndexConvertFormat = null;
		} else {
			final String dependentKey = String.format(Locale.US, "vitalDataIndex%d", dependentID);
			dependentVitalDataIndexConvertFormat = convertMap.getBundle(dependentKey);
			if (dependentVitalDataIndexConvertFormat == null) {
				OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData", DebugLog.eLogKind.M, "dependentVitalDataIndexConvertFormat is null.");
				return null;
			}
			userIdWk = dependentVitalDataIndexConvertFormat.getInt("userID", -1);
			dependentVitalDataIndexConvertFormat = prevData;
		}
		if (userIdWk < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData", DebugLog.eLogKind.M, "userID is undefined");
			return null;
		}
		Bundle prevUserData = null;
		if (dependentVitalDataIndexConvertFormat != null) {
			prevUserData = dependentVitalDataIndexConvertFormat.getBundle(Integer.toString(userIdWk));
		}
		String key;
		key = String.format(
				Locale.US, "data_%d_size", index);
		int blockSize = getIntSetting(memoryMap, key, -1);
		if (blockSize < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData", DebugLog.eLogKind.M, "blockSize is undefined");
			return null;
		}
		// The data must be exactly data_<index>_size bytes.
		if (byteData.length != blockSize) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData", DebugLog.eLogKind.M, "binaryData length error.");
			return null;
		}
		Bundle userData = parseUserVitalData(vitalDataIndexConvertFormat, byteData, prevUserData);
		if (userData == null) {
			OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "userData is null.");
			return null;
		}
		// The record numbers are added only for registered user indices.
		if(this.isUserRegistered(index)){
			userData.putInt("totalNo",totalNo);
			userData.putInt("ordinalNo",ordinalNo);
		}
		// The result is keyed by the user id as a decimal string and replaces any previous entry
		// for that user.
		parsedData.putBundle(Integer.toString(userIdWk), userData);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return parsedData;
	}


	/**
	* Gets latest position correction
	* param index the index.
	* return latest position correction
	*/
	protected Integer getLatestPosCorrection(int index) {
		final String key = String.format(
				Locale.US, "index_%d_data_pointer_latest_pos_correction", getDependentId(index));
		return getIntegerSetting(getMemoryMap(), key, null);
	}
	/**
	 * Gets the dependent id.
	 * param index the index.
	 * @return the dependent id
	 */
	protected int getDependentId(int index) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

		// A registered index is its own dependent. Otherwise -1 is returned when there is no
		// format or no dependentID.
		if (isUserRegistered(index)) {
			OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, index);
			return index;
		}
		final String indexKey = String.format(Locale.US, "vitalDataIndex%d", index);
		final Bundle vitalDataIndexConvertFormat = convertMap.getBundle(indexKey);
		if (vitalDataIndexConvertFormat == null) {
			OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "vitalDataIndex is null.");
			return -1;
		}
		int dependentID = vitalDataIndexConvertFormat.getInt("dependentID", -1);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, dependentID);
		return dependentID;
	}
	/**
	 * Sets the convert format with the equipment name.
	 * param equipmentName the equipment name
	 */
	protected void setConvertFormatWithEquipmentName(final String equipmentName) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		OgscLog.logDetailWithMethod("OGSCMemoryMapAnalyzer", "setConvertFormatWithEquipmentName", DebugLog.eLogKind.M, equipmentName);
		OCLJsonParser oclParser = new OCLJsonParser();
		// Selectors 0 to 3 fill the four bundles. These must be set before parsing vital data,
		// reading setting info or checking the read index. formatVersion defaults to 1.
		memoryMap2 = oclParser.parseByEquipmentName(equipmentName, 0);
		cacheBundle = oclParser.parseByEquipmentName(equipmentName, 1);
		convertMap = oclParser.parseByEquipmentName(equipmentName, 2);
		bundleCache = oclParser.parseByEquipmentName(equipmentName, 3);
		formatVersion = bundleCache.getInt("formatVersion",1);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
	}

	protected void setConvertFormatWithRawData(final String mapData) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, mapData);
		OCLJsonParser oclParser = new OCLJsonParser();
		memoryMap2 = oclParser.parseRawData(mapData, 0);
		cacheBundle = oclParser.parseRawData(mapData, 1);
		convertMap = oclParser.parseRawData(mapData, 2);
		bundleCache = oclParser.parseRawData(mapData, 3);
		formatVersion = bundleCache.getInt("formatVersion",1);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
	}

	/**
	* Set memory map
	* param memoryMap the memory map
	*/
	protected boolean setMemoryMap(Bundle memoryMap) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, memoryMap);
		// A null or empty map is rejected and the previous map is kept.
		if (memoryMap == null || memoryMap.isEmpty()) {
			return false;
		}
		this.memoryMap = memoryMap;
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return true;
	}

}
