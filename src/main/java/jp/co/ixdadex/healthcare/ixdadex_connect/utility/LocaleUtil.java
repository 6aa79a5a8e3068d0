package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

/**
 * Tells the language of the app's current locale (the code from Utility.getLocaleCode()).
 */
public class LocaleUtil
{
    private static boolean isLanguage(String language)
    {
        return Utility.getLocaleCode().startsWith(language);
    }

    public static boolean isJapanese()
    {
        return isLanguage("ja");
    }

    public static boolean isKorean()
    {
        return isLanguage("ko");
    }

    public static boolean isRussian()
    {
        return isLanguage("ru");
    }
}
