/*
 * Holds one setting ID and the app's list of ContentsInfo items, and hands out sorted, filtered
 * copies of that list so callers can reorder the copies without touching the stored items.
 * getSortedContentsList is the base for the other views: the favorite and shown lists filter its
 * copies and re-sort them by favorite order. mergeContentsSettings takes the favorite data from an
 * incoming list and renumbers favorite orders from zero. It then puts the merged copies in place
 * through updateContentsList and saves them through SettingManager. updateContentsList logs show
 * changes for two fixed IDs before it stores the new list.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * 機能コンテンツの設定情報.
 * </pre>
 */
public class ContentsSetting {

    /**
     * Logcatに出力するクラス名
     */
    private static final String TAG = DebugLog.describeClass(ContentsSetting.class);

    /*
     * 設定ID
     */
    private String settingId;

    /**
     * クライアントの機能コンテンツ設定値のリスト(ContentsInfo)
     */
    private ArrayList contentsList = new ArrayList();

    /**
     * <pre>
     * ContenstInfoオブジェクトを検索.
     * </pre>
     * @param id 機能コンテンツのID
     * @param list 全機能コンテンツのリスト(ArrayList<ContentsInfo>)
     * @return 指定idに一致するContentsInfoオブジェクト
     */
    private ContentsInfo findContentsInfo(String id, ArrayList list) {
        // The id must be non-null. An empty id, or no item whose non-empty ID equals it, gives
        // null. When several items share the ID, the first one in list order wins.
        if (!id.isEmpty()) {
            for (Object obj : list) {
                ContentsInfo contentsInfo = (ContentsInfo)obj;
                if (contentsInfo.getContentsId() != null && !contentsInfo.getContentsId().isEmpty()
                        && id.equals(contentsInfo.getContentsId())) {
                    return contentsInfo;
                }
            }
        }

        return null;
    }

    /**
     * 機能コンテンツをコピーして、新しくオブジェクトを作成.
     * @param src コピー元ContentsInfoオブジェクト
     * @return コピー先ContentsInfoオブジェクト
     */
    public ContentsInfo copyContentsInfo(ContentsInfo src) {
        // Only these eight fields go into the copy. Every other field of ContentsInfo starts at
        // its default in the new object.
        ContentsInfo mInfo = new ContentsInfo();
        mInfo.setContentsId(src.getContentsId());
        mInfo.setShow(src.isShow());
        mInfo.setTimestamp(src.getTimestamp());
        mInfo.setContentOrder(src.getContentOrder());
        mInfo.setSortOrder(src.getSortOrder());
        mInfo.setFavoriteOrder(src.getFavoriteOrder());
        mInfo.setFavorite(src.isFavorite());
        mInfo.setPinned(src.isPinned());

        return mInfo;
    }

    /**
     * 機能コンテンツの順番でソートした全機能コンテンツのリストを取得.
     * @return ソート済リスト
     */
    public ArrayList getSortedContentsList() {
        // Each item is copied before sorting, so callers may reorder or edit the returned items
        // without changing contentsList. The sort is ascending by content order, and
        // Collections.sort keeps equal orders in their stored sequence.
        ArrayList newList = new ArrayList();

        // 引数のリストが他の箇所で変化しないようにコピーインスタンスにしておく.
        for (Object obj : contentsList) {
            ContentsInfo src = (ContentsInfo)obj;
            ContentsInfo oneInfo = copyContentsInfo(src);
            newList.add(oneInfo);
        }

        // 全機能コンテンツのリストを機能コンテンツの順番でソートする.
        ContentsInfoComparator comp = new ContentsInfoComparator(ContentsInfoComparator.SortType.CONTENT_ORDER);
        Collections.sort(newList, comp);

        return newList;
    }

    /**
     * お気に入りの順番でソートしたお気に入りコンテンツリストを取得.
     * @return ソート済リスト
     */
    public ArrayList getFavoriteContentsList() {
        ArrayList newList = new ArrayList();
        // 引数のリストが他の箇所で変化しないようにコピーインスタンスにしておく.
        ArrayList sortedList = getSortedContentsList();
        for (Object obj : sortedList) {
            ContentsInfo info = (ContentsInfo)obj;
            // 表示されているかつお気に入りで設定されていれば、お気に入りコンテンツリストに格納する.
            if (info.isShow() && info.isFavorite()) {
                newList.add(info);
            }
        }

        // お気に入りコンテンツのリストをお気に入りの順番でソートする.
        ContentsInfoComparator comp = new ContentsInfoComparator(ContentsInfoComparator.SortType.FAVORITE_ORDER);
        // The input is already in content order, and the comparator breaks favorite-order ties by
        // content order. Example: favorite orders 1, 0 and 1 with content orders 4, 9 and 2 come
        // out as content orders 9, 2, 4.
        Collections.sort(newList, comp);

        return newList;
    }

    /**
     * 表示されている（show=true）全機能コンテンツのリストを取得.
     * @return ソート済リスト
     */
    public ArrayList getShownContentsList() {
        ArrayList newList = new ArrayList();
        // 引数のリストが他の箇所で変化しないようにコピーインスタンスにしておく.
        ArrayList sortedList = getSortedContentsList();
        for (Object obj : sortedList) {
            ContentsInfo info = (ContentsInfo)obj;
            // 表示されていれば、新規リストに格納する.
            if (info.isShow()) {
                newList.add(info);
            }
        }

        // お気に入りコンテンツのリストをお気に入りの順番でソートする.
        ContentsInfoComparator comp = new ContentsInfoComparator(ContentsInfoComparator.SortType.FAVORITE_ORDER);
        // The shown items are returned in favorite order, not content order, and content order
        // breaks any ties.
        Collections.sort(newList, comp);

        return newList;
    }

    /**
     * 設定IDの取得.
     * @return 設定ID
     */
    public String getSettingId() {
        return settingId;
    }

    /**
     * ContentsInfoのリストを設定.既存のリストを差し替える.
     * @param list 設定するContentsInfoのリスト
     */
    public void updateContentsList(ArrayList list) {
        // All the logging sits inside this try block, so any exception raised while logging is
        // only recorded. The list is still stored at the end of the method.
        try {
            for(Object object: list) {
                ContentsInfo info = (ContentsInfo) object;
                // Items are logged only when their ID equals one of the two listed IDs. All other
                // items are skipped.
                if (!"46d81955-ac63-434b-a8a6-a89d11b71033".equals(info.getContentsId())
                        && !"cd52c649-ab19-4fa6-a232-7ba4fc9b35d3".equals(info.getContentsId())) {
                    continue;
                }
                // The label only names the ID in the log lines. It does not affect which items are
                // stored.
                String contentName = "BloodPressureDiary";
                if ("46d81955-ac63-434b-a8a6-a89d11b71033".equals(info.getContentsId())) {
                    contentName = "HealthGift";
                }
                DebugLog.logDebugLogcat(TAG, "setContentsSettingList() [" + contentName + "] show = " + info.isShow());
                DebugLog.logInfo(new String[]{TAG, "setContentsSettingList() [" + contentName + "] show = " + info.isShow()});
                // A stack is recorded only when one of the two listed IDs changes from shown to
                // hidden, and only frames whose class name contains ixdadex_connect are logged.
                if (!info.isShow()) {
                    // The incoming item is matched against the currently stored list by ID. The
                    // stack is logged only when a stored item with that ID is still shown.
                    for(Object obj: this.contentsList) {
                        if (info.getContentsId().equals(((ContentsInfo) obj).getContentsId())) {
                            if (((ContentsInfo) obj).isShow()) {
                                // 表示中から非表示に変わる場合は呼び出し元を記録する.
                                for(StackTraceElement st: Thread.currentThread().getStackTrace()) {
                                    if (st.getClassName().contains("ixdadex_connect")) {
                                        DebugLog.logDebugLogcat(TAG, "setContentsSettingList() ["
                                                + contentName + "]stackTrace : " + st.toString());
                                        DebugLog.logInfo(new String[]{TAG, "setContentsSettingList() ["
                                                + contentName + "]stackTrace : " + st.toString()});
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logDebugLogcat(TAG, "setContentsSettingList() Exception : " + e.getMessage());
            DebugLog.logInfo(new String[]{TAG, "setContentsSettingList() Exception : " + e.getMessage()});
        }
        // The caller's list is stored as is, by reference. Later changes the caller makes to it
        // show up in this setting.
        this.contentsList = list;
    }

    /**
     * 設定IDの設定.
     * @param id 設定ID
     */
    public void setSettingId(String id) {
        this.settingId = id;
    }

    /** 機能コンテンツの設定をマージし、保存する.
     * @param context Context
     * @param qpList マージする機能コンテンツの設定
     */
    public synchronized void mergeContentsSettings(Context context, ArrayList qpList) {

        // 本アプリが持っている機能コンテンツを取得し、マージを行う.
        ArrayList contentsList = getSortedContentsList();

        // 渡された機能コンテンツの設定のリストにない表示中の機能コンテンツアイテムがあれば
        // お気に入りコンテンツのリストの最後に追加するので、リストサイズの最大値から加算する.
        int maxSize = Math.max(qpList.size(), contentsList.size());
        // Shown items that are missing from qpList get favorite orders counted up from the larger
        // list size. Example: qpList has 3 items and the app has 5, so maxSize is 5 and two
        // missing shown items get 6 and 7, after any incoming order below 5.
        int favoriteOrderCnt = maxSize;

        // 現在設定されている機能コンテンツと渡された機能コンテンツの設定をマージ.
        for (Object obj : contentsList) {
            ContentsInfo myContentsInfo = (ContentsInfo)obj;
            // Each lookup scans the current qpList. Matched entries are removed from it below, so
            // the caller's qpList is changed by this call and ends holding only entries no local
            // item matched.
            ContentsInfo qpContentsInfo = findContentsInfo(myContentsInfo.getContentsId(), qpList);
            if (qpContentsInfo == null) {
                // 渡された設定にない機能コンテンツの場合、かつ表示中の機能コンテンツの場合、お気に入りコンテンツのリストの最後に追加する.
                if (myContentsInfo.isShow()) {
                    // A hidden item that is missing from qpList keeps its old favorite order.
                    myContentsInfo.setFavoriteOrder(++favoriteOrderCnt);
                }

                // マージは行わない.
            }
            else {
                // マージ（お気に入りに関連するオーダ値のみ更新する）.
                myContentsInfo.setFavoriteOrder(qpContentsInfo.getFavoriteOrder());
                // Only the favorite order, the favorite flag and the pinned flag come from qpList.
                // The show flag, the content order and the other fields stay as the app has them.
                myContentsInfo.setFavorite(qpContentsInfo.isFavorite());
                myContentsInfo.setPinned(qpContentsInfo.isPinned());

                // 処理済の機能コンテンツをQP用のリストから削除しておく（QPにしか存在しないコンテンツだけが残る）.
                qpList.remove(qpContentsInfo);
            }
        }

        // マージしたお気に入りコンテンツのリストをお気に入りの順番でソートする.
        ContentsInfoComparator comp = new ContentsInfoComparator(ContentsInfoComparator.SortType.FAVORITE_ORDER);
        // This sort places every item, hidden ones included, before the renumbering below, and
        // content order breaks any ties.
        Collections.sort(contentsList, comp);

        // インデックスを0からつけなおす.
        int i = -1;
        for (Object obj : contentsList) {
            ContentsInfo info = (ContentsInfo)obj;
            // The sorted positions become the new favorite orders. Example: orders 2, 6, 7 and 10
            // become 0, 1, 2 and 3, which removes gaps and the offsets added above.
            info.setFavoriteOrder(++i);
        }

        // 内部用の機能コンテンツリストにも反映する.
        updateContentsList(contentsList);

        // 機能コンテンツの設定を保存する.
        String data = Utility.buildContentsListString(1, contentsList);
        // The internal list is replaced first, so the copies that are saved are the same objects
        // that this setting now holds.
        SettingManager.getInstance().updateContentsSetting2(context, contentsList, data);
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private java.util.ArrayList<ContentsInfo> contents;
    public java.util.ArrayList<ContentsInfo> getContents() { return contents; }
    /**
     * These getters return the stored list itself, not a copy. The two setters replace it
     * directly, without the logging that updateContentsList does.
     */
    public java.util.ArrayList getContentsInfoList() { return contentsList; }
    public java.util.ArrayList getContentsList() { return contentsList; }
    public java.util.ArrayList<ContentsInfo> getDisplayedContents() { return contentsList; }
    public void setContentsInfoList(java.util.ArrayList contentsInfoList) { this.contentsList = contentsInfoList; }
    public void setContentsList(java.util.ArrayList contentsList) { this.contentsList = contentsList; }
    private String tempPanelIdList;
    public void setTempPanelIdList(String tempPanelIdList) { this.tempPanelIdList = tempPanelIdList; }
}
