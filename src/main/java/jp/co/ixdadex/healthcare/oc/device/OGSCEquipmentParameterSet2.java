/*
 * Public mirror of the library's OGSCEquipmentParameterSet2 with three patterns, converted by name
 * to the library constants, with null mapping to null.
 */
package jp.co.ixdadex.healthcare.oc.device;

/**
 * 機器接続用パラメータ2
 * 
 */
public enum OGSCEquipmentParameterSet2 {
	/**
	 * パターン0
	 */
	PATTERN_0,
	/**
	 * パターン1
	 */
	PATTERN_1,
	/**
	 * パターン2
	 */
	PATTERN_2,;

	/**
	 * パラメータクラスを変換する.
	 * @param parameter パラメータ
	 * @return OGSC用パラメータ
	 */
	protected static jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2 convert(OGSCEquipmentParameterSet2 parameter) {
		if (parameter == null) {
			return null;
		}
		switch (parameter) {
		case PATTERN_0:
			return jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2.PATTERN_0;
		case PATTERN_1:
			return jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2.PATTERN_1;
		case PATTERN_2:
			return jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2.PATTERN_2;

		// Not reached today; a new constant without a case would convert to null.
		default:
			break;
		}
		return null;
	}

}
