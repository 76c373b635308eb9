// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): only its gesture kinds are used.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, SINGLE_TAP
    }
}
