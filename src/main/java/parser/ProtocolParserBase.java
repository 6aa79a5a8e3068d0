package parser;

import signal.SignalSource;

/**
 * Base of the sound-transfer protocol parsers: takes the recorder's sample blocks (process),
 * hands each decoded record to the record listener (putNext) and is released when the transfer
 * ends.
 */
public abstract class ProtocolParserBase extends SignalSource {

    /** Receives each record the parser decodes. */
    public interface RecordListener {
        void onRecord(Object record);
    }

    private RecordListener recordListener;

    public void setRecordListener(RecordListener listener) {
        this.recordListener = listener;
    }

    @Override
    public int process(Object object) {
        return processObject(object);
    }

    protected abstract int processObject(Object object);

    /** Hands a decoded record on; the returned array is empty (nothing is asked back). */
    protected int[] putNext(Object record) {
        RecordListener listener = recordListener;
        if (listener != null) {
            listener.onRecord(record);
        }
        return new int[0];
    }

    public void release() {
        recordListener = null;
        shutdown();
    }
}
