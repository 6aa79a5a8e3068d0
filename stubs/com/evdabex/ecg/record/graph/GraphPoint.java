// Stand-in for the ECG vendor SDK's PDF graph point (outside code, not served by any registry).
package com.evdabex.ecg.record.graph;

class GraphPoint {
    private float x;
    private float y;

    GraphPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    float getX() {
        return x;
    }

    float getY() {
        return y;
    }

    void setY(float y) {
        this.y = y;
    }
}
