package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;

@RunWith(RobolectricTestRunner.class)
public class MainControllerTest {

    /** A listener of its own class (the controller keeps one per class) that runs heard on completeGetVitalData. */
    private static EventListener listener(Class<?>[] types, Runnable heard) {
        return (EventListener) Proxy.newProxyInstance(EventListener.class.getClassLoader(), types, (proxy, method, args) -> {
            switch (method.getName()) {
                case "completeGetVitalData": heard.run(); return null;
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return "listener";
                default: return null;
            }
        });
    }

    // A screen asks in onCreate and registers again in onResume, on the main thread, while the answer is dispatched
    // on the provider's thread: the screens after it in the list still hear the answer.
    @Test
    public void aScreenRegisteringAgainDuringADispatchLeavesTheOthersHearingIt() {
        MainController controller = MainController.getInstanceWithNoService(RuntimeEnvironment.getApplication(), true);
        List<String> heard = new ArrayList<>();
        EventListener[] resuming = new EventListener[1];
        resuming[0] = listener(new Class<?>[] {EventListener.class}, () -> {
            heard.add("resuming");
            controller.registerEventListener(resuming[0]);
        });
        EventListener other = listener(new Class<?>[] {EventListener.class, Runnable.class}, () -> heard.add("other"));
        controller.registerEventListener(resuming[0]);
        controller.registerEventListener(other);

        controller.dispatchGetVitalDataModelComplete(new ResultInfo(0, ""), new DataModel());

        assertEquals(Arrays.asList("resuming", "other"), heard);
    }
}
