/*
 * Holds the minimum, default and maximum heights for a height input, as floats. Only code in this
 * package can set them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class HeightInputInfo {
    
    private float minimumHeight;
    
    private float defaultHeight;
    
    private float maximumHeight;

    private static final String logTag = DebugLog.describeClass(HeightInputInfo.class);

  
    public float getMinimumHeight() {
        return minimumHeight;
    }

    public float getDefaultHeight() {
        return defaultHeight;
    }

    public float getMaximumHeight() {
        return maximumHeight;
    }
    /**
     * Nothing here keeps minimum <= default <= maximum. Each setter stores its value as given, and
     * unset values read as 0.
     */
    void setMinimumHeight(float minimumHeight) {
        this.minimumHeight = minimumHeight;
    }


    void setDefaultHeight(float defaultHeight) {
        this.defaultHeight = defaultHeight;
    }


    void setMaximumHeight(float maximumHeight) {
        this.maximumHeight = maximumHeight;
    }
    

}
