package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import androidx.core.content.res.ResourcesCompat;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.AppTutorialSlidingView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PointEx;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Shows the app tutorial as pages in an AppTutorialSlidingView. The current page and whether the
 * tutorial is open are kept in static fields, so other code can read them through isRunning()
 * without an instance.
 */
public class AppTutorialActivity extends BaseActivity implements AppTutorialSlidingView.ViewPageChangedListener {

    /** Debug tag */
    private static final String logTag = DebugLog.describeClass(AppTutorialActivity.class);

    /** slideImageResourceId */
    private int[] imageResIds  = {R.drawable.tutorial_image_1, R.drawable.tutorial_image_2, R.drawable.tutorial_image_3, R.drawable.tutorial_image_4};
    /**
     * Titles and descriptions are read with the same index as imageResIds, but only for indexes 0
     * to 3. These two arrays therefore need at least four entries, and any image beyond the fourth
     * gets no text.
     */
    private int[] titleResIds  = {R.string.tutorial_3_title_txt, R.string.TI01_text, R.string.TI03_text, R.string.TI05_text};
    private int[] descResIds  = {2131953734, 2131953736, 2131953738, 2131953740};
    /**
     * Shared by all instances. It is set by onPageChanged, restored in onResume, and reset to 0 on
     * create and before moving to the next flow.
     */
    public static int slideIndex = 0;
    public static boolean running = false;

    private TextView startButton;
    private FrameLayout slideContainer;
    private AppTutorialSlidingView slidingView;
    /**
     * Recorded on the first onCreate in the process and updated when a change of country restarts
     * the flow. Later creations compare the country against this value.
     */
    private static Locale lastLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logInfo(logTag, "onCreate() Start");
        super.onCreate(savedInstanceState);
        // Each new instance starts on the first page. Within one instance, the page reached is
        // restored in onResume.
        AppTutorialActivity.slideIndex = 0;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Stays true from here until onDestroy.
        AppTutorialActivity.running = true;

        // Sets the flow ID
        setFlowId(1);

        // Get layout inflater service
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Get the root view as a linear layout
        LinearLayout layout = (LinearLayout)inflater.inflate(2131558763, null);

        // Get the slide view placeholder layout from the root view
        slideContainer = (FrameLayout)layout.findViewById(2131363416);

        // Get the start button from the root view and set its click listener
        startButton = (TextView) layout.findViewById(2131363163);
        startButton.setOnClickListener(startClickListener);

        // Array list in which to put the page dot images in (for construction the AppTutorialSlidingView)
        ArrayList<ImageView> pageDotImages = new ArrayList<>();
        // One dot per slide. The four dots match the four entries in imageResIds.
        pageDotImages.add((ImageView)slideContainer.findViewById(2131363017));
        pageDotImages.add((ImageView)slideContainer.findViewById(2131363018));
        pageDotImages.add((ImageView)slideContainer.findViewById(2131363019));
        pageDotImages.add((ImageView)slideContainer.findViewById(2131363020));

        // Provide tutorial image sizes to AppTutorialSlideView
        float width = ResourcesCompat.getDrawable(getResources(), imageResIds[0], null).getIntrinsicWidth();
        float height = ResourcesCompat.getDrawable(getResources(), imageResIds[0], null).getIntrinsicHeight();

        // Create the AppTutorialSlideView
        slidingView = new AppTutorialSlidingView(getApplicationContext(), this, width, height, pageDotImages);

        // Iterate across the number of tutorial images (4)
        // Inflate tutorial image view layout containing the image and its texts.
        for (int  i = 0, len = imageResIds.length; i < len; i++) {
            // Inflate image view layout for each image
            FrameLayout pictureLayout = null;

            // Any exception from the first layout falls back to the alternate layout for that
            // slide. If the alternate layout also throws, onCreate fails.
            try{
                // Use image view specification
                pictureLayout = (FrameLayout) inflater.inflate(2131558761, null);
            } catch (Exception e){

                // Use alternate image view specification
                pictureLayout = (FrameLayout) inflater.inflate(2131558762, null);

            }

            // Get linear layout
            LinearLayout linearLayout = (LinearLayout) pictureLayout.findViewById(R.id.layout);

            // Get selectImageView - a TextView
            TextView selectImageView = (TextView) pictureLayout.findViewById(2131363849);

            // Get deselectImageView - a TextView
            TextView deselectImageView =  (TextView) pictureLayout.findViewById(R.id.text2);

            // Use software rendering for selectImageView
            selectImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // Use software rendering for deselectImageView
            deselectImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


            // Get picture view
            // This will be used to hold the tutorial image
            ImageView pictureView = (ImageView) pictureLayout.findViewById(2131362006);

            // Indexes 0 to 3 get the background, title and description. Any later slide hides its
            // text block.
            if (i != 0 && i != 1 && i != 2 && i != 3) {
                // Make the linear layout associated with this picture invisible
                linearLayout.setVisibility(View.GONE);
            } else {
                // Otherwise, give the linear layout an appropriate background
                linearLayout.setBackground(ResourcesCompat.getDrawable(pictureLayout.getResources(), 2131231647, null));

                // Set the select image view resource to one of the select titles in titleResIds array
                selectImageView.setText(pictureLayout.getResources().getString(titleResIds[i]));

                // Set the deselect image view resource to one of the descriptions in descResIds array
                deselectImageView.setText(pictureLayout.getResources().getString(descResIds[i]));
            }

            // Set the tutorial image view content to one of the tutorial images in imageResIds array
            pictureView.setImageResource(imageResIds[i]);

            // Add the image view layout to the AppTutorialSlideView
            slidingView.addView(pictureLayout);
        }

        // Now the slide view container (a FrameLayout) as child element for the slidingView
        slideContainer.addView(slidingView);

        // Set the view
        setContentView(layout);
        // This must follow setContentView, because the activity's findViewById only searches the
        // content that has been set.
        Utility.applyWindowInsetsMargins(findViewById(R.id.container));

        // Lifted to the top of its parent's drawing order. slidingView was added to slideContainer
        // after inflation, so it would otherwise draw over earlier children.
        LinearLayout pagedotLayout = (LinearLayout)findViewById(2131363016);
        pagedotLayout.bringToFront();

        // A change of country only (not language) restarts flow 1 with CLEAR_TOP.
        if(lastLocale != null){
            Locale curLocale = Locale.getDefault();
            if(!lastLocale.getCountry().equals(curLocale.getCountry())){
                lastLocale = curLocale;
                Intent intentPinCode = new Intent();

                //  Set the start flow ID in the intent
                intentPinCode.putExtra("flow_id", 1);
                intentPinCode.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Restart the start flow when the country has changed
                mViewController.openScreenWithIntent( mActivity, 1, intentPinCode);
            }
        }else{
            lastLocale = Locale.getDefault();
        }
        DebugLog.logInfo(logTag, "onCreate() End");
    }

    /**
     * Clears the running flag
     */
    @Override
    public void onDestroy() {
        DebugLog.logInfo(logTag, "onDestroy() Start");

        AppTutorialActivity.running = false;

        super.onDestroy();

        DebugLog.logInfo(logTag, "onDestroy() End");
    }

    @Override
    protected void onPause() {
        DebugLog.logInfo(logTag, "onPause() Start");
        if(slidingView!=null){
            slidingView.stopAutoScroll();
        }
        super.onPause();
        DebugLog.logInfo(logTag, "onPause() End");
    }

    @Override
    public void onResume() {
        DebugLog.logInfo(logTag, "onResume() Start");

        super.onResume();
        // The start button locks scrolling, so returning to this screen must unlock it again.
        slidingView.setScrollLocked(false);

        // get device size
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        PointEx displaySize = new PointEx();
        // update display width & display height values
        display.getSize(displaySize);

        // The button's minimum width is half the shorter screen side. For example, 1080x2340 gives
        // 540 px. The cast applies before the division, so 1081.0 also gives 540.
        float minValue = displaySize.getMinValue();
        int min_size = (int) minValue / 2;
        startButton.setMinWidth(min_size);
        DebugLog.logVerboseLogcat(logTag,"get started link is click area minimum size : " + min_size);

        slidingView.setCurrentPage(slideIndex);

        DebugLog.logInfo(logTag, "onResume() End");
    }

    @Override
    public void onStop() {
        DebugLog.logInfo(logTag, "onStop() Start");

        super.onStop();

        DebugLog.logInfo(logTag, "onStop() End");
    }

    /** OnClickListener/onClicked() */
    private View.OnClickListener startClickListener =
            new View.OnClickListener() {
                // Disables the button briefly to absorb repeated taps, and locks scrolling while
                // the next flow starts. The current flow ID and the URL-scheme flag are passed on.
                public void onClick(View v) {
                    DebugLog.logUser(logTag, "mClickListener onClick() Start");
                    Utility.disableViewTemporarily(v);
                    getSlidingView().setScrollLocked(true);
                    // Create the intent
                    Intent intentGetStarted = new Intent();
                    intentGetStarted.putExtra("flow_id", mActivity.getFlowId());

                    // for URL Scheme
                    Intent  intent  = getIntent();
                    intentGetStarted.putExtra("is_urlscheme", ((intent != null)? intent.getBooleanExtra("is_urlscheme", false): false));

                    // get next flow ID
                    int flowId = mViewController.getMoveToActivity2( mActivity,
                            2, mActivity.getFlowId(), 2);

                    // -1 means there is no next flow, so the tutorial just closes.
                    if (flowId == -1) {
                        // No next flow
                        mActivity.finish();
                    } else {
                        // Go to the next flow
                        AppTutorialActivity.slideIndex = 0;
                        mViewController.openScreenWithIntent( mActivity, flowId, intentGetStarted);
                    }

                    DebugLog.logUser(logTag, "mClickListener onClick() End");
                }
            };

    @Override
    public void onPageChanged(int page) {
        AppTutorialActivity.setSlideIndex(page);
    }

    private AppTutorialSlidingView getSlidingView() {
        return slidingView;
    }

    /* Static */
    public static boolean isRunning() {
        return AppTutorialActivity.running;
    }

    public static void setSlideIndex(int index) {
        AppTutorialActivity.slideIndex = index;
    }
}
