package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class OgscDashboardTopBarBinding
{
    private final AppBarLayout rootView;
    public final MaterialToolbar toolbar;

    private OgscDashboardTopBarBinding( AppBarLayout rootView, MaterialToolbar toolbar )
    {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    /**
     * Requires the toolbar child, and a null from ViewLookup.findChildViewById throws with its resource name. The root
     * itself must be an AppBarLayout, or the cast in the return throws.
     */
    public static OgscDashboardTopBarBinding bind( View rootView )
    {
        MaterialToolbar toolbar = ( MaterialToolbar )ViewLookup.findChildViewById( rootView, 2131363378 );
        if( toolbar == null )
        {
            throw new NullPointerException( "Missing required view with ID: ".concat( rootView.getResources().getResourceName( 2131363378 )) );
        }
        return new OgscDashboardTopBarBinding(( AppBarLayout )rootView, toolbar );
    }

    public AppBarLayout getRoot()
    {
        return rootView;
    }
}
