/*
 * Hosts the measurement screen, swapping in a child fragment whenever the shared controller's page
 * value changes, and keeps device state in step across pauses. onCreate resets the device state,
 * and onViewCreated observes the page data. onPause saves the current state into connectedDevice
 * and may handle the pending queue. onResume picks a page from any state change since that pause,
 * then clears the saved state. onDestroy resets the device through the controller.
 */
package ixdadex.ui.measure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ecg.DeviceState;
import app.ui.DeviceGuideFragment;
import app.ui.EcgMeasureFragment;
import app.ui.MeasureGuideFragment;
import app.ui.WebGuideFragment;

import app.dortevo.DorteVoController;

import ecg.report.EcgViewModel;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;

import res.LayoutRes;

public class MeasureFragment extends Fragment {

    /**
     * Starts at -1 so the first page value observed always differs and always installs a child
     * fragment.
     */
    private int shownPage = -1;

    public static MeasureFragment newInstance() {
        return new MeasureFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DorteVoController controller = DorteVoController.getInstance();
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        // Each new fragment starts the shared device state at 0.
        controller.deviceState.setState(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.dorteVo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page the device state selects (0 guide, 1 and 2 device steps, 3 measurement) replaces the one shown.
        DorteVoController.getInstance().resultRepository.pageData.observe(getViewLifecycleOwner(), page -> {
            if (page == shownPage) {
                return;
            }
            shownPage = page;
            // Any page value other than 0, 1 or 2 falls through to the measurement fragment.
            Fragment next = page == 0 ? new MeasureGuideFragment() : page == 1 ? new DeviceGuideFragment()
                    : page == 2 ? new WebGuideFragment() : new EcgMeasureFragment();
            // replace removes whatever child sits in the container, so only one page fragment is
            // shown at a time.
            getChildFragmentManager().beginTransaction().replace(R.id.container, next).commit();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        DorteVoController.getInstance().resetDevice();
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        DorteVoController controller = DorteVoController.getInstance();
        // Marks that a pause happened, so the next onResume compares states; onResume clears it
        // again.
        controller.sessionActive = true;
        DeviceState state = controller.deviceState;
        // Remember the state at pause time
        if ((state.connectedDevice = state.state) == 7 && controller.pendingQueue.size() > 0) {
            // Runs only when the state at pause is 7 and pendingQueue holds at least one entry.
            controller.handlePending();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EcgViewModel repository;
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        DorteVoController controller = DorteVoController.getInstance();
        if (controller.sessionActive) {
            repository = controller.resultRepository;
            DeviceState java = repository.deviceState;
            // a is the connectedDevice value of the repository's device state and b is its current
            // state.
            int a = java.connectedDevice;
            int b = java.state;
            // Only update when the state changed since the pause
            if (a != b) {
                switch (b) {
                    case 0:
                        repository.showPage(0);
                        break;
                    case 2:
                        repository.showPage(1);
                        break;
                    case 3:
                        repository.showPage(2);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // States 4 to 7 share page 3, so moving from 4, 5 or 6 into any of 4 to 7
                        // keeps the current page: paused at 5 and resumed at 7 makes no call,
                        // while paused at 3 and resumed at 6 calls showPage(3).
                        if (a != 4 && a != 5 && a != 6) {
                            repository.showPage(3);
                        }
                        break;
                    // State 1, and any value outside 0 to 7, leaves the shown page unchanged.
                    default:
                        break;
                }
            }
        }
        // Cleared on every resume, so a resume with no pause before it skips the comparison, and
        // -1 matches no state.
        controller.sessionActive = false;
        controller.deviceState.connectedDevice = -1;
    }

}
