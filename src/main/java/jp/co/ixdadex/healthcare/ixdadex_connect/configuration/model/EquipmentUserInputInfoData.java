/*
 * Holds one set of equipment user-input attributes as plain mutable fields, each reached through
 * its own getter and setter with no validation, conversion or cross-field checks. Every Integer
 * and String field stays null until its setter runs, so code that unboxes a getter's result into
 * an int must check for null first. Setters may be called in any order and any number of times,
 * and the last call wins. Nothing here ties position, size, length limits or counts to one
 * another, so keeping them consistent is up to whoever fills the object.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Data class holding Equipment User_Input Info Data
 */
public class EquipmentUserInputInfoData {
    /**
     * Per-class tag from DebugLog.describeClass; as a static final field it is computed once, when
     * the class is initialised.
     */
    private static final String logTag = DebugLog.describeClass(EquipmentUserInputInfoData.class);

    /**
     * Boxed Integer rather than boolean, so any integer or null can be stored, and the getter
     * hands it back unchanged.
     */
    private Integer inputRequired;
    /**
     * The position and size values, inputX through inputHeight, are independent Integers; no check
     * keeps width or height non-negative or inside any area.
     */
    private Integer inputX;
    private Integer inputY;
    private Integer inputWidth;
    private Integer inputHeight;
    private String inputTitle;
    private String inputDescription;
    private Integer inputStatus;
    private Integer inputSource;
    private Integer inputDepth;
    private Integer inputCategory;
    /**
     * Identifier held as an Integer; uniqueness is not checked, so two instances may carry the
     * same id.
     */
    private Integer userInputId;
    private Integer inputSortOrder;
    private Integer inputEnabled;
    private String inputLabel;
    private String inputHint;
    private Integer inputLevel;
    /**
     * Maximum and minimum lengths are stored separately, with inputMinLength further down; nothing
     * enforces inputMinLength <= inputMaxLength, so a pair such as 10 and 5 is kept as given.
     */
    private Integer inputMaxLength;
    private Integer inputCount;
    private String inputUnit;
    private String inputFormat;
    private Integer inputVisible;
    private Integer inputDefault;
    /**
     * Kept as a plain String and never compiled or checked here, so an invalid pattern is accepted
     * by the setter.
     */
    private String inputPattern;
    private String inputPlaceholder;
    private Integer inputMinLength;
    private Integer inputWeight;

    /**
     * Returns null when setInputRequired has not been called; that setter sits further down, next
     * to the position getters.
     */
    public Integer getInputRequired() {
        return inputRequired;
    }

    public void setInputX(Integer inputX) {
        this.inputX = inputX;
    }

    public void setInputY(Integer inputY) {
        this.inputY = inputY;
    }

    public void setInputWidth(Integer inputWidth) {
        this.inputWidth = inputWidth;
    }

    public void setInputHeight(Integer inputHeight) {
        this.inputHeight = inputHeight;
    }

    public void setInputTitle(String inputTitle) {
        this.inputTitle = inputTitle;
    }

    public void setInputDescription(String inputDescription) {
        this.inputDescription = inputDescription;
    }

    public void setInputStatus(Integer inputStatus) {
        this.inputStatus = inputStatus;
    }

    public void setInputSource(Integer inputSource) {
        this.inputSource = inputSource;
    }

    public void setInputDepth(Integer inputDepth) {
        this.inputDepth = inputDepth;
    }

    public void setInputCategory(Integer inputCategory) {
        this.inputCategory = inputCategory;
    }

    public void setUserInputId(Integer userInputId) {
        this.userInputId = userInputId;
    }

    public void setInputSortOrder(Integer inputSortOrder) {
        this.inputSortOrder = inputSortOrder;
    }

    public void setInputEnabled(Integer inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void setInputLabel(String inputLabel) {
        this.inputLabel = inputLabel;
    }

    public void setInputHint(String inputHint) {
        this.inputHint = inputHint;
    }

    public void setInputLevel(Integer inputLevel) {
        this.inputLevel = inputLevel;
    }

    public void setInputMaxLength(Integer inputMaxLength) {
        this.inputMaxLength = inputMaxLength;
    }

    public void setInputCount(Integer inputCount) {
        this.inputCount = inputCount;
    }

    public void setInputUnit(String inputUnit) {
        this.inputUnit = inputUnit;
    }

    public void setInputFormat(String inputFormat) {
        this.inputFormat = inputFormat;
    }

    public void setInputVisible(Integer inputVisible) {
        this.inputVisible = inputVisible;
    }

    public void setInputDefault(Integer inputDefault) {
        this.inputDefault = inputDefault;
    }

    public void setInputPattern(String inputPattern) {
        this.inputPattern = inputPattern;
    }

    public void setInputPlaceholder(String inputPlaceholder) {
        this.inputPlaceholder = inputPlaceholder;
    }

    public void setInputMinLength(Integer inputMinLength) {
        this.inputMinLength = inputMinLength;
    }

    /**
     * Returns the value stored by setInputX, or null if that setter was never called.
     */
    public Integer getInputX() {
        return inputX;
    }

    public void setInputWeight(Integer inputWeight) {
        this.inputWeight = inputWeight;
    }

    public Integer getInputY() {
        return inputY;
    }

    /**
     * Replaces inputRequired; passing null returns it to the unset state.
     */
    public void setInputRequired(Integer inputRequired) {
        this.inputRequired = inputRequired;
    }

    public Integer getInputWidth() {
        return inputWidth;
    }

    public Integer getInputHeight() {
        return inputHeight;
    }

    public String getInputTitle() {
        return inputTitle;
    }

    public String getInputDescription() {
        return inputDescription;
    }

    public Integer getInputStatus() {
        return inputStatus;
    }

    public Integer getInputSource() {
        return inputSource;
    }

    public Integer getInputDepth() {
        return inputDepth;
    }

    public Integer getInputCategory() {
        return inputCategory;
    }

    public Integer getUserInputId() {
        return userInputId;
    }

    public Integer getInputSortOrder() {
        return inputSortOrder;
    }

    public Integer getInputEnabled() {
        return inputEnabled;
    }

    public String getInputLabel() {
        return inputLabel;
    }

    public String getInputHint() {
        return inputHint;
    }

    public Integer getInputLevel() {
        return inputLevel;
    }

    public Integer getInputMaxLength() {
        return inputMaxLength;
    }

    public Integer getInputCount() {
        return inputCount;
    }

    public String getInputUnit() {
        return inputUnit;
    }

    public String getInputFormat() {
        return inputFormat;
    }

    public Integer getInputVisible() {
        return inputVisible;
    }

    public Integer getInputDefault() {
        return inputDefault;
    }

    public String getInputPattern() {
        return inputPattern;
    }

    public String getInputPlaceholder() {
        return inputPlaceholder;
    }

    public Integer getInputMinLength() {
        return inputMinLength;
    }

    public Integer getInputWeight() {
        return inputWeight;
    }
}
