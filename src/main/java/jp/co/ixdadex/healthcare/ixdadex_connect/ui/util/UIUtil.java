package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.CharacterUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.LocaleUtil;

/**
 * <pre>
 *  UI utility class
 *
 * </pre>
 */
public class UIUtil {
    /**
     * Font Weight enum
     */
    public enum Weight {
        Light, Regular, MediumRegular, Medium,
    }

    private static final String TAG = DebugLog.getTag(UIUtil.class);

    private static Typeface lightTypeface = null;
    private static Typeface regularTypeface = null;
    private static Typeface mediumTypeface = null;

    public static int getScreenWidth(Activity activity) {
        // From Android R the width is the current window's bounds. Earlier releases return the
        // full display size including system bars, so results differ in split screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        } else {
            Display display = ((WindowManager)activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            return size.x;
        }
    }

    /**
     * Measuring height of selectable text to TextView
     *
     * @param textView
     *         TextView where the text is to displayed
     * @param text
     *         Text
     * @param textSize
     *         Text size to be set to TextView
     * @param textviewWidth
     *         View Width
     * @return Height of selectable text
     */
    public static int measureTextHeight(TextView textView, CharSequence text, float textSize,
        int textviewWidth) {
        // Get text paint from TextView
        TextPaint textPaint = textView.getPaint();

        // Set text size to text paint
        textPaint.setTextSize(textSize);

        // Generate text layout
        StaticLayout staticLayout = new StaticLayout(text, textPaint, textviewWidth,
            Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);

        // Get text height from StaticLayout
        return staticLayout.getHeight();
    }

    /**
     * Measuring width of selectable text to TextView
     *
     * @param textView
     *         TextView where the text is to displayed
     * @param text
     *         text
     * @param textSize
     *         Text size to be set to TextView
     * @return Width of selectable text
     */
    public static float measureTextWidth(TextView textView, CharSequence text, float textSize) {
        // Get text paint from TextView
        TextPaint textPaint = textView.getPaint();

        // Set text size to text paint
        textPaint.setTextSize(textSize);

        // Measure string and return text width
        return Layout.getDesiredWidth(text, textPaint);
    }

    /** Callers' name for isAsciiPrintable. */
    public static boolean isAsciiText(String text) {
        return isAsciiPrintable(text);
    }

    /**
     * Check whether argument string includes multi byte character
     *
     * @param text
     *         String to be checked
     * @return Boolean value
     *         True: does not contain multi bite character
     *         False: contain multi byte character
     */
    public static boolean isAsciiPrintable(String text) {
        // The class covers letters, digits and the ranges space to '/', ':' to '@', '[' to '`' and
        // '{' to '~', i.e. printable ASCII 0x20–0x7E. Null or empty text counts as printable; tabs
        // and newlines do not.
        if (TextUtils.isEmpty(text) || text.matches("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$")) {
            return true;
        }
        return false;
    }

    /**
     * Determine whether the text can be displayed in the specified weight.
     * @param text Display string.
     * @param weight Font weight.
     */
    private static boolean isFontSupported(final String text, final Weight weight) {
        // The character check is skipped for this locale
        if (LocaleUtil.isRussian()) {
            // In the Russian locale every weight counts as supported, so the composite font is
            // always used.
            return true;
        }
        // This switch has no default and covers every Weight, so a new constant needs a case here.
        return switch (weight) {
            case Light, Regular -> CharacterUtil.isWesternCharset(text);
            case Medium, MediumRegular -> CharacterUtil.isExtendedCharset(text);
        };
    }

    /**
     * Set the padding (left, right) of the button.
     *
     * @param button
     *         Button
     * @param dm
     *         DisplayMetrics
     * @param width
     *         Width specified by the caller.
     */
    public static void setButtonPaddingCentered(Button button, DisplayMetrics dm,
        int width) {
        String buttonText = button.getText().toString();
        Paint paint = new Paint();
        // Example: density 2.0 and width 720 give a text size of 30 px and an inner width of 720 −
        // 64 = 656. Text 200 px wide gives padding (656 − 200 − 48) / 2 = 204. Text wider than the
        // space makes the padding negative.
        paint.setTextSize(15 * dm.density);
        int fontWidth = (int)paint.measureText(buttonText);
        int screenWidth = (int)(width - 16 * 2 * dm.density);
        int padding = (screenWidth - fontWidth - (int)(12 * 2 * dm.density)) / 2;
        // Vertical padding is 30 raw pixels, not scaled by density.
        button.setPadding(padding, 30, padding, 30);
    }

    /**
     * Dynamic font setting.
     * @param textView Text view.
     * @param weight Font weight.
     * @param size Font size (Specify the size of the composite font).
     * @param sysFontSize Font size (Specify the size of the system font).
     */
    public static void applyFontStyle(final TextView textView, final Weight weight, final int size, final int sysFontSize) {
        Context context = IxdadexConnectApplication.getContext();
        // Return value is unused
        context.getString(2131952153);
        Typeface customFont = null;
        float fontSize = 0.0f;
        Typeface customDefaultFont = null;

        // Dynamic instantiation
        if (lightTypeface == null) {
            lightTypeface = Typeface.createFromAsset(context.getAssets(), OGSCFontSet.fontLight.getFileName());
            regularTypeface = Typeface.createFromAsset(context.getAssets(), OGSCFontSet.fontRegular.getFileName());
            mediumTypeface = Typeface.createFromAsset(context.getAssets(), OGSCFontSet.fontMedium.getFileName());
        }

        // System font used when the composite font cannot display the text
        customDefaultFont = Typeface.DEFAULT;
        // Any exception leaves Typeface.DEFAULT as the fallback.
        try {
            customDefaultFont = ResourcesCompat.getFont(context, 2131296258);
        } catch (Exception e) {
        }

        // Support is judged on the view's current text, so set the text before calling.
        String str = textView.getText().toString();

        // Set font
        Typeface customBasicFont = UIUtil.regularTypeface;
        int style = Typeface.NORMAL;
        if (isFontSupported(str, weight)) {
            switch (weight) {
                case Light:
                    customBasicFont = lightTypeface;
                    break;
                case Regular:
                    customBasicFont = UIUtil.regularTypeface;
                    break;
                case MediumRegular:
                case Medium:
                    customBasicFont = mediumTypeface;
                    break;
                default:
                    break;
            }
            customFont = customBasicFont;
            fontSize = context.getResources().getDimension(size);
        } else {
            // In the fallback, weight survives only as a style: Medium turns bold, and
            // MediumRegular and the others stay normal.
            style = switch (weight) {
                case Medium -> Typeface.BOLD;
                default -> Typeface.NORMAL;
            };
            customFont = customDefaultFont;
            fontSize = context.getResources().getDimension(sysFontSize);
            // Font padding is removed only on this path and is not restored when a later call uses
            // the composite font.
            textView.setIncludeFontPadding(false);
        }

        // getDimension already returns pixels, so the size is set in px to avoid scaling twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        textView.setTypeface(customFont, style);
    }

    /**
     * Set the first font if the string can be displayed in the first font, or set the second font if it cannot.
     * Call applyFontStyleForString() internally.
     * @param textView Text view.
     * @param fontWeight Basic font weight.
     * @param sysFontWeight System font weight.
     * @param size Font size (Specify the size of the composite font).
     * @param sysFontSize Font size (Specify the size of the system font).
     */
    public static void applyFontStyleForText(final TextView textView, final Weight fontWeight, final Weight sysFontWeight, final int size, final int sysFontSize) {
        String str = textView.getText().toString();
        applyFontStyleForString(textView, str, fontWeight, sysFontWeight, size, sysFontSize);
    }

    /**
     * Set the first font if the string can be displayed in the first font, or set the second font if it cannot.
     * Call applyPrimaryFont() or applyFallbackFont().
     * @param textView Text view.
     * @param str Display string.
     * @param fontWeight Basic font weight.
     * @param sysFontWeight System font weight.
     * @param size Font size (Specify the size of the composite font).
     * @param sysFontSize Font size (Specify the size of the system font).
     */
    public static void applyFontStyleForString(final TextView textView, final String str, final Weight fontWeight, final Weight sysFontWeight, final int size, final int sysFontSize) {
        // Support is checked against fontWeight; sysFontWeight only picks the fallback style. str
        // need not match the view's text.
        if (isFontSupported(str, fontWeight)) {
            applyPrimaryFont(textView, fontWeight, size);
        } else {
            applyFallbackFont(textView, sysFontWeight, sysFontSize);
        }
    }

    /**
     * Set the system font.
     * @param textView Text view.
     * @param weight System font weight.
     * @param sysFontSize Font size (Specify the size of the system font).
     */
    private static void applyFallbackFont(final TextView textView, final Weight weight, final int sysFontSize) {
        Context context = IxdadexConnectApplication.getContext();
        Typeface customFont = null;
        float fontSize = 0.0f;
        Typeface customDefaultFont = null;

        // Use the system font, falling back to the default typeface
        customDefaultFont = Typeface.DEFAULT;
        try {
            customDefaultFont = ResourcesCompat.getFont(context, 2131296258);
        } catch (Exception e) {
        }

        // Only Medium is shown bold in the system font.
        int style = switch (weight) {
            case Medium -> Typeface.BOLD;
            default -> Typeface.NORMAL;
        };

        customFont = customDefaultFont;
        fontSize = context.getResources().getDimension(sysFontSize);
        // Font padding is turned off here, and applyPrimaryFont never turns it back on.
        textView.setIncludeFontPadding(false);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        textView.setTypeface(customFont, style);
    }

    /**
     * Set the composite font.
     * @param textView Text view.
     * @param weight Font weight.
     * @param size Font size (Specify the size of the composite font).
     */
    private static void applyPrimaryFont(final TextView textView, final Weight weight, final int size) {
        Context context = IxdadexConnectApplication.getContext();
        Typeface customFont = null;
        float fontSize = 0.0f;

        // Dynamic instantiation
        if (lightTypeface == null) {
            lightTypeface = Typeface.createFromAsset(context.getAssets(), OGSCFontSet.fontLight.getFileName());
            regularTypeface = Typeface.createFromAsset(context.getAssets(), OGSCFontSet.fontRegular.getFileName());
            mediumTypeface = Typeface.createFromAsset(context.getAssets(), OGSCFontSet.fontMedium.getFileName());
        }

        // Set font
        Typeface customBasicFont = UIUtil.regularTypeface;
        switch (weight) {
            case Light:
                customBasicFont = lightTypeface;
                break;
            case Regular:
                customBasicFont = UIUtil.regularTypeface;
                break;
            case MediumRegular:
            case Medium:
                customBasicFont = mediumTypeface;
                break;
            default:
                break;
        }
        customFont = customBasicFont;
        fontSize = context.getResources().getDimension(size);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // Weight is carried by the chosen typeface file, so the style is always normal here.
        textView.setTypeface(customFont, Typeface.NORMAL);
    }
    /**
     * Dynamic font setting
     *
     * @param textView
     *         TextView that requires fonts to be changed
     * @param fontWeight
     *         Font weight to be set
     * @param customSize
     *         Dimension resource of the font size for ASCII text
     * @param gs20Size
     *         Dimension resource of the font size for other text
     *
     */
    public static void setFontStyle2(TextView textView, final Weight fontWeight, int customSize, int gs20Size) {
        final String METHOD_NAME = "setFontStyle() ";
        DebugLog.logVerboseLogcat(TAG, METHOD_NAME + "start");

        // Null views are ignored.
        if (textView == null) {
            DebugLog.logVerboseLogcat(TAG, METHOD_NAME + "end");
            return;
        }
        // Font Style
        int typefaceStyle = Typeface.NORMAL;
        // Font Size [pixel]
        float fontSize = 0.0f;

        final String text = textView.getText().toString();
        Context context = IxdadexConnectApplication.getContext();

        // Calculate font style according to the font weight
        switch (fontWeight) {
            case Medium:
                typefaceStyle = Typeface.BOLD;
                break;
            case Light:
            case Regular:
            default:
                typefaceStyle = Typeface.NORMAL;
                break;
        }

        // Empty text counts as ASCII, so it gets customSize.
        if (isAsciiPrintable(text)) {
            // Font size for ASCII text
            fontSize = context.getResources().getDimension(customSize);
        } else {
            // Font size for other text
            fontSize = context.getResources().getDimension(gs20Size);

            // Remove extra font padding
            textView.setIncludeFontPadding(false);
        }

        // Set font style, font size
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // Keeps the view's current typeface and changes only its style.
        textView.setTypeface(textView.getTypeface(), typefaceStyle);

        DebugLog.logVerboseLogcat(TAG, METHOD_NAME + "end");
    }

    /** Callers' names for setFontStyle2. */
    public static void setTextStyle(TextView textView, final Weight fontWeight, int customSize, int gs20Size) {
        setFontStyle2(textView, fontWeight, customSize, gs20Size);
    }

    public static void setFontWeight(TextView textView, final Weight fontWeight, int customSize, int gs20Size) {
        setFontStyle2(textView, fontWeight, customSize, gs20Size);
    }
}
