package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data;

import java.util.ArrayList;

/**
 * One stored measurement (or one summed or sleep record) as the graph data classes read it from
 * the vital tables. Written from its callers: GraphData fills the common columns, and each
 * GraphData subclass fills and reads the fields under the names it uses.
 */
public class GraphDataContainer {

    /** Columns read by GraphData.getDataFromCursor (device, serial, user, start times, sequence, value, unit, exponent, index). */
    public int deviceId;
    public String serialId;
    public int userId;
    public long startDateLocal;
    public long startDateUtc;
    public int sequenceNumber;
    public long value;
    public int unitId;
    public int exponent;
    public int indexId;
    /** startDateLocal as a GMT time, the time the pages plot. */
    public long gmtTime;
    /** The paired reading merged into this one (GraphData, indexes with a second value). */
    public long subValue;
    public int subExponent;

    /** Blood pressure and glucose (GraphDataBloodPressure fills the common columns above, as GraphData does). */
    public long rawTime;
    public int decimalPlaces;
    public int measurementMode;
    public long highValue;
    public long lowValue;

    /** Blood glucose (GraphDataBloodGlucose). */
    public int dataType;
    public int unit;
    public long timeMillis;
    public long secondaryValue;
    public long extraValue;
    public int category;

    /** Body composition (GraphDataBodyParts). */
    public int dataKind;
    public int tableIndex;
    public long durationMillis;
    public int value1;
    public int value2;
    public long unixTime;

    /** Steps (GraphDataSteps). */
    public int unitType;
    public long dateTime;
    public int offsetY;

    /** Temperature and visceral fat (GraphDataTemperature, GraphDataVisceralFat). */
    public int precision;
    public long epochTime;
    public long dateUtc;

    /** Sleep (GraphDataSleep, GraphPlotPage1Sleep, GraphViewBalloon, GraphView). */
    public long timestamp;
    public long syncDate;
    public long sleepingTime;
    public long stageSleepTime;
    public long sleepEfficiency;
    public int sourceCode;
    public int statusCode;
    public long startTime;
    public long endTime;
    public long cursorTime;
    public long fallAsleepTime;
    public long measuredTime;
    public long valueA;
    public long valueB;
    /** The sleep stage items (GraphDataContainer1Sleep) of one night. */
    public ArrayList dataList = new ArrayList();

    /** Blood glucose balloon of a day (GraphBalloonBloodGlucoseForDay). */
    public long duration;
    public long time;
}
