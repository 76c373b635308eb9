// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): only passed to value formatters;
// the stand-in chart neither zooms nor scrolls, so it holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
