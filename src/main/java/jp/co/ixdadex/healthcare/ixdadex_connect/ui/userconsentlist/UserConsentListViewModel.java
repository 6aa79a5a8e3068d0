/*
 * Loads the action bar title and the consent link list once, from the regional config, when the
 * view model is built. Both are exposed as read-only LiveData. FACTORY supplies that config from
 * the ConfigManager singleton.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.userconsentlist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalUserConsentLinkUrlConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;


public class UserConsentListViewModel extends ViewModel {

    static final ViewModelProvider.Factory FACTORY = new ViewModelProvider.Factory() {
        // The unchecked cast is needed because create returns a UserConsentListViewModel whatever
        // modelClass is asked for.
        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
        RegionalConfig config = ConfigManager.getInstance().getRegionalConfig();
        return (T) new UserConsentListViewModel(config);
        }
    };
    private final RegionalConfig config;
    private final MutableLiveData<String> titleLiveData;

    private final MutableLiveData<List<RegionalUserConsentLinkUrlConfig>> anchorLiveData;
    public UserConsentListViewModel(RegionalConfig config) {
        this.titleLiveData = new MutableLiveData<>();
        this.anchorLiveData = new MutableLiveData<>();
        this.config = config;
        // Values are set here, so observers get them as soon as they start observing. setValue
        // needs the main thread, which holds when the provider builds this during onCreate.
        loadValues();
    }

    private void loadValues() {
        //for title
        String title = Utility.getStringResourceByName(config.getPairingVideoUrl());
        // The title comes from Utility.getStringResourceByName applied to getPairingVideoUrl's
        // value, not from a fixed resource.
        titleLiveData.setValue(title);

        //for anchors
        List<RegionalUserConsentLinkUrlConfig> pairingConfigs = config.getPairingConfigs();
        anchorLiveData.setValue(pairingConfigs);
    }

    public LiveData<String> getTitleLiveData() {
        return titleLiveData;
    }
    public LiveData<List<RegionalUserConsentLinkUrlConfig>> getAnchorLiveData() {
        return anchorLiveData;
    }
}
