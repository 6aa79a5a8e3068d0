package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.Title3MTextView;

/**
 * Helper class to matched size of title view.
 */
public class TitleViewHelper {

    /**
     * May be null; adjustViewHeight then uses easyInputViewOffsetPortrait in place of its height.
     */
    private View anchorView;

    /**
     * Set after an adjustment; each listener removes itself, clears it and then adjusts its own
     * view, so it changes the height only once per setHeightOnPreDraw call.
     */
    private boolean isAlreadySettingHeight;


//    Constants

    // Toolbar size
    public static int toolbarSizeNormal = 96;                //[dp]
    public static int toolbarSizeLarge = 136;                //[dp]

    // Header size
    public static int headerSizeNormal = 88;                //[dp]
    public static int headerSizeLarge = 128;                //[dp]

    // Tab size
    public static int tabSizeNormal = 144;                //[dp]
    public static int tabSizeLarge = 184;                //[dp]



////////////////////////////////////////////////////////////////
//  Easy Input UI

    // Offset value for Easy Input UI (Normal) [dp]
    public static int offsetEasyInputNormal = 512;

    // Offset value for Easy Input UI (Large) [dp]
    public static int offsetEasyInputLarge = 592;

    // Height used instead of the anchor view's height when no anchor view is set
    public static int easyInputViewOffsetPortrait = 0;


    // Context
    private Context context;

    public TitleViewHelper(Context context, View view) {
        this.context = context;
        this.anchorView = view;
    }

    public static int measureTextHeight(CharSequence text, TextView textView) {

        if(textView == null) {
            return 0;
        }

        // A detached copy with the same padding, typeface and text size is measured, so the real
        // view's layout is untouched.
        TextView tempView = new Title3MTextView(textView.getContext());

        tempView.setPadding(textView.getPaddingLeft(),textView.getPaddingTop(),
                textView.getPaddingRight(),textView.getPaddingBottom());

        tempView.setTypeface(textView.getTypeface());
        tempView.setText(text, TextView.BufferType.SPANNABLE);
        tempView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textView.getTextSize());
        // AT_MOST the current width lets the text wrap. Before layout, getWidth() is 0, which
        // limits the width to 0.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(textView.getWidth(), View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tempView.measure(widthMeasureSpec,heightMeasureSpec);

        return tempView.getMeasuredHeight();
    }

    private float getScaledOffset() {
        // Screens of 360 dpi or more use the Large offset; e.g. 320 dpi gives 512 dp converted to
        // pixels.
        if(context.getResources().getDisplayMetrics().densityDpi < 360) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetEasyInputNormal, context.getResources().getDisplayMetrics());
        } else {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetEasyInputLarge, context.getResources().getDisplayMetrics());
        }
    }

    /**
     *  The height of TitleView depends on other view height, this method set its height.
     * @param currentHeight The scaled offset height.
     * @param scaledOffset The value to add to the height.
     * @param view TitleView.
     * @return Allow drawing.
     */
    private boolean adjustViewHeight(float currentHeight, float scaledOffset, View view) {

        int halfDiff;

        if(isAlreadySettingHeight) {
            return true;
        }

        if (anchorView != null) {
            // Here currentHeight comes from getScaledOffset and scaledOffset from valueToAdd.
            // Example: anchor 1200 px, currentHeight 1024 px and valueToAdd 100 px give 100 + 176
            // / 2 = 188.
            halfDiff = (int) ((scaledOffset + (anchorView.getHeight() - currentHeight) / 2));
        } else {
            halfDiff = (int) ((scaledOffset + (easyInputViewOffsetPortrait - currentHeight) / 2));
        }
        // The height never drops below the view's own measured height.
        if (halfDiff < view.getMeasuredHeight()) {
            halfDiff = view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = halfDiff;
        view.setLayoutParams(layoutParams);

        // The header's final height is published for InputMainActivity.
        if (view.getId() == R.id.incHeader)
        {
            InputMainActivity.titleHeight = halfDiff;
        }
        isAlreadySettingHeight = true;
        // Returning true lets the current frame draw.
        return true;
    }

    /**
     * Acquires the size of the toolbar based on screen size.
     *
     * @return int: Size of toolbar.
     */
    public int getToolbarSize() {
        if (context.getResources().getDisplayMetrics().densityDpi < 360) {
            return toolbarSizeNormal;
        } else {
            return toolbarSizeLarge;
        }
    }
    /**
     * Acquires the size of the header based on screen size.
     *
     * @return int: Size of header.
     */
    public int getHeaderSize() {
        if (context.getResources().getDisplayMetrics().densityDpi < 360) {
            return headerSizeNormal;
        } else {
            return headerSizeLarge;
        }
    }
    /**
     * Acquires the size of the tab based on screen size.
     *
     * @return int: Size of Tab.
     */
    public  int getTabSize() {
        if (context.getResources().getDisplayMetrics().densityDpi < 360) {
            return tabSizeNormal;
        } else {
            return tabSizeLarge;
        }
    }
    /**
     * Adjust the height of the view to the height of preconfigured parent views.
     *
     * @param view View to adjust.
     * @param valueToAdd value to add the view to its height after setting.
     */
    public void setHeightOnPreDraw(View view, int valueToAdd){
        if(view == null) {
            return;
        }
        // valueToAdd is in dp and is converted to pixels here.
        final float scaleValueToAdd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueToAdd, context.getResources().getDisplayMetrics());
        final float currentHeight = getScaledOffset();
        // Each call adds a one-shot listener that clears this flag before adjusting its own view.
        isAlreadySettingHeight = false;
        //Set the height on preDraw because it needs to be called after all the layout calculations
        //from the parent layouts and only after that set the height.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                isAlreadySettingHeight = false;
                return adjustViewHeight(currentHeight, scaleValueToAdd, view);
            }
        });
    }

}
