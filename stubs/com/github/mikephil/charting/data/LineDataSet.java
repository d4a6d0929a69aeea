// Stand-in for MPAndroidChart's LineDataSet (library not served): entries drawn as one line, with the line
// settings it is given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode {
        LINEAR
    }

    private float lineWidth = 1f;
    private Legend.LegendForm form = Legend.LegendForm.SQUARE;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /** The shape drawn beside the label in the legend; NONE leaves the set out of it. */
    public void setForm(Legend.LegendForm form) {
        this.form = form;
    }
}
