/*
 * Holds one ECG recording and its evaluation, filled along one of two paths. setEcgRecord keeps a
 * fresh EvdaBex recording and copies its evaluation, recording settings, file paths and times into
 * the fields. applyVitalData instead rebuilds those fields from a list of parsed vital rows, keyed
 * by a code on each row, and takes identity and times from the first row. Many fields are reached
 * through several names: the alias accessors at the end read and write the same backing fields as
 * the main ones, so a write through one name shows through all of them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import com.evdabex.api.EvdaBexDetermination;
import com.evdabex.api.EvdaBexDevice;
import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.LeadConfiguration;
import com.evdabex.ecg.record.FilterType;
import com.evdabex.ecg.record.RecordEkgConstants;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Holds one ECG record. It is filled either from an EvdaBex recording through setEcgRecord or
 * from parsed vital rows through applyVitalData.
 */
public class EcgData implements Serializable {
    /**
     * チャンネル数
     */
    private int channelCount;

    /**
     * 種類
     */
    private int dataClass;

    /**
     * Only applyVitalData (from the first row's getTimeZone) and setTimeZone fill this; the
     * recording path leaves it unset.
     */
    private String displayName;

    /**
     * Both fill paths write this and recordedDateLocal together, with the same value.
     */
    private long recordedDate;

    /**
     * Written by the 4234 row and by setSymptoms. It is read through getExtraValue2 and the flag
     * and symptom getters, not through getExtraValue.
     */
    private long extraValue;

    /**
     * Both fill paths store the Unix time from TimeUtil both here and in utcTimeMs.
     */
    private long measuredTimeMs;

    private int equipmentCode;

    /**
     * Filled from the 4233 row and read back through getExtraValue.
     */
    private long timeOffset;

    private String label;

    private long secondaryValue;

    /**
     * Holds Integer.MIN_VALUE when the recording has no positive average heart rate.
     */
    private int heartRate;

    private String modelName;

    /**
     * 機器シリアル
     */
    private String serialId;

    /**
     * UserNumber
     */
    private int userSlot;

    /**
     * comment
     */
    private String comment;

    private long recordedDateLocal;

    private int dataKind;

    private long valueLong;

    private long modifiedTimeMs;

    /**
     * applyVitalData fills this from the first row's getCategory; getUserId, getUserNumber and
     * setUserId all share it.
     */
    private int sourceType;

    /**
     * 作成日時
     */
    private long registeredTimeMs;
    private boolean pending = false;

    private String extraText;
    private long auxTime;
    /**
     * Neither fill path writes this; only setAuxCount and setIntensity do.
     */
    private int auxCount;

    /**
     * 測定開始時刻（UTC）
     */
    private long utcTimeMs;
    private int averageHeartRate;
    // 単一誘導または3誘導
    private int leadConfiguration;
    // 測定時間(秒)
    private int durationSeconds;
    private int maxDurationSeconds;
    private int invertedFlag;
    private int sampleRate;
    /**
     * Only the recording path sets this, to the same code it gives waveformType. applyVitalData
     * sets waveformType alone, from the equipment's filter setting.
     */
    private int filterType;
    /**
     * ATC素データ
     */
    private String rawAtcPath;
    /**
     * ATC補正データ
     */
    private String enhancedAtcPath;
    private String rawAtcRelativePath;
    private String enhancedAtcRelativePath;
    private int mainsFrequency;
    private int waveformType;
    private int deviceType;
    // EvdaBex Determination定義
    private int determination;

    private String resultText;
    private String uuid;
    private String kardiaAiVersion;

    private boolean loaded = false;
    /**
     * This is separate from evdaBexEcg: only setEcgRecord writes it, and that setter also copies
     * the recording into the fields.
     */
    private EvdaBexEcg ecgRecord;

    /**
     * evdabex ecgから各種データを設定する.<br>
     *
     * @param aliveecg evdabex ecg.
     */
    private void fillFromEvdaBexEcg(final EvdaBexEcg aliveecg) {
        // With no recording or no evaluation, nothing is copied and every field keeps its earlier
        // value.
        if ((null == aliveecg) || (null == aliveecg.getEcgEvaluation())) {
            return;
        }
        // 平均心拍数
        Float avg = aliveecg.getEcgEvaluation().getAverageHeartRate();
        // Only a positive average counts, and it is truncated: 72.9 becomes 72. A null or zero
        // average stores Integer.MIN_VALUE in both heart-rate fields.
        if ((null != avg)  && (0 < avg.floatValue())) {
            this.setAverageHeartRate((int) avg.floatValue());
            this.setHeartRate((int) avg.floatValue());
        } else {
            this.setAverageHeartRate(Integer.MIN_VALUE);
            this.setHeartRate(Integer.MIN_VALUE);
        }
        // フィルタータイプ
        FilterType filter = aliveecg.getRecordingConfiguration().getFilterType();
        // The unboxing cast needs the filter type to have an entry in filterTypeCodeMap; a missing
        // entry yields null and throws NullPointerException. The same code is stored again as
        // filterType further down.
        this.setWaveformType((Integer) EcgUtil.filterTypeCodeMap.get(filter));
        // 測定結果
        EvdaBexDetermination determination = aliveecg.getEcgEvaluation().getDetermination();
        // 該当なしがあり得る
        Integer responseCode = (Integer) EcgUtil.determinationCodeMap.get(determination);
        // Unlike the other map lookups, this one is null-checked, so an unlisted determination
        // keeps the previous value.
        if (null != responseCode) {
            this.setDetermination(responseCode);
        }
        if (null != aliveecg.getEcgEvaluation().getAlgorithmResultText()) {
            this.setResultText(aliveecg.getEcgEvaluation().getAlgorithmResultText().toString());
        }
        // UUID
        this.setUuid(aliveecg.getUuid());
        // Ai バージョン
        this.setKardiaAiVersion(aliveecg.getEcgEvaluation().getKardiaAiVersion());
        // サンプリング
        this.setSampleRate(aliveecg.getRecordingConfiguration().getSampleRate());
        // 電気ノイズ
        this.setMainsFrequency(aliveecg.getRecordingConfiguration().getMainsFrequency());
        // リード構成
        LeadConfiguration leadConfiguration = aliveecg.getRecordingConfiguration().getLeads();
        // As with the filter type, the lead configuration must have an entry in leadConfigCodeMap,
        // or unboxing null throws.
        this.setLeadConfiguration((Integer) EcgUtil.leadConfigCodeMap.get(leadConfiguration));
        // 最大測定時間
        this.setMaxDurationSeconds(aliveecg.getRecordingConfiguration().getMaxDurationSeconds());
        // 測定時間
        long durationSec = aliveecg.getDurationMs() / 1000;
        // The division above is integer division and truncates, so 30999 ms gives 30 s; Math.round
        // then has no fraction left to round.
        this.setDurationSeconds(Math.round(durationSec));
        //File path
        String filesDirPath = RecordEkgConstants.defaultEcgDir().getPath() + "/";
        String tmppath = aliveecg.getRawAtcPath();
        this.setRawAtcPath(tmppath);
        // Removing the default ECG directory plus "/" turns "<dir>/x.atc" into "x.atc". A path
        // outside that directory is kept whole. String.replace removes every occurrence, and a
        // null path throws NullPointerException.
        String revisedPath = tmppath.replace(filesDirPath, "");
        this.setRawAtcRelativePath(revisedPath);
        tmppath = aliveecg.getEnhancedAtcPath();
        this.setEnhancedAtcPath(tmppath);
        revisedPath = tmppath.replace(filesDirPath, "");
        this.setEnhancedAtcRelativePath(revisedPath);
        // 装置種別
        EvdaBexDevice device = aliveecg.getDeviceInfo().getDevice();
        this.setDeviceType(EcgUtil.fromEvdaBexDevice(device));
        // A TRIANGLE device gets 2 channels with a single lead and 3 otherwise; every other device
        // gets 2.
        if (device == EvdaBexDevice.TRIANGLE) {
            if (leadConfiguration == LeadConfiguration.SINGLE) {
                this.setChannelCount(2);
            } else {
                this.setChannelCount(3);
            }
        } else {
            this.setChannelCount(2);
        }
        // 反転測定フラグ
        int bvalue = aliveecg.getEcgEvaluation().isInverted()?1:0;
        // The inverted state is stored as 1 for inverted and 0 for not.
        this.setInvertedFlag(bvalue);
        // FilterType
        this.setFilterType((Integer) EcgUtil.filterTypeCodeMap.get(filter));
        // 測定日時
        String eDateFormat = "yyyyMMddHHmmss";
        SimpleDateFormat eDateFormatter;
        eDateFormatter = new SimpleDateFormat(eDateFormat, Locale.getDefault());
        // Formats the recording time in the default time zone as yyyyMMddHHmmss and parses those
        // 14 digits as one long. recordedDate therefore holds wall-clock digits, not epoch
        // milliseconds.
        String dateString = eDateFormatter.format(aliveecg.getRecordedAtMs());
        long edate = Long.parseLong(dateString);
        this.setRecordedDate(edate);
        this.setRecordedDateLocal(edate);
        // UTC測定時間の生成
        long tmp = Utility.parseLongSafe(String.valueOf(edate));
        // The digits pass through parseLongSafe unchanged, and TimeUtil reads them in the default
        // zone to produce the Unix time.
        long unixTime = TimeUtil.getUnixTimeWithLongAndZone(tmp, TimeZone.getDefault().getID());
        this.setMeasuredTimeMs(unixTime);
        this.setUtcTimeMs(unixTime);

        Calendar cal = Calendar.getInstance();
        // Registration and modification times are the moment of this call, not of the recording.
        long registeredTimeMs = cal.getTimeInMillis();
        this.setModifiedTimeMs(registeredTimeMs);
        this.setRegisteredTimeMs(registeredTimeMs);

    }

    /**
     * get channel count.
     *
     * @return channels.
     */
    public int getChannelCount() {
        return channelCount;
    }


    public void setLeadConfiguration(int leadConfiguration) {
        this.leadConfiguration = leadConfiguration;
    }

    /**
     * get data duration.
     *
     * @return duration sec.
     */
    public int getDurationSeconds() {
        return durationSeconds;
    }



    public void setMaxDurationSeconds(int maxDurationSeconds) {
        this.maxDurationSeconds = maxDurationSeconds;
    }

    /**
     * get time offset.
     *
     * @return timeOffset.
     */
    public long getExtraValue() {
        // Returns timeOffset (the 4233 row), not extraValue; extraValue is read through
        // getExtraValue2 and the flag and symptom getters.
        return timeOffset;
    }

    public void setChannelCount(int channel) {
        this.channelCount = channel;
    }


    public void setDurationSeconds(int timeSec) {
        this.durationSeconds = timeSec;
    }



    /**
     * Returns the same field as getAverageHeartRate.
     */
    public int getAverageHeartRate2() {
        return averageHeartRate;
    }

    /**
     * Dispatches each row on its getEquipmentType code. Codes not listed are skipped, and a later
     * row with the same code overwrites an earlier one. A null list returns with nothing changed,
     * but an empty list throws IndexOutOfBoundsException at the first list.get(0) after the loop,
     * so at least one row is required.
     */
    public void applyVitalData(ArrayList list) {
        if (list == null) {
            return;
        }
        int Count = list.size();
        for (int cnt = 0; cnt < Count; cnt++) {
            VitalParseData data = (VitalParseData) list.get(cnt);
            switch (data.getEquipmentType()) {
                case 4116:  // uuid
                    String value0 = data.getUserName();
                    this.setUuid(value0);
                    break;
                case 4143:
                    // The 4143 row fills both heart-rate fields, as the recording path does.
                    int heartRate = (int) data.getMeasureCount();
                    this.setHeartRate(heartRate);
                    this.setAverageHeartRate(heartRate);
                    break;
                case 4144:
                    // The stored value is first mapped to a determination through EcgUtil. That
                    // determination then selects the string ids that are joined into resultText
                    // using the application context.
                    int determination = EcgUtil.getVarietyFromContactValue(data.getMeasureCount());
                    this.setDetermination(determination);
                    Integer[] ids = EcgUtil.determinationStringMap.get(determination);
                    this.setResultText(EcgUtil.getAppendResultString(IxdadexConnectApplication.getContext(), ids));
                    break;
                case 4232:
                    // The 4232 row supplies both a number (valueLong) and a text (label).
                    this.setValueLong(data.getMeasureCount());
                    this.setLabel(data.getUserName());
                    break;
                case 4233:
                    this.setTimeOffset(data.getMeasureCount());
                    break;
                case 4234:
                    // The 4234 row is stored where getExtraValue2 and the symptom getters read it.
                    this.setExtraValue(data.getMeasureCount());
                    this.setExtraText(data.getUserName());
                    break;
                case 4230:
                    this.setAuxTime(data.getMeasureCount());
                    break;
                case 4228:
                    String value10 = data.getUserName();
                    this.setComment(value10);
                    break;
                case 4148:
                    this.setSecondaryValue(data.getMeasureCount());
                    break;
                case 4225:
                    int channel = (int) data.getMeasureCount();
                    // The 4225 row overrides the channel count directly; no TRIANGLE rule applies
                    // on this path.
                    this.setChannelCount(channel);
                    break;
                default:
                    break;
            }
        }

        // Identity comes from the first row only: its user number becomes the equipment code, its
        // equipment model the serial id and its category the source type. dataKind is fixed at 16
        // on this path.
        this.setEquipmentCode(((VitalParseData) list.get(0)).getUserNo());
        final String equipmentModel = ((VitalParseData) list.get(0)).getEquipmentModel();
        this.setSerialId(equipmentModel);
        this.setSourceType(((VitalParseData) list.get(0)).getCategory());
        this.setDataKind(16);

        // The equipment code must be set before this line, because both the model image lookup and
        // the filter setting lookup key on it.
        final int equipmentCode = this.getEquipmentCode();
        final String serialPart = equipmentModel;
        final String equipmentModelName = ((VitalParseData) list.get(0)).getTimeZone();
        this.setDisplayName(equipmentModelName);

        // ファイル名導出
        EquipmentInfo equipmentInfo = EcgUtil.getEcgEquipmentInfo(equipmentCode);
        // When EcgUtil has no equipment info for the code, modelName keeps its previous value.
        if (null != equipmentInfo) {
            String fileName = equipmentInfo.getModelImageName();
            this.setModelName(fileName);
        }

        // 機種設定データ(Filter Setting)
        String filterSetting = Utility.getEquipmentSettingData(IxdadexConnectApplication.getContext(), equipmentCode, serialPart, 285212673).getValue();
        // The setting fetched for this code and serial must hold a decimal integer; otherwise
        // parseInt throws NumberFormatException.
        this.setWaveformType(Integer.parseInt(filterSetting));

        // 測定日時(年月日時分秒)
        long edate = ((VitalParseData) list.get(0)).getStartNumber();
        // The first row's start number is treated as the local digit date and converted to Unix
        // time the same way as in the recording path.
        this.setRecordedDate(edate);
        this.setRecordedDateLocal(edate);
        // UTC測定時間の生成
        long tmp = Utility.parseLongSafe(String.valueOf(edate));

        long unixTime = TimeUtil.getUnixTimeWithLongAndZone(tmp, TimeZone.getDefault().getID());
        this.setMeasuredTimeMs(unixTime);
        this.setUtcTimeMs(unixTime);

        // The sequence slot, registration time and modification time come from the first row's
        // data flag, update time and measure date-time respectively.
        this.setUserSlot(((VitalParseData) list.get(0)).getDataFlag());
        long updateTime = ((VitalParseData) list.get(0)).getUpdateTime();
        this.setRegisteredTimeMs(updateTime);
        this.setModifiedTimeMs(((VitalParseData) list.get(0)).getMeasureDateTime());
    }

    public int getUserSlot() {
        return this.userSlot;
    }

    public void setTimeOffset(long value) {
        this.timeOffset = value;
    }


    public long getValueLong() {
        return valueLong;
    }

    public void setAverageHeartRate(int value) {
        this.averageHeartRate = value;
    }

    public void setUserSlot(int slot) {
        this.userSlot = slot;
    }

    public void setValueLong(long value) {
        this.valueLong = value;
    }

    public void setLabel(String slotName) {
        this.label = slotName;
    }

    public String getLabel() {
        return label;
    }

    public void setRecordedDate(long initialTime) {
        this.recordedDate = initialTime;
    }

    public long getRecordedDate() {
        return recordedDate;
    }

    public void setMeasuredTimeMs(long timeStamp) {
        this.measuredTimeMs = timeStamp;
    }


    public void setAuxCount(int auxCount) {
        this.auxCount = auxCount;
    }

    public int getAuxCount() {
        return auxCount;
    }


    public void setExtraValue(long value) {
        this.extraValue = value;
    }

    public long getExtraValue2() {
        return extraValue;
    }

    public String getExtraText() {
        return extraText;
    }


    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String serviceSignature) {
        this.displayName = serviceSignature;
    }

    public long getModifiedTimeMs() {
        return modifiedTimeMs;
    }

    public void setModifiedTimeMs(long lastModified) {
        this.modifiedTimeMs = lastModified;
    }

    public void setUuid(String value) {
        this.uuid = value;
    }

    public String getUuid() {
        return uuid;
    }


    public void setRegisteredTimeMs(long managementID) {
        this.registeredTimeMs = managementID;
    }

    public long getRegisteredTimeMs() {
        return registeredTimeMs;
    }

    public void setHeartRate(int value) {
        this.heartRate = value;
    }

    public int getHeartRate() {
        return heartRate;
    }


    public void setAuxTime(long value) {
        this.auxTime = value;
    }

    public long getAuxTime() {
        return auxTime;
    }

    public void setEcgRecord(final EvdaBexEcg record) {
        // Fields are filled immediately on set. A null record is stored but copies nothing, so
        // earlier values remain.
        this.ecgRecord = record;
        fillFromEvdaBexEcg(this.ecgRecord);
    }
    public void setResultText(String text) {
        this.resultText = text;
    }

    public void setDetermination(int value) {
        this.determination = value;
    }

    public EvdaBexEcg getEcgRecord() {
        return ecgRecord;
    }

    public void setEnhancedAtcRelativePath(String enhancedAtcRelativePath) {
        this.enhancedAtcRelativePath = enhancedAtcRelativePath;
    }

    public String getResultText() {
        return resultText;
    }

    public void setEnhancedAtcPath(String enhancedAtcPath) {
        this.enhancedAtcPath = enhancedAtcPath;
    }

    /**
     * Returns determination, the field the fill paths and setDetermination write, not the separate
     * field that setDetermination2 writes.
     */
    public int getDetermination2() {
        return determination;
    }

    public String getEnhancedAtcRelativePath() {
        return enhancedAtcRelativePath;
    }

    public void setRawAtcRelativePath(String rawAtcRelativePath) {
        this.rawAtcRelativePath = rawAtcRelativePath;
    }

    public String getRawAtcRelativePath() {
        return rawAtcRelativePath;
    }

    public void setRawAtcPath(String path) {
        this.rawAtcPath = path;
    }

    public int getDataKind() {
        return dataKind;
    }

    public void setDataKind(int value) {
        this.dataKind = value;
    }

    /**
     * Only the recording path fills this; after applyVitalData it keeps whatever value it held
     * before.
     */
    public int getFilterType2() {
        return filterType;
    }

    public void setFilterType(int value) {
        this.filterType = value;
    }

    public long getMeasuredTimeMs() {
        return measuredTimeMs;
    }

    public int getInvertedFlag() {
        return invertedFlag;
    }

    public void setInvertedFlag(int value) {
        this.invertedFlag = value;
    }

    public long getSecondaryValue() {
        return secondaryValue;
    }

    public void setSecondaryValue(long value) {
        this.secondaryValue = value;
    }


    public int getDataClass() {
        return dataClass;
    }

    public void setPending(boolean value) {
        this.pending = value;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Reads the equipment code, so it matches getEquipmentCode in every case.
     */
    public int getEquipmentId() {
        return getEquipmentCode();
    }

    public int getEquipmentCode() {
        return equipmentCode;
    }

    public void setDataClass(int value) {
        this.dataClass = value;
    }

    public void setEquipmentCode(int value) {
        this.equipmentCode = value;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String value) {
        this.serialId = value;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String fileName) {
        this.modelName = fileName;
    }

    public void setSourceType(int serverID) {
        this.sourceType = serverID;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setDeviceType(int value) {
        this.deviceType = value;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getComment() {
        return comment;
    }

    public int getSampleRate2() {
        return sampleRate;
    }

    public void setSampleRate(int value) {
        this.sampleRate = value;
    }



    public long getRecordedDateLocal() {
        return recordedDateLocal;
    }

    public void setRecordedDateLocal(long localTime) {
        this.recordedDateLocal = localTime;
    }


    public void setLoaded(boolean value) {
        this.loaded = value;
    }

    public long getUtcTimeMs() {
        return utcTimeMs;
    }

    public void setComment(String value) {
        this.comment = value;
    }



    public int getWaveformType() {
        return waveformType;
    }

    public void setWaveformType(int value) {
        this.waveformType = value;
    }

    public int getMainsFrequency2() {
        return mainsFrequency;
    }

    public void setUtcTimeMs(long utcTimeMs) {
        this.utcTimeMs = utcTimeMs;
    }

    public String getKardiaAiVersion2() {
        return kardiaAiVersion;
    }


    public void setMainsFrequency(int value) {
        this.mainsFrequency = value;
    }

    public int getLeadConfiguration() {
        return leadConfiguration;
    }

    public int getMaxDurationSeconds2() {
        return maxDurationSeconds;
    }

    public void setKardiaAiVersion(String value) {
        this.kardiaAiVersion = value;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private int afClassification;
    public int getAfClassification() { return afClassification; }
    private int afvResult;
    public int getAfvResult() { return afvResult; }
    private int aiResult;
    public int getAiResult() { return aiResult; }
    private String aiVersion;
    public String getAiVersion() { return aiVersion; }
    private int analysisDetail;
    public int getAnalysisDetail() { return analysisDetail; }
    private int analysisResult;
    public int getAnalysisResult() { return analysisResult; }
    private int analysisStatus;
    public int getAnalysisStatus() { return analysisStatus; }
    private int averageDataExist;
    public int getAverageDataExist() { return averageDataExist; }
    public int getAverageHeartRate() { return averageHeartRate; }
    private String bleFirmwareVersion;
    public String getBleFirmwareVersion() { return bleFirmwareVersion; }
    private String calcMessage;
    public String getCalcMessage() { return calcMessage; }
    private int calcPp;
    public int getCalcPp() { return calcPp; }
    private int calcResp;
    public int getCalcResp() { return calcResp; }
    // The classification is the determination the list and the recording set.
    public int getClassification() { return determination; }
    private int cloudFlag;
    public int getCloudFlag() { return cloudFlag; }
    private int cloudId;
    public int getCloudId() { return cloudId; }
    private long cloudSyncTime;
    public long getCloudSyncTime() { return cloudSyncTime; }
    private int currentStatus;
    public int getCurrentStatus() { return currentStatus; }
    private int dataExistFlag;
    public int getDataExistFlag() { return dataExistFlag; }
    private int deviceAlarm;
    public int getDeviceAlarm() { return deviceAlarm; }
    private int deviceCategory;
    public int getDeviceCategory() { return deviceCategory; }
    private int deviceModel;
    public int getDeviceModel() { return deviceModel; }
    // The wave file ecg-<id>.oer is named by the recording's uuid (the 4116 row), under every name the screens read it.
    public String getEcgFileId() { return uuid; }
    private long endDate;
    public long getEndDate() { return endDate; }
    private int endUserCheck;
    public int getEndUserCheck() { return endUserCheck; }
    private EvdaBexEcg evdaBexEcg;
    public EvdaBexEcg getEvdaBexEcg() { return evdaBexEcg; }
    private int extendedLevel;
    public int getExtendedLevel() { return extendedLevel; }
    private int extendedResult;
    public int getExtendedResult() { return extendedResult; }
    public String getFileId() { return uuid; }
    public String getFileKey() { return uuid; }
    private int filterFlag;
    public int getFilterFlag() { return filterFlag; }
    private String firmwareVersion;
    public String getFirmwareVersion() { return firmwareVersion; }
    // The symptom flags are the symptoms (the 4234 row's value) under the names EcgUtil and the screens read them.
    public long getFlags() { return extraValue; }
    private int hrAverage;
    public int getHrAverage() { return hrAverage; }
    private int hrNn;
    public int getHrNn() { return hrNn; }
    private int hrSd;
    public int getHrSd() { return hrSd; }
    private int humanClassification;
    public int getHumanClassification() { return humanClassification; }
    // Intensity, symptoms (bits, text), memo and the device user are what the list and the recording set as
    // auxCount (4227), extraValue/extraText (4226), comment (4228) and sourceType.
    public int getIntensity() { return auxCount; }
    private int invertFlag;
    /**
     * invertFlag is separate from invertedFlag, which the recording path fills and getInvertedFlag
     * reads.
     */
    public int getInvertFlag() { return invertFlag; }
    // The measure date is the measured time (START_DATE_UTC) the list and the recording set.
    public long getMeasureDate() { return measuredTimeMs; }
    private String measureKey;
    public String getMeasureKey() { return measureKey; }
    public String getMemo() { return comment; }
    private int modelCode;
    public int getModelCode() { return modelCode; }
    private int qrsCount;
    public int getQrsCount() { return qrsCount; }
    private long recordDate;
    public long getRecordDate() { return recordDate; }
    private String recordKey;
    public String getRecordKey() { return recordKey; }
    private int resultCode;
    public int getResultCode() { return resultCode; }
    private String resultLabel;
    public String getResultLabel() { return resultLabel; }
    // The sequence number, time zone and device user are what the list and the recording set as userSlot,
    // displayName and sourceType (the rows' SEQUENCE_NUMBER, TIMEZONE_ID and DEVICE_USER_ID).
    public int getSequenceNumber() { return userSlot; }
    // The report's start date is the local recorded date (yyyyMMddHHmmss) the list and the recording set.
    public long getStartDate() { return recordedDate; }
    private int statusFlag;
    public int getStatusFlag() { return statusFlag; }
    private float stressValue;
    public float getStressValue() { return stressValue; }
    public long getSymptomFlags() { return extraValue; }
    public String getSymptomText() { return extraText; }
    public long getSymptoms() { return extraValue; }
    // The 4230 row the detail stores and appends to the wave: the chart's sensitivity, which the list reads into auxTime.
    public int getSyncFlag() { return (int) auxTime; }
    public String getTimeZone() { return displayName; }
    private int transferFlag;
    public int getTransferFlag() { return transferFlag; }
    private long updateTime;
    public long getUpdateTime() { return updateTime; }
    public int getUserId() { return sourceType; }
    private int userIndex;
    public int getUserIndex() { return userIndex; }
    public int getUserNumber() { return sourceType; }
    private boolean newFlag;
    public boolean isNew() { return newFlag; }
    private int determination2;
    /**
     * This writes its own field, which no getter here returns; getDetermination2 and
     * getClassification read determination instead.
     */
    public void setDetermination2(int determination2) { this.determination2 = determination2; }
    // getEquipmentId reads the equipment code, as the stored rows do.
    public void setEquipmentId(int equipmentId) { this.equipmentCode = equipmentId; }
    /**
     * Stores the recording in its own field without copying anything into the others, and
     * getEcgRecord does not see it.
     */
    public void setEvdaBexEcg(EvdaBexEcg evdaBexEcg) { this.evdaBexEcg = evdaBexEcg; }
    /**
     * Shares auxCount with setAuxCount, getAuxCount and getIntensity.
     */
    public void setIntensity(int intensity) { this.auxCount = intensity; }
    public void setInvertFlag(int invertFlag) { this.invertFlag = invertFlag; }
    /**
     * Shares comment with setComment and getComment, which the 4228 row also fills.
     */
    public void setMemo(String memo) { this.comment = memo; }
    /**
     * Shares serialId with setSerialId and getSerialId, which applyVitalData fills from the first
     * row's equipment model.
     */
    public void setSerialNumber(String serialNumber) { this.serialId = serialNumber; }
    private boolean showTutorial;
    public void setShowTutorial(boolean showTutorial) { this.showTutorial = showTutorial; }
    public void setSymptomText(String symptomText) { this.extraText = symptomText; }
    /**
     * Writes extraValue, read by getFlags, getSymptoms, getSymptomFlags and getExtraValue2, but
     * not by getExtraValue.
     */
    public void setSymptoms(long symptoms) { this.extraValue = symptoms; }
    /**
     * Shares displayName with getDisplayName and setDisplayName.
     */
    public void setTimeZone(String timeZone) { this.displayName = timeZone; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    /**
     * Shares sourceType with setSourceType, getSourceType, getUserId and getUserNumber.
     */
    public void setUserId(int userId) { this.sourceType = userId; }
    /**
     * filterFlag is separate from filterType and waveformType; neither fill path writes it.
     */
    public void setFilterFlag(int filterFlag) { this.filterFlag = filterFlag; }
}
