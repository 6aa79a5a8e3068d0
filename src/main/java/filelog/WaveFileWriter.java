package filelog;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.RandomAccessFile;

public class WaveFileWriter implements DebugFileStream.WriteListener {
    private volatile DebugFileStream writer = null;
    private RollingFileStream file = null;
    private long dataSize = 0;

    private static final byte[] EMPTY_BYTES = new byte[0];

    private static final String deviceInfoPrefix = Build.MANUFACTURER + " " + Build.MODEL + " ";

    public WaveFileWriter() {
    }

    public void configure(Context context, int sampleRate){
    }

    @Override
    public void onWritten(int what){
        switch(what) {
        case 3:
            RandomAccessFile file = null;
            try {
                file = new RandomAccessFile(this.file.getCurrentPath(), "rw");

                long length = dataSize + 36;
                file.seek(4);
                file.writeInt(Integer.reverseBytes((int) length));

                file.seek(40);
                file.writeInt(Integer.reverseBytes((int) dataSize));
            }
            catch(SecurityException | IOException e){
                FileLogger.warnWithThrowable("WaveFileWriter", "close", e);
            }

            if(file != null) {
                try {
                    file.close();
                }
                catch(IOException e) {
                    FileLogger.warnWithThrowable("WaveFileWriter", "close", e);
                }
            }

            writer = null;
            this.file = null;
            break;
        default:
            break;
        }
    }

    public void writeSamples(short[] subBuffer, int bytesRead) {
    }

    public void finish() {
    }
}
