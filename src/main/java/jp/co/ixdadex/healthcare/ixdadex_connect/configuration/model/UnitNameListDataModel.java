package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * Data model object for the list of Measurement Unit name data
 * </pre>
 *
 */
public class UnitNameListDataModel extends BaseDataModel{

	// Class name
	private static final String logTag = DebugLog.describeClass(UnitNameListDataModel.class);

    // Model data object
    private ArrayList unitNames;     // Measurement Unit name data list

    /**
     * Constructor
     * @param unitNames list of Measurement Unit name data objects
     */
    public UnitNameListDataModel(ArrayList unitNames) {
		// The list is kept by reference, so later changes to the caller's list show through
		// getUnitNames.
		this.unitNames = unitNames; 	// Measurement Unit name data list
    }

    /**
     * Gets the value of the unitNames field.
     * @return value currently stored in the unitNames field.
     */
    public ArrayList getUnitNames() {
        // This is null if the constructor was given null.
        return unitNames;
    }
}
