/*
 * Lets Glide read a ByteBuffer again from the start. The nested Factory builds one rewinder for
 * each buffer, and rewindAndGet resets that same buffer's position to zero and returns it.
 */
package app.buffer;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferRewinder implements DataRewinder {
  private final ByteBuffer buffer;

  public ByteBufferRewinder(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public void cleanup() {
  }

  @Override
  public ByteBuffer rewindAndGet() {
    ((Buffer) buffer).position(0);
    return buffer;
  }

  public static class Factory implements DataRewinder.Factory {
    @Override
    public Class getDataClass() {
      return ByteBuffer.class;
    }

    @Override
    public DataRewinder build(Object byteBuffer) {
      // An argument that is not a ByteBuffer fails on this cast with ClassCastException.
      return buildRewinder((ByteBuffer)byteBuffer);
    }

    public DataRewinder buildRewinder(ByteBuffer byteBuffer) {
      return new ByteBufferRewinder(byteBuffer);
    }
  }
}
