/*
 * Holds one help menu entry: menu and item ids, title, URL, order values, a raw map of help items
 * and a typed map of URLs. Values are stored as given and returned unchanged.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class HelpMenuInfo {
    private String itemId;
    private int itemOrder;
    private String messageId;
    private HashMap<String,String> urlMap;
    private String menuId;
    private String title;
    private String url;
    private int sortOrder;
    private HashMap helpItems;
    
    private static final String logTag = DebugLog.describeClass(HelpMenuInfo.class);

    public HashMap getHelpItems() {
        return helpItems;
    }

    public String getTitle() {
        return title;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The int field is boxed on return, so the result is never null.
     */
    public Integer getSortOrder() {
        return sortOrder;
    }

    
    public void setHelpItems(HashMap helpItems) {
        this.helpItems = helpItems;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The argument is unboxed into an int field, so passing null throws NullPointerException.
     */
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemOrder(int itemOrder) {
        this.itemOrder = itemOrder;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Returns itemId; menuId has its own getter.
     */
    public String getId() {
        return itemId;
    }

    /**
     * Package-private, while setUrlMap is public, so code outside the package can set the map but
     * not read it back.
     */
    HashMap<String,String> getUrlMap() {
        return urlMap;
    }

    public void setUrlMap(HashMap<String,String> urlMap) {
        this.urlMap = urlMap;
    }
}
