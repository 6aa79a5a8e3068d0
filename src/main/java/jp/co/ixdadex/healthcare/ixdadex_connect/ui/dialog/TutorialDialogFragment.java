package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.iab.InAppBrowserMain;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class TutorialDialogFragment extends DialogFragment {
    public static final String TAG = DebugLog.describeClass(TutorialDialogFragment.class);
    /**
     * Tutorial kinds passed as ARG_KEY_TYPE; buildPageUrl maps each to an asset folder or URL
     * source, and any other value, including the -1 read when arguments are missing, yields an
     * empty URL.
     */
    private static final int TYPE_HOME_BASIC = 1;
    private static final int TYPE_HOME_CUSTOM = 2;
    private static final int TYPE_GRAPH = 3;
    private static final int TYPE_LINKED_APP = 4;
    private static final int TYPE_MEASURED_DATA_LIST = 5;
    private static final int TYPE_FREE_WEB_PAGE = 6;
    private static final int TYPE_ECG_EXPLANATION = 7;
    private static final String ARG_KEY_TYPE = "key_type";
    private static final String ARG_KEY_PARAM = "key_param";
    private static final String ARG_KEY_URL = "key_url";
    /**
     * URL for TYPE_FREE_WEB_PAGE. It is static, so all instances share it and the last
     * newInstanceWithUrl call wins. The URL is also stored in the arguments bundle, which takes
     * precedence.
     */
    private static String customUrl = "";

    /**
     * Pairs of a language prefix and the suffix used in asset file names; getLocaleCode takes the
     * first row whose prefix starts the device code, so en-us and en-gb both give EN_GB and zh-hk
     * shares ZH_TW with zh-tw.
     */
    private static final String[][] languageCodes = {
            {"da", "DA_DEF"},
            {"de", "DE_DEF"},
            {"en-gb", "EN_GB"},
            {"en-us", "EN_GB"},
            {"es", "ES_DEF"},
            {"fr", "FR_DEF"},
            {"it", "IT_DEF"},
            {"ja", "JA_JP"},
            {"ko", "KO_DEF"},
            {"nl", "NL_DEF"},
            {"pl", "PL_DEF"},
            {"pt", "PT_DEF"},
            {"ru", "RU_DEF"},
            {"sv", "SV_DEF"},
            {"tr", "TR_DEF"},
            {"vi", "VI_DEF"},
            {"zh-cn", "ZH_CN"},
            {"zh-hk", "ZH_TW"},
            {"zh-tw", "ZH_TW"}
    };
    /**
     * Host notified on show and dismiss; assigned from the context during attach.
     */
    private CallbackListener callbackListener = null;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is bound here, so a host that does not implement CallbackListener fails as soon
        // as the fragment attaches.
        attachListener(context);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Reports whether any file under assets/html/<type> has a name containing localeCode, e.g.
     * HomeTutorial_JA_JP.html matches JA_JP. An empty type counts as present. A listing error is
     * logged and counts as absent, which makes callers fall back to EN_GB.
     */
    private boolean hasHtmlAsset(String type, String localeCode) {
        if (TextUtils.isEmpty(type)) {
            return true;
        }
        try {
            AssetManager assetManager = getResources().getAssets();
            String[] array = assetManager.list("html/" + type);
            boolean matched = false;
            for (String item : array) {
                if (item.contains(localeCode)) {
                    matched = true;
                    break;
                }
            }
            return matched;

        } catch (Exception ex) {
            DebugLog.logErrorMessage(TAG, "isExistHtml() Check Error.");
        }
        return false;
    }

    /**
     * Both values go into the arguments bundle, so they survive fragment recreation; showIn or
     * showDialog then adds the fragment under TAG.
     */
    public static TutorialDialogFragment newInstance(int tutorialType, int settingScreen) {
        TutorialDialogFragment fragment = new TutorialDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_TYPE, tutorialType);
        args.putInt(ARG_KEY_PARAM, settingScreen);
        fragment.setArguments(args);
        return fragment;
    }

    public static TutorialDialogFragment newInstanceWithUrl(int tutorialType, int settingScreen, String url) {
        customUrl = url;
        TutorialDialogFragment fragment = newInstance(tutorialType, settingScreen);
        // The URL is also kept in this instance's arguments, so a recreated fragment reads its own
        // URL rather than the shared static one.
        fragment.getArguments().putString(ARG_KEY_URL, url);
        return fragment;
    }

    /**
     * Returns -1 when there are no arguments or the key is absent.
     */
    private int getIntArgument(String key) {
        Bundle args = getArguments();
        if (null != args) {
            return args.getInt(key, -1);
        }
        return -1;
    }

    /**
     * Defaults to EN_GB when Utility returns an empty code or no prefix matches, e.g. a code
     * starting with fi.
     */
    private String getLocaleCode(int tutorialType) {
        String ret = "EN_GB";
        String language = Utility.getLocaleCode();
        if (!TextUtils.isEmpty(language)) {
            for (String[] item: languageCodes) {
                if (language.startsWith(item[0])) {
                    ret = item[1];
                    break;
                }
            }
        }
        return ret;
    }

    private FrameLayout findDialogFrame() {
        Dialog dialog = getDialog();
        if (null == dialog) {
            return null;
        }
        return dialog.findViewById(R.id.dialog_frame);
    }

    private String buildPageUrl(int tutorialType, int settingScreen) {
        String code = getLocaleCode(tutorialType);
        String fileType = "file:///android_asset/html/";
        String urlFormat;
        String facility = "EN_GB";

        switch (tutorialType) {
            case TYPE_HOME_BASIC:
            case TYPE_HOME_CUSTOM:
                if (!hasHtmlAsset("HomeTutorial", code)) {
                    code = facility;
                }
                return String.format(Locale.US, fileType + "HomeTutorial/" + "HomeTutorial_%1$s.html?setscreen=0x%2$x",
                        code, settingScreen);

            case TYPE_GRAPH:
                if (!hasHtmlAsset("GraphTutorial", code)) {
                    code = facility;
                }
                return String.format(Locale.US, fileType +"GraphTutorial/" + "GraphTutorial_%1$s.html?setscreen=0x%2$x",
                        code, settingScreen);

            case TYPE_LINKED_APP:
                if (!hasHtmlAsset("LinkedAppTutorial", code)) {
                    code = facility;
                }
                // This page takes the user's area code from the settings, written in decimal,
                // instead of the setting screen.
                int area = SettingManager.getInstance().getUserSetting(getActivity()).getAreaCode();
                String sAreaCode = "setAreaCode";
                urlFormat = fileType +"LinkedAppTutorial/" + "LinkedAppTutorial_%1$s.html?" + sAreaCode + "=%2$d";
                return String.format(Locale.US, urlFormat, code, area);

            case TYPE_MEASURED_DATA_LIST:
                if (!hasHtmlAsset("MeasuredDataListTutorial", code)) {
                    code = facility;
                }
                // %04x pads to four hex digits, so settingScreen 26 gives setscreen=0x001a here,
                // unlike the unpadded %x above.
                return String.format(Locale.US, fileType +"MeasuredDataListTutorial/" + "MeasuredDataListTutorial_%1$s.html?setscreen=0x%2$04x",
                        code, settingScreen);

            // Free pages skip locale handling; the URL comes from the arguments, and the static
            // customUrl is used when the bundle or the key is missing.
            case TYPE_FREE_WEB_PAGE: {
                Bundle args = getArguments();
                return null != args ? args.getString(ARG_KEY_URL, customUrl) : customUrl;
            }
            case TYPE_ECG_EXPLANATION: {
                // Japanese is rewritten to JA_DEF before the asset check, so this page looks for a
                // JA_DEF file and otherwise falls back to EN_GB.
                if (TextUtils.equals(code, "JA_JP")) {
                    code = "JA_DEF";
                }
                String folder = "ECGTutorial/ACK-ECG";
                if (!hasHtmlAsset(folder, code)) {
                    code = facility;
                }
                return String.format(Locale.US, fileType + folder + "/AnalysisExplanation_%1$s.html",
                        code);
            }
            // Unknown types, including -1 from missing arguments, fall through to an empty URL.
            default:
                DebugLog.logVerboseLogcat(TAG, "getUrlText() type: default case");
                break;
        }
        return "";
    }

    /**
     * Stops any link in the tutorial from navigating the WebView: every branch of both overrides
     * returns true, so a tapped URL is either rejected or handed to another app. The String
     * overload is called on platforms before API 24, the WebResourceRequest one from API 24 on.
     */
    class AppWebViewClient extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String urlString) {
            // A web-scheme URL outside the allow list is logged, reported to analytics and closes
            // the dialog instead of opening.
            if (InAppBrowserMain.isWebScheme(urlString) && !WebViewUtil.isWhiteListUrl2(urlString)) {
                DebugLog.logErrorMessage(TAG, "shouldOverrideUrlLoading() Url is not WhiteList. [" + urlString + "]");
                AnalyticsUtil.sendUnexpectedError(3014, TAG, 1);
                dismiss();
                return true;
            }
            // Allowed web URLs and non-web schemes go to startOtherApp with the host activity.
            InAppBrowserMain.startOtherApp(getActivity(), urlString);
            return true;
        }
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            String urlString = request.getUrl().toString();
            // Same check as the String overload, applied to the request's URL.
            if (InAppBrowserMain.isWebScheme(urlString) && !WebViewUtil.isWhiteListUrl2(urlString)) {
                DebugLog.logErrorMessage(TAG, "shouldOverrideUrlLoading() Url is not WhiteList. [" + urlString + "]");
                AnalyticsUtil.sendUnexpectedError(3014, TAG, 1);
                dismiss();
                return true;
            }
            InAppBrowserMain.startOtherApp(getActivity(), urlString);
            return true;
        }
        /**
         * This method has workaround to make it sure dialog frame is fully visible.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            FrameLayout dialogFrame = findDialogFrame();
            if (dialogFrame != null) {
                if (!(dialogFrame.getVisibility() == View.VISIBLE)) {
                    // Retries after 100 ms and looks the frame up again, because the dialog may
                    // have been dismissed in the meantime.
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FrameLayout dialogFrame = findDialogFrame();
                            if (null != dialogFrame) {
                                dialogFrame.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 100);
                }
            }
        }
    }
    /**
     * One client per fragment; its callbacks reach this fragment's dialog and dismiss through the
     * inner-class reference.
     */
    private AppWebViewClient webViewClient = new AppWebViewClient();

    /**
     * False before the dialog is created and whenever it is not on screen.
     */
    public boolean isDialogShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    protected void attachListener(Context context) {
        try {
            // An existing listener is kept, so repeated attaches do not replace it; a context that
            // does not implement the interface becomes a ClassCastException with a clearer
            // message.
            if(callbackListener == null) {
                this.callbackListener = (CallbackListener)context;
            }
        } catch (ClassCastException ex) {
            throw new ClassCastException("Context must implement TutorialDialogFragment.CallbackListener");
        }
    }

    public void showIn(FragmentManager fm) {
        // The TAG lets the manager find this fragment by tag.
        super.show(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removes the title bar and makes the window background transparent so only the inflated
        // layout shows; the show listener tells the host once the dialog is on screen.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false); // Disable dismiss by touching outside.
        Window window = dialog.getWindow();
        if (null != window) {
            //noinspection ConstantConditions
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (null != callbackListener) {
                    callbackListener.onShowTutorial();
                }
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tutorial, container, false);

        ImageView closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableViewTemporarily(v);
                TutorialDialogFragment.this.dismiss();
            }
        });

        WebView webView = view.findViewById(R.id.tutorial_webview);
        // JavaScript and file access are enabled for the bundled HTML, and the client is set
        // before loadUrl so its onPageFinished sees the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setAllowFileAccess(true);

        // Missing arguments read as -1, which buildPageUrl treats as an unknown type and turns
        // into an empty URL.
        int tutorialType = getIntArgument(ARG_KEY_TYPE);
        int settingScreen = getIntArgument(ARG_KEY_PARAM);
        webView.loadUrl(buildPageUrl(tutorialType, settingScreen));
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callbackListener != null) {
            callbackListener.onDismissTutorial();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if(dialog.getWindow() == null) {
            return;
        }
        // set dialog width to 90% of the screen width
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        // Width is applied through the window attributes, e.g. a 1080 px wide screen gives a 972
        // px dialog; the height is left unchanged.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = width;
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Callback interface which is notified when the tutorial dialog is shown or dismissed.
     */
    public interface CallbackListener {
        /**
         * Called from onDismiss after each dismissal.
         */
        void onDismissTutorial();
        /**
         * Called from the dialog's show listener once it is on screen.
         */
        void onShowTutorial();
    }

    /** Callers' names for isDialogShowing and showIn. */
    public boolean isShowing() {
        return isDialogShowing();
    }

    public void showDialog(FragmentManager fm) {
        // Same as showIn: adds the dialog under TAG.
        showIn(fm);
    }
}
