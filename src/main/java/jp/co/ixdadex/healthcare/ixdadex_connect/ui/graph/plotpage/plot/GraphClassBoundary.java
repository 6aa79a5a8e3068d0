package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot;

/**
 * Computed class boundaries for the kinds that take numeric bands (34 and 35, see
 * GraphPlotPageLineWithClass and GraphPlotClass).
 */
public class GraphClassBoundary {

    /**
     * The tree holds no boundary table for these kinds (no array resource, no config data), so the
     * list is empty and GraphPlotClass draws no bands.
     *
     * @param dataKind [in] index of body data type
     * @param typeTwo  [in] whether the equipment is type two
     * @param age      [in] user age
     * @param sex      [in] user sex (0: male)
     * @return boundaries, in data units
     */
    public static float[] getBoundaries2(int dataKind, boolean typeTwo, int age, int sex) {
        return new float[0];
    }
}
