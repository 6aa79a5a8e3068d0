/*
 * Serializable record of one registered device. Numeric fields start at -1 and string fields at
 * null to mean unset, and the boxed Boolean flags start at false.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import java.io.Serializable;

public class RegisteredInfo  implements Serializable {
    public int equipmentId = -1;
    public String serialNumber = null;
    public String modelName = null;
    public String nickname = null;
    public int registrationType = -1;
    public String macAddress = null;
    public int deviceCategory = -1;
    public Boolean isPaired = false;
    public Boolean isDefault = false;
    public Boolean isSelected = false;
    public Boolean isConnected = false;
    public Boolean isSynced = false;
    public String firmwareVersion = null;
}
