package jp.co.ixdadex.healthcare.ixdadex_connect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Test helper: drops the app's process-wide singletons, as a new process would. Robolectric gives each
 * test fresh files and preferences but keeps static fields, so a singleton would otherwise keep the last
 * test's context and caches.
 */
public final class FreshProcess {

    private static final String[] SINGLETONS = {
            "jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager",
            "jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager",
            "jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalTableRegistry",
            "jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingDatabaseManager",
            "jp.co.ixdadex.healthcare.ixdadex_connect.provider.DatabaseMaintenance",
            "jp.co.ixdadex.healthcare.ixdadex_connect.service.TransferReminderAlarmManager",
            "jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager",
            "jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelCache",
            "jp.co.ixdadex.healthcare.ixdadex_connect.provider.JournalDataManager",
            "jp.co.ixdadex.healthcare.ixdadex_connect.provider.JournalDatabaseManager",
            "jp.co.ixdadex.healthcare.ixdadex_connect.service.CooperateAppAlarmManager",
    };

    /**
     * The longest a test waits, in real time, for work the app does on its own threads or a server does: long, as
     * shared machines vary in speed and a loaded one is many times slower; a wait ends as soon as its condition holds.
     */
    public static final long WAIT_MS = 5 * 60 * 1000;

    /**
     * The wall clock, in ms, for the waits: the app's package (this test code too) reads Robolectric's clock through
     * System.currentTimeMillis, which stands while the looper idles and jumps as the looper's clock is moved on.
     */
    public static long now() {
        return java.time.Instant.now().toEpochMilli();
    }

    private FreshProcess() {
    }

    /**
     * Sets Robolectric's clock, which instrumented app code reads through System.currentTimeMillis, to
     * the wall clock that Calendar.getInstance() reads, so "now" is the same moment for both.
     */
    public static void wallClock() {
        long behind = java.time.Instant.now().toEpochMilli() - System.currentTimeMillis();
        if (behind > 0) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(behind));
        }
    }

    /** Taps "skip" on each tutorial the screens show, as the user does: skipping one may show the next. */
    public static void skipTutorials() {
        for (int skipped = 1; skipped > 0; ) {
            skipped = 0;
            for (android.app.Dialog tutorial : new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs())) {
                if (tutorial.isShowing() && tutorial.findViewById(R.id.skip) != null) {
                    tutorial.findViewById(R.id.skip).performClick();
                    skipped++;
                }
            }
        }
    }

    /** Lets the app's background threads and the main looper run for about two seconds. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Runs the main looper and gives the app's threads real time, as settle does, until the condition holds (at most
     * WAIT_MS), for results the app makes on its own threads; the caller asserts them after.
     */
    public static void settleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        settleUntil(done, WAIT_MS);
    }

    private static void settleUntil(java.util.function.BooleanSupplier done, long limitMs) throws InterruptedException {
        for (long end = now() + limitMs; !done.getAsBoolean() && now() < end; ) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * The latest shown dialog that holds the given view (a screen may show others of its own, such as a tutorial or a
     * notice, after it), waited for as settleUntil does; fails if none shows.
     */
    public static android.app.Dialog shownDialog(int viewId) throws InterruptedException {
        android.app.Dialog[] found = new android.app.Dialog[1];
        settleUntil(() -> {
            for (android.app.Dialog dialog : new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs())) {
                if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        if (found[0] == null) {
            throw new AssertionError("no dialog shows " + org.robolectric.RuntimeEnvironment.getApplication().getResources().getResourceEntryName(viewId));
        }
        return found[0];
    }

    /**
     * Runs the main looper in steps of 100 ms of its clock (and as much real time for the app's threads, so that
     * a timeout on the looper's clock does not come before work on a loaded machine's threads) until the app
     * starts an activity, at most the given number of steps; returns its intent, or null.
     */
    public static android.content.Intent nextStarted(android.app.Application app, int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            android.content.Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Waits (as settleUntil does, at most about 30 s: the app's threads that wait for work, such as a handler thread or
     * the log saver, never end) until no other thread runs the app's code, as when a process has ended: a thread of
     * the last simulated process, alive in this JVM, would otherwise work on after the next one starts.
     */
    public static void awaitAppThreads() throws InterruptedException {
        settleUntil(() -> {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getKey() == Thread.currentThread() ? new StackTraceElement[0] : thread.getValue()) {
                    if (frame.getClassName().startsWith(FreshProcess.class.getPackage().getName())) {
                        return false;
                    }
                }
            }
            return true;
        }, 30_000);
    }

    /** Clears every static field of each listed class that holds an instance of that class. */
    public static void restart() {
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(name, e);
            }
        }
    }
}
