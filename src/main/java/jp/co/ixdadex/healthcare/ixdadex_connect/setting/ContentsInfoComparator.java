/*
 * Orders ContentsInfo items for Collections.sort by one of two integer keys chosen when the
 * comparator is built. CONTENT_ORDER compares the content order alone. FAVORITE_ORDER compares the
 * favorite order and falls back to the content order on a tie. Null items sort before any non-null
 * item.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import java.io.Serializable;
import java.util.Comparator;

/**
 * <pre>
 * 機能コンテンツの設定情報の並び替え用比較クラス.
 * </pre>
 */
public class ContentsInfoComparator implements Comparator<ContentsInfo>, Serializable {
    /**
     * ソートタイプ
     */
    public enum SortType {
        /**
         *   機能コンテンツの順番
         */
        CONTENT_ORDER,
        /**
         * 　お気に入りの順番
         */
        FAVORITE_ORDER
    }

    /**
     * 機能コンテンツのソートタイプ
     */
    private final SortType sortType;

    /**
     * コンストラクタ
     */
    public ContentsInfoComparator(SortType type) {
        // The sort type cannot change later. If a null type is passed, neither branch in compare
        // matches, so every pair of non-null items compares as equal.
        sortType = type;
    }

    @Override
    public int compare(ContentsInfo o1, ContentsInfo o2) {
        // ソート番号
        int userIndex = 0;
        int targetIndex = 0;

        // Two nulls compare as equal, and a single null sorts first, so nulls gather at the start
        // of a sorted list.
        if ((o1 == null) && (o2 == null)) {
            return 0;
        } else if (o1 == null) {
            return -1;
        } else if (o2 == null) {
            return 1;
        }

        if (sortType == SortType.CONTENT_ORDER) {
            userIndex = o1.getContentOrder();
            targetIndex = o2.getContentOrder();
        } else if (sortType == SortType.FAVORITE_ORDER) {
            userIndex = o1.getFavoriteOrder();
            targetIndex = o2.getFavoriteOrder();

            // お気に入りの順番に同じ値が設定されている場合は機能コンテンツの順番で比較する.
            if (userIndex == targetIndex) {
                // Example: favorite orders 2 and 2 with content orders 5 and 3 fall back to
                // comparing 5 with 3, so o2 sorts first.
                userIndex = o1.getContentOrder();
                targetIndex = o2.getContentOrder();
            }
        }

        return Integer.compare(userIndex, targetIndex);
    }
}
