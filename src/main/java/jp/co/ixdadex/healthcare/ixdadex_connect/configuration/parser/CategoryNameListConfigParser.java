package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CategoryNameListConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CategoryNameListConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.xmlpull.v1.XmlPullParserException;

/**
 * CategoryNameListConfigParser.java
 *  Parser of category name list config XML file.
 *
 */
class CategoryNameListConfigParser extends BaseConfigParser {
    private static final String TAG = DebugLog.describeClass(CategoryNameListConfigParser.class); // Debug log tag

    private ArrayList categoryList = new ArrayList(); // Category list

    /**
     * Constructor.
     *  The initialization besides the initialization processing of the sub-course is performed.
     *
     * @param inputStream InputStream to be parsed
     */
    CategoryNameListConfigParser(final InputStream inputStream) {
        super(inputStream);
    }

    /**
     * end processing in any case.
     *
     * @param tag XML tag character string which ends
     */
    @Override
    void onEndTag(final String tag) {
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
        // The id attribute must be read before readStringOrEmpty, which moves the parser off the
        // start tag. A missing id, or one without the "0x" prefix, aborts the whole parse. An
        // empty category element gives an empty name.
        if (tag.equals("category")) {
            final CategoryNameListConfigData category = new CategoryNameListConfigData();

            category.setCategoryId(readHexFromAttribute("id"));

            category.setCategoryName(readStringOrEmpty());

            this.categoryList.add(category);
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
        // Categories are collected in document order during parseDocument. A parse error throws
        // before any model is built.
        this.parseDocument();
        return new CategoryNameListConfigDataModel(this.categoryList);
    }
}
