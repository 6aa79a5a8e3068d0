package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;

/**
 * <pre>
 *
 * This is the child class of the BaseFragment class which is the base of the
 * Equipment setting screens.
 *
 * </pre>
 */

public class DrawerEquipmentSettingBaseView extends BaseFragment{
    // ********************************************************************
    // Protected fields.
    // ********************************************************************
    /** RootView for back. */
    protected View rootView = null;

    /** RegisteredEquipment instance. */
    protected RegisteredEquipmentInfo equipmentInfo;

    /**
     * set root view.
     *
     * @param view
     *            root view
     */
    protected void setRootView(View view) {
        // Subclasses store their root view here. onCreateView below does not set it.
        this.rootView = view;
    }

    /**
     * get root view.
     *
     * @return root view.
     */
    protected View getRootView() {
        return rootView;
    }


    // ********************************************************************
    // Overridden methods.
    // ********************************************************************

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(
                R.layout.drawer_equipment_setting_root_view,
                container,
                false
        );

        // The base layout is returned as is. Subclasses replace this with their own layout and
        // logic.
        return view;
    }
}
