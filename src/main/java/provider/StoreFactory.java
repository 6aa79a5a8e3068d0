/*
 * Dagger factory for DatabaseOpenHelper. get calls the static provideStore, which takes the value
 * from Waiter.clearReqCommandList, casts it and, through Preconditions.checkNotNull, throws a
 * NullPointerException with the given message if it is null. The factory is a singleton created on
 * first use through getInstance.
 */
package provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

public final class StoreFactory implements Factory<DatabaseOpenHelper> {

    private abstract static class StoreFactoryHolder {

        private static final StoreFactory INSTANCE = new StoreFactory();

        private StoreFactoryHolder() {
        }
    }

    public static StoreFactory getInstance() {
        return StoreFactoryHolder.INSTANCE;
    }

    public static DatabaseOpenHelper provideStore() {
        return (DatabaseOpenHelper) Preconditions.checkNotNull(
                Waiter.clearReqCommandList(),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    @Override
    public DatabaseOpenHelper get() {
        return provideStore();
    }
}
