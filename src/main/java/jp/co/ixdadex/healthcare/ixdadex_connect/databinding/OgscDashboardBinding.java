/*
 * Wraps a dashboard layout's view tree in typed references, so callers can reach each child view
 * without repeating lookups. inflate builds the tree under an optional parent and hands it to
 * bind. bind looks up 26 required children one after another, stops at the first one that is
 * absent and throws with that view's resource name. When all are found, bind casts the root to
 * ConstraintLayout and passes everything to the private constructor. bind then calls
 * bindNoticeViews, which fills eight more non-final fields without any null check, and getRoot
 * returns the root.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.FavoriteContentsView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.VerticalPanelCollection;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.Body1TextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.Body2TextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.CaptionTextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.H2TextView;

/**
 * Instances come only from bind or inflate, because the constructor is private; the final view
 * fields cannot change after construction.
 */
public final class OgscDashboardBinding
{
    /**
     * Holds the same View object that was passed to bind, kept private and reached through
     * getRoot.
     */
    private final ConstraintLayout rootView;
    /**
     * Each public final view here is non-null in any instance, because bind throws before
     * construction if any of their lookups returns null.
     */
    public final Body1TextView bodyText;
    public final Body2TextView bodyText2;
    public final Body2TextView bodyText2Start;
    public final CardView cardView;
    public final H2TextView headingText;
    /**
     * headingText and headingText2 are both H2TextView, and bodyText2 and bodyText2Start are both
     * Body2TextView; each field in a pair comes from its own lookup with its own id.
     */
    public final H2TextView headingText2;
    public final ImageButton imageButton;
    public final ConstraintLayout constraintLayout;
    public final ConstraintLayout constraintLayout2;
    public final FrameLayout frameLayout;
    /**
     * iconImage, imageView and secondImageView share the ImageView type, so only their distinct
     * ids keep them apart, and the compiler cannot catch a mix-up among them.
     */
    public final ImageView iconImage;
    public final ImageView imageView;
    public final ImageView secondImageView;
    public final LinearLayout linearLayout;
    public final LinearLayout linearLayout2;
    public final LinearLayoutCompat linearLayoutCompat;
    public final FavoriteContentsView favoriteContents;
    public final RelativeLayout relativeLayout;
    public final ImageButton secondImageButton;
    public final ScrollView scrollView;
    public final NestedScrollView scrollContent;
    public final CaptionTextView captionText;
    public final TextView textView;
    public final View separatorView;
    public final SwipeRefreshLayout swipeRefresh;
    public final VerticalPanelCollection verticalPanels;
    /** Notice and empty-dashboard views, looked up after the views above by bindNoticeViews. */
    public View infoHeader;
    /**
     * Unlike the final fields, none of these is checked, so each stays null when
     * ViewLookup.findChildViewById returns null for its id, and callers must test them before use;
     * being public and non-final, they can also be reassigned from outside.
     */
    public View infoArea;
    public View noticeLayout;
    public TextView noticeText;
    public View emptyPanelLayout;
    public View addPanelButton;
    public TextView addPanelMessage;
    public View settingButton;

    /**
     * Takes the views in bind's lookup order rather than field declaration order. A new parameter
     * must go in the same position here and in bind's call, because several parameters share a
     * type and a swap would compile without error.
     */
    private OgscDashboardBinding( ConstraintLayout rootView, ImageView imageView, ConstraintLayout constraintLayout, Body2TextView bodyText2Start, LinearLayout linearLayout, ImageButton imageButton, RelativeLayout relativeLayout, H2TextView headingText, FavoriteContentsView favoriteContents, ImageView iconImage, CardView cardView, ImageButton secondImageButton, ConstraintLayout constraintLayout2, ImageView secondImageView, View separatorView, H2TextView headingText2, VerticalPanelCollection verticalPanels, LinearLayout linearLayout2, NestedScrollView scrollContent, LinearLayoutCompat linearLayoutCompat, Body2TextView bodyText2, CaptionTextView captionText, Body1TextView bodyText, FrameLayout frameLayout, TextView textView, ScrollView scrollView, SwipeRefreshLayout swipeRefresh )
    {
        this.rootView = rootView;
        this.imageView = imageView;
        this.constraintLayout = constraintLayout;
        this.bodyText2Start = bodyText2Start;
        this.linearLayout = linearLayout;
        this.imageButton = imageButton;
        this.relativeLayout = relativeLayout;
        this.headingText = headingText;
        this.favoriteContents = favoriteContents;
        this.iconImage = iconImage;
        this.cardView = cardView;
        this.secondImageButton = secondImageButton;
        this.constraintLayout2 = constraintLayout2;
        this.secondImageView = secondImageView;
        this.separatorView = separatorView;
        this.headingText2 = headingText2;
        this.verticalPanels = verticalPanels;
        this.linearLayout2 = linearLayout2;
        this.scrollContent = scrollContent;
        this.linearLayoutCompat = linearLayoutCompat;
        this.bodyText2 = bodyText2;
        this.captionText = captionText;
        this.bodyText = bodyText;
        this.frameLayout = frameLayout;
        this.textView = textView;
        this.scrollView = scrollView;
        this.swipeRefresh = swipeRefresh;
    }

    /**
     * Runs once from bind, after the constructor, and fills the eight notice and empty-panel
     * fields from the same root. A missing view leaves its field null instead of failing, so a
     * layout without these views still binds. The two TextView casts accept a null result but
     * throw ClassCastException if the view with that id is some other type.
     */
    private void bindNoticeViews( View rootView )
    {
        infoHeader = ViewLookup.findChildViewById( rootView, R.id.info_header );
        infoArea = ViewLookup.findChildViewById( rootView, R.id.info_area );
        noticeLayout = ViewLookup.findChildViewById( rootView, R.id.notice_layout );
        noticeText = ( TextView )ViewLookup.findChildViewById( rootView, R.id.notice_text );
        emptyPanelLayout = ViewLookup.findChildViewById( rootView, R.id.empty_panel_layout );
        addPanelButton = ViewLookup.findChildViewById( rootView, R.id.add_panel_button );
        addPanelMessage = ( TextView )ViewLookup.findChildViewById( rootView, R.id.add_panel_message );
        settingButton = ViewLookup.findChildViewById( rootView, R.id.setting_button );
    }

    /**
     * Looks up each required child in a fixed order, with one nested null check per view, so the
     * constructor is reached only when all 26 are found. The id variable is updated before each
     * lookup, so at the first missing view it holds that view's id and the final throw names it.
     * Views after the missing one are never looked up. A found view of the wrong class throws
     * ClassCastException at its cast instead.
     */
    public static OgscDashboardBinding bind( View rootView )
    {
        // Starts at the first lookup's id, so a missing imageView is reported correctly even
        // though no branch has run yet.
        int id = 2131361985;
        ImageView imageView = ( ImageView )ViewLookup.findChildViewById( rootView, 2131361985 );
        if( imageView != null )
        {
            // Each nested level repeats the same three steps: record the id, look up and cast,
            // then test for null. A new required view needs all three steps plus a new constructor
            // argument.
            id = 2131361986;
            ConstraintLayout constraintLayout = ( ConstraintLayout )ViewLookup.findChildViewById( rootView, 2131361986 );
            if( constraintLayout != null )
            {
                id = 2131361988;
                Body2TextView bodyText2Start = ( Body2TextView )ViewLookup.findChildViewById( rootView, 2131361988 );
                if( bodyText2Start != null )
                {
                    id = 2131362406;
                    LinearLayout linearLayout = ( LinearLayout )ViewLookup.findChildViewById( rootView, 2131362406 );
                    if( linearLayout != null )
                    {
                        id = 2131362714;
                        ImageButton imageButton = ( ImageButton )ViewLookup.findChildViewById( rootView, 2131362714 );
                        if( imageButton != null )
                        {
                            id = 2131362715;
                            RelativeLayout relativeLayout = ( RelativeLayout )ViewLookup.findChildViewById( rootView, 2131362715 );
                            if( relativeLayout != null )
                            {
                                id = 2131362716;
                                H2TextView headingText = ( H2TextView )ViewLookup.findChildViewById( rootView, 2131362716 );
                                if( headingText != null )
                                {
                                    id = 2131362717;
                                    FavoriteContentsView favoriteContents = ( FavoriteContentsView )ViewLookup.findChildViewById( rootView, 2131362717 );
                                    if( favoriteContents != null )
                                    {
                                        id = 2131362951;
                                        ImageView iconImage = ( ImageView )ViewLookup.findChildViewById( rootView, 2131362951 );
                                        if( iconImage != null )
                                        {
                                            // Example: if imageView through iconImage are all
                                            // found but cardView is null, the throw runs with id
                                            // still holding the value set here, so the message
                                            // reports cardView's resource, and secondImageButton
                                            // onward are never looked up.
                                            id = 2131363024;
                                            CardView cardView = ( CardView )ViewLookup.findChildViewById( rootView, 2131363024 );
                                            if( cardView != null )
                                            {
                                                id = 2131363081;
                                                // secondImageButton is the second ImageButton
                                                // lookup; its id, different from imageButton's, is
                                                // the only thing that tells the two apart.
                                                ImageButton secondImageButton = ( ImageButton )ViewLookup.findChildViewById( rootView, 2131363081 );
                                                if( secondImageButton != null )
                                                {
                                                    id = 2131363082;
                                                    ConstraintLayout constraintLayout2 = ( ConstraintLayout )ViewLookup.findChildViewById( rootView, 2131363082 );
                                                    if( constraintLayout2 != null )
                                                    {
                                                        id = 2131363083;
                                                        ImageView secondImageView = ( ImageView )ViewLookup.findChildViewById( rootView, 2131363083 );
                                                        if( secondImageView != null )
                                                        {
                                                            id = 2131363084;
                                                            // separatorView is kept as a plain View, so a view
                                                            // of any type with this id passes and only the null
                                                            // check applies.
                                                            View separatorView = ViewLookup.findChildViewById( rootView, 2131363084 );
                                                            if( separatorView != null )
                                                            {
                                                                id = 2131363085;
                                                                H2TextView headingText2 = ( H2TextView )ViewLookup.findChildViewById( rootView, 2131363085 );
                                                                if( headingText2 != null )
                                                                {
                                                                    // This step takes its id from R.id.layout instead of
                                                                    // a numeric literal; the same value goes to the
                                                                    // lookup and, through id, to the error message.
                                                                    id = R.id.layout;
                                                                    // The result is cast to VerticalPanelCollection, so
                                                                    // the view with this id must be that class or a
                                                                    // subclass of it.
                                                                    VerticalPanelCollection verticalPanels = ( VerticalPanelCollection )ViewLookup.findChildViewById( rootView, R.id.layout );
                                                                    if( verticalPanels != null )
                                                                    {
                                                                        id = 2131363161;
                                                                        LinearLayout linearLayout2 = ( LinearLayout )ViewLookup.findChildViewById( rootView, 2131363161 );
                                                                        if( linearLayout2 != null )
                                                                        {
                                                                            id = 2131363331;
                                                                            NestedScrollView scrollContent = ( NestedScrollView )ViewLookup.findChildViewById( rootView, 2131363331 );
                                                                            if( scrollContent != null )
                                                                            {
                                                                                id = 2131363339;
                                                                                LinearLayoutCompat linearLayoutCompat = ( LinearLayoutCompat )ViewLookup.findChildViewById( rootView, 2131363339 );
                                                                                if( linearLayoutCompat != null )
                                                                                {
                                                                                    id = 2131363340;
                                                                                    Body2TextView bodyText2 = ( Body2TextView )ViewLookup.findChildViewById( rootView, 2131363340 );
                                                                                    if( bodyText2 != null )
                                                                                    {
                                                                                        id = 2131363341;
                                                                                        CaptionTextView captionText = ( CaptionTextView )ViewLookup.findChildViewById( rootView, 2131363341 );
                                                                                        if( captionText != null )
                                                                                        {
                                                                                            id = 2131363342;
                                                                                            Body1TextView bodyText = ( Body1TextView )ViewLookup.findChildViewById( rootView, 2131363342 );
                                                                                            if( bodyText != null )
                                                                                            {
                                                                                                id = 2131363374;
                                                                                                FrameLayout frameLayout = ( FrameLayout )ViewLookup.findChildViewById( rootView, 2131363374 );
                                                                                                if( frameLayout != null )
                                                                                                {
                                                                                                    id = 2131363496;
                                                                                                    TextView textView = ( TextView )ViewLookup.findChildViewById( rootView, 2131363496 );
                                                                                                    if( textView != null )
                                                                                                    {
                                                                                                        id = 2131363628;
                                                                                                        ScrollView scrollView = ( ScrollView )ViewLookup.findChildViewById( rootView, 2131363628 );
                                                                                                        if( scrollView != null )
                                                                                                        {
                                                                                                            id = 2131363792;
                                                                                                            SwipeRefreshLayout swipeRefresh = ( SwipeRefreshLayout )ViewLookup.findChildViewById( rootView, 2131363792 );
                                                                                                            // This is the last of the 26 checks, and the binding
                                                                                                            // is built only when it passes.
                                                                                                            if( swipeRefresh != null )
                                                                                                            {
                                                                                                                // The root is cast only here, after every lookup has
                                                                                                                // succeeded, so a root that is not a
                                                                                                                // ConstraintLayout throws ClassCastException rather
                                                                                                                // than the missing-view exception.
                                                                                                                OgscDashboardBinding binding = new OgscDashboardBinding(( ConstraintLayout )rootView, imageView, constraintLayout, bodyText2Start, linearLayout, imageButton, relativeLayout, headingText, favoriteContents, iconImage, cardView, secondImageButton, constraintLayout2, secondImageView, separatorView, headingText2, verticalPanels, linearLayout2, scrollContent, linearLayoutCompat, bodyText2, captionText, bodyText, frameLayout, textView, scrollView, swipeRefresh );
                                                                                                                // Must run after the constructor because it writes
                                                                                                                // to the new instance's fields; it never fails on a
                                                                                                                // missing view, so it does not decide whether bind
                                                                                                                // returns.
                                                                                                                binding.bindNoticeViews( rootView );
                                                                                                                return binding;
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null. getResourceName turns the numeric id into its
        // resource name for the message, and the exception is a NullPointerException whatever the
        // missing view's type.
        throw new NullPointerException( "Missing required view with ID: ".concat( rootView.getResources().getResourceName( id )) );
    }

    /**
     * Needs a non-null parent when attachToParent is true, because parent.addView is then called;
     * when it is false, parent is only handed to inflate.
     */
    public static OgscDashboardBinding inflate( LayoutInflater inflater, ViewGroup parent, boolean attachToParent )
    {
        // Inflates with attachToRoot false even when attaching, so the returned view is the new
        // layout root and not the parent; passing parent still lets its layout parameters be
        // generated for the root.
        View root = inflater.inflate( 2131558914, parent, false );
        if( attachToParent )
        {
            // Attaches after inflation, so bind receives the layout root in both cases.
            parent.addView( root );
        }
        // Passes on any exception from bind; the binding it returns wraps root, not parent.
        return bind( root );
    }

    /**
     * Returns the same root that was given to bind, already typed as ConstraintLayout, so callers
     * need no cast.
     */
    public ConstraintLayout getRoot()
    {
        return rootView;
    }
}
