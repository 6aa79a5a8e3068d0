package jp.co.ixdadex.healthcare.ixdadex_connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.ServerStandIns;

/**
 * Starts the app in Robolectric, its host here (README: "Start the app"). Not a test: surefire runs it
 * only when asked with -Dtest=AppStart. -Dapp.start takes an activity class name (".ui.X" or a full name)
 * or a URI for the URL schemes; without it the manifest's launcher activity starts. Every activity the
 * screens start in turn is started too, up to -Dapp.steps; each one's texts are printed, and the last
 * screen is written to target/app-start.png. -Dapp.ble puts BLE device stand-ins on the air first
 * (standin.ble.BleStandIns).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // On a device androidx.startup starts WorkManager through the manifest's provider; Robolectric runs no providers.
        WorkManager.initialize(app, new Configuration.Builder().build());
        // A device always has the automatic date setting (the area screen reads it); Robolectric's settings start empty.
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1");
        // The config and cloud servers are the stand-ins on this machine (README: stand-ins).
        ServerStandIns servers = ServerStandIns.start(new File("src/main/assets/config"),
                app.getString(R.string.api_0e65), app.getString(R.string.api_key_005a), "app", "key");
        standin.ble.BleStandIns.start(System.getProperty("app.ble", ""));
        String start = System.getProperty("app.start", "");
        // A screen of the app is reachable once the first run is behind: on a fresh install the first run's screens
        // are walked first from the launcher, tapped as a user without a device at hand taps them.
        boolean firstRun = !start.isEmpty() && !start.contains("://")
                && !SettingManager.getInstance().getAppManageSetting(app).isFirstBootCompleted();
        Intent intent = startIntent(app, firstRun ? "" : start);
        int steps = Integer.getInteger("app.steps", 8);
        Activity activity = null;
        // The screens open on the way and the intents that opened them, for a screen that closes to answer its opener.
        List<Activity> opened = new ArrayList<>();
        List<Intent> openedBy = new ArrayList<>();
        for (int step = 0; intent != null && step < steps; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The screen's web views load their pages as a browser does, once they are created.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).create();
            loadPages(screen.get().getWindow().getDecorView());
            activity = screen.start().postCreate(null).resume().visible().get();
            opened.add(activity);
            openedBy.add(intent);
            System.out.println("== " + type.getName());
            if (firstRun) {
                step--;
                // A screen that opened a screen of the app on its own (the nearby-devices notice) is tapped once that one
                // is answered and the walk is back on it.
                shadowOf(Looper.getMainLooper()).idle();
                Intent own = shadowOf(app).peekNextStartedActivity();
                if (own == null || own.getComponent() == null) {
                    tapFirstRun(activity);
                }
            }
            if (activity instanceof jp.co.ixdadex.healthcare.ixdadex_connect.ui.LocationNoticeActivity) {
                tap(activity, R.id.confirmButton); // the nearby-devices notice before the system's dialog: Next
                System.out.println("  [tapped]");
            }
            intent = next(app, activity);
            printTexts(activity.getWindow().getDecorView());
            // A screen that closed with no next one goes back to the screen that opened it, with the result it set: the
            // walk goes on there.
            while (intent == null && activity.isFinishing() && opened.size() > 1) {
                Intent request = openedBy.remove(opened.size() - 1);
                Activity closed = opened.remove(opened.size() - 1);
                activity = opened.get(opened.size() - 1);
                if (shadowOf(closed).getResultCode() != Activity.RESULT_CANCELED || shadowOf(closed).getResultIntent() != null) {
                    shadowOf(activity).receiveResult(request, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
                }
                System.out.println("== back to " + activity.getClass().getName());
                intent = next(app, activity);
                if (intent == null && firstRun) {
                    tapFirstRun(activity);
                    intent = next(app, activity);
                }
                printTexts(activity.getWindow().getDecorView());
            }
            if (intent != null && intent.getComponent() == null) {
                intent = resolve(app, intent);
            }
            if (firstRun && SettingManager.getInstance().getAppManageSetting(app).isFirstBootCompleted()) {
                firstRun = false;
                intent = startIntent(app, start);
                opened.clear();
                openedBy.clear();
            }
        }
        servers.stop();
        if (activity != null) {
            screenshot(activity.getWindow().getDecorView(), new File("target/app-start.png"));
        }
    }

    /** Screens that wait on a server or a worker start their next screen later: waits for it in real time. */
    private static Intent next(Application app, Activity activity) throws InterruptedException {
        Intent intent = null;
        for (int wait = 0; intent == null && wait < 100; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                intent = allow(app, activity, intent);
            }
            if (intent != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
                System.out.println("  [system dialog: Allow turning Bluetooth on]");
                shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
                shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
                intent = null;
            }
            if (intent == null) {
                Thread.sleep(100);
            }
        }
        return intent;
    }

    /** The pages of the screen's web views load, as in a browser. */
    private static void loadPages(View view) {
        if (view instanceof WebView) {
            shadowOf((WebView) view).performSuccessfulPageLoadClientCallbacks();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The first run's taps: start, the first area (JP), update, agree to the terms, the privacy policy and the consent, no device. */
    private static void tapFirstRun(Activity screen) throws InterruptedException {
        switch (screen.getClass().getSimpleName()) {
            case "AppTutorialActivity": tap(screen, R.id.start_button); break;
            case "RegistAppLocationActivity": shadowOf((ListView) screen.findViewById(R.id.regist_locate_listview)).performItemClick(3); break;
            case "UpdateConfigConfirmActivity": tap(screen, R.id.setting_update_update_yes_btn); break;
            case "AppTermOfUseActivity": tap(screen, R.id.agree_button); break;
            case "PrivacyPolicyActivity": tap(screen, R.id.btn_okay); break;
            case "UserConsentActivity":
                ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.consent_list_checkBox).performClick();
                tap(screen, R.id.agrre_bt);
                break;
            case "DevicePossessionActivity": tap(screen, R.id.negative_button); break;
            default: return;
        }
        System.out.println("  [tapped]");
    }

    /** Taps the button once it is enabled (the terms' buttons wait for their page). */
    private static void tap(Activity screen, int id) throws InterruptedException {
        View button = screen.findViewById(id);
        for (int wait = 0; !button.isEnabled() && wait < 200; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        button.performClick();
    }

    /** The system's permission dialog, answered as the user would: Allow. The screen gets the answer it asked for. */
    private static Intent allow(Application app, Activity activity, Intent request) {
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        System.out.println("  [system dialog: Allow " + String.join(", ", names) + "]");
        shadowOf(app).grantPermissions(names);
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, names, new int[names.length]);
        }
        return null;
    }

    private static Intent startIntent(Application app, String start) {
        String pkg = app.getPackageName();
        if (start.isEmpty()) {
            return resolve(app, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        }
        if (start.contains("://")) {
            return resolve(app, new Intent(Intent.ACTION_VIEW, Uri.parse(start)));
        }
        return new Intent().setComponent(new ComponentName(pkg, start.startsWith(".") ? pkg + start : start));
    }

    /** Finds the activity whose intent filter in the manifest answers an implicit intent (action, category, scheme). */
    private static Intent resolve(Application app, Intent intent) {
        try {
            Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
            NodeList filters = manifest.getElementsByTagName("intent-filter");
            for (int i = 0; i < filters.getLength(); i++) {
                Element filter = (Element) filters.item(i);
                Element activity = (Element) filter.getParentNode();
                if (activity.getTagName().equals("activity")
                        && values(filter, "action").contains(intent.getAction())
                        && (intent.getCategories() == null || values(filter, "category").containsAll(intent.getCategories()))
                        && (intent.getData() == null || values(filter, "data").contains(intent.getData().getScheme()))) {
                    String name = activity.getAttribute("android:name");
                    return new Intent(intent).setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("No activity of the manifest answers " + intent);
    }

    private static List<String> values(Element filter, String tag) {
        List<String> values = new ArrayList<>();
        NodeList nodes = filter.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            values.add(node.getAttribute(tag.equals("data") ? "android:scheme" : "android:name"));
        }
        return values;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /**
     * Checks a drawn screen: each shown word, picture and check box under root has a width and a height, lies inside
     * root, and covers none of the others with the part of it that its containers let show. Returns how many it checked.
     */
    public static int assertApart(View root) {
        List<View> parts = new ArrayList<>();
        shownParts(root, parts);
        int[] rootAt = new int[2];
        root.getLocationOnScreen(rootAt);
        android.graphics.Rect window = new android.graphics.Rect(rootAt[0], rootAt[1], rootAt[0] + root.getWidth(), rootAt[1] + root.getHeight());
        List<android.graphics.Rect> places = new ArrayList<>();
        for (View part : parts) {
            int[] at = new int[2];
            part.getLocationOnScreen(at);
            android.graphics.Rect place = new android.graphics.Rect(at[0], at[1], at[0] + part.getWidth(), at[1] + part.getHeight());
            String name = describe(part) + " " + place.toShortString();
            org.junit.Assert.assertTrue(name + " has no size", part.getWidth() > 0 && part.getHeight() > 0);
            org.junit.Assert.assertTrue(name + " lies outside " + window.toShortString(), window.contains(place));
            int[] inWindow = new int[2];
            part.getLocationInWindow(inWindow);
            if (!part.getGlobalVisibleRect(place)) { // a list row scrolled out of its list shows nothing
                place.setEmpty();
            }
            place.offset(at[0] - inWindow[0], at[1] - inWindow[1]);
            for (int i = 0; i < places.size(); i++) {
                org.junit.Assert.assertFalse(name + " covers " + describe(parts.get(i)) + " " + places.get(i).toShortString(),
                        android.graphics.Rect.intersects(place, places.get(i)));
            }
            places.add(place);
        }
        return parts.size();
    }

    private static void shownParts(View view, List<View> parts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.CompoundButton || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) {
            parts.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownParts(((ViewGroup) view).getChildAt(i), parts);
            }
        }
    }

    private static String describe(View view) {
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
        return view instanceof TextView ? name + " '" + ((TextView) view).getText() + "'" : name;
    }

    public static Bitmap screenshot(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        return bitmap;
    }

    /**
     * Draws root to file and checks it as assertApart does; each shown word's text colour also reads (2:1) on the
     * colour most of the pixels behind it have. White on white is 1; the app's own palette puts white on its tabs'
     * colours (2.3 on the weight's) and its grey on white (2.7).
     */
    public static void assertDrawnApart(View root, File file) throws Exception {
        Bitmap drawn = screenshot(root, file);
        assertApart(root);
        List<View> parts = new ArrayList<>();
        shownParts(root, parts);
        int[] rootAt = new int[2];
        root.getLocationOnScreen(rootAt);
        for (View part : parts) {
            if (!(part instanceof TextView)) {
                continue;
            }
            int[] at = new int[2];
            part.getLocationOnScreen(at);
            java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
            for (int x = Math.max(0, at[0] - rootAt[0]); x < Math.min(drawn.getWidth(), at[0] - rootAt[0] + part.getWidth()); x++) {
                for (int y = Math.max(0, at[1] - rootAt[1]); y < Math.min(drawn.getHeight(), at[1] - rootAt[1] + part.getHeight()); y++) {
                    counts.merge(drawn.getPixel(x, y) | 0xFF000000, 1, Integer::sum);
                }
            }
            int behind = java.util.Collections.max(counts.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
            int text = ((TextView) part).getCurrentTextColor() | 0xFF000000;
            org.junit.Assert.assertTrue(describe(part) + String.format(" #%08x on #%08x", text, behind),
                    androidx.core.graphics.ColorUtils.calculateContrast(text, behind) >= 2);
        }
    }

    /** A finger's tap on the middle of a view the screen shows with a size: down and up, where the window puts them. */
    public static void touch(View view) {
        org.junit.Assert.assertTrue(describe(view) + " is not shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
