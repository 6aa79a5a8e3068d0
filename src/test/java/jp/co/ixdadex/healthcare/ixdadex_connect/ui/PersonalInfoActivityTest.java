package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.StateSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/** The personal info screen lists the body profile with the values the user stored. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    /** The text of the list row whose title is the given string resource. */
    static String rowValue(ListView list, int titleId) {
        String title = list.getContext().getString(titleId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(R.id.text);
            if (text != null && title.equals(text.getText().toString())) {
                return ((TextView) row.findViewById(R.id.text_value)).getText().toString();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the profile's Health questionnaire row and opens the question screen it starts. */
    static InputUserAttrActivity openQuestionnaire(Application app, ListView list) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(R.id.text);
            if (text != null && "Health questionnaire".equals(text.getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
        Intent next = FreshProcess.nextStarted(app, 50);
        assertEquals(InputUserAttrActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(InputUserAttrActivity.class, next).setup().get();
    }

    /** The answer row is as wide as the screen and shows a mark in the state of its check. */
    static void assertMarked(CheckedTextView answer, boolean checked) {
        assertEquals(answer.getRootView().findViewById(android.R.id.content).getWidth(), answer.getWidth());
        assertEquals(checked, answer.isChecked());
        assertEquals(checked, StateSet.stateSetMatches(new int[] {android.R.attr.state_checked}, answer.getCheckMarkDrawable().getState()));
    }

    static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void bodyProfileShowsTheStoredHeight() throws Exception {
        // The height as the body-data input stores it (BaseActivity: centimetres, unit 4098).
        SettingManager.getInstance().updateHeight2(app, 170.0f, 4098, System.currentTimeMillis() / 1000);

        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        FreshProcess.settle();

        ListView list = activity.findViewById(R.id.user_profile_list);
        assertTrue(rowValue(list, R.string.DETAIL_HEIGHT).startsWith("170.0"));
        assertEquals(app.getString(R.string.IDMR_TEXT_NO_SETTING), rowValue(list, R.string.DETAIL_BIRTHDAY));
    }

    /** The personal-info tab's questionnaire row says "not set" until its question is answered on the screen it opens. */
    @Test
    public void questionnaireRowOpensTheQuestionAndShowsItAnswered() throws Exception {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        FreshProcess.settle();
        CloudAccountScreensTest.tapOthersRow(app, dashboard, DrawerMenuItems.USERPROFILE);
        ListView list = dashboard.findViewById(R.id.user_profile_list);
        View profile = (View) list.getParent();
        assertTrue(profile.getBackground() != null && profile.isClickable()); // it hides the Others menu it covers
        assertEquals(app.getString(R.string.IDMR_TEXT_NO_SETTING), rowValue(list, R.string.WEB_FAQ));
        // Under Weight, its caption says where the weight comes from (it once said each scale reading updated it).
        String caption = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.text);
            if (text != null && app.getString(R.string.STR_WEIGHT).equals(text.getText().toString())) {
                caption = ((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(R.id.m_new_info_text_view)).getText().toString();
            }
        }
        assertEquals("This is the weight you enter here or set on a paired device. Scale readings do not change it.", caption);

        InputUserAttrActivity question = openQuestionnaire(app, list);
        // The region's one question, asked once, written out above its answers; Next waits for an answer.
        assertEquals(1, question.fragmentStack.size());
        View page = question.fragmentStack.peek().getView();
        TextView asked = page.findViewById(R.id.secondaryText);
        assertTrue(asked.isShown());
        assertEquals("Do you smoke?", asked.getText().toString());
        // Headed by the config's title (it once read "Security question").
        assertEquals("Health information", ((TextView) question.findViewById(R.id.animation_title)).getText().toString());
        assertFalse(page.findViewById(R.id.bottom_button).isEnabled());
        // The question above its answers, the answers one under the other, the button below them.
        FreshProcess.settle();
        View yes = (View) question.fragmentStack.peek().getCheckViews().get(0);
        View no = (View) question.fragmentStack.peek().getCheckViews().get(1);
        assertTrue(yes.getWidth() > 0 && yes.getHeight() > 0);
        assertTrue(top(asked) < top(yes) && top(yes) < top(no) && top(no) < top(page.findViewById(R.id.bottom_button)));
        // Yes, then No, which replaces it.
        ((View) question.fragmentStack.peek().getCheckViews().get(0)).performClick();
        ((View) question.fragmentStack.peek().getCheckViews().get(1)).performClick();
        // No, a row across the screen, shows its mark checked, Yes unchecked (both once showed none and were as wide as their word).
        assertMarked((CheckedTextView) no, true);
        assertMarked((CheckedTextView) yes, false);
        page.findViewById(R.id.bottom_button).performClick();
        FreshProcess.settle();
        assertEquals("2", Utility.getSettingString(app, "HT_SMOKING"));

        dashboard.getOnBackPressedDispatcher().onBackPressed();
        FreshProcess.settle();
        CloudAccountScreensTest.tapOthersRow(app, dashboard, DrawerMenuItems.USERPROFILE);
        assertEquals("", rowValue((ListView) dashboard.findViewById(R.id.user_profile_list), R.string.WEB_FAQ));
        // The answer as it goes up to the cloud: the question's key once.
        String attributes = Utility.buildUserAttributesJson(null, "");
        assertEquals(attributes.indexOf("HT_SMOKING"), attributes.lastIndexOf("HT_SMOKING"));

        // A new process: the questionnaire, opened again from the dashboard, shows No marked.
        ShippedConfig.newProcess(app);
        ShippedConfig.initializeController(app);
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        FreshProcess.settle();
        CloudAccountScreensTest.tapOthersRow(app, dashboard, DrawerMenuItems.USERPROFILE);
        question = openQuestionnaire(app, (ListView) dashboard.findViewById(R.id.user_profile_list));
        FreshProcess.settle();
        assertMarked((CheckedTextView) question.fragmentStack.peek().getCheckViews().get(1), true);
        assertMarked((CheckedTextView) question.fragmentStack.peek().getCheckViews().get(0), false);
    }
}
