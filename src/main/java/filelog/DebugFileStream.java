package filelog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class DebugFileStream extends OutputStream {
    public interface WriteListener {
        public void onWritten(int what);
    }

    private OutputStream stream = null;

    private final Object lock = new Object();

    private HandlerThread thread = null;
    private Handler handler = null;

    public volatile WriteListener listener = null;


    public DebugFileStream(OutputStream stream) {
        this(stream, null);
    }

    public DebugFileStream(OutputStream stream, WriteListener listener) {
        this.stream = stream;
        this.listener = listener;
        startWorker();
    }

    private void startWorker(){
        thread = new HandlerThread("DebugFileWriterThread");
        thread.start();
        handler = new Handler(thread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                synchronized (lock){
                    OutputStream stream = DebugFileStream.this.stream;
                    if(stream == null)
                        return;
                    try {
                        if (msg.what == 1) {
                            if (msg.obj == null)
                                stream.write(msg.arg1);
                            else if (msg.arg2 > 0)
                                stream.write((byte[]) msg.obj, msg.arg1, msg.arg2);
                            else
                                stream.write((byte[]) msg.obj);
                        } else if (msg.what == 2) {
                            stream.flush();
                        } else if (msg.what == 3) {
                            stream.close();
                            DebugFileStream.this.stream = null;
                        } else {
                            return;
                        }
                    }
                    catch(IOException e){
                        Log.w("AsyncDebugFileStream", "IOException: " + e.getMessage());
                    }
                }
                WriteListener listener = DebugFileStream.this.listener;
                if(listener != null)
                    listener.onWritten(msg.what);
            }
        };
    }

    private void stopWorker(){
        if(thread != null) {
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }

    @Override
    public void write(int b) {
        if(stream == null)
            return;
        handler.sendMessage(handler.obtainMessage(1, b, 0));

    }

    @Override
    public void write(byte[] b) {
        if(stream == null)
            return;
        handler.sendMessage(handler.obtainMessage(1, b.clone()));
    }

    @Override
    public void write(byte[] b, int off, int len) {
        if(stream == null)
            return;
        handler.sendMessage(handler.obtainMessage(1, 0, len, Arrays.copyOfRange(b, off, off + len)));
    }

    @Override
    public void flush() {
        if(stream == null)
            return;
        handler.sendMessage(handler.obtainMessage(2));

    }

    @Override
    public void close() {
        if(stream == null)
            return;
        handler.sendMessage(handler.obtainMessage(3));
        stopWorker();
    }
}
