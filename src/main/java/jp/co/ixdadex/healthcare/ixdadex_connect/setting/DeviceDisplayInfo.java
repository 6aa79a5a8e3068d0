/*
 * Identifies one graph display target by an equipment ID, a device name, a user ID and a set of
 * index codes, and compares such targets. The constructors and create expand a single index code
 * into its related codes through getRelatedCodesByDevice. That method uses getRelatedCodes for
 * equipment that Utility reports as supported, and its own table otherwise. equals and hashCode
 * treat the index codes as an unordered multiset, while matches and matchesInfo ignore the codes
 * and compare only the device fields. The alias getters and setters at the end read and write the
 * same core fields under other names.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.ixdadex.healthcare.ixdadex_connect.IndexCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 *     グラフの表示設定用デバイス情報を保持する.
 * 　　基準は「計測したユーザー」を含むことで、別々に設定を保持する.<br>
 * </pre>
 */
public class DeviceDisplayInfo implements Cloneable {
    /**
     * Logcatに出力するクラス名
     */
    private static final String TAG = DebugLog.describeClass(DeviceDisplayInfo.class);

    /**
     * 機種ID
     */
    private int deviceType;

    /**
     * デバイス識別名
     */
    private String deviceName;

    /**
     * ユーザID
     */
    private int modelCode;

    /**
     * インデックス値のリスト
     */
    private int[] indexCodes;

    /**
     * コンストラクタ
     */
    public DeviceDisplayInfo() {
        // The defaults are 0, "" and 0, not the -1, "" and -1 that isUnset checks for, so a
        // default instance does not count as unset.
        deviceType = 0;
        deviceName = "";
        modelCode = 0;
        indexCodes = new int[0];
    }

    /**
     * コンストラクタ
     * @param equipmentType 機種ID
     * @param uid 識別ID
     * @param code ユーザID
     * @param codes IndexCodeの配列
     */
    public DeviceDisplayInfo(int equipmentType, String uid, int code, int[] codes) {
        deviceType = equipmentType;
        deviceName = uid;
        modelCode = code;
        // The array is copied, so later changes to the caller's array do not reach this object. A
        // null or empty array becomes an empty array.
        if (codes != null && codes.length > 0) {
            indexCodes = Arrays.copyOf(codes, codes.length);
        } else {
            indexCodes = new int[0];
        }
    }

    /**
     * コンストラクタ
     * @param data VitalData
     * @param code index
     */
    public DeviceDisplayInfo(VitalData data, int code) {
        deviceType = data.getEquipmentId();
        deviceName = data.getSerialId();
        modelCode = data.getUserId();
        // The single code is expanded into its related codes. Example: code 259 gives {259, 295,
        // 297} under either table, while code 275 on supported equipment gives an empty array.
        ArrayList<Integer> codes = getRelatedCodesByDevice(code, deviceType);

        if (codes.size() > 0) {
            indexCodes = new int[codes.size()];
            for (int i = 0; i < codes.size(); i++) {
                indexCodes[i] = codes.get(i);
            }
        } else {
            indexCodes = new int[0];
        }
    }

    /**
     * <pre>
     * IndexCodeの配列が合致するかチェックする.<br>
     *     順不同なチェックを行う.<br>
     *     内容物と、内容物の個数が一致していれば合致と言う扱いとする
     * </pre>
     * @param codes1 チェック対象
     * @param codes2 チェック対象
     * @return true: 合致, false:合致しない
     */
    public static boolean sameIndexCodes(int[] codes1, int[] codes2) {
        // Both arrays must be non-null; sorted copies are compared, so the callers' arrays keep
        // their order. Example: {3, 1} and {1, 3} match; {1, 1} and {1, 2} do not.
        if (codes1.length != codes2.length) {
            return false;
        }
        codes1 = Arrays.copyOf(codes1, codes1.length);
        codes2 = Arrays.copyOf(codes2, codes2.length);
        Arrays.sort(codes1);
        Arrays.sort(codes2);
        for (int i = 0; i < codes1.length; i++) {
            if (codes1[i] != codes2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * インスタンスを生成して返却する.
     * @param equipmentType 機種ID
     * @param uid デバイス識別名
     * @param code ユーザID
     * @return DeviceDisplay Info
     */
    public static DeviceDisplayInfo create(int equipmentType, String uid, int code) {
        DeviceDisplayInfo instance = new DeviceDisplayInfo();
        instance.deviceType = equipmentType;
        instance.deviceName = uid;
        instance.modelCode = code;

        // The starting code is fixed here. Unsupported equipment gets {4115, 4143} from the device
        // table, and supported equipment falls to the default case of getRelatedCodes and gets
        // {4143}.
        ArrayList<Integer> codes = instance.getRelatedCodesByDevice(4143, equipmentType);

        if (codes.size() > 0) {
            instance.indexCodes = new int[codes.size()];
            for (int i = 0; i < codes.size(); i++) {
                instance.indexCodes[i] = codes.get(i);
            }
        } else {
            instance.indexCodes = new int[0];
        }

        return instance;
    }

    /**
     * IndexCode関連性判定.
     *
     * @param code 元になる項目
     * @return 関連項目リスト
     */
    private ArrayList<Integer> getRelatedCodes(Integer code) {
        ArrayList<Integer> relatedIndexCodes = new ArrayList<>();

        // Codes 259, 261 and 281 expand into fixed groups that start with the code itself. 275,
        // 277, 279, 283, 285 and 287 give an empty list, and any other code gives a list holding
        // only itself. Example: 261 gives six codes, 261, 275, 277, 279, 294 and 296.
        switch (code) {
            case 259:
                relatedIndexCodes.add(259);
                relatedIndexCodes.add(295);
                relatedIndexCodes.add(297);
                break;
            case 261:
                relatedIndexCodes.add(261);
                relatedIndexCodes.add(275);
                relatedIndexCodes.add(277);
                relatedIndexCodes.add(279);
                relatedIndexCodes.add(294);
                relatedIndexCodes.add(296);
                break;
            // 他の項目に含まれるため単独では関連項目なし
            case 275:
            case 277:
            case 279:
                break;
            case 281:
                relatedIndexCodes.add(281);
                relatedIndexCodes.add(283);
                relatedIndexCodes.add(285);
                relatedIndexCodes.add(287);
                break;
            // 他の項目に含まれるため単独では関連項目なし
            case 283:
            case 285:
            case 287:
                break;
            default:
                relatedIndexCodes.add(code);
                break;
        }
        return relatedIndexCodes;
    }

    /**
     * 機種依存の関連IndexCodeの取得
     * @param code 元になる項目
     * @param deviceType 機種ID
     * @return 関連項目リスト
     */
    private ArrayList<Integer> getRelatedCodesByDevice(int code, int deviceType) {
        // Supported equipment uses only the shared table, so the cases below apply only to other
        // equipment.
        if (Utility.isSupportedEquipmentId(deviceType)) {
            return getRelatedCodes(code);
        }

        ArrayList<Integer> relatedIndexCodes = new ArrayList<Integer>();

        switch (code) {
            // Code 1 expands to every entry of IndexCode.knownCodes, in the order that array holds
            // them.
            case 1: {
                // 連動するコードの追加
                for (int relationCode : IndexCode.knownCodes) {
                    relatedIndexCodes.add(relationCode);
                }
                break;
            }
            // 関連項目なし
            case 2:
            case 3:
                break;
            case 259: {
                relatedIndexCodes.add(259);
                relatedIndexCodes.add(295);
                relatedIndexCodes.add(297);
                break;
            }
            case 261: {
                relatedIndexCodes.add(261);
                relatedIndexCodes.add(294);
                relatedIndexCodes.add(296);
                break;
            }
            case 2305: {
                relatedIndexCodes.add(2305);
                relatedIndexCodes.add(2306);
                relatedIndexCodes.add(2309);
                break;
            }
            // Either code of this pair gives the same two-code result, so both build equal index
            // sets.
            case 4115:
            case 4143: {
                relatedIndexCodes.add(4115);
                relatedIndexCodes.add(4143);
                break;
            }
            case 1281: {
                relatedIndexCodes.add(1281);
                relatedIndexCodes.add(1282);
                break;
            }
            // 関連項目なし
            case 1282:
                break;
            case 1537: {
                relatedIndexCodes.add(1537);
                relatedIndexCodes.add(1538);
                break;
            }
            // 関連項目なし
            case 1538:
                break;
            default: {
                relatedIndexCodes.add(code);
                break;
            }
        }
        return relatedIndexCodes;
    }

    /**
     * Cloneの定義.
     * @return DeviceDisplayInfo
     */
    @Override
    public DeviceDisplayInfo clone() {
        // A fresh instance is built field by field, not through Object.clone. The index array is
        // copied, so the clone and the original never share it, and a null array becomes empty.
        DeviceDisplayInfo result = new DeviceDisplayInfo();
        result.setDeviceType(this.getDeviceType());
        result.setDeviceName(this.getDeviceName());
        result.setModelCode(this.getModelCode());
        if (this.getIndexCodes() != null) {
            result.setIndexCodes(Arrays.copyOf(this.getIndexCodes(), this.getIndexCodes().length));
        } else {
            result.setIndexCodes(new int[0]);
        }
        return result;
    }

    /**
     * equalsの定義.
     * @param comparedItem 比較対象オブジェクト
     * @return true:合致, false:合致しない
     */
    @Override
    public boolean equals(Object comparedItem) {
        // Fields outside the four core ones, such as the alias fields at the end, play no part in
        // equality.
        if (comparedItem == null) {
            return false;
        }
        if (!(comparedItem instanceof DeviceDisplayInfo)) {
            return false;
        }
        DeviceDisplayInfo ddi = (DeviceDisplayInfo) comparedItem;
        if (this.deviceType != ddi.deviceType) {
            return false;
        }
        // The device name is compared exactly, including case, and this instance's name must be
        // non-null.
        if (!this.deviceName.equals(ddi.deviceName)) {
            return false;
        }
        if (!(this.modelCode == ddi.modelCode)) {
            return false;
        }
        // Index codes compare regardless of order.
        if (!sameIndexCodes(this.indexCodes, ddi.indexCodes)) {
            return false;
        }
        return true;
    }

    /**
     * 機種IDの取得
     * @return 機種ID
     */
    public int getDeviceType() {
        return this.deviceType;
    }

    /**
     * 保持するIndexCode群の中で、先頭のIndexCodeを取得する
     * @return IndexCode
     */
    public int getFirstIndexCode() {
        // Which code comes first depends on the array's order as stored.
        if (this.indexCodes != null && this.indexCodes.length > 0) {
            return this.indexCodes[0];
        } else {
            // コードが無い場合は0を返す
            return 0;
        }
    }

    /**
     * hashCodeの定義.
     * @return int
     */
    @Override
    public int hashCode() {
        // The codes are sorted before they are hashed, so instances that equals finds equal, such
        // as codes {3, 1} and {1, 3}, get the same hash. The four parts are added together, and
        // int addition wraps on overflow.
        return this.deviceType + this.deviceName.hashCode() + this.modelCode + (this.indexCodes == null ? 0 : Arrays.hashCode(Arrays.stream(this.indexCodes).sorted().toArray()));
    }

    /**
     * IndexCode群の取得
     * @return IndexCode群
     */
    public int[] getIndexCodes() {
        return this.indexCodes;
    }

    /**
     * デバイス識別名の取得
     * @return デバイス識別名
     */
    public String getDeviceName() {
        return this.deviceName;
    }

    /**
     * ユーザIDを取得する
     * @return ユーザID
     */
    public int getModelCode() {
        return this.modelCode;
    }

    /**
     * 未設定状態の判定を行う.
     * @return true:未設定状態, falseば設定済
     */
    public boolean isUnset() {
        // All three values must hold at once. Example: deviceType -1 with the name "OCR" is not
        // unset.
        if (-1 == this.deviceType && this.deviceName.equals("") && -1 == this.modelCode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * パラメータに指定した内容が自身と合致するかチェックする.
     * @param deviceType 機種ID
     * @param uid デバイス識別名
     * @param code ユーザID（0なら比較しない）
     * @return true:合致, falseば合致しない
     */
    public boolean matches(int deviceType, String uid, int code) {
        // The name "OCR" is checked first, so for OCR entries the equipment ID is never compared.
        // In the OCR branch and the last branch, a code of 0 matches any user ID.
        if (uid.equals("OCR")) {
            // OCRはここで
            if (!this.deviceName.equals(uid)) {     // デバイス識別名
                return false;
            }
            if (code != 0) {
                if (this.modelCode != code) {       // ユーザID
                    return false;
                }
            }
            return true;

        } else if (Utility.isUserIndexRangeA(deviceType)) {
            // 機種IDのみで判定する
            if (this.deviceType != deviceType) {    // 機種ID
                return false;
            }
            return true;

        } else {
            if (this.deviceType != deviceType) {    // 機種ID
                return false;
            }
            if (!this.deviceName.equals(uid)) {     // デバイス識別名
                return false;
            }
            if (code != 0) {
                if (this.modelCode != code) {       // ユーザID
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * パラメータに指定した内容が自身と合致するかチェックする.
     * @param comparedItem 比較する情報
     * @return true: 合致, false: 合致せず
     */
    public boolean matchesInfo(DeviceDisplayInfo comparedItem) {
        // The other item's values are passed as the parameters. If its user ID is 0, it matches
        // any user ID here, so a.matchesInfo(b) and b.matchesInfo(a) can differ.
        if (null == comparedItem) {
            return false;
        }
        else {
            return this.matches(comparedItem.getDeviceType(), comparedItem.getDeviceName(), comparedItem.getModelCode());
        }
    }

    /**
     * デバイスタイプの設定.
     * @param type デバイスタイプ
     */
    public void setDeviceType(int type) {
        this.deviceType = type;
    }

    /**
     * IndexCode群の設定.
     * @param codes IndexCode群
     */
    public void setIndexCodes(int[] codes) {
        // The array is stored by reference, unlike the constructor, which copies it.
        this.indexCodes = codes;
    }

    /**
     * デバイス識別名の設定
     * @param name デバイス識別名
     */
    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    /**
     * ユーザID設定
     * @param userId 設定するユーザID
     */
    void setModelCode(int userId) {
        this.modelCode = userId;
    }

    // The same fields under the names callers use: equipment (model) id, serial (device identifier
    // name), user id and index ids.
    public int getEquipmentId() { return deviceType; }
    /**
     * These alias getters return the core fields, so they always agree with getDeviceType,
     * getDeviceName, getModelCode and getIndexCodes.
     */
    public int getEquipmentType() { return deviceType; }
    public int getDeviceId() { return deviceType; }
    public String getSerialId() { return deviceName; }
    public int getUserId() { return modelCode; }
    public int[] getIndexIds() { return indexCodes; }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private String columnName;
    public String getColumnName() { return columnName; }
    private int companyId;
    public int getCompanyId() { return companyId; }
    private String dataKey;
    public String getDataKey() { return dataKey; }
    private int deviceCategory;
    public int getDeviceCategory() { return deviceCategory; }
    private String deviceKey;
    public String getDeviceKey() { return deviceKey; }
    // The index codes shown for the device.
    public int[] getDisplayIndexIds() { return indexCodes; }
    private java.util.ArrayList indexArray;
    public java.util.ArrayList getIndexArray() { return indexArray; }
    private java.util.ArrayList indexIdList;
    public java.util.ArrayList getIndexIdList() { return indexIdList; }
    private int measuredType;
    public int getMeasuredType() { return measuredType; }
    private String modelName;
    public String getModelName() { return modelName; }
    private int productCodes;
    public int getProductCodes() { return productCodes; }
    private int userNumber;
    public int getUserNumber() { return userNumber; }
    private int equipmentId;
    /**
     * The value also goes into deviceType, so getEquipmentId and the other aliases return it.
     */
    public void setEquipmentId(int equipmentId) { this.equipmentId = equipmentId; setDeviceType(equipmentId); }
    private String serialId;
    /**
     * The value also goes into deviceName, so getSerialId returns it.
     */
    public void setSerialId(String serialId) { this.serialId = serialId; setDeviceName(serialId); }
    public boolean isSameDevice(int equipmentId, String serialId, int userId) {
        // All three values must match exactly: a user ID of 0 is not a wildcard here, unlike in
        // matches, and the index codes are ignored. TextUtils.equals treats two null serials as
        // equal.
        return getDeviceId() == equipmentId && android.text.TextUtils.equals(getSerialId(), serialId) && getUserId() == userId;
    }
}
