/*
 * Builds and fills the view for one Braze content card of the captioned-image or short-news kind.
 * createView inflates the layout, keeps its child views in fields and then calls bind, so bind
 * relies on createView having set those fields first. bind copies the card's text, image, date and
 * link label into the views, marks the card viewed and not dismissible, and routes taps back to
 * BrazeManager.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.braze.models.cards.CaptionedImageCard;
import com.braze.models.cards.Card;
import com.braze.models.cards.ShortNewsCard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;

public class ContentCardCustomCaptionedImageView {
	private TextView titleView;
	private TextView descriptionView;
	private TextView urlView;
	private TextView dateView;
	private CardView cardView;
	private ImageView imageView;
	private View newBadge;


	/**
	 * Any other card type returns at once, leaving the views untouched and the card unchanged.
	 */
	public void bind( final Card card ) {
       		final Context c=IxdadexConnectApplication.getContext() ;
		String title = null;
		String description = null;
		String url = null;
		String imageUrl = null;
		long created ;

		// Get values from CaptionedImageCard or ShortNewsCard
		if( card instanceof CaptionedImageCard ) {
			CaptionedImageCard captionedImageCard = (CaptionedImageCard)card;

			title = captionedImageCard.getTitle();
			description = captionedImageCard.getDescription();
			imageUrl = captionedImageCard.getImageUrl();
			// The link label uses the card's domain and falls back to its full URL when the domain
			// is null or empty.
			url = TextUtils.isEmpty( captionedImageCard.getDomain() ) ?
				  captionedImageCard.getUrl() :
				  captionedImageCard.getDomain();
			// The creation time is treated as seconds and scaled to milliseconds for Date, so 60
			// becomes 60000.
			created =  captionedImageCard.getCreated() * 1000L;
		}
		else if( card instanceof ShortNewsCard ) {
			ShortNewsCard shortNewsCard = (ShortNewsCard)card;

			title = shortNewsCard.getTitle();
			description = shortNewsCard.getDescription();
			imageUrl = shortNewsCard.getImageUrl();
			url = TextUtils.isEmpty( shortNewsCard.getDomain() ) ?
				  shortNewsCard.getUrl() :
				  shortNewsCard.getDomain();
			created =  shortNewsCard.getCreated() * 1000L;
		}
		else {
			return;
		}

		// don't dismiss card
		card.setDismissibleByUser( false );

		// view all content
		titleView.setText( title );
		descriptionView.setText( description );
		// With no URL, the label keeps whatever text the layout or an earlier bind left in it.
		if ( url != null ) {
			urlView.setText( url );
		}
		BrazeManager.loadCardImage( imageView, card, imageUrl );

		// transform the created into text string
		SimpleDateFormat sdf = new SimpleDateFormat( c.getString( R.string.ui_date_format_for_each_day ) );
		// The date is always formatted in Tokyo time with the localized day pattern, whatever the
		// device's time zone.
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		String date = sdf.format( new Date( created ) );
		dateView.setText( date );
			
		// The viewed flag is read before setViewed(true) below. So the badge shows on the first
		// bind of an unseen card and is hidden on every later bind.
		int newBadgeVisibility = card.getViewed() ? View.GONE : View.VISIBLE;
				 

		newBadge.setVisibility( newBadgeVisibility );

		// set card has viewed
		card.setViewed( true );

		cardView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BrazeManager.openCard( card );
			}
		});

		cardView.setContentDescription( title + " . " + description );
	}


	public View createView( LayoutInflater inflater, Card card ) {
		// Returns null without inflating for unsupported card kinds, so callers must handle a null
		// view.
		if( !((card instanceof CaptionedImageCard) || (card instanceof ShortNewsCard)) ){
			 	return null;
		 }

		// Inflated with no parent, so no container layout params are applied until the caller
		// attaches the view.
		View view = inflater.inflate(R.layout.content_card_custom_captioned_image, null, false);
		cardView = view.findViewById(R.id.content_card_custom_captioned_image_root);
		titleView = view.findViewById(R.id.content_card_custom_captioned_image_title);
		descriptionView = view.findViewById(R.id.content_card_custom_captioned_image_description);
		imageView = view.findViewById(R.id.content_card_custom_captioned_image_image);
		newBadge = view.findViewById(R.id.content_card_custom_captioned_image_new_badge);
		dateView = view.findViewById(R.id.content_card_custom_captioned_image_date);
		urlView = view.findViewById(R.id.content_card_custom_captioned_image_url);

		bind( card );

		return view;
	}
}
