/*
 * Shows the device guide screen, with a preview image and a back icon, and starts streaming on the
 * shared DorteVoController as soon as the fragment is created. Each time the view is created, it
 * tells the EcgEventNotifier singleton that fragment 1 is showing and posts a layout check that
 * runs once the root has been measured. That check either shows the image as laid out, or, when
 * the guide text's bottom lies beyond the root height less two reserved dimensions, pins the text
 * to the parent bottom and re-places the image before showing it. Tapping back disables the icon
 * and reports state change 1.
 */
package app.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import lanvonix.EcgEventNotifier;

import app.dortevo.DorteVoController;

import androidx.core.content.ContextCompat;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public final class DeviceGuideFragment extends Fragment {
    public ImageView previewImage;
    public final EcgEventNotifier sessionManager = EcgEventNotifier.getInstance();
    public final DorteVoController deviceManager = DorteVoController.getInstance();

    private void showImage() {
        previewImage.setVisibility(View.VISIBLE);
    }

    /**
     * The icon is greyed and its clicks are turned off before the change is reported, so further
     * taps on it do not send handleStateChange again.
     */
    private void onImageClick(ImageView icon, View clickView) {
        icon.setClickable(false);
        icon.setColorFilter(ContextCompat.getColor(requireContext(), ColorRes.disabledIcon));
        deviceManager.handleStateChange(false, 1);
    }

    /**
     * Reached only through layoutWhenReady's post, because getBottom and getHeight return 0 on a
     * view that has not yet been laid out.
     */
    private void adjustLayout(View view) {
        Resources resources = view.getResources();
        TextView infoText = view.findViewById(IdRes.guideText);

        int textBottom = infoText.getBottom();
        int totalHeight = view.getHeight();

        int leftPadding = resources.getDimensionPixelSize(DimenRes.topReserved);
        int rightPadding = resources.getDimensionPixelSize(DimenRes.bottomReserved);

        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        // Example: a 1000 px root with reserved sizes 150 and 100 leaves 750. A text bottom of 800
        // exceeds that and picks the compact layout, while 700 keeps the default one.
        if (totalHeight - rightPadding - leftPadding < textBottom) {
            ConstraintLayout.LayoutParams textParams = (ConstraintLayout.LayoutParams)infoText.getLayoutParams();
            textParams.bottomMargin = resources.getDimensionPixelSize(DimenRes.compactTextMargin);
            // -1 is ConstraintLayout's UNSET and 0 its PARENT_ID, so this drops the top anchor and
            // ties the text's bottom to the parent's bottom.
            textParams.topToTop = -1;
            textParams.bottomToBottom = 0;
            infoText.setLayoutParams(textParams);

            ConstraintLayout.LayoutParams imageParams = new ConstraintLayout.LayoutParams(
                    resources.getDimensionPixelSize(DimenRes.compactSize),
                    resources.getDimensionPixelSize(DimenRes.compactSize)
            );
            imageParams.dimensionRatio = "3:2.3";
            imageParams.topMargin = resources.getDimensionPixelSize(DimenRes.compactSize);
            imageParams.bottomMargin = resources.getDimensionPixelSize(DimenRes.compactSize);
            imageParams.leftMargin = resources.getDimensionPixelSize(DimenRes.compactMarginLeft);
            imageParams.rightMargin = resources.getDimensionPixelSize(DimenRes.compactMarginRight);
            imageParams.topToBottom = IdRes.footer;
            imageParams.bottomToTop = IdRes.guideText;
            imageParams.startToStart = 0;
            imageParams.endToEnd = 0;

            previewImage.setLayoutParams(imageParams);
            // Posted so that the image becomes visible only after its new params have been applied
            // in the next layout pass.
            previewImage.post(this::showImage);
        } else {
            previewImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called once per fragment creation, not per view creation, so a view rebuilt from the
        // back stack does not call it again.
        deviceManager.startStreaming();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.deviceGuide, container, false);
        previewImage = rootView.findViewById(IdRes.guideImage);
        previewImage.setImageResource(DrawableRes.guideImage);

        ImageView retryIcon = rootView.findViewById(IdRes.backButton);
        retryIcon.setImageResource(DrawableRes.back);
        retryIcon.setOnClickListener(clickView -> onImageClick(retryIcon, clickView));
        layoutWhenReady(rootView);
        sessionManager.notifyFragmentChanged(1);
        return rootView;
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

    public final void layoutWhenReady(View view) {
        view.post(() -> adjustLayout(view));
    }
}
