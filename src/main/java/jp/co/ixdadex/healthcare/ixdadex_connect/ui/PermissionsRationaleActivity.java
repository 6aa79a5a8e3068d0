/*
 * Shows the permissions explanation screen: it sets the layout and insets, titles the action bar
 * when one exists, and loads help content after setting helpMenuId to 13.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;
import android.view.View;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * 権限情報画面クラス
 */
public class PermissionsRationaleActivity extends HelpMenuActivity {

  /**
   * 画面表示されたタイミングで呼ばれる
   *
   * @param savedInstanceState
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131558439);
    View v = findViewById(R.id.container);
    Utility.applyWindowInsetsWithActionBar(v, this, true);

    // ヘッダ設定
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(2131953671);
    }

    helpMenuId = 13;
    setupHelpContent();
  }
}
