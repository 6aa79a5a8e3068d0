/*
 * Shows a three-step how-to screen for the cooperating app and reports to the host when the user
 * finishes. Each step is an animated GIF. It plays in an ImageView when an AnimatedImageDrawable
 * can be built; otherwise the ImageView is hidden and a WebView loads the same GIF from the app's
 * drawable resources. The host context is captured in onAttachContext2 and must implement
 * BasalThermoCoopAppCallbacks before the finish button is pressed. Tracking records a view event
 * when the view is created and a completion event on finish.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Fragment which displays how to use the cooperating app.
 */
public class BasalThermoCooperateAppHowToFragment extends BaseFragment {
    private static final String	logTag = DebugLog.createTag(BasalThermoCooperateAppHowToFragment.class);
    /**
     * Assigned only in onAttachContext2, and only when the attached context implements
     * BasalThermoCoopAppCallbacks; otherwise it stays null.
     */
    private BasalThermoCoopAppCallbacks	callbacks = null;

    /**
     * Get callbacks (class member variable).
     *
     * @return May be return null, because callbacks is set in onAttachContext2().
     */
    static BasalThermoCoopAppCallbacks getCallbacks(BasalThermoCooperateAppHowToFragment frag) {
        return frag.callbacks;
    }

    /**
     * Provides a new BasalThermoCooperateAppHowToFragment instance.
     */
    public static BasalThermoCooperateAppHowToFragment newInstance() {
        return new BasalThermoCooperateAppHowToFragment();
    }

    /**
     * getActionBarOrNull can return null, so the title, the up indicator and the home/up enabling
     * are applied only when an action bar exists.
     */
    public void updateActionBar() {
        ActionBar actionBar = getActionBarOrNull();
        if (actionBar != null) {
            actionBar.setTitle(2131954402);
            actionBar.setHomeAsUpIndicator(2131230870);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // If inflating the first layout throws, the second layout resource is inflated instead. An
        // exception from that second inflate is not caught and propagates out of onCreateView.
        try {
            rootView = inflater.inflate(2131558710, container, false);
        }
        catch (Exception e) { //general exception
            rootView = inflater.inflate(2131558711, container, false);
        }

        // Called on every view creation, so the title is restored when this screen is shown again.
        updateActionBar();

        // set slider.
        ImageView imageView1 = (ImageView)rootView.findViewById(2131362981);
        ImageView imageView2 = (ImageView)rootView.findViewById(2131362982);
        ImageView imageView3 = (ImageView)rootView.findViewById(2131362998);

        // A null result means no animated drawable was produced, and the WebView fallback below is
        // used for this step. A non-null result is started immediately.
        AnimatedImageDrawable aniDrawable1 = Utility.getGifAnimationDrawable2(context, imageView1, 2131231767);
        if (aniDrawable1 != null) {
            aniDrawable1.start();
        }
        else {
            WebView webView1 = (WebView) rootView.findViewById(2131362892);
            Utility.clearWebView(webView1);
            // Wide viewport plus overview mode zooms the loaded GIF out to fit the WebView width
            // instead of showing it at its natural pixel size.
            webView1.getSettings().setUseWideViewPort(true);
            webView1.getSettings().setLoadWithOverviewMode(true);
            // A transparent background lets the layout behind show through the GIF; the software
            // layer renders the WebView without hardware acceleration.
            webView1.setBackgroundColor(Color.TRANSPARENT);
            webView1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            webView1.setVerticalScrollBarEnabled(false);
            webView1.setHorizontalScrollBarEnabled(false);
            webView1.getSettings().setAllowFileAccess(true);
            webView1.loadUrl("file:///android_res/drawable/mc652lc_ad01_1.gif");
            // Hides the ImageView and shows the WebView, so exactly one of the two views displays
            // this step.
            imageView1.setVisibility(View.GONE);
            webView1.setVisibility(View.VISIBLE);
        }
        // Second step, with the same native-or-WebView choice as the first, using its own
        // drawable, WebView and GIF file.
        AnimatedImageDrawable aniDrawable2 = Utility.getGifAnimationDrawable2(context, imageView2, 2131231768);
        if (aniDrawable2 != null) {
            aniDrawable2.start();
        } else {
            WebView webView2 = (WebView) rootView.findViewById(2131362893);
            Utility.clearWebView(webView2);
            webView2.getSettings().setUseWideViewPort(true);
            webView2.getSettings().setLoadWithOverviewMode(true);
            webView2.setBackgroundColor(Color.TRANSPARENT);
            webView2.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            webView2.setVerticalScrollBarEnabled(false);
            webView2.setHorizontalScrollBarEnabled(false);
            webView2.getSettings().setAllowFileAccess(true);
            webView2.loadUrl("file:///android_res/drawable/mc652lc_ad01_2.gif");
            imageView2.setVisibility(View.GONE);
            webView2.setVisibility(View.VISIBLE);
        }
        // Third step, with the same fallback pattern, loading a different GIF into the third
        // WebView.
        AnimatedImageDrawable aniDrawable3 =Utility.getGifAnimationDrawable2(context, imageView3, 2131231769);
        if (aniDrawable3 != null) {
            aniDrawable3.start();
        } else {
            WebView webView3 = (WebView) rootView.findViewById(2131364041);
            Utility.clearWebView(webView3);
            webView3.getSettings().setUseWideViewPort(true);
            webView3.getSettings().setLoadWithOverviewMode(true);
            webView3.setBackgroundColor(Color.TRANSPARENT);
            webView3.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            webView3.setVerticalScrollBarEnabled(false);
            webView3.setHorizontalScrollBarEnabled(false);
            webView3.getSettings().setAllowFileAccess(true);
            webView3.loadUrl("file:///android_res/drawable/mc652lc_ad02.gif");
            imageView3.setVisibility(View.GONE);
            webView3.setVisibility(View.VISIBLE);
        }

        // set button click listener
        Button finishButton = (Button) rootView.findViewById(2131362258);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view is disabled temporarily before tracking and the callback run.
                Utility.disableViewTemporarily(view);

                // tracking
                TrackingUtility.getInstance().sendCompleteInitialSettingsCoopApp(null);

                // Depends on onAttachContext2 having stored a host that implements
                // BasalThermoCoopAppCallbacks.
                callbacks.onCooperateDone();
            }
        });

        // tracking
        TrackingUtility.getInstance().sendViewCoopAppSettings(null);

        return rootView;
    }

    @Override
    public void onAttachContext2(Context context) {
        super.onAttachContext2(context);
        // Stores the context in the inherited field, which onCreateView passes to
        // Utility.getGifAnimationDrawable2.
        this.context = context;
        if (context instanceof BasalThermoCoopAppCallbacks) {
            this.callbacks = (BasalThermoCoopAppCallbacks) context;
        } 
    }
}
