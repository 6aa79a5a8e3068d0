package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

/**
 * Record Access Control Point (Bluetooth SIG) requests and responses, as the glucose and
 * pulse-oximeter signals use them: the request is an op code and an operator, optionally
 * followed by a sequence-number filter; the device answers with the stored-record count or with
 * a response code for the request.
 */
public final class OHQSigRacp {
    private OHQSigRacp() {
    }

    private static final int OPERATOR_ALL_RECORDS = 0x01;
    private static final int OPERATOR_GREATER_OR_EQUAL = 0x03;
    private static final int FILTER_SEQUENCE_NUMBER = 0x01;

    public enum OpCode {
        ReportStoredRecords(0x01),
        DeleteStoredRecords(0x02),
        AbortOperation(0x03),
        ReportNumberOfStoredRecords(0x04),
        NumberOfStoredRecordsResponse(0x05),
        ResponseCode(0x06);

        final int value;

        OpCode(int value) {
            this.value = value;
        }

        static OpCode of(int value) {
            for (OpCode code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return null;
        }
    }

    public enum ResponseValue {
        Success(0x01),
        OpCodeNotSupported(0x02),
        InvalidOperator(0x03),
        OperatorNotSupported(0x04),
        InvalidOperand(0x05),
        NoRecordsFound(0x06),
        AbortUnsuccessful(0x07),
        ProcedureNotCompleted(0x08),
        OperandNotSupported(0x09);

        final int value;

        ResponseValue(int value) {
            this.value = value;
        }

        static ResponseValue of(int value) {
            for (ResponseValue v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }
    }

    /** A parsed RACP indication; fields the op code does not carry stay null or -1. */
    public static class RacpResponse {
        public OpCode opCode = null;
        public OpCode requestOpCode = null;
        public ResponseValue responseValue = null;
        public int numberOfRecords = -1;
    }

    /** Null when data is too short to hold an op code and an operator. */
    public static RacpResponse parseResponse(byte[] data) {
        if (data == null || data.length < 2) {
            return null;
        }
        RacpResponse response = new RacpResponse();
        response.opCode = OpCode.of(data[0] & 0xff);
        if (response.opCode == OpCode.NumberOfStoredRecordsResponse && data.length >= 4) {
            response.numberOfRecords = (data[2] & 0xff) | ((data[3] & 0xff) << 8);
        } else if (response.opCode == OpCode.ResponseCode && data.length >= 4) {
            response.requestOpCode = OpCode.of(data[2] & 0xff);
            response.responseValue = ResponseValue.of(data[3] & 0xff);
        }
        return response;
    }

    /** All records when sequenceNumber is 0 or less, else those from that sequence number on. */
    public static byte[] createNumberOfStoredRecordsRequest(int sequenceNumber) {
        return request(OpCode.ReportNumberOfStoredRecords, sequenceNumber);
    }

    /** All records when sequenceNumber is 0 or less, else those from that sequence number on. */
    public static byte[] createReportStoredRecordsRequest(int sequenceNumber) {
        return request(OpCode.ReportStoredRecords, sequenceNumber);
    }

    public static byte[] deleteAllRecordsCommand() {
        return request(OpCode.DeleteStoredRecords, 0);
    }

    public static byte[] reportNumberOfRecordsCommand() {
        return request(OpCode.ReportNumberOfStoredRecords, 0);
    }

    public static byte[] reportRecordsCommand() {
        return request(OpCode.ReportStoredRecords, 0);
    }

    private static byte[] request(OpCode opCode, int sequenceNumber) {
        if (sequenceNumber <= 0) {
            return new byte[]{(byte) opCode.value, (byte) OPERATOR_ALL_RECORDS};
        }
        return new byte[]{(byte) opCode.value, (byte) OPERATOR_GREATER_OR_EQUAL, (byte) FILTER_SEQUENCE_NUMBER,
                (byte) (sequenceNumber & 0xff), (byte) ((sequenceNumber >> 8) & 0xff)};
    }
}
