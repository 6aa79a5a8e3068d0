/*
 * Wraps a Locale so that toString yields its BCP 47 language tag, for example "ja-JP" for
 * Locale.JAPAN.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

import java.util.Locale;

/**
 * <p>LOCALEの文字列を取得するためのクラス</p>
 */
public class OgscCloudLocaleContainer {
    private final Locale locale;

    public OgscCloudLocaleContainer(Locale locale) {
        this.locale = locale;
    }
    @Override
    public String toString(){
        return locale.toLanguageTag();
    }
}
