// Small stand-in for the MPAndroidChart library (not the library itself), written from the app's calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean startAtZero = true;

    /** When true the value range shown starts at zero; otherwise at the smallest value. */
    public void setStartAtZero(boolean enabled) {
        startAtZero = enabled;
    }

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }
}
