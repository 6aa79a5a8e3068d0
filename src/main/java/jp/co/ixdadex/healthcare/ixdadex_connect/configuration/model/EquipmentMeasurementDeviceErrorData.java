/*
 * Holds the text attached to one measurement device error code: a title, description, cause,
 * remedy, solution and help URL. It is created empty and filled through setters, and each getter
 * returns its field unchanged, or null if that field was never set. No method links the fields or
 * checks them against one another.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentMeasurementDeviceErrorData {

    private static final String logTag = DebugLog.describeClass(EquipmentMeasurementDeviceErrorData.class);
    /**
     * An Integer, so it is null until set. When matching codes, use equals rather than ==, because
     * == on Integer compares object identity.
     */
    private Integer errorCode;
    private String  helpUrl;
    private String  title;
    private String  remedy;
    private String  solution;
    private String  cause;
    private String  description;

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getRemedy() {
        return remedy;
    }

    public String getSolution() {
        return solution;
    }

    public String getCause() {
        return cause;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Sets nothing, so all seven fields start null.
     */
    public EquipmentMeasurementDeviceErrorData() {
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRemedy(String remedy) {
        this.remedy = remedy;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
