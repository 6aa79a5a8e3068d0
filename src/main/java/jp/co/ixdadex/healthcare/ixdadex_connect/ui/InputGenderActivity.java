/*
 * Input screen that gives AbstractInputBaseActivity a title, fragment type 2 and a class-name log
 * tag, and reacts to the gender view's callbacks.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputChoiceGenderView;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class InputGenderActivity extends AbstractInputBaseActivity
        implements InformationInputChoiceGenderView.GenderCallbacks {
    private static final String TAG7 = DebugLog.describeClass(InputGenderActivity.class);

    @Override
    public void onGenderSelected() {
        // Once a gender is picked, custom action bar button 1 is enabled at full opacity.
        setEnabledCustomActionBarButton(1, 1.0F);
    }

    @Override
    protected int getTitleResId() {
        return 2131953652;
    }

    @Override
    protected int getFragmentType() {
        return 2;
    }

    @Override
    protected String getErrorTag() {
        return TAG7;
    }

    @Override
    public void onViewReady() {
        // Refreshes the stored gender setting through SettingManager, using the application
        // context.
        SettingManager.getInstance().updateGenderSetting(this.getApplicationContext());
    }
}
