package jp.co.ixdadex.healthcare.communicationlibrary.ohq.constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The enum class definition of the communication protocol. */
public enum OHQProtocol {
    OHQLIB_PROTOCOL_WLP4COM         (0x01),
    OHQLIB_PROTOCOL_STP             (0x02),
    OHQLIB_PROTOCOL_WLP1COM         (0x03),
    OHQLIB_PROTOCOL_WLP1COM_PAIR    (0x04),
    OHQLIB_PROTOCOL_WLP4COM_WLP1COM (0x05),
    OHQLIB_PROTOCOL_WLP             (0xFF);

    private final int code;
    
    OHQProtocol(final int code) {
        this.code = code;
    }

    /**
     * Determines whether the specified string matches WLD1.0P pattern.
     * @param str the specified string
     * @return true if the specified string matches WLD1.0P pattern; otherwise false.
     */
    public static Boolean matchesWldPattern(final String str)
    {
        // The result always comes from matches(), so this method never returns null despite the
        // boxed type.
        Boolean isMatched = null;

        Pattern pattern = Pattern.compile("WLD1.0P");
        // A null str throws NullPointerException here. matches() below must cover the whole
        // string, not just part of it.
        Matcher matcher = pattern.matcher(str);

        isMatched = matcher.matches();

        return isMatched;
    }
}
