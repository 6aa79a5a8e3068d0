/*
 * Collects the outcome of a run of detections. addDetectResult counts results per index in
 * detectKeys, counters track error records, detections and skips, and two lists hold detected and
 * secondary VitalData. getPatternId turns the sorted keys, plus a marker when more than one error
 * record exists, into a string ID. The ID is cached until a change clears idCreated. clone copies
 * the map and lists deeply, so a snapshot survives reset.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 判定パターン
 */
public class DataPattern implements Cloneable {
    /** DebugLog出力用のTAG */
    private static final String TAG = DebugLog.describeClass(DataPattern.class);

    /** 測定時刻 */
    private long timeMeasure = -1;

    /** 判定された測定データの総数 */
    private int countRecordError = 0;
    /** 判断回数 */
    private int countDetected = 0;
    /** スキップ回数 */
    private int countSkipped = 0;

    /** 判定結果ごとの判定データ数 */
    private HashMap detectKeys = new HashMap();
    /** パターンID */
    private String patternId = "";
    /** パターンIDを新規作成したか？ */
    private boolean idCreated = false;

    /** パターンタイプ */
    private String type = "";
    /** 判定された測定データ群 */
    private ArrayList vitalDataDetect = new ArrayList();
    /** 補足データ群 */
    private ArrayList vitalDataSecondary = new ArrayList();

    /**
     * 含まれるかの判定
     * @param alData
     * @param vital
     * @return true含まれる
     */
    private boolean containsEquivalent(ArrayList alData, VitalData vital) {
        // Equivalence is decided by isSameRecord, not equals. A null vital or a null or empty list
        // gives false.
        if (vital != null && alData != null && !alData.isEmpty()) {
            Iterator iterator = alData.iterator();

            while(iterator.hasNext()) {
                VitalData item = (VitalData)iterator.next();
                if (vital.isSameRecord(item)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * パターンIDの作成
     * @param indices 判定結果の順序
     * @return パターンID
     */
    public static String createPatternId2(int... indices) {
        // Example: (1, 3) gives "1,3,", with a comma after each value, and no arguments give "".
        // The order is not sorted, so the indices must be passed in ascending order to match the
        // output of getPatternId.
        if (indices == null) {
            DebugLog.logErrorMessage(TAG, "createPatternId() Parameter is invalid.");
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            int[] values = indices;
            int length = indices.length;
            for(int index = 0; index < length; ++index) {
                int value = values[index];
                builder.append(value);
                builder.append(",");
            }

            return builder.toString();
        }
    }

    /**
     * 測定時刻設定
     * @param timeMeasure 測定データのStartDate
     */
    public void setTimeMeasure(long timeMeasure) {
        // Keeps the latest time. Example: 100 then 50 leaves 100. Only reset lowers it, back to
        // -1.
        if (timeMeasure > this.timeMeasure) {
            this.timeMeasure = timeMeasure;
        }

    }

    /**
     * データのタイプ設定
     * @param type タイプ
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 判定された測定データ群を設定
     * @param vitalDataDetect 判定された測定データ群
     */
    public void setVitalDataDetect(ArrayList vitalDataDetect) {
        // Keeps the caller's list itself, so later changes made through either reference affect
        // both.
        this.vitalDataDetect = vitalDataDetect;
    }

    /**
     * 補足データ群を設定
     * @param vitalDataSecondary 補足データ群
     */
    public void setVitalDataSecondary(ArrayList vitalDataSecondary) {
        this.vitalDataSecondary = vitalDataSecondary;
    }

    /**
     * 補足データを追加
     * @param vital 補足データ
     */
    public void addSecondaryData(VitalData vital) {
        this.vitalDataSecondary.add(vital);
    }

    /**
     * 判定済みの測定データを追加
     * @param vital 測定データ
     */
    public void addVitalData(VitalData vital) {
        this.vitalDataDetect.add(vital);
    }

    /**
     * リセット
     */
    public void reset() {
        // Type is not reset. The lists are cleared in place, so lists handed in through the
        // setters are emptied too.
        timeMeasure = -1;
        countRecordError = 0;
        countDetected = 0;
        countSkipped = 0;
        vitalDataDetect.clear();
        vitalDataSecondary.clear();
        detectKeys.clear();
        patternId = "";
        idCreated = false;
    }

    /**
     * パターンのクローン作成
     * @return クローン
     */
    public DataPattern clone() {
        DataPattern cloned = null;

        try {
            // super.clone copies the fields shallowly. The map and both lists are then replaced
            // with fresh copies.
            cloned = (DataPattern)super.clone();
            HashMap map = new HashMap();
            Iterator iterator = detectKeys.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                int detectKey = (Integer)entry.getKey();
                int count = (Integer)entry.getValue();
                // Keys and values are unboxed as Integer. A non-Integer entry put in through
                // setDetectKeys would throw ClassCastException here.
                map.put(detectKey, count);
            }

            cloned.setDetectKeys(map);
            ArrayList dataList = new ArrayList();
            Iterator iterator2 = vitalDataDetect.iterator();

            while(iterator2.hasNext()) {
                VitalData vital = (VitalData)iterator2.next();
                // Null entries are left out of the copy.
                if (vital != null) {
                    dataList.add(vital.clone());
                }
            }

            cloned.setVitalDataDetect(dataList);
            ArrayList secondaryData = new ArrayList();
            Iterator iterator3 = vitalDataSecondary.iterator();

            while(iterator3.hasNext()) {
                VitalData vital = (VitalData)iterator3.next();
                if (vital != null) {
                    secondaryData.add(vital.clone());
                }
            }

            cloned.setVitalDataSecondary(secondaryData);
            // Restores the flag, which setDetectKeys cleared, so the clone keeps the cached ID
            // that super.clone copied.
            cloned.idCreated = idCreated;
        } catch (CloneNotSupportedException e) {
            // Cannot occur, because the class implements Cloneable.
            throw new AssertionError();
        }

        return cloned;
    }

    /**
     * 自身の判定回数を取得
     * @return 判定回数
     */
    public int getCountDetected() {
        return countDetected;
    }

    /**
     * 指定キーで診断されたレコード数を返す。
     * @param key
     * @return
     */
    public Integer getDetectKeyCount(int key) {
        // A key never recorded counts as 0.
        Integer count = (Integer) detectKeys.get(key);
        return count == null ? 0 : count;
    }

    /**
     * エラーとしてマークされたレコード数を返す。
     * @return
     */
    public int getCountRecordError() {
        return countRecordError;
    }

    /**
     * 検出データ群を取得
     * @return 検出データ群
     */
    public HashMap getDetectKeys() {
        // Returns the live map. Changes made through it bypass the idCreated reset.
        return detectKeys;
    }

    /**
     * 判定ができずスキップした回数を取得
     * @return スキップ回数
     */
    public int getCountSkipped() {
        return countSkipped;
    }

    /**
     * 現在の判定結果からパターンIDを生成
     * @return パターンID
     */
    public String getPatternId() {
        // Example: detectKeys {3=1, 1=2} and countRecordError 2 give "1,3,NDetectInNData,". The
        // result is cached until idCreated is cleared.
        if (!this.idCreated) {
            ArrayList keys = new ArrayList();
            Iterator iterator = detectKeys.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                keys.add((Integer) entry.getKey());
            }

            Collections.sort(keys);
            StringBuilder builder = new StringBuilder();
            Iterator mapKeyIterator = keys.iterator();

            while(mapKeyIterator.hasNext()) {
                int key = (Integer)mapKeyIterator.next();
                builder.append(key);
                builder.append(",");
            }

            // The marker needs at least two error records. A single error adds nothing.
            if (countRecordError > 1) {
                builder.append("NDetectInNData");
                builder.append(",");
            }

            patternId = builder.toString();
            idCreated = true;
        }

        return patternId;
    }

    /**
     * 判定処理の一番右側の時刻を取得
     * @return 測定時刻
     */
    public long getTimeMeasure() {
        return timeMeasure;
    }

    /**
     * データタイプを返す
     * @return データのタイプ
     */
    public String getType() {
        return type;
    }

    /**
     * 判定をした測定データを返す
     * @return 判定をした測定データ
     */
    public ArrayList getVitalDataDetect() {
        return vitalDataDetect;
    }

    /**
     * 補足データを返す
     * @return 補足データ
     */
    public ArrayList getVitalDataSecondary() {
        return vitalDataSecondary;
    }

    /**
     * 全ての測定データを返す
     * @return 判定をした測定データと、補足データ
     */
    public ArrayList getAllVitalData() {
        // Detected data come first, then secondary data. Duplicates are kept.
        ArrayList data = new ArrayList();
        data.addAll(vitalDataDetect);
        data.addAll(vitalDataSecondary);
        return data;
    }

    /**
     * 重複のない測定データを返す
     * @return 重複のない測定データ
     */
    public ArrayList getUniqueVitalData() {
        // Only the detected list is scanned. The first of each set of equivalent records is kept,
        // in order.
        ArrayList newData = new ArrayList();
        Iterator iterator = vitalDataDetect.iterator();

        while(iterator.hasNext()) {
            VitalData vdata = (VitalData)iterator.next();
            if (!this.containsEquivalent(newData, vdata)) {
                newData.add(vdata);
            }
        }

        return newData;
    }

    /**
     * エラー件数を増やす
     */
    public void incrementCountRecordError() {
        // The error count decides the NDetectInNData marker, so the cached ID is invalidated.
        idCreated = false;
        ++countRecordError;
    }

    /**
     * 文字列を取得
     * @return
     */
    public String toString() {
        try {
            // Calling getPatternId may build and cache the ID as a side effect. The secondary list
            // and the detection and skip counts are not printed.
            return "DataPattern{mPatternId='" + getPatternId() + '\'' + ", mType='" + type + '\'' + ", mTimeMeasure=" + timeMeasure + ", mCountRecordError=" + countRecordError + ", mDetectKeys=" + detectKeys + ", mVitalDataDetect=" + vitalDataDetect + ", isCreatedPatternId=" + idCreated + '}';
        } catch (Exception e) {
            return e.getMessage() != null ? e.getMessage() : "";
        }
    }

    /**
     * 判定回数を増やす
     */
    public void incrementCountDetected() {
        // The detection count is not part of the pattern ID, so the cache stays valid.
        ++countDetected;
    }

    /**
     * スキップ回数を増やす
     */
    public void incrementCountSkipped() {
        ++countSkipped;
    }

    /**
     * 判定結果を登録
     * @param detectResult 判定結果
     */
    public void addDetectResult(final MeasureDataDetect detectResult) {
        // Null or unset results are ignored. Example: two results with index 2 give {2=2}.
        if (detectResult != null && !detectResult.isUnset()) {
            idCreated = false;
            Integer count = (Integer)detectKeys.get(detectResult.getIndex());
            count = count != null ? count + 1 : 1;
            detectKeys.put(detectResult.getIndex(), count);
        }
    }

    /**
     * エラー件数を設定
     * @param countRecordError エラー件数
     */
    public void setCountRecordError(int countRecordError) {
        // Leaves idCreated unchanged, so a cached ID stays until another call clears the flag.
        this.countRecordError = countRecordError;
    }

    /**
     * 判定結果別の数を登録
     * @param detectKeys 判定結果カウントの集合
     */
    public void setDetectKeys(HashMap detectKeys) {
        // The map is kept by reference, and the cached ID is dropped.
        this.idCreated = false;
        this.detectKeys = detectKeys;
    }

    /**
     * パターンIDを設定
     * @param patternId パターンID
     */
    public void setPatternId(String patternId) {
        this.patternId = patternId;
        // A null or empty ID is stored but does not set the flag. If the flag was clear, the next
        // getPatternId rebuilds the ID from detectKeys.
        if (!TextUtils.isEmpty(patternId)) {
            this.idCreated = true;
        }
    }
}
