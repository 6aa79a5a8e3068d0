/*
 * Callback receiving a raw byte array, with no status attached.
 */
package app.callback;

/**
 * バイト列処理用コールバック。
 */
public interface ByteCallback {
    void onBytes(byte[] data);
}
