/*
 * Base fragment for the equipment setting screens. It holds the registered equipment info and a
 * root view that subclasses can store. Its own onCreateView inflates a generic layout, and each
 * subclass shown here overrides it with its own layout.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;

public class EquipmentSettingBaseView extends BaseFragment {

    protected RegisteredEquipmentInfo equipmentInfo;

    /** The root view. */
    protected View rootView = null;

    /**
     * To get root view.
     * @return root view
     */
    protected View getRootView() {
        return rootView;
    }

    /**
     * To Set root view.
     * @param rootView root view
     */
    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching, because the fragment framework adds the returned
        // view to the container.
        View baseFragmentLayout = inflater.inflate(R.layout.fragment_equipment_setting_base, container, false);
        return baseFragmentLayout;
    }
}
