/*
 * Receives a validity result separately from parsed data delivered as three record objects.
 */
package listeners;

import app.ohq.parser.ExtendedRecordB;
import app.ohq.parser.FlagRecord2;
import app.ohq.parser.ShortFlags;

public interface DataListener {
    void onResult(boolean isValid);
    void onData(ShortFlags flags, ExtendedRecordB extended, FlagRecord2 summary);
}
