package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;

import androidx.appcompat.widget.AppCompatTextView;

import java.sql.Date;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * A title text view that uses the light asset font only when the locale's dates are written in
 * ASCII.
 */
public class GraphViewTitle extends AppCompatTextView
{
    /** Constant TAG */
    private final static String TAG = DebugLog.describeClass(GraphViewTitle.class);

    /** Instance of Typeface */
    private Typeface typeface = null;

    /**
     * Constructor of GraphViewTitle.
     * @param context the context
     */
    public GraphViewTitle(Context context)
    {
        super(context);
        applyFont(context);
    }

    /**
     * <p>
     * Method to set the applicable font to the graph text view.
     * </p>
     *
     * @param context the context of the view
     * */
    private void applyFont(Context context)
    {
        // Loaded even when unused, so setLightTypeface can switch to it later.
        typeface = Typeface.createFromAsset(context.getAssets(), "DIN_Next_LT_Pro_Light.ttf");

        // Check the language: If its not Roman alpha-betical then set the default font
        String getTimeInCurrentLang = DateFormat.getLongDateFormat(context).format(new Date(System.currentTimeMillis()));
        if (Utility.isAsciiString(getTimeInCurrentLang)) {
            setLightTypeface();
        } else {
            setDefaultTypeface();
        }
    }

    /**
     * Used to set the font family.
     */
    public void setLightTypeface() {
        setTypeface(typeface);
    }

    /**
     * Used to set the font family.
     */
    public void setDefaultTypeface() {
        setTypeface(Typeface.DEFAULT);
    }
}
