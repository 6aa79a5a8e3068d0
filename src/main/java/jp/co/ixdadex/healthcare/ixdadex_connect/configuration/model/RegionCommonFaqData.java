/*
 * Holds one FAQ entry, an Integer id with a question String and an answer String, each set and
 * read through plain accessors.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Data class holding FAQ Data
 */
public class RegionCommonFaqData {
    private static final String logTag = DebugLog.describeClass(RegionCommonFaqData.class);

    /**
     * Uniqueness is not enforced, so two entries may share an id; the id is null until setFaqId is
     * called.
     */
    private Integer faqId;
    private String faqAnswer;
    private String faqQuestion;

    public Integer getFaqId() {
        return faqId;
    }

    public String getFaqAnswer() {
        return faqAnswer;
    }

    public String getFaqQuestion() {
        return faqQuestion;
    }

    public void setFaqId(Integer faqId) {
        this.faqId = faqId;
    }

    public void setFaqAnswer(String faqAnswer) {
        this.faqAnswer = faqAnswer;
    }

    public void setFaqQuestion(String faqQuestion) {
        this.faqQuestion = faqQuestion;
    }
}
