/*
 * Null-tolerant list emptiness checks: null counts as empty, and the two methods return opposite
 * results.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import java.util.List;

public class ArrayUtil
{
    public static boolean isNullOrEmpty(List array)
    {
        return array == null || array.isEmpty();
    }

    public static boolean isNotEmpty(List array)
    {
        return array != null && !array.isEmpty();
    }
}
