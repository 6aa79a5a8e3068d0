/*
 * Maps the SDK's four ECG filter choices one-to-one onto the monitor's Filter values and back. The
 * static getFilter and getFilterType methods delegate to the singleton Companion instance, whose
 * switch statements do the translation. The reverse direction is partial: a Filter of MAINS_ONLY,
 * or any value not listed, ends in an exception.
 */
package com.evdabex.ecg.record;

import com.evdabex.common.PublicApi;
import com.evdabex.universal_monitor.Filter;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Type of filter to apply to ECG data
 */
@PublicApi
public enum FilterType {

    @PublicApi ENHANCED,

    @PublicApi ORIGINAL,

    @PublicApi NONE,

    @PublicApi NOTCH;

    public static EnumEntries<FilterType> getEntries() {
        return entries;
    }

    public static final Filter getFilter(FilterType type) {
        // Companion here resolves to the static field of that name, not the nested class, so the
        // call goes to the singleton instance.
        return Companion.getFilter(type);
    }

    public static final FilterType getFilterType(Filter filter) {
        return Companion.getFilterType(filter);
    }

    public final boolean isEnhanced() {
        return this == ENHANCED;
    }

    public final boolean isOriginal() {
        return this == ORIGINAL;
    }

    public final boolean isNone() {
        return this == NONE;
    }

    public final boolean isNotch() {
        return this == NOTCH;
    }

    public static final class Companion {
        public final Filter getFilter(FilterType filterType) {
            // A null filterType makes the switch throw NullPointerException before any case is
            // checked.
            switch (filterType) {
                case ENHANCED:
                    return Filter.ENHANCED;
                case ORIGINAL:
                    return Filter.ORIGINAL;
                case NONE:
                    return Filter.NONE;
                case NOTCH:
                    return Filter.NOTCH;
                default:
                    // All four current constants are handled above, so this branch is reached only
                    // if FilterType gains a constant with no case here.
                    throw new NoWhenBranchMatchedException();
            }
        }

        public final FilterType getFilterType(Filter filter) {
            switch (filter) {
                case ENHANCED:
                    return FilterType.ENHANCED;
                case ORIGINAL:
                    return FilterType.ORIGINAL;
                case NONE:
                    return FilterType.NONE;
                case NOTCH:
                    return FilterType.NOTCH;
                // Filter has a MAINS_ONLY value with no FilterType counterpart, so it fails with
                // UnsupportedOperationException rather than the IllegalArgumentException used for
                // unlisted values.
                case MAINS_ONLY:
                    throw new UnsupportedOperationException("Mains Only filter is not yet implemented in the SDK.");
                default:
                    throw new IllegalArgumentException("Unknown filter: " + filter);
            }
        }

        private Companion() {
        }

    }

    /**
     * Enum constants are initialized before this static field, so values() already returns all
     * four constants here.
     */
    private static final EnumEntries<FilterType> entries = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();


}
