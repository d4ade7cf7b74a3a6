// Small stand-in for the MPAndroidChart library (not the library itself), written from the app's calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Settings shared by the legend and the axes. */
public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
