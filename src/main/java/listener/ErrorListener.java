package listener;

/**
 * Told of an error of the audio recorder: the error code and its detail (a buffer size, the audio
 * source or the exception), or null.
 */
public interface ErrorListener {
    void clearReqCommandList(long code, Object detail);
}
