/*
 * Shows a full-screen dialog with one row per HelpItem and sends each tapped row to the FAQ list,
 * the device help flow or an in-app browser. HelpItem holds a row's data, and HelpAction wraps one
 * item, inflates its row and handles its tap. Rows are split between two menus by id. Every
 * HelpAction created goes into helpActions so that onResume can hide the "new" badges. Navigation
 * only happens when the host activity is a DashboardActivity. Pressing back or tapping the
 * background plays an animation on the background view and dismisses the dialog shortly after it
 * ends.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.FaqAllActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.iab.InAppBrowserActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Full-screen help dialog. helpItems and helpActions start empty; onCreateDialog shows the items
 * in helpItems.
 */
public class HelpFragment extends DialogFragment {
    private static final String TAG = DebugLog.describeClass(HelpFragment.class);
    /**
     * Set in onCreateDialog. dismissWithAnimation finds the background view through it, so
     * dismissal must not start before the dialog is built.
     */
    private Dialog dialog;
    private ArrayList helpItems = new ArrayList();
    /**
     * helpItems is read once, when the dialog is built. helpActions gains one entry for each row
     * built from it, and onResume walks that list.
     */
    private ArrayList helpActions = new ArrayList();
    /**
     * Shared by every HelpAction to resolve and open the device help screen.
     */
    private ViewController viewController = new ViewController();

    /**
     * Binds one HelpItem to its inflated row. The row is kept in layout so its badge can still be
     * toggled after it is created.
     */
    public class HelpAction {
        private ConstraintLayout layout;
        public View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                HelpAction.this.playClickSound(view);
                // The item's title picks the target. The two fixed titles open built-in screens,
                // and any other title treats item.action as the URL to load.
                if (HelpAction.this.item.title.equals("FAQ_ALL")) {
                    HelpAction.this.openFaqAll();
                } else if (HelpAction.this.item.title.equals("FAQ_DEVICES")) {
                    HelpAction.this.openDevices();
                } else {
                    HelpAction.this.openUrl(HelpAction.this.item.action);
                }
            }
        };
        public HelpItem item;

        HelpAction(HelpItem helpItem) {
            this.item = helpItem;
        }

        /**
         * Does nothing unless the host is a DashboardActivity. The target class is set using the
         * application context, but the activity starts it.
         */
        private void openFaqAll() {
            Context context = IxdadexConnectApplication.getContext();
            if (HelpFragment.this.getActivity() instanceof DashboardActivity) {
                Activity activity = (DashboardActivity) HelpFragment.this.getActivity();
                Intent intent = new Intent();
                intent.setClass(context, FaqAllActivity.class);
                activity.startActivity(intent);
            }
        }

        /**
         * Passes the URL and a back-enable flag to InAppBrowserActivity as extras. Outside a
         * DashboardActivity the tap is ignored.
         */
        private void openUrl(String url) {
            Context context = IxdadexConnectApplication.getContext();
            Intent intent = new Intent();
            if (HelpFragment.this.getActivity() instanceof DashboardActivity) {
                Activity activity = (DashboardActivity) HelpFragment.this.getActivity();
                intent.setClass(context, InAppBrowserActivity.class);
                intent.putExtra("enale_back", true);
                intent.putExtra("start_url", url);
                activity.startActivity(intent);
            }
        }

        /**
         * Sets the dashboard's flow id to 22 and then reads it back, so the flow_id extra carries
         * 22. ViewController maps screen 41, that flow and pattern 2 to a target view. A result of
         * -1 means there is no target, and nothing opens.
         */
        private void openDevices() {
            if (HelpFragment.this.getActivity() instanceof DashboardActivity) {
                DashboardActivity dashboardActivity = (DashboardActivity) HelpFragment.this.getActivity();
                dashboardActivity.setFlowId(22);
                Intent intent = new Intent();
                intent.putExtra("list_state", 0);
                intent.putExtra("flow_id", dashboardActivity.getFlowId());
                boolean isUrlScheme = false;
                int nextViewId = HelpFragment.this.viewController.getMoveToActivity2(HelpFragment.this.getActivity(), 41, dashboardActivity.getFlowId(), 2);
                if (nextViewId != -1) {
                    // The url-scheme flag is copied from the intent that launched the host
                    // activity. It defaults to false when that intent is absent.
                    Intent sourceIntent = HelpFragment.this.getActivity().getIntent();
                    if (sourceIntent != null) {
                        isUrlScheme = sourceIntent.getBooleanExtra("is_urlscheme", false);
                    }
                    intent.putExtra("is_urlscheme", isUrlScheme);
                    HelpFragment.this.viewController.openScreenWithIntent(HelpFragment.this.getActivity(), nextViewId, intent);
                }
            }
        }

        /**
         * Must run before setNewBadgeVisible, which reads the layout field set here.
         */
        public ConstraintLayout createView() {
            Context context = IxdadexConnectApplication.getContext();
            LayoutInflater layoutInflater = HelpFragment.this.getLayoutInflater();
            this.layout = (ConstraintLayout) layoutInflater.inflate(R.layout.help_menu_item, (ViewGroup) null);
            // The label is a string resource looked up by its name
            ((TextView) this.layout.findViewById(R.id.text)).setText(context.getResources().getIdentifier(this.item.label, "string", context.getPackageName()));
            this.layout.setClickable(true);
            this.layout.setOnClickListener(this.clickListener);
            return this.layout;
        }

        /**
         * Switches the badge between VISIBLE (0) and GONE (8). GONE also removes the badge's space
         * from the row layout.
         */
        public void setNewBadgeVisible(boolean visible) {
            View badge = this.layout.findViewById(R.id.badge_new);
            if (visible) {
                badge.setVisibility(0);
            } else {
                badge.setVisibility(8);
            }
        }

        /**
         * Only calls Utility.disableViewTemporarily on the tapped view; no sound is played here.
         */
        public void playClickSound(View view) {
            Utility.disableViewTemporarily(view);
        }
    }

    /**
     * Data for one row. id picks the menu, label names a string resource, title selects the click
     * handling, and action holds the URL used by the default branch.
     */
    public class HelpItem {
        String action;
        int id;
        String label;
        String title;

        HelpItem() {
        }
    }

    public enum Menu {
        HOME("Home"),
        GRAPH("Graph"),
        CONTENTS("Contents"),
        CONTENTS_LIBRARY("Contents_Library"),
        DEVICES("Devices");
        private String label;

        private Menu(String str) {
            this.label = str;
        }
    }

    /**
     * Builds the row, places it and records its action. For example, id 1000 lands in menuLayout
     * and id 1001 lands in appLinkLayout.
     */
    private void addHelpItem(LinearLayout menuLayout, LinearLayout appLinkLayout, HelpItem helpItem) {
        HelpAction helpAction = new HelpAction(helpItem);
        ConstraintLayout itemView = helpAction.createView();
        // Items with an id above 1000 go to the app link menu
        if (helpItem.id <= 1000) {
            menuLayout.addView(itemView);
        } else {
            appLinkLayout.addView(itemView);
        }
        this.helpActions.add(helpAction);
    }

    /**
     * Plays R.anim.stay on the background and dismisses only after the animation ends. The dismiss
     * is posted 10 ms later through a Handler rather than called inside the animation callback.
     */
    private void dismissWithAnimation() {
        View background = this.dialog.findViewById(R.id.bg);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.stay);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        HelpFragment.this.dismiss();
                    }
                }, 10);
            }
        });
        background.startAnimation(animation);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Removing the title bar (feature 1), making the window background transparent and setting
        // match-parent size (-1, -1) lets the wrapper layout fill the screen.
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(1);
        this.dialog.setContentView(R.layout.help_menu_wrapper);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.getWindow().setLayout(-1, -1);
        LinearLayout menuLayout = (LinearLayout) this.dialog.findViewById(R.id.menu);
        LinearLayout appLinkLayout = (LinearLayout) this.dialog.findViewById(R.id.app_link_menu);
        Iterator it = this.helpItems.iterator();
        while (it.hasNext()) {
            addHelpItem(menuLayout, appLinkLayout, (HelpItem) it.next());
        }
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Key code 4 is the back key. Dismissal starts only on key-up. Returning true for
                // both down and up consumes the press, so the dialog's own cancel handling never
                // sees it.
                if (keyCode == 4 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    HelpFragment.this.dismissWithAnimation();
                }
                return keyCode == 4;
            }
        });
        // The background animates in with R.anim.start. Tapping it dismisses the dialog the same
        // way as back.
        FrameLayout frameLayout = (FrameLayout) this.dialog.findViewById(R.id.bg);
        frameLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.start));
        frameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                HelpFragment.this.dismissWithAnimation();
            }
        });
        return this.dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a badge shown in the meantime is hidden again each time the
        // fragment comes back.
        Iterator it = this.helpActions.iterator();
        while (it.hasNext()) {
            ((HelpAction) it.next()).setNewBadgeVisible(false);
        }
    }
}
