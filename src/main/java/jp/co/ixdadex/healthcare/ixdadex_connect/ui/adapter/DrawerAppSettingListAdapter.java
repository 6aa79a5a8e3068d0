/*
 * Feeds the app-settings drawer list. Its rows come from AppSettingItems.getVisibleItems, read
 * once when the adapter is built, and getView picks each row's layout by item type. Title and
 * divider rows are disabled and cannot be selected; ordinary rows show a title and, for items with
 * a unit array, a value text. Every CompoundButton inside a row reports to this adapter, which
 * forwards the change to the owning AppSettingFragment's handleCheckedChanged.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer.AppSettingFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer.AppSettingItems;

/**
 * アプリ設定画面のドロワーメニューリスト表示用ListAdapter
 */
public class DrawerAppSettingListAdapter extends BaseAdapter implements
        CompoundButton.OnCheckedChangeListener {
    
    /**
     * レイアウトの拡張に使用します
     */
    private LayoutInflater inflater = null;
    
    /**
     * アプリ設定画面の表示項目IDのリスト
     */
    ArrayList<AppSettingItems> items = null;
    
    /**
     * アイテムチェックボックス通知用
     */
    private AppSettingFragment fragment = null;
    
    /**
     * コンストラクタ
     * 
     * @param fragment アイテムチェックボックス通知用のAppSettingFragment
     */
    public DrawerAppSettingListAdapter(AppSettingFragment fragment) {

        // The list is read only here, so a change in which items are visible needs a new adapter.
        // The fragment must be attached, because its activity supplies the inflater and the
        // strings.
        this.items =  AppSettingItems.getVisibleItems();
        this.fragment = fragment;
        this.inflater = (LayoutInflater) this.fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * このアダプタが保持するデータの個数を返します
     * @return アダプタが保持するデータの個数
     */
    @Override
    public int getCount() {
        return items.size();
    }
    
    /**
     * このアダプタが持つデータの内の、指定された位置のデータを返します
     * @param position このアダプタが持つデータの内の、データの位置
     * @return このアダプタが持つデータの内の、指定された位置のデータ
     */
    @Override
    public AppSettingItems getItem(int position) {
        return items.get(position);
    }
    
    /**
     * 指定された位置に位置する項目の行IDを返します
     * @param position アダプタのデータのセット中で、項目の位置
     * @return 項目の行ID
     */
    @Override
    public long getItemId(int position) {
        // Row ids are the items' codes, not their positions.
        return items.get(position).getCode();
    }
    
    /**
     * 指定された位置に位置する項目のIDが、有効かどうかを返します
     * @param position アダプタのデータセットにおける項目の位置
     * @return trueの場合は選択可能な状態であることを示します。falseの場合は選択不能となります。
     */
    @Override
    public boolean isEnabled(int position) {
        AppSettingItems menu = getItem(position);
        // These header and divider rows get no click or highlight; every other item, including
        // DOWNLOAD_NOW and PANEL_SETTING, reports as enabled.
        if (menu == AppSettingItems.TITLE_TOP
                || menu == AppSettingItems.DIVIDER_TOP
                || (menu == AppSettingItems.DATACOMMUNICATION_TITLE)
                || menu == AppSettingItems.DIVIDER_SECOND
                || menu == AppSettingItems.DIVIDER_THERD
                || menu == AppSettingItems.PANEL_SETTING_TITLE) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * 指定した位置の項目表示のためのViewオブジェクトを返します
     * @param position アダプタのデータセットにおける項目の位置
     * @param convertView 以前の項目表示に使われていたViewオブジェクト
     * @param parent 親ViewGroupオブジェクト
     * 
     * @return 指定した位置の項目表示ためのViewオブジェクト 
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppSettingItems menu = null;
        // A negative position returns convertView unchanged, without inflating anything.
        if (position < 0) {
            return convertView;
        }
        
        menu = getItem(position);
        View view = null;

        // convertView is not reused: every call inflates a fresh row, so listener registration
        // below runs on new views each time.
        switch (menu) {
        case TITLE_TOP:
            view = inflater.inflate(R.layout.drawer_app_setting_title, null);
            view.setEnabled(false);
            break;
        case DIVIDER_TOP:
        case DIVIDER_SECOND:
        case DIVIDER_THERD:
            view = inflater.inflate(R.layout.list_line_divider, null);
            view.setEnabled(false);
            break;
        case DATACOMMUNICATION_TITLE:
            view = inflater.inflate(
                    R.layout.drawer_app_setting_datacommunication_title,
                    null);
            view.setEnabled(false);
            break;
        case DOWNLOAD_NOW:
            view = inflater.inflate(R.layout.drawer_app_download_now, null);
            break;
        case PANEL_SETTING_TITLE:
            view = inflater.inflate(
                    R.layout.drawer_app_panel_setting_title,
                    null);
            view.setEnabled(false);
            break;
        case PANEL_SETTING:
            view = inflater.inflate(
                    R.layout.drawer_app_panel_setting,
                    null);
            view.setEnabled(false);
            break;
        default:
            // This default case covers the plain settings rows, which show a title and an optional
            // value text.
            view = inflater.inflate(R.layout.drawer_app_setting_list_item, null);
            
            TextView title = (TextView) view.findViewById(R.id.text);
            title.setText(fragment.getActivity().getString(menu.getTitleResId()));
            
            TextView subText = (TextView) view.findViewById(R.id.subtext);
            // A zero unit-array id means the item has no value to show, so the subtext keeps the
            // layout's own text.
            if (menu.getUnitArrayResId() != 0) {
                subText.setText(menu.getDisplayText(fragment.getActivity()));
            }        
            break;
        }
        
        // Runs for every row type; rows without a CompoundButton end up with nothing registered.
        registerCheckedChangeListener(view);
        return view;
    }
    
    /**
     * 行内のチェックボックスにこのアダプタをリスナーとして登録します
     * @param view 登録対象のView
     */
    private void registerCheckedChangeListener(View view) {
        // Walks the view tree depth first, so buttons nested at any depth in the row are found.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(this);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                registerCheckedChangeListener(group.getChildAt(i));
            }
        }
    }
    
    /**
     * チェックボックスの変更を通知するための実装
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The fragment receives the button itself, not the row position, and must identify the
        // setting from it.
        fragment.handleCheckedChanged(buttonView, isChecked);
    }
}
