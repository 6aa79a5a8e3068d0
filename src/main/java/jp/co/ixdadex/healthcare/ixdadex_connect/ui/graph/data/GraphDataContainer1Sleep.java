package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data;

/**
 * Value container for sleep graph data.
 */
public final class GraphDataContainer1Sleep{

	/**
	 * All fields start at zero until a reading fills them.
	 */
	public long typeCode = 0L;
	public long timeMillis = 0L;
	public long startTime = 0L;

}
