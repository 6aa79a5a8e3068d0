package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import java.io.Serializable;

/**
 * data item for the measured data adapter
 *
 */
public class MeasuredDataItem implements Serializable {
	 /**
	  * -1 and "" mark unset fields. Strings default to empty rather than null so that equals
	  * checks on label and value are safe.
	  */
	 public String label     = "";
	 public long   timestamp = -1;
	 public String value     = "";
	 public long   endTime   = -1;
	 public int	   dataType  = -1;
	 public int    exponent  = -1;
	 public int    dataValue = -1;
	 public int    status    = -1;
	 public int    flags     = -1;
	 public String note      = "";
	 public int	   level	 = -1;
	 
	 /**
	  * Fixed at two entries.
	  */
	 public int[]  values        = new int[2];
	 public String memo          = "";
	public String comment		= "";
	
	/**
	 * Fixed at seven entries.
	 */
	public int[] weekFlags		= new int[7];

	public Boolean flag1 = false;
	public Boolean flag2 = false;
	public Boolean flag3 = false;
	public Boolean flag4 = false;
	public Boolean flag5 = false;
	public Boolean flag6 = false;
	/** Read by MeasuredDataViewAdapter: the row's data types (first one decides the row kind), raw value, equipment,
	 * unit text, the visibility of its seven parts (View constants) and its row flags. */
	public int[] dataTypes = new int[2];
	public long rawValue = -1;
	public int equipmentType = -1;
	public String unit = "";
	public int[] visibilities = new int[7];
	public boolean showManualInputNote = false;
	public boolean showNote = false;
	public boolean isLastRow = false;
	public boolean isLongNoteRow = false;
	public boolean isEmptyRow = false;
	public boolean isAttention = false;
	/** Rows built by MeasuredDataActivity (its title and value texts are label and value): sub and trend texts, the measured time,
	 * serial and equipment of the record, the seven view params (visibility or layout size) and the row kind flags. */
	public String subText = "";
	public String trendText = "";
	public long measuredTime = -1;
	public String serialId = "";
	public int equipmentId = -1;
	public int[] viewParams = new int[7];
	public boolean isDivider = false;
	public boolean isNotice = false;
	public boolean isSectionTitle = false;
	public boolean isBottomSpace = false;
	public boolean isAbnormal = false;
	public boolean isTrendNote = false;
}
