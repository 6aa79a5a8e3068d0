/*
 * Holds the ordered list of main display panel entries for a RecyclerView and lets them be
 * reordered. setItems copies the caller's entries between a leading divider and a trailing footer.
 * getItemViewType maps each entry to a title, divider or footer view type, and onCreateViewHolder
 * and onBindViewHolder build and fill rows by that type. moveItem shifts an entry by adjacent
 * swaps, steering the target off the divider and footer and falling back to fallbackPosition when
 * the target still cannot take an item. getNonDividerItems returns the current order without the
 * added rows.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.CommonListFooterBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.ItemMagrinBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.ItemSettingDisplayDataBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.SettingDisplayPanelData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 表示項目設定メインパネルのアダプター
 *
 */
public class SettingDisplayMainPanelAdapter extends RecyclerView.Adapter {

    private static final String TAG = DebugLog.describeClass(SettingDisplayMainPanelAdapter.class);
    /**
     * View type values; every entry that is neither a divider nor a footer is shown as TYPE_TITLE.
     */
    private final int TYPE_TITLE = 0;
    private final int TYPE_FOOTER = 4;
    private final int TYPE_DIVIDER = 1;
    private final ArrayList<SettingDisplayPanelData> items;
    /**
     * Holds -1 until setFallbackPosition is called; moveItem uses it as the target whenever the
     * adjusted target is a divider or footer.
     */
    private int fallbackPosition = -1;

    /**
     * コンストラクタ
     */
    public SettingDisplayMainPanelAdapter() {
        items = new ArrayList<>();
    }

    /**
     * 指定のポジションのアイテムが移動可能か判断する
     *
     * @param toPosition 判断対象のポジション
     * @return boolean true：移動可能
     */
    private boolean isMovable(int toPosition) {
        // Only divider and footer positions are unmovable; every title row can receive an item.
        if (getItemViewType(toPosition) == TYPE_DIVIDER) {
            return false;
        } else return getItemViewType(toPosition) != TYPE_FOOTER;
    }

    /**
     * 渡した番号のポジションが存在するかチェック
     *
     * @param toPosition チェックしたいポジション
     * @return true: アイテムが存在する
     */
    public boolean isValidPosition(int toPosition) {
        // Position 0 is rejected because setItems always puts the divider there; the upper end is
        // only compared with items.size().
        if (toPosition == 0 || toPosition > items.size()) {
            return false;
        }
        return true;
    }
    /**
     * アイテムの数を返す
     * @return int : アイテムの数
     */
    public int getItemCount() {
        return items.size();

    }

    /**
     * 指定ポジションアイテムのビュータイプを返す
     * @param position 対象のポジション
     * @return int : 対象ポジションのViewType
     */
    @Override
    public int getItemViewType(int position) {
        // The divider test comes first, so a divider maps to TYPE_DIVIDER even if
        // isDividerOrFooter is also true for it; for [divider, A, B, footer] the types are 1, 0,
        // 0, 4.
        SettingDisplayPanelData item = items.get(position);
        // group、divider、footerにのみ対応
        if(item.getType().isDivider()) {
            return TYPE_DIVIDER;
        }

        if(item.getType().isDividerOrFooter()) {
            return TYPE_FOOTER;
        }

        return TYPE_TITLE;
    }

    /**
     * 移動可能のポジションのリストを返す
     *
     * @return ArrayList<SettingDisplayPanelData> : 移動可能のポジションのリスト
     */
    public ArrayList<SettingDisplayPanelData> getNonDividerItems() {

        ArrayList<SettingDisplayPanelData> result = new ArrayList<>();
        for(SettingDisplayPanelData item : items) {
            // Leaves out every divider and footer, including the two added by setItems.
            if(!item.getType().isDividerOrFooter()) {
                result.add(item);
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

        // 移動先がdividerの場合、一つ下のポジションにする
        if (getItemViewType(toPosition) == TYPE_DIVIDER) {
            // With items [D, A, B, C, F], a drop on index 0 becomes index 1, the first real entry.
            ++toPosition;
        }
        // 移動先がfooterの場合、一つ上のポジションにする
        if (getItemViewType(toPosition) == TYPE_FOOTER) {
            // Likewise, a drop on the footer at index 4 becomes index 3, the last real entry.
            --toPosition;
        }
        // 移動先が移動不可の場合、fallbackPositionにアイテムを移動させる
        if (!isMovable(toPosition)) {
            // Reached only if the adjusted position is still a divider or footer; the held
            // fallback replaces it.
            toPosition = fallbackPosition;
        }
        // Adjacent swaps shift every entry in between by one. Moving index 1 to 3 in [D, A, B, C,
        // F] swaps (1,2) then (2,3), giving [D, B, C, A, F], which matches the single move
        // reported by notifyItemMoved.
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
     * 先頭にデバイダー、末尾にフッターを付加する。
     * @param items ArrayList<SettingDisplayPanelData> : 更新後のリスト
     */
    public void setItems(ArrayList<SettingDisplayPanelData> items) {
        this.items.clear();
        // The old contents are dropped and the list is rebuilt; the caller's entries are added by
        // reference between a new divider and footer.
        this.items.add(new SettingDisplayPanelData("", SettingDisplayPanelData.Type.ITEM_DIVIDER));
        for (SettingDisplayPanelData item : items) {
            this.items.add(item);
        }
        this.items.add(new SettingDisplayPanelData("", SettingDisplayPanelData.Type.ITEM_FOOTER));
        // 変更を通知する。
        notifyDataSetChanged();
    }

    /**
     * isMovableで移動不可と判定された場合に利用するfallbackPositionの値を更新する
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
        // Only title rows have data to bind; divider and footer rows are fixed layouts.
        if (itemViewType == TYPE_TITLE) {
            SettingDisplayPanelData item = items.get(position);
            MainPanelViewHolder mainPanelViewHolder = (MainPanelViewHolder) holder;
            mainPanelViewHolder.bind(item);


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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Footers and dividers get a StaticViewHolder since they are never bound; every other type
        // gets a MainPanelViewHolder.
        if(viewType == TYPE_FOOTER) {
            CommonListFooterBinding binding= CommonListFooterBinding.inflate(inflater, parent, false);
            return new StaticViewHolder(binding.getRoot());

        }

        else if(viewType == TYPE_DIVIDER) {
            ItemMagrinBinding binding= ItemMagrinBinding.inflate(inflater, parent, false);
            return new StaticViewHolder(binding.getRoot());
        }

        else {
            ItemSettingDisplayDataBinding binding= ItemSettingDisplayDataBinding.inflate(inflater, parent, false);
            return new MainPanelViewHolder(binding);
        }
    }

    /**
     * メイン設定パネルアイテムのViewHolder
     *
     */
    static class MainPanelViewHolder extends RecyclerView.ViewHolder {
        private final ItemSettingDisplayDataBinding binding;

        /**
         * コンストラクタ
         *
         * @param binding ItemSettingDisplayDataBinding
         */
        public MainPanelViewHolder(ItemSettingDisplayDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * itemViewのデータと現在の値を設定する
         * @param item 対象ポジションのデータ
         */
        public void bind(SettingDisplayPanelData item) {
            // Each bind sets every field it touches, because the holder may have shown another
            // entry before.
            View root = binding.getRoot();
            root.setHapticFeedbackEnabled(true);
            binding.label.setText(item.getItemId());

            ConstraintLayout.LayoutParams layoutParams=(ConstraintLayout.LayoutParams)binding.label.getLayoutParams();
            // The cast holds because ConstraintLayout.LayoutParams is a MarginLayoutParams; the
            // start margin is reset to 0 and set back on the label so the change takes effect.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
            marginLayoutParams.setMarginStart(0);
            binding.label.setLayoutParams(marginLayoutParams);
            binding.image.setVisibility(View.VISIBLE);
            // Main panel rows show the image and hide the check box.
            binding.checkBox.setVisibility(View.GONE);
        }
    }
}
