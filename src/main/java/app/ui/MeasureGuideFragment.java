/*
 * Shows the measurement guide, a web page with back, help and bottom-panel controls, and requests
 * a scan on the shared DorteVoController when the fragment is created. After building the view, it
 * tells the EcgEventNotifier singleton that fragment 0 is showing and posts a layout check that
 * compares the bottom panel's top with the info text's bottom. If they overlap, the panel, text
 * and WebView move into a compact arrangement and the page loads after the next layout; otherwise
 * it loads at once. Each control disables all three controls and reports its own state change
 * code: back 1, help 2, panel 7.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import ecg.report.WebPages;

import lanvonix.EcgEventNotifier;

import app.dortevo.DorteVoController;

import androidx.core.content.ContextCompat;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public final class MeasureGuideFragment extends Fragment {
    public Context context;
    public WebView webView;
    public ImageView backIcon;
    public ImageButton helpButton;
    public ImageView closeIcon;
    public TextView titleText;
    public View bottomPanel;
    public final EcgEventNotifier sessionManager = EcgEventNotifier.getInstance();
    public final DorteVoController deviceManager = DorteVoController.getInstance();

    /**
     * Runs from layoutWhenReady's post, so positions are measured. Example: a panel top of 900 and
     * a text bottom of 950 overlap by 50 px and take the compact branch, while a panel top of 1000
     * keeps the default layout.
     */
    private void adjustLayout(View rootView) {
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        int panelTop = bottomPanel.getTop();
        TextView infoText = rootView.findViewById(IdRes.infoText);
        int textBottom = infoText.getBottom();
        int totalHeight = rootView.getResources().getDisplayMetrics().heightPixels;

        if (panelTop < textBottom) {
            Resources resources = rootView.getResources();

            // The cast is to ConstraintLayout params, so the panel must sit directly in a
            // ConstraintLayout or this throws ClassCastException.
            ViewGroup.MarginLayoutParams panelParams = (ConstraintLayout.LayoutParams)bottomPanel.getLayoutParams();
            panelParams.bottomMargin = resources.getDimensionPixelSize(DimenRes.compactPanelMargin);
            bottomPanel.setLayoutParams(panelParams);

            ConstraintLayout.LayoutParams textParams = (ConstraintLayout.LayoutParams)infoText.getLayoutParams();
            textParams.bottomMargin = resources.getDimensionPixelSize(DimenRes.compactTextMargin);
            // -1 (UNSET) removes the top anchor and 0 (PARENT_ID) ties the text's bottom to the
            // parent's bottom.
            textParams.topToTop = -1;
            textParams.bottomToBottom = 0;
            infoText.setLayoutParams(textParams);

            // Fresh params discard the WebView's constraints from the layout file, so it is
            // re-anchored below the footer, above the info text and centred horizontally.
            ConstraintLayout.LayoutParams webParams = new ConstraintLayout.LayoutParams(
                    resources.getDimensionPixelSize(DimenRes.compactSize),
                    resources.getDimensionPixelSize(DimenRes.compactSize)
            );
            webParams.dimensionRatio = "3:2.3";
            webParams.topMargin = resources.getDimensionPixelSize(DimenRes.compactSize);
            webParams.bottomMargin = resources.getDimensionPixelSize(DimenRes.compactSize);
            webParams.leftMargin = resources.getDimensionPixelSize(DimenRes.compactMarginLeft);
            webParams.rightMargin = resources.getDimensionPixelSize(DimenRes.compactMarginRight);
            webParams.topToBottom = IdRes.footer;
            webParams.bottomToTop = IdRes.infoText;
            webParams.startToStart = 0;
            webParams.endToEnd = 0;

            webView.setLayoutParams(webParams);
            // Loading waits for the next layout, so the page starts only after the new size and
            // position are in effect.
            webView.post(this::loadWebContent);
        } else {
            loadWebContent();
        }
    }

    /**
     * Each click handler calls tintIcons first, so after one tap the back icon, help button and
     * panel stop taking clicks and no second code is sent.
     */
    private void onBackClick(View view) {
        tintIcons();
        deviceManager.handleStateChange(false, 1);
    }

    private void onHelpClick(View view) {
        tintIcons();
        deviceManager.handleStateChange(false, 2);
    }

    private void onPanelClick(View view) {
        tintIcons();
        deviceManager.handleStateChange(false, 7);
    }

    /**
     * closeIcon and titleText are only recoloured here. The clickable flag is cleared on the back
     * icon, the help button and the bottom panel.
     */
    public final void tintIcons() {
        backIcon.setColorFilter(ContextCompat.getColor(context, ColorRes.disabledIcon));
        helpButton.setColorFilter(ContextCompat.getColor(context, ColorRes.disabledIcon));
        closeIcon.setColorFilter(ContextCompat.getColor(context, ColorRes.disabledIcon));
        titleText.setTextColor(ContextCompat.getColor(context, ColorRes.disabledText));
        backIcon.setClickable(false);
        helpButton.setClickable(false);
        bottomPanel.setClickable(false);
    }

    private void loadWebContent() {
        // WebPages.setUp runs before loadUrl, so whatever it configures on the WebView applies to
        // the first load. The view is made visible right after loading starts.
        WebPages.setUp(webView);
        webView.loadUrl(WebPages.urlFor(0));
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested once per fragment creation, before any view exists.
        deviceManager.startScan();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.measureGuide, container, false);
        // Cached because tintIcons resolves colours through this field rather than calling
        // requireContext.
        context = requireContext();

        webView = rootView.findViewById(IdRes.measureWebView);
        backIcon = rootView.findViewById(IdRes.backButton);
        backIcon.setImageResource(DrawableRes.back);
        backIcon.setOnClickListener(this::onBackClick);

        helpButton = rootView.findViewById(IdRes.helpButton);
        helpButton.setImageResource(DrawableRes.help);
        helpButton.setOnClickListener(this::onHelpClick);

        bottomPanel = rootView.findViewById(IdRes.bottomPanel);
        closeIcon = rootView.findViewById(IdRes.panelIcon);
        closeIcon.setImageResource(DrawableRes.panelIcon);
        titleText = rootView.findViewById(IdRes.panelTitle);
        bottomPanel.setOnClickListener(this::onPanelClick);
        layoutWhenReady(rootView);
        sessionManager.notifyFragmentChanged(0);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // The WebView is released in onDestroyView, together with the view it belongs to. The
        // field still refers to it at this point.
        webView.stopLoading();
        webView.destroy();
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
    }

    @Override
    public final void onPause() {
        super.onPause();
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
    }

    @Override
    public final void onResume() {
        super.onResume();
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
    }

    public final void layoutWhenReady(View rootView) {
        rootView.post(() -> adjustLayout(rootView));
    }
}
