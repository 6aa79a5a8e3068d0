package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * Data model object for Address Information table
 * </pre>
 *
 */
public class ResidentAreaDataModel extends BaseDataModel{

	// Class name
	private static final String logTag = DebugLog.describeClass(ResidentAreaDataModel.class);

    /**
     * These are raw ArrayLists with no element type, so readers cast each element themselves.
     */
    private ArrayList	 prefectures; 	// Location data - prefectures
    private ArrayList	 cities;      	// Location data - cities
    private ArrayList	 districts; 	// Location data - districts
    private String	 	 regionName;    // Regional name

	/**
	 * Constructor
	 * @param prefArray    list of prefecture data
	 * @param cityArray    list of city data
	 * @param districtArray list of district data
	 * @param inRegionName regional name
	 */
	public ResidentAreaDataModel(ArrayList prefArray, ArrayList cityArray, ArrayList districtArray,
								 String inRegionName) {
		// The lists are stored as passed, not copied. Changes made through the caller's reference
		// or through the getters show up here.
		this.prefectures = prefArray;
		this.cities = cityArray;
		this.districts = districtArray;
		this.regionName = inRegionName;
	}

    /**
     * Gets the value of the cities field.
     * @return value currently stored in the cities field.
     */
    public ArrayList getCities() {
        // This returns the stored list itself, and it is null when the constructor got null.
        return cities;
    }

    /**
     * Gets the value of the prefectures field.
     * @return value currently stored in the prefectures field.
     */
    public ArrayList getPrefectures() {
        return prefectures;
    }

    /**
     * Gets the value of the districts field.
     * @return value currently stored in the districts field.
     */
    public ArrayList getDistricts() {
        return districts;
    }

    /**
     * Gets the value of the regionName field.
     * @return value currently stored in the regionName field.
     */
    public String getRegionName() {
        return regionName;
    }
}
