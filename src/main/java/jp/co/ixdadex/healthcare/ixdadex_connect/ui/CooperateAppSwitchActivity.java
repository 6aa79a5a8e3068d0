/*
 * Shows the link switch for one partner app together with a row that opens that app or its web
 * page. It also decides whether the switch may link directly or must first send the user to the
 * terms screen. onCreate looks up the app's CooperateAppItems entry by the intent's BundleID and
 * reads the stored contents flag for the inherited bundleId, treating a missing flag as an app
 * never registered. In that case a click on the switch opens CooperateAppTermActivity and closes
 * this screen, while every checked-change listener returns without writing state. Otherwise
 * toggles for other apps are stored at once. Turning Google Fit or Samsung Health ON starts a
 * request, and the matching result callback stores the outcome and unlocks the switch.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.activity.OnBackPressedCallback;

import java.util.ArrayList;

import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class CooperateAppSwitchActivity extends CooperateAppBaseActivity {

    /** Logging identifier string constant */
    private static final String logTag = DebugLog.describeClass(CooperateAppSwitchActivity.class);

    /**
     * appName and termUrl are kept from the launching intent so the terms screen can be opened
     * with the same values.
     */
    protected String appName = null;
    protected String termUrl = null;
    protected String bundleId2 = null;

    private Switch switchView;

    /**
     * True while a Google Fit or Samsung Health connect request is pending; back and the options
     * item only finish the activity while it is false.
     */
    private boolean inProgress;
    /**
     * Set in onCreate when Utility has no contents flag for the app; it makes every checked-change
     * listener a no-op and is never cleared on this screen.
     */
    private boolean needsTerms;
    private boolean linked;

    /**
     * Created on the constructing thread's looper; used only to post the re-enable after a Google
     * Fit result.
     */
    private Handler handler3 = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");
                if(!inProgress) {
                    DebugLog.logUser(logTag, "onBackPressed()");
                    finish();
                }
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        setContentView(R.layout.activity_cooperate_setting);

        View mainView = findViewById(com.evdabex.alivecorkitlite.R.id.container);
        Utility.applyWindowInsetsWithActionBar(mainView, this, true);

        Intent intent = getIntent();
        appName = intent.getStringExtra("AppName");
        setupNavigationWithTitle(appName);

        termUrl = intent.getStringExtra("TERMURL");
        String targetBundleId = intent.getStringExtra("BundleID");

        // With no matching item, onCreate returns before the switch is looked up or given
        // listeners, leaving the title and back handling in place.
        final CooperateAppItems cooperateAppItem = getCooperateAppItem(targetBundleId);
        if(cooperateAppItem == null) {
            DebugLog.logErrorMessage(logTag, "onCreate() cooperateAppItem is null ");
            return;
        }

        switchView = (Switch) findViewById(R.id.cooperate_sw);

        View cooperateItem = findViewById(R.id.cooperate_item);
        cooperateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the installed app when the package manager has a launch intent for it,
                // otherwise treats the item's summary text as a URI and opens it with ACTION_VIEW;
                // a null package name does nothing.
                try {
                    PackageManager packageManager = getPackageManager();
                    String packageName = cooperateAppItem.getPackageName();
                    if (packageName != null) {
                        Intent launchintent = packageManager.getLaunchIntentForPackage(packageName);

                        if(launchintent == null) {
                            Uri webPage = Uri.parse(cooperateAppItem.getSummary());
                            Intent webIntent =  new Intent(Intent.ACTION_VIEW, webPage);
                            // Both branches copy the is_urlscheme extra from the intent that
                            // started this screen onto the outgoing intent, defaulting to false
                            // when it is absent.
                            boolean isUrlScheme = false;
                            Intent srcActivityIntent = mActivity.getIntent();
                            if(srcActivityIntent != null) {
                                isUrlScheme = srcActivityIntent.getBooleanExtra("is_urlscheme", false);
                            }
                            webIntent.putExtra("is_urlscheme", isUrlScheme);
                            mActivity.startActivity(webIntent);
                        } else {
                            boolean isUrlScheme = false;
                            Intent srcActivityIntent = getIntent();
                            if(srcActivityIntent != null) {
                                isUrlScheme = srcActivityIntent.getBooleanExtra("is_urlscheme", false);
                            }
                            launchintent.putExtra("is_urlscheme", isUrlScheme);

                            startActivity(launchintent);
                        }
                    }
                } catch (ClassCastException | ActivityNotFoundException cce) {
                    // A missing handler for the launch or web intent is logged and ignored,
                    // leaving the user on this screen.
                    DebugLog.logWarning(logTag, "no listener activity");
                }
            }
        });

        // 連携アプリの情報から利用規約への同意を要求すべきかを判断する。
        Boolean contentsFlag = Utility.getContentsFlag(this, this.bundleId);
        // A null flag means there is no stored registration for the app. This differs from a
        // stored false, which shows as unlinked but lets the switch work directly.
        if (contentsFlag == null) {
            // 連携アプリの登録情報がない場合は、利用規約に同意する必要がある。また、未連携扱いで処理する。
            linked = false;
            needsTerms = true;

            // 連携の切り替えボタンからは、まず利用規約画面に遷移する。
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.putExtra("BundleID", CooperateAppSwitchActivity.this.bundleId);
                    intent.putExtra("AppName", CooperateAppSwitchActivity.this.appName);
                    intent.putExtra("TERMURL", CooperateAppSwitchActivity.this.termUrl);

                    intent.setClass(CooperateAppSwitchActivity.this, CooperateAppTermActivity.class);
                    intent.putExtra("flow_id", 15); // フロー ID
                    startActivity(intent);

                    finish();
                }
            });
        } else {
            // 連携アプリの登録情報がある場合
            linked = contentsFlag.booleanValue();
            needsTerms = false;
        }

        // Set before the listener is attached, so displaying the stored state writes nothing.
        switchView.setChecked(linked);

        // 連携アプリに応じたリスナーを設定する。
        CompoundButton.OnCheckedChangeListener listener;
        if (Utility.isGoogleFitPackage(this.bundleId)) {
            listener = fitListener;
        } else if (Utility.isSHealthPackage(this.bundleId)) {
            listener = sHealthListener;
        } else {
            listener = defaultListener;
        }
        switchView.setOnCheckedChangeListener(listener);

        inProgress = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(!inProgress) {
            DebugLog.logUser(logTag, "onOptionsItemSelected() - finish()");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scans the full list and keeps the last item whose non-empty package name equals bundleId; a
     * null bundleId or no match yields null.
     */
    private CooperateAppItems getCooperateAppItem(String bundleId){
        CooperateAppItems cooperateAppItem = null;
        ArrayList<CooperateAppItems> allItems = (ArrayList<CooperateAppItems>) CooperateAppItems.createItemsList2(this);

        for(CooperateAppItems item : allItems) {
            if(item != null && !TextUtils.isEmpty(item.getPackageName()) && item.getPackageName().equals(bundleId)){
                cooperateAppItem = item;
            }
        }
        return cooperateAppItem;
    }

    @Override
    protected void onAuthenticationResult(int resultCode) {
        DebugLog.logInbound(1, logTag, "completeConnectFit()" + " resultCode:" + resultCode);

        inProgress = false;
        // Code 0 stores the link, and code 20 shows an error dialog that ends the app. Any other
        // code unchecks the switch, and fitListener then stores the unlinked state, since a
        // request only starts when needsTerms is false.
        if (resultCode == 0) {
            // Google Fit への接続成功
            // 連携アプリの状態を更新する。
            linked = true;
            Utility.updateRegisterState(this, this.bundleId, true);

        } else if (resultCode == 20) {
            // システムエラーを表示し、OK でアプリを終了する
            String errorMessage = SystemErrorCode.getErrorMessage(mActivity, 2001, null);
            mSystemErrorDialog = DialogHelper.createSystemErrorDialog(mActivity,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onAppFinish();
                        }
                    }, null, errorMessage);
            mSystemErrorDialog.show();

        } else {
            // 連携アプリ登録に失敗
            switchView.setChecked(false);
        }

        // Posted so the switch is re-enabled after this callback and any listener it triggered
        // have finished; this runs for every result code.
        handler3.post(new Runnable() {
            @Override
            public void run() {
                enableSwitchView();
            }
        });
        DebugLog.logInbound(2, logTag, "completeConnectFit()");
    }

    @Override
    protected void onPermissionResult(int resultCode, boolean hasPermissions) {
        DebugLog.logInbound(1, logTag, "completeConnectSHealth()" + " resultCode:" + resultCode + " hasPermission:" + hasPermissions);

        inProgress = false;
        // Success needs both a zero code and granted permissions; any other combination unchecks
        // the switch, and sHealthListener stores the unlinked state.
        if (resultCode == 0 && hasPermissions) {
            // サムスンヘルスへの接続成功
            // 連携アプリの状態を更新する。
            linked = true;
            Utility.updateRegisterState(this, this.bundleId, true);
        } else {
            // サムスンヘルスへの接続に失敗
            switchView.setChecked(false);
        }

        // Re-enabled synchronously, unlike the posted re-enable after a Google Fit result.
        enableSwitchView();
        DebugLog.logInbound(2, logTag, "completeConnectSHealth()");
    }

    // デフォルト (Google Fit または Samsung Health 以外) の連携アプリに対するリスナー
    private CompoundButton.OnCheckedChangeListener defaultListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            DebugLog.logUser(logTag, "onCheckedChanged() Start isChecked: " + isChecked);

            // A registered app stores each toggle at once; for an unregistered app nothing is
            // stored, so no registration is created from this screen.
            if (!needsTerms) {
                // 連携アプリの登録状態を変更する。
                linked = isChecked;

                Utility.updateRegisterState(CooperateAppSwitchActivity.this,
                        CooperateAppSwitchActivity.this.bundleId, linked);
            }

            DebugLog.logUser(logTag, "onCheckedChanged() End");
        }
    };

    // Google Fit への接続切り替えに関するリスナー
    private CompoundButton.OnCheckedChangeListener fitListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            DebugLog.logUser(logTag, "onCheckedChanged() Start isChecked: " + isChecked + " - Fit");
            // As defaultListener: a never-linked app is linked from its term screen, not by this toggle.
            if (needsTerms) {
                return;
            }

            // ON starts the Google Fit authorization and locks the switch; linked is set to true
            // only when onAuthenticationResult gets code 0.
            if (isChecked) {
                // ON
                // Google Fit への接続を実行する。
                CooperateAppSwitchActivity.this.inProgress = true;

                // Google Fit への接続の前に必要な権限を取得する
                requestGoogleFitAuth();

                // 処理中はユーザ操作をロックする
                disableSwitchView();

            } else {
                // OFF
                // Google Fit への接続を切断する (登録状態を更新するのみ)
                linked = isChecked;
                // OFF needs no request: the stored state is cleared at once, the same path a
                // failed connect takes after unchecking the switch.
                Utility.updateRegisterState(CooperateAppSwitchActivity.this, CooperateAppSwitchActivity.this.bundleId, linked);
            }

            DebugLog.logUser(logTag, "onCheckedChanged() End - Fit");
        }
    };

    // Samsung Health への接続切り替えに関するリスナー
    private CompoundButton.OnCheckedChangeListener sHealthListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            DebugLog.logUser(logTag, "onCheckedChanged() Start isChecked: " + isChecked + " - SHealth");
            // Same guard as fitListener, so a never-registered Samsung Health entry cannot start a
            // connection from here.
            if (needsTerms) {
                return;
            }

            if (isChecked) {
                // ON
                // Samsung Health との連携を実行する。
                CooperateAppSwitchActivity.this.inProgress = true;
                // inProgress and the disabled switch stay set until onPermissionResult runs.
                connectSHealth();

                // Samsung Health 接続待ち処理中はユーザ操作をロックする
                disableSwitchView();
            } else {
                // OFF
                // Samsung Health との連携を切断する (登録状態を更新するのみ)
                linked = isChecked;
                Utility.updateRegisterState(CooperateAppSwitchActivity.this, CooperateAppSwitchActivity.this.bundleId, linked);
            }

            DebugLog.logUser(logTag, "onCheckedChanged() End - SHealth");
        }
    };

    /**
     * Locks the switch during a pending request; only the two result callbacks call
     * enableSwitchView.
     */
    private void disableSwitchView() {
        switchView.setEnabled(false);
    }

    private void enableSwitchView() {
        switchView.setEnabled(true);
    }
}
