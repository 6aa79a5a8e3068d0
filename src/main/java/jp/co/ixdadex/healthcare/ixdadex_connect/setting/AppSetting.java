package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * アプリ設定クラス.
 */
public class AppSetting {

    /** ログ表示用タグ */
    private static final String TAG = DebugLog.describeClass(AppSetting.class);
    /**
     * Plain holder, and no setter checks ranges. minValue may exceed maxValue, defaultValue may
     * fall outside them, and startHour and endHour are not limited to 0 to 23. Only interval, mode
     * and sensitivity have public setters; the rest are set from within this package.
     */
    private boolean enabled;
    private int defaultValue;
    private int maxValue;
    private int minValue;
    private int unitType;
    private int interval;
    private int startHour;
    private int endHour;
    private int sensitivity;
    private int stepValue;
    private int mode;

    void setStepValue(final int stepValue){
        this.stepValue = stepValue;
    }

    public int getStepValue(){
        return stepValue;
    }

    public int getInterval(){
        return interval;
    }
    public void setInterval(final int interval){
        this.interval = interval;
    }


    void setUnitType(final int unitType){
        this.unitType = unitType;
    }

    public int getUnitType(){
        return unitType;
    }


    void setEnabled(final boolean state){
        this.enabled = state;
    }

    public boolean isEnabled(){
        return enabled;
    }


    void setDefaultValue(final int defaultValue){
        this.defaultValue = defaultValue;
    }

    public int getDefaultValue(){
        return defaultValue;
    }


    void  setMinValue(int minValue){
        this.minValue = minValue;
    }

    public int getMinValue(){
        return minValue;
    }


    void setMaxValue(int maxValue){
        this.maxValue = maxValue;
    }

    public int getMaxValue(){
        return maxValue;
    }


    void setStartHour(int hour){
        this.startHour = hour;
    }

    public int getStartHour(){
        return startHour;
    }


    void setEndHour(int hour){
        this.endHour = hour;
    }

    public int getEndHour(){
        return endHour;
    }

    public int getMode(){
        return mode;
    }
    public void setMode(int mode){
        this.mode = mode;
    }

    public void setSensitivity(int sensitivity){
        this.sensitivity = sensitivity;
    }
    public int getSensitivity(){
        return sensitivity;
    }
}
