/*
 * Carries a raw list of category names. The field is public, so callers can also read or replace
 * it without the accessors.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;

/** CategoryNameListConfig.java
 * Definition file : Category names
 */
public class CategoryNameListConfig extends BaseConfig {

    public ArrayList categoryNames;

    public ArrayList getCategoryNames() {
        return categoryNames;
    }

    void setCategoryNames(ArrayList categoryNames) {
        this.categoryNames = categoryNames;
    }
}
