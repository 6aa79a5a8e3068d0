/*
 * Maps an API key to the configuration it unlocks. configuration() calls validateKey() first and
 * throws ApiKeyException for an invalid key; only a valid key reaches createConfiguration().
 * isExpired() reads the expiration through configuration(), so an invalid key throws there too.
 * Restrictive rejects every key, while Permissive accepts every key and returns
 * PERMIT_OWN_COMPATIBLE.
 */
package com.evdabex.api;

import java.time.LocalDate;

abstract class KeyConfigManager {
    protected final String apiKey;

    public KeyConfigManager(String apiKey) {
        this.apiKey = apiKey;
    }

    protected abstract KardiaKitConfiguration createConfiguration();

    /**
     * Verify that the api key is valid.
     *
     * @return true if the key is valid
     */
    public abstract boolean validateKey();

    /**
     * @return true if the configuration has an expiration date and the current date is after it
     */
    public final boolean isExpired() {
        // Each configuration() call re-runs validateKey() and createConfiguration(). A null date
        // means the key never expires.
        if (configuration().expirationDate != null) {
            // The comparison is strict, so on the expiration date itself the key still counts as
            // unexpired.
            return LocalDate.now().isAfter(configuration().expirationDate);
        }
        return false;
    }

    public final KardiaKitConfiguration configuration() {
        if (!validateKey()) {
            throw  ApiKeyException.invalidKey(apiKey);
        }
        return createConfiguration();
    }

    public static class Restrictive extends KeyConfigManager {

        public Restrictive(String apiKey) {
            super(apiKey);
        }

        @Override
        protected KardiaKitConfiguration createConfiguration() {
            return KardiaKitConfigurations.RESTRICT_ALL;
        }

        @Override
        public boolean validateKey() {
            return false;
        }
    }

    public static class Permissive extends KeyConfigManager {

        public Permissive(String apiKey) {
            super(apiKey);
        }

        @Override
        protected KardiaKitConfiguration createConfiguration() {
            return KardiaKitConfigurations.PERMIT_OWN_COMPATIBLE;
        }

        @Override
        public boolean validateKey() {
            return true;
        }

    }
}
