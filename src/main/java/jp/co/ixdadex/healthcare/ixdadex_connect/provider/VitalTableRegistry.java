package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Process-wide registry of table names per category, keyed by equipment id.
 */
class VitalTableRegistry {

    /** Instance. */
    private static VitalTableRegistry instance;

    private SparseArray vitalTables = null;

    private SparseArray timeDivTables = null;

    private SparseArray unprocessedTables = null;

    private SparseArray ppwTables = null;

    private SparseArray continuousTables = null;

    private VitalTableRegistry() {
    }

    /**
     * Gets the instance.
     *
     * @return VitalTableRegistry instance.
     */
    static synchronized VitalTableRegistry getInstance() {
        if (null == instance) {
            instance = new VitalTableRegistry();
        }
        return instance;
    }

    /**
     * Gets the table corresponding to the category.
     *
     * @param category the category
     * @return SparseArray The sparseArray
     */
    private synchronized SparseArray getTable(final int category) {
        // Categories 1 and 3 share one array. Returns null for any other category, and also before
        // the first table of a category has been added.
        if (category == 1
                || category == 3) {
            return vitalTables;
        } else if (category == 2) {
            return timeDivTables;
        } else if (category == 5) {
            return unprocessedTables;
        } else if (category == 6) {
            return ppwTables;
        } else if (category == 7) {
            return continuousTables;
        }
        return null;
    }

    /**
     * Checks the ECG table.
     *
     * @param table The table
     * @return boolean true or false
     */
    private boolean isEcgTable(final String table) {
        Integer equipmentId;
        int deviceCode;
        try {
            // Only names of the form "VITAL_" followed by digits parse. A suffixed name such as
            // "VITAL_12_TIMEDIV" throws, and the 65535 value then makes it count as not ECG.
            equipmentId = Integer.valueOf(table.replaceFirst("VITAL_", ""));
            deviceCode = Utility.getDeviceTypeCode(equipmentId);
        } catch (NumberFormatException ex) {
            DebugLog.logErrorMessage("ECG_CLOUD", "isEcgTable() NumberFormatException : " + table);
            deviceCode = 65535;
        }
        return (16 == deviceCode);

    }

    /**
     * Adds the table.
     *
     * @param category the category
     * @param equipmentId int the equipmentId
     * @param tableName String the tableName
     */
    synchronized void addTable(final int category, final int equipmentId,
                               final String tableName) {
        if (category == 1
                || category == 3) {
            if (vitalTables == null) {
                this.vitalTables = new SparseArray();
            }
            // SparseArray.append falls back to put when the key is not above the last one, so
            // adding an equipment id again replaces its table name.
            this.vitalTables.append(equipmentId, tableName);
        } else if (category == 2) {
            if (timeDivTables == null) {
                this.timeDivTables = new SparseArray();
            }
            this.timeDivTables.append(equipmentId, tableName);
        } else if (category == 5) {
            if (unprocessedTables == null) {
                this.unprocessedTables = new SparseArray();
            }
            this.unprocessedTables.append(equipmentId, tableName);
        } else if (category == 6) {
            if (ppwTables == null) {
                this.ppwTables = new SparseArray();
            }
            this.ppwTables.append(equipmentId, tableName);
        } else if (category == 7) {
            if (continuousTables == null) {
                this.continuousTables = new SparseArray();
            }
            this.continuousTables.append(equipmentId, tableName);
        }
    }

    /**
     * Adds the tables.
     *
     * @param category the category
     * @param equipmentIds int[] the equipmentIds
     */
    synchronized void addTables(final int category, final int[] equipmentIds) {
        // For id 12 this gives "VITAL_12" for categories 1 and 3, "VITAL_12_TIMEDIV" for 2, and
        // "UNPROCESSED_VITAL_12" for 5. Other categories produce null and are skipped.
        for (int i = 0; i < equipmentIds.length; i++) {
            String tableWk = null;
            if (category == 1
                    || category == 3) {
                tableWk = "VITAL_" + equipmentIds[i];
            } else if (category == 2) {
                tableWk = String.format("VITAL_%d_TIMEDIV", equipmentIds[i]);
            } else if (category == 5) {
                tableWk = "UNPROCESSED_VITAL_" + equipmentIds[i];
            } else if (category == 6) {
                tableWk = "PPW_PPI_VITAL_" + equipmentIds[i];
            } else if (category == 7) {
                tableWk = "CONTINUOUS_VITAL" + equipmentIds[i];
            }

            if (!TextUtils.isEmpty(tableWk)) {
                addTable(category, equipmentIds[i], tableWk);
            }
        }
    }

    /**
     * Gets the tableNames.
     *
     * @param category the category
     * @return String[] the tableNames
     */
    String[] getTableNames(final int category) {
        // Returns null, never an empty array, when the category has no tables. Names come in
        // ascending equipment id order because SparseArray keeps its keys sorted.
        SparseArray table = getTable(category);
        if (null == table) {
            return null;
        }
        int size = table.size();
        if (0 == size) {
            return null;
        }
        String[] tableNames = new String[size];
        for (int i = 0; i < size; i++) {
            tableNames[i] = (String) table.valueAt(i);
        }
        return tableNames;
    }

    /**
     * Gets the ECG tableNames.
     *
     * @return String[] the tableNames
     */
    String[] getEcgTableNames() {
        // Never returns null; the result may be empty.
        SparseArray table = getTable(1);
        List<String> tableNames = new ArrayList<String>();
        if (table != null) {
            String tableName;
            for (int i = 0; i < table.size(); i++) {
                tableName = (String) table.valueAt(i);
                if (isEcgTable(tableName)) {
                    tableNames.add(tableName);
                }
            }
        }
        table = getTable(4);
        if (table != null) {
            for (int i = 0; i < table.size(); i++) {
                tableNames.add((String) table.valueAt(i));
            }
        }
        return tableNames.toArray(new String[0]);
    }

    /**
     * Checks whether any is the table whose category is the argument.
     *
     * @param category the category
     * @return boolean true or false
     */
    boolean hasTable(final int category) {
        // True only once a table of that category has been added, because the arrays are created
        // lazily.
        return (getTable(category) != null);
    }

    /**
     * Checks whether any is the descinated table whose category and equipmentId are ones
     *  of arguments.
     *
     * @param category the category
     * @param equipmentId int the equipmentId
     * @return boolean true or false
     */
    boolean containsTable(final int category, final int equipmentId) {
        SparseArray table = getTable(category);
        if (null == table) {
            return false;
        }
        // indexOfKey returns a negative value when the id is absent.
        return (table.indexOfKey(equipmentId) >= 0);
    }
}
