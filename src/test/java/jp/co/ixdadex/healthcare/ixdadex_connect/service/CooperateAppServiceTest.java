package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.JournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppSwitchActivity;

/** Job 30: Google Fit switched on from its linking screen; a weight stored afterwards is exported to it. */
@RunWith(RobolectricTestRunner.class)
public class CooperateAppServiceTest {

    private static final String FIT = "com.google.android.apps.fitness";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
        ShippedConfig.installCooperateApps(app, "<cooperateAppInfo><os type=\"Android\"><appInfo><bundleID>" + FIT + "</bundleID>"
                + "<appId>GoogleFit</appId><name><EN>Google Fit</EN></name><targetOsVerMin>26</targetOsVerMin>"
                + "<displayOrder>1</displayOrder><webApp>0</webApp><delete>0</delete></appInfo></os></cooperateAppInfo>");
        // The user has granted the app Google Fit's weight access in Google's sign-in, which keeps the account so.
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(GoogleSignInAccount.zaa("1", null, "user@example.com", null, null, null, null,
                4102444800L, "1", new HashSet<>(Arrays.asList(new Scope(DataType.TYPE_WEIGHT.getWriteScope()), new Scope(DataType.TYPE_WEIGHT.getReadScope())))),
                GoogleSignInOptions.DEFAULT_SIGN_IN);
    }

    @Test(timeout = 60000)
    public void weightStoredAfterSwitchingGoogleFitOnIsExportedToIt() throws Exception {
        Intent open = new Intent(app, CooperateAppSwitchActivity.class).putExtra("BundleID", FIT).putExtra("AppName", "Google Fit");
        Robolectric.buildActivity(CooperateAppSwitchActivity.class, open).setup().get().findViewById(R.id.cooperate_sw).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        long taken = System.currentTimeMillis() / 60000 * 60000 - 3600000;
        VitalParseData weight = new VitalParseData();
        weight.setUserNo(10000);
        weight.setEquipmentModel("0000000000000000");
        weight.setCategory(1);
        weight.setEquipmentType(257);
        weight.setStartNumber(Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(taken))));
        weight.setStartDateTime(taken);
        weight.setEndDateTime(taken);
        weight.setUpdateTime(taken);
        weight.setMeasureCount(6530);
        weight.setMeasureSource(-2);
        weight.setTimeDiv(8195);
        weight.setTimeZone(TimeZone.getDefault().getID());
        weight.setNote("OGSC");
        assertEquals(0, VitalDataManager.getInstance(app).saveVitalDataList(new ArrayList<>(Arrays.asList(weight))));

        // The journal's save task (on its own thread) starts the export service.
        Intent export;
        while ((export = shadowOf(app).getNextStartedService()) == null) {
            Thread.sleep(20);
        }
        Robolectric.buildIntentService(CooperateAppService.class, export).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        List<DataPoint> points = HistoryClient.allPoints();
        assertEquals(points.toString(), 1, points.size());
        assertEquals(taken, points.get(0).getTimestamp(TimeUnit.MILLISECONDS));
        assertEquals(65.3f, points.get(0).getValue(Field.FIELD_WEIGHT).asFloat(), 0.01f);
        // The exported reading leaves the Google Fit journal.
        assertTrue(JournalDataManager.getInstance(app).getJournalData(100, FIT).isEmpty());
    }
}
