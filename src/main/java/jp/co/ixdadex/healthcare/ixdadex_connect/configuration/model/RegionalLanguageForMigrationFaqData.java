/*
 * Holds one FAQ entry as three strings, title, question and answer, each set independently and
 * returned exactly as stored, null until set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionalLanguageForMigrationFaqData {

	private static final String logTag = DebugLog.describeClass( RegionalLanguageForMigrationFaqData.class );



	private String faqTitle;

	private String faqQuestion;

	/**
	 * No check pairs an answer with a question; an entry may hold either without the other.
	 */
	private String faqAnswer;


	public String getFaqTitle() {
		return faqTitle;
	}
	public String getFaqQuestion() {
		return faqQuestion;
	}
	public String getFaqAnswer() {
		return faqAnswer;
	}


	public void setFaqTitle( String faqTitle ) {
		this.faqTitle = faqTitle;
	}

	public void setFaqQuestion( String faqQuestion ) {
		this.faqQuestion = faqQuestion;
	}

	public void setFaqAnswer( String faqAnswer ) {
		this.faqAnswer = faqAnswer;
	}

}
