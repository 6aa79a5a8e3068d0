/*
 * Maps blood pressure alert data patterns to the creators that build their notification tables,
 * and picks one notification message id for a detected type 35 or 51 reading.
 * buildPatternCreatorMap fills CREATOR_MAP while the class loads, merging small LinkedHashMaps in
 * a fixed order, so the last put for a key decides its creator. Each creator returns a fresh
 * AlertErrorNotificationInfo keyed by PushSettingType, the combination getPushSettingType reads
 * from settings. getNotificationMsgId packs detect keys, same-record checks and change direction
 * into bit flags, finds their position in DETECT_PATTERN_FLAGS, and reads the id for the
 * resolvePushPatternId code from a nested table.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import java.util.HashMap;

import android.content.Context;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorNotificationInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorNotificationInfo.PushSettingType;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Holds lookup tables. The two maps are parallel: both use the same outer
 * keys (1 to 7, then 11 to 114, so 111 keys) and the same inner slots 1 to 7. An edit to one row
 * usually needs a matching decision in the other map.
 *
 * <pre>
 * Creates alert notification information for blood pressure data patterns
 * </pre>
 *
 * Builds the map from blood pressure data pattern keys to the creators of their alert
 * notifications, and resolves the push setting code for a pattern.
 *
 * Each nested creator builds the message table for one data pattern, keyed by push setting
 * combination and holding string resource ids. A combination left out of a table has no entry for
 * that pattern.
 */
public class AlertBloodPressureNotificationInfoFactory {
    /**
     * Tag for the DebugLog.logDebugLogcat call in resolvePushPatternId. TAG further down copies
     * this same string for the warn and debug calls, so renaming only one of the two would split
     * this class's log output under two names.
     */
    private static final String logTag = "AlertBloodPressureNotificationInfoFactory";

    /**
     * Flag values that getNotificationMsgId compares with its computed flags through the
     * DETECT_PATTERN_FLAGS alias. Position i picks row i + 1 for i below 7 and row i + 4 from 7
     * on. So 128 at position 0 picks row 1, 680 at position 7 picks row 11 and the final 160 at
     * position 110 picks row 114. Inserting, removing or reordering a value shifts the row chosen
     * for every later position, so a new value goes at the end, with matching new rows in both
     * nested tables.
     */
    static final int[] errorCodes = new int[]{128, 644, 642, 641, 672, 656, 648, 680, 676, 674, 673, 664, 660, 658, 657, 688, 696, 692, 690,
            689, 684, 682, 681, 668, 666, 665, 700, 698, 697, 652, 650, 649, 144, 136, 132, 130, 129, 148, 146, 145,
            140, 138, 137, 176, 168, 164, 162, 161, 180, 178, 177, 172, 170, 169, 152, 156, 154, 153, 184, 188, 186,
            185, 256, 260, 258, 257, 272, 264, 276, 274, 273, 268, 266, 265, 280, 284, 282, 281, 288, 292, 290, 289,
            304, 296, 308, 306, 305, 300, 298, 297, 312, 316, 314, 313, 320, 324, 322, 321, 336, 328, 340, 338, 337,
            332, 330, 329, 344, 348, 346, 345, 160};

    // Message resource ids per alert type, keyed by message slot 1 to 7; null means no message in that slot
    @SuppressWarnings({"rawtypes", "unused"})
    static final HashMap arrhythmiaMsgMaps = new HashMap() {{
        // Row 1 is chosen when the flags equal 128, the value at position 0: only the bit for
        // detect key 0 counted once, with the readings not all from one record. Its ids sit in
        // slots 1, 3, 4 and 6, the codes resolvePushPatternId gives when the bp_afib setting is
        // on. Slots 2, 5 and 7, where that setting is off, are null, so getNotificationMsgId
        // returns null for them.
        put(1, new HashMap() {{
            // Slot numbers are the codes from resolvePushPatternId: 1 means all three settings on,
            // 2 the type's own alert off, 3 change rate off, 4 detection error off, 5 only
            // detection error on, 6 only the type's own alert on, 7 only change rate on. Code 8,
            // all three off, has no slot in any row, so map.get(8) yields null.
            put(1, 2131953335);
            put(2, null);
            put(3, 2131953335);
            put(4, 2131953335);
            put(5, null);
            put(6, 2131953335);
            put(7, null);
        }});
        // Row 2 matches 644 at position 1, that is 512 + 128 + 4: one record, key 0 once and bit 4
        // from a *_HIGH key of detectBpChange. Slot 7 holds 2131953211, the id getMessageId
        // returns for index 10. Rows 3 and 4 do the same with bits 2 and 1 and the ids for 11 and
        // 12. Once a change bit is set, slot 4 moves from 2131953335 to 2131953338.
        put(2, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953211);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(3, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953212);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(4, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953213);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        // Row 5 matches 672 at position 4, that is 512 + 128 + 32. Bit 32 comes from detect key 3
        // when key 0 is missing or either count is 1. Rows 6 and 7 put bit 16 (key 6) and bit 8
        // (key 7) in its place. With no change bit, slot 7 stays null in all three rows.
        put(5, new HashMap() {{
            put(1, 2131953335);
            put(2, null);
            put(3, 2131953335);
            put(4, 2131953335);
            put(5, null);
            put(6, 2131953335);
            put(7, null);
        }});
        put(6, new HashMap() {{
            put(1, 2131953335);
            put(2, null);
            put(3, 2131953335);
            put(4, 2131953335);
            put(5, null);
            put(6, 2131953335);
            put(7, null);
        }});
        // Row 7 (648 = 512 + 128 + 8, bit 8 from key 7) differs from rows 5 and 6 in two ways.
        // Slots 2 and 5, the afib-off slots with detection error on, hold 2131953331, the id
        // CuffPatternCreator sets. Slots 1 and 3 change to 2131953349 at the same time.
        put(7, new HashMap() {{
            put(1, 2131953349);
            put(2, 2131953331);
            put(3, 2131953349);
            put(4, 2131953335);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, null);
        }});
        // Row 11 is the first row after the gap: position 7 holds 680 (512 + 128 + 32 + 8), and 7
        // + 4 = 11. Keys 8 to 10 are therefore never looked up and need no row in either table.
        put(11, new HashMap() {{
            put(1, 2131953349);
            put(2, 2131953331);
            put(3, 2131953349);
            put(4, 2131953335);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, null);
        }});
        put(12, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953211);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(13, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953212);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(14, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953213);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        put(15, new HashMap() {{
            put(1, 2131953349);
            put(2, 2131953331);
            put(3, 2131953349);
            put(4, 2131953335);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, null);
        }});
        put(16, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953211);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(17, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953212);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(18, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953213);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        put(19, new HashMap() {{
            put(1, 2131953335);
            put(2, null);
            put(3, 2131953335);
            put(4, 2131953335);
            put(5, null);
            put(6, 2131953335);
            put(7, null);
        }});
        put(20, new HashMap() {{
            put(1, 2131953349);
            put(2, 2131953331);
            put(3, 2131953349);
            put(4, 2131953335);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, null);
        }});
        put(21, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953211);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(22, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953212);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(23, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953213);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        // Row 24 matches 684 at position 20 (512 + 128 + 32 + 8 + 4). With two detected conditions
        // and a change bit, every one of the seven slots carries an id, so the only setting
        // combination without a message here is code 8.
        put(24, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(25, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(26, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        put(27, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(28, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(29, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        put(30, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(31, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(32, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        put(33, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(34, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(35, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        // Row 36, from 144 at position 32 (128 + 16), begins the rows without bit 512. When the
        // readings do not all share one record, getNotificationMsgId skips the isContainsSameData
        // filter, so every detect key adds its bit. Slots 2 and 5 hold 2131953332, the id
        // BodyMotionPatternCreator sets. Row 37 (136, bit 8) holds the cuff id 2131953331 there
        // instead.
        put(36, new HashMap() {{
            put(1, 2131953349);
            put(2, 2131953332);
            put(3, 2131953349);
            put(4, 2131953335);
            put(5, 2131953332);
            put(6, 2131953335);
            put(7, null);
        }});
        put(37, new HashMap() {{
            put(1, 2131953349);
            put(2, 2131953331);
            put(3, 2131953349);
            put(4, 2131953335);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, null);
        }});
        put(38, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953211);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(39, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953212);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(40, new HashMap() {{
            put(1, 2131953338);
            put(2, 2131953213);
            put(3, 2131953335);
            put(4, 2131953338);
            put(5, null);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        put(41, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953332);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(42, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953332);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(43, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953332);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        put(44, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(45, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(46, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953338);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        // Row 47 matches 176 at position 43 (128 + 32 + 16). Slots 2 and 5 hold 2131953347, the id
        // ArrhythmiaMeasurementErrorPatternCreator sets for both error-on keys, and slots 1 and 3
        // hold 2131953528.
        put(47, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953347);
            put(3, 2131953528);
            put(4, 2131953335);
            put(5, 2131953347);
            put(6, 2131953335);
            put(7, null);
        }});
        put(48, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953347);
            put(3, 2131953528);
            put(4, 2131953335);
            put(5, 2131953347);
            put(6, 2131953335);
            put(7, null);
        }});
        put(49, new HashMap() {{
            put(1, 2131953523);
            put(2, 2131953337);
            put(3, 2131953522);
            put(4, 2131953338);
            put(5, 2131953334);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(50, new HashMap() {{
            put(1, 2131953523);
            put(2, 2131953337);
            put(3, 2131953522);
            put(4, 2131953338);
            put(5, 2131953334);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(51, new HashMap() {{
            put(1, 2131953523);
            put(2, 2131953337);
            put(3, 2131953522);
            put(4, 2131953338);
            put(5, 2131953334);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        put(52, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953338);
            put(5, 2131953347);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(53, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953338);
            put(5, 2131953347);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(54, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953338);
            put(5, 2131953347);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        put(55, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953338);
            put(5, 2131953347);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(56, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953338);
            put(5, 2131953347);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(57, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953338);
            put(5, 2131953347);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        put(58, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953341);
            put(3, 2131953528);
            put(4, 2131953335);
            put(5, 2131953341);
            put(6, 2131953335);
            put(7, null);
        }});
        put(59, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953342);
            put(3, 2131953528);
            put(4, 2131953338);
            put(5, 2131953341);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(60, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953342);
            put(3, 2131953528);
            put(4, 2131953338);
            put(5, 2131953341);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(61, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953342);
            put(3, 2131953528);
            put(4, 2131953338);
            put(5, 2131953341);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        put(62, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953528);
            put(3, 2131953528);
            put(4, 2131953335);
            put(5, 2131953528);
            put(6, 2131953335);
            put(7, null);
        }});
        put(63, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953338);
            put(5, 2131953528);
            put(6, 2131953335);
            put(7, 2131953211);
        }});
        put(64, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953338);
            put(5, 2131953528);
            put(6, 2131953335);
            put(7, 2131953212);
        }});
        put(65, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953338);
            put(5, 2131953528);
            put(6, 2131953335);
            put(7, 2131953213);
        }});
        // From row 66 (flags 256, position 62) on, key 0 was counted more than once, so bit 256
        // stands where 128 stood. In these rows slot 6, where only the type's own alert is on,
        // changes from 2131953335 to 2131953516 and keeps that value through row 113.
        put(66, new HashMap() {{
            put(1, 2131953516);
            put(2, null);
            put(3, 2131953516);
            put(4, 2131953516);
            put(5, null);
            put(6, 2131953516);
            put(7, null);
        }});
        put(67, new HashMap() {{
            put(1, 2131953517);
            put(2, 2131953211);
            put(3, 2131953516);
            put(4, 2131953517);
            put(5, null);
            put(6, 2131953516);
            put(7, 2131953211);
        }});
        put(68, new HashMap() {{
            put(1, 2131953517);
            put(2, 2131953212);
            put(3, 2131953516);
            put(4, 2131953517);
            put(5, null);
            put(6, 2131953516);
            put(7, 2131953212);
        }});
        put(69, new HashMap() {{
            put(1, 2131953517);
            put(2, 2131953213);
            put(3, 2131953516);
            put(4, 2131953517);
            put(5, null);
            put(6, 2131953516);
            put(7, 2131953213);
        }});
        // Row 70 (272 at position 66) mirrors row 36 (144): bit 16 is kept and 128 becomes 256.
        // Slots 1, 2, 3 and 5 keep row 36's ids, while slots 4 and 6 take 2131953516.
        put(70, new HashMap() {{
            put(1, 2131953349);
            put(2, 2131953332);
            put(3, 2131953349);
            put(4, 2131953516);
            put(5, 2131953332);
            put(6, 2131953516);
            put(7, null);
        }});
        put(71, new HashMap() {{
            put(1, 2131953349);
            put(2, 2131953331);
            put(3, 2131953349);
            put(4, 2131953516);
            put(5, 2131953331);
            put(6, 2131953516);
            put(7, null);
        }});
        put(72, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953517);
            put(5, 2131953332);
            put(6, 2131953516);
            put(7, 2131953211);
        }});
        put(73, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953517);
            put(5, 2131953332);
            put(6, 2131953516);
            put(7, 2131953212);
        }});
        put(74, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953517);
            put(5, 2131953332);
            put(6, 2131953516);
            put(7, 2131953213);
        }});
        put(75, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953517);
            put(5, 2131953331);
            put(6, 2131953516);
            put(7, 2131953211);
        }});
        put(76, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953517);
            put(5, 2131953331);
            put(6, 2131953516);
            put(7, 2131953212);
        }});
        put(77, new HashMap() {{
            put(1, 2131953350);
            put(2, 2131953336);
            put(3, 2131953349);
            put(4, 2131953517);
            put(5, 2131953331);
            put(6, 2131953516);
            put(7, 2131953213);
        }});
        put(78, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953341);
            put(3, 2131953528);
            put(4, 2131953516);
            put(5, 2131953341);
            put(6, 2131953516);
            put(7, null);
        }});
        put(79, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953342);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953341);
            put(6, 2131953516);
            put(7, 2131953211);
        }});
        put(80, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953342);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953341);
            put(6, 2131953516);
            put(7, 2131953212);
        }});
        put(81, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953342);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953341);
            put(6, 2131953516);
            put(7, 2131953213);
        }});
        put(82, new HashMap() {{
            put(1, 2131953522);
            put(2, 2131953334);
            put(3, 2131953522);
            put(4, 2131953516);
            put(5, 2131953334);
            put(6, 2131953516);
            put(7, null);
        }});
        put(83, new HashMap() {{
            put(1, 2131953523);
            put(2, 2131953337);
            put(3, 2131953522);
            put(4, 2131953517);
            put(5, 2131953334);
            put(6, 2131953516);
            put(7, 2131953211);
        }});
        put(84, new HashMap() {{
            put(1, 2131953523);
            put(2, 2131953337);
            put(3, 2131953522);
            put(4, 2131953517);
            put(5, 2131953334);
            put(6, 2131953516);
            put(7, 2131953212);
        }});
        put(85, new HashMap() {{
            put(1, 2131953523);
            put(2, 2131953337);
            put(3, 2131953522);
            put(4, 2131953517);
            put(5, 2131953334);
            put(6, 2131953516);
            put(7, 2131953213);
        }});
        put(86, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953347);
            put(3, 2131953528);
            put(4, 2131953516);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, null);
        }});
        put(87, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953347);
            put(3, 2131953528);
            put(4, 2131953516);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, null);
        }});
        put(88, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, 2131953211);
        }});
        put(89, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, 2131953212);
        }});
        put(90, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, 2131953213);
        }});
        put(91, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, 2131953211);
        }});
        put(92, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, 2131953212);
        }});
        put(93, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, 2131953213);
        }});
        put(94, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953528);
            put(3, 2131953528);
            put(4, 2131953516);
            put(5, 2131953528);
            put(6, 2131953516);
            put(7, null);
        }});
        put(95, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953528);
            put(6, 2131953516);
            put(7, 2131953211);
        }});
        put(96, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953528);
            put(6, 2131953516);
            put(7, 2131953212);
        }});
        put(97, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953528);
            put(6, 2131953516);
            put(7, 2131953213);
        }});
        // Row 98 matches 320 at position 94 (256 + 64). Bit 64 is set only when key 3 and key 0
        // both have counts above 1, so it occurs only together with 256. Rows 98 to 113 all carry
        // it. Slots 2 and 5 hold 2131953343, the id MultiArrhythmiasTransferPatternCreator sets.
        put(98, new HashMap() {{
            put(1, 2131953522);
            put(2, 2131953343);
            put(3, 2131953522);
            put(4, 2131953516);
            put(5, 2131953343);
            put(6, 2131953516);
            put(7, null);
        }});
        put(99, new HashMap() {{
            put(1, 2131953523);
            put(2, 2131953344);
            put(3, 2131953522);
            put(4, 2131953517);
            put(5, 2131953343);
            put(6, 2131953516);
            put(7, 2131953211);
        }});
        put(100, new HashMap() {{
            put(1, 2131953523);
            put(2, 2131953344);
            put(3, 2131953522);
            put(4, 2131953517);
            put(5, 2131953343);
            put(6, 2131953516);
            put(7, 2131953212);
        }});
        put(101, new HashMap() {{
            put(1, 2131953523);
            put(2, 2131953344);
            put(3, 2131953522);
            put(4, 2131953517);
            put(5, 2131953343);
            put(6, 2131953516);
            put(7, 2131953213);
        }});
        put(102, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953347);
            put(3, 2131953528);
            put(4, 2131953516);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, null);
        }});
        put(103, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953347);
            put(3, 2131953528);
            put(4, 2131953516);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, null);
        }});
        put(104, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, 2131953211);
        }});
        put(105, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, 2131953212);
        }});
        put(106, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, 2131953213);
        }});
        put(107, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, 2131953211);
        }});
        put(108, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, 2131953212);
        }});
        put(109, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953347);
            put(6, 2131953516);
            put(7, 2131953213);
        }});
        put(110, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953528);
            put(3, 2131953528);
            put(4, 2131953516);
            put(5, 2131953528);
            put(6, 2131953516);
            put(7, null);
        }});
        put(111, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953528);
            put(6, 2131953516);
            put(7, 2131953211);
        }});
        put(112, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953528);
            put(6, 2131953516);
            put(7, 2131953212);
        }});
        put(113, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953517);
            put(5, 2131953528);
            put(6, 2131953516);
            put(7, 2131953213);
        }});
        // Row 114 comes from the last value, 160 at position 110 (128 + 32), which follows the 256
        // rows. Row keys therefore do not follow flag order. A new flag value likewise gets the
        // next free row key, 115, rather than a place beside similar flags.
        put(114, new HashMap() {{
            put(1, 2131953522);
            put(2, 2131953334);
            put(3, 2131953522);
            put(4, 2131953335);
            put(5, 2131953334);
            put(6, 2131953335);
            put(7, null);
        }});
    }};

    // Alternative message resource ids with the same keys and slots as arrhythmiaMsgMaps
    static final HashMap alternateMessageIdsByCode = new HashMap() {{
        // Read when baseData has data type 51. The slot codes then come from resolvePushPatternId
        // with the bp_pulse_interval_disorder setting in place of bp_afib. Rows are picked by the
        // same flag positions as in arrhythmiaMsgMaps; for example, flags 128 still pick row 1.
        // Some ids are shared with the type 35 table, such as 2131953331 and the change rate ids
        // 2131953211 to 2131953213, while others differ, as slot 1 here does.
        put(1, new HashMap() {{
            put(1, 2131953345);
            put(2, null);
            put(3, 2131953345);
            put(4, 2131953345);
            put(5, null);
            put(6, 2131953345);
            put(7, null);
        }});
        put(2, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953211);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(3, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953212);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(4, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953213);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        put(5, new HashMap() {{
            put(1, 2131953345);
            put(2, null);
            put(3, 2131953345);
            put(4, 2131953345);
            put(5, null);
            put(6, 2131953345);
            put(7, null);
        }});
        put(6, new HashMap() {{
            put(1, 2131953345);
            put(2, null);
            put(3, 2131953345);
            put(4, 2131953345);
            put(5, null);
            put(6, 2131953345);
            put(7, null);
        }});
        // As in the type 35 table, row 7 fills slots 2 and 5 with 2131953331 and leaves slot 7
        // null. Slots 1 and 3 hold 2131953520, and slots 4 and 6 hold 2131953345.
        put(7, new HashMap() {{
            put(1, 2131953520);
            put(2, 2131953331);
            put(3, 2131953520);
            put(4, 2131953345);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, null);
        }});
        put(11, new HashMap() {{
            put(1, 2131953520);
            put(2, 2131953331);
            put(3, 2131953520);
            put(4, 2131953345);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, null);
        }});
        put(12, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953211);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(13, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953212);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(14, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953213);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        put(15, new HashMap() {{
            put(1, 2131953520);
            put(2, 2131953331);
            put(3, 2131953520);
            put(4, 2131953345);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, null);
        }});
        put(16, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953211);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(17, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953212);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(18, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953213);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        put(19, new HashMap() {{
            put(1, 2131953345);
            put(2, null);
            put(3, 2131953345);
            put(4, 2131953345);
            put(5, null);
            put(6, 2131953345);
            put(7, null);
        }});
        put(20, new HashMap() {{
            put(1, 2131953520);
            put(2, 2131953331);
            put(3, 2131953520);
            put(4, 2131953345);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, null);
        }});
        put(21, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953211);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(22, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953212);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(23, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953213);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        // Row 24 keeps the ids of the type 35 table's row 24 in slots 2, 5 and 7 (2131953336,
        // 2131953331, 2131953211). The other four slots use different ids. As there, all seven
        // slots are filled.
        put(24, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(25, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(26, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        put(27, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(28, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(29, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        put(30, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(31, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(32, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        put(33, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(34, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(35, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        put(36, new HashMap() {{
            put(1, 2131953520);
            put(2, 2131953332);
            put(3, 2131953520);
            put(4, 2131953345);
            put(5, 2131953332);
            put(6, 2131953345);
            put(7, null);
        }});
        put(37, new HashMap() {{
            put(1, 2131953520);
            put(2, 2131953331);
            put(3, 2131953520);
            put(4, 2131953345);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, null);
        }});
        put(38, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953211);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(39, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953212);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(40, new HashMap() {{
            put(1, 2131953346);
            put(2, 2131953213);
            put(3, 2131953345);
            put(4, 2131953346);
            put(5, null);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        put(41, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953332);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(42, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953332);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(43, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953332);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        put(44, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(45, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(46, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953346);
            put(5, 2131953331);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        put(47, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953347);
            put(3, 2131953528);
            put(4, 2131953345);
            put(5, 2131953347);
            put(6, 2131953345);
            put(7, null);
        }});
        put(48, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953347);
            put(3, 2131953528);
            put(4, 2131953345);
            put(5, 2131953347);
            put(6, 2131953345);
            put(7, null);
        }});
        put(49, new HashMap() {{
            put(1, 2131953525);
            put(2, 2131953337);
            put(3, 2131953524);
            put(4, 2131953346);
            put(5, 2131953334);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(50, new HashMap() {{
            put(1, 2131953525);
            put(2, 2131953337);
            put(3, 2131953524);
            put(4, 2131953346);
            put(5, 2131953334);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(51, new HashMap() {{
            put(1, 2131953525);
            put(2, 2131953337);
            put(3, 2131953524);
            put(4, 2131953346);
            put(5, 2131953334);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        put(52, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953346);
            put(5, 2131953347);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(53, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953346);
            put(5, 2131953347);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(54, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953346);
            put(5, 2131953347);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        put(55, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953346);
            put(5, 2131953347);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(56, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953346);
            put(5, 2131953347);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(57, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953346);
            put(5, 2131953347);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        put(58, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953341);
            put(3, 2131953528);
            put(4, 2131953345);
            put(5, 2131953341);
            put(6, 2131953345);
            put(7, null);
        }});
        put(59, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953342);
            put(3, 2131953528);
            put(4, 2131953346);
            put(5, 2131953341);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(60, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953342);
            put(3, 2131953528);
            put(4, 2131953346);
            put(5, 2131953341);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(61, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953342);
            put(3, 2131953528);
            put(4, 2131953346);
            put(5, 2131953341);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(62, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953528);
            put(3, 2131953528);
            put(4, 2131953345);
            put(5, 2131953528);
            put(6, 2131953345);
            put(7, null);
        }});
        put(63, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953346);
            put(5, 2131953528);
            put(6, 2131953345);
            put(7, 2131953211);
        }});
        put(64, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953346);
            put(5, 2131953528);
            put(6, 2131953345);
            put(7, 2131953212);
        }});
        put(65, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953346);
            put(5, 2131953528);
            put(6, 2131953345);
            put(7, 2131953213);
        }});
        // Row 66 (flags 256) fills slots 1, 3, 4 and 6 with 2131953518. Slot 6 keeps that value
        // through row 113 and returns to 2131953345 in row 114, matching the split between the 128
        // rows and the 256 rows.
        put(66, new HashMap() {{
            put(1, 2131953518);
            put(2, null);
            put(3, 2131953518);
            put(4, 2131953518);
            put(5, null);
            put(6, 2131953518);
            put(7, null);
        }});
        put(67, new HashMap() {{
            put(1, 2131953519);
            put(2, 2131953211);
            put(3, 2131953518);
            put(4, 2131953519);
            put(5, null);
            put(6, 2131953518);
            put(7, 2131953211);
        }});
        put(68, new HashMap() {{
            put(1, 2131953519);
            put(2, 2131953212);
            put(3, 2131953518);
            put(4, 2131953519);
            put(5, null);
            put(6, 2131953518);
            put(7, 2131953212);
        }});
        put(69, new HashMap() {{
            put(1, 2131953519);
            put(2, 2131953213);
            put(3, 2131953518);
            put(4, 2131953519);
            put(5, null);
            put(6, 2131953518);
            put(7, 2131953213);
        }});
        put(70, new HashMap() {{
            put(1, 2131953520);
            put(2, 2131953332);
            put(3, 2131953520);
            put(4, 2131953518);
            put(5, 2131953332);
            put(6, 2131953518);
            put(7, null);
        }});
        put(71, new HashMap() {{
            put(1, 2131953520);
            put(2, 2131953331);
            put(3, 2131953520);
            put(4, 2131953518);
            put(5, 2131953331);
            put(6, 2131953518);
            put(7, null);
        }});
        put(72, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953519);
            put(5, 2131953332);
            put(6, 2131953518);
            put(7, 2131953211);
        }});
        put(73, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953519);
            put(5, 2131953332);
            put(6, 2131953518);
            put(7, 2131953212);
        }});
        put(74, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953519);
            put(5, 2131953332);
            put(6, 2131953518);
            put(7, 2131953213);
        }});
        put(75, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953519);
            put(5, 2131953331);
            put(6, 2131953518);
            put(7, 2131953211);
        }});
        put(76, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953519);
            put(5, 2131953331);
            put(6, 2131953518);
            put(7, 2131953212);
        }});
        put(77, new HashMap() {{
            put(1, 2131953521);
            put(2, 2131953336);
            put(3, 2131953520);
            put(4, 2131953519);
            put(5, 2131953331);
            put(6, 2131953518);
            put(7, 2131953213);
        }});
        put(78, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953341);
            put(3, 2131953528);
            put(4, 2131953518);
            put(5, 2131953341);
            put(6, 2131953518);
            put(7, null);
        }});
        put(79, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953342);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953341);
            put(6, 2131953518);
            put(7, 2131953211);
        }});
        put(80, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953342);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953341);
            put(6, 2131953518);
            put(7, 2131953212);
        }});
        put(81, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953342);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953341);
            put(6, 2131953518);
            put(7, 2131953213);
        }});
        put(82, new HashMap() {{
            put(1, 2131953524);
            put(2, 2131953334);
            put(3, 2131953524);
            put(4, 2131953518);
            put(5, 2131953334);
            put(6, 2131953518);
            put(7, null);
        }});
        put(83, new HashMap() {{
            put(1, 2131953525);
            put(2, 2131953337);
            put(3, 2131953524);
            put(4, 2131953519);
            put(5, 2131953334);
            put(6, 2131953518);
            put(7, 2131953211);
        }});
        put(84, new HashMap() {{
            put(1, 2131953525);
            put(2, 2131953337);
            put(3, 2131953524);
            put(4, 2131953519);
            put(5, 2131953334);
            put(6, 2131953518);
            put(7, 2131953212);
        }});
        put(85, new HashMap() {{
            put(1, 2131953525);
            put(2, 2131953337);
            put(3, 2131953524);
            put(4, 2131953519);
            put(5, 2131953334);
            put(6, 2131953518);
            put(7, 2131953213);
        }});
        put(86, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953347);
            put(3, 2131953528);
            put(4, 2131953518);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, null);
        }});
        put(87, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953347);
            put(3, 2131953528);
            put(4, 2131953518);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, null);
        }});
        put(88, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, 2131953211);
        }});
        put(89, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, 2131953212);
        }});
        put(90, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, 2131953213);
        }});
        put(91, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, 2131953211);
        }});
        put(92, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, 2131953212);
        }});
        put(93, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, 2131953213);
        }});
        put(94, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953528);
            put(3, 2131953528);
            put(4, 2131953518);
            put(5, 2131953528);
            put(6, 2131953518);
            put(7, null);
        }});
        put(95, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953528);
            put(6, 2131953518);
            put(7, 2131953211);
        }});
        put(96, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953528);
            put(6, 2131953518);
            put(7, 2131953212);
        }});
        put(97, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953528);
            put(6, 2131953518);
            put(7, 2131953213);
        }});
        put(98, new HashMap() {{
            put(1, 2131953524);
            put(2, 2131953343);
            put(3, 2131953524);
            put(4, 2131953518);
            put(5, 2131953343);
            put(6, 2131953518);
            put(7, null);
        }});
        put(99, new HashMap() {{
            put(1, 2131953525);
            put(2, 2131953344);
            put(3, 2131953524);
            put(4, 2131953519);
            put(5, 2131953343);
            put(6, 2131953518);
            put(7, 2131953211);
        }});
        put(100, new HashMap() {{
            put(1, 2131953525);
            put(2, 2131953344);
            put(3, 2131953524);
            put(4, 2131953519);
            put(5, 2131953343);
            put(6, 2131953518);
            put(7, 2131953212);
        }});
        put(101, new HashMap() {{
            put(1, 2131953525);
            put(2, 2131953344);
            put(3, 2131953524);
            put(4, 2131953519);
            put(5, 2131953343);
            put(6, 2131953518);
            put(7, 2131953213);
        }});
        put(102, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953347);
            put(3, 2131953528);
            put(4, 2131953518);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, null);
        }});
        put(103, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953347);
            put(3, 2131953528);
            put(4, 2131953518);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, null);
        }});
        put(104, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, 2131953211);
        }});
        put(105, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, 2131953212);
        }});
        put(106, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, 2131953213);
        }});
        put(107, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, 2131953211);
        }});
        put(108, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, 2131953212);
        }});
        put(109, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953348);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953347);
            put(6, 2131953518);
            put(7, 2131953213);
        }});
        put(110, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953528);
            put(3, 2131953528);
            put(4, 2131953518);
            put(5, 2131953528);
            put(6, 2131953518);
            put(7, null);
        }});
        put(111, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953528);
            put(6, 2131953518);
            put(7, 2131953211);
        }});
        put(112, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953528);
            put(6, 2131953518);
            put(7, 2131953212);
        }});
        put(113, new HashMap() {{
            put(1, 2131953529);
            put(2, 2131953529);
            put(3, 2131953528);
            put(4, 2131953519);
            put(5, 2131953528);
            put(6, 2131953518);
            put(7, 2131953213);
        }});
        // Row 114 (flags 160) uses 2131953524 in slots 1 and 3 and 2131953334 in slots 2 and 5,
        // the id ArrhythmiaPatternCreator sets. Slot 7 is null because no change bit is part of
        // 160.
        put(114, new HashMap() {{
            put(1, 2131953524);
            put(2, 2131953334);
            put(3, 2131953524);
            put(4, 2131953345);
            put(5, 2131953334);
            put(6, 2131953345);
            put(7, null);
        }});
    }};

    /**
     * Same string as logTag. The DebugLog.warn and DebugLog.debug calls in
     * getIdResourceStringForAfib, getNotificationMsgId and isContainsSameData use this name.
     */
    private static final String TAG = logTag;

    /**
     * Alias of errorCodes, not a copy: both names refer to one array. Writing an element through
     * either name changes what getNotificationMsgId matches.
     */
    static final int[] VALUE_TABLE = errorCodes;

    /**
     * Built once while the class initialises. The declared type is HashMap, but the object is the
     * LinkedHashMap from buildPatternCreatorMap, so iteration follows first insertion. A later put
     * for an existing key changes its creator but not its position.
     */
    static final HashMap CREATOR_MAP = buildPatternCreatorMap();

    /**
     * The array getNotificationMsgId scans. It is errorCodes itself, so position i here is
     * position i there.
     */
    static final int[] DETECT_PATTERN_FLAGS = errorCodes;

    /**
     * Nested table read when baseData has data type 35; the same object as arrhythmiaMsgMaps, so a
     * change through either name shows in both.
     */
    static final HashMap MSG_ID_MAPS_FOR_TYPE_35 = arrhythmiaMsgMaps;

    /**
     * Nested table read when baseData has data type 51; the same object as
     * alternateMessageIdsByCode.
     */
    static final HashMap MSG_ID_MAPS_FOR_TYPE_51 = alternateMessageIdsByCode;

    /**
     * <pre>
     * AFIB judgment alert: only the data pattern is set, no notification messages
     * </pre>
     */
    public static class AFIBCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern) {
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();

            // No setNotifications call follows, so the info carries the pattern and whatever
            // notification table AlertErrorNotificationInfo starts with. buildPatternCreatorMap
            // applies the AFIB map last, so this creator has the final say for every key listed
            // there.
            info.setDataPattern(pattern);

            return info;
        }
    }

    /**
     * <pre>
     * Alert message about body motion
     * </pre>
     */
    public static class BodyMotionPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern){
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();

            info.setDataPattern(pattern);

            // Only the two detection-error-on keys get the id. With detection error off, this
            // pattern has no message whatever the change rate setting is.
            HashMap<AlertErrorNotificationInfo.PushSettingType, Integer> notifications = new HashMap<AlertErrorNotificationInfo.PushSettingType, Integer>();
            // 2131953332 is also what getIdResourceStringForAfib returns without change rate when
            // only key 6 is counted once, so an AFIB pattern with body motion reads the same when
            // the change rate setting is off.
            int messageId = 2131953332;

            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);

            info.setNotifications(notifications);

            return info;
        }
    }

    /**
     * <pre>
     * Alert message about the cuff
     * </pre>
     *
     * Error-only pattern with the same table as AfibCuffPatternCreator. The rate-on, error-off
     * combination has no entry.
     */
    public static class CuffPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern){
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();

            info.setDataPattern(pattern);

            HashMap<AlertErrorNotificationInfo.PushSettingType, Integer> notifications = new HashMap<AlertErrorNotificationInfo.PushSettingType, Integer>();
            // The same id getIdResourceStringForAfib returns without change rate when key 7 is
            // counted once. The same id also fills slots 2 and 5 of row 7 in both nested tables.
            int messageId = 2131953331;

            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);

            info.setNotifications(notifications);

            return info;
        }
    }

    /**
     * <pre>
     * AFIB judgment and blood pressure change rate (10, 11 or 12) alert message
     * </pre>
     *
     * Only the rate-on keys are filled, and both take the message from the index, so the error-on,
     * rate-off combination has no entry. An index outside 10 to 12 puts -1 under both keys.
     * Example: with index 10, both keys map to the message getMessageId gives for 10.
     */
    public static class AfibBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {

        /**
         * <pre>
         * constructor
         * </pre>
         *
         * @param threshold Blood pressure change rate level
         */
        public AfibBpChangeRatePatternCreator(int threshold) {
            super(threshold);
        }

        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern){
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();

            info.setDataPattern(pattern);

            HashMap<AlertErrorNotificationInfo.PushSettingType, Integer> notifications = new HashMap<AlertErrorNotificationInfo.PushSettingType, Integer>();

            // getMessageId reads the final index field, so both calls return the same id. The
            // index is fixed at construction, so each of 10, 11 and 12 needs its own instance, as
            // the builders create.
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, getMessageId());
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, getMessageId());

            info.setNotifications(notifications);

            return info;
        }
    }

    /**
     * <pre>
     * AFIB judgment and cuff alert message
     * </pre>
     */
    public static class AfibCuffPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern){
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();

            info.setDataPattern(pattern);

            HashMap<AlertErrorNotificationInfo.PushSettingType, Integer> notifications = new HashMap<AlertErrorNotificationInfo.PushSettingType, Integer>();
            // Same id and the same two keys as CuffPatternCreator. The classes are separate, so a
            // change to one table leaves the other as it is.
            int messageId = 2131953331;

            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);

            info.setNotifications(notifications);

            return info;
        }
    }

    /**
     * <pre>
     * AFIB judgment and measurement posture alert message
     * </pre>
     */
    public static class AfibMeasurementPosturePatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern){
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();

            info.setDataPattern(pattern);

            HashMap<AlertErrorNotificationInfo.PushSettingType, Integer> notifications = new HashMap<AlertErrorNotificationInfo.PushSettingType, Integer>();
            // 2131953333 is the id getIdResourceStringForAfib returns without change rate when key
            // 8 or 9 is counted once and key 7 is not.
            int messageId = 2131953333;

            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);

            info.setNotifications(notifications);

            return info;
        }
    }

    /**************************************************/
    //  AFIB judgment and blood pressure change rate (10/11/12) alert message creation
    /**************************************************/

    /**
     *  AFIB judgment and blood pressure change rate creator map
     *
     * @return Map of patterns (0 and 6 and 10/11/12) to creators, in insertion order
     */
    private static LinkedHashMap buildAfibBpChangeRateMapFirst() {
        // AFIB judgment and blood pressure change rate (10)
        AfibBpChangeRatePatternCreator afibBpChangeRatePatternCreator10 = new AfibBpChangeRatePatternCreator(10);

        // AFIB judgment and blood pressure change rate (11)
        AfibBpChangeRatePatternCreator afibBpChangeRatePatternCreator11 = new AfibBpChangeRatePatternCreator(11);

        // AFIB judgment and blood pressure change rate (12)
        AfibBpChangeRatePatternCreator afibBpChangeRatePatternCreator12 = new AfibBpChangeRatePatternCreator(12);

        // Each pattern gets its own creator instance. buildPatternCreatorMap reads each index back
        // through getIndex to build AfibBpChangeRateAndErrorsTransferPatternCreator for the
        // detection keys of these patterns.
        LinkedHashMap afibBpChangeRatePatternMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        afibBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And6And10, afibBpChangeRatePatternCreator10);
        afibBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And6And11, afibBpChangeRatePatternCreator11);
        afibBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And6And12, afibBpChangeRatePatternCreator12);

        return afibBpChangeRatePatternMap;
    }

    /**
     *  AFIB judgment and blood pressure change rate creator map
     *
     * @return Map of patterns (0 and 10/11/12) to creators, in insertion order
     */
    private static LinkedHashMap buildAfibBpChangeRateMapSecond() {
        // AFIB judgment and blood pressure change rate (10)
        AfibBpChangeRatePatternCreator afibBpChangeRatePatternCreator10 = new AfibBpChangeRatePatternCreator(10);

        // AFIB judgment and blood pressure change rate (11)
        AfibBpChangeRatePatternCreator afibBpChangeRatePatternCreator11 = new AfibBpChangeRatePatternCreator(11);

        // AFIB judgment and blood pressure change rate (12)
        AfibBpChangeRatePatternCreator afibBpChangeRatePatternCreator12 = new AfibBpChangeRatePatternCreator(12);

        LinkedHashMap afibBpChangeRatePatternMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        // buildPatternCreatorMap registers these keys again under their detection keys with these
        // same instances. The First map's detection keys get a different class instead.
        afibBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And10, afibBpChangeRatePatternCreator10);
        afibBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And11, afibBpChangeRatePatternCreator11);
        afibBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And12, afibBpChangeRatePatternCreator12);

        return afibBpChangeRatePatternMap;
    }

    /**
     *  AFIB judgment creator map; every pattern and its converted form share one AFIB creator
     *
     * @return Map of AFIB patterns to the AFIB creator, in insertion order
     */
    private static LinkedHashMap buildAfibPatternCreatorMap() {
        // One AFIBCreator serves every key. It keeps no state between calls and builds a fresh
        // info on each create, so sharing the instance cannot mix data between patterns.
        AFIBCreator afibCreator = new AFIBCreator();
        LinkedHashMap afibPatternMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        String pattern0Alt = BloodPressurePattern.pattern0Alt;
        afibPatternMap.put(pattern0Alt, afibCreator);
        String pattern0And7 = BloodPressurePattern.pattern0And7;
        afibPatternMap.put(pattern0And7, afibCreator);
        String afibPattern01 = BloodPressurePattern.afibPattern01;
        afibPatternMap.put(afibPattern01, afibCreator);
        String afibPattern02 = BloodPressurePattern.afibPattern02;
        afibPatternMap.put(afibPattern02, afibCreator);
        String afibPattern03 = BloodPressurePattern.afibPattern03;
        afibPatternMap.put(afibPattern03, afibCreator);
        String pattern0And6And7 = BloodPressurePattern.pattern0And6And7;
        afibPatternMap.put(pattern0And6And7, afibCreator);
        String afibPattern04 = BloodPressurePattern.afibPattern04;
        afibPatternMap.put(afibPattern04, afibCreator);
        String pattern0And6And10 = BloodPressurePattern.pattern0And6And10;
        afibPatternMap.put(pattern0And6And10, afibCreator);
        String pattern0And6And11 = BloodPressurePattern.pattern0And6And11;
        afibPatternMap.put(pattern0And6And11, afibCreator);
        String pattern0And6And12 = BloodPressurePattern.pattern0And6And12;
        afibPatternMap.put(pattern0And6And12, afibCreator);
        String afibPattern05 = BloodPressurePattern.afibPattern05;
        afibPatternMap.put(afibPattern05, afibCreator);
        String afibPattern06 = BloodPressurePattern.afibPattern06;
        afibPatternMap.put(afibPattern06, afibCreator);
        String afibPattern07 = BloodPressurePattern.afibPattern07;
        afibPatternMap.put(afibPattern07, afibCreator);
        String pattern0And10 = BloodPressurePattern.pattern0And10;
        afibPatternMap.put(pattern0And10, afibCreator);
        String pattern0And11 = BloodPressurePattern.pattern0And11;
        afibPatternMap.put(pattern0And11, afibCreator);
        String pattern0And12 = BloodPressurePattern.pattern0And12;
        afibPatternMap.put(pattern0And12, afibCreator);
        String afibPattern08 = BloodPressurePattern.afibPattern08;
        afibPatternMap.put(afibPattern08, afibCreator);
        String afibPattern09 = BloodPressurePattern.afibPattern09;
        afibPatternMap.put(afibPattern09, afibCreator);
        String afibPattern10 = BloodPressurePattern.afibPattern10;
        afibPatternMap.put(afibPattern10, afibCreator);
        String afibPattern11 = BloodPressurePattern.afibPattern11;
        afibPatternMap.put(afibPattern11, afibCreator);
        String afibPattern12 = BloodPressurePattern.afibPattern12;
        afibPatternMap.put(afibPattern12, afibCreator);
        String afibPattern13 = BloodPressurePattern.afibPattern13;
        afibPatternMap.put(afibPattern13, afibCreator);
        String afibPattern14 = BloodPressurePattern.afibPattern14;
        afibPatternMap.put(afibPattern14, afibCreator);
        String afibPattern15 = BloodPressurePattern.afibPattern15;
        afibPatternMap.put(afibPattern15, afibCreator);
        String afibPattern16 = BloodPressurePattern.afibPattern16;
        afibPatternMap.put(afibPattern16, afibCreator);
        String afibPattern17 = BloodPressurePattern.afibPattern17;
        afibPatternMap.put(afibPattern17, afibCreator);
        String afibPattern18 = BloodPressurePattern.afibPattern18;
        afibPatternMap.put(afibPattern18, afibCreator);
        String afibPattern19 = BloodPressurePattern.afibPattern19;
        afibPatternMap.put(afibPattern19, afibCreator);
        String afibPattern20 = BloodPressurePattern.afibPattern20;
        afibPatternMap.put(afibPattern20, afibCreator);
        String afibPattern21 = BloodPressurePattern.afibPattern21;
        afibPatternMap.put(afibPattern21, afibCreator);
        String afibPattern22 = BloodPressurePattern.afibPattern22;
        afibPatternMap.put(afibPattern22, afibCreator);
        String afibPattern23 = BloodPressurePattern.afibPattern23;
        afibPatternMap.put(afibPattern23, afibCreator);
        String afibPattern24 = BloodPressurePattern.afibPattern24;
        afibPatternMap.put(afibPattern24, afibCreator);
        String afibPattern25 = BloodPressurePattern.afibPattern25;
        afibPatternMap.put(afibPattern25, afibCreator);
        String afibPattern26 = BloodPressurePattern.afibPattern26;
        afibPatternMap.put(afibPattern26, afibCreator);
        String afibPattern27 = BloodPressurePattern.afibPattern27;
        afibPatternMap.put(afibPattern27, afibCreator);
        String afibPattern28 = BloodPressurePattern.afibPattern28;
        afibPatternMap.put(afibPattern28, afibCreator);
        String afibPattern29 = BloodPressurePattern.afibPattern29;
        afibPatternMap.put(afibPattern29, afibCreator);
        String afibPattern30 = BloodPressurePattern.afibPattern30;
        afibPatternMap.put(afibPattern30, afibCreator);
        String afibPattern31 = BloodPressurePattern.afibPattern31;
        afibPatternMap.put(afibPattern31, afibCreator);
        String afibPattern32 = BloodPressurePattern.afibPattern32;
        afibPatternMap.put(afibPattern32, afibCreator);
        String afibPattern33 = BloodPressurePattern.afibPattern33;
        afibPatternMap.put(afibPattern33, afibCreator);
        String afibPattern34 = BloodPressurePattern.afibPattern34;
        afibPatternMap.put(afibPattern34, afibCreator);
        String afibPattern35 = BloodPressurePattern.afibPattern35;
        afibPatternMap.put(afibPattern35, afibCreator);
        String afibPattern36 = BloodPressurePattern.afibPattern36;
        afibPatternMap.put(afibPattern36, afibCreator);
        String afibPattern37 = BloodPressurePattern.afibPattern37;
        afibPatternMap.put(afibPattern37, afibCreator);
        String afibPattern38 = BloodPressurePattern.afibPattern38;
        afibPatternMap.put(afibPattern38, afibCreator);
        String afibPattern39 = BloodPressurePattern.afibPattern39;
        afibPatternMap.put(afibPattern39, afibCreator);
        String afibPattern40 = BloodPressurePattern.afibPattern40;
        afibPatternMap.put(afibPattern40, afibCreator);
        String afibPattern41 = BloodPressurePattern.afibPattern41;
        afibPatternMap.put(afibPattern41, afibCreator);
        String afibPattern42 = BloodPressurePattern.afibPattern42;
        afibPatternMap.put(afibPattern42, afibCreator);
        String afibPattern43 = BloodPressurePattern.afibPattern43;
        afibPatternMap.put(afibPattern43, afibCreator);
        String afibPattern44 = BloodPressurePattern.afibPattern44;
        afibPatternMap.put(afibPattern44, afibCreator);
        String afibPattern45 = BloodPressurePattern.afibPattern45;
        afibPatternMap.put(afibPattern45, afibCreator);
        String afibPattern46 = BloodPressurePattern.afibPattern46;
        afibPatternMap.put(afibPattern46, afibCreator);
        String afibPattern47 = BloodPressurePattern.afibPattern47;
        afibPatternMap.put(afibPattern47, afibCreator);
        String afibPattern48 = BloodPressurePattern.afibPattern48;
        afibPatternMap.put(afibPattern48, afibCreator);
        String afibPattern49 = BloodPressurePattern.afibPattern49;
        afibPatternMap.put(afibPattern49, afibCreator);
        // The second half repeats the names above in the same order in their detection form.
        // Because this map is merged last, each plain and detection key here ends with the
        // AFIBCreator.
        afibPatternMap.put(BloodPressurePattern.toDetectKey(pattern0Alt), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(pattern0And7), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern01), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern02), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern03), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(pattern0And6And7), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern04), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(pattern0And6And10), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(pattern0And6And11), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(pattern0And6And12), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern05), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern06), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern07), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(pattern0And10), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(pattern0And11), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(pattern0And12), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern08), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern09), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern10), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern11), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern12), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern13), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern14), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern15), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern16), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern17), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern18), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern19), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern20), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern21), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern22), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern23), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern24), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern25), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern26), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern27), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern28), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern29), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern30), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern31), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern32), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern33), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern34), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern35), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern36), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern37), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern38), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern39), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern40), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern41), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern42), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern43), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern44), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern45), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern46), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern47), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern48), afibCreator);
        afibPatternMap.put(BloodPressurePattern.toDetectKey(afibPattern49), afibCreator);
        return afibPatternMap;
    }

    /**************************************************/
    //  Arrhythmia judgment and blood pressure change rate (10/11/12) alert message creation
    /**************************************************/

    /**
     *  Arrhythmia judgment and blood pressure change rate creator map
     *
     * @return Map of patterns (3 and 6 and 10/11/12) to creators, in insertion order
     */
    private static LinkedHashMap buildArrhythmiaBpChangeRateMapFirst() {
        // Arrhythmia judgment and blood pressure change rate (10)
        ArrhythmiaBpChangeRatePatternCreator bodyMotionBpChangeRatePatternCreator10 = new ArrhythmiaBpChangeRatePatternCreator(10);

        // Arrhythmia judgment and blood pressure change rate (11)
        ArrhythmiaBpChangeRatePatternCreator bodyMotionBpChangeRatePatternCreator11 = new ArrhythmiaBpChangeRatePatternCreator(11);

        // Arrhythmia judgment and blood pressure change rate (12)
        ArrhythmiaBpChangeRatePatternCreator bodyMotionBpChangeRatePatternCreator12 = new ArrhythmiaBpChangeRatePatternCreator(12);

        // Each creator holds its index. buildPatternCreatorMap reads it to put
        // ArrhythmiaMeasurementErrorBpChangeRatePatternCreator with the same index under the
        // detection keys of these three patterns.
        LinkedHashMap bodyMotionBpChangeRatePatternMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        bodyMotionBpChangeRatePatternMap.put(BloodPressurePattern.pattern3And6And10, bodyMotionBpChangeRatePatternCreator10);
        bodyMotionBpChangeRatePatternMap.put(BloodPressurePattern.pattern3And6And11, bodyMotionBpChangeRatePatternCreator11);
        bodyMotionBpChangeRatePatternMap.put(BloodPressurePattern.pattern3And6And12, bodyMotionBpChangeRatePatternCreator12);

        return bodyMotionBpChangeRatePatternMap;
    }

    /**
     *  Arrhythmia judgment and blood pressure change rate creator map
     *
     * @return Map of patterns (3 and 10/11/12) to creators, in insertion order
     */
    private static LinkedHashMap buildArrhythmiaBpChangeRateMapSecond() {
        // Arrhythmia judgment and blood pressure change rate (10)
        ArrhythmiaBpChangeRatePatternCreator cuffPostureBpChangeRatePatternCreator10 = new ArrhythmiaBpChangeRatePatternCreator(10);

        // Arrhythmia judgment and blood pressure change rate (11)
        ArrhythmiaBpChangeRatePatternCreator cuffPostureBpChangeRatePatternCreator11 = new ArrhythmiaBpChangeRatePatternCreator(11);

        // Arrhythmia judgment and blood pressure change rate (12)
        ArrhythmiaBpChangeRatePatternCreator cuffPostureBpChangeRatePatternCreator12 = new ArrhythmiaBpChangeRatePatternCreator(12);

        // The detection keys of these patterns get MultiArrhythmiasBpChangeRatePatternCreator with
        // the same index, built from getIndex in buildPatternCreatorMap.
        LinkedHashMap cuffPostureBpChangeRatePatternMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        cuffPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern3And10, cuffPostureBpChangeRatePatternCreator10);
        cuffPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern3And11, cuffPostureBpChangeRatePatternCreator11);
        cuffPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern3And12, cuffPostureBpChangeRatePatternCreator12);

        return cuffPostureBpChangeRatePatternMap;
    }

    /**************************************************/
    //  AFIB judgment with cuff or measurement posture alert message creation
    /**************************************************/

    /**
     *  AFIB judgment, cuff and measurement posture creator map
     *
     * @return Map of patterns (0 and 6 and 7/8/9) to creators, in insertion order
     */
    private static LinkedHashMap buildAfibCuffPostureMapFirst() {

        // AFIB judgment and cuff (0 and 6 and 7)
        AfibCuffPatternCreator afibCuffPatternCreator = new AfibCuffPatternCreator();

        // AFIB judgment and measurement posture (0 and 6 and 8/9)
        AfibMeasurementPosturePatternCreator afibMeasurementPosturePatternCreator = new AfibMeasurementPosturePatternCreator();

        // Patterns 8 and 9 share one posture creator, which is fine as it has no state. The
        // detection keys of all three patterns get a new MultiMeasurementErrorPatternCreator each,
        // not these creators.
        LinkedHashMap afibCuffPostureMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();

        afibCuffPostureMap.put(BloodPressurePattern.pattern0And6And7, afibCuffPatternCreator);
        afibCuffPostureMap.put(BloodPressurePattern.pattern0And6And8, afibMeasurementPosturePatternCreator);
        afibCuffPostureMap.put(BloodPressurePattern.pattern0And6And9, afibMeasurementPosturePatternCreator);

        return afibCuffPostureMap;
    }

    /**
     *  AFIB judgment, cuff or measurement posture and blood pressure change rate creator map
     *
     * @return Map of patterns (0 and 7/8/9 and 10/11/12) to creators, in insertion order
     */
    private static LinkedHashMap buildAfibCuffMeasurementPostureBpChangeRateMap() {

        // AFIB judgment, cuff and blood pressure change rate (0 and 7 and 10)
        AfibCuffBpChangeRatePatternCreator afibCuffBpChangeRatePatternCreator10 = new AfibCuffBpChangeRatePatternCreator(10);

        // AFIB judgment, cuff and blood pressure change rate (0 and 7 and 11)
        AfibCuffBpChangeRatePatternCreator afibCuffBpChangeRatePatternCreator11 = new AfibCuffBpChangeRatePatternCreator(11);

        // AFIB judgment, cuff and blood pressure change rate (0 and 7 and 12)
        AfibCuffBpChangeRatePatternCreator afibCuffBpChangeRatePatternCreator12 = new AfibCuffBpChangeRatePatternCreator(12);

        // AFIB judgment, measurement posture and blood pressure change rate (0 and 8 and 10)
        AfibMeasurementPostureBpChangeRatePatternCreator afibMeasurementPostureBpChangeRatePatternCreator10 = new AfibMeasurementPostureBpChangeRatePatternCreator(10);

        // AFIB judgment, measurement posture and blood pressure change rate (0 and 8 and 11)
        AfibMeasurementPostureBpChangeRatePatternCreator afibMeasurementPostureBpChangeRatePatternCreator11 = new AfibMeasurementPostureBpChangeRatePatternCreator(11);

        // AFIB judgment, measurement posture and blood pressure change rate (0 and 8 and 12)
        AfibMeasurementPostureBpChangeRatePatternCreator afibMeasurementPostureBpChangeRatePatternCreator12 = new AfibMeasurementPostureBpChangeRatePatternCreator(12);

        // AFIB judgment, measurement posture and blood pressure change rate (0 and 9 and 10)
        AfibMeasurementPostureBpChangeRatePatternCreator afibMeasurementPostureBpChangeRatePatternCreator21 = new AfibMeasurementPostureBpChangeRatePatternCreator(10);

        // AFIB judgment, measurement posture and blood pressure change rate (0 and 9 and 11)
        AfibMeasurementPostureBpChangeRatePatternCreator afibMeasurementPostureBpChangeRatePatternCreator22 = new AfibMeasurementPostureBpChangeRatePatternCreator(11);

        // AFIB judgment, measurement posture and blood pressure change rate (0 and 9 and 12)
        AfibMeasurementPostureBpChangeRatePatternCreator afibMeasurementPostureBpChangeRatePatternCreator23 = new AfibMeasurementPostureBpChangeRatePatternCreator(12);

        // Each of the nine patterns gets its own instance, though the three for 9 repeat the
        // indexes used for 8. Only the class and index matter. The detection-key loop reads
        // getIndex from each and builds AfibBpChangeRateAndErrorsTransferPatternCreator.
        LinkedHashMap afibCuffMeasurementPostureBpChangeRatePatternMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And7And10, afibCuffBpChangeRatePatternCreator10);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And7And11, afibCuffBpChangeRatePatternCreator11);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And7And12, afibCuffBpChangeRatePatternCreator12);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And8And10, afibMeasurementPostureBpChangeRatePatternCreator10);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And8And11, afibMeasurementPostureBpChangeRatePatternCreator11);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And8And12, afibMeasurementPostureBpChangeRatePatternCreator12);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And9And10, afibMeasurementPostureBpChangeRatePatternCreator21);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And9And11, afibMeasurementPostureBpChangeRatePatternCreator22);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And9And12, afibMeasurementPostureBpChangeRatePatternCreator23);

        return afibCuffMeasurementPostureBpChangeRatePatternMap;
    }

    /**
     *  AFIB judgment, cuff and measurement posture creator map
     *
     * @return Map of patterns (0 and 7/8/9) to creators, in insertion order
     */
    private static LinkedHashMap buildAfibCuffPostureMapSecond() {

        // AFIB judgment and cuff (0 and 7)
        AfibCuffPatternCreator afibCuffPatternCreator = new AfibCuffPatternCreator();

        // AFIB judgment and measurement posture (0 and 8/9)
        AfibMeasurementPosturePatternCreator afibMeasurementPosturePatternCreator = new AfibMeasurementPosturePatternCreator();

        // The detection keys of these three patterns get an AfibAndErrorsTransferPatternCreator
        // each, which picks its id from the pattern's detect key counts rather than a fixed cuff
        // or posture id.
        LinkedHashMap afibCuffPostureMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();

        afibCuffPostureMap.put(BloodPressurePattern.pattern0And7, afibCuffPatternCreator);
        afibCuffPostureMap.put(BloodPressurePattern.pattern0And8, afibMeasurementPosturePatternCreator);
        afibCuffPostureMap.put(BloodPressurePattern.pattern0And9, afibMeasurementPosturePatternCreator);

        return afibCuffPostureMap;
    }

    /**
     *  Body motion, cuff or measurement posture and blood pressure change rate creator map
     *
     * @return Map of patterns (6/7/8/9 and 10/11/12) to creators, in insertion order
     */
    private static LinkedHashMap buildBodyMotionCuffPostureBpChangeRateMap() {
        // Every value here must extend BpChangeRateMessageBase. buildPatternCreatorMap casts each
        // one to read its index for the MultiMeasurementErrorBpChangeRatePatternCreator under the
        // detection key, so any other creator type would throw while the class initialises.
        LinkedHashMap bpChangeRatePatternMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern6And10, new BodyMotionBpChangeRatePatternCreator(10));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern6And11, new BodyMotionBpChangeRatePatternCreator(11));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern6And12, new BodyMotionBpChangeRatePatternCreator(12));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern7And10, new CuffBpChangeRatePatternCreator(10));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern7And11, new CuffBpChangeRatePatternCreator(11));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern7And12, new CuffBpChangeRatePatternCreator(12));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern8And10, new MeasurementPostureBpChangeRatePatternCreator(10));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern8And11, new MeasurementPostureBpChangeRatePatternCreator(11));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern8And12, new MeasurementPostureBpChangeRatePatternCreator(12));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern9And10, new MeasurementPostureBpChangeRatePatternCreator(10));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern9And11, new MeasurementPostureBpChangeRatePatternCreator(11));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern9And12, new MeasurementPostureBpChangeRatePatternCreator(12));
        return bpChangeRatePatternMap;
    }

    /**
     *  Creator map for the single data patterns (6 - 12 and 0)
     *
     * @return Map of single data patterns to creators, in insertion order
     */
    private static LinkedHashMap buildAllPatternCreatorMap() {

        // Alert message about body motion
        BodyMotionPatternCreator bodyMotionPatternCreator = new BodyMotionPatternCreator();

        // Alert message about the cuff
        CuffPatternCreator cuffPatternCreator = new CuffPatternCreator();

        // Alert message about wrist blood pressure measurement
        WristPatternCreator wristPatternCreator = new WristPatternCreator();

        // Alert message about spot arm measurement
        SpotArmPatternCreator spotArmPatternCreator = new SpotArmPatternCreator();

        // Alert message for high blood pressure change rate
        BpChangeRateHighPatternCreator bpChangeRateHighPatternCreator = new BpChangeRateHighPatternCreator();

        // Alert message for low blood pressure change rate
        BpChangeRateLowPatternCreator bpChangeRateLowPatternCreator = new BpChangeRateLowPatternCreator();

        // Alert message for blood pressure change rate
        BpChangeRatePatternCreator bpChangeRatePatternCreator = new BpChangeRatePatternCreator();

        // AFIB judgment alert
        AFIBCreator afibCreator = new AFIBCreator();

        // buildPatternCreatorMap re-registers every key of this map under its detection key with a
        // new MultiMeasurementErrorPatternCreator, not with the creators here. pattern0Alt is
        // later overridden again by the AFIB map.
        LinkedHashMap allPatternCreatorMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        // Body motion (Pattern6)
        allPatternCreatorMap.put(BloodPressurePattern.pattern6, bodyMotionPatternCreator);
        // Cuff (Pattern7)
        allPatternCreatorMap.put(BloodPressurePattern.pattern7, cuffPatternCreator);
        // Wrist measurement (Pattern8)
        allPatternCreatorMap.put(BloodPressurePattern.pattern8, wristPatternCreator);
        // Spot arm measurement (Pattern9)
        allPatternCreatorMap.put(BloodPressurePattern.pattern9, spotArmPatternCreator);
        // High blood pressure change rate (Pattern10)
        allPatternCreatorMap.put(BloodPressurePattern.pattern10, bpChangeRateHighPatternCreator);
        // Low blood pressure change rate (Pattern11)
        allPatternCreatorMap.put(BloodPressurePattern.pattern11, bpChangeRateLowPatternCreator);
        // Blood pressure change rate (Pattern12)
        allPatternCreatorMap.put(BloodPressurePattern.pattern12, bpChangeRatePatternCreator);
        // AFIB judgment (Pattern0)
        allPatternCreatorMap.put(BloodPressurePattern.pattern0Alt, afibCreator);

        return allPatternCreatorMap;
    }

    /**
     * Merges the builder maps in a fixed order. LinkedHashMap.put replaces the value of an
     * existing key, so the last step that names a key decides its creator. Plain pattern keys come
     * first, then detection-form keys from toDetectKey, then buildAfibPatternCreatorMap. Each call
     * builds new creator instances and a new map.
     */
    public static LinkedHashMap buildPatternCreatorMap()
    {
        LinkedHashMap patternCreatorMap = new LinkedHashMap();
        // Kept in a local because its keys are walked again below to register the detection forms.
        LinkedHashMap allPatternMap = buildAllPatternCreatorMap();
        patternCreatorMap.putAll(allPatternMap);

        // Also kept for the detection-key pass, where each entry's index is read to build a
        // different creator.
        LinkedHashMap multiMeasurementErrorBpChangeRatePatternMap = buildBodyMotionCuffPostureBpChangeRateMap();
        patternCreatorMap.putAll(multiMeasurementErrorBpChangeRatePatternMap);

        // Kept for the detection-key pass, where each key's detection form reuses the same creator
        // instance.
        LinkedHashMap multiMeasurementErrorPatterns = createMultiMeasurementErrorCreators();
        patternCreatorMap.putAll(multiMeasurementErrorPatterns);

        // Its detection keys also reuse the same instances in the pass below.
        LinkedHashMap multiBpChangeMap = createMultiMeasurementErrorBpChangeRateCreators();
        patternCreatorMap.putAll(multiBpChangeMap);

        // The Second map (pattern 0 with 10 to 12) goes in before the First (0, 6 and 10 to 12).
        // Keys that also appear in buildAfibPatternCreatorMap are replaced again at the end.
        LinkedHashMap resultsAfibMapSecond = buildAfibBpChangeRateMapSecond();
        patternCreatorMap.putAll(resultsAfibMapSecond);

        LinkedHashMap resultsAfibMapFirst = buildAfibBpChangeRateMapFirst();
        patternCreatorMap.putAll(resultsAfibMapFirst);

        // Cuff and posture creators for pattern 0 with 7, 8 or 9. Their detection keys are given
        // AfibAndErrorsTransferPatternCreator further down.
        LinkedHashMap afibCuffPostureMapSecond = buildAfibCuffPostureMapSecond();
        patternCreatorMap.putAll(afibCuffPostureMapSecond);

        LinkedHashMap afibCuffPostureMapFirst = buildAfibCuffPostureMapFirst();
        patternCreatorMap.putAll(afibCuffPostureMapFirst);

        // Keys of pattern 0 with 7 and 8 or 9, with or without 6. Their detection keys get
        // MultiMeasurementErrorPatternCreator further down.
        LinkedHashMap resultsAfibMeasurementErrorMap = createAfibMeasurementErrorCreators();
        patternCreatorMap.putAll(resultsAfibMeasurementErrorMap);

        LinkedHashMap resultsAfibCuffPostureMap = buildAfibCuffMeasurementPostureBpChangeRateMap();
        patternCreatorMap.putAll(resultsAfibCuffPostureMap);

        // Its creators' indexes feed MultiMeasurementErrorBpChangeRatePatternCreator for the
        // detection keys in the last loop.
        LinkedHashMap resultsAfibBpChangeMap = createAfibBpChangeRateCreators();
        patternCreatorMap.putAll(resultsAfibBpChangeMap);

        // Patterns 3 and 3-with-6 get their own ArrhythmiaPatternCreator. Their detection forms
        // are set separately below: pattern3And6 to ArrhythmiaMeasurementErrorPatternCreator and
        // pattern3 to MultiArrhythmiasTransferPatternCreator.
        patternCreatorMap.put(BloodPressurePattern.pattern3, new ArrhythmiaPatternCreator());
        patternCreatorMap.put(BloodPressurePattern.pattern3And6, new ArrhythmiaPatternCreator());
        // Merged after pattern3 and pattern3And6, so a key equal to either would replace it here.
        LinkedHashMap resultsArrhythmiaMadeMap = createArrhythmiaMeasurementErrorCreators();
        patternCreatorMap.putAll(resultsArrhythmiaMadeMap);
        LinkedHashMap patternMapArrhythmiabpSecond = buildArrhythmiaBpChangeRateMapSecond();
        patternCreatorMap.putAll(patternMapArrhythmiabpSecond);
        LinkedHashMap patternMapArrhythmiabpFirst = buildArrhythmiaBpChangeRateMapFirst();
        patternCreatorMap.putAll(patternMapArrhythmiabpFirst);
        LinkedHashMap resultsArrhythmiabpMap = createArrhythmiaBpChangeRateCreators();
        patternCreatorMap.putAll(resultsArrhythmiabpMap);

        // Register the same patterns again under their detection keys
        for (Iterator it = allPatternMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // Each key is cast to String before toDetectKey, so builder maps must use String
            // pattern keys. Each detection key gets a new MultiMeasurementErrorPatternCreator.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new MultiMeasurementErrorPatternCreator());
        }

        for (Iterator it = multiMeasurementErrorPatterns.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The detection form shares the plain key's creator instance, so both keys build
            // identical tables.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), (AlertNotificationInfoCreator) entry.getValue());
        }

        for (Iterator it = multiMeasurementErrorBpChangeRatePatternMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The cast needs every creator from buildBodyMotionCuffPostureBpChangeRateMap to
            // extend BpChangeRateMessageBase. The detection key keeps the index but always gets
            // the MultiMeasurementErrorBpChangeRatePatternCreator table, whatever class the plain
            // key has.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new MultiMeasurementErrorBpChangeRatePatternCreator(((BpChangeRateMessageBase) entry.getValue()).getIndex()));
        }

        for (Iterator it = multiBpChangeMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The same instances serve the plain and detection keys of
            // createMultiMeasurementErrorBpChangeRateCreators.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), (AlertNotificationInfoCreator) entry.getValue());
        }

        // The detection form of pattern3And6 gets the arrhythmia measurement error table, while
        // the plain key keeps ArrhythmiaPatternCreator.
        patternCreatorMap.put(BloodPressurePattern.toDetectKey(BloodPressurePattern.pattern3And6), new ArrhythmiaMeasurementErrorPatternCreator());

        for (Iterator it = resultsArrhythmiaMadeMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The detection forms share the instances from
            // createArrhythmiaMeasurementErrorCreators.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), (AlertNotificationInfoCreator) entry.getValue());
        }

        for (Iterator it = resultsArrhythmiabpMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The detection forms share the instances from createArrhythmiaBpChangeRateCreators.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), (AlertNotificationInfoCreator) entry.getValue());
        }

        for (Iterator it = patternMapArrhythmiabpFirst.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The index travels from each ArrhythmiaBpChangeRatePatternCreator into a new
            // ArrhythmiaMeasurementErrorBpChangeRatePatternCreator. For index 11, for example, the
            // rate-only key gets 2131953212.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new ArrhythmiaMeasurementErrorBpChangeRatePatternCreator(((BpChangeRateMessageBase) entry.getValue()).getIndex()));
        }

        // The detection form of pattern3 gets 2131953343 under both error-on keys, where the plain
        // key has ArrhythmiaPatternCreator.
        patternCreatorMap.put(BloodPressurePattern.toDetectKey(BloodPressurePattern.pattern3), new MultiArrhythmiasTransferPatternCreator());

        for (Iterator it = patternMapArrhythmiabpSecond.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // Each index from the Second arrhythmia map becomes a
            // MultiArrhythmiasBpChangeRatePatternCreator for the detection form.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new MultiArrhythmiasBpChangeRatePatternCreator(((BpChangeRateMessageBase) entry.getValue()).getIndex()));
        }

        for (Iterator it = resultsAfibMapSecond.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The same AfibBpChangeRatePatternCreator instances serve the detection forms, unless
            // the AFIB map replaces them at the end.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), (AlertNotificationInfoCreator) entry.getValue());
        }

        // Only the detection form of pattern0And6 is set in this method; its message comes from
        // getIdResourceStringForAfib with the pattern's counts.
        patternCreatorMap.put(BloodPressurePattern.toDetectKey(BloodPressurePattern.pattern0And6), new AfibAndErrorsTransferPatternCreator());

        for (Iterator it = afibCuffPostureMapSecond.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // Each detection form gets its own AfibAndErrorsTransferPatternCreator, replacing
            // nothing from the cuff and posture creators of the plain keys.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new AfibAndErrorsTransferPatternCreator());
        }

        for (Iterator it = afibCuffPostureMapFirst.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The detection forms of 0 and 6 with 7, 8 or 9 get the fixed 2131953341 table rather
            // than the cuff or posture ids.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new MultiMeasurementErrorPatternCreator());
        }

        for (Iterator it = resultsAfibMeasurementErrorMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The detection forms of the AFIB multi-error patterns get a new
            // MultiMeasurementErrorPatternCreator each.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new MultiMeasurementErrorPatternCreator());
        }

        for (Iterator it = resultsAfibMapFirst.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The index from each First-map creator feeds
            // AfibBpChangeRateAndErrorsTransferPatternCreator, whose error-on ids depend on the
            // pattern's counts.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new AfibBpChangeRateAndErrorsTransferPatternCreator(((BpChangeRateMessageBase) entry.getValue()).getIndex()));
        }

        for (Iterator it = resultsAfibCuffPostureMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The same class as in the previous loop, built with each pattern's index from
            // buildAfibCuffMeasurementPostureBpChangeRateMap.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new AfibBpChangeRateAndErrorsTransferPatternCreator(((BpChangeRateMessageBase) entry.getValue()).getIndex()));
        }

        for (Iterator it = resultsAfibBpChangeMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The detection forms of the AFIB rate patterns get a
            // MultiMeasurementErrorBpChangeRatePatternCreator with the same index. All values in
            // createAfibBpChangeRateCreators extend BpChangeRateMessageBase, as the cast requires.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new MultiMeasurementErrorBpChangeRatePatternCreator(((BpChangeRateMessageBase) entry.getValue()).getIndex()));
        }

        final LinkedHashMap patternMap = buildAfibPatternCreatorMap();
        // Merged last, so each key it lists, plain or detection form, ends with the AFIBCreator
        // even where an earlier step set another creator. pattern0And10, pattern0And6And7 and
        // toDetectKey(pattern0Alt) are examples.
        patternCreatorMap.putAll(patternMap);

        return patternCreatorMap;
    }

    private static LinkedHashMap createArrhythmiaBpChangeRateCreators()
    {
        // One instance per index. The twelve Multi patterns of each index share the same object,
        // which is safe because the creators hold only their final index.
        final ArrhythmiaMeasurementErrorBpChangeRatePatternCreator diastolicIncrease = new ArrhythmiaMeasurementErrorBpChangeRatePatternCreator(10);
        final ArrhythmiaMeasurementErrorBpChangeRatePatternCreator diastolicDecrease = new ArrhythmiaMeasurementErrorBpChangeRatePatternCreator(11);
        final ArrhythmiaMeasurementErrorBpChangeRatePatternCreator systolicIncrease = new ArrhythmiaMeasurementErrorBpChangeRatePatternCreator(12);
        final ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti multi1 = new ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti(10);
        final ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti multi2 = new ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti(11);
        final ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti multi3 = new ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti(12);

        // Patterns of 3 with one of 7, 8 or 9 and a rate share the plain creators. Those with two
        // or more of 6 to 9 and a rate share the Multi creators. buildPatternCreatorMap gives
        // their detection forms the same instances.
        final LinkedHashMap map = new LinkedHashMap();
        map.put(BloodPressurePattern.pattern3And7And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern3And7And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern3And7And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern3And8And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern3And8And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern3And8And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern3And9And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern3And9And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern3And9And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern3And7And8And10, multi1);
        map.put(BloodPressurePattern.pattern3And7And8And11, multi2);
        map.put(BloodPressurePattern.pattern3And7And8And12, multi3);
        map.put(BloodPressurePattern.pattern3And7And9And10, multi1);
        map.put(BloodPressurePattern.pattern3And7And9And11, multi2);
        map.put(BloodPressurePattern.pattern3And7And9And12, multi3);
        map.put(BloodPressurePattern.pattern3And6And7And10, multi1);
        map.put(BloodPressurePattern.pattern3And6And7And11, multi2);
        map.put(BloodPressurePattern.pattern3And6And7And12, multi3);
        map.put(BloodPressurePattern.pattern3And6And8And10, multi1);
        map.put(BloodPressurePattern.pattern3And6And8And11, multi2);
        map.put(BloodPressurePattern.pattern3And6And8And12, multi3);
        map.put(BloodPressurePattern.pattern3And6And9And10, multi1);
        map.put(BloodPressurePattern.pattern3And6And9And11, multi2);
        map.put(BloodPressurePattern.pattern3And6And9And12, multi3);
        map.put(BloodPressurePattern.pattern3And6And7And8And10, multi1);
        map.put(BloodPressurePattern.pattern3And6And7And8And11, multi2);
        map.put(BloodPressurePattern.pattern3And6And7And8And12, multi3);
        map.put(BloodPressurePattern.pattern3And6And7And9And10, multi1);
        map.put(BloodPressurePattern.pattern3And6And7And9And11, multi2);
        map.put(BloodPressurePattern.pattern3And6And7And9And12, multi3);
        return map;
    }

    private static LinkedHashMap createArrhythmiaMeasurementErrorCreators()
    {
        // twoCreator gives 2131953347 under both error-on keys and serves 3 with one of 7, 8 or 9.
        // creator gives R.string.Message_28_ANDROID and serves the larger combinations.
        final ArrhythmiaMeasurementErrorPatternCreator twoCreator = new ArrhythmiaMeasurementErrorPatternCreator();
        final MeasurementErrorCreatorPattern3and41_44 creator = new MeasurementErrorCreatorPattern3and41_44();

        final LinkedHashMap map = new LinkedHashMap();
        map.put(BloodPressurePattern.pattern3And7, twoCreator);
        map.put(BloodPressurePattern.pattern3And8, twoCreator);
        map.put(BloodPressurePattern.pattern3And9, twoCreator);
        map.put(BloodPressurePattern.pattern3And7And8, creator);
        map.put(BloodPressurePattern.pattern3And7And9, creator);
        map.put(BloodPressurePattern.pattern3And6And7, creator);
        map.put(BloodPressurePattern.pattern3And6And8, creator);
        map.put(BloodPressurePattern.pattern3And6And9, creator);
        map.put(BloodPressurePattern.pattern3And6And7And8, creator);
        map.put(BloodPressurePattern.pattern3And6And7And9, creator);
        return map;
    }

    private static LinkedHashMap createMultiMeasurementErrorBpChangeRateCreators()
    {
        // Index 10, 11 or 12 decides only the id under the detection-error-off, rate-on key.
        final MultiMeasurementErrorBpChangeRatePatternCreator diastolicIncrease = new MultiMeasurementErrorBpChangeRatePatternCreator(10);
        final MultiMeasurementErrorBpChangeRatePatternCreator diastolicDecrease = new MultiMeasurementErrorBpChangeRatePatternCreator(11);
        final MultiMeasurementErrorBpChangeRatePatternCreator systolicIncrease = new MultiMeasurementErrorBpChangeRatePatternCreator(12);
        final MeasurementErrorCreatorPatternMulti multi1 = new MeasurementErrorCreatorPatternMulti(10);
        final MeasurementErrorCreatorPatternMulti multi2 = new MeasurementErrorCreatorPatternMulti(11);
        final MeasurementErrorCreatorPatternMulti multi3 = new MeasurementErrorCreatorPatternMulti(12);

        // Patterns with two of 6 to 9 and a rate share the plain creators. 6 and 7 with 8 or 9 and
        // a rate share the MeasurementErrorCreatorPatternMulti instances, one per index.
        final LinkedHashMap map = new LinkedHashMap();
        map.put(BloodPressurePattern.pattern6And7And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern6And7And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern6And7And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern6And7And9And10, multi1);
        map.put(BloodPressurePattern.pattern6And7And9And11, multi2);
        map.put(BloodPressurePattern.pattern6And7And9And12, multi3);
        map.put(BloodPressurePattern.pattern6And7And8And10, multi1);
        map.put(BloodPressurePattern.pattern6And7And8And11, multi2);
        map.put(BloodPressurePattern.pattern6And7And8And12, multi3);
        map.put(BloodPressurePattern.pattern6And9And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern6And9And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern6And9And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern6And8And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern6And8And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern6And8And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern7And9And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern7And9And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern7And9And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern7And8And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern7And8And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern7And8And12, systolicIncrease);
        return map;
    }

    /**
     * pattern6And9 is grouped with the two-element patterns and shares twoCreator.
     */
    private static LinkedHashMap createMultiMeasurementErrorCreators()
    {
        // The two creators differ in id: twoCreator gives 2131953341 under both error-on keys,
        // creator gives R.string.Message_28_ANDROID.
        final MultiMeasurementErrorPatternCreator twoCreator = new MultiMeasurementErrorPatternCreator();
        final MeasurementErrorCreatorPattern13and25 creator = new MeasurementErrorCreatorPattern13and25();

        final LinkedHashMap map = new LinkedHashMap();
        map.put(BloodPressurePattern.pattern6And7, twoCreator);
        map.put(BloodPressurePattern.pattern6And7And8, creator);
        map.put(BloodPressurePattern.pattern6And7And9, creator);
        map.put(BloodPressurePattern.pattern6And9, twoCreator);
        map.put(BloodPressurePattern.pattern6And8, twoCreator);
        map.put(BloodPressurePattern.pattern7And8, twoCreator);
        map.put(BloodPressurePattern.pattern7And9, twoCreator);
        return map;
    }

    private static LinkedHashMap createAfibBpChangeRateCreators()
    {
        // Each index gets one instance, shared by its four multi-error patterns below.
        final AfibMultiMeasurementErrorBpChangeRatePatternCreator diastolicIncrease = new AfibMultiMeasurementErrorBpChangeRatePatternCreator(10);
        final AfibMultiMeasurementErrorBpChangeRatePatternCreator diastolicDecrease = new AfibMultiMeasurementErrorBpChangeRatePatternCreator(11);
        final AfibMultiMeasurementErrorBpChangeRatePatternCreator systolicIncrease = new AfibMultiMeasurementErrorBpChangeRatePatternCreator(12);

        // 0 and 7 with 8 or 9, with or without 6, share three
        // AfibMultiMeasurementErrorBpChangeRatePatternCreator instances. In buildPatternCreatorMap
        // their detection forms become MultiMeasurementErrorBpChangeRatePatternCreator with the
        // same index.
        final LinkedHashMap map = new LinkedHashMap();
        map.put(BloodPressurePattern.pattern0And7And8And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern0And7And8And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern0And7And8And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern0And7And9And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern0And7And9And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern0And7And9And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern0And6And7And8And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern0And6And7And8And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern0And6And7And8And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern0And6And7And9And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern0And6And7And9And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern0And6And7And9And12, systolicIncrease);
        // 0, 6 and 7 with a rate get new AfibCuffBpChangeRatePatternCreator instances. This is the
        // same class buildAfibCuffMeasurementPostureBpChangeRateMap uses for 0 and 7 with a rate.
        map.put(BloodPressurePattern.pattern0And6And7And10, new AfibCuffBpChangeRatePatternCreator(10));
        map.put(BloodPressurePattern.pattern0And6And7And11, new AfibCuffBpChangeRatePatternCreator(11));
        map.put(BloodPressurePattern.pattern0And6And7And12, new AfibCuffBpChangeRatePatternCreator(12));
        return map;
    }

    private static LinkedHashMap createAfibMeasurementErrorCreators()
    {
        // One shared creator for all four patterns. Their detection forms get
        // MultiMeasurementErrorPatternCreator in buildPatternCreatorMap.
        final AfibMultiMeasurementErrorPatternCreator creator = new AfibMultiMeasurementErrorPatternCreator();
        final LinkedHashMap map = new LinkedHashMap();
        map.put(BloodPressurePattern.pattern0And7And8, creator);
        map.put(BloodPressurePattern.pattern0And7And9, creator);
        map.put(BloodPressurePattern.pattern0And6And7And8, creator);
        map.put(BloodPressurePattern.pattern0And6And7And9, creator);
        return map;
    }

    /**
     * AlertNotificationInfoCreator implementations for building
     * AlertErrorNotificationInfo instances for various data patterns.
     */
    public static class MultiMeasurementErrorPatternCreator implements AlertNotificationInfoCreator
    {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern)
        {
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();
            info.setDataPattern(pattern);
            // 2131953341 is also what getIdResourceStringForAfib returns without change rate when
            // any of keys 6 to 9 is counted more than once.
            Map map = new HashMap();
            int messageId = 2131953341;
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);
            // The cast only narrows the declared type; the object is the HashMap made above, so it
            // cannot fail.
            info.setNotifications((HashMap) map);
            return info;
        }
    }

    public static class ArrhythmiaMeasurementErrorPatternCreator implements AlertNotificationInfoCreator
    {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern)
        {
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();
            info.setDataPattern(pattern);
            Map map = new HashMap();
            // The same id fills slots 2 and 5 of rows such as 47 and 48 in both nested tables,
            // where bit 32 and key 6 are set without a change bit.
            int messageId = 2131953347;
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);
            info.setNotifications((HashMap) map);
            return info;
        }
    }

    public static class ArrhythmiaPatternCreator implements AlertNotificationInfoCreator
    {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern)
        {
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();
            info.setDataPattern(pattern);
            Map map = new HashMap();
            // Registered for pattern3 and pattern3And6. Their detection forms get other creators
            // in buildPatternCreatorMap.
            int messageId = 2131953334;
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);
            info.setNotifications((HashMap) map);
            return info;
        }
    }

    public static class MultiArrhythmiasTransferPatternCreator implements AlertNotificationInfoCreator
    {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern)
        {
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();
            info.setDataPattern(pattern);
            Map map = new HashMap();
            // Used only for the detection form of pattern3. The id matches the error-on, rate-off
            // id of MultiArrhythmiasBpChangeRatePatternCreator.
            int messageId = 2131953343;
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);
            info.setNotifications((HashMap) map);
            return info;
        }
    }

    public static class AfibAndErrorsTransferPatternCreator implements AlertNotificationInfoCreator {
        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            // Called with withBpChangeRate false, so the id is the no-rate choice from the
            // pattern's counts; key 8 once, for example, gives 2131953333. It goes under both
            // error-on keys, and a -1 result is stored as it is.
            int msgId = AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(dataPattern, false);
            HashMap hashMap = new HashMap();
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(msgId));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(msgId));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    // Base for creators whose message with only the BP change rate alert on depends on an index
    // Pulse rate/blood pressure change rate in measurement
    private abstract static class BpChangeRateMessageBase
    {
        /**
         * Set once in the constructor. getIndex exposes it so buildPatternCreatorMap can build a
         * different creator class with the same index.
         */
        private final int index;

        public BpChangeRateMessageBase(final int index)
        {
            this.index = index;
        }

        /**
         * Read only while building the creator map, to carry the index into the creator registered
         * under a detection key.
         */
        public int getIndex()
        {
            return index;
        }

        /**
         * Only indexes 10, 11 and 12 have a message. Any other index yields -1, which is why every
         * constructor call in this file passes 10, 11 or 12.
         *
         * Message for the blood pressure change rate kind held in index; -1 if unknown.
         * Indexes 10, 11 and 12 give the same messages that BpChangeRateHighPatternCreator,
         * BpChangeRateLowPatternCreator and BpChangeRatePatternCreator put under every rate-on
         * key. A rate-only alert therefore reads the same whether it comes from a rate-only
         * pattern or a combined one. Example: index 11 gives the second message, while index 0
         * or 13 gives -1, so an unlisted index is stored as -1 rather than causing an exception.
         */
        public int getMessageId()
        {
            switch (index)
            {
                case 10:
                    return 2131953211;
                case 11:
                    return 2131953212;
                case 12:
                    return 2131953213;
                default:
                    return -1;
            }
        }

        /**
         * Gives the same id as getMessageId for every index, written as an if chain: 10 and 11 are
         * tested first, any value other than 12 then returns -1, and only 12 reaches the last
         * return.
         */
        public int getBpChangeRateMsgId() {
            int value = this.index;
            if (value == 10) {
                return 2131953211;
            }
            if (value == 11) {
                return 2131953212;
            }
            // Example: index 13 fails both earlier tests and returns -1 here.
            if (value != 12) {
                return -1;
            }
            return 2131953213;
        }
    }

    // Returns the push setting code (1-8) from the afib / pulse interval disorder,
    // BP change rate and detection error alert settings
    public static int resolvePushPatternId(final int dataPatternId)
    {
        // The three settings are read fresh on every call and nothing is cached, so a changed
        // setting takes effect on the next lookup.
        final Context context = IxdadexConnectApplication.getContext();

        boolean isAfib;
        // Only data types 35 and 51 have their own setting key. Any other type forces isAfib
        // false, so the result is then one of 2, 5, 7 or 8.
        if (dataPatternId == 35)
        {
            isAfib = AlertSettingUtil.isAlertPushNotifyOn(context, "bp_afib");
        }
        else if (dataPatternId == 51)
        {
            isAfib = AlertSettingUtil.isAlertPushNotifyOn(context, "bp_pulse_interval_disorder");
        }
        else
        {
            isAfib = false;
        }

        // Both settings are shared by types 35 and 51. getPushSettingType reads the same two keys.
        boolean isBpChangeRate = AlertSettingUtil.isAlertPushNotifyOn(context, "bp_change_rate");
        boolean isDetectionError = AlertSettingUtil.isAlertPushNotifyOn(context, "bp_detection_error");

        DebugLog.logDebugLogcat(logTag, new String[]{"isAlertPushNotifyON Afib[" + isAfib + "], BpChangeRate[" + isBpChangeRate + "], DetectionError[" + isDetectionError + "]"});

        // Codes cover the eight combinations, but not in binary order. Afib on, change rate off
        // and detection on gives 3, while afib off with the other two on gives 2. The nested
        // tables hold slots 1 to 7, so code 8 finds no message.
        int pushCode;
        if (isAfib)
        {
            if (isBpChangeRate)
            {
                if (isDetectionError)
                {
                    pushCode = 1;
                }
                else
                {
                    pushCode = 4;
                }
            }
            else
            {
                if (isDetectionError)
                {
                    pushCode = 3;
                }
                else
                {
                    pushCode = 6;
                }
            }
        }
        else
        {
            if (isBpChangeRate)
            {
                if (isDetectionError)
                {
                    pushCode = 2;
                }
                else
                {
                    pushCode = 7;
                }
            }
            else
            {
                if (isDetectionError)
                {
                    pushCode = 5;
                }
                else
                {
                    pushCode = 8;
                }
            }
        }
        return pushCode;
    }

    public static class AfibBpChangeRateAndErrorsTransferPatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public AfibBpChangeRateAndErrorsTransferPatternCreator(int index) {
            super(index);
        }

        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // The two error-on keys call getIdResourceStringForAfib with opposite flags, so the id
            // follows the pattern's counts. Counts 8:1, for example, give 2131953336 with change
            // rate and 2131953333 without.
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(dataPattern, true)));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(dataPattern, false)));
            // The error-off, rate-on key gets the rate id for the index, or -1 when the index is
            // not 10 to 12.
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getBpChangeRateMsgId()));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class ArrhythmiaMeasurementErrorBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public ArrhythmiaMeasurementErrorBpChangeRatePatternCreator(int index) {
            super(index);
        }

        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Fixed ids for the error-on keys: 2131953348 with change rate and 2131953347 without.
            // The latter matches ArrhythmiaMeasurementErrorPatternCreator, so turning change rate
            // off gives the same message as the pattern without a rate.
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953348));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(2131953347));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getBpChangeRateMsgId()));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class MultiArrhythmiasBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public MultiArrhythmiasBpChangeRatePatternCreator(int index) {
            super(index);
        }

        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // 2131953343 without change rate matches MultiArrhythmiasTransferPatternCreator;
            // 2131953344 is used when change rate is also on.
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953344));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(2131953343));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getBpChangeRateMsgId()));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class MultiMeasurementErrorBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public MultiMeasurementErrorBpChangeRatePatternCreator(int index) {
            super(index);
        }

        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // 2131953342 and 2131953341 equal what getIdResourceStringForAfib returns with and
            // without change rate when any count of keys 6 to 9 exceeds 1.
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953342));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(2131953341));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getBpChangeRateMsgId()));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * Reads the detection error and change rate settings fresh on each call and returns the
     * matching combination. The type-specific afib setting plays no part here.
     */
    public static AlertErrorNotificationInfo.PushSettingType getPushSettingType() {
        boolean fIsMultiMeasErrAlertOn = AlertSettingUtil.isAlertPushNotifyOn(IxdadexConnectApplication.getAppContext(), "bp_detection_error");
        boolean fIsAfibBpVariabilityAlertOn = AlertSettingUtil.isAlertPushNotifyOn(IxdadexConnectApplication.getAppContext(), "bp_change_rate");
        // Detection error is the outer choice. Error on and rate off gives
        // PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF. No creator here fills the
        // error-off, rate-off key, so with both settings off none of their tables has an entry.
        return fIsMultiMeasErrAlertOn ? fIsAfibBpVariabilityAlertOn ? AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON : AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF : fIsAfibBpVariabilityAlertOn ? AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON : AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_OFF;
    }

    /**
     * Picks an id for an AFIB pattern combined with detection errors, from the counts of detect
     * keys 6 to 9. withBpChangeRate chooses between two ids in each case. The checks run in order:
     * any count above 1, then key 7 once, then 8 or 9 once, then 6 once.
     */
    public static int getIdResourceStringForAfib(DataPattern dataPattern, boolean withBpChangeRate) {
        if (dataPattern == null) {
            DebugLog.warn(TAG, "getIdResourceStringForAfib() parametter is null.");
            return -1;
        }
        // Counts of 7, 9, 8 and 6 must all be at most 1. Counts 6:2, for example, fail this test
        // and return 2131953342 with change rate or 2131953341 without.
        boolean allAtMostOnce = dataPattern.getDetectKeyCount(7).intValue() <= 1 && dataPattern.getDetectKeyCount(9).intValue() <= 1 && dataPattern.getDetectKeyCount(8).intValue() <= 1 && dataPattern.getDetectKeyCount(6).intValue() <= 1;
        if (!allAtMostOnce) {
            return withBpChangeRate ? 2131953342 : 2131953341;
        }
        // Key 7 once is checked before 8, 9 and 6, so counts 7:1 and 6:1 give 2131953336 or
        // 2131953331.
        if (dataPattern.getDetectKeyCount(7).intValue() == 1) {
            return withBpChangeRate ? 2131953336 : 2131953331;
        }
        boolean key9Once = dataPattern.getDetectKeyCount(9).intValue() == 1;
        boolean key8Once = dataPattern.getDetectKeyCount(8).intValue() == 1;
        // With key 7 not counted once, 8 or 9 once gives 2131953333 without change rate, the id
        // AfibMeasurementPosturePatternCreator sets.
        if (key9Once || key8Once) {
            return withBpChangeRate ? 2131953336 : 2131953333;
        }
        // Only key 6 once is left. Without change rate the result is 2131953332, and with it every
        // single-count case gives the same 2131953336.
        if (dataPattern.getDetectKeyCount(6).intValue() == 1) {
            return withBpChangeRate ? 2131953336 : 2131953332;
        }
        // Reached when no count of 6 to 9 equals 1, for example all zero. Callers put this -1 into
        // their tables unchanged.
        return -1;
    }

    /**
     * Returns a message id for the detected pattern, or null. A null pattern, null detect keys, no
     * type 35 or 51 reading with value 1, unmatched flags or an empty slot all give null.
     * parseDataList is not checked and must not be null. Example: one record, keys {0:1, 6:1}, no
     * change bit gives flags 656 and row 6, so all settings on yields 2131953335.
     */
    public static Integer getNotificationMsgId(DataPattern dataPattern, ArrayList parseDataList) {
        if (dataPattern == null) {
            DebugLog.warn(TAG, "getNotificationMsgId() dataPattern is null");
            return null;
        }
        // Keys and values are cast to Integer below, so the map must hold Integer detect keys and
        // Integer counts.
        HashMap detectKeys = dataPattern.getDetectKeys();
        if (detectKeys == null) {
            DebugLog.warn(TAG, "getNotificationMsgId() detectKeys is null");
            return null;
        }
        VitalData baseData = null;
        boolean found = false;
        int targetTypeCount = 0;
        int type6Count = 0;
        // The detected readings are copied into a local list, which the later passes walk several
        // times.
        ArrayList<VitalData> vitalDataList = new ArrayList();
        vitalDataList.addAll(dataPattern.getVitalDataDetect());
        // Looks for a type 35 or 51 reading with value 1 that has a companion of another type in
        // the same record.
        for (VitalData candidate : vitalDataList) {
            if ((candidate.getDataType() == 35 || candidate.getDataType() == 51) && candidate.getValue() == 1) {
                for (VitalData other : vitalDataList) {
                    // Readings of the candidate's own data type are skipped, so two type 35
                    // readings do not count as companions of each other.
                    if (candidate.getDataType() != other.getDataType() && candidate.isSameRecord(other)) {
                        int otherType = other.getDataType();
                        if (otherType != 6) {
                            if (otherType != 7) {
                                // Type 8 counts only with value 0, and types 6 and 7 only with
                                // value 1. Any other companion type counts whatever its value.
                                if (otherType != 8 || other.getValue() == 0) {
                                    found = true;
                                }
                            } else if (other.getValue() == 1) {
                                found = true;
                            }
                        } else if (other.getValue() == 1) {
                            found = true;
                        }
                    }
                }
                // baseData is set after each qualifying candidate's scan. The break keeps the
                // first one with a companion; without one, baseData ends as the last qualifying
                // reading and found stays false.
                baseData = candidate;
                if (found) {
                    break;
                }
            }
        }
        Iterator sameIterator = vitalDataList.iterator();
        // Starts false unless a companion was found, and becomes false if any reading is not in
        // baseData's record. Bit 512 therefore needs a companion and a single record for every
        // reading.
        boolean allSameMeasurement = found;
        // Every reading is compared with baseData, including baseData itself.
        while (sameIterator.hasNext()) {
            if (!((VitalData) sameIterator.next()).isSameRecord(baseData)) {
                allSameMeasurement = false;
            }
        }
        Iterator targetIterator = vitalDataList.iterator();
        while (targetIterator.hasNext()) {
            VitalData vitalData = (VitalData) targetIterator.next();
            if ((vitalData.getDataType() == 35 || vitalData.getDataType() == 51) && (targetTypeCount = targetTypeCount + 1) > 1) {
                break;
            }
        }
        Iterator type6Iterator = vitalDataList.iterator();
        while (type6Iterator.hasNext() && (((VitalData) type6Iterator.next()).getDataType() != 6 || ++type6Count <= 1)) {
        }
        // Bit flags of the detected pattern, matched against DETECT_PATTERN_FLAGS below
        int flags = allSameMeasurement ? 512 : 0;
        // With all readings in one record, a key adds its bit only if isContainsSameData finds a
        // reading of its mapped type in that record; otherwise every key counts. Keys other than
        // 0, 3, 6 and 7, such as 8 and 9, pass this step but set no bit.
        Iterator entryIterator = detectKeys.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            if (!allSameMeasurement || isContainsSameData(((Integer) entry.getKey()).intValue(), baseData, vitalDataList)) {
                int detectKey = ((Integer) entry.getKey()).intValue();
                // Keys 6 and 7 set bits 16 and 8 whatever their count.
                if (detectKey != 0) {
                    if (detectKey != 3) {
                        if (detectKey != 6) {
                            if (detectKey == 7) {
                                flags |= 8;
                            }
                        } else {
                            flags |= 16;
                        }
                    } else {
                        // Looks for key 0 among all entries, without the same-record filter. A
                        // missing key 0 sets 32.
                        Iterator innerIterator = detectKeys.entrySet().iterator();
                        while (true) {
                            if (!innerIterator.hasNext()) {
                                flags |= 32;
                                break;
                            }
                            Map.Entry innerEntry = (Map.Entry) innerIterator.next();
                            if (((Integer) innerEntry.getKey()).intValue() == 0) {
                                // Bit 64 needs both counts above 1, for example key 0 at 2 and key
                                // 3 at 3. Key 0 at 2 with key 3 at 1 sets 32 instead.
                                if (((Integer) innerEntry.getValue()).intValue() > 1 && ((Integer) entry.getValue()).intValue() > 1) {
                                    flags |= 64;
                                    break;
                                }
                                flags |= 32;
                                break;
                            }
                        }
                    }
                } else if (((Integer) entry.getValue()).intValue() > 1) {
                    // A key 0 count above 1 sets 256, and otherwise 128 is set. The two bits
                    // exclude each other, which splits the table into the 128 rows and the 256
                    // rows.
                    flags |= 256;
                } else {
                    // A count of 1 (or 0) lands here.
                    flags |= 128;
                }
            }
        }
        // Each element is cast to VitalParseData and converted, so the list must hold only that
        // type.
        ArrayList convertedList = new ArrayList();
        Iterator parseIterator = parseDataList.iterator();
        while (parseIterator.hasNext()) {
            convertedList.add(((VitalParseData) parseIterator.next()).toVitalData());
        }
        // sysData and diaData come from getNewestVitalData with 1 and 2 as the second argument and
        // are handed to detectBpChange.
        VitalData sysData = AlertController.getNewestVitalData(convertedList, 1);
        VitalData diaData = AlertController.getNewestVitalData(convertedList, 2);
        // An empty list is passed as the first argument. A null result, or a key outside the eight
        // listed cases, adds no change bit.
        AlertPanelKey alertPanelKey = AlertController.detectBpChange(new ArrayList(), sysData, diaData);
        if (alertPanelKey != null) {
            switch (alertPanelKey) {
                case BP_ONLY_SYS_HIGH:
                case BP_ONLY_DIA_HIGH:
                case BP_BOTH_SYS_DIA_HIGH:
                    flags |= 4;
                    break;
                case BP_ONLY_SYS_LOW:
                case BP_ONLY_DIA_LOW:
                case BP_BOTH_SYS_DIA_LOW:
                    flags |= 2;
                    break;
                case BP_SYS_HIGH_DIA_LOW:
                case BP_SYS_LOW_DIA_HIGH:
                    flags |= 1;
                    break;
            }
        }
        // Linear search of the 111 flag values for the computed flags.
        int[] patterns = DETECT_PATTERN_FLAGS;
        int index = 0;
        int length = patterns.length;
        int patternIndex = -1;
        while (true) {
            if (!(index < length)) {
                break;
            }
            int pattern = patterns[index];
            if (pattern == flags) {
                // A position below 7 maps to rows 1 to 7, and later positions add 4; position 8
                // (676), for example, gives row 12. There is no break, so a repeated value would
                // use its last position. No match leaves -1, and neither table has that row.
                patternIndex = index < 7 ? index + 1 : index + 4;
            }
            index++;
        }
        // The table follows baseData's type: 35 reads MSG_ID_MAPS_FOR_TYPE_35 and 51 reads
        // MSG_ID_MAPS_FOR_TYPE_51. baseData is null when no type 35 or 51 reading with value 1 was
        // seen, and map is then null.
        HashMap map = baseData != null ? baseData.getDataType() == 35 ? (HashMap) MSG_ID_MAPS_FOR_TYPE_35.get(patternIndex) : baseData.getDataType() == 51 ? (HashMap) MSG_ID_MAPS_FOR_TYPE_51.get(patternIndex) : null : null;
        // Logs the data type (or null) and the row number, which is -1 when the flags matched
        // nothing.
        if (map == null) {
            DebugLog.debug(TAG, "getNotificationMsgId() Index[" + (baseData != null ? baseData.getDataType() : null) + "] map " + patternIndex + " = null");
            return null;
        }
        // The data type chooses which setting counts as the type's own alert: bp_afib for 35,
        // bp_pulse_interval_disorder for 51.
        int pushPatternId = resolvePushPatternId(baseData.getDataType());
        // Code 8 and null slots both give null. Row 6, for example, gives 2131953335 for code 1
        // and null for code 2.
        Integer msgId = (Integer) map.get(pushPatternId);
        DebugLog.debug(TAG, "getNotificationMsgId() map[" + pushPatternId + "].msgId = " + msgId);
        return msgId;
    }

    /**
     * Tells whether the list holds a reading of the data types tied to detectKey in the same
     * record as baseData. Key 0 looks for types 35 or 51, 3 for 6, 6 for 7, 7 for 8, 8 for type 4
     * from a device isSpotArmDevice rejects, and 9 for types 4 or 20 from one it accepts.
     */
    private static boolean isContainsSameData(int detectKey, VitalData baseData, ArrayList vitalDataList) {
        if (baseData == null || vitalDataList == null) {
            DebugLog.debug(TAG, "isContainsSameData() Invalid parameter");
            return false;
        }
        ArrayList targetTypes = null;
        // Any key outside 0, 3, 6, 7, 8 and 9 leaves targetTypes null and returns false.
        if (detectKey == 0) {
            targetTypes = new ArrayList(Arrays.asList(35, 51));
        } else {
            if (detectKey != 3) {
                switch (detectKey) {
                    case 6:
                        targetTypes = new ArrayList(Arrays.asList(7));
                        break;
                    case 7:
                        targetTypes = new ArrayList(Arrays.asList(8));
                        break;
                    case 8:
                        targetTypes = new ArrayList(Arrays.asList(4));
                        break;
                    case 9:
                        targetTypes = new ArrayList(Arrays.asList(4, 20));
                        break;
                }
            } else {
                targetTypes = new ArrayList(Arrays.asList(6));
            }
        }
        // Unknown keys end here with false, so getNotificationMsgId drops such a key when all
        // readings share one record.
        if (targetTypes == null) {
            return false;
        }
        Iterator iterator = vitalDataList.iterator();
        while (iterator.hasNext()) {
            VitalData vitalData = (VitalData) iterator.next();
            if (targetTypes.contains(vitalData.getDataType())) {
                // Keys 8 and 9 split the readings by device. 8 skips spot arm devices and 9 keeps
                // only them, so a type 4 reading can count toward one of the two keys but not
                // both.
                if (detectKey == 8) {
                    if (Utility.isSpotArmDevice(vitalData.getEquipmentId())) {
                        continue;
                    }
                } else if (detectKey == 9) {
                    if (!Utility.isSpotArmDevice(vitalData.getEquipmentId())) {
                        continue;
                    }
                }
                // The first matching reading in baseData's record ends the scan with true. Matches
                // only in other records give false.
                if (vitalData.isSameRecord(baseData)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class WristPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Same table as SpotArmPatternCreator. R.string.Message_20_ANDROID is also the
            // error-on, rate-off id of the posture creators with a rate, so those patterns read
            // the same when change rate is off.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_20_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_20_ANDROID));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class SpotArmPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Registered for pattern9, while WristPatternCreator takes pattern8. The tables are
            // equal, so only the class differs, and changing one leaves the other unchanged.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_20_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_20_ANDROID));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class AfibCuffBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public AfibCuffBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Same three entries as CuffBpChangeRatePatternCreator. The rate-only key follows the
            // index, for example 2131953213 for 12.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_23_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_19_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class AfibMultiMeasurementErrorPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Message_29 goes under both error-on keys, for 0 and 7 with 8 or 9, with or without
            // 6. Their detection forms get MultiMeasurementErrorPatternCreator instead.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_29_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_29_ANDROID));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class AfibMultiMeasurementErrorBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public AfibMultiMeasurementErrorBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Message_29 without change rate matches AfibMultiMeasurementErrorPatternCreator, so
            // these patterns read like their rate-free counterparts when change rate is off.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_30_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_29_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class AfibMeasurementPostureBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public AfibMeasurementPostureBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Same entries as MeasurementPostureBpChangeRatePatternCreator. Used for 0 and 8 or 9
            // with a rate.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_23_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_20_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class ArrhythmiaBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public ArrhythmiaBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Message_27 with both settings on and Message_24 with change rate off. Used for
            // pattern 3 with a rate, with or without 6.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_27_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_24_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // The same table as MeasurementErrorCreatorPatternMulti. The rate-on id is written as
            // a raw number, while the others use R.string constants.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953529));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_28_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class MeasurementErrorCreatorPatternMulti extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public MeasurementErrorCreatorPatternMulti(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Used for 6 and 7 with 8 or 9 and a rate. With change rate off, Message_28 matches
            // MeasurementErrorCreatorPattern13and25 for the same patterns without a rate.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953529));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_28_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class MeasurementErrorCreatorPattern3and41_44 implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // The same table as MeasurementErrorCreatorPattern13and25; the two classes are
            // separate, so an edit to one does not reach the other.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_28_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_28_ANDROID));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class MeasurementErrorCreatorPattern13and25 implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Registered for 6 and 7 with 8 or 9 in createMultiMeasurementErrorCreators.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_28_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_28_ANDROID));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class BpChangeRateHighPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Only the rate-on keys are filled, so with change rate off this pattern has no
            // message whatever the detection setting.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_13_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_13_ANDROID));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class BpChangeRateLowPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Same two keys as the high-rate creator with Message_14; used for pattern11.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_14_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_14_ANDROID));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class BpChangeRatePatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Same two keys with Message_15; used for pattern12.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_15_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_15_ANDROID));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class BodyMotionBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public BodyMotionBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Message_22 with change rate off is the body motion error id. The rate-only key
            // follows the index through getMessageId.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_23_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_22_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class MeasurementPostureBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public MeasurementPostureBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Used for both 8 and 9 with a rate. Message_20 with change rate off matches the Wrist
            // and SpotArm creators.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_23_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_20_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class CuffBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public CuffBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Same entries as AfibCuffBpChangeRatePatternCreator. Used for 7 with a rate;
            // Message_19 applies with change rate off.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_23_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_19_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setNotifications(hashMap);
            return alertErrorNotificationInfo;
        }
    }
}
