package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The Navigation drawer menu adapter.
 *
 */
public class NavigationDrawerMenuAdapter extends BaseAdapter {

    /** Menu items */
    private ArrayList<DrawerMenuItems> menuItems = null;

    /** The context object for DrawerMenuAdapter */
    private Context context = null;

    /**
     * Constructor
     *
     * @param context  The context object for NavigationDrawerMenuAdapter
     * @param menuItems Menu items
     */
    public NavigationDrawerMenuAdapter(Context context, ArrayList<DrawerMenuItems> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }

    /**
     * @see android.widget.Adapter#getCount()
     *
     * @return the count of menu list
     */
    @Override
    public int getCount() {
        return this.menuItems.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     *
     * @param position the position of menu list
     * @return object of menu list
     */
    @Override
    public Object getItem(int position) {
        // getItem and getItemId return placeholders; callers work from the position.
        Object view = null;
        return view;
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     *
     * @param position the position of menu list
     * @return id of menu list
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * @see android.widget.BaseAdapter#getView(int, View, ViewGroup)
     *
     * @param position the position of menu list
     * @param convertView the old view of menu list
     * @param parent view group which will add the menu list
     * @return the list view of menu list
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is recycled, so everything that varies by row must be set again on each
        // call.
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.navigation_drawer_menu_layout, parent, false);
        }

        TextView textView = view.findViewById(R.id.textView1);

        textView.setText(menuItems.get(position).getTitleResId());

        ImageView iconView = view.findViewById(R.id.imageView1);
        // The parent must be a ListView. With nothing checked, getCheckedItemPosition returns
        // INVALID_POSITION (-1), so no row is highlighted.
        ListView menuListView = (ListView) parent;
        boolean isSelected = (menuListView.getCheckedItemPosition() == position);
        int iconResID;
        // The checked row takes app_color and the selected icon; every other row takes
        // menu_text_color and the normal icon.
        if (isSelected) {
            // Check the current selection
            textView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.app_color, null));
            iconResID = menuItems.get(position).getSelectedIconResId();
        } else {
            textView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text_color, null));
            iconResID = menuItems.get(position).getIconResId();
        }

        iconView.setImageResource(iconResID);

        // Only the CLOUD row shows the notification marker, based on
        // Utility.hasCloudNotification; every other row hides it.
        View notificationView = view.findViewById(R.id.notification);
        if (DrawerMenuItems.CLOUD == menuItems.get(position) && Utility.hasCloudNotification(context)) {
            notificationView.setVisibility(View.VISIBLE);
        } else {
            notificationView.setVisibility(View.GONE);
        }

        return view;
    }
}
