/*
 * Lets the user switch individual dashboard panels on or off and writes the resulting layout back
 * to the saved panel settings. On first resume it registers with MainController and requests vital
 * data. completeGetVitalData stores the summary list and, on the UI thread, buildPanelList turns
 * the saved panels, equipment settings and that data into a flat row list shown through
 * PanelSettingAdapter. Switch changes live only in the rows' checked flags until back or any
 * options-menu item runs checkPanelSwitch2. That method compares them with the saved panels,
 * repositions changed panels, notifies CommonController, saves and compacts. itemList and
 * vitalData are the state shared between these steps.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexNameListConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CommonController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.PanelSettingAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.PanelSettingItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.PanelSettingItemList;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PanelConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PanelGroup;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewUtility;

public class PanelSettingActivity extends OptionMenuActivity implements PanelSettingAdapter.PanelSetteingSwitch {
  private static final String logTag = DebugLog.describeClass(PanelSettingActivity.class);

  /* 関連リソース */
  private PanelSettingItemList itemList = null;
  public static ArrayList panelList = new ArrayList();

  /**
   * Condition of the pending vital-data request; completeGetVitalData drops any result whose
   * condition differs from it.
   */
  private Condition condition;
  /**
   * Summary list from the last accepted vital-data result, passed to PanelConfig when groups are
   * built; null until the first result arrives.
   */
  private ArrayList vitalData;
  /**
   * Replaced by a new adapter on every refreshListView call.
   */
  PanelSettingAdapter adapter;

  /**
   * 画面表示されたタイミングで呼ばれる
   *
   * @param savedInstanceState
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 戻るボタン押下時の処理
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        DebugLog.logUser(logTag, "handleOnBackPressed() Start");
        // Pending switch changes are applied before the screen closes, so leaving with back saves
        // them.
        checkPanelSwitch2();

        finish();
        DebugLog.logUser(logTag, "handleOnBackPressed() End");
      }
    };
    getOnBackPressedDispatcher().addCallback(this, callback);

    // ヘッダーバー設定
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(2131954140);
    }

    setFragmentCache(false);
    setContentView(2131558454);

    View v = findViewById(R.id.container);
    Utility.applyWindowInsetsWithActionBar(v, this, true);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * オプションメニューアイテム選択時処理
   *
   * @param item メニューアイテム
   * @return true：元の機能に戻る false：元の機能を続けて処理する。
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every menu item, not only the home arrow, first applies the pending switch changes before
    // the superclass handles it.
    checkPanelSwitch2();
    return super.onOptionsItemSelected(item);
  }

  /**
   * 画面非表示時
   */
  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * 画面表示されたタイミングで呼ばれる
   */
  @Override
  protected void onResume() {
    super.onResume();

    // データを初めて取得するときだけで良い
    if (null == itemList) {
      // DBイベントリスナー登録
      MainController controller = MainController.getInstance2(getApplicationContext());
      controller.registerEventListener2(this);

      condition = DataUtil.createDeviceCondition();
      MainController.getInstance2(this).getVitalData2(condition);
    } else {
      // Later resumes only rebind the existing rows, which keeps checked states the user has not
      // yet saved.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // ListView更新
          refreshListView();
        }
      });
    }
  }

  /**
   * 追加,削除があった場合のパネルListスライド処理
   */
  private void checkPanelSwitch2() {
    boolean change = false;
    /* 保存されているパネル設定情報を取得 */
    ArrayList panelInfoList = SettingManager.getInstance().getPanelSetting(this).getPanelInfoList();
    // With no saved panels there is nothing to compare the switches against, so nothing is changed
    // or saved.
    if (panelInfoList == null || panelInfoList.size() == 0) {
      return;
    }

    // dpList is the saved panels in display order from getPanelInfos; the first pass edits these
    // entries, and the second pass carries the outcome over to panelInfoList, which is what gets
    // saved.
    ArrayList dpList = getPanelInfos(SettingManager.getInstance().getPanelSetting(this).getPanelInfoList());
    /* 最終パネルを取得 */
    PanelInfo lastPanel = StateMachine.getInstance(mActivity).getCommonController().findLastPanel(dpList, true);
    int offset = 0;
    if (lastPanel != null) {
      // Panels that must move are appended after the last panel, starting at its position plus its
      // status. E.g. a last panel at position 6 with status 2 gives offset 8; a panel switched off
      // next gets position 8, and offset grows by that panel's status.
      offset = lastPanel.getPosition() + lastPanel.getStatus();
    }

    /* パネルのステータスを変更 */
    for (int n = 0; n < dpList.size(); n++) {
      PanelSettingItem item = findSettingItem((PanelInfo) dpList.get(n));
      // Panels with no matching row keep their saved state.
      if(item == null) {
        continue;
      }
      // Only panels whose switch now differs from their saved enabled flag are touched.
      if (item.isChecked() != ((PanelInfo) dpList.get(n)).isEnabled()) {
        change = true;

        if (item.isChecked()) {
          // A panel switched on takes a free spot from the occupancy grid: the point's y becomes
          // its position and x its sub type.
          Point point = calculatePanelPosition((PanelInfo) dpList.get(n), dpList);
          ((PanelInfo) dpList.get(n)).setPosition(point.y);
          ((PanelInfo) dpList.get(n)).setSubType(point.x);
          offset += ((PanelInfo) dpList.get(n)).getStatus();

          // 登録済みデバイスIDのリストから該当するIDを削除する
          DeviceDisplayInfo deviceInfo = ((DeviceDisplayInfo) ((PanelInfo) dpList.get(n))
              .getDisplayInfoList().get(0));
          int eqId = deviceInfo.getDeviceType();
          // For auto-registered device types, switching the panel on drops that type from the
          // registered-device list, which is then saved back.
          if (Utility.isAutoRegisterDevice(eqId)) {
            ArrayList alreadyAddedList = SettingManager.getInstance().getDeviceSettingInfo(mActivity)
                .getRegisteredDeviceList();
            if (alreadyAddedList.contains(eqId)) {
              // pos ends at the index of the first matching entry; the contains check guarantees
              // one exists, so remove(int) deletes exactly that entry.
              int pos = 0;
              for (Object obj : alreadyAddedList) {
                int regEqId = (Integer) obj;
                if (regEqId == eqId) {
                  break;
                }
                pos++;
              }

              // 検出されたデバイスを削除
              try {
                alreadyAddedList.remove(pos);
              } catch (Exception e) {
                // 該当するものが無かった場合、なにもしない
              }

              // リスト更新
              SettingManager.getInstance().setRegisteredDeviceList(mActivity, alreadyAddedList);
            }
          }

          // 手動で「オン」にしたパネル位置に別パネルが入っている時に、有効状態に関わらず
          // 他パネルをリストの末尾に移動
          PanelInfo markingPanel = CommonController.findPanelInfo(dpList, point.y, point.x);
          if (markingPanel != null) {
            DeviceDisplayInfo markingDeviceInfo = (DeviceDisplayInfo) markingPanel.getDisplayInfoList()
                .get(0);
            if (! (markingDeviceInfo.getDeviceType() == deviceInfo.getDeviceType()
                && markingDeviceInfo.getModelCode() == deviceInfo.getModelCode()
                && markingDeviceInfo.getDeviceName().equals(deviceInfo.getDeviceName())
                && markingDeviceInfo.getIndexCodes()[0] == deviceInfo.getIndexCodes()[0])) {
              markingPanel.setPosition(offset);
              offset += markingPanel.getStatus();
            }
          }
        } else {
          ((PanelInfo) dpList.get(n)).setPosition(offset);
          ((PanelInfo) dpList.get(n)).setSubType(0);
          offset += ((PanelInfo) dpList.get(n)).getStatus();
        }

        ((PanelInfo) dpList.get(n)).setEnabled(item.isChecked());
      }
    }

    /* 保存されている状態と一緒で変更されていないのであれば終了 */
    if (!change) {
      return;
    }

    /* パネル情報を追加するリスト */
    ArrayList insertPanelList = new ArrayList();
    /* パネル情報を削除するリスト */
    ArrayList deletePanelList = new ArrayList();
    /* パネル情報を更新するリスト */
    panelList = new ArrayList();

    /* チェックあり項目をリストに追加 */
    boolean found = false;
    // Second pass: each saved panel is paired with its dpList entry by device type, model code,
    // device name and first index code, but only where the two enabled flags now differ.
    for (int n = 0; n < panelInfoList.size(); n++) {
      DeviceDisplayInfo dinfo = (DeviceDisplayInfo) ((PanelInfo) panelInfoList.get(n)).getDisplayInfoList()
          .get(0);
      for (int i = 0; i < dpList.size(); i++) {
        DeviceDisplayInfo info = (DeviceDisplayInfo) ((PanelInfo) dpList.get(i)).getDisplayInfoList()
            .get(0);
        if (dinfo.getDeviceType() == info.getDeviceType()
            && dinfo.getModelCode() == info.getModelCode()
            && dinfo.getDeviceName().equals(info.getDeviceName())
            && dinfo.getIndexCodes()[0] == info.getIndexCodes()[0]
            && ((PanelInfo) panelInfoList.get(n)).isEnabled() != ((PanelInfo) dpList.get(i)).isEnabled()) {
          found = true;
          // A newly enabled panel takes the computed position and sub type and is queued for
          // insertion.
          if (!((PanelInfo) panelInfoList.get(n)).isEnabled() && ((PanelInfo) dpList.get(i)).isEnabled()) {
            ((PanelInfo) panelInfoList.get(n)).setPosition(((PanelInfo) dpList.get(i)).getPosition());
            ((PanelInfo) panelInfoList.get(n)).setSubType(((PanelInfo) dpList.get(i)).getSubType());
            insertPanelList.add(panelInfoList.get(n));
          } else if (((PanelInfo) panelInfoList.get(n)).isEnabled() && !((PanelInfo) dpList.get(i)).isEnabled()) {
            // For a newly disabled panel, the entry returned by getPanelInfo is queued for removal
            // before the position and sub type are overwritten.
            deletePanelList.add(SettingManager.getInstance().getPanelSetting(getApplicationContext())
                .getPanelInfo((PanelInfo) panelInfoList.get(n)));
            ((PanelInfo) panelInfoList.get(n)).setPosition(((PanelInfo) dpList.get(i)).getPosition());
            ((PanelInfo) panelInfoList.get(n)).setSubType(((PanelInfo) dpList.get(i)).getSubType());
          }
          ((PanelInfo) panelInfoList.get(n)).setEnabled(((PanelInfo) dpList.get(i)).isEnabled());

          Utility.isSupportedDeviceType(dinfo.getDeviceType());
          dinfo.getModelCode();
        }
      }
    }
    // A missing match is only logged; the notifications and save below still run.
    if (!found) {
      /* エラーログ出力 */
      DebugLog.logDebugLogcat(logTag, "checkPanelSwitch() Display change could not be found from the original panel");
    }

    /* 削除するパネル情報を通知 */
    StateMachine.getInstance(mActivity).getCommonController().notifyPanelsChanged(deletePanelList);

    /* 追加するパネル情報を通知 */
    StateMachine.getInstance(mActivity).getCommonController().notifyPanelList(insertPanelList);
    /* パネル情報を更新 */
    SettingManager.getInstance().savePanelInfoList(getApplicationContext(), panelInfoList);
    /* 重なりが無いように再整列処理 */
    StateMachine.getInstance(mActivity).getCommonController().compactPanelPositions(mActivity);
  }

  /**
   * パネル情報作成
   */
  private void buildPanelList() {
    // パネル設定情報を取得
    ArrayList panelInfo = SettingManager.getInstance().getPanelSetting(this).getPanelInfoList();
    // Settings for keys 0 and 28 across all devices feed getSortedDates, whose ordering table goes
    // to buildPanelGroups.
    ArrayList equipmentSettingData = getEquipmentSettingData(mActivity);
    /* 表示順のリストを作成 */
    ArrayList tableList = getSortedDates(equipmentSettingData, panelInfo);

    // Vitalデータと設定情報からパネル設定クラスを生成
    PanelConfig panel = new PanelConfig(vitalData,
        ConfigManager.getInstance().getEquipmentConfig().getEquipmentList());
    // 情報をもとにパネル情報を作成
    ArrayList panelGroup = panel.buildPanelGroups(equipmentSettingData, tableList, panelInfo);

    // panelGroupの中にECG機器のパネルが含まれている場合の特殊処理
    int QRScode = -1;
    PanelGroup qrsPanel = null;
    // QRScode becomes the device type of the first saved ECG panel whose first display info lists
    // code 4143 or 4115, or stays -1 if there is none.
    for (PanelInfo info : (ArrayList<PanelInfo>) panelInfo) {
      ArrayList panelprofilist = info.getDisplayInfoList();
      int equipid = ((DeviceDisplayInfo) panelprofilist.get(0)).getDeviceType();
      if (EcgUtil.isEcgEquipment(equipid)) {
        for (int code : ((DeviceDisplayInfo) panelprofilist.get(0)).getIndexCodes()) {
          if (code == 4143 || code == 4115) {
            QRScode = equipid;
            break;
          }
        }
      }
      if (QRScode != -1) {
        break;
      }
    }

    // 対象とするパネルグループ
    ArrayList target_arry = new ArrayList();
    // ECG groups whose select type is 2 or 3 stay out of categorisation. qrsPanel is set before
    // that check, to the last ECG group whose device id equals QRScode.
    for (PanelGroup group : (ArrayList<PanelGroup>) panelGroup) {
      if (EcgUtil.isEcgEquipment(group.getDeviceId())) {
        if (QRScode != -1) {
          if (QRScode == group.getDeviceId()) {
            qrsPanel = group;
          }
        }
        int ecgType = EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(group.getDeviceId());
        if (ecgType != 3 && ecgType != 2) {
          target_arry.add(group);
        }
      } else {
        target_arry.add(group);
      }
    }

    // 設定情報をもとにカテゴリーごとに振り分けたパネル情報を大カテゴリーごとに振り分け
    ArrayList category = panel.groupByCategory(target_arry);
    // 大カテゴリーごとにソートした状態で、全カテゴリーのパネル情報を連結
    if (qrsPanel != null) {
      // When qrsPanel exists it is put ahead of the sorted categories, even if the ECG filter
      // above left it out of target_arry.
      ArrayList data = panel.sortAndFlatten(category);
      panelGroup.clear();
      panelGroup.add(qrsPanel);
      panelGroup.addAll(data);
    } else {
      panelGroup = panel.sortAndFlatten(category);
    }

    /* リストに設定 */
    itemList = new PanelSettingItemList();
    // The row list opens with a type-1 row and closes with the type-6 row added after the loop.
    PanelSettingItem item = new PanelSettingItem();
    item.setItemType(1);
    itemList.addItem(item);

    boolean isQRS = false;
    // コード4143または4115を含むグループがあるか
    for (PanelGroup group : (ArrayList<PanelGroup>) panelGroup) {
      for (int code : (ArrayList<Integer>) group.getTypeCodes()) {
        if (code == 4143 || code == 4115) {
          isQRS = true;
          break;
        }
      }
      if (isQRS) {
        break;
      }
    }

    for (PanelGroup group : (ArrayList<PanelGroup>) panelGroup) {
      // While isQRS is set, the first group of the loop is shown as one row with icon 4143 between
      // two separators, and isQRS is then cleared so every later group takes the normal path. When
      // qrsPanel exists, it is that first group.
      if (isQRS) {
        // 区切りを作成
        item = new PanelSettingItem();
        item.setItemType(4);
        itemList.addItem(item);
        // アイテムを作成
        item = new PanelSettingItem();
        item.setItemType(3);
        String title = getString(2131952532);
        item.setTitle(title);
        item.setIconType(4143);
        item.setEquipmentId(group.getDeviceId());
        item.setDeviceName(group.getProductCode());
        item.setSlotIndex(group.getIndex());
        item.setEquipmentCount(group.getEquipmentIndex());
        //パネル表示状態(表示/非表示のチェック状態を取得)
        PanelInfo pinfo = findPanelInfo(item);
        // The row is added only when a saved panel matches it; the two separators around it are
        // added either way.
        if (pinfo != null) {
          item.setChecked(pinfo.isEnabled());
          // リストに追加
          itemList.addItem(item);
        }

        // 区切りを作成
        item = new PanelSettingItem();
        item.setItemType(4);
        itemList.addItem(item);
        isQRS = false;
        continue;
      }

      // セクションを作成
      item = new PanelSettingItem();
      item.setItemType(2);
      item.setDescription(group.getTitle());
      item.setEquipmentId(group.getDeviceId());
      item.setDeviceName(group.getProductCode());
      item.setSlotIndex(group.getIndex());
      item.setEquipmentCount(group.getEquipmentIndex());
      // リストに追加

      itemList.addItem(item);

      // アイテムのセクションを作成
      item = new PanelSettingItem();
      item.setItemType(4);
      itemList.addItem(item);
      //WebViewパネルの場合
      if (group.getSubtype() == 240) {
        for (int i = 0; i < group.getPanelInfos().size(); i++) {
          PanelInfo sinfo = (PanelInfo) group.getPanelInfos().get(i);
          int code = ((DeviceDisplayInfo) sinfo.getDisplayInfoList().get(0)).getIndexCodes()[0];

          item = new PanelSettingItem();
          item.setItemType(3);
          String title = getPanelName(code, sinfo);
          if (code == 61445) {
            int panel_id = WebViewUtility.getGenericWebViewPanelId(
                ((DeviceDisplayInfo) sinfo.getDisplayInfoList().get(0)));
            title = String.format(getString(2131954166), panel_id);
          }
          item.setTitle(title);
          item.setIconType(code);
          item.setEquipmentId(((DeviceDisplayInfo) sinfo.getDisplayInfoList().get(0)).getDeviceType());
          item.setDeviceName(((DeviceDisplayInfo) sinfo.getDisplayInfoList().get(0)).getDeviceName());
          item.setSlotIndex(((DeviceDisplayInfo) sinfo.getDisplayInfoList().get(0)).getModelCode());

          // パネル表示状態
          item.setChecked(sinfo.isEnabled());
          // リストに追加
          itemList.addItem(item);
        }
      } else {
        for (int n = 0; n < group.getTypeCodes().size(); n++) {
          int code = (Integer) group.getTypeCodes().get(n);
          // Codes 4143 and 4115 never get a row of their own here.
          if (code == 4143 || code == 4115) {
            continue;
          }

          item = new PanelSettingItem();
          item.setItemType(3);
          item.setTitle(getPanelName(code, null));
          item.setIconType(code);
          // For these six codes a combined device gets no row at all.
          if (code == 275 || code == 277 ||
              code == 279 || code == 283 ||
              code == 285 || code == 287) {
            if (Utility.isCombinedDevice(group.getDeviceId())) {
              continue;
            }

            item.setEquipmentId(group.getDeviceId());
            item.setDeviceName(group.getProductCode());
            item.setSlotIndex(group.getIndex());
          } else {
            // Code 61442 rows use fixed identifiers (equipment 10000, slot 1) instead of the
            // group's, and findPanelInfo then matches them against a saved panel with those same
            // values.
            if (code == 61442) {
              item.setEquipmentId(10000);
              item.setDeviceName("0000000000000000");
              item.setSlotIndex(1);
            } else {
              item.setEquipmentId(group.getDeviceId());
              item.setDeviceName(group.getProductCode());
              item.setSlotIndex(group.getIndex());
            }
          }
          // パネル表示状態
          PanelInfo pinfo = findPanelInfo(item);
          // Rows with no saved panel are dropped; the checked state is the saved enabled flag.
          if (pinfo != null) {
            item.setChecked(pinfo.isEnabled());
            // リストに追加
            itemList.addItem(item);
          }
        }
      }

      // アイテムのセクションを作成
      item = new PanelSettingItem();
      item.setItemType(4);
      itemList.addItem(item);

    }
    item = new PanelSettingItem();
    item.setItemType(6);
    itemList.addItem(item);

    // Runs on the UI thread, since completeGetVitalData posts buildPanelList there.
    refreshListView();
  }

  /**
   * 表示順のリストを作成
   *
   * @param settings DB登録されているデータ
   * @param panels 現時点でのパネル情報
   * @return 表示順のリスト
   */
  private ArrayList getSortedDates(ArrayList settings, ArrayList panels) {
    // 表示可のデバイス選択
    ArrayList enabledDeviceIds = new ArrayList();
    // A device counts as enabled when its key-0 setting value is the string "1".
    for (int index = 0; index < settings.size(); index++) {
      EquipmentSettingData data = (EquipmentSettingData) settings.get(index);
      if ((data.getSettingFlag() == 0)
          && (data.getSettingValue().equals(String.valueOf(1)))) {
        enabledDeviceIds.add(Integer.valueOf(data.getDeviceType()));
      }
    }

    // デバイス毎に登録された最終計測日を取得
    ArrayList list = new ArrayList();
    // Each key-28 setting of an enabled device adds one time; the list holds times only, not
    // device ids.
    for (int index = 0; index < settings.size(); index++) {
      EquipmentSettingData data = (EquipmentSettingData) settings.get(index);
      if ((data.getSettingFlag() != 28)
          || (enabledDeviceIds.indexOf(Integer.valueOf(data.getDeviceType())) == -1)) {
        continue;
      }
      // Values are parsed as yyyyMMddHHmmss in the default time zone. A value that fails to parse
      // keeps epoch 0, which then sorts first.
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
      // 日付未設定の場合、0(1970/01/01)を設定
      Date date = new Date(0);
      try {
        date = format.parse(data.getSettingValue());
      } catch (ParseException e) {
        e.printStackTrace();
      }
      list.add(Long.valueOf(date.getTime()));
    }

    // 機器の最終計測日の順に並び替える
    synchronized (list) {
      // Ascending order, so the earliest measurement comes first.
      Collections.sort(list);
    }

    return list;
  }

  /**
   * リスト表示
   */
  private void refreshListView() {
    // リスト作成
    ListView listView;
    // A new adapter is built on every call, so the rows are always rebound from the current
    // itemList.
    listView = (ListView) findViewById(R.id.open_licens_list);
    adapter = new PanelSettingAdapter(this, itemList);
    adapter.attachActivity(mActivity);
    listView.setAdapter(adapter);
    // リストの表示更新
    adapter.notifyDataSetChanged();
  }

  /**
   * 表示順に並べたパネル情報のリストを取得
   */
  private ArrayList getPanelInfos(ArrayList panelInfoList) {
    // Same grouping and sorting as buildPanelList but without its ECG filtering or QRS reordering,
    // flattened into the groups' panels in order; checkPanelSwitch2 uses this as display order.
    ArrayList equipmentSettingData = getEquipmentSettingData(mActivity);
    ArrayList tableList = getSortedDates(equipmentSettingData, panelInfoList);
    PanelConfig panel = new PanelConfig(vitalData,
        ConfigManager.getInstance().getEquipmentConfig().getEquipmentList());
    ArrayList panelGroup = panel.sortAndFlatten(
        panel.groupByCategory(panel.buildPanelGroups(equipmentSettingData, tableList, panelInfoList)));

    // 全グループのパネル情報を連結
    ArrayList list = new ArrayList();
    for (PanelGroup group : (ArrayList<PanelGroup>) panelGroup) {
      for (PanelInfo info : (ArrayList<PanelInfo>) group.getPanelInfos()) {
        list.add(info);
      }
    }
    return list;
  }

  /**
   * デフォルト部品の最新データを収集
   */
  private ArrayList getEquipmentSettingData(Context context) {
    ArrayList list;
    // Device id -1, user id -1 and a null serial form the condition. Only keys 0 (panel display
    // state) and 28 (last measurement date) are requested, and getSortedDates reads both.
    EquipmentSettingCondition condition = new EquipmentSettingCondition();
    /* 条件 */
    condition.setDeviceId(-1);
    condition.setDeviceSerialId(null);
    condition.setDeviceUserId(-1);
    /* データ型リスト */
    SparseArray<String> dataTypeList = new SparseArray<>();
    /* パネル表示状態パラメータ */
    dataTypeList.put(0, null);
    /* 部品最終測定日パラメータ */
    dataTypeList.put(28, null);
    /* データ型設定 */
    condition.setDataMap(dataTypeList);

    /* データ取得 */
    VitalDataManager vitalDataMgr = VitalDataManager.getInstance(context);
    list = vitalDataMgr.getEquipmentSettingData(condition);

    return list;
  }

  /**
   * パネル名を取得
   */
  private String getPanelName(int param, PanelInfo info) {
    String formatPanelName = "";
    // Params 1 and 2 share one fixed string; other codes take the first matching index name, and
    // the result stays empty when the config is missing or has no such id.
    if (param == 1 || param == 2) {
      formatPanelName = getString(2131952171);
    } else {
      IndexNameListConfig namelist = ConfigManager.getInstance().getIndexNameListConfig();
      if (namelist != null) {
        for (IndexInfo indexInfo : (ArrayList<IndexInfo>) namelist.getIndexNames()) {
          if (indexInfo.getIndexId() == param) {
            formatPanelName = indexInfo.getIndexName2();
            break;
          }
        }
      }
    }
    return formatPanelName;
  }

  /**
   * パネル配置
   */
  private Point calculatePanelPosition(PanelInfo addPanel, ArrayList panelsList) {
    /* パネルの配置位置を取得 */
    boolean[][] grid = Utility.getDashboardLocation(panelsList, IxdadexConnectApplication.getContext(), false);
    // The column span comes from the panel's status, and the occupancy grid is built from every
    // panel in the list, including the one being placed.
    int colmax = PanelLayoutData.getInstance(mActivity).getSpanCount(addPanel.getStatus());
    return Utility.getLayoutPosition(
        colmax,
        grid,
        false);
  }

  /**
   * セッティングアイテムを検索
   */
  private PanelSettingItem findSettingItem(PanelInfo panel) {
    // Returns null before the list is built. A row matches on device type against equipment id,
    // device name, and model code against slot index. For ECG equipment any of the panel's index
    // codes may equal the icon type, otherwise only the first. The first matching row wins.
    ArrayList items = (itemList != null) ? itemList.getItems() : null;
    if (items != null) {
      for (PanelSettingItem item : (ArrayList<PanelSettingItem>) items) {
        ArrayList profiles = panel.getDisplayInfoList();
        DeviceDisplayInfo profile = (DeviceDisplayInfo) profiles.get(0);
        if (profile.getDeviceType() != item.getEquipmentId()
            || !profile.getDeviceName().equals(item.getDeviceName())
            || profile.getModelCode() != item.getSlotIndex()) {
          continue;
        }
        if (EcgUtil.isEcgEquipment(profile.getDeviceType())) {
          for (int code : profile.getIndexCodes()) {
            if (code == item.getIconType()) {
              return item;
            }
          }
        } else if (profile.getIndexCodes()[0] != item.getIconType()) {
          continue;
        } else {
          return item;
        }
      }
    }
    return null;
  }

  @Override
  public void completeGetVitalData(ResultInfo resultInfo, DataModel dataModel) {
    // コンディションの確認
    if ((this.condition == null) || ((null != dataModel) && (!this.condition.equals(dataModel.getCondition())))) {
      /* エラーログ出力 */
      DebugLog.logDebugLogcat(logTag, "completeGetVitalData() condition is diffarent");
      return;
    }

    if (null != dataModel) {
      this.vitalData = dataModel.getSummaryList();
    }

    // buildPanelList touches views, so it is posted to the UI thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // ListViewのデータ作成
        buildPanelList();
      }
    });
  }

  /**
   * 設定アイテムに対応するパネル情報を取得
   */
  public PanelInfo findPanelInfo(PanelSettingItem item) {
    // Same matching rule as findSettingItem, but over the saved panel settings; returns the first
    // match or null.
    ArrayList<PanelInfo> list = SettingManager.getInstance().getPanelSetting(this).getPanelInfoList();
    for (PanelInfo info : list) {
      PanelInfo panel = info;
      ArrayList profiles = panel.getDisplayInfoList();
      DeviceDisplayInfo profile = (DeviceDisplayInfo) profiles.get(0);
      if (profile.getDeviceType() != item.getEquipmentId()
          || !profile.getDeviceName().equals(item.getDeviceName())
          || profile.getModelCode() != item.getSlotIndex()) {
        continue;
      }
      if (EcgUtil.isEcgEquipment(profile.getDeviceType())) {
        for (int code : profile.getIndexCodes()) {
          if (code == item.getIconType()) {
            return panel;
          }
        }
      } else if (profile.getIndexCodes()[0] != item.getIconType()) {
        continue;
      } else {
        return panel;
      }
    }

    return null;
  }

  public ArrayList getVitalData() {
    return vitalData;
  }

  /**
   * スイッチの変更
   */
  public void setPanelSwitch(int panelId, boolean status) {
    // panelId is an index into the row list. The checked flag changes only for rows backed by a
    // saved panel, and nothing is saved until checkPanelSwitch2 runs.
    if (findPanelInfo(((PanelSettingItem) this.itemList.getItems().get(panelId))) != null) {
      ((PanelSettingItem) this.itemList.getItems().get(panelId)).setChecked(status);
    } else {
      DebugLog.logDebugLogcat(logTag, "panel not find");
    }
  }

}
