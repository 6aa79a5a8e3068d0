package jp.co.ixdadex.healthcare.ixdadex_connect.model;

/**
 * Holds one registered device. Every value is stored and returned as given, with no checks. The
 * ints start at 0, serialId at null and selected at false until set.
 */
public class RegisteredEquipment {
    /** 機器の種類 */
    private int     equipmentType;
    /** 機器登録状態ステータス */
    private int     registrationState = 0;
    /** 機器登録時のユーザーID */
    private int     userId;
    /** シリアルID */
    private String  serialId;
    /** 選択情報 */
    private boolean selected;

    /**
     * equipmentTypeを取得
     * @return int : equipmentType
     */
    public int getEquipmentType() {
        return equipmentType;
    }

    /**
     * 機器登録状態ステータスを取得
     * @return int : registrationState
     */
    public int getRegistrationState() {
        return registrationState;
    }

    /**
     * 選択情報を確認
     * @return boolean : true:選択されている false:選択されていない
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * シリアルIDを取得
     * @return String : serialId
     */
    public String getSerialId() {
        return serialId;
    }

    /**
     * 機器登録時のユーザーIDを取得
     * @return int : 機器登録時のユーザーID
     */
    public int getUserId() {
        return userId;
    }

    /**
     * EquipmentTypeを設定
     * @param equipmentType equipmentType
     */
    public void setEquipmentType(int equipmentType) {
        this.equipmentType = equipmentType;
    }

    /**
     * RegistrationStateを設定
     * @param registrationState 機器登録状態ステータス
     */
    public void setRegistrationState(int registrationState) {
        this.registrationState = registrationState;
    }

    /**
     * RegisteredEquipmentに選択状態を設定
     * @param isSelected 選択状態
     */
    public void setSelected(boolean isSelected) {
        // Changes only the selection flag. The registration state and the other fields are left as
        // they are.
        selected = isSelected;
    }

    /**
     * SerialIdを設定
     * @param serialId SerialId
     */
    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    /**
     * 機器登録時のユーザーIDのセット
     * @param userId 機器登録時のユーザーID
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** The equipment id under the name callers use. */
    public int getEquipmentId() { return equipmentType; }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private int deviceCategory;
    public int getDeviceCategory() { return deviceCategory; }
    private int deviceId;
    public int getDeviceId() { return deviceId; }
    private int deviceType;
    public int getDeviceType() { return deviceType; }
    private String equipmentKey;
    public String getEquipmentKey() { return equipmentKey; }
    private String equipmentName;
    public String getEquipmentName() { return equipmentName; }
    private int index;
    public int getIndex() { return index; }
    private String label;
    public String getLabel() { return label; }
    private int modelNumber;
    public int getModelNumber() { return modelNumber; }
    private int registeredId;
    public int getRegisteredId() { return registeredId; }
    private int registrationType;
    public int getRegistrationType() { return registrationType; }
    private String serialNumber;
    public String getSerialNumber() { return serialNumber; }
    private int userNumber;
    public int getUserNumber() { return userNumber; }
    private boolean active;
    public boolean isActive() { return active; }
    private boolean connected;
    public boolean isConnected() { return connected; }
    private boolean registered;
    public boolean isRegistered() { return registered; }
}
