/*
 * Public mirror of the library's OGSCEquipmentParameterSet1 with four patterns; convert maps each
 * constant to the library constant of the same name. Null maps to null, which is what the short
 * connect overloads pass on.
 */
package jp.co.ixdadex.healthcare.oc.device;

/**
 * 機器接続用パラメータ1
 * 
 */
public enum OGSCEquipmentParameterSet1 {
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
	PATTERN_2,
	/**
	 * パターン3
	 */
	PATTERN_3,;

	/**
	 * パラメータクラスを変換する.
	 * @param parameter パラメータ
	 * @return OGSC用パラメータ
	 */
	protected static jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1 convert(
			OGSCEquipmentParameterSet1 parameter) {
		if (parameter == null) {
			return null;
		}
		switch (parameter) {
		case PATTERN_0:
			return jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1.PATTERN_0;
		case PATTERN_1:
			return jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1.PATTERN_1;
		case PATTERN_2:
			return jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1.PATTERN_2;
		case PATTERN_3:
			return jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1.PATTERN_3;
		// Not reached by the four current constants; a newly added constant without its own case
		// ends here and converts to null.
		default:
			break;
		}
		return null;
	}
}
