/*
 * Binds a list row whose root LinearLayout also serves as its container and which must hold one
 * Body1TextView title. inflate creates the row and calls bind, which throws a NullPointerException
 * with the title's resource name when the title is absent.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.Body1TextView;

public final class OthersNotifySettingListItemBinding
{
    private final LinearLayout rootView;
    public final LinearLayout containerLayout;
    public final Body1TextView titleText;

    private OthersNotifySettingListItemBinding( LinearLayout rootView, LinearLayout containerLayout, Body1TextView titleText )
    {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.titleText = titleText;
    }

    public static OthersNotifySettingListItemBinding bind( View rootView )
    {
        // The root is cast first, so a root that is not a LinearLayout throws ClassCastException
        // before the title lookup runs.
        LinearLayout containerLayout = ( LinearLayout )rootView;
        Body1TextView titleText = ( Body1TextView )ViewLookup.findChildViewById( rootView, 2131364074 );
        if( titleText == null )
        {
            throw new NullPointerException( "Missing required view with ID: ".concat( rootView.getResources().getResourceName( 2131364074 )) );
        }
        // The same root object fills both rootView and containerLayout.
        return new OthersNotifySettingListItemBinding( containerLayout, containerLayout, titleText );
    }

    public static OthersNotifySettingListItemBinding inflate( LayoutInflater inflater, ViewGroup parent, boolean attachToParent )
    {
        // Inflates without attaching, so bind receives the row's root and not parent.
        View root = inflater.inflate( 2131558937, parent, false );
        if( attachToParent )
        {
            parent.addView( root );
        }
        return bind( root );
    }

    public LinearLayout getRoot()
    {
        return rootView;
    }
}
