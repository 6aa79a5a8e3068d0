/*
 * Shows a fixed success screen after data migration for a cooperating app, with a button that
 * launches that app or opens its store page when it is not installed. onCreate picks the app's
 * entry from the cooperate-app configuration, takes the action bar title from the "appName" extra,
 * disables the back key and starts the success animation. In this code an entry's install URL is
 * used as the package name to launch, and its package name is parsed as the store URI. Each
 * onResume leaves for the dashboard once the app setting no longer reports data migration as
 * available.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimatedImageDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Display the completion screen for data migration
 */
public class DataMigrationCompletedForOhcActivity extends BaseActivity {
    private static final String logTag = DebugLog.describeClass(DataMigrationCompletedForOhcActivity.class);

    private WebView webView;
    private ImageView imageView;
    private Button openAppButton;

    /**
     * App information
     */
    private CooperateAppInfo cooperateAppInfo = null;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the hardware back key invalid
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        // The first entry whose install URL is non-empty and starts with the given prefix wins,
        // and the loop breaks there. Entries after it are ignored even if they also match.
        ArrayList<CooperateAppInfo> appList = ConfigManager.getInstance().getCooperateAppConfig().getAppInfoList();
        for (CooperateAppInfo appInfo : appList) {
            if (!(TextUtils.isEmpty(appInfo.getInstallUrl()))) {
                String installUrl = appInfo.getInstallUrl();
                if (installUrl.startsWith("cn.com.omronhealthcare.omronplus")) {
                    cooperateAppInfo = appInfo;
                    break;
                }
            }
        }

        if (null != getSupportActionBar()) {
            // The title comes from the "appName" extra. If the intent exists but lacks the extra,
            // getStringExtra yields null and that is passed as the title.
            String appName = "";
            Intent intent = getIntent();
            if (null != intent){
                appName = intent.getStringExtra("appName");
            }
            getSupportActionBar().setTitle(appName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        setContentView(R.layout.activity_dms_completed_ohc);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        webView = (WebView) findViewById(R.id.web_view);
        imageView = (ImageView) findViewById(R.id.img_view);

        Utility.clearWebView(webView);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setAllowFileAccess(true);

        // onCreate already runs on the UI thread, so this runnable executes on it. If no animated
        // drawable can be built, the GIF is shown through the WebView and the ImageView is hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // get animation drawable(GIF)
                AnimatedImageDrawable anim = Utility.getGifAnimationDrawable2(getApplicationContext(),
                        imageView, R.drawable.communication_ok);
                if (anim != null) {
                    // animation start
                    anim.start();
                } else {
                    webView.loadUrl("file:///android_res/drawable/communication_ok.gif");
                    imageView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });

        openAppButton = (Button) findViewById(R.id.button_open_app);
        openAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logUser(logTag, "onClick() Start - Open App Clicked");

                // Disable and re-enable buttons for a while
                Utility.disableViewTemporarily(v);

                try {
                    PackageManager pm = getPackageManager();
                    // The install URL serves as the package name here. If cooperateAppInfo is
                    // null, this line throws and the catch below only logs the error.
                    String packageName = cooperateAppInfo.getInstallUrl();

                    if (null != packageName) {
                        // getLaunchIntentForPackage returns null when the package has no
                        // launchable activity, for example when it is not installed, which routes
                        // the tap to the store branch.
                        Intent intent = pm.getLaunchIntentForPackage(packageName);
                        if (null != intent) {
                            // Already installed (start the app)
                            Intent receivedIntent = getIntent();
                            // The URL-scheme flag from the incoming intent is forwarded to the
                            // launched app, defaulting to false.
                            intent.putExtra("is_urlscheme",receivedIntent != null ? receivedIntent.getBooleanExtra("is_urlscheme",false) : false);
                            startActivity(intent);
                        } else {
                            // Not installed(start market)
                            Uri uriStoreUrl = Uri.parse(cooperateAppInfo.getPackageName());
                            Intent storeIntent = new Intent(Intent.ACTION_VIEW, uriStoreUrl);
                            Intent receivedIntent = getIntent();
                            storeIntent.putExtra("is_urlscheme",receivedIntent != null ? receivedIntent.getBooleanExtra("is_urlscheme",false) : false);
                            startActivity(storeIntent);
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    // This is reached when no installed activity can handle the launch or the
                    // store URI. The tap then does nothing visible.
                    DebugLog.logWarning(logTag, "no listener activity");
                } catch (NullPointerException e) {
                    DebugLog.logErrorMessage(logTag, "CooperateAppInfo is null");
                }

                DebugLog.logUser(logTag, "onClick() End - Open APp Clicked");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This check runs on every resume, so coming back to this screen after migration stops
        // being available goes straight to the dashboard.
        if (!SettingManager.getInstance().getAppSetting(this).isDataMigrationAvailable()) {
            // Return to home if it does not correspond
            goDashboard();
        }
    }

}
