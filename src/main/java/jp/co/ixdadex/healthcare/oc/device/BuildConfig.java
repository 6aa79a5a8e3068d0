package jp.co.ixdadex.healthcare.oc.device;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.co.ixdadex.healthcare.oc.device";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ogscBleIfOhqIfOgscIf";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: ogscBleIfOhqIfOgscIf
  public static final String FLAVOR_OGSC = "ogscIf";
  public static final String FLAVOR_OHQ = "ohqIf";
  public static final String FLAVOR_BLE = "bleIf";
  public static final String FLAVOR_MODE = "ogsc";
}
