/*
 * Static helpers that start activities. goTo opens a class with flow_id 0 and carries over
 * is_urlscheme from the current intent, and goByRoute first looks the class up in a RoutingTable.
 * goWithData2 copies the extras and flags of a given intent and uses the BaseActivity result
 * launcher when there is one. A null destination makes every helper do nothing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller;

import android.app.Activity;
import android.content.Intent;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AppTutorialActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PairingGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class Router {

    private static final String logTag = jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog.describeClass(Router.class);

    // Transition to the given Activity class
    public static void goTo(Activity activity, Class toActivity) {
        if(toActivity == null) {
            return;
        }
        Intent intent = new Intent(activity.getApplicationContext(), toActivity);
        // The dashboard starts as a new task and clears the existing one, so Back does not return
        // to earlier screens.
        if (toActivity.equals(DashboardActivity.class)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("flow_id", 0);
        Intent inIntent =  activity.getIntent();
        boolean isUrlScheme = false;
        if(inIntent != null){
            // is_urlscheme is false when the current activity has no intent or no such extra.
            isUrlScheme = inIntent.getBooleanExtra("is_urlscheme",false);
        }
        intent.putExtra("is_urlscheme", isUrlScheme);
        activity.startActivity(intent);
    }

    // Transition with the RoutingTable obtained with the routeID
    public static void goByRoute(Activity activity, Integer routeID, RoutingTable table) {
        // getRoute returns null for an unknown id, and goTo then returns without starting
        // anything.
        Class routingClass = table.getRoute(routeID);
        goTo(activity, routingClass);
    }

    // Transition with Intent
    public static void goWithData2(Activity activity, Class toActivity, Intent data) {
        if(toActivity == null) {
            return;
        }
        DebugLog.logVerboseLogcat(logTag, "goWithData() fromActivity : " + activity.getClass().getName());
        DebugLog.logVerboseLogcat(logTag, "goWithData() toActivity : " + toActivity.getName());

        Intent intent = new Intent(activity.getApplicationContext(), toActivity);
        intent.putExtras(data);
        // The flags are taken from the given intent only, so no new-task flags are added here
        // unless that intent already has them.
        intent.setFlags(data.getFlags());

        // These three destinations are started directly, so no result comes back to the caller.
        if (toActivity.equals(DashboardActivity.class)
                || toActivity.equals(AppTutorialActivity.class)
                || toActivity.equals(PairingGuidanceActivity.class)) {
            activity.startActivity(intent);
        }
        else {
            // Other destinations go through the BaseActivity's result launcher so that their
            // result reaches the caller. Without a launcher, the code falls back to startActivity.
            if((activity instanceof BaseActivity) ) {
                BaseActivity baseActivity = (BaseActivity)activity;
                if(baseActivity.getActivityResultLauncher() != null) {
                    baseActivity.getActivityResultLauncher().launch(intent);
                    return;
                }
            }
            DebugLog.logWarning(logTag,"goWithData()　Transition by StartActivity()");
            activity.startActivity(intent);
        }
    }
}
