// Stand-in for the Repro analytics SDK (io.repro.android.Repro), which no registry serves:
// the static calls ReproUtility makes. It keeps what it is given (profile values, tracked events,
// the set-up token) so the app's own code can be run and read back; nothing is sent anywhere.
package io.repro.android;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Repro {
    /** One tracked event: its name and the properties given with it (empty when none). */
    public static final class Event {
        public final String name;
        public final Map<String, Object> properties;

        Event(String name, Map<String, Object> properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    private static Application application;
    private static String token;
    private static String deviceId;
    private static boolean inAppMessageOnActiveDisabled;
    private static final Map<String, Object> userProfile = new LinkedHashMap<>();
    private static final List<Event> events = new ArrayList<>();

    private Repro() {
    }

    public static synchronized void setup(Application app, String appToken) {
        application = app;
        token = appToken;
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
    }

    /** The id the SDK gives this install once set up; null before setup. */
    public static synchronized String getDeviceID() {
        return deviceId;
    }

    public static synchronized void disableInAppMessageOnActive() {
        inAppMessageOnActiveDisabled = true;
    }

    public static synchronized void track(String name) {
        events.add(new Event(name, Collections.<String, Object>emptyMap()));
    }

    public static synchronized void track(String name, Map<String, Object> properties) {
        events.add(new Event(name, new HashMap<>(properties)));
    }

    public static synchronized void setStringUserProfile(String key, String value) {
        userProfile.put(key, value);
    }

    public static synchronized void setIntUserProfile(String key, int value) {
        userProfile.put(key, value);
    }

    public static synchronized void setDateUserProfile(String key, Date value) {
        userProfile.put(key, value);
    }

    // Read-back for the host and tests.
    public static synchronized Map<String, Object> getUserProfile() {
        return new LinkedHashMap<>(userProfile);
    }

    public static synchronized List<Event> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized String getToken() {
        return token;
    }

    public static synchronized boolean isInAppMessageOnActiveDisabled() {
        return inAppMessageOnActiveDisabled;
    }

    public static synchronized Application getApplication() {
        return application;
    }
}
