/*
 * Drives one graph page. initGraph builds the parameters, the time manager, a data object picked
 * by data kind and a screen picked by the screen type from GraphUtil, then asks for data and sizes
 * the screen after the first layout. A display-mode or period change fades the screen's time label
 * out; when that ends, onAnimationEnd calls refreshScreen, which refreshes or rebuilds the screen,
 * then fades the label back in and clears params.loading. The activity and the listeners must be
 * set before initGraph, because they are handed to the data object and to each screen only when
 * those are created. Every screen shares one sleepInfo object holding the selected sleep session.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.GraphInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataBloodGlucose;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataBodyParts;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataSleep;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataSpO2;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataSteps;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataTemperature;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataVisceralFat;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPage1Sleep;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Graph module of Graph page.
 */
public class GraphView implements Animation.AnimationListener {

    /**
     * LogCat tag
     */
    private static final String TAG = DebugLog.describeClass(GraphView.class);

    /**
     * Owner activity
     */
    private GraphActivity activity = null;

    /**
     * Sub View
     */
    private GraphViewScreen screen = null;

    /**
     * Sub View Container
     */
    private View containerView = null;

    /**
     * Sub View Container
     */
    private LinearLayout screenContainer = null;

    /**
     * User index
     */
    private int userIndex = 0;

    /**
     * Device information
     */
    private DeviceInfo deviceInfo = null;

    /**
     * Graph period
     */
    private int period = 2;

    /**
     * Graph kind
     */
    private int dataKind = 3;

    /**
     * Parameter
     */
    private GraphParams params = null;

    /**
     * Time manager
     */
    private volatile GraphTimeMng timeMng = null;

    /**
     * Data
     */
    private GraphData graphData = null;

    /**
     * Active state
     */
    private boolean active = true;

    /**
     * Animation state
     */
    private int animationState = 0;

    /**
     * Animation
     */
    private Animation animation = null;

    /**
     * Animation state: none
     */
    private static final int ANIM_STATE_NONE = 0;

    /**
     * Animation state: out
     */
    private static final int ANIM_STATE_OUT = 1;

    /**
     * Animation state: in
     */
    private static final int ANIM_STATE_IN = 2;

    /**
     * UI handler
     */
    private Handler handler = null;

    /**
     * Sub View Listener
     */
    private GraphViewScreen.GraphViewScreenListener screenListener = null;

    /**
     * Page thread Listener
     */
    private GraphPageThreadListener pageThreadListener = null;

    /**
     * 1 sleep cache information
     */
    private Graph1SleepInfo sleepInfo = null;

    /**
     * Set only by onHealthDataReady; while a Health Connect device is present and this is false,
     * prepareInitialPlotData does not request data.
     */
    private boolean dataReady = false;
    /**
     * True while the graph data is loading.
     */
    private boolean loading = false;


    /**
     * Constructor
     */
    public GraphView(Context context, int userIndex, DeviceInfo deviceInfo) {
        this.userIndex = userIndex;
        this.deviceInfo = deviceInfo;
        // The no-argument Handler binds to the looper of the constructing thread, so build this
        // object on the UI thread; the same handler goes to every screen.
        handler = new Handler();
        // One instance for the whole lifetime, passed by reference to each screen in createScreen,
        // so changes made in setSleepCurIndex reach whichever screen is current.
        this.sleepInfo = new Graph1SleepInfo();
        // Not kept here; loadPrefSetting() gets it through GraphUnitSettings.getInstance() and
        // skips when that is null.
        new GraphUnitSettings(context);
    }

    /**
     * get next data kind number
     *
     * @param dataKind
     * @return
     */
    private int getNextDataKind2(int dataKind) {
        // Returns the partner kind for a display-mode toggle. Pairs 0/1, 6/7 and 8/9 move forward
        // only when a sub vital exists, while their second members always go back. Pairs 13/14,
        // 15/16 and 17/18 always swap. Any other kind returns itself, which changeDisplayMode2
        // treats as no change; for example, 0 without a sub vital gives 0.
        int nextId = dataKind;
        switch (dataKind) {
            case 0:
                if (GraphActivity.isSubVitalExist()) {
                    nextId = 1;
                }
                break;
            case 1:
                nextId = 0;
                break;
            case 6:
                if (GraphActivity.isSubVitalExist()) {
                    nextId = 7;
                }
                break;
            case 7:
                nextId = 6;
                break;
            case 8:
                if (GraphActivity.isSubVitalExist()) {
                    nextId = 9;
                }
                break;
            case 9:
                nextId = 8;
                break;
            case 13:
                nextId = 14;
                break;
            case 14:
                nextId = 13;
                break;
            case 15:
                nextId = 16;
                break;
            case 16:
                nextId = 15;
                break;
            case 17:
                nextId = 18;
                break;
            case 18:
                nextId = 17;
                break;
            default:
                DebugLog.logVerboseLogcat(TAG,"getNextDataKind() dataKind: default case");
                break;
        }
        return nextId;
    }

    /**
     * load a ref setting.
     */
    private void loadPrefSetting() {
        // Needs params to be set already: it writes offsetY from the unit id for params.startIndex
        // and offsetX from the stored start day of week.
        GraphUnitSettings prefSetMng = GraphUnitSettings.getInstance();
        if (null == prefSetMng) {
            DebugLog.logDebugLogcat(TAG,"getPrefSetting() GraphSettingMng == null");
            return;
        }
        // Runs only when the settings singleton exists.
        params.offsetY = GraphUtil.getUnitId2(params.startIndex);
        params.offsetX = prefSetMng.getStartDayOfWeek();
    }

    /**
     * notify a screen event.
     *
     * @param what
     */
    private void notifyScreenListener(int what) {
        // With no listener set, the event is dropped.
        if (null != screenListener) {
            screenListener.onPageChanged(what);
        }
    }

    /**
     * register a data manager listener.
     * @param logic
     */
    private void registerDataListener(GraphData.GraphDataListener logic) {
        if (null != graphData) {
            graphData.setListener(logic);
        }
    }

    /**
     * notify a scroll position.
     */
    private void notifyScrollPosition(GraphScrollPosition position) {
        if (null != screenListener) {
            screenListener.onScrolled(position);
        }
    }

    /**
     * start graph page out animation.
     */
    private void startOutAnimation() {
        // Fill-after keeps the label faded once the fade-out ends, so it stays hidden while
        // refreshScreen swaps content before the fade-in.
        Animation anim = AnimationUtils.loadAnimation(IxdadexConnectApplication.getContext(),R.anim.alpha_out);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        anim.setDuration(500L);
        // The animation is kept so onAnimationEnd can ignore callbacks from any other animation
        // that also has this listener.
        anim.setAnimationListener(this);
        animation = anim;

        // With no time label, animationState keeps its value and nothing starts, so no end
        // callback arrives and the refresh in onAnimationEnd does not run.
        View view = screen.getTimeLabel();
        if (null != view) {
            animationState = ANIM_STATE_OUT;
            view.startAnimation(anim);
        }
    }

    /**
     * start graph page in animation.
     */
    private void startInAnimation() {
        // Same setup as the fade-out, using the fade-in resource; its end callback finishes the
        // transition.
        Animation anim = AnimationUtils.loadAnimation(IxdadexConnectApplication.getContext(),R.anim.alpha_in);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        anim.setDuration(500L);
        anim.setAnimationListener(this);
        animation = anim;

        View view = screen.getTimeLabel();
        if (null != view) {
            animationState = ANIM_STATE_IN;
            view.startAnimation(anim);
        }
    }


    /**
     * Refresh the screen.
     */
    private void refreshScreen() {
        // Keeps the cursor inside the allowed date range before the new kind or period is drawn.
        timeMng.clampToMinDate();
        timeMng.clampToMaxDate();
        // For kinds and periods where the screen is hidden, the selection jumps to the sleep
        // session nearest the cursor. When none is found (-1), the last index is used; with a
        // count of 0 that is -1 again, which setSleepCurIndex rejects and logs.
        if (GraphUtil.isViewScreenHidden(dataKind, period)) {
            // Snap to nearest sleep session
            int nIndex = findClosestSleepIndex(getCurrentTime());
            setSleepCurIndex(nIndex == -1 ? (getSleepNumOfData() - 1) : nIndex);
        }
        // Compare current and new screen type
        int oldType = screen.getGraphType();
        int type = GraphUtil.getViewScreenType(dataKind, period);
        // Reload params
        params.setRange(dataKind, period);
        loadPrefSetting();
        // Recreate screen, if required
        if (oldType == type) {
            screen.refresh();
        } else {
            screen.release();
            screen = createScreen(dataKind, period);
            screen.updateSize(screenContainer.getWidth(), screenContainer.getHeight());
        }

        // Auto scale is switched again because the setting looked up by isAutoScaleOn depends on
        // the new kind and start index.
        GraphAutoScaleManager autoScaleManager = GraphAutoScaleManager.getInstance();
        if (null != autoScaleManager) {
            autoScaleManager.setEnabled(isAutoScaleOn());
        }
    }

    /**
     * create a graph data manager.
     *
     * @param dataKind
     * @param params
     * @return
     */
    private GraphData createGraphData(int dataKind, GraphParams params) {
        // Maps each data kind to a data class. For example, kinds 6 to 9 share GraphDataBodyParts,
        // 15 to 25 share GraphDataSteps and 28 to 30 share GraphDataSleep; unlisted kinds such as
        // 3 get the base GraphData. Placing default first does not change how the switch matches.
        GraphData logic;
        switch (dataKind) {
            default:
                logic = new GraphData(params);
                break;
            case 5:
                logic = new GraphDataVisceralFat(params);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                logic = new GraphDataBodyParts(params);
                break;
            case 0:
            case 1:
            case 2:
                logic = new GraphDataBloodPressure(params);
                break;
            case 13:
            case 14:
                logic = new GraphDataBloodGlucose(params);
                break;
            case 26:
                logic = new GraphDataTemperature(params);
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                logic = new GraphDataSteps(params);
                break;
            case 28:
            case 29:
            case 30:
                logic = new GraphDataSleep(params);
                break;
            case 32:
                logic = new GraphDataSpO2(params);
                break;
        }
        return logic;
    }

    /**
     * create a graph screen.
     * It creates a screen with the type by data type and period.
     *
     * @param dataKind
     * @param period
     * @return
     */
    private GraphViewScreen createScreen(int dataKind, int period) {
        // Screen type 0 gives a rotation screen and 2 a temperature screen; any other type gives a
        // recycler screen. Each one gets the fields current at call time, so params, graphData and
        // timeMng must already exist.
        int type = GraphUtil.getViewScreenType(dataKind, period);
        GraphViewScreen screen;
        switch (type) {
            case 0:
                screen = new GraphViewScreenRotation(screenContainer, params, graphData, timeMng, handler, sleepInfo);
                break;
            case 2:
                screen = new GraphViewScreenTemperature(screenContainer, params, graphData, timeMng, handler, sleepInfo);
                break;
            default:
                screen = new GraphViewScreenRecycler(screenContainer, params, graphData, timeMng, handler, sleepInfo);
                break;
        }
        // The listeners are copied into the screen only here. Calling the setters later reaches
        // only screens created after that.
        screen.setScreenListener(screenListener);
        screen.setPageThreadListener(pageThreadListener);
        return screen;
    }

    /**
     * get end sleep time of current cursor.
     */
    private long getSleepEndTime() {
        // Gives the fall-asleep time that setSleepCurIndex stored in sleepStartTime, or 0 when no
        // session was found.
        long endTime = sleepInfo.sleepStartTime;
        return endTime;
    }

    /**
     * Null before initGraph and after release.
     */
    public GraphTimeMng getTimeMng() {
        return timeMng;
    }


    /**
     * Initialize the graph view.
     */
    public void initGraph(int dataKind, int period, long time, LinearLayout container) {
        // The order matters: params comes first because loadPrefSetting, the time manager, the
        // data object and the screen all read it.
        this.dataKind = dataKind;
        this.period = period;
        // Container View
        containerView = container;
        // The same layout is kept twice: containerView is used for the one-shot layout listener
        // and screenContainer as the parent of the screens.
        screenContainer = container;
        // Create parameter
        params = new GraphParams(this, userIndex, this.dataKind, this.period, deviceInfo);
        params.visible = true;
        loadPrefSetting();
        // Create time manager
        timeMng = new GraphTimeMng(params, time);
        // Create data and listener
        graphData = createGraphData(this.dataKind, params);
        // Registers the activity as the data listener, so setActivity must come earlier or a null
        // listener is registered.
        registerDataListener(activity);
        // Create sub view
        screen = createScreen(this.dataKind, this.period);

        // prepare plot data
        prepareInitialPlotData();
        // Size the sub view once the container is laid out
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If the container is gone, this reports code 2001 through onPageChanged and skips
                // sizing.
                if (null == containerView || null == containerView.getViewTreeObserver()) {
                    notifyScreenListener(2001);
                    return;
                }
                containerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = containerView.getMeasuredWidth();
                int height = containerView.getMeasuredHeight();
                // active turns false in release, so a layout callback arriving after release does
                // not touch the released screen.
                if (active) {
                    screen.updateSize(width, height);
                }
            }
        });

        GraphAutoScaleManager autoScaleManager = GraphAutoScaleManager.getInstance();
        if (null != autoScaleManager) {
            autoScaleManager.setEnabled(isAutoScaleOn());
        }
    }


    public boolean isAutoScaleOn(){
        // Looks up the GraphInfo for the normalized kind and reads the auto-scale flag at the
        // index given by the graph mode of params.startIndex. It needs params and the
        // SettingManager instance to be present.
        int dataType = GraphUtil.normalizeDataKind(params.dataType);
        return SettingManager.getInstance().getGraphInfo(IxdadexConnectApplication.getContext(), dataType).getAutoScaleArray()[GraphUtil.getGraphMode(params.startIndex)];
    }

    public boolean hasTargetDevices(){
        // Returns false before initGraph and after release instead of failing.
        if( graphData==null ){
            DebugLog.logErrorMessage(TAG,"getTargetDevices() mGraphData is null");
            return false;
        }
        return graphData.hasHealthConnectDevice();
    }

    public void prepareInitialPlotData(){
        // Without a Health Connect device the request goes out at once. With one, it waits for
        // onHealthDataReady; that method does not call this one, so this must be called again
        // afterwards. graphData must already exist.
        if(graphData.hasHealthConnectDevice() && dataReady==false){
            DebugLog.logDebugLogcat(TAG,"prepareGraphInitialPlotData() Health data is not ready");
            return;
        }
        graphData.requestData();
    }

    public void updateScreen(){
        // Does nothing before initGraph or after release.
        if(screen!=null){
            screen.setupViews();
        }
    }

    /**
     * Initialize current index information.
     */
    public void setSleepCurIndex(int sleepIndex) {
        // The index is checked against the count from setSleepNumOfData, so the count must be set
        // first.
        if (!isValidSleepIndex(sleepIndex)) {
            DebugLog.logErrorMessage(TAG,"set1SleepCurIndex() Param error. idx=" + sleepIndex);
            return;
        }

        // Only startTime, sleepStartTime and totalMinutes are zeroed. endTime, sleepEndTime and
        // maxValue keep their earlier values if the lookup below stops early.
        sleepInfo.selectedIndex = sleepIndex;
        sleepInfo.startTime = 0;
        sleepInfo.sleepStartTime = 0;
        sleepInfo.totalMinutes = 0;
        // The do/while(false) lets each missing object break out to the screen update with the
        // zeroed values.
        do {
            if (null == graphData.extraDataList) {
                break;
            }
            // Assumes every entry in extraDataList is a GraphDataContainer.
            GraphDataContainer dc = (GraphDataContainer) graphData.extraDataList.get(sleepInfo.selectedIndex);
            if (null == dc) {
                break;
            }

            sleepInfo.startTime = dc.startTime;
            sleepInfo.sleepStartTime = dc.fallAsleepTime;

            // endTime and sleepEndTime are derived from the start and fall-asleep times through
            // alignToFiveMinutes. maxValue is the count of data points between them, and
            // totalMinutes is the plot range for that count.
            sleepInfo.endTime = GraphPlotPage1Sleep.alignToFiveMinutes(sleepInfo.startTime);
            sleepInfo.sleepEndTime = GraphPlotPage1Sleep.alignToFiveMinutes(sleepInfo.sleepStartTime);
            sleepInfo.maxValue = GraphPlotPage1Sleep.getDataCount(sleepInfo.endTime, sleepInfo.sleepEndTime, dc.dataList);

            sleepInfo.totalMinutes = GraphPlotPage1Sleep.getPlotRange(sleepInfo.maxValue);

        } while (false);

        // Only the hidden-screen kind and period pass the session to the screen; screen must be
        // non-null here.
        if (GraphUtil.isViewScreenHidden(dataKind, period)) {
            // Update view
            screen.updateGraphTime(sleepInfo.totalMinutes, getSleepEndTime());
        }
    }

    /**
     * Set number of current index information.
     */
    public void setSleepNumOfData(int num) {
        // Zero is accepted and makes every index invalid in isValidSleepIndex.
        if (0 > num) {
            DebugLog.logErrorMessage(TAG,"set1SleepNumOfData() Param error. num=" + num);
            return;
        }
        sleepInfo.count = num;
    }

    /**
     * Set owner activity.
     *
     * @param act
     */
    public void setActivity(GraphActivity act) {
        // Read only in initGraph through registerDataListener, and cleared by release.
        activity = act;
    }

    /**
     * Set page thread listener.
     *
     * @param listener
     */
    public void setPageThreadListener(GraphPageThreadListener listener) {
        // Reaches a screen only when createScreen runs after this call.
        pageThreadListener = listener;
    }

    /**
     * Set event listener.
     *
     * @param listener
     */
    public void setScreenListener(GraphViewScreen.GraphViewScreenListener listener) {
        // Also used by notifyScreenListener and notifyScrollPosition, which read it on each call.
        screenListener = listener;
    }

    /**
     * Set visible state.
     *
     * @param visible
     */
    public void setActive(boolean visible) {
        // Changes only params.visible; the active field stays true until release.
        if (null != params) {
            params.visible = visible;
        }
    }


    /**
     * Change display mode.
     */
    public int changeDisplayMode2() {
        // Returns the kind in effect. Every guard returns the unchanged kind, so callers can
        // compare the result to see whether a switch started.
        DebugLog.logVerboseLogcat(TAG,"changeDisplayMode() Start " + "mDataKind : " + dataKind);
        if (null == params) {
            return dataKind;
        }
        if (null == screen) {
            return dataKind;
        }
        int nextDataKind = getNextDataKind2(dataKind);
        // An unchanged result means the kind has no partner; params.loading means a transition is
        // still running.
        if (dataKind == nextDataKind || params.loading) {
            return dataKind;
        }
        // An open balloon blocks the switch.
        if (screen.isBalloonShown()) {
            return dataKind;
        }
        // One reset is tried; if the screen still reports it is shown, the switch is dropped.
        if (screen.isShown()) {
            screen.reset();
        }
        if (screen.isShown()) {
            // Recheck
            return dataKind;
        }
        // Start screen
        screen.onStart();
        // Animate
        dataKind = nextDataKind;
        startOutAnimation();
        // Set after the animation starts and cleared when the fade-in ends. Until then, both this
        // method and changePeriod refuse to run.
        params.loading = true;
        // For the step kinds 15 to 18, a null position goes to onScrolled.
        if (dataKind == 15 || dataKind == 16
                || dataKind == 17 || dataKind == 18) {
            notifyScrollPosition(null);
        }
        DebugLog.logVerboseLogcat(TAG,"changeDisplayMode() End " + "mDataKind : " + dataKind);
        return dataKind;
    }

    /**
     * Change period.
     *
     * @param period
     * @param refreshCursor
     */
    public int changePeriod(int period, boolean refreshCursor) {
        // Returns 0 when a change has started and -1 when it was refused; the guards match
        // changeDisplayMode2.
        do {
            if (null == params) {
                break;
            }
            if (null == screen) {
                break;
            }
            if (params.loading) {
                break;
            }
            if (screen.isBalloonShown()) {
                break;
            }
            if (screen.isShown()) {
                screen.reset();
            }
            if (screen.isShown()) {
                break;
            }
            // Start screen
            screen.onStart();
            // Set the period
            this.period = period;
            if (refreshCursor) {
                // When asked, the cursor moves to now before the period is redrawn.
                timeMng.refreshToNow();
            }
            // Animate
            startOutAnimation();
            params.loading = true;
            notifyScrollPosition(null);
            return 0;
        } while (false);
        return -1;
    }

    public boolean isValidSleepIndex(int idx) {
        // Valid indexes run from 0 up to, but not including, the count last set by
        // setSleepNumOfData.
        if (0 <= idx && idx < getSleepNumOfData()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * find the index of the sleep data closest to the given time.
     */
    public int findClosestSleepIndex(long curTime) {
        // Closest match by time.
        // Null entries are skipped.
        int minIdx = -1;
        // minIdx stays -1 until the first non-null entry. Because <= is used, a tie goes to the
        // later index; for example, differences 30, 10 and 10 give index 2.
        long minVal = 0;
        do {
            if (null == graphData) {
                break;
            }
            if (null == graphData.extraDataList) {
                break;
            }

            for (int i = 0; i < graphData.extraDataList.size(); ++i) {
                GraphDataContainer dc = (GraphDataContainer) graphData.extraDataList.get(i);
                if (null == dc) {
                    continue;
                }
                long curVal = Math.abs(GraphUtil.diffSeconds(curTime, dc.fallAsleepTime));
                if ((minIdx == -1) || (curVal <= minVal)) {
                    minIdx = i;
                    minVal = curVal;
                }
            }
            // Returns -1 when the list is empty or holds only nulls.
            return minIdx;
        } while (false);
        // Reached only when graphData or its list is null; the result is then -1.
        DebugLog.logErrorMessage(TAG,"closest1SleepIndexByDate() Object is null.");
        return minIdx;
    }

    public void onHealthDataReady() {
        // Marks the data as ready and calls destroy on the current data object. The reference is
        // kept and no new request is made here.
        dataReady = true;

        if( graphData != null){
            graphData.destroy();
        }
    }


    /**
     * Pause page.
     */
    public void pauseScreen() {
        // Makes the same onStart call that a mode or period change makes before its fade-out.
        if (null != screen) {
            screen.onStart();
        }
    }

    /**
     * resume page.
     */
    public void resumeScreen() {
        // Makes the same onStop call that the end of a fade-in makes.
        if (null != screen) {
            screen.onStop();
        }
    }

    /**
     * Release resource.
     */
    public void release() {

        // Cleared first so that a pending layout callback skips sizing. The listeners and
        // sleepInfo are kept.
        active = false;
        if (null != screen) {
            screen.release();
        }
        screen = null;
        containerView = null;
        screenContainer = null;
        params = null;
        if (null != timeMng) {
            timeMng.release();
        }
        timeMng = null;
        if (null != graphData) {
            // The data object is cancelled before its data is reset and the reference dropped.
            graphData.cancel();
            graphData.resetData();
        }
        graphData = null;
        activity = null;
    }

    /******************************************************
     * AnimationListener
     ******************************************************/
    @Override
    public void onAnimationStart(Animation animation) {
        // NOP
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Ignores callbacks for any animation other than the last one started.
        if (animation == this.animation) {
            // End of fade-out: the content is refreshed while the label is hidden, then the
            // fade-in starts, and its end lands in the branch below.
            if (animationState == ANIM_STATE_OUT) {
                animationState = ANIM_STATE_IN;
                refreshScreen();
                startInAnimation();
                return;
            } else if (animationState == ANIM_STATE_IN) {
                // End of fade-in: the transition is over, so the screen gets onStop and
                // params.loading is cleared to allow the next change.
                animationState = ANIM_STATE_NONE;
                if (null != screen) {
                    screen.onStop();
                }
                params.loading = false;
                return;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // NOP
    }

    /**
     * get current index information
     */
    public int getSleepCurIndex() {
        // Keeps its value when setSleepCurIndex rejects an index.
        return sleepInfo.selectedIndex;
    }

    /**
     * get current index information
     */
    public int getSleepNumOfData() {
        return sleepInfo.count;
    }

    /**
     * get current time.
     */
    public long getCurrentTime() {
        // Needs timeMng, so call it only between initGraph and release.
        return timeMng.getCursorMillis();
    }


    /**
     * get view point on the graph.
     *
     * @return
     */
    public float[] getDrawPoint() {
        // Returns {max, min} from the current draw, or {-1, -1} when there is no screen or draw,
        // or the range fails the check below. With auto scale on, the Y scale is recalculated
        // first.
        float[] points = {-1, -1};
        if( screen!=null){
            GraphDraw draw = screen.getDraw();
            if( draw!=null ){
                GraphAutoScaleManager autoScaleManager = GraphAutoScaleManager.getInstance();
                if (null != autoScaleManager && autoScaleManager.isEnabled()) {
                    draw.calcYAxisScale();
                }
                // Both values are needed: max must be above 0 and min must be 0 or more; for
                // example, max 0 gives {-1, -1}.
                if( 0< draw.getMaxValue() && 0 <= draw.getMinValue() ) {
                    points[0] = (float) draw.getMaxValue();
                    points[1] = (float) draw.getMinValue();
                }
            }
        }
        return points;
    }


    public long getGraphStartDate() {
        // Returns -1 when the settings singleton is missing or no entry has a start time.
        long startTime = -1;

        SettingManager settingManager = SettingManager.getInstance();
        if (null == settingManager) {
            DebugLog.logDebugLogcat(TAG,"getGraphStartDateInfo() SettingManager.getInstance = null");
            return startTime;
        }

        SparseArray<GraphInfo> infoArray = settingManager.getGraphInfoSettings(IxdadexConnectApplication.getContext()).getGraphInfoArray();

        // The loop does not stop early, so the result comes from the last entry, in index order,
        // whose start time is not -1.
        for (int i = 0; i < infoArray.size(); i++) {
            GraphInfo info = infoArray.get(infoArray.keyAt(i));
            if (info.getStartTime() != -1) {
                startTime = info.getStartTime();
            }
        }

        return startTime;
    }

    public GraphData getGraphData() {
        return graphData;
    }

    /**
     * Graph kind shown now; display mode changes update it.
     */
    public int getDataKind() {
        return dataKind;
    }

    /**
     * End of the displayed period, or -1 before the graph is set up.
     */
    public long getEndTime() {
        return (timeMng != null) ? timeMng.getPeriodEndMillis() : -1L;
    }

    /**
     * Whether the graph data is still loading.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public GraphViewScreen getCurrentScreen() {
        return screen;
    }

    public GraphViewScreenRecycler getRecyclerScreen() {
        // Returns null when the current screen is another type; instanceof is also false for null,
        // such as after release.
        if (screen instanceof GraphViewScreenRecycler) {
            return (GraphViewScreenRecycler) screen;
        } else {
            return null;
        }

    }

    public GraphViewScreenRotation getRotationScreen() {
        // Same type check as getRecyclerScreen, for the rotation screen.
        if (screen instanceof GraphViewScreenRotation) {
            return (GraphViewScreenRotation) screen;
        } else {
            return null;
        }
    }

    public GraphViewScreenTemperature getTemperatureScreen() {
        // Same type check, for the temperature screen.
        if (screen instanceof GraphViewScreenTemperature) {
            return (GraphViewScreenTemperature) screen;
        } else {
            return null;
        }
    }
}
