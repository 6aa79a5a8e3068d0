/*
 * Holds the drawing data for one temperature graph page: a temperature range, a start and end
 * time, and DataSet objects stored by integer type in a SparseArray. Each DataSet carries its own
 * minimum, maximum, total, counts, enabled flag and list of DrawItem entries, and derives two
 * averages from them on request. Callers fill every field through setters, and nothing here
 * computes totals or counts from the items.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * This is a class that manages drawing data.
 *
 */
public class GraphTemperatureItem {
    private static final String TAG = DebugLog.describeClass(GraphTemperatureItem.class);

    private SparseArray dataSets;

    private int maxTemp;
    private int minTemp;

    private long startTime;
    private long endTime;

    /**
     * One drawable entry holding a type plus either an integer sub-value or a text; each
     * constructor leaves the unused part at 0 or null.
     */
    public static class DrawItem {
        private int type;
        private int subValue;
        private String text;

        public DrawItem(int dataType) {
            this.subValue = 0;
            this.text = null;

            this.type = dataType;
        }

        public DrawItem(int dataType, int subValue) {
            this.text = null;

            this.type = dataType;
            this.subValue = subValue;
        }

        public DrawItem(int dataType, String text) {
            this.subValue = 0;

            this.type = dataType;
            this.text = text;
        }

        public int getSubValue() {
            return this.subValue;
        }

        public String getText() {
            return this.text;
        }

        public int getType() {
            return this.type;
        }
    }

    public static class DataSet {
        private float minimum;
        private float maximum;

        private float total;
        private int maxCount;
        private int count;

        private boolean enabled;

        private ArrayList items;

        public DataSet () {
            this.minimum = 0.0f;
            this.maximum = 0.0f;

            this.total = 0.0f;
            this.maxCount = 0;
            this.count = 0;

            this.enabled = false;

            this.items = null;

            // items always starts as an empty list, so addItem needs no null check.
            this.items = new ArrayList();
        }

        public void addItem(DrawItem item) {
            getItems().add(item);
        }

        public ArrayList getItems() {
            return this.items;
        }

        public int getCount() {
            return this.count;
        }

        public float getAverage() {
            // Subtracts minimum from total before dividing by count: total 30, minimum 6 and count
            // 4 give 6.0; a zero count gives 0 instead of dividing.
            return (getCount() == 0) ? 0.0f : ((getTotal() - getMinimum()) / getCount());
        }

        public float getTotal() {
            return this.total;
        }

        public int getMaxCount() {
            return this.maxCount;
        }

        public float getMaxAverage() {
            // Spread from minimum to maximum divided by maxCount: maximum 40, minimum 10 and
            // maxCount 3 give 10.0; a maxCount of 0 gives 0.
            return (getMaxCount() == 0) ? 0.0f : ((getMaximum() - getMinimum()) / getMaxCount());
        }

        public float getMaximum() {
            return this.maximum;
        }

        public float getMinimum() {
            return this.minimum;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setTotal(float total) {
            this.total = total;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public void setMaximum(float maximum) {
            this.maximum = maximum;
        }

        public void setMinimum(float minimum) {
            this.minimum = minimum;
        }
    }

    public GraphTemperatureItem() {
        this.dataSets = null;

        this.maxTemp = 0;
        this.minTemp = 0;

        this.startTime = 0;
        this.endTime = 0;

        // dataSets starts empty, so getDataSet returns null for any type until putDataSet stores
        // one.
        this.dataSets = new SparseArray();
    }

    public SparseArray getDataSets() {
        return this.dataSets;
    }

    public DataSet getDataSet(int type) {
        // The cast expects only DataSet values, which putDataSet ensures as long as the live array
        // from getDataSets is not filled with other objects.
        return (DataSet) getDataSets().get(type);
    }

    public int getMaxTemp() {
        return this.maxTemp;
    }

    public int getMinTemp() {
        return this.minTemp;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void putDataSet(int type, DataSet temp) {
        // SparseArray.put replaces any DataSet already stored under the same type.
        getDataSets().put(type, temp);
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
