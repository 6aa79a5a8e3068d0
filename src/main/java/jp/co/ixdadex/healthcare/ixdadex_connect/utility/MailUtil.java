/*
 * Builds and launches Android share intents for two kinds of email: a support inquiry whose body
 * carries device, permission, sync and account diagnostics with an attached log archive, and an
 * ECG report email with one or more attachments. It also shows a dialog that stores the attachment
 * URI scheme as the app-manage "version code", and builds AES-encrypted zip archives with zip4j.
 * startMail4 assembles the body from buildDeviceInfoLines and buildSettingsLines, picks the
 * attachment URI scheme from the stored type, then launches the mail app and persists a per-day
 * send counter. The static useRemoteConfig flag is written only by startMail4 and read by the
 * other methods, so they see the value from the last startMail4 call, or false before any call.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import bh.GraphViewCursorView;

import com.evdabex.ecg.record.RecordEkgConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalLanguageDataForCommunicationSituationInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UpdateInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ContactUsSplashActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.ContactUsMenuFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import net.lingala.zip4j.ZipFile;

public class MailUtil {
    /**
     * Tag used for every DebugLog call in this class, derived from the class itself.
     */
    private static final String logTag = DebugLog.describeClass(MailUtil.class);
    /**
     * True means regional config values from ConfigManager are used; false means the built-in
     * defaults such as 10 sends per day, attach type 0 and area code "JP". Static and shared, so
     * sendEcgMail and showChangeAttachFileTypeDialog reuse whatever startMail4 last set.
     */
    private static boolean useRemoteConfig = false;

    /**
     * Package-level accessor so other classes in this package can log under the same tag.
     */
    static String getLogTag() {
        return logTag;
    }

    /**
     * Uses selectAddress 1, which takes the support-address branch in startMail4; any value other
     * than 2 does the same.
     */
    public static void sendMail(Fragment fragment, ArrayList settings) {
        startMail4(fragment, settings, 1);
    }

    /**
     * selectAddress 2 addresses the communication-situation mailbox and uses localized subject and
     * body from config; any other value uses the support mailbox with a numbered subject. Null
     * fragment or settings only logs and returns, and no counter is changed.
     */
    public static void startMail4(Fragment fragment, ArrayList settings, int selectAddress) {
        if (fragment == null) {
            DebugLog.logErrorMessage(logTag,"startMail fragment is null");
            return;
        }

        if (settings == null) {
            DebugLog.logErrorMessage(logTag, "startMail EquipmentSettingData is null");
            return;
        }

        // Remote config is used for every host activity except ContactUsSplashActivity, and the
        // flag is reset on each call before anything reads it.
        useRemoteConfig = !(fragment.getActivity() instanceof ContactUsSplashActivity);

        Intent intent;
        intent = new Intent(Intent.ACTION_SEND);
        // In a private space a generic application type is used so more handlers can match;
        // otherwise the type is the zip archive type.
        if (Utility.isPrivateSpace2(fragment.getContext())) {
            intent.setType("application/*");
        } else {
            intent.setType("application/zip");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // With flags 0 every activity that can take the intent is returned; an empty list shows
        // the "no mail app" dialog and returns before the send counter is read or saved.
        List<ResolveInfo> activitiesList = fragment.getActivity().getPackageManager().queryIntentActivities(intent,0);
        if (activitiesList.size() == 0) {
            AlertDialog dialog = DialogHelper.createNotExistMailAppDialog(fragment.getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");
                    DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
                }
            }, null);
            dialog.show();

            DebugLog.logErrorMessage(logTag,"return Not found Mailer.");
            return;
        }

        // Daily cap on support mails: from regional config when remote config is on, else 10.
        int retryMaxCount;
        if (useRemoteConfig) {
            retryMaxCount = ConfigManager.getInstance().getRegionCommonConfig().getSendMailCount();
        } else {
            retryMaxCount = 10;
        }

        AppManageSetting ams = SettingManager.getInstance().getAppManageSetting2(fragment.getActivity());
        int mailCount = ams.getRetryCount();
        Calendar mailLastDate = ams.getStartDate();
        // Days are compared as yyyyMMdd strings in the default locale, so two times on the same
        // calendar day match whatever their hour; a null stored date counts as a new day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar today = Calendar.getInstance();
        String nowDate = sdf.format(today.getTime());
        boolean withinTheDay;
        if ((mailLastDate != null) && (nowDate.equals(sdf.format(mailLastDate.getTime())))) {
            withinTheDay = true;
        } else {
            withinTheDay = false;
        }
        // Example with cap 10: stored count 3 on today's date becomes 4; stored count 10 stops
        // here and, when the caller is a ContactUsMenuFragment, sends section 3021 to its
        // callbacks instead of mailing; any other stored date resets the count to 1.
        if (withinTheDay) {
            if (mailCount >= retryMaxCount) {
                if (fragment instanceof ContactUsMenuFragment) {
                    ((ContactUsMenuFragment) fragment).callbacks.onSectionSelected(3021);
                }
                return;
            }
            mailCount++;
        } else {
            mailCount = 1;
        }

        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting2(fragment.getActivity());
        String uuid = cloudSetting.getUuid();
        // Reference number is the UUID (when present), then the yyyyMMdd date, then the count
        // padded to at least two digits: count 7 gives "07", count 123 gives "123".
        String sendTitleNum;
        if ((uuid != null) && (!uuid.isEmpty())) {
            sendTitleNum = uuid  + nowDate
                    + String.format("%1$02d", mailCount);
        } else {
            sendTitleNum = nowDate
                    + String.format("%1$02d", mailCount);
        }

        // Mode 2 always uses the config address; the support path uses the config address only
        // with remote config and the built-in address otherwise.
        if (selectAddress == 2) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ConfigManager.getInstance().getRegionalConfig().getCommSituationMailAddress()});
        } else {
            String[] sendTo = {"support@contact.example"};
            intent.putExtra(Intent.EXTRA_EMAIL, useRemoteConfig ? new String[]{ConfigManager.getInstance().getRegionalConfig().getSupportMailAddress()} : sendTo);
        }
        String locale = Locale.getDefault().getLanguage();
        String title = "";
        String body = "";
        StringBuffer sb = new StringBuffer();
        if (selectAddress == 2) {
            ArrayList<RegionalLanguageDataForCommunicationSituationInfo> regionalLanguageDataInfo = ConfigManager.getInstance().getRegionalLanguageDataForCommunicationSituationConfig().getInfoList();
            // Entries are matched by a title starting with the device language code such as "en";
            // there is no break, so the last matching entry wins, and with none the resource
            // fallbacks below are used.
            for (RegionalLanguageDataForCommunicationSituationInfo info : regionalLanguageDataInfo) {
                if (info.getTitle().startsWith(locale)) {
                    title = info.getMessage();
                    body = info.getDetail();
                    DebugLog.logDebugLogcat(logTag, "startMail title = " + title);
                    DebugLog.logDebugLogcat(logTag, "startMail letterBody = " + body);
                }
            }
            if (!TextUtils.isEmpty(title)) {
                sb.append(title);
            } else {
                sb.append(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00144));
            }
        } else {
            // Support subject is a fixed string resource followed by the reference number in
            // square brackets, which ties the mail to the counter value saved at the end.
            sb.append(fragment.getResources().getString(2131953775));
            sb.append(" [");
            sb.append(sendTitleNum);
            sb.append("]");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, sb.toString());
        String targetLetterBody;
        // The body string resource is found by name at run time, so the configured name must exist
        // as a string resource in this package.
        if (useRemoteConfig) {
            targetLetterBody = ConfigManager.getInstance().getRegionalConfig().getLetterBodyName();
        } else {
            targetLetterBody = "msg0020752";
        }
        int body_ID = fragment.getResources().getIdentifier(targetLetterBody, "string",
                fragment.getActivity().getPackageName());
        StringBuffer stringBuffer = new StringBuffer();
        if (selectAddress == 2) {
            if (!TextUtils.isEmpty(body)) {
                stringBuffer.append(body);
            } else {
                stringBuffer.append(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00145));
            }
        } else {
            stringBuffer.append(fragment.getResources().getString(body_ID));
        }
        // Body order: chosen text, blank line, reference line, device lines, then settings lines.
        stringBuffer.append("\n\n");
        stringBuffer.append(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00082),
                sendTitleNum ));
        stringBuffer.append("\n");
        
        ArrayList<String> deviceRes = buildDeviceInfoLines(fragment);
        for(String line : deviceRes){
            stringBuffer.append(line);

        }
        // Any exception while building settings lines drops all of them, since they are appended
        // only after the whole list returns; the mail still goes out with the device lines.
        try {
            ArrayList<String> equipRes = buildSettingsLines(fragment, DataUtil.getEquipmentLabels(settings));
            for(String line : equipRes){
                stringBuffer.append(line);
            }
        } catch (Exception e) {
            DebugLog.logErrorMessage(logTag,"startMail() Exception : "+e.getMessage());
        }

        intent.putExtra(Intent.EXTRA_TEXT, stringBuffer.toString());
        // Runs before the attachment URI is built so the log export happens ahead of the mail
        // launch.
        DebugLog.exportSystemLog(useRemoteConfig);

        Uri uri;
        int type = ams.getVersionCode();
        if (type == 2) {
            if (useRemoteConfig) {
                type = ConfigManager.getInstance().getRegionalConfig().getAttachFileType();
            } else {
                    type = 0;
            }
        }
        DebugLog.logInfo(logTag, "startMail() type = " + type);
        if (type == 1) {
            DebugLog.logVerboseLogcat(logTag, "startMail() FileProvider ");
            File file = new File(IxdadexConnectApplication.getContext().getExternalCacheDir() + "/error_log.zip");
            uri = FileProvider.getUriForFile(fragment.getActivity(), "jp.co.ixdadex.healthcare.ixdadex_connect.fileprovider", file);
        } else if (type == 2) {
            DebugLog.logVerboseLogcat(logTag, "startMail() file:// ");
            uri = Uri.parse("file://" + IxdadexConnectApplication.getContext().getExternalCacheDir() + "/error_log.zip");
        } else {
            DebugLog.logVerboseLogcat(logTag, "startMail() DebugFileContentProvider ");
            uri = Uri.parse("content://jp.co.ixdadex.healthcare.ixdadex_connect.debugfilecontentprovider/error_log.zip");
        }
        // Write permission is added alongside read for whichever URI was chosen.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // The date and count are saved only after startActivity returns, so a launch that throws
        // leaves the stored counter unchanged.
        fragment.startActivity(intent);

        SettingManager.getInstance().updateMailLastDate2(fragment.getActivity(), today);
        SettingManager.getInstance().updateMailCount2(fragment.getActivity(), mailCount);
    }

    /**
     * Sends every file in pdfList as attachments through ACTION_SEND_MULTIPLE; nativeApp selects
     * the zip type over the PDF type, and a null or empty email leaves the recipient for the user
     * to fill in.
     */
    static public void sendEcgMail(Activity activity, ArrayList<File> pdfList, boolean nativeApp, String email) {
        if (activity == null) {
            DebugLog.logErrorMessage(logTag, "startEcgMail activity is null");
            return;
        }

        if (pdfList == null){
            DebugLog.logErrorMessage(logTag, "startEcgMail Add File is null");
            return;
        }

        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");

        if((email != null)&&(!email.isEmpty())){
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        }

        if (Utility.isPrivateSpace2(activity.getApplicationContext())) {
            intent.setType("application/*");
        } else {
            if(nativeApp) {
                intent.setType("application/zip");
            }else {
                intent.setType("application/pdf");
            }
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> activitiesList = activity.getPackageManager().queryIntentActivities(intent,0);
        if (activitiesList.size() == 0) {
            // The "no mail app" dialog is posted through runOnUiThread so it is shown on the UI
            // thread whichever thread calls this method.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog dialog = DialogHelper.createNotExistMailAppDialog(activity,
                            (dialog1, which) -> {},
                            null);
                    dialog.show();
                    DebugLog.logErrorMessage(logTag,"return Not found Mailer.");
                }
            });
            return;
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.IDMPL_SCTEXT_00270));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.IDMPL_SCTEXT_00351));

        AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting2(activity);
        // Same type mapping as in startMail4, using the useRemoteConfig value left by the last
        // startMail4 call.
        Integer type = appManageSetting.getVersionCode();
        if (type == 2) {
            if (useRemoteConfig) {
                type = ConfigManager.getInstance().getRegionalConfig().getAttachFileType();
            } else {
                type = 0;
            }
        }

        ArrayList<Uri> uris = new ArrayList<Uri>();
        Uri uri;
        DebugLog.logInfo(logTag, "startMail() type = " + type);
        // Each file gets a URI by the chosen scheme. For type 2 the file is copied by name from
        // the default ECG directory into the external cache, not from its own path, and a failed
        // copy drops that file from the attachments.
        for (File pdfFile:pdfList) {

            if (type == 1) {
                DebugLog.logVerboseLogcat(logTag, "startEcgMail() FileProvider ");
                uri = FileProvider.getUriForFile(activity, "jp.co.ixdadex.healthcare.ixdadex_connect.fileprovider", pdfFile);
            } else if (type == 2) {
                DebugLog.logVerboseLogcat(logTag, "startEcgMail() file:// ");
                String temp = IxdadexConnectApplication.getContext().getExternalCacheDir().getPath() + "/" + pdfFile.getName();
                if (Utility.copyFolder(new File(RecordEkgConstants.defaultEcgDir().getPath() +
                                "/" + pdfFile.getName()), new File(temp))) {
                    uri = Uri.parse("file://" + temp);
                } else {
                    uri = null;
                }
            } else {
                DebugLog.logVerboseLogcat(logTag, "startEcgMail() PdfFileContentProvider ");
                // Content provider URIs carry only the file name, so that provider is expected to
                // resolve names itself.
                uri = Uri.parse("content://jp.co.ixdadex.healthcare.ixdadex_connect.pdfcontentprovider/"+pdfFile.getName());
            }

            if(uri != null){
                uris.add(uri);
            }
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Started for a result with request code 100, so the calling activity can react when the
        // mail app returns.
        TrackingUtility.getInstance().sendOutputEcgMail();
        activity.startActivityForResult(intent, 100);
    }


    /**
     * Each entry is followed by its own "\n" item; the caller concatenates the list in order.
     */
    private static ArrayList<String> buildSettingsLines(Fragment fragment, List<String> equipmentList)
    {
        ArrayList<String> res = new ArrayList<>();
        String onOff;
        String connected;
        String available;

        // App-type lines appear only with remote config: type 1 and type 2 differ only in the
        // connected text, and any other type adds nothing.
        if (useRemoteConfig) {
            int appType = SettingManager.getInstance().getAppSetting2(fragment.getActivity()).getAppType();
            switch (appType) {
                case 1:
                    onOff = fragment.getResources().getString(R.string.IDMPL_SCTEXT_00199);
                    connected = fragment.getResources().getString(R.string.IDMPL_SCTEXT_00194);
                    res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00196), onOff));
                    res.add("\n");
                    res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00197), connected));
                    res.add("\n");
                    break;
                case 2:
                    onOff = fragment.getResources().getString(R.string.IDMPL_SCTEXT_00199);
                    connected = fragment.getResources().getString(R.string.IDMPL_SCTEXT_00193);
                    res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00196), onOff));
                    res.add("\n");
                    res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00197), connected));
                    res.add("\n");
                    break;
                default:
                    break;
            }
        }

        if (Utility.isBluetoothEnabled()) {
            onOff = fragment.getResources().getString(R.string.IDMPL_SCTEXT_00199);
        } else {
            onOff = fragment.getResources().getString(R.string.IDMPL_SCTEXT_00200);
        }
        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00303), onOff));
        res.add("\n");
        
        // A result of 0 equals PackageManager.PERMISSION_GRANTED, so the line shows granted
        // microphone access as available.
        int isRec = IxdadexConnectApplication.getContext()
                .checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        if (isRec == 0) {
            available = fragment.getResources().getString(R.string.IDMPL_SCTEXT_00199);
        } else {
            available = fragment.getResources().getString(R.string.IDMPL_SCTEXT_00200);
        }
        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00440), available));
        res.add("\n");

        if (Utility.isAirplaneModeOn(fragment.getActivity())) {
            onOff = fragment.getResources().getString(R.string.IDMPL_SCTEXT_00199);
        } else {
            onOff = fragment.getResources().getString(R.string.IDMPL_SCTEXT_00200);
        }
        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00365), onOff));
        res.add("\n");

        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting2(fragment.getActivity());
        long lastSyncServerTime = cloudSetting.getLastSyncServerTime();
        // The sync line is added only when a server sync time above 0 is stored; it shows the
        // local sync time as yyyyMMddHHmmss followed by the raw server time in parentheses.
        if(lastSyncServerTime > 0) {
            Calendar syncTimeDate = Calendar.getInstance();
            syncTimeDate.setTimeInMillis(cloudSetting.getLastSyncTime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            String syncTime = sdf.format(syncTimeDate.getTime());

            // A stored value of "0" shows off; any other value, including a missing setting, shows
            // on.
            String autoSyncTimeFlag = "0".equals(Settings.System.getString(fragment.getActivity().getContentResolver(),
                    Settings.Global.AUTO_TIME)) ?
                    fragment.getResources().getString(R.string.IDMPL_SCTEXT_00200) : fragment.getResources().getString(R.string.IDMPL_SCTEXT_00199);

            res.add(
                    "Date and Time [" + syncTime + "("+ lastSyncServerTime + ")" + " Auto Sync [" + autoSyncTimeFlag + "]"+"]"
            );
            res.add("\n");
        }

        StringBuilder equipmentListString = new StringBuilder();
        // Joins labels with ", "; an empty list yields an empty string in the line.
        for(int i = 0; i < equipmentList.size(); i++){
            equipmentListString.append(equipmentList.get(i));
            if(i != equipmentList.size() - 1){
                equipmentListString.append(", ");
            }
        }
        res.add(String.format(fragment.getResources().getString(2131953785), equipmentListString.toString()));
        res.add("\n");
        
        AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting2(fragment.getActivity().getApplicationContext());
        // The excluded IDs feed both the linked-services line and the index info line below.
        Set<String> excludedIds = appManageSetting.getExcludedIds();
        String cooperationUsed = buildLinkedServicesText(fragment.getActivity(), excludedIds);
        res.add(cooperationUsed);
        res.add("\n");

        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00481),
                HealthConnectUtility.createCooperatedIndexInfoString2(excludedIds)));
        res.add("\n");

        StringBuffer pairedDevices = new StringBuffer();
        // The flag skips the separator before the first name; with no names the "none" text is
        // shown instead.
        boolean pairing = true;
        ArrayList<String> names = getBondedDeviceNames();
        if (names.size() > 0) {
            for (String name : names) {
                if (pairing) {
                    pairing = false;
                } else {
                    pairedDevices.append(", ");
                }
                pairedDevices.append(name);
            }
        } else {
            pairedDevices.append(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00429));
        }
        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00430), pairedDevices));
        res.add("\n");

        // The default is non-empty, so without remote config the inquiry ID line is always added;
        // with remote config it is added only when the config value is non-null and non-empty.
        String letterInputForm = "dummyUrl";
        if (useRemoteConfig) {
            letterInputForm = ConfigManager.getInstance().getRegionalConfig().getLetterInputForm();
        }
        if (letterInputForm != null && !letterInputForm.isEmpty()) {
            CloudSetting cs = SettingManager.getInstance().getCloudSetting2(fragment.getActivity());
            res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00484), cs.getInquiryId()));
            res.add("\n");
        }

        String areaCode = "";
        AppManageSetting ams = SettingManager.getInstance().getAppManageSetting2(fragment.getActivity());
        int regionalCode = ams.getRegionalCode();
        // With remote config the area code comes from the first area whose ID equals the stored
        // regional code, and stays empty when none matches or the area config is null.
        if (useRemoteConfig) {
            if (ConfigManager.getInstance().getResidentAreaConfig() != null) {
                List<ResidentAreaInfo> residentAreaInfoList = ConfigManager.getInstance().getResidentAreaConfig().getAreaList();
                for (ResidentAreaInfo residentArea : residentAreaInfoList) {
                    if (regionalCode == residentArea.getAreaId()) {
                        areaCode = residentArea.getAreaCode();
                        break;
                    }
                }
            }
        } else {
            areaCode = "JP";//日本のみ
        }
        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00485),areaCode));
        res.add("\n");


        String installId = Utility.getOrCreateInstallId(SettingManager.getInstance());
        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00529), installId));
        res.add("\n");

        String accountId = appManageSetting.getAccountId();
        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00566), accountId));
        res.add("\n");

        // The update version line exists only with remote config and is formatted with an empty
        // string when no update info is loaded.
        if (useRemoteConfig) {
            UpdateInfo updateInfo = ConfigManager.getInstance().getUpdateInfo();
            if (updateInfo != null) {
                res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00567), updateInfo.getUpdateVersion()));
            } else {
                res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00567), ""));
            }
            res.add("\n");
        }


        return res;
    }

    /**
     * Builds a comma-joined list (no space) of connected cooperating apps when remote config is
     * on, then appends the Health Connect label when excludedIds is non-empty. Example: A
     * connected, B not, one excluded ID gives "A,Health Connect"; nothing at all gives "OFF".
     */
    private static String buildLinkedServicesText(Activity activity, Set<String> excludedIds) {
        StringBuilder sb = null;
        if (useRemoteConfig) {
            ArrayList<CooperateAppItems> menuItems = CooperateAppItems.createItemsList2(activity);
            for (CooperateAppItems item : menuItems) {
                // Items whose connected flag is false or null are left out.
                if (item != null && item.getConnected() == Boolean.TRUE) {
                    if (sb == null) {
                        sb = new StringBuilder();
                        sb.append(item.getLocalizedName());
                    } else {
                        sb.append(",");
                        sb.append(item.getLocalizedName());
                    }
                }
            }
        }
        if ((excludedIds != null) && (!excludedIds.isEmpty())) {
            if (sb == null) {
                sb = new StringBuilder();
            } else {
                sb.append(",");
            }
            sb.append("Health Connect");
        }

        if (sb == null) {
            return activity.getString(R.string.IDMPL_SCTEXT_00480, "OFF");
        } else {
            return activity.getString(R.string.IDMPL_SCTEXT_00480, sb.toString());
        }
    }


    /**
     * Lists model, a fixed resource value, OS release, optional advertising ID, RAM, heap,
     * internal storage and external storage state, each followed by "\n".
     */
    private static ArrayList<String> buildDeviceInfoLines(Fragment fragment)
    {
        ArrayList<String> res = new ArrayList<>();
        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00074), Build.MODEL));
        res.add("\n");

        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00075),
                fragment.getResources().getString(R.string.IDMPL_SCTEXT_00070)));
        res.add("\n");

        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00076), Build.VERSION.RELEASE));
        res.add("\n");

        // The advertising ID line appears only for contact-us type 1, which is the default without
        // remote config; a null ID is shown as empty.
        int contactUs = 1;
        if (useRemoteConfig) {
            contactUs = ConfigManager.getInstance().getRegionalConfig().getContactUsType();
        }
        if (contactUs == 1) {
            String advertisingId = GraphViewCursorView.getAdvertisingId(IxdadexConnectApplication.getContext());
            if (advertisingId == null) {
                advertisingId = "";
            }
            res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00337), advertisingId));
            res.add("\n");
        }

        ActivityManager activityManager =
                (ActivityManager) fragment.getActivity().getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo ();
        activityManager.getMemoryInfo (memoryInfo);
        // totalMem is the device's total RAM, while the next line reports the heap currently
        // allocated to this process, not its maximum.
        String memory1 = formatMegabytes(fragment, memoryInfo.totalMem);

        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00077), memory1));
        res.add("\n");
        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00242),
                formatMegabytes(fragment, Runtime.getRuntime().totalMemory())));
        res.add("\n");
        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00093),
                formatMegabytes(fragment, getTotalStorageBytes())));
        res.add("\n");
        res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00094),
                formatMegabytes(fragment, getAvailableStorageBytes())));
        res.add("\n");

        if (isExternalStorageMounted()) {
            res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00092),
                    fragment.getResources().getString(R.string.IDMPL_SCTEXT_00090)));
            res.add("\n");
        } else {
            res.add(String.format(fragment.getResources().getString(R.string.IDMPL_SCTEXT_00092),
                    fragment.getResources().getString(R.string.IDMPL_SCTEXT_00091)));
            res.add("\n");
        }

        return res;
    }

    /**
     * Integer division by 1,048,576 truncates to whole megabytes, then commas go in every three
     * digits from the right. Example: 5,000,000,000 bytes gives 4768, and the loop inserts at
     * index 1 to give "4,768" before the unit text is appended.
     */
    private static String formatMegabytes(Fragment fragment, long bytes) {
        long mbytes = bytes / (1024 * 1024);
        StringBuilder sb = new StringBuilder(Long.toString(mbytes));
        for (int i = sb.length() - 3; i > 0; i -= 3) {
            sb.insert(i, ',');
        }
        sb.append(fragment.getResources().getString(R.string.IDMPL_UNTEXT_12005));
        return sb.toString();
    }

    /**
     * Total size of the data partition as block size times block count.
     */
    private static long getTotalStorageBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long byteSize = blockSize * stat.getBlockCountLong();

        return byteSize;
    }

    /**
     * Free space as block size times the available block count, which the next line of the report
     * shows beside the total.
     */
    private static long getAvailableStorageBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long byteSize = blockSize * stat.getAvailableBlocksLong();

        return byteSize;
    }

    /**
     * Read-only media also counts as mounted.
     */
    private static boolean isExternalStorageMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)){
            return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState)){
            return true;
        } else {
            return false;
        }
    }

    private static ArrayList<String> getBondedDeviceNames() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        ArrayList<String> res = new ArrayList<>();

        if (bluetoothAdapter != null) {
            // From API 31 bonded devices are read only when BLUETOOTH_CONNECT is granted. Otherwise
            // the list is empty and the report shows the "none" text.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                Set<BluetoothDevice> pairingDevices = bluetoothAdapter.getBondedDevices();
                if (pairingDevices != null && pairingDevices.size() > 0) {
                    Iterator<BluetoothDevice> it = pairingDevices.iterator();
                    while(it.hasNext()) {
                        res.add(it.next().getName());
                    }
                }
            } else if (IxdadexConnectApplication.getContext()
                        .checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                Set<BluetoothDevice> pairingDevices = bluetoothAdapter.getBondedDevices();
                if (pairingDevices != null && pairingDevices.size() > 0) {
                    Iterator<BluetoothDevice> it = pairingDevices.iterator();
                    while (it.hasNext()) {
                        res.add(it.next().getName());
                    }
                }
            }
        }

        return res;
    }

    /**
     * Offers two options at positions 0 and 1, which startMail4 and sendEcgMail map to the debug
     * or PDF content provider (0) and FileProvider (1). A stored value of -1 means unset and is
     * resolved from config or 0 just for preselection.
     */
    public static void showChangeAttachFileTypeDialog(final Activity activity, final DialogSeeds dialogSeeds) {
        if (activity == null || dialogSeeds == null) {
            DebugLog.logErrorMessage(logTag, "showChangeAttachFileType() end - activity is null");
            return;
        }

        String[] items = new String[2];
        items[0] = activity.getString(R.string.IDMPL_SCTEXT_00327);
        items[1] = activity.getString(R.string.IDMPL_SCTEXT_00328);

        int selectedPosition = 0;
        final AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting2(activity);
        selectedPosition = appManageSetting.getVersionCode();
        if(selectedPosition == -1){
            if (useRemoteConfig) {
                selectedPosition = ConfigManager.getInstance().getRegionalConfig().getAttachFileType();
            } else {
                selectedPosition = 0;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.seenlist_dialog,
                (ViewGroup) activity.findViewById(R.id.layout_root));

        // The list view is looked up by a numeric ID inside the inflated layout.
        final ListView listView = (ListView)layout.findViewById(2131361801);
        ListAdapter listAdapter = new ArrayAdapter(activity,
                android.R.layout.simple_list_item_single_choice, items);
        listView.setAdapter(listAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(selectedPosition, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.logVerboseLogcat(logTag, "showChangeAttachFileType() position = " + position);
                DebugLog.logVerboseLogcat(logTag, "showChangeAttachFileType() id = " + id);
            }
        });

        builder.setTitle(dialogSeeds.getTitleResId());
        TextView messageView = (TextView) layout.findViewById(R.id.seenlist_message);
        messageView.setText(dialogSeeds.getMessageResId());
        builder.setView(layout);

        builder.setPositiveButton(R.string.IDMPL_SCTEXT_00061, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");
                DebugLog.logVerboseLogcat(logTag, "getCheckedItemPosition() listView.getCheckedItemPosition() = " + listView.getCheckedItemPosition());

                // The checked position is saved both on the in-memory setting object and through
                // SettingManager; if nothing is checked it is -1, which the next opening treats as
                // unset.
                int selectedPosition = listView.getCheckedItemPosition();
                appManageSetting.setVersionCode(selectedPosition);
                SettingManager.getInstance().updateVersionCode2(activity, selectedPosition);
                dialog.dismiss();
                DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
            }
        });

        builder.setNegativeButton(R.string.IDMPL_SCTEXT_00053, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(logTag, "onClick() Start - Cancel Button Clicked");
                dialog.dismiss();
                DebugLog.logUser(logTag, "onClick() End - Cancel Button Clicked");
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Creates or opens the named zip in the default ECG directory and adds each file with DEFLATE
     * at ULTRA level, encrypted with AES-256 under the given password. Any exception, including
     * one from a null password or list, is logged and gives null.
     */
    public static File createZipFile(String password, ArrayList<File> addFileList, String zipFileName) {
        try {
            ZipFile zipFile = new ZipFile(RecordEkgConstants.defaultEcgDir().getPath() + "/" + zipFileName);
            ZipParameters parameters = new ZipParameters();
            parameters.setEncryptFiles(true);
            parameters.setCompressionMethod(CompressionMethod.DEFLATE);
            parameters.setCompressionLevel(CompressionLevel.ULTRA);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
            parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
            zipFile.setPassword(password.toCharArray());
            for (File addFile : addFileList) {
                zipFile.addFile(addFile, parameters);
            }

            // Returns the File for the archive path after all files have been added.
            return zipFile.getFile();
        } catch (Exception e) {
            DebugLog.logErrorMessage(logTag, "createZipPassword() Exception : " + e.getMessage());
        }

        return null;
    }
}
