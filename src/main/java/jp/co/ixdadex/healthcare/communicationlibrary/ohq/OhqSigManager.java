/*
 * Holds one session and hands out signal objects built on it, each created on its first getter
 * call and returned again afterwards. The getters synchronize on the manager, so concurrent first
 * calls receive one shared instance.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

public abstract class OhqSigManager {
	protected final OhqBleGatt sessionInfo;
	
	protected OHQSigDis dis = null;
	protected OHQSigCts cts = null;
	protected OHQSigBas bas = null;
	protected OHQSigBls bls = null;
	/**
	 * Nothing in this class sets plxs; the subclass getPlxs does.
	 */
	protected OHQSigPlxs plxs = null;
	protected int deviceType;
	
	public OhqSigManager(OhqBleGatt sessionInfo, int deviceType) {
		this.sessionInfo = sessionInfo;
		this.deviceType = deviceType;
	}
	
	public synchronized OHQSigBas getBas() {
		if (bas == null) {
			bas = new OHQSigBas(sessionInfo);
		}
		return bas;
	}
	
	public synchronized OHQSigBls getBls() {
		if (bls == null) {
			bls = new OHQSigBls(sessionInfo);
		}
		return bls;
	}

	public synchronized OHQSigCts getCts() {
		if (cts == null) {
			cts = new OHQSigCts(sessionInfo);
		}
		return cts;
	}

	public synchronized OHQSigDis getDis() {
		if (dis == null) {
			dis = new OHQSigDis(sessionInfo);
		}
		return dis;
	}
	
}
