// Stand-in for MPAndroidChart's Highlight (library not served): a selected value of a chart; the app only
// clears the selection, so it holds nothing.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
