/*
 * Reads a unit-name XML stream into a UnitNameListDataModel. Each unit element becomes a
 * UnitInfoData whose id comes from a hex attribute and whose name comes from a nested unitName
 * element. Finished units are added to a list in document order when their closing tag is reached.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UnitInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UnitNameListDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.xmlpull.v1.XmlPullParserException;

class UnitNameListParser extends BaseConfigParser {
	static private final String LOG_TAG = DebugLog.describeClass(UnitNameListParser.class);

	static private final String TAG_UNIT = "unit";
	static private final String ATTR_ID = "id";
	static private final String TAG_UNITNAME = "unitName";

	/**
	 * Holds the completed units in the order their unit elements closed.
	 */
	private ArrayList unitList;
	private UnitInfoData currentUnit;


	UnitNameListParser(InputStream in){
		super(in);
		this.unitList = new ArrayList();
		this.currentUnit = null;
	}


	@Override
	void onEndTag(String name) {
		if(name.equals(TAG_UNIT)) {
			unitList.add(currentUnit);
			currentUnit = null;
		}
	}


	/**
	 * The unit id is parsed as hex from the id attribute. A unitName tag must appear inside a unit
	 * element, since currentUnit is null between units.
	 */
	@Override
	void onStartTag(String name) throws IOException, XmlPullParserException {
		if(name.equals(TAG_UNIT)) {
			currentUnit = new UnitInfoData();
			currentUnit.setUnitId(readHexFromAttribute(ATTR_ID));
		} else if(name.equals(TAG_UNITNAME)) {
			currentUnit.setUnitName(readStringFromText());
		}
	}

    /**
     * Parses the whole stream first, then wraps the gathered list in the model.
     */
    BaseDataModel buildModel() throws XmlPullParserException {
        this.parseDocument();
        return new UnitNameListDataModel(unitList);
    }

}
