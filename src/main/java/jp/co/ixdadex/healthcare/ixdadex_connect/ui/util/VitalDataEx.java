/*
 * Builds display text for a VitalData reading by treating its result type as a unit flag and
 * taking the first UnitFigures constant with that flag. It returns either the unit name and
 * description, or the scaled measurement formatted with that constant's pattern. A measurement of
 * Integer.MIN_VALUE gives no unit text.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.util.Pair;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class VitalDataEx {

    private static final String logTag = DebugLog.describeClass( VitalDataEx.class );

    public static Pair<String, String> getUnitNameAndDescription( VitalData vitalData) {
        // A null reading gives a pair of two nulls rather than null itself.
        if (vitalData == null) {
            return new Pair<>(null,null);

        }
        UnitFigures unitFigure = UnitFigures.findUnitFigureByFlag( vitalData.getResultType() );
        String unit = null;
        String desc = null;
        // Integer.MIN_VALUE marks an invalid measurement
        if (vitalData.getMeasurement( ) != Integer.MIN_VALUE ) {
            unit = UnitFiguresEx.getUnitName( unitFigure );
            desc = UnitFiguresEx.getUnitDescription( unitFigure );
        }
        return new Pair< > ( unit, desc );
    }

    public static String getExponentedMeasurementUnit2(VitalData self, final String addingText) {
        try {
            if (self == null) {
                return addingText;
            }
            if (self.getMeasurement() == Integer.MIN_VALUE) {
                return addingText;
            }
            // If no constant has the flag, or the pattern does not fit the scaled value, the call
            // throws and the catch returns addingText instead.
            return String.format(UnitFigures.findUnitFigureByFlag(self.getResultType()).getFormat() , self.getScaledMeasurement());
        } catch (Exception e) {
            DebugLog.logErrorMessage(logTag, "getExponentedMeasurementUnit() 49 ");
        }
        return addingText;
    }
}
