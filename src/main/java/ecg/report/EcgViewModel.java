package ecg.report;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.ecg.DeviceState;
import app.ecg.RateMonitor;
import app.ecg.ResultSink;
import app.ecg.SessionState;

/**
 * Screen data of the portable ECG measurement, shared by the controller and the measurement
 * fragments (one instance, see getInstance). Creating it makes it the listener of DeviceState.
 */
public class EcgViewModel extends ViewModel {
    public static EcgViewModel instance;

    public final DeviceState deviceState = DeviceState.getInstance();
    public MutableLiveData<Integer[]> resultData = new MutableLiveData<>();
    public MutableLiveData<Integer[]> statusData = new MutableLiveData<>();
    public MutableLiveData<Integer> textData = new MutableLiveData<>();
    /** Page (screen) of the measurement flow: 0 guide, 1 and 2 device steps, 3 measurement. */
    public final MutableLiveData<Integer> pageData = new MutableLiveData<>();
    public String fontPath;

    public EcgViewModel() {
        deviceState.listener = new ResultSinkAdapter(this);
        // The streamed rate/contact status and the session index reach the guide screen through these.
        RateMonitor.getInstance().listener = values -> statusData.postValue(values);
        SessionState.getInstance().sessionListener = index -> textData.postValue(index);
    }

    public static synchronized EcgViewModel getInstance() {
        if (instance == null) {
            instance = new EcgViewModel();
        }
        return instance;
    }

    /** Posts the page to show; callable from any thread. */
    public final void showPage(int page) {
        pageData.postValue(page);
    }

    /**
     * Turns device states into pages: 0 gives page 0, 2 page 1, 3 page 2, and 4 to 7 page 3 when
     * coming from outside 4 to 6. Other states leave the page unchanged.
     */
    public static final class ResultSinkAdapter implements ResultSink {
        public final EcgViewModel owner;

        public ResultSinkAdapter(EcgViewModel owner) {
            this.owner = owner;
        }

        @Override
        public void onStateUpdated(int state) {
            int previous = owner.deviceState.previousState;
            switch (state) {
                case 0:
                    owner.showPage(0);
                    break;
                case 2:
                    owner.showPage(1);
                    break;
                case 3:
                    owner.showPage(2);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    if (previous != 4 && previous != 5 && previous != 6) {
                        owner.showPage(3);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
