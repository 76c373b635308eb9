// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): the chart's description label,
// which the app only switches off; the stand-in chart draws no description.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
