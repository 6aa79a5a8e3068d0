/*
 * Holds one Android Bundle of model definitions. Only code in this package can set it, and the
 * getter returns it as stored.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.os.Bundle;

public class ModelDefinitionConfig extends BaseConfig {
    private Bundle definitionBundle;

    public Bundle getDefinitionBundle() {
        return definitionBundle;
    }

    void setDefinitionBundle(Bundle bundle) {
        this.definitionBundle = bundle;
    }
}
