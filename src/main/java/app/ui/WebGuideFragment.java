/*
 * Runs a guide screen whose web page later gives way to a status image, fed by an EcgViewModel
 * scoped to the activity. Creating the view gives the WebView and the status image one shared
 * frame, starts a thread that hides and destroys the WebView 2400 ms later, and posts a layout
 * pass that may switch to a compact arrangement before page 2 loads. The statusData observer picks
 * top, bottom and combined status drawables from a packed level value. While DeviceState is 4, it
 * leads to page 3 instead, either at once or after showing a done mark. The textData observer
 * swaps the title for a status message. The back icon reports state change 1, and the notifier is
 * told fragment 2 is showing.
 */
package app.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import ecg.report.EcgViewModel;
import ecg.report.EcgViewModelFactory;
import ecg.report.WebPages;

import lanvonix.EcgEventNotifier;

import app.ecg.DeviceState;

import app.dortevo.DorteVoController;

import androidx.core.content.ContextCompat;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public final class WebGuideFragment extends Fragment {
    /**
     * Obtained with the activity as owner, so every fragment of the same activity that asks for
     * EcgViewModel this way gets this instance and its LiveData.
     */
    public EcgViewModel viewModel;
    public TextView titleText;
    public WebView webView;
    public ImageView statusImage;
    public final EcgEventNotifier sessionManager = EcgEventNotifier.getInstance();
    /**
     * Bound to the main looper, so runnables posted from the hide thread run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single Runnable because Handler.removeCallbacks matches by identity, and a fresh
     * method reference at each call would never be removed.
     */
    private final Runnable navigateNextTask = this::navigateNext;
    /**
     * Holds the thread started by the latest onCreateView. waitThenHide compares against it, so an
     * older thread does nothing.
     */
    private Thread hideThread;

    /**
     * Swaps the WebView for the status image, then stops and destroys the WebView. The field still
     * refers to the destroyed view afterwards.
     */
    private void stopWebView() {
        webView.setVisibility(View.GONE);
        statusImage.setVisibility(View.VISIBLE);
        webView.stopLoading();
        webView.destroy();
    }

    private void onImageClick(ImageView icon, View clickView) {
        icon.setClickable(false);
        icon.setColorFilter(ContextCompat.getColor(requireContext(), ColorRes.disabledIcon));
        DorteVoController.getInstance().handleStateChange(false, 1);
    }

    /**
     * statusInfo[0] is the state and statusInfo[1] the packed levels, and a null array is ignored.
     * While DeviceState is 4, the levels are not read at all.
     */
    private void updateStatusImages(ImageView rightImage, ImageView topImage, ImageView bottomImage, Integer[] statusInfo) {
        if (statusInfo == null) return;
        Integer state = statusInfo[0];
        if (DeviceState.getInstance().state == 4) {
            // 0 shows the done mark and waits before page 3, while any other value opens page 3 at
            // once.
            if (state == 0) {
                rightImage.setVisibility(View.VISIBLE);
                // The delay is 1000 ms on the main looper. It is cancelled if the view goes
                // away first.
                mainHandler.removeCallbacks(navigateNextTask);
                // Because the pending move is removed just above, repeated 0 values restart the
                // wait rather than queue several moves to page 3.
                mainHandler.postDelayed(navigateNextTask, 1000);
                return;
            }
            viewModel.showPage(3);
            return;
        }
        // The high 16 bits hold the top image's level, the low bits the bottom image's level
        int levels = statusInfo[1];
        // Example: 65538 is 1 × 65536 + 2, giving top level one, bottom level two and
        // statusOneHigh. Levels 2 and 3 of either half share the same High status image, and
        // values not listed leave all three images unchanged.
        if (levels == 0) {
            statusImage.setImageResource(DrawableRes.statusZeroZero);
            topImage.setImageResource(DrawableRes.levelZero);
            bottomImage.setImageResource(DrawableRes.levelZero);
        } else if (levels == 1) {
            statusImage.setImageResource(DrawableRes.statusZeroOne);
            topImage.setImageResource(DrawableRes.levelZero);
            bottomImage.setImageResource(DrawableRes.levelOne);
        } else if (levels == 2) {
            statusImage.setImageResource(DrawableRes.statusZeroHigh);
            topImage.setImageResource(DrawableRes.levelZero);
            bottomImage.setImageResource(DrawableRes.levelTwo);
        } else if (levels == 3) {
            statusImage.setImageResource(DrawableRes.statusZeroHigh);
            topImage.setImageResource(DrawableRes.levelZero);
            bottomImage.setImageResource(DrawableRes.levelThree);
        } else if (levels == 65536) {
            statusImage.setImageResource(DrawableRes.statusOneZero);
            topImage.setImageResource(DrawableRes.levelOne);
            bottomImage.setImageResource(DrawableRes.levelZero);
        } else if (levels == 65537) {
            statusImage.setImageResource(DrawableRes.statusOneOne);
            topImage.setImageResource(DrawableRes.levelOne);
            bottomImage.setImageResource(DrawableRes.levelOne);
        } else if (levels == 65538) {
            statusImage.setImageResource(DrawableRes.statusOneHigh);
            topImage.setImageResource(DrawableRes.levelOne);
            bottomImage.setImageResource(DrawableRes.levelTwo);
        } else if (levels == 65539) {
            statusImage.setImageResource(DrawableRes.statusOneHigh);
            topImage.setImageResource(DrawableRes.levelOne);
            bottomImage.setImageResource(DrawableRes.levelThree);
        } else if (levels == 131072) {
            statusImage.setImageResource(DrawableRes.statusHighZero);
            topImage.setImageResource(DrawableRes.levelTwo);
            bottomImage.setImageResource(DrawableRes.levelZero);
        } else if (levels == 131073) {
            statusImage.setImageResource(DrawableRes.statusHighOne);
            topImage.setImageResource(DrawableRes.levelTwo);
            bottomImage.setImageResource(DrawableRes.levelOne);
        } else if (levels == 131074) {
            statusImage.setImageResource(DrawableRes.statusHighHigh);
            topImage.setImageResource(DrawableRes.levelTwo);
            bottomImage.setImageResource(DrawableRes.levelTwo);
        } else if (levels == 131075) {
            statusImage.setImageResource(DrawableRes.statusHighHigh);
            topImage.setImageResource(DrawableRes.levelTwo);
            bottomImage.setImageResource(DrawableRes.levelThree);
        } else if (levels == 196608) {
            statusImage.setImageResource(DrawableRes.statusHighZero);
            topImage.setImageResource(DrawableRes.levelThree);
            bottomImage.setImageResource(DrawableRes.levelZero);
        } else if (levels == 196609) {
            statusImage.setImageResource(DrawableRes.statusHighOne);
            topImage.setImageResource(DrawableRes.levelThree);
            bottomImage.setImageResource(DrawableRes.levelOne);
        } else if (levels == 196610) {
            statusImage.setImageResource(DrawableRes.statusHighHigh);
            topImage.setImageResource(DrawableRes.levelThree);
            bottomImage.setImageResource(DrawableRes.levelTwo);
        } else if (levels == 196611) {
            statusImage.setImageResource(DrawableRes.statusHighHigh);
            topImage.setImageResource(DrawableRes.levelThree);
            bottomImage.setImageResource(DrawableRes.levelThree);
        }
    }

    /**
     * Codes 0 to 2 hide the title and show the icon with one of three messages, and 3 restores the
     * title. INVISIBLE rather than GONE keeps each view's space, so nothing shifts. Null and other
     * codes change nothing.
     */
    private void updateStatusText(ImageView statusIcon, TextView statusText, Integer statusCode) {
        if (statusCode == null) return;
        if (statusCode == 0) {
            titleText.setVisibility(View.INVISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(StringRes.firstStatusMessage);
        } else if (statusCode == 1) {
            titleText.setVisibility(View.INVISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(StringRes.secondStatusMessage);
        } else if (statusCode == 2) {
            titleText.setVisibility(View.INVISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(StringRes.thirdStatusMessage);
        } else if (statusCode == 3) {
            titleText.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Second half of the compact layout, posted after the container got its new params. The
     * WebView and the status image get the same compactSize square, anchored on all four sides to
     * their parent, so one covers the other. Page 2 loads afterwards.
     */
    private void layoutWebView(ConstraintLayout container, Resources resources) {
        container.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams webParams = new ConstraintLayout.LayoutParams(
                resources.getDimensionPixelSize(DimenRes.compactSize),
                resources.getDimensionPixelSize(DimenRes.compactSize)
        );
        webParams.topToTop = 0;
        webParams.bottomToBottom = 0;
        webParams.startToStart = 0;
        webParams.endToEnd = 0;
        webView.setLayoutParams(webParams);

        ConstraintLayout.LayoutParams statusParams = new ConstraintLayout.LayoutParams(
                resources.getDimensionPixelSize(DimenRes.compactSize),
                resources.getDimensionPixelSize(DimenRes.compactSize)
        );
        statusParams.topToTop = 0;
        statusParams.bottomToBottom = 0;
        statusParams.startToStart = 0;
        statusParams.endToEnd = 0;
        statusImage.setLayoutParams(statusParams);
        webView.loadUrl(WebPages.urlFor(2));
    }

    /**
     * Runs on hideThread. The thread is captured before sleeping because the check below runs on
     * the main thread, where currentThread would return the main thread.
     */
    private void waitThenHide() {
        Thread current = Thread.currentThread();
        try {
            Thread.sleep(2400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mainHandler.post(() -> {
            // Only the thread still stored in hideThread may hide the view, so a thread left from
            // an earlier onCreateView finds a newer thread there and does nothing.
            if (hideThread == current) stopWebView();
        });
    }

    /**
     * Runs after the root is measured. Example: a 1200 px root with reserved sizes 200 and 150
     * leaves 850, and a title bottom of 900 then picks the compact layout.
     */
    private void layoutStatus(View rootView) {
        ConstraintLayout container = rootView.findViewById(IdRes.webContainer);
        Resources resources = rootView.getResources();

        int textBottom = titleText.getBottom();
        int totalHeight = rootView.getHeight();

        int leftPadding = resources.getDimensionPixelSize(DimenRes.topReserved);
        int rightPadding = resources.getDimensionPixelSize(DimenRes.bottomReserved);

        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        if (totalHeight - rightPadding - leftPadding < textBottom) {
            ConstraintLayout.LayoutParams textParams = (ConstraintLayout.LayoutParams)titleText.getLayoutParams();
            textParams.bottomMargin = resources.getDimensionPixelSize(DimenRes.compactTextMargin);
            // 0 is PARENT_ID and -1 is UNSET, so the title is pinned to the parent's bottom and
            // its top anchor is dropped. The status layout below gets the same treatment.
            textParams.bottomToBottom = 0;
            textParams.topToTop = -1;
            titleText.setLayoutParams(textParams);

            LinearLayout statusLayout = rootView.findViewById(IdRes.statusLayout);
            ConstraintLayout.LayoutParams statusParams = (ConstraintLayout.LayoutParams)statusLayout.getLayoutParams();
            statusParams.bottomMargin = resources.getDimensionPixelSize(DimenRes.compactTextMargin);
            statusParams.topToTop = -1;
            statusParams.bottomToBottom = 0;
            statusLayout.setLayoutParams(statusParams);

            // These params go on the container, not the WebView, which re-anchors it between the
            // footer and the title and centres it horizontally.
            ConstraintLayout.LayoutParams webParams = new ConstraintLayout.LayoutParams(
                    resources.getDimensionPixelSize(DimenRes.compactSize),
                    resources.getDimensionPixelSize(DimenRes.compactSize)
            );
            webParams.dimensionRatio = "3:2.3";
            webParams.leftMargin = resources.getDimensionPixelSize(DimenRes.compactMarginLeft);
            webParams.rightMargin = resources.getDimensionPixelSize(DimenRes.compactMarginRight);
            webParams.topToBottom = IdRes.footer;
            webParams.bottomToTop = IdRes.titleText;
            webParams.startToStart = 0;
            webParams.endToEnd = 0;

            container.setLayoutParams(webParams);
            // Posted so that layoutWebView sizes the children only after the container's new
            // params are applied.
            container.post(() -> layoutWebView(container, resources));
        } else {
            // Default layout: the WebView keeps the animation frame size set in onCreateView, and
            // page 2 loads directly.
            container.setVisibility(View.VISIBLE);
            webView.loadUrl(WebPages.urlFor(2));
        }
    }

    private void navigateNext() {
        viewModel.showPage(3);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.webGuide, container, false);
        statusImage = rootView.findViewById(IdRes.statusImage);
        statusImage.setImageResource(DrawableRes.statusZeroZero);

        ImageView leftImage = rootView.findViewById(IdRes.leftImage);
        leftImage.setImageResource(DrawableRes.leftGraphic);

        ImageView centerImage = rootView.findViewById(IdRes.centerImage);
        centerImage.setImageResource(DrawableRes.centerGraphic);

        ImageView rightImage = rootView.findViewById(IdRes.rightImage);
        rightImage.setImageResource(DrawableRes.doneMark);

        ImageView statusIcon = rootView.findViewById(IdRes.statusIcon);
        statusIcon.setImageResource(DrawableRes.statusMark);

        // getDimension returns pixels as a float, which is floored and then cast, so 180.6 becomes
        // 180. The status image and the WebView both get this frame.
        int frameWidth = (int)Math.floor(getResources().getDimension(DimenRes.animationWidth));
        int frameHeight = (int)Math.floor(getResources().getDimension(DimenRes.animationHeight));

        ViewGroup.MarginLayoutParams statusParams = (ConstraintLayout.LayoutParams)statusImage.getLayoutParams();
        statusParams.width = frameWidth;
        statusParams.height = frameHeight;
        statusImage.setLayoutParams(statusParams);

        webView = rootView.findViewById(IdRes.webView);
        webView.setVisibility(View.VISIBLE);
        // setUp precedes every loadUrl, since loading happens only later in the posted layout
        // pass.
        WebPages.setUp(webView);

        ViewGroup.MarginLayoutParams webParams = (ConstraintLayout.LayoutParams)webView.getLayoutParams();
        webParams.width = frameWidth;
        webParams.height = frameHeight;
        webView.setLayoutParams(webParams);

        // The 2400 ms countdown starts at view creation, not when the page finishes. The thread is
        // stored before it starts, so waitThenHide finds itself in hideThread.
        hideThread = new Thread(this::waitThenHide);
        hideThread.start();

        ImageView retryIcon = rootView.findViewById(IdRes.backButton);
        retryIcon.setImageResource(DrawableRes.back);
        retryIcon.setOnClickListener(v -> onImageClick(retryIcon, v));

        viewModel = new ViewModelProvider(requireActivity(), new EcgViewModelFactory()).get(EcgViewModel.class);

        ImageView topImage = rootView.findViewById(IdRes.topImage);
        ImageView bottomImage = rootView.findViewById(IdRes.bottomImage);
        Observer<Integer[]> statusObserver = given0 -> updateStatusImages(rightImage, topImage, bottomImage, given0);
        // Created here when still null so that observe has a target. Using the view lifecycle
        // owner detaches the observer when the view is destroyed.
        if (viewModel.statusData == null) {
            viewModel.statusData = new MutableLiveData<>();
        }
        viewModel.statusData.observe(getViewLifecycleOwner(), statusObserver);

        titleText = rootView.findViewById(IdRes.titleText);
        TextView statusTextView = rootView.findViewById(IdRes.statusText);
        Observer<Integer> textObserver = given0 -> updateStatusText(statusIcon, statusTextView, given0);
        if (viewModel.textData == null) {
            viewModel.textData = new MutableLiveData<>();
        }
        viewModel.textData.observe(getViewLifecycleOwner(), textObserver);
        layoutWhenReady(rootView);
        sessionManager.notifyFragmentChanged(2);
        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
    }

    @Override
    public final void onStart() {
        super.onStart();
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
    }

    @Override
    public final void onDestroyView() {
        mainHandler.removeCallbacks(navigateNextTask);
        super.onDestroyView();
    }

    /**
     * Defers layoutStatus until after the root's first layout pass, so heights and bottoms are
     * measured values.
     */
    public final void layoutWhenReady(View rootView) {
        rootView.post(() -> layoutStatus(rootView));
    }
}
