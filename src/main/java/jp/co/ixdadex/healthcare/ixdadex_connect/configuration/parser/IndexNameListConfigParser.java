package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.IndexInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.IndexLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.IndexNameListDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.xmlpull.v1.XmlPullParserException;

/**
 * IndexNameListConfigParser.java
 *  Parser of index name list config XML file.
 *
 */
class IndexNameListConfigParser extends BaseConfigParser {
    private static final String TAG = DebugLog.describeClass(IndexNameListConfigParser.class); // Debug log tag

    private ArrayList indexList = new ArrayList(); // Index list
    private ArrayList nameList = new ArrayList(); // Index name list

    private IndexInfoData currentIndex = null; // Current index data

    /**
     * Constructor.
     *  The initialization besides the initialization processing of the sub-course is performed.
     *
     * @param inputStream InputStream to be parsed
     */
    IndexNameListConfigParser(final InputStream inputStream) {
        super(inputStream);
    }

    /**
     * end processing in any case.
     *
     * @param tag XML tag character string which ends
     */
    @Override
    void onEndTag(final String tag) {
        // The index is added even without panel or name children. currentIndex is null afterwards,
        // so a panel or name outside an index aborts the parse.
        if (tag.equals("index")) {
            // Add the currentIndex data.
            this.indexList.add(this.currentIndex);

            // Clear the currentIndex data.
            this.currentIndex = null;
        }
    }

    /**
     * start processing in any case.
     *
     * @param tag XML tag character string which starts
     *
     * @throws IOException Occurred the reading error
     * @throws XmlPullParserException Occurred the parsing error
     */
    @Override
    void onStartTag(final String tag) throws IOException, XmlPullParserException {
        // The hex id attribute is required, e.g. "0x0A" gives 10, and is read while the parser is
        // still on the start tag.
        if (tag.equals("index")) {
            // Create currentIndex.
            this.currentIndex = new IndexInfoData();

            // Set ID.
            this.currentIndex.setIndexEquip(readHexFromAttribute("id"));

        } else if (tag.equals("panel")) {
            // The text must be Yes/True/No/False, otherwise the parse fails.
            this.currentIndex.setIndexVersion(readBoolFromText());

        } else if (tag.equals("name")) {
            // The id attribute must be read before readStringOrEmpty moves the parser. A missing
            // id gives 0 and a non-numeric id throws. Each name overwrites the index type, so the
            // index keeps the last name's id.
            final IndexLanguageData indexLanguage = new IndexLanguageData(); // Index name data

            // Set type.
            this.currentIndex.setIndexType(readIntFromAttributeOrDefault("id", 0));

            // Set indexLanguage.
            indexLanguage.setLanguageOrder(this.currentIndex.getIndexEquip());
            // The entry copies the index id and this name's id, then takes the text, which may be
            // empty.
            indexLanguage.setLanguageId(this.currentIndex.getIndexType());
            indexLanguage.setLanguageFlag(readStringOrEmpty());

            // Add indexLanguage.
            this.nameList.add(indexLanguage);
        }
    }

    /**
     * Parse process.
     *
     * @return configuration data model
     *
     * @throws XmlPullParserException Occurred the parsing error
     */
    BaseDataModel parse() throws XmlPullParserException {
        this.parseDocument();
        return new IndexNameListDataModel(this.indexList, this.nameList);
    }
}
