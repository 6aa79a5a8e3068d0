// Stand-in for the ECG vendor SDK's recording screen images (outside code, not served by any registry).
package com.evdabex.ecg.record;

import java.io.Serializable;

public class RecordUiConfig implements Serializable {
    int triangleTopLeadsOff;
    int triangleTopLeadsOn;
    int triangleBottomLeadsOff;
    int triangleBottomLeadsOn;
    int batteryDepleted;
    boolean completeVideo;

    public void setTriangleTopLeadsOff(int drawable) {
        triangleTopLeadsOff = drawable;
    }

    public void setTriangleTopLeadsOn(int drawable) {
        triangleTopLeadsOn = drawable;
    }

    public void setTriangleBottomLeadsOff(int drawable) {
        triangleBottomLeadsOff = drawable;
    }

    public void setGetTriangleBottomLeadsOn(int drawable) {
        triangleBottomLeadsOn = drawable;
    }

    public void setBatteryDepleted(int drawable) {
        batteryDepleted = drawable;
    }

    public void setIxdadexCompleteVideo(boolean show) {
        completeVideo = show;
    }
}
