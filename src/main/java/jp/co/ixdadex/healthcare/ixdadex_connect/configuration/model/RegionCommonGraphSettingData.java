/*
 * Holds graph axis settings: Integer minimum and maximum values and String labels for the X and Y
 * axes, each with plain accessors and null until set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionCommonGraphSettingData {
    private static final String logTag = DebugLog.describeClass(RegionCommonGraphSettingData.class);

    /**
     * graphMin and graphMax are stored independently; nothing keeps graphMin below graphMax, so a
     * pair such as 100 and 50 is kept as given.
     */
    private Integer graphMin;
    private Integer graphMax;
    private String graphYLabel;
    private String graphXLabel;

    public Integer getGraphMin() {
        return graphMin;
    }

    public Integer getGraphMax() {
        return graphMax;
    }

    public String getGraphYLabel() {
        return graphYLabel;
    }

    public String getGraphXLabel() {
        return graphXLabel;
    }

    public void setGraphMin(Integer graphMin) {
        this.graphMin = graphMin;
    }

    public void setGraphMax(Integer graphMax) {
        this.graphMax = graphMax;
    }

    public void setGraphYLabel(String graphYLabel) {
        this.graphYLabel = graphYLabel;
    }

    public void setGraphXLabel(String graphXLabel) {
        this.graphXLabel = graphXLabel;
    }
}
