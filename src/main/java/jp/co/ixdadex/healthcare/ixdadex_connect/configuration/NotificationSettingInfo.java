/*
 * A mutable bean for one notification setting, a key with a level and an enabled flag, whose
 * equality covers all three fields, plus a class-wide set of six alert key strings filled once
 * when the class loads.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class NotificationSettingInfo {
    private int level;
    private boolean enabled;
    private String key;

    /**
     * Filled by the static block below when the class is initialised, so every reader sees all six
     * keys.
     */
    public static final Set<String> alertKeys = new HashSet<String>();

    static {
        alertKeys.add("bp_change_rate");
        alertKeys.add("bp_detection_error");
        alertKeys.add("weight_gain");
        alertKeys.add("weight_loss");
        alertKeys.add("bp_afib");
        alertKeys.add("bp_pulse_interval_disorder");
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getKey() {
        return key;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NotificationSettingInfo that = (NotificationSettingInfo) o;
        // Two settings are equal only when level, enabled and key all match; Objects.equals lets
        // two null keys compare equal instead of throwing.
        return level == that.level && enabled == that.enabled && Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal settings fall into the same
        // HashSet or HashMap bucket.
        return Objects.hash(key, level, enabled);
    }
}
