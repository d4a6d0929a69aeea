// Stand-in for MPAndroidChart's ScatterData (library not served): the data sets of a scatter chart; the
// app draws none.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class ScatterData extends ChartData<IDataSet<Entry>> {
}
