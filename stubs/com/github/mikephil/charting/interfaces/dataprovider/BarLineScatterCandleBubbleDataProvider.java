// Stand-in for MPAndroidChart's BarLineScatterCandleBubbleDataProvider (library not served): a chart with
// axes as a data provider; no caller reads anything through it.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface BarLineScatterCandleBubbleDataProvider extends ChartInterface {
}
