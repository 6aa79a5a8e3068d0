package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * Model data object for secret question language settings table
 * </pre>
 *
 */
public class SecretQuestionLanguageConfigData {

	// Class name
	private static final String logTag = DebugLog.describeClass(SecretQuestionLanguageConfigData.class);

    /**
     * No field has a default and no getter guards against null. The question, language code and
     * hint are returned exactly as set, null included.
     */
    private String question;     // Security question
    private String languageCode; // Language setting code
    private String hint;         // Hint

    /**
     * Gets the value of the question field.
     * @return value currently stored in the question field.
     */
    public String getQuestion() {
        return question;
    }

    /**
     * Gets the value of the languageCode field.
     * @return value currently stored in the languageCode field.
     */
    public String getLanguageCode() {
        // This is a plain getter, and any matching of language codes, including case, is left to
        // the caller.
        return languageCode;
    }

    /**
     * Gets the value of the hint field.
     * @return value currently stored in the hint field.
     */
    public String getHint() {
        return hint;
    }

    /**
     * Sets the value of the question field.
     * @param question the value for the question field.
     */
    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Sets the value of the languageCode field.
     * @param languageCode the value for the languageCode field.
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Sets the value of the hint field.
     * @param hint the value for the hint field.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }
}
