package jp.co.ixdadex.healthcare.ixdadex_connect.ui.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

/**
 * A list row button with an icon, a text and a divider, configured from XML attributes.
 *
 */
public class ListButton extends FrameLayout {
    public ListButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    /**
     * Initializes view handles to assign parameter values to the value and style of each.
     *
     * @param attrs for assigning values from xml layout files
     */
    private void applyAttributes(AttributeSet attrs) {
        // Inflates with this view as the root, so the returned view is this FrameLayout and the
        // lookups below search its new children.
        View view = View.inflate(getContext(), R.layout.layout_button, this);
        ImageView imageView = view.findViewById(R.id.image_view);
        TextView textView = view.findViewById(R.id.text_view);
        View dividerView = view.findViewById(R.id.divider);
        LinearLayout linearLayout = view.findViewById(R.id.container);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                jp.co.ixdadex.healthcare.ixdadex_connect.R.styleable.customAttrs);

        // Image Button and icon
        Drawable drawable = typedArray.getDrawable(1);

        // Text Button and string
        String text = typedArray.getString(4);
        ColorStateList colorStateList = typedArray.getColorStateList(5);
        // Defaults to vertical centring when the attribute is absent.
        int gravity = typedArray.getInt(6, Gravity.CENTER_VERTICAL);

        // Height for the overall button
        float height = typedArray.getDimension(0, -1f);
        // The raw ints are passed straight to setVisibility, so the XML values must be the View
        // visibility constants.
        int dividerVisibility = typedArray.getInt(3, View.VISIBLE);
        int imageVisibility = typedArray.getInt(2, View.VISIBLE);

        // Image button
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }

        // Text button
        if (text != null) {
            textView.setText(text);
        }

        if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        }

        textView.setGravity(gravity);

        // Button overall attributes
        if (height > 0) {
            ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();
            // The cast truncates fractional pixels, so 47.6 becomes 47.
            lp.height = (int) height;
            linearLayout.setLayoutParams(lp);
        }
        dividerView.setVisibility(dividerVisibility);
        imageView.setVisibility(imageVisibility);
        // Called after the last read. The TypedArray must not be touched after this.
        typedArray.recycle();
    }
}
