package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * CooperateAppStatusFragment display class which displays the status of a cooperating app.
 */
public class BasalThermoCooperateAppStatusFragment extends BaseFragment {
    private static final String	logTag = DebugLog.createTag(BasalThermoCooperateAppStatusFragment.class);

    // member variables
    private CooperateAppItems item = null;
    private BasalThermoCoopAppCallbacks callbacks = null;
    private View rootView;

    /**
     * Provides a new BasalThermoCooperateAppStatusFragment instance, or null if item is null.
     */
    public static BasalThermoCooperateAppStatusFragment newInstance(final CooperateAppItems item) {
        // Returns null for a null item, so callers must check the result before adding the
        // fragment.
        if (item == null) return null;
        final BasalThermoCooperateAppStatusFragment inst = new BasalThermoCooperateAppStatusFragment();
        inst.setItem(item);
        return inst;
    }

    /**
     * bind UI elements on view
     */
    public void bindViews() {
        final TextView	headerLabel1 = (TextView)rootView.findViewById(2131363289);
        final ImageView imageImage = (ImageView)rootView.findViewById(2131363776);
        final TextView  headerLabel2 = (TextView)rootView.findViewById(2131363777);
        final TextView  mainMessage = (TextView)rootView.findViewById(2131362416);
        final ImageView statusImage = (ImageView)rootView.findViewById(2131363166);
        final ImageView appIcon = (ImageView)rootView.findViewById(2131361956);
        final TextView  statusMessage = (TextView)rootView.findViewById(2131363774);
        final TextView  actionButton = (Button)rootView.findViewById(2131363164);
        final Button    cancelButton = (Button)rootView.findViewById(2131362188);

        // One flag selects every status-dependent value below. The cancel button is visible only
        // while connected.
        final boolean isCoopApp = item.isConnected();
        final String             appName = item.getLocalizedName();

        final String             headerLabel1Text;
        final String             actionButtonText;
        final String             mainMessageText;
        final String             statusMessageText;
        final int                headerLabelColor;
        final int                imageImageId;
        final int                statusMessageColor;
        final int                statusImageId;

        // change by app status.
        if (isCoopApp) {
            headerLabel1Text = getString(2131952988);
            actionButtonText = getString(2131954405, appName);
            mainMessageText = getString(2131952993, appName);
            statusMessageText = getString(2131954411);
            statusMessageColor = Utility.getColorValue(2131100924);
            headerLabelColor = Utility.getColorValue(2131100978);
            cancelButton.setVisibility(View.VISIBLE);
            imageImageId = 2131231395;
            statusImageId = 2131231441;
        }
        else {
            headerLabel1Text = getString(2131952987);
            actionButtonText = getString(2131954403, appName);
            mainMessageText = getString(2131952992, appName);
            statusMessageText = getString(2131954412);
            statusMessageColor = Utility.getColorValue(2131100978);
            headerLabelColor = Utility.getColorValue(R.color.black);
            cancelButton.setVisibility(View.GONE);
            imageImageId = 2131231457;
            statusImageId = 2131231456;
        }

        // change by app status.
        headerLabel1.setText(headerLabel1Text);
        headerLabel2.setTextColor(headerLabelColor);
        mainMessage.setText(mainMessageText);
        imageImage.setImageResource(imageImageId);
        statusImage.setImageResource(statusImageId);
        statusMessage.setText(statusMessageText);
        statusMessage.setTextColor(statusMessageColor);
        // The main message shares the header label color in both states.
        mainMessage.setTextColor(headerLabelColor);
        actionButton.setText(actionButtonText);

        appIcon.setImageBitmap(item.getIcon());

        // set weight values to have a space below the cancel button when the bottom of the button
        // is located higher than the bottom of the screen
        final View scrollBottom = rootView.findViewById(R.id.bottom);
        final Space lowerSpace = (Space) rootView.findViewById(2131363783);
        // The space is reset to zero height on every bind, so a previous adjustment does not skew
        // the next measurement.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lowerSpace.setLayoutParams(l);

        // After layout, the gap is the scroll view height minus the marker view's bottom. For
        // example, a height of 1200 and a bottom of 1000 give a 200-pixel space below the cancel
        // button. When the content reaches or passes the scroll view height (diff <= 0), the space
        // stays at zero.
        scrollBottom.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener before the layout happens, so it will not be called multiple times
                        scrollBottom.getViewTreeObserver().removeOnPreDrawListener(this);
                        DebugLog.logVerboseLogcat(logTag, new String[]{"adjustStretcher() by:"
                                + scrollBottom.getBottom() + ", height:" + ((ScrollView) rootView.findViewById(2131363644)).getHeight()});
                        int diff = ((ScrollView)rootView.findViewById(2131363644)).getHeight() - scrollBottom.getBottom();
                        if (diff > 0) {
                            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, diff);
                            lowerSpace.setLayoutParams(l);
                        }
                        // Returning true lets this frame draw. setLayoutParams requests another
                        // layout, so the enlarged space appears on a later pass.
                        return true;
                    }
                });
    }

    public void setItem(CooperateAppItems item) {
        this.item = item;
    }

    public void updateActionBar() {
        // The title is formatted with the item's localized name, so item must be non-null here.
        String actionTitle = getString(2131954401, item.getLocalizedName());
        ActionBar actionBar = getActionBarOrNull();

        if (actionBar != null) {
            actionBar.setTitle(actionTitle);
            actionBar.setHomeAsUpIndicator(2131231447);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    // PRQA S 2230 ++
    /**
     * Get item (class member variable).
     *
     * @return May be return null if no item has been set.
     */
    static CooperateAppItems getItem(BasalThermoCooperateAppStatusFragment frag) {
        return frag.item;
    }

    /**
     * Get callbacks (class member variable).
     *
     * @return May be return null, because callbacks is set in onAttachContext2().
     */
    static BasalThermoCoopAppCallbacks getCallbacks(BasalThermoCooperateAppStatusFragment frag) {
        return frag.callbacks;
    }

    /**
     * Get rootView (class member variable).
     *
     * @return May be return null, because rootView is set in onCreateView().
     */
    static View getRootView(BasalThermoCooperateAppStatusFragment frag) {
        return frag.rootView;
    }

    /**
     * Get log tag.
     *
     * @return log tag.
     */
    static String getLogTag() {
        return logTag;
    }
    // PRQA S 2230 --

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131558713, container, false);

        updateActionBar();

        // bind UI elements on view.
        final Button actionButton = (Button)rootView.findViewById(2131363164);
        final Button cancelButton = (Button)rootView.findViewById(2131362188);

        // if uncollected data exists, hide a warning message
        TextView warning = (TextView)rootView.findViewById(2131363356);
        if (Utility.hasUntransferredData(109)) {
            warning.setVisibility(View.GONE);
        }
        else {
            warning.setVisibility(View.VISIBLE);
        }

        // Runs after rootView is assigned, because bindViews looks up every view through it.
        bindViews();

        // set button click listener
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableViewTemporarily(v);
                // Connection state is read at click time rather than bind time. Connected items go
                // to onCooperateAppError or onCooperateAppLaunch, depending on isLaunchable; all
                // others go to onCooperateAppRemoved.
                if (BasalThermoCooperateAppStatusFragment.getItem(BasalThermoCooperateAppStatusFragment.this).isConnected()) {
                    if (item.isLaunchable()) {
                        BasalThermoCooperateAppStatusFragment.getCallbacks(BasalThermoCooperateAppStatusFragment.this).onCooperateAppError(item);
                    }
                    else {
                        BasalThermoCooperateAppStatusFragment.getCallbacks(BasalThermoCooperateAppStatusFragment.this).onCooperateAppLaunch(item);
                    }
                }
                else {
                    BasalThermoCooperateAppStatusFragment.getCallbacks(BasalThermoCooperateAppStatusFragment.this).onCooperateAppRemoved(item);
                }
            }
        });

        // set button click listener
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableViewTemporarily(v);
                // tracking
                TrackingUtility.getInstance().sendConnectAppInitialComplete(item);

                // Hands control back to the host after the tracking event is sent.
                BasalThermoCooperateAppStatusFragment.this.callbacks.onCooperateDone();
            }
        });

        // tracking
        TrackingUtility.getInstance().sendViewConnectAppSettings(item);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // update elements.
        bindViews();
    }

    @Override
    public void onAttachContext2(Context context) {
        super.onAttachContext2(context);
        // The context is stored before the callbacks check, whatever type the host is.
        this.context = context;
        if (context instanceof BasalThermoCoopAppCallbacks) {
            this.callbacks = (BasalThermoCoopAppCallbacks) context;
        }
    }
}
