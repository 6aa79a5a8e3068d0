/*
 * Holds one graph help entry as an Integer id and its help text. Both are null until set and are
 * stored without checks, and the id is not checked for uniqueness.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionCommonGraphHelpData {

    private static final String logTag = DebugLog.describeClass(RegionCommonGraphHelpData.class);

    private Integer graphHelpId;
    private String graphHelpText;

    public Integer getGraphHelpId() {
        return graphHelpId;
    }

    public String getGraphHelpText() {
        return graphHelpText;
    }

    public void setGraphHelpId(Integer graphHelpId) {
        this.graphHelpId = graphHelpId;
    }

    public void setGraphHelpText(String graphHelpText) {
        this.graphHelpText = graphHelpText;
    }
}
