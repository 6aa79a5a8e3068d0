/*
 * Dagger factory for DatabaseOpenHelper. get calls the static provideCache, which takes the value
 * from Waiter.getDeviceDetailsWithKey, casts it and, through Preconditions.checkNotNull, throws a
 * NullPointerException with the given message if it is null. The factory is a singleton created on
 * first use through getInstance.
 */
package provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

public final class CacheFactory implements Factory<DatabaseOpenHelper> {

    private abstract static class CacheFactoryHolder {

        private static final CacheFactory INSTANCE = new CacheFactory();

        private CacheFactoryHolder() {
        }
    }

    public static CacheFactory getInstance() {
        return CacheFactoryHolder.INSTANCE;
    }

    public static DatabaseOpenHelper provideCache() {
        return (DatabaseOpenHelper) Preconditions.checkNotNull(
                Waiter.getDeviceDetailsWithKey(),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    @Override
    public DatabaseOpenHelper get() {
        return provideCache();
    }
}
