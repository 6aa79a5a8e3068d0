/*
 * Fills the rows of the others tab from a list of DrawerMenuItems, each row showing the item's
 * title and icon in black text. getCount follows the list size, while getItem and getItemId return
 * fixed values, so callers read the list directly. getView also shows an appeal mark on the user
 * profile row depending on two Utility checks, and hides the mark on every other row.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * その他タブのアダプタークラスです。<BR/>
 *
 */
public class TabOthersAdapter extends BaseAdapter {
    private final Context context;

    /**
     * その他タブに表示するメニュー項目のArrayList
     */
    private final ArrayList menuItems;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param menuItems その他タブに表示するメニュー項目のArrayList
     */
    public TabOthersAdapter(Context context, ArrayList menuItems) {
        this.context = context;
        // The caller's list is stored by reference; the adapter only reads it.
        this.menuItems = menuItems;
    }

    /**
     * アイテム数の取得メソッド。
     *
     * @return メニュー項目の個数
     */
    public int getCount() {
        return menuItems.size();
    }

    /**
     * アイテム取得メソッド
     *
     * @return null固定
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * アイテムのID取得メソッド
     *
     * @return ０固定
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Viewの取得メソッド。
     *
     * @return ポジションにあったレイアウトを作成して返す
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // A recycled view is reused as is, so every field set below is reset for this position.
        if (convertView == null) {
            // ビューの新規作成
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_others, parent, false);
        } else {
            view = convertView;
        }

        TextView txtview = (TextView)view.findViewById(R.id.tab_others_title);
        // menuItems must hold DrawerMenuItems, or these casts fail.
        txtview.setText(((DrawerMenuItems)menuItems.get(position)).getTitleResId());
        // The text color is set on each bind from the black_textColor resource via
        // ResourcesCompat, with no theme.
        txtview.setTextColor(ResourcesCompat.getColor(
                context.getResources(), R.color.black_textColor, null));
        ImageView imageview = (ImageView)view.findViewById(R.id.tab_others_img);
        imageview.setImageResource(((DrawerMenuItems)menuItems.get(position)).getIconResId());

        // Compared by reference. Only the user profile row shows the appeal mark, when either
        // appeal check is true; other rows hide it.
        if( DrawerMenuItems.USERPROFILE == menuItems.get(position)) {
            View imgAppeal = view.findViewById(R.id.iv_others_user_profile_appealmark);
            // Both checks are read from the context each time the row is bound, so the mark
            // follows their current state.
            if((Utility.isNeedCloudAppeal(context))
                || (Utility.isCloudAppealRequired(context))) {
                imgAppeal.setVisibility(View.VISIBLE);
            } else {
                imgAppeal.setVisibility(View.GONE);
            }
        } else {
            // Hidden explicitly so a recycled profile row does not carry its mark to another item.
            view.findViewById(R.id.iv_others_user_profile_appealmark).setVisibility(View.GONE);
        }

        return view;
    }

}
