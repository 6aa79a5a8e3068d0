/*
 * Holds the display-setting list shown in a RecyclerView: group titles, panel entries and favorite
 * entries, plus the dividers and footer that setItems inserts. Each entry maps to a view type.
 * moveItem lets an entry move only onto a position of the same type and, for data and title rows,
 * only within the same normalized device type; any other move is redirected to fallbackPosition.
 * Check box taps in DataViewHolder write the enabled flag into the entry and then call
 * updateMainPanelCheck, which carries the change between a main panel info entry and the panel
 * entries below it. getNonFooterItems and getMainPanelCodes read results back out of the same
 * list.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.CommonListFooterBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.ItemDividerBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.ItemSettingDisplayDataBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.ItemSettingDisplayTitleBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.SettingDisplayPanelData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;

/**
 * 表示項目設定パネルのアダプター
 *
 */
public class SettingDisplayPanelAdapter extends RecyclerView.Adapter {
    /**
     * View type values; getItemViewType picks one per entry.
     */
    private final int TYPE_TITLE = 0;
    private final int TYPE_FAVORITE = 1;
    private final int TYPE_DATA = 2;

    private final int TYPE_DIVIDER = 3;

    private final int TYPE_FOOTER = 4;

    private final ArrayList<SettingDisplayPanelData> items;

    /**
     * Holds -1 until setFallbackPosition is called; moveItem uses it as the target whenever
     * canMoveItem refuses a move.
     */
    private int fallbackPosition = -1;

    /**
     * コンストラクタ
     */
    public SettingDisplayPanelAdapter() {
        items = new ArrayList<>();
    }

    /**
     * fromPositionのアイテムをtoPositionへ移動できるか判定する
     *
     * @param fromPosition 移動元のポジション
     * @param toPosition 移動先のポジション
     * @return true: 移動可能
     */
    private boolean canMoveItem(int fromPosition, int toPosition) {

        // Entries of different view types never trade places, so a data row cannot land on a
        // title, divider or footer.
        if(getItemViewType(fromPosition) != getItemViewType(toPosition)) {
            return false;
        }

        if(getItemViewType(fromPosition) == TYPE_FAVORITE) {
            // 同タイプ同士はすべて入れ替え可能とする。
            return true;
        }

        if(getItemViewType(fromPosition) == TYPE_DIVIDER) {
            // divider は入れ替え不可とする。
            return false;
        }

        if(getItemViewType(fromPosition) == TYPE_FOOTER) {
            // footer は入れ替え不可とする。
            return false;
        }

        // 移動後のデータがデバイスタイプなどの判定をする。
        SettingDisplayPanelData moveData = items.get(toPosition);
        // Only data and title rows reach this point, and the target must not be a main panel item.
        if(moveData.getType().isMainPanelItem()) {
            return false;
        }

        int fromPanelCode = items.get(fromPosition).getPanelInfo().getPanelId();
        int toPanelCode = moveData.getPanelInfo().getPanelId();

        // Both entries' panel ids are normalized by PanelUtils.normalizeDeviceType, and the move
        // is allowed only when the results match.
        return PanelUtils.normalizeDeviceType(toPanelCode) == PanelUtils.normalizeDeviceType(fromPanelCode);
    }

    /**
     * メインパネルのリストを構築
     * @param data :対象のアイテム
     * @param index :アイテムのid
     */
    private void updateMainPanelCheck(SettingDisplayPanelData data, int index) {
        // Only unchecking a main panel info entry cascades downward; checking it changes nothing
        // else.
        if (data.getType() == SettingDisplayPanelData.Type.ITEM_MAIN_PANEL_INFO) {
            if (!data.isEnabled()) {
                // Walks down from the entry, turning off each enabled panel entry until the next
                // main panel item; rows that are not panels are passed over without stopping.
                for (int i = index + 1; i < items.size(); i++) {
                    SettingDisplayPanelData item = items.get(i);
                    if (item.isPanel()) {
                        if (item.getType().isMainPanelItem()) {
                            break;
                        }
                        if (item.isEnabled()) {
                            item.setEnabled(false);
                            // Each changed row is redrawn on its own so its check box shows the
                            // new state.
                            notifyItemChanged(i);
                        }
                    }
                }
            }

        } else if (data.isEnabled()) {
            // Checking any other entry walks up to the nearest main panel item and turns it on if
            // it is off. For [M(off), P1, P2], checking P2 passes P1 and enables M. Unchecking
            // such an entry does nothing here.
            for (int i = index - 1; i >= 0; i--) {
                SettingDisplayPanelData item = items.get(i);
                if (item.getType().isMainPanelItem()) {
                    if (!item.isEnabled()) {
                        item.setEnabled(true);
                        notifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }
    /**
     * アイテムの数を返す
     *
     * @return int : アイテムの数
     */
    public int getItemCount() {
        return items.size();
    }

    /**
     * 指定ポジションアイテムのビュータイプを返す
     *
     * @param position 対象のポジション
     * @return int : 対象ポジションのViewType
     */
    @Override
    public int getItemViewType(int position) {
        // Checks run in order, so an entry that is both a panel and favorite content counts as
        // TYPE_DATA, and anything matching none of the tests is TYPE_FOOTER.
        SettingDisplayPanelData item = items.get(position);
        if (item.isPanel()) {
            return TYPE_DATA;
        }

        if (item.isFavoriteContent()) {
            return TYPE_FAVORITE;
        }

        if (item.getType().isDivider()) {
            return TYPE_DIVIDER;
        }

        if (item.getType().isTitleItem()) {
            return TYPE_TITLE;
        }

        return TYPE_FOOTER;
    }

    /**
     * メインパネル情報以外のパネル項目、またはisFavoriteContentの項目かを返す
     *
     * @param position 対象のポジション
     * @return true: 該当する
     */
    public boolean isPinned(int position) {
        SettingDisplayPanelData item = items.get(position);
        return (item.isPanel() && item.getType() != SettingDisplayPanelData.Type.ITEM_MAIN_PANEL_INFO)
                || item.isFavoriteContent();
    }

    /**
     * 移動可能のポジションのリストを返す
     *
     * @return ArrayList<SettingDisplayPanelData> : 移動可能のポジションのリスト
     */
    public ArrayList<SettingDisplayPanelData> getNonFooterItems() {
        ArrayList<SettingDisplayPanelData> result = new ArrayList<>();
        for (SettingDisplayPanelData item : items) {
            // Drops dividers and the footer but keeps titles, panels and favorites in their
            // current order.
            if (!item.getType().isDividerOrFooter()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * メインパネル情報のうち、パネル対象のデバイスタイプのコードを返す
     * @return ArrayList<Integer> : メインパネルのコード
     */
    public ArrayList<Integer> getMainPanelCodes() {
        ArrayList<Integer> result = new ArrayList<>();
        for (SettingDisplayPanelData item : items) {
            // Codes are collected in list order, so the result follows any reordering done by
            // moveItem; codes that PanelUtils.isPanelDeviceType rejects are left out.
            if (item.getType() == SettingDisplayPanelData.Type.ITEM_MAIN_PANEL_INFO) {
                int panelCode = item.getPanelInfo().getPanelId();
                if (PanelUtils.isPanelDeviceType(panelCode)) {
                    result.add(panelCode);
                }
            }
        }

        return result;
    }

    /**
     * 指定のポジションのアイテムを指定した位置に移動させる
     *
     * @param fromPosition ターゲットのポジション
     * @param toPosition 移動後のポジション
     */
    public void moveItem(int fromPosition, int toPosition) {

        // 移動できない場合、fallbackPositionにアイテムを移動させる
        if (!canMoveItem(fromPosition, toPosition)) {
            // A refused move is redirected rather than dropped, so the item still ends at
            // fallbackPosition.
            toPosition = fallbackPosition;
        }
        // Adjacent swaps shift the entries in between by one; moving index 5 to 2 swaps (5,4),
        // (4,3), then (3,2).
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * アイテムリストを更新する
     *
     * グループのタイトル項目の前、およびタイトル項目に続かないメインパネル項目の前にデバイダーを付加し、
     * 末尾にデバイダーとフッターを付加する。
     *
     * @param items ArrayList<SettingDisplayPanelData> : 更新後のリスト
     */
    public void setItems(ArrayList<SettingDisplayPanelData> items) {
        // True when the previous input entry was a panel title; a main panel item right after a
        // title gets no divider of its own.
        boolean beforeGroupFlag = false;
        this.items.clear();
        // With title T, main panel items M1 and M2 and another entry P, the input [T, M1, P, M2]
        // becomes [divider, T, M1, P, divider, M2, divider, footer].
        for (SettingDisplayPanelData item : items) {
            if (item.getType().isPanelTitle() ||
                    (item.getType().isMainPanelItem() && beforeGroupFlag == false)) {
                this.items.add(
                        new SettingDisplayPanelData("", SettingDisplayPanelData.Type.ITEM_DIVIDER));
            }

            beforeGroupFlag = item.getType().isPanelTitle();
            this.items.add(item);
        }
        // The trailing divider and footer are always added, so even empty input gives two rows.
        this.items.add(new SettingDisplayPanelData("", SettingDisplayPanelData.Type.ITEM_DIVIDER));
        this.items.add(new SettingDisplayPanelData("", SettingDisplayPanelData.Type.ITEM_FOOTER));
        // 変更を通知する。
        notifyDataSetChanged();
    }

    /**
     * canMoveItemで移動不可と判定された場合に利用するfallbackPositionの値を更新する
     *
     * @param fallbackPosition メイン設定パネル移動中に利用する暫定のポジション
     */
    public void setFallbackPosition(int fallbackPosition) {
        this.fallbackPosition = fallbackPosition;
    }

    /**
     * ViewHolder の保持しているコンポーネントを指定のアイテムの内容に置き換える
     *
     * @param holder ViewHolder
     * @param position ターゲットのポジション
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        SettingDisplayPanelData item = items.get(position);
        // Data and favorite rows share one holder; dividers and footers are not bound.
        if(itemViewType == TYPE_DATA || itemViewType == TYPE_FAVORITE) {
            DataViewHolder dataViewHolder = (DataViewHolder)holder;
            dataViewHolder.bind(item);
        } else if (itemViewType == TYPE_TITLE){
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.bind(item);
        }
    }

    /**
     * アイテムのタイプまたはポジションごとのViewHolderの作成する
     *
     * @param parent 対象ポジションのアイテムが一覧上のどのViewGroup要素に表示されるか
     * @param viewType viewType 対象ポジションのアイテムのタイプ
     * @return 親のContextとViewType を元にしてView(ViewHolder)に情報を詰めて作成したViewHolderを返す。
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_DATA || viewType == TYPE_FAVORITE) {
            ItemSettingDisplayDataBinding binding = ItemSettingDisplayDataBinding.inflate(inflater, parent, false);
            return new DataViewHolder(binding);

        } else if (viewType == TYPE_TITLE) {
            ItemSettingDisplayTitleBinding binding = ItemSettingDisplayTitleBinding.inflate(inflater, parent, false);
            return new TitleViewHolder(binding);
        } else if (viewType == TYPE_FOOTER) {
            CommonListFooterBinding binding = CommonListFooterBinding.inflate(inflater, parent, false);
            return new StaticViewHolder(binding.getRoot());
        } else {
            // Any type not matched above, which from getItemViewType can only be TYPE_DIVIDER,
            // gets the divider layout.
            ItemDividerBinding binding = ItemDividerBinding.inflate(inflater, parent, false);
            return new StaticViewHolder(binding.getRoot());
        }
    }

    /**
     * グループのアイテムのViewHolder
     *
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        ItemSettingDisplayTitleBinding binding;

        /**
         * コンストラクタ
         *
         * @param binding ItemSettingDisplayTitleBinding
         */
        public TitleViewHolder(ItemSettingDisplayTitleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * itemViewのデータと現在の値を設定する
         * @param data 対象ポジションのデータ
         */
        public void bind(SettingDisplayPanelData data) {
            binding.title.setText(data.getItemId());
            // The divider height depends on whether this title sits at layout position 0; each
            // case reads its own dimension resource.
            int dividerSize = (getLayoutPosition() == 0)
                    ? (int) itemView.getContext().getResources().getDimension(2131166171)
                    : (int) itemView.getContext().getResources().getDimension(2131166170);
            ViewGroup.LayoutParams layoutParams = binding.divider.getLayoutParams();
            layoutParams.height = dividerSize;
            binding.divider.setLayoutParams(layoutParams);
        }
    }

    /**
     * データのアイテムのViewHolder
     *
     */
    class DataViewHolder extends RecyclerView.ViewHolder {
        private final ItemSettingDisplayDataBinding binding;

        public DataViewHolder(ItemSettingDisplayDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * itemViewのデータと現在の値を設定する
         * @param data 対象ポジションのデータ
         */
        public void bind(SettingDisplayPanelData data) {
            View root = binding.getRoot();
            root.setHapticFeedbackEnabled(true);
            binding.label.setText(data.getItemId());
            // Check box and image are set on every bind because holders are recycled between
            // entries.
            binding.checkBox.setChecked(data.isEnabled());
            if(data.getType() == SettingDisplayPanelData.Type.ITEM_MAIN_PANEL_INFO) {
                binding.image.setVisibility(View.GONE);
            } else {
                binding.image.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on each bind so it always refers to the entry now shown.
            binding.checkBox.setOnClickListener(v -> onItemCheckedChanged(data, v));
        }

        /**
         * チェックボックス選択変更時のライスナー
         * @param data 対象ポジションのデータ
         * @param view pressed view
         */
        private void onItemCheckedChanged(SettingDisplayPanelData data, View view) {
            // Read after the click has toggled the box, so this is the new state.
            boolean isChecked = ((CheckBox) view).isChecked();
            // The entry object itself is changed, so later reads of the list see the new flag.
            data.setEnabled(isChecked);

            // SettingDisplayPanelAdapter.this is reachable because DataViewHolder is an inner,
            // non-static class; the row's layout position serves as the entry's index for the
            // cascade.
            notifyMainPanelChanged(SettingDisplayPanelAdapter.this, data, getLayoutPosition());
        }
    }

    /**
     * Static bridge that lets the inner holder reach the private updateMainPanelCheck.
     */
    static void notifyMainPanelChanged(SettingDisplayPanelAdapter adapter, SettingDisplayPanelData item, int position) {
        adapter.updateMainPanelCheck(item, position);
    }

}
