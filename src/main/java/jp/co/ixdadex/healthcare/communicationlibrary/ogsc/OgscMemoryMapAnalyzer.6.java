package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.Locale;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import status.ResultFactory;

/**
 * This class analyzes the memory map held in a Bundle and works on the index data described by it.
 */
public class OgscMemoryMapAnalyzer {
  /** MemoryMap */
  private Bundle memoryMap;
  /** block */
  private int block = 0;
  /** description */
  private String description = "";

  /**
   * <i>applyIndexCheckSums</i>. Computes the checksum of each setting info block and writes it
   * into byteData.
   *
   * @param byteData sets byteData.
   * @return <i>StatusInfo</i> of the operation.
   */
  protected StatusInfo applyIndexCheckSums(byte[] byteData) {
    // Puts a one-byte checksum into every setting info block of byteData. Work is done on a copy,
    // and byteData changes only when every block succeeds; any failure returns an error and leaves
    // it as it was.
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
    StatusInfo retStatus = ResultFactory.create(0);
    //get memory map.
    Bundle memoryMap = getMemoryMap();
    if (memoryMap == null) {
      //memoryMap error.
      retStatus =
          ResultFactory.createWithMessage(12,
              "MemoryMapIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "memoryMap error.");
      return retStatus;
    }

    if (byteData == null) {
      retStatus =
          ResultFactory.createWithMessage(2, "ByteDataIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "byteData is null.");
      return retStatus;
    }

    //get number of blocks from memory map.
    int numOfBytes =
        getIntSetting(memoryMap, "index_setting_info_num_of_blocks",
            -1);
    // numOfBytes holds the block count. Blocks are numbered 1 to n, and block n is taken as the
    // last block.
    if (numOfBytes < 0) {
      retStatus =
          ResultFactory.createWithMessage(12,
              "BlockNumError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "address error.");
      return retStatus;
    }
    // The unsent pointer area comes before the first block, so its size is the byte offset where
    // block offsets start.
    int startAddressOffset =
        getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1);
    if (startAddressOffset < 0) {
      retStatus =
          ResultFactory.createWithMessage(12, "IndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "address error.");
      return retStatus;
    }
    // Block address offsets in the map are in words and block sizes in bytes. A missing word size
    // falls back to 2 bytes per word.
    int bytesPerWord =
        getIntSetting(memoryMap, "word_size_in_bytes", 2);

    //get size of the last block.
    int lastBlockSize =
        getIntSetting(
            memoryMap,
            String.format(Locale.US, "index_setting_info_block_%d_size", (long) numOfBytes),
            -1);
    // With a block count of 0, the keys for block 0 are still looked up, and a missing key fails
    // here.
    if (lastBlockSize < 0) {
      retStatus =
          ResultFactory.createWithMessage(12,
              "BlockSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "block size error.");
      return retStatus;
    }

    //get address offset of the last block.
    int lastBlockAddressOffset =
        getIntSetting(
            memoryMap,
            String.format(Locale.US, "index_setting_info_block_%d_address_offset",
                (long) numOfBytes),
            -1);

    if (lastBlockAddressOffset < 0) {
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "address offset error.");
      return ResultFactory.createWithMessage(12,
          "LastBlockAddressOffsetError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
    }

    //check byteData size.
    if ((startAddressOffset + (lastBlockSize + lastBlockAddressOffset * bytesPerWord)) != byteData.length) {
      // Reached when the buffer does not end exactly at the end of the last block. For example,
      // unsent size 4, last block at word offset 5 with 2-byte words, and size 6 give 4 + 5 * 2 +
      // 6 = 20 bytes.
      retStatus =
          ResultFactory.createWithMessage(9, "ReadIndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "read index size error.");
      return retStatus;
    }
    //set checksum.
    startAddressOffset =
        getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1);
    if (startAddressOffset < 0) {
      retStatus =
          ResultFactory.createWithMessage(12, "UnsendSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "unsent size error.");
      return retStatus;
    }

    // Working copy, so that an error in a later block cannot leave byteData half updated.
    byte[] checkSumTarget = new byte[byteData.length];
    System.arraycopy(byteData, 0, checkSumTarget, 0, byteData.length);
    // Byte arithmetic wraps modulo 256, so 0x80 + 0x90 gives 0x10.
    byte checkSum = 0; /* uint8_t */
    int offset;
    int endAddress;
    int checkBytes = 0;
    int offsetOfBytes;

    for (int i = 1; i <= numOfBytes; i++) {
      offsetOfBytes =
          getIntSetting(memoryMap, String.format(Locale.US,
              "index_setting_info_block_%d_address_offset", (long) i), -1);
      if (offsetOfBytes < 0) {
        retStatus =
            ResultFactory
                .createWithMessage(12, "EachBlockAddressOffsetError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
        OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
            "setSettingInfoWriteIndexCheckSum",
            DebugLog.eLogKind.M,
            "address offset error.");
        return retStatus;
      }
      //get check bytes.
      checkBytes =
          getIntSetting(memoryMap, String.format(Locale.US,
              "index_setting_info_block_%d_size", (long) i), -1) - 2;
      // The block size counts two trailing bytes that are not summed. A block smaller than 2
      // bytes, or a missing size (-1 - 2 = -3), fails here.
      if (checkBytes < 0) {
        retStatus =
            ResultFactory.createWithMessage(12,
                "IndexSettingInfoBlockSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
        OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
            DebugLog.eLogKind.M, "size error.");
        return retStatus;
      }
      //calculate check sum.
      offset = startAddressOffset + offsetOfBytes * bytesPerWord;
      // Byte position of the block: unsent size plus word offset times word size. With unsent size
      // 4, word offset 3, and 2-byte words, the block starts at byte 10.
      endAddress = offset + checkBytes;
      checkSum = 0;
      for (int j = 0; j < endAddress - offset; j++) {
        // Only the summed bytes are checked against the buffer end.
        if (offset + j >= checkSumTarget.length) {
          retStatus =
              ResultFactory
                  .createWithMessage(12, "OutOfRangeAddress OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
          OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
              "setSettingInfoWriteIndexCheckSum",
              DebugLog.eLogKind.M,
              "address offset error.");
          return retStatus;
        }
        checkSum += checkSumTarget[offset + j];
      }
      // The checksum goes right after the summed bytes, which is the second-to-last byte of the
      // block. The last byte of the block is not written.
      checkSumTarget[offset + checkBytes] = checkSum;
    }
    // Reached only after every block has been processed, so byteData is updated all at once.
    System.arraycopy(checkSumTarget, 0, byteData, 0, byteData.length);
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
    return retStatus;
  }

  /**
   * <i>getBlockCount</i>.
   * 
   * @return returns int block.
   */
  protected int getBlockCount() {
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.SE);
    return block;
  }

  /**
   * <i>writeUnsentIndexes</i>. Writes the unsent index of every vital data index of the given
   * users, and of the indexes depending on them, into byteData.
   * 
   * @param byteData byte data
   * @param vitalDataType user IDs
   * @param maxPosition max position
   * @return <i>StatusInfo</i>. The value of <i>StatusInfo.code</i> shall be in accordance with
   *         see; <br>
   *         <i>StatusInfo.java</i>
   */
  protected StatusInfo writeUnsentIndexes(byte[] byteData, ArrayList vitalDataType,
      Integer maxPosition) {
    // Checks the same layout rules as applyIndexCheckSums. Then, for each user ID, it writes the
    // unsent index of each of that user's indexes and of their dependent indexes into byteData.
    // byteData changes only if every write succeeds.
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
    StatusInfo retStatus = ResultFactory.create(0);

    Bundle memoryMap = getMemoryMap();
    if (memoryMap == null) {
      retStatus =
          ResultFactory.createWithMessage(12,
              "MemoryMapIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M,
          "memoryMap error.");
      return retStatus;
    }
    if (byteData == null) {
      retStatus =
          ResultFactory
              .createWithMessage(2, "ByteDataIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M,
          "byteData is null.");
      return retStatus;
    }

    byte[] checkSumTarget = new byte[byteData.length];
    System.arraycopy(byteData, 0, checkSumTarget, 0, byteData.length);

    // get num of block.
    // get address from memory map.
    int numOfBytes =
        getIntSetting(memoryMap, "index_setting_info_num_of_blocks", -1);
    if (numOfBytes < 0) {
      retStatus =
          ResultFactory.createWithMessage(12, "BlockNumError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M,
          "address error.");
      return retStatus;
    }
    // get size of the unsent pointers.
    int startAddressOffset =
        getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1);
    if (startAddressOffset < 0) {
      retStatus =
          ResultFactory.createWithMessage(12, "IndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M,
          "address error.");
      return retStatus;
    }
    // set word size.
    int bytesPerWord =
        getIntSetting(memoryMap, "word_size_in_bytes", 2);

    // get size and address offset of the last block.
    int lastBlockSize = getIntSetting(memoryMap, String.format(Locale.US,
        "index_setting_info_block_%d_size", (long) numOfBytes), -1);
    if (lastBlockSize < 0) {
      retStatus =
          ResultFactory.createWithMessage(12,
              "IndexSettingInfoBlockSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M, "block size error.");
      return retStatus;
    }
    final String lastBlockAddress = String.format(Locale.US,
        "index_setting_info_block_%d_address_offset", (long) numOfBytes);
    int lastBlockAddressOffset = getIntSetting(memoryMap, lastBlockAddress, -1);
    if (lastBlockAddressOffset < 0) {
      retStatus =
          ResultFactory
              .createWithMessage(12, "AddressOffsetError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M, "address offset error.");
      return retStatus;
    }
    // check byteData size.
    if ((startAddressOffset + (lastBlockSize + lastBlockAddressOffset * bytesPerWord)) != byteData.length) {
      retStatus =
          ResultFactory.createWithMessage(9,
              "ReadIndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M,
          "read index size error.");
      return retStatus;
    }
    if (getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1) < 0) {
      retStatus =
          ResultFactory.createWithMessage(12, "UnsendSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M, "unsent size error.");
      return retStatus;
    }

    // vitalDataType must not be null and must hold Integer user IDs. A null list throws here
    // before anything is written.
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,
        "userIds=" + vitalDataType.toString());
    // access each user.
    for (Object type : vitalDataType) {
      ArrayList indexes = getIndexesByUserId((Integer) type);
      OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,
          "vitalDataIds=" + indexes.toString());

      // access each index.
      for (Object index : indexes) {
        // Dependent indexes are written before their main index. Each gets maxPosition scaled by
        // its ratio, e.g. 10 * 3 = 30. A null maxPosition is passed on as null.
        for (Object dependentVitalData : getSubVitalDataIndexIds((Integer) index)) {
          retStatus =
              setUnsentWriteIndex(
                  (Integer) dependentVitalData,
                  checkSumTarget,
                  maxPosition == null ? null
                      : maxPosition * getVitalDataRatio((Integer) dependentVitalData));

          // check.
          if (!retStatus.isZeroCode()) {
            // Returning here drops every write made so far, because the working copy is never
            // copied back.
            return retStatus;
          }
        }

        // set mainIndex.
        retStatus = setUnsentWriteIndex(((Integer) index), checkSumTarget, maxPosition);

        // check.
        if (!retStatus.isZeroCode()) {
          return retStatus;
        }
      }
    }
    // Reached only when every user and index has been written, so byteData is updated all at once.
    System.arraycopy(checkSumTarget, 0, byteData, 0, byteData.length);
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
    return retStatus;
  }

  /**
   * <i>getDescription</i>.
   * 
   * @return <i>description</i>.
   */
  protected String getDescription() {
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.SE);

    return description;
  }

  /**
   * <i>writeUnsentIndexForMainIndex</i>. Writes the unsent index of the given main vital data
   * index, and of the indexes depending on it, into byteData.
   *
   * @param byteData byte data
   * @param position position
   * @param ogscMainVitalDataIndex Main Vital Data Index
   * @return <i>StatusInfo</i>. The value of <i>StatusInfo.code</i> shall be in accordance with
   *         see; <br>
   *         <i>StatusInfo.java</i>
   */
  protected StatusInfo writeUnsentIndexForMainIndex(Integer ogscMainVitalDataIndex,
      byte[] byteData, Integer position) {
    // Same as writeUnsentIndexes, but for a single main index instead of all indexes of a set of
    // users.
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
    StatusInfo retStatus;

    Bundle memoryMap = getMemoryMap();
    if (memoryMap == null) {
      //memoryMap error.
      retStatus =
          ResultFactory
              .createWithMessage(12, "MemoryMapIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "memoryMap error.");
      return retStatus;
    }
    if (byteData == null) {
      retStatus =
          ResultFactory
              .createWithMessage(2, "ByteDataIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "byteData is null.");
      return retStatus;
    }

    byte[] checkSumTarget = new byte[byteData.length];
    System.arraycopy(byteData, 0, checkSumTarget, 0, byteData.length);

    // get num of block.
    // get address from memory map.
    int numOfBytes =
        getIntSetting(memoryMap, "index_setting_info_num_of_blocks", -1);
    if (numOfBytes < 0) {
      retStatus =
          ResultFactory
              .createWithMessage(12, "BlockNumError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "address error.");
      return retStatus;
    }

    // get size of the unsent pointers.
    int startAddressOffset =
        getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1);
    if (startAddressOffset < 0) {
      retStatus =
          ResultFactory.createWithMessage(12, "IndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "address error.");
      return retStatus;
    }

    // set word size.
    int bytesPerWord =
        getIntSetting(memoryMap, "word_size_in_bytes", 2);

    // get size and address offset of the last block.
    int lastBlockSize = getIntSetting(memoryMap, String.format(Locale.US,
        "index_setting_info_block_%d_size", (long) numOfBytes), -1);
    if (lastBlockSize < 0) {
      retStatus =
          ResultFactory.createWithMessage(12,
              "IndexSettingInfoBlockSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "block size error.");
      return retStatus;
    }
    final String lastBlockAddress = String.format(Locale.US,
        "index_setting_info_block_%d_address_offset", (long) numOfBytes);
    int lastBlockAddressOffset = getIntSetting(memoryMap, lastBlockAddress, -1);
    if (lastBlockAddressOffset < 0) {
      retStatus =
          ResultFactory
              .createWithMessage(12, "AddressOffsetError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "address offset error.");
      return retStatus;
    }

    // check byteData size.
    if ((startAddressOffset + (lastBlockSize + lastBlockAddressOffset * bytesPerWord)) != byteData.length) {
      retStatus =
          ResultFactory.createWithMessage(9,
              "ReadIndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "read index size error.");
      return retStatus;
    }

    if (getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1) < 0) {
      retStatus =
          ResultFactory.createWithMessage(12, "UnsendSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "unsent size error.");
      return retStatus;
    }

    // Dependent indexes are written before the main index, each with position scaled by its ratio.
    // A null position stays null.
    ArrayList subIndexes = getSubVitalDataIndexIds(ogscMainVitalDataIndex);
    for (Object subIndex : subIndexes) {
      retStatus =
          setUnsentWriteIndex((Integer) subIndex, checkSumTarget, position == null ? null
              : position * getVitalDataRatio((Integer) subIndex));
      // An error here returns before the copy back, so byteData keeps its earlier content.
      if (!retStatus.isZeroCode()) {
        // Error.
        return retStatus;
      }
    }

    // The main index gets position unscaled.
    retStatus = setUnsentWriteIndex(ogscMainVitalDataIndex, checkSumTarget, position);
    if (!retStatus.isZeroCode()) {
      return retStatus;
    }

    // Reached only when the main index and all its dependents have been written.
    System.arraycopy(checkSumTarget, 0, byteData, 0, byteData.length);

    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
    return retStatus;
  }

  /**
   * Returns how many entries of the given index correspond to one entry of the index it depends
   * on.
   *
   * @param subIndex vital data index
   * @return the ratio, 1 for an index that depends on itself, or -1 on error.
   */
  protected int getVitalDataRatio(int subIndex) {
    // The ratio is the entry count of subIndex divided by the entry count of the index it depends
    // on.
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
    int mainIndex = getDependentId(subIndex);
    // A self-dependent index returns 1 before the memory map is read, so this case succeeds even
    // when no map is set.
    if (mainIndex == subIndex) {
      OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, "1");
      return 1;
    }
    int subDataSize;
    int mainDataSize;
    Bundle memoryMap = getMemoryMap();
    if (memoryMap == null) {
      //memoryMap error.
      OgscLog.logErrorWithMethod("OGSCMemoryMapAnalyzer", "getRatioOfVitalDataNum", DebugLog.eLogKind.M,
          "memoryMap is null.");
      return -1;
    }
    // Entry count is the maximum data pointer plus one. A missing key gives -1 + 1 = 0, which is
    // rejected below.
    mainDataSize = getIntSetting(memoryMap, String.format(Locale.US,
        "index_%d_data_pointer_max", (long) mainIndex), -1) + 1;
    subDataSize = getIntSetting(memoryMap, String.format(Locale.US,
        "index_%d_data_pointer_max", (long) subIndex), -1) + 1;
    // The sub index must hold a whole multiple of the main entries. Main max 9 and sub max 29 give
    // 10 and 30 entries, which passes. A sub max of 24 gives 25 entries, and 25 % 10 != 0 returns
    // -1.
    if ((mainDataSize <= 0) || (subDataSize <= 0) || ((subDataSize % mainDataSize) != 0)) {
      // Error.
      OgscLog.logErrorWithMethod("OGSCMemoryMapAnalyzer", "getRatioOfVitalDataNum", DebugLog.eLogKind.M,
          "block size is illegal(", mainDataSize, ", ", subDataSize, ")");
      return -1;
    }
    // Integer division is exact here because the remainder was checked to be 0. For example, 30 /
    // 10 = 3.
    int returnValue = subDataSize / mainDataSize;
    Object[] returnObject = { returnValue };
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, returnObject);
    return returnValue;
  }
}
