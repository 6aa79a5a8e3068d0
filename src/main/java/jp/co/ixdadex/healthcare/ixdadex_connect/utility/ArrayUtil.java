package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import java.util.ArrayList;

public class ArrayUtil
{
    /**
     * A null list counts as empty, so callers need no separate null check.
     */
    public static boolean isNullOrEmpty(ArrayList array)
    {
        return array == null || array.isEmpty();
    }

    public static boolean isNotEmpty(ArrayList array)
    {
        return array != null && !array.isEmpty();
    }
}
