package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

/** Job 32: the dashboard's Contents tab opens the contents library, whose web app opens in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the tab tutorial's animated GIF is decoded
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
public class ContentsLibraryWalkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    /** A finger put down on the view and lifted. */
    private static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void contentsTabOpensTheShippedWebApp() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        dashboard.findViewById(R.id.tabContents).performClick();
        FreshProcess.settle();
        View add = dashboard.findViewById(R.id.contents_fav_add_view_button);
        assertTrue(add.isShown());
        add.performClick();
        Intent next = FreshProcess.nextStarted(app, 50);
        assertEquals(ContentsLibraryActivity.class.getName(), next.getComponent().getClassName());
        ContentsLibraryActivity library = Robolectric.buildActivity(ContentsLibraryActivity.class, next).setup().get();
        FreshProcess.settle();
        android.view.ViewGroup cards = library.findViewById(R.id.contentszones);
        View card = cards.getChildAt(0);
        assertEquals("Walk diary", ((android.widget.TextView) card.findViewById(R.id.txt_item_title)).getText().toString());
        tap(card);
        Intent intro = FreshProcess.nextStarted(app, 50);
        assertEquals(ContentsIntroductionActivity.class.getName(), intro.getComponent().getClassName());
        ContentsIntroductionActivity introduction = Robolectric.buildActivity(ContentsIntroductionActivity.class, intro).setup().get();
        FreshProcess.settle();
        android.widget.Button start = introduction.findViewById(R.id.btn_delete_cooperation);
        assertEquals(app.getString(R.string.IDS_DM_DETAIL_TAP_BUTTON_TITLE_RESTART_COOPERATION), start.getText().toString());
        assertTrue(start.isShown() && start.isEnabled());
        start.performClick(); // the web app is turned on and the dashboard opens on its Contents tab
        Intent back = FreshProcess.nextStarted(app, 50);
        assertEquals(DashboardActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(SettingManager.getInstance().getContentsSetting(app).getContentsList().stream()
                .anyMatch(c -> "walkdiary".equals(((ContentsInfo) c).getContentsId()) && ((ContentsInfo) c).isShow()));
    }
}

