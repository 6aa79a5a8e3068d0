package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * Model data object for Update Information table
 * </pre>
 *
 */
public class UpdateInfoData {

	// Class name
	private static final String logTag = DebugLog.describeClass(UpdateInfoData.class);

    /**
     * Only updateType gets a value in the constructor, and every other field starts null.
     */
    private Integer updateId;     // Update ID
    private String versionName;   // Application version
    private Integer versionCode;  // Internal version
    private String  minOsVersion; // Minimum operating system version
    private String packageName;   // Package name
    /**
     * forceUpdate is a boxed flag with no default. Comparing it with an int literal unboxes it and
     * throws NullPointerException while it is unset.
     */
    private Integer forceUpdate;  // Force update flag
    private String	releaseDate;  // Release date/time
    private String	releaseNotes; // Release notes
    private String	downloadUrl;  // Update location URL
    private String	checksum;     // Checksum
    private Integer	updateType;      // Update type
    private String osType;        // Target OS

    /**
     * Default constructor
     */
    public UpdateInfoData() {
        // updateType starts at 0 rather than null, so getUpdateType returns 0 until it is set.
        // setUpdateType(null) can still make it null.
        this.updateType = 0;
    }

    /**
     * Gets the checksum.
     * @return value currently stored in the checksum field.
     */
    public String getChecksum() {
        // The checksum is returned as stored, and this class only holds it without computing or
        // comparing it.
        return checksum;
    }

    /**
     * Gets the value of the versionName field.  If versionName is null,
     * then the default string "Undefined" is returned.
     * @return value currently stored in the versionName field, null-checked.
     */
    public String getVersionName() {
        // Null becomes "Undefined", so a version actually named "Undefined" cannot be told from
        // none.
        return (versionName != null) ? versionName : "Undefined";
    }

    /**
     * Gets the value of the versionCode field.
     * @return value currently stored in the versionCode field.
     */
    public Integer getVersionCode() {
        // This is the raw value and may be null. Use getVersionCodeOrDefault where a non-null
        // number is needed.
        return versionCode;
    }

    /**
     * Gets the value of the versionCode field, null-checked.
     * @return value currently stored in the versionCode field.
     *         If this is Null, then {@code BaseDataModel.UNSET} is returned.
     */
    public Integer getVersionCodeOrDefault() {
        // This is the null-safe counterpart of getVersionCode, and it never returns null.
        return (versionCode != null) ? versionCode : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the minOsVersion field.
     * @return value currently stored in the minOsVersion field.
     */
    public String getMinOsVersion() {
        return minOsVersion;
    }

    /**
     * Gets the value of the updateId field.
     * @return value currently stored in the updateId field.
     */
    public Integer getUpdateId() {
        return updateId;
    }

    /**
     * Gets the value of the packageName field.
     * @return value currently stored in the packageName field.
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Gets the value of the forceUpdate field.
     * @return value currently stored in the forceUpdate field.
     */
    public Integer getForceUpdate() {
        return forceUpdate;
    }

    /**
     * Gets the value of the releaseDate field.
     * @return value currently stored in the releaseDate field.
     */
    public String getReleaseDate() {
        // This is the raw string with no parsing, and it may be null. getReleaseDateOrDefault
        // gives the display fallback.
        return releaseDate;
    }

    /**
     * Gets the value of the releaseDate field.  If releaseDate is null,
     * then the default string "Undefined" is returned.
     * @return value currently stored in the releaseDate field, null-checked.
     */
    public String getReleaseDateOrDefault() {
        return (releaseDate != null) ? releaseDate : "Undefined";
    }

    /**
     * Gets the value of the releaseNotes field.
     * @return value currently stored in the releaseNotes field.
     */
    public String getReleaseNotes() {
        return releaseNotes;
    }

    /**
     * Gets the value of the releaseNotes field.  If releaseNotes is null,
     * then the default string "Undefined" is returned.
     * @return value currently stored in the releaseNotes field, null-checked.
     */
    public String getReleaseNotesOrDefault() {
        return (releaseNotes != null) ? releaseNotes : "Undefined";
    }

    /**
     * Gets the value of the downloadUrl field.
     * @return value currently stored in the downloadUrl field.
     */
    public String getDownloadUrl() {
        // This may be null. getDownloadUrlOrDefault substitutes "Undefined", which is not a usable
        // location.
        return downloadUrl;
    }

    /**
     * Gets the value of the downloadUrl field.  If downloadUrl is null,
     * then the default string "Undefined" is returned.
     * @return value currently stored in the downloadUrl field, null-checked.
     */
    public String getDownloadUrlOrDefault() {
        return (downloadUrl != null) ? downloadUrl : "Undefined";
    }

    /**
     * Gets the value of the updateType field.
     * @return value currently stored in the updateType field.
     */
    public Integer getUpdateType() {
        return updateType;
    }

    /**
	 * @param checksum the checksum to set
	 */
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	/**
     * Sets the value of the versionName field.
     * @param versionName the value for the versionName field.
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Sets the value of the versionCode field.
     * @param versionCode the value for the versionCode field.
     */
    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Sets the value of the minOsVersion field.
     * @param minOsVersion the value for the minOsVersion field.
     */
    public void setMinOsVersion(String minOsVersion) {
        this.minOsVersion = minOsVersion;
    }

    /**
     * Sets the value of the updateId field.
     * @param updateId the value for the updateId field.
     */
    public void setUpdateId(Integer updateId) {
        this.updateId = updateId;
    }

    /**
     * Sets the value of the packageName field.
     * @param packageName the value for the packageName field.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Sets the value of the forceUpdate field.
     * @param forceUpdate the value for the forceUpdate field.
     */
    public void setForceUpdate(Integer forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Sets the value of the releaseDate field.
     * @param releaseDate the value for the releaseDate field.
     */
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    /**
     * Sets the value of the releaseNotes field.
     * @param releaseNotes the value for the releaseNotes field.
     */
    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    /**
     * Sets the value of the downloadUrl field.
     * @param downloadUrl the value for the downloadUrl field.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Sets the value of the updateType field.
     * @param updateType the value for the updateType field.
     */
    public void setUpdateType(Integer updateType) {
        this.updateType = updateType;
    }


    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }
}
