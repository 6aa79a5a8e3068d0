/*
 * Tests the history-taking question screen under Robolectric, with the regional config installed
 * on a new process before each test. Each test opens InputUserAttrActivity with intent extras and
 * reaches the current question through fragmentStack or the fragment manager. It clicks the
 * question's answer views and bottom button, then checks the activity that was started and the
 * answer stored under HT_SMOKING through Utility. The stored answer is shared state that also
 * decides what a reopened question shows as checked.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckedTextView;

import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputUserAttrFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The history-taking question of the shipped regional config, answered on InputUserAttrActivity;
 * the answer is stored as the app stores user attributes and read back by the question's view id.
 */
@RunWith(RobolectricTestRunner.class)
public class InputUserAttrActivityTest {

    /**
     * The application context used by setUp and by every check on stored settings.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 1);
        // Each test starts from a new process with config 1 installed.
        ShippedConfig.newProcess(app);
        ShippedConfig.install(app, 1, true);
    }

    private static List<CheckedTextView> answers(InputUserAttrActivity screen) {
        // Only the fragment on top of the stack is read, so this returns the answers of the
        // question currently shown.
        return screen.fragmentStack.peek().getCheckViews();
    }

    @Test
    public void onboardingAnswerIsStoredAndLeadsToTheCompletionScreen() {
        // Flow 121: the dashboard's onboarding route into the questions.
        InputUserAttrActivity screen = Robolectric.buildActivity(InputUserAttrActivity.class,
                new Intent(app, InputUserAttrActivity.class).putExtra("flow_id", 121)).setup().get();
        InputUserAttrFragment question = screen.fragmentStack.peek();
        List<CheckedTextView> answers = answers(screen);
        // The shipped question offers exactly two answers, and the second one is stored as "2".
        assertEquals(2, answers.size());
        // The bottom button stays disabled until an answer is checked.
        assertFalse(question.getView().findViewById(R.id.bottom_button).isEnabled());

        answers.get(1).performClick();
        question.getView().findViewById(R.id.bottom_button).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(CompleteInputHistoryTakingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The second answer's value "2" is stored under HT_SMOKING, and hasSpecifiedAttrAnswer
        // recognises that value.
        assertEquals("2", Utility.getSettingString(app, "HT_SMOKING"));
        assertTrue(Utility.hasSpecifiedAttrAnswer(app, "2"));
    }

    @Test
    public void oneAnswerAtATimeAndTheStoredAnswerIsShownAgain() {
        InputUserAttrActivity screen = Robolectric.buildActivity(InputUserAttrActivity.class,
                new Intent(app, InputUserAttrActivity.class).putExtra("flow_id", 121)).setup().get();
        List<CheckedTextView> answers = answers(screen);
        // A single-choice question: a second answer replaces the first; tapping the checked one clears it.
        answers.get(0).performClick();
        answers.get(1).performClick();
        // Checking the second answer unchecks the first, and the value is written as soon as the
        // answer is tapped, before any bottom-button tap.
        assertFalse(answers.get(0).isChecked());
        assertEquals("2", Utility.getSettingString(app, "HT_SMOKING"));
        answers.get(1).performClick();
        // Unchecking removes the stored value entirely, so it reads back as null, and the bottom
        // button is disabled again.
        assertNull(Utility.getSettingString(app, "HT_SMOKING"));
        assertFalse(screen.fragmentStack.peek().getView().findViewById(R.id.bottom_button).isEnabled());
        // The first answer is left checked so that the reopened screen has a stored answer to
        // show.
        answers.get(0).performClick();

        // The question opened on its own again (as the dashboard's link to it does): the stored answer is checked.
        InputUserAttrActivity again = Robolectric.buildActivity(InputUserAttrActivity.class,
                new Intent(app, InputUserAttrActivity.class).putExtra("question_mode", 0).putExtra("question_number", 0))
                .setup().get();
        // answers() reads the new activity's own views, not the list taken from the first screen.
        assertTrue(answers(again).get(0).isChecked());
        assertFalse(answers(again).get(1).isChecked());
    }

    @Test
    public void questionAnsweredAfterTurningTheScreenLeadsToTheCompletionScreen() {
        org.robolectric.android.controller.ActivityController<InputUserAttrActivity> controller = Robolectric.buildActivity(
                InputUserAttrActivity.class, new Intent(app, InputUserAttrActivity.class).putExtra("flow_id", 121)).setup();
        // The screen is turned: the activity is made again and the question comes back from the saved state.
        InputUserAttrActivity screen = controller.recreate().get();
        // After recreate, the question is read from the fragment manager, where the restored
        // fragment sits, rather than through fragmentStack.
        InputUserAttrFragment question = (InputUserAttrFragment) screen.getSupportFragmentManager().getFragments().get(0);

        List<CheckedTextView> answers = question.getCheckViews();
        answers.get(1).performClick();
        question.getView().findViewById(R.id.bottom_button).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(CompleteInputHistoryTakingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", Utility.getSettingString(app, "HT_SMOKING"));
    }
}
