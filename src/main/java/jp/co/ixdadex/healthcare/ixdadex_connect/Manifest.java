package jp.co.ixdadex.healthcare.ixdadex_connect;

/**
 * Manifest定数保持クラス<br>
 *
 */
public final class Manifest {

    /**
     * インナークラス 権限値保持クラス<br>
     *
     */
    public static final class permission {

    }
}
