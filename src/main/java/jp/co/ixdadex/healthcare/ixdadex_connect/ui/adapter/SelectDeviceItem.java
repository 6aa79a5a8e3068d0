/*
 * Mutable row record for one selectable device, filled field by field by the list builders.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

public class SelectDeviceItem {
  public String name;
  public int deviceId;
  public String imagePath;
  public String description;
  public int deviceType;
}
