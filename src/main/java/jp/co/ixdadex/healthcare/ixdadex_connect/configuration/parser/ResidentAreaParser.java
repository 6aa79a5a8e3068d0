/*
 * Turns a resident area XML stream into a ResidentAreaDataModel made of three flat lists (areas,
 * device categories and devices) plus the file version. Each object is created on its start tag,
 * filled by child elements and added to its list on its end tag. Categories and devices are linked
 * to their parents only through the areaId and categoryCode values current when they start, so
 * children must be nested inside their parents.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaCategoryInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaEquipmentInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.xmlpull.v1.XmlPullParserException;

class ResidentAreaParser extends BaseConfigParser {

	private static final String TAG = DebugLog.describeClass(ResidentAreaParser.class);

	private ArrayList residentAreas = new ArrayList();
	private ArrayList ca = new ArrayList();
	private ArrayList eq = new ArrayList();
	/**
	 * Objects currently being built. They are null outside their elements, so child elements such
	 * as areaName, categoryOrder or order must appear inside the matching parent.
	 */
	private ResidentAreaData areaData = null;
	private ResidentAreaCategoryInfoData cateInfo = null;
	private ResidentAreaEquipmentInfoData eqInfo = null;
	/**
	 * Kept from the start tags so that nested categories and devices can record which area and
	 * category they belong to. They are cleared when the parent closes.
	 */
	private Integer areaId = null;
	private Integer categoryCode = null;

	private String ver = null;

	/**
	 * True only inside showDeviceCategoryList, where showListView is honoured.
	 */
	private boolean inDeviceCategoryList;

	ResidentAreaParser(final InputStream is) {
		super(is);
	}


	@Override
	void onEndTag(String localName) {
		// The end tags add the finished object to its list in document order, then clear the
		// current object.
		if (localName.equals("residentArea")) {
			residentAreas.add(areaData);
			areaData = null;
			areaId = null;
		} else if (localName.equals("deviceCategory")) {
			ca.add(cateInfo);
			cateInfo	= null;
			categoryCode = null;
		} else if (localName.equals("device")) {
			eq.add(eqInfo);
			eqInfo = null;
		} else if (localName.equals("showDeviceCategoryList")) {
			inDeviceCategoryList = false;
		}
	}

	@Override
	void onStartTag(String localName) throws IOException, XmlPullParserException {
		if (localName.equals("residentArea")) {
			areaData = new ResidentAreaData();
			areaId = readIntFromAttributeWithEmpty("ID");
			areaData.setAreaId(areaId);
		} else if (localName.equals("fileVer")) {
			ver = readStringFromText();
		} else if (localName.equals("deviceCategory")) {
			// The category stores the current area id through setCategoryCode and its category
			// attribute through setSortOrder.
			cateInfo = new ResidentAreaCategoryInfoData();
			categoryCode = readIntFromAttribute("category");
			cateInfo.setCategoryCode(areaId);
			cateInfo.setSortOrder(categoryCode);
		} else if (localName.equals("device")) {
			// Each device records the enclosing area id and category code, read from the fields
			// set by the parent start tags.
			eqInfo = new ResidentAreaEquipmentInfoData();
			eqInfo.setModel(areaId);
			eqInfo.setRevision(categoryCode);
		} else if (localName.equals("areaName")) {
			areaData.setAreaName(readStringFromText());
		} else if (localName.equals("areaCode")) {
			areaData.setAreaCode(readStringFromText());
		} else if (localName.equals("categoryOrder")) {
			cateInfo.setMaxCount(readIntFromText());
		} else if (localName.equals("registrationMode")) {
			String mode = readStringOrEmpty();
			// Only "ScanDevice" gives a minimum count of 1; any other text gives 0.
			if (mode != null && mode.equals("ScanDevice")) {
				cateInfo.setMinCount(1);
			} else {
				cateInfo.setMinCount(0);
			}
		} else if (localName.equals("scanLocalName")) {
        	String label = readStringOrEmpty();
        	if (label != null) {
        		cateInfo.setLabel(label);
        	}
		} else if (localName.equals("scanRetention")) {
			// Starts at 5 and keeps 5 when the text cannot be read. A value outside 0 to 120 also
			// becomes 5; for example, 150 becomes 5.
			Integer sv = 5;
			try {
				sv = readIntFromText();
				if(sv < 0 || sv > 120 ) sv = 5;
			} catch (XmlPullParserException e) {
				DebugLog.logWarning(TAG, "scanRetention value is unavailable exception = "+ e);
			} catch (IOException e) {
				DebugLog.logWarning(TAG, "scanRetention value is unavailable exception = "+ e);
			}
			cateInfo.setDisplayLimit(sv);
		} else if (localName.equals("customBPRegistrationFlow")) {
			Integer customBpRegistrationFlow;
			try {
				// "Yes" in any letter case gives 1; any other text or a read failure gives 0.
				customBpRegistrationFlow = "Yes".equalsIgnoreCase(readStringOrEmpty()) ? 1 : 0;
			} catch (XmlPullParserException e) {
				customBpRegistrationFlow = 0;
				DebugLog.logWarning(TAG, "customBpRegistrationFlow value is unavailable exception = "+ e);
			} catch (IOException e) {
				customBpRegistrationFlow = 0;
				DebugLog.logWarning(TAG, "customBpRegistrationFlow value is unavailable exception = "+ e);
			}
			cateInfo.setLevel(customBpRegistrationFlow);
		} else if (localName.equals("id")) {
			eqInfo.setKind(readIntFromText());
		} else if (localName.equals("order")) {
			eqInfo.setSeries(readIntFromText());

		} else if (localName.equals("showDeviceCategoryList")) {
			inDeviceCategoryList = true;
		} else if (localName.equals("showListView")) {
			if (inDeviceCategoryList == true) {
				String propValue = readStringOrEmpty();
				// Only "Yes" and "No" change the area's sort order, to 1 and 0. Any other value
				// leaves the order unchanged.
				if (propValue.equalsIgnoreCase("Yes")) {
					areaData.setSortOrder(1);

				} else if (propValue.equalsIgnoreCase("No")) {
					areaData.setSortOrder(0);
				}
			}
		}
	}

	BaseDataModel buildDataModel() throws XmlPullParserException {
		parseDocument();
		return new ResidentAreaDataModel(residentAreas, ca, eq, ver);
	}
}
