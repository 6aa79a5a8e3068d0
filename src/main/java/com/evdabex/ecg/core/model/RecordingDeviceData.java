/*
 * Mutable holder for the hardware that made a recording, with JSON keys bound by Gson's
 * SerializedName so field names can differ from the wire format. It is Serializable so it can
 * travel in Java serialization. Every field may be null, including the boxed battery level.
 */
package com.evdabex.ecg.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecordingDeviceData implements Serializable {

  @SerializedName("hardware_type")
  private HardwareType hardwareType;

  @SerializedName("hardware_revision")
  private String hardwareRevision;

  @SerializedName("firmware_revision")
  private String firmwareRevision;

  @SerializedName("serial_number")
  private String serialNumber;

  /**
   * Boxed so an unknown battery level stays null rather than reading as 0.
   */
  @SerializedName("battery_level")
  private Float batteryLevel;

  public RecordingDeviceData() {
  }

  public void setHardwareType(HardwareType type) {
    hardwareType = type;
  }
  public void setHardwareRevision(String revision) { hardwareRevision = revision; }
  public String getHardwareRevision() { return hardwareRevision; }


  /**
   * Field-by-field copy; every field is an enum, String or Float, all immutable, so the copy
   * shares no mutable state with the source. A null source throws NullPointerException.
   */
  public RecordingDeviceData(RecordingDeviceData source) {
    this.hardwareType = source.hardwareType;
    this.hardwareRevision = source.hardwareRevision;
    this.firmwareRevision = source.firmwareRevision;
    this.serialNumber = source.serialNumber;
    this.batteryLevel = source.batteryLevel;
  }

  public void setFirmwareRevision(String firmwareRevision) {
    this.firmwareRevision = firmwareRevision;
  }

  public String getFirmwareRevision() {
    return firmwareRevision;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public Float getBatteryLevel() {
    return batteryLevel;
  }

  public void setBatteryLevel(Float batteryLevel) {
    this.batteryLevel = batteryLevel;
  }

  public HardwareType getHardwareType() {
    return hardwareType;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  @Override
  public String toString() {
    return "RecordingDeviceData{" +
           "hardwareType=" + hardwareType +
           ", hardwareRevision='" + hardwareRevision + '\'' +
           ", firmwareRevision='" + firmwareRevision + '\'' +
           ", serialNumber='" + serialNumber + '\'' +
           ", batteryLevel=" + batteryLevel +
           '}';
  }

  /**
   * Gson maps each constant to and from the lowercase name in its SerializedName, not the Java
   * constant name.
   */
  public enum HardwareType {
    @SerializedName("kardia_mobile") KARDIA_MOBILE,
    @SerializedName("kardia_band") KARDIA_BAND,
    @SerializedName("triangle") TRIANGLE,
    @SerializedName("ixdadex_complete") IXDADEX_COMPLETE,
    @SerializedName("unspecified") UNSPECIFIED,
  }
}
