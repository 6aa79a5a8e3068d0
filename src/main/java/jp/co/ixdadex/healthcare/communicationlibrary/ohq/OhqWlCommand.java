package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import java.util.Arrays;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * Holds one request frame and the response that matched it, plus the send and re-send limits. Most
 * frames built here are laid out as length, command code, three address bytes, a size or flag
 * byte, a 0x00 byte and a trailing BCC.
 */
public class OhqWlCommand implements Cloneable {
    
    private static final String TAG = "OHQWlCommand";
    
    // OHQ access command
    private static final byte[] USE_CHECK_TEMPLATE  = { (byte)0x08, (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };
    /**
     * Header of a use-check response: the request's command 0x01 comes back with bit 7 set as
     * 0x81.
     */
    private static final byte[] USE_CHECK_RESPONSE_HEADER  = { (byte)0x08, (byte)0x81, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };
    
    protected StatusInfo communicator     = null;
    protected int        state    = 0x00;
    
    private byte[]         request = null;
    private byte[]         response = null;
    private final int      sendLimit;  // Send Limit
    private final int      resendLimit;  // Re-Send Limit
    
    /**
     * Constructor
     *
     * @param sendLimit  the number of transmissions upper limit
     * @param resendLimit  the number of retransmissions  upper limit
     */
    public OhqWlCommand(int sendLimit, int resendLimit) {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S, sendLimit, ",", resendLimit);
        
        // A send limit of zero or less falls back to 10. A re-send limit of 0 is kept, meaning no
        // re-sends; only negative values fall back to 3.
        this.sendLimit    = sendLimit <= 0 ? 10 : sendLimit;
        this.resendLimit  = resendLimit < 0 ? 3 : resendLimit;
        
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);
    }
    
    /**
     * get sub code
     * This method uses for create command.
     *
     * @param isNextPacket  flag
     * @return result code(true:(byte)0x10 / false:(byte)0x11)
     */
    private static byte getSubCode(boolean isNextPacket) {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        if (isNextPacket) {
            OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E, "0x", Integer.toHexString(0x10));
            return (byte)0x10;
        }
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E, "0x", Integer.toHexString(0x11));
        return (byte)0x11;
    }
    
    /**
     * get flag code
     * This method uses for create command.
     *
     * @param isNextPacket  flag
     * @return result code(true:(byte)0x00 / false:(byte)0x01)
     */
    private static byte getFlagCode(boolean isNextPacket) {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        if (isNextPacket) {
            OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E, "0x", Integer.toHexString(0x00));
            return (byte)0x00;
        }
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E, "0x", Integer.toHexString(0x01));
        return (byte)0x01;
    }
    
    /**
     * BCC checker.
     *
     * @param data  calculate BCC data
     * @return boolean    true:success
      */
    protected synchronized static boolean checkBcc(byte[] data) {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        boolean ret = true;
        
        // Needs at least one data byte plus the BCC byte.
        if (null == data || data.length < 2) {
            OhqLog.logMethodError(TAG, "verifyBcc", DebugLog.eLogKind.M, "data size error");
            return false;
        }
        
        byte bcc = 0;
        int length = data.length;
        
        // XOR of every byte except the last, which holds the expected BCC. Example: {0x08, 0x01,
        // 0x09} passes since 0x08 ^ 0x01 = 0x09.
        for (int i = 0; i < length - 1; i++) {
            bcc ^= data[i];
        }
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.M, "xor=0x", Integer.toHexString(bcc), " bcc=0x", Integer.toHexString(data[length-1]));
        
        if (bcc != data[length -1])
            ret = false;
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E, ret);
        
        return ret;
    }
    
    /**
     * Check sum checker.
     *
     * @param data  Check sum
     * @return boolean    true:success
     */
    protected synchronized static boolean checkSum(byte[] data) {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        boolean ret = true;
        if (null == data || data.length < 2) {
            OhqLog.logMethodError(TAG, "verifyCheckSum", DebugLog.eLogKind.M, "data size error");
            return false;
        }
        int value = 0;
        int length = data.length;
        // The last two bytes are the expected sum, high byte first. The masks undo sign extension;
        // otherwise byte 0xF0 would count as -16.
        int checkSum = ((data[data.length - 2] << 8) & 0x0000ff00) + (data[data.length - 1] & 0x000000ff);
        
        // Unsigned sum of all bytes before the two checksum bytes. Example: {0x01, 0x02, 0x00,
        // 0x03} passes with sum 3.
        for(int i = 0 ; i < length - 2 ; i++) {
            value += data[i] & 0x000000ff;
        }
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.M, "sum=0x", Integer.toHexString(value), " checkSum=0x", Integer.toHexString(checkSum));
        
        if (value != checkSum)
            ret = false;
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E, ret);
        
        return ret;
    }
    
    /**
     * Get BCC
     * This method uses for create command.
     *
     * @param data  data
     * @param end  end
     * @return result code
     */
    private static byte calcBcc(byte[] data, int end) {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        byte ret = 0;
        // XOR over data[0..end). Builders pass length - 1 so the result goes into the last byte,
        // which is still 0 at that point.
        for (int i = 0; i < end; i++) {
            ret ^= data[i];
        }
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E, "0x", Integer.toHexString(ret));
        return ret;
    }
    
    /**
     * get Unsigned Value
     *
     * @param value  byte value
     * @return int value(Signed to Unsigned)
     */
    private static int toUnsigned(byte value) {
        int value2 = value;
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.SE);
        // Example: (byte)0xB0 is read as -80 and becomes 176.
        if (value2 < 0)
            value2 += 256;
        return value2;
    }
    
    
    
    /**
     * matchRequestResponse function
     * The function to check matching the request and the response.
     *
     * @param request  request
     * @param response  response
     * @return result(true:corresponded / false:did not correspond)
     */
    protected synchronized static boolean matchRequestResponse(final byte[] request, final byte[] response) {
        boolean isCorrespond = true;
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        
        if (null == request || null == response) {
            OhqLog.logMethodError(TAG, "checkReqCommandAndResCommand", DebugLog.eLogKind.E, "Invalid argument");
            return false;
        }
        // Both frames need the length byte and the five header bytes compared below.
        if (request.length < 6 || response.length < 6) {
            OhqLog.logMethodError(TAG, "checkReqCommandAndResCommand", DebugLog.eLogKind.E, "Invalid argument");
            return false;
        }
        // A response carries the request's command code with bit 7 set, e.g. 0x01 becomes 0x81.
        final byte[] reqHeader = { (byte) (request[1] | 0x80), request[2], request[3], request[4], request[5] };
        final byte[] resHeader = { response[1], response[2], response[3], response[4], response[5] };
        
        if (request[1] == (byte) 0x01) {
            // Single access
            if (Arrays.equals(reqHeader, resHeader)) {
                OhqLog.logTagEntry(TAG, DebugLog.eLogKind.M, "Request and response corresponded");
            } else {
                OhqLog.logTagEntry(TAG, DebugLog.eLogKind.M, "Request and response did not correspond");
                isCorrespond = false;
            }
        } else if (request[1] == (byte) 0x03) {
            // Single access(Ex)
            if (request.length < 10 || response.length < 13) {
                OhqLog.logTagEntry(TAG, DebugLog.eLogKind.M, "Request or response header size is illegal(Ex)");
                isCorrespond = false;
            } else {
                final byte[] requestEx = { (byte) (request[1] | 0x80), request[2], request[3], request[4], request[5], request[6], request[7], request[8], request[9] };
                final byte[] responseEx = { response[4], response[5], response[6], response[7], response[8], response[9], response[10], response[11], response[12] };
                if (Arrays.equals(requestEx, responseEx)) {
                    OhqLog.logTagEntry(TAG, DebugLog.eLogKind.M, "Request and response corresponded(Ex)");
                } else {
                    OhqLog.logTagEntry(TAG, DebugLog.eLogKind.M, "Request and response did not correspond(Ex)");
                    isCorrespond = false;
                }
            }
        } else {
            // Other commands: only the command code is compared
            if (reqHeader[0] == resHeader[0]) {
                OhqLog.logTagEntry(TAG, DebugLog.eLogKind.M, "Request and response corresponded (Single access The command is being sent Absent)");
            } else {
                OhqLog.logTagEntry(TAG, DebugLog.eLogKind.M, "Request and response did not correspond (Single access The command is being sent Absent)");
                isCorrespond = false;
            }
        }
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E, isCorrespond);
        return isCorrespond;
    }
    
    
    
    /**
     * createStartCommand function
     * The function to create start command.
     *
     * @param isPacketNext  flag code selector(true:(byte)0x00 / false:(byte)0x01)
     * @return create command
     */
    public synchronized static byte[] createStartCommand(boolean isPacketNext) {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S, isPacketNext);
        // Bytes 2 to 4 (the address) stay 0 from array creation. Byte 0 equals the frame length of
        // 8.
        byte[] retval = new byte[8];
        
        retval[0] = (byte)0x08;
        retval[1] = (byte)0x0f;
        retval[5] = getFlagCode(isPacketNext);
        retval[6] = (byte)0x00;
        retval[7] = calcBcc(retval, retval.length - 1);
        
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);
        return retval;
    }
    
    /**
     * createAllAdressCommand function
     * The function to create all adress command.
     *
     * @param isPacketNext  flag code selector(true:(byte)0x00 / false:(byte)0x01)
     * @return create command
     */
    public synchronized static byte[] createAllAddressCommand(boolean isPacketNext) {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S, isPacketNext);
        byte[] retval = new byte[8];
        
        retval[0] = (byte)0x08;
        retval[1] = (byte)0x0f;
        // Address bytes are all 0xff, unlike the start command, which leaves them 0.
        retval[2] = (byte)0xff;
        retval[3] = (byte)0xff;
        retval[4] = (byte)0xff;
        retval[5] = getFlagCode(isPacketNext);
        retval[6] = (byte)0x00;
        retval[7] = calcBcc(retval, retval.length - 1);
        
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);
        return retval;
    }
    
    /**
     * createReadCommand function
     * The function to create read command.
     *
     * @param isNextPacket  sub code selector(true:(byte)0x10 / false:(byte)0x11)
     * @return create command
     */
    public synchronized static byte[] createReadCommand(boolean isNextPacket) {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        byte[] retval = new byte[8];
        
        retval[0] = (byte)0x08;
        retval[1] = (byte)0x00;
        retval[5] = getSubCode(isNextPacket);
        retval[6] = (byte)0x00;
        retval[7] = calcBcc(retval, retval.length - 1);
        
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);
        return retval;
    }
    
    /**
     * createSingleAccess function
     * The function to create single access command.
     *
     * @param adrs  address
     * @param data  data
     * @param size  size
     * @param isRead  true:read / false:write
     * @return create command
     */
    public synchronized static byte[] createSingleAccess(byte[] adrs, byte[] data, byte size, boolean isRead) {
        
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S, adrs, ",", data, ",", size, ",", isRead);
        
        byte[] retval = null;
        
        // The address must be exactly three bytes. The top two bits of its first byte must be
        // clear because makeAddressBits uses them to mark a write.
        if (null == adrs || adrs.length != 3) {
            OhqLog.logMethodError(TAG, "createSingleAccess", DebugLog.eLogKind.M, "bad address size");
            return null;
        }
        // Address check
        if (0 != (adrs[0] & 0xc0)) {
            OhqLog.logMethodError(TAG, "createSingleAccess", DebugLog.eLogKind.M, "illegal address");
            return null;
        }
        
        if (!isRead) {
            // For writes, the data length must equal size read as unsigned, so (byte)0xC8 means
            // 200 bytes.
            if ( null == data || data.length != (size & 0x000000ff)) {
                OhqLog.logMethodError(TAG, "createSingleAccess", DebugLog.eLogKind.M, "illegal argument");
                return null;
            }
        }
        
        int pos = 6;
        if (!isRead) {
            pos += data.length;
        }
        
        // Six header bytes, the write data, then a 0x00 byte and the BCC. Example: a read of 16
        // bytes gives an 8-byte frame, and a write of 4 bytes gives 12, stored in byte 0.
        retval = new byte[pos + 2];
        retval[0] = (byte) retval.length;
        retval[1] = (byte)0x01;
        
        // Writes get 0xC0 ORed into the first address byte. Reads leave the address unchanged.
        final byte[] address = orBytes(makeAddressBits(isRead), adrs);
        
        retval[2] = address[0];
        retval[3] = address[1];
        retval[4] = address[2];
        retval[5] = size;
        
        if (!isRead) {
            // Write data goes right after the header, and pos then points at the 0x00 byte. For
            // reads pos is still 6 here.
            pos = 6;
            for ( final byte b : data) {
                retval[pos++] = b;
            }
        }
        retval[pos++] = (byte)0x00;
        retval[pos++] = calcBcc(retval, retval.length - 1);
        
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);
        return retval;
    }
    
    /**
     * createSingleAccessEx function
     * The function to create single access command(Ex).
     *
     * @param adrs  address
     * @param size  size
     * @return create command
     */
    public synchronized static byte[] createSingleAccessEx(byte[] adrs, byte[] size) {
        
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S, adrs, ",", size);
        
        byte[] retval = null;
        
        // Ex frames take a 4-byte address and a 4-byte size, copied as given with no read/write
        // bits. The frame is always 12 bytes.
        if (null == adrs || adrs.length != 4) {
            OhqLog.logMethodError(TAG, "createSingleAccessEx", DebugLog.eLogKind.M, "bad address length");
            return null;
        }
        
        if (null == size || size.length != 4) {
            OhqLog.logMethodError(TAG, "createSingleAccessEx", DebugLog.eLogKind.M, "bad size length");
            return null;
        }
        
        retval = new byte[12];
        
        int pos = 0;
        
        retval[pos++] = 12;
        retval[pos++] = (byte)0x03;
        retval[pos++] = adrs[0];
        retval[pos++] = adrs[1];
        retval[pos++] = adrs[2];
        retval[pos++] = adrs[3];
        retval[pos++] = size[0];
        retval[pos++] = size[1];
        retval[pos++] = size[2];
        retval[pos++] = size[3];
        retval[pos++] = (byte)0x00;
        retval[pos++] = calcBcc(retval, retval.length - 1);
        
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);
        return retval;
    }
    
    /**
     * create UseCheck command
     * creates use check command
     * @param  baseCommand
     * the base to generate command.
     * @return use check command
     */

    protected synchronized static byte[] createUseCheckCommand(byte[] baseCommand) {

        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);

        if ( baseCommand.length != 3 ) {
            OhqLog.logMethodError(TAG, "createUseCheckCommand", DebugLog.eLogKind.E, "Argument data was shorter or longer than expected");
        }

        byte[] command = new byte[8];
        command[0] = USE_CHECK_TEMPLATE[0];
        command[1] = USE_CHECK_TEMPLATE[1];
        // Only the first base byte is ORed into the template; the next two are copied as they are.
        // baseCommand needs at least three bytes.
        command[2] = (byte) (USE_CHECK_TEMPLATE[2] | baseCommand[0]);
        command[3] = baseCommand[1];
        command[4] = baseCommand[2];
        command[5] = USE_CHECK_TEMPLATE[5];
        command[6] = (byte)0x00;
        command[7] = (byte)0x00;
        // Index 7 is still 0 here, so including it would not change the XOR.
        command[ command.length - 1 ] = calcBcc(command, command.length - 1);

        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);

        return command;
    }
    
    /**
     * orBytes function
     * This method uses for create command.
     *
     * @param src1  src1
     * @param src2  src2
     * @return bytes
     */
    private static byte[] orBytes(byte[] src1, byte[] src2) {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        // Uses only the first three bytes of each array, so both need at least three.
        final byte[] retval = new byte[] { ((byte) (src1[0] | src2[0])), ((byte) (src1[1] | src2[1])), ((byte) (src1[2] | src2[2])) };
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);
        return retval;
    }
    
    /**
     * Is use check command
     * checks whether the command is a use check command
     * @param  command
     * the command.
     * @return is comand used in use check
     */
    protected synchronized static boolean isUseCheckCommand(byte[] command) {

        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);

        // Shorter frames would make the indexing below throw.
        if (command == null || command.length < USE_CHECK_RESPONSE_HEADER.length) {

            OhqLog.logTag(TAG, DebugLog.eLogKind.E);

            return false;
        }

        // Matches on bytes 0, 1 and 5. Byte 2 only needs a zero upper nibble, and bytes 3 and 4
        // are ignored, so a response for any such address is recognized.
        byte[] confirmCommand = new byte[] { command[0], command[1], (byte) (command[2] & 0xf0), (byte)0x00, (byte)0x00, command[5] };

        if ( Arrays.equals(confirmCommand, USE_CHECK_RESPONSE_HEADER)) {
                OhqLog.logTag(TAG, DebugLog.eLogKind.E, "Received a use check command");
            return true;
        }

        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);       

        return false;
    }
    
    /**
     * makeAddressBits returns address bits array.
     * This method uses for create command.
     *
     * @param isRead  TRUE:read / FALSE:write
     * @return bytes
     */
    private static byte[] makeAddressBits(boolean isRead)
    {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        // 0xC0 in the first address byte marks a write. createSingleAccess rejects addresses that
        // already use those bits.
        byte[] addrBits = new byte[] { (byte)0x00, (byte)0x00, (byte)0x00 };
        if (!isRead) {
            addrBits[0] = (byte)0xc0;
        }
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);
        return addrBits;
    }
    
    
    
    /**
     * checkResponse function
     * The function to check the response confirming request.
     *
     * @param res  response
     * @return result(true:corresponded / false:did not correspond)
     */
    public boolean checkResponse(byte[] res) {

        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S, new Object[]{res});

        synchronized (this) {

            boolean retval = false;
            if (res == null){
                response = null;
                return retval;
            }
            if (request == null) {
                response = null;
                return retval;
            }
            if (request.length >= 6 && res.length >= 6) {
                if (matchRequestResponse(request, res)) {
                    retval = true;
                }
            }
            // Only a response that matches the held request is kept. A null or a mismatch clears
            // it, so the getters then report that no response is held. A kept response is always
            // at least 6 bytes.
            if (retval) {
                response = res;
            } else {
                response = null;
            }

            OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E, new Object[]{res});

            return retval;
        }
    }
    
    
    /**
     * clone function
     * The function to clone.
     *
     * @return this
     */
    @Override
    public OhqWlCommand clone() {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        synchronized (this) {
            // The copy shares the request and response arrays. Re-running checkResponse means it
            // keeps the response only if that response matches the request.
            final OhqWlCommand retval = new OhqWlCommand(this.sendLimit, this.resendLimit);
            retval.setRequest(request);
            retval.checkResponse(response);
            OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);
            return retval;
        }
    }
    
    /**
     * getStatusCode function
     * The function to get status code.
     *
     * @return status code
     */
    public int getStatusCode() {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        synchronized (this) {
            int retval = 0;
            // Returns 0 when no matched response is held; otherwise byte 2 of the response,
            // unsigned.
            if (response != null) {
                retval = toUnsigned(response[2]);
            }
            OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);
            return retval;
        }
    }
    
    /**
     * The result byte of the matched response, the one before its BCC (where a use-check response
     * carries its 0xE7), as the device layers compare it. Byte 2 of a single-access response echoes
     * the address, with 0xC0 set for a write.
     */
    public byte getResultCode() {
        return getBcc();
    }

    /**
     * getRequestCode function
     * The function to get request code.
     *
     * @return request code
     */
    public int getRequestCode() {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        synchronized (this) {
            int code = toUnsigned(request[1]);
            OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E, code);
            return code;
        }
    }
    
    /**
     * getResponseCode function
     * The function to get response code.
     *
     * @return response code
     */
    public int getResponseCode() {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        synchronized (this) {
            // Returns 255 when no matched response is held.
            int retval = 255;
            if (response != null) {
                retval = toUnsigned(response[1]);
            }
            OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E, retval);
            return retval;
        }
    }
    
    /**
     * getData function
     * function to get data
     *
     * @return data
     */
    public byte[] getData() {
        byte[] retval = null;
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        synchronized (this) {
            if (request != null && response != null) {
                int length;
                // Non-Ex responses: byte 0 is the total length, including six header bytes and two
                // trailing bytes, so the payload is length - 8 from index 6. Example: a length of
                // 0x0C gives 4 bytes at 6..9.
                if (0x03 != toUnsigned(request[1])) {
                    int resCommand = toUnsigned(response[1]);
                    length = toUnsigned(response[0]);
                    // Only these three response codes carry data; any other code yields null.
                    if (0x80 == resCommand) {
                        length = length - 8;
                        retval = copyPayload(response, 6, length);
                    } else if (0x81 == resCommand) {
                        length = length - 8;
                        retval = copyPayload(response, 6, length);
                    } else if (0xb0 == resCommand) {
                        length = length - 8;
                        retval = copyPayload(response, 6, length);
                    } else {
                        OhqLog.logTag(TAG, DebugLog.eLogKind.M, "Other Code : Don't get data");
                    }
                } else {
                    int resCommand = toUnsigned(response[4]);
                    // Ex responses start with a 4-byte big-endian length, with the top bit masked
                    // off so the result stays non-negative. The header is 13 bytes and 2 bytes
                    // trail, so the payload is length - 15 from index 13. Example: a length of 20
                    // gives 5 bytes.
                    length = (((response[0] << 24) & 0x7f000000) + ((response[1] << 16) & 0x00ff0000) + ((response[2] << 8) & 0x0000ff00) + (((int) response[3]) & 0x000000ff));
                    if (0x83 == resCommand) {
                        length = length - 15;
                        retval = copyPayload(response, 13, length);
                    } else {
                        OhqLog.logTag(TAG, DebugLog.eLogKind.M, "Other Code : Don't get data");
                    }
                }
            }
        }
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);
        return retval;
    }
    
    /**
     * copyPayload function
     * copies the data part of the response when it lies within the response.
     *
     * @param src  response
     * @param offset  start of the data
     * @param length  length of the data
     * @return data, or null if the length does not fit the response
     */
    private static byte[] copyPayload(byte[] src, int offset, int length) {
        // Rejects a declared length that is negative or runs past the array; for example, a length
        // byte of 0x05 gives -3. Comparing against src.length - offset avoids int overflow of
        // offset + length.
        if (length < 0 || offset > src.length || length > src.length - offset) {
            OhqLog.logMethodError(TAG, "getData", DebugLog.eLogKind.M, "data size error");
            return null;
        }
        final byte[] retval = new byte[length];
        System.arraycopy(src, offset, retval, 0, length);
        return retval;
    }
    
    /**
     * getState function
     * function to get state
     *
     * @return state
     */
    public int getState() {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.SE, state);
        return state;
    }
    
    /**
     * getRequest function
     * function to get request
     *
     * @return request
     */
    public byte[] getRequest() {
        synchronized (this) {
            OhqLog.logTagEntry(TAG, DebugLog.eLogKind.SE, new Object[]{request});
            // Returns the held array itself, not a copy.
            return request;
        }
    }
    
    /**
     * setRequest function
     * function to set request
     *
     * @param req  request
     */
    public void setRequest(byte[] req) {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.SE, new Object[]{req});
        synchronized (this) {
            // Stores the reference as given and leaves the held response as it is.
            request = req;
        }
    }
    
    /**
     * getResponse function
     * function to get response
     *
     * @return response
     */
    public byte[] getResponse() {
        synchronized (this) {
            OhqLog.logTagEntry(TAG, DebugLog.eLogKind.SE, new Object[]{response});
            return response;
        }
    }
    
    /**
     * getBcc function
     * function to get bcc.
     *
     * @return bcc
     */
    public byte getBcc() {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        synchronized (this) {
            byte retval = -1;
            if (response != null) {
                retval = response[response.length - 2];
            }
            OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);
            return retval;
        }
    }
    
    
    /**
     * getResendLimit function
     * function to get resend limit.
     *
     * @return  resend limit
     */
    public int getResendLimit() {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.SE, resendLimit);
        return resendLimit;
    }
    
    public int getSendLimit() {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.SE, sendLimit);
        return sendLimit;
    }
    
    public byte[] getHeaderBytes() {
        OhqLog.logTagEntry(TAG, DebugLog.eLogKind.S);
        // Returns {0, 0} when no response is held; otherwise bytes 3 and 4, which exist because a
        // kept response is at least 6 bytes.
        byte[] retval = { 0x00, 0x00 };
        synchronized (this) {
            if (response != null) {
                retval = new byte[2];
                System.arraycopy(response, 3, retval, 0, 2);
            }
            OhqLog.logTagEntry(TAG, DebugLog.eLogKind.E);
            return retval;
        }
    }
}
