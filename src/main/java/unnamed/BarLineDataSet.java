package unnamed;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

/**
 * Per-set settings for line drawing: points, holes, dashes, fill and curves.
 */
public interface BarLineDataSet extends EntryDataSet<Entry> {

    int getPointColor(int index);
    boolean isPointsDrawn();
    @Deprecated
    boolean isCurved();
    float getPointRadius();
    boolean isPointHoleDrawn();
    int getPointColorCount();
    AreaFillFormatter getFillFormatter();
    boolean isDashed();
    DashPathEffect getDashPathEffect();
    int getPointHoleColor();
    float getCurveIntensity();
    float getPointHoleRadius();
    LineSeries.Mode getMode();

}
