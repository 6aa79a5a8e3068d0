/*
 * Turns a UnitFigures constant's resource ids into display strings through StringUtil: the unit
 * name comes back as null, and the description as an empty string, when the id is -1 or the
 * resolved text is empty.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.StringUtil;

public class UnitFiguresEx {
    public static String getUnitName(UnitFigures self) {
        String name = null;
        if (self.getNameResId() != -1) {
            name = StringUtil.getResourceString(self.getNameResId());
            if (name.isEmpty()) {
                name = null;
            }
        }
        return name;
    }

    public static String getUnitDescription(UnitFigures self ) {
        String desc = "";
        if( self.getDescResId() != -1 ) {
            desc = StringUtil.getResourceString( self.getDescResId() );
            if (desc.isEmpty()) {
                desc = "";
            }
        }
        return desc;
    }
}
