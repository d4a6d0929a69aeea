// Stand-in for MPAndroidChart's BubbleData (library not served): the data sets of a bubble chart; the app
// draws none.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class BubbleData extends ChartData<IDataSet<Entry>> {
}
