/*
 * Root state machine that runs all event processing on its own HandlerThread. start3() creates the
 * thread and handler, activates the initial states, marks the machine started and then sends a
 * null event synchronously so that initial completion transitions run. Events come in through
 * issueEventAsync(), which posts them, or issueEventSync(), which posts them and blocks until they
 * have run. Both end in the synchronized processEvent(), which sets currentEvent and
 * currentEventArgs for guards and actions, handles the event, repeats completion transitions and
 * then clears both fields. Composite states use getHandler() and getDoThreadName() for their
 * timers and do threads.
 */
package ble.statemachine;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.ixdadex.healthcare.communicationlibrary.statemachine.Define.EIssueEventResult;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.UtilLogger;
import ble.statemachine.function.EventCallback;

/**
 * <p>Public statemachine class.</p>
 */
public class StateMachine3 extends StateMachine2 {
    HandlerThread thread = null;
    private Handler handler = null;
    private int priority= 0;
    /**
     * Set only by start3(); isActive() reports it.
     */
    private boolean started = false;

    /** 遷移ガードとアクションで使用可能な現在のイベント */
    protected Object currentEvent = null;

    /**
     * Arguments of the event being processed; null outside processEvent().
     */
    protected Object[] currentEventArgs = null;

    /** 状態をテキストで保持（デバッグ用） */
    public String description =  null;

    private EventCallback completionListener = null;

    private final String threadName;
    private final String doThreadName;

    /**
     * Taken from a synchronized class-wide counter, so each instance gets a distinct number in its
     * thread names; for example, the second machine named "Ble" runs on "StateMachine:Ble(1)".
     */
    private final int instanceId;

    private static int instanceCount = 0;

    /**
     * Needs both arrays to have the same length and every type to be non-null; a null argument
     * matches any type. For example, types {String, Integer} with args {"a", null} give true,
     * while args {"a"} give false.
     */
    public static Boolean checkEventArgs(Class <?> [] eventTypes, Object ... eventArgs ) {
        if (eventArgs == null || eventTypes == null) {
            UtilLogger.logUtilMessage("StateMachine", DebugLog.eLogKind.M, "eventArgs is null.");
            return false;
        } else if (eventArgs.length != eventTypes.length) {
            UtilLogger.logUtilWithTag("StateMachine", "checkEventArgs", DebugLog.eLogKind.M, "eventArgs length is not match.");
            return false;
        } else {
            for (int i = 0; i < eventTypes.length; i++) {
                if (eventTypes[i] == null) {
                    return false;
                }
                if (eventArgs[i] != null
                        && !eventTypes[i].isInstance(eventArgs[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * ステートマシンのインスタンスを作成します。
     */
    public StateMachine3(String name) {
        // Passes a null context.
        super(null);
        synchronized (StateMachine3.class) {
            this.instanceId = instanceCount++;
        }
        this.threadName = "StateMachine:" + name + "(" + instanceId + ")";
        this.doThreadName = "StateMachine(DO):" + name + "(" + instanceId + ")";
    }

    /**
     * ステートマシンのインスタンスを作成します。
     * 
     * @param _threadPriority ステートマシンのスレッド優先度
     */
    public StateMachine3(String name, int _threadPriority) {
        super(null);
        synchronized (StateMachine3.class) {
            this.instanceId = instanceCount++;
        }
        this.threadName = "StateMachine:" + name + "(" + instanceId + ")";
        this.doThreadName = "StateMachine(DO):" + name + "(" + instanceId + ")";
        this.priority = _threadPriority;
    }

    /**
     * <p>Event Issue Asynchronous.</p>
     *
     * @param event issue event.
     * @param listener receives the result of the event, may be null.
     * @param args arguments of the event.
     */
    public void issueEventAsync(  final Object event, final EventCallback listener, final Object ... args) {
        // Before start3() the handler is null, so the event is dropped with a log and the listener
        // is never called.
        if ( handler != null ) {

            handler.post(() -> {
                // Runs on the machine thread, and the listener is called there too.
                EIssueEventResult ret = processEvent(event, args);
                if (listener != null) {
                    listener.onEventResult(event, ret);
                }
            });

        } else {
            UtilLogger.logUtilWithSubTag("StateMachine", "issueEventAsync", DebugLog.eLogKind.M, "Handler is null");
        }
    }

    /**
     * <p>Event Issue Synchronous.</p>
     *
     * @param event issue event.
     * @param args arguments of the event.
     * @return the result of the event.
     */
    public EIssueEventResult issueEventSync(final Object event, final Object ... args) {
        // 防御コード：Do threadで呼び出さないことのチェック
        if (Thread.currentThread().getName().compareTo(getDoThreadName()) == 0) {
            throw new IllegalThreadStateException("Cannot call method(issueEventSync) in do callback thread.");
        // 防御コード：State machine threadで呼び出さないことのチェック
        } else if (Thread.currentThread().getName().compareTo(threadName) == 0) {
            throw new IllegalThreadStateException("Cannot call method(issueEventSync) in " + threadName );
        // 処理スレッドへのイベント送信（Synchronous）
        } else {
            // The flag is checked under the holder's monitor, so a notify that comes before wait()
            // starts, or a spurious wakeup, does not lose or fake the result.
            AtomicBoolean waiting = new AtomicBoolean(true);
            final ResultHolder holder = new ResultHolder();
            Runnable task = () -> {
                try {
                    holder.result = processEvent(event, args);
                } catch (Throwable t) {
                    // 処理中の例外でも待機側を解放し、UNKNOWNを返す
                    UtilLogger.logUtilException("StateMachine", "issueEventSync", DebugLog.eLogKind.M, t, "issueEvent threw, signalling waiter with UNKNOWN: " + t.getMessage());
                    holder.result = EIssueEventResult.UNKNOWN;
                } finally {
                    // The finally block releases the waiter even when processing throws.
                    synchronized (holder) {
                        waiting.set(false);
                        holder.notify();
                    }
                }
            };
            if (this.handler == null) {
                UtilLogger.logUtilWithSubTag("StateMachine", "issueEventSync", DebugLog.eLogKind.M, "Handler is null");
                return EIssueEventResult.ABNORMAL_STATE;
            } else if (thread == null || thread.isAlive() == false) {
                UtilLogger.logUtilWithSubTag("StateMachine", "issueEventSync", DebugLog.eLogKind.M, "HandlerThread is not alive");
                return EIssueEventResult.ABNORMAL_STATE;
            } else if (this.handler.post(task) == false) {
                // Looper終了後はpostに失敗するため、待機せずABNORMAL_STATEを返す
                UtilLogger.logUtilWithSubTag("StateMachine", "issueEventSync", DebugLog.eLogKind.M, "post() returned false; Looper terminated");
                return EIssueEventResult.ABNORMAL_STATE;
            } else {
                // 応答待ち送信
                try {
                    synchronized (holder) {
// Loops on the flag rather than trusting one wakeup.
while (waiting.get()) {
    holder.wait();
}
                    }
                } catch (InterruptedException e) {
                    UtilLogger.logUtilException("StateMachine", "issueEventSync", DebugLog.eLogKind.M, e, e.getMessage());
                    // 割り込み時は未実行のタスクを取り除き、UNKNOWNを返す
                    this.handler.removeCallbacks(task);
                    Thread.currentThread().interrupt();
                    return EIssueEventResult.UNKNOWN;
                }
                return (EIssueEventResult)holder.result;
            }
        }
    }

    // ガベージコレクタによりステートマシンをクリーンアップ
    @Override
    protected void finalize() throws Throwable {
        try {
            if (thread != null) {
                thread.quitSafely();
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    protected final StateMachine3 getOwnerContext() {
        return this;
    }

    @Override
    public final synchronized boolean isActive() {
        return started;
    }

    @Override
    public String toString() {
        try {
            return getStateName();
        } catch (Exception e) {
            UtilLogger.logUtilException("StateMachine", "toString", DebugLog.eLogKind.M, e, e.getMessage());
            return "ERROR";
        }
    }

// 本体処理--------------------------------------------------------------
    /**
     * ステートマシンを起動します。
     */
    public final void start3() {
        // Uses the priority given to the constructor, 0 by default.
        thread = new HandlerThread( threadName, priority );
        thread.start();

        // getLooper() blocks until the new thread has prepared its looper.
        this.handler = new Handler(thread.getLooper());

        // 初期状態のアクティベート
        super.activateRoot(new ArrayList<>());
        started = true;
        // Runs the completion transitions of the initial states on the machine thread and waits
        // for them; calling start3() from the machine thread or the do thread makes this throw.
        this.issueEventSync(null);
    }


//================================================================
//   Local Function
//================================================================
    protected final String getDoThreadName() {
        return doThreadName;
    }

    protected final Handler getHandler() {
        return this.handler;
    }

    /**
     * <p>
     * Processes the event and runs the resulting transitions, then runs completion transitions
     * until none is left.
     * </p>
     * 
     * @param inEvent Event to be processed
     * @param args args of event
     * @return the result of publish event. <ul>
     * <li>SUCCESS: Issue success</li>
     * <li>IGNORE: Issued, but not accepted as an event</li>
     * <li>ABNORMAL_STATE: Self-stopped because an exceptional status occurred</li>
     * </ul>
     */
    synchronized protected final EIssueEventResult processEvent(Object inEvent, Object ... args) {
        // Guards and actions read the event from these fields while it is being processed.
        currentEvent = inEvent;
        currentEventArgs = args;

        description = this.toString();
        EIssueEventResult result = EIssueEventResult.IGNORE;
        try {
            ArrayList <Transaction> outputSet = new ArrayList<>();

            boolean handled = this.handleEvent(inEvent, outputSet);
            if (handled) {
                result = EIssueEventResult.SUCCESS;
                UtilLogger.logUtilNoTag("StateMachine", DebugLog.eLogKind.M, inEvent, "/", getStateName());
            }

            // run Completion Transaction
            while (this.handleEvent(null, outputSet)) {
                UtilLogger.logUtilNoTag("StateMachine", DebugLog.eLogKind.M, "null/" + getStateName());
            }

            // The completion listener is told only about null events.
            if (inEvent == null) {
                if (completionListener != null) {
                    completionListener.onEventResult(inEvent, result);
                }
            }

        } catch (StateMachineException | IllegalThreadStateException e) {
            UtilLogger.logUtilException("StateMachine", "issueEvent", DebugLog.eLogKind.M, e, "StateMachine is abnormal. ",e.getMessage());
            result = EIssueEventResult.ABNORMAL_STATE;
        }
        // Cleared on every return path, which is why do threads capture their own copies.
        currentEventArgs = null;
        currentEvent = null;

        return result;
    }

    /**
     * Carries the result across threads and is also the monitor that issueEventSync() waits on.
     */
    static class ResultHolder {
        public Object result;
    }
}
