/*
 * Extends the base manager with three more signal objects bound to the same session, each built on
 * first request and reused afterwards under the manager's lock.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

public class OhqGlsSigManager extends OhqSigManager {
	private OHQSigGls gls = null;
	private OHQSigGlsEx glsEx = null;
	
	protected OhqGlsSigManager(OhqBleGatt sessionInfo, int deviceType) {
		super(sessionInfo, deviceType);
	}

	public synchronized OHQSigGls getGls(){
		if (gls == null) {
			gls = new OHQSigGls(sessionInfo);
		}
		return gls;
	}

	public synchronized OHQSigGlsEx getGlsEx(){
		if (glsEx == null) {
			glsEx = new OHQSigGlsEx(sessionInfo);
		}
		return glsEx;
	}

	/**
	 * Fills the inherited plxs field, so base and subclass share this one instance; unlike the
	 * other getters, it also passes deviceType to the constructor.
	 */
	public synchronized OHQSigPlxs getPlxs(){
		if (plxs == null) {
			plxs = new StoredRecordPlxsSignal(sessionInfo, deviceType);
		}
		return plxs;
	}
}
