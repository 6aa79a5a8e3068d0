/*
 * Wraps a non-null byte array as a Glide resource whose size is the array length; recycling frees
 * nothing, so the array stays held.
 */
package app.buffer;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource {

  private final byte[] data;

  public ByteArrayResource(byte[] data) {
    // A null array fails here, so getSize and get never see null.
    this.data = Preconditions.checkNotNull(data);
  }

  @Override
  public int getSize() {
    return data.length;
  }

  @Override
  public void recycle() {
    // Do nothing.
  }

  @Override
  public Class getResourceClass() {
    return byte[].class;
  }
  @Override
  public byte[] get() {
    return data;
  }
}
