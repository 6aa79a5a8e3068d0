/*
 * Fixed-size byte array with one cursor shared by all relative reads and writes, packing and
 * unpacking little-endian integers and zero-padded fixed-width strings. Writes that would pass
 * capacity are dropped silently and leave the cursor unchanged. Reads do no bounds check and throw
 * ArrayIndexOutOfBoundsException past the end. After writing, call rewind before reading from the
 * start. getBytes hands out the backing array itself.
 */
package com.evdabex.ecg.core.util;

public class LittleEndianBuffer {

  private int capacity;
  private byte[] data;
  private int position;

  /**
   * A length of 0 leaves the backing array null, so getBytes then returns null; a negative length
   * throws NegativeArraySizeException.
   */
  public static LittleEndianBuffer allocate(int length) {
    LittleEndianBuffer result = new LittleEndianBuffer(length);
    if (result.getCapacity() != length) {
      return null;
    } else {
      return result;
    }
  }

  public int getCapacity() {
    return capacity;
  }

  /**
   * Set current position within buffer back to 0
   */
  public void rewind() {
    position = 0;
  }

  public boolean hasRemaining() {
    return position < capacity;
  }

  public int getPosition() {
    return position;
  }

  public void putByte(int val) {
    if (position + 1 > capacity) {
      return;
    }
    data[position++] = (byte) (val & 0xff);
  }

  public void putBytes(byte[] val) {
    int len = val.length;
    if (position + len > capacity) {
      return;
    }
    System.arraycopy(val, 0, data, position, len);
    position += len;
  }

  /**
   * Absolute read that leaves the cursor alone; bytes 01 00 00 80 give 0x80000001 = 2147483649,
   * kept positive by the long cast on the top byte.
   */
  public long getUnsignedIntAt(int offset) {
    long res = 0;
    res = (data[offset++] & 0xFF) |
          ((data[offset++] & 0xFF) << 8) |
          ((data[offset++] & 0xFF) << 16) |
          ((long) (data[offset++] & 0xFF)) << 24;
    return res;
  }

  private LittleEndianBuffer(int length) {
    if (length != capacity) {
      if (data != null) {
        data = null;
      }

      data = new byte[length];
      capacity = length;
    }
  }

  /**
   * Stores only the low 16 bits, low byte first: 0x1234 becomes 34 12.
   */
  public void putShort(int val) {
    if (position + 2 > capacity) {
      return;
    }
    data[position++] = (byte) (val & 0xff);
    data[position++] = (byte) ((val >> 8) & 0xff);
  }

  public void putUnsignedShort(int val) {
    if (position + 2 > capacity) {
      return;
    }
    data[position++] = (byte) (val & 0xff);
    data[position++] = (byte) ((val >> 8) & 0xff);
  }

  /**
   * Reads only the first four bytes; an array shorter than four yields 0.
   */
  public static long parseUnsignedInt(byte[] buffer) {
    long result = 0;
    if (buffer.length < 4) {
      return result;
    }
    result = (buffer[0] & 0xFF) |
             ((buffer[1] & 0xFF) << 8) |
             ((buffer[2] & 0xFF) << 16) |
             ((long) (buffer[3] & 0xFF)) << 24;
    return result;
  }

  public int readUnsignedShort() {
    int res = 0;
    res = (data[position++] & 0xFF) |
          ((data[position++] & 0xFF) << 8);
    return res;
  }

  /**
   * Only the low 32 bits of the long are written.
   */
  public void putInt(long val) {
    if (position + 4 > capacity) {
      return;
    }
    data[position++] = (byte) (val & 0xFF);
    data[position++] = (byte) ((val >> 8) & 0xFF);
    data[position++] = (byte) ((val >> 16) & 0xFF);
    data[position++] = (byte) ((val >> 24) & 0xFF);
  }

  /**
   * Stops collecting at the first zero byte but always advances by fixedLength: bytes 41 42 00 00
   * with length 4 give "AB" and move the cursor by 4.
   */
  public String readString(int fixedLength) {
    StringBuilder sb = new StringBuilder(fixedLength);
    int newPos;
    for (newPos = position; newPos < position + fixedLength; newPos++) {
      int c = data[newPos] & 0xFF;
      if (c == 0) {
        break;
      }
      sb.append((char) c);
    }
    position += fixedLength;
    return sb.toString();
  }

  /**
   * Each char keeps only its low byte; longer strings are cut to fixedLength and shorter ones
   * padded with zeros.
   */
  public void putString(String val, int fixedLength) {
    if (val == null || position + fixedLength > capacity) {
      return;
    }
    int strLen = val.length();
    for (int i = 0; i < fixedLength; i++) {
      if (i < strLen) {
        data[position++] = (byte) val.charAt(i);
      } else {
        data[position++] = 0;
      }
    }
  }

  public byte[] getBytes() {
    return data;
  }

  public long readUnsignedInt() {
    long result = 0;
    result = (data[position++] & 0xFF) |
             ((data[position++] & 0xFF) << 8) |
             ((data[position++] & 0xFF) << 16) |
             ((long) (data[position++] & 0xFF)) << 24;
    return result;
  }

  public int readUnsignedByte() {
    return (data[position++] & 0xFF);
  }
}
