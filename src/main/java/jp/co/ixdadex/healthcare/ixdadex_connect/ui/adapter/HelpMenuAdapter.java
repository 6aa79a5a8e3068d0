/*
 * Builds the help menu list from a fixed table of row positions, with each row's layout and
 * visibility chosen by its position. In about-this-app mode every position is shifted by 11, so
 * those rows use the later cases while titles is still read at the unshifted position. The show
 * flags gate rows 0 to 3, 6 and 7. Rows 8, 13, 14 and 16 depend on configuration checks made each
 * time getView runs, and rows 17 and 18 add a second text line. isEnabled applies the same shift
 * to decide which rows can be clicked.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

import java.util.Date;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import androidx.fragment.app.Fragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.HelpMenuFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Adapter for the help menu list.
 */
public class HelpMenuAdapter extends BaseAdapter
{
    private Fragment fragment;
    private String titles[];
    private LayoutInflater inflater = null;
    private HelpMenuFragment.TYPE_HELP helpType;

    /**
     * Default false. The setters only change the fields, so a change appears the next time getView
     * runs.
     */
    boolean showPrimary = false;
    boolean showSecondary = false;
    boolean showTertiary = false;
    boolean showQuaternary = false;

    public HelpMenuAdapter(Fragment fragment, String titles[], HelpMenuFragment.TYPE_HELP helpType)
    {
        this.fragment = fragment;
        this.titles = titles;
        this.helpType = helpType;
        this.inflater = (LayoutInflater) this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Sets whether the tertiary item is shown.
     * @param showTertiary
     */
    public void setShowTertiary(boolean showTertiary) {
        this.showTertiary = showTertiary;
    }

    /**
     * Sets whether the quaternary item is shown.
     * @param showQuaternary
     */
    public void setShowQuaternary(boolean showQuaternary) {
        this.showQuaternary = showQuaternary;
    }

    /**
     * Sets whether the primary item is shown.
     * @param showPrimary
     */
    public void setShowPrimary(boolean showPrimary) {
        this.showPrimary = showPrimary;
    }

    /**
     * Sets whether the secondary item is shown.
     * @param showSecondary
     */
    public void setShowSecondary(boolean showSecondary) {
        this.showSecondary = showSecondary;
    }

    @Override
    public int getCount()
    {
        // Every position reads titles[position], so the array must hold one entry for each row
        // shown, even for rows that show another layout.
        return this.titles.length;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The "about this app" rows continue after the help rows; titles keep the unshifted position
        int index = position;
        // For example, in about mode position 0 becomes index 11 and uses the plain title layout
        // at the end, and position 6 becomes index 17, the version row.
        if (HelpMenuFragment.TYPE_HELP.MODE_ABOUT_THIS_APP == helpType) {
            index = position + 11;
        }
        switch (index) {
            case 0: {
                // When either flag is set, this case breaks to the plain title layout after the
                // switch instead of returning here.
                if (!showPrimary && !showSecondary) {
                    return inflater.inflate(2131558931, null);
                }
                break;
            }
            case 1: {
                View view;
                if (showPrimary) {
                    view = inflater.inflate(2131558930, null);
                    TextView text = (TextView) view.findViewById(R.id.text);
                    text.setText(titles[position]);
                } else {
                    view = inflater.inflate(2131558931, null);
                }
                return view;
            }
            case 2: {
                View view;
                if (showSecondary) {
                    view = inflater.inflate(2131558930, null);
                    TextView text = (TextView) view.findViewById(R.id.text);
                    text.setText(titles[position]);
                } else {
                    view = inflater.inflate(2131558931, null);
                }
                return view;
            }
            case 3: {
                View view;
                // Shown, and disabled, only when row 1 or row 2 is shown; otherwise it gets layout
                // 2131558931 like hidden rows 1 and 2.
                if (showPrimary || showSecondary) {
                    view = inflater.inflate(2131558796, null);
                    view.setEnabled(false);
                } else  {
                    view = inflater.inflate(2131558931, null);
                }
                return view;
            }
            // Indices 4 and 11 fall through to the plain title layout 2131558929 at the end.
            case 4:
            case 11:
                break;
            case 5:
            case 9:
            case 12:
            case 15: {
                View view = inflater.inflate(2131558930, null);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(titles[position]);
                return view;
            }
            case 6: {
                View view;
                if (showTertiary) {
                    view = inflater.inflate(2131558930, null);
                    TextView text = (TextView) view.findViewById(R.id.text);
                    text.setText(titles[position]);
                } else {
                    view = inflater.inflate(2131558931, null);
                }
                return view;
            }
            case 7: {
                View view;
                if (showQuaternary) {
                    view = inflater.inflate(2131558930, null);
                    TextView text = (TextView) view.findViewById(R.id.text);
                    text.setText(titles[position]);
                } else {
                    view = inflater.inflate(2131558931, null);
                }
                return view;
            }
            case 10:
            {
                View view;
                view = inflater.inflate(2131558796, null);
                view.setEnabled(false);
                return view;
            }
            case 14: {
                // This row's text comes from the string resource named by the regional config, not
                // from titles. With no name set, an empty View stands in for the row.
                String regionalSwicthItem = ConfigManager.getInstance().getRegionalConfig().getRegionalSwitchItem();
                if (TextUtils.isEmpty(regionalSwicthItem)) {
                    return new View(parent.getContext());
                }
                View view = inflater.inflate(2131558930, null);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(Utility.getStringResourceByName(regionalSwicthItem));
                if (parent.getContext() != null) {
                    int offset = Utility.getPixelDimension(parent.getContext(), 2131166706);
                    text.setPadding(offset, 0, offset, 0);
                }
                return view;
            }
            case 8:
            case 13:
            case 16: {
                // Each of these indices has its own check. When the check fails, the row uses
                // layout 2131558786, hidden with GONE and disabled, but it still counts in
                // getCount.
                boolean isShown = false;
                if (index == 8) {
                    isShown= Utility.isRegionConfigValid();
                } else if (index == 13) {
                    isShown = Utility.isRegionalConfigSet();
                } else  {
                    isShown = !TextUtils.isEmpty(Utility.buildDeviceIdQuery());
                }
                View view;
                if (isShown) {
                    view = inflater.inflate(2131558930, null);
                    TextView text = (TextView) view.findViewById(R.id.text);
                    text.setText(titles[position]);
                } else {
                    view = inflater.inflate(2131558786, null);
                    view.setVisibility(View.GONE);
                    view.setEnabled(false);
                }
                return view;
            }
            case 17: {
                View view = inflater.inflate(2131558944, null);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(titles[position]);
                TextView version = (TextView) view.findViewById(2131363788);
                version.setVisibility(View.VISIBLE);
                // The second line shows the app version.
                version.setText(Utility.getAppVersion(fragment.getActivity()));
                return view;
            }
            case 18: {
                View view = inflater.inflate(2131558944, null);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(titles[position]);
                TextView version = (TextView) view.findViewById(2131363788);
                version.setVisibility(View.VISIBLE);
                // The second line shows a fixed timestamp from the code, formatted by DateUtil.
                version.setText(DateUtil.formatDateDefault(new Date(1789722759000L)));
                return view;
            }
            default:
                // For any index past 18 the list's own convertView is returned unchanged.
                return convertView;
        }

        // Reached only through the breaks from cases 0, 4 and 11.
        View view = inflater.inflate(2131558929, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(titles[position]);
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // With the shift, about mode can only hit index 11 (position 0) from this list. Rows
        // hidden by getView, such as index 8 when its check fails, are still reported as enabled
        // here.
        if (HelpMenuFragment.TYPE_HELP.MODE_ABOUT_THIS_APP == helpType) {
            position = position +11;
        }
        return position != 0 && position != 3 && position != 4 && position != 10 && position != 11;
    }

}
