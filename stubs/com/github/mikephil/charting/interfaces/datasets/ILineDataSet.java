// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): the data set type LineData holds.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;

public interface ILineDataSet {

    YAxis.AxisDependency getAxisDependency();
}
