/*
 * Writes body-weight readings to the Google Fit history and deletes them again, behind a Google
 * sign-in permission check. A caller first registers an AuthenticationCallbackListener and calls
 * fitnessSignIn. Once permission is granted, insertFitnessData builds one DataSource and a DataSet
 * from a map of journal entries to measurement lists, then inserts it asynchronously.
 * deleteFitnessData reads the stored points in the time span of the given journal entries and
 * rewrites that span without the matching points. Each Fit call goes through getGoogleAccount and
 * the single lazily built FitnessOptions, so the permission check, the permission request and the
 * history calls all use the same weight read/write scope.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.Activity;
import android.content.Context;

import androidx.collection.ArrayMap;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.JournalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 *
 * Google Fit APIクライアント
 *
 */
public class GoogleFitClient {

    private static final String LOG_TAG = DebugLog.describeClass(GoogleFitClient.class);
    /**
     * Built once by getFitnessOptions and reused, so every permission check, request and account
     * lookup uses an identical options object.
     */
    private FitnessOptions fitnessOptions = null;
    /**
     * Must be set through setAuthCallbackListener before fitnessSignIn is called, because
     * fitnessSignIn reports its early results through it without checking it.
     */
    private AuthenticationCallbackListener authCallbackListener;


    /**
     * Googleログイン認証コールバックのリスナ インターフェース
     */
    public interface AuthenticationCallbackListener {
        void onResult(int result);
    }

    /**
     * Maps index id 257 to an array that holds only 257; in this class 257 is also the only id
     * that getDataType turns into a DataType, namely weight.
     */
    public static final Map indexIdMap = new HashMap() {{
        put(257, new int[]{
                257
        });
    }};

    /**
     * コンストラクタ
     */
    public GoogleFitClient() {
        // Builds the weight read/write options at construction, so later calls find the field
        // already set.
        getFitnessOptions();
    }

    /***
     * 認証UIアクティビティ起動
     *
     * @param activity    - アクティビティ
     * @param requestCode - リクエストコード
     */
    public void fitnessSignIn(final Activity activity, final int requestCode) {
        // 既にGoogleアカウント認証済みかどうかを確認
        final boolean permissionsApproved = isOAuthPermissionsApproved(activity);
        // If the account already has the weight permissions, it reports 0 at once and shows no
        // sign-in UI.
        if(permissionsApproved) {
            authCallbackListener.onResult(0);
            return;
        }

        // isOAuthPermissionsApproved returns false for a null context, so a null activity always
        // gets past the check above and ends here with result 20.
        if(activity == null) {
            DebugLog.logVerboseLogcat(LOG_TAG, "fitnessSignIn() activity is null.");
            authCallbackListener.onResult(20);
            return;
        }

        // The sign-in UI returns its result to the activity's own result handling under
        // requestCode; this path does not call authCallbackListener itself.
        GoogleSignIn.requestPermissions(
                activity,
                // GoogleSignInActivityの戻り値を識別するするリクエストID
                requestCode,
                getGoogleAccount(activity),
                getFitnessOptions()
        );
    }

    /**
     * 認証コールバックのリスナ設定
     *
     * @param listener - リスナ
     */
    public void setAuthCallbackListener(AuthenticationCallbackListener listener) {

        authCallbackListener = listener;
    }

    /**
     * Google機能権限設定
     * @return fitnessOptions
     */
    private FitnessOptions getFitnessOptions() {

        // The options are created on the first call only; they request both ACCESS_WRITE and
        // ACCESS_READ for TYPE_WEIGHT.
        if (fitnessOptions == null) {
            fitnessOptions = FitnessOptions.builder()
                    .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                    .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
                    .build();
        }
        return fitnessOptions;
    }

    /**
     * 認証済みかどうかをチェックする
     * @param context  コンテキスト
     * @return 認証済みかどうか
     */
    public boolean isOAuthPermissionsApproved(final Context context) {

        // Returns false for a null context, so callers cannot tell a null context apart from
        // permissions that were not granted.
        if (context == null) {
            DebugLog.logErrorMessage(LOG_TAG, "oAuthPermissionsApproved() context is null.");
            return false;
        }

        // Checks the account found for these options against the same options object used when the
        // permissions are requested.
        return GoogleSignIn.hasPermissions(
                getGoogleAccount(context),
                getFitnessOptions());
    }

    /**
     * GoogleSignInAccount取得
     *
     * @param context コンテキスト
     * @return GoogleSignInAccount
     */
    private GoogleSignInAccount getGoogleAccount(final Context context) {
        GoogleSignInAccount googleSignInAccount = null;
        try {
            // getAccountForExtension ties the account to the weight options, so it can be used for
            // Fit calls even without a full Google sign-in.
            googleSignInAccount = GoogleSignIn.getAccountForExtension(context, getFitnessOptions());
        } catch (NullPointerException e) {
            // On a NullPointerException it retries once with the application context; if that is
            // also null, or if any other exception occurs, the method returns null.
            DebugLog.logErrorMessage(LOG_TAG, "getGoogleAccount() NullPointerException, Enter remedies");
            Context now = IxdadexConnectApplication.getContext();
            if (now != null) {
                googleSignInAccount = GoogleSignIn.getAccountForExtension(now, getFitnessOptions());
            }
        } catch (Exception e) {
            DebugLog.logErrorMessage(LOG_TAG, "getGoogleAccount() Exception : " + e.getMessage());
        }
        return googleSignInAccount;
    }

    /**
     * DataType取得
     *
     * @param indexId インデックスID
     * @return DataType
     */
    private DataType getDataType(final int indexId) {

        DataType dataType = null;
        // Only 257 maps to TYPE_WEIGHT; any other id logs an error and returns null, which makes
        // createDataSource return null.
        switch (indexId) {
            case 257:
                dataType = DataType.TYPE_WEIGHT;
                break;
            default:
                DebugLog.logErrorMessage(LOG_TAG, "getDataType() Invalid indexId. indexId: " + indexId);
                break;
        }
        return dataType;
    }

    /**
     * DeviceType取得
     *
     * @param equipmentId 機器ID
     * @return DeviceType
     */
    private int getDeviceType(final int equipmentId) {

        int deviceType = 0;
        // An equipment kind of 1 becomes Device.TYPE_SCALE; every other kind logs a warning and
        // keeps 0.
        int equipmentKind = DataUtil.getEquipmentKind(equipmentId);
        switch (equipmentKind) {
            case 1:
                deviceType = Device.TYPE_SCALE;
                break;
            default:
                DebugLog.logWarning(LOG_TAG, "getDeviceType() Unknown device type. equipmentId: " + equipmentId);
                break;
        }
        return deviceType;
    }

    /**
     * DataSource作成
     *
     * @param context    コンテキスト
     * @param journalData JournalData
     * @return DataSource
     */
    private DataSource createDataSource(final Context context,
                                        final JournalData journalData) {

        String packageName = context.getPackageName();
        // The data type comes from the journal's cooperate condition, read through getDataType, so
        // a value other than 257 stops the source from being built.
        DataType dataType = getDataType(journalData.getCooperateCondition());
        if (dataType == null) {
            DebugLog.logErrorMessage(LOG_TAG, "createDataSource() dataType is null.");
            return null;
        }
        // The stream name is the equipment kind as decimal text, computed from the journal's user
        // id by DataUtil.
        String streamName = String.valueOf(DataUtil.getEquipmentKind(journalData.getUserId()));
        context.getString(2131953772);

        Device device = createDevice(journalData);
        return new DataSource.Builder()
                .setAppPackageName(packageName)
                .setDataType(dataType)
                .setStreamName(streamName)
                .setType(DataSource.TYPE_RAW)
                .setDevice(device)
                .build();
    }

    /**
     * Device作成
     *
     * @param journalData JournalData
     * @return Device
     */
    private Device createDevice(final JournalData journalData) {

        String manufacturer = "IXDADEX HEALTHCARE Co.,Ltd.";
        String model = DataUtil.getEquipmentName(journalData.getUserId());
        // Joins the serial id and the index id with an underscore; for example serial "A1" with
        // index 257 gives "A1_257".
        String uid = String.format("%s_%s", journalData.getSerialId(), String.valueOf(journalData.getIndexId()));
        int type = getDeviceType(journalData.getUserId());
        return new Device(manufacturer, model, uid, type);
    }

    /**
     * DataPoint作成
     *
     * @param dataSet       DataSet
     * @param vitalDataList 測定データリスト
     * @return DataPoint
     */
    private DataPoint createDataPoint(final DataSet dataSet,
                                      final ArrayList<VitalData> vitalDataList) {

        DataType dataType = dataSet.getDataType();
        // Only weight data sets produce points; any other data type returns null, which the
        // callers treat as a failure.
        if (dataType == DataType.TYPE_WEIGHT) {
            if (vitalDataList.isEmpty()) {
                DebugLog.logErrorMessage(LOG_TAG, "createDataPoint() vitalDataList is empty.");
                return null;
            }
            // Only the first measurement of the list becomes a point; any further entries in the
            // list are ignored.
            VitalData vitalData = vitalDataList.get(0);
            DataPoint dataPoint = dataSet.createDataPoint();
            dataPoint.setTimestamp(vitalData.getStartDate(), TimeUnit.MILLISECONDS);
            // ConvertDataUtil converts the scaled measurement from its recorded unit, using the
            // constant 8195 as the target unit argument, and the float result is stored in
            // FIELD_WEIGHT.
            float kg = ConvertDataUtil.convertWeight(vitalData.getScaledMeasurement(), vitalData.getUnit(), 8195);
            dataPoint.getValue(Field.FIELD_WEIGHT).setFloat(kg);
            return dataPoint;
        } else {
            return null;
        }
    }

    /**
     * DataSet更新
     *
     * @param context    コンテキスト
     * @param orgDataSet DataSet
     * @param startTime  開始時間
     * @param endTime    終了時間
     * @param listener   OnSuccessListener
     * @param listener2  OnFailureListener
     */
    private void updateFitnessData(final Context context,
                                   final DataSet orgDataSet,
                                   final long startTime,
                                   final long endTime,
                                   final OnSuccessListener listener,
                                   final OnFailureListener listener2) {

        //DEBUGログの都合上実行する
        dumpDataSet("updateData dump", orgDataSet);
        // A null context fails through listener2 at once with a plain Exception and sends no
        // request.
        if (context == null) {
            DebugLog.logErrorMessage(LOG_TAG, "updateFitnessData() context is null.");
            listener2.onFailure(new Exception());
            return;
        }
        // The update replaces whatever Fit holds for this source between startTime and endTime
        // with the points in orgDataSet, so points left out of the set are removed.
        DataUpdateRequest request = new DataUpdateRequest.Builder()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .setDataSet(orgDataSet)
                .build();
        // The update runs asynchronously; listener or listener2 runs when the task finishes, after
        // this method has returned.
        HistoryClient hc = Fitness.getHistoryClient(context, getGoogleAccount(context));
        Task<Void> send = hc.updateData(request);
        send.addOnSuccessListener(listener).addOnFailureListener(listener2);
    }

    /**
     * DataSet読み取り
     *
     * @param context    コンテキスト
     * @param dataSource DataSource
     * @param startTime  開始時間
     * @param endTime    終了時間
     */
    private DataSet readFitnessData(final Context context,
                                    final DataSource dataSource,
                                    final long startTime,
                                    final long endTime) {

        if (context == null) {
            DebugLog.logErrorMessage(LOG_TAG, "readFitnessData() context is null.");
            return null;
        }
        DataReadRequest request = new DataReadRequest.Builder()
                .read(dataSource)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        HistoryClient hc = Fitness.getHistoryClient(context, getGoogleAccount(context));
        Task<DataReadResponse> response = hc.readData(request);
        DataReadResponse dataReadResponse;
        try {
            // Tasks.await blocks the calling thread until the read completes. Any exception it
            // throws, together with a null or failed status, makes the method return null.
            dataReadResponse = Tasks.await(response);
            if (dataReadResponse == null || dataReadResponse.getStatus() == null) {
                DebugLog.logErrorMessage(LOG_TAG, "readFitnessData() HistoryApi.readData() Error! Status is null.");
                return null;
            }
            if (!dataReadResponse.getStatus().isSuccess()) {
                DebugLog.logErrorMessage(LOG_TAG, "readFitnessData() HistoryApi.readData() Error! StatusCode: "
                        + dataReadResponse.getStatus().getStatusCode()
                        + " (" + dataReadResponse.getStatus().getStatusMessage() + ")");
                return null;
            }
        } catch (Exception e) {
            DebugLog.logErrorMessage(LOG_TAG, "readFitnessData() : " + e.getMessage());
            return null;
        }
        // Picks the data set for the source's data type out of the response; this is the set
        // deleteFitnessData filters.
        DataSet dataSet = dataReadResponse.getDataSet(dataSource.getDataType());
        dumpDataSet("readData dump", dataSet); //debug
        return dataSet;
    }

    /**
     * DataSet登録
     *
     * @param context      コンテキスト
     * @param indexVitalDataListMap 測定データリストのマップ
     * @param listener     OnSuccessListener
     * @param listener2    OnFailureListener
     */
    public void insertFitnessData(final Context context,
                                  final ArrayMap indexVitalDataListMap,
                                  final OnSuccessListener listener,
                                  final OnFailureListener listener2) {

        if (context == null) {
            DebugLog.logErrorMessage(LOG_TAG, "insertFitnessData() context is null.");
            listener2.onFailure(new Exception());
            return;
        }
        // The data source is built only from the first key, so every entry in the map is assumed
        // to share its data type and device.
        JournalData journalData = (JournalData) indexVitalDataListMap.keyAt(0);
        DataSource dataSource = createDataSource(context, journalData);
        if (dataSource == null) {
            DebugLog.logErrorMessage(LOG_TAG, "insertFitnessData() dataSource is null. return ResultCode = 506");
            listener2.onFailure(new Exception());
            return;
        }
        DataSet dataSet = DataSet.create(dataSource);
        // Adds one data point per map entry, taken from the first measurement in that entry's
        // list.
        for (Map.Entry entry : (Set<Map.Entry>) indexVitalDataListMap.entrySet()) {
            ArrayList<VitalData> vitalDataList = (ArrayList<VitalData>) entry.getValue();
            DataPoint dataPoint = createDataPoint(dataSet, vitalDataList);
            // One entry without a point aborts the whole insert through listener2, and nothing is
            // sent to Fit.
            if (dataPoint == null) {
                DebugLog.logErrorMessage(LOG_TAG, "insertFitnessData() dataPoint is null. return ResultCode = 506");
                listener2.onFailure(new Exception());
                return;
            }
            dataSet.add(dataPoint);
        }

        dumpDataSet("insertData dump", dataSet);

        // The insert is asynchronous; its outcome reaches the caller only through listener or
        // listener2.
        HistoryClient hc = Fitness.getHistoryClient(context, getGoogleAccount(context));
        Task<Void> task = hc.insertData(dataSet);
        task.addOnSuccessListener(listener).addOnFailureListener(listener2);
    }

    /**
     * DataSet削除
     *
     * @param context     コンテキスト
     * @param journalList JournalData
     * @param listener    OnSuccessListener
     * @param listener2   OnFailureListener
     */
    public void deleteFitnessData(final Context context,
                                  final ArrayList<JournalData> journalList,
                                  final OnSuccessListener listener,
                                  final OnFailureListener listener2) {

        if (context == null) {
            DebugLog.logErrorMessage(LOG_TAG, "deleteFitnessData() context is null.");
            listener2.onFailure(new Exception());
            return;
        }
        // -1 marks the bounds as not set yet; the loop below replaces them with the smallest and
        // largest journal timestamp.
        long endTime = -1;
        long startTime = -1;
        // journalList must hold at least one entry, because get(0) throws on an empty list. The
        // source is built from that first entry only.
        JournalData journalData0 = journalList.get(0);
        DataSource dataSource = createDataSource(context, journalData0);
        if (dataSource == null) {
            DebugLog.logErrorMessage(LOG_TAG, "deleteFitnessData() dataSource is null. return ResultCode = 507");
            listener2.onFailure(new Exception());
            return;
        }
        // Finds the earliest and latest start time; for times 3000, 1000 and 2000 it gives
        // startTime 1000 and endTime 3000.
        for (JournalData journalData : journalList) {
            long endDate = journalData.getStartDateUtc();
            if (startTime == -1 || endDate < startTime) {
                startTime = endDate;
            }
            if (endTime == -1 || endDate > endTime) {
                endTime = endDate;
            }
        }
        // With a single timestamp, for example 5000, the range becomes 5000 to 5001, so the read
        // and update interval is not empty.
        if (startTime == endTime) {
            endTime = startTime + 1;
        }
        // Reading is synchronous through readFitnessData, so this method blocks its thread until
        // the stored points arrive.
        DataSet orgDataSet = readFitnessData(context, dataSource, startTime, endTime);
        if (orgDataSet == null) {
            DebugLog.logErrorMessage(LOG_TAG, "deleteFitnessData() DataSet read is null. return ResultCode = 507");
            listener2.onFailure(new Exception());
            return;
        }

        // データ削除
        boolean exists = false;
        // The outer loop only checks whether any stored point matches a journal timestamp. When
        // the first match is found, the full rewrite below runs once and the loop stops.
        for (DataPoint dp : orgDataSet.getDataPoints()) {
            long endDate = dp.getTimestamp(TimeUnit.MILLISECONDS);
            exists = containsTimestamp(journalList, endDate);
            if (exists) {
                DataSet updateDataSet = DataSet.create(dataSource);
                // Copies every stored point whose timestamp is not in journalList; the matching
                // points are left out and are deleted by the update.
                for (DataPoint dp2 : orgDataSet.getDataPoints()) {
                    endDate = dp2.getTimestamp(TimeUnit.MILLISECONDS);
                    if (containsTimestamp(journalList, endDate)) {
                        continue;
                    }
                    DataPoint copyDp = copyDataPoint(updateDataSet, dp2);
                    if (copyDp == null) {
                        DebugLog.logErrorMessage(LOG_TAG, "deleteFitnessData() copyDp is null. return ResultCode = 507");
                        listener2.onFailure(new Exception());
                        return;
                    }
                    updateDataSet.add(copyDp);
                }
                // Sends the filtered set over the same startTime to endTime interval that was
                // read, so only that span is rewritten.
                updateFitnessData(context, updateDataSet, startTime, endTime, listener, listener2);
                break;
            }
        }
        // exists holds the result for the last point checked, so it is false only when no stored
        // point matched. In that case it reports success with 0 and sends no update.
        if (!exists) {
            DebugLog.logInfo(LOG_TAG, "deleteFitnessData() There is no target data.");
            listener.onSuccess(0);
        }
    }

    /**
     * 指定日付に一致するJournalDataが存在するかチェックする
     *
     * @param journalList JournalDataリスト
     * @param endDate     終了日付
     * @return true-一致 false-非一致
     */
    private boolean containsTimestamp(final ArrayList<JournalData> journalList, final long endDate) {

        // Matches by exact millisecond equality with each journal's UTC start date; the first
        // match returns true.
        for (JournalData journalData : journalList) {
            long endDate2 = journalData.getStartDateUtc();
            if (endDate2 == endDate) {
                return true;
            }
        }
        return false;
    }

    /**
     * DataPointをコピーする<br>
     * 取得したDataPointのすべてのフィールド値を新しい（空の）DataPointに変換する。<br>
     *
     * @param targetDataSet DataSet
     * @param sourceDp      DataPoint
     * @return コピーしたDataPoint
     */
    private DataPoint copyDataPoint(final DataSet targetDataSet,
                                    final DataPoint sourceDp) {

        DataPoint copyDp = targetDataSet.createDataPoint();
        // A new point has to be created from the target set so that it belongs to that set's data
        // source. Only the timestamp and the field values are carried over.
        copyDp.setTimestamp(sourceDp.getTimestamp(TimeUnit.MILLISECONDS), TimeUnit.MILLISECONDS);

        // Copies int, float and string fields; a field of any other format is logged and left
        // unset.
        for (Field field : sourceDp.getDataType().getFields()) {
            Value sourceValue = sourceDp.getValue(field);
            Value targetValue = copyDp.getValue(field);
            if (field.getFormat() == Field.FORMAT_INT32) {
                targetValue.setInt(sourceValue.asInt());
            } else if (field.getFormat() == Field.FORMAT_FLOAT) {
                targetValue.setFloat(sourceValue.asFloat());
            } else if (field.getFormat() == Field.FORMAT_STRING) {
                targetValue.setString(sourceValue.asString());
            } else {
                DebugLog.logErrorMessage(LOG_TAG, "copyDataPoint() Not supported field. name: " + field.getName());
            }
            // A field that stays unset, whether from an unsupported format or a source value that
            // was not set, turns the whole copy into null. deleteFitnessData treats that null as a
            // failure.
            if (!targetValue.isSet()) {
                copyDp = null;
                break;
            }
        }
        return copyDp;
    }

    /* Code for Debug */
    private void dumpDataSet(final String str, final DataSet dataSet) {
    }
}
