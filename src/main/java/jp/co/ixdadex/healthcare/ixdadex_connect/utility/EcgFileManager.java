/*
 * Reads and writes a fixed-size, 7950-byte, little-endian binary ECG waveform file, converting
 * between it and a list of VitalParseData entries keyed by data index. Saving checks that the
 * thirteen required indices are present. It then lays out a 12-byte header and three blocks (info,
 * ewf, ecg), each framed as a four-byte name, a payload length, the payload and a CRC-32C of the
 * payload. The buffer is written to disk, reread and compared. Reading loads the file, checks
 * identifier and version, walks the blocks verifying each checksum, and rebuilds the list. Parsed
 * info values live in fields of the singleton and are copied into every entry created afterwards,
 * so the info block has to be parsed before the others. Failures return null or a nonzero code and
 * send an analytics error event; each failure site passes its own step number, 1 to 6 when writing
 * and 7 to 19 when reading.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;

import com.evdabex.ecg.record.RecordEkgConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;

import session.SessionInfo;

/**
 * A single shared instance holds both the checksum table and the per-read state, so two reads must
 * not interleave; readEcgWaveformFile2 and writeFile are synchronized for that reason.
 */
public class EcgFileManager {
    private final int waveformSampleCount = 3750;
    // header 12 + info block 308 + ewf block 108 + ecg block 7522
    private final int fileSize = 7950;

    private static final String TAG = DebugLog.describeClass(EcgFileManager.class);
    /**
     * The list under construction during a read; readEcgWaveformFile2 replaces it on every call
     * and the block readers append to it.
     */
    private ArrayList<VitalParseData> vitalParseDataList;
    private final Crc32Calculator crc32 = new Crc32Calculator();
    /**
     * These fields receive the info-block values of the most recent read and are copied into each
     * new entry by newVitalParseData; before any info block is read they hold defaults or values
     * from an earlier file.
     */
    private String userName;
    private long startTime;
    private long endTime;
    private long serialStart;
    private long serialEnd;
    private String deviceModel;
    private int flags;
    private String facility;
    private int deviceType;
    private String serialNumber;
    private String notes;
    private String operator;

    /**
     * Lazily created in getInstance; the synchronized getter keeps two threads from each creating
     * one.
     */
    private static EcgFileManager instance = null;

    private EcgFileManager() {

    }

    public static synchronized EcgFileManager getInstance() {
        if (instance == null) {
            instance = new EcgFileManager();
        }
        return instance;
    }

    /**
     * Table-driven CRC-32C in reflected (least-significant-bit-first) form, used both to stamp
     * block payloads on write and to verify them on read.
     */
    static class Crc32Calculator {
        // CRC-32Cポリノミナル(Castagnoli、反転表現)
        private static final long POLYNOMINAL = 0x82F63B78L;
        /**
         * One 32-bit remainder per possible byte value, kept in longs so that shifts stay
         * unsigned.
         */
        public long[] crcTable = new long[256];

        /**
         * Each entry is the remainder after shifting its byte value right eight times, XORing in
         * the polynomial whenever the bit shifted out is 1. Example: for i = 0x80 the first seven
         * shifts drop zeros and leave 1; the eighth shifts out that 1, giving 0 ^ 0x82F63B78, so
         * crcTable[128] = 0x82F63B78. Entry 0 stays 0.
         */
        public Crc32Calculator() {
            for (int i = 0; i < 256; i++) {
                long c, crc = i;
                for (int j = 0; j < 8; j++) {
                    long c0 = crc & 1;
                    c = c0 == 0 ? 0 : POLYNOMINAL;
                    crc = crc >> 1;
                    crc ^= (c & 0xFFFFFFFFL);
                }
                crcTable[i] = crc & 0xFFFFFFFFL;
            }
        }

        /**
         * Starts from all ones, consumes one byte per step by indexing the table with the low byte
         * of crc XOR input and XORing that entry into crc shifted right by eight, then inverts the
         * result. Covers buffer[position] up to but not including buffer[position + length]; a
         * zero length gives 0.
         */
        public int computeChecksum(byte[] buffer, int position, int length) {
            long c;
            long crc = 0xFFFFFFFFL;
            long c1;
            long c2;
            long c0;
            for (int i = position; i < position + length; ++i) {
                c = ((long) buffer[i]) & 0xFFL;
                c0 = crc ^ c;
                c1 = c0 & 0xFFL;
                c2 = (crc & 0xFFFFFFFFL) >> 8;
                crc = c2 ^ (crcTable[(int) c1] & 0xFFFFFFFFL);
            }
            crc = crc ^ 0xFFFFFFFFL;
            // The cast keeps the low 32 bits, so the result can be negative and is compared with a
            // checksum read by getInt as a signed int.
            return (int) (crc & 0xFFFFFFFF);
        }
    }

    /**
     * Rereads the saved file and compares it byte for byte with the buffer that was written; false
     * on a read failure or any difference.
     */
    private boolean verifyWrittenFile(File file, ByteBuffer in) {
        ByteBuffer out = readWaveFile2(file);
        if (out == null) {
            DebugLog.logErrorMessage(TAG, "writeEcgWaveformFile() byteBuffer is null");
            return false;
        }
        // compareTo looks only at the bytes between position and limit. Both buffers hold 7950
        // bytes with limit 7950, so resetting both positions makes the whole file take part in the
        // comparison.
        in.position(0);
        out.position(0);
        if (in.compareTo(out) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Writes the first fileSize bytes of the buffer's backing array to "<fileName>.oer" in the
     * default ECG directory. Returns 0 on success, or 702 when writing fails or the reread copy
     * differs; a partly written or mismatched file is deleted.
     */
    private synchronized int writeFile(String fileName, int fileSize, ByteBuffer byteBuffer) {
        FileOutputStream fileOutputStream = null;
        File defaultPathFile = RecordEkgConstants.defaultEcgDir();
        File dirFile = new File(defaultPathFile.getPath());
        if (!dirFile.exists()) {
            // mkdir creates only the last path element, so the parent directories must already
            // exist.
            dirFile.mkdir();
        }
        File file = new File(dirFile.getPath() + "/" + fileName + ".oer");
        try {
            fileOutputStream = new FileOutputStream(file);
            // Writes straight from the backing array, so the buffer's position does not matter;
            // this relies on the header and blocks filling exactly fileSize bytes.
            fileOutputStream.write(byteBuffer.array(), 0, fileSize);
            fileOutputStream.close();
        } catch (IOException e) {
            DebugLog.logErrorMessage(TAG, "writeEcgWaveformFile() IOException 01 " + e.getMessage());
            if (file.exists()) {
                boolean delete = file.delete();
                if (!delete) {
                    DebugLog.logErrorMessage(TAG, "writeEcgWaveformFile() file delete error");
                }
            }
            return 702;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                DebugLog.logErrorMessage(TAG, "writeEcgWaveformFile() IOException 02 " + e.getMessage());
            }
        }
        // Rereading and comparing catches storage that accepted the write but holds different
        // data.
        if (!verifyWrittenFile(file, byteBuffer)) {
            boolean delete = file.delete();
            DebugLog.logErrorMessage(TAG, "writeEcgWaveformFile() file io error : " + delete);
            return 702;
        }
        return 0;
    }

    /**
     * Returns the string value of the data-index 4116 entry, or "Unknown" when it is absent or the
     * list is null; used only to label error events.
     */
    private String getModelName(ArrayList<VitalParseData> vitalParseDataList) {
        VitalParseData vitalParseData = findVitalParseData(4116, vitalParseDataList);
        String modelName;
        if (vitalParseData != null) {
            modelName = vitalParseData.getStringValue();
        } else {
            modelName = "Unknown";
        }
        return modelName;
    }

    // -----------------------------------------------------------------------------------------------------------

    public synchronized ArrayList<VitalParseData> readEcgWaveformFile2(File file) {
        // Returns the rebuilt entry list, or null for a missing or unreadable file, a wrong
        // identifier or version, a bad block checksum, an unknown block name, a failed block read,
        // a missing block or a parse exception. The three flags record which required blocks were
        // seen.
        boolean isInfoBlock = false;
        boolean isEwfBlock = false;
        boolean isEcgBlock = false;
        // A fresh list per call, so entries from an earlier file never leak into this result.
        vitalParseDataList = new ArrayList<VitalParseData>();
        try {
            ByteBuffer wrapBuffer = readWaveFile2(file);
            if (wrapBuffer == null) {
                return null;
            }
            // readWaveFile2 leaves the position at the end of the data it copied, so parsing must
            // start again from the first byte.
            wrapBuffer.position(0);

            //  ファイル識別子
            String identifier = readString(wrapBuffer, 8);
            // Trimming inside readString means trailing spaces or NUL padding in the eight
            // identifier bytes do not affect this match.
            if (!("OMRONECG".equals(identifier))) {
                DebugLog.logErrorMessage(TAG, "readEcgWaveformFile() file identifier check NG");

                FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
                firebaseManager.sendErr000006Event("detected_read_ecg_file_error",
                        "Unknown", 991, 7,
                        "");

                return null;
            }

            //  ファイルバージョン
            if (1 != wrapBuffer.get()) {
                DebugLog.logErrorMessage(TAG, "readEcgWaveformFile() file version check NG 01");

                FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
                firebaseManager.sendErr000006Event("detected_read_ecg_file_error",
                        "Unknown", 991, 8,
                        "");

                return null;
            }
            // The remaining three version bytes must all be zero; together with the first byte the
            // header is twelve bytes.
            if (0 != wrapBuffer.get()) {
                DebugLog.logErrorMessage(TAG, "readEcgWaveformFile() file version check NG 02");

                FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
                firebaseManager.sendErr000006Event("detected_read_ecg_file_error",
                        "Unknown", 991, 9,
                        "");

                return null;
            }
            if (0 != wrapBuffer.get()) {
                DebugLog.logErrorMessage(TAG, "readEcgWaveformFile() file version check NG 03");

                FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
                firebaseManager.sendErr000006Event("detected_read_ecg_file_error",
                        "Unknown", 991, 10,
                        "");

                return null;
            }
            if (0 != wrapBuffer.get()) {
                DebugLog.logErrorMessage(TAG, "readEcgWaveformFile() file version check NG 04");

                FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
                firebaseManager.sendErr000006Event("detected_read_ecg_file_error",
                        "Unknown", 991, 11,
                        "");

                return null;
            }

            int ret;
            // The limit is the full 7950-byte capacity rather than the file length, so a short
            // file runs into zero bytes. An empty block name then fails as an unknown block, or a
            // block with a zero length fails its checksum.
            while (wrapBuffer.limit() > wrapBuffer.position() + 4) {
                String blockName = readString(wrapBuffer, 4);
                // Reads the length, slices the payload and checks its CRC, leaving wrapBuffer at
                // the next block name.
                ByteBuffer blockData = readBlockData(wrapBuffer);
                if (blockData == null) {
                    DebugLog.logErrorMessage(TAG, "setVitalParseDataInfo() block data is null");

                    FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
                    firebaseManager.sendErr000006Event("detected_read_ecg_file_error",
                            "Unknown", 991, 12,
                            "");

                    return null;
                }
                // Names are trimmed four-byte fields, so the three-letter name "ewf", written with
                // one padding zero byte, arrives here as "ewf".
                switch (blockName) {
                    case "info":
                        // Must come before ewf and ecg, since those readers copy the fields this
                        // call sets.
                        ret = readInfoBlock(blockData);
                        if (ret == 0) {
                            isInfoBlock = true;
                        } else {
                            FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
                            firebaseManager.sendErr000006Event("detected_read_ecg_file_error",
                                    "Unknown", ret, 13,
                                    "");

                            return null;
                        }
                        break;
                    case "ewf":
                        ret = readEwfBlock(blockData);
                        if (ret == 0) {
                            isEwfBlock = true;
                        } else {
                            FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
                            firebaseManager.sendErr000006Event("detected_read_ecg_file_error",
                                    "Unknown", ret, 14,
                                    "");

                            return null;
                        }
                        break;
                    case "ecg":
                    // Any of these names is parsed as a waveform block; each one seen appends
                    // another entry.
                    case "ecg1":
                    case "ecg2":
                    case "ecg3":
                    case "ecg4":
                    case "ecg5":
                    case "ecg6":
                        ret = readEcgBlock(blockData);
                        if (ret == 0) {
                            isEcgBlock = true;
                        } else {
                            FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
                            firebaseManager.sendErr000006Event("detected_read_ecg_file_error",
                                    "Unknown", ret, 15,
                                    "");

                            return null;
                        }
                        break;
                    case "indx":
                        //  インデックスブロックは無視する
                        break;
                    default:
                        DebugLog.logErrorMessage(TAG, "readEcgWaveformFile() unknown block ");

                        FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
                        firebaseManager.sendErr000006Event("detected_read_ecg_file_error",
                                "Unknown", 991, 16,
                                "");

                        return null;
                }
                // Stops as soon as info, ewf and an ecg block have been seen, so any later blocks,
                // including trailing padding, are never read.
                if (isInfoBlock && isEwfBlock && isEcgBlock) {
                    break;
                }
            }
            // Reached when the loop runs out of bytes before all three required blocks appear.
            if (!(isInfoBlock && isEwfBlock && isEcgBlock)) {
                DebugLog.logErrorMessage(TAG, "readEcgWaveformFile() missing block data ");

                FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
                firebaseManager.sendErr000006Event("detected_read_ecg_file_error",
                        "Unknown", 991, 17,
                        "");

                vitalParseDataList = null;
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException | BufferUnderflowException | BufferOverflowException | ParseException e) {
            // NumberFormatException from the serial parsing in readInfoBlock is a subclass of
            // IllegalArgumentException and ends up here, as do slices with a negative or oversized
            // length and reads past a block's end.
            DebugLog.logErrorMessage(TAG, "readEcgWaveformFile() Exception : " + e.getMessage());

            FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
            firebaseManager.sendErr000006Event("detected_read_ecg_file_error",
                    "Unknown", 991, 18,
                    StringUtil.substringFromStart2(e.getMessage(), FirebaseAnalyticsManager.maxTextLength));

            vitalParseDataList = null;
        }

        return vitalParseDataList;
    }


    /** 読み込み関連メソッド **/
    // Info block 読み込み時のメソッド
    private int readInfoBlock(ByteBuffer blockData) throws ParseException {
        // Reads the fixed 296-byte layout that writeInfoBlock produces, field by field in the same
        // order and with the same widths. Returns 0 or 991, and throws ParseException when a date
        // string does not match the format.
        userName = readString(blockData, 54); // [name]
        // 日時フォーマット(文字列リソース)
        String defaultTimeFormatPattern = IxdadexConnectApplication.getContext().getString(2131951952);
        // Same pattern resource that writeInfoBlock hands to DateUtil.formatDate, so dates
        // round-trip as long as both sides use the same locale.
        DateFormat fileDateFormat = new SimpleDateFormat(defaultTimeFormatPattern, Locale.getDefault());

        Date date1 = fileDateFormat.parse(readString(blockData, 32)); // [start]
        if (date1 == null) {
            return 991;
        }
        startTime = date1.getTime();

        Date date2 = fileDateFormat.parse(readString(blockData, 32)); // [end]
        if (date2 == null) {
            return 991;
        }
        endTime = date2.getTime();

        // Serials are stored as decimal text in 14-byte fields; text that does not parse throws
        // NumberFormatException to the caller.
        serialStart = Long.parseLong(readString(blockData, 14));
        serialEnd = Long.parseLong(readString(blockData, 14));
        deviceModel = readString(blockData, 48); // device
        // Read as a signed int, exactly as written by putInt.
        flags = blockData.getInt(); // [flags]

        facility = readString(blockData, 32); // [user]
        // Example: a stored 0xFFFF becomes 65535, not -1.
        deviceType = toUnsignedShort(blockData.getShort()); // [DeviceType]
        serialNumber = readString(blockData, 16); // [SN]
        notes = readString(blockData, 24); // [notes]
        operator = readString(blockData, 24); // [operator]

        return 0;
    }

    // ewf block 読み込み時のメソッド
    private int readEwfBlock(ByteBuffer blockData) {
        // Reads the 96-byte ewf payload: a four-byte unsigned count, a two-byte unsigned rate and
        // nine ten-byte entries (4 + 2 + 9 × 10 = 96). It adds twelve entries, which with the one
        // from readEcgBlock makes the thirteen that hasAllRequiredData looks for.
        long samplingCount = toUnsignedInt(blockData.getInt());
        VitalParseData vitalParseData = newVitalParseData();
        vitalParseData.setDataIndex(4145);
        vitalParseData.setValue(samplingCount);
        vitalParseDataList.add(vitalParseData);

        int blocksPerSecond = toUnsignedShort(blockData.getShort());

        VitalParseData vitalParseData2 = newVitalParseData();
        vitalParseData2.setDataIndex(4146);
        vitalParseData2.setValue(blocksPerSecond);
        vitalParseDataList.add(vitalParseData2);

        VitalParseData vitalParseData3 = newVitalParseData();
        // The 4116 entry is built here from userName rather than stored in the ewf block, which is
        // why the info block must be read first.
        vitalParseData3.setDataIndex(4116);
        vitalParseData3.setStringValue(userName);
        vitalParseDataList.add(vitalParseData3);

        // 9件のデータエントリ
        readEcgDataEntry(blockData);
        // Each call reads the next ten bytes as an index, value, gain and sample type in the order
        // writeVitalParseData wrote them; nine in total.
        readEcgDataEntry(blockData);
        readEcgDataEntry(blockData);
        readEcgDataEntry(blockData);
        readEcgDataEntry(blockData);
        readEcgDataEntry(blockData);

        readEcgDataEntry(blockData);
        readEcgDataEntry(blockData);
        readEcgDataEntry(blockData);

        return 0;
    }

    /**
     * Reads one waveform block, which becomes a single entry whose data index is the stored lead
     * value; the writer stores the 4113 entry's index there, so a saved file yields an entry with
     * index 4113.
     */
    private int readEcgBlock(ByteBuffer targetBuffer) {
        /*
         * short lead
         * short gain
         * short sampleType
         * int   波形データの数
         * short * 波形データの数
         */
        int lead = toUnsignedShort(targetBuffer.getShort());  // [lead]

        // Created before the samples are parsed, but the info-derived fields it copies do not
        // change during this method.
        VitalParseData vitalParseData = newVitalParseData();
        vitalParseData.setDataIndex(lead);
        vitalParseData.setGain(targetBuffer.getShort()); // [gain]
        vitalParseData.setSampleType(toUnsignedShort(targetBuffer.getShort())); // [sampleType]

        // The count comes from the file. A value larger than the payload holds makes getShort
        // throw BufferUnderflowException, which the caller catches.
        long sampleCount = toUnsignedInt(targetBuffer.getInt()); // [samples]
        // waveformData
        StringBuilder sb = new StringBuilder();
        // Samples are joined as signed decimal text separated by ", "; for example 12 and -3
        // become "12, -3", the form writeEcgBlock splits again.
        for (int i = 0; i < sampleCount; ++i) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append(targetBuffer.getShort());
        }
        vitalParseData.setStringValue(sb.toString());
        vitalParseDataList.add(vitalParseData);
        return 0;
    }

    /**
     * Reads one ten-byte entry: unsigned short index, signed int value, signed short gain and
     * unsigned short sample type.
     */
    private void readEcgDataEntry(ByteBuffer data) {
        VitalParseData vitalParseData = newVitalParseData();
        vitalParseData.setDataIndex(
                toUnsignedShort(data.getShort()));
        vitalParseData.setValue(data.getInt());
        vitalParseData.setGain(data.getShort());
        vitalParseData.setSampleType(toUnsignedShort(
                data.getShort()));
        vitalParseDataList.add(vitalParseData);
    }

    /**
     * A block is a four-byte length, that many payload bytes, then a four-byte checksum of the
     * payload alone; the name has already been read by the caller. Returns the payload as a
     * little-endian view over the same backing array, or null when the checksum differs.
     */
    private ByteBuffer readBlockData(ByteBuffer wrapBuffer) {
        int blockSize = wrapBuffer.getInt(); // [blockSize] = bytes array size 整型4bytes
        int blockDataStart = wrapBuffer.position();
        // wrapBuffer.array() = the data bytes array
        ByteBuffer targetBuffer = ByteBuffer.wrap(wrapBuffer.array(), blockDataStart, blockSize);
        // A wrapped buffer starts big-endian whatever the source's order, so the order must be set
        // again here.
        targetBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Skips the outer position past the payload so that the next getInt reads the checksum and
        // the loop resumes at the next block.
        wrapBuffer.position(blockDataStart + blockSize);
        int checksum = wrapBuffer.getInt(); // [checksum]
        // The view's position equals the payload start in the shared array, so the CRC covers
        // exactly the payload bytes.
        if (checksum != crc32.computeChecksum(targetBuffer.array(), targetBuffer.position(), blockSize)) {
            DebugLog.logErrorMessage(TAG, "getBlockData() check sum NG");
            return null;
        }
        return targetBuffer;
    }

    /**
     * Copies the whole file, 1024 bytes at a time, into a 7950-byte buffer. Returns null and sends
     * an error event when the file cannot be opened or read, or when it is longer than 7950 bytes,
     * because put then throws BufferOverflowException.
     */
    private ByteBuffer readWaveFile2(File file) {
        // A shorter file leaves the rest of the buffer as zeros, since allocate zero-fills.
        ByteBuffer wrapBuffer = ByteBuffer.allocate(7950);
        wrapBuffer.order(ByteOrder.LITTLE_ENDIAN);
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            byte buffer[] = new byte[1024];
            int n = 0;
            // n is the count actually read, so the final partial chunk copies only its valid
            // bytes.
            while (-1 != (n = bis.read(buffer))) {
                ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, 0, n);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                wrapBuffer.put(byteBuffer);
            }
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, "readWaveFile() : " + e.getMessage());

            FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
            firebaseManager.sendErr000006Event("detected_read_ecg_file_error",
                    "Unknown", 1000, 19,
                    StringUtil.substringFromStart2(e.getMessage(), FirebaseAnalyticsManager.maxTextLength));

            return null;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The buffer is returned unflipped: position sits after the last copied byte and the limit
        // stays at 7950, so callers reset the position themselves.
        return wrapBuffer;
    }

    /** 保存関連メソッド **/
    public int saveEcgWaveform(Context context, ArrayList<VitalParseData> vitalParseDataList, boolean withReport) {
        // Returns 0 on success, 2 when required entries are missing, 990 for an unparsable sample,
        // 702 for a file write or verify failure, or 1000 for a missing entry or a buffer
        // exception.
        int ret;
        try {
            // A null list also fails this check.
            if (!hasAllRequiredData(vitalParseDataList)) {
                boolean report = true;
                if (withReport) {
                    // 心電図データがある場合のみ送信する
                    report = false;
                    // With withReport set, the missing-data event is sent only when a 4113 entry
                    // is present; a null list is treated as empty, so it sends nothing.
                    for (VitalParseData vitalParseData : vitalParseDataList == null ? new ArrayList<VitalParseData>() : vitalParseDataList) {
                        if (vitalParseData.getDataIndex() == 4113) {
                            report = true;
                            break;
                        }
                    }
                }
                if (report) {
                    //  ログ送信
                    FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(context);
                    firebaseManager.sendErr000006Event("detected_write_ecg_file_error",
                            getModelName(vitalParseDataList), 2, 1,
                            "");
                }
                return 2;
            }

            // Zero-filled, so padding left by putFixedString and any unwritten space is written to
            // disk as zeros.
            ByteBuffer byteBuffer = ByteBuffer.allocate(fileSize);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

            // Order matters: the header takes 12 bytes, then info ends at 320, ewf at 428 and ecg
            // at 7950, the total in fileSize.
            writeFileHeader(byteBuffer);  // fileHEADER
            ret = writeInfoBlock(vitalParseDataList, byteBuffer);  // Info Block
            if (0 != ret) {
                //  ログ送信
                FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(context);
                firebaseManager.sendErr000006Event("detected_write_ecg_file_error",
                        getModelName(vitalParseDataList), ret, 2,
                        "");
                return ret;
            }
            ret = writeEwfBlock(vitalParseDataList, byteBuffer);   // Event Waveform Block
            if (0 != ret) {
                //  ログ送信
                FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(context);
                firebaseManager.sendErr000006Event("detected_write_ecg_file_error",
                        getModelName(vitalParseDataList), ret, 3,
                        "");
                return ret;
            }
            ret = writeEcgBlock(vitalParseDataList, byteBuffer);  // EcgWaveform Data Block
            if (0 != ret) {
                //  ログ送信
                FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(context);
                firebaseManager.sendErr000006Event("detected_write_ecg_file_error",
                        getModelName(vitalParseDataList), ret, 4,
                        "");
                return ret;
            }
            ret = writeIndexBlock(vitalParseDataList, byteBuffer);  // Index Block
            if (0 != ret) {
                //  ログ送信
                FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(context);
                firebaseManager.sendErr000006Event("detected_write_ecg_file_error",
                        getModelName(vitalParseDataList), ret, 5,
                        "");
                return ret;
            }

            // The name parts come from the first entry; newVitalParseData gives every entry of a
            // read the same info values, so for such a list any entry would do.
            VitalParseData vitalParseData = vitalParseDataList.get(0);
            // ファイル名フォーマット(文字列リソース)
            String format = context.getResources().getString(2131951951);
            // A file saved again with the same facility, device type and start serial gets the
            // same name and replaces the earlier one.
            String fileBaseName = String.format(format, vitalParseData.getFacility(), vitalParseData.getDeviceType(),
                    vitalParseData.getSerialStart());
            return writeFile(fileBaseName, fileSize, byteBuffer);
        } catch (IndexOutOfBoundsException | IllegalArgumentException | BufferUnderflowException | BufferOverflowException e) {
            DebugLog.logErrorMessage(TAG, "writeEcgWaveformFile() Exception : " + e.getMessage());

            //  ログ送信
            FirebaseAnalyticsManager firebaseManager = FirebaseAnalyticsManager.getInstance(context);
            firebaseManager.sendErr000006Event("detected_write_ecg_file_error",
                    getModelName(vitalParseDataList), 1000, 6,
                    StringUtil.substringFromStart2(e.getMessage(), FirebaseAnalyticsManager.maxTextLength));

            // Exceptions thrown while filling the buffer, such as a string wider than its field
            // space allows or a position set past the limit, end here.
            return 1000;
        }
    }

    /**
     * Counts the entries whose index is one of the thirteen required ones. A repeated index counts
     * each time, so a list can pass with one index missing; the block writers then return 1000
     * when the lookup fails.
     */
    private boolean hasAllRequiredData(ArrayList<VitalParseData> vitalParseDataList) {
        if (vitalParseDataList == null) {
            return false;
        }
        int findCount = 0;
        for (VitalParseData vitalParseData : vitalParseDataList) {
            switch (vitalParseData.getDataIndex()) {
                case 4116:
                case 4145:
                case 4146:
                case 4125:
                case 4144:
                case 4143:
                case 4114:
                case 4118:
                case 4120:
                case 4121:
                case 4122:
                case 4148:
                case 4113:
                    findCount++;
                    break;
                default:
                    break;
            }
        }
        if (findCount == 13) {
            return true;
        }
        return false;
    }

    private int writeIndexBlock(ArrayList<VitalParseData> vitalParseDataList, ByteBuffer buffer) {
        return 0;
    }

    /**
     * Linear search returning the first entry with the given index, or null for a null list or no
     * match; a miss is logged.
     */
    private VitalParseData findVitalParseData(int di, ArrayList<VitalParseData> vitalParseDataList) {
        if (vitalParseDataList == null) {
            return null;
        }
        for (VitalParseData vitalParseData : vitalParseDataList) {
            if (vitalParseData.getDataIndex() == di) {
                return vitalParseData;
            }
        }
        DebugLog.logErrorMessage(TAG, "getVitalParseData() Not found data : " + di);
        return null;
    }

    /**
     * Writes the waveform block: name, length 7510, the payload and its CRC. The payload is a
     * ten-byte header (index, gain, sample type, count) plus 3750 two-byte samples: 10 + 3750 × 2
     * = 7510.
     */
    private int writeEcgBlock(ArrayList<VitalParseData> vitalParseDataList, ByteBuffer buffer) {
        VitalParseData vitalParseData = findVitalParseData(4113, vitalParseDataList);
        if (vitalParseData == null) {
            return 1000;
        }

        // Spaces are stripped before splitting, so "12, -3" gives ["12", "-3"]. An empty string
        // gives a single empty element, which fails to parse and returns 990.
        String[] splitData = vitalParseData.getStringValue().replaceAll(" ", "").split(",");

        putFixedString("ecg", 4, buffer);
        // The length is written before the payload is built, so a later failure leaves a partial
        // block behind; the caller then returns without writing a file.
        buffer.putInt(7510);

        ByteBuffer byteBufferSmall = ByteBuffer.allocate(7510);
        byteBufferSmall.order(ByteOrder.LITTLE_ENDIAN);

        byteBufferSmall.putShort((short) vitalParseData.getDataIndex());
        byteBufferSmall.putShort(vitalParseData.getGain());
        byteBufferSmall.putShort((short) vitalParseData.getSampleType());
        // The count is always 3750, whatever the number of values in the entry.
        byteBufferSmall.putInt(3750);
        for (int i = 0; i < 3750; ++i) {
            // Missing samples are padded with zero, and values past index 3749 are dropped, so the
            // payload size stays fixed.
            if (i < splitData.length) {
                try {
                    short s = Short.parseShort(splitData[i]);
                    byteBufferSmall.putShort(s);
                } catch (NumberFormatException e) {
                    DebugLog.logErrorMessage(TAG, "writeWaveFileAppendEcgWaveformDataBlockData() NumberFormatException : " + e.getMessage());
                    // Values outside the short range, for example 40000, also land here.
                    return 990;
                }
            } else {
                byteBufferSmall.putShort((short) 0);
            }
        }
        // Rewinding lets put copy the whole payload into the file buffer.
        byteBufferSmall.position(0);
        buffer.put(byteBufferSmall);
        // The CRC is taken from the small buffer's array, so it covers the payload only, not the
        // name or length.
        int checksum = crc32.computeChecksum(byteBufferSmall.array(), 0, 7510);
        buffer.putInt(checksum);
        return 0;
    }

    /**
     * Writes the 96-byte ewf payload: the 4145 value as an int, the 4146 value as a short, then
     * nine ten-byte entries in a fixed index order that readEwfBlock relies on. Returns 1000 when
     * any entry is missing.
     */
    private int writeEwfBlock(ArrayList<VitalParseData> vitalParseDataList, ByteBuffer buffer) {
        VitalParseData vitalParseData;
        putFixedString("ewf", 4, buffer);
        // The name and length are already in the file buffer before any lookup, so a failure
        // leaves them behind; the caller returns without saving.
        buffer.putInt(96);
        ByteBuffer byteBufferSmall = ByteBuffer.allocate(96);
        byteBufferSmall.order(ByteOrder.LITTLE_ENDIAN);
        vitalParseData = findVitalParseData(4145, vitalParseDataList);
        if (vitalParseData == null) {
            return 1000;
        }
        // Narrowing casts keep only the low bytes; a count above the int range, or a rate above
        // 65535, does not survive the round trip unchanged.
        byteBufferSmall.putInt((int) vitalParseData.getValue());
        vitalParseData = findVitalParseData(4146, vitalParseDataList);
        if (vitalParseData == null) {
            return 1000;
        }
        byteBufferSmall.putShort((short) vitalParseData.getValue());
        int ret;
        // Each call appends ten bytes and returns 1000 if its index is missing, which stops the
        // block there.
        ret = writeVitalParseData(4125, byteBufferSmall, vitalParseDataList);
        if (0 != ret) {
            return ret;
        }
        ret = writeVitalParseData(4144, byteBufferSmall, vitalParseDataList);
        if (0 != ret) {
            return ret;
        }
        ret = writeVitalParseData(4143, byteBufferSmall, vitalParseDataList);
        if (0 != ret) {
            return ret;
        }
        ret = writeVitalParseData(4114, byteBufferSmall, vitalParseDataList);
        if (0 != ret) {
            return ret;
        }
        ret = writeVitalParseData(4118, byteBufferSmall, vitalParseDataList);
        if (0 != ret) {
            return ret;
        }
        ret = writeVitalParseData(4120, byteBufferSmall, vitalParseDataList);
        if (0 != ret) {
            return ret;
        }
        ret = writeVitalParseData(4121, byteBufferSmall, vitalParseDataList);
        if (0 != ret) {
            return ret;
        }
        ret = writeVitalParseData(4122, byteBufferSmall, vitalParseDataList);
        if (0 != ret) {
            return ret;
        }
        ret = writeVitalParseData(4148, byteBufferSmall, vitalParseDataList);
        if (0 != ret) {
            return ret;
        }
        // After the nine entries ret is 0, so the value returned below is success.
        byteBufferSmall.position(0);
        buffer.put(byteBufferSmall);
        int checksum = crc32.computeChecksum(byteBufferSmall.array(), 0, 96);
        buffer.putInt(checksum);
        return ret;
    }

    /**
     * Appends one ten-byte entry (short index, int value, short gain, short sample type) for the
     * first entry with the given index, or returns 1000 when none is found.
     */
    private int writeVitalParseData(int di, ByteBuffer buffer, ArrayList<VitalParseData> vitalParseDataList) {
        VitalParseData vitalParseData = findVitalParseData(di, vitalParseDataList);
        if (vitalParseData == null) {
            return 1000;
        }
        buffer.putShort((short) vitalParseData.getDataIndex());
        // Values are narrowed to 32 bits; readEcgDataEntry reads them back signed.
        buffer.putInt((int) vitalParseData.getValue());
        buffer.putShort(vitalParseData.getGain());
        buffer.putShort((short) vitalParseData.getSampleType());
        return 0;
    }

    /**
     * Twelve bytes: an eight-byte identifier and the version bytes 1, 0, 0, 0 that
     * readEcgWaveformFile2 checks one by one.
     */
    private void writeFileHeader(ByteBuffer buffer) {
        putFixedString("OMRONECG", 8, buffer);
        buffer.put((byte) 0x01);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
    }

    /**
     * Writes the info block: name, length 296, payload and CRC. Field widths add up to the payload
     * size: 54 + 32 + 32 + 14 + 14 + 48 + 4 + 32 + 2 + 16 + 24 + 24 = 296. All fields come from
     * the 4116 entry except the serial number slot, which is filled from the session.
     */
    private int writeInfoBlock(ArrayList<VitalParseData> vitalParseDataList, ByteBuffer buffer) {
        putFixedString("info", 4, buffer);
        // Written before the lookup below, so a missing 4116 entry leaves a partial block; the
        // caller then stops without saving.
        buffer.putInt(296);
        ByteBuffer byteBufferSmall = ByteBuffer.allocate(296);
        byteBufferSmall.order(ByteOrder.LITTLE_ENDIAN);

        VitalParseData vitalParseData = findVitalParseData(4116, vitalParseDataList);
        if (vitalParseData == null) {
            return 1000;
        }
        // The 4116 entry's string value goes in the 54-byte field that readInfoBlock reads into
        // userName, and readEwfBlock turns it back into a 4116 entry.
        putFixedString(vitalParseData.getStringValue(), 54, byteBufferSmall);
        putFixedString(DateUtil.formatDate(vitalParseData.getStartTime(), 2131951952), 32, byteBufferSmall);
        putFixedString(DateUtil.formatDate(vitalParseData.getEndTime(), 2131951952), 32, byteBufferSmall);
        putFixedString(String.valueOf(vitalParseData.getSerialStart()), 14, byteBufferSmall);
        putFixedString(String.valueOf(vitalParseData.getSerialEnd()), 14, byteBufferSmall);
        putFixedString(vitalParseData.getDeviceModel(), 48, byteBufferSmall);
        byteBufferSmall.putInt(vitalParseData.getFlags());
        putFixedString(vitalParseData.getFacility(), 32, byteBufferSmall);
        byteBufferSmall.putShort((short) vitalParseData.getDeviceType());
        // This slot holds the session's serial number, not a value from the entry list.
        putFixedString(SessionInfo.getInstance().getSerialNumber(), 16, byteBufferSmall);
        // The 24-byte slot that readInfoBlock reads as notes holds a name derived from the flags.
        putFixedString(DataUtil.getEquipmentName(vitalParseData.getFlags()), 24, byteBufferSmall);
        putFixedString(vitalParseData.getOperator(), 24, byteBufferSmall);

        // Rewinding makes put copy all 296 bytes; unwritten padding stays zero from allocate.
        byteBufferSmall.position(0);
        buffer.put(byteBufferSmall);
        int checksum = crc32.computeChecksum(byteBufferSmall.array(), 0, 296);
        buffer.putInt(checksum);

        return 0;
    }

    /** バイナリデータ読み込みメソッド **/
    private int toUnsignedShort(short signedShort) { // Read Short -> Int( unsigned )
        // Masks away sign extension, e.g. (short) -1 becomes 65535.
        int v = signedShort & 0xFFFF;
        return v;
    }

    private long toUnsignedInt(int signedInt) {  // Read unsigned Int -> long
        // Masking after widening keeps the 32 raw bits, e.g. -1 becomes 4294967295.
        long v = ((long) signedInt) & 0xFFFFFFFFL;
        return v;
    }

    /**
     * Consumes exactly size bytes, decodes them with the platform default charset and trims, which
     * removes the zero padding written by putFixedString because trim drops characters up to
     * U+0020 at both ends.
     */
    private String readString(ByteBuffer in, int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; ++i) {
            data[i] = in.get();
        }
        // 固定長領域の余白を除去する
        return new String(data).trim();
    }

    /**
     * Writes the encoded bytes and then sets the position to start + size, so shorter strings are
     * padded with whatever the buffer already holds, zeros for freshly allocated buffers. str must
     * not be null, and its encoded length has to fit the field and the buffer.
     */
    private void putFixedString(String str, int size, ByteBuffer out) {
        int start = out.position();
        byte[] bytes = str.getBytes();
        out.put(bytes, 0, bytes.length);
        out.position(start + size);
    }

    /**
     * Builds an entry stamped with the info fields from the last parsed info block and status 1;
     * the caller sets the index, value, gain and sample type.
     */
    private VitalParseData newVitalParseData() {
        VitalParseData vitalParseData = new VitalParseData();

        vitalParseData.setStartTime(startTime);
        vitalParseData.setEndTime(endTime);
        vitalParseData.setSerialStart(serialStart);
        vitalParseData.setSerialEnd(serialEnd);
        vitalParseData.setDeviceModel(deviceModel);
        vitalParseData.setFlags(flags);
        vitalParseData.setFacility(facility);
        vitalParseData.setDeviceType(deviceType);
        vitalParseData.setOperator(operator);
        vitalParseData.setStatus(1);

        return vitalParseData;
    }
}
