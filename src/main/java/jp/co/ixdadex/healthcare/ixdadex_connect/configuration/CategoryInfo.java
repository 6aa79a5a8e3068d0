/*
 * Holds a category's id, language-keyed names and an optional message id, and resolves the text to
 * show for it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.text.TextUtils;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/** CategoryInfo.java
 * Definition file : Category item
 */
public class CategoryInfo {

    /** Log tag */
    private static final String logTag = DebugLog.describeClass(CategoryInfo.class);

    /** Identifier */
    private int id;

    /** Category name in various language */
    private HashMap names;

    private String messageId;

    void setId(int id) {
        this.id = id;
    }


    void setNames(HashMap names) {
        this.names = names;
    }


    /**
     * Gets the categoryName of current language.
     *
     * @return categoryName of current language.
     */
    public String getCategoryName() {

        String categoryNameWithCurrentLang = null;

        // The localized name is returned as is, possibly null or empty; an empty result only logs
        // a warning.
        categoryNameWithCurrentLang = Utility.getLocalizedValue(this.names);
        if(TextUtils.isEmpty(categoryNameWithCurrentLang)){

            DebugLog.warn(logTag, "getCategoryNameWithCurrentLang() categoryName is null or empty");
        }
        return categoryNameWithCurrentLang;
    }

    public int getId() {
        return id;
    }

    /**
     * Prefers the string resource named by messageId and falls back to the localized category
     * name. It returns "" if both are empty, so it never returns null; for example, a null
     * messageId and no name for the language gives "".
     */
    public String getTextName2() {
        String messageIdWithCurrentLang = null;
        if(!TextUtils.isEmpty(this.messageId)){
            messageIdWithCurrentLang = Utility.getStringResourceByName(this.messageId);
        }

        if(TextUtils.isEmpty(messageIdWithCurrentLang)){
            DebugLog.warn(logTag, " getTextName() categoryNameMessageId is null or empty");
            messageIdWithCurrentLang = getCategoryName();
        }
        return TextUtils.isEmpty(messageIdWithCurrentLang) ? "" : messageIdWithCurrentLang;
    }

    void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
