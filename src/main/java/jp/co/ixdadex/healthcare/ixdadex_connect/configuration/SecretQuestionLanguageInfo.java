/*
 * Holds one secret question with its answer and hint, each settable only from within this package,
 * plus a language code, message id and question detail that public setters assign from anywhere.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class SecretQuestionLanguageInfo {
    private String languageCode;
    private String msgId;
    private String questionDetail;
    private static final String logTag = DebugLog.describeClass(SecretQuestionLanguageInfo.class);

    private String question;
    private String answer;
    private String hint;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getHint() {
        return hint;
    }

    // ========== config setter ========== //

    void setQuestion(String question) {
        this.question = question;
    }

    void setAnswer(String answer) {
        this.answer = answer;
    }

    void setHint(String hint) { this.hint = hint; }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Stores the id exactly as given, including null.
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setQuestionDetail(String questionDetail) {
        this.questionDetail = questionDetail;
    }
}
