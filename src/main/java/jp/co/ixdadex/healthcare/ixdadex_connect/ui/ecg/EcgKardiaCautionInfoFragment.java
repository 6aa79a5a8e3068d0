/*
 * Caution step shown before ECG recording: it plays a language-specific guidance animation and,
 * once the user presses the proceed button, optionally saves that the caution should be skipped
 * and asks the host to move to recording. If the animated drawable cannot be built, the same GIF
 * is loaded by file URL into a WebView instead, so the two language lookups must map languages
 * identically. The host must be an EcgRecordingTutorialActivity for back handling and must
 * implement CallBackListener, which onViewCreated uses to report step 8.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg;

import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgRecordingTutorialActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EcgKardiaCautionInfoFragment extends BaseFragment
{
    private static final String TAG = DebugLog.describeClass(EcgKardiaCautionInfoFragment.class);
    private CallBackListener callBackListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created enabled, and registered with this fragment as lifecycle owner, so it intercepts
        // back only while the fragment is started and is removed when it is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true)
        {
            @Override
            public void handleOnBackPressed()
            {
                ((EcgRecordingTutorialActivity)getActivity()).handleOnBackPressed2();
                DebugLog.logUser(TAG, "handleOnBackPressed() End");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        callBackListener = (CallBackListener) getActivity();
        View mainView = inflater.inflate(2131558642, container, false);
        ImageView animate = mainView.findViewById(2131362980);
        // Stays null unless the WebView fallback below is taken.
        WebView webView = null;
        String languageCode = Utility.getLocaleCode();
        // A null drawable selects the WebView path; a non-null one is started and the WebView
        // keeps its layout visibility.
        AnimatedImageDrawable gifDrawable = Utility.getGifAnimationDrawable2(getActivity(), animate, getRecordingModeGuidanceResId(languageCode));
        if (gifDrawable != null)
        {
            gifDrawable.start();
        }
        else
        {
            webView = mainView.findViewById(2131362856);
            Utility.clearWebView(webView);
            // Wide viewport plus overview mode make the WebView scale the GIF page to its width.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setAllowFileAccess(true);
            String htmlPath = getRecordingModeGuidanceFilePath(languageCode);
            webView.loadUrl(htmlPath);
            // The ImageView is hidden and the WebView shown only in the fallback, so exactly one
            // of them displays the guidance.
            animate.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
        // Declared final so the anonymous click listener can read it.
        final CheckBox checkBox = mainView.findViewById(2131362202);
        mainView.findViewById(2131364105).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An unchecked box leaves any earlier skip setting unchanged; the box can only
                // turn skipping on.
                if (checkBox.isChecked())
                {
                    SettingManager.getInstance().setKardiaCautionSkipped(getActivity(), true);
                }
                // Move to ecg recording
                callBackListener.moveToEcg();
            }
        });
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The step is reported once the view exists, using the listener taken in onCreateView.
        callBackListener.setStep(8);
    }

    /**
     * This method used to get the resource file path based on language code
     *
     * @param languageCode Language code
     * @return file path as string
     */
    private String getRecordingModeGuidanceFilePath(String languageCode)
    {
        DebugLog.logDebugLogcat(TAG, "getRecordingModeGuidanceResFilePath Start languageCode = " + languageCode);
        String resFilePath = "file:///android_res/drawable/hcg_8060t_mode_eng.gif";
        if (TextUtils.isEmpty(languageCode))
        {
            return resFilePath;
        }
        if (languageCode.startsWith("ja"))
        {
            resFilePath = "file:///android_res/drawable/hcg_8060t_mode_jpn.gif";
        }
        else if (languageCode.startsWith("pt"))
        {
            resFilePath = "file:///android_res/drawable/hcg_8060t_mode_pt.gif";
        }
        else if (languageCode.startsWith("es"))
        {
            resFilePath = "file:///android_res/drawable/hcg_8060t_mode_es.gif";
        }
        else if (languageCode.startsWith("ko"))
        {
            resFilePath = "file:///android_res/drawable/hcg_8060t_mode_kr.gif";
        }
        else if (languageCode.equalsIgnoreCase("zh-tw"))
        {
            resFilePath = "file:///android_res/drawable/hcg_8060t_mode_tc.gif";
        }
        DebugLog.logDebugLogcat(TAG, "getRecordingModeGuidanceResFilePath End resFilePath = " + resFilePath);
        return resFilePath;
    }

    /**
     * This method used to get the resource id based on language code
     *
     * @param languageCode Language code
     * @return resource id
     */
    private int getRecordingModeGuidanceResId(String languageCode)
    {
        DebugLog.logDebugLogcat(TAG, "getRecordingModeGuidanceResId Start languageCode = " + languageCode);
        int resId = R.drawable.hcg_8060t_mode_eng;
        if (TextUtils.isEmpty(languageCode))
        {
            return resId;
        }
        if (languageCode.startsWith("ja"))
        {
            resId = R.drawable.hcg_8060t_mode_jpn;
        }
        else if (languageCode.startsWith("pt"))
        {
            resId = R.drawable.hcg_8060t_mode_pt;
        }
        else if (languageCode.startsWith("es"))
        {
            resId = R.drawable.hcg_8060t_mode_es;
        }
        else if (languageCode.startsWith("ko"))
        {
            resId = R.drawable.hcg_8060t_mode_kr;
        }
        else if (languageCode.equalsIgnoreCase("zh-tw"))
        {
            resId = R.drawable.hcg_8060t_mode_tc;
        }
        DebugLog.logDebugLogcat(TAG, "getRecordingModeGuidanceResId End resId = " + resId);
        return resId;
    }

    public interface CallBackListener
    {
        void setStep(int step);

        void moveToEcg();
    }
}
