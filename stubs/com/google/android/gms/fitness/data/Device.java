// Stand-in for Google Fit (com.google.android.gms.fitness, play-services-fitness), which no registry serves.
// Only the members GoogleFitClient calls; the history keeps what it is given and answers reads from it.
package com.google.android.gms.fitness.data;

public final class Device {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_SCALE = 5;

    private final String manufacturer;
    private final String model;
    private final String uid;
    private final int type;

    public Device(String manufacturer, String model, String uid, int type) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.uid = uid;
        this.type = type;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }
}
