package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.work.Data;

import app.callback.SessionCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentMeasurementDeviceErrorConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.receiver.CloudEventReceiver;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CloudRetryAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfoComparator;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import java.util.Collections;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.CommunicationSituationUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for manage communication state with cloud and equipment
 */
public class MainController implements SessionCallback {
	/** Classname for log */
	private static final String LOG_TAG = DebugLog.describeClass(MainController.class);

	/** Instance object */
	private static MainController sInstance = null;
	/** Application Context */
	private static Context sContext = null;
	/** Object for offering event and state maintenance */
	private static StateMachine sStateMachine;

	/** Listeners for communication state update: screens register on the main thread while results are dispatched on the controllers' threads */
	private CopyOnWriteArrayList eventListeners;
	/** Value saving cloud request ID for synchronization */
	private ArrayList cloudRequestIds;
	/** Listeners for web view panel update */
	private ArrayList webViewPanelListeners;

	/** data synchronous object for exclusive control */
	private Object lock = new Object();
	/**
	 * Set to true by onConnected while holding lock, and reset by clear().
	 * initializeOgscManagerLibrary and isOgscReady read it without the lock.
	 */
	private boolean ogscReady = false;
	/** Set to "true" when initialize() is started from onConnected(). */
	private boolean pendingInitialize = false;
	/** Listener for OGSCManager Library initialize finish */
	private OGSCManagerInitializedListener ogscInitListener;
	/**
	 * A single listener. setBluetoothStateListener replaces any previous one, and onStatus drops
	 * events while it is null.
	 */
	private BluetoothStateChangedListener bluetoothStateListener;
	private NearLowBatteryEventListener nearLowBatteryListener;
	/**
	 * Monitoring state for start monitoring
	 */
	public enum START_MONITORING_RESULT {
		START_MONITORING_RESULT_SUCCESS,
		START_MONITORING_RESULT_ERROR,
		/**
		 * Not produced by startMonitoringWithSerialId, which reports ERROR when nothing qualifies.
		 */
		START_MONITORING_RESULT_NOT_APPLICABLE
	}
	/**
	 * Constructor.
	 * @param context Application Context
	 */
	private MainController(Context context) {
		DebugLog.logInit(LOG_TAG, "MainController() start");
		// The first context stays in use until clear(); later contexts are ignored. The state
		// machine is likewise created only once.
		if (sContext == null) {
			sContext = context;
		}
		if (sStateMachine == null) {
			sStateMachine = StateMachine.getInstance(sContext);
		}
		//startWorker
		if(!Utility.isUnsupported()) {
			// The worker is enqueued on every construction unless Utility.isUnsupported() is true.
			startWorker(sContext);
		}

		eventListeners = new CopyOnWriteArrayList();
		cloudRequestIds = new ArrayList();
		webViewPanelListeners = new ArrayList();
		// The measurement error config is read once at construction. onMessage later looks error
		// codes up in it.
		ConfigManager.getInstance().getEquipmentMeasurementErrorConfigWithCheckExist();
		DebugLog.logInit(LOG_TAG, "MainController() end");
	}
	/**
	 * Constructor.
	 * @param noService boolean
	 */
	private MainController(Context context, Boolean noService) {
		DebugLog.logInit(LOG_TAG, "MainController() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "MainController() noService = " + noService);
		if (sContext == null) {
			sContext = context;
		}
		if (sStateMachine == null) {
			sStateMachine = StateMachine.getInstance(sContext);
		}
		//startWorker
		if (!noService) {
			//Instance for test
			if (!Utility.isUnsupported()) {
				// This line is reached only when noService is false. A null noService throws
				// NullPointerException on unboxing before this point.
				startWorker(sContext);
			}
		}

		// Unlike the other constructor, this one does not read the measurement error config.
		eventListeners = new CopyOnWriteArrayList();
		cloudRequestIds = new ArrayList();
		webViewPanelListeners = new ArrayList();
		DebugLog.logInit(LOG_TAG, "MainController() end");
	}

	/**
	 * Remove request ID for cloud synchronization
	 * @param requestId Request Id
	 */
	private void removeCloudRequest(int requestId) {
		DebugLog.logInit(LOG_TAG, "removeCloudRequest() start");
		// All access to cloudRequestIds goes through these three helpers, and each locks on the
		// list itself. Callers therefore do not need to hold the controller's monitor to add, test
		// or remove an ID.
		synchronized (cloudRequestIds) {
			// The index is looked up first and the element is then removed by position. Passing
			// the int request ID straight to remove would pick the remove(int index) overload and
			// delete whatever entry sits at that position. If the same ID was added twice, only
			// its first occurrence is removed.
			int index = cloudRequestIds.indexOf(requestId);
			if (index != -1) {
				cloudRequestIds.remove(index);
				DebugLog.logInbound(2, LOG_TAG, "cancelUpdateEquipmentSetting() Delete request ID for cloud synchronization");
			}
		}
		DebugLog.logInit(LOG_TAG, "removeCloudRequest() end");
	}

	/**
	 * Register request ID for cloud synchronization
	 * @param requestId Request Id
	 */
	private void addCloudRequest(int requestId) {
		DebugLog.logInit(LOG_TAG, "addCloudRequest() start");
		synchronized (cloudRequestIds) {
			// Duplicates are kept. An ID added twice stays listed until two completions with that
			// ID have each removed one copy.
			cloudRequestIds.add(Integer.valueOf(requestId));
			DebugLog.logInbound(2, LOG_TAG, "cancelUpdateEquipmentSetting() Request ID registration for cloud synchronization");
		}
		DebugLog.logInit(LOG_TAG, "addCloudRequest() end");
	}

	/**
	 * Is request ID for cloud synchronization registered
	 * @param requestId Request Id
	 * @return true if registered
	 */
	private boolean containsCloudRequest(int requestId) {
		DebugLog.logInit(LOG_TAG, "containsCloudRequest() start");
		boolean contains;
		synchronized (cloudRequestIds) {
			contains = cloudRequestIds.indexOf(Integer.valueOf(requestId)) != -1;
		}
		DebugLog.logInit(LOG_TAG, "containsCloudRequest() end");
		return contains;
	}

	/**
	 * Send checksum error analytics when 7 days have passed since the last sending.
	 */
	private void checkSendIntervalCheckSumError() {
		DebugLog.logInit(LOG_TAG, "checkSendIntervalCheckSumError() start");
		// The last-sent time is read, and the send made, under a single hold of the SettingManager
		// lock.
		synchronized (SettingManager.getLockObject()) {
			long lastSentTime = SettingManager.getInstance().getLastChecksumErrorSentTime(IxdadexConnectApplication.getContext());
			Calendar calendar = Calendar.getInstance();
			long now = calendar.getTimeInMillis();
			// Seven calendar days are added in the default time zone, so across a daylight saving
			// change the interval is seven times 24 hours, plus or minus one hour. Example: if the
			// last send was at 10:00 on the 1st, sending resumes only after 10:00 on the 8th,
			// never at exactly 10:00.
			calendar.setTimeInMillis(lastSentTime);
			calendar.add(Calendar.DATE, 7);
			if (now > calendar.getTimeInMillis()) {
				AnalyticsUtil.sendCheckSumError2(IxdadexConnectApplication.getContext());
			}
		}
		DebugLog.logInit(LOG_TAG, "checkSendIntervalCheckSumError() end");
	}

	/**
	 * Get instance of MainController
	 * @param context Application Context
	 * @return Instance of MainController
	 */
	public static synchronized MainController getInstance(Context context) {
		DebugLog.logInit(LOG_TAG, "getInstance() start");
		if (sInstance == null) {
			DebugLog.logInbound(1, LOG_TAG, "new create MainController Instance");
			sInstance = new MainController(context);
		}
		DebugLog.logInit(LOG_TAG, "getInstance() end");
		return sInstance;
	}
	public static MainController getInstance2(Context context) {
		return getInstance(context);
	}
	public int getVitalData2(Condition condition) {
		return getVitalData(condition);
	}
	public void registerEventListener2(EventListener eventListener) {
		registerEventListener(eventListener);
	}
	public void unregisterEventListener2(EventListener eventListener) {
		unregisterEventListener(eventListener);
	}
	public void initializeOgscManagerLibrary2(OGSCManagerInitializedListener listener) {
		initializeOgscManagerLibrary(listener);
	}
	/**
	 * Get instance of MainController
	 * @param noService boolean
	 * @return Instance of MainController
	 */
	public static synchronized MainController getInstanceWithNoService(Context context, Boolean noService) {
		DebugLog.logInit(LOG_TAG, "getInstance() start");
		// noService takes effect only when no instance exists yet. Otherwise the existing
		// controller is returned as it is.
		if (sInstance == null) {
			sInstance = new MainController(context, noService);
			DebugLog.logInbound(1, LOG_TAG, "new create sInstance");
		}
		DebugLog.logInit(LOG_TAG, "getInstance() end");
		return sInstance;
	}
	
	/**
	 * Notification Cloud account delete result
	 * @param resultInfo Result information
	 */
    public void dispatchCloudDeleteAccountComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeCloudDeleteAccount() start");
		// Listeners are called in registration order on the caller's thread. A listener must not
		// register or unregister during its callback, because the ArrayList iterator would then
		// throw ConcurrentModificationException.
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeCloudDeleteAccount(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeCloudDeleteAccount() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeCloudDeleteAccount() end");
	}
	/**
	 * Get Specific time Vital data.<br>
	 * Successful in starting the process if responding normally.
	 * @param condition Condition
	 * @param uri of Target location for saving Vital data
	 * @return Processing result is returned synchronously ("Response detail" is returned asynchronously).
	 */
	public synchronized int getVitalDataTimeDivWithUri(Condition condition, Uri uri) {
		int resultCode;
		DebugLog.logInit(LOG_TAG, "getVitalDataTimeDiv() with uri start");
		DebugLog.logInbound(1, LOG_TAG, "getVitalDataTimeDiv() with uri condition=" + condition
													+ " uri=" + uri);
		// Request methods like this one are synchronized on the controller and only start the
		// work. The result code comes back now, and the outcome arrives later through the matching
		// dispatch method.
		resultCode = sStateMachine.getVitalDataTimeDiv(condition, uri);
		DebugLog.logInit(LOG_TAG, "getVitalDataTimeDiv() with uri end");
		DebugLog.logInbound(2, LOG_TAG, "getVitalDataTimeDiv() with uri return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Get configuration in the form of dividing by the updated type.
	 * @param updateTypeList List of configuration information classification
	 * @param targetEquipmentId EquipmentID for obtaining information
	 * @return Result code
	 */
	public synchronized int updateConfigData(HashSet updateTypeList, int targetEquipmentId) {
		int resultCode;
		DebugLog.logInit(LOG_TAG, "updateConfigData() start");
		DebugLog.logInbound(1, LOG_TAG, "updateConfigData() updateTypeList=" + updateTypeList
													+ " equipmentId=" + targetEquipmentId);
		// A set containing 0 marks a config update as in progress and bypasses the disabled-config
		// setting. That flag is cleared only in onUpdateConfigComplete. Any other set returns 0
		// without calling the state machine when config updates are disabled.
		if (updateTypeList.contains(0)) {
			ConfigManager.setConfigUpdating(true);
		} else {
			if (SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getContext()).isConfigUpdateDisabled() == true) {
				DebugLog.logInbound(2, LOG_TAG, "updateConfigData() return ResultCode = 0");
				return 0;
			}
		}
		resultCode = sStateMachine.getVitalDataBySet(updateTypeList, targetEquipmentId);
		DebugLog.logInit(LOG_TAG, "updateConfigData() end");
		DebugLog.logInbound(2, LOG_TAG, "updateConfigData() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification reset cloud password with phone no result
	 * @param resultInfo Result information
	 */
	void dispatchResetCloudPasswordWithPhoneNoComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeResetCloudPasswordWithPhoneNo() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeResetCloudPasswordWithPhoneNo(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeResetCloudPasswordWithPhoneNo() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeResetCloudPasswordWithPhoneNo() end");
	}

	/**
	 * Initialize the library.
	 * @param isUpdate Return the state to STATE_BOOT before initializing
	 */
	public synchronized void initialize(boolean isUpdate) {
		DebugLog.logInit(LOG_TAG, "initialize() start");
		DebugLog.logInbound(1, LOG_TAG, "initialize()");

		// With isUpdate, the state is forced back to STATE_BOOT first. notifyReady then receives
		// the same flag.
		if(isUpdate) {
			sStateMachine.transitTo(StateMachine.STATE.STATE_BOOT);
		}

		sStateMachine.notifyReady(isUpdate);	// Call notifyReady always.
		DebugLog.logInit(LOG_TAG, "initialize() end");
		DebugLog.logInbound(2, LOG_TAG, "initialize()");
	}
	/**
	 * Update configuration for Russia.
	 * @return Result code
	 */
	public synchronized int updateConfigForRussia() {
		DebugLog.logInit(LOG_TAG, "updateConfigForRussia() start");
		DebugLog.logInbound(1, LOG_TAG, "updateConfigForRussia() ");
		int resultCode = sStateMachine.getCurrentUserId();
		DebugLog.logInit(LOG_TAG, "updateConfigForRussia() end");
		DebugLog.logInbound(2, LOG_TAG, "updateConfigForRussia() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification complete create account with email address result
	 * @param resultInfo Result information
	 */
	void dispatchCreateAccountWithEmailAddressComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeCreateAccountWithEmailAddress() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeCreateAccountWithEmailAddress(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeCreateAccountWithEmailAddress() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeCreateAccountWithEmailAddress() end");
	}
	/**
	 * Initialize OgscManager Library.
	 * @param listener OgscManager Library initialize finish listener
	 */
	public void initializeOgscManagerLibrary(OGSCManagerInitializedListener listener) {
		DebugLog.logInit(LOG_TAG, "initializeOgscManagerLibrary() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "initializeOgscManagerLibrary() : " + ogscReady);
		DebugLog.logDebugLogcat("3TIMES", "initializeOgscManagerLibrary() : " + ogscReady);
		// ogscReady is read without the lock. When it is already true, the listener is called at
		// once on the caller's thread. A null listener is allowed on both paths.
		if (ogscReady) {
            if (listener != null) {
                listener.onOgscManagerInitialized();
            }
		}else {
			synchronized (lock) {
				// Only one pending listener is kept. A second call made before onConnected
				// replaces the first listener, which is then never called.
				ogscInitListener = listener;
				// This controller is passed as the session callback, so its onConnected, onStatus
				// and onMessage receive the library's events.
				OGSCManager.initialize(sContext, this);
			}
		}

		DebugLog.logInit(LOG_TAG, "initializeOgscManagerLibrary() end");
	}
	/**
	 * Update setting information about display Contents.
	 * @param context Application Context
	 * @param uuid Contents UUID
	 * @param isShow boolean
	 * @param sortOrder Contents Sort order
	 * @param updateApp Caller info
	 */
	public void updateContentsInfo(Context context, String uuid, boolean isShow, int sortOrder, String updateApp) {
		DebugLog.logInit(LOG_TAG, "updateContentsInfo() start");

		if (uuid == null) {
			DebugLog.logErrorMessage(LOG_TAG, "updateContentsInfo() uuid is null");
			return;
		}

		ContentsSetting contentsSetting = SettingManager.getInstance().getContentsSetting(context);
		ArrayList<ContentsInfo> list = contentsSetting.getSortedContentsList();
		boolean isUpdate = false;
		// Every entry with this uuid is updated, so duplicates stay in step. If the first match
		// already has the requested visibility, the method returns without sorting or saving
		// anything.
		for (ContentsInfo contentsInfo : list) {
			if (uuid.equals(contentsInfo.getContentsId())) {
				if (isShow == contentsInfo.isShow()) {
					//Do nothing.
					DebugLog.logDebugLogcat(LOG_TAG, "updateContentsInfo() isShow = getIsShow. return.");
					return;
				} else {
					//Overwrite
					contentsInfo.setShow(isShow);
					// Integer.MAX_VALUE is the largest possible order. The toggled entry therefore
					// loses to every other shown entry when the display order is rebuilt below,
					// and it ends up last among them.
					contentsInfo.setContentOrder(Integer.MAX_VALUE);
					contentsInfo.setFavorite(isShow && contentsInfo.isAppInfoAvailable());
					// A newly shown entry gets MAX_VALUE as its favorite order before the
					// renumbering below. A hidden entry gets -1, the value used throughout this
					// method for hidden entries.
					if (isShow) {
						contentsInfo.setFavoriteOrder(Integer.MAX_VALUE);
					} else {
						contentsInfo.setFavoriteOrder(-1);
					}
					isUpdate = true;
				}
			}
		}
		// A uuid not yet in the list is appended, with the given sortOrder and the current time as
		// its timestamp.
		if (!isUpdate) {
			//add contents info
			ContentsInfo contentsInfo = new ContentsInfo();
			contentsInfo.setContentsId(uuid);
			contentsInfo.setShow(isShow);

			Calendar now = Calendar.getInstance();
			contentsInfo.setTimestamp(now.getTimeInMillis());

			contentsInfo.setSortOrder(sortOrder);
			contentsInfo.setContentOrder(Integer.MAX_VALUE);
			contentsInfo.setFavoriteOrder(-1);
			boolean isFavorite = (isShow && contentsInfo.isAppInfoAvailable());
			contentsInfo.setFavorite(isFavorite);
			if (isShow) {
				contentsInfo.setFavoriteOrder(Integer.MAX_VALUE);
			} else {
				contentsInfo.setFavoriteOrder(-1);
			}
			list.add(contentsInfo);
		}

		//Sort by FavoriteOrder.
		Collections.sort(list, new ContentsInfoComparator(ContentsInfoComparator.SortType.FAVORITE_ORDER));
		//Re-set FavoriteOrder value. (Sequentially display).
		int favoriteOrder = 0;
		// Only shown entries are renumbered, to 0, 1, 2 and so on, in the order left by the sort.
		// Hidden entries keep their previous favorite order.
		for (ContentsInfo contentsInfo2 : list) {
			if (contentsInfo2.isShow()) {
				contentsInfo2.setFavoriteOrder(favoriteOrder);
				favoriteOrder++;
			}
		}

		//Sort by order.
		int size = 0;
		int order = 0;
		int processtarget = 0;
		// size counts the shown entries. The selection loop below runs once per shown entry.
		for (ContentsInfo contentsInfo2 : list) {
			if (contentsInfo2.isShow()) {
				size++;
			}
		}
		ArrayList newList = new ArrayList();
		// Selection by smallest content order. Each pass starts from the first shown entry and
		// switches only to a strictly smaller order, so ties keep the order left by the favorite
		// sort. The picked entry is removed from list, so after size passes list holds only hidden
		// entries. Example: shown A(3), B(0) and C(MAX_VALUE) with hidden D end up as B=0, A=1,
		// C=2 and D=3.
		for (int i=0; i<size; i++) {
			// First shown contents
			processtarget = 0;
			for (int count=0; count<list.size(); count++) {
				if (list.get(count).isShow()) {
					processtarget = count;
					break;
				}
			}
			// Shown contents with the smallest order
			for (int count=0; count<list.size(); count++) {
				if (list.get(count).isShow()) {
					if (list.get(processtarget).getContentOrder() > list.get(count).getContentOrder()) {
						processtarget = count;
					}
				}
			}
			ContentsInfo contentsInfo2 = list.get(processtarget);
			contentsInfo2.setContentOrder(order);
			newList.add(contentsInfo2);
			list.remove(processtarget);
			order = order + 1;
		}
		// Hidden contents follow
		for (ContentsInfo contentsInfo2 : list) {
			// Hidden entries follow in their current list order and continue the numbering, so
			// content order is unique across the whole new list. Example: three shown entries take
			// 0 to 2, and two hidden ones then take 3 and 4.
			contentsInfo2.setContentOrder(order);
			newList.add(contentsInfo2);
			order = order + 1;
		}
		// The in-memory setting is replaced before it is saved. The save records a trigger string:
		// the caller's updateApp, then ", ", then the list summary.
		contentsSetting.updateContentsList(newList);

		String updateTrigger = Utility.buildContentsListString(20, newList);
		updateTrigger = updateApp + ", " + updateTrigger;
		SettingManager.getInstance().updateContentsSetting2(context, newList, updateTrigger);
		DebugLog.logInit(LOG_TAG, "updateContentsInfo() end");
	}

	/**
	 * Notification complete create account with phone no result
	 * @param resultInfo Result information
	 */
	void dispatchCreateAccountWithPhoneNoComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeCreateAccountWithPhoneNo() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeCreateAccountWithPhoneNo(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeCreateAccountWithPhoneNo() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeCreateAccountWithPhoneNo() end");
	}
	/**
	 * Is this account already login
	 * @return true if logged in
	 */
	public synchronized boolean isLogin() {
		DebugLog.logInit(LOG_TAG, "isLogin() start end");
		return sStateMachine.isLogin();
	}
	/**
	 * Update information about equipment setting
	 * @param equipmentID Equipment entity Id
	 * @param serialID Equipment serial Id
	 * @param userId Equipment user ID
	 * @param displayIndex display index
	 * @param userList Equipment user list
	 * @return Result code
	 */
	public synchronized int updateEquipmentSetting(int equipmentID, String serialID, int userId, int displayIndex, ArrayList userList) {
		DebugLog.logInit(LOG_TAG, "updateEquipmentSetting() start");
		DebugLog.logInbound(1, LOG_TAG, "updateEquipmentSetting() equipmentId=" + equipmentID
													+ " serialId=" + serialID
													+ " userId=" + userId);
		HashSet updateTypeList = new HashSet();
		updateTypeList.add(22);
		// A config refresh for type 22 is requested before the operation. Its result is ignored,
		// so the operation goes ahead whether the refresh started, was skipped because updates are
		// disabled, or failed. updateConfigData is synchronized on the same instance, which this
		// thread already holds, so the nested call does not block.
		updateConfigData(updateTypeList, -1);
		int resultCode = sStateMachine.updateEquipmentSetting(equipmentID,
				serialID, userId, displayIndex, userList);
		DebugLog.logInit(LOG_TAG, "updateEquipmentSetting() end");
		DebugLog.logInbound(2, LOG_TAG, "updateEquipmentSetting() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification delete vital data result
	 * @param resultInfo Result information
	 */
	void dispatchDeleteVitalDataComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeDeleteVitalData() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeDeleteVitalData(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeDeleteVitalData() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}

		// There is no cloud status check here. syncCloudData itself returns 212 unless the status
		// is 3 and the version is 2, and the request ID is recorded only when it returns 0.
		if (resultInfo.getResultCode() == 0) {
			Integer requestId = CloudServerApiController.nextRequestId();
			int resultCode = syncCloudData(requestId);
			if (resultCode == 0) {
				addCloudRequest(requestId);
			}
		}
		DebugLog.logInit(LOG_TAG, "completeDeleteVitalData() end");
	}

	/**
	 * is Ogsc manager ready.
	 * @return true is Ogsc manager ready.
	 */
	public boolean isOgscReady() {
		return this.ogscReady;
	}
	/**
	 * Update the equipment ID of Kardia panels.
	 * @param context Application Context
	 * @param equipmentId EquipmentID
	 */
	public void updateKardiaPanelInfo(Context context, int equipmentId) {
		DebugLog.logInit(LOG_TAG, "updateKardiaPanelInfo() start");
		DebugLog.logInbound(1, LOG_TAG, "updateKardiaPanelInfo() equipmentId=" + equipmentId);
		DebugLog.logDebugLogcat(LOG_TAG, "updateKardiaPanelInfo() sPanelUpdateLockObject BEFORE");
		// Panel edits run under CommonController.panelUpdateLock on copies, and the setting is
		// replaced and saved only when something changed. Only the first device entry of each
		// panel is checked; a panel with an empty device list throws IndexOutOfBoundsException.
		synchronized (CommonController.panelUpdateLock) {
			DebugLog.logDebugLogcat(LOG_TAG, "updateKardiaPanelInfo() sPanelUpdateLockObject START");
			PanelSetting panelSetting = SettingManager.getInstance().getPanelSetting(context);
			ArrayList<PanelInfo> panelList = panelSetting.getPanelInfoCopies();
			boolean isChanged = false;

			for (PanelInfo panelInfo : panelList) {
				ArrayList<DeviceDisplayInfo> displayInfoList = panelInfo.getDeviceInfoList();
				DeviceDisplayInfo deviceInfo = displayInfoList.get(0);

				int selectType = EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(deviceInfo.getDeviceType());

				// Panels whose ECG select type is 3 or 2 get the new equipment ID.
				if (selectType == 3 || selectType == 2) {
					deviceInfo.setDeviceType(equipmentId);
					isChanged = true;
				}
			}
			// is panelInfo changed?
			if (isChanged) {
				panelSetting.setPanelInfos(panelList);
				// save panel data
				SettingManager.getInstance().savePanelInfoList(context, panelList);
			}
			DebugLog.logDebugLogcat(LOG_TAG, "updateKardiaPanelInfo() sPanelUpdateLockObject END");
		}

		DebugLog.logInit(LOG_TAG, "updateKardiaPanelInfo() end");
	}
	/**
	 * Notification DownloadEcgWaveFile result
	 * @param resultInfo Result information
	 * @param dataIndex Data Index
	 */
	void dispatchDownloadEcgWaveFileComplete(ResultInfo resultInfo, int dataIndex) {
		DebugLog.logInit(LOG_TAG, "completeDownloadEcgWaveFile() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeDownloadEcgWaveFile(resultInfo, dataIndex);
			DebugLog.logInbound(3, LOG_TAG, "completeDownloadEcgWaveFile() result=" + resultInfo
															, " listener="+listener);
		}
		DebugLog.logInit(LOG_TAG, "completeDownloadEcgWaveFile() end");
	}
	/**
	 * Notification cloud synchronization progressing
	 * @param status Cloud synchronous state
	 * @param processedData The number of processed data
	 * @param totalData The total number of data
	 */
	public void broadcastCloudSyncProgress(ConfigManager.CLOUDSYNC_STATUS status, int processedData, int totalData) {
		DebugLog.logInit(LOG_TAG, "notifyCloudSyncProgress() start");

		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.notifyCloudSyncProgress(status, processedData, totalData);
			DebugLog.logInbound(3, LOG_TAG, "notifyCloudSyncProgress() status=" + status.toString()
															, " count=" + processedData
															+ " total=" + totalData);
		}

		DebugLog.logInit(LOG_TAG, "notifyCloudSyncProgress() end");
	}
	/**
	 * Update information about local equipment setting
	 * @param equipmentID Equipment entity Id
	 * @param serialID Equipment serial Id
	 * @param userId Equipment user ID
	 * @param userList Equipment user list
	 * @return Result code
	 */
	public synchronized int updateLocalEquipmentSetting(int equipmentID, String serialID, int userId, ArrayList userList) {
		DebugLog.logInit(LOG_TAG, "updateLocalEquipmentSetting() start");
		DebugLog.logInbound(1, LOG_TAG, "updateLocalEquipmentSetting() equipmentId=" + equipmentID
													+ " serialId=" + serialID
													+ " userId=" + userId);
		int resultCode = sStateMachine.updateLocalEquipmentSetting(equipmentID,
				serialID, userId, userList);
		DebugLog.logInit(LOG_TAG, "updateLocalEquipmentSetting() end");
		DebugLog.logInbound(2, LOG_TAG, "updateLocalEquipmentSetting() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification transfer equipment data result
	 * @param result Result information
	 * @param equipmentId EquipmentID
	 * @param serialId serial ID
	 * @param isBackground if background forground will be false
	 */
	void dispatchEquipmentDataTransferComplete(ResultInfo result, int equipmentId, String serialId, boolean isBackground) {
		DebugLog.logInit(LOG_TAG, "completeEquipmentDataTransfer() start");
		Context context = IxdadexConnectApplication.getContext();
		// A background transfer starts a cloud sync only when a query with condition 4, selected
		// and loaded, returns at least one record. A foreground transfer syncs on success alone.
		// Both paths also require cloud status 3. The request ID is recorded only when
		// syncCloudData returns 0, so the completion of that sync is not forwarded to listeners.
		if (isBackground) {
			HashSet updateTypeList = new HashSet();
			updateTypeList.add(22);

			// This refresh targets equipment ID 0, whereas the request methods pass -1.
			updateConfigData(updateTypeList, 0);
			Condition condition = new Condition(4);
			condition.setSelected(true);
			condition.setDataLoaded(true);
			VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
			ArrayList vitalDataList = vitalDataManager.getVitalData(condition).getDataList();
			if (vitalDataList != null && vitalDataList.size() >= 1) {
				if (SettingManager.getInstance().getCloudSetting2(IxdadexConnectApplication.getContext()).getStatus() == 3) {
					if (result.getResultCode() == 0) {
						Integer requestId = CloudServerApiController.nextRequestId();
						int resultCode = syncCloudData(requestId);
						if (resultCode == 0) {
							addCloudRequest(requestId);
						}
					}
				}
			}
		} else {
			if (SettingManager.getInstance().getCloudSetting2(IxdadexConnectApplication.getContext()).getStatus() == 3 && result.getResultCode()
					== 0) {
				Integer requestId = CloudServerApiController.nextRequestId();
				int resultCode = syncCloudData(requestId);
				if (resultCode == 0) {
					addCloudRequest(requestId);
				}
			}
		}

		DebugLog.logVerboseLogcat(LOG_TAG, "completeEquipmentDataTransfer() resultCode.getResultCode() = " + result.getResultCode());
		// This success block runs on the original result code, before the remapping based on the
		// detail code below.
		if (result.getResultCode() == 0) {
			// Check whether corrected data exists
			checkCorrectedDateExist(equipmentId, serialId);
			SettingManager settingManager = SettingManager.getInstance();
			// The first tracked transfer only sets the session time, and only when it is also the
			// first transfer, then marks tracking as done. trackDataTransfer runs from the next
			// successful transfer onward.
			if (settingManager.getAppSetting(context).isTransferTracked() != true) {
				if (settingManager.isFirstTransfer(context)) {
					long sessionTime = TrackingUtility.getInstance().getSessionStartTime();
					AmplitudeManager.getInstance(context).setSessionTime(sessionTime);
					BrazeManager.setSavedTime(sessionTime);
				}
				settingManager.setTransferTracked(context, true);
			} else {
				TrackingUtility.getInstance().sendAnotherFirstEquipmentDataTransferDate(context);
			}
			//Synchronization with cloud
			boolean firstSync = SettingManager.getInstance().isFirstSyncPending(context);
			// The first-sync flag is raised only for sync-target equipment that actually has
			// transferred data while a first sync is still pending.
			if (Utility.isSyncTargetEquipment(equipmentId) && Utility.hasTransferredData(context, equipmentId, serialId) && firstSync) {
				SettingManager.getInstance().setFirstSyncRequired(context, true);
			}
			// Passing null restarts monitoring for all registered devices, not only the one that
			// just transferred.
			startMonitoringWithSerialId(context, null);
		}
		// Detail codes remap the result before listeners are told. 6128 becomes 110 and 6092
		// becomes 122. 6021 or 6130 mark the device as failing authentication and leave the code as it is.
		if (result.getDetailInfo() != null) {
			String systemErrorCode = SystemErrorCode.hexToErrorCode(result.getDetailInfo());
			if (systemErrorCode.equals(String.valueOf(6128))) {
				result.setResultCode(110);
			} else if (systemErrorCode.equals(String.valueOf(6092))) {
				result.setResultCode(122);
			} else if (systemErrorCode.equals(String.valueOf(6021))
					|| systemErrorCode.equals(String.valueOf(6130))) {
				SettingManager.getInstance().addWlDeviceAuthenticationFailedError(equipmentId, serialId);
			}

		}
		// This check comes after the remapping, so a result that was remapped no longer counts as
		// a success here.
		if (result.getResultCode() == 0) {
			SettingManager.getInstance().removeWlDeviceAuthFailedError(equipmentId, serialId);
		}
		//Notification for developer
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeEquipmentDataTransfer(result, equipmentId, serialId, isBackground);
			DebugLog.logInbound(3, LOG_TAG, "completeEquipmentDataTransfer() result=" + result
															, " equipmentId=" + equipmentId
															, " serialId=" + serialId
															, " listener=" + listener);
		}
		// Tracking runs only when ViewController.isSignedIn() is false. Successful foreground
		// transfers send no events here.
		if (!ViewController.isSignedIn()) {
			if (result.getResultCode() == 0) {
				if (isBackground) {
					IxdadexConnectApplication.AppStatus appStatus = IxdadexConnectApplication.getAppStatus();
					DebugLog.logDebugLogcat(LOG_TAG, "completeEquipmentDataTransfer app appStatus = " + appStatus);
					TrackingUtility.getInstance().sendAppStatusEvent(equipmentId, serialId, appStatus);
					SettingManager settingManager = SettingManager.getInstance();
					// The "First" event pair is sent at most once. The sent flag is set after the
					// first pair is sent, even when that transfer was not the first one.
					if (settingManager.getAppSetting(context).isTransferEventSent() != true) {
						if (settingManager.isFirstTransfer(context)) {
							BrazeManager.getInstance(context).sendEventWithCategoryBg("Complete First Data Transfer Background", equipmentId, true, appStatus);
							BrazeManager.getInstance(context).sendEventWithCategoryBg("Complete First Data Transfer", equipmentId, true, appStatus);
						} else {
							BrazeManager.getInstance(context).sendEventWithCategoryBg("Complete Data Transfer Background", equipmentId, true, appStatus);
							BrazeManager.getInstance(context).sendEventWithCategoryBg("Complete Data Transfer", equipmentId, true, appStatus);
						}
						settingManager.setTransferEventSent(context, true);
					} else {
						BrazeManager.getInstance(context).sendEventWithCategoryBg("Complete Data Transfer Background", equipmentId, true, appStatus);
						BrazeManager.getInstance(context).sendEventWithCategoryBg("Complete Data Transfer", equipmentId, true, appStatus);
					}
				}
			} else {
				// Result code 1 and validity error details are not tracked as transfer errors.
				if (result.getResultCode() != 1 && !CommunicationSituationUtility.isValidityErrorCode(
						result.getDetailInfo())) {
					TrackingUtility.getInstance().sendErrorEventsBleDataTransfer(equipmentId, result, isBackground);
				}
			}
		}
		// Both calls run for every outcome and use the result code after any remapping.
		CommunicationSituationUtility.checkCommunicationSituationResult(result.getResultCode(), result.getDetailInfo());
		checkSendIntervalCheckSumError();
		DebugLog.logInit(LOG_TAG, "completeEquipmentDataTransfer() end");
	}
	/**
	 * Notification equipment connection state
	 * @param equipmentId Equipment entity Id
	 * @param serialId Equipment SerialId
	 * @param oldState Old state
	 * @param newState Now state
	 * @param errInfo Error information for "Disconnect"
	 * @param errCode error code
	 */
	void broadcastEquipmentConnectState(int equipmentId, String serialId, int oldState, int newState, ErrorDetail errInfo, int errCode) {
		DebugLog.logInit(LOG_TAG, "notifyEquipmentConnectState() start");

		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.notifyEquipmentConnectState(equipmentId, serialId, oldState, newState, errInfo, errCode);
			DebugLog.logInbound(3, LOG_TAG, "notifyEquipmentConnectState() equipmentId=" + equipmentId
															, " serialId=" + serialId
															, " prevState=" + oldState
															, " nextState" + newState
															, " errorCode=" + (errInfo != null ? (Object) Long.valueOf(errInfo.getErrorCode()) : "")
															, " listener=" + listener);
		}

		DebugLog.logInit(LOG_TAG, "notifyEquipmentConnectState() end");
	}
	/**
	 * Update the equipment ID of OCR panels.
	 * @param context Application Context
	 * @param equipmentId EquipmentID
	 */
	public void updateOcrPanelInfo(Context context, int equipmentId) {
		DebugLog.logInit(LOG_TAG, "updateOcrPanelInfo() start");
		DebugLog.logInbound(1, LOG_TAG, "updateOcrPanelInfo() equipmentId=" + equipmentId);
		PanelSetting panelSetting = SettingManager.getInstance().getPanelSetting(context);
		DebugLog.logDebugLogcat(LOG_TAG, "updateOcrPanelInfo() sPanelUpdateLockObject BEFORE");
		// Same locking, copy and save rules as in updateKardiaPanelInfo.
		synchronized (CommonController.panelUpdateLock) {
			DebugLog.logDebugLogcat(LOG_TAG, "updateOcrPanelInfo() sPanelUpdateLockObject START");
			ArrayList<PanelInfo> panelList = panelSetting.getPanelInfoCopies();
			boolean isChanged = false;

			for (PanelInfo panelInfo : panelList) {
				ArrayList<DeviceDisplayInfo> displayInfoList = panelInfo.getDeviceInfoList();
				DeviceDisplayInfo deviceInfo = displayInfoList.get(0);
				// OCR panels are recognized by device name, and only their type is changed.
				if (Utility.isOcrCategoryName(deviceInfo.getDeviceName())) {
					deviceInfo.setDeviceType(equipmentId);
					isChanged = true;
				}
			}
			// is panelInfo changed?
			if (isChanged) {
				panelSetting.setPanelInfos(panelList);
				// save panel data
				SettingManager.getInstance().savePanelInfoList(context, panelList);
			} else {
				// No OCR panel yet (nothing makes one before the first camera-entry registration): it gets its panels.
				addOcrPanel(context, equipmentId, "OCR", 1);
			}
			DebugLog.logDebugLogcat(LOG_TAG, "updateOcrPanelInfo() sPanelUpdateLockObject END");
		}

		DebugLog.logInit(LOG_TAG, "updateOcrPanelInfo() end");
	}
	/**
	 * Notification equipment registration result
	 * @param resultInfo Result information
	 * @param equipmentId Equipment entity Id
	 * @param serialId Equipment serial Id
	 * @param userId Equipment user ID
	 */
	public void dispatchEquipmentRegistrationComplete(ResultInfo resultInfo, int equipmentId, String serialId, int userId) {
		// Registration is announced as finished before anything else, whatever the result.
		Utility.notifyRegistrationFinished(IxdadexConnectApplication.getContext());
		DebugLog.logInit(LOG_TAG, "completeEquipmentRegistration() start");

		// Remapping happens before listeners run, so they see the adjusted code. Unlike in the
		// transfer path, the success handling below also uses the adjusted code.
		if (resultInfo.getDetailInfo() != null) {
			String systemErrorCode = SystemErrorCode.hexToErrorCode(resultInfo.getDetailInfo());
			if (systemErrorCode.equals(String.valueOf(6128))) {
				resultInfo.setResultCode(110);
			} else if (systemErrorCode.equals(String.valueOf(6092))) {
				resultInfo.setResultCode(122);
			} else if (systemErrorCode.equals(String.valueOf(6021))
					|| systemErrorCode.equals(String.valueOf(6130))) {
				SettingManager.getInstance().addWlDeviceAuthenticationFailedError(equipmentId, serialId);
			}
		}

		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeEquipmentRegistration(resultInfo, equipmentId, serialId, userId);
			DebugLog.logInbound(3, LOG_TAG, "completeEquipmentRegistration() resultCode=" + resultInfo.getResultCode()
															, " equipmentId=" + equipmentId
															, " serialId=" + serialId
															, " userId=" + userId
															, " listener=" + listener);
		}

		if (SettingManager.getInstance().getCloudSetting2(IxdadexConnectApplication.getContext()).getStatus() == 3 && resultInfo.getResultCode()
				== 0) {
			Integer requestId = CloudServerApiController.nextRequestId();
			int resultCode = syncCloudData(requestId);
			if (resultCode == 0) {
				addCloudRequest(requestId);
			}
		}
		if (resultInfo.getResultCode() == 0) {
			SettingManager.getInstance().removeWlDeviceAuthFailedError(equipmentId, serialId);
			// Save the default blood pressure target On/Off
			if (VitalDataManager.getInstance(IxdadexConnectApplication.getContext()).getUserProfile("Target_BP_OnOff") == null) {
				// This point is reached only when no Target_BP_OnOff profile exists yet. Defaults
				// are saved only for blood pressure equipment, so later registrations leave an
				// existing profile alone.
				if (Utility.isBloodPressureEquipment(equipmentId) == true) {
					DebugLog.logDebugLogcat(LOG_TAG, "completeEquipmentRegistration() bp saveUserProfileLogData to default bp switch on/off");
					ArrayList userSelectionList = new ArrayList();
					userSelectionList = Utility.getDefaultBpTargetSettings();
					VitalDataManager.getInstance(IxdadexConnectApplication.getContext()).saveUserProfileLogData(userSelectionList, false);
				}
			}

			// OCR registrations skip the check for corrected data.
			if (!("OCR".equals(serialId))) {
				checkCorrectedDateExist(equipmentId, serialId);
			}
			// Monitoring starts only for the serial that was just registered.
			startMonitoringWithSerialId(IxdadexConnectApplication.getContext(), serialId);
			EquipmentInfo equipmentInfo = Utility.getEquipmentInfo(equipmentId);
			if (equipmentInfo != null && equipmentInfo.hasModelCode() == true) {
				if (equipmentInfo.getModelCode() == 2) {
					SettingManager.getInstance().setModelFlag(IxdadexConnectApplication.getContext(), true);
				}
			}
		} else {
			String systemErrorCode = SystemErrorCode.hexToErrorCode(resultInfo.getDetailInfo());
			if (resultInfo.getResultCode() != 1 && !CommunicationSituationUtility.isValidityErrorCode(
					resultInfo.getDetailInfo())) {
				TrackingUtility.getInstance().trackRegistrationError(systemErrorCode);
			}

			//Send Amplitude event for Pairing time out error
			int equipmentStatusCode = resultInfo.getResultCode();
			// Codes 100, 103 and 107 are also sent as the pairing time-out event. This is in
			// addition to the error tracking above, which skips code 1 and validity errors.
			if (equipmentStatusCode == 100 ||
					equipmentStatusCode == 103 ||
					equipmentStatusCode == 107) {
				AmplitudeManager.getInstance(IxdadexConnectApplication.getContext()).sendForegroundDataTransferEvent(false, false, equipmentId, serialId, "Error Events BLE Pairing Time Out", systemErrorCode, null);
			}
		}
		CommunicationSituationUtility.checkCommunicationSituationResult(resultInfo.getResultCode(), resultInfo.getDetailInfo());
		checkSendIntervalCheckSumError();
		DebugLog.logInit(LOG_TAG, "completeEquipmentRegistration() end");

	}
	/**
	 * Notification scan equipment result
	 * @param resultInfo Result information
	 * @param localName Local name setting to equipment
	 * @param deviceType RSSI
	 */
	void broadcastEquipmentScan(ResultInfo resultInfo, String localName, int deviceType) {
		DebugLog.logInit(LOG_TAG, "notifyEquipmentScan() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.notifyEquipmentScan(resultInfo, localName, deviceType);
			DebugLog.logInbound(3, LOG_TAG, "notifyEquipmentScan() resultCode=" + resultInfo.getResultCode()
															, " localName=" + localName
															, " rssi=" + deviceType
															+ " listener="+listener);
		}

		DebugLog.logInit(LOG_TAG, "notifyEquipmentScan() end");
	}
	/**
	 * Update the equipment ID and name of sonic panels.
	 * @param context Application Context
	 * @param equipmentId EquipmentID
	 * @param serialId Device name
	 */
	public void updateSonicPanelInfo(Context context, int equipmentId, String serialId) {
		DebugLog.logInit(LOG_TAG, "updateSonicPanelInfo() start");
		DebugLog.logInbound(1, LOG_TAG, "updateSonicPanelInfo() equipmentId=" + equipmentId);
		DebugLog.logDebugLogcat(LOG_TAG, "updateSonicPanelInfo() sPanelUpdateLockObject BEFORE");
		synchronized (CommonController.panelUpdateLock) {
			DebugLog.logDebugLogcat(LOG_TAG, "updateSonicPanelInfo() sPanelUpdateLockObject START");
			PanelSetting panelSetting = SettingManager.getInstance().getPanelSetting(context);
			ArrayList<PanelInfo> panelList = panelSetting.getPanelInfoCopies();
			boolean isChanged = false;

			for (PanelInfo panelInfo : panelList) {
				ArrayList<DeviceDisplayInfo> displayInfoList = panelInfo.getDeviceInfoList();
				DeviceDisplayInfo deviceInfo = displayInfoList.get(0);
				// Sonic panels are recognized by device type. They get both the new ID and the
				// serial as their device name.
				if (Utility.isSonicDevice(deviceInfo.getDeviceType())) {
					deviceInfo.setDeviceType(equipmentId);
					deviceInfo.setDeviceName(serialId);
					isChanged = true;
				}
			}
			// is panelInfo changed?
			if (isChanged) {

				panelSetting.setPanelInfos(panelList);
				// save panel data
				SettingManager.getInstance().savePanelInfoList(context, panelList);
			}
			DebugLog.logDebugLogcat(LOG_TAG, "updateSonicPanelInfo() sPanelUpdateLockObject END");
		}

		DebugLog.logInit(LOG_TAG, "updateSonicPanelInfo() end");
	}
	/**
	 * Notification remove equipment result
 	 * @param resultInfo Result information
 	 * @param equipmentId Equipment entity Id
 	 * @param serialId Equipment serial Id
 	 * @param userId Equipment user ID
	 */
	public void dispatchEquipmentRemoveComplete(ResultInfo resultInfo, int equipmentId, String serialId, int userId) {
		DebugLog.logInit(LOG_TAG, "completeEquipmentRemove() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeEquipmentRemove(resultInfo, equipmentId, serialId, userId);
			DebugLog.logInbound(3, LOG_TAG, "completeEquipmentRemove() result=" + resultInfo
															, " equipmentId=" + equipmentId
															, " serialId=" + serialId
															, " userId=" + userId
															, " listener="+listener);
		}
		if (SettingManager.getInstance().getCloudSetting2(IxdadexConnectApplication.getContext()).getStatus() == 3 && resultInfo.getResultCode()
				== 0) {
			Integer requestId = CloudServerApiController.nextRequestId();
			int resultCode = syncCloudData(requestId);
			if (resultCode == 0) {
				addCloudRequest(requestId);
			}
		}
		if (resultInfo.getResultCode() == 0) {
			// These tracking calls run only when ViewController.isSignedIn() is false.
			if (!ViewController.isSignedIn()) {
				TrackingUtility.sendTrackUserProfile(IxdadexConnectApplication.getContext());
				TrackingUtility.getInstance().trackEquipmentRemove(IxdadexConnectApplication.getContext(), equipmentId, userId);
			}
			//If no other equipment of the same category is registered, send the [Setting] OFF event.
			if (!("OCR".equals(serialId))) {
				// getDeviceCategory must return a numeric string. Integer.parseInt throws
				// NumberFormatException otherwise, both here and for each stored entry below.
				int deviceCategory = Integer.parseInt(Utility.getDeviceCategory(equipmentId));
				boolean isMatchDeviceCategory = false;
				// For category 19, a stored entry matches only when its sub category is also
				// equal.
				boolean isHumidityScale = (deviceCategory == 19);
				EquipmentInfo equipmentInfo = null;
				int deviceCategoryHum = -1;
				if (isHumidityScale == true) {
					equipmentInfo = Utility.getEquipmentInfo(equipmentId);
					if (equipmentInfo != null) {
						deviceCategoryHum = equipmentInfo.getSubCategory();
					}
				}
				EquipmentSettingCondition condition = new EquipmentSettingCondition();
				condition.setDeviceType(-1);
				condition.setSerialId(null);
				condition.setUserId(-1);
				SparseArray conditionList = new SparseArray();
				conditionList.put(0, String.valueOf(1));
				condition.setConditionList(conditionList);
				VitalDataManager vitalDataManager = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
				ArrayList equipmentSettingList = vitalDataManager.getEquipmentSettingList(condition);
				EquipmentInfo equipmentInfo2 = null;
				// The first matching stored entry ends the search. The OFF event is sent only when
				// no stored entry matches.
				if (equipmentSettingList.size() > 0) {
					Iterator iterator2 = equipmentSettingList.iterator();
					while(iterator2.hasNext()) {
						EquipmentSettingData equipmentSettingData = (EquipmentSettingData) iterator2.next();
						int target = Integer.parseInt(Utility.getDeviceCategory(equipmentSettingData.getDeviceType()));
						if (target == deviceCategory) {
							if (isHumidityScale == true) {
								equipmentInfo2 = Utility.getEquipmentInfo(equipmentSettingData.getDeviceType());
								if ((equipmentInfo2 != null) && (deviceCategoryHum == equipmentInfo2.getSubCategory())) {
									isMatchDeviceCategory = true;
									break;
								}
							} else {
								isMatchDeviceCategory = true;
								break;
							}
						}
					}
				}
				if (isMatchDeviceCategory == false) {
					AmplitudeManager.getInstance(IxdadexConnectApplication.getContext()).setUseDeviceProperty(equipmentId, "OFF");
				}
			}
			DebugLog.logVerboseLogcat(LOG_TAG, "completeEquipmentRemove() sendNotNotificationTargetUser start");
			TrackingUtility.sendNotNotificationTarget();
			Utility.updateAvailableDataTypeSettings(IxdadexConnectApplication.getContext());
			// serialId must be non-empty here. A null or empty serial makes
			// stopMonitoringWithSerialId stop every monitored device.
			stopMonitoringWithSerialId(serialId);
			if (EcgUtil.isEcgEquipment(equipmentId)) {
				SettingManager.getInstance().clearEcgSetting(equipmentId);
			}
		}
		DebugLog.logInit(LOG_TAG, "completeEquipmentRemove() end");
	}
	/**
	 * Notification equipment scan result for easy pairing
	 * @param resultInfo Result information
	 * @param localName Local name setting to equipment
	 * @param categoryID Category ID
	 * @param modelID Model ID
	 * @param pairingMode Pairing mode
	 * @param rssi RSSI
	 */
	void broadcastEquipmentScanForEasyPairing(ResultInfo resultInfo, String localName, int categoryID, int modelID, Boolean pairingMode, int rssi) {
		DebugLog.logInit(LOG_TAG, "notifyEquipmentScanForEasyPairing() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.notifyEquipmentScanForEasyPairing(resultInfo, localName, categoryID, modelID,pairingMode, rssi);
			DebugLog.logInbound(3, LOG_TAG, "notifyEquipmentScanForEasyPairing() resultCode=" + resultInfo.getResultCode()
															, " localName = " + localName + "categoryID="+ categoryID
															, "modelID="+ modelID + ", pairingMode="+ pairingMode +", rssi=" + rssi
															+ " listener="+listener);
		}

		DebugLog.logInit(LOG_TAG, "notifyEquipmentScanForEasyPairing() end");
	}
	/**
	 * Verify phone number<br>
	 * Successful in starting the process if responding normally.
	 * @param verifyCode verify code
	 * @return Result code
	 */
	public synchronized int verifyPhoneNo(String verifyCode) {
		DebugLog.logInit(LOG_TAG, "verifyPhoneNo() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "verifyPhoneNo() verifyCode=***");
		int resultCode = sStateMachine.verifyPhoneNo(verifyCode);
		DebugLog.logInit(LOG_TAG, "verifyPhoneNo() end");
		DebugLog.logInbound(2, LOG_TAG, "verifyPhoneNo() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification update equipment setting result
	 * @param resultInfo Result information
 	 * @param equipmentId Equipment entity Id
	 * @param serialId Equipment serial Id
	 * @param userId Equipment user ID
	 */
	void dispatchEquipmentSettingUpdateComplete(ResultInfo resultInfo, int equipmentId, String serialId, int userId) {
		DebugLog.logInit(LOG_TAG, "completeEquipmentSettingUpdate() start");
		// Only 6128 is remapped here. Other detail codes pass through unchanged.
		if (resultInfo.getDetailInfo() != null) {
			String systemErrorCode = SystemErrorCode.hexToErrorCode(resultInfo.getDetailInfo());
			if (systemErrorCode.equals(String.valueOf(6128))) {
				resultInfo.setResultCode(110);
			}
		}
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeEquipmentSettingUpdate(resultInfo, equipmentId, serialId, userId);
			DebugLog.logInbound(3, LOG_TAG, "completeEquipmentSettingUpdate() result=" + resultInfo
															, " equipmentId=" + equipmentId
															, " serialId=" + serialId
															, " userId=" + userId
															, " listener=" + listener);
		}
		if (SettingManager.getInstance().getCloudSetting2(IxdadexConnectApplication.getContext()).getStatus() == 3 && resultInfo.getResultCode()
				== 0) {
			Integer requestId = CloudServerApiController.nextRequestId();
			int resultCode = syncCloudData(requestId);
			if (resultCode == 0) {
				addCloudRequest(requestId);
			}
		}
		if (resultInfo.getResultCode() == 0) {
			checkSendIntervalCheckSumError();
		}
		CommunicationSituationUtility.checkCommunicationSituationResult(resultInfo.getResultCode(), resultInfo.getDetailInfo());
		DebugLog.logInit(LOG_TAG, "completeEquipmentSettingUpdate() end");
	}
	/**
	 * Notification select equipment user result
	 * @param equipmentId Equipment entity Id
	 * @param serialId Equipment serial Id
	 * @param userStateList Equipment user list
	 * @param bundle bundle
	 */
	void broadcastEquipmentUserSelection(int equipmentId, String serialId, ArrayList userStateList, Bundle bundle) {
		DebugLog.logInit(LOG_TAG, "notifyEquipmentUserSelection() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.notifyEquipmentUserSelection(equipmentId, serialId, userStateList, bundle);
			DebugLog.logInbound(3, LOG_TAG, "notifyEquipmentUserSelection() equipmentId=" + equipmentId
															, " serialId=" + serialId
															, " userStateList=" + userStateList
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "notifyEquipmentUserSelection() end");
	}
	/**
	 * Notification complete get correct vital data as cursor result
	 * @param resultInfo Result information
	 * @param dataList Vital data List
	 */
	void dispatchGetCorrectVitalDataComplete(ResultInfo resultInfo, Cursor dataList) {
		DebugLog.logInit(LOG_TAG, "completeGetCorrectVitalData() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeGetCorrectVitalData(resultInfo, dataList);
			DebugLog.logInbound(3, LOG_TAG, "completeGetCorrectVitalData() param Cursor. resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeGetCorrectVitalData() end");
	}
	/**
	 * Notification progress of download
	 * @param status Updating or updated
	 * @param processedData The number of processed data
	 * @param totalData The total number of data
	 */
	public void broadcastDescFileProgress(ConfigManager.DESCFILE_DOWNLOADSTATUS status, int processedData, int totalData) {
		DebugLog.logInit(LOG_TAG, "notifyProgress() start");

		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.notifyProgress(status, processedData, totalData);
			DebugLog.logInbound(3, LOG_TAG, "notifyProgress() status=" + status.toString()
															, " divisionNumber1=" + processedData
															+ " divisionNumber2=" + totalData );
		}

		DebugLog.logInit(LOG_TAG, "notifyProgress() end");
	}
	/**
	 * Notification get equipment setting result.
	 * @param resultInfo Result information
	 * @param arraylist ArrayList of EquipmentSettingData
	 */
	void dispatchGetEquipmentSettingComplete(ResultInfo resultInfo, ArrayList arraylist) {
		DebugLog.logInit(LOG_TAG, "completeGetEquipmentSetting() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeGetEquipmentSetting(resultInfo, arraylist);
			DebugLog.logInbound(3, LOG_TAG, "completeGetEquipmentSetting() resultCode=" + resultInfo.getResultCode()
															, " list=" + arraylist
															, " listener=" + listener);
		}
		StringBuilder lovBatteryLevelUserIds = new StringBuilder();
		if (arraylist.size() != 0) {
			for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) arraylist) {
				if (data.getDataType() == 0) {
					if (Integer.parseInt(data.getValue()) == 1) {
						int deviceType = data.getDeviceType();
						for (EquipmentSettingData lowUserData : (ArrayList<EquipmentSettingData>) arraylist) {
							if (lowUserData.getDataType() == 4 &&
									deviceType == lowUserData.getDeviceType()) {
								if (lovBatteryLevelUserIds.length() != 0) {
									lovBatteryLevelUserIds.append(",");
								}
								lovBatteryLevelUserIds.append(lowUserData.getValue());
								break;
							}
						}
					}
				}
			}
		}
		DebugLog.logInit(LOG_TAG, "completeGetEquipmentSetting() end");
	}
	/**
	 * Register event listener
	 * @param eventListener EventListener
	 */
	public synchronized void registerEventListener(EventListener eventListener) {
		DebugLog.logInit(LOG_TAG, "registerEventListener() start");
		try {
			DebugLog.logInbound(1, LOG_TAG, "registerEventListener() listener=" + eventListener);
		} catch (Exception e) {
			DebugLog.logVerboseLogcat(LOG_TAG,"registerEventListener() Unit\u30c6\u30b9\u30c8\u3067\u30d3\u30eb\u30c9\u30a8\u30e9\u30fc\u3068\u306a\u308b\u305f\u3081\u66ab\u5b9a\u5bfe\u5fdc\u306eException\u306ecatch");
		}

		// At most one listener is kept per concrete class. An existing instance of the same class
		// is replaced, and the new one moves to the end of the dispatch order. Subclasses count as
		// different classes. Null is ignored.
		if (eventListener != null) {
			for (Iterator iterator = eventListeners.iterator(); iterator.hasNext();) {
				Object registered = iterator.next();
				if (registered.getClass() == eventListener.getClass()) {
					DebugLog.logVerboseLogcat(LOG_TAG,"registerEventListener() exist same class. update listener");
					eventListeners.remove(registered);
					break;
				}
			}
			eventListeners.add(eventListener);
		}

		DebugLog.logInit(LOG_TAG, "registerEventListener() end");
	}
	/**
	 * Notification get vital data result
	 * @param result Result information
	 * @param dataList Vital data List
	 */
	void dispatchGetVitalDataComplete(ResultInfo result, Cursor dataList) {
		DebugLog.logInit(LOG_TAG, "completeGetVitalData() start");
		Iterator iterator = eventListeners.iterator();

		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeGetVitalData(result, dataList);
			DebugLog.logInbound(3, LOG_TAG, "completeGetVitalData() param Cursor. resultCode=" + result.getResultCode()
															, " listener="+listener);
		}
		DebugLog.logInit(LOG_TAG, "completeGetVitalData() end");
	}
	public void setNearLowBatteryListener(NearLowBatteryEventListener listener) {
		nearLowBatteryListener = listener;
	}

	/**
	 * Notification get vital data result as data model
	 * @param result Result information
	 * @param dataList Vital data model
	 */
	void dispatchGetVitalDataModelComplete(ResultInfo result, DataModel dataList) {
		DebugLog.logInit(LOG_TAG, "completeGetVitalData() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeGetVitalData(result, dataList);
			DebugLog.logInbound(3, LOG_TAG, "completeGetVitalData() param DataModel. resultCode=" + result.getResultCode()
															, " listener="+listener);
		}
		// Notifications are checked after the listeners have the new data, and only in this data
		// model variant.
		AppNotificationController.getInstance().checkNotification();
		DebugLog.logInit(LOG_TAG, "completeGetVitalData() end");
	}

	void dispatchGetVitalDataForWebViewComplete(ResultInfo result, ArrayList dataList) {
		DebugLog.logInit(LOG_TAG, "completeGetVitalData() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeGetVitalDataForWebView(result, dataList);
			DebugLog.logInbound(3, LOG_TAG, "completeGetVitalData() param DataModel. resultCode=" + result.getResultCode()
															, " listener="+listener);
		}
		DebugLog.logInit(LOG_TAG, "completeGetVitalData() end");
	}

	/**
	 * Remove(delete) equipment<br>
	 * Successful in starting the process if responding normally.
	 * @param equipmentID Equipment entity Id
	 * @param serialID Equipment serial Id
	 * @param userId Equipment user ID
	 * @return Result code
	 */
	public synchronized int removeEquipment(int equipmentID, String serialID, int userId) {
		DebugLog.logInit(LOG_TAG, "removeEquipment() start");
		DebugLog.logInbound(1, LOG_TAG, "removeEquipment() equipmentId=" + equipmentID
													+ " serialId=" + serialID
													+ " userId=" + userId);
		int resultCode = sStateMachine.removeEquipment(equipmentID, serialID,
				userId);
		DebugLog.logInit(LOG_TAG, "removeEquipment() end");
		DebugLog.logInbound(2, LOG_TAG, "removeEquipment() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification get time divided vital data result
	 * @param result Result information
 	 * @param dataList Vital data
	 */
	void dispatchGetVitalDataTimeDivComplete(ResultInfo result, Cursor dataList) {
		DebugLog.logInit(LOG_TAG, "completeGetVitalDataTimeDiv() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeGetVitalDataTimeDiv(result, dataList);
			DebugLog.logInbound(3, LOG_TAG, "completeGetVitalDataTimeDiv() param Cursor. resultCode=" + result.getResultCode()
															, " listener="+listener);
		}
		DebugLog.logInit(LOG_TAG, "completeGetVitalDataTimeDiv() end");
	}

	/**
	 * Remove the first registered panel from the home screen
	 * @param context Application Context
	 */
	public void removeRegisteredGhostPanelInfo(Context context) {
		DebugLog.logInit(LOG_TAG, "removeRegisteredGhostPanelInfo() start");
		PanelSetting panelSetting = SettingManager.getInstance().getPanelSetting(context);
		ArrayList<PanelInfo> contentsList =  panelSetting.getPanelInfoCopies();

		// Only the first panel is deleted, whatever device it shows. An empty list does nothing.
		for (PanelInfo panelInfo : contentsList) {
			ArrayList<DeviceDisplayInfo> deviceDisplayInfoArrayList = panelInfo.getDisplayInfoList();
			DeviceDisplayInfo deviceDisplayInfo = deviceDisplayInfoArrayList.get(0);


			StateMachine stateMachine = StateMachine.getInstance(context);
			stateMachine.getCommonController().deletePanelInfo2(context, deviceDisplayInfo.getDeviceType(), deviceDisplayInfo.getDeviceName(), deviceDisplayInfo.getModelCode());
			break;

		}

		DebugLog.logInit(LOG_TAG, "removeRegisteredGhostPanelInfo() end");
	}


	/**
	 * Notification initialize result
	 * @param resultInfo Result information
	 */
	void dispatchInitializeComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeInitialize() start");
		// A listener may register or unregister listeners while it is told (UrlSchemeActivity's
		// initialize does), so the listeners are told from a copy of the list.
		Iterator iterator = new ArrayList(eventListeners).iterator();

		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeInitialize(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeInitialize() result=" + resultInfo
															, " listener="+listener);
		}
		// The flag is consumed once. It is cleared whether or not initialization succeeded, so a
		// failed run does not cause the follow-up to happen on a later completion.
		if(pendingInitialize == true) { 
			pendingInitialize = false;
			if (resultInfo.getResultCode() == 0) {
				// Amplitude track access log
				if (SettingManager.getInstance().getAppSetting(sContext).isTrackingEnabled()) {
					TrackingUtility.getInstance().trackAccessLog(true);
				}
				DataTransferWorker.startAllEquipmentDataTransfer5(sContext,-1, true);
			}
		}

        DebugLog.logInit(LOG_TAG, "completeInitialize() end");
	}

	/**
	 * Remove listener for web view panel update
	 * @param webViewPanelListener UpdateWebViewPanelListener
	 */
	public void removeWebViewPanelListener(UpdateWebViewPanelListener webViewPanelListener) {
		// There is no duplicate check. A listener added twice gets two callbacks per
		// update and needs two removals.
		synchronized (webViewPanelListeners) {
			webViewPanelListeners.remove(webViewPanelListener);
		}
	}

	/**
	 * Notification update local equipment setting result
	 * @param resultInfo Result information
 	 * @param equipmentId Equipment entity Id
	 * @param serialId Equipment serial Id
	 * @param userId Equipment user ID
	 */
	void dispatchLocalEquipmentSettingUpdateComplete(ResultInfo resultInfo, int equipmentId, String serialId, int userId) {
		DebugLog.logInit(LOG_TAG, "completeLocalEquipmentSettingUpdate() start");
		Iterator iterator = eventListeners.iterator();

		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeLocalEquipmentSettingUpdate(resultInfo, equipmentId, serialId, userId);
			DebugLog.logInbound(3, LOG_TAG, "completeLocalEquipmentSettingUpdate() resultCode=" + resultInfo.getResultCode()
															, " equipmentId=" + equipmentId
															, " serialId=" + serialId
															, " userId=" + userId
															, " listener=" + listener);
		}

		DebugLog.logInit(LOG_TAG, "completeLocalEquipmentSettingUpdate() end");
	}
	/**
	 * Resend verification mail<br>
	 * Successful in starting the process if responding normally.
	 * @return Result code
	 */
	public synchronized int resendVerifyEmail() {
		DebugLog.logInit(LOG_TAG, "resendVerifyEmail() start");
		int resultCode = sStateMachine.resendVerificationEmail();
		DebugLog.logInit(LOG_TAG, "resendVerifyEmail() end");
		DebugLog.logInbound(2, LOG_TAG, "resendVerifyEmail() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification reset cloud password with email address result
	 * @param resultInfo Result information
	 */
	void dispatchResetCloudPasswordWithEmailAddressComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeResetCloudPasswordWithEmailAddress() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeResetCloudPasswordWithEmailAddress(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeResetCloudPasswordWithEmailAddress() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeResetCloudPasswordWithEmailAddress() end");
	}
	/**
	 * Resend phone verification code<br>
	 * Successful in starting the process if responding normally.
	 * @return Result code
	 */
	public synchronized int resendPhoneVerificationCode() {
		DebugLog.logInit(LOG_TAG, "resendPhoneVerificationCode() start");
		int resultCode = sStateMachine.resendPhoneVerificationCode();
		DebugLog.logInit(LOG_TAG, "resendPhoneVerificationCode() end");
		DebugLog.logInbound(2, LOG_TAG, "resendPhoneVerificationCode() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification resend verification mail result
	 * @param resultInfo Result information
	 */
	void dispatchResendVerifyEmailComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeRsendVerifyEmail() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeRsendVerifyEmail(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeRsendVerifyEmail() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeRsendVerifyEmail() end");
	}
	/**
	 * Reset cloud password when user forgotten password<br>
	 * Successful in starting the process if responding normally.
	 * @param mailAddress Mail address
	 * @return Result code
	 */
	public synchronized int resetCloudPasswordWithEmailAddress(String mailAddress) {
		DebugLog.logInit(LOG_TAG, "resetCloudPasswordWithEmailAddress() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "resetCloudPasswordWithEmailAddress() mailAddress=" + mailAddress);
		int resultCode = sStateMachine.resetCloudPasswordWithEmailAddress(mailAddress);
		DebugLog.logInit(LOG_TAG, "resetCloudPasswordWithEmailAddress() end");
		DebugLog.logInbound(2, LOG_TAG, "resetCloudPasswordWithEmailAddress() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification resend phone verification result
	 * @param resultInfo Result information
	 */
	void dispatchResendVerifyPhoneNoComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeRsendVerifyPhoneNo() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeRsendVerifyPhoneNo(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeRsendVerifyPhoneNo() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeRsendVerifyPhoneNo() end");
	}
	/**
	 * Reset cloud password when user forgotten password<br>
	 * Successful in starting the process if responding normally.
	 * @param phoneNumber Phone no
	 * @return Result code
	 */
	public synchronized int resetCloudPasswordWithPhoneNo(String phoneNumber) {
		DebugLog.logInit(LOG_TAG, "resetCloudPasswordWithPhoneNo() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "resetCloudPasswordWithPhoneNo() phoneNumber=" + phoneNumber);
		int resultCode = sStateMachine.resetCloudPasswordWithPhoneNo(phoneNumber);
		DebugLog.logInit(LOG_TAG, "resetCloudPasswordWithPhoneNo() end");
		DebugLog.logInbound(2, LOG_TAG, "resetCloudPasswordWithPhoneNo() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification save manual input vital result
	 * @param resultInfo Result information
	 * @param isConfig boolean
	 */
	public void onSaveManualInputVitalComplete(ResultInfo resultInfo, boolean isConfig) {
		DebugLog.logInit(LOG_TAG, "completeSaveManualInputVital() start");
		// On failure neither the panels nor the cloud are updated.
		if (resultInfo.getResultCode() != 0) {
			DebugLog.logInbound(2, LOG_TAG, "completeSaveManualInputVital() return ResultCode = " + resultInfo.getResultCode());
			DebugLog.logInit(LOG_TAG, "completeSaveManualInputVital() end error = " + resultInfo.getResultCode());
			return;
		}

		if (isConfig) {
			Iterator iterator = eventListeners.iterator();
			while (iterator.hasNext()) {
				EventListener listener = (EventListener) iterator.next();
				listener.updatePanelInfo();
				DebugLog.logInbound(3, LOG_TAG, "updatePanelInfo()");
			}
		}
		if (SettingManager.getInstance().getCloudSetting2(IxdadexConnectApplication.getContext()).getStatus() == 3) {
			Integer requestId = CloudServerApiController.nextRequestId();
			int resultCode = syncCloudData(requestId);
			if (resultCode == 0) {
				addCloudRequest(requestId);
			}
		}

		DebugLog.logInit(LOG_TAG, "completeSaveManualInputVital() end");
	}
	/**
	 * Select equipment user.
	 * @param equipmentID Equipment entity Id
	 * @param serialID Equipment serial Id
	 * @param userId Equipment user ID
	 * @return Result code
	 */
	public synchronized int selectEquipmentUser(int equipmentID, String serialID, int userId) {
		DebugLog.logInit(LOG_TAG, "selectEquipmentUser() start");
		DebugLog.logInbound(1, LOG_TAG, "selectEquipmentUser() equipmentId=" + equipmentID
													+ " serialId=" + serialID
													+ " userId=" + userId);
		int resultCode = sStateMachine.setEquipmentUnit(equipmentID,
				serialID, userId);
		DebugLog.logInit(LOG_TAG, "selectEquipmentUser() end");
		DebugLog.logInbound(2, LOG_TAG, "selectEquipmentUser() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification save ocr vital data result
	 * @param resultInfo Result information
	 */
	public void onSaveOcrVitalComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeSaveOcrVital() start");
		if (SettingManager.getInstance().getCloudSetting2(IxdadexConnectApplication.getContext()).getStatus() == 3 && resultInfo.getResultCode()
				== 0) {
			Integer requestId = CloudServerApiController.nextRequestId();
			int resultCode = syncCloudData(requestId);
			if (resultCode == 0) {
				addCloudRequest(requestId);
			}
		}


		DebugLog.logInit(LOG_TAG, "completeSaveOcrVital() end");
	}
	/**
	 * Select registrating device
	 * @param equipmentId EquipmentID
	 * @param serialId Serial ID
	 * @param inputInfo Input values
	 * @return Result code
	 */
	public synchronized int selectRegistDevice(int equipmentId, String serialId, Bundle inputInfo) {
		DebugLog.logInit(LOG_TAG, "selectRegistDevice() start");

		HashSet updateTypeList = new HashSet();
		updateTypeList.add(22);
		// Same config refresh as in updateEquipmentSetting, with its result ignored.
		updateConfigData(updateTypeList, -1);
		int resultCode = sStateMachine.selectRegistDevice(equipmentId, serialId, inputInfo);
		DebugLog.logInit(LOG_TAG, "selectRegistDevice() end");
		DebugLog.logInbound(2, LOG_TAG, "selectRegistDevice() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification sign in cloud with login name result
	 * @param resultInfo Result information
	 * @param ogscCloudUser Data structure cloud user information
	 */
	void dispatchSignInCloudWithLoginNameComplete(ResultInfo resultInfo, OgscCloudUser ogscCloudUser) {
		DebugLog.logInit(LOG_TAG, "completeSignInCloudWithLoginName() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeSignInCloudWithLoginName(resultInfo, ogscCloudUser);
			DebugLog.logInbound(3, LOG_TAG, "completeSignInCloudWithLoginName() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeSignInCloudWithLoginName() end");
	}
	/**
	 * Register listener for bluetooth state changing update
	 * @param bluetoothStateListener BluetoothStateChangedListener
	 */
	 public void setBluetoothStateListener(BluetoothStateChangedListener bluetoothStateListener) {
		this.bluetoothStateListener = bluetoothStateListener;
	}
	/**
	 * Notification sign in cloud with token result
	 * @param resultInfo Result information
	 * @param ogscCloudUser Data structure cloud user information
	 */
	void dispatchSignInCloudWithTokenComplete(ResultInfo resultInfo, OgscCloudUser ogscCloudUser) {
		DebugLog.logInit(LOG_TAG, "completeSignInCloudWithToken() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeSignInCloudWithToken(resultInfo, ogscCloudUser);
			DebugLog.logInbound(3, LOG_TAG, "completeSignInCloudWithToken() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeSignInCloudWithToken() end");
	}
	/**
	 * Synchronization of file data with cloud.
	 * @param requestId Request Id
	 * @param _cloudFileSyncData File data to synchronize
	 */
	public synchronized void syncCloudFileData(int requestId, CloudFileSyncData _cloudFileSyncData) {
		DebugLog.logInit(LOG_TAG, "syncCloudData() start");
		DebugLog.logInbound(1, LOG_TAG, "syncCloudData() requestId=" + requestId);
		CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting2(IxdadexConnectApplication.getContext());
		// Nothing is started unless the cloud status is 3 and the version is 2. No result reaches
		// the caller in either case.
		if (cloudSetting.getStatus() == 3 && cloudSetting.getVersion() == 2) {
			sStateMachine.setInterruptDownloadWaveVital(requestId, _cloudFileSyncData);
		}
		DebugLog.logInit(LOG_TAG, "syncCloudData() end");
		DebugLog.logInbound(2, LOG_TAG, "syncCloudData() return ResultCode = " + 212);

	}
	/**
	 * Download of the ECG wave file of one measurement, named by its measured time and its cloud id.
	 * @param requestId Request Id
	 * @param measureDate Measured time
	 * @param cloudId Cloud id of the measurement
	 */
	public void downloadEcgWaveFileByTime(int requestId, long measureDate, long cloudId) {
		CloudFileSyncData data = new CloudFileSyncData();
		data.setMeasureDate(measureDate);
		data.setCloudFileId(String.valueOf(cloudId));
		syncCloudFileData(requestId, data);
	}
	/**
	 * Notification sync cloud data result
	 * @param resultInfo Result information
	 * @param requestId Request Id
	 * @param isConfig boolean
	 */
	void onSyncCloudDataComplete(ResultInfo resultInfo, int requestId, boolean isConfig) {
		DebugLog.logInit(LOG_TAG, "completeSyncCloudData() start");
		CloudRetryAlarmManager cloudRetryAlarmManager = null;
		int retryInterval = -1;
		// Three kinds of request IDs arrive here. An ID equal to the one held by
		// CloudEventReceiver belongs to the retry alarm path. An ID in cloudRequestIds was started
		// by this controller after a local change. Any other ID belongs to a caller and is
		// forwarded to the event listeners.
		if (CloudEventReceiver.getRunningSyncId() == requestId) {
			// The receiver's ID is reset to -1 first, so this match is used only once.
			CloudEventReceiver.setRunningSyncId(-1);
			// Set the retry interval
			cloudRetryAlarmManager = CloudRetryAlarmManager.peekInstance();
			// Without an existing retry alarm manager the method returns here. For this request
			// the equipment refresh and startAlarm at the end are then skipped.
			if (cloudRetryAlarmManager == null) {
				DebugLog.logInbound(2, LOG_TAG, "completeSyncCloudData() Instance of CloudRetryAlarmManager is null");
				return;
			}
            // Remaining unsynced local data selects the short retry interval; otherwise the
            // default interval is used.
            boolean flagTally = false;
			flagTally = checkSyncLocalData(false);
			if (flagTally == true) {
                retryInterval = cloudRetryAlarmManager.getShortRetryInterval();
			} else {
                retryInterval = cloudRetryAlarmManager.peekNextTimeIndex();
			}
			cloudRetryAlarmManager.setTimeIndex(retryInterval);
		} else {
			// A request this controller started itself is only removed from the list. Listeners
			// never see its completion, but the web view panels and the retry interval below are
			// still updated.
			if (containsCloudRequest(requestId)) {
				removeCloudRequest(requestId);
			} else {
				// The foreground ID is cleared to -1 before the listeners run, so only the first
				// completion carrying it is treated as a foreground result.
				if (BaseActivity.getFgCloudRequestId() == requestId) {
					// Request issued in the foreground
					BaseActivity.setFgCloudRequestId(-1);
					Iterator iterator = eventListeners.iterator();
					while (iterator.hasNext()) {
						EventListener listener = (EventListener) iterator.next();
						listener.completeSyncCloudDataFg(resultInfo, requestId);
						DebugLog.logInbound(3, LOG_TAG, "completeSyncCloudDataFg() resultCode=" + resultInfo.getResultCode()
																, " listener=" + listener);
						// Each listener is asked to refresh its panels right after its own sync
						// callback, and only when isConfig is true.
						if (isConfig) {
							listener.updatePanelInfo();
							DebugLog.logInbound(3, LOG_TAG, "updatePanelInfo()");
						}
					}
				} else {
					Iterator iterator = eventListeners.iterator();
					while (iterator.hasNext()) {
						EventListener listener = (EventListener) iterator.next();
						listener.completeSyncCloudData(resultInfo, requestId);
						DebugLog.logInbound(3, LOG_TAG, "completeSyncCloudData() resultCode=" + resultInfo.getResultCode()
																, " listener=" + listener);
					}
				}
			}

			// Web view panels are updated for every completion that did not come from the alarm
			// path, including internal ones. cloudSyncDetail stays null when the detail is empty,
			// is not JSON, or lacks the key, because getString throws JSONException for a missing
			// key and that exception is swallowed.
			if (webViewPanelListeners.size() > 0) {
				int result = resultInfo.getResultCode();
				String detail = resultInfo.getDetailInfo();
				String cloudSyncDetail = null;
				if (!TextUtils.isEmpty(detail)) {
					try {
						JSONObject detailJsonObject = new JSONObject(detail);
						cloudSyncDetail = detailJsonObject.getString("cloudSyncDetail");
					} catch (JSONException e) {
						//Do nothing
					}
				}
				ArrayList<UpdateWebViewPanelListener> panelListeners;
				synchronized (webViewPanelListeners) {
					panelListeners = new ArrayList<UpdateWebViewPanelListener>(webViewPanelListeners);
				}
				for (UpdateWebViewPanelListener listener : panelListeners) {
					listener.updateWebViewPanel(result, cloudSyncDetail);
				}
			}
			// Unlike the alarm path, this branch obtains the manager through getInstance and calls
			// setup before using it.
			cloudRetryAlarmManager = CloudRetryAlarmManager.getInstance();
			cloudRetryAlarmManager.cancelOneShotAlarm(IxdadexConnectApplication.getContext());
			boolean flagTally = false;
			flagTally = checkSyncLocalData(false);
			// Remaining local data sets a retry interval of 0; otherwise the default interval
			// applies.
			if (flagTally == true) {
				cloudRetryAlarmManager.setTimeIndex(0);
			} else {
				retryInterval = cloudRetryAlarmManager.peekNextTimeIndex();
				cloudRetryAlarmManager.setTimeIndex(retryInterval);
			}
		}
		// A successful sync can change equipment settings, so monitoring is stopped for every
		// registered device that is now disabled. Entries without a serial ID are skipped, because
		// an empty serial would make stopMonitoringWithSerialId stop every monitored device.
		if (resultInfo.getResultCode() == 0) {
			Context context = IxdadexConnectApplication.getContext();
			Utility.updateAvailableDataTypeSettings(context);
			ArrayList registeredEquipmentList  = Utility.getRegisteredEquipmentSettings(context);

			if (registeredEquipmentList == null || registeredEquipmentList.isEmpty()) {
				DebugLog.logWarning(LOG_TAG, "completeSyncCloudData() registeredEquipmentList is null or empty");
			} else {
				for (EquipmentSettingData equipmentSettingData : (ArrayList<EquipmentSettingData>) registeredEquipmentList) {
					String serialId = equipmentSettingData.getDeviceSerialId();
					boolean enabled = equipmentSettingData.isEnabled();
					if (!TextUtils.isEmpty(serialId) && !enabled) {
						getInstance(context).stopMonitoringWithSerialId(serialId);
					}
				}
			}
		}
		// cloudRetryAlarmManager is set on both branches by this point. The alarm branch returned
		// early when it was null, and the other branch assigned it from getInstance.
		cloudRetryAlarmManager.startOneShotAlarm2(IxdadexConnectApplication.getContext());

		DebugLog.logInit(LOG_TAG, "completeSyncCloudData() end");
	}
	/**
	 * Sign in cloud with login name.<br>
	 * Successful in starting the process if responding normally.
	 * @param loginName LoginName
	 * @param password Password
	 * @return Result code
	 */
	public synchronized int signInCloudWithLoginName(String loginName, String password) {
		DebugLog.logInit(LOG_TAG, "signInCloudWithLoginName() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "signInCloudWithLoginName() loginName=" + loginName);
		int resultCode = sStateMachine.signInCloudWithLoginName(loginName, password);
		DebugLog.logInit(LOG_TAG, "signInCloudWithLoginName() end");
		DebugLog.logInbound(2, LOG_TAG, "signInCloudWithLoginName() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Sign in cloud with access token.<br>
	 * Successful in starting the process if responding normally.
	 * @param accessToken Character token string
	 * @return Result code
	 */
	public synchronized int signInCloudWithToken(String accessToken) {
		DebugLog.logInit(LOG_TAG, "signInCloudWithToken() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "signInCloudWithToken() accessToken=***");
		int resultCode = sStateMachine.signInCloudWithToken(accessToken);
		DebugLog.logInit(LOG_TAG, "signInCloudWithToken() end");
		DebugLog.logInbound(2, LOG_TAG, "signInCloudWithToken() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notify bluetooth status change to the listener.
	 */
	@Override
	public void onStatus(int status) {
		// The field is copied to a local, so the null check and the call use the same listener
		// even if setBluetoothStateListener runs meanwhile.
		BluetoothStateChangedListener listener = bluetoothStateListener;
		if (listener != null) {
			listener.onBluetoothStateChanged(status);
		}
	}
	/**
	 * Called when the OGSC manager has started.
	 */
	@Override
	public void onConnected(Context appContext, Bundle bundle) {
		DebugLog.logInit(LOG_TAG, "onStart() start");
		// Lock order here is lock first, then this controller's monitor, because getState and
		// initialize are synchronized. Code that already holds the monitor must not then wait for
		// lock, or the two can deadlock.
		synchronized (lock) {
			ogscReady = true;
			OGSCManagerInitializedListener listener = ogscInitListener;
			if (listener != null) {
				listener.onOgscManagerInitialized();
				// The stored listener fires once and is dropped. Later callers of
				// initializeOgscManagerLibrary are answered directly, because ogscReady is now
				// true.
				ogscInitListener = null;
			}
			// Monitoring for all registered devices starts on every connection, before any
			// initialization begins.
			startMonitoringWithSerialId(appContext, null);
			StateMachine.STATE stateStatus = getState();
			if (stateStatus == StateMachine.STATE.STATE_BOOT) {
				// The flag is set before initialize so that dispatchInitializeComplete sees it
				// even if completion arrives during the call. Only an initialization started from
				// here triggers access tracking and the transfer for all equipment.
				pendingInitialize = true;
				initialize(false);
			}
		}
		DebugLog.logInit(LOG_TAG, "onStart() end");
	}
	/**
	 * Notification sync cloud first result
	 * @param resultInfo Result information
	 * @param requestId Request Id
	 */
	void dispatchSyncCloudFirstComplete(ResultInfo resultInfo, int requestId) {
		DebugLog.logInit(LOG_TAG, "completeSyncCloudFirst() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeSyncCloudFirst(resultInfo, requestId);
			DebugLog.logInbound(3, LOG_TAG, "completeSyncCloudFirst() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeSyncCloudFirst() end");
	}
	/**
	 * Notification sync cloud user result
	 * @param resultInfo Result information
	 */
	void dispatchSyncCloudUserInfoComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeSyncCloudUserInfo() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeSyncCloudUserInfo(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeSyncCloudUserInfo() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeSyncCloudUserInfo() end");
	}
	/**
	 * start all background data transfer.<br>
	 * Successful in starting the process if responding normally.
	 * @return Result code
	 */
	public synchronized int startAllEquipmentBgTransfer() {
		DebugLog.logInit(LOG_TAG, "startAllEquipmentBgTransfer() start");

		HashSet updateTypeList = new HashSet();
		updateTypeList.add(22);
		// Same config refresh as in updateEquipmentSetting, with its result ignored.
		updateConfigData(updateTypeList, -1);
		int resultCode = sStateMachine.startAllEquipmentBgTransfer();
		DebugLog.logInit(LOG_TAG, "startAllEquipmentBgTransfer() end");
		DebugLog.logInbound(2, LOG_TAG, "startAllEquipmentBgTransfer() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * notification monitoring device status change.
	 * 
	 * @param serialId device serial id
	 * @param statusData device data
	 */
	@Override
	public void onMessage(String serialId, Bundle statusData) {
		DebugLog.logInit(LOG_TAG, "onMonitoringDeviceStatusChange() start DeviceUuid = " + serialId + " bundle = " + statusData);
		Set<String> keys = statusData.keySet();
		// Each key has the form numberOfErrorUser<userId> and holds an error ID. Example:
		// numberOfErrorUser2 = 5 means user 2 with error code E5.
		for(String userIdKey : keys) {
			String userId = userIdKey.replace("numberOfErrorUser", "");
			int errorId = statusData.getInt(userIdKey);
			int userIdValue;
			// If a character string that cannot be converted into an integer is detected, the processing unit leaves.
			try {
				// The first key whose remainder is not an integer ends the whole method, so keys
				// not yet visited are not processed.
				userIdValue = Integer.parseInt(userId);
			} catch (NumberFormatException e) {
				DebugLog.logWarning(LOG_TAG, "onMonitoringDeviceStatusChange() userId is not number exception = " + e);
				return;
			}
			Context context = IxdadexConnectApplication.getContext();
			ArrayList equipmentSettingDataList= Utility.getRegisteredEquipmentList(context);
			// A failure of this check, or of the config checks below, returns from the whole
			// method, not just from the current key.
			if (equipmentSettingDataList == null || equipmentSettingDataList.isEmpty()) {
				DebugLog.logWarning(LOG_TAG,"onMonitoringDeviceStatusChange() equipmentSettingDataList do not have matched UserId");
				return;
			}

			for(Object equipmentSettingObject : equipmentSettingDataList) {
				EquipmentSettingData equipmentSettingData = (EquipmentSettingData)equipmentSettingObject;
				if (TextUtils.equals(serialId,equipmentSettingData.getDeviceSerialId())) {
					int equipmentId = equipmentSettingData.getDeviceType();
					// The measurement error config is keyed by equipment ID. A missing entry, or
					// an error code unknown to that entry, drops the message.
					EquipmentMeasurementDeviceErrorConfig equipmentDeviceErrorConfig = (EquipmentMeasurementDeviceErrorConfig) ConfigManager.getInstance().getEquipmentMeasurementErrorConfigWithCheckExist().get(equipmentId);
					if (equipmentDeviceErrorConfig == null) {
						DebugLog.logWarning(LOG_TAG,"onMonitoringDeviceStatusChange() this equipment id do not have DeviceErrorConfig");
						return;
					}
					String errorCode = "E" + errorId;
					if (equipmentDeviceErrorConfig.getDeviceErrorConfig(errorCode) == null) {
						DebugLog.logWarning(LOG_TAG,"onMonitoringDeviceStatusChange() ErrorId : "+errorCode+" do not have DeviceErrorConfig");
						return;
					}
					// A notification is posted only for the registered entry whose user ID
					// matches. The first such entry ends the search for this key.
					if (userIdValue == equipmentSettingData.getUserId()) {
						DebugLog.logDebugLogcat(LOG_TAG, "onMonitoringDeviceStatusChange() push local notification errorId = " + errorCode);
						NotificationUtil.createNotificationAfterTransfer2(IxdadexConnectApplication.getContext(), Utility.getEquipmentName(equipmentId), 2, errorCode, equipmentId, NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT);
						break;
					}
				}
			}
		}
		DebugLog.logInit(LOG_TAG, "onMonitoringDeviceStatusChange() end");
	}

	void onThermometerTransferComplete(ResultInfo resultInfo, int equipmentId) {
		DebugLog.logInit(LOG_TAG, "completeThermometerTransfer() start");

		// Here the sync is started before listeners are told, the reverse of most completion
		// handlers.
		if (SettingManager.getInstance().getCloudSetting2(IxdadexConnectApplication.getContext()).getStatus() == 3 && resultInfo.getResultCode()
				== 0) {
			Integer requestId = CloudServerApiController.nextRequestId();
			int resultCode = syncCloudData(requestId);
			if (resultCode == 0) {
				addCloudRequest(requestId);
			}
		}

		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeThermometerTransfer(resultInfo, equipmentId);
			DebugLog.logInbound(3, LOG_TAG, "completeThermometerTransfer() result=" + resultInfo
															, " equipmentId=" + equipmentId);

		}
		DebugLog.logInit(LOG_TAG, "completeThermometerTransfer() end");
	}
	/**
	 * start all equipment data transfer.<br>
	 * Successful in starting the process if responding normally.
	 * @param timeout Timeout value
	 * @return Result code
	 */
	public synchronized int startAllEquipmentDataTransfer(int timeout) {
		DebugLog.logInit(LOG_TAG, "startAllEquipmentDataTransfer() start");

		HashSet updateTypeList = new HashSet();
		updateTypeList.add(22);
		// Same config refresh as in updateEquipmentSetting, with its result ignored.
		updateConfigData(updateTypeList, -1);
		int resultCode = sStateMachine.startAllEquipmentDataTransfer(timeout);
		DebugLog.logInit(LOG_TAG, "startAllEquipmentDataTransfer() end");
		DebugLog.logInbound(2, LOG_TAG, "startAllEquipmentDataTransfer() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification update cloud email address result
	 * @param resultInfo Result information
	 */
	void dispatchUpdateCloudEmailAddressComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeUpdateCloudEmailAddress() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeUpdateCloudEmailAddress(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeUpdateCloudEmailAddress() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeUpdateCloudEmailAddress() end");
	}
	/**
	 * Start transfer equipment data.<br>
	 * Successful in starting the process if responding normally.
	 * @param equipmentId Equipment entity Id
	 * @param serialId Equipment serial Id
	 * @param userId Equipment user ID
	 * @param timeout Timeout value
	 * @param inputInfo Input value
	 * @return Result code
	 */
	public synchronized int startEquipmentDataTransfer(int equipmentId, String serialId, int userId, int timeout, Bundle inputInfo) {
		DebugLog.logInit(LOG_TAG, "startEquipmentDataTransfer() start");
		DebugLog.logInbound(1, LOG_TAG, "startEquipmentDataTransfer() equipmentId=" + equipmentId
													+ " serialId=" + serialId
													+ " userId=" + userId
													+ " timeout=" + timeout);
		HashSet updateTypeList = new HashSet();
		updateTypeList.add(22);
		updateConfigData(updateTypeList, -1);
		int resultCode = sStateMachine.startEquipmentDataTransfer(equipmentId, serialId, userId, timeout, inputInfo);
		DebugLog.logInit(LOG_TAG, "startEquipmentDataTransfer() end");
		DebugLog.logInbound(2, LOG_TAG, "startEquipmentDataTransfer() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Register the EcgPanel.
	 * @param context Application Context
	 * @param equipmentId EquipmentID
	 * @param serialId serial ID
	 * @param equipmentCategory User ID
	 */
	public void addEcgPanel(Context context, int equipmentId, String serialId, int equipmentCategory) {
		DebugLog.logInit(LOG_TAG, "addEcgPanel() start");
		StateMachine stateMachine = StateMachine.getInstance(context);
		stateMachine.getCommonController().addPanelInfo2(context, equipmentId, serialId, equipmentCategory);
		DebugLog.logInbound(2, LOG_TAG, "addEcgPanel() equipmentId=" + equipmentId
														, " serialId=" + serialId
														, " userId=" + equipmentCategory);
		DebugLog.logInit(LOG_TAG, "addEcgPanel() end");
	}
	/**
	 * Notification update cloud login name result
	 * @param resultInfo Result information
	 */
	void dispatchUpdateCloudLoginNameComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeUpdateCloudLoginName() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeUpdateCloudLoginName(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeUpdateCloudLoginName() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeUpdateCloudLoginName() end");
	}
	/**
	 * Start transfer equipment data of specified users.<br>
	 * Successful in starting the process if responding normally.
	 * @param equipmentId Equipment entity Id
	 * @param serialId Equipment serial Id
	 * @param userList user list to transfer
	 * @param timeout Timeout value
	 * @return Result code
	 */
	public synchronized int startEquipmentDataTransferWithUsers(int equipmentId, String serialId, ArrayList userList, int timeout) {
		DebugLog.logInit(LOG_TAG, "startEquipmentDataTransfer() start");
		DebugLog.logInbound(1, LOG_TAG, "startEquipmentDataTransfer() equipmentId=" + equipmentId 
													+ " serialId=" + serialId 
													+ " userList.size() =" + userList.size()
													+ " timeout=" + timeout);
		HashSet updateTypeList = new HashSet();
		updateTypeList.add(22);
		updateConfigData(updateTypeList, -1);
		int resultCode = sStateMachine.updateEquipmentList(equipmentId, serialId, userList, timeout);
		DebugLog.logInit(LOG_TAG, "startEquipmentDataTransfer() end");
		DebugLog.logInbound(2, LOG_TAG, "startEquipmentDataTransfer() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Register the OcrPanel.
	 * @param context Application Context
	 * @param equipmentId EquipmentID
	 * @param serialId serial ID
	 * @param equipmentCategory User ID
	 */
	public void addOcrPanel(Context context, int equipmentId, String serialId, int equipmentCategory) {
		DebugLog.logInit(LOG_TAG, "addOcrPanel() start");
		StateMachine stateMachine = StateMachine.getInstance(context);
		stateMachine.getCommonController().addPanelInfo2(context, equipmentId, serialId, equipmentCategory);
		DebugLog.logInbound(2, LOG_TAG, "addOcrPanel() equipmentId=" + equipmentId
														, " serialId=" + serialId
														, " userId=" + equipmentCategory);
		DebugLog.logInit(LOG_TAG, "addOcrPanel() end");
	}
	/**
	 * Notification update cloud phone no result
	 * @param resultInfo Result information
	 */
	void dispatchUpdateCloudPhoneNoComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeUpdateCloudLoginName() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeUpdateCloudPhoneNo(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeUpdateCloudPhoneNo() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeUpdateCloudPhoneNo() end");
	}
	/**
	 * Start transfer equipment data of multi equipment.<br>
	 * Successful in starting the process if responding normally.
	 * @param equipmentId Equipment entity Id
	 * @param serialId Equipment serial Id
	 * @param userId Equipment user ID
	 * @param timeout Timeout value
	 * @return Result code
	 */
	public synchronized int startMultiEquipmentDataTransfer(int equipmentId, String serialId, int userId, int timeout) {
		DebugLog.logInit(LOG_TAG, "startEquipmentDataTransfer() start");
		DebugLog.logInbound(1, LOG_TAG, "startMultiEquipmentDataTransfer() equipmentId=" + equipmentId
													+ " serialId=" + serialId
													+ " userId=" + userId
													+ " timeout=" + timeout);
		HashSet updateTypeList = new HashSet();
		updateTypeList.add(22);
		updateConfigData(updateTypeList, -1);
		int resultCode = sStateMachine.startEquipmentDataTransferSpecifySeqNo(equipmentId, serialId,userId, timeout);
		DebugLog.logInit(LOG_TAG, "startEquipmentDataTransfer() end");
		DebugLog.logInbound(2, LOG_TAG, "startMultiEquipmentDataTransfer() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Register the SonicPanel.
	 * @param context Application Context
	 * @param equipmentId EquipmentID
	 * @param serialId serial ID
	 * @param equipmentCategory User ID
	 */
	public void addSonicPanel(Context context, int equipmentId, String serialId, int equipmentCategory) {
		DebugLog.logInit(LOG_TAG, "addSonicPanel() start");
		StateMachine stateMachine = StateMachine.getInstance(context);
		stateMachine.getCommonController().addPanelInfo2(context, equipmentId, serialId, equipmentCategory);
		DebugLog.logInbound(2, LOG_TAG, "addSonicPanel() equipmentId=" + equipmentId
														, " serialId=" + serialId
														, " userId=" + equipmentCategory);
		DebugLog.logInit(LOG_TAG, "addSonicPanel() end");
	}
	/**
	 * Notification update cloud secret question result
	 * @param resultInfo Result information
	 */
	void dispatchUpdateCloudSecretQuestionComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeupdateCloudSecretQuestion() start");
		DebugLog.logInit(LOG_TAG, "completeUpdateCloudSecretQuestion() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeUpdateCloudSecretQuestion(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeUpdateCloudSecretQuestion() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeUpdateCloudSecretQuestion() end");
	}
	/**
	 * Start registering equipment.<br>
	 * Successful in starting the process if responding normally.
	 * @param equipmentId Equipment entity Id
	 * @param inputInfo Input value
	 * @return Result code
	 */
	public synchronized int startEquipmentRegistration(int equipmentId, Bundle inputInfo) {
		DebugLog.logInit(LOG_TAG, "startEquipmentRegistration() start");
		DebugLog.logInbound(1, LOG_TAG, "startEquipmentRegistration() equipmentId=" + equipmentId
													+ " inputInfo=" + inputInfo);
		HashSet updateTypeList = new HashSet();
		updateTypeList.add(22);
		// Same config refresh as in updateEquipmentSetting, with its result ignored.
		updateConfigData(updateTypeList, -1);
		int resultCode = sStateMachine.startEquipmentRegistration(equipmentId, inputInfo);
		DebugLog.logInit(LOG_TAG, "startEquipmentRegistration() end");
		DebugLog.logInbound(2, LOG_TAG, "startEquipmentRegistration() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Register listener for web view panel update
	 * @param webViewPanelListener UpdateWebViewPanelListener
	 */
	public void addWebViewPanelListener(UpdateWebViewPanelListener webViewPanelListener) {
		// Duplicates are allowed. Each copy gets its own updateWebViewPanel call.
		synchronized (webViewPanelListeners) {
			webViewPanelListeners.add(webViewPanelListener);
		}
	}
	/**
	 * Notification update config data result
	 * @param resultList Data list / Result value list
	 */
	void onUpdateConfigComplete(SparseArray resultList) {
		DebugLog.logInit(LOG_TAG, "completeUpdateConfig() start");
		// The updating flag set by updateConfigData is cleared before listeners run, so they
		// already see the config update as finished.
		ConfigManager.setConfigUpdating(false);
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeUpdateConfigData(resultList);
			DebugLog.logInbound(3, LOG_TAG, "completeUpdateConfig() resultList=" + resultList
															, " listener=" + listener);
		}
		// Monitoring is stopped for all devices and restarted for all, so the set of monitored
		// devices follows the new equipment config that startMonitoringWithSerialId reads.
		stopMonitoringWithSerialId(null);
		startMonitoringWithSerialId(IxdadexConnectApplication.getContext(), null);
		// The measurement error config used by onMessage is requested again after the update.
		ConfigManager.getInstance().getEquipmentMeasurementErrorConfigWithCheckExist();
		DebugLog.logInit(LOG_TAG, "completeUpdateConfig() end");
	}
	/**
	 * Start scan registering equipment for easy pairing.<br>
	 * Successful in starting the process if responding normally.
	 * @param equipmentID Equipment entity Ids
	 * @return Result code
	 */
	public synchronized int startEquipmentScanRegistration(int[] equipmentID) {
		DebugLog.logInit(LOG_TAG, "startEquipmentScanRegistration() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "startEquipmentScanRegistration() ");
		HashSet updateTypeList = new HashSet();
		updateTypeList.add(22);
		// Same config refresh as in updateEquipmentSetting. It runs even though this call only
		// starts a scan.
		updateConfigData(updateTypeList, -1);
		int[] deviceTypeArray = Utility.distinctSortedInts(equipmentID);
		int resultCode = sStateMachine.startEquipmentScanForEasyPairing(deviceTypeArray);
        DebugLog.logInit(LOG_TAG, "startEquipmentScanRegistration() end");
		DebugLog.logInbound(2, LOG_TAG, "startEquipmentScanRegistration() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Authentication question and answer<br>
	 * Successful in starting the process if responding normally.
	 * @param question1 Secret question
	 * @param answer1 Secret answer
	 * @param question2 Secret question
	 * @param answer2 Secret answer
	 * @param emailAddress Mail address
	 * @param phoneNo Phone number
	 * @return Result code
	 */
	public synchronized int authenticationCloudSecretQuestion(String question1, String answer1, String question2, String answer2, String emailAddress, String phoneNo) {
		DebugLog.logInit(LOG_TAG, "authenticationCloudSecretQuestion() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "authenticationCloudSecretQuestion() question1 =" + question1);
		DebugLog.logVerboseLogcat(LOG_TAG, "authenticationCloudSecretQuestion() answer1 =***");
		DebugLog.logVerboseLogcat(LOG_TAG, "authenticationCloudSecretQuestion() question2 =" + question2);
		DebugLog.logVerboseLogcat(LOG_TAG, "authenticationCloudSecretQuestion() answer2 =***");
		DebugLog.logVerboseLogcat(LOG_TAG, "authenticationCloudSecretQuestion() emailAddress =" + emailAddress);
		DebugLog.logVerboseLogcat(LOG_TAG, "authenticationCloudSecretQuestion() phoneNo =" + phoneNo);
		int resultCode = sStateMachine.authenticationCloudSecretQuestion(question1, answer1, question2, answer2, emailAddress, phoneNo);
		DebugLog.logInit(LOG_TAG, "authenticationCloudSecretQuestion() end");
		DebugLog.logInbound(2, LOG_TAG, "authenticationCloudSecretQuestion() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification update config data result with size
	 * @param resultList Data list / Result value list
	 * @param size Size
	 * @param url URL
	 */
	void dispatchUpdateConfigDataSizeComplete(SparseArray resultList, int size, String url) {
		DebugLog.logDebugLogcat(LOG_TAG, "completeUpdateConfig(size) size = " + size);
		DebugLog.logInit(LOG_TAG, "completeUpdateConfig() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeUpdateConfigData(resultList, size, url);
			DebugLog.logInbound(3, LOG_TAG, "completeUpdateConfig() resultList=" + resultList
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeUpdateConfig(size) end");
	}
	/**
	 * Scan equipment for registration by local name<br>
	 * Successful in starting the process if responding normally.
	 * @param scanLocalName Local name for scanning
	 * @return Result code
	 */
	public synchronized int startScanRegistrationByLocalName(String scanLocalName) {
		DebugLog.logInit(LOG_TAG, "startEquipmentScanRegistration() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "startEquipmentScanRegistration() scanLocalName = " + scanLocalName);
		HashSet updateTypeList = new HashSet();
		updateTypeList.add(22);
		updateConfigData(updateTypeList, -1);
		int resultCode = sStateMachine.startEquipmentScanRegistration(scanLocalName);
		DebugLog.logInit(LOG_TAG, "startEquipmentScanRegistration() end");
		DebugLog.logInbound(2, LOG_TAG, "startEquipmentScanRegistration() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification cancel equipment data bg transfer result
	 * @param resultInfo Result information
 	 * @param equipmentId Equipment entity Id
	 * @param serialId Equipment serial Id
	 * @param isBackground Background transfer
	 */
	void dispatchEquipmentDataBgTransferComplete(ResultInfo resultInfo, int equipmentId, String serialId, boolean isBackground) {
		DebugLog.logInit(LOG_TAG, "cancelEquipmentDataBgTransfer() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			// Listeners get the same callback as for a finished transfer. Here, though, the result
			// is passed on unchanged, and no sync, tracking or monitoring runs.
			listener.completeEquipmentDataTransfer(resultInfo, equipmentId, serialId, isBackground);
			DebugLog.logInbound(3, LOG_TAG, "cancelEquipmentDataBgTransfer() result=" + resultInfo
															, " equipmentId=" + equipmentId
															, " serialId=" + serialId
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "cancelEquipmentDataBgTransfer() end");
	}
	/**
	 * Notification verify phone result
	 * @param resultInfo Result information
	 */
	void dispatchVerifyPhoneNoComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeVerifyPhoneNo() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeVerifyPhoneNo(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeVerifyPhoneNo() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeVerifyPhoneNo() end");
	}
	/**
	 * Start monitoring DeviceStatus.
	 * @param context Application context
	 * @param serialID Equipment serial Id
	 * @return Monitoring result
	 */
	public START_MONITORING_RESULT startMonitoringWithSerialId(Context context, String serialID) {
		DebugLog.logInit(LOG_TAG, "startMonitoringWithSerialId() start");
		DebugLog.logDebugLogcat(LOG_TAG, "startMonitoringWithSerialId() serialId = "+ serialID);
		// ERROR is the default. It is returned when a permission, the config or the registered
		// list is missing, and also when no registered device qualifies. This method never returns
		// NOT_APPLICABLE.
		START_MONITORING_RESULT monitoringResult = START_MONITORING_RESULT.START_MONITORING_RESULT_ERROR;
		// Check permission
		if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
			// Below Build.VERSION_CODES.S, scanning needs fine location. From S on it needs
			// BLUETOOTH_SCAN.
			boolean isLocationPermitted = (context.checkSelfPermission(
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
			if (isLocationPermitted == false) {
				DebugLog.logVerboseLogcat(LOG_TAG, "startMonitoringWithSerialId() Location permission not granted.");
				// If permissions not granted, cannot process.
				return monitoringResult;
			}
		} else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			boolean isBluetoothPermitted = (context.checkSelfPermission(
					Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED);
			if (isBluetoothPermitted == false) {
				DebugLog.logVerboseLogcat(LOG_TAG, "startMonitoringWithSerialId() Bluetooth permission not granted.");
				// If permissions not granted, cannot process.
				return monitoringResult;
			}
		}
		EquipmentConfig equipmentConfig =  ConfigManager.getInstance().getEquipmentConfig();
		if (equipmentConfig == null) {
			DebugLog.logDebugLogcat(LOG_TAG, "startMonitoringWithSerialId() EquipmentConfig is null");
			return monitoringResult;
		}
		ArrayList allEquipmentInfo = equipmentConfig.getEquipmentList();
		if (allEquipmentInfo == null || allEquipmentInfo.isEmpty()) {
			DebugLog.logDebugLogcat(LOG_TAG, "startMonitoringWithSerialId() EquipmentConfig's equipmentList is null or empty");
			return monitoringResult;
		}

		ArrayList equipmentSettingDataList= Utility.getRegisteredEquipmentList(context);
		if (equipmentSettingDataList == null) {
			DebugLog.logDebugLogcat(LOG_TAG, "startMonitoringWithSerialId() registeredEquipmentList is null ");
			return monitoringResult;
		}
		for(Object equipmentBundle : equipmentSettingDataList) {
			EquipmentSettingData equipmentSettingData = (EquipmentSettingData)equipmentBundle;
			// A null or empty serialID covers all registered devices; otherwise only the matching
			// device is considered.
			if (!TextUtils.isEmpty(serialID) && !TextUtils.equals(serialID, equipmentSettingData.getDeviceSerialId())) {
				DebugLog.logDebugLogcat(LOG_TAG, "startMonitoringWithSerialId() has specified serialId. but Registered equipment serialId is not same.");
				continue;
			}
			EquipmentInfo equipmentInfo = Utility.getEquipmentInfo(equipmentSettingData.getDeviceType());
			boolean isMonitoringEnable = false;
			if (equipmentInfo != null) {
				if ("1".equals(equipmentInfo.getRegistrationType())) {
					isMonitoringEnable = true;
				}
				if(isMonitoringEnable == false) {
					if(Utility.isEquipmentSettingBackGround(context, equipmentSettingData.getDeviceSerialId())) {
						isMonitoringEnable = true;
					}
				}
				DebugLog.logDebugLogcat(LOG_TAG, "startMonitoringWithSerialId() Utility.isEquipmentSettingBackGround(context, serialId) = " + Utility.isEquipmentSettingBackGround(context, equipmentSettingData.getDeviceSerialId()));
				DebugLog.logDebugLogcat(LOG_TAG, "startMonitoringWithSerialId() hasMonitoring = " + isMonitoringEnable);
			} else {
				DebugLog.logWarning(LOG_TAG, "startMonitoringWithSerialId() equipmentInfo is null");
			}
			// A device is monitored only when it has an alert function and also qualifies, either
			// by registration type 1 or by the background setting check.
			boolean hasAlert = Utility.hasAlertFunction(equipmentSettingData.getDeviceType());
			// only has alert function will be monitoring
			if(isMonitoringEnable && hasAlert) {
				//Start Monitoring DeviceStatus
				if(OGSCManager.startMonitoring(equipmentSettingData.getDeviceSerialId()) == false) {
					//Failed to start monitoring
					DebugLog.logDebugLogcat(LOG_TAG, "startMonitoringWithSerialId() registeredEquipmentList Failed to start monitoring serialId = " + equipmentSettingData.getDeviceSerialId());
					monitoringResult = START_MONITORING_RESULT.START_MONITORING_RESULT_ERROR;
					// The first failure stops the loop and reports ERROR, even if earlier devices
					// started, and those devices stay monitored. SUCCESS means at least one device
					// started and none failed.
					break;
				}else {
					monitoringResult = START_MONITORING_RESULT.START_MONITORING_RESULT_SUCCESS;
				}
			}
		}
		DebugLog.logDebugLogcat(LOG_TAG, "startMonitoringWithSerialId() registeredEquipmentList to start monitoring result = " + monitoringResult);
		DebugLog.logInit(LOG_TAG, "startMonitoringWithSerialId() end");
		return monitoringResult;
	}

	/**
	 * Cancel registration equipment in case of start registration equipment process.<br>
	 * Successful in starting the process if responding normally.
	 * @param equipmentID Equipment entity Id
	 * @return Result code
	 **/
	public synchronized int cancelEquipmentRegistration(int equipmentID) {
		DebugLog.logInit(LOG_TAG, "cancelEquipmentRegistration() start");
		DebugLog.logInbound(1, LOG_TAG, "cancelEquipmentRegistration() equipmentId=" + equipmentID);
        DebugLog.logDebugLogcat("EasyPairing_TEST", "cancelEquipmentRegistration(" + equipmentID + ") start ");
		int resultCode = sStateMachine.cancelDataTransfer(equipmentID);
		DebugLog.logInit(LOG_TAG, "cancelEquipmentRegistration() end");
		DebugLog.logInbound(2, LOG_TAG, "cancelEquipmentRegistration() return ResultCode = " + resultCode);
		return resultCode;
	}
	/**
	 * Start thermometer data transfer.
	 * @param equipmentId EquipmentID
	 * @param handler Handler
	 * @param isSma boolean
	 * @param serialNo int
	 * @return Result code
	 */
	public synchronized int startThermometerTransfer(int equipmentId, Handler handler, boolean isSma, int serialNo) {
		DebugLog.logInit(LOG_TAG, "startThermometerTransfer() start");
		DebugLog.logInbound(1, LOG_TAG, "startThermometerTransfer() equipmentId=" + equipmentId);
		int resultCode = sStateMachine.startThermometerTransfer(equipmentId, handler, isSma, serialNo);
		DebugLog.logInit(LOG_TAG, "startThermometerTransfer() end");
		DebugLog.logInbound(2, LOG_TAG, "startThermometerTransfer() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Cancel get equipment setting
	 * @param condition Condition used for getEquipmentSetting
	 * @return Result code
	 */
	public synchronized int cancelGetEquipmentSetting(EquipmentSettingCondition condition) {
		DebugLog.logInit(LOG_TAG, "cancelGetEquipmentSetting() start");
		DebugLog.logInbound(1, LOG_TAG, "cancelGetEquipmentSetting() EquipmentSettingCondition=" + condition);
		int resultCode = sStateMachine.cancelGetEquipmentSetting(condition);
		DebugLog.logInit(LOG_TAG, "cancelGetEquipmentSetting() end");
		DebugLog.logInbound(2, LOG_TAG, "cancelGetEquipmentSetting() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Create cloud account with email address.<br>
	 * Successful in starting the process if responding normally.
	 * @return Result code
	 */
	public synchronized int createAccountWithEmailAddress(String newUserLoginName, String loginPassword, String mailAddress, String country, String zipCode, String timezoneCode, String secretQuestion1codeId) {
		DebugLog.logInit(LOG_TAG, "createAccountWithEmailAddress() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "createAccountWithEmailAddress() loginName=" + newUserLoginName + " mailAddress=" +mailAddress);
		int resultCode = sStateMachine.createAccountWithEmailAddress(newUserLoginName, loginPassword, mailAddress, country, zipCode, timezoneCode, secretQuestion1codeId);
		DebugLog.logInit(LOG_TAG, "createAccountWithEmailAddress() end");
		DebugLog.logInbound(2, LOG_TAG, "createAccountWithEmailAddress() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * start worker
	 * @param context application context
	 */
	public void startWorker(Context context) {
		DebugLog.logInit(LOG_TAG, "startWorker() start");
		DebugLog.logInbound(1, LOG_TAG, "DataTransferWorker");

		// start worker
		DataTransferWorker.enqueueWorkRequest(new Data.Builder().build());
		DebugLog.logInit(LOG_TAG, "startWorker() end");
	}
	/**
	 * cancel get vital data
	 * @param condition Condition
	 * @return Result code
	 */
	public synchronized int cancelGetVitalData(Condition condition) {
		DebugLog.logInit(LOG_TAG, "cancelGetVitalData() start");
		DebugLog.logInbound(1, LOG_TAG, "cancelGetVitalData() condition=" + condition);
		int resultCode = sStateMachine.cancelVitalDataLoad(condition);
		DebugLog.logInit(LOG_TAG, "cancelGetVitalData() end");
		DebugLog.logInbound(2, LOG_TAG, "cancelGetVitalData() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Create cloud account with phone no.<br>
	 * Successful in starting the process if responding normally.
	 * @return Result code
	 */
	public synchronized int createAccountWithPhoneNo(String newUserLoginName, String loginPassword, String phoneNo, String countryCode, String zipCode, String timezoneCode, String secretQuestion1codeId) {
		DebugLog.logInit(LOG_TAG, "createAccountWithPhoneNo() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "createAccountWithEmailAddress() loginName=" + newUserLoginName + " phoneNumber=" +phoneNo);
		int resultCode = sStateMachine.createAccountWithPhoneNo(newUserLoginName, loginPassword, phoneNo,countryCode, zipCode,  timezoneCode, secretQuestion1codeId);
		DebugLog.logInit(LOG_TAG, "createAccountWithPhoneNo() end");
		DebugLog.logInbound(2, LOG_TAG, "createAccountWithPhoneNo() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * stop all background data transfer.
	 * @return Result code
	 */
	public synchronized int stopAllEquipmentBgTransfer() {
		DebugLog.logInit(LOG_TAG, "stopAllEquipmentBgTransfer() start");

		HashSet updateTypeList = new HashSet();
		updateTypeList.add(22);
		updateConfigData(updateTypeList, -1);

		int resultCode = sStateMachine.stopAllEquipmentBgTransfer();
		DebugLog.logInit(LOG_TAG, "stopAllEquipmentBgTransfer() end");
		DebugLog.logInbound(2, LOG_TAG, "stopAllEquipmentBgTransfer() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * cancel get vital data that was returned as cursor.
	 * @param condition Condition
	 * @return Result code
	 */
	public synchronized int cancelGetVitalDataCursor(Condition condition) {
		DebugLog.logInit(LOG_TAG, "cancelGetVitalDataCursor() start");
		DebugLog.logInbound(1, LOG_TAG, "cancelGetVitalDataCursor() condition=" + condition);
		int resultCode = sStateMachine.cancelVitalDataQuery(condition);
		DebugLog.logInit(LOG_TAG, "cancelGetVitalDataCursor() end");
		DebugLog.logInbound(2, LOG_TAG, "cancelGetVitalDataCursor() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Delete vital data.<br>
	 * Successful in starting the process if responding normally.
	 * @param vitalData Vital data to be deleted
	 * @return Result code
	 */
	public synchronized int deleteVitalData(VitalData vitalData) {
		DebugLog.logInit(LOG_TAG, "deleteVitalData() start");
		DebugLog.logInbound(1, LOG_TAG, "deleteVitalData() list=" + vitalData);
		int resultCode = sStateMachine.deleteVitalData(vitalData);
		DebugLog.logInit(LOG_TAG, "deleteVitalData() end");
		DebugLog.logInbound(2, LOG_TAG, "deleteVitalData() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * stop all equipment data transfer.
	 * @param bundle Bundle
	 */
	public synchronized void stopAllEquipmentDataTransfer(Bundle bundle) {
		DebugLog.logInit(LOG_TAG, "stopAllEquipmentDataTransfer() start");
		sStateMachine.updateUserSettings(bundle);
		DebugLog.logInit(LOG_TAG, "stopAllEquipmentDataTransfer() end");
		DebugLog.logInbound(2, LOG_TAG, "stopAllEquipmentDataTransfer()");
	}
	/**
	 * cancel get vital data for web
	 * @param condition Condition
	 * @return Result code
	 */
	public synchronized int cancelGetVitalDataForWeb(Condition condition) {
		DebugLog.logInit(LOG_TAG, "cancelGetVitalDataForWeb() start");
		DebugLog.logInbound(1, LOG_TAG, "cancelGetVitalDataForWeb() condition=" + condition);
		int resultCode = sStateMachine.cancelGetVitalData(condition);
		DebugLog.logInit(LOG_TAG, "cancelGetVitalDataForWeb() end");
		DebugLog.logInbound(2, LOG_TAG, "cancelGetVitalDataForWeb() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * get ECG vital data (Corrected).<br>
	 * Successful in starting the process if responding normally.
	 * @param condition Target conditions that want to obtain data.
	 * @return Result code
	 */
	public synchronized int getEcgCorrectedVitalData(Condition condition) {
		DebugLog.logInit(LOG_TAG, "getEcgCorrectedVitalData() with uri start");
		DebugLog.logInbound(1, LOG_TAG, "getEcgCorrectedVitalData() with uri condition=" + condition);
		int resultCode = sStateMachine.getEcgCorrectedVitalData(condition);
		DebugLog.logInit(LOG_TAG, "getEcgCorrectedVitalData() with uri end");
		DebugLog.logInbound(2, LOG_TAG, "getEcgCorrectedVitalData() with uri return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Stop equipment data transfer.
	 * @param equipmentId EquipmentID
	 * @param serialId SerialId
	 * @return Result code
	 */
	public synchronized int stopEquipmentDataTransfer(int equipmentId, String serialId) {
		DebugLog.logInit(LOG_TAG, "stopEquipmentDataTransfer() start");
		DebugLog.logInbound(1, LOG_TAG, "stopEquipmentDataTransfer() equipmentId=" + equipmentId
													+ " serialId=" + serialId);
		int resultCode = sStateMachine.setEquipmentNickname(equipmentId, serialId);
		DebugLog.logInit(LOG_TAG, "stopEquipmentDataTransfer() end");
		DebugLog.logInbound(2, LOG_TAG, "stopEquipmentDataTransfer() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Cancel updating equipment setting.<br>
	 * Successful in starting the process if responding normally.
	 * @param equipmentId Equipment entity Id
	 * @param serialId Equipment serial Id
	 * @param userId Equipment user ID
	 * @return Result code
	 **/
	public synchronized int cancelUpdateEquipmentSetting(int equipmentId, String serialId, int userId) {
		DebugLog.logInit(LOG_TAG, "cancelUpdateEquipmentSetting() start");
		DebugLog.logInbound(1, LOG_TAG, "cancelUpdateEquipmentSetting() equipmentId=" + equipmentId
													+ " serialId=" + serialId
													+ " userId=" + userId);
		int resultCode = sStateMachine.startEquipmentTransfer(equipmentId, serialId, userId);
		DebugLog.logInit(LOG_TAG, "cancelUpdateEquipmentSetting() end");
		DebugLog.logInbound(2, LOG_TAG, "cancelUpdateEquipmentSetting() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Set timestamp for synchronous processing.
	 * @param equipmentCategory Category
	 * @param startTimestamp Start time
	 * @param endTimestamp End time
	 */
	public synchronized void setSyncTimestamps(int equipmentCategory, long startTimestamp, long endTimestamp) {
		sStateMachine.getEcgVitalAndWaveSpecify(equipmentCategory, startTimestamp, endTimestamp);
	}
	/**
	 * Stop scan registering equipment.
	 * @return Result code
	 */
	public synchronized int stopEquipmentScanForEasyPairing() {
		DebugLog.logInit(LOG_TAG, "stopEquipmentScanForEasyPairing() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "stopEquipmentScanForEasyPairing() ");
		HashSet updateTypeList = new HashSet();
		updateTypeList.add(22);
		// Same config refresh as in updateEquipmentSetting. It runs even though this call only
		// stops the scan.
		updateConfigData(updateTypeList, -1);
		int resultCode = sStateMachine.startEasyPairingScan();
		DebugLog.logInit(LOG_TAG, "stopEquipmentScanForEasyPairing() end");
		DebugLog.logInbound(2, LOG_TAG, "stopEquipmentScanForEasyPairing() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Check corrected vital data exist.
	 * @param equipmentId Equipment Id
	 * @param serialID Equipment serial Id
	 * @return Number of corrected data
	 */
	protected int checkCorrectedDateExist(int equipmentId, String serialID) {
		DebugLog.logInit(LOG_TAG, "checkCorrectedDateExist() start");
		int resultCode = 0;

		Context context = IxdadexConnectApplication.getContext();
		Condition condition = new Condition(2);
		ArrayList deviceInfoList = new ArrayList();
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setEquipmentId(equipmentId);
		deviceInfo.setSerialId(serialID);
		EquipmentInfo equipmentInfo = Utility.getEquipmentInfo(equipmentId);
		// Unknown equipment returns 0 without searching.
		if (equipmentInfo == null) {
			// Error equipmentInfo is null.
			DebugLog.logErrorMessage(LOG_TAG, "checkCorrectedDateExist() equipmentInfo is null");
			return resultCode;
		}
		deviceInfo.setModelName(equipmentInfo.getModelName());
		deviceInfoList.add(deviceInfo);
		condition.setDeviceInfoList(deviceInfoList);
		condition.setCorrected(true);
		condition.setDataType(3);

		/* Use the saved last sync time as the search start */
		long timeStamp = SettingManager.getInstance().getAppManageSetting(context).getReferenceDateTime(equipmentInfo.getCategoryId());
		// A saved sync time of 0 or less leaves the start time unset.
		if (timeStamp > 0) {
			condition.setStartTime(timeStamp);
		}

		DebugLog.logVerboseLogcat(LOG_TAG, "checkCorrectedDateExist() search corrected date exist categoryId:" + equipmentInfo.getCategoryId());
		resultCode =  Utility.getCorrectedDateExistCount2(context, condition);

		// Remember that corrected data exists for this category
		if (resultCode > 0) {
			// The corrected-data flag is only ever set here, never cleared.
			SettingManager.getInstance().setCorrectedDataExist(context, equipmentInfo.getCategoryId(), true);
		}

		DebugLog.logInit(LOG_TAG, "checkCorrectedDateExist() end");
		return resultCode;
    }

	/**
	 * Get ECG Vital data.<br>
	 * Successful in starting the process if responding normally.
	 * @param condition Target conditions that want to obtain data.
	 * @return Result code
	 */
	public synchronized int getEcgVitalData(Condition condition) {
		DebugLog.logInit(LOG_TAG, "getEcgVitalData() with uri start");
		DebugLog.logInbound(1, LOG_TAG, "getEcgVitalData() with uri condition=" + condition);
		int resultCode = sStateMachine.getEcgVitalData(condition);
		DebugLog.logInit(LOG_TAG, "getEcgVitalData() with uri end");
		DebugLog.logInbound(2, LOG_TAG, "getEcgVitalData() with uri return ResultCode = " + resultCode);
		return resultCode;
	}
	/**
	 * Stop monitoring DeviceStatus
	 * @param serialId Equipment serial Id. All monitored devices when empty.
	 */
	public void stopMonitoringWithSerialId(String serialId) {
		DebugLog.logInit(LOG_TAG, "stopMonitoringWithSerialId() start");
		DebugLog.logDebugLogcat(LOG_TAG, "stopMonitoringWithSerialId serialId = "+ serialId);
		// A null or empty serial stops every serial in the library's monitoring list. A null or
		// empty monitoring list makes this a no-op.
		if(TextUtils.isEmpty(serialId)) {
			ArrayList monitoringList = getMonitoringList();
			if (monitoringList == null || monitoringList.isEmpty()) {
				DebugLog.logDebugLogcat(LOG_TAG, "stopMonitoringWithSerialId() monitoringList is null or empty");
				return;
			}
			for(Object monitoring : monitoringList) {
				String monitoringSerialId = (String)monitoring;
				DebugLog.logDebugLogcat(LOG_TAG, "stopMonitoringWithSerialId() with monitoringList monitoringSerialId = "+ monitoringSerialId);
				OGSCManager.stopMonitoring(monitoringSerialId);
			}
		} else {
			DebugLog.logDebugLogcat(LOG_TAG, "stopMonitoringWithSerialId() serialId = "+ serialId);
			OGSCManager.stopMonitoring(serialId);
		}
		
		DebugLog.logInit(LOG_TAG, "stopMonitoringWithSerialId() end");
	}

	/**
	 * Email verification state check<br>
	 * Successful in starting the process if responding normally.
	 * @return Result code
	 */
	public synchronized int checkEmailVerificationState() {
		DebugLog.logInit(LOG_TAG, "checkEmailVerificationState() start");
		int resultCode = sStateMachine.checkEmailVerificationState();
		DebugLog.logInit(LOG_TAG, "checkEmailVerificationState() end");
		DebugLog.logInbound(2, LOG_TAG, "checkEmailVerificationState() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Get equipment setting<br>
	 * Successful in starting the process if responding normally.
	 * @param condition Condition for search
	 * @return Result code
	 */
	public synchronized int getEquipmentSetting(EquipmentSettingCondition condition) {
		DebugLog.logInit(LOG_TAG, "getEquipmentSetting() start");
		DebugLog.logInbound(1, LOG_TAG, "getEquipmentSetting() EquipmentSettingCondition=" + condition);
		int resultCode = sStateMachine.getEquipmentSetting(condition);
		DebugLog.logInit(LOG_TAG, "getEquipmentSetting() end");
		DebugLog.logInbound(2, LOG_TAG, "getEquipmentSetting() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * stop thermometer data transfer.
	 * @return Result code
	 */
	public synchronized int stopThermometerTransfer() {
		DebugLog.logInit(LOG_TAG, "stopThermometerTransfer() start");
		DebugLog.logInbound(1, LOG_TAG, "stopThermometerTransfer()");
		int resultCode = sStateMachine.stopThermometerTransfer();
		DebugLog.logInit(LOG_TAG, "stopThermometerTransfer() end");
		DebugLog.logInbound(2, LOG_TAG, "stopThermometerTransfer() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Synchronization with cloud.
	 * @param requestId Request Id
	 * @return Result code, 212 when not signed in to the cloud
	 */
	public int syncCloudData(int requestId) {
		DebugLog.logInit(LOG_TAG, "syncCloudData() start");
		DebugLog.logInbound(1, LOG_TAG, "syncCloudData() requestId=" + requestId);
		CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting2(IxdadexConnectApplication.getContext());
		int resultCode;
		// Unlike most request methods, this one is not synchronized, and it is called from the
		// completion handlers. Callers record the request ID only when 0 comes back.
		if (cloudSetting.getStatus() == 3 && cloudSetting.getVersion() == 2) {
			resultCode = sStateMachine.syncCloudData(requestId);
		} else {
			resultCode = 212;
		}
		DebugLog.logInit(LOG_TAG, "syncCloudData() end");
		DebugLog.logInbound(2, LOG_TAG, "syncCloudData() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Check necessity of cloud synchronization.
	 * @return Result code
	 */
	public synchronized int checkSyncCloudData() {
		DebugLog.logInit(LOG_TAG, "checkSyncCloudData() start");
		int resultCode = sStateMachine.checkSyncCloudData();
		DebugLog.logInit(LOG_TAG, "checkSyncCloudData() end");
		DebugLog.logInbound(2, LOG_TAG, "checkSyncCloudData() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Synchronization with cloud data of first setting user
	 * @param requestId Request Id
	 * @return Result code
	 */
	public synchronized int syncCloudFirst(int requestId) {
		DebugLog.logInit(LOG_TAG, "syncCloudFirst() start");
		DebugLog.logInbound(1, LOG_TAG, "syncCloudFirst() requestId=" + requestId);
		int resultCode = sStateMachine.syncCloudFirst(requestId);
		DebugLog.logInit(LOG_TAG, "syncCloudFirst() end");
		DebugLog.logInbound(2, LOG_TAG, "syncCloudFirst() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Check whether local data to synchronize exists.
	 * @param isSync boolean
	 * @return true if data exists
	 */
	public synchronized boolean checkSyncLocalData(boolean isSync) {
		DebugLog.logInit(LOG_TAG, "checkSyncLocalData() start");
		boolean isDateExist = sStateMachine.checkSyncLocalData(isSync);
		DebugLog.logInit(LOG_TAG, "checkSyncLocalData() end");
		DebugLog.logInbound(2, LOG_TAG, "checkSyncLocalData() return ResultCode = " + isDateExist);
		return isDateExist;

	}
	/**
	 * Get monitoring list
	 */
	public ArrayList getMonitoringList() {
		DebugLog.logInit(LOG_TAG, "getMonitoringList() start end");
		DebugLog.logDebugLogcat(LOG_TAG, "getMonitoringList()");
		return OGSCManager.getMonitoringList();
	}
	/**
	 * Synchronization of cloud user information.
	 * @return Result code
	 */
	public synchronized int syncCloudUserInfo() {
		DebugLog.logInit(LOG_TAG, "syncCloudUserInfo() start");
		int resultCode = sStateMachine.syncCloudUserInfo();
		DebugLog.logInit(LOG_TAG, "syncCloudUserInfo() end");
		DebugLog.logInbound(2, LOG_TAG, "syncCloudUserInfo() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Clear sInstance.
	 * @param context application context
	 */
	public void clear(Context context) {
		DebugLog.logInit(LOG_TAG, "clear() start");
		DebugLog.logInbound(1, LOG_TAG, "sInstance Clear");
		// Only the instance reference is reset under the class lock that getInstance uses. The
		// next getInstance call then builds a new controller.
		synchronized (MainController.class) {
			sInstance = null;
		}
		// sStateMachine is static and reassigned only in a constructor. State machine calls on any
		// controller fail until getInstance has created a new one.
		sStateMachine = null;
		sContext = null;
		// ogscReady is reset only on this instance, which is no longer the singleton after the
		// line above.
		ogscReady = false;
		StateMachine.getInstance(context).reinitialize(context);
		DebugLog.logInit(LOG_TAG, "clear() end");
	}
	/**
	 * get sonic signal level.
	 * @return signal level
	 */
	public synchronized double getSonicSignalLevel() {
		DebugLog.logInit(LOG_TAG, "getSonicSignalLevel() start");
		DebugLog.logInbound(1, LOG_TAG, "getSonicSignalLevel()");
		double resultCode = sStateMachine.getTransferProgress();
		DebugLog.logInit(LOG_TAG, "getSonicSignalLevel() end");
		DebugLog.logInbound(2, LOG_TAG, "getSonicSignalLevel() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Unregister event listener
	 * @param eventListener EventListener
	 */
	public synchronized void unregisterEventListener(EventListener eventListener) {
		DebugLog.logInit(LOG_TAG, "unregisterEventListener() start");
		try {
			DebugLog.logInbound(1, LOG_TAG, "unregisterEventListener() listener=" + eventListener);
		} catch (Exception e) {
			DebugLog.logVerboseLogcat(LOG_TAG,"unregisterEventListener() Unit\u30c6\u30b9\u30c8\u3067\u30d3\u30eb\u30c9\u30a8\u30e9\u30fc\u3068\u306a\u308b\u305f\u3081\u66ab\u5b9a\u5bfe\u5fdc\u306eException\u306ecatch");
		}

		if (eventListener != null) {
			// Removal uses equals, so other listeners of the same class stay registered.
			eventListeners.remove(eventListener);
		}

		DebugLog.logInit(LOG_TAG, "unregisterEventListener() end");
	}
	/**
	 * Cloud account deletion.<br>
	 * Successful in starting the process if responding normally.
	 * @return Result code
	 */
	public synchronized int cloudDeleteAccount() {
		DebugLog.logInit(LOG_TAG, "cloudDeleteAccount() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "cloudDeleteAccount()");
		int resultCode = sStateMachine.cloudDeleteAccount();
		DebugLog.logInit(LOG_TAG, "cloudDeleteAccount() end");
		DebugLog.logInbound(2, LOG_TAG, "cloudDeleteAccount() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Gets the state.
	 * @return state value (Refer to StateMachine.STATE)
	 */
	public synchronized StateMachine.STATE getState() {
		DebugLog.logInit(LOG_TAG, "getState() start");
		StateMachine.STATE state = sStateMachine.getCurrentState();
		DebugLog.logInbound(1, LOG_TAG, "getState() =" + state );
		DebugLog.logInit(LOG_TAG, "getState() end");
		return state;
	}
	/**
	 * Update cloud email address<br>
	 * Successful in starting the process if responding normally.
	 * @param emailAddress Mail address
	 * @return Result code
	 */
	public synchronized int updateCloudEmailAddress(String emailAddress) {
		DebugLog.logInit(LOG_TAG, "updateCloudEmailAddress() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "updateCloudEmailAddress() emailAddress=" + emailAddress);
		int resultCode = sStateMachine.updateCloudEmailAddress(emailAddress);
		DebugLog.logInit(LOG_TAG, "updateCloudEmailAddress() end");
		DebugLog.logInbound(2, LOG_TAG, "updateCloudEmailAddress() return ResultCode = " + resultCode);
		return resultCode;

	}
	/**
	 * Notification authentication cloud secret question result
	 * @param resultInfo Result information
	 */
	void dispatchAuthenticationCloudSecretQuestionComplete(ResultInfo resultInfo) {
		DebugLog.logInit(LOG_TAG, "completeAuthenticationCloudSecretQuestion() start");
		DebugLog.logInit(LOG_TAG, "completeAuthenticationCloudSecretQuestion() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeAuthenticationCloudSecretQuestion(resultInfo);
			DebugLog.logInbound(3, LOG_TAG, "completeAuthenticationCloudSecretQuestion() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeAuthenticationCloudSecretQuestion() end");
	}
	/**
	 * Get vital data.<br>
	 * Successful in starting the process if responding normally.
	 * @param condition Target conditions that want to obtain data.
	 * @return Result code
	 */
	public synchronized int getVitalData(Condition condition) {
		DebugLog.logInit(LOG_TAG, "getVitalData() start");
		DebugLog.logInbound(1, LOG_TAG, "getVitalData() condition=" + condition);
		int resultCode = sStateMachine.getVitalData(condition);
		DebugLog.logInit(LOG_TAG, "getVitalData() end");
		DebugLog.logInbound(2, LOG_TAG, "getVitalData() return ResultCode = " + resultCode);
		return resultCode;
	}
	/**
	 * Update cloud login name<br>
	 * Successful in starting the process if responding normally.
	 * @param loginName Login name
	 * @return Result code
	 */
	public synchronized int updateCloudLoginName(String loginName) {
		DebugLog.logInit(LOG_TAG, "updateCloudLoginName() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "updateCloudLoginName() loginName=" + loginName);
		int resultCode = sStateMachine.updateCloudLoginName(loginName);
		DebugLog.logInit(LOG_TAG, "updateCloudLoginName() end");
		DebugLog.logInbound(2, LOG_TAG, "updateCloudLoginName() return ResultCode = " + resultCode);
		return resultCode;
	}
	/**
	 * Notification check email verification state result
	 * @param resultInfo Result information
	 * @param isVerified boolean
	 */
	void dispatchCheckEmailVerificationStateComplete(ResultInfo resultInfo, boolean isVerified) {
		DebugLog.logInit(LOG_TAG, "completeCheckEmailVerificationState() start");
		for (EventListener listener : (List<EventListener>) eventListeners) {
			listener.completeCheckEmailVerificationState(resultInfo, isVerified);
			DebugLog.logInbound(3, LOG_TAG, "completeCheckEmailVerificationState()");
		}
		DebugLog.logInit(LOG_TAG, "completeCheckEmailVerificationState() end");
	}
	/**
	 * Get vital data and save it to the given uri.<br>
	 * Successful in starting the process if responding normally.
	 * @param condition Condition
	 * @param uri Target location for saving Vital data
	 * @return Result code
	 */
	public synchronized int getVitalDataWithUri(Condition condition, Uri uri) {
		DebugLog.logInit(LOG_TAG, "getVitalData() with uri start");
		DebugLog.logInbound(1, LOG_TAG, "getVitalData() with uri condition=" + condition
													+ " uri=" + uri);
		int resultCode = sStateMachine.getVitalDataByUri(condition, uri);
		DebugLog.logInit(LOG_TAG, "getVitalData() with uri end");
		DebugLog.logInbound(2, LOG_TAG, "getVitalData() with uri return ResultCode = " + resultCode);
		return resultCode;
	}
	/**
	 * Update cloud phone no<br>
	 * Successful in starting the process if responding normally.
	 * @param phoneNo Phone number
	 * @return Result code
	 */
	public synchronized int updateCloudPhoneNo(String phoneNo) {
		DebugLog.logInit(LOG_TAG, "updateCloudPhoneNo() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "updateCloudPhoneNo() phoneNo=" + phoneNo);
		int resultCode = sStateMachine.updateCloudPhoneNo(phoneNo);
		DebugLog.logInit(LOG_TAG, "updateCloudPhoneNo() end");
		DebugLog.logInbound(2, LOG_TAG, "updateCloudPhoneNo() return ResultCode = " + resultCode);
		return resultCode;
	}
	/**
	 * Notification check sync cloud data result
	 * @param resultInfo Result information
	 * @param isExist boolean
	 */
	void dispatchCheckSyncCloudDataComplete(ResultInfo resultInfo, boolean isExist) {
		DebugLog.logInit(LOG_TAG, "completeCheckSyncCloudData() start");
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			EventListener listener = (EventListener) iterator.next();
			listener.completeCheckSyncCloudData(resultInfo, isExist);
			DebugLog.logInbound(3, LOG_TAG, "completeCheckSyncCloudData() resultCode=" + resultInfo.getResultCode()
															, " listener=" + listener);
		}
		DebugLog.logInit(LOG_TAG, "completeCheckSyncCloudData() end");
	}
	/**
	 * Query vital data.<br>
	 * Successful in starting the process if responding normally.
	 * @param condition Target conditions that want to obtain data.
	 * @return Result code
	 */
	public synchronized int queryVitalData(Condition condition) {
		DebugLog.logInit(LOG_TAG, "getVitalData() start");
		DebugLog.logInbound(1, LOG_TAG, "getVitalData() condition=" + condition);
		int resultCode = sStateMachine.getVitalDataForWebView(condition);
		DebugLog.logInit(LOG_TAG, "getVitalData() end");
		DebugLog.logInbound(2, LOG_TAG, "getVitalData() return ResultCode = " + resultCode);
		return resultCode;
	}
	/**
	 * Update cloud secret question<br>
	 * Successful in starting the process if responding normally.
	 * @param question1 Secret question
	 * @param answer1 Secret answer
	 * @param question2 Secret question
	 * @param answer2 Secret answer
	 * @return Result code
	 */
	public synchronized int updateCloudSecretQuestion(String question1, String answer1, String question2, String answer2) {
		DebugLog.logInit(LOG_TAG, "updateCloudSecretQuestion() start");
		DebugLog.logVerboseLogcat(LOG_TAG, "updateCloudSecretQuestion() question1 =" + question1);
		DebugLog.logVerboseLogcat(LOG_TAG, "updateCloudSecretQuestion() answer1 =***");
		DebugLog.logVerboseLogcat(LOG_TAG, "updateCloudSecretQuestion() question2 =" + question2);
		DebugLog.logVerboseLogcat(LOG_TAG, "updateCloudSecretQuestion() answer2 =***");
		int resultCode = sStateMachine.updateCloudSecretQuestion(question1, answer1, question2, answer2);
		DebugLog.logInit(LOG_TAG, "updateCloudEmailAddress() end");
		DebugLog.logInbound(2, LOG_TAG, "updateCloudEmailAddress() return ResultCode = " + resultCode);
		return resultCode;
	}
	/**
	 * Interface for OgscManager Library initialize finish listener
	 */
	public interface OGSCManagerInitializedListener {
		/**
		 * Listening for OgscManager Library initialize finish
		 */
		public void onOgscManagerInitialized();	
	}

	/**
	 * Interface for bluetooth state changing update
	 */
	public interface BluetoothStateChangedListener {

		/**
		 * bluetooth status change event
		 *
		 * @param aStatus bluetooth status
		 */
		 public void onBluetoothStateChanged(int aStatus);
	}

	public interface UpdateWebViewPanelListener {
		public void updateWebViewPanel(int resultCode, String cloudSyncDetail);
	}

	/** The connection state a transfer screen last set (-1 while its success timer runs). */
	private int connectionState;

	public void setConnectionState(int state) {
		connectionState = state;
	}

	/** Tells every event listener to reload its panel information. */
	public void refresh() {
		Iterator iterator = eventListeners.iterator();
		while (iterator.hasNext()) {
			((EventListener) iterator.next()).updatePanelInfo();
		}
	}

	/** Thin evidence: the migration's cloud step keeps no state here; the caller clears the migration flags itself. */
	public void skipCloud() {
		DebugLog.logInit(LOG_TAG, "skipCloud()");
	}

	/** This controller binds no services itself: nothing to release. */
	public void unbindServices(java.util.Set<Integer> bindIds, int equipmentId) {
	}

	/** Removes the panel of the registered ECG equipment, so the same equipment can be added again. */
	public void resetEcgEquipment(Context context) {
		ArrayList<EquipmentSettingData> ecgList = Utility.getEcgEquipmentSettingList(context);
		if (ecgList == null) {
			return;
		}
		for (EquipmentSettingData data : ecgList) {
			StateMachine.getInstance(context).getCommonController().deletePanelInfo2(context, data.getEquipmentId(), data.getSerialId(), 1);
		}
	}

	/**
	 * Discards the measurement just made on that device: its newest stored records are marked deleted.
	 * Thin evidence: the caller names no time, so the device's latest measurement is taken as the one made.
	 */
	public int deleteMeasurementData(int equipmentId, String serialId) {
		return VitalDataManager.getInstance(IxdadexConnectApplication.getContext()).deleteLatestMeasurement(equipmentId, serialId);
	}
}
