/*
 * Declares a final class whose body holds no members at all.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

public final class EquipmentBodyTemperatureAlarmBinding {
}
