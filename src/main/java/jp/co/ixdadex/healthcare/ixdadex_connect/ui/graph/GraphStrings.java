/*
 * Loads graph labels and message strings from Android resources into public fields and a six-entry
 * labels array, and keeps the last constructed instance in a static field for getInstance4. The
 * constructor stores the context and runs loadAll, which reads the labels first and then the text
 * fields. reload repeats both steps from the same context. getString maps a data kind and unit to
 * a resource through GraphDefs and reads it on each call.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * This is a class that manages strings.
 *
 */
public class GraphStrings {
    /**
     * class name.
     */
    private static final String TAG = DebugLog.describeClass( GraphStrings.class );

    /**
     * instance
     */
    private static GraphStrings instance = null;

    /**
     * application context
     */
    private Context context = null;

    /**
     * label strings
     */
    String labels[] = null;

    public String emptyValue = null;

    public String emptyUnit = null;


    public String firstLabel = null;

    public String secondLabel = null;

    public String thirdLabel = null;

    public String fourthLabel = null;

    public String fifthLabel = null;

    public String sixthLabel = null;

    public String seventhLabel = null;

    public String eighthLabel = null;

    public String ninthLabel = null;

    public String tenthLabel = null;

    public String eleventhLabel = null;

    public String twelfthLabel = null;

    public String latestValueTitle = null;

    public String overLimitLabel = null;

    public String overLimitText = null;

    public String unitLabel = null;

    public String placeholderOne = null;

    public String placeholderTwo = null;

    public String belowRangeText = null;

    public String aboveRangeText = null;

    /**
     * Constructor
     */
    public GraphStrings(Context context) {
        // A null context leaves this object unregistered, with every string field still null and
        // the static instance untouched.
        if (context == null) { return; }

        // Each successful construction replaces the shared instance, so getInstance4 returns the
        // most recent one.
        instance = this;

        this.context = context;

        loadAll();
    }

    /**
     * get instance
     * @return GraphStrings instance
     */
    public static GraphStrings getInstance4() {
        // Returns null, after logging, when no instance has been built with a non-null context.
        GraphStrings instance = null;

        if (GraphStrings.instance != null) {
            instance = GraphStrings.instance;
        }
        else {
            DebugLog.logVerboseLogcat(TAG, "getInstance() sInstance = null");
        }

        return instance;
    }

    /**
     * String reading
     */
    private void loadTexts() {
        this.emptyValue = "";
        this.emptyUnit = "";

        // The first twelve labels are read by literal resource id instead of through R constants.
        this.firstLabel = this.context.getString(2131952471);
        this.secondLabel = this.context.getString(2131952472);
        this.thirdLabel = this.context.getString(2131954116);
        this.fourthLabel = this.context.getString(2131954117);
        this.fifthLabel = this.context.getString(2131953961);
        this.sixthLabel = this.context.getString(2131952440);
        this.seventhLabel = this.context.getString(2131953832);
        this.eighthLabel = this.context.getString(2131953833);
        this.ninthLabel = this.context.getString(2131952235);
        this.tenthLabel = this.context.getString(2131952237);
        this.eleventhLabel = this.context.getString(2131952236);
        this.twelfthLabel = this.context.getString(2131952238);
        this.latestValueTitle = this.context.getString(R.string.graph_latest_value_title);
        // overLimitLabel and overLimitText are read from the same resource, so they hold equal
        // strings.
        this.overLimitLabel = this.context.getString(R.string.graph_over_limit);
        this.overLimitText = this.context.getString(R.string.graph_over_limit);
        this.unitLabel = this.context.getString(R.string.str_cm);
        this.placeholderOne = this.context.getString(R.string.graph_placeholder_one);
        this.placeholderTwo = this.context.getString(R.string.graph_placeholder_two);
        this.belowRangeText = this.context.getString(R.string.part_graph_ui_text_low_temperature);
        this.aboveRangeText = this.context.getString(R.string.part_graph_ui_text_high_temperature);
    }

    /**
     * string acquisition
     */
    private void loadAll() {
        loadLabels();
        loadTexts();
    }

    /**
     * Loading the labeled string
     */
    private void loadLabels() {
        // Always six entries: five come from resources, and the last slot holds a fixed literal
        // that no resource lookup replaces.
        labels = new String[6];
        labels[0] = context.getString(2131953744);
        labels[1] = context.getString(2131953745);
        labels[2] = context.getString(2131953746);
        labels[3] = context.getString(2131953747);
        labels[4] = context.getString(2131952449);
        labels[5] = "???";
    }

    /**
     * String acquisition
     * @param dataKind kind of data
     * @param unit unit
     * @return string
     */
    public String getString(int dataKind, int unit) {
        String retVal = "";

        // GraphDefs returns -1 when the pair has no unit string; the result is then the empty
        // string the method started with, not null.
        int resId = GraphDefs.getUnitResId(dataKind, unit);
        if (resId != -1) {
            retVal = this.context.getString(resId);
        }

        return retVal;
    }

    /**
     * string refresh
     */
    public void reload() {
        // Re-reads every label and text from the stored context, overwriting the fields and
        // replacing the labels array; it needs a non-null context, so call it only on an instance
        // built with one.
        loadAll();
    }
}
