package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

/**
 * <pre>
 * Model data object for Region-specific Link URLs table
 * </pre>
 *
 */
public class RegionalUserConsentLinkUrlData {

    /**
     * url and name have no default and their getters return them as stored, so both may be null.
     * linkText and title get null fallbacks in their getters instead.
     */
    private String url;      // Link URL
    private String linkText; // Link text
    private String title; 	 // Window title name
    private String name; 	 // Link name (key name)

    /**
     * Gets the value of the url field.
     * @return value currently stored in the url field.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Gets the value of the linkText field.
     * @return value currently stored in the linkText field, or an empty string if it is null.
     */
    public String getLinkText() {
        // A null linkText reads as an empty string, so callers can use the result without a null
        // check.
        return (linkText != null) ? linkText : "";
    }

    /**
     * Gets the value of the title field.
     * @return value currently stored in the title field, or an empty string if it is null.
     */
    public String getTitle() {
        return (title != null) ? title : "";
    }

    /**
     * Gets the value of the name field.
     * @return value currently stored in the name field.
     */
    public String getName() {
        // Unlike the link text and title, the name is returned as stored and is null until set.
        return name;
    }

    /**
     * Sets the value of the url field.
     * @param url the value for the url field.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Sets the value of the linkText field.
     * @param linkText the value for the linkText field.
     */
    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    /**
     * Sets the value of the title field.
     * @param title the value for the title field.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the value of the name field.
     * @param name the value for the name field.
     */
    public void setName(String name) {
        this.name = name;
    }
}
