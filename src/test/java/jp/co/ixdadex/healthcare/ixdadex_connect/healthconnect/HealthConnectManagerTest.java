package jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Health Connect: the write worker checks for the Health Connect host first. The emulated device has none
 * (connect-client finds no "healthconnect" service under Robolectric), so the worker takes its own
 * unavailable path and writes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthConnectManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // WorkManager running its tasks at once, on an in-memory database that allows the test thread.
        Configuration now = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, now, new WorkManagerTaskExecutor(now.getTaskExecutor()), true));
    }

    @Test
    public void writeWorkerEndsAsFailedWhenHealthConnectIsMissing() throws Exception {
        OneTimeWorkRequest write = new OneTimeWorkRequest.Builder(HealthConnectManager.SyncHealthConnectWorker.class).build();
        WorkManager.getInstance(context).enqueue(write).getResult().get();
        ShadowLooper.idleMainLooper();

        WorkInfo info = WorkManager.getInstance(context).getWorkInfoById(write.getId()).get();
        assertEquals(WorkInfo.State.FAILED, info.getState());
        assertEquals("SyncHealthConnectWorker not available status = 1", info.getOutputData().getString("worker_result"));
    }

    @Test
    public void noManagerIsHandedOutWithoutHealthConnect() {
        assertNull(HealthConnectManager.getInstance(context));
    }
}
