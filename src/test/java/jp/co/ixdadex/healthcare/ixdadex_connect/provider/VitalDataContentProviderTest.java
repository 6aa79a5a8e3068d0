/*
 * Exercises the vital-data content provider's activate, data and version queries end to end under
 * Robolectric. setUp installs the shipped config and a partner package signed with a test
 * certificate, then writes that certificate's SHA-1 fingerprint into a COOPERATEAPP_CONFIG row.
 * Only after that does it register the provider, so the provider starts with the package and the
 * config row both in place. Each data test first stores readings through VitalDataManager, turns
 * sharing on for the partner through SettingManager and activates with the partner's name and
 * token. Only then does it query /data. FreshProcess.restart() runs after the config insert and
 * again after each test.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.net.Uri;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigDatabaseOpenHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;

/**
 * A partner app activates with its token and then reads the stored measurements; a caller
 * whose token does not match is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalDataContentProviderTest {

    /**
     * Every query URI is built from this authority, so it must match the one the provider is
     * registered under in setUp.
     */
    private static final String AUTHORITY = "jp.co.ixdadex.healthcare.ixdadex_connect.vitaldatacontentprovider";
    /**
     * The same name is installed in the shadow package manager, stored as BUNDLE_ID and passed as
     * the first activate argument.
     */
    private static final String PARTNER = "com.example.partner";
    /** What the partner passes as its token: the config's value for it (BUNDLE_ID column). */
    private static final String TOKEN = PARTNER;

    /**
     * The resolver, the database helper and both managers all use this one application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentResolver resolver;

    /**
     * WorkManager.initialize throws if it is called twice in a JVM, hence the isInitialized check.
     * Runnable::run executes queued work inline on the calling thread.
     */
    @Before
    public void setUp() throws Exception {
        // Robolectric runs no providers, so androidx.startup does not start WorkManager; MainController enqueues work.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        ShippedConfig.install(app, 1, true);

        // The partner app on the phone, signed with this certificate.
        Signature signature = new Signature(new byte[]{0x30, 0x11, 0x22, 0x33, 0x44});
        // The shadow SigningInfo takes the signature, and installPackage makes the package visible
        // to PackageManager lookups.
        PackageInfo partner = new PackageInfo();
        partner.packageName = PARTNER;
        partner.signingInfo = new SigningInfo();
        shadowOf(partner.signingInfo).setSignatures(new Signature[]{signature});
        shadowOf(app.getPackageManager()).installPackage(partner);

        // The partner as the downloaded cooperating-app config lists it.
        ContentValues row = new ContentValues();
        row.put("BUNDLE_ID", PARTNER);
        row.put("APP_ID", "partner");
        row.put("INSTALL_URL", PARTNER);
        row.put("TARGETOS_MINVERSION", "8.0");
        row.put("DISPLAY_ORDER", 1);
        row.put("APP_TYPE", 0);
        // The fingerprint is computed from the same Signature object that was installed above, so
        // the config row and the installed package agree.
        row.put("FINGER_PRINT", fingerprint(signature));
        row.put("DELETE_FLG", 0);
        row.put("SP_APP_ID", 0);
        // insert returns the new row id, or -1 on failure, so a result above 0 proves the row was
        // written.
        assertTrue(new ConfigDatabaseOpenHelper(app).getWritableDatabase().insert("COOPERATEAPP_CONFIG", null, row) > 0);
        FreshProcess.restart();

        resolver = app.getContentResolver();
        // setupContentProvider creates the provider, runs its onCreate and registers it under
        // AUTHORITY. It comes last so that the package, the config and WorkManager are ready
        // first.
        Robolectric.setupContentProvider(VitalDataContentProvider.class, AUTHORITY);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    /**
     * Returns the SHA-1 of the signature bytes as uppercase hex pairs joined by colons, for
     * example bytes 0x0A and 0xFF become "0A:FF". The 20 digest bytes give 40 hex digits plus 19
     * colons, 59 characters in all.
     */
    private static String fingerprint(Signature signature) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            // For a Byte argument, Formatter's %X adds 2^8 to negative values, so a byte of -1
            // prints as "FF" rather than eight digits.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Sends the partner name and the token as selection args to /activate and parses the first
     * row's "result" column as an int. The tests expect 0 for success, 504 when sharing is off and
     * 501 for a wrong token.
     */
    private int activate(String token) {
        try (Cursor c = resolver.query(Uri.parse("content://" + AUTHORITY + "/activate"), null, null,
                new String[]{PARTNER, token}, null)) {
            assertNotNull(c);
            c.moveToFirst();
            return Integer.parseInt(c.getString(c.getColumnIndexOrThrow("result")));
        }
    }

    /** A blood pressure reading as the manual entry stores it (equipment 10000 "OGSC"). */
    private static void storeReading(Context context, long local, long utc, long sys, long dia, long pulse) {
        // Builds one row per equipment type, 1 to 3, carrying sys, dia and pulse in turn. For
        // example, 128, 82 and 64 become types 1, 2 and 3 with those counts, which data() reports
        // as "1=128", "2=82" and "3=64".
        ArrayList<VitalParseData> rows = new ArrayList<>();
        long[] values = {sys, dia, pulse};
        for (int i = 0; i < 3; i++) {
            VitalParseData d = new VitalParseData();
            d.setUserNo(10000);
            d.setEquipmentModel("0000000000000000");
            d.setCategory(1);
            d.setEquipmentType(i + 1);
            d.setStartNumber(local);
            d.setEndNumber(local);
            d.setStartDateTime(utc);
            d.setEndDateTime(utc);
            d.setMeasureDateTime(utc);
            d.setUpdateTime(utc);
            d.setMeasureCount(values[i]);
            d.setTimeDiv(i == 2 ? 61600 : 20496);
            d.setTimeZone("Asia/Tokyo");
            d.setNote("OGSC");
            rows.add(d);
        }
        // saveVitalDataList must return 0, otherwise the test fails here before anything is
        // queried.
        assertEquals(0, VitalDataManager.getInstance(context).saveVitalDataList(rows));
    }

    /**
     * The rows the partner reads from date 0 on as "IndexId=Measurement", every row of device type OGSC; with
     * excludeNoTime given, after the grouping number (-1) and user (none) it comes behind.
     */
    private Set<String> data(String... excludeNoTime) {
        // These seven positional args always go to /data. With excludeNoTime given, three more
        // follow: "-1", "null" and the flag, ten in all.
        ArrayList<String> args = new ArrayList<>(Arrays.asList("OGSC", "1,2,3", "0", String.valueOf(Long.MAX_VALUE), "0", "0", "100"));
        if (excludeNoTime.length > 0) {
            args.addAll(Arrays.asList("-1", "null", excludeNoTime[0]));
        }
        // A TreeSet makes the comparison ignore row order. It also collapses identical entries, so
        // two equal readings would count once.
        Set<String> rows = new TreeSet<>();
        try (Cursor c = resolver.query(Uri.parse("content://" + AUTHORITY + "/data"), null, null, args.toArray(new String[0]), null)) {
            assertNotNull(c);
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndexOrThrow("IndexId")) + "=" + c.getString(c.getColumnIndexOrThrow("Measurement")));
                // This check runs for every row, so any row that is not OGSC fails the test.
                assertEquals("OGSC", c.getString(c.getColumnIndexOrThrow("DeviceType")));
            }
        }
        return rows;
    }

    @Test
    public void partnerWithItsTokenReadsTheStoredReading() {
        storeReading(app, 20250301083000L, 1740785400000L, 128, 82, 64);
        // This reading has local and UTC times of 0.
        storeReading(app, 0, 0, 119, 77, 62); // taken while the monitor's clock was not set
        // The user has allowed sharing with this app.
        HashMap<String, Boolean> shared = new HashMap<>();
        shared.put(PARTNER, true);
        // Without this sharing entry, activate returns 504, as
        // partnerTheUserHasNotAllowedIsRefused shows.
        SettingManager.getInstance().updateShareSettingList2(app, shared);

        assertEquals(0, activate(TOKEN));

        // The reading without a time comes too, unless the partner asks to leave such readings out.
        assertEquals(Set.of("1=128", "2=82", "3=64", "1=119", "2=77", "3=62"), data());
        // With no flag, both readings come back, six entries. With "1", the three entries of the
        // reading without a time drop out.
        assertEquals(Set.of("1=128", "2=82", "3=64"), data("1"));
    }

    /** A partner that passes the grouping number but no user (eight arguments) reads the stored reading too. */
    @Test
    public void partnerPassingOnlyTheGroupingNumberReadsTheReading() {
        storeReading(app, 20250301083000L, 1740785400000L, 128, 82, 64);
        HashMap<String, Boolean> shared = new HashMap<>();
        shared.put(PARTNER, true);
        SettingManager.getInstance().updateShareSettingList2(app, shared);
        assertEquals(0, activate(TOKEN));

        // Eight args, ending in the grouping number only. A count of 3 is the one stored reading's
        // three rows.
        try (Cursor c = resolver.query(Uri.parse("content://" + AUTHORITY + "/data"), null, null,
                new String[]{"OGSC", "1,2,3", "0", String.valueOf(Long.MAX_VALUE), "0", "0", "100", "-1"}, null)) {
            assertNotNull(c);
            assertEquals(3, c.getCount());
        }
    }

    @Test
    public void partnerTheUserHasNotAllowedIsRefused() {
        // No sharing setting has been stored in this test.
        assertEquals(504, activate(TOKEN));
    }

    @Test
    public void wrongTokenIsRefused() {
        assertEquals(501, activate("not-the-token"));
    }

    @Test
    public void unknownCallerIsRefused() {
        // The caller's package is not installed and has no config row. The result is read by
        // column index 0, not by name.
        try (Cursor c = resolver.query(Uri.parse("content://" + AUTHORITY + "/activate"), null, null,
                new String[]{"com.example.stranger", TOKEN}, null)) {
            c.moveToFirst();
            assertEquals("500", c.getString(0));
        }
    }

    @Test
    public void nothingIsAnsweredBeforeTheFirstStartIsComplete() {
        // With the first-boot flag cleared, the provider returns a null cursor even for /version.
        SettingManager.getInstance().updateFirstBootCompleted(app, false);

        assertNull(resolver.query(Uri.parse("content://" + AUTHORITY + "/version"), null, null, null, null));
    }
}
