package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * Model data object for address-specific unit models table
 * </pre>
 *
 */
public class ResidentAreaEquipmentInfoData {

	// Class name
	private static final String logTag = DebugLog.describeClass(ResidentAreaEquipmentInfoData.class);

    /**
     * All four fields are boxed Integers without defaults, so any may be null. Compare them with
     * equals after a null check rather than with ==. Integer == compares references outside the
     * small cached range.
     */
    private Integer model;    // Unit model
    private Integer revision; // Unit revision
    private Integer series;   // Unit series
    private Integer kind;     // Unit type

    /**
     * Gets the value of the model field.
     * @return value currently stored in the model field.
     */
    public Integer getModel() {
        // This is null until setModel is called.
        return model;
    }

    /**
     * Gets the value of the revision field.
     * @return value currently stored in the revision field.
     */
    public Integer getRevision() {
        return revision;
    }

    /**
     * Gets the value of the series field.
     * @return value currently stored in the series field.
     */
    public Integer getSeries() {
        return series;
    }

    /**
     * Gets the value of the kind field.
     * @return value currently stored in the kind field.
     */
    public Integer getKind() {
        return kind;
    }

    /**
     * Sets the value of the model field.
     * @param model the value for the model field.
     */
    public void setModel(Integer model) {
        this.model = model;
    }

    /**
     * Sets the value of the revision field.
     * @param revision the value for the revision field.
     */
    public void setRevision(Integer revision) {
        this.revision = revision;
    }

    /**
     * Sets the value of the series field.
     * @param series the value for the series field.
     */
    public void setSeries(Integer series) {
        this.series = series;
    }

    /**
     * Sets the value of the kind field.
     * @param kind the value for the kind field.
     */
    public void setKind(Integer kind) {
        this.kind = kind;
    }
}
