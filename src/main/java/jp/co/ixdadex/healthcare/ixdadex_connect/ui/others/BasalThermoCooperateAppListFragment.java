/*
 * Lists the cooperating apps for device type 5 as clickable rows, one per item from
 * CooperateAppItems.getItemsByDeviceType. When showAddEntry is set, it appends an extra add row.
 * Clicking an app row sends that item to the host's onCooperateAppUpdate; clicking the add row
 * calls onCooperateCancelled. showAddEntry has to be set through newInstance or setShowAddEntry
 * before onCreateView runs. It selects the action bar title, whether the add row exists, and
 * whether the no-app title is hidden and the header recolored.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * CooperateAppListFragment display class which displays an icon for each cooperating app.
 */
public class BasalThermoCooperateAppListFragment extends BaseFragment {
    private static final String logTag = DebugLog.createTag(BasalThermoCooperateAppListFragment.class);

    // member variables
    private View rootView;
    /**
     * Filled in by onAttachContext2 only when the host implements BasalThermoCoopAppCallbacks;
     * both row click handlers call through it.
     */
    private BasalThermoCoopAppCallbacks callbacks = null;
    /**
     * Defaults to false, which shows no add row and uses the second title string.
     */
    private boolean showAddEntry = false;

    /**
     * Get callbacks (class member variable).
     *
     * @return May be return null, because callbacks is set in onAttachContext2().
     */
    static BasalThermoCoopAppCallbacks getCallbacks(BasalThermoCooperateAppListFragment frag) {
        return frag.callbacks;
    }

    /**
     * add Icon and name of a cooperating app in a fragment.
     */
    private void addAppItem(LinearLayout layout, final CooperateAppItems item, View.OnClickListener listener) {
        // A null entry in the list adds no row and no listener.
        if (item == null) return;

        // Inflated with a null parent, so addView gives the row the LinearLayout's default layout
        // params.
        ConstraintLayout cLayout = (ConstraintLayout) getLayoutInflater().inflate(2131558458, null);
        ImageView appIcon = cLayout.findViewById(2131362948);
        TextView appName = cLayout.findViewById(2131364017);
        appIcon.setImageBitmap(item.getIcon());
        appName.setText(item.getLocalizedName());
        // Rows are appended in call order, so app rows appear in list order, followed by the add
        // row.
        layout.addView(cLayout);
        cLayout.setClickable(true);
        cLayout.setOnClickListener(listener);
    }

    /**
     * Uses the same row layout as addAppItem, but with a fixed icon and label from resources
     * instead of item data.
     */
    private void addAddItem(LinearLayout layout, View.OnClickListener listener) {
        ConstraintLayout cLayout = (ConstraintLayout) getLayoutInflater().inflate(2131558458, null);
        ImageView appIcon = cLayout.findViewById(2131362948);
        TextView appName = cLayout.findViewById(2131364017);
        appIcon.setImageResource(2131230864);
        appName.setText(2131953772);
        layout.addView(cLayout);
        cLayout.setClickable(true);
        cLayout.setOnClickListener(listener);
    }

    /**
     * Provides a new BasalThermoCooperateAppListFragment instance.
     * @param showAddEntry whether the add entry is shown.
     */
    public static BasalThermoCooperateAppListFragment newInstance(boolean showAddEntry) {
        // Sets the flag on the fresh instance so it is already in place when onCreateView later
        // reads it.
        final BasalThermoCooperateAppListFragment inst = new BasalThermoCooperateAppListFragment();
        inst.setShowAddEntry(showAddEntry);
        return inst;
    }

    public void setShowAddEntry(boolean showAddEntry) {
        this.showAddEntry = showAddEntry;
    }

    public void updateActionBar() {
        // Picks one of two titles by showAddEntry. For example, newInstance(true) shows the first
        // string, and newInstance(false) shows the second.
        int strId = showAddEntry ? 2131954399 : 2131954400;
        ActionBar actionBar = getActionBarOrNull();
        if (actionBar != null) {
            actionBar.setTitle(strId);
            actionBar.setHomeAsUpIndicator(2131230952);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131558712, container, false);
        // Uses the application context, not the attached one. An empty list produces no app rows,
        // leaving only the optional add row.
        ArrayList<CooperateAppItems> items = CooperateAppItems.getItemsByDeviceType(IxdadexConnectApplication.getContext(), 5);
        LinearLayout indicatorLayout = (LinearLayout) rootView.findViewById(2131361957);

        // Each listener captures its own final item, so a click reports the item of the row that
        // was tapped.
        for (final CooperateAppItems item : items) {
            addAppItem(indicatorLayout, item, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.disableViewTemporarily(view);
                    callbacks.onCooperateAppUpdate(item);
                }
            });
        }

        if (showAddEntry) {
            addAddItem(indicatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.disableViewTemporarily(view);
                    callbacks.onCooperateCancelled();
                }

            });
        }
        else {
            // Without the add entry, the no-app title is hidden and the header description gets a
            // different text color.
            TextView noAppTitle = (TextView) rootView.findViewById(2131363256);
            TextView headerDescLabel = (TextView) rootView.findViewById(2131362199);
            noAppTitle.setVisibility(View.GONE);
            headerDescLabel.setTextColor(Utility.getColorValue(2131099702));
        }


        // Runs after the rows are built, so the title reflects the showAddEntry value current at
        // view creation.
        updateActionBar();

        return rootView;
    }

    @Override
    public void onAttachContext2(Context context) {
        super.onAttachContext2(context);
        this.context = context;
        // If the context does not implement the interface, callbacks keeps its previous value,
        // which is null on a fresh instance.
        if (context instanceof BasalThermoCoopAppCallbacks) {
            this.callbacks = (BasalThermoCoopAppCallbacks) context;
        } 
    }
}
