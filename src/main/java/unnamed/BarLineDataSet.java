/*
 * Declares the read-only accessors that a chart data set of Entry values exposes for line-style
 * drawing: point and point-hole colours and radii, the dash effect, the fill formatter, the curve
 * intensity and the LineDataSet drawing mode.
 */
package unnamed;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public interface BarLineDataSet extends IDataSet<Entry> {

    int getPointColor(int index);
    boolean isPointsDrawn();
    @Deprecated
    boolean isCurved();
    float getPointRadius();
    boolean isPointHoleDrawn();
    int getPointColorCount();
    IFillFormatter getFillFormatter();
    boolean isDashed();
    DashPathEffect getDashPathEffect();
    int getPointHoleColor();
    float getCurveIntensity();
    float getPointHoleRadius();
    LineDataSet.Mode getMode();

}
