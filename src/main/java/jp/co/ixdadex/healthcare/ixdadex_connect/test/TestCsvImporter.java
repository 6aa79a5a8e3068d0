/*
 * Declares two private column-name enums for CSV rows and a companion holder with no members. The
 * enum named EcgColumn has sixteen constants and includes DATA_TEXT. The enum named Column has the
 * same order without DATA_TEXT, so each column after DATA_VALUE sits one ordinal lower in Column.
 * Each enum caches its constants in an entries list built from values().
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.test;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TestCsvImporter {
    public static final Companion companion = new Companion(null);

    private enum EcgColumn {
        SEQUENCE_NUMBER,
        START_DATE_LOCAL,
        END_DATE_LOCAL,
        TIMEZONE_ID,
        DATA_VALUE,
        DATA_TEXT,
        EXPONENT,
        UNIT_ID,
        UPDATE_DATE_LOCAL,
        DELETE_FLAG,
        RESERVE_1,
        RESERVE_2,
        RESERVE_3,
        ACTUAL_START_DATE_LOCAL,
        DATA_PERIOD,
        META_DATA_VALUES;

        /**
         * The entries list keeps declaration order, so a constant's index in it equals its
         * ordinal. In EcgColumn, EXPONENT is index 6; in Column it is index 5.
         */
        private static final EnumEntries<EcgColumn> entries = EnumEntriesKt.enumEntries(values());
    }

    private enum Column {
        SEQUENCE_NUMBER,
        START_DATE_LOCAL,
        END_DATE_LOCAL,
        TIMEZONE_ID,
        DATA_VALUE,
        EXPONENT,
        UNIT_ID,
        UPDATE_DATE_LOCAL,
        DELETE_FLAG,
        RESERVE_1,
        RESERVE_2,
        RESERVE_3,
        ACTUAL_START_DATE_LOCAL,
        DATA_PERIOD,
        META_DATA_VALUES;

        private static final EnumEntries<Column> entries = EnumEntriesKt.enumEntries(values());
    }

    public static final class Companion {
        /**
         * Ignores the marker argument and delegates to the private constructor, so this is the
         * only way to build the static companion instance.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
