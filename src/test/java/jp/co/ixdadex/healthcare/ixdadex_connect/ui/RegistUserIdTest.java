package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.zeroturnaround.zip.ZipUtil;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.UserState;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

/**
 * A device with two users: the scale is chosen by taps (model list, confirmation, body data, pairing
 * guidance's next); when the device asks which of its users to take (the device library's call to the pairing screen; the
 * stand-ins have one user), the user-number screen shows a cell per user, picture and number; a cell's tap
 * enables Next, whose tap brings the pairing screen back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistUserIdTest extends DevicePairingWalk {

    private static UserState user(int code, int status) {
        UserState s = new UserState();
        s.setCode(code);
        s.setStatus(status);
        return s;
    }

    @Test
    public void aUserCellTappedThenNextGoesBackToPairing() throws Exception {
        // the device definitions as the config download unpacks them
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        controller().initializeOgscManagerLibrary(null);
        next("completeInitialize");
        settle();
        SelectDeviceActivity list = DeviceRegistrationWalkTest.walkToModelList(app);
        android.widget.ListAdapter models = ((android.widget.ListView) list.findViewById(R.id.modelList)).getAdapter();
        int row = -1;
        for (int i = 0; i < models.getCount(); i++) {
            Object model = models.getItem(i);
            if (model != null && ((jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceItem) model).deviceId == 513) {
                row = i;
            }
        }
        PairingGuidanceActivity guidance = bodyDataThenGuidance(DeviceRegistrationWalkTest.confirm(app, list, row));
        guidance.findViewById(R.id.BTN_NEXT).performClick();
        DevicePairingActivity pairing = open(FreshProcess.nextStarted(app, 50), DevicePairingActivity.class);

        ArrayList<UserState> users = new ArrayList<>();
        users.add(user(1, 0));
        users.add(user(2, 0));
        pairing.notifyEquipmentUserSelection(513, "SN0012", users, new Bundle());
        RegistUserIDActivity screen = open(FreshProcess.nextStarted(app, 50), RegistUserIDActivity.class);
        FreshProcess.settle();

        ViewGroup cells = screen.findViewById(R.id.legacy_user_container);
        assertEquals(2, cells.getChildCount());
        View cell = cells.getChildAt(1);
        View picture = cell.findViewById(R.id.user_state_image_button);
        assertTrue(picture.isShown() && picture.getWidth() > 0);
        assertEquals(screen.getDrawable(R.drawable.image_id_cell_user_02_normal_ac).getConstantState(),
                picture.getBackground().getConstantState()); // the second user's picture
        TextView number = cell.findViewById(R.id.user_state_text_view);
        assertTrue(number.isShown() && number.getText().toString().contains("2"));
        // the screen's heading shows, and the unselected labels' colour is not the screen's background
        TextView heading = screen.findViewById(R.id.guidance_header);
        assertTrue(heading.isShown() && heading.getHeight() > 0 && heading.getText().length() > 0);
        View shown = number;
        while (!(shown.getBackground() instanceof android.graphics.drawable.ColorDrawable)) {
            shown = (View) shown.getParent();
        }
        int background = ((android.graphics.drawable.ColorDrawable) shown.getBackground()).getColor();
        assertTrue(number.getCurrentTextColor() != background && heading.getCurrentTextColor() != background);
        Button next = screen.findViewById(R.id.guidance_button);
        assertFalse(next.isEnabled());
        cell.performClick();
        assertTrue(next.isShown() && next.isEnabled());
        next.performClick();
        open(FreshProcess.nextStarted(app, 50), DevicePairingActivity.class);
    }
}
