/*
 * Pattern handler whose info objects come from injected creators. The constructor fixes the
 * pattern ID it answers to, and the setters install the creators. Each fill method replaces its
 * info with the creator's output for the stored pattern. When a creator is null, the object from
 * the base getter is returned as it was.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 設定されたCreatorでダイアログ情報、パネル情報、通知情報を作成するハンドラ
 */
public class CreatorDetectPattern extends BasicPatternHandler {
    /** DebugLog出力用のTAG */
    private static final String TAG = DebugLog.describeClass(CreatorDetectPattern.class);

    private AlertDialogInfoCreator dialogInfoCreator;
    private AlertErrorPanelInfoCreator panelInfoCreator;
    private AlertNotificationInfoCreator notificationInfoCreator;

    public CreatorDetectPattern(final String patternId) {
        this.patternId = patternId;
    }

    /**
     * ダイアログ情報を生成
     */
    @Override
    protected void fillDialogInfo() {
        if (dialogInfoCreator != null) {
            dialogInfo = dialogInfoCreator.create(pattern);
            // The dialog keeps a clone, so later changes to the shared pattern do not alter what
            // the dialog shows.
            dialogInfo.setDataPattern(pattern.clone());
        }
    }

    /**
     * アラートパネル情報生成
     */
    @Override
    protected void fillPanelInfo() {
        if (panelInfoCreator != null) {
            panelInfo = panelInfoCreator.create(pattern);
        }
    }

    @Override
    protected void fillNotificationInfo() {
        if (notificationInfoCreator != null) {
            notificationInfo = notificationInfoCreator.create(pattern);
        }
    }

    public void setDialogInfoCreator(final AlertDialogInfoCreator creator) {
        this.dialogInfoCreator = creator;
    }

    public void setPanelInfoCreator(final AlertErrorPanelInfoCreator creator) {
        this.panelInfoCreator = creator;
    }

    public void setNotificationInfoCreator(final AlertNotificationInfoCreator creator) {
        this.notificationInfoCreator = creator;
    }
}
