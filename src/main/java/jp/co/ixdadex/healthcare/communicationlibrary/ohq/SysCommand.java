/*
 * Builds raw command packets and interprets device replies. Static factories return a new byte
 * array for each command kind. An instance holds one command and its response, set through
 * setCommandData and setResponseData, and both must be set before getPayload, getResultCode,
 * getResErrorInfo or verifyCRC give meaningful results. Instance accessors lock on the instance
 * while the static factories lock on the class, so the two never block each other. maxSize and
 * retryLimit are only stored and handed back, with defaults applied in the constructor.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import result.ResultFactory;

/**
 * This class generates and send Command Operation.
 * Generates and send Command Operation.
 */
public class SysCommand {
    /**
     * constructor
     * @param maxSize parameter max size
     * @param retryLimit retry count
     */
    public SysCommand(int maxSize, int retryLimit) {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.S, maxSize, ", ", retryLimit);
        // A zero or negative maxSize falls back to 10. A negative retryLimit falls back to 3,
        // while 0 is kept, so a limit of zero stays possible.
        this.maxSize = (maxSize <= 0) ? 10 : maxSize; // Default value
        this.retryLimit = (retryLimit < 0) ? 3 : retryLimit; // Default value

        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.E);
    }


    /**
     * Convert signed byte to unsigned byte.
     * @param num signed byte
     * @return unsigned byte (as int)
     */
    private static int toUnsigned(byte num) {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.SE);
        // Widens the byte with its sign and then adds 256 to negatives. For example, 0xA0 is -96
        // as a byte and becomes 160, the value getResultCode is compared with.
        int temp = num;
        if(temp < 0) {
            temp += 0x100;
        }
        return temp;
    }

    /**
     * Generate Init Command Operation data.
     * @return byte array of data
     */
    public static synchronized byte[] createInitCommand() {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.S);
        // Each fixed-size command is 20 zero-filled bytes with only the leading bytes set, so
        // unused bytes go out as zero.
        byte[] command = new byte[20];
        command[0] = (byte)0x31;

        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.E);
        return command;
    }

    /**
     * Generate Parameter Command Operation data.
     * @param paramId parameter ID
     * @param paramValue parameter value
     * @return byte array of data
     */
    public static synchronized byte[] createParamCommand(final byte paramId, final byte paramValue) {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.S, paramId, ",", paramValue);
        byte[] command = new byte[20];
        // A 0x31 header with 0x01 in the second byte is the exact pattern verifyCRC looks for. The
        // init command shares 0x31 but has 0 there, so only commands built here get their CRC
        // checked.
        command[0] = (byte)0x31;
        command[1] = (byte)0x01; // Fixed
        command[2] = paramId;
        command[3] = paramValue;

        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.E);
        return command;
    }

    /**
     * Generate Stop Command Operation data.
     * @return byte array of data
     */
    public static synchronized byte[] createStopCommand() {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.S);
        byte[] command = new byte[20];
        command[0] = (byte)0x30;

        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.E);
        return command;
    }

    /**
     * Generate Start Command Operation data.
     * @return byte array of data
     */
    public static synchronized byte[] createStartCommand() {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.S);
        byte[] command = new byte[20];
        // Start sets three leading bytes; the third is set to zero explicitly, which the
        // zero-filled array already holds.
        command[0] = 0x20;
        command[1] = 0x01;
        command[2] = (byte)0x00;

        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.E);
        return command;
    }

    /**
     * Generate Set BLE Value Command Operation data.
     * @param paramId parameter ID
     * @param paramValue parameter value
     * @return byte array of data
     */
    public static synchronized byte[] createSetBleValue(final byte paramId, final byte[] paramValue) {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.S, paramId, ",", paramValue);
        byte[] command;
        // A value of up to 16 bytes gives a packet of at most 19 bytes. Null or longer input
        // returns null instead of throwing, so callers must check.
        if (paramValue == null || paramValue.length > 16) {
            OhqLog.logMethodError("OHQSysCommand", "createSetBleValue", DebugLog.eLogKind.M, "illegal argument");
            return null;
        }
        // Masking has no effect here since the length is at most 16. The length byte is also the
        // count of value bytes copied after the 3-byte header: a 4-byte value gives 7 bytes,
        // namely 0x34, paramId, 4, then the value.
        byte length = (byte)(paramValue.length & 0xFF);
        command = new byte[length + 3];
        command[0] = (byte)0x34;
        command[1] = paramId;
        command[2] = length;
        System.arraycopy(paramValue, 0, command, 3, paramValue.length);

        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.E);
        return command;
    }
    /**
     * Generate Create Transaction Command Operation data.
     * @param paramValue parameter value
     * @return byte array of data
     */
    public static synchronized byte[] createTransactionCommand(final byte[] paramValue) {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.S);
        byte[] command;
        // Only exactly four bytes are accepted. They land in bytes 1 to 4 after the 0x11 lead
        // byte, and the rest of the 20 bytes stay zero.
        if(paramValue == null || paramValue.length != 4) {
            OhqLog.logMethodError("OHQSysCommand", "createTransactionCommand", DebugLog.eLogKind.M, "illegal argument");
            return null;
        }
        byte paramId = (byte)0x11;
        command = new byte[20];
        command[0] = paramId;
        System.arraycopy(paramValue, 0, command, 1, paramValue.length);

        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.E);
        return command;
    }

    /**
     * Get Command Operation data.
     * @return command Operation data
     */
    public byte[] getCommandData() {
        // Returns the stored array reference itself, so changes made by the caller alter this
        // command.
        synchronized(this) {
            OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.SE, new Object[] { commandData });
            return commandData;
        }
    }

    /**
     * Drops the first three command bytes, matching the opcode, id and length header laid out by
     * createSetBleValue, so a 7-byte command yields its 4 value bytes. commandData must be set and
     * hold at least 3 bytes.
     */
    public byte[] getPayload() {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.S);
        byte[] payload = null;
        synchronized(this) {
            payload = new byte[commandData.length -3];
            System.arraycopy(commandData, 3, payload, 0, payload.length);
        }
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.E, new Object[] { payload });
        return payload;
    }

    public byte[] getResponseData() {
        synchronized(this) {
            OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.SE, new Object[] { responseData });
            return responseData;
        }
    }

    /**
     * Get SysCommand ResultCode.
     * @return ResultCode
     */
    public int getResultCode() {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.S);
        // With no response set, the result code is 0.
        int resultCode = 0;
        synchronized(this) {
            if(responseData != null) {
                resultCode = toUnsigned(responseData[0]);
            }
        }
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.E, resultCode);
        return resultCode;
    }

    /**
     * Get SysCommand Error Info.
     * @return Error Info
     */
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo getResErrorInfo() {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.S);
        byte resultCode = (byte)0xFF;
        // Stays as code 17 when no response has been set.
        jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo errorInfo = ResultFactory.create(17, "InitialUnknownError OHQSysCommand.getResErrorInfo");
        synchronized(this) {

            if(responseData != null) {
                // The error byte normally sits at index 1, but when the result code in byte 0 is
                // 0xA0 it moves to index 2. For example, a response of 0xA0, 0x00, 0x04 maps to
                // code 19. getResultCode takes the same lock again, which Java's reentrant
                // monitors allow.
                resultCode = responseData[1];
                if (getResultCode() == 0xA0) {
                    resultCode = responseData[2];
                }

                // Any byte not listed maps to code 17.
                switch(resultCode) {
                    case 0x00:
                        errorInfo = ResultFactory.create(0);
                        break;
                    case 0x03:
                        errorInfo = ResultFactory.create(18, "ResultCodeIllegalParameterID OHQSysCommand.getResErrorInfo");
                        break;
                    case 0x04:
                        errorInfo = ResultFactory.create(19, "ResultCodeOutOfRangeData OHQSysCommand.getResErrorInfo");
                        break;
                    case 0x05:
                        errorInfo = ResultFactory.create(20, "ResultCodeEquipmentFault OHQSysCommand.getResErrorInfo");
                        break;
                    case 0x0d:
                        errorInfo = ResultFactory.create(21, "ResultCodeIllegalCRCParameterID OHQSysCommand.getResErrorInfo");
                        break;
                    case 0x18:
                        errorInfo = ResultFactory.create(22, "ResultCodeSTPMode OHQSysCommand.getResErrorInfo");
                        break;
                    case 0x19:
                        errorInfo = ResultFactory.create(23, "ResultCodeBLEAccessStartNoReceived OHQSysCommand.getResErrorInfo");
                        break;
                    default:
                        errorInfo = ResultFactory.create(17, "UnknownError OHQSysCommand.getResErrorInfo");
                        break;
                }
            }
        }
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.E);
        return errorInfo;
    }

    /**
     * Get retry limit.
     * @return retryLimit
     */
    public int getRetryLimit() {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.SE, retryLimit);
        return retryLimit;
    }

    /**
     * Get maximum size.
     * @return maxSize
     */
    public int getMaxSize() {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.SE, maxSize);
        return maxSize;
    }

    /**
     * Set Command data.
     * @param commandData command data
     */
    public void setCommandData(byte[] commandData) {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.SE, new Object[] { commandData });
        synchronized (this) {
            this.commandData = commandData;
        }
    }

    /**
     * Set Response data.
     * @param responseData response data
     */
    public void setResponseData(byte[] responseData) {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.SE, new Object[] { responseData });
        synchronized (this) {
            this.responseData = responseData;
        }
    }


    /**
     * Verify checksum.
     * @param checkCRC checkCRC
     * @return StatusInfo
     */
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo verifyCRC(int checkCRC) {
        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.S);
        jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo errorInfo = ResultFactory.create(0);
        synchronized(this) {
            // Both arrays must be set, or code 11 comes back before any byte is read.
            if (commandData == null || responseData == null) {
                OhqLog.logMethodError("OHQSysCommand", "verifyCRC", DebugLog.eLogKind.M, "commandData is null");
                return ResultFactory.create(11, "ResCommandPacketDataIsNULL OHQSysCommand.verifyCRC");
            }

            // Copies the first two command bytes into one-byte arrays, so commandData needs at
            // least two bytes here.
            byte[] headerRead = {0};
            System.arraycopy(commandData, 0, headerRead, 0, 1);
            byte[] subcommandNumberRead = {0};
            System.arraycopy(commandData, 1, subcommandNumberRead, 0, 1);

            // Only parameter commands (0x31, 0x01) are checked; any other command returns code 0
            // with no comparison.
            if (headerRead[0] == (byte)0x31 && subcommandNumberRead[0] == (byte)0x01) {
                crcChecker.add("verifyCRC");
                byte[] readCRC = {0, 0};
                // The device's CRC is bytes 2 and 3 of the response, low byte first: 0x34, 0x12
                // reads as 0x1234. A mismatch with checkCRC gives code 24.
                System.arraycopy(responseData, 2, readCRC, 0, 2);
                int crc = DataConvert.bytesToUnsignedShort(readCRC, DataConvert.DataConvertByteOrder.LITTLE_ENDIAN);
                if (checkCRC != crc) {
                    OhqLog.logMethodError("OHQSysCommand", "verifyCRC", DebugLog.eLogKind.M, "CRC Error");
                    return ResultFactory.create(24, "ErrorSysComInvalidCRC OHQSysCommand.verifyCRC");
                }
            }
        }

        OhqLog.logTagEntry("OHQSysCommand", DebugLog.eLogKind.E);
        return errorInfo;
    }

    // Command data
    private byte[] commandData = null;
    // Response data
    private byte[] responseData = null;

    /**
     * Fixed at construction with defaults already applied; nothing in this class enforces them.
     */
    private final int maxSize;
    private final int retryLimit;
    private ble.support.EventLog crcChecker = new ble.support.EventLog();
}
