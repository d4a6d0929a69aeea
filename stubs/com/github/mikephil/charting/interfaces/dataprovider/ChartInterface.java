// Stand-in for MPAndroidChart's ChartInterface (library not served): a chart as a data provider; no
// caller reads anything through it.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface ChartInterface {
}
