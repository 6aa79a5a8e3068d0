package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * Data model object for Terminal-specific settings tables
 * </pre>
 *
 */
public class TerminalCustomConfigDataModel extends BaseDataModel {

	// Class name
	private static final String logTag = DebugLog.describeClass(TerminalCustomConfigDataModel.class);

	// Instance data
    private String  terminalId;     // Terminal model number
    /**
     * The raw list is kept by reference as passed to the constructor. It is null when null was
     * passed, with no fallback.
     */
    private ArrayList customConfigs; // Terminal-specific settings

    /**
     * Constructor
     * @param model the terminal model number
     * @param configs the terminal-specific settings
     */
	public TerminalCustomConfigDataModel(String model, ArrayList configs) {
		// The model parameter is stored as terminalId and read back through getTerminalId.
		this.terminalId = model;
		this.customConfigs = configs;
	}

	/**
	 * Gets the model number.
	 * @return the model
	 */
	public String getTerminalId() {
		return terminalId;
	}

	/**
	 * Gets the customConfigs.
	 * @return the customConfigs
	 */
	public ArrayList getCustomConfigs() {
		return customConfigs;
	}
}
