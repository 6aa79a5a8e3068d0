/*
 * Binds one Braze content card to a card layout. Captioned-image and short-news cards supply a
 * title, an image URL and domain text, while the subtitle view is hidden. Image loading and
 * opening the card on tap go through BrazeManager. Any other card type returns before any view or
 * the card itself is changed.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.braze.models.cards.CaptionedImageCard;
import com.braze.models.cards.Card;
import com.braze.models.cards.ShortNewsCard;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * View holder for Braze content cards.
 *
 */
public class DeviceCardHolder extends RecyclerView.ViewHolder {
    private static final String tag = DebugLog.describeClass(DeviceCardHolder.class);

    private CardView cardView;

    private TextView titleView;

    private TextView subtitleView;

    private ImageView imageView;

    private TextView domainView;

    /**
     * Looks up the child views once, so that bind can reuse them each time the holder is recycled.
     */
    public DeviceCardHolder(View view) {
        super(view);

        cardView = view.findViewById(R.id.card_content);
        titleView = view.findViewById(R.id.title_text);
        subtitleView = view.findViewById(R.id.description_text);
        imageView = view.findViewById(R.id.image_view);
        domainView = view.findViewById(R.id.card_domain_text);
    }

    public void bind(final Card card) {

        String title;
        String imageUrl;
        String domain;
        if (card instanceof CaptionedImageCard) {
            CaptionedImageCard c = (CaptionedImageCard) card;

            title = c.getTitle();
            imageUrl = c.getImageUrl();
            // TextUtils.isEmpty treats null and "" alike, so in either case the card's URL is
            // shown in place of the domain.
            domain = TextUtils.isEmpty(c.getDomain()) ? c.getUrl() : c.getDomain();

        } else if (card instanceof ShortNewsCard) {
            ShortNewsCard c = (ShortNewsCard) card;

            title = c.getTitle();
            imageUrl = c.getImageUrl();
            domain = TextUtils.isEmpty(c.getDomain()) ? c.getUrl() : c.getDomain();

        } else {
            // Unsupported card type
            return;
        }

        // Every card that is bound is marked as not dismissible by the user.
        card.setDismissibleByUser(false);

        titleView.setText(title);
        BrazeManager.loadCardImage(imageView, card, imageUrl);
        // The subtitle is hidden on every bind, even though the card layout includes a description
        // view.
        subtitleView.setVisibility(View.GONE);
        domainView.setText(domain);

        // Each bind replaces the previous listener, so a recycled holder opens the card it
        // currently shows.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrazeManager.openCard(card);
            }
        });
    }

}
