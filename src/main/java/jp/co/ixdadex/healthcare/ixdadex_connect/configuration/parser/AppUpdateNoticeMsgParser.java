/*
 * Reads an app-update notice message config. The base class walks the document and calls
 * onStartTag for each element, and this parser keeps only the language text and the letterBody
 * text. createDataModel runs that walk and pairs the two values into one model, and every other
 * tag is ignored.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.AppUpdateNoticeMsgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.AppUpdateNoticeMsgDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class parcing App Update Notice Message Config
 *
 */
class AppUpdateNoticeMsgParser extends BaseConfigParser {

    private static final String TAG = DebugLog.describeClass(AppUpdateNoticeMsgParser.class);
    /**
     * Holds the notice message; a second letterBody tag overwrites the first.
     */
    private AppUpdateNoticeMsgData noticeMsgData = new AppUpdateNoticeMsgData();
    /**
     * Stays null when the document has no language tag.
     */
    String language = null;
    //region constructor

    AppUpdateNoticeMsgParser(InputStream inputStream) {
        super(inputStream);

    }//endregion

    @Override
    void onEndTag(String startTag) {
    }

    @Override
    void onStartTag(String startTag) throws IOException, XmlPullParserException {

        DebugLog.logDebugLogcat(TAG, "parseStartTag() tag = " + startTag);

        if (startTag.equals("language")) {
            // Locale.US keeps lowercasing independent of the device locale, so "EN" always becomes
            // "en".
            language = readStringFromText().toLowerCase(Locale.US);
        } else if (startTag.equals("letterBody")) {
            noticeMsgData.setMessage(readStringFromText());
        }

        // skip else contain

    }

    BaseDataModel createDataModel() throws XmlPullParserException {
        parseDocument();
        AppUpdateNoticeMsgDataModel model = new AppUpdateNoticeMsgDataModel(language, noticeMsgData);
        return model;
    }


}//end class
