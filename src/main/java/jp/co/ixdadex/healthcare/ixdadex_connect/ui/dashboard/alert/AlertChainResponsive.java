package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.BaseAlertHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.HandlerParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure.BloodPressureHandlers;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Class of alert Dialog/Notification/Panel process<br>
 *
 * Each kind of alert is processed by its own chain of handlers.
 */
public class AlertChainResponsive {
	
	/** Log Tag */
	private static final String tag = DebugLog.describeClass(AlertChainResponsive.class);

	/** Lock object for {@link #getInstance()} */
	private static final Object instanceLock = new Object();

	/** Lock object for the dialog chain */
	private static final Object dialogLock = new Object();

	/** Lock object for the panel chain */
	private static final Object panelLock = new Object();

	/** Lock object for the notification chain */
	private static final Object notificationLock = new Object();

	/** Singleton object of {@link AlertChainResponsive} class */
	private static volatile AlertChainResponsive instance = null;

	/** Alert Handler List for chain model */
	private AlertHandler notificationHandler;
	private final ArrayList notificationHandlers = new ArrayList();

	private AlertHandler dialogHandler;
	private final ArrayList dialogHandlers = new ArrayList();

	private AlertHandler panelHandler;
	private final ArrayList panelHandlers = new ArrayList();
	
	/**
	 * Reads the handler returned by the last notification chain run; unlike the dialog and panel
	 * getters it logs nothing when that handler is null.
	 */
	private AlertErrorNotificationInfo getNotificationInfo() {
		AlertErrorNotificationInfo info = null;
		if (null != this.notificationHandler) {
			info = this.notificationHandler.getNotificationInfo();
		}
		return info;
	}
	
	private AlertErrorDialogInfo getDialogInfo() {
		AlertErrorDialogInfo info = null;
		if (null != this.dialogHandler) {
			info = this.dialogHandler.getDialogInfo();
		} else {
			DebugLog.logErrorMessage(tag, "getAlertDialogInfo() mAlertDialogHandler is null");
		}
		return info;
	}
	
	private AlertErrorPanelInfo getPanelInfo() {
		AlertErrorPanelInfo info = null;
		if (null != this.panelHandler) {
			info = this.panelHandler.getPanelInfo();
		} else {
			DebugLog.logErrorMessage(tag, "getAlertPanelInfo() mAlertPanelHandler is null");
		}
		return info;
	}
	
	/**
	 * Get the instance of this singleton object
	 */
	public static AlertChainResponsive getInstance() {
		if (null == instance) {
			synchronized (instanceLock) { // Synchronized block with instanceLock object
				if (null == instance) {
				AlertChainResponsive newInstance = new AlertChainResponsive();
				// Create Alert Notification Chain Objects
				ArrayList alertNotificationHandlers = new ArrayList();
				alertNotificationHandlers.add(BloodPressureHandlers.createNotificationHandlers());
				newInstance.setNotificationHandlers(alertNotificationHandlers);
				// Create Alert Dialog Chain Objects
				ArrayList alertDialogHandlers = new ArrayList();
				alertDialogHandlers.add(BloodPressureHandlers.createDialogHandlers());
				newInstance.setDialogHandlers(alertDialogHandlers);
				// Create Alert Panel Chain Objects
				ArrayList alertPanelHandlers = new ArrayList();
				alertPanelHandlers.add(BloodPressureHandlers.createErrorPanelHandlers());
				newInstance.setPanelHandlers(alertPanelHandlers);
				instance = newInstance;
				}
			} // End of synchronized block with instanceLock object
		}
		return instance;
	}

	/**
	 * Pass the pattern to every dialog handler
	 *
	 * @param pattern Pattern to set
	 */
	private void dispatchPattern(DataPattern pattern) {
		for (Iterator i = dialogHandlers.iterator(); i.hasNext(); ) {
			BaseAlertHandler handler = (BaseAlertHandler) i.next();
			handler.applyPattern(pattern);
		}
	}

	/**
	 * Save the AFib / pulse interval disorder alert panel when error data is present
	 *
	 * @param data Vital data list
	 * @param pattern Pattern of the chain, may be null
	 * @param isAutologon Whether the alert setting has to be checked
	 */
	private void handleAfibPulseAlert(List data, DataPattern pattern, boolean isAutologon) {
		if ((null == data) || (true == data.isEmpty())) {
			return;
		}
		VitalData bpVitalData = (VitalData)data.get(0);
		int equipmentCategory = -1;
		int bloodDataType = 35;
		int row = -1;
		EquipmentInfo ei = Utility.getEquipmentInfo(bpVitalData.getEquipmentId());
		if (null != ei) {
			equipmentCategory = ei.getCategoryId();
		}

		// Equipment category 3 uses data type 51 instead of 35
		if (3 == equipmentCategory) {
			bloodDataType = 51;
		}
		// Exits unless at least one record of the selected type has value 1; row only marks that
		// such a record was found.
		Iterator it = data.iterator();
		while (it.hasNext()) {
			VitalData vitalData = (VitalData)it.next();
			if ((vitalData.getDataType() == bloodDataType) && (vitalData.getValue() == 1L)) {
				row = 0;
				break;
			}
		}
		if (0 > row) {
			// No Error Data
			return;
		}
		//Get app context
		Context applicationContext = IxdadexConnectApplication.getContext();
		//Clear Old Alert Panel Of AfTP, AfIB from context
		AlertController.clearAfibPanelsFromContext(applicationContext);
		// Old AFib panels are already cleared at this point, so a null pattern or a zero count
		// leaves no panel at all.
		if (null != pattern) {
			double aftpPatternCount = 0.0;
			if (35 == bloodDataType) {
				aftpPatternCount = pattern.getCountDetected();
			}
			else if (51 == bloodDataType) {
				aftpPatternCount = pattern.getCountSkipped();
			}
			if (isAutologon) {
				if (35 == bloodDataType) {
					isAutologon = AlertSettingUtil.isAlertShowDialogOn(applicationContext, "bp_afib");
				}
				else {
					isAutologon = AlertSettingUtil.isAlertShowDialogOn(applicationContext, "bp_pulse_interval_disorder");
				}
			}
			// Type 51 saves the panel whatever isAutologon is. Type 35 needs isAutologon, so the
			// panel path, which passes false, never saves a type 35 panel.
			if (bloodDataType != 35 || isAutologon) {
				if (0 < aftpPatternCount) {
					ArrayList alertValueList = new ArrayList();
					alertValueList.add(Double.valueOf(aftpPatternCount));
					ArrayList emptyList = new ArrayList();
					AlertErrorPanelInfo alertErrorPanelInfo = new AlertErrorPanelInfo();
					alertErrorPanelInfo.setDataPattern(pattern);
					AlertController.saveAlertPanelWithError(AlertPanelKey.BP_AFIB_DISORDERED_PULSE_RATE, bloodDataType, isAutologon, alertValueList, emptyList, true, alertErrorPanelInfo);
				}
			}
		}
	}

	/**
	 * Reset all handlers
	 *
	 */
	public void clearAll() {
		DebugLog.logErrorMessage("AFIB_TEST", "clearAll() start");
		clearNotificationHandlers();
		clearDialogHandlers();
		clearPanelHandlers();
		DebugLog.logErrorMessage("AFIB_TEST", "clearAll() end");
	}

	/**
	 * Reset dialog handler
	 *
	 */
	public void clearDialogHandlers() {
		BaseAlertHandler handler = null;
		synchronized (dialogLock) {
			for (Iterator i = dialogHandlers.iterator(); i.hasNext(); ) {
				handler = (BaseAlertHandler) i.next();
				handler.prepareHandler();
			}
		}
	}

	/**
	 * Reset notification handler
	 *
	 */
	public void clearNotificationHandlers() {
		BaseAlertHandler handler = null;
		synchronized (notificationLock) {
			for (Iterator i = notificationHandlers.iterator(); i.hasNext(); ) {
				handler = (BaseAlertHandler) i.next();
				handler.prepareHandler();
			}
		}
	}

	/**
	 * Reset panel handler
	 *
	 */
	public void clearPanelHandlers() {
		BaseAlertHandler handler = null;
		synchronized (panelLock) {
			for (Iterator i = panelHandlers.iterator(); i.hasNext(); ) {
				handler = (BaseAlertHandler) i.next();
				handler.prepareHandler();
			}
		}
	}

	/**
	 * Run the dialog chain for the given data
	 *
	 * @param data Vital data list
	 * @return AlertErrorDialogInfo
	 */
	public AlertErrorDialogInfo handleDialogAlert(List data) {
		AlertErrorDialogInfo info = null;
		synchronized (dialogLock) {
			// Returns null, with no log, when there are no handlers or the data is null or empty.
			if (((false == dialogHandlers.isEmpty())
					&& (null != data))
					&& (false == data.isEmpty())) {
				AlertHandler handler = (BaseAlertHandler) dialogHandlers.get(0);
				HandlerParam alertHandlerParam = new HandlerParam(data);
				boolean isAlert = false;
				Iterator it = data.iterator();
				while (it.hasNext()) {
					VitalData vitalData = (VitalData)it.next();
					// the first eligible record of type 35 or 51 decides the flag
					int recordDataType = vitalData.getDataType();
					if (((35 == recordDataType) || (51 == recordDataType))
							&& (!Utility.isTargetEquipment(vitalData.getEquipmentId()) || (vitalData.getMeasurementMode() != 0))) {
						isAlert = (1 == vitalData.getValue());
						break;
					}
				}
				alertHandlerParam.setExcluded(isAlert);
				alertHandlerParam.setNotifying(isAlert);
				alertHandlerParam.setCheckAll(true);
				// Only the head is called; later handlers are reached through setNextHandler. The
				// returned handler is kept so getDialogInfo can read its info.
				dialogHandler = handler.handle2(alertHandlerParam);

				// Runs after handle so it receives the pattern the head holds after processing,
				// with the alert setting check enabled.
				handleAfibPulseAlert(data, handler.getPattern(), true);
				info = getDialogInfo();
			}
		}
		return info;
	}

	/**
	 * Run the dialog chain again with a copy of the given pattern
	 *
	 * @param pattern Pattern to process
	 * @return AlertErrorDialogInfo
	 */
	public AlertErrorDialogInfo handlePatternDialog(DataPattern pattern) {
		AlertErrorDialogInfo info = null;
		synchronized (dialogLock) {
			// Check for availability of at least one AlertHandler
			if (false == dialogHandlers.isEmpty()) {
				// Java monitors are reentrant, so taking dialogLock again inside this call does
				// not block. Handlers are reset first and only then given the pattern.
				clearDialogHandlers();
				// Handlers receive the result of clone() rather than the caller's object.
				DataPattern newPattern = pattern.clone();
				dispatchPattern(newPattern);
				dialogHandler = ((BaseAlertHandler) dialogHandlers.get(0)).createHandler();
				info = getDialogInfo();
			} else {
				DebugLog.logErrorMessage(tag, "handlePatternDialog() mDialogHandlers is empty");
			}
		}
		return info;
	}

	/**
	 * Run the notification chain for the given data
	 *
	 * @param alertDataList Vital data list
	 * @param alertNotifyType Notification type
	 */
	public AlertErrorNotificationInfo handleNotification(List alertDataList, NotificationUtil.AlertNotifyType alertNotifyType) {
		AlertErrorNotificationInfo info = null;
		synchronized (notificationLock) {
			if ((null != alertDataList) && (false == alertDataList.isEmpty())
					&& !notificationHandlers.isEmpty()) {

				HandlerParam alertHandlerParam = new HandlerParam(alertDataList, alertNotifyType);
				// The notify type is carried in the parameter; unlike the dialog and panel paths,
				// no irregular flags are set.
				notificationHandler = ((BaseAlertHandler) notificationHandlers.get(0)).handle2(alertHandlerParam);
				info = getNotificationInfo();
			}
		}
		return info;
	}

	/**
	 * Run the panel chain for the given data
	 *
	 * @param alertDataList Vital data list
	 */
	public AlertErrorPanelInfo handlePanelAlert(List alertDataList) {
		AlertErrorPanelInfo info = null;
		synchronized (panelLock) {
			if ((null == alertDataList)
					|| (true == alertDataList.isEmpty())
					|| panelHandlers.isEmpty()) {
				// Returning here releases panelLock.
				DebugLog.logErrorMessage(tag, "processPanelLogicAlert() params invalid");
				return info;
			}

			AlertHandler handler = (BaseAlertHandler)panelHandlers.get(0);

			HandlerParam alertHandlerParam = new HandlerParam(alertDataList);

			boolean isAlert = false;
			Iterator it = alertDataList.iterator();
			while (it.hasNext()) {
				VitalData vitalData = (VitalData)it.next();
				// the first eligible record of type 35 or 51 decides the flag
				int recordDataType = vitalData.getDataType();
				if (((35 == recordDataType) || (51 == recordDataType))
						&& (!Utility.isTargetEquipment(vitalData.getEquipmentId())
						|| (vitalData.getMeasurementMode() != 0))) {
					isAlert = (1 == vitalData.getValue());
					break;
				}
			}
			alertHandlerParam.setExcluded(isAlert);
			alertHandlerParam.setNotifying(isAlert);
			alertHandlerParam.setCheckAll(true);

			panelHandler = handler.handle2(alertHandlerParam);

			// Passes false, so the type 35 alert setting is not checked and no type 35 panel is
			// saved here.
			handleAfibPulseAlert(alertDataList, handler.getPattern(), false);

			info = getPanelInfo();
			if (null != info) {
				DataPattern pattern = info.getDataPattern();
				if (null != pattern) {
					String str = pattern.getPatternId();
					// Alert classes are read as a comma list, e.g. "2,0" gives ["2", "0"]. Only
					// the first "0" is acted on, then the loop stops.
					String[] arr = str.split(",");
					for (String item : arr) {
						// alert class 0 is not shown for equipment categories 1 and 2
						if (item.equals(String.valueOf(0))) {
							// The category again comes from the first record only. A missing
							// EquipmentInfo keeps the info.
							VitalData vitalData = (VitalData)alertDataList.get(0);
							EquipmentInfo ei = Utility.getEquipmentInfo(vitalData.getEquipmentId());
							if (null != ei) {
								int equipmentCategory = ei.getCategoryId();
								if (1 == equipmentCategory || 2 == equipmentCategory) {
									info = null;
								}
							}
							break;
						}
					}
				}
			}
		}
		return info;
	}

	/**
	 * Load Dialog Chain with Handler List
	 *
	 * @param dialogHandlersList Dialog Handler List
	 */
	public void setDialogHandlers(List dialogHandlersList) {
		// Cleared first, so a null or empty list leaves the chain empty rather than keeping old
		// handlers.
		dialogHandlers.clear();

		// check for null list
		if ((null == dialogHandlersList) || (true == dialogHandlersList.isEmpty())) {
			DebugLog.logErrorMessage(tag, "setDialogHandlers() dialogHandlers is null or empty");
			return;
		}

		// Chain together Dialog Handlers
		BaseAlertHandler prevHandler = (BaseAlertHandler)dialogHandlersList.get(0);

		for (int index = 1; index < dialogHandlersList.size(); index++) {
			BaseAlertHandler currHandler = (BaseAlertHandler) dialogHandlersList.get(index);
			prevHandler.setNextHandler(currHandler);
			prevHandler = currHandler;
		}
		dialogHandlers.addAll(dialogHandlersList);
	}

	/**
	 * Load Notification Chain with Handler List<br>
	 *
	 * @param notificationHandlersList Notification Handler List
	 */
	public void setNotificationHandlers(List notificationHandlersList) {
		// Same rule as setDialogHandlers, except a null or empty list is not logged.
		notificationHandlers.clear();

		// check for null list
		if ((null != notificationHandlersList)
				&& (false == notificationHandlersList.isEmpty())) {
			// Chain together Notification Handlers
			BaseAlertHandler prevHandler = (BaseAlertHandler)notificationHandlersList.get(0);

			for (int index = 1; index < notificationHandlersList.size(); index++) {
				BaseAlertHandler currHandler = (BaseAlertHandler)notificationHandlersList.get(index);
				prevHandler.setNextHandler(currHandler);
				prevHandler = currHandler;
			}
			notificationHandlers.addAll(notificationHandlersList);
		}
	}

	/**
	 * Load Panel Chain with Handler List<br>
	 *
	 * @param panelHandlersList Panel Handler List
	 */
	public void setPanelHandlers(List panelHandlersList) {
		// Same rule as setDialogHandlers: the old chain is dropped even when the new list is
		// rejected.
		panelHandlers.clear();

		// check for null list
		if ((null == panelHandlersList) || (true == panelHandlersList.isEmpty())) {
			DebugLog.logErrorMessage(tag, "setPanelHandlers() params invalid");
			return;
		}
		
		// Chain together Panel Handlers
		BaseAlertHandler prevHandler = (BaseAlertHandler)panelHandlersList.get(0);

		for (int index = 1; index < panelHandlersList.size(); index++) {
			BaseAlertHandler currHandler = (BaseAlertHandler)panelHandlersList.get(index);
			prevHandler.setNextHandler(currHandler);
			prevHandler = currHandler;
		}
		panelHandlers.addAll(panelHandlersList);
	}

}
