/*
 * Hosts a stack of fragments for choosing and linking companion apps, and tracks which one is on
 * top in an int state (1 list, 2 status, 3 how-to) that is saved across recreation. Callbacks from
 * the fragments either push the status or how-to fragment through openFragment2, launch an app by
 * deep link, package or summary URI, open the terms screen, or finish the activity. Back presses
 * from the device and from the action bar home item share one handler: states 2 and 3 pop back to
 * the list, and state 1 finishes.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.BasalThermoCoopAppCallbacks;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.BasalThermoCooperateAppHowToFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.BasalThermoCooperateAppListFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.BasalThermoCooperateAppStatusFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class BasalThermoCooperateAppActivity extends BaseActivity
        implements BasalThermoCoopAppCallbacks {

    private static final String logTag = DebugLog.describeClass(BasalThermoCooperateAppActivity.class);
    /**
     * A deep link that contains this separator is read as a package name followed by an extra key;
     * a deep link without it is parsed as a URI.
     */
    private static String packageSeparator = ";";

    private CooperateAppItems selectedApp = null;

    /**
     * Each push sets this before adding its fragment, and the back handler resets it to 1 when it
     * pops, so it always names the fragment on top.
     */
    private int state = 0; // 0:Initial, 1:App List, 2:App Status, 3:How To
    private BasalThermoCooperateAppListFragment listFragment = null;
    private BasalThermoCooperateAppStatusFragment statusFragment = null;
    private BasalThermoCooperateAppHowToFragment howToFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558721);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        // 端末戻るボタン対応
        OnBackPressedCallback dispatcher = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");
                // Reads the activity's field, which this local name shadows; state 0, before any
                // fragment is shown, matches neither branch and the press does nothing.
                int state = BasalThermoCooperateAppActivity.this.state;
                if(state == 1){
                    onCooperateDone();
                }else if( (state == 2) || (state == 3)){
                    BasalThermoCooperateAppActivity.this.state = 1;
                    // The list's action bar is updated before the pop, so the title and navigation
                    // match the list as soon as it shows again.
                    listFragment.updateActionBar();
                    getSupportFragmentManager().popBackStack();
                }
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };

        // Dispatcher を登録します
        getOnBackPressedDispatcher().addCallback(this, dispatcher);

        // On first creation the list is pushed. After recreation the fragment manager brings back
        // the fragments, so only the state and the list reference are recovered; the status and
        // how-to references stay null.
        if (savedInstanceState == null) {
            showListFragment();
        } else {
            state = savedInstanceState.getInt("state", state);
            // Finds the restored list fragment so the back handler can still call updateActionBar
            // on it.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BasalThermoCooperateAppListFragment) {
                    listFragment = (BasalThermoCooperateAppListFragment) fragment;
                }
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state", state);
    }

    private void showListFragment(){
        state=1;

        // The launching intent's "by_registered" extra is passed to the list; it is false when the
        // extra is absent.
        listFragment = BasalThermoCooperateAppListFragment.newInstance(getIntent().getBooleanExtra("by_registered", false));

        openFragment2(listFragment);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        DebugLog.logUser(logTag, "onOptionsItemSelected() Start:" + item.getItemId());
        if (item.getItemId() == android.R.id.home) {
            // 端末戻るボタン対応
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        DebugLog.logUser(logTag, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fragments are added on top of the container, not replaced, and each goes on the back stack,
     * so a pop reveals the list underneath. The "next" animations play on push and the "prev" ones
     * on pop.
     */
    private void openFragment2(BaseFragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_next, R.anim.slide_out_next,
                R.anim.slide_in_prev, R.anim.slide_out_prev);
        transaction.add(R.id.container, fragment);
        // for backstack
        transaction.addToBackStack(null);

        try {
            // The commit still goes through after the state has been saved; an
            // IllegalStateException is logged rather than thrown.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            DebugLog.logErrorMessage(logTag, "openFragment() commitAllowingStateLoss " + e.getMessage());
        }
    }

    @Override
    public void onCooperateAppError(CooperateAppItems app) {
        PackageManager packageManager = getPackageManager();
        Intent intent = null;
        Intent intentLaunch = getIntent();
        // The URL-scheme flag from the launching intent is copied onto every outgoing intent; it
        // is false when there is no intent or no extra.
        boolean isUrlscheme = ((intentLaunch != null)? intentLaunch.getBooleanExtra("is_urlscheme", false): false);
        try {
            String launch;
            launch = app.getDeeplink();
            if (!TextUtils.isEmpty(launch)) {
                // For example, "a.b;K" gives the package "a.b" and the key "K", and the launch
                // intent carries "K" as both extra key and value.
                String[] deeplinkArray = launch.split(packageSeparator);
                if (deeplinkArray.length > 1) {
                    String packageName = deeplinkArray[0];
                    String category = deeplinkArray[1];
                    // When the package has no launch intent, intent stays null and control falls
                    // through to the fallback below.
                    intent = packageManager.getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.putExtra(category, category);
                    }
                } else {
                    Uri uri = Uri.parse(launch);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
                // A successful start finishes this activity. An ActivityNotFoundException skips to
                // the fallback instead.
                if (intent != null) {
                    intent.putExtra("is_urlscheme", isUrlscheme);
                    startActivity(intent);
                    onCooperateDone();
                    return;
                }
            }
        } catch (ActivityNotFoundException ignored) {}

        // Fall back to the app itself or its link
        intent = packageManager.getLaunchIntentForPackage(app.getPackageName());
        // When the app's package cannot be launched, its summary is opened as a VIEW URI.
        if (intent == null) {
            Uri uri = Uri.parse(app.getSummary());
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        intent.putExtra("is_urlscheme", isUrlscheme);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {}

        // The activity finishes whether or not the fallback found something to start.
        onCooperateDone();
    }

    @Override
    public void onCooperateAppLaunch(CooperateAppItems app) {

        // The listener opens the app's summary as a VIEW URI with the URL-scheme flag; if nothing
        // can handle it, the error is ignored.
        DialogInterface.OnClickListener  clickListener  = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(app.getSummary());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Intent  intentLaunch  = getIntent();
                boolean isUrlscheme = ((intentLaunch != null)? intentLaunch.getBooleanExtra("is_urlscheme", false): false);
                intent.putExtra("is_urlscheme", isUrlscheme);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {}
            }
        };
        // dialog
        DialogHelper.createGenericDialog( this,
                getString(2131954902, app.getLocalizedName()),
                getString(2131954840),
                getString(2131953584),
                clickListener,
                null, null,
                true).show();
    }

    @Override
    public void onCooperateAppUpdate(CooperateAppItems app) {
        // Set before the push, so a back press returns to the list.
        state=2;
        selectedApp = app;
        statusFragment = BasalThermoCooperateAppStatusFragment.newInstance(selectedApp);
        openFragment2(statusFragment);
    }

    @Override
    public void onCooperateAppRemoved(CooperateAppItems app) {
        // An auto-connect app that is not selected has its summary opened as a link. Every other
        // app opens the terms screen under flow 15, carrying its name, package and extra info.
        if(CooperateAppItems.isAutoConnectType(app.getCategory()) && !app.getSelected()){
            // 自動連携 かつ 未選択の場合は、リンクを開く
            Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(app.getSummary()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ignored) {}
        }else{
            Intent intent = new Intent();
            intent.putExtra("AppName", app.getLocalizedName());
            intent.putExtra("BundleID", app.getPackageName());
            intent.putExtra("TERMURL", app.getExtraInfo());
            intent.setClass(this, CooperateAppTermActivity.class);
            intent.putExtra( "flow_id", 15);
            // selectedApp is recorded only on the terms-screen path.
            selectedApp = app;
            startActivity(intent);
        }
    }

    @Override
    public void onCooperateCancelled() {
        // The how-to fragment is pushed like the status fragment, so back returns to the list.
        state=3;
        howToFragment = BasalThermoCooperateAppHowToFragment.newInstance();
        openFragment2(howToFragment);
    }

    @Override
    public void onCooperateDone() {
        // Every exit path, including back from the list, ends here.
        finish();
    }
}
