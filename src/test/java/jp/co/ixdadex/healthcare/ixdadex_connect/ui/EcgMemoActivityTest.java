/*
 * Robolectric tests of the memo screen: each test opens it with a memo in the "ecg_memo" extra,
 * edits its EditText, presses back and reads the memo handed back with result code 4. setUp and
 * tearDown give every test its own WorkManager and fresh process state, so the order of tests does
 * not matter.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/** The memo of an ECG recording is edited and handed back to the record screen (result 4). */
@RunWith(RobolectricTestRunner.class)
public class EcgMemoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runnable::run makes any enqueued work run at once on the calling thread; this must
        // happen before an activity is built.
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
    }

    @After
    public void tearDown() {
        // Dropping the WorkManager instance lets the next test's initialize start from nothing
        // instead of meeting the one left here.
        WorkManagerImpl.setDelegate(null);
        FreshProcess.restart();
    }

    private EcgMemoActivity open(String memo) {
        Intent intent = new Intent(app, EcgMemoActivity.class).putExtra("ecg_measurement_memo", memo);
        return Robolectric.buildActivity(EcgMemoActivity.class, intent).setup().get();
    }

    private static String returnedMemo(EcgMemoActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Runs the main looper's queued tasks so the finish and result set by the back press are
        // in place before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(4, shadow.getResultCode());
        return shadow.getResultIntent().getStringExtra("ecg_measurement_memo");
    }

    @Test
    public void editedMemoGoesBackUnderResultFour() {
        EcgMemoActivity activity = open("palpitations");
        EditText memo = activity.findViewById(R.id.memo);
        assertEquals("palpitations", memo.getText().toString());
        memo.append(" after stairs");
        assertEquals("palpitations after stairs", returnedMemo(activity));
    }

    /** Input holding an emoji is refused as a whole; the memo is cut at memo_inputLength characters. */
    @Test
    public void emojiInputIsRefusedAndLengthIsCapped() {
        EcgMemoActivity activity = open("");
        EditText memo = activity.findViewById(R.id.memo);
        // The two chars form one emoji; the whole append is dropped, so "ok" is not kept either.
        memo.append("ok\uD83D\uDE00");
        assertEquals("", memo.getText().toString());
        int max = app.getResources().getInteger(R.integer.memo_inputLength);
        // A new char array holds only '\0', so replacing it yields max + 5 'a's; with max 100 that
        // is 105 typed and 100 returned.
        memo.append(new String(new char[max + 5]).replace('\0', 'a'));
        assertEquals(max, returnedMemo(activity).length());
    }
}
