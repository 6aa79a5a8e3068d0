package callbacks;

/**
 * Receives the failure of a sonic transfer: the status code and what caused it.
 */
public interface ResultCallback {
    void onError(long code, Object detail);
}
