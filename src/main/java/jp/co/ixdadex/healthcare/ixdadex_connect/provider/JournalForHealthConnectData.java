package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * Journal data with additional values for Health Connect.
 * </pre>
 */
public class JournalForHealthConnectData extends JournalData {

	/** Log tag */
	@SuppressWarnings("unused")
	private static final String TAG = DebugLog.describeClass(JournalForHealthConnectData.class);
	/** Sequence number */
	private int sequenceNumber2 = 0;
	/** Last update date */
	private long lastUpdateDate = 0;
	/** Index ID */
	private int indexId2 = 0;
	/** Start date (UTC) */
	private long startDateUtc2 = 0;


	/**
	 * Constructor
	 */
	public JournalForHealthConnectData() {
		// The four extra fields start at 0 and are kept apart from the inherited fields. The
		// setters ending in 2 never change the sequence number, index ID or start date held by
		// JournalData.
		super();
	}

	/**
	 * Get sequence number.
	 *
	 * @return Sequence number
	 */
	public int getSequenceNumber2() {
		return this.sequenceNumber2;
	}

	/**
	 * Get last update date.
	 *
	 * @return Last update date
	 */
	public long getLastUpdateDate() {
		return this.lastUpdateDate;
	}

	/**
	 * Get Index ID.
	 *
	 * @return Index ID
	 */
	public int getIndexId2() {
		return this.indexId2;
	}

	/**
	 * Get the start date.
	 *
	 * @return (UTC) of start date
	 */
	public long getStartDateUtc2() {
		return this.startDateUtc2;
	}

	/**
	 * Set sequenceNumber.
	 *
	 * @param sequenceNumber Sequence number
	 */
	public void setSequenceNumber2(int sequenceNumber) {
		this.sequenceNumber2 = sequenceNumber;
	}

	/**
	 * Set Last Update Date.
	 *
	 * @param lastUpdateDate Last update date
	 */
	public void setLastUpdateDate(long lastUpdateDate) {
		// JOURNAL_DATA has no column for this value, so it exists only on this object.
		this.lastUpdateDate = lastUpdateDate;
	}

	/**
	 * Set Index ID.
	 *
	 * @param indexId Index ID
	 */
	public void setIndexId2(int indexId) {
		this.indexId2 = indexId;
	}

	/**
	 * Set start date.
	 *
	 * @param date (UTC) start date
	 */
	public void setStartDateUtc2(long date) {
		this.startDateUtc2 = date;
	}

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private long transferStartDate;
    public long getTransferStartDate() { return transferStartDate; }
    private int uncompletedWritingFlag;
    public int getUncompletedWritingFlag() { return uncompletedWritingFlag; }
    private long updateDateUtc;
    public long getUpdateDateUtc() { return updateDateUtc; }
    // The journal's condition (0 waiting, 1 written) is the COOPERATE_CONDITION column the journal database reads.
    public void setJournalCooperateCondition(int journalCooperateCondition) { setCooperateCondition(journalCooperateCondition); }
    private int journalIndexId;
    public void setJournalIndexId(int journalIndexId) { this.journalIndexId = journalIndexId; }
    public void setTransferStartDate(long transferStartDate) { this.transferStartDate = transferStartDate; }
    public void setUncompletedWritingFlag(int uncompletedWritingFlag) { this.uncompletedWritingFlag = uncompletedWritingFlag; }
    public void setUpdateDateUtc(long updateDateUtc) { this.updateDateUtc = updateDateUtc; }
}
