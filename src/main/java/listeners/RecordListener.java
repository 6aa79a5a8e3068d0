/*
 * Receives a validity result and, through a separate method, a pair of records.
 */
package listeners;

import app.ohq.parser.LongRecord;
import app.ohq.parser.VariableRecord;

public interface RecordListener {
    void onResult(boolean isValid);
    void onRecord(VariableRecord variable, LongRecord array);
}
