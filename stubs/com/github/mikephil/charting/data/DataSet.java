// Stand-in for MPAndroidChart's DataSet (library not served): a labelled list of entries with its colours,
// value text settings and axis side; min and max come from the entries.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected final List<T> mValues;
    private String label;
    private final List<Integer> colors = new ArrayList<>();
    private int valueTextColor = Color.BLACK;
    private boolean drawValues = true;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    /** NaN values are gaps, not points, so they are left out of min and max. */
    private float extreme(boolean y, boolean max) {
        // Each call rescans the entries, e.g. y values 3, NaN, 7 give 3 and 7; the library caches
        // these until notifyDataSetChanged is called.
        float result = Float.NaN;
        for (T e : mValues) {
            float v = y ? e.getY() : e.getX();
            if (Float.isNaN(v)) continue;
            if (Float.isNaN(result) || (max ? v > result : v < result)) result = v;
        }
        return Float.isNaN(result) ? (max ? -Float.MAX_VALUE : Float.MAX_VALUE) : result;
    }

    @Override
    public float getYMin() {
        return extreme(true, false);
    }

    @Override
    public float getYMax() {
        return extreme(true, true);
    }

    @Override
    public float getXMin() {
        return extreme(false, false);
    }

    @Override
    public float getXMax() {
        return extreme(false, true);
    }

    @Override
    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    @Override
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }
}
