/*
 * Receives a success flag and, through a separate method, a RecordBlock response.
 */
package listeners;

import app.ohq.parser.RecordBlock;

public interface ResponseListener {
    void onResult(boolean isSuccess);
    void onResponse(RecordBlock block);
}
