/*
 * Checks that the resource numbers the code holds, the generated view binding and Robolectric's
 * resource loading agree. A binding inflates its layout and finds its views by ID, and string and
 * drawable lookups by R constant give the expected text and drawable class.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/** The resource pipeline end to end: aapt's APK, the numbers the code holds, and Robolectric reading them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bindingInflatesItsLayoutByNumberAndBindsItsViews() {
        // The theme is set before inflating, so theme attributes the layout refers to can be
        // resolved.
        context.setTheme(R.style.AppTheme);
        FragmentTabOthersBinding binding = FragmentTabOthersBinding.inflate(LayoutInflater.from(context), null, false);

        // Ties the numeric layout ID held in code to the layout's entry name in the packaged
        // resources.
        assertEquals("fragment_tab_others", context.getResources().getResourceEntryName(0x7f0d0146));
        assertTrue(binding.listView instanceof ListView);
        assertEquals(2131363180, binding.listView.getId());
        // The top bar's binding root is the same view found by that numeric ID under the binding's
        // root view.
        assertSame(binding.topBar.getRoot(), binding.getRoot().findViewById(2131363377));
    }

    @Test
    public void stringsAndDrawablesResolveByTheNamesTheCodeUses() {
        assertEquals("About irregular pulses", context.getString(R.string.string_faq_pulse));
        // The drawable loads as a StateListDrawable, that is, from a selector resource.
        assertTrue(context.getDrawable(R.drawable.common_btn_ic_put_check) instanceof StateListDrawable);
    }
}
