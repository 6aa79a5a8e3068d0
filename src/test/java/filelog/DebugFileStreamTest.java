/*
 * Checks that DebugFileStream writes each call's bytes as they were when the call was made. The
 * backing stream holds its write until the test has changed the caller's array twice. The close
 * callback then lets the test read the file's bytes.
 */
package filelog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The log stream writes on its own thread what the caller handed it, whatever the caller does with its buffer after. */
@RunWith(RobolectricTestRunner.class)
public class DebugFileStreamTest {

    @Test
    public void aBufferReusedAfterWriteReturnsIsWrittenAsItWasHandedOver() throws Exception {
        CountDownLatch reused = new CountDownLatch(1);
        ByteArrayOutputStream file = new ByteArrayOutputStream() {
            @Override
            public synchronized void write(byte[] b, int off, int len) {
                try {
                    reused.await(10, TimeUnit.SECONDS); // the worker writes once the caller has changed its buffer
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                super.write(b, off, len);
            }
        };
        CountDownLatch closed = new CountDownLatch(1);
        DebugFileStream stream = new DebugFileStream(file, what -> {
            // The test takes value 3 from the callback as the close having finished; any other
            // value is ignored.
            if (what == 3) {
                closed.countDown();
            }
        });
        byte[] line = "ab\n".getBytes();
        stream.write(line);
        line[0] = 'c';
        stream.write(line, 1, 2);
        line[1] = 'd';
        reused.countDown();
        stream.close();

        assertTrue(closed.await(10, TimeUnit.SECONDS));
        // Trace: the first write hands over "ab\n", then line becomes "cb\n". The second write
        // hands over bytes 1..2, "b\n", then line becomes "cd\n". Bytes read only when the worker
        // writes would give "cd\nd\n" instead.
        assertArrayEquals("ab\nb\n".getBytes(), file.toByteArray());
    }
}
