package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * BaseConfigParser.java
 *  Basic class of XML parser.
 *
 */
abstract class BaseConfigParser {
    private static final String TAG = DebugLog.describeClass(BaseConfigParser.class); // Debug log TAG
    /**
     * Null when the constructor fails to create or feed the parser. parseDocument checks for that,
     * and the read helpers assume it is set.
     */
    protected XmlPullParser xmlParser = null; // XMLPullParser

    /**
     * Start tags minus end tags seen by parseDocument. Read helpers that consume an empty
     * element's end tag decrement it themselves, so the total still returns to 0.
     */
    private int tagDepth; // Number of depth

    /**
     * Constructor.
     *  The initialization besides the initialization processing of the sub-course is performed.
     *
     * @param inputStream XML stream to be used of the XMLParser
     */
    BaseConfigParser(final InputStream inputStream) {
        // Creation failures are only logged and leave xmlParser null, so construction never fails;
        // parseDocument throws later instead.
        try {
            final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance(); // XML parser factory generated

            // set parser.
            xmlPullParserFactory.setNamespaceAware(true);
            // With namespace awareness on, getName returns local names without a prefix, so
            // subclasses match plain tag names. DTD validation stays off.
            xmlPullParserFactory.setValidating(false);

            // create parser
            // Characters that are set and the character code are decided here.
            this.xmlParser = xmlPullParserFactory.newPullParser();
            // The encoding is fixed to UTF-8 here rather than detected from the stream.
            this.xmlParser.setInput(inputStream, "utf-8");
        } catch (final XmlPullParserException e) {
            // OK if the exception is generated.
            // If a caller reads data-stream, This exception is also notified and is processed.
            DebugLog.logErrorMessage(TAG, "BaseParser() " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * End process about child when the XML tag ends.
     *  The action which should be done when the XML tag ended is written in the sub-course.
     *
     * @param tag XML tag character string which ends
     *
     * @throws org.xmlpull.v1.XmlPullParserException Occurred the parsing error
     */
    abstract void onEndTag(String tag) throws XmlPullParserException;

    /**
     * Processing about child when a XML tag starts.
     *  The action which should be done when the XML tag starts is written in the sub-course.
     *
     * @param tag XML tag character string which starts
     *
     * @throws IOException Occurred the reading error
     * @throws XmlPullParserException Occurred the parsing error
     */
    abstract void onStartTag(String tag) throws IOException, XmlPullParserException;

    /**
     * Parse the XML document and build the Data Model.
     *
     * @throws XmlPullParserException Occurred the parsing error
     */
    void parseDocument() throws XmlPullParserException {

        // Guards against a constructor that failed to set up the parser.
        if (this.xmlParser == null) {

            DebugLog.logErrorMessage(TAG, "parseToDataModelImpl() xmlPullParser is null");

            throw new XmlPullParserException("xmlPullParser is null");
        }

        try {
            int eventType = this.xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String tagName;

                // The depth is updated before dispatch, so it already includes the current start
                // tag when onStartTag runs.
                this.updateDepth(eventType);

                tagName = this.xmlParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: // Parsing the XML start tag
                        // A handler that calls a read helper moves the parser past the start tag.
                        // The next() below then continues from wherever the helper stopped.
                        this.onStartTag(tagName);
                        break;

                    case XmlPullParser.END_TAG: // Parsing the XML end tag
                        this.onEndTag(tagName);
                        break;
                }
                // If a helper already consumed an element's END_TAG, this call steps past it, so
                // neither updateDepth nor onEndTag sees that end tag.
                eventType = this.xmlParser.next();
            }
        } catch (final XmlPullParserException e) {
            DebugLog.logErrorMessage(TAG, "parseToDataModelImpl() " + e.getMessage());
            e.printStackTrace();

            throw e;
        } catch (final NullPointerException e) {
            DebugLog.logErrorMessage(TAG, "parseToDataModelImpl() " + e.getMessage());
            e.printStackTrace();

            throw new XmlPullParserException("NullPointerException:" + e.getMessage());
        } catch (final IOException e) {
            DebugLog.logErrorMessage(TAG, "parseToDataModelImpl() " + e.getMessage());
            e.printStackTrace();

            throw new XmlPullParserException("IOException:" + e.getMessage());
        }

        // compare the start and end tag.
        if (this.tagDepth != 0) {
            // A nonzero depth means start and end tags did not pair up. The whole parse is
            // rejected even though every event was read.
            DebugLog.logErrorMessage(TAG, "parseToDataModelImpl() start and end tag is not same");
            DebugLog.logErrorMessage(TAG, "parseToDataModelImpl() mTagCount = " + this.tagDepth);

            throw new XmlPullParserException("start and end tag is not same");
        }
    }

    /**
     * Update the depth of XML Tag according to the input event type.
     *
     * @param eventType XML parser event type.
     */
    void updateDepth(final int eventType) {
        // TEXT and other event types leave the depth unchanged.
        switch (eventType) {
            case XmlPullParser.START_TAG: // START_TAG tag depth counting
                this.tagDepth++;
                break;

            case XmlPullParser.END_TAG: // END_TAG tag depth counting
                this.tagDepth--;
                break;
        }
    }

    /**
     * Read the Boolean value (Yes/No or True/False) from the current XML tag.
     *
     * @return The boolean value depicted by "Yes"/"True"/"No"/"False"
     * @throws IOException if this exception occurs during parsing.
     * @throws XmlPullParserException if this exception occurs during parsing.
     */
    Integer readBoolFromText() throws IOException, XmlPullParserException {

        // Matching is case-insensitive: Yes/True give 1, No/False give 0. Any other text or an
        // empty element throws, and the depth is not corrected because parsing stops.
        if (this.xmlParser.next() == XmlPullParser.TEXT) {
            final String tagContent = this.xmlParser.getText().trim();
            if (tagContent.equalsIgnoreCase("Yes")) {
                return Integer.valueOf(1);
            } else if (tagContent.equalsIgnoreCase("True")) {
                return Integer.valueOf(1);
            } else if (tagContent.equalsIgnoreCase("No")) {
                return Integer.valueOf(0);
            } else if (tagContent.equalsIgnoreCase("False")) {
                return Integer.valueOf(0);
            } else {
                // illegal input: must be either yes, true, no or false.
            }
        }

        DebugLog.logErrorMessage(TAG, "readBoolFromText() XmlPullParserException");
        throw new XmlPullParserException("readBoolFromText()");
    }

    /**
     * Read the Hex value from the input XML attribute.
     *
     * @param attrName - The name of XML attribute to be parsed
     * @return The Integer representation of Hex
     * @throws XmlPullParserException if this exception occurs during parsing.
     */
    Integer readHexFromAttribute(final String attrName) throws XmlPullParserException {

        // Attribute readers must run while the parser is still on the start tag; after a text
        // read, getAttributeCount returns -1 and nothing matches. Names match case-insensitively
        // after trimming, and the value is not trimmed. Only a lowercase "0x" prefix is accepted:
        // "0x1F" gives 31, while "1F" and "0X1F" are rejected. Values above 0x7FFFFFFF overflow in
        // Integer.decode. A bad value is logged and ends in the exception below.
        for (int cnt = 0; cnt < this.xmlParser.getAttributeCount(); cnt ++) {
            if (this.xmlParser.getAttributeName(cnt).trim().equalsIgnoreCase(attrName)) {
                try {
                    String hexText = this.xmlParser.getAttributeValue(cnt);
                    if (hexText.startsWith("0x")) {
                        return Integer.decode(hexText);
                    } else {
                        throw new NumberFormatException();
                    }
                } catch (final NumberFormatException e) {
                    DebugLog.logErrorMessage(TAG, "readHexFromAttribute() NumberFormatException" + ":" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        DebugLog.logErrorMessage(TAG, "readHexFromAttribute() XmlPullParserException");
        throw new XmlPullParserException("readHexFromAttribute()");
    }

    /**
     * Read the Hex value from the current XML tag.
     *
     * @return The Integer representation of Hex
     * @throws IOException if this exception occurs during parsing.
     * @throws XmlPullParserException if this exception occurs during parsing.
     */
    Integer readHexFromText() throws IOException, XmlPullParserException {

        // Same rule as the attribute form, except the text is trimmed first. An empty element
        // throws.
        if (this.xmlParser.next() == XmlPullParser.TEXT) {
            try {
                String hexText = this.xmlParser.getText().trim();
                if (hexText.startsWith("0x")) {
                    return Integer.decode(hexText);
                } else {
                    throw new NumberFormatException();
                }
            } catch (final NumberFormatException e) {
                DebugLog.logErrorMessage(TAG, "readHexFromText() NumberFormatException" + ":" + e.getMessage());
                e.printStackTrace();
            }
        }

        DebugLog.logErrorMessage(TAG, "readHexFromText() XmlPullParserException");
        throw new XmlPullParserException("readHexFromText()");
    }

    /**
     * Read the Integer value from the input XML attribute.
     *
     * @param attrName - The name of XML attribute to be parsed
     * @return The Integer value of the attribute
     * @throws XmlPullParserException if this exception occurs during parsing.
     */
    Integer readIntFromAttribute(final String attrName) throws XmlPullParserException {
        // Decimal only. A missing attribute and an unparseable value both end in the exception.
        for (int cnt = 0; cnt < this.xmlParser.getAttributeCount(); cnt ++) {
            if (this.xmlParser.getAttributeName(cnt).trim().equalsIgnoreCase(attrName)) {
                try {
                    return Integer.valueOf(this.xmlParser.getAttributeValue(cnt));
                } catch (final NumberFormatException e) {
                    DebugLog.logErrorMessage(TAG, "readIntFromAttribute() NumberFormatException" + ":" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        DebugLog.logErrorMessage(TAG, "readIntFromAttribute() XmlPullParserException");
        throw new XmlPullParserException("readIntFromAttribute() attrName: " + attrName);
    }

    /**
     * Read the Integer value from the input XML attribute.
     *
     * @param attrName - The name of XML attribute to be parsed
     * @param defaultValue - The value returned when the attribute doesn't exist
     * @return The Integer value of the attribute, or defaultValue when the attribute doesn't exist
     * @throws XmlPullParserException if this exception occurs during parsing.
     */
    Integer readIntFromAttributeOrDefault(final String attrName, Integer defaultValue) throws XmlPullParserException {
        // Stays true unless a matching attribute was present but not a number. The default
        // therefore covers only a missing attribute, and a bad value throws.
        boolean isValueGot = true;
        for (int cnt = 0; cnt < this.xmlParser.getAttributeCount(); cnt ++) {
            if (this.xmlParser.getAttributeName(cnt).trim().equalsIgnoreCase(attrName)) {
                try {
                    return Integer.valueOf(this.xmlParser.getAttributeValue(cnt));
                } catch (final NumberFormatException e) {
                    DebugLog.logErrorMessage(TAG, "readIntFromAttribute() NumberFormatException" + ":" + e.getMessage());
                    e.printStackTrace();
                    isValueGot = false;
                }
            }
        }
        if (!isValueGot) {
            DebugLog.logErrorMessage(TAG, "readIntFromAttribute() XmlPullParserException");
            throw new XmlPullParserException("readIntFromAttribute() attrName: " + attrName);
        } else {
            return defaultValue;
        }
    }

    /**
     * Read the Integer value from the input XML attribute. Return null when the attribute value could not be parsed.
     *
     * @param attrName - The name of XML attribute to be parsed
     * @return The Integer value of the attribute, or null
     */
    Integer readIntFromAttributeWithEmpty(final String attrName) {
        // A missing or unparseable attribute gives null; this method never throws.
        for (int cnt = 0; cnt < this.xmlParser.getAttributeCount(); cnt ++) {
            if (this.xmlParser.getAttributeName(cnt).trim().equalsIgnoreCase(attrName)) {
                try {
                    return Integer.valueOf(this.xmlParser.getAttributeValue(cnt));
                } catch (final NumberFormatException e) {
                    DebugLog.logErrorMessage(TAG, "readIntFromAttributeWithEmpty() NumberFormatException" + ":" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        DebugLog.logVerboseLogcat(TAG, "readIntFromAttributeWithEmpty() return null");

        return null;
    }

    /**
     * Read the Integer value from the current XML tag.
     *
     * @return The Integer value of the XML tag
     * @throws IOException if this exception occurs during parsing.
     * @throws XmlPullParserException if this exception occurs during parsing.
     */
    Integer readIntFromText() throws IOException, XmlPullParserException {

        // Trimmed decimal text is required. An empty element or non-numeric text throws.
        if (this.xmlParser.next() == XmlPullParser.TEXT) {
            try {
                return Integer.valueOf(this.xmlParser.getText().trim());
            } catch (final NumberFormatException e) {
                DebugLog.logErrorMessage(TAG, "readIntFromText() NumberFormatException" + ":" + e.getMessage());
                e.printStackTrace();
            }
        }

        DebugLog.logErrorMessage(TAG, "readIntFromText() XmlPullParserException");
        throw new XmlPullParserException("readIntFromText()");
    }

    /**
     * Read the Integer value from the current XML tag, or 0 when it is missing or invalid.
     *
     * @return The Integer value of the XML tag, or 0
     */
    Integer readIntFromTextForSize() {
        // On an empty element, next() returns that element's END_TAG, which parseDocument will
        // then skip. The depth is decremented below to stay balanced. Non-numeric text returns 0
        // without the decrement because its end tag is still ahead.
        try {
            if (this.xmlParser.next() == XmlPullParser.TEXT) {
                return Integer.valueOf(this.xmlParser.getText().trim());
            }
        } catch (final NumberFormatException e) {
            DebugLog.logDebugLogcat(TAG, "readIntFromTextForSize() NumberFormatException = " + e.getMessage());

            return 0;

        } catch (final XmlPullParserException e) {
//            No counter action
        } catch (final IOException e) {
//            No counter action
        }

        // Reached for an empty element, and also after a parser or I/O error from next().
        this.tagDepth--;

        return 0;
    }

    /**
     * Read the Integer value if possible or return Integer.MAX_VALUE.
     *
     * @return The Integer representation or Integer.MAX_VALUE when it is missing or a parse error occurs.
     */
    Integer readIntFromTextOrMax() {
        // Integer.MAX_VALUE marks a missing or unreadable value. Errors return without touching
        // the depth; only the empty-element path decrements it.
        try {
            if (this.xmlParser.next() == XmlPullParser.TEXT) {
                return Integer.valueOf(this.xmlParser.getText().trim());
            }
        } catch (final NumberFormatException e) {
            return Integer.MAX_VALUE;
        } catch (final XmlPullParserException e) {
            return Integer.MAX_VALUE;
        } catch (final IOException e) {
            return Integer.MAX_VALUE;
        }

        this.tagDepth--;

        return Integer.MAX_VALUE;
    }

    /**
     * Read the Integer value from the current XML tag.
     *
     * @return The Integer representation of XML tag.
     * @throws IOException if this exception occurs during parsing.
     * @throws XmlPullParserException if this exception occurs during parsing.
     */
    Integer readIntFromTextWithEmpty() throws IOException, XmlPullParserException {

        // Non-numeric text gives null and leaves the depth alone, since the end tag is still
        // ahead. An empty element gives null and takes the consumed end tag off the depth.
        if (this.xmlParser.next() == XmlPullParser.TEXT) {
            try {
                return Integer.valueOf(this.xmlParser.getText().trim());
            } catch (final NumberFormatException e) {
                DebugLog.logDebugLogcat(TAG, "readIntFromTextWithEmpty() NumberFormatException" + ":" + e.getMessage());
                e.printStackTrace();
                return null;
            }
        }

        this.tagDepth--;

        return null;
    }

    /**
     * Read the Integer value (ON/OFF) from current XML tag.
     *
     * @return 1 for ON, 0 for OFF
     * @throws IOException if this exception occurs during parsing.
     * @throws XmlPullParserException if this exception occurs during parsing.
     */
    Integer readOnOffFromText() throws IOException, XmlPullParserException {

        // Exact, case-sensitive match: "on" or "Off" throws, as does an empty element.
        if (this.xmlParser.next() == XmlPullParser.TEXT) {
            final String tagContent = this.xmlParser.getText().trim();
            if (tagContent.equals("ON")) {
                return Integer.valueOf(1);
            } else if (tagContent.equals("OFF")) {
                return Integer.valueOf(0);
            } else {
                // illegal input: must be either ON or OFF.
            }
        }

        DebugLog.logErrorMessage(TAG, "readOnOffFromText() XmlPullParserException");
        throw new XmlPullParserException("readOnOffFromText()");
    }

    /**
     * Read a String from input XML attribute.
     *
     * @param attrName - The name of XML attribute to be parsed
     * @return The String from XML attribute
     * @throws XmlPullParserException if this exception occurs during parsing.
     */
    String readStringFromAttribute(final String attrName) throws XmlPullParserException {

        // Returns the raw, untrimmed value. A missing attribute throws.
        for (int cnt = 0; cnt < this.xmlParser.getAttributeCount(); cnt ++) {
            if (this.xmlParser.getAttributeName(cnt).trim().equalsIgnoreCase(attrName)) {

                return this.xmlParser.getAttributeValue(cnt);
            }
        }

        DebugLog.logErrorMessage(TAG, "readStringFromAttribute() XmlPullParserException");

        throw new XmlPullParserException("readStringFromAttribute() attrName:" + attrName);
    }

    /**
     * Read a String from input XML attribute.
     *
     * @param attrName - The name of XML attribute to be parsed
     * @return The String from XML attribute. Null when the attribute doesn't exist
     */
    String readStringFromAttributeOrNull(final String attrName) {
        int count;

        // Search attribute.
        for (count = 0; count < this.xmlParser.getAttributeCount(); count ++) {
            if (this.xmlParser.getAttributeName(count).trim().equalsIgnoreCase(attrName)) {
                // When there is a thing in an attribute, a value is passed back.

                return this.xmlParser.getAttributeValue(count);
            }
        }

        // Only a missing attribute gives null. A present but empty attribute returns "".
        return null;
    }

    /**
     * Read a string from the current XML tag.
     *
     * @return The String from XML tag
     * @throws IOException if this exception occurs during parsing.
     * @throws XmlPullParserException if this exception occurs during parsing.
     */
    String readStringFromText() throws IOException, XmlPullParserException {

        // An empty element throws. An element holding only whitespace returns "".
        if (this.xmlParser.next() == XmlPullParser.TEXT) {

            return this.xmlParser.getText().trim();
        }

        DebugLog.logErrorMessage(TAG, "readStringFromText() XmlPullParserException");
        throw new XmlPullParserException("readStringFromText");
    }

    /**
     * Read a string from the current XML tag. Return String "No" when there is no text or an exception occurs.
     *
     * @return The String from XML tag, or "No"
     */
    String readStringOrNo() {
        // An empty element, or a parser or I/O error, falls through to the depth decrement and
        // returns "No".
        try {
            // The XML parse start
            if (this.xmlParser.next() == XmlPullParser.TEXT) {

                return this.xmlParser.getText().trim();
            }
        } catch (final XmlPullParserException e) {
//            No counter action
        } catch (final IOException e) {
//            No counter action
        }
        this.tagDepth--;

        return "No";
    }

    /**
     * Read a string from the current XML tag. Return String "0xFFFF" when there is no text or an exception occurs.
     *
     * @return The String from XML tag, or "0xFFFF"
     */
    String readStringOrHex() {
        // Errors return "0xFFFF" without touching the depth. Only the empty-element path
        // decrements it.
        try {
            // The XML parse start
            if (this.xmlParser.next() == XmlPullParser.TEXT) {

                return this.xmlParser.getText().trim();
            }
        } catch (final NumberFormatException e) {
            return "0xFFFF";
        } catch (final XmlPullParserException e) {
            return "0xFFFF";
        } catch (final IOException e) {
            return "0xFFFF";
        }

        this.tagDepth--;

        return "0xFFFF";
    }

    /**
     * Read a string from the current XML tag. Return an empty String when there is no text.
     *
     * @return String which is read from current XML tag
     * @throws IOException if this exception occurs during parsing.
     * @throws XmlPullParserException if this exception occurs during parsing.
     */
    String readStringOrEmpty() throws IOException, XmlPullParserException {

        // For elements whose content may be absent: an empty element gives "", and its consumed
        // end tag is taken off the depth.
        if (this.xmlParser.next() == XmlPullParser.TEXT) {

            return this.xmlParser.getText().trim();
        }

        this.tagDepth--;

        return "";
    }

    /**
     * Read the Date from XML tag and return Unix timestamp.
     *
     * @return Unix timestamp
     */
    Long readUnixTimeFromText() throws IOException, XmlPullParserException {

        if (this.xmlParser.next() == XmlPullParser.TEXT) {
            try {
                // A trailing "Z" is rewritten as an explicit zero offset before parsing with the
                // numeric zone pattern. Every "Z" in the text is replaced, not just the last.
                final String targetTime = this.xmlParser.getText().trim().replace("Z", "+00:00");
                // Locale.US keeps field parsing independent of the device locale.
                final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over.
                dateFormat.setLenient(false);

                final Date date = (dateFormat.parse(targetTime));
                return TimeUtil.getUnixTimeWithDate2(date);
            } catch (final ParseException e) {
                DebugLog.logErrorMessage(TAG, "readUnixTimeFromText() XmlPullParserException = " + e.getMessage());
                throw new XmlPullParserException("readUnixTimeFromText()");
            }
        }

        DebugLog.logErrorMessage(TAG, "readUnixTimeFromText() XmlPullParserException");
        // Reached only when the element is empty.
        throw new XmlPullParserException("readUnixTimeFromText() null");
    }

    /**
     * Read Yes/No from current XML tag, but don't treat an exception.
     *
     * @return Integer 1(Yes) or 0(No).
     *
     * @throws IOException if this exception occurs during parsing.
     * @throws XmlPullParserException if this exception occurs during parsing.
     */
    Integer readYesFromTextWithoutException() throws IOException, XmlPullParserException {
        // For the return.
        Integer ret = 0;

        // The XML parse start
        if (this.xmlParser.next() == XmlPullParser.TEXT) {
            // Only "Yes" (any case) gives 1. "No", other text and an empty element give 0, and
            // only the empty-element case decrements the depth.
            final String tagContent = this.xmlParser.getText().trim();

            if (tagContent.equalsIgnoreCase("Yes")) {
                return 1;
            } else if (tagContent.equalsIgnoreCase("No")) {
                return ret;
            }
        } else {
            this.tagDepth--;
        }

        DebugLog.logVerboseLogcat(TAG, "readYesFromTextWithoutException() empty or other text");

        return ret;
    }

    /**
     * Set region code to URL string.<BR>
     *
     * @param url   URL string
     * @param region Region code
     * @return Replaced URL string
     */
    String replaceArea(final String url, final String region) {
        // A null or empty region returns the URL unchanged. Otherwise every "/#####/" becomes the
        // lowercased region, e.g. region "JP" turns "/#####/" into "/jp/".
        String rep = url;

        // Region code preparation.
        if (region == null || region.isEmpty()) {
            // Region code cannot get.

            DebugLog.logErrorMessage(TAG, "replaceArea() parameter error replacement is null or empty");

            return rep;
        }

        // Make replacement string.
        final String target = "/#####/";
        final String message = "/" + region.toLowerCase(Locale.US) + "/";

        // Replace region code.
        rep = rep.replace(target, message);

        return rep;
    }

    /**
     * Set language code to URL string.<BR>
     *
     * @param url URL string
     * @param end Language tag such as "xx-YY"
     * @return Replaced URL string
     */
    String replaceLanguage(final String url, final String end) {
        String rep = url;

        if (!end.contains("-")) {
            // End parameter is wrong.

            DebugLog.logErrorMessage(TAG, "replaceLanguage() end " + end + " doesnt contain -");

            return rep;
        }

        // Get language info.
        final String[] lang = end.split("-");

        // Make replacement string.
        final String language = lang[0].toLowerCase(Locale.US) + "_" + lang[1].toLowerCase(Locale.US); // Language code

        // Replace language code.
        rep = rep.replace("/*****/", "/" + language + "/");
        rep = rep.replace("_*****_", "_" + language + "_");

        return rep;
    }
}
