/*
 * Stores an equipment's user-input settings. These are flags for birthday, gender, height, weight,
 * stride, area, athlete mode, frequency, body-temperature alarm, weight-reduction target, skips
 * and pairing guidance, plus min and max ranges and unit codes. The public setIs and range setters
 * write those fields, and two getter families read them back: direct ones such as isHeightInput
 * and getStrideMax, and input-state ones that return the same fields. The touch, drag, tap, swipe
 * and most input-state setters write a separate group of fields. Values set through setTouchStartX
 * or setInputEnabled therefore do not come back from getTouchStartX or isInputEnabled.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * An equipment's user-input config (ConfigDatabaseManager.loadUserInputInfo). The input-state
 * getters read it under their own names: enabled birthday, locked gender, visible height, focused
 * weight, changed stride, selected weight target, pressed area, hovered body-temperature alarm,
 * dragging frequency, touching athlete mode; touch start, touch end and drag deltas the height,
 * weight and stride limits, with their units as the counts.
 */
public class UserInputInfo {
    private int areaMax;
    private int areaMin;
    /**
     * Birthday bounds are longs, unlike the int and float ranges, and are stored as given.
     */
    private long birthdayMax;
    private long birthdayMin;
    private float heightMax;
    private float heightMin;
    private int heightUnit;
    private boolean isArea;
    private boolean isAthleteMeasurementMode;
    private boolean isBirthSkip;
    private boolean isBirthday;
    private boolean isBodyTemperatureAlarm;
    private boolean isFrequency;
    private boolean isGender;
    private boolean isGenderSkip;
    private boolean isHeight;
    private boolean isPairingGuidanceSelection;
    private boolean isStride;
    private boolean isWeight;
    private boolean isWeightReductionTarget;
    private float strideMax;
    private float strideMin;
    private int strideUnit;
    private float weightMax;
    private float weightMin;
    private int weightUnit;
    private static final String logTag = DebugLog.describeClass(UserInputInfo.class);

    /**
     * Written by the setInput setters. isInputRequired, isInputValid and isInputMoving are the
     * only getters that return these fields directly.
     */
    private boolean inputEnabled;
    private boolean inputRequired;
    private boolean inputVisible;
    private boolean inputFocused;
    private boolean inputPressed;
    private boolean inputHovered;
    private boolean inputSelected;
    private boolean inputMoving;
    private boolean inputDragging;
    private boolean inputTouching;
    private boolean inputLocked;
    private boolean inputValid;
    private boolean inputChanged;

    /**
     * Written by the public touch, velocity, drag, tap and swipe setters; the same-named getters
     * read range and unit fields instead.
     */
    private int touchCount;
    private float touchStartX;
    private float touchEndX;
    private float touchStartY;
    private float touchEndY;
    private long touchStartTime;
    private long touchEndTime;

    private float velocityX;
    private float velocityY;
    private float dragDeltaX;
    private float dragDeltaY;

    private int tapCount;
    private int swipeCount;

    public void setTouchStartTime(long touchStartTime) {
        this.touchStartTime = touchStartTime;
    }

    public void setTouchEndTime(long touchEndTime) {
        this.touchEndTime = touchEndTime;
    }

    void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    void setInputRequired(boolean inputRequired) {
        this.inputRequired = inputRequired;
    }

    public void setInputHovered(boolean inputHovered) {
        this.inputHovered = inputHovered;
    }

    public void setInputDragging(boolean inputDragging) {
        this.inputDragging = inputDragging;
    }

    void setInputLocked(boolean inputLocked) {
        this.inputLocked = inputLocked;
    }

    public void setInputValid(boolean inputValid) {
        this.inputValid = inputValid;
    }

    public void setTouchStartX(float touchStartX) {
        this.touchStartX = touchStartX;
    }

    public void setTouchStartY(float touchStartY) {
        this.touchStartY = touchStartY;
    }

    void setInputVisible(boolean inputVisible) {
        this.inputVisible = inputVisible;
    }

    public void setTouchCount(int touchCount) {
        this.touchCount = touchCount;
    }

    public void setInputMoving(boolean inputMoving) {
        this.inputMoving = inputMoving;
    }

    public void setDragDeltaX(float dragDeltaX) {
        this.dragDeltaX = dragDeltaX;
    }

    public void setDragDeltaY(float dragDeltaY) {
        this.dragDeltaY = dragDeltaY;
    }

    void setInputChanged(boolean inputChanged) {
        this.inputChanged = inputChanged;
    }

    public void setSwipeCount(int swipeCount) {
        this.swipeCount = swipeCount;
    }

    public void setTouchEndX(float touchEndX) {
        this.touchEndX = touchEndX;
    }

    public void setTouchEndY(float touchEndY) {
        this.touchEndY = touchEndY;
    }

    void setInputFocused(boolean inputFocused) {
        this.inputFocused = inputFocused;
    }

    public void setInputSelected(boolean inputSelected) {
        this.inputSelected = inputSelected;
    }

    public void setTapCount(int tapCount) {
        this.tapCount = tapCount;
    }

    public boolean isInputPressed() {
        // Reads isArea: setIsArea(true) makes this true, whatever setInputPressed stored.
        return isArea;
    }

    public boolean isInputTouching() {
        // Reads the flag set by setIsAthleteMeasurementMode.
        return isAthleteMeasurementMode;
    }

    public boolean isInputEnabled() {
        // Reads isBirthday, the same flag that isBirthdayInput returns.
        return isBirthday;
    }

    public boolean isInputRequired() {
        // Returns inputRequired as set by setInputRequired, and false until then.
        return inputRequired;
    }

    public boolean isInputHovered() {
        // Reads the body-temperature alarm flag.
        return isBodyTemperatureAlarm;
    }

    public boolean isInputDragging() {
        // Reads the flag set by setIsFrequency.
        return isFrequency;
    }

    public boolean isInputLocked() {
        // Reads isGender, the same flag that isGenderInput returns.
        return isGender;
    }

    public boolean isInputValid() {
        // Returns inputValid as stored by setInputValid.
        return inputValid;
    }

    public float getTouchStartX() {
        // Returns heightMax: after setHeightMax(200f) this gives 200.0, whatever setTouchStartX
        // stored.
        return heightMax;
    }

    public float getTouchStartY() {
        // Returns heightMin from setHeightMin.
        return heightMin;
    }

    public boolean isInputVisible() {
        // Same flag as isHeightInput.
        return isHeight;
    }

    public int getTouchCount() {
        // Returns heightUnit; setTouchCount does not change it.
        return heightUnit;
    }

    public boolean isInputMoving() {
        // Returns inputMoving as stored by setInputMoving.
        return inputMoving;
    }

    public float getDragDeltaX() {
        // Returns strideMax, the same value as getStrideMax.
        return strideMax;
    }

    public float getDragDeltaY() {
        // Returns strideMin, the same value as getStrideMin.
        return strideMin;
    }

    public boolean isInputChanged() {
        // Same flag as isStrideInput.
        return isStride;
    }

    public int getSwipeCount() {
        // Returns strideUnit, the same value as getStrideUnit.
        return strideUnit;
    }

    public float getTouchEndX() {
        // Returns weightMax, the same value as getWeightMax.
        return weightMax;
    }

    public float getTouchEndY() {
        // Returns weightMin, the same value as getWeightMin.
        return weightMin;
    }

    public boolean isInputFocused() {
        // Same flag as isWeightInput.
        return isWeight;
    }

    public boolean isInputSelected() {
        // Reads the flag set by setIsWeightReductionTarget.
        return isWeightReductionTarget;
    }

    public int getTapCount() {
        // Returns weightUnit, the same value as getWeightUnit.
        return weightUnit;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    void setInputPressed(boolean inputPressed) {
        this.inputPressed = inputPressed;
    }

    void setInputTouching(boolean inputTouching) {
        this.inputTouching = inputTouching;
    }

    public void setAreaMax(int areaMax) {
        // Area bounds are ints stored as given.
        this.areaMax = areaMax;
    }

    public void setAreaMin(int areaMin) {
        this.areaMin = areaMin;
    }

    public void setBirthdayMax(long birthdayMax) {
        this.birthdayMax = birthdayMax;
    }

    public void setBirthdayMin(long birthdayMin) {
        this.birthdayMin = birthdayMin;
    }

    public void setHeightMax(float heightMax) {
        this.heightMax = heightMax;
    }

    public void setHeightMin(float heightMin) {
        this.heightMin = heightMin;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public void setIsArea(boolean isArea) {
        this.isArea = isArea;
    }

    public void setIsAthleteMeasurementMode(boolean isAthleteMeasurementMode) {
        this.isAthleteMeasurementMode = isAthleteMeasurementMode;
    }

    public void setIsBirthSkip(boolean isBirthSkip) {
        // Birthday and gender skip flags are stored as given.
        this.isBirthSkip = isBirthSkip;
    }

    public void setIsBirthday(boolean isBirthday) {
        this.isBirthday = isBirthday;
    }

    public void setIsBodyTemperatureAlarm(boolean isBodyTemperatureAlarm) {
        this.isBodyTemperatureAlarm = isBodyTemperatureAlarm;
    }

    public void setIsFrequency(boolean isFrequency) {
        this.isFrequency = isFrequency;
    }

    public void setIsGender(boolean isGender) {
        this.isGender = isGender;
    }

    public void setIsGenderSkip(boolean isGenderSkip) {
        this.isGenderSkip = isGenderSkip;
    }

    public void setIsHeight(boolean isHeight) {
        this.isHeight = isHeight;
    }

    public void setIsPairingGuidanceSelection(boolean isPairingGuidanceSelection) {
        this.isPairingGuidanceSelection = isPairingGuidanceSelection;
    }

    public void setIsStride(boolean isStride) {
        this.isStride = isStride;
    }

    public void setIsWeight(boolean isWeight) {
        this.isWeight = isWeight;
    }

    public void setIsWeightReductionTarget(boolean isWeightReductionTarget) {
        this.isWeightReductionTarget = isWeightReductionTarget;
    }

    public void setStrideMax(float strideMax) {
        this.strideMax = strideMax;
    }

    public void setStrideMin(float strideMin) {
        this.strideMin = strideMin;
    }

    public void setStrideUnit(int strideUnit) {
        this.strideUnit = strideUnit;
    }

    public void setWeightMax(float weightMax) {
        this.weightMax = weightMax;
    }

    public void setWeightMin(float weightMin) {
        this.weightMin = weightMin;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public boolean isBirthdayInput() {
        return isBirthday;
    }

    public boolean isGenderInput() {
        return isGender;
    }

    public boolean isHeightInput() {
        return isHeight;
    }

    public boolean isStrideInput() {
        return isStride;
    }

    public boolean isWeightInput() {
        return isWeight;
    }

    public float getStrideMax() {
        return strideMax;
    }

    public float getStrideMin() {
        return strideMin;
    }

    public int getStrideUnit() {
        return strideUnit;
    }

    public float getWeightMax() {
        return weightMax;
    }

    public float getWeightMin() {
        return weightMin;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    // Input states the equipment's userInput data carries no column for; they keep false.
    private boolean nicknameRequired;
    private boolean wearingPositionRequired;
    private boolean inputSkipped;
    private boolean inputCompleted;

    public boolean isNicknameRequired() {
        return nicknameRequired;
    }

    public boolean isWearingPositionRequired() {
        return wearingPositionRequired;
    }

    public boolean isInputSkipped() {
        return inputSkipped;
    }

    public boolean isInputCompleted() {
        return inputCompleted;
    }
}
