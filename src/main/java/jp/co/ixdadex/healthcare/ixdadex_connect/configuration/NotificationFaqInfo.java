package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class NotificationFaqInfo {
    
    private String faqTitle;
    
    private HashMap faqContents;
    
    public String getFaqTitle() {
        return faqTitle;
    }
    
    public HashMap getFaqContents() {
        return faqContents;
    }
    
    /**
     * Derived from faqContents on each call, so it reflects later changes to that map. faqTitle
     * has no localized counterpart.
     */
    public String getFaqContentText() {
        return Utility.getLocalizedValue(faqContents);
    }
    
    public void setFaqTitle(String faqTitle) {
        this.faqTitle = faqTitle;
    }
    
    public void setFaqContents(HashMap hashMap) {
        this.faqContents = hashMap;
    }
    
}
