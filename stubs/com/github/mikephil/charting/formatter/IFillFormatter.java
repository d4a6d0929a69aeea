// Stand-in for MPAndroidChart's IFillFormatter (library not served): named by a line data set's settings;
// nothing fills areas here.
package com.github.mikephil.charting.formatter;

public interface IFillFormatter {
}
