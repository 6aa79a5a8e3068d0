package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import androidx.activity.result.ActivityResultLauncher;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;

/**
 * Base Fragment class for handle fragment of this application.
 *
 */
public class BaseFragment extends Fragment {

    /**
     * Debug tag
     */
    private static final String logTag = DebugLog.describeClass(BaseFragment.class);

    /**
     * Static, so every fragment instance shares these lists.
     */
    protected static ArrayList cachedItems = null;
    public static ArrayList sharedItems = null;

    private boolean bluetoothRequested;

    /**
     * Context for this fragment
     */
    protected Context context = null;

    /**
     * The interface to communicate activity from fragment
     */
    protected ActivityInterface activityInterface = null;

    /**
     * Hook for subclasses; does nothing here.
     */
    public void onReady() {
        // NOP
    }

    /** Item and arguments held for the fragment a tab opens next; the dashboard clears them when it is created. */
    public static Object sPendingItem = null;
    public static android.os.Bundle sPendingArgs = null;

    /** Called when the fragment's tab becomes the selected one; subclasses override it. */
    public void onTabSelected() {
        // NOP
    }

    /* Override Fragment Lifecycles */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext2(context);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * This method is called when Fragment attaches with Context object
     * @param context Context of parent
     */
    public void onAttachContext2(Context context) {
        this.context = context;
        // If the context does not implement ActivityInterface, activityInterface stays null.
        // finishActivity then does nothing and getActionBarOrNull returns null.
        try {
            this.activityInterface = (ActivityInterface) context;
        } catch (ClassCastException e) {
            DebugLog.logErrorMessage(logTag, "onAttachContext() ActivityInterface is unimplemented.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // No screen event is sent while hosted by ContactUsSplashActivity.
        if(!(getActivity() instanceof ContactUsSplashActivity)) {
            TrackingUtility.getInstance().sendScreenEvent(this,getActivity().getIntent());
        }
    }

    /**
     * Calls finish() of enclosing Activity if activityInterface is not null.<br>
     * Otherwise does nothing.
     */
    protected void finishActivity() {
        if( activityInterface != null ) {
            this.activityInterface.finish();
        }
    }

    /**
     * Gets ActionBar of enclosing Activity if activityInterface is not null.
     * Otherwise returns null.
     *
     * @return ActionBar from activityInterface or null
     */
    protected ActionBar getActionBarOrNull() {
        return (this.activityInterface != null) ? this.activityInterface.getSupportActionBar() : null;
    }

    /**
     * Setup enclosing activity to request navigation of the type specified
     * 设置封闭活动以请求指定类型的导航
     *
     * @param navigationType Navigation type to be requested
     */
    protected void setupActivityNavigation(final int navigationType) {

        // Check if the activity is not null and it is of type BaseActivity
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).setupNavigation(navigationType);
        }
    }

    /**
     * Acts only when attached to DashboardActivity. On SDK 31 and above with a waiter and no
     * BLUETOOTH_SCAN permission, it registers a grant listener and launches the notice screen
     * through the waiter. In every other case it requests Bluetooth on directly.
     */
    public void showRequestBLEDialog2(final BaseActivity.DialogCallback callback, ActivityResultLauncher<Intent> waiter){
        if(context instanceof DashboardActivity) {
            bluetoothRequested = false;
            if(Build.VERSION.SDK_INT >= 31 && waiter != null) {
                if(getContext().checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    ((DashboardActivity)context).setBlePermissionListener(new DashboardActivity.BLEPermissionResultListener() {
                        @Override
                        public void onPermissionGranted() {
                            launchBluetoothWithCallback(BaseFragment.this, callback);
                        }
                    });

                    Intent pushDialog = new Intent(getContext(), BleScanNoticeActivity.class);
                    waiter.launch(pushDialog);
                } else {
                    requestBluetoothOn(callback);
                }
            } else {
                requestBluetoothOn(callback);
            }

        } else {
            DebugLog.logErrorMessage(logTag, "showRequestBLEDialog() return context is not instance of DashboardActivity.");
        }
    }

    static void launchBluetoothWithCallback(BaseFragment fragment, final BaseActivity.DialogCallback callback) {
        fragment.requestBluetoothOn(callback);
    }

    /**
     * The callback runs whether Bluetooth is enabled or declined, so callers cannot tell which
     * happened. A null callback is skipped.
     */
    private void requestBluetoothOn(final BaseActivity.DialogCallback callback){
        ((BaseActivity)context).launchBluetoothON(new BaseActivity.BluetoothOnListener(){
            @Override
            public void onBluetoothEnabled() {
                if (callback != null) {
                    callback.call();
                }
            }

            @Override
            public void onBluetoothDeclined() {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * Listener interface for this Fragment
     *
     */
    public interface ActivityInterface {
        /**
         * Get ActionBar
         *
         * @return ActionBar object
         */
        ActionBar getSupportActionBar();

        /**
         * End this Activity
         */
        void finish();
    }


}
