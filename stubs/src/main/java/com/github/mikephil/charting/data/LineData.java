// Small stand-in for the MPAndroidChart library (not the library itself), written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels and the line data sets of a line chart. */
public class LineData {
    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public LineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }
}
