package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

/**
 * Checks whether strings consist only of characters of supported character sets.
 */
public class CharacterUtil
{
    /** Log tag */
    private static final String logTag = DebugLog.describeClass(CharacterUtil.class);

    /**
     * Check for standard ASCII alphanumeric, punctuation, etc. characters.
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isAscii(char checkChar)
    {
        boolean result = false;
        // Tab, newline and other control characters fall outside this range. Strings containing
        // them fail both charset checks.
        if (checkChar >= 0x20 && checkChar <= 0x7f)
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for extended Latin-1 characters, such as the accented Spanish, French, and other Europe language characters
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isLatin1(char checkChar)
    {
        boolean result = false;
        // Starting at 0xa0 rejects 0x80–0x9f.
        if (checkChar >= 0xa0 && checkChar <= 0xff)
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for Latin Extended-A characters, such as the accented Europe language characters
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isLatinExtendedA(char checkChar)
    {
        boolean result = false;
        // Ends at 0x17e, so 0x17f is not accepted.
        if (checkChar >= 0x100 && checkChar <= 0x17e)
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for Latin W and Y with grave and other accents.
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isLatinWithGrave(char checkChar)
    {
            if ((checkChar >= 0x1e80 && checkChar <= 0x1e85) || checkChar == 0x1ef2 || checkChar == 0x1ef3)
            {
                return true;
            }
            else
            {
                return false;
            }
    }

    /**
     * Check for extended Latin-B characters, such as the accented Spanish, French, and other Europe language characters
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isLatinExtendedB(char checkChar)
    {
        boolean result = false;
        // Differs from isLatinExtendedBSubset only by the range 0x1fa–0x1ff.
        if (checkChar == 0x192
            || (checkChar >= 0x1fa && checkChar <= 0x1ff)
            || (checkChar >= 0x218 && checkChar <= 0x21b)
            || checkChar == 0x237)
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for a subset of the extended Latin-B letters.
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isLatinExtendedBSubset(char checkChar)
    {
        boolean result = false;
        // This subset is used by isExtendedCharset, so characters in 0x1fa–0x1ff pass the western
        // check but fail the extended one.
        if (checkChar == 0x192
                || (checkChar >= 0x218 && checkChar <= 0x21b)
                || checkChar == 0x237)
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for modifier letters, such as the accents as separate characters
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isModifierLetter(char checkChar)
    {
        boolean result = false;
        // The middle range covers the single character 0x2c9.
        if ((checkChar >= 0x2c6 && checkChar <= 0x2c7)
            || (checkChar >= 0x2c9 && checkChar <= 0x2c9)
            || (checkChar >= 0x2d8 && checkChar <= 0x2dd))
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for Greek letters used as symbols
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isGreekSymbol(char checkChar)
    {
        boolean result = false;
        // Only these four Greek characters pass the western check. isExtendedCharset uses isGreek
        // instead.
        if (checkChar == 0x394 || checkChar == 0x3a9
            || checkChar == 0x3bc || checkChar == 0x3c0)
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for punctuation and dashes
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isPunctuation(char checkChar)
    {
        boolean result = false;
        if (checkChar == 0x2013
            || (checkChar >= 0x2018 && checkChar <= 0x201a)
            || (checkChar >= 0x201c && checkChar <= 0x201e)
            || (checkChar >= 0x2020 && checkChar <= 0x2022)
            || checkChar == 0x2026
            || checkChar == 0x2030
            || checkChar == 0x2039
            || checkChar == 0x203a
            || checkChar == 0x203d
            || checkChar == 0x2044)
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for dashes and quotes according to language charts.
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isDashOrQuote(char checkChar)
    {
        boolean result = false;
        // A superset of isPunctuation that adds 0x2010, 0x2014 and 0x2015.
        if (checkChar == 0x2010
                || checkChar == 0x2013
                || checkChar == 0x2014
                || checkChar == 0x2015
                || (checkChar >= 0x2018 && checkChar <= 0x201a)
                || (checkChar >= 0x201c && checkChar <= 0x201e)
                || (checkChar >= 0x2020 && checkChar <= 0x2022)
                || checkChar == 0x2026
                || checkChar == 0x2030
                || checkChar == 0x2039
                || checkChar == 0x203a
                || checkChar == 0x203d
                || checkChar == 0x2044)
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for euro symbol
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isEuro(char checkChar)
    {
        boolean result = false;
        if (checkChar == 0x20ac)
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for symbols like TM, etc.
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isLetterlike(char checkChar)
    {
        boolean result = false;
        if (checkChar == 0x2105
            || checkChar == 0x2113
            || checkChar == 0x2122
            || checkChar == 0x2126
            || checkChar == 0x212e)
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for symbols like TM, etc., including the numero sign and the sound recording copyright.
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isLetterlikeExtended(char checkChar)
    {
        boolean result = false;
        // isLetterlike plus 0x2116 and 0x2117.
        if (checkChar == 0x2105
                || checkChar == 0x2113
                || checkChar == 0x2116
                || checkChar == 0x2117
                || checkChar == 0x2122
                || checkChar == 0x2126
                || checkChar == 0x212e)
        {
            result = true;
        }
        return result;
    }

    /**
     *  Check for symbols like the delta, integral, etc. (mathematical symbols)
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isMathOperator(char checkChar)
    {
        boolean result = false;
        if (checkChar == 0x2202
            || checkChar == 0x2206
            || checkChar == 0x220f
            || checkChar == 0x2211
            || checkChar == 0x2212
            || checkChar == 0x2215
            || checkChar == 0x2219
            || checkChar == 0x221a
            || checkChar == 0x221e
            || checkChar == 0x222b
            || checkChar == 0x2248
            || checkChar == 0x2260
            || checkChar == 0x2264
            || checkChar == 0x2265)
        {
            result = true;
        }
        return result;
    }

    /**
     *  Check for fractions
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isFraction(char checkChar)
    {
        boolean result = false;
        if (checkChar == 0x2153 || checkChar == 0x2154
                || (checkChar >= 0x215b && checkChar <= 0x215e))
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for lozenge
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isLozenge(char checkChar)
    {
        boolean result = false;
        if (checkChar == 0x25ca)
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for Greek characters.
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isGreek(char checkChar)
    {
        // 0x038b lies in neither range and is rejected.
        if (checkChar == 0x0374
            || checkChar == 0x0375
            || checkChar == 0x037e
            || (checkChar >= 0x0384 && checkChar <= 0x038a)
            || (checkChar >= 0x038c && checkChar <= 0x03ce))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Check for Cyrillic alphabet only.
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isCyrillic(char checkChar)
    {
        boolean result = false;
        // Covers 0x0400–0x045f plus 0x0490 and 0x0491 only.
        if ((checkChar >= 0x0400 && checkChar <= 0x045f)
                || checkChar == 0x0490
                || checkChar == 0x0491)
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for ligatures
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isLigature(char checkChar)
    {
        boolean result = false;
        if (checkChar >= 0xfb00 && checkChar <= 0xfb04)
        {
            result = true;
        }
        return result;
    }

    /**
     * Check for super/subscript characters
     *
     * @param checkChar character to check
     * @return true if the character is in this range
     */
    private static boolean isSuperSubscript(char checkChar)
    {
        boolean result = false;
        if (checkChar == 0x2070 ||
                (checkChar >= 0x2074 && checkChar <= 0x2079) ||
                (checkChar >= 0x2080 && checkChar <= 0x2089))
        {
            result = true;
        }
        return result;
    }


    /**
     * Runs all the essential unicode checks to determine if it is part of the western character set
     *
     * @param checkString string to check
     * @return true if every character is in the character set
     */
    public static boolean isWesternCharset(String checkString)
    {
        // null and empty strings both return false.
        if (null == checkString || checkString.isEmpty())
        {
            return false;
        }
        boolean result = false;

        for (char checkChar : checkString.toCharArray())
        {
            // Any surrogate half rejects the string, so no character outside the Basic
            // Multilingual Plane passes. For example, an emoji is stored as two surrogates.
            if (Character.isSurrogate(checkChar))
            {
                return false;
            }
            // Greek letters beyond the four symbols and all Cyrillic are rejected here, unlike in
            // isExtendedCharset.
            result = isAscii(checkChar) || isLatin1(checkChar) ||
                isLatinExtendedA(checkChar) || isLatinExtendedB(checkChar) ||
                isModifierLetter(checkChar) || isGreekSymbol(checkChar) ||
                isLatinWithGrave(checkChar) || isPunctuation(checkChar) ||
                isSuperSubscript(checkChar) || isEuro(checkChar) ||
                isLetterlike(checkChar) || isFraction(checkChar) ||
                isMathOperator(checkChar) || isLozenge(checkChar) ||
                isLigature(checkChar);

            // Once a false is found, stop checking for any others.
            if (!result)
            {
                break;
            }
        }

        // The result is true only if every character passed, because the loop stops at the first
        // failure.
        return result;
    }


    /**
     * Runs all the essential unicode checks to determine if it is part of the extended character set
     *
     * @param checkString string to check
     * @return true if every character is in the character set
     */
    public static boolean isExtendedCharset(String checkString)
    {
        if (null == checkString || checkString.isEmpty())
        {
            return false;
        }
        boolean result = false;

        for (char checkChar : checkString.toCharArray())
        {
            if (Character.isSurrogate(checkChar))
            {
                return false;
            }
            // Adds full Greek and Cyrillic plus the wider dash and letterlike sets, but drops
            // 0x1fa–0x1ff.
            result = isAscii(checkChar) || isLatin1(checkChar) ||
                isLatinExtendedA(checkChar) || isLatinExtendedBSubset(checkChar) ||
                isModifierLetter(checkChar) || isGreek(checkChar) || isCyrillic(checkChar) ||
                isLatinWithGrave(checkChar) || isDashOrQuote(checkChar) ||
                isSuperSubscript(checkChar) || isEuro(checkChar) ||
                isLetterlikeExtended(checkChar) || isFraction(checkChar) ||
                isMathOperator(checkChar) || isLozenge(checkChar) ||
                isLigature(checkChar);
            // Once a false is found, stop checking for any others.
            if (!result)
            {
                break;
            }
        }

        return result;

    }

}
