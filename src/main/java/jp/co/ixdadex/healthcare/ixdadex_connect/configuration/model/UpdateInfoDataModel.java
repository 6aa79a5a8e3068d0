package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 *
 * <pre>
 * Model data object of Update Information table
 * </pre>
 *
 */
public class UpdateInfoDataModel extends BaseDataModel {

	// Class name
	private static final String logTag = DebugLog.describeClass(UpdateInfoDataModel.class);

	// Model data object for Update Information table
    protected String version;        // Version name
    /**
     * version and versionCode are protected so subclasses can read them directly. The four lists
     * are private.
     */
    protected Integer versionCode;   // Version code
    private ArrayList unitList;     // Unit update information list
    private ArrayList terminalList; // Terminal update information list
    private ArrayList sectionList;  // Section update information list
    private ArrayList extraList;    // Extended update information list


    /**
     * Constructor
     * @param version version name,
     * @param versionCode version code,
     * @param unitList unit update information list,
     * @param terminalList terminal update information list,
     * @param sectionList section update information list,
     * @param extraList extended update information list,
     */
	public UpdateInfoDataModel(String version, Integer versionCode, ArrayList unitList, ArrayList terminalList,
			ArrayList sectionList, ArrayList extraList) {
		// All six arguments are stored as given, with no copy and no null check. The lists stay
		// shared with the caller.
		this.version = version;
		this.versionCode = versionCode;
		this.unitList = unitList;	        // Unit update information list
		this.terminalList = terminalList; 	// Terminal update information list
		this.sectionList = sectionList; 	// Section update information list
		this.extraList = extraList; 	    // Extended update information list
	}

	/**
     * Gets the value of the versionCode field.
     * @return value currently stored in the versionCode field.
     */
    public Integer getVersionCode() {
        // The boxed code may be null if the constructor was given null.
        return versionCode;
    }

    /**
     * Gets the value of the terminalList field.
     * @return value currently stored in the terminalList field.
     */
    public ArrayList getTerminalList() {
        return terminalList;
    }

    /**
     * Gets the value of the extraList field.
     * @return value currently stored in the extraList field.
     */
    public ArrayList getExtraList() {
        return extraList;
    }

    /**
     * Gets the value of the unitList field.
     * @return value currently stored in the unitList field.
     */
    public ArrayList getUnitList() {
        return unitList;
    }

    /**
     * Gets the value of the version field.
     * @return value currently stored in the version field.
     */
    public String getVersion2() {
    	// This logs the version at verbose level on every read, before returning it.
    	DebugLog.logVerboseLogcat(logTag, "getVersion() mVersion:" + version);
        return version;
    }

}
