/*
 * Holds a stride length and width, settable only inside this package and readable anywhere, plus a
 * maximum and minimum stride that public setters store as given.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class StrideInputInfo {
    private float maxStride;
    private float minStride;

    private static final String logTag = DebugLog.describeClass(StrideInputInfo.class);

    private float strideLength;
    private float strideWidth;

    public float getStrideLength() {
        return strideLength;
    }

    public float getStrideWidth() {
        return strideWidth;
    }

    // ========== config setter ========== //

    void setStrideLength(float length) {
        this.strideLength = length;
    }

    void setStrideWidth(float width) {
        this.strideWidth = width;
    }

    public void setMaxStride(float maxStride) {
        this.maxStride = maxStride;
    }

    public void setMinStride(float minStride) {
        this.minStride = minStride;
    }
}
