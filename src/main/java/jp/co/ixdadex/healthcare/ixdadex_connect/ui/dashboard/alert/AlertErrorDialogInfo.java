/*
 * Holds the content and state of one alert dialog: resource ids for its icon, title and body, its
 * FAQ entries, the data pattern that raised it, and whether it has been shown. Entries in the
 * pending list are matched by type, and copyFrom refreshes an existing entry from a new one. A
 * resource id of -1 means not set, which isDisplayable checks.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ixdadex.healthcare.ixdadex_connect.IndexCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;

public class AlertErrorDialogInfo {
    private String type = "";

    private String id = "";

    private int iconResId = -1;

    private int messageResId = -1;

    private ArrayList values = new ArrayList();

    private ArrayList contentStrings = new ArrayList();

    private ArrayList faqStrings = new ArrayList();

    /**
     * Defaults to an empty pattern, so the null check in showPendingErrorDialogs only fails after
     * setDataPattern(null).
     */
    private DataPattern dataPattern = new DataPattern();

    private boolean shown;

    private int titleResId;

    /**
     * Null, like -1, means the dialog keeps its default text color.
     */
    private Integer optionalId = null;

    public String getId() {
        return id;
    }

    public ArrayList getContentStrings() {
        return contentStrings;
    }

    public ArrayList getFaqStrings() {
        return faqStrings;
    }

    public int getMessageResId() {
        return messageResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public Integer[] getErrorIndexCodes() {
        // Only the type "BloodError" returns the basic index codes; every other type returns an
        // empty array.
        return Objects.equals(type, "BloodError") ? IndexCode.basicCodes : new Integer[0];
    }

    public DataPattern getDataPattern() {
        return dataPattern;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Integer getOptionalId() {
        return optionalId;
    }

    public String getType() {
        return type;
    }

    public ArrayList getValues() {
        return values;
    }

    /**
     * Returns whether the dialog has both an icon and a title.
     * @return true if displayable, false otherwise
     */
    public boolean isDisplayable() {
        // Both ids start at -1, so a fresh instance is not displayable until both setters have
        // run.
        return iconResId != -1 && messageResId != -1;
    }

    public boolean isShown() {
        return shown;
    }

    public void setId(String id) {
        // Null becomes "", so id comparisons such as the "BloodPressureAfib" check never meet
        // null.
        if (id == null) {
            this.id = "";
        } else {
            this.id = id;
        }
    }

    public void setContentStrings(ArrayList contentStrings) {
        this.contentStrings = contentStrings;
    }

    public void setFaqStrings(ArrayList faqStrings) {
        this.faqStrings = faqStrings;
    }

    public void setMessageResId(int messageStringId) {
        this.messageResId = messageStringId;
    }

    public void setTitleResIdValue(int titleResId) {
        this.titleResId = titleResId;
    }

    public void setDataPattern(DataPattern dataPattern) {
        this.dataPattern = dataPattern;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setOptionalId(Integer titleResOptId) {
        this.optionalId = titleResOptId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValues(ArrayList values) {
        this.values = values;
    }

    /**
     * Copies the id, icon, values, contents, FAQs, pattern and shown state, but not the type,
     * message, title or optional ids. The lists and the pattern are shared by reference, not
     * duplicated.
     */
    public void copyFrom(AlertErrorDialogInfo alertErrorDialogInfo) {
        this.id = alertErrorDialogInfo.id;
        this.iconResId = alertErrorDialogInfo.iconResId;
        this.values = alertErrorDialogInfo.values;
        this.contentStrings = alertErrorDialogInfo.contentStrings;
        this.faqStrings = alertErrorDialogInfo.faqStrings;
        this.dataPattern = alertErrorDialogInfo.dataPattern;
        this.shown = alertErrorDialogInfo.shown;
    }

    @Override
    public String toString() {
        return "AlertErrorDialogInfo{" +
                "mId='" + id + '\'' +
                ", mType='" + type + '\'' +
                ", resIconId=" + iconResId +
                ", mIdResourceTitle=" + messageResId +
                ", mValues=" + values +
                ", mIdResourceStringContent=" + contentStrings +
                ", mIdResourceStringFAQ=" + faqStrings +
                ", mIsShowed=" + shown +
                '}';
    }
}
