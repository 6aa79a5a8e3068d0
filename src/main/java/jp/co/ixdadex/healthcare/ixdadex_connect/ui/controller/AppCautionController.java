/*
 * Keeps one process-wide list of cautions, saves it to SharedPreferences as a set of JSON strings,
 * and runs each caution's tap action. getInstance builds the controller and restores the saved
 * list once. Add, find and remove all first build a probe caution with createCaution and then
 * match it against the list with findSame. Every change that is not a restore is saved again, and
 * the home tab is refreshed when the dashboard is showing it. The inner caution classes hold the
 * per-type rules for parameters, matching, snoozing and actions. Titles, flows and refreshes use
 * the activity given to setActivity, so that call must come first.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.EMailVerificationAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabHomeFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.LocaleUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCautionController {

    private static final String logTag = jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog.describeClass(AppCautionController.class);

    /**
     * Keys of the param JSON. ACLowBattery and ACPairingExpired read equipmentId and serialId to
     * identify a device. ACLowBattery also needs nextNotify, its snooze end in epoch milliseconds,
     * which snooze writes back.
     */
    public static String equipmentIdKey = "equipmentId";
    public static String serialIdKey = "serialId";
    public static String nextNotifyKey = "nextNotify";

    /**
     * createCaution maps each constant to one inner caution class. backupCautions stores the
     * constant's name and restoreCautions reads it back with valueOf, so these names are part of
     * the saved format.
     */
    public enum ID {
        LOW_BATTERY,
        EMAIL_VERIFICATION,
        CLOUD_SIGNOUT,
        CLOUD_APPEAL,
        HISTORY_TAKING,
        MISSING_PROFILE_INFO,
        PAIRING_EXPIRED
    }

    /**
     * Created lazily by getInstance.
     */
    private static AppCautionController instance = null;
    /**
     * Holds only AppCautionBase instances. After a restore, the order follows the stored string
     * set's iteration order, not the order the cautions were added. Adds and removes replace the list with a changed
     * copy, so a thread that iterates it (the backup, the home tab) never sees it change under it.
     */
    private volatile ArrayList cautions = new ArrayList();
    /**
     * Null until setActivity runs; while it is null, refreshHomeTab does nothing.
     */
    private BaseActivity activity = null;

    /**
     * Get singleton instance of AppCaution Controller.
     * @return AppCautionController instance
     */
    public static synchronized AppCautionController getInstance() {
        // getInstance is synchronized, so no other caller gets the instance until restoreCautions
        // has finished. The restore calls addOrUpdate with autoBackup false, so reading the saved
        // set does not write it again.
        if (instance == null) {
            instance = new AppCautionController();
            instance.restoreCautions();
        }
        return instance;
    }

    // Add caution. Set unread true, displayed false.
    public void addCaution(ID id) {
        // A null param is accepted only by cautions whose setParam2 allows it. For LOW_BATTERY and
        // PAIRING_EXPIRED, createCaution returns null and nothing is added.
        addOrUpdate(id, null, null, null, null,true);
    }

    // Add caution. Set unread true, displayed false.
    public void addCautionWithParam(ID id, JSONObject param) {
        addOrUpdate(id, param, null, null, null,true);
    }

    // Intermediate add or update method
    private synchronized void addOrUpdate(ID id, JSONObject param,
                             Long timestamp, Boolean unread, Boolean displayed, boolean autoBackup) {
        // A probe caution is built first so that its class and parameters can be matched. If the
        // ID or param is rejected, the call ends here and nothing is saved or refreshed.
        AppCautionBase ac = createCaution(id,param);

        if (ac == null) {
            return;
        }

        AppCautionBase existingAc = findSame(ac);
        // A match is never added twice. On a normal add its timestamp is refreshed; if it is not
        // snoozed, it becomes unread and not displayed again and its snooze restarts. During a
        // restore (autoBackup false), a match is left as it is.
        if (existingAc != null) {
            if(autoBackup) {
                existingAc.updateTimestamp();
                if(!existingAc.isSnoozed()) {
                    existingAc.setUnread(true);
                    existingAc.setDisplayed(false);
                    existingAc.snooze();
                }
            }
        }
        else {
            // Add New
            if (timestamp != null) {
                ac.setTimestamp(timestamp);
            } else {
                ac.updateTimestamp();
            }
            ac.setUnread(unread != null ? unread : true);
            ac.setDisplayed(displayed != null ? displayed : false);
            // The list is copied, changed and then swapped in, so a loop already running over the
            // old list is not disturbed.
            ArrayList added = new ArrayList(cautions);
            added.add(ac);
            cautions = added;
        }

        // Skipped during restore so that loading does not rewrite the store it is reading.
        if(autoBackup) {
            backupCautions();
        }

        refreshHomeTab();
    }

    /**
     * Linear scan that returns the first match, comparing only entries of exactly the same class.
     * Because the base isSameAs returns true, this allows one caution per class. The two device
     * cautions allow one per equipment id and serial id pair.
     */
    private AppCautionBase findSame(AppCautionBase ac) {
        for (Object c : cautions) {
            AppCautionBase caution = (AppCautionBase)c;
            if (caution.getClass() == ac.getClass()) {   // only cautions of the same class are compared
                if (ac.isSameAs(caution)) {
                    return caution;
                }
            }
        }

        return null;
    }

    /**
     * Returns null both when the param is rejected and when no matching caution is in the list.
     */
    public AppCautionBase findCaution(ID id, JSONObject param) {
        AppCautionBase ac = createCaution(id, param);

        if(ac == null) {
            return null;
        }

        return findSame(ac);
    }

    /**
     * Create Caution Info Object
     * @param id  caution ID
     * @return AppCaution, or null if the ID or parameter is illegal
     */
    private AppCautionBase createCaution(ID id, JSONObject param) {

        // The chosen class's setParam2 decides whether the param is valid. The base class accepts
        // anything, including null. ACLowBattery needs equipmentId, serialId and nextNotify, and
        // ACPairingExpired needs the first two.
        AppCautionBase ac = null;
        switch (id) {
            case LOW_BATTERY:
                ac = new ACLowBattery(id);
                break;
            case EMAIL_VERIFICATION:
                ac = new ACEmailVerification(id);
                break;
            case CLOUD_SIGNOUT:
                ac = new ACCloudSignout(id);
                break;
            case CLOUD_APPEAL:
                ac = new ACCloudAppeal(id);
                break;
            case HISTORY_TAKING:
                ac = new ACHistoryTaking(id);
                break;
            case MISSING_PROFILE_INFO:
                ac = new ACMissingProfileInfo(id);
                break;
            case PAIRING_EXPIRED:
                ac = new ACPairingExpired(id);
                break;
            default:
                DebugLog.logErrorMessage(logTag, "newCautionById() illegal ID:" + id);
                return null;
        }

        if (!ac.setParam2(param)) {
            DebugLog.logErrorMessage(logTag, "newCautionById() illegal parameter:" + id);
            return null;
        }

        return ac;
    }

    /**
     * Get caution list
     * @return ArrayList<>
     */
    public ArrayList getCautions() {
        // Returns the current list object. Later adds and removes swap in a new list, so a caller
        // holding this one keeps the old membership. Flag changes made on the shared caution
        // objects still show through it.
        return this.cautions;
    }

    /**
     * Number of unread cautions.
     * @return number of unread cautions.
     */

    public int countUnread() {
        // Elements are stored untyped and cast to AppCautionBase.
        int count = 0;

        for (Object ac : this.cautions) {
            AppCautionBase tmpAC = (AppCautionBase)ac;
            if (tmpAC.isUnread() == true) {
                count++;
            }
        }
        return count;
    }

    /**
     * Changes the flags on the current caution objects in place, then saves the whole list.
     */
    public void markAllDisplayed() {
        for (Object ac : this.cautions) {
            AppCautionBase tmpAC = (AppCautionBase)ac;
            tmpAC.setDisplayed(true);
        }
        backupCautions();
    }

    public boolean allDisplayed() {

        // An empty list counts as all displayed.
        if(this.cautions.size() == 0) { return true; }

        for (Object ac : this.cautions) {
            AppCautionBase tmpAC = (AppCautionBase)ac;
            if (tmpAC.isDisplayed() == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Backup caution list
     * Use SharedPreferences (string set) to back up cautions.
     */
    public void backupCautions() {

        // Every field is saved as a string: the timestamp as decimal text, the flags as "true" or
        // "false", and the param as its JSON text. A HashSet keeps no order and merges identical
        // strings.
        Set<String> cautionBackup = new HashSet<>();

        // Back up meta data
        for (Object ac : this.cautions) {

            AppCautionBase tmpAC = (AppCautionBase)ac;

            String id = tmpAC.getCautionId().name();
            String param = tmpAC.getParamString();
            String date = String.valueOf(tmpAC.getTimestamp());
            String unread = Boolean.toString(tmpAC.isUnread());
            String displayed = Boolean.toString(tmpAC.isDisplayed());

            // A null param is saved as an empty string, which restoreCautions turns back into a
            // null param.
            if(TextUtils.isEmpty(param)) {
                param = "";
            }

            // Use JSON format from json library
            JSONObject cautionJson = new JSONObject();
            try {
                cautionJson.put("ac_id_name", id);
                cautionJson.put("ac_param", param);
                cautionJson.put("ac_date", date);
                cautionJson.put("ac_unread", unread);
                cautionJson.put("ac_displayed", displayed);
            } catch (JSONException e) {
                DebugLog.logErrorMessage(logTag, "backupCautionList() JSONException");
                // Returns before anything is written, so the previously saved set stays as it was.
                return;
            }

            String cautionStr = cautionJson.toString();

            cautionBackup.add(cautionStr);
        }

        // The whole saved set under "Cautions" is replaced by this one, so removed cautions
        // disappear from storage.
        SharedPreferences sharedPreferences = IxdadexConnectApplication.getContext().getSharedPreferences("app_caution_properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet("Cautions", cautionBackup).apply();
        editor.commit();
    }

    /**
     * Restore caution list
     */
    private void restoreCautions() {

        SharedPreferences sharedPreferences = IxdadexConnectApplication.getContext().getSharedPreferences("app_caution_properties", Context.MODE_PRIVATE);
        // The first run finds no saved set and gets an empty one, so the list starts empty.
        Set<String> cautionBackup = sharedPreferences.getStringSet("Cautions", new HashSet<String>());

        for (String tmpJsonStr : cautionBackup) {
            try {
                JSONObject jsonObj = new JSONObject(tmpJsonStr);
                // The casts to String match backupCautions, which saves every value as a string.
                String idName = (String) jsonObj.get("ac_id_name");
                String paramStr = (String) jsonObj.get("ac_param");
                String date = (String) jsonObj.get("ac_date");
                String unread = (String) jsonObj.get("ac_unread");
                String displayed = (String) jsonObj.get("ac_displayed");
                JSONObject paramJson = !TextUtils.isEmpty(paramStr) ? new JSONObject(paramStr): null;

                // Each entry goes through the normal add path, so a bad ID or param is dropped and
                // a duplicate entry is merged into the first match.
                addOrUpdate(AppCautionController.ID.valueOf(idName), paramJson,
                            Long.valueOf(date), Boolean.valueOf(unread), Boolean.valueOf(displayed), false);

            } catch (JSONException e) {
                // Only the malformed entry is skipped; the remaining entries are still restored.
                DebugLog.logErrorMessage(logTag, "restoreCautionList() JSONException, continue");
            }
        }

    }

    /**
     * A null param can only match cautions that accept no parameters. Device cautions need
     * removeWithParam.
     */
    public void remove(ID id) {
        removeWithParam(id, null);
    }

    /**
     * The param must pass the same checks as an add. For ACLowBattery that includes nextNotify,
     * even though matching compares only the device.
     */
    public void removeWithParam(ID id, JSONObject param) {
        AppCautionBase ac = findCaution(id, param);

        if(ac == null) {
            return;
        }

        removeCaution(ac);
    }

    /**
     * remove works by reference, since AppCautionBase does not override equals. Removing the
     * object that findSame returned takes out exactly that entry.
     */
    private synchronized void removeCaution(AppCautionBase ac) {
        ArrayList removed = new ArrayList(cautions);
        removed.remove(ac);
        cautions = removed;

        backupCautions();

        refreshHomeTab();
    }

    /**
     * Acts only when the activity is a DashboardActivity whose container fragment counts as the
     * home tab. The refresh is posted with runOnUiThread so that it runs on the UI thread
     * whichever thread changed the list.
     */
    private void refreshHomeTab() {
        if(this.activity != null) {
            boolean isHomeTab = false;
            if(this.activity instanceof  DashboardActivity) {
                FragmentManager fragMgr = this.activity.getSupportFragmentManager();
                Fragment fragCurrent = fragMgr.findFragmentById(R.id.container);
                isHomeTab = this.activity.isHomeTab(fragCurrent);
            }

            if(isHomeTab) {
                BaseActivity currentActivity = this.activity;
                TabHomeFragment fragment = (TabHomeFragment) currentActivity.mFragmentSelected;
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.refreshNewsInfo();
                    }
                });
            }
        }
    }

    /**
     * Needs setActivity to have been called. No screen opens when getMoveToActivity2 returns -1;
     * otherwise the current is_urlscheme flag, and a question_mode if set, are passed on.
     */
    private void startFlow(int startFlowId, int from, int to) {
        // The new intent carries the flow id; getMoveToActivity2 picks the target screen from the
        // activity, source, flow and destination values.
        ViewController vctrl = new ViewController();
        Intent intent = new Intent();
        intent.putExtra("flow_id", startFlowId);
        int moveToActivity = vctrl.getMoveToActivity2(activity, from, startFlowId, to);
        if (moveToActivity != -1) {
            Intent inIntent = activity.getIntent();
            boolean isUrlScheme = false;
            if (inIntent != null) {
                isUrlScheme = inIntent.getBooleanExtra("is_urlscheme", false);
                if (inIntent.hasExtra("question_mode")) {
                    intent.putExtra("question_mode", inIntent.getIntExtra("question_mode", 0));
                }
            }
            intent.putExtra("is_urlscheme", isUrlScheme);
            vctrl.openScreenWithIntent(activity, moveToActivity, intent);
        }
    }


    /**
     * These static bridges let the inner caution classes reach the controller's private activity,
     * startFlow, removeCaution and logTag.
     */
    static BaseActivity getActivity(AppCautionController appCautionController) {
        return appCautionController.activity;
    }

    static void startFlowOf(AppCautionController appCautionController, int startFlowId, int from, int to) {
        appCautionController.startFlow(startFlowId, from, to);
    }

    static String getLogTag() {
        return logTag;
    }

    static void dismissFrom(AppCautionController appCautionController, AppCautionBase ac) {
        appCautionController.removeCaution(ac);
    }

    // Set activity to get string resource and other context.
    public void setActivity(BaseActivity activity) {
        // Must be called before getTitle, ACLowBattery.getMessage, any action that starts a flow,
        // or a home tab refresh can have an effect.
        this.activity = activity;
    }

    /**
     * The caution is found with the old param and given the new one in place, so its place in the
     * list, flags and timestamp stay the same. The list is saved, but the home tab is not
     * refreshed.
     */
    public void updateParam(ID id, JSONObject param, JSONObject newParam) {
        // Create dummy AC object first to use isSame method
        AppCautionBase ac = findCaution(id, param);

        if(ac == null) {
            return;
        }

        ac.setParam2(newParam);
        backupCautions();
    }


    /**
     * Non-static inner class, so every caution can call back into its controller. Subclasses set
     * resource ids in their constructors and override isSameAs, setParam2, isSnoozed, snooze,
     * getMessage and onAction as needed.
     */
    public class AppCautionBase {
        private ID cautionId;
        private boolean unread = true;
        private boolean displayed = false;
        private long timestamp;
        public int labelRes = -1;
        public int messageRes = -1;
        public int iconRes = 2131230877;
        public JSONObject param = null;

        public AppCautionBase(ID cautionId) {
            this.cautionId = cautionId;
        }

        /**
         * findSame calls this only for entries of the same class, so returning true means a second
         * caution of that class is treated as the existing one.
         */
        public boolean isSameAs(AppCautionBase other) {
            // Only one caution per class by default
            return true;
        }

        public int getIconRes() {
            return iconRes;
        }

        public ID getCautionId() {
            return cautionId;
        }

        /**
         * With no snooze, re-adding a caution always marks it unread and not displayed again.
         */
        public boolean isSnoozed() {
            return false;   // DEFAULT: never snooze
        }

        /**
         * Subclasses check and read their keys first, then call this to keep the param object
         * itself.
         */
        public boolean setParam2(JSONObject param) {
            this.param = param;
            return true;  // DEFAULT: no param and no error
        }

        public JSONObject getParam() {
            return this.param;
        }

        /**
         * Null when there is no param; backupCautions saves that as an empty string.
         */
        public String getParamString() {
            return (this.param != null) ? this.param.toString() : null;
        }

        // Getter and Setter

        public boolean isUnread() {
            return unread;
        }

        public void setUnread(boolean unread) {
            this.unread = unread;
        }

        public boolean isDisplayed() {
            return displayed;
        }

        public void setDisplayed(boolean displayed) {
            this.displayed = displayed;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void updateTimestamp() {
            // Wall-clock time in epoch milliseconds.
            this.timestamp = Calendar.getInstance().getTimeInMillis();
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getTitle() {
            // Needs setActivity, because the label is read through the controller's activity.
            return getActivity(AppCautionController.this).getString(labelRes);
        }

        public String getMessage() {
            // For MISSING_PROFILE_INFO, the missing settings are joined into the message text. For
            // example, items A and B become "AB" when the locale is Japanese and "A,B" otherwise.
            // A messageRes of 0 gives an empty message.
            Context context = IxdadexConnectApplication.getContext();

            String message;
            if (cautionId == ID.MISSING_PROFILE_INFO && messageRes != 0){
                List<String> missingItems = Utility.getMissingUserSettings(context);
                String separator = LocaleUtil.isJapanese() ? "" : ",";
                String missingInfo = String.join(separator,missingItems);
                message = context.getString(messageRes,missingInfo);
            } else if (messageRes != 0){
                message = context.getString(messageRes);
            } else {
                message = "";
            }
            return message;
        }

        // DEFAULT Caution onAction: Set unread false
        public void onAction(BaseActivity activity, BaseActivity.DialogCallback dialogCallback) {
            // By default a tap only marks the caution read and saves; the caution stays in the
            // list. Subclasses call this first and then add their own steps.
            setUnread(false);
            backupCautions();
        }

        // To override
        public void snooze() {
        }
    }

    /**
     * One caution per device. Tapping it, or re-adding it once it is no longer snoozed, snoozes it
     * for seven days; while snoozed, re-adding only refreshes its timestamp.
     */
    public class ACLowBattery extends AppCautionBase {

        /**
         * Built by setParam2 from equipmentId and serialId, which createCaution requires before it
         * returns this caution.
         */
        public NotifDeviceInfo device;

        /**
         * Snooze end in epoch milliseconds, loaded from nextNotify. Any time at or after it counts
         * as not snoozed.
         */
        long snoozeUntil = 0;
        final int snoozeDays = 7;
        public ACLowBattery(ID id) {
            super(id);
            iconRes = 2131231609;
            labelRes = 2131952974;
        }

        /**
         * Returns an empty string when there is no activity or the device's equipment is unknown.
         * Otherwise the device's display name goes into the formatted message.
         */
        @Override
        public String getMessage() {
            Context context = IxdadexConnectApplication.getContext();

            if (activity == null) {
                return "";
            }

            // Get Current Device Model Info
            if(Utility.getEquipmentInfoById(this.device.getEquipmentId()) == null) {
                return "";
            }

            String currentModelName = DataUtil.getDisplayNameWithIndex(context,this.device.getEquipmentId(),this.device.getSerialId());

            String caution_2_Msg = String.format(activity.getString(2131952973), currentModelName);

            return caution_2_Msg;
        }

        // Compare both Equipment ID and Serial ID
        @Override
        public boolean isSameAs(AppCautionBase other) {

            // Two low battery cautions match only when both the equipment id (compared as an int)
            // and the serial id (compared with equals) are the same.
            NotifDeviceInfo otherDevice = ((ACLowBattery)other).device;
            return ( this.device.getEquipmentId() == otherDevice.getEquipmentId()
                    && this.device.getSerialId().equals(otherDevice.getSerialId()) ) ;
        }

        /**
         * Snoozed while the current time is before snoozeUntil. For example, a snooze set at time
         * t lasts until t plus seven days.
         */
        @Override
        public boolean isSnoozed() {
            long today = Calendar.getInstance().getTimeInMillis();
            if(today < snoozeUntil) {
                return true;
            }
            return false;
        }

        /**
         * The order is: mark read and save, snooze, send the tracking event, then return result
         * code 13003 to the launching screen and finish it. The caution stays in the list.
         */
        @Override
        public void onAction(BaseActivity activity, BaseActivity.DialogCallback dialogCallback) {

            super.onAction(activity, dialogCallback);

            // snooze function
            snooze();

            TrackingUtility.getInstance().sendEventTrackingNotify2("Tap Info Low Battery", this.device.getEquipmentId());

            activity.setResult(13003, new Intent());

            activity.finish();

        }

        /**
         * Adding seven to the day of the month rolls over month ends, so January 28 becomes
         * February 4. The end time is also written into the param under nextNotify, so a save
         * followed by a restore gives back the same snooze.
         */
        @Override
        public void snooze() {

            Calendar snoozeDate = Calendar.getInstance();
            snoozeDate.add(Calendar.DAY_OF_MONTH, 7);

            this.snoozeUntil = snoozeDate.getTimeInMillis();

            if(param != null) {
                try {
                    param.put(nextNotifyKey, this.snoozeUntil);
                } catch (JSONException e) {
                    // If writing nextNotify fails, the method returns without saving; the
                    // in-memory snoozeUntil is already updated.
                    return;
                }
                backupCautions();
            }
        }

        /**
         * All three keys are required. A param with only equipmentId and serialId is rejected, so
         * such a caution can be neither added nor found.
         */
        @Override
        public boolean setParam2(JSONObject param) {

            if(param == null) {
                return false;
            }

            try {
                int equipmentId = param.getInt(equipmentIdKey);
                String serialId = param.getString(serialIdKey);
                long nextNotify = param.getLong(nextNotifyKey);

                this.device = new NotifDeviceInfo(equipmentId, serialId, false);
                this.snoozeUntil = nextNotify;

            } catch (JSONException e) {
                DebugLog.logErrorMessage(getLogTag(), "setParam() JSONException");
                return false;
            }

            return super.setParam2(param);
        }
    }

    /**
     * Tapping marks the caution read, postpones the email verification alarm, sends tracking and
     * starts flow 76. The caution stays in the list.
     */
    public class ACEmailVerification extends AppCautionBase {

        public ACEmailVerification(ID id) {
            super(id);
            iconRes = 2131231612;
            labelRes = 2131953184;
            messageRes = 2131953185;
        }

        @Override
        public void onAction(BaseActivity activity, BaseActivity.DialogCallback dialogCallback) {

            super.onAction(activity, dialogCallback);

            EMailVerificationAlarmManager emailVerify = EMailVerificationAlarmManager.getInstance();
            emailVerify.postponeVerification();

            TrackingUtility.getInstance().sendEventTrackingNotify2("Tap Info Email Verification", -1);

            startFlowOf(AppCautionController.this, 76, 41, 2);
        }
    }

    /**
     * The tap time is saved in seconds (milliseconds divided by 1000). The caution stays in the
     * list.
     */
    public class ACCloudSignout extends AppCautionBase {

        public ACCloudSignout(ID id) {
            super(id);
            iconRes = 2131231612;
            labelRes = 2131953008;
            messageRes = 2131953183;
        }

        @Override
        public void onAction(BaseActivity activity, BaseActivity.DialogCallback dialogCallback) {

            super.onAction(activity, dialogCallback);

            Context context = IxdadexConnectApplication.getContext();

            long dateSeconds = Calendar.getInstance().getTimeInMillis()/1000;
            SettingManager sm = SettingManager.getInstance();
            sm.setCloudSignOutTapTime(context, dateSeconds);

            TrackingUtility.getInstance().sendEventTrackingNotify2("Tap Info Cloud Sign-Out", -1);

            startFlowOf(AppCautionController.this, 107, 41, 2);
        }

    }

    /**
     * The message depends on whether a device of category 0 is registered. Tapping removes the
     * caution, saves the tap time in milliseconds, starts flow 7 and finishes the current
     * activity.
     */
    public class ACCloudAppeal extends AppCautionBase {
        public ACCloudAppeal(ID id) {
            super(id);
            iconRes = 2131231613;
            labelRes = 2131953186;
            messageRes = 2131952849;
        }

        @Override
        public String getMessage() {
            Context context = IxdadexConnectApplication.getContext();

            String message;
            if(Utility.hasRegisteredDeviceOfCategory2(0)) {
                message = context.getString(2131952849);
            } else {
                message = context.getString(2131953960);
            }

            return message;
        }

        @Override
        public void onAction(BaseActivity activity, BaseActivity.DialogCallback dialogCallback) {

            super.onAction(activity, dialogCallback);

            // The caution removes itself by reference, which also saves the list and refreshes the
            // home tab.
            dismissFrom(AppCautionController.this, this);

            Calendar calendar = Calendar.getInstance();

            long timestamp = calendar.getTimeInMillis();

            SettingManager sm = SettingManager.getInstance();
            sm.setCloudAppealTapTime(timestamp);

            TrackingUtility.getInstance().sendEventTrackingNotify2("Tap Info Account Creation", -1);

            startFlowOf(AppCautionController.this, 7, 41, 2);
            activity.finish();

        }
    }

    /**
     * Tapping removes the caution and saves, as the tap time, the calendar time after setting it
     * to UTC and passing it through TimeUtil.resetToStartOfDay. It then starts flow 121 with
     * question_mode 0.
     */
    public class ACHistoryTaking extends AppCautionBase {
        public ACHistoryTaking(ID id) {
            super(id);
            iconRes = 2131231611;
            labelRes = 2131953445;
            messageRes = 2131953446;
        }

        @Override
        public void onAction(BaseActivity activity, BaseActivity.DialogCallback dialogCallback) {

            super.onAction(activity, dialogCallback);

            dismissFrom(AppCautionController.this, this);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            TimeUtil.resetToStartOfDay(calendar);
            long timestamp = calendar.getTimeInMillis();
            SettingManager sm = SettingManager.getInstance();
            sm.setHistoryTakingTapTime(timestamp);

            Intent currentIntent = AppCautionController.getActivity(AppCautionController.this).getIntent();
            boolean isUrlScheme = false;
            if (currentIntent != null) {
                isUrlScheme = currentIntent.getBooleanExtra("is_urlscheme",false);
            }
            TrackingUtility.getInstance().sendEventTrackingNotify2("Tap Info MedCon Survey", -1);

            // startFlow copies question_mode from this same activity intent, so this is how mode 0
            // reaches the new screen. removeExtra afterwards stops later flows from inheriting it.
            currentIntent.putExtra("is_urlscheme", isUrlScheme);
            currentIntent.putExtra("question_mode", 0);
            AppCautionController.startFlowOf(AppCautionController.this, 121, 41, 2);
            currentIntent.removeExtra("question_mode");
        }
    }

    /**
     * Tapping removes the caution, saves the tap time the same way ACHistoryTaking does, and
     * starts flow 125 from source 199. No question_mode is set.
     */
    public class ACMissingProfileInfo extends AppCautionBase {
        public ACMissingProfileInfo(ID id) {
            super(id);
            iconRes = 2131231611;
            labelRes = 2131953481;
            messageRes = 2131953482;
        }

        @Override
        public void onAction(BaseActivity activity, BaseActivity.DialogCallback dialogCallback) {

            super.onAction(activity, dialogCallback);

            dismissFrom(AppCautionController.this, this);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            TimeUtil.resetToStartOfDay(calendar);
            long timestamp = calendar.getTimeInMillis();
            SettingManager.getInstance().setMissingProfileInfoTapTime(timestamp);

            Intent currentIntent = AppCautionController.getActivity(AppCautionController.this).getIntent();

            TrackingUtility.getInstance().sendEventTrackingNotify2("Tap Info User Information", -1);

            startFlowOf(AppCautionController.this, 125, 199, 2);
        }
    }

    /**
     * One caution per device, matched like ACLowBattery but with no snooze, so each re-add marks
     * it unread again. Tapping marks it read, returns result code 13003 and finishes the activity;
     * the caution stays in the list.
     */
    public class ACPairingExpired extends AppCautionBase {

        public NotifDeviceInfo device;

        public ACPairingExpired(ID id) {
            super(id);
            iconRes = 2131230877;
            labelRes = 2131953543;
            messageRes = 2131953544;
        }

        @Override
        public void onAction(BaseActivity activity, BaseActivity.DialogCallback dialogCallback) {

            super.onAction(activity, dialogCallback);
            TrackingUtility.getInstance().sendEventTrackingNotify2("Tap Info Device Re-registration", this.device.getEquipmentId());

            activity.setResult(13003, new Intent());

            activity.finish();
        }

        @Override
        public boolean isSameAs(AppCautionBase other) {

            NotifDeviceInfo otherDevice = ((ACPairingExpired)other).device;
            return ( this.device.getEquipmentId() == otherDevice.getEquipmentId()
                    && this.device.getSerialId().equals(otherDevice.getSerialId()) ) ;

        }

        /**
         * Only equipmentId and serialId are required; nextNotify is not read.
         */
        @Override
        public boolean setParam2(JSONObject param) {

            if(param == null) {
                return false;
            }

            try {
                int equipmentId = param.getInt(equipmentIdKey);
                String serialId = param.getString(serialIdKey);

                this.device = new NotifDeviceInfo(equipmentId, serialId, false);

            } catch (JSONException e) {
                DebugLog.logErrorMessage(getLogTag(), "setParam() JSONException");
                return false;
            }

            return super.setParam2(param);
        }
    }
}
