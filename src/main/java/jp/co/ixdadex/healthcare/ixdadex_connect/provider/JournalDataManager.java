package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CooperateAppAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * This class writes Journal Data for cooperating apps to the local database.
 * Only data supported by an enabled app is written, on a background thread.
 * </pre>
 */
public class JournalDataManager {

	/** Log tag */
	private static final String TAG = DebugLog.describeClass(JournalDataManager.class);

	/** Map of supported appBundle(key) and equipment flags(value) */
    public static final Map SUPPORTED_APP_FLAGS = new HashMap() {
        {
            // Each bundle maps to the index IDs it accepts. A parse record is copied once for
            // every enabled bundle whose array holds its index ID, and bundles missing from this
            // map are never written.
            put("com.google.android.apps.fitness", new int[]{257});
            put("com.sec.android.app.shealth", new int[]{257, 1});
        }
    };


    /**
     *  Context
     */
    private Context context;

	/**
	 * JournalDataManager instance
	 */
	private static JournalDataManager instance = null;
	/**
	 * Journal database manager instance
	 */
	private final JournalDatabaseManager databaseManager;
	/**
	 * Single thread executor
	 */
	private ExecutorService executor;

	/**
	 * JournalDataManager constructor
	 *
	 * @param context
	 */
	private JournalDataManager(Context context) {
		this.context = context;
		this.databaseManager = JournalDatabaseManager.getInstance(context);
		// One worker thread, so queued saves run one at a time in the order they were submitted.
		this.executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Get instance of {@link JournalDataManager} class.
	 *
	 * @param context
	 *            Context object
	 * @return JournalDataManager
	 */
	public synchronized static JournalDataManager getInstance(Context context) {
		// The context of the first caller is kept for the life of the singleton; contexts passed
		// in later calls are ignored.
		if (instance == null) {
			instance = new JournalDataManager(context);
		}

		return instance;
	}

	/**
	 * Converts VitalParseData to JournalData for each app bundle that
	 * accepts its equipment type
	 *
	 * @param parseDataList
	 * @param supportedDataType
	 * @return journalData
	 */
	private ArrayList convertToJournalData(ArrayList parseDataList,ArrayList supportedDataType) {

		// With both bundles enabled, a record with index ID 257 gives two rows (one per bundle),
		// index ID 1 gives one row, and any other index ID gives none.
		ArrayList journalDataList = new ArrayList();
		/* convert from VitalParseData to JournalData */
        /* Get bundle name */
        for (VitalParseData parseData : (ArrayList<VitalParseData>) parseDataList) {
            for (String appBundle: (ArrayList<String>)supportedDataType) {
                int[] accepted_equipments= (int[]) SUPPORTED_APP_FLAGS.get(appBundle);
                for (int appEquipment: accepted_equipments) {
                    if(appEquipment == parseData.getIndexId()){
                        JournalData journalData = new JournalData();

                        journalData.setUserId(parseData.getEquipmentId());
                        journalData.setDeviceSerialId(parseData.getDeviceSerialId());
                        journalData.setIndexId(parseData.getDeviceUserId());
                        journalData.setStartDateUtc(parseData.getStartDateUtc());
                        journalData.setSequenceNumber(parseData.getDataFlag());
                        journalData.setCooperateCondition(parseData.getIndexId());
                        journalData.setBundleId(appBundle);
                        journalData.setTimezoneId(parseData.getTimezoneId());
                        journalDataList.add(journalData);
                    }
                }
            }
        }
		return journalDataList;
	}

    /**
     * Collects the supported app bundles that are enabled in the settings
     *
     * @param context
     * @return list of enabled app bundles
     */
    private ArrayList getEnabledAppPackages(Context context) {
        // A bundle is listed only when its setting exists and is true. The order follows HashMap
        // iteration and is not fixed.
        ArrayList result = new ArrayList();
        HashMap googleFit = SettingManager.getInstance().getCooperateAppSetting(context).getEnabledAppMap();

        for (Object o : SUPPORTED_APP_FLAGS.entrySet()) {
            Map.Entry app = (Map.Entry) o;
            Boolean enabled = (Boolean) googleFit.get(app.getKey());
            if (enabled != null && enabled) {
                result.add((String) app.getKey());
            }
        }
        return result;
    }

	/**
	 * Checks whether we can send equipment data which is checked in listener to
	 * google fit or samsung health.
	 *
	 * @param packageName
	 * @param equipmentType
	 * @return true, if we can send data. false for otherwise
	 */
	private boolean isSendable(String packageName, int equipmentType) {
		// these apps only accept equipment types 0, 5 and 6
		if ((Utility.isGoogleFitPackage(packageName) || Utility.isSHealthPackage(packageName))
				&& !(equipmentType == 0
                || equipmentType == 5
                || equipmentType == 6)) {
			return false;
        }
        return true;
	}

	/**
	 * Saves journal data
	 *
	 * @param parseDataList
	 * 	list of VitalParseData
	 * @param fromDevice
	 *            type checked by isSendable for each app
	 * @return Result code
	 */
	public synchronized int saveJournalData(final ArrayList parseDataList, int fromDevice) {
        ArrayList supportedDataType =  getEnabledAppPackages(context);
		ArrayList journalDataList = null;
		ArrayList allowedPackageNames = new ArrayList();

		if (supportedDataType != null && !supportedDataType.isEmpty()) {
			/* check for data upload to googlefit/SH */
			for (String appBundle : (ArrayList<String>)supportedDataType) {
				if (isSendable(appBundle, fromDevice)) {
					allowedPackageNames.add(appBundle);
				}
			}
			// Passing the filtered list rather than supportedDataType keeps bundles that rejected
			// fromDevice out of the output.
			journalDataList = convertToJournalData(parseDataList, allowedPackageNames);

		}
		/* If JournalData is ready, save it on the executor */
        if (journalDataList != null && !journalDataList.isEmpty()) {
            // The save is queued, so the calling thread never waits on the database.
            SaveJournalDataTask journalDataTask = new SaveJournalDataTask(journalDataList);
            executor.submit(journalDataTask);
        }
		// Always 0, even when nothing is enabled or matched. The database result is produced later
		// on the executor and never reaches the caller.
		return 0;
	}

    /**
	 * Saves journal data to local database
	 * @param vitalData
	 *            Vital data
	 * @param equipmentDataList
	 * 	list of equipment types
     * @return Result code
	 */
    public int saveVitalData(VitalData vitalData, ArrayList equipmentDataList) {
		ArrayList parsedData = new ArrayList();

		// One parse record per equipment type; an empty list leaves nothing to save.
		for (int i : (ArrayList<Integer>) equipmentDataList) {
			VitalParseData dataInfo = new VitalParseData();
            dataInfo.setEquipmentId(vitalData.getEquipmentId());
            dataInfo.setDeviceSerialId(vitalData.getDeviceSerialId());
            dataInfo.setDeviceUserId(vitalData.getDeviceUserId());
            dataInfo.setStartDateUtc(vitalData.getStartDateUtc());
            dataInfo.setSeqNum(vitalData.getSequenceNumber());
            dataInfo.setIndexId(i);
            dataInfo.setTimezoneId(vitalData.getTimezoneId());
			parsedData.add(dataInfo);
		}
		// fromDevice 0 always passes isSendable.
		return saveJournalData(parsedData, 0);
	}

	/**
	 * Journal data saving thread class.
	 */
    private class SaveJournalDataTask implements Runnable {

        /**
         * Log tag
         */
        private final String TAG = DebugLog.describeClass(SaveJournalDataTask.class);

        /**
         * Journal data list
         */
        private ArrayList journalDataList;

        /**
         * Constructor
         *
         * @param dataList  Journal data list
         */
        private SaveJournalDataTask(ArrayList dataList) {
            this.journalDataList = dataList;
        }

        @Override
        public void run() {
            // Locking on the shared database manager serializes this write with getJournalData and
            // deleteJournalData calls from other threads.
            synchronized (databaseManager) {
                /* Check journal data */
                if (journalDataList == null || journalDataList.isEmpty()) {
                    DebugLog.error(TAG, "Journal data is empty!");
                    return;
                }

                /* Save journal data */
                int resultCode = databaseManager.saveJournalData(journalDataList);

                // The alarm is set on any 0 result, including when every record was already
                // stored.
                if (resultCode == 0) {
                    /* Set save journal data alarm */
                    CooperateAppAlarmManager.getInstance().restartExport(context);
                } else {
                    DebugLog.error(TAG, "saveJournalData() is not success. resultCode = " + resultCode);
                }
            }
        }
    }

    /**
     * Gets journal data.
     *
     * @param maxSize Data read maximum number
     * @param bundleId application logging with
     * @return An array of JournalData that were retrieved
     */
    public ArrayList getJournalData(int maxSize, String bundleId) {
        ArrayList journalDataList;
        synchronized (databaseManager) {
            journalDataList = this.databaseManager.getJournalData(maxSize, bundleId);
        }

        if (journalDataList != null) {
            DebugLog.debug(TAG, "getJournalData() journalDataList.size = " + journalDataList.size());
        } else {
            DebugLog.debug(TAG, "getJournalData() journalDataList = null ");
        }

        // Null means the database could not be opened; otherwise a list, possibly empty.
        return journalDataList;
    }

    /**
     * Deletes the specified journal data.
     *
     * @param indexId An array of Journal IDs. When you specify null,
     *          the entire database is deleted.
     * @return Result code
     */
    public int deleteJournalData(int[] indexId) {
        int resultCode;
        synchronized (databaseManager) {
            resultCode = this.databaseManager.deleteJournalData(indexId);
        }

        DebugLog.debug(TAG, "deleteJournalData() return ResultCode = " + resultCode);
        return resultCode;
    }

    // Under the name Utility and CooperateAppService use.
    public ArrayList getJournalData2(int maxSize, String bundleId) { return getJournalData(maxSize, bundleId); }
}
