// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): the text settings that the axes and
// the legend share, read by the stand-in LineChart when it draws their labels.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private int textColor = 0xFF000000;
    private float textSize = 10f;

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
