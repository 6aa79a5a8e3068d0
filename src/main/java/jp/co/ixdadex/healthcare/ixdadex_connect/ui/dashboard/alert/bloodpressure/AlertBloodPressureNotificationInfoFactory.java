package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import java.util.HashMap;

/**
 * Holds lookup tables only, with no methods. The two maps are parallel: both use the same outer
 * keys (1 to 7, then 11 to 114, so 111 keys) and the same inner slots 1 to 7. An edit to one row
 * usually needs a matching decision in the other map.
 */
public class AlertBloodPressureNotificationInfoFactory {
    private static final String logTag = "AlertBloodPressureNotificationInfoFactory";

    /**
     * Holds 111 values between 128 and 700 with no duplicates, the same count as the outer keys of
     * each map. The order is not ascending: 128 comes first, 644 second and 160 last. A search
     * must scan linearly or sort a copy, because Arrays.binarySearch on this array as it stands
     * gives undefined results. static final fixes only the array reference, so code in this
     * package can still overwrite single elements.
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
        // The maps use raw types, so get returns Object and callers must cast the row to a Map and
        // the slot value to Integer. Keys are boxed Integer, so a lookup with a Long or a String
        // finds nothing, even for the same number. A slot stored as null and a slot that was never
        // put both make get return null; only containsKey tells them apart. Unboxing either into
        // an int throws NullPointerException.
        put(1, new HashMap() {{
            // In every row of both maps, slots 1, 3, 4 and 6 hold an id. Only slots 2, 5 and 7 are
            // ever null, so only readers of those three slots need a null branch.
            put(1, 2131953335);
            put(2, null);
            put(3, 2131953335);
            put(4, 2131953335);
            put(5, null);
            put(6, 2131953335);
            // Throughout both maps, slot 7 is null exactly in the rows where slot 1 equals slot 3
            // and slot 4 equals slot 6. Here all four are 2131953335. Key 2 below breaks both
            // pairs (2131953338 against 2131953335) and carries 2131953211 in slot 7. A row that
            // is edited to break or restore those pairs should have slot 7 updated to match.
            put(7, null);
        }});
        // When slot 5 is null, slot 7 repeats slot 2. Here both are 2131953211. Keys 2, 3 and 4
        // form a run that differs only in slots 2 and 7, stepping through 2131953211, 2131953212
        // and 2131953213.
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
        // This row holds the same ids as keys 1, 6 and 19. Each row is its own map, so a change
        // meant for the whole group has to be repeated in every one of them. The anonymous
        // subclasses keep HashMap's content equality, so get(1).equals(get(5)) is true while the
        // two rows stay in step.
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
        // This is the mirror of the rule at key 2: when slot 7 is null, slot 5 repeats slot 2
        // (2131953331 here). Together the two rules mean slot 2's id always reappears in slot 5 or
        // slot 7 unless slot 2 itself is null. Keys 11, 15, 20 and 37 hold the same ids as this
        // row.
        put(7, new HashMap() {{
            put(1, 2131953349);
            put(2, 2131953331);
            put(3, 2131953349);
            put(4, 2131953335);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, null);
        }});
        // Keys 8, 9 and 10 are absent, so get(8) returns null rather than a row. Calling get on
        // that result throws NullPointerException, so outer lookups need their own null check
        // before a slot is read.
        put(11, new HashMap() {{
            put(1, 2131953349);
            put(2, 2131953331);
            put(3, 2131953349);
            put(4, 2131953335);
            put(5, 2131953331);
            put(6, 2131953335);
            put(7, null);
        }});
        // This row matches key 2 slot for slot, as do keys 16, 21 and 38. Key 13 matches key 3 and
        // key 14 matches key 4, so the run 12 to 14 repeats the run 2 to 4.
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
        // This is the first row with all seven slots filled. Slots 1 and 3 differ (2131953350
        // against 2131953349), slots 4 and 6 differ (2131953338 against 2131953335), and slot 5
        // (2131953331) is not slot 2 (2131953336). Keys 27, 30, 33 and 44 hold the same ids as
        // this row.
        put(24, new HashMap() {{
            // Slot 1 here is not slot 3, so by the rule at key 1 slot 7 is filled. Keys 24 to 35
            // cycle slot 7 through 2131953211, 2131953212 and 2131953213 with every other slot
            // unchanged.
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
        // This row differs from key 37 only in slots 2 and 5, which hold 2131953332 here and
        // 2131953331 there. The two slots move together because slot 7 is null.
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
        // This row matches key 24 except slot 5, which holds 2131953332 instead of 2131953331.
        // Keys 41 to 43 and keys 44 to 46 are otherwise the same two runs.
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
        // This is the first row using 2131953528 in slots 1 and 3. Keys 47 and 48 hold the same
        // ids. Every row whose slots 1 and 3 use 2131953528 or 2131953529 keeps those two slots
        // unchanged in alternateMessageIdsByCode.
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
        // Slots 1 and 3 use 2131953523 and 2131953522 here, and slots 2 and 5 use 2131953337 and
        // 2131953334. The same slot 1 and 3 pair returns at keys 83 to 85 and 99 to 101 with slots
        // 4 and 6 changed.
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
        // Keys 52 to 57 are two identical runs of three: 52 matches 55, 53 matches 56 and 54
        // matches 57.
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
            put(7, 2131953212);
        }});
        // Slots 1, 2, 3 and 5 share 2131953528 here. Slot 2 is not null and slot 7 is, so slot 5
        // repeats slot 2 as the rule at key 7 requires.
        put(62, new HashMap() {{
            put(1, 2131953528);
            put(2, 2131953528);
            put(3, 2131953528);
            put(4, 2131953335);
            put(5, 2131953528);
            put(6, 2131953335);
            put(7, null);
        }});
        // Slots 1 and 2 share 2131953529 and slots 3 and 5 share 2131953528. Keys 63 to 65
        // otherwise follow the run pattern of key 2 in slot 7.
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
        // From this key through 113, slots 4 and 6 use 2131953516 and 2131953517 in place of
        // 2131953335 and 2131953338. The other slots repeat the ids of earlier rows: keys 67 to
        // 69, for example, mirror keys 2 to 4 in slots 2, 5 and 7.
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
        // This row matches key 36 except slots 4 and 6, which hold 2131953516. The same shift
        // applies between key 37 and key 71.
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
        // This row matches key 41 in slots 1, 2, 3, 5 and 7, with slot 4 at 2131953517 and slot 6
        // at 2131953516 instead of 2131953338 and 2131953335.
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
        // Here slots 1 and 3 both hold 2131953522, and slots 2 and 5 both hold 2131953334, so slot
        // 7 is null. Key 114 uses the same ids except in slots 4 and 6.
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
        // Keys 86, 87, 102 and 103 hold the same ids in every slot.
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
        // Slots 2 and 5 use 2131953343 here. Keys 99 to 101 then put 2131953344 in slot 2 while
        // slot 5 stays at 2131953343.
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
        // This row matches key 82 in slots 1, 2, 3, 5 and 7. Slots 4 and 6 go back to 2131953335
        // rather than the 2131953516 used from key 66 onward. It is the highest key, so get(115)
        // returns null.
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
        // This map differs from arrhythmiaMsgMaps only in slots 1, 3, 4 and 6. Slots 2, 5 and 7
        // hold the same ids key for key, so the null rules described at keys 1, 2 and 7 of the
        // other map hold here too. For key 1, slot 1 is 2131953345 here and 2131953335 there. The
        // same-key, same-slot layout is what lets a caller swap one map for the other without
        // changing its lookups.
        put(1, new HashMap() {{
            put(1, 2131953345);
            put(2, null);
            put(3, 2131953345);
            put(4, 2131953345);
            put(5, null);
            put(6, 2131953345);
            put(7, null);
        }});
        // Slot 1 and slot 4 use 2131953346 here, where the other map uses 2131953338. Slots 3 and
        // 6 use 2131953345 in place of 2131953335.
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
        // Slot 1 and slot 3 use 2131953520 here, where the other map uses 2131953349. Slot 4 and
        // slot 6 use 2131953345 in place of 2131953335. Slots 2 and 5 keep 2131953331 in both
        // maps.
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
        // Slot 1 uses 2131953521 in place of 2131953350, and slot 3 uses 2131953520 in place of
        // 2131953349. Slot 1 still differs from slot 3 here, so slot 7 stays filled as in the
        // other map.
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
        // Rows whose slots 1 and 3 use 2131953528 or 2131953529 keep those slots unchanged from
        // the other map. For key 47, only slots 4 and 6 differ, holding 2131953345 against
        // 2131953335.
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
        // Slot 1 uses 2131953525 in place of 2131953523, and slot 3 uses 2131953524 in place of
        // 2131953522. Keys 82 to 85, 98 to 101 and 114 make the same swap.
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
        // From this key through 113, slots 4 and 6 use 2131953518 and 2131953519, where the other
        // map uses 2131953516 and 2131953517. Slots 1 and 3 of keys 66 to 69 also take 2131953518
        // and 2131953519.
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
        // This row matches key 82 of this map in slots 1, 2, 3, 5 and 7. Slots 4 and 6 hold
        // 2131953345, paralleling 2131953335 in the same row of the other map.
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
}
