/*
 * Builds small StateMachine3 instances from CompositeState and ConditionalState nodes, starts them
 * with start3, and then feeds events through issueEventSync. Each test checks the active state
 * name and the order in which callbacks were logged to trace. State names are printed in brackets,
 * with a nested region's active state inside its parent's, as in [B[B2]]. Timed transitions are
 * moved forward by idling the machine handler's looper under Robolectric instead of waiting in
 * real time. The last test calls the static checkEventArgs directly.
 */
package ble.statemachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.communicationlibrary.statemachine.Define.EIssueEventResult;

import ble.statemachine.function.Action;

/**
 * Transitions, guards, completion transitions, branches and timed transitions of the state
 * machine, driven through issueEventSync on its handler thread.
 */
@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {
    /**
     * Holds the labels logged by entry, exit and transition actions. JUnit creates a new test
     * object for each test, so every test starts with an empty list.
     */
    private final List<String> trace = new ArrayList<>();

    /**
     * The returned action ignores its event and arguments and appends one fixed label, so the
     * order of callbacks can be compared as a list.
     */
    private Action log(String entry) {
        return (event, args) -> trace.add(entry);
    }

    @Test
    public void eventTransitionRunsExitThenActionThenEntry() {
        StateMachine3 machine = new StateMachine3("t1");
        // The arguments are the machine, the entry action, a callback that is null in every test
        // here, the exit action, and the name.
        CompositeState a = new CompositeState(machine, log("enter A"), null, log("exit A"), "A");
        CompositeState b = new CompositeState(machine, log("enter B"), null, null, "B");
        a.addEventTransaction("GO", null, b, log("action"), null);
        // A, created first, is the state start3 enters, and its entry action runs then, so "enter
        // A" comes first in the trace.
        machine.start3();

        assertEquals("[A]", machine.getStateName());
        assertEquals(EIssueEventResult.SUCCESS, machine.issueEventSync("GO"));
        assertEquals("[B]", machine.getStateName());
        // The source's exit runs before the transition action, and the target's entry runs last.
        assertEquals(List.of("enter A", "exit A", "action", "enter B"), trace);
        // B has no transition for GO.
        assertEquals(EIssueEventResult.IGNORE, machine.issueEventSync("GO"));
    }

    @Test
    public void failingGuardKeepsTheStateAndGuardSeesEventArguments() {
        StateMachine3 machine = new StateMachine3("t2");
        CompositeState a = new CompositeState(machine, null, null, null, "A");
        CompositeState b = new CompositeState(machine, null, null, null, "B");
        // The guard receives the arguments passed after the event name, here cast to Integer.
        a.addEventTransaction("GO", (event, args) -> (Integer) args[0] > 5, b, null, null);
        machine.start3();

        // 3 fails the guard, so the result is IGNORE and A stays active, the same result as an
        // event that has no transition.
        assertEquals(EIssueEventResult.IGNORE, machine.issueEventSync("GO", 3));
        assertEquals("[A]", machine.getStateName());
        assertEquals(EIssueEventResult.SUCCESS, machine.issueEventSync("GO", 7));
        assertEquals("[B]", machine.getStateName());
    }

    @Test
    public void completionTransitionFollowsAsSoonAsItsGuardHolds() {
        // A one-element array lets the lambda guard read a flag that the test changes later.
        boolean[] ready = {false};
        StateMachine3 machine = new StateMachine3("t3");
        CompositeState a = new CompositeState(machine, null, null, null, "A");
        CompositeState b = new CompositeState(machine, null, null, null, "B");
        CompositeState c = new CompositeState(machine, null, null, null, "C");
        a.addEventTransaction("GO", null, b, null, null);
        // addTransaction takes no event: this is a completion transition from B to C, controlled
        // only by its guard.
        b.addTransaction((event, args) -> ready[0], c, null, null);
        machine.start3();

        machine.issueEventSync("GO");
        // ready is false when B is entered, so the completion guard fails and the machine stays in
        // B.
        assertEquals("[B]", machine.getStateName());
        ready[0] = true;
        // Any event runs the pending completion transitions afterwards.
        machine.issueEventSync("NOTHING");
        // NOTHING has no transition anywhere, yet after handling it the machine checks B's
        // completion guard again and moves to C.
        assertEquals("[C]", machine.getStateName());
    }

    @Test
    public void conditionalStateBranchesOnItsGuard() {
        // Each branch gets a fresh machine, and start3 is called once per machine.
        for (boolean on : new boolean[]{true, false}) {
            StateMachine3 machine = new StateMachine3("t4");
            ConditionalState branch = new ConditionalState(machine, "BRANCH");
            CompositeState yes = new CompositeState(machine, null, null, null, "YES");
            CompositeState no = new CompositeState(machine, null, null, null, "NO");
            // The guard comes first, then the true target with two nulls, then the false target
            // with two nulls.
            branch.setTransactions((event, args) -> on, yes, null, null, no, null, null);
            machine.start3();
            // A conditional initial state is resolved inside start3 itself, so no event is needed
            // to reach YES or NO.
            assertEquals(on ? "[YES]" : "[NO]", machine.getStateName());
        }
    }

    @Test
    public void timedTransitionFiresAfterItsDelayOnlyWhileItsStateIsActive() {
        StateMachine3 machine = new StateMachine3("t5");
        CompositeState waiting = new CompositeState(machine, null, null, null, "WAITING");
        CompositeState timedOut = new CompositeState(machine, null, null, null, "TIMED_OUT");
        CompositeState left = new CompositeState(machine, null, null, null, "LEFT");
        // A lambda supplies the delay, here 1000 ms, and the logged action shows when the
        // transition runs.
        waiting.addTimedTransaction(null, timedOut, log("timeout"), () -> 1000, null, "TIMEOUT");
        waiting.addEventTransaction("LEAVE", null, left, null, null);
        machine.start3();

        // Robolectric's paused looper moves only when idled; at 999 ms the delayed message is not
        // yet due.
        shadowOf(machine.getHandler().getLooper()).idleFor(Duration.ofMillis(999));
        assertEquals("[WAITING]", machine.getStateName());
        // One more millisecond reaches 1000 ms, so the transition runs its action and enters
        // TIMED_OUT.
        shadowOf(machine.getHandler().getLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("[TIMED_OUT]", machine.getStateName());
        assertEquals(List.of("timeout"), trace);

        // A second machine checks the other case: leaving WAITING before the delay.
        StateMachine3 second = new StateMachine3("t6");
        CompositeState w = new CompositeState(second, null, null, null, "WAITING");
        CompositeState t = new CompositeState(second, null, null, null, "TIMED_OUT");
        CompositeState l = new CompositeState(second, null, null, null, "LEFT");
        w.addTimedTransaction(null, t, null, () -> 1000, null, "TIMEOUT");
        w.addEventTransaction("LEAVE", null, l, null, null);
        second.start3();
        second.issueEventSync("LEAVE");
        // 2000 ms is well past the delay and the machine is still in LEFT, so leaving WAITING
        // dropped its pending timed transition.
        shadowOf(second.getHandler().getLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("[LEFT]", second.getStateName());
    }

    @Test
    public void transitionIntoANestedStateEntersThatState() {
        StateMachine3 machine = new StateMachine3("t6");
        CompositeState a = new CompositeState(machine, null, null, null, "A");
        CompositeState b = new CompositeState(machine, null, null, null, "B");
        // addRegion gives B a nested machine, and states constructed on region belong to it
        // instead of the top level.
        StateMachine2 region = b.addRegion();
        new CompositeState(region, null, null, null, "B1");
        CompositeState b2 = new CompositeState(region, null, null, null, "B2");
        // The target is the nested B2, not its parent B, so the transition must make both active.
        a.addEventTransaction("GO", null, b2, null, null);
        machine.start3();

        assertEquals(EIssueEventResult.SUCCESS, machine.issueEventSync("GO"));
        // The name shows B active with B2 active inside it, and B1 is passed over.
        assertEquals("[B[B2]]", machine.getStateName());
    }

    @Test
    public void checkEventArgsMatchesTypesAndCount() {
        Class<?>[] types = {String.class, Integer.class};
        // Arguments match when each one is an instance of the type at its position.
        assertTrue(StateMachine3.checkEventArgs(types, "a", 1));
        // null is accepted at a typed position.
        assertTrue(StateMachine3.checkEventArgs(types, "a", null));
        // Fewer arguments than types is rejected.
        assertFalse(StateMachine3.checkEventArgs(types, "a"));
        // The right count in the wrong order fails the type check.
        assertFalse(StateMachine3.checkEventArgs(types, 1, "a"));
    }
}
