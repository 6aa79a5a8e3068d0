package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * 継続登録設定_個別IDの設定
 * </pre>
 */
public class ContinuousRegistSetting {
    /**
     * Logcatに出力するクラス名
     */
    private static final String TAG = DebugLog.describeClass(ContinuousRegistSetting.class);

    /**
     * 初期化時データカウント
     */
    private int defaultCount = 1;

    /**
     * 残りデータカウント
     */
    private int remainingCount = Integer.MAX_VALUE;

    /** 継続登録しているデバイスリスト */
    public ArrayList registList = new ArrayList();

    /** 継続登録選択デバイス */
    public String currentRegistKey = null;

    /**
     * リストに追加する
     * @param addInfo 追加するBLE ID 又は OCR:XXXXXXXXXXXX:XXXXXX:
     */
    public void addEntry(String addInfo) {
        // Duplicates are not checked, so the same entry can be added more than once, and each
        // remove call drops only one of them.
        registList.add(addInfo);
    }

    /**
     * リスト内容を削除する
     */
    public void clearList() {
        // A new list instance replaces the old one, so a list obtained earlier from getRegistList
        // keeps its entries.
        registList = new ArrayList();
    }

    /**
     * カウンタ値をデクリメントする
     */
    public void decrementRemaining() {
        // There is no lower bound. Starting from Integer.MAX_VALUE, the count falls only when this
        // is called, and it can pass zero.
        this.remainingCount--;
    }

    /**
     * リストの先頭からBLE用IDを指定した項目を削除する
     * @param equipmentId 　機種ID
     * @return 削除に成功したら true
     */
    public boolean removeAckEntry(final int equipmentId) {
        String accessKey;
        // When no serial ID is known for the equipment ID, the key falls back to ACK_, which gives
        // the pattern =ACK_&.
        String targetKey = EcgUtil.getSerialIdFromEquipmentId(equipmentId);

        if (null == targetKey) {
            targetKey = "ACK_";
        }

        // Entries are matched by substring, so serial ABC matches any entry containing =ABC&, and
        // only the first match is removed.
        accessKey = "=" + targetKey + "&";

        for (int i = 0; i < registList.size(); i++) {
            String entry = (String)registList.get(i);

            if (entry.contains(accessKey)) {
                // 対象項目が見つかったのでリストから削除
                registList.remove(i);
                return true;
            }
        }

        // 対象が見つからなかった
        return false;
    }

    /**
     * リストの先頭からOCR用IDを指定した項目を削除する
     * @return 削除に成功したら true
     */
    public boolean removeOcrEntry() {
        return removeItem("=OCR&");
    }

    /**
     * リストの先頭から指定したBLE用IDを指定した項目を削除する
     * @param serialId 　シリアルID
     * @return 削除に成功したら true
     */
    public boolean removeEntry(final String serialId) {
        return removeItem("=" + serialId + "&");
    }

    /**
     * リストの先頭から指定したIDを指定した項目を削除する
     * @param idKey リストから削除する項目ID
     * @return 削除に成功したら true
     */
    private boolean removeItem(final String idKey) {
        // Same substring rule as removeAckEntry: only the first entry containing idKey is removed.
        for (int i = 0; i < registList.size(); i++) {
            String entry = (String) registList.get(i);

            if (entry.contains(idKey)) {
                // 対象項目が見つかったのでリストから削除
                registList.remove(i);
                // 後続は処理不要
                return true;
            }
        }

        // 対象が見つからなかった
        return false;
    }

    /**
     * 残りデータカウントの取得
     * @return 残りデータカウント
     */
    public int getRemainingCount() {
        return this.remainingCount;
    }

    /**
     * 現在登録中のキーを取得
     * @return 現在登録中のキー
     */
    public String getCurrentRegistKey() {
        return this.currentRegistKey;
    }

    /**
     * 初期化時データカウントの取得
     * @return 初期化時データカウント
     */
    public int getDefaultCount() {
        return this.defaultCount;
    }

    /**
     * 継続登録済みResourceKeyリストの取得
     * @return 継続登録済みResourceKeyリスト
     */
    public ArrayList getRegistList() {
        return registList;
    }

    /**
     * 初期化時に設定するカウント値を設定する
     */
    public void reset() {
        this.setCount(Utility.getSupportedLevel());
        clearList();
        this.currentRegistKey = null;
    }

    /**
     * カウンタリセット
     * @param count 残りデータカウントと初期化時データカウントに設定する値
     */
    public void setCount(int count) {
        this.remainingCount = count;
        this.defaultCount = count;
    }

    /**
     * 登録中のResourceKeyを設定
     * @param key 登録中のResourceKey
     */
    public void setCurrentRegistKey(String key) {
        this.currentRegistKey = key;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private boolean ocrRegistering;
    public boolean isOcrRegistering() { return ocrRegistering; }
    // True while an entry of this equipment is in the list, matched by its serial as removeAckEntry does.
    public boolean isEquipmentRegistering(final int equipmentId) {
        String targetKey = EcgUtil.getSerialIdFromEquipmentId(equipmentId);
        if (null == targetKey) {
            targetKey = "ACK_";
        }
        String accessKey = "=" + targetKey + "&";
        for (Object entry : registList) {
            if (((String) entry).contains(accessKey)) {
                return true;
            }
        }
        return false;
    }
    private int status;
    // Device category the URL scheme asked to register.
    private String category;
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public void setStatus(int status) { this.status = status; }
}
