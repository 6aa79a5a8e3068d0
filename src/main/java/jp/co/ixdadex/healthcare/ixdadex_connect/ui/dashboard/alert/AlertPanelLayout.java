/*
 * Keeps a row of alert panels in step with the alert list that SettingManager returns. The list is
 * read per indexId, and index 1 also takes items whose indexId is 51. Each shown panel is a
 * FrameLayout wrapping an inflated item layout. It is recorded in the insertion-ordered map
 * panelInfos under its AlertPanelKey, and the AlertPanelInfo holds that wrapper view. updatePanels
 * reuses a known view through updatePanel or builds one with createPanelView, then drops keys that
 * are no longer listed. Panel height is fixed after layout from the text's line count.
 * setOnAlertPanelClickListener only reaches views already in the map, so it has to run after
 * updatePanels.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * アラートインジケータを表示するレイアウトViewクラス
 *
 */
public class AlertPanelLayout extends LinearLayout {
    /** DebugLog出力用TAG */
    private static final String TAG = DebugLog.describeClass(AlertPanelLayout.class);

    /**
     * Pixel sizes read once in initDimensions. The float from getDimension is truncated to int.
     */
    private int topMargin;
    private int multiLineMargin;
    private int oneLineHeight;
    private int twoLineHeight;

    /**
     * Keys of the panels on screen, in insertion order. Each value carries its wrapper view, so
     * the remove helpers can take the view out of this layout.
     */
    private LinkedHashMap<AlertPanelKey, AlertPanelInfo> panelInfos;

    /** indicator click listener */
    public interface OnAlertPanelClickListener{
        /**
         * Gets the key and the info object that were in the map when the listener was attached.
         */
        void onPanelClick(AlertPanelKey panelKey, AlertPanelInfo alertPanelInfo);
    }

    /**
     * コンストラクタ。
     * @param context
     * @param attrs
     */
    public AlertPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run in the constructor, because every later method reads the dimensions and
        // panelInfos.
        initDimensions();
    }

    /**
     * Builds the wrapper for one panel, fills its text and icon, and inserts it at a position
     * chosen by key. Blood-pressure keys go to the top and are tagged with id 1000. The AFib key
     * goes to position 1 if any child has id 1000, or to the top if none does. Every other key is
     * appended. The caller stores the returned wrapper in the info object.
     */
    @SuppressWarnings("unchecked")
    private View createPanelView(AlertPanelInfo alertPanelInfo) {
        FrameLayout alertPanelView = new FrameLayout(getContext());
        // Inflating with a root attaches the item to alertPanelView and returns that root, so both
        // findViewById calls search inside the wrapper.
        View alertPanel = LayoutInflater.from(getContext())
                .inflate(R.layout.dashboard_alert_indicator_item, alertPanelView);


        TextView textViewIndicator = alertPanel.findViewById(R.id.dashboard_errorPanel_error_textView);
        ImageView imageViewIcon = alertPanel.findViewById(R.id.dashboard_errorPanel_error_imageView);

        alertPanelView.setContentDescription(alertPanelInfo.getContentDescription2());
        textViewIndicator.setText(alertPanelInfo.getFullContent());
        // For the AFib key, a fixed icon and a fixed string replace the text set just above.
        if (alertPanelInfo.getPanelKey().equals(AlertPanelKey.BP_AFIB_DISORDERED_PULSE_RATE)) {
            AlertPanelLayout.this.setIconResource(imageViewIcon, R.drawable.dashboard_bp_icn_exclamationmark);
            textViewIndicator.setText(R.string.dashboard_dfBP_alertIndicator_iHB);
        } else if (alertPanelInfo.hasLeftIcon() && alertPanelInfo.getAlertErrorPanelInfo() != null) {
            AlertPanelLayout.this.setIconResource(imageViewIcon, alertPanelInfo.getAlertErrorPanelInfo().getErrorUnit());
        } else {
            imageViewIcon.setVisibility(GONE);
        }

        // alertPanelView attach to parent view (AlertPanelLayout)
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = topMargin;
        // getLineCount is only meaningful after the text has been laid out, so the height is
        // chosen in a layout callback.
        textViewIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the callback run once. Otherwise every later
                // layout pass would rewrite the params again.
                textViewIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // This cast relies on the wrapper having been added to this LinearLayout with
                // LinearLayout params, which happens below before any layout pass.
                LinearLayout.LayoutParams params = (LayoutParams) alertPanelView.getLayoutParams();
                int lineCount = textViewIndicator.getLineCount();
                // Example: 1 line gives oneLineHeight, 2 lines give twoLineHeight. With 3 or more
                // lines (or 0), the height stays WRAP_CONTENT and multiLineMargin is added above
                // and below the text.
                switch (lineCount) {
                    case 1:
                        params.height = oneLineHeight;
                        break;
                    case 2:
                        params.height = twoLineHeight;
                        break;
                    default:
                        LinearLayout.MarginLayoutParams tvLayoutParams = (LayoutParams) textViewIndicator.getLayoutParams();
                        tvLayoutParams.setMargins(0, multiLineMargin, 0, multiLineMargin);
                        textViewIndicator.setLayoutParams(tvLayoutParams);
                        break;
                }
                alertPanelView.setLayoutParams(params);
            }
        });

        // Blood-pressure panels are inserted first, and the id lets a later AFib panel find them.
        for (AlertPanelKey alertPanelKey : AlertPanelKey.BP_KEYS) {
            if (alertPanelKey.equals(alertPanelInfo.getPanelKey())) {
                // 血圧パネルの識別ID
                alertPanelView.setId(1000);
                addView(alertPanelView,0, layoutParams);
                return alertPanelView;
            }
        }
        if (alertPanelInfo.getPanelKey().equals(AlertPanelKey.BP_AFIB_DISORDERED_PULSE_RATE)) {
            boolean existBloodError = false;
            // The scan stops at the first child with id 1000. The AFib panel then goes to index 1
            // whatever that child's index.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).getId() == 1000) {
                    addView(alertPanelView, 1, layoutParams);
                    existBloodError = true;
                    break;
                }
            }
            if (!existBloodError) {
                addView(alertPanelView,0, layoutParams);
            }
        } else {
            // All other keys keep the order in which they are created.
            addView(alertPanelView, layoutParams);
        }
        return alertPanelView;
    }

    private void initDimensions() {
        topMargin = (int) getContext().getResources().getDimension(R.dimen.dashboard_item_topMargin);
        multiLineMargin = (int) getContext().getResources().getDimension(R.dimen.dashboard_item_multiLine_margin);
        oneLineHeight = (int) getContext().getResources().getDimension(R.dimen.dashboard_item_height_one_line);
        twoLineHeight = (int) getContext().getResources().getDimension(R.dimen.dashboard_item_height_two_lines);

        // Starts empty. Only updatePanels adds entries.
        panelInfos = new LinkedHashMap<AlertPanelKey, AlertPanelInfo>();
    }

    /**
     * Removes the BLOOD_PRESSURE_ERROR entry and its view. Iterator.remove allows removal during
     * the loop without ConcurrentModificationException.
     */
    private void removeErrorPanels() {
        Iterator iterator = panelInfos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (AlertPanelKey.BLOOD_PRESSURE_ERROR == entry.getKey()) {
                iterator.remove();
                View alertPanelView = ((AlertPanelInfo) entry.getValue()).getAlertPanelView();
                if (alertPanelView != null) {
                    removeView(alertPanelView);
                }
            }
        }
    }

    /**
     * Removes every panel whose indexId equals type, except BLOOD_PRESSURE_ERROR, which only
     * removeErrorPanels removes.
     */
    private void removePanelsByType(int type) {
        Iterator iterator = panelInfos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry)iterator.next();
            if (((AlertPanelInfo) mapEntry.getValue()).getIndexId() == type
                    && AlertPanelKey.BLOOD_PRESSURE_ERROR != mapEntry.getKey()) {
                iterator.remove();
                View alertPanelView = ((AlertPanelInfo)mapEntry.getValue()).getAlertPanelView();
                if (alertPanelView != null) {
                    removeView(alertPanelView);
                }
            }
        }
    }

    /**
     * A null info is ignored. A key that is on screen is removed along with its view. An unknown
     * key instead clears the other panels of the same indexId, unless the key is
     * BLOOD_PRESSURE_ERROR.
     */
    private void removePanel(AlertPanelInfo alertPanelInfo) {
        if (alertPanelInfo != null) {
            if (panelInfos.containsKey(alertPanelInfo.getPanelKey())) {
                panelInfos.remove(alertPanelInfo.getPanelKey());
                View alertPanelView = alertPanelInfo.getAlertPanelView();
                if (alertPanelView != null) {
                    removeView(alertPanelView);
                }
            } else {
                if (alertPanelInfo.getPanelKey() == AlertPanelKey.BLOOD_PRESSURE_ERROR) return;
                removePanelsByType(alertPanelInfo.getIndexId());
            }
        }
    }

    private void clearPanels() {
        // removeAllViews drops every child view, not just those tracked in the map.
        if (panelInfos.size() > 0) {
            panelInfos.clear();
            AlertPanelLayout.this.removeAllViews();
        }
    }

    /**
     * Shows the icon and sets its resource. If that throws, the error is logged and the icon is
     * hidden rather than left blank.
     */
    private void setIconResource(ImageView imageViewIcon, int errorUnit) {
        try {
            imageViewIcon.setVisibility(VISIBLE);
            imageViewIcon.setImageResource(errorUnit);
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, "updateAlertPanelItemBase() icon resource null");
            imageViewIcon.setVisibility(GONE);
        }
    }

    /**
     * アラートインジケータアイテム更新。
     * contentDescriptionも更新する
     * @param alertPanelInfo
     */
    private void updatePanel(AlertPanelInfo alertPanelInfo) {
        // Refreshes a panel that already has a wrapper view. It skips all work when the stored
        // info for the key reports isSameAlert; otherwise it stores the new info and rewrites the
        // description, text, icon and height.
        View alertPanelView = alertPanelInfo.getAlertPanelView();
        if (alertPanelView == null) {
            Log.e(TAG, "updateAlertPanelItemBase() alertPanelView is null");
            return;
        }
        if (panelInfos.containsKey(alertPanelInfo.getPanelKey())) {
            AlertPanelInfo oldPanelInfo = panelInfos.get(alertPanelInfo.getPanelKey());
            // 情報に変化がなければ更新はしない
            if (oldPanelInfo != null && oldPanelInfo.isSameAlert(alertPanelInfo)) {
                return;
            }
        }
        panelInfos.put(alertPanelInfo.getPanelKey(), alertPanelInfo);
        alertPanelView.setContentDescription(alertPanelInfo.getContentDescription2());

        TextView textViewIndicator = alertPanelView.findViewById(R.id.dashboard_errorPanel_error_textView);
        ImageView imageViewIcon = alertPanelView.findViewById(R.id.dashboard_errorPanel_error_imageView);

        textViewIndicator.setText(alertPanelInfo.getFullContent());

        if (alertPanelInfo.getPanelKey().equals(AlertPanelKey.BP_AFIB_DISORDERED_PULSE_RATE)) {
            AlertPanelLayout.this.setIconResource(imageViewIcon, R.drawable.dashboard_bp_icn_exclamationmark);
            textViewIndicator.setText(R.string.dashboard_dfBP_alertIndicator_iHB);
        } else if (alertPanelInfo.hasLeftIcon() && alertPanelInfo.getAlertErrorPanelInfo() != null) {
            AlertPanelLayout.this.setIconResource(imageViewIcon, alertPanelInfo.getAlertErrorPanelInfo().getErrorUnit());
        } else {
            imageViewIcon.setVisibility(GONE);
        }

        // The panel may have shown a different number of lines before. So the text margins and the
        // panel height are reset first, and the line-count rule from createPanelView is then
        // applied again. A panel that shrinks from three lines to one loses its extra margins this
        // way.
        textViewIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textViewIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                LinearLayout.LayoutParams panelLayoutParams = (LayoutParams) alertPanelView.getLayoutParams();
                LinearLayout.MarginLayoutParams tvLayoutParams = (LayoutParams) textViewIndicator.getLayoutParams();
                tvLayoutParams.setMargins(0, 0, 0, 0);
                panelLayoutParams.height = LayoutParams.WRAP_CONTENT;

                int lineCount = textViewIndicator.getLineCount();
                switch (lineCount) {
                    case 1:
                        panelLayoutParams.height = oneLineHeight;
                        break;
                    case 2:
                        panelLayoutParams.height = twoLineHeight;
                        break;
                    default:
                        tvLayoutParams.setMargins(0, multiLineMargin, 0, multiLineMargin);
                        textViewIndicator.setLayoutParams(tvLayoutParams);
                        // Asks for another layout pass so the new text margins are used.
                        textViewIndicator.requestLayout();
                        break;
                }
                alertPanelView.setLayoutParams(panelLayoutParams);
            }
        });
    }

    /**
     * 呼び出し元にIndicator情報を返す
     * 存在しない場合はnullを返す
     * @param key
     * @return
     */
    public AlertPanelInfo getPanelInfo(AlertPanelKey key) {
        // Returns null for keys that are not on screen. updatePanels relies on this to choose
        // between creating and reusing a view.
        if (panelInfos.containsKey(key)) {
            return panelInfos.get(key);
        }
        return null;
    }

    /**
     * Indicatorリスト更新 (indexId毎)
     * @param indexId index
     */
    public void updatePanels(int indexId) {
        // The list is copied, but the AlertPanelInfo objects are shared and get their view
        // assigned below. An empty list clears every panel.
        ArrayList<AlertPanelInfo> alertPanelInfos = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfoList2(getContext()));
        if (alertPanelInfos.isEmpty()) {
            clearPanels();
            return;
        }

        boolean isIncludeIndex = false;
        boolean hasError = false;
        for (AlertPanelInfo alertPanelInfo : alertPanelInfos) {
            // Example: updatePanels(1) handles items with indexId 1 and 51, while updatePanels(51)
            // handles only 51. Items for other indices are skipped here but still count in the
            // pruning step below.
            if (indexId == alertPanelInfo.getIndexId() || ((indexId == 1) && alertPanelInfo.getIndexId() == 51)) {
                AlertPanelInfo alertPanelInfoInCurrent;
                // Only matching items can set this, so an error item under another index is not
                // counted.
                if (alertPanelInfo.getPanelKey() == AlertPanelKey.BLOOD_PRESSURE_ERROR) {
                    hasError = true;
                }
                if (getPanelInfo(alertPanelInfo.getPanelKey()) == null) {
                    // The key is not on screen, so removePanel clears other panels with the same
                    // indexId before the new view is built.
                    removePanel(alertPanelInfo); //delete cached view in different type
                    View alertPanelView = createPanelView(alertPanelInfo);
                    alertPanelInfo.setAlertPanelView(alertPanelView);
                } else {
                    // Known key: the old view moves onto the new info object and is refreshed in
                    // place. A view is built only if the stored info had none.
                    alertPanelInfoInCurrent = getPanelInfo(alertPanelInfo.getPanelKey());
                    View alertPanelView = alertPanelInfoInCurrent.getAlertPanelView();
                    if (alertPanelView != null) {
                        alertPanelInfo.setAlertPanelView(alertPanelView);
                        updatePanel(alertPanelInfo);
                    } else {
                        alertPanelView = createPanelView(alertPanelInfo);
                        alertPanelInfo.setAlertPanelView(alertPanelView);
                    }
                }
                // Stores the new object even when updatePanel returned early, so later lookups
                // return the latest info.
                panelInfos.put(alertPanelInfo.getPanelKey(), alertPanelInfo);
                isIncludeIndex = true;
            }
        }
        if (!isIncludeIndex) {
            // No item matched this index, so every panel of the index except the error panel is
            // removed.
            removePanelsByType(indexId);
        }

        // 新しいリストに存在しない項目を削除
        LinkedHashMap<AlertPanelKey, AlertPanelInfo> tmpPanelInfos = new LinkedHashMap<>(panelInfos);
        // Iterates over a copy because removePanel removes from panelInfos. Keys are enum
        // constants compared with ==.
        for (Map.Entry<AlertPanelKey, AlertPanelInfo> entry : tmpPanelInfos.entrySet()) {
            boolean isRemovePanel = true;
            for (AlertPanelInfo newPanelInfo : alertPanelInfos) {
                if (newPanelInfo.getPanelKey() == entry.getKey()) {
                    isRemovePanel = false;
                    break;
                }
            }
            if (isRemovePanel) {
                removePanel(getPanelInfo(entry.getKey()));
            }
        }

        // エラーパネルがなければ削除
        if (!hasError) {
            // The error panel is removed whenever no matching item carried BLOOD_PRESSURE_ERROR.
            removeErrorPanels();
        } else {
            // When the error item is the only entry in the list, the other panels of this index
            // are removed. removePanelsByType leaves the error panel itself in place.
            if (alertPanelInfos.size() == 1) {
                removePanelsByType(indexId);
            }
        }
    }

    public void setOnAlertPanelClickListener(OnAlertPanelClickListener onAlertPanelClickListener) {
        // Each listener captures the map entry's key and value as they are now. A panel created or
        // replaced later needs another call.
        for (final Map.Entry<AlertPanelKey, AlertPanelInfo> alertPanelKeyAlertPanelInfoEntry : panelInfos.entrySet()) {
            final View view = alertPanelKeyAlertPanelInfoEntry.getValue().getAlertPanelView();
            if (view != null) {
                view.setOnClickListener(v -> {
                    Utility.disableViewTemporarily(v);
                    onAlertPanelClickListener.onPanelClick(alertPanelKeyAlertPanelInfoEntry.getKey(), alertPanelKeyAlertPanelInfoEntry.getValue());
                });
            }
        }
    }
}
