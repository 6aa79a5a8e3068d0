package ecg.report;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Hands the shared EcgViewModel to ViewModelProvider, so fragments see the controller's instance.
 */
public class EcgViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) EcgViewModel.getInstance();
    }
}
