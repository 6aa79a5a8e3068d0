/*
 * Checks that DataTransferManager.setServiceListener, walking its task list, still hands the
 * listener to a later task when an earlier one finishes on the manager's pool mid-walk. The first
 * task forces this: its setListener runs it on the pool and waits for the pool to count it
 * completed before the walk moves on.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;

/** The manager's list of running transfer tasks, walked on the handler thread while tasks end on the pool. */
@RunWith(RobolectricTestRunner.class)
public class DataTransferManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTaskEndingDuringAWalkOfTheTaskListLeavesTheWalkWhole() throws Exception {
        DataTransferManager manager = new DataTransferManager(Looper.getMainLooper(), context);
        ThreadPoolExecutor pool = manager.getThreadPoolExecutor();
        // The first task's work is done: handed the listener, it runs on the pool and ends there
        // while the walk still stands at it.
        DataTransferThread ending = new DataTransferThread(context, new DataTransferManageData(), null) {
            // Empty, so the task completes as soon as the pool runs it.
            @Override
            public void run() {
            }

            @Override
            void setListener(DataTransferServiceListener listener) {
                super.setListener(listener);
                pool.execute(this);
                // Busy-waits up to FreshProcess.WAIT_MS for the completed count to turn nonzero;
                // on timeout the walk resumes without the task having ended.
                for (long end = FreshProcess.now() + FreshProcess.WAIT_MS;
                        pool.getCompletedTaskCount() == 0 && FreshProcess.now() < end; ) {
                    Thread.yield();
                }
            }
        };
        DataTransferThread running = new DataTransferThread(context, new DataTransferManageData(), null);
        // The tasks go straight into the private list by reflection, so the manager holds them
        // without having started them.
        Field field = DataTransferManager.class.getDeclaredField("taskList");
        field.setAccessible(true);
        List<DataTransferThread> taskList = (List<DataTransferThread>) field.get(manager);
        taskList.add(ending);
        taskList.add(running);
        DataTransferServiceListener listener = (DataTransferServiceListener) Proxy.newProxyInstance(
                DataTransferServiceListener.class.getClassLoader(),
                new Class<?>[] {DataTransferServiceListener.class}, (proxy, method, args) -> null);

        try {
            manager.setServiceListener(listener);
        } finally {
            // Shut down even if the walk throws, so the pool's threads do not outlive the test.
            pool.shutdown();
        }

        // Identity check: the task after the one that ended received exactly this listener.
        assertSame(listener, running.getListener());
    }
}
