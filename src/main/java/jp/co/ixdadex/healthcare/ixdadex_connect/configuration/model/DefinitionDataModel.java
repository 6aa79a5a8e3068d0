/*
 * Read-only view of input-item display settings: an enabled flag, a dialog title and a raw list of
 * registration-screen entries. The fields have only getters here. enabled reads false and the
 * other two read null until they are assigned.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 入力項目表示情報モデルクラス
 */
public class DefinitionDataModel extends BaseDataModel {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(DefinitionDataModel.class);

    // ---------------------------------------------------------------------------------
    // field
    /** 有効・無効状態 */
    private boolean enabled;
    /** ダイアログタイトル */
    private String title;
    /** 登録画面情報リスト */
    private ArrayList definitionList;

    // ---------------------------------------------------------------------------------
    // method
    /**
     * 登録画面情報リストを取得する
     * @return 登録画面情報リスト
     */
    public ArrayList getDefinitionList() {
        // Returns the stored list itself, not a copy, so edits through it change this model.
        return definitionList;
    }

    /**
     * 有効・無効状態を取得する
     * @return 有効・無効状態
     */
    public boolean isEnabled() {
        // Primitive boolean, so this is false whenever the flag was never assigned.
        return enabled;
    }

    /**
     * ダイアログタイトルを取得する
     * @return ダイアログタイトル
     */
    public String getTitle() {
        return title;
    }

}
