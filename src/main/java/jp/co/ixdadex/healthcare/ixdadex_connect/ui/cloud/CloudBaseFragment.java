/*
 * Base for cloud screens that keeps per-fragment navigation state and relays actions to the
 * hosting activity. The host is captured as CloudFragmentCallbacks in onAttachContext2 only if it
 * implements that interface. notifyCallbacks and showCloudDialog forward to that host, or log an
 * error when it is absent. flowId is copied from the host BaseActivity in onViewCreated, so it
 * reads -1 before then. The host must be a BaseActivity, since onResume and onViewCreated cast to
 * it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Base fragment for cloud screens; forwards actions to the hosting activity's callbacks.
 *
 */
public class CloudBaseFragment extends BaseFragment {

    /*
     * =========================================================================================
     * Private fields
     * =========================================================================================
     */
    private static final String TAG = DebugLog.describeClass(CloudBaseFragment.class);

    /**
     * Created in the constructor, so subclasses can use it from any lifecycle method to resolve
     * the next screen.
     */
    protected ViewController viewController = null;
    protected int flowId = -1;
    /**
     * Stays null when the host does not implement CloudFragmentCallbacks; both forwarding methods
     * check it before use.
     */
    protected CloudFragmentCallbacks callbacks = null;
    protected int sectionIndex = -1;


    /*
     * =========================================================================================
     * Public methods
     * =========================================================================================
     */
    public interface CloudFragmentCallbacks {
        public void onCloudAction(int action);
        /**
         * The listener passed to showCloudDialog reaches the host unchanged as retryListener.
         */
        public void onCloudDialogRequested(int action, String message, DialogInterface.OnClickListener retryListener);
    }

    /*
     * =========================================================================================
     * Methods
     * =========================================================================================
     */
    public CloudBaseFragment() {
        viewController = new ViewController();
    }

    /**
     * Set the arguments for this fragment
     * @param fragment
     * @param sectionNumber
     */
    public static void setSectionArguments(Fragment fragment, int sectionNumber) {
        // Replaces the fragment's argument bundle with one holding only the section number under
        // the key "section_number".
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
    }

    /**
     * Notify the Activity of an action
     *
     * @param action
     */
    protected void notifyCallbacks(int action) {
        if(callbacks != null) {
            callbacks.onCloudAction(action);
        } else {
            DebugLog.logErrorMessage(TAG, "Activity doesn't implement CloudFragmentCallbacks.");
        }
    }

    /**
     * Ask the Activity to show a dialog.
     *
     * @param action
     * @param message
     * @param listener
     */
    protected void showCloudDialog(int action, String message, DialogInterface.OnClickListener listener) {
        if(callbacks != null) {
            callbacks.onCloudDialogRequested(action, message, listener);
        } else {
            DebugLog.logErrorMessage(TAG, "Activity doesn't implement CloudFragmentCallbacks.");
        }
    }

    /*
     * =========================================================================================
     * Override methods
     * =========================================================================================
     */
    @Override
    public void onAttachContext2(Context context) {
        super.onAttachContext2(context);
        // A host that does not implement the interface leaves callbacks null, so later
        // notifications are only logged.
        if (context instanceof CloudFragmentCallbacks) {
            callbacks = (CloudFragmentCallbacks) context;
        }
    }

    /**
     * onResume() method
     *
     */
    @Override
    public void onResume() {
        // Asks the host to check for an information dialog each time this fragment resumes.
        super.onResume();
        ((BaseActivity)getActivity()).checkInformationDialog(4);
    }

    /**
     * Get flow ID for onViewCreated()
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Overwrites the -1 default; subclasses that need the flow earlier, as in onCreateView,
        // read it themselves.
        flowId = ((BaseActivity)this.getActivity()).getFlowId();
    }

}
