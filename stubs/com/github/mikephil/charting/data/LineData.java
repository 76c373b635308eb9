// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): the data sets a LineChart draws.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = new ArrayList<ILineDataSet>();
        if (dataSets != null) {
            this.dataSets.addAll(dataSets);
        }
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** The data set at index, or null when there is none. */
    public ILineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return null;
        }
        return dataSets.get(index);
    }

    /** Removes all data sets. */
    public void clearValues() {
        dataSets.clear();
    }

    /** The chart reads the sets afresh on every draw, so there is nothing to recompute here. */
    public void notifyDataChanged() {
    }
}
