package app.ui;

import android.animation.Animator;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.ecgcommunicationlibrary.view.EcgDrawView;

import app.R;
import app.dortevo.DorteVoController;
import app.ecg.DeviceState;
import lanvonix.EcgEventNotifier;
import ecg.device.EcgFrame;
import ecg.report.EcgViewModel;
import ecg.report.EcgViewModelFactory;
import ecg.report.WebPages;
import androidx.core.content.ContextCompat;

/**
 * Fragment for ECG measurement is displayed
 */
public final class EcgMeasureFragment extends Fragment {

    /**
     * Whether the countdown has been started
     */
    public boolean started = false;
    /**
     * Display flag for final result
     */
    public boolean endShown = false;
    /**
     * Notifier for the currently shown screen
     */
    public final EcgEventNotifier settings = EcgEventNotifier.getInstance();
    /**
     * Device operation status
     */
    public final DeviceState deviceState = DeviceState.getInstance();
    /**
     * Main thread handler
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Measuring data waiting sample interval[ms]
     */
    private static final int SAMPLING_STREAM_SAMPLE_INTERVAL = 8;
    /**
     * Number of samples of one measurement
     */
    private static final int MAX_SAMPLE_COUNT = 3875;
    /**
     * Countdown image and remaining seconds for each 500 ms step
     */
    public static final int[][] steps = {
        {R.drawable.cst_1, 30}, {R.drawable.cst_1, 30}, {R.drawable.cst_32, 30}, {R.drawable.cst_31, 30},
        {R.drawable.cst_30, 29}, {R.drawable.cst_29, 29}, {R.drawable.cst_28, 28}, {R.drawable.cst_27, 28},
        {R.drawable.cst_26, 27}, {R.drawable.cst_25, 27}, {R.drawable.cst_24, 26}, {R.drawable.cst_23, 26},
        {R.drawable.cst_22, 25}, {R.drawable.cst_21, 25}, {R.drawable.cst_20, 24}, {R.drawable.cst_19, 24},
        {R.drawable.cst_18, 23}, {R.drawable.cst_17, 23}, {R.drawable.cst_16, 22}, {R.drawable.cst_15, 22},
        {R.drawable.cst_14, 21}, {R.drawable.cst_13, 21}, {R.drawable.cst_12, 20}, {R.drawable.cst_11, 20},
        {R.drawable.cst_10, 19}, {R.drawable.cst_9, 19}, {R.drawable.cst_8, 18}, {R.drawable.cst_7, 18},
        {R.drawable.cst_6, 17}, {R.drawable.cst_5, 17}, {R.drawable.cst_4, 16}, {R.drawable.cst_3, 16},
        {R.drawable.cst_2, 15}, {R.drawable.cst_34, 15}, {R.drawable.cst_35, 14}, {R.drawable.cst_36, 14},
        {R.drawable.cst_37, 13}, {R.drawable.cst_38, 13}, {R.drawable.cst_39, 12}, {R.drawable.cst_40, 12},
        {R.drawable.cst_41, 11}, {R.drawable.cst_42, 11}, {R.drawable.cst_43, 10}, {R.drawable.cst_44, 10},
        {R.drawable.cst_45, 9}, {R.drawable.cst_46, 9}, {R.drawable.cst_47, 8}, {R.drawable.cst_48, 8},
        {R.drawable.cst_49, 7}, {R.drawable.cst_50, 7}, {R.drawable.cst_51, 6}, {R.drawable.cst_52, 6},
        {R.drawable.cst_53, 5}, {R.drawable.cst_54, 5}, {R.drawable.cst_55, 4}, {R.drawable.cst_56, 4},
        {R.drawable.cst_57, 3}, {R.drawable.cst_58, 3}, {R.drawable.cst_59, 2}, {R.drawable.cst_60, 2},
        {R.drawable.cst_61, 1}, {R.drawable.cst_62, 1}, {R.drawable.cst_62, 0}
    };

    /**
     * View shown while the introduction is loading
     */
    public View loadingView;

    /**
     * Resources object
     */
    public Resources resources = null;

    /**
     * View with status information of each measurement state
     */
    public LinearLayout detailLayout = null ;

    /**
     * WebView with introduction of measurement
     */
    public WebView introWebView = null;
    /**
     * View of image displaying count down steps
     */
    public ImageView frameImage = null;
    /**
     * View of count down sec
     */
    public TextView countText = null;
    /**
     * WebView of measurement result
     */
    public WebView resultWebView = null;
    /**
     * Main Text view
     */
    public TextView statusText = null;
    /**
     * Hint Text view
     */
    public TextView hintText = null;
    /**
     * Icon view
     */
    public ImageView iconImage = null;

    /**
     * Executor that feeds samples at a fixed rate
     */
    public ScheduledExecutorService sampleExecutor = null;
    /**
     * Number of the next sample to draw
     */
    public volatile int sampleIndex = 0;
    /**
     * Samples of the current packet not yet drawn
     */
    public volatile int remainingSamples = 0;

    /**
     * Source of processed ECG packets
     */
    public final DorteVoController ecgManager = DorteVoController.getInstance();

    /**
     * Flag is screen stopped?
     */
    public boolean paused = true;
    /**
     * Flag is waiting for acquisition of data?
     */
    public boolean pending = false;
    /**
     * Handler for data obtained Runnable
     */
    public Runnable pendingStart = null;
    /**
     * Timer that clears the retry flag
     */
    public Timer timeoutTimer = null;
    /**
     * Timer for count down
     */
    public Timer countdownTimer = null;
    /**
     * Flag for start measuring
     */
    public static volatile boolean initial;
    /**
     * Flag set while the retry message is shown
     */
    public static volatile boolean finished;
    /**
     * Handler for advancing measurement define step or measurement finish handler
     */
    public Runnable frameTicker = null;
    /**
     * Current image index
     */
    public volatile int currentImage = 0;
    /**
     * Current displaying count sec
     */
    public volatile int currentSeconds = 0;
    /**
     * Flag stopping for Animation
     */
    public volatile boolean stopped = false;
    /**
     * Animation time offset[ms]
     */
    public volatile float timeOffset = 0.0f;
    /**
     * Countdown step index
     */
    public volatile int stepIndex = 0;
    /**
     * Sample value marking missing data
     */
    private final static double ecgEndCode = -1.0;
    /**
     * Placeholder samples used when no packet is available
     */
    public static final double[] ecgEndSamples = {ecgEndCode};
    /**
     * Used from ECG waveform
     */
    public double[] currentSamples = null;
    /**
     * EcgDrawView view to draw ECG waveform
     */
    public EcgDrawView waveView = null;

    /**
     * Data number of measurement data utilized by EcgDrawView
     */
    public int sampleCount = 0;
    /**
     * HorizontalScroll view to scroll EcgDrawView
     */
    public HorizontalScrollView scrollView = null;

    /**
     * These flags are static, so creating a new instance resets them for every instance.
     */
    public EcgMeasureFragment() {
        finished = false;
        initial = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ecg_measure_fragment, container, false);

        resources = getResources();
        introWebView = (WebView) view.findViewById(R.id.ecg_intro_webview);
        introWebView.setVisibility(View.VISIBLE);
        loadingView =view.findViewById(R.id.ecg_loading_view);
        ImageView cancelImage = (ImageView)view.findViewById(R.id.btn_ecg_measurement_cancel);
        cancelImage.setImageResource(R.drawable.selectorbtn_cancel_ecg_bg);
        cancelImage.setOnClickListener( view_ -> {
            stopMeasurement(cancelImage,view_);

        } );

        // Scoped to the activity, so resultData outlives this view and is created only if it does
        // not exist yet.
        EcgViewModel viewModel = new ViewModelProvider(requireActivity(),new EcgViewModelFactory()).get(EcgViewModel.class);
        if (viewModel.resultData == null) {
            viewModel.resultData = new MutableLiveData<>();
        }
        // Tied to the view lifecycle, so no results are delivered after onDestroyView.
        viewModel.resultData.observe(getViewLifecycleOwner(),o-> handleResult(o));

        statusText = (TextView)view.findViewById(R.id.ecg_measure_status_text);
        detailLayout = (LinearLayout)view.findViewById(R.id.ecg_measure_detail_status_layout);
        iconImage = (ImageView)view.findViewById(R.id.ecg_measure_status_icon_image);
        iconImage.setImageResource(R.drawable.image_electrodes);
        hintText = (TextView)view.findViewById(R.id.ecg_measure_status_hint_text);
        waveView = (EcgDrawView)view.findViewById(R.id.ecg_measure_wave_view);
        frameImage = (ImageView)view.findViewById(R.id.ecg_measure_frame_image);
        countText = (TextView)view.findViewById(R.id.ecg_measure_count_textview);
        resultWebView = (WebView)view.findViewById(R.id.ecg_result_web_view);
        scrollView = (HorizontalScrollView)view.findViewById(R.id.ecg_scroll_view);

        scrollView.setOnTouchListener(( View v, MotionEvent event ) -> true); //disable scroll by user operation
        postLayoutAdjust(view);


        // Set custom font for countText if fontPath is provided
        String fontPath = viewModel.fontPath;
        if (fontPath != null) {
            try {
                Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), fontPath);
                countText.setTypeface(customFont);
            } catch (Exception e) {
                // If the font cannot be loaded, the default typeface is kept.
                DebugLog.eLogKind kind_ = DebugLog.eLogKind.S;
            }
        }

        settings.notifyFragmentChanged(3);
        return view;
    }
    /**
     * Adjusts the layout once the view has been laid out.
     */
    public final void postLayoutAdjust(View view_){
        // Posted so that view positions are measured before adjustLayout compares them. Before
        // layout they are all 0.
        view_.post(() -> {adjustLayout();});
    }
    /**
     * Layout adjustment depending on screen size
     */
    private void adjustLayout(){
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;

        // Applies only when the status text extends below the top of the waveform area.
        if(scrollView.getTop()<statusText.getBottom()){
            // status views overlap the waveform: anchor them above the scroll view
            ConstraintLayout.LayoutParams statusParam = (ConstraintLayout.LayoutParams)statusText.getLayoutParams();
            statusParam.bottomMargin = 0;
            statusParam.topToTop = ConstraintLayout.LayoutParams.UNSET;
            statusParam.bottomToTop = R.id.ecg_scroll_view;
            statusText.setLayoutParams(statusParam);
            ConstraintLayout.LayoutParams iconParam = (ConstraintLayout.LayoutParams)detailLayout.getLayoutParams();
            iconParam.bottomMargin = 0;
            iconParam.topToTop = ConstraintLayout.LayoutParams.UNSET;
            iconParam.bottomToTop = R.id.ecg_scroll_view;
            detailLayout.setLayoutParams(iconParam);

            // A size of 0 × 0 with constraints means match constraints, giving a square between
            // the header and the status layout. All three views receive this same area.
            ConstraintLayout.LayoutParams wavesParam = new ConstraintLayout.LayoutParams( 0, 0);
            wavesParam.dimensionRatio = "1:1";
            wavesParam.topMargin = 0;
            wavesParam.bottomMargin = 0;
            wavesParam.leftMargin = resources.getDimensionPixelSize(R.dimen.ecg_measure_view_side_margin);
            wavesParam.rightMargin = resources.getDimensionPixelSize(R.dimen.ecg_measure_view_side_margin);
            wavesParam.topToBottom = R.id.ecg_measure_header_layout;
            wavesParam.bottomToTop = R.id.ecg_measure_detail_status_layout;
            wavesParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            wavesParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            introWebView.setLayoutParams(wavesParam);
            frameImage.setLayoutParams(new ConstraintLayout.LayoutParams(wavesParam));
            resultWebView.setLayoutParams(new ConstraintLayout.LayoutParams(wavesParam));
        }

        // Posted so the intro loads after the new layout params take effect.
        introWebView.post( () -> {showIntro();});

    }
    /**
     * Show introduction
     */
    private void showIntro(){
        //show intro content
        loadingView.setAlpha(0.0f);
        loadingView.animate().alpha(1).setDuration(500).setListener(null);
        loadingView.setVisibility(View.VISIBLE);
        WebPages.setUp(introWebView);
        introWebView.loadUrl(WebPages.urlFor(4));
    }
    /**
     * Advances the countdown image and seconds by one step and schedules the next step
     */
    public final synchronized void advanceFrame() {
        // Set by the cancel button, which stops the ticker even if one step is already queued.
        if(stopped){
            return;
        }
        long start_time = System.currentTimeMillis();
        // Clamped so a resume offset beyond the table shows its last entry instead of indexing out
        // of range.
        if(stepIndex < 0){
            stepIndex = 0;
        }
        else if(stepIndex >= steps.length){
            stepIndex = steps.length - 1;
        }
        // Move image to next frame.
        if (currentImage != steps[stepIndex][0]) {
            currentImage = steps[stepIndex][0];
            frameImage.setImageResource(currentImage);
        }
        // Display count down seconds
        if (currentSeconds != steps[stepIndex][1]) {
            currentSeconds = steps[stepIndex][1];
            countText.setText(String.valueOf(currentSeconds));
        }
        //default interval time
        long next_position = 500L;
        // Adjust interval.
        if(stepIndex < steps.length - 1){
            // Subtracts the time this step took and, once, the sub-step remainder from
            // resumeFromOffset, so the countdown stays on the 500 ms grid.
            next_position -= System.currentTimeMillis()-start_time;
            if(timeOffset != 0){
                next_position -= timeOffset;
                timeOffset = 0;
            }
            // The last step is not rescheduled, so the countdown stops on the final entry.
            handler.postDelayed( frameTicker, next_position);
        }
        // Incremented after posting, so the ticker always displays the index it was called with.
        stepIndex++;
    }
    /**
     * Draw ECG waveform
     * @param sample Measuring data
     * @param gain Display gain
     * @param verticalScale Vertical scale of the waveform
     * @param horizontalSpacing Horizontal distance between samples
     */
   public final void drawSample(double sample, int gain, float verticalScale, float horizontalSpacing) {
    // The height is 0 until layout. A sample that arrives then is dropped without advancing
    // sampleCount, so x stays continuous.
    double base = scrollView.getHeight() * 0.5;
    if (base == 0) {
        return;
    }
    sampleCount++;
    float x = sampleCount * horizontalSpacing;
    // A raw value of 1023 maps to the vertical centre. For example, sample 923 with gain 1000
    // gives 100 × 0.001 × 10 = 1.0, scaled by verticalScale, below base.
    float y = (float) ((float) ((1023.0 - sample) * (gain * 1e-06) * 10.0) * verticalScale + base);
    EcgDrawView view = waveView;
    if (!view.ready) {
        view.path.moveTo(0.0f, y);
        view.secondPath.moveTo(0.0f, y);
        view.ready = true;
    }
    view.path.lineTo(x, y);
    view.secondPath.lineTo(x, y);
    // the two paths are reset alternately each time a segment exceeds the display width
    float segment = view.lastX + view.margin;
    // Only the overshoot is carried over. With width 1000 and segment 1003, the next segment
    // starts at 3.
    view.lastX = segment;
    float width = view.maxWidth;
    if (segment > width) {
        view.lastX = segment - width;
        // The two paths are reset in turn, so one of them always still holds the previous screen
        // width of trace while the other restarts.
        if (!view.useSecondPath) {
            view.path.reset();
            view.path.moveTo(x, y);
            view.useSecondPath = true;
        } else {
            view.secondPath.reset();
            view.secondPath.moveTo(x, y);
            view.useSecondPath = false;
        }
    }
    // Once the trace has passed the visible width, the view is shifted one step per sample so the
    // newest point stays in view.
    if (view.posX > view.maxWidth) {
        view.scrollX += view.margin;
    }
    view.posX = x;
    view.posY = y;
// Schedule redraw
    handler.post(() -> {redraw();});
}
    /**
     * Update WaveformDisplay
     */
    private void redraw(){
        waveView.invalidate();
    }
    /**
     * Stop Measuring
     */
    private void stopMeasurement(ImageView view,View view_){
        stopped = true;
        view.setClickable(false);
        view.setColorFilter(ContextCompat.getColor(requireContext(),R.color.silver));
        // Cancelling also removes any countdown step already queued.
        DorteVoController.getInstance().handleStateChange(false, 1);
        if(frameTicker != null){
            handler.removeCallbacks(frameTicker);
        }

    }
    /**
     * Handler for step start or sampling timing after body detection.
     * @param input Start data: display gain and sample offset
     */
    private void handleResult(Integer[] input) {
        // Results that arrive while paused are ignored. onPause also clears started and pending,
        // so the next result after resume starts the countdown and sampling again.
        if ( input == null || paused) {
            return;
        }
        // started keeps a repeated result from restarting the countdown.
        if (!started) {
            started = true;
            startCountdown(input[1]);
        }
        // pending keeps more than one delayed sampling start from being queued.
        if(!pending){
            pending = true;
            // input[0] is passed on as the display gain and input[1] as the number of samples
            // already measured.
            final int modeIndex = input[0];
            pendingStart = () -> startSampling(modeIndex);
            // Sampling starts 250 ms after the result.
            handler.postDelayed(pendingStart,250);
        }
    }

    /**
     * Start sampling of measuring data
     * @param modeType Mode type
     */
    private void startSampling(int modeType) {
        startSampler(modeType);
    }
    /**
     * Initialize top page of the measurement sequence
     * @param offset Number of samples already measured
     */
    public final void startCountdown(int offset) {
        // Nothing is shown once the full sample count has already been reached.
        if(offset >= MAX_SAMPLE_COUNT){
            return;
        }
        //set timer for count down
        if(countdownTimer == null) {
            // Only the first call schedules the task, because countdownTimer is never cleared
            // afterwards.
            countdownTimer = new Timer();
            final TimerTask timer = new ClearTextTask(this);
            countdownTimer.schedule(timer, 1000);
        }
        // Converts already-measured samples into elapsed ms at 8 ms per sample.
        final float waveOffset = offset * SAMPLING_STREAM_SAMPLE_INTERVAL;
        handler.post( () -> {showWaveform(waveOffset);});
    }
    /**
     * Fades out the introduction and starts the countdown animation
     * @param waveOffset Start timing
     */
    private void showWaveform(float waveOffset) {
        if(initial){
            statusText.setText(R.string.ecg_monitor_measure_running);
        }
        introWebView.setAlpha(1.0f);
        introWebView.animate()
                .alpha(0.0f)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The intro WebView is destroyed once it has faded out, so it cannot be
                        // shown again in this view.
                        introWebView.stopLoading();
                        introWebView.destroy();
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {}
                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
        frameImage.setVisibility(View.VISIBLE);
        // Set as the background, so later steps drawn with setImageResource sit on top of it.
        frameImage.setBackgroundResource(steps[0][0]);
        countText.setVisibility(View.VISIBLE);
        resumeFromOffset(waveOffset);
        frameImage.setAlpha(0.0f);
        frameImage.animate().alpha(1).setDuration(200);
        waveView.invalidate();
    }
    /**
     * Restore offset / image index
     * @param waveOffset Start timing
     */
    public final void resumeFromOffset(float waveOffset){
        // With no offset, the first step's values are preset, so advanceFrame leaves step 0 to the
        // background set in showWaveform.
        if(waveOffset == 0){
            currentImage = steps[0][0];
            currentSeconds = steps[0][1];
        }
        else{
            // waveOffset is in ms. For example, an offset of 100 samples gives 800 ms, which
            // resumes at step 1 with a 300 ms shortened first interval.
            timeOffset = waveOffset%500.0f;
            stepIndex = (int)(waveOffset/500.0f);
        }

        frameTicker = this::advanceFrame;
        handler.post(frameTicker);
    }
    /**
     * Show status of current measurement sequence
     * @param mode mode number
     */
    public final void showStateDelayed(int mode) {
        // Status hints are suppressed before the first start clears initial and while the retry
        // message holds finished.
        if (initial || finished) {
            return;
        }
        handler.post( () -> {showStatus(mode);});

    }
    /**
     * Show the message for the current measurement status
     * @param status status of the sample packet
     */
    private void showStatus(int status) {
        // Status values outside 0 to 3 change nothing and skip the redraw.
        switch (status) {
            case 0:
                statusText.setVisibility(View.INVISIBLE);
                iconImage.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.ecg_monitor_measure_touch);
                break;
            case 1:
                statusText.setVisibility(View.INVISIBLE);
                iconImage.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.ecg_monitor_measure_deviation);
                break;
            case 2:
                statusText.setVisibility(View.INVISIBLE);
                iconImage.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.ecg_monitor_measure_unstable);
                break;
            case 3:
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.ecg_monitor_measure_noise);
                iconImage.setVisibility(View.INVISIBLE);
                hintText.setVisibility(View.INVISIBLE);
                break;
            default:
                return;
        }
        waveView.invalidate();
    }
    /**
     * Show the retry message unless it is already shown
     */
    public final void showRetry() {

        // finished stays set for 500 ms after a missing-data sample, so the retry message is
        // posted at most once in that window.
        if (finished) {
            return;
        }
        handler.post( () -> {showRetryText();});
    }
    /**
     * Show retry related message in text
     */
    private void showRetryText(){

        statusText.setVisibility(View.INVISIBLE);
        iconImage.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(R.string.ecg_mornitor_retry);
        waveView.invalidate();
    }
    /**
     * Show measurement completion Text, Waveform
     */
    private void showFinished(){
        resultWebView.setVisibility(View.VISIBLE);
        WebPages.setUp(resultWebView);
        resultWebView.post( () -> {loadResultPage();});
        waveView.animate().alpha(0.0f).setDuration(500);
        handler.removeCallbacks(frameTicker);
        countText.setText(String.valueOf(steps[steps.length-1][1]));
        countText.animate().alpha(0.0f).setDuration(500);
        statusText.setText(R.string.ecg_monitor_measure_completed);
        statusText.setVisibility(View.VISIBLE);
        iconImage.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.INVISIBLE);
        waveView.invalidate();

    }
    /**
     * Show process completing message in text
     */
    private void showDoneText(){
        statusText.setText(R.string.recording);
        waveView.invalidate();
    }
    /**
     * Load measurement result page
     */
    private void loadResultPage(){
        resultWebView.loadUrl(WebPages.urlFor(6));
    }
    /**
     * Start timer to acquire sampling data
     * Acquired sampling data is processed based on sampling rate
     * @param gain Display gain
     */
    public final void startSampler(int gain) {
        // A running executor is kept. sampleIndex restarts at 0, so the first frame then jumps it
        // ahead to its own numbering.
        if (sampleExecutor != null) {
            return;
        }
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;

        Resources res = getResources();
        final float verticalScale = res.getDimension(R.dimen.ecg_measure_view_vertical_scale);
        final float horizontalSpacing = res.getDimension(R.dimen.ecg_measure_view_horizontal_interval);
        sampleIndex = 0;
        remainingSamples = 0;
        //execute Runnable per 8ms
        sampleExecutor = Executors.newSingleThreadScheduledExecutor();
        // A fixed rate of 8 ms, which is 125 samples per second.
        sampleExecutor.scheduleAtFixedRate(
                () -> feedSample(gain,verticalScale,horizontalSpacing),
                0L, SAMPLING_STREAM_SAMPLE_INTERVAL, TimeUnit.MILLISECONDS);
    }
    /** Perform sampling data
     * @param gain Display gain
     */
 private void feedSample(int gain,
                             float verticalScale,
                             float horizontalSpacing) {
        // Runs every 8 ms on the executor thread and holds the same monitor as advanceFrame, so a
        // countdown step and a sample never run at the same time. At one sample per tick, 3875
        // samples take 3875 × 8 = 31 000 ms, about the 63 × 500 ms of the countdown table.
        synchronized (this) {
            // A new frame is fetched only after every sample of the current one has been drawn.
            if (remainingSamples <= 0) {
                EcgFrame packetEvent = ecgManager.takeProcessed();
                while(packetEvent != null && packetEvent.type == 2){
                    // jump ahead when the packet starts after the next expected sample
                    if(sampleIndex < packetEvent.sampleNumbers[0]){
                        // The frame starts after the next expected number, so the gap is skipped
                        // rather than filled.
                        sampleIndex = packetEvent.sampleNumbers[0];
                        break;
                    }
                    // discard samples that were already drawn
                    boolean hasOverlap = false;
                    int duplicateIndex = 0;
                    // Looks for the next expected sample number inside the frame. This relies on
                    // sampleNumbers and samples lining up index for index.
                    for(int index = 0; index < packetEvent.sampleNumbers.length; index++){
                        if(sampleIndex == packetEvent.sampleNumbers[index]){
                            hasOverlap = true;
                            duplicateIndex = index;
                            break;
                        }
                    }
                    // Every sample in this frame has already been drawn, so it is dropped and the
                    // next one is taken.
                    if(!hasOverlap){
                        packetEvent = ecgManager.takeProcessed();
                        continue;
                    }
                    // Drops the leading samples that were already drawn. For example, with
                    // sampleIndex 105 and numbers 100..109, duplicateIndex is 5 and only the last
                    // 5 samples are kept.
                    if(duplicateIndex > 0){
                        int leftSize = packetEvent.sampleNumbers.length - duplicateIndex;
                        double[] newSamp = new double[leftSize];
                        for(int index = 0; index < newSamp.length; index++){
                            newSamp[index] = packetEvent.samples[index + duplicateIndex];
                        }
                        packetEvent.replaceSamples(newSamp);
                    }
                    break;
                }
                if (packetEvent == null) {
                    int sampledCount = sampleIndex;
                    // Once the full count is reached, an empty queue ends drawing. Each later tick
                    // polls again and returns.
                    if (sampledCount >= MAX_SAMPLE_COUNT) {
                        remainingSamples = 0;
                        return;
                    }
                    // Without a frame, one placeholder sample is drawn. It still advances
                    // sampleIndex, so the next frame is aligned past it by a jump or a trim.
                    currentSamples = ecgEndSamples;
                }
                else {
                    // Called before the count check so that finish and done frames (types 3 and 4)
                    // are still handled. Those frames never reach the drawing code.
                    handlePacket(packetEvent);
                    int sampledCount = sampleIndex;
                    if (sampledCount >= MAX_SAMPLE_COUNT || (packetEvent.type != 2)) {
                        remainingSamples = 0;
                        currentSamples = null;
                        return;
                    }
                    currentSamples = packetEvent.samples;
                    if(currentSamples == null){
                        currentSamples = ecgEndSamples;
                    }

                }
                // A null samples array was replaced just above, so a frame always yields at least
                // one sample.
                remainingSamples = currentSamples.length;
            }
            if(currentSamples != null){
                // Walks forward through the array: with 10 samples, remainingSamples 10 reads
                // index 0 and remainingSamples 1 reads index 9.
                final double sample = currentSamples[currentSamples.length - remainingSamples];
                final double renderValue;
                // A missing-data sample shows the retry hint only after the first measurement
                // start has been cleared, and draws 1023, which sits on the centre line.
                if (sample == ecgEndCode) {
                    if(!initial){
                        showRetry();
                        // Any earlier timer is cancelled, so a run of missing samples keeps
                        // pushing the single 500 ms timer back.
                        if(timeoutTimer != null){
                            timeoutTimer.cancel();
                            timeoutTimer = null;
                        }
                        finished = true;
                        TimerTask timerTask = new ResetFlagTask();
                        timeoutTimer = new Timer();
                        timeoutTimer.schedule(timerTask, 500L);
                    }
                    renderValue = 1023.0;
                }
                else {
                    renderValue = sample;
                }
                handler.post(() -> { if (!paused) drawSample(renderValue, gain, verticalScale, horizontalSpacing); });

                remainingSamples--;
                // sampleIndex counts sample numbers consumed, placeholders included, not frames.
                sampleIndex++;
            }

        }
    }

    /**
     * Handler for ECG data packet obtained
     * @param packetEvent ECG data packet obtained.
     */
    public final void handlePacket(EcgFrame packetEvent) {
        final int packetType = packetEvent.type;
        // Status hints are updated only while samples are still wanted.
        if ((packetType == 2) && (sampleIndex < MAX_SAMPLE_COUNT)) {
            final int sampleStatus = packetEvent.status;
            showStateDelayed(sampleStatus);
        }
        else if (!endShown && packetType == 3) {

            handler.post( () -> {showFinished();});
            // endShown makes the finish screen appear once, including when onResume has already
            // shown it.
            endShown = true;
        }
        else if(packetType == 4){
            // Shutting down from the executor's own thread lets the current tick finish and stops
            // the ticks after it.
            if(sampleExecutor != null){
                sampleExecutor.shutdown();
                sampleExecutor = null;
            }
            handler.post( () -> {showDoneText();});
            ecgManager.stopStreaming();

        }
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        resultWebView.stopLoading();
        resultWebView.destroy();
    }
    /**
     * Stops pending callbacks and sampling, and resets the waveform
     */
    @Override
    public final void onPause() {
        super.onPause();
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        // paused makes handleResult ignore results until onResume.
        paused = true;
        if(pendingStart != null){
            handler.removeCallbacks(pendingStart);
        }
        if(frameTicker != null){
            handler.removeCallbacks(frameTicker);
        }
        started = false;
        pending = false;
        if(sampleExecutor != null){
            sampleExecutor.shutdown();
            sampleExecutor = null;
        }
        // Fresh paths together with sampleCount 0 restart the trace at the left edge after resume.
        waveView.path = new Path();
        waveView.secondPath = new Path();
        waveView.scrollX = 0.0f;
        waveView.ready = false;
        waveView.useSecondPath = false;
        waveView.lastX = 0.0f;
        sampleCount = 0;
    }
    /**
     * Resumes the screen; shows the result page when the device has already progressed past measuring
     */
    @Override
    public final void onResume() {
        super.onResume();
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        paused = false;
        int state = deviceState.state;
        // At device state 7 or above, the result page is shown directly. Setting started stops a
        // later result from restarting the countdown.
        if (state >= 7 && !endShown) {
            endShown = true;
            started = true;
            frameImage.setVisibility(View.INVISIBLE);
            resultWebView.setVisibility(View.VISIBLE);
            WebPages.setUp(resultWebView);
            resultWebView.post( () -> {reloadResultPage();});
            waveView.animate().alpha(0.0f).setDuration(500);
            countText.setText(String.valueOf(steps[steps.length-1][1]));
            countText.animate().alpha(0.0f).setDuration(500);
            statusText.setText(R.string.recording);
            statusText.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.INVISIBLE);
            hintText.setVisibility(View.INVISIBLE);
        }

        // reset the waveform view size and scroll position
        waveView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        resources.getDimensionPixelSize(R.dimen.ecg_measure_view_height)
                )
        );
        // Scrolls back to the start together with the reset trace.
        scrollView.scrollTo(0,0);
    }
    /**
     * Reload result page
     */
    private void reloadResultPage(){
        resultWebView.loadUrl(WebPages.urlFor(6));
    }
}
