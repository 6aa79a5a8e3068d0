/*
 * Groups three text values, a title, a body and a note, for one situation entry; each is null
 * until set and stored without change.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionalLanguageDataForCommunicationSituationData {

	private static final String logTag = DebugLog.describeClass( RegionalLanguageDataForCommunicationSituationData.class );



	private String situationTitle;

	/**
	 * Body and note are separate fields, so setting one never alters the other or the title.
	 */
	private String situationBody;

	private String situationNote;


	public String getSituationTitle() {
		return situationTitle;
	}

	public String getSituationNote() {
		return situationNote;
	}

	public String getSituationBody() {
		return situationBody;
	}


	public void setSituationTitle( String situationTitle ) {
		this.situationTitle = situationTitle;
	}

	public void setSituationNote( String situationNote ) {
		this.situationNote = situationNote;
	}

	public void setSituationBody( String situationBody ) {
		this.situationBody = situationBody;
	}

}
