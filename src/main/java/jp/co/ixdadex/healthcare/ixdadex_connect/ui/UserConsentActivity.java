/*
 * Shows the region's consent items as a checkbox list and records the user's agreement to the
 * terms of use, the privacy policy and each consent item. onCreate copies the regional consent
 * entries into a private list, presets their checked state from stored history in flow 5, and
 * hands the list to an adapter whose checkbox callback turns the Agree button on or off. Pressing
 * Agree reads the current versions, writes the history rows through saveAgreements, then either
 * returns a result (flow 5) or opens the next screen, and finally sends tracking events. Error
 * dialogs share okClickListener, which uses mSystemErrorCode to pick what happens after dismissal.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.Date;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalUserConsentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalUserConsentLinkUrlConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.TermsAgreeHistoryLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.UserConsentAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceRegistActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class UserConsentActivity extends BaseActivity {
    private static final String CLS_NAME = DebugLog.describeClass(UserConsentActivity.class);
    Button agreeButton;
    Button disagreeButton;
    /**
     * Holds the initial terms dialog so onDestroy can dismiss it if it is still open.
     */
    private AlertDialog dialog;
    private String appName;

    /**
     * This field and the next one are filled from the regional config only when Agree is pressed,
     * so saveAgreements must not run before that handler has set them.
     */
    private String termOfUseVersion;
    private String privacyPolicyVersion;
    /**
     * Raw list of RegionalUserConsentConfig copies built in onCreate; the adapter gets this same
     * list object, so checkbox changes made there are what saveAgreements and the Agree handler
     * read.
     */
    private ArrayList consentConfigs;
    /**
     * In flow 5 this is true only when the matching notification is still pending. In every other
     * flow it is always true; the privacy policy flag below follows the same rule.
     */
    private boolean isTermOfUseRequired;
    private boolean isPrivacyPolicyRequired;
    private String userConsentVersion;

    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        // After dismissing, maps the error code to an exit: 1001, 1006, 2001 and 3001 finish this
        // screen, while 1009, 1012 and 2002 call onAppFinish. Any other code, for example 3033
        // from Disagree, only closes the dialog and leaves the user on this screen.
        @Override
        public void onClick(DialogInterface dialog, int id) {
            DebugLog.debug(CLS_NAME, "onClick() Start - " + "OK Button Clicked");
            DebugLog.debug(CLS_NAME, "onClick() Error code : " + mSystemErrorCode);
            dialog.dismiss();
            switch (mSystemErrorCode) {
                case 1001:
                case 1006:
                    finish();
                    break;
                case 1009:
                case 1012:
                    onAppFinish();
                    break;
                default:
                    if (mSystemErrorCode == 3001
                            || mSystemErrorCode == 2001) {
                        finish();
                    } else if (mSystemErrorCode == 2002) {
                        onAppFinish();
                    }
                    break;
            }// end switch

            DebugLog.debug(CLS_NAME, "onClick() End - " + "OK Button Clicked");
        }
    };

    /**
     * Builds the help screen intent for one consent item, passing its note (the link URL found in
     * onCreate) as the anchor and forwarding the caller's is_urlscheme flag, which defaults to
     * false when there is no intent or no such extra.
     */
    private Intent createHelpMenuIntent(RegionalUserConsentConfig config) {

        boolean is_urlscheme = false;
        Intent intent = getIntent();
        if (intent != null) {
            is_urlscheme = intent.getBooleanExtra("is_urlscheme", false);
        }

        Intent helpInfoIntent = new Intent(this, HelpMenuActivity.class);
        helpInfoIntent.putExtra("help_menu", 20);
        helpInfoIntent.putExtra("url_anchor_info", config.getConsentNote());
        helpInfoIntent.putExtra("is_urlscheme", is_urlscheme);
        return helpInfoIntent;
    }

    /**
     * Walks every copied entry and returns false as soon as one is accepted while its
     * consent-required flag is false. Otherwise it returns true, and an empty list also gives
     * true.
     */
    private boolean areAllRequiredAgreed() {
        for (RegionalUserConsentConfig config : (ArrayList<RegionalUserConsentConfig>) consentConfigs) {
            if (config.isAccepted() && !config.isConsentRequired()) {
                return false;
            }
        }
        return true;
    }

    private void openConsentHelp(RegionalUserConsentConfig config) {
        startActivity(createHelpMenuIntent(config));
    }

    /**
     * Callback function for checkbox clicked listener.
     *
     */
    private final UserConsentAdapter.CheckBoxListener checkBoxListener = () -> {
        // Runs on every checkbox change and recomputes the button state from the whole list, not
        // from the box that changed.
        if (areAllRequiredAgreed()) {
            enableAgreeButton();
        } else {
            disableAgreeButton();
        }
    };

    /**
     *Adds a new dialog and shows the same.
     */
    private void showInitialDialog() {
        // Only shows the dialog in flow 5 when neither the terms nor the privacy policy needs an
        // update and the activity is not finishing. The dialog's button just dismisses it.
        if (!isUpdateTermApp() && !isUpdatePrivacyPolicy() && getFlowId() == 5 && !mActivity.isFinishing()) {
            dialog = DialogHelper.createAppTremDialog(mActivity, (dialog, whichButton) -> {
                DebugLog.debug(CLS_NAME, "onClick() Start - dialog item clicked");
                dialog.dismiss();
                DebugLog.debug(CLS_NAME, "onClick() End - dialog item clicked");
            });
            dialog.show();
        }
    }

    /**
     * Builds one history row per document, all with the same timestamp, and returns the insert
     * result; the Agree handler treats any value other than 0 as failure. Consent entries with
     * status 0 store "ON" or "OFF" from their checked flag instead of a version. For example, in
     * flow 5 with only the privacy policy pending and two entries (status 0 checked, status 1),
     * the list holds three rows: Privacy_Policy with its version, the first entry with "ON", and
     * the second with userConsentVersion.
     */
    public int saveAgreements() {
        ArrayList<TermsAgreeHistoryLogData> dataList = new ArrayList<TermsAgreeHistoryLogData>();
        long agreeDate = (new Date()).getTime();
        if (isTermOfUseRequired) {
            TermsAgreeHistoryLogData termsAgreeHistoryLogData = new TermsAgreeHistoryLogData();
            termsAgreeHistoryLogData.setTermsType("Application_ToU");
            termsAgreeHistoryLogData.setTermsVersion(termOfUseVersion);
            termsAgreeHistoryLogData.setAgreeDate(agreeDate);
            dataList.add(termsAgreeHistoryLogData);
        }
        if (isPrivacyPolicyRequired) {
            TermsAgreeHistoryLogData termsAgreeHistoryLogData = new TermsAgreeHistoryLogData();
            termsAgreeHistoryLogData.setTermsType("Privacy_Policy");
            termsAgreeHistoryLogData.setTermsVersion(privacyPolicyVersion);
            termsAgreeHistoryLogData.setAgreeDate(agreeDate);
            dataList.add(termsAgreeHistoryLogData);
        }

        for (RegionalUserConsentConfig config: (ArrayList<RegionalUserConsentConfig>) consentConfigs) {
            TermsAgreeHistoryLogData termsAgreeHistoryLogData = new TermsAgreeHistoryLogData();
            String version = userConsentVersion;
            if (config.getConsentStatus() == 0) {
                version = config.isConsentRequired() ? "ON" : "OFF";
            }
            termsAgreeHistoryLogData.setTermsType(config.getConsentText());
            termsAgreeHistoryLogData.setTermsVersion(version);
            termsAgreeHistoryLogData.setAgreeDate(agreeDate);
            dataList.add(termsAgreeHistoryLogData);
        }
        return VitalDataManager.getInstance(mActivity).insertTermsAgreeHistoryLog(dataList);
    }

    /**
     * Wires back handling, the action bar and the consent list, then both buttons. The Agree
     * button starts disabled until the checkbox callback enables it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.debug(CLS_NAME, "handleOnBackPressed() Start");
                // In flow 5 back is swallowed, so the user must choose Agree or Disagree to leave
                // this screen.
                if (getFlowId() == 5) {
                    // Do nothing. Just not finish activity on pressing back button
                    return;
                }
                finish();
                DebugLog.debug(CLS_NAME, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        setContentView(R.layout.activity_user_consent);
        Utility.setupContainerView(findViewById(R.id.container), this, true);

        dialog = null;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (getFlowId() == 5) {
                actionBar.setDisplayOptions(8);
                actionBar.setHomeButtonEnabled(false);
            }
            setupNavigation(1);
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        int requestCode = intent.getIntExtra("request_code_key", 0);

        if (extras != null) {
            appName = extras.getString("appName", null);
        }

        if (dialog == null) {
            // Show Initial Dialog
            showInitialDialog();
        }

        // If the region has no consent entries, error 2002 is shown and setup stops here, so the
        // list and the buttons are never set up; that dialog's OK then calls onAppFinish.
        final RegionalConfig regionaConfig = ConfigManager.getInstance().getRegionalConfig();
        ArrayList<RegionalUserConsentConfig> userConsentConfigs = regionaConfig.getBleSpecs();
        if (userConsentConfigs == null || userConsentConfigs.size() == 0) {
            showSystemErrorDialog(2002, null, okClickListener, null);
            return; // Exit from function
        }

        AppNotificationController ctrl = AppNotificationController.getInstance();
        AppNotificationController.ANAppTermOfUse torNotificationInfo =
                (AppNotificationController.ANAppTermOfUse) ctrl.getNotification(AppNotificationController.ID.APP_TERM_OF_USE);
        AppNotificationController.ANPrivacyPolicy ppNotificationInfo =
                (AppNotificationController.ANPrivacyPolicy) ctrl.getNotification(AppNotificationController.ID.PRIVACY_POLICY);

        isTermOfUseRequired = getFlowId() != 5 || torNotificationInfo.isToBeDisplayed();
        isPrivacyPolicyRequired = getFlowId() != 5 || ppNotificationInfo.isToBeDisplayed();
        // Each entry is copied into a new object, so checking boxes changes only these copies and
        // not the objects held by the regional config.
        consentConfigs = new ArrayList();
        for (RegionalUserConsentConfig config: userConsentConfigs) {
            RegionalUserConsentConfig tempConfig = new RegionalUserConsentConfig();
            tempConfig.setConsentId(config.getConsentId());
            tempConfig.setConsentText(config.getConsentText());
            tempConfig.setConsentStatus(config.getConsentStatus());
            tempConfig.setConsentTitle(config.getConsentTitle());
            // The config's URL field holds the name of a string resource; it is resolved here to
            // that string's text.
            tempConfig.setConsentUrl(getString(getResources().getIdentifier(config.getConsentUrl(), "string", getPackageName())));
            tempConfig.setConsentVersion(config.getConsentVersion());
            String storedConsentValue = null;
            // Only flow 5 entries with status 0 read the stored value. The box starts checked only
            // when that stored value is exactly "ON"; any other value, or no value, leaves it
            // unchecked.
            if (getFlowId() == 5 && tempConfig.getConsentStatus() == 0) {
                storedConsentValue = VitalDataManager.getInstance(mActivity).getTermsAgreeVersion(tempConfig.getConsentText());
            }
            boolean consentValue = storedConsentValue != null
                    && storedConsentValue.equals("ON");
            tempConfig.setConsentRequired(consentValue);
            // Attaches the localized URL of the link config whose label equals this entry's title.
            // If several labels match, the last one wins, and with no match the note stays unset.
            for (RegionalUserConsentLinkUrlConfig urlconfig : (ArrayList<RegionalUserConsentLinkUrlConfig>) regionaConfig.getPairingConfigs()) {
                if (tempConfig.getConsentTitle().equals(urlconfig.getLinkLabel())) {
                    tempConfig.setConsentNote(urlconfig.getLocalizedUrl());
                }
            }
            consentConfigs.add(tempConfig);
        }
        UserConsentAdapter userConsentAdapter = new UserConsentAdapter(consentConfigs, checkBoxListener);
        userConsentAdapter.setDetailClickListener(conf -> openConsentHelp(conf));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(userConsentAdapter);

        agreeButton = findViewById(R.id.agrre_bt);
        /**
         * Agree Listener for Agree button
         */
        agreeButton.setOnClickListener(new View.OnClickListener() {
            // Order matters here: the versions are read, the old versions are looked up, and the
            // history is saved before any navigation, so a save failure stops the handler before
            // anything else happens.
            @Override
            public void onClick(final View v) {
                DebugLog.debug(CLS_NAME, "onClick() Start - " + "Agree Button Clicked");
                Utility.handleViewClick(v);
                final RegionalConfig regionaConfig = ConfigManager.getInstance().getRegionalConfig();
                if (regionaConfig != null) {
                    // When the regional config is null, these three fields keep their earlier
                    // values, which are null on the first press.
                    termOfUseVersion = regionaConfig.getAppTermsVersion();
                    privacyPolicyVersion = regionaConfig.getPrivacyPolicyVersion();
                    userConsentVersion = regionaConfig.getUserConsentVersion();
                }

                Intent intent = getIntent();
                boolean is_urlscheme = false;
                if (intent != null) {
                    is_urlscheme = intent.getBooleanExtra("is_urlscheme", false);
                }

                String oldTermOfUseVer = "";
                // When the document is not required, its previous version stays an empty string.
                // When it is required but has no stored version, the placeholder "000_000_00000"
                // is used instead.
                if (isTermOfUseRequired) {
                    oldTermOfUseVer = VitalDataManager.getInstance(mActivity).getTermsAgreeVersion(
                            "Application_ToU");
                    if (TextUtils.isEmpty(oldTermOfUseVer)) {
                        oldTermOfUseVer = "000_000_00000";
                    }
                }
                String oldPrivacyPolicyVer = "";
                if (isPrivacyPolicyRequired) {
                    oldPrivacyPolicyVer = VitalDataManager.getInstance(mActivity).getTermsAgreeVersion(
                            "Privacy_Policy");
                    if (TextUtils.isEmpty(oldPrivacyPolicyVer)) {
                        oldPrivacyPolicyVer = "000_000_00000";
                    }
                }
                String userConsentVer = "";
                // Takes the first non-empty stored version among entries whose status is not 0,
                // skipping the ON/OFF entries. If none is found, the placeholder below is used.
                for (RegionalUserConsentConfig config: (ArrayList<RegionalUserConsentConfig>) consentConfigs) {
                    if (config.getConsentStatus() == 0) {
                        continue;
                    }

                    userConsentVer = VitalDataManager.getInstance(mActivity).getTermsAgreeVersion(
                            config.getConsentText());
                    if (!TextUtils.isEmpty(userConsentVer)) {
                        break;
                    }
                }
                if (TextUtils.isEmpty(userConsentVer)) {
                    userConsentVer = "000_000_00000";
                }

                boolean nextScreenOpened = false;
                ctrl.setDialogShowing(false);

                // Saving user agreement to db
                if (saveAgreements() != 0) {
                    // On failure the error dialog uses the shared listener, and no navigation,
                    // notification clearing or tracking takes place.
                    DebugLog.error(CLS_NAME, "onClickAgree save term failed");
                    showSystemErrorDialog(getResources().getString(R.string.IDMR_TEXT_CLINICAL_HEART_LIFE_ERR_01), okClickListener);
                    DebugLog.debug(CLS_NAME, "onClick() End - " + "Agree Button Clicked");
                    return;
                }

                // The area, the terms and the consent are stored: the initial setting is done.
                ViewController.setInitialSettingDone(true);
                String residentArea = "";
                // Move to other screen according to flowID.
                if (getFlowId() == 5) {
                    // Flow 5 clears both pending notifications and returns the original request
                    // code with RESULT_OK to the caller.
                    if (torNotificationInfo.isToBeDisplayed()) {
                        torNotificationInfo.setToBeDisplayed(false);
                    }
                    if (ppNotificationInfo.isToBeDisplayed()) {
                        ppNotificationInfo.setToBeDisplayed(false);
                    }

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("request_code_key", requestCode);
                    setResult(RESULT_OK, returnIntent);
                    mActivity.finish();
                } else {
                    nextScreenOpened = true;
                    Intent intentRegist = new Intent();
                    // Outside flow 5, a signed-in user whose intent carries a non-empty
                    // residentArea is sent to URL-scheme device registration with the remaining
                    // extras copied over. Everyone else goes to the screen that getMoveToActivity2
                    // picks, and a result of -1 just closes this one.
                    intentRegist.putExtra("flow_id", getFlowId());
                    intentRegist.putExtra("appName", appName);
                    intentRegist.putExtra("is_urlscheme", is_urlscheme);

                    if (intent != null) {
                        residentArea = intent.getStringExtra("residentArea");
                    }
                    if (ViewController.isSignedIn() && !TextUtils.isEmpty(residentArea)) {
                        intentRegist.putExtra("returnUrl", UrlSchemeParam.returnUrl);
                        if (extras != null) {
                            intentRegist.putExtra("residentArea", extras.getString("residentArea"));
                            intentRegist.putExtra("deviceType", extras.getString("deviceType"));
                            intentRegist.putExtra("category", extras.getString("category"));
                            intentRegist.putExtra("cooperateFlag", extras.getString("cooperateFlag"));
                            intentRegist.putExtra("cooperateBundleId", extras.getString("cooperateBundleId"));
                        }
                        intentRegist.setClass(mActivity, UrlSchemeDeviceRegistActivity.class);
                        startActivity(intentRegist);
                        finish();
                    } else {
                        int moveToActivity = mViewController.getMoveToActivity2(mActivity, 184,
                                getFlowId(), 2);
                        if (moveToActivity == -1) {
                            finish();
                        } else {
                            mViewController.openScreenWithIntent(mActivity, moveToActivity, intentRegist);
                        }
                    }
                }

                // These calls still run after finish() has been requested above, because finishing
                // does not stop the rest of this handler.
                TrackingUtility.getInstance().sendNotificationSetting(true);
                FirebaseAnalyticsManager.getInstance(mActivity).disableLibraryTrackingInBlockedArea();
                TrackingUtility.sendTrackUserProfile(mActivity);
                TrackingUtility.getInstance().sendBleSettingActive(Utility.isBluetoothEnabled());
                TrackingUtility.getInstance().sendNotificationSettingActive(Utility.isNotificationEnabled(mActivity));
                FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendTapEventWithParams("App_User_Consent_Agree", null);

                TrackingUtility.sendTrackPushMessageAgreement();
                if (getFlowId() == 5) {
                    // sync cloud data
                    final CloudServerApiController controller = CloudServerApiController.getInstance(getApplicationContext());
                    controller.syncCloudData2(CloudServerApiController.nextRequestId());
                }

                // The terms and privacy policy events are sent only for documents that were
                // required. The user consent event below is always sent and carries
                // userConsentVer, or the placeholder when nothing was stored.
                if (isTermOfUseRequired) {
                    Bundle termBundle = new Bundle();
                    termBundle.putString("Previous_Agreed_Version", oldTermOfUseVer);
                    termBundle.putString("Target_Agreed_Version", termOfUseVersion);
                    sendTrackingAgreementEvent("agree_to_app_term_of_use", is_urlscheme, nextScreenOpened, termBundle);
                    DebugLog.info(CLS_NAME, "Update Tracking App Terms of use");
                }

                if (isPrivacyPolicyRequired) {
                    Bundle privacyPolicyBundle = new Bundle();
                    privacyPolicyBundle.putString("Previous_Agreed_Version", oldPrivacyPolicyVer);
                    privacyPolicyBundle.putString("Target_Agreed_Version", privacyPolicyVersion);
                    sendTrackingAgreementEvent("agree_to_privacy_policy", is_urlscheme, nextScreenOpened, privacyPolicyBundle);
                    DebugLog.info(CLS_NAME, "Update Tracking Privacy Policy");
                }

                Bundle userConBund = new Bundle();
                userConBund.putString("Previous_Agreed_Version", userConsentVer);
                userConBund.putString("Target_Agreed_Version", userConsentVersion);
                sendTrackingAgreementEvent("agree_to_user_consent", is_urlscheme, nextScreenOpened, userConBund);
                DebugLog.info(CLS_NAME, "Update Tracking User Consent");
                DebugLog.debug(CLS_NAME, "onClick() End - " + "Agree Button Clicked");
            }

        }); // agreeButton.setOnClickListener

        this.disagreeButton = (Button) findViewById(R.id.disagrre_bt);
        /**
         * disAgree Listener for disAgree button
         */
        this.disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.debug(CLS_NAME, "onClick() Start - " + "Disagree Button Clicked");
                Utility.handleViewClick(view);
                // In flow 5, Disagree shows error 3033. The shared OK listener has no case for
                // 3033, so it only closes the dialog and the screen stays open. Other flows simply
                // finish.
                if (getFlowId() == 5) {
                    mSystemErrorCode = 3033;
                    AnalyticsUtil.sendSystemError(3033, CLS_NAME, 1);
                    showSystemErrorDialog(3033, null, okClickListener, null);
                } else {
                    finish();
                    DebugLog.debug(CLS_NAME, "onClick() End - " + "Disagree Button Clicked");
                }
            }
        });
        disableAgreeButton();
        FirebaseAnalyticsManager.getInstance(this).sendDevConsentScreen2("User");
    }

    private void disableAgreeButton() {
        // This method will make the button unclickable.
        agreeButton.setEnabled(false);
    }

    private void enableAgreeButton() {
        // This method will make the button clickable.
        agreeButton.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared start guard so another activity can be launched once this one is gone.
        BaseActivity.sPreventMultipleStarts = false;
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
