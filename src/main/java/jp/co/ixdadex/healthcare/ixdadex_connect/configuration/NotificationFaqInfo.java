/*
 * Holds one FAQ entry for notifications: a help id, a title, a typed URL map and a raw map of
 * content texts. getFaqContentText reduces the content map to one string through
 * Utility.getLocalizedValue, while getFaqContents returns the map itself.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class NotificationFaqInfo {
    private String helpId;
    private HashMap<String,String> urlMap;
    
    private String faqTitle;
    
    private HashMap faqContents;
    
    public String getFaqTitle() {
        return faqTitle;
    }
    
    public HashMap getFaqContents() {
        return faqContents;
    }
    
    public String getFaqContentText() {
        return Utility.getLocalizedValue(faqContents);
    }
    
    public void setFaqTitle(String faqTitle) {
        this.faqTitle = faqTitle;
    }
    
    public void setFaqContents(HashMap hashMap) {
        this.faqContents = hashMap;
    }
    

    public void setHelpId(String helpId) {
        this.helpId = helpId;
    }

    public void setUrlMap(HashMap<String,String> urlMap) {
        this.urlMap = urlMap;
    }

    public String getHelpId() {
        return helpId;
    }

    /**
     * Returns the map passed to setUrlMap itself, so changes made through it show in this object.
     */
    public HashMap<String,String> getUrlMap() {
        return urlMap;
    }
}
